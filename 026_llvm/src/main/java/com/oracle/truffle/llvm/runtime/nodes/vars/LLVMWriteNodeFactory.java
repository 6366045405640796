/*
 * Stores values into frame slots, with one node class for each LLVM value kind: i1, i8, i16, i32,
 * i64, arbitrary-width integers, float, double, 80-bit floats, pointers and vectors. Each node
 * either evaluates its child valueNode in execute or receives a ready value in executeWithTarget.
 * It then dispatches on the bit field state_ to the matching write method inherited from its
 * superclass, which receives the slot at construction. When no active case fits, the node drops to
 * the interpreter, invalidates compiled code, records in state_ the case it now needs, and writes
 * the value. prepareForAOT pre-enables cases plus an aot bit so code can be compiled ahead of
 * time; the first interpreted run clears that bit and relearns from real values.
 */
package com.oracle.truffle.llvm.runtime.nodes.vars;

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
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;

import java.util.concurrent.locks.Lock;

/**
 * Only groups the node classes; callers get instances through each nested class's static create
 * method, because every constructor is private.
 */
@GeneratedBy(LLVMWriteNode.class)
public final class LLVMWriteNodeFactory {

    /**
     * Stores i1 values as Java booleans. In state_, bit 0b1 is the aot flag and bit 0b10 marks the
     * writeI1 case; a state_ of 0 means the node has not written anything yet.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI1Node.class)
    public static final class LLVMWriteI1NodeGen extends LLVMWriteNode.LLVMWriteI1Node implements GenerateAOT.Provider {

        /**
         * The child whose result is stored. execute evaluates it on every call; executeWithTarget
         * ignores it and stores the value it is handed.
         */
        @Child private LLVMExpressionNode valueNode;
        /**
         * Compiled code folds this field as a constant. Every change therefore happens either in
         * the interpreter or after transferToInterpreterAndInvalidate, so stale compiled code is
         * never left running on an old value.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * The slot is handed to the superclass, which performs the frame write. execute calls
         * valueNode without a null check, so it must be non-null on that path.
         */
        private LLVMWriteI1NodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object argValue) {
            // Reads the field once into a local, so every test in this call sees the same
            // snapshot.
            int state_ = this.state_;
            // In the interpreter, an aot-prepared node always goes through specialization, which
            // wipes the aot state and relearns from this value. Compiled code skips this test and
            // uses the writeI1 case that prepareForAOT turned on.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, argValue);
            } else if ((state_ & 0b10) != 0 /* is-active writeI1(VirtualFrame, boolean) */ && (argValue instanceof Boolean)) {
                // Fast path: writeI1 is active and the value is a boxed Boolean, so it is unboxed
                // and written without touching state_.
                boolean argValue_ = (boolean) argValue;
                writeI1(frameValue, argValue_);
            } else {
                // Reached for a non-Boolean value, or when state_ is still 0. Compiled code is
                // discarded before state_ changes, because it baked in the old value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, argValue);
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_ = this.state_;
            boolean value;
            try {
                // Requests a primitive boolean so that no boxing happens. If the child yields
                // another type, it throws UnexpectedResultException carrying that value.
                value = this.valueNode.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The boxed result goes straight to specialization. A non-Boolean result, for
                // example an Integer, ends there in UnsupportedSpecializationException.
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, value);
            } else if ((state_ & 0b10) != 0 /* is-active writeI1(VirtualFrame, boolean) */) {
                writeI1(frameValue, value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, value);
            }
        }

        /**
         * @see LLVMWriteI1Node#writeI1(VirtualFrame, boolean)
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object argValue) {
            // Tests the field, not a local, and clears the aot state before the snapshot below.
            // The writeI1 bit is therefore added to a zeroed state_ instead of to 0b11.
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
            }
            int state_ = this.state_;
            if (argValue instanceof Boolean) {
                boolean argValue_ = (boolean) argValue;
                {
                    this.state_ = state_ = state_ | 0b10 /* add-active writeI1(VirtualFrame, boolean) */;
                    writeI1(frameValue, argValue_);
                    return;
                }
            }
            // Reached only for values that are not Boolean; the exception names valueNode as the
            // child that produced the bad value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, argValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // With the case bit clear, the node has never specialized, or an aot reset has just
            // zeroed it.
            if ((state_ & 0b10) == 0 /* is-not-active writeI1(VirtualFrame, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Counts the active case bits. This class has a single case bit, so the count here
                // is 1 and the result is MONOMORPHIC.
                int count1_ = Integer.bitCount((state_ & 0b10));
                if (count1_ <= 1) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * @see LLVMWriteI1Node#writeI1(VirtualFrame, boolean)
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Changing state_ during AOT preparation requires this node's lock whenever the node
            // can be adopted into a tree.
            assert !this.isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            // Already prepared, so a repeated call leaves state_ unchanged.
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Turns on the aot flag and the writeI1 case together; for example, 0 becomes 0b11, so
            // code compiled before any run already has a case to dispatch to.
            this.state_ = state_ = state_ | 0b11 /* add-active aot */;
        }

        /**
         * Acts only while the aot flag is set. A node that was specialized by real values keeps
         * its bits.
         */
        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // Zeroes everything, including the writeI1 bit that prepareForAOT set.
            // executeAndSpecialize then re-adds the bit only if the actual value is a Boolean.
            this.state_ = 0;
        }

        /**
         * Public entry point; the node is returned as its abstract superclass type.
         */
        public static LLVMWriteNode.LLVMWriteI1Node create(int slot, LLVMExpressionNode value) {
            return new LLVMWriteI1NodeGen(slot, value);
        }

    }
    /**
     * Stores i8 values as Java bytes. It uses the same two-bit state_ as the i1 node: 0b1 for aot
     * and 0b10 for writeI8.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI8Node.class)
    public static final class LLVMWriteI8NodeGen extends LLVMWriteNode.LLVMWriteI8Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMWriteI8NodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object argValue) {
            int state_ = this.state_;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, argValue);
            } else if ((state_ & 0b10) != 0 /* is-active writeI8(VirtualFrame, byte) */ && (argValue instanceof Byte)) {
                // The cast only unboxes, because the instanceof test just before it guarantees a
                // Byte.
                byte argValue_ = (byte) argValue;
                writeI8(frameValue, argValue_);
            } else {
                // An Integer or Short arriving here does not match, because only an exact Byte
                // passes the test above; specialization will then reject it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, argValue);
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_ = this.state_;
            byte value;
            try {
                // executeI8 returns a primitive byte. A child that produces a different box, such
                // as an Integer, throws UnexpectedResultException instead.
                value = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            // The snapshot was taken before the child ran, so this aot test uses the state as it
            // was when the call started.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, value);
            } else if ((state_ & 0b10) != 0 /* is-active writeI8(VirtualFrame, byte) */) {
                writeI8(frameValue, value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, value);
            }
        }

        /**
         * @see LLVMWriteI8Node#writeI8(VirtualFrame, byte)
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object argValue) {
            // Order matters: the reset must precede the local read below, otherwise the stale aot
            // bit would be written back together with the new case bit.
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
            }
            int state_ = this.state_;
            if (argValue instanceof Byte) {
                byte argValue_ = (byte) argValue;
                {
                    // Specialization only ever adds the writeI8 bit. For a fresh or reset node,
                    // state_ goes from 0 to 0b10, and later calls take the fast path.
                    this.state_ = state_ = state_ | 0b10 /* add-active writeI8(VirtualFrame, byte) */;
                    writeI8(frameValue, argValue_);
                    return;
                }
            }
            // Any value that is not a Byte, including null, ends here; nothing is written to the
            // frame.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, argValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // A zero case bit reports UNINITIALIZED even while the aot flag is set, because only
            // bit 0b10 is examined.
            if ((state_ & 0b10) == 0 /* is-not-active writeI8(VirtualFrame, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                int count1_ = Integer.bitCount((state_ & 0b10));
                if (count1_ <= 1) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * @see LLVMWriteI8Node#writeI8(VirtualFrame, byte)
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock assertion only runs when the node is adoptable; a node that cannot be
            // adopted is prepared without it.
            assert !this.isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Writes 0b11 into the field so that compiled code sees writeI8 as active before any
            // value has been observed.
            this.state_ = state_ = state_ | 0b11 /* add-active aot */;
        }

        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // Clearing to 0 also drops the writeI8 bit; the case returns only after a Byte is
            // actually seen.
            this.state_ = 0;
        }

        /**
         * Creates the node with the slot for the superclass and the child that produces the byte.
         */
        public static LLVMWriteNode.LLVMWriteI8Node create(int slot, LLVMExpressionNode value) {
            return new LLVMWriteI8NodeGen(slot, value);
        }

    }
    /**
     * Stores i16 values as Java shorts. Bit 0b1 is the aot flag and bit 0b10 the writeI16 case,
     * following the same protocol as the narrower integer nodes.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI16Node.class)
    public static final class LLVMWriteI16NodeGen extends LLVMWriteNode.LLVMWriteI16Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMWriteI16NodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object argValue) {
            int state_ = this.state_;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, argValue);
            } else if ((state_ & 0b10) != 0 /* is-active writeI16(VirtualFrame, short) */ && (argValue instanceof Short)) {
                // Unboxing is exact: a Byte or an Integer fails the instanceof test above and goes
                // to specialization instead of being widened or narrowed.
                short argValue_ = (short) argValue;
                writeI16(frameValue, argValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, argValue);
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_ = this.state_;
            short value;
            try {
                // Primitive evaluation avoids boxing. A child that produces anything other than a
                // short throws UnexpectedResultException with the boxed value.
                value = this.valueNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, value);
            } else if ((state_ & 0b10) != 0 /* is-active writeI16(VirtualFrame, short) */) {
                writeI16(frameValue, value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, value);
            }
        }

        /**
         * @see LLVMWriteI16Node#writeI16(VirtualFrame, short)
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object argValue) {
            // The aot test reads the field directly because the local snapshot is taken only after
            // a possible reset.
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
            }
            int state_ = this.state_;
            if (argValue instanceof Short) {
                short argValue_ = (short) argValue;
                {
                    // Records the writeI16 case; with state_ 0 this stores 0b10 and writes the
                    // short in the same step.
                    this.state_ = state_ = state_ | 0b10 /* add-active writeI16(VirtualFrame, short) */;
                    writeI16(frameValue, argValue_);
                    return;
                }
            }
            // Thrown for every non-Short value; there is no fallback case in this class.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, argValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // Bit 0b10 alone decides whether the node counts as initialized.
            if ((state_ & 0b10) == 0 /* is-not-active writeI16(VirtualFrame, short) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                int count1_ = Integer.bitCount((state_ & 0b10));
                if (count1_ <= 1) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * @see LLVMWriteI16Node#writeI16(VirtualFrame, short)
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Pre-enables writeI16 plus the aot flag so code compiled ahead of time has a path for
            // short values.
            this.state_ = state_ = state_ | 0b11 /* add-active aot */;
        }

        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // Drops both the aot flag and the pre-enabled case, leaving the node as if it had
            // never run.
            this.state_ = 0;
        }

        /**
         * Returns the node typed as the abstract i16 write node.
         */
        public static LLVMWriteNode.LLVMWriteI16Node create(int slot, LLVMExpressionNode value) {
            return new LLVMWriteI16NodeGen(slot, value);
        }

    }
    /**
     * Stores i32 values as Java ints. It has one case bit, 0b10, for writeI32, plus the aot flag
     * 0b1.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI32Node.class)
    public static final class LLVMWriteI32NodeGen extends LLVMWriteNode.LLVMWriteI32Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMWriteI32NodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object argValue) {
            int state_ = this.state_;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, argValue);
            } else if ((state_ & 0b10) != 0 /* is-active writeI32(VirtualFrame, int) */ && (argValue instanceof Integer)) {
                // Only a boxed Integer passes; a Long or Short, even with a value in int range,
                // takes the slow path.
                int argValue_ = (int) argValue;
                writeI32(frameValue, argValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, argValue);
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_ = this.state_;
            int value;
            try {
                // executeI32 yields a primitive int. Any other result type is delivered through
                // UnexpectedResultException.
                value = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Passing the boxed result to specialization means, for example, that a Long 5
                // from the child raises UnsupportedSpecializationException rather than being
                // truncated.
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, value);
            } else if ((state_ & 0b10) != 0 /* is-active writeI32(VirtualFrame, int) */) {
                writeI32(frameValue, value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, value);
            }
        }

        /**
         * @see LLVMWriteI32Node#writeI32(VirtualFrame, int)
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object argValue) {
            // Reset first, then snapshot, so the state built below never carries the aot flag.
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
            }
            int state_ = this.state_;
            if (argValue instanceof Integer) {
                int argValue_ = (int) argValue;
                {
                    // Sets the writeI32 bit; later int values take the direct write in execute
                    // without returning here.
                    this.state_ = state_ = state_ | 0b10 /* add-active writeI32(VirtualFrame, int) */;
                    writeI32(frameValue, argValue_);
                    return;
                }
            }
            // Every non-Integer input, null included, ends here with the child recorded in the
            // exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, argValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // Returns UNINITIALIZED until writeI32 is active.
            if ((state_ & 0b10) == 0 /* is-not-active writeI32(VirtualFrame, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                int count1_ = Integer.bitCount((state_ & 0b10));
                if (count1_ <= 1) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * @see LLVMWriteI32Node#writeI32(VirtualFrame, int)
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // An aot-prepared node has state_ 0b11 until its first interpreted run resets it.
            this.state_ = state_ = state_ | 0b11 /* add-active aot */;
        }

        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // After this reset, getCost reports UNINITIALIZED until executeAndSpecialize re-adds
            // the case.
            this.state_ = 0;
        }

        /**
         * Creates the i32 node for the given slot and child.
         */
        public static LLVMWriteNode.LLVMWriteI32Node create(int slot, LLVMExpressionNode value) {
            return new LLVMWriteI32NodeGen(slot, value);
        }

    }
    /**
     * Stores i64 values with two exclusive cases: writeI64 for boxed Longs and writePointer for
     * any Object. Once a non-Long has been seen, writeI64 is excluded and every later value, Longs
     * included, goes through writePointer.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteI64Node.class)
    public static final class LLVMWriteI64NodeGen extends LLVMWriteNode.LLVMWriteI64Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        /**
         * Bit 0b1 is the aot flag, 0b10 marks writeI64 and 0b100 marks writePointer.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Bit 0b1 set means writeI64 has been excluded and must not be re-enabled. Only resetAOT_
         * clears it.
         */
        @CompilerDirectives.CompilationFinal private int exclude_;

        private LLVMWriteI64NodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object argValue) {
            int state_ = this.state_;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, argValue);
            } else if ((state_ & 0b10) != 0 /* is-active writeI64(VirtualFrame, long) */ && (argValue instanceof Long)) {
                // Taken only while writeI64 is active and the value is a Long; after the switch to
                // writePointer, this branch is skipped.
                long argValue_ = (long) argValue;
                writeI64(frameValue, argValue_);
            } else if ((state_ & 0b100) != 0 /* is-active writePointer(VirtualFrame, Object) */) {
                // writePointer accepts any value without a type test, so once it is active this
                // branch never falls through to specialization.
                writePointer(frameValue, argValue);
            } else {
                // Reached, for example, when only writeI64 is active and a non-Long arrives;
                // specialization then excludes writeI64.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, argValue);
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_ = this.state_;
            // Both tests together mean writeI64 is the only active case: state_ 0b10 takes the
            // long path, while 0b100 or 0 take the generic path.
            if ((state_ & 0b100) == 0 /* is-not-active writePointer(VirtualFrame, Object) */ && (state_ & 0b110) != 0 /* is-active writeI64(VirtualFrame, long) */) {
                execute_long0(state_, frameValue);
                return;
            }
            execute_generic1(state_, frameValue);
            return;
        }

        /**
         * Specialized path used while only writeI64 is active; it evaluates the child as a
         * primitive long.
         */
        private void execute_long0(int state_, VirtualFrame frameValue) {
            long value;
            try {
                // Requesting a primitive avoids boxing. A child result of another type throws
                // UnexpectedResultException.
                value = this.valueNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-Long result here triggers the switch to writePointer inside
                // executeAndSpecialize.
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            // state_ 0b11 (aot-prepared) in the interpreter still goes to specialization, so the
            // reset happens on the first interpreted run.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, value);
            } else {
                // The caller enters only with bit 0b10 set, so the write needs no further
                // dispatch.
                assert (state_ & 0b10) != 0;
                writeI64(frameValue, value);
            }
        }

        /**
         * Generic path, used when writePointer is active or nothing is active yet; the child is
         * evaluated as an Object.
         */
        private void execute_generic1(int state_, VirtualFrame frameValue) {
            Object genericValue = this.valueNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, genericValue);
            } else if ((state_ & 0b10) != 0 /* is-active writeI64(VirtualFrame, long) */ && (genericValue instanceof Long)) {
                // Reached only before any exclusion, because the writeI64 bit is removed in the
                // same step that adds writePointer.
                long argValue_ = (long) genericValue;
                writeI64(frameValue, argValue_);
            } else if ((state_ & 0b100) != 0 /* is-active writePointer(VirtualFrame, Object) */) {
                // After the switch, every value, including a Long such as 7, goes here.
                writePointer(frameValue, genericValue);
            } else {
                // Only an uninitialized node, or one whose sole case is writeI64 facing a
                // non-Long, reaches this.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, genericValue);
            }
        }

        /**
         * @see LLVMWriteI64Node#writeI64(VirtualFrame, long)
         * @see LLVMWriteI64Node#writePointer(VirtualFrame, Object)
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object argValue) {
            // Unlike the other nodes in this file, this one mutates two fields together, so the
            // update runs under the node's lock.
            Lock lock = getLock();
            boolean hasLock = true;
            // The lock is taken before the aot test, so the reset and the new bits are written
            // under the same lock.
            lock.lock();
            try {
                // Clears both state_ and exclude_ when the aot flag is on, so earlier exclusions
                // do not survive an aot reset.
                if ((state_ & 0b1) != 0 /* is-active aot */) {
                    resetAOT_();
                }
                int state_ = this.state_;
                int exclude_ = this.exclude_;
                // A Long becomes writeI64 only if that case was never excluded; once excluded,
                // even a Long falls to writePointer below.
                if ((exclude_ & 0b1) == 0 /* is-not-excluded writeI64(VirtualFrame, long) */ && (argValue instanceof Long)) {
                    long argValue_ = (long) argValue;
                    {
                        // For example, a first Long 5 on a fresh node turns state_ 0 into 0b10.
                        this.state_ = state_ = state_ | 0b10 /* add-active writeI64(VirtualFrame, long) */;
                        // The lock is released before the write, so the write itself runs without
                        // holding it.
                        lock.unlock();
                        hasLock = false;
                        // hasLock was cleared first, so an exception from the write does not make
                        // the finally block unlock a second time.
                        writeI64(frameValue, argValue_);
                        return;
                    }
                }
                {
                    // Trace: state_ 0b10, then a non-Long arrives; exclude_ becomes 0b1, and the
                    // next two steps give state_ 0b10 & 0xfffffffd = 0, then 0b100.
                    this.exclude_ = exclude_ = exclude_ | 0b1 /* add-excluded writeI64(VirtualFrame, long) */;
                    // The mask clears only bit 0b10, so the aot flag and the writePointer bit are
                    // kept as they were.
                    state_ = state_ & 0xfffffffd /* remove-active writeI64(VirtualFrame, long) */;
                    // From now on, executeWithTarget and execute_generic1 route every value to
                    // writePointer.
                    this.state_ = state_ = state_ | 0b100 /* add-active writePointer(VirtualFrame, Object) */;
                    // As in the Long branch, the lock is released before writing and hasLock is
                    // cleared so that finally does not unlock again.
                    lock.unlock();
                    hasLock = false;
                    writePointer(frameValue, argValue);
                    return;
                }
            } finally {
                // Releases the lock only if it is still held, for instance when resetAOT_ or an
                // earlier step throws before either explicit unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // Both case bits are examined; neither set means UNINITIALIZED.
            if ((state_ & 0b110) == 0 /* none active of writeI64(VirtualFrame, long), writePointer(VirtualFrame, Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // The switch removes writeI64 while adding writePointer, so after it the count is
                // 1 and the node reports MONOMORPHIC.
                int count1_ = Integer.bitCount((state_ & 0b110));
                if (count1_ <= 1) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * @see LLVMWriteI64Node#writeI64(VirtualFrame, long)
         * @see LLVMWriteI64Node#writePointer(VirtualFrame, Object)
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Pre-enables writeI64 only; writePointer stays off until a non-Long is actually seen.
            this.state_ = state_ = state_ | 0b11 /* add-active aot */;
        }

        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // Clears exclude_ together with state_; otherwise a stale exclusion would keep routing
            // Longs to writePointer after the reset.
            this.state_ = 0;
            this.exclude_ = 0;
        }

        /**
         * Creates the i64 node with its slot and child; both fields start at 0.
         */
        public static LLVMWriteNode.LLVMWriteI64Node create(int slot, LLVMExpressionNode value) {
            return new LLVMWriteI64NodeGen(slot, value);
        }

    }
    /**
     * Stores arbitrary-width integers as LLVMIVarBit, converting incoming values through
     * LLVMTypesGen implicit casts. It has one case bit, 0b10, plus a 3-bit cast code in bits 2 to
     * 4.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteIVarBitNode.class)
    public static final class LLVMWriteIVarBitNodeGen extends LLVMWriteNode.LLVMWriteIVarBitNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        /**
         * Bit 0b1 is the aot flag, 0b10 marks writeIVarBit, and 0b11100 holds the recorded cast
         * codes that are passed to LLVMTypesGen.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMWriteIVarBitNodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object argValue) {
            int state_ = this.state_;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, argValue);
            } else if ((state_ & 0b10) != 0 /* is-active writeIVarBit(VirtualFrame, LLVMIVarBit) */ && (LLVMTypesGen.isImplicitLLVMIVarBit((state_ & 0b11100) >>> 2, argValue))) {
                // Extracts the cast codes; for example, state_ 0b1110 gives (0b1100) >>> 2 = 0b11,
                // and the same codes drive both the check and the conversion.
                LLVMIVarBit argValue_ = LLVMTypesGen.asImplicitLLVMIVarBit((state_ & 0b11100) >>> 2, argValue);
                writeIVarBit(frameValue, argValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, argValue);
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_ = this.state_;
            // The value is always evaluated generically, because conversion to LLVMIVarBit is
            // decided by the recorded cast codes rather than by a typed execute.
            Object genericValue = this.valueNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, genericValue);
            } else if ((state_ & 0b10) != 0 /* is-active writeIVarBit(VirtualFrame, LLVMIVarBit) */ && (LLVMTypesGen.isImplicitLLVMIVarBit((state_ & 0b11100) >>> 2, genericValue))) {
                LLVMIVarBit argValue_ = LLVMTypesGen.asImplicitLLVMIVarBit((state_ & 0b11100) >>> 2, genericValue);
                writeIVarBit(frameValue, argValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, genericValue);
            }
        }

        /**
         * @see LLVMWriteIVarBitNode#writeIVarBit(VirtualFrame, LLVMIVarBit)
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object argValue) {
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
            }
            int state_ = this.state_;
            int ivarBitCast;
            // A zero result means no implicit conversion applies, and the value is rejected below.
            if ((ivarBitCast = LLVMTypesGen.specializeImplicitLLVMIVarBit(argValue)) != 0) {
                LLVMIVarBit argValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(ivarBitCast, argValue);
                {
                    // The code is shifted into bits 2 to 4 and ORed in. For example, code 1 gives
                    // 0b100, and together with the case bit below state_ becomes 0b110. Codes
                    // learned later accumulate with earlier ones.
                    state_ = state_ | ((ivarBitCast) << 2) /* set-implicit-state-bits 0b111 writeIVarBit(VirtualFrame, LLVMIVarBit) */;
                    // Writes the combined bits back in one assignment, so the field never holds
                    // cast bits without the case bit.
                    this.state_ = state_ = state_ | 0b10 /* add-active writeIVarBit(VirtualFrame, LLVMIVarBit) */;
                    writeIVarBit(frameValue, argValue_);
                    return;
                }
            }
            // Reached when LLVMTypesGen finds no conversion for the value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, argValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // Only the case bit matters here; cast-code bits do not change the reported cost.
            if ((state_ & 0b10) == 0 /* is-not-active writeIVarBit(VirtualFrame, LLVMIVarBit) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                int count1_ = Integer.bitCount((state_ & 0b10));
                if (count1_ <= 1) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * @see LLVMWriteIVarBitNode#writeIVarBit(VirtualFrame, LLVMIVarBit)
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Sets all three cast-code bits as well as the case and aot bits, giving 0b11111, so
            // compiled code built ahead of time accepts every cast code at once.
            this.state_ = state_ = state_ | 0b11100 /* set-implicit-state-bits 0b111 writeIVarBit(VirtualFrame, LLVMIVarBit) */ | 0b11 /* add-active aot */;
        }

        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // Zeroing also drops the cast codes, so the first interpreted run records only the
            // conversions it actually needs.
            this.state_ = 0;
        }

        /**
         * Creates the arbitrary-width integer node; its first value decides which cast code is
         * recorded.
         */
        public static LLVMWriteNode.LLVMWriteIVarBitNode create(int slot, LLVMExpressionNode value) {
            return new LLVMWriteIVarBitNodeGen(slot, value);
        }

    }
    /**
     * Stores float values, with one case bit, 0b10, for writeFloat, plus the aot flag 0b1.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteFloatNode.class)
    public static final class LLVMWriteFloatNodeGen extends LLVMWriteNode.LLVMWriteFloatNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMWriteFloatNodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object argValue) {
            int state_ = this.state_;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, argValue);
            } else if ((state_ & 0b10) != 0 /* is-active writeFloat(VirtualFrame, float) */ && (argValue instanceof Float)) {
                // Only a boxed Float passes; a Double is not narrowed and goes to specialization,
                // where it is rejected.
                float argValue_ = (float) argValue;
                writeFloat(frameValue, argValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, argValue);
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_ = this.state_;
            float value;
            try {
                // executeFloat yields a primitive float, and any other result arrives boxed
                // through UnexpectedResultException.
                value = this.valueNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, value);
            } else if ((state_ & 0b10) != 0 /* is-active writeFloat(VirtualFrame, float) */) {
                writeFloat(frameValue, value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, value);
            }
        }

        /**
         * @see LLVMWriteFloatNode#writeFloat(VirtualFrame, float)
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object argValue) {
            // The reset precedes the snapshot, so an aot-prepared node reaches 0b10 here, not
            // 0b11.
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
            }
            int state_ = this.state_;
            if (argValue instanceof Float) {
                float argValue_ = (float) argValue;
                {
                    // After this, execute writes floats directly while the snapshot shows 0b10.
                    this.state_ = state_ = state_ | 0b10 /* add-active writeFloat(VirtualFrame, float) */;
                    writeFloat(frameValue, argValue_);
                    return;
                }
            }
            // Every non-Float value ends here, and nothing is written.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, argValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // Reports UNINITIALIZED until a Float has been written or prepareForAOT has run.
            if ((state_ & 0b10) == 0 /* is-not-active writeFloat(VirtualFrame, float) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                int count1_ = Integer.bitCount((state_ & 0b10));
                if (count1_ <= 1) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * @see LLVMWriteFloatNode#writeFloat(VirtualFrame, float)
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Pre-enables writeFloat so compiled code has a path before any run.
            this.state_ = state_ = state_ | 0b11 /* add-active aot */;
        }

        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // Returns the node to state 0, ready to relearn from the next value.
            this.state_ = 0;
        }

        /**
         * Creates the float node for the slot and child.
         */
        public static LLVMWriteNode.LLVMWriteFloatNode create(int slot, LLVMExpressionNode value) {
            return new LLVMWriteFloatNodeGen(slot, value);
        }

    }
    /**
     * Stores double values, with one case bit, 0b10, for writeDouble, plus the aot flag 0b1.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteDoubleNode.class)
    public static final class LLVMWriteDoubleNodeGen extends LLVMWriteNode.LLVMWriteDoubleNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMWriteDoubleNodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object argValue) {
            int state_ = this.state_;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, argValue);
            } else if ((state_ & 0b10) != 0 /* is-active writeDouble(VirtualFrame, double) */ && (argValue instanceof Double)) {
                // A boxed Float does not pass this test; only an exact Double is unboxed and
                // written.
                double argValue_ = (double) argValue;
                writeDouble(frameValue, argValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, argValue);
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_ = this.state_;
            double value;
            try {
                // Primitive evaluation avoids a box; a child result of another type throws
                // UnexpectedResultException.
                value = this.valueNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // For example, a child returning a Float hands that box over here, and
                // specialization then throws, because only Double is accepted.
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, value);
            } else if ((state_ & 0b10) != 0 /* is-active writeDouble(VirtualFrame, double) */) {
                writeDouble(frameValue, value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, value);
            }
        }

        /**
         * @see LLVMWriteDoubleNode#writeDouble(VirtualFrame, double)
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object argValue) {
            // The aot bit is read from the field before any local snapshot, so the reset is
            // applied first.
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
            }
            int state_ = this.state_;
            if (argValue instanceof Double) {
                double argValue_ = (double) argValue;
                {
                    // Adds writeDouble to state_; for a reset node the result is 0b10.
                    this.state_ = state_ = state_ | 0b10 /* add-active writeDouble(VirtualFrame, double) */;
                    writeDouble(frameValue, argValue_);
                    return;
                }
            }
            // Non-Double values end here, with valueNode named as the source.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, argValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if ((state_ & 0b10) == 0 /* is-not-active writeDouble(VirtualFrame, double) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                int count1_ = Integer.bitCount((state_ & 0b10));
                if (count1_ <= 1) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * @see LLVMWriteDoubleNode#writeDouble(VirtualFrame, double)
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Turns 0 into 0b11, enabling writeDouble for code compiled ahead of time.
            this.state_ = state_ = state_ | 0b11 /* add-active aot */;
        }

        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // Clears the pre-enabled case as well as the aot flag.
            this.state_ = 0;
        }

        /**
         * Creates the double node for the given slot and child.
         */
        public static LLVMWriteNode.LLVMWriteDoubleNode create(int slot, LLVMExpressionNode value) {
            return new LLVMWriteDoubleNodeGen(slot, value);
        }

    }
    /**
     * Stores LLVM80BitFloat objects, with one case bit, 0b10, for write80BitFloat, plus the aot
     * flag 0b1.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWrite80BitFloatingNode.class)
    public static final class LLVMWrite80BitFloatingNodeGen extends LLVMWriteNode.LLVMWrite80BitFloatingNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMWrite80BitFloatingNodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object argValue) {
            int state_ = this.state_;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, argValue);
            } else if ((state_ & 0b10) != 0 /* is-active write80BitFloat(VirtualFrame, LLVM80BitFloat) */ && (argValue instanceof LLVM80BitFloat)) {
                // After the instanceof test the cast cannot fail; the same object is passed on to
                // the write.
                LLVM80BitFloat argValue_ = (LLVM80BitFloat) argValue;
                write80BitFloat(frameValue, argValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, argValue);
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_ = this.state_;
            // LLVM80BitFloat is a reference type, so the child is evaluated generically and
            // checked with instanceof.
            Object genericValue = this.valueNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, genericValue);
            } else if ((state_ & 0b10) != 0 /* is-active write80BitFloat(VirtualFrame, LLVM80BitFloat) */ && (genericValue instanceof LLVM80BitFloat)) {
                LLVM80BitFloat argValue_ = (LLVM80BitFloat) genericValue;
                write80BitFloat(frameValue, argValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, genericValue);
            }
        }

        /**
         * @see LLVMWrite80BitFloatingNode#write80BitFloat(VirtualFrame, LLVM80BitFloat)
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object argValue) {
            // Clears the aot state before the local snapshot, so only real values decide the case.
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
            }
            int state_ = this.state_;
            // null and every other type fail this test and lead to the exception below.
            if (argValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat argValue_ = (LLVM80BitFloat) argValue;
                {
                    this.state_ = state_ = state_ | 0b10 /* add-active write80BitFloat(VirtualFrame, LLVM80BitFloat) */;
                    write80BitFloat(frameValue, argValue_);
                    return;
                }
            }
            // Raised for any value that is not an LLVM80BitFloat.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, argValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if ((state_ & 0b10) == 0 /* is-not-active write80BitFloat(VirtualFrame, LLVM80BitFloat) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                int count1_ = Integer.bitCount((state_ & 0b10));
                if (count1_ <= 1) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * @see LLVMWrite80BitFloatingNode#write80BitFloat(VirtualFrame, LLVM80BitFloat)
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Marks the single case and the aot flag together, giving 0b11.
            this.state_ = state_ = state_ | 0b11 /* add-active aot */;
        }

        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // The node relearns its case from the next value.
            this.state_ = 0;
        }

        /**
         * Creates the 80-bit float node for the slot and child.
         */
        public static LLVMWriteNode.LLVMWrite80BitFloatingNode create(int slot, LLVMExpressionNode value) {
            return new LLVMWrite80BitFloatingNodeGen(slot, value);
        }

    }
    /**
     * Stores pointer-typed values with two cases that can be active together: writeLong for boxed
     * Longs and writeObject for everything else. Unlike the i64 node, no case is ever excluded and
     * no lock is taken.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWritePointerNode.class)
    public static final class LLVMWritePointerNodeGen extends LLVMWriteNode.LLVMWritePointerNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        /**
         * Bit 0b1 is the aot flag, 0b10 marks writeLong and 0b100 marks writeObject; 0b110 means
         * both are in use.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMWritePointerNodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object argValue) {
            int state_ = this.state_;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, argValue);
            } else if ((state_ & 0b10) != 0 /* is-active writeLong(VirtualFrame, long) */ && (argValue instanceof Long)) {
                // Longs always take writeLong once it is active, even if writeObject is also
                // active.
                long argValue_ = (long) argValue;
                writeLong(frameValue, argValue_);
            } else if ((state_ & 0b100) != 0 /* is-active writeObject(VirtualFrame, Object) */ && (fallbackGuard_(state_, argValue))) {
                // The guard stops a Long from reaching writeObject while writeLong is off, so that
                // value respecializes and enables writeLong.
                writeObject(frameValue, argValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, argValue);
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_ = this.state_;
            // The long path is used only when writeLong is the sole active case; with writeObject
            // active, even mixed state 0b110 is evaluated generically.
            if ((state_ & 0b100) == 0 /* is-not-active writeObject(VirtualFrame, Object) */ && (state_ & 0b110) != 0 /* is-active writeLong(VirtualFrame, long) */) {
                execute_long0(state_, frameValue);
                return;
            }
            execute_generic1(state_, frameValue);
            return;
        }

        /**
         * Primitive evaluation is used while only writeLong is active, so no Long is boxed.
         */
        private void execute_long0(int state_, VirtualFrame frameValue) {
            long value;
            try {
                // A non-long child result arrives through UnexpectedResultException and makes
                // specialization add writeObject.
                value = this.valueNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, value);
            } else {
                // Guaranteed by the caller's test; no other case can be active here.
                assert (state_ & 0b10) != 0;
                writeLong(frameValue, value);
            }
        }

        /**
         * Generic path, used once writeObject is active or before any case is set.
         */
        private void execute_generic1(int state_, VirtualFrame frameValue) {
            Object genericValue = this.valueNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, genericValue);
            } else if ((state_ & 0b10) != 0 /* is-active writeLong(VirtualFrame, long) */ && (genericValue instanceof Long)) {
                long argValue_ = (long) genericValue;
                writeLong(frameValue, argValue_);
            } else if ((state_ & 0b100) != 0 /* is-active writeObject(VirtualFrame, Object) */ && (fallbackGuard_(state_, genericValue))) {
                // Reached by non-Long values, such as a pointer object, after writeObject has been
                // enabled.
                writeObject(frameValue, genericValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, genericValue);
            }
        }

        /**
         * @see LLVMWritePointerNode#writeLong(VirtualFrame, long)
         * @see LLVMWritePointerNode#writeObject(VirtualFrame, Object)
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object argValue) {
            // Clears the aot state before the snapshot, so pre-enabled cases are dropped and
            // relearned.
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
            }
            int state_ = this.state_;
            // A Long always selects writeLong, whatever else is active; for example, state_ 0b100
            // becomes 0b110.
            if (argValue instanceof Long) {
                long argValue_ = (long) argValue;
                {
                    this.state_ = state_ = state_ | 0b10 /* add-active writeLong(VirtualFrame, long) */;
                    writeLong(frameValue, argValue_);
                    return;
                }
            }
            {
                // Any non-Long, null included, enables writeObject. This method therefore never
                // throws an unsupported-specialization exception.
                this.state_ = state_ = state_ | 0b100 /* add-active writeObject(VirtualFrame, Object) */;
                writeObject(frameValue, argValue);
                return;
            }
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // Neither case bit set means the node has not run yet.
            if ((state_ & 0b110) == 0 /* none active of writeLong(VirtualFrame, long), writeObject(VirtualFrame, Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Both cases can be active at once here, for example state_ 0b110, which counts 2
                // and falls through to POLYMORPHIC.
                int count1_ = Integer.bitCount((state_ & 0b110));
                if (count1_ <= 1) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * @see LLVMWritePointerNode#writeLong(VirtualFrame, long)
         * @see LLVMWritePointerNode#writeObject(VirtualFrame, Object)
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Sets 0b111, enabling both writeLong and writeObject plus the aot flag, so compiled
            // code covers Longs and objects alike.
            this.state_ = state_ = state_ | 0b111 /* add-active aot */;
        }

        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // Clearing both cases lets real values decide which ones are needed.
            this.state_ = 0;
        }

        /**
         * Guard for writeObject: it fails only for a Long while writeLong is inactive, so that
         * Long respecializes instead of being written as an object.
         */
        private static boolean fallbackGuard_(int state_, Object argValue) {
            // For example, state_ 0b100 with a Long 3 gives false, which leads to specialization
            // and state_ 0b110.
            if ((state_ & 0b10) == 0 /* is-not-active writeLong(VirtualFrame, long) */ && (argValue instanceof Long)) {
                // guard failed
                return false;
            }
            // Any non-Long passes; so does a Long when writeLong is active, although such a Long
            // is already handled by the earlier branch.
            return true;
        }

        /**
         * Creates the pointer node for the slot and child.
         */
        public static LLVMWriteNode.LLVMWritePointerNode create(int slot, LLVMExpressionNode value) {
            return new LLVMWritePointerNodeGen(slot, value);
        }

    }
    /**
     * Stores LLVMVector values, with one case bit, 0b10, for writeVector, plus the aot flag 0b1.
     */
    @GeneratedBy(LLVMWriteNode.LLVMWriteVectorNode.class)
    public static final class LLVMWriteVectorNodeGen extends LLVMWriteNode.LLVMWriteVectorNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMWriteVectorNodeGen(int slot, LLVMExpressionNode valueNode) {
            super(slot);
            this.valueNode = valueNode;
        }

        @Override
        public void executeWithTarget(VirtualFrame frameValue, Object argValue) {
            int state_ = this.state_;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, argValue);
            } else if ((state_ & 0b10) != 0 /* is-active writeVector(VirtualFrame, LLVMVector) */ && (argValue instanceof LLVMVector)) {
                // Only an LLVMVector instance is written on this path; other objects take the slow
                // path.
                LLVMVector argValue_ = (LLVMVector) argValue;
                writeVector(frameValue, argValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, argValue);
            }
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_ = this.state_;
            // Vectors are reference values, so the child is evaluated as an Object and tested with
            // instanceof.
            Object genericValue = this.valueNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, genericValue);
            } else if ((state_ & 0b10) != 0 /* is-active writeVector(VirtualFrame, LLVMVector) */ && (genericValue instanceof LLVMVector)) {
                LLVMVector argValue_ = (LLVMVector) genericValue;
                writeVector(frameValue, argValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, genericValue);
            }
        }

        /**
         * @see LLVMWriteVectorNode#writeVector(VirtualFrame, LLVMVector)
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object argValue) {
            // The reset runs first, so an aot-prepared node reaches state 0b10 here rather than
            // keeping 0b11.
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
            }
            int state_ = this.state_;
            if (argValue instanceof LLVMVector) {
                LLVMVector argValue_ = (LLVMVector) argValue;
                {
                    // Records writeVector; later vector values are written directly.
                    this.state_ = state_ = state_ | 0b10 /* add-active writeVector(VirtualFrame, LLVMVector) */;
                    writeVector(frameValue, argValue_);
                    return;
                }
            }
            // Thrown for null and for any object that is not an LLVMVector.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, argValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // The cost depends only on the writeVector bit.
            if ((state_ & 0b10) == 0 /* is-not-active writeVector(VirtualFrame, LLVMVector) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                int count1_ = Integer.bitCount((state_ & 0b10));
                if (count1_ <= 1) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * @see LLVMWriteVectorNode#writeVector(VirtualFrame, LLVMVector)
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Pre-enables writeVector alongside the aot flag.
            this.state_ = state_ = state_ | 0b11 /* add-active aot */;
        }

        private void resetAOT_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // Returns to state 0, so the next interpreted value decides the case.
            this.state_ = 0;
        }

        /**
         * Creates the vector node for the slot and child.
         */
        public static LLVMWriteNode.LLVMWriteVectorNode create(int slot, LLVMExpressionNode value) {
            return new LLVMWriteVectorNodeGen(slot, value);
        }

    }
}

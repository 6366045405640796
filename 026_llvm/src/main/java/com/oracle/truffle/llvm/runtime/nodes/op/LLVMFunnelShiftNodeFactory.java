/*
 * Defines eight node classes, one per operand width (byte, short, int, long) for each of the Fshl
 * and Fshr families. Each node evaluates three child expressions as integers of its width and
 * passes them to the doFshl method it inherits from its superclass. Each class keeps one int state
 * word that its execute methods read: bit 0b10 marks the single typed specialization as active,
 * and bit 0b01 marks a state set in advance by prepareForAOT. Execution evaluates left, right and
 * shift in that order. A mistyped value or an inactive state routes through executeAndSpecialize,
 * which sets the bits and then either computes the result or throws
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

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

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds no state or logic of its own; the nested classes carry all behaviour, and callers obtain
 * nodes through each nested class's static create method.
 */
@GeneratedBy(LLVMFunnelShiftNode.class)
public final class LLVMFunnelShiftNodeFactory {

    /**
     * Node for byte operands: the specialization applies only when all three children yield byte
     * values, and the result comes back as a byte or a boxed Byte.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshl_I8.class)
    public static final class Fshl_I8NodeGen extends LLVMFunnelShiftNode.Fshl_I8 implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode leftNode;
        @Node.Child private LLVMExpressionNode rightNode;
        @Node.Child private LLVMExpressionNode shiftNode;

        /**
         * Bit field: 0b01 means prepared by prepareForAOT and not yet run in the interpreter, and
         * 0b10 means the doFshl(byte, byte, byte) path is active. CompilationFinal makes compiled
         * code treat the value it saw at compile time as a constant, which is why the
         * unspecialized path calls transferToInterpreterAndInvalidate before the field changes.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Private, so instances come only from create; children are stored as given with no null
         * check, so a null child would throw NullPointerException on the first execute.
         */
        private Fshl_I8NodeGen(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            this.leftNode = left;
            this.rightNode = right;
            this.shiftNode = shift;
        }

        /**
         * Object-returning entry point: the byte produced by doFshl or executeAndSpecialize is
         * boxed to Byte by the return.
         */
        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            // The state is read once on entry, before any child runs, and the two bit tests below
            // use that snapshot.
            int stateValue = this.state;
            byte leftNodeValue_;
            try {
                // Requesting a byte directly avoids boxing; a child that produces another type
                // throws UnexpectedResultException carrying the value it did produce.
                leftNodeValue_ = this.leftNode.executeI8(frameValue);
            } catch (final UnexpectedResultException ex) {
                // The other two children are still evaluated, generically and in their usual
                // order, so each child runs exactly once per execution even on this path.
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                // executeAndSpecialize repeats the type checks on boxed values; a result that is
                // not a Byte ends in UnsupportedSpecializationException.
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            byte rightNodeValue_;
            try {
                // The left value is already a byte here; if right fails, shift is evaluated
                // generically, and left is autoboxed into the Object parameter.
                rightNodeValue_ = this.rightNode.executeI8(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            byte shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI8(frameValue);
            } catch (final UnexpectedResultException ex) {
                // All three children have run by now; only the shift value had an unexpected type,
                // and it is passed on boxed.
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            // The interpreter does not rely on a prepared state: executeAndSpecialize clears it
            // through resetAOT and sets only 0b10, so 0b11 becomes 0b10 after this call. Compiled
            // code skips this test because inInterpreter is false there, and goes straight to the
            // bit 0b10 check that prepareForAOT also set.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            // Fast path: bit 0b10 is set and three bytes are in hand, so the result is computed
            // with no further checks.
            if ((stateValue & 0b10) != 0 /* is-active doFshl(byte, byte, byte) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            // Reached when state is 0, on the first execution. Compiled code that assumed this
            // state is discarded before the field changes. Trace: state 0, children give bytes,
            // neither test passes, executeAndSpecialize sets state to 0b10, and the next call
            // takes the fast path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        /**
         * Same flow as executeGeneric but returns the primitive byte, so a parent that asks for a
         * byte gets no boxing on the fast path.
         */
        @Override
        public byte executeI8(final VirtualFrame frameValue) {
            int stateValue = this.state;
            byte leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode.executeI8(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI8(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            byte shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI8(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doFshl(byte, byte, byte) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        /**
         * Slow path shared by both execute methods. It takes boxed values, drops any prepared
         * state, checks that each value is a Byte, records bit 0b10 and computes the result;
         * otherwise it throws. It never sets bit 0b01, so a successful call leaves the state at
         * 0b10.
         */
        private byte executeAndSpecialize(final Object leftNodeValue, final Object rightNodeValue, final Object shiftNodeValue) {
            // A prepared state is dropped before specializing so that the recorded bits come from
            // real values: 0b11 becomes 0 here, then 0b10 below.
            if ((this.state & 0b1) != 0 /* is-active */) {
                this.resetAOT();
            }
            // Read after resetAOT, so the update below ORs onto the cleared word rather than onto
            // the stale prepared bits.
            final int state = this.state;
            // The checks are nested left, right, shift; a mismatch at any level falls through to
            // the throw, and the state stays as it was after resetAOT.
            if (leftNodeValue instanceof Byte) {
                final byte leftNodeValue_ = (byte) leftNodeValue;
                if (rightNodeValue instanceof Byte) {
                    final byte rightNodeValue_ = (byte) rightNodeValue;
                    if (shiftNodeValue instanceof Byte) {
                        final byte shiftNodeValue_ = (byte) shiftNodeValue;
                        // The bit is stored before doFshl is called, so the specialization stays
                        // recorded even if doFshl throws.
                        this.state = state | 0b10 /* add-active doFshl(byte, byte, byte) */;
                        return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
                    }
                }
            }
            // Carries this node, the three children and the three values, so the error can show
            // which operand had an unexpected type, for example an Integer where a Byte was
            // required.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode, this.shiftNode}, leftNodeValue, rightNodeValue, shiftNodeValue);
        }

        /**
         * The answer depends only on bit 0b10, which real execution or prepareForAOT can set; bit
         * 0b01 has no effect on it.
         */
        @Override
        public NodeCost getCost() {
            final int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doFshl(byte, byte, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(final TruffleLanguage<?> language, final RootNode root) {
            // Checked only when assertions are enabled and only for adoptable nodes; the cast
            // expects getLock to return a ReentrantLock.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            // Already prepared: returning early makes repeated calls harmless, so 0b11 stays 0b11.
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            // Both bits are set together so compiled code can take the fast path without any
            // earlier interpretation; starting from 0 or from 0b10, the result is 0b11.
            this.state = state |= 0b11 /* add-active doFshl(byte, byte, byte), AOT-prepared */;
        }

        /**
         * Undoes preparation by zeroing the whole word, which also clears bit 0b10;
         * executeAndSpecialize then sets 0b10 again if the types match.
         */
        private void resetAOT() {
            final int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            // Reached only when bit 0b01 was set; otherwise the early return leaves a specialized
            // 0b10 in place.
            this.state = 0;
        }

        /**
         * Factory for the byte Fshl node; the result is typed as the superclass, and the children
         * are passed straight to the private constructor.
         */
        public static LLVMFunnelShiftNode.Fshl_I8 create(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            return new Fshl_I8NodeGen(left, right, shift);
        }

    }

    /**
     * Node for short operands, built the same way as the byte node: the specialization needs three
     * shorts, and results come back as a short or a boxed Short.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshl_I16.class)
    public static final class Fshl_I16NodeGen extends LLVMFunnelShiftNode.Fshl_I16 implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode leftNode;
        @Node.Child private LLVMExpressionNode rightNode;
        @Node.Child private LLVMExpressionNode shiftNode;

        /**
         * Uses the same two bits as the byte node: 0b01 for prepared and 0b10 for doFshl(short,
         * short, short) active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private Fshl_I16NodeGen(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            this.leftNode = left;
            this.rightNode = right;
            this.shiftNode = shift;
        }

        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            // The state snapshot is taken before the children run, as in the byte node.
            int stateValue = this.state;
            short leftNodeValue_;
            try {
                // executeI16 returns a short or throws UnexpectedResultException with the actual
                // value, which the handler passes to executeAndSpecialize.
                leftNodeValue_ = this.leftNode.executeI16(frameValue);
            } catch (final UnexpectedResultException ex) {
                // Right and shift are still evaluated, generically, so the evaluation order and
                // count stay the same as on the fast path.
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            short rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI16(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            short shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI16(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            // Interpreter runs of a prepared node go through executeAndSpecialize, which turns
            // 0b11 into 0b10; compiled code skips this test.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doFshl(short, short, short) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            // First execution from state 0: compiled code is invalidated before the state field is
            // written in executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        @Override
        public short executeI16(final VirtualFrame frameValue) {
            int stateValue = this.state;
            short leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode.executeI16(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            short rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI16(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            short shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI16(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doFshl(short, short, short) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        /**
         * Checks for boxed Short values. A short autoboxed by the fast path passes; a value of
         * another width, such as an Integer, does not, and leads to the throw.
         */
        private short executeAndSpecialize(final Object leftNodeValue, final Object rightNodeValue, final Object shiftNodeValue) {
            // Clears a prepared state first, so a failed check after preparation leaves the state
            // at 0 rather than 0b11.
            if ((this.state & 0b1) != 0 /* is-active */) {
                this.resetAOT();
            }
            final int state = this.state;
            if (leftNodeValue instanceof Short) {
                final short leftNodeValue_ = (short) leftNodeValue;
                if (rightNodeValue instanceof Short) {
                    final short rightNodeValue_ = (short) rightNodeValue;
                    if (shiftNodeValue instanceof Short) {
                        final short shiftNodeValue_ = (short) shiftNodeValue;
                        // 0b10 is the only bit left standing after this update, because bit 0b01
                        // was cleared above.
                        this.state = state | 0b10 /* add-active doFshl(short, short, short) */;
                        return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
                    }
                }
            }
            // Reached when any of the three values is not a Short; the state is not marked active
            // in that case.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode, this.shiftNode}, leftNodeValue, rightNodeValue, shiftNodeValue);
        }

        @Override
        public NodeCost getCost() {
            final int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doFshl(short, short, short) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(final TruffleLanguage<?> language, final RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            // Marks the short path active ahead of execution; the assignment expression also
            // updates the local, which is not used again.
            this.state = state |= 0b11 /* add-active doFshl(short, short, short), AOT-prepared */;
        }

        private void resetAOT() {
            // Only a prepared state is zeroed; without bit 0b01 the word is left unchanged.
            final int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            this.state = 0;
        }

        /**
         * Factory for the short Fshl node, returned as the superclass type.
         */
        public static LLVMFunnelShiftNode.Fshl_I16 create(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            return new Fshl_I16NodeGen(left, right, shift);
        }

    }

    /**
     * Node for int operands; the structure matches the byte and short nodes, with values boxed as
     * Integer on the slow path.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshl_I32.class)
    public static final class Fshl_I32NodeGen extends LLVMFunnelShiftNode.Fshl_I32 implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode leftNode;
        @Node.Child private LLVMExpressionNode rightNode;
        @Node.Child private LLVMExpressionNode shiftNode;

        /**
         * Same two-bit layout: 0b01 for prepared and 0b10 for doFshl(int, int, int) active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private Fshl_I32NodeGen(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            this.leftNode = left;
            this.rightNode = right;
            this.shiftNode = shift;
        }

        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            int stateValue = this.state;
            int leftNodeValue_;
            try {
                // executeI32 avoids boxing; on a type mismatch the exception's result carries the
                // value that was produced.
                leftNodeValue_ = this.leftNode.executeI32(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            int rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI32(frameValue);
            } catch (final UnexpectedResultException ex) {
                // Left is already an int; shift still runs so each child executes once before the
                // slow path.
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            int shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI32(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            // Example: after prepareForAOT the state is 0b11; the first interpreted call goes to
            // executeAndSpecialize, which leaves 0b10, and later calls take the fast path.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            // Fast path for three ints; doFshl receives them in the order left, right, shift.
            if ((stateValue & 0b10) != 0 /* is-active doFshl(int, int, int) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            // Reached only with bit 0b10 clear and, in the interpreter, bit 0b01 clear as well,
            // which in practice means state 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        @Override
        public int executeI32(final VirtualFrame frameValue) {
            int stateValue = this.state;
            int leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode.executeI32(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            int rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI32(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            int shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI32(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doFshl(int, int, int) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        /**
         * Requires three Integer values; the unboxing casts are reached only after the matching
         * instanceof check succeeds.
         */
        private int executeAndSpecialize(final Object leftNodeValue, final Object rightNodeValue, final Object shiftNodeValue) {
            // Prepared bits are removed before the checks, just as in the other widths.
            if ((this.state & 0b1) != 0 /* is-active */) {
                this.resetAOT();
            }
            final int state = this.state;
            if (leftNodeValue instanceof Integer) {
                final int leftNodeValue_ = (int) leftNodeValue;
                if (rightNodeValue instanceof Integer) {
                    final int rightNodeValue_ = (int) rightNodeValue;
                    if (shiftNodeValue instanceof Integer) {
                        final int shiftNodeValue_ = (int) shiftNodeValue;
                        // Stores 0b10 before computing, so a later call sees the path as active
                        // even if this doFshl call throws.
                        this.state = state | 0b10 /* add-active doFshl(int, int, int) */;
                        return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
                    }
                }
            }
            // Any non-Integer operand, such as a Long from a child, ends here with the three
            // children and values attached.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode, this.shiftNode}, leftNodeValue, rightNodeValue, shiftNodeValue);
        }

        @Override
        public NodeCost getCost() {
            final int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doFshl(int, int, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(final TruffleLanguage<?> language, final RootNode root) {
            // Assertion-only lock check for adoptable nodes, as in the other widths.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            // A second preparation returns here and changes nothing.
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            // From state 0 this gives 0b11; compiled code can then use the int fast path
            // immediately.
            this.state = state |= 0b11 /* add-active doFshl(int, int, int), AOT-prepared */;
        }

        private void resetAOT() {
            // Guarded on bit 0b01 so that an execution-set 0b10 is not wiped.
            final int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            this.state = 0;
        }

        /**
         * Factory for the int Fshl node, returned as the superclass type.
         */
        public static LLVMFunnelShiftNode.Fshl_I32 create(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            return new Fshl_I32NodeGen(left, right, shift);
        }

    }

    /**
     * Node for long operands; slow-path values are boxed as Long, and the type checks require Long
     * for all three.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshl_I64.class)
    public static final class Fshl_I64NodeGen extends LLVMFunnelShiftNode.Fshl_I64 implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode leftNode;
        @Node.Child private LLVMExpressionNode rightNode;
        @Node.Child private LLVMExpressionNode shiftNode;

        /**
         * Same layout as the other nodes: 0b01 for prepared and 0b10 for doFshl(long, long, long)
         * active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private Fshl_I64NodeGen(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            this.leftNode = left;
            this.rightNode = right;
            this.shiftNode = shift;
        }

        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            int stateValue = this.state;
            long leftNodeValue_;
            try {
                // executeI64 returns a primitive long, or throws UnexpectedResultException with
                // the value the child produced instead.
                leftNodeValue_ = this.leftNode.executeI64(frameValue);
            } catch (final UnexpectedResultException ex) {
                // Both later children are evaluated generically so the slow path still sees all
                // three operands.
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            long rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI64(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            long shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI64(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            // Only interpreter execution clears a prepared state; compiled code goes to the bit
            // 0b10 check.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doFshl(long, long, long) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            // State 0 path: compiled code is discarded before the field write, and the
            // specialization happens in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        @Override
        public long executeI64(final VirtualFrame frameValue) {
            int stateValue = this.state;
            long leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode.executeI64(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            long rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI64(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            long shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI64(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doFshl(long, long, long) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        /**
         * Slow path for longs; it returns the primitive result for executeI64, and executeGeneric
         * boxes that result.
         */
        private long executeAndSpecialize(final Object leftNodeValue, final Object rightNodeValue, final Object shiftNodeValue) {
            if ((this.state & 0b1) != 0 /* is-active */) {
                this.resetAOT();
            }
            final int state = this.state;
            // An Integer from a child fails this check even though it would fit in a long, because
            // only exact Long boxes are accepted.
            if (leftNodeValue instanceof Long) {
                final long leftNodeValue_ = (long) leftNodeValue;
                if (rightNodeValue instanceof Long) {
                    final long rightNodeValue_ = (long) rightNodeValue;
                    if (shiftNodeValue instanceof Long) {
                        final long shiftNodeValue_ = (long) shiftNodeValue;
                        // After this update the state is 0b10, whatever it held before, since
                        // resetAOT has cleared bit 0b01.
                        this.state = state | 0b10 /* add-active doFshl(long, long, long) */;
                        return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
                    }
                }
            }
            // Thrown with the raw values, so any operand that was not a Long is visible to whoever
            // handles the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode, this.shiftNode}, leftNodeValue, rightNodeValue, shiftNodeValue);
        }

        @Override
        public NodeCost getCost() {
            final int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doFshl(long, long, long) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(final TruffleLanguage<?> language, final RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            // Repeated preparation is a no-op while bit 0b01 remains set.
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            // Sets both bits in one write; the local copy is also updated but not read again.
            this.state = state |= 0b11 /* add-active doFshl(long, long, long), AOT-prepared */;
        }

        private void resetAOT() {
            // Does nothing for an unprepared word, so calling it from executeAndSpecialize is
            // limited to prepared states.
            final int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            this.state = 0;
        }

        /**
         * Factory for the long Fshl node, returned as the superclass type.
         */
        public static LLVMFunnelShiftNode.Fshl_I64 create(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            return new Fshl_I64NodeGen(left, right, shift);
        }

    }

    /**
     * Byte node of the Fshr family: it takes the same three-child, two-bit path as the Fshl byte
     * node and passes its operands to the doFshl inherited from Fshr_I8.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshr_I8.class)
    public static final class Fshr_I8NodeGen extends LLVMFunnelShiftNode.Fshr_I8 implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode leftNode;
        @Node.Child private LLVMExpressionNode rightNode;
        @Node.Child private LLVMExpressionNode shiftNode;

        /**
         * Bit 0b01 means prepared and bit 0b10 means the byte path is active; getCost,
         * prepareForAOT and resetAOT read or write only these two bits.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private Fshr_I8NodeGen(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            this.leftNode = left;
            this.rightNode = right;
            this.shiftNode = shift;
        }

        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            // The snapshot taken on entry decides between the AOT check, the fast path and
            // specialization.
            int stateValue = this.state;
            byte leftNodeValue_;
            try {
                // A non-byte left value is caught here, and right and shift are then read
                // generically.
                leftNodeValue_ = this.leftNode.executeI8(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI8(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            byte shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI8(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            // In the interpreter a prepared state is exchanged for 0b10 through
            // executeAndSpecialize before the fast path is used.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            // Three bytes and bit 0b10 set: the inherited doFshl computes the result directly.
            if ((stateValue & 0b10) != 0 /* is-active doFshl(byte, byte, byte) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            // State 0: compiled code is invalidated and execution continues in the interpreter,
            // where the state becomes 0b10.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        @Override
        public byte executeI8(final VirtualFrame frameValue) {
            int stateValue = this.state;
            byte leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode.executeI8(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI8(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            byte shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI8(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doFshl(byte, byte, byte) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        /**
         * Accepts only three Byte values; it resets a prepared state, records 0b10 and computes
         * the result.
         */
        private byte executeAndSpecialize(final Object leftNodeValue, final Object rightNodeValue, final Object shiftNodeValue) {
            if ((this.state & 0b1) != 0 /* is-active */) {
                this.resetAOT();
            }
            final int state = this.state;
            // The check order left, right, shift matches the order in which the children were
            // evaluated.
            if (leftNodeValue instanceof Byte) {
                final byte leftNodeValue_ = (byte) leftNodeValue;
                if (rightNodeValue instanceof Byte) {
                    final byte rightNodeValue_ = (byte) rightNodeValue;
                    if (shiftNodeValue instanceof Byte) {
                        final byte shiftNodeValue_ = (byte) shiftNodeValue;
                        // Recorded before the computation, as in the other nodes.
                        this.state = state | 0b10 /* add-active doFshl(byte, byte, byte) */;
                        return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
                    }
                }
            }
            // A value of another width reaches this throw with the state left unspecialized.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode, this.shiftNode}, leftNodeValue, rightNodeValue, shiftNodeValue);
        }

        @Override
        public NodeCost getCost() {
            final int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doFshl(byte, byte, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(final TruffleLanguage<?> language, final RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            // Skips work when already prepared, which keeps the word at 0b11.
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            // Ahead-of-time marking: the byte path is treated as active before any value has been
            // seen.
            this.state = state |= 0b11 /* add-active doFshl(byte, byte, byte), AOT-prepared */;
        }

        private void resetAOT() {
            final int state = this.state;
            // Leaves a 0b10 state alone; only a state with bit 0b01 is zeroed.
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            this.state = 0;
        }

        /**
         * Factory for the byte Fshr node, returned as the superclass type.
         */
        public static LLVMFunnelShiftNode.Fshr_I8 create(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            return new Fshr_I8NodeGen(left, right, shift);
        }

    }

    /**
     * Short node of the Fshr family; the control flow matches Fshr_I8NodeGen with Short in place
     * of Byte.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshr_I16.class)
    public static final class Fshr_I16NodeGen extends LLVMFunnelShiftNode.Fshr_I16 implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode leftNode;
        @Node.Child private LLVMExpressionNode rightNode;
        @Node.Child private LLVMExpressionNode shiftNode;

        /**
         * Two bits are used: 0b01 for prepared and 0b10 for the short path active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private Fshr_I16NodeGen(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            this.leftNode = left;
            this.rightNode = right;
            this.shiftNode = shift;
        }

        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            int stateValue = this.state;
            short leftNodeValue_;
            try {
                // The typed request fails over to the slow path through UnexpectedResultException
                // when left is not a short.
                leftNodeValue_ = this.leftNode.executeI16(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            short rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI16(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            short shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI16(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            // In the interpreter, state 0b11 goes through executeAndSpecialize and ends as 0b10.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doFshl(short, short, short) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            // Unspecialized path: invalidation comes before the state write inside
            // executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        @Override
        public short executeI16(final VirtualFrame frameValue) {
            int stateValue = this.state;
            short leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode.executeI16(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            short rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI16(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            short shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI16(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doFshl(short, short, short) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        /**
         * Requires Short for all three values; on success it records 0b10 and returns doFshl's
         * short result.
         */
        private short executeAndSpecialize(final Object leftNodeValue, final Object rightNodeValue, final Object shiftNodeValue) {
            // Clears prepared bits first; if the type checks then fail, the state stays 0.
            if ((this.state & 0b1) != 0 /* is-active */) {
                this.resetAOT();
            }
            final int state = this.state;
            if (leftNodeValue instanceof Short) {
                final short leftNodeValue_ = (short) leftNodeValue;
                if (rightNodeValue instanceof Short) {
                    final short rightNodeValue_ = (short) rightNodeValue;
                    if (shiftNodeValue instanceof Short) {
                        final short shiftNodeValue_ = (short) shiftNodeValue;
                        // The OR keeps any other bits, but only bit 0b10 can remain set at this
                        // point.
                        this.state = state | 0b10 /* add-active doFshl(short, short, short) */;
                        return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
                    }
                }
            }
            // Reached when any operand is not a Short, with the offending values attached.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode, this.shiftNode}, leftNodeValue, rightNodeValue, shiftNodeValue);
        }

        @Override
        public NodeCost getCost() {
            final int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doFshl(short, short, short) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(final TruffleLanguage<?> language, final RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            // Already prepared, so the word is left as it is.
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            // Sets the prepared and active bits together: 0 becomes 0b11.
            this.state = state |= 0b11 /* add-active doFshl(short, short, short), AOT-prepared */;
        }

        private void resetAOT() {
            final int state = this.state;
            // Only a prepared state is zeroed here.
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            this.state = 0;
        }

        /**
         * Factory for the short Fshr node, returned as the superclass type.
         */
        public static LLVMFunnelShiftNode.Fshr_I16 create(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            return new Fshr_I16NodeGen(left, right, shift);
        }

    }

    /**
     * Int node of the Fshr family; operands are read with executeI32 and boxed as Integer on the
     * slow path.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshr_I32.class)
    public static final class Fshr_I32NodeGen extends LLVMFunnelShiftNode.Fshr_I32 implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode leftNode;
        @Node.Child private LLVMExpressionNode rightNode;
        @Node.Child private LLVMExpressionNode shiftNode;

        /**
         * Bit 0b01 marks preparation and bit 0b10 marks the int path active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private Fshr_I32NodeGen(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            this.leftNode = left;
            this.rightNode = right;
            this.shiftNode = shift;
        }

        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            int stateValue = this.state;
            int leftNodeValue_;
            try {
                // If left is not an int, right and shift are evaluated generically and everything
                // goes to executeAndSpecialize.
                leftNodeValue_ = this.leftNode.executeI32(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            int rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI32(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            int shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI32(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            // Prepared state in the interpreter: respecialize so that 0b11 becomes 0b10.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            // With bit 0b10 set, three ints go straight to doFshl.
            if ((stateValue & 0b10) != 0 /* is-active doFshl(int, int, int) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            // Invalidation precedes the first specialization from state 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        @Override
        public int executeI32(final VirtualFrame frameValue) {
            int stateValue = this.state;
            int leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode.executeI32(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            int rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI32(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            int shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI32(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doFshl(int, int, int) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        /**
         * Checks for three Integer values and records 0b10; otherwise it throws with the values
         * attached.
         */
        private int executeAndSpecialize(final Object leftNodeValue, final Object rightNodeValue, final Object shiftNodeValue) {
            // A prepared state is cleared before the checks, as in the other nodes.
            if ((this.state & 0b1) != 0 /* is-active */) {
                this.resetAOT();
            }
            final int state = this.state;
            if (leftNodeValue instanceof Integer) {
                final int leftNodeValue_ = (int) leftNodeValue;
                if (rightNodeValue instanceof Integer) {
                    final int rightNodeValue_ = (int) rightNodeValue;
                    if (shiftNodeValue instanceof Integer) {
                        final int shiftNodeValue_ = (int) shiftNodeValue;
                        // After this write the state is 0b10.
                        this.state = state | 0b10 /* add-active doFshl(int, int, int) */;
                        return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
                    }
                }
            }
            // For example, a Long shift value lands here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode, this.shiftNode}, leftNodeValue, rightNodeValue, shiftNodeValue);
        }

        @Override
        public NodeCost getCost() {
            final int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doFshl(int, int, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(final TruffleLanguage<?> language, final RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            // Repeated calls return here without changing the state.
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            // Marks the int path active ahead of any execution.
            this.state = state |= 0b11 /* add-active doFshl(int, int, int), AOT-prepared */;
        }

        private void resetAOT() {
            final int state = this.state;
            // A state without bit 0b01 is left intact.
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            this.state = 0;
        }

        /**
         * Factory for the int Fshr node, returned as the superclass type.
         */
        public static LLVMFunnelShiftNode.Fshr_I32 create(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            return new Fshr_I32NodeGen(left, right, shift);
        }

    }

    /**
     * Long node of the Fshr family; the last width, with the same state bits and control flow as
     * the others.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshr_I64.class)
    public static final class Fshr_I64NodeGen extends LLVMFunnelShiftNode.Fshr_I64 implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode leftNode;
        @Node.Child private LLVMExpressionNode rightNode;
        @Node.Child private LLVMExpressionNode shiftNode;

        /**
         * Bit 0b01 marks preparation and bit 0b10 marks the long path active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private Fshr_I64NodeGen(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            this.leftNode = left;
            this.rightNode = right;
            this.shiftNode = shift;
        }

        @Override
        public Object executeGeneric(final VirtualFrame frameValue) {
            int stateValue = this.state;
            long leftNodeValue_;
            try {
                // executeI64 avoids boxing; on a mismatch the handler evaluates the other two
                // children generically.
                leftNodeValue_ = this.leftNode.executeI64(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            long rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI64(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            long shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI64(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            // In the interpreter a prepared node respecializes once, moving from 0b11 to 0b10.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            // Fast path for three longs once bit 0b10 is set.
            if ((stateValue & 0b10) != 0 /* is-active doFshl(long, long, long) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            // From state 0: invalidate first, then specialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        @Override
        public long executeI64(final VirtualFrame frameValue) {
            int stateValue = this.state;
            long leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode.executeI64(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object rightNodeValue = this.rightNode.executeGeneric(frameValue);
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue, shiftNodeValue);
            }
            long rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode.executeI64(frameValue);
            } catch (final UnexpectedResultException ex) {
                final Object shiftNodeValue = this.shiftNode.executeGeneric(frameValue);
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult(), shiftNodeValue);
            }
            long shiftNodeValue_;
            try {
                shiftNodeValue_ = this.shiftNode.executeI64(frameValue);
            } catch (final UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            if ((stateValue & 0b10) != 0 /* is-active doFshl(long, long, long) */) {
                return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
        }

        /**
         * Accepts only Long values for all three operands; it records 0b10 before computing.
         */
        private long executeAndSpecialize(final Object leftNodeValue, final Object rightNodeValue, final Object shiftNodeValue) {
            // Prepared bits are dropped so that a failed check leaves state 0.
            if ((this.state & 0b1) != 0 /* is-active */) {
                this.resetAOT();
            }
            final int state = this.state;
            if (leftNodeValue instanceof Long) {
                final long leftNodeValue_ = (long) leftNodeValue;
                if (rightNodeValue instanceof Long) {
                    final long rightNodeValue_ = (long) rightNodeValue;
                    if (shiftNodeValue instanceof Long) {
                        final long shiftNodeValue_ = (long) shiftNodeValue;
                        // The state becomes 0b10 here, enabling the fast path on later calls.
                        this.state = state | 0b10 /* add-active doFshl(long, long, long) */;
                        return doFshl(leftNodeValue_, rightNodeValue_, shiftNodeValue_);
                    }
                }
            }
            // Any non-Long operand, including a narrower boxed integer, is reported here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode, this.shiftNode}, leftNodeValue, rightNodeValue, shiftNodeValue);
        }

        @Override
        public NodeCost getCost() {
            final int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doFshl(long, long, long) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(final TruffleLanguage<?> language, final RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            // No change if the node is already prepared.
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            // Both bits are set in one write, so compiled code can use the long fast path
            // immediately.
            this.state = state |= 0b11 /* add-active doFshl(long, long, long), AOT-prepared */;
        }

        private void resetAOT() {
            final int state = this.state;
            // Leaves an execution-specialized 0b10 untouched.
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            this.state = 0;
        }

        /**
         * Factory for the long Fshr node, returned as the superclass type.
         */
        public static LLVMFunnelShiftNode.Fshr_I64 create(final LLVMExpressionNode left, final LLVMExpressionNode right, final LLVMExpressionNode shift) {
            return new Fshr_I64NodeGen(left, right, shift);
        }

    }

}

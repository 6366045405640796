/*
 * Holds specializing node classes, one for each nested node type of NoTypeSystemTest, and each is
 * built only through its static create method. Each class keeps its choice of specialization in
 * one int field, state_: bit 0 is set at construction and cleared by the first specialization, and
 * each higher bit marks one specialization as active. An execute method first tries the active
 * specializations whose type checks match the argument. On a miss it deoptimizes and calls
 * executeAndSpecialize, which takes the lock from getLock, picks the first matching
 * specialization, records its bit, releases the lock and then runs it. getCost reads the same
 * bits, and the two ErrorImpossibleTypes classes hold no state and only throw.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.NoTypeSystemTest.ErrorImpossibleTypes1;
import com.oracle.truffle.api.dsl.test.NoTypeSystemTest.ErrorImpossibleTypes2;
import com.oracle.truffle.api.dsl.test.NoTypeSystemTest.JustFrameTestNode;
import com.oracle.truffle.api.dsl.test.NoTypeSystemTest.NoParameterTestNode;
import com.oracle.truffle.api.dsl.test.NoTypeSystemTest.ObjectInterfaceNode;
import com.oracle.truffle.api.dsl.test.NoTypeSystemTest.ObjectPrimitiveTestNode;
import com.oracle.truffle.api.dsl.test.NoTypeSystemTest.ObjectStringTestNode;
import com.oracle.truffle.api.dsl.test.NoTypeSystemTest.PrimitiveTestNode;
import com.oracle.truffle.api.dsl.test.NoTypeSystemTest.TypesNotInTypeSystemTest;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.concurrent.locks.Lock;

/**
 * Has no members of its own; the nested classes are package-private, so code outside the package
 * can only get instances through each nested class's public create method.
 */
@GeneratedBy(NoTypeSystemTest.class)
public final class NoTypeSystemTestFactory {

    /**
     * Has one specialization, s1, which takes no arguments. No code path clears bit 1 once it is
     * set, so after the first call every execute goes straight to s1.
     */
    @GeneratedBy(NoTypeSystemTest.NoParameterTestNode.class)
    static final class NoParameterTestNodeGen extends NoParameterTestNode {

        /**
         * Starts at 1: bit 0 marks the node as never specialized, and getCost masks it out, so 1
         * reads as UNINITIALIZED. Every caller of executeAndSpecialize first calls
         * transferToInterpreterAndInvalidate, so compiled code that treated the old value as
         * constant is discarded before the field changes.
         */
        @CompilationFinal private int state_ = 1;

        /**
         * Private, so create is the one way to build the node; the field initializer already sets
         * the starting state.
         */
        private NoParameterTestNodeGen() {
        }

        @Override
        void execute() {
            // Reads state_ once into a local so the test below works on one consistent value.
            int state = state_;
            if ((state & 0b10) != 0 /* is-active s1 */) {
                s1();
                return;
            }
            // Reached only before the first specialization: it drops any compiled code for this
            // node and continues in the interpreter, where state_ may be changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize();
            return;
        }

        /**
         * Records the s1 bit and runs s1. s1 has no guard, so a specialization is always found and
         * there is no throw path, unlike the classes that take an Object.
         */
        private void executeAndSpecialize() {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                // Clearing bit 0 turns off the never-specialized marker: from state 1, oldState is
                // 0 and the new state is 0b10.
                int oldState = state & ~0b1;
                state = oldState | 0b10;
                state_ = state;
                // The lock is released before s1 runs, so s1 never runs while it is held; hasLock
                // is cleared right after so the finally block does not unlock a second time.
                lock.unlock();
                hasLock = false;
                s1();
                return;
            } finally {
                // Unlocks only when the try block was left before its own unlock, as when an
                // exception is thrown first.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Masking bit 0 turns the initial 1 into 0, which means UNINITIALIZED; any other value
            // means s1 is set, and s1 is the only specialization here, so the answer is
            // MONOMORPHIC.
            int state = state_ & ~0b1;
            if (state == 0) return NodeCost.UNINITIALIZED;
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Each call returns a new node with its own state_.
         */
        public static NoParameterTestNode create() {
            return new NoParameterTestNodeGen();
        }

    }

    /**
     * Uses the same single-specialization scheme as NoParameterTestNodeGen, except that the frame
     * is passed unchanged to s1 on both the fast path and the slow path.
     */
    @GeneratedBy(NoTypeSystemTest.JustFrameTestNode.class)
    static final class JustFrameTestNodeGen extends JustFrameTestNode {

        @CompilationFinal private int state_ = 1;

        private JustFrameTestNodeGen() {
        }

        @Override
        void execute(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b10) != 0 /* is-active s1 */) {
                s1(frameValue);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue);
            return;
        }

        private void executeAndSpecialize(VirtualFrame frameValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int oldState = state & ~0b1;
                state = oldState | 0b10;
                state_ = state;
                lock.unlock();
                hasLock = false;
                s1(frameValue);
                return;
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0) return NodeCost.UNINITIALIZED;
            return NodeCost.MONOMORPHIC;
        }

        public static JustFrameTestNode create() {
            return new JustFrameTestNodeGen();
        }

    }

    /**
     * Has one specialization over a primitive int. No type check is needed, so the first call
     * always specializes, and test's result is returned from either path.
     */
    @GeneratedBy(NoTypeSystemTest.PrimitiveTestNode.class)
    static final class PrimitiveTestNodeGen extends PrimitiveTestNode {

        @CompilationFinal private int state_ = 1;

        private PrimitiveTestNodeGen() {
        }

        @Override
        int execute(int arg0Value) {
            int state = state_;
            if ((state & 0b10) != 0 /* is-active test(int) */) {
                return test(arg0Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private int executeAndSpecialize(int arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int oldState = state & ~0b1;
                state = oldState | 0b10;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return test(arg0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0) return NodeCost.UNINITIALIZED;
            return NodeCost.MONOMORPHIC;
        }

        public static PrimitiveTestNode create() {
            return new PrimitiveTestNodeGen();
        }

    }

    /**
     * Accepts any Object but has one specialization, for CharSequence values.
     */
    @GeneratedBy(NoTypeSystemTest.ObjectInterfaceNode.class)
    static final class ObjectInterfaceNodeGen extends ObjectInterfaceNode {

        @CompilationFinal private int state_ = 1;

        private ObjectInterfaceNodeGen() {
        }

        @Override
        CharSequence execute(Object arg0Value) {
            int state = state_;
            // Both the bit and the instanceof test must pass; a null argument fails instanceof, so
            // it always takes the slow path.
            if ((state & 0b10) != 0 /* is-active s1(CharSequence) */ && (arg0Value instanceof CharSequence)) {
                CharSequence arg0Value_ = (CharSequence) arg0Value;
                return s1(arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private CharSequence executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int oldState = state & ~0b1;
                // Checked while the lock is held. A value that is not a CharSequence, null
                // included, throws UnsupportedSpecializationException with state_ unchanged, and
                // the finally block releases the lock. The Node array has one null entry beside
                // the single value passed.
                if (!(arg0Value instanceof CharSequence)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
                }
                CharSequence arg0Value_ = (CharSequence) arg0Value;
                state = oldState | 0b10;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return s1(arg0Value_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0) return NodeCost.UNINITIALIZED;
            return NodeCost.MONOMORPHIC;
        }

        public static ObjectInterfaceNode create() {
            return new ObjectInterfaceNodeGen();
        }

    }

    /**
     * Same pattern as ObjectInterfaceNodeGen, with Integer as the accepted type. An Integer 5 is
     * unboxed and reaches s1 as the primitive 5, while a Long or Short is rejected because only
     * Integer passes instanceof.
     */
    @GeneratedBy(NoTypeSystemTest.ObjectPrimitiveTestNode.class)
    static final class ObjectPrimitiveTestNodeGen extends ObjectPrimitiveTestNode {

        @CompilationFinal private int state_ = 1;

        private ObjectPrimitiveTestNodeGen() {
        }

        @Override
        int execute(Object arg0Value) {
            int state = state_;
            if ((state & 0b10) != 0 /* is-active s1(int) */ && (arg0Value instanceof Integer)) {
                int arg0Value_ = (int) (Integer) arg0Value;
                return s1(arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private int executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int oldState = state & ~0b1;
                if (!(arg0Value instanceof Integer)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
                }
                int arg0Value_ = (int) (Integer) arg0Value;
                state = oldState | 0b10;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return s1(arg0Value_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0) return NodeCost.UNINITIALIZED;
            return NodeCost.MONOMORPHIC;
        }

        public static ObjectPrimitiveTestNode create() {
            return new ObjectPrimitiveTestNodeGen();
        }

    }

    /**
     * Same pattern again, with String as the only accepted type; other CharSequence values such as
     * a StringBuilder are rejected and throw.
     */
    @GeneratedBy(NoTypeSystemTest.ObjectStringTestNode.class)
    static final class ObjectStringTestNodeGen extends ObjectStringTestNode {

        @CompilationFinal private int state_ = 1;

        private ObjectStringTestNodeGen() {
        }

        @Override
        String execute(Object arg0Value) {
            int state = state_;
            if ((state & 0b10) != 0 /* is-active s1(String) */ && (arg0Value instanceof String)) {
                String arg0Value_ = (String) arg0Value;
                return s1(arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private String executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int oldState = state & ~0b1;
                if (!(arg0Value instanceof String)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
                }
                String arg0Value_ = (String) arg0Value;
                state = oldState | 0b10;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return s1(arg0Value_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0) return NodeCost.UNINITIALIZED;
            return NodeCost.MONOMORPHIC;
        }

        public static ObjectStringTestNode create() {
            return new ObjectStringTestNodeGen();
        }

    }

    /**
     * Has five specializations that share state_, one bit each: bit 1 for s1(int), bit 2 for
     * s2(double), bit 3 for s3(String), bit 4 for s4(int[]) and bit 5 for s5(char). Bits only
     * accumulate, so once several types have been seen, all of their guards stay live.
     */
    @GeneratedBy(NoTypeSystemTest.TypesNotInTypeSystemTest.class)
    static final class TypesNotInTypeSystemTestNodeGen extends TypesNotInTypeSystemTest {

        @CompilationFinal private int state_ = 1;

        private TypesNotInTypeSystemTestNodeGen() {
        }

        @Override
        Object execute(Object arg0Value) {
            int state = state_;
            // Mask 0b11110 covers s1 to s4 only. execute reaches s5 only through
            // executeAndSpecialize, which runs s5 and returns null.
            if ((state & 0b11110) != 0 /* is-active s1(int),s2(double),s3(String),s4(int[]) */) {
                if ((state & 0b10) != 0 /* is-active s1(int) */ && (arg0Value instanceof Integer)) {
                    int arg0Value_ = (int) (Integer) arg0Value;
                    return s1(arg0Value_);
                }
                if ((state & 0b100) != 0 /* is-active s2(double) */ && (arg0Value instanceof Double)) {
                    double arg0Value_ = (double) (Double) arg0Value;
                    return s2(arg0Value_);
                }
                if ((state & 0b1000) != 0 /* is-active s3(String) */ && (arg0Value instanceof String)) {
                    String arg0Value_ = (String) arg0Value;
                    return s3(arg0Value_);
                }
                if ((state & 0b10000) != 0 /* is-active s4(int[]) */ && (arg0Value instanceof int[])) {
                    int[] arg0Value_ = (int[]) (int[]) arg0Value;
                    return s4(arg0Value_);
                }
            }
            // Falls through when no active guard matched: in the initial state, for a type not
            // seen yet, or when s5 is the only active specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        @Override
        String executeString(Object arg0Value) throws UnexpectedResultException {
            // On a miss, the generic slow path may choose any specialization, so its result goes
            // through expectString. That throws UnexpectedResultException carrying the actual
            // value when the result is not a String.
            int state = state_;
            if ((state & 0b1000) != 0 /* is-active s3(String) */ && (arg0Value instanceof String)) {
                String arg0Value_ = (String) arg0Value;
                return s3(arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectString(executeAndSpecialize(arg0Value));
        }

        @Override
        String executeString(String arg0Value) throws UnexpectedResultException {
            int state = state_;
            // The parameter type already ensures a String, so only the bit is tested. A null
            // String still reaches s3 on the fast path, but on the slow path null matches no
            // instanceof and throws UnsupportedSpecializationException.
            if ((state & 0b1000) != 0 /* is-active s3(String) */) {
                return s3(arg0Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectString(executeAndSpecialize(arg0Value));
        }

        @Override
        double executeDouble(Object arg0Value) throws UnexpectedResultException {
            int state = state_;
            if ((state & 0b100) != 0 /* is-active s2(double) */ && (arg0Value instanceof Double)) {
                double arg0Value_ = (double) (Double) arg0Value;
                return s2(arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectDouble(executeAndSpecialize(arg0Value));
        }

        @Override
        double executeDouble(double arg0Value) throws UnexpectedResultException {
            int state = state_;
            // The double is boxed to Double for the slow path. There it fails the Integer test and
            // matches the Double test, so s2 is chosen and expectDouble checks its result.
            if ((state & 0b100) != 0 /* is-active s2(double) */) {
                return s2(arg0Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectDouble(executeAndSpecialize(arg0Value));
        }

        @Override
        int executeInt(Object arg0Value) throws UnexpectedResultException {
            int state = state_;
            if ((state & 0b10) != 0 /* is-active s1(int) */ && (arg0Value instanceof Integer)) {
                int arg0Value_ = (int) (Integer) arg0Value;
                return s1(arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectInteger(executeAndSpecialize(arg0Value));
        }

        @Override
        int executeInt(int arg0Value) throws UnexpectedResultException {
            int state = state_;
            // The int is boxed to Integer for the slow path, which then picks s1 first;
            // expectInteger throws UnexpectedResultException if s1's result is not an Integer.
            if ((state & 0b10) != 0 /* is-active s1(int) */) {
                return s1(arg0Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectInteger(executeAndSpecialize(arg0Value));
        }

        @Override
        int[] executeIntArray(Object arg0Value) throws UnexpectedResultException {
            int state = state_;
            if ((state & 0b10000) != 0 /* is-active s4(int[]) */ && (arg0Value instanceof int[])) {
                int[] arg0Value_ = (int[]) (int[]) arg0Value;
                return s4(arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectIntArray(executeAndSpecialize(arg0Value));
        }

        @Override
        int[] executeIntArray(int[] arg0Value) throws UnexpectedResultException {
            int state = state_;
            // A null array passes the bit test and reaches s4 here, but on the slow path null
            // fails instanceof int[], and the call throws UnsupportedSpecializationException.
            if ((state & 0b10000) != 0 /* is-active s4(int[]) */) {
                return s4(arg0Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return expectIntArray(executeAndSpecialize(arg0Value));
        }

        /**
         * Runs the node for its effects and drops any result. When s1 alone or s2 alone is active,
         * it reuses executeInt or executeDouble; otherwise, with any of s1 to s4 active, it uses
         * execute.
         */
        @Override
        void executeVoid(Object arg0Value) {
            int state = state_;
            try {
                // Mask 0b111101 keeps every bit except s1's, bit 0 included, so the test holds
                // only when state_ is exactly 0b10; the initial value 1 fails it.
                if ((state & 0b111101) == 0b0 /* only-active s1(int) */) {
                    executeInt(arg0Value);
                    return;
                }
                if ((state & 0b111011) == 0b0 /* only-active s2(double) */) {
                    executeDouble(arg0Value);
                    return;
                }
                if ((state & 0b11110) != 0 /* is-active s1(int),s2(double),s3(String),s4(int[]) */) {
                    execute(arg0Value);
                    return;
                }
            } catch (UnexpectedResultException ex) {
                // The exception only reports a result of an unexpected type, and the result is
                // ignored here. Example: with state 0b10 and a Character argument, executeInt
                // falls to the slow path, which activates s5 and returns null; expectInteger(null)
                // then throws, and the call ends here.
                return;
            }
            // Reached only when none of s1 to s4 is active, because each of the three branches
            // above returns whenever one of them is set.
            if ((state & 0b100000) != 0 /* is-active s5(char) */ && (arg0Value instanceof Character)) {
                char arg0Value_ = (char) (Character) arg0Value;
                s5(arg0Value_);
                return;
            }
            // For the initial state or an unseen type, it specializes and discards the value
            // executeAndSpecialize returns.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0Value);
            return;
        }

        @Override
        void executeChar(Object arg0Value) {
            int state = state_;
            try {
                if ((state & 0b111101) == 0b0 /* only-active s1(int) */) {
                    executeInt(arg0Value);
                    return;
                }
                if ((state & 0b111011) == 0b0 /* only-active s2(double) */) {
                    executeDouble(arg0Value);
                    return;
                }
                if ((state & 0b11110) != 0 /* is-active s1(int),s2(double),s3(String),s4(int[]) */) {
                    execute(arg0Value);
                    return;
                }
            } catch (UnexpectedResultException ex) {
                return;
            }
            if ((state & 0b100000) != 0 /* is-active s5(char) */ && (arg0Value instanceof Character)) {
                char arg0Value_ = (char) (Character) arg0Value;
                s5(arg0Value_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0Value);
            return;
        }

        @Override
        void executeChar(char arg0Value) {
            int state = state_;
            // The char is boxed to Character on the slow path, so it selects s5 after the four
            // earlier instanceof tests fail.
            if ((state & 0b100000) != 0 /* is-active s5(char) */) {
                s5(arg0Value);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0Value);
            return;
        }

        /**
         * Tests the types in the order Integer, Double, String, int[], Character, and activates
         * the first match by OR-ing its bit into oldState, so earlier bits are kept. Example: from
         * 0b10 with a Double, the new state is 0b110. For s5 it returns null, since s5 gives no
         * value.
         */
        private Object executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int oldState = state & ~0b1;
                if (arg0Value instanceof Integer) {
                    int arg0Value_ = (int) (Integer) arg0Value;
                    state = oldState | 0b10;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return s1(arg0Value_);
                }
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double) (Double) arg0Value;
                    state = oldState | 0b100;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return s2(arg0Value_);
                }
                if (arg0Value instanceof String) {
                    String arg0Value_ = (String) arg0Value;
                    state = oldState | 0b1000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return s3(arg0Value_);
                }
                if (arg0Value instanceof int[]) {
                    int[] arg0Value_ = (int[]) (int[]) arg0Value;
                    state = oldState | 0b10000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return s4(arg0Value_);
                }
                if (arg0Value instanceof Character) {
                    char arg0Value_ = (char) (Character) arg0Value;
                    state = oldState | 0b100000;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    s5(arg0Value_);
                    return null;
                }
                // No type matched, which includes null: state_ stays unchanged, and the finally
                // block releases the lock.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_ & ~0b1;
            if (state == 0) return NodeCost.UNINITIALIZED;
            // Tests for exactly one set bit among bits 1 to 5, using x & (x - 1), which clears the
            // lowest set bit. Example: 0b1000 & 0b0111 is 0, so MONOMORPHIC; 0b110 & 0b101 is
            // 0b100, so POLYMORPHIC.
            if ((state & 0b111110 & (state & 0b111110) - 0b1) == 0 /* is-single-active s1(int),s2(double),s3(String),s4(int[]),s5(char) */) return NodeCost.MONOMORPHIC;
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Narrows a slow-path result to String or throws UnexpectedResultException holding the
         * value. This lets a typed caller report a wrong result type, such as the null that
         * follows s5.
         */
        private static String expectString(Object value) throws UnexpectedResultException {
            if (value instanceof String) {
                return (String) value;
            }
            throw new UnexpectedResultException(value);
        }

        /**
         * Same check for Double; the cast unboxes the Double to a primitive double.
         */
        private static double expectDouble(Object value) throws UnexpectedResultException {
            if (value instanceof Double) {
                return (double) value;
            }
            throw new UnexpectedResultException(value);
        }

        /**
         * Same check for Integer; a null or a Double result throws instead of being converted.
         */
        private static int expectInteger(Object value) throws UnexpectedResultException {
            if (value instanceof Integer) {
                return (int) value;
            }
            throw new UnexpectedResultException(value);
        }

        /**
         * Same check for int[]; a null result fails instanceof and throws.
         */
        private static int[] expectIntArray(Object value) throws UnexpectedResultException {
            if (value instanceof int[]) {
                return (int[]) value;
            }
            throw new UnexpectedResultException(value);
        }

        /**
         * Each call returns a new node whose state_ starts at 1.
         */
        public static TypesNotInTypeSystemTest create() {
            return new TypesNotInTypeSystemTestNodeGen();
        }

    }

    /**
     * Has no state and no specialization logic. Every call to execute throws a RuntimeException
     * whose message says a specialization's return type, Object, does not match the expected int,
     * so any use of this node fails.
     */
    @GeneratedBy(NoTypeSystemTest.ErrorImpossibleTypes1.class)
    static final class ErrorImpossibleTypes1NodeGen extends ErrorImpossibleTypes1 {

        private ErrorImpossibleTypes1NodeGen() {
        }

        @Override
        int execute(int primitive) {
            throw new RuntimeException(
                            "Truffle DSL compiler errors: [ERROR: The provided return type \"Object\" does not match expected return type \"int\".\nExpected signature: \n     " +
                                            "int s2(int arg0)]");
        }

        public static ErrorImpossibleTypes1 create() {
            return new ErrorImpossibleTypes1NodeGen();
        }

    }

    /**
     * Like ErrorImpossibleTypes1NodeGen, execute always throws; here the message says a
     * specialization's parameter signature, Object, does not match the expected int s2(int arg0).
     */
    @GeneratedBy(NoTypeSystemTest.ErrorImpossibleTypes2.class)
    static final class ErrorImpossibleTypes2NodeGen extends ErrorImpossibleTypes2 {

        private ErrorImpossibleTypes2NodeGen() {
        }

        @Override
        int execute(int primitive) {
            throw new RuntimeException("Truffle DSL compiler errors: [ERROR: Method signature (Object) does not match to the expected signature: " +
                            "\n    int s2(int arg0)]");
        }

        /**
         * Building the node succeeds; only a call to execute fails.
         */
        public static ErrorImpossibleTypes2 create() {
            return new ErrorImpossibleTypes2NodeGen();
        }

    }

}

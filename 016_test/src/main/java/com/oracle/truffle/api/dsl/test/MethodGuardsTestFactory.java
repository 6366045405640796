/*
 * Supplies NodeFactory singletons and self-specializing node classes for the guard variants nested
 * in MethodGuardsTest, each node having one ValueNode operand. A factory checks createNode
 * arguments and hands the child to its private NodeGen subclass. Nodes with specializations keep a
 * CompilationFinal bit set in state_. Their execute method evaluates the child, tries each
 * recorded specialization in order and calls do1 or do2, and on a miss drops to the interpreter
 * and calls executeAndSpecialize. That slow path picks a specialization under the node lock,
 * records its bit, unlocks and runs it, or throws UnsupportedSpecializationException, and getCost
 * reads the same bits.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.ErrorGuardNotTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.ErrorIncompatibleReturnTypeTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardCompareWithFieldTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardComplexTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardEqualByteIntTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardEqualIntLongTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardEqualLongIntTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardEqualShortIntTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardEqualTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardFieldTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardGreaterEqualTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardGreaterTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardLessEqualTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardLessTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardMethodTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardMultipleAndMethodTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardMultipleOrMethodTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardNotTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardOrTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardStaticFieldTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardStaticFinalFieldCompareTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.GuardUnboundMethodTest;
import com.oracle.truffle.api.dsl.test.MethodGuardsTest.StaticGuardMethodTest;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Outer holder for the 23 nested factories; getFactories at the end returns one instance of each
 * in declaration order.
 */
@GeneratedBy(MethodGuardsTest.class)
public final class MethodGuardsTestFactory {

    /**
     * Factory for GuardEqualTest nodes: do1 serves an int operand equal to 1 and do2 serves the
     * remaining ints.
     */
    @GeneratedBy(MethodGuardsTest.GuardEqualTest.class)
    static final class GuardEqualTestFactory implements NodeFactory<GuardEqualTest> {

        /**
         * Private so that instances are obtained only through getInstance.
         */
        private GuardEqualTestFactory() {
        }

        @Override
        public Class<GuardEqualTest> getNodeClass() {
            return GuardEqualTest.class;
        }

        /**
         * Child types in execution order; this node evaluates a single ValueNode operand.
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        /**
         * The outer list holds one entry per create signature; the only signature here is
         * create(ValueNode).
         */
        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        /**
         * Accepts exactly one argument that is a ValueNode or null. createNode((Object) null)
         * builds a node with a null child, while createNode() or a String argument throws
         * IllegalArgumentException.
         */
        @Override
        public GuardEqualTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the factory on the first call and returns that same object on later calls.
         */
        static NodeFactory<GuardEqualTest> getInstance() {
            if (guardEqualTestFactoryInstance == null) {
                guardEqualTestFactoryInstance = new GuardEqualTestFactory();
            }
            return guardEqualTestFactoryInstance;
        }

        /**
         * Holds the shared factory; null until getInstance first runs.
         */
        private static GuardEqualTestFactory guardEqualTestFactoryInstance;

        /**
         * Static construction path that createNode delegates to after its argument checks.
         */
        public static GuardEqualTest create(ValueNode child0) {
            return new GuardEqualTestNodeGen(child0);
        }

        /**
         * Concrete node for GuardEqualTest; do1 and do2 are inherited, and this class adds
         * dispatch, specialization and cost reporting around them.
         */
        @GeneratedBy(MethodGuardsTest.GuardEqualTest.class)
        static final class GuardEqualTestNodeGen extends GuardEqualTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            /**
             * Stores only the child; state_ starts at 1 through its initializer, so the node
             * begins uninitialized.
             */
            private GuardEqualTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Fast path: evaluates the child as an int, then tries do1 and do2 in declaration
             * order, using only the bits already recorded.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so that every test in this call sees the same bits, even
                // if another thread specializes the node meanwhile.
                int state = state_;
                int child0Value_;

                try {
                    // Primitive read; a child whose result is not an int signals this with
                    // UnexpectedResultException, and getResult carries the value.
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // That value skips the guards and goes to specialization, where anything
                    // SimpleTypes.isInteger rejects ends in UnsupportedSpecializationException.
                    return executeAndSpecialize(ex.getResult());
                }
                // do1 needs both its bit and the value 1. With state 0x2 and value 7 this fails,
                // and because bit 2 is clear the call falls through to respecialize, which adds
                // do2 and gives 0x6.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */ && child0Value_ == 1) {
                    return do1(child0Value_);
                }
                // There is no value test here. Once bit 2 is set, every int that misses do1 lands
                // in do2, so a node first run with 5 (state 0x4) also sends a later 1 to do2 and
                // never adds do1.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                // state_ is about to change, so compiled code that treated it as a constant is
                // invalidated and execution continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The int is boxed to Integer to match the Object parameter.
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path: takes the node lock, checks the type of the value, chooses the first
             * specialization whose guard holds, records its bit and runs it after releasing the
             * lock.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                // True while this method owns the lock. The finally block unlocks only then, so
                // the lock is released exactly once whether the method returns or throws.
                boolean hasLock = true;
                lock.lock();
                try {
                    // Clears the uninitialized bit. From the initial 1 this gives 0, so the first
                    // write stores only the chosen specialization bit and marks the node
                    // initialized.
                    int state = state_ & ~1;
                    // Values that SimpleTypes.isInteger rejects are unsupported. state_ is not
                    // written, so a node whose only call threw still reports UNINITIALIZED.
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        // The exception names this node, its child and the offending value.
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    // Converted once and reused for both the guard and the call.
                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // Same guard as the fast path, so the chosen branch agrees with what execute
                    // will pick for this value next time.
                    if (child0Value_ == 1) {
                        // Updates the field and the local together: 0 becomes 0x2, or an existing
                        // 0x4 becomes 0x6 when do2 was recorded first.
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        // Unlocked before do1 runs, so the specialization body executes outside
                        // the lock; clearing hasLock keeps the finally block from unlocking a
                        // second time.
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // Reached for any integer other than 1: 0 becomes 0x4, or 0x2 becomes 0x6.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Classifies the node from the specialization bits alone.
             */
            @Override
            public NodeCost getCost() {
                // Drops the uninitialized bit before testing.
                int state = state_ & ~1;
                // Zero means no specialization was ever recorded, for example before the first
                // execute or when every attempt threw.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) clears the lowest set bit, so the result is zero when only one
                    // of bits 1-2 is set. 0x2 gives 0x2 & 0x1 = 0 (MONOMORPHIC), while 0x6 gives
                    // 0x6 & 0x5 = 0x4 (POLYMORPHIC).
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardEqualIntLongTest nodes, whose specializations take a long. The child value
     * may need an implicit long conversion from SimpleTypesGen, and do1 applies to 1L.
     */
    @GeneratedBy(MethodGuardsTest.GuardEqualIntLongTest.class)
    static final class GuardEqualIntLongTestFactory implements NodeFactory<GuardEqualIntLongTest> {

        private GuardEqualIntLongTestFactory() {
        }

        @Override
        public Class<GuardEqualIntLongTest> getNodeClass() {
            return GuardEqualIntLongTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        /**
         * Same argument rule as the other factories: one ValueNode or null, otherwise
         * IllegalArgumentException.
         */
        @Override
        public GuardEqualIntLongTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Lazily created shared factory instance.
         */
        static NodeFactory<GuardEqualIntLongTest> getInstance() {
            if (guardEqualIntLongTestFactoryInstance == null) {
                guardEqualIntLongTestFactoryInstance = new GuardEqualIntLongTestFactory();
            }
            return guardEqualIntLongTestFactoryInstance;
        }

        private static GuardEqualIntLongTestFactory guardEqualIntLongTestFactoryInstance;

        public static GuardEqualIntLongTest create(ValueNode child0) {
            return new GuardEqualIntLongTestNodeGen(child0);
        }

        /**
         * Node whose state also records which implicit long conversion the operand needed, so that
         * later calls can read the child the same way.
         */
        @GeneratedBy(MethodGuardsTest.GuardEqualIntLongTest.class)
        static final class GuardEqualIntLongTestNodeGen extends GuardEqualIntLongTest {

            /**
             * Operand evaluated in one of three ways, chosen by the cast bits.
             */
            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations, bits 3-4 the implicit long cast
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardEqualIntLongTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Picks a read strategy from state and converts the result to long. It then dispatches
             * to do1 or do2, and on a miss respecializes with the value as it was read.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                long child0Value_;
                // Starts at 0 so that it is definitely assigned for the fallback expression at the
                // end, even when the int path did not run.
                int child0Value_int = 0;

                try {
                    // With bits 0 and 4 both clear the child is read directly as a long: state 0xA
                    // (cast bit 3 plus do1) gives 0xA & 0x11 = 0.
                    if ((state & 0x11) == 0) {
                        child0Value_ = child0_.executeLong(frameValue);
                    } else {
                        // With bits 0 and 3 both clear the child is read as an int and widened by
                        // SimpleTypes.castLong: state 0x12 gives 0x12 & 0x11 = 0x10, then 0x12 &
                        // 0x9 = 0.
                        if ((state & 0x9) == 0) {
                            // The raw int is kept so that a respecialization sees the original int
                            // rather than the widened long.
                            child0Value_int = child0_.executeInt(frameValue);
                            child0Value_ = SimpleTypes.castLong(child0Value_int);
                        } else {
                            // All other states, such as the uninitialized 1 or 0x1A with both cast
                            // bits, read an Object and leave the conversion to expectImplicitLong.
                            Object child0Value__ = child0_.execute(frameValue);
                            // (state & 0x18) >>> 3 turns the two cast bits into a number: 0x1A &
                            // 0x18 = 0x18, and shifting right by 3 gives 3; the uninitialized
                            // state gives 0.
                            child0Value_ = SimpleTypesGen.expectImplicitLong((state & 0x18) >>> 3, child0Value__);
                        }
                    }
                } catch (UnexpectedResultException ex) {
                    // Any of the three reads may throw; the value the exception carries goes to
                    // specialization unconverted.
                    return executeAndSpecialize(ex.getResult());
                }
                // The comparison is done in long, so a child int 1 that was widened to 1L also
                // selects do1.
                if ((state & 0x2) != 0 /* is-state_0 do1(long) */ && 1L == child0Value_) {
                    return do1(child0Value_);
                }
                if ((state & 0x4) != 0 /* is-state_0 do2(long) */) {
                    return do2(child0Value_);
                }
                // Every fall-through here leads to a write of state_, so compiled code that
                // depends on the old bits is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The (Object) cast makes the conditional a reference expression, so the int is
                // boxed as Integer and the long as Long; without it the int would first be
                // promoted to long. Bits 0 and 3 clear is the second test of the int branch, so in
                // that case the raw int read is passed.
                return executeAndSpecialize((state & 0x9) == 0 ? (Object) child0Value_int : child0Value_);
            }

            /**
             * Slow path for the long-based node: finds an implicit conversion for the value,
             * applies it, and records both the conversion and the chosen specialization.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Clears the uninitialized bit so that only the cast and specialization bits
                    // get written.
                    int state = state_ & ~1;
                    int castLongState;
                    // specializeImplicitLong gives a nonzero code for a value it can convert. Zero
                    // rejects the value, and state_ stays as it was.
                    if ((castLongState = SimpleTypesGen.specializeImplicitLong(child0Value)) == 0) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }
                    // Converts with the same code that is about to be stored, so the stored bits
                    // describe how this value was read.
                    long child0Value_ = (SimpleTypesGen.asImplicitLong(castLongState, child0Value));
                    if (1L == child0Value_) {
                        // The shift places the cast code in bits 3-4 beside the do1 bit: code 1
                        // from state 0 writes 0x8 | 0x2 = 0xA. Codes combine by OR, so a node that
                        // has recorded both bit 3 and bit 4 uses the Object read path afterwards.
                        this.state_ = state = state | castLongState << 3 | 0x2 /* add-state_0 do1(long) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // The same merge for do2: code 2 from state 0xA gives 0xA | 0x10 | 0x4 = 0x1E.
                    this.state_ = state = state | castLongState << 3 | 0x4 /* add-state_0 do2(long) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Looks only at bits 1-2, so the cast bits do not affect the result: 0x1A masks to 0x2
             * and reports MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(long) || do2(long) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardEqualByteIntTest nodes. Their specializations take a byte and match only
     * operands that arrive as boxed Byte objects; do1 applies when the byte equals 1.
     */
    @GeneratedBy(MethodGuardsTest.GuardEqualByteIntTest.class)
    static final class GuardEqualByteIntTestFactory implements NodeFactory<GuardEqualByteIntTest> {

        private GuardEqualByteIntTestFactory() {
        }

        @Override
        public Class<GuardEqualByteIntTest> getNodeClass() {
            return GuardEqualByteIntTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardEqualByteIntTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the one cached factory, creating it on first use.
         */
        static NodeFactory<GuardEqualByteIntTest> getInstance() {
            if (guardEqualByteIntTestFactoryInstance == null) {
                guardEqualByteIntTestFactoryInstance = new GuardEqualByteIntTestFactory();
            }
            return guardEqualByteIntTestFactoryInstance;
        }

        private static GuardEqualByteIntTestFactory guardEqualByteIntTestFactoryInstance;

        public static GuardEqualByteIntTest create(ValueNode child0) {
            return new GuardEqualByteIntTestNodeGen(child0);
        }

        /**
         * Node for byte operands. It never asks the child for a primitive, so it has no
         * UnexpectedResultException path.
         */
        @GeneratedBy(MethodGuardsTest.GuardEqualByteIntTest.class)
        static final class GuardEqualByteIntTestNodeGen extends GuardEqualByteIntTest {

            /**
             * Operand read through its generic execute.
             */
            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardEqualByteIntTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Evaluates the child once as an Object and unboxes a Byte when a specialization is
             * active; otherwise it specializes with the object as produced.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                byte child0Value_;

                // Generic read; the result may be any object, including null.
                Object child0Value__ = child0_.execute(frameValue);
                // The Byte test is skipped while no specialization is recorded: the uninitialized
                // state 1 gives 1 & 0x6 = 0, so the first call goes straight to
                // executeAndSpecialize.
                if ((state & 0x6) != 0
                /* is-state_0 do1(Byte) || do2(Byte) */ && child0Value__ instanceof Byte) {
                    // Unboxes through Byte; the instanceof check above guarantees that the cast
                    // succeeds.
                    child0Value_ = (byte) child0Value__;
                    // The byte is promoted to int for the comparison, so (byte) 1 matches and
                    // (byte) -1 or (byte) 2 do not.
                    if ((state & 0x2) != 0 /* is-state_0 do1(Byte) */ && child0Value_ == 1) {
                        return do1(child0Value_);
                    }
                    // Once bit 2 is set, any Byte that misses do1 goes here.
                    if ((state & 0x4) != 0 /* is-state_0 do2(Byte) */) {
                        return do2(child0Value_);
                    }
                }
                // Reached for a value that is not a Byte, for null, or for a Byte the recorded
                // branches do not cover, e.g. (byte) 2 when only do1 is recorded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value__);
            }

            /**
             * Slow path: checks for a Byte, picks do1 or do2 by value, records the bit and runs
             * the specialization after unlocking; other types are rejected.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    // instanceof rules out null and other boxed numbers, so an Integer 1 is
                    // rejected rather than narrowed.
                    if ((child0Value instanceof Byte)) {

                        byte child0Value_ = (byte) ((Byte) child0Value);
                        // Same test as the fast path; the value 1 records 0x2.
                        if (child0Value_ == 1) {
                            this.state_ = state = state | 0x2 /* add-state_0 do1(Byte) */;
                            lock.unlock();
                            hasLock = false;
                            return do1(child0Value_);
                        }

                        // Every other byte, from -128 to 127 except 1, records 0x4.
                        this.state_ = state = state | 0x4 /* add-state_0 do2(Byte) */;
                        lock.unlock();
                        hasLock = false;
                        return do2(child0Value_);
                    }
                    // Only values that are not a Byte get here, and no bit is recorded before the
                    // throw.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports cost from bits 1-2 only.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Byte) || do2(Byte) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardEqualShortIntTest nodes. They have the same shape as the byte variant, but
     * the operand must arrive as a boxed Short, and do1 applies to 1.
     */
    @GeneratedBy(MethodGuardsTest.GuardEqualShortIntTest.class)
    static final class GuardEqualShortIntTestFactory implements NodeFactory<GuardEqualShortIntTest> {

        private GuardEqualShortIntTestFactory() {
        }

        @Override
        public Class<GuardEqualShortIntTest> getNodeClass() {
            return GuardEqualShortIntTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardEqualShortIntTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Lazily creates and caches the factory.
         */
        static NodeFactory<GuardEqualShortIntTest> getInstance() {
            if (guardEqualShortIntTestFactoryInstance == null) {
                guardEqualShortIntTestFactoryInstance = new GuardEqualShortIntTestFactory();
            }
            return guardEqualShortIntTestFactoryInstance;
        }

        private static GuardEqualShortIntTestFactory guardEqualShortIntTestFactoryInstance;

        public static GuardEqualShortIntTest create(ValueNode child0) {
            return new GuardEqualShortIntTestNodeGen(child0);
        }

        /**
         * Node for short operands, read through the generic execute of the child.
         */
        @GeneratedBy(MethodGuardsTest.GuardEqualShortIntTest.class)
        static final class GuardEqualShortIntTestNodeGen extends GuardEqualShortIntTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardEqualShortIntTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Dispatch after a single generic read; a Short is unboxed only when some
             * specialization is already recorded.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                short child0Value_;

                Object child0Value__ = child0_.execute(frameValue);
                // On the first call 1 & 0x6 = 0, so the Short test is skipped and the value is
                // specialized directly.
                if ((state & 0x6) != 0
                /* is-state_0 do1(Short) || do2(Short) */ && child0Value__ instanceof Short) {
                    // Unboxes the Short that the instanceof test has confirmed.
                    child0Value_ = (short) child0Value__;
                    // The short widens to int: (short) 1 matches, (short) 300 does not.
                    if ((state & 0x2) != 0 /* is-state_0 do1(Short) */ && child0Value_ == 1) {
                        return do1(child0Value_);
                    }
                    // With bit 2 set, every other Short is accepted here.
                    if ((state & 0x4) != 0 /* is-state_0 do2(Short) */) {
                        return do2(child0Value_);
                    }
                }
                // Fall-through for values that are not a Short, for null, or for a Short the
                // recorded bits do not cover.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value__);
            }

            /**
             * Slow path for the short node; it rejects anything that is not a Short, including an
             * Integer or Byte holding 1.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    // instanceof Short excludes null and other numeric boxes.
                    if ((child0Value instanceof Short)) {

                        short child0Value_ = (short) ((Short) child0Value);
                        if (child0Value_ == 1) {
                            // Records do1 for the value 1: state 0 becomes 0x2.
                            this.state_ = state = state | 0x2 /* add-state_0 do1(Short) */;
                            lock.unlock();
                            hasLock = false;
                            return do1(child0Value_);
                        }

                        // Records do2 for any other short: 0x2 becomes 0x6.
                        this.state_ = state = state | 0x4 /* add-state_0 do2(Short) */;
                        lock.unlock();
                        hasLock = false;
                        return do2(child0Value_);
                    }
                    // Input that is not a Short ends here without touching state_.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same cost rule: one of bits 1-2 is MONOMORPHIC, both are POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Short) || do2(Short) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardEqualLongIntTest nodes. Like the int-to-long variant, they take a long
     * operand with implicit conversion and send 1L to do1.
     */
    @GeneratedBy(MethodGuardsTest.GuardEqualLongIntTest.class)
    static final class GuardEqualLongIntTestFactory implements NodeFactory<GuardEqualLongIntTest> {

        private GuardEqualLongIntTestFactory() {
        }

        @Override
        public Class<GuardEqualLongIntTest> getNodeClass() {
            return GuardEqualLongIntTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardEqualLongIntTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Shared factory, created on first request.
         */
        static NodeFactory<GuardEqualLongIntTest> getInstance() {
            if (guardEqualLongIntTestFactoryInstance == null) {
                guardEqualLongIntTestFactoryInstance = new GuardEqualLongIntTestFactory();
            }
            return guardEqualLongIntTestFactoryInstance;
        }

        private static GuardEqualLongIntTestFactory guardEqualLongIntTestFactoryInstance;

        public static GuardEqualLongIntTest create(ValueNode child0) {
            return new GuardEqualLongIntTestNodeGen(child0);
        }

        /**
         * Long-operand node that records the implicit conversion of the operand in bits 3-4, next
         * to the specialization bits.
         */
        @GeneratedBy(MethodGuardsTest.GuardEqualLongIntTest.class)
        static final class GuardEqualLongIntTestNodeGen extends GuardEqualLongIntTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations, bits 3-4 the implicit long cast
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardEqualLongIntTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Reads the child by the strategy the cast bits select, converts the result to long
             * and dispatches; a miss respecializes.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                long child0Value_;
                // The zero default keeps the variable assigned for the fallback argument below.
                int child0Value_int = 0;

                try {
                    // Direct long read when bits 0 and 4 are clear, e.g. state 0x8 | 0x4 = 0xC
                    // gives 0xC & 0x11 = 0.
                    if ((state & 0x11) == 0) {
                        child0Value_ = child0_.executeLong(frameValue);
                    } else {
                        // Int read when bits 0 and 3 are clear, e.g. 0x14 & 0x9 = 0; castLong then
                        // widens the int.
                        if ((state & 0x9) == 0) {
                            child0Value_int = child0_.executeInt(frameValue);
                            child0Value_ = SimpleTypes.castLong(child0Value_int);
                        } else {
                            // Fallback for the uninitialized node or when both cast bits are set;
                            // expectImplicitLong receives the cast code.
                            Object child0Value__ = child0_.execute(frameValue);
                            // Cast code from bits 3-4: state 0x18 | 0x2 = 0x1A yields (0x1A &
                            // 0x18) >>> 3 = 3.
                            child0Value_ = SimpleTypesGen.expectImplicitLong((state & 0x18) >>> 3, child0Value__);
                        }
                    }
                } catch (UnexpectedResultException ex) {
                    // The unexpected value is passed on as produced, before any long conversion.
                    return executeAndSpecialize(ex.getResult());
                }
                // Long comparison with 1L; an int 1 that was read on the int path and widened also
                // matches.
                if ((state & 0x2) != 0 /* is-state_0 do1(long) */ && child0Value_ == 1L) {
                    return do1(child0Value_);
                }
                if ((state & 0x4) != 0 /* is-state_0 do2(long) */) {
                    // Once bit 2 is set, do2 takes any long that missed do1.
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Hands over the boxed raw int when bits 0 and 3 are clear, as on the int branch,
                // and otherwise the boxed long. The (Object) cast keeps the conditional from
                // widening the int to long.
                return executeAndSpecialize((state & 0x9) == 0 ? (Object) child0Value_int : child0Value_);
            }

            /**
             * Converts the value through the implicit long rules, then records the conversion code
             * together with do1 or do2.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    int castLongState;
                    // Zero from specializeImplicitLong means no conversion to long is known for
                    // the type of this value, so the value is unsupported.
                    if ((castLongState = SimpleTypesGen.specializeImplicitLong(child0Value)) == 0) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }
                    // Applies the conversion chosen just above.
                    long child0Value_ = (SimpleTypesGen.asImplicitLong(castLongState, child0Value));
                    if (child0Value_ == 1L) {
                        // Cast code 2 from state 0 writes 0x10 | 0x2 = 0x12.
                        this.state_ = state = state | castLongState << 3 | 0x2 /* add-state_0 do1(long) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // Cast code 1 from state 0x12 writes 0x12 | 0x8 | 0x4 = 0x1E. After that, both
                    // cast bits are set and execute takes the Object path.
                    this.state_ = state = state | castLongState << 3 | 0x4 /* add-state_0 do2(long) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * The cast bits are masked out: 0x1E masks to 0x6, and 0x6 & 0x5 = 0x4, so the node
             * reports POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(long) || do2(long) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardLessEqualTest nodes: do1 takes int operands of at most 1, and do2 takes the
     * rest.
     */
    @GeneratedBy(MethodGuardsTest.GuardLessEqualTest.class)
    static final class GuardLessEqualTestFactory implements NodeFactory<GuardLessEqualTest> {

        private GuardLessEqualTestFactory() {
        }

        @Override
        public Class<GuardLessEqualTest> getNodeClass() {
            return GuardLessEqualTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardLessEqualTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Cached shared factory.
         */
        static NodeFactory<GuardLessEqualTest> getInstance() {
            if (guardLessEqualTestFactoryInstance == null) {
                guardLessEqualTestFactoryInstance = new GuardLessEqualTestFactory();
            }
            return guardLessEqualTestFactoryInstance;
        }

        private static GuardLessEqualTestFactory guardLessEqualTestFactoryInstance;

        public static GuardLessEqualTest create(ValueNode child0) {
            return new GuardLessEqualTestNodeGen(child0);
        }

        /**
         * Int node whose do1 guard is an upper bound; the bound is rechecked on every fast-path
         * call.
         */
        @GeneratedBy(MethodGuardsTest.GuardLessEqualTest.class)
        static final class GuardLessEqualTestNodeGen extends GuardLessEqualTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardLessEqualTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Reads an int, then tries do1 under its bound and do2 without a condition, as
             * recorded.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    // Child results that are not ints leave through UnexpectedResultException.
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // The bound is inclusive: 1, 0 and Integer.MIN_VALUE select do1; 2 does not.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */ && child0Value_ <= 1) {
                    return do1(child0Value_);
                }
                // Once bit 2 is set this catches everything above 1, and also values of at most 1
                // when only do2 was recorded.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path: rejects values that are not integers, then records do1 for values of at
             * most 1 and do2 otherwise.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // Example: a first value of -3 records 0x2. A later 5 fails both fast-path
                    // branches and records 0x4, giving 0x6.
                    if (child0Value_ <= 1) {
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // Values of 2 and above end here.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost from bits 1-2.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardLessTest nodes: do1 takes ints strictly below 1, and do2 takes the rest.
     */
    @GeneratedBy(MethodGuardsTest.GuardLessTest.class)
    static final class GuardLessTestFactory implements NodeFactory<GuardLessTest> {

        private GuardLessTestFactory() {
        }

        @Override
        public Class<GuardLessTest> getNodeClass() {
            return GuardLessTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardLessTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Single factory instance, created on demand.
         */
        static NodeFactory<GuardLessTest> getInstance() {
            if (guardLessTestFactoryInstance == null) {
                guardLessTestFactoryInstance = new GuardLessTestFactory();
            }
            return guardLessTestFactoryInstance;
        }

        private static GuardLessTestFactory guardLessTestFactoryInstance;

        public static GuardLessTest create(ValueNode child0) {
            return new GuardLessTestNodeGen(child0);
        }

        /**
         * Int node with a strict less-than guard on do1.
         */
        @GeneratedBy(MethodGuardsTest.GuardLessTest.class)
        static final class GuardLessTestNodeGen extends GuardLessTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardLessTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * An int read, followed by the bounded do1 test and then the open do2 test.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // The bound is strict: 0 and negatives select do1, while 1 itself goes on to do2.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */ && child0Value_ < 1) {
                    return do1(child0Value_);
                }
                // Handles 1 and above, or any int when do1 was never recorded.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path: after rejecting values that are not integers, it chooses do1 for values
             * below 1 and do2 otherwise.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // Example: a first value of 0 records 0x2. A later 1 fails 1 < 1, misses the
                    // fast path and records 0x4.
                    if (child0Value_ < 1) {
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // Values of 1 and above land here.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost report based on bits 1-2.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardGreaterEqualTest nodes: do1 takes ints of at least 1, and do2 takes the
     * rest.
     */
    @GeneratedBy(MethodGuardsTest.GuardGreaterEqualTest.class)
    static final class GuardGreaterEqualTestFactory implements NodeFactory<GuardGreaterEqualTest> {

        private GuardGreaterEqualTestFactory() {
        }

        @Override
        public Class<GuardGreaterEqualTest> getNodeClass() {
            return GuardGreaterEqualTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardGreaterEqualTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Accessor for the factory singleton.
         */
        static NodeFactory<GuardGreaterEqualTest> getInstance() {
            if (guardGreaterEqualTestFactoryInstance == null) {
                guardGreaterEqualTestFactoryInstance = new GuardGreaterEqualTestFactory();
            }
            return guardGreaterEqualTestFactoryInstance;
        }

        private static GuardGreaterEqualTestFactory guardGreaterEqualTestFactoryInstance;

        public static GuardGreaterEqualTest create(ValueNode child0) {
            return new GuardGreaterEqualTestNodeGen(child0);
        }

        /**
         * Int node whose do1 guard is an inclusive lower bound.
         */
        @GeneratedBy(MethodGuardsTest.GuardGreaterEqualTest.class)
        static final class GuardGreaterEqualTestNodeGen extends GuardGreaterEqualTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardGreaterEqualTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * An int read, then the >= 1 branch, then the unguarded do2 branch.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // The bound is inclusive: 1 and Integer.MAX_VALUE select do1, 0 does not.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */ && child0Value_ >= 1) {
                    return do1(child0Value_);
                }
                // Once bit 2 is recorded, zero and negatives reach do2.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path that records do1 for values of at least 1 and do2 for the rest.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // Example: 3 records 0x2. A later -1 fails the bound, finds bit 2 clear and
                    // respecializes to 0x6.
                    if (child0Value_ >= 1) {
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // Zero and negative ints end here.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost from bits 1-2.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardGreaterTest nodes: do1 takes ints strictly above 1, and do2 takes the rest.
     */
    @GeneratedBy(MethodGuardsTest.GuardGreaterTest.class)
    static final class GuardGreaterTestFactory implements NodeFactory<GuardGreaterTest> {

        private GuardGreaterTestFactory() {
        }

        @Override
        public Class<GuardGreaterTest> getNodeClass() {
            return GuardGreaterTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardGreaterTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the shared factory, creating it if absent.
         */
        static NodeFactory<GuardGreaterTest> getInstance() {
            if (guardGreaterTestFactoryInstance == null) {
                guardGreaterTestFactoryInstance = new GuardGreaterTestFactory();
            }
            return guardGreaterTestFactoryInstance;
        }

        private static GuardGreaterTestFactory guardGreaterTestFactoryInstance;

        public static GuardGreaterTest create(ValueNode child0) {
            return new GuardGreaterTestNodeGen(child0);
        }

        /**
         * Int node with a strict greater-than guard on do1.
         */
        @GeneratedBy(MethodGuardsTest.GuardGreaterTest.class)
        static final class GuardGreaterTestNodeGen extends GuardGreaterTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardGreaterTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Reads an int and tests the > 1 branch before the unguarded one.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // The bound is strict: 2 selects do1, while 1 and below do not.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */ && child0Value_ > 1) {
                    return do1(child0Value_);
                }
                // Takes 1 and below, and any int when only do2 was recorded.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path; the value 1 itself records do2.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // Example: a first value of 1 records 0x4. A later 5 is then taken by do2 in
                    // the fast path, because do1 was never recorded.
                    if (child0Value_ > 1) {
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // Values of 1 and below end here.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost from bits 1-2.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardOrTest nodes: do1 takes the ints 1 and 0, and do2 takes everything else.
     */
    @GeneratedBy(MethodGuardsTest.GuardOrTest.class)
    static final class GuardOrTestFactory implements NodeFactory<GuardOrTest> {

        private GuardOrTestFactory() {
        }

        @Override
        public Class<GuardOrTest> getNodeClass() {
            return GuardOrTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardOrTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Accessor for the shared factory.
         */
        static NodeFactory<GuardOrTest> getInstance() {
            if (guardOrTestFactoryInstance == null) {
                guardOrTestFactoryInstance = new GuardOrTestFactory();
            }
            return guardOrTestFactoryInstance;
        }

        private static GuardOrTestFactory guardOrTestFactoryInstance;

        public static GuardOrTest create(ValueNode child0) {
            return new GuardOrTestNodeGen(child0);
        }

        /**
         * Int node whose do1 guard is a disjunction of two equality tests.
         */
        @GeneratedBy(MethodGuardsTest.GuardOrTest.class)
        static final class GuardOrTestNodeGen extends GuardOrTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardOrTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Reads an int and tries the two-value do1 test before do2.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // The test short-circuits: 1 passes on the first comparison, 0 on the second, and
                // 2 fails both.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */ && (child0Value_ == 1 || child0Value_ == 0)) {
                    return do1(child0Value_);
                }
                // Once bit 2 is set, ints other than 0 and 1 reach do2.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path that uses the same disjunction to pick do1.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // Example: 0 records 0x2. A later -1 misses, respecializes and adds 0x4.
                    if (child0Value_ == 1 || child0Value_ == 0) {
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // Any int outside {0, 1} ends here.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost from bits 1-2.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardNotTest nodes: do1 takes every int except 1, and do2 takes 1.
     */
    @GeneratedBy(MethodGuardsTest.GuardNotTest.class)
    static final class GuardNotTestFactory implements NodeFactory<GuardNotTest> {

        private GuardNotTestFactory() {
        }

        @Override
        public Class<GuardNotTest> getNodeClass() {
            return GuardNotTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardNotTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Lazily built factory.
         */
        static NodeFactory<GuardNotTest> getInstance() {
            if (guardNotTestFactoryInstance == null) {
                guardNotTestFactoryInstance = new GuardNotTestFactory();
            }
            return guardNotTestFactoryInstance;
        }

        private static GuardNotTestFactory guardNotTestFactoryInstance;

        public static GuardNotTest create(ValueNode child0) {
            return new GuardNotTestNodeGen(child0);
        }

        /**
         * Int node whose do1 guard is a negated equality.
         */
        @GeneratedBy(MethodGuardsTest.GuardNotTest.class)
        static final class GuardNotTestNodeGen extends GuardNotTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardNotTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Reads an int and tests the inequality branch before do2.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Everything but 1 selects do1: 0 and 2 pass, 1 fails.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */ && child0Value_ != 1) {
                    return do1(child0Value_);
                }
                // With both bits recorded only 1 reaches do2; with only bit 2 recorded every int
                // does.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path; do2 is recorded only for the value 1.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // Example: a first value of 1 records 0x4. Later values other than 1 then go
                    // to do2 in the fast path without adding do1.
                    if (child0Value_ != 1) {
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // Among integers, only 1 gets here.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost from bits 1-2.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardFieldTest nodes: the do1 guard reads a boolean field rather than the
     * operand.
     */
    @GeneratedBy(MethodGuardsTest.GuardFieldTest.class)
    static final class GuardFieldTestFactory implements NodeFactory<GuardFieldTest> {

        private GuardFieldTestFactory() {
        }

        @Override
        public Class<GuardFieldTest> getNodeClass() {
            return GuardFieldTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardFieldTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Accessor for the singleton of this factory.
         */
        static NodeFactory<GuardFieldTest> getInstance() {
            if (guardFieldTestFactoryInstance == null) {
                guardFieldTestFactoryInstance = new GuardFieldTestFactory();
            }
            return guardFieldTestFactoryInstance;
        }

        private static GuardFieldTestFactory guardFieldTestFactoryInstance;

        public static GuardFieldTest create(ValueNode child0) {
            return new GuardFieldTestNodeGen(child0);
        }

        /**
         * Int node whose do1 guard depends only on field, so the operand value plays no part in
         * choosing between do1 and do2.
         */
        @GeneratedBy(MethodGuardsTest.GuardFieldTest.class)
        static final class GuardFieldTestNodeGen extends GuardFieldTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardFieldTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Reads an int and dispatches on the recorded bits without testing field again.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Once bit 1 is set every int goes to do1; field is not tested again on this path.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */) {
                    // Active only with Java assertions enabled; if field has become false since
                    // specialization, this raises AssertionError.
                    assert (field);
                    return do1(child0Value_);
                }
                // Reached only when do1 was never recorded, because the do1 branch above takes
                // every int.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                // Only a node with no specialization bit reaches this point, since the two
                // branches above take every int.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path: tests field once for this value, recording do1 if it is true and do2
             * otherwise.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // field is read under the lock. When it is true the state becomes 0x2, and the
                    // node stays on do1 from then on.
                    if ((field)) {
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // When field is false this records 0x4. The node keeps using do2 even if field
                    // later turns true, because execute never tests field.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost from bits 1-2.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardCompareWithFieldTest nodes: do1 takes an int operand equal to the value of
     * the node's field.
     */
    @GeneratedBy(MethodGuardsTest.GuardCompareWithFieldTest.class)
    static final class GuardCompareWithFieldTestFactory implements NodeFactory<GuardCompareWithFieldTest> {

        private GuardCompareWithFieldTestFactory() {
        }

        @Override
        public Class<GuardCompareWithFieldTest> getNodeClass() {
            return GuardCompareWithFieldTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardCompareWithFieldTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Cached factory.
         */
        static NodeFactory<GuardCompareWithFieldTest> getInstance() {
            if (guardCompareWithFieldTestFactoryInstance == null) {
                guardCompareWithFieldTestFactoryInstance = new GuardCompareWithFieldTestFactory();
            }
            return guardCompareWithFieldTestFactoryInstance;
        }

        private static GuardCompareWithFieldTestFactory guardCompareWithFieldTestFactoryInstance;

        public static GuardCompareWithFieldTest create(ValueNode child0) {
            return new GuardCompareWithFieldTestNodeGen(child0);
        }

        /**
         * Int node whose do1 guard compares the operand with an instance field that is read on
         * every call.
         */
        @GeneratedBy(MethodGuardsTest.GuardCompareWithFieldTest.class)
        static final class GuardCompareWithFieldTestNodeGen extends GuardCompareWithFieldTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardCompareWithFieldTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Reads an int and compares it with field before falling back to do2.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // field is read fresh here: if field is 3, then 3 selects do1 and 4 does not, and
                // a later change to field changes which values match.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */ && child0Value_ == field) {
                    return do1(child0Value_);
                }
                // Once bit 2 is recorded, ints that differ from field go here.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path that matches the operand against the current value of field.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // Example with field 3: operand 3 records 0x2, then operand 4 misses and adds
                    // 0x4.
                    if (child0Value_ == field) {
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // Ints that do not match end here.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost from bits 1-2.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardStaticFieldTest nodes: as in the field variant, the do1 guard is a boolean
     * named field, tested at specialization time.
     */
    @GeneratedBy(MethodGuardsTest.GuardStaticFieldTest.class)
    static final class GuardStaticFieldTestFactory implements NodeFactory<GuardStaticFieldTest> {

        private GuardStaticFieldTestFactory() {
        }

        @Override
        public Class<GuardStaticFieldTest> getNodeClass() {
            return GuardStaticFieldTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardStaticFieldTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Getter for the factory singleton.
         */
        static NodeFactory<GuardStaticFieldTest> getInstance() {
            if (guardStaticFieldTestFactoryInstance == null) {
                guardStaticFieldTestFactoryInstance = new GuardStaticFieldTestFactory();
            }
            return guardStaticFieldTestFactoryInstance;
        }

        private static GuardStaticFieldTestFactory guardStaticFieldTestFactoryInstance;

        public static GuardStaticFieldTest create(ValueNode child0) {
            return new GuardStaticFieldTestNodeGen(child0);
        }

        /**
         * Int node that selects between do1 and do2 from field alone.
         */
        @GeneratedBy(MethodGuardsTest.GuardStaticFieldTest.class)
        static final class GuardStaticFieldTestNodeGen extends GuardStaticFieldTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardStaticFieldTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Dispatches on the recorded bits; field is only asserted, not tested again.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // With bit 1 recorded, every int returns through do1.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */) {
                    // Checked only when assertions are enabled; a false value raises
                    // AssertionError.
                    assert (field);
                    return do1(child0Value_);
                }
                // Reachable only when bit 1 is clear.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path that decides once, from field.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // A true field records 0x2 from the initial state.
                    if ((field)) {
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // A false field records 0x4.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost from bits 1-2.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardStaticFinalFieldCompareTest nodes: do1 takes the int 1 and do2 takes every
     * other int, each with its own guard.
     */
    @GeneratedBy(MethodGuardsTest.GuardStaticFinalFieldCompareTest.class)
    static final class GuardStaticFinalFieldCompareTestFactory implements NodeFactory<GuardStaticFinalFieldCompareTest> {

        private GuardStaticFinalFieldCompareTestFactory() {
        }

        @Override
        public Class<GuardStaticFinalFieldCompareTest> getNodeClass() {
            return GuardStaticFinalFieldCompareTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardStaticFinalFieldCompareTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Getter for the shared factory instance.
         */
        static NodeFactory<GuardStaticFinalFieldCompareTest> getInstance() {
            if (guardStaticFinalFieldCompareTestFactoryInstance == null) {
                guardStaticFinalFieldCompareTestFactoryInstance = new GuardStaticFinalFieldCompareTestFactory();
            }
            return guardStaticFinalFieldCompareTestFactoryInstance;
        }

        private static GuardStaticFinalFieldCompareTestFactory guardStaticFinalFieldCompareTestFactoryInstance;

        public static GuardStaticFinalFieldCompareTest create(ValueNode child0) {
            return new GuardStaticFinalFieldCompareTestNodeGen(child0);
        }

        /**
         * Int node in which both specializations carry a guard, so do2 does not catch the value
         * meant for do1.
         */
        @GeneratedBy(MethodGuardsTest.GuardStaticFinalFieldCompareTest.class)
        static final class GuardStaticFinalFieldCompareTestNodeGen extends GuardStaticFinalFieldCompareTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardStaticFinalFieldCompareTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Reads an int and tests both guarded branches before respecializing.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // The value 1 goes to do1 when bit 1 is set.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */ && child0Value_ == 1) {
                    return do1(child0Value_);
                }
                // The value 1 is excluded here: with only bit 2 recorded (0x4), a later 1 falls
                // through and adds 0x2.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */ && child0Value_ != 1) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path: tries do1 and then do2 for integers; anything else reaches the throw.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    // The type test wraps both guards, so a value that is not an integer goes
                    // straight to the exception.
                    if (SimpleTypes.isInteger(child0Value)) {

                        int child0Value_ = SimpleTypes.asInteger(child0Value);
                        // The value 1 records 0x2.
                        if (child0Value_ == 1) {
                            this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                            lock.unlock();
                            hasLock = false;
                            return do1(child0Value_);
                        }

                        // This is the complement of the previous test, so for an integer one of
                        // the two branches always returns; the throw below is reached only for
                        // values that are not integers.
                        if (child0Value_ != 1) {
                            this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                            lock.unlock();
                            hasLock = false;
                            return do2(child0Value_);
                        }
                    }
                    // Only values that are not integers arrive here; state_ is left unchanged.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost from bits 1-2: 0x2 or 0x4 alone is MONOMORPHIC, and 0x6 is POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardMethodTest nodes: the do1 guard is the result of calling method on the int
     * operand.
     */
    @GeneratedBy(MethodGuardsTest.GuardMethodTest.class)
    static final class GuardMethodTestFactory implements NodeFactory<GuardMethodTest> {

        private GuardMethodTestFactory() {
        }

        @Override
        public Class<GuardMethodTest> getNodeClass() {
            return GuardMethodTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardMethodTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the factory once and returns it.
         */
        static NodeFactory<GuardMethodTest> getInstance() {
            if (guardMethodTestFactoryInstance == null) {
                guardMethodTestFactoryInstance = new GuardMethodTestFactory();
            }
            return guardMethodTestFactoryInstance;
        }

        private static GuardMethodTestFactory guardMethodTestFactoryInstance;

        public static GuardMethodTest create(ValueNode child0) {
            return new GuardMethodTestNodeGen(child0);
        }

        /**
         * Int node whose do1 guard is an instance method, evaluated with the operand on every
         * fast-path call.
         */
        @GeneratedBy(MethodGuardsTest.GuardMethodTest.class)
        static final class GuardMethodTestNodeGen extends GuardMethodTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardMethodTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Reads an int and calls method before deciding between do1 and do2.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // method runs on each call while bit 1 is set, so whatever work it does happens on
                // every execution. A false result falls to do2 or to respecialization.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */ && method(child0Value_)) {
                    return do1(child0Value_);
                }
                // Once bit 2 is set, ints rejected by method go here.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path: evaluates method under the lock and records the matching specialization.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // method is called here while the lock is held; if it throws, the exception
                    // propagates and the finally block unlocks.
                    if ((method(child0Value_))) {
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // A false result from method records 0x4.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost from bits 1-2.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardUnboundMethodTest nodes. They have a single specialization, do1, guarded by
     * a method that takes no operand.
     */
    @GeneratedBy(MethodGuardsTest.GuardUnboundMethodTest.class)
    static final class GuardUnboundMethodTestFactory implements NodeFactory<GuardUnboundMethodTest> {

        private GuardUnboundMethodTestFactory() {
        }

        @Override
        public Class<GuardUnboundMethodTest> getNodeClass() {
            return GuardUnboundMethodTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardUnboundMethodTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Getter for the shared factory.
         */
        static NodeFactory<GuardUnboundMethodTest> getInstance() {
            if (guardUnboundMethodTestFactoryInstance == null) {
                guardUnboundMethodTestFactoryInstance = new GuardUnboundMethodTestFactory();
            }
            return guardUnboundMethodTestFactoryInstance;
        }

        private static GuardUnboundMethodTestFactory guardUnboundMethodTestFactoryInstance;

        public static GuardUnboundMethodTest create(ValueNode child0) {
            return new GuardUnboundMethodTestNodeGen(child0);
        }

        /**
         * Int node with one specialization and no do2 to fall back on.
         */
        @GeneratedBy(MethodGuardsTest.GuardUnboundMethodTest.class)
        static final class GuardUnboundMethodTestNodeGen extends GuardUnboundMethodTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bit 1 the active specialization
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardUnboundMethodTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Reads an int and takes do1 if its bit is set; otherwise it specializes.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // With bit 1 recorded every int goes to do1, and the guard is not evaluated again
                // here.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */) {
                    // Checked only when assertions are enabled; a false result raises
                    // AssertionError.
                    assert (method());
                    return do1(child0Value_);
                }
                // Only a node with no recorded specialization reaches this point.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path: accepts an integer only if method() returns true; every other case is
             * unsupported.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    // Values that are not integers skip the block and go to the throw.
                    if (SimpleTypes.isInteger(child0Value)) {

                        int child0Value_ = SimpleTypes.asInteger(child0Value);
                        // method() does not see the operand, so one result applies to every value;
                        // true records 0x2.
                        if ((method())) {
                            this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                            lock.unlock();
                            hasLock = false;
                            return do1(child0Value_);
                        }
                    }
                    // Reached by values that are not integers, and by integers when method()
                    // returned false; state_ is left unchanged.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only bit 1 can be recorded, so any recorded state is MONOMORPHIC and there is no
             * polymorphic case.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for StaticGuardMethodTest nodes: the do1 guard is method applied to the int operand,
     * and do2 takes what it rejects.
     */
    @GeneratedBy(MethodGuardsTest.StaticGuardMethodTest.class)
    static final class StaticGuardMethodTestFactory implements NodeFactory<StaticGuardMethodTest> {

        private StaticGuardMethodTestFactory() {
        }

        @Override
        public Class<StaticGuardMethodTest> getNodeClass() {
            return StaticGuardMethodTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public StaticGuardMethodTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the single factory, building it on first use.
         */
        static NodeFactory<StaticGuardMethodTest> getInstance() {
            if (staticGuardMethodTestFactoryInstance == null) {
                staticGuardMethodTestFactoryInstance = new StaticGuardMethodTestFactory();
            }
            return staticGuardMethodTestFactoryInstance;
        }

        private static StaticGuardMethodTestFactory staticGuardMethodTestFactoryInstance;

        public static StaticGuardMethodTest create(ValueNode child0) {
            return new StaticGuardMethodTestNodeGen(child0);
        }

        /**
         * Int node that calls method with the operand on every fast-path dispatch to do1.
         */
        @GeneratedBy(MethodGuardsTest.StaticGuardMethodTest.class)
        static final class StaticGuardMethodTestNodeGen extends StaticGuardMethodTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private StaticGuardMethodTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Reads an int and tests method, then falls back to do2 or to respecialization.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // The guard is evaluated on each call; a false result moves on to the do2 branch.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */ && method(child0Value_)) {
                    return do1(child0Value_);
                }
                // Once bit 2 is set, this catches the ints that method rejects.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path that evaluates the same guard under the lock.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // If method throws, the exception propagates with state_ unchanged and the
                    // finally block releases the lock.
                    if ((method(child0Value_))) {
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // Records do2 for ints that method rejects.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost from bits 1-2.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardMultipleAndMethodTest nodes: do1 needs both method1 and method2 to accept
     * the int operand.
     */
    @GeneratedBy(MethodGuardsTest.GuardMultipleAndMethodTest.class)
    static final class GuardMultipleAndMethodTestFactory implements NodeFactory<GuardMultipleAndMethodTest> {

        private GuardMultipleAndMethodTestFactory() {
        }

        @Override
        public Class<GuardMultipleAndMethodTest> getNodeClass() {
            return GuardMultipleAndMethodTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardMultipleAndMethodTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Lazily created shared factory.
         */
        static NodeFactory<GuardMultipleAndMethodTest> getInstance() {
            if (guardMultipleAndMethodTestFactoryInstance == null) {
                guardMultipleAndMethodTestFactoryInstance = new GuardMultipleAndMethodTestFactory();
            }
            return guardMultipleAndMethodTestFactoryInstance;
        }

        private static GuardMultipleAndMethodTestFactory guardMultipleAndMethodTestFactoryInstance;

        public static GuardMultipleAndMethodTest create(ValueNode child0) {
            return new GuardMultipleAndMethodTestNodeGen(child0);
        }

        /**
         * Int node with a two-part conjunctive guard on do1.
         */
        @GeneratedBy(MethodGuardsTest.GuardMultipleAndMethodTest.class)
        static final class GuardMultipleAndMethodTestNodeGen extends GuardMultipleAndMethodTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardMultipleAndMethodTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Reads an int and evaluates the conjunction, then tries do2.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // && short-circuits: when method1 returns false, method2 is not called and control
                // moves to the do2 branch.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */ && (method1(child0Value_)) && (method2(child0Value_))) {
                    return do1(child0Value_);
                }
                // Once bit 2 is set, this receives the ints that fail either method.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path that evaluates the same conjunction to choose do1.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // method2 is called only after method1 returns true; both true records 0x2.
                    if ((method1(child0Value_)) && (method2(child0Value_))) {
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // Either method returning false records 0x4.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost from bits 1-2.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardMultipleOrMethodTest nodes: do1 applies when method1 or method2 accepts the
     * int operand.
     */
    @GeneratedBy(MethodGuardsTest.GuardMultipleOrMethodTest.class)
    static final class GuardMultipleOrMethodTestFactory implements NodeFactory<GuardMultipleOrMethodTest> {

        private GuardMultipleOrMethodTestFactory() {
        }

        @Override
        public Class<GuardMultipleOrMethodTest> getNodeClass() {
            return GuardMultipleOrMethodTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardMultipleOrMethodTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the cached factory.
         */
        static NodeFactory<GuardMultipleOrMethodTest> getInstance() {
            if (guardMultipleOrMethodTestFactoryInstance == null) {
                guardMultipleOrMethodTestFactoryInstance = new GuardMultipleOrMethodTestFactory();
            }
            return guardMultipleOrMethodTestFactoryInstance;
        }

        private static GuardMultipleOrMethodTestFactory guardMultipleOrMethodTestFactoryInstance;

        public static GuardMultipleOrMethodTest create(ValueNode child0) {
            return new GuardMultipleOrMethodTestNodeGen(child0);
        }

        /**
         * Int node with a disjunctive guard on do1.
         */
        @GeneratedBy(MethodGuardsTest.GuardMultipleOrMethodTest.class)
        static final class GuardMultipleOrMethodTestNodeGen extends GuardMultipleOrMethodTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardMultipleOrMethodTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Reads an int and evaluates the disjunction, then tries do2.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // || short-circuits: method2 is called only when method1 returns false.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */ && ((method1(child0Value_)) || (method2(child0Value_)))) {
                    return do1(child0Value_);
                }
                // Once bit 2 is set, this receives the ints that both methods reject.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path with the same disjunction.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // Either method returning true records 0x2.
                    if (((method1(child0Value_)) || (method2(child0Value_)))) {
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // Both methods returning false records 0x4.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost from bits 1-2.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for GuardComplexTest nodes. Their do1 guard combines field tests, nested method
     * calls and a bound on the operand.
     */
    @GeneratedBy(MethodGuardsTest.GuardComplexTest.class)
    static final class GuardComplexTestFactory implements NodeFactory<GuardComplexTest> {

        private GuardComplexTestFactory() {
        }

        @Override
        public Class<GuardComplexTest> getNodeClass() {
            return GuardComplexTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public GuardComplexTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Getter for the shared factory.
         */
        static NodeFactory<GuardComplexTest> getInstance() {
            if (guardComplexTestFactoryInstance == null) {
                guardComplexTestFactoryInstance = new GuardComplexTestFactory();
            }
            return guardComplexTestFactoryInstance;
        }

        private static GuardComplexTestFactory guardComplexTestFactoryInstance;

        public static GuardComplexTest create(ValueNode child0) {
            return new GuardComplexTestNodeGen(child0);
        }

        /**
         * Int node whose do1 guard has one part that is rechecked on every call and another part,
         * field2 == 2, that is tested only at specialization.
         */
        @GeneratedBy(MethodGuardsTest.GuardComplexTest.class)
        static final class GuardComplexTestNodeGen extends GuardComplexTest {

            @Child private ValueNode child0_;
            // bit 0 marks an uninitialized node, bits 1-2 the active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private GuardComplexTestNodeGen(ValueNode child0) {
                this.child0_ = child0;
            }

            /**
             * Reads an int and evaluates the rechecked part of the do1 guard, then tries do2.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                int child0Value_;

                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // method1 receives the boolean field1 == 1, and its result goes to method2
                // together with operand <= 2. field1 and the operand are read fresh on each call.
                if ((state & 0x2) != 0 /* is-state_0 do1(Integer) */ && method2(method1((field1 == 1)), (child0Value_ <= 2))) {
                    // field2 is not tested again here; with assertions enabled, a value other than
                    // 2 raises AssertionError.
                    assert (field2 == 2);
                    return do1(child0Value_);
                }
                // Once bit 2 is set, this takes the ints whose guard failed.
                if ((state & 0x4) != 0 /* is-state_0 do2(Integer) */) {
                    return do2(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Slow path that evaluates the whole guard, including field2.
             */
            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (!SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                    }

                    int child0Value_ = SimpleTypes.asInteger(child0Value);
                    // method1 and method2 run first, and field2 == 2 is checked only when method2
                    // returned true. Example: with field1 1 and field2 2, operand 2 records do1 if
                    // method2 accepts, while operand 3 passes false as the second argument to
                    // method2.
                    if (((method2(method1((field1 == 1)), (child0Value_ <= 2))) && (field2 == 2))) {
                        this.state_ = state = state | 0x2 /* add-state_0 do1(Integer) */;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }

                    // Any failing part records 0x4.
                    this.state_ = state = state | 0x4 /* add-state_0 do2(Integer) */;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost from bits 1-2.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0x6 & (state & 0x6) - 1) == 0 /* is-single-state_0 do1(Integer) || do2(Integer) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for ErrorGuardNotTest. Its node class holds no child field and overrides none of the
     * execution methods, unlike the other node classes here.
     */
    @GeneratedBy(MethodGuardsTest.ErrorGuardNotTest.class)
    static final class ErrorGuardNotTestFactory implements NodeFactory<ErrorGuardNotTest> {

        private ErrorGuardNotTestFactory() {
        }

        @Override
        public Class<ErrorGuardNotTest> getNodeClass() {
            return ErrorGuardNotTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public ErrorGuardNotTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Same lazily created singleton as the other factories.
         */
        static NodeFactory<ErrorGuardNotTest> getInstance() {
            if (errorGuardNotTestFactoryInstance == null) {
                errorGuardNotTestFactoryInstance = new ErrorGuardNotTestFactory();
            }
            return errorGuardNotTestFactoryInstance;
        }

        private static ErrorGuardNotTestFactory errorGuardNotTestFactoryInstance;

        /**
         * Returns a new ErrorGuardNotTestNodeGen for the given child.
         */
        public static ErrorGuardNotTest create(ValueNode child0) {
            return new ErrorGuardNotTestNodeGen(child0);
        }

        /**
         * It declares only a constructor, so everything it executes is inherited from
         * ErrorGuardNotTest.
         */
        @GeneratedBy(MethodGuardsTest.ErrorGuardNotTest.class)
        static final class ErrorGuardNotTestNodeGen extends ErrorGuardNotTest {

            private ErrorGuardNotTestNodeGen(ValueNode child0) {
            }
        }
    }

    /**
     * Factory for ErrorIncompatibleReturnTypeTest, built like the others; its node class adds
     * nothing beyond a constructor.
     */
    @GeneratedBy(MethodGuardsTest.ErrorIncompatibleReturnTypeTest.class)
    static final class ErrorIncompatibleReturnTypeTestFactory implements NodeFactory<ErrorIncompatibleReturnTypeTest> {

        private ErrorIncompatibleReturnTypeTestFactory() {
        }

        @Override
        public Class<ErrorIncompatibleReturnTypeTest> getNodeClass() {
            return ErrorIncompatibleReturnTypeTest.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public ErrorIncompatibleReturnTypeTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Lazily created shared instance.
         */
        static NodeFactory<ErrorIncompatibleReturnTypeTest> getInstance() {
            if (errorIncompatibleReturnTypeTestFactoryInstance == null) {
                errorIncompatibleReturnTypeTestFactoryInstance = new ErrorIncompatibleReturnTypeTestFactory();
            }
            return errorIncompatibleReturnTypeTestFactoryInstance;
        }

        private static ErrorIncompatibleReturnTypeTestFactory errorIncompatibleReturnTypeTestFactoryInstance;

        /**
         * Wraps construction of ErrorIncompatibleReturnTypeTestNodeGen.
         */
        public static ErrorIncompatibleReturnTypeTest create(ValueNode child0) {
            return new ErrorIncompatibleReturnTypeTestNodeGen(child0);
        }

        /**
         * Everything it executes is inherited from ErrorIncompatibleReturnTypeTest.
         */
        @GeneratedBy(MethodGuardsTest.ErrorIncompatibleReturnTypeTest.class)
        static final class ErrorIncompatibleReturnTypeTestNodeGen extends ErrorIncompatibleReturnTypeTest {

            private ErrorIncompatibleReturnTypeTestNodeGen(ValueNode child0) {
            }
        }
    }

    /**
     * Returns a fixed-size list from Arrays.asList, so add and remove throw
     * UnsupportedOperationException. Each of the 23 elements comes from getInstance, which builds
     * any factory not yet created, in the order the nested classes appear.
     */
    public static List<NodeFactory<? extends ValueNode>> getFactories() {
        return Arrays.asList(GuardEqualTestFactory.getInstance(),
                GuardEqualIntLongTestFactory.getInstance(),
                GuardEqualByteIntTestFactory.getInstance(),
                GuardEqualShortIntTestFactory.getInstance(),
                GuardEqualLongIntTestFactory.getInstance(),
                GuardLessEqualTestFactory.getInstance(),
                GuardLessTestFactory.getInstance(),
                GuardGreaterEqualTestFactory.getInstance(),
                GuardGreaterTestFactory.getInstance(),
                GuardOrTestFactory.getInstance(),
                GuardNotTestFactory.getInstance(),
                GuardFieldTestFactory.getInstance(),
                GuardCompareWithFieldTestFactory.getInstance(),
                GuardStaticFieldTestFactory.getInstance(),
                GuardStaticFinalFieldCompareTestFactory.getInstance(),
                GuardMethodTestFactory.getInstance(),
                GuardUnboundMethodTestFactory.getInstance(),
                StaticGuardMethodTestFactory.getInstance(),
                GuardMultipleAndMethodTestFactory.getInstance(),
                GuardMultipleOrMethodTestFactory.getInstance(),
                GuardComplexTestFactory.getInstance(),
                ErrorGuardNotTestFactory.getInstance(),
                ErrorIncompatibleReturnTypeTestFactory.getInstance());
    }

}

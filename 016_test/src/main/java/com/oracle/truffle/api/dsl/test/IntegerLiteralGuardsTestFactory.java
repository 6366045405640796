/*
 * Builds four nodes that each read one value from a child node and send it to one of two handlers,
 * do1 or do2, by comparing it with a fixed constant (14, 20, 12 or 50). getFactories hands out one
 * lazily created factory per node, and each factory checks createNode arguments and wraps the
 * child in its node class. Each node records its active handlers as bits in state_. execute takes
 * a fast path when a matching bit is set, and otherwise calls executeAndSpecialize, which adds a
 * bit under the node lock and runs the handler. getCost reads the same bits to report
 * UNINITIALIZED, MONOMORPHIC or POLYMORPHIC.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

@GeneratedBy(IntegerLiteralGuardsTest.class)
public final class IntegerLiteralGuardsTestFactory {

    /**
     * Returns the four shared factories in a fixed order: decimal, hex, octal, binary. The list
     * comes from Arrays.asList, so it is fixed-size and callers cannot add or remove entries.
     */
    public static List<NodeFactory<? extends TypeSystemTest.ValueNode>> getFactories() {
        return Arrays.asList(IntegerLiteralGuardsTestFactory.DecimalLiteralTestFactory.getInstance(), IntegerLiteralGuardsTestFactory.HexLiteralTestFactory.getInstance(), IntegerLiteralGuardsTestFactory.OctalLiteralTestFactory.getInstance(), IntegerLiteralGuardsTestFactory.BinaryLiteralTestFactory.getInstance());
    }

    @GeneratedBy(IntegerLiteralGuardsTest.DecimalLiteralTest.class)
    static final class DecimalLiteralTestFactory implements NodeFactory<IntegerLiteralGuardsTest.DecimalLiteralTest> {

        /**
         * Null until the first getInstance call, then holds the factory that every later call
         * returns.
         */
        private static DecimalLiteralTestFactory decimalLiteralTestFactoryInstance;

        /**
         * Private, so instances come only through getInstance.
         */
        private DecimalLiteralTestFactory() {
        }

        public Class<IntegerLiteralGuardsTest.DecimalLiteralTest> getNodeClass() {
            return IntegerLiteralGuardsTest.DecimalLiteralTest.class;
        }

        /**
         * Declares one execution input of type ValueNode. getNodeSignatures wraps the same list in
         * an outer list because there is one constructor signature.
         */
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * Accepts exactly one argument that is null or a ValueNode. A null passes the check and
         * gives a node with a null child. Zero arguments, two or more, or one of another type
         * throw IllegalArgumentException.
         */
        public IntegerLiteralGuardsTest.DecimalLiteralTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the factory on the first call and returns the stored one on each later call.
         */
        static NodeFactory<IntegerLiteralGuardsTest.DecimalLiteralTest> getInstance() {
            if (decimalLiteralTestFactoryInstance == null) {
                decimalLiteralTestFactoryInstance = new IntegerLiteralGuardsTestFactory.DecimalLiteralTestFactory();
            }
            return decimalLiteralTestFactoryInstance;
        }

        /**
         * Builds the node directly, without the argument checks that createNode performs.
         */
        public static IntegerLiteralGuardsTest.DecimalLiteralTest create(TypeSystemTest.ValueNode child0) {
            return new IntegerLiteralGuardsTestFactory.DecimalLiteralTestFactory.DecimalLiteralTestNodeGen(child0);
        }

        /**
         * Node that starts with no active handler and activates do1 or do2 the first time a value
         * needs it, keeping both bits once set.
         */
        @GeneratedBy(IntegerLiteralGuardsTest.DecimalLiteralTest.class)
        static final class DecimalLiteralTestNodeGen extends IntegerLiteralGuardsTest.DecimalLiteralTest {

            /**
             * Bit set of node state: 0b1 means not yet specialized, 0b10 means do1 is active, and
             * 0b100 means do2 is active. It starts at 1 and is written only in
             * executeAndSpecialize, under the node lock. CompilationFinal makes compiled code
             * treat the read as a constant.
             */
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            /**
             * Annotated as a Truffle child, so it is part of the node tree. execute evaluates it
             * on every call.
             */
            @Node.Child private TypeSystemTest.ValueNode child0_;

            private DecimalLiteralTestNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0_ = child0;
            }

            public Object execute(VirtualFrame frame) {
                // Reads state_ once into a local, so both checks below see the same bits.
                int state = state_;
                int child0Value_;
                try {
                    // Asks the child for an int directly. If the child produces another type, the
                    // exception carries the actual value, which goes straight to specialization,
                    // where a non-integer is rejected.
                    child0Value_ = child0_.executeInt(frame);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // do1 runs only when its bit is set and the value equals 14; any other value falls
                // through to the do2 check. Example: with state 0b110, the value 14 runs do1 and
                // the value 3 runs do2.
                if ((state & 0b10) != 0 /* is-state_0 do1(int) */ && child0Value_ == 14) {
                    return do1(child0Value_);
                } else if ((state & 0b100) != 0 /* is-state_0 do2(int) */) {
                    // Reached when do2's bit is set and do1 did not match. The value is not
                    // compared here, so with only 0b100 set a later 14 also lands in do2.
                    return do2(child0Value_);
                } else {
                    // No active handler fits this value. Compiled code for the node is dropped and
                    // execution returns to the interpreter before state_ changes, because compiled
                    // code treated the old state_ as a constant.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(child0Value_);
                }
            }

            /**
             * Picks the handler for a value the fast path could not serve, records that handler's
             * bit in state_, and returns the handler's result as a String.
             */
            private String executeAndSpecialize(Object child0Value) {
                // Uses the lock Truffle provides for changes to the node tree. Holding it makes
                // the read-modify-write of state_ atomic against other threads specializing the
                // same node.
                Lock lock = getLock();
                // Tracks whether this method still owns the lock, so the lock is released exactly
                // once. On the success paths it is released before the handler call.
                boolean hasLock = true;
                lock.lock();
                try {
                    // Existing handler bits are kept, so a node that already has do1 can also gain
                    // do2.
                    int state = state_ & ~0b1;    // clear the uninitialized bit

                    // A value that is not an integer under SimpleTypes fits neither handler. The
                    // exception names this node, its child and the value, and state_ is left
                    // unchanged.
                    if (!TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                    }
                    int child0Value_ = TypeSystemTest.SimpleTypes.asInteger(child0Value);
                    // Same guard as the fast path: 14 activates do1. Example: a first call with 14
                    // from state 0b1 leaves state_ at 0b10.
                    if (child0Value_ == 14) {
                        this.state_ = state = state | 0b10;
                        // Released before the handler runs, so the handler executes without
                        // holding the node lock.
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }
                    // Any other integer activates do2. Example: 14 then 5 moves state_ from 0b10
                    // to 0b110.
                    this.state_ = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    // True only when an exception left the try block while the lock was still
                    // held, such as the UnsupportedSpecializationException above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Derives the reported cost from the handler bits alone.
             */
            public NodeCost getCost() {
                int state = state_ & ~0b1; // ignore uninitialized bit
                // Once bit 0 is cleared, zero means no handler has been activated yet.
                if (state == 0 /* is-not-state_0 */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) clears the lowest set bit, so the result is zero when at most
                    // one of 0b10 and 0b100 is set. Example: 0b10 gives 0b10 & 0b01 = 0, which is
                    // MONOMORPHIC; 0b110 gives 0b110 & 0b101 = 0b100, which is POLYMORPHIC.
                    if ((state & 0b110 /* is-state_0 do1(int) || do2(int) */ & ((state & 0b110 /* is-state_0 do1(int) || do2(int) */) - 1)) == 0 /* only-active do1(int) || do2(int) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Same structure as the decimal factory, differing only in the node class and in the value 20
     * that selects do1.
     */
    @GeneratedBy(IntegerLiteralGuardsTest.HexLiteralTest.class)
    static final class HexLiteralTestFactory implements NodeFactory<IntegerLiteralGuardsTest.HexLiteralTest> {

        /**
         * Filled lazily by getInstance, as for the decimal factory.
         */
        private static HexLiteralTestFactory hexLiteralTestFactoryInstance;

        private HexLiteralTestFactory() {
        }

        public Class<IntegerLiteralGuardsTest.HexLiteralTest> getNodeClass() {
            return IntegerLiteralGuardsTest.HexLiteralTest.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * Same one-argument check as the decimal factory: a single ValueNode or null, otherwise
         * IllegalArgumentException.
         */
        public IntegerLiteralGuardsTest.HexLiteralTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<IntegerLiteralGuardsTest.HexLiteralTest> getInstance() {
            if (hexLiteralTestFactoryInstance == null) {
                hexLiteralTestFactoryInstance = new IntegerLiteralGuardsTestFactory.HexLiteralTestFactory();
            }
            return hexLiteralTestFactoryInstance;
        }

        public static IntegerLiteralGuardsTest.HexLiteralTest create(TypeSystemTest.ValueNode child0) {
            return new IntegerLiteralGuardsTestFactory.HexLiteralTestFactory.HexLiteralTestNodeGen(child0);
        }

        /**
         * Same state bits, locking and dispatch as the decimal node; only the guard constant is
         * 20.
         */
        @GeneratedBy(IntegerLiteralGuardsTest.HexLiteralTest.class)
        static final class HexLiteralTestNodeGen extends IntegerLiteralGuardsTest.HexLiteralTest {

            @CompilerDirectives.CompilationFinal private int state_ = 1;
            @Node.Child private TypeSystemTest.ValueNode child0_;

            private HexLiteralTestNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0_ = child0;
            }

            public Object execute(VirtualFrame frame) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frame);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // do1 needs bit 0b10 and the value 20. Example: 21 with state 0b10 goes to
                // executeAndSpecialize, which adds 0b100.
                if ((state & 0b10) != 0 /* is-state_0 do1(int) */ && child0Value_ == 20) {
                    return do1(child0Value_);
                } else if ((state & 0b100) != 0 /* is-state_0 do2(int) */) {
                    return do2(child0Value_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(child0Value_);
                }
            }

            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;    // clear the uninitialized bit

                    if (!TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                    }
                    int child0Value_ = TypeSystemTest.SimpleTypes.asInteger(child0Value);
                    // Mirrors the fast-path guard. Both checks must use the same constant, or
                    // values routed here to do1 would keep missing the fast path and specialize
                    // again on each call.
                    if (child0Value_ == 20) {
                        this.state_ = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }
                    this.state_ = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    // Releases only if no success path already did.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                int state = state_ & ~0b1; // ignore uninitialized bit
                if (state == 0 /* is-not-state_0 */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Same at-most-one-bit test as in the decimal node.
                    if ((state & 0b110 /* is-state_0 do1(int) || do2(int) */ & ((state & 0b110 /* is-state_0 do1(int) || do2(int) */) - 1)) == 0 /* only-active do1(int) || do2(int) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Third factory, same shape as the others, with 12 selecting do1.
     */
    @GeneratedBy(IntegerLiteralGuardsTest.OctalLiteralTest.class)
    static final class OctalLiteralTestFactory implements NodeFactory<IntegerLiteralGuardsTest.OctalLiteralTest> {

        private static OctalLiteralTestFactory octalLiteralTestFactoryInstance;

        private OctalLiteralTestFactory() {
        }

        public Class<IntegerLiteralGuardsTest.OctalLiteralTest> getNodeClass() {
            return IntegerLiteralGuardsTest.OctalLiteralTest.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * Rejects any argument list other than a single ValueNode or null.
         */
        public IntegerLiteralGuardsTest.OctalLiteralTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<IntegerLiteralGuardsTest.OctalLiteralTest> getInstance() {
            if (octalLiteralTestFactoryInstance == null) {
                octalLiteralTestFactoryInstance = new IntegerLiteralGuardsTestFactory.OctalLiteralTestFactory();
            }
            return octalLiteralTestFactoryInstance;
        }

        public static IntegerLiteralGuardsTest.OctalLiteralTest create(TypeSystemTest.ValueNode child0) {
            return new IntegerLiteralGuardsTestFactory.OctalLiteralTestFactory.OctalLiteralTestNodeGen(child0);
        }

        @GeneratedBy(IntegerLiteralGuardsTest.OctalLiteralTest.class)
        static final class OctalLiteralTestNodeGen extends IntegerLiteralGuardsTest.OctalLiteralTest {

            /**
             * Starts at 1 and later holds 0b10, 0b100 or both, as in the other nodes.
             */
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            @Node.Child private TypeSystemTest.ValueNode child0_;

            private OctalLiteralTestNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0_ = child0;
            }

            public Object execute(VirtualFrame frame) {
                int state = state_;
                int child0Value_;
                try {
                    // A non-int result from the child skips the fast path and goes straight to
                    // specialization with the boxed value.
                    child0Value_ = child0_.executeInt(frame);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Guard constant 12, which must match the check in executeAndSpecialize.
                if ((state & 0b10) != 0 /* is-state_0 do1(int) */ && child0Value_ == 12) {
                    return do1(child0Value_);
                } else if ((state & 0b100) != 0 /* is-state_0 do2(int) */) {
                    return do2(child0Value_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(child0Value_);
                }
            }

            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;    // clear the uninitialized bit

                    // Non-integers are rejected before any state change, so a failed call leaves
                    // the node uninitialized if it was.
                    if (!TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                    }
                    int child0Value_ = TypeSystemTest.SimpleTypes.asInteger(child0Value);
                    // Example: a first value of 12 sets state_ to 0b10, and a later 7 adds 0b100,
                    // giving 0b110.
                    if (child0Value_ == 12) {
                        this.state_ = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }
                    this.state_ = state = state | 0b100;
                    // Unlocking before do2 keeps the handler call outside the critical section.
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                int state = state_ & ~0b1; // ignore uninitialized bit
                if (state == 0 /* is-not-state_0 */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Zero only when exactly one handler bit is set, because the zero state
                    // already returned UNINITIALIZED.
                    if ((state & 0b110 /* is-state_0 do1(int) || do2(int) */ & ((state & 0b110 /* is-state_0 do1(int) || do2(int) */) - 1)) == 0 /* only-active do1(int) || do2(int) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Fourth factory, listed last by getFactories; the value 50 selects do1.
     */
    @GeneratedBy(IntegerLiteralGuardsTest.BinaryLiteralTest.class)
    static final class BinaryLiteralTestFactory implements NodeFactory<IntegerLiteralGuardsTest.BinaryLiteralTest> {

        private static BinaryLiteralTestFactory binaryLiteralTestFactoryInstance;

        private BinaryLiteralTestFactory() {
        }

        public Class<IntegerLiteralGuardsTest.BinaryLiteralTest> getNodeClass() {
            return IntegerLiteralGuardsTest.BinaryLiteralTest.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public IntegerLiteralGuardsTest.BinaryLiteralTest createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Same lazy single instance as the other factories.
         */
        static NodeFactory<IntegerLiteralGuardsTest.BinaryLiteralTest> getInstance() {
            if (binaryLiteralTestFactoryInstance == null) {
                binaryLiteralTestFactoryInstance = new IntegerLiteralGuardsTestFactory.BinaryLiteralTestFactory();
            }
            return binaryLiteralTestFactoryInstance;
        }

        public static IntegerLiteralGuardsTest.BinaryLiteralTest create(TypeSystemTest.ValueNode child0) {
            return new IntegerLiteralGuardsTestFactory.BinaryLiteralTestFactory.BinaryLiteralTestNodeGen(child0);
        }

        /**
         * Same dispatch as the other three nodes, with 50 as the do1 guard.
         */
        @GeneratedBy(IntegerLiteralGuardsTest.BinaryLiteralTest.class)
        static final class BinaryLiteralTestNodeGen extends IntegerLiteralGuardsTest.BinaryLiteralTest {

            @CompilerDirectives.CompilationFinal private int state_ = 1;
            @Node.Child private TypeSystemTest.ValueNode child0_;

            private BinaryLiteralTestNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0_ = child0;
            }

            public Object execute(VirtualFrame frame) {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frame);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Guard constant 50. A node whose only bit is 0b100 sends 50 to do2 as well, since
                // that branch ignores the value.
                if ((state & 0b10) != 0 /* is-state_0 do1(int) */ && child0Value_ == 50) {
                    return do1(child0Value_);
                } else if ((state & 0b100) != 0 /* is-state_0 do2(int) */) {
                    return do2(child0Value_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(child0Value_);
                }
            }

            private String executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;    // clear the uninitialized bit

                    // Rejects non-integers before any state change, so a failed call leaves state_
                    // as it was.
                    if (!TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[]{this.child0_}, child0Value);
                    }
                    int child0Value_ = TypeSystemTest.SimpleTypes.asInteger(child0Value);
                    // Example: a first value of 50 moves state_ from 0b1 to 0b10.
                    if (child0Value_ == 50) {
                        this.state_ = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return do1(child0Value_);
                    }
                    // Example: a first value of 49 moves state_ from 0b1 to 0b100.
                    this.state_ = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return do2(child0Value_);
                } finally {
                    // Releases the lock only when no success path released it already.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until the first successful specialization, MONOMORPHIC with
             * 0b10 or 0b100 alone, and POLYMORPHIC with both.
             */
            public NodeCost getCost() {
                int state = state_ & ~0b1; // ignore uninitialized bit
                if (state == 0 /* is-not-state_0 */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0b110 /* is-state_0 do1(int) || do2(int) */ & ((state & 0b110 /* is-state_0 do1(int) || do2(int) */) - 1)) == 0 /* only-active do1(int) || do2(int) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }
}

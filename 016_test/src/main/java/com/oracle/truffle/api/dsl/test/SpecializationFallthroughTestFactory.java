/*
 * Builds nodes whose single ValueNode child is evaluated and whose result is routed to one of the
 * parent class's do-methods. Each node keeps a bit set in state_ of methods already chosen, and a
 * second bit set in exclude_ of methods that threw ArithmeticException and must not be chosen
 * again. The fast execute paths read state_ once and run an already active method. On a miss they
 * drop to the interpreter and call executeAndSpecialize, the only place that adds active bits.
 * When an active method throws ArithmeticException, the handler sets the exclude bit and clears
 * the active bit under the node lock, then calls executeAndSpecialize again, which falls through
 * to the next candidate; getCost reports how many methods the state_ bits mark active.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.SpecializationFallthroughTest.FallthroughExceptionType0;
import com.oracle.truffle.api.dsl.test.SpecializationFallthroughTest.FallthroughExceptionType1;
import com.oracle.truffle.api.dsl.test.SpecializationFallthroughTest.FallthroughExceptionType2;
import com.oracle.truffle.api.dsl.test.SpecializationFallthroughTest.FallthroughTest0;
import com.oracle.truffle.api.dsl.test.SpecializationFallthroughTest.FallthroughTest1;
import com.oracle.truffle.api.dsl.test.SpecializationFallthroughTest.FallthroughTest2;
import com.oracle.truffle.api.dsl.test.SpecializationFallthroughTest.FallthroughTest3;
import com.oracle.truffle.api.dsl.test.SpecializationFallthroughTest.FallthroughTest4;
import com.oracle.truffle.api.dsl.test.SpecializationFallthroughTest.FallthroughTest5;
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
 * Only a namespace and entry point; the nine nested factory classes below each build one node type
 * from a single ValueNode child.
 */
@GeneratedBy(SpecializationFallthroughTest.class)
public final class SpecializationFallthroughTestFactory {

    /**
     * Returns the nine factory singletons in a fixed order, plain tests first, then the
     * exception-type ones; the list comes from Arrays.asList, so it is fixed-size and rejects add
     * or remove.
     */
    public static List<NodeFactory<? extends ValueNode>> getFactories() {
        return Arrays.asList(FallthroughTest0Factory.getInstance(), FallthroughTest1Factory.getInstance(),
                        FallthroughTest2Factory.getInstance(), FallthroughTest3Factory.getInstance(),
                        FallthroughTest4Factory.getInstance(), FallthroughTest5Factory.getInstance(),
                        FallthroughExceptionType0Factory.getInstance(), FallthroughExceptionType1Factory.getInstance(),
                        FallthroughExceptionType2Factory.getInstance());
    }

    /**
     * Factory for a node with one do-method plus a fallback that takes whatever the do-method
     * cannot take, including after the do-method has failed once.
     */
    @GeneratedBy(SpecializationFallthroughTest.FallthroughTest0.class)
    static final class FallthroughTest0Factory implements NodeFactory<FallthroughTest0> {

        /**
         * Cached singleton, filled lazily by getInstance on its first call.
         */
        private static FallthroughTest0Factory fallthroughTest0FactoryInstance;

        private FallthroughTest0Factory() {
        }

        @Override
        public Class<FallthroughTest0> getNodeClass() {
            return FallthroughTest0.class;
        }

        /**
         * The node's execution signature is one child of type ValueNode, matching the single
         * argument that createNode accepts.
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.asList(new Class<?>[] {
                        ValueNode.class
            });
        }

        /**
         * One constructor signature exists: a list containing a single list with ValueNode, which
         * createNode enforces by arity and type check.
         */
        public List getNodeSignatures() {
            return Arrays.asList(new List<?>[] {
                        Arrays.asList(new Class<?>[] {
                                    ValueNode.class
                                })
            });
        }

        /**
         * Accepts exactly one argument that is either null or a ValueNode; a null is passed on and
         * becomes a null child, while any other count or type raises IllegalArgumentException.
         */
        @Override
        public FallthroughTest0 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the factory on first call and returns the same instance on every later call.
         */
        static NodeFactory<FallthroughTest0> getInstance() {
            if (fallthroughTest0FactoryInstance == null) {
                fallthroughTest0FactoryInstance = new FallthroughTest0Factory();
            }
            return fallthroughTest0FactoryInstance;
        }

        /**
         * Direct typed entry point used by createNode once the argument has been checked.
         */
        public static FallthroughTest0 create(ValueNode a) {
            return new FallthroughTest0NodeGen(a);
        }

        /**
         * Bit layout of state_: bit 0 (value 1) means no specialization has run yet, 0b10 means
         * do1 is active, 0b100 means the fallback is active; in exclude_, 0b1 means do1 must not
         * be entered again.
         */
        @GeneratedBy(SpecializationFallthroughTest.FallthroughTest0.class)
        static final class FallthroughTest0NodeGen extends FallthroughTest0 {

            /**
             * The single operand; each execute path evaluates it exactly once per call, either as
             * int or as Object.
             */
            @Child private ValueNode a_;

            /**
             * Starts at 1 so that getCost reports UNINITIALIZED until executeAndSpecialize clears
             * bit 0 and sets a real active bit.
             */
            @CompilationFinal private int state_ = 1;
            /**
             * Only ever gains bits, set after do1 throws ArithmeticException; executeAndSpecialize
             * reads it to skip do1.
             */
            @CompilationFinal private int exclude_;

            private FallthroughTest0NodeGen(ValueNode a) {
                a_ = a;
            }

            /**
             * Chooses the int-typed path only when do1 alone (or nothing) is marked; for example
             * state 0b10 gives 0b10 & 0b101 == 0 and takes execute_int0, while state 1 (fresh) or
             * 0b110 gives a non-zero result and takes the generic path.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b101) == 0 /* only-active do1 */) {
                    return execute_int0(frameValue, state);
                } else {
                    return execute_generic1(frameValue, state);
                }
            }

            /**
             * Runs do1 on an int read straight from the child, so no boxing happens while do1 is
             * the only active method.
             */
            private Object execute_int0(VirtualFrame frameValue, int state) {
                int aValue_;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child produced a non-int; its boxed value is handed to specialization,
                    // which will activate the fallback for it.
                    return executeAndSpecialize(ex.getResult());
                }
                // Holds because execute only sends here when bits 0 and 2 are clear, and the do1
                // bit is the only one left that can be set.
                assert (state & 0b10) != 0; // guard active
                try {
                    return do1(aValue_);
                } catch (ArithmeticException ex) {
                    // The exclude and state updates must happen under the node lock so they do not
                    // interleave with executeAndSpecialize running on another thread.
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        // The exclusion is set before the active bit is removed, so the following
                        // executeAndSpecialize call sees do1 as forbidden and picks the fallback.
                        exclude_ |= 0b1 /* do-not-enter do1 */;
                        state_ &= 0xfffffffd /* remove-active do1 */;
                    } finally {
                        lock.unlock();
                    }

                    // Re-dispatches the same int value; because exclude_ now has bit 0b1, this
                    // call ends in doFallback and cannot come back to do1.
                    return executeAndSpecialize(aValue_);
                }
            }

            /**
             * Handles any mix of active bits: integers go to do1 if it is active, other values go
             * to the fallback if it is active and its guard passes, and anything else triggers
             * respecialization.
             */
            private Object execute_generic1(VirtualFrame frameValue, int state) {
                Object aValue_ = a_.execute(frameValue);
                // SimpleTypes.isInteger checks that the boxed value can go to do1; without it a
                // non-int could reach asInteger.
                if ((state & 0b10) != 0 /* guard active */ && SimpleTypes.isInteger(aValue_)) {
                    int aValue__ = SimpleTypes.asInteger(aValue_);
                    try {
                        return do1(aValue__);
                    } catch (ArithmeticException ex) {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ |= 0b1 /* do-not-enter do1 */;
                            state_ &= 0xfffffffd /* remove-active do1 */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(aValue__);
                    }

                } else if ((state & 0b100) != 0 /* fallback-active */ && fallbackGuard_(state, aValue_)) {
                    // Example: with state 0b110 and a String from the child, the do1 test fails on
                    // isInteger and the String goes to doFallback.
                    return doFallback(aValue_);
                }

                // Neither active branch matched, so compiled code built on the current state_ is
                // invalidated before state_ is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }

            /**
             * Int-returning entry point; once the fallback is active the result may not be an int,
             * so that case defers to execute and narrows its result with
             * SimpleTypesGen.expectInteger.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                // The fallback can return any type, so this path cannot assume an int and narrows
                // the generic result; a non-int then surfaces through the throws clause.
                if ((state & 0b100) != 0 /* fallback-active */) {
                    return SimpleTypesGen.expectInteger(execute(frameValue));
                }
                int aValue_;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A non-int from the child is specialized (activating the fallback) and its
                    // result is narrowed to int before returning.
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
                }
                // Only do1 can yield an int directly here; the fallback bit was already handled
                // above.
                if ((state & 0b10) != 0 /* only-active do1 */) {
                    try {
                        return do1(aValue_);
                    } catch (ArithmeticException ex) {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ |= 0b1 /* do-not-enter do1 */;
                            state_ &= 0xfffffffd /* remove-active do1 */;
                        } finally {
                            lock.unlock();
                        }
                        return SimpleTypesGen.expectInteger(executeAndSpecialize(aValue_));
                    }
                } 
                // Reached when do1 is not active (for example on the first call, state 1), so the
                // node is respecialized for this value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return SimpleTypesGen.expectInteger(executeAndSpecialize(aValue_));
            }

            /**
             * Picks a method for the given value, records it in state_ under the lock, releases
             * the lock and runs it; an exception thrown while the lock is still held is covered by
             * the finally block.
             */
            private Object executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Clears bit 0 only, keeping any active bits already set, so active methods
                    // build up across calls rather than replacing each other.
                    int state = state_ & 0xfffffffe /* remove old active flags */;
                    int exclude = exclude_;
                    // The fallback is taken when do1 has been excluded or the value is not an
                    // integer; for example a Double input, or an int after do1 once threw.
                    if ((exclude & 0b1) != 0 || !SimpleTypes.isInteger(aValue)) {
                        state |= 4 /* add fallback-active */;
                        // state_ is written before the lock is released, so other threads never
                        // see the chosen method missing from state_.
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        // hasLock was set false just before this call, so the finally block does
                        // not unlock a second time.
                        return doFallback(aValue);
                    }
                    int aValue_ = SimpleTypes.asInteger(aValue);
                    state |= 0b10 /* add active do1 */;
                    state_ = state;
                    try {
                        // The lock is released before do1 runs, so do1's own code never runs while
                        // the node lock is held.
                        lock.unlock();
                        hasLock = false;
                        return do1(aValue_);
                    } catch (ArithmeticException ex) {
                        // Re-acquired only to record the failure; do1 ran without the lock.
                        lock.lock();
                        try {
                            exclude_ |= 0b1 /* do-not-enter do1 */;
                            state_ &= 0xfffffffd /* remove-active do1 */;
                        } finally {
                            lock.unlock();
                        }

                        // Second pass with do1 excluded always lands in the fallback branch, so
                        // the recursion goes at most one level deep.
                        return executeAndSpecialize(aValue_);
                    }
                } finally {
                    // True only if something before the explicit unlock threw, such as the type
                    // checks; then the lock still has to be released.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports node cost from state_ alone: UNINITIALIZED before any specialization,
             * MONOMORPHIC with one active bit, POLYMORPHIC with several.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0xfffffffe) == 0 /* only-active */) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state & 0b110) & (state & 0b110) - 1) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Returns false only when do1 is inactive and the value is an integer, so that value
             * goes to executeAndSpecialize, which may activate do1 rather than let the fallback
             * take it; every other value passes.
             */
            private static boolean fallbackGuard_(int state, Object aValue) {
                if ((state & 0b10) == 0 /* do1 */ && SimpleTypes.isInteger(aValue)) {
                    return false;
                }
                return true;
            }

        }
    }

    /**
     * Factory for a node with two int methods where do2 is used only after do1 has thrown
     * ArithmeticException; non-integer operands are rejected.
     */
    @GeneratedBy(SpecializationFallthroughTest.FallthroughTest1.class)
    static final class FallthroughTest1Factory implements NodeFactory<FallthroughTest1> {

        /**
         * Lazily created singleton returned by getInstance.
         */
        private static FallthroughTest1Factory fallthroughTest1FactoryInstance;

        private FallthroughTest1Factory() {
        }

        @Override
        public Class<FallthroughTest1> getNodeClass() {
            return FallthroughTest1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(new Class<?>[] {
                        ValueNode.class
            });
        }

        public List getNodeSignatures() {
            return Arrays.asList(new List<?>[] {
                        Arrays.asList(new Class<?>[] {
                                    ValueNode.class
                                })
            });
        }

        /**
         * Same single-argument check as the other factories: one null-or-ValueNode argument,
         * otherwise IllegalArgumentException.
         */
        @Override
        public FallthroughTest1 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the factory once and returns that instance on every later call.
         */
        static NodeFactory<FallthroughTest1> getInstance() {
            if (fallthroughTest1FactoryInstance == null) {
                fallthroughTest1FactoryInstance = new FallthroughTest1Factory();
            }
            return fallthroughTest1FactoryInstance;
        }

        public static FallthroughTest1 create(ValueNode a) {
            return new FallthroughTest1NodeGen(a);
        }

        /**
         * state_ bits: 1 means fresh, 0b10 means do1 active, 0b100 means do2 active; exclude_ bit
         * 0b1 means do1 is excluded.
         */
        @GeneratedBy(SpecializationFallthroughTest.FallthroughTest1.class)
        static final class FallthroughTest1NodeGen extends FallthroughTest1 {

            @Child private ValueNode a_;

            /**
             * Initial value 1 marks the node as not yet specialized; getCost masks this bit out.
             */
            @CompilationFinal private int state_ = 1;
            /**
             * Set once do1 has thrown ArithmeticException; from then on executeAndSpecialize picks
             * do2.
             */
            @CompilationFinal private int exclude_;

            private FallthroughTest1NodeGen(ValueNode a) {
                a_ = a;
            }

            /**
             * Evaluates the child as int and runs do1 if it is active, otherwise do2 if it is
             * active; do1 is tested first, and its bit is cleared when it fails, so do2 is reached
             * once do1 is no longer active.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int aValue_;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A non-int child result cannot be handled by either method;
                    // executeAndSpecialize throws UnsupportedSpecializationException for it.
                    return executeAndSpecialize(ex.getResult());
                }
                // Clearing the do1 bit in the handler below is what stops later calls from taking
                // this branch.
                if ((state & 0b10) != 0 /* only-active do1 */) {
                    try {
                        return do1(aValue_);
                    } catch (ArithmeticException ex) {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ |= 0b1 /* do-not-enter do1 */;
                            state_ &= 0xfffffffd /* remove-active do1 */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(aValue_);
                    }
                } else if ((state & 0b100) != 0 /* only-active do2 */) {
                    // do2 has no exception handler, so anything it throws reaches the caller and
                    // state_ stays unchanged.
                    return do2(aValue_);
                } 
                // No active method matched, for example on the first call with state 1.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }

            /**
             * Generic entry point; boxes the int from executeInt and so shares all of its dispatch
             * and specialization.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * For an integer value, chooses do2 if do1 is excluded and do1 otherwise; a
             * non-integer value is reported as unsupported together with the child node.
             */
            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe /* remove old active flags */;
                    int exclude = exclude_;
                    // Checked before exclusions, so a non-integer is always rejected whatever
                    // state_ holds.
                    if (!SimpleTypes.isInteger(aValue)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        // The exception names this node, its child a_ and the offending value;
                        // compiled code was invalidated just before.
                        throw new UnsupportedSpecializationException(this, new Node[] {
                                    a_
                                }, aValue);
                    }
                    int aValue_ = SimpleTypes.asInteger(aValue);
                    // Example: after do1 has thrown once, exclude_ is 0b1, so this branch sets
                    // 0b100 and every later call runs do2.
                    if ((exclude & 0b1) != 0) {
                        state |= 4 /* add active do2 */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do2(aValue_);
                    }
                    // The do1 bit is published before the lock is released, so concurrent fast
                    // paths see it right away.
                    state |= 0b10 /* add active do1 */;
                    state_ = state;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return do1(aValue_);
                    } catch (ArithmeticException ex) {
                        lock.lock();
                        try {
                            exclude_ |= 0b1 /* do-not-enter do1 */;
                            state_ &= 0xfffffffd /* remove-active do1 */;
                        } finally {
                            lock.unlock();
                        }

                        // With exclude_ now 0b1 the recursive call takes the do2 branch, so the
                        // recursion goes at most one level deep.
                        return executeAndSpecialize(aValue_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * The mask 0b110 covers the do1 and do2 bits; for example state 0b100 alone is
             * MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0xfffffffe) == 0 /* only-active */) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state & 0b110) & (state & 0b110) - 1) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for a node with a three-step chain: do1, then do2 after do1 fails, then do3 after
     * do2 fails.
     */
    @GeneratedBy(SpecializationFallthroughTest.FallthroughTest2.class)
    static final class FallthroughTest2Factory implements NodeFactory<FallthroughTest2> {

        private static FallthroughTest2Factory fallthroughTest2FactoryInstance;

        private FallthroughTest2Factory() {
        }

        @Override
        public Class<FallthroughTest2> getNodeClass() {
            return FallthroughTest2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(new Class<?>[] {
                        ValueNode.class
            });
        }

        public List getNodeSignatures() {
            return Arrays.asList(new List<?>[] {
                        Arrays.asList(new Class<?>[] {
                                    ValueNode.class
                                })
            });
        }

        @Override
        public FallthroughTest2 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<FallthroughTest2> getInstance() {
            if (fallthroughTest2FactoryInstance == null) {
                fallthroughTest2FactoryInstance = new FallthroughTest2Factory();
            }
            return fallthroughTest2FactoryInstance;
        }

        public static FallthroughTest2 create(ValueNode a) {
            return new FallthroughTest2NodeGen(a);
        }

        /**
         * state_ bits: 0b10 means do1, 0b100 means do2, 0b1000 means do3; exclude_ bits: 0b1 means
         * do1 excluded, 0b10 means do2 excluded.
         */
        @GeneratedBy(SpecializationFallthroughTest.FallthroughTest2.class)
        static final class FallthroughTest2NodeGen extends FallthroughTest2 {

            @Child private ValueNode a_;

            /**
             * Starts at 1 (not yet specialized); active bits are only ever added by
             * executeAndSpecialize and removed by the exception handlers.
             */
            @CompilationFinal private int state_ = 1;
            /**
             * Records every method in the chain that has failed; each failure adds one bit, so the
             * chain only moves forward.
             */
            @CompilationFinal private int exclude_;

            private FallthroughTest2NodeGen(ValueNode a) {
                a_ = a;
            }

            /**
             * Tests the active methods in chain order, do1, do2, do3, on an int read directly from
             * the child.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int aValue_;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // If do1 is active it runs first; its handler clears the bit so a failed do1 is
                // never tried again.
                if ((state & 0b10) != 0 /* only-active do1 */) {
                    try {
                        return do1(aValue_);
                    } catch (ArithmeticException ex) {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ |= 0b1 /* do-not-enter do1 */;
                            state_ &= 0xfffffffd /* remove-active do1 */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(aValue_);
                    }
                } else if ((state & 0b100) != 0 /* only-active do2 */) {
                    // do2 is guarded like do1, but its failure sets exclude bit 0b10 and clears
                    // state bit 0b100.
                    try {
                        return do2(aValue_);
                    } catch (ArithmeticException ex) {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            // This exclusion makes the next executeAndSpecialize pick do3 for
                            // every later value.
                            exclude_ |= 0b10 /* do-not-enter do2 */;
                            state_ &= 0xfffffffb /* remove-active do2 */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(aValue_);
                    }
                } else if ((state & 0b1000) != 0 /* only-active do3 */) {
                    // do3 ends the chain and has no handler, so its exceptions reach the caller.
                    return do3(aValue_);
                } 
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }

            /**
             * Delegates to executeInt and boxes the int, so both entry points share one dispatch.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Walks the chain using exclude_: do1 if not excluded, else do3 if do2 is excluded,
             * else do2.
             */
            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe /* remove old active flags */;
                    int exclude = exclude_;
                    if (!SimpleTypes.isInteger(aValue)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {
                                    a_
                                }, aValue);
                    }
                    int aValue_ = SimpleTypes.asInteger(aValue);
                    // Only do1's own exclusion is tested here; do2's exclusion matters only once
                    // do1 has been excluded.
                    if ((exclude & 0b1) == 0) {
                        state |= 0b10 /* add active do1 */;
                        state_ = state;
                        try {
                            lock.unlock();
                            hasLock = false;
                            return do1(aValue_);
                        } catch (ArithmeticException ex) {
                            lock.lock();
                            try {
                                exclude_ |= 0b1 /* do-not-enter do1 */;
                                state_ &= 0xfffffffd /* remove-active do1 */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(aValue_);
                        }
                    } else if ((exclude & 0b10) != 0) {
                        // Reached only when both bits are set (exclude_ is 0b11), meaning do1 and
                        // do2 have each thrown ArithmeticException once.
                        state |= 0b1000 /* add active do3 */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do3(aValue_);
                    }
                    // Reached when do1 is excluded but do2 is not (exclude_ is 0b1).
                    state |= 0b100 /* add active do2 */;
                    state_ = state;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return do2(aValue_);
                    } catch (ArithmeticException ex) {
                        lock.lock();
                        try {
                            exclude_ |= 0b10 /* do-not-enter do2 */;
                            state_ &= 0xfffffffb /* remove-active do2 */;
                        } finally {
                            lock.unlock();
                        }

                        // Trace: do1 throws, exclude becomes 0b1 and do2 runs; if do2 also throws,
                        // exclude becomes 0b11 and the next recursion runs do3, so at most two
                        // recursive calls happen.
                        return executeAndSpecialize(aValue_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * With the three-bit mask 0b1110, state 0b1000 is MONOMORPHIC and 0b1010 is
             * POLYMORPHIC (0b1010 & 0b1001 = 0b1000).
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0xfffffffe) == 0 /* only-active */) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state & 0b1110) & (state & 0b1110) - 1) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for a node where do2 is chosen by the guard guard0 and has no failure handling,
     * ahead of do1, which falls through to do3 after it fails.
     */
    @GeneratedBy(SpecializationFallthroughTest.FallthroughTest3.class)
    static final class FallthroughTest3Factory implements NodeFactory<FallthroughTest3> {

        private static FallthroughTest3Factory fallthroughTest3FactoryInstance;

        private FallthroughTest3Factory() {
        }

        @Override
        public Class<FallthroughTest3> getNodeClass() {
            return FallthroughTest3.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(new Class<?>[] {
                        ValueNode.class
            });
        }

        public List getNodeSignatures() {
            return Arrays.asList(new List<?>[] {
                        Arrays.asList(new Class<?>[] {
                                    ValueNode.class
                                })
            });
        }

        @Override
        public FallthroughTest3 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<FallthroughTest3> getInstance() {
            if (fallthroughTest3FactoryInstance == null) {
                fallthroughTest3FactoryInstance = new FallthroughTest3Factory();
            }
            return fallthroughTest3FactoryInstance;
        }

        public static FallthroughTest3 create(ValueNode a) {
            return new FallthroughTest3NodeGen(a);
        }

        /**
         * In this node the bit order differs from the others: 0b10 means do2, 0b100 means do1,
         * 0b1000 means do3; exclude_ bit 0b1 still means do1 is excluded.
         */
        @GeneratedBy(SpecializationFallthroughTest.FallthroughTest3.class)
        static final class FallthroughTest3NodeGen extends FallthroughTest3 {

            @Child private ValueNode a_;

            /**
             * Bit 0 (value 1) marks the fresh node; the mask 0xfffffffb used below clears bit
             * 0b100, do1's bit here, not 0b10.
             */
            @CompilationFinal private int state_ = 1;
            @CompilationFinal private int exclude_;

            private FallthroughTest3NodeGen(ValueNode a) {
                a_ = a;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int aValue_;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // do2 runs only when it is active and guard0 holds for the current value;
                // otherwise dispatch falls through to do1.
                if ((state & 0b10) != 0 /* only-active do2 */ && guard0(aValue_)) {
                    return do2(aValue_);
                } else if ((state & 0b100) != 0 /* only-active do1 */) {
                    // This branch does not call guard0, so while do2 is inactive a value that
                    // passes guard0 can still reach do1 here.
                    try {
                        return do1(aValue_);
                    } catch (ArithmeticException ex) {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ |= 0b1 /* do-not-enter do1 */;
                            // Clears bit 0b100, do1's position in this node, after exclude_ has
                            // been marked.
                            state_ &= 0xfffffffb /* remove-active do1 */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(aValue_);
                    }
                } else if ((state & 0b1000) != 0 /* only-active do3 */) {
                    // Reached only when neither earlier branch applied; do3 takes any int.
                    return do3(aValue_);
                } 
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe /* remove old active flags */;
                    int exclude = exclude_;
                    if (!SimpleTypes.isInteger(aValue)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {
                                    a_
                                }, aValue);
                    }
                    int aValue_ = SimpleTypes.asInteger(aValue);
                    // guard0 is tested first and ignores exclude_, so a value passing it always
                    // activates do2, even after do1 is excluded.
                    if (guard0(aValue_)) {
                        state |= 0b10 /* add active do2 */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do2(aValue_);
                    }
                    // guard0 failed; with do1 already excluded the value falls through to do3.
                    if ((exclude & 0b1) != 0) {
                        state |= 0b1000 /* add active do3 */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do3(aValue_);
                    }
                    // guard0 failed and do1 is still allowed, so do1 becomes active.
                    state |= 0b100 /* add active do1 */;
                    state_ = state;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return do1(aValue_);
                    } catch (ArithmeticException ex) {
                        lock.lock();
                        try {
                            exclude_ |= 0b1 /* do-not-enter do1 */;
                            // Same clear as in the fast path; the recursive call then skips do1,
                            // so a value failing guard0 lands in do3.
                            state_ &= 0xfffffffb /* remove-active do1 */;
                        } finally {
                            lock.unlock();
                        }

                        return executeAndSpecialize(aValue_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Mask 0b1110 covers all three method bits, whatever order they are assigned in.
                if ((state & 0xfffffffe) == 0 /* only-active */) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state & 0b1110) & (state & 0b1110) - 1) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory whose node has the same shape as the do1, do2, do3 chain above: each
     * ArithmeticException moves dispatch one step further.
     */
    @GeneratedBy(SpecializationFallthroughTest.FallthroughTest4.class)
    static final class FallthroughTest4Factory implements NodeFactory<FallthroughTest4> {

        private static FallthroughTest4Factory fallthroughTest4FactoryInstance;

        private FallthroughTest4Factory() {
        }

        @Override
        public Class<FallthroughTest4> getNodeClass() {
            return FallthroughTest4.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(new Class<?>[] {
                        ValueNode.class
            });
        }

        public List getNodeSignatures() {
            return Arrays.asList(new List<?>[] {
                        Arrays.asList(new Class<?>[] {
                                    ValueNode.class
                                })
            });
        }

        @Override
        public FallthroughTest4 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<FallthroughTest4> getInstance() {
            if (fallthroughTest4FactoryInstance == null) {
                fallthroughTest4FactoryInstance = new FallthroughTest4Factory();
            }
            return fallthroughTest4FactoryInstance;
        }

        public static FallthroughTest4 create(ValueNode a) {
            return new FallthroughTest4NodeGen(a);
        }

        /**
         * Bits: 0b10 means do1, 0b100 means do2, 0b1000 means do3 in state_; 0b1 means do1 failed
         * and 0b10 means do2 failed in exclude_.
         */
        @GeneratedBy(SpecializationFallthroughTest.FallthroughTest4.class)
        static final class FallthroughTest4NodeGen extends FallthroughTest4 {

            @Child private ValueNode a_;

            @CompilationFinal private int state_ = 1;
            @CompilationFinal private int exclude_;

            private FallthroughTest4NodeGen(ValueNode a) {
                a_ = a;
            }

            /**
             * Runs the first active method in chain order; a failing do1 or do2 is excluded and
             * its int value is re-dispatched.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int aValue_;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0 /* only-active do1 */) {
                    try {
                        return do1(aValue_);
                    } catch (ArithmeticException ex) {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ |= 0b1 /* do-not-enter do1 */;
                            state_ &= 0xfffffffd /* remove-active do1 */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(aValue_);
                    }
                } else if ((state & 0b100) != 0 /* only-active do2 */) {
                    try {
                        return do2(aValue_);
                    } catch (ArithmeticException ex) {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ |= 0b10 /* do-not-enter do2 */;
                            state_ &= 0xfffffffb /* remove-active do2 */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(aValue_);
                    }
                } else if ((state & 0b1000) != 0 /* only-active do3 */) {
                    return do3(aValue_);
                } 
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Same choice rule as the three-step chain: do1 unless excluded; then do3 if do2 is
             * also excluded; otherwise do2.
             */
            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe /* remove old active flags */;
                    int exclude = exclude_;
                    if (!SimpleTypes.isInteger(aValue)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {
                                    a_
                                }, aValue);
                    }
                    int aValue_ = SimpleTypes.asInteger(aValue);
                    // A fresh node (exclude_ 0) always starts at do1, whatever the int value is.
                    if ((exclude & 0b1) == 0) {
                        state |= 0b10 /* add active do1 */;
                        state_ = state;
                        try {
                            lock.unlock();
                            hasLock = false;
                            return do1(aValue_);
                        } catch (ArithmeticException ex) {
                            lock.lock();
                            try {
                                exclude_ |= 0b1 /* do-not-enter do1 */;
                                state_ &= 0xfffffffd /* remove-active do1 */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(aValue_);
                        }
                    } else if ((exclude & 0b10) != 0) {
                        // Both earlier methods have failed, so do3 is recorded and used from now
                        // on.
                        state |= 0b1000 /* add active do3 */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do3(aValue_);
                    }
                    // Only do1 has failed so far, so do2 is tried next.
                    state |= 0b100 /* add active do2 */;
                    state_ = state;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return do2(aValue_);
                    } catch (ArithmeticException ex) {
                        lock.lock();
                        try {
                            exclude_ |= 0b10 /* do-not-enter do2 */;
                            state_ &= 0xfffffffb /* remove-active do2 */;
                        } finally {
                            lock.unlock();
                        }

                        // Exclude now holds 0b10 as well, so this recursion runs do3 and does not
                        // recurse again.
                        return executeAndSpecialize(aValue_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Counts the active bits under mask 0b1110; bit 0 alone (value 1) reads as
             * UNINITIALIZED.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0xfffffffe) == 0 /* only-active */) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state & 0b1110) & (state & 0b1110) - 1) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for a node where do1 and do2 both require the guard isDo1 and do3 takes every other
     * int; do2 replaces do1 once do1 has thrown.
     */
    @GeneratedBy(SpecializationFallthroughTest.FallthroughTest5.class)
    static final class FallthroughTest5Factory implements NodeFactory<FallthroughTest5> {

        private static FallthroughTest5Factory fallthroughTest5FactoryInstance;

        private FallthroughTest5Factory() {
        }

        @Override
        public Class<FallthroughTest5> getNodeClass() {
            return FallthroughTest5.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(new Class<?>[] {
                        ValueNode.class
            });
        }

        public List getNodeSignatures() {
            return Arrays.asList(new List<?>[] {
                        Arrays.asList(new Class<?>[] {
                                    ValueNode.class
                                })
            });
        }

        @Override
        public FallthroughTest5 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<FallthroughTest5> getInstance() {
            if (fallthroughTest5FactoryInstance == null) {
                fallthroughTest5FactoryInstance = new FallthroughTest5Factory();
            }
            return fallthroughTest5FactoryInstance;
        }

        public static FallthroughTest5 create(ValueNode a) {
            return new FallthroughTest5NodeGen(a);
        }

        /**
         * state_: 0b10 means do1, 0b100 means do2, 0b1000 means do3; exclude_ 0b1 means do1
         * excluded.
         */
        @GeneratedBy(SpecializationFallthroughTest.FallthroughTest5.class)
        static final class FallthroughTest5NodeGen extends FallthroughTest5 {

            @Child private ValueNode a_;

            @CompilationFinal private int state_ = 1;
            @CompilationFinal private int exclude_;

            private FallthroughTest5NodeGen(ValueNode a) {
                a_ = a;
            }

            /**
             * Runs the first active method whose guard holds for the current int; values failing
             * isDo1 can only go to do3.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int aValue_;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // The guard is evaluated on every call, so an active do1 still lets values that
                // fail isDo1 fall through.
                if ((state & 0b10) != 0 /* only-active do1 */ && isDo1(aValue_)) {
                    try {
                        return do1(aValue_);
                    } catch (ArithmeticException ex) {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ |= 0b1 /* do-not-enter do1 */;
                            state_ &= 0xfffffffd /* remove-active do1 */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(aValue_);
                    }
                } else if ((state & 0b100) != 0 /* only-active do2 */ && isDo1(aValue_)) {
                    // do2 has no exception handler; it is active only after do1 has been excluded.
                    return do2(aValue_);
                } else if ((state & 0b1000) != 0 /* only-active do3 */) {
                    // do3 has no guard, so once active it takes any int that the two guarded
                    // branches declined.
                    return do3(aValue_);
                } 
                // Example: if only do1 is active (state 0b10) and the value fails isDo1, no branch
                // matches and the node is respecialized, which adds do3.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Chooses among three methods by exclusion and guard; the bits accumulate, so a node
             * can end up with do1 and do3 active at the same time.
             */
            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe /* remove old active flags */;
                    int exclude = exclude_;
                    if (!SimpleTypes.isInteger(aValue)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {
                                    a_
                                }, aValue);
                    }
                    int aValue_ = SimpleTypes.asInteger(aValue);
                    // do1 is chosen only while it has never failed and its guard holds for this
                    // value.
                    if ((exclude & 0b1) == 0 && isDo1(aValue_)) {
                        state |= 0b10 /* add active do1 */;
                        state_ = state;
                        try {
                            lock.unlock();
                            hasLock = false;
                            return do1(aValue_);
                        } catch (ArithmeticException ex) {
                            lock.lock();
                            try {
                                exclude_ |= 0b1 /* do-not-enter do1 */;
                                state_ &= 0xfffffffd /* remove-active do1 */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(aValue_);
                        }
                    } else if (isDo1(aValue_)) {
                        // Reached when do1 is excluded or its guard failed; re-testing isDo1 sends
                        // guard-passing values to do2 and leaves the rest for do3.
                        state |= 0b100 /* add active do2 */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return do2(aValue_);
                    }
                    // Values failing isDo1 land here; for example a first value passing isDo1 sets
                    // 0b10 and a later failing one adds 0b1000, giving state 0b1010.
                    state |= 0b1000 /* add active do3 */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return do3(aValue_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Continuing that example, 0b1010 & 0b1001 = 0b1000, which is not zero, so the
                // node reports POLYMORPHIC.
                if ((state & 0xfffffffe) == 0 /* only-active */) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state & 0b1110) & (state & 0b1110) - 1) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for a node with a single int method do4 and no exclusion tracking, so no fallthrough
     * happens.
     */
    @GeneratedBy(SpecializationFallthroughTest.FallthroughExceptionType0.class)
    static final class FallthroughExceptionType0Factory implements NodeFactory<FallthroughExceptionType0> {

        private static FallthroughExceptionType0Factory fallthroughExceptionType0FactoryInstance;

        private FallthroughExceptionType0Factory() {
        }

        @Override
        public Class<FallthroughExceptionType0> getNodeClass() {
            return FallthroughExceptionType0.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(new Class<?>[] {
                        ValueNode.class
            });
        }

        public List getNodeSignatures() {
            return Arrays.asList(new List<?>[] {
                        Arrays.asList(new Class<?>[] {
                                    ValueNode.class
                                })
            });
        }

        @Override
        public FallthroughExceptionType0 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<FallthroughExceptionType0> getInstance() {
            if (fallthroughExceptionType0FactoryInstance == null) {
                fallthroughExceptionType0FactoryInstance = new FallthroughExceptionType0Factory();
            }
            return fallthroughExceptionType0FactoryInstance;
        }

        public static FallthroughExceptionType0 create(ValueNode a) {
            return new FallthroughExceptionType0NodeGen(a);
        }

        /**
         * Has no exclude_ field: nothing here catches exceptions from do4, so there is nothing to
         * record.
         */
        @GeneratedBy(SpecializationFallthroughTest.FallthroughExceptionType0.class)
        static final class FallthroughExceptionType0NodeGen extends FallthroughExceptionType0 {

            @Child private ValueNode a_;

            /**
             * Only two bits are used: 1 means fresh and 0b10 means do4 active.
             */
            @CompilationFinal private int state_ = 1;

            private FallthroughExceptionType0NodeGen(ValueNode a) {
                a_ = a;
            }

            /**
             * Once do4 is active, every int from the child goes straight to it; only the first
             * call goes through specialization.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int aValue_;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Any exception from do4 reaches the caller and leaves state_ unchanged.
                if ((state & 0b10) != 0 /* only-active do4 */) {
                    return do4(aValue_);
                } 
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Rejects non-integers as unsupported; otherwise marks do4 active and runs it with the
             * lock released.
             */
            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe /* remove old active flags */;
                    if (!SimpleTypes.isInteger(aValue)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {
                                    a_
                                }, aValue);
                    }
                    // Past the isInteger check, so the conversion is expected to succeed.
                    int aValue_ = SimpleTypes.asInteger(aValue);
                    state |= 0b10 /* add active do4 */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    // The lock was released and hasLock cleared just before, so the finally block
                    // skips the unlock.
                    return do4(aValue_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * With one method there are only two outcomes; any state with a bit above bit 0 is
             * MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0xfffffffe) == 0 /* only-active */) {
                    return NodeCost.UNINITIALIZED;
                } else /* is-single-active */ {
                    // Any bit other than bit 0 can only be the do4 bit, so a single active method
                    // is implied.
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory following the same singleton and single-argument pattern; its node subclass declares
     * no fields or execute methods of its own.
     */
    @GeneratedBy(SpecializationFallthroughTest.FallthroughExceptionType1.class)
    static final class FallthroughExceptionType1Factory implements NodeFactory<FallthroughExceptionType1> {

        private static FallthroughExceptionType1Factory fallthroughExceptionType1FactoryInstance;

        private FallthroughExceptionType1Factory() {
        }

        @Override
        public Class<FallthroughExceptionType1> getNodeClass() {
            return FallthroughExceptionType1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(new Class<?>[] {
                        ValueNode.class
            });
        }

        public List getNodeSignatures() {
            return Arrays.asList(new List<?>[] {
                        Arrays.asList(new Class<?>[] {
                                    ValueNode.class
                                })
            });
        }

        /**
         * Same check as elsewhere: exactly one argument, null or ValueNode, else
         * IllegalArgumentException.
         */
        @Override
        public FallthroughExceptionType1 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Lazily creates and then reuses the one factory instance.
         */
        static NodeFactory<FallthroughExceptionType1> getInstance() {
            if (fallthroughExceptionType1FactoryInstance == null) {
                fallthroughExceptionType1FactoryInstance = new FallthroughExceptionType1Factory();
            }
            return fallthroughExceptionType1FactoryInstance;
        }

        public static FallthroughExceptionType1 create(ValueNode a) {
            return new FallthroughExceptionType1NodeGen(a);
        }

        @GeneratedBy(SpecializationFallthroughTest.FallthroughExceptionType1.class)
        static final class FallthroughExceptionType1NodeGen extends FallthroughExceptionType1 {

            private FallthroughExceptionType1NodeGen(ValueNode a) {
            }
        }
    }

    /**
     * Factory with the same shape as the previous one; its node subclass declares no fields or
     * execute methods of its own.
     */
    @GeneratedBy(SpecializationFallthroughTest.FallthroughExceptionType2.class)
    static final class FallthroughExceptionType2Factory implements NodeFactory<FallthroughExceptionType2> {

        private static FallthroughExceptionType2Factory fallthroughExceptionType2FactoryInstance;

        private FallthroughExceptionType2Factory() {
        }

        @Override
        public Class<FallthroughExceptionType2> getNodeClass() {
            return FallthroughExceptionType2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(new Class<?>[] {
                        ValueNode.class
            });
        }

        public List getNodeSignatures() {
            return Arrays.asList(new List<?>[] {
                        Arrays.asList(new Class<?>[] {
                                    ValueNode.class
                                })
            });
        }

        /**
         * Passes a single null-or-ValueNode argument to create; any other arity or type raises
         * IllegalArgumentException.
         */
        @Override
        public FallthroughExceptionType2 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * First call creates the instance; later calls return the cached one.
         */
        static NodeFactory<FallthroughExceptionType2> getInstance() {
            if (fallthroughExceptionType2FactoryInstance == null) {
                fallthroughExceptionType2FactoryInstance = new FallthroughExceptionType2Factory();
            }
            return fallthroughExceptionType2FactoryInstance;
        }

        public static FallthroughExceptionType2 create(ValueNode a) {
            return new FallthroughExceptionType2NodeGen(a);
        }

        @GeneratedBy(SpecializationFallthroughTest.FallthroughExceptionType2.class)
        static final class FallthroughExceptionType2NodeGen extends FallthroughExceptionType2 {

            private FallthroughExceptionType2NodeGen(ValueNode a) {
            }
        }
    }

}

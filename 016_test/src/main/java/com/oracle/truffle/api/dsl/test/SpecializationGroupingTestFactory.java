/*
 * Builds and runs the specializing nodes for two SpecializationGroupingTest node classes, each
 * handed out by a lazily created singleton NodeFactory that getFactories lists. Both node classes
 * choose among do1, do2 and do3 by guards on an integer child value and record activated paths as
 * bits in state_, with bit 0 marking a node that has never specialized.
 * TestElseConnectionBug1NodeGen also keeps exclude_: when do1 throws SlowPathException, do1 is
 * marked excluded and deactivated, and the same value is specialized again so that do2 takes over.
 * Both fields change only while the node lock is held, and the lock is released before a path body
 * runs.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.SpecializationGroupingTest.GenericInt;
import com.oracle.truffle.api.dsl.test.SpecializationGroupingTest.TestElseConnectionBug1;
import com.oracle.truffle.api.dsl.test.SpecializationGroupingTest.TestElseConnectionBug2;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.SlowPathException;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

@GeneratedBy(SpecializationGroupingTest.class)
public final class SpecializationGroupingTestFactory {

    /**
     * Both entries come from getInstance, so each call returns the same two factory objects.
     */
    public static List<NodeFactory<? extends ValueNode>> getFactories() {
        return Arrays.<NodeFactory<? extends ValueNode>> asList(TestElseConnectionBug1Factory.getInstance(),
                        TestElseConnectionBug2Factory.getInstance());
    }

    @GeneratedBy(SpecializationGroupingTest.TestElseConnectionBug1.class)
    public static final class TestElseConnectionBug1Factory implements NodeFactory<SpecializationGroupingTest.TestElseConnectionBug1> {

        private TestElseConnectionBug1Factory() {
        }

        @Override
        public Class<SpecializationGroupingTest.TestElseConnectionBug1> getNodeClass() {
            return SpecializationGroupingTest.TestElseConnectionBug1.class;
        }

        @Override
        public List getExecutionSignature() {
            // The executed child is a GenericInt rather than a ValueNode, matching the single
            // create parameter.
            return Arrays.asList(GenericInt.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(GenericInt.class));
        }

        @Override
        public SpecializationGroupingTest.TestElseConnectionBug1 createNode(Object... arguments) {
            // Requires one argument that is null or a GenericInt; any other count or type throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof GenericInt)) {
                return create((GenericInt) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the factory on the first call and caches it in
         * testElseConnectionBug1FactoryInstance; later calls return the cached object.
         */
        public static NodeFactory<SpecializationGroupingTest.TestElseConnectionBug1> getInstance() {
            if (testElseConnectionBug1FactoryInstance == null) {
                testElseConnectionBug1FactoryInstance = new TestElseConnectionBug1Factory();
            }
            return testElseConnectionBug1FactoryInstance;
        }

        public static SpecializationGroupingTest.TestElseConnectionBug1 create(GenericInt genericChild) {
            return new TestElseConnectionBug1NodeGen(genericChild);
        }

        @GeneratedBy(SpecializationGroupingTest.TestElseConnectionBug1.class)
        public static final class TestElseConnectionBug1NodeGen extends TestElseConnectionBug1 {

            @Node.Child private GenericInt genericChild_;

            /**
             * Bit 0 marks an unspecialized node, and 0b10, 0b100 and 0b1000 mark do1, do2 and do3
             * as active.
             */
            @CompilationFinal private int state_;

            /**
             * Bit 0b1 records that do1 threw SlowPathException; it is only ever OR-ed in and never
             * cleared, so executeAndSpecialize never activates do1 again afterwards.
             */
            @CompilationFinal private int exclude_;

            private TestElseConnectionBug1NodeGen(GenericInt genericChild) {
                // Starting with bit 0 set sends the first execute past every active check and into
                // executeAndSpecialize.
                this.state_ = 1;
                this.genericChild_ = genericChild;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                // This call sits outside any try, so genericChild_.executeInt cannot throw
                // UnexpectedResultException and there is no boxed-result path here.
                int genericChildValue_ = this.genericChild_.executeInt(frameValue);
                // do1 and do2 share the isInitialized guard, and do1 is tried first, so do2 only
                // sees initialized values when do1 is inactive or excluded.
                if ((state & 0b10) != 0 /* is-active */ && isInitialized(genericChildValue_)) {
                    try {
                        return do1(genericChildValue_);
                    } catch (SlowPathException ex) {
                        // Excludes do1 and clears its active bit under the lock, then specializes
                        // again with the same value. Because do1 is now excluded, an initialized
                        // value goes to do2: path bits 0b10 drop to 0, and executeAndSpecialize
                        // then sets 0b100.
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ = exclude_ | 0b1 /* add-exception do1 */;
                            state_ = state_ & 0b11111101 /* remove-active do1 */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(genericChildValue_);
                    }
                }
                if ((state & 0b100) != 0 /* is-active */ && isInitialized(genericChildValue_)) {
                    return do2(genericChildValue_);
                }
                if ((state & 0b1000) != 0 /* is-active */ && !isInitialized(genericChildValue_)) {
                    return do3(genericChildValue_);
                }
                // Reached when no active path accepts the value, including the first call, when
                // only bit 0 is set.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(genericChildValue_);
            }

            @Override
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = this.state_;
                // This method has no int-only branch for do3, so when do3 is active the call goes
                // through execute and SimpleTypesGen.expectInteger.
                if ((state & 0b1000) != 0 /* is-active */) {
                    return SimpleTypesGen.expectInteger(execute(frameValue));
                }
                int genericChildValue_ = this.genericChild_.executeInt(frameValue);
                if ((state & 0b10) != 0 /* is-active */ && isInitialized(genericChildValue_)) {
                    try {
                        return do1(genericChildValue_);
                    } catch (SlowPathException ex) {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ = exclude_ | 0b1 /* add-exception do1 */;
                            state_ = state_ & 0b11111101 /* remove-active do1 */;
                        } finally {
                            lock.unlock();
                        }
                        // Applies the same exclusion as in execute; the re-specialized result goes
                        // through expectInteger because executeAndSpecialize returns Object.
                        return SimpleTypesGen.expectInteger(executeAndSpecialize(genericChildValue_));
                    }
                }
                if ((state & 0b100) != 0 /* is-active */ && isInitialized(genericChildValue_)) {
                    return do2(genericChildValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return SimpleTypesGen.expectInteger(executeAndSpecialize(genericChildValue_));
            }

            /**
             * Takes the lock, picks the first path whose guard holds in the order do1, do2, do3,
             * records it in state_ and unlocks before running it; a value that matches none ends
             * in UnsupportedSpecializationException naming genericChild_.
             */
            private Object executeAndSpecialize(Object genericChildValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Clearing bit 0 here marks the node initialized by whichever path is chosen
                    // next.
                    int state = state_ & 0b11111111111111111111111111111110 /* remove-active */;
                    int exclude = exclude_;
                    if (SimpleTypes.isInteger(genericChildValue)) {
                        int genericChildValue_ = SimpleTypes.asInteger(genericChildValue);
                        if ((exclude & 0b1) == 0 /* is-not-excluded do1 */ && isInitialized(genericChildValue_)) {
                            state_ = state | 0b10 /* set-active */;
                            // The lock is released before do1 runs, so the catch block below has
                            // to take it again before changing exclude_ and state_.
                            try {
                                lock.unlock();
                                hasLock = false;
                                return do1(genericChildValue_);
                            } catch (SlowPathException ex) {
                                lock.lock();
                                try {
                                    exclude_ = exclude_ | 0b1 /* add-exception do1 */;
                                    state_ = state_ & 0b11111101 /* remove-active do1 */;
                                } finally {
                                    lock.unlock();
                                }
                                // The recursive call runs without the lock held and takes it
                                // afresh; since the exclude bit is now set, the do1 branch is
                                // skipped and an initialized value goes to do2.
                                return executeAndSpecialize(genericChildValue_);
                            }
                        } else if (isInitialized(genericChildValue_)) {
                            exclude_ = exclude | 0b1 /* add-exception do1 */;
                            state = state & 0b11111101 /* remove-active do1 */;
                            state_ = state | 0b100 /* set-active */;
                            lock.unlock();
                            hasLock = false;
                            return do2(genericChildValue_);
                        } else if (!isInitialized(genericChildValue_)) {
                            state_ = state | 0b1000 /* set-active */;
                            lock.unlock();
                            hasLock = false;
                            return do3(genericChildValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.genericChild_}, genericChildValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_ & 0b11111111111111111111111111111110 /* remove-active */;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is 0 only when at most one of the three path bits is set.
                    // Example: do1 replaced by do2 leaves 0b100, still MONOMORPHIC, while 0b1100
                    // is POLYMORPHIC.
                    if ((state & 0b1110 /* only-active do1 || do2 || do3 */ & (state & 0b1110 /* only-active do1 || do2 || do3 */) - 1) == 0) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }
        }

    }

    @GeneratedBy(SpecializationGroupingTest.TestElseConnectionBug2.class)
    public static final class TestElseConnectionBug2Factory implements NodeFactory<SpecializationGroupingTest.TestElseConnectionBug2> {

        private TestElseConnectionBug2Factory() {
        }

        @Override
        public Class<SpecializationGroupingTest.TestElseConnectionBug2> getNodeClass() {
            return SpecializationGroupingTest.TestElseConnectionBug2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public SpecializationGroupingTest.TestElseConnectionBug2 createNode(Object... arguments) {
            // Requires one argument that is null or a ValueNode; otherwise it throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the factory on the first call and caches it in
         * testElseConnectionBug2FactoryInstance.
         */
        public static NodeFactory<SpecializationGroupingTest.TestElseConnectionBug2> getInstance() {
            if (testElseConnectionBug2FactoryInstance == null) {
                testElseConnectionBug2FactoryInstance = new TestElseConnectionBug2Factory();
            }
            return testElseConnectionBug2FactoryInstance;
        }

        public static SpecializationGroupingTest.TestElseConnectionBug2 create(ValueNode child0) {
            return new TestElseConnectionBug2NodeGen(child0);
        }

        @GeneratedBy(SpecializationGroupingTest.TestElseConnectionBug2.class)
        public static final class TestElseConnectionBug2NodeGen extends TestElseConnectionBug2 {

            @Node.Child private ValueNode child0_;

            /**
             * Bit 0 marks an unspecialized node, and 0b10, 0b100 and 0b1000 mark do1 (guard0), do2
             * (guard1) and do3 (guard0 false) as active.
             */
            @CompilationFinal private int state_;

            private TestElseConnectionBug2NodeGen(ValueNode child0) {
                this.state_ = 1;
                this.child0_ = child0;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = this.state_;
                int child0Value_;
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A non-int child result is passed on boxed, and executeAndSpecialize throws
                    // UnsupportedSpecializationException for it unless it is an integer.
                    return executeAndSpecialize(ex.getResult());
                }
                // The checks follow the specialization order: guard0 selects do1 before guard1 is
                // consulted, and do3 covers values that guard0 rejects.
                if ((state & 0b10) != 0 /* is-active */ && guard0(child0Value_)) {
                    return do1(child0Value_);
                }
                if ((state & 0b100) != 0 /* is-active */ && guard1(child0Value_)) {
                    return do2(child0Value_);
                }
                if ((state & 0b1000) != 0 /* is-active */ && !guard0(child0Value_)) {
                    return do3(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Every path returns an int, so the generic entry boxes the result of executeInt.
                return executeInt(frameValue);
            }

            /**
             * Holds the lock while choosing a path and writing state_, then releases it before the
             * path body runs; hasLock keeps the finally block from unlocking twice. Unlike the
             * Bug1 node there is no exclusion, so a path once activated stays active.
             */
            private int executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Removing bit 0 means the first specialization also marks the node
                    // initialized; from the initial state 1, a value that passes guard0 gives
                    // 0b10.
                    int state = state_ & 0b11111111111111111111111111111110 /* remove-active */;
                    if (SimpleTypes.isInteger(child0Value)) {
                        int child0Value_ = SimpleTypes.asInteger(child0Value);
                        if (guard0(child0Value_)) {
                            state_ = state | 0b10 /* set-active */;
                            lock.unlock();
                            hasLock = false;
                            return do1(child0Value_);
                        } else if (guard1(child0Value_)) {
                            state_ = state | 0b100 /* set-active */;
                            lock.unlock();
                            hasLock = false;
                            return do2(child0Value_);
                        } else if (!guard0(child0Value_)) {
                            state_ = state | 0b1000 /* set-active */;
                            lock.unlock();
                            hasLock = false;
                            return do3(child0Value_);
                        }
                    }
                    // Every non-integer value ends here; an integer reaches it only when none of
                    // the three guard checks above passes.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_ & 0b11111111111111111111111111111110 /* remove-active */;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Uses the same single-bit test as the other nodes: 0b1000 alone is
                    // MONOMORPHIC, while 0b1010 is POLYMORPHIC.
                    if ((state & 0b1110 /* only-active do1 || do2 || do3 */ & (state & 0b1110 /* only-active do1 || do2 || do3 */) - 1) == 0) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }
        }

    }

    /**
     * Set by TestElseConnectionBug1Factory.getInstance and null until its first call.
     */
    private static TestElseConnectionBug1Factory testElseConnectionBug1FactoryInstance;

    /**
     * Set by TestElseConnectionBug2Factory.getInstance and null until its first call.
     */
    private static TestElseConnectionBug2Factory testElseConnectionBug2FactoryInstance;

}

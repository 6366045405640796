/*
 * Builds the node factories for the InsertBefore test family and returns them as one list. Each
 * factory is a lazily created singleton: createNode checks its argument list, and create wraps one
 * child node in a concrete node class. In the node classes with bodies, executeInt runs the child,
 * tests the int result against the specialization bits in state_, and calls the matching f method.
 * When no bit matches, executeAndSpecialize takes the node lock, records a new bit for the first
 * integer guard that fits, releases the lock and runs that method. getCost reads the same bits.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.InsertBeforeTest.InsertBefore1Base;
import com.oracle.truffle.api.dsl.test.InsertBeforeTest.InsertBefore1Error1;
import com.oracle.truffle.api.dsl.test.InsertBeforeTest.InsertBefore1Error2;
import com.oracle.truffle.api.dsl.test.InsertBeforeTest.InsertBefore1T1;
import com.oracle.truffle.api.dsl.test.InsertBeforeTest.InsertBefore1T2;
import com.oracle.truffle.api.dsl.test.InsertBeforeTest.InsertBefore1T3;
import com.oracle.truffle.api.dsl.test.InsertBeforeTest.InsertBefore1T4;
import com.oracle.truffle.api.dsl.test.InsertBeforeTest.InsertBefore1T5;
import com.oracle.truffle.api.dsl.test.InsertBeforeTest.InsertBefore1T6part1;
import com.oracle.truffle.api.dsl.test.InsertBeforeTest.InsertBefore1T6part2;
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
 * Holds one nested factory per test node type, and getFactories at the bottom exposes all of them.
 * Each nested factory is tied through its annotation to the test class member it builds nodes for.
 */
@GeneratedBy(InsertBeforeTest.class)
public final class InsertBeforeTestFactory {

    /**
     * Factory for the base node, whose single child is a plain ValueNode rather than another
     * InsertBefore1Base, so it is the leaf of the node chains the other factories build.
     */
    @GeneratedBy(InsertBeforeTest.InsertBefore1Base.class)
    static final class InsertBefore1BaseFactory implements NodeFactory<InsertBefore1Base> {

        @Override
        public Class<InsertBefore1Base> getNodeClass() {
            return InsertBefore1Base.class;
        }

        @Override
        public List getExecutionSignature() {
            // The execution signature is a single child of type ValueNode, matching the one
            // constructor argument that create takes.
            return Arrays.asList(ValueNode.class);
        }

        /**
         * Returns a list of constructor signatures; it holds one entry because there is one way to
         * build the node, from one ValueNode.
         */
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public InsertBefore1Base createNode(Object... arguments) {
            // Only a one-element argument array is accepted; a null element passes the check and
            // is stored as the child, while a wrong type or count raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private InsertBefore1BaseFactory() {
        }

        /**
         * Holds the shared factory once getInstance has created it, so getFactories and other
         * callers reuse the same object.
         */
        private static InsertBefore1BaseFactory insertBefore1BaseFactoryInstance;

        /**
         * Creates the factory on the first call and returns that same instance on every later
         * call.
         */
        static NodeFactory<InsertBefore1Base> getInstance() {
            if (insertBefore1BaseFactoryInstance == null) {
                insertBefore1BaseFactoryInstance = new InsertBefore1BaseFactory();
            }
            return insertBefore1BaseFactoryInstance;
        }

        /**
         * The only route to the private node constructor; createNode funnels into it after
         * validating its arguments.
         */
        public static InsertBefore1Base create(ValueNode a) {
            return new InsertBefore1BaseNodeGen(a);
        }

        /**
         * Concrete base node with two specializations: f1 for the value 1, bit 0x2, and f3 for the
         * value 2, bit 0x4. Bit 0x1 in state_ marks a node that has never specialized.
         */
        @GeneratedBy(InsertBeforeTest.InsertBefore1Base.class)
        static final class InsertBefore1BaseNodeGen extends InsertBefore1Base {
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The generic entry point reuses the int path, so the returned Object is the boxed
                // int from executeInt.
                return executeInt(frameValue);
            }

            /**
             * Slow path, reached with the child's value when the fast path in executeInt finds no
             * enabled specialization that fits. It updates state_ under the node lock and then
             * computes the result.
             */
            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                // The lock is taken before state_ is read so that two threads specializing at once
                // cannot both start from the same old bits and overwrite each other's bit.
                lock.lock();
                try {
                    // Clearing 0x1 drops the "never specialized" marker while keeping every bit
                    // already enabled, so the new bit is added to the existing set. Example: state
                    // 0x2 with value 2 becomes 0x2 | 0x4 = 0x6.
                    int state_ = this.state_ & ~0x1;
                    // A value that is not an integer under SimpleTypes matches no guard and falls
                    // through to the exception below.
                    if (SimpleTypes.isInteger(aValue)) {
                        int aValue_ = SimpleTypes.asInteger(aValue);
                        // The guards are tried in declaration order, 1 before 2; any other integer
                        // matches neither and is rejected.
                        if (aValue_ == 1) {
                            this.state_ = state_ | 0x2;
                            // The lock is released before f1 runs, so the specialization body
                            // never executes while holding the node lock; hasLock is cleared so
                            // the finally block does not unlock a second time.
                            lock.unlock();
                            hasLock = false;
                            return f1(aValue_);
                        } else if (aValue_ == 2) {
                            this.state_ = state_ | 0x4;
                            lock.unlock();
                            hasLock = false;
                            return f3(aValue_);
                        }
                    }
                    // Before throwing, the compiled code that assumed the current state is
                    // invalidated. The exception carries this node, its child and the offending
                    // value.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                } finally {
                    // Unlocks only on paths that still hold the lock: the exception path here, or
                    // an exception thrown between lock and the early unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Stores the child that executeInt evaluates first on every call.
             */
            private InsertBefore1BaseNodeGen(ValueNode a) {
                this.a_ = a;
            }

            @Child private ValueNode a_;
            @CompilationFinal private int state_ = 0x1;

            @Override
            public int executeInt(VirtualFrame frameValue) {
                // state_ is read once into a local, so all the checks below see one consistent
                // snapshot even if another thread specializes in the meantime.
                int state_ = this.state_;
                int aValue_;
                try {
                    // The child is asked for an int directly; if it produces something else, it
                    // signals that with UnexpectedResultException.
                    aValue_ = this.a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child's actual result, whatever its type, goes to the slow path, which
                    // either specializes on it or throws UnsupportedSpecializationException.
                    return executeAndSpecialize(ex.getResult());
                }
                // A branch is taken only if its bit is already enabled and its guard holds.
                // Example: state 0x2 with value 2 matches neither branch and goes to the slow
                // path, which adds 0x4.
                if ((state_ & 0x2) != 0 && aValue_ == 1) {
                    return f1(aValue_);
                } else if ((state_ & 0x4) != 0 && aValue_ == 2) {
                    return f3(aValue_);
                } else {
                    // Leaving compiled code here is required because executeAndSpecialize is about
                    // to change the @CompilationFinal state_.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(aValue_);
                }
            }

            @Override
            public NodeCost getCost() {
                // The 0x1 marker is masked off so an unspecialized node, state 0x1, counts as zero
                // here.
                int state_ = this.state_ & ~0x1;
                // No specialization bit set means the node has never run a specialization.
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_ & 0x6 & (state_ & 0x6) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Factory for T1 nodes, whose child is a base node rather than a ValueNode, so T1 nodes
     * execute on top of an InsertBefore1Base.
     */
    @GeneratedBy(InsertBeforeTest.InsertBefore1T1.class)
    static final class InsertBefore1T1Factory implements NodeFactory<InsertBefore1T1> {

        @Override
        public Class<InsertBefore1T1> getNodeClass() {
            return InsertBefore1T1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(InsertBefore1Base.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(InsertBefore1Base.class));
        }

        @Override
        public InsertBefore1T1 createNode(Object... arguments) {
            // The same one-argument check as the other factories, here requiring an
            // InsertBefore1Base or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof InsertBefore1Base)) {
                return create((InsertBefore1Base) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private InsertBefore1T1Factory() {
        }

        private static InsertBefore1T1Factory insertBefore1T1FactoryInstance;

        /**
         * Lazily creates the T1 factory once and hands back that instance afterwards.
         */
        static NodeFactory<InsertBefore1T1> getInstance() {
            if (insertBefore1T1FactoryInstance == null) {
                insertBefore1T1FactoryInstance = new InsertBefore1T1Factory();
            }
            return insertBefore1T1FactoryInstance;
        }

        public static InsertBefore1T1 create(InsertBefore1Base a) {
            return new InsertBefore1T1NodeGen(a);
        }

        @GeneratedBy(InsertBeforeTest.InsertBefore1T1.class)
        static final class InsertBefore1T1NodeGen extends InsertBefore1T1 {
            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Specializes on 1 to f1 (0x2) and 2 to f3 (0x4); unlike the base node, every other
             * integer is accepted by f0 (0x8), so only non-integer values reach the exception.
             */
            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Keeps the bits already enabled and drops the 0x1 marker before adding the
                    // new one.
                    int state_ = this.state_ & ~0x1;
                    if (SimpleTypes.isInteger(aValue)) {
                        int aValue_ = SimpleTypes.asInteger(aValue);
                        if (aValue_ == 1) {
                            this.state_ = state_ | 0x2;
                            lock.unlock();
                            hasLock = false;
                            return f1(aValue_);
                        } else if (aValue_ == 2) {
                            this.state_ = state_ | 0x4;
                            lock.unlock();
                            hasLock = false;
                            return f3(aValue_);
                        } else {
                            // Catch-all integer case: any integer other than 1 or 2 enables 0x8
                            // and is passed to f0.
                            this.state_ = state_ | 0x8;
                            lock.unlock();
                            hasLock = false;
                            return f0(aValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            private InsertBefore1T1NodeGen(InsertBefore1Base a) {
                this.a_ = a;
            }

            @Child private InsertBefore1Base a_;
            @CompilationFinal private int state_ = 0x1;

            @Override
            public int executeInt(VirtualFrame frameValue) {
                // Single read of state_ for the checks below.
                int state_ = this.state_;
                int aValue_;
                try {
                    aValue_ = this.a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state_ & 0x2) != 0 && aValue_ == 1) {
                    return f1(aValue_);
                } else if ((state_ & 0x4) != 0 && aValue_ == 2) {
                    return f3(aValue_);
                } else if ((state_ & 0x8) != 0) {
                    return f0(aValue_);
                } else {
                    // Only reached when none of the three bits applies to the value, for example
                    // state 0x1 on the very first call.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(aValue_);
                }
            }

            @Override
            public NodeCost getCost() {
                // The mask 0xE covers the three specialization bits 0x2, 0x4 and 0x8.
                int state_ = this.state_ & ~0x1;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_ & 0xE & (state_ & 0xE) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Factory for T2 nodes, which also take a single InsertBefore1Base child.
     */
    @GeneratedBy(InsertBeforeTest.InsertBefore1T2.class)
    static final class InsertBefore1T2Factory implements NodeFactory<InsertBefore1T2> {

        @Override
        public Class<InsertBefore1T2> getNodeClass() {
            return InsertBefore1T2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(InsertBefore1Base.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(InsertBefore1Base.class));
        }

        @Override
        public InsertBefore1T2 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof InsertBefore1Base)) {
                return create((InsertBefore1Base) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private InsertBefore1T2Factory() {
        }

        private static InsertBefore1T2Factory insertBefore1T2FactoryInstance;

        static NodeFactory<InsertBefore1T2> getInstance() {
            if (insertBefore1T2FactoryInstance == null) {
                insertBefore1T2FactoryInstance = new InsertBefore1T2Factory();
            }
            return insertBefore1T2FactoryInstance;
        }

        public static InsertBefore1T2 create(InsertBefore1Base a) {
            return new InsertBefore1T2NodeGen(a);
        }

        @GeneratedBy(InsertBeforeTest.InsertBefore1T2.class)
        static final class InsertBefore1T2NodeGen extends InsertBefore1T2 {
            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * T2 tries 0 to f0 (0x2) first, then 1 to f1 (0x4), then 2 to f3 (0x8); other integers
             * and non-integers end in UnsupportedSpecializationException.
             */
            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state_ & ~0x1;
                    if (SimpleTypes.isInteger(aValue)) {
                        int aValue_ = SimpleTypes.asInteger(aValue);
                        // The value 0 is tested first, which also fixes which bit f0 receives,
                        // 0x2.
                        if (aValue_ == 0) {
                            this.state_ = state_ | 0x2;
                            lock.unlock();
                            hasLock = false;
                            return f0(aValue_);
                        } else if (aValue_ == 1) {
                            this.state_ = state_ | 0x4;
                            lock.unlock();
                            hasLock = false;
                            return f1(aValue_);
                        } else if (aValue_ == 2) {
                            this.state_ = state_ | 0x8;
                            lock.unlock();
                            hasLock = false;
                            return f3(aValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            private InsertBefore1T2NodeGen(InsertBefore1Base a) {
                this.a_ = a;
            }

            @Child private InsertBefore1Base a_;
            @CompilationFinal private int state_ = 0x1;

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state_ = this.state_;
                int aValue_;
                try {
                    aValue_ = this.a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // The fast-path order mirrors the slow path. Example: state 0x2 | 0x8 = 0xA with
                // value 2 skips the 0 and 1 checks and calls f3.
                if ((state_ & 0x2) != 0 && aValue_ == 0) {
                    return f0(aValue_);
                } else if ((state_ & 0x4) != 0 && aValue_ == 1) {
                    return f1(aValue_);
                } else if ((state_ & 0x8) != 0 && aValue_ == 2) {
                    return f3(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(aValue_);
                }
            }

            @Override
            public NodeCost getCost() {
                // Masks off 0x1; the following check treats 0xE as the three specialization bits.
                int state_ = this.state_ & ~0x1;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_ & 0xE & (state_ & 0xE) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Factory for T3 nodes, again built around one InsertBefore1Base child.
     */
    @GeneratedBy(InsertBeforeTest.InsertBefore1T3.class)
    static final class InsertBefore1T3Factory implements NodeFactory<InsertBefore1T3> {

        @Override
        public Class<InsertBefore1T3> getNodeClass() {
            return InsertBefore1T3.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(InsertBefore1Base.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(InsertBefore1Base.class));
        }

        @Override
        public InsertBefore1T3 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof InsertBefore1Base)) {
                return create((InsertBefore1Base) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private InsertBefore1T3Factory() {
        }

        private static InsertBefore1T3Factory insertBefore1T3FactoryInstance;

        static NodeFactory<InsertBefore1T3> getInstance() {
            if (insertBefore1T3FactoryInstance == null) {
                insertBefore1T3FactoryInstance = new InsertBefore1T3Factory();
            }
            return insertBefore1T3FactoryInstance;
        }

        public static InsertBefore1T3 create(InsertBefore1Base a) {
            return new InsertBefore1T3NodeGen(a);
        }

        @GeneratedBy(InsertBeforeTest.InsertBefore1T3.class)
        static final class InsertBefore1T3NodeGen extends InsertBefore1T3 {
            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Same three cases as T2 but in a different order: 1 to f1 (0x2), then 0 to f0 (0x4),
             * then 2 to f3 (0x8). The bit each method gets follows its position in this order.
             */
            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state_ & ~0x1;
                    if (SimpleTypes.isInteger(aValue)) {
                        int aValue_ = SimpleTypes.asInteger(aValue);
                        // Because 1 is checked first here, f1 owns bit 0x2 in T3 while f0 owns it
                        // in T2; the bits are not interchangeable between node classes.
                        if (aValue_ == 1) {
                            this.state_ = state_ | 0x2;
                            lock.unlock();
                            hasLock = false;
                            return f1(aValue_);
                        } else if (aValue_ == 0) {
                            this.state_ = state_ | 0x4;
                            lock.unlock();
                            hasLock = false;
                            return f0(aValue_);
                        } else if (aValue_ == 2) {
                            this.state_ = state_ | 0x8;
                            lock.unlock();
                            hasLock = false;
                            return f3(aValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            private InsertBefore1T3NodeGen(InsertBefore1Base a) {
                this.a_ = a;
            }

            @Child private InsertBefore1Base a_;
            @CompilationFinal private int state_ = 0x1;

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state_ = this.state_;
                int aValue_;
                try {
                    aValue_ = this.a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Example: after the values 0 and then 1, state is 0x4 | 0x2 = 0x6; a later 0
                // fails the first check and is answered by f0 via the 0x4 branch.
                if ((state_ & 0x2) != 0 && aValue_ == 1) {
                    return f1(aValue_);
                } else if ((state_ & 0x4) != 0 && aValue_ == 0) {
                    return f0(aValue_);
                } else if ((state_ & 0x8) != 0 && aValue_ == 2) {
                    return f3(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(aValue_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_ = this.state_ & ~0x1;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_ & 0xE & (state_ & 0xE) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Factory for T4 nodes, using the same single-InsertBefore1Base signature as its siblings.
     */
    @GeneratedBy(InsertBeforeTest.InsertBefore1T4.class)
    static final class InsertBefore1T4Factory implements NodeFactory<InsertBefore1T4> {

        @Override
        public Class<InsertBefore1T4> getNodeClass() {
            return InsertBefore1T4.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(InsertBefore1Base.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(InsertBefore1Base.class));
        }

        @Override
        public InsertBefore1T4 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof InsertBefore1Base)) {
                return create((InsertBefore1Base) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private InsertBefore1T4Factory() {
        }

        private static InsertBefore1T4Factory insertBefore1T4FactoryInstance;

        static NodeFactory<InsertBefore1T4> getInstance() {
            if (insertBefore1T4FactoryInstance == null) {
                insertBefore1T4FactoryInstance = new InsertBefore1T4Factory();
            }
            return insertBefore1T4FactoryInstance;
        }

        /**
         * Returns a new T4 node built through the private constructor below.
         */
        public static InsertBefore1T4 create(InsertBefore1Base a) {
            return new InsertBefore1T4NodeGen(a);
        }

        /**
         * Concrete T4 node class; its only member is a private constructor, so instances come only
         * from create.
         */
        @GeneratedBy(InsertBeforeTest.InsertBefore1T4.class)
        static final class InsertBefore1T4NodeGen extends InsertBefore1T4 {
            private InsertBefore1T4NodeGen(InsertBefore1Base a) {
            }
        }
    }

    /**
     * Factory for T5 nodes, with the same one-child signature and lazily created singleton as the
     * others.
     */
    @GeneratedBy(InsertBeforeTest.InsertBefore1T5.class)
    static final class InsertBefore1T5Factory implements NodeFactory<InsertBefore1T5> {

        @Override
        public Class<InsertBefore1T5> getNodeClass() {
            return InsertBefore1T5.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(InsertBefore1Base.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(InsertBefore1Base.class));
        }

        @Override
        public InsertBefore1T5 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof InsertBefore1Base)) {
                return create((InsertBefore1Base) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private InsertBefore1T5Factory() {
        }

        private static InsertBefore1T5Factory insertBefore1T5FactoryInstance;

        static NodeFactory<InsertBefore1T5> getInstance() {
            if (insertBefore1T5FactoryInstance == null) {
                insertBefore1T5FactoryInstance = new InsertBefore1T5Factory();
            }
            return insertBefore1T5FactoryInstance;
        }

        /**
         * Entry point used by createNode once its argument check passes.
         */
        public static InsertBefore1T5 create(InsertBefore1Base a) {
            return new InsertBefore1T5NodeGen(a);
        }

        /**
         * Concrete T5 node class, reachable only through create.
         */
        @GeneratedBy(InsertBeforeTest.InsertBefore1T5.class)
        static final class InsertBefore1T5NodeGen extends InsertBefore1T5 {
            private InsertBefore1T5NodeGen(InsertBefore1Base a) {
            }
        }
    }

    /**
     * Factory for T6part1 nodes; the node class it builds is also the child type that the T6part2
     * factory requires.
     */
    @GeneratedBy(InsertBeforeTest.InsertBefore1T6part1.class)
    static final class InsertBefore1T6part1Factory implements NodeFactory<InsertBefore1T6part1> {

        @Override
        public Class<InsertBefore1T6part1> getNodeClass() {
            return InsertBefore1T6part1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(InsertBefore1Base.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(InsertBefore1Base.class));
        }

        @Override
        public InsertBefore1T6part1 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof InsertBefore1Base)) {
                return create((InsertBefore1Base) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private InsertBefore1T6part1Factory() {
        }

        private static InsertBefore1T6part1Factory insertBefore1T6part1FactoryInstance;

        static NodeFactory<InsertBefore1T6part1> getInstance() {
            if (insertBefore1T6part1FactoryInstance == null) {
                insertBefore1T6part1FactoryInstance = new InsertBefore1T6part1Factory();
            }
            return insertBefore1T6part1FactoryInstance;
        }

        public static InsertBefore1T6part1 create(InsertBefore1Base a) {
            return new InsertBefore1T6part1NodeGen(a);
        }

        @GeneratedBy(InsertBeforeTest.InsertBefore1T6part1.class)
        static final class InsertBefore1T6part1NodeGen extends InsertBefore1T6part1 {
            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Specializes on 0 to f0 (0x2), 1 to f1 (0x4) and 2 to f3 (0x8); any other value ends
             * in UnsupportedSpecializationException after the compiled code is invalidated.
             */
            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state_ & ~0x1;
                    if (SimpleTypes.isInteger(aValue)) {
                        int aValue_ = SimpleTypes.asInteger(aValue);
                        if (aValue_ == 0) {
                            this.state_ = state_ | 0x2;
                            lock.unlock();
                            hasLock = false;
                            return f0(aValue_);
                        } else if (aValue_ == 1) {
                            this.state_ = state_ | 0x4;
                            lock.unlock();
                            hasLock = false;
                            return f1(aValue_);
                        } else if (aValue_ == 2) {
                            this.state_ = state_ | 0x8;
                            lock.unlock();
                            hasLock = false;
                            return f3(aValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            private InsertBefore1T6part1NodeGen(InsertBefore1Base a) {
                this.a_ = a;
            }

            @Child private InsertBefore1Base a_;
            @CompilationFinal private int state_ = 0x1;

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state_ = this.state_;
                int aValue_;
                try {
                    aValue_ = this.a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Each fast branch needs both its bit and its value. Example: state 0x4 with value
                // 0 fails the first check and falls to executeAndSpecialize, which adds 0x2.
                if ((state_ & 0x2) != 0 && aValue_ == 0) {
                    return f0(aValue_);
                } else if ((state_ & 0x4) != 0 && aValue_ == 1) {
                    return f1(aValue_);
                } else if ((state_ & 0x8) != 0 && aValue_ == 2) {
                    return f3(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(aValue_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_ = this.state_ & ~0x1;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_ & 0xE & (state_ & 0xE) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Factory for T6part2 nodes, whose child must be a T6part1 node instead of any
     * InsertBefore1Base.
     */
    @GeneratedBy(InsertBeforeTest.InsertBefore1T6part2.class)
    static final class InsertBefore1T6part2Factory implements NodeFactory<InsertBefore1T6part2> {

        @Override
        public Class<InsertBefore1T6part2> getNodeClass() {
            return InsertBefore1T6part2.class;
        }

        @Override
        public List getExecutionSignature() {
            // The execution signature names T6part1, so createNode rejects other base nodes even
            // though they share a supertype.
            return Arrays.asList(InsertBefore1T6part1.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(InsertBefore1T6part1.class));
        }

        @Override
        public InsertBefore1T6part2 createNode(Object... arguments) {
            // Accepts one argument that is null or a T6part1; a T6part2 built here always wraps a
            // T6part1 child.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof InsertBefore1T6part1)) {
                return create((InsertBefore1T6part1) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private InsertBefore1T6part2Factory() {
        }

        private static InsertBefore1T6part2Factory insertBefore1T6part2FactoryInstance;

        static NodeFactory<InsertBefore1T6part2> getInstance() {
            if (insertBefore1T6part2FactoryInstance == null) {
                insertBefore1T6part2FactoryInstance = new InsertBefore1T6part2Factory();
            }
            return insertBefore1T6part2FactoryInstance;
        }

        public static InsertBefore1T6part2 create(InsertBefore1T6part1 a) {
            return new InsertBefore1T6part2NodeGen(a);
        }

        @GeneratedBy(InsertBeforeTest.InsertBefore1T6part2.class)
        static final class InsertBefore1T6part2NodeGen extends InsertBefore1T6part2 {
            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * T6part2 has four cases: 3 to f (0x2), then 0 to f0 (0x4), 1 to f1 (0x8) and 2 to f3
             * (0x10). The extra case for 3 is tried before the other three.
             */
            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state_ & ~0x1;
                    if (SimpleTypes.isInteger(aValue)) {
                        int aValue_ = SimpleTypes.asInteger(aValue);
                        // Testing 3 first shifts the other cases up one bit compared with T6part1,
                        // so f0, f1 and f3 use 0x4, 0x8 and 0x10 here.
                        if (aValue_ == 3) {
                            this.state_ = state_ | 0x2;
                            lock.unlock();
                            hasLock = false;
                            return f(aValue_);
                        } else if (aValue_ == 0) {
                            this.state_ = state_ | 0x4;
                            lock.unlock();
                            hasLock = false;
                            return f0(aValue_);
                        } else if (aValue_ == 1) {
                            this.state_ = state_ | 0x8;
                            lock.unlock();
                            hasLock = false;
                            return f1(aValue_);
                        } else if (aValue_ == 2) {
                            // Fourth bit 0x10; the cost check below widens its mask to 0x1E to
                            // include it.
                            this.state_ = state_ | 0x10;
                            lock.unlock();
                            hasLock = false;
                            return f3(aValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, aValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            private InsertBefore1T6part2NodeGen(InsertBefore1T6part1 a) {
                this.a_ = a;
            }

            @Child private InsertBefore1T6part1 a_;
            @CompilationFinal private int state_ = 0x1;

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state_ = this.state_;
                int aValue_;
                try {
                    aValue_ = this.a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Example: the values 3 and then 2 give state 0x2 | 0x10 = 0x12; a later 2 fails
                // the 3 check and calls f3 through the 0x10 branch.
                if ((state_ & 0x2) != 0 && aValue_ == 3) {
                    return f(aValue_);
                } else if ((state_ & 0x4) != 0 && aValue_ == 0) {
                    return f0(aValue_);
                } else if ((state_ & 0x8) != 0 && aValue_ == 1) {
                    return f1(aValue_);
                } else if ((state_ & 0x10) != 0 && aValue_ == 2) {
                    return f3(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(aValue_);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_ = this.state_ & ~0x1;
                if (state_ == 0) {
                    // 0x1E covers all four specialization bits. Example: 0x12 & 0x11 = 0x10, which
                    // is nonzero, so two enabled cases report POLYMORPHIC.
                    return NodeCost.UNINITIALIZED;
                } else if ((state_ & 0x1E & (state_ & 0x1E) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Factory for the Error1 node type, with the same one-InsertBefore1Base signature as its
     * siblings.
     */
    @GeneratedBy(InsertBeforeTest.InsertBefore1Error1.class)
    static final class InsertBefore1Error1Factory implements NodeFactory<InsertBefore1Error1> {

        @Override
        public Class<InsertBefore1Error1> getNodeClass() {
            return InsertBefore1Error1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(InsertBefore1Base.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(InsertBefore1Base.class));
        }

        @Override
        public InsertBefore1Error1 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof InsertBefore1Base)) {
                return create((InsertBefore1Base) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private InsertBefore1Error1Factory() {
        }

        private static InsertBefore1Error1Factory insertBefore1Error1FactoryInstance;

        static NodeFactory<InsertBefore1Error1> getInstance() {
            if (insertBefore1Error1FactoryInstance == null) {
                insertBefore1Error1FactoryInstance = new InsertBefore1Error1Factory();
            }
            return insertBefore1Error1FactoryInstance;
        }

        /**
         * Builds the Error1 node through its private constructor.
         */
        public static InsertBefore1Error1 create(InsertBefore1Base a) {
            return new InsertBefore1Error1NodeGen(a);
        }

        /**
         * Concrete Error1 node class, reachable only through create.
         */
        @GeneratedBy(InsertBeforeTest.InsertBefore1Error1.class)
        static final class InsertBefore1Error1NodeGen extends InsertBefore1Error1 {
            private InsertBefore1Error1NodeGen(InsertBefore1Base a) {
            }
        }
    }

    /**
     * Factory for the Error2 node type, following the same singleton and argument-check pattern.
     */
    @GeneratedBy(InsertBeforeTest.InsertBefore1Error2.class)
    static final class InsertBefore1Error2Factory implements NodeFactory<InsertBefore1Error2> {

        @Override
        public Class<InsertBefore1Error2> getNodeClass() {
            return InsertBefore1Error2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(InsertBefore1Base.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(InsertBefore1Base.class));
        }

        @Override
        public InsertBefore1Error2 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof InsertBefore1Base)) {
                return create((InsertBefore1Base) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private InsertBefore1Error2Factory() {
        }

        private static InsertBefore1Error2Factory insertBefore1Error2FactoryInstance;

        static NodeFactory<InsertBefore1Error2> getInstance() {
            if (insertBefore1Error2FactoryInstance == null) {
                insertBefore1Error2FactoryInstance = new InsertBefore1Error2Factory();
            }
            return insertBefore1Error2FactoryInstance;
        }

        /**
         * Builds the Error2 node through its private constructor.
         */
        public static InsertBefore1Error2 create(InsertBefore1Base a) {
            return new InsertBefore1Error2NodeGen(a);
        }

        @GeneratedBy(InsertBeforeTest.InsertBefore1Error2.class)
        static final class InsertBefore1Error2NodeGen extends InsertBefore1Error2 {
            private InsertBefore1Error2NodeGen(InsertBefore1Base a) {
            }
        }
    }

    /**
     * Returns the ten factories in a fixed order, each obtained through its own getInstance, so
     * repeated calls share the same factory objects. The element type compiles only because every
     * listed node class is InsertBefore1Base or a subtype of it.
     */
    public static List<NodeFactory<? extends InsertBefore1Base>> getFactories() {
        return Arrays.<NodeFactory<? extends InsertBefore1Base>> asList(InsertBefore1BaseFactory.getInstance(), InsertBefore1T1Factory.getInstance(), InsertBefore1T2Factory.getInstance(),
                        InsertBefore1T3Factory.getInstance(), InsertBefore1T4Factory.getInstance(), InsertBefore1T5Factory.getInstance(), InsertBefore1T6part1Factory.getInstance(),
                        InsertBefore1T6part2Factory.getInstance(), InsertBefore1Error1Factory.getInstance(), InsertBefore1Error2Factory.getInstance());
    }

}

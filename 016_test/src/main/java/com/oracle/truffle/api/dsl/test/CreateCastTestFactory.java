/*
 * Holds node factories for four node classes from CreateCastTest, each exposing its node class,
 * its child signatures and a way to build a node from an argument array. Each createNode call
 * checks the arguments and goes through create into a private specialized subclass, whose
 * constructor passes its children through the node's own createCast before storing them. Execution
 * asks the child for an int and keeps a state word whose bit 0 means no specialization has been
 * chosen yet and whose bit 1 means doInteger is active. Values of the wrong kind reach
 * executeAndSpecialize, which, under the node's lock, either switches to doInteger or throws
 * UnsupportedSpecializationException. The fourth factory builds a node whose constructor discards
 * its argument and holds no child or state.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.CreateCastTest.CreateCastFailNode1;
import com.oracle.truffle.api.dsl.test.CreateCastTest.CreateCastNode1;
import com.oracle.truffle.api.dsl.test.CreateCastTest.CreateCastNode2;
import com.oracle.truffle.api.dsl.test.CreateCastTest.CreateCastNode3;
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

@GeneratedBy(CreateCastTest.class)
@SuppressWarnings("unused")
public final class CreateCastTestFactory {

    /**
     * Returns the four factory singletons in a fixed order: Node1, Node2, Node3, then FailNode1.
     * Each getInstance call may create its factory lazily on first use.
     */
    public static List<NodeFactory<? extends ValueNode>> getFactories() {
        return Arrays.<NodeFactory<? extends ValueNode>> asList(CreateCastNode1Factory.getInstance(), CreateCastNode2Factory.getInstance(), CreateCastNode3Factory.getInstance(),
                        CreateCastFailNode1Factory.getInstance());
    }

    /**
     * Describes CreateCastNode1 as taking one ValueNode child, named a, and builds instances of
     * CreateCastNode1NodeGen.
     */
    @GeneratedBy(CreateCastNode1.class)
    static final class CreateCastNode1Factory implements NodeFactory<CreateCastNode1> {

        @Override
        public Class<CreateCastNode1> getNodeClass() {
            return CreateCastNode1.class;
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The raw List cast is needed because Arrays.asList of a class literal is typed as
            // List<Class<ValueNode>>, which Java will not convert to List<Class<? extends Node>>
            // without it.
            return (List) Arrays.asList(ValueNode.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return (List) Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public CreateCastNode1 createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a ValueNode. Any other count or type
            // throws IllegalArgumentException, for example createNode() with no arguments or
            // createNode("x").
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the factory on the first call and returns the cached field on later calls. There
         * is no locking around the null check.
         */
        static NodeFactory<CreateCastNode1> getInstance() {
            if (createCastNode1FactoryInstance == null) {
                createCastNode1FactoryInstance = new CreateCastNode1Factory();
            }
            return createCastNode1FactoryInstance;
        }

        private static CreateCastNode1Factory createCastNode1FactoryInstance;

        /**
         * Typed entry point used by createNode. Callers that already hold a ValueNode can call it
         * directly and skip the argument check.
         */
        public static CreateCastNode1 create(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode a) {
            return new CreateCastNode1NodeGen(a);
        }

        /**
         * Specialized node whose execute paths only ever return an int, produced by doInteger. Its
         * only per-node mutable data is state_.
         */
        @GeneratedBy(CreateCastNode1.class)
        static final class CreateCastNode1NodeGen extends CreateCastNode1 {

            /**
             * Holds whatever createCast(a) returned, so it may be a different node from the
             * argument passed to create.
             */
            @Child private ValueNode a_;

            // bit 0: not yet specialized, bit 1: doInteger active
            @CompilationFinal private int state_ = 1;

            /**
             * The child goes through createCast here, at construction, so the cast is applied once
             * per node and not on every execution.
             */
            private CreateCastNode1NodeGen(ValueNode a) {
                this.a_ = createCast(a);
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                // State is read once into a local, so the bit test below uses the value seen at
                // entry.
                int state = this.state_;
                int aValue_;
                try {
                    aValue_ = this.a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child produced something other than an int. Its boxed result is passed
                    // on so the specialization check can see the real value.
                    return executeAndSpecialize(ex.getResult());
                }
                // Fast path: once bit 1 is set, an int from the child goes straight to doInteger
                // with no type check.
                if ((state & 0b10) != 0 /* is-state_0 SharedInt(a) */) {
                    return doInteger(aValue_);
                }
                // Reached only while bit 1 is still clear, which means the first execution.
                // Invalidating here discards compiled code that treated state_ as a constant,
                // because state_ is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The generic entry delegates to executeInt, so the result is always a boxed int
                // and the same specialization logic applies.
                return executeInt(frameValue);
            }

            /**
             * Decides the specialization under the node's lock. When SimpleTypes.isInteger accepts
             * the value, the state changes from 1 to 1 & 0xfffffffe = 0 and then to 0 | 0b10 = 2,
             * and doInteger is called. Otherwise the method throws.
             */
            private int executeAndSpecialize(Object a) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // Bit 0 is cleared only in this local copy. If the value is rejected, state_
                    // is never written and keeps its old value.
                    state = state & 0xfffffffe /* remove-state_0 SharedInt(a) */;
                    if (SimpleTypes.isInteger(a)) {
                        int a_ = SimpleTypes.asInteger(a);
                        state = state | 0b10 /* set-state_0 a SharedInt(a) */;
                        // The new state is published before the lock is released, so a concurrent
                        // caller that takes the lock next sees bit 1 already set.
                        this.state_ = state;
                        // The lock is released before doInteger runs, so the specialization body
                        // never executes while holding it. hasLock is cleared so the finally block
                        // does not unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return doInteger(a_);
                    }

                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Reports this node, its child and the offending value. The caller gets the
                    // exception and no result is returned.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, a);
                } finally {
                    // Unlocks only on paths that still hold the lock, namely the throwing path.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Bit 0 is masked off, so only specialization bits count. The initial state 1
                // gives 0, which maps to UNINITIALIZED. State 2 gives 2, which maps to
                // MONOMORPHIC.
                int state = this.state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

        }
    }

    /**
     * Same scheme as Node1 but with two ValueNode children, a and b. A single bit 1 covers both,
     * so doInteger needs both values to be ints.
     */
    @GeneratedBy(CreateCastNode2.class)
    static final class CreateCastNode2Factory implements NodeFactory<CreateCastNode2> {

        @Override
        public Class<CreateCastNode2> getNodeClass() {
            return CreateCastNode2.class;
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return (List) Arrays.asList(ValueNode.class, ValueNode.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return (List) Arrays.asList(Arrays.asList(ValueNode.class, ValueNode.class));
        }

        @Override
        public CreateCastNode2 createNode(Object... arguments) {
            // Requires exactly two arguments, each null or a ValueNode. One argument of the wrong
            // type makes the whole call fail.
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof ValueNode) && (arguments[1] == null || arguments[1] instanceof ValueNode)) {
                return create((ValueNode) arguments[0], (ValueNode) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CreateCastNode2> getInstance() {
            if (createCastNode2FactoryInstance == null) {
                createCastNode2FactoryInstance = new CreateCastNode2Factory();
            }
            return createCastNode2FactoryInstance;
        }

        private static CreateCastNode2Factory createCastNode2FactoryInstance;

        public static CreateCastNode2 create(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode a, com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode b) {
            return new CreateCastNode2NodeGen(a, b);
        }

        @GeneratedBy(CreateCastNode2.class)
        static final class CreateCastNode2NodeGen extends CreateCastNode2 {

            @Child private ValueNode a_;
            @Child private ValueNode b_;

            // bit 0: not yet specialized, bit 1: doInteger active
            @CompilationFinal private int state_ = 1;

            /**
             * Both children go through createCast, a first and then b.
             */
            private CreateCastNode2NodeGen(ValueNode a, ValueNode b) {
                this.a_ = createCast(a);
                this.b_ = createCast(b);
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = this.state_;
                int aValue_;
                try {
                    aValue_ = this.a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When a does not yield an int, b is still evaluated generically through
                    // execute. Both children are therefore run once, in order, before
                    // specialization.
                    Object bValue = this.b_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), bValue);
                }
                int bValue_;
                try {
                    bValue_ = this.b_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Here a already produced an int. It is boxed back to an Object alongside b's
                    // unexpected result.
                    return executeAndSpecialize(aValue_, ex.getResult());
                }
                // Both values are known ints here. Only bit 1 decides whether doInteger is taken
                // directly.
                if ((state & 0b10) != 0 /* is-state_0 SharedInt(a) || SharedInt(b) */) {
                    return doInteger(aValue_, bValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_, bValue_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Bit 1 is set only when SimpleTypes.isInteger accepts both a and b. If either is
             * rejected, for example an int for a and a non-int for b, the exception lists both
             * children and both values.
             */
            private int executeAndSpecialize(Object a, Object b) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    state = state & 0xfffffffe /* remove-state_0 SharedInt(a) || SharedInt(b) */;
                    if (SimpleTypes.isInteger(a)) {
                        int a_ = SimpleTypes.asInteger(a);
                        if (SimpleTypes.isInteger(b)) {
                            int b_ = SimpleTypes.asInteger(b);
                            state = state | 0b10 /* set-state_0 a SharedInt(a) || b SharedInt(b) */;
                            this.state_ = state;
                            // The lock is released after state_ is written and before doInteger
                            // runs, matching the single-child version.
                            lock.unlock();
                            hasLock = false;
                            return doInteger(a_, b_);
                        }
                    }

                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_, this.b_}, a, b);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // The cost comes only from bit 1. Whether a, b or both have been seen is not
                // tracked separately.
                int state = this.state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

        }
    }

    /**
     * Node3 declares its children as a ValueNode array but executes only the first element.
     */
    @GeneratedBy(CreateCastNode3.class)
    static final class CreateCastNode3Factory implements NodeFactory<CreateCastNode3> {

        @Override
        public Class<CreateCastNode3> getNodeClass() {
            return CreateCastNode3.class;
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return (List) Arrays.asList(ValueNode.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The node signature takes the array type ValueNode[], while the execution signature
            // above lists a single ValueNode. The factory builds from an array, but only one child
            // is executed.
            return (List) Arrays.asList(Arrays.asList(ValueNode[].class));
        }

        @Override
        public CreateCastNode3 createNode(Object... arguments) {
            // Accepts one argument that is null or a ValueNode[]. A single ValueNode that is not
            // wrapped in an array is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode[])) {
                return create(arguments[0] == null ? null : (ValueNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CreateCastNode3> getInstance() {
            if (createCastNode3FactoryInstance == null) {
                createCastNode3FactoryInstance = new CreateCastNode3Factory();
            }
            return createCastNode3FactoryInstance;
        }

        private static CreateCastNode3Factory createCastNode3FactoryInstance;

        public static CreateCastNode3 create(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode[] children) {
            return new CreateCastNode3NodeGen(children);
        }

        @GeneratedBy(CreateCastNode3.class)
        static final class CreateCastNode3NodeGen extends CreateCastNode3 {

            @Child private ValueNode children0_;

            // bit 0: not yet specialized, bit 1: doInteger active
            @CompilationFinal private int state_ = 1;

            private CreateCastNode3NodeGen(ValueNode[] children) {
                // createCast is applied to the whole array and skipped when the array is null.
                ValueNode[] children_ = children != null ? createCast(children) : null;
                // Keeps only element 0. A null array or an empty array, for example new
                // ValueNode[0], leaves children0_ null.
                this.children0_ = children_ != null && 0 < children_.length ? children_[0] : null;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = this.state_;
                int children0Value_;
                try {
                    // Only children0_ is executed. Any further array elements were dropped in the
                    // constructor.
                    children0Value_ = this.children0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0 /* is-state_0 SharedInt(children[0]) */) {
                    return doInteger(children0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(children0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Same specialization rule as Node1, applied to the first child's value. The state
             * again moves from 1 to 2 when SimpleTypes.isInteger accepts the value.
             */
            private int executeAndSpecialize(Object children0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    state = state & 0xfffffffe /* remove-state_0 SharedInt(children[0]) */;
                    if (SimpleTypes.isInteger(children0Value)) {
                        int children0Value_ = SimpleTypes.asInteger(children0Value);
                        state = state | 0b10 /* set-state_0 children0Value_ SharedInt(children[0]) */;
                        this.state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doInteger(children0Value_);
                    }

                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // The exception reports only children0_ as the node, since it is the only
                    // child kept.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.children0_}, children0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Same mapping as the other nodes: a masked state of 0 gives UNINITIALIZED and
                // anything else gives MONOMORPHIC.
                int state = this.state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

        }
    }

    /**
     * Builds CreateCastFailNode1 from one ValueNode argument, using the same argument check as
     * Node1.
     */
    @GeneratedBy(CreateCastFailNode1.class)
    static final class CreateCastFailNode1Factory implements NodeFactory<CreateCastFailNode1> {

        @Override
        public Class<CreateCastFailNode1> getNodeClass() {
            return CreateCastFailNode1.class;
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return (List) Arrays.asList(ValueNode.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return (List) Arrays.asList(Arrays.asList(ValueNode.class));
        }

        @Override
        public CreateCastFailNode1 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<CreateCastFailNode1> getInstance() {
            if (createCastFailNode1FactoryInstance == null) {
                createCastFailNode1FactoryInstance = new CreateCastFailNode1Factory();
            }
            return createCastFailNode1FactoryInstance;
        }

        private static CreateCastFailNode1Factory createCastFailNode1FactoryInstance;

        public static CreateCastFailNode1 create(com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode a) {
            return new CreateCastFailNode1NodeGen(a);
        }

        /**
         * This subclass adds no child field, no state word and no execute overrides. Its behavior
         * comes entirely from CreateCastFailNode1.
         */
        @GeneratedBy(CreateCastFailNode1.class)
        static final class CreateCastFailNode1NodeGen extends CreateCastFailNode1 {

            /**
             * The argument a is accepted but neither stored nor passed through createCast.
             */
            private CreateCastFailNode1NodeGen(ValueNode a) {
            }

        }
    }
}

/*
 * Supplies node factories for five test node kinds, each building a node that evaluates its
 * children as ints and runs one int-only operation. getFactories hands out lazily created factory
 * singletons; a factory's createNode checks the argument count and types, then create constructs
 * the node. Each node keeps a state_ bit word: executeInt takes the fast path only when bit 0b10
 * is set, and otherwise executeAndSpecialize sets that bit under the node lock or throws
 * UnsupportedSpecializationException for non-integer values. getCost reads the same bits, so any
 * change to the state encoding must be made in all three methods together.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.NodeChildTest.BinaryNode;
import com.oracle.truffle.api.dsl.test.NodeChildTest.Child0Node;
import com.oracle.truffle.api.dsl.test.NodeChildTest.Child1Node;
import com.oracle.truffle.api.dsl.test.NodeChildTest.TernaryNode;
import com.oracle.truffle.api.dsl.test.NodeChildTest.UnaryNode;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Holds no instance state; all behaviour sits in the nested factory classes and the node classes
 * they build.
 */
@GeneratedBy(NodeChildTest.class)
public final class NodeChildTestFactory {
    /**
     * Returns the factories in the fixed order Child0, Child1, Unary, Binary, Ternary; each entry
     * comes from getInstance, so repeated calls yield the same factory objects in a fixed-size
     * list.
     */
    public static List<NodeFactory<? extends TypeSystemTest.ValueNode>> getFactories() {
        return Arrays.asList(Child0NodeFactory.getInstance(), Child1NodeFactory.getInstance(), UnaryNodeFactory.getInstance(), BinaryNodeFactory.getInstance(), TernaryNodeFactory.getInstance());
    }

    /**
     * Factory for Child0Node, whose nodes take exactly two ValueNode children; one instance is
     * shared through getInstance.
     */
    @GeneratedBy(Child0Node.class)
    static final class Child0NodeFactory implements NodeFactory<Child0Node> {
        /**
         * Singleton slot, null until the first getInstance call fills it.
         */
        private static Child0NodeFactory child0NodeFactoryInstance;

        private Child0NodeFactory() {
        }

        @Override
        public Class<Child0Node> getNodeClass() {
            return Child0Node.class;
        }

        /**
         * Lists one ValueNode class per child the node executes: two here, child0 then child1.
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.asList(new Class[]{TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class});
        }

        /**
         * Lists the parameter types of create, one inner list per accepted form; here a single
         * form of two ValueNodes.
         */
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(new Class[]{TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class}));
        }

        /**
         * Accepts exactly two arguments, each null or a ValueNode; a null passes the check and
         * becomes a null child. For example createNode(a, b) with two ValueNodes returns create(a,
         * b), while createNode(a) or createNode(a, "x") falls through to the
         * IllegalArgumentException.
         */
        @Override
        public Child0Node createNode(Object... arguments) {
            if (arguments.length == 2) {
                if ((arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode) && (arguments[1] == null || arguments[1] instanceof TypeSystemTest.ValueNode)) {
                    return create((TypeSystemTest.ValueNode) arguments[0], (TypeSystemTest.ValueNode) arguments[1]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Creates the factory on the first call and returns that same object on every later call.
         */
        static NodeFactory<Child0Node> getInstance() {
            if (child0NodeFactoryInstance == null) {
                child0NodeFactoryInstance = new Child0NodeFactory();
            }
            return child0NodeFactoryInstance;
        }

        /**
         * Builds a fresh node on each call, keeping the children in the order given.
         */
        public static Child0Node create(TypeSystemTest.ValueNode child0, TypeSystemTest.ValueNode child1) {
            return new Child0NodeGen(child0, child1);
        }

        /**
         * Concrete Child0Node that holds its two children and a state word deciding whether
         * intField may be called straight from executeInt.
         */
        @GeneratedBy(Child0Node.class)
        static final class Child0NodeGen extends Child0Node {
            @Child
            private TypeSystemTest.ValueNode child0_;
            @Child
            private TypeSystemTest.ValueNode child1_;
            /**
             * Starts at 1; the first successful specialization clears bit 0 and sets bit 0b10 (1 &
             * 0xfffffffe = 0, then 0 | 0b10 = 2). CompilationFinal lets compiled code fold the
             * value, which is why executeInt invalidates before handing an unspecialized call to
             * executeAndSpecialize.
             */
            @CompilationFinal
            private int state_ = 1;

            private Child0NodeGen(TypeSystemTest.ValueNode child0, TypeSystemTest.ValueNode child1) {
                this.child0_ = child0;
                this.child1_ = child1;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                // Reads state_ once into a local so the check below sees a single consistent
                // value.
                int state = this.state_;
                Object child1Value;
                int child0Value_;
                // Asks child0 for an int; if it yields something else, child1 is still run
                // generically, so both children are evaluated exactly once, in order, before
                // specializing on the unexpected value.
                try {
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    child1Value = this.child1_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                int child1Value_;
                // child0 already produced an int here, so a non-int from child1 sends that int
                // (autoboxed) and the unexpected result to executeAndSpecialize without running
                // either child again.
                try {
                    child1Value_ = this.child1_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                // Fast path: with bit 0b10 set, both ints go straight to intField.
                if ((state & 0b10) != 0 /* is-state_0 intField(int, int) */) {
                    return intField(child0Value_, child1Value_);
                }
                // A clear bit means no specialization yet: on a fresh node with inputs 3 and 4,
                // compiled code is invalidated, executeAndSpecialize stores state 2 and returns
                // intField(3, 4), and later calls take the fast path above.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }

            /**
             * Delegates to executeInt and boxes the int, so generic callers get the same result
             * and trigger the same specialization.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                return this.executeInt(frameValue);
            }

            /**
             * Runs under the node's lock so concurrent first executions update state_ one at a
             * time. It keeps only the bits above bit 0, accepts the pair when both values pass
             * SimpleTypes.isInteger, records bit 0b10 and calls intField with the converted ints;
             * any other combination, such as a non-integer second value, raises
             * UnsupportedSpecializationException.
             */
            private int executeAndSpecialize(Object child0Value, Object child1Value) {
                Lock lock = getLock();
                // Tracks whether the lock is still held, so the finally block does not release it
                // a second time after the success path has already unlocked.
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_ & 0xfffffffe /* only-active group0 */;
                    if (TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        int child0Value_ = TypeSystemTest.SimpleTypes.asInteger(child0Value);
                        if (TypeSystemTest.SimpleTypes.isInteger(child1Value)) {
                            int child1Value_ = TypeSystemTest.SimpleTypes.asInteger(child1Value);
                            {
                                state |= 0b10;
                                // State is published before the lock is released, and intField
                                // then runs without holding the lock.
                                this.state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return intField(child0Value_, child1Value_);
                            }
                        }
                    }
                    {
                        // Leaves compiled code before throwing; state_ is not written on this
                        // path, so a later call retries specialization from the same state.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[]{this.child0_, this.child1_}, child0Value, child1Value);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Ignores bit 0, so a fresh node (state 1) reports UNINITIALIZED and a node with bit
             * 0b10 set reports MONOMORPHIC; with one specialization there is no polymorphic case.
             */
            @Override
            public NodeCost getCost() {
                int state = this.state_ & 0xfffffffe /* only-active group0 */;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }


        }

    }

    /**
     * Same shape as Child0NodeFactory but produces Child1Node; the node logic below mirrors
     * Child0NodeGen and also ends in intField.
     */
    @GeneratedBy(Child1Node.class)
    static final class Child1NodeFactory implements NodeFactory<Child1Node> {
        private static Child1NodeFactory child1NodeFactoryInstance;

        private Child1NodeFactory() {
        }

        @Override
        public Class<Child1Node> getNodeClass() {
            return Child1Node.class;
        }

        @Override
        public List getExecutionSignature() {
            // Two entries because both children are executed, in the order child0 then child1.
            return Arrays.asList(new Class[]{TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class});
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(new Class[]{TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class}));
        }

        /**
         * Requires exactly two arguments, each null or a ValueNode; any other count or type gives
         * IllegalArgumentException.
         */
        @Override
        public Child1Node createNode(Object... arguments) {
            if (arguments.length == 2) {
                if ((arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode) && (arguments[1] == null || arguments[1] instanceof TypeSystemTest.ValueNode)) {
                    return create((TypeSystemTest.ValueNode) arguments[0], (TypeSystemTest.ValueNode) arguments[1]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Lazily creates the shared factory and returns the same object afterwards.
         */
        static NodeFactory<Child1Node> getInstance() {
            if (child1NodeFactoryInstance == null) {
                child1NodeFactoryInstance = new Child1NodeFactory();
            }
            return child1NodeFactoryInstance;
        }

        public static Child1Node create(TypeSystemTest.ValueNode child0, TypeSystemTest.ValueNode child1) {
            return new Child1NodeGen(child0, child1);
        }

        @GeneratedBy(Child1Node.class)
        static final class Child1NodeGen extends Child1Node {
            @Child
            private TypeSystemTest.ValueNode child0_;
            @Child
            private TypeSystemTest.ValueNode child1_;
            /**
             * Begins at 1 and becomes 2 after the first successful specialization, which is the
             * value getCost and the fast-path check read.
             */
            @CompilationFinal
            private int state_ = 1;

            private Child1NodeGen(TypeSystemTest.ValueNode child0, TypeSystemTest.ValueNode child1) {
                this.child0_ = child0;
                this.child1_ = child1;
            }

            /**
             * Evaluates child0 then child1 as ints; a non-int from either child diverts to
             * executeAndSpecialize once both children have run.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = this.state_;
                Object child1Value;
                int child0Value_;
                try {
                    // On a non-int child0, child1 is run generically so it still executes exactly
                    // once.
                    child0Value_ = this.child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    child1Value = this.child1_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                int child1Value_;
                try {
                    child1Value_ = this.child1_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                // Only a node already specialized to intField skips the locked slow path.
                if ((state & 0b10) != 0 /* is-state_0 intField(int, int) */) {
                    return intField(child0Value_, child1Value_);
                }
                // First execution with two ints lands here, invalidates compiled code and
                // specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return this.executeInt(frameValue);
            }

            /**
             * Specializes only when both values are integers by the type system's check; the lock
             * guards the state update, and hasLock lets the finally block release it only if the
             * success path has not.
             */
            private int executeAndSpecialize(Object child0Value, Object child1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_ & 0xfffffffe /* only-active group0 */;
                    if (TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        int child0Value_ = TypeSystemTest.SimpleTypes.asInteger(child0Value);
                        if (TypeSystemTest.SimpleTypes.isInteger(child1Value)) {
                            int child1Value_ = TypeSystemTest.SimpleTypes.asInteger(child1Value);
                            {
                                state |= 0b10;
                                // State is written while the lock is held, then released before
                                // intField runs.
                                this.state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return intField(child0Value_, child1Value_);
                            }
                        }
                    }
                    {
                        // Non-integer input leaves state_ untouched and reports both children and
                        // both values in the exception.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[]{this.child0_, this.child1_}, child0Value, child1Value);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Maps state with bit 0 cleared: 0 gives UNINITIALIZED, anything else MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = this.state_ & 0xfffffffe /* only-active group0 */;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }


        }

    }

    /**
     * Factory for UnaryNode, whose create takes a receiver plus an argument array; only the
     * receiver becomes a child.
     */
    @GeneratedBy(UnaryNode.class)
    static final class UnaryNodeFactory implements NodeFactory<UnaryNode> {
        private static UnaryNodeFactory unaryNodeFactoryInstance;

        private UnaryNodeFactory() {
        }

        @Override
        public Class<UnaryNode> getNodeClass() {
            return UnaryNode.class;
        }

        /**
         * One entry because only the receiver is executed, while the node signature below still
         * lists the array parameter that create takes.
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.asList(new Class[]{TypeSystemTest.ValueNode.class});
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(new Class[]{TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode[].class}));
        }

        /**
         * The second argument must be null or a ValueNode array; a plain Object array or a single
         * ValueNode is rejected with IllegalArgumentException.
         */
        @Override
        public UnaryNode createNode(Object... arguments) {
            if (arguments.length == 2) {
                if ((arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode) && (arguments[1] == null || arguments[1] instanceof TypeSystemTest.ValueNode[])) {
                    return create((TypeSystemTest.ValueNode) arguments[0], (TypeSystemTest.ValueNode[]) (TypeSystemTest.ValueNode[]) arguments[1]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Lazily creates the shared factory on first use.
         */
        static NodeFactory<UnaryNode> getInstance() {
            if (unaryNodeFactoryInstance == null) {
                unaryNodeFactoryInstance = new UnaryNodeFactory();
            }
            return unaryNodeFactoryInstance;
        }

        public static UnaryNode create(TypeSystemTest.ValueNode receiver, TypeSystemTest.ValueNode[] arguments) {
            return new UnaryNodeGen(receiver, arguments);
        }

        @GeneratedBy(UnaryNode.class)
        static final class UnaryNodeGen extends UnaryNode {
            @Child
            private TypeSystemTest.ValueNode receiver_;
            @CompilationFinal
            private int state_ = 1;

            /**
             * The arguments array is not stored; any nodes passed in it are ignored by this node.
             */
            private UnaryNodeGen(TypeSystemTest.ValueNode receiver, TypeSystemTest.ValueNode[] arguments) {
                this.receiver_ = receiver;
            }

            @Override
            public TypeSystemTest.ValueNode getReceiver() {
                return this.receiver_;
            }

            /**
             * Returns a new empty array on every call, matching the ignored constructor argument.
             */
            @Override
            public TypeSystemTest.ValueNode[] getArguments() {
                return new TypeSystemTest.ValueNode[0];
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = this.state_;
                int receiverValue_;
                try {
                    // A non-int receiver goes straight to executeAndSpecialize, since there are no
                    // other children to evaluate.
                    receiverValue_ = this.receiver_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Fast path once specialized: the int receiver goes directly to doIt.
                if ((state & 0b10) != 0 /* is-state_0 doIt(int) */) {
                    return doIt(receiverValue_);
                }
                // Unspecialized node with an int receiver: invalidate, then specialize and compute
                // through the locked path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return this.executeInt(frameValue);
            }

            /**
             * Same locking and state update as the two-child nodes, with a single isInteger check;
             * a non-integer receiver raises UnsupportedSpecializationException naming only the
             * receiver.
             */
            private int executeAndSpecialize(Object receiverValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_ & 0xfffffffe /* only-active group0 */;
                    if (TypeSystemTest.SimpleTypes.isInteger(receiverValue)) {
                        int receiverValue_ = TypeSystemTest.SimpleTypes.asInteger(receiverValue);
                        {
                            // Setting 0b10 on the masked state stores 2, so the next executeInt
                            // call takes the fast path.
                            state |= 0b10;
                            this.state_ = state;
                            lock.unlock();
                            hasLock = false;
                            return doIt(receiverValue_);
                        }
                    }
                    {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[]{this.receiver_}, receiverValue);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fresh node reports UNINITIALIZED, a node specialized to doIt reports MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = this.state_ & 0xfffffffe /* only-active group0 */;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }


        }

    }

    /**
     * Factory for BinaryNode: create takes a receiver and an argument array, and the node keeps
     * the receiver plus the first array element as children.
     */
    @GeneratedBy(BinaryNode.class)
    static final class BinaryNodeFactory implements NodeFactory<BinaryNode> {
        private static BinaryNodeFactory binaryNodeFactoryInstance;

        private BinaryNodeFactory() {
        }

        @Override
        public Class<BinaryNode> getNodeClass() {
            return BinaryNode.class;
        }

        @Override
        public List getExecutionSignature() {
            // Two entries, receiver then first argument, matching the two children executeInt
            // runs.
            return Arrays.asList(new Class[]{TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class});
        }

        /**
         * Differs from the execution signature: create takes a receiver and an array, while
         * execution runs two single nodes.
         */
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(new Class[]{TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode[].class}));
        }

        /**
         * Accepts two arguments, a ValueNode or null and a ValueNode array or null; anything else
         * is rejected.
         */
        @Override
        public BinaryNode createNode(Object... arguments) {
            if (arguments.length == 2) {
                if ((arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode) && (arguments[1] == null || arguments[1] instanceof TypeSystemTest.ValueNode[])) {
                    return create((TypeSystemTest.ValueNode) arguments[0], (TypeSystemTest.ValueNode[]) (TypeSystemTest.ValueNode[]) arguments[1]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Lazily creates the shared factory on first use.
         */
        static NodeFactory<BinaryNode> getInstance() {
            if (binaryNodeFactoryInstance == null) {
                binaryNodeFactoryInstance = new BinaryNodeFactory();
            }
            return binaryNodeFactoryInstance;
        }

        public static BinaryNode create(TypeSystemTest.ValueNode receiver, TypeSystemTest.ValueNode[] arguments) {
            return new BinaryNodeGen(receiver, arguments);
        }

        @GeneratedBy(BinaryNode.class)
        static final class BinaryNodeGen extends BinaryNode {
            @Child
            private TypeSystemTest.ValueNode receiver_;
            @Child
            private TypeSystemTest.ValueNode arguments0_;
            @CompilationFinal
            private int state_ = 1;

            /**
             * Keeps only the first array element as arguments0_; a null or empty array leaves it
             * null and elements past index 0 are dropped, so arguments {x, y} keep x only.
             */
            private BinaryNodeGen(TypeSystemTest.ValueNode receiver, TypeSystemTest.ValueNode[] arguments) {
                this.receiver_ = receiver;
                this.arguments0_ = (arguments != null && 0 < arguments.length ? arguments[0] : null);
            }

            @Override
            public TypeSystemTest.ValueNode getReceiver() {
                return this.receiver_;
            }

            @Override
            public TypeSystemTest.ValueNode[] getArguments() {
                // Builds a new one-element array on each call, so changing the returned array does
                // not replace the child.
                return new TypeSystemTest.ValueNode[]{this.arguments0_};
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = this.state_;
                Object arguments0Value;
                int receiverValue_;
                try {
                    // On a non-int receiver, the argument is still executed generically so it runs
                    // once before specializing.
                    receiverValue_ = this.receiver_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    arguments0Value = this.arguments0_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), arguments0Value);
                }
                int arguments0Value_;
                try {
                    // Receiver already yielded an int; a non-int argument is passed on without
                    // re-running the receiver.
                    arguments0Value_ = this.arguments0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(receiverValue_, ex.getResult());
                }
                // Fast path once doIt has been selected.
                if ((state & 0b10) != 0 /* is-state_0 doIt(int, int) */) {
                    return doIt(receiverValue_, arguments0Value_);
                }
                // First execution with two ints: invalidate and specialize through the locked
                // path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue_, arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return this.executeInt(frameValue);
            }

            /**
             * Checks receiver then argument with isInteger; only when both pass is bit 0b10
             * recorded and doIt called, otherwise the exception reports both children and values.
             */
            private int executeAndSpecialize(Object receiverValue, Object arguments0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_ & 0xfffffffe /* only-active group0 */;
                    if (TypeSystemTest.SimpleTypes.isInteger(receiverValue)) {
                        int receiverValue_ = TypeSystemTest.SimpleTypes.asInteger(receiverValue);
                        if (TypeSystemTest.SimpleTypes.isInteger(arguments0Value)) {
                            int arguments0Value_ = TypeSystemTest.SimpleTypes.asInteger(arguments0Value);
                            {
                                state |= 0b10;
                                // Published under the lock, then the lock is dropped before doIt
                                // runs.
                                this.state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return doIt(receiverValue_, arguments0Value_);
                            }
                        }
                    }
                    {
                        // No state change on failure, so a later call with integers can still
                        // specialize.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[]{this.receiver_, this.arguments0_}, receiverValue, arguments0Value);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0 is masked out: state 1 reads as UNINITIALIZED, state 2 as MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = this.state_ & 0xfffffffe /* only-active group0 */;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }


        }

    }

    /**
     * Factory for TernaryNode, whose node keeps the receiver and the first two array elements as
     * children.
     */
    @GeneratedBy(TernaryNode.class)
    static final class TernaryNodeFactory implements NodeFactory<TernaryNode> {
        private static TernaryNodeFactory ternaryNodeFactoryInstance;

        private TernaryNodeFactory() {
        }

        @Override
        public Class<TernaryNode> getNodeClass() {
            return TernaryNode.class;
        }

        @Override
        public List getExecutionSignature() {
            // Three entries, receiver then the two arguments, in execution order.
            return Arrays.asList(new Class[]{TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class});
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(new Class[]{TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode[].class}));
        }

        /**
         * Same two-argument contract as the other array-based factories: a ValueNode or null, then
         * a ValueNode array or null.
         */
        @Override
        public TernaryNode createNode(Object... arguments) {
            if (arguments.length == 2) {
                if ((arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode) && (arguments[1] == null || arguments[1] instanceof TypeSystemTest.ValueNode[])) {
                    return create((TypeSystemTest.ValueNode) arguments[0], (TypeSystemTest.ValueNode[]) (TypeSystemTest.ValueNode[]) arguments[1]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Lazily creates the shared factory on first use.
         */
        static NodeFactory<TernaryNode> getInstance() {
            if (ternaryNodeFactoryInstance == null) {
                ternaryNodeFactoryInstance = new TernaryNodeFactory();
            }
            return ternaryNodeFactoryInstance;
        }

        public static TernaryNode create(TypeSystemTest.ValueNode receiver, TypeSystemTest.ValueNode[] arguments) {
            return new TernaryNodeGen(receiver, arguments);
        }

        @GeneratedBy(TernaryNode.class)
        static final class TernaryNodeGen extends TernaryNode {
            @Child
            private TypeSystemTest.ValueNode receiver_;
            @Child
            private TypeSystemTest.ValueNode arguments0_;
            @Child
            private TypeSystemTest.ValueNode arguments1_;
            @CompilationFinal
            private int state_ = 1;

            /**
             * Each slot is filled only if the array is long enough: a one-element array sets
             * arguments0_ and leaves arguments1_ null, and elements past index 1 are ignored.
             */
            private TernaryNodeGen(TypeSystemTest.ValueNode receiver, TypeSystemTest.ValueNode[] arguments) {
                this.receiver_ = receiver;
                this.arguments0_ = (arguments != null && 0 < arguments.length ? arguments[0] : null);
                this.arguments1_ = (arguments != null && 1 < arguments.length ? arguments[1] : null);
            }

            @Override
            public TypeSystemTest.ValueNode getReceiver() {
                return this.receiver_;
            }

            @Override
            public TypeSystemTest.ValueNode[] getArguments() {
                // Returns a fresh two-element array that may contain nulls when the constructor
                // got a short array.
                return new TypeSystemTest.ValueNode[]{this.arguments0_, this.arguments1_};
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = this.state_;
                Object arguments0Value;
                Object arguments1Value;
                int receiverValue_;
                try {
                    // The fallback widens as children succeed: a non-int receiver runs both
                    // arguments generically, a non-int first argument runs only the second, and a
                    // non-int second argument runs nothing more, so each child executes once.
                    receiverValue_ = this.receiver_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    arguments0Value = this.arguments0_.execute(frameValue);
                    arguments1Value = this.arguments1_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), arguments0Value, arguments1Value);
                }
                int arguments0Value_;
                try {
                    arguments0Value_ = this.arguments0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    arguments1Value = this.arguments1_.execute(frameValue);
                    return executeAndSpecialize(receiverValue_, ex.getResult(), arguments1Value);
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = this.arguments1_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(receiverValue_, arguments0Value_, ex.getResult());
                }
                // Fast path once doIt has been selected: all three ints go straight through.
                if ((state & 0b10) != 0 /* is-state_0 doIt(int, int, int) */) {
                    return doIt(receiverValue_, arguments0Value_, arguments1Value_);
                }
                // First execution with three ints: invalidate, then specialize and compute.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue_, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return this.executeInt(frameValue);
            }

            /**
             * Checks receiver, first and second argument in that order; the first failing check
             * falls through to the exception, which still reports all three children and values.
             */
            private int executeAndSpecialize(Object receiverValue, Object arguments0Value, Object arguments1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_ & 0xfffffffe /* only-active group0 */;
                    if (TypeSystemTest.SimpleTypes.isInteger(receiverValue)) {
                        int receiverValue_ = TypeSystemTest.SimpleTypes.asInteger(receiverValue);
                        if (TypeSystemTest.SimpleTypes.isInteger(arguments0Value)) {
                            int arguments0Value_ = TypeSystemTest.SimpleTypes.asInteger(arguments0Value);
                            if (TypeSystemTest.SimpleTypes.isInteger(arguments1Value)) {
                                int arguments1Value_ = TypeSystemTest.SimpleTypes.asInteger(arguments1Value);
                                {
                                    state |= 0b10;
                                    // State becomes 2 under the lock, and doIt then runs after the
                                    // lock is released.
                                    this.state_ = state;
                                    lock.unlock();
                                    hasLock = false;
                                    return doIt(receiverValue_, arguments0Value_, arguments1Value_);
                                }
                            }
                        }
                    }
                    {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[]{this.receiver_, this.arguments0_, this.arguments1_}, receiverValue, arguments0Value, arguments1Value);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same mapping as the other nodes: only the bits above bit 0 decide between
             * UNINITIALIZED and MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = this.state_ & 0xfffffffe /* only-active group0 */;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }


        }

    }
}

/*
 * Provides node factories for two test node types whose nodes choose among an int, a boolean and a
 * generic Object case, based on the values their single child produces. getFactories hands out
 * lazily created singleton factories, and each factory's createNode or create wraps one ValueNode
 * child in a node. Each node keeps a state bit set and an exclude bit set. In state, bit 0 marks a
 * node that has not specialized, and bits 1 to 3 mark the int, boolean and generic cases as
 * active. The execute entry points dispatch on those bits, and any value no active case accepts
 * goes to executeAndSpecialize, which updates the bits under the node lock.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

@GeneratedBy(NodeCostTest.class)
public final class NodeCostTestFactory {

    /**
     * Returns the singleton of each of the two factories, with the CostTestNode factory first.
     */
    public static List<NodeFactory<? extends TypeSystemTest.ValueNode>> getFactories() {
        return Arrays.asList(CostTestNodeFactory.getInstance(), CostWithNodeInfoNodeFactory.getInstance());
    }

    @GeneratedBy(NodeCostTest.CostTestNode.class)
    static final class CostTestNodeFactory implements NodeFactory<NodeCostTest.CostTestNode> {

        /**
         * Private so that instances come only from getInstance.
         */
        private CostTestNodeFactory() {
        }

        public Class<NodeCostTest.CostTestNode> getNodeClass() {
            return NodeCostTest.CostTestNode.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        /**
         * One node signature, a single ValueNode argument, which is the shape createNode checks
         * for.
         */
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * Accepts exactly one argument that is null or a ValueNode and passes it to create. Any
         * other count or type, such as two arguments or a String, throws IllegalArgumentException.
         * A null child is passed through unchanged.
         */
        public NodeCostTest.CostTestNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create(((TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the factory on the first call and returns that cached instance on every later
         * call.
         */
        static NodeFactory<NodeCostTest.CostTestNode> getInstance() {
            if (costTestNodeFactoryInstance == null) {
                costTestNodeFactoryInstance = new NodeCostTestFactory.CostTestNodeFactory();
            }
            return costTestNodeFactoryInstance;
        }

        /**
         * Cache that getInstance fills; it is null until getInstance is first called.
         */
        private static CostTestNodeFactory costTestNodeFactoryInstance;

        /**
         * Builds the node directly; unlike createNode it does no argument checking.
         */
        public static NodeCostTest.CostTestNode create(TypeSystemTest.ValueNode child0) {
            return new CostTestNodeGen(child0);
        }

        @GeneratedBy(NodeCostTest.CostTestNode.class)
        static final class CostTestNodeGen extends NodeCostTest.CostTestNode {

            /**
             * The single child whose value every execute path reads and then classifies.
             */
            @Child private TypeSystemTest.ValueNode child0;

            /**
             * Bit 0b1 marks a node that has never specialized, hence the start value 1; 0b10 is
             * int, 0b100 boolean and 0b1000 generic Object. Only executeAndSpecialize writes it,
             * and CompilationFinal lets compiled code treat the value as a constant.
             */
            @CompilerDirectives.CompilationFinal private int state = 1;
            /**
             * Cases ruled out for good: 0b1 for int and 0b10 for boolean. Both are set once the
             * generic case is chosen, so the node never goes back to the int or boolean case.
             */
            @CompilerDirectives.CompilationFinal private int exclude;

            private CostTestNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0 = child0;
            }

            /**
             * Reads state once and picks the narrowest path. Mask 0b1101 passes only when the int
             * bit alone may be set, and mask 0b1011 only when the boolean bit alone may be set.
             * The start value 1 fails both masks, so the first call always goes through
             * execute_generic2. State 0b110 (int and boolean) also fails both and takes the
             * generic path.
             */
            public Object execute(VirtualFrame frameValue) {
                int state = this.state;
                if ((state & 0b1101) == 0b0000 /* only-active int(int) */) {
                    return execute_int0(frameValue, state);
                } else if ((state & 0b1011) == 0b0000 /* only-active boolean(boolean) */) {
                    return execute_boolean1(frameValue, state);
                } else {
                    return execute_generic2(frameValue, state);
                }
            }

            /**
             * Asks the child for an int directly. If the child produces something else,
             * UnexpectedResultException carries that value into executeAndSpecialize, which may
             * add the boolean or generic case.
             */
            private Object execute_int0(VirtualFrame frameValue, int state) {
                int child0Value_;
                try {
                    child0Value_ = child0.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Holds because execute chose this path only when state was exactly 0b10.
                assert (state & 0b10) != 0 /* is-active int(int) */;
                return costInt(child0Value_);
            }

            /**
             * Boolean counterpart of execute_int0: an unexpected child result is specialized on
             * rather than rethrown.
             */
            private Object execute_boolean1(VirtualFrame frameValue, int state) {
                boolean child0Value_;
                try {
                    child0Value_ = child0.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b100) != 0 /* is-active boolean(boolean) */;
                return costBool(child0Value_);
            }

            /**
             * Takes the boxed child value and tries the active cases in order: int, then boolean,
             * then generic. Only when none of them fits does it leave compiled code and
             * specialize. On the first call state is 1, so all three checks fail.
             */
            private Object execute_generic2(VirtualFrame frameValue, int state) {
                Object child0Value = child0.execute(frameValue);
                if ((state & 0b10) != 0 /* is-active int(int) */ && TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                    int child0Value_ = TypeSystemTest.SimpleTypes.asInteger(child0Value);
                    return costInt(child0Value_);
                }
                if ((state & 0b100) != 0 /* is-active boolean(boolean) */ && (child0Value instanceof Boolean)) {
                    boolean child0Value_ = (boolean) child0Value;
                    return costBool(child0Value_);
                }
                if ((state & 0b1000) != 0 /* is-active generic(Object) */) {
                    return cost(child0Value);
                }
                // Compiled code assumed the current state, so it is invalidated before
                // executeAndSpecialize changes that state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }

            /**
             * Once generic is active, it evaluates through execute and converts the result with
             * SimpleTypesGen.expectBoolean. Otherwise it reads the child as a boolean and runs
             * costBool if the boolean case is active. If not, it specializes on the value and
             * converts the outcome the same way.
             */
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = this.state;
                if ((state & 0b1000) != 0 /* is-active generic(Object) */) {
                    return SimpleTypesGen.expectBoolean(execute(frameValue));
                } else {
                    boolean child0Value_;
                    try {
                        child0Value_ = child0.executeBoolean(frameValue);
                    } catch (UnexpectedResultException ex) {
                        return SimpleTypesGen.expectBoolean(executeAndSpecialize(ex.getResult()));
                    }
                    if ((state & 0b100) != 0 /* is-active boolean(boolean) */) {
                        return costBool(child0Value_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return SimpleTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
                }
            }

            /**
             * Int counterpart of executeBoolean, keyed on the int bit 0b10 and converting with
             * SimpleTypesGen.expectInteger.
             */
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = this.state;
                if ((state & 0b1000) != 0 /* is-active generic(Object) */) {
                    return SimpleTypesGen.expectInteger(execute(frameValue));
                } else {
                    int child0Value_;
                    try {
                        child0Value_ = child0.executeInt(frameValue);
                    } catch (UnexpectedResultException ex) {
                        return SimpleTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
                    }
                    if ((state & 0b10) != 0 /* is-active int(int) */) {
                        return costInt(child0Value_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(child0Value_));
                }
            }

            /**
             * Under the node lock, picks the first non-excluded case that accepts the value,
             * records it in state, releases the lock and only then runs the chosen cost method.
             * Trace: a new node (state 1) given Integer 5 sets state 0b10 and returns costInt(5).
             * A later Boolean makes state 0b110. A later value that is neither integer nor Boolean
             * sets exclude to 0b11 and state to 0b1000.
             */
            private Object executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                // Tracks whether the lock is still held, so the finally block unlocks only when no
                // branch already did, for example when a type check throws.
                boolean hasLock = true;
                lock.lock();
                try {
                    // Dropping the uninitialized marker here means whichever case is recorded
                    // below leaves bit 0 cleared from then on.
                    int state = this.state & 0xfffffffe /* clear uninitialized marker */;
                    int exclude = this.exclude;
                    if ((exclude & 0b1) == 0 /* is-not-excluded int(int) */ && TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        int child0Value_ = TypeSystemTest.SimpleTypes.asInteger(child0Value);
                        this.state = state = state | 0b10 /* add-active int(int) */;
                        lock.unlock();
                        hasLock = false;
                        return costInt(child0Value_);
                    }
                    if ((exclude & 0b10) == 0 /* is-not-excluded boolean(boolean) */ && (child0Value instanceof Boolean)) {
                        boolean child0Value_ = (boolean) child0Value;
                        this.state = state = state | 0b100 /* add-active boolean(boolean) */;
                        lock.unlock();
                        hasLock = false;
                        return costBool(child0Value_);
                    }
                    // Fallback: both narrow cases are excluded for good and removed, with
                    // 0xfffffff9 clearing bits 1 and 2, so generic becomes the only active case.
                    this.exclude = exclude = exclude | 0b1 | 0b10 /* add-excluded int(int), boolean(boolean) */;
                    state = state & 0xfffffff9 /* remove-active int(int), boolean(boolean) */;
                    this.state = state = state | 0b1000 /* add-active generic(Object) */;
                    lock.unlock();
                    hasLock = false;
                    return cost(child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * With the marker ignored, zero case bits mean the node never specialized. Otherwise x
             * & (x - 1) on the case bits x is zero only when exactly one bit is set. So 0b1000
             * gives MONOMORPHIC, while 0b110 gives 0b110 & 0b101 = 0b100 and therefore
             * POLYMORPHIC.
             */
            public NodeCost getCost() {
                int state = this.state & 0xfffffffe /* clear uninitialized marker */;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0b1110 & (state & 0b1110) - 1) == 0) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

        }
    }
    /**
     * Factory for the second test node. It matches CostTestNodeFactory except for the node type it
     * builds.
     */
    @GeneratedBy(NodeCostTest.CostWithNodeInfoNode.class)
    static final class CostWithNodeInfoNodeFactory implements NodeFactory<NodeCostTest.CostWithNodeInfoNode> {

        private CostWithNodeInfoNodeFactory() {
        }

        public Class<NodeCostTest.CostWithNodeInfoNode> getNodeClass() {
            return NodeCostTest.CostWithNodeInfoNode.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public NodeCostTest.CostWithNodeInfoNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create(((TypeSystemTest.ValueNode) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<NodeCostTest.CostWithNodeInfoNode> getInstance() {
            if (costWithNodeInfoNodeFactoryInstance == null) {
                costWithNodeInfoNodeFactoryInstance = new NodeCostTestFactory.CostWithNodeInfoNodeFactory();
            }
            return costWithNodeInfoNodeFactoryInstance;
        }

        private static CostWithNodeInfoNodeFactory costWithNodeInfoNodeFactoryInstance;

        public static NodeCostTest.CostWithNodeInfoNode create(TypeSystemTest.ValueNode child0) {
            return new CostWithNodeInfoNodeGen(child0);
        }

        /**
         * Uses the same state and exclude bits, dispatch and specialization as CostTestNodeGen,
         * but declares no getCost of its own.
         */
        @GeneratedBy(NodeCostTest.CostWithNodeInfoNode.class)
        static final class CostWithNodeInfoNodeGen extends NodeCostTest.CostWithNodeInfoNode {

            @Child private TypeSystemTest.ValueNode child0;

            @CompilerDirectives.CompilationFinal private int state = 1;
            @CompilerDirectives.CompilationFinal private int exclude;

            private CostWithNodeInfoNodeGen(TypeSystemTest.ValueNode child0) {
                this.child0 = child0;
            }

            public Object execute(VirtualFrame frameValue) {
                int state = this.state;
                if ((state & 0b1101) == 0b0000 /* only-active int(int) */) {
                    return execute_int0(frameValue, state);
                } else if ((state & 0b1011) == 0b0000 /* only-active boolean(boolean) */) {
                    return execute_boolean1(frameValue, state);
                } else {
                    return execute_generic2(frameValue, state);
                }
            }

            private Object execute_int0(VirtualFrame frameValue, int state) {
                int child0Value_;
                try {
                    child0Value_ = child0.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b10) != 0 /* is-active int(int) */;
                return costInt(child0Value_);
            }

            private Object execute_boolean1(VirtualFrame frameValue, int state) {
                boolean child0Value_;
                try {
                    child0Value_ = child0.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b100) != 0 /* is-active boolean(boolean) */;
                return costBool(child0Value_);
            }

            private Object execute_generic2(VirtualFrame frameValue, int state) {
                Object child0Value = child0.execute(frameValue);
                if ((state & 0b10) != 0 /* is-active int(int) */ && TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                    int child0Value_ = TypeSystemTest.SimpleTypes.asInteger(child0Value);
                    return costInt(child0Value_);
                }
                if ((state & 0b100) != 0 /* is-active boolean(boolean) */ && (child0Value instanceof Boolean)) {
                    boolean child0Value_ = (boolean) child0Value;
                    return costBool(child0Value_);
                }
                if ((state & 0b1000) != 0 /* is-active generic(Object) */) {
                    return cost(child0Value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }

            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = this.state;
                if ((state & 0b1000) != 0 /* is-active generic(Object) */) {
                    return SimpleTypesGen.expectBoolean(execute(frameValue));
                } else {
                    boolean child0Value_;
                    try {
                        child0Value_ = child0.executeBoolean(frameValue);
                    } catch (UnexpectedResultException ex) {
                        return SimpleTypesGen.expectBoolean(executeAndSpecialize(ex.getResult()));
                    }
                    if ((state & 0b100) != 0 /* is-active boolean(boolean) */) {
                        return costBool(child0Value_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return SimpleTypesGen.expectBoolean(executeAndSpecialize(child0Value_));
                }
            }

            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = this.state;
                if ((state & 0b1000) != 0 /* is-active generic(Object) */) {
                    return SimpleTypesGen.expectInteger(execute(frameValue));
                } else {
                    int child0Value_;
                    try {
                        child0Value_ = child0.executeInt(frameValue);
                    } catch (UnexpectedResultException ex) {
                        return SimpleTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
                    }
                    if ((state & 0b10) != 0 /* is-active int(int) */) {
                        return costInt(child0Value_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(child0Value_));
                }
            }

            /**
             * Same specialization order as CostTestNodeGen: int first, then boolean, otherwise
             * generic with both narrow cases excluded.
             */
            private Object executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state & 0xfffffffe /* clear uninitialized marker */;
                    int exclude = this.exclude;
                    if ((exclude & 0b1) == 0 /* is-not-excluded int(int) */ && TypeSystemTest.SimpleTypes.isInteger(child0Value)) {
                        int child0Value_ = TypeSystemTest.SimpleTypes.asInteger(child0Value);
                        this.state = state = state | 0b10 /* add-active int(int) */;
                        lock.unlock();
                        hasLock = false;
                        return costInt(child0Value_);
                    }
                    if ((exclude & 0b10) == 0 /* is-not-excluded boolean(boolean) */ && (child0Value instanceof Boolean)) {
                        boolean child0Value_ = (boolean) child0Value;
                        this.state = state = state | 0b100 /* add-active boolean(boolean) */;
                        lock.unlock();
                        hasLock = false;
                        return costBool(child0Value_);
                    }
                    this.exclude = exclude = exclude | 0b1 | 0b10 /* add-excluded int(int), boolean(boolean) */;
                    state = state & 0xfffffff9 /* remove-active int(int), boolean(boolean) */;
                    this.state = state = state | 0b1000 /* add-active generic(Object) */;
                    lock.unlock();
                    hasLock = false;
                    return cost(child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }
    }
}

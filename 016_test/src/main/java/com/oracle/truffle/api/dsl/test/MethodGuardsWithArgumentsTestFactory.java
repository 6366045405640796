/*
 * Builds Truffle nodes for a group of test node classes whose specializations use guards with
 * different argument lists, and supplies one factory per node class. Each factory checks the
 * createNode arguments and returns a subclass that stores the child nodes and a state_ bit set.
 * executeInt evaluates the children and uses the cached do1 path when the active bit is set and
 * the guard holds. Otherwise it calls executeAndSpecialize, which runs under the node lock, checks
 * operand types and the guard, records the choice in state_, and then either calls do1 or throws
 * UnsupportedSpecializationException. getCost reads the same bits, so a node reports MONOMORPHIC
 * only after one successful specialization.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.MethodGuardsWithArgumentsTest.MArguments0;
import com.oracle.truffle.api.dsl.test.MethodGuardsWithArgumentsTest.MArguments1;
import com.oracle.truffle.api.dsl.test.MethodGuardsWithArgumentsTest.MArgumentsDouble0;
import com.oracle.truffle.api.dsl.test.MethodGuardsWithArgumentsTest.MArgumentsDouble1;
import com.oracle.truffle.api.dsl.test.MethodGuardsWithArgumentsTest.MArgumentsDouble2;
import com.oracle.truffle.api.dsl.test.MethodGuardsWithArgumentsTest.MArgumentsDouble3;
import com.oracle.truffle.api.dsl.test.MethodGuardsWithArgumentsTest.MArgumentsError0;
import com.oracle.truffle.api.dsl.test.MethodGuardsWithArgumentsTest.MArgumentsError1;
import com.oracle.truffle.api.dsl.test.MethodGuardsWithArgumentsTest.MArgumentsError2;
import com.oracle.truffle.api.dsl.test.MethodGuardsWithArgumentsTest.MArgumentsError3;
import com.oracle.truffle.api.dsl.test.MethodGuardsWithArgumentsTest.MArgumentsSingle0;
import com.oracle.truffle.api.dsl.test.MethodGuardsWithArgumentsTest.MArgumentsSingle1;
import com.oracle.truffle.api.dsl.test.MethodGuardsWithArgumentsTest.MArgumentsSingle2;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

@GeneratedBy(MethodGuardsWithArgumentsTest.class)
public final class MethodGuardsWithArgumentsTestFactory {

    /**
     * Returns 13 factories in a fixed order: the MArguments, MArgumentsSingle, MArgumentsDouble
     * and MArgumentsError groups, each in numeric order. Each factory comes from its getInstance,
     * so repeated calls return the same factory objects. Arrays.asList gives a fixed-size list, so
     * callers cannot add or remove entries.
     */
    public static List<NodeFactory<? extends TypeSystemTest.ValueNode>> getFactories() {
        return Arrays.asList(MArguments0Factory.getInstance(), MArguments1Factory.getInstance(), MArgumentsSingle0Factory.getInstance(), MArgumentsSingle1Factory.getInstance(), MArgumentsSingle2Factory.getInstance(), MArgumentsDouble0Factory.getInstance(), MArgumentsDouble1Factory.getInstance(), MArgumentsDouble2Factory.getInstance(),
                        MArgumentsDouble3Factory.getInstance(), MArgumentsError0Factory.getInstance(), MArgumentsError1Factory.getInstance(), MArgumentsError2Factory.getInstance(), MArgumentsError3Factory.getInstance());
    }

    /**
     * Factory for MArguments0, a node with no children. Its execution signature and its one node
     * signature are both empty, so only a zero-argument createNode call produces a node.
     */
    @GeneratedBy(MethodGuardsWithArgumentsTest.MArguments0.class)
    static final class MArguments0Factory implements NodeFactory<MArguments0> {

        @Override
        public Class<MArguments0> getNodeClass() {
            return MArguments0.class;
        }

        @Override
        public List getExecutionSignature() {
            // The list is empty because the node evaluates no child values before it picks a
            // specialization.
            return Arrays.asList();
        }

        @Override
        public List getNodeSignatures() {
            // There is one constructor signature, and it is empty, matching the single no-argument
            // create overload.
            return Arrays.asList(Arrays.asList());
        }

        @Override
        public MArguments0 createNode(Object... arguments) {
            // Any other argument count is rejected. For example, createNode(x) throws
            // IllegalArgumentException rather than ignoring x.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Holds the factory that getInstance hands out. The factory has no per-node state, so one
         * instance can serve every node it creates.
         */
        private static MArguments0Factory mArguments0FactoryInstance;

        /**
         * Creates the factory on the first call and returns that same instance on later calls.
         */
        static NodeFactory<MArguments0> getInstance() {
            if (mArguments0FactoryInstance == null) {
                mArguments0FactoryInstance = new MArguments0Factory();
            }
            return mArguments0FactoryInstance;
        }

        public static MArguments0 create() {
            return new MArguments0NodeGen();
        }

        /**
         * Node with one specialization, do1, whose guard() takes no operand values. It keeps all
         * of its specialization state in state_.
         */
        @GeneratedBy(MethodGuardsWithArgumentsTest.MArguments0.class)
        static final class MArguments0NodeGen extends MArguments0 {

            /**
             * Bit 0 is set at creation and cleared by the first specialization. Bit 1 (0b10) marks
             * do1 as active. For example, the value is 1 before the first run and 0b10 after
             * guard() first passes. CompilationFinal lets compiled code treat the value as a
             * constant, so any change to it must invalidate that code first.
             */
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private MArguments0NodeGen() {
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                // Reading the field once into a local gives the branch below a single, consistent
                // view of the state.
                int state = state_;
                // When do1 is active, the guard is only asserted and not called again. It takes no
                // operand, so once it has passed during specialization it is assumed to hold on
                // later calls.
                if ((state & 0b10) != 0) {
                    assert guard();
                    return do1();
                } else {
                    // Compiled code has state_ folded in as a constant. It must be left and
                    // invalidated before executeAndSpecialize writes new bits, or it would keep
                    // using the old state.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize();
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Boxes the int result. Generic callers therefore go through the same
                // specialization logic as executeInt.
                return executeInt(frameValue);
            }

            /**
             * Specializes under the node's lock so that concurrent first executions cannot
             * interleave their updates to state_. hasLock tells the finally block whether the lock
             * is still held. The lock is therefore released exactly once, whether the method
             * returns through do1 or throws.
             */
            private int executeAndSpecialize() {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Masking off bit 0 drops the creation marker when the new bits are stored. A
                    // node that has never specialized yields 0 here.
                    int state = state_ & 0b11111111111111111111111111111110;
                    if (guard()) {
                        // Stores the new state before calling do1, so the next executeInt takes
                        // the fast branch. Example: state 1 masks to 0, then becomes 0b10.
                        state_ = state = state | 0b10;
                        // The lock is released before do1 runs, so the specialization body never
                        // executes while the lock is held.
                        lock.unlock();
                        hasLock = false;
                        return do1();
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Reached only when guard() returns false. The node and value arrays are empty
                    // because there are no operands. state_ is left unchanged, so the next call
                    // tries to specialize again.
                    throw new UnsupportedSpecializationException(this, new Node[] {}, new Object[] {});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Bit 0 is ignored, so a new node with state_ equal to 1 reports UNINITIALIZED.
                // Any set bit after that means do1, the only specialization, is active, which
                // gives MONOMORPHIC.
                int state = state_ & 0b11111111111111111111111111111110;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for MArguments1. Like MArguments0Factory, it creates a node with no children and a
     * guard that takes no arguments, so only a zero-argument createNode call succeeds.
     */
    @GeneratedBy(MethodGuardsWithArgumentsTest.MArguments1.class)
    static final class MArguments1Factory implements NodeFactory<MArguments1> {

        @Override
        public Class<MArguments1> getNodeClass() {
            return MArguments1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList();
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        @Override
        public MArguments1 createNode(Object... arguments) {
            // A non-zero argument count throws IllegalArgumentException. No node is built from
            // partial input.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MArguments1Factory mArguments1FactoryInstance;

        /**
         * The instance is built on first use and shared by every later caller.
         */
        static NodeFactory<MArguments1> getInstance() {
            if (mArguments1FactoryInstance == null) {
                mArguments1FactoryInstance = new MArguments1Factory();
            }
            return mArguments1FactoryInstance;
        }

        public static MArguments1 create() {
            return new MArguments1NodeGen();
        }

        /**
         * Node whose only specialization is do1, tracked by bit 1 of state_. Bit 0 is set from
         * construction until the first specialization.
         */
        @GeneratedBy(MethodGuardsWithArgumentsTest.MArguments1.class)
        static final class MArguments1NodeGen extends MArguments1 {

            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private MArguments1NodeGen() {
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                // As in MArguments0, the guard has no operands. A set bit 1 is therefore relied
                // on, and the guard is only checked under assertions.
                if ((state & 0b10) != 0) {
                    assert guard();
                    return do1();
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Reached on the first call, while bit 1 is still clear. It is also the only
                    // way the node ever sets that bit.
                    return executeAndSpecialize();
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize() {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // The creation bit is cleared so that the stored value keeps only the
                    // specialization bits.
                    int state = state_ & 0b11111111111111111111111111111110;
                    if (guard()) {
                        // On the first call, state 1 masks to 0 and 0b10 is written back, which
                        // switches later calls to the cached branch.
                        state_ = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return do1();
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // No children means there are no nodes or values to report with the failure.
                    throw new UnsupportedSpecializationException(this, new Node[] {}, new Object[] {});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Returns UNINITIALIZED until bit 1 is set, and MONOMORPHIC afterwards.
                int state = state_ & 0b11111111111111111111111111111110;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for MArgumentsSingle0, whose node has one ValueNode child a. The guard still takes
     * no arguments, but do1 receives the child's int value.
     */
    @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsSingle0.class)
    static final class MArgumentsSingle0Factory implements NodeFactory<MArgumentsSingle0> {

        @Override
        public Class<MArgumentsSingle0> getNodeClass() {
            return MArgumentsSingle0.class;
        }

        @Override
        public List getExecutionSignature() {
            // The node evaluates a single child, so the execution signature lists one ValueNode.
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        public MArgumentsSingle0 createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a ValueNode. A null passes this
            // check and is stored as the child as is.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MArgumentsSingle0Factory mArgumentsSingle0FactoryInstance;

        static NodeFactory<MArgumentsSingle0> getInstance() {
            if (mArgumentsSingle0FactoryInstance == null) {
                mArgumentsSingle0FactoryInstance = new MArgumentsSingle0Factory();
            }
            return mArgumentsSingle0FactoryInstance;
        }

        /**
         * Wraps the child in the node subclass. Nothing here checks the child further.
         */
        public static MArgumentsSingle0 create(TypeSystemTest.ValueNode a) {
            return new MArgumentsSingle0NodeGen(a);
        }

        @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsSingle0.class)
        static final class MArgumentsSingle0NodeGen extends MArgumentsSingle0 {

            /**
             * Child node whose int value feeds do1. The Child annotation registers it as part of
             * the node tree.
             */
            @Child private TypeSystemTest.ValueNode a_;

            /**
             * Uses the same layout as the no-child nodes: bit 0 is the creation marker and bit 1
             * means do1 is active.
             */
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private MArgumentsSingle0NodeGen(TypeSystemTest.ValueNode a) {
                a_ = a;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int aValue_;
                try {
                    // Asks the child directly for an int. If the child produces another type,
                    // UnexpectedResultException carries the actual value, and executeAndSpecialize
                    // type-checks it there.
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0) {
                    // The guard takes no operand, so it is only asserted even though the node now
                    // has a child value.
                    assert guard();
                    return do1(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Passes the int boxed as Object. Values from the normal path and from the
                    // exception path then go through the same type check.
                    return executeAndSpecialize(aValue_);
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Takes the operand as Object because it may be a value the child returned instead of
             * an int.
             */
            private int executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    // Only an Integer operand can reach do1. Any other value skips the guard and
                    // falls through to the exception.
                    if (SimpleTypes.isInteger(aValue)) {
                        int aValue_ = SimpleTypes.asInteger(aValue);
                        if (guard()) {
                            state_ = state = state | 0b10;
                            lock.unlock();
                            hasLock = false;
                            return do1(aValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Reports the child node and the value it produced, so the caller can see
                    // which operand did not match.
                    throw new UnsupportedSpecializationException(this, new Node[] {a_}, new Object[] {aValue});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Bit 0 is masked off, so the cost changes to MONOMORPHIC only once do1 has been
                // chosen.
                int state = state_ & 0b11111111111111111111111111111110;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for MArgumentsSingle1, with one child a. Its guard takes a's value, so the guard is
     * evaluated again on every call to the cached path.
     */
    @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsSingle1.class)
    static final class MArgumentsSingle1Factory implements NodeFactory<MArgumentsSingle1> {

        @Override
        public Class<MArgumentsSingle1> getNodeClass() {
            return MArgumentsSingle1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        public MArgumentsSingle1 createNode(Object... arguments) {
            // The argument check is the same as for the other single-child factories: one
            // argument, either null or a ValueNode.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MArgumentsSingle1Factory mArgumentsSingle1FactoryInstance;

        static NodeFactory<MArgumentsSingle1> getInstance() {
            if (mArgumentsSingle1FactoryInstance == null) {
                mArgumentsSingle1FactoryInstance = new MArgumentsSingle1Factory();
            }
            return mArgumentsSingle1FactoryInstance;
        }

        /**
         * Builds the node around child a.
         */
        public static MArgumentsSingle1 create(TypeSystemTest.ValueNode a) {
            return new MArgumentsSingle1NodeGen(a);
        }

        /**
         * Node with one int operand and one specialization, do1. Its guard takes that operand.
         */
        @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsSingle1.class)
        static final class MArgumentsSingle1NodeGen extends MArgumentsSingle1 {

            @Child private TypeSystemTest.ValueNode a_;

            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private MArgumentsSingle1NodeGen(TypeSystemTest.ValueNode a) {
                a_ = a;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                // The state is read before the child runs, so a specialization that happens during
                // the child's execution is not seen until the next call.
                int state = state_;
                int aValue_;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A non-int result goes straight to executeAndSpecialize with the value the
                    // child actually produced.
                    return executeAndSpecialize(ex.getResult());
                }
                // guard(aValue_) depends on the operand, so it is called every time. If it fails,
                // execution leaves compiled code and executeAndSpecialize tests the same value
                // again, which throws if the guard still fails. Example: with state 0b10 and a
                // guard that is false for 5, the call ends in UnsupportedSpecializationException
                // carrying 5.
                if ((state & 0b10) != 0 && guard(aValue_)) {
                    return do1(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Also reached the first time, when bit 1 is still clear.
                    return executeAndSpecialize(aValue_);
                }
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
                    // Any bit 1 set earlier is kept. A later guard failure does not clear it.
                    int state = state_ & 0b11111111111111111111111111111110;
                    if (SimpleTypes.isInteger(aValue)) {
                        int aValue_ = SimpleTypes.asInteger(aValue);
                        // Bit 1 is set only if the guard holds for this particular value. Whether
                        // a later value is accepted still depends on the guard check in
                        // executeInt.
                        if (guard(aValue_)) {
                            state_ = state = state | 0b10;
                            lock.unlock();
                            hasLock = false;
                            return do1(aValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Carries both the child node and the value that failed the type check or the
                    // guard.
                    throw new UnsupportedSpecializationException(this, new Node[] {a_}, new Object[] {aValue});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Returns MONOMORPHIC once any value has passed the guard, even if later values
                // fail it.
                int state = state_ & 0b11111111111111111111111111111110;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for MArgumentsSingle2. Its node has one child a, whose value is passed to the guard
     * in both argument positions.
     */
    @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsSingle2.class)
    static final class MArgumentsSingle2Factory implements NodeFactory<MArgumentsSingle2> {

        @Override
        public Class<MArgumentsSingle2> getNodeClass() {
            return MArgumentsSingle2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        public MArgumentsSingle2 createNode(Object... arguments) {
            // Rejects any argument list that is not a single ValueNode or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MArgumentsSingle2Factory mArgumentsSingle2FactoryInstance;

        static NodeFactory<MArgumentsSingle2> getInstance() {
            if (mArgumentsSingle2FactoryInstance == null) {
                mArgumentsSingle2FactoryInstance = new MArgumentsSingle2Factory();
            }
            return mArgumentsSingle2FactoryInstance;
        }

        public static MArgumentsSingle2 create(TypeSystemTest.ValueNode a) {
            return new MArgumentsSingle2NodeGen(a);
        }

        /**
         * Node with a single int operand, which fills both guard parameters and then goes to do1.
         */
        @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsSingle2.class)
        static final class MArgumentsSingle2NodeGen extends MArgumentsSingle2 {

            @Child private TypeSystemTest.ValueNode a_;

            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private MArgumentsSingle2NodeGen(TypeSystemTest.ValueNode a) {
                a_ = a;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int aValue_;
                try {
                    // The child is executed only once per call, even though its value is used
                    // three times below.
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Both guard arguments receive the same operand. The guard is re-checked on each
                // call because it depends on a.
                if ((state & 0b10) != 0 && guard(aValue_, aValue_)) {
                    return do1(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(aValue_);
                }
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
                    int state = state_ & 0b11111111111111111111111111111110;
                    // A non-Integer value never reaches the guard, so the guard always receives
                    // two equal int arguments.
                    if (SimpleTypes.isInteger(aValue)) {
                        int aValue_ = SimpleTypes.asInteger(aValue);
                        if (guard(aValue_, aValue_)) {
                            // The stored value becomes 0b10 on the first success. Later successful
                            // calls keep it at 0b10.
                            state_ = state = state | 0b10;
                            lock.unlock();
                            hasLock = false;
                            return do1(aValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // The operand is reported once, even though the guard received it twice.
                    throw new UnsupportedSpecializationException(this, new Node[] {a_}, new Object[] {aValue});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Cost depends only on whether bit 1 has been set.
                int state = state_ & 0b11111111111111111111111111111110;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for MArgumentsDouble0. Like MArgumentsSingle2, its one child a is passed to the
     * guard in both positions.
     */
    @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsDouble0.class)
    static final class MArgumentsDouble0Factory implements NodeFactory<MArgumentsDouble0> {

        @Override
        public Class<MArgumentsDouble0> getNodeClass() {
            return MArgumentsDouble0.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        public MArgumentsDouble0 createNode(Object... arguments) {
            // Exactly one ValueNode or null is accepted. Two children would fail this check.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MArgumentsDouble0Factory mArgumentsDouble0FactoryInstance;

        static NodeFactory<MArgumentsDouble0> getInstance() {
            if (mArgumentsDouble0FactoryInstance == null) {
                mArgumentsDouble0FactoryInstance = new MArgumentsDouble0Factory();
            }
            return mArgumentsDouble0FactoryInstance;
        }

        /**
         * Builds the node with a as its only child.
         */
        public static MArgumentsDouble0 create(TypeSystemTest.ValueNode a) {
            return new MArgumentsDouble0NodeGen(a);
        }

        /**
         * Node whose single int operand is passed twice to the guard and once to do1.
         */
        @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsDouble0.class)
        static final class MArgumentsDouble0NodeGen extends MArgumentsDouble0 {

            @Child private TypeSystemTest.ValueNode a_;

            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private MArgumentsDouble0NodeGen(TypeSystemTest.ValueNode a) {
                a_ = a;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int aValue_;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child's non-int result is handed on unchanged so that
                    // executeAndSpecialize can reject it.
                    return executeAndSpecialize(ex.getResult());
                }
                // The guard is re-evaluated on every call with the operand in both places, and
                // both checks must pass to stay on the cached path.
                if ((state & 0b10) != 0 && guard(aValue_, aValue_)) {
                    return do1(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(aValue_);
                }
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
                    int state = state_ & 0b11111111111111111111111111111110;
                    // Only an Integer operand is converted and tested. Any other value goes
                    // straight to the exception.
                    if (SimpleTypes.isInteger(aValue)) {
                        int aValue_ = SimpleTypes.asInteger(aValue);
                        if (guard(aValue_, aValue_)) {
                            // Storing 0b10 switches the node to the cached branch and drops the
                            // creation bit.
                            state_ = state = state | 0b10;
                            lock.unlock();
                            hasLock = false;
                            return do1(aValue_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // One child and one value, which match the node's single operand.
                    throw new UnsupportedSpecializationException(this, new Node[] {a_}, new Object[] {aValue});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // UNINITIALIZED while only the creation bit is set, MONOMORPHIC afterwards.
                int state = state_ & 0b11111111111111111111111111111110;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for MArgumentsDouble1. Its node has two children: a is evaluated as an int, and b is
     * evaluated as a double, possibly converted from another type by an implicit cast.
     */
    @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsDouble1.class)
    static final class MArgumentsDouble1Factory implements NodeFactory<MArgumentsDouble1> {

        @Override
        public Class<MArgumentsDouble1> getNodeClass() {
            return MArgumentsDouble1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class));
        }

        @Override
        public MArgumentsDouble1 createNode(Object... arguments) {
            // Each position is checked separately, a first and then b. Each must be null or a
            // ValueNode, and the count must be exactly two.
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode) && (arguments[1] == null || arguments[1] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0], (TypeSystemTest.ValueNode) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MArgumentsDouble1Factory mArgumentsDouble1FactoryInstance;

        static NodeFactory<MArgumentsDouble1> getInstance() {
            if (mArgumentsDouble1FactoryInstance == null) {
                mArgumentsDouble1FactoryInstance = new MArgumentsDouble1Factory();
            }
            return mArgumentsDouble1FactoryInstance;
        }

        /**
         * The order of the arguments matters: the first becomes a_ and the second becomes b_.
         */
        public static MArgumentsDouble1 create(TypeSystemTest.ValueNode a, TypeSystemTest.ValueNode b) {
            return new MArgumentsDouble1NodeGen(a, b);
        }

        @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsDouble1.class)
        static final class MArgumentsDouble1NodeGen extends MArgumentsDouble1 {

            @Child private TypeSystemTest.ValueNode a_;
            /**
             * Second operand. do1 and the guard receive its value as a double.
             */
            @Child private TypeSystemTest.ValueNode b_;

            /**
             * Besides bits 0 and 1, bits 2-3 hold the implicit-cast code chosen for b. They start
             * at 0 and are filled in by executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private MArgumentsDouble1NodeGen(TypeSystemTest.ValueNode a, TypeSystemTest.ValueNode b) {
                a_ = a;
                b_ = b;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int aValue_;
                // Keeps b's value as an int, before widening, so that respecialization can pass
                // the original type. It stays 0 when b is read another way.
                int bValue_int = 0;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When a does not produce an int, b is still evaluated generically. Both
                    // children then run exactly once, and executeAndSpecialize receives both
                    // values.
                    Object bValue = b_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), bValue);
                }
                double bValue_;
                try {
                    // how b is executed depends on the implicit cast recorded in bits 2-3
                    if ((state & 0b1001) == 0) {
                        // Example: cast code 1 plus bit 1 gives 0b0110, and 0b0110 & 0b1001 is 0,
                        // so b is read with executeInt and widened by castDouble. Code 2 gives
                        // 0b1010, which takes executeDouble. Code 3 gives 0b1110, which takes the
                        // generic branch. The initial value 1 fails both tests and also takes the
                        // generic branch.
                        bValue_int = b_.executeInt(frameValue);
                        bValue_ = SimpleTypes.castDouble(bValue_int);
                    } else if ((state & 0b0101) == 0) {
                        bValue_ = b_.executeDouble(frameValue);
                    } else {
                        // The generic branch passes the stored code, (state & 0b1100) >>> 2, to
                        // expectImplicitDouble, which converts b's value according to that code.
                        Object bValue__ = b_.execute(frameValue);
                        bValue_ = SimpleTypesGen.expectImplicitDouble((state & 0b1100) >>> 2, bValue__);
                    }
                } catch (UnexpectedResultException ex) {
                    // If b's value does not match the stored path, the actual value is passed on
                    // along with a's int, which has already been computed.
                    return executeAndSpecialize(aValue_, ex.getResult());
                }
                // The guard is re-checked on every call with a's int and b's double.
                if ((state & 0b10) != 0 && guard(aValue_, bValue_)) {
                    return do1(aValue_, bValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // When b was read through executeInt, the boxed original int is passed instead
                    // of the widened double. specializeImplicitDouble then sees the type b really
                    // produced.
                    return executeAndSpecialize(aValue_, (state & 0b1001) == 0 ? (Object) bValue_int : (Object) bValue_);
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Both operands arrive as Object, so a value from either exception path can be
             * type-checked here.
             */
            private int executeAndSpecialize(Object aValue, Object bValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    if (SimpleTypes.isInteger(aValue)) {
                        int aValue_ = SimpleTypes.asInteger(aValue);
                        int doubleCast1;
                        // A zero result means b's value has no implicit conversion to double. The
                        // node cannot specialize and throws below.
                        if ((doubleCast1 = SimpleTypesGen.specializeImplicitDouble(bValue)) != 0) {
                            double bValue_;
                            // Converts b using the code that was just chosen, so the guard sees
                            // the same double that do1 will receive.
                            bValue_ = SimpleTypesGen.asImplicitDouble(doubleCast1, bValue);
                            if (guard(aValue_, bValue_)) {
                                // record the implicit cast used for b in bits 2-3
                                state = state | doubleCast1 << 2;
                                // Example: code 1 on a new node gives 0 | 1 << 2 = 0b0100, then
                                // 0b0110 once bit 1 is added. Because the code is ORed into the
                                // existing bits, codes accumulate: adding code 2 to a stored
                                // 0b0110 gives 0b1110, which sends later calls down the generic
                                // branch.
                                state_ = state = state | 0b10;
                                lock.unlock();
                                hasLock = false;
                                return do1(aValue_, bValue_);
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Reports both children and both raw values, even when only one of them
                    // failed.
                    throw new UnsupportedSpecializationException(this, new Node[] {a_, b_}, new Object[] {aValue, bValue});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // The stored cast bits count as specialized as well. Any state beyond bit 0
                // reports MONOMORPHIC.
                int state = state_ & 0b11111111111111111111111111111110;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for MArgumentsDouble2. It has the same two-child int/double layout as
     * MArgumentsDouble1, but its guard takes b's value first and a's second.
     */
    @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsDouble2.class)
    static final class MArgumentsDouble2Factory implements NodeFactory<MArgumentsDouble2> {

        @Override
        public Class<MArgumentsDouble2> getNodeClass() {
            return MArgumentsDouble2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class));
        }

        @Override
        public MArgumentsDouble2 createNode(Object... arguments) {
            // Two arguments are required, each either a ValueNode or null, in the order a then b.
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode) && (arguments[1] == null || arguments[1] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0], (TypeSystemTest.ValueNode) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MArgumentsDouble2Factory mArgumentsDouble2FactoryInstance;

        static NodeFactory<MArgumentsDouble2> getInstance() {
            if (mArgumentsDouble2FactoryInstance == null) {
                mArgumentsDouble2FactoryInstance = new MArgumentsDouble2Factory();
            }
            return mArgumentsDouble2FactoryInstance;
        }

        /**
         * The first argument becomes a_ and the second becomes b_, matching the order of the node
         * signature.
         */
        public static MArgumentsDouble2 create(TypeSystemTest.ValueNode a, TypeSystemTest.ValueNode b) {
            return new MArgumentsDouble2NodeGen(a, b);
        }

        /**
         * Node with an int operand a and a double operand b, using the same state layout as
         * MArgumentsDouble1.
         */
        @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsDouble2.class)
        static final class MArgumentsDouble2NodeGen extends MArgumentsDouble2 {

            @Child private TypeSystemTest.ValueNode a_;
            @Child private TypeSystemTest.ValueNode b_;

            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private MArgumentsDouble2NodeGen(TypeSystemTest.ValueNode a, TypeSystemTest.ValueNode b) {
                a_ = a;
                b_ = b;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int aValue_;
                int bValue_int = 0;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Evaluates b even though a already failed, so that b is still run once and
                    // its value is available for specialization.
                    Object bValue = b_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), bValue);
                }
                double bValue_;
                try {
                    // how b is executed depends on the implicit cast recorded in bits 2-3
                    if ((state & 0b1001) == 0) {
                        // This path is taken only when bits 0 and 3 are both clear, which means
                        // only cast code 1 has been recorded.
                        bValue_int = b_.executeInt(frameValue);
                        bValue_ = SimpleTypes.castDouble(bValue_int);
                    } else if ((state & 0b0101) == 0) {
                        bValue_ = b_.executeDouble(frameValue);
                    } else {
                        Object bValue__ = b_.execute(frameValue);
                        bValue_ = SimpleTypesGen.expectImplicitDouble((state & 0b1100) >>> 2, bValue__);
                    }
                } catch (UnexpectedResultException ex) {
                    // The value b actually produced is handed on with a's int.
                    return executeAndSpecialize(aValue_, ex.getResult());
                }
                // The guard's argument order is reversed, b then a, but do1 still receives a then
                // b.
                if ((state & 0b10) != 0 && guard(bValue_, aValue_)) {
                    return do1(aValue_, bValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Passes b's original int, not the widened double, when the int path was used.
                    // This keeps the cast that is chosen again consistent with what b returns.
                    return executeAndSpecialize(aValue_, (state & 0b1001) == 0 ? (Object) bValue_int : (Object) bValue_);
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object aValue, Object bValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    if (SimpleTypes.isInteger(aValue)) {
                        int aValue_ = SimpleTypes.asInteger(aValue);
                        int doubleCast1;
                        // A value of b that has no implicit double conversion skips the guard and
                        // ends in the exception.
                        if ((doubleCast1 = SimpleTypesGen.specializeImplicitDouble(bValue)) != 0) {
                            double bValue_;
                            bValue_ = SimpleTypesGen.asImplicitDouble(doubleCast1, bValue);
                            // The guard is called with the same reversed argument order as the
                            // cached path, so both paths accept the same inputs.
                            if (guard(bValue_, aValue_)) {
                                // record the implicit cast used for b in bits 2-3
                                state = state | doubleCast1 << 2;
                                // Sets bit 1 together with any cast bits already stored, so the
                                // cast code is kept for later calls.
                                state_ = state = state | 0b10;
                                lock.unlock();
                                hasLock = false;
                                return do1(aValue_, bValue_);
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // The arrays keep the order a then b even though the guard takes them in
                    // reverse.
                    throw new UnsupportedSpecializationException(this, new Node[] {a_, b_}, new Object[] {aValue, bValue});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports MONOMORPHIC once any specialization bit remains after bit 0 is masked
                // off.
                int state = state_ & 0b11111111111111111111111111111110;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for MArgumentsDouble3. Its guard receives b's double value in both positions, and
     * a's int is used only by do1.
     */
    @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsDouble3.class)
    static final class MArgumentsDouble3Factory implements NodeFactory<MArgumentsDouble3> {

        @Override
        public Class<MArgumentsDouble3> getNodeClass() {
            return MArgumentsDouble3.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class));
        }

        @Override
        public MArgumentsDouble3 createNode(Object... arguments) {
            // The same two-position check as the other two-child factories. Three arguments, or a
            // non-node, are rejected.
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode) && (arguments[1] == null || arguments[1] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0], (TypeSystemTest.ValueNode) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MArgumentsDouble3Factory mArgumentsDouble3FactoryInstance;

        static NodeFactory<MArgumentsDouble3> getInstance() {
            if (mArgumentsDouble3FactoryInstance == null) {
                mArgumentsDouble3FactoryInstance = new MArgumentsDouble3Factory();
            }
            return mArgumentsDouble3FactoryInstance;
        }

        /**
         * Wires a and b into the node in that order.
         */
        public static MArgumentsDouble3 create(TypeSystemTest.ValueNode a, TypeSystemTest.ValueNode b) {
            return new MArgumentsDouble3NodeGen(a, b);
        }

        /**
         * Node with an int operand a and a double operand b. Its guard looks only at b.
         */
        @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsDouble3.class)
        static final class MArgumentsDouble3NodeGen extends MArgumentsDouble3 {

            @Child private TypeSystemTest.ValueNode a_;
            @Child private TypeSystemTest.ValueNode b_;

            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private MArgumentsDouble3NodeGen(TypeSystemTest.ValueNode a, TypeSystemTest.ValueNode b) {
                a_ = a;
                b_ = b;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int aValue_;
                int bValue_int = 0;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When a's result is not an int, b is executed generically so that
                    // specialization receives both raw values.
                    Object bValue = b_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), bValue);
                }
                double bValue_;
                try {
                    // how b is executed depends on the implicit cast recorded in bits 2-3
                    if ((state & 0b1001) == 0) {
                        // Reading b as an int and widening it gives the same double that
                        // executeAndSpecialize computed with cast code 1.
                        bValue_int = b_.executeInt(frameValue);
                        bValue_ = SimpleTypes.castDouble(bValue_int);
                    } else if ((state & 0b0101) == 0) {
                        bValue_ = b_.executeDouble(frameValue);
                    } else {
                        Object bValue__ = b_.execute(frameValue);
                        bValue_ = SimpleTypesGen.expectImplicitDouble((state & 0b1100) >>> 2, bValue__);
                    }
                } catch (UnexpectedResultException ex) {
                    // A type mismatch in b leaves a's int intact and hands on the value b actually
                    // returned.
                    return executeAndSpecialize(aValue_, ex.getResult());
                }
                // Only b's value decides the guard. a can be any int once a has been read
                // successfully.
                if ((state & 0b10) != 0 && guard(bValue_, bValue_)) {
                    return do1(aValue_, bValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Passes the int before widening when b took the int path, so that the cast
                    // choice repeats consistently.
                    return executeAndSpecialize(aValue_, (state & 0b1001) == 0 ? (Object) bValue_int : (Object) bValue_);
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object aValue, Object bValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0b11111111111111111111111111111110;
                    if (SimpleTypes.isInteger(aValue)) {
                        int aValue_ = SimpleTypes.asInteger(aValue);
                        int doubleCast1;
                        // A zero code means b has no conversion to double, and the node throws
                        // below.
                        if ((doubleCast1 = SimpleTypesGen.specializeImplicitDouble(bValue)) != 0) {
                            double bValue_;
                            bValue_ = SimpleTypesGen.asImplicitDouble(doubleCast1, bValue);
                            // The guard receives the converted b twice. a is not consulted here
                            // beyond the Integer check above.
                            if (guard(bValue_, bValue_)) {
                                // record the implicit cast used for b in bits 2-3
                                state = state | doubleCast1 << 2;
                                // Example: a new node with cast code 2 stores 0b1010, so later
                                // calls read b with executeDouble.
                                state_ = state = state | 0b10;
                                lock.unlock();
                                hasLock = false;
                                return do1(aValue_, bValue_);
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Both operands are reported in the order a then b.
                    throw new UnsupportedSpecializationException(this, new Node[] {a_, b_}, new Object[] {aValue, bValue});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Any state other than the creation bit counts as one active specialization.
                int state = state_ & 0b11111111111111111111111111111110;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for MArgumentsError0. Its signatures are empty, so only a zero-argument createNode
     * call returns a node.
     */
    @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsError0.class)
    static final class MArgumentsError0Factory implements NodeFactory<MArgumentsError0> {

        @Override
        public Class<MArgumentsError0> getNodeClass() {
            return MArgumentsError0.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList();
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        @Override
        public MArgumentsError0 createNode(Object... arguments) {
            // Zero arguments is the only accepted form. Anything else throws
            // IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MArgumentsError0Factory mArgumentsError0FactoryInstance;

        /**
         * Creates the factory once and returns the same instance on every later call.
         */
        static NodeFactory<MArgumentsError0> getInstance() {
            if (mArgumentsError0FactoryInstance == null) {
                mArgumentsError0FactoryInstance = new MArgumentsError0Factory();
            }
            return mArgumentsError0FactoryInstance;
        }

        public static MArgumentsError0 create() {
            return new MArgumentsError0NodeGen();
        }

        /**
         * Defines only a private constructor: no children, no state_, and no execute or getCost
         * overrides of its own.
         */
        @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsError0.class)
        static final class MArgumentsError0NodeGen extends MArgumentsError0 {

            private MArgumentsError0NodeGen() {
            }
        }
    }

    /**
     * Factory for MArgumentsError1. It has empty signatures and accepts no arguments, like
     * MArgumentsError0Factory.
     */
    @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsError1.class)
    static final class MArgumentsError1Factory implements NodeFactory<MArgumentsError1> {

        @Override
        public Class<MArgumentsError1> getNodeClass() {
            return MArgumentsError1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList();
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        @Override
        public MArgumentsError1 createNode(Object... arguments) {
            // Rejects every non-empty argument array.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MArgumentsError1Factory mArgumentsError1FactoryInstance;

        /**
         * The lazily created instance is reused on later calls.
         */
        static NodeFactory<MArgumentsError1> getInstance() {
            if (mArgumentsError1FactoryInstance == null) {
                mArgumentsError1FactoryInstance = new MArgumentsError1Factory();
            }
            return mArgumentsError1FactoryInstance;
        }

        public static MArgumentsError1 create() {
            return new MArgumentsError1NodeGen();
        }

        /**
         * Subclass with only a private constructor. It adds no fields or methods.
         */
        @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsError1.class)
        static final class MArgumentsError1NodeGen extends MArgumentsError1 {

            private MArgumentsError1NodeGen() {
            }
        }
    }

    /**
     * Factory for MArgumentsError2. Its only valid createNode call has no arguments.
     */
    @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsError2.class)
    static final class MArgumentsError2Factory implements NodeFactory<MArgumentsError2> {

        @Override
        public Class<MArgumentsError2> getNodeClass() {
            return MArgumentsError2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList();
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        @Override
        public MArgumentsError2 createNode(Object... arguments) {
            // The argument count must be zero, otherwise IllegalArgumentException is thrown.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MArgumentsError2Factory mArgumentsError2FactoryInstance;

        /**
         * Returns one shared factory instance.
         */
        static NodeFactory<MArgumentsError2> getInstance() {
            if (mArgumentsError2FactoryInstance == null) {
                mArgumentsError2FactoryInstance = new MArgumentsError2Factory();
            }
            return mArgumentsError2FactoryInstance;
        }

        public static MArgumentsError2 create() {
            return new MArgumentsError2NodeGen();
        }

        /**
         * Declares only a private constructor, with no child fields or execution logic.
         */
        @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsError2.class)
        static final class MArgumentsError2NodeGen extends MArgumentsError2 {

            private MArgumentsError2NodeGen() {
            }
        }
    }

    /**
     * Factory for MArgumentsError3. Its signatures list one ValueNode, so createNode needs exactly
     * one argument, either null or a ValueNode.
     */
    @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsError3.class)
    static final class MArgumentsError3Factory implements NodeFactory<MArgumentsError3> {

        @Override
        public Class<MArgumentsError3> getNodeClass() {
            return MArgumentsError3.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        @Override
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        public MArgumentsError3 createNode(Object... arguments) {
            // A single argument is accepted if it is null or a ValueNode. Any other shape throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static MArgumentsError3Factory mArgumentsError3FactoryInstance;

        /**
         * Creates the instance on first use and returns the same one afterwards.
         */
        static NodeFactory<MArgumentsError3> getInstance() {
            if (mArgumentsError3FactoryInstance == null) {
                mArgumentsError3FactoryInstance = new MArgumentsError3Factory();
            }
            return mArgumentsError3FactoryInstance;
        }

        /**
         * Passes the single child argument, named b, to the node constructor.
         */
        public static MArgumentsError3 create(TypeSystemTest.ValueNode b) {
            return new MArgumentsError3NodeGen(b);
        }

        /**
         * Declares only a private constructor that takes b. It adds no fields or methods of its
         * own.
         */
        @GeneratedBy(MethodGuardsWithArgumentsTest.MArgumentsError3.class)
        static final class MArgumentsError3NodeGen extends MArgumentsError3 {

            private MArgumentsError3NodeGen(TypeSystemTest.ValueNode b) {
            }
        }
    }
}

/*
 * Defines Truffle node factories for the ReachabilityTest node declarations, plus node subclasses
 * that choose a specialization at run time. getFactories returns one lazily created singleton
 * factory per node class. Each factory's createNode checks its arguments and forwards to a static
 * create, which builds the matching NodeGen subclass. In the specializing nodes, a
 * @CompilationFinal int state_ starts at 1, and bit 0 means no specialization has been chosen yet.
 * Execute methods test state bits for a fast path; a miss leaves compiled code and calls
 * executeAndSpecialize, which sets the chosen bit under the node lock, and getCost reads the same
 * bits.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.Reachability1;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityGuard1;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityGuard2;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityGuard3;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityGuard4;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityThrowable1;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityThrowable2;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityType1;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityType2;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityType3;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityType4;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityType5;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityType6;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityType7;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityType8;
import com.oracle.truffle.api.dsl.test.ReachabilityTest.ReachabilityType9;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.Abstract;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.BExtendsAbstract;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.SimpleTypes;
import com.oracle.truffle.api.dsl.test.TypeSystemTest.ValueNode;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

@GeneratedBy(ReachabilityTest.class)
public final class ReachabilityTestFactory {

    /**
     * Returns the sixteen factories in a fixed order. Each entry comes from getInstance, so
     * repeated calls hand back the same factory objects once they exist. Arrays.asList gives a
     * fixed-size list, so callers cannot add or remove entries.
     */
    public static List<NodeFactory<? extends ValueNode>> getFactories() {
        return Arrays.<NodeFactory<? extends ValueNode>> asList(Reachability1Factory.getInstance(), ReachabilityType1Factory.getInstance(), ReachabilityType2Factory.getInstance(),
                        ReachabilityType3Factory.getInstance(), ReachabilityType4Factory.getInstance(), ReachabilityType5Factory.getInstance(), ReachabilityType6Factory.getInstance(),
                        ReachabilityType7Factory.getInstance(), ReachabilityType8Factory.getInstance(), ReachabilityType9Factory.getInstance(), ReachabilityGuard1Factory.getInstance(),
                        ReachabilityGuard2Factory.getInstance(), ReachabilityGuard3Factory.getInstance(), ReachabilityGuard4Factory.getInstance(),
                        ReachabilityThrowable1Factory.getInstance(), ReachabilityThrowable2Factory.getInstance());
    }

    /**
     * Factory for a node with no executed children; its node subclass adds nothing of its own.
     */
    @GeneratedBy(Reachability1.class)
    static final class Reachability1Factory implements NodeFactory<Reachability1> {

        /**
         * Private so that instances come only from getInstance.
         */
        private Reachability1Factory() {
        }

        @Override
        public Class<Reachability1> getNodeClass() {
            return Reachability1.class;
        }

        /**
         * An empty list: this node executes no child values.
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.asList();
        }

        /**
         * Holds one entry per create overload; only the parameterless create exists, hence a
         * single empty list.
         */
        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList());
        }

        /**
         * Any argument count other than zero is rejected with IllegalArgumentException instead of
         * being ignored.
         */
        @Override
        public Reachability1 createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Cached factory, filled in by the first getInstance call.
         */
        private static Reachability1Factory reachability1FactoryInstance;

        /**
         * Creates the factory on first use and returns that same object on every later call.
         */
        static NodeFactory<Reachability1> getInstance() {
            if (reachability1FactoryInstance == null) {
                reachability1FactoryInstance = new Reachability1Factory();
            }
            return reachability1FactoryInstance;
        }

        public static Reachability1 create() {
            return new Reachability1NodeGen();
        }

        /**
         * Declares no fields and overrides nothing, so everything this node does comes from
         * Reachability1.
         */
        @GeneratedBy(Reachability1.class)
        static final class Reachability1NodeGen extends Reachability1 {

            private Reachability1NodeGen() {
            }

        }
    }

    /**
     * Factory for a node built from one ValueNode argument; the node subclass keeps no
     * specialization state.
     */
    @GeneratedBy(ReachabilityType1.class)
    static final class ReachabilityType1Factory implements NodeFactory<ReachabilityType1> {

        private ReachabilityType1Factory() {
        }

        @Override
        public Class<ReachabilityType1> getNodeClass() {
            return ReachabilityType1.class;
        }

        @Override
        public List getExecutionSignature() {
            // One entry, ValueNode, matching the single constructor argument.
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList(ValueNode.class));
        }

        @Override
        public ReachabilityType1 createNode(Object... arguments) {
            // null passes the check as well as any ValueNode, so createNode(null) still builds a
            // node; a String argument, or two arguments, falls through to the exception.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityType1Factory reachabilityType1FactoryInstance;

        @SuppressWarnings("unchecked")
        static NodeFactory<ReachabilityType1> getInstance() {
            if (reachabilityType1FactoryInstance == null) {
                reachabilityType1FactoryInstance = new ReachabilityType1Factory();
            }
            return reachabilityType1FactoryInstance;
        }

        public static ReachabilityType1 create(ValueNode a) {
            return new ReachabilityType1NodeGen(a);
        }

        @GeneratedBy(ReachabilityType1.class)
        static final class ReachabilityType1NodeGen extends ReachabilityType1 {

            private ReachabilityType1NodeGen(ValueNode a) {
            }

        }
    }

    /**
     * Same shape as the ReachabilityType1 factory: one ValueNode argument and a node subclass with
     * no added state.
     */
    @GeneratedBy(ReachabilityType2.class)
    static final class ReachabilityType2Factory implements NodeFactory<ReachabilityType2> {

        private ReachabilityType2Factory() {
        }

        @Override
        public Class<ReachabilityType2> getNodeClass() {
            return ReachabilityType2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList(ValueNode.class));
        }

        @Override
        public ReachabilityType2 createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a ValueNode; the unchecked cast is
            // covered by this instanceof test.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityType2Factory reachabilityType2FactoryInstance;

        @SuppressWarnings("unchecked")
        static NodeFactory<ReachabilityType2> getInstance() {
            if (reachabilityType2FactoryInstance == null) {
                reachabilityType2FactoryInstance = new ReachabilityType2Factory();
            }
            return reachabilityType2FactoryInstance;
        }

        public static ReachabilityType2 create(ValueNode a) {
            return new ReachabilityType2NodeGen(a);
        }

        @GeneratedBy(ReachabilityType2.class)
        static final class ReachabilityType2NodeGen extends ReachabilityType2 {

            private ReachabilityType2NodeGen(ValueNode a) {
            }

        }
    }

    /**
     * Factory with the single-ValueNode signature; the node subclass does not override any execute
     * method.
     */
    @GeneratedBy(ReachabilityType3.class)
    static final class ReachabilityType3Factory implements NodeFactory<ReachabilityType3> {

        private ReachabilityType3Factory() {
        }

        @Override
        public Class<ReachabilityType3> getNodeClass() {
            return ReachabilityType3.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList(ValueNode.class));
        }

        @Override
        public ReachabilityType3 createNode(Object... arguments) {
            // The length test runs first, so arguments[0] is only read when exactly one argument
            // was passed.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityType3Factory reachabilityType3FactoryInstance;

        @SuppressWarnings("unchecked")
        static NodeFactory<ReachabilityType3> getInstance() {
            if (reachabilityType3FactoryInstance == null) {
                reachabilityType3FactoryInstance = new ReachabilityType3Factory();
            }
            return reachabilityType3FactoryInstance;
        }

        public static ReachabilityType3 create(ValueNode a) {
            return new ReachabilityType3NodeGen(a);
        }

        @GeneratedBy(ReachabilityType3.class)
        static final class ReachabilityType3NodeGen extends ReachabilityType3 {

            private ReachabilityType3NodeGen(ValueNode a) {
            }

        }
    }

    /**
     * Factory whose node picks between do2(BExtendsAbstract) and do1(Abstract) based on the
     * runtime type of its child's value.
     */
    @GeneratedBy(ReachabilityType4.class)
    static final class ReachabilityType4Factory implements NodeFactory<ReachabilityType4> {

        private ReachabilityType4Factory() {
        }

        @Override
        public Class<ReachabilityType4> getNodeClass() {
            return ReachabilityType4.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList(ValueNode.class));
        }

        @Override
        public ReachabilityType4 createNode(Object... arguments) {
            // Validates the argument the same way as the other single-child factories before
            // calling create.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityType4Factory reachabilityType4FactoryInstance;

        @SuppressWarnings("unchecked")
        static NodeFactory<ReachabilityType4> getInstance() {
            if (reachabilityType4FactoryInstance == null) {
                reachabilityType4FactoryInstance = new ReachabilityType4Factory();
            }
            return reachabilityType4FactoryInstance;
        }

        public static ReachabilityType4 create(ValueNode a) {
            return new ReachabilityType4NodeGen(a);
        }

        @GeneratedBy(ReachabilityType4.class)
        static final class ReachabilityType4NodeGen extends ReachabilityType4 {

            /**
             * Child whose value selects the specialization; it is also passed to
             * UnsupportedSpecializationException to identify the failing input.
             */
            @Child private ValueNode a_;

            /**
             * Bit 0 set means not yet specialized, bit 1 enables do2(BExtendsAbstract), and bit 2
             * enables do1(Abstract). Compiled code may treat this field as a constant, so execute
             * invalidates compiled code before executeAndSpecialize changes it.
             */
            @CompilationFinal private int state_ = 1;

            private ReachabilityType4NodeGen(ValueNode a) {
                a_ = a;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads state_ once into a local, so both checks use the same snapshot even if
                // another thread respecializes in between.
                int state = state_;
                Object aValue_ = a_.execute(frameValue);
                // do2 is tested before do1, in the same order as in executeAndSpecialize, so a
                // value that passes both instanceof tests goes to do2 whenever bit 1 is set.
                if ((state & 0b10) != 0 /* is-state_0 do2(BExtendsAbstract) */ && aValue_ instanceof BExtendsAbstract) {
                    BExtendsAbstract aValue__ = (BExtendsAbstract) aValue_;
                    return do2(aValue__);
                }
                if ((state & 0b100) != 0 /* is-state_0 do1(Abstract) */ && aValue_ instanceof Abstract) {
                    Abstract aValue__ = (Abstract) aValue_;
                    return do1(aValue__);
                }
                // No enabled specialization matched. Compiled code is left and invalidated because
                // it has the old state_ folded in.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }

            /**
             * Chooses a specialization for aValue under the node lock, records it in state_, then
             * runs it after releasing the lock. hasLock tells the finally block whether the lock
             * is still held, so the lock is released exactly once whether the method returns or
             * throws.
             */
            private Abstract executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Clearing bit 0 marks the node initialized. For example, the initial 1
                    // becomes 0, and a BExtendsAbstract value then makes state_ 0b10.
                    int state = state_ & 0xfffffffe;
                    if (aValue instanceof BExtendsAbstract) {
                        BExtendsAbstract aValue_ = (BExtendsAbstract) aValue;
                        // state_ is written before unlocking, and do2 runs with the lock released,
                        // so the specialization body never executes while holding the lock.
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return do2(aValue_);
                    }
                    // A value of neither type throws UnsupportedSpecializationException with this
                    // node, its child and the value. state_ is not written on this path, so the
                    // next call tries again from the same state.
                    if (!(aValue instanceof Abstract)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {a_}, aValue);
                    }
                    Abstract aValue_ = (Abstract) aValue;
                    // OR keeps earlier bits. After one BExtendsAbstract value and one plain
                    // Abstract value, state_ is 0b110 and both fast-path checks stay active.
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return do1(aValue_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Masks off bit 0 first, so a fresh node (state_ 1) reports UNINITIALIZED.
                int state = state_ & 0xfffffffe;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    int s = state & 0b110;
                    // Subtraction binds tighter than &, so this is s & (s - 1), which clears the
                    // lowest set bit. 0b10 gives 2 & 1 = 0, MONOMORPHIC; 0b110 gives 6 & 5 = 4,
                    // POLYMORPHIC.
                    if ((s & s - 1) == 0) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }

        }
    }

    /**
     * Factory with one ValueNode argument whose node subclass adds no specialization logic.
     */
    @GeneratedBy(ReachabilityType5.class)
    static final class ReachabilityType5Factory implements NodeFactory<ReachabilityType5> {

        private ReachabilityType5Factory() {
        }

        @Override
        public Class<ReachabilityType5> getNodeClass() {
            return ReachabilityType5.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList(ValueNode.class));
        }

        @Override
        public ReachabilityType5 createNode(Object... arguments) {
            // Same argument rule as the other single-child factories: exactly one argument, null
            // or a ValueNode.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityType5Factory reachabilityType5FactoryInstance;

        @SuppressWarnings("unchecked")
        static NodeFactory<ReachabilityType5> getInstance() {
            if (reachabilityType5FactoryInstance == null) {
                reachabilityType5FactoryInstance = new ReachabilityType5Factory();
            }
            return reachabilityType5FactoryInstance;
        }

        public static ReachabilityType5 create(ValueNode a) {
            return new ReachabilityType5NodeGen(a);
        }

        @GeneratedBy(ReachabilityType5.class)
        static final class ReachabilityType5NodeGen extends ReachabilityType5 {

            private ReachabilityType5NodeGen(ValueNode a) {
            }

        }
    }

    /**
     * Factory with one ValueNode argument; the node subclass is empty.
     */
    @GeneratedBy(ReachabilityType6.class)
    static final class ReachabilityType6Factory implements NodeFactory<ReachabilityType6> {

        private ReachabilityType6Factory() {
        }

        @Override
        public Class<ReachabilityType6> getNodeClass() {
            return ReachabilityType6.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList(ValueNode.class));
        }

        @Override
        public ReachabilityType6 createNode(Object... arguments) {
            // A wrong count or a non-ValueNode argument fails with IllegalArgumentException before
            // any node is built.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityType6Factory reachabilityType6FactoryInstance;

        @SuppressWarnings("unchecked")
        static NodeFactory<ReachabilityType6> getInstance() {
            if (reachabilityType6FactoryInstance == null) {
                reachabilityType6FactoryInstance = new ReachabilityType6Factory();
            }
            return reachabilityType6FactoryInstance;
        }

        public static ReachabilityType6 create(ValueNode a) {
            return new ReachabilityType6NodeGen(a);
        }

        @GeneratedBy(ReachabilityType6.class)
        static final class ReachabilityType6NodeGen extends ReachabilityType6 {

            private ReachabilityType6NodeGen(ValueNode a) {
            }

        }
    }

    /**
     * Factory whose node chooses between do2(int) and do1(BigInteger). The BigInteger path accepts
     * values through an implicit cast recorded in state_.
     */
    @GeneratedBy(ReachabilityType7.class)
    static final class ReachabilityType7Factory implements NodeFactory<ReachabilityType7> {

        private ReachabilityType7Factory() {
        }

        @Override
        public Class<ReachabilityType7> getNodeClass() {
            return ReachabilityType7.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList(ValueNode.class));
        }

        @Override
        public ReachabilityType7 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityType7Factory reachabilityType7FactoryInstance;

        @SuppressWarnings("unchecked")
        static NodeFactory<ReachabilityType7> getInstance() {
            if (reachabilityType7FactoryInstance == null) {
                reachabilityType7FactoryInstance = new ReachabilityType7Factory();
            }
            return reachabilityType7FactoryInstance;
        }

        public static ReachabilityType7 create(ValueNode a) {
            return new ReachabilityType7NodeGen(a);
        }

        @GeneratedBy(ReachabilityType7.class)
        static final class ReachabilityType7NodeGen extends ReachabilityType7 {

            @Child private ValueNode a_;

            /**
             * Bit 0 means not yet specialized, bit 1 enables do2(int), and bit 2 enables
             * do1(BigInteger). Bits 3 and 4 hold the cast code returned by
             * SimpleTypesGen.specializeImplicitBigInteger.
             */
            @CompilationFinal private int state_ = 1;

            private ReachabilityType7NodeGen(ValueNode a) {
                a_ = a;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                // Mask 0b101 tests bits 0 and 2 together; zero means the node is initialized and
                // only do2(int) can be active. Fresh state 1 gives 1 & 5 = 1, the generic path;
                // after an int value, state_ 0b10 gives 2 & 5 = 0, the int path.
                if ((state & 0b101) == 0) /* only-active do2(int) */ {
                    return execute_int0(frameValue, state);
                }
                return execute_generic1(frameValue, state);
            }

            /**
             * Asks the child for an int. If the child produces something else,
             * UnexpectedResultException carries the actual value, which goes to
             * executeAndSpecialize so the node can widen.
             */
            private Object execute_int0(VirtualFrame frameValue, int state) {
                int aValue_;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Holds because this path needs bits 0 and 2 clear, and executeAndSpecialize
                // either sets a specialization bit when it clears bit 0 or throws without writing
                // state_.
                assert (state & 0b10) != 0;
                return do2(aValue_);
            }

            /**
             * Takes the child value as Object and tests it against each enabled specialization in
             * turn.
             */
            private Object execute_generic1(VirtualFrame frameValue, int state) {
                Object aValue_ = a_.execute(frameValue);
                if ((state & 0b10) != 0 /* is-state_0 do2(int) */ && (((SimpleTypes.isInteger(aValue_))))) {
                    int aValue__ = (SimpleTypes.asInteger(aValue_));
                    return do2(aValue__);
                }
                // The cast code is shifted back down (state 0b01100 gives 0b01000 >>> 3 = 1) and
                // passed to isImplicitBigInteger and asImplicitBigInteger, so the conversion
                // chosen at specialization time is reused here.
                if ((state & 0b100) != 0 /* is-state_0 do1(BigInteger) */ && SimpleTypesGen.isImplicitBigInteger(((state & 0b11000) >>> 3), aValue_)) {
                    BigInteger aValue__ = (SimpleTypesGen.asImplicitBigInteger(((state & 0b11000) >>> 3), aValue_));
                    return do1(aValue__);
                }
                // Neither enabled specialization accepts the value; compiled code is invalidated
                // before state_ changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }

            @Override
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                int aValue_;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When the child does not give an int, the node specializes on the real value
                    // and passes the Object result through SimpleTypesGen.expectInteger to fit the
                    // int return type.
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
                }
                // An int with bit 1 clear goes to executeAndSpecialize, which tests int first and
                // so enables do2.
                if ((state & 0b10) != 0 /* is-state_0 do2(int) */) {
                    return do2(aValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return SimpleTypesGen.expectInteger(executeAndSpecialize(aValue_));
            }

            private Object executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe;
                    // int is tested before BigInteger, so do1 is only considered for values that
                    // are not ints.
                    if (((SimpleTypes.isInteger(aValue))) /* do2(int) */) {
                        int aValue_ = (SimpleTypes.asInteger(aValue));
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return do2(aValue_);
                    }
                    int bigIntegerCast0;
                    // A result of 0 sends the value to the exception below. A nonzero code is used
                    // for this conversion and also saved in state_ for execute_generic1.
                    if ((bigIntegerCast0 = SimpleTypesGen.specializeImplicitBigInteger(aValue)) != 0) {
                        BigInteger aValue_ = SimpleTypesGen.asImplicitBigInteger(bigIntegerCast0, aValue);
                        // Shifting by 3 places the code above the three flag bits.
                        // execute_generic1 reads back only bits 3 and 4, so the code has to fit in
                        // two bits.
                        state |= bigIntegerCast0 << 3;
                        state_ = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return do1(aValue_);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // No int and no BigInteger conversion applies; the exception names this node,
                    // its child and the value, and state_ stays as it was.
                    throw new UnsupportedSpecializationException(this, new Node[] {a_}, aValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Bits 3 and 4 are ignored here because s keeps only bits 1 and 2. A node with
                // just a cast code and bit 2 set reports MONOMORPHIC.
                int state = state_ & 0xfffffffe;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    int s = state & 0b110;
                    if ((s & s - 1) == 0) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }

        }
    }

    /**
     * Factory whose node chooses between do2(int) and do1(Object). The Object case accepts any
     * value.
     */
    @GeneratedBy(ReachabilityType8.class)
    static final class ReachabilityType8Factory implements NodeFactory<ReachabilityType8> {

        private ReachabilityType8Factory() {
        }

        @Override
        public Class<ReachabilityType8> getNodeClass() {
            return ReachabilityType8.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList(ValueNode.class));
        }

        @Override
        public ReachabilityType8 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityType8Factory reachabilityType8FactoryInstance;

        @SuppressWarnings("unchecked")
        static NodeFactory<ReachabilityType8> getInstance() {
            if (reachabilityType8FactoryInstance == null) {
                reachabilityType8FactoryInstance = new ReachabilityType8Factory();
            }
            return reachabilityType8FactoryInstance;
        }

        public static ReachabilityType8 create(ValueNode a) {
            return new ReachabilityType8NodeGen(a);
        }

        @GeneratedBy(ReachabilityType8.class)
        static final class ReachabilityType8NodeGen extends ReachabilityType8 {

            @Child private ValueNode a_;

            /**
             * Bit 0 means not yet specialized, bit 1 enables do2(int), and bit 2 enables
             * do1(Object). No cast bits are needed because do1 takes the value as is.
             */
            @CompilationFinal private int state_ = 1;

            private ReachabilityType8NodeGen(ValueNode a) {
                a_ = a;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                // Same selection as ReachabilityType7: zero under mask 0b101 means only do2(int)
                // can be active, so the child can be executed as an int.
                if ((state & 0b101) == 0) /* only-active do2(int) */ {
                    return execute_int0(frameValue, state);
                }
                return execute_generic1(frameValue, state);
            }

            private Object execute_int0(VirtualFrame frameValue, int state) {
                int aValue_;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Holds for the same reason as in ReachabilityType7: this path needs bits 0 and 2
                // clear, and executeAndSpecialize always sets a bit when it clears bit 0.
                assert (state & 0b10) != 0;
                return do2(aValue_);
            }

            private Object execute_generic1(VirtualFrame frameValue, int state) {
                Object aValue_ = a_.execute(frameValue);
                if ((state & 0b10) != 0 /* is-state_0 do2(int) */ && (((SimpleTypes.isInteger(aValue_))))) {
                    int aValue__ = (SimpleTypes.asInteger(aValue_));
                    return do2(aValue__);
                }
                // do1 takes Object with no type test, so once bit 2 is set the generic path never
                // reaches executeAndSpecialize.
                if ((state & 0b100) != 0 /* is-state_0 do1(Object) */) {
                    return do1(aValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(aValue_);
            }

            @Override
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                // When do1(Object) is active, the result may be any Object. The whole node
                // therefore runs through execute and the result is narrowed with expectInteger,
                // instead of asking the child for an int that may not come.
                if ((state & 0b100) != 0 /* is-state_0 do1(Object) */) {
                    return SimpleTypesGen.expectInteger(execute(frameValue));
                }
                int aValue_;
                try {
                    aValue_ = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Same recovery as ReachabilityType7: a non-int child value respecializes, and
                    // the result is narrowed to int.
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
                }
                if ((state & 0b10) != 0 /* is-state_0 do2(int) */) {
                    return do2(aValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return SimpleTypesGen.expectInteger(executeAndSpecialize(aValue_));
            }

            private Object executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe;
                    // Ints still go to do2 first, so a node that has only seen ints stays on the
                    // int path.
                    if (((SimpleTypes.isInteger(aValue))) /* do2(int) */) {
                        int aValue_ = (SimpleTypes.asInteger(aValue));
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return do2(aValue_);
                    }
                    // Every other value is accepted by do1(Object), so this method has no
                    // unsupported case. If bit 1 was already set, state_ becomes 0b110, which
                    // getCost reports as POLYMORPHIC.
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return do1(aValue);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Same cost rule: bit 0 is masked off, and at most one of bits 1 and 2 set means
                // MONOMORPHIC.
                int state = state_ & 0xfffffffe;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    int s = state & 0b110;
                    if ((s & s - 1) == 0) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }

        }
    }

    /**
     * Factory with one ValueNode argument whose node subclass is empty.
     */
    @GeneratedBy(ReachabilityType9.class)
    static final class ReachabilityType9Factory implements NodeFactory<ReachabilityType9> {

        private ReachabilityType9Factory() {
        }

        @Override
        public Class<ReachabilityType9> getNodeClass() {
            return ReachabilityType9.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList(ValueNode.class));
        }

        @Override
        public ReachabilityType9 createNode(Object... arguments) {
            // Validates the argument as the other single-child factories do, then delegates to
            // create.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ValueNode)) {
                return create((ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityType9Factory reachabilityType9FactoryInstance;

        @SuppressWarnings("unchecked")
        static NodeFactory<ReachabilityType9> getInstance() {
            if (reachabilityType9FactoryInstance == null) {
                reachabilityType9FactoryInstance = new ReachabilityType9Factory();
            }
            return reachabilityType9FactoryInstance;
        }

        public static ReachabilityType9 create(ValueNode a) {
            return new ReachabilityType9NodeGen(a);
        }

        @GeneratedBy(ReachabilityType9.class)
        static final class ReachabilityType9NodeGen extends ReachabilityType9 {

            private ReachabilityType9NodeGen(ValueNode a) {
            }

        }
    }

    /**
     * Factory for a node with no children that chooses between do2 and do1 by evaluating the guard
     * foo().
     */
    @GeneratedBy(ReachabilityGuard1.class)
    static final class ReachabilityGuard1Factory implements NodeFactory<ReachabilityGuard1> {

        private ReachabilityGuard1Factory() {
        }

        @Override
        public Class<ReachabilityGuard1> getNodeClass() {
            return ReachabilityGuard1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList());
        }

        @Override
        public ReachabilityGuard1 createNode(Object... arguments) {
            // Only the empty argument list is valid, matching the parameterless create.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityGuard1Factory reachabilityGuard1FactoryInstance;

        static NodeFactory<ReachabilityGuard1> getInstance() {
            if (reachabilityGuard1FactoryInstance == null) {
                reachabilityGuard1FactoryInstance = new ReachabilityGuard1Factory();
            }
            return reachabilityGuard1FactoryInstance;
        }

        public static ReachabilityGuard1 create() {
            return new ReachabilityGuard1NodeGen();
        }

        @GeneratedBy(ReachabilityGuard1.class)
        static final class ReachabilityGuard1NodeGen extends ReachabilityGuard1 {

            /**
             * Bit 0 means not yet specialized, bit 1 enables do2 (chosen when foo() held), and bit
             * 2 enables do1.
             */
            @CompilationFinal private int state_ = 1;

            private ReachabilityGuard1NodeGen() {
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b10) != 0 /* is-state_0 do2() */) {
                    // The guard is checked again only when assertions are enabled. Otherwise the
                    // fast path relies on foo() having held when do2 was chosen.
                    assert foo();
                    return do2();
                }
                if ((state & 0b100) != 0 /* is-state_0 do1() */) {
                    return do1();
                }
                // Neither bit is set yet, so compiled code is invalidated before the first
                // specialization is recorded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Boxes the int from executeInt, so both entry points share one state_.
                return executeInt(frameValue);
            }

            /**
             * With no input value, the choice depends only on foo(): true enables do2, false
             * enables do1. Once a bit is set, executeInt takes the fast path, so this method is
             * reached again only by a call that read state_ before the write.
             */
            private int executeAndSpecialize() {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe;
                    if (foo()) {
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return do2();
                    }
                    // do1 has no guard of its own and serves as the fallback whenever foo() is
                    // false.
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return do1();
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // A node that has run once has bit 1 or bit 2 set and reports MONOMORPHIC; both
                // bits can only appear if two calls specialized with different foo() results.
                int state = state_ & 0xfffffffe;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    int s = state & 0b110;
                    if ((s & s - 1) == 0) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }

        }
    }

    /**
     * Factory for a node with no children; its subclass adds no specialization logic.
     */
    @GeneratedBy(ReachabilityGuard2.class)
    static final class ReachabilityGuard2Factory implements NodeFactory<ReachabilityGuard2> {

        private ReachabilityGuard2Factory() {
        }

        @Override
        public Class<ReachabilityGuard2> getNodeClass() {
            return ReachabilityGuard2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList());
        }

        @Override
        public ReachabilityGuard2 createNode(Object... arguments) {
            // Rejects any arguments, just as ReachabilityGuard1Factory does.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityGuard2Factory reachabilityGuard2FactoryInstance;

        static NodeFactory<ReachabilityGuard2> getInstance() {
            if (reachabilityGuard2FactoryInstance == null) {
                reachabilityGuard2FactoryInstance = new ReachabilityGuard2Factory();
            }
            return reachabilityGuard2FactoryInstance;
        }

        public static ReachabilityGuard2 create() {
            return new ReachabilityGuard2NodeGen();
        }

        @GeneratedBy(ReachabilityGuard2.class)
        static final class ReachabilityGuard2NodeGen extends ReachabilityGuard2 {

            private ReachabilityGuard2NodeGen() {
            }

        }
    }

    /**
     * Factory for a parameterless node that, like ReachabilityGuard1, chooses do2 or do1 through
     * the guard foo().
     */
    @GeneratedBy(ReachabilityGuard3.class)
    static final class ReachabilityGuard3Factory implements NodeFactory<ReachabilityGuard3> {

        private ReachabilityGuard3Factory() {
        }

        @Override
        public Class<ReachabilityGuard3> getNodeClass() {
            return ReachabilityGuard3.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList());
        }

        @Override
        public ReachabilityGuard3 createNode(Object... arguments) {
            // Only an empty argument list reaches create.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityGuard3Factory reachabilityGuard3FactoryInstance;

        static NodeFactory<ReachabilityGuard3> getInstance() {
            if (reachabilityGuard3FactoryInstance == null) {
                reachabilityGuard3FactoryInstance = new ReachabilityGuard3Factory();
            }
            return reachabilityGuard3FactoryInstance;
        }

        public static ReachabilityGuard3 create() {
            return new ReachabilityGuard3NodeGen();
        }

        @GeneratedBy(ReachabilityGuard3.class)
        static final class ReachabilityGuard3NodeGen extends ReachabilityGuard3 {

            /**
             * Bit 0 means not yet specialized, bit 1 enables do2, and bit 2 enables do1.
             */
            @CompilationFinal private int state_ = 1;

            private ReachabilityGuard3NodeGen() {
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b10) != 0 /* is-state_0 do2() */) {
                    // Under assertions this re-evaluates foo() on every fast-path call to do2;
                    // without them foo() is not called here.
                    assert foo();
                    return do2();
                }
                if ((state & 0b100) != 0 /* is-state_0 do1() */) {
                    return do1();
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Delegates to executeInt so that a call through either entry point updates the
                // same state.
                return executeInt(frameValue);
            }

            private int executeAndSpecialize() {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Clears bit 0 before ORing in the chosen bit. A fresh node whose foo()
                    // returns false ends with state_ 0b100.
                    int state = state_ & 0xfffffffe;
                    if (foo()) {
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return do2();
                    }
                    // Reached only when foo() was false; do1 is recorded and run without any
                    // guard.
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return do1();
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Follows the same cost rule: bit 0 is ignored, and one specialization bit means
                // MONOMORPHIC.
                int state = state_ & 0xfffffffe;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    int s = state & 0b110;
                    if ((s & s - 1) == 0) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }

        }
    }

    /**
     * Factory for a parameterless node whose subclass is empty.
     */
    @GeneratedBy(ReachabilityGuard4.class)
    static final class ReachabilityGuard4Factory implements NodeFactory<ReachabilityGuard4> {

        private ReachabilityGuard4Factory() {
        }

        @Override
        public Class<ReachabilityGuard4> getNodeClass() {
            return ReachabilityGuard4.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList());
        }

        @Override
        public ReachabilityGuard4 createNode(Object... arguments) {
            // Any argument fails with IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityGuard4Factory reachabilityGuard4FactoryInstance;

        static NodeFactory<ReachabilityGuard4> getInstance() {
            if (reachabilityGuard4FactoryInstance == null) {
                reachabilityGuard4FactoryInstance = new ReachabilityGuard4Factory();
            }
            return reachabilityGuard4FactoryInstance;
        }

        public static ReachabilityGuard4 create() {
            return new ReachabilityGuard4NodeGen();
        }

        @GeneratedBy(ReachabilityGuard4.class)
        static final class ReachabilityGuard4NodeGen extends ReachabilityGuard4 {

            private ReachabilityGuard4NodeGen() {
            }

        }
    }

    /**
     * Factory for a node that tries do2 first and permanently falls back to do1 once do2 throws a
     * RuntimeException.
     */
    @GeneratedBy(ReachabilityThrowable1.class)
    static final class ReachabilityThrowable1Factory implements NodeFactory<ReachabilityThrowable1> {

        private ReachabilityThrowable1Factory() {
        }

        @Override
        public Class<ReachabilityThrowable1> getNodeClass() {
            return ReachabilityThrowable1.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList());
        }

        @Override
        public ReachabilityThrowable1 createNode(Object... arguments) {
            // Same zero-argument rule as the other parameterless factories.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityThrowable1Factory reachabilityThrowable1FactoryInstance;

        static NodeFactory<ReachabilityThrowable1> getInstance() {
            if (reachabilityThrowable1FactoryInstance == null) {
                reachabilityThrowable1FactoryInstance = new ReachabilityThrowable1Factory();
            }
            return reachabilityThrowable1FactoryInstance;
        }

        public static ReachabilityThrowable1 create() {
            return new ReachabilityThrowable1NodeGen();
        }

        @GeneratedBy(ReachabilityThrowable1.class)
        static final class ReachabilityThrowable1NodeGen extends ReachabilityThrowable1 {

            /**
             * Bit 0 means not yet specialized, bit 1 enables do2, and bit 2 enables do1.
             */
            @CompilationFinal private int state_ = 1;
            /**
             * Bit 0 is set once do2 has thrown a RuntimeException. Code only ORs into this field,
             * so do2 stays excluded for the life of the node.
             */
            @CompilationFinal private int exclude_;

            private ReachabilityThrowable1NodeGen() {
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b10) != 0 /* is-state_0 do2() */) {
                    // The call to do2 is wrapped so that a RuntimeException turns into
                    // respecialization instead of reaching the caller.
                    try {
                        return do2();
                    } catch (RuntimeException ex) {
                        // Invalidates compiled code before changing state, records the exclusion,
                        // and clears only bit 1 (0xfffffffd) under the lock. The exception is not
                        // rethrown; do1's result is returned instead.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ = exclude_ | 0b1;
                            state_ = state_ & 0xfffffffd;
                        } finally {
                            lock.unlock();
                        }
                        // Runs after the lock is released; with exclude_ bit 0 set,
                        // executeAndSpecialize skips do2 and chooses do1.
                        return executeAndSpecialize();
                    }
                }
                if ((state & 0b100) != 0 /* is-state_0 do1() */) {
                    // do1 has no exception handling here, so a RuntimeException from do1
                    // propagates to the caller.
                    return do1();
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Boxes the int from executeInt, so both entry points use the same exclusion
                // logic.
                return executeInt(frameValue);
            }

            /**
             * Chooses do2 unless it is excluded, otherwise do1. The lock is dropped before either
             * specialization runs, and hasLock keeps the finally block from unlocking twice.
             */
            private int executeAndSpecialize() {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe;
                    int exclude = exclude_;
                    if ((exclude & 0b1) == 0 /* do2() */) {
                        // state_ is written before do2 runs, so a do2 that succeeds leaves the
                        // node specialized to it.
                        state_ = state | 0b10;
                        try {
                            lock.unlock();
                            hasLock = false;
                            return do2();
                        } catch (RuntimeException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | 0b1;
                                state_ = state_ & 0xfffffffd;
                            } finally {
                                lock.unlock();
                            }
                            // The recursion ends after one level, because exclude_ now skips the
                            // do2 branch.
                            return executeAndSpecialize();
                        }
                    }
                    // Reached when do2 is excluded; do1 is recorded, and any earlier bits still in
                    // state are kept.
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return do1();
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // A node that fell back to do1 had bit 1 cleared, so it reports MONOMORPHIC, not
                // POLYMORPHIC.
                int state = state_ & 0xfffffffe;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    int s = state & 0b110;
                    if ((s & s - 1) == 0) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }

        }
    }

    /**
     * Factory for a parameterless node whose subclass adds no specialization logic.
     */
    @GeneratedBy(ReachabilityThrowable2.class)
    static final class ReachabilityThrowable2Factory implements NodeFactory<ReachabilityThrowable2> {

        private ReachabilityThrowable2Factory() {
        }

        @Override
        public Class<ReachabilityThrowable2> getNodeClass() {
            return ReachabilityThrowable2.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.<List<?>> asList(
                            Arrays.asList());
        }

        @Override
        public ReachabilityThrowable2 createNode(Object... arguments) {
            // Only an empty argument list is accepted; anything else throws
            // IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static ReachabilityThrowable2Factory reachabilityThrowable2FactoryInstance;

        static NodeFactory<ReachabilityThrowable2> getInstance() {
            if (reachabilityThrowable2FactoryInstance == null) {
                reachabilityThrowable2FactoryInstance = new ReachabilityThrowable2Factory();
            }
            return reachabilityThrowable2FactoryInstance;
        }

        public static ReachabilityThrowable2 create() {
            return new ReachabilityThrowable2NodeGen();
        }

        @GeneratedBy(ReachabilityThrowable2.class)
        static final class ReachabilityThrowable2NodeGen extends ReachabilityThrowable2 {

            private ReachabilityThrowable2NodeGen() {
            }

        }
    }
}

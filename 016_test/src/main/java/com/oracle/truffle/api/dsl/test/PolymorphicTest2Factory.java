/*
 * Builds and runs a two-child node whose add is chosen among three specializations, (int, int),
 * (boolean, boolean) and (boolean, int), by the types of the children's values.
 * PolymorphicTest2Factory hands out one lazily created Polymorphic1Factory; its createNode checks
 * the arguments, and create builds a Polymorphic1NodeGen. That node records the active
 * specializations as bits of state_. execute and executeInt pick a path from those bits, and typed
 * paths fall back to executeAndSpecialize when a child returns another type. executeAndSpecialize
 * sets a bit under the node lock or throws UnsupportedSpecializationException; getCost reads the
 * same bits.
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;

@GeneratedBy(PolymorphicTest2.class)
public final class PolymorphicTest2Factory {

    public static List<NodeFactory<PolymorphicTest2.Polymorphic1>> getFactories() {
        // Returns an immutable one-element list holding the shared Polymorphic1Factory instance.
        return Collections.<NodeFactory<PolymorphicTest2.Polymorphic1>> singletonList(Polymorphic1Factory.getInstance());
    }

    @GeneratedBy(PolymorphicTest2.Polymorphic1.class)
    static final class Polymorphic1Factory implements NodeFactory<PolymorphicTest2.Polymorphic1> {

        private Polymorphic1Factory() {
        }

        @Override
        public Class<PolymorphicTest2.Polymorphic1> getNodeClass() {
            return PolymorphicTest2.Polymorphic1.class;
        }

        @Override
        public List getExecutionSignature() {
            // The node takes two ValueNode children, left then right, in the order create receives
            // them.
            return Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class));
        }

        @Override
        public PolymorphicTest2.Polymorphic1 createNode(Object... arguments) {
            // Accepts exactly two arguments, each null or a ValueNode; any other count or type
            // throws IllegalArgumentException.
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode) &&
                            (arguments[1] == null || arguments[1] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0], (TypeSystemTest.ValueNode) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the factory on the first call and returns the same instance on every later call.
         */
        static NodeFactory<PolymorphicTest2.Polymorphic1> getInstance() {
            if (polymorphic1FactoryInstance == null) {
                polymorphic1FactoryInstance = new Polymorphic1Factory();
            }
            return polymorphic1FactoryInstance;
        }

        private static Polymorphic1Factory polymorphic1FactoryInstance;

        public static PolymorphicTest2.Polymorphic1 create(TypeSystemTest.ValueNode left, TypeSystemTest.ValueNode right) {
            return new Polymorphic1NodeGen(left, right);
        }

        @GeneratedBy(PolymorphicTest2.Polymorphic1.class)
        static final class Polymorphic1NodeGen extends PolymorphicTest2.Polymorphic1 {

            /**
             * The two operand children; each path executes left before right.
             */
            @Node.Child private TypeSystemTest.ValueNode left_;
            @Node.Child private TypeSystemTest.ValueNode right_;
            // bit 0: uninitialized; bits 1-3: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private Polymorphic1NodeGen(TypeSystemTest.ValueNode left, TypeSystemTest.ValueNode right) {
                this.left_ = left;
                this.right_ = right;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Masks 0b1101, 0b1011 and 0b111 each leave out one specialization bit, so each
                // fast path runs only when its specialization is the sole active one. The initial
                // state 1 matches none and goes to execute_generic3.
                int state = state_;
                if ((state & 0b1101) == 0 /* only-active int, int */) {
                    return execute_int_int0(frameValue, state);
                } else if ((state & 0b1011) == 0 /* only-active boolean, boolean */) {
                    return execute_boolean_boolean1(frameValue, state);
                } else if ((state & 0b111) == 0 /* only-active boolean, int */) {
                    return execute_boolean_int2(frameValue, state);
                } else {
                    return execute_generic3(frameValue, state);
                }
            }

            private Object execute_int_int0(VirtualFrame frameValue, int state) {
                int leftValue_;
                try {
                    leftValue_ = left_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When left is not an int, right is still executed generically, so both
                    // children run once and specialization sees both actual values.
                    Object rightValue = right_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), rightValue);
                }
                int rightValue_;
                try {
                    rightValue_ = right_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The left int already read is boxed and passed along with right's actual
                    // value, so left is not executed again.
                    return executeAndSpecialize(leftValue_, ex.getResult());
                }
                // Holds because execute dispatches here only when the (int, int) bit is the lone
                // bit set.
                assert (state & 0b10) != 0; /* guard-active int, int */
                return add(leftValue_, rightValue_);
            }

            private Object execute_boolean_boolean1(VirtualFrame frameValue, int state) {
                boolean leftValue_;
                try {
                    leftValue_ = left_.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue = right_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), rightValue);
                }
                boolean rightValue_;
                try {
                    rightValue_ = right_.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(leftValue_, ex.getResult());
                }
                assert (state & 0b100) != 0; /* guard-active boolean, boolean */
                return add(leftValue_, rightValue_);
            }

            /**
             * Same scheme for (boolean, int): left is read as boolean and right as int, and a type
             * miss on either side specializes with both values.
             */
            private Object execute_boolean_int2(VirtualFrame frameValue, int state) {
                boolean leftValue_;
                try {
                    leftValue_ = left_.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue = right_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), rightValue);
                }
                int rightValue_;
                try {
                    rightValue_ = right_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(leftValue_, ex.getResult());
                }
                assert (state & 0b1000) != 0; /* guard-active boolean, int */
                return add(leftValue_, rightValue_);
            }

            private Object execute_generic3(VirtualFrame frameValue, int state) {
                Object leftValue_ = left_.execute(frameValue);
                Object rightValue_ = right_.execute(frameValue);
                // Tests the active specializations in the order executeAndSpecialize tries them;
                // SimpleTypes.isInteger and asInteger check and convert the boxed values.
                if ((state & 0b10) != 0 /* is-active int, int */ && TypeSystemTest.SimpleTypes.isInteger(leftValue_)) {
                    int leftValue__ = TypeSystemTest.SimpleTypes.asInteger(leftValue_);
                    if (TypeSystemTest.SimpleTypes.isInteger(rightValue_)) {
                        int rightValue__ = TypeSystemTest.SimpleTypes.asInteger(rightValue_);
                        return add(leftValue__, rightValue__);
                    }
                }
                // Mask 0b1100 is set if either Boolean-left specialization is active, so left's
                // Boolean check is done once for both of them.
                if ((state & 0b1100) != 0 /* is-active boolean, ? */ && leftValue_ instanceof Boolean) {
                    boolean leftValue__ = (boolean) leftValue_;
                    if ((state & 0b100) != 0 /* is-active boolean, boolean */ && rightValue_ instanceof Boolean) {
                        boolean rightValue__ = (boolean) rightValue_;
                        return add(leftValue__, rightValue__);
                    } else if ((state & 0b1000) != 0 /* is-active boolean, int */ && TypeSystemTest.SimpleTypes.isInteger(rightValue_)) {
                        int rightValue__ = TypeSystemTest.SimpleTypes.asInteger(rightValue_);
                        return add(leftValue__, rightValue__);
                    }
                }
                // Nothing matched, so compiled code is invalidated and the node specializes with
                // the values already computed, without running the children again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }

            @Override
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                // There is no fast path for (boolean, int) because that add returns a String. When
                // it is the only active one, state 0b1000 fails both masks and goes to
                // executeInt_generic6.
                int state = state_;
                if ((state & 0b1101) == 0 /* only-active int, int */) {
                    return executeInt_int_int4(frameValue, state);
                } else if ((state & 0b1011) == 0 /* only-active boolean, boolean */) {
                    return executeInt_boolean_boolean5(frameValue, state);
                } else {
                    return executeInt_generic6(frameValue, state);
                }
            }

            private int executeInt_int_int4(VirtualFrame frameValue, int state) throws UnexpectedResultException {
                int leftValue_;
                try {
                    leftValue_ = left_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue = right_.execute(frameValue);
                    // expectInteger narrows the Object result of executeAndSpecialize to this
                    // method's int return type.
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(ex.getResult(), rightValue));
                }
                int rightValue_;
                try {
                    rightValue_ = right_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(leftValue_, ex.getResult()));
                }
                assert (state & 0b10) != 0; /* guard-active int, int */
                return add(leftValue_, rightValue_);
            }

            /**
             * Boolean-operand version for the int result; add(boolean, boolean) already returns
             * int, so no narrowing is needed on the fast path.
             */
            private int executeInt_boolean_boolean5(VirtualFrame frameValue, int state) throws UnexpectedResultException {
                boolean leftValue_;
                try {
                    leftValue_ = left_.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue = right_.execute(frameValue);
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(ex.getResult(), rightValue));
                }
                boolean rightValue_;
                try {
                    rightValue_ = right_.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(leftValue_, ex.getResult()));
                }
                assert (state & 0b100) != 0; /* guard-active boolean, boolean */
                return add(leftValue_, rightValue_);
            }

            /**
             * Same order as execute_generic3, but only the two specializations that return int are
             * tried.
             */
            private int executeInt_generic6(VirtualFrame frameValue, int state) throws UnexpectedResultException {
                Object leftValue_ = left_.execute(frameValue);
                Object rightValue_ = right_.execute(frameValue);
                if ((state & 0b10) != 0 /* is-active int, int */ && TypeSystemTest.SimpleTypes.isInteger(leftValue_)) {
                    int leftValue__ = TypeSystemTest.SimpleTypes.asInteger(leftValue_);
                    if (TypeSystemTest.SimpleTypes.isInteger(rightValue_)) {
                        int rightValue__ = TypeSystemTest.SimpleTypes.asInteger(rightValue_);
                        return add(leftValue__, rightValue__);
                    }
                }
                // A Boolean left with an int right does not match here; it goes to
                // executeAndSpecialize, and its String result then passes through expectInteger.
                if ((state & 0b100) != 0 /* is-active boolean, boolean */ && leftValue_ instanceof Boolean) {
                    boolean leftValue__ = (boolean) leftValue_;
                    if (rightValue_ instanceof Boolean) {
                        boolean rightValue__ = (boolean) rightValue_;
                        return add(leftValue__, rightValue__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return SimpleTypesGen.expectInteger(executeAndSpecialize(leftValue_, rightValue_));
            }

            /**
             * Runs under the node lock so concurrent calls do not lose each other's bits. It
             * clears bit 0, then tries (int, int) before the two Boolean-left cases. state_ is
             * written and the lock released before add runs, so add never executes while the lock
             * is held.
             */
            private Object executeAndSpecialize(Object leftValue, Object rightValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe;
                    if (TypeSystemTest.SimpleTypes.isInteger(leftValue)) {
                        int leftValue_ = TypeSystemTest.SimpleTypes.asInteger(leftValue);
                        if (TypeSystemTest.SimpleTypes.isInteger(rightValue)) {
                            int rightValue_ = TypeSystemTest.SimpleTypes.asInteger(rightValue);
                            state_ = state | 0b10 /* add-active int, int */;
                            lock.unlock();
                            // hasLock=false keeps the finally block from unlocking a second time.
                            hasLock = false;
                            return add(leftValue_, rightValue_);
                        }
                    }
                    // An int pair has already returned above, so reaching here means left is not
                    // an int or right is not an int.
                    if (leftValue instanceof Boolean) {
                        boolean leftValue_ = (boolean) leftValue;
                        if (rightValue instanceof Boolean) {
                            boolean rightValue_ = (boolean) rightValue;
                            state_ = state | 0b100 /* add-active boolean, boolean */;
                            lock.unlock();
                            hasLock = false;
                            return add(leftValue_, rightValue_);
                        } else if (TypeSystemTest.SimpleTypes.isInteger(rightValue)) {
                            int rightValue_ = TypeSystemTest.SimpleTypes.asInteger(rightValue);
                            state_ = state | 0b1000 /* add-active boolean, int */;
                            lock.unlock();
                            hasLock = false;
                            return add(leftValue_, rightValue_);
                        }
                    }
                    // No specialization accepts the pair. The lock is still held here and is
                    // released in the finally block as the exception leaves, carrying both
                    // children and both values.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, new Object[]{leftValue, rightValue});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Bit 0 is ignored, and x & (x - 1) clears the lowest bit among bits 1-3. After
                // the test's three calls state is 0b1110: 0b1110 & 0b1101 = 0b1100 is non-zero,
                // giving POLYMORPHIC. A lone 0b100 gives 0b100 & 0b011 = 0, giving MONOMORPHIC.
                int state = state_ & 0xfffffffe;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }
    }
}

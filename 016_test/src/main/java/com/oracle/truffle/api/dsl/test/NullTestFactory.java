/*
 * Builds and runs a one-child node whose operation s is chosen among four specializations by the
 * type of the child's value: long through implicit conversion, boolean, String, and a fallback for
 * everything else. NullTestFactory hands out one lazily created NullTest1Factory, whose createNode
 * checks its arguments and passes them to create, which builds a NullTest1NodeGen. That node keeps
 * every specialization decision in the single int state_. execute, executeBoolean and executeLong
 * pick a fast path from those bits. Any value the active paths cannot take goes to
 * executeAndSpecialize, which adds a bit under the node lock and then calls s; getCost reads the
 * same bits.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;

@GeneratedBy(NullTest.class)
public final class NullTestFactory {

    /**
     * Returns a one-element list holding the shared NullTest1Factory instance;
     * Collections.singletonList makes the list immutable.
     */
    public static List<NodeFactory<NullTest.NullTest1>> getFactories() {
        return Collections.<NodeFactory<NullTest.NullTest1>> singletonList(NullTest1Factory.getInstance());
    }

    @GeneratedBy(NullTest.NullTest1.class)
    static final class NullTest1Factory implements NodeFactory<NullTest.NullTest1> {

        private NullTest1Factory() {
        }

        @Override
        public Class<NullTest.NullTest1> getNodeClass() {
            return NullTest.NullTest1.class;
        }

        @Override
        public List getExecutionSignature() {
            // The node takes a single child of type TypeSystemTest.ValueNode, matching the one
            // parameter of create.
            return Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.<List<Class<?>>> asList(Arrays.<Class<?>> asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        public NullTest.NullTest1 createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a ValueNode; a null child passes the
            // check and is stored as is, while any other count or type throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the factory on the first call and returns the same instance on every later call.
         */
        static NodeFactory<NullTest.NullTest1> getInstance() {
            if (nullTest1FactoryInstance == null) {
                nullTest1FactoryInstance = new NullTest1Factory();
            }
            return nullTest1FactoryInstance;
        }

        private static NullTest1Factory nullTest1FactoryInstance;

        public static NullTest.NullTest1 create(TypeSystemTest.ValueNode a) {
            return new NullTest1NodeGen(a);
        }

        @GeneratedBy(NullTest.NullTest1.class)
        static final class NullTest1NodeGen extends NullTest.NullTest1 {

            /**
             * The only child; every execute path reads its value from here before choosing a
             * specialization.
             */
            @Node.Child private TypeSystemTest.ValueNode a_;
            // bit 0: uninitialized; bits 1-4: active specializations; bits 5-6: implicit long cast
            @CompilerDirectives.CompilationFinal private int state_ = 1;

            private NullTest1NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = a;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads state_ once so every test below sees the same snapshot. Mask 0b11101
                // covers every bit except the long one, so the long path runs only when long s is
                // the sole specialization; 0b11011 likewise selects the boolean-only path. The
                // initial state 1 fails both tests and goes to the generic path.
                int state = state_;
                if ((state & 0b11101) == 0 /* only-active long */) {
                    return execute_long0(frameValue, state);
                } else if ((state & 0b11011) == 0 /* only-active boolean */) {
                    return execute_boolean1(frameValue, state);
                } else {
                    return execute_generic2(frameValue, state);
                }
            }

            /**
             * Reads the child as a long in the cheapest way the recorded cast code allows, then
             * calls the long s directly.
             */
            private Object execute_long0(VirtualFrame frameValue, int state) {
                long aValue_;
                int aValue_int = 0;
                try {
                    // Bits 5-6 choose how the child is read. With bit 6 clear (cast code 1),
                    // executeLong is used. With only bit 6 set (code 2), executeInt is used and
                    // castLong widens the result. With both bits set (code 3, also the result of
                    // ORing codes 1 and 2), a boxed execute is used and expectImplicitLong
                    // converts it.
                    if ((state & 0b1000001) == 0 /* only-active long */) {
                        aValue_ = a_.executeLong(frameValue);
                    } else if ((state & 0b100001) == 0 /* only-active int */) {
                        aValue_int = a_.executeInt(frameValue);
                        aValue_ = TypeSystemTest.SimpleTypes.castLong(aValue_int);
                    } else {
                        Object aValue__ = a_.execute(frameValue);
                        aValue_ = SimpleTypesGen.expectImplicitLong((state & 0b1100000) >>> 5, aValue__);
                    }
                } catch (UnexpectedResultException ex) {
                    // implicit transfer to generic
                    return executeAndSpecialize(ex.getResult());
                }
                // Holds because execute dispatches here only when the long bit is the lone bit
                // set.
                assert (state & 0b10) != 0; /* guard-active long s */
                return s(aValue_);
            }

            /**
             * Reads the child directly as a boolean; a non-boolean result arrives through
             * UnexpectedResultException and specializes with that value.
             */
            private Object execute_boolean1(VirtualFrame frameValue, int state) {
                boolean aValue_;
                try {
                    aValue_ = a_.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    // implicit transfer to generic
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b100) != 0; /* guard-active boolean s */
                return s(aValue_);
            }

            private Object execute_generic2(VirtualFrame frameValue, int state) {
                Object aValue_ = a_.execute(frameValue);
                // Tries the active specializations in the order executeAndSpecialize adds them,
                // each guarded by a type check on the boxed value; the long check passes the cast
                // code from bits 5-6.
                if ((state & 0b10) != 0 /* is-active long */ && SimpleTypesGen.isImplicitLong((state & 0b1100000) >>> 5, aValue_)) {
                    long aValue__ = SimpleTypesGen.asImplicitLong((state & 0b1100000) >>> 5, aValue_);
                    return s(aValue__);
                } else if ((state & 0b100) != 0 /* is-active boolean */ && aValue_ instanceof Boolean) {
                    boolean aValue__ = (boolean) aValue_;
                    return s(aValue__);
                } else if ((state & 0b1000) != 0 /* is-active String */ && aValue_ instanceof String) {
                    String aValue__ = (String) aValue_;
                    return s(aValue__);
                } else if ((state & 0b10000) != 0 /* is-active */ && fallbackGuard_(state, aValue_)) {
                    return s(aValue_);
                } else {
                    // No active path matched, so compiled code is invalidated and specialization
                    // reuses the value already computed rather than running the child again.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(aValue_);
                }
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                // With the fallback active the result of s is not fixed to boolean, so the call
                // goes through the generic execute and expectBoolean narrows the Object.
                if ((state & 0b10000) != 0 /* is-active fallback */) {
                    return SimpleTypesGen.expectBoolean(execute(frameValue));
                }
                boolean aValue_;
                try {
                    aValue_ = a_.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    // implicit transfer to generic
                    return SimpleTypesGen.expectBoolean(executeAndSpecialize(ex.getResult()));
                }
                // The child gave a boolean, but the boolean specialization may not be active yet;
                // in that case the node specializes with the value and the Object result is
                // narrowed.
                if ((state & 0b100) != 0 /* is-active boolean */) {
                    return s(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return SimpleTypesGen.expectBoolean(executeAndSpecialize(aValue_));
                }
            }

            @Override
            public long executeLong(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                if ((state & 0b10000) != 0 /* is-active fallback */) {
                    return SimpleTypesGen.expectLong(execute(frameValue));
                }
                long aValue_;
                int aValue_int = 0;
                try {
                    // Uses the same cast-code choice of child read as execute_long0.
                    if ((state & 0b1000001) == 0 /* only-active long */) {
                        aValue_ = a_.executeLong(frameValue);
                    } else if ((state & 0b100001) == 0 /* only-active int */) {
                        aValue_int = a_.executeInt(frameValue);
                        aValue_ = TypeSystemTest.SimpleTypes.castLong(aValue_int);
                    } else {
                        Object aValue__ = a_.execute(frameValue);
                        aValue_ = SimpleTypesGen.expectImplicitLong((state & 0b1100000) >>> 5, aValue__);
                    }
                } catch (UnexpectedResultException ex) {
                    // implicit transfer to generic
                    return SimpleTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
                }
                if ((state & 0b10) != 0 /* is-active long */) {
                    return s(aValue_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // When the child was read with executeInt (bit 6 set, bits 5 and 0 clear), the
                    // original int is boxed instead of the widened long, so executeAndSpecialize
                    // sees the child's own type when it picks a cast code.
                    return SimpleTypesGen.expectLong(executeAndSpecialize((state & 0b1100001) == 0b1000000 /* read with executeInt */ ? (Object) aValue_int : aValue_));
                }
            }

            /**
             * Runs under the node lock so concurrent specializations do not lose each other's
             * bits. It clears bit 0, then tests the value for implicit long, Boolean and String in
             * that order. The fallback takes anything left, so this method always reaches s.
             */
            private Object executeAndSpecialize(Object aValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & 0xfffffffe;
                    int s0_processor = SimpleTypesGen.specializeImplicitLong(aValue);
                    if (s0_processor != 0) {
                        long aValue_ = SimpleTypesGen.asImplicitLong(s0_processor, aValue);
                        // The cast code is ORed into bits 5-6. After codes 1 and 2 have both been
                        // seen the field holds 3, and the long paths then read a boxed value.
                        state |= s0_processor << 5;
                        state_ = state | 0b10 /* add-active long s */;
                        // state_ is written before unlocking and s runs after the lock is
                        // released; hasLock=false keeps the finally block from unlocking a second
                        // time.
                        lock.unlock();
                        hasLock = false;
                        return s(aValue_);
                    } else if (aValue instanceof Boolean) {
                        boolean aValue_ = (boolean) aValue;
                        state_ = state | 0b100 /* add-active boolean s */;
                        lock.unlock();
                        hasLock = false;
                        return s(aValue_);
                    } else if (aValue instanceof String) {
                        String aValue_ = (String) aValue;
                        state_ = state | 0b1000 /* add-active String s */;
                        lock.unlock();
                        hasLock = false;
                        return s(aValue_);
                    } else {
                        state_ = state | 0b10000 /* add-active fallback s */;
                        lock.unlock();
                        hasLock = false;
                        return s(aValue);
                    }
                } finally {
                    // Unlocks only when an exception left before any branch released the lock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Ignores bit 0 and the cast bits 5-6. x & (x - 1) clears the lowest set bit, so
                // the test is zero when at most one of bits 1-4 is set: 0b10 gives 0b10 & 0b01 = 0
                // (monomorphic), while 0b110 gives 0b110 & 0b101 = 0b100 (polymorphic).
                int state = state_ & 0xfffffffe;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & 0b11110 & ((state & 0b11110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            private static boolean fallbackGuard_(int state, Object aValue) {
                // Any value that isImplicitLong accepts with argument 3 is refused here, even
                // while long is not active, so it reaches executeAndSpecialize instead.
                if (SimpleTypesGen.isImplicitLong(3, aValue)) {
                    return false;
                }
                // Boolean and String values are refused only while their own specialization is
                // inactive; once it is active, execute_generic2 tests those branches before the
                // fallback.
                if (((state & 0b100) == 0 /* is-not-active boolean */) && aValue instanceof Boolean) {
                    return false;
                }
                if (((state & 0b1000) == 0 /* is-not-active String */) && aValue instanceof String) {
                    return false;
                }
                return true;
            }
        }
    }
}

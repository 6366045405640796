/*
 * Builds and runs self-specializing nodes for a set of fallback test cases. Each node keeps a
 * compilation-final bit set, state_1, that records which specializations it has activated; bit 0
 * stays set until the first specialization. Fast paths read state_1 once, pick a typed execution
 * path and call the matching case. A value no active path accepts leaves compiled code through
 * transferToInterpreterAndInvalidate and reaches executeAndSpecialize, which, under the node lock,
 * clears bit 0, adds the bit of the first case that matches and releases the lock before running
 * that case. A fallback case is taken only when its guard shows that no other case should claim
 * the value, and getCost turns the active bits into a NodeCost.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.examples.ExampleTypesGen;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Holds one node class per FallbackTest case. Fallback1 to Fallback7 are wrapped in NodeFactory
 * singletons that getFactories returns, while the later node classes expose a static create method
 * themselves.
 */
@GeneratedBy(value = FallbackTest.class)
public final class FallbackTestFactory {

    /**
     * Stateless factory for Fallback1 nodes. The constructor is private, so callers reach the
     * single shared instance through getInstance.
     */
    @GeneratedBy(value = FallbackTest.Fallback1.class)
    static final class Fallback1Factory implements NodeFactory<FallbackTest.Fallback1> {

        /**
         * Set lazily by getInstance on first use and not reset afterwards.
         */
        private static Fallback1Factory fallback1FactoryInstance;

        private Fallback1Factory() {
        }

        @Override
        public FallbackTest.Fallback1 createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a ValueNode, and a null child is passed
            // to the node as is. Any other count or type, for example createNode() or
            // createNode("x"), ends in IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Typed entry point that createNode forwards to once it has checked the argument; it
         * builds a new node on every call.
         */
        public static FallbackTest.Fallback1 create(TypeSystemTest.ValueNode a) {
            return new Fallback1NodeGen(a);
        }

        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        static NodeFactory<FallbackTest.Fallback1> getInstance() {
            if (fallback1FactoryInstance == null) {
                fallback1FactoryInstance = new Fallback1Factory();
            }
            return fallback1FactoryInstance;
        }

        @Override
        public Class<FallbackTest.Fallback1> getNodeClass() {
            return FallbackTest.Fallback1.class;
        }

        /**
         * Lists one constructor signature, a single ValueNode child, which matches the
         * one-argument check in createNode.
         */
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                            Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        public List<Class<?>> getExecutionSignature() {
            // The node evaluates exactly one child value, so the execution signature has a single
            // ValueNode entry.
            return Arrays.asList(
                            TypeSystemTest.ValueNode.class);
        }

        /**
         * Node with an int case in bit 1 that calls f1 and a fallback in bit 2 that calls f2 for
         * every other value. executeString takes an int-only path while the bit-1 case is the only
         * active case.
         */
        @GeneratedBy(value = FallbackTest.Fallback1.class)
        static final class Fallback1NodeGen extends FallbackTest.Fallback1 {

            // bit 0 marks a node that has not been specialized yet
            @CompilerDirectives.CompilationFinal private int state_1 = 1;
            /**
             * Child node holding the operand. Each execution evaluates it exactly once and passes
             * the value on.
             */
            @Child private TypeSystemTest.ValueNode a_;

            private Fallback1NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = (a);
            }

            @Override
            public String executeString(VirtualFrame frameValue) {
                // state_1 is copied to a local once, so every check in this call sees the same
                // bits even if another thread specializes the node meanwhile.
                int state_1 = this.state_1;
                // The mask tests bit 0 and the fallback bit together and is zero only for an
                // initialized node whose only active case is the int case. Example: state 0b010
                // takes the int path, while 0b001 (fresh) and 0b110 take the generic one.
                if ((state_1 & 0b101) == 0  /* initialized and only s0 */) {
                    return executeString_int0(frameValue, state_1);
                }
                return executeString_generic1(frameValue, state_1);
            }

            /**
             * Asks the child for a primitive int, so no boxing happens while ints are the only
             * expected input.
             */
            private String executeString_int0(VirtualFrame frameValue, int state_1) {
                int a__ = 0;
                try {
                    a__ = (int) a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child produced something other than an int. Its actual value goes to
                    // executeAndSpecialize, which activates the fallback bit, so later calls leave
                    // this path.
                    return executeAndSpecialize(ex.getResult());
                }
                // Holds because bit 0 is cleared in the same store that sets a case bit: with bit
                // 0 and bit 2 both clear, bit 1 must be set.
                assert (state_1 & 0b10) != 0 /* is-state_1 s0 */;
                return f1(a__);
            }

            private String executeString_generic1(VirtualFrame frameValue, int state_1) {
                // Evaluates the child once as an Object, because on this path both ints and other
                // values can arrive.
                Object a__ = a_.execute(frameValue);
                if ((state_1 & 0b10) != 0 /* is-state_1 s0 */ && (TypeSystemTest.SimpleTypes.isInteger(a__))) {
                    int a___ = (int) TypeSystemTest.SimpleTypes.asInteger(a__);
                    return f1(a___);
                }
                // fallbackGuard_ keeps ints out of the fallback while the int bit is still clear,
                // so such a value activates the int case through specialization instead.
                if ((state_1 & 0b100) != 0 /* is-state_1 fallback_1 */ && fallbackGuard_(state_1, a__)) {
                    return f2(a__);
                } else {
                    // Reaching here means the active bits do not cover the value. Compiled code is
                    // invalidated before state_1 changes, because compilation treated the field as
                    // a constant.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(a__);
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Object execution delegates to the String path and returns its result unchanged.
                return this.executeString(frameValue);
            }

            private String executeAndSpecialize(Object a) {
                // The whole update runs under the node lock. hasLock records whether the finally
                // block still has to release it, because each successful branch unlocks before
                // calling its case.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Bit 0 is masked off here, and the single assignment below writes the cleared
                    // bit 0 together with the new case bit.
                    int state_1 = this.state_1 & 0xfffffffe;
                    if (TypeSystemTest.SimpleTypes.isInteger(a)) {
                        int a__ = (int) TypeSystemTest.SimpleTypes.asInteger(a);
                        this.state_1 = state_1 = state_1 | 0b10 /* add-state_1 s0 */;
                        // The lock is released before f1 runs, and hasLock = false stops the
                        // finally block from unlocking a second time if the call throws.
                        lock.unlock();
                        hasLock = false;
                        return f1(a__);
                    } else {
                        // Any non-integer value activates the fallback. For example, the first
                        // call with 7 sets state 0b010, and a later call with a String raises it
                        // to 0b110.
                        this.state_1 = state_1 = state_1 | 0b100 /* add-state_1 fallback_1 */;
                        lock.unlock();
                        hasLock = false;
                        return f2(a);
                    }
                } finally {
                    // Reached with the lock still held only if the type check or the conversion
                    // threw before a branch released it.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Bit 0 is masked off, so a fresh node (state 1) gives 0 and reports
                // UNINITIALIZED.
                int state_1 = this.state_1 & 0xfffffffe;
                if (state_1 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) clears the lowest set bit, so the result is zero when at most
                    // one case bit is set. For 0b010, 0b010 & 0b001 = 0 gives MONOMORPHIC; for
                    // 0b110, 0b110 & 0b101 = 0b100 gives POLYMORPHIC.
                    if (((state_1 & 0b110) & ((state_1 & 0b110) - 0b1)) == 0 /* is-single-state_1 */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            private static boolean fallbackGuard_(int state_1, Object a) {
                // Returns false only for an int that arrives while the int bit is clear. Once that
                // bit is set, executeString_generic1 has already returned for ints, so from then
                // on the guard lets every remaining value through.
                if (((state_1 & 0b10) == 0 /* is-not-state_1 s0 */) && TypeSystemTest.SimpleTypes.isInteger(a)) {
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * Factory for Fallback2 nodes, built the same way as the Fallback1 factory: one ValueNode
     * argument and a lazily created shared instance.
     */
    @GeneratedBy(value = FallbackTest.Fallback2.class)
    static final class Fallback2Factory implements NodeFactory<FallbackTest.Fallback2> {

        private static Fallback2Factory fallback2FactoryInstance;

        private Fallback2Factory() {
        }

        @Override
        public FallbackTest.Fallback2 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static FallbackTest.Fallback2 create(TypeSystemTest.ValueNode a) {
            return new Fallback2NodeGen(a);
        }

        static NodeFactory<FallbackTest.Fallback2> getInstance() {
            if (fallback2FactoryInstance == null) {
                fallback2FactoryInstance = new Fallback2Factory();
            }
            return fallback2FactoryInstance;
        }

        @Override
        public Class<FallbackTest.Fallback2> getNodeClass() {
            return FallbackTest.Fallback2.class;
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                            Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        public List<Class<?>> getExecutionSignature() {
            return Arrays.asList(
                            TypeSystemTest.ValueNode.class);
        }

        /**
         * Node with a single int case in bit 1 and no fallback bit. A value that is not an integer
         * ends in UnsupportedSpecializationException.
         */
        @GeneratedBy(value = FallbackTest.Fallback2.class)
        static final class Fallback2NodeGen extends FallbackTest.Fallback2 {

            // bit 0 marks a node that has not been specialized yet
            @CompilerDirectives.CompilationFinal private int state_1 = 1;
            @Child private TypeSystemTest.ValueNode a_;

            private Fallback2NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = (a);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_1 = this.state_1;
                int a_32_ = 0;
                try {
                    // Always requests a primitive int from the child, and hands any other result
                    // to executeAndSpecialize, which rejects it.
                    a_32_ = (int) a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // On the first call state_1 is still 1, so the int read from the child is boxed
                // and passed to executeAndSpecialize, which sets bit 1. Later calls return f1
                // directly.
                if ((state_1 & 0b10) != 0 /* is-state_1 s0 */) {
                    return f1(a_32_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(a_32_);
                }
            }

            private String executeAndSpecialize(Object a) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Bit 0 is cleared only in this local copy, so the rejecting branch below
                    // leaves the stored state_1 unchanged.
                    int state_1 = this.state_1 & 0xfffffffe;
                    if (TypeSystemTest.SimpleTypes.isInteger(a)) {
                        int a_1 = (int) TypeSystemTest.SimpleTypes.asInteger(a);
                        this.state_1 = state_1 = state_1 | 0b10 /* add-state_1 s0 */;
                        lock.unlock();
                        hasLock = false;
                        return f1(a_1);
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        // The exception carries this node, its child and the rejected value. The
                        // lock is still held here, so hasLock stays true and the finally block
                        // releases it.
                        throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, a);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_1 = this.state_1 & 0xfffffffe;
                // Only one case bit exists, so every initialized state is MONOMORPHIC.
                if (state_1 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for Fallback3 nodes; it takes the same single ValueNode argument and keeps one
     * shared instance.
     */
    @GeneratedBy(value = FallbackTest.Fallback3.class)
    static final class Fallback3Factory implements NodeFactory<FallbackTest.Fallback3> {

        private static Fallback3Factory fallback3FactoryInstance;

        private Fallback3Factory() {
        }

        @Override
        public FallbackTest.Fallback3 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static FallbackTest.Fallback3 create(TypeSystemTest.ValueNode a) {
            return new Fallback3NodeGen(a);
        }

        static NodeFactory<FallbackTest.Fallback3> getInstance() {
            if (fallback3FactoryInstance == null) {
                fallback3FactoryInstance = new Fallback3Factory();
            }
            return fallback3FactoryInstance;
        }

        @Override
        public Class<FallbackTest.Fallback3> getNodeClass() {
            return FallbackTest.Fallback3.class;
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                            Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        public List<Class<?>> getExecutionSignature() {
            return Arrays.asList(
                            TypeSystemTest.ValueNode.class);
        }

        /**
         * Node with an int case in bit 1 and a fallback in bit 2 that is limited to values for
         * which notInt holds. Values that neither check accepts are rejected with
         * UnsupportedSpecializationException.
         */
        @GeneratedBy(value = FallbackTest.Fallback3.class)
        static final class Fallback3NodeGen extends FallbackTest.Fallback3 {

            // bit 0 marks a node that has not been specialized yet
            @CompilerDirectives.CompilationFinal private int state_1 = 1;
            @Child private TypeSystemTest.ValueNode a_;

            private Fallback3NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = (a);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_1 = this.state_1;
                // Zero only when the int case is the sole active case, for example state 0b010.
                // Any state with the fallback bit uses the generic path.
                if ((state_1 & 0b101) == 0  /* initialized and only s0 */) {
                    return execute_int0(frameValue, state_1);
                }
                return execute_generic1(frameValue, state_1);
            }

            private Object execute_int0(VirtualFrame frameValue, int state_1) {
                int a__ = 0;
                try {
                    // A non-int result from the child goes to executeAndSpecialize, where notInt
                    // decides between the fallback and rejection.
                    a__ = (int) a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state_1 & 0b10) != 0 /* is-state_1 s0 */;
                return f1(a__);
            }

            private Object execute_generic1(VirtualFrame frameValue, int state_1) {
                Object a__ = a_.execute(frameValue);
                if ((state_1 & 0b10) != 0 /* is-state_1 s0 */ && (TypeSystemTest.SimpleTypes.isInteger(a__))) {
                    int a___ = (int) TypeSystemTest.SimpleTypes.asInteger(a__);
                    return f1(a___);
                }
                // Unlike Fallback1, the fallback test here is a direct notInt call on the value
                // rather than a state-dependent guard method.
                if ((state_1 & 0b100) != 0 /* is-state_1 fallback_1 */ && notInt(a__)) {
                    return f2(a__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(a__);
                }
            }

            private String executeAndSpecialize(Object a) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = this.state_1 & 0xfffffffe;
                    if (TypeSystemTest.SimpleTypes.isInteger(a)) {
                        int a__ = (int) TypeSystemTest.SimpleTypes.asInteger(a);
                        this.state_1 = state_1 = state_1 | 0b10 /* add-state_1 s0 */;
                        lock.unlock();
                        hasLock = false;
                        return f1(a__);
                    } else if (notInt(a)) {
                        // Tested only after isInteger failed, so a value that passes both checks
                        // is bound to the int case.
                        this.state_1 = state_1 = state_1 | 0b100 /* add-state_1 fallback_1 */;
                        lock.unlock();
                        hasLock = false;
                        return f2(a);
                    } else {
                        // Neither check holds, so no bit is added and state_1 stays as it was when
                        // the exception propagates.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, a);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_1 = this.state_1 & 0xfffffffe;
                if (state_1 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (((state_1 & 0b110) & ((state_1 & 0b110) - 0b1)) == 0 /* is-single-state_1 */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for Fallback4 nodes, with the same single-child creation rules as the other
     * factories.
     */
    @GeneratedBy(value = FallbackTest.Fallback4.class)
    static final class Fallback4Factory implements NodeFactory<FallbackTest.Fallback4> {

        private static Fallback4Factory fallback4FactoryInstance;

        private Fallback4Factory() {
        }

        @Override
        public FallbackTest.Fallback4 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static FallbackTest.Fallback4 create(TypeSystemTest.ValueNode a) {
            return new Fallback4NodeGen(a);
        }

        static NodeFactory<FallbackTest.Fallback4> getInstance() {
            if (fallback4FactoryInstance == null) {
                fallback4FactoryInstance = new Fallback4Factory();
            }
            return fallback4FactoryInstance;
        }

        @Override
        public Class<FallbackTest.Fallback4> getNodeClass() {
            return FallbackTest.Fallback4.class;
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                            Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        public List<Class<?>> getExecutionSignature() {
            return Arrays.asList(
                            TypeSystemTest.ValueNode.class);
        }

        /**
         * Node with two typed cases: bit 1 for ints through f1 and bit 2 for Boolean values
         * through f2. Any other value is rejected.
         */
        @GeneratedBy(value = FallbackTest.Fallback4.class)
        static final class Fallback4NodeGen extends FallbackTest.Fallback4 {

            // bit 0 marks a node that has not been specialized yet
            @CompilerDirectives.CompilationFinal private int state_1 = 1;
            @Child private TypeSystemTest.ValueNode a_;

            private Fallback4NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = (a);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_1 = this.state_1;
                // The mask 0b101 is zero only for state 0b010, where the int case is the only one
                // active.
                if ((state_1 & 0b101) == 0  /* initialized and only s0 */) {
                    return execute_int0(frameValue, state_1);
                }
                // The mask 0b11 is zero only when bits 0 and 1 are clear, which means state 0b100
                // with the Boolean case alone. With both cases active (0b110) neither mask matches
                // and the generic path runs.
                if ((state_1 & 0b11) == 0  /* initialized and only s1 */) {
                    return execute_boolean1(frameValue, state_1);
                }
                return execute_generic2(frameValue, state_1);
            }

            private Object execute_int0(VirtualFrame frameValue, int state_1) {
                int a__ = 0;
                try {
                    a__ = (int) a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state_1 & 0b10) != 0 /* is-state_1 s0 */;
                return f1(a__);
            }

            private Object execute_boolean1(VirtualFrame frameValue, int state_1) {
                boolean a__ = false;
                try {
                    // Reads a primitive boolean from the child. Any other result is passed to
                    // executeAndSpecialize, which either adds the int case or rejects the value.
                    a__ = (boolean) a_.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state_1 & 0b100) != 0 /* is-state_1 s1 */;
                return f2(a__);
            }

            private Object execute_generic2(VirtualFrame frameValue, int state_1) {
                Object a__ = a_.execute(frameValue);
                if ((state_1 & 0b10) != 0 /* is-state_1 s0 */ && (TypeSystemTest.SimpleTypes.isInteger(a__))) {
                    int a___ = (int) TypeSystemTest.SimpleTypes.asInteger(a__);
                    return f1(a___);
                }
                // Only a Boolean is unboxed here. Any other value, such as a String, falls through
                // to specialization and is rejected there.
                if ((state_1 & 0b100) != 0 /* is-state_1 s1 */ && (a__ instanceof Boolean)) {
                    boolean a___ = (boolean) ((boolean) a__);
                    return f2(a___);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a__);
            }

            private String executeAndSpecialize(Object a) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = this.state_1 & 0xfffffffe;
                    // Ints are tested before Boolean values, in the same order as the fast paths.
                    if (TypeSystemTest.SimpleTypes.isInteger(a)) {
                        int a__ = (int) TypeSystemTest.SimpleTypes.asInteger(a);
                        this.state_1 = state_1 = state_1 | 0b10 /* add-state_1 s0 */;
                        lock.unlock();
                        hasLock = false;
                        return f1(a__);
                    } else if (a instanceof Boolean) {
                        // The Boolean is unboxed while the lock is held, and the same store that
                        // adds bit 2 clears bit 0.
                        boolean a__ = (boolean) ((boolean) a);
                        this.state_1 = state_1 = state_1 | 0b100 /* add-state_1 s1 */;
                        lock.unlock();
                        hasLock = false;
                        return f2(a__);
                    } else {
                        // Compiled code is invalidated before the exception is thrown, and the
                        // finally block releases the lock that is still held.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, a);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_1 = this.state_1 & 0xfffffffe;
                if (state_1 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // With both bits set (0b110) the single-bit test fails and the node reports
                    // POLYMORPHIC.
                    if (((state_1 & 0b110) & ((state_1 & 0b110) - 0b1)) == 0 /* is-single-state_1 */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for Fallback5 nodes; it accepts one ValueNode child and shares one instance.
     */
    @GeneratedBy(value = FallbackTest.Fallback5.class)
    static final class Fallback5Factory implements NodeFactory<FallbackTest.Fallback5> {

        private static Fallback5Factory fallback5FactoryInstance;

        private Fallback5Factory() {
        }

        @Override
        public FallbackTest.Fallback5 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static FallbackTest.Fallback5 create(TypeSystemTest.ValueNode a) {
            return new Fallback5NodeGen(a);
        }

        static NodeFactory<FallbackTest.Fallback5> getInstance() {
            if (fallback5FactoryInstance == null) {
                fallback5FactoryInstance = new Fallback5Factory();
            }
            return fallback5FactoryInstance;
        }

        @Override
        public Class<FallbackTest.Fallback5> getNodeClass() {
            return FallbackTest.Fallback5.class;
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                            Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        public List<Class<?>> getExecutionSignature() {
            return Arrays.asList(
                            TypeSystemTest.ValueNode.class);
        }

        /**
         * Node with a single int case in bit 1 and no fallback bit. Values that are not integers
         * raise UnsupportedSpecializationException.
         */
        @GeneratedBy(value = FallbackTest.Fallback5.class)
        static final class Fallback5NodeGen extends FallbackTest.Fallback5 {

            // bit 0 marks a node that has not been specialized yet
            @CompilerDirectives.CompilationFinal private int state_1 = 1;
            @Child private TypeSystemTest.ValueNode a_;

            private Fallback5NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = (a);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_1 = this.state_1;
                int a_32_ = 0;
                try {
                    a_32_ = (int) a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // The int case is taken only once bit 1 is set. Before that, the boxed int goes
                // through executeAndSpecialize, which sets the bit.
                if ((state_1 & 0b10) != 0 /* is-state_1 s0 */) {
                    return f1(a_32_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(a_32_);
                }
            }

            private String executeAndSpecialize(Object a) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = this.state_1 & 0xfffffffe;
                    // An Integer from the fast path always passes this test, so the rejecting
                    // branch is reached only with a value from the child's
                    // UnexpectedResultException.
                    if (TypeSystemTest.SimpleTypes.isInteger(a)) {
                        int a_1 = (int) TypeSystemTest.SimpleTypes.asInteger(a);
                        this.state_1 = state_1 = state_1 | 0b10 /* add-state_1 s0 */;
                        lock.unlock();
                        hasLock = false;
                        return f1(a_1);
                    } else {
                        // The lock is still held when the exception leaves, and the finally block
                        // releases it.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, a);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_1 = this.state_1 & 0xfffffffe;
                if (state_1 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // A single case bit means any initialized state counts as MONOMORPHIC.
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }

    /**
     * Factory for Fallback6 nodes; the same single ValueNode argument and lazily created instance
     * as the other factories.
     */
    @GeneratedBy(value = FallbackTest.Fallback6.class)
    static final class Fallback6Factory implements NodeFactory<FallbackTest.Fallback6> {

        private static Fallback6Factory fallback6FactoryInstance;

        private Fallback6Factory() {
        }

        @Override
        public FallbackTest.Fallback6 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static FallbackTest.Fallback6 create(TypeSystemTest.ValueNode a) {
            return new Fallback6NodeGen(a);
        }

        static NodeFactory<FallbackTest.Fallback6> getInstance() {
            if (fallback6FactoryInstance == null) {
                fallback6FactoryInstance = new Fallback6Factory();
            }
            return fallback6FactoryInstance;
        }

        @Override
        public Class<FallbackTest.Fallback6> getNodeClass() {
            return FallbackTest.Fallback6.class;
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                            Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        public List<Class<?>> getExecutionSignature() {
            return Arrays.asList(
                            TypeSystemTest.ValueNode.class);
        }

        /**
         * Node with four cases: bit 1 for ints through f1, bit 2 for ints through f2 once bit 1
         * has been excluded, bit 3 for Boolean values through f3, and bit 4 as a fallback that
         * calls f2 with the Object.
         */
        @GeneratedBy(value = FallbackTest.Fallback6.class)
        static final class Fallback6NodeGen extends FallbackTest.Fallback6 {

            // bit 0 marks a node that has not been specialized yet
            @CompilerDirectives.CompilationFinal private int state_1 = 1;
            /**
             * Bit 0 is set after f1 throws ArithmeticException, and from then on
             * executeAndSpecialize sends ints to the bit-2 case. It is only ever set, never
             * cleared.
             */
            @CompilerDirectives.CompilationFinal private int exclude_;
            @Child private TypeSystemTest.ValueNode a_;

            private Fallback6NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = (a);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_1 = this.state_1;
                // The mask 0b11001 covers bits 0, 3 and 4, so it is zero when only the two int
                // cases are active, for example state 0b010 or 0b100.
                if ((state_1 & 0b11001) == 0  /* initialized and only s0 or s1 */) {
                    return execute_int0(frameValue, state_1);
                }
                // The mask 0b10111 covers every bit except bit 3, so it matches only state 0b1000,
                // where the Boolean case is the sole active case.
                if ((state_1 & 0b10111) == 0  /* initialized and only s2 */) {
                    return execute_boolean1(frameValue, state_1);
                }
                return execute_generic2(frameValue, state_1);
            }

            private Object execute_int0(VirtualFrame frameValue, int state_1) {
                int a__ = 0;
                try {
                    a__ = (int) a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // The bit-1 case is preferred; the bit-2 case is reached only after bit 1 has been
                // removed by an exclusion.
                if ((state_1 & 0b10) != 0 /* is-state_1 s0 */) {
                    try {
                        return f1(a__);
                    } catch (ArithmeticException ex) {
                        // On ArithmeticException the node records the exclusion and clears bit 1
                        // (mask 0xfffffffd) under the lock, then specializes again. Example: with
                        // state 0b010 a failing f1 leaves state 0, and executeAndSpecialize then
                        // sets 0b100 and returns f2.
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            this.exclude_ = this.exclude_ | 0b1 /* add-exclude exclude_1 */;
                            this.state_1 = this.state_1 & 0xfffffffd /* remove-state_1 s0 */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(a__);
                    }
                } else if ((state_1 & 0b100) != 0 /* is-state_1 s1 */) {
                    // Bit 2 is set only after the exclusion, so this branch serves every int once
                    // f1 has failed.
                    return f2(a__);
                } else {
                    // Reached when neither int bit is set, for example with state 0, which the
                    // exclusion step leaves when bit 1 was the only active case.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(a__);
                }
            }

            private Object execute_boolean1(VirtualFrame frameValue, int state_1) {
                boolean a__ = false;
                try {
                    a__ = (boolean) a_.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state_1 & 0b1000) != 0 /* is-state_1 s2 */;
                return f3(a__);
            }

            private Object execute_generic2(VirtualFrame frameValue, int state_1) {
                Object a__ = a_.execute(frameValue);
                // The mask 0b110 lets ints in when either int case is active, and the inner tests
                // choose f1 while bit 1 is set and f2 otherwise.
                if ((state_1 & 0b110) != 0 /* is-state_1 s0 || is-state_1 s1 */ && (TypeSystemTest.SimpleTypes.isInteger(a__))) {
                    int a___ = (int) TypeSystemTest.SimpleTypes.asInteger(a__);
                    if ((state_1 & 0b10) != 0 /* is-state_1 s0 */) {
                        try {
                            return f1(a___);
                        } catch (ArithmeticException ex) {
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                this.exclude_ = this.exclude_ | 0b1 /* add-exclude exclude_1 */;
                                this.state_1 = this.state_1 & 0xfffffffd /* remove-state_1 s0 */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(a___);
                        }
                    } else if ((state_1 & 0b100) != 0 /* is-state_1 s1 */) {
                        return f2(a___);
                    }
                }
                if ((state_1 & 0b1000) != 0 /* is-state_1 s2 */ && (a__ instanceof Boolean)) {
                    boolean a___ = (boolean) ((boolean) a__);
                    return f3(a___);
                }
                // fallbackGuard_ keeps every int out of the fallback, and also keeps Boolean
                // values out while bit 3 is clear.
                if ((state_1 & 0b10000) != 0 /* is-state_1 fallback_1 */ && fallbackGuard_(state_1, a__)) {
                    return f2(a__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(a__);
                }
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                int state_1 = this.state_1;
                // Once the fallback is active the result can be of any type, so the generic
                // execute runs and SimpleTypesGen.expectBoolean checks its result.
                if ((state_1 & 0b10000) != 0 /* is-state_1 fallback_1 */) {
                    return SimpleTypesGen.expectBoolean(execute(frameValue));
                }
                boolean a__ = false;
                try {
                    a__ = (boolean) a_.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return SimpleTypesGen.expectBoolean(executeAndSpecialize(ex.getResult()));
                }
                // Only the Boolean case yields a boolean directly. Otherwise the child's boolean
                // is boxed and sent to executeAndSpecialize.
                if ((state_1 & 0b1000) != 0 /* is-state_1 s2 */) {
                    return f3(a__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return SimpleTypesGen.expectBoolean(executeAndSpecialize(a__));
                }
            }

            @Override
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state_1 = this.state_1;
                // With the fallback active the result type is open, so the call goes through
                // execute and its result is checked by SimpleTypesGen.expectInteger.
                if ((state_1 & 0b10000) != 0 /* is-state_1 fallback_1 */) {
                    return SimpleTypesGen.expectInteger(execute(frameValue));
                }
                int a__ = 0;
                try {
                    a__ = (int) a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
                }
                // Only the bit-1 case returns an int directly here. Every other state, including
                // the bit-2 case alone, goes through executeAndSpecialize and
                // SimpleTypesGen.expectInteger.
                if ((state_1 & 0b10) != 0 /* is-state_1 s0 */) {
                    try {
                        return f1(a__);
                    } catch (ArithmeticException ex) {
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            this.exclude_ = this.exclude_ | 0b1 /* add-exclude exclude_1 */;
                            // The same exclusion steps as in execute_int0, with the result of the
                            // renewed specialization passed through SimpleTypesGen.expectInteger.
                            this.state_1 = this.state_1 & 0xfffffffd /* remove-state_1 s0 */;
                        } finally {
                            lock.unlock();
                        }
                        return SimpleTypesGen.expectInteger(executeAndSpecialize(a__));
                    }
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(a__));
                }
            }

            @Override
            public long executeLong(VirtualFrame frameValue) throws UnexpectedResultException {
                int state_1 = this.state_1;
                if ((state_1 & 0b10000) != 0 /* is-state_1 fallback_1 */) {
                    return SimpleTypesGen.expectLong(execute(frameValue));
                }
                int a__ = 0;
                try {
                    a__ = (int) a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return SimpleTypesGen.expectLong(executeAndSpecialize(ex.getResult()));
                }
                // Here the bit-2 case's result is returned as a long directly. States without bit
                // 2 go through executeAndSpecialize and SimpleTypesGen.expectLong.
                if ((state_1 & 0b100) != 0 /* is-state_1 s1 */) {
                    return f2(a__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return SimpleTypesGen.expectLong(executeAndSpecialize(a__));
                }
            }

            private Object executeAndSpecialize(Object a) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = this.state_1 & 0xfffffffe;
                    // exclude_ is read while the lock is held, so the choice between the two int
                    // cases agrees with any exclusion recorded earlier.
                    int exclude = this.exclude_;
                    if (TypeSystemTest.SimpleTypes.isInteger(a)) {
                        int a__ = (int) TypeSystemTest.SimpleTypes.asInteger(a);
                        // While bit 0 of exclude_ is clear, ints take the bit-1 case; after an
                        // exclusion they take bit 2 instead.
                        if ((exclude & 0b1) == 0 /* is-not-exclude exclude_1 */) {
                            this.state_1 = state_1 = state_1 | 0b10 /* add-state_1 s0 */;
                            try {
                                lock.unlock();
                                hasLock = false;
                                return f1(a__);
                            } catch (ArithmeticException ex) {
                                // f1 ran without the lock, so the handler takes it again to record
                                // the exclusion, then calls this method again; that call finds the
                                // exclusion and adds bit 2. hasLock is already false, so the outer
                                // finally does not unlock.
                                lock.lock();
                                try {
                                    this.exclude_ = this.exclude_ | 0b1 /* add-exclude exclude_1 */;
                                    this.state_1 = this.state_1 & 0xfffffffd /* remove-state_1 s0 */;

                                } finally {
                                    lock.unlock();
                                }
                                return executeAndSpecialize(a);
                            }
                        } else {
                            // Bit 2 is added for an excluded int; bit 1 stays clear, which keeps
                            // the int-only fast path on f2.
                            this.state_1 = state_1 = state_1 | 0b100 /* add-state_1 s1 */;
                            lock.unlock();
                            hasLock = false;
                            return f2(a__);
                        }
                    } else if (a instanceof Boolean) {
                        boolean a_1 = (boolean) ((boolean) a);
                        this.state_1 = state_1 = state_1 | 0b1000 /* add-state_1 s2 */;
                        lock.unlock();
                        hasLock = false;
                        return f3(a_1);
                    } else {
                        // A value that is neither an int nor a Boolean activates the fallback and
                        // is passed to f2 as an Object.
                        this.state_1 = state_1 = state_1 | 0b10000 /* add-state_1 fallback_1 */;
                        lock.unlock();
                        hasLock = false;
                        return f2(a);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_1 = this.state_1 & 0xfffffffe;
                if (state_1 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // The mask 0b11110 spans the four case bits. For example, the int case
                    // together with the Boolean case (0b1010) reports POLYMORPHIC.
                    if (((state_1 & 0b11110) & ((state_1 & 0b11110) - 0b1)) == 0 /* is-single-state_1 */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Returns false for a Boolean while bit 3 is clear, and for any int whatever the
             * state, since ints are handled by the two int cases.
             */
            private static boolean fallbackGuard_(int state_1, Object a) {
                if (((state_1 & 0b1000) == 0 /* is-not-state_1 s2 */) && (a instanceof Boolean)) {
                    return false;
                }
                if (TypeSystemTest.SimpleTypes.isInteger(a)) {
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * Factory for Fallback7 nodes; it takes one ValueNode child and shares one instance.
     */
    @GeneratedBy(value = FallbackTest.Fallback7.class)
    static final class Fallback7Factory implements NodeFactory<FallbackTest.Fallback7> {

        private static Fallback7Factory fallback7FactoryInstance;

        private Fallback7Factory() {
        }

        @Override
        public FallbackTest.Fallback7 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static FallbackTest.Fallback7 create(TypeSystemTest.ValueNode a) {
            return new Fallback7NodeGen(a);
        }

        static NodeFactory<FallbackTest.Fallback7> getInstance() {
            if (fallback7FactoryInstance == null) {
                fallback7FactoryInstance = new Fallback7Factory();
            }
            return fallback7FactoryInstance;
        }

        @Override
        public Class<FallbackTest.Fallback7> getNodeClass() {
            return FallbackTest.Fallback7.class;
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                            Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        @Override
        public List<Class<?>> getExecutionSignature() {
            return Arrays.asList(
                            TypeSystemTest.ValueNode.class);
        }

        /**
         * Node with a guarded int case in bit 1 and a fallback in bit 2, both returning
         * FallbackTest.Fallback7.access. An int for which guard is false is served by the
         * fallback.
         */
        @GeneratedBy(value = FallbackTest.Fallback7.class)
        static final class Fallback7NodeGen extends FallbackTest.Fallback7 {

            // bit 0 marks a node that has not been specialized yet
            @CompilerDirectives.CompilationFinal private int state_1 = 1;
            @Child private TypeSystemTest.ValueNode a_;

            private Fallback7NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = (a);
            }

            /**
             * Unlike the other guards, this one ignores state_1. It rejects exactly the ints that
             * guard accepts, leaving those to bit 1, and accepts every other value.
             */
            private boolean fallbackGuard_(Object a) {
                if  (TypeSystemTest.SimpleTypes.isInteger(a)) {
                    int a__ = (int) TypeSystemTest.SimpleTypes.asInteger(a);
                    if (guard(a__))
                        return false;
                }
                return true;
            }

            /**
             * Variant that receives the operand value directly instead of evaluating a_.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object a) {
                int state_1 = this.state_1;
                // Both the bit-1 flag and guard must hold; an int failing guard continues to the
                // fallback test below.
                if ((state_1 & 0b10) != 0 /* is-state_1 s0 */ && (TypeSystemTest.SimpleTypes.isInteger(a))) {
                    int a__ = (int) TypeSystemTest.SimpleTypes.asInteger(a);
                    if (guard(a__)) {
                        return FallbackTest.Fallback7.access(a__);
                    }
                }
                // The value reaches access unchanged as an Object, so an int that failed guard
                // arrives boxed.
                if ((state_1 & 0b100) != 0 /* is-state_1 fallback_1 */ && fallbackGuard_(a)) {
                    return FallbackTest.Fallback7.access(a);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(a);
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_1 = this.state_1;
                // The int-only path runs while bit 1 is the only active case, for example state
                // 0b010.
                if ((state_1 & 0b101) == 0  /* initialized and only s0 */) {
                    return execute_int0(frameValue, state_1);
                }
                return execute_generic1(frameValue, state_1);
            }

            private Object execute_int0(VirtualFrame frameValue, int state_1) {
                int a__ = 0;
                try {
                    a__ = (int) a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state_1 & 0b10) != 0 /* is-state_1 s0 */;
                // guard is checked again because an active bit 1 does not mean every int
                // qualifies. A failing int goes to executeAndSpecialize, which adds the fallback.
                if (guard(a__)) {
                    return FallbackTest.Fallback7.access(a__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(a__);
                }
            }

            private Object execute_generic1(VirtualFrame frameValue, int state_1) {
                Object a__ = a_.execute(frameValue);
                // Same two-step test as the direct-value execute, applied to the value this call
                // read from the child.
                if ((state_1 & 0b10) != 0 /* is-state_1 s0 */ && (TypeSystemTest.SimpleTypes.isInteger(a__))) {
                    int a___ = (int) TypeSystemTest.SimpleTypes.asInteger(a__);
                    if (guard(a___)) {
                        return FallbackTest.Fallback7.access(a___);
                    }
                }
                if ((state_1 & 0b100) != 0 /* is-state_1 fallback_1 */ && fallbackGuard_(a__)) {
                    return FallbackTest.Fallback7.access(a__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(a__);
                }
            }

            @Override
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state_1 = this.state_1;
                // Once the fallback is active, the result goes through execute and
                // SimpleTypesGen.expectInteger, because the fallback's result type is not fixed.
                if ((state_1 & 0b100) != 0 /* is-state_1 fallback_1 */) {
                    return SimpleTypesGen.expectInteger(execute(frameValue));
                }
                int a__ = 0;
                try {
                    a__ = (int) a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
                }
                // Returns access's int result directly only when bit 1 is set and guard holds;
                // otherwise the value is specialized and checked by expectInteger.
                if ((state_1 & 0b10) != 0 /* is-state_1 s0 */ && guard(a__)) {
                    return FallbackTest.Fallback7.access(a__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(a__));
                }
            }

            private Object executeAndSpecialize(Object a) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_1 = this.state_1 & 0xfffffffe;
                    if (TypeSystemTest.SimpleTypes.isInteger(a)) {
                        int a__ = (int) TypeSystemTest.SimpleTypes.asInteger(a);
                        // An int for which guard is false is not an error: it drops out of this
                        // block and activates the fallback like any other value.
                        if (guard(a__)) {
                            this.state_1 = state_1 = state_1 | 0b10 /* add-state_1 s0 */;
                            lock.unlock();
                            hasLock = false;
                            return FallbackTest.Fallback7.access(a__);
                        }
                    }
                    // Every value that did not return above lands here, so no input is rejected;
                    // executeAndSpecialize cannot throw UnsupportedSpecializationException.
                    this.state_1 = state_1 = state_1 | 0b100 /* add-state_1 fallback_1 */;
                    lock.unlock();
                    hasLock = false;
                    return FallbackTest.Fallback7.access(a);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_1 = this.state_1 & 0xfffffffe;
                if (state_1 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // The single-bit test on 0b110 reports MONOMORPHIC while only one of the two
                    // bits is set.
                    if (((state_1 & 0b110) & ((state_1 & 0b110) - 0b1)) == 0 /* is-single-state_1 */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }
        }
    }

    /**
     * Node without a child whose execute receives the value directly. Cases are tried in order:
     * bit 1 with guard0, bit 2 with guard1, and a fallback in bit 3.
     */
    @GeneratedBy(value = FallbackTest.Fallback8.class)
    static final class Fallback8NodeGen extends FallbackTest.Fallback8 {

        // bit 0 marks a node that has not been specialized yet
        @CompilerDirectives.CompilationFinal private int state_1 = 1;

        private Fallback8NodeGen() {
        }

        /**
         * Refuses a value that guard0 or guard1 accepts while that case's bit is still clear, so
         * the value goes to executeAndSpecialize and activates the case. Example: with only bit 1
         * active, a value accepted by guard1 but not by guard0 returns false.
         */
        private boolean fallbackGuard_(int state_1, Object arg0) {
            if (((state_1 & 0b10) == 0 /* is-not-state_1 s0 */) && guard0(arg0)) {
                return false;
            }
            if (((state_1 & 0b100) == 0 /* is-not-state_1 s1 */) && guard1(arg0)) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(Object arg0) {
            int state_1 = this.state_1;
            // 0b1110 is nonzero once any case is active. While the node is fresh (state 1), every
            // call goes straight to specialization.
            if ((state_1 & 0b1110) != 0) {
                if ((state_1 & 0b10) != 0 /* is-state_1 s0 */ && guard0(arg0)) {
                    return s0(arg0);
                } else if ((state_1 & 0b100) != 0 /* is-state_1 s1 */ && guard1(arg0)) {
                    return s1(arg0);
                } else if ((state_1 & 0b1000) != 0 /* is-state_1 fallback_1 */ && fallbackGuard_(state_1, arg0)) {
                    return f(arg0);
                }
            }
            // Also reached when cases are active but none of their guards accepted the value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        private Object executeAndSpecialize(Object arg0) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_1 = this.state_1 & 0xfffffffe;
                // guard0 is tested before guard1, so a value that both accept is bound to the
                // bit-1 case, in the same order as execute.
                if (guard0(arg0)) {
                    this.state_1 = state_1 = state_1 | 0b10 /* add-state_1 s0 */;
                    lock.unlock();
                    hasLock = false;
                    return s0(arg0);
                } else if (guard1(arg0)) {
                    this.state_1 = state_1 = state_1 | 0b100 /* add-state_1 s1 */;
                    lock.unlock();
                    hasLock = false;
                    return s1(arg0);
                } else {
                    // A value that neither guard accepts activates the fallback, so this node
                    // rejects no input.
                    this.state_1 = state_1 = state_1 | 0b1000 /* add-state_1 fallback_1 */;
                    lock.unlock();
                    hasLock = false;
                    return f(arg0);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_1 = this.state_1 & 0xfffffffe;
            if (state_1 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // The mask 0b1110 covers the three case bits; for example, 0b1010 (first case plus
                // fallback) is POLYMORPHIC.
                if (((state_1 & 0b1110) & ((state_1 & 0b1110) - 0b1)) == 0 /* is-single-state_1 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Creates a fresh node each time; there is no factory wrapper for this case.
         */
        public static FallbackTest.Fallback8 create() {
            return new Fallback8NodeGen();
        }
    }

    /**
     * Node with a single case in bit 1 that takes a double produced by an implicit cast through
     * ExampleTypesGen, plus a fallback in bit 2 for values that cannot be cast.
     */
    @GeneratedBy(value = FallbackTest.Fallback9.class)
    static final class Fallback9NodeGen extends FallbackTest.Fallback9 {

        // bit 0 marks a node that has not been specialized yet; bits 3-4 hold the implicit double cast
        @CompilerDirectives.CompilationFinal private int state_1 = 1;

        private Fallback9NodeGen() {
        }

        @Override
        public Object execute(Object arg0) {
            int state_1 = this.state_1;
            // (state_1 & 0b11000) >>> 3 extracts the recorded cast bits. Only those casts are
            // tried, so a value that needs a new cast falls through to specialization.
            if ((state_1 & 0b10) != 0 /* is-state_1 s0 */ && ExampleTypesGen.isImplicitDouble((state_1 & 0b11000) >>> 3, arg0)) {
                double arg0_ = (double) ExampleTypesGen.asImplicitDouble((state_1 & 0b11000) >>> 3, arg0);
                return s0(arg0_);
            }
            // The fallback is used only for values that fallbackGuard_ judges uncastable; castable
            // ones go on to specialization.
            if ((state_1 & 0b100) != 0 /* is-state_1 fallback_1 */ && fallbackGuard_(arg0)) {
                return f(arg0);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0);
            }
        }

        private Object executeAndSpecialize(Object arg0) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_1 = this.state_1 & 0xfffffffe;
                int doubleCast0;
                // specializeImplicitDouble returns 0 when no implicit cast applies; any other
                // result is a cast code that is stored in bits 3-4.
                if ((doubleCast0 = ExampleTypesGen.specializeImplicitDouble(arg0)) != 0) {
                    double arg0_ = (double) ExampleTypesGen.asImplicitDouble(doubleCast0, arg0);
                    // The code is ORed in, so codes from different values accumulate. It is merged
                    // into the local before the single store below, which writes the cast bits,
                    // bit 1 and the cleared bit 0 together.
                    state_1 |= (doubleCast0 << 3);
                    this.state_1 = state_1 = state_1 | 0b10 /* add-state_1 s0 */;
                    lock.unlock();
                    hasLock = false;
                    return s0(arg0_);
                }
                // Values with no implicit cast activate the fallback, so no input is rejected.
                this.state_1 = state_1 = state_1 | 0b100 /* add-state_1 fallback_1 */;
                lock.unlock();
                hasLock = false;
                return f(arg0);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_1 = this.state_1 & 0xfffffffe;
            if (state_1 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Only bits 1 and 2 count here; the cast bits in 3-4 do not affect the cost.
                if (((state_1 & 0b110) & ((state_1 & 0b110) - 0b1)) == 0 /* is-single-state_1 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        private static boolean fallbackGuard_(Object arg0) {
            // Passes 3, the value with both cast bits set, so the result does not depend on which
            // casts state_1 has recorded.
            if (ExampleTypesGen.isImplicitDouble(3, arg0)) {
                return false;
            }
            return true;
        }

        public static FallbackTest.Fallback9 create() {
            return new Fallback9NodeGen();
        }
    }

    /**
     * Two-operand node that caches up to two (left, right) int pairs in a linked list of S0Data
     * and calls s0 for a cached pair. Every other argument pair goes to f0 through the fallback in
     * bit 2.
     */
    @GeneratedBy(value = FallbackTest.Fallback10.class)
    public static final class Fallback10NodeGen extends FallbackTest.Fallback10 implements Introspection.Provider {

        // bit 0 marks a node that has not been specialized yet
        @CompilerDirectives.CompilationFinal private int state_1 = 1;
        /**
         * Head of the pair list. New entries are pushed at the head, and no entry is ever removed.
         */
        @CompilerDirectives.CompilationFinal private S0Data s0_cache;

        private Fallback10NodeGen() {
        }

        /**
         * The annotation asks the compiler to unroll the cache walk, which is bounded by the
         * two-entry limit.
         */
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        private boolean fallbackGuard_(Object left_, Object right_) {
            if ((left_ instanceof Integer) && (right_ instanceof Integer)) {
                // Fallback is refused for an int pair already in the cache, and for any int pair
                // while the cache still has room, so executeAndSpecialize can add it.
                int count0_ = 0;
                for (S0Data s0_ = this.s0_cache; s0_ != null; s0_ = s0_.next_) {
                    if (((int) left_) == ((int) s0_.cachedLeft_) && ((int) right_) == ((int) s0_.cachedRight_)) {
                        return false;
                    }
                    count0_++;
                }
                // at most two cached pairs
                if (count0_ < (2)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        public String execute(Object left, Object right) {
            int state_1 = this.state_1;
            // Both operands must be Integer, and only an exact match on both values uses a cached
            // entry.
            if ((state_1 & 0b10) != 0 /* is-state_1 s0 */ && (left instanceof Integer)) {
                int left__ = (int) ((int) left);
                if ((right instanceof Integer)) {
                    int right__ = (int) ((int) right);
                    // A pair that is not found is not added here; executeAndSpecialize does that
                    // under the lock.
                    for (S0Data s0_ = this.s0_cache; s0_ != null; s0_ = s0_.next_) {
                        if (left__ == s0_.cachedLeft_ && right__ == s0_.cachedRight_) {
                            return s0(left__, right__, s0_.cachedLeft_, s0_.cachedRight_);
                        }
                    }
                }
            }
            // For an int pair, fallbackGuard_ sends the call to f0 only when the pair is uncached
            // and the cache is already full.
            if ((state_1 & 0b100) != 0 /* is-state_1 fallback_1 */ && fallbackGuard_(left, right)) {
                return f0(left, right);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, right);
            }
        }

        private String executeAndSpecialize(Object left, Object right) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // The cache is changed only while this lock is held; readers on the fast path walk
                // it without locking.
                int state_1 = this.state_1 & 0xfffffffe;
                if ((left instanceof Integer)) {
                    int left__ = (int) ((int) left);
                    if ((right instanceof Integer)) {
                        int right__ = (int) ((int) right);
                        int count0_ = 0;

                        S0Data s0_ = this.s0_cache;
                        // The list is walked only while bit 1 is set. count0_ ends as the number
                        // of entries visited, which is the full list length when no match is
                        // found.
                        if ((state_1 & 0b10) != 0 /* is-state_1 s0 */) {
                            while (s0_ != null) {
                                if ((left__ == s0_.cachedLeft_) && (right__ == s0_.cachedRight_)) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                        }
                        // Example: with (1,2) and (3,4) cached, the pair (5,6) walks both entries,
                        // count0_ becomes 2, nothing is added, and the call falls through to f0
                        // with the fallback bit set. A matching pair is reused instead.
                        if (s0_ == null) {
                            int cachedLeft = left__;
                            int cachedRight = right__;
                            // at most two cached pairs
                            if (count0_ < (2)) {
                                // The new entry links to the current head, and s0_cache is
                                // assigned before the bit-1 flag is set.
                                s0_ = new S0Data(s0_cache, cachedLeft, cachedRight);
                                this.s0_cache = s0_;
                                this.state_1 = state_1 = state_1 | 0b10 /* add-state_1 s0 */;

                            }
                        }
                        // s0_ is non-null here either from a match or from a new entry; a full
                        // cache with no match leaves it null.
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return s0(left__, right__, s0_.cachedLeft_, s0_.cachedRight_);
                        }

                    }
                }
                // Reached by non-int operands and by int pairs that did not fit in the cache.
                this.state_1 = state_1 = state_1 | 0b100 /* add-state_1 fallback_1 */;
                lock.unlock();
                hasLock = false;
                return f0(left, right);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_1 = this.state_1 & 0xfffffffe;
            if (state_1 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single case bit is not enough for MONOMORPHIC here: with two cached pairs the
                // node reports POLYMORPHIC.
                if (((state_1 & 0b110) & ((state_1 & 0b110) - 0b1)) == 0 /* is-single-state_1 */) {
                    S0Data s0_ = this.s0_cache;
                    if (s0_ == null || s0_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Reports each case as a name, an active-flag byte and cached data. For s0 the data is a
         * list of [left, right] pairs, newest first, or null while bit 1 is clear; for f0 it is
         * always null.
         */
        public Introspection getIntrospectionData() {
            int state_1 = this.state_1;
            ArrayList<Object> cached = null;
            if ((state_1 & 0b10) != 0 /* is-state_1 s0 */) {
                cached = new ArrayList<>();
                for (S0Data cache = s0_cache; cache != null; cache = cache.next_) {
                    cached.add(Arrays.asList(cache.cachedLeft_, cache.cachedRight_));
                }
            }
            // The flag bytes are 1 for an active case and 0 otherwise, derived from bits 1 and 2
            // of state_1.
            return Introspection.Provider.create(new Object[]{0, new Object[]{"s0", (byte) ((state_1 & 0b10) != 0 /* is-state_1 s0 */ ? 1 : 0), cached},
                            new Object[]{"f0", (byte) ((state_1 & 0b100) != 0 /* is-state_1 fallback_1 */ ? 1 : 0), null}});
        }

        /**
         * One cached pair. The ints are final, and the link to the next, older entry is
         * compilation-final.
         */
        @GeneratedBy(value = FallbackTest.Fallback10.class)
        private static final class S0Data {

            @CompilerDirectives.CompilationFinal S0Data next_;
            final int cachedLeft_;
            final int cachedRight_;

            S0Data(S0Data next_, int left, int right) {
                this.next_ = next_;
                this.cachedLeft_ = left;
                this.cachedRight_ = right;
            }
        }

        public static FallbackTest.Fallback10 create() {
            return new Fallback10NodeGen();
        }
    }

    /**
     * Node with an int case in bit 1 that stays usable only while the Assumption from
     * getAssumption holds, plus a fallback in bit 2 through f0.
     */
    @GeneratedBy(value = FallbackTest.FallbackWithAssumption.class)
    public static final class FallbackWithAssumptionNodeGen extends FallbackTest.FallbackWithAssumption implements Introspection.Provider {

        // bit 0 marks a node that has not been specialized yet
        @CompilerDirectives.CompilationFinal private int state_1 = 1;
        /**
         * The Assumption captured when bit 1 was last set. It stays stored after removeS0_ and is
         * replaced at the next activation.
         */
        @CompilerDirectives.CompilationFinal private Assumption s0_assumption0_;

        private FallbackWithAssumptionNodeGen() {
        }

        private boolean fallbackGuard_(int state_1, Object a) {
            // An Integer is refused by the fallback only while bit 1 is clear and the stored
            // assumption is still valid. Before any assumption has been stored the field is null,
            // isValid_ returns false, and such an Integer passes to f0.
            if (((state_1 & 0b10) == 0 /* is-not-state_1 s0 */) && (a instanceof Integer) && isValid_(s0_assumption0_)) {
                return false;
            }
            return true;
        }

        @Override
        public String execute(Object a) {
            int state_1 = this.state_1;
            if ((state_1 & 0b10) != 0 /* is-state_1 s0 */ && (a instanceof Integer)) {
                int a__ = (int) ((int) a);
                // An invalidated assumption removes bit 1 and re-specializes, which asks
                // getAssumption again: a valid result reinstates the int case, otherwise the
                // fallback is added.
                if (!isValid_(s0_assumption0_)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    removeS0_();
                    return executeAndSpecialize(a__);
                }
                return s0(a__);
            }
            // Non-integer values, and integers that the guard above lets through, use f0.
            if ((state_1 & 0b100) != 0 /* is-state_1 fallback_1 */ && fallbackGuard_(state_1, a)) {
                return f0(a);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a);
            }
        }

        private String executeAndSpecialize(Object a) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_1 = this.state_1 & 0xfffffffe;
                if ((a instanceof Integer)) {
                    int a__ = (int) ((int) a);
                    // getAssumption is called under the lock, and the int case is activated only
                    // if its result is non-null and valid.
                    Assumption s0_assumption0 = getAssumption();
                    if (isValid_(s0_assumption0)) {
                        this.s0_assumption0_ = s0_assumption0;
                        this.state_1 = state_1 = state_1 | 0b10 /* add-state_1 s0 */;
                        lock.unlock();
                        hasLock = false;
                        return s0(a__);
                    }
                }
                // An Integer whose fresh assumption is null or invalid also lands here and
                // activates the fallback.
                this.state_1 = state_1 = state_1 | 0b100 /* add-state_1 fallback_1 */;
                lock.unlock();
                hasLock = false;
                return f0(a);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_1 = this.state_1 & 0xfffffffe;
            if (state_1 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state_1 & 0b110) & ((state_1 & 0b110) - 0b1)) == 0 /* is-single-state_1 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Clears bit 1 under the lock. If it was the only active case, state_1 becomes 0, and the
         * next call then goes to executeAndSpecialize.
         */
        void removeS0_() {
            Lock lock = getLock();
            lock.lock();
            try {
                this.state_1 = this.state_1 & 0xfffffffd /* remove-state_1 s0 */;
            } finally {
                lock.unlock();
            }
        }

        public Introspection getIntrospectionData() {
            int state_1 = this.state_1;
            return Introspection.Provider.create(new Object[]{0, new Object[]{"s0", (byte) ((state_1 & 0b10) != 0 /* is-state_1 s0 */ ? 1 : 0), null}, new Object[]{"f0",
                            (byte) ((state_1 & 0b100) != 0 /* is-state_1 fallback_1 */ ? 1 : 0), null}});
        }

        /**
         * A null assumption counts as invalid.
         */
        private static boolean isValid_(Assumption assumption) {
            return assumption != null && assumption.isValid();
        }

        public static FallbackTest.FallbackWithAssumption create() {
            return new FallbackWithAssumptionNodeGen();
        }
    }

    /**
     * Works like FallbackWithAssumptionNodeGen, but the int case depends on the whole array
     * returned by getAssumptions.
     */
    @GeneratedBy(value = FallbackTest.FallbackWithAssumptionArray.class)
    public static final class FallbackWithAssumptionArrayNodeGen extends FallbackTest.FallbackWithAssumptionArray implements Introspection.Provider {

        // bit 0 marks a node that has not been specialized yet
        @CompilerDirectives.CompilationFinal private int state_1 = 1;
        /**
         * dimensions = 1 makes the array elements compilation-final as well as the reference.
         */
        @CompilerDirectives.CompilationFinal(dimensions = 1) private Assumption[] s0_assumption0_;

        private FallbackWithAssumptionArrayNodeGen() {
        }

        private boolean fallbackGuard_(int state_1, Object a) {
            // Same refusal rule as the single-assumption node, with validity judged over every
            // element of the stored array.
            if (((state_1 & 0b10) == 0 /* is-not-state_1 s0 */) && (a instanceof Integer) && isValid_(s0_assumption0_)) {
                return false;
            }
            return true;
        }

        @Override
        public String execute(Object a) {
            int state_1 = this.state_1;
            if ((state_1 & 0b10) != 0 /* is-state_1 s0 */ && (a instanceof Integer)) {
                int a__ = (int) ((int) a);
                // If any element has become invalid, the int case is removed and specialization
                // fetches a new array.
                if (!isValid_(s0_assumption0_)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    removeS0_();
                    return executeAndSpecialize(a__);
                }
                return s0(a__);
            }
            if ((state_1 & 0b100) != 0 /* is-state_1 fallback_1 */ && fallbackGuard_(state_1, a)) {
                return f0(a);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a);
            }
        }

        private String executeAndSpecialize(Object a) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_1 = this.state_1 & 0xfffffffe;
                if ((a instanceof Integer)) {
                    int a__ = (int) ((int) a);
                    // The array is stored only if every element is non-null and valid at this
                    // point.
                    Assumption[] s0_assumption0 = getAssumptions();
                    if (isValid_(s0_assumption0)) {
                        this.s0_assumption0_ = s0_assumption0;
                        this.state_1 = state_1 = state_1 | 0b10 /* add-state_1 s0 */;
                        lock.unlock();
                        hasLock = false;
                        return s0(a__);
                    }
                }
                this.state_1 = state_1 = state_1 | 0b100 /* add-state_1 fallback_1 */;
                lock.unlock();
                hasLock = false;
                return f0(a);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_1 = this.state_1 & 0xfffffffe;
            if (state_1 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state_1 & 0b110) & ((state_1 & 0b110) - 0b1)) == 0 /* is-single-state_1 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Clears bit 1 under the lock and leaves the stored array in place.
         */
        void removeS0_() {
            Lock lock = getLock();
            lock.lock();
            try {
                this.state_1 = this.state_1 & 0xfffffffd /* remove-state_1 s0 */;
            } finally {
                lock.unlock();
            }
        }

        public Introspection getIntrospectionData() {
            int state_1 = this.state_1;
            return Introspection.Provider.create(new Object[]{0, new Object[]{"s0", (byte) ((state_1 & 0b10) != 0 /* is-state_1 s0 */ ? 1 : 0), null}, new Object[]{"f0",
                            (byte) ((state_1 & 0b100) != 0 /* is-state_1 fallback_1 */ ? 1 : 0), null}});
        }

        @ExplodeLoop
        private static boolean isValid_(Assumption[] assumptions) {
            if (assumptions == null) {
                return false;
            }
            for (Assumption assumption : assumptions) {
                if (assumption == null || !assumption.isValid()) {
                    return false;
                }
            }
            return true;
        }

        public static FallbackTest.FallbackWithAssumptionArray create() {
            return new FallbackWithAssumptionArrayNodeGen();
        }
    }

    /**
     * Returns the shared factories for Fallback1 to Fallback7 in that order. The later node
     * classes are created through their own create methods instead.
     */
    public static List<NodeFactory<? extends TypeSystemTest.ValueNode>> getFactories() {
        return Arrays.asList(
                        Fallback1Factory.getInstance(),
                        Fallback2Factory.getInstance(),
                        Fallback3Factory.getInstance(),
                        Fallback4Factory.getInstance(),
                        Fallback5Factory.getInstance(),
                        Fallback6Factory.getInstance(),
                        Fallback7Factory.getInstance());
    }
}

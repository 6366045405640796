/*
 * Supplies a NodeFactory singleton for each ReplacesTest node class and, for most of them, a
 * subclass that chooses among the node's specialization methods at run time. Each such subclass
 * keeps two compilation-final bit sets: state_ for active specializations and exclude_ for
 * replaced ones. Execute paths copy state_ into a local, call an active specialization that
 * accepts the values, and otherwise invalidate compiled code and call executeAndSpecialize. That
 * method picks a specialization while holding the node lock, sets its bit, and, when it replaces
 * earlier ones, sets their exclude bits and clears their state bits. It then unlocks and runs it.
 * getCost reads the same bits.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

@GeneratedBy(ReplacesTest.class)
public final class ReplacesTestFactory {

    /**
     * Builds a fixed-size list holding one factory singleton per listed node class, 25 in all, and
     * each getInstance call here creates its factory on first use. ContainsTestNodeGen is not
     * reachable from this list and is built only through its own static create.
     */
    public static List<NodeFactory<? extends TypeSystemTest.ValueNode>> getFactories() {
        return Arrays.asList(Replaces1Factory.getInstance(), Replaces2Factory.getInstance(), Replaces3Factory.getInstance(), Replaces4Factory.getInstance(), ReplacesError1Factory.getInstance(),
                        ReplacesError2Factory.getInstance(), ReplacesError3Factory.getInstance(), ReplacesError4Factory.getInstance(), ReplacesError5Factory.getInstance(),
                        ReplacesType1Factory.getInstance(), ReplacesType2Factory.getInstance(), ReplacesType3Factory.getInstance(), ReplacesType4Factory.getInstance(), ReplacesType5Factory.getInstance(),
                        ReplacesType6Factory.getInstance(), ReplacesGuard1Factory.getInstance(), ReplacesGuard2Factory.getInstance(), ReplacesGuard3Factory.getInstance(),
                        ReplacesGuard4Factory.getInstance(), ReplacesGuard5Factory.getInstance(), ReplacesGuard6Factory.getInstance(), ReplacesGuard7Factory.getInstance(),
                        ReplacesThrowable1Factory.getInstance(), ReplacesThrowable2Factory.getInstance(), PolymorphicToMonomorphic0Factory.getInstance());
    }

    /**
     * Describes Replaces1 nodes, which take one ValueNode child. The signature getters and
     * createNode agree on that single operand, and both createNode and create end in a new
     * Replaces1NodeGen.
     */
    @GeneratedBy(ReplacesTest.Replaces1.class)
    static final class Replaces1Factory implements NodeFactory<ReplacesTest.Replaces1> {

        private Replaces1Factory() {
        }

        /**
         * Creates the factory on the first call and returns the same instance afterwards, since
         * the static field below starts as null and is only assigned here.
         */
        static NodeFactory<ReplacesTest.Replaces1> getInstance() {
            if (replaces1FactoryInstance == null) {
                replaces1FactoryInstance = new Replaces1Factory();
            }
            return replaces1FactoryInstance;
        }

        /**
         * Holds the single factory instance; it stays null until getInstance runs for the first
         * time.
         */
        private static Replaces1Factory replaces1FactoryInstance = null;

        public Class<ReplacesTest.Replaces1> getNodeClass() {
            return ReplacesTest.Replaces1.class;
        }

        /**
         * One list entry per execution operand, in evaluation order; this node evaluates a single
         * ValueNode.
         */
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        /**
         * A list of accepted child lists; there is one entry, matching the only create overload.
         */
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        /**
         * Checks the varargs against the signature before casting: exactly one element, which may
         * be null or a ValueNode. A null element passes the check and becomes a null child. Two
         * arguments, or one argument of another type such as a String, end in
         * IllegalArgumentException.
         */
        public ReplacesTest.Replaces1 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Typed entry point that skips the varargs check; the child goes straight to the node
         * constructor.
         */
        public static ReplacesTest.Replaces1 create(TypeSystemTest.ValueNode a) {
            return new Replaces1NodeGen(a);
        }

        /**
         * Chooses between f1 for integer operands and f2 for any operand. Taking f2 replaces f1,
         * so from then on integer values also go to f2 and the node does not return to f1.
         */
        @GeneratedBy(ReplacesTest.Replaces1.class)
        static final class Replaces1NodeGen extends ReplacesTest.Replaces1 {

            /**
             * Child whose value feeds every specialization; declared as a child node so it belongs
             * to this node's subtree.
             */
            @Node.Child private TypeSystemTest.ValueNode a_;
            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private Replaces1NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = a;
            }

            /**
             * state_ never becomes 0 after construction, because it starts at 1 and every later
             * write sets a specialization bit. So bits 0 and 2 both clear means only f1 (bit 1) is
             * active, and the child can be read as an int. Any other state uses the Object path.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b101) == 0) {
                    return execute_int0(frameValue, state);
                }
                return execute_generic1(frameValue, state);
            }

            /**
             * Reads the child as an int. If the child produces another type, the boxed value
             * carried by UnexpectedResultException goes straight to executeAndSpecialize, so the
             * child is not evaluated a second time.
             */
            private Object execute_int0(VirtualFrame frameValue, int state) {
                int a_value;
                try {
                    a_value = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Cannot fail through the dispatch above: this method is entered only with bits 0
                // and 2 clear, which leaves bit 1 as the one set bit.
                assert (state & 0b10) != 0;
                return f1(a_value);
            }

            /**
             * Tries the active specializations in order: f1 only when its bit is set and isInteger
             * accepts the value, then f2 for any value. A value that f1 rejects while f2 is
             * inactive falls through to respecialization.
             */
            private Object execute_generic1(VirtualFrame frameValue, int state) {
                Object a_value = a_.execute(frameValue);
                if ((state & 0b10) != 0 && TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                    int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                    return f1(a_int);
                }
                if ((state & 0b100) != 0) {
                    return f2(a_value);
                }
                // state_ and exclude_ are compilation final, so compiled code that relied on their
                // old values is invalidated before executeAndSpecialize changes them.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a_value);
            }

            /**
             * int-typed entry. With f2 active the result may not be an int, so it goes through
             * execute and SimpleTypesGen.expectInteger. That call is the only step in this method
             * that can raise the declared UnexpectedResultException, because child failures are
             * caught below.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                if ((state & 0b100) != 0) {
                    return SimpleTypesGen.expectInteger(execute(frameValue));
                }
                int a_value;
                try {
                    a_value = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child's unexpected value still reaches executeAndSpecialize, and the
                    // Object it returns is then checked by expectInteger.
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
                }
                // With f1 active the int result is returned without boxing. In the uninitialized
                // state the int goes to executeAndSpecialize instead.
                if ((state & 0b10) != 0) {
                    return f1(a_value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return SimpleTypesGen.expectInteger(executeAndSpecialize(a_value));
            }

            /**
             * Picks the specialization for a value that no active one accepted. The lock is taken
             * before the fields are read, and it is released only after state_ and exclude_ are
             * written, just before the chosen method runs. hasLock records whether the lock is
             * still held, so the finally block releases it exactly once whether the method
             * returns, has already unlocked, or leaves early by exception.
             */
            private Object executeAndSpecialize(Object a_value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Dropping bit 0 from the local copy means the next store marks the node as
                    // specialized. Example: on first use, state_ 0b1 becomes 0b0 here, and
                    // choosing f1 stores 0b10.
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    // f1 stays eligible only while exclude bit 0 is clear; once one value has gone
                    // to f2, integers no longer bring f1 back.
                    if ((exclude & 0b1) == 0 && TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                        int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return f1(a_int);
                    }
                    // Choosing f2 replaces f1: exclude bit 0 blocks it on later calls and its
                    // state bit is cleared. Example: the initial state_ 0b1 with exclude_ 0 ends
                    // as state_ 0b100 with exclude_ 0b1.
                    exclude_ = exclude | 0b1;
                    state &= ~0b10;
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return f2(a_value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Ignores bit 0 and, with x = mask & 0b110 (the f1 and f2 bits), tests x & (x - 1).
             * Subtraction binds tighter than &, and the result is 0 only when at most one of those
             * bits is set. Here f1 is chosen only while f2 has never been, and f2 clears f1, so
             * once specialized the node reports MONOMORPHIC; for example, mask 0b100 gives 4 & 3 =
             * 0.
             */
            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b110 & (mask & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for Replaces2 nodes. It uses the same single-ValueNode signature, argument check and
     * lazy singleton as the Replaces1 factory, and it produces Replaces2NodeGen.
     */
    @GeneratedBy(ReplacesTest.Replaces2.class)
    static final class Replaces2Factory implements NodeFactory<ReplacesTest.Replaces2> {

        private Replaces2Factory() {
        }

        static NodeFactory<ReplacesTest.Replaces2> getInstance() {
            if (replaces2FactoryInstance == null) {
                replaces2FactoryInstance = new Replaces2Factory();
            }
            return replaces2FactoryInstance;
        }

        private static Replaces2Factory replaces2FactoryInstance = null;

        public Class<ReplacesTest.Replaces2> getNodeClass() {
            return ReplacesTest.Replaces2.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public ReplacesTest.Replaces2 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.Replaces2 create(TypeSystemTest.ValueNode a) {
            return new Replaces2NodeGen(a);
        }

        /**
         * Three specializations: f1 for integers accepted by isZero, f2 for any integer and
         * replacing f1, and f3 for Boolean values. f3 is never excluded, and its bit survives the
         * move from f1 to f2, so f3 can be active together with either integer specialization.
         */
        @GeneratedBy(ReplacesTest.Replaces2.class)
        static final class Replaces2NodeGen extends ReplacesTest.Replaces2 {

            @Node.Child private TypeSystemTest.ValueNode a_;
            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private Replaces2NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = a;
            }

            /**
             * Picks a typed reading of the child from state_. Bits 0 and 3 clear means only
             * integer specializations are active, so an int is read. Bits 0 to 2 clear means only
             * f3 is active, so a boolean is read. Example: state_ 0b1000 fails the first test and
             * passes the second, while state_ 0b1010 fails both and takes the generic path.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b1001) == 0) {
                    return execute_int0(frameValue, state);
                }
                if ((state & 0b111) == 0) {
                    return execute_boolean1(frameValue, state);
                }
                return execute_generic2(frameValue, state);
            }

            /**
             * On the int path isZero is checked on every call, so an active f1 still passes values
             * it rejects on to f2 or to respecialization.
             */
            private Object execute_int0(VirtualFrame frameValue, int state) {
                int a_value;
                try {
                    a_value = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0 && ReplacesTest.Replaces2.isZero(a_value)) {
                    return f1(a_value);
                }
                if ((state & 0b100) != 0) {
                    return f2(a_value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a_value);
            }

            /**
             * Boolean-only path. A child value that is not a boolean arrives boxed through the
             * exception and is respecialized.
             */
            private Object execute_boolean1(VirtualFrame frameValue, int state) {
                boolean a_value;
                try {
                    a_value = a_.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Holds because this path is taken only when bits 0 to 2 are clear and state_ is
                // never 0.
                assert (state & 0b1000) != 0;
                return f3(a_value);
            }

            /**
             * The integer block is entered only when f1 or f2 is active and the value is an
             * integer. If neither inner test matches, control leaves the block and reaches the
             * Boolean check rather than returning.
             */
            private Object execute_generic2(VirtualFrame frameValue, int state) {
                Object a_value = a_.execute(frameValue);
                if ((state & 0b110) != 0 && TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                    int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                    if ((state & 0b10) != 0 && ReplacesTest.Replaces2.isZero(a_int)) {
                        return f1(a_int);
                    }
                    if ((state & 0b100) != 0) {
                        return f2(a_int);
                    }
                }
                if ((state & 0b1000) != 0 && a_value instanceof Boolean) {
                    boolean a_boolean = (Boolean) a_value;
                    return f3(a_boolean);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a_value);
            }

            /**
             * Always reads the child as a boolean and returns f3's result unboxed when f3 is
             * active. Other outcomes are respecialized, and the Object result is checked with
             * expectBoolean, the only call here that can raise the declared exception.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                boolean a_value;
                try {
                    a_value = a_.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return SimpleTypesGen.expectBoolean(executeAndSpecialize(ex.getResult()));
                }
                if ((state & 0b1000) != 0) {
                    return f3(a_value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return SimpleTypesGen.expectBoolean(executeAndSpecialize(a_value));
            }

            /**
             * Follows the same order as execute_int0 but returns an int; respecialized results are
             * checked with expectInteger.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                int a_value;
                try {
                    a_value = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
                }
                if ((state & 0b10) != 0 && ReplacesTest.Replaces2.isZero(a_value)) {
                    return f1(a_value);
                }
                if ((state & 0b100) != 0) {
                    return f2(a_value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return SimpleTypesGen.expectInteger(executeAndSpecialize(a_value));
            }

            /**
             * Integers are handled before Booleans: an integer accepted by isZero while f1 is not
             * excluded goes to f1, and any other integer goes to f2. Values that are neither
             * integer nor Boolean raise UnsupportedSpecializationException carrying the child and
             * the value. At that point no field has been written, and the finally block releases
             * the lock.
             */
            private Object executeAndSpecialize(Object a_value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    if (TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                        int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                        if ((exclude & 0b1) == 0 && ReplacesTest.Replaces2.isZero(a_int)) {
                            state_ = state | 0b10;
                            lock.unlock();
                            hasLock = false;
                            return f1(a_int);
                        }
                        // Only bit 1 is cleared, so f3 keeps its bit. Example: state_ 0b1010 (f1
                        // and f3) and an integer that isZero rejects give state_ 0b1100 and
                        // exclude_ 0b1.
                        exclude_ = exclude | 0b1;
                        state &= ~0b10;
                        state_ = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return f2(a_int);
                    }
                    if (!(a_value instanceof Boolean)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, new Object[] {a_value});
                    }
                    // A Boolean adds bit 3 to whatever integer bit is already set; no exclude bit
                    // is involved.
                    boolean a_boolean = (Boolean) a_value;
                    state_ = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return f3(a_boolean);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same single-bit test as in Replaces1, over the three specialization bits 0b1110.
             * Example: state_ 0b1100 gives x = 12 and 12 & 11 = 8, so POLYMORPHIC; state_ 0b1000
             * gives 8 & 7 = 0, so MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b1110 & (mask & 0b1110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for Replaces3 nodes with one ValueNode child, built through Replaces3NodeGen.
     */
    @GeneratedBy(ReplacesTest.Replaces3.class)
    static final class Replaces3Factory implements NodeFactory<ReplacesTest.Replaces3> {

        private Replaces3Factory() {
        }

        static NodeFactory<ReplacesTest.Replaces3> getInstance() {
            if (replaces3FactoryInstance == null) {
                replaces3FactoryInstance = new Replaces3Factory();
            }
            return replaces3FactoryInstance;
        }

        private static Replaces3Factory replaces3FactoryInstance = null;

        public Class<ReplacesTest.Replaces3> getNodeClass() {
            return ReplacesTest.Replaces3.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public ReplacesTest.Replaces3 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.Replaces3 create(TypeSystemTest.ValueNode a) {
            return new Replaces3NodeGen(a);
        }

        /**
         * Integer-only node with three tiers: f1 when isOne holds, f2 when isGreaterZero holds,
         * and f3 for any integer. Each later tier excludes every earlier one, so the node can only
         * move down the list.
         */
        @GeneratedBy(ReplacesTest.Replaces3.class)
        static final class Replaces3NodeGen extends ReplacesTest.Replaces3 {

            @Node.Child private TypeSystemTest.ValueNode a_;
            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private Replaces3NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = a;
            }

            /**
             * Declares no checked exception: a child value that is not an int goes to
             * executeAndSpecialize, which returns an int or throws an unchecked exception.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int a_value;
                try {
                    a_value = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Tiers are tested in order, and their conditions are re-evaluated on each call.
                // An active f1 therefore does not stop a value that isOne rejects from reaching f2
                // or f3.
                if ((state & 0b10) != 0 && ReplacesTest.Replaces3.isOne(a_value)) {
                    return f1(a_value);
                }
                if ((state & 0b100) != 0 && ReplacesTest.Replaces3.isGreaterZero(a_value)) {
                    return f2(a_value);
                }
                if ((state & 0b1000) != 0) {
                    return f3(a_value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a_value);
            }

            /**
             * Boxes the int from executeInt; there is no separate Object path.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            /**
             * Rejects non-integers before anything is stored, so an
             * UnsupportedSpecializationException leaves state_ and exclude_ unchanged.
             */
            private int executeAndSpecialize(Object a_value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    if (!TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, new Object[] {a_value});
                    }
                    int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                    if ((exclude & 0b1) == 0 && ReplacesTest.Replaces3.isOne(a_int)) {
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return f1(a_int);
                    }
                    // f2 needs its own exclude bit 0b10 clear, and only the f3 branch sets that
                    // bit. Taking f2 excludes f1 and drops bit 1.
                    if ((exclude & 0b10) == 0 && ReplacesTest.Replaces3.isGreaterZero(a_int)) {
                        exclude_ = exclude | 0b1;
                        state &= ~0b10;
                        state_ = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return f2(a_int);
                    }
                    // Trace: from state_ 0b10 and exclude_ 0, a value rejected by both isOne and
                    // isGreaterZero gives exclude_ 0b11 and state_ 0b1000. From then on executeInt
                    // reaches f3 for every int and never respecializes.
                    exclude_ = exclude | 0b11;
                    state &= ~0b110;
                    state_ = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return f3(a_int);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Every store in executeAndSpecialize leaves exactly one of the three bits set,
             * because each tier is reachable only while no later tier has been taken. Once
             * specialized, this node therefore reports MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b1110 & (mask & 0b1110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for Replaces4 nodes with one ValueNode child, built through Replaces4NodeGen.
     */
    @GeneratedBy(ReplacesTest.Replaces4.class)
    static final class Replaces4Factory implements NodeFactory<ReplacesTest.Replaces4> {

        private Replaces4Factory() {
        }

        static NodeFactory<ReplacesTest.Replaces4> getInstance() {
            if (replaces4FactoryInstance == null) {
                replaces4FactoryInstance = new Replaces4Factory();
            }
            return replaces4FactoryInstance;
        }

        private static Replaces4Factory replaces4FactoryInstance = null;

        public Class<ReplacesTest.Replaces4> getNodeClass() {
            return ReplacesTest.Replaces4.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public ReplacesTest.Replaces4 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.Replaces4 create(TypeSystemTest.ValueNode a) {
            return new Replaces4NodeGen(a);
        }

        /**
         * Same tiering as Replaces3, with f0 when isOne holds, f1 when the int is at least 0, and
         * f2 otherwise. Each later tier excludes the earlier ones.
         */
        @GeneratedBy(ReplacesTest.Replaces4.class)
        static final class Replaces4NodeGen extends ReplacesTest.Replaces4 {

            @Node.Child private TypeSystemTest.ValueNode a_;
            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private Replaces4NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = a;
            }

            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int a_value;
                try {
                    a_value = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0 && ReplacesTest.Replaces4.isOne(a_value)) {
                    return f0(a_value);
                }
                // The bound is written inline, so 0 passes and -1 does not; a negative value
                // always skips f1.
                if ((state & 0b100) != 0 && a_value >= 0) {
                    return f1(a_value);
                }
                if ((state & 0b1000) != 0) {
                    return f2(a_value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a_value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object a_value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    if (!TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, new Object[] {a_value});
                    }
                    int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                    if ((exclude & 0b1) == 0 && ReplacesTest.Replaces4.isOne(a_int)) {
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return f0(a_int);
                    }
                    // Taking f1 excludes f0 and clears its bit. f1 itself stays eligible until f2
                    // is taken.
                    if ((exclude & 0b10) == 0 && a_int >= 0) {
                        exclude_ = exclude | 0b1;
                        state &= ~0b10;
                        state_ = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return f1(a_int);
                    }
                    // Trace: from state_ 0b10 (f0), a value of -1 that isOne rejects also fails
                    // a_int >= 0, so exclude_ becomes 0b11 and state_ 0b1000. f2 then serves every
                    // int.
                    exclude_ = exclude | 0b11;
                    state &= ~0b110;
                    state_ = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return f2(a_int);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * As in Replaces3, each store leaves exactly one of the three bits set, so the node
             * reports MONOMORPHIC once specialized.
             */
            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b1110 & (mask & 0b1110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for ReplacesError1 nodes. ReplacesError1NodeGen declares only a constructor, so the
     * node behaves as ReplacesError1 itself defines.
     */
    @GeneratedBy(ReplacesTest.ReplacesError1.class)
    static final class ReplacesError1Factory implements NodeFactory<ReplacesTest.ReplacesError1> {

        private ReplacesError1Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesError1> getInstance() {
            if (replacesError1FactoryInstance == null) {
                replacesError1FactoryInstance = new ReplacesError1Factory();
            }
            return replacesError1FactoryInstance;
        }

        private static ReplacesError1Factory replacesError1FactoryInstance = null;

        public Class<ReplacesTest.ReplacesError1> getNodeClass() {
            return ReplacesTest.ReplacesError1.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public ReplacesTest.ReplacesError1 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesError1 create(TypeSystemTest.ValueNode a) {
            return new ReplacesError1NodeGen(a);
        }

        /**
         * Declares no fields or overrides beyond its constructor.
         */
        @GeneratedBy(ReplacesTest.ReplacesError1.class)
        static final class ReplacesError1NodeGen extends ReplacesTest.ReplacesError1 {

            private ReplacesError1NodeGen(TypeSystemTest.ValueNode a) {
            }

        }

    }

    /**
     * Factory for ReplacesError2 nodes, with the same one-child signature. The node subclass adds
     * no members.
     */
    @GeneratedBy(ReplacesTest.ReplacesError2.class)
    static final class ReplacesError2Factory implements NodeFactory<ReplacesTest.ReplacesError2> {

        private ReplacesError2Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesError2> getInstance() {
            if (replacesError2FactoryInstance == null) {
                replacesError2FactoryInstance = new ReplacesError2Factory();
            }
            return replacesError2FactoryInstance;
        }

        private static ReplacesError2Factory replacesError2FactoryInstance = null;

        public Class<ReplacesTest.ReplacesError2> getNodeClass() {
            return ReplacesTest.ReplacesError2.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public ReplacesTest.ReplacesError2 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesError2 create(TypeSystemTest.ValueNode a) {
            return new ReplacesError2NodeGen(a);
        }

        @GeneratedBy(ReplacesTest.ReplacesError2.class)
        static final class ReplacesError2NodeGen extends ReplacesTest.ReplacesError2 {

            private ReplacesError2NodeGen(TypeSystemTest.ValueNode a) {
            }

        }

    }

    /**
     * Factory for ReplacesError3 nodes, with the same one-child signature. The node subclass adds
     * no members.
     */
    @GeneratedBy(ReplacesTest.ReplacesError3.class)
    static final class ReplacesError3Factory implements NodeFactory<ReplacesTest.ReplacesError3> {

        private ReplacesError3Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesError3> getInstance() {
            if (replacesError3FactoryInstance == null) {
                replacesError3FactoryInstance = new ReplacesError3Factory();
            }
            return replacesError3FactoryInstance;
        }

        private static ReplacesError3Factory replacesError3FactoryInstance = null;

        public Class<ReplacesTest.ReplacesError3> getNodeClass() {
            return ReplacesTest.ReplacesError3.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public ReplacesTest.ReplacesError3 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesError3 create(TypeSystemTest.ValueNode a) {
            return new ReplacesError3NodeGen(a);
        }

        @GeneratedBy(ReplacesTest.ReplacesError3.class)
        static final class ReplacesError3NodeGen extends ReplacesTest.ReplacesError3 {

            private ReplacesError3NodeGen(TypeSystemTest.ValueNode a) {
            }

        }

    }

    /**
     * Factory for ReplacesError4 nodes, with the same one-child signature. The node subclass adds
     * no members.
     */
    @GeneratedBy(ReplacesTest.ReplacesError4.class)
    static final class ReplacesError4Factory implements NodeFactory<ReplacesTest.ReplacesError4> {

        private ReplacesError4Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesError4> getInstance() {
            if (replacesError4FactoryInstance == null) {
                replacesError4FactoryInstance = new ReplacesError4Factory();
            }
            return replacesError4FactoryInstance;
        }

        private static ReplacesError4Factory replacesError4FactoryInstance = null;

        public Class<ReplacesTest.ReplacesError4> getNodeClass() {
            return ReplacesTest.ReplacesError4.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public ReplacesTest.ReplacesError4 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesError4 create(TypeSystemTest.ValueNode a) {
            return new ReplacesError4NodeGen(a);
        }

        @GeneratedBy(ReplacesTest.ReplacesError4.class)
        static final class ReplacesError4NodeGen extends ReplacesTest.ReplacesError4 {

            private ReplacesError4NodeGen(TypeSystemTest.ValueNode a) {
            }

        }

    }

    /**
     * Factory for ReplacesError5 nodes, with the same one-child signature. The node subclass adds
     * no members.
     */
    @GeneratedBy(ReplacesTest.ReplacesError5.class)
    static final class ReplacesError5Factory implements NodeFactory<ReplacesTest.ReplacesError5> {

        private ReplacesError5Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesError5> getInstance() {
            if (replacesError5FactoryInstance == null) {
                replacesError5FactoryInstance = new ReplacesError5Factory();
            }
            return replacesError5FactoryInstance;
        }

        private static ReplacesError5Factory replacesError5FactoryInstance = null;

        public Class<ReplacesTest.ReplacesError5> getNodeClass() {
            return ReplacesTest.ReplacesError5.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public ReplacesTest.ReplacesError5 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesError5 create(TypeSystemTest.ValueNode a) {
            return new ReplacesError5NodeGen(a);
        }

        @GeneratedBy(ReplacesTest.ReplacesError5.class)
        static final class ReplacesError5NodeGen extends ReplacesTest.ReplacesError5 {

            private ReplacesError5NodeGen(TypeSystemTest.ValueNode a) {
            }

        }

    }

    /**
     * Factory for ReplacesType1 nodes, with one ValueNode child. The node subclass declares only a
     * constructor.
     */
    @GeneratedBy(ReplacesTest.ReplacesType1.class)
    static final class ReplacesType1Factory implements NodeFactory<ReplacesTest.ReplacesType1> {

        private ReplacesType1Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesType1> getInstance() {
            if (replacesType1FactoryInstance == null) {
                replacesType1FactoryInstance = new ReplacesType1Factory();
            }
            return replacesType1FactoryInstance;
        }

        private static ReplacesType1Factory replacesType1FactoryInstance = null;

        public Class<ReplacesTest.ReplacesType1> getNodeClass() {
            return ReplacesTest.ReplacesType1.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public ReplacesTest.ReplacesType1 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesType1 create(TypeSystemTest.ValueNode a) {
            return new ReplacesType1NodeGen(a);
        }

        @GeneratedBy(ReplacesTest.ReplacesType1.class)
        static final class ReplacesType1NodeGen extends ReplacesTest.ReplacesType1 {

            private ReplacesType1NodeGen(TypeSystemTest.ValueNode a) {
            }

        }

    }

    @GeneratedBy(ReplacesTest.ReplacesType2.class)
    static final class ReplacesType2Factory implements NodeFactory<ReplacesTest.ReplacesType2> {

        private ReplacesType2Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesType2> getInstance() {
            if (replacesType2FactoryInstance == null) {
                replacesType2FactoryInstance = new ReplacesType2Factory();
            }
            return replacesType2FactoryInstance;
        }

        private static ReplacesType2Factory replacesType2FactoryInstance = null;

        public Class<ReplacesTest.ReplacesType2> getNodeClass() {
            return ReplacesTest.ReplacesType2.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public ReplacesTest.ReplacesType2 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesType2 create(TypeSystemTest.ValueNode a) {
            return new ReplacesType2NodeGen(a);
        }

        /**
         * Same specialization flow as Replaces1, with f0 for integers and f1, which replaces f0,
         * for any value.
         */
        @GeneratedBy(ReplacesTest.ReplacesType2.class)
        static final class ReplacesType2NodeGen extends ReplacesTest.ReplacesType2 {

            @Node.Child private TypeSystemTest.ValueNode a_;
            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private ReplacesType2NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = a;
            }

            /**
             * Bits 0 and 2 clear leaves only f0 active, since state_ is never 0, so the int read
             * is used.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b101) == 0) {
                    return execute_int0(frameValue, state);
                }
                return execute_generic1(frameValue, state);
            }

            private Object execute_int0(VirtualFrame frameValue, int state) {
                int a_value;
                try {
                    a_value = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                // Guaranteed by the dispatch mask, which admits this path only when bit 1 is the
                // active bit.
                assert (state & 0b10) != 0;
                return f0(a_value);
            }

            private Object execute_generic1(VirtualFrame frameValue, int state) {
                Object a_value = a_.execute(frameValue);
                if ((state & 0b10) != 0 && TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                    int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                    return f0(a_int);
                }
                if ((state & 0b100) != 0) {
                    return f1(a_value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a_value);
            }

            /**
             * With f1 active the result goes through execute and expectInteger, which can throw
             * the declared exception. Otherwise the child's int result feeds f0 or, in the
             * uninitialized state, respecialization.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                if ((state & 0b100) != 0) {
                    return SimpleTypesGen.expectInteger(execute(frameValue));
                }
                int a_value;
                try {
                    a_value = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
                }
                if ((state & 0b10) != 0) {
                    return f0(a_value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return SimpleTypesGen.expectInteger(executeAndSpecialize(a_value));
            }

            /**
             * Locking and field updates work as in Replaces1: f0 is chosen while it is not
             * excluded and the value is an integer, and f1 otherwise, with f0 excluded.
             */
            private Object executeAndSpecialize(Object a_value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    if ((exclude & 0b1) == 0 && TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                        int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return f0(a_int);
                    }
                    // Example: a first call with a non-integer leaves state_ 0b100 and exclude_
                    // 0b1; bit 1 is never set for this node afterwards.
                    exclude_ = exclude | 0b1;
                    state &= ~0b10;
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return f1(a_value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b110 & (mask & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for ReplacesType3 nodes with one ValueNode child.
     */
    @GeneratedBy(ReplacesTest.ReplacesType3.class)
    static final class ReplacesType3Factory implements NodeFactory<ReplacesTest.ReplacesType3> {

        private ReplacesType3Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesType3> getInstance() {
            if (replacesType3FactoryInstance == null) {
                replacesType3FactoryInstance = new ReplacesType3Factory();
            }
            return replacesType3FactoryInstance;
        }

        private static ReplacesType3Factory replacesType3FactoryInstance = null;

        public Class<ReplacesTest.ReplacesType3> getNodeClass() {
            return ReplacesTest.ReplacesType3.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public ReplacesTest.ReplacesType3 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesType3 create(TypeSystemTest.ValueNode a) {
            return new ReplacesType3NodeGen(a);
        }

        /**
         * f0 takes an int, and f1 takes a double produced through the type system's implicit cast;
         * f1 replaces f0. Bits 3-4 keep the cast code returned when f1 was chosen, and the fast
         * paths use it to decide how to read the child.
         */
        @GeneratedBy(ReplacesTest.ReplacesType3.class)
        static final class ReplacesType3NodeGen extends ReplacesTest.ReplacesType3 {

            @Node.Child private TypeSystemTest.ValueNode a_;
            // bit 0: not yet specialized; bits 1-2: active specializations; bits 3-4: implicit double cast of a
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private ReplacesType3NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = a;
            }

            /**
             * (state & 0b101) == 0 means only f0 is active, and (state & 0b11) == 0 means only f1,
             * with any cast bits, which neither mask tests. Example: state_ 0b01100 (f1 with cast
             * bit 3) fails the first test (0b100 remains) and passes the second, so
             * execute_double1 runs.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b101) == 0) {
                    return execute_int0(frameValue, state);
                }
                if ((state & 0b11) == 0) {
                    return execute_double1(frameValue, state);
                }
                return execute_generic2(frameValue, state);
            }

            private Object execute_int0(VirtualFrame frameValue, int state) {
                int a_value;
                try {
                    a_value = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b10) != 0;
                return f0(a_value);
            }

            private Object execute_double1(VirtualFrame frameValue, int state) {
                double a_value;
                try {
                    // Only cast bit 3 set: read an int and widen it with castDouble. Only bit 4
                    // set: read a double. Both set: read an Object and convert it with the 2-bit
                    // code. Example: state_ 0b10100 gives 0b10000 for the first mask and 0 for the
                    // second, so executeDouble is used.
                    if ((state & 0b10001) == 0) {
                        int a_int = a_.executeInt(frameValue);
                        a_value = TypeSystemTest.SimpleTypes.castDouble(a_int);
                    } else if ((state & 0b1001) == 0) {
                        a_value = a_.executeDouble(frameValue);
                    } else {
                        Object a_object = a_.execute(frameValue);
                        // (state & 0b11000) >>> 3 moves the code down to bits 0-1; with both bits
                        // set the code is 3.
                        a_value = SimpleTypesGen.expectImplicitDouble((state & 0b11000) >>> 3, a_object);
                    }
                } catch (UnexpectedResultException ex) {
                    // Any of the three reads can throw; the value the exception carries goes to
                    // executeAndSpecialize.
                    return executeAndSpecialize(ex.getResult());
                }
                // Holds because this path is entered only with bits 0 and 1 clear, leaving f1's
                // bit 2 as the active one.
                assert (state & 0b100) != 0;
                return f1(a_value);
            }

            /**
             * f0 accepts integers while active. f1 accepts values that isImplicitDouble allows
             * under the stored cast code, so a value rejected under that code falls through to
             * respecialization.
             */
            private Object execute_generic2(VirtualFrame frameValue, int state) {
                Object a_value = a_.execute(frameValue);
                if ((state & 0b10) != 0 && TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                    int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                    return f0(a_int);
                }
                if ((state & 0b100) != 0 && SimpleTypesGen.isImplicitDouble((state & 0b11000) >>> 3, a_value)) {
                    double a_double = SimpleTypesGen.asImplicitDouble((state & 0b11000) >>> 3, a_value);
                    return f1(a_double);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a_value);
            }

            /**
             * With f1 active the result comes through execute and is checked by expectInteger,
             * which may throw. Otherwise f0's int result is returned directly.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                if ((state & 0b100) != 0) {
                    return SimpleTypesGen.expectInteger(execute(frameValue));
                }
                int a_value;
                try {
                    a_value = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return SimpleTypesGen.expectInteger(executeAndSpecialize(ex.getResult()));
                }
                if ((state & 0b10) != 0) {
                    return f0(a_value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return SimpleTypesGen.expectInteger(executeAndSpecialize(a_value));
            }

            /**
             * Integers go to f0 while it is not excluded. Otherwise specializeImplicitDouble
             * returns a cast code, with 0 meaning no conversion applies. A 0 ends in
             * UnsupportedSpecializationException before any field is written.
             */
            private Object executeAndSpecialize(Object a_value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    if ((exclude & 0b1) == 0 && TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                        int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return f0(a_int);
                    }
                    int double_cast;
                    if ((double_cast = SimpleTypesGen.specializeImplicitDouble(a_value)) == 0) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, new Object[] {a_value});
                    }
                    // The value is converted with the code just found, not the one already stored
                    // in state_.
                    double a_double = SimpleTypesGen.asImplicitDouble(double_cast, a_value);
                    exclude_ = exclude | 0b1;
                    state &= ~0b10;
                    // The code is ORed into bits 3-4: code 2 becomes 0b10000, and the stored state
                    // is 0b10100. Earlier codes are not cleared, so a later value yielding a
                    // different code leaves both bits set, and execute_double1 then reads an
                    // Object.
                    state |= double_cast << 3;
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return f1(a_double);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cast bits 3-4 lie outside 0b110 and do not count. Example: state_ 0b11100 gives x =
             * 0b100, so MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b110 & (mask & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for ReplacesType4 nodes, with one ValueNode child. The node subclass declares only a
     * constructor.
     */
    @GeneratedBy(ReplacesTest.ReplacesType4.class)
    static final class ReplacesType4Factory implements NodeFactory<ReplacesTest.ReplacesType4> {

        private ReplacesType4Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesType4> getInstance() {
            if (replacesType4FactoryInstance == null) {
                replacesType4FactoryInstance = new ReplacesType4Factory();
            }
            return replacesType4FactoryInstance;
        }

        private static ReplacesType4Factory replacesType4FactoryInstance = null;

        public Class<ReplacesTest.ReplacesType4> getNodeClass() {
            return ReplacesTest.ReplacesType4.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public ReplacesTest.ReplacesType4 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesType4 create(TypeSystemTest.ValueNode a) {
            return new ReplacesType4NodeGen(a);
        }

        @GeneratedBy(ReplacesTest.ReplacesType4.class)
        static final class ReplacesType4NodeGen extends ReplacesTest.ReplacesType4 {

            private ReplacesType4NodeGen(TypeSystemTest.ValueNode a) {
            }

        }

    }

    /**
     * Factory for ReplacesType5 nodes, which take two ValueNode children a and b.
     */
    @GeneratedBy(ReplacesTest.ReplacesType5.class)
    static final class ReplacesType5Factory implements NodeFactory<ReplacesTest.ReplacesType5> {

        private ReplacesType5Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesType5> getInstance() {
            if (replacesType5FactoryInstance == null) {
                replacesType5FactoryInstance = new ReplacesType5Factory();
            }
            return replacesType5FactoryInstance;
        }

        private static ReplacesType5Factory replacesType5FactoryInstance = null;

        public Class<ReplacesTest.ReplacesType5> getNodeClass() {
            return ReplacesTest.ReplacesType5.class;
        }

        /**
         * Two operands, in the order a, b.
         */
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class));
        }

        /**
         * Each position is checked on its own; either child may be null.
         */
        public ReplacesTest.ReplacesType5 createNode(Object... arguments) {
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode) && (arguments[1] == null || arguments[1] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0], (TypeSystemTest.ValueNode) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesType5 create(TypeSystemTest.ValueNode a, TypeSystemTest.ValueNode b) {
            return new ReplacesType5NodeGen(a, b);
        }

        /**
         * f0 takes any a with an integer b, and f1 takes an integer a with any b; f1 replaces f0.
         */
        @GeneratedBy(ReplacesTest.ReplacesType5.class)
        static final class ReplacesType5NodeGen extends ReplacesTest.ReplacesType5 {

            @Node.Child private TypeSystemTest.ValueNode a_;
            @Node.Child private TypeSystemTest.ValueNode b_;
            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private ReplacesType5NodeGen(TypeSystemTest.ValueNode a, TypeSystemTest.ValueNode b) {
                this.a_ = a;
                this.b_ = b;
            }

            /**
             * With only f0 active, b is read as an int; with only f1 active, a is. Example: state_
             * 0b100 fails the first test and passes the second, so execute_int1 runs.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b101) == 0) {
                    return execute_int0(frameValue, state);
                }
                if ((state & 0b11) == 0) {
                    return execute_int1(frameValue, state);
                }
                return execute_generic2(frameValue, state);
            }

            /**
             * a is read as an Object before b, keeping child order a, b. If b is not an int, both
             * values go to executeAndSpecialize without running a again.
             */
            private Object execute_int0(VirtualFrame frameValue, int state) {
                Object a_value = a_.execute(frameValue);
                int b_value;
                try {
                    b_value = b_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(a_value, ex.getResult());
                }
                assert (state & 0b10) != 0;
                return f0(a_value, b_value);
            }

            /**
             * When a fails the int read, b is still executed before respecializing. Each child
             * thus runs once per call, in order a, b, and executeAndSpecialize receives both
             * values.
             */
            private Object execute_int1(VirtualFrame frameValue, int state) {
                int a_value;
                try {
                    a_value = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object b_value = b_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), b_value);
                }
                Object b_value = b_.execute(frameValue);
                assert (state & 0b100) != 0;
                return f1(a_value, b_value);
            }

            /**
             * f0 is tried on b's type and f1 on a's type, each only while its bit is set. A pair
             * matching neither goes to respecialization.
             */
            private Object execute_generic2(VirtualFrame frameValue, int state) {
                Object a_value = a_.execute(frameValue);
                Object b_value = b_.execute(frameValue);
                if ((state & 0b10) != 0 && TypeSystemTest.SimpleTypes.isInteger(b_value)) {
                    int b_int = TypeSystemTest.SimpleTypes.asInteger(b_value);
                    return f0(a_value, b_int);
                }
                if ((state & 0b100) != 0 && TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                    int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                    return f1(a_int, b_value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a_value, b_value);
            }

            /**
             * f0 is chosen when it is not excluded and b is an integer, whatever a is. Otherwise a
             * must be an integer for f1; if it is not, the exception lists both children and both
             * values.
             */
            private Object executeAndSpecialize(Object a_value, Object b_value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    if ((exclude & 0b1) == 0 && TypeSystemTest.SimpleTypes.isInteger(b_value)) {
                        int b_int = TypeSystemTest.SimpleTypes.asInteger(b_value);
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return f0(a_value, b_int);
                    }
                    if (!TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.a_, this.b_}, new Object[] {a_value, b_value});
                    }
                    int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                    // Example: from state_ 0b10, an integer a with a non-integer b gives exclude_
                    // 0b1 and state_ 0b100.
                    exclude_ = exclude | 0b1;
                    state &= ~0b10;
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return f1(a_int, b_value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * f0 needs exclude bit 0 clear, and f1 always sets it, so the two bits are never set
             * together, and a specialized node reports MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b110 & (mask & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for ReplacesType6 nodes, which take two ValueNode children a and b.
     */
    @GeneratedBy(ReplacesTest.ReplacesType6.class)
    static final class ReplacesType6Factory implements NodeFactory<ReplacesTest.ReplacesType6> {

        private ReplacesType6Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesType6> getInstance() {
            if (replacesType6FactoryInstance == null) {
                replacesType6FactoryInstance = new ReplacesType6Factory();
            }
            return replacesType6FactoryInstance;
        }

        private static ReplacesType6Factory replacesType6FactoryInstance = null;

        public Class<ReplacesTest.ReplacesType6> getNodeClass() {
            return ReplacesTest.ReplacesType6.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class));
        }

        public ReplacesTest.ReplacesType6 createNode(Object... arguments) {
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode) && (arguments[1] == null || arguments[1] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0], (TypeSystemTest.ValueNode) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesType6 create(TypeSystemTest.ValueNode a, TypeSystemTest.ValueNode b) {
            return new ReplacesType6NodeGen(a, b);
        }

        /**
         * f0 takes a double a, produced by implicit cast, and an int b; f1 takes an int a and a
         * double b, also produced by implicit cast. f1 replaces f0. a's cast code sits in bits 3-4
         * and b's in bits 5-6, each stored only when its specialization is chosen.
         */
        @GeneratedBy(ReplacesTest.ReplacesType6.class)
        static final class ReplacesType6NodeGen extends ReplacesTest.ReplacesType6 {

            @Node.Child private TypeSystemTest.ValueNode a_;
            @Node.Child private TypeSystemTest.ValueNode b_;
            // bit 0: not yet specialized; bits 1-2: active specializations;
            // bits 3-4: implicit double cast of a; bits 5-6: implicit double cast of b
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private ReplacesType6NodeGen(TypeSystemTest.ValueNode a, TypeSystemTest.ValueNode b) {
                this.a_ = a;
                this.b_ = b;
            }

            /**
             * The dispatch masks test only bits 0-2, so the cast bits do not affect which path
             * runs.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b101) == 0) {
                    return execute_double_int0(frameValue, state);
                }
                if ((state & 0b11) == 0) {
                    return execute_int_double1(frameValue, state);
                }
                return execute_generic2(frameValue, state);
            }

            private Object execute_double_int0(VirtualFrame frameValue, int state) {
                // Initialised because the second catch block reads it. It holds the child's int
                // only when a's cast bits selected the int read.
                int a_int = 0;
                double a_value;
                try {
                    // Same three-way read as in ReplacesType3, using a's cast bits 3-4.
                    if ((state & 0b10001) == 0) {
                        a_int = a_.executeInt(frameValue);
                        a_value = TypeSystemTest.SimpleTypes.castDouble(a_int);
                    } else if ((state & 0b1001) == 0) {
                        a_value = a_.executeDouble(frameValue);
                    } else {
                        Object a_object = a_.execute(frameValue);
                        a_value = SimpleTypesGen.expectImplicitDouble((state & 0b11000) >>> 3, a_object);
                    }
                } catch (UnexpectedResultException ex) {
                    // b is still executed so that both children run before respecializing.
                    Object b_value = b_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), b_value);
                }
                int b_value;
                try {
                    b_value = b_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Re-boxes a in the form it was read: as Integer when bits 3-4 selected the
                    // int read, since a_int then holds the child's value, and as Double otherwise.
                    // executeAndSpecialize thus sees a's original int rather than the widened
                    // double.
                    return executeAndSpecialize((state & 0b10001) == 0 ? (Object) Integer.valueOf(a_int) : Double.valueOf(a_value), ex.getResult());
                }
                assert (state & 0b10) != 0;
                return f0(a_value, b_value);
            }

            /**
             * a is read as an int, and b by the three-way read on bits 5-6. Example: state_
             * 0b0100100 (f1 with b's cast bit 5) gives 0 for mask 0b1000001, so b is read with
             * executeInt and widened.
             */
            private Object execute_int_double1(VirtualFrame frameValue, int state) {
                int a_value;
                try {
                    a_value = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object b_value = b_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), b_value);
                }
                double b_value;
                try {
                    if ((state & 0b1000001) == 0) {
                        int b_int = b_.executeInt(frameValue);
                        b_value = TypeSystemTest.SimpleTypes.castDouble(b_int);
                    } else if ((state & 0b100001) == 0) {
                        b_value = b_.executeDouble(frameValue);
                    } else {
                        Object b_object = b_.execute(frameValue);
                        b_value = SimpleTypesGen.expectImplicitDouble((state & 0b1100000) >>> 5, b_object);
                    }
                } catch (UnexpectedResultException ex) {
                    // a_value here is the raw int from the child; it is boxed when passed on.
                    return executeAndSpecialize(a_value, ex.getResult());
                }
                assert (state & 0b100) != 0;
                return f1(a_value, b_value);
            }

            private Object execute_generic2(VirtualFrame frameValue, int state) {
                Object a_value = a_.execute(frameValue);
                Object b_value = b_.execute(frameValue);
                // f0 requires a to convert under a's stored code and b to be an integer. If a
                // converts but b does not, control continues to the f1 check.
                if ((state & 0b10) != 0 && SimpleTypesGen.isImplicitDouble((state & 0b11000) >>> 3, a_value)) {
                    double a_double = SimpleTypesGen.asImplicitDouble((state & 0b11000) >>> 3, a_value);
                    if (TypeSystemTest.SimpleTypes.isInteger(b_value)) {
                        int b_int = TypeSystemTest.SimpleTypes.asInteger(b_value);
                        return f0(a_double, b_int);
                    }
                }
                if ((state & 0b100) != 0 && TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                    int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                    if (SimpleTypesGen.isImplicitDouble((state & 0b1100000) >>> 5, b_value)) {
                        double b_double = SimpleTypesGen.asImplicitDouble((state & 0b1100000) >>> 5, b_value);
                        return f1(a_int, b_double);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a_value, b_value);
            }

            /**
             * Tries f0 and then f1, as in ReplacesType5, but with implicit double conversions on
             * the double side of each. Each cast code is written into state_ only together with
             * its specialization bit.
             */
            private Object executeAndSpecialize(Object a_value, Object b_value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    int double_cast_a;
                    // The assignment in the condition runs only when exclude bit 0 is clear,
                    // because && short-circuits. A result of 0 means a cannot be converted.
                    if ((exclude & 0b1) == 0 && (double_cast_a = SimpleTypesGen.specializeImplicitDouble(a_value)) != 0) {
                        double a_double = SimpleTypesGen.asImplicitDouble(double_cast_a, a_value);
                        if (TypeSystemTest.SimpleTypes.isInteger(b_value)) {
                            int b_int = TypeSystemTest.SimpleTypes.asInteger(b_value);
                            // Example: code 1 shifted by 3 is 0b1000, and with f0's bit the stored
                            // state is 0b1010.
                            state |= double_cast_a << 3;
                            state_ = state | 0b10;
                            lock.unlock();
                            hasLock = false;
                            return f0(a_double, b_int);
                        }
                    }
                    // Reached when f0 is excluded, when a does not convert, or when b is not an
                    // integer.
                    if (TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                        int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                        int double_cast_b;
                        if ((double_cast_b = SimpleTypesGen.specializeImplicitDouble(b_value)) != 0) {
                            double b_double = SimpleTypesGen.asImplicitDouble(double_cast_b, b_value);
                            exclude_ = exclude | 0b1;
                            state &= ~0b10;
                            // b's code goes into bits 5-6, and a's bits 3-4 are left as they were.
                            // Example: code 2 gives 0b1000000, and with f1's bit the state is
                            // 0b1000100.
                            state |= double_cast_b << 5;
                            state_ = state | 0b100;
                            lock.unlock();
                            hasLock = false;
                            return f1(a_int, b_double);
                        }
                    }
                    // Neither specialization fits, so the exception lists both children and both
                    // values; the finally block releases the lock.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {this.a_, this.b_}, new Object[] {a_value, b_value});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cast bits 3-6 lie outside 0b110, so only the f0 and f1 bits decide the cost.
             */
            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b110 & (mask & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for ReplacesGuard1 nodes, which have no children.
     */
    @GeneratedBy(ReplacesTest.ReplacesGuard1.class)
    static final class ReplacesGuard1Factory implements NodeFactory<ReplacesTest.ReplacesGuard1> {

        private ReplacesGuard1Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesGuard1> getInstance() {
            if (replacesGuard1FactoryInstance == null) {
                replacesGuard1FactoryInstance = new ReplacesGuard1Factory();
            }
            return replacesGuard1FactoryInstance;
        }

        private static ReplacesGuard1Factory replacesGuard1FactoryInstance = null;

        public Class<ReplacesTest.ReplacesGuard1> getNodeClass() {
            return ReplacesTest.ReplacesGuard1.class;
        }

        /**
         * Empty lists: the node takes no operands.
         */
        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        /**
         * Only a call with zero arguments is accepted; any argument raises
         * IllegalArgumentException.
         */
        public ReplacesTest.ReplacesGuard1 createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesGuard1 create() {
            return new ReplacesGuard1NodeGen();
        }

        /**
         * Without children, the choice depends only on g1(): f0 while it holds and f0 is not
         * excluded, f1 otherwise, with f1 replacing f0.
         */
        @GeneratedBy(ReplacesTest.ReplacesGuard1.class)
        static final class ReplacesGuard1NodeGen extends ReplacesTest.ReplacesGuard1 {

            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private ReplacesGuard1NodeGen() {
            }

            /**
             * In this fast path g1() runs only inside an assert, so with assertions disabled an
             * active f0 runs without calling it; f1 has no check at all.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b10) != 0) {
                    assert (g1());
                    return f0();
                }
                if ((state & 0b100) != 0) {
                    return f1();
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            /**
             * If f0 is excluded or g1() is false, f1 is taken unconditionally and excludes f0, so
             * this method never throws for lack of a specialization.
             */
            private Object executeAndSpecialize() {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    if ((exclude & 0b1) == 0 && g1()) {
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return f0();
                    }
                    // Example: if g1() is false on the first call, state_ becomes 0b100 and
                    // exclude_ 0b1.
                    exclude_ = exclude | 0b1;
                    state &= ~0b10;
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return f1();
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b110 & (mask & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for ReplacesGuard2 nodes with no children. The node subclass declares only a
     * constructor.
     */
    @GeneratedBy(ReplacesTest.ReplacesGuard2.class)
    static final class ReplacesGuard2Factory implements NodeFactory<ReplacesTest.ReplacesGuard2> {

        private ReplacesGuard2Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesGuard2> getInstance() {
            if (replacesGuard2FactoryInstance == null) {
                replacesGuard2FactoryInstance = new ReplacesGuard2Factory();
            }
            return replacesGuard2FactoryInstance;
        }

        private static ReplacesGuard2Factory replacesGuard2FactoryInstance = null;

        public Class<ReplacesTest.ReplacesGuard2> getNodeClass() {
            return ReplacesTest.ReplacesGuard2.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        public ReplacesTest.ReplacesGuard2 createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesGuard2 create() {
            return new ReplacesGuard2NodeGen();
        }

        @GeneratedBy(ReplacesTest.ReplacesGuard2.class)
        static final class ReplacesGuard2NodeGen extends ReplacesTest.ReplacesGuard2 {

            private ReplacesGuard2NodeGen() {
            }

        }

    }

    /**
     * Factory for ReplacesGuard3 nodes with no children.
     */
    @GeneratedBy(ReplacesTest.ReplacesGuard3.class)
    static final class ReplacesGuard3Factory implements NodeFactory<ReplacesTest.ReplacesGuard3> {

        private ReplacesGuard3Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesGuard3> getInstance() {
            if (replacesGuard3FactoryInstance == null) {
                replacesGuard3FactoryInstance = new ReplacesGuard3Factory();
            }
            return replacesGuard3FactoryInstance;
        }

        private static ReplacesGuard3Factory replacesGuard3FactoryInstance = null;

        public Class<ReplacesTest.ReplacesGuard3> getNodeClass() {
            return ReplacesTest.ReplacesGuard3.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        public ReplacesTest.ReplacesGuard3 createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesGuard3 create() {
            return new ReplacesGuard3NodeGen();
        }

        @GeneratedBy(ReplacesTest.ReplacesGuard3.class)
        static final class ReplacesGuard3NodeGen extends ReplacesTest.ReplacesGuard3 {

            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private ReplacesGuard3NodeGen() {
            }

            /**
             * Both branches only assert their condition: g1() for f0 and its negation for f1.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b10) != 0) {
                    assert (g1());
                    return f0();
                }
                if ((state & 0b100) != 0) {
                    assert (!g1());
                    return f1();
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            private Object executeAndSpecialize() {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    if ((exclude & 0b1) == 0 && g1()) {
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return f0();
                    }
                    // g1() is called again after the f0 test failed. It returns true here when f0
                    // is excluded, or when g1() answers differently between the two calls, and in
                    // either case no specialization applies.
                    if (g1()) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {}, new Object[] {});
                    }
                    // Otherwise f1 is taken and excludes f0, as in ReplacesGuard1.
                    exclude_ = exclude | 0b1;
                    state &= ~0b10;
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return f1();
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b110 & (mask & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for ReplacesGuard4 nodes with no children.
     */
    @GeneratedBy(ReplacesTest.ReplacesGuard4.class)
    static final class ReplacesGuard4Factory implements NodeFactory<ReplacesTest.ReplacesGuard4> {

        private ReplacesGuard4Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesGuard4> getInstance() {
            if (replacesGuard4FactoryInstance == null) {
                replacesGuard4FactoryInstance = new ReplacesGuard4Factory();
            }
            return replacesGuard4FactoryInstance;
        }

        private static ReplacesGuard4Factory replacesGuard4FactoryInstance = null;

        public Class<ReplacesTest.ReplacesGuard4> getNodeClass() {
            return ReplacesTest.ReplacesGuard4.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        public ReplacesTest.ReplacesGuard4 createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesGuard4 create() {
            return new ReplacesGuard4NodeGen();
        }

        @GeneratedBy(ReplacesTest.ReplacesGuard4.class)
        static final class ReplacesGuard4NodeGen extends ReplacesTest.ReplacesGuard4 {

            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private ReplacesGuard4NodeGen() {
            }

            /**
             * Each active branch asserts its own condition: g1() for f0 and g2() for f1.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b10) != 0) {
                    assert (g1());
                    return f0();
                }
                if ((state & 0b100) != 0) {
                    assert (g2());
                    return f1();
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            private Object executeAndSpecialize() {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    if ((exclude & 0b1) == 0 && g1()) {
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return f0();
                    }
                    // f1 requires g2(). When f0 was not taken and g2() is false, the exception is
                    // thrown with empty node and value arrays, since the node has no children.
                    if (!g2()) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {}, new Object[] {});
                    }
                    exclude_ = exclude | 0b1;
                    state &= ~0b10;
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return f1();
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b110 & (mask & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for ReplacesGuard5 nodes with no children. The node chooses f0 on g1() and f1 on
     * g2(), the same way ReplacesGuard4 does.
     */
    @GeneratedBy(ReplacesTest.ReplacesGuard5.class)
    static final class ReplacesGuard5Factory implements NodeFactory<ReplacesTest.ReplacesGuard5> {

        private ReplacesGuard5Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesGuard5> getInstance() {
            if (replacesGuard5FactoryInstance == null) {
                replacesGuard5FactoryInstance = new ReplacesGuard5Factory();
            }
            return replacesGuard5FactoryInstance;
        }

        private static ReplacesGuard5Factory replacesGuard5FactoryInstance = null;

        public Class<ReplacesTest.ReplacesGuard5> getNodeClass() {
            return ReplacesTest.ReplacesGuard5.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        public ReplacesTest.ReplacesGuard5 createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesGuard5 create() {
            return new ReplacesGuard5NodeGen();
        }

        @GeneratedBy(ReplacesTest.ReplacesGuard5.class)
        static final class ReplacesGuard5NodeGen extends ReplacesTest.ReplacesGuard5 {

            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private ReplacesGuard5NodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b10) != 0) {
                    assert (g1());
                    return f0();
                }
                if ((state & 0b100) != 0) {
                    assert (g2());
                    return f1();
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            private Object executeAndSpecialize() {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    if ((exclude & 0b1) == 0 && g1()) {
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return f0();
                    }
                    // Example: with g1() and g2() both false on the first call, the exception
                    // leaves state_ at 0b1, so the next call enters executeAndSpecialize again.
                    if (!g2()) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {}, new Object[] {});
                    }
                    exclude_ = exclude | 0b1;
                    state &= ~0b10;
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return f1();
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b110 & (mask & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for ReplacesGuard6 nodes with no children.
     */
    @GeneratedBy(ReplacesTest.ReplacesGuard6.class)
    static final class ReplacesGuard6Factory implements NodeFactory<ReplacesTest.ReplacesGuard6> {

        private ReplacesGuard6Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesGuard6> getInstance() {
            if (replacesGuard6FactoryInstance == null) {
                replacesGuard6FactoryInstance = new ReplacesGuard6Factory();
            }
            return replacesGuard6FactoryInstance;
        }

        private static ReplacesGuard6Factory replacesGuard6FactoryInstance = null;

        public Class<ReplacesTest.ReplacesGuard6> getNodeClass() {
            return ReplacesTest.ReplacesGuard6.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        public ReplacesTest.ReplacesGuard6 createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesGuard6 create() {
            return new ReplacesGuard6NodeGen();
        }

        @GeneratedBy(ReplacesTest.ReplacesGuard6.class)
        static final class ReplacesGuard6NodeGen extends ReplacesTest.ReplacesGuard6 {

            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private ReplacesGuard6NodeGen() {
            }

            /**
             * f1's assert expects g2() to be false, which matches the condition used when f1 was
             * chosen.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b10) != 0) {
                    assert (g1());
                    return f0();
                }
                if ((state & 0b100) != 0) {
                    assert (!g2());
                    return f1();
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            private Object executeAndSpecialize() {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    if ((exclude & 0b1) == 0 && g1()) {
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return f0();
                    }
                    // f1 needs g2() to be false, so a true g2(), after f0 was not taken, throws.
                    if (g2()) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {}, new Object[] {});
                    }
                    exclude_ = exclude | 0b1;
                    state &= ~0b10;
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return f1();
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b110 & (mask & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for ReplacesGuard7 nodes with no children.
     */
    @GeneratedBy(ReplacesTest.ReplacesGuard7.class)
    static final class ReplacesGuard7Factory implements NodeFactory<ReplacesTest.ReplacesGuard7> {

        private ReplacesGuard7Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesGuard7> getInstance() {
            if (replacesGuard7FactoryInstance == null) {
                replacesGuard7FactoryInstance = new ReplacesGuard7Factory();
            }
            return replacesGuard7FactoryInstance;
        }

        private static ReplacesGuard7Factory replacesGuard7FactoryInstance = null;

        public Class<ReplacesTest.ReplacesGuard7> getNodeClass() {
            return ReplacesTest.ReplacesGuard7.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        public ReplacesTest.ReplacesGuard7 createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesGuard7 create() {
            return new ReplacesGuard7NodeGen();
        }

        @GeneratedBy(ReplacesTest.ReplacesGuard7.class)
        static final class ReplacesGuard7NodeGen extends ReplacesTest.ReplacesGuard7 {

            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private ReplacesGuard7NodeGen() {
            }

            /**
             * f0 asserts both of its conditions, in the same order they are tested in
             * executeAndSpecialize.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b10) != 0) {
                    assert (g1());
                    assert (g2());
                    return f0();
                }
                if ((state & 0b100) != 0) {
                    assert (g2());
                    return f1();
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            private Object executeAndSpecialize() {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    // && short-circuits, so g2() is not called when f0 is excluded or g1() is
                    // false.
                    if ((exclude & 0b1) == 0 && g1() && g2()) {
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return f0();
                    }
                    // Trace: if g1() holds but g2() does not, f0 is skipped and this check fails
                    // too, so the call throws.
                    if (!g2()) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {}, new Object[] {});
                    }
                    exclude_ = exclude | 0b1;
                    state &= ~0b10;
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return f1();
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b110 & (mask & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for ReplacesThrowable1 nodes with no children.
     */
    @GeneratedBy(ReplacesTest.ReplacesThrowable1.class)
    static final class ReplacesThrowable1Factory implements NodeFactory<ReplacesTest.ReplacesThrowable1> {

        private ReplacesThrowable1Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesThrowable1> getInstance() {
            if (replacesThrowable1FactoryInstance == null) {
                replacesThrowable1FactoryInstance = new ReplacesThrowable1Factory();
            }
            return replacesThrowable1FactoryInstance;
        }

        private static ReplacesThrowable1Factory replacesThrowable1FactoryInstance = null;

        public Class<ReplacesTest.ReplacesThrowable1> getNodeClass() {
            return ReplacesTest.ReplacesThrowable1.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        public ReplacesTest.ReplacesThrowable1 createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesThrowable1 create() {
            return new ReplacesThrowable1NodeGen();
        }

        /**
         * f0 is tried first and f1 replaces it. Instead of a guard, a RuntimeException from f0 is
         * what excludes f0. The exception is not rethrown: the call returns whatever the
         * respecialized node produces.
         */
        @GeneratedBy(ReplacesTest.ReplacesThrowable1.class)
        static final class ReplacesThrowable1NodeGen extends ReplacesTest.ReplacesThrowable1 {

            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private ReplacesThrowable1NodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b10) != 0) {
                    try {
                        return f0();
                    } catch (RuntimeException ex) {
                        // The fields themselves are updated, not the local snapshot, since another
                        // thread may have changed them after it was read. The lock is held only
                        // for the two writes.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ |= 0b1;
                            state_ &= ~0b10;
                        } finally {
                            lock.unlock();
                        }
                        // With exclude bit 0 now set, executeAndSpecialize takes the f1 branch.
                        return executeAndSpecialize();
                    }
                }
                if ((state & 0b100) != 0) {
                    return f1();
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            private Object executeAndSpecialize() {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    // Taken once f0 has thrown: state_ loses f0's bit 0b10 and gains f1's bit
                    // 0b100.
                    if ((exclude & 0b1) != 0) {
                        exclude_ = exclude | 0b1;
                        state &= ~0b10;
                        state_ = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return f1();
                    }
                    // f0's bit is stored before f0 runs, so other calls may use f0 in the
                    // meantime; if f0 throws, the catch below removes the bit.
                    state_ = state | 0b10;
                    try {
                        // hasLock is cleared before f0 runs, so the outer finally does not unlock
                        // a second time when f0 throws.
                        lock.unlock();
                        hasLock = false;
                        return f0();
                    } catch (RuntimeException ex) {
                        // Trace: on the first call f0 throws, exclude_ becomes 0b1 and state_ 0,
                        // and the recursive call takes the first branch, setting state_ 0b100 and
                        // returning f1's result. The recursion goes only one level deep.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        lock.lock();
                        try {
                            exclude_ |= 0b1;
                            state_ &= ~0b10;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize();
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b110 & (mask & 0b110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for ReplacesThrowable2 nodes with no children.
     */
    @GeneratedBy(ReplacesTest.ReplacesThrowable2.class)
    static final class ReplacesThrowable2Factory implements NodeFactory<ReplacesTest.ReplacesThrowable2> {

        private ReplacesThrowable2Factory() {
        }

        static NodeFactory<ReplacesTest.ReplacesThrowable2> getInstance() {
            if (replacesThrowable2FactoryInstance == null) {
                replacesThrowable2FactoryInstance = new ReplacesThrowable2Factory();
            }
            return replacesThrowable2FactoryInstance;
        }

        private static ReplacesThrowable2Factory replacesThrowable2FactoryInstance = null;

        public Class<ReplacesTest.ReplacesThrowable2> getNodeClass() {
            return ReplacesTest.ReplacesThrowable2.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList();
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        public ReplacesTest.ReplacesThrowable2 createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.ReplacesThrowable2 create() {
            return new ReplacesThrowable2NodeGen();
        }

        /**
         * Three specializations tried in order f0, f1, f2. A RuntimeException from f0 excludes f0,
         * one from f1 excludes f1, and each is followed by respecialization, so after both have
         * thrown the node stays on f2.
         */
        @GeneratedBy(ReplacesTest.ReplacesThrowable2.class)
        static final class ReplacesThrowable2NodeGen extends ReplacesTest.ReplacesThrowable2 {

            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private ReplacesThrowable2NodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b10) != 0) {
                    try {
                        return f0();
                    } catch (RuntimeException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ |= 0b1;
                            state_ &= ~0b10;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize();
                    }
                }
                if ((state & 0b100) != 0) {
                    try {
                        return f1();
                    } catch (RuntimeException ex) {
                        // f1's failure sets exclude bit 0b10 and clears state bit 0b100, so the
                        // retry reaches f2.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ |= 0b10;
                            state_ &= ~0b100;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize();
                    }
                }
                if ((state & 0b1000) != 0) {
                    return f2();
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            private Object executeAndSpecialize() {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    // f0 is chosen whenever it is not excluded; it has no other condition.
                    if ((exclude & 0b1) == 0) {
                        state_ = state | 0b10;
                        try {
                            lock.unlock();
                            hasLock = false;
                            return f0();
                        } catch (RuntimeException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            lock.lock();
                            try {
                                exclude_ |= 0b1;
                                state_ &= ~0b10;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize();
                        }
                    }
                    // With f1 excluded, f2 replaces both: exclude_ becomes 0b11 and only bit 3
                    // stays in state_.
                    if ((exclude & 0b10) != 0) {
                        exclude_ = exclude | 0b11;
                        state &= ~0b110;
                        state_ = state | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        return f2();
                    }
                    // Otherwise f1 is chosen and f0 excluded. As with f0, f1's bit is stored
                    // before it runs.
                    exclude_ = exclude | 0b1;
                    state &= ~0b10;
                    state_ = state | 0b100;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return f1();
                    } catch (RuntimeException ex) {
                        // Trace from a fresh node where both throw: f0 fails and exclude_ becomes
                        // 0b1, the retry picks f1, f1 fails and exclude_ becomes 0b11, and the
                        // next retry picks f2 with state_ 0b1000. The recursion is at most two
                        // levels deep.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        lock.lock();
                        try {
                            exclude_ |= 0b10;
                            state_ &= ~0b100;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize();
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same single-bit test over the three bits 0b1110; f2's branch clears the other two,
             * so a node that has reached f2 reports MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b1110 & (mask & 0b1110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Factory for PolymorphicToMonomorphic0 nodes with one ValueNode child.
     */
    @GeneratedBy(ReplacesTest.PolymorphicToMonomorphic0.class)
    static final class PolymorphicToMonomorphic0Factory implements NodeFactory<ReplacesTest.PolymorphicToMonomorphic0> {

        private PolymorphicToMonomorphic0Factory() {
        }

        static NodeFactory<ReplacesTest.PolymorphicToMonomorphic0> getInstance() {
            if (polymorphicToMonomorphic0FactoryInstance == null) {
                polymorphicToMonomorphic0FactoryInstance = new PolymorphicToMonomorphic0Factory();
            }
            return polymorphicToMonomorphic0FactoryInstance;
        }

        private static PolymorphicToMonomorphic0Factory polymorphicToMonomorphic0FactoryInstance = null;

        public Class<ReplacesTest.PolymorphicToMonomorphic0> getNodeClass() {
            return ReplacesTest.PolymorphicToMonomorphic0.class;
        }

        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(TypeSystemTest.ValueNode.class));
        }

        public ReplacesTest.PolymorphicToMonomorphic0 createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static ReplacesTest.PolymorphicToMonomorphic0 create(TypeSystemTest.ValueNode a) {
            return new PolymorphicToMonomorphic0NodeGen(a);
        }

        /**
         * do1 handles the value 1 and do2 the value 2, and the two can be active together. do3
         * accepts any int and replaces both.
         */
        @GeneratedBy(ReplacesTest.PolymorphicToMonomorphic0.class)
        static final class PolymorphicToMonomorphic0NodeGen extends ReplacesTest.PolymorphicToMonomorphic0 {

            @Node.Child private TypeSystemTest.ValueNode a_;
            // bit 0: not yet specialized; higher bits: active specializations
            @CompilerDirectives.CompilationFinal private int state_ = 1;
            // bits of specializations that have been replaced
            @CompilerDirectives.CompilationFinal private int exclude_;

            private PolymorphicToMonomorphic0NodeGen(TypeSystemTest.ValueNode a) {
                this.a_ = a;
            }

            /**
             * The literal comparisons run on every call, so with do1 active, 2 still goes on to
             * do2, and 3 to do3 or to respecialization.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) {
                int state = state_;
                int a_value;
                try {
                    a_value = a_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                if ((state & 0b10) != 0 && a_value == 1) {
                    return do1(a_value);
                }
                if ((state & 0b100) != 0 && a_value == 2) {
                    return do2(a_value);
                }
                if ((state & 0b1000) != 0) {
                    return do3(a_value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a_value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return executeInt(frameValue);
            }

            private int executeAndSpecialize(Object a_value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~0b1;
                    int exclude = exclude_;
                    if (!TypeSystemTest.SimpleTypes.isInteger(a_value)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {this.a_}, new Object[] {a_value});
                    }
                    int a_int = TypeSystemTest.SimpleTypes.asInteger(a_value);
                    // do1 and do2 leave exclude_ alone and do not clear each other's bit.
                    if ((exclude & 0b1) == 0 && a_int == 1) {
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return do1(a_int);
                    }
                    if ((exclude & 0b10) == 0 && a_int == 2) {
                        state_ = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return do2(a_int);
                    }
                    // Trace: 1 then 2 give state_ 0b110; a following 3 gives exclude_ 0b11 and
                    // state_ 0b1000.
                    exclude_ = exclude | 0b11;
                    state &= ~0b110;
                    state_ = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return do3(a_int);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Along the trace above the cost goes UNINITIALIZED, MONOMORPHIC (0b10), POLYMORPHIC
             * (0b110, where 6 & 5 = 4), then MONOMORPHIC again (0b1000, where 8 & 7 = 0).
             */
            @Override
            public NodeCost getCost() {
                final int mask = state_ & ~0b1;
                if (mask == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((mask & 0b1110 & (mask & 0b1110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }

    }

    /**
     * Node without a factory, built through the static create at the end. It uses f0 for Integer
     * arguments and f1 for any argument, with f1 replacing f0, and it reports its specialization
     * status through Introspection.
     */
    @GeneratedBy(ReplacesTest.ContainsTest.class)
    static final class ContainsTestNodeGen extends ReplacesTest.ContainsTest implements Introspection.Provider {

        // bit 0: not yet specialized; higher bits: active specializations
        @CompilerDirectives.CompilationFinal private int state_ = 1;
        // bits of specializations that have been replaced
        @CompilerDirectives.CompilationFinal private int exclude_;

        private ContainsTestNodeGen() {
        }

        /**
         * The argument is passed in directly rather than read from a child, and Integer is tested
         * with instanceof rather than through the type system.
         */
        @Override
        Object execute(Object a0) {
            int state = state_;
            if ((state & 0b10) != 0 && a0 instanceof Integer) {
                int a0_ = (Integer) a0;
                return f0(a0_);
            }
            if ((state & 0b100) != 0) {
                return f1(a0);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(a0);
        }

        /**
         * Same choice and locking as Replaces1, with instanceof Integer deciding whether f0
         * applies.
         */
        private Object executeAndSpecialize(Object a0) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~0b1;
                int exclude = exclude_;
                if ((exclude & 0b1) == 0 && a0 instanceof Integer) {
                    int a0_ = (Integer) a0;
                    state_ = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return f0(a0_);
                }
                exclude_ = exclude | 0b1;
                state &= ~0b10;
                state_ = state | 0b100;
                lock.unlock();
                hasLock = false;
                return f1(a0);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            final int mask = state_ & ~0b1;
            if (mask == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((mask & 0b110 & (mask & 0b110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * data[0] is 0, followed by one array per specialization in declaration order, each with
         * its third slot left null. The result is wrapped by Introspection.Provider.create.
         */
        public Introspection getIntrospectionData() {
            Object[] data = new Object[3];
            data[0] = 0;
            int state = state_;
            int exclude = exclude_;
            // per specialization: name, status (0 inactive, 1 active, 2 excluded)
            Object[] s = new Object[3];
            s[0] = "f0";
            // The active bit is tested before the exclude bit, so an active f0 is reported as 1
            // whatever exclude_ holds.
            if ((state & 0b10) != 0) {
                s[1] = (byte) 1;
            } else if ((exclude & 0b1) != 0) {
                s[1] = (byte) 2;
            } else {
                s[1] = (byte) 0;
            }
            data[1] = s;
            s = new Object[3];
            s[0] = "f1";
            // f1 has no exclude bit, since nothing replaces it, so it is reported only as active
            // or inactive.
            if ((state & 0b100) != 0) {
                s[1] = (byte) 1;
            } else {
                s[1] = (byte) 0;
            }
            data[2] = s;
            return Introspection.Provider.create(data);
        }

        /**
         * Returns a fresh uninitialized node with state_ 0b1 and exclude_ 0.
         */
        public static ReplacesTest.ContainsTest create() {
            return new ContainsTestNodeGen();
        }

    }

}

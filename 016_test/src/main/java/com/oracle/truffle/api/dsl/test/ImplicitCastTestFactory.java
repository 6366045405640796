/*
 * Builds and runs self-specializing Truffle nodes that exercise implicit casts: each NodeFactory
 * class creates one kind of node, and each node class keeps an int state_ whose bit 0 means
 * uninitialized, whose next bits mark active specializations and, in most classes, whose higher
 * fields record the implicit-cast codes seen for each argument. Execute methods read state_ once
 * without locking, pick a typed or Object read of their children from those bits, and call the
 * first specialization whose guards pass. When nothing fits they call
 * transferToInterpreterAndInvalidate and then executeAndSpecialize, which under getLock() adds
 * bits, releases the lock and runs the chosen specialization. Some nodes drop a specialization for
 * good after it throws, recording that in exclude_, and others keep small bounded caches of
 * argument values. getCost reads the same bits to report UNINITIALIZED, MONOMORPHIC or
 * POLYMORPHIC.
 */
package com.oracle.truffle.api.dsl.test;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.dsl.test.examples.ExampleNode;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Holder for the factories and node classes below; it has no instance state, and the only static
 * state is the lazily created singleton inside each nested factory.
 */
@GeneratedBy(ImplicitCastTest.class)
public final class ImplicitCastTestFactory {

    /**
     * Returns a fixed-size list from Arrays.asList holding the factories for nodes 0, 1, 2, 4 and
     * 5 in that order; each entry comes from getInstance, so repeated calls hand back the same
     * factory objects rather than new ones.
     */
    public static List<NodeFactory<? extends TypeSystemTest.ValueNode>> getFactories() {
        return Arrays.<NodeFactory<? extends TypeSystemTest.ValueNode>> asList(
                        ImplicitCast0NodeFactory.getInstance(),
                        ImplicitCast1NodeFactory.getInstance(),
                        ImplicitCast2NodeFactory.getInstance(),
                        ImplicitCast4NodeFactory.getInstance(),
                        ImplicitCast5NodeFactory.getInstance());
    }

    /**
     * Factory for ImplicitCast0Node: it reports the node class and its one-child signatures and
     * builds nodes from an argument array. Its constructor is private, so instances come only from
     * getInstance.
     */
    @GeneratedBy(ImplicitCastTest.ImplicitCast0Node.class)
    static final class ImplicitCast0NodeFactory implements NodeFactory<ImplicitCastTest.ImplicitCast0Node> {

        private ImplicitCast0NodeFactory() {
        }

        @Override
        public Class<ImplicitCastTest.ImplicitCast0Node> getNodeClass() {
            return ImplicitCastTest.ImplicitCast0Node.class;
        }

        /**
         * One entry, the declared type of the single child, which here is ImplicitCast0Node
         * itself; it matches the single argument that createNode checks for.
         */
        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ImplicitCastTest.ImplicitCast0Node.class);
        }

        /**
         * A list holding one signature, itself a one-element list, because createNode accepts
         * exactly one constructor shape.
         */
        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(
                            ImplicitCastTest.ImplicitCast0Node.class));
        }

        /**
         * Accepts exactly one argument that is null or an ImplicitCast0Node; null is passed on as
         * a null child. Any other count or type, e.g. two arguments or a single String, raises
         * IllegalArgumentException.
         */
        @Override
        public ImplicitCastTest.ImplicitCast0Node createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ImplicitCastTest.ImplicitCast0Node)) {
                return create((ImplicitCastTest.ImplicitCast0Node) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the factory on the first call and stores it in the static field below, so every
         * later call returns that same instance.
         */
        static NodeFactory<ImplicitCastTest.ImplicitCast0Node> getInstance() {
            if (implicitCast0NodeFactoryInstance == null) {
                implicitCast0NodeFactoryInstance = new ImplicitCast0NodeFactory();
            }
            return implicitCast0NodeFactoryInstance;
        }

        /**
         * Stays null until getInstance first runs.
         */
        private static ImplicitCast0NodeFactory implicitCast0NodeFactoryInstance;

        /**
         * Wraps the given child, which may be null, in a new node whose state_ starts
         * uninitialized.
         */
        public static ImplicitCastTest.ImplicitCast0Node create(ImplicitCastTest.ImplicitCast0Node operand) {
            return new ImplicitCast0NodeGen(operand);
        }

        /**
         * Node with two specializations of op1, one taking a String and one taking a boolean that
         * may come from another type through an implicit cast. Apart from the constructor, only
         * executeAndSpecialize writes state_, and it only ever adds bits, so a specialization once
         * active stays active.
         */
        @GeneratedBy(ImplicitCastTest.ImplicitCast0Node.class)
        static final class ImplicitCast0NodeGen extends ImplicitCastTest.ImplicitCast0Node {

            /* bit 0: uninitialized, bits 1-2: active specializations, bits 3-5: implicit boolean cast */
            @CompilerDirectives.CompilationFinal private int state_;

            /**
             * The single child; execute, executeBoolean and their helper paths evaluate it, while
             * executeEvaluated receives its value from the caller instead.
             */
            @Child private ImplicitCastTest.ImplicitCast0Node operand_;

            /**
             * Bit 0 alone marks the node uninitialized, so the first execute call takes
             * execute_generic1, finds no active bit and enters executeAndSpecialize, which clears
             * bit 0.
             */
            private ImplicitCast0NodeGen(ImplicitCastTest.ImplicitCast0Node operand) {
                this.state_ = 0b1;
                this.operand_ = operand;
            }

            /**
             * Works on a value the caller already computed. state_ is copied once into a local so
             * both guards test the same snapshot even if another thread specializes meanwhile;
             * String is tried first, then boolean.
             */
            @Override
            public Object executeEvaluated(VirtualFrame frameValue, Object operandValue) {
                int state = state_;
                if ((state & 0b10) != 0 /* is-active op1(String) */ && operandValue instanceof String) {
                    String operandValue_ = (String) operandValue;
                    return op1(operandValue_);
                }
                // The cast field in bits 3-5 is handed to isImplicitBoolean and asImplicitBoolean
                // so they accept only source types already recorded; e.g. state 0b001100 means
                // op1(boolean) active with cast code 1.
                if ((state & 0b100) != 0 /* is-active op1(boolean) */ && ImplicitCast0TypesGen.isImplicitBoolean((state & 0b111000) >>> 3 /* extract-active boolean */, operandValue)) {
                    boolean operandValue_ = ImplicitCast0TypesGen.asImplicitBoolean((state & 0b111000) >>> 3 /* extract-active boolean */, operandValue);
                    return op1(operandValue_);
                }
                // Compiled code treats the CompilationFinal state_ as a constant, so it must be
                // invalidated before executeAndSpecialize changes state_; otherwise compiled code
                // would keep using the old bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(operandValue);
            }

            /**
             * With bits 0 and 1 both clear the node is initialized and op1(String) is inactive, so
             * only op1(boolean) can apply and its child can be read through a typed execute; any
             * other state, including the uninitialized one, reads the child as Object.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b11) == 0) {
                    return execute_boolean0(frameValue, state);
                } else {
                    return execute_generic1(frameValue, state);
                }
            }

            /**
             * Reads the child in the cheapest form the recorded cast codes allow, converts it to
             * boolean and calls op1(boolean). A value the typed read rejects goes to
             * executeAndSpecialize, which may add a further cast code and so widen later reads.
             */
            private Object execute_boolean0(VirtualFrame frameValue, int state) {
                int operandValue_int = 0;
                boolean operandValue_;
                try {
                    // Bit 0 is part of each mask so an uninitialized state never takes a typed
                    // read. With bits 4 and 5 clear, cast code 1 (bit 3) is the only one seen, so
                    // the child is read with executeInt and converted by castInt; e.g. state
                    // 0b001100 passes this test.
                    if ((state & 0b110001) == 0) {
                        operandValue_int = operand_.executeInt(frameValue);
                        operandValue_ = ImplicitCastTest.ImplicitCast0Types.castInt(operandValue_int);
                    } else if ((state & 0b101001) == 0) {
                        operandValue_ = operand_.executeBoolean(frameValue);
                    } else {
                        // Any other mix, e.g. codes 1 and 2 together (bits 3 and 4), reads the
                        // child as Object and has expectImplicitBoolean convert it against the
                        // whole recorded field.
                        Object operandValue__ = operand_.execute(frameValue);
                        operandValue_ = ImplicitCast0TypesGen.expectImplicitBoolean((state & 0b111000) >>> 3 /* extract-active boolean */, operandValue__);
                    }
                } catch (UnexpectedResultException ex) {
                    // The unexpected result carries the child's real value, so specializing on it
                    // produces the answer without executing the child a second time.
                    return executeAndSpecialize(ex.getResult());
                }
                // execute only routes here when bits 0 and 1 are clear, and an initialized state
                // always has bit 1 or bit 2 set, so op1(boolean) must be active.
                assert (state & 0b100) != 0;
                return op1(operandValue_);
            }

            /**
             * Generic path used while uninitialized or once op1(String) is active: reads the child
             * as Object and applies the same guards as executeEvaluated in the same order.
             */
            private Object execute_generic1(VirtualFrame frameValue, int state) {
                Object operandValue_ = operand_.execute(frameValue);
                if ((state & 0b10) != 0 /* is-active op1(String) */ && operandValue_ instanceof String) {
                    String operandValue__ = (String) operandValue_;
                    return op1(operandValue__);
                }
                if ((state & 0b100) != 0 /* is-active op1(boolean) */ && ImplicitCast0TypesGen.isImplicitBoolean((state & 0b111000) >>> 3 /* extract-active boolean */, operandValue_)) {
                    boolean operandValue__ = ImplicitCast0TypesGen.asImplicitBoolean((state & 0b111000) >>> 3 /* extract-active boolean */, operandValue_);
                    return op1(operandValue__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(operandValue_);
            }

            /**
             * Boolean-typed entry. It reads the child the same way as execute_boolean0 even before
             * any specialization; while uninitialized, bit 0 forces the Object read. Results of
             * executeAndSpecialize come back as Object, e.g. from op1(String), so they go through
             * expectBoolean.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                int operandValue_int = 0;
                boolean operandValue_;
                try {
                    if ((state & 0b110001) == 0) {
                        operandValue_int = operand_.executeInt(frameValue);
                        operandValue_ = ImplicitCastTest.ImplicitCast0Types.castInt(operandValue_int);
                    } else if ((state & 0b101001) == 0) {
                        operandValue_ = operand_.executeBoolean(frameValue);
                    } else {
                        Object operandValue__ = operand_.execute(frameValue);
                        operandValue_ = ImplicitCast0TypesGen.expectImplicitBoolean((state & 0b111000) >>> 3 /* extract-active boolean */, operandValue__);
                    }
                } catch (UnexpectedResultException ex) {
                    return ImplicitCast0TypesGen.expectBoolean(executeAndSpecialize(ex.getResult()));
                }
                // Unlike execute_boolean0, this entry can run while op1(boolean) is inactive, e.g.
                // uninitialized or with only the String case active, so the bit is tested instead
                // of asserted.
                if ((state & 0b100) != 0 /* is-active op1(boolean) */) {
                    return op1(operandValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Reboxes the value in the form it was read: an Integer when the executeInt branch
                // ran (bits 0, 4 and 5 clear), otherwise a Boolean, so executeAndSpecialize can
                // record a cast code that matches the child's type.
                return ImplicitCast0TypesGen.expectBoolean(executeAndSpecialize((state & 0b110001) == 0
                                ? (Object) Integer.valueOf(operandValue_int) : Boolean.valueOf(operandValue_)));
            }

            /**
             * Slow path run under the node's lock. It decides which specialization fits, publishes
             * the new state_, and releases the lock before calling op1, so op1 never runs while
             * the lock is held. hasLock tells the finally block whether the lock still needs
             * releasing after an exception.
             */
            private Object executeAndSpecialize(Object operandValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Clearing bit 0 here means any state_ written below marks the node as
                    // initialized, while bits set by earlier calls are kept, so specializations
                    // and cast codes only accumulate.
                    int state = state_ & ~1;
                    if (operandValue instanceof String) {
                        String operandValue_ = (String) operandValue;
                        // Written before unlocking so later fast paths see op1(String) active;
                        // e.g. from the fresh state 1 this stores 0b10, which getCost reports as
                        // MONOMORPHIC.
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return op1(operandValue_);
                    }
                    int booleanCast0;
                    // specializeImplicitBoolean returns a nonzero cast code for a value it can
                    // turn into a boolean and 0 otherwise. On 0 no specialization fits, so the
                    // node throws UnsupportedSpecializationException naming its child and the
                    // value, and state_ is left as it was.
                    if ((booleanCast0 = ImplicitCast0TypesGen.specializeImplicitBoolean(operandValue)) == 0) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {operand_}, operandValue);
                    }
                    boolean operandValue_ = ImplicitCast0TypesGen.asImplicitBoolean(booleanCast0, operandValue);
                    // The new code is OR-ed into bits 3-5, so codes from earlier calls remain;
                    // e.g. an earlier code 1 plus a new code 2 leaves 3 in the field, which sends
                    // later typed reads down the Object branch.
                    state |= booleanCast0 << 3;
                    state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return op1(operandValue_);
                } finally {
                    // Only true when an exception leaves the try before one of the explicit
                    // unlocks, such as the UnsupportedSpecializationException above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Works on state_ with bit 0 masked off: zero means nothing has specialized yet. x &
             * (x - 1) clears the lowest set bit, so the test is zero when at most one of bits 1
             * and 2 is set; e.g. both set gives 0b110 & 0b101 = 0b100, hence POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0b110 & (state & 0b110) - 1) == 0 /* is-single-active op1(boolean) || op1(String) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

        }
    }

    /**
     * Factory for ImplicitCast1Node with the same metadata shape and creation rules as
     * ImplicitCast0NodeFactory, for a single ImplicitCast1Node child.
     */
    @GeneratedBy(ImplicitCastTest.ImplicitCast1Node.class)
    static final class ImplicitCast1NodeFactory implements NodeFactory<ImplicitCastTest.ImplicitCast1Node> {

        private ImplicitCast1NodeFactory() {
        }

        @Override
        public Class<ImplicitCastTest.ImplicitCast1Node> getNodeClass() {
            return ImplicitCastTest.ImplicitCast1Node.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ImplicitCastTest.ImplicitCast1Node.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(
                            ImplicitCastTest.ImplicitCast1Node.class));
        }

        /**
         * Exactly one argument, null or an ImplicitCast1Node, is accepted; anything else raises
         * IllegalArgumentException.
         */
        @Override
        public ImplicitCastTest.ImplicitCast1Node createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ImplicitCastTest.ImplicitCast1Node)) {
                return create((ImplicitCastTest.ImplicitCast1Node) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Lazily creates the one factory instance on first use and returns it on every later call.
         */
        static NodeFactory<ImplicitCastTest.ImplicitCast1Node> getInstance() {
            if (implicitCast1NodeFactoryInstance == null) {
                implicitCast1NodeFactoryInstance = new ImplicitCast1NodeFactory();
            }
            return implicitCast1NodeFactoryInstance;
        }

        private static ImplicitCast1NodeFactory implicitCast1NodeFactoryInstance;

        public static ImplicitCastTest.ImplicitCast1Node create(ImplicitCastTest.ImplicitCast1Node operand) {
            return new ImplicitCast1NodeGen(operand);
        }

        /**
         * Extends the ImplicitCast0 scheme with a fallback: op1(boolean) is tried first, and if it
         * throws a RuntimeException it is switched off for good and op2(boolean) takes over. State
         * bits: 0 uninitialized, 1 op0(String), 2 op1(boolean), 3 op2(boolean), 4-6 the boolean
         * cast code.
         */
        @GeneratedBy(ImplicitCastTest.ImplicitCast1Node.class)
        static final class ImplicitCast1NodeGen extends ImplicitCastTest.ImplicitCast1Node {

            /**
             * Read without the lock on fast paths and written only while holding getLock();
             * CompilationFinal lets compiled code treat it as a constant until a
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_;
            /* bit 0: op1(boolean) threw and is excluded */
            @CompilerDirectives.CompilationFinal private int exclude_;

            /**
             * The single child, evaluated by execute and executeBoolean; executeEvaluated bypasses
             * it.
             */
            @Child private ImplicitCastTest.ImplicitCast1Node operand_;

            /**
             * Starts uninitialized with exclude_ at 0, so op1(boolean) is still allowed.
             */
            private ImplicitCast1NodeGen(ImplicitCastTest.ImplicitCast1Node operand) {
                this.state_ = 0b1;
                this.operand_ = operand;
            }

            /**
             * Tries op0(String), then the shared boolean guard; inside it op1 runs first when
             * active and op2 only when op1 is inactive.
             */
            @Override
            public Object executeEvaluated(VirtualFrame frameValue, Object operandValue) {
                int state = state_;
                if ((state & 0b10) != 0 /* is-active op0(String) */ && operandValue instanceof String) {
                    String operandValue_ = (String) operandValue;
                    return op0(operandValue_);
                }
                // Bits 2 and 3 share one guard because both specializations take the same boolean,
                // converted once with the cast codes in bits 4-6.
                if ((state & 0b1100) != 0 /* is-active op1(boolean),op2(boolean) */ && ImplicitCast0TypesGen.isImplicitBoolean((state & 0b1110000) >>> 4 /* extract-active boolean */, operandValue)) {
                    boolean operandValue_ = ImplicitCast0TypesGen.asImplicitBoolean((state & 0b1110000) >>> 4 /* extract-active boolean */, operandValue);
                    if ((state & 0b100) != 0 /* is-active op1(boolean) */) {
                        // op1 runs inside try so a RuntimeException from it becomes a
                        // respecialization instead of reaching the caller.
                        try {
                            return op1(operandValue_);
                        } catch (RuntimeException ex) {
                            // Compiled code was built assuming op1(boolean) stays active, so it is
                            // invalidated before the exclusion is recorded.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                // Reads the fields, not the local snapshot, while holding the
                                // lock, so bits another thread set meanwhile survive; 0xfffffffb
                                // clears only bit 2.
                                exclude_ = exclude_ | 0b1 /* add-exclude op1(boolean) */;
                                state_ = state_ & 0xfffffffb /* remove-active op1(boolean) */;
                            } finally {
                                lock.unlock();
                            }
                            // The converted boolean is passed on; executeAndSpecialize sees bit 0
                            // of exclude_, activates op2(boolean) and returns its result, so the
                            // caller gets op2's value instead of op1's exception.
                            return executeAndSpecialize(operandValue_);
                        }
                    }
                    // Reached when op1 is inactive, either because it was excluded or because it
                    // was never installed.
                    if ((state & 0b1000) != 0 /* is-active op2(boolean) */) {
                        return op2(operandValue_);
                    }
                }
                // Neither the String nor the boolean guard matched, so the state must grow before
                // an answer can be produced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(operandValue);
            }

            /**
             * Same dispatch as ImplicitCast0: with bits 0 and 1 clear only boolean specializations
             * can be active, so the typed path is used.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b11) == 0) {
                    return execute_boolean0(frameValue, state);
                } else {
                    return execute_generic1(frameValue, state);
                }
            }

            /**
             * Typed read of the child, as in ImplicitCast0, followed by op1 with its exclusion
             * handling and then op2.
             */
            private Object execute_boolean0(VirtualFrame frameValue, int state) {
                int operandValue_int = 0;
                boolean operandValue_;
                try {
                    // Mask clears bits 0, 5 and 6: only cast code 1 (bit 4) recorded, so the child
                    // is read with executeInt and converted by castInt.
                    if ((state & 0b1100001) == 0) {
                        operandValue_int = operand_.executeInt(frameValue);
                        operandValue_ = ImplicitCastTest.ImplicitCast0Types.castInt(operandValue_int);
                    } else if ((state & 0b1010001) == 0) {
                        operandValue_ = operand_.executeBoolean(frameValue);
                    } else {
                        Object operandValue__ = operand_.execute(frameValue);
                        operandValue_ = ImplicitCast0TypesGen.expectImplicitBoolean((state & 0b1110000) >>> 4 /* extract-active boolean */, operandValue__);
                    }
                } catch (UnexpectedResultException ex) {
                    // The child's real value goes to specialization, so the child runs only once
                    // per call.
                    return executeAndSpecialize(ex.getResult());
                }
                // No assert here, unlike ImplicitCast0: with bits 0 and 1 clear the node may have
                // only op2(boolean) active, so bits 2 and 3 are each tested.
                if ((state & 0b100) != 0 /* is-active op1(boolean) */) {
                    try {
                        return op1(operandValue_);
                    } catch (RuntimeException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ = exclude_ | 0b1 /* add-exclude op1(boolean) */;
                            state_ = state_ & 0xfffffffb /* remove-active op1(boolean) */;
                        } finally {
                            lock.unlock();
                        }
                        return executeAndSpecialize(operandValue_);
                    }
                }
                if ((state & 0b1000) != 0 /* is-active op2(boolean) */) {
                    return op2(operandValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Reboxes the value as Integer when the executeInt branch read it, otherwise as
                // Boolean, so the recorded cast code matches the child's type.
                return executeAndSpecialize((state & 0b1100001) == 0 ? (Object) Integer.valueOf(operandValue_int)
                                : Boolean.valueOf(operandValue_));
            }

            /**
             * Generic path used while uninitialized or with op0(String) active; it repeats
             * executeEvaluated's guard order on the child's Object value.
             */
            private Object execute_generic1(VirtualFrame frameValue, int state) {
                Object operandValue_ = operand_.execute(frameValue);
                if ((state & 0b10) != 0 /* is-active op0(String) */ && operandValue_ instanceof String) {
                    String operandValue__ = (String) operandValue_;
                    return op0(operandValue__);
                }
                if ((state & 0b1100) != 0 /* is-active op1(boolean),op2(boolean) */ && ImplicitCast0TypesGen.isImplicitBoolean((state & 0b1110000) >>> 4 /* extract-active boolean */, operandValue_)) {
                    boolean operandValue__ = ImplicitCast0TypesGen.asImplicitBoolean((state & 0b1110000) >>> 4 /* extract-active boolean */, operandValue_);
                    if ((state & 0b100) != 0 /* is-active op1(boolean) */) {
                        try {
                            return op1(operandValue__);
                        } catch (RuntimeException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | 0b1 /* add-exclude op1(boolean) */;
                                state_ = state_ & 0xfffffffb /* remove-active op1(boolean) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(operandValue__);
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active op2(boolean) */) {
                        return op2(operandValue__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(operandValue_);
            }

            /**
             * Boolean-typed entry with the same read and exclusion handling as execute_boolean0;
             * every result of executeAndSpecialize is passed through expectBoolean since it
             * arrives as Object.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                int operandValue_int = 0;
                boolean operandValue_;
                try {
                    if ((state & 0b1100001) == 0) {
                        operandValue_int = operand_.executeInt(frameValue);
                        operandValue_ = ImplicitCastTest.ImplicitCast0Types.castInt(operandValue_int);
                    } else if ((state & 0b1010001) == 0) {
                        operandValue_ = operand_.executeBoolean(frameValue);
                    } else {
                        Object operandValue__ = operand_.execute(frameValue);
                        operandValue_ = ImplicitCast0TypesGen.expectImplicitBoolean((state & 0b1110000) >>> 4 /* extract-active boolean */, operandValue__);
                    }
                } catch (UnexpectedResultException ex) {
                    return ImplicitCast0TypesGen.expectBoolean(executeAndSpecialize(ex.getResult()));
                }
                if ((state & 0b100) != 0 /* is-active op1(boolean) */) {
                    try {
                        return op1(operandValue_);
                    } catch (RuntimeException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        Lock lock = getLock();
                        lock.lock();
                        try {
                            exclude_ = exclude_ | 0b1 /* add-exclude op1(boolean) */;
                            state_ = state_ & 0xfffffffb /* remove-active op1(boolean) */;
                        } finally {
                            lock.unlock();
                        }
                        // After excluding op1, the respecialized result, normally from op2, still
                        // has to be unboxed as a boolean.
                        return ImplicitCast0TypesGen.expectBoolean(executeAndSpecialize(operandValue_));
                    }
                }
                if ((state & 0b1000) != 0 /* is-active op2(boolean) */) {
                    return op2(operandValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return ImplicitCast0TypesGen.expectBoolean(executeAndSpecialize((state & 0b1100001) == 0
                                ? (Object) Integer.valueOf(operandValue_int) : Boolean.valueOf(operandValue_)));
            }

            /**
             * Same shape as in ImplicitCast0 plus exclude_: a value that converts to boolean
             * activates op1(boolean) unless op1 was excluded, in which case op2(boolean) is
             * chosen.
             */
            private Object executeAndSpecialize(Object operandValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    // Read under the lock so the choice reflects every exclusion any fast path has
                    // recorded.
                    int exclude = exclude_;
                    if (operandValue instanceof String) {
                        String operandValue_ = (String) operandValue;
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return op0(operandValue_);
                    }
                    int booleanCast0;
                    if ((booleanCast0 = ImplicitCast0TypesGen.specializeImplicitBoolean(operandValue)) == 0) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        throw new UnsupportedSpecializationException(this, new Node[] {operand_}, operandValue);
                    }
                    boolean operandValue_ = ImplicitCast0TypesGen.asImplicitBoolean(booleanCast0, operandValue);
                    // op1 is activated and its cast code recorded before it runs, so a later
                    // failure can be undone just by clearing bit 2.
                    if ((exclude & 0b1) == 0 /* is-not excluded op1(boolean) */) {
                        state |= booleanCast0 << 4;
                        state_ = state | 0b100;
                        try {
                            // The unlock sits inside the try so op1's RuntimeException is caught
                            // here; the lock is already released, so the catch takes it again
                            // before updating exclude_ and state_.
                            lock.unlock();
                            hasLock = false;
                            return op1(operandValue_);
                        } catch (RuntimeException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | 0b1 /* add-exclude op1(boolean) */;
                                state_ = state_ & 0xfffffffb /* remove-active op1(boolean) */;
                            } finally {
                                lock.unlock();
                            }
                            // Recursion stops after one level: exclude_ now has bit 0 set, so the
                            // nested call takes the else branch and returns op2's result.
                            return executeAndSpecialize(operandValue_);
                        }
                    } else {
                        // The state published here has bit 2 cleared and bit 3 set, so it never
                        // shows op1(boolean) active together with the exclusion; op2 runs with
                        // this call's cast code added to bits 4-6.
                        exclude_ = exclude | 0b1 /* add-exclude op1(boolean) */;
                        state = state & 0xfffffffb /* remove-active op1(boolean) */;
                        state |= booleanCast0 << 4;
                        state_ = state | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        return op2(operandValue_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Mask 0b1110 covers bits 1-3. E.g. after op1 is excluded, bit 2 is cleared and bit 3
             * set, so a node that only ever saw booleans stays MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0b1110 & (state & 0b1110) - 1) == 0 /* is-single-active op1(boolean),op2(boolean) || op0(String) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

        }
    }

    /**
     * Factory for ImplicitCast2Node, whose nodes have two ImplicitCast2Node children; both
     * signatures therefore list two entries.
     */
    @GeneratedBy(ImplicitCastTest.ImplicitCast2Node.class)
    static final class ImplicitCast2NodeFactory implements NodeFactory<ImplicitCastTest.ImplicitCast2Node> {

        private ImplicitCast2NodeFactory() {
        }

        @Override
        public Class<ImplicitCastTest.ImplicitCast2Node> getNodeClass() {
            return ImplicitCastTest.ImplicitCast2Node.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(ImplicitCastTest.ImplicitCast2Node.class, ImplicitCastTest.ImplicitCast2Node.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(
                            ImplicitCastTest.ImplicitCast2Node.class,
                            ImplicitCastTest.ImplicitCast2Node.class));
        }

        @Override
        public ImplicitCastTest.ImplicitCast2Node createNode(Object... arguments) {
            // Needs exactly two arguments, each null or an ImplicitCast2Node; e.g. a single
            // argument, or a ValueNode in either slot, raises IllegalArgumentException.
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof ImplicitCastTest.ImplicitCast2Node) && (arguments[1] == null || arguments[1] instanceof ImplicitCastTest.ImplicitCast2Node)) {
                return create((ImplicitCastTest.ImplicitCast2Node) arguments[0], (ImplicitCastTest.ImplicitCast2Node) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Lazily creates and then reuses the one factory instance.
         */
        static NodeFactory<ImplicitCastTest.ImplicitCast2Node> getInstance() {
            if (implicitCast2NodeFactoryInstance == null) {
                implicitCast2NodeFactoryInstance = new ImplicitCast2NodeFactory();
            }
            return implicitCast2NodeFactoryInstance;
        }

        private static ImplicitCast2NodeFactory implicitCast2NodeFactoryInstance;

        public static ImplicitCastTest.ImplicitCast2Node create(ImplicitCastTest.ImplicitCast2Node operand0, ImplicitCastTest.ImplicitCast2Node operand1) {
            return new ImplicitCast2NodeGen(operand0, operand1);
        }

        /**
         * Binary version of ImplicitCast1's scheme: op0 takes two Strings, op1 and op2 two
         * booleans, and op1 is excluded after a RuntimeException. Bits: 0 uninitialized, 1-3 the
         * three specializations, 4-6 cast code of the first operand, 7-9 of the second. The second
         * child is evaluated through executeEvaluated, receiving the first operand's value.
         */
        @GeneratedBy(ImplicitCastTest.ImplicitCast2Node.class)
        static final class ImplicitCast2NodeGen extends ImplicitCastTest.ImplicitCast2Node {

            @CompilerDirectives.CompilationFinal private int state_;
            /**
             * Bit 0 is set once op1(boolean,boolean) throws; nothing here clears it, so op1 is
             * never reinstalled for this node.
             */
            @CompilerDirectives.CompilationFinal private int exclude_;

            /**
             * First child, read typed or as Object depending on state_.
             */
            @Child private ImplicitCastTest.ImplicitCast2Node operand0_;
            /**
             * Second child; it is only ever run through executeEvaluated with the first operand's
             * value.
             */
            @Child private ImplicitCastTest.ImplicitCast2Node operand1_;

            private ImplicitCast2NodeGen(ImplicitCastTest.ImplicitCast2Node operand0, ImplicitCastTest.ImplicitCast2Node operand1) {
                this.state_ = 0b1;
                this.operand0_ = operand0;
                this.operand1_ = operand1;
            }

            /**
             * Both operands given. The String pair needs both to be Strings; a String paired with
             * a non-String falls through to the boolean guard and, failing that, to
             * specialization.
             */
            @Override
            public Object executeEvaluated(VirtualFrame frameValue, Object operand0Value, Object operand1Value) {
                int state = state_;
                if ((state & 0b10) != 0 /* is-active op0(String,String) */ && operand0Value instanceof String) {
                    String operand0Value_ = (String) operand0Value;
                    if (operand1Value instanceof String) {
                        String operand1Value_ = (String) operand1Value;
                        return op0(operand0Value_, operand1Value_);
                    }
                }
                if ((state & 0b1100) != 0 /* is-active op1(boolean,boolean),op2(boolean,boolean) */ && ImplicitCast0TypesGen.isImplicitBoolean((state & 0b1110000) >>> 4 /* extract-active boolean */, operand0Value)) {
                    boolean operand0Value_ = ImplicitCast0TypesGen.asImplicitBoolean((state & 0b1110000) >>> 4 /* extract-active boolean */, operand0Value);
                    // The second operand has its own cast field in bits 7-9; e.g. state bits 4 and
                    // 8 mean the first operand used code 1 and the second code 2.
                    if (ImplicitCast0TypesGen.isImplicitBoolean((state & 0b1110000000) >>> 7 /* extract-active boolean */, operand1Value)) {
                        boolean operand1Value_ = ImplicitCast0TypesGen.asImplicitBoolean((state & 0b1110000000) >>> 7 /* extract-active boolean */, operand1Value);
                        if ((state & 0b100) != 0 /* is-active op1(boolean,boolean) */) {
                            try {
                                return op1(operand0Value_, operand1Value_);
                            } catch (RuntimeException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    exclude_ = exclude_ | 0b1 /* add-exclude op1(boolean,boolean) */;
                                    state_ = state_ & 0xfffffffb /* remove-active op1(boolean,boolean) */;
                                } finally {
                                    lock.unlock();
                                }
                                return executeAndSpecialize(operand0Value_, operand1Value_);
                            }
                        }
                        if ((state & 0b1000) != 0 /* is-active op2(boolean,boolean) */) {
                            return op2(operand0Value_, operand1Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(operand0Value, operand1Value);
            }

            /**
             * Operands are already boolean, so no cast check is needed and op0(String,String)
             * cannot apply; when neither boolean specialization is active, the values are boxed
             * and specialized.
             */
            @Override
            public Object executeEvaluated(VirtualFrame frameValue, boolean operand0Value, boolean operand1Value) {
                int state = state_;
                if ((state & 0b1100) != 0 /* is-active op1(boolean,boolean),op2(boolean,boolean) */) {
                    if ((state & 0b100) != 0 /* is-active op1(boolean,boolean) */) {
                        try {
                            return op1(operand0Value, operand1Value);
                        } catch (RuntimeException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | 0b1 /* add-exclude op1(boolean,boolean) */;
                                state_ = state_ & 0xfffffffb /* remove-active op1(boolean,boolean) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(operand0Value, operand1Value);
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active op2(boolean,boolean) */) {
                        return op2(operand0Value, operand1Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(operand0Value, operand1Value);
            }

            /**
             * Only the first operand is given: the second child computes its value from it, then
             * the same checks as the two-operand overload follow. state_ is snapshotted before the
             * child runs.
             */
            @Override
            public Object executeEvaluated(VirtualFrame frameValue, Object operand0Value) {
                int state = state_;
                Object operand1Value_ = operand1_.executeEvaluated(frameValue, operand0Value);
                if ((state & 0b10) != 0 /* is-active op0(String,String) */ && operand0Value instanceof String) {
                    String operand0Value_ = (String) operand0Value;
                    if (operand1Value_ instanceof String) {
                        String operand1Value__ = (String) operand1Value_;
                        return op0(operand0Value_, operand1Value__);
                    }
                }
                if ((state & 0b1100) != 0 /* is-active op1(boolean,boolean),op2(boolean,boolean) */ && ImplicitCast0TypesGen.isImplicitBoolean((state & 0b1110000) >>> 4 /* extract-active boolean */, operand0Value)) {
                    boolean operand0Value_ = ImplicitCast0TypesGen.asImplicitBoolean((state & 0b1110000) >>> 4 /* extract-active boolean */, operand0Value);
                    if (ImplicitCast0TypesGen.isImplicitBoolean((state & 0b1110000000) >>> 7 /* extract-active boolean */, operand1Value_)) {
                        boolean operand1Value__ = ImplicitCast0TypesGen.asImplicitBoolean((state & 0b1110000000) >>> 7 /* extract-active boolean */, operand1Value_);
                        if ((state & 0b100) != 0 /* is-active op1(boolean,boolean) */) {
                            try {
                                return op1(operand0Value_, operand1Value__);
                            } catch (RuntimeException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    exclude_ = exclude_ | 0b1 /* add-exclude op1(boolean,boolean) */;
                                    state_ = state_ & 0xfffffffb /* remove-active op1(boolean,boolean) */;
                                } finally {
                                    lock.unlock();
                                }
                                return executeAndSpecialize(operand0Value_, operand1Value__);
                            }
                        }
                        if ((state & 0b1000) != 0 /* is-active op2(boolean,boolean) */) {
                            return op2(operand0Value_, operand1Value__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both values go to executeAndSpecialize, so the second child is not run again
                // while specializing.
                return executeAndSpecialize(operand0Value, operand1Value_);
            }

            /**
             * With bits 0 and 1 clear only boolean specializations can be active, so the first
             * operand gets a typed read.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                if ((state & 0b11) == 0) {
                    return execute_boolean0(frameValue, state);
                } else {
                    return execute_generic1(frameValue, state);
                }
            }

            /**
             * Only the first operand gets a typed read; the second is obtained as Object from
             * operand1_.executeEvaluated and checked against bits 7-9.
             */
            private Object execute_boolean0(VirtualFrame frameValue, int state) {
                int operand0Value_int = 0;
                boolean operand0Value_;
                try {
                    if ((state & 0b1100001) == 0) {
                        operand0Value_int = operand0_.executeInt(frameValue);
                        operand0Value_ = ImplicitCastTest.ImplicitCast0Types.castInt(operand0Value_int);
                    } else if ((state & 0b1010001) == 0) {
                        operand0Value_ = operand0_.executeBoolean(frameValue);
                    } else {
                        Object operand0Value__ = operand0_.execute(frameValue);
                        operand0Value_ = ImplicitCast0TypesGen.expectImplicitBoolean((state & 0b1110000) >>> 4 /* extract-active boolean */, operand0Value__);
                    }
                } catch (UnexpectedResultException ex) {
                    // Even when the first read fails, the second child still runs with the real
                    // first value, so executeAndSpecialize sees both operands from a single
                    // evaluation.
                    Object operand1Value = operand1_.executeEvaluated(frameValue, ex.getResult());
                    return executeAndSpecialize(ex.getResult(), operand1Value);
                }
                // The second child receives the first operand as a Boolean after any implicit
                // cast, not the raw int the executeInt branch read.
                Object operand1Value_ = operand1_.executeEvaluated(frameValue, Boolean.valueOf(operand0Value_));
                if ((state & 0b1100) != 0 /* is-active op1(boolean,boolean),op2(boolean,boolean) */ && ImplicitCast0TypesGen.isImplicitBoolean((state & 0b1110000000) >>> 7 /* extract-active boolean */, operand1Value_)) {
                    boolean operand1Value__ = ImplicitCast0TypesGen.asImplicitBoolean((state & 0b1110000000) >>> 7 /* extract-active boolean */, operand1Value_);
                    if ((state & 0b100) != 0 /* is-active op1(boolean,boolean) */) {
                        try {
                            return op1(operand0Value_, operand1Value__);
                        } catch (RuntimeException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | 0b1 /* add-exclude op1(boolean,boolean) */;
                                state_ = state_ & 0xfffffffb /* remove-active op1(boolean,boolean) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(operand0Value_, operand1Value__);
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active op2(boolean,boolean) */) {
                        return op2(operand0Value_, operand1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The first operand is rebuilt as Integer only when the executeInt branch produced
                // it; the second is already an Object.
                return executeAndSpecialize((state & 0b1100001) == 0 ? (Object) Integer.valueOf(operand0Value_int)
                                : Boolean.valueOf(operand0Value_), operand1Value_);
            }

            /**
             * Reads both operands as Object, the second computed from the first, and applies
             * executeEvaluated's guard order: Strings, then op1, then op2.
             */
            private Object execute_generic1(VirtualFrame frameValue, int state) {
                Object operand0Value_ = operand0_.execute(frameValue);
                Object operand1Value_ = operand1_.executeEvaluated(frameValue, operand0Value_);
                if ((state & 0b10) != 0 /* is-active op0(String,String) */ && operand0Value_ instanceof String) {
                    String operand0Value__ = (String) operand0Value_;
                    if (operand1Value_ instanceof String) {
                        String operand1Value__ = (String) operand1Value_;
                        return op0(operand0Value__, operand1Value__);
                    }
                }
                if ((state & 0b1100) != 0 /* is-active op1(boolean,boolean),op2(boolean,boolean) */ && ImplicitCast0TypesGen.isImplicitBoolean((state & 0b1110000) >>> 4 /* extract-active boolean */, operand0Value_)) {
                    boolean operand0Value__ = ImplicitCast0TypesGen.asImplicitBoolean((state & 0b1110000) >>> 4 /* extract-active boolean */, operand0Value_);
                    if (ImplicitCast0TypesGen.isImplicitBoolean((state & 0b1110000000) >>> 7 /* extract-active boolean */, operand1Value_)) {
                        boolean operand1Value__ = ImplicitCast0TypesGen.asImplicitBoolean((state & 0b1110000000) >>> 7 /* extract-active boolean */, operand1Value_);
                        if ((state & 0b100) != 0 /* is-active op1(boolean,boolean) */) {
                            try {
                                return op1(operand0Value__, operand1Value__);
                            } catch (RuntimeException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    exclude_ = exclude_ | 0b1 /* add-exclude op1(boolean,boolean) */;
                                    state_ = state_ & 0xfffffffb /* remove-active op1(boolean,boolean) */;
                                } finally {
                                    lock.unlock();
                                }
                                return executeAndSpecialize(operand0Value__, operand1Value__);
                            }
                        }
                        if ((state & 0b1000) != 0 /* is-active op2(boolean,boolean) */) {
                            return op2(operand0Value__, operand1Value__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(operand0Value_, operand1Value_);
            }

            /**
             * Boolean-typed entry sharing execute_boolean0's logic; each specialized result is
             * unboxed by expectBoolean.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                int operand0Value_int = 0;
                boolean operand0Value_;
                try {
                    if ((state & 0b1100001) == 0) {
                        operand0Value_int = operand0_.executeInt(frameValue);
                        operand0Value_ = ImplicitCastTest.ImplicitCast0Types.castInt(operand0Value_int);
                    } else if ((state & 0b1010001) == 0) {
                        operand0Value_ = operand0_.executeBoolean(frameValue);
                    } else {
                        Object operand0Value__ = operand0_.execute(frameValue);
                        operand0Value_ = ImplicitCast0TypesGen.expectImplicitBoolean((state & 0b1110000) >>> 4 /* extract-active boolean */, operand0Value__);
                    }
                } catch (UnexpectedResultException ex) {
                    Object operand1Value = operand1_.executeEvaluated(frameValue, ex.getResult());
                    return ImplicitCast0TypesGen.expectBoolean(executeAndSpecialize(ex.getResult(), operand1Value));
                }
                Object operand1Value_ = operand1_.executeEvaluated(frameValue, Boolean.valueOf(operand0Value_));
                if ((state & 0b1100) != 0 /* is-active op1(boolean,boolean),op2(boolean,boolean) */ && ImplicitCast0TypesGen.isImplicitBoolean((state & 0b1110000000) >>> 7 /* extract-active boolean */, operand1Value_)) {
                    boolean operand1Value__ = ImplicitCast0TypesGen.asImplicitBoolean((state & 0b1110000000) >>> 7 /* extract-active boolean */, operand1Value_);
                    if ((state & 0b100) != 0 /* is-active op1(boolean,boolean) */) {
                        try {
                            return op1(operand0Value_, operand1Value__);
                        } catch (RuntimeException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | 0b1 /* add-exclude op1(boolean,boolean) */;
                                state_ = state_ & 0xfffffffb /* remove-active op1(boolean,boolean) */;
                            } finally {
                                lock.unlock();
                            }
                            return ImplicitCast0TypesGen.expectBoolean(executeAndSpecialize(operand0Value_, operand1Value__));
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active op2(boolean,boolean) */) {
                        return op2(operand0Value_, operand1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return ImplicitCast0TypesGen.expectBoolean(executeAndSpecialize((state & 0b1100001) == 0
                                ? (Object) Integer.valueOf(operand0Value_int) : Boolean.valueOf(operand0Value_), operand1Value_));
            }

            /**
             * Tried in order: two Strings activate op0; otherwise both operands need nonzero codes
             * from specializeImplicitBoolean, after which op1 or, once excluded, op2 runs. If
             * either code is 0 the pair fits nothing and UnsupportedSpecializationException names
             * both children.
             */
            private Object executeAndSpecialize(Object operand0Value, Object operand1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    int exclude = exclude_;
                    if (operand0Value instanceof String) {
                        String operand0Value_ = (String) operand0Value;
                        if (operand1Value instanceof String) {
                            String operand1Value_ = (String) operand1Value;
                            state_ = state | 0b10;
                            lock.unlock();
                            hasLock = false;
                            return op0(operand0Value_, operand1Value_);
                        }
                    }
                    int booleanCast0;
                    if ((booleanCast0 = ImplicitCast0TypesGen.specializeImplicitBoolean(operand0Value)) != 0) {
                        boolean operand0Value_ = ImplicitCast0TypesGen.asImplicitBoolean(booleanCast0, operand0Value);
                        int booleanCast1;
                        if ((booleanCast1 = ImplicitCast0TypesGen.specializeImplicitBoolean(operand1Value)) != 0) {
                            boolean operand1Value_ = ImplicitCast0TypesGen.asImplicitBoolean(booleanCast1, operand1Value);
                            if ((exclude & 0b1) == 0 /* is-not excluded op1(boolean,boolean) */) {
                                state |= booleanCast0 << 4;
                                // Each operand's code goes into its own field, the first shifted
                                // by 4 and the second by 7, matching the masks 0b1110000 and
                                // 0b1110000000 the fast paths extract.
                                state |= booleanCast1 << 7;
                                state_ = state | 0b100;
                                try {
                                    lock.unlock();
                                    hasLock = false;
                                    return op1(operand0Value_, operand1Value_);
                                } catch (RuntimeException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    lock.lock();
                                    try {
                                        exclude_ = exclude_ | 0b1 /* add-exclude op1(boolean,boolean) */;
                                        state_ = state_ & 0xfffffffb /* remove-active op1(boolean,boolean) */;
                                    } finally {
                                        lock.unlock();
                                    }
                                    // Ends after one level, since the exclusion just recorded
                                    // sends the nested call to op2.
                                    return executeAndSpecialize(operand0Value_, operand1Value_);
                                }
                            } else {
                                // The exclusion is rewritten and bit 2 cleared so the published
                                // state never shows op1 active while excluded; both operands' cast
                                // codes are added before bit 3 is set.
                                exclude_ = exclude | 0b1 /* add-exclude op1(boolean,boolean) */;
                                state = state & 0xfffffffb /* remove-active op1(boolean,boolean) */;
                                state |= booleanCast0 << 4;
                                state |= booleanCast1 << 7;
                                state_ = state | 0b1000;
                                lock.unlock();
                                hasLock = false;
                                return op2(operand0Value_, operand1Value_);
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {operand0_, operand1_}, operand0Value, operand1Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same rule as the one-operand nodes: at most one of bits 1-3 set means MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0b1110 & (state & 0b1110) - 1) == 0 /* is-single-active op1(boolean,boolean),op2(boolean,boolean) || op0(String,String) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

        }
    }

    /**
     * Childless node taking two CharSequence arguments directly. op0 is its only specialization,
     * guarded by implicit CharSequence casts whose 2-bit fields sit at bits 2-3 and 4-5. It is
     * built through create, not a NodeFactory.
     */
    @GeneratedBy(ImplicitCastTest.ImplicitCast3Node.class)
    static final class ImplicitCast3NodeGen extends ImplicitCastTest.ImplicitCast3Node {

        @CompilerDirectives.CompilationFinal private int state_;

        private ImplicitCast3NodeGen() {
            this.state_ = 0b1;
        }

        @Override
        public Object executeEvaluated(CharSequence arg0Value, CharSequence arg1Value) {
            // Both arguments must pass isImplicitCharSequence with their own recorded codes; if
            // either fails, the call specializes.
            int state = state_;
            if ((state & 0b10) != 0 && ImplicitCast1TypesGen.isImplicitCharSequence((state & 0b1100) >>> 2, arg0Value)) {
                CharSequence arg0Value_ = ImplicitCast1TypesGen.asImplicitCharSequence((state & 0b1100) >>> 2, arg0Value);
                if (ImplicitCast1TypesGen.isImplicitCharSequence((state & 0b110000) >>> 4, arg1Value)) {
                    CharSequence arg1Value_ = ImplicitCast1TypesGen.asImplicitCharSequence((state & 0b110000) >>> 4, arg1Value);
                    return op0(arg0Value_, arg1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Both arguments need nonzero codes from specializeImplicitCharSequence; these are OR-ed
         * into their fields and bit 1 set. With no children, the exception lists two null nodes.
         * The return type is CharSequence, matching what op0 returns here.
         */
        private CharSequence executeAndSpecialize(CharSequence arg0Value, CharSequence arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~1;
                int charSequenceCast0;
                if ((charSequenceCast0 = ImplicitCast1TypesGen.specializeImplicitCharSequence(arg0Value)) != 0) {
                    CharSequence arg0Value_ = ImplicitCast1TypesGen.asImplicitCharSequence(charSequenceCast0, arg0Value);
                    int charSequenceCast1;
                    if ((charSequenceCast1 = ImplicitCast1TypesGen.specializeImplicitCharSequence(arg1Value)) != 0) {
                        CharSequence arg1Value_ = ImplicitCast1TypesGen.asImplicitCharSequence(charSequenceCast1, arg1Value);
                        state |= charSequenceCast0 << 2;
                        state |= charSequenceCast1 << 4;
                        state_ = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return op0(arg0Value_, arg1Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * With a single specialization, any initialized state is MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_ & ~1;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Entry point for this node.
         */
        public static ImplicitCastTest.ImplicitCast3Node create() {
            return new ImplicitCast3NodeGen();
        }
    }

    /**
     * Factory for ImplicitCast4Node with a single TypeSystemTest.ValueNode child, so its
     * signatures name ValueNode rather than the node class.
     */
    @GeneratedBy(ImplicitCastTest.ImplicitCast4Node.class)
    static final class ImplicitCast4NodeFactory implements NodeFactory<ImplicitCastTest.ImplicitCast4Node> {

        private ImplicitCast4NodeFactory() {
        }

        @Override
        public Class<ImplicitCastTest.ImplicitCast4Node> getNodeClass() {
            return ImplicitCastTest.ImplicitCast4Node.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(
                            TypeSystemTest.ValueNode.class));
        }

        @Override
        public ImplicitCastTest.ImplicitCast4Node createNode(Object... arguments) {
            // One argument, null or a ValueNode; anything else raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Lazily creates and then reuses the one factory instance.
         */
        static NodeFactory<ImplicitCastTest.ImplicitCast4Node> getInstance() {
            if (implicitCast4NodeFactoryInstance == null) {
                implicitCast4NodeFactoryInstance = new ImplicitCast4NodeFactory();
            }
            return implicitCast4NodeFactoryInstance;
        }

        private static ImplicitCast4NodeFactory implicitCast4NodeFactoryInstance;

        public static ImplicitCastTest.ImplicitCast4Node create(TypeSystemTest.ValueNode child0) {
            return new ImplicitCast4NodeGen(child0);
        }

        /**
         * Chooses between doInt, guarded by value != 1, and doLong, guarded by long value != 42
         * and reached through implicit long casts. Bits: 0 uninitialized, 1 doInt, 2 doLong, 3-5
         * long cast code. executeInt and executeLong read the child in matching typed forms.
         */
        @GeneratedBy(ImplicitCastTest.ImplicitCast4Node.class)
        static final class ImplicitCast4NodeGen extends ImplicitCastTest.ImplicitCast4Node {

            @CompilerDirectives.CompilationFinal private int state_;

            /**
             * Single child; each execute path reads it exactly once per call.
             */
            @Child private TypeSystemTest.ValueNode child0_;

            private ImplicitCast4NodeGen(TypeSystemTest.ValueNode child0) {
                this.state_ = 0b1;
                this.child0_ = child0;
            }

            @Override
            protected Object executeEvaluated(Object child0Value) {
                // A value failing doInt's guard, e.g. Integer 1, is not rejected at once; it falls
                // through to the doLong check, which succeeds if bit 2 is active and the recorded
                // long casts accept an Integer.
                int state = state_;
                if ((state & 0b10) != 0 /* is-active doInt(int) */ && child0Value instanceof Integer) {
                    int child0Value_ = (Integer) child0Value;
                    if (child0Value_ != 1) {
                        return doInt(child0Value_);
                    }
                }
                if ((state & 0b100) != 0 /* is-active doLong(long) */ && ImplicitCast3TypesGen.isImplicitLong((state & 0b111000) >>> 3 /* extract-active long */, child0Value)) {
                    long child0Value_ = ImplicitCast3TypesGen.asImplicitLong((state & 0b111000) >>> 3 /* extract-active long */, child0Value);
                    if (child0Value_ != 42L) {
                        return doLong(child0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                // 0b101 clear means initialized with doLong inactive, so only doInt is active;
                // 0b11 clear means only doLong is. E.g. state 0b10 takes execute_int0, 0b1100
                // (doLong with cast code 1) takes execute_long1, and 0b110 goes generic.
                if ((state & 0b101) == 0 /* only-active doInt(int) */) {
                    return execute_int0(frameValue, state);
                } else if ((state & 0b11) == 0 /* only-active doLong(long) */) {
                    return execute_long1(frameValue, state);
                } else {
                    return execute_generic2(frameValue, state);
                }
            }

            /**
             * Only doInt is active, so the child is read with executeInt; a non-int result, or the
             * excluded value 1, goes to executeAndSpecialize.
             */
            private Object execute_int0(VirtualFrame frameValue, int state) {
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b10) != 0;
                // Value 1 is outside doInt's guard; it is passed on boxed as Integer so
                // executeAndSpecialize can try doLong.
                if (child0Value_ != 1) {
                    return doInt(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Only doLong is active: the child is read in the form the cast field allows,
             * converted to long, and checked against the guard.
             */
            private Object execute_long1(VirtualFrame frameValue, int state) {
                boolean child0Value_boolean = false;
                int child0Value_int = 0;
                long child0Value_;
                try {
                    // 0b110001 clears bits 0, 4 and 5: only long cast code 1 (bit 3) recorded, so
                    // executeLong gives the value directly.
                    if ((state & 0b110001) == 0) {
                        child0Value_ = child0_.executeLong(frameValue);
                    } else if ((state & 0b101001) == 0) {
                        child0Value_int = child0_.executeInt(frameValue);
                        child0Value_ = ImplicitCastTest.ImplicitCast3Types.castLong(child0Value_int);
                    } else if ((state & 0b011001) == 0) {
                        child0Value_boolean = child0_.executeBoolean(frameValue);
                        child0Value_ = ImplicitCastTest.ImplicitCast3Types.castLong(child0Value_boolean);
                    } else {
                        // Two or more codes recorded, e.g. bits 3 and 4, so the Object form is
                        // read and converted by expectImplicitLong against the whole field.
                        Object child0Value__ = child0_.execute(frameValue);
                        child0Value_ = ImplicitCast3TypesGen.expectImplicitLong((state & 0b111000) >>> 3 /* extract-active long */, child0Value__);
                    }
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(ex.getResult());
                }
                assert (state & 0b100) != 0;
                // 42 is outside doLong's guard and must be respecialized.
                if (child0Value_ != 42L) {
                    return doLong(child0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Passes the value in the form it was read: Integer for code 2, Boolean for code
                // 4, else the Long. E.g. if castLong maps int 42 to 42L, the guard fails and
                // Integer 42 is rebuilt, which executeAndSpecialize hands to doInt since 42 != 1.
                return executeAndSpecialize((state & 0b101001) == 0 ? Integer.valueOf(child0Value_int)
                                : (state & 0b011001) == 0 ? (Object) Boolean.valueOf(child0Value_boolean)
                                : Long.valueOf(child0Value_));
            }

            /**
             * Reads the child as Object and tests doInt, then doLong, each with its value guard.
             */
            private Object execute_generic2(VirtualFrame frameValue, int state) {
                Object child0Value_ = child0_.execute(frameValue);
                if ((state & 0b10) != 0 /* is-active doInt(int) */ && child0Value_ instanceof Integer) {
                    int child0Value__ = (Integer) child0Value_;
                    if (child0Value__ != 1) {
                        return doInt(child0Value__);
                    }
                }
                if ((state & 0b100) != 0 /* is-active doLong(long) */ && ImplicitCast3TypesGen.isImplicitLong((state & 0b111000) >>> 3 /* extract-active long */, child0Value_)) {
                    long child0Value__ = ImplicitCast3TypesGen.asImplicitLong((state & 0b111000) >>> 3 /* extract-active long */, child0Value_);
                    if (child0Value__ != 42L) {
                        return doLong(child0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }

            /**
             * Int-typed entry: it always reads the child with executeInt, whatever the state.
             * Results not from doInt, e.g. a Long from doLong, cannot be returned as int, so
             * expectInteger reports them through UnexpectedResultException.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return expectInteger(executeAndSpecialize(ex.getResult()));
                }
                if ((state & 0b10) != 0 /* is-active doInt(int) */) {
                    if (child0Value_ != 1) {
                        return doInt(child0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return expectInteger(executeAndSpecialize(child0Value_));
            }

            /**
             * Long-typed entry that reads like execute_long1 but tests bit 2 instead of asserting
             * it; any non-Long result of specialization is reported by expectLong.
             */
            @Override
            public long executeLong(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                boolean child0Value_boolean = false;
                int child0Value_int = 0;
                long child0Value_;
                try {
                    if ((state & 0b110001) == 0) {
                        child0Value_ = child0_.executeLong(frameValue);
                    } else if ((state & 0b101001) == 0) {
                        child0Value_int = child0_.executeInt(frameValue);
                        child0Value_ = ImplicitCastTest.ImplicitCast3Types.castLong(child0Value_int);
                    } else if ((state & 0b011001) == 0) {
                        child0Value_boolean = child0_.executeBoolean(frameValue);
                        child0Value_ = ImplicitCastTest.ImplicitCast3Types.castLong(child0Value_boolean);
                    } else {
                        Object child0Value__ = child0_.execute(frameValue);
                        child0Value_ = ImplicitCast3TypesGen.expectImplicitLong((state & 0b111000) >>> 3 /* extract-active long */, child0Value__);
                    }
                } catch (UnexpectedResultException ex) {
                    return expectLong(executeAndSpecialize(ex.getResult()));
                }
                if ((state & 0b100) != 0 /* is-active doLong(long) */) {
                    if (child0Value_ != 42L) {
                        return doLong(child0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return expectLong(executeAndSpecialize((state & 0b101001) == 0 ? Integer.valueOf(child0Value_int)
                                : (state & 0b011001) == 0 ? (Object) Boolean.valueOf(child0Value_boolean)
                                : Long.valueOf(child0Value_)));
            }

            /**
             * Tries doInt first: an Integer other than 1 activates bit 1. Otherwise any value
             * specializeImplicitLong accepts whose long is not 42 activates doLong, with its cast
             * code in bits 3-5. E.g. Integer 5 picks doInt, while Long 42 matches neither and
             * throws UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object child0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (child0Value instanceof Integer) {
                        int child0Value_ = (Integer) child0Value;
                        if (child0Value_ != 1) {
                            state_ = state | 0b10;
                            lock.unlock();
                            hasLock = false;
                            return doInt(child0Value_);
                        }
                    }
                    int longCast0;
                    if ((longCast0 = ImplicitCast3TypesGen.specializeImplicitLong(child0Value)) != 0) {
                        long child0Value_ = ImplicitCast3TypesGen.asImplicitLong(longCast0, child0Value);
                        if (child0Value_ != 42L) {
                            state |= longCast0 << 3;
                            state_ = state | 0b100;
                            lock.unlock();
                            hasLock = false;
                            return doLong(child0Value_);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {child0_}, child0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * At most one of bits 1 and 2 set means MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0b110 & (state & 0b110) - 1) == 0 /* is-single-active doInt(int) || doLong(long) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Unboxes an Integer; any other value is wrapped in UnexpectedResultException so
             * executeInt's caller still receives it in boxed form.
             */
            private static int expectInteger(Object value) throws UnexpectedResultException {
                if (value instanceof Integer) {
                    return (Integer) value;
                }
                throw new UnexpectedResultException(value);
            }

            /**
             * Only a Long passes; an Integer from doInt is not widened here and goes back through
             * UnexpectedResultException.
             */
            private static long expectLong(Object value) throws UnexpectedResultException {
                if (value instanceof Long) {
                    return (Long) value;
                }
                throw new UnexpectedResultException(value);
            }

        }
    }

    /**
     * Factory for ImplicitCast5Node with two ValueNode children.
     */
    @GeneratedBy(ImplicitCastTest.ImplicitCast5Node.class)
    static final class ImplicitCast5NodeFactory implements NodeFactory<ImplicitCastTest.ImplicitCast5Node> {

        private ImplicitCast5NodeFactory() {
        }

        @Override
        public Class<ImplicitCastTest.ImplicitCast5Node> getNodeClass() {
            return ImplicitCastTest.ImplicitCast5Node.class;
        }

        @Override
        public List getExecutionSignature() {
            return Arrays.asList(TypeSystemTest.ValueNode.class, TypeSystemTest.ValueNode.class);
        }

        public List getNodeSignatures() {
            return Arrays.asList(Arrays.asList(
                            TypeSystemTest.ValueNode.class,
                            TypeSystemTest.ValueNode.class));
        }

        @Override
        public ImplicitCastTest.ImplicitCast5Node createNode(Object... arguments) {
            // Needs exactly two arguments, each null or a ValueNode; otherwise
            // IllegalArgumentException.
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof TypeSystemTest.ValueNode) && (arguments[1] == null || arguments[1] instanceof TypeSystemTest.ValueNode)) {
                return create((TypeSystemTest.ValueNode) arguments[0], (TypeSystemTest.ValueNode) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Lazily creates and then reuses the one factory instance.
         */
        static NodeFactory<ImplicitCastTest.ImplicitCast5Node> getInstance() {
            if (implicitCast5NodeFactoryInstance == null) {
                implicitCast5NodeFactoryInstance = new ImplicitCast5NodeFactory();
            }
            return implicitCast5NodeFactoryInstance;
        }

        private static ImplicitCast5NodeFactory implicitCast5NodeFactoryInstance;

        public static ImplicitCastTest.ImplicitCast5Node create(TypeSystemTest.ValueNode child0, TypeSystemTest.ValueNode child1) {
            return new ImplicitCast5NodeGen(child0, child1);
        }

        /**
         * Binary form of ImplicitCast4: doInt(int,int) when both are Integers and the second is
         * not 1, and doLong(long,long) through implicit long casts when the second long is not 42.
         * Bits 3-5 hold the first child's long cast code, bits 6-8 the second's.
         */
        @GeneratedBy(ImplicitCastTest.ImplicitCast5Node.class)
        static final class ImplicitCast5NodeGen extends ImplicitCastTest.ImplicitCast5Node {

            @CompilerDirectives.CompilationFinal private int state_;

            @Child private TypeSystemTest.ValueNode child0_;
            /**
             * Second child; every path runs it after the first child.
             */
            @Child private TypeSystemTest.ValueNode child1_;

            private ImplicitCast5NodeGen(TypeSystemTest.ValueNode child0, TypeSystemTest.ValueNode child1) {
                this.state_ = 0b1;
                this.child0_ = child0;
                this.child1_ = child1;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                // Same dispatch as ImplicitCast4, choosing typed paths when exactly one
                // specialization is active.
                if ((state & 0b101) == 0 /* only-active doInt(int,int) */) {
                    return execute_int_int0(frameValue, state);
                } else if ((state & 0b11) == 0 /* only-active doLong(long,long) */) {
                    return execute_long_long1(frameValue, state);
                } else {
                    return execute_generic2(frameValue, state);
                }
            }

            /**
             * Both children are read with executeInt; only the second value is guarded.
             */
            private Object execute_int_int0(VirtualFrame frameValue, int state) {
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child still runs, so both children execute once per call in order
                    // before specializing.
                    Object child1Value = child1_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                int child1Value_;
                try {
                    child1Value_ = child1_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first value is boxed back as Integer next to the unexpected second
                    // result.
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                assert (state & 0b10) != 0;
                // Only the second argument is guarded; e.g. (1, 5) runs doInt while (5, 1)
                // respecializes.
                if (child1Value_ != 1) {
                    return doInt(child0Value_, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }

            /**
             * Only doLong is active: each child is read in the form its own cast field allows,
             * then the guard on the second value is checked.
             */
            private Object execute_long_long1(VirtualFrame frameValue, int state) {
                boolean child0Value_boolean = false;
                int child0Value_int = 0;
                long child0Value_;
                try {
                    if ((state & 0b110001) == 0) {
                        child0Value_ = child0_.executeLong(frameValue);
                    } else if ((state & 0b101001) == 0) {
                        child0Value_int = child0_.executeInt(frameValue);
                        child0Value_ = ImplicitCastTest.ImplicitCast3Types.castLong(child0Value_int);
                    } else if ((state & 0b011001) == 0) {
                        child0Value_boolean = child0_.executeBoolean(frameValue);
                        child0Value_ = ImplicitCastTest.ImplicitCast3Types.castLong(child0Value_boolean);
                    } else {
                        Object child0Value__ = child0_.execute(frameValue);
                        child0Value_ = ImplicitCast3TypesGen.expectImplicitLong((state & 0b111000) >>> 3 /* extract-active long */, child0Value__);
                    }
                } catch (UnexpectedResultException ex) {
                    Object child1Value = child1_.execute(frameValue);
                    return executeAndSpecialize(ex.getResult(), child1Value);
                }
                boolean child1Value_boolean = false;
                int child1Value_int = 0;
                long child1Value_;
                try {
                    // The second child's masks are the first child's shifted left by 3: 0x181
                    // clears bits 0, 7 and 8, so only code 1 (bit 6) is recorded and executeLong
                    // is used.
                    if ((state & 0x181) == 0) {
                        child1Value_ = child1_.executeLong(frameValue);
                    } else if ((state & 0x141) == 0) {
                        child1Value_int = child1_.executeInt(frameValue);
                        child1Value_ = ImplicitCastTest.ImplicitCast3Types.castLong(child1Value_int);
                    } else if ((state & 0xc1) == 0) {
                        child1Value_boolean = child1_.executeBoolean(frameValue);
                        child1Value_ = ImplicitCastTest.ImplicitCast3Types.castLong(child1Value_boolean);
                    } else {
                        Object child1Value__ = child1_.execute(frameValue);
                        child1Value_ = ImplicitCast3TypesGen.expectImplicitLong((state & 0b111000000) >>> 6 /* extract-active long */, child1Value__);
                    }
                } catch (UnexpectedResultException ex) {
                    // The first value is rebuilt in the form it was read, using the first child's
                    // masks, and paired with the unexpected second result.
                    return executeAndSpecialize((state & 0b101001) == 0 ? Integer.valueOf(child0Value_int)
                                    : (state & 0b011001) == 0 ? (Object) Boolean.valueOf(child0Value_boolean)
                                    : Long.valueOf(child0Value_), ex.getResult());
                }
                assert (state & 0b100) != 0;
                if (child1Value_ != 42L) {
                    return doLong(child0Value_, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both values are rebuilt from their own masks, e.g. Integer and Long when the
                // first child used code 2 and the second code 1.
                return executeAndSpecialize((state & 0b101001) == 0 ? Integer.valueOf(child0Value_int)
                                : (state & 0b011001) == 0 ? (Object) Boolean.valueOf(child0Value_boolean)
                                : Long.valueOf(child0Value_),
                                (state & 0x141) == 0 ? Integer.valueOf(child1Value_int)
                                : (state & 0xc1) == 0 ? (Object) Boolean.valueOf(child1Value_boolean)
                                : Long.valueOf(child1Value_));
            }

            /**
             * Reads both children as Object and tests doInt, then doLong, with their guards.
             */
            private Object execute_generic2(VirtualFrame frameValue, int state) {
                Object child0Value_ = child0_.execute(frameValue);
                Object child1Value_ = child1_.execute(frameValue);
                if ((state & 0b10) != 0 /* is-active doInt(int,int) */ && child0Value_ instanceof Integer) {
                    int child0Value__ = (Integer) child0Value_;
                    if (child1Value_ instanceof Integer) {
                        int child1Value__ = (Integer) child1Value_;
                        if (child1Value__ != 1) {
                            return doInt(child0Value__, child1Value__);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active doLong(long,long) */ && ImplicitCast3TypesGen.isImplicitLong((state & 0b111000) >>> 3 /* extract-active long */, child0Value_)) {
                    long child0Value__ = ImplicitCast3TypesGen.asImplicitLong((state & 0b111000) >>> 3 /* extract-active long */, child0Value_);
                    if (ImplicitCast3TypesGen.isImplicitLong((state & 0b111000000) >>> 6 /* extract-active long */, child1Value_)) {
                        long child1Value__ = ImplicitCast3TypesGen.asImplicitLong((state & 0b111000000) >>> 6 /* extract-active long */, child1Value_);
                        if (child1Value__ != 42L) {
                            return doLong(child0Value__, child1Value__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }

            /**
             * Int-typed entry reading both children with executeInt whatever the state;
             * non-Integer results of specialization go out through expectInteger.
             */
            @Override
            public int executeInt(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                int child0Value_;
                try {
                    child0Value_ = child0_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object child1Value = child1_.execute(frameValue);
                    return expectInteger(executeAndSpecialize(ex.getResult(), child1Value));
                }
                int child1Value_;
                try {
                    child1Value_ = child1_.executeInt(frameValue);
                } catch (UnexpectedResultException ex) {
                    return expectInteger(executeAndSpecialize(child0Value_, ex.getResult()));
                }
                if ((state & 0b10) != 0 /* is-active doInt(int,int) */) {
                    if (child1Value_ != 1) {
                        return doInt(child0Value_, child1Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return expectInteger(executeAndSpecialize(child0Value_, child1Value_));
            }

            /**
             * Long-typed entry with execute_long_long1's reads; bit 2 is tested rather than
             * asserted, and expectLong reports any non-Long result.
             */
            @Override
            public long executeLong(VirtualFrame frameValue) throws UnexpectedResultException {
                int state = state_;
                boolean child0Value_boolean = false;
                int child0Value_int = 0;
                long child0Value_;
                try {
                    if ((state & 0b110001) == 0) {
                        child0Value_ = child0_.executeLong(frameValue);
                    } else if ((state & 0b101001) == 0) {
                        child0Value_int = child0_.executeInt(frameValue);
                        child0Value_ = ImplicitCastTest.ImplicitCast3Types.castLong(child0Value_int);
                    } else if ((state & 0b011001) == 0) {
                        child0Value_boolean = child0_.executeBoolean(frameValue);
                        child0Value_ = ImplicitCastTest.ImplicitCast3Types.castLong(child0Value_boolean);
                    } else {
                        Object child0Value__ = child0_.execute(frameValue);
                        child0Value_ = ImplicitCast3TypesGen.expectImplicitLong((state & 0b111000) >>> 3 /* extract-active long */, child0Value__);
                    }
                } catch (UnexpectedResultException ex) {
                    Object child1Value = child1_.execute(frameValue);
                    return expectLong(executeAndSpecialize(ex.getResult(), child1Value));
                }
                boolean child1Value_boolean = false;
                int child1Value_int = 0;
                long child1Value_;
                try {
                    if ((state & 0x181) == 0) {
                        child1Value_ = child1_.executeLong(frameValue);
                    } else if ((state & 0x141) == 0) {
                        child1Value_int = child1_.executeInt(frameValue);
                        child1Value_ = ImplicitCastTest.ImplicitCast3Types.castLong(child1Value_int);
                    } else if ((state & 0xc1) == 0) {
                        child1Value_boolean = child1_.executeBoolean(frameValue);
                        child1Value_ = ImplicitCastTest.ImplicitCast3Types.castLong(child1Value_boolean);
                    } else {
                        Object child1Value__ = child1_.execute(frameValue);
                        child1Value_ = ImplicitCast3TypesGen.expectImplicitLong((state & 0b111000000) >>> 6 /* extract-active long */, child1Value__);
                    }
                } catch (UnexpectedResultException ex) {
                    return expectLong(executeAndSpecialize((state & 0b101001) == 0 ? Integer.valueOf(child0Value_int)
                                    : (state & 0b011001) == 0 ? (Object) Boolean.valueOf(child0Value_boolean)
                                    : Long.valueOf(child0Value_), ex.getResult()));
                }
                if ((state & 0b100) != 0 /* is-active doLong(long,long) */) {
                    if (child1Value_ != 42L) {
                        return doLong(child0Value_, child1Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return expectLong(executeAndSpecialize((state & 0b101001) == 0 ? Integer.valueOf(child0Value_int)
                                : (state & 0b011001) == 0 ? (Object) Boolean.valueOf(child0Value_boolean)
                                : Long.valueOf(child0Value_),
                                (state & 0x141) == 0 ? Integer.valueOf(child1Value_int)
                                : (state & 0xc1) == 0 ? (Object) Boolean.valueOf(child1Value_boolean)
                                : Long.valueOf(child1Value_)));
            }

            /**
             * doInt needs two Integers with the second not 1; otherwise both values need long
             * casts and the second long must not be 42. E.g. (Integer 3, Integer 1) fails doInt
             * and, if the long casts accept Integers, runs doLong(3, 1).
             */
            private Object executeAndSpecialize(Object child0Value, Object child1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_ & ~1;
                    if (child0Value instanceof Integer) {
                        int child0Value_ = (Integer) child0Value;
                        if (child1Value instanceof Integer) {
                            int child1Value_ = (Integer) child1Value;
                            if (child1Value_ != 1) {
                                state_ = state | 0b10;
                                lock.unlock();
                                hasLock = false;
                                return doInt(child0Value_, child1Value_);
                            }
                        }
                    }
                    int longCast0;
                    if ((longCast0 = ImplicitCast3TypesGen.specializeImplicitLong(child0Value)) != 0) {
                        long child0Value_ = ImplicitCast3TypesGen.asImplicitLong(longCast0, child0Value);
                        int longCast1;
                        if ((longCast1 = ImplicitCast3TypesGen.specializeImplicitLong(child1Value)) != 0) {
                            long child1Value_ = ImplicitCast3TypesGen.asImplicitLong(longCast1, child1Value);
                            if (child1Value_ != 42L) {
                                state |= longCast0 << 3;
                                // Each child's code goes into its own 3-bit field, the first at
                                // bit 3 and the second at bit 6, matching what the fast paths
                                // extract.
                                state |= longCast1 << 6;
                                state_ = state | 0b100;
                                lock.unlock();
                                hasLock = false;
                                return doLong(child0Value_, child1Value_);
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, child0Value, child1Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * At most one of bits 1 and 2 set means MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_ & ~1;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state & 0b110 & (state & 0b110) - 1) == 0 /* is-single-active doInt(int,int) || doLong(long,long) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            private static int expectInteger(Object value) throws UnexpectedResultException {
                if (value instanceof Integer) {
                    return (Integer) value;
                }
                throw new UnexpectedResultException(value);
            }

            private static long expectLong(Object value) throws UnexpectedResultException {
                if (value instanceof Long) {
                    return (Long) value;
                }
                throw new UnexpectedResultException(value);
            }

        }
    }

    /**
     * Caches the equality of one String pair in cached_cache. Bit 1 marks doCached active and bit
     * 2 doUncached, which serves pairs that differ from the cached one; both may be active
     * together.
     */
    @GeneratedBy(ImplicitCastTest.StringEquals1Node.class)
    static final class StringEquals1NodeGen extends ImplicitCastTest.StringEquals1Node {

        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * The single cache entry: written once under the lock and never replaced, because
         * executeAndSpecialize creates an entry only while none exists.
         */
        @CompilerDirectives.CompilationFinal private CachedData cached_cache;

        private StringEquals1NodeGen() {
            this.state_ = 0b1;
        }

        /**
         * Tries the cached pair first, comparing both arguments with equals, then doUncached if it
         * was activated; otherwise the call specializes.
         */
        @Override
        protected boolean executeBoolean(String arg0Value, String arg1Value) {
            int state = state_;
            if ((state & 0b110) != 0 /* is-active doCached(String, String) || doUncached(String, String) */) {
                if ((state & 0b10) != 0 /* is-active doCached(String, String) */) {
                    CachedData cached = cached_cache;
                    // Both arguments must equal the cached Strings; e.g. with cache ("a","b"),
                    // ("a","c") misses and goes to doUncached if bit 2 is set.
                    if (cached != null && cached.cachedArg1_.equals(arg0Value) && cached.cachedArg2_.equals(arg1Value)) {
                        return ImplicitCastTest.StringEquals1Node.doCached(arg0Value, arg1Value, cached.cachedArg1_, cached.cachedArg2_, cached.result_);
                    }
                }
                if ((state & 0b100) != 0 /* is-active doUncached(String, String) */) {
                    return ImplicitCastTest.StringEquals1Node.doUncached(arg0Value, arg1Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Limit of one cached pair. A new entry is made only when count1_ is still 0, and its
         * result is computed once and stored. A second distinct pair finds count1_ at 1 and
         * activates doUncached instead.
         */
        private boolean executeAndSpecialize(String arg0Value, String arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~1;
                int count1_ = 0;
                CachedData cached = cached_cache;
                if ((state & 0b10) != 0 /* is-active doCached(String, String) */) {
                    // Runs at most once: a mismatch sets cached to null, which ends the loop, and
                    // counts the occupied slot.
                    while (cached != null && (!cached.cachedArg1_.equals(arg0Value) || !cached.cachedArg2_.equals(arg1Value))) {
                        cached = null;
                        count1_++;
                    }
                }
                if (cached == null) {
                    String cachedArg1 = arg0Value;
                    String cachedArg2 = arg1Value;
                    if (count1_ < 1) {
                        // Computed once here; later matching calls reuse it through doCached. E.g.
                        // a first call ("x","x") stores result true.
                        boolean result = arg0Value.equals(arg1Value);
                        cached = new CachedData(cachedArg1, cachedArg2, result);
                        cached_cache = cached;
                        state_ = state | 0b10 /* add-cached doCached(String, String) */;
                    }
                }
                // Either an existing entry matched or one was just created.
                if (cached != null) {
                    lock.unlock();
                    hasLock = false;
                    return ImplicitCastTest.StringEquals1Node.doCached(arg0Value, arg1Value, cached.cachedArg1_, cached.cachedArg2_, cached.result_);
                }
                // E.g. after ("x","x") is cached, ("x","y") arrives here with count1_ 1, sets bit
                // 2 and is answered by doUncached; later ("x","x") calls still hit the cache
                // first.
                state_ = state | 0b100 /* add-cached doUncached(String, String) */;
                lock.unlock();
                hasLock = false;
                return ImplicitCastTest.StringEquals1Node.doUncached(arg0Value, arg1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Both bits set, cache plus uncached, means POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_ & ~1;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & 0b110 & (state & 0b110) - 1) == 0 /* is-single-active doCached(String, String) || doUncached(String, String) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static ImplicitCastTest.StringEquals1Node create() {
            return new StringEquals1NodeGen();
        }

        /**
         * Immutable record of the cached pair and its equality result.
         */
        @GeneratedBy(ImplicitCastTest.StringEquals1Node.class)
        private static final class CachedData {

            final String cachedArg1_;
            final String cachedArg2_;
            final boolean result_;

            CachedData(String cachedArg1_, String cachedArg2_, boolean result_) {
                this.cachedArg1_ = cachedArg1_;
                this.cachedArg2_ = cachedArg2_;
                this.result_ = result_;
            }

        }
    }

    /**
     * Like StringEquals1, but it takes CharSequence arguments converted to String by implicit
     * casts and keeps up to two cached pairs in a linked list. Bits: 1 doCached, 2 doUncached, 3-4
     * cast code of the first argument, 5-6 of the second.
     */
    @GeneratedBy(ImplicitCastTest.StringEquals2Node.class)
    static final class StringEquals2NodeGen extends ImplicitCastTest.StringEquals2Node {

        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Head of the list; new entries are prepended, so the newest pair is checked first.
         */
        @CompilerDirectives.CompilationFinal private CachedData cached_cache;

        private StringEquals2NodeGen() {
            this.state_ = 0b1;
        }

        /**
         * FULL_EXPLODE_UNTIL_RETURN asks Truffle compilation to unroll the walk over cached_cache
         * completely; the unrolling is finite because executeAndSpecialize stops adding entries at
         * two.
         */
        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        protected boolean executeBoolean(CharSequence arg0Value, CharSequence arg1Value) {
            int state = state_;
            // Both arguments must pass their own cast fields before the cache is consulted; both
            // String specializations share these conversions.
            if ((state & 0b110) != 0 /* is-active doCached(String, String) || doUncached(String, String) */ && ImplicitCast2TypesGen.isImplicitString((state & 0b11000) >>> 3 /* extract-active String */, arg0Value)) {
                String arg0Value_ = ImplicitCast2TypesGen.asImplicitString((state & 0b11000) >>> 3 /* extract-active String */, arg0Value);
                if (ImplicitCast2TypesGen.isImplicitString((state & 0b1100000) >>> 5 /* extract-active String */, arg1Value)) {
                    String arg1Value_ = ImplicitCast2TypesGen.asImplicitString((state & 0b1100000) >>> 5 /* extract-active String */, arg1Value);
                    if ((state & 0b10) != 0 /* is-active doCached(String, String) */) {
                        // A hit returns at once with the cached result; a miss through the whole
                        // list falls on to doUncached.
                        for (CachedData cached = cached_cache; cached != null; cached = cached.next_) {
                            if (cached.cachedArg1_.equals(arg0Value_) && cached.cachedArg2_.equals(arg1Value_)) {
                                String cachedArg1_ = cached.cachedArg1_;
                                String cachedArg2_ = cached.cachedArg2_;
                                boolean result = cached.result_;
                                return ImplicitCastTest.StringEquals2Node.doCached(arg0Value_, arg1Value_, cachedArg1_, cachedArg2_, result);
                            }
                        }
                    }
                    // Only taken once the cache was full when a new pair arrived.
                    if ((state & 0b100) != 0 /* is-active doUncached(String, String) */) {
                        return ImplicitCastTest.StringEquals2Node.doUncached(arg0Value_, arg1Value_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Converts both arguments, then looks for a cached pair. It adds one while fewer than two
         * exist and otherwise activates doUncached. If either argument has no String cast,
         * UnsupportedSpecializationException is thrown with two null nodes.
         */
        private boolean executeAndSpecialize(CharSequence arg0Value, CharSequence arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~1;
                int op20 = 0;
                if ((op20 = ImplicitCast2TypesGen.specializeImplicitString(arg0Value)) != 0) {
                    String arg0Value_ = ImplicitCast2TypesGen.asImplicitString(op20, arg0Value);
                    int op21;
                    if ((op21 = ImplicitCast2TypesGen.specializeImplicitString(arg1Value)) != 0) {
                        String arg1Value_ = ImplicitCast2TypesGen.asImplicitString(op21, arg1Value);
                        int count1_ = 0;
                        CachedData cached = cached_cache;
                        if ((state & 0b10) != 0 /* is-active doCached(String, String) */) {
                            // Counts entries passed before a match; on a miss, count1_ equals the
                            // list length.
                            while (cached != null) {
                                if (cached.cachedArg1_.equals(arg0Value_) && cached.cachedArg2_.equals(arg1Value_)) {
                                    break;
                                }
                                cached = cached.next_;
                                count1_++;
                            }
                        }
                        if (cached == null) {
                            String cachedArg1;
                            String cachedArg2;
                            // Room for a new entry while fewer than two exist; e.g. after
                            // ("a","b") and ("c","d") are cached, ("e","f") finds count1_ 2 and
                            // takes the uncached path.
                            if (count1_ < 2) {
                                cachedArg1 = arg0Value_;
                                cachedArg2 = arg1Value_;
                                boolean result = arg0Value_.equals(arg1Value_);
                                cached = new CachedData(cached_cache, cachedArg1, cachedArg2, result);
                                cached_cache = cached;
                                // Cast codes for this call's argument types are added so the fast
                                // path accepts such arguments next time.
                                state |= op20 << 3;
                                state |= op21 << 5;
                                state_ = state | 0b10 /* add-cached doCached(String, String) */;
                            }
                        } else {
                            // An existing entry matched even though the fast path missed, for
                            // instance because an argument came as a CharSequence type whose cast
                            // code was not yet recorded; adding the codes lets the fast path match
                            // it from now on.
                            state |= op20 << 3;
                            state |= op21 << 5;
                            state_ = state | 0b10 /* add-cached doCached(String, String) */;
                        }
                        // Non-null means either a match or the entry just made.
                        if (cached != null) {
                            String cachedArg1_ = cached.cachedArg1_;
                            String cachedArg2_ = cached.cachedArg2_;
                            boolean result = cached.result_;
                            lock.unlock();
                            hasLock = false;
                            return ImplicitCastTest.StringEquals2Node.doCached(arg0Value_, arg1Value_, cachedArg1_, cachedArg2_, result);
                        }
                        // No room left: doUncached is activated with this call's cast codes, while
                        // the cached entries stay and are still tried first.
                        state |= op20 << 3;
                        state |= op21 << 5;
                        state_ = state | 0b100 /* add-cached doUncached(String, String) */;
                        lock.unlock();
                        hasLock = false;
                        return ImplicitCastTest.StringEquals2Node.doUncached(arg0Value_, arg1Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC needs one active specialization and a cache of at most one entry; two cached
         * pairs already count as POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_ & ~1;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & 0b110 & (state & 0b110) - 1) == 0 /* is-single-active doCached(String, String) || doUncached(String, String) */) {
                    CachedData cached = cached_cache;
                    if (cached == null || cached.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static ImplicitCastTest.StringEquals2Node create() {
            return new StringEquals2NodeGen();
        }

        /**
         * List node. next_ is set only by the constructor, and CompilationFinal lets compiled code
         * follow the chain as constants.
         */
        @GeneratedBy(ImplicitCastTest.StringEquals2Node.class)
        private static final class CachedData {

            @CompilerDirectives.CompilationFinal CachedData next_;
            final String cachedArg1_;
            final String cachedArg2_;
            final boolean result_;

            CachedData(CachedData next_, String cachedArg1_, String cachedArg2_, boolean result_) {
                this.next_ = next_;
                this.cachedArg1_ = cachedArg1_;
                this.cachedArg2_ = cachedArg2_;
                this.result_ = result_;
            }

        }
    }

    /**
     * Single-argument variant that keeps its one cached String and result in node fields instead
     * of a CachedData object, with no uncached fallback.
     */
    @GeneratedBy(ImplicitCastTest.StringEquals3Node.class)
    static final class StringEquals3NodeGen extends ImplicitCastTest.StringEquals3Node {

        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Written together with result_ under the lock when doCached is first activated, and not
         * changed afterwards.
         */
        @CompilerDirectives.CompilationFinal private String cachedArg1_;
        @CompilerDirectives.CompilationFinal private boolean result_;

        private StringEquals3NodeGen() {
            this.state_ = 0b1;
        }

        /**
         * Matches by equals against the stored String after converting the argument with the cast
         * codes in bits 2-3.
         */
        @Override
        protected boolean executeBoolean(CharSequence arg0Value) {
            int state = state_;
            if ((state & 0b10) != 0 /* is-active doCached(String, String) */ && ImplicitCast2TypesGen.isImplicitString((state & 0b1100) >>> 2 /* extract-active String */, arg0Value)) {
                String arg0Value_ = ImplicitCast2TypesGen.asImplicitString((state & 0b1100) >>> 2 /* extract-active String */, arg0Value);
                if (cachedArg1_.equals(arg0Value_)) {
                    return ImplicitCastTest.StringEquals3Node.doCached(arg0Value_, cachedArg1_, result_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Once doCached is active, count1_ becomes 1, so only an argument equal to the stored
         * String can be served; any other, e.g. "b" after "a" was stored, ends in
         * UnsupportedSpecializationException.
         */
        private boolean executeAndSpecialize(CharSequence arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~1;
                int op20 = 0;
                if ((op20 = ImplicitCast2TypesGen.specializeImplicitString(arg0Value)) != 0) {
                    String arg0Value_ = ImplicitCast2TypesGen.asImplicitString(op20, arg0Value);
                    boolean doCached_duplicateFound_ = false;
                    int count1_ = 0;
                    if ((state & 0b10) != 0 /* is-active doCached(String, String) */) {
                        if (this.cachedArg1_.equals(arg0Value_)) {
                            doCached_duplicateFound_ = true;
                        }
                        count1_++;
                    }
                    if (!doCached_duplicateFound_) {
                        String cachedArg1 = arg0Value_;
                        if (count1_ < 1) {
                            this.cachedArg1_ = cachedArg1;
                            // Both fields are written before state_ gains bit 1, because the fast
                            // path dereferences cachedArg1_ as soon as it sees that bit.
                            this.result_ = arg0Value_.equals(arg0Value_);
                            doCached_duplicateFound_ = true;
                            state |= op20 << 2;
                            state |= 0b10 /* add-cached doCached(String, String) */;
                            state_ = state;
                        }
                    } else {
                        // The stored String matched: only the cast bits for this argument's type
                        // are added.
                        state |= op20 << 2;
                        state |= 0b10 /* add-cached doCached(String, String) */;
                        state_ = state;
                    }
                    if (doCached_duplicateFound_) {
                        lock.unlock();
                        hasLock = false;
                        return ImplicitCastTest.StringEquals3Node.doCached(arg0Value_, this.cachedArg1_, this.result_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Mask 0b10 has a single bit, so any initialized state is MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_ & ~1;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & 0b10 & (state & 0b10) - 1) == 0 /* is-single-active doCached(String, String) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static ImplicitCastTest.StringEquals3Node create() {
            return new StringEquals3NodeGen();
        }
    }

    /**
     * Calls sleep(long) with the value of its first ExampleNode child, read through implicit long
     * casts. Bit 1 marks sleep active and bits 2-3 hold the cast code.
     */
    @GeneratedBy(ImplicitCastTest.ExecuteChildWithImplicitCast1Node.class)
    public static final class ExecuteChildWithImplicitCast1NodeGen extends ImplicitCastTest.ExecuteChildWithImplicitCast1Node {

        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Null when the constructor's array had no first element.
         */
        @Child private ExampleNode args0_;

        /**
         * Takes the first element of args when present; a null or empty array leaves args0_ null.
         */
        private ExecuteChildWithImplicitCast1NodeGen(ExampleNode[] args) {
            this.state_ = 0b1;
            this.args0_ = args != null && 0 < args.length ? args[0] : null;
        }

        /**
         * Never lets UnexpectedResultException reach its caller: failed typed reads go into
         * executeAndSpecialize, which returns long itself.
         */
        @Override
        public long executeLong(VirtualFrame frameValue) {
            int state = state_;
            int args0Value_int = 0;
            long args0Value_;
            try {
                // 0b1001 clears bits 0 and 3: only code 1 (bit 2) recorded, so executeLong is
                // used.
                if ((state & 0b1001) == 0) {
                    args0Value_ = args0_.executeLong(frameValue);
                } else if ((state & 0b0101) == 0) {
                    args0Value_int = args0_.executeInt(frameValue);
                    args0Value_ = ImplicitCastTest.ImplicitCast4Types.castLong(args0Value_int);
                } else {
                    Object args0Value__ = args0_.execute(frameValue);
                    args0Value_ = ImplicitCast4TypesGen.expectImplicitLong((state & 0b1100) >>> 2 /* extract-active long */, args0Value__);
                }
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // False only while uninitialized, since bit 1 is the only specialization bit.
            if ((state & 0b10) != 0 /* is-active sleep(long) */) {
                return sleep(args0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Rebuilds an Integer when the executeInt branch ran, otherwise a Long, so the
            // recorded cast code matches the child's type.
            return executeAndSpecialize((state & 0b0101) == 0 ? (Object) Integer.valueOf(args0Value_int)
                            : Long.valueOf(args0Value_));
        }

        /**
         * Delegates to executeLong and boxes the long, so both entry points share one
         * specialization path.
         */
        @Override
        public Object execute(VirtualFrame frameValue) {
            return executeLong(frameValue);
        }

        /**
         * A value with no long cast throws UnsupportedSpecializationException; otherwise its code
         * is recorded, sleep is activated and called after the lock is released.
         */
        private long executeAndSpecialize(Object args0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~1;
                int op41;
                if ((op41 = ImplicitCast4TypesGen.specializeImplicitLong(args0Value)) == 0) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {args0_}, args0Value);
                }
                long args0Value_ = ImplicitCast4TypesGen.asImplicitLong(op41, args0Value);
                state |= op41 << 2;
                state |= 0b10 /* add-cached sleep(long) */;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return sleep(args0Value_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * One specialization, so any initialized state is MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_ & ~1;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * The array is read only at construction; the node keeps its first element.
         */
        public static ImplicitCastTest.ExecuteChildWithImplicitCast1Node create(ExampleNode[] args) {
            return new ExecuteChildWithImplicitCast1NodeGen(args);
        }

    }

    /**
     * Two ExampleNode children and three specializations, s0, s1 and s2, chosen through TSGen's
     * implicit casts. Bits 1-3 mark s0-s2. Cast fields: 4-6 and 7-9 for s0's ints, 10-13 the first
     * child's long, 14-15 the second child's double for s1, 16-19 the second child's long for s2.
     */
    @GeneratedBy(ImplicitCastTest.ImplicitCastExecuteNode.class)
    public static final class ImplicitCastExecuteNodeGen extends ImplicitCastTest.ImplicitCastExecuteNode {

        @CompilerDirectives.CompilationFinal private int state_;

        @Child private ExampleNode args0_;
        @Child private ExampleNode args1_;

        /**
         * Missing array elements leave the matching child null.
         */
        private ImplicitCastExecuteNodeGen(ExampleNode[] args) {
            this.state_ = 0b1;
            this.args0_ = args != null && 0 < args.length ? args[0] : null;
            this.args1_ = args != null && 1 < args.length ? args[1] : null;
        }

        /**
         * Each mask clears bit 0 and the other two specialization bits, so a typed path is taken
         * only when exactly one of s0-s2 is active; e.g. state 0b1010 (s0 and s2) fails all three
         * tests and goes generic.
         */
        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b1101) == 0 /* only-active s0(int,int) */) {
                return execute_int_int0(frameValue, state);
            } else if ((state & 0b1011) == 0 /* only-active s1(long,double) */) {
                return execute_long_double1(frameValue, state);
            } else if ((state & 0b0111) == 0 /* only-active s2(long,long) */) {
                return execute_long_long2(frameValue, state);
            } else {
                return execute_generic3(frameValue, state);
            }
        }

        private Object execute_int_int0(VirtualFrame frameValue, int state) {
            int args0Value_;
            try {
                // 0x51 clears bits 0, 4 and 6: only the middle bit of the first int field (bit 5,
                // code 2) is recorded, so executeInt is used; other mixes go through
                // expectImplicitInteger.
                if ((state & 0x51) == 0) {
                    args0Value_ = args0_.executeInt(frameValue);
                } else {
                    Object args0Value__ = args0_.execute(frameValue);
                    args0Value_ = TSGen.expectImplicitInteger((state & 0x70) >>> 4 /* extract-active int */, args0Value__);
                }
            } catch (UnexpectedResultException ex) {
                Object args1Value = args1_.execute(frameValue);
                return executeAndSpecialize(ex.getResult(), args1Value);
            }
            int args1Value_;
            try {
                // 0x281 is the same test on bits 7-9: only bit 8 recorded for the second child.
                if ((state & 0x281) == 0) {
                    args1Value_ = args1_.executeInt(frameValue);
                } else {
                    Object args1Value__ = args1_.execute(frameValue);
                    args1Value_ = TSGen.expectImplicitInteger((state & 0x380) >>> 7 /* extract-active int */, args1Value__);
                }
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(args0Value_, ex.getResult());
            }
            assert (state & 0b10) != 0;
            return s0(args0Value_, args1Value_);
        }

        private Object execute_long_double1(VirtualFrame frameValue, int state) {
            int args0Value_int = 0;
            long args0Value_;
            try {
                // 0x3401 clears bits 0, 10, 12 and 13: only bit 11 (code 2) of the 4-bit long
                // field is recorded, so executeLong is used.
                if ((state & 0x3401) == 0) {
                    args0Value_ = args0_.executeLong(frameValue);
                } else if ((state & 0x2c01) == 0) {
                    args0Value_int = args0_.executeInt(frameValue);
                    args0Value_ = ImplicitCastTest.TS.promoteToLong(args0Value_int);
                } else {
                    Object args0Value__ = args0_.execute(frameValue);
                    args0Value_ = TSGen.expectImplicitLong((state & 0x3c00) >>> 10 /* extract-active long */, args0Value__);
                }
            } catch (UnexpectedResultException ex) {
                Object args1Value = args1_.execute(frameValue);
                return executeAndSpecialize(ex.getResult(), args1Value);
            }
            double args1Value_;
            try {
                // 0x4001 clears bits 0 and 14: only bit 15 (code 2) of the double field recorded,
                // so executeDouble is used.
                if ((state & 0x4001) == 0) {
                    args1Value_ = args1_.executeDouble(frameValue);
                } else {
                    Object args1Value__ = args1_.execute(frameValue);
                    args1Value_ = TSGen.expectImplicitDouble((state & 0xc000) >>> 14 /* extract-active double */, args1Value__);
                }
            } catch (UnexpectedResultException ex) {
                // The first value is rebuilt as Integer when it was read with executeInt, else as
                // Long, and paired with the unexpected second result.
                return executeAndSpecialize((state & 0x2c01) == 0 ? (Object) Integer.valueOf(args0Value_int)
                                : Long.valueOf(args0Value_), ex.getResult());
            }
            assert (state & 0b100) != 0;
            return s1(args0Value_, args1Value_);
        }

        /**
         * Same first-child read as execute_long_double1; the second child uses its own long field
         * in bits 16-19.
         */
        private Object execute_long_long2(VirtualFrame frameValue, int state) {
            int args0Value_int = 0;
            long args0Value_;
            try {
                if ((state & 0x3401) == 0) {
                    args0Value_ = args0_.executeLong(frameValue);
                } else if ((state & 0x2c01) == 0) {
                    args0Value_int = args0_.executeInt(frameValue);
                    args0Value_ = ImplicitCastTest.TS.promoteToLong(args0Value_int);
                } else {
                    Object args0Value__ = args0_.execute(frameValue);
                    args0Value_ = TSGen.expectImplicitLong((state & 0x3c00) >>> 10 /* extract-active long */, args0Value__);
                }
            } catch (UnexpectedResultException ex) {
                Object args1Value = args1_.execute(frameValue);
                return executeAndSpecialize(ex.getResult(), args1Value);
            }
            int args1Value_int = 0;
            long args1Value_;
            try {
                // 0xd0001 clears bits 0, 16, 18 and 19: only bit 17 (code 2) recorded for the
                // second child, so executeLong is used.
                if ((state & 0xd0001) == 0) {
                    args1Value_ = args1_.executeLong(frameValue);
                } else if ((state & 0xb0001) == 0) {
                    args1Value_int = args1_.executeInt(frameValue);
                    args1Value_ = ImplicitCastTest.TS.promoteToLong(args1Value_int);
                } else {
                    Object args1Value__ = args1_.execute(frameValue);
                    args1Value_ = TSGen.expectImplicitLong((state & 0xf0000) >>> 16 /* extract-active long */, args1Value__);
                }
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize((state & 0x2c01) == 0 ? (Object) Integer.valueOf(args0Value_int)
                                : Long.valueOf(args0Value_), ex.getResult());
            }
            assert (state & 0b1000) != 0;
            return s2(args0Value_, args1Value_);
        }

        /**
         * Reads both children as Object and tests s0, then the long-based pair.
         */
        private Object execute_generic3(VirtualFrame frameValue, int state) {
            Object args0Value_ = args0_.execute(frameValue);
            Object args1Value_ = args1_.execute(frameValue);
            if ((state & 0b10) != 0 /* is-active s0(int,int) */ && TSGen.isImplicitInteger((state & 0x70) >>> 4 /* extract-active int */, args0Value_)) {
                int args0Value__ = TSGen.asImplicitInteger((state & 0x70) >>> 4 /* extract-active int */, args0Value_);
                if (TSGen.isImplicitInteger((state & 0x380) >>> 7 /* extract-active int */, args1Value_)) {
                    int args1Value__ = TSGen.asImplicitInteger((state & 0x380) >>> 7 /* extract-active int */, args1Value_);
                    return s0(args0Value__, args1Value__);
                }
            }
            // s1 and s2 share the first child's long conversion from bits 10-13; s1 is tried
            // first, and s2 only if s1 is inactive or its double cast rejects the second value.
            if ((state & 0b1100) != 0 /* is-active s1(long,double),s2(long,long) */ && TSGen.isImplicitLong((state & 0x3c00) >>> 10 /* extract-active long */, args0Value_)) {
                long args0Value__ = TSGen.asImplicitLong((state & 0x3c00) >>> 10 /* extract-active long */, args0Value_);
                if ((state & 0b100) != 0 /* is-active s1(long,double) */ && TSGen.isImplicitDouble((state & 0xc000) >>> 14 /* extract-active double */, args1Value_)) {
                    double args1Value__ = TSGen.asImplicitDouble((state & 0xc000) >>> 14 /* extract-active double */, args1Value_);
                    return s1(args0Value__, args1Value__);
                } else if ((state & 0b1000) != 0 /* is-active s2(long,long) */ && TSGen.isImplicitLong((state & 0xf0000) >>> 16 /* extract-active long */, args1Value_)) {
                    long args1Value__ = TSGen.asImplicitLong((state & 0xf0000) >>> 16 /* extract-active long */, args1Value_);
                    return s2(args0Value__, args1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(args0Value_, args1Value_);
        }

        /**
         * Order matters: s0 wins whenever both values have int casts, before any long rule is
         * tried; then s1 if the second value has a double cast, else s2 if it has a long cast.
         * E.g. a pair accepted by both int and long casts always lands in s0. The result type is
         * String.
         */
        private String executeAndSpecialize(Object args0Value, Object args1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~1;
                int op00;
                if ((op00 = TSGen.specializeImplicitInteger(args0Value)) != 0) {
                    int args0Value_ = TSGen.asImplicitInteger(op00, args0Value);
                    int op01;
                    if ((op01 = TSGen.specializeImplicitInteger(args1Value)) != 0) {
                        int args1Value_ = TSGen.asImplicitInteger(op01, args1Value);
                        state |= op00 << 4;
                        state |= op01 << 7;
                        // Updates the local and publishes it in one statement.
                        state_ = state |= 0b10 /* add-cached s0(int,int) */;
                        lock.unlock();
                        hasLock = false;
                        return s0(args0Value_, args1Value_);
                    }
                }
                int op10;
                if ((op10 = TSGen.specializeImplicitLong(args0Value)) != 0) {
                    long args0Value_ = TSGen.asImplicitLong(op10, args0Value);
                    int op11;
                    if ((op11 = TSGen.specializeImplicitDouble(args1Value)) != 0) {
                        double args1Value_ = TSGen.asImplicitDouble(op11, args1Value);
                        state |= op10 << 10;
                        state |= op11 << 14;
                        state_ = state |= 0b100 /* add-cached s1(long,double) */;
                        lock.unlock();
                        hasLock = false;
                        return s1(args0Value_, args1Value_);
                    } else {
                        int op12;
                        // Reached only after the double cast rejected the second value.
                        if ((op12 = TSGen.specializeImplicitLong(args1Value)) != 0) {
                            long args1Value_ = TSGen.asImplicitLong(op12, args1Value);
                            state |= op10 << 10;
                            state |= op12 << 16;
                            state_ = state |= 0b1000 /* add-cached s2(long,long) */;
                            lock.unlock();
                            hasLock = false;
                            return s2(args0Value_, args1Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new UnsupportedSpecializationException(this, new Node[] {args0_, args1_}, args0Value, args1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * At most one of bits 1-3 set means MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_ & ~1;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & 0b1110 & (state & 0b1110) - 1) == 0 /* is-single-active s0(int,int) || s1(long,double) || s2(long,long) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Passes the array through to the constructor, which keeps at most its first two elements.
         */
        public static ImplicitCastTest.ImplicitCastExecuteNode create(ExampleNode[] args) {
            return new ImplicitCastExecuteNodeGen(args);
        }
    }

    /**
     * Caches by the boolean flag: each TestData entry holds one flag value, and test runs with the
     * implicitly cast AbstractString, the flag and the cached flag. specializeCall must accept the
     * flag on both the fast path and during specialization.
     */
    @GeneratedBy(ImplicitCastTest.TestImplicitCastWithCacheNode.class)
    static final class TestImplicitCastWithCacheNodeGen extends ImplicitCastTest.TestImplicitCastWithCacheNode {

        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Head of a list capped at three entries, newest first; since an entry is added only when
         * no entry holds the same flag, and a boolean has two values, at most two entries can
         * exist.
         */
        @CompilerDirectives.CompilationFinal private TestData test_cache;

        private TestImplicitCastWithCacheNodeGen() {
            this.state_ = 0b1;
        }

        /**
         * The cache walk is fully unrolled; it is short because the list holds at most two
         * entries.
         */
        @Override
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        public int execute(Object arg0Value, boolean arg1Value) {
            int state = state_;
            if ((state & 0b10) != 0 /* is-active test(AbstractString, boolean) */ && TestTypeSystemGen.isImplicitAbstractString((state & 0b1100) >>> 2 /* extract-active AbstractString */, arg0Value)) {
                ImplicitCastTest.AbstractString arg0Value_ = TestTypeSystemGen.asImplicitAbstractString((state & 0b1100) >>> 2 /* extract-active AbstractString */, arg0Value);
                // specializeCall is evaluated on every fast-path call, before the cache walk; when
                // it rejects the flag, the call goes to executeAndSpecialize.
                if (specializeCall(arg1Value)) {
                    for (TestData cached = test_cache; cached != null; cached = cached.next_) {
                        if (cached.cachedFlag_ == arg1Value) {
                            boolean cachedFlag_ = cached.cachedFlag_;
                            return ImplicitCastTest.TestImplicitCastWithCacheNode.test(arg0Value_, arg1Value, cachedFlag_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * With no uncached fallback, a rejected flag or an argument without an AbstractString cast
         * ends in UnsupportedSpecializationException naming two null nodes.
         */
        private int executeAndSpecialize(Object arg0Value, boolean arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_ & ~1;
                int op00;
                if ((op00 = TestTypeSystemGen.specializeImplicitAbstractString(arg0Value)) != 0) {
                    ImplicitCastTest.AbstractString arg0Value_ = TestTypeSystemGen.asImplicitAbstractString(op00, arg0Value);
                    if (specializeCall(arg1Value)) {
                        int count1_ = 0;
                        TestData cached = test_cache;
                        if ((state & 0b10) != 0 /* is-active test(AbstractString, boolean) */) {
                            while (cached != null) {
                                if (cached.cachedFlag_ == arg1Value) {
                                    break;
                                }
                                cached = cached.next_;
                                count1_++;
                            }
                        }
                        if (cached == null) {
                            boolean cachedFlag;
                            // A new entry is prepended while fewer than three exist; its cast code
                            // for the first argument is recorded at bits 2-3.
                            if (count1_ < 3) {
                                cachedFlag = arg1Value;
                                cached = new TestData(test_cache, cachedFlag);
                                test_cache = cached;
                                state |= op00 << 2;
                                state_ = state | 0b10 /* add-cached test(AbstractString, boolean) */;
                            }
                        } else {
                            // The flag was already cached: only this call's cast code is added, so
                            // the fast path accepts the argument's type next time.
                            state |= op00 << 2;
                            state_ = state | 0b10 /* add-cached test(AbstractString, boolean) */;
                        }
                        if (cached != null) {
                            boolean cachedFlag_ = cached.cachedFlag_;
                            lock.unlock();
                            hasLock = false;
                            return ImplicitCastTest.TestImplicitCastWithCacheNode.test(arg0Value_, arg1Value, cachedFlag_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC needs the single specialization and at most one cached flag; both flags
         * cached means POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_ & ~1;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & 0b10 & (state & 0b10) - 1) == 0 /* is-single-active test(AbstractString, boolean) */) {
                    TestData cached = test_cache;
                    if (cached == null || cached.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static ImplicitCastTest.TestImplicitCastWithCacheNode create() {
            return new TestImplicitCastWithCacheNodeGen();
        }

        /**
         * List node holding one cached flag; next_ is set only at construction.
         */
        @GeneratedBy(ImplicitCastTest.TestImplicitCastWithCacheNode.class)
        private static final class TestData {

            @CompilerDirectives.CompilationFinal TestData next_;
            final boolean cachedFlag_;

            TestData(TestData next_, boolean cachedFlag_) {
                this.next_ = next_;
                this.cachedFlag_ = cachedFlag_;
            }

        }
    }
}

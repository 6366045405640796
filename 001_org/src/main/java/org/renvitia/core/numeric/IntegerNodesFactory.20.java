/*
 * Nodes that each evaluate one Ruby argument and answer an integer question about it: whether it
 * fits an unsigned int, a long or an unsigned long, or, for the lower node, a value computed by
 * lower or lowerFails. Each node keeps a small bit set of the argument kinds it has already seen.
 * The fast path dispatches only on kinds whose bits are set. Any other value drops to the
 * interpreter, sets a new bit and runs the matching method. Each factory is a singleton that
 * builds its node from a RubyNode array holding one child.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import java.util.List;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

/**
 * Generated factories and node implementations for {@link IntegerNodes}. Each factory creates its node, which
 * specializes on the argument type at run time.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Factory singleton for the unsigned-int fit check; reach it through getInstance or build
     * nodes directly with create.
     */
    @GeneratedBy(IntegerNodes.IntegerFitsIntoUIntNode.class)
    public static final class IntegerFitsIntoUIntNodeFactory implements NodeFactory<IntegerNodes.IntegerFitsIntoUIntNode> {

        /**
         * Sole instance, shared by every caller of getInstance; the constructor is private so no
         * other instance exists.
         */
        private static final IntegerFitsIntoUIntNodeFactory INTEGER_FITS_INTO_UINT_NODE_FACTORY_INSTANCE = new IntegerFitsIntoUIntNodeFactory();

        /**
         * Node that evaluates its single child and routes the result to fitsIntoUIntInt,
         * fitsIntoUIntLong or fitsIntoUIntBignum according to its runtime type.
         */
        @GeneratedBy(IntegerNodes.IntegerFitsIntoUIntNode.class)
        public static final class IntegerFitsIntoUIntNodeGen extends IntegerNodes.IntegerFitsIntoUIntNode {

            /**
             * The only argument expression; execute runs it on every call before any type test.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 marks int seen, bit 1 marks implicit long seen, bit 2 marks RubyBignum seen,
             * and bits 3 and 4 hold the implicit-long cast code. Bits are only ever ORed in, never
             * cleared, so the set of accepted kinds grows and the compiled code only needs
             * replacing when it does.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Takes element 0 when present; a null or empty array leaves the child null, and
             * execute would then throw NullPointerException when it evaluates it.
             */
            private IntegerFitsIntoUIntNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && (0) < argumentNodes.length) ? argumentNodes[0] : null);
            }

            /**
             * Returns a new one-element array on each call, so writing into it does not replace
             * the child.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {
                    argumentNodes0_
                };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the field once into a local so every test below uses the same snapshot.
                int state_0 = state_0_;
                // The child is evaluated before any state test, so its side effects happen exactly
                // once even when the slow path runs.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // With no kind bit set, as on the very first call where the state is 0, all type
                // tests are skipped and control goes straight to specialization.
                if ((state_0 & 0b111) != 0 /* is-active int, long or RubyBignum */) {
                    // Integer is tried before long, matching the order in executeAndSpecialize, so
                    // a boxed Integer always takes the int method even though it might also pass
                    // the implicit-long test.
                    if ((state_0 & 0b1) != 0 /* is-active int */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) (Integer) argumentNodes0Value_;
                        return this.fitsIntoUIntInt(argumentNodes0Value__);
                    }
                    // The shift recovers the cast code stored when the long case was first added;
                    // for example a state of 0b01010 gives (0b01010 & 0b11000) >>> 3 = 1, and that
                    // code tells RubyTypesGen which conversion to test and apply.
                    if ((state_0 & 0b10) != 0 /* is-active long */ && RubyTypesGen.isImplicitLong(((state_0 & 0b11000) >>> 3), argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong(((state_0 & 0b11000) >>> 3), argumentNodes0Value_);
                        return this.fitsIntoUIntLong(argumentNodes0Value__);
                    }
                    // Reached only for values that are neither an accepted Integer nor an implicit
                    // long under the remembered cast.
                    if ((state_0 & 0b100) != 0 /* is-active RubyBignum */ && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        return this.fitsIntoUIntBignum(argumentNodes0Value__);
                    }
                }
                // The state field is compilation-final, so compiled code may have folded its old
                // value; invalidating before executeAndSpecialize rewrites it keeps that code from
                // running with stale bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Slow path: picks the first matching kind in the order int, implicit long,
             * RubyBignum, records it in state_0_, and returns that method's result. Calls after
             * this one go through the fast path for the same kind.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Example: on a fresh node an Integer 5 sets the state to 0b001 and returns
                // fitsIntoUIntInt(5).
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) (Integer) argumentNodes0Value;
                    state_0 = state_0 | 0b001 /* add int */;
                    this.state_0_ = state_0;
                    return this.fitsIntoUIntInt(argumentNodes0Value_);
                }
                int longCast0;
                // specializeImplicitLong returns 0 when the value has no implicit long form; a
                // non-zero result is the cast code reused on later fast-path tests.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // Example: cast code 1 shifted by 3 is 0b01000; ORing 0b010 gives a state of
                    // 0b01010.
                    state_0 = state_0 | (longCast0 << 3) /* remember implicit long cast */;
                    state_0 = state_0 | 0b010 /* add long */;
                    this.state_0_ = state_0;
                    return this.fitsIntoUIntLong(argumentNodes0Value_);
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0b100 /* add RubyBignum */;
                    this.state_0_ = state_0;
                    return this.fitsIntoUIntBignum(argumentNodes0Value_);
                }
                // Values of any other kind reach this throw, and the state is left unchanged, so
                // the next such value takes the slow path again.
                throw new UnsupportedSpecializationException(this, new Node[] {
                    this.argumentNodes0_
                }, argumentNodes0Value);
            }

        }
        private IntegerFitsIntoUIntNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.IntegerFitsIntoUIntNode> getNodeClass() {
            return IntegerNodes.IntegerFitsIntoUIntNode.class;
        }

        /**
         * Lists one child of type RubyNode, matching the single argumentNodes0_ field.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        /**
         * A single constructor signature that takes one RubyNode array.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                    RubyNode[].class));
        }

        /**
         * Accepts exactly one argument that is null or a RubyNode array; null is passed through to
         * create, which then builds a node with a null child.
         */
        @Override
        public IntegerNodes.IntegerFitsIntoUIntNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }

            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the shared singleton, not a fresh factory.
         */
        public static NodeFactory<IntegerNodes.IntegerFitsIntoUIntNode> getInstance() {
            return INTEGER_FITS_INTO_UINT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node with its own state; nodes built here share no specialization
         * bits.
         */
        @NeverDefault
        public static IntegerNodes.IntegerFitsIntoUIntNode create(RubyNode[] argumentNodes) {
            return new IntegerFitsIntoUIntNodeGen(argumentNodes);
        }

    }
    /**
     * Generated factory and implementation for {@link IntegerNodes.IntegerFitsIntoLongNode}.
     */
    @GeneratedBy(IntegerNodes.IntegerFitsIntoLongNode.class)
    public static final class IntegerFitsIntoLongNodeFactory implements NodeFactory<IntegerNodes.IntegerFitsIntoLongNode> {

        /**
         * Singleton for the long fit check; the node and factory follow the same layout as the
         * unsigned-int factory above.
         */
        private static final IntegerFitsIntoLongNodeFactory INTEGER_FITS_INTO_LONG_NODE_FACTORY_INSTANCE = new IntegerFitsIntoLongNodeFactory();

        @GeneratedBy(IntegerNodes.IntegerFitsIntoLongNode.class)
        public static final class IntegerFitsIntoLongNodeGen extends IntegerNodes.IntegerFitsIntoLongNode {

            /**
             * Single child; its value is routed to fitsIntoLongInt, fitsIntoLongLong or
             * fitsIntoLongBignum.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Uses the same bit layout: kinds in bits 0 to 2 and the implicit-long cast code in
             * bits 3 and 4.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IntegerFitsIntoLongNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && (0) < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {
                    argumentNodes0_
                };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // A zero kind mask means nothing has been specialized yet, so the first call
                // always goes through executeAndSpecialize.
                if ((state_0 & 0b111) != 0 /* is-active int, long or RubyBignum */) {
                    if ((state_0 & 0b1) != 0 /* is-active int */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) (Integer) argumentNodes0Value_;
                        return this.fitsIntoLongInt(argumentNodes0Value__);
                    }
                    // Applies the cast remembered when the long bit was first set; a value that
                    // needs a different conversion fails this test and falls to the slow path.
                    if ((state_0 & 0b10) != 0 /* is-active long */ && RubyTypesGen.isImplicitLong(((state_0 & 0b11000) >>> 3), argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong(((state_0 & 0b11000) >>> 3), argumentNodes0Value_);
                        return this.fitsIntoLongLong(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active RubyBignum */ && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        return this.fitsIntoLongBignum(argumentNodes0Value__);
                    }
                }
                // Leaves compiled code before the state changes, because compilation-final reads
                // may have been folded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Same order as the other nodes, int before implicit long before RubyBignum, and it
             * writes state_0_ before calling the chosen method.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) (Integer) argumentNodes0Value;
                    state_0 = state_0 | 0b001 /* add int */;
                    this.state_0_ = state_0;
                    return this.fitsIntoLongInt(argumentNodes0Value_);
                }
                int longCast0;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    state_0 = state_0 | (longCast0 << 3) /* remember implicit long cast */;
                    state_0 = state_0 | 0b010 /* add long */;
                    this.state_0_ = state_0;
                    return this.fitsIntoLongLong(argumentNodes0Value_);
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0b100 /* add RubyBignum */;
                    this.state_0_ = state_0;
                    return this.fitsIntoLongBignum(argumentNodes0Value_);
                }
                // Any value that is not Integer, implicit long or RubyBignum throws, listing the
                // child and the offending value.
                throw new UnsupportedSpecializationException(this, new Node[] {
                    this.argumentNodes0_
                }, argumentNodes0Value);
            }

        }
        private IntegerFitsIntoLongNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.IntegerFitsIntoLongNode> getNodeClass() {
            return IntegerNodes.IntegerFitsIntoLongNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                    RubyNode[].class));
        }

        @Override
        public IntegerNodes.IntegerFitsIntoLongNode createNode(Object... arguments) {
            // Any other arity or argument type gives IllegalArgumentException rather than a node.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }

            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IntegerNodes.IntegerFitsIntoLongNode> getInstance() {
            return INTEGER_FITS_INTO_LONG_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.IntegerFitsIntoLongNode create(RubyNode[] argumentNodes) {
            return new IntegerFitsIntoLongNodeGen(argumentNodes);
        }

    }
    /**
     * Generated factory and implementation for {@link IntegerNodes.IntegerFitsIntoULongNode}.
     */
    @GeneratedBy(IntegerNodes.IntegerFitsIntoULongNode.class)
    public static final class IntegerFitsIntoULongNodeFactory implements NodeFactory<IntegerNodes.IntegerFitsIntoULongNode> {

        /**
         * Singleton for the unsigned-long fit check, reached through getInstance.
         */
        private static final IntegerFitsIntoULongNodeFactory INTEGER_FITS_INTO_ULONG_NODE_FACTORY_INSTANCE = new IntegerFitsIntoULongNodeFactory();

        @GeneratedBy(IntegerNodes.IntegerFitsIntoULongNode.class)
        public static final class IntegerFitsIntoULongNodeGen extends IntegerNodes.IntegerFitsIntoULongNode {

            /**
             * Single argument expression, evaluated once per execute call.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Monotonic specialization bits that share the layout used by the two nodes above.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IntegerFitsIntoULongNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && (0) < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {
                    argumentNodes0_
                };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // All three kind tests sit under one mask check so an unspecialized node does no
                // instanceof work.
                if ((state_0 & 0b111) != 0 /* is-active int, long or RubyBignum */) {
                    if ((state_0 & 0b1) != 0 /* is-active int */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) (Integer) argumentNodes0Value_;
                        return this.fitsIntoULongInt(argumentNodes0Value__);
                    }
                    // The cast code from bits 3 and 4 decides both the test and the conversion to
                    // long.
                    if ((state_0 & 0b10) != 0 /* is-active long */ && RubyTypesGen.isImplicitLong(((state_0 & 0b11000) >>> 3), argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong(((state_0 & 0b11000) >>> 3), argumentNodes0Value_);
                        return this.fitsIntoULongLong(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active RubyBignum */ && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        return this.fitsIntoULongBignum(argumentNodes0Value__);
                    }
                }
                // Invalidate first, then specialize, so no compiled code keeps running with the
                // old state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(argumentNodes0Value_);
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) (Integer) argumentNodes0Value;
                    state_0 = state_0 | 0b001 /* add int */;
                    this.state_0_ = state_0;
                    return this.fitsIntoULongInt(argumentNodes0Value_);
                }
                int longCast0;
                // Reached only when the value is not an Integer; an Integer has already returned
                // through the int case.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    state_0 = state_0 | (longCast0 << 3) /* remember implicit long cast */;
                    state_0 = state_0 | 0b010 /* add long */;
                    this.state_0_ = state_0;
                    return this.fitsIntoULongLong(argumentNodes0Value_);
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0b100 /* add RubyBignum */;
                    this.state_0_ = state_0;
                    return this.fitsIntoULongBignum(argumentNodes0Value_);
                }
                // Throws for unhandled kinds and records nothing in state_0_.
                throw new UnsupportedSpecializationException(this, new Node[] {
                    this.argumentNodes0_
                }, argumentNodes0Value);
            }

        }
        private IntegerFitsIntoULongNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.IntegerFitsIntoULongNode> getNodeClass() {
            return IntegerNodes.IntegerFitsIntoULongNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                    RubyNode[].class));
        }

        @Override
        public IntegerNodes.IntegerFitsIntoULongNode createNode(Object... arguments) {
            // Checks the shape of the varargs before the cast, so a wrong element type fails with
            // IllegalArgumentException rather than ClassCastException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }

            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IntegerNodes.IntegerFitsIntoULongNode> getInstance() {
            return INTEGER_FITS_INTO_ULONG_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.IntegerFitsIntoULongNode create(RubyNode[] argumentNodes) {
            return new IntegerFitsIntoULongNodeGen(argumentNodes);
        }

    }
    /**
     * Generated factory and implementation for {@link IntegerNodes.IntegerLowerNode}.
     */
    @GeneratedBy(IntegerNodes.IntegerLowerNode.class)
    public static final class IntegerLowerNodeFactory implements NodeFactory<IntegerNodes.IntegerLowerNode> {

        /**
         * Singleton for the lower node; unlike the three fit checks it handles only int and
         * implicit long, and it has no RubyBignum case.
         */
        private static final IntegerLowerNodeFactory INTEGER_LOWER_NODE_FACTORY_INSTANCE = new IntegerLowerNodeFactory();

        /**
         * Node whose long case is split by RubyGuards.fitsInInteger: longs that pass go to lower
         * and longs that fail go to lowerFails. An Integer always goes to lower.
         */
        @GeneratedBy(IntegerNodes.IntegerLowerNode.class)
        public static final class IntegerLowerNodeGen extends IntegerNodes.IntegerLowerNode {

            /**
             * Child used only by execute; executeLower takes an argument that has already been
             * evaluated and never reads it.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 is int, bit 1 is long passing fitsInInteger, bit 2 is long failing it, and
             * bits 3 and 4 hold the implicit-long cast code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IntegerLowerNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && (0) < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {
                    argumentNodes0_
                };
            }

            /**
             * Entry for callers that already hold the value; it shares state_0_ and the dispatch
             * order with execute, so specializing through one also speeds up the other.
             */
            @Override
            public Object executeLower(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // A zero mask skips every test, so the first value always reaches
                // executeAndSpecialize.
                if ((state_0 & 0b111) != 0 /* is-active int, fitting long or non-fitting long */) {
                    if ((state_0 & 0b1) != 0 /* is-active int */ && argumentNodes0Value instanceof Integer) {
                        int argumentNodes0Value_ = (int) (Integer) argumentNodes0Value;
                        return this.lower(argumentNodes0Value_);
                    }
                    // Testing bits 1 and 2 together converts the value once, and the fitsInInteger
                    // checks then choose the branch.
                    if ((state_0 & 0b110) != 0 /* is-active either long case */ && RubyTypesGen.isImplicitLong(((state_0 & 0b11000) >>> 3), argumentNodes0Value)) {
                        long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(((state_0 & 0b11000) >>> 3), argumentNodes0Value);
                        // A long that passes fitsInInteger but whose bit 1 is unset skips this
                        // branch, falls through and is specialized on the slow path.
                        if ((state_0 & 0b10) != 0 /* is-active long that fits in int */ && RubyGuards.fitsInInteger(argumentNodes0Value_)) {
                            return this.lower(argumentNodes0Value_);
                        }
                        // The guard is negated so that only a long failing fitsInInteger reaches
                        // lowerFails; a passing long with only bit 2 set also goes to the slow
                        // path.
                        if ((state_0 & 0b100) != 0 /* is-active long that does not fit in int */ && !RubyGuards.fitsInInteger(argumentNodes0Value_)) {
                            return this.lowerFails(argumentNodes0Value_);
                        }
                    }
                }
                // Compiled code is dropped before the state is rewritten, because that state is
                // compilation-final.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(argumentNodes0Value);
            }

            /**
             * Evaluates the child and then runs the same dispatch as executeLower on its result.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b111) != 0 /* is-active int, fitting long or non-fitting long */) {
                    if ((state_0 & 0b1) != 0 /* is-active int */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) (Integer) argumentNodes0Value_;
                        return this.lower(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b110) != 0 /* is-active either long case */ && RubyTypesGen.isImplicitLong(((state_0 & 0b11000) >>> 3), argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong(((state_0 & 0b11000) >>> 3), argumentNodes0Value_);
                        if ((state_0 & 0b10) != 0 /* is-active long that fits in int */ && RubyGuards.fitsInInteger(argumentNodes0Value__)) {
                            return this.lower(argumentNodes0Value__);
                        }
                        if ((state_0 & 0b100) != 0 /* is-active long that does not fit in int */ && !RubyGuards.fitsInInteger(argumentNodes0Value__)) {
                            return this.lowerFails(argumentNodes0Value__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns Object because lower and lowerFails are both reachable from here; the first
             * match sets its bit and the cast code before the method is called.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Integer is checked first, so a boxed Integer never reaches the fitsInInteger
                // split.
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) (Integer) argumentNodes0Value;
                    state_0 = state_0 | 0b001 /* add int */;
                    this.state_0_ = state_0;
                    return this.lower(argumentNodes0Value_);
                }
                int longCast0;
                // A non-zero cast code means the value has an implicit long form; zero skips to
                // the throw.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // Example: a long that passes fitsInInteger with cast code 1 sets the state to
                    // 0b01010 and returns lower on it.
                    if (RubyGuards.fitsInInteger(argumentNodes0Value_)) {
                        state_0 = state_0 | (longCast0 << 3) /* remember implicit long cast */;
                        state_0 = state_0 | 0b010 /* add long that fits in int */;
                        this.state_0_ = state_0;
                        return this.lower(argumentNodes0Value_);
                    }
                    // Reached only when the check above failed; it sets bit 2 with the same cast
                    // code and returns lowerFails.
                    if (!RubyGuards.fitsInInteger(argumentNodes0Value_)) {
                        state_0 = state_0 | (longCast0 << 3) /* remember implicit long cast */;
                        state_0 = state_0 | 0b100 /* add long that does not fit in int */;
                        this.state_0_ = state_0;
                        return this.lowerFails(argumentNodes0Value_);
                    }
                }
                // Values that are neither Integer nor implicit long, RubyBignum included, throw
                // here, and state_0_ is left unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {
                    this.argumentNodes0_
                }, argumentNodes0Value);
            }

        }
        private IntegerLowerNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.IntegerLowerNode> getNodeClass() {
            return IntegerNodes.IntegerLowerNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                    RubyNode[].class));
        }

        @Override
        public IntegerNodes.IntegerLowerNode createNode(Object... arguments) {
            // Takes one null or RubyNode array argument and builds the node through create.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }

            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IntegerNodes.IntegerLowerNode> getInstance() {
            return INTEGER_LOWER_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a fresh node with a state of 0, so its first execution always takes the
         * slow path.
         */
        @NeverDefault
        public static IntegerNodes.IntegerLowerNode create(RubyNode[] argumentNodes) {
            return new IntegerLowerNodeGen(argumentNodes);
        }

    }
}

/*
 * Builds and runs a self-specializing multiplication node for Ruby integers. MulNodeFactory hands
 * out one shared factory that creates MulNodeGen instances from an array of argument nodes. A
 * MulNodeGen either evaluates its two child nodes (execute) or receives two values (executeMul).
 * It then tests the operand types against the cases already recorded in the int field state_0_ and
 * calls the matching mul or mulWithOverflow method. When no recorded case fits, or an exact int or
 * long product throws ArithmeticException, control drops to the interpreter, and
 * executeAndSpecialize picks a case, records it in state_0_ and computes the result.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

/**
 * Holder for the multiplication node factory; it keeps no state and has no members besides the
 * nested factory.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Stateless factory reached through the single instance in MUL_NODE_FACTORY_INSTANCE; the
     * private constructor keeps other code from making more.
     */
    @GeneratedBy(IntegerNodes.MulNode.class)
    public static final class MulNodeFactory implements NodeFactory<IntegerNodes.MulNode> {
        private static final MulNodeFactory MUL_NODE_FACTORY_INSTANCE = new MulNodeFactory();

        private MulNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.MulNode> getNodeClass() {
            return IntegerNodes.MulNode.class;
        }

        /**
         * The two RubyNode entries match the two child fields that execute evaluates, first
         * operand then second.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        /**
         * Only one constructor form exists: a single RubyNode[] holding the argument nodes.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IntegerNodes.MulNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]. Null passes because the
            // constructor leaves both children null in that case. Any other count or type, such as
            // two separate RubyNode values, is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Every caller gets the same factory object.
         */
        public static NodeFactory<IntegerNodes.MulNode> getInstance() {
            return MUL_NODE_FACTORY_INSTANCE;
        }

        /**
         * Marked never-default because it always returns a new MulNodeGen and never null.
         */
        @NeverDefault
        public static IntegerNodes.MulNode create(RubyNode[] argumentNodes) {
            return new MulNodeGen(argumentNodes);
        }

        /**
         * Node that records in state_0_ which operand-type cases it has seen, so later calls test
         * only those cases; the layout is described in the comment below.
         */
        @GeneratedBy(IntegerNodes.MulNode.class)
        public static final class MulNodeGen extends IntegerNodes.MulNode {

            // state_0_ layout: bits 0-11 specialization flags, bits 12-13 and 14-15 the implicit long
            // casts of the first and second argument, bits 16-19 the inlined FixnumOrBignumNode state.
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * One static inlined helper is shared by every MulNodeGen. It keeps no fields of its
             * own but reads and writes bits 16-19 of each instance's state_0_ through the
             * sub-updater, so each node still has its own helper state. It is passed to every mul
             * or mulWithOverflow call whose result can be a bignum.
             */
            private static final FixnumOrBignumNode INLINED_FIXNUM_OR_BIGNUM_NODE = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, MulNodeGen.STATE_0_UPDATER.subUpdater(16, 4)));
            /**
             * Children taken from elements 0 and 1 of the constructor array; execute evaluates
             * them in that order.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Case bits: 0x1 int exact, 0x2 int exact has failed, 0x4 int with overflow, 0x8 long
             * exact, 0x10 long exact has failed, 0x20 long with overflow, 0x40 long times double,
             * 0x80 long times bignum, 0x100 bignum times long, 0x200 bignum times double, 0x400
             * bignum times bignum, 0x800 coercion through dispatch. Compiled code treats the field
             * as constant, so each change is made only after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Created on the first call whose second operand is not a Ruby number and null until
             * then, which is why the fast path checks it before use.
             */
            @Node.Child private DispatchNode mul7_redoCoerced_;

            private MulNodeGen(RubyNode[] argumentNodes) {
                // A null array or a missing element leaves that child null; elements past index 1
                // are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Entry point for callers that already hold both operand values; it runs the same
             * checks as execute without evaluating any child.
             */
            @Override
            public Object executeMul(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // 0xfed covers every case bit except 0x2 and 0x10, which only record failures. A
                // state holding nothing but those markers therefore goes straight to
                // executeAndSpecialize.
                if ((state_0 & 0xfed) != 0) {
                    // 0x5 groups the two int cases (0x1 and 0x4), both of which need two Integer
                    // operands.
                    if ((state_0 & 0x00000005) != 0) {
                        if (argumentNodes0Value instanceof Integer) {
                            int argumentNodes0Value_ = (int) ((Integer) argumentNodes0Value);
                            if (argumentNodes1Value instanceof Integer) {
                                int argumentNodes1Value_ = (int) ((Integer) argumentNodes1Value);
                                // If mul throws ArithmeticException, the exact case is dropped for
                                // good. Starting from state 0x1, clearing bit 0 and setting 0x2
                                // gives 0x2; executeAndSpecialize then adds 0x4, leaving 0x6, so
                                // later int pairs go straight to mulWithOverflow.
                                if ((state_0 & 0x00000001) != 0) {
                                    try {
                                        return mul(argumentNodes0Value_, argumentNodes1Value_);
                                    } catch (ArithmeticException ex) {
                                        CompilerDirectives.transferToInterpreterAndInvalidate();
                                        // Starts again from the field value so that only bits 0
                                        // and 1 change.
                                        state_0 = state_0_;
                                        state_0 = state_0 & 0xfffffffe;
                                        state_0 = state_0 | 0x00000002;
                                        state_0_ = state_0;
                                        // The ints are boxed again as Integer, so
                                        // executeAndSpecialize takes its int branch and, with 0x2
                                        // now set, records the overflow case.
                                        return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
                                    }
                                }
                                if ((state_0 & 0x00000004) != 0) {
                                    return mulWithOverflow(argumentNodes0Value_, argumentNodes1Value_);
                                }
                            }
                        }
                    }
                    // 0xe8 groups the four cases whose first operand is a long: 0x8, 0x20, 0x40
                    // and 0x80.
                    if ((state_0 & 0x000000e8) != 0) {
                        // Bits 12-13 hold the cast code recorded for the first operand; the same
                        // code is used both to test the value and to convert it, so the value is
                        // read exactly as it was when the case was chosen.
                        if (RubyTypesGen.isImplicitLong((state_0 & 0x00003000) >>> 12, argumentNodes0Value)) {
                            long argumentNodes0Value_ = RubyTypesGen.asImplicitLong((state_0 & 0x00003000) >>> 12, argumentNodes0Value);
                            // 0x28 groups exact and overflow long times long, which also need the
                            // second operand's cast code from bits 14-15.
                            if ((state_0 & 0x00000028) != 0) {
                                if (RubyTypesGen.isImplicitLong((state_0 & 0x0000c000) >>> 14, argumentNodes1Value)) {
                                    long argumentNodes1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0x0000c000) >>> 14, argumentNodes1Value);
                                    if ((state_0 & 0x00000008) != 0) {
                                        try {
                                            return mul(argumentNodes0Value_, argumentNodes1Value_);
                                        } catch (ArithmeticException ex) {
                                            // Same recovery as for int, applied to long: 0x8 is
                                            // cleared and 0x10 set, so respecialization records
                                            // 0x20 and the product goes through mulWithOverflow
                                            // with the inlined helper.
                                            CompilerDirectives.transferToInterpreterAndInvalidate();
                                            state_0 = state_0_;
                                            state_0 = state_0 & 0xfffffff7;
                                            state_0 = state_0 | 0x00000010;
                                            state_0_ = state_0;
                                            return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
                                        }
                                    }
                                    if ((state_0 & 0x00000020) != 0) {
                                        return mulWithOverflow(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                                    }
                                }
                            }
                            // Long times Double needs no cast code for the second operand, since
                            // an instanceof test decides it.
                            if ((state_0 & 0x00000040) != 0) {
                                if (argumentNodes1Value instanceof Double) {
                                    double argumentNodes1Value_ = (double) ((Double) argumentNodes1Value);
                                    return mul(argumentNodes0Value_, argumentNodes1Value_);
                                }
                            }
                            if ((state_0 & 0x00000080) != 0) {
                                if (argumentNodes1Value instanceof RubyBignum) {
                                    RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                                    return mul(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                                }
                            }
                        }
                    }
                    // 0x700 groups the three cases whose first operand is a RubyBignum; bignum
                    // times long reuses the second operand's cast code from bits 14-15.
                    if ((state_0 & 0x00000700) != 0) {
                        if (argumentNodes0Value instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                            if ((state_0 & 0x00000100) != 0) {
                                if (RubyTypesGen.isImplicitLong((state_0 & 0x0000c000) >>> 14, argumentNodes1Value)) {
                                    long argumentNodes1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0x0000c000) >>> 14, argumentNodes1Value);
                                    return mul(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                                }
                            }
                            if ((state_0 & 0x00000200) != 0) {
                                if (argumentNodes1Value instanceof Double) {
                                    double argumentNodes1Value_ = (double) ((Double) argumentNodes1Value);
                                    return mul(argumentNodes0Value_, argumentNodes1Value_);
                                }
                            }
                            if ((state_0 & 0x00000400) != 0) {
                                if (argumentNodes1Value instanceof RubyBignum) {
                                    RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                                    return mul(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                                }
                            }
                        }
                    }
                    // Coercion case: it accepts any first operand when the second is not a Ruby
                    // number, and multiplies by dispatching through the cached DispatchNode.
                    if ((state_0 & 0x00000800) != 0) {
                        DispatchNode redoCoerced__ = this.mul7_redoCoerced_;
                        // A null field means the dispatch node is not yet in place, so the call
                        // falls through to respecialization.
                        if (redoCoerced__ != null) {
                            if (!RubyGuards.isRubyNumber(argumentNodes1Value)) {
                                return mul(argumentNodes0Value, argumentNodes1Value, redoCoerced__);
                            }
                        }
                    }
                }
                // No recorded case matched: leave compiled code, invalidate it, and let
                // executeAndSpecialize choose and record a case.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Evaluates the first child and then the second before any type test, so both operands
             * are always computed, even when the result comes from the slow path.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // From here the checks match executeMul step for step, applied to the freshly
                // computed operand values.
                if ((state_0 & 0xfed) != 0) {
                    if ((state_0 & 0x00000005) != 0) {
                        if (argumentNodes0Value_ instanceof Integer) {
                            int argumentNodes0Value__ = (int) ((Integer) argumentNodes0Value_);
                            if (argumentNodes1Value_ instanceof Integer) {
                                int argumentNodes1Value__ = (int) ((Integer) argumentNodes1Value_);
                                if ((state_0 & 0x00000001) != 0) {
                                    try {
                                        return mul(argumentNodes0Value__, argumentNodes1Value__);
                                    } catch (ArithmeticException ex) {
                                        // Same overflow recovery as in executeMul: a state of 0x1
                                        // becomes 0x2 here and 0x6 after respecialization.
                                        CompilerDirectives.transferToInterpreterAndInvalidate();
                                        state_0 = state_0_;
                                        state_0 = state_0 & 0xfffffffe;
                                        state_0 = state_0 | 0x00000002;
                                        state_0_ = state_0;
                                        return executeAndSpecialize(argumentNodes0Value__, argumentNodes1Value__);
                                    }
                                }
                                if ((state_0 & 0x00000004) != 0) {
                                    return mulWithOverflow(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0x000000e8) != 0) {
                        if (RubyTypesGen.isImplicitLong((state_0 & 0x00003000) >>> 12, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x00003000) >>> 12, argumentNodes0Value_);
                            if ((state_0 & 0x00000028) != 0) {
                                if (RubyTypesGen.isImplicitLong((state_0 & 0x0000c000) >>> 14, argumentNodes1Value_)) {
                                    long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x0000c000) >>> 14, argumentNodes1Value_);
                                    if ((state_0 & 0x00000008) != 0) {
                                        try {
                                            return mul(argumentNodes0Value__, argumentNodes1Value__);
                                        } catch (ArithmeticException ex) {
                                            // Long recovery as in executeMul: 0x8 is replaced by
                                            // 0x10 before the case is chosen again.
                                            CompilerDirectives.transferToInterpreterAndInvalidate();
                                            state_0 = state_0_;
                                            state_0 = state_0 & 0xfffffff7;
                                            state_0 = state_0 | 0x00000010;
                                            state_0_ = state_0;
                                            return executeAndSpecialize(argumentNodes0Value__, argumentNodes1Value__);
                                        }
                                    }
                                    if ((state_0 & 0x00000020) != 0) {
                                        return mulWithOverflow(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                                    }
                                }
                            }
                            if ((state_0 & 0x00000040) != 0) {
                                if (argumentNodes1Value_ instanceof Double) {
                                    double argumentNodes1Value__ = (double) ((Double) argumentNodes1Value_);
                                    return mul(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0x00000080) != 0) {
                                if (argumentNodes1Value_ instanceof RubyBignum) {
                                    RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                    return mul(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0x00000700) != 0) {
                        if (argumentNodes0Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            if ((state_0 & 0x00000100) != 0) {
                                if (RubyTypesGen.isImplicitLong((state_0 & 0x0000c000) >>> 14, argumentNodes1Value_)) {
                                    long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x0000c000) >>> 14, argumentNodes1Value_);
                                    return mul(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                                }
                            }
                            if ((state_0 & 0x00000200) != 0) {
                                if (argumentNodes1Value_ instanceof Double) {
                                    double argumentNodes1Value__ = (double) ((Double) argumentNodes1Value_);
                                    return mul(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0x00000400) != 0) {
                                if (argumentNodes1Value_ instanceof RubyBignum) {
                                    RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                    return mul(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                                }
                            }
                        }
                    }
                    // Coercion needs both the cached dispatch node and a second operand that is
                    // not a Ruby number.
                    if ((state_0 & 0x00000800) != 0) {
                        DispatchNode redoCoerced__ = this.mul7_redoCoerced_;
                        if (redoCoerced__ != null) {
                            if (!RubyGuards.isRubyNumber(argumentNodes1Value_)) {
                                return mul(argumentNodes0Value_, argumentNodes1Value_, redoCoerced__);
                            }
                        }
                    }
                }
                // Same fallback as executeMul, using the values computed at the top of this
                // method.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Slow path, reached only after transferToInterpreterAndInvalidate. It tries the cases
             * in a fixed order: two Integers; a long with a long, Double or RubyBignum; a
             * RubyBignum with a long, Double or RubyBignum; then coercion. It records the first
             * case that fits and computes the result with it. Earlier bits are kept, so a node can
             * hold several cases at once.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) ((Integer) argumentNodes0Value);
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) ((Integer) argumentNodes1Value);
                        // While 0x2 is clear, the exact int case is recorded and tried; once it
                        // has failed, the overflow case is recorded instead.
                        if ((state_0 & 0x00000002) == 0) {
                            this.state_0_ = state_0 = state_0 | 0x00000001;
                            try {
                                return mul(argumentNodes0Value_, argumentNodes1Value_);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                // The recursive call ends after one step, because with 0x2 now set
                                // it takes the else branch and records 0x4.
                                this.state_0_ = state_0 = this.state_0_ & 0xfffffffe | 0x00000002;
                                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        } else {
                            this.state_0_ = state_0 = state_0 | 0x00000004;
                            return mulWithOverflow(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                // Two Integers never reach this point, but a single Integer can when its partner
                // is not an Integer. A cast code of zero from specializeImplicitLong means the
                // value is not taken as a long.
                int longCast0;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        if ((state_0 & 0x00000010) == 0) {
                            // Both cast codes are stored next to the case bit, the first operand's
                            // at bits 12-13 and the second's at 14-15, so the fast path can test
                            // and convert the same way. For example, codes 1 and 2 give 0x1000 |
                            // 0x8000 | 0x8 = 0x9008.
                            this.state_0_ = state_0 = state_0 | longCast0 << 12 | longCast1 << 14 | 0x00000008;
                            try {
                                return mul(argumentNodes0Value_, argumentNodes1Value_);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                // Exact long product failed: 0x8 is cleared and 0x10 set, so the
                                // recursive call records 0x20 and uses mulWithOverflow.
                                this.state_0_ = state_0 = this.state_0_ & 0xfffffff7 | 0x00000010;
                                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        } else {
                            this.state_0_ = state_0 = state_0 | longCast0 << 12 | longCast1 << 14 | 0x00000020;
                            return mulWithOverflow(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    // For Double and RubyBignum second operands only the first operand's cast code
                    // is stored, since the second is matched by instanceof.
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) ((Double) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | longCast0 << 12 | 0x00000040;
                        return mul(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | longCast0 << 12 | 0x00000080;
                        return mul(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                // With a bignum first operand, only the long case stores a cast code, the second
                // operand's at bits 14-15.
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | longCast1 << 14 | 0x00000100;
                        return mul(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) ((Double) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | 0x00000200;
                        return mul(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0x00000400;
                        return mul(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                {
                    // Last resort: any first operand paired with a second operand that is not a
                    // Ruby number goes through coercion.
                    boolean rubyNumber = RubyGuards.isRubyNumber(argumentNodes1Value);
                    if (!rubyNumber) {
                        // insert adopts the new DispatchNode as a child of this node before it is
                        // used.
                        DispatchNode redoCoerced__ = (DispatchNode) this.insert((DispatchNode.create()));
                        // Guards the never-default rule: a null dispatch node is rejected with
                        // this message instead of being cached.
                        Objects.requireNonNull(redoCoerced__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The store-store fence orders the writes that build the node before the
                        // field write, so a thread that sees mul7_redoCoerced_ set also sees a
                        // fully built node.
                        VarHandle.storeStoreFence();
                        this.mul7_redoCoerced_ = redoCoerced__;
                        // The flag is set only after the field is filled, so the fast path's null
                        // check and this bit agree.
                        this.state_0_ = state_0 = state_0 | 0x00000800;
                        return mul(argumentNodes0Value, argumentNodes1Value, redoCoerced__);
                    }
                }
                // Reached only when the second operand is a Ruby number and no typed case matched
                // the pair. The state is left unchanged, and the error carries both children and
                // both values.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }
    }
}

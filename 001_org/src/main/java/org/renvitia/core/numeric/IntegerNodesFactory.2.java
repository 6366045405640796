/*
 * Runs Ruby Integer addition. A singleton factory hands out nodes built from an array of two
 * argument nodes, and each node evaluates both arguments and picks an addition routine by their
 * runtime types. The node records each type pair it has seen as a bit in one int state field. The
 * fast path in execute tries only the recorded cases, and any miss drops to the interpreter, which
 * records the new case and computes the result. Exact int and long additions switch for good to
 * overflow-tolerant versions after their first ArithmeticException, and a right operand that is
 * not a number goes through a dispatch node for coercion.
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
 * Container for node factories; the addition node's factory is the one nested here.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    @GeneratedBy(IntegerNodes.AddNode.class)
    public static final class AddNodeFactory implements NodeFactory<IntegerNodes.AddNode> {

        /**
         * Sole instance, returned by getInstance; the private constructor prevents any other
         * instance.
         */
        private static final AddNodeFactory ADD_NODE_FACTORY_INSTANCE = new AddNodeFactory();

        private AddNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.AddNode> getNodeClass() {
            return IntegerNodes.AddNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children are evaluated left then right, matching argumentNodes0_ and
            // argumentNodes1_.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One creation signature, a single RubyNode array, which createNode checks before
            // calling create.
            return List.of(
                        List.of(RubyNode[].class));
        }

        @Override
        public IntegerNodes.AddNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode array; a null array passes
            // this check and produces a node whose two children are both null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IntegerNodes.AddNode> getInstance() {
            return ADD_NODE_FACTORY_INSTANCE;
        }

        /**
         * Marked as never returning the default value, so callers caching the result need no
         * default-value check.
         */
        @NeverDefault
        public static IntegerNodes.AddNode create(RubyNode[] argumentNodes) {
            return new AddNodeGen(argumentNodes);
        }

        @GeneratedBy(IntegerNodes.AddNode.class)
        public static final class AddNodeGen extends IntegerNodes.AddNode {

            /**
             * Gives by-name updater access to state_0_, so the inlined helper can keep its own
             * bits inside each node's state field.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            // The inlined node keeps its own state in bits 16-19 of state_0_.
            private static final FixnumOrBignumNode INLINED_FIXNUM_OR_BIGNUM_NODE = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, AddNodeGen.STATE_0_UPDATER.subUpdater(16, 4)));

            /**
             * Left operand node, taken from argumentNodes[0] at construction.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bits 0-11 mark the active specializations; bits 12-13 and 14-15 hold the implicit long cast
             * of the first and the second argument.
             */
            @CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Dispatch node for the coercion case. It stays null until the first right operand
             * that is not a Ruby number, and the fast path checks it for null before use.
             */
            @Child private DispatchNode addCoerced_redoCoerced_;

            private AddNodeGen(RubyNode[] argumentNodes) {
                // A missing entry leaves a child null instead of failing here, and any entries
                // past the second are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is read once so that every check on this call sees one snapshot. Both
                // children are evaluated before any type test, so their side effects happen on
                // every call.
                int state = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // 0xfed covers every specialization bit except 0x2 and 0x10, which only record
                // that an exact add overflowed. When none of the others is set, control goes
                // straight to specialization.
                if ((state & 0xfed) != 0) {
                    if ((state & 0x5) != 0 && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            // Exact int add. If it throws ArithmeticException, for example on
                            // 2147483647 + 1, the catch swaps bit 0x1 for 0x2 and re-runs
                            // specialization. That run then picks addWithOverflow (0x4) for this
                            // pair and every later int pair.
                            if ((state & 0x1) != 0) {
                                try {
                                    return add(argumentNodes0Value__, argumentNodes1Value__);
                                } catch (ArithmeticException ex) {
                                    // state_0_ is compilation-final, so compiled code holding the
                                    // old value must be invalidated before the field changes. The
                                    // field is re-read here instead of reusing the snapshot.
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state = state_0_;
                                    state = state & ~0x1;
                                    state |= 0x2;
                                    state_0_ = state;
                                    return executeAndSpecialize(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state & 0x4) != 0) {
                                return addWithOverflow(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                    // Bits 12-13 give the implicit long cast the left value was recorded with. For
                    // example, a state of 0x2008 yields cast code 2, and only values that
                    // isImplicitLong accepts under that code take the long paths.
                    if ((state & 0xe8) != 0 && RubyTypesGen.isImplicitLong((state & 0x3000) >>> 12, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state & 0x3000) >>> 12, argumentNodes0Value_);
                        // 0x28 gathers the two long-long cases; the right operand's cast code
                        // comes from bits 14-15.
                        if ((state & 0x28) != 0 && RubyTypesGen.isImplicitLong((state & 0xc000) >>> 14, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state & 0xc000) >>> 14, argumentNodes1Value_);
                            // Same overflow scheme as the int case, with 0x8 traded for 0x10. The
                            // retry passes the already widened long values.
                            if ((state & 0x8) != 0) {
                                try {
                                    return add(argumentNodes0Value__, argumentNodes1Value__);
                                } catch (ArithmeticException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state = state_0_;
                                    state = state & ~0x8;
                                    state |= 0x10;
                                    state_0_ = state;
                                    return executeAndSpecialize(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state & 0x20) != 0) {
                                // The static inlined node is passed in so that it works on this
                                // node's state bits.
                                return addWithOverflow(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                        }
                        // In the mixed cases only the left value needs a cast code; the right
                        // value is matched by its exact class.
                        if ((state & 0x40) != 0 && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return add(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state & 0x80) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return add(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    // Big-integer left operand; its long right-hand case uses only the bits 14-15
                    // cast code.
                    if ((state & 0x700) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        if ((state & 0x100) != 0 && RubyTypesGen.isImplicitLong((state & 0xc000) >>> 14, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state & 0xc000) >>> 14, argumentNodes1Value_);
                            return add(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                        if ((state & 0x200) != 0 && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return add(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state & 0x400) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return add(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    // Coercion is checked last and accepts any left value, but only while the
                    // right value is not a Ruby number.
                    if ((state & 0x800) != 0) {
                        DispatchNode redoCoerced = this.addCoerced_redoCoerced_;
                        if (redoCoerced != null && !RubyGuards.isRubyNumber(argumentNodes1Value_)) {
                            return addCoerced(argumentNodes0Value_, argumentNodes1Value_, redoCoerced);
                        }
                    }
                }
                // Reached when no recorded case matches, including the first call with state 0.
                // Execution leaves compiled code because recording a new case changes state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries the cases in the same order as execute and writes the chosen case's bit, plus
             * any cast codes, into state_0_ before computing. From the next call on, the fast path
             * takes that case directly.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // Bit 0x2 means this exact add has overflowed before, so it is skipped and
                        // addWithOverflow is used instead.
                        if ((state & 0x2) == 0)  {
                            state |= 0x1;
                            state_0_ = state;
                            try {
                                return add(argumentNodes0Value_, argumentNodes1Value_);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state = state_0_;
                                state = state & ~0x1;
                                state |= 0x2;
                                state_0_ = state;
                                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        state |= 0x4;
                        state_0_ = state;
                        return addWithOverflow(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                int longCast0;
                // A zero cast code means the value has no implicit long form. Otherwise the code
                // is stored so that execute applies the same conversion.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // The cast codes are OR-ed into their bit fields together with the
                        // specialization bit and stored in a single write to state_0_.
                        if ((state & 0x10) == 0)  {
                            state |= longCast0 << 12;
                            state |= longCast1 << 14;
                            state |= 0x8;
                            state_0_ = state;
                            try {
                                return add(argumentNodes0Value_, argumentNodes1Value_);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state = state_0_;
                                state = state & ~0x8;
                                state |= 0x10;
                                state_0_ = state;
                                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        state |= longCast0 << 12;
                        state |= longCast1 << 14;
                        state |= 0x20;
                        state_0_ = state;
                        return addWithOverflow(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        state |= longCast0 << 12;
                        state |= 0x40;
                        state_0_ = state;
                        return add(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        state |= longCast0 << 12;
                        state |= 0x80;
                        state_0_ = state;
                        return add(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                // Big-integer left operand: the right value is tried as an implicit long first,
                // then as a Double, then as another big integer.
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        state |= longCast1 << 14;
                        state |= 0x100;
                        state_0_ = state;
                        return add(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        state |= 0x200;
                        state_0_ = state;
                        return add(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        state |= 0x400;
                        state_0_ = state;
                        return add(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                // Reached only when no numeric pairing matched. A right operand that is not a
                // number selects coercion, and a right operand that is a Ruby number but fits no
                // earlier case ends in UnsupportedSpecializationException.
                if (!RubyGuards.isRubyNumber(argumentNodes1Value)) {
                    // The dispatch node is adopted as a child of this node before it is published
                    // in the field.
                    DispatchNode redoCoerced = insert(DispatchNode.create());
                    Objects.requireNonNull(redoCoerced, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence makes the new child's construction visible before the field write,
                    // so a fast path that reads a non-null field sees a complete node. The state
                    // bit is set only after the field.
                    VarHandle.storeStoreFence();
                    this.addCoerced_redoCoerced_ = redoCoerced;
                    state |= 0x800;
                    state_0_ = state;
                    return addCoerced(argumentNodes0Value, argumentNodes1Value, redoCoerced);
                }
                // Reports both child nodes and the values they produced.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }
    }
}

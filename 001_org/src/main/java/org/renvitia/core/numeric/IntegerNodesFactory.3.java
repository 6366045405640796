/*
 * Implements subtraction for Ruby integers as a self-specializing node whose behaviour is chosen
 * from the runtime types of its two operands: int, implicit long, Double, RubyBignum, or any
 * non-number that must be coerced. A factory builds the node from an array of argument nodes. On
 * each execution the node evaluates both children and tries only the branches whose bits are set
 * in a shared int state. If none matches, it falls back to executeAndSpecialize, which picks a
 * branch, records it in the state and computes the result. The inlined FixnumOrBignumNode keeps
 * its own state in four bits of that same int field.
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
 * Container for the factory of the subtraction node; it has no state of its own.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Stateless NodeFactory for SubNode, shared through a single instance that getInstance
     * returns.
     */
    @GeneratedBy(IntegerNodes.SubNode.class)
    public static final class SubNodeFactory implements NodeFactory<IntegerNodes.SubNode> {

        /**
         * Private so that SUB_NODE_FACTORY_INSTANCE is the only instance created.
         */
        private SubNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.SubNode> getNodeClass() {
            return IntegerNodes.SubNode.class;
        }

        @Override
        public IntegerNodes.SubNode createNode(Object... arguments) {
            // Accepts exactly one argument, which must be a RubyNode[] or null; a null array is
            // passed through and yields a node with no children.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                // Any other argument count or type is rejected here rather than with a
                // ClassCastException inside create.
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode entries, matching the two child fields that execute evaluates in order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor shape, taking one RubyNode[], which is the only form createNode
            // accepts.
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<IntegerNodes.SubNode> getInstance() {
            return SUB_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.SubNode create(RubyNode[] argumentNodes) {
            // Creating the node always yields a fresh instance, so the result is never a default
            // value.
            return new SubNodeGen(argumentNodes);
        }

        private static final SubNodeFactory SUB_NODE_FACTORY_INSTANCE = new SubNodeFactory();

        /**
         * Node that subtracts its second operand from its first and keeps its specialization
         * choices in state_0_.
         */
        @GeneratedBy(IntegerNodes.SubNode.class)
        public static final class SubNodeGen extends IntegerNodes.SubNode {

            /**
             * Left operand; executed before the right one on each call.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Dispatch child used only by the coercion branch; it is set once and published before
             * bit 0x800 is set.
             */
            @Node.Child private DispatchNode subCoerced_redoCoerced_;

            /* Bits 0-11: active specializations; bits 12-13 and 14-15: implicit long casts of the two
             * arguments; bits 16-19: state of the inlined FixnumOrBignumNode. */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Updater over state_0_ that lets the inlined node read and write its slice of the
             * same field.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined node's state sits in the four bits starting at bit 16, so the
             * subtraction bits 0-15 and the inlined bits never overlap.
             */
            private static final FixnumOrBignumNode INLINED_FIXNUM_OR_BIGNUM_NODE = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, SubNodeGen.STATE_0_UPDATER.subUpdater(16, 4)));

            private SubNodeGen(RubyNode[] argumentNodes) {
                // A null array, or one shorter than two elements, leaves the matching child null.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so every branch test in this call uses the
                // same snapshot.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // 0xfed covers every active bit from 0 to 11 except 0x2 and 0x10, which only mark
                // that the exact int or long path has overflowed and select nothing themselves.
                if ((state_0 & 0xfed) != 0) {
                    // 0x5 is the union of the exact int branch (0x1) and the int overflow-tolerant
                    // branch (0x4).
                    if ((state_0 & 0x5) != 0 && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            if ((state_0 & 0x1) != 0) {
                                try {
                                    // Exact int subtraction; an ArithmeticException from it moves
                                    // this node over to the overflow-tolerant branch for good.
                                    return sub(argumentNodes0Value__, argumentNodes1Value__);
                                } catch (@SuppressWarnings("unused") ArithmeticException ex) {
                                    // Leaving compiled code and reloading the field makes the bit
                                    // change below start from the current state, not from the
                                    // snapshot.
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state_0 = state_0_;
                                    // Clears 0x1 and sets 0x2. For example, a state of 0x1 becomes
                                    // 0x2, so the re-run in executeAndSpecialize takes its else
                                    // branch and adds 0x4.
                                    state_0 = state_0 & 0xfffffffe;
                                    state_0 = state_0 | 0x2;
                                    state_0_ = state_0;
                                    return executeAndSpecialize(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0x4) != 0) {
                                return subWithOverflow(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                    // Bits 12-13 hold the cast code recorded for the left operand. isImplicitLong
                    // checks the value against that recorded code, so a value of a type not seen
                    // before fails here and falls through to specialization.
                    if ((state_0 & 0xe8) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x3000) >>> 12, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x3000) >>> 12, argumentNodes0Value_);
                        // 0x28 covers the two long-by-long branches, 0x8 (exact) and 0x20
                        // (overflow-tolerant); bits 14-15 hold the right operand's cast code.
                        if ((state_0 & 0x28) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0xc000) >>> 14, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0xc000) >>> 14, argumentNodes1Value_);
                            if ((state_0 & 0x8) != 0) {
                                try {
                                    return sub(argumentNodes0Value__, argumentNodes1Value__);
                                } catch (@SuppressWarnings("unused") ArithmeticException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state_0 = state_0_;
                                    // Same move as the int case: 0x8 is replaced by 0x10. If the
                                    // values again pass the long casts on re-entry, the 0x20
                                    // branch is chosen.
                                    state_0 = state_0 & 0xfffffff7;
                                    state_0 = state_0 | 0x10;
                                    state_0_ = state_0;
                                    return executeAndSpecialize(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0x20) != 0) {
                                return subWithOverflow(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                        }
                        // A long minus a Double needs only the left operand's cast code, which is
                        // why 0x40 is outside 0x28.
                        if ((state_0 & 0x40) != 0 && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return sub(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0x80) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return sub(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    // 0x700 groups the three branches whose left operand is a RubyBignum: long
                    // (0x100), Double (0x200) and RubyBignum (0x400) on the right.
                    if ((state_0 & 0x700) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        if ((state_0 & 0x100) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0xc000) >>> 14, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0xc000) >>> 14, argumentNodes1Value_);
                            return sub(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                        if ((state_0 & 0x200) != 0 && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return sub(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0x400) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return sub(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    if ((state_0 & 0x800) != 0) {
                        DispatchNode redoCoerced__ = subCoerced_redoCoerced_;
                        // The null check guards against a state that has 0x800 set while the child
                        // is not yet visible. The branch applies only when the right operand is
                        // not a Ruby number, whatever the left one is.
                        if (redoCoerced__ != null && !RubyGuards.isRubyNumber(argumentNodes1Value_)) {
                            return subCoerced(argumentNodes0Value_, argumentNodes1Value_, redoCoerced__);
                        }
                    }
                }
                // Reached on the first call, when the state is zero, or when the operands match no
                // active branch. Compiled code is dropped because the state is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tests operand types in a fixed order: int pair, implicit long left, RubyBignum left,
             * then non-number right. It sets the bit of the first match, stores the state, and
             * returns that branch's result.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // After an int overflow (0x2), int pairs never retry the exact path and go
                        // straight to subWithOverflow.
                        if ((state_0 & 0x2) == 0) {
                            state_0 = state_0 | 0x1;
                            state_0_ = state_0;
                            try {
                                return sub(argumentNodes0Value_, argumentNodes1Value_);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                state_0 = state_0 & 0xfffffffe;
                                state_0 = state_0 | 0x2;
                                state_0_ = state_0;
                                // Recursion ends after one level: with 0x2 now set, the re-entry
                                // takes the else branch.
                                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        } else {
                            state_0 = state_0 | 0x4;
                            state_0_ = state_0;
                            return subWithOverflow(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                int longCast0;
                // A zero code means the left value has no implicit long conversion, so the long
                // branches are skipped.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        if ((state_0 & 0x10) == 0) {
                            // Cast codes are ORed into bits 12-15 and never cleared here, so codes
                            // from later calls add to earlier ones instead of replacing them.
                            state_0 = state_0 | longCast0 << 12;
                            state_0 = state_0 | longCast1 << 14;
                            state_0 = state_0 | 0x8;
                            state_0_ = state_0;
                            try {
                                return sub(argumentNodes0Value_, argumentNodes1Value_);
                            } catch (@SuppressWarnings("unused") ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                state_0 = state_0 & 0xfffffff7;
                                state_0 = state_0 | 0x10;
                                state_0_ = state_0;
                                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        } else {
                            state_0 = state_0 | longCast0 << 12;
                            state_0 = state_0 | longCast1 << 14;
                            state_0 = state_0 | 0x20;
                            state_0_ = state_0;
                            return subWithOverflow(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    // A long left operand with a right operand that is not long-convertible is
                    // tried as Double and then as RubyBignum before leaving the long block.
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        state_0 = state_0 | longCast0 << 12;
                        state_0 = state_0 | 0x40;
                        state_0_ = state_0;
                        return sub(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        state_0 = state_0 | longCast0 << 12;
                        state_0 = state_0 | 0x80;
                        state_0_ = state_0;
                        return sub(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // Only the right operand's cast code is recorded, since the left operand
                        // is a RubyBignum and needs no conversion.
                        state_0 = state_0 | longCast1 << 14;
                        state_0 = state_0 | 0x100;
                        state_0_ = state_0;
                        return sub(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        state_0 = state_0 | 0x200;
                        state_0_ = state_0;
                        return sub(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        state_0 = state_0 | 0x400;
                        state_0_ = state_0;
                        return sub(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                // Any right operand that is not a Ruby number goes to coercion, whatever the left
                // operand's type.
                if (!RubyGuards.isRubyNumber(argumentNodes1Value)) {
                    DispatchNode subCoerced_redoCoerced__ = insert(DispatchNode.create());
                    // DispatchNode.create is required to return non-null, because a null here
                    // would be indistinguishable from an unset cache in execute.
                    Objects.requireNonNull(subCoerced_redoCoerced__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the child's construction before the field store, so a
                    // thread that reads the field sees a fully built node.
                    VarHandle.storeStoreFence();
                    subCoerced_redoCoerced_ = subCoerced_redoCoerced__;
                    state_0 = state_0 | 0x800;
                    state_0_ = state_0;
                    return subCoerced(argumentNodes0Value, argumentNodes1Value, subCoerced_redoCoerced__);
                }
                // Reached only when the right operand is a Ruby number and no branch above matched
                // the pair, for example a left operand that is none of int, long-convertible or
                // RubyBignum.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }
    }

}

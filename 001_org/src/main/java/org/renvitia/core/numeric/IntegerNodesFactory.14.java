/*
 * Builds the Truffle nodes for Ruby integer bitwise OR and XOR on two operands, and exposes them
 * through singleton NodeFactory objects. Each node evaluates its two child operand nodes, then
 * reads the bit set in state_0_ to try, in a fixed order, each typed path already enabled:
 * int/int, implicit long with long or RubyBignum, RubyBignum with long or RubyBignum, or a
 * coercion dispatch. The first match calls the matching operation inherited from the parent node
 * class. When nothing enabled matches, the node drops to the interpreter and invalidates compiled
 * code, and executeAndSpecialize picks a path from the runtime types, sets its bit and runs it, so
 * the set of enabled paths only grows. The same int field also stores the implicit-long conversion
 * codes of both operands in bits 6 to 9, and lends bits 10 to 13 to an inlined FixnumOrBignumNode.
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
 * Groups one nested NodeFactory per integer node class: bitwise OR, bitwise XOR and left shift.
 * Each factory holds a single shared instance behind a private constructor.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Singleton factory for BitOrNode. create and createNode build BitOrNodeGen instances, and the
     * signature methods describe the node shape to callers that use reflection.
     */
    @GeneratedBy(IntegerNodes.BitOrNode.class)
    public static final class BitOrNodeFactory implements NodeFactory<IntegerNodes.BitOrNode> {

        /**
         * The only instance, handed out by getInstance; the private constructor below keeps any
         * other instance from being made.
         */
        private static final BitOrNodeFactory BIT_OR_NODE_FACTORY_INSTANCE = new BitOrNodeFactory();

        private BitOrNodeFactory() {
        }

        /**
         * Passes the operand array straight to the node constructor. That constructor reads only
         * elements 0 and 1, so a null or shorter array leaves the missing children null.
         */
        @NeverDefault
        public static IntegerNodes.BitOrNode create(RubyNode[] argumentNodes) {
            return new BitOrNodeGen(argumentNodes);
        }

        @Override
        public Class<IntegerNodes.BitOrNode> getNodeClass() {
            return IntegerNodes.BitOrNode.class;
        }

        @Override
        public IntegerNodes.BitOrNode createNode(Object... arguments) {
            // Accepts exactly one argument, which must be null or a RubyNode[], since a cast of
            // null succeeds. For example, createNode(new RubyNode[] {a, b}) builds a node, while
            // createNode(a, b) has two arguments and throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Lists two RubyNode entries, matching the left and right operand children that
            // execute evaluates.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one constructor shape: a single RubyNode[] holding the operand nodes.
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<IntegerNodes.BitOrNode> getInstance() {
            return BIT_OR_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(IntegerNodes.BitOrNode.class)
        public static final class BitOrNodeGen extends IntegerNodes.BitOrNode {

            /**
             * Field handle onto this node's state_0_, through which the inlined node below reads
             * and writes its own slice of the state bits.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * One static FixnumOrBignumNode shared by every BitOrNodeGen. Its state is kept in 4
             * bits starting at bit 10 (bits 10 to 13) of each node's own state_0_, so
             * specialization bits 0 to 5 and implicit-cast bits 6 to 9 must never grow into that
             * range.
             */
            private static final FixnumOrBignumNode INLINED_FIXNUM_OR_BIGNUM_NODE = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, STATE_0_UPDATER.subUpdater(10, 4)));

            /**
             * Left operand child, evaluated before the right one in execute.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit layout: 0 int/int, 1 long/long, 2 long/RubyBignum, 3 RubyBignum/long, 4
             * RubyBignum/RubyBignum, 5 coerced, 6-7 left implicit-long code, 8-9 right
             * implicit-long code, 10-13 inlined node. Because compiled code treats this field as a
             * constant, every change is made only after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Dispatch child used only by the coercion path. executeAndSpecialize stays null until
             * it is built, inserted and published, and only then is bit 5 set.
             */
            @Child private DispatchNode bitOrCoerced_redoCoerced_;

            /**
             * Copies elements 0 and 1 of the array. Any missing element, or a null array, leaves
             * that child null, and any extra elements are ignored.
             */
            private BitOrNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes == null || 0 >= argumentNodes.length ? null : argumentNodes[0];
                this.argumentNodes1_ = argumentNodes == null || 1 >= argumentNodes.length ? null : argumentNodes[1];
            }

            /**
             * Runs the same checks as execute, in the same order, but on operand values passed in
             * by the caller, so neither child node is evaluated here.
             */
            @Override
            public Object executeBitOr(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // A state with none of bits 0 to 5 set has never been specialized, so this skips
                // every check and goes straight to specialization.
                if ((state_0 & 0b111111) != 0 /* is-active bitOr(int, int) || bitOr(long, long) || bitOr(long, RubyBignum) || bitOr(RubyBignum, long) || bitOr(RubyBignum, RubyBignum) || bitOrCoerced(Object, Object, DispatchNode) */) {
                    // Needs both operands boxed as Integer. For example, 6 and 3 take this path
                    // and call bitOr(int, int).
                    if ((state_0 & 0b1) != 0 /* is-active bitOr(int, int) */ && argumentNodes0Value instanceof Integer) {
                        int argumentNodes0Value_ = (int) argumentNodes0Value;
                        if (argumentNodes1Value instanceof Integer) {
                            int argumentNodes1Value_ = (int) argumentNodes1Value;
                            return bitOr(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    // Converts the left operand with the code stored in bits 6 to 7. For example,
                    // a state of 0b0101000010 gives (state & 0b11000000) >>> 6 = 1, so
                    // isImplicitLong and asImplicitLong are called with code 1.
                    if ((state_0 & 0b110) != 0 /* is-active bitOr(long, long) || bitOr(long, RubyBignum) */) {
                        if (RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6 /* extract-implicit-state-0 bitOr(long, long) || bitOr(long, RubyBignum) */, argumentNodes0Value)) {
                            long argumentNodes0Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6 /* extract-implicit-state-0 bitOr(long, long) || bitOr(long, RubyBignum) */, argumentNodes0Value);
                            // The right operand's code comes from bits 8 to 9. These bits are
                            // shared with the RubyBignum/long path, and both paths OR their code
                            // into them.
                            if ((state_0 & 0b10) != 0 /* is-active bitOr(long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state-1 bitOr(long, long) */, argumentNodes1Value)) {
                                long argumentNodes1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state-1 bitOr(long, long) */, argumentNodes1Value);
                                return bitOr(argumentNodes0Value_, argumentNodes1Value_);
                            }
                            // The left value was already converted to long above. The RubyBignum
                            // right operand and the inlined node are passed on.
                            if ((state_0 & 0b100) != 0 /* is-active bitOr(long, RubyBignum) */ && argumentNodes1Value instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                                return bitOr(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                        }
                    }
                    // Both paths need a RubyBignum on the left. They differ only in whether the
                    // right operand converts to long or is itself a RubyBignum.
                    if ((state_0 & 0b11000) != 0 /* is-active bitOr(RubyBignum, long) || bitOr(RubyBignum, RubyBignum) */) {
                        if (argumentNodes0Value instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                            if ((state_0 & 0b1000) != 0 /* is-active bitOr(RubyBignum, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state-1 bitOr(RubyBignum, long) */, argumentNodes1Value)) {
                                long argumentNodes1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state-1 bitOr(RubyBignum, long) */, argumentNodes1Value);
                                return bitOr(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                            if ((state_0 & 0b10000) != 0 /* is-active bitOr(RubyBignum, RubyBignum) */ && argumentNodes1Value instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                                return bitOr(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                        }
                    }
                    // Needs the cached dispatch child and a right operand that RubyGuards does not
                    // class as a Ruby integer. The left operand is passed on unchecked.
                    if ((state_0 & 0b100000) != 0 /* is-active bitOrCoerced(Object, Object, DispatchNode) */) {
                        DispatchNode redoCoerced__ = this.bitOrCoerced_redoCoerced_;
                        // The null test keeps the call from running with an unset child if bit 5
                        // is seen before the field write.
                        if (redoCoerced__ != null) {
                            if (!RubyGuards.isRubyInteger(argumentNodes1Value)) {
                                return bitOrCoerced(argumentNodes0Value, argumentNodes1Value, redoCoerced__);
                            }
                        }
                    }
                }
                // No enabled path fits these values. Compiled code that assumed the current state
                // is discarded before executeAndSpecialize changes state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Evaluates the left child and then the right child with the frame, then picks a path
             * exactly as executeBitOr does.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run before any type check, so their side effects happen even when
                // specialization then throws.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The same bit tests, in the same order, as in executeBitOr. A change to one
                // method must be mirrored in the other, or the two entry points would pick
                // different paths.
                if ((state_0 & 0b111111) != 0 /* is-active bitOr(int, int) || bitOr(long, long) || bitOr(long, RubyBignum) || bitOr(RubyBignum, long) || bitOr(RubyBignum, RubyBignum) || bitOrCoerced(Object, Object, DispatchNode) */) {
                    if ((state_0 & 0b1) != 0 /* is-active bitOr(int, int) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            return bitOr(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    if ((state_0 & 0b110) != 0 /* is-active bitOr(long, long) || bitOr(long, RubyBignum) */) {
                        if (RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6 /* extract-implicit-state-0 bitOr(long, long) || bitOr(long, RubyBignum) */, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6 /* extract-implicit-state-0 bitOr(long, long) || bitOr(long, RubyBignum) */, argumentNodes0Value_);
                            if ((state_0 & 0b10) != 0 /* is-active bitOr(long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state-1 bitOr(long, long) */, argumentNodes1Value_)) {
                                long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state-1 bitOr(long, long) */, argumentNodes1Value_);
                                return bitOr(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b100) != 0 /* is-active bitOr(long, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                return bitOr(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                        }
                    }
                    if ((state_0 & 0b11000) != 0 /* is-active bitOr(RubyBignum, long) || bitOr(RubyBignum, RubyBignum) */) {
                        if (argumentNodes0Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            if ((state_0 & 0b1000) != 0 /* is-active bitOr(RubyBignum, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state-1 bitOr(RubyBignum, long) */, argumentNodes1Value_)) {
                                long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state-1 bitOr(RubyBignum, long) */, argumentNodes1Value_);
                                return bitOr(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                            if ((state_0 & 0b10000) != 0 /* is-active bitOr(RubyBignum, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                return bitOr(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active bitOrCoerced(Object, Object, DispatchNode) */) {
                        DispatchNode redoCoerced__ = this.bitOrCoerced_redoCoerced_;
                        if (redoCoerced__ != null) {
                            if (!RubyGuards.isRubyInteger(argumentNodes1Value_)) {
                                return bitOrCoerced(argumentNodes0Value_, argumentNodes1Value_, redoCoerced__);
                            }
                        }
                    }
                }
                // Same fallback as in executeBitOr: invalidate compiled code, then specialize in
                // the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries the paths in this order: int/int; implicit-long left with implicit-long or
             * RubyBignum right; RubyBignum left with implicit-long or RubyBignum right; then
             * coercion. The first match sets its bits and runs at once. Bits are only ever ORed
             * in, never cleared.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // Stores the new state in the field and in the local, so later writes in
                        // this call build on it.
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active bitOr(int, int) */;
                        return bitOr(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // A nonzero code from specializeImplicitLong means the value can be taken as a
                // long through that conversion; zero means it cannot. The code is saved so the
                // fast path can repeat the same conversion.
                int longCast0;
                int longCast1;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) /* is-implicit bitOr(long, long) || bitOr(long, RubyBignum) */ {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) /* is-implicit bitOr(long, long) */ {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // For example, with longCast0 = 1 and longCast1 = 2, this ORs in 1<<6 =
                        // 64, 2<<8 = 512 and 0b10 = 2, adding 578 in total to the state.
                        this.state_0_ = state_0 = state_0 | ((longCast0 << 6) /* set-implicit-state-0 bitOr(long, long) || bitOr(long, RubyBignum) */ | (longCast1 << 8) /* set-implicit-state-1 bitOr(long, long) */ | 0b10 /* add-active bitOr(long, long) */);
                        return bitOr(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        // Records only the left operand's code, since the right operand is used as
                        // a RubyBignum without any conversion.
                        this.state_0_ = state_0 = state_0 | ((longCast0 << 6) /* set-implicit-state-0 bitOr(long, long) || bitOr(long, RubyBignum) */ | 0b100 /* add-active bitOr(long, RubyBignum) */);
                        return bitOr(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    // Reached when the left operand did not convert to long. It reuses longCast1,
                    // which is assigned again here.
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) /* is-implicit bitOr(RubyBignum, long) */ {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // Records the right operand's code in bits 8 to 9, the same bits the
                        // long/long path uses.
                        this.state_0_ = state_0 = state_0 | ((longCast1 << 8) /* set-implicit-state-1 bitOr(RubyBignum, long) */ | 0b1000 /* add-active bitOr(RubyBignum, long) */);
                        return bitOr(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b10000 /* add-active bitOr(RubyBignum, RubyBignum) */;
                        return bitOr(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                // The coercion path is chosen whenever the right operand is not a Ruby integer,
                // whatever the left operand is.
                if (!(RubyGuards.isRubyInteger(argumentNodes1Value))) {
                    // insert adopts the new DispatchNode as a child of this node before it is
                    // first used.
                    DispatchNode redoCoerced__ = this.insert((DispatchNode.create()));
                    // Rejects a null cache value, with a message about default values.
                    redoCoerced__ = Objects.requireNonNull(redoCoerced__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the child's construction before the field write, so a reader that
                    // sees the field sees a fully built node. The field is written before bit 5
                    // for the same reason.
                    VarHandle.storeStoreFence();
                    this.bitOrCoerced_redoCoerced_ = redoCoerced__;
                    this.state_0_ = state_0 = state_0 | 0b100000 /* add-active bitOrCoerced(Object, Object, DispatchNode) */;
                    return bitOrCoerced(argumentNodes0Value, argumentNodes1Value, redoCoerced__);
                }
                // Reached when the right operand passes RubyGuards.isRubyInteger but no typed path
                // took the pair, for example when the left operand is neither Integer, implicit
                // long nor RubyBignum. The exception names both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

    }

    /**
     * Singleton factory for BitXOrNode, built the same way as the OR factory. createNode takes the
     * same single RubyNode[] argument.
     */
    @GeneratedBy(IntegerNodes.BitXOrNode.class)
    public static final class BitXOrNodeFactory implements NodeFactory<IntegerNodes.BitXOrNode> {

        /**
         * The only instance, returned by getInstance.
         */
        private static final BitXOrNodeFactory BIT_XOR_NODE_FACTORY_INSTANCE = new BitXOrNodeFactory();

        private BitXOrNodeFactory() {
        }

        /**
         * Hands the array to the constructor, which reads elements 0 and 1 only.
         */
        @NeverDefault
        public static IntegerNodes.BitXOrNode create(RubyNode[] argumentNodes) {
            return new BitXOrNodeGen(argumentNodes);
        }

        @Override
        public Class<IntegerNodes.BitXOrNode> getNodeClass() {
            return IntegerNodes.BitXOrNode.class;
        }

        @Override
        public IntegerNodes.BitXOrNode createNode(Object... arguments) {
            // Same rule as the OR factory: exactly one argument, which must be null or a
            // RubyNode[], or IllegalArgumentException is thrown.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Two RubyNode operands, left then right.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<IntegerNodes.BitXOrNode> getInstance() {
            return BIT_XOR_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(IntegerNodes.BitXOrNode.class)
        public static final class BitXOrNodeGen extends IntegerNodes.BitXOrNode {

            /**
             * Field handle onto state_0_, lent to the inlined node below.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Shared inlined node whose state lives in bits 10 to 13 of each XOR node's state_0_.
             */
            private static final FixnumOrBignumNode INLINED_FIXNUM_OR_BIGNUM_NODE = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, STATE_0_UPDATER.subUpdater(10, 4)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Same layout as the OR node: bits 0 to 5 select paths, 6 to 9 hold the two
             * implicit-long codes, 10 to 13 belong to the inlined node. Changes happen only after
             * invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Dispatch child for the coercion path, published before bit 5 is set.
             */
            @Child private DispatchNode bitXOrCoerced_redoCoerced_;

            /**
             * Missing elements, or a null array, leave the matching child null.
             */
            private BitXOrNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes == null || 0 >= argumentNodes.length ? null : argumentNodes[0];
                this.argumentNodes1_ = argumentNodes == null || 1 >= argumentNodes.length ? null : argumentNodes[1];
            }

            /**
             * The only execute entry point shown for XOR. It evaluates the left child, then the
             * right child, then tests the enabled paths in the same order as executeAndSpecialize.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // A zero in bits 0 to 5 means no path has been enabled yet.
                if ((state_0 & 0b111111) != 0 /* is-active bitXOr(int, int) || bitXOr(long, long) || bitXOr(long, RubyBignum) || bitXOr(RubyBignum, long) || bitXOr(RubyBignum, RubyBignum) || bitXOrCoerced(Object, Object, DispatchNode) */) {
                    if ((state_0 & 0b1) != 0 /* is-active bitXOr(int, int) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            return bitXOr(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    if ((state_0 & 0b110) != 0 /* is-active bitXOr(long, long) || bitXOr(long, RubyBignum) */) {
                        // Left conversion code from bits 6 to 7. For example, a state of
                        // 0b0011000010 gives code 3 for the left operand and 0 for the right.
                        if (RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6 /* extract-implicit-state-0 bitXOr(long, long) || bitXOr(long, RubyBignum) */, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6 /* extract-implicit-state-0 bitXOr(long, long) || bitXOr(long, RubyBignum) */, argumentNodes0Value_);
                            if ((state_0 & 0b10) != 0 /* is-active bitXOr(long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state-1 bitXOr(long, long) */, argumentNodes1Value_)) {
                                long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state-1 bitXOr(long, long) */, argumentNodes1Value_);
                                return bitXOr(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b100) != 0 /* is-active bitXOr(long, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                return bitXOr(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                        }
                    }
                    if ((state_0 & 0b11000) != 0 /* is-active bitXOr(RubyBignum, long) || bitXOr(RubyBignum, RubyBignum) */) {
                        if (argumentNodes0Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            // Right conversion code from bits 8 to 9, shared with the long/long
                            // path.
                            if ((state_0 & 0b1000) != 0 /* is-active bitXOr(RubyBignum, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state-1 bitXOr(RubyBignum, long) */, argumentNodes1Value_)) {
                                long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8 /* extract-implicit-state-1 bitXOr(RubyBignum, long) */, argumentNodes1Value_);
                                return bitXOr(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                            if ((state_0 & 0b10000) != 0 /* is-active bitXOr(RubyBignum, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                return bitXOr(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active bitXOrCoerced(Object, Object, DispatchNode) */) {
                        DispatchNode redoCoerced__ = this.bitXOrCoerced_redoCoerced_;
                        // Covers a thread that sees bit 5 before the child field has been written.
                        if (redoCoerced__ != null) {
                            if (!RubyGuards.isRubyInteger(argumentNodes1Value_)) {
                                return bitXOrCoerced(argumentNodes0Value_, argumentNodes1Value_, redoCoerced__);
                            }
                        }
                    }
                }
                // Discards compiled code built for the old state before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * The same order as the OR node: int/int, then implicit long on the left, then
             * RubyBignum on the left, then coercion, and otherwise an exception.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active bitXOr(int, int) */;
                        return bitXOr(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                int longCast0;
                int longCast1;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) /* is-implicit bitXOr(long, long) || bitXOr(long, RubyBignum) */ {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) /* is-implicit bitXOr(long, long) */ {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // ORs in both conversion codes and bit 1. For example, codes 2 and 1 add
                        // 128, 256 and 2.
                        this.state_0_ = state_0 = state_0 | ((longCast0 << 6) /* set-implicit-state-0 bitXOr(long, long) || bitXOr(long, RubyBignum) */ | (longCast1 << 8) /* set-implicit-state-1 bitXOr(long, long) */ | 0b10 /* add-active bitXOr(long, long) */);
                        return bitXOr(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        // Only the left operand's code is recorded, because the right operand
                        // stays a RubyBignum.
                        this.state_0_ = state_0 = state_0 | ((longCast0 << 6) /* set-implicit-state-0 bitXOr(long, long) || bitXOr(long, RubyBignum) */ | 0b100 /* add-active bitXOr(long, RubyBignum) */);
                        return bitXOr(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) /* is-implicit bitXOr(RubyBignum, long) */ {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // Only the right operand's code is recorded, because the left operand
                        // stays a RubyBignum.
                        this.state_0_ = state_0 = state_0 | ((longCast1 << 8) /* set-implicit-state-1 bitXOr(RubyBignum, long) */ | 0b1000 /* add-active bitXOr(RubyBignum, long) */);
                        return bitXOr(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b10000 /* add-active bitXOr(RubyBignum, RubyBignum) */;
                        return bitXOr(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                // Taken for any right operand that is not a Ruby integer, with the left operand
                // passed on unchecked.
                if (!(RubyGuards.isRubyInteger(argumentNodes1Value))) {
                    DispatchNode redoCoerced__ = this.insert((DispatchNode.create()));
                    redoCoerced__ = Objects.requireNonNull(redoCoerced__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Makes the child visible before the field write, and the field is written
                    // before bit 5, so the fast path never uses a half-built child.
                    VarHandle.storeStoreFence();
                    this.bitXOrCoerced_redoCoerced_ = redoCoerced__;
                    this.state_0_ = state_0 = state_0 | 0b100000 /* add-active bitXOrCoerced(Object, Object, DispatchNode) */;
                    return bitXOrCoerced(argumentNodes0Value, argumentNodes1Value, redoCoerced__);
                }
                // Reached when the right operand is a Ruby integer but the left operand fits none
                // of the typed paths.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

    }

    /**
     * Factory for LeftShiftNode that holds a singleton and reports the node class through
     * getNodeClass.
     */
    @GeneratedBy(IntegerNodes.LeftShiftNode.class)
    public static final class LeftShiftNodeFactory implements NodeFactory<IntegerNodes.LeftShiftNode> {

        /**
         * Shared instance; the private constructor prevents any other.
         */
        private static final LeftShiftNodeFactory LEFT_SHIFT_NODE_FACTORY_INSTANCE = new LeftShiftNodeFactory();

        private LeftShiftNodeFactory() {
        }

        /**
         * Returns the class object of LeftShiftNode.
         */
        @Override
        public Class<IntegerNodes.LeftShiftNode> getNodeClass() {
            return IntegerNodes.LeftShiftNode.class;
        }
    }
}

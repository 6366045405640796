/*
 * Supplies factories that build the Ruby Float operation nodes, plus the node classes for
 * negation, addition and subtraction, which evaluate their child nodes and pick a typed operation
 * at run time. getFactories lists one singleton factory per operation. Each factory's createNode
 * accepts a single child-node array, or null, and hands it to create, which builds the node. Each
 * built node keeps a bit set in state_0_ for the operand type cases it has met: execute runs only
 * recorded cases and otherwise leaves compiled code for executeAndSpecialize, which matches the
 * current values, sets the fitting bit and runs that case. The shown nodes only ever set bits,
 * never clear them, so an enabled case stays enabled.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyBaseNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    public static List<NodeFactory<? extends RubyBaseNode>> getFactories() {
        // List.of returns an unmodifiable list and rejects null elements; every getInstance here
        // returns a static final instance, so none is null. The raw NodeFactory array makes the
        // element type unchecked.
        return List.of(new NodeFactory[]{NegNodeFactory.getInstance(), AddNodeFactory.getInstance(),
                SubNodeFactory.getInstance(), MulNodeFactory.getInstance(), PowNodeFactory.getInstance(),
                DivNodeFactory.getInstance(), ModNodeFactory.getInstance(), DivModNodeFactory.getInstance(),
                LessNodeFactory.getInstance(), LessEqualNodeFactory.getInstance(), EqlNodeFactory.getInstance(),
                EqualNodeFactory.getInstance(), CompareNodeFactory.getInstance(), GreaterEqualNodeFactory.getInstance(),
                GreaterNodeFactory.getInstance(), AbsNodeFactory.getInstance(), InfiniteNodeFactory.getInstance(),
                NaNNodeFactory.getInstance(), NextFloatNodeFactory.getInstance(), PrevFloatNodeFactory.getInstance(),
                FloatCeilPrimitiveNodeFactory.getInstance(), FloatCeilNDigitsPrimitiveNodeFactory.getInstance(),
                FloatFloorPrimitiveNodeFactory.getInstance(), FloatFloorNDigitsPrimitiveNodeFactory.getInstance(),
                FloatExpNodeFactory.getInstance(), ToINodeFactory.getInstance(), ToFNodeFactory.getInstance(),
                ToSNodeFactory.getInstance(), DToANodeFactory.getInstance()});
    }

    /**
     * Stateless singleton factory for unary negation nodes; callers reach it through getInstance,
     * since the constructor is private.
     */
    @GeneratedBy(FloatNodes.NegNode.class)
    public static final class NegNodeFactory implements NodeFactory<FloatNodes.NegNode> {

        private NegNodeFactory() {}

        @Override
        public FloatNodes.NegNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and a null array passes the instanceof test
            // because of the null check, so create may receive null and the node is then built
            // without a child.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FloatNodes.NegNode> getNodeClass() {
            return FloatNodes.NegNode.class;
        }


        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child node supplies the single operand that is negated.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted creation signature is one RubyNode[] argument.
            return List.of(
                        List.of(RubyNode[].class));
        }

        public static NodeFactory<FloatNodes.NegNode> getInstance() {
            return NEG_NODE_FACTORY_INSTANCE;
        }

        /**
         * Created eagerly at class initialisation, so getInstance never returns null.
         */
        private static final NegNodeFactory NEG_NODE_FACTORY_INSTANCE = new NegNodeFactory();

        /**
         * Marked never-default because it always returns a fresh node instead of null.
         */
        @NeverDefault
        public static FloatNodes.NegNode create(RubyNode[] argumentNodes) {
            return new NegNodeGen(argumentNodes);
        }

        @GeneratedBy(FloatNodes.NegNode.class)
        public static final class NegNodeGen extends FloatNodes.NegNode {

            /**
             * Declared as a child so the operand node is adopted into this node's tree.
             */
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 records that a Double operand was seen. Compiled code treats this field as a
             * constant, so any change to it must be preceded by invalidating that code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private NegNodeGen(RubyNode[] argumentNodes) {
                // Only the first array element is used; a null or empty array leaves the child
                // null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path: taken only after the Double case was recorded and the value is still
                // a Double.
                if ((state_0 != 0) && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double) ((double) argumentNodes0Value_);
                    return neg(argumentNodes0Value__);
                }
                // Reached on the first execution or for a non-Double value; compiled code is
                // discarded because executeAndSpecialize may change state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Accepts only a Double; any other value, a Long included, ends in
             * UnsupportedSpecializationException carrying the child and the value.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    // The bit is stored before calling neg so the next execution takes the fast
                    // path.
                    this.state_0_ = state_0 = state_0 | 0b1;
                    return neg(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Stateless singleton factory for two-operand addition nodes.
     */
    @GeneratedBy(FloatNodes.AddNode.class)
    public static final class AddNodeFactory implements NodeFactory<FloatNodes.AddNode> {

        private AddNodeFactory() {}

        @Override
        public FloatNodes.AddNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FloatNodes.AddNode> getNodeClass() {
            return FloatNodes.AddNode.class;
        }


        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes supply the left and right operands, in that order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class));
        }

        public static NodeFactory<FloatNodes.AddNode> getInstance() {
            return ADD_NODE_FACTORY_INSTANCE;
        }

        private static final AddNodeFactory ADD_NODE_FACTORY_INSTANCE = new AddNodeFactory();

        @NeverDefault
        public static FloatNodes.AddNode create(RubyNode[] argumentNodes) {
            return new AddNodeGen(argumentNodes);
        }

        @GeneratedBy(FloatNodes.AddNode.class)
        public static final class AddNodeGen extends FloatNodes.AddNode {

            /**
             * Left operand node; every case in this node requires its value to be a Double.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Right operand node; its value type chooses the case.
             */
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit layout: bit 0 is the right-long case, bit 1 Double plus Double, bit 2 Double
             * plus RubyBignum, bit 3 the coerced case; bits 4 and 5 keep the conversion code from
             * RubyTypesGen.specializeImplicitLong for the long case.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Dispatch node used by the coerced case; it stays null until executeAndSpecialize
             * first enables that case.
             */
            @Node.Child private DispatchNode addCoerced_redoCoerced_;

            private AddNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                // Missing elements leave the matching child null, as for the left operand.
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The mask 0b1111 tests whether any of the four cases is enabled before testing
                // the left value's type.
                if (((state_0 & 0b1111) != 0) && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double) ((double) argumentNodes0Value_);
                    // Shifting bits 4 and 5 down yields the recorded conversion code; for example
                    // state 0b100001 gives code 2, so isImplicitLong checks the right value only
                    // against that recorded conversion.
                    if ((((state_0 & 0b1)) != 0) && RubyTypesGen.isImplicitLong((((state_0 & 0b110000) >>> 4)), argumentNodes1Value_)) {
                        long argumentNodes1Value__ = (long) RubyTypesGen.asImplicitLong((((state_0 & 0b110000) >>> 4)), argumentNodes1Value_);
                        return add(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((((state_0 & 0b10)) != 0) && (argumentNodes1Value_ instanceof Double)) {
                        double argumentNodes1Value__ = (double) ((double) argumentNodes1Value_);
                        return add(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((((state_0 & 0b100)) != 0) && (argumentNodes1Value_ instanceof RubyBignum)) {
                        RubyBignum argumentNodes1Value__ = (RubyBignum) ((RubyBignum) argumentNodes1Value_);
                        return add(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    // The cached node is read into a local once; the case runs only if it is
                    // non-null and the right value is not a Ruby number.
                    if ((((state_0 & 0b1000)) != 0)) {
                        DispatchNode redoCoerced__ = this.addCoerced_redoCoerced_;
                        if ((redoCoerced__ != null) && !(RubyGuards.isRubyNumber(argumentNodes1Value_))) {
                            return addCoerced(argumentNodes0Value__, argumentNodes1Value_, redoCoerced__);
                        }
                    }
                }
                // No enabled case matched, so compiled code is dropped before state may change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Cases are tried in this order: right converts to long, right is a Double, right is a
             * RubyBignum, then any non-number is coerced. A Ruby number matching none of the first
             * three, or a non-Double left value, ends in UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    int longCast1;
                    // A return of zero means no implicit conversion to long applies; a non-zero
                    // code is both used here and stored.
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // The code is shifted into bits 4 and 5 and ORed with bit 0; code 2 gives
                        // 0b100001. ORing keeps codes recorded earlier.
                        this.state_0_ = state_0 = state_0 | longCast1 << 4 | 0b1;
                        return add(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b10;
                        return add(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b100;
                        return add(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (!(RubyGuards.isRubyNumber(argumentNodes1Value))) {
                        // insert adopts the new dispatch node as a child of this node before it is
                        // cached.
                        DispatchNode addCoerced_redoCoerced__ = (DispatchNode) insert(DispatchNode.create());
                        Objects.requireNonNull(addCoerced_redoCoerced__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Orders the writes that built the dispatch node ahead of publishing its
                        // reference, so a reader that sees the field sees a fully built node.
                        VarHandle.storeStoreFence();
                        this.addCoerced_redoCoerced_ = addCoerced_redoCoerced__;
                        // The bit is set only after the field is stored, so the fast path never
                        // finds the bit set with a null node.
                        this.state_0_ = state_0 = state_0 | 0b1000;
                        return addCoerced(argumentNodes0Value_, argumentNodes1Value, addCoerced_redoCoerced__);
                    }
                }
                // Reports both child nodes and both values when no case fits.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Stateless singleton factory for two-operand subtraction nodes; it mirrors the addition
     * factory except that its cases call sub and subCoerced.
     */
    @GeneratedBy(FloatNodes.SubNode.class)
    public static final class SubNodeFactory implements NodeFactory<FloatNodes.SubNode> {

        private SubNodeFactory() {}

        @Override
        public FloatNodes.SubNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            // Any argument count other than one, or a non-array argument, is rejected.
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FloatNodes.SubNode> getNodeClass() {
            return FloatNodes.SubNode.class;
        }


        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes: the left operand and the right operand subtracted from it.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class));
        }

        public static NodeFactory<FloatNodes.SubNode> getInstance() {
            return SUB_NODE_FACTORY_INSTANCE;
        }

        private static final SubNodeFactory SUB_NODE_FACTORY_INSTANCE = new SubNodeFactory();

        @NeverDefault
        public static FloatNodes.SubNode create(RubyNode[] argumentNodes) {
            return new SubNodeGen(argumentNodes);
        }

        @GeneratedBy(FloatNodes.SubNode.class)
        public static final class SubNodeGen extends FloatNodes.SubNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Same bit layout as the addition node: bits 0 to 3 enable the long, Double,
             * RubyBignum and coerced cases, bits 4 and 5 hold the long conversion code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Dispatch node for the coerced case, null until that case is first enabled.
             */
            @Node.Child private DispatchNode subCoerced_redoCoerced_;

            private SubNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Every case requires a Double left value; otherwise control falls through to
                // specialization.
                if (((state_0 & 0b1111) != 0) && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double) ((double) argumentNodes0Value_);
                    // Extracts the stored conversion code, as in the addition node, and converts
                    // the right value to long only through that code.
                    if ((((state_0 & 0b1)) != 0) && RubyTypesGen.isImplicitLong((((state_0 & 0b110000) >>> 4)), argumentNodes1Value_)) {
                        long argumentNodes1Value__ = (long) RubyTypesGen.asImplicitLong((((state_0 & 0b110000) >>> 4)), argumentNodes1Value_);
                        return sub(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((((state_0 & 0b10)) != 0) && (argumentNodes1Value_ instanceof Double)) {
                        double argumentNodes1Value__ = (double) ((double) argumentNodes1Value_);
                        return sub(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((((state_0 & 0b100)) != 0) && (argumentNodes1Value_ instanceof RubyBignum)) {
                        RubyBignum argumentNodes1Value__ = (RubyBignum) ((RubyBignum) argumentNodes1Value_);
                        return sub(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    // The coerced case needs both its bit and a non-null cached node, and a right
                    // value that is not a Ruby number.
                    if ((((state_0 & 0b1000)) != 0)) {
                        DispatchNode redoCoerced__ = this.subCoerced_redoCoerced_;
                        if ((redoCoerced__ != null) && !(RubyGuards.isRubyNumber(argumentNodes1Value_))) {
                            return subCoerced(argumentNodes0Value__, argumentNodes1Value_, redoCoerced__);
                        }
                    }
                }
                // Compiled code is invalidated before state_0_ can be changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Same case order as addition: long conversion, Double, RubyBignum, then coercion of a
             * non-number; anything else throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // Records the conversion code in bits 4 and 5 together with bit 0, keeping
                        // any earlier codes.
                        this.state_0_ = state_0 = state_0 | longCast1 << 4 | 0b1;
                        return sub(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b10;
                        return sub(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b100;
                        return sub(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (!(RubyGuards.isRubyNumber(argumentNodes1Value))) {
                        // The new dispatch node is adopted as a child before being cached.
                        DispatchNode subCoerced_redoCoerced__ = (DispatchNode) insert(DispatchNode.create());
                        Objects.requireNonNull(subCoerced_redoCoerced__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Publishes the fully built dispatch node before its reference and before
                        // the enabling bit.
                        VarHandle.storeStoreFence();
                        this.subCoerced_redoCoerced_ = subCoerced_redoCoerced__;
                        this.state_0_ = state_0 = state_0 | 0b1000;
                        return subCoerced(argumentNodes0Value_, argumentNodes1Value, subCoerced_redoCoerced__);
                    }
                }
                // No case fits the left and right values, so both are reported with their child
                // nodes.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

}

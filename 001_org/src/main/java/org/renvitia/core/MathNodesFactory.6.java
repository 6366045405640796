/*
 * Holds node factories and self-specializing nodes for three math functions that each take one
 * argument: ExpNode, FrExpNode and GammaNode. Each factory is a singleton that builds its node
 * from a RubyNode array and uses only the first element as the child that produces the argument.
 * On each execute the node evaluates that child and dispatches on the value's runtime type, using
 * the specializations already recorded in the compilation-final stateBits field. A value that no
 * active specialization accepts drops to the interpreter, which sets the matching bit and computes
 * the result, so later calls take the fast path.
 */
package org.renvitia.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.cast.ToFNode;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.objects.IsANode;

/**
 * Groups the per-node factories; each nested factory pairs a NodeFactory singleton with the node
 * subclass it instantiates.
 */
@GeneratedBy(MathNodes.class)
public final class MathNodesFactory {

    @GeneratedBy(MathNodes.ExpNode.class)
    public static final class ExpNodeFactory implements NodeFactory<MathNodes.ExpNode> {
        /**
         * Single shared instance handed out by getInstance; the constructor is private, so no
         * other instance exists.
         */
        private static final ExpNodeFactory EXP_NODE_FACTORY_INSTANCE = new ExpNodeFactory();

        private ExpNodeFactory() {
        }

        @Override
        public Class<MathNodes.ExpNode> getNodeClass() {
            return MathNodes.ExpNode.class;
        }

        /**
         * Reports one child of type RubyNode, which matches the single argumentNode field of
         * ExpNodeGen.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument that is null or a RubyNode array; any other count or type
         * throws IllegalArgumentException, and a null array reaches the constructor and leaves the
         * child unset.
         */
        @Override
        public MathNodes.ExpNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<MathNodes.ExpNode> getInstance() {
            return EXP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.ExpNode create(RubyNode[] argumentNodes) {
            return new ExpNodeGen(argumentNodes);
        }

        /**
         * Exp node whose state machine tries, in order, Int, Long, Bignum, Float and then a
         * fallback that converts through IsANode and ToFNode.
         */
        @GeneratedBy(MathNodes.ExpNode.class)
        public static final class ExpNodeGen extends MathNodes.ExpNode {
            @Node.Child
            private RubyNode argumentNode;
            /**
             * Bits 0x1 to 0x10 mark active specializations Int, Long, Bignum, Float and fallback;
             * bits 0x20 and 0x40 (mask 0x60) record which implicit-long casts the Long path has
             * seen.
             */
            @CompilerDirectives.CompilationFinal
            private int stateBits;
            /**
             * Published once by executeAndSpecialize when the fallback first activates, and read
             * in execute only after bit 0x10 is set.
             */
            @Node.Child
            private FallbackData fallbackCache;

            private ExpNodeGen(RubyNode[] argumentNodes) {
                // Only the first array element is kept; a null or empty array leaves argumentNode
                // null.
                this.argumentNode = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            /**
             * Rejects a value when a typed specialization not yet active could take it, so execute
             * falls through to executeAndSpecialize, which activates that specialization instead
             * of sending the value to the fallback.
             */
            private boolean fallbackGuard(int stateBits, Object value) {
                // The Long path counts as fully covering implicit longs only when both cast bits
                // are set, meaning (stateBits & 0x60) equals 96; if either is missing, an
                // implicit-long value is refused here.
                if (((stateBits & 0x2) == 0 || (stateBits & 0x60) != 96) && RubyTypesGen.isImplicitLong(value)) {
                    return false;
                } else {
                    if (((stateBits & 0x4) == 0) && (value instanceof RubyBignum)) {
                        return false;
                    }
                    if (((stateBits & 0x8) == 0) && (value instanceof Double)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }

            @Override
            public Object execute(VirtualFrame frame) {
                int stateBits = this.stateBits;
                Object value = argumentNode.execute(frame);
                // When no specialization bit is set yet, all type checks are skipped and control
                // goes straight to specialization.
                if ((stateBits & 0x1f) != 0 /* only-active Int(0),Long(1),Bignum(2),Float(3),fallback(4) */) {
                    if ((stateBits & 0x1) != 0 /* is-active Int(0) */ && value instanceof Integer) {
                        int valueInt = (int) value;
                        return function(valueInt);
                    } else {
                        // The cast index stored at bits 5 and 6 is shifted back down so the
                        // implicit-long check and conversion accept only the cast forms already
                        // recorded.
                        if ((stateBits & 0x2) != 0 /* is-active Long(1) */ && RubyTypesGen.isImplicitLong((stateBits & 0x60) >>> 5 /* extract-active Long(1) */, value)) {
                            long valueLong = RubyTypesGen.asImplicitLong((stateBits & 0x60) >>> 5 /* extract-active Long(1) */, value);
                            return function(valueLong);
                        } else {
                            if ((stateBits & 0x4) != 0 /* is-active Bignum(2) */ && value instanceof RubyBignum) {
                                RubyBignum valueBignum = (RubyBignum) value;
                                return function(valueBignum);
                            } else {
                                if ((stateBits & 0x8) != 0 /* is-active Float(3) */ && value instanceof Double) {
                                    double valueDouble = (double) value;
                                    return function(valueDouble);
                                } else {
                                    if ((stateBits & 0x10) != 0 /* is-active fallback(4) */) {
                                        FallbackData s4_ = fallbackCache;
                                        // A null cache or a guard failure leaves the value
                                        // unhandled and sends it on to specialization below.
                                        if (s4_ != null
                                                && fallbackGuard(stateBits, value)) {
                                            return function(value, s4_.isANode, s4_.toFNode);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // stateBits is compilation-final, so compiled code must be invalidated before
                // executeAndSpecialize changes it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }

            /**
             * Picks the first specialization that accepts the value, sets its bit and any cast
             * bits, stores stateBits, and computes the result; the checks run in the same order as
             * in execute so both agree on which path owns a value.
             */
            private double executeAndSpecialize(Object value) {
                int stateBits = this.stateBits;
                if (value instanceof Integer) {
                    int valueInt = (int) value;
                    stateBits = stateBits | 0x1;
                    this.stateBits = stateBits;
                    return function(valueInt);
                }
                int valueLongCast; /* implicit cast to (Long) */
                // A result of 0 means the value has no implicit-long form; otherwise the index is
                // kept for both conversion and state.
                if ((valueLongCast = RubyTypesGen.specializeImplicitLong(value)) != 0) {
                    long valueLong = RubyTypesGen.asImplicitLong(valueLongCast, value);
                    // Example: cast index 1 sets 0x20, and 0x2 is added, giving 0x22; execute
                    // later extracts (0x22 & 0x60) >>> 5 = 1. Seeing index 2 as well adds 0x40,
                    // making the field 3.
                    stateBits = stateBits | ((valueLongCast) << 5);
                    stateBits = stateBits | 0x2;
                    this.stateBits = stateBits;
                    return function(valueLong);
                }
                if (value instanceof RubyBignum) {
                    RubyBignum valueBignum = (RubyBignum) value;
                    stateBits = stateBits | 0x4;
                    this.stateBits = stateBits;
                    return function(valueBignum);
                }
                if (value instanceof Double) {
                    double valueDouble = (double) value;
                    stateBits = stateBits | 0x8;
                    this.stateBits = stateBits;
                    return function(valueDouble);
                }
                // The fallback holder is adopted as a child of this node, and its two helpers
                // become children of the holder.
                FallbackData s4_ = insert(new FallbackData());
                IsANode isANode;
                isANode = s4_.insert((IsANode.create()));
                // Guards the cache invariant: a null from IsANode.create() raises
                // NullPointerException here instead of being cached.
                Objects.requireNonNull(isANode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.isANode = isANode;
                ToFNode toFNode;
                toFNode = s4_.insert((ToFNode.create()));
                Objects.requireNonNull(toFNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.toFNode = toFNode;
                // Makes the holder's child writes visible before the holder itself is published,
                // so a reader that sees a non-null fallbackCache also sees isANode and toFNode
                // set.
                VarHandle.storeStoreFence();
                this.fallbackCache = s4_;
                // The fallback bit is set only after fallbackCache is stored, matching execute,
                // which reads the cache only once this bit is on.
                stateBits = stateBits | 0x10;
                this.stateBits = stateBits;
                return function(value, isANode, toFNode);
            }

            /**
             * Holds the cached helper nodes for the fallback; DenyReplace keeps the holder from
             * being swapped out by node replacement.
             */
            @GeneratedBy(MathNodes.ExpNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                IsANode isANode;
                @Node.Child
                ToFNode toFNode;
                FallbackData() {
                }
            }
        }
    }
    @GeneratedBy(MathNodes.FrExpNode.class)
    public static final class FrExpNodeFactory implements NodeFactory<MathNodes.FrExpNode> {
        /**
         * Single shared instance returned by getInstance.
         */
        private static final FrExpNodeFactory FR_EXP_NODE_FACTORY_INSTANCE = new FrExpNodeFactory();

        private FrExpNodeFactory() {
        }

        @Override
        public Class<MathNodes.FrExpNode> getNodeClass() {
            return MathNodes.FrExpNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Same argument rule as the other factories: one RubyNode array or null, or
         * IllegalArgumentException.
         */
        @Override
        public MathNodes.FrExpNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<MathNodes.FrExpNode> getInstance() {
            return FR_EXP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.FrExpNode create(RubyNode[] argumentNodes) {
            return new FrExpNodeGen(argumentNodes);
        }

        /**
         * frexp node with only two states, bit 0x1 for Double and bit 0x2 for any other value; it
         * keeps no cached helpers.
         */
        @GeneratedBy(MathNodes.FrExpNode.class)
        public static final class FrExpNodeGen extends MathNodes.FrExpNode {
            @Node.Child
            private RubyNode argumentNode;
            @CompilerDirectives.CompilationFinal
            private int stateBits;

            private FrExpNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new one-element array on every call, holding the single child, which
                // may be null.
                return new RubyNode[]{argumentNode};
            }

            /**
             * Refuses a Double while the Double path is inactive, so that value activates the
             * typed path instead of being handled by the generic frexp overload.
             */
            private boolean fallbackGuard(int stateBits, Object value) {
                if (((stateBits & 0x1) == 0) && (value instanceof Double)) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public Object execute(VirtualFrame frame) {
                int stateBits = this.stateBits;
                Object value = argumentNode.execute(frame);
                // A zero state means nothing is specialized yet, so the value goes straight to
                // executeAndSpecialize.
                if (stateBits != 0 /* only-active Float(0),fallback(1) */) {
                    if ((stateBits & 0x1) != 0 /* is-active Float(0) */ && value instanceof Double) {
                        double valueDouble = (double) value;
                        return frexp(valueDouble);
                    } else {
                        if ((stateBits & 0x2) != 0 /* is-active fallback(1) */ && fallbackGuard(stateBits, value)) {
                            return frexp(value);
                        }
                    }
                }
                // Invalidates compiled code before the state bits change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }

            /**
             * A Double sets 0x1 and uses the primitive overload; every other value sets 0x2 and
             * goes to the Object overload, so this method never fails to produce a result for a
             * reached value.
             */
            private Object executeAndSpecialize(Object value) {
                int stateBits = this.stateBits;
                if (value instanceof Double) {
                    double valueDouble = (double) value;
                    stateBits = stateBits | 0x1;
                    this.stateBits = stateBits;
                    return frexp(valueDouble);
                }
                stateBits = stateBits | 0x2;
                this.stateBits = stateBits;
                return frexp(value);
            }
        }
    }
    @GeneratedBy(MathNodes.GammaNode.class)
    public static final class GammaNodeFactory implements NodeFactory<MathNodes.GammaNode> {
        /**
         * Single shared instance returned by getInstance.
         */
        private static final GammaNodeFactory GAMMA_NODE_FACTORY_INSTANCE = new GammaNodeFactory();

        private GammaNodeFactory() {
        }

        @Override
        public Class<MathNodes.GammaNode> getNodeClass() {
            return MathNodes.GammaNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * One RubyNode array or null is accepted; anything else throws IllegalArgumentException.
         */
        @Override
        public MathNodes.GammaNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<MathNodes.GammaNode> getInstance() {
            return GAMMA_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.GammaNode create(RubyNode[] argumentNodes) {
            return new GammaNodeGen(argumentNodes);
        }

        /**
         * Gamma node with the same layout as the Exp node: Int, Long, Bignum and Float bits, cast
         * bits under mask 0x60, and a fallback that uses IsANode and ToFNode.
         */
        @GeneratedBy(MathNodes.GammaNode.class)
        public static final class GammaNodeGen extends MathNodes.GammaNode {
            @Node.Child
            private RubyNode argumentNode;
            @CompilerDirectives.CompilationFinal
            private int stateBits;
            @Node.Child
            private FallbackData fallbackCache;

            private GammaNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            /**
             * Returns false for any value that an inactive typed path could accept, including an
             * implicit long unless both cast bits (0x60) are set, so such values trigger
             * specialization.
             */
            private boolean fallbackGuard(int stateBits, Object value) {
                if (((stateBits & 0x2) == 0 || (stateBits & 0x60) != 96) && RubyTypesGen.isImplicitLong(value)) {
                    return false;
                } else {
                    if (((stateBits & 0x4) == 0) && (value instanceof RubyBignum)) {
                        return false;
                    }
                    if (((stateBits & 0x8) == 0) && (value instanceof Double)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }

            @Override
            public Object execute(VirtualFrame frame) {
                int stateBits = this.stateBits;
                Object value = argumentNode.execute(frame);
                if ((stateBits & 0x1f) != 0 /* only-active Int(0),Long(1),Bignum(2),Float(3),fallback(4) */) {
                    if ((stateBits & 0x1) != 0 /* is-active Int(0) */ && value instanceof Integer) {
                        int valueInt = (int) value;
                        return function(valueInt);
                    } else {
                        // The stored cast index limits both the check and the conversion to forms
                        // already seen.
                        if ((stateBits & 0x2) != 0 /* is-active Long(1) */ && RubyTypesGen.isImplicitLong((stateBits & 0x60) >>> 5 /* extract-active Long(1) */, value)) {
                            long valueLong = RubyTypesGen.asImplicitLong((stateBits & 0x60) >>> 5 /* extract-active Long(1) */, value);
                            return function(valueLong);
                        } else {
                            if ((stateBits & 0x4) != 0 /* is-active Bignum(2) */ && value instanceof RubyBignum) {
                                RubyBignum valueBignum = (RubyBignum) value;
                                return function(valueBignum);
                            } else {
                                if ((stateBits & 0x8) != 0 /* is-active Float(3) */ && value instanceof Double) {
                                    double valueDouble = (double) value;
                                    return function(valueDouble);
                                } else {
                                    if ((stateBits & 0x10) != 0 /* is-active fallback(4) */) {
                                        FallbackData s4_ = fallbackCache;
                                        // A missing cache or a rejected value falls through to
                                        // re-specialization.
                                        if (s4_ != null
                                                && fallbackGuard(stateBits, value)) {
                                            return function(value, s4_.isANode, s4_.toFNode);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Compiled code depends on stateBits, so it is invalidated before the bits are
                // updated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }

            /**
             * Returns a primitive double that execute boxes; each branch records its bit before
             * computing, so the next call with the same kind of value stays on the fast path.
             */
            private double executeAndSpecialize(Object value) {
                int stateBits = this.stateBits;
                if (value instanceof Integer) {
                    int valueInt = (int) value;
                    stateBits = stateBits | 0x1;
                    this.stateBits = stateBits;
                    return function(valueInt);
                }
                int valueLongCast; /* implicit cast to (Long) */
                if ((valueLongCast = RubyTypesGen.specializeImplicitLong(value)) != 0) {
                    long valueLong = RubyTypesGen.asImplicitLong(valueLongCast, value);
                    // Cast index n is stored at bit 5 onward; for example, index 2 sets 0x40 and,
                    // together with 0x2, gives 0x42.
                    stateBits = stateBits | ((valueLongCast) << 5);
                    stateBits = stateBits | 0x2;
                    this.stateBits = stateBits;
                    return function(valueLong);
                }
                if (value instanceof RubyBignum) {
                    RubyBignum valueBignum = (RubyBignum) value;
                    stateBits = stateBits | 0x4;
                    this.stateBits = stateBits;
                    return function(valueBignum);
                }
                if (value instanceof Double) {
                    double valueDouble = (double) value;
                    stateBits = stateBits | 0x8;
                    this.stateBits = stateBits;
                    return function(valueDouble);
                }
                // The holder is inserted before its helpers so that both become children of a node
                // already adopted into the tree.
                FallbackData s4_ = insert(new FallbackData());
                IsANode isANode;
                isANode = s4_.insert((IsANode.create()));
                Objects.requireNonNull(isANode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.isANode = isANode;
                ToFNode toFNode;
                toFNode = s4_.insert((ToFNode.create()));
                Objects.requireNonNull(toFNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.toFNode = toFNode;
                // Orders the helper writes ahead of publishing fallbackCache, then sets bit 0x10,
                // so a reader that sees the bit finds a complete holder.
                VarHandle.storeStoreFence();
                this.fallbackCache = s4_;
                stateBits = stateBits | 0x10;
                this.stateBits = stateBits;
                return function(value, isANode, toFNode);
            }

            /**
             * Per-node holder for the fallback helpers; DenyReplace keeps node replacement from
             * swapping it out.
             */
            @GeneratedBy(MathNodes.GammaNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child
                IsANode isANode;
                @Node.Child
                ToFNode toFNode;
                FallbackData() {
                }
            }
        }
    }
}

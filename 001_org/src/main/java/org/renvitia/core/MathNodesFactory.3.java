/*
 * Runs a node that has two child nodes, evaluates both on each execute, and passes the pair of
 * values to one of the overloads of function chosen by their runtime types. A static factory
 * singleton creates the nodes. Each node keeps a bit set in state_0_ that records which type pairs
 * it has already handled. The fast path in execute tries only the pairs whose bits are set; a miss
 * drops to the interpreter, which picks an overload, sets its bit and, for long operands, records
 * the implicit conversion it used. Pairs that none of the int, long, RubyBignum or double
 * overloads cover go to a catch-all overload, which also receives an IsANode and two ToFNode
 * helpers that are created once and then cached.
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

@GeneratedBy(MathNodes.class)
public final class MathNodesFactory {

    @GeneratedBy(MathNodes.ATan2Node.class)
    public static final class ATan2NodeFactory implements NodeFactory<MathNodes.ATan2Node> {

        private static final ATan2NodeFactory ATAN2NODE_FACTORY_INSTANCE = new ATan2NodeFactory();

        private ATan2NodeFactory() {
        }

        @Override
        public Class<MathNodes.ATan2Node> getNodeClass() {
            return MathNodes.ATan2Node.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One creation signature: a single RubyNode[] that holds the operand child nodes, in
            // the same shape create takes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are executed per call, matching argumentNodes0_ and argumentNodes1_
            // of the node.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public MathNodes.ATan2Node createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode[]; a null array
            // is passed on to create unchanged. Any other count or type, for example two separate
            // RubyNode values, throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.ATan2Node> getInstance() {
            return ATAN2NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.ATan2Node create(RubyNode[] argumentNodes) {
            return new ATan2NodeGen(argumentNodes);
        }

        @GeneratedBy(MathNodes.ATan2Node.class)
        public static final class ATan2NodeGen extends MathNodes.ATan2Node {

            /**
             * First operand. execute always evaluates it before argumentNodes1_, so any side
             * effects of the operands happen in that order.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Helpers for the catch-all overload. The field stays null until executeAndSpecialize
             * first picks that overload, and it is assigned only after the three helper fields are
             * filled.
             */
            @Child private FallbackData fallback_cache;
            /**
             * Bits 0 to 15 mark the typed overloads, four per first-operand type in the order int,
             * long, RubyBignum, double, and the same order inside each group for the second
             * operand. Bit 16 marks the catch-all overload. Bits 17 to 18 hold the implicit-long
             * conversion code for the second operand, and bits 19 to 20 hold it for the first.
             * Bits are only ever added, and CompilationFinal lets compiled code treat the value as
             * a constant.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ATan2NodeGen(RubyNode[] argumentNodes) {
                // A null array or one that is too short leaves the matching child field null
                // instead of throwing here.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both operands are evaluated before any type check. On a miss, the values are
                // handed to executeAndSpecialize, so the children are never run twice for one
                // call.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The mask covers bits 0 to 16. A result of zero means the node has never run, so
                // it skips straight to specialization.
                if ((state_0 & 0b11111111111111111) != 0 /* is-active any specialization */) {
                    // Group mask 0b1111 covers overloads 0 to 3. The Integer test on the first
                    // operand is done once and is then shared by the four checks on the second
                    // operand inside.
                    if ((state_0 & 0b1111) != 0 /* is-active specialization 0 f(int, int) || f(int, long) || f(int, RubyBignum) || f(int, double) */) {
                        if (argumentNodes0Value_ instanceof Integer) {
                            int argumentNodes0Value__ = (int) ((Integer) argumentNodes0Value_);
                            if ((state_0 & 0b1) != 0 /* is-active specialization 0 f(int, int) */) {
                                if (argumentNodes1Value_ instanceof Integer) {
                                    int argumentNodes1Value__ = (int) ((Integer) argumentNodes1Value_);
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0b10) != 0 /* is-active specialization 1 f(int, long) */) {
                                // The two-bit field at bits 17 to 18 is shifted down to the
                                // conversion code that was recorded when this overload was added.
                                // For example, state 0b10 plus 1 << 17 gives (state & 0b11 << 17)
                                // >>> 17 = 1, so only the conversion with code 1 is accepted here.
                                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000000000) >>> 17, argumentNodes1Value_)) {
                                    long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000000000) >>> 17, argumentNodes1Value_);
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0b100) != 0 /* is-active specialization 2 f(int, RubyBignum) */) {
                                if (argumentNodes1Value_ instanceof RubyBignum) {
                                    RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0b1000) != 0 /* is-active specialization 3 f(int, double) */) {
                                if (argumentNodes1Value_ instanceof Double) {
                                    double argumentNodes1Value__ = (double) ((Double) argumentNodes1Value_);
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                        }
                    }
                    // Group mask 0b11110000 covers overloads 4 to 7, whose first operand is an
                    // implicit long.
                    if ((state_0 & 0b11110000) != 0 /* is-active specialization 4 f(long, int) || f(long, long) || f(long, RubyBignum) || f(long, double) */) {
                        // Bits 19 to 20 hold the conversion code for the first operand and are
                        // decoded like the second operand's field at bits 17 to 18.
                        if (RubyTypesGen.isImplicitLong((state_0 & 0b110000000000000000000) >>> 19, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000000000000000) >>> 19, argumentNodes0Value_);
                            if ((state_0 & 0b10000) != 0 /* is-active specialization 4 f(long, int) */) {
                                if (argumentNodes1Value_ instanceof Integer) {
                                    int argumentNodes1Value__ = (int) ((Integer) argumentNodes1Value_);
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0b100000) != 0 /* is-active specialization 5 f(long, long) */) {
                                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000000000) >>> 17, argumentNodes1Value_)) {
                                    long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000000000) >>> 17, argumentNodes1Value_);
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0b1000000) != 0 /* is-active specialization 6 f(long, RubyBignum) */) {
                                if (argumentNodes1Value_ instanceof RubyBignum) {
                                    RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0b10000000) != 0 /* is-active specialization 7 f(long, double) */) {
                                if (argumentNodes1Value_ instanceof Double) {
                                    double argumentNodes1Value__ = (double) ((Double) argumentNodes1Value_);
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                        }
                    }
                    // Overloads 8 to 11: a RubyBignum first operand, with no conversion involved.
                    if ((state_0 & 0b111100000000) != 0 /* is-active specialization 8 f(RubyBignum, int) || f(RubyBignum, long) || f(RubyBignum, RubyBignum) || f(RubyBignum, double) */) {
                        if (argumentNodes0Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            if ((state_0 & 0b100000000) != 0 /* is-active specialization 8 f(RubyBignum, int) */) {
                                if (argumentNodes1Value_ instanceof Integer) {
                                    int argumentNodes1Value__ = (int) ((Integer) argumentNodes1Value_);
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0b1000000000) != 0 /* is-active specialization 9 f(RubyBignum, long) */) {
                                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000000000) >>> 17, argumentNodes1Value_)) {
                                    long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000000000) >>> 17, argumentNodes1Value_);
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0b10000000000) != 0 /* is-active specialization 10 f(RubyBignum, RubyBignum) */) {
                                if (argumentNodes1Value_ instanceof RubyBignum) {
                                    RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0b100000000000) != 0 /* is-active specialization 11 f(RubyBignum, double) */) {
                                if (argumentNodes1Value_ instanceof Double) {
                                    double argumentNodes1Value__ = (double) ((Double) argumentNodes1Value_);
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                        }
                    }
                    // Overloads 12 to 15: a Double first operand, unboxed once for all four inner
                    // checks.
                    if ((state_0 & 0b1111000000000000) != 0 /* is-active specialization 12 f(double, int) || f(double, long) || f(double, RubyBignum) || f(double, double) */) {
                        if (argumentNodes0Value_ instanceof Double) {
                            double argumentNodes0Value__ = (double) ((Double) argumentNodes0Value_);
                            if ((state_0 & 0b1000000000000) != 0 /* is-active specialization 12 f(double, int) */) {
                                if (argumentNodes1Value_ instanceof Integer) {
                                    int argumentNodes1Value__ = (int) ((Integer) argumentNodes1Value_);
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0b10000000000000) != 0 /* is-active specialization 13 f(double, long) */) {
                                if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000000000) >>> 17, argumentNodes1Value_)) {
                                    long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000000000) >>> 17, argumentNodes1Value_);
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0b100000000000000) != 0 /* is-active specialization 14 f(double, RubyBignum) */) {
                                if (argumentNodes1Value_ instanceof RubyBignum) {
                                    RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                            if ((state_0 & 0b1000000000000000) != 0 /* is-active specialization 15 f(double, double) */) {
                                if (argumentNodes1Value_ instanceof Double) {
                                    double argumentNodes1Value__ = (double) ((Double) argumentNodes1Value_);
                                    return function(argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                        }
                    }
                    // The catch-all runs only if its cache has been published and the guard
                    // confirms that no typed overload should take this pair. A null cache falls
                    // through to specialization.
                    if ((state_0 & 0b10000000000000000) != 0 /* is-active specialization 16 f(Object, Object, IsANode, ToFNode, ToFNode) */) {
                        FallbackData s16_ = this.fallback_cache;
                        if (s16_ != null) {
                            if (fallbackGuard_(state_0, argumentNodes0Value_, argumentNodes1Value_)) {
                                // The cached helpers are passed in, so each call reuses the same
                                // IsANode and ToFNode instances instead of creating new ones.
                                return function(argumentNodes0Value_, argumentNodes1Value_, s16_.isANode_, s16_.floatANode_, s16_.floatBNode_);
                            }
                        }
                    }
                }
                // Reaching this line means the recorded state did not cover these values. Dropping
                // compiled code before state_0_ changes forces recompilation against the new bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Runs in the interpreter only. It tests the operand types in a fixed order, adds the
             * first match's bit (and conversion codes) to state_0_, and returns that overload's
             * result. For example, an Integer first operand and a Double second operand skip the
             * int, implicit-long and RubyBignum checks, set 0b1000 and call the int, double
             * overload.
             */
            private double executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // An Integer first operand is tried here before the implicit-long block. If its
                // second operand matches nothing in this branch, control continues into the blocks
                // below.
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) ((Integer) argumentNodes0Value);
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) ((Integer) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | 0b1 /* add specialization 0 f(int, int) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    {
                        int argumentNodes1Value__cast1;
                        // specializeImplicitLong returns a nonzero code when the value can be read
                        // as a long, and 0 when it cannot. The same code is later needed to decode
                        // the value in execute.
                        if ((argumentNodes1Value__cast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0 /* is-implicit-long (argumentNodes1Value) */) {
                            long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong(argumentNodes1Value__cast1, argumentNodes1Value);
                            // The code is stored at bit 17 as it stands. A code of 2 becomes 0b100
                            // << 16, that is, bit 18.
                            this.state_0_ = state_0 = state_0 | (argumentNodes1Value__cast1 << 17) /* set implicit cast 0 */ | 0b10 /* add specialization 1 f(int, long) */;
                            return function(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b100 /* add specialization 2 f(int, RubyBignum) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) ((Double) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | 0b1000 /* add specialization 3 f(int, double) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                {
                    int argumentNodes0Value__cast0;
                    // Reached both for first operands that are not Integer and for Integer first
                    // operands whose second operand failed every check above.
                    if ((argumentNodes0Value__cast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0 /* is-implicit-long (argumentNodes0Value) */) {
                        long argumentNodes0Value_ = (long) RubyTypesGen.asImplicitLong(argumentNodes0Value__cast0, argumentNodes0Value);
                        if (argumentNodes1Value instanceof Integer) {
                            int argumentNodes1Value_ = (int) ((Integer) argumentNodes1Value);
                            // Only the first operand is converted here, so only the field at bit
                            // 19 is updated.
                            this.state_0_ = state_0 = state_0 | (argumentNodes0Value__cast0 << 19) /* set implicit cast 1 */ | 0b10000 /* add specialization 4 f(long, int) */;
                            return function(argumentNodes0Value_, argumentNodes1Value_);
                        }
                        {
                            int argumentNodes1Value__cast1;
                            if ((argumentNodes1Value__cast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0 /* is-implicit-long (argumentNodes1Value) */) {
                                long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong(argumentNodes1Value__cast1, argumentNodes1Value);
                                // Both operands are converted here, so both two-bit fields are
                                // updated along with bit 5. Codes from earlier calls remain ORed
                                // in, which lets one node accept several conversions.
                                this.state_0_ = state_0 = state_0 | (argumentNodes0Value__cast0 << 19) /* set implicit cast 1 */ | (argumentNodes1Value__cast1 << 17) /* set implicit cast 0 */ | 0b100000 /* add specialization 5 f(long, long) */;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        if (argumentNodes1Value instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                            this.state_0_ = state_0 = state_0 | (argumentNodes0Value__cast0 << 19) /* set implicit cast 1 */ | 0b1000000 /* add specialization 6 f(long, RubyBignum) */;
                            return function(argumentNodes0Value_, argumentNodes1Value_);
                        }
                        if (argumentNodes1Value instanceof Double) {
                            double argumentNodes1Value_ = (double) ((Double) argumentNodes1Value);
                            this.state_0_ = state_0 = state_0 | (argumentNodes0Value__cast0 << 19) /* set implicit cast 1 */ | 0b10000000 /* add specialization 7 f(long, double) */;
                            return function(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                // A RubyBignum first operand with no matching second operand falls through to the
                // Double and catch-all checks.
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) ((Integer) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | 0b100000000 /* add specialization 8 f(RubyBignum, int) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    {
                        int argumentNodes1Value__cast1;
                        if ((argumentNodes1Value__cast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0 /* is-implicit-long (argumentNodes1Value) */) {
                            long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong(argumentNodes1Value__cast1, argumentNodes1Value);
                            this.state_0_ = state_0 = state_0 | (argumentNodes1Value__cast1 << 17) /* set implicit cast 0 */ | 0b1000000000 /* add specialization 9 f(RubyBignum, long) */;
                            return function(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b10000000000 /* add specialization 10 f(RubyBignum, RubyBignum) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) ((Double) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | 0b100000000000 /* add specialization 11 f(RubyBignum, double) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) ((Double) argumentNodes0Value);
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) ((Integer) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | 0b1000000000000 /* add specialization 12 f(double, int) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    {
                        int argumentNodes1Value__cast1;
                        if ((argumentNodes1Value__cast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0 /* is-implicit-long (argumentNodes1Value) */) {
                            long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong(argumentNodes1Value__cast1, argumentNodes1Value);
                            this.state_0_ = state_0 = state_0 | (argumentNodes1Value__cast1 << 17) /* set implicit cast 0 */ | 0b10000000000000 /* add specialization 13 f(double, long) */;
                            return function(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b100000000000000 /* add specialization 14 f(double, RubyBignum) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) ((Double) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | 0b1000000000000000 /* add specialization 15 f(double, double) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // None of the typed overloads fit, so the catch-all cache is built. insert makes
                // the new node a child of this one before its own children are added.
                FallbackData s16_ = this.insert(new FallbackData());
                IsANode isANode__ = (IsANode) s16_.insert((IsANode.create()));
                // A null helper would later reach function unchecked, so creation fails here with
                // a NullPointerException instead.
                Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s16_.isANode_ = isANode__;
                ToFNode floatANode__ = (ToFNode) s16_.insert((ToFNode.create()));
                Objects.requireNonNull(floatANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s16_.floatANode_ = floatANode__;
                ToFNode floatBNode__ = (ToFNode) s16_.insert((ToFNode.create()));
                Objects.requireNonNull(floatBNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s16_.floatBNode_ = floatBNode__;
                // Orders the writes of the three helper fields before the write of fallback_cache.
                // Another thread that sees a non-null cache therefore also sees its filled fields.
                VarHandle.storeStoreFence();
                this.fallback_cache = s16_;
                // The bit is set after the cache is stored. A reader that sees bit 16 but a null
                // cache falls back to specialization rather than using missing helpers.
                this.state_0_ = state_0 = state_0 | 0b10000000000000000 /* add specialization 16 f(Object, Object, IsANode, ToFNode, ToFNode) */;
                return function(argumentNodes0Value, argumentNodes1Value, isANode__, floatANode__, floatBNode__);
            }

            /**
             * Returns false when some typed overload should take this pair instead, because that
             * overload is either not yet active or is active without every implicit-long
             * conversion code recorded. Returns true when no typed overload could claim the pair,
             * which lets the catch-all handle it on the fast path.
             */
            private boolean fallbackGuard_(int state_0, Object argumentNodes0Value, Object argumentNodes1Value) {
                if (RubyTypesGen.isImplicitLong(argumentNodes0Value)) {
                    // 0b111100000000000000000 is bits 17 to 20, so this test requires both
                    // conversion fields to be fully set to 0b11. With overload 5 active but only
                    // code 1 recorded, the comparison fails and a long pair is refused here.
                    if (((state_0 & 0b100000) == 0 /* does not have specialization 5 f(long, long) */ || (state_0 & 0b111100000000000000000) != 0b111100000000000000000) && RubyTypesGen.isImplicitLong(argumentNodes1Value)) {
                        return false;
                    }
                    // Only the first operand's conversion field, bits 19 to 20, matters when the
                    // second operand is a RubyBignum.
                    if (((state_0 & 0b1000000) == 0 /* does not have specialization 6 f(long, RubyBignum) */ || (state_0 & 0b110000000000000000000) != 0b110000000000000000000) && argumentNodes1Value instanceof RubyBignum) {
                        return false;
                    }
                    if (((state_0 & 0b10000000) == 0 /* does not have specialization 7 f(long, double) */ || (state_0 & 0b110000000000000000000) != 0b110000000000000000000) && argumentNodes1Value instanceof Double) {
                        return false;
                    }
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    if (((state_0 & 0b1000000000) == 0 /* does not have specialization 9 f(RubyBignum, long) */ || (state_0 & 0b1100000000000000000) != 0b1100000000000000000) && RubyTypesGen.isImplicitLong(argumentNodes1Value)) {
                        return false;
                    }
                    // No conversion applies to a RubyBignum or Double second operand, so only the
                    // overload's own bit is tested.
                    if ((state_0 & 0b10000000000) == 0 /* does not have specialization 10 f(RubyBignum, RubyBignum) */ && argumentNodes1Value instanceof RubyBignum) {
                        return false;
                    }
                    if ((state_0 & 0b100000000000) == 0 /* does not have specialization 11 f(RubyBignum, double) */ && argumentNodes1Value instanceof Double) {
                        return false;
                    }
                }
                if (argumentNodes0Value instanceof Double) {
                    // For a Double first operand, only the second operand's conversion field, bits
                    // 17 to 18, is involved.
                    if (((state_0 & 0b10000000000000) == 0 /* does not have specialization 13 f(double, long) */ || (state_0 & 0b1100000000000000000) != 0b1100000000000000000) && RubyTypesGen.isImplicitLong(argumentNodes1Value)) {
                        return false;
                    }
                    if ((state_0 & 0b100000000000000) == 0 /* does not have specialization 14 f(double, RubyBignum) */ && argumentNodes1Value instanceof RubyBignum) {
                        return false;
                    }
                    if ((state_0 & 0b1000000000000000) == 0 /* does not have specialization 15 f(double, double) */ && argumentNodes1Value instanceof Double) {
                        return false;
                    }
                }
                // No checked type combination matched, so the pair belongs to the catch-all
                // overload.
                return true;
            }

            @GeneratedBy(MathNodes.ATan2Node.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Passed to function as its third argument on every catch-all call.
                 */
                @Child IsANode isANode_;
                /**
                 * floatANode_ and floatBNode_ are separate instances, each handed to function in
                 * its own argument position.
                 */
                @Child ToFNode floatANode_;
                @Child ToFNode floatBNode_;

                FallbackData() {
                }

            }
        }
    }

}

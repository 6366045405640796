/*
 * Builds Truffle nodes for three Float operations: remainder, divmod and less-than. Each operation
 * has a singleton NodeFactory that wraps a RubyNode[] into a node class, and that node evaluates
 * two child argument nodes in execute. The node reads a bitmask field, state_0_, to pick an
 * already active specialization, and on a miss it calls executeAndSpecialize. That method tries
 * the cases in a fixed order, ORs the winning bit into the state and runs the case, so
 * specializations only accumulate. The divmod node also carries an inlined GeneralDivModNode whose
 * state lives in spare bits of its own two state fields.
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
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

/**
 * Holder for the three per-operation factories; it has no members of its own.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Singleton factory for the remainder node, describing a node with two RubyNode children that
     * is built from a single RubyNode[] argument.
     */
    @GeneratedBy(FloatNodes.ModNode.class)
    public static final class ModNodeFactory implements NodeFactory<FloatNodes.ModNode> {

        /**
         * The constructor is private, so this instance is the only one and getInstance always
         * returns it.
         */
        private static final ModNodeFactory MOD_NODE_FACTORY_INSTANCE = new ModNodeFactory();

        @Override
        public Class<FloatNodes.ModNode> getNodeClass() {
            return FloatNodes.ModNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Execution signature: two RubyNode children, evaluated left then right by execute.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Exactly one construction signature, taking one RubyNode[] argument.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FloatNodes.ModNode createNode(java.lang.Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; a null array reaches
            // create and yields a node whose two children are both null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                // Wrong argument count or type, for example two separate RubyNode values instead
                // of one array.
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FloatNodes.ModNode> getInstance() {
            return MOD_NODE_FACTORY_INSTANCE;
        }

        /**
         * create returns a new node on every call and never returns null, which is what
         * NeverDefault promises to cached callers.
         */
        @NeverDefault
        public static FloatNodes.ModNode create(RubyNode[] argumentNodes) {
            return new ModNodeGen(argumentNodes);
        }

        private ModNodeFactory() {
        }

        @GeneratedBy(FloatNodes.ModNode.class)
        public static final class ModNodeGen extends FloatNodes.ModNode {

            /**
             * Bit 0 marks mod(double,long), bit 1 mod(double,double), bit 2 mod(double,RubyBignum)
             * and bit 3 modCoerced; bits 4-5 hold the implicit-long cast id recorded for argument
             * 1.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Stays null until the first coerced call installs it; the coerced fast path checks it
             * for null before use.
             */
            @Node.Child private DispatchNode modCoerced_redoCoerced_;

            private ModNodeGen(RubyNode[] argumentNodes) {
                // Missing array entries become null children, so an array of length 1 leaves
                // argumentNodes1_ null; entries past index 1 are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Entry point for callers that already hold two unboxed doubles, so only the two
             * specializations that accept a double second argument are tested.
             */
            @Override
            public java.lang.Object executeMod(double argumentNodes0Value_,
                            double argumentNodes1Value_) {
                int state_0 = state_0_;
                // Mask 0b1010 selects bits 1 and 3, the only active cases that can take a raw
                // double as argument 1; the long and bignum bits are irrelevant here.
                if ((state_0 & 0b1010) != 0 /* is-active mod(double,double) || modCoerced(double, Object, DispatchNode) */) {
                    if ((state_0 & 0b10) != 0 /* is-active mod(double,double) */) {
                        return mod(argumentNodes0Value_, argumentNodes1Value_);
                    } else if ((state_0 & 0b1000) != 0 /* is-active modCoerced(double, Object, DispatchNode) */) {
                        DispatchNode redoCoerced__ = this.modCoerced_redoCoerced_;
                        if (redoCoerced__ != null) {
                            if (!(RubyGuards.isRubyNumber(argumentNodes1Value_))) {
                                return modCoerced(argumentNodes0Value_, argumentNodes1Value_, redoCoerced__);
                            }
                        }
                    }
                }
                // Nothing active matched: compiled code that assumed the current state is
                // invalidated, and the values are boxed into executeAndSpecialize, which may
                // activate a new case.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @Override
            public java.lang.Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run before any type test, left then right, so their side effects
                // happen in the same order whichever specialization finally handles the call.
                java.lang.Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                java.lang.Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // A fresh node has state 0 and skips straight to specialization; otherwise the
                // active cases are tried in the same order executeAndSpecialize uses.
                if ((state_0 & 0b1111) != 0 /* is-active mod(double,long) || mod(double,double) || mod(double,RubyBignum) || modCoerced(double, Object, DispatchNode) */) {
                    if (argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__ = (double) argumentNodes0Value_;
                        // The cast id recorded at specialization is read back from bits 4-5; for
                        // example, state 0b010001 gives id 1, and isImplicitLong accepts argument
                        // 1 only if that cast applies to it.
                        if ((state_0 & 0b1) != 0 /* is-active mod(double,long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_);
                            return mod(argumentNodes0Value__, argumentNodes1Value__);
                        } else if ((state_0 & 0b10) != 0 /* is-active mod(double,double) */ && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return mod(argumentNodes0Value__, argumentNodes1Value__);
                        } else if ((state_0 & 0b100) != 0 /* is-active mod(double,RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return mod(argumentNodes0Value__, argumentNodes1Value__);
                        } else if ((state_0 & 0b1000) != 0 /* is-active modCoerced(double, Object, DispatchNode) */) {
                            DispatchNode redoCoerced__ = this.modCoerced_redoCoerced_;
                            // The dispatch child is read into a local once; a null value means it
                            // is not yet published, and the call falls through to specialization.
                            if (redoCoerced__ != null) {
                                if (!(RubyGuards.isRubyNumber(argumentNodes1Value_))) {
                                    return modCoerced(argumentNodes0Value__, argumentNodes1Value_, redoCoerced__);
                                }
                            }
                        }
                    }
                }
                // Receiver not a Double, or argument 1 of a kind no active case accepts.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Slow path: tries long, double, bignum, then any non-number in that order, activates
             * the first match and runs it, so the first kind seen for an argument decides which
             * bit is set.
             */
            private java.lang.Object executeAndSpecialize(java.lang.Object argumentNodes0Value,
                            java.lang.Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    int longCast1;
                    // specializeImplicitLong returns a nonzero cast id when argument 1 can be read
                    // as a long, and 0 when it cannot, which moves on to the double test.
                    if ((longCast1 = (int) RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // The id is shifted into bits 4-5, the same bits the fast path masks with
                        // 0b110000, so later calls reuse this exact conversion.
                        state_0 = state_0 | (longCast1 << 4) /* remember implicit long cast of argument 1 */;
                        // The cast bits and the active bit go to the field in one store, so the
                        // fast path never sees bit 0 without its cast id.
                        state_0_ = state_0 = state_0 | 0b1 /* add-active mod(double,long) */;
                        return mod(argumentNodes0Value_, argumentNodes1Value_);
                    } else if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        state_0_ = state_0 = state_0 | 0b10 /* add-active mod(double,double) */;
                        return mod(argumentNodes0Value_, argumentNodes1Value_);
                    } else if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        state_0_ = state_0 = state_0 | 0b100 /* add-active mod(double,RubyBignum) */;
                        return mod(argumentNodes0Value_, argumentNodes1Value_);
                    } else if (!(RubyGuards.isRubyNumber(argumentNodes1Value))) {
                        // insert adopts the new dispatch node as a child of this node before it is
                        // stored in a field.
                        DispatchNode redoCoerced__ = (DispatchNode) insert((DispatchNode.create()));
                        Objects.requireNonNull(redoCoerced__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence orders the dispatch node's construction before the field
                        // store, and the field store comes before the state bit, so a fast path
                        // that sees bit 3 and a non-null field sees a fully built node.
                        VarHandle.storeStoreFence();
                        this.modCoerced_redoCoerced_ = redoCoerced__;
                        state_0_ = state_0 = state_0 | 0b1000 /* add-active modCoerced(double, Object, DispatchNode) */;
                        return modCoerced(argumentNodes0Value_, argumentNodes1Value, redoCoerced__);
                    }
                }
                // Reached when argument 0 is not a Double or nothing matched; the exception
                // carries both child nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }
    /**
     * Singleton factory for the divmod node, with the same single RubyNode[] construction contract
     * as the remainder factory.
     */
    @GeneratedBy(FloatNodes.DivModNode.class)
    public static final class DivModNodeFactory implements NodeFactory<FloatNodes.DivModNode> {

        /**
         * Only instance, returned by getInstance because the constructor is private.
         */
        private static final DivModNodeFactory DIV_MOD_NODE_FACTORY_INSTANCE = new DivModNodeFactory();

        @Override
        public Class<FloatNodes.DivModNode> getNodeClass() {
            return FloatNodes.DivModNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FloatNodes.DivModNode createNode(java.lang.Object... arguments) {
            // One null or RubyNode[] argument only; a null array gives a node with no children.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FloatNodes.DivModNode> getInstance() {
            return DIV_MOD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FloatNodes.DivModNode create(RubyNode[] argumentNodes) {
            // Always a fresh node and never null.
            return new DivModNodeGen(argumentNodes);
        }

        private DivModNodeFactory() {
        }

        @GeneratedBy(FloatNodes.DivModNode.class)
        public static final class DivModNodeGen extends FloatNodes.DivModNode {

            /**
             * Bits 0-3 mark the four active cases and bits 4-5 the implicit-long cast id; bits
             * 6-14 belong to the inlined GeneralDivModNode, and the field annotation marks it as
             * updated through that node's state handle.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Holds only inlined GeneralDivModNode state, bits 0-26, and is never read directly by
             * the code here.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Dispatch child for divModCoerced; null until a RubyDynamicObject argument first
             * arrives.
             */
            @Node.Child private DispatchNode divModCoerced_redoCoerced_;

            private DivModNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public java.lang.Object execute(VirtualFrame frameValue) {
                // The helper is one static instance shared by every divmod node, and its per-node
                // state lives in the calling node's state fields, so it must be called with this
                // node as context.
                GeneralDivModNode divMod_value = INLINED_DIV_MOD_NODE;
                int state_0 = state_0_;
                java.lang.Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                java.lang.Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Same lookup as the remainder node, except that the coerced case requires
                // argument 1 to be a RubyDynamicObject instead of merely not being a Ruby number.
                if ((state_0 & 0b1111) != 0 /* is-active divMod(double,long, GeneralDivModNode) || divMod(double,double, GeneralDivModNode) || divMod(double,RubyBignum, GeneralDivModNode) || divModCoerced(double, RubyDynamicObject, DispatchNode) */) {
                    if (argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__ = (double) argumentNodes0Value_;
                        // Bits 4-5 supply the cast id recorded when the long case was activated.
                        if ((state_0 & 0b1) != 0 /* is-active divMod(double,long, GeneralDivModNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_);
                            return divMod(argumentNodes0Value__, argumentNodes1Value__, divMod_value);
                        } else if ((state_0 & 0b10) != 0 /* is-active divMod(double,double, GeneralDivModNode) */ && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return divMod(argumentNodes0Value__, argumentNodes1Value__, divMod_value);
                        } else if ((state_0 & 0b100) != 0 /* is-active divMod(double,RubyBignum, GeneralDivModNode) */ && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return divMod(argumentNodes0Value__, argumentNodes1Value__, divMod_value);
                        } else if ((state_0 & 0b1000) != 0 /* is-active divModCoerced(double, RubyDynamicObject, DispatchNode) */ && argumentNodes1Value_ instanceof RubyDynamicObject) {
                            RubyDynamicObject argumentNodes1Value__ = (RubyDynamicObject) argumentNodes1Value_;
                            DispatchNode redoCoerced__ = this.divModCoerced_redoCoerced_;
                            if (redoCoerced__ != null) {
                                return divModCoerced(argumentNodes0Value__, argumentNodes1Value__, redoCoerced__);
                            }
                        }
                    }
                }
                // Miss: compiled code is invalidated and the slow path may activate another case.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries long, double, bignum and RubyDynamicObject in that order; any other argument
             * 1, for example a non-object value, ends in the exception below.
             */
            private java.lang.Object executeAndSpecialize(java.lang.Object argumentNodes0Value,
                            java.lang.Object argumentNodes1Value) {
                GeneralDivModNode divMod_value = INLINED_DIV_MOD_NODE;
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    int longCast1;
                    if ((longCast1 = (int) RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // The cast id goes into bits 4-5, below bit 6, so it stays clear of the
                        // bits the inlined helper owns.
                        state_0 = state_0 | (longCast1 << 4) /* remember implicit long cast of argument 1 */;
                        // Only bits 0-5 are ORed in, so the helper's bits 6-14 already in state_0
                        // are kept unchanged.
                        state_0_ = state_0 = state_0 | 0b1 /* add-active divMod(double,long, GeneralDivModNode) */;
                        return divMod(argumentNodes0Value_, argumentNodes1Value_, divMod_value);
                    } else if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        state_0_ = state_0 = state_0 | 0b10 /* add-active divMod(double,double, GeneralDivModNode) */;
                        return divMod(argumentNodes0Value_, argumentNodes1Value_, divMod_value);
                    } else if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        state_0_ = state_0 = state_0 | 0b100 /* add-active divMod(double,RubyBignum, GeneralDivModNode) */;
                        return divMod(argumentNodes0Value_, argumentNodes1Value_, divMod_value);
                    } else if (argumentNodes1Value instanceof RubyDynamicObject) {
                        RubyDynamicObject argumentNodes1Value_ = (RubyDynamicObject) argumentNodes1Value;
                        // The new dispatch node is adopted as a child before it is stored.
                        DispatchNode redoCoerced__ = (DispatchNode) insert((DispatchNode.create()));
                        Objects.requireNonNull(redoCoerced__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Publishes the built dispatch node before the field store, and that store
                        // comes before the active bit.
                        VarHandle.storeStoreFence();
                        this.divModCoerced_redoCoerced_ = redoCoerced__;
                        state_0_ = state_0 = state_0 | 0b1000 /* add-active divModCoerced(double, RubyDynamicObject, DispatchNode) */;
                        return divModCoerced(argumentNodes0Value_, argumentNodes1Value_, redoCoerced__);
                    }
                }
                // Receiver not a Double, or argument 1 of none of the four accepted kinds.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Looked up by field name in static initialization, so renaming state_1_ or state_0_
             * makes class initialization fail.
             */
            private static final InlineSupport.StateField STATE_1_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Built once per class in the static block; shared, since all per-node state is held
             * in the node fields.
             */
            private static final GeneralDivModNode INLINED_DIV_MOD_NODE;

            static {
                // The helper gets 27 bits of state_1_ starting at bit 0 (bits 0-26) and 9 bits of
                // state_0_ starting at bit 6 (bits 6-14); widening this node's own bits past 5
                // would collide with the helper.
                INLINED_DIV_MOD_NODE = GeneralDivModNodeGen.inline(
                    InlineSupport.InlineTarget.create(GeneralDivModNode.class,
                        STATE_1_UPDATER.subUpdater(0, 27),
                        STATE_0_UPDATER.subUpdater(6, 9)
                    )
                );
            }
        }
    }
    /**
     * Singleton factory for the less-than node, with the same single RubyNode[] construction
     * contract.
     */
    @GeneratedBy(FloatNodes.LessNode.class)
    public static final class LessNodeFactory implements NodeFactory<FloatNodes.LessNode> {

        /**
         * Only instance, since the constructor is private.
         */
        private static final LessNodeFactory LESS_NODE_FACTORY_INSTANCE = new LessNodeFactory();

        @Override
        public Class<FloatNodes.LessNode> getNodeClass() {
            return FloatNodes.LessNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FloatNodes.LessNode createNode(java.lang.Object... arguments) {
            // One null or RubyNode[] argument; anything else is rejected below.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FloatNodes.LessNode> getInstance() {
            return LESS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FloatNodes.LessNode create(RubyNode[] argumentNodes) {
            // Returns a new non-null node on each call.
            return new LessNodeGen(argumentNodes);
        }

        private LessNodeFactory() {
        }

        @GeneratedBy(FloatNodes.LessNode.class)
        public static final class LessNodeGen extends FloatNodes.LessNode {

            /**
             * Bits 0-3 mark less(double,long), less(double,double), lessBignum and lessCoerced in
             * that order; bits 4-5 hold the cast id for argument 1.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Dispatch child for lessCoerced; null until the first non-number argument arrives.
             */
            @Node.Child private DispatchNode lessCoerced_redoCompare_;

            private LessNodeGen(RubyNode[] argumentNodes) {
                // Absent entries become null children; extra entries are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Unlike the remainder node, this node has no entry point for unboxed doubles; every
             * call goes through the child nodes and the state checks.
             */
            @Override
            public java.lang.Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                java.lang.Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Both operands are evaluated, left then right, before any specialization is
                // chosen.
                java.lang.Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b1111) != 0 /* is-active less(double,long) || less(double,double) || lessBignum(double,RubyBignum) || lessCoerced(double, Object, DispatchNode) */) {
                    if (argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__ = (double) argumentNodes0Value_;
                        // The cast id recorded in bits 4-5 must also fit this argument, or the
                        // next case is tried.
                        if ((state_0 & 0b1) != 0 /* is-active less(double,long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_);
                            return less(argumentNodes0Value__, argumentNodes1Value__);
                        } else if ((state_0 & 0b10) != 0 /* is-active less(double,double) */ && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return less(argumentNodes0Value__, argumentNodes1Value__);
                        } else if ((state_0 & 0b100) != 0 /* is-active lessBignum(double,RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return lessBignum(argumentNodes0Value__, argumentNodes1Value__);
                        } else if ((state_0 & 0b1000) != 0 /* is-active lessCoerced(double, Object, DispatchNode) */) {
                            DispatchNode redoCompare__ = this.lessCoerced_redoCompare_;
                            // A null field means the node is not yet published; the call then
                            // falls through to specialization.
                            if (redoCompare__ != null) {
                                if (!(RubyGuards.isRubyNumber(argumentNodes1Value_))) {
                                    return lessCoerced(argumentNodes0Value__, argumentNodes1Value_, redoCompare__);
                                }
                            }
                        }
                    }
                }
                // No active case fits: compiled code is invalidated before the slow path possibly
                // changes the state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Same ordering as the remainder node: long, double, bignum, then any non-number, each
             * activating its bit on first use.
             */
            private java.lang.Object executeAndSpecialize(java.lang.Object argumentNodes0Value,
                            java.lang.Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    int longCast1;
                    // A nonzero result is the cast id; 0 means argument 1 cannot be read as a
                    // long.
                    if ((longCast1 = (int) RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // Recording the id lets the fast path apply the same conversion without
                        // searching again.
                        state_0 = state_0 | (longCast1 << 4) /* remember implicit long cast of argument 1 */;
                        state_0_ = state_0 = state_0 | 0b1 /* add-active less(double,long) */;
                        return less(argumentNodes0Value_, argumentNodes1Value_);
                    } else if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        state_0_ = state_0 = state_0 | 0b10 /* add-active less(double,double) */;
                        return less(argumentNodes0Value_, argumentNodes1Value_);
                    } else if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        state_0_ = state_0 = state_0 | 0b100 /* add-active lessBignum(double,RubyBignum) */;
                        return lessBignum(argumentNodes0Value_, argumentNodes1Value_);
                    } else if (!(RubyGuards.isRubyNumber(argumentNodes1Value))) {
                        // The dispatch node is adopted as a child before it is published.
                        DispatchNode redoCompare__ = (DispatchNode) insert((DispatchNode.create()));
                        Objects.requireNonNull(redoCompare__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Orders the dispatch node's construction before the field store, which
                        // precedes setting bit 3.
                        VarHandle.storeStoreFence();
                        this.lessCoerced_redoCompare_ = redoCompare__;
                        state_0_ = state_0 = state_0 | 0b1000 /* add-active lessCoerced(double, Object, DispatchNode) */;
                        return lessCoerced(argumentNodes0Value_, argumentNodes1Value, redoCompare__);
                    }
                }
                // Raised when argument 0 is not a Double or argument 1 fits no case; it reports
                // both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }
}

/*
 * Builds the single-operand Float operation nodes ToF, ToS, DToA and ToI, together with a factory
 * for each. Every node runs its one child, then looks at its state_0_ bitset of active cases: if
 * the value is a Double that matches an active case, it calls the inherited operation directly.
 * Otherwise it drops to the interpreter, invalidates compiled code and calls executeAndSpecialize.
 * That method sets the bit for the first matching case and runs it, or throws
 * UnsupportedSpecializationException. Each factory is a stateless singleton returned by
 * getInstance, and its createNode checks reflective arguments before delegating to the static
 * create.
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
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.FloatToIntegerNode;
import org.renvitia.core.cast.FloatToIntegerNodeGen;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyNode;

/**
 * Node factories and specializing node implementations for the Float nodes.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    @GeneratedBy(FloatNodes.ToFNode.class)
    public static final class ToFNodeFactory implements NodeFactory<FloatNodes.ToFNode> {

        /**
         * Shared instance returned by getInstance; the factory has no fields of its own, so one
         * instance serves all callers.
         */
        private static final ToFNodeFactory TO_FNODE_FACTORY_INSTANCE = new ToFNodeFactory();

        @GeneratedBy(FloatNodes.ToFNode.class)
        public static final class ToFNodeGen extends FloatNodes.ToFNode {

            /**
             * The child whose result is the only operand, evaluated first on every execute; it
             * stays null when the constructor array is null or empty.
             */
            @Child @SuppressWarnings("all") private RubyNode argumentNodes0_;
            /**
             * Bit 0 is set once a Double has been handled. Compiled code treats this field as a
             * constant, so it is only changed after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @SuppressWarnings("all") private int state_0_;

            private ToFNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 is taken; any further elements in the array are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? ((RubyNode) argumentNodes[0]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once into a local so that all guards in this call test the same
                // snapshot.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Only bit 0 is ever set here, so a nonzero state means the Double case is active.
                if (state_0 != 0 /* is-active double */ && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double)argumentNodes0Value_;
                    return toF(argumentNodes0Value__);
                }
                // Compiled code built on the old constant state is discarded before state changes,
                // so it cannot keep running a stale fast path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * For example, a first call with 1.5 sets state to 0b1 and returns toF(1.5), after
             * which every Double takes the fast path in execute. A non-Double value such as an
             * Integer throws with the child and the offending value attached.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double)argumentNodes0Value;
                    // The bit is stored into both the field and the local in one expression, so
                    // later checks in this call would see it too.
                    state_0_ = state_0 = state_0 | 0b1 /* add-active double */;
                    return toF(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private ToFNodeFactory() {
        }

        @Override
        public Class<FloatNodes.ToFNode> getNodeClass() {
            return FloatNodes.ToFNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Reports one RubyNode child as the execution signature, matching the single operand
            // read in execute.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public FloatNodes.ToFNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; createNode() or
            // createNode(someNode) throws IllegalArgumentException, while a null argument passes
            // and gives a node with a null child.
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<FloatNodes.ToFNode> getInstance() {
            return TO_FNODE_FACTORY_INSTANCE;
        }

        /**
         * Marked as never returning null, which lets callers store the result in caches that
         * reject default values.
         */
        @NeverDefault
        public static FloatNodes.ToFNode create(RubyNode[] argumentNodes) {
            return new ToFNodeGen(argumentNodes);
        }

    }

    @GeneratedBy(FloatNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<FloatNodes.ToSNode> {

        private static final ToSNodeFactory TO_SNODE_FACTORY_INSTANCE = new ToSNodeFactory();

        @GeneratedBy(FloatNodes.ToSNode.class)
        public static final class ToSNodeGen extends FloatNodes.ToSNode {

            @Child @SuppressWarnings("all") private RubyNode argumentNodes0_;
            /**
             * Six case bits: 0b1 positive infinity, 0b10 negative infinity, 0b100 NaN, 0b1000
             * toSNoExp, 0b10000 toSLargeExp, 0b100000 toSSmallExp; they are only added with OR.
             */
            @CompilerDirectives.CompilationFinal @SuppressWarnings("all") private int state_0_;
            /**
             * String for positive infinity, written once in executeAndSpecialize before bit 0b1 is
             * set; the next two fields do the same for negative infinity and NaN.
             */
            @CompilerDirectives.CompilationFinal @SuppressWarnings("all") private TruffleString toSPositiveInfinity_cachedString_;
            @CompilerDirectives.CompilationFinal @SuppressWarnings("all") private TruffleString toSNegativeInfinity_cachedString_;
            @CompilerDirectives.CompilationFinal @SuppressWarnings("all") private TruffleString toSNaN_cachedString_;

            private ToSNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? ((RubyNode) argumentNodes[0]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A nonzero state means at least one of the six cases is active; each case still
                // checks its own bit and guard below.
                if (state_0 != 0 /* is-active double */ && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double)argumentNodes0Value_;
                    // Cases are tried in the same order executeAndSpecialize uses, so special
                    // values are matched before the exponent guards. If no active case fits, say
                    // only 0b1 is set and the value is 2.0, control falls through to respecialize.
                    if ((state_0 & 0b1) != 0 /* is-active toSPositiveInfinity(double, TruffleString) */) {
                        TruffleString toSPositiveInfinityCachedString__ = this.toSPositiveInfinity_cachedString_;
                        // The cached string is null-checked along with the value, so the string is
                        // only used if it has actually been stored.
                        if (toSPositiveInfinityCachedString__ != null && argumentNodes0Value__ == Double.POSITIVE_INFINITY) {
                            return toSPositiveInfinity(argumentNodes0Value__, toSPositiveInfinityCachedString__);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active toSNegativeInfinity(double, TruffleString) */) {
                        TruffleString toSNegativeInfinityCachedString__ = this.toSNegativeInfinity_cachedString_;
                        if (toSNegativeInfinityCachedString__ != null && argumentNodes0Value__ == Double.NEGATIVE_INFINITY) {
                            return toSNegativeInfinity(argumentNodes0Value__, toSNegativeInfinityCachedString__);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active toSNaN(double, TruffleString) */) {
                        TruffleString toSNaNCachedString__ = this.toSNaN_cachedString_;
                        // NaN is tested with isNaN because NaN is unequal to itself, so an ==
                        // comparison like the infinity checks would never match.
                        if (toSNaNCachedString__ != null && Double.isNaN(argumentNodes0Value__)) {
                            return toSNaN(argumentNodes0Value__, toSNaNCachedString__);
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active toSNoExp(double) */) {
                        // These guards depend on the value itself, so they are evaluated again on
                        // every call, not remembered.
                        if (/* static guard */ hasNoExp(argumentNodes0Value__)) {
                            return toSNoExp(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active toSLargeExp(double) */) {
                        if (/* static guard */ hasLargeExp(argumentNodes0Value__)) {
                            return toSLargeExp(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active toSSmallExp(double) */) {
                        if (/* static guard */ hasSmallExp(argumentNodes0Value__)) {
                            return toSSmallExp(argumentNodes0Value__);
                        }
                    }
                }
                // Reached for non-Double values and for Doubles whose case is not yet active.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Picks the first case whose guard holds, in fixed order. For example, negative
             * infinity caches specialValueString(NEGATIVE_INFINITY), sets 0b10 and calls
             * toSNegativeInfinity. A Double that fails all six guards also throws
             * UnsupportedSpecializationException, not only non-Double values.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double)argumentNodes0Value;
                    if (argumentNodes0Value_ == Double.POSITIVE_INFINITY) {
                        TruffleString toSPositiveInfinityCachedString__ = FloatNodes.ToSNode.specialValueString(Double.POSITIVE_INFINITY);
                        // A null from specialValueString fails here, before any field or state bit
                        // is written, so the node is left unchanged.
                        Objects.requireNonNull(toSPositiveInfinityCachedString__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Orders the string store before the state store, so a thread that
                        // observes the new bit also observes the cached string.
                        VarHandle.storeStoreFence();
                        this.toSPositiveInfinity_cachedString_ = toSPositiveInfinityCachedString__;
                        state_0_ = state_0 = state_0 | 0b1 /* add-active toSPositiveInfinity(double, TruffleString) */;
                        return toSPositiveInfinity(argumentNodes0Value_, toSPositiveInfinityCachedString__);
                    }
                    if (argumentNodes0Value_ == Double.NEGATIVE_INFINITY) {
                        TruffleString toSNegativeInfinityCachedString__ = FloatNodes.ToSNode.specialValueString(Double.NEGATIVE_INFINITY);
                        Objects.requireNonNull(toSNegativeInfinityCachedString__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.toSNegativeInfinity_cachedString_ = toSNegativeInfinityCachedString__;
                        state_0_ = state_0 = state_0 | 0b10 /* add-active toSNegativeInfinity(double, TruffleString) */;
                        return toSNegativeInfinity(argumentNodes0Value_, toSNegativeInfinityCachedString__);
                    }
                    if (Double.isNaN(argumentNodes0Value_)) {
                        // The actual NaN value is passed here, whereas the two infinity cases pass
                        // constants.
                        TruffleString toSNaNCachedString__ = FloatNodes.ToSNode.specialValueString(argumentNodes0Value_);
                        Objects.requireNonNull(toSNaNCachedString__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.toSNaN_cachedString_ = toSNaNCachedString__;
                        state_0_ = state_0 = state_0 | 0b100 /* add-active toSNaN(double, TruffleString) */;
                        return toSNaN(argumentNodes0Value_, toSNaNCachedString__);
                    }
                    // Exponent cases need no cache, so only the state bit is recorded before the
                    // call.
                    if (/* static guard */ hasNoExp(argumentNodes0Value_)) {
                        state_0_ = state_0 = state_0 | 0b1000 /* add-active toSNoExp(double) */;
                        return toSNoExp(argumentNodes0Value_);
                    }
                    if (/* static guard */ hasLargeExp(argumentNodes0Value_)) {
                        state_0_ = state_0 = state_0 | 0b10000 /* add-active toSLargeExp(double) */;
                        return toSLargeExp(argumentNodes0Value_);
                    }
                    if (/* static guard */ hasSmallExp(argumentNodes0Value_)) {
                        state_0_ = state_0 = state_0 | 0b100000 /* add-active toSSmallExp(double) */;
                        return toSSmallExp(argumentNodes0Value_);
                    }
                }
                // Reports the child and the raw value to the caller when no case applies.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private ToSNodeFactory() {
        }

        @Override
        public Class<FloatNodes.ToSNode> getNodeClass() {
            return FloatNodes.ToSNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public FloatNodes.ToSNode createNode(Object... arguments) {
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<FloatNodes.ToSNode> getInstance() {
            return TO_SNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FloatNodes.ToSNode create(RubyNode[] argumentNodes) {
            return new ToSNodeGen(argumentNodes);
        }

    }

    @GeneratedBy(FloatNodes.DToANode.class)
    public static final class DToANodeFactory implements NodeFactory<FloatNodes.DToANode> {

        private static final DToANodeFactory DTO_ANODE_FACTORY_INSTANCE = new DToANodeFactory();

        @GeneratedBy(FloatNodes.DToANode.class)
        public static final class DToANodeGen extends FloatNodes.DToANode {

            @Child @SuppressWarnings("all") private RubyNode argumentNodes0_;
            /**
             * Bit 0 alone records that the Double case is active, as in ToFNodeGen.
             */
            @CompilerDirectives.CompilationFinal @SuppressWarnings("all") private int state_0_;

            private DToANodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? ((RubyNode) argumentNodes[0]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Any nonzero state means bit 0 is set, since no other bit is used by this node.
                if (state_0 != 0 /* is-active double */ && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double)argumentNodes0Value_;
                    return dToA(argumentNodes0Value__);
                }
                // A non-Double value, or the very first call, goes through here before any state
                // exists.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 and returns dToA's RubyArray for a Double; any other value throws
             * UnsupportedSpecializationException.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double)argumentNodes0Value;
                    state_0_ = state_0 = state_0 | 0b1 /* add-active double */;
                    return dToA(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private DToANodeFactory() {
        }

        @Override
        public Class<FloatNodes.DToANode> getNodeClass() {
            return FloatNodes.DToANode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public FloatNodes.DToANode createNode(Object... arguments) {
            // Same single-argument check as the other factories: one RubyNode[] or null, otherwise
            // IllegalArgumentException.
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<FloatNodes.DToANode> getInstance() {
            return DTO_ANODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FloatNodes.DToANode create(RubyNode[] argumentNodes) {
            return new DToANodeGen(argumentNodes);
        }

    }

    @GeneratedBy(FloatNodes.ToINode.class)
    public static final class ToINodeFactory implements NodeFactory<FloatNodes.ToINode> {

        private static final ToINodeFactory TO_INODE_FACTORY_INSTANCE = new ToINodeFactory();

        @GeneratedBy(FloatNodes.ToINode.class)
        public static final class ToINodeGen extends FloatNodes.ToINode {

            @Child @SuppressWarnings("all") private RubyNode argumentNodes0_;
            /**
             * Shared by this node and the inlined FloatToIntegerNode: bit 0 is this node's Double
             * case, and the inlined node reads and writes its own bits through a field updater.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField @SuppressWarnings("all") private int state_0_;
            /**
             * Updater over state_0_ of this class, which lets the inlined node modify the field by
             * name rather than through a direct field.
             */
            private static final InlineSupport.StateField STATE_0_ToINode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * One static inlined FloatToIntegerNode serves every ToINodeGen instance. Its state is
             * kept in the sub-range of each instance's state_0_ selected by subUpdater(1, 9),
             * starting just above bit 0, so instances keep separate state despite the shared
             * object.
             */
            private static final FloatToIntegerNode INLINED_FLOAT_TO_INTEGER_NODE_ = FloatToIntegerNodeGen.inline(InlineSupport.InlineTarget.create(FloatToIntegerNode.class, STATE_0_ToINode_UPDATER.subUpdater(1, 9)));

            private ToINodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? ((RubyNode) argumentNodes[0]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Masks bit 0 instead of testing state_0 != 0, because bits set by the inlined
                // node alone must not count as the Double case being active.
                if ((state_0 & 0b1) != 0 /* is-active double */ && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double)argumentNodes0Value_;
                    // The shared inlined node is passed to toI, which uses it with this node's
                    // state to do the conversion.
                    return toI(argumentNodes0Value__, INLINED_FLOAT_TO_INTEGER_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Declared to return Object, as toI's result is passed through without a narrower
             * type; setting bit 0 leaves the inlined node's bits untouched.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double)argumentNodes0Value;
                    state_0_ = state_0 = state_0 | 0b1 /* add-active double */;
                    return toI(argumentNodes0Value_, INLINED_FLOAT_TO_INTEGER_NODE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private ToINodeFactory() {
        }

        @Override
        public Class<FloatNodes.ToINode> getNodeClass() {
            return FloatNodes.ToINode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public FloatNodes.ToINode createNode(Object... arguments) {
            // Rejects anything but a single RubyNode[] or null, matching getNodeSignatures.
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<FloatNodes.ToINode> getInstance() {
            return TO_INODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a new node instance, while the inlined conversion node stays shared
         * through the static field.
         */
        @NeverDefault
        public static FloatNodes.ToINode create(RubyNode[] argumentNodes) {
            return new ToINodeGen(argumentNodes);
        }

    }
}

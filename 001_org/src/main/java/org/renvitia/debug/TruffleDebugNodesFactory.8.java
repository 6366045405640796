/*
 * Builds Truffle AST nodes for six debug operations, each through a singleton NodeFactory that
 * reports the node class and signatures and checks reflective createNode arguments before
 * delegating to a static create method. Each generated subclass keeps at most the first argument
 * node as a child, evaluates it in execute and hands the value to an inherited operation method;
 * the identity-function node keeps no child and reads nothing. The string, exception and long
 * nodes hold compilation-final state bits: execute tries a fast path guarded by those bits, and on
 * a miss transfers to the interpreter, invalidates compiled code and calls executeAndSpecialize,
 * which sets bits before computing the result or throwing UnsupportedSpecializationException.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(TruffleDebugNodes.class)
public final class TruffleDebugNodesFactory {

    @GeneratedBy(TruffleDebugNodes.ForeignExecutableNode.class)
    public static final class ForeignExecutableNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignExecutableNode> {

        private ForeignExecutableNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignExecutableNode> getNodeClass() {
            return TruffleDebugNodes.ForeignExecutableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry, because execute evaluates exactly one child node before running the
            // operation.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single accepted construction shape is one RubyNode[] parameter, which is what
            // createNode checks for below.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignExecutableNode createNode(Object... arguments) {
            // Accepts exactly one argument that is a RubyNode[] or null, since null passes the
            // null test before instanceof; createNode(new RubyNode[]{n}) builds a node, while
            // createNode() or createNode(a, b) throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleDebugNodes.ForeignExecutableNode> getInstance() {
            // Every call returns the same instance, created once during class initialization.
            return FOREIGN_EXECUTABLE_NODE_FACTORY_INSTANCE;
        }

        private static final ForeignExecutableNodeFactory FOREIGN_EXECUTABLE_NODE_FACTORY_INSTANCE = new ForeignExecutableNodeFactory();

        @NeverDefault
        public static TruffleDebugNodes.ForeignExecutableNode create(
                RubyNode[] argumentNodes) {
            // @NeverDefault tells the Truffle DSL the result is never the default value, so
            // callers caching it need no null guard.
            return new ForeignExecutableNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.ForeignExecutableNode.class)
        public static final class ForeignExecutableNodeGen extends TruffleDebugNodes.ForeignExecutableNode {

            @Child private RubyNode argumentNodes0_;

            private ForeignExecutableNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 is kept and any further elements are dropped; a null or empty
                // array leaves the child null, and execute dereferences it without a check, so
                // such a node throws NullPointerException when run.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The child is evaluated on every call and its value passed untyped; with no
                // specialization state there is no guard and no respecialization.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                return foreignExecutable(argumentNodes0Value_);
            }

        }
    }

    @GeneratedBy(TruffleDebugNodes.ForeignIdentityFunctionNode.class)
    public static final class ForeignIdentityFunctionNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignIdentityFunctionNode> {

        private ForeignIdentityFunctionNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignIdentityFunctionNode> getNodeClass() {
            return TruffleDebugNodes.ForeignIdentityFunctionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because this node evaluates no child; its node signature still takes
            // RubyNode[] so all factories here are built the same way.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignIdentityFunctionNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleDebugNodes.ForeignIdentityFunctionNode> getInstance() {
            return FOREIGN_IDENTITY_FUNCTION_NODE_FACTORY_INSTANCE;
        }

        private static final ForeignIdentityFunctionNodeFactory FOREIGN_IDENTITY_FUNCTION_NODE_FACTORY_INSTANCE = new ForeignIdentityFunctionNodeFactory();

        @NeverDefault
        public static TruffleDebugNodes.ForeignIdentityFunctionNode create(
                RubyNode[] argumentNodes) {
            return new ForeignIdentityFunctionNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.ForeignIdentityFunctionNode.class)
        public static final class ForeignIdentityFunctionNodeGen extends TruffleDebugNodes.ForeignIdentityFunctionNode {

            /**
             * The argument array is ignored, so this node has no children regardless of what is
             * passed.
             */
            private ForeignIdentityFunctionNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The result does not depend on the frame or any argument.
                return foreignIdentityFunction();
            }

        }
    }

    @GeneratedBy(TruffleDebugNodes.ForeignStringNode.class)
    public static final class ForeignStringNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignStringNode> {

        private ForeignStringNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignStringNode> getNodeClass() {
            return TruffleDebugNodes.ForeignStringNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignStringNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleDebugNodes.ForeignStringNode> getInstance() {
            return FOREIGN_STRING_NODE_FACTORY_INSTANCE;
        }

        private static final ForeignStringNodeFactory FOREIGN_STRING_NODE_FACTORY_INSTANCE = new ForeignStringNodeFactory();

        @NeverDefault
        public static TruffleDebugNodes.ForeignStringNode create(
                RubyNode[] argumentNodes) {
            return new ForeignStringNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.ForeignStringNode.class)
        public static final class ForeignStringNodeGen extends TruffleDebugNodes.ForeignStringNode {

            /**
             * Looks up the state_1_ field by its name through MethodHandles.lookup(), so renaming
             * that field breaks this at class initialization.
             */
            private static final InlineSupport.StateField STATE_1_ForeignStringNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * The inlined library gets 6 bits starting at bit 0 of state_1_ for its own cache
             * state, instead of being a separate child node; the static instance is shared, and
             * each call passes this so it reads and writes the calling node's state_1_.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_1_ForeignStringNode_UPDATER.subUpdater(0, 6)));

            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 is set once the foreignString specialization is active; being
             * compilation-final, compiled code may fold it as a constant, so it changes only after
             * invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Written through the updater from the library rather than by plain field stores,
             * hence the unsafe-access marker.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;

            private ForeignStringNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path: only when the specialization is already active and the library
                // confirms the value is a Ruby string.
                if ((state_0 != 0)) {
                    if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value_)) {
                        return foreignString(argumentNodes0Value_, INLINED_STRINGS_);
                    }
                }
                // Reached on the first call or for a non-string value; invalidation must come
                // before state changes, or compiled code that folded state_0_ would keep the stale
                // value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                // Set true when a specialization that already matches is found, so the result is
                // computed without changing state.
                boolean ForeignString_duplicateFound_ = false;
                if ((state_0 != 0)) {
                    if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) {
                        ForeignString_duplicateFound_ = true;
                    }
                }
                if (!ForeignString_duplicateFound_) {
                    // Activates only from the empty state, storing bit 0 before computing; first
                    // call with a Ruby string: state_0_ goes 0 to 1, and later strings take the
                    // fast path.
                    if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value) && state_0 == 0) {
                        state_0 = (state_0 | 0b1);
                        this.state_0_ = state_0;
                        ForeignString_duplicateFound_ = true;
                    }
                }
                if (ForeignString_duplicateFound_) {
                    return foreignString(argumentNodes0Value, INLINED_STRINGS_);
                }
                // A non-string value ends here in both states, with the child and the value
                // included in the exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    @GeneratedBy(TruffleDebugNodes.ForeignExceptionNode.class)
    public static final class ForeignExceptionNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignExceptionNode> {

        private ForeignExceptionNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignExceptionNode> getNodeClass() {
            return TruffleDebugNodes.ForeignExceptionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignExceptionNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleDebugNodes.ForeignExceptionNode> getInstance() {
            return FOREIGN_EXCEPTION_NODE_FACTORY_INSTANCE;
        }

        private static final ForeignExceptionNodeFactory FOREIGN_EXCEPTION_NODE_FACTORY_INSTANCE = new ForeignExceptionNodeFactory();

        @NeverDefault
        public static TruffleDebugNodes.ForeignExceptionNode create(
                RubyNode[] argumentNodes) {
            // Each call builds a new node; only the factory object is shared.
            return new ForeignExceptionNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.ForeignExceptionNode.class)
        public static final class ForeignExceptionNodeGen extends TruffleDebugNodes.ForeignExceptionNode {

            private static final InlineSupport.StateField STATE_1_ForeignExceptionNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Gives the library the same 6-bit slice of state_1_ as in ForeignStringNodeGen, for
             * the same reason.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_1_ForeignExceptionNode_UPDATER.subUpdater(0, 6)));

            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 marks the foreignException specialization as active, as in
             * ForeignStringNodeGen.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;

            private ForeignExceptionNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Same guard as the string node: active bit plus the library's Ruby string check.
                if ((state_0 != 0)) {
                    if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value_)) {
                        return foreignException(argumentNodes0Value_, INLINED_STRINGS_);
                    }
                }
                // Deoptimizes before executeAndSpecialize may write state_0_, for the same reason
                // as in ForeignStringNodeGen.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                boolean ForeignException_duplicateFound_ = false;
                // If already active and the value still matches, the existing state is reused
                // unchanged.
                if ((state_0 != 0)) {
                    if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) {
                        ForeignException_duplicateFound_ = true;
                    }
                }
                if (!ForeignException_duplicateFound_) {
                    // Activation is allowed only when state_0_ is still 0, so bit 0 is the only
                    // state this node ever records.
                    if (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value) && state_0 == 0) {
                        state_0 = (state_0 | 0b1);
                        this.state_0_ = state_0;
                        ForeignException_duplicateFound_ = true;
                    }
                }
                if (ForeignException_duplicateFound_) {
                    return foreignException(argumentNodes0Value, INLINED_STRINGS_);
                }
                // Thrown for any value the library does not accept as a Ruby string.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    @GeneratedBy(TruffleDebugNodes.ForeignBoxedNumberNode.class)
    public static final class ForeignBoxedNumberNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignBoxedNumberNode> {

        private ForeignBoxedNumberNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignBoxedNumberNode> getNodeClass() {
            return TruffleDebugNodes.ForeignBoxedNumberNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignBoxedNumberNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleDebugNodes.ForeignBoxedNumberNode> getInstance() {
            return FOREIGN_BOXED_NUMBER_NODE_FACTORY_INSTANCE;
        }

        private static final ForeignBoxedNumberNodeFactory FOREIGN_BOXED_NUMBER_NODE_FACTORY_INSTANCE = new ForeignBoxedNumberNodeFactory();

        @NeverDefault
        public static TruffleDebugNodes.ForeignBoxedNumberNode create(
                RubyNode[] argumentNodes) {
            return new ForeignBoxedNumberNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.ForeignBoxedNumberNode.class)
        public static final class ForeignBoxedNumberNodeGen extends TruffleDebugNodes.ForeignBoxedNumberNode {

            /**
             * Single child; as with the other single-child nodes, a null or empty argument array
             * leaves it null.
             */
            @Child private RubyNode argumentNodes0_;

            private ForeignBoxedNumberNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Passes the raw child value through with no type guard or state, so any value
                // reaches foreignBoxedNumber.
                return foreignBoxedNumber(argumentNodes0Value_);
            }

        }
    }

    @GeneratedBy(TruffleDebugNodes.LongNode.class)
    public static final class LongNodeFactory implements NodeFactory<TruffleDebugNodes.LongNode> {

        private LongNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.LongNode> getNodeClass() {
            return TruffleDebugNodes.LongNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.LongNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleDebugNodes.LongNode> getInstance() {
            return LONG_NODE_FACTORY_INSTANCE;
        }

        private static final LongNodeFactory LONG_NODE_FACTORY_INSTANCE = new LongNodeFactory();

        @NeverDefault
        public static TruffleDebugNodes.LongNode create(RubyNode[] argumentNodes) {
            return new LongNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.LongNode.class)
        public static final class LongNodeGen extends TruffleDebugNodes.LongNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 marks asLong(int) active, bit 1 marks asLong(long) active, and bits 2-3 store
             * the implicit-cast code returned by RubyTypesGen.specializeImplicitLong.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private LongNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Mask 0b11 tests whether either specialization is active; when none is, the fast
                // path is skipped.
                if ((state_0 & 0b11) != 0 /* is-active asLong(int) || asLong(long) */) {
                    // An Integer is unboxed and passed to asLong(int) directly when that
                    // specialization is active.
                    if ((state_0 & 0b1) != 0 /* is-active asLong(int) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        return asLong(argumentNodes0Value__);
                    }
                    // (state_0 & 0b1100) >>> 2 recovers the stored cast code; for state 0b0110
                    // that gives (0b0100) >>> 2 = 1, passed to both the check and the conversion.
                    if ((state_0 & 0b10) != 0 /* is-active asLong(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes0Value_);
                        return asLong(argumentNodes0Value__);
                    }
                }
                // Any unmatched value or inactive case deoptimizes before state is widened.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns a primitive long, which execute then returns boxed as Object.
             */
            private long executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                // Integer is tested first, so an Integer value takes asLong(int) before any
                // implicit-long cast is tried.
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    // Bits are ORed in rather than replaced, so both specializations can be active
                    // together after mixed inputs.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active asLong(int) */;
                    return asLong(argumentNodes0Value_);
                }
                int longCast0;
                // A result of 0 means no implicit long conversion applies; a nonzero code selects
                // the conversion used on the next line and in the fast path.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // The code is shifted into bits 2-3 and ORed with any earlier code there, and
                    // bit 1 is set; with code 1 on a fresh node the state becomes 0b0110.
                    this.state_0_ = state_0 = state_0 | (longCast0 << 2) /* set-implicit asLong(long) */ | 0b10 /* add-active asLong(long) */;
                    return asLong(argumentNodes0Value_);
                }
                // Reached for values that are neither Integer nor convertible by an implicit long
                // cast, with the child and value included in the exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

}

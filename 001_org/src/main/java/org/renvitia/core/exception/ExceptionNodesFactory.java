/*
 * Supplies the factories that build the specializing node classes for exception builtins;
 * getFactories lists each factory's singleton instance. Each factory checks the arguments passed
 * to createNode and builds a node subclass that keeps the child argument nodes from a RubyNode
 * array. On each execute, such a node evaluates all of its children first, then tests a state_
 * bitmask of specializations it has already taken together with the type guards. On a miss, it
 * leaves compiled code, sets the matching bit in executeAndSpecialize and dispatches, or throws
 * UnsupportedSpecializationException. The backtrace-query node also keeps a cached method lookup
 * and a chain of interop libraries, and it publishes them with compare-and-set so that a
 * concurrent specialization cannot drop a cache node.
 */
package org.renvitia.core.exception;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.Nil;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.methods.LookupMethodOnSelfNode;

@GeneratedBy(ExceptionNodes.class)
public final class ExceptionNodesFactory {

    /**
     * Resolved once and shared by the backtrace-query node, which uses create for cached per-value
     * libraries and getUncached once it has moved to the uncached foreign specialization.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Returns an immutable list of the seventeen shared singletons, so anything registered from
     * this list is the same object that each getInstance returns.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(
                ExceptionNodesFactory.AllocateNodeFactory.getInstance(),
                ExceptionNodesFactory.InitializeNodeFactory.getInstance(),
                ExceptionNodesFactory.InitializeCopyNodeFactory.getInstance(),
                ExceptionNodesFactory.BacktraceNodeFactory.getInstance(),
                ExceptionNodesFactory.BacktraceLocationsNodeFactory.getInstance(),
                ExceptionNodesFactory.BacktraceQueryPrimitiveNodeFactory.getInstance(),
                ExceptionNodesFactory.CaptureBacktraceNodeFactory.getInstance(),
                ExceptionNodesFactory.MessagePrimitiveNodeFactory.getInstance(),
                ExceptionNodesFactory.MessageSetNodeFactory.getInstance(),
                ExceptionNodesFactory.SetCustomBacktraceFactory.getInstance(),
                ExceptionNodesFactory.FormatterPrimitiveNodeFactory.getInstance(),
                ExceptionNodesFactory.CauseNodeFactory.getInstance(),
                ExceptionNodesFactory.ExceptionSetCauseNodeFactory.getInstance(),
                ExceptionNodesFactory.ExceptionErrnoErrorPrimitiveNodeFactory.getInstance(),
                ExceptionNodesFactory.BreakpointFactory.getInstance(),
                ExceptionNodesFactory.BacktraceLimitNodeFactory.getInstance(),
                ExceptionNodesFactory.GetRaiseExceptionNodeFactory.getInstance());
    }

    /**
     * Builds nodes that take one child, whose value must be a RubyClass to reach
     * allocateException.
     */
    @GeneratedBy(ExceptionNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<ExceptionNodes.AllocateNode> {

        /**
         * Created eagerly when the class loads; the private constructor below keeps this the only
         * instance.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.AllocateNode> getNodeClass() {
            return ExceptionNodes.AllocateNode.class;
        }

        /**
         * One child node is evaluated per execute, which matches the single arg0_ child of the
         * built node.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class);
        }

        /**
         * Only one creation shape is accepted: a single RubyNode[] that holds the children, which
         * createNode enforces.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.AllocateNode createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a RubyNode[]; a null passes the
            // cast and leaves the node without children, while two arguments or a non-array
            // argument throw, e.g. createNode(nodeA, nodeB) fails.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Marked never-default, so callers holding it in a cache may rely on a non-null node.
         */
        @NeverDefault
        public static ExceptionNodes.AllocateNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.AllocateNodeFactory.AllocateNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends ExceptionNodes.AllocateNode {

            @Node.Child private RubyNode arg0_;
            /**
             * Bit 0 records that the RubyClass specialization has run; it is compilation-final, so
             * compiled code folds it as a constant and must be invalidated before it changes.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private AllocateNodeGen(RubyNode[] arguments) {
                // An array that is null or too short leaves arg0_ null instead of failing at
                // construction time.
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state into a local once, so that every guard in this call tests the
                // same snapshot.
                int state = this.state_;
                Object arg0Value_ = this.arg0_.execute(frameValue);
                // The fast path applies only when the specialization is already active and the
                // value is a RubyClass; anything else drops to the slow path.
                if (state != 0 && arg0Value_ instanceof RubyClass) {
                    RubyClass arg0Value_1 = (RubyClass) arg0Value_;
                    return allocateException(arg0Value_1);
                }
                // Invalidates compiled code before the state can change, because that code assumed
                // the old state_ constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value_);
            }

            /**
             * Sets bit 0 and then allocates; any value that is not a RubyClass is reported with
             * the child node and the value it produced.
             */
            private RubyException executeAndSpecialize(Object arg0Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyClass) {
                    RubyClass arg0Value_ = (RubyClass) arg0Value;
                    this.state_ = state = state | 0b1;
                    return allocateException(arg0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_}, arg0Value);
            }

        }

    }

    /**
     * Builds nodes whose second child is either the not-provided marker or a real message
     * argument, and each case is tracked as its own specialization.
     */
    @GeneratedBy(ExceptionNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<ExceptionNodes.InitializeNode> {

        private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

        private InitializeNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.InitializeNode> getNodeClass() {
            return ExceptionNodes.InitializeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.InitializeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.InitializeNode> getInstance() {
            return INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.InitializeNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.InitializeNodeFactory.InitializeNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends ExceptionNodes.InitializeNode {

            @Node.Child private RubyNode arg0_;
            @Node.Child private RubyNode arg1_;
            /**
             * Bit 0 marks the no-argument case and bit 1 the provided-argument case. For example,
             * a first call without a message sets 0b01, and a later call with one sets 0b11, after
             * which both stay on the fast path.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private InitializeNodeGen(RubyNode[] arguments) {
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
                this.arg1_ = arguments == null || 1 >= arguments.length ? null : arguments[1];
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                Object arg0Value_ = this.arg0_.execute(frameValue);
                // Both children are evaluated before any guard is tested, so their side effects
                // happen even when the call then respecializes.
                Object arg1Value_ = this.arg1_.execute(frameValue);
                if (state != 0 && arg0Value_ instanceof RubyException) {
                    RubyException arg0Value__ = (RubyException) arg0Value_;
                    // The not-provided test comes before wasProvided, matching the order that
                    // executeAndSpecialize uses.
                    if ((state & 0b1) != 0 && RubyTypes.isNotProvided(arg1Value_)) {
                        NotProvided arg1Value__ = RubyTypes.asNotProvided(arg1Value_);
                        return initialize(arg0Value__, arg1Value__);
                    }
                    if ((state & 0b10) != 0 && RubyGuards.wasProvided(arg1Value_)) {
                        return initialize(arg0Value__, arg1Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value_, arg1Value_);
            }

            /**
             * Requires a RubyException receiver. It picks the NotProvided branch first and
             * otherwise the branch where wasProvided holds; if neither holds it throws with both
             * children and values.
             */
            private RubyException executeAndSpecialize(Object arg0Value, Object arg1Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyException) {
                    RubyException arg0Value_ = (RubyException) arg0Value;
                    if (RubyTypes.isNotProvided(arg1Value)) {
                        NotProvided arg1Value_ = RubyTypes.asNotProvided(arg1Value);
                        this.state_ = state = state | 0b1;
                        return initialize(arg0Value_, arg1Value_);
                    }
                    if (RubyGuards.wasProvided(arg1Value)) {
                        this.state_ = state = state | 0b10;
                        return initialize(arg0Value_, arg1Value);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_, this.arg1_}, arg0Value, arg1Value);
            }

        }

    }

    /**
     * Builds copy-initialization nodes with five specializations, separated by object identity and
     * by the error kind of the source.
     */
    @GeneratedBy(ExceptionNodes.InitializeCopyNode.class)
    public static final class InitializeCopyNodeFactory implements NodeFactory<ExceptionNodes.InitializeCopyNode> {

        private static final InitializeCopyNodeFactory INITIALIZE_COPY_NODE_FACTORY_INSTANCE = new InitializeCopyNodeFactory();

        private InitializeCopyNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.InitializeCopyNode> getNodeClass() {
            return ExceptionNodes.InitializeCopyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.InitializeCopyNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.InitializeCopyNode> getInstance() {
            return INITIALIZE_COPY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.InitializeCopyNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.InitializeCopyNodeFactory.InitializeCopyNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.InitializeCopyNode.class)
        public static final class InitializeCopyNodeGen extends ExceptionNodes.InitializeCopyNode {

            @Node.Child private RubyNode arg0_;
            @Node.Child private RubyNode arg1_;
            /**
             * Bits 0–1 are the RubyException cases (same object, plain copy), and bits 2–4 are the
             * system-call, no-method and name-error copies. The masks 0b11 and 0b11100 skip a
             * whole group when none of its bits are set.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private InitializeCopyNodeGen(RubyNode[] arguments) {
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
                this.arg1_ = arguments == null || 1 >= arguments.length ? null : arguments[1];
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                Object arg0Value_ = this.arg0_.execute(frameValue);
                Object arg1Value_ = this.arg1_.execute(frameValue);
                if (state != 0) {
                    if ((state & 0b11) != 0 && arg0Value_ instanceof RubyException) {
                        RubyException arg0Value__ = (RubyException) arg0Value_;
                        if (arg1Value_ instanceof RubyException) {
                            RubyException arg1Value__ = (RubyException) arg1Value_;
                            // Copying an exception onto itself takes its own branch, which is
                            // tested before the general copy, so identity is checked first.
                            if ((state & 0b1) != 0 && (arg0Value__ == arg1Value__)) {
                                return initializeCopySelfIsSameAsFrom(arg0Value__, arg1Value__);
                            }
                            // The general copy excludes sources that isNameError or
                            // isSystemCallError accept; those sources can only take the dedicated
                            // branches further down.
                            if ((state & 0b10) != 0 && ((arg0Value__ != arg1Value__) && !(isNameError(arg1Value__)) && !(isSystemCallError(arg1Value__)))) {
                                return initializeCopy(arg0Value__, arg1Value__);
                            }
                        }
                    }
                    // Each dedicated branch requires both operands to have the same concrete error
                    // type and to be distinct objects.
                    if ((state & 0b11100) != 0) {
                        if ((state & 0b100) != 0 && arg0Value_ instanceof RubySystemCallError) {
                            RubySystemCallError arg0Value__1 = (RubySystemCallError) arg0Value_;
                            if (arg1Value_ instanceof RubySystemCallError) {
                                RubySystemCallError arg1Value__1 = (RubySystemCallError) arg1Value_;
                                if (arg0Value__1 != arg1Value__1) {
                                    return initializeSystemCallErrorCopy(arg0Value__1, arg1Value__1);
                                }
                            }
                        }
                        if ((state & 0b1000) != 0 && arg0Value_ instanceof RubyNoMethodError) {
                            RubyNoMethodError arg0Value__2 = (RubyNoMethodError) arg0Value_;
                            if (arg1Value_ instanceof RubyNoMethodError) {
                                RubyNoMethodError arg1Value__2 = (RubyNoMethodError) arg1Value_;
                                if (arg0Value__2 != arg1Value__2) {
                                    return initializeCopyNoMethodError(arg0Value__2, arg1Value__2);
                                }
                            }
                        }
                        if ((state & 0b10000) != 0 && arg0Value_ instanceof RubyNameError) {
                            RubyNameError arg0Value__3 = (RubyNameError) arg0Value_;
                            if (arg1Value_ instanceof RubyNameError) {
                                RubyNameError arg1Value__3 = (RubyNameError) arg1Value_;
                                // A name-error source that isNoMethodError accepts is rejected
                                // here, so such sources reach only the no-method branch above.
                                if ((arg0Value__3 != arg1Value__3) && !(isNoMethodError(arg1Value__3))) {
                                    return initializeCopyNameError(arg0Value__3, arg1Value__3);
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value_, arg1Value_);
            }

            /**
             * Tests the cases in bit order and activates the first one that matches: self-copy,
             * general copy, system-call, no-method, then name error. For example, copying a plain
             * exception from a different plain exception sets bit 1; if no case matches, it
             * throws.
             */
            private RubyException executeAndSpecialize(Object arg0Value, Object arg1Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyException) {
                    RubyException arg0Value_ = (RubyException) arg0Value;
                    if (arg1Value instanceof RubyException) {
                        RubyException arg1Value_ = (RubyException) arg1Value;
                        if (arg0Value_ == arg1Value_) {
                            this.state_ = state = state | 0b1;
                            return initializeCopySelfIsSameAsFrom(arg0Value_, arg1Value_);
                        }
                        if (arg0Value_ != arg1Value_ && !(isNameError(arg1Value_)) && !(isSystemCallError(arg1Value_))) {
                            this.state_ = state = state | 0b10;
                            return initializeCopy(arg0Value_, arg1Value_);
                        }
                    }
                }
                if (arg0Value instanceof RubySystemCallError) {
                    RubySystemCallError arg0Value_1 = (RubySystemCallError) arg0Value;
                    if (arg1Value instanceof RubySystemCallError) {
                        RubySystemCallError arg1Value_1 = (RubySystemCallError) arg1Value;
                        if (arg0Value_1 != arg1Value_1) {
                            this.state_ = state = state | 0b100;
                            return initializeSystemCallErrorCopy(arg0Value_1, arg1Value_1);
                        }
                    }
                }
                if (arg0Value instanceof RubyNoMethodError) {
                    RubyNoMethodError arg0Value_2 = (RubyNoMethodError) arg0Value;
                    if (arg1Value instanceof RubyNoMethodError) {
                        RubyNoMethodError arg1Value_2 = (RubyNoMethodError) arg1Value;
                        if (arg0Value_2 != arg1Value_2) {
                            this.state_ = state = state | 0b1000;
                            return initializeCopyNoMethodError(arg0Value_2, arg1Value_2);
                        }
                    }
                }
                if (arg0Value instanceof RubyNameError) {
                    RubyNameError arg0Value_3 = (RubyNameError) arg0Value;
                    if (arg1Value instanceof RubyNameError) {
                        RubyNameError arg1Value_3 = (RubyNameError) arg1Value;
                        if ((arg0Value_3 != arg1Value_3) && !(isNoMethodError(arg1Value_3))) {
                            this.state_ = state = state | 0b10000;
                            return initializeCopyNameError(arg0Value_3, arg1Value_3);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_, this.arg1_}, arg0Value, arg1Value);
            }

        }

    }

    /**
     * Builds nodes that read an exception's backtrace, with two inlined condition profiles stored
     * in the node's own state word.
     */
    @GeneratedBy(ExceptionNodes.BacktraceNode.class)
    public static final class BacktraceNodeFactory implements NodeFactory<ExceptionNodes.BacktraceNode> {

        private static final BacktraceNodeFactory BACKTRACE_NODE_FACTORY_INSTANCE = new BacktraceNodeFactory();

        private BacktraceNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.BacktraceNode> getNodeClass() {
            return ExceptionNodes.BacktraceNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.BacktraceNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.BacktraceNode> getInstance() {
            return BACKTRACE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.BacktraceNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.BacktraceNodeFactory.BacktraceNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.BacktraceNode.class)
        public static final class BacktraceNodeGen extends ExceptionNodes.BacktraceNode {

            /**
             * Gives atomic access to state_ so that the inlined profiles can store their data in
             * its bits alongside the specialization bit.
             */
            private static final InlineSupport.StateField STATE_BacktraceNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_");
            /**
             * Holds no data itself: it occupies two bits of state_ starting at bit 1, while bit 0
             * stays the specialization bit.
             */
            private static final InlinedConditionProfile INLINED_HAS_CUSTOM_BACKTRACE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_BacktraceNode_UPDATER.subUpdater(1, 2)));
            /**
             * Occupies bits 3–4 of state_, so the two profiles and the specialization bit never
             * overlap.
             */
            private static final InlinedConditionProfile INLINED_HAS_BACKTRACE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_BacktraceNode_UPDATER.subUpdater(3, 2)));

            @Node.Child private RubyNode arg0_;
            /**
             * Profiles update this field directly through the updater, which is why it is marked
             * for unsafe access and not just compilation-final.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_;

            private BacktraceNodeGen(RubyNode[] arguments) {
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                Object arg0Value_ = this.arg0_.execute(frameValue);
                // Only bit 0 is tested, because the profile bits above it may be set even when the
                // specialization has not been activated.
                if ((state & 0b1) != 0 && arg0Value_ instanceof RubyException) {
                    RubyException arg0Value__ = (RubyException) arg0Value_;
                    // Passes the shared static profiles, whose recorded outcomes are read from and
                    // written to this node's state_.
                    return backtrace(arg0Value__, INLINED_HAS_CUSTOM_BACKTRACE_PROFILE_, INLINED_HAS_BACKTRACE_PROFILE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value_);
            }

            /**
             * Activates the only specialization for a RubyException receiver; any other value
             * throws.
             */
            private Object executeAndSpecialize(Object arg0Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyException) {
                    RubyException arg0Value_ = (RubyException) arg0Value;
                    this.state_ = state = state | 0b1;
                    return backtrace(arg0Value_, INLINED_HAS_CUSTOM_BACKTRACE_PROFILE_, INLINED_HAS_BACKTRACE_PROFILE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_}, arg0Value);
            }

        }

    }

    /**
     * Builds backtrace-locations nodes and uses the same profile layout as the backtrace node: bit
     * 0 for the specialization and two two-bit profiles above it.
     */
    @GeneratedBy(ExceptionNodes.BacktraceLocationsNode.class)
    public static final class BacktraceLocationsNodeFactory implements NodeFactory<ExceptionNodes.BacktraceLocationsNode> {

        private static final BacktraceLocationsNodeFactory BACKTRACE_LOCATIONS_NODE_FACTORY_INSTANCE = new BacktraceLocationsNodeFactory();

        private BacktraceLocationsNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.BacktraceLocationsNode> getNodeClass() {
            return ExceptionNodes.BacktraceLocationsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.BacktraceLocationsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.BacktraceLocationsNode> getInstance() {
            return BACKTRACE_LOCATIONS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.BacktraceLocationsNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.BacktraceLocationsNodeFactory.BacktraceLocationsNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.BacktraceLocationsNode.class)
        public static final class BacktraceLocationsNodeGen extends ExceptionNodes.BacktraceLocationsNode {

            private static final InlineSupport.StateField STATE_BacktraceLocationsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_");
            /**
             * Takes bits 1–2 of state_.
             */
            private static final InlinedConditionProfile INLINED_HAS_BACKTRACE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_BacktraceLocationsNode_UPDATER.subUpdater(1, 2)));
            /**
             * Takes bits 3–4 of state_.
             */
            private static final InlinedConditionProfile INLINED_HAS_LOCATIONS_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_BacktraceLocationsNode_UPDATER.subUpdater(3, 2)));

            @Node.Child private RubyNode arg0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_;

            private BacktraceLocationsNodeGen(RubyNode[] arguments) {
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                Object arg0Value_ = this.arg0_.execute(frameValue);
                // Masking with 0b1 ignores whatever the profiles have written into the higher
                // bits.
                if ((state & 0b1) != 0 && arg0Value_ instanceof RubyException) {
                    RubyException arg0Value__ = (RubyException) arg0Value_;
                    return backtraceLocations(arg0Value__, INLINED_HAS_BACKTRACE_PROFILE_, INLINED_HAS_LOCATIONS_PROFILE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value_);
            }

            /**
             * Sets bit 0 and runs backtraceLocations for a RubyException; any other value throws.
             */
            private Object executeAndSpecialize(Object arg0Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyException) {
                    RubyException arg0Value_ = (RubyException) arg0Value;
                    this.state_ = state = state | 0b1;
                    return backtraceLocations(arg0Value_, INLINED_HAS_BACKTRACE_PROFILE_, INLINED_HAS_LOCATIONS_PROFILE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_}, arg0Value);
            }

        }

    }

    /**
     * Builds nodes that query a backtrace for Ruby exceptions and for foreign exception objects,
     * choosing between cached and uncached paths.
     */
    @GeneratedBy(ExceptionNodes.BacktraceQueryPrimitiveNode.class)
    public static final class BacktraceQueryPrimitiveNodeFactory implements NodeFactory<ExceptionNodes.BacktraceQueryPrimitiveNode> {

        private static final BacktraceQueryPrimitiveNodeFactory BACKTRACE_QUERY_PRIMITIVE_NODE_FACTORY_INSTANCE = new BacktraceQueryPrimitiveNodeFactory();

        private BacktraceQueryPrimitiveNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.BacktraceQueryPrimitiveNode> getNodeClass() {
            return ExceptionNodes.BacktraceQueryPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.BacktraceQueryPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.BacktraceQueryPrimitiveNode> getInstance() {
            return BACKTRACE_QUERY_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.BacktraceQueryPrimitiveNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.BacktraceQueryPrimitiveNodeFactory.BacktraceQueryPrimitiveNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.BacktraceQueryPrimitiveNode.class)
        public static final class BacktraceQueryPrimitiveNodeGen extends ExceptionNodes.BacktraceQueryPrimitiveNode {

            /**
             * Lets the slow path read the lookup cache with volatile semantics and replace it with
             * compare-and-set, so that racing specializations retry instead of overwriting each
             * other.
             */
            static final InlineSupport.ReferenceField<BacktraceQueryPrimitiveNodeGen.BacktraceQueryData> BACKTRACE_QUERY_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "backtraceQueryCache", BacktraceQueryData.class);
            /**
             * Provides the same atomic access to the head of the foreign interop chain.
             */
            static final InlineSupport.ReferenceField<BacktraceQueryPrimitiveNodeGen.ForeignException0Data> FOREIGN_EXCEPTION0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignException0Cache", ForeignException0Data.class);

            @Node.Child private RubyNode arg0_;
            /**
             * Bit 0 is the cached backtrace lookup, bit 1 the fallback, bit 2 the cached foreign
             * interop libraries and bit 3 the uncached foreign path, which replaces bit 2.
             */
            @CompilerDirectives.CompilationFinal private int state_;
            /**
             * Holds at most one cached lookup of the receiver's backtrace method.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private BacktraceQueryPrimitiveNodeGen.BacktraceQueryData backtraceQueryCache;
            /**
             * Head of a singly linked chain of interop libraries; new entries are prepended.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private BacktraceQueryPrimitiveNodeGen.ForeignException0Data foreignException0Cache;

            private BacktraceQueryPrimitiveNodeGen(RubyNode[] arguments) {
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a new array each time, so callers cannot change the node's children
                // through it.
                return new RubyNode[] {this.arg0_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                Object arg0Value_ = this.arg0_.execute(frameValue);
                if (state != 0) {
                    if ((state & 0b11) != 0 && arg0Value_ instanceof RubyException) {
                        RubyException arg0Value__ = (RubyException) arg0Value_;
                        if ((state & 0b1) != 0) {
                            BacktraceQueryPrimitiveNodeGen.BacktraceQueryData querySpec_ = this.backtraceQueryCache;
                            // Looks up backtrace again on every call and compares it by identity
                            // with the core method. The backtraceQuery path runs only while the
                            // receiver still uses that core method.
                            if (querySpec_ != null && querySpec_.lookupNode_.lookupProtected(frameValue, arg0Value__, "backtrace") == getContext().getCoreMethods().EXCEPTION_BACKTRACE) {
                                return backtraceQuery(frameValue, arg0Value__, querySpec_.lookupNode_);
                            }
                        }
                        // When the cached guard fails but the fallback has already been activated,
                        // this call goes straight to fallback without respecializing.
                        if ((state & 0b10) != 0) {
                            return fallback(arg0Value__);
                        }
                    }
                    if ((state & 0b1100) != 0) {
                        if ((state & 0b100) != 0) {
                            BacktraceQueryPrimitiveNodeGen.ForeignException0Data foreignSpec_ = this.foreignException0Cache;
                            while (foreignSpec_ != null) {
                                // An entry is used only if its library accepts the value and the
                                // value is not a Ruby exception; otherwise the walk moves on to
                                // the next entry.
                                if (foreignSpec_.interopLibrary_.accepts(arg0Value_)&& !(RubyGuards.isRubyException(arg0Value_))) {
                                    return foreignException(arg0Value_, foreignSpec_.interopLibrary_);
                                }
                                foreignSpec_ = foreignSpec_.next_;
                            }
                        }
                        // Once bit 3 is set, every non-Ruby-exception value takes the uncached
                        // boundary call, whatever its interop type.
                        if ((state & 0b1000) != 0 && !(RubyGuards.isRubyException(arg0Value_))) {
                            return this.foreignException1Boundary(state, arg0Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(frameValue, arg0Value_);
            }

            /**
             * Keeps the uncached library lookup out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object foreignException1Boundary(int state, Object arg0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // Makes this node the current encapsulating node while the uncached call runs.
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    InteropLibrary interopLibrary = INTEROP_LIBRARY.getUncached(arg0Value_);
                    return foreignException(arg0Value_, interopLibrary);
                } finally {
                    // Restores the previous encapsulating node even if foreignException throws.
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            /**
             * Tries the RubyException cases first and then the cached foreign chain, and finally
             * moves to the uncached foreign path.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyException) {
                    RubyException arg0Value_ = (RubyException) arg0Value;
                    BacktraceQueryPrimitiveNodeGen.BacktraceQueryData querySpec_;
                    // Loops only when compare-and-set loses a race; every other path leaves
                    // through the break.
                    while (true) {
                        int count0_ = 0;
                        querySpec_ = BACKTRACE_QUERY_CACHE_UPDATER.getVolatile(this);
                        BacktraceQueryPrimitiveNodeGen.BacktraceQueryData querySpecOriginal_ = querySpec_;
                        // A cached lookup that no longer finds the core method is counted and
                        // dropped, so the limit below stops a second lookup cache from being
                        // created.
                        if (querySpec_ != null && !(querySpec_.lookupNode_.lookupProtected(frameValue, arg0Value_, "backtrace") == getContext().getCoreMethods().EXCEPTION_BACKTRACE)) {
                            count0_++;
                            querySpec_ = null;
                        }
                        // at most one cached lookup; once it no longer matches, fall back
                        if (querySpec_ == null && count0_ < 1) {
                            // The new lookup node is adopted here so that its lookup can run
                            // before the node is known to be worth caching.
                            LookupMethodOnSelfNode lookupNode = this.insert(LookupMethodOnSelfNode.create());
                            // Caches only when the receiver resolves to the core backtrace method.
                            // An exception whose class overrides backtrace creates no cache and
                            // goes to the fallback.
                            if (lookupNode.lookupProtected(frameValue, arg0Value_, "backtrace") == getContext().getCoreMethods().EXCEPTION_BACKTRACE) {
                                querySpec_ = this.insert(new BacktraceQueryPrimitiveNodeGen.BacktraceQueryData());
                                Objects.requireNonNull(querySpec_.insert(lookupNode), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                querySpec_.lookupNode_ = lookupNode;
                                // The state bit is set only after the cache is published; if
                                // another thread has changed the field since it was read, the loop
                                // starts again from a fresh read.
                                if (BACKTRACE_QUERY_CACHE_UPDATER.compareAndSet(this, querySpecOriginal_, querySpec_)) {
                                    this.state_ = state = state | 0b1;
                                } else {
                                    continue;
                                }
                            }
                        }
                        break;
                    }
                    // For example, the first call whose receiver uses the core method sets 0b01. A
                    // later receiver that overrides backtrace fails the cached guard, creates
                    // nothing new, sets 0b10 and uses fallback.
                    if (querySpec_ != null) {
                        return backtraceQuery(frameValue, arg0Value_, querySpec_.lookupNode_);
                    } else {
                        this.state_ = state = state | 0b10;
                        return fallback(arg0Value_);
                    }
                }
                // Skips the cached chain once the uncached path has taken over, so the chain is
                // never rebuilt afterwards.
                if ((state & 0b1000) == 0) {
                    while (true) {
                        BacktraceQueryPrimitiveNodeGen.ForeignException0Data foreignSpec_ = FOREIGN_EXCEPTION0_CACHE_UPDATER.getVolatile(this);
                        BacktraceQueryPrimitiveNodeGen.ForeignException0Data foreignSpecOriginal_ = foreignSpec_;
                        int count3_ = 0;
                        // count3_ counts the entries that were walked without a match. With a
                        // limit of 3 and three non-matching entries, no entry is added and the
                        // value goes to the uncached path.
                        while (foreignSpec_ != null) {
                            if (foreignSpec_.interopLibrary_.accepts(arg0Value)&& !(RubyGuards.isRubyException(arg0Value))) {
                                break;
                            }
                            foreignSpec_ = foreignSpec_.next_;
                            count3_++;
                        }
                        if (foreignSpec_ == null && !(RubyGuards.isRubyException(arg0Value)) && count3_ < (getInteropCacheLimit())) {
                            // The new entry points at the head that was read earlier, so it is
                            // prepended in front of the existing chain.
                            foreignSpec_ = this.insert(BacktraceQueryPrimitiveNodeGen.ForeignException0Data.create(foreignSpecOriginal_));
                            InteropLibrary interopLibrary = foreignSpec_.insert(INTEROP_LIBRARY.create(arg0Value));
                            foreignSpec_.interopLibrary_ = Objects.requireNonNull(interopLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // If the head changed after it was read, the new entry is discarded
                            // and the whole walk is repeated.
                            if (!FOREIGN_EXCEPTION0_CACHE_UPDATER.compareAndSet(this, foreignSpecOriginal_, foreignSpec_)) {
                                continue;
                            }
                            this.state_ = state = state | 0b100;
                        }
                        if (foreignSpec_ != null) {
                            return foreignException(arg0Value, foreignSpec_.interopLibrary_);
                        }
                        break;
                    }
                }
                // Reached when the value is not a RubyException instance and the chain neither
                // matched nor could grow.
                InteropLibrary interopLibrary = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    if (!(RubyGuards.isRubyException(arg0Value))) {
                        interopLibrary = INTEROP_LIBRARY.getUncached(arg0Value);
                        // Dropping the cached chain and clearing bit 2 with the 0xfffffffb mask
                        // turns, for example, state 0b0100 into 0b0000 and then into 0b1000. From
                        // then on, a single uncached path serves every foreign value.
                        this.foreignException0Cache = null;
                        state = state & 0xfffffffb;
                        this.state_ = state = state | 0b1000;
                        return foreignException(arg0Value, interopLibrary);
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
                // Reached only when the value is not a RubyException instance yet isRubyException
                // still returns true for it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_}, arg0Value);
            }

            /**
             * Holds the cached lookup node; because of DenyReplace, the node cannot be swapped out
             * through node replacement.
             */
            @GeneratedBy(ExceptionNodes.BacktraceQueryPrimitiveNode.class)
            @DenyReplace
            private static final class BacktraceQueryData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Adopted as a child so that the lookup node is part of this node's tree.
                 */
                @Node.Child LookupMethodOnSelfNode lookupNode_;

                BacktraceQueryData() {
                }

            }

            /**
             * One link of the foreign-exception chain, which pairs an interop library with the
             * next link.
             */
            @GeneratedBy(ExceptionNodes.BacktraceQueryPrimitiveNode.class)
            @DenyReplace
            private static final class ForeignException0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child BacktraceQueryPrimitiveNodeGen.ForeignException0Data next_;
                @Node.Child InteropLibrary interopLibrary_;

                /**
                 * Builds a new link whose next_ is the previous head, which is the prepend order
                 * the slow path relies on.
                 */
                static BacktraceQueryPrimitiveNodeGen.ForeignException0Data create(BacktraceQueryPrimitiveNodeGen.ForeignException0Data next_) {
                    BacktraceQueryPrimitiveNodeGen.ForeignException0Data cache = new BacktraceQueryPrimitiveNodeGen.ForeignException0Data();
                    cache.next_ = next_;
                    return cache;
                }

            }

        }

    }

    /**
     * Builds nodes that capture a backtrace for an exception, given an int second argument.
     */
    @GeneratedBy(ExceptionNodes.CaptureBacktraceNode.class)
    public static final class CaptureBacktraceNodeFactory implements NodeFactory<ExceptionNodes.CaptureBacktraceNode> {

        private static final CaptureBacktraceNodeFactory CAPTURE_BACKTRACE_NODE_FACTORY_INSTANCE = new CaptureBacktraceNodeFactory();

        private CaptureBacktraceNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.CaptureBacktraceNode> getNodeClass() {
            return ExceptionNodes.CaptureBacktraceNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.CaptureBacktraceNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.CaptureBacktraceNode> getInstance() {
            return CAPTURE_BACKTRACE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.CaptureBacktraceNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.CaptureBacktraceNodeFactory.CaptureBacktraceNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.CaptureBacktraceNode.class)
        public static final class CaptureBacktraceNodeGen extends ExceptionNodes.CaptureBacktraceNode {

            @Node.Child private RubyNode arg0_;
            @Node.Child private RubyNode arg1_;
            @CompilerDirectives.CompilationFinal private int state_;

            private CaptureBacktraceNodeGen(RubyNode[] arguments) {
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
                this.arg1_ = arguments == null || 1 >= arguments.length ? null : arguments[1];
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.arg0_, this.arg1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                Object arg0Value_ = this.arg0_.execute(frameValue);
                Object arg1Value_ = this.arg1_.execute(frameValue);
                // The second value must be a boxed Integer. A Long, for example, fails both this
                // guard and the slow path, which then throws.
                if (state != 0 && arg0Value_ instanceof RubyException) {
                    RubyException arg0Value__ = (RubyException) arg0Value_;
                    if (arg1Value_ instanceof Integer) {
                        int arg1Value__ = (int) arg1Value_;
                        return captureBacktrace(arg0Value__, arg1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value_, arg1Value_);
            }

            /**
             * Activates the single specialization only when the receiver is a RubyException and
             * the second argument is an Integer.
             */
            private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyException) {
                    RubyException arg0Value_ = (RubyException) arg0Value;
                    if (arg1Value instanceof Integer) {
                        int arg1Value_ = (int) arg1Value;
                        this.state_ = state = state | 0b1;
                        return captureBacktrace(arg0Value_, arg1Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_, this.arg1_}, arg0Value, arg1Value);
            }

        }

    }

    /**
     * Builds nodes that read the message of a RubyException.
     */
    @GeneratedBy(ExceptionNodes.MessagePrimitiveNode.class)
    public static final class MessagePrimitiveNodeFactory implements NodeFactory<ExceptionNodes.MessagePrimitiveNode> {

        private static final MessagePrimitiveNodeFactory MESSAGE_PRIMITIVE_NODE_FACTORY_INSTANCE = new MessagePrimitiveNodeFactory();

        private MessagePrimitiveNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.MessagePrimitiveNode> getNodeClass() {
            return ExceptionNodes.MessagePrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.MessagePrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.MessagePrimitiveNode> getInstance() {
            return MESSAGE_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.MessagePrimitiveNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.MessagePrimitiveNodeFactory.MessagePrimitiveNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.MessagePrimitiveNode.class)
        public static final class MessagePrimitiveNodeGen extends ExceptionNodes.MessagePrimitiveNode {

            @Node.Child private RubyNode arg0_;
            @CompilerDirectives.CompilationFinal private int state_;

            private MessagePrimitiveNodeGen(RubyNode[] arguments) {
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.arg0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                Object arg0Value_ = this.arg0_.execute(frameValue);
                // The fast path needs the activated bit and a RubyException; any other value goes
                // through the slow path, which throws for it.
                if (state != 0 && arg0Value_ instanceof RubyException) {
                    RubyException arg0Value__ = (RubyException) arg0Value_;
                    return message(arg0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value_);
            }

            /**
             * Sets bit 0 and returns message; any other value is reported as unsupported.
             */
            private Object executeAndSpecialize(Object arg0Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyException) {
                    RubyException arg0Value_ = (RubyException) arg0Value;
                    this.state_ = state = state | 0b1;
                    return message(arg0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_}, arg0Value);
            }

        }

    }

    /**
     * Builds nodes that set a message; the new value is passed on unchecked, and only the receiver
     * is guarded.
     */
    @GeneratedBy(ExceptionNodes.MessageSetNode.class)
    public static final class MessageSetNodeFactory implements NodeFactory<ExceptionNodes.MessageSetNode> {

        private static final MessageSetNodeFactory MESSAGE_SET_NODE_FACTORY_INSTANCE = new MessageSetNodeFactory();

        private MessageSetNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.MessageSetNode> getNodeClass() {
            return ExceptionNodes.MessageSetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.MessageSetNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.MessageSetNode> getInstance() {
            return MESSAGE_SET_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.MessageSetNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.MessageSetNodeFactory.MessageSetNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.MessageSetNode.class)
        public static final class MessageSetNodeGen extends ExceptionNodes.MessageSetNode {

            @Node.Child private RubyNode arg0_;
            @Node.Child private RubyNode arg1_;
            @CompilerDirectives.CompilationFinal private int state_;

            private MessageSetNodeGen(RubyNode[] arguments) {
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
                this.arg1_ = arguments == null || 1 >= arguments.length ? null : arguments[1];
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.arg0_, this.arg1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                Object arg0Value_ = this.arg0_.execute(frameValue);
                Object arg1Value_ = this.arg1_.execute(frameValue);
                // Only the receiver's type is tested; the message value takes any type and goes to
                // setMessage as it is.
                if (state != 0 && arg0Value_ instanceof RubyException) {
                    RubyException arg0Value__ = (RubyException) arg0Value_;
                    return setMessage(arg0Value__, arg1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value_, arg1Value_);
            }

            /**
             * Sets bit 0 for a RubyException receiver; a receiver of any other type throws with
             * both children and values.
             */
            private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyException) {
                    RubyException arg0Value_ = (RubyException) arg0Value;
                    this.state_ = state = state | 0b1;
                    return setMessage(arg0Value_, arg1Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_, this.arg1_}, arg0Value, arg1Value);
            }

        }

    }

    /**
     * Builds nodes that attach a custom backtrace value to an exception, guarding only the
     * receiver.
     */
    @GeneratedBy(ExceptionNodes.SetCustomBacktrace.class)
    public static final class SetCustomBacktraceFactory implements NodeFactory<ExceptionNodes.SetCustomBacktrace> {

        private static final SetCustomBacktraceFactory SET_CUSTOM_BACKTRACE_FACTORY_INSTANCE = new SetCustomBacktraceFactory();

        private SetCustomBacktraceFactory() {
        }

        @Override
        public Class<ExceptionNodes.SetCustomBacktrace> getNodeClass() {
            return ExceptionNodes.SetCustomBacktrace.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.SetCustomBacktrace createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.SetCustomBacktrace> getInstance() {
            return SET_CUSTOM_BACKTRACE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.SetCustomBacktrace create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.SetCustomBacktraceFactory.SetCustomBacktraceNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.SetCustomBacktrace.class)
        public static final class SetCustomBacktraceNodeGen extends ExceptionNodes.SetCustomBacktrace {

            @Node.Child private RubyNode arg0_;
            @Node.Child private RubyNode arg1_;
            @CompilerDirectives.CompilationFinal private int state_;

            private SetCustomBacktraceNodeGen(RubyNode[] arguments) {
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
                this.arg1_ = arguments == null || 1 >= arguments.length ? null : arguments[1];
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.arg0_, this.arg1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                Object arg0Value_ = this.arg0_.execute(frameValue);
                Object arg1Value_ = this.arg1_.execute(frameValue);
                // The second value is passed to set without a type check.
                if (state != 0 && arg0Value_ instanceof RubyException) {
                    RubyException arg0Value__ = (RubyException) arg0Value_;
                    return set(arg0Value__, arg1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value_, arg1Value_);
            }

            /**
             * Activates the single specialization for a RubyException receiver; any other receiver
             * is rejected.
             */
            private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyException) {
                    RubyException arg0Value_ = (RubyException) arg0Value;
                    this.state_ = state = state | 0b1;
                    return set(arg0Value_, arg1Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_, this.arg1_}, arg0Value, arg1Value);
            }

        }

    }

    /**
     * Builds nodes that run formatter on a RubyException.
     */
    @GeneratedBy(ExceptionNodes.FormatterPrimitiveNode.class)
    public static final class FormatterPrimitiveNodeFactory implements NodeFactory<ExceptionNodes.FormatterPrimitiveNode> {

        private static final FormatterPrimitiveNodeFactory FORMATTER_PRIMITIVE_NODE_FACTORY_INSTANCE = new FormatterPrimitiveNodeFactory();

        private FormatterPrimitiveNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.FormatterPrimitiveNode> getNodeClass() {
            return ExceptionNodes.FormatterPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.FormatterPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.FormatterPrimitiveNode> getInstance() {
            return FORMATTER_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.FormatterPrimitiveNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.FormatterPrimitiveNodeFactory.FormatterPrimitiveNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.FormatterPrimitiveNode.class)
        public static final class FormatterPrimitiveNodeGen extends ExceptionNodes.FormatterPrimitiveNode {

            @Node.Child private RubyNode arg0_;
            @CompilerDirectives.CompilationFinal private int state_;

            private FormatterPrimitiveNodeGen(RubyNode[] arguments) {
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.arg0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                Object arg0Value_ = this.arg0_.execute(frameValue);
                if (state != 0 && arg0Value_ instanceof RubyException) {
                    RubyException arg0Value__ = (RubyException) arg0Value_;
                    return formatter(arg0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value_);
            }

            /**
             * Sets bit 0 and calls formatter for a RubyException; any other value throws.
             */
            private Object executeAndSpecialize(Object arg0Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyException) {
                    RubyException arg0Value_ = (RubyException) arg0Value;
                    this.state_ = state = state | 0b1;
                    return formatter(arg0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_}, arg0Value);
            }

        }

    }

    /**
     * Builds nodes that return the cause of a RubyException.
     */
    @GeneratedBy(ExceptionNodes.CauseNode.class)
    public static final class CauseNodeFactory implements NodeFactory<ExceptionNodes.CauseNode> {

        private static final CauseNodeFactory CAUSE_NODE_FACTORY_INSTANCE = new CauseNodeFactory();

        private CauseNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.CauseNode> getNodeClass() {
            return ExceptionNodes.CauseNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.CauseNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.CauseNode> getInstance() {
            return CAUSE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.CauseNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.CauseNodeFactory.CauseNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.CauseNode.class)
        public static final class CauseNodeGen extends ExceptionNodes.CauseNode {

            @Node.Child private RubyNode arg0_;
            @CompilerDirectives.CompilationFinal private int state_;

            private CauseNodeGen(RubyNode[] arguments) {
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                Object arg0Value_ = this.arg0_.execute(frameValue);
                if (state != 0 && arg0Value_ instanceof RubyException) {
                    RubyException arg0Value__ = (RubyException) arg0Value_;
                    return cause(arg0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value_);
            }

            /**
             * Activates the single specialization for a RubyException receiver; any other value
             * throws.
             */
            private Object executeAndSpecialize(Object arg0Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyException) {
                    RubyException arg0Value_ = (RubyException) arg0Value;
                    this.state_ = state = state | 0b1;
                    return cause(arg0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_}, arg0Value);
            }

        }

    }

    /**
     * Builds cause-setting nodes that accept both Ruby exceptions and non-Ruby exception values.
     */
    @GeneratedBy(ExceptionNodes.ExceptionSetCauseNode.class)
    public static final class ExceptionSetCauseNodeFactory implements NodeFactory<ExceptionNodes.ExceptionSetCauseNode> {

        private static final ExceptionSetCauseNodeFactory EXCEPTION_SET_CAUSE_NODE_FACTORY_INSTANCE = new ExceptionSetCauseNodeFactory();

        private ExceptionSetCauseNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.ExceptionSetCauseNode> getNodeClass() {
            return ExceptionNodes.ExceptionSetCauseNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.ExceptionSetCauseNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.ExceptionSetCauseNode> getInstance() {
            return EXCEPTION_SET_CAUSE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.ExceptionSetCauseNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.ExceptionSetCauseNodeFactory.ExceptionSetCauseNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.ExceptionSetCauseNode.class)
        public static final class ExceptionSetCauseNodeGen extends ExceptionNodes.ExceptionSetCauseNode {

            @Node.Child private RubyNode arg0_;
            @Node.Child private RubyNode arg1_;
            /**
             * Bit 0 covers a RubyException receiver with any cause, bit 1 a non-Ruby receiver with
             * a nil cause, and bit 2 a non-Ruby receiver with a non-nil cause.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private ExceptionSetCauseNodeGen(RubyNode[] arguments) {
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
                this.arg1_ = arguments == null || 1 >= arguments.length ? null : arguments[1];
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.arg0_, this.arg1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                Object arg0Value_ = this.arg0_.execute(frameValue);
                Object arg1Value_ = this.arg1_.execute(frameValue);
                if (state != 0) {
                    // A RubyException receiver takes setCause whatever the cause value is, so the
                    // nil split below applies only to other receivers.
                    if ((state & 0b1) != 0 && arg0Value_ instanceof RubyException) {
                        RubyException arg0Value__ = (RubyException) arg0Value_;
                        return setCause(arg0Value__, arg1Value_);
                    }
                    if ((state & 0b110) != 0) {
                        // The nil check is done on the cause before the receiver's guard; a nil
                        // cause paired with a receiver that isRubyException accepts falls through.
                        if ((state & 0b10) != 0 && RubyTypes.isNil(arg1Value_)) {
                            Nil arg1Value__ = RubyTypes.asNil(arg1Value_);
                            if (!(RubyGuards.isRubyException(arg0Value_))) {
                                return foreignExceptionNoCause(arg0Value_, arg1Value__);
                            }
                        }
                        if ((state & 0b100) != 0 && (!(RubyGuards.isRubyException(arg0Value_)) && !(RubyGuards.isNil(arg1Value_)))) {
                            return foreignExceptionWithCause(arg0Value_, arg1Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value_, arg1Value_);
            }

            /**
             * Checks the cases in bit order. For example, a foreign receiver with a nil cause sets
             * 0b010, and the same receiver with a non-nil cause adds 0b100.
             */
            private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyException) {
                    RubyException arg0Value_ = (RubyException) arg0Value;
                    this.state_ = state = state | 0b1;
                    return setCause(arg0Value_, arg1Value);
                }
                if (RubyTypes.isNil(arg1Value)) {
                    Nil arg1Value_ = RubyTypes.asNil(arg1Value);
                    if (!(RubyGuards.isRubyException(arg0Value))) {
                        this.state_ = state = state | 0b10;
                        return foreignExceptionNoCause(arg0Value, arg1Value_);
                    }
                }
                if (!(RubyGuards.isRubyException(arg0Value)) && !(RubyGuards.isNil(arg1Value))) {
                    this.state_ = state = state | 0b100;
                    return foreignExceptionWithCause(arg0Value, arg1Value);
                }
                // Reached when the receiver is not a RubyException instance but isRubyException
                // still accepts it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_, this.arg1_}, arg0Value, arg1Value);
            }

        }

    }

    /**
     * Builds nodes that create a system-call error from a class, two untyped values and an int, in
     * that argument order.
     */
    @GeneratedBy(ExceptionNodes.ExceptionErrnoErrorPrimitiveNode.class)
    public static final class ExceptionErrnoErrorPrimitiveNodeFactory implements NodeFactory<ExceptionNodes.ExceptionErrnoErrorPrimitiveNode> {

        private static final ExceptionErrnoErrorPrimitiveNodeFactory EXCEPTION_ERRNO_ERROR_PRIMITIVE_NODE_FACTORY_INSTANCE = new ExceptionErrnoErrorPrimitiveNodeFactory();

        private ExceptionErrnoErrorPrimitiveNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.ExceptionErrnoErrorPrimitiveNode> getNodeClass() {
            return ExceptionNodes.ExceptionErrnoErrorPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
                            RubyNode.class,
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.ExceptionErrnoErrorPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.ExceptionErrnoErrorPrimitiveNode> getInstance() {
            return EXCEPTION_ERRNO_ERROR_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.ExceptionErrnoErrorPrimitiveNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.ExceptionErrnoErrorPrimitiveNodeFactory.ExceptionErrnoErrorPrimitiveNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.ExceptionErrnoErrorPrimitiveNode.class)
        public static final class ExceptionErrnoErrorPrimitiveNodeGen extends ExceptionNodes.ExceptionErrnoErrorPrimitiveNode {

            @Node.Child private RubyNode arg0_;
            @Node.Child private RubyNode arg1_;
            @Node.Child private RubyNode arg2_;
            @Node.Child private RubyNode arg3_;
            /**
             * Bit 0 records the single specialization, which guards only the first and third
             * arguments.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private ExceptionErrnoErrorPrimitiveNodeGen(RubyNode[] arguments) {
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
                this.arg1_ = arguments == null || 1 >= arguments.length ? null : arguments[1];
                this.arg2_ = arguments == null || 2 >= arguments.length ? null : arguments[2];
                this.arg3_ = arguments == null || 3 >= arguments.length ? null : arguments[3];
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.arg0_, this.arg1_, this.arg2_, this.arg3_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                // All four children are evaluated in order before any guard, so each has run even
                // when the call then throws.
                Object arg0Value_ = this.arg0_.execute(frameValue);
                Object arg1Value_ = this.arg1_.execute(frameValue);
                Object arg2Value_ = this.arg2_.execute(frameValue);
                Object arg3Value_ = this.arg3_.execute(frameValue);
                // The first value must be a RubyClass and the third a boxed Integer; the second
                // and fourth pass through untyped.
                if (state != 0 && arg0Value_ instanceof RubyClass) {
                    RubyClass arg0Value__ = (RubyClass) arg0Value_;
                    if (arg2Value_ instanceof Integer) {
                        int arg2Value__ = (int) arg2Value_;
                        return exceptionErrnoError(arg0Value__, arg1Value_, arg2Value__, arg3Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
            }

            /**
             * Sets bit 0 and builds the error when both guards hold; otherwise it throws with all
             * four children and values.
             */
            private RubySystemCallError executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyClass) {
                    RubyClass arg0Value_ = (RubyClass) arg0Value;
                    if (arg2Value instanceof Integer) {
                        int arg2Value_ = (int) arg2Value;
                        this.state_ = state = state | 0b1;
                        return exceptionErrnoError(arg0Value_, arg1Value, arg2Value_, arg3Value);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_, this.arg1_, this.arg2_, this.arg3_}, arg0Value, arg1Value, arg2Value, arg3Value);
            }

        }

    }

    /**
     * Builds a childless node with no state that returns breakpoint() on every execute.
     */
    @GeneratedBy(ExceptionNodes.Breakpoint.class)
    public static final class BreakpointFactory implements NodeFactory<ExceptionNodes.Breakpoint> {

        private static final BreakpointFactory BREAKPOINT_FACTORY_INSTANCE = new BreakpointFactory();

        private BreakpointFactory() {
        }

        @Override
        public Class<ExceptionNodes.Breakpoint> getNodeClass() {
            return ExceptionNodes.Breakpoint.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The execution signature is empty because the node evaluates no children.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of());
        }

        @Override
        public ExceptionNodes.Breakpoint createNode(Object... arguments) {
            // Only a call with no arguments is accepted; passing even a null array is rejected.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.Breakpoint> getInstance() {
            return BREAKPOINT_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.Breakpoint create() {
            return new ExceptionNodesFactory.BreakpointFactory.BreakpointNodeGen();
        }

        @GeneratedBy(ExceptionNodes.Breakpoint.class)
        public static final class BreakpointNodeGen extends ExceptionNodes.Breakpoint {

            private BreakpointNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return breakpoint();
            }

        }

    }

    /**
     * Builds a childless node that returns limit(); its factory still takes a RubyNode[] argument.
     */
    @GeneratedBy(ExceptionNodes.BacktraceLimitNode.class)
    public static final class BacktraceLimitNodeFactory implements NodeFactory<ExceptionNodes.BacktraceLimitNode> {

        private static final BacktraceLimitNodeFactory BACKTRACE_LIMIT_NODE_FACTORY_INSTANCE = new BacktraceLimitNodeFactory();

        private BacktraceLimitNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.BacktraceLimitNode> getNodeClass() {
            return ExceptionNodes.BacktraceLimitNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The execution signature is empty even though the node signature below lists a
            // RubyNode[] parameter.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.BacktraceLimitNode createNode(Object... arguments) {
            // A RubyNode[] or null is accepted to match the declared signature, but the
            // constructor never reads it.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.BacktraceLimitNode> getInstance() {
            return BACKTRACE_LIMIT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.BacktraceLimitNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.BacktraceLimitNodeFactory.BacktraceLimitNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.BacktraceLimitNode.class)
        public static final class BacktraceLimitNodeGen extends ExceptionNodes.BacktraceLimitNode {

            /**
             * The array argument is ignored, so the node has no children and no state.
             */
            private BacktraceLimitNodeGen(RubyNode[] arguments) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Always returns an empty array, which reflects that the node has no children.
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return limit();
            }

        }

    }

    /**
     * Builds nodes that obtain the raise exception for a RubyException.
     */
    @GeneratedBy(ExceptionNodes.GetRaiseExceptionNode.class)
    public static final class GetRaiseExceptionNodeFactory implements NodeFactory<ExceptionNodes.GetRaiseExceptionNode> {

        private static final GetRaiseExceptionNodeFactory GET_RAISE_EXCEPTION_NODE_FACTORY_INSTANCE = new GetRaiseExceptionNodeFactory();

        private GetRaiseExceptionNodeFactory() {
        }

        @Override
        public Class<ExceptionNodes.GetRaiseExceptionNode> getNodeClass() {
            return ExceptionNodes.GetRaiseExceptionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public ExceptionNodes.GetRaiseExceptionNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExceptionNodes.GetRaiseExceptionNode> getInstance() {
            return GET_RAISE_EXCEPTION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExceptionNodes.GetRaiseExceptionNode create(RubyNode[] arguments) {
            return new ExceptionNodesFactory.GetRaiseExceptionNodeFactory.GetRaiseExceptionNodeGen(arguments);
        }

        @GeneratedBy(ExceptionNodes.GetRaiseExceptionNode.class)
        public static final class GetRaiseExceptionNodeGen extends ExceptionNodes.GetRaiseExceptionNode {

            @Node.Child private RubyNode arg0_;
            @CompilerDirectives.CompilationFinal private int state_;

            private GetRaiseExceptionNodeGen(RubyNode[] arguments) {
                this.arg0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.arg0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_;
                Object arg0Value_ = this.arg0_.execute(frameValue);
                // The fast path requires the activated bit and a RubyException receiver; any other
                // value goes to the slow path.
                if (state != 0 && arg0Value_ instanceof RubyException) {
                    RubyException arg0Value__ = (RubyException) arg0Value_;
                    return getRaiseException(arg0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arg0Value_);
            }

            /**
             * Sets bit 0 and calls getRaiseException for a RubyException; any other value throws.
             */
            private Object executeAndSpecialize(Object arg0Value) {
                int state = this.state_;
                if (arg0Value instanceof RubyException) {
                    RubyException arg0Value_ = (RubyException) arg0Value;
                    this.state_ = state = state | 0b1;
                    return getRaiseException(arg0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_}, arg0Value);
            }

        }

    }

}

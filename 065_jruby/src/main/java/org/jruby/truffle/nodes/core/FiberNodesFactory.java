/*
 * Builds the executable nodes for three fiber operations: initializing a fiber with a block,
 * resuming a fiber with an argument array, and yielding an argument array. Each factory starts
 * with an uninitialized node that evaluates its child nodes once, checks the value types, and then
 * replaces itself in the tree. If the types match, it becomes a typed specialization; otherwise it
 * becomes a generic node that re-checks types on every run. A specialization that later receives a
 * value of the wrong type rewrites itself to the generic form, so a node can only move from
 * uninitialized to typed to generic. The actual work is done by the initialize, resume and yield
 * methods that these nodes inherit from the FiberNodes classes.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleOptions;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyFiber;
import org.jruby.truffle.runtime.core.RubyProc;

/**
 * Holds no state of its own; it only groups the three factories and exposes them through
 * getFactories.
 */
@GeneratedBy(FiberNodes.class)
public final class FiberNodesFactory {

    /**
     * Creates Initialize nodes that take two children: the fiber expression and the block
     * expression.
     */
    @GeneratedBy(FiberNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<FiberNodes.InitializeNode> {

        /**
         * Created on the first call to getInstance and returned again on every later call.
         */
        private static InitializeNodeFactory initializeNodeFactoryInstance;

        private InitializeNodeFactory() {
        }

        @Override
        public Class<FiberNodes.InitializeNode> getNodeClass() {
            return FiberNodes.InitializeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one constructor shape is accepted: the context, the source section, and the
            // array of child nodes.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // There are two children, evaluated in this order: the fiber value and then the block
            // value.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        @Override
        public FiberNodes.InitializeNode createNode(Object... arguments) {
            // Each of the three slots may be null, because a null reference passes the
            // instanceof-or-null test, while a wrong type or a wrong count is rejected. For
            // example, passing (context, section) fails because the length is 2.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }
        
        /**
         * Skips the typed stage and wraps the given node straight into the generic form, which
         * takes over that node's children.
         */
        public static FiberNodes.InitializeNode createGeneric(FiberNodes.InitializeNode thisNode) {
            return InitializeGenericNode.createSpecialization(thisNode);
        }
        
        /**
         * Every node from this entry point starts uninitialized, so its first execution decides
         * which specialization it becomes.
         */
        public static FiberNodes.InitializeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return InitializeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }
        
        public static NodeFactory<FiberNodes.InitializeNode> getInstance() {
            // Without synchronization, two threads arriving at the same time could each create an
            // instance, but both instances behave the same.
            if (initializeNodeFactoryInstance == null) {
                initializeNodeFactoryInstance = new InitializeNodeFactory();
            }
            return initializeNodeFactoryInstance;
        }
        
        /**
         * Contains the child array and the rewrite logic that all three Initialize variants share.
         */
        @GeneratedBy(FiberNodes.InitializeNode.class)
        private abstract static class InitializeBaseNode extends FiberNodes.InitializeNode {

            /**
             * Index 0 is the fiber expression and index 1 is the block expression; the typed and
             * generic nodes both rely on this order.
             */
            @Children protected final RubyNode[] arguments;

            InitializeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when one variant replaces another. The array is cloned shallowly, so the
             * replacement gets its own array but keeps the same child nodes, and children are not
             * rebuilt.
             */
            InitializeBaseNode(InitializeBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * The arguments are the values the caller has already evaluated, so children run only
             * once per execution even when a rewrite happens. A minimumState of 0 (from the
             * uninitialized node) lets the typed form be chosen; a value of 1 (from a failed typed
             * node) always leads to the generic form.
             */
            protected final NilPlaceholder executeAndSpecialize(int minimumState, VirtualFrame frame, Object arguments0Value, Object arguments1Value, String reason) {
                // The node is replaced here, which is only allowed while interpreting.
                CompilerAsserts.neverPartOfCompilation();
                // This text is attached to the replace call so that the reason for the rewrite can
                // be seen.
                String message = createInfo(reason, arguments0Value, arguments1Value);
                // For example, an uninitialized node that sees a fiber and a proc takes this
                // branch. The same node seeing a fiber and nil takes the else branch and becomes
                // generic.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyFiber(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyFiber fiber = RubyTypesGen.RUBYTYPES.asRubyFiber(arguments0Value);
                    RubyProc block = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);

                    // replace returns the new node, and the current call finishes through it so
                    // that this first execution still produces its result.
                    return replace((InitializeBaseNode) InitializeRubyFiberNode.createSpecialization(this), message).initialize(fiber, block);
                } else {
                    // The generic node then re-checks the types and may throw if they still do not
                    // match.
                    return replace((InitializeBaseNode) InitializeGenericNode.createSpecialization(this), message).executeGeneric(arguments0Value, arguments1Value);
                }
            }

            /**
             * Kept out of compiled code, because it tests types at run time on every call.
             */
            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyFiber(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyFiber fiber = RubyTypesGen.RUBYTYPES.asRubyFiber(arguments0Value);
                    RubyProc block = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);

                    // Calls the inherited initialize directly, with no further rewriting.
                    return super.initialize(fiber, block);
                } else {
                    // The two children are passed along with the values, so the error can show
                    // which expressions produced the unsupported types.
                    throw new UnsupportedSpecializationException(this, new Node[]{arguments[0], arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Builds a detailed message only when the detailed-rewrite-reasons option is on. For
             * example, it yields "reason (arguments0Value = v0 (RubyFiber), arguments1Value =
             * null)"; the class name is omitted for a null value to avoid calling getClass on it.
             */
            protected static String createInfo(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    // With the option off, the bare reason is returned and no values are
                    // formatted.
                    return message;
                }
            }

        }

        /**
         * The starting state: it never does the work itself, it only evaluates its children and
         * rewrites itself on the first execution.
         */
        @GeneratedBy(FiberNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InitializeUninitializedNode extends InitializeBaseNode {

            InitializeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frame) throws UnexpectedResultException {
                // This node is about to change the tree, so any compiled code that contains it
                // must be dropped and execution must continue in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Children are evaluated as generic objects, in order (fiber first, then block),
                // before any type is checked.
                Object arguments0Value = arguments[0].execute(frame);
                Object arguments1Value = arguments[1].execute(frame);

                // Passing 0 allows the typed specialization to be chosen.
                return super.executeAndSpecialize(0, frame, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Adapts the typed entry point to a plain Object result; if an
             * UnexpectedResultException escapes, the value it carries is returned.
             */
            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeNilPlaceholder(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FiberNodes.InitializeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InitializeUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * The typed fast path: it asks the children for a RubyFiber and a RubyProc directly and
         * falls back to a rewrite when either child returns something else.
         */
        @GeneratedBy(FiberNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InitializeRubyFiberNode extends InitializeBaseNode {

            InitializeRubyFiberNode(InitializeBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frame) throws UnexpectedResultException {
                RubyFiber arguments0Value_;
                try {
                    // Throws UnexpectedResultException when the child produces a value that is not
                    // a fiber; that exception still carries the computed value.
                    arguments0Value_ = arguments[0].executeRubyFiber(frame);
                } catch (UnexpectedResultException ex) {
                    // Execute the child nodes
                    Object arguments1Value = arguments[1].execute(frame);
                    // The block child is still evaluated here, so both values reach the rewrite in
                    // source order; state 1 forces the generic form.
                    return executeAndSpecialize(1, frame, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyFiber");
                }
                RubyProc arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeRubyProc(frame);
                } catch (UnexpectedResultException ex) {
                    // The fiber has already been evaluated, so it is passed on rather than
                    // evaluated a second time, which avoids repeating any side effects.
                    return executeAndSpecialize(1, frame, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }

                // Both values have the expected types, so the work is done without any type tests.
                return super.initialize(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeNilPlaceholder(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The cast holds because the only callers pass the current node from inside the base
             * class.
             */
            static FiberNodes.InitializeNode createSpecialization(FiberNodes.InitializeNode current) {
                return new InitializeRubyFiberNode((InitializeBaseNode) current);
            }

        }

        /**
         * The final state: every execution evaluates both children and re-checks their types in
         * executeGeneric.
         */
        @GeneratedBy(FiberNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InitializeGenericNode extends InitializeBaseNode {

            InitializeGenericNode(InitializeBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frame) throws UnexpectedResultException {
                // Execute the child nodes
                Object arguments0Value = arguments[0].execute(frame);
                // The block value is evaluated after the fiber value, in the same order as the
                // other variants.
                Object arguments1Value = arguments[1].execute(frame);

                // Throws UnsupportedSpecializationException if the values are not a fiber and a
                // proc; there is no further state to rewrite into.
                return super.executeGeneric(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeNilPlaceholder(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static FiberNodes.InitializeNode createSpecialization(FiberNodes.InitializeNode current) {
                return new InitializeGenericNode((InitializeBaseNode) current);
            }

        }
    }

    /**
     * Creates Resume nodes with two children: the fiber expression and an expression that produces
     * an Object[] of arguments.
     */
    @GeneratedBy(FiberNodes.ResumeNode.class)
    public static final class ResumeNodeFactory implements NodeFactory<FiberNodes.ResumeNode> {

        /**
         * Created on the first call to getInstance and reused afterwards.
         */
        private static ResumeNodeFactory resumeNodeFactoryInstance;

        private ResumeNodeFactory() {
        }

        @Override
        public Class<FiberNodes.ResumeNode> getNodeClass() {
            return FiberNodes.ResumeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // There are two children: the fiber value at index 0 and the argument array at index
            // 1.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        @Override
        public FiberNodes.ResumeNode createNode(Object... arguments) {
            // Applies the same check as the Initialize factory: exactly three slots, each either
            // null or of the expected type.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }
        
        /**
         * Wraps an existing node directly into the generic form, reusing its children.
         */
        public static FiberNodes.ResumeNode createGeneric(FiberNodes.ResumeNode thisNode) {
            return ResumeGenericNode.createSpecialization(thisNode);
        }
        
        /**
         * Returns an uninitialized node, which specializes on its first execution.
         */
        public static FiberNodes.ResumeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ResumeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }
        
        public static NodeFactory<FiberNodes.ResumeNode> getInstance() {
            if (resumeNodeFactoryInstance == null) {
                resumeNodeFactoryInstance = new ResumeNodeFactory();
            }
            return resumeNodeFactoryInstance;
        }
        
        /**
         * Shared rewrite logic for the Resume variants; unlike Initialize, the result is the
         * Object returned by resume.
         */
        @GeneratedBy(FiberNodes.ResumeNode.class)
        private abstract static class ResumeBaseNode extends FiberNodes.ResumeNode {

            /**
             * Index 0 holds the fiber expression and index 1 holds the argument-array expression.
             */
            @Children protected final RubyNode[] arguments;

            ResumeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Clones the child array shallowly, so the new node shares its children with the node
             * it replaces.
             */
            ResumeBaseNode(ResumeBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Works like the Initialize version, but the second value must be an Object[] instead
             * of a proc. minimumState 1 always selects the generic form.
             */
            protected final Object executeAndSpecialize(int minimumState, VirtualFrame frame, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo(reason, arguments0Value, arguments1Value);
                // For example, if the fiber is paired with an Object[] of two elements, the node
                // becomes the typed node and resumes with those two elements.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyFiber(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyFiber fiber = RubyTypesGen.RUBYTYPES.asRubyFiber(arguments0Value);
                    Object[] args = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);

                    // The replacement node finishes the current call, so the value that resume
                    // returns is passed straight back to the caller.
                    return replace((ResumeBaseNode) ResumeRubyFiberNode.createSpecialization(this), message).resume(fiber, args);
                } else {
                    // Any other combination, or any call from a failed typed node, ends in the
                    // generic form.
                    return replace((ResumeBaseNode) ResumeGenericNode.createSpecialization(this), message).executeGeneric(arguments0Value, arguments1Value);
                }
            }

            /**
             * Kept out of compiled code because it tests types at run time on every call.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyFiber(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyFiber fiber = RubyTypesGen.RUBYTYPES.asRubyFiber(arguments0Value);
                    Object[] args = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);

                    return super.resume(fiber, args);
                } else {
                    // Reports both children and both values when the pair is not a fiber and an
                    // Object[].
                    throw new UnsupportedSpecializationException(this, new Node[]{arguments[0], arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Adds each value and its simple class name to the reason only when detailed rewrite
             * reasons are enabled.
             */
            protected static String createInfo(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * The starting state for Resume; it overrides execute directly because the result type is
         * Object.
         */
        @GeneratedBy(FiberNodes.ResumeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ResumeUninitializedNode extends ResumeBaseNode {

            ResumeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Leaves compiled code before changing the tree, so stale compiled code does not
                // keep running.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frame);
                Object arguments1Value = arguments[1].execute(frame);

                // Passing 0 allows the first execution to pick the typed form.
                return super.executeAndSpecialize(0, frame, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            static FiberNodes.ResumeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ResumeUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * The typed fast path for Resume: it asks the children for a RubyFiber and an Object[]
         * without general type checks.
         */
        @GeneratedBy(FiberNodes.ResumeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ResumeRubyFiberNode extends ResumeBaseNode {

            ResumeRubyFiberNode(ResumeBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                RubyFiber arguments0Value_;
                try {
                    // If this child does not produce a fiber, UnexpectedResultException carries
                    // the value that was actually produced.
                    arguments0Value_ = arguments[0].executeRubyFiber(frame);
                } catch (UnexpectedResultException ex) {
                    // Execute the child nodes
                    Object arguments1Value = arguments[1].execute(frame);
                    // Both values are passed so the rewrite can finish this call; state 1 means
                    // the generic form is chosen.
                    return executeAndSpecialize(1, frame, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyFiber");
                }
                Object[] arguments1Value_;
                try {
                    // If the result is not an Object[], the exception carries the actual value and
                    // the fiber is reused without being evaluated again.
                    arguments1Value_ = arguments[1].executeObjectArray(frame);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(1, frame, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }

                // Both types are already known, so the call goes straight to the inherited resume.
                return super.resume(arguments0Value_, arguments1Value_);
            }

            static FiberNodes.ResumeNode createSpecialization(FiberNodes.ResumeNode current) {
                return new ResumeRubyFiberNode((ResumeBaseNode) current);
            }

        }

        /**
         * The final Resume state: it evaluates both children and checks their types on every
         * execution.
         */
        @GeneratedBy(FiberNodes.ResumeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ResumeGenericNode extends ResumeBaseNode {

            ResumeGenericNode(ResumeBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Execute the child nodes
                Object arguments0Value = arguments[0].execute(frame);
                Object arguments1Value = arguments[1].execute(frame);

                // Throws if the values are not a fiber and an Object[]; this node is never
                // replaced again.
                return super.executeGeneric(arguments0Value, arguments1Value);
            }

            static FiberNodes.ResumeNode createSpecialization(FiberNodes.ResumeNode current) {
                return new ResumeGenericNode((ResumeBaseNode) current);
            }

        }
    }

    /**
     * Creates Yield nodes with a single child that produces the Object[] of values to yield.
     */
    @GeneratedBy(FiberNodes.YieldNode.class)
    public static final class YieldNodeFactory implements NodeFactory<FiberNodes.YieldNode> {

        /**
         * Created the first time getInstance is called and reused after that.
         */
        private static YieldNodeFactory yieldNodeFactoryInstance;

        private YieldNodeFactory() {
        }

        @Override
        public Class<FiberNodes.YieldNode> getNodeClass() {
            return FiberNodes.YieldNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child: the argument-array expression.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        @Override
        public FiberNodes.YieldNode createNode(Object... arguments) {
            // Applies the same three-slot check as the other factories, even though only one child
            // node is used.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }
        
        /**
         * Goes directly to the generic Yield form, which takes over the children of the given
         * node.
         */
        public static FiberNodes.YieldNode createGeneric(FiberNodes.YieldNode thisNode) {
            return YieldGenericNode.createSpecialization(thisNode);
        }
        
        /**
         * Returns an uninitialized node, which specializes itself on its first execution.
         */
        public static FiberNodes.YieldNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return YieldUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }
        
        public static NodeFactory<FiberNodes.YieldNode> getInstance() {
            if (yieldNodeFactoryInstance == null) {
                yieldNodeFactoryInstance = new YieldNodeFactory();
            }
            return yieldNodeFactoryInstance;
        }
        
        /**
         * Rewrite logic for Yield, which needs only one value because no fiber is passed to yield.
         */
        @GeneratedBy(FiberNodes.YieldNode.class)
        private abstract static class YieldBaseNode extends FiberNodes.YieldNode {

            @Children protected final RubyNode[] arguments;

            YieldBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            YieldBaseNode(YieldBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * A single value is checked. Only an Object[] from the uninitialized state leads to
             * the typed node; anything else leads to the generic node.
             */
            protected final Object executeAndSpecialize(int minimumState, VirtualFrame frame, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo(reason, arguments0Value);
                // For example, an Object[] of length 0 still passes this check, so an empty
                // argument list selects the typed form.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isObjectArray(arguments0Value)) {
                    Object[] args = RubyTypesGen.RUBYTYPES.asObjectArray(arguments0Value);

                    // The new node runs yield with the array, and that result is returned from
                    // this first execution.
                    return replace((YieldBaseNode) YieldObjectArrayNode.createSpecialization(this), message).yield(args);
                } else {
                    // The generic node throws right away if the value is not an Object[].
                    return replace((YieldBaseNode) YieldGenericNode.createSpecialization(this), message).executeGeneric(arguments0Value);
                }
            }

            /**
             * Kept out of compiled code because it re-checks the type on each call.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isObjectArray(arguments0Value)) {
                    Object[] args = RubyTypesGen.RUBYTYPES.asObjectArray(arguments0Value);

                    return super.yield(args);
                } else {
                    // Only one child and one value are reported, since Yield has a single operand.
                    throw new UnsupportedSpecializationException(this, new Node[]{arguments[0]}, arguments0Value);
                }
            }

            /**
             * Builds the single-value form of the rewrite message and formats it only when
             * detailed reasons are enabled.
             */
            protected static String createInfo(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * The starting state for Yield; on its first execution it evaluates its one child and
         * rewrites itself.
         */
        @GeneratedBy(FiberNodes.YieldNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class YieldUninitializedNode extends YieldBaseNode {

            YieldUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Moves back to the interpreter and invalidates compiled code before changing the
                // tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frame);

                // State 0 leaves the typed Object[] form open.
                return super.executeAndSpecialize(0, frame, arguments0Value, "Uninitialized monomorphic");
            }

            static FiberNodes.YieldNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new YieldUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * The typed Yield path, which expects its child to produce an Object[].
         */
        @GeneratedBy(FiberNodes.YieldNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class YieldObjectArrayNode extends YieldBaseNode {

            YieldObjectArrayNode(YieldBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object[] arguments0Value_;
                try {
                    // If the child produces anything else, UnexpectedResultException carries the
                    // actual value, and this node goes generic.
                    arguments0Value_ = arguments[0].executeObjectArray(frame);
                } catch (UnexpectedResultException ex) {
                    // The caught value is passed on so that the child is not evaluated a second
                    // time.
                    return executeAndSpecialize(1, frame, ex.getResult(), "Expected arguments0Value instanceof Object[]");
                }

                // Calls the inherited yield with the typed array and returns its result.
                return super.yield(arguments0Value_);
            }

            static FiberNodes.YieldNode createSpecialization(FiberNodes.YieldNode current) {
                return new YieldObjectArrayNode((YieldBaseNode) current);
            }

        }

        /**
         * The final Yield state: every execution evaluates the child as an Object and checks its
         * type.
         */
        @GeneratedBy(FiberNodes.YieldNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class YieldGenericNode extends YieldBaseNode {

            YieldGenericNode(YieldBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Execute the child nodes
                Object arguments0Value = arguments[0].execute(frame);

                // Throws if the value is not an Object[]; no further rewrite takes place.
                return super.executeGeneric(arguments0Value);
            }

            static FiberNodes.YieldNode createSpecialization(FiberNodes.YieldNode current) {
                return new YieldGenericNode((YieldBaseNode) current);
            }

        }
    }

    /**
     * Only the static members are used; instances are not created.
     */
    private FiberNodesFactory() {
    }
    
    /**
     * Gives callers a single list with all three fiber factories, for example so they can be
     * registered together.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        // The list order is Resume, Initialize, then Yield, and each factory comes from its own
        // getInstance call.
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(ResumeNodeFactory.getInstance(), InitializeNodeFactory.getInstance(), YieldNodeFactory.getInstance());
    }

}

/*
 * Builds the self-rewriting tree nodes for two thread core methods: one takes a RubyThread and a
 * RubyProc and calls initialize, the other takes a RubyThread and calls join. Each factory's
 * create returns an uninitialized node. On its first run that node evaluates its child argument
 * nodes, tests the values with RubyTypesGen, and replaces itself with a monomorphic node if the
 * types fit or a generic node if not. A monomorphic node asks its children for typed values and
 * rewrites to the generic node when a child returns another type. The generic node checks types on
 * every call and throws UnsupportedSpecializationException on a mismatch; each replacement gets a
 * clone of the child array of the node it replaces.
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
import org.jruby.truffle.runtime.core.RubyProc;
import org.jruby.truffle.runtime.core.RubyThread;

/**
 * Holds one nested factory per core method; the private constructor means only the static members
 * are used.
 */
@GeneratedBy(ThreadNodes.class)
public final class ThreadNodesFactory {

    private ThreadNodesFactory() {
    }

    /**
     * Returns the two factory singletons, the initialize factory first, in a fixed-size list built
     * by Arrays.asList.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(ThreadNodesFactory.InitializeNodeFactory.getInstance(), ThreadNodesFactory.JoinNodeFactory.getInstance());
    }

    @GeneratedBy(ThreadNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<ThreadNodes.InitializeNode> {

        /**
         * Stays null until the first getInstance call creates the single instance.
         */
        private static InitializeNodeFactory initializeNodeFactoryInstance;

        private InitializeNodeFactory() {
        }

        @Override
        public ThreadNodes.InitializeNode createNode(Object... arguments) {
            // Accepts exactly three arguments and type-checks only the non-null ones, so a null
            // context or source section passes. For example, (context, null, nodes) builds a node,
            // while two arguments or a String in slot 1 throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ThreadNodes.InitializeNode> getNodeClass() {
            return ThreadNodes.InitializeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Describes the single constructor shape that createNode checks for: context, source
            // section, child node array.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are evaluated per call: slot 0 must yield a RubyThread and slot 1 a
            // RubyProc for the typed path.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Turns an existing node into the generic form; the cast inside createSpecialization needs
         * thisNode to be an InitializeBaseNode, otherwise a ClassCastException is thrown.
         */
        public static ThreadNodes.InitializeNode createGeneric(ThreadNodes.InitializeNode thisNode) {
            return ThreadNodesFactory.InitializeNodeFactory.InitializeGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new node starts uninitialized, so the choice between monomorphic and generic is
         * made on first execution, not here.
         */
        public static ThreadNodes.InitializeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ThreadNodesFactory.InitializeNodeFactory.InitializeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ThreadNodes.InitializeNode> getInstance() {
            if (initializeNodeFactoryInstance == null) {
                initializeNodeFactoryInstance = new ThreadNodesFactory.InitializeNodeFactory();
            }
            return initializeNodeFactoryInstance;
        }

        @GeneratedBy(ThreadNodes.InitializeNode.class)
        private abstract static class InitializeBaseNode extends ThreadNodes.InitializeNode {

            /**
             * Child expressions, evaluated in index order; only slots 0 and 1 are read by the
             * nodes below.
             */
            @Children
            protected final RubyNode[] arguments;

            InitializeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when one specialization replaces another; the array is cloned so the new node
             * owns its own array, but the child nodes in it are the same objects.
             */
            InitializeBaseNode(ThreadNodesFactory.InitializeNodeFactory.InitializeBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Picks the replacement and runs the call on it. minimumState 0 (from the
             * uninitialized node) allows the monomorphic state; 1 (from the monomorphic node)
             * forces generic, so state only moves forward. Example: first call with (thread, proc)
             * becomes monomorphic and calls initialize; a later call where slot 1 yields a
             * non-proc passes 1 and ends generic.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Asserts this rewrite path runs only in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                // The message is built before the replace so it can be recorded as the rewrite
                // reason.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if ((minimumState < 1) && RubyTypesGen.RUBYTYPES.isRubyThread(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyThread arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyThread(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    // replace returns the newly installed node, so initialize runs on it and its
                    // result becomes this call's result.
                    return (replace(new ThreadNodesFactory.InitializeNodeFactory.InitializeRubyThreadNode(this), message)).initialize(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // The node becomes generic before the type check in executeGeneric0, so a
                    // first call with bad types still leaves the generic node installed before the
                    // exception is thrown.
                    return (replace(new ThreadNodesFactory.InitializeNodeFactory.InitializeGenericNode(this), message)).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Marked as slow path for the compiler; it re-tests both types on every call because
             * the generic node makes no assumption about them.
             */
            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyThread(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyThread arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyThread(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    return super.initialize(arguments0ValueCast, arguments1ValueCast);
                }
                // Passes both child nodes and both values so the error can report which inputs had
                // unsupported types.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Adds values and class names only when TruffleOptions.DetailedRewriteReasons is on.
             * Example: reason "Uninitialized monomorphic" with values t and p gives "Uninitialized
             * monomorphic (arguments0Value = t (RubyThread), arguments1Value = p (RubyProc))" when
             * those are the simple class names; a null value prints "null" with no class suffix.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }
        }

        /**
         * Marks the starting state; the annotation reports cost UNINITIALIZED until this node
         * replaces itself.
         */
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        @GeneratedBy(ThreadNodes.InitializeNode.class)
        private static final class InitializeUninitializedNode extends ThreadNodesFactory.InitializeNodeFactory.InitializeBaseNode {

            InitializeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, because this call is about to rewrite
                // the tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated, slot 0 then slot 1, before any type test, so each
                // runs exactly once in this call whatever the outcome.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Routes through the typed method; if it throws UnexpectedResultException, the
                // value it carries is returned as the untyped result.
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Builds the node from raw constructor arguments rather than copying an existing node,
             * since nothing exists yet to replace.
             */
            static ThreadNodes.InitializeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ThreadNodesFactory.InitializeNodeFactory.InitializeUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Cost MONOMORPHIC: this node assumes slot 0 gives a RubyThread and slot 1 a RubyProc.
         */
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(ThreadNodes.InitializeNode.class)
        private static final class InitializeRubyThreadNode extends ThreadNodesFactory.InitializeNodeFactory.InitializeBaseNode {

            InitializeRubyThreadNode(ThreadNodesFactory.InitializeNodeFactory.InitializeBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyThread arguments0Value_;
                try {
                    // Asks for a typed value; if the child produces something else, the exception
                    // carries the actual value.
                    arguments0Value_ = this.arguments[0].executeRubyThread(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Slot 1 is evaluated here before rewriting so it still runs once in this call
                    // and after slot 0, matching the order of the normal path.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyThread");
                }
                RubyProc arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The slot 0 value already computed is passed on rather than evaluated again.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                // Both types matched, so the call goes straight to initialize with no further
                // checks or rewrite.
                return super.initialize(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The cast requires current to be an InitializeBaseNode so its child array can be
             * cloned.
             */
            static ThreadNodes.InitializeNode createSpecialization(ThreadNodes.InitializeNode current) {
                return new ThreadNodesFactory.InitializeNodeFactory.InitializeRubyThreadNode((ThreadNodesFactory.InitializeNodeFactory.InitializeBaseNode) current);
            }
        }

        /**
         * Cost MEGAMORPHIC: final state, from which no further rewrite happens.
         */
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        @GeneratedBy(ThreadNodes.InitializeNode.class)
        private static final class InitializeGenericNode extends ThreadNodesFactory.InitializeNodeFactory.InitializeBaseNode {

            InitializeGenericNode(ThreadNodesFactory.InitializeNodeFactory.InitializeBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates both children as plain Objects; every type check happens in
                // executeGeneric0.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Same cast requirement as the monomorphic createSpecialization.
             */
            static ThreadNodes.InitializeNode createSpecialization(ThreadNodes.InitializeNode current) {
                return new ThreadNodesFactory.InitializeNodeFactory.InitializeGenericNode((ThreadNodesFactory.InitializeNodeFactory.InitializeBaseNode) current);
            }
        }
    }

    @GeneratedBy(ThreadNodes.JoinNode.class)
    public static final class JoinNodeFactory implements NodeFactory<ThreadNodes.JoinNode> {

        /**
         * Stays null until the first getInstance call creates the single instance.
         */
        private static JoinNodeFactory joinNodeFactoryInstance;

        private JoinNodeFactory() {
        }

        @Override
        public ThreadNodes.JoinNode createNode(Object... arguments) {
            // Same three-argument check as the initialize factory; nulls pass, a wrong count or
            // type throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ThreadNodes.JoinNode> getNodeClass() {
            return ThreadNodes.JoinNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child node per call, which must yield a RubyThread for the typed path.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * Turns an existing node into the generic form; thisNode must be a JoinBaseNode or the
         * cast fails.
         */
        public static ThreadNodes.JoinNode createGeneric(ThreadNodes.JoinNode thisNode) {
            return ThreadNodesFactory.JoinNodeFactory.JoinGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always start uninitialized and choose their specialization on first execution.
         */
        public static ThreadNodes.JoinNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ThreadNodesFactory.JoinNodeFactory.JoinUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ThreadNodes.JoinNode> getInstance() {
            if (joinNodeFactoryInstance == null) {
                joinNodeFactoryInstance = new ThreadNodesFactory.JoinNodeFactory();
            }
            return joinNodeFactoryInstance;
        }

        @GeneratedBy(ThreadNodes.JoinNode.class)
        private abstract static class JoinBaseNode extends ThreadNodes.JoinNode {

            /**
             * Child expressions; only slot 0 is read by the nodes below.
             */
            @Children
            protected final RubyNode[] arguments;

            JoinBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Clones the array for the replacement node; the child nodes inside are shared with
             * the node being replaced.
             */
            JoinBaseNode(ThreadNodesFactory.JoinNodeFactory.JoinBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Same forward-only scheme as for initialize with one value: minimumState 0 may go
             * monomorphic when the value is a RubyThread, 1 always goes generic. Example: a first
             * call with a non-thread goes straight to generic and then throws from
             * executeGeneric0.
             */
            protected final RubyThread executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Asserts this rewrite path runs only in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if ((minimumState < 1) && RubyTypesGen.RUBYTYPES.isRubyThread(arguments0Value)) {
                    RubyThread arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyThread(arguments0Value);
                    return (replace(new ThreadNodesFactory.JoinNodeFactory.JoinRubyThreadNode(this), message)).join(arguments0ValueCast);
                } else {
                    // The generic node is installed before the type test, so a failing value still
                    // leaves the node generic.
                    return (replace(new ThreadNodesFactory.JoinNodeFactory.JoinGenericNode(this), message)).executeGeneric0(arguments0Value);
                }
            }

            @CompilerDirectives.SlowPath
            protected final RubyThread executeGeneric0(Object arguments0Value) {
                // Re-tests the type on every call, since the generic node makes no assumption
                // about it.
                if (RubyTypesGen.RUBYTYPES.isRubyThread(arguments0Value)) {
                    RubyThread arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyThread(arguments0Value);
                    return super.join(arguments0ValueCast);
                }
                // Reports the single child node and its value as the unsupported input.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * With DetailedRewriteReasons on, reason "Uninitialized monomorphic" and value t give
             * "Uninitialized monomorphic (arguments0Value = t (RubyThread))" when that is the
             * simple class name; otherwise the reason is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }
        }

        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        @GeneratedBy(ThreadNodes.JoinNode.class)
        private static final class JoinUninitializedNode extends ThreadNodesFactory.JoinNodeFactory.JoinBaseNode {

            JoinUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyThread executeRubyThread(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it before the tree is rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                // Passes minimumState 0 so the monomorphic form may be chosen.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // If the typed method throws UnexpectedResultException, the value it carries is
                // returned instead.
                try {
                    return executeRubyThread(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Builds the node from raw constructor arguments, since no earlier node exists to
             * copy.
             */
            static ThreadNodes.JoinNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ThreadNodesFactory.JoinNodeFactory.JoinUninitializedNode(context, sourceSection, arguments);
            }
        }

        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(ThreadNodes.JoinNode.class)
        private static final class JoinRubyThreadNode extends ThreadNodesFactory.JoinNodeFactory.JoinBaseNode {

            JoinRubyThreadNode(ThreadNodesFactory.JoinNodeFactory.JoinBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyThread executeRubyThread(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyThread arguments0Value_;
                try {
                    // Asks for a typed RubyThread; a child that produces another type hands the
                    // value back through the exception.
                    arguments0Value_ = this.arguments[0].executeRubyThread(frameValue);
                } catch (UnexpectedResultException ex) {
                    // With only one child there is nothing more to evaluate, so the mismatching
                    // value goes straight to the rewrite, which forces the generic form.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyThread");
                }
                // The type matched, so join runs directly with no check or rewrite.
                return super.join(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyThread(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The cast requires current to be a JoinBaseNode so its child array can be cloned.
             */
            static ThreadNodes.JoinNode createSpecialization(ThreadNodes.JoinNode current) {
                return new ThreadNodesFactory.JoinNodeFactory.JoinRubyThreadNode((ThreadNodesFactory.JoinNodeFactory.JoinBaseNode) current);
            }
        }

        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        @GeneratedBy(ThreadNodes.JoinNode.class)
        private static final class JoinGenericNode extends ThreadNodesFactory.JoinNodeFactory.JoinBaseNode {

            JoinGenericNode(ThreadNodesFactory.JoinNodeFactory.JoinBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyThread executeRubyThread(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates the child as a plain Object and leaves the type check to
                // executeGeneric0; this node never rewrites again.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyThread(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ThreadNodes.JoinNode createSpecialization(ThreadNodes.JoinNode current) {
                // The cast requires current to be a JoinBaseNode, as for the monomorphic form.
                return new ThreadNodesFactory.JoinNodeFactory.JoinGenericNode((ThreadNodesFactory.JoinNodeFactory.JoinBaseNode) current);
            }
        }
    }
}

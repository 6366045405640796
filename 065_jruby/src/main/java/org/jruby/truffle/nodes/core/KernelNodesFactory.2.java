/*
 * Builds self-rewriting tree nodes for two Kernel operations, callcc and catch, each through its
 * own factory that always starts a node in an uninitialized state. On its first execution the
 * uninitialized node evaluates its child argument nodes and replaces itself either with a node
 * specialized for a RubyProc argument or with a generic node that checks the type on every call.
 * The specialized node asks its child for a RubyProc directly. If the child yields something else,
 * the specialized node re-enters the same specialization routine with a minimum state of 1, which
 * always selects the generic node. The generic node throws UnsupportedSpecializationException for
 * non-proc values. Each factory is a lazily created singleton, and createNode checks the shape of
 * its argument array before delegating to the static create method.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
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
import org.jruby.truffle.runtime.RubyContext;

@GeneratedBy(KernelNodes.class)
public final class KernelNodesFactory {

    @GeneratedBy(KernelNodes.CallccNode.class)
    public static final class CallccNodeFactory implements NodeFactory<KernelNodes.CallccNode> {

        /**
         * Filled lazily by getInstance on first request and returned unchanged afterwards.
         */
        private static CallccNodeFactory callccNodeFactoryInstance;

        private CallccNodeFactory() {
        }

        @Override
        public KernelNodes.CallccNode createNode(Object... arguments) {
            // Accepts exactly three entries, each either null or of the listed type. A two-element
            // array, or a String in position 0, falls through to the IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((org.jruby.truffle.runtime.RubyContext) arguments[0], (com.oracle.truffle.api.source.SourceSection) arguments[1], (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<KernelNodes.CallccNode> getNodeClass() {
            return KernelNodes.CallccNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single accepted signature, matching the checks made in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child node supplies the value passed to callcc.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Skips the uninitialized state and turns an existing node straight into the generic form,
         * copying its children.
         */
        public static KernelNodes.CallccNode createGeneric(KernelNodes.CallccNode thisNode) {
            return CallccGenericNode.createSpecialization(thisNode);
        }

        public static KernelNodes.CallccNode create( org.jruby.truffle.runtime.RubyContext context,  com.oracle.truffle.api.source.SourceSection sourceSection,  org.jruby.truffle.nodes.RubyNode[] arguments) {
            // Every node built through the factory starts uninitialized and picks its
            // specialization only when first executed.
            return CallccUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static com.oracle.truffle.api.dsl.NodeFactory<KernelNodes.CallccNode> getInstance() {
            if (callccNodeFactoryInstance == null) {
                callccNodeFactoryInstance = new CallccNodeFactory();
            }
            return callccNodeFactoryInstance;
        }

        @GeneratedBy(KernelNodes.CallccNode.class)
        private abstract static class CallccBaseNode extends KernelNodes.CallccNode {
            /**
             * The child nodes whose values feed the operation; for callcc only arguments[0] is
             * read, and it must produce a RubyProc.
             */
            @Node.Children protected final RubyNode[] arguments;

            CallccBaseNode( org.jruby.truffle.runtime.RubyContext context,  com.oracle.truffle.api.source.SourceSection sourceSection,  org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            CallccBaseNode(KernelNodesFactory.CallccNodeFactory.CallccBaseNode copy) {
                super(copy);
                // The array clone is shallow, so the new node owns a separate array that holds the
                // same child node objects as the node it replaces.
                this.arguments = ((org.jruby.truffle.nodes.RubyNode[]) copy.arguments.clone());
            }

            /**
             * Chooses the node that replaces this one, using a value its caller has already
             * evaluated. minimumState 0 allows the RubyProc specialization; 1 rules it out. For
             * example, a specialized node whose child suddenly yields a String calls this with 1
             * and ends up generic.
             */
            protected final java.lang.Object executeAndSpecialize0( int minimumState,  VirtualFrame frame,  java.lang.Object argument0,  java.lang.String reason) {
                // Tree rewriting happens only in the interpreter, so this method must never be
                // reached from compiled code.
                CompilerAsserts.neverPartOfCompilation();
                java.lang.String message = createInfo0(reason, argument0);
                if ((minimumState < 1) && (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyProc(argument0))) {
                    org.jruby.truffle.runtime.core.RubyProc argument0Casted = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyProc(argument0);
                    // replace swaps this node out of its parent and returns the new node, and the
                    // call is made on that node so the current execution still yields its result.
                    return replace((KernelNodesFactory.CallccNodeFactory.CallccBaseNode) KernelNodesFactory.CallccNodeFactory.CallccRubyProcNode.createSpecialization(this), message).callcc(argument0Casted);
                } else {
                    return replace((KernelNodesFactory.CallccNodeFactory.CallccBaseNode) KernelNodesFactory.CallccNodeFactory.CallccGenericNode.createSpecialization(this), message).executeGeneric0(argument0);
                }
            }

            @CompilerDirectives.SlowPath
            protected final java.lang.Object executeGeneric0( java.lang.Object argument0) {
                if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyProc(argument0)) {
                    org.jruby.truffle.runtime.core.RubyProc argument0Casted = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyProc(argument0);
                    return super.callcc(argument0Casted);
                } else {
                    // Reports arguments[0] as the child whose value could not be handled, along
                    // with that value.
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, argument0);
                }
            }

            /**
             * Builds the rewrite reason recorded by replace. With detailed reasons on, the reason
             * "Uninitialized monomorphic" and the String argument "x" give "Uninitialized
             * monomorphic (arguments0Value = x (String))".
             */
            protected static java.lang.String createInfo0( java.lang.String message,  java.lang.Object argument0) {
                if (com.oracle.truffle.api.TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(argument0);
                    // A null argument has no class, so only "null" is appended for it.
                    if (argument0 != null) {
                        builder.append(" (").append(argument0.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }
        }

        @GeneratedBy(KernelNodes.CallccNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class CallccUninitializedNode extends KernelNodesFactory.CallccNodeFactory.CallccBaseNode {

            CallccUninitializedNode( org.jruby.truffle.runtime.RubyContext context,  com.oracle.truffle.api.source.SourceSection sourceSection,  org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public java.lang.Object execute( VirtualFrame frameValue) {
                // Discards any compiled code for this node, since the node is about to be
                // replaced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The child is evaluated once here, and its value is handed on so that the child
                // does not run again after the rewrite.
                java.lang.Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            static KernelNodes.CallccNode createSpecialization( org.jruby.truffle.runtime.RubyContext context,  com.oracle.truffle.api.source.SourceSection sourceSection,  org.jruby.truffle.nodes.RubyNode[] arguments) {
                return new KernelNodesFactory.CallccNodeFactory.CallccUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(KernelNodes.CallccNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class CallccRubyProcNode extends KernelNodesFactory.CallccNodeFactory.CallccBaseNode {

            CallccRubyProcNode(KernelNodesFactory.CallccNodeFactory.CallccBaseNode copy) {
                super(copy);
            }

            @Override
            public java.lang.Object execute( VirtualFrame frameValue) {
                org.jruby.truffle.runtime.core.RubyProc arguments0Value_;
                try {
                    // executeRubyProc signals a non-proc result by throwing
                    // UnexpectedResultException, which carries the value that was actually
                    // produced.
                    arguments0Value_ = this.arguments[0].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    java.lang.Object result = ex.getResult();
                    // Reuses the value carried by the exception instead of re-running the child.
                    // State 1 forces the generic node, so the tree does not keep switching back
                    // and forth.
                    return executeAndSpecialize0(1, frameValue, result, "Expected arguments0Value instanceof RubyProc");
                }
                return super.callcc(arguments0Value_);
            }

            static KernelNodes.CallccNode createSpecialization( KernelNodes.CallccNode current) {
                return new KernelNodesFactory.CallccNodeFactory.CallccRubyProcNode((KernelNodesFactory.CallccNodeFactory.CallccBaseNode) current);
            }

        }

        @GeneratedBy(KernelNodes.CallccNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class CallccGenericNode extends KernelNodesFactory.CallccNodeFactory.CallccBaseNode {

            CallccGenericNode(KernelNodesFactory.CallccNodeFactory.CallccBaseNode copy) {
                super(copy);
            }

            @Override
            public java.lang.Object execute( VirtualFrame frameValue) {
                // Uses the untyped execute so that any value reaches the type check in
                // executeGeneric0.
                java.lang.Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }

            static KernelNodes.CallccNode createSpecialization( KernelNodes.CallccNode current) {
                return new KernelNodesFactory.CallccNodeFactory.CallccGenericNode((KernelNodesFactory.CallccNodeFactory.CallccBaseNode) current);
            }

        }

    }

    @GeneratedBy(KernelNodes.CatchNode.class)
    public static final class CatchNodeFactory implements NodeFactory<KernelNodes.CatchNode> {

        /**
         * Filled lazily by getInstance on first request and returned unchanged afterwards.
         */
        private static CatchNodeFactory catchNodeFactoryInstance;

        private CatchNodeFactory() {
        }

        @Override
        public KernelNodes.CatchNode createNode(Object... arguments) {
            // Same three-entry shape check as the callcc factory, where null is allowed in each
            // position.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((org.jruby.truffle.runtime.RubyContext) arguments[0], (com.oracle.truffle.api.source.SourceSection) arguments[1], (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<KernelNodes.CatchNode> getNodeClass() {
            return KernelNodes.CatchNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes: the first yields the catch tag as any object, the second the block
            // as a RubyProc.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        public static KernelNodes.CatchNode createGeneric(KernelNodes.CatchNode thisNode) {
            // Wraps an existing node directly in the generic form and copies its children, with no
            // uninitialized step.
            return CatchGenericNode.createSpecialization(thisNode);
        }

        public static KernelNodes.CatchNode create( org.jruby.truffle.runtime.RubyContext context,  com.oracle.truffle.api.source.SourceSection sourceSection,  org.jruby.truffle.nodes.RubyNode[] arguments) {
            // Nodes from the factory always begin uninitialized.
            return CatchUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static com.oracle.truffle.api.dsl.NodeFactory<KernelNodes.CatchNode> getInstance() {
            if (catchNodeFactoryInstance == null) {
                catchNodeFactoryInstance = new CatchNodeFactory();
            }
            return catchNodeFactoryInstance;
        }

        @GeneratedBy(KernelNodes.CatchNode.class)
        private abstract static class CatchBaseNode extends KernelNodes.CatchNode {
            /**
             * arguments[0] produces the tag and arguments[1] the block; execute reads both in that
             * order.
             */
            @Node.Children protected final RubyNode[] arguments;

            CatchBaseNode( org.jruby.truffle.runtime.RubyContext context,  com.oracle.truffle.api.source.SourceSection sourceSection,  org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            CatchBaseNode(KernelNodesFactory.CatchNodeFactory.CatchBaseNode copy) {
                super(copy);
                // A shallow copy: the new node gets its own array but shares the child node
                // objects.
                this.arguments = ((org.jruby.truffle.nodes.RubyNode[]) copy.arguments.clone());
            }

            /**
             * Picks the replacement node from values that are already evaluated. Only argument1 is
             * type-tested, while argument0 is passed through as any object.
             */
            protected final java.lang.Object executeAndSpecialize0( int minimumState,  VirtualFrame frame,  java.lang.Object argument0,  java.lang.Object argument1,  java.lang.String reason) {
                CompilerAsserts.neverPartOfCompilation();
                java.lang.String message = createInfo0(reason, argument0, argument1);
                // Only the block argument decides the specialization; with minimumState 1 this
                // branch is skipped even for a proc.
                if ((minimumState < 1) && (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyProc(argument1))) {
                    org.jruby.truffle.runtime.core.RubyProc argument1Casted = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyProc(argument1);
                    // The frame is passed on because doCatch needs it along with the tag and the
                    // proc.
                    return replace((KernelNodesFactory.CatchNodeFactory.CatchBaseNode) KernelNodesFactory.CatchNodeFactory.CatchObjectNode.createSpecialization(this), message).doCatch(frame, argument0, argument1Casted);
                } else {
                    return replace((KernelNodesFactory.CatchNodeFactory.CatchBaseNode) KernelNodesFactory.CatchNodeFactory.CatchGenericNode.createSpecialization(this), message).executeGeneric0(frame, argument0, argument1);
                }
            }

            /**
             * Re-checks the block type on every call, since the generic node assumes nothing about
             * its second child.
             */
            protected final java.lang.Object executeGeneric0( VirtualFrame frame,  java.lang.Object argument0,  java.lang.Object argument1) {
                if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyProc(argument1)) {
                    org.jruby.truffle.runtime.core.RubyProc argument1Casted = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyProc(argument1);
                    return super.doCatch(frame, argument0, argument1Casted);
                } else {
                    // Both children and both values are reported, although only the second value
                    // failed the check.
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, argument0, argument1);
                }
            }

            /**
             * Builds the rewrite reason. For the values :a (a Symbol-like object) and 5, each
             * value is shown with its simple class name and separated by ", ", all inside one pair
             * of parentheses after the reason.
             */
            protected static java.lang.String createInfo0( java.lang.String message,  java.lang.Object argument0,  java.lang.Object argument1) {
                if (com.oracle.truffle.api.TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(argument0);
                    if (argument0 != null) {
                        builder.append(" (").append(argument0.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(argument1);
                    // A null block value is printed without a class name, because it has none.
                    if (argument1 != null) {
                        builder.append(" (").append(argument1.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }
        }

        @GeneratedBy(KernelNodes.CatchNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class CatchUninitializedNode extends KernelNodesFactory.CatchNodeFactory.CatchBaseNode {

            CatchUninitializedNode( org.jruby.truffle.runtime.RubyContext context,  com.oracle.truffle.api.source.SourceSection sourceSection,  org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public java.lang.Object execute( VirtualFrame frameValue) {
                // Compiled code for this node is invalidated before the rewrite that follows.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The tag child is always evaluated before the block child, so any side effects
                // keep that order.
                java.lang.Object arguments0Value_ = this.arguments[0].execute(frameValue);
                java.lang.Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            static KernelNodes.CatchNode createSpecialization( org.jruby.truffle.runtime.RubyContext context,  com.oracle.truffle.api.source.SourceSection sourceSection,  org.jruby.truffle.nodes.RubyNode[] arguments) {
                return new KernelNodesFactory.CatchNodeFactory.CatchUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(KernelNodes.CatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class CatchObjectNode extends KernelNodesFactory.CatchNodeFactory.CatchBaseNode {

            CatchObjectNode(KernelNodesFactory.CatchNodeFactory.CatchBaseNode copy) {
                super(copy);
            }

            @Override
            public java.lang.Object execute( VirtualFrame frameValue) {
                // The tag is evaluated first and with no type expectation, so only the block child
                // can trigger a rewrite.
                java.lang.Object arguments0Value_ = this.arguments[0].execute(frameValue);
                org.jruby.truffle.runtime.core.RubyProc arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    java.lang.Object result = ex.getResult();
                    // Passes the tag value that has already been computed, so neither child runs
                    // twice. State 1 ensures the replacement is generic.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, result, "Expected arguments1Value instanceof RubyProc");
                }
                return super.doCatch(frameValue, arguments0Value_, arguments1Value_);
            }

            static KernelNodes.CatchNode createSpecialization( KernelNodes.CatchNode current) {
                return new KernelNodesFactory.CatchNodeFactory.CatchObjectNode((KernelNodesFactory.CatchNodeFactory.CatchBaseNode) current);
            }

        }

        @GeneratedBy(KernelNodes.CatchNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class CatchGenericNode extends KernelNodesFactory.CatchNodeFactory.CatchBaseNode {

            CatchGenericNode(KernelNodesFactory.CatchNodeFactory.CatchBaseNode copy) {
                super(copy);
            }

            @Override
            public java.lang.Object execute( VirtualFrame frameValue) {
                // Evaluates both children untyped and leaves the block's type check to
                // executeGeneric0.
                java.lang.Object arguments0Value_ = this.arguments[0].execute(frameValue);
                java.lang.Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_);
            }

            static KernelNodes.CatchNode createSpecialization( KernelNodes.CatchNode current) {
                // The cast holds because every node passed here descends from CatchBaseNode, which
                // all three node forms extend.
                return new KernelNodesFactory.CatchNodeFactory.CatchGenericNode((KernelNodesFactory.CatchNodeFactory.CatchBaseNode) current);
            }

        }

    }

}

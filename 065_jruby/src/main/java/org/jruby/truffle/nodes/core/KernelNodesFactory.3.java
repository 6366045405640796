/*
 * Builds the self-rewriting tree node that calls eval with a RubyString and either an
 * UndefinedPlaceholder or a RubyBinding. The factory checks constructor arguments, and every node
 * it creates starts uninitialized. On its first run that node evaluates both child expressions and
 * replaces itself with a node fitted to the pair of types it saw. When a fitted node meets other
 * types, it becomes a polymorphic head over a chain linked through next0: up to two fitted nodes,
 * then an uninitialized tail. Past that limit, or when no case matches, a generic node that checks
 * types on each call replaces the whole chain.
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

import org.jruby.truffle.nodes.RubyTypesGen;

/**
 * Holds the factory for the eval node; the node classes below are nested inside that factory.
 */
@GeneratedBy(KernelNodes.class)
public final class KernelNodesFactory {

    /**
     * Exposes node construction through Truffle's NodeFactory interface, so callers can build eval
     * nodes from an untyped argument list.
     */
    @GeneratedBy(KernelNodes.EvalNode.class)
    public static final class EvalNodeFactory implements NodeFactory<KernelNodes.EvalNode> {

        private EvalNodeFactory() {
        }

        @Override
        public KernelNodes.EvalNode createNode(Object... arguments) {
            // Accepts exactly three arguments whose types match the one constructor signature; a
            // null is allowed in any position. Anything else, such as two arguments or a String in
            // place of the context, is rejected.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof org.jruby.truffle.runtime.RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((org.jruby.truffle.runtime.RubyContext) arguments[0], (SourceSection) arguments[1], (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<KernelNodes.EvalNode> getNodeClass() {
            return KernelNodes.EvalNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists a single constructor signature that matches the checks in createNode.
            return Arrays.asList(
                    Arrays.<Class<?>>asList(org.jruby.truffle.runtime.RubyContext.class, SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Reports one entry per child expression, for the two values that each node evaluates
            // and passes to eval.
            return Arrays.asList(org.jruby.truffle.nodes.RubyNode.class, org.jruby.truffle.nodes.RubyNode.class);
        }

        /**
         * Wraps an existing node in the generic form, which handles every supported type pair
         * without further rewrites.
         */
        public static KernelNodes.EvalNode createGeneric(KernelNodes.EvalNode thisNode) {
            return EvalNodeFactory.EvalGenericNode.createSpecialization(thisNode);
        }

        /**
         * Each node built here starts in the uninitialized state and picks its specialization on
         * first execution.
         */
        public static KernelNodes.EvalNode create(org.jruby.truffle.runtime.RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {

            return EvalNodeFactory.EvalUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        
        /**
         * Single shared instance, built on the first call to getInstance and returned unchanged
         * after that.
         */
        private static EvalNodeFactory evalNodeFactoryInstance;

        public static NodeFactory<KernelNodes.EvalNode> getInstance() {
            if (evalNodeFactoryInstance == null) {
                evalNodeFactoryInstance = new EvalNodeFactory();
            }
            return evalNodeFactoryInstance;
        }

        /**
         * Shared base for every state of the eval node; it holds the child expressions, the chain
         * link, and the rewrite logic that moves a node between states.
         */
        @GeneratedBy(KernelNodes.EvalNode.class)
        private abstract static class EvalBaseNode extends KernelNodes.EvalNode {

            /**
             * The two child expressions whose values become eval's first and second arguments.
             */
            @Node.Children protected final org.jruby.truffle.nodes.RubyNode[] arguments;
            /**
             * Next node in a polymorphic chain; it is null for a node that is not inside a chain.
             */
            @Node.Child protected EvalBaseNode next0;

            EvalBaseNode(org.jruby.truffle.runtime.RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The child array is cloned so that each copy owns its own array. Clearing entries in
             * a copy when a chain is built then leaves this node's array untouched, although both
             * arrays point at the same child nodes.
             */
            EvalBaseNode(EvalBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Entry point for nodes inside a chain: values already evaluated by the polymorphic
             * head are handed down until a node whose types match runs eval.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks down the chain so each fitted node can report its second-argument type to the
             * polymorphic head; the uninitialized tail ends the walk.
             */
            protected void updateTypes(EvalPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * minimumState is the caller's state: 0 from an uninitialized node, 1 from the
             * placeholder node, 2 from the binding node. A node never rewrites back to a state at
             * or below its own.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting happens only in the interpreter, never in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // The message built here is attached to the replace call so the rewrite can be
                // traced.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // From state 2 (the binding node) neither fitted case is tried. Example: the
                // binding node meeting an Integer first argument skips straight to the chain logic
                // below.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    // The placeholder case is tried only from state 0. A placeholder node that
                    // meets a string and a binding falls to the next branch and becomes the
                    // binding node directly, without going polymorphic.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        org.jruby.truffle.runtime.UndefinedPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        // The fitted node takes this node's place in the tree and then runs eval
                        // on the current values, so this call still returns a result.
                        return replace(EvalNodeFactory.EvalRubyStringUndefinedPlaceholderNode.createSpecialization(this), message).eval(arguments0Value_, arguments1Value_);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyBinding(arguments1Value)) {
                        org.jruby.truffle.runtime.core.RubyBinding arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyBinding(arguments1Value);
                        return replace(EvalNodeFactory.EvalRubyStringRubyBindingNode.createSpecialization(this), message).eval(arguments0Value_, arguments1Value_);
                    }
                }
                // A fitted node that is not yet in a chain and meets types it can't handle turns
                // into a polymorphic head, which keeps its current specialization and adds an
                // uninitialized tail.
                if (next0 == null && minimumState > 0) {
                    // The copy keeps this node's specialization and becomes the first entry of the
                    // chain.
                    EvalBaseNode currentCopy = copyWithConstructor();
                    // Entries inside a chain never evaluate their children; the head evaluates
                    // them and passes the values down.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // The uninitialized tail will specialize for the new type pair when values
                    // reach it.
                    currentCopy.next0 = new EvalNodeFactory.EvalUninitializedNode(currentCopy);
                    // The head takes over this node's child array and evaluates the arguments on
                    // later calls.
                    EvalPolymorphicNode polymorphic = new EvalPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // Sends the values that just failed to the new tail, which fits itself to them
                    // or switches to the generic form.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // With no chain, this node itself is replaced. Inside a chain, the polymorphic
                // head is replaced instead, so the whole chain gives way to one generic node.
                Node root = this;
                if (next0 != null) {
                    // Clearing the link tells the caller in executePolymorphic0 that the chain was
                    // dropped, so it skips the type update.
                    next0 = null;

                    // Climbs parent links until reaching the polymorphic head; the assertion stops
                    // the climb if no such head exists.
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof EvalPolymorphicNode));
                }
                // The generic node checks the types itself and returns eval's result, or throws if
                // no case fits.
                return root.replace((EvalBaseNode) EvalNodeFactory.EvalGenericNode.createSpecialization((EvalBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Builds a fresh node of the same state from this one; used when an existing
             * specialization is kept as a chain entry.
             */
            public abstract EvalBaseNode copyWithConstructor();

            /**
             * Tries both supported type pairs in turn on every call and is kept out of compiled
             * fast paths.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        org.jruby.truffle.runtime.UndefinedPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return super.eval(arguments0Value_, arguments1Value_);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyBinding(arguments1Value)) {
                        org.jruby.truffle.runtime.core.RubyBinding arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyBinding(arguments1Value);
                        return super.eval(arguments0Value_, arguments1Value_);
                    }
                }
                // No case fits, for example a non-string first argument. The exception carries
                // both child nodes and the values they produced.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Adds details only when detailed rewrite reasons are turned on. The result then reads
             * "reason (arguments0Value = value (SimpleName), arguments1Value = value
             * (SimpleName))".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // The class name is left out for a null value, which has no class to report.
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
         * Starting state of every factory-built node and the tail of each polymorphic chain; it
         * holds no specialization of its own.
         */
        @GeneratedBy(KernelNodes.EvalNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EvalUninitializedNode extends EvalBaseNode {

            EvalUninitializedNode(org.jruby.truffle.runtime.RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            EvalUninitializedNode(EvalBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Invalidates any compiled code for this tree, because the node is about to
                // replace itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                {
                    // The first argument is evaluated before the second, keeping evaluation order
                    // for the child expressions.
                    Object arguments0Value = arguments[0].execute(frameValue);
                    {
                        Object arguments1Value = arguments[1].execute(frameValue);
                        return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
                    }
                }
            }

            /**
             * Runs when values reach the tail of a chain. It counts parent steps up to the head to
             * decide whether the chain may grow.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Example: with the chain head → A → tail, the count is 2, so the tail may
                // specialize. After that the chain is head → A → B → tail; the next tail reaches a
                // count of 3 and the chain turns generic.
                Node root = this;
                int polymorphicCount = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    polymorphicCount++;
                } while (!(root instanceof EvalPolymorphicNode));
                // Beyond two fitted entries, the head is replaced by a generic node, which handles
                // these values directly.
                if (polymorphicCount > 2) {
                    return root.replace((EvalBaseNode) EvalNodeFactory.EvalGenericNode.createSpecialization((EvalBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A new tail is attached first. The rewrite below then replaces this node with a
                // fitted node that copies that link, so the chain stays open for more types.
                this.next0 = new EvalUninitializedNode(this);
                // State 0 lets this tail choose either fitted case.
                Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + polymorphicCount + "/2)");
                // The link is still set only if the chain survived; the head then recomputes its
                // expected second-argument type from every entry.
                if (this.next0 != null) {
                    ((EvalPolymorphicNode) root).updateTypes((EvalPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail reports no type, so the walk stops here.
             */
            @Override
            protected void updateTypes(EvalPolymorphicNode polymorphic) {
            }

            @Override
            public EvalBaseNode copyWithConstructor() {
                return new EvalUninitializedNode(this);
            }

            static KernelNodes.EvalNode createSpecialization(org.jruby.truffle.runtime.RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                return new EvalUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Fitted to a RubyString and an UndefinedPlaceholder; it reads both values through typed
         * execute calls and skips the boxing checks.
         */
        @GeneratedBy(KernelNodes.EvalNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EvalRubyStringUndefinedPlaceholderNode extends EvalBaseNode {

            /**
             * The chain link is kept, so replacing an entry does not cut off the nodes after it.
             */
            EvalRubyStringUndefinedPlaceholderNode(EvalBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                org.jruby.truffle.runtime.core.RubyString arguments0Value_;
                try {
                    // A value that is not a RubyString raises UnexpectedResultException, which
                    // carries the actual value for the rewrite.
                    arguments0Value_ = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    {
                        // The second child still runs when the first fails, so that both
                        // expressions are evaluated exactly once on this call.
                        Object arguments1Value = arguments[1].execute(frameValue);
                        return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                    }
                }
                org.jruby.truffle.runtime.UndefinedPlaceholder arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The already-checked first value and the unexpected second value go to the
                    // rewrite from state 1.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof UndefinedPlaceholder");
                }
                return super.eval(arguments0Value_, arguments1Value_);
            }

            /**
             * Within a chain, this node handles a matching pair itself and otherwise hands the
             * values on to the next entry.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                    org.jruby.truffle.runtime.core.RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    org.jruby.truffle.runtime.UndefinedPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                    return super.eval(arguments0Value_, arguments1Value_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(EvalPolymorphicNode polymorphic) {
                // Reports the placeholder type so the head can ask for it directly when every
                // entry expects the same type.
                polymorphic.updateArguments1ValueType(org.jruby.truffle.runtime.UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EvalBaseNode copyWithConstructor() {
                return new EvalRubyStringUndefinedPlaceholderNode(this);
            }

            static KernelNodes.EvalNode createSpecialization(KernelNodes.EvalNode current) {
                return new EvalRubyStringUndefinedPlaceholderNode((EvalBaseNode) current);
            }

        }
        /**
         * Fitted to a RubyString and a RubyBinding. It works like the placeholder node, but from
         * state 2 no fitted rewrite remains.
         */
        @GeneratedBy(KernelNodes.EvalNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EvalRubyStringRubyBindingNode extends EvalBaseNode {

            EvalRubyStringRubyBindingNode(EvalBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * The state of 2 passed below rules out both fitted rewrites, so a mismatch here leads
             * to a chain or to the generic form.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                org.jruby.truffle.runtime.core.RubyString arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    {
                        Object arguments1Value = arguments[1].execute(frameValue);
                        return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                    }
                }
                org.jruby.truffle.runtime.core.RubyBinding arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeRubyBinding(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The string already read is passed on along with the unexpected second value.
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyBinding");
                }
                return super.eval(arguments0Value_, arguments1Value_);
            }

            /**
             * A non-matching pair goes to the next chain entry, which may be another fitted node
             * or the uninitialized tail.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyBinding(arguments1Value)) {
                    org.jruby.truffle.runtime.core.RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    org.jruby.truffle.runtime.core.RubyBinding arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyBinding(arguments1Value);
                    return super.eval(arguments0Value_, arguments1Value_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports RubyBinding as the second-argument type expected by this entry.
             */
            @Override
            protected void updateTypes(EvalPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(org.jruby.truffle.runtime.core.RubyBinding.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EvalBaseNode copyWithConstructor() {
                return new EvalRubyStringRubyBindingNode(this);
            }

            static KernelNodes.EvalNode createSpecialization(KernelNodes.EvalNode current) {
                return new EvalRubyStringRubyBindingNode((EvalBaseNode) current);
            }

        }
        /**
         * Head of a chain: it evaluates the children once and passes the values down through
         * next0.
         */
        @GeneratedBy(KernelNodes.EvalNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class EvalPolymorphicNode extends EvalBaseNode {

            /**
             * Treated as constant by the compiler, so any change must invalidate compiled code
             * first.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;
            /**
             * Null until the entries report a type; it becomes Object once they disagree or once a
             * typed read has failed.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType;

            /**
             * The link to the first chain entry is kept when the head is built from the node it
             * replaces.
             */
            EvalPolymorphicNode(EvalBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The first argument is always read as a plain Object; the chain entries check its
                // type.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // When every entry expects the same second-argument type, the typed read
                    // avoids a generic value. For any other recorded type, the plain read is used.
                    if (this.arguments1ValuePolymorphicType == org.jruby.truffle.runtime.UndefinedPlaceholder.class) {
                        arguments1Value = arguments[1].executeUndefinedPlaceholder(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == org.jruby.truffle.runtime.core.RubyBinding.class) {
                        arguments1Value = arguments[1].executeRubyBinding(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The value broke the recorded assumption, so compiled code built on it is
                    // dropped.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widening to Object stops typed reads at this head from failing again.
                    this.arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                // The first chain entry that matches runs eval; an uninitialized tail specializes
                // for new types.
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Starts the type walk at the first chain entry.
             */
            @Override
            protected void updateTypes(EvalPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Merges one entry's type. Example: UndefinedPlaceholder followed by RubyBinding ends
             * as Object, while two UndefinedPlaceholder reports keep UndefinedPlaceholder.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    // Entries that disagree fall back to Object, which means the plain read is
                    // used.
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public EvalBaseNode copyWithConstructor() {
                return new EvalPolymorphicNode(this);
            }

            /**
             * The head only sends values downward and is never an entry below another head.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }
        }
        /**
         * Final state, reached when the chain grows too long or when no fitted case matches. It
         * checks types on each call and is not rewritten again.
         */
        @GeneratedBy(KernelNodes.EvalNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EvalGenericNode extends EvalBaseNode {

            /**
             * No chain link is copied; a generic node stands alone.
             */
            EvalGenericNode(EvalBaseNode copy) {
                super(copy);
            }

            /**
             * Evaluates both children in order, then picks the eval case at run time or throws
             * when none fits.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * The generic node is never placed inside a polymorphic chain.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * With no chain entries after it, this node has no types to report.
             */
            @Override
            protected void updateTypes(EvalPolymorphicNode polymorphic) {
            }

            @Override
            public EvalBaseNode copyWithConstructor() {
                return new EvalGenericNode(this);
            }

            /**
             * Wraps the current node, keeping its child array clone, its context and its source
             * section.
             */
            static KernelNodes.EvalNode createSpecialization(KernelNodes.EvalNode current) {
                return new EvalGenericNode((EvalBaseNode) current);
            }
        }
    }
}

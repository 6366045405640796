/*
 * Builds, and rewrites at run time, the Truffle AST node that undefines a method on a Ruby module,
 * where the name is given as a RubyString or a RubySymbol. A factory checks the creation arguments
 * and returns an uninitialized node. On first execution that node evaluates its two children and
 * replaces itself with a specialization for (RubyModule, RubyString) or (RubyModule, RubySymbol).
 * When a second type combination appears, a polymorphic head node is placed in front of a chain of
 * specializations ending in an uninitialized tail, and evaluated values are passed down the chain
 * through executePolymorphic0 until one member matches. Past the chain limit, or on an unmatched
 * combination, the head is replaced by a generic node that type-checks the values on every call.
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
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyModule;
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;

/**
 * Only container for the nested factory class; it has no members of its own.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Makes the undef-method node available through Truffle's NodeFactory interface, either
     * reflectively through createNode or directly through create.
     */
    @GeneratedBy(ModuleNodes.UndefMethodNode.class)
    public static final class UndefMethodNodeFactory implements NodeFactory<ModuleNodes.UndefMethodNode> {

        /**
         * Private so that instances only come from getInstance.
         */
        private UndefMethodNodeFactory() {
        }

        @Override
        public ModuleNodes.UndefMethodNode createNode(Object... arguments) {
            // The array must match the single signature from getNodeSignatures: context, source
            // section, child node array.
            if (arguments.length != 3) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            // Each element may be null but otherwise must have the listed type; for example, a
            // single RubyNode passed where a RubyNode[] is expected fails here.
            if (!(arguments[0] == null || arguments[0] instanceof RubyContext) || !(arguments[1] == null || arguments[1] instanceof SourceSection) || !(arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
        }

        @Override
        public Class<ModuleNodes.UndefMethodNode> getNodeClass() {
            return ModuleNodes.UndefMethodNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                Arrays.asList(
                    RubyContext.class,
                    SourceSection.class,
                    RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two evaluated children: the first value is type-checked as a module and the second
            // as a string or symbol name.
            return Arrays.asList(
                RubyNode.class,
                RubyNode.class);
        }

        /**
         * Skips specialization entirely and wraps the given node in the generic variant.
         */
        public static ModuleNodes.UndefMethodNode createGeneric(ModuleNodes.UndefMethodNode node) {
            return org.jruby.truffle.nodes.core.ModuleNodesFactory.UndefMethodNodeFactory.UndefMethodGenericNode.createSpecialization(node);
        }

        /**
         * Every node starts uninitialized and only specializes when it first executes.
         */
        public static ModuleNodes.UndefMethodNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return org.jruby.truffle.nodes.core.ModuleNodesFactory.UndefMethodNodeFactory.UndefMethodUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Created on the first getInstance call and returned on later calls.
         */
        private static UndefMethodNodeFactory undefMethodNodeFactoryInstance;

        public static NodeFactory<ModuleNodes.UndefMethodNode> getInstance() {
            if (undefMethodNodeFactoryInstance == null) {
                undefMethodNodeFactoryInstance = new UndefMethodNodeFactory();
            }
            return undefMethodNodeFactoryInstance;
        }

        /**
         * Shared base of all variants; it holds the specialization, chain-building and generic
         * fallback logic.
         */
        @GeneratedBy(ModuleNodes.UndefMethodNode.class)
        private abstract static class UndefMethodBaseNode extends ModuleNodes.UndefMethodNode {

            /**
             * Child nodes, read only by the node that actually evaluates them (standalone or
             * polymorphic head).
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Link to the next member of a polymorphic chain; null while the node stands alone.
             */
            @Node.Child protected UndefMethodBaseNode next0;

            UndefMethodBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            UndefMethodBaseNode(UndefMethodBaseNode prev) {
                super(prev);
                // Clones the array so that nulling slots on a copy (as executeAndSpecialize0 does)
                // leaves the source node's children intact; the child nodes themselves are shared.
                this.arguments = prev.arguments.clone();
            }

            /**
             * Receives values the chain head has already evaluated; each member either handles
             * them or forwards them to next0.
             */
            protected abstract RubyModule executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so each specialization can report its name type to the head.
             */
            protected void updateTypes(UndefMethodPolymorphicNode root) {
                if (next0 != null) {
                    next0.updateTypes(root);
                }
            }

            /**
             * minimumState keeps a failed specialization from choosing itself again: 0 allows
             * both, 1 (from the string node) allows only the symbol node, 2 (from the symbol node)
             * allows neither, so the string check needs state below 1 and the module check below
             * 2.
             */
            protected final RubyModule executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Asserts this rewrite logic runs only in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        // replace returns the new node, which then computes this first result
                        // itself with the cast values.
                        return replace((UndefMethodBaseNode) UndefMethodRubyModuleRubyStringNode.createSpecialization(this), message).undefMethod(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return replace((UndefMethodBaseNode) UndefMethodRubyModuleRubySymbolNode.createSpecialization(this), message).undefMethod(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A standalone specialization that missed becomes a chain: the head, a copy of
                // this node, then an uninitialized tail. Example: a symbol node (state 2) given a
                // string name skips both checks and gets here; the tail then runs at state 0 and
                // specializes to the string node.
                if (next0 == null && minimumState > 0) {
                    UndefMethodBaseNode currentCopy = copyWithConstructor();
                    // The copy's child slots are cleared because inside a chain only the head
                    // evaluates the children.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new UndefMethodUninitializedNode(currentCopy);
                    UndefMethodPolymorphicNode newNode = new UndefMethodPolymorphicNode(this);
                    newNode.next0 = currentCopy;
                    replace(newNode, message);
                    // The tail specializes for the new values and returns their result.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Reached when an uninitialized node finds no matching specialization, either
                    // standalone (it replaces itself) or inside a chain.
                    Node parent = this;
                    if (next0 != null) {
                        // Clearing next0 tells the caller in UndefMethodUninitializedNode that the
                        // chain was discarded, so it skips updateTypes.
                        next0 = null;
                        do {
                            // Inside a chain there must be a polymorphic head above this node.
                            assert parent != null : "No polymorphic parent node.";
                            parent = parent.getParent();
                        } while (!(parent instanceof UndefMethodPolymorphicNode));
                    }
                    // The head (or this standalone node) is replaced by a generic node, which
                    // reuses the values already evaluated.
                    return parent.replace((UndefMethodBaseNode) UndefMethodGenericNode.createSpecialization((UndefMethodBaseNode) parent), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Each variant returns a new instance of its own class through its copy constructor.
             */
            public abstract UndefMethodBaseNode copyWithConstructor();

            /**
             * Checks both type combinations on every call; if neither matches it throws
             * UnsupportedSpecializationException naming both children and values.
             */
            @CompilerDirectives.SlowPath
            protected final RubyModule executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        // The overload of undefMethod is picked by the static type of the cast
                        // name, RubyString here and RubySymbol below.
                        return super.undefMethod(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return super.undefMethod(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With DetailedRewriteReasons on, the reason becomes for example "R (arguments0Value =
             * m (RubyModule), arguments1Value = null)", where the type suffix is left out for null
             * values; otherwise the reason is returned as given.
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
         * Start state of a fresh node and the tail of every polymorphic chain.
         */
        @GeneratedBy(ModuleNodes.UndefMethodNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class UndefMethodUninitializedNode extends UndefMethodBaseNode {

            UndefMethodUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            UndefMethodUninitializedNode(UndefMethodBaseNode prev) {
                super(prev);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // The tree is about to be rewritten, so any compiled code that reaches this point
                // is discarded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated here, once each, before the node picks a
                // specialization.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // State 0 lets either specialization be chosen.
                return executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // A typed-execution miss still carries the real value, which is returned as a
                // plain Object.
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            @Override
            protected RubyModule executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Walks up to the polymorphic head, counting levels: a tail directly below the
                // head has depth 1.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof UndefMethodPolymorphicNode));
                // Example: head, string node, tail gives depth 2 and specializes; head, string
                // node, symbol node, tail gives depth 3 and the whole chain turns generic, so a
                // chain holds at most two specializations.
                if (depth > 2) {
                    return root.replace((UndefMethodBaseNode) UndefMethodGenericNode.createSpecialization((UndefMethodBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A fresh tail is set first so that the specialization replacing this node
                // inherits it through its copy constructor.
                next0 = new UndefMethodUninitializedNode(this);
                RubyModule result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + (depth) + "/" + (2) + ")");
                // Only when the chain survived does the head recompute its expected name type.
                if (next0 != null) {
                    ((UndefMethodPolymorphicNode) root).updateTypes((UndefMethodPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail contributes no type and ends the walk.
             */
            @Override
            protected void updateTypes(UndefMethodPolymorphicNode root) {
            }

            @Override
            public UndefMethodBaseNode copyWithConstructor() {
                return new UndefMethodUninitializedNode(this);
            }

            static ModuleNodes.UndefMethodNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new UndefMethodUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast path for a module receiver with a RubyString name.
         */
        @GeneratedBy(ModuleNodes.UndefMethodNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class UndefMethodRubyModuleRubyStringNode extends UndefMethodBaseNode {

            UndefMethodRubyModuleRubyStringNode(UndefMethodBaseNode prev) {
                super(prev);
                // Keeps its place in a chain when it replaces a tail.
                this.next0 = prev.next0;
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    // Typed execution of the first child; a non-module value comes back inside the
                    // exception.
                    arguments0Value = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException e) {
                    // The second child is still evaluated once so both values are available for
                    // respecializing at state 1.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, e.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString arguments1Value;
                try {
                    // A name that is not a RubyString comes back inside the exception with the
                    // already evaluated module.
                    arguments1Value = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException e) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value, e.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.undefMethod(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            @Override
            protected RubyModule executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Inside a chain, handles matching values and forwards all others to next0.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.undefMethod(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(UndefMethodPolymorphicNode root) {
                // Reports RubyString as the name type this member expects.
                root.updateArguments1ValueType(RubyString.class);
                super.updateTypes(root);
            }

            @Override
            public UndefMethodBaseNode copyWithConstructor() {
                return new UndefMethodRubyModuleRubyStringNode(this);
            }

            static ModuleNodes.UndefMethodNode createSpecialization(ModuleNodes.UndefMethodNode prev) {
                return new UndefMethodRubyModuleRubyStringNode((UndefMethodBaseNode) prev);
            }

        }

        /**
         * Fast path for a module receiver with a RubySymbol name; its state 2 means a miss never
         * picks a specialization directly.
         */
        @GeneratedBy(ModuleNodes.UndefMethodNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class UndefMethodRubyModuleRubySymbolNode extends UndefMethodBaseNode {

            UndefMethodRubyModuleRubySymbolNode(UndefMethodBaseNode prev) {
                super(prev);
                // Keeps its place in a chain when it replaces a tail.
                this.next0 = prev.next0;
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException e) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // The second child is still evaluated once so both values go to
                    // respecializing.
                    return executeAndSpecialize0(2, frameValue, e.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                RubySymbol arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException e) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value, e.getResult(), "Expected arguments1Value instanceof RubySymbol");
                }
                return super.undefMethod(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            @Override
            protected RubyModule executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    // Non-matching values are forwarded to next0.
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return super.undefMethod(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(UndefMethodPolymorphicNode root) {
                // Reports RubySymbol as the name type this member expects.
                root.updateArguments1ValueType(RubySymbol.class);
                super.updateTypes(root);
            }

            @Override
            public UndefMethodBaseNode copyWithConstructor() {
                return new UndefMethodRubyModuleRubySymbolNode(this);
            }

            static ModuleNodes.UndefMethodNode createSpecialization(ModuleNodes.UndefMethodNode prev) {
                return new UndefMethodRubyModuleRubySymbolNode((UndefMethodBaseNode) prev);
            }

        }

        /**
         * Head of a chain: it evaluates the children once and passes the values to the first
         * member.
         */
        @GeneratedBy(ModuleNodes.UndefMethodNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class UndefMethodPolymorphicNode extends UndefMethodBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Null until members report, then a single class when all agree, or Object.class once
             * types differ or a typed read misses.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            UndefMethodPolymorphicNode(UndefMethodBaseNode prev) {
                super(prev);
                this.next0 = prev.next0;
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // The first child is always evaluated generically at the head.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // When one name type is known, the child is executed with the matching typed
                    // method.
                    if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value = this.arguments[1].executeString(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubySymbol.class) {
                        arguments1Value = this.arguments[1].executeRubySymbol(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException e) {
                    // polymorphic type was too narrow
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widened to Object so later calls use generic execution; invalidating first
                    // is needed because the field is treated as constant in compiled code.
                    arguments1ValuePolymorphicType = Object.class;
                    // The real value from the exception still goes down the chain.
                    return next0.executePolymorphic0(frameValue, arguments0Value, e.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            @Override
            protected void updateTypes(UndefMethodPolymorphicNode root) {
                // The head has no type of its own and only forwards the walk.
                next0.updateTypes(root);
            }

            /**
             * Example: a string member then a symbol member report RubyString and then RubySymbol,
             * leaving Object.class; two string reports keep RubyString.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public UndefMethodBaseNode copyWithConstructor() {
                return new UndefMethodPolymorphicNode(this);
            }

            /**
             * Values are passed only to chain members, never to the head.
             */
            @Override
            protected RubyModule executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state; it never rewrites again and throws on unsupported types.
         */
        @GeneratedBy(ModuleNodes.UndefMethodNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class UndefMethodGenericNode extends UndefMethodBaseNode {

            UndefMethodGenericNode(UndefMethodBaseNode prev) {
                super(prev);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // Children are evaluated without type expectations and checked in executeGeneric0.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException e) {
                    return e.getResult();
                }
            }

            @Override
            protected RubyModule executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // A generic node is never part of a chain.
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Has no chain to report types from.
             */
            @Override
            protected void updateTypes(UndefMethodPolymorphicNode root) {
            }

            @Override
            public UndefMethodBaseNode copyWithConstructor() {
                return new UndefMethodGenericNode(this);
            }

            /**
             * Takes over the children of the node it replaces through the base copy constructor.
             */
            static ModuleNodes.UndefMethodNode createSpecialization(ModuleNodes.UndefMethodNode prev) {
                return new UndefMethodGenericNode((UndefMethodBaseNode) prev);
            }

        }
    }
}

/*
 * Builds and runs a self-rewriting node whose two child nodes yield a RubyModule and a name given
 * as either a RubyString or a RubySymbol, which it passes to the matching inherited removeMethod
 * overload. The factory hands out an uninitialized node; its first run replaces it with a node
 * fixed to the types it saw. Later type mismatches either swap that node for the other
 * specialization or turn it into a polymorphic head chained through next0 to at most two cached
 * cases and an uninitialized tail. Past that limit, or on unsupported types, the polymorphic root
 * becomes a generic node that checks types on every call. All variants share the children array
 * and the next0 link.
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
 * Container for the node factories; the only one shown is for the remove-method node.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.RemoveMethodNode.class)
    public static final class RemoveMethodNodeFactory implements NodeFactory<ModuleNodes.RemoveMethodNode> {

        /**
         * Private, so instances come only through getInstance.
         */
        private RemoveMethodNodeFactory() {
        }

        @Override
        public ModuleNodes.RemoveMethodNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the declared type; for
            // example (context, section, new RubyNode[]{moduleNode, nameNode}) passes, while two
            // arguments or a String in the first slot fall through to the exception.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ModuleNodes.RemoveMethodNode> getNodeClass() {
            return ModuleNodes.RemoveMethodNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor signature, matching the three-argument create below.
            return Arrays.asList(new List[]{Arrays.asList(new Class[]{RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are executed: index 0 must produce the module and index 1 the name.
            return Arrays.asList(new Class[]{RubyNode.class, RubyNode.class});
        }

        /**
         * Skips specialization entirely and wraps an existing node as the generic variant, which
         * type-checks on every call.
         */
        public static ModuleNodes.RemoveMethodNode createGeneric(ModuleNodes.RemoveMethodNode thisNode) {
            return RemoveMethodGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node built here starts uninitialized and specializes itself on first execution.
         */
        public static ModuleNodes.RemoveMethodNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return RemoveMethodUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Builds the factory lazily on first request and returns the cached instance afterwards.
         */
        public static NodeFactory<ModuleNodes.RemoveMethodNode> getInstance() {
            if (removeMethodNodeFactoryInstance == null) {
                removeMethodNodeFactoryInstance = new RemoveMethodNodeFactory();
            }
            return removeMethodNodeFactoryInstance;
        }

        private static RemoveMethodNodeFactory removeMethodNodeFactoryInstance;

        /**
         * Specialization for a RubyModule receiver with a RubyString name; it either heads the
         * tree alone or sits inside a polymorphic chain.
         */
        @GeneratedBy(ModuleNodes.RemoveMethodNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RemoveMethodRubyModuleRubyStringNode extends RemoveMethodBaseNode {

            RemoveMethodRubyModuleRubyStringNode(RemoveMethodBaseNode previousNode) {
                super(previousNode);
                // Keeps the successor in the chain so that replacing this node inside a
                // polymorphic chain does not cut off the cases after it.
                this.next0 = previousNode.next0;
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue)
                    throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    // Asks the child for an unboxed RubyModule; if the child yields something
                    // else, its value arrives in the exception instead.
                    arguments0Value_ = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated before rewriting, so both children run
                    // exactly once per call even on the failure path.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // State 1 tells executeAndSpecialize0 not to try the String case again, since
                    // that is the one that just failed.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Both values are already computed here, so the module and the boxed
                    // mismatching name are handed over without re-running either child.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.removeMethod(arguments0Value_, arguments1Value_);
            }

            /**
             * Boxed entry point; an UnexpectedResultException only carries a value of another
             * type, which is returned as a plain Object.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Called by the previous link of a polymorphic chain with already-evaluated values:
             * handles the call if the types match, otherwise passes it to next0.
             */
            @Override
            protected RubyModule executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.removeMethod(arguments0Value_, arguments1Value_);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports RubyString as this link's expected name type, then lets the rest of the
             * chain report theirs.
             */
            @Override
            protected void updateTypes(RemoveMethodPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public RemoveMethodBaseNode copyWithConstructor() {
                return new ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodRubyModuleRubyStringNode(this);
            }

            /**
             * Used by executeAndSpecialize0 to replace a node of another variant while keeping its
             * children and next0.
             */
            static ModuleNodes.RemoveMethodNode createSpecialization(ModuleNodes.RemoveMethodNode previousNode) {
                return new ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodRubyModuleRubyStringNode((RemoveMethodBaseNode) previousNode);
            }

        }
        /**
         * Same as the String specialization, but for a RubySymbol name.
         */
        @GeneratedBy(ModuleNodes.RemoveMethodNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RemoveMethodRubyModuleRubySymbolNode extends RemoveMethodBaseNode {

            RemoveMethodRubyModuleRubySymbolNode(RemoveMethodBaseNode previousNode) {
                super(previousNode);
                this.next0 = previousNode.next0;
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue)
                    throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // State 2 rules out both monomorphic cases in executeAndSpecialize0, so a
                    // failure here goes straight to building a polymorphic chain or to the generic
                    // node.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                RubySymbol arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    // For example, a RubyString name arriving here is passed as the boxed value
                    // and ends up in a new chain behind a copy of this node.
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubySymbol");
                }
                return super.removeMethod(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyModule executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return super.removeMethod(arguments0Value_, arguments1Value_);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports RubySymbol to the polymorphic head; if a String link is also in the chain,
             * the head falls back to Object.
             */
            @Override
            protected void updateTypes(RemoveMethodPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubySymbol.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public RemoveMethodBaseNode copyWithConstructor() {
                return new ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodRubyModuleRubySymbolNode(this);
            }

            static ModuleNodes.RemoveMethodNode createSpecialization(ModuleNodes.RemoveMethodNode previousNode) {
                return new ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodRubyModuleRubySymbolNode((RemoveMethodBaseNode) previousNode);
            }

        }
        /**
         * Final variant: evaluates both children as Objects and dispatches by runtime type on
         * every call, throwing if neither case fits.
         */
        @GeneratedBy(ModuleNodes.RemoveMethodNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class RemoveMethodGenericNode extends RemoveMethodBaseNode {

            RemoveMethodGenericNode(RemoveMethodBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * No speculation is done here, so nothing is rewritten; unsupported types are reported
             * by executeGeneric0.
             */
            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue)
                    throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The generic node replaces the polymorphic root rather than joining a chain, so no
             * chain link forwards to it.
             */
            @Override
            protected RubyModule executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * The generic node keeps no per-link type, so it reports nothing.
             */
            @Override
            protected void updateTypes(RemoveMethodPolymorphicNode polymorphic) {
            }

            @Override
            public RemoveMethodBaseNode copyWithConstructor() {
                return new ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodGenericNode(this);
            }

            static ModuleNodes.RemoveMethodNode createSpecialization(ModuleNodes.RemoveMethodNode previousNode) {
                return new ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodGenericNode((RemoveMethodBaseNode) previousNode);
            }

        }
        /**
         * Head of a polymorphic chain: evaluates the children itself, then hands the values down
         * the chain starting at next0.
         */
        @GeneratedBy(ModuleNodes.RemoveMethodNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class RemoveMethodPolymorphicNode extends RemoveMethodBaseNode {

            RemoveMethodPolymorphicNode(RemoveMethodBaseNode previousNode) {
                super(previousNode);
                // next0 is null when built in executeAndSpecialize0, which sets it to the first
                // chain link right after.
                this.next0 = previousNode.next0;
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue)
                    throws UnexpectedResultException {
                // The module is always evaluated boxed; only the name child is read with a type
                // chosen by updateTypes.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // The field is null before updateTypes first runs, so it then falls through to
                    // the boxed execute.
                    if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value = arguments[1].executeString(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubySymbol.class) {
                        arguments1Value = arguments[1].executeRubySymbol(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The field is compilation-final, so compiled code must be invalidated before
                    // it is widened to Object.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    // The value in the exception is the actual result, so it is dispatched like
                    // any other boxed value.
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The head has no type of its own; it gathers the types from each link below it.
             */
            @Override
            protected void updateTypes(RemoveMethodPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one link's type into the head's: the first report sets it, and a different
             * later one widens it to Object; for example String then Symbol gives Object, while
             * String then String stays String.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public RemoveMethodBaseNode copyWithConstructor() {
                return new ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodPolymorphicNode(this);
            }

            /**
             * The head is never a link below another head, so nothing dispatches to it this way.
             */
            @Override
            protected RubyModule executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Chosen name type for the next evaluation: null before updateTypes, a single class
             * when all links agree, Object otherwise.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

        }
        /**
         * Shared state and rewrite logic for all variants: the two children, the chain link, and
         * the code that picks or builds the replacement node.
         */
        @GeneratedBy(ModuleNodes.RemoveMethodNode.class)
        private abstract static class RemoveMethodBaseNode extends ModuleNodes.RemoveMethodNode {

            /**
             * Holds the module child at index 0 and the name child at index 1; chain links below
             * the head keep nulled entries, since they receive values rather than evaluating
             * children.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link in a polymorphic chain; null for a node that stands alone in the tree.
             */
            @Node.Child protected RemoveMethodBaseNode next0;

            RemoveMethodBaseNode(RemoveMethodBaseNode previousNode) {
                super(previousNode);
                // Cloned because executeAndSpecialize0 nulls the entries of a copy; sharing one
                // array would also wipe the polymorphic head's children.
                this.arguments = (RubyNode[]) previousNode.arguments.clone();
            }

            RemoveMethodBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Chain dispatch entry: each link tries its case or forwards the values; the
             * uninitialized tail grows the chain.
             */
            protected abstract RubyModule executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);
            /**
             * Default forwards the type collection down the chain; the uninitialized tail and
             * generic node stop it.
             */
            protected void updateTypes(RemoveMethodPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Picks and installs a replacement for this node, then runs it on the values already
             * computed. minimumState is 0 from the uninitialized node, 1 from the String node and
             * 2 from the Symbol node, so a node never re-installs its own failed case.
             */
            protected final RubyModule executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting happens only in the interpreter, never in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // With a module and state 0, a String name installs the String node; with state 0
                // or 1, a Symbol name installs the Symbol node, so a String node seeing a Symbol
                // becomes a Symbol node without a chain.
                if (minimumState < 2 && (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value))) {
                    RubyModule arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (minimumState < 1 && (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value))) {
                        RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return this.replace((RemoveMethodBaseNode) ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodRubyModuleRubyStringNode.createSpecialization(this), message).removeMethod(arguments0Value_, arguments1Value_);
                    } else if ((RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value))) {
                        RubySymbol arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return this.replace((RemoveMethodBaseNode) ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodRubyModuleRubySymbolNode.createSpecialization(this), message).removeMethod(arguments0Value_, arguments1Value_);
                    }
                }
                // A standalone specialized node that misses becomes a chain: polymorphic head,
                // then a copy of this node, then an uninitialized tail. For example, a Symbol node
                // given a RubyString ends with head, Symbol copy, String node, tail.
                if (next0 == null && minimumState > 0) {
                    RemoveMethodBaseNode currentCopy = this.copyWithConstructor();
                    // The copy only receives values from the head, so it drops its references to
                    // the children, which the head keeps.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodUninitializedNode(currentCopy);
                    // The head clones this node's children; replacing this node puts the head
                    // where it stood in the tree.
                    RemoveMethodPolymorphicNode polymorphic = new ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The new tail specializes itself for the values that missed and grows the
                    // chain.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Covers unsupported types on a standalone node (root stays this) and a miss
                    // inside a chain, where the walk climbs to the polymorphic head.
                    Node root = this;
                    if (next0 != null) {
                        // Clearing next0 tells the caller in the uninitialized tail that no new
                        // link was added, so it skips updateTypes.
                        this.next0 = null;
                        while (true) {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                            if (root instanceof RemoveMethodPolymorphicNode) {
                                break;
                            }
                        }
                    }
                    // Replaces the whole tree at root with the generic node; for unsupported types
                    // executeGeneric0 then throws.
                    return root.replace((RemoveMethodBaseNode) ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodGenericNode.createSpecialization((RemoveMethodBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Lets executeAndSpecialize0 clone a node of any variant, keeping its children and
             * next0.
             */
            public abstract RemoveMethodBaseNode copyWithConstructor();

            /**
             * Marked as slow path so this general type check stays out of compiled code.
             */
            @CompilerDirectives.SlowPath
            protected final RubyModule executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.removeMethod(arguments0Value_, arguments1Value_);
                    } else if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return super.removeMethod(arguments0Value_, arguments1Value_);
                    }
                }
                // Reached for any receiver that is not a RubyModule, or a name that is neither
                // RubyString nor RubySymbol; the error names both children and their values.
                throw new UnsupportedSpecializationException(this, new Node[] { this.arguments[0], this.arguments[1] }, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason; only when TruffleOptions.DetailedRewriteReasons is set
             * does it add the values, e.g. "reason (arguments0Value = m (RubyModule),
             * arguments1Value = n (RubySymbol))".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value prints as "null" and has no class, so the type suffix is
                    // skipped.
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
         * Starting state of every node, and also the tail of each polymorphic chain, where it adds
         * one new case per miss.
         */
        @GeneratedBy(ModuleNodes.RemoveMethodNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class RemoveMethodUninitializedNode extends RemoveMethodBaseNode {

            RemoveMethodUninitializedNode(RemoveMethodBaseNode previousNode) {
                super(previousNode);
            }

            RemoveMethodUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * The first call evaluates both children boxed and specializes with state 0, so either
             * specialization may be picked.
             */
            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue)
                    throws UnexpectedResultException {
                // This node is about to replace itself, so any compiled code that contains it must
                // be discarded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = super.arguments[0].execute(frameValue);
                Object arguments1Value_ = super.arguments[1].execute(frameValue);
                return executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Grows the chain by one case, or gives up on the chain once it is too long.
             */
            @Override
            protected RubyModule executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // depth counts the steps up to the head: with head, A, tail the tail is at depth
                // 2, and with head, A, B, tail it is at depth 3.
                Node root = this;
                int depth = 0;
                while (true) {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                    if (root instanceof RemoveMethodPolymorphicNode) {
                        break;
                    }
                }
                // More than two cases already cached, so the head is replaced by the generic node.
                if (depth > 2) {
                    return root.replace((RemoveMethodBaseNode) ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodGenericNode.createSpecialization((RemoveMethodBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // Set before specializing so the replacement, whose constructor copies next0,
                // inherits a fresh uninitialized tail.
                next0 = new ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodUninitializedNode(this);
                // In a chain, next0 is non-null here, so a value no specialization accepts takes
                // the generic branch of executeAndSpecialize0.
                RubyModule result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                // next0 is non-null only if a new link was added, so the head's name type is
                // recomputed across the whole chain.
                if (this.next0 != null) {
                    ((RemoveMethodPolymorphicNode) root).updateTypes(((RemoveMethodPolymorphicNode) root));
                }
                return result;
            }

            /**
             * The tail has no fixed type, so it does not change the head's name type.
             */
            @Override
            protected void updateTypes(RemoveMethodPolymorphicNode polymorphic) {
            }

            @Override
            public RemoveMethodBaseNode copyWithConstructor() {
                return new ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodUninitializedNode(this);
            }

            /**
             * Only creation path that takes children directly; every other variant is derived from
             * an existing node.
             */
            static ModuleNodes.RemoveMethodNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ModuleNodesFactory.RemoveMethodNodeFactory.RemoveMethodUninitializedNode(context, sourceSection, arguments);
            }

        }
    }
}

/*
 * Builds and self-rewriting executes the tree nodes for two Ruby Module operations: listing a
 * module's constants and testing whether a named constant is defined. Each factory hands out one
 * shared instance, checks reflective createNode arguments and always returns an uninitialized
 * node. On its first run that node evaluates its child argument nodes, inspects the runtime types
 * and replaces itself with a node specialized for them. When a later value breaks a specialized
 * node's expectation, the node rewrites again, to a generic node that type-checks on every call
 * or, for the constant-defined test, into a polymorphic chain first. Each replacement clones the
 * children array, and the superclass constants and isConstDefined methods do the actual work.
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
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyModule;
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;
import org.jruby.truffle.runtime.core.RubyTrueClass;

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.ConstantsNode.class)
    public static final class ConstantsNodeFactory implements NodeFactory<ModuleNodes.ConstantsNode> {

        private static ConstantsNodeFactory constantsNodeFactoryInstance;

        private ConstantsNodeFactory() {
        }

        @Override
        public ModuleNodes.ConstantsNode createNode(Object... arguments) {
            // Exactly three arguments are accepted, in the order context, source section, child
            // array, and each may be null. A call with two arguments, or with a String first,
            // falls through to the IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ModuleNodes.ConstantsNode> getNodeClass() {
            return ModuleNodes.ConstantsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single signature listed here matches the one shape createNode accepts.
            return Arrays.asList(new List[] {Arrays.asList(new Class[] {RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child node, whose value is the receiver that must turn out to be a RubyModule.
            return Arrays.asList(new Class[] {RubyNode.class});
        }

        /**
         * Skips the uninitialized and monomorphic steps and wraps an existing node directly as the
         * type-checking generic variant.
         */
        public static ModuleNodes.ConstantsNode createGeneric(ModuleNodes.ConstantsNode thisNode) {
            return ConstantsGenericNode.createSpecialization(thisNode);
        }

        /**
         * Always starts uninitialized, so the specialization is chosen from the first value
         * actually seen at run time.
         */
        public static ModuleNodes.ConstantsNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ConstantsUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The instance is created lazily on the first call and the same object is returned on
         * every later call.
         */
        public static NodeFactory<ModuleNodes.ConstantsNode> getInstance() {
            if (constantsNodeFactoryInstance == null) {
                constantsNodeFactoryInstance = new ConstantsNodeFactory();
            }
            return constantsNodeFactoryInstance;
        }

        @GeneratedBy(ModuleNodes.ConstantsNode.class)
        private abstract static class ConstantsBaseNode extends ModuleNodes.ConstantsNode {

            /**
             * arguments[0] evaluates to the receiver; the array is indexed directly, so it needs
             * at least one element.
             */
            @Node.Children protected final RubyNode[] arguments;

            ConstantsBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ConstantsBaseNode(ConstantsBaseNode copy) {
                super(copy);
                // The clone gives the replacement its own array, so writing a slot in one node's
                // array leaves the other's intact; the child node objects themselves are the same
                // in both.
                arguments = copy.arguments.clone();
            }

            /**
             * minimumState marks which specializations are already ruled out. The uninitialized
             * node passes 0, which still allows the RubyModule specialization, while the
             * monomorphic node that just failed passes 1 and forces the generic node. Example: a
             * first run that sees a RubyModule becomes ConstantsRubyModuleNode, and a later String
             * receiver rewrites that node to ConstantsGenericNode.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Rewriting the tree is allowed only in the interpreter, never inside compiled
                // code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    // replace returns the new node, so constants runs on the replacement that now
                    // sits in the tree in place of this one.
                    return replace((ConstantsBaseNode) ConstantsRubyModuleNode.createSpecialization(this), message).constants(arguments0ValueCast);
                } else {
                    // The generic node still rejects non-module values, through the exception in
                    // executeGeneric0.
                    return replace((ConstantsBaseNode) ConstantsGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
                }
            }

            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    return super.constants(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            protected static String createInfo0(String message, Object arguments0Value) {
                // With DetailedRewriteReasons on, a reason such as "Uninitialized monomorphic"
                // gains the value and its simple class name in parentheses; otherwise the reason
                // comes back unchanged.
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
        @GeneratedBy(ModuleNodes.ConstantsNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ConstantsUninitializedNode extends ConstantsBaseNode {

            ConstantsUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // This node is about to replace itself, so execution moves to the interpreter and
                // any compiled code that contains it is invalidated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The type is not known yet, so the child is evaluated as a plain Object.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ConstantsNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ConstantsUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(ModuleNodes.ConstantsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ConstantsRubyModuleNode extends ConstantsBaseNode {

            ConstantsRubyModuleNode(ConstantsBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    // Asking the child for a RubyModule directly avoids a cast; if the child
                    // yields something else, its actual value comes back in the exception and
                    // feeds the rewrite with state 1.
                    arguments0Value = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyModule");
                }
                return super.constants(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ConstantsNode createSpecialization(ModuleNodes.ConstantsNode current) {
                return new ConstantsRubyModuleNode((ConstantsBaseNode) current);
            }

        }
        @GeneratedBy(ModuleNodes.ConstantsNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ConstantsGenericNode extends ConstantsBaseNode {

            /**
             * The generic node is the last state: it never rewrites and checks the type on every
             * execution.
             */
            ConstantsGenericNode(ConstantsBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ConstantsNode createSpecialization(ModuleNodes.ConstantsNode current) {
                return new ConstantsGenericNode((ConstantsBaseNode) current);
            }

        }
    }

    @GeneratedBy(ModuleNodes.ConstDefinedNode.class)
    public static final class ConstDefinedNodeFactory implements NodeFactory<ModuleNodes.ConstDefinedNode> {

        private static ConstDefinedNodeFactory constDefinedNodeFactoryInstance;

        private ConstDefinedNodeFactory() {
        }

        @Override
        public ModuleNodes.ConstDefinedNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ModuleNodes.ConstDefinedNode> getNodeClass() {
            return ModuleNodes.ConstDefinedNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(new List[] {Arrays.asList(new Class[] {RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children: the module, the constant name, and a third argument that may be a
            // placeholder for an omitted value.
            return Arrays.asList(new Class[] {RubyNode.class, RubyNode.class, RubyNode.class});
        }

        public static ModuleNodes.ConstDefinedNode createGeneric(ModuleNodes.ConstDefinedNode thisNode) {
            return ConstDefinedGenericNode.createSpecialization(thisNode);
        }

        public static ModuleNodes.ConstDefinedNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ConstDefinedUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ModuleNodes.ConstDefinedNode> getInstance() {
            if (constDefinedNodeFactoryInstance == null) {
                constDefinedNodeFactoryInstance = new ConstDefinedNodeFactory();
            }
            return constDefinedNodeFactoryInstance;
        }

        @GeneratedBy(ModuleNodes.ConstDefinedNode.class)
        private abstract static class ConstDefinedBaseNode extends ModuleNodes.ConstDefinedNode {

            @Node.Children protected final RubyNode[] arguments;
            /**
             * Links nodes of a polymorphic chain; it is null for a node that is not in a chain or
             * that is the chain's last link.
             */
            @Node.Child protected ConstDefinedBaseNode next0;

            ConstDefinedBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ConstDefinedBaseNode(ConstDefinedBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            /**
             * Runs a variant on values that are already evaluated, so that a chain can pass one
             * set of child results from link to link.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value);

            /**
             * Forwards the polymorphic head along the chain to every following link; the base
             * version adds nothing beyond that walk.
             */
            protected void updateTypes(ConstDefinedPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * The implicit type recorded when the node specialized decides how the third child is
             * read: boolean directly, RubyTrueClass unboxed, and any other class read as
             * RubyFalseClass and unboxed.
             */
            protected final boolean executeArgumentsBoolean2(VirtualFrame frameValue, Class<?> arguments2ValueImplicitType) throws UnexpectedResultException {
                boolean arguments2Value;
                if (arguments2ValueImplicitType ==  boolean.class) {
                    arguments2Value = arguments[2].executeBoolean(frameValue);
                } else if (arguments2ValueImplicitType ==  RubyTrueClass.class) {
                    arguments2Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[2].executeRubyTrueClass(frameValue));
                } else {
                    arguments2Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[2].executeRubyFalseClass(frameValue));
                }
                return arguments2Value;
            }

            /**
             * The checks are ordered so that minimumState removes choices one by one: 0 allows all
             * three shapes, 1 drops (module, string, placeholder), 2 also drops (module, string,
             * boolean), and 3 also drops (module, symbol, placeholder). Example: a module, a
             * RubyString name and true at state 0 fail the placeholder test and match the
             * implicit-boolean branch, producing a string-boolean node that remembers the
             * boolean's implicit class.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                            UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                            return replace((ConstDefinedBaseNode) ConstDefinedRubyModuleRubyStringUndefinedPlaceholderNode.createSpecialization(this), message).isConstDefined(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                        } else if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments2Value)) {
                            boolean arguments2ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments2Value);
                            Class<?> arguments2ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments2Value);
                            return replace((ConstDefinedBaseNode) ConstDefinedRubyModuleRubyStringBooleanNode.createSpecialization(this, arguments2ValueImplicitType), message).isConstDefined(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                        }
                    }
                    // A module and string whose third value is neither placeholder nor boolean
                    // also reach this test, which then fails because the name is not a symbol.
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        return replace((ConstDefinedBaseNode) ConstDefinedRubyModuleRubySymbolUndefinedPlaceholderNode.createSpecialization(this), message).isConstDefined(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                    }
                }
                // This point is reached only when no shape matched. A node already specialized
                // (state above 0) that is not yet in a chain starts a chain instead of going
                // generic at once.
                if (next0 == null && minimumState > 0) {
                    // Turn this node into the head of a polymorphic chain ending in a fresh uninitialized node.
                    ConstDefinedBaseNode currentCopy = copyWithConstructor();
                    // The polymorphic head keeps the children through its own copy, so this link's
                    // slots are cleared and it works only on values passed to executePolymorphic0.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.arguments[2] = null;
                    // A fresh uninitialized tail lets an unmatched value add one more
                    // specialization to the end of the chain later.
                    currentCopy.next0 = new ConstDefinedUninitializedNode(currentCopy);
                    ConstDefinedPolymorphicNode polymorphic = new ConstDefinedPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The values already evaluated go straight to the new tail, so the children
                    // are not run a second time.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                } else {
                    // If the node is linked in a chain, the link is cut and the walk climbs
                    // parents up to the polymorphic head, so the whole chain is replaced by one
                    // generic node; a standalone node simply replaces itself.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof ConstDefinedPolymorphicNode));
                    }
                    return root.replace((ConstDefinedBaseNode) ConstDefinedGenericNode.createSpecialization((ConstDefinedBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
                }
            }

            /**
             * Each variant returns a copy of itself, which becomes the first link when a chain is
             * built.
             */
            public abstract ConstDefinedBaseNode copyWithConstructor();

            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                            UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                            return super.isConstDefined(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                        } else if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments2Value)) {
                            boolean arguments2ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments2Value);
                            return super.isConstDefined(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                        }
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        return super.isConstDefined(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1], arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Works like the single-value version, listing the three values separated by commas,
             * each followed by its class name when it is not null.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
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
                    builder.append(", ").append("arguments2Value").append(" = ").append(arguments2Value);
                    if (arguments2Value != null) {
                        builder.append(" (").append(arguments2Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }
    }

}

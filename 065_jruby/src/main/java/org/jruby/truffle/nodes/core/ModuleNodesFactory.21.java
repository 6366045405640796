/*
 * Builds and rewrites the executable node tree for removing a class variable from a Ruby module,
 * where the receiver must be a RubyModule and the name a RubyString or a RubySymbol. A factory
 * creates an uninitialized node, which on first run evaluates both argument children and replaces
 * itself with a node specialized for the name type it saw. When a specialized node meets other
 * operand types, it either switches to the other specialization or installs a polymorphic head
 * that chains specialized copies ending in an uninitialized link, and that link extends the chain
 * one case at a time. Past the depth limit, or on operands that no case accepts, the head gives
 * way to a generic node that type-checks every call and dispatches to the inherited
 * removeClassVariable operation. All variants share the argument children array, and chained
 * variants are linked through next0.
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

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.RemoveClassVariableNode.class)
    public static final class RemoveClassVariableNodeFactory implements NodeFactory<ModuleNodes.RemoveClassVariableNode> {

        /**
         * Filled lazily by getInstance and stays null until the first call.
         */
        private static RemoveClassVariableNodeFactory removeClassVariableNodeFactoryInstance;

        private RemoveClassVariableNodeFactory() {
        }

        @Override
        public ModuleNodes.RemoveClassVariableNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the declared type; for
            // example, two arguments or a String in the first slot fall through to
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.RemoveClassVariableNode> getNodeClass() {
            return ModuleNodes.RemoveClassVariableNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single accepted constructor signature, matching the three-slot check in
            // createNode.
            return Arrays.asList(Arrays.asList(new Class<?>[] {RubyContext.class, SourceSection.class, RubyNode[].class}));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two evaluated children: the receiver at index 0 and the variable name at index 1.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Skips specialization and wraps the given node's children in the generic variant; the
         * node must belong to this family, because Generic.createSpecialization casts it to the
         * base class.
         */
        public static ModuleNodes.RemoveClassVariableNode createGeneric(ModuleNodes.RemoveClassVariableNode thisNode) {
            return RemoveClassVariableGenericNode.createSpecialization(thisNode);
        }

        public static ModuleNodes.RemoveClassVariableNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // New nodes always begin uninitialized, so the first execution chooses a
            // specialization from the real operand types.
            return RemoveClassVariableUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the shared factory on the first request and returns that same object afterwards.
         */
        public static NodeFactory<ModuleNodes.RemoveClassVariableNode> getInstance() {
            if (removeClassVariableNodeFactoryInstance == null) {
                removeClassVariableNodeFactoryInstance = new RemoveClassVariableNodeFactory();
            }
            return removeClassVariableNodeFactoryInstance;
        }

        @GeneratedBy(ModuleNodes.RemoveClassVariableNode.class)
        private abstract static class RemoveClassVariableBaseNode extends ModuleNodes.RemoveClassVariableNode {

            /* Next node in the chain of polymorphic specializations. */
            @Node.Child protected RemoveClassVariableBaseNode next0;
            @Node.Children protected final RubyNode[] arguments;

            RemoveClassVariableBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copy constructor used on every rewrite; it clones the children array, so a copy can
             * clear its own slots without changing the array of the node it came from.
             */
            RemoveClassVariableBaseNode(RemoveClassVariableBaseNode prev) {
                super(prev);
                this.arguments = prev.arguments.clone();
            }

            /**
             * Chain dispatch below a polymorphic head: the head has already evaluated both
             * operands, and each link either handles them or forwards them to next0.
             */
            protected abstract RubyModule executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so that each specialized link can report its name type to the
             * polymorphic head; the base only forwards the walk.
             */
            protected void updateTypes(RemoveClassVariablePolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Picks a replacement for this node from operand values. minimumState is the rank of
             * the caller (0 uninitialized, 1 string, 2 symbol), and only specializations ranked
             * above it are tried. So a string node that sees a symbol becomes a symbol node, while
             * a symbol node that sees a string cannot go back and must go polymorphic.
             */
            protected final RubyModule executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting happens only in the interpreter, never inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // The new specialization replaces this node and runs at once on the operands
                // already evaluated, so no child is executed a second time.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return replace(RemoveClassVariableRubyModuleRubyStringNode.createSpecialization(this), message).removeClassVariable(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return replace(RemoveClassVariableRubyModuleRubySymbolNode.createSpecialization(this), message).removeClassVariable(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A specialized node that fails and is not yet in a chain becomes the first chain
                // case: a copy of itself followed by a fresh uninitialized link, under a new
                // polymorphic head that takes this node's place. With minimumState 0 the operands
                // matched nothing, so that case goes to the generic branch instead.
                if (next0 == null && minimumState > 0) {
                    RemoveClassVariableBaseNode currentCopy = copyWithConstructor();
                    // Only the polymorphic head runs the children and passes their values down the
                    // chain, so the copy's argument slots are cleared.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new RemoveClassVariableUninitializedNode(currentCopy);
                    RemoveClassVariablePolymorphicNode polymorphic = new RemoveClassVariablePolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // Runs the new uninitialized tail, so the current operands add their own
                    // specialization to the chain.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Generic fallback. If this node sits in a chain (next0 set), the link is cut
                    // and the loop climbs parents to the polymorphic head, which is the node that
                    // gets replaced; otherwise this node itself is replaced.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof RemoveClassVariablePolymorphicNode));
                    }
                    // The generic node then handles the current operands, or throws
                    // UnsupportedSpecializationException when they fit neither case.
                    return root.replace((RemoveClassVariableBaseNode) RemoveClassVariableGenericNode.createSpecialization((RemoveClassVariableBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /* Creates a copy of this node through its copy constructor. */
            public abstract RemoveClassVariableBaseNode copyWithConstructor();

            /**
             * Type-checks on every call: the receiver must be a RubyModule and the name a
             * RubyString or a RubySymbol. Anything else, including a non-module receiver, raises
             * UnsupportedSpecializationException naming both argument children and both values.
             */
            @CompilerDirectives.SlowPath
            protected final RubyModule executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.removeClassVariable(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return super.removeClassVariable(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason. With TruffleOptions.DetailedRewriteReasons set,
             * Uninitialized monomorphic becomes Uninitialized monomorphic (arguments0Value = m
             * (RubyModule), arguments1Value = s (RubySymbol)), and the class name is left out for
             * a null value; otherwise the reason comes back unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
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
        @GeneratedBy(ModuleNodes.RemoveClassVariableNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class RemoveClassVariableUninitializedNode extends RemoveClassVariableBaseNode {

            RemoveClassVariableUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            RemoveClassVariableUninitializedNode(RemoveClassVariableBaseNode prev) {
                super(prev);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, because this node is about to rewrite
                // itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // Rank 0, so both the string and the symbol specialization may be chosen.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * The typed path already yields a RubyModule; a value carried by
             * UnexpectedResultException is returned as a plain object.
             */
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
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Counts links up to the polymorphic head. Right after a chain is created, the
                // tail sits under the copied specialization, so depth is 2; one more
                // specialization makes it 3, which exceeds the limit of 2 and turns the whole
                // chain generic.
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof RemoveClassVariablePolymorphicNode));
                if (depth > 2) {
                    return root.replace((RemoveClassVariableBaseNode) RemoveClassVariableGenericNode.createSpecialization((RemoveClassVariableBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // A fresh tail is attached before specializing, because the node that replaces
                    // this one copies next0 and so keeps the chain open below itself.
                    next0 = new RemoveClassVariableUninitializedNode(this);
                    RubyModule result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/" + 2 + ")");
                    // next0 is still set only if specialization succeeded; the generic branch
                    // clears it, and at that point the head has been replaced and there are no
                    // types to refresh.
                    if (next0 != null) {
                        ((RemoveClassVariablePolymorphicNode) root).updateTypes((RemoveClassVariablePolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * The tail handles no type, so it reports nothing and ends the walk.
             */
            @Override
            protected void updateTypes(RemoveClassVariablePolymorphicNode polymorphic) {
            }

            public RemoveClassVariableBaseNode copyWithConstructor() {
                return new RemoveClassVariableUninitializedNode(this);
            }

            static ModuleNodes.RemoveClassVariableNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new RemoveClassVariableUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(ModuleNodes.RemoveClassVariableNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RemoveClassVariableRubyModuleRubyStringNode extends RemoveClassVariableBaseNode {

            RemoveClassVariableRubyModuleRubyStringNode(RemoveClassVariableBaseNode prev) {
                super(prev);
                // Keeps the link when it replaces an uninitialized tail, so the chain continues
                // below this node; for a node outside any chain the link stays null.
                this.next0 = prev.next0;
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    // If the receiver is not a RubyModule, the name child is still evaluated once
                    // before rewriting, so both operands reach executeAndSpecialize0 and neither
                    // child runs twice.
                    arguments0Value_ = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    // Rank 1: from here the only options are the symbol specialization, a chain,
                    // or generic.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.removeClassVariable(arguments0Value_, arguments1Value_);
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
                // Inside a chain, handles only a module with a string name and forwards anything
                // else to the next link.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyModule arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubyString arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.removeClassVariable(arguments0ValueCast_, arguments1ValueCast_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(RemoveClassVariablePolymorphicNode polymorphic) {
                // Reports string as this link's name type, then continues the walk down the chain.
                polymorphic.updateArguments1ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }

            public RemoveClassVariableBaseNode copyWithConstructor() {
                return new RemoveClassVariableRubyModuleRubyStringNode(this);
            }

            static ModuleNodes.RemoveClassVariableNode createSpecialization(ModuleNodes.RemoveClassVariableNode current) {
                return new RemoveClassVariableRubyModuleRubyStringNode((RemoveClassVariableBaseNode) current);
            }

        }
        @GeneratedBy(ModuleNodes.RemoveClassVariableNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RemoveClassVariableRubyModuleRubySymbolNode extends RemoveClassVariableBaseNode {

            RemoveClassVariableRubyModuleRubySymbolNode(RemoveClassVariableBaseNode prev) {
                super(prev);
                this.next0 = prev.next0;
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyModule");
                }
                RubySymbol arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubySymbol");
                }
                return super.removeClassVariable(arguments0Value_, arguments1Value_);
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
                // Inside a chain, handles only a module with a symbol name and forwards anything
                // else.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                    RubyModule arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubySymbol arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                    return super.removeClassVariable(arguments0ValueCast_, arguments1ValueCast_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(RemoveClassVariablePolymorphicNode polymorphic) {
                // Reports symbol as this link's name type before passing the walk on.
                polymorphic.updateArguments1ValueType(RubySymbol.class);
                super.updateTypes(polymorphic);
            }

            public RemoveClassVariableBaseNode copyWithConstructor() {
                return new RemoveClassVariableRubyModuleRubySymbolNode(this);
            }

            static ModuleNodes.RemoveClassVariableNode createSpecialization(ModuleNodes.RemoveClassVariableNode current) {
                return new RemoveClassVariableRubyModuleRubySymbolNode((RemoveClassVariableBaseNode) current);
            }

        }
        @GeneratedBy(ModuleNodes.RemoveClassVariableNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class RemoveClassVariablePolymorphicNode extends RemoveClassVariableBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Name type shared by all links, used to ask the name child for a typed value. null
             * means not yet known, and Object.class means mixed or failed, in which case the child
             * runs untyped.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            RemoveClassVariablePolymorphicNode(RemoveClassVariableBaseNode prev) {
                super(prev);
                this.next0 = prev.next0;
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // The receiver is always evaluated untyped, because each link checks it itself.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // When both string and symbol links are in the chain, the type is Object.class
                    // and the untyped branch runs.
                    if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value_ = this.arguments[1].executeString(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubySymbol.class) {
                        arguments1Value_ = this.arguments[1].executeRubySymbol(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed read failed, so compiled code is invalidated and the type is widened
                    // to Object.class; later merges keep it there. The value carried by the
                    // exception is then dispatched as usual.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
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
            protected void updateTypes(RemoveClassVariablePolymorphicNode polymorphic) {
                // Starts the type refresh at the first link.
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one link's report: the first report sets the type, and a different one widens
             * it to Object.class, so String followed by Symbol gives Object.
             */
            protected void updateArguments1ValueType(Class<?> newType) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = newType;
                } else if (this.arguments1ValuePolymorphicType != newType) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public RemoveClassVariableBaseNode copyWithConstructor() {
                return new RemoveClassVariablePolymorphicNode(this);
            }

            @Override
            protected RubyModule executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head passes operands into next0 and is not itself a link that receives chain
                // dispatch.
                throw new AssertionError("Should not be reached.");
            }

        }
        @GeneratedBy(ModuleNodes.RemoveClassVariableNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class RemoveClassVariableGenericNode extends RemoveClassVariableBaseNode {

            RemoveClassVariableGenericNode(RemoveClassVariableBaseNode prev) {
                super(prev);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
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
                // This node replaces the whole chain, so it is never a link that receives chain
                // dispatch.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(RemoveClassVariablePolymorphicNode polymorphic) {
            }

            public RemoveClassVariableBaseNode copyWithConstructor() {
                return new RemoveClassVariableGenericNode(this);
            }

            /**
             * Wraps the given node's children in the generic variant; used by createGeneric and by
             * every rewrite that gives up on specialization.
             */
            static ModuleNodes.RemoveClassVariableNode createSpecialization(ModuleNodes.RemoveClassVariableNode current) {
                return new RemoveClassVariableGenericNode((RemoveClassVariableBaseNode) current);
            }
        }
    }

}

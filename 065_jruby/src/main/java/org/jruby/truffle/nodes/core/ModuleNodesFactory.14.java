/*
 * Builds and rewrites the tree nodes for two Module core operations: a method-defined check that
 * reads three child values, and a module eval that reads four. Each operation starts from a node
 * that evaluates its children, tests their runtime types and replaces itself with a variant that
 * fits what it saw. A monomorphic variant reads children through typed execute methods, a
 * polymorphic head dispatches values along a next0 chain of such nodes, and a generic variant
 * takes plain Object values and checks their types on each call. When a typed child read throws
 * UnexpectedResultException, the node evaluates the remaining children as plain objects and passes
 * the failed value from the exception, rather than running that child again. Each execute method
 * wraps the typed execute method and returns the value carried by the exception when the typed
 * result does not fit.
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
import org.jruby.truffle.runtime.core.RubyModule;
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;

// Node factories for the Module core methods, with their specialised node variants.
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Groups the node variants for the three-argument method-defined check, whose result is a
     * boolean.
     */
    @GeneratedBy(ModuleNodes.MethodDefinedNode.class)
    public static final class MethodDefinedNodeFactory implements NodeFactory<ModuleNodes.MethodDefinedNode> {

        /**
         * Megamorphic variant: reads all three children as plain objects and leaves every type
         * test to executeGeneric0 on each call, so it rewrites no further on its own.
         */
        @GeneratedBy(ModuleNodes.MethodDefinedNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class MethodDefinedGenericNode extends MethodDefinedBaseNode {

            MethodDefinedGenericNode(MethodDefinedBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Children run left to right, once each, so their side effects happen in argument
                // order.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                Object arguments2Value_ = arguments[2].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            /**
             * Boxes the boolean from executeBoolean. If that throws UnexpectedResultException, the
             * value carried by the exception is returned in its place.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Throws AssertionError, so this node must not be reached as a next0 link from a
             * polymorphic head.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Left empty, so the generic node adds no expected child types when a polymorphic head
             * gathers them.
             */
            @Override
            protected void updateTypes(MethodDefinedPolymorphicNode polymorphic) {
            }

            @Override
            public MethodDefinedBaseNode copyWithConstructor() {
                return new MethodDefinedGenericNode(this);
            }

            /**
             * The cast means current must be a MethodDefinedBaseNode, or a ClassCastException is
             * thrown.
             */
            static ModuleNodes.MethodDefinedNode createSpecialization(ModuleNodes.MethodDefinedNode current) {
                return new MethodDefinedGenericNode((MethodDefinedBaseNode) current);
            }
        }

        /**
         * Monomorphic variant for a RubyModule, a RubySymbol and an UndefinedPlaceholder as the
         * three children; it also serves as one link in a polymorphic chain.
         */
        @GeneratedBy(ModuleNodes.MethodDefinedNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MethodDefinedRubyModuleRubySymbolUndefinedPlaceholderNode extends MethodDefinedBaseNode {

            MethodDefinedRubyModuleRubySymbolUndefinedPlaceholderNode(MethodDefinedBaseNode copy) {
                super(copy);
                // Carries over next0 so a copied link stays attached to the rest of its chain.
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    // Typed read of the receiver. On failure, children 1 and 2 are still evaluated
                    // once as objects, and all three values go to executeAndSpecialize0 with
                    // minimum state 3 and a reason string.
                    arguments0Value_ = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value_, arguments2Value_, "Expected arguments0Value instanceof RubyModule");
                }
                RubySymbol arguments1Value_;
                try {
                    // The receiver read above is reused, so only child 2 is evaluated generically
                    // before specialising with the actual child 1 value.
                    arguments1Value_ = arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), arguments2Value_, "Expected arguments1Value instanceof RubySymbol");
                }
                UndefinedPlaceholder arguments2Value_;
                try {
                    arguments2Value_ = arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                // All three typed reads succeeded, so the values go straight to isMethodDefined
                // with no further checks.
                return super.isMethodDefined(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // Chain-link test done on boxed values. For example, a RubyString as the second
                // value fails isRubySymbol, and the three values go unchanged to next0.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                    RubyModule arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubySymbol arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                    UndefinedPlaceholder arguments2Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                    return super.isMethodDefined(arguments0Value_, arguments1Value_, arguments2Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
            }

            @Override
            protected void updateTypes(MethodDefinedPolymorphicNode polymorphic) {
                // Reports the types this link expects for children 1 and 2. If another link
                // reported RubyString for child 1, updateArguments1ValueType widens that slot to
                // Object.class.
                polymorphic.updateArguments1ValueType(RubySymbol.class);
                polymorphic.updateArguments2ValueType(UndefinedPlaceholder.class);
                // Lets the base class add its part after this link's own types.
                super.updateTypes(polymorphic);
            }

            @Override
            public MethodDefinedBaseNode copyWithConstructor() {
                return new MethodDefinedRubyModuleRubySymbolUndefinedPlaceholderNode(this);
            }

            static ModuleNodes.MethodDefinedNode createSpecialization(ModuleNodes.MethodDefinedNode current) {
                return new MethodDefinedRubyModuleRubySymbolUndefinedPlaceholderNode((MethodDefinedBaseNode) current);
            }
        }

        /**
         * Polymorphic head. It reads children using the types its links reported, then hands the
         * values to the first link through next0.executePolymorphic0.
         */
        @GeneratedBy(ModuleNodes.MethodDefinedNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class MethodDefinedPolymorphicNode extends MethodDefinedBaseNode {

            /**
             * CompilationFinal fields are treated as constants by compiled code, so a write that
             * changes them goes with transferToInterpreterAndInvalidate, as in the catch blocks
             * below.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;

            MethodDefinedPolymorphicNode(MethodDefinedBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The receiver is read as a plain object, with no typed fast path.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // Picks the typed read from the recorded type. A null or Object.class slot
                    // falls through to a plain execute that cannot fail on type.
                    if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value_ = arguments[1].executeString(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubySymbol.class) {
                        arguments1Value_ = arguments[1].executeRubySymbol(frameValue);
                    } else {
                        arguments1Value_ = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Child 2 is still evaluated once so its side effects happen before compiled
                    // code is dropped and the slot is widened.
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widening to Object.class makes later calls read child 1 untyped, so this
                    // slot stops throwing.
                    arguments1ValuePolymorphicType = Object.class;
                    // The actual failed value travels down the chain in place of the typed one.
                    return next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult(), arguments2Value_);
                }
                Object arguments2Value_;
                try {
                    if (arguments2ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments2Value_ = arguments[2].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments2ValuePolymorphicType == boolean.class) {
                        // A boolean result is autoboxed into arguments2Value_ before dispatch.
                        arguments2Value_ = arguments[2].executeBoolean(frameValue);
                    } else {
                        arguments2Value_ = arguments[2].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Same widening for child 2: later calls read it through plain execute.
                    arguments2ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, ex.getResult());
                }
                // All reads fit their recorded types, and the chain chooses the link whose type
                // test passes.
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected void updateTypes(MethodDefinedPolymorphicNode polymorphic) {
                // Passes the head to the first link, which adds its types and, for links that call
                // super, lets the base class continue.
                next0.updateTypes(polymorphic);
            }

            /**
             * Merge rule: an empty slot takes the first reported type, a matching type changes
             * nothing, and a different type widens to Object.class. For example, RubySymbol then
             * RubyString leaves Object.class.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            /**
             * Same merge rule for the third child's slot. UndefinedPlaceholder reported twice
             * stays UndefinedPlaceholder, and adding boolean gives Object.class.
             */
            protected void updateArguments2ValueType(Class<?> type) {
                if (this.arguments2ValuePolymorphicType == null) {
                    this.arguments2ValuePolymorphicType = type;
                } else if (this.arguments2ValuePolymorphicType != type) {
                    this.arguments2ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public MethodDefinedBaseNode copyWithConstructor() {
                return new MethodDefinedPolymorphicNode(this);
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // The head is not itself a link, so dispatch into it throws AssertionError.
                throw new AssertionError("Should not be reached.");
            }
        }

    }

    /**
     * Factory for the four-child module eval node. Its one instance comes from getInstance, and
     * its nodes start uninitialised.
     */
    @GeneratedBy(ModuleNodes.ModuleEvalNode.class)
    public static final class ModuleEvalNodeFactory implements NodeFactory<ModuleNodes.ModuleEvalNode> {

        /**
         * Filled in on the first getInstance call and returned on every later call.
         */
        private static ModuleEvalNodeFactory moduleEvalNodeFactoryInstance;

        private ModuleEvalNodeFactory() {
        }

        @Override
        public ModuleNodes.ModuleEvalNode createNode(Object... arguments) {
            // Accepts exactly three arguments of the listed types, where each may be null. For
            // example, a call with two arguments, or with a String as the first, throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ModuleNodes.ModuleEvalNode> getNodeClass() {
            return ModuleNodes.ModuleEvalNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single constructor signature, which matches the check in createNode.
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Four RubyNode entries, one for each child the module eval variants read by index 0
            // to 3.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        public static ModuleNodes.ModuleEvalNode createGeneric(ModuleNodes.ModuleEvalNode thisNode) {
            // Skips the uninitialised and monomorphic states. thisNode must be a
            // ModuleEvalBaseNode for the cast inside createSpecialization.
            return ModuleEvalGenericNode.createSpecialization(thisNode);
        }

        public static ModuleNodes.ModuleEvalNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Every node built through the factory starts uninitialised and specialises on its
            // first execution.
            return ModuleEvalUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ModuleNodes.ModuleEvalNode> getInstance() {
            if (moduleEvalNodeFactoryInstance == null) {
                moduleEvalNodeFactoryInstance = new ModuleEvalNodeFactory();
            }
            return moduleEvalNodeFactoryInstance;
        }

        /**
         * Shared state and rewrite logic for the module eval variants: the children array, the
         * choice of replacement node, and the type-checked slow path.
         */
        @GeneratedBy(ModuleNodes.ModuleEvalNode.class)
        private abstract static class ModuleEvalBaseNode extends ModuleNodes.ModuleEvalNode {

            /**
             * The variants read index 0 to 3 directly, so the array must hold at least four
             * children.
             */
            @Node.Children protected final RubyNode[] arguments;

            ModuleEvalBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ModuleEvalBaseNode(ModuleEvalBaseNode copy) {
                super(copy);
                // Array clone is shallow, so the copy gets its own array that refers to the same
                // child nodes.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Runs only in the interpreter. minimumState stops a move back to a narrower variant:
             * the uninitialised node passes 0 and the monomorphic node passes 1.
             */
            protected final RubyModule executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                // The reason text is built before replace, because replace takes it as the rewrite
                // reason.
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value, arguments3Value);
                // Trace: an uninitialised node seeing (RubyModule, RubyString, x, y) has 0 < 1 and
                // both types match, so it becomes the monomorphic variant. From the monomorphic
                // node, 1 < 1 fails, so it goes generic.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyModule arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    // The current call's result comes from the new node, so the first execution
                    // already returns a real value.
                    return replace((ModuleEvalBaseNode) ModuleEvalRubyModuleObjectNode.createSpecialization(this), message).moduleEval(arguments0Value_, arguments1Value_, arguments2Value, arguments3Value);
                }
                // Any other case installs the generic node, which checks the types again and
                // throws if they still don't fit.
                return replace((ModuleEvalBaseNode) ModuleEvalGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value, arguments2Value, arguments3Value);
            }

            /**
             * Checks the receiver and the second value on every call; the third and fourth pass
             * through unchecked. For example, a non-module receiver throws
             * UnsupportedSpecializationException naming all four child nodes and their values.
             */
            @CompilerDirectives.SlowPath
            protected final RubyModule executeGeneric0(Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyModule arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.moduleEval(arguments0Value_, arguments1Value_, arguments2Value, arguments3Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1], arguments[2], arguments[3]}, arguments0Value, arguments1Value, arguments2Value, arguments3Value);
            }

            /**
             * With DetailedRewriteReasons off, the message is returned unchanged. With it on, each
             * value and its simple class name are appended.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value prints as null with no class part, which avoids calling
                    // getClass on null.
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
                    builder.append(", ").append("arguments3Value").append(" = ").append(arguments3Value);
                    if (arguments3Value != null) {
                        builder.append(" (").append(arguments3Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }
        }

        /**
         * Starting state. Both branches of executeAndSpecialize0 call replace, so this node
         * replaces itself on its first execution.
         */
        @GeneratedBy(ModuleNodes.ModuleEvalNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ModuleEvalUninitializedNode extends ModuleEvalBaseNode {

            ModuleEvalUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // Discards compiled code before rewriting, so compiled code never keeps running an
                // uninitialised node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                Object arguments2Value_ = arguments[2].execute(frameValue);
                Object arguments3Value_ = arguments[3].execute(frameValue);
                // State 0 allows the move to the monomorphic variant if the types fit.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Returns the module, or the value carried by the exception when the result was
                // not a RubyModule.
                try {
                    RubyModule value = executeRubyModule(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ModuleEvalNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ModuleEvalUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Monomorphic variant for a RubyModule receiver and a RubyString second child; the third
         * and fourth children are read untyped.
         */
        @GeneratedBy(ModuleNodes.ModuleEvalNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ModuleEvalRubyModuleObjectNode extends ModuleEvalBaseNode {

            ModuleEvalRubyModuleObjectNode(ModuleEvalBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    // On failure, children 1 to 3 are evaluated once each, and state 1 sends the
                    // node straight to the generic variant.
                    arguments0Value_ = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    Object arguments3Value_ = arguments[3].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, arguments2Value_, arguments3Value_, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString arguments1Value_;
                try {
                    // executeString is the typed read that yields a RubyString. The receiver
                    // already read is reused when it fails.
                    arguments1Value_ = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value_ = arguments[2].execute(frameValue);
                    Object arguments3Value_ = arguments[3].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), arguments2Value_, arguments3Value_, "Expected arguments1Value instanceof RubyString");
                }
                // No type test is made for these two values; they go to moduleEval as read.
                Object arguments2Value_ = arguments[2].execute(frameValue);
                Object arguments3Value_ = arguments[3].execute(frameValue);
                return super.moduleEval(arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyModule value = executeRubyModule(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ModuleEvalNode createSpecialization(ModuleNodes.ModuleEvalNode current) {
                return new ModuleEvalRubyModuleObjectNode((ModuleEvalBaseNode) current);
            }
        }

        /**
         * Megamorphic end state. It makes no further rewrites, and executeGeneric0 checks the
         * types on every call.
         */
        @GeneratedBy(ModuleNodes.ModuleEvalNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ModuleEvalGenericNode extends ModuleEvalBaseNode {

            ModuleEvalGenericNode(ModuleEvalBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // All four children are evaluated in order as plain objects before any type check.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                Object arguments2Value_ = arguments[2].execute(frameValue);
                Object arguments3Value_ = arguments[3].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    // Boxes the typed result, or returns the value carried by the exception when
                    // it was not a RubyModule.
                    RubyModule value = executeRubyModule(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ModuleEvalNode createSpecialization(ModuleNodes.ModuleEvalNode current) {
                return new ModuleEvalGenericNode((ModuleEvalBaseNode) current);
            }
        }

    }

}

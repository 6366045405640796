/*
 * Holds specialized forms of the class_eval node, each fixed to one combination of argument types:
 * a RubyModule and a RubyString code, then file, line and binding values typed as RubyString, int
 * or UndefinedPlaceholder. On its direct path, execute evaluates the five argument children in
 * order with typed execute methods and calls classEval once all of them match. At the first
 * mismatch it evaluates the remaining children generically and hands all five values to
 * executeAndSpecialize0 with a reason message. On the chained path, executePolymorphic0 tests
 * values that were already computed and passes them to next0 when they do not fit. updateTypes
 * reports a variant's argument types to a ClassEvalPolymorphicNode, and createSpecialization and
 * copyWithConstructor build new variants from an existing base node.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyModule;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Outer holder that groups the node factories for ModuleNodes.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Factory for ClassEvalNode; its nested classes are variants that each accept exactly one
     * fixed combination of argument types.
     */
    @GeneratedBy(ModuleNodes.ClassEvalNode.class)
    public static final class ClassEvalNodeFactory implements NodeFactory<ModuleNodes.ClassEvalNode> {

        /**
         * Variant for a RubyModule and a RubyString code where file, line and binding must each be
         * an UndefinedPlaceholder.
         */
        @GeneratedBy(ModuleNodes.ClassEvalNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ClassEvalRubyModuleRubyStringUndefinedPlaceholderUndefinedPlaceholderUndefinedPlaceholderNode extends ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalBaseNode {

            /**
             * Builds this variant from an existing base node, taking over that node's state
             * through the super constructor.
             */
            ClassEvalRubyModuleRubyStringUndefinedPlaceholderUndefinedPlaceholderUndefinedPlaceholderNode(ClassEvalBaseNode copy) {
                super(copy);
                // Carries the next0 link over from the node it is built from, so the chain of
                // variants behind that node stays reachable from this one.
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frame) {
                RubyModule module;
                try {
                    // The module comes first; if the child produces something other than a
                    // RubyModule, the exception carries the value it actually produced.
                    module = arguments[0].executeRubyModule(frame);
                } catch (UnexpectedResultException ex) {
                    // The remaining children are still evaluated here, in order, so every argument
                    // is computed exactly once and its side effects happen just as they would on
                    // the normal path.
                    Object code = arguments[1].execute(frame);
                    Object file = arguments[2].execute(frame);
                    Object line = arguments[3].execute(frame);
                    Object binding = arguments[4].execute(frame);
                    // The raw value taken from the exception fills the module slot; the message
                    // names the check that failed, and the leading constant is the one this
                    // variant always passes.
                    return executeAndSpecialize0(1, frame, ex.getResult(), code, file, line, binding, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString code;
                try {
                    // Reached only after the module matched, so on failure the typed module can be
                    // passed on as it is.
                    code = arguments[1].executeString(frame);
                } catch (UnexpectedResultException ex) {
                    Object file = arguments[2].execute(frame);
                    Object line = arguments[3].execute(frame);
                    Object binding = arguments[4].execute(frame);
                    // Only the failing code value comes from the exception; the module was already
                    // evaluated and is reused rather than computed again.
                    return executeAndSpecialize0(1, frame, module, ex.getResult(), file, line, binding, "Expected arguments1Value instanceof RubyString");
                }
                UndefinedPlaceholder file;
                try {
                    // This variant accepts a file only when it is an UndefinedPlaceholder; a real
                    // file string makes the check fail.
                    file = arguments[2].executeUndefinedPlaceholder(frame);
                } catch (UnexpectedResultException ex) {
                    Object line = arguments[3].execute(frame);
                    Object binding = arguments[4].execute(frame);
                    // Module and code are already typed here; only line and binding still need
                    // evaluating before respecializing.
                    return executeAndSpecialize0(1, frame, module, code, ex.getResult(), line, binding, "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                UndefinedPlaceholder line;
                try {
                    // A line of any type other than UndefinedPlaceholder leaves this path here.
                    line = arguments[3].executeUndefinedPlaceholder(frame);
                } catch (UnexpectedResultException ex) {
                    Object binding = arguments[4].execute(frame);
                    // Binding is the only child left to evaluate before handing over.
                    return executeAndSpecialize0(1, frame, module, code, file, ex.getResult(), binding, "Expected arguments3Value instanceof UndefinedPlaceholder");
                }
                UndefinedPlaceholder binding;
                try {
                    binding = arguments[4].executeUndefinedPlaceholder(frame);
                } catch (UnexpectedResultException ex) {
                    // Last child: nothing remains to evaluate, so only the failing binding value
                    // comes from the exception.
                    return executeAndSpecialize0(1, frame, module, code, file, line, ex.getResult(), "Expected arguments4Value instanceof UndefinedPlaceholder");
                }
                // All five checks passed, so the base class's classEval runs with exactly typed
                // values and no further checks.
                return super.classEval(frame, module, code, file, line, binding);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frame, Object module, Object code, Object file, Object line, Object binding) {
                // All five values are tested before anything is cast; if any one does not fit,
                // classEval is skipped and the values go to next0.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(module) && RubyTypesGen.RUBYTYPES.isRubyString(code) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(file) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(line) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(binding)) {
                    // Casts run only after every check above has succeeded for this combination.
                    RubyModule moduleCast = RubyTypesGen.RUBYTYPES.asRubyModule(module);
                    RubyString codeCast = RubyTypesGen.RUBYTYPES.asRubyString(code);
                    UndefinedPlaceholder fileCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(file);
                    UndefinedPlaceholder lineCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(line);
                    UndefinedPlaceholder bindingCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(binding);
                    return super.classEval(frame, moduleCast, codeCast, fileCast, lineCast, bindingCast);
                }
                // Not this variant's combination: the next node in the chain gets the same raw
                // values and continues the search.
                return next0.executePolymorphic0(frame, module, code, file, line, binding);
            }

            @Override
            protected void updateTypes(ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalPolymorphicNode tNode) {
                // Records the expected types of the code, file, line and binding values; the
                // module value's type is not updated in this method.
                tNode.updateArguments1ValueType(RubyString.class);
                tNode.updateArguments2ValueType(UndefinedPlaceholder.class);
                tNode.updateArguments3ValueType(UndefinedPlaceholder.class);
                tNode.updateArguments4ValueType(UndefinedPlaceholder.class);
                // The base class applies its own updates after this variant's.
                super.updateTypes(tNode);
            }

            @Override
            public org.jruby.truffle.nodes.core.ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalBaseNode copyWithConstructor() {
                // Copy through the copy constructor, which also takes over next0.
                return new org.jruby.truffle.nodes.core.ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalRubyModuleRubyStringUndefinedPlaceholderUndefinedPlaceholderUndefinedPlaceholderNode(this);
            }

            /**
             * Builds this variant from the current node; thisNode must be a ClassEvalBaseNode, or
             * the cast throws ClassCastException.
             */
            static ModuleNodes.ClassEvalNode createSpecialization(ModuleNodes.ClassEvalNode thisNode) {
                return new org.jruby.truffle.nodes.core.ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalRubyModuleRubyStringUndefinedPlaceholderUndefinedPlaceholderUndefinedPlaceholderNode(((org.jruby.truffle.nodes.core.ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalBaseNode) thisNode));
            }

        }

        /**
         * Variant where file must be a RubyString while line and binding must each be an
         * UndefinedPlaceholder.
         */
        @GeneratedBy(ModuleNodes.ClassEvalNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ClassEvalRubyModuleRubyStringRubyStringUndefinedPlaceholderUndefinedPlaceholderNode extends ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalBaseNode {

            ClassEvalRubyModuleRubyStringRubyStringUndefinedPlaceholderUndefinedPlaceholderNode(ClassEvalBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frame) {
                RubyModule module;
                try {
                    module = arguments[0].executeRubyModule(frame);
                } catch (UnexpectedResultException ex) {
                    Object code = arguments[1].execute(frame);
                    Object file = arguments[2].execute(frame);
                    Object line = arguments[3].execute(frame);
                    Object binding = arguments[4].execute(frame);
                    // Same shape as the other variants' fallbacks, but with this variant's own
                    // leading constant.
                    return executeAndSpecialize0(2, frame, ex.getResult(), code, file, line, binding, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString code;
                try {
                    code = arguments[1].executeString(frame);
                } catch (UnexpectedResultException ex) {
                    Object file = arguments[2].execute(frame);
                    Object line = arguments[3].execute(frame);
                    Object binding = arguments[4].execute(frame);
                    return executeAndSpecialize0(2, frame, module, ex.getResult(), file, line, binding, "Expected arguments1Value instanceof RubyString");
                }
                RubyString file;
                try {
                    // Unlike the first variant, file is read as a string here.
                    file = arguments[2].executeString(frame);
                } catch (UnexpectedResultException ex) {
                    Object line = arguments[3].execute(frame);
                    Object binding = arguments[4].execute(frame);
                    // Module and code are passed on typed; the file value that is not a string
                    // comes from the exception.
                    return executeAndSpecialize0(2, frame, module, code, ex.getResult(), line, binding, "Expected arguments2Value instanceof RubyString");
                }
                UndefinedPlaceholder line;
                try {
                    line = arguments[3].executeUndefinedPlaceholder(frame);
                } catch (UnexpectedResultException ex) {
                    Object binding = arguments[4].execute(frame);
                    // Module, code and file are already typed; only the binding still has to be
                    // evaluated.
                    return executeAndSpecialize0(2, frame, module, code, file, ex.getResult(), binding, "Expected arguments3Value instanceof UndefinedPlaceholder");
                }
                UndefinedPlaceholder binding;
                try {
                    binding = arguments[4].executeUndefinedPlaceholder(frame);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frame, module, code, file, line, ex.getResult(), "Expected arguments4Value instanceof UndefinedPlaceholder");
                }
                return super.classEval(frame, module, code, file, line, binding);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frame, Object module, Object code, Object file, Object line, Object binding) {
                // Differs from the first variant's test only in requiring file to be a RubyString.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(module) && RubyTypesGen.RUBYTYPES.isRubyString(code) && RubyTypesGen.RUBYTYPES.isRubyString(file) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(line) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(binding)) {
                    RubyModule moduleCast = RubyTypesGen.RUBYTYPES.asRubyModule(module);
                    RubyString codeCast = RubyTypesGen.RUBYTYPES.asRubyString(code);
                    RubyString fileCast = RubyTypesGen.RUBYTYPES.asRubyString(file);
                    UndefinedPlaceholder lineCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(line);
                    UndefinedPlaceholder bindingCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(binding);
                    return super.classEval(frame, moduleCast, codeCast, fileCast, lineCast, bindingCast);
                }
                // A placeholder file or any other mismatch moves on to the next node in the chain.
                return next0.executePolymorphic0(frame, module, code, file, line, binding);
            }

            @Override
            protected void updateTypes(ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalPolymorphicNode tNode) {
                tNode.updateArguments1ValueType(RubyString.class);
                // Reports RubyString for file, where the first variant reports
                // UndefinedPlaceholder.
                tNode.updateArguments2ValueType(RubyString.class);
                tNode.updateArguments3ValueType(UndefinedPlaceholder.class);
                tNode.updateArguments4ValueType(UndefinedPlaceholder.class);
                super.updateTypes(tNode);
            }

            @Override
            public org.jruby.truffle.nodes.core.ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalBaseNode copyWithConstructor() {
                return new org.jruby.truffle.nodes.core.ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalRubyModuleRubyStringRubyStringUndefinedPlaceholderUndefinedPlaceholderNode(this);
            }

            static ModuleNodes.ClassEvalNode createSpecialization(ModuleNodes.ClassEvalNode thisNode) {
                // Same construction as the other variants: the given node is cast to the base node
                // and its state is copied over.
                return new org.jruby.truffle.nodes.core.ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalRubyModuleRubyStringRubyStringUndefinedPlaceholderUndefinedPlaceholderNode(((org.jruby.truffle.nodes.core.ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalBaseNode) thisNode));
            }

        }

        /**
         * Variant with a RubyString file and an int line; the line may arrive in some other type
         * that converts to int, and the stored implicit type fixes which source type this instance
         * accepts.
         */
        @GeneratedBy(ModuleNodes.ClassEvalNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ClassEvalRubyModuleRubyStringRubyStringIntUndefinedPlaceholderNode extends ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalBaseNode {

            /**
             * Source type for the implicit int conversion of line, set when the node is built and
             * read by both execute and executePolymorphic0.
             */
            private final Class<?> arguments3ValueImplicitType;

            ClassEvalRubyModuleRubyStringRubyStringIntUndefinedPlaceholderNode(ClassEvalBaseNode copy, Class<?> arguments3ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                // Keeps the implicit type in this node so later copies and checks use the same
                // conversion.
                this.arguments3ValueImplicitType = arguments3ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frame) {
                RubyModule module;
                try {
                    module = arguments[0].executeRubyModule(frame);
                } catch (UnexpectedResultException ex) {
                    Object code = arguments[1].execute(frame);
                    Object file = arguments[2].execute(frame);
                    Object line = arguments[3].execute(frame);
                    Object binding = arguments[4].execute(frame);
                    // Falls back with this variant's own leading constant, the same way the other
                    // variants do.
                    return executeAndSpecialize0(3, frame, ex.getResult(), code, file, line, binding, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString code;
                try {
                    code = arguments[1].executeString(frame);
                } catch (UnexpectedResultException ex) {
                    Object file = arguments[2].execute(frame);
                    Object line = arguments[3].execute(frame);
                    Object binding = arguments[4].execute(frame);
                    return executeAndSpecialize0(3, frame, module, ex.getResult(), file, line, binding, "Expected arguments1Value instanceof RubyString");
                }
                RubyString file;
                try {
                    file = arguments[2].executeString(frame);
                } catch (UnexpectedResultException ex) {
                    Object line = arguments[3].execute(frame);
                    Object binding = arguments[4].execute(frame);
                    return executeAndSpecialize0(3, frame, module, code, ex.getResult(), line, binding, "Expected arguments2Value instanceof RubyString");
                }
                int line;
                try {
                    // Line is read through executeArgumentsInt3 with the stored implicit type
                    // rather than a plain typed execute, so the conversion matches the one this
                    // node was built for.
                    line = executeArgumentsInt3(frame, arguments3ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object binding = arguments[4].execute(frame);
                    // The line value from the exception is passed unconverted, with only the
                    // binding left to evaluate.
                    return executeAndSpecialize0(3, frame, module, code, file, ex.getResult(), binding, "Expected arguments3Value instanceof int");
                }
                UndefinedPlaceholder binding;
                try {
                    binding = arguments[4].executeUndefinedPlaceholder(frame);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frame, module, code, file, line, ex.getResult(), "Expected arguments4Value instanceof UndefinedPlaceholder");
                }
                return super.classEval(frame, module, code, file, line, binding);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frame, Object module, Object code, Object file, Object line, Object binding) {
                // The line test uses the stored implicit type as well as the int target, so only
                // values that pass that pair of checks reach classEval.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(module) && RubyTypesGen.RUBYTYPES.isRubyString(code) && RubyTypesGen.RUBYTYPES.isRubyString(file) && RubyTypesGen.RUBYTYPES.isImplicitInteger(line, arguments3ValueImplicitType) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(binding)) {
                    RubyModule moduleCast = RubyTypesGen.RUBYTYPES.asRubyModule(module);
                    RubyString codeCast = RubyTypesGen.RUBYTYPES.asRubyString(code);
                    RubyString fileCast = RubyTypesGen.RUBYTYPES.asRubyString(file);
                    // Converts with the same stored implicit type that the check used.
                    int lineCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(line, arguments3ValueImplicitType);
                    UndefinedPlaceholder bindingCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(binding);
                    return super.classEval(frame, moduleCast, codeCast, fileCast, lineCast, bindingCast);
                }
                // Values outside this variant's combination, including a line that fails the
                // implicit check, go to next0 unchanged.
                return next0.executePolymorphic0(frame, module, code, file, line, binding);
            }

            @Override
            protected void updateTypes(ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalPolymorphicNode tNode) {
                tNode.updateArguments1ValueType(RubyString.class);
                tNode.updateArguments2ValueType(RubyString.class);
                // Reports int, the target type, not the implicit source type.
                tNode.updateArguments3ValueType(int.class);
                tNode.updateArguments4ValueType(UndefinedPlaceholder.class);
                super.updateTypes(tNode);
            }

            @Override
            public org.jruby.truffle.nodes.core.ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalBaseNode copyWithConstructor() {
                // The implicit type is passed along, because the constructor needs it and the copy
                // must convert line in the same way.
                return new org.jruby.truffle.nodes.core.ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalRubyModuleRubyStringRubyStringIntUndefinedPlaceholderNode(this, arguments3ValueImplicitType);
            }

            /**
             * Unlike the other variants' createSpecialization, this one also takes the implicit
             * source type for line.
             */
            static ModuleNodes.ClassEvalNode createSpecialization(ModuleNodes.ClassEvalNode thisNode, Class<?> arguments3ValueImplicitType) {
                return new org.jruby.truffle.nodes.core.ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalRubyModuleRubyStringRubyStringIntUndefinedPlaceholderNode(((org.jruby.truffle.nodes.core.ModuleNodesFactory.ClassEvalNodeFactory.ClassEvalBaseNode) thisNode), arguments3ValueImplicitType);
            }

        }

    }
}

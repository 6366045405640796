/*
 * Supplies the node variants that run classEval over five argument child nodes, where argument 0
 * is a RubyModule and the node rewrites itself as it sees argument types. A monomorphic variant
 * accepts only a module, three UndefinedPlaceholder values and a RubyProc, and hands any other
 * value to executeAndSpecialize0 in the shared base class. A polymorphic variant caches one
 * expected type per argument, runs each child with the matching typed execute method, then passes
 * the values along the next0 chain, where each node either handles them or forwards them. A
 * generic variant evaluates every argument as a plain Object and calls executeGeneric0. In all
 * three, the children run in order 0 to 4, and each child runs once per call, even when a type
 * check fails part way.
 */
package org.jruby.truffle.nodes.core;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyModule;
import org.jruby.truffle.runtime.core.RubyProc;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Outer holder that groups the per-node factory classes as static members.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Groups the classEval node variants, each built from an existing ClassEvalBaseNode through a
     * copy constructor so the node it replaces passes on its children.
     */
    @GeneratedBy(ModuleNodes.ClassEvalNode.class)
    public static final class ClassEvalNodeFactory implements NodeFactory<ModuleNodes.ClassEvalNode> {

        /**
         * Fast path for one exact type shape: RubyModule, three UndefinedPlaceholder values, then
         * RubyProc.
         */
        @GeneratedBy(ModuleNodes.ClassEvalNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ClassEvalRubyModuleUndefinedPlaceholderUndefinedPlaceholderUndefinedPlaceholderRubyProcNode extends ClassEvalBaseNode {

            ClassEvalRubyModuleUndefinedPlaceholderUndefinedPlaceholderUndefinedPlaceholderRubyProcNode(ClassEvalBaseNode copy) {
                super(copy);
                // Keeps the chain link, so a mismatch in executePolymorphic0 still reaches the
                // nodes that follow this one.
                next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Each argument is fetched with a typed execute method that throws
                // UnexpectedResultException when the child yields another type, with the value it
                // did produce carried in the exception.
                RubyModule arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The failed child's value is taken from ex.getResult() instead of running
                    // that child again, and the children after it still run here so every argument
                    // is evaluated once and in order before respecializing.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    Object arguments3Value = this.arguments[3].execute(frameValue);
                    Object arguments4Value = this.arguments[4].execute(frameValue);
                    return executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value, arguments2Value, arguments3Value, arguments4Value, "Expected arguments0Value instanceof RubyModule");
                }
                UndefinedPlaceholder arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    Object arguments3Value = this.arguments[3].execute(frameValue);
                    Object arguments4Value = this.arguments[4].execute(frameValue);
                    // By this point argument 0 already matched, so its typed value is passed along
                    // with the mismatching value for argument 1.
                    return executeAndSpecialize0(4, frameValue, arguments0Value_, ex.getResult(), arguments2Value, arguments3Value, arguments4Value, "Expected arguments1Value instanceof UndefinedPlaceholder");
                }
                UndefinedPlaceholder arguments2Value_;
                try {
                    arguments2Value_ = arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments3Value = this.arguments[3].execute(frameValue);
                    Object arguments4Value = this.arguments[4].execute(frameValue);
                    return executeAndSpecialize0(4, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), arguments3Value, arguments4Value, "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                UndefinedPlaceholder arguments3Value_;
                try {
                    arguments3Value_ = arguments[3].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments4Value = this.arguments[4].execute(frameValue);
                    return executeAndSpecialize0(4, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, ex.getResult(), arguments4Value, "Expected arguments3Value instanceof UndefinedPlaceholder");
                }
                RubyProc arguments4Value_;
                try {
                    arguments4Value_ = arguments[4].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Last argument: no children remain to evaluate, so the four typed values and
                    // the raw fifth value go straight to respecialization.
                    return executeAndSpecialize0(4, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_, ex.getResult(), "Expected arguments4Value instanceof RubyProc");
                }
                // Reached only when all five children returned the expected types.
                return super.classEval(arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_, arguments4Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value, Object arguments4Value) {
                // Same type shape as execute, but tested on values that were already computed, so
                // no child runs again here.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments3Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments4Value)) {
                    RubyModule arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    UndefinedPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                    UndefinedPlaceholder arguments2Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                    UndefinedPlaceholder arguments3Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments3Value);
                    RubyProc arguments4Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments4Value);
                    return super.classEval(arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_, arguments4Value_);
                } else {
                    // Any mismatch is forwarded unchanged to the next node in the chain, which
                    // tests its own shape.
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value, arguments3Value, arguments4Value);
                }
            }

            @Override
            protected void updateTypes(ClassEvalPolymorphicNode polymorphic) {
                // Records the expected types for arguments 1 to 4 in the polymorphic node;
                // argument 0 is not recorded here.
                polymorphic.updateArguments1ValueType(UndefinedPlaceholder.class);
                polymorphic.updateArguments2ValueType(UndefinedPlaceholder.class);
                polymorphic.updateArguments3ValueType(UndefinedPlaceholder.class);
                polymorphic.updateArguments4ValueType(RubyProc.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ClassEvalBaseNode copyWithConstructor() {
                return new ClassEvalRubyModuleUndefinedPlaceholderUndefinedPlaceholderUndefinedPlaceholderRubyProcNode(this);
            }

            /**
             * Builds this variant in place of current, which must be a ClassEvalBaseNode or the
             * cast throws ClassCastException.
             */
            static ModuleNodes.ClassEvalNode createSpecialization(ModuleNodes.ClassEvalNode current) {
                return new ClassEvalRubyModuleUndefinedPlaceholderUndefinedPlaceholderUndefinedPlaceholderRubyProcNode((ClassEvalBaseNode) current);
            }

        }

        /**
         * Runs the children with cached typed execute methods and then dispatches on the values
         * through the next0 chain; it never calls classEval itself.
         */
        @GeneratedBy(ModuleNodes.ClassEvalNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ClassEvalPolymorphicNode extends ClassEvalBaseNode {

            /**
             * Compilation-final, so compiled code treats the cached types as constants; null means
             * no type has been recorded, and Object means plain execute is used.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments3ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments4ValuePolymorphicType;

            ClassEvalPolymorphicNode(ClassEvalBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Argument 0 always runs through plain execute, so no cached type is consulted for
                // it in this method.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // Chooses the typed execute method from the cached type, for example
                    // executeString when RubyString is recorded and plain execute when it is null
                    // or Object.
                    if ((arguments1ValuePolymorphicType == UndefinedPlaceholder.class)) {
                        arguments1Value_ = this.arguments[1].executeUndefinedPlaceholder(frameValue);
                    } else if ((arguments1ValuePolymorphicType == RubyString.class)) {
                        arguments1Value_ = this.arguments[1].executeString(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    Object arguments3Value = this.arguments[3].execute(frameValue);
                    Object arguments4Value = this.arguments[4].execute(frameValue);
                    // Compiled code relied on the old cached type as a constant, so it must be
                    // invalidated before the field is written.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widens permanently for this argument: if RubyString was cached and the child
                    // returned an UndefinedPlaceholder, later calls use plain execute and no
                    // longer throw here.
                    this.arguments1ValuePolymorphicType = Object.class;
                    // The rest of the arguments were evaluated above, so dispatch can go on with
                    // the mismatching value in place.
                    return next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult(), arguments2Value, arguments3Value, arguments4Value);
                }
                Object arguments2Value_;
                try {
                    if ((arguments2ValuePolymorphicType == UndefinedPlaceholder.class)) {
                        arguments2Value_ = this.arguments[2].executeUndefinedPlaceholder(frameValue);
                    } else if ((arguments2ValuePolymorphicType == RubyString.class)) {
                        arguments2Value_ = this.arguments[2].executeString(frameValue);
                    } else {
                        arguments2Value_ = this.arguments[2].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    Object arguments3Value = this.arguments[3].execute(frameValue);
                    Object arguments4Value = this.arguments[4].execute(frameValue);
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments2ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, ex.getResult(), arguments3Value, arguments4Value);
                }
                Object arguments3Value_;
                try {
                    if ((arguments3ValuePolymorphicType == UndefinedPlaceholder.class)) {
                        arguments3Value_ = this.arguments[3].executeUndefinedPlaceholder(frameValue);
                    } else if ((arguments3ValuePolymorphicType == int.class)) {
                        arguments3Value_ = this.arguments[3].executeIntegerFixnum(frameValue);
                    } else {
                        arguments3Value_ = this.arguments[3].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    Object arguments4Value = this.arguments[4].execute(frameValue);
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments3ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_, ex.getResult(), arguments4Value);
                }
                Object arguments4Value_;
                try {
                    if ((arguments4ValuePolymorphicType == UndefinedPlaceholder.class)) {
                        arguments4Value_ = this.arguments[4].executeUndefinedPlaceholder(frameValue);
                    } else if ((arguments4ValuePolymorphicType == RubyProc.class)) {
                        arguments4Value_ = this.arguments[4].executeRubyProc(frameValue);
                    } else {
                        arguments4Value_ = this.arguments[4].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments4ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_, ex.getResult());
                }
                // Even on full success the values go to next0, where a specialized node that
                // matches them runs classEval.
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_, arguments4Value_);
            }

            @Override
            protected void updateTypes(ClassEvalPolymorphicNode polymorphic) {
                // Type information comes from the nodes in the chain, so the request is forwarded
                // rather than answered here.
                next0.updateTypes(polymorphic);
            }

            // Each argument type widens to Object once two different types have been seen.
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {

                    this.arguments1ValuePolymorphicType = Object.class;

                }
            }

            /**
             * Follows the same rule as argument 1, so calls that agree on a type keep it and one
             * disagreeing call turns it into Object.
             */
            protected void updateArguments2ValueType(Class<?> type) {
                if (this.arguments2ValuePolymorphicType == null) {
                    this.arguments2ValuePolymorphicType = type;
                } else if (this.arguments2ValuePolymorphicType != type) {

                    this.arguments2ValuePolymorphicType = Object.class;

                }
            }

            /**
             * Starting from null, recording int and then UndefinedPlaceholder leaves Object, and
             * later calls run argument 3 through plain execute.
             */
            protected void updateArguments3ValueType(Class<?> type) {
                if (this.arguments3ValuePolymorphicType == null) {
                    this.arguments3ValuePolymorphicType = type;
                } else if (this.arguments3ValuePolymorphicType != type) {

                    this.arguments3ValuePolymorphicType = Object.class;

                }
            }

            protected void updateArguments4ValueType(Class<?> type) {
                if (this.arguments4ValuePolymorphicType == null) {
                    this.arguments4ValuePolymorphicType = type;
                } else if (this.arguments4ValuePolymorphicType != type) {

                    this.arguments4ValuePolymorphicType = Object.class;

                }
            }

            @Override
            public ClassEvalBaseNode copyWithConstructor() {
                return new ClassEvalPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value, Object arguments4Value) {
                // This node is entered through execute, which forwards to next0; calling this
                // method directly throws.
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Handles every type combination by evaluating all arguments as Object, with no typed
         * execute calls and no exceptions from type mismatches.
         */
        @GeneratedBy(ModuleNodes.ClassEvalNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ClassEvalGenericNode extends ClassEvalBaseNode {

            /**
             * Contributes no type information, since this variant accepts any argument types.
             */
            @Override
            protected void updateTypes(ClassEvalPolymorphicNode polymorphic) {
            }

            /**
             * Unlike the other variants, it does not copy next0, because it never dispatches
             * through the chain.
             */
            ClassEvalGenericNode(ClassEvalBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The children still run in order 0 to 4, matching the evaluation order of the
                // typed variants.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                Object arguments2Value = this.arguments[2].execute(frameValue);
                Object arguments3Value = this.arguments[3].execute(frameValue);
                Object arguments4Value = this.arguments[4].execute(frameValue);
                // Values of any type go to the base class's executeGeneric0, which decides what to
                // do with them.
                return super.executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value, arguments3Value, arguments4Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value, Object arguments4Value) {
                // Execution starts at execute and never uses the chain, so calling this method
                // directly throws.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            public ClassEvalBaseNode copyWithConstructor() {
                return new ClassEvalGenericNode(this);
            }

            /**
             * Replaces current with the generic variant; current must be a ClassEvalBaseNode or
             * the cast throws ClassCastException.
             */
            static ModuleNodes.ClassEvalNode createSpecialization(ModuleNodes.ClassEvalNode current) {
                return new ClassEvalGenericNode((ClassEvalBaseNode) current);
            }

        }

    }
}

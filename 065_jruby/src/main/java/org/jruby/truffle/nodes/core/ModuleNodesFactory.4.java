/*
 * Builds and runs the call node behind ClassEvalNode, which evaluates five argument children and
 * hands their values to one of the classEval overloads on the parent type. A fresh node starts
 * uninitialized; on its first run it picks the argument shape it sees and replaces itself in the
 * tree with a node for that shape. The four shapes are: a module with a string and three
 * placeholders; module, string, string, placeholder, placeholder; module, string, string, int,
 * placeholder; and a module with three placeholders and a proc. When later values differ, the node
 * grows a chain under a polymorphic head, or collapses into a generic node that re-checks every
 * shape on each call.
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

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyModule;
import org.jruby.truffle.runtime.core.RubyProc;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.ClassEvalNode.class)
    public static final class ClassEvalNodeFactory implements NodeFactory<ModuleNodes.ClassEvalNode> {

        /**
         * Created on the first getInstance call and returned on every later one.
         */
        private static ClassEvalNodeFactory classEvalNodeFactoryInstance;

        public static NodeFactory<ModuleNodes.ClassEvalNode> getInstance() {
            if (classEvalNodeFactoryInstance == null) {
                classEvalNodeFactoryInstance = new ClassEvalNodeFactory();
            }
            return classEvalNodeFactoryInstance;
        }

        @GeneratedBy(ModuleNodes.ClassEvalNode.class)
        private abstract static class ClassEvalBaseNode extends ModuleNodes.ClassEvalNode {

            /**
             * The five argument expressions, read by index 0 to 4 in every execute path below.
             */
            @Node.Children protected final RubyNode[] arguments;

            /**
             * Next entry when this node sits in a polymorphic chain; null for a lone monomorphic
             * node.
             */
            @Node.Child protected ClassEvalBaseNode next0;

            ClassEvalBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ClassEvalBaseNode(ClassEvalBaseNode copy) {
                super(copy);
                // Cloned so that the copy made while building a chain can null its own argument
                // slots without nulling the children of this node.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain entry point: it receives values the polymorphic head has already evaluated, so
             * implementations must not run the argument children again.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value, Object arguments4Value);

            /**
             * Passes the polymorphic head down the chain; the uninitialized tail overrides this
             * with an empty body, which ends the recursion.
             */
            protected void updateTypes(ClassEvalPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Reads argument 3 the same way it was first seen. If it arrived as a primitive int,
             * the child is asked for an int directly. Otherwise the boxed result is checked by
             * expectIntegerFixnum and unboxed. Either path throws UnexpectedResultException when
             * the value no longer fits.
             */
            protected final int executeArgumentsInt3(VirtualFrame frameValue, Class<?> arguments3ValueImplicitType) throws UnexpectedResultException {
                int arguments3Value;
                if (arguments3ValueImplicitType == int.class) {
                    arguments3Value = this.arguments[3].executeIntegerFixnum(frameValue);
                } else {
                    arguments3Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(this.arguments[3].execute(frameValue)));
                }
                return arguments3Value;
            }

            // Picks the first specialization matching the argument types and rewrites this node to it;
            // falls back to a polymorphic chain or the generic node otherwise.
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value, Object arguments4Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value, arguments3Value, arguments4Value);
                // minimumState lets a caller skip the early cases; with 0, the value every shown
                // caller passes, all shapes are tried in order. Example: (module, string,
                // placeholder, placeholder, placeholder) takes the first branch, while (module,
                // string, string, 7, placeholder) fails the argument-3 test and reaches the int
                // case.
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    // Argument 4 must be a placeholder for every string-based shape; the proc
                    // shape below is the only one that uses it.
                    if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments4Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        UndefinedPlaceholder arguments4ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments4Value);
                        if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments3Value)) {
                            UndefinedPlaceholder arguments3ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments3Value);
                            if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                                UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                                return replace((ClassEvalBaseNode) ClassEvalRubyModuleRubyStringUndefinedPlaceholderUndefinedPlaceholderUndefinedPlaceholderNode.createSpecialization(this), message).classEval(frameValue, arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast, arguments4ValueCast);
                            } else if (RubyTypesGen.RUBYTYPES.isRubyString(arguments2Value)) {
                                RubyString arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments2Value);
                                return replace((ClassEvalBaseNode) ClassEvalRubyModuleRubyStringRubyStringUndefinedPlaceholderUndefinedPlaceholderNode.createSpecialization(this), message).classEval(frameValue, arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast, arguments4ValueCast);
                            }
                        }
                        // Checked after the placeholder cases, so an argument 3 that is a
                        // placeholder never reaches this test through the branches above.
                        if (RubyTypesGen.RUBYTYPES.isRubyString(arguments2Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments3Value)) {
                            RubyString arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments2Value);
                            int arguments3ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments3Value);
                            // Records the concrete class behind the implicit integer and passes it
                            // to the new node; executeArgumentsInt3 takes such a class to decide
                            // how to read argument 3 on later calls.
                            Class<?> arguments3ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments3Value);
                            return replace((ClassEvalBaseNode) ClassEvalRubyModuleRubyStringRubyStringIntUndefinedPlaceholderNode.createSpecialization(this, arguments3ValueImplicitType), message).classEval(frameValue, arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast, arguments4ValueCast);
                        }
                    }
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments3Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments4Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        UndefinedPlaceholder arguments3ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments3Value);
                        RubyProc arguments4ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments4Value);
                        // The proc overload takes no frame, unlike the other three.
                        return replace((ClassEvalBaseNode) ClassEvalRubyModuleUndefinedPlaceholderUndefinedPlaceholderUndefinedPlaceholderRubyProcNode.createSpecialization(this), message).classEval(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast, arguments4ValueCast);
                    }
                }
                // No shape matched. A node that is not yet in a chain turns into a polymorphic
                // head only when minimumState is above 0; otherwise control falls to the generic
                // replacement.
                if (this.next0 == null && minimumState > 0) {
                    ClassEvalBaseNode currentCopy = copyWithConstructor();
                    // The copy becomes a chain entry, so it keeps no argument children of its own;
                    // values reach it through executePolymorphic0.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.arguments[2] = null;
                    currentCopy.arguments[3] = null;
                    currentCopy.arguments[4] = null;
                    // A fresh uninitialized tail lets the chain learn one more shape on its next
                    // miss.
                    currentCopy.next0 = new ClassEvalUninitializedNode(currentCopy);
                    // The head is built from this node, and replace then puts it where this node
                    // stood in the tree.
                    ClassEvalPolymorphicNode polymorphic = new ClassEvalPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new tail runs at once on the values already computed, so no argument is
                    // evaluated twice.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value, arguments3Value, arguments4Value);
                } else {
                    // Starts from this node, so a lone node is replaced by the generic node in
                    // place.
                    Node root = this;
                    // Inside a chain, the link is cut and the search climbs to the polymorphic
                    // head, so the whole chain is swapped for one generic node.
                    if (this.next0 != null) {
                        this.next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof ClassEvalPolymorphicNode));
                    }
                    // If no shape matches, the generic node re-checks the same values and throws,
                    // so an unsupported call reports through a single exception path.
                    return root.replace((ClassEvalBaseNode) ClassEvalGenericNode.createSpecialization((ClassEvalBaseNode) root), message).executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value, arguments3Value, arguments4Value);
                }
            }

            /**
             * Makes a node of the same concrete class through its copy constructor, which also
             * clones the argument array.
             */
            public abstract ClassEvalBaseNode copyWithConstructor();

            /**
             * Tests the shapes in the same order as executeAndSpecialize0 but never rewrites the
             * tree, so it can handle any mix of shapes.
             */
            protected final Object executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value, Object arguments4Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments4Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        UndefinedPlaceholder arguments4ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments4Value);
                        // The nested placeholder tests mirror the specializing path, so both
                        // resolve the same values to the same overload.
                        if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments3Value)) {
                            UndefinedPlaceholder arguments3ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments3Value);
                            if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                                UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                                return super.classEval(frameValue, arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast, arguments4ValueCast);
                            } else if (RubyTypesGen.RUBYTYPES.isRubyString(arguments2Value)) {
                                RubyString arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments2Value);
                                return super.classEval(frameValue, arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast, arguments4ValueCast);
                            }
                        }
                        if (RubyTypesGen.RUBYTYPES.isRubyString(arguments2Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments3Value)) {
                            RubyString arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments2Value);
                            int arguments3ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments3Value);
                            return super.classEval(frameValue, arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast, arguments4ValueCast);
                        }
                    }
                    // A string in argument 1 fails this test, so mixed string and proc calls reach
                    // the exception.
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments3Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments4Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        UndefinedPlaceholder arguments3ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments3Value);
                        RubyProc arguments4ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments4Value);
                        return super.classEval(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast, arguments4ValueCast);
                    }
                }
                // Every shape failed; the exception carries the five child nodes and the values
                // they produced.
                throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0], this.arguments[1], this.arguments[2], this.arguments[3], this.arguments[4]}, arguments0Value, arguments1Value, arguments2Value, arguments3Value, arguments4Value);
            }

            /**
             * Builds the rewrite reason passed to replace.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value, Object arguments4Value) {
                // With detailed reasons on, each value is appended with its simple class name,
                // giving for example "Uninitialized monomorphic (arguments0Value = ...
                // (RubyModule), ...)". A null value gets no class suffix.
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
                    builder.append(", ").append("arguments3Value").append(" = ").append(arguments3Value);
                    if (arguments3Value != null) {
                        builder.append(" (").append(arguments3Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments4Value").append(" = ").append(arguments4Value);
                    if (arguments4Value != null) {
                        builder.append(" (").append(arguments4Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    // Detailed reasons are off, so the plain reason is returned unchanged.
                    return message;
                }
            }
        }

        /**
         * Starting state of the call node and the open tail of every polymorphic chain; it runs
         * only in the interpreter and always rewrites itself.
         */
        @GeneratedBy(ModuleNodes.ClassEvalNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ClassEvalUninitializedNode extends ClassEvalBaseNode {

            ClassEvalUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Used by copyWithConstructor and to make new chain tails; it shares the clone
             * behaviour of the base copy constructor.
             */
            ClassEvalUninitializedNode(ClassEvalBaseNode copy) {
                super(copy);
            }

            /**
             * The tail has no shape of its own, so it adds no types to the head.
             */
            @Override
            protected void updateTypes(ClassEvalPolymorphicNode polymorphic) {
            }

            @Override
            public ClassEvalBaseNode copyWithConstructor() {
                return new ClassEvalUninitializedNode(this);
            }

            /**
             * How a new call node begins: with its real argument children and no chain.
             */
            static ModuleNodes.ClassEvalNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ClassEvalUninitializedNode(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The tree is about to change, so any compiled code built on the current tree is
                // dropped first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // All five children run left to right before any type is checked.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                Object arguments2Value = this.arguments[2].execute(frameValue);
                Object arguments3Value = this.arguments[3].execute(frameValue);
                Object arguments4Value = this.arguments[4].execute(frameValue);
                // minimumState 0 tries every shape from the first one.
                return executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, arguments3Value, arguments4Value, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value, Object arguments4Value) {
                // Same invalidation as execute, since this path also rewrites the tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                // Counts the steps up to the polymorphic head. Just after a head is created, the
                // tail sits under the first entry, which sits under the head, so depth is 2 and
                // the reason reads "(2/5)".
                int depth = 0;
                // The head must exist above every tail; the assertion fires if the climb reaches
                // the tree root without finding one.
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof ClassEvalPolymorphicNode));
                // Chains longer than five entries collapse into the generic node.
                if (depth > 5) {
                    return root.replace((ClassEvalBaseNode) ClassEvalGenericNode.createSpecialization((ClassEvalBaseNode) root), "Polymorphic limit reached (5)").executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value, arguments3Value, arguments4Value);
                } else {
                    // A new tail is set before specializing, so the node that replaces this one
                    // still ends with an open slot for a further shape.
                    this.next0 = new ClassEvalUninitializedNode(this);
                    Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, arguments3Value, arguments4Value, "Uninitialized polymorphic (" + depth + "/5)");
                    // The generic fallback clears next0, so types are pushed to the head only when
                    // a new chain entry was added.
                    if (this.next0 != null) {
                        ((ClassEvalPolymorphicNode) root).updateTypes((ClassEvalPolymorphicNode) root);
                    }
                    return result;
                }
            }
        }
    }
}

/*
 * Evaluates a three-argument method-defined check (module, name, flag) through a self-rewriting
 * Truffle node tree that speculates on argument types. A call first reaches an uninitialized node,
 * which evaluates all three children as objects and has executeAndSpecialize0 replace it with a
 * node for the observed types: module+string+placeholder, module+string+boolean, or
 * module+symbol+placeholder. When a specialized node meets other types it calls
 * executeAndSpecialize0 again, which either builds a polymorphic chain linked through next0 with
 * an uninitialized node at its tail, or falls back to a generic node that tests types on each
 * call. Chain entries handle values through executePolymorphic0 and pass what they reject to
 * next0. The chain is capped at five specialized entries.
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
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;
import org.jruby.truffle.runtime.core.RubyTrueClass;

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Holds the node variants for the method-defined check; each variant below extends
     * MethodDefinedBaseNode and is swapped for another through replace as the argument types seen
     * at run time change.
     */
    @GeneratedBy(ModuleNodes.MethodDefinedNode.class)
    public static final class MethodDefinedNodeFactory implements NodeFactory<ModuleNodes.MethodDefinedNode> {

        /**
         * Shared state and rewrite logic for every variant: the argument children, the chain link,
         * and the specialize, generic and rewrite-reason helpers.
         */
        @GeneratedBy(ModuleNodes.MethodDefinedNode.class)
        private abstract static class MethodDefinedBaseNode extends ModuleNodes.MethodDefinedNode {

            /**
             * Child nodes that produce the module, name and flag at indices 0, 1 and 2; the
             * Children annotation makes them part of the node tree.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain; null for a node standing alone, which is how
             * executeAndSpecialize0 tells whether this node already sits inside a chain.
             */
            @Node.Child protected MethodDefinedBaseNode next0;

            MethodDefinedBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array is cloned so that a copy can null out its own slots, as
             * executeAndSpecialize0 does, without emptying the original's array; the clone is
             * shallow, so the child nodes themselves are shared.
             */
            MethodDefinedBaseNode(MethodDefinedBaseNode copy) {
                super(copy);
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain contract: handle the values if they match this node's types, otherwise forward
             * them to next0.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, java.lang.Object moduleValue, java.lang.Object nameValue, java.lang.Object flagValue);

            /**
             * Walks the chain so each specialized entry can report its argument types to the
             * polymorphic head; the uninitialized tail ends the walk by doing nothing.
             */
            protected void updateTypes(MethodDefinedPolymorphicNode polymorphicNode) {
                if (next0 != null) {
                    next0.updateTypes(polymorphicNode);
                }
            }

            /**
             * Reads the flag child as a boolean using the source class recorded at specialization:
             * boolean is read directly, the true class or any other class is unboxed. A child
             * yielding a different type throws UnexpectedResultException so the caller can
             * respecialize.
             */
            protected final boolean executeArgumentsBoolean2(VirtualFrame frameValue, Class<?> returnImplicitType) throws UnexpectedResultException {
                boolean value;
                if (returnImplicitType == boolean.class) {
                    value = arguments[2 /* flag */].executeBoolean(frameValue);
                } else if (returnImplicitType == RubyTrueClass.class) {
                    value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[2 /* flag */].executeRubyTrueClass(frameValue));
                } else {
                    value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[2 /* flag */].executeRubyFalseClass(frameValue));
                }
                return value;
            }

            /**
             * minState is the rank of the calling specialization (0 uninitialized, 1
             * string+placeholder, 2 string+boolean) and only higher-ranked specializations are
             * tried. Example: the string+boolean node passes 2, which skips the whole string
             * branch, so a string with a placeholder flag leaves it only the symbol case or the
             * polymorphic and generic paths below.
             */
            protected final boolean executeAndSpecialize0(int minState, VirtualFrame frameValue, java.lang.Object moduleValue, java.lang.Object nameValue, java.lang.Object flagValue, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                // Built before any replace so the rewrite reason records the values that forced
                // it.
                String info = createInfo0(reason, moduleValue, nameValue, flagValue);
                if (minState < 3 && RubyTypesGen.RUBYTYPES.isRubyModule(moduleValue)) {
                    RubyModule moduleValue_ = RubyTypesGen.RUBYTYPES.asRubyModule(moduleValue);
                    if (minState < 2 && RubyTypesGen.RUBYTYPES.isRubyString(nameValue)) {
                        RubyString nameValue_ = RubyTypesGen.RUBYTYPES.asRubyString(nameValue);
                        if (minState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(flagValue)) {
                            UndefinedPlaceholder flagValue_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(flagValue);
                            // The new node computes the current call's result from the
                            // already-converted values, so the children are not evaluated a second
                            // time.
                            return replace((MethodDefinedBaseNode) MethodDefinedRubyModuleRubyStringUndefinedPlaceholderNode.createSpecialization(this), info)
                                    .isMethodDefined(moduleValue_, nameValue_, flagValue_);
                        }
                        if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(flagValue)) {
                            boolean flagValue_ = RubyTypesGen.RUBYTYPES.asImplicitBoolean(flagValue);
                            // Records which class produced the boolean so the new node reads the
                            // flag child the same way on later calls and only accepts flags of
                            // that class.
                            Class<?> implicitType2 = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(flagValue);
                            return replace((MethodDefinedBaseNode) MethodDefinedRubyModuleRubyStringBooleanNode.createSpecialization(this, implicitType2), info)
                                    .isMethodDefined(moduleValue_, nameValue_, flagValue_);
                        }
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(nameValue)) {
                        if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(flagValue)) {
                            RubySymbol nameValue_ = RubyTypesGen.RUBYTYPES.asRubySymbol(nameValue);
                            UndefinedPlaceholder flagValue_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(flagValue);
                            return replace((MethodDefinedBaseNode) MethodDefinedRubyModuleRubySymbolUndefinedPlaceholderNode.createSpecialization(this), info)
                                    .isMethodDefined(moduleValue_, nameValue_, flagValue_);
                        }
                    }
                }
                // No specialization fits. A specialized node that is not yet in a chain becomes a
                // polymorphic chain: a copy of this node (its argument slots cleared, since chain
                // entries receive values as parameters), then a fresh uninitialized tail. Example:
                // a string+placeholder node seeing a boolean flag gives head -> string+placeholder
                // -> uninitialized, and the tail specializes itself into string+boolean for this
                // call.
                if (next0 == null && minState > 0) {
                    MethodDefinedBaseNode currentCopy = this.copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.arguments[2] = null;
                    currentCopy.next0 = new MethodDefinedUninitializedNode(currentCopy);
                    final MethodDefinedPolymorphicNode polymorphicNode = new MethodDefinedPolymorphicNode(this);
                    polymorphicNode.next0 = currentCopy;
                    replace(polymorphicNode, info);
                    // The tail's executePolymorphic0 handles the values that failed here and
                    // produces this call's result.
                    return currentCopy.next0.executePolymorphic0(frameValue, moduleValue, nameValue, flagValue);
                } else {
                    // Either an uninitialized node met unsupported types (minState 0) or a chain
                    // entry failed; the generic node replaces this node when it stands alone, or
                    // the chain's polymorphic head otherwise.
                    Node root = this;
                    if (next0 != null) {
                        // Clearing next0 signals executePolymorphic0 in the uninitialized tail
                        // that the chain is gone, so it skips updateTypes.
                        this.next0 = null;
                        do {
                            // The climb relies on a chain entry always having a polymorphic head
                            // above it; reaching the tree root first fails this assertion.
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof MethodDefinedPolymorphicNode));
                    }
                    // The new generic node computes this call's result; with types matching none
                    // of the cases, e.g. a symbol name with a boolean flag, executeGeneric0
                    // throws.
                    return root.replace((MethodDefinedBaseNode) MethodDefinedGenericNode.createSpecialization((MethodDefinedBaseNode) root), info)
                            .executeGeneric0(moduleValue, nameValue, flagValue);
                }
            }

            public abstract MethodDefinedBaseNode copyWithConstructor();

            /**
             * Tests the three cases on each call in the same order as executeAndSpecialize0, and
             * is marked as a slow path for the compiler. When none matches it throws
             * UnsupportedSpecializationException carrying the three children and the values.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(java.lang.Object moduleValue, java.lang.Object nameValue, java.lang.Object flagValue) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(moduleValue)) {
                    RubyModule moduleValue_ = RubyTypesGen.RUBYTYPES.asRubyModule(moduleValue);
                    if (RubyTypesGen.RUBYTYPES.isRubyString(nameValue)) {
                        RubyString nameValue_ = RubyTypesGen.RUBYTYPES.asRubyString(nameValue);
                        if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(flagValue)) {
                            UndefinedPlaceholder flagValue_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(flagValue);
                            return super.isMethodDefined(moduleValue_, nameValue_, flagValue_);
                        }
                        if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(flagValue)) {
                            boolean flagValue_ = RubyTypesGen.RUBYTYPES.asImplicitBoolean(flagValue);
                            return super.isMethodDefined(moduleValue_, nameValue_, flagValue_);
                        }
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(nameValue)) {
                        if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(flagValue)) {
                            RubySymbol nameValue_ = RubyTypesGen.RUBYTYPES.asRubySymbol(nameValue);
                            UndefinedPlaceholder flagValue_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(flagValue);
                            return super.isMethodDefined(moduleValue_, nameValue_, flagValue_);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1], arguments[2]}, moduleValue, nameValue, flagValue);
            }

            /**
             * With DetailedRewriteReasons on, appends each value and, when it is not null, its
             * simple class name, e.g. reason (arguments0Value = v (RubyModule), arguments1Value =
             * ..., ...); otherwise returns reason unchanged.
             */
            protected static String createInfo0(String reason, java.lang.Object moduleValue, java.lang.Object nameValue, java.lang.Object flagValue) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder b = new StringBuilder(reason);
                    b.append(" (");
                    b.append("arguments0Value").append(" = ").append(moduleValue);
                    if (moduleValue != null) {
                        b.append(" (").append(moduleValue.getClass().getSimpleName()).append(")");
                    }
                    b.append(", ").append("arguments1Value").append(" = ").append(nameValue);
                    if (nameValue != null) {
                        b.append(" (").append(nameValue.getClass().getSimpleName()).append(")");
                    }
                    b.append(", ").append("arguments2Value").append(" = ").append(flagValue);
                    if (flagValue != null) {
                        b.append(" (").append(flagValue.getClass().getSimpleName()).append(")");
                    }
                    b.append(")");
                    return b.toString();
                } else {
                    return reason;
                }
            }

        }
        /**
         * Starting state of the node and tail of every polymorphic chain.
         */
        @GeneratedBy(ModuleNodes.MethodDefinedNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class MethodDefinedUninitializedNode extends MethodDefinedBaseNode {

            MethodDefinedUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            MethodDefinedUninitializedNode(MethodDefinedBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates compiled code before rewriting, because this path always replaces
                // the node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // All three children are evaluated as plain objects, in order module, name, flag,
                // since no type is known yet.
                java.lang.Object moduleValue = arguments[0].execute(frameValue);
                java.lang.Object nameValue = arguments[1].execute(frameValue);
                java.lang.Object flagValue = arguments[2].execute(frameValue);
                // minState 0 lets every specialization be considered.
                return super.executeAndSpecialize0(0, frameValue, moduleValue, nameValue, flagValue, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result; an UnexpectedResultException from executeBoolean hands
             * back its carried object instead.
             */
            @Override
            public Object execute(VirtualFrame frame) {
                boolean value;
                try {
                    value = executeBoolean(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, java.lang.Object moduleValue, java.lang.Object nameValue, java.lang.Object flagValue) {
                // Counts hops up to the polymorphic head: a tail under k specialized entries gets
                // length k + 1. With k = 4 (length 5) it specializes into a fifth entry; with k =
                // 5 (length 6) the head is replaced by the generic node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                int length = 0;
                Node root = this;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    length++;
                } while (!(root instanceof MethodDefinedPolymorphicNode));
                if (length > 5) {
                    return root.replace((MethodDefinedBaseNode) MethodDefinedGenericNode.createSpecialization((MethodDefinedBaseNode) root), "Polymorphic limit reached (" + 5 + ")")
                            .executeGeneric0(moduleValue, nameValue, flagValue);
                } else {
                    // The new tail is set before specializing so the replacement node's copy
                    // constructor picks it up as its next0.
                    next0 = new MethodDefinedUninitializedNode(this);
                    boolean result = this.executeAndSpecialize0(0, frameValue, moduleValue, nameValue, flagValue, "Uninitialized polymorphic (" + length + "/" + 5 + ")");
                    // next0 stays set only when specialization kept the chain; if it went generic,
                    // next0 was cleared and updating the head's types is skipped.
                    if (next0 != null) {
                        ((MethodDefinedPolymorphicNode) root).updateTypes((MethodDefinedPolymorphicNode)root);
                    }
                    return result;
                }
            }

            /**
             * The tail contributes no argument types.
             */
            @Override
            protected void updateTypes(MethodDefinedPolymorphicNode polymorphicNode) {
            }

            @Override
            public MethodDefinedBaseNode copyWithConstructor() {
                return new MethodDefinedUninitializedNode(this);
            }

            /**
             * Entry point that wraps the three argument children in a fresh uninitialized node.
             */
            static ModuleNodes.MethodDefinedNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new MethodDefinedUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Fast path for a module, a string name and an absent (placeholder) flag.
         */
        @GeneratedBy(ModuleNodes.MethodDefinedNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MethodDefinedRubyModuleRubyStringUndefinedPlaceholderNode extends MethodDefinedBaseNode {

            MethodDefinedRubyModuleRubyStringUndefinedPlaceholderNode(MethodDefinedBaseNode copy) {
                super(copy);
                // Keeps the chain link when this node replaces an entry inside a chain.
                next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Each child is read in its expected type; on a mismatch the remaining children
                // are evaluated as objects and the call respecializes with minState 1, so each
                // child still runs once per call.
                RubyModule moduleValue;
                try {
                    moduleValue = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    java.lang.Object nameValue = arguments[1].execute(frameValue);
                    java.lang.Object flagValue = arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), nameValue, flagValue, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString nameValue;
                try {
                    nameValue = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    java.lang.Object flagValue = arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, moduleValue, ex.getResult(), flagValue, "Expected arguments1Value instanceof RubyString");
                }
                UndefinedPlaceholder flagValue;
                try {
                    flagValue = arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, moduleValue, nameValue, ex.getResult(), "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                return super.isMethodDefined(moduleValue, nameValue, flagValue);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                boolean value;
                try {
                    value = executeBoolean(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, java.lang.Object moduleValue, java.lang.Object nameValue, java.lang.Object flagValue) {
                // Chain-entry test on values already evaluated by the head; the type checks run
                // before any conversion.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(moduleValue)) {
                    if (RubyTypesGen.RUBYTYPES.isRubyString(nameValue)) {
                        if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(flagValue)) {
                            RubyModule moduleValue_ = RubyTypesGen.RUBYTYPES.asRubyModule(moduleValue);
                            RubyString nameValue_ = RubyTypesGen.RUBYTYPES.asRubyString(nameValue);
                            UndefinedPlaceholder flagValue_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(flagValue);
                            return super.isMethodDefined(moduleValue_, nameValue_, flagValue_);
                        }
                    }
                }
                // Values of other types are passed down the chain, ending at the uninitialized
                // tail.
                return next0.executePolymorphic0(frameValue, moduleValue, nameValue, flagValue);
            }

            @Override
            protected void updateTypes(MethodDefinedPolymorphicNode polymorphicNode) {
                // Reports this entry's name and flag types to the head, then continues the walk
                // down the chain.
                polymorphicNode.updateArguments1ValueType(RubyString.class);
                polymorphicNode.updateArguments2ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public MethodDefinedBaseNode copyWithConstructor() {
                // The copy keeps this node's cloned arguments and its next0, per the copy
                // constructor.
                return new MethodDefinedRubyModuleRubyStringUndefinedPlaceholderNode(this);
            }

            static ModuleNodes.MethodDefinedNode createSpecialization(ModuleNodes.MethodDefinedNode current) {
                // Used by executeAndSpecialize0 to swap in this variant from any current node,
                // inheriting its children and chain link.
                return new MethodDefinedRubyModuleRubyStringUndefinedPlaceholderNode((MethodDefinedBaseNode) current);
            }

        }
        /**
         * Fast path for a module, a string name and a flag read as a boolean from one fixed source
         * class.
         */
        @GeneratedBy(ModuleNodes.MethodDefinedNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MethodDefinedRubyModuleRubyStringBooleanNode extends MethodDefinedBaseNode {

            /**
             * Class the flag came from when this node was created; fixed for the node's life.
             */
            private final Class<?> arguments2ValueImplicitType;

            MethodDefinedRubyModuleRubyStringBooleanNode(MethodDefinedBaseNode copy, Class<?> arguments2ValueImplicitType) {
                super(copy);
                next0 = copy.next0;
                this.arguments2ValueImplicitType = arguments2ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule moduleValue;
                try {
                    moduleValue = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    java.lang.Object nameValue = arguments[1].execute(frameValue);
                    java.lang.Object flagValue = arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), nameValue, flagValue, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString nameValue;
                try {
                    nameValue = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    java.lang.Object flagValue = arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, moduleValue, ex.getResult(), flagValue, "Expected arguments1Value instanceof RubyString");
                }
                boolean flagValue;
                try {
                    // A flag child producing anything other than the recorded class throws here
                    // and the call respecializes with minState 2.
                    flagValue = this.executeArgumentsBoolean2(frameValue, arguments2ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, moduleValue, nameValue, ex.getResult(), "Expected arguments2Value instanceof boolean");
                }
                return super.isMethodDefined(moduleValue, nameValue, flagValue);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                boolean value;
                try {
                    value = executeBoolean(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, java.lang.Object moduleValue, java.lang.Object nameValue, java.lang.Object flagValue) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(moduleValue)) {
                    if (RubyTypesGen.RUBYTYPES.isRubyString(nameValue)) {
                        // Matching is tied to the recorded source class, so a boolean arriving
                        // from a different class falls through to next0.
                        if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(flagValue, arguments2ValueImplicitType)) {
                            RubyModule moduleValue_ = RubyTypesGen.RUBYTYPES.asRubyModule(moduleValue);
                            RubyString nameValue_ = RubyTypesGen.RUBYTYPES.asRubyString(nameValue);
                            boolean flagValue_ = RubyTypesGen.RUBYTYPES.asImplicitBoolean(flagValue, arguments2ValueImplicitType);
                            return super.isMethodDefined(moduleValue_, nameValue_, flagValue_);
                        }
                    }
                }
                // Values this entry rejects continue down the chain.
                return next0.executePolymorphic0(frameValue, moduleValue, nameValue, flagValue);
            }

            @Override
            protected void updateTypes(MethodDefinedPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments1ValueType(RubyString.class);
                // Reports boolean.class whichever source class the flag was recorded from.
                polymorphicNode.updateArguments2ValueType(boolean.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public MethodDefinedBaseNode copyWithConstructor() {
                // The recorded implicit class is carried over so the copy reads the flag the same
                // way.
                return new MethodDefinedRubyModuleRubyStringBooleanNode(this, arguments2ValueImplicitType);
            }

            static ModuleNodes.MethodDefinedNode createSpecialization(ModuleNodes.MethodDefinedNode current, Class<?> arguments2ValueImplicitType) {
                // Called with the class found by getImplicitBooleanClass during specialization.
                return new MethodDefinedRubyModuleRubyStringBooleanNode((MethodDefinedBaseNode) current, arguments2ValueImplicitType);
            }

        }
    }
}

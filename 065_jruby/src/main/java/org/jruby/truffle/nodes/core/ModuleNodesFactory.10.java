/*
 * Builds and rewrites the node tree for the DefineMethodNode operation. The operation takes a
 * module, a name given as a RubyString or a RubySymbol, and a proc in either the third or the
 * fourth slot, with UndefinedPlaceholder in the other slot. A tree starts as an uninitialized
 * node: its first run evaluates the four children, picks the matching typed specialization and
 * replaces itself with it. A specialized node evaluates its children with typed execute calls. On
 * a type miss it goes back through executeAndSpecialize0, which either swaps in another
 * specialization, builds a polymorphic chain linked through next0 and ending in an uninitialized
 * tail, or falls back to the generic node. Every path ends in defineMethod with cast values, or in
 * UnsupportedSpecializationException when no combination fits.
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
import org.jruby.truffle.runtime.core.RubyProc;
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;

/**
 * Holds one nested factory per node class of ModuleNodes; only the DefineMethodNode factory
 * appears here.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Hands out DefineMethodNode instances and describes their shape, so callers can build nodes
     * without knowing the specialized subclasses.
     */
    @GeneratedBy(ModuleNodes.DefineMethodNode.class)
    public static final class DefineMethodNodeFactory implements NodeFactory<ModuleNodes.DefineMethodNode> {

        /**
         * Created on the first getInstance call and returned unchanged by every later call.
         */
        private static DefineMethodNodeFactory defineMethodNodeFactoryInstance;

        @Override
        public Class<ModuleNodes.DefineMethodNode> getNodeClass() {
            return ModuleNodes.DefineMethodNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one constructor shape is advertised: the context, the source section and one
            // array holding all child nodes.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Four RubyNode children, matching arguments[0] to arguments[3]: module, name, and the
            // two proc-or-placeholder slots.
            return Arrays.asList(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * Turns an existing node straight into the generic form, skipping the type-driven
         * specialization steps.
         */
        public static ModuleNodes.DefineMethodNode createGeneric(final ModuleNodes.DefineMethodNode thisNode) {
            return DefineMethodGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new tree starts uninitialized, so the first execution decides which specialization
         * to install.
         */
        public static ModuleNodes.DefineMethodNode create(final RubyContext context, final SourceSection sourceSection, final RubyNode[] arguments) {
            return DefineMethodUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Lazy creation: the field stays null until the first call, and from then on the same
         * instance is returned.
         */
        public static NodeFactory<ModuleNodes.DefineMethodNode> getInstance() {
            if (defineMethodNodeFactoryInstance == null) {
                defineMethodNodeFactoryInstance = new DefineMethodNodeFactory();
            }
            return defineMethodNodeFactoryInstance;
        }

        /**
         * Common state and rewrite logic for every DefineMethod variant: the child array, the
         * next0 link used inside a polymorphic chain, and the decision made in
         * executeAndSpecialize0.
         */
        @GeneratedBy(ModuleNodes.DefineMethodNode.class)
        private abstract static class DefineMethodBaseNode extends ModuleNodes.DefineMethodNode {

            /**
             * The four argument nodes are evaluated in index order. Copies made for a chain have
             * these slots set to null, because chain members receive values as parameters instead.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain. It is null for a node that stands alone in the
             * tree, and an uninitialized node at the end of a chain.
             */
            @Node.Child protected DefineMethodBaseNode next0;

            /**
             * The array is stored as given, so the caller's array becomes this node's child list.
             */
            DefineMethodBaseNode(final RubyContext context, final SourceSection sourceSection, final RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            DefineMethodBaseNode(final DefineMethodBaseNode copy) {
                super(copy);
                // The array is cloned so that nulling slots in a copy (as executeAndSpecialize0
                // does) does not clear the children of the node it was copied from. The clone is
                // shallow, so the child nodes themselves are shared.
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Runs one chain entry on values that were already evaluated. A specialization that
             * matches handles them; otherwise the call passes down next0 until the uninitialized
             * tail specializes.
             */
            protected abstract RubySymbol executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value);

            /**
             * Walks the chain through next0 so that each specialized entry can report its types to
             * the polymorphic head. The uninitialized tail ends the walk.
             */
            protected void updateTypes(final DefineMethodPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            protected final RubySymbol executeAndSpecialize0(int minimumState, final VirtualFrame frameValue, final Object arguments0Value, final Object arguments1Value, final Object arguments2Value, final Object arguments3Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                // The reason text is built before any rewrite, so every replace below records the
                // same message.
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value, arguments3Value);
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        // If the state excludes this combination, the else branch is still tried,
                        // so a String name with the proc in the third slot can still specialize.
                        if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments3Value)) {
                            UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                            RubyProc arguments3ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments3Value);
                            // replace returns the new node, and the current call is completed on
                            // that node, so the values already evaluated are not evaluated again.
                            return replace((DefineMethodBaseNode) DefineMethodRubyModuleRubyStringUndefinedPlaceholderRubyProcNode.createSpecialization(this), message).defineMethod(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast);
                        } else if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments3Value)) {
                            RubyProc arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                            UndefinedPlaceholder arguments3ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments3Value);
                            return replace((DefineMethodBaseNode) DefineMethodRubyModuleRubyStringRubyProcUndefinedPlaceholderNode.createSpecialization(this), message).defineMethod(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast);
                        }
                    }
                    // This is reached whenever the String branch found no match, including when
                    // minimumState is 2 or 3, because only the inner test checks the state.
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments3Value)) {
                            UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                            RubyProc arguments3ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments3Value);
                            return replace((DefineMethodBaseNode) DefineMethodRubyModuleRubySymbolUndefinedPlaceholderRubyProcNode.createSpecialization(this), message).defineMethod(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast);
                        } else if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments3Value)) {
                            RubyProc arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                            UndefinedPlaceholder arguments3ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments3Value);
                            return replace((DefineMethodBaseNode) DefineMethodRubyModuleRubySymbolRubyProcUndefinedPlaceholderNode.createSpecialization(this), message).defineMethod(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast);
                        }
                    }
                }
                // A specialized node standing alone (minimumState above 0, no next0) that cannot
                // be respecialized becomes the first entry of a new polymorphic chain, instead of
                // being replaced outright. Example: a Symbol+Undefined+Proc node (state 3) that
                // gets a String name skips both String rules and lands here.
                if (next0 == null && minimumState > 0) {
                    // The copy keeps this node's specialization, so the values that already
                    // matched still take the fast path inside the chain.
                    final DefineMethodBaseNode currentCopy = this.copyWithConstructor();
                    // The copy's children are cleared because, inside the chain, values come in
                    // through executePolymorphic0 rather than being evaluated by the entry.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.arguments[2] = null;
                    currentCopy.arguments[3] = null;
                    // An uninitialized tail catches values that no entry accepts, and is where the
                    // chain grows.
                    currentCopy.next0 = new DefineMethodUninitializedNode(currentCopy);
                    final DefineMethodPolymorphicNode polymorphic = new DefineMethodPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The current values go straight to the new tail. The tail then walks up to
                    // the polymorphic head and specializes, so the mismatching call still produces
                    // a result.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value, arguments3Value);
                } else {
                    // This is reached when an uninitialized node standing alone found no match
                    // (state 0, no next0), or when a chain entry found none. In both cases the
                    // generic node takes over.
                    Node root = this;
                    // For a chain entry, next0 is cleared first; the tail's caller checks next0
                    // afterwards to know that no new entry was added.
                    if (next0 != null) {
                        next0 = null;
                        root = root.getParent();
                        // Climbs to the polymorphic head, so the whole chain, not just this entry,
                        // is replaced by the generic node.
                        while (!(root instanceof DefineMethodPolymorphicNode)) {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        }
                    }
                    return root.replace((DefineMethodBaseNode) DefineMethodGenericNode.createSpecialization((DefineMethodBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value, arguments2Value, arguments3Value);
                }
            }

            /**
             * Each subclass copies itself with its own type, so a chain entry keeps the
             * specialization of the node it came from.
             */
            public abstract DefineMethodBaseNode copyWithConstructor();

            /**
             * Tries all four combinations in the same order as executeAndSpecialize0, but with no
             * state limits and no rewriting. It is the path used once the node is generic.
             */
            @CompilerDirectives.SlowPath
            protected final RubySymbol executeGeneric0(final Object arguments0Value, final Object arguments1Value, final Object arguments2Value, final Object arguments3Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments3Value)) {
                            UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                            RubyProc arguments3ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments3Value);
                            return super.defineMethod(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast);
                        } else if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments3Value)) {
                            RubyProc arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                            UndefinedPlaceholder arguments3ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments3Value);
                            return super.defineMethod(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast);
                        }
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments3Value)) {
                            UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                            RubyProc arguments3ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments3Value);
                            return super.defineMethod(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast);
                        } else if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments3Value)) {
                            RubyProc arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                            UndefinedPlaceholder arguments3ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments3Value);
                            return super.defineMethod(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast);
                        }
                    }
                }
                // No combination matched: the exception carries the four child nodes and the
                // values they produced, to report the failing types.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1], this.arguments[2], this.arguments[3]}, arguments0Value, arguments1Value, arguments2Value, arguments3Value);
            }

            /**
             * Returns the reason unchanged unless TruffleOptions.DetailedRewriteReasons is set.
             * When it is set, the result looks like "reason (arguments0Value = v (RubyModule),
             * arguments1Value = ..., ...)". A null value prints as null with no class name after
             * it.
             */
            protected static String createInfo0(String message, final Object arguments0Value, final Object arguments1Value, final Object arguments2Value, final Object arguments3Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    final StringBuilder builder = new StringBuilder(message);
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
                    builder.append(", ");
                    builder.append("arguments2Value").append(" = ").append(arguments2Value);
                    if (arguments2Value != null) {
                        builder.append(" (").append(arguments2Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments3Value").append(" = ").append(arguments3Value);
                    if (arguments3Value != null) {
                        builder.append(" (").append(arguments3Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Placeholder state, used both as the starting node of a tree and as the tail of a
         * polymorphic chain.
         */
        @GeneratedBy(ModuleNodes.DefineMethodNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class DefineMethodUninitializedNode extends DefineMethodBaseNode {

            DefineMethodUninitializedNode(final RubyContext context, final SourceSection sourceSection, final RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            DefineMethodUninitializedNode(final DefineMethodBaseNode copy) {
                super(copy);
            }

            @Override
            public RubySymbol executeRubySymbol(VirtualFrame frameValue) throws UnexpectedResultException {
                // The tree is about to be rewritten, so compiled code that relied on this node is
                // dropped before anything runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                Object arguments2Value_ = this.arguments[2].execute(frameValue);
                Object arguments3Value_ = this.arguments[3].execute(frameValue);
                // The four children are evaluated untyped and once each, then state 0 allows every
                // specialization to be considered.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_, "Uninitialized monomorphic");
            }

            /**
             * executeRubySymbol here only goes through executeAndSpecialize0, and the catch hands
             * back whatever result a mismatch carries.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubySymbol value = executeRubySymbol(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Runs as the tail of a chain when no earlier entry accepted the values. It either
             * adds a new entry or gives up and makes the chain generic.
             */
            @Override
            protected RubySymbol executePolymorphic0(VirtualFrame frameValue, final Object arguments0Value, final Object arguments1Value, final Object arguments2Value, final Object arguments3Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                // depth counts parent steps from this tail to the polymorphic head, so it equals
                // the number of specialized entries plus one.
                root = root.getParent();
                depth++;
                while (!(root instanceof DefineMethodPolymorphicNode)) {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                }
                // Example: in head→A→B→C→tail the depth is 4, so a fourth entry D is still added;
                // the next miss at the tail measures 5 and turns the head generic. A chain
                // therefore holds at most four specializations.
                if (depth > 4) {
                    return root.replace((DefineMethodBaseNode) DefineMethodGenericNode.createSpecialization((DefineMethodBaseNode) root), "Polymorphic limit reached (4)").executeGeneric0(arguments0Value, arguments1Value, arguments2Value, arguments3Value);
                } else {
                    // A fresh tail is attached first, so the specialization created from this node
                    // picks it up through its copy constructor and the chain stays terminated.
                    this.next0 = new DefineMethodUninitializedNode(this);
                    // State 0 is used because a tail has never specialized; the depth is written
                    // into the reason.
                    RubySymbol result = super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, arguments3Value, "Uninitialized polymorphic (" + depth + "/4)");
                    // If next0 is still set, a new entry was added, so the head refreshes its
                    // recorded types. On the generic fallback next0 was cleared, and the head has
                    // already been replaced.
                    if (this.next0 != null) {
                        ((DefineMethodPolymorphicNode) root).updateTypes((DefineMethodPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * Empty, because the tail carries no types and ends the walk that started at the head.
             */
            @Override
            protected void updateTypes(final DefineMethodPolymorphicNode polymorphic) {
            }

            /**
             * Copies stay uninitialized, which is what executeAndSpecialize0 needs when it links a
             * tail after a chain copy.
             */
            @Override
            public DefineMethodBaseNode copyWithConstructor() {
                return new DefineMethodUninitializedNode(this);
            }

            /**
             * Used by the factory's create method to start a tree.
             */
            static ModuleNodes.DefineMethodNode createSpecialization(final RubyContext context, final SourceSection sourceSection, final RubyNode[] arguments) {
                return new DefineMethodUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast path for a module, a RubyString name, a placeholder in the third slot and a proc in
         * the fourth.
         */
        @GeneratedBy(ModuleNodes.DefineMethodNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DefineMethodRubyModuleRubyStringUndefinedPlaceholderRubyProcNode extends DefineMethodBaseNode {

            /**
             * next0 is carried over so that, when this node replaces a chain tail, the new tail
             * attached before the replace stays linked.
             */
            DefineMethodRubyModuleRubyStringUndefinedPlaceholderRubyProcNode(final DefineMethodBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * The children are evaluated in order with typed calls. On the first miss, the
             * remaining children are evaluated untyped and everything goes to
             * executeAndSpecialize0 with state 1, so each child runs exactly once per call and
             * this same specialization is not chosen again.
             */
            @Override
            public RubySymbol executeRubySymbol(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    Object arguments2Value_ = this.arguments[2].execute(frameValue);
                    Object arguments3Value_ = this.arguments[3].execute(frameValue);
                    // ex.getResult() holds the value the child produced, so that child is not
                    // evaluated a second time.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, arguments2Value_, arguments3Value_, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value_ = this.arguments[2].execute(frameValue);
                    Object arguments3Value_ = this.arguments[3].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), arguments2Value_, arguments3Value_, "Expected arguments1Value instanceof RubyString");
                }
                UndefinedPlaceholder arguments2Value_;
                try {
                    arguments2Value_ = this.arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments3Value_ = this.arguments[3].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), arguments3Value_, "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                RubyProc arguments3Value_;
                try {
                    arguments3Value_ = this.arguments[3].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    // By now the first three values already carry their typed form, and only the
                    // fourth failed.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, ex.getResult(), "Expected arguments3Value instanceof RubyProc");
                }
                // All four checks passed, so the values go to defineMethod with no casts.
                return super.defineMethod(arguments0Value_, arguments1Value_, arguments2Value_, arguments3Value_);
            }

            /**
             * Callers that expect an Object get the RubySymbol result. A mismatch in a child is
             * handled inside executeRubySymbol, so the catch only passes on a carried result.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubySymbol value = executeRubySymbol(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * As a chain entry, it checks the already evaluated values against its four types. It
             * handles them on a match and otherwise forwards them unchanged to next0.
             */
            @Override
            protected RubySymbol executePolymorphic0(VirtualFrame frameValue, final Object arguments0Value, final Object arguments1Value, final Object arguments2Value, final Object arguments3Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments3Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                    RubyProc arguments3ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments3Value);
                    return super.defineMethod(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast, arguments3ValueCast);
                }
                // Inside a chain next0 is never null, because each entry is linked to a later
                // entry or to the uninitialized tail.
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value, arguments3Value);
            }

            /**
             * Reports the types of arguments 1 to 3 to the polymorphic head, then continues the
             * walk down the chain.
             */
            @Override
            protected void updateTypes(final DefineMethodPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubyString.class);
                polymorphic.updateArguments2ValueType(UndefinedPlaceholder.class);
                polymorphic.updateArguments3ValueType(RubyProc.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Keeps the specialized type when this node is copied into a new polymorphic chain.
             */
            @Override
            public DefineMethodBaseNode copyWithConstructor() {
                return new DefineMethodRubyModuleRubyStringUndefinedPlaceholderRubyProcNode(this);
            }

            /**
             * The given node must be a DefineMethodBaseNode; its children and next0 are carried
             * over by the copy constructor.
             */
            static ModuleNodes.DefineMethodNode createSpecialization(final ModuleNodes.DefineMethodNode current) {
                return new DefineMethodRubyModuleRubyStringUndefinedPlaceholderRubyProcNode((DefineMethodBaseNode) current);
            }

        }
    }
}

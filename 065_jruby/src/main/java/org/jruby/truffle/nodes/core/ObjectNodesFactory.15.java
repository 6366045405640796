/*
 * Builds and rewrites a self-specializing tree node that answers whether a Ruby object has a given
 * instance variable, with the name given as either a RubyString or a RubySymbol. The factory
 * creates an uninitialized node, which on first execution evaluates its two child nodes, checks
 * the runtime types and replaces itself with a node specialized for object plus string or object
 * plus symbol. When a specialized node later sees values it cannot handle, it is replaced by a
 * polymorphic head that dispatches through a chain linked by next0 and ending in an uninitialized
 * node that can add one more specialization. Past two specializations, or when no specialization
 * fits, the head or node becomes a generic node that tests types on every call.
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
import org.jruby.truffle.nodes.core.ObjectNodes.InstanceVariableDefinedNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyBasicObject;
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;

/**
 * Holds the factory for the instance-variable-defined node together with the node variants it
 * rewrites between.
 */
@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Callers reach this through getInstance, since the constructor is private.
     */
    @GeneratedBy(ObjectNodes.InstanceVariableDefinedNode.class)
    public static final class InstanceVariableDefinedNodeFactory implements NodeFactory<InstanceVariableDefinedNode> {

        private InstanceVariableDefinedNodeFactory() {
        }

        /**
         * Checks the arguments against the single signature listed by getNodeSignatures and passes
         * them to create.
         */
        @Override
        public InstanceVariableDefinedNode createNode(Object... arguments) {
            // Exactly three arguments are needed, in the order context, source section, child node
            // array, and each of them may be null.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof org.jruby.truffle.runtime.RubyContext) && (arguments[1] == null || arguments[1] instanceof com.oracle.truffle.api.source.SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                // Thrown for a wrong count or a wrong type in any position, e.g. two arguments, or
                // a String where the context belongs.
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<InstanceVariableDefinedNode> getNodeClass() {
            return InstanceVariableDefinedNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists one constructor signature, matching the check in createNode.
            return Arrays.asList(
                Arrays.asList(
                    RubyContext.class,
                    SourceSection.class,
                    RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates two children: the receiver object and the variable name.
            return Arrays.asList(
                RubyNode.class,
                RubyNode.class);
        }

        /**
         * Skips specialization entirely and wraps an existing node in the generic variant, which
         * checks types on each call.
         */
        public static InstanceVariableDefinedNode createGeneric(InstanceVariableDefinedNode current) {
            return InstanceVariableDefinedGenericNode.createSpecialization(current);
        }

        /**
         * Every new node starts uninitialized and picks its specialization on its first execution.
         */
        public static InstanceVariableDefinedNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return InstanceVariableDefinedUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Builds the factory on the first call and returns that same object on later calls.
         */
        public static NodeFactory<InstanceVariableDefinedNode> getInstance() {
            if (instanceVariableDefinedNodeFactoryInstance == null) {
                instanceVariableDefinedNodeFactoryInstance = new org.jruby.truffle.nodes.core.ObjectNodesFactory.InstanceVariableDefinedNodeFactory();
            }
            return instanceVariableDefinedNodeFactoryInstance;
        }

        /**
         * Holds the factory built lazily by getInstance; it stays null until the first call.
         */
        private static org.jruby.truffle.nodes.core.ObjectNodesFactory.InstanceVariableDefinedNodeFactory instanceVariableDefinedNodeFactoryInstance;
        /**
         * Shared base of all variants: it holds the child array, the link to the next node in a
         * polymorphic chain and the rewrite logic.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableDefinedNode.class)
        private abstract static class InstanceVariableDefinedBaseNode extends InstanceVariableDefinedNode {

            /**
             * Children: index 0 yields the receiver, index 1 the variable name.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Next link in a polymorphic chain; it is null in a node that stands alone, and in the
             * generic node.
             */
            @Child protected InstanceVariableDefinedBaseNode next0;

            /**
             * Stores the child array as given; only the copy constructor clones it.
             */
            InstanceVariableDefinedBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when one variant replaces another, so the new node keeps the same source data
             * and children.
             */
            InstanceVariableDefinedBaseNode(InstanceVariableDefinedBaseNode node) {
                super(node);
                // The array is cloned so that a copy can clear its own entries, as the polymorphic
                // rewrite does, without affecting the node it was copied from.
                this.arguments = node.arguments.clone();
            }

            /**
             * Tests already evaluated values against this node's specialization and hands them to
             * next0 when they do not fit; this is how the polymorphic head dispatches down its
             * chain.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so that each specialized link can report its name type to the
             * polymorphic head; the uninitialized tail stops the walk.
             */
            protected void updateTypes(InstanceVariableDefinedPolymorphicNode typesNode) {
                if (next0 != null) {
                    next0.updateTypes(typesNode);
                }
            }

            /**
             * Chooses a replacement for this node from the values just seen and returns its
             * result. The state says which specializations are still allowed: 0 from an
             * uninitialized node allows both, 1 from the string node allows only the symbol one,
             * and 2 from the symbol node allows neither.
             */
            protected final boolean executeAndSpecialize0(int state, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, java.lang.String reason) {
                CompilerAsserts.neverPartOfCompilation();
                // The reason text is built once and passed with every replace call below.
                String reasonInfo = createInfo0(reason, arguments0Value, arguments1Value);
                // Both specializations need the receiver to be a RubyBasicObject, so a receiver of
                // any other type goes straight to the fallback below.
                if (state < 2 && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyBasicObject arguments0ValueCast_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    // The string case is tried first and only from state 0, so a failing string
                    // node is never rewritten back into a string node.
                    if (state < 1 && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        org.jruby.truffle.runtime.core.RubyString arguments1ValueCast_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return this.replace((InstanceVariableDefinedBaseNode) InstanceVariableDefinedRubyBasicObjectRubyStringNode.createSpecialization(this), reasonInfo).isInstanceVariableDefined(arguments0ValueCast_, arguments1ValueCast_);
                    }
                    // Reachable from state 0 or 1: a string node that is given a symbol is swapped
                    // for a symbol node in place, with no chain built.
                    if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        org.jruby.truffle.runtime.core.RubySymbol arguments1ValueCast_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return this.replace((InstanceVariableDefinedBaseNode) InstanceVariableDefinedRubyBasicObjectRubySymbolNode.createSpecialization(this), reasonInfo).isInstanceVariableDefined(arguments0ValueCast_, arguments1ValueCast_);
                    }
                }

                // A specialized node that stands alone and has failed turns into a polymorphic
                // chain. Example: a symbol node given a string arrives with state 2, skips both
                // branches above and lands here.
                if (this.next0 == null && state > 0) {
                    // The copy keeps this node's specialization and becomes the first link of the
                    // chain.
                    org.jruby.truffle.nodes.core.ObjectNodesFactory.InstanceVariableDefinedNodeFactory.InstanceVariableDefinedBaseNode currentCopy = this.copyWithConstructor();
                    // The head evaluates the children itself and passes the values down, so the
                    // copy's own child entries are cleared, which touches only its cloned array.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // The uninitialized tail is where the next specialization will be added.
                    currentCopy.next0 = new InstanceVariableDefinedUninitializedNode(currentCopy);
                    // The head takes over this node's children and its place in the tree.
                    InstanceVariableDefinedPolymorphicNode polymorphicNode_ = new InstanceVariableDefinedPolymorphicNode(this);
                    polymorphicNode_.next0 = currentCopy;
                    this.replace(polymorphicNode_, reasonInfo);
                    // The value just seen did not fit this node's specialization, so it goes
                    // straight to the tail, which specializes for it.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Reached from state 0 with no match, or from a link inside a chain; in the
                    // first case p stays this node, which becomes generic itself.
                    Node p = this;
                    // A non-null next0 means this node sits inside a chain, so the cut link is
                    // dropped and the whole chain is replaced from its polymorphic head.
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert p != null : "No polymorphic parent node.";
                            p = p.getParent();
                        } while (!(p instanceof org.jruby.truffle.nodes.core.ObjectNodesFactory.InstanceVariableDefinedNodeFactory.InstanceVariableDefinedPolymorphicNode));
                    }

                    // The generic node computes the answer for the current values; if they fit
                    // neither specialization, it throws.
                    return ((InstanceVariableDefinedBaseNode)p).replace((InstanceVariableDefinedBaseNode) InstanceVariableDefinedGenericNode.createSpecialization((InstanceVariableDefinedBaseNode)p), reasonInfo).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Each variant returns a fresh node of its own kind, which the polymorphic rewrite
             * uses to keep the current specialization as a chain link.
             */
            public abstract InstanceVariableDefinedBaseNode copyWithConstructor();

            /**
             * Checks the types on every call and never rewrites the tree; both the generic variant
             * and the rewrite fallbacks use it.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                // Same type tests as the specializations, in the same order: string before symbol.
                if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyBasicObject arguments0ValueCast_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        org.jruby.truffle.runtime.core.RubyString arguments1ValueCast_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.isInstanceVariableDefined(arguments0ValueCast_, arguments1ValueCast_);
                    }
                    if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        org.jruby.truffle.runtime.core.RubySymbol arguments1ValueCast_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return super.isInstanceVariableDefined(arguments0ValueCast_, arguments1ValueCast_);
                    }
                }

                // Any other combination, such as a non-object receiver or a name that is neither
                // string nor symbol, is reported with both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the text given with each replace call, e.g. "reason (arguments0Value = v0
             * (RubyBasicObject), arguments1Value = v1 (RubySymbol))" when detailed reasons are on.
             */
            protected static String createInfo0(java.lang.String reason, Object arguments0Value, Object arguments1Value) {
                // Detailed reasons add each value and its class name; a null value adds no class
                // name, and with the option off only the bare reason is returned.
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(reason);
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
                } else {
                    return reason;
                }
            }
        }

        /**
         * Starting state, and also the tail of every polymorphic chain, where it adds one
         * specialization at a time.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableDefinedNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InstanceVariableDefinedUninitializedNode extends InstanceVariableDefinedBaseNode {

            /**
             * Used by create for a node that stands alone.
             */
            InstanceVariableDefinedUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Used when a chain tail is created from an existing node, which shares its source
             * data and a copy of its children.
             */
            InstanceVariableDefinedUninitializedNode(InstanceVariableDefinedBaseNode node) {
                super(node);
            }

            /**
             * Runs once, evaluating both children and then replacing itself through
             * executeAndSpecialize0.
             */
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, since the tree is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The receiver is evaluated before the name, and both are evaluated before any
                // type is checked.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Returns the boolean boxed; the catch passes on any value carried by an
             * UnexpectedResultException.
             */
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
             * Runs as a chain tail: it counts how far up the polymorphic head is to learn how many
             * specializations the chain already holds.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The chain is about to change, so compiled code is dropped.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Each step up counts one node; with the head, one specialized link and this tail,
                // the loop ends with typesCount 2.
                int typesCount = 0;
                Node parent = this;
                do {
                    assert parent != null : "No polymorphic parent node.";
                    parent = parent.getParent();
                    typesCount++;
                } while (!(parent instanceof org.jruby.truffle.nodes.core.ObjectNodesFactory.InstanceVariableDefinedNodeFactory.InstanceVariableDefinedPolymorphicNode));
                // A count of 3 means two specializations already sit between the tail and the
                // head, so the head is replaced by the generic node.
                if (typesCount > 2) {
                    return ((InstanceVariableDefinedBaseNode)parent).replace((InstanceVariableDefinedBaseNode) InstanceVariableDefinedGenericNode.createSpecialization((InstanceVariableDefinedBaseNode)parent), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // A new tail is created before specializing; the replacement node keeps it as
                    // its next0, so the chain can grow once more.
                    this.next0 = new InstanceVariableDefinedUninitializedNode(this);
                    // State 0 lets the tail become either specialization, whichever matches the
                    // values.
                    boolean result = this.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + typesCount + "/2)");
                    // If next0 is still set, the tail was specialized rather than collapsed into
                    // the generic node, so the head recomputes the name type from all links.
                    if (this.next0 != null) {
                        ((InstanceVariableDefinedPolymorphicNode)parent).updateTypes((InstanceVariableDefinedPolymorphicNode)parent);
                    }

                    return result;
                }
            }

            /**
             * Empty because the tail has no specialization to report, which ends the walk.
             */
            @Override
            protected void updateTypes(InstanceVariableDefinedPolymorphicNode typesNode) {
            }

            /**
             * Copies keep the uninitialized state.
             */
            public InstanceVariableDefinedBaseNode copyWithConstructor() {
                return new InstanceVariableDefinedUninitializedNode(this);
            }

            /**
             * Called from create; the node stays uninitialized until its first execution.
             */
            static InstanceVariableDefinedNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InstanceVariableDefinedUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Handles a RubyBasicObject receiver with a RubyString name.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableDefinedNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InstanceVariableDefinedRubyBasicObjectRubyStringNode extends InstanceVariableDefinedBaseNode {

            /**
             * Replaces an existing node, keeping its children and its chain link, so it can take
             * the place of a chain tail.
             */
            InstanceVariableDefinedRubyBasicObjectRubyStringNode(InstanceVariableDefinedBaseNode node) {
                super(node);
                // Keeps the tail of the chain when this node replaces a link.
                this.next0 = node.next0;
            }

            /**
             * Asks each child for its expected type directly; a child that returns another type
             * triggers a rewrite with state 1.
             */
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                org.jruby.truffle.runtime.core.RubyBasicObject arguments0Value_;
                try {
                    // The receiver is evaluated first, so a wrong receiver is seen before the name
                    // child runs.
                    arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The name child is still evaluated so that the rewrite has both values, and
                    // both children run once in the usual order.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyBasicObject");
                }

                org.jruby.truffle.runtime.core.RubyString arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The receiver has already been evaluated and is passed on as is.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }

                // Both values have the expected types, so the inherited check gets them already
                // cast.
                return super.isInstanceVariableDefined(arguments0Value_, arguments1Value_);
            }

            /**
             * Returns the boolean boxed; the catch passes on any value carried by an
             * UnexpectedResultException.
             */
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
             * As a chain link: answers for an object plus string and passes any other pair further
             * down.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    org.jruby.truffle.runtime.core.RubyBasicObject arguments0Value_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    org.jruby.truffle.runtime.core.RubyString arguments1Value_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.isInstanceVariableDefined(arguments0Value_, arguments1Value_);
                }

                // next0 is set whenever this node sits inside a chain, since the chain ends in an
                // uninitialized or generic node.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Tells the head to expect a RubyString name, then continues down the chain.
             */
            @Override
            protected void updateTypes(InstanceVariableDefinedPolymorphicNode typesNode) {
                // If a symbol link has also reported, the head falls back to Object.
                typesNode.updateArguments1ValueType(org.jruby.truffle.runtime.core.RubyString.class);
                super.updateTypes(typesNode);
            }

            public InstanceVariableDefinedBaseNode copyWithConstructor() {
                return new InstanceVariableDefinedRubyBasicObjectRubyStringNode(this);
            }

            /**
             * Called from executeAndSpecialize0 with the node being replaced.
             */
            static InstanceVariableDefinedNode createSpecialization(InstanceVariableDefinedNode current) {
                return new InstanceVariableDefinedRubyBasicObjectRubyStringNode((InstanceVariableDefinedBaseNode)current);
            }
        }

        /**
         * Handles a RubyBasicObject receiver with a RubySymbol name; it mirrors the string
         * variant, using state 2.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableDefinedNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InstanceVariableDefinedRubyBasicObjectRubySymbolNode extends InstanceVariableDefinedBaseNode {

            /**
             * Keeps the children and the chain link of the node it replaces.
             */
            InstanceVariableDefinedRubyBasicObjectRubySymbolNode(InstanceVariableDefinedBaseNode node) {
                super(node);
                this.next0 = node.next0;
            }

            /**
             * A type miss rewrites with state 2, which rules out both specializations in
             * executeAndSpecialize0 and so leads to a chain or to the generic node.
             */
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                org.jruby.truffle.runtime.core.RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // Example: a symbol node whose receiver child yields something other than a
                    // RubyBasicObject evaluates the name and goes to the rewrite with both values.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyBasicObject");
                }

                org.jruby.truffle.runtime.core.RubySymbol arguments1Value_;
                try {
                    // The receiver is already evaluated and typed; only the name can still miss
                    // here.
                    arguments1Value_ = this.arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A string name lands here and turns this node into a chain with a symbol link
                    // followed by a string link.
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubySymbol");
                }

                return super.isInstanceVariableDefined(arguments0Value_, arguments1Value_);
            }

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
             * As a chain link: answers for an object plus symbol and passes any other pair down.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                    org.jruby.truffle.runtime.core.RubyBasicObject arguments0Value_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    org.jruby.truffle.runtime.core.RubySymbol arguments1Value_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                    return super.isInstanceVariableDefined(arguments0Value_, arguments1Value_);
                }

                // Delegates to the next link, which is always set inside a chain.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Tells the head to expect a RubySymbol name, then continues the walk.
             */
            @Override
            protected void updateTypes(InstanceVariableDefinedPolymorphicNode typesNode) {
                typesNode.updateArguments1ValueType(org.jruby.truffle.runtime.core.RubySymbol.class);
                super.updateTypes(typesNode);
            }

            public InstanceVariableDefinedBaseNode copyWithConstructor() {
                return new InstanceVariableDefinedRubyBasicObjectRubySymbolNode(this);
            }

            /**
             * Called from executeAndSpecialize0 with the node being replaced.
             */
            static InstanceVariableDefinedNode createSpecialization(InstanceVariableDefinedNode current) {
                return new InstanceVariableDefinedRubyBasicObjectRubySymbolNode((InstanceVariableDefinedBaseNode)current);
            }
        }

        /**
         * Head of a chain: evaluates the children once and passes the values to its first link.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableDefinedNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class InstanceVariableDefinedPolymorphicNode extends InstanceVariableDefinedBaseNode {

            /**
             * Only the name type drives the typed evaluation in executeBoolean.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Name type that all links agree on, so the child can be asked for that type directly;
             * null until the links report, and Object once they disagree or a guess fails.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            /**
             * Takes its children from the node it replaces; the caller then sets next0 to the
             * first chain link.
             */
            InstanceVariableDefinedPolymorphicNode(InstanceVariableDefinedBaseNode next) {
                super(next);
                // Overwritten by the caller with the first link of the chain.
                this.next0 = next.next0;
            }

            /**
             * Evaluates the receiver generically and the name by the recorded type, then
             * dispatches through next0.
             */
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The receiver is always evaluated as Object, since each link checks it again.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);

                Object arguments1Value_;
                try {
                    // If both links have reported different types, the type is Object and the last
                    // branch applies.
                    if (this.arguments1ValuePolymorphicType == org.jruby.truffle.runtime.core.RubyString.class) {
                        arguments1Value_ = this.arguments[1].executeString(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == org.jruby.truffle.runtime.core.RubySymbol.class) {
                        arguments1Value_ = this.arguments[1].executeRubySymbol(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The recorded type was wrong for this value, so compiled code is dropped and
                    // typed evaluation is given up from now on.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // From here on the name child is evaluated as Object.
                    arguments1ValuePolymorphicType = Object.class;
                    // The value the child actually produced still goes down the chain.
                    return this.next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }

                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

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
             * Merges one link's name type: the first report is kept, a matching report changes
             * nothing and a different one widens the type to Object. Example: string then symbol
             * gives Object.
             */
            protected void updateArguments1ValueType(Class<?> newType) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = newType;
                } else if (this.arguments1ValuePolymorphicType != newType) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            /**
             * Starts the walk at the first link, so every specialization reports to this head.
             */
            @Override
            protected void updateTypes(InstanceVariableDefinedPolymorphicNode typesNode) {
                this.next0.updateTypes(typesNode);
            }

            /**
             * Copies keep the polymorphic role.
             */
            public InstanceVariableDefinedBaseNode copyWithConstructor() {
                return new InstanceVariableDefinedPolymorphicNode(this);
            }

            /**
             * The head is never a link inside a chain, so nothing dispatches to it.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Final state: checks types on every call and never rewrites again.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableDefinedNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InstanceVariableDefinedGenericNode extends InstanceVariableDefinedBaseNode {

            /**
             * Takes the children of the node or chain head it replaces; it keeps no chain link.
             */
            InstanceVariableDefinedGenericNode(InstanceVariableDefinedBaseNode node) {
                super(node);
            }

            /**
             * Evaluates both children as Object, receiver first, and lets executeGeneric0 pick the
             * branch or throw.
             */
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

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
             * The generic node ends the rewriting and is never a chain link, so this is never
             * called.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Empty because a generic node reports no single name type.
             */
            @Override
            protected void updateTypes(InstanceVariableDefinedPolymorphicNode typesNode) {
            }

            public InstanceVariableDefinedBaseNode copyWithConstructor() {
                return new InstanceVariableDefinedGenericNode(this);
            }

            /**
             * Used both by the factory's createGeneric and by the rewrite fallbacks in
             * executeAndSpecialize0 and in the uninitialized tail.
             */
            static InstanceVariableDefinedNode createSpecialization(InstanceVariableDefinedNode current) {
                return new InstanceVariableDefinedGenericNode((InstanceVariableDefinedBaseNode)current);
            }
        }
    }
}

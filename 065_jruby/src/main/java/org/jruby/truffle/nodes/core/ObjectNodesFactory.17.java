/*
 * Builds and rewrites the tree nodes behind ObjectNodes.InstanceVariableSetNode, whose three
 * children yield a receiver, a name and a third value that are passed to the inherited
 * isInstanceVariableSet. A node made by create starts uninitialised, evaluates its children on
 * first run and swaps itself for a node fixed to a RubyBasicObject receiver with either a
 * RubyString or a RubySymbol name. When such a node later sees other types it becomes a
 * polymorphic head. The head evaluates the children once and passes the values down a chain of
 * specialised links that ends in an uninitialised tail, and the tail grows the chain. Past two
 * links, or when no specialisation fits, the head or lone node is replaced by a generic node that
 * checks types on every call. Every rewrite goes through Node.replace with a reason string from
 * createInfo0.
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
import org.jruby.truffle.runtime.core.RubyBasicObject;
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;

/*
 * Generated factory for the object nodes. Holds the factory and the specialised node classes for
 * setting an instance variable, which choose between uninitialised, monomorphic, polymorphic and
 * generic forms.
 */
@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Factory through which callers build the node from a context, a source section and the child
     * array; the signature methods below describe that single constructor shape and the three
     * RubyNode children that execute evaluates.
     */
    @GeneratedBy(ObjectNodes.InstanceVariableSetNode.class)
    public static final class InstanceVariableSetNodeFactory implements NodeFactory<ObjectNodes.InstanceVariableSetNode> {
        private static InstanceVariableSetNodeFactory instanceVariableSetNodeFactoryInstance;

        /**
         * Private, so instances come only from getInstance.
         */
        private InstanceVariableSetNodeFactory() {
        }

        @Override
        public ObjectNodes.InstanceVariableSetNode createNode(Object... arguments) {
            // Accepts exactly three arguments of the declared types, each of which may also be
            // null; anything else, such as two arguments or a String in the first slot, falls
            // through to the IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ObjectNodes.InstanceVariableSetNode> getNodeClass() {
            return ObjectNodes.InstanceVariableSetNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // There is one constructor shape, so the outer list holds a single signature.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(
                    RubyNode.class,
                    RubyNode.class,
                    RubyNode.class);
        }

        // Returns a generic node built from the given node.
        public static ObjectNodes.InstanceVariableSetNode createGeneric(ObjectNodes.InstanceVariableSetNode thisNode) {
            // The given node must be an InstanceVariableSetBaseNode, since createSpecialization
            // casts it; the generic result copies its children but not its chain link.
            return InstanceVariableSetGenericNode.createSpecialization(thisNode);
        }

        public static ObjectNodes.InstanceVariableSetNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Returns the first specialisation: uninitialised. On first execution this has to
            // specialise, which means the uninitialized node rewrites itself with this "correct"
            // specialisation (one of the others in this file).
            return InstanceVariableSetUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectNodes.InstanceVariableSetNode> getInstance() {
            // Creates the factory on the first call and hands back that same object on later
            // calls.
            if (instanceVariableSetNodeFactoryInstance == null) {
                instanceVariableSetNodeFactoryInstance = new InstanceVariableSetNodeFactory();
            }
            return instanceVariableSetNodeFactoryInstance;
        }

        // Base node of the specialisations below.
        @GeneratedBy(ObjectNodes.InstanceVariableSetNode.class)
        private abstract static class InstanceVariableSetBaseNode extends ObjectNodes.InstanceVariableSetNode {

            /**
             * Children for receiver, name and third value. Links inside a polymorphic chain hold
             * nulls here, because the chain head evaluates the children and passes their values
             * down.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link of a polymorphic chain, null for a node standing alone;
             * executeAndSpecialize0 uses that to tell the two cases apart.
             */
            @Node.Child protected InstanceVariableSetBaseNode next0;

            InstanceVariableSetBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            InstanceVariableSetBaseNode(InstanceVariableSetBaseNode copy) {
                // Clones the child array so a copy can null its own entries, as
                // executeAndSpecialize0 does, without touching the array of the node it came from;
                // the child nodes themselves are shared by the shallow clone.
                super(copy);
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Runs this link's specialisation on values the head has already evaluated, or hands
             * them to next0 when their types do not match.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value);

            protected void updateTypes(InstanceVariableSetPolymorphicNode polymorphic) {
                // Walks the chain so each specialised link can report its name type to the head;
                // the uninitialised tail and the generic node end the walk by doing nothing.
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * minimumState limits which rewrites are still allowed: 0 from an uninitialised node,
             * 1 from the RubyString node, 2 from the RubySymbol node. Example: the RubyString node
             * given a RubySymbol name passes 1, skips the RubyString branch and becomes the
             * RubySymbol node; the RubySymbol node given a RubyString name passes 2, skips both
             * branches and, standing alone, turns into a polymorphic head.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                // Rewriting the tree is interpreter-only work, and this asserts that compiled code
                // never reaches it.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                // Tries to specialise this node in place, i.e. rewrites that node...
                if (minimumState < 2 && (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value))) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    if (minimumState < 1 && (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value))) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        // ... with a new node (the next specialisation in line) and delegates...
                        return replace((InstanceVariableSetBaseNode) InstanceVariableSetRubyBasicObjectRubyStringNode.createSpecialization(this), message).isInstanceVariableSet(arguments0ValueCast, arguments1ValueCast, arguments2Value);
                    } else if ((RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value))) {
                        RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        // ... with another node (the next in line).
                        return replace((InstanceVariableSetBaseNode) InstanceVariableSetRubyBasicObjectRubySymbolNode.createSpecialization(this), message).isInstanceVariableSet(arguments0ValueCast, arguments1ValueCast, arguments2Value);
                    }
                }
                // Only a node that has already specialised once and is not in a chain takes this
                // path; a state-0 node whose values fit no specialisation falls through to the
                // generic node instead.
                if (next0 == null && minimumState > 0) {
                    // A specialised node outside a chain becomes a polymorphic node whose chain
                    // holds a copy of this node followed by an uninitialised node, and delegates.
                    InstanceVariableSetBaseNode currentCopy = copyWithConstructor();
                    // The head evaluates the children, so the copy placed in the chain must not
                    // hold them; because the array is a clone, the head keeps its real children.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.arguments[2] = null;
                    // The new uninitialised tail is built from the copy, so it also carries null
                    // children.
                    currentCopy.next0 = new InstanceVariableSetUninitializedNode(currentCopy);
                    // Built from this node, the head keeps the real children; its constructor
                    // copies this node's null next0, which is then set explicitly.
                    InstanceVariableSetPolymorphicNode polymorphic = new InstanceVariableSetPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // Execution continues at the tail, which specialises for the new types and
                    // then records the name types on the head through updateTypes. Example: a
                    // RubySymbol node seeing a RubyString name ends up as head, then RubySymbol
                    // copy, then RubyString link, then uninitialised tail.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
                // Otherwise falls back to the generic node. Inside a chain, the polymorphic parent
                // is looked up and replaced instead of this node.
                Node root = this;
                // Inside a chain next0 is cleared, which lets the tail's executePolymorphic0 see
                // that the generic fallback was taken, and the walk climbs parents to the head so
                // the whole chain is replaced.
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof InstanceVariableSetPolymorphicNode));
                }
                // The generic node is built from root; for a head this clones the head's real
                // children, so the generic node evaluates them itself on later calls, while this
                // call's values go straight to executeGeneric0.
                return root.replace((InstanceVariableSetBaseNode) InstanceVariableSetGenericNode.createSpecialization((InstanceVariableSetBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
            }

            public abstract InstanceVariableSetBaseNode copyWithConstructor();

            /**
             * Marked as a slow path; it tests receiver and name types on each call instead of
             * relying on a fixed specialisation, and both accepted shapes reach the same inherited
             * method with the name typed as RubyString or RubySymbol.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.isInstanceVariableSet(arguments0ValueCast, arguments1ValueCast, arguments2Value);
                    } else if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return super.isInstanceVariableSet(arguments0ValueCast, arguments1ValueCast, arguments2Value);
                    }
                }
                // A receiver that is not a RubyBasicObject, or a name of neither accepted type,
                // ends here; the exception carries the three children and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1], arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

            // Utility for reporting how a node was rewritten.
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // Detailed text is built only when TruffleOptions.DetailedRewriteReasons is on.
                // Example: reason "Uninitialized monomorphic" with values a, b and null gives
                // "Uninitialized monomorphic (arguments0Value = a (T), arguments1Value = b (U),
                // arguments2Value = null)", where T and U are simple class names and the null
                // value gets no class suffix.
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    final String sep = ", ";
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(sep);
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(sep);
                    builder.append("arguments2Value").append(" = ").append(arguments2Value);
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

        /**
         * Start state of every node made by create, and also the tail of each polymorphic chain;
         * it holds no type assumptions and rewrites itself on its first execution.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableSetNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InstanceVariableSetUninitializedNode extends InstanceVariableSetBaseNode {

            InstanceVariableSetUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            InstanceVariableSetUninitializedNode(InstanceVariableSetBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The tree is about to change, so this leaves compiled code and invalidates it
                // before any child is evaluated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = arguments[2].execute(frameValue);
                return executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                // Counts parent steps from this tail up to the head. Example: head, copy, tail
                // gives depth 2 and allows one more specialisation; head, A, B, tail gives depth
                // 3, which is over the limit.
                int depth = 0;
                // Finds the parent polymorphic node in hierarchy by looping
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof InstanceVariableSetPolymorphicNode));
                if (depth > 2) {
                    // Replaces the polymorphic node with the generic one
                    return ((InstanceVariableSetBaseNode) root.replace((InstanceVariableSetBaseNode) InstanceVariableSetGenericNode.createSpecialization((InstanceVariableSetBaseNode) root), "Polymorphic limit reached (2)")).executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
                } else {
                    // Appends a fresh uninitialised node after this one before this node
                    // specialises itself
                    next0 = new InstanceVariableSetUninitializedNode(this);
                    // executeAndSpecialize0 replaces this tail with a specialised link that keeps
                    // the fresh next0 or, if nothing fits, clears next0 and swaps the head for a
                    // generic node.
                    Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized polymorphic (" + depth + "/2)");
                    // A next0 that is still set means a link was added, so the head's recorded
                    // name type is updated from every link; after a generic fallback the head is
                    // gone and this step is skipped.
                    if (next0 != null) {
                        ((InstanceVariableSetPolymorphicNode) root).updateTypes((InstanceVariableSetPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * The tail has no name type to report and ends the walk.
             */
            @Override
            protected void updateTypes(InstanceVariableSetPolymorphicNode polymorphic) {
            }

            @Override
            public InstanceVariableSetBaseNode copyWithConstructor() {
                return new InstanceVariableSetUninitializedNode(this);
            }

            static ObjectNodes.InstanceVariableSetNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InstanceVariableSetUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialisation for a RubyBasicObject receiver with a RubyString name, used either alone
         * or as a chain link.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableSetNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InstanceVariableSetRubyBasicObjectRubyStringNode extends InstanceVariableSetBaseNode {

            /**
             * Keeps the link of the node it replaces so the rest of a chain stays attached.
             */
            InstanceVariableSetRubyBasicObjectRubyStringNode(InstanceVariableSetBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            // When a child returns a value of an unexpected type, the node specialises again.
            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // On a receiver miss the other children are still evaluated in order, so each
                    // child runs once before the node respecialises with state 1.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyBasicObject");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = arguments[2].execute(frameValue);
                    // A name miss passes the typed receiver, so executeAndSpecialize0 can still
                    // pick the RubySymbol node when the name is a RubySymbol.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof RubyString");
                }
                Object arguments2Value = arguments[2].execute(frameValue);
                return super.isInstanceVariableSet(arguments0Value_, arguments1Value_, arguments2Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // As a chain link: a match runs the inherited method; otherwise the values go
                // unchanged to the next link, and unmatched values end at the uninitialised tail.
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.isInstanceVariableSet(arguments0Value_, arguments1Value_, arguments2Value);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(InstanceVariableSetPolymorphicNode polymorphic) {
                // Reports RubyString to the head, then the base method continues the walk down the
                // chain.
                polymorphic.updateArguments1ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public InstanceVariableSetBaseNode copyWithConstructor() {
                return new InstanceVariableSetRubyBasicObjectRubyStringNode(this);
            }

            static ObjectNodes.InstanceVariableSetNode createSpecialization(ObjectNodes.InstanceVariableSetNode current) {
                return new InstanceVariableSetRubyBasicObjectRubyStringNode((InstanceVariableSetBaseNode) current);
            }

        }

        /**
         * Mirrors the RubyString node for a RubySymbol name, but its misses pass state 2, so it
         * never turns back into a single specialised node and becomes a head or falls to generic
         * instead.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableSetNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InstanceVariableSetRubyBasicObjectRubySymbolNode extends InstanceVariableSetBaseNode {

            InstanceVariableSetRubyBasicObjectRubySymbolNode(InstanceVariableSetBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    Object arguments2Value = arguments[2].execute(frameValue);
                    // State 2 skips the in-place branch of executeAndSpecialize0 entirely.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyBasicObject");
                }
                RubySymbol arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof RubySymbol");
                }
                Object arguments2Value = arguments[2].execute(frameValue);
                return super.isInstanceVariableSet(arguments0Value_, arguments1Value_, arguments2Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubySymbol arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                    return super.isInstanceVariableSet(arguments0Value_, arguments1Value_, arguments2Value);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(InstanceVariableSetPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubySymbol.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public InstanceVariableSetBaseNode copyWithConstructor() {
                return new InstanceVariableSetRubyBasicObjectRubySymbolNode(this);
            }

            static ObjectNodes.InstanceVariableSetNode createSpecialization(ObjectNodes.InstanceVariableSetNode current) {
                return new InstanceVariableSetRubyBasicObjectRubySymbolNode((InstanceVariableSetBaseNode) current);
            }

        }

        /**
         * Chain head: it evaluates receiver and third value untyped and the name by the type the
         * chain has recorded, then passes all three down next0.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableSetNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class InstanceVariableSetPolymorphicNode extends InstanceVariableSetBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Null until the first updateTypes, then the single name type seen, or Object once two
             * different types have been reported.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;

            InstanceVariableSetPolymorphicNode(InstanceVariableSetBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // While the type is still null, before the first updateTypes, execution takes
                    // the untyped branch as well.
                    if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value_ = arguments[1].executeString(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubySymbol.class) {
                        arguments1Value_ = arguments[1].executeRubySymbol(frameValue);
                    } else {
                        // No single type seen for this argument: untyped execution
                        arguments1Value_ = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = arguments[2].execute(frameValue);
                    // A wrong guess deoptimises and widens the recorded type to Object, which
                    // updateArguments1ValueType never narrows again; the value already produced is
                    // passed on through ex.getResult.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult(), arguments2Value);
                }
                Object arguments2Value = arguments[2].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value_, arguments2Value);
            }

            @Override
            protected void updateTypes(InstanceVariableSetPolymorphicNode polymorphic) {
                // Starts the walk at the first link, since the head has no type of its own to
                // report.
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Example: a chain of a RubySymbol link followed by a RubyString link first sets
             * RubySymbol, then turns it into Object on the differing RubyString.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public InstanceVariableSetBaseNode copyWithConstructor() {
                return new InstanceVariableSetPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // The head is never itself a link in a chain, so no link calls this on it.
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state with no further rewrites; each call evaluates all three children untyped and
         * dispatches through executeGeneric0.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableSetNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InstanceVariableSetGenericNode extends InstanceVariableSetBaseNode {

            /**
             * Built without next0, so it stands alone even when it replaces a chain head.
             */
            InstanceVariableSetGenericNode(InstanceVariableSetBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = arguments[2].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // Generic nodes replace a head or a lone node and are never linked into a chain,
                // so this is not called.
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Nothing to report, since a generic node is never part of a chain walk.
             */
            @Override
            protected void updateTypes(InstanceVariableSetPolymorphicNode polymorphic) {
            }

            @Override
            public InstanceVariableSetBaseNode copyWithConstructor() {
                return new InstanceVariableSetGenericNode(this);
            }

            static ObjectNodes.InstanceVariableSetNode createSpecialization(ObjectNodes.InstanceVariableSetNode current) {
                return new InstanceVariableSetGenericNode((InstanceVariableSetBaseNode) current);
            }

        }
    }
}

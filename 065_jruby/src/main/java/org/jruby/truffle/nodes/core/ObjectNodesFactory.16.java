/*
 * Evaluates an instance-variable lookup whose receiver is a RubyBasicObject and whose name is a
 * RubyString or a RubySymbol, using a node that rewrites itself according to the argument types it
 * meets. A new node starts uninitialized: its first execution evaluates both children and calls
 * executeAndSpecialize0, which replaces it with a monomorphic node for the types it saw. When a
 * monomorphic node later meets types it cannot take, it may become the head of a polymorphic
 * chain: a polymorphic node that evaluates the children, then specialized entries linked through
 * next0, then an uninitialized tail that grows the chain. Once a third entry would be needed, or
 * no specialization fits, the chain's head is replaced by a generic node that checks types on
 * every call. All variants share the children array and the next0 link declared in the base class.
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

@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Factory for the lookup node, with one construction signature (RubyContext, SourceSection,
     * RubyNode[]) and two child nodes: the receiver, then the name.
     */
    @GeneratedBy(ObjectNodes.InstanceVariableGetNode.class)
    public static final class InstanceVariableGetNodeFactory implements NodeFactory<ObjectNodes.InstanceVariableGetNode> {

        /**
         * Filled lazily by getInstance; it stays null until the first call.
         */
        private static InstanceVariableGetNodeFactory instanceVariableGetNodeFactoryInstance;

        private  InstanceVariableGetNodeFactory() {
        }

        @Override
        public ObjectNodes.InstanceVariableGetNode createNode(Object... arguments) {
            // Null passes every slot check and is cast through unchanged, so only a wrong count or
            // a wrong non-null type is rejected; for example, createNode(context, section) has
            // length 2 and throws IllegalArgumentException.
            if (arguments.length == 3  && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ObjectNodes.InstanceVariableGetNode> getNodeClass() {
            return ObjectNodes.InstanceVariableGetNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class,SourceSection.class,RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class,RubyNode.class);
        }

        /**
         * The cast inside createSpecialization requires thisNode to be an
         * InstanceVariableGetBaseNode; any other subclass fails with ClassCastException.
         */
        public static ObjectNodes.InstanceVariableGetNode createGeneric(ObjectNodes.InstanceVariableGetNode thisNode) {
            return InstanceVariableGetGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new node starts uninitialized; the specialization is picked on its first execute
         * from the values the children produce.
         */
        public static ObjectNodes.InstanceVariableGetNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return InstanceVariableGetUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectNodes.InstanceVariableGetNode> getInstance() {
            if (instanceVariableGetNodeFactoryInstance == null) {
                instanceVariableGetNodeFactoryInstance = new InstanceVariableGetNodeFactory();
            }
            return instanceVariableGetNodeFactoryInstance;
        }

        /**
         * Monomorphic fast path for a RubyBasicObject receiver with a RubyString name.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableGetNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InstanceVariableGetRubyBasicObjectRubyStringNode extends InstanceVariableGetBaseNode {

            InstanceVariableGetRubyBasicObjectRubyStringNode(InstanceVariableGetBaseNode copy) {
                super(copy);
                // Keeping next0 lets a copy that sits inside a polymorphic chain stay linked to
                // the rest of the chain.
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyBasicObject arguments0Value_;
                try {
                    // The typed execute throws UnexpectedResultException when the child produces
                    // some other type; the exception carries the value that was produced.
                    arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The name child is still evaluated here, once, so that executeAndSpecialize0
                    // receives both values without the receiver being executed a second time.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyBasicObject");
                }
                RubyString arguments1Value_1;
                try {
                    arguments1Value_1 = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 rules out the String specialization but still allows Symbol. For
                    // example, if this node receives a RubySymbol name with a RubyBasicObject
                    // receiver, it is swapped directly for the Symbol node and no polymorphic
                    // chain is built.
                    return this.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.isInstanceVariableGet(arguments0Value_, arguments1Value_1);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Inside a chain the values have already been evaluated by the polymorphic head; a
                // type mismatch is not a failure here, and the values pass on to next0.
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)   && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.isInstanceVariableGet(arguments0Value_, arguments1Value_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(InstanceVariableGetPolymorphicNode polymorphic) {
                // Reports RubyString so the head can execute the name child through the typed
                // executeString, then lets the rest of the chain report its own types.
                polymorphic.updateArguments1ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }
            @Override
            public InstanceVariableGetBaseNode copyWithConstructor() {
                return new InstanceVariableGetRubyBasicObjectRubyStringNode(this);
            }

            static ObjectNodes.InstanceVariableGetNode createSpecialization(ObjectNodes.InstanceVariableGetNode current) {
                return new InstanceVariableGetRubyBasicObjectRubyStringNode((InstanceVariableGetBaseNode) current);
            }
        }

        /**
         * Monomorphic fast path for a RubyBasicObject receiver with a RubySymbol name.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableGetNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InstanceVariableGetRubyBasicObjectRubySymbolNode extends InstanceVariableGetBaseNode {

            InstanceVariableGetRubyBasicObjectRubySymbolNode(InstanceVariableGetBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    // State 2 rules out both specializations, so a miss at this node never swaps
                    // in another monomorphic node. With next0 null, it turns this node into a
                    // polymorphic chain instead.
                    return this.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyBasicObject");
                }
                RubySymbol arguments1Value_1;
                try {
                    arguments1Value_1 = this.arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Example: a RubyString name arrives. The result is a chain made of the head,
                    // a copy of this Symbol node, and an uninitialized tail, and the tail then
                    // adds a String entry.
                    return this.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubySymbol");
                }
                return super.isInstanceVariableGet(arguments0Value_, arguments1Value_1);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)   && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubySymbol arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                    return super.isInstanceVariableGet(arguments0Value_, arguments1Value_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(InstanceVariableGetPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubySymbol.class);
                super.updateTypes(polymorphic);
            }
            @Override
            public InstanceVariableGetBaseNode copyWithConstructor() {
                return new InstanceVariableGetRubyBasicObjectRubySymbolNode(this);
            }

            static ObjectNodes.InstanceVariableGetNode createSpecialization(ObjectNodes.InstanceVariableGetNode current) {
                return new InstanceVariableGetRubyBasicObjectRubySymbolNode((InstanceVariableGetBaseNode) current);
            }
        }

        /**
         * Head of a polymorphic chain: it alone evaluates the children and hands both values to
         * the chain's first entry.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableGetNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class InstanceVariableGetPolymorphicNode extends InstanceVariableGetBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Null until updateTypes runs. It then holds the single name type that every entry
             * reported, or Object.class once the entries differ or a typed execute has missed. It
             * is CompilationFinal, so compiled code treats it as a constant.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            InstanceVariableGetPolymorphicNode(InstanceVariableGetBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The receiver is always evaluated generically here; only the name child gets a
                // typed execute.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                
                Object arguments1Value_;
                try {
                    if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value_ = this.arguments[1].executeString(frameValue);
                    } else 
                    if (arguments1ValuePolymorphicType == RubySymbol.class) {
                        arguments1Value_ = this.arguments[1].executeRubySymbol(frameValue);
                    } else 
                    {
                        // Covers both null and Object.class.
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Compiled code that assumed the old constant must be discarded before the
                    // CompilationFinal field changes. Object.class then sends later calls down the
                    // generic branch, so the typed attempt is not repeated.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    // The value carried by the exception is still dispatched normally, so the call
                    // produces its result.
                    return this.next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head never sits in a chain position; dispatch always starts at its next0.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(InstanceVariableGetPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Example: a String entry reports first, setting RubyString; a Symbol entry then
             * reports a different type, which gives Object.class. Once the field is Object.class
             * it stays there, because every later type differs from it.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public InstanceVariableGetBaseNode copyWithConstructor() {
                return new InstanceVariableGetPolymorphicNode(this);
            }
        }

        /**
         * Megamorphic fallback; it checks the receiver and name types on every call.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableGetNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InstanceVariableGetGenericNode extends InstanceVariableGetBaseNode {

            InstanceVariableGetGenericNode(InstanceVariableGetBaseNode copy) {
                // next0 is not copied, so replacing a chain head with this node drops the whole
                // chain.
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(InstanceVariableGetPolymorphicNode polymorphic) {
            }
            @Override
            public InstanceVariableGetBaseNode copyWithConstructor() {
                return new InstanceVariableGetGenericNode(this);
            }

            static ObjectNodes.InstanceVariableGetNode createSpecialization(ObjectNodes.InstanceVariableGetNode current) {
                return new InstanceVariableGetGenericNode((InstanceVariableGetBaseNode) current);
            }
        }

        /**
         * State shared by every variant: the child nodes and the link to the next chain entry.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableGetNode.class)
        private abstract static class InstanceVariableGetBaseNode extends ObjectNodes.InstanceVariableGetNode {

            /**
             * Two slots: receiver at index 0 and name at index 1. Copies that sit inside a chain
             * have both slots set to null.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Null for a standalone node, and set for entries inside a polymorphic chain.
             */
            @Node.Child protected InstanceVariableGetBaseNode next0;

            InstanceVariableGetBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            InstanceVariableGetBaseNode(InstanceVariableGetBaseNode copy) {
                super(copy);
                // The array is cloned so that nulling the slots of a chain copy does not clear the
                // children still used by the head.
                this.arguments = (RubyNode[]) ((RubyNode[]) copy.arguments).clone();
            }

            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Passes the report down the chain; specialized entries add their own name type before
             * calling this.
             */
            protected void updateTypes(InstanceVariableGetPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Central rewrite step. minimumState excludes specializations already tried: 0 allows
             * String (1) and Symbol (2), 1 allows only Symbol, and 2 allows neither. If nothing
             * fits, it either starts a chain or goes generic, and in every case it then computes
             * the result for the current values.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Runs only in the interpreter, since it changes the tree.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason,  arguments0Value, arguments1Value);
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return this.replace(InstanceVariableGetRubyBasicObjectRubyStringNode.createSpecialization(this), message).isInstanceVariableGet(arguments0Value_, arguments1Value_);
                    }                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return this.replace(InstanceVariableGetRubyBasicObjectRubySymbolNode.createSpecialization(this), message).isInstanceVariableGet(arguments0Value_, arguments1Value_);
                    }                }                if ((this.next0 == null) && (minimumState > 0)) {
                    // Turn this node into the head of a polymorphic chain
                    InstanceVariableGetBaseNode currentCopy = this.copyWithConstructor();
                    // Only the polymorphic head evaluates children, so the entries inside the
                    // chain give up theirs.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new InstanceVariableGetUninitializedNode(currentCopy);
                    // The head is copied from this node, so it takes this node's children, while
                    // currentCopy keeps this node's specialization.
                    InstanceVariableGetPolymorphicNode polymorphic = new InstanceVariableGetPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // currentCopy already failed for these values, so they go straight to the new
                    // uninitialized tail, which specializes for them or turns the chain generic.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Reached with state 0 when no specialization fits, or when this node is
                    // inside a chain. A standalone node is itself the root, so it is replaced
                    // directly.
                    Node root = this;
                    if (this.next0 != null) {
                        // Clearing next0 also signals to the caller in the uninitialized node that
                        // the chain is gone. The walk then climbs to the polymorphic head so the
                        // whole chain collapses into one generic node.
                        this.next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while ( !(root instanceof InstanceVariableGetPolymorphicNode) );
                    }
                    return root.replace((InstanceVariableGetBaseNode) InstanceVariableGetGenericNode.createSpecialization((InstanceVariableGetBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Kept out of compiled fast paths; every call re-checks the types.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                // A String name is tested before a Symbol name, in the same order as the
                // specializations.
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {                    
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.isInstanceVariableGet(arguments0Value_, arguments1Value_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return super.isInstanceVariableGet(arguments0Value_, arguments1Value_);
                    }
                }
                // A receiver that is not a RubyBasicObject, or a name that is neither a String nor
                // a Symbol, ends here. The exception carries both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            public abstract InstanceVariableGetBaseNode copyWithConstructor();

            /**
             * Example with detailed reasons on: "Uninitialized monomorphic (arguments0Value = a
             * (RubyString), arguments1Value = null)". The class suffix is left out for a null
             * value. With the option off, only the reason text is returned.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                            if(arguments0Value != null) {builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");}
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
                            if(arguments1Value != null) {builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");}
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        /**
         * Starting state of every node, and the growing tail of a polymorphic chain.
         */
        @GeneratedBy(ObjectNodes.InstanceVariableGetNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InstanceVariableGetUninitializedNode extends InstanceVariableGetBaseNode {

            InstanceVariableGetUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            InstanceVariableGetUninitializedNode(InstanceVariableGetBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Code compiled against this node becomes invalid because the node is about to
                // replace itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // State 0: both specializations are still candidates.
                return super.executeAndSpecialize0(0,frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // depth counts the steps from this tail up to the head. With one specialized entry
                // the tail is at depth 2; with two entries it is at depth 3.
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while ( !(root instanceof InstanceVariableGetPolymorphicNode) );
                // Example: head, Symbol entry, String entry, tail. The walk from the tail counts
                // 3, which exceeds 2, so the whole chain becomes generic instead of growing
                // further.
                if (depth > 2) {
                    return root.replace((InstanceVariableGetBaseNode) InstanceVariableGetGenericNode.createSpecialization((InstanceVariableGetBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A fresh tail is attached before specializing so that the entry replacing this
                // node copies it as its next0.
                this.next0 = new InstanceVariableGetUninitializedNode(this);
                Object result = this.executeAndSpecialize0(0,frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                // next0 is null only when executeAndSpecialize0 went generic, in which case no
                // chain is left to update. Otherwise the head recomputes its name type from all
                // entries.
                if (this.next0 != null) {
                    ((InstanceVariableGetPolymorphicNode) root).updateTypes(((InstanceVariableGetPolymorphicNode) root));
                }
                return result;
            }

            @Override
            protected void updateTypes(InstanceVariableGetPolymorphicNode polymorphic) {
            }
            @Override
            public InstanceVariableGetBaseNode copyWithConstructor() {
                return new InstanceVariableGetUninitializedNode(this);
            }

            /**
             * Builds the initial node from the values that create receives.
             */
            static ObjectNodes.InstanceVariableGetNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InstanceVariableGetUninitializedNode(context, sourceSection, arguments);
            }

        }
    }
}

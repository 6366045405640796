/*
 * Specializing tree nodes for two Ruby object operations. The first evaluates three children, a
 * receiver, a method name (RubyString or RubySymbol) and a flag, and passes them to
 * doesRespondToMissing. The second evaluates one child and returns its singleton class. The
 * respond-to-missing nodes rewrite themselves into a chain. An uninitialized node picks a
 * specialization, and each typed node handles one name type and passes other values to next0. A
 * polymorphic head records which name type the chain has seen, and a generic node replaces the
 * head once the chain grows past six links. The singleton-class factory hands out one lazily
 * created instance and builds the same Object-typed node every time.
 */
package org.jruby.truffle.nodes.core;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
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
import org.jruby.truffle.runtime.core.RubyClass;
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;

/**
 * Holds no state of its own; it only groups the factory classes for the ObjectNodes operations
 * below.
 */
@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Each node class in this factory extends RespondToMissingBaseNode and shares its arguments
     * array of three children and its next0 chain link.
     */
    @GeneratedBy(ObjectNodes.RespondToMissingNode.class)
    public static final class RespondToMissingNodeFactory implements NodeFactory<ObjectNodes.RespondToMissingNode> {

        /**
         * State with no type assumptions: each execution leaves compiled code and asks
         * executeAndSpecialize0 for a result. Inside a polymorphic chain it sits at the tail,
         * where values that no typed link accepted end up.
         */
        @GeneratedBy(ObjectNodes.RespondToMissingNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class RespondToMissingUninitializedNode extends RespondToMissingBaseNode {

            RespondToMissingUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Copy constructor used by copyWithConstructor and to build a fresh tail node for the
             * chain.
             */
            RespondToMissingUninitializedNode(RespondToMissingBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Rewriting the tree makes compiled code stale, so execution moves to the
                // interpreter before any specialization starts.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // All three children run in order as plain Objects because no type is assumed yet,
                // and their values are handed on so no child is evaluated twice.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                Object arguments2Value_ = this.arguments[2].execute(frameValue);
                // Index 0 and a reason text go to executeAndSpecialize0, whose boolean result is
                // returned for these same values.
                return executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean result;
                // A non-boolean result signalled through UnexpectedResultException is returned
                // unboxed as is; otherwise the boolean is boxed.
                try { result = this.executeBoolean(frameValue); } catch (UnexpectedResultException e) { return e.getResult(); }
                return result;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Walk up to the enclosing polymorphic node, counting the chain length on the way.
                Node root = this;
                int count0_ = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    count0_++;
                } while (!(root instanceof RespondToMissingPolymorphicNode));
                // Example: if the walk took seven getParent steps, count0_ is 7, so the
                // polymorphic head is replaced by a generic node, which computes the result for
                // these values at once.
                if (count0_ > 6) {
                    return root.replace((RespondToMissingBaseNode) RespondToMissingGenericNode.createSpecialization((RespondToMissingBaseNode) root), "Polymorphic limit reached (6)")
                            .executeGeneric0(arguments0Value_, arguments1Value_, arguments2Value_);
                }
                // The fresh uninitialized node is stored in next0 before specializing, so the
                // typed node that replaces this one copies it and keeps a tail for later misses.
                next0 = new RespondToMissingUninitializedNode(this);
                // For a chain where the walk took three steps, the reason text reads
                // "Uninitialized polymorphic (3/6)".
                boolean value = executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, "Uninitialized polymorphic (" + count0_ + "/6)");
                // Only when next0 is still set does the head recompute its recorded types by
                // walking the chain through updateTypes.
                if (next0 != null) {
                    ((RespondToMissingPolymorphicNode) root).updateTypes((RespondToMissingPolymorphicNode) root);
                }
                return value;
            }

            /**
             * The tail reports no type, so the updateTypes walk adds nothing here.
             */
            @Override
            protected void updateTypes(RespondToMissingPolymorphicNode current) {
            }

            @Override
            public RespondToMissingBaseNode copyWithConstructor() {
                return new RespondToMissingUninitializedNode(this);
            }

            /**
             * Builds a node straight from the context, source section and children, starting in
             * the unspecialized state.
             */
            static ObjectNodes.RespondToMissingNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new RespondToMissingUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Handles a RubyString name and a flag that converts to boolean through the implicit type
         * kept in arguments2ValueImplicitType.
         */
        @GeneratedBy(ObjectNodes.RespondToMissingNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RespondToMissingObjectRubyStringNode extends RespondToMissingBaseNode {

            /**
             * Class of the flag value seen when this node was created; later flags are tested and
             * converted against this same class.
             */
            private final Class<?> arguments2ValueImplicitType;

            RespondToMissingObjectRubyStringNode(RespondToMissingBaseNode copy, Class<?> arguments2ValueImplicitType) {
                super(copy);
                // Takes over the chain link of the node it replaces, so values this node rejects
                // still reach the rest of the chain.
                this.next0 = copy.next0;
                this.arguments2ValueImplicitType = arguments2ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                RubyString arguments1Value_;
                try {
                    // Asks the second child for a RubyString directly; any other value comes back
                    // inside the exception.
                    arguments1Value_ = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The third child has not run yet on this path, so it is evaluated here. That
                    // keeps each child evaluated once before respecializing with the mismatched
                    // name value.
                    Object arguments2Value_ = this.arguments[2].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), arguments2Value_, "Expected arguments1Value instanceof RubyString");
                }
                boolean arguments2Value_;
                try {
                    arguments2Value_ = this.executeArgumentsBoolean2(frameValue, this.arguments2ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Both earlier values are already known; only the flag's actual value is taken
                    // from the exception.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof boolean");
                }
                // Fast path: both checks passed, so the typed values go straight to
                // doesRespondToMissing.
                return super.doesRespondToMissing(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean result;
                try { result = this.executeBoolean(frameValue); } catch (UnexpectedResultException e) { return e.getResult(); }
                return result;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                // In a chain, this node claims the values only when both the name and the flag
                // match its types; otherwise the untouched Object values go on to next0.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value_) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments2Value_, arguments2ValueImplicitType)) {
                    RubyString arguments1Value__ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value_);
                    boolean arguments2Value__ = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments2Value_, arguments2ValueImplicitType);
                    return super.doesRespondToMissing(arguments0Value_, arguments1Value__, arguments2Value__);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
                }
            }

            @Override
            protected void updateTypes(RespondToMissingPolymorphicNode current) {
                // Reports RubyString to the head, then defers to the base class's updateTypes.
                current.updateArguments1ValueType(RubyString.class);
                super.updateTypes(current);
            }

            @Override
            public RespondToMissingBaseNode copyWithConstructor() {
                // The copy keeps the same implicit flag type, so it accepts the same values.
                return new RespondToMissingObjectRubyStringNode(this, arguments2ValueImplicitType);
            }

            static ObjectNodes.RespondToMissingNode createSpecialization(ObjectNodes.RespondToMissingNode current, Class<?> arguments2ValueImplicitType) {
                return new RespondToMissingObjectRubyStringNode((RespondToMissingBaseNode) current, arguments2ValueImplicitType);
            }
        }

        /**
         * Same scheme as the RubyString node, but for a RubySymbol name, with specialization index
         * 2.
         */
        @GeneratedBy(ObjectNodes.RespondToMissingNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RespondToMissingObjectRubySymbolNode extends RespondToMissingBaseNode {

            private final Class<?> arguments2ValueImplicitType;

            RespondToMissingObjectRubySymbolNode(RespondToMissingBaseNode copy, Class<?> arguments2ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments2ValueImplicitType = arguments2ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                RubySymbol arguments1Value_;
                try {
                    // Asks the second child for a RubySymbol directly; any other value comes back
                    // inside the exception.
                    arguments1Value_ = this.arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value_ = this.arguments[2].execute(frameValue);
                    // Evaluates the third child before respecializing, so all three values are
                    // present and no child is evaluated twice.
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), arguments2Value_, "Expected arguments1Value instanceof RubySymbol");
                }
                boolean arguments2Value_;
                try {
                    arguments2Value_ = this.executeArgumentsBoolean2(frameValue, this.arguments2ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof boolean");
                }
                return super.doesRespondToMissing(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean result;
                try { result = this.executeBoolean(frameValue); } catch (UnexpectedResultException e) { return e.getResult(); }
                return result;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_, Object arguments2Value_) {
                // Claims the values only when the name is a RubySymbol and the flag matches the
                // recorded implicit type; otherwise next0 gets them unchanged.
                if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value_) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments2Value_, arguments2ValueImplicitType)) {
                    RubySymbol arguments1Value__ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value_);
                    boolean arguments2Value__ = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments2Value_, arguments2ValueImplicitType);
                    return super.doesRespondToMissing(arguments0Value_, arguments1Value__, arguments2Value__);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
                }
            }

            @Override
            protected void updateTypes(RespondToMissingPolymorphicNode current) {
                // Reports RubySymbol to the head, then defers to the base class's updateTypes.
                current.updateArguments1ValueType(RubySymbol.class);
                super.updateTypes(current);
            }

            @Override
            public RespondToMissingBaseNode copyWithConstructor() {
                return new RespondToMissingObjectRubySymbolNode(this, arguments2ValueImplicitType);
            }

            static ObjectNodes.RespondToMissingNode createSpecialization(ObjectNodes.RespondToMissingNode current, Class<?> arguments2ValueImplicitType) {
                return new RespondToMissingObjectRubySymbolNode((RespondToMissingBaseNode) current, arguments2ValueImplicitType);
            }
        }

        /**
         * Head of a chain of typed nodes. It evaluates the children itself and forwards all three
         * values to next0, so the links only test types and compute.
         */
        @GeneratedBy(ObjectNodes.RespondToMissingNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class RespondToMissingPolymorphicNode extends RespondToMissingBaseNode {

            /**
             * Only arguments1ValuePolymorphicType is read or updated in this class. It is null
             * until a link reports a type, then RubyString, RubySymbol, or Object once the
             * reported types differ.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;

            RespondToMissingPolymorphicNode(RespondToMissingBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // When all links reported the same name type, the second child is asked for
                    // that type directly; null or Object leads to a plain execute.
                    if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value_ = this.arguments[1].executeString(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubySymbol.class) {
                        arguments1Value_ = this.arguments[1].executeRubySymbol(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The third child is still evaluated so the chain gets all three values, even
                    // though the second one did not have the expected type.
                    Object arguments2Value_ = this.arguments[2].execute(frameValue);
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // A mismatch widens the recorded type to Object, so later calls use a plain
                    // execute and do not throw here again.
                    this.arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult(), arguments2Value_);
                }
                Object arguments2Value_ = this.arguments[2].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean result;
                try { result = this.executeBoolean(frameValue); } catch (UnexpectedResultException e) { return e.getResult(); }
                return result;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // Values only flow from the head down its chain, so this method is not expected to
                // be called.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(RespondToMissingPolymorphicNode current) {
                // Starts the type walk at the first link; each typed link reports its name type
                // back to this head.
                next0.updateTypes(current);
            }

            /**
             * Example: reports of RubyString and then RubyString leave RubyString. RubyString and
             * then RubySymbol widen it to Object, which stays once set.
             */
            protected void updateArguments1ValueType(Class<?> newType) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = newType;
                } else if (arguments1ValuePolymorphicType != newType) {
                    arguments1ValuePolymorphicType = Object.class;
                }

            }

            @Override
            public RespondToMissingBaseNode copyWithConstructor() {
                return new RespondToMissingPolymorphicNode(this);
            }
        }

        /**
         * Fallback for any value types once the chain passed six links. It does not copy next0 and
         * leaves the result to executeGeneric0.
         */
        @GeneratedBy(ObjectNodes.RespondToMissingNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class RespondToMissingGenericNode extends RespondToMissingBaseNode {

            RespondToMissingGenericNode(RespondToMissingBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // All three children run as plain Objects, with no typed execution and no
                // rewriting.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                Object arguments2Value_ = this.arguments[2].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean result;
                try { result = this.executeBoolean(frameValue); } catch (UnexpectedResultException e) { return e.getResult(); }
                return result;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // A generic node is never part of a chain, so values are not passed down to it.
                throw new AssertionError("Should not be reached.");
            }

            /**
             * No type is reported, because this node does not sit in a chain.
             */
            @Override
            protected void updateTypes(RespondToMissingPolymorphicNode current) {
            }

            @Override
            public RespondToMissingBaseNode copyWithConstructor() {
                return new RespondToMissingGenericNode(this);
            }

            /**
             * Used to replace the polymorphic head, taking over its children through the copy
             * constructor.
             */
            static ObjectNodes.RespondToMissingNode createSpecialization(ObjectNodes.RespondToMissingNode current) {
                return new RespondToMissingGenericNode((RespondToMissingBaseNode) current);
            }
        }

    }

    /**
     * Builds nodes that evaluate one child and return the singleton class of its value.
     */
    @GeneratedBy(ObjectNodes.SingletonClassMethodNode.class)
    public static final class SingletonClassMethodNodeFactory implements NodeFactory<ObjectNodes.SingletonClassMethodNode> {

        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private static SingletonClassMethodNodeFactory singletonClassMethodNodeFactoryInstance;

        /**
         * Private, so instances come only from getInstance.
         */
        private SingletonClassMethodNodeFactory() {
        }

        @Override
        public ObjectNodes.SingletonClassMethodNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the declared type. For
            // example, (context, null, children) passes, while a wrong count or type throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)
                    && (arguments[1] == null || arguments[1] instanceof SourceSection)
                    && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext)arguments[0], (SourceSection)arguments[1], (RubyNode[])arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ObjectNodes.SingletonClassMethodNode> getNodeClass() {
            return ObjectNodes.SingletonClassMethodNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Describes the one constructor signature that createNode checks for: context, source
            // section, children.
            return Arrays.asList(
                    Arrays.asList(
                            RubyContext.class,
                            SourceSection.class,
                            RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single RubyNode entry, matching the one child that is evaluated.
            return Arrays.asList(
                    RubyNode.class);
        }

        public static ObjectNodes.SingletonClassMethodNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Starts directly in the Object-typed node; this operation has no uninitialized or
            // polymorphic state.
            return SingletonClassMethodObjectNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectNodes.SingletonClassMethodNode> getInstance() {
            // Creates the instance on the first call; every later call returns that same object.
            if (singletonClassMethodNodeFactoryInstance == null) {
                singletonClassMethodNodeFactoryInstance = new SingletonClassMethodNodeFactory();
            }
            return singletonClassMethodNodeFactoryInstance;
        }

        @GeneratedBy(ObjectNodes.SingletonClassMethodNode.class)
        private abstract static class SingletonClassMethodBaseNode extends ObjectNodes.SingletonClassMethodNode {

            /**
             * Child nodes passed in at construction; only index 0 is evaluated here.
             */
            @Node.Children protected final RubyNode[] arguments;

            SingletonClassMethodBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }
        /**
         * Only state for this operation: it accepts a value of any type and never rewrites itself.
         */
        @GeneratedBy(ObjectNodes.SingletonClassMethodNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SingletonClassMethodObjectNode extends SingletonClassMethodBaseNode {

            SingletonClassMethodObjectNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyClass executeRubyClass(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                // The child's value is not type-checked; singletonClass from the superclass
                // computes the result.
                return super.singletonClass(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Returns the class, or the value carried by UnexpectedResultException if one is
                // thrown.
                try { return executeRubyClass(frameValue); } catch (UnexpectedResultException e) { return e.getResult(); }
            }

            static ObjectNodes.SingletonClassMethodNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new SingletonClassMethodObjectNode(context, sourceSection, arguments);
            }

        }
    }
}

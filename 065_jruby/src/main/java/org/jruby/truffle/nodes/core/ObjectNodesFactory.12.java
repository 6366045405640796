/*
 * Builds and runs self-rewriting Truffle tree nodes for three ObjectNodes operations: dup of one
 * receiver, extend of a receiver with an Object[] of values, and fetching a receiver's RubyClass.
 * A node starts uninitialized, evaluates its children once, then replaces itself in the tree with
 * a node specialized for the types it saw, or with a generic node that checks types on every call.
 * A specialized node that meets an unexpected type rewrites itself to the generic form, and the
 * generic form throws UnsupportedSpecializationException when the types still don't fit. Class
 * nodes instead form a chain of typed links behind a polymorphic head, which tracks which typed
 * execute method to use on the child. All rewriting runs in the interpreter, never in compiled
 * code.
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

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyBasicObject;
import org.jruby.truffle.runtime.core.RubyClass;
import org.jruby.truffle.runtime.core.RubyObject;

/**
 * Holds one NodeFactory per ObjectNodes operation; the Dup and Extend factories are single
 * instances, created lazily by getInstance.
 */
@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Makes DupNode instances with one child node, whose value is the receiver handed to dup.
     */
    @GeneratedBy(ObjectNodes.DupNode.class)
    public static final class DupNodeFactory implements NodeFactory<ObjectNodes.DupNode> {


        /**
         * Set by the first getInstance call and reused on every later call.
         */
        private static DupNodeFactory dupNodeFactoryInstance;

        /**
         * Private, so the only instance is the one getInstance creates.
         */
        private DupNodeFactory() {
        }

        /**
         * Reflective entry point for building a node. It needs exactly three arguments, each
         * either null or of the matching type: context, source section, child array. Anything
         * else, such as two arguments or a String in slot 0, throws IllegalArgumentException.
         */
        @Override
        public ObjectNodes.DupNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ObjectNodes.DupNode> getNodeClass() {
            return ObjectNodes.DupNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single constructor shape that createNode accepts, in the same order as its
            // checks.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child node: the receiver.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Wraps an existing node straight into the generic form, copying its children and skipping
         * the uninitialized and monomorphic states.
         */
        public static ObjectNodes.DupNode createGeneric(ObjectNodes.DupNode thisNode) {
            return DupGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always start uninitialized; specialization waits for the first execution.
         */
        public static ObjectNodes.DupNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return DupUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The first call creates the factory; later calls return the same instance.
         */
        public static NodeFactory<ObjectNodes.DupNode> getInstance() {
            if (dupNodeFactoryInstance == null) {
                dupNodeFactoryInstance = new DupNodeFactory();
            }
            return dupNodeFactoryInstance;
        }

        /**
         * First state: holds the children but has not yet seen a value.
         */
        @GeneratedBy(ObjectNodes.DupNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class DupUninitializedNode extends DupBaseNode {

            DupUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Leaves compiled code and invalidates it, because this call rewrites the tree and
                // the rewrite must run in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The child is evaluated exactly once here, and its value is handed to the
                // specializer, so the child's side effects are not repeated.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                // State 0 lets the specializer choose the RubyObject node when the value fits.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            static ObjectNodes.DupNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new DupUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast state for receivers that are RubyObject; it skips the per-call type check that the
         * generic form does.
         */
        @GeneratedBy(ObjectNodes.DupNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DupRubyObjectNode extends DupBaseNode {

            /**
             * Takes over the children of the node it replaces.
             */
            DupRubyObjectNode(DupBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyObject arguments0Value_;
                try {
                    // Typed execute: the child either returns a RubyObject directly or throws with
                    // the value it actually produced.
                    arguments0Value_ = this.arguments[0].executeRubyObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 rules this monomorphic form out again. A value of another type, for
                    // example an Integer, therefore rewrites the node to the generic form, which
                    // then reports that value as unsupported.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyObject");
                }
                return super.dup(arguments0Value_);
            }

            static ObjectNodes.DupNode createSpecialization(ObjectNodes.DupNode current) {
                // The cast requires current to be a DupBaseNode; any other node throws
                // ClassCastException.
                return new DupRubyObjectNode((DupBaseNode) current);
            }

        }

        /**
         * Final state: makes no type assumption and tests the receiver on each call.
         */
        @GeneratedBy(ObjectNodes.DupNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class DupGenericNode extends DupBaseNode {

            DupGenericNode(DupBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Uses the untyped execute, because this state expects no particular type.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }

            static ObjectNodes.DupNode createSpecialization(ObjectNodes.DupNode current) {
                return new DupGenericNode((DupBaseNode) current);
            }

        }

        /**
         * Shared base for all three Dup states; it holds the children and the rewrite logic.
         */
        @GeneratedBy(ObjectNodes.DupNode.class)
        private abstract static class DupBaseNode extends ObjectNodes.DupNode {

            /**
             * Child nodes; slot 0 is the receiver.
             */
            @Node.Children protected final RubyNode[] arguments;

            DupBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            DupBaseNode(DupBaseNode copy) {
                super(copy);
                // A shallow copy of the array: the replacement gets its own array that holds the
                // same child nodes.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Picks the next state from an already computed value and finishes the call in that
             * state. With minimumState 0 and a RubyObject value, the node becomes the monomorphic
             * node. In every other case, including any call with minimumState 1, it becomes
             * generic. replace swaps this node out of the tree and returns the new node, which
             * then performs the operation.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Rewriting must never be part of compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value)) {
                    RubyObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    return replace((DupBaseNode) DupRubyObjectNode.createSpecialization(this), message).dup(arguments0Value_);
                }
                return replace((DupBaseNode) DupGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Kept off compiled fast paths; the generic state runs this check on every call.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value)) {
                    RubyObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    return super.dup(arguments0Value_);
                }
                // The value is not a RubyObject, so this reports the receiver child and the value
                // that failed to match.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Builds the rewrite reason. When TruffleOptions.DetailedRewriteReasons is set, the
             * reason "Uninitialized monomorphic" with a RubyObject value x becomes "Uninitialized
             * monomorphic (arguments0Value = x (RubyObject))"; for null the class part is left
             * out. Otherwise the reason is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message).append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }
    }

    /**
     * Makes ExtendNode instances with two children: the receiver, then a child that must produce
     * an Object[] to pass to extend.
     */
    @GeneratedBy(ObjectNodes.ExtendNode.class)
    public static final class ExtendNodeFactory implements NodeFactory<ObjectNodes.ExtendNode> {


        private static ExtendNodeFactory extendNodeFactoryInstance;

        private ExtendNodeFactory() {
        }

        @Override
        public ObjectNodes.ExtendNode createNode(Object... arguments) {
            // Same check as the Dup factory: three arguments, each null or of the expected type,
            // else IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ObjectNodes.ExtendNode> getNodeClass() {
            return ObjectNodes.ExtendNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, in order: receiver, then the argument array.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Goes straight to the generic form, copying the children of thisNode.
         */
        public static ObjectNodes.ExtendNode createGeneric(ObjectNodes.ExtendNode thisNode) {
            return ExtendGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always start uninitialized.
         */
        public static ObjectNodes.ExtendNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ExtendUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The first call creates the factory; later calls return the same instance.
         */
        public static NodeFactory<ObjectNodes.ExtendNode> getInstance() {
            if (extendNodeFactoryInstance == null) {
                extendNodeFactoryInstance = new ExtendNodeFactory();
            }
            return extendNodeFactoryInstance;
        }

        /**
         * First state: both entry points run through the specializer.
         */
        @GeneratedBy(ObjectNodes.ExtendNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ExtendUninitializedNode extends ExtendBaseNode {

            ExtendUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyBasicObject executeRubyBasicObject(VirtualFrame frameValue) throws UnexpectedResultException {
                // Rewriting follows, so execution leaves compiled code first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated once, in order, before any rewrite decision, and
                // their values are passed on rather than computed again.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * The untyped entry reuses the typed one; when the typed path throws
             * UnexpectedResultException, the value it carries is returned as is.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyBasicObject value = executeRubyBasicObject(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectNodes.ExtendNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ExtendUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast state: the receiver is a RubyBasicObject and the second child yields an Object[].
         */
        @GeneratedBy(ObjectNodes.ExtendNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ExtendRubyBasicObjectNode extends ExtendBaseNode {

            ExtendRubyBasicObjectNode(ExtendBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyBasicObject executeRubyBasicObject(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When the receiver has the wrong type, the second child is still evaluated
                    // here, so both children run once, in the same order as in every other state,
                    // before the rewrite.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyBasicObject");
                }
                Object[] arguments1Value_;
                try {
                    // Reached only with a typed receiver. If the array check fails, the receiver
                    // already computed is reused instead of being evaluated again.
                    arguments1Value_ = this.arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 excludes this monomorphic form, so both values go to the generic
                    // node.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                return super.extend(arguments0Value_, arguments1Value_);
            }

            /**
             * Untyped entry; a value that is not a RubyBasicObject comes back through the
             * exception's result.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyBasicObject value = executeRubyBasicObject(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectNodes.ExtendNode createSpecialization(ObjectNodes.ExtendNode current) {
                // The cast requires current to be an ExtendBaseNode; any other node throws
                // ClassCastException.
                return new ExtendRubyBasicObjectNode((ExtendBaseNode) current);
            }

        }

        /**
         * Final state: evaluates both children untyped and checks both types on each call.
         */
        @GeneratedBy(ObjectNodes.ExtendNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ExtendGenericNode extends ExtendBaseNode {

            ExtendGenericNode(ExtendBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyBasicObject executeRubyBasicObject(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyBasicObject value = executeRubyBasicObject(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectNodes.ExtendNode createSpecialization(ObjectNodes.ExtendNode current) {
                return new ExtendGenericNode((ExtendBaseNode) current);
            }

        }

        /**
         * Shared base for the Extend states; it holds both children and the rewrite logic.
         */
        @GeneratedBy(ObjectNodes.ExtendNode.class)
        private abstract static class ExtendBaseNode extends ObjectNodes.ExtendNode {

            @Node.Children protected final RubyNode[] arguments;

            ExtendBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ExtendBaseNode(ExtendBaseNode copy) {
                super(copy);
                // Shallow array copy, so each replacement has its own array of the same children.
                this.arguments = copy.arguments.clone();
            }

            /**
             * The monomorphic node needs both tests to pass together. For example, a
             * RubyBasicObject receiver with a second value that is not an array goes to the
             * generic node, and so does any call with minimumState 1.
             */
            protected final RubyBasicObject executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting must stay out of compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    Object[] arguments1Value_ = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return replace((ExtendBaseNode) ExtendRubyBasicObjectNode.createSpecialization(this), message).extend(arguments0Value_, arguments1Value_);
                }
                return replace((ExtendBaseNode) ExtendGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Off the compiled fast path; runs on every call in the generic state.
             */
            @CompilerDirectives.SlowPath
            protected final RubyBasicObject executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    Object[] arguments1Value_ = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.extend(arguments0Value_, arguments1Value_);
                }
                // Reports both children and both values when either type does not fit.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Same format as the Dup reason, but lists both values, separated by ", ", each
             * followed by its simple class name when it is not null.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message).append(" (");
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
                    return message;
                }
            }

        }
    }

    /**
     * Makes ClassNode instances that return the RubyClass of one receiver. Their states can form a
     * chain in which each link handles one receiver type and passes other values on through next0.
     */
    @GeneratedBy(ObjectNodes.ClassNode.class)
    public static final class ClassNodeFactory implements NodeFactory<ObjectNodes.ClassNode> {

        /**
         * Link for RubyBasicObject receivers; at the top of the tree it acts as the monomorphic
         * state.
         */
        @GeneratedBy(ObjectNodes.ClassNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ClassRubyBasicObjectNode extends ClassBaseNode {

            ClassRubyBasicObjectNode(ClassBaseNode copy) {
                super(copy);
                // Carries over the rest of the chain, so forwarding still works after the copy.
                next0 = copy.next0;
            }

            @Override
            public RubyClass executeRubyClass(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The typed child produced another type; that value goes to the base
                    // specializer with state 5 and the reason.
                    return executeAndSpecialize0(5, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyBasicObject");
                }
                return super.getClass(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyClass value = executeRubyClass(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Chain step used when a polymorphic head dispatches: a RubyBasicObject is handled
             * here, and any other value goes on to next0.
             */
            @Override
            protected RubyClass executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    return super.getClass(arguments0Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            /**
             * Records the receiver type this link expects, then calls the base implementation.
             */
            @Override
            protected void updateTypes(ClassPolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(RubyBasicObject.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Copy used when a chain is rebuilt; the constructor brings next0 along.
             */
            @Override
            public ClassBaseNode copyWithConstructor() {
                return new ClassRubyBasicObjectNode(this);
            }

            /**
             * The cast requires current to be a ClassBaseNode.
             */
            static ObjectNodes.ClassNode createSpecialization(ObjectNodes.ClassNode current) {
                return new ClassRubyBasicObjectNode((ClassBaseNode) current);
            }

        }

        /**
         * Head of the chain once several receiver types have been seen; it evaluates the child and
         * passes the value down through next0.
         */
        @GeneratedBy(ObjectNodes.ClassNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ClassPolymorphicNode extends ClassBaseNode {

            /**
             * The one type the chain's links reported, or Object once they disagree or a typed
             * execute misses; it stays null until the first update. It is CompilationFinal, so
             * compiled code treats it as a constant and the branch below reduces to one call.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            ClassPolymorphicNode(ClassBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public RubyClass executeRubyClass(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_;
                try {
                    // Picks the child's typed execute for the recorded type; primitive results are
                    // boxed as they are stored in arguments0Value_.
                    if (arguments0ValuePolymorphicType == boolean.class) {
                        arguments0Value_ = this.arguments[0].executeBoolean(frameValue);
                    } else if (arguments0ValuePolymorphicType == int.class) {
                        arguments0Value_ = this.arguments[0].executeIntegerFixnum(frameValue);
                    } else if (arguments0ValuePolymorphicType == double.class) {
                        arguments0Value_ = this.arguments[0].executeFloat(frameValue);
                    } else if (arguments0ValuePolymorphicType == BigInteger.class) {
                        arguments0Value_ = this.arguments[0].executeBignum(frameValue);
                    } else if (arguments0ValuePolymorphicType == RubyBasicObject.class) {
                        arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                    } else {
                        // Used for Object or a type not yet set: plain untyped execute.
                        arguments0Value_ = this.arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The typed guess was wrong. This invalidates compiled code and widens the
                    // type to Object so later calls use plain execute, but still dispatches the
                    // value the child produced, so the child is not run again.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments0ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyClass value = executeRubyClass(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Gathers types from the links behind this head, not from the head itself.
             */
            @Override
            protected void updateTypes(ClassPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * Keeps at most one type. The first report sets it, a repeat of the same type keeps
             * it, and a different type widens it to Object. For example, RubyBasicObject then int
             * gives Object, while RubyBasicObject twice keeps RubyBasicObject.
             */
            protected void updateArguments0ValueType(Class<?> type) {
                if (arguments0ValuePolymorphicType == null) {
                    arguments0ValuePolymorphicType = type;
                } else if (arguments0ValuePolymorphicType != type) {
                    arguments0ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public ClassBaseNode copyWithConstructor() {
                return new ClassPolymorphicNode(this);
            }

            /**
             * The head dispatches through next0 and is not a link in its own chain, so reaching
             * this method raises an AssertionError.
             */
            @Override
            protected RubyClass executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Generic state: evaluates the child untyped and leaves the type check to the base generic
         * path.
         */
        @GeneratedBy(ObjectNodes.ClassNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ClassGenericNode extends ClassBaseNode {

            ClassGenericNode(ClassBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyClass executeRubyClass(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyClass value = executeRubyClass(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Throws if this node is ever dispatched to as a chain link.
             */
            @Override
            protected RubyClass executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Reports no type, so the polymorphic head's recorded type is left unchanged.
             */
            @Override
            protected void updateTypes(ClassPolymorphicNode polymorphic) {
            }

            @Override
            public ClassBaseNode copyWithConstructor() {
                return new ClassGenericNode(this);
            }

            static ObjectNodes.ClassNode createSpecialization(ObjectNodes.ClassNode current) {
                // The cast requires current to be a ClassBaseNode; next0 is not copied into the
                // generic node.
                return new ClassGenericNode((ClassBaseNode) current);
            }

        }
    }
}

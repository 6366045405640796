/*
 * Builds the executable tree nodes behind four Encoding core methods: equality of two values, the
 * default external encoding, the default internal encoding, and lookup from a string. Each nested
 * factory checks a reflective create call and returns a starting node. The equality and find nodes
 * start uninitialized and, on execution, replace themselves in the tree with a node for the
 * argument types they actually saw. Equality can then grow a polymorphic chain of such nodes, and
 * both can end in a generic node that type-checks every call. The two default-encoding nodes read
 * no child values and have a single state.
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
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyEncoding;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(EncodingNodes.class)
public final class EncodingNodesFactory {

    /**
     * Private constructor: the class only groups static factories and is never instantiated.
     */
    private EncodingNodesFactory() {
    }

    /**
     * Returns the four factory instances in a fixed order: equality, default external, default
     * internal, find. Each getInstance call creates its factory on first use.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(EncodingNodesFactory.EqualNodeFactory.getInstance(), EncodingNodesFactory.DefaultExternalNodeFactory.getInstance(), EncodingNodesFactory.DefaultInternalNodeFactory.getInstance(), EncodingNodesFactory.FindNodeFactory.getInstance());
    }

    /**
     * Factory for the equality node, whose instances evaluate two child nodes and compare the
     * results, rewriting themselves as the observed types change.
     */
    @GeneratedBy(EncodingNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<EncodingNodes.EqualNode> {

        private EqualNodeFactory() {
        }

        @Override
        public EncodingNodes.EqualNode createNode(Object... arguments) {
            // Accepts exactly three arguments whose slots are each null or of the expected type,
            // so a call with three nulls passes. Any other count or type, such as a String in slot
            // 0, throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<EncodingNodes.EqualNode> getNodeClass() {
            return EncodingNodes.EqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one constructor shape this factory knows, matching the checks in createNode.
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are evaluated per call; the nodes read them from arguments[0] and
            // arguments[1].
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Wraps an existing equality node directly in the generic form, skipping the
         * type-specialized states.
         */
        public static EncodingNodes.EqualNode createGeneric(EncodingNodes.EqualNode thisNode) {
            return EncodingNodesFactory.EqualNodeFactory.EqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always begin uninitialized and choose a specialized form on their first
         * execution.
         */
        public static EncodingNodes.EqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EncodingNodesFactory.EqualNodeFactory.EqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Single shared factory, created lazily by getInstance.
         */
        private static EncodingNodesFactory.EqualNodeFactory equalNodeFactoryInstance;;

        public static NodeFactory<EncodingNodes.EqualNode> getInstance() {
            if (equalNodeFactoryInstance == null) {
                equalNodeFactoryInstance = new EncodingNodesFactory.EqualNodeFactory();
            }
            return equalNodeFactoryInstance;
        }

        /**
         * Shared state and rewrite logic for every equality node state: uninitialized, the two
         * typed forms, polymorphic head and generic.
         */
        @GeneratedBy(EncodingNodes.EqualNode.class)
        private abstract static class EqualBaseNode extends EncodingNodes.EqualNode {

            /**
             * Child nodes producing the two compared values.
             */
            @Children protected final RubyNode[] arguments;
            @Child protected EncodingNodesFactory.EqualNodeFactory.EqualBaseNode next0;

            EqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            EqualBaseNode(EncodingNodesFactory.EqualNodeFactory.EqualBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain protocol: each entry receives values already evaluated by the polymorphic
             * head, handles them if they fit its case and otherwise passes them to next0.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks from this node to the end of the chain so that each typed entry can report its
             * argument types to the polymorphic head.
             */
            protected void updateTypes(EncodingNodesFactory.EqualNodeFactory.EqualPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Reads the second child as a NilPlaceholder the way it arrived at specialization
             * time: directly if it was a NilPlaceholder, otherwise as a RubyNilClass converted
             * with unboxNil. Any other result throws UnexpectedResultException, which the callers
             * turn into a rewrite.
             */
            protected final NilPlaceholder executeArgumentsNilPlaceholder1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                NilPlaceholder arguments1Value;
                if (arguments1ValueImplicitType == NilPlaceholder.class) {
                    arguments1Value = arguments[1].executeNilPlaceholder(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxNil(arguments[1].executeRubyNilClass(frameValue));
                }
                return arguments1Value;
            }

            /**
             * Chooses and installs the next state, then computes the result with the values
             * already in hand so the children are not run twice. minimumState skips cases already
             * tried: 0 from the uninitialized node, 1 from the string/nil node, 2 from the
             * encoding node. For example, an encoding node handed a string and nil passes 2, skips
             * both cases and becomes polymorphic.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree is only allowed in the interpreter, and this asserts the
                // method is never compiled.
                CompilerAsserts.neverPartOfCompilation();
                // The reason text is built once and attached to whichever replace below happens.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // First case: a RubyString and a value that converts implicitly to NilPlaceholder.
                // The source class of the nil value is recorded so the new node reads it the same
                // way later.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    NilPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(arguments1Value);
                    // replace puts the new node where this one stood and returns it, and equal
                    // runs on it immediately with the cast values.
                    return replace(EncodingNodesFactory.EqualNodeFactory.EqualRubyStringNilPlaceholderNode.createSpecialization(this, arguments1ValueImplicitType), message).equal(arguments0ValueCast, arguments1ValueCast);
                }
                // Second case: both values are RubyEncoding. A string/nil node (minimumState 1)
                // seeing two encodings is simply replaced by an encoding node, not made
                // polymorphic.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyEncoding(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyEncoding(arguments1Value)) {
                    RubyEncoding arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyEncoding(arguments0Value);
                    RubyEncoding arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyEncoding(arguments1Value);
                    return replace(EncodingNodesFactory.EqualNodeFactory.EqualRubyEncodingNode.createSpecialization(this), message).equal(arguments0ValueCast, arguments1ValueCast);
                } else if ((next0 == null && minimumState > 0)) {
                    EncodingNodesFactory.EqualNodeFactory.EqualBaseNode currentCopy = copyWithConstructor();
                    // The copy's child slots are emptied because in a chain only the head
                    // evaluates the children and hands the values down. Entries never read their
                    // own slots.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // An uninitialized tail is appended so values of a new type can specialize
                    // there.
                    currentCopy.next0 = new EncodingNodesFactory.EqualNodeFactory.EqualUninitializedNode(currentCopy);
                    // The head takes a clone of this node's children array and becomes the node
                    // that runs them.
                    EncodingNodesFactory.EqualNodeFactory.EqualPolymorphicNode polymorphic = new EncodingNodesFactory.EqualNodeFactory.EqualPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The current values go straight to the tail, since the copied entry's own
                    // case has just failed for them.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Generic fallback. It covers an uninitialized node whose values match neither
                    // case, and a chain entry that cannot extend the chain. For a chain entry, the
                    // walk up finds the head and the whole chain is replaced; otherwise only this
                    // node is.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof EncodingNodesFactory.EqualNodeFactory.EqualPolymorphicNode));
                    }
                    return ((EncodingNodesFactory.EqualNodeFactory.EqualBaseNode) root.replace(EncodingNodesFactory.EqualNodeFactory.EqualGenericNode.createSpecialization((EncodingNodesFactory.EqualNodeFactory.EqualBaseNode) root), message)).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            public abstract EncodingNodesFactory.EqualNodeFactory.EqualBaseNode copyWithConstructor();

            /**
             * Per-call type dispatch in the same order as the specializations, delegating to the
             * matching equal overload. It is marked as a slow path for compilation. Values fitting
             * neither case throw UnsupportedSpecializationException naming both children and
             * values.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    NilPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isRubyEncoding(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyEncoding(arguments1Value)) {
                    RubyEncoding arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyEncoding(arguments0Value);
                    RubyEncoding arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyEncoding(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Adds the values and their simple class names to the reason only when
             * DetailedRewriteReasons is on. The result then reads like "reason (arguments0Value =
             * <value> (RubyString), arguments1Value = null)"; a null value gets no class name.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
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
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }
        }

        /**
         * Starting state of every equality node and also the tail of any polymorphic chain.
         */
        @GeneratedBy(EncodingNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EqualUninitializedNode extends EncodingNodesFactory.EqualNodeFactory.EqualBaseNode {

            EqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            EqualUninitializedNode(EncodingNodesFactory.EqualNodeFactory.EqualBaseNode copy) {
                super(copy);
            }

            /**
             * Invalidates compiled code because the tree is about to change, evaluates both
             * children generically, then specializes from state 0.
             */
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result. If executeBoolean throws UnexpectedResultException, that
             * exception's result is returned instead.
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
             * Called as a chain tail. Counts how many parents up the polymorphic head is: with
             * head → A → tail the count is 2. With head → A → B → C → tail it is 4, which is over
             * the limit, so the whole chain becomes generic.
             */
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof EncodingNodesFactory.EqualNodeFactory.EqualPolymorphicNode));
                if (depth > 3) {
                    return ((EncodingNodesFactory.EqualNodeFactory.EqualBaseNode) root.replace(EncodingNodesFactory.EqualNodeFactory.EqualGenericNode.createSpecialization((EncodingNodesFactory.EqualNodeFactory.EqualBaseNode) root), "Polymorphic limit reached (3)")).executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    this.next0 = new EncodingNodesFactory.EqualNodeFactory.EqualUninitializedNode(this);
                    boolean result = super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/3)");
                    if (this.next0 != null) {
                        ((EncodingNodesFactory.EqualNodeFactory.EqualPolymorphicNode) root).updateTypes((EncodingNodesFactory.EqualNodeFactory.EqualPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * The tail has no types to report and ends the walk.
             */
            protected void updateTypes(EncodingNodesFactory.EqualNodeFactory.EqualPolymorphicNode polymorphic) {
            }

            /**
             * Copies keep the uninitialized state, used when this node becomes the first chain
             * entry.
             */
            public EncodingNodesFactory.EqualNodeFactory.EqualBaseNode copyWithConstructor() {
                return new EncodingNodesFactory.EqualNodeFactory.EqualUninitializedNode(this);
            }

            static EncodingNodes.EqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EncodingNodesFactory.EqualNodeFactory.EqualUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Typed form for a RubyString compared with a nil-like value, reading both children
         * through typed execute methods.
         */
        @GeneratedBy(EncodingNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubyStringNilPlaceholderNode extends EncodingNodesFactory.EqualNodeFactory.EqualBaseNode {

            private final Class<?> arguments1ValueImplicitType;

            EqualRubyStringNilPlaceholderNode(EncodingNodesFactory.EqualNodeFactory.EqualBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // The base copy constructor does not copy next0, so it is carried over here to
                // keep a replaced chain entry linked to the rest of the chain.
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * If the first child is not a string, the second child is still evaluated so the
             * rewrite gets both values. Passing 1 stops the string/nil case from being chosen
             * again.
             */
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                NilPlaceholder arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsNilPlaceholder1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second value failed the nil read; the already-read string and the
                    // unexpected value go to the rewrite together.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof NilPlaceholder");
                }
                return super.equal(arguments0Value, arguments1Value);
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
             * As a chain entry, it handles a string with a nil of the recorded implicit class.
             * Other values move on to next0.
             */
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value, this.arguments1ValueImplicitType)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    NilPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports RubyString and NilPlaceholder to the head, then lets the rest of the chain
             * report.
             */
            protected void updateTypes(EncodingNodesFactory.EqualNodeFactory.EqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(RubyString.class);
                polymorphic.updateArguments1ValueType(NilPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            /**
             * The copy keeps the recorded implicit class so it reads the nil value the same way.
             */
            public EncodingNodesFactory.EqualNodeFactory.EqualBaseNode copyWithConstructor() {
                return new EncodingNodesFactory.EqualNodeFactory.EqualRubyStringNilPlaceholderNode(this, this.arguments1ValueImplicitType);
            }

            static EncodingNodes.EqualNode createSpecialization(EncodingNodes.EqualNode current, Class<?> arguments1ValueImplicitType) {
                return new EncodingNodesFactory.EqualNodeFactory.EqualRubyStringNilPlaceholderNode((EncodingNodesFactory.EqualNodeFactory.EqualBaseNode) current, arguments1ValueImplicitType);
            }

        }

        /**
         * Typed form for two RubyEncoding values.
         */
        @GeneratedBy(EncodingNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubyEncodingNode extends EncodingNodesFactory.EqualNodeFactory.EqualBaseNode {

            EqualRubyEncodingNode(EncodingNodesFactory.EqualNodeFactory.EqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * Both children are read as RubyEncoding. A failure passes 2, so neither typed case is
             * retried and the node goes polymorphic or generic.
             */
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyEncoding arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyEncoding(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyEncoding");
                }
                RubyEncoding arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeRubyEncoding(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyEncoding");
                }
                return super.equal(arguments0Value, arguments1Value);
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
             * As a chain entry it handles two encodings and passes anything else to next0.
             */
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyEncoding(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyEncoding(arguments1Value)) {
                    RubyEncoding arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyEncoding(arguments0Value);
                    RubyEncoding arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyEncoding(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports RubyEncoding for both positions, then lets the rest of the chain report.
             */
            protected void updateTypes(EncodingNodesFactory.EqualNodeFactory.EqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(RubyEncoding.class);
                polymorphic.updateArguments1ValueType(RubyEncoding.class);
                super.updateTypes(polymorphic);
            }

            public EncodingNodesFactory.EqualNodeFactory.EqualBaseNode copyWithConstructor() {
                return new EncodingNodesFactory.EqualNodeFactory.EqualRubyEncodingNode(this);
            }

            static EncodingNodes.EqualNode createSpecialization(EncodingNodes.EqualNode current) {
                return new EncodingNodesFactory.EqualNodeFactory.EqualRubyEncodingNode((EncodingNodesFactory.EqualNodeFactory.EqualBaseNode) current);
            }

        }

        /**
         * Head of a chain. It evaluates the children once and hands the values to its entries,
         * which are tried in order until one matches or the uninitialized tail specializes.
         */
        @GeneratedBy(EncodingNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class EqualPolymorphicNode extends EncodingNodesFactory.EqualNodeFactory.EqualBaseNode {

            /**
             * Expected child types merged from the chain's reports: null before any report, one
             * class while all entries agree, Object.class after a disagreement or a failed typed
             * read. As compilation-final values they are constants in compiled code, so changes
             * are preceded by invalidation.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            EqualPolymorphicNode(EncodingNodesFactory.EqualNodeFactory.EqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * Reads each child with the typed method matching its merged type and falls back to
             * plain execute for Object or null. For example, with only an encoding entry in the
             * chain, both reads use executeRubyEncoding.
             */
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value;
                try {
                    if (this.arguments0ValuePolymorphicType == RubyString.class) {
                        arguments0Value = this.arguments[0].executeString(frameValue);
                    } else if (this.arguments0ValuePolymorphicType == RubyEncoding.class) {
                        arguments0Value = this.arguments[0].executeRubyEncoding(frameValue);
                    } else {
                        arguments0Value = this.arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The first typed read failed. The second child still runs, compiled code is
                    // invalidated, and the first type widens to Object for good before the values
                    // go down the chain.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments0ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, ex.getResult(), arguments1Value);
                }
                Object arguments1Value;
                try {
                    if (this.arguments1ValuePolymorphicType == NilPlaceholder.class) {
                        arguments1Value = this.arguments[1].executeNilPlaceholder(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == RubyEncoding.class) {
                        arguments1Value = this.arguments[1].executeRubyEncoding(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The second typed read failed: invalidate, widen the second type to Object,
                    // and let the chain handle the unexpected value.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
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
             * The head itself reports nothing; the walk starts with its first entry.
             */
            protected void updateTypes(EncodingNodesFactory.EqualNodeFactory.EqualPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Merge rule: the first report is taken as is, a repeated class keeps it, and a
             * different class gives Object. Reports of RubyString then RubyEncoding thus give
             * Object, and nothing resets it afterwards.
             */
            protected void updateArguments0ValueType(Class<?> type) {
                if (this.arguments0ValuePolymorphicType == null) {
                    this.arguments0ValuePolymorphicType = type;
                } else if (this.arguments0ValuePolymorphicType != type) {
                    this.arguments0ValuePolymorphicType = Object.class;
                }
            }

            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            public EncodingNodesFactory.EqualNodeFactory.EqualBaseNode copyWithConstructor() {
                return new EncodingNodesFactory.EqualNodeFactory.EqualPolymorphicNode(this);
            }

            /**
             * The head starts a chain and is never handed values by one.
             */
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state for equality: no further rewrites, and every call dispatches by type through
         * executeGeneric0.
         */
        @GeneratedBy(EncodingNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EqualGenericNode extends EncodingNodesFactory.EqualNodeFactory.EqualBaseNode {

            EqualGenericNode(EncodingNodesFactory.EqualNodeFactory.EqualBaseNode copy) {
                super(copy);
            }

            /**
             * Both children are evaluated without type expectations before the dispatch.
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
             * A generic node replaces whole chains and is never an entry in one.
             */
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            protected void updateTypes(EncodingNodesFactory.EqualNodeFactory.EqualPolymorphicNode polymorphic) {
            }

            public EncodingNodesFactory.EqualNodeFactory.EqualBaseNode copyWithConstructor() {
                return new EncodingNodesFactory.EqualNodeFactory.EqualGenericNode(this);
            }

            static EncodingNodes.EqualNode createSpecialization(EncodingNodes.EqualNode current) {
                return new EncodingNodesFactory.EqualNodeFactory.EqualGenericNode((EncodingNodesFactory.EqualNodeFactory.EqualBaseNode) current);
            }

        }
    }

    /**
     * Factory for the default external encoding node, a single-state node with no child values to
     * evaluate.
     */
    @GeneratedBy(EncodingNodes.DefaultExternalNode.class)
    public static final class DefaultExternalNodeFactory implements NodeFactory<EncodingNodes.DefaultExternalNode> {

        private DefaultExternalNodeFactory() {
        }

        @Override
        public EncodingNodes.DefaultExternalNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<EncodingNodes.DefaultExternalNode> getNodeClass() {
            return EncodingNodes.DefaultExternalNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty execution signature: the node evaluates no children.
            return Arrays.<Class<? extends Node>>asList();
        }

        public static EncodingNodes.DefaultExternalNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EncodingNodesFactory.DefaultExternalNodeFactory.DefaultExternalDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        private static EncodingNodesFactory.DefaultExternalNodeFactory defaultExternalNodeFactoryInstance;;

        public static NodeFactory<EncodingNodes.DefaultExternalNode> getInstance() {
            if (defaultExternalNodeFactoryInstance == null) {
                defaultExternalNodeFactoryInstance = new EncodingNodesFactory.DefaultExternalNodeFactory();
            }
            return defaultExternalNodeFactoryInstance;
        }

        /**
         * Holds the children array passed at creation. There is no copy constructor because this
         * node is never rewritten.
         */
        @GeneratedBy(EncodingNodes.DefaultExternalNode.class)
        private abstract static class DefaultExternalBaseNode extends EncodingNodes.DefaultExternalNode {

            @Children protected final RubyNode[] arguments;

            DefaultExternalBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        @GeneratedBy(EncodingNodes.DefaultExternalNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DefaultExternalDefaultNode extends EncodingNodesFactory.DefaultExternalNodeFactory.DefaultExternalBaseNode {

            DefaultExternalDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * The frame is unused; the result comes straight from defaultExternal in the
             * superclass.
             */
            public RubyEncoding executeRubyEncoding(VirtualFrame frameValue) throws UnexpectedResultException {
                return super.defaultExternal();
            }

            /**
             * Returns the encoding as an Object. The catch would only apply if executeRubyEncoding
             * threw, which this override does not.
             */
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyEncoding value = executeRubyEncoding(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static EncodingNodes.DefaultExternalNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EncodingNodesFactory.DefaultExternalNodeFactory.DefaultExternalDefaultNode(context, sourceSection, arguments);
            }

        }
    }

    /**
     * Factory for the default internal encoding node, with the same single-state, no-children
     * shape as the external one.
     */
    @GeneratedBy(EncodingNodes.DefaultInternalNode.class)
    public static final class DefaultInternalNodeFactory implements NodeFactory<EncodingNodes.DefaultInternalNode> {

        private DefaultInternalNodeFactory() {
        }

        @Override
        public EncodingNodes.DefaultInternalNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<EncodingNodes.DefaultInternalNode> getNodeClass() {
            return EncodingNodes.DefaultInternalNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty execution signature: no child values are evaluated.
            return Arrays.<Class<? extends Node>>asList();
        }

        public static EncodingNodes.DefaultInternalNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EncodingNodesFactory.DefaultInternalNodeFactory.DefaultInternalDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        private static EncodingNodesFactory.DefaultInternalNodeFactory defaultInternalNodeFactoryInstance;;

        public static NodeFactory<EncodingNodes.DefaultInternalNode> getInstance() {
            if (defaultInternalNodeFactoryInstance == null) {
                defaultInternalNodeFactoryInstance = new EncodingNodesFactory.DefaultInternalNodeFactory();
            }
            return defaultInternalNodeFactoryInstance;
        }

        /**
         * Keeps the children array supplied at creation; no rewrites occur, so no copy constructor
         * is needed.
         */
        @GeneratedBy(EncodingNodes.DefaultInternalNode.class)
        private abstract static class DefaultInternalBaseNode extends EncodingNodes.DefaultInternalNode {

            @Children protected final RubyNode[] arguments;

            DefaultInternalBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        @GeneratedBy(EncodingNodes.DefaultInternalNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DefaultInternalDefaultNode extends EncodingNodesFactory.DefaultInternalNodeFactory.DefaultInternalBaseNode {

            DefaultInternalDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * The frame is unused; the result is whatever defaultInternal in the superclass
             * returns.
             */
            public RubyEncoding executeRubyEncoding(VirtualFrame frameValue) throws UnexpectedResultException {
                return super.defaultInternal();
            }

            /**
             * Returns the encoding as an Object; the catch only matters if the typed method threw.
             */
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyEncoding value = executeRubyEncoding(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static EncodingNodes.DefaultInternalNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EncodingNodesFactory.DefaultInternalNodeFactory.DefaultInternalDefaultNode(context, sourceSection, arguments);
            }

        }
    }

    /**
     * Factory for the lookup node, which evaluates one child and has three states: uninitialized,
     * string-typed and generic. There is no polymorphic chain.
     */
    @GeneratedBy(EncodingNodes.FindNode.class)
    public static final class FindNodeFactory implements NodeFactory<EncodingNodes.FindNode> {

        private FindNodeFactory() {
        }

        @Override
        public EncodingNodes.FindNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<EncodingNodes.FindNode> getNodeClass() {
            return EncodingNodes.FindNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * Wraps an existing lookup node directly in the generic form.
         */
        public static EncodingNodes.FindNode createGeneric(EncodingNodes.FindNode thisNode) {
            return EncodingNodesFactory.FindNodeFactory.FindGenericNode.createSpecialization(thisNode);
        }

        /**
         * Lookup nodes start uninitialized and specialize when first executed.
         */
        public static EncodingNodes.FindNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EncodingNodesFactory.FindNodeFactory.FindUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Single shared factory, created lazily by getInstance.
         */
        private static EncodingNodesFactory.FindNodeFactory findNodeFactoryInstance;;

        public static NodeFactory<EncodingNodes.FindNode> getInstance() {
            if (findNodeFactoryInstance == null) {
                findNodeFactoryInstance = new EncodingNodesFactory.FindNodeFactory();
            }
            return findNodeFactoryInstance;
        }

        /**
         * Shared children array and rewrite logic for the lookup states.
         */
        @GeneratedBy(EncodingNodes.FindNode.class)
        private abstract static class FindBaseNode extends EncodingNodes.FindNode {

            @Children protected final RubyNode[] arguments;

            FindBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            FindBaseNode(EncodingNodesFactory.FindNodeFactory.FindBaseNode copy) {
                super(copy);
                // Shallow clone of the children array for the replacement node.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return replace(EncodingNodesFactory.FindNodeFactory.FindRubyStringNode.createSpecialization(this), message).find(arguments0ValueCast);
                } else {
                    return ((EncodingNodesFactory.FindNodeFactory.FindBaseNode) replace(EncodingNodesFactory.FindNodeFactory.FindGenericNode.createSpecialization(this), message)).executeGeneric0(arguments0Value);
                }
            }

            /**
             * Per-call check marked as a slow path. Strings go to find; any other value throws
             * UnsupportedSpecializationException naming the child and the value.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.find(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Adds the value and its simple class name to the reason only when
             * DetailedRewriteReasons is on; a null value gets no class name.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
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

        @GeneratedBy(EncodingNodes.FindNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class FindUninitializedNode extends EncodingNodesFactory.FindNodeFactory.FindBaseNode {

            FindUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Invalidates compiled code before the rewrite, evaluates the child generically and
             * specializes from state 0.
             */
            public Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            static EncodingNodes.FindNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EncodingNodesFactory.FindNodeFactory.FindUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(EncodingNodes.FindNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class FindRubyStringNode extends EncodingNodesFactory.FindNodeFactory.FindBaseNode {

            FindRubyStringNode(EncodingNodesFactory.FindNodeFactory.FindBaseNode copy) {
                super(copy);
            }

            /**
             * Reads the child as a RubyString. A non-string result is passed with state 1 and
             * turns this node generic.
             */
            public Object execute(VirtualFrame frameValue) {
                RubyString arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.find(arguments0Value);
            }

            static EncodingNodes.FindNode createSpecialization(EncodingNodes.FindNode current) {
                return new EncodingNodesFactory.FindNodeFactory.FindRubyStringNode((EncodingNodesFactory.FindNodeFactory.FindBaseNode) current);
            }

        }

        @GeneratedBy(EncodingNodes.FindNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class FindGenericNode extends EncodingNodesFactory.FindNodeFactory.FindBaseNode {

            FindGenericNode(EncodingNodesFactory.FindNodeFactory.FindBaseNode copy) {
                super(copy);
            }

            /**
             * Evaluates the child without a type expectation and dispatches by type on every call.
             */
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            /**
             * Builds the generic node from any lookup node, reusing its children array through the
             * copy constructor.
             */
            static EncodingNodes.FindNode createSpecialization(EncodingNodes.FindNode current) {
                return new EncodingNodesFactory.FindNodeFactory.FindGenericNode((EncodingNodesFactory.FindNodeFactory.FindBaseNode) current);
            }

        }
    }
}

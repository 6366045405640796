/*
 * Builds the tree nodes for three string operations (copying a string, testing it for emptiness
 * and reading its encoding), each through a factory reached via getInstance or the static create
 * method. A node from create starts uninitialized. Its first execution evaluates the single child,
 * replaces itself in the tree with either a RubyString-only variant or a generic variant, and
 * computes the result through the inherited dup, empty or encoding method. The RubyString variant
 * switches to the generic variant when its child yields something else. The generic variant stays
 * in place and throws UnsupportedSpecializationException for any non-string value. The three
 * factories share no state and follow the same pattern.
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
import org.jruby.truffle.nodes.core.StringNodes.DupNode;
import org.jruby.truffle.nodes.core.StringNodes.EmptyNode;
import org.jruby.truffle.nodes.core.StringNodes.EncodingNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyEncoding;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Holder for the three nested factories; it declares no fields or methods of its own.
 */
@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    /**
     * Factory for the copy operation; createNode gives reflective callers the same result as the
     * static create, so both entry points start in the uninitialized state.
     */
    @GeneratedBy(StringNodes.DupNode.class)
    public static final class DupNodeFactory implements NodeFactory<DupNode> {
        
        /**
         * Single instance handed out by getInstance; it stays null until the first call.
         */
        private static DupNodeFactory dupNodeFactoryInstance;

        private DupNodeFactory() {
        }

        @Override
        public DupNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, child array,
            // and lets each slot be null, because null fails no guard here and casts cleanly; a
            // call with two arguments, or with a String in the first slot, falls through to the
            // exception.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            // Reached for any other arity or argument type; no node is created.
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DupNode> getNodeClass() {
            return DupNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One signature is advertised, matching the only shape createNode accepts; keep the
            // two in step if the constructor parameters change.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The single RubyNode here corresponds to the child at index 0 that every variant
            // below evaluates.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Skips the uninitialized and RubyString states and wraps thisNode straight into the
         * generic variant; thisNode must be a DupBaseNode, since the copy constructor casts it.
         */
        public static DupNode createGeneric(DupNode thisNode) {
            return DupGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node built here starts uninitialized, so its first execution decides which variant
         * replaces it.
         */
        public static DupNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return DupUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on first use and returns the same instance afterwards.
         */
        public static NodeFactory<DupNode> getInstance() {
            if (dupNodeFactoryInstance == null) {
                dupNodeFactoryInstance = new DupNodeFactory();
            }
            return dupNodeFactoryInstance;
        }

        @GeneratedBy(StringNodes.DupNode.class)
        private abstract static class DupBaseNode extends DupNode {

            /**
             * Child nodes supplying the operand; only index 0 is read, and the Children annotation
             * registers the elements as children of this node.
             */
            @Children protected final RubyNode[] arguments;

            DupBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            DupBaseNode(DupBaseNode copy) {
                super(copy);
                // The copy gets its own array object holding the same child nodes, since array
                // clone is shallow, so the replacing variant does not share the array object with
                // the node it replaces.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chooses and installs the next variant from the value the child just produced, then
             * finishes the current execution on the new node so the caller still gets a result.
             * minimumState is the lowest state allowed: 0 from the uninitialized node permits the
             * RubyString variant, while 1 from the RubyString node rules it out, so even a string
             * arriving with 1 goes to the generic variant. It asserts that it runs outside
             * compiled code.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                final String message = createInfo0(reason, arguments0Value);
                // Example: a first execution whose child yields a RubyString arrives with
                // minimumState 0, so this branch installs DupRubyStringNode and calls dup on it
                // with the cast value.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return replace((DupBaseNode) DupRubyStringNode.createSpecialization(this), message).dup(arguments0ValueCast);
                }
                // Every other case, a non-string value or any value after the RubyString variant
                // failed, installs the generic variant, which either copies a string or throws.
                return replace((DupBaseNode) DupGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Marked as a slow path for the compiler; it checks the operand type on each call,
             * copies a RubyString and otherwise throws without rewriting this node again.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.dup(arguments0ValueCast);
                }
                // The exception names the first child and the offending value, so the error points
                // at the expression that produced the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] { this.arguments[0]}, arguments0Value);
            }

            /**
             * Builds the reason string passed to replace; only with
             * TruffleOptions.DetailedRewriteReasons set does it add the value and its class.
             * Example: reason "Uninitialized monomorphic" and a RubyString whose toString is v
             * give "Uninitialized monomorphic (arguments0Value = v (RubyString))"; a null value
             * gives "Uninitialized monomorphic (arguments0Value = null)".
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // The class name is skipped for null, where getClass would throw.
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

        /**
         * Initial state: it holds no specialization and replaces itself on its first execution.
         */
        @GeneratedBy(StringNodes.DupNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class DupUninitializedNode extends DupBaseNode {

            DupUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Invalidates any compiled code containing this node and returns to the
                // interpreter, because the tree is about to change shape.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                // Passes minimumState 0, so the first string seen selects the monomorphic
                // RubyString variant.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            static DupNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new DupUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Monomorphic state for string operands; it remains until the child produces something
         * other than a RubyString.
         */
        @GeneratedBy(StringNodes.DupNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DupRubyStringNode extends DupBaseNode {

            DupRubyStringNode(DupBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyString arguments0Value_;
                try {
                    // executeString asks the child for a RubyString directly; a child that
                    // produced another type reports it through UnexpectedResultException, whose
                    // getResult carries the value.
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Switches to the generic variant with minimumState 1 and finishes this
                    // execution with the value already produced, so the child is not evaluated
                    // twice.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.dup(arguments0Value_);
            }

            /**
             * Builds the monomorphic node as a copy of current, which therefore must be a
             * DupBaseNode, including a copy of its child array.
             */
            static DupNode createSpecialization(DupNode current) {
                return new DupRubyStringNode((DupBaseNode) current);
            }
        }

        /**
         * Final state: it evaluates the child as a plain Object and type-checks on every call,
         * with no further rewrite.
         */
        @GeneratedBy(StringNodes.DupNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class DupGenericNode extends DupBaseNode {

            DupGenericNode(DupBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            static DupNode createSpecialization(DupNode current) {
                return new DupGenericNode((DupBaseNode) current);
            }
        }
    }

    /**
     * Factory for the emptiness test; it mirrors the copy factory, but its nodes yield a boolean,
     * so each variant also has a typed executeBoolean entry point.
     */
    @GeneratedBy(StringNodes.EmptyNode.class)
    public static final class EmptyNodeFactory implements NodeFactory<EmptyNode> {
        private static EmptyNodeFactory emptyNodeFactoryInstance;

        private EmptyNodeFactory() {
        }

        @Override
        public EmptyNode createNode(Object... arguments) {
            // Same three-slot check as the copy factory; a four-element array or a wrongly typed
            // slot throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<EmptyNode> getNodeClass() {
            return EmptyNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Wraps thisNode directly in the generic variant; it must be an EmptyBaseNode for the cast
         * in the copy constructor to succeed.
         */
        public static EmptyNode createGeneric(EmptyNode thisNode) {
            return EmptyGenericNode.createSpecialization(thisNode);
        }

        public static EmptyNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EmptyUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<EmptyNode> getInstance() {
            if (emptyNodeFactoryInstance == null) {
                emptyNodeFactoryInstance = new EmptyNodeFactory();
            }
            return emptyNodeFactoryInstance;
        }

        @GeneratedBy(StringNodes.EmptyNode.class)
        private abstract static class EmptyBaseNode extends EmptyNode {

            @Children protected final RubyNode[] arguments;

            EmptyBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            EmptyBaseNode(EmptyBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Same state choice as the copy version, but returns the boolean from empty on
             * whichever variant was installed; with minimumState 1 a string still lands in the
             * generic variant.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                final String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return replace((EmptyBaseNode) EmptyRubyStringNode.createSpecialization(this), message).empty(arguments0ValueCast);
                }
                return replace((EmptyBaseNode) EmptyGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Type-checks on every call: a RubyString gives the result of empty, any other value
             * throws UnsupportedSpecializationException with the first child attached.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.empty(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.arguments[0]}, arguments0Value);
            }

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

        @GeneratedBy(StringNodes.EmptyNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EmptyUninitializedNode extends EmptyBaseNode {

            EmptyUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Typed entry point: it leaves compiled code, evaluates the child once as an Object
             * and lets executeAndSpecialize0 install the next variant and compute the boolean.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean from executeBoolean; if the typed path reports an
             * UnexpectedResultException, the value it carries is returned instead.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static EmptyNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EmptyUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(StringNodes.EmptyNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EmptyRubyStringNode extends EmptyBaseNode {

            EmptyRubyStringNode(EmptyBaseNode copy) {
                super(copy);
            }

            /**
             * Reads the child with executeString; a non-string result switches this node to the
             * generic variant with minimumState 1 and the value already computed.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.empty(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static EmptyNode createSpecialization(EmptyNode current) {
                return new EmptyRubyStringNode((EmptyBaseNode) current);
            }
        }

        @GeneratedBy(StringNodes.EmptyNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EmptyGenericNode extends EmptyBaseNode {

            EmptyGenericNode(EmptyBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates the child as a plain Object each time, so any value type reaches
                // executeGeneric0 for its check.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static EmptyNode createSpecialization(EmptyNode current) {
                return new EmptyGenericNode((EmptyBaseNode) current);
            }
        }
    }

    /**
     * Factory for the encoding query; nodes return a RubyEncoding, and execute boxes the typed
     * executeRubyEncoding entry point.
     */
    @GeneratedBy(StringNodes.EncodingNode.class)
    public static final class EncodingNodeFactory implements NodeFactory<EncodingNode> {
        private static EncodingNodeFactory encodingNodeFactoryInstance;

        private EncodingNodeFactory() {
        }

        @Override
        public EncodingNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<EncodingNode> getNodeClass() {
            return EncodingNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Direct route to the generic variant, bypassing the string specialization; thisNode must
         * be an EncodingBaseNode.
         */
        public static EncodingNode createGeneric(EncodingNode thisNode) {
            return EncodingGenericNode.createSpecialization(thisNode);
        }

        /**
         * The returned node is uninitialized and settles its variant on first execution.
         */
        public static EncodingNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EncodingUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<EncodingNode> getInstance() {
            if (encodingNodeFactoryInstance == null) {
                encodingNodeFactoryInstance = new EncodingNodeFactory();
            }
            return encodingNodeFactoryInstance;
        }

        @GeneratedBy(StringNodes.EncodingNode.class)
        private abstract static class EncodingBaseNode extends EncodingNode {

            @Children protected final RubyNode[] arguments;

            EncodingBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            EncodingBaseNode(EncodingBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Installs the RubyString variant only when minimumState is 0 and the value is a
             * string, and the generic one otherwise, then returns the RubyEncoding from encoding
             * on the node just installed.
             */
            protected final RubyEncoding executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                final String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return replace((EncodingBaseNode) EncodingRubyStringNode.createSpecialization(this), message).encoding(arguments0ValueCast);
                }
                return replace((EncodingBaseNode) EncodingGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * A RubyString operand yields the result of encoding; any other operand throws
             * UnsupportedSpecializationException, the only failure path of the generic variant.
             */
            @CompilerDirectives.SlowPath
            protected final RubyEncoding executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.encoding(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.arguments[0]}, arguments0Value);
            }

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

        @GeneratedBy(StringNodes.EncodingNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EncodingUninitializedNode extends EncodingBaseNode {

            EncodingUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyEncoding executeRubyEncoding(VirtualFrame frameValue) throws UnexpectedResultException {
                // Returns to the interpreter before the rewrite, then passes the child value with
                // minimumState 0 so that a string installs EncodingRubyStringNode.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            /**
             * Returns the RubyEncoding as an Object, or the value carried by an
             * UnexpectedResultException from the typed path.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyEncoding value;
                try {
                    value = executeRubyEncoding(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static EncodingNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EncodingUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(StringNodes.EncodingNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EncodingRubyStringNode extends EncodingBaseNode {

            EncodingRubyStringNode(EncodingBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyEncoding executeRubyEncoding(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    // The child is asked for a RubyString; on a mismatch the carried value goes to
                    // executeAndSpecialize0 with minimumState 1, so this node becomes generic and
                    // the child is not evaluated again.
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.encoding(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyEncoding value;
                try {
                    value = executeRubyEncoding(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static EncodingNode createSpecialization(EncodingNode current) {
                return new EncodingRubyStringNode((EncodingBaseNode) current);
            }
        }

        /**
         * Final encoding state; no further replace happens here, so every call pays the type check
         * in executeGeneric0.
         */
        @GeneratedBy(StringNodes.EncodingNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EncodingGenericNode extends EncodingBaseNode {

            EncodingGenericNode(EncodingBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyEncoding executeRubyEncoding(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyEncoding value;
                try {
                    value = executeRubyEncoding(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Copies current into the generic variant; current must already be an
             * EncodingBaseNode.
             */
            static EncodingNode createSpecialization(EncodingNode current) {
                return new EncodingGenericNode((EncodingBaseNode) current);
            }
        }
    }
}

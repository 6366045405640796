/*
 * Builds the tree nodes for two string operations, chomp! and chomp, each of which rewrites itself
 * according to the runtime type of its single child's value. Each factory's create makes an
 * uninitialized node. On its first run that node evaluates arguments[0] and replaces itself with a
 * RubyString-only node if the value is a RubyString, or with a generic node otherwise. The
 * RubyString node asks the child for a RubyString directly and falls back to the generic node when
 * it gets anything else. The generic node checks the type on every call and throws
 * UnsupportedSpecializationException for a non-string. In the shown code, nodes only move
 * uninitialized to RubyString to generic, and the generic node never replaces itself.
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
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    @GeneratedBy(StringNodes.ChompBangNode.class)
    public static final class ChompBangNodeFactory implements NodeFactory<StringNodes.ChompBangNode> {

        /**
         * Shared factory instance, created by the first getInstance call and returned on every
         * later call.
         */
        private static StringNodesFactory.ChompBangNodeFactory chompBangNodeFactoryInstance;

        private ChompBangNodeFactory() {}

        @Override
        public StringNodes.ChompBangNode createNode(Object... arguments) {
            // Accepts exactly three arguments, and null is allowed in any slot. For example, a
            // two-element array, or a String in slot 1, fails this check and throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.ChompBangNode> getNodeClass() {
            return StringNodes.ChompBangNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single accepted signature, matching the three-slot check in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node has one child kind, RubyNode, held in the arguments array.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Skips the uninitialized and RubyString states and wraps thisNode directly in the generic
         * state. thisNode must be a ChompBangBaseNode, or the cast in createSpecialization throws
         * ClassCastException.
         */
        public static StringNodes.ChompBangNode createGeneric(StringNodes.ChompBangNode thisNode) {
            return StringNodesFactory.ChompBangNodeFactory.ChompBangGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node built through the factory starts uninitialized, so its first execution picks
         * the specialization.
         */
        public static StringNodes.ChompBangNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return StringNodesFactory.ChompBangNodeFactory.ChompBangUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StringNodes.ChompBangNode> getInstance() {
            if (StringNodesFactory.ChompBangNodeFactory.chompBangNodeFactoryInstance == null) {
                StringNodesFactory.ChompBangNodeFactory.chompBangNodeFactoryInstance = new StringNodesFactory.ChompBangNodeFactory();
            }
            return StringNodesFactory.ChompBangNodeFactory.chompBangNodeFactoryInstance;
        }

        @GeneratedBy(StringNodes.ChompBangNode.class)
        private abstract static class ChompBangBaseNode extends StringNodes.ChompBangNode {

            /**
             * Child nodes whose values feed the operation; the shown code reads only index 0.
             */
            @Node.Children protected final RubyNode[] arguments;

            ChompBangBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ChompBangBaseNode(StringNodesFactory.ChompBangNodeFactory.ChompBangBaseNode prev) {
                super(prev);
                // Copies the array so the replacement node holds its own array. The copy is
                // shallow, so the same child node objects carry over and are not rebuilt.
                this.arguments = prev.arguments.clone();
            }

            /**
             * Picks the replacement node and computes this call's result from a value already
             * evaluated, so the child is not run twice. minimumState 0 (from the uninitialized
             * node) allows the RubyString state. minimumState 1 (from the RubyString node) skips
             * that check and goes straight to generic, so a node that has already failed its type
             * guard cannot return to the RubyString state.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frame, Object arguments0Value, String reason) {
                // Rewriting must happen in the interpreter; the assert flags it if it is ever
                // reached from compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1) {
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                        RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                        // replace returns the new node, and chompBang is called on it so this
                        // first result comes from the new specialization rather than from the
                        // discarded node.
                        return replace((StringNodesFactory.ChompBangNodeFactory.ChompBangBaseNode) StringNodesFactory.ChompBangNodeFactory.ChompBangRubyStringNode.createSpecialization(this), message).chompBang(arguments0ValueCast);
                    }
                }
                // Reached for a non-string value, or always when minimumState is 1.
                // executeGeneric0 then either handles a RubyString or throws.
                return replace((StringNodesFactory.ChompBangNodeFactory.ChompBangBaseNode) StringNodesFactory.ChompBangNodeFactory.ChompBangGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Type-checks on every call. The only accepted type is RubyString; any other value,
             * including null if isRubyString rejects it, ends in
             * UnsupportedSpecializationException.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.chompBang(arguments0ValueCast);
                }
                // The exception names the child node and the offending value, so the error can
                // report which operand had the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Builds the replace reason. With DetailedRewriteReasons on, reason "Uninitialized
             * monomorphic" becomes "Uninitialized monomorphic (arguments0Value = <value>
             * (<SimpleClassName>))". For null the class part is omitted, so getClass is never
             * called on null. With the option off, the reason is returned unchanged.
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

        @GeneratedBy(StringNodes.ChompBangNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ChompBangUninitializedNode extends StringNodesFactory.ChompBangNodeFactory.ChompBangBaseNode {

            ChompBangUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frame) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, because this node is about to replace
                // itself and any compiled version of the tree is then stale.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Uses the untyped execute because no type has been observed yet.
                Object arguments0Value_ = this.arguments[0].execute(frame);
                // State 0 lets executeAndSpecialize0 choose the RubyString node if the value
                // qualifies.
                return super.executeAndSpecialize0(0, frame, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Every execute adapts the typed executeString to an Object result. If an
                // UnexpectedResultException escapes, its carried value is returned as the result.
                try {
                    return executeString(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.ChompBangNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new StringNodesFactory.ChompBangNodeFactory.ChompBangUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(StringNodes.ChompBangNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ChompBangRubyStringNode extends StringNodesFactory.ChompBangNodeFactory.ChompBangBaseNode {

            ChompBangRubyStringNode(StringNodesFactory.ChompBangNodeFactory.ChompBangBaseNode prev) {
                super(prev);
            }

            @Override
            public RubyString executeString(VirtualFrame frame) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    // Typed child call; the child throws UnexpectedResultException carrying its
                    // actual value when that value is not a RubyString.
                    arguments0Value_ = this.arguments[0].executeString(frame);
                } catch (UnexpectedResultException ex) {
                    // Passes the already-produced value on with state 1, so this node becomes
                    // generic instead of evaluating the child again.
                    return executeAndSpecialize0(1, frame, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                // Fast path: the child's result is already typed, so no check or cast is needed.
                return super.chompBang(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeString(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.ChompBangNode createSpecialization(StringNodes.ChompBangNode current) {
                // The cast requires current to be a ChompBangBaseNode; the shown callers pass this
                // from inside the base class.
                return new StringNodesFactory.ChompBangNodeFactory.ChompBangRubyStringNode((StringNodesFactory.ChompBangNodeFactory.ChompBangBaseNode) current);
            }
        }

        @GeneratedBy(StringNodes.ChompBangNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ChompBangGenericNode extends StringNodesFactory.ChompBangNodeFactory.ChompBangBaseNode {

            ChompBangGenericNode(StringNodesFactory.ChompBangNodeFactory.ChompBangBaseNode prev) {
                super(prev);
            }

            @Override
            public RubyString executeString(VirtualFrame frame) throws UnexpectedResultException {
                // The untyped execute is used because the generic node accepts whatever the child
                // returns and defers the check to executeGeneric0.
                Object arguments0Value_ = this.arguments[0].execute(frame);
                // Never rewrites again, so a node in this state stays generic for all later calls.
                return super.executeGeneric0(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeString(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Used both for rewriting from inside the base class and by createGeneric, which
             * supplies an arbitrary ChompBangNode.
             */
            static StringNodes.ChompBangNode createSpecialization(StringNodes.ChompBangNode current) {
                return new StringNodesFactory.ChompBangNodeFactory.ChompBangGenericNode((StringNodesFactory.ChompBangNodeFactory.ChompBangBaseNode) current);
            }
        }
    }

    @GeneratedBy(StringNodes.ChompNode.class)
    public static final class ChompNodeFactory implements NodeFactory<StringNodes.ChompNode> {

        /**
         * Lazily built shared instance for the chomp factory, mirroring the chomp! factory above.
         */
        private static StringNodesFactory.ChompNodeFactory chompNodeFactoryInstance;

        private ChompNodeFactory() {}

        @Override
        public StringNodes.ChompNode createNode(Object... arguments) {
            // Same three-slot check as the chomp! factory: exactly three values, each null or of
            // the listed type.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.ChompNode> getNodeClass() {
            return StringNodes.ChompNode.class;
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
         * Wraps thisNode directly in the generic state; it must be a ChompBaseNode for the cast to
         * succeed.
         */
        public static StringNodes.ChompNode createGeneric(StringNodes.ChompNode thisNode) {
            return StringNodesFactory.ChompNodeFactory.ChompGenericNode.createSpecialization(thisNode);
        }

        /**
         * Nodes start uninitialized, so the first run decides between the RubyString and generic
         * states.
         */
        public static StringNodes.ChompNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return StringNodesFactory.ChompNodeFactory.ChompUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StringNodes.ChompNode> getInstance() {
            if (StringNodesFactory.ChompNodeFactory.chompNodeFactoryInstance == null) {
                StringNodesFactory.ChompNodeFactory.chompNodeFactoryInstance = new StringNodesFactory.ChompNodeFactory();
            }
            return StringNodesFactory.ChompNodeFactory.chompNodeFactoryInstance;
        }

        @GeneratedBy(StringNodes.ChompNode.class)
        private abstract static class ChompBaseNode extends StringNodes.ChompNode {

            @Node.Children protected final RubyNode[] arguments;

            ChompBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ChompBaseNode(StringNodesFactory.ChompNodeFactory.ChompBaseNode prev) {
                super(prev);
                // The replacement gets a fresh array holding the same child nodes.
                this.arguments = prev.arguments.clone();
            }

            /**
             * minimumState 0 permits the RubyString state, while 1 forces generic. The chosen node
             * computes this call's result from the value already in hand.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frame, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1) {
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                        RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                        // Calls chomp on the replacement node returned by replace, so the first
                        // result comes from the new state.
                        return replace((StringNodesFactory.ChompNodeFactory.ChompBaseNode) StringNodesFactory.ChompNodeFactory.ChompRubyStringNode.createSpecialization(this), message).chomp(arguments0ValueCast);
                    }
                }
                return replace((StringNodesFactory.ChompNodeFactory.ChompBaseNode) StringNodesFactory.ChompNodeFactory.ChompGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.chomp(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Same reason format as in the chomp! factory: the reason text, plus the value and its
             * simple class name when DetailedRewriteReasons is on.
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

        @GeneratedBy(StringNodes.ChompNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ChompUninitializedNode extends StringNodesFactory.ChompNodeFactory.ChompBaseNode {

            ChompUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frame) throws UnexpectedResultException {
                // Invalidates compiled code before the rewrite that follows.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frame);
                // First execution, state 0.
                return super.executeAndSpecialize0(0, frame, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeString(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.ChompNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new StringNodesFactory.ChompNodeFactory.ChompUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(StringNodes.ChompNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ChompRubyStringNode extends StringNodesFactory.ChompNodeFactory.ChompBaseNode {

            ChompRubyStringNode(StringNodesFactory.ChompNodeFactory.ChompBaseNode prev) {
                super(prev);
            }

            @Override
            public RubyString executeString(VirtualFrame frame) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    // Asks the child for a RubyString. A different value arrives through
                    // UnexpectedResultException and leads to the generic state with state 1.
                    arguments0Value_ = this.arguments[0].executeString(frame);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frame, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                // Calls chomp directly on the typed value, with no per-call check.
                return super.chomp(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeString(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.ChompNode createSpecialization(StringNodes.ChompNode current) {
                // Casts current to the base class so its children array can be copied.
                return new StringNodesFactory.ChompNodeFactory.ChompRubyStringNode((StringNodesFactory.ChompNodeFactory.ChompBaseNode) current);
            }
        }

        @GeneratedBy(StringNodes.ChompNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ChompGenericNode extends StringNodesFactory.ChompNodeFactory.ChompBaseNode {

            ChompGenericNode(StringNodesFactory.ChompNodeFactory.ChompBaseNode prev) {
                super(prev);
            }

            @Override
            public RubyString executeString(VirtualFrame frame) throws UnexpectedResultException {
                // Evaluates the child untyped each time; the type check happens in
                // executeGeneric0.
                Object arguments0Value_ = this.arguments[0].execute(frame);
                return super.executeGeneric0(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Adapts executeString to Object, returning the value carried by an
                // UnexpectedResultException if one escapes.
                try {
                    return executeString(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.ChompNode createSpecialization(StringNodes.ChompNode current) {
                // Final state for chomp; the shown code never replaces a ChompGenericNode.
                return new StringNodesFactory.ChompNodeFactory.ChompGenericNode((StringNodesFactory.ChompNodeFactory.ChompBaseNode) current);
            }
        }
    }
}

/*
 * Builds the executable tree nodes for three match-data operations (reading a group by integer
 * index, converting to an array, and collecting values at several indices) and rewrites each node
 * in place as it observes its argument types. Every factory's create method returns an
 * uninitialized node. On its first execution that node evaluates its child nodes and calls
 * executeAndSpecialize0, which replaces it with a type-specialized node when the receiver is
 * RubyMatchData and the other argument has the expected type, and otherwise with a generic node
 * that checks types on every call. A specialized node reads its children through typed execute
 * methods and falls back to executeAndSpecialize0 with minimumState 1 when a typed read fails. For
 * indexing only, a failed specialization grows a polymorphic chain of at most two specialized
 * nodes, after which the whole chain becomes generic.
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
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyMatchData;

/**
 * Groups one NodeFactory per match-data operation; the private constructor below keeps the outer
 * class from being instantiated.
 */
@GeneratedBy(MatchDataNodes.class)
public final class MatchDataNodesFactory {

    private MatchDataNodesFactory() {
    }

    /**
     * Returns the three factory singletons in the fixed order indexing, to-array, values-at. Each
     * getInstance call creates its singleton on first use.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(GetIndexNodeFactory.getInstance(), ToANodeFactory.getInstance(), ValuesAtNodeFactory.getInstance());
    }

    @GeneratedBy(MatchDataNodes.GetIndexNode.class)
    public static final class GetIndexNodeFactory implements NodeFactory<MatchDataNodes.GetIndexNode> {

        private GetIndexNodeFactory() {
        }

        @Override
        public MatchDataNodes.GetIndexNode createNode(Object... arguments) {
            // Accepts exactly three arguments. A null passes each instanceof test, so a null
            // context, source section or child array is forwarded unchanged to create. Any other
            // count or type gives IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MatchDataNodes.GetIndexNode> getNodeClass() {
            return MatchDataNodes.GetIndexNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only constructor signature is context, source section and child node array,
            // which matches the check in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are executed: index 0 yields the receiver and index 1 yields the
            // group index.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the megamorphic node from an existing node through its copy constructor, which
         * clones the child array.
         */
        public static MatchDataNodes.GetIndexNode createGeneric(MatchDataNodes.GetIndexNode thisNode) {
            return GetIndexGenericNode.createSpecialization(thisNode);
        }

        /**
         * A new node always starts uninitialized; it picks a specialization only when first
         * executed.
         */
        public static MatchDataNodes.GetIndexNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return GetIndexUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The instance is created lazily on the first call, and later calls return that same
         * object.
         */
        public static NodeFactory<MatchDataNodes.GetIndexNode> getInstance() {
            if (getIndexNodeFactoryInstance == null) {
                getIndexNodeFactoryInstance = new GetIndexNodeFactory();
            }
            return getIndexNodeFactoryInstance;
        }

        private static GetIndexNodeFactory getIndexNodeFactoryInstance;

        @GeneratedBy(MatchDataNodes.GetIndexNode.class)
        private abstract static class GetIndexBaseNode extends MatchDataNodes.GetIndexNode {
            /**
             * In a copy this array is cloned, so nulling slots in a chain member's array leaves
             * the polymorphic head's children untouched.
             */
            @Node.Children
            protected final RubyNode[] arguments;
            /**
             * Link to the next node of a polymorphic chain. It stays null in a node that is not
             * part of a chain.
             */
            @Node.Child
            protected GetIndexBaseNode next0;

            /**
             * Receives argument values that have already been evaluated, so chain members test and
             * compute without executing the children a second time.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);
            /**
             * Passes the walk down the chain until it reaches a node whose override ends it, such
             * as the uninitialized tail.
             */
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * When the cached implicit class is int, the child is read through its typed int
             * execution. Otherwise the child is executed generically and expectIntegerFixnum
             * requires an integer fixnum. Either path throws UnexpectedResultException on a
             * mismatch, which lets the caller respecialize.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Runs only in the interpreter. minimumState 0 comes from uninitialized nodes and
             * allows the match-data specialization. minimumState 1 comes from a specialized node
             * that failed, and it forbids choosing that specialization again. Example: at state 0
             * with a RubyMatchData receiver and an implicit-integer index, this node is replaced
             * by GetIndexRubyMatchDataNode and the result is computed immediately from the cast
             * values.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyMatchData(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    RubyMatchData arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyMatchData(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    // The implicit class of the index is cached so that later executions read the
                    // index the same way, as executeArgumentsInt1 does.
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                    return replace((GetIndexBaseNode) GetIndexRubyMatchDataNode.createSpecialization(this, arguments1ValueImplicitType), message).getIndex(arguments0ValueCast, arguments1ValueCast);
                }
                // A specialized node failed: turn it into a polymorphic chain ending in an uninitialized node.
                if (next0 == null && minimumState > 0) {
                    // The copy keeps this specialization as the first chain member. Its child
                    // slots are nulled because only the polymorphic head executes children. The
                    // head is built from this node and keeps this node's own children.
                    GetIndexBaseNode currentCopy = this.copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // A fresh uninitialized tail follows the copy, so the failing value can be
                    // specialized there without discarding the existing specialization.
                    currentCopy.next0 = new GetIndexUninitializedNode(currentCopy);
                    GetIndexPolymorphicNode polymorphic = new GetIndexPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The tail specializes for the values that just failed. Since they are already
                    // evaluated, the children are not executed again.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Reached when this node is already inside a chain, or when the types fit no
                // specialization. Inside a chain the link is cut and the parents are climbed to
                // the polymorphic head, so the whole chain is replaced. Outside a chain, root
                // stays this node. Example: at state 0 with a string receiver, this node becomes
                // generic and executeGeneric0 throws.
                Node root = this;
                if (next0 != null) {
                    this.next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof GetIndexPolymorphicNode));
                }
                return root.replace((GetIndexBaseNode) GetIndexGenericNode.createSpecialization((GetIndexBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * The copy does not take next0; the subclasses that live in chains set it themselves.
             */
            GetIndexBaseNode(GetIndexBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            public abstract GetIndexBaseNode copyWithConstructor();

            GetIndexBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Checks both types on every call and delegates to the superclass getIndex. When the
             * receiver is not match data or the index is not an implicit integer, it throws
             * UnsupportedSpecializationException carrying both child nodes and both values.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyMatchData(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {

                    RubyMatchData arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyMatchData(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    return super.getIndex(arguments0ValueCast, arguments1ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * When DetailedRewriteReasons is off, the reason is returned as is. When it is on,
             * each value and its simple class name are appended, for example reason
             * "(arguments0Value = 3 (Integer), arguments1Value = null)". A null value omits its
             * class part.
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
         * The terminal state. It is never placed inside a chain, which is why executePolymorphic0
         * treats a call as unreachable.
         */
        @GeneratedBy(MatchDataNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class GetIndexGenericNode extends GetIndexBaseNode {

            GetIndexGenericNode(GetIndexBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * The empty override stops the type-update walk at this node.
             */
            @Override
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
            }

            @Override
            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexGenericNode(this);
            }

            static MatchDataNodes.GetIndexNode createSpecialization(MatchDataNodes.GetIndexNode current) {
                return new GetIndexGenericNode((GetIndexBaseNode) current);
            }

        }
        @GeneratedBy(MatchDataNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GetIndexRubyMatchDataNode extends GetIndexBaseNode {

            /**
             * The implicit class of the index that was seen when this node was specialized.
             */
            private final Class<?> arguments1ValueImplicitType;

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyMatchData arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyMatchData(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyMatchData");
                }
                int arguments1Value;
                try {
                    arguments1Value = executeArgumentsInt1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.getIndex(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyMatchData(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, this.arguments1ValueImplicitType)) {

                    RubyMatchData arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyMatchData(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.getIndex(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexRubyMatchDataNode(this, this.arguments1ValueImplicitType);
            }

            /**
             * Keeps next0 so that a specialized node put in place of a chain member stays linked
             * to the rest of the chain.
             */
            GetIndexRubyMatchDataNode(GetIndexBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            static MatchDataNodes.GetIndexNode createSpecialization(MatchDataNodes.GetIndexNode current, Class<?> arguments1ValueImplicitType) {
                return new GetIndexRubyMatchDataNode((GetIndexBaseNode) current, arguments1ValueImplicitType);
            }

        }
        @GeneratedBy(MatchDataNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class GetIndexUninitializedNode extends GetIndexBaseNode {

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Invalidates compiled code before rewriting, since this node is about to replace
                // itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth = depth + 1;
                } while (!(root instanceof GetIndexPolymorphicNode));
                // Beyond two cached specializations the whole chain becomes generic.
                if (depth > 2) {
                    return root.replace((GetIndexBaseNode) GetIndexGenericNode.createSpecialization((GetIndexBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A fresh tail is attached before specializing this node. Replacement copies next0
                // into the new specialized node, so the chain stays open for another type.
                next0 = new GetIndexUninitializedNode(this);
                Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                // next0 is null here only when executeAndSpecialize0 collapsed the chain to a
                // generic node. The type update runs only while the chain still exists.
                if (next0 != null) {
                    GetIndexPolymorphicNode polymorphic = (GetIndexPolymorphicNode) root;
                    polymorphic.updateTypes(polymorphic);
                }
                return result;
            }

            @Override
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
            }

            @Override
            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexUninitializedNode(this);
            }

            /**
             * Used by the factory, with the child array taken directly rather than cloned.
             */
            GetIndexUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Used to build new chain tails; the superclass constructor clones the child array.
             */
            GetIndexUninitializedNode(GetIndexBaseNode copy) {
                super(copy);
            }

            static MatchDataNodes.GetIndexNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new GetIndexUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(MatchDataNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class GetIndexPolymorphicNode extends GetIndexBaseNode {

            /**
             * Marked compilation-final, so compiled code treats the value as a constant.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType;

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            @Override
            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Takes over next0 from its source. In executeAndSpecialize0 it is then set to the
             * specialized copy.
             */
            GetIndexPolymorphicNode(GetIndexBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

        }
    }

    /**
     * The same pattern for the to-array operation, but without a polymorphic chain: uninitialized,
     * then monomorphic, then generic.
     */
    @GeneratedBy(MatchDataNodes.ToANode.class)
    public static final class ToANodeFactory implements NodeFactory<MatchDataNodes.ToANode> {

        private ToANodeFactory() {
        }

        @Override
        public MatchDataNodes.ToANode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MatchDataNodes.ToANode> getNodeClass() {
            return MatchDataNodes.ToANode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child node, which yields the receiver.
            return Arrays.asList(RubyNode.class);
        }

        public static MatchDataNodes.ToANode createGeneric(MatchDataNodes.ToANode thisNode) {
            return ToAGenericNode.createSpecialization(thisNode);
        }

        /**
         * Each node starts uninitialized and specializes on first execution.
         */
        public static MatchDataNodes.ToANode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToAUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The singleton is created lazily on the first call.
         */
        public static NodeFactory<MatchDataNodes.ToANode> getInstance() {
            if (toANodeFactoryInstance == null) {
                toANodeFactoryInstance = new ToANodeFactory();
            }
            return toANodeFactoryInstance;
        }

        private static ToANodeFactory toANodeFactoryInstance;

        @GeneratedBy(MatchDataNodes.ToANode.class)
        private abstract static class ToABaseNode extends MatchDataNodes.ToANode {
            /**
             * The array is cloned in copies, so replacement nodes do not share a child array with
             * the node they replace.
             */
            @Node.Children
            protected final RubyNode[] arguments;

            /**
             * At state 0 with a match-data receiver, this node becomes the monomorphic node and
             * computes the result. Any other case, including every call from a failed monomorphic
             * node at state 1, replaces it with the generic node, which never returns to
             * monomorphic.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyMatchData(arguments0Value)) {
                    RubyMatchData arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyMatchData(arguments0Value);
                    return replace((ToABaseNode) ToARubyMatchDataNode.createSpecialization(this), message).toA(arguments0ValueCast);
                }
                return replace((ToABaseNode) ToAGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            ToABaseNode(ToABaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            ToABaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Checks the receiver on every call. A receiver that is not match data raises
             * UnsupportedSpecializationException with the child node and the value.
             */
            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyMatchData(arguments0Value)) {

                    RubyMatchData arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyMatchData(arguments0Value);
                    return super.toA(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Adds the value and its simple class name only when DetailedRewriteReasons is set,
             * and omits the class part for null.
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
        /**
         * Terminal state. The receiver is type-checked on every execution.
         */
        @GeneratedBy(MatchDataNodes.ToANode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToAGenericNode extends ToABaseNode {

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try { return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                 return ex.getResult();
                }
            }

            static MatchDataNodes.ToANode createSpecialization(MatchDataNodes.ToANode current) {
                return new ToAGenericNode((ToABaseNode) current);
            }

            ToAGenericNode(ToABaseNode copy) {
                super(copy);
            }

        }
        @GeneratedBy(MatchDataNodes.ToANode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToARubyMatchDataNode extends ToABaseNode {

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyMatchData arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyMatchData(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyMatchData");
                }
                return super.toA(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try { return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                 return ex.getResult();
                }
            }

            static MatchDataNodes.ToANode createSpecialization(MatchDataNodes.ToANode current) {
                return new ToARubyMatchDataNode((ToABaseNode) current);
            }

            ToARubyMatchDataNode(ToABaseNode copy) {
                super(copy);
            }

        }
        @GeneratedBy(MatchDataNodes.ToANode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToAUninitializedNode extends ToABaseNode {

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Compiled code is invalidated before this node replaces itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try { return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                 return ex.getResult();
                }
            }

            /**
             * Used by the factory, with the child array taken as given.
             */
            ToAUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            static MatchDataNodes.ToANode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToAUninitializedNode(context, sourceSection, arguments);
            }

        }
    }

    /**
     * The same three-state pattern for values-at, which takes a match-data receiver and an Object
     * array of indices.
     */
    @GeneratedBy(MatchDataNodes.ValuesAtNode.class)
    public static final class ValuesAtNodeFactory implements NodeFactory<MatchDataNodes.ValuesAtNode> {

        private ValuesAtNodeFactory() {
        }

        @Override
        public MatchDataNodes.ValuesAtNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MatchDataNodes.ValuesAtNode> getNodeClass() {
            return MatchDataNodes.ValuesAtNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes: the receiver and the array of requested indices.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        public static MatchDataNodes.ValuesAtNode createGeneric(MatchDataNodes.ValuesAtNode thisNode) {
            return ValuesAtGenericNode.createSpecialization(thisNode);
        }

        /**
         * Each node starts uninitialized and specializes on first execution.
         */
        public static MatchDataNodes.ValuesAtNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ValuesAtUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The singleton is created lazily on the first call.
         */
        public static NodeFactory<MatchDataNodes.ValuesAtNode> getInstance() {
            if (valuesAtNodeFactoryInstance == null) {
                valuesAtNodeFactoryInstance = new ValuesAtNodeFactory();
            }
            return valuesAtNodeFactoryInstance;
        }

        private static ValuesAtNodeFactory valuesAtNodeFactoryInstance;

        @GeneratedBy(MatchDataNodes.ValuesAtNode.class)
        private abstract static class ValuesAtBaseNode extends MatchDataNodes.ValuesAtNode {
            @Node.Children
            protected final RubyNode[] arguments;

            /**
             * At state 0, a match-data receiver together with an Object array selects the
             * monomorphic node. Every other case, including any later failure of the monomorphic
             * node, goes to the generic node.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyMatchData(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyMatchData arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyMatchData(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return replace((ValuesAtBaseNode) ValuesAtRubyMatchDataNode.createSpecialization(this), message).valuesAt(arguments0ValueCast, arguments1ValueCast);
                }
                return replace((ValuesAtBaseNode) ValuesAtGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            ValuesAtBaseNode(ValuesAtBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            ValuesAtBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Both types are checked on every call. A mismatch raises
             * UnsupportedSpecializationException with both child nodes and both values.
             */
            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyMatchData(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {

                    RubyMatchData arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyMatchData(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.valuesAt(arguments0ValueCast, arguments1ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * The value details and simple class names are included only when
             * DetailedRewriteReasons is on, and a null value omits its class part.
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
         * Terminal state. Both children are executed and type-checked on every call.
         */
        @GeneratedBy(MatchDataNodes.ValuesAtNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ValuesAtGenericNode extends ValuesAtBaseNode {

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try { return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                 return ex.getResult();
                }
            }

            static MatchDataNodes.ValuesAtNode createSpecialization(MatchDataNodes.ValuesAtNode current) {
                return new ValuesAtGenericNode((ValuesAtBaseNode) current);
            }

            ValuesAtGenericNode(ValuesAtBaseNode copy) {
                super(copy);
            }

        }
        @GeneratedBy(MatchDataNodes.ValuesAtNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ValuesAtRubyMatchDataNode extends ValuesAtBaseNode {

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyMatchData arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyMatchData(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated after a receiver mismatch, so
                    // respecialization gets both values in their normal order.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyMatchData");
                }
                Object[] arguments1Value;
                try {
                    // A second value that is not an Object array triggers respecialization, with
                    // the receiver already read.
                    arguments1Value = this.arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                return super.valuesAt(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try { return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                 return ex.getResult();
                }
            }

            static MatchDataNodes.ValuesAtNode createSpecialization(MatchDataNodes.ValuesAtNode current) {
                return new ValuesAtRubyMatchDataNode((ValuesAtBaseNode) current);
            }

            ValuesAtRubyMatchDataNode(ValuesAtBaseNode copy) {
                super(copy);
            }

        }
        @GeneratedBy(MatchDataNodes.ValuesAtNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ValuesAtUninitializedNode extends ValuesAtBaseNode {

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Compiled code is invalidated before this node rewrites itself at state 0.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try { return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                 return ex.getResult();
                }
            }

            /**
             * Used by the factory, with the child array taken as given.
             */
            ValuesAtUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            static MatchDataNodes.ValuesAtNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ValuesAtUninitializedNode(context, sourceSection, arguments);
            }

        }
    }
}

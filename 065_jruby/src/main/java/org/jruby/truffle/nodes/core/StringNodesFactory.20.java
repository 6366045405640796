/*
 * Creates the self-specializing tree nodes that run StringNodes.ScanNode on two child values: a
 * RubyString, and either a RubyRegexp or a RubyString. A node starts uninitialized, evaluates both
 * children, and replaces itself with a specialization matching the observed types. If a
 * specialization later sees types it does not handle, it becomes the head of a polymorphic chain
 * of at most two specializations. When that limit is exceeded or the types fit none of the
 * specializations, the node becomes a generic node that checks the types on every call. Each node
 * variant extends ScanBaseNode, which holds the shared child array, the chain link and the rewrite
 * logic.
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
import org.jruby.truffle.runtime.core.RubyRegexp;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    @GeneratedBy(StringNodes.ScanNode.class)
    public static final class ScanNodeFactory implements NodeFactory<StringNodes.ScanNode> {

        /**
         * Single shared factory, created on the first getInstance call and then reused.
         */
        private static ScanNodeFactory scanNodeFactoryInstance;

        private ScanNodeFactory() {
        }

        @Override
        public Class<StringNodes.ScanNode> getNodeClass() {
            return StringNodes.ScanNode.class;
        }

        @Override
        public StringNodes.ScanNode createNode(Object... arguments) {
            // Accepts exactly three arguments: a context, a source section and a child-node array.
            // Each may be null, but a non-null value of the wrong type is rejected.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape is supported, matching the three-argument check in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates two child nodes, read from arguments[0] and arguments[1].
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Wraps an existing scan node directly in its generic form, skipping the specialization
         * steps.
         */
        public static StringNodes.ScanNode createGeneric(StringNodes.ScanNode thisNode) {
            return ScanGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always begin uninitialized, so the first execution picks their specialization.
         */
        public static StringNodes.ScanNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ScanUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StringNodes.ScanNode> getInstance() {
            if (scanNodeFactoryInstance == null) {
                scanNodeFactoryInstance = new ScanNodeFactory();
            }
            return scanNodeFactoryInstance;
        }

        @GeneratedBy(StringNodes.ScanNode.class)
        private abstract static class ScanBaseNode extends StringNodes.ScanNode {

            /**
             * Child nodes producing the two scan operands; index 0 must yield a RubyString, index
             * 1 a RubyRegexp or RubyString.
             */
            @Children protected final RubyNode[] arguments;

            ScanBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ScanBaseNode(ScanBaseNode copy) {
                super(copy);
                // The child array is cloned so that nulling entries in a copy, as the polymorphic
                // rewrite does, leaves the original node's children intact.
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            /**
             * Passes the type update down the chain so that each specialization in it can report
             * its operand type to the polymorphic head.
             */
            protected void updateTypes(ScanPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            public abstract ScanBaseNode copyWithConstructor();

            /**
             * Chain step used under a polymorphic head: a node handles the values if they match
             * its types, otherwise it forwards them to next0.
             */
            protected abstract RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Next entry in a polymorphic chain; null for a node that is not in a chain.
             */
            @Child protected ScanBaseNode next0;

            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments1Value)) {
                        RubyRegexp arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments1Value);
                        return super.scan(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.scan(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * minimumState bars specializations the caller already failed. Uninitialized nodes
             * pass 0, so both are tried. The regexp node passes 1, so only the string/string form
             * can be chosen. The string node passes 2, so neither is, and the node moves to the
             * polymorphic or generic path.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                // The rewrite reason carries the operand values only when detailed rewrite reasons
                // are enabled.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments1Value)) {
                        RubyRegexp arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments1Value);
                        // The new specialization takes next0 from this node, so a node rewritten
                        // inside a chain keeps its place in that chain.
                        return replace((ScanBaseNode) ScanRubyStringRubyRegexpNode.createSpecialization(this), message).scan(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return replace((ScanBaseNode) ScanRubyStringNode.createSpecialization(this), message).scan(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A failed monomorphic node (minimumState above 0, no chain yet) becomes
                // polymorphic. Example: a regexp node that sees (string, string) becomes
                // polymorphic -> copy of the regexp node -> uninitialized. The new uninitialized
                // tail then specializes to the string node.
                if (next0 == null && minimumState > 0) {
                    ScanBaseNode currentCopy = copyWithConstructor();
                    // The copy's child slots are cleared because only the polymorphic head
                    // evaluates the children and passes values down the chain.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new ScanUninitializedNode(currentCopy);
                    ScanPolymorphicNode polymorphic = new ScanPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The new uninitialized tail picks the specialization for the values that
                    // failed, so this call still returns a result.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Every other failure goes generic. For a standalone node, root stays this
                    // node. For a chain entry, next0 is cleared and the walk climbs to the
                    // polymorphic head, so the whole chain is replaced.
                    Node root = this;
                    if (next0 != null) {
                        // Clearing next0 here tells the uninitialized caller in
                        // executePolymorphic0 that the chain was discarded, so it skips
                        // updateTypes.
                        this.next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof ScanPolymorphicNode));
                    }
                    return root.replace((ScanBaseNode) ScanGenericNode.createSpecialization((ScanBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Builds the message recorded with each node replacement. Example with detailed
             * reasons on: reason "r" and values a, b give "r (arguments0Value = a (T),
             * arguments1Value = b (U))", where T and U are the values' simple class names.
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

        @GeneratedBy(StringNodes.ScanNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ScanUninitializedNode extends ScanBaseNode {

            ScanUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            ScanUninitializedNode(ScanBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates compiled code, since this node will replace itself before it
                // returns.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated in full before any type choice, so each runs once
                // per call whatever specialization results.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    // executeArray returns a RubyArray directly; if an UnexpectedResultException
                    // is thrown, the value it carries is returned instead.
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Counts the parent hops to the polymorphic head; the first tail sits two hops
                // below the head, the next would sit three.
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof ScanPolymorphicNode));

                // Depth 3 means two specializations are already chained, so the head is replaced
                // by the generic node. Example: head -> regexp node -> string node -> this tail
                // gives depth 3.
                if (depth > 2) {
                    return root.replace((ScanBaseNode) ScanGenericNode.createSpecialization((ScanBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // A new tail is attached before specializing so that the node this one turns
                    // into inherits it as next0 and the chain stays open-ended.
                    this.next0 = new ScanUninitializedNode(this);
                    RubyArray result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                    // next0 stays set only when a specialization was added; then the head
                    // refreshes its expected second-operand type. If the chain went generic, next0
                    // was cleared in executeAndSpecialize0 and the head is gone.
                    if (next0 != null) {
                        ((ScanPolymorphicNode) root).updateTypes((ScanPolymorphicNode) root);
                    }
                    return result;
                }
            }

            @Override
            protected void updateTypes(ScanPolymorphicNode polymorphic) {
            }

            @Override
            public ScanBaseNode copyWithConstructor() {
                return new ScanUninitializedNode(this);
            }

            static StringNodes.ScanNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ScanUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(StringNodes.ScanNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ScanRubyStringRubyRegexpNode extends ScanBaseNode {

            ScanRubyStringRubyRegexpNode(ScanBaseNode copy) {
                super(copy);
                // Carries the chain link over, since the base copy constructor does not copy
                // next0.
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    // Asks the child for a RubyString directly; a value of another type arrives
                    // through UnexpectedResultException.
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated, so both operands are available for the
                    // rewrite, and each child runs exactly once per call.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    // State 1 rules out this same specialization again, leaving only the
                    // string/string form or the polymorphic step.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyString");
                }
                RubyRegexp arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeRubyRegexp(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first operand was a string, so the second failed to be a regexp; the
                    // rewrite may choose the string/string form or build a chain.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyRegexp");
                }
                return super.scan(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Inside a chain, the values arrive already evaluated and are checked here instead
                // of through typed child execution.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments1Value)) {
                        RubyRegexp arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments1Value);
                        return super.scan(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(ScanPolymorphicNode polymorphic) {
                // Reports that this entry expects a regexp second operand, then continues down the
                // chain.
                polymorphic.updateArguments1ValueType(RubyRegexp.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ScanBaseNode copyWithConstructor() {
                return new ScanRubyStringRubyRegexpNode(this);
            }

            static StringNodes.ScanNode createSpecialization(StringNodes.ScanNode current) {
                return new ScanRubyStringRubyRegexpNode((ScanBaseNode) current);
            }
        }

        @GeneratedBy(StringNodes.ScanNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ScanRubyStringNode extends ScanBaseNode {

            ScanRubyStringNode(ScanBaseNode copy) {
                super(copy);
                // Keeps the chain link, since the base copy constructor leaves next0 unset.
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated so both values reach the rewrite and no
                    // child runs twice.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    // State 2 rules out both specializations, so the node can only become
                    // polymorphic or generic.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second value was not a string; the rewrite builds a chain or falls back
                    // to the generic form.
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.scan(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.scan(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Values this entry does not match go to the next entry; the uninitialized tail
                // rewrites or goes generic.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(ScanPolymorphicNode polymorphic) {
                // Reports that this entry expects a string second operand, then passes the update
                // on down the chain.
                polymorphic.updateArguments1ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ScanBaseNode copyWithConstructor() {
                return new ScanRubyStringNode(this);
            }

            static StringNodes.ScanNode createSpecialization(StringNodes.ScanNode current) {
                return new ScanRubyStringNode((ScanBaseNode) current);
            }
        }

        @GeneratedBy(StringNodes.ScanNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ScanPolymorphicNode extends ScanBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Second-operand type shared by every chain entry, or Object.class once entries
             * disagree; it picks which typed child execution to use.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            ScanPolymorphicNode(ScanBaseNode copy) {
                super(copy);
                // Takes the chain from the node it replaces.
                this.next0 = copy.next0;
            }

            @Override
            protected void updateTypes(ScanPolymorphicNode polymorphic) {
                // Starts the type update from the first entry, skipping the base class's null
                // check because a head always has a chain.
                this.next0.updateTypes(polymorphic);
            }

            /**
             * The first reported type is kept and any different type widens it to Object.class.
             * Example: a regexp entry then a string entry give RubyRegexp, then Object. A repeated
             * type leaves the value unchanged.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // With a single known type, the child is asked for that type directly;
                    // otherwise a plain execute is used.
                    if (this.arguments1ValuePolymorphicType == RubyRegexp.class) {
                        arguments1Value_ = this.arguments[1].executeRubyRegexp(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value_ = this.arguments[1].executeString(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The expected type failed, so compiled code is invalidated and the type is
                    // widened to Object for later calls. The value carried by the exception still
                    // goes down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head itself is never an entry in a chain, so this method is not called on
                // it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            public ScanBaseNode copyWithConstructor() {
                return new ScanPolymorphicNode(this);
            }
        }

        @GeneratedBy(StringNodes.ScanNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ScanGenericNode extends ScanBaseNode {

            ScanGenericNode(ScanBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // Unsupported operand types throw here rather than causing another replacement.
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // A generic node replaces the whole chain, so it is never asked to act as a chain
                // entry.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(ScanPolymorphicNode polymorphic) {
            }

            @Override
            public ScanBaseNode copyWithConstructor() {
                return new ScanGenericNode(this);
            }

            /**
             * The generic node reuses the given node's context, source section and a cloned child
             * array, but not its chain link.
             */
            static StringNodes.ScanNode createSpecialization(StringNodes.ScanNode current) {
                return new ScanGenericNode((ScanBaseNode) current);
            }
        }
    }
}

/*
 * Builds and rewrites a self-specializing node for a three-child operation that delegates to the
 * inherited gsub overloads. The factory always starts with an uninitialized node. On its first
 * run, that node evaluates its children and replaces itself with a node specialized for
 * (RubyString, RubyRegexp, RubyString) or (RubyString, RubyString, RubyString). When a specialized
 * node sees new types, it either swaps in the other specialization or builds a chain: a
 * polymorphic head evaluates the children and passes the values down through at most two
 * specializations to an uninitialized tail. Past that limit, or on unsupported types, a generic
 * node takes over and checks types on every call.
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
import org.jruby.truffle.nodes.core.StringNodes.GsubNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyRegexp;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    @GeneratedBy(StringNodes.GsubNode.class)
    public static final class GsubNodeFactory implements NodeFactory<GsubNode> {

        /**
         * Created on the first getInstance call and returned by every later call.
         */
        private static GsubNodeFactory gsubNodeFactoryInstance;

        private GsubNodeFactory() {
        }

        @Override
        public GsubNode createNode(Object... arguments) {
            // Requires exactly three arguments, each either null or of the listed type; a null
            // passes the check and reaches create as null, while two arguments or a wrong type
            // throw IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<GsubNode> getNodeClass() {
            return GsubNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape: context, source section and the array of child nodes.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children are executed per call: value 0, value 1 and value 2.
            return Arrays.asList(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * The given node must be a GsubBaseNode, because createSpecialization casts it before
         * wrapping it in the generic node.
         */
        public static GsubNode createGeneric(GsubNode thisNode) {
            return GsubGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new node starts uninitialized and specializes itself on its first execution.
         */
        public static GsubNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return GsubUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<GsubNode> getInstance() {
            if (gsubNodeFactoryInstance == null) {
                gsubNodeFactoryInstance = new GsubNodeFactory();
            }
            return gsubNodeFactoryInstance;
        }

        @GeneratedBy(StringNodes.GsubNode.class)
        private abstract static class GsubBaseNode extends GsubNode {

            /**
             * Next node in a polymorphic chain; null for a node that is not in a chain and for the
             * generic node.
             */
            @Child protected GsubBaseNode next0;

            /**
             * Value 0 and value 2 must be RubyString, and value 1 either RubyRegexp or RubyString,
             * for any gsub overload to be reached.
             */
            @Children protected final RubyNode[] arguments;

            protected abstract RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value);

            /**
             * Walks the chain to its end so that each specialization can report its value-1 type
             * to the polymorphic head.
             */
            protected void updateTypes(GsubPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            GsubBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            GsubBaseNode(GsubBaseNode copy) {
                super(copy);
                // The array is cloned so a copy can null its own entries, as the chain-building
                // branch does, without altering the array of the node it was copied from.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * minimumState skips specializations already tried: 0 allows both, 1 (sent by the
             * regexp node) allows only the string one, and 2 (sent by the string node) allows
             * neither, so the node falls through to the chain or generic logic.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                // Built before any rewrite and passed as the reason to each replace call.
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments2Value)) {
                    RubyString arguments0ValueCast;
                    RubyString arguments2ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments2Value);
                    // The regexp check comes before the string check, so value 1 chooses the
                    // RubyRegexp overload whenever it is a RubyRegexp.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments1Value)) {
                        RubyRegexp arguments1ValueCast;
                        arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments1Value);
                        // replace returns the new node, and gsub is run on it at once so this call
                        // still produces its result. Example: a regexp node that receives three
                        // strings sends minimumState 1 and is swapped for a string node, without
                        // building a chain.
                        return replace((GsubBaseNode) GsubRubyStringRubyRegexpNode.createSpecialization(this), message).gsub(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast;
                        arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return replace((GsubBaseNode) GsubRubyStringNode.createSpecialization(this), message).gsub(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                    }
                }
                // Starts a chain only for an already specialized node outside a chain. Resulting
                // shape: polymorphic head (a copy of this, keeping the children), then currentCopy
                // (this specialization with its children nulled, since it now only receives
                // values), then a new uninitialized tail.
                if (next0 == null && minimumState > 0) {
                    GsubBaseNode currentCopy = this.copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.arguments[2] = null;
                    currentCopy.next0 = new GsubUninitializedNode(currentCopy);
                    GsubPolymorphicNode polymorphic = new GsubPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The new tail receives the values already computed, so no child is evaluated
                    // twice. Walking up from the tail, the head is found two parents above, so
                    // depth 2 stays within the limit and the tail specializes.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                } else {
                    // Reached for a chain member that cannot specialize, or for an uninitialized
                    // node outside a chain whose values match nothing.
                    Node root = this;
                    // Inside a chain, clears the link and climbs to the head so that the whole
                    // chain is replaced. Outside a chain, root stays this node.
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof GsubPolymorphicNode));
                    }
                    // The generic node then checks types on every call. For unsupported values, as
                    // in an uninitialized node given a non-string value 0, it throws
                    // UnsupportedSpecializationException right after the rewrite.
                    return root.replace((GsubBaseNode) GsubGenericNode.createSpecialization((GsubBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
                }
            }

            /**
             * Produces a fresh node of the same kind; the chain-building branch and the
             * uninitialized tail rely on it.
             */
            public abstract GsubBaseNode copyWithConstructor();

            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments2Value)) {
                    RubyString arguments0ValueCast;
                    RubyString arguments2ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments2Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments1Value)) {
                        RubyRegexp arguments1ValueCast;
                        arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments1Value);
                        return super.gsub(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast;
                        arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.gsub(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                    }
                }
                // Reports the three child nodes together with the values that matched no overload.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1], this.arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Extends the reason only when TruffleOptions.DetailedRewriteReasons is set. Each
             * value is followed by its simple class name in parentheses, and the class name is
             * skipped for null, giving "reason (arguments0Value = …, arguments1Value = …,
             * arguments2Value = …)".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value");
                    builder.append(" = ");
                    builder.append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value");
                    builder.append(" = ");
                    builder.append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments2Value");
                    builder.append(" = ");
                    builder.append(arguments2Value);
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

        @GeneratedBy(StringNodes.GsubNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class GsubUninitializedNode extends GsubBaseNode {

            GsubUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] children) {
                super(context, sourceSection, children);
            }

            GsubUninitializedNode(GsubBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code because the node is about to be rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // All three children run once, in order 0, 1, 2, before any type check, so
                // rewriting never evaluates a child a second time.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                Object arguments2Value = this.arguments[2].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof GsubPolymorphicNode));
                // A depth above 2 means two specializations already sit in the chain. The whole
                // chain, head included, is then replaced by one generic node.
                if(depth > 2) {
                    return root.replace((GsubBaseNode) GsubGenericNode.createSpecialization((GsubBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
                } else {
                    // A fresh tail is placed after this node before specializing. The new
                    // specialization copies next0, so it keeps a tail for the next miss.
                    next0 = new GsubUninitializedNode(this);
                    RubyString result = this.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized polymorphic (" + depth + "/2)");
                    // next0 is still set only if the generic branch did not run, since that branch
                    // nulls it. The head then re-collects value-1 types from the whole chain.
                    if (next0 != null) {
                        ((GsubPolymorphicNode) root).updateTypes((GsubPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * Contributes no type and ends the updateTypes walk.
             */
            @Override
            protected void updateTypes(GsubPolymorphicNode polymorphic) {
            }

            @Override
            public GsubBaseNode copyWithConstructor() {
                return new GsubUninitializedNode(this);
            }

            static GsubNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] children) {
                return new GsubUninitializedNode(context, sourceSection, children);
            }

        }

        @GeneratedBy(StringNodes.GsubNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GsubRubyStringRubyRegexpNode extends GsubBaseNode {

            GsubRubyStringRubyRegexpNode(GsubBaseNode copy) {
                super(copy);
                // next0 is kept so that replacing a chain member leaves the rest of the chain
                // linked.
                this.next0 = copy.next0;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyRegexp arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeRubyRegexp(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof RubyRegexp");
                }
                RubyString arguments2Value_;
                try {
                    arguments2Value_ = this.arguments[2].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof RubyString");
                }
                return super.gsub(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments1Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments2Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyRegexp arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments1Value);
                    RubyString arguments2Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments2Value);
                    return super.gsub(arguments0Value_, arguments1Value_, arguments2Value_);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
            }

            @Override
            protected void updateTypes(GsubPolymorphicNode polymorphic) {
                // Reports RubyRegexp as the value-1 type, then continues the walk along the chain.
                polymorphic.updateArguments1ValueType(RubyRegexp.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public GsubBaseNode copyWithConstructor() {
                return new GsubRubyStringRubyRegexpNode(this);
            }

            static GsubNode createSpecialization(GsubNode current) {
                return new GsubRubyStringRubyRegexpNode((GsubBaseNode) current);
            }

        }

        @GeneratedBy(StringNodes.GsubNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GsubRubyStringNode extends GsubBaseNode {

            GsubRubyStringNode(GsubBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    // minimumState 2 rules out both specializations. A string node outside a chain
                    // therefore builds a polymorphic chain, and one inside a chain hands the whole
                    // chain to the generic node.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof RubyString");
                }
                RubyString arguments2Value_;
                try {
                    arguments2Value_ = this.arguments[2].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof RubyString");
                }
                return super.gsub(arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // All three values must be RubyString; any other value goes on to the next chain
                // node.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments2Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    RubyString arguments2Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments2Value);
                    return super.gsub(arguments0Value_, arguments1Value_, arguments2Value_);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
            }

            @Override
            protected void updateTypes(GsubPolymorphicNode polymorphic) {
                // Reports RubyString as the value-1 type, so a chain that also holds a regexp node
                // widens the head's type to Object.
                polymorphic.updateArguments1ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public GsubBaseNode copyWithConstructor() {
                return new GsubRubyStringNode(this);
            }

            static GsubNode createSpecialization(GsubNode current) {
                return new GsubRubyStringNode((GsubBaseNode) current);
            }

        }

        @GeneratedBy(StringNodes.GsubNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class GsubPolymorphicNode extends GsubBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Null until the first report, then one concrete class, or Object once two different
             * classes are reported or a typed execution fails.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;

            GsubPolymorphicNode(GsubBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Children 0 and 2 always run untyped; only child 1 uses the cached type.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    if (this.arguments1ValuePolymorphicType == RubyRegexp.class) {
                        arguments1Value_ = this.arguments[1].executeRubyRegexp(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value_ = this.arguments[1].executeString(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = this.arguments[2].execute(frameValue);
                    // The cached type is compilation-final, so compiled code is invalidated before
                    // it is widened to Object. From then on, child 1 runs untyped.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments1ValuePolymorphicType = Object.class;
                    // Child 2 was evaluated before the type change, so it runs once, and the
                    // value-1 result from the exception is forwarded down the chain.
                    return this.next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult(), arguments2Value);
                }
                Object arguments2Value_ = this.arguments[2].execute(frameValue);
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(GsubPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Example: a chain holding a regexp node, then a string node, reports RubyRegexp and
             * then RubyString, leaving Object. A chain holding only a regexp node leaves
             * RubyRegexp.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public GsubBaseNode copyWithConstructor() {
                return new GsubPolymorphicNode(this);
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                throw new AssertionError("Should not be reached.");
            }
        }

        @GeneratedBy(StringNodes.GsubNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class GsubGenericNode extends GsubBaseNode {

            GsubGenericNode(GsubBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                Object arguments2Value = this.arguments[2].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(GsubPolymorphicNode polymorphic) {
            }

            @Override
            public GsubBaseNode copyWithConstructor() {
                return new GsubGenericNode(this);
            }

            /**
             * Called with the node being replaced, which may be a chain head, a chain member's
             * root or an uninitialized node.
             */
            static GsubNode createSpecialization(GsubNode current) {
                return new GsubGenericNode((GsubBaseNode) current);
            }
        }
    }
}

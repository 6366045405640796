/*
 * Builds and runs the self-rewriting nodes behind SleepNode, which evaluate one child node and
 * pass its value to SleepNode's int or double sleep overload. Each node starts as
 * SleepUninitializedNode, and on first execution it rewrites itself into SleepIntNode or
 * SleepDoubleNode according to RubyTypesGen's implicit-type checks. When a specialized node later
 * gets a value it cannot take, executeAndSpecialize0 puts a SleepPolymorphicNode in its place,
 * heading a chain linked through next0 that ends in an uninitialized tail which grows the chain.
 * Past four members, or when no specialization fits, the tree is replaced by SleepGenericNode,
 * which checks types on every call. The polymorphic head caches which child execute method to
 * call, computed from the types that updateTypes collects down the chain.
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
import org.jruby.truffle.nodes.core.KernelNodes.SleepNode;
import org.jruby.truffle.runtime.RubyContext;

@GeneratedBy(KernelNodes.class)
public final class KernelNodesFactory {
    @GeneratedBy(SleepNode.class)
    public static final class SleepNodeFactory implements NodeFactory<SleepNode> {
        private SleepNodeFactory() {
        }

        @Override
        public SleepNode createNode(Object... arguments) {
            // Exactly three arguments are accepted, in the order RubyContext, SourceSection,
            // RubyNode[]. Each may be null, but a non-null argument of another type is rejected
            // with IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<SleepNode> getNodeClass() {
            return SleepNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Reports the single constructor signature, which matches the check in createNode.
            return Arrays.asList(Arrays.<Class<?>> asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Turns an existing node straight into the generic form, skipping any type specialization.
         */
        public static SleepNode createGeneric(SleepNode thisNode) {
            return SleepGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node made here starts uninitialized; it picks its specialization on first
         * execution.
         */
        public static SleepNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return SleepUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Created on the first getInstance call and returned on every later call.
         */
        private static SleepNodeFactory sleepNodeFactoryInstance;

        public static NodeFactory<SleepNode> getInstance() {
            if (sleepNodeFactoryInstance == null) {
                sleepNodeFactoryInstance = new SleepNodeFactory();
            }
            return sleepNodeFactoryInstance;
        }

        @GeneratedBy(SleepNode.class)
        private abstract static class SleepBaseNode extends SleepNode {
            /**
             * Only index 0 is read anywhere in this class; it is the value to sleep on.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Link to the next member of a polymorphic chain; stays null for a node that stands
             * alone, whether monomorphic or generic.
             */
            @Child protected SleepBaseNode next0;

            SleepBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            SleepBaseNode(SleepBaseNode copy) {
                super(copy);
                // The child array is cloned so that changing an entry in a copy
                // (executeAndSpecialize0 sets arguments[0] to null) leaves the original node's
                // children intact.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Called on chain members with the value the polymorphic head already evaluated; each
             * member either handles the value or hands it to next0.
             */
            protected abstract double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) ;

            /**
             * Forwards down the chain; the int and double nodes report their own type before
             * calling this.
             */
            protected void updateTypes(@SuppressWarnings("unused") SleepPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * If the recorded implicit type is int, the child is asked for an int directly;
             * otherwise its boxed result must be an IntegerFixnum and is unboxed. A mismatch
             * surfaces as UnexpectedResultException carrying the real value, which callers catch
             * to respecialize.
             */
            protected final int executeArgumentsInt0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                int arguments0Value;
                if (arguments0ValueImplicitType == int.class) {
                    arguments0Value = this.arguments[0].executeIntegerFixnum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Float counterpart of executeArgumentsInt0: a direct executeFloat call, or the boxed
             * result must be a RubyFloat and is unboxed.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = this.arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * minimumState is the rank of the caller (0 uninitialized, 1 int, 2 double), and only
             * specializations of higher rank are tried. For example, a SleepIntNode given 1.5
             * passes 1, so the int check is skipped and it becomes a SleepDoubleNode; that node
             * given 3 passes 2, so both checks are skipped and it goes polymorphic.
             */
            protected final double executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value,  String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // Int is checked before double, so a value that passes both checks specializes as
                // int.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments0Value);
                    // replace returns the new node, so this first call is already served by the
                    // new specialization, using the converted value.
                    return replace((SleepBaseNode) SleepIntNode.createSpecialization((SleepNode) this, arguments0ValueImplicitType), message).sleep(arguments0ValueCast);
                }
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    return replace((SleepBaseNode) SleepDoubleNode.createSpecialization((SleepNode) this, arguments0ValueImplicitType), message).sleep(arguments0ValueCast);
                }
                // A lone specialized node that cannot take the value becomes a chain. A copy of it
                // (keeping its implicit type) is the first member, followed by a fresh
                // uninitialized tail, and a polymorphic head takes this node's place. The copy's
                // child is cleared because in a chain only the head evaluates it, and members
                // receive the value through executePolymorphic0.
                if (this.next0 == null && minimumState > 0) {
                    SleepBaseNode currentCopy = this.copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new SleepUninitializedNode(currentCopy);
                    SleepPolymorphicNode polymorphic = new SleepPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The new tail specializes for this value, growing the chain by one.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                }
                // Reached when neither type fits. A lone uninitialized node is replaced in place.
                // A chain tail drops its spare next0 (the caller reads this as failure), then
                // walks up to the polymorphic head, and the whole chain is replaced there.
                Node root = this;
                if (this.next0 != null) {
                    this.next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof SleepPolymorphicNode));
                }
                // The generic node is copied from root, so it inherits root's child array, which
                // still holds the live child even for a polymorphic head. For a value that is
                // neither type, executeGeneric0 then throws.
                return root.replace((SleepBaseNode) SleepGenericNode.createSpecialization((SleepBaseNode) root), message).executeGeneric0(arguments0Value);
            }

            public abstract SleepBaseNode copyWithConstructor();

            @CompilerDirectives.SlowPath
            protected final double executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    return super.sleep(arguments0ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    return super.sleep(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.arguments[0]}, arguments0Value);
            }

            /**
             * With DetailedRewriteReasons, the value and its simple class name are appended; for
             * example "Uninitialized monomorphic" with an Integer 3 gives "Uninitialized
             * monomorphic (arguments0Value = 3 (Integer))".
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
                }
                return message;
            }

        }@GeneratedBy(SleepNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class SleepUninitializedNode extends SleepBaseNode {

            SleepUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            SleepUninitializedNode(SleepBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // The tree is about to be rewritten, so compiled code that assumed this node must
                // be invalidated and execution moved to the interpreter first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                // Rank 0: both int and double may be tried.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The double result is boxed as Object; if executeFloat throws
                // UnexpectedResultException, its carried result is returned instead.
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Walks up to the polymorphic head, counting steps. The member directly under the
                // head has depth 1, so in head → Int → tail, the tail has depth 2.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof SleepPolymorphicNode));
                // Depth 5 means four specialized members already sit above this tail, so the chain
                // never holds more than four before the generic node takes over.
                if (depth > 4) {
                    return root.replace((SleepBaseNode) SleepGenericNode.createSpecialization((SleepBaseNode) root), "Polymorphic limit reached (4)").executeGeneric0(arguments0Value);
                } else {
                    // A fresh tail is installed before specializing because the replacement node
                    // copies next0, which keeps the chain open at its end.
                    this.next0 = new SleepUninitializedNode(this);
                    double result = super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/4)");
                    // next0 is still set only if specialization succeeded, since the generic
                    // fallback clears it; the head then recomputes its cached child type from all
                    // members.
                    if (this.next0 != null) {
                        ((SleepPolymorphicNode) root).updateTypes((SleepPolymorphicNode) root);
                    }
                    return result;
                }
            }

            @Override
            protected void updateTypes(@SuppressWarnings("unused") SleepPolymorphicNode polymorphic) {
            }

            @Override
            public SleepBaseNode copyWithConstructor() {
                return new SleepUninitializedNode(this);
            }

            static SleepNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new SleepUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(SleepNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SleepIntNode extends SleepBaseNode {

            /**
             * Implicit type seen when specializing; it selects the direct child call in
             * executeArgumentsInt0 and the matching conversion in executePolymorphic0.
             */
            private final Class<?> arguments0ValueImplicitType;

            SleepIntNode(SleepBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                // The chain link is carried over so that replacing a chain member does not cut off
                // the members after it.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                int arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsInt0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Rank 1: int is no longer tried, so the node either becomes a double node or
                    // goes polymorphic.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof int");
                }
                return super.sleep(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // As a chain member, it handles only values that convert to int under its recorded
                // implicit type and passes everything else along.
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value, arguments0ValueImplicitType)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value, arguments0ValueImplicitType);
                    return super.sleep(arguments0ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(SleepPolymorphicNode polymorphic) {
                // Reports int to the head, then lets later members report theirs.
                polymorphic.updateArguments0ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public SleepBaseNode copyWithConstructor() {
                return new SleepIntNode(this, arguments0ValueImplicitType);
            }

            static SleepNode createSpecialization(SleepNode current, Class<?> arguments0ValueImplicitType) {
                return new SleepIntNode((SleepBaseNode) current, arguments0ValueImplicitType);
            }
        }

        @GeneratedBy(SleepNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SleepDoubleNode extends SleepBaseNode {

            private final Class<?> arguments0ValueImplicitType;

            SleepDoubleNode(SleepBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                // The chain link is carried over so that replacing a member keeps the rest of the
                // chain.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Rank 2: neither int nor double is tried again, so a mismatch leads to the
                    // polymorphic chain or the generic fallback.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof double");
                }
                return super.sleep(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Handles only values that convert to double under the recorded implicit type;
                // anything else moves on down the chain.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    return super.sleep(arguments0ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(SleepPolymorphicNode polymorphic) {
                // Reports double to the head before later members report theirs.
                polymorphic.updateArguments0ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public SleepBaseNode copyWithConstructor() {
                return new SleepDoubleNode(this, arguments0ValueImplicitType);
            }

            static SleepNode createSpecialization(SleepNode current, Class<?> arguments0ValueImplicitType) {
                return new SleepDoubleNode((SleepBaseNode) current, arguments0ValueImplicitType);
            }
        }

        @GeneratedBy(SleepNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class SleepPolymorphicNode extends SleepBaseNode {

            /**
             * Treated as a constant by compiled code. It is null until updateTypes runs, int.class
             * or double.class when every member agrees, and Object.class when members disagree or
             * after the child returned an unexpected type.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            SleepPolymorphicNode(SleepBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value;
                try {
                    // The cached type picks the child call; for example, a chain of one int and
                    // one double member caches Object, so the generic execute is used.
                    if (arguments0ValuePolymorphicType == int.class) {
                        arguments0Value = this.arguments[0].executeIntegerFixnum(frameValue);
                    } else if (arguments0ValuePolymorphicType == double.class) {
                        arguments0Value = this.arguments[0].executeFloat(frameValue);
                    } else {
                        arguments0Value = this.arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The child returned a different type. Compiled code is invalidated, the cache
                    // is widened to Object so later calls use the generic execute, and the actual
                    // value is still passed down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments0ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected void updateTypes(SleepPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            protected void updateArguments0ValueType(final Class<?> type) {
                // For example, reports of int and then double go null → int → Object; Object never
                // narrows again.
                if (arguments0ValuePolymorphicType == null) {
                    arguments0ValuePolymorphicType = type;
                } else if (arguments0ValuePolymorphicType != type) {
                    arguments0ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public SleepBaseNode copyWithConstructor() {
                return new SleepPolymorphicNode(this);
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // The head is never the next0 of another node, so nothing calls this.
                throw new AssertionError("Should not be reached.");
            }
        }

        @GeneratedBy(SleepNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class SleepGenericNode extends SleepBaseNode {

            SleepGenericNode(SleepBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // The child is evaluated as Object on every call, and no further rewriting happens
                // from here.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // A generic node never sits inside a chain, so nothing calls this.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(@SuppressWarnings("unused") SleepPolymorphicNode polymorphic) {
            }

            @Override
            public SleepBaseNode copyWithConstructor() {
                return new SleepGenericNode(this);
            }

            static SleepNode createSpecialization(SleepNode current) {
                return new SleepGenericNode((SleepBaseNode) current);
            }
        }

    }}

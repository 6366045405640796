/*
 * Builds and rewrites the executable node tree for a three-operand set-byte operation whose first
 * operand must be a RubyString and whose second must be an implicit integer. A lazily created
 * factory makes an uninitialized node that holds the three child nodes. On its first run that node
 * evaluates the children and replaces itself with a specialized node, or with a generic one when
 * the types don't fit. A specialized node that later meets other types becomes a polymorphic head:
 * the head evaluates the children once and passes the values down a chain of links joined through
 * next0, which ends in an uninitialized tail. Once the chain holds two specialized links, the next
 * mismatch replaces the whole head with a generic node that checks types on every call.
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

    /**
     * Its static create always returns the uninitialized variant, and createGeneric wraps an
     * existing node in the generic variant.
     */
    @GeneratedBy(StringNodes.SetByteNode.class)
    public static final class SetByteNodeFactory implements NodeFactory<StringNodes.SetByteNode> {

        private SetByteNodeFactory() {
        }

        @Override
        public StringNodes.SetByteNode createNode(Object... arguments) {
            // Takes exactly three arguments matching getNodeSignatures. Null passes each check, so
            // a null context, section or child array is forwarded as is; a wrong count or type
            // raises IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.SetByteNode> getNodeClass() {
            return StringNodes.SetByteNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // There is one constructor signature: context, source section and the array of child
            // nodes.
            return Arrays.asList(new List[]{Arrays.asList(new Class[]{RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children are executed, matching the three slots of arguments that every
            // execute method below reads.
            return Arrays.asList(new Class[]{RubyNode.class, RubyNode.class, RubyNode.class});
        }

        /**
         * Builds the generic variant through the copy constructor, so the children array is cloned
         * and no cached type is carried over.
         */
        public static StringNodes.SetByteNode createGeneric(StringNodes.SetByteNode thisNode) {
            return SetByteGenericNode.createSpecialization(thisNode);
        }

        /**
         * New trees always start uninitialized; the first execute call picks the specialization.
         */
        public static StringNodes.SetByteNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return SetByteUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on the first call and returns the same cached instance afterwards.
         */
        public static NodeFactory<StringNodes.SetByteNode> getInstance() {
            if (setByteNodeFactoryInstance == null) {
                setByteNodeFactoryInstance = new SetByteNodeFactory();
            }
            return setByteNodeFactoryInstance;
        }

        private static SetByteNodeFactory setByteNodeFactoryInstance;

        /**
         * Base for all variants: it holds the children, the next0 chain link and the shared logic
         * that decides which variant replaces the current node.
         */
        @GeneratedBy(StringNodes.SetByteNode.class)
        private abstract static class SetByteBaseNode extends StringNodes.SetByteNode {

            /**
             * Children for the RubyString operand, the integer operand and the third operand, in
             * that order; links inside a polymorphic chain have these slots nulled because only
             * the chain head evaluates them.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link in a polymorphic chain; it is null for a stand-alone node and for the
             * uninitialized tail.
             */
            @Node.Child protected SetByteBaseNode next0;

            /**
             * Tries this link on values that are already evaluated, and passes them to next0 when
             * the types do not match.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value);

            SetByteBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Clones the children array so that a copy can null its own slots, as
             * executeAndSpecialize0 does, without touching the array of the node it was copied
             * from.
             */
            SetByteBaseNode(SetByteBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Forwards the walk to each next link; the uninitialized tail and the generic node
             * override this with an empty body, which ends the walk.
             */
            protected void updateTypes(SetBytePolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * If int was recorded as the implicit type, the child is asked for an int directly.
             * Otherwise its generic result is checked with expectIntegerFixnum and unboxed. Either
             * way a mismatch throws UnexpectedResultException, so the caller can respecialize.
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
             * minimumState 0 means the caller is uninitialized and may still specialize; 1 means a
             * specialized node already failed its type check, so it must go polymorphic or generic
             * instead. Runs only in the interpreter.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                // A RubyString plus a value that counts as an implicit integer turns this node
                // into a SetByteRubyStringObjectNode that remembers the integer's implicit class,
                // and the operation runs at once on the converted values.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                    return replace((SetByteBaseNode) SetByteRubyStringObjectNode.createSpecialization(this, arguments1ValueImplicitType), message).setByte(arguments0ValueCast, arguments1ValueCast, arguments2Value);
                }
                // Only a specialized node that is not yet in a chain starts one; an uninitialized
                // node, or a node that already has a link, falls through to the generic case.
                if ((next0 == null) && (minimumState > 0)) {
                    // Resulting shape: polymorphic head, which takes this node's place and
                    // children, then a copy of this node with nulled children, then a fresh
                    // uninitialized tail. The copy keeps its specialization, so values it already
                    // handled still hit it.
                    SetByteBaseNode currentCopy = this.copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.arguments[2] = null;
                    currentCopy.next0 = new SetByteUninitializedNode(currentCopy);
                    SetBytePolymorphicNode polymorphic = new SetBytePolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The current values go to the new tail, which either specializes a second
                    // link for them or turns the head generic.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                } else {
                    // For a stand-alone uninitialized node, root stays this node. For a chain
                    // tail, next0 is cleared and the parents are climbed to the polymorphic head,
                    // so the whole chain is replaced at once.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!((root instanceof SetBytePolymorphicNode)));
                    }
                    // The generic node runs the operation immediately with the same type check;
                    // operands that already failed the first case fail again and end in
                    // UnsupportedSpecializationException.
                    return root.replace((SetByteBaseNode) SetByteGenericNode.createSpecialization((SetByteBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
                }
            }

            public abstract SetByteBaseNode copyWithConstructor();

            /**
             * Checks and casts on every call, without cached types; used by the generic variant
             * and by both generic rewrites.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    return super.setByte(arguments0ValueCast, arguments1ValueCast, arguments2Value);
                }
                // Reports all three children and the values that matched no specialization.
                throw new UnsupportedSpecializationException(this, new Node[]{arguments[0], arguments[1], arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * With TruffleOptions.DetailedRewriteReasons set, appends each value and its simple
             * class name, e.g. "Uninitialized monomorphic (arguments0Value = x (RubyString),
             * ...)", and leaves out the class part for a null value; otherwise the reason is
             * returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }

                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }

                    builder.append(", ");
                    builder.append("arguments2Value").append(" = ").append(arguments2Value);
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
        /**
         * Starting variant, and the tail of every polymorphic chain; it has no fast path and
         * rewrites itself whenever it runs.
         */
        @GeneratedBy(StringNodes.SetByteNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class SetByteUninitializedNode extends SetByteBaseNode {

            SetByteUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            SetByteUninitializedNode(SetByteBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Leaves compiled code and invalidates it, since this node is about to be
                // replaced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Each child is evaluated once, in order, before any rewrite, so the replacement
                // receives values and does not repeat the children's side effects.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = arguments[2].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Counts parents up to the head. The first tail sits at depth 2 (head, first link,
                // tail); after a second link is added the new tail sits at depth 3, and the head
                // becomes generic.
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!((root instanceof SetBytePolymorphicNode)));
                if (depth > 2) {
                    return root.replace((SetByteBaseNode) SetByteGenericNode.createSpecialization((SetByteBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
                }
                // Adds a fresh tail before specializing; the replacement built in
                // executeAndSpecialize0 copies this next0, so a new specialized link keeps an
                // uninitialized node behind it.
                next0 = new SetByteUninitializedNode(this);
                Object result = super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized polymorphic (" + depth + "/2)");
                // This replaced node's next0 stays set only when a new link was specialized,
                // because the generic branch clears it; only then does the head walk the chain.
                if (next0 != null) {
                    ((SetBytePolymorphicNode) root).updateTypes((SetBytePolymorphicNode) root);
                }
                return result;
            }

            /**
             * The uninitialized tail ends the updateTypes walk.
             */
            @Override
            protected void updateTypes(SetBytePolymorphicNode polymorphic) {
            }

            @Override
            public SetByteBaseNode copyWithConstructor() {
                return new SetByteUninitializedNode(this);
            }

            static StringNodes.SetByteNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new SetByteUninitializedNode(context, sourceSection, arguments);
            }
        }
        /**
         * Fast path for a RubyString first operand and an implicit-integer second operand.
         */
        @GeneratedBy(StringNodes.SetByteNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SetByteRubyStringObjectNode extends SetByteBaseNode {

            /**
             * Set once at creation; executeArgumentsInt1 uses it to decide whether the child is
             * asked for an int directly.
             */
            private final Class<?> arguments1ValueImplicitType;

            SetByteRubyStringObjectNode(SetByteBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the predecessor's link, so a tail replaced by this node stays connected to
                // the uninitialized node behind it.
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyString arguments0Value;
                try {
                    // Asks the first child for a RubyString directly; any other result arrives
                    // inside the exception.
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The remaining children are still evaluated in order, so each child runs once
                    // per call; then, with state 1, this node turns polymorphic, using the
                    // mismatched value taken from the exception.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyString");
                }
                int arguments1Value;
                try {
                    arguments1Value = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = arguments[2].execute(frameValue);
                    // Same handling for a second operand that is not an int of the recorded
                    // implicit type; the string, already evaluated, is passed on.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof int");
                }

                Object arguments2Value = arguments[2].execute(frameValue);
                // The third operand is passed through as Object, without a type check.
                return super.setByte(arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // Matches only when the integer also has the implicit class this link recorded;
                // otherwise the values go to the next link.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.setByte(arguments0ValueCast, arguments1ValueCast, arguments2Value);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(SetBytePolymorphicNode polymorphic) {
                // Only forwards the walk to next0.
                super.updateTypes(polymorphic);
            }

            @Override
            public SetByteBaseNode copyWithConstructor() {
                // The copy keeps the recorded implicit type; executeAndSpecialize0 uses it as the
                // first chain link.
                return new SetByteRubyStringObjectNode(this, arguments1ValueImplicitType);
            }

            static StringNodes.SetByteNode createSpecialization(StringNodes.SetByteNode current, Class<?> arguments1ValueImplicitType) {
                return new SetByteRubyStringObjectNode((SetByteBaseNode) current, arguments1ValueImplicitType);
            }
        }
        /**
         * Head of a polymorphic chain; it keeps the real children, while its links have none.
         */
        @GeneratedBy(StringNodes.SetByteNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class SetBytePolymorphicNode extends SetByteBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;

            SetBytePolymorphicNode(SetByteBaseNode copy) {
                super(copy);
                // Takes over the replaced node's next0, which is null when executeAndSpecialize0
                // builds it; that caller then sets next0 to the copied link.
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Evaluates each child once and lets the chain find a matching link.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = arguments[2].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(SetBytePolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            @Override
            public SetByteBaseNode copyWithConstructor() {
                return new SetBytePolymorphicNode(this);
            }
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // The head is never a link, so nothing passes values to it this way.
                throw new AssertionError("Should not be reached.");
            }

        }
        /**
         * Final variant, reached after a failed specialization or when the chain limit is hit; the
         * shown code never replaces it again.
         */
        @GeneratedBy(StringNodes.SetByteNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class SetByteGenericNode extends SetByteBaseNode {

            SetByteGenericNode(SetByteBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Every call evaluates the children and checks types through executeGeneric0.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = arguments[2].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // The generic node replaces the whole chain, so it is never a link.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(SetBytePolymorphicNode polymorphic) {
            }

            @Override
            public SetByteBaseNode copyWithConstructor() {
                // The copy has no link and no cached types, the same as the original.
                return new SetByteGenericNode(this);
            }

            static StringNodes.SetByteNode createSpecialization(StringNodes.SetByteNode current) {
                return new SetByteGenericNode((SetByteBaseNode) current);
            }
        }
    }
}

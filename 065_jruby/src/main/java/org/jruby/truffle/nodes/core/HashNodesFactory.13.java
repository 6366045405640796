/*
 * Runs a two-argument hash merge as a self-rewriting Truffle node tree. The factory hands out an
 * uninitialized node. Its first execution evaluates both child nodes and picks one of two guarded
 * cases: an object-array receiver with a null other, or an object-array receiver with an
 * object-array other. It then replaces itself with a node for that case. When a later input fails
 * the installed case, the node turns into a polymorphic head that evaluates the children and
 * passes the values down a `next0` chain of up to two case nodes, ending in an uninitialized node.
 * Past that limit, or when no case fits, a generic node that tests both cases on every call
 * replaces the whole chain.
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
import org.jruby.truffle.runtime.core.RubyHash;

@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    @GeneratedBy(HashNodes.MergeNode.class)
    public static final class MergeNodeFactory implements NodeFactory<HashNodes.MergeNode> {

        /**
         * Created on the first call to getInstance and returned by every later call.
         */
        private static MergeNodeFactory mergeNodeFactoryInstance;

        private MergeNodeFactory() {
        }

        @Override
        public HashNodes.MergeNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the listed type. For
            // example, (context, null, children) is accepted, while two arguments or a String in
            // the first slot fall through to the exception.
            if ((arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[]))) {
                // The third argument is the array of child nodes whose values become the merge
                // operands.
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<HashNodes.MergeNode> getNodeClass() {
            return HashNodes.MergeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape is offered, matching the check in createNode.
            return Arrays.asList(Arrays.asList(new Class<?>[] {RubyContext.class, SourceSection.class, RubyNode[].class}));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child results are consumed: the receiver hash and the hash merged into it.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        public static HashNodes.MergeNode createGeneric(HashNodes.MergeNode thisNode) {
            // Skips specialization and builds the node that tests every case on each call, copying
            // the given node's state.
            return MergeGenericNode.createSpecialization(thisNode);
        }

        public static HashNodes.MergeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // New trees always start uninitialized, so the first execution chooses the case.
            return MergeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<HashNodes.MergeNode> getInstance() {
            // The field is filled on the first call only; later calls return the stored instance.
            if (mergeNodeFactoryInstance == null) {
                mergeNodeFactoryInstance = new MergeNodeFactory();
            }
            return mergeNodeFactoryInstance;
        }

        @GeneratedBy(HashNodes.MergeNode.class)
        private abstract static class MergeBaseNode extends HashNodes.MergeNode {

            /**
             * The children that produce the two operands. Only the node at the top of the tree
             * evaluates them, and chain members below a polymorphic head get the values passed in.
             */
            @Children
            protected final RubyNode[] arguments;

            /**
             * Next node in a polymorphic chain; null while the node stands alone in the tree.
             */
            @Child
            protected MergeBaseNode next0;

            MergeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Cloning gives each copy its own array, so clearing slots in a chain copy leaves the
             * original's children array as it was.
             */
            MergeBaseNode(MergeBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain entry point: handles the already evaluated values if this node's case fits,
             * else hands them to `next0`.
             */
            protected abstract RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so each member can react to a change in the polymorphic head. The
             * base version just forwards to `next0`.
             */
            protected void updateTypes(MergePolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Chooses and installs a replacement for this node, then runs it on the given values.
             * Callers must be in the interpreter, since this rewrites the tree.
             */
            protected final RubyHash executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting only happens in the interpreter; compiled code must deopt before
                // reaching here.
                CompilerAsserts.neverPartOfCompilation();
                // The rewrite reason, optionally extended with the operand values, is attached to
                // each replace call below.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // minimumState is 0 from an uninitialized node, 1 from a case-0 node and 2 from a
                // case-1 node. Case 0 is tried only from state 0 and case 1 only from states 0 and
                // 1. A failing case-0 node can therefore move straight to case 1, while a failing
                // case-1 node takes no direct replacement.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyHash(arguments1Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyHash arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments1Value);
                    // Both cases need an object-array receiver, so a hash that fails this check
                    // falls through to the chain or generic path.
                    if (super.isObjectArray(arguments0ValueCast)) {
                        // Case 0 is checked first, so inputs that satisfy both guards settle on
                        // case 0.
                        if (minimumState < 1 && super.isOtherNull(arguments0ValueCast, arguments1ValueCast)) {
                            return replace((MergeBaseNode) MergeRubyHash0Node.createSpecialization(this), message).mergeObjectArrayNull(arguments0ValueCast, arguments1ValueCast);
                        }
                        if (super.isOtherObjectArray(arguments0ValueCast, arguments1ValueCast)) {
                            return replace((MergeBaseNode) MergeRubyHash1Node.createSpecialization(this), message).mergeObjectArrayObjectArray(frameValue, arguments0ValueCast, arguments1ValueCast);
                        }
                    }
                }
                // Reached by a stand-alone specialized node whose case no longer fits. For
                // example, a case-1 node given a null other skips both checks (state 2). It then
                // becomes head → copy of case 1 → uninitialized, and that uninitialized node
                // specializes case 0 at depth 2.
                if (next0 == null && minimumState > 0) {
                    // Become a polymorphic chain: a copy of this specialization followed by an uninitialized node
                    MergeBaseNode currentCopy = copyWithConstructor();
                    // The copy sits below the head, which owns and evaluates the children, so the
                    // copy's slots are cleared.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new MergeUninitializedNode(currentCopy);
                    // The head is built from this node, so it takes over the original children
                    // array.
                    MergePolymorphicNode polymorphic = new MergePolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new uninitialized tail receives the values already computed, so the
                    // children are not evaluated twice.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Two situations land here: a chain member found no case (`next0` set), or an
                    // uninitialized stand-alone node found none (state 0). In the second, root
                    // stays this node.
                    Node root = this;
                    // Clearing `next0` also tells the uninitialized caller in executePolymorphic0
                    // to skip updateTypes.
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            // Climb to the polymorphic head so the entire chain is discarded, not
                            // just this member.
                            root = root.getParent();
                        } while (!(root instanceof MergePolymorphicNode));
                    }
                    // The generic node copies root's children, so it can evaluate them itself on
                    // later calls. If neither case fits these values, executeGeneric0 throws right
                    // away.
                    return root.replace((MergeBaseNode) MergeGenericNode.createSpecialization((MergeBaseNode) root), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Duplicates this node with its own children array, used when it is moved into a
             * polymorphic chain.
             */
            public abstract MergeBaseNode copyWithConstructor();

            /**
             * Tests the same cases in the same order as executeAndSpecialize0 but never rewrites,
             * so the result for a given input matches the specializing path.
             */
            protected final RubyHash executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyHash(arguments1Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyHash arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments1Value);
                    if (super.isObjectArray(arguments0ValueCast)) {
                        if (super.isOtherNull(arguments0ValueCast, arguments1ValueCast)) {
                            return super.mergeObjectArrayNull(arguments0ValueCast, arguments1ValueCast);
                        }
                        if (super.isOtherObjectArray(arguments0ValueCast, arguments1ValueCast)) {
                            return super.mergeObjectArrayObjectArray(frameValue, arguments0ValueCast, arguments1ValueCast);
                        }
                    }
                }
                // The exception carries both child nodes and both values so the failing input can
                // be reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason. With detailed reasons on, it becomes, for example,
             * "Uninitialized monomorphic (arguments0Value = h (RubyHash), arguments1Value =
             * null)". A null value gets no class suffix.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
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
                    builder.append(")");
                    return builder.toString();
                }
                // With detailed reasons off, the reason passes through as it is, with no string
                // building.
                return message;
            }
        }

        @GeneratedBy(HashNodes.MergeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class MergeUninitializedNode extends MergeBaseNode {

            /**
             * Used by the factory for a fresh tree; the children array is kept as given, without
             * copying.
             */
            MergeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Used for chain tails; this copies the children array of the given node.
             */
            MergeUninitializedNode(MergeBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                // Any compiled code containing this node is invalidated, since the node is about
                // to replace itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // Both children have run once and in order before the case is chosen.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash value = executeRubyHash(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    // Returns the value carried by the exception, so callers of execute never see
                    // it.
                    return ex.getResult();
                }
            }

            /**
             * Runs when an earlier chain member's case did not match. The parent walk counts the
             * depth: directly under the head gives 1, and each specialized member adds one.
             */
            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof MergePolymorphicNode));
                // A depth above 2 means two specialized members already sit in the chain, so the
                // head is swapped for the generic node.
                if (depth > 2) {
                    return root.replace((MergeBaseNode) MergeGenericNode.createSpecialization((MergeBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // A fresh tail is attached first so the specialization that replaces this node
                    // copies it as its own `next0`.
                    next0 = new MergeUninitializedNode(this);
                    // State 0 lets either case be installed for this link.
                    RubyHash result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                    // Still non-null only when a case was installed; the generic path clears it.
                    if (next0 != null) {
                        ((MergePolymorphicNode) root).updateTypes((MergePolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * No-op: the chain ends here, so there is nothing further to forward to.
             */
            @Override
            protected void updateTypes(MergePolymorphicNode polymorphic) {
            }

            @Override
            public MergeBaseNode copyWithConstructor() {
                return new MergeUninitializedNode(this);
            }

            static HashNodes.MergeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new MergeUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(HashNodes.MergeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MergeRubyHash0Node extends MergeBaseNode {

            /**
             * Keeps the copied node's chain link, so replacing an uninitialized chain tail keeps
             * the fresh tail behind it.
             */
            MergeRubyHash0Node(MergeBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    // The typed child call throws when the value is not a RubyHash, carrying the
                    // actual value.
                    arguments0Value = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated so both operands exist before
                    // respecializing.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                RubyHash arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first operand is already a RubyHash here; only the second failed.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyHash");
                }
                // Both guards must hold on each call; an object-array receiver with a non-null
                // other fails and leads to respecialization.
                if (super.isObjectArray(arguments0Value) && super.isOtherNull(arguments0Value, arguments1Value)) {
                    return super.mergeObjectArrayNull(arguments0Value, arguments1Value);
                } else {
                    // Leaving compiled code is required before the tree is rewritten.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, arguments1Value, "One of guards [isObjectArray, isOtherNull] failed");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash value = executeRubyHash(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Chain step: handles case 0 when both values are hashes and the guards hold, else
             * passes on.
             */
            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyHash(arguments1Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyHash arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments1Value);
                    if (super.isObjectArray(arguments0ValueCast) && super.isOtherNull(arguments0ValueCast, arguments1ValueCast)) {
                        return super.mergeObjectArrayNull(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // `next0` always exists inside a chain, ending at an uninitialized node.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Adds nothing to the base walk along the chain.
             */
            @Override
            protected void updateTypes(MergePolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            /**
             * Copying keeps the case, with a separately cloned children array.
             */
            @Override
            public MergeBaseNode copyWithConstructor() {
                return new MergeRubyHash0Node(this);
            }

            static HashNodes.MergeNode createSpecialization(HashNodes.MergeNode current) {
                return new MergeRubyHash0Node((MergeBaseNode) current);
            }
        }

        @GeneratedBy(HashNodes.MergeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MergeRubyHash1Node extends MergeBaseNode {

            /**
             * Like case 0, keeps the `next0` link of the node it replaces.
             */
            MergeRubyHash1Node(MergeBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * Same flow as case 0 but reports state 2 on failure, so a failing case-1 node never
             * picks a direct replacement.
             */
            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // Both children are evaluated before any rewrite.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                RubyHash arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyHash");
                }
                // Case 1 requires both hashes to be backed by object arrays, per the guard names.
                if (super.isObjectArray(arguments0Value) && super.isOtherObjectArray(arguments0Value, arguments1Value)) {
                    return super.mergeObjectArrayObjectArray(frameValue, arguments0Value, arguments1Value);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Failing inputs lead to a polymorphic chain or the generic node.
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, arguments1Value, "One of guards [isObjectArray, isOtherObjectArray] failed");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash value = executeRubyHash(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyHash(arguments1Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyHash arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments1Value);
                    if (super.isObjectArray(arguments0ValueCast) && super.isOtherObjectArray(arguments0ValueCast, arguments1ValueCast)) {
                        return super.mergeObjectArrayObjectArray(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Falls through to later members, possibly the uninitialized tail that extends the
                // chain.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(MergePolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public MergeBaseNode copyWithConstructor() {
                return new MergeRubyHash1Node(this);
            }

            static HashNodes.MergeNode createSpecialization(HashNodes.MergeNode current) {
                return new MergeRubyHash1Node((MergeBaseNode) current);
            }
        }

        @GeneratedBy(HashNodes.MergeNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class MergePolymorphicNode extends MergeBaseNode {

            /**
             * Compilation-final, so compiled code may treat these fields as constants.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            /**
             * Built from the node that started the chain, so it takes over that node's children
             * array.
             */
            MergePolymorphicNode(MergeBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // The head evaluates children once and lets the chain pick the case.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash value = executeRubyHash(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Forwards to the chain, starting from its first member.
             */
            @Override
            protected void updateTypes(MergePolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            @Override
            public MergeBaseNode copyWithConstructor() {
                return new MergePolymorphicNode(this);
            }

            /**
             * The head is never another node's `next0`, so chain dispatch never reaches it.
             */
            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }
        }

        @GeneratedBy(HashNodes.MergeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class MergeGenericNode extends MergeBaseNode {

            /**
             * `next0` is not copied: the generic node replaces the whole chain and has no
             * successor.
             */
            MergeGenericNode(MergeBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // Evaluated generically on every call, so a value of any type reaches
                // executeGeneric0, which throws if no case fits.
                return super.executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash value = executeRubyHash(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The generic node replaces the polymorphic head and is never linked into a chain, so
             * this is never called.
             */
            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * No chain follows, so there is nothing to update.
             */
            @Override
            protected void updateTypes(MergePolymorphicNode polymorphic) {
            }

            @Override
            public MergeBaseNode copyWithConstructor() {
                return new MergeGenericNode(this);
            }

            /**
             * Callers pass either a polymorphic head or a stand-alone node; either way its
             * children array is copied.
             */
            static HashNodes.MergeNode createSpecialization(HashNodes.MergeNode current) {
                return new MergeGenericNode((MergeBaseNode) current);
            }
        }
    }
}

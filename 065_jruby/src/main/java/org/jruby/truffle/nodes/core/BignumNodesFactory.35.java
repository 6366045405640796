/*
 * Builds and rewrites the tree nodes that turn one Ruby Bignum argument into a RubyString through
 * the inherited toS. The factory hands out an uninitialized node. On its first run that node
 * evaluates its single child, and if the value converts implicitly to BigInteger it replaces
 * itself with a monomorphic node tied to the value's source class. When a later value fails that
 * node's check, a polymorphic head takes its place, holding a next0 chain of specialized entries
 * that ends in an uninitialized node. Past a depth of two, or when nothing fits, the whole chain
 * becomes a generic node that converts on the slow path or throws
 * UnsupportedSpecializationException.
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
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    @GeneratedBy(BignumNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<BignumNodes.ToSNode> {

        private static ToSNodeFactory toSNodeFactoryInstance;

        private ToSNodeFactory() {
        }

        @Override
        public BignumNodes.ToSNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, children, and
            // lets each slot be null. Any other count or type is rejected rather than cast.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BignumNodes.ToSNode> getNodeClass() {
            return BignumNodes.ToSNode.class;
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
         * Wraps the given node in the generic state. It skips the uninitialized and monomorphic
         * stages, and the new node keeps a clone of the given node's children.
         */
        public static BignumNodes.ToSNode createGeneric(BignumNodes.ToSNode thisNode) {
            return ToSGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node made through the factory starts uninitialized, so its first execution decides
         * the specialization from the actual argument value.
         */
        public static BignumNodes.ToSNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToSUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The single factory object is created lazily on the first call and is returned on every
         * later call.
         */
        public static NodeFactory<BignumNodes.ToSNode> getInstance() {
            if (toSNodeFactoryInstance == null) {
                toSNodeFactoryInstance = new ToSNodeFactory();
            }
            return toSNodeFactoryInstance;
        }

        @GeneratedBy(BignumNodes.ToSNode.class)
        private abstract static class ToSBaseNode extends BignumNodes.ToSNode {

            /**
             * Index 0 is the only child read here; it yields the value to be converted.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Link to the next entry of a polymorphic chain. It is null for a node that stands
             * alone in the tree.
             */
            @Child protected ToSBaseNode next0;

            ToSBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ToSBaseNode(ToSBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Used by chain entries under a polymorphic head. The head has already evaluated the
             * child and passes the value down, so entries must not execute arguments[0] again.
             */
            protected abstract RubyString executePolymorphic0(VirtualFrame frameValue, Object ifBigInumValue);

            /**
             * Walks the rest of the chain, so a call on the head reaches every entry once.
             */
            protected void updateTypes(ToSPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * When the recorded source class is BigInteger itself, the child's typed executeBignum
             * is used. Otherwise the child runs generically and the result must be a RubyBignum,
             * which is unboxed. A mismatch surfaces as UnexpectedResultException carrying the
             * actual value.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> implicitType) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                if (implicitType == BigInteger.class) {
                    arguments0Value_ = arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frameValue)));
                }
                return arguments0Value_;
            }

            /**
             * The single place where rewrites happen, in three possible ways. minimumState 0 comes
             * from uninitialized nodes and 1 from a monomorphic node whose type check just failed,
             * so a state-1 caller never re-specializes to the same case.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frame, Object ifBigInumValue, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, ifBigInumValue);
                // First case: the value converts to BigInteger. This node is replaced by a
                // monomorphic node keyed on the value's class, and the value is converted at once,
                // so the current call still returns a result.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(ifBigInumValue)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(ifBigInumValue);
                    Class<?> implicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(ifBigInumValue);
                    return replace((ToSBaseNode) ToSBigIntegerNode.createSpecialization(this, implicitType), message).toS(arguments0Value_);
                }
                // Second case: a standalone monomorphic node saw a value it rejects. It moves into
                // a polymorphic setup, with a copy of itself as the first chain entry and an
                // uninitialized tail, and the value is then handed to that tail.
                if (next0 == null && minimumState > 0) {
                    ToSBaseNode currentCopy = this.copyWithConstructor();
                    // The head alone evaluates the child from now on, so the copy's own cloned
                    // array drops its reference.
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new ToSUninitializedNode(currentCopy);
                    ToSPolymorphicNode polymorphic = new ToSPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    return currentCopy.next0.executePolymorphic0(frame, ifBigInumValue);
                }
                // Third case: the node is either inside a chain or met a value it cannot convert.
                // Clearing next0 tells the caller in executePolymorphic0 that the chain is gone.
                // The whole chain, from its polymorphic head down, is then replaced by one generic
                // node.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while(!(root instanceof ToSPolymorphicNode));
                }
                return root.replace((ToSBaseNode) ToSGenericNode.createSpecialization((ToSBaseNode) root), message).executeGeneric0(ifBigInumValue);
            }

            public abstract ToSBaseNode copyWithConstructor();

            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object ifBigInumValue) {
                // Any value that converts implicitly is accepted, whatever its source class. Other
                // values end in UnsupportedSpecializationException, which names child 0 and the
                // value.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(ifBigInumValue)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(ifBigInumValue);
                    return super.toS(arguments0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { arguments[0] }, ifBigInumValue);
            }

            /**
             * Adds the value and its simple class name to the reason only when
             * TruffleOptions.DetailedRewriteReasons is set. Given "Uninitialized monomorphic" and
             * a BigInteger value, the result is "Uninitialized monomorphic (arguments0Value =
             * <value> (BigInteger))". A null value prints as null with no class part.
             */
            protected static String createInfo0(String baseInfo, Object ifBigInumValue) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder message = new StringBuilder(baseInfo);
                    message.append(" (");
                    message.append("arguments0Value").append(" = ").append(ifBigInumValue);
                    if (ifBigInumValue != null) {
                        message.append(" (").append(ifBigInumValue.getClass().getSimpleName()).append(")");
                    }
                    message.append(")");
                    return message.toString();
                }
                return baseInfo;
            }
        }

        @GeneratedBy(BignumNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToSUninitializedNode extends ToSBaseNode {

            ToSUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            ToSUninitializedNode(ToSBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Rewriting the tree has to happen in the interpreter, so any compiled code
                // holding this node is dropped first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object ifBigInumValue = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, ifBigInumValue, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The typed path returns a RubyString. An UnexpectedResultException is turned back
                // into its plain result, so callers of execute never see it.
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object ifBigInumValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while(!(root instanceof ToSPolymorphicNode));
                // Example: head, entry A, this tail gives depth 2, so the tail may still
                // specialize. Head, A, B, tail gives depth 3, and the whole chain turns generic.
                if (depth > 2) {
                    return root.replace((ToSBaseNode) ToSGenericNode.createSpecialization((ToSBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(ifBigInumValue);
                } else {
                    // A fresh tail is attached before specializing. The new monomorphic node
                    // copies next0 on construction, so the chain keeps an uninitialized end.
                    next0 = new ToSUninitializedNode(this);
                    RubyString result = this.executeAndSpecialize0(0, frameValue, ifBigInumValue, "Uninitialized polymorphic (" + depth + "/2)");
                    // next0 is null here only when executeAndSpecialize0 collapsed the chain to a
                    // generic node. In that case the old head is no longer in the tree and is not
                    // updated.
                    if (next0 != null) {
                        ((ToSPolymorphicNode) root).updateTypes((ToSPolymorphicNode) root);
                    }
                    return result;
                }
            }

            @Override
            protected void updateTypes(ToSPolymorphicNode polymorphic) {
            }

            @Override
            public ToSBaseNode copyWithConstructor() {
                return new ToSUninitializedNode(this);
            }

            static BignumNodes.ToSNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToSUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(BignumNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToSBigIntegerNode extends ToSBaseNode {

            /**
             * The class the value had before implicit conversion. It selects the execute path in
             * executeArgumentsBigInteger0 and the per-class test in executePolymorphic0.
             */
            private final Class<?> arguments0ValueImplicitType;

            ToSBigIntegerNode(ToSBaseNode copy, Class<?> implicitType) {
                super(copy);
                // Keeping the source's next0 lets a chain tail be replaced in place without
                // cutting off the entries after it.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = implicitType;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The value that failed the check drives the rewrite and is converted in the
                    // same call, so no second evaluation of the child happens.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof BigInteger");
                }
                return super.toS(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object ifBigInumValue) {
                // Matches only values whose class is the one recorded at specialization. Any other
                // value is passed on along the chain toward the uninitialized tail.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(ifBigInumValue, arguments0ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(ifBigInumValue, arguments0ValueImplicitType);
                    return super.toS(arguments0Value_);
                }
                return next0.executePolymorphic0(frameValue, ifBigInumValue);
            }

            @Override
            protected void updateTypes(ToSPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public ToSBaseNode copyWithConstructor() {
                return new ToSBigIntegerNode(this, this.arguments0ValueImplicitType);
            }

            static BignumNodes.ToSNode createSpecialization(BignumNodes.ToSNode current, Class<?> implicitType) {
                return new ToSBigIntegerNode((ToSBaseNode) current, implicitType);
            }
        }

        @GeneratedBy(BignumNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ToSPolymorphicNode extends ToSBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            ToSPolymorphicNode(ToSBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // The child is evaluated once, here; every chain entry then tests the same value.
                Object ifBigInumValue = arguments[0].execute(frameValue);
                return next0.executePolymorphic0(frameValue, ifBigInumValue);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(ToSPolymorphicNode polymorphic) {
                // Starts the walk at the first entry; the head itself has nothing of its own to
                // update.
                next0.updateTypes(polymorphic);
            }

            @Override
            public ToSBaseNode copyWithConstructor() {
                return new ToSPolymorphicNode(this);
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object ifBigInumValue) {
                // The head only starts a chain walk and is never the target of a next0 link.
                throw new AssertionError("Should not be reached.");
            }
        }

        @GeneratedBy(BignumNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToSGenericNode extends ToSBaseNode {

            ToSGenericNode(ToSBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object ifBigInumValue = arguments[0].execute(frameValue);
                // No specialization state is kept, so every call goes through the slow-path
                // conversion.
                return super.executeGeneric0(ifBigInumValue);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object ifBigInumValue) {
                // A generic node replaces a whole chain, head included, so no chain entry ever
                // points at it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(ToSPolymorphicNode polymorphic) {
            }

            @Override
            public ToSBaseNode copyWithConstructor() {
                return new ToSGenericNode(this);
            }

            static BignumNodes.ToSNode createSpecialization(BignumNodes.ToSNode current) {
                return new ToSGenericNode((ToSBaseNode) current);
            }
        }
    }
}

/*
 * Builds and rewrites the self-specializing tree nodes for RubyBasicObject.RubyInteropUnboxNode,
 * which evaluate one operand child and unbox a nil, true or false value through the inherited
 * unbox methods. A new node starts uninitialized. On its first run it evaluates the operand and
 * replaces itself with the case that matches the value. A later mismatch does one of three things:
 * it swaps in another single-type node, builds a polymorphic head over a chain of cached cases
 * ending in an uninitialized tail, or falls back to a generic node that checks all three types on
 * every call. The factory hands these nodes to callers through the NodeFactory interface and
 * checks argument lists against the single (context, source section, operand) signature.
 */
package org.jruby.truffle.runtime.core;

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

/** Generated factory for org.jruby.truffle.runtime.core.RubyBasicObject. */
@GeneratedBy(RubyBasicObject.class)
public final class RubyBasicObjectFactory {

    /**
     * Holds only static members and is never instantiated.
     */
    private RubyBasicObjectFactory() {
    }

    /**
     * Keeps no state apart from its lazily created single instance; every node it builds starts as
     * the uninitialized specialization.
     */
    @GeneratedBy(RubyBasicObject.RubyInteropUnboxNode.class)
    static final class RubyInteropUnboxNodeFactory implements NodeFactory<RubyBasicObject.RubyInteropUnboxNode> {

        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private static RubyInteropUnboxNodeFactory rubyInteropUnboxNodeFactoryInstance;

        private RubyInteropUnboxNodeFactory() {
        }

        @Override
        public RubyBasicObject.RubyInteropUnboxNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, operand. Each
            // may be null but must otherwise have the declared type, so a two-element array or a
            // String in the first slot is rejected with IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode)) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<RubyBasicObject.RubyInteropUnboxNode> getNodeClass() {
            return RubyBasicObject.RubyInteropUnboxNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one accepted constructor signature, matching the checks in createNode.
            return Arrays.asList(
                Arrays.asList(
                    RubyContext.class,
                    SourceSection.class,
                    RubyNode.class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node has a single executable child, the operand.
            return Arrays.asList(
                RubyNode.class);
        }

        /**
         * Turns an existing node straight into the generic form, which keeps its operand child but
         * caches no type.
         */
        static RubyBasicObject.RubyInteropUnboxNode createGeneric(RubyBasicObject.RubyInteropUnboxNode thisNode) {
            return RubyInteropUnboxGenericNode.createSpecialization(thisNode);

        }

        /**
         * Starts uninitialized so that the first execution picks a specialization from the actual
         * value.
         */
        static RubyBasicObject.RubyInteropUnboxNode create(RubyContext context, SourceSection sourceSection, RubyNode node) {
            return RubyInteropUnboxUninitializedNode.createSpecialization(context, sourceSection, node);
        }

        static NodeFactory<RubyBasicObject.RubyInteropUnboxNode> getInstance() {
            if (rubyInteropUnboxNodeFactoryInstance == null) {
                rubyInteropUnboxNodeFactoryInstance = new RubyInteropUnboxNodeFactory();
            }
            return rubyInteropUnboxNodeFactoryInstance;
        }

        /**
         * Shared fields and rewriting logic of every specialization. Specializations are swapped
         * in place with replace, and each copy constructor carries the operand child forward.
         */
        @GeneratedBy(RubyBasicObject.RubyInteropUnboxNode.class)
        private abstract static class RubyInteropUnboxBaseNode extends RubyBasicObject.RubyInteropUnboxNode {

            /**
             * Operand child evaluated to get the value to unbox. It is null in nodes that sit
             * inside a polymorphic chain, because the polymorphic head evaluates the operand for
             * them.
             */
            @Child protected RubyNode node;

            /**
             * Next link of a polymorphic chain. It is null for a top-level single-type node and
             * for the generic node; a chain built here ends in an uninitialized node.
             */
            @Child protected RubyInteropUnboxBaseNode next0;

            RubyInteropUnboxBaseNode(RubyContext context, SourceSection sourceSection, RubyNode node) {
                super(context, sourceSection);
                this.node = node;
            }

            /**
             * Copies only the operand. Chain-capable subclasses copy next0 themselves, while the
             * uninitialized and generic forms start with no successor.
             */
            RubyInteropUnboxBaseNode(RubyInteropUnboxBaseNode copy) {
                super(copy);
                this.node = copy.node;
            }

            /**
             * Handles a value the polymorphic head has already evaluated: a cached case unboxes it
             * if the type matches, and otherwise passes it on to next0.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object nodeValue);

            /**
             * Walks the chain so each cached case can report its type to the head; the
             * uninitialized tail and the generic form stop the walk.
             */
            protected void updateTypes(RubyInteropUnboxPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Picks a specialization for the value and skips any case whose state is not above
             * minimumState: 1 is nil, 2 is true, 3 is false. Example: a nil node that sees true
             * calls this with 1 and is replaced by a true node. If that true node then sees nil,
             * it calls this with 2, nothing matches, and the node becomes polymorphic.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object nodeValue, String reason) {
                // Rewriting must stay in the interpreter; this asserts that it is never reached
                // from compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // Reason text recorded with the replace; see createInfo0.
                String message = createInfo0(reason, nodeValue);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyNilClass(nodeValue)) {
                    RubyNilClass nodeValueCast = RubyTypesGen.RUBYTYPES.asRubyNilClass(nodeValue);
                    // Replaces this node with the nil case, which copies the operand and next0,
                    // then unboxes through the replacement so the current call still gets its
                    // result.
                    return this.replace(RubyInteropUnboxRubyNilClassNode.createSpecialization(this), message).unboxRubyNilClass(nodeValueCast);
                }
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyTrueClass(nodeValue)) {
                    RubyTrueClass nodeValueCast = RubyTypesGen.RUBYTYPES.asRubyTrueClass(nodeValue);
                    return this.replace(RubyInteropUnboxBooleanRubyTrueClassNode.createSpecialization(this), message).unboxTrueClass(nodeValueCast);
                }
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyFalseClass(nodeValue)) {
                    RubyFalseClass nodeValueCast = RubyTypesGen.RUBYTYPES.asRubyFalseClass(nodeValue);
                    return this.replace(RubyInteropUnboxBooleanRubyFalseClassNode.createSpecialization(this), message).unboxFalseClass(nodeValueCast);
                }
                // A top-level single-type node that meets a value none of the later cases accept
                // becomes polymorphic rather than generic. An uninitialized node passes
                // minimumState 0 and never takes this path.
                if (next0 == null && minimumState > 0) {
                    // The copy keeps the failing case as the first chain entry. Its operand is
                    // cleared because the polymorphic head, built from this node, now evaluates
                    // the operand once and passes the value down.
                    RubyInteropUnboxBaseNode currentCopy = this.copyWithConstructor();
                    currentCopy.node = null;
                    currentCopy.next0 = new RubyInteropUnboxUninitializedNode(currentCopy);
                    RubyInteropUnboxPolymorphicNode polymorphic = new RubyInteropUnboxPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // Hands the value to the new uninitialized tail, which adds a case for it and
                    // updates the head's cached type.
                    return currentCopy.next0.executePolymorphic0(frameValue, nodeValue);
                }
                // Reached by a top-level node whose value fits no case, or by a chain tail whose
                // value fits no case; both become generic.
                Node root = this;
                if (next0 != null) {
                    // Clearing next0 tells the calling executePolymorphic0 to skip the type
                    // update, since the whole chain is about to be discarded. The loop then climbs
                    // to the polymorphic head so that the head, not just the tail, is replaced.
                    this.next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!( root  instanceof RubyInteropUnboxPolymorphicNode));
                }
                // The generic node takes over the root's operand; executeGeneric0 throws
                // UnsupportedSpecializationException if the value is not nil, true or false.
                return root.replace((RubyInteropUnboxBaseNode) RubyInteropUnboxGenericNode.createSpecialization((RubyInteropUnboxBaseNode) root), message).executeGeneric0(nodeValue);
            }

            /**
             * Builds a fresh node of the same specialization from this one; used to move the
             * current case into a new polymorphic chain.
             */
            public abstract RubyInteropUnboxBaseNode copyWithConstructor();

            /**
             * Checks all three types in the same order as the specializations on every call, with
             * no caching; it is marked as a slow path for the compiler.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object nodeValue) {
                if (RubyTypesGen.RUBYTYPES.isRubyNilClass(nodeValue)) {
                    RubyNilClass nodeValueCast = RubyTypesGen.RUBYTYPES.asRubyNilClass(nodeValue);
                    return super.unboxRubyNilClass(nodeValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isRubyTrueClass(nodeValue)) {
                    RubyTrueClass nodeValueCast = RubyTypesGen.RUBYTYPES.asRubyTrueClass(nodeValue);
                    return super.unboxTrueClass(nodeValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isRubyFalseClass(nodeValue)) {
                    RubyFalseClass nodeValueCast = RubyTypesGen.RUBYTYPES.asRubyFalseClass(nodeValue);
                    return super.unboxFalseClass(nodeValueCast);
                }
                // The exception names the operand child and the value that matched none of the
                // three cases.
                throw new UnsupportedSpecializationException(this, new Node[] {this.node}, nodeValue);
            }

            /**
             * Adds the value and its simple class name to a rewrite reason only when
             * TruffleOptions.DetailedRewriteReasons is set. For example, reason "Uninitialized
             * monomorphic" with a RubyTrueClass value becomes "Uninitialized monomorphic
             * (nodeValue = <value> (RubyTrueClass))". A null value drops the class part.
             */
            protected static String createInfo0(String message, Object nodeValue) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("nodeValue").append(" = ").append(nodeValue);
                    if (nodeValue != null) {
                        builder.append(" (").append(nodeValue.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }
        /**
         * Placeholder that has picked no type yet; it serves both as the starting top-level node
         * and as the tail of a polymorphic chain.
         */
        @GeneratedBy(RubyBasicObject.RubyInteropUnboxNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class RubyInteropUnboxUninitializedNode extends RubyInteropUnboxBaseNode {

            RubyInteropUnboxUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode node) {
                super(context, sourceSection, node);
            }

            RubyInteropUnboxUninitializedNode(RubyInteropUnboxBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Invalidates compiled code and continues in the interpreter, since this node is
                // about to be replaced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object nodeValue = this.node.execute(frameValue);
                // State 0 lets every case be tried.
                return super.executeAndSpecialize0(0, frameValue, nodeValue, "Uninitialized monomorphic");
            }

            /**
             * As a chain tail, counts the parents up to the polymorphic head and either adds a
             * case for the value or, past the limit, makes the head generic. Example: head, true
             * case, tail gives depth 2, so a case is added. Head, three cases, tail gives depth 4,
             * which is over 3, so the head becomes generic.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object nodeValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!( root  instanceof RubyInteropUnboxPolymorphicNode));
                if (depth > 3) {
                    return root.replace((RubyInteropUnboxBaseNode) RubyInteropUnboxGenericNode.createSpecialization((RubyInteropUnboxBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(nodeValue);
                }
                // A fresh tail is set before specializing so the replacement case, which copies
                // next0, keeps the chain open for later types.
                next0 = new RubyInteropUnboxUninitializedNode(this);
                Object result = this.executeAndSpecialize0(0, frameValue, nodeValue, "Uninitialized polymorphic (" + depth + "/3)");
                // next0 is null only when executeAndSpecialize0 took the generic path, where the
                // head has already been replaced and a type update would be pointless.
                if (next0 != null) {
                    ((RubyInteropUnboxPolymorphicNode) root).updateTypes((RubyInteropUnboxPolymorphicNode) root);
                }
                return result;
            }

            /**
             * Ends the type walk, because the tail caches no type.
             */
            @Override
            protected void updateTypes(RubyInteropUnboxPolymorphicNode polymorphic) {
            }

            @Override
            public RubyInteropUnboxBaseNode copyWithConstructor() {
                return new RubyInteropUnboxUninitializedNode(this);
            }

            static RubyBasicObject.RubyInteropUnboxNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode node) {
                return new RubyInteropUnboxUninitializedNode(context, sourceSection, node);
            }

        }
        /**
         * Single-type case for nil values. At top level it evaluates the operand itself; inside a
         * chain it matches values passed down from the head.
         */
        @GeneratedBy(RubyBasicObject.RubyInteropUnboxNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RubyInteropUnboxRubyNilClassNode extends RubyInteropUnboxBaseNode {

            RubyInteropUnboxRubyNilClassNode(RubyInteropUnboxBaseNode copy) {
                super(copy);
                // Keeps the chain link when this case replaces a chain tail or is copied into a
                // new chain.
                this.next0 = copy.next0;
            }

            /**
             * Asks the operand for a nil value directly. If something else comes back, the carried
             * value is respecialized with state 1, and the replacement's result goes through
             * expectRubyNilClass.
             */
            @Override
            public RubyNilClass executeRubyNilClass(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyNilClass nodeValue_;
                try {
                    nodeValue_ = this.node.executeRubyNilClass(frameValue);
                } catch (UnexpectedResultException ex) {
                    return RubyTypesGen.RUBYTYPES.expectRubyNilClass(super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected nodeValue instanceof RubyNilClass"));
                }
                return super.unboxRubyNilClass(nodeValue_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Widens the typed result to Object; when the typed path throws
                // UnexpectedResultException, the value it carries is returned instead.
                try {
                    RubyNilClass value = executeRubyNilClass(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object nodeValue) {
                // Unboxes a matching nil value and forwards any other value down the chain.
                if (RubyTypesGen.RUBYTYPES.isRubyNilClass(nodeValue)) {
                    RubyNilClass nodeValueCast = RubyTypesGen.RUBYTYPES.asRubyNilClass(nodeValue);
                    return super.unboxRubyNilClass(nodeValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, nodeValue);
                }
            }

            @Override
            protected void updateTypes(RubyInteropUnboxPolymorphicNode polymorphic) {
                // Reports nil to the head before continuing the walk.
                polymorphic.updateNodeValueType(RubyNilClass.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public RubyInteropUnboxBaseNode copyWithConstructor() {
                return new RubyInteropUnboxRubyNilClassNode(this);
            }

            static RubyBasicObject.RubyInteropUnboxNode createSpecialization(RubyBasicObject.RubyInteropUnboxNode current) {
                return new RubyInteropUnboxRubyNilClassNode((RubyInteropUnboxBaseNode) current);
            }

        }
        /**
         * Single-type case for true values, producing a primitive boolean through unboxTrueClass.
         */
        @GeneratedBy(RubyBasicObject.RubyInteropUnboxNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RubyInteropUnboxBooleanRubyTrueClassNode extends RubyInteropUnboxBaseNode {

            RubyInteropUnboxBooleanRubyTrueClassNode(RubyInteropUnboxBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * Asks the operand for a true value; on a mismatch it respecializes with state 2, so
             * only the false case is still tried before the node goes polymorphic.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyTrueClass nodeValue_;
                try {
                    nodeValue_ = this.node.executeRubyTrueClass(frameValue);
                } catch (UnexpectedResultException ex) {
                    return RubyTypesGen.RUBYTYPES.expectBoolean(super.executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected nodeValue instanceof RubyTrueClass"));
                }
                return super.unboxTrueClass(nodeValue_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Boxes the boolean result; a value carried by UnexpectedResultException is
                // returned as is.
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object nodeValue) {
                if (RubyTypesGen.RUBYTYPES.isRubyTrueClass(nodeValue)) {
                    RubyTrueClass nodeValueCast = RubyTypesGen.RUBYTYPES.asRubyTrueClass(nodeValue);
                    return super.unboxTrueClass(nodeValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, nodeValue);
                }
            }

            @Override
            protected void updateTypes(RubyInteropUnboxPolymorphicNode polymorphic) {
                polymorphic.updateNodeValueType(RubyTrueClass.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public RubyInteropUnboxBaseNode copyWithConstructor() {
                return new RubyInteropUnboxBooleanRubyTrueClassNode(this);
            }

            static RubyBasicObject.RubyInteropUnboxNode createSpecialization(RubyBasicObject.RubyInteropUnboxNode current) {
                return new RubyInteropUnboxBooleanRubyTrueClassNode((RubyInteropUnboxBaseNode) current);
            }

        }
        /**
         * Single-type case for false values, mirroring the true case.
         */
        @GeneratedBy(RubyBasicObject.RubyInteropUnboxNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RubyInteropUnboxBooleanRubyFalseClassNode extends RubyInteropUnboxBaseNode {

            RubyInteropUnboxBooleanRubyFalseClassNode(RubyInteropUnboxBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyFalseClass nodeValue_;
                try {
                    nodeValue_ = this.node.executeRubyFalseClass(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 3 skips all three checks, so a false node that sees any other value
                    // becomes polymorphic at once.
                    return RubyTypesGen.RUBYTYPES.expectBoolean(super.executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected nodeValue instanceof RubyFalseClass"));
                }
                return super.unboxFalseClass(nodeValue_);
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

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object nodeValue) {
                if (RubyTypesGen.RUBYTYPES.isRubyFalseClass(nodeValue)) {
                    RubyFalseClass nodeValueCast = RubyTypesGen.RUBYTYPES.asRubyFalseClass(nodeValue);
                    return super.unboxFalseClass(nodeValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, nodeValue);
                }
            }

            @Override
            protected void updateTypes(RubyInteropUnboxPolymorphicNode polymorphic) {
                polymorphic.updateNodeValueType(RubyFalseClass.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public RubyInteropUnboxBaseNode copyWithConstructor() {
                return new RubyInteropUnboxBooleanRubyFalseClassNode(this);
            }

            static RubyBasicObject.RubyInteropUnboxNode createSpecialization(RubyBasicObject.RubyInteropUnboxNode current) {
                return new RubyInteropUnboxBooleanRubyFalseClassNode((RubyInteropUnboxBaseNode) current);
            }

        }
        /**
         * Head of a chain of cached cases: only this node evaluates the operand, and it then
         * passes the value down the chain.
         */
        @GeneratedBy(RubyBasicObject.RubyInteropUnboxNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class RubyInteropUnboxPolymorphicNode extends RubyInteropUnboxBaseNode {

            /**
             * Type shared by all chain cases, used to call a typed execute on the operand. It is
             * null before the first update and holds one class while every case reports the same
             * one. It becomes Object once the cases differ or a typed execute fails, and after
             * that it stays Object.
             */
            @CompilerDirectives.CompilationFinal private Class<?> nodeValuePolymorphicType;

            RubyInteropUnboxPolymorphicNode(RubyInteropUnboxBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object nodeValue_;
                try {
                    if (nodeValuePolymorphicType == RubyNilClass.class) {
                        nodeValue_ = this.node.executeRubyNilClass(frameValue);
                    } else if (nodeValuePolymorphicType == RubyTrueClass.class) {
                        nodeValue_ = this.node.executeRubyTrueClass(frameValue);
                    } else if (nodeValuePolymorphicType == RubyFalseClass.class) {
                        nodeValue_ = this.node.executeRubyFalseClass(frameValue);
                    } else {
                        // Null and Object fall back to the untyped execute.
                        nodeValue_ = this.node.execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed execute met a different type, so the cache is widened to Object for
                    // good and compiled code that relies on it is invalidated; the carried value
                    // still goes down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    nodeValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, nodeValue_);
            }

            @Override
            protected void updateTypes(RubyInteropUnboxPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * Example: a walk that reports nil and then true sets RubyNilClass first and then
             * Object.
             */
            protected void updateNodeValueType(Class<?> type) {
                if (nodeValuePolymorphicType == null) {
                    nodeValuePolymorphicType = type;
                } else if (nodeValuePolymorphicType != type) {
                    nodeValuePolymorphicType = Object.class;
                }
            }

            @Override
            public RubyInteropUnboxBaseNode copyWithConstructor() {
                return new RubyInteropUnboxPolymorphicNode(this);
            }

            /**
             * Throws AssertionError if called; chain values are only passed to next0 entries,
             * which all come after the head.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object nodeValue) {
                throw new AssertionError("Should not be reached.");
            }

        }
        /**
         * Final form, with no cached type, no chain and no further rewriting; each call evaluates
         * the operand untyped and checks all three cases.
         */
        @GeneratedBy(RubyBasicObject.RubyInteropUnboxNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class RubyInteropUnboxGenericNode extends RubyInteropUnboxBaseNode {

            RubyInteropUnboxGenericNode(RubyInteropUnboxBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object nodeValue = this.node.execute(frameValue);
                return super.executeGeneric0(nodeValue);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object nodeValue) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Caches no type, so it reports nothing.
             */
            @Override
            protected void updateTypes(RubyInteropUnboxPolymorphicNode polymorphic) {
            }

            @Override
            public RubyInteropUnboxBaseNode copyWithConstructor() {
                return new RubyInteropUnboxGenericNode(this);
            }

            static RubyBasicObject.RubyInteropUnboxNode createSpecialization(RubyBasicObject.RubyInteropUnboxNode current) {
                return new RubyInteropUnboxGenericNode((RubyInteropUnboxBaseNode) current);
            }

        }
    }

    /**
     * Lists the single factory for callers that collect node factories.
     */
    public static List<NodeFactory<RubyBasicObject.RubyInteropUnboxNode>> getFactories() {
        return Arrays.asList(
            RubyInteropUnboxNodeFactory.getInstance());
    }
}

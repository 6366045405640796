/*
 * Casts a child node's value for a proc conversion, rewriting itself in place as it learns which
 * kinds of value the child produces. Nil placeholders, RubyProc values and other RubyBasicObject
 * values are passed to the doNil, doRubyProc and doObject handlers inherited from ProcCastNode. A
 * node starts uninitialized, and on its first run executeAndSpecialize0 swaps it for a node
 * specialized to the observed kind. When a later value does not fit, a polymorphic head is
 * inserted that evaluates the child once and passes the value down a next0 chain of specialized
 * nodes, which ends in an uninitialized tail. When the chain grows too deep, or no specialization
 * fits, the whole chain is replaced by a generic node that tests all three kinds on every call.
 */
package org.jruby.truffle.nodes.cast;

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
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyBasicObject;
import org.jruby.truffle.runtime.core.RubyProc;

@GeneratedBy(ProcCastNode.class)
public final class ProcCastNodeFactory implements NodeFactory<ProcCastNode> {

    /**
     * Singleton handed out by getInstance, created lazily on the first call.
     */
    private static ProcCastNodeFactory instance;

    private ProcCastNodeFactory() {
    }

    @GeneratedBy(ProcCastNode.class)
    private abstract static class ProcCastBaseNode extends ProcCastNode {

        /**
         * Only a standalone node or the polymorphic head evaluates this child. Chain entries get
         * the value as an argument, and their copies have it set to null.
         */
        @Child protected RubyNode child;
        /**
         * Link to the next entry of a polymorphic chain. It is null for a node that is not in a
         * chain, and the chain always ends in an uninitialized node.
         */
        @Child protected ProcCastBaseNode next0;

        ProcCastBaseNode(RubyContext context, SourceSection sourceSection, RubyNode child) {
            super(context, sourceSection);
            this.child = child;
        }

        ProcCastBaseNode(ProcCastBaseNode copy) {
            super(copy);
            this.child = copy.child;
        }

        protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object childValue);

        /**
         * Walks down the chain so that each specialized entry can report its child type to the
         * head. The uninitialized and generic nodes override this to stop the walk.
         */
        protected void updateTypes(ProcCastPolymorphicNode polymorphic) {
            if (next0 != null) {
                next0.updateTypes(polymorphic);
            }
        }

        /**
         * The implicit type recorded at specialization decides which typed execute is called. A
         * nil reached as a RubyNilClass is unboxed to a NilPlaceholder. Any other child result
         * surfaces as UnexpectedResultException.
         */
        protected final NilPlaceholder executeChildNilPlaceholder(VirtualFrame frameValue, Class<?> childValueImplicitType) throws UnexpectedResultException {
            NilPlaceholder childValue;
            if (childValueImplicitType == NilPlaceholder.class) {
                childValue = child.executeNilPlaceholder(frameValue);
            } else {
                childValue = RubyTypesGen.RUBYTYPES.unboxNil(child.executeRubyNilClass(frameValue));
            }
            return childValue;
        }

        /**
         * Must run in the interpreter, because it replaces nodes in the tree. The checks run in a
         * fixed order: nil, then RubyProc, then RubyBasicObject. The first one that matches
         * replaces this node and handles the value at once, and the new node inherits this node's
         * next0 through its copy constructor.
         */
        protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object childValue, String reason) {
            CompilerAsserts.neverPartOfCompilation();
            String message = createInfo0(reason, childValue);
            // minimumState skips every specialization ranked at or below the caller's own. For
            // example, the RubyProc node passes 2 after its guard fails, so only the
            // RubyBasicObject check (minimumState < 3) still applies. A failing node therefore
            // cannot rebuild itself.
            if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(childValue)) {
                NilPlaceholder childValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(childValue);
                Class<?> childValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(childValue);
                return replace(ProcCastNilPlaceholderNode.createSpecialization(this, childValueImplicitType), message).doNil(childValueCast);
            }
            if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyProc(childValue)) {
                RubyProc childValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(childValue);
                return replace(ProcCastRubyProcNode.createSpecialization(this), message).doRubyProc(childValueCast);
            }
            if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(childValue)) {
                RubyBasicObject childValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(childValue);
                return replace(ProcCastRubyProcRubyBasicObjectNode.createSpecialization(this), message).doObject(frameValue, childValueCast);
            }
            // A specialized node that is not yet in a chain turns polymorphic. It keeps a copy of
            // itself as the first entry, gives that copy a fresh uninitialized tail and puts a
            // polymorphic head in its place. The value is then handled by the new tail.
            if (next0 == null && minimumState > 0) {
                // The copy keeps the specialization, but its child is cleared because the
                // polymorphic head now owns child evaluation.
                ProcCastBaseNode currentCopy = this.copyWithConstructor();
                currentCopy.child = null;
                currentCopy.next0 = new ProcCastUninitializedNode(currentCopy);
                ProcCastPolymorphicNode polymorphic = new ProcCastPolymorphicNode(this);
                polymorphic.next0 = currentCopy;
                replace(polymorphic, message);
                return currentCopy.next0.executePolymorphic0(frameValue, childValue);
            }
            // Nothing fits, so the node falls back to generic. Inside a chain, next0 is cleared
            // and the search climbs to the polymorphic head, so that the whole chain is collapsed
            // rather than a single entry.
            Node root = this;
            if (next0 != null) {
                // Clearing next0 also tells the caller in executePolymorphic0 that the chain was
                // replaced, so it skips updateTypes.
                this.next0 = null;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                } while (!(root instanceof ProcCastPolymorphicNode));
            }
            // The generic copy takes the child from root, which is either this standalone node or
            // the polymorphic head that owns the child.
            return root.replace((ProcCastBaseNode) ProcCastGenericNode.createSpecialization((ProcCastBaseNode)root), message).executeGeneric0(frameValue, childValue);
        }

        public abstract ProcCastBaseNode copyWithConstructor();

        /**
         * Uses the same check order as executeAndSpecialize0. A value that is none of the three
         * kinds raises UnsupportedSpecializationException naming the child.
         */
        protected final Object executeGeneric0(VirtualFrame frameValue, Object childValue) {
            if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(childValue)) {
                NilPlaceholder childValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(childValue);
                return super.doNil(childValueCast);
            }
            if (RubyTypesGen.RUBYTYPES.isRubyProc(childValue)) {
                RubyProc childValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(childValue);
                return super.doRubyProc(childValueCast);
            }
            if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(childValue)) {
                RubyBasicObject childValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(childValue);
                return super.doObject(frameValue, childValueCast);
            }
            throw new UnsupportedSpecializationException(this, new Node[] { this.child }, childValue);
        }

        /**
         * With DetailedRewriteReasons on, the reason is extended with the value and its class. For
         * example, "Uninitialized monomorphic" with a RubyProc becomes "Uninitialized monomorphic
         * (childValue = <value> (RubyProc))". With the option off, the reason is returned
         * unchanged.
         */
        protected static String createInfo0(String message, Object childValue) {
            if (TruffleOptions.DetailedRewriteReasons) {
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("childValue").append(" = ").append(childValue);
                if (childValue != null) {
                    builder.append(" (").append(childValue.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            } else {
                return message;
            }
        }

    }
    @GeneratedBy(ProcCastNode.class)
    @NodeInfo(cost = NodeCost.UNINITIALIZED)
    private static final class ProcCastUninitializedNode extends ProcCastBaseNode {

        ProcCastUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode child) {
            super(context, sourceSection, child);
        }

        ProcCastUninitializedNode(ProcCastBaseNode copy) {
            super(copy);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Invalidates any compiled code containing this node, because the node is about to be
            // replaced.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object childValue = child.execute(frameValue);
            // State 0 lets every specialization be considered.
            return super.executeAndSpecialize0(0, frameValue, childValue, "Uninitialized monomorphic");
        }

        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            // As the tail of a chain, this node receives values that no earlier entry accepted.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Node root = this;
            // depth counts the parents between this tail and the polymorphic head. Each
            // specialized entry adds one, so a tail directly under the head has depth 1.
            int depth = 0;
            do {
                assert root != null : "No polymorphic parent node.";
                root = root.getParent();
                depth++;
            } while (!(root instanceof ProcCastPolymorphicNode));
            // Once more than four levels separate the tail from the head, no more entries are
            // added and the head is replaced by a generic node.
            if (depth > 4) {
                return root.replace((ProcCastBaseNode) ProcCastGenericNode.createSpecialization((ProcCastBaseNode)root), "Polymorphic limit reached (4)").executeGeneric0(frameValue, childValue);
            }
            // A new tail is attached before specializing, so that the node replacing this one
            // inherits it as next0 and the chain stays terminated.
            this.next0 = new ProcCastUninitializedNode(this);
            Object result = executeAndSpecialize0(0, frameValue, childValue, "Uninitialized polymorphic (" + depth + "/4)");
            // A non-null next0 means an entry was added rather than the chain collapsing, so the
            // head refreshes its recorded child type from the whole chain.
            if (this.next0 != null) {
                ((ProcCastPolymorphicNode)root).updateTypes((ProcCastPolymorphicNode)root);
            }
            return result;
        }

        @Override
        protected void updateTypes(ProcCastPolymorphicNode polymorphic) {
        }

        @Override
        public ProcCastBaseNode copyWithConstructor() {
            return new ProcCastUninitializedNode(this);
        }
            static ProcCastNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode child) {
                return new ProcCastUninitializedNode(context, sourceSection, child);
            }
    }

    @GeneratedBy(ProcCastNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ProcCastNilPlaceholderNode extends ProcCastBaseNode {

        /**
         * Records whether the nil arrived as a NilPlaceholder or as a RubyNilClass, so later calls
         * use the same typed child execute and implicit check.
         */
        private final Class<?> childValueImplicitType;

        ProcCastNilPlaceholderNode(ProcCastBaseNode copy, Class<?> childValueImplicitType) {
            super(copy);
            // Copying next0 lets this node replace an uninitialized chain entry without losing the
            // entries after it.
            this.next0 = copy.next0;
            this.childValueImplicitType = childValueImplicitType;
        }

        @Override
        public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
            NilPlaceholder childValue;
            try {
                childValue = executeChildNilPlaceholder(frameValue, childValueImplicitType);
            } catch (UnexpectedResultException ex) {
                // After specializing, expectNilPlaceholder throws UnexpectedResultException if the
                // result is not a nil, and execute then returns that result as a plain Object.
                return RubyTypesGen.RUBYTYPES.expectNilPlaceholder(executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected childValue instanceof NilPlaceholder"));
            }
            return super.doNil(childValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                NilPlaceholder value = executeNilPlaceholder(frameValue);
                return value;
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            // Values that do not match go to next0, which is never null inside a chain because the
            // chain ends in an uninitialized tail.
            if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(childValue, childValueImplicitType)) {
                NilPlaceholder childValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(childValue, childValueImplicitType);
                return super.doNil(childValueCast);
            }
            return next0.executePolymorphic0(frameValue, childValue);
        }

        @Override
        protected void updateTypes(ProcCastPolymorphicNode polymorphic) {
            // Reports its type first and then continues the walk down the chain.
            polymorphic.updateChildValueType(NilPlaceholder.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public ProcCastBaseNode copyWithConstructor() {
            return new ProcCastNilPlaceholderNode(this, childValueImplicitType);
        }

        static ProcCastNode createSpecialization(ProcCastNode current, Class<?> childValueImplicitType) {
            return new ProcCastNilPlaceholderNode((ProcCastBaseNode)current, childValueImplicitType);
        }
    }

    @GeneratedBy(ProcCastNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ProcCastRubyProcNode extends ProcCastBaseNode {

        ProcCastRubyProcNode(ProcCastBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        @Override
        public RubyProc executeRubyProc(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyProc childValue;
            try {
                childValue = child.executeRubyProc(frameValue);
            } catch (UnexpectedResultException ex) {
                return RubyTypesGen.RUBYTYPES.expectRubyProc(executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected childValue instanceof RubyProc"));
            }
            return super.doRubyProc(childValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                RubyProc value = executeRubyProc(frameValue);
                return value;
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            if (RubyTypesGen.RUBYTYPES.isRubyProc(childValue)) {
                RubyProc childValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(childValue);
                return super.doRubyProc(childValueCast);
            }
            // Values that are not a RubyProc are passed to the next entry.
            return next0.executePolymorphic0(frameValue, childValue);
        }

        @Override
        protected void updateTypes(ProcCastPolymorphicNode polymorphic) {
            // Reports RubyProc to the polymorphic head, which merges it with the types of the
            // other entries.
            polymorphic.updateChildValueType(RubyProc.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public ProcCastBaseNode copyWithConstructor() {
            return new ProcCastRubyProcNode(this);
        }

        static ProcCastNode createSpecialization(ProcCastNode current) {
            return new ProcCastRubyProcNode((ProcCastBaseNode)current);
        }
    }

    @GeneratedBy(ProcCastNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ProcCastRubyProcRubyBasicObjectNode extends ProcCastBaseNode {

        ProcCastRubyProcRubyBasicObjectNode(ProcCastBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        @Override
        public RubyProc executeRubyProc(VirtualFrame frameValue) throws UnexpectedResultException {
            RubyBasicObject childValue;
            try {
                childValue = child.executeRubyBasicObject(frameValue);
            } catch (UnexpectedResultException ex) {
                // State 3 skips every specialization check, so a failure here always leads to the
                // polymorphic conversion or the generic fallback.
                return RubyTypesGen.RUBYTYPES.expectRubyProc(executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected childValue instanceof RubyBasicObject"));
            }
            return super.doObject(frameValue, childValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                RubyProc value = executeRubyProc(frameValue);
                return value;
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            // Values that are not a RubyBasicObject are passed to the next entry.
            if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(childValue)) {
                RubyBasicObject childValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(childValue);
                return super.doObject(frameValue, childValueCast);
            }
            return next0.executePolymorphic0(frameValue, childValue);
        }

        @Override
        protected void updateTypes(ProcCastPolymorphicNode polymorphic) {
            polymorphic.updateChildValueType(RubyBasicObject.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public ProcCastBaseNode copyWithConstructor() {
            return new ProcCastRubyProcRubyBasicObjectNode(this);
        }

        static ProcCastNode createSpecialization(ProcCastNode current) {
            return new ProcCastRubyProcRubyBasicObjectNode((ProcCastBaseNode)current);
        }
    }

    @GeneratedBy(ProcCastNode.class)
    @NodeInfo(cost = NodeCost.POLYMORPHIC)
    private static final class ProcCastPolymorphicNode extends ProcCastBaseNode {

        /**
         * Null until the chain reports its types, then one class if every entry agrees, otherwise
         * Object.class. Marked compilation-final so compiled code can fold the branch in execute.
         */
        @CompilerDirectives.CompilationFinal private Class<?> childValuePolymorphicType;

        ProcCastPolymorphicNode(ProcCastBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        /**
         * Evaluates the child once, using a typed execute when the whole chain expects one type,
         * and hands the value to the first chain entry.
         */
        public Object execute(VirtualFrame frameValue) {
            Object childValue;
            try {
                if (childValuePolymorphicType == NilPlaceholder.class) {
                    childValue = this.child.executeNilPlaceholder(frameValue);
                } else if (childValuePolymorphicType == RubyProc.class) {
                    childValue = this.child.executeRubyProc(frameValue);
                } else {
                    if (childValuePolymorphicType == RubyBasicObject.class) {
                        childValue = this.child.executeRubyBasicObject(frameValue);
                    } else {
                        childValue = this.child.execute(frameValue);
                    }
                }
            } catch (UnexpectedResultException ex) {
                // If the typed execute fails, the type is widened to Object for good, so later
                // calls use the child's untyped execute.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.childValuePolymorphicType = Object.class;
                return next0.executePolymorphic0(frameValue, ex.getResult());
            }
            return next0.executePolymorphic0(frameValue, childValue);
        }

        @Override
        protected void updateTypes(ProcCastPolymorphicNode polymorphic) {
            next0.updateTypes(polymorphic);
        }

        /**
         * Merges one entry's type into the recorded one. For example, entries reporting RubyProc
         * and then RubyBasicObject leave Object.class, while two RubyProc reports keep RubyProc.
         */
        protected void updateChildValueType(Class<?> type) {
            if (childValuePolymorphicType == null) {
                childValuePolymorphicType = type;
            } else if (childValuePolymorphicType != type) {
                childValuePolymorphicType = Object.class;
            }
        }

        @Override
        public ProcCastBaseNode copyWithConstructor() {
            return new ProcCastPolymorphicNode(this);
        }

        /**
         * The head is never its own chain entry, since entries only forward to next0.
         */
        protected Object executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            throw new AssertionError("Should not be reached.");
        }
    }

    @GeneratedBy(ProcCastNode.class)
    @NodeInfo(cost = NodeCost.MEGAMORPHIC)
    private static final class ProcCastGenericNode extends ProcCastBaseNode {

        ProcCastGenericNode(ProcCastBaseNode copy) {
            // next0 is not copied, because the generic node replaces the whole chain and does not
            // forward values.
            super(copy);
        }

        public Object execute(VirtualFrame frameValue) {
            // The child's untyped execute is called on every run, and its result is dispatched by
            // executeGeneric0.
            Object childValue = child.execute(frameValue);
            return super.executeGeneric0(frameValue, childValue);
        }

        @Override
        protected Object executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            throw new AssertionError("Should not be reached.");
        }

        @Override
        protected void updateTypes(ProcCastPolymorphicNode polymorphic) {
        }

        @Override
        public ProcCastBaseNode copyWithConstructor() {
            return new ProcCastGenericNode(this);
        }
        static ProcCastNode createSpecialization(ProcCastNode current) {
            return new ProcCastGenericNode((ProcCastBaseNode)current);
        }
    }

    /**
     * Wraps a current node as a generic node; the new node takes over the current node's child.
     */
    public static ProcCastNode createGeneric(ProcCastNode currentNode) {
        return ProcCastGenericNode.createSpecialization(currentNode);
    }

    @Override
    public ProcCastNode createNode(Object... arguments) {
        // Accepts exactly three arguments, in the order RubyContext, SourceSection and RubyNode,
        // and any of them may be null. Any other arguments are rejected with
        // IllegalArgumentException.
        if (arguments.length != 3 || !(arguments[0] == null || arguments[0] instanceof RubyContext)|| !(arguments[1] == null || arguments[1] instanceof SourceSection)|| !(arguments[2] == null || arguments[2] instanceof RubyNode)) {
            throw new IllegalArgumentException("Invalid create signature.");
        }
        return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode) arguments[2]);
    }

    @Override
    public Class<ProcCastNode> getNodeClass() {
        return ProcCastNode.class;
    }

    @Override
    public List<List<Class<?>>> getNodeSignatures() {
        // Describes the single constructor signature that createNode accepts.
        return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode.class));
    }

    @Override
    public List<Class<? extends Node>> getExecutionSignature() {
        // The node takes one RubyNode child.
        return Arrays.asList(RubyNode.class);
    }

    /**
     * New nodes always start uninitialized and specialize on their first execution.
     */
    public static ProcCastNode create(RubyContext context, SourceSection sourceSection, RubyNode child) {
        return ProcCastUninitializedNode.createSpecialization(context, sourceSection, child);
    }

    public static NodeFactory<ProcCastNode> getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (instance == null) {
            instance = new ProcCastNodeFactory();
        }
        return instance;
    }

}

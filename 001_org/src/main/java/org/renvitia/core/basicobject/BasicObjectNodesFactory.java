/*
 * Builds the executable nodes behind ten BasicObjectNodes operations and registers one factory per
 * operation through getFactories. Each factory checks the arguments given to createNode, describes
 * its node's signatures and hands out a single shared instance of itself. Most nodes keep an int
 * bit set, state_0_, that compiled code treats as constant. Their execute tries the cases whose
 * bits are set; on a miss it drops back to the interpreter and calls executeAndSpecialize, which
 * picks the first matching case, builds and publishes its cached children, sets its bit and runs
 * it. Inlined helpers borrow bit ranges and child fields of their host node, and Uncached variants
 * repeat the case choice on every call with uncached helpers.
 */
package org.renvitia.core.basicobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredFields;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.object.DynamicObjectLibrary;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedCountingConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.basicobject.BasicObjectNodes.AllocateNode;
import org.renvitia.core.basicobject.BasicObjectNodes.BasicObjectEqualNode;
import org.renvitia.core.basicobject.BasicObjectNodes.BasicObjectObjectIDNode;
import org.renvitia.core.basicobject.BasicObjectNodes.InitializeNode;
import org.renvitia.core.basicobject.BasicObjectNodes.InstanceEvalNode;
import org.renvitia.core.basicobject.BasicObjectNodes.InstanceExecBlockNode;
import org.renvitia.core.basicobject.BasicObjectNodes.InstanceExecNode;
import org.renvitia.core.basicobject.BasicObjectNodes.MethodMissingNode;
import org.renvitia.core.basicobject.BasicObjectNodes.NotEqualNode;
import org.renvitia.core.basicobject.BasicObjectNodes.NotNode;
import org.renvitia.core.basicobject.BasicObjectNodes.ObjectIDNode;
import org.renvitia.core.basicobject.BasicObjectNodes.SendNode;
import org.renvitia.core.cast.BooleanCastNode;
import org.renvitia.core.cast.BooleanCastNodeGen;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.cast.ToIntNodeGen;
import org.renvitia.core.cast.ToStrNode;
import org.renvitia.core.cast.ToStrNodeGen;
import org.renvitia.core.inlined.AlwaysInlinedMethodNode;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.interop.ToJavaStringNode;
import org.renvitia.interop.ToJavaStringNodeGen;
import org.renvitia.interop.TranslateInteropExceptionNode;
import org.renvitia.interop.TranslateInteropExceptionNodeGen;
import org.renvitia.language.ImmutableRubyObject;
import org.renvitia.language.Nil;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyBaseNode;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.arguments.ArgumentsDescriptor;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.library.RubyStringLibrary;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

/**
 * Groups one factory per operation with its node subclass. The two library factories declared near
 * the end are resolved once and shared by every ObjectIDNodeGen and its Uncached form.
 */
@GeneratedBy(BasicObjectNodes.class)
public final class BasicObjectNodesFactory {

    /**
     * Factory for NotNode, whose single operand is evaluated by a child node passed in a RubyNode
     * array.
     */
    @GeneratedBy(BasicObjectNodes.NotNode.class)
    public static final class NotNodeFactory implements NodeFactory<NotNode> {

        /**
         * Sole instance: the constructor is private, so getInstance and getFactories always return
         * this object.
         */
        private static final NotNodeFactory NOT_NODE_FACTORY_INSTANCE = new NotNodeFactory();

        private NotNodeFactory() {
        }

        /**
         * Reflective creation path that accepts exactly one argument, a RubyNode array or null,
         * and forwards it to create. For example createNode(new RubyNode[] { operand }) yields a
         * NotNodeGen over operand, while createNode() or createNode(operand) with a bare RubyNode
         * throws IllegalArgumentException.
         */
        @Override
        public NotNode createNode(Object... arguments) {
            // A null first argument also passes the check and becomes a NotNodeGen with no operand
            // child.
            if (arguments.length == 1) {
                if ((arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments[0]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<NotNode> getNodeClass() {
            return NotNode.class;
        }

        /**
         * One constructor signature, a single RubyNode array, which is the shape createNode checks
         * for.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                    RubyNode[].class));
        }

        /**
         * One executed child, the operand whose value execute passes to not.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        /**
         * Access point used by getFactories to register this factory.
         */
        public static NodeFactory<NotNode> getInstance() {
            return NOT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Never returns null, so it can serve as a cache initializer that must not yield the
         * default value.
         */
        @NeverDefault
        public static NotNode create(RubyNode[] argumentNodes) {
            return new NotNodeGen(argumentNodes);
        }

        /**
         * Has only one path, so it keeps no active-case bits of its own; state_0_ exists only to
         * hold the bits of the inlined cast.
         */
        @GeneratedBy(BasicObjectNodes.NotNode.class)
        public static final class NotNodeGen extends NotNode {

            /**
             * Handle onto this class's state_0_ field, from which sub-ranges are carved for
             * inlined helpers.
             */
            private static final InlineSupport.StateField STATE_0_NotNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Boolean cast inlined into this node: it owns bits 0 to 15 of state_0_ (offset 0,
             * width 16) and the child slot cast__field1_. The static object holds only these field
             * handles, so one instance serves every NotNodeGen while each node keeps its own bits
             * and child.
             */
            private static final BooleanCastNode INLINED_CAST_ = org.renvitia.core.cast.BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, STATE_0_NotNode_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cast__field1_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node cast__field1_;

            /**
             * Takes the first array element as the operand. A null or empty array leaves the child
             * null, so callers must pass at least one node before execute runs; extra elements are
             * ignored.
             */
            private NotNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Evaluates the operand and hands it, with the inlined cast, to not; no specialization
             * step is needed because only one case exists.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                return not(argumentNodes0Value_, INLINED_CAST_);
            }

        }
    }

    /**
     * Factory for NotEqualNode, which has no child nodes: its values arrive as execute arguments,
     * so createNode takes none.
     */
    @GeneratedBy(BasicObjectNodes.NotEqualNode.class)
    public static final class NotEqualNodeFactory implements NodeFactory<NotEqualNode> {

        private static final NotEqualNodeFactory NOT_EQUAL_NODE_FACTORY_INSTANCE = new NotEqualNodeFactory();

        private NotEqualNodeFactory() {
        }

        /**
         * Only the empty argument list is accepted; any argument makes it throw
         * IllegalArgumentException.
         */
        @Override
        public NotEqualNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<NotEqualNode> getNodeClass() {
            return NotEqualNode.class;
        }

        /**
         * A single signature with no parameters, matching the zero-argument create.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
            ));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        Node.class,
                        Node.class,
                        Node.class);
        }

        /**
         * Exposes the shared Uncached node for callers that run it without adopting it into a
         * tree.
         */
        @Override
        public NotEqualNode getUncachedInstance() {
            return NotEqualNodeGen.UNCACHED;
        }

        public static NodeFactory<NotEqualNode> getInstance() {
            return NOT_EQUAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static NotEqualNode create() {
            return new NotEqualNodeGen();
        }

        /**
         * Returns the same Uncached singleton as getUncachedInstance.
         */
        @NeverDefault
        public static NotEqualNode getUncached() {
            return NotEqualNodeGen.UNCACHED;
        }

        /**
         * Cached form with a single case, equal, which needs a DispatchNode created on first use.
         */
        @GeneratedBy(BasicObjectNodes.NotEqualNode.class)
        public static final class NotEqualNodeGen extends NotEqualNode {

            private static final InlineSupport.StateField STATE_0_NotEqualNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Boolean cast inlined at bits 1 to 16 of state_0_, so it never overlaps bit 0, the
             * flag that marks the equal case active.
             */
            private static final BooleanCastNode INLINED_BOOLEAN_CAST_NODE_ = org.renvitia.core.cast.BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, STATE_0_NotEqualNode_UPDATER.subUpdater(1, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastNode__field1_", Node.class)));

            private static final Uncached UNCACHED = new Uncached();

            /**
             * Bit 0 set means equalNode_ has been published and the fast path may use it; higher
             * bits belong to the inlined cast.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child private DispatchNode equalNode_;
            @Child @UnsafeAccessedField private Node booleanCastNode__field1_;

            private NotEqualNodeGen() {
            }

            /**
             * Fast path that needs bit 0 and a non-null equalNode_. Both are read into locals once
             * so the check and the call see the same values.
             */
            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                // The mask 0b1 tests only the equal case's bit; the cast's bits start at bit 1 and
                // do not affect it.
                if ((state_0 & 0b1)                          != 0 /* is-active equal(Frame, Object, Object[], RootCallTarget, BooleanCastNode, DispatchNode) */) {
                    DispatchNode equalNode__ = this.equalNode_;
                    if (equalNode__ != null) {
                        return equal(frameValue, arg0Value, arg1Value, arg2Value, INLINED_BOOLEAN_CAST_NODE_, equalNode__);
                    }
                }
                // Invalidation is needed because state_0_ is compilation-final: compiled code has
                // folded its current value and must not keep running once it changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Creates and adopts the DispatchNode with insert, then checks it is not null. The
             * store-store fence makes the node's own writes visible before the field that
             * publishes it, and the field is written before the state bit, so a reader that sees
             * bit 0 also finds the node. The boolean result of equal is boxed when returned
             * through execute.
             */
            private boolean executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                DispatchNode equalNode__ = (insert((DispatchNode.create())));
                Objects.requireNonNull(equalNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.equalNode_ = equalNode__;
                state_0 = state_0 | 0b1 /* add-active equal(Frame, Object, Object[], RootCallTarget, BooleanCastNode, DispatchNode) */;
                state_0_ = state_0;
                return equal(frameValue, arg0Value, arg1Value, arg2Value, INLINED_BOOLEAN_CAST_NODE_, equalNode__);
            }

            /**
             * Shared stateless form: it cannot be adopted into a tree or replaced, and passes
             * uncached cast and dispatch helpers to equal on every call.
             */
            @GeneratedBy(BasicObjectNodes.NotEqualNode.class)
            @DenyReplace
            private static final class Uncached extends NotEqualNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    // If compiled code reaches this point it is invalidated and execution
                    // continues in the interpreter, where the uncached helpers run.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return equal(frameValue, arg0Value, arg1Value, arg2Value, BooleanCastNodeGen.getUncached(), DispatchNode.getUncached());
                }

            }
        }
    }

    /**
     * Factory for BasicObjectEqualNode, built from a RubyNode array holding its two operands.
     */
    @GeneratedBy(BasicObjectNodes.BasicObjectEqualNode.class)
    public static final class BasicObjectEqualNodeFactory implements NodeFactory<BasicObjectEqualNode> {

        private static final BasicObjectEqualNodeFactory BASIC_OBJECT_EQUAL_NODE_FACTORY_INSTANCE = new BasicObjectEqualNodeFactory();

        private BasicObjectEqualNodeFactory() {
        }

        /**
         * Same rule as the other array-based factories: exactly one argument, a RubyNode array or
         * null; anything else throws IllegalArgumentException.
         */
        @Override
        public BasicObjectEqualNode createNode(Object... arguments) {
            if (arguments.length == 1) {
                if ((arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments[0]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<BasicObjectEqualNode> getNodeClass() {
            return BasicObjectEqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                    RubyNode[].class));
        }

        /**
         * Two executed children, the left and right operands, in that order.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class,
                        RubyNode.class);
        }

        public static NodeFactory<BasicObjectEqualNode> getInstance() {
            return BASIC_OBJECT_EQUAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static BasicObjectEqualNode create(RubyNode[] argumentNodes) {
            return new BasicObjectEqualNodeGen(argumentNodes);
        }

        /**
         * Single-case node that compares its two evaluated operands through an inlined
         * reference-equality helper.
         */
        @GeneratedBy(BasicObjectNodes.BasicObjectEqualNode.class)
        public static final class BasicObjectEqualNodeGen extends BasicObjectEqualNode {

            private static final InlineSupport.StateField STATE_0_BasicObjectEqualNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Reference-equality helper inlined at bits 0 to 13 of state_0_, with its one child
             * slot in referenceEqualNode__field1_; every bit of state_0_ this node uses belongs to
             * the helper.
             */
            private static final ReferenceEqualNode INLINED_REFERENCE_EQUAL_NODE_ = ReferenceEqualNodeGen.inline(InlineSupport.InlineTarget.create(ReferenceEqualNode.class, STATE_0_BasicObjectEqualNode_UPDATER.subUpdater(0, 14), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "referenceEqualNode__field1_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node referenceEqualNode__field1_;

            /**
             * Copies the first two array elements; a missing element leaves that child null, so a
             * two-element array is required before execute runs.
             */
            private BasicObjectEqualNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Evaluates the left child before the right, so side effects of the operand nodes
             * happen in that order, then compares the two values.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                return equal(argumentNodes0Value_, argumentNodes1Value_, INLINED_REFERENCE_EQUAL_NODE_);
            }

        }
    }

    /**
     * Factory whose node wraps an ObjectIDNode around one value child; unlike the array-based
     * factories it takes that child as a single RubyNode.
     */
    @GeneratedBy(BasicObjectNodes.BasicObjectObjectIDNode.class)
    public static final class BasicObjectObjectIDNodeFactory implements NodeFactory<BasicObjectObjectIDNode> {

        private static final BasicObjectObjectIDNodeFactory BASIC_OBJECT_OBJECT_ID_NODE_FACTORY_INSTANCE = new BasicObjectObjectIDNodeFactory();

        private BasicObjectObjectIDNodeFactory() {
        }

        /**
         * Accepts exactly one argument that is a RubyNode or null; a RubyNode array or any other
         * count throws IllegalArgumentException.
         */
        @Override
        public BasicObjectObjectIDNode createNode(Object... arguments) {
            if (arguments.length == 1) {
                if ((arguments[0] == null || arguments[0] instanceof RubyNode)) {
                    return create((RubyNode) arguments[0]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<BasicObjectObjectIDNode> getNodeClass() {
            return BasicObjectObjectIDNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                    RubyNode.class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        public static NodeFactory<BasicObjectObjectIDNode> getInstance() {
            return BASIC_OBJECT_OBJECT_ID_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static BasicObjectObjectIDNode create(RubyNode valueNode) {
            return new BasicObjectObjectIDNodeGen(valueNode);
        }

        /**
         * Evaluates its child and asks a lazily created ObjectIDNode for the identifier of the
         * result.
         */
        @GeneratedBy(BasicObjectNodes.BasicObjectObjectIDNode.class)
        public static final class BasicObjectObjectIDNodeGen extends BasicObjectObjectIDNode {

            /**
             * Created on the first execution and null until then.
             */
            @Child private ObjectIDNode objectIDNode_;
            @Child private RubyNode valueNode_;
            /**
             * Only bit 0 is used; it marks that objectIDNode_ has been published.
             */
            @CompilationFinal private int state_0_;

            private BasicObjectObjectIDNodeGen(RubyNode valueNode) {
                this.valueNode_ = valueNode;
            }

            /**
             * The child is evaluated before the state check so it runs exactly once per call; on a
             * miss its value is passed into executeAndSpecialize instead of being computed again.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object valueNodeValue_ = this.valueNode_.execute(frameValue);
                // Any nonzero state means bit 0 is set, since it is the only bit this node uses.
                if (state_0 != 0) {
                    ObjectIDNode objectIDNode__ = this.objectIDNode_;
                    if (objectIDNode__ != null) {
                        return objectIDNode(valueNodeValue_, objectIDNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueNodeValue_);
            }

            /**
             * Builds the ObjectIDNode, adopts it, fences and publishes it, and sets bit 0 before
             * computing the identifier, so later calls take the fast path.
             */
            private Object executeAndSpecialize(Object valueNodeValue) {
                int state_0 = state_0_;
                // Uses the cached ObjectIDNodeGen form, so the child specializes on the value
                // types it meets by itself.
                ObjectIDNode objectIDNode__ = (insert((ObjectIDNodeGen.create())));
                Objects.requireNonNull(objectIDNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.objectIDNode_ = objectIDNode__;
                state_0 = state_0 | 0b1 /* add-active objectIDNode(Object, ObjectIDNode) */;
                state_0_ = state_0;
                return objectIDNode(valueNodeValue, objectIDNode__);
            }

        }
    }

    /**
     * Computes an identifier for any value, chosen by the value's type. state_0_ bits: 0 nil, 1
     * true, 2 false, 3 int, 4 long with overflow check, 5 that checked case excluded, 6 general
     * long, 7 double, 8 immutable object, 9 dynamic object with cached libraries, 10 dynamic
     * object with an uncached library, 11 foreign value with cached interop, 12 foreign value
     * uncached, 13 to 14 the implicit long conversion seen, 15 to 22 the interop exception
     * translator of the uncached foreign case.
     */
    @GeneratedBy(BasicObjectNodes.ObjectIDNode.class)
    public static final class ObjectIDNodeGen extends BasicObjectNodes.ObjectIDNode {

        /**
         * Handle onto the state word inside ObjectIDForeign0Data, so each cached foreign entry
         * keeps its own translator bits.
         */
        private static final InlineSupport.StateField OBJECT_ID_FOREIGN0_OBJECT_ID_NODE_OBJECT_ID_FOREIGN0_STATE_0_UPDATER = InlineSupport.StateField.create(ObjectIDForeign0Data.lookup_(), "objectIDForeign0_state_0_");
        private static final InlineSupport.StateField STATE_0_ObjectIDNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Field handles used for volatile reads and compare-and-set of the two cache list heads
         * while specializing.
         */
        static final InlineSupport.ReferenceField<ObjectID2Data> OBJECT_ID2_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "objectID2_cache", ObjectID2Data.class);
        static final InlineSupport.ReferenceField<ObjectIDForeign0Data> OBJECT_ID_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "objectIDForeign0_cache", ObjectIDForeign0Data.class);

        /**
         * Counting profile for the general long case; its two counters live in the int fields of
         * ObjectIDLongData, so the node passed with it must be that data node.
         */
        private static final InlinedCountingConditionProfile INLINED_OBJECT_ID_LONG_SMALL_PROFILE_ = InlinedCountingConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedCountingConditionProfile.class, InlineSupport.IntField.create(ObjectIDLongData.lookup_(), "objectIDLong_smallProfile__field0_"), InlineSupport.IntField.create(ObjectIDLongData.lookup_(), "objectIDLong_smallProfile__field1_")));
        /**
         * Translator for the cached foreign case, stored in bits 0 to 7 of each list entry's own
         * state word.
         */
        private static final TranslateInteropExceptionNode INLINED_OBJECT_ID_FOREIGN0_TRANSLATE_INTEROP_EXCEPTION_ = org.renvitia.interop.TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, OBJECT_ID_FOREIGN0_OBJECT_ID_NODE_OBJECT_ID_FOREIGN0_STATE_0_UPDATER.subUpdater(0, 8)));
        /**
         * Translator for the uncached foreign case, stored in bits 15 to 22 of this node's
         * state_0_, which is why that path passes this node as its host.
         */
        private static final TranslateInteropExceptionNode INLINED_OBJECT_ID_FOREIGN1_TRANSLATE_INTEROP_EXCEPTION_ = org.renvitia.interop.TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ObjectIDNode_UPDATER.subUpdater(15, 8)));

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Set once, when the general long case is installed, and never cleared.
         */
        @Child private ObjectIDLongData objectIDLong_cache;
        @CompilationFinal @UnsafeAccessedField private int state_0_;
        /**
         * Head of a linked list of dynamic object libraries, newest first; each new entry points
         * to the previous head.
         */
        @Child @UnsafeAccessedField private ObjectID2Data objectID2_cache;
        /**
         * Head of a linked list of interop libraries for foreign values, built the same way as the
         * dynamic object list.
         */
        @Child @UnsafeAccessedField private ObjectIDForeign0Data objectIDForeign0_cache;

        private ObjectIDNodeGen() {
        }

        @ExplodeLoop
        @Override
        public Object execute(Object arg0Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1111111011111)                != 0) {
                // Nil is recognised with RubyTypes.isNil rather than instanceof and converted with
                // asNil.
                if ((state_0 & 0b1)                        != 0 /* is-active objectIDNil(Nil) */
                        && RubyTypes.isNil(arg0Value)) {
                    Nil arg0Value_ = RubyTypes.asNil(arg0Value);
                    return objectIDNil(arg0Value_);
                }
                // True and false are separate cases, so a node that has seen only true still
                // specializes again when it first meets false.
                if ((state_0 & 0b110)                      != 0 /* is-active objectIDTrue(boolean), objectIDFalse(boolean) */
                        && arg0Value instanceof Boolean) {
                    boolean arg0Value_ = (boolean) arg0Value;
                    if ((state_0 & 0b10)                   != 0 /* is-active objectIDTrue(boolean) */
                            && arg0Value_ == true) {
                        return objectIDTrue(arg0Value_);
                    }
                    if ((state_0 & 0b100)                  != 0 /* is-active objectIDFalse(boolean) */
                            && arg0Value_ == false) {
                        return objectIDFalse(arg0Value_);
                    }
                }
                // Boxed Integer values take this case before the long test is reached.
                if ((state_0 & 0b1000)                     != 0 /* is-active objectID(int) */
                        && arg0Value instanceof Integer) {
                    int arg0Value_ = (int) arg0Value;
                    return objectID(arg0Value_);
                }
                // Bits 13 and 14, shifted down, hold the implicit conversion recorded when a long
                // case was installed, so only source types already seen are accepted here; a
                // recorded code c is stored as c << 13 and read back as c.
                if ((state_0 & 0b1010000)                  != 0 /* is-active objectIDSmallFixnumOverflow(long), objectIDLong(long) */
                        && RubyTypesGen.isImplicitLong((state_0 & 0b110000000000000) >>> 13, arg0Value)) {
                    long arg0Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000000000) >>> 13, arg0Value);
                    if ((state_0 & 0b10000)                != 0 /* is-active objectIDSmallFixnumOverflow(long) */) {
                        // The checked case signals overflow with ArithmeticException. Then bit 4
                        // is cleared, bit 5 is set and the same long is specialized again; because
                        // bit 5 now blocks the checked case, the general long case is installed
                        // instead and handles all later longs.
                        try {
                            return objectIDSmallFixnumOverflow(arg0Value_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_;
                            state_0 = state_0 & 0xffffffef /* remove-active objectIDSmallFixnumOverflow(long) */;
                            state_0 = state_0 | 0b100000 /* exclude objectIDSmallFixnumOverflow(long) */;
                            state_0_ = state_0;
                            return executeAndSpecialize(arg0Value_);
                        }
                    }
                    if ((state_0 & 0b1000000)              != 0 /* is-active objectIDLong(long) */) {
                        // The data node is passed as the host so the inlined counting profile
                        // finds its counters there; a null cache means the case is not yet
                        // published and control falls through.
                        ObjectIDLongData s5_ = this.objectIDLong_cache;
                        if (s5_ != null) {
                            Node node__ = (s5_);
                            return objectIDLong(arg0Value_, INLINED_OBJECT_ID_LONG_SMALL_PROFILE_, node__);
                        }
                    }
                }
                // Boxed Double values take the double case.
                if ((state_0 & 0b10000000)                 != 0 /* is-active objectID(double) */
                        && arg0Value instanceof Double) {
                    double arg0Value_ = (double) arg0Value;
                    return objectID(arg0Value_);
                }
                // The not-nil guard is repeated, so only non-nil immutable values reach
                // objectIDImmutable; nil is handled by the first case.
                if ((state_0 & 0b100000000)                != 0 /* is-active objectIDImmutable(ImmutableRubyObject) */
                        && arg0Value instanceof ImmutableRubyObject) {
                    ImmutableRubyObject arg0Value_ = (ImmutableRubyObject) arg0Value;
                    if (!(RubyGuards.isNil(arg0Value_))) {
                        return objectIDImmutable(arg0Value_);
                    }
                }
                if ((state_0 & 0b11000000000)              != 0 /* is-active objectID(RubyDynamicObject) with cached or uncached library */
                        && arg0Value instanceof RubyDynamicObject) {
                    RubyDynamicObject arg0Value_1 = (RubyDynamicObject) arg0Value;
                    // Uses the first cached library that accepts the object; if none does, falls
                    // to the uncached case when bit 10 is set, and otherwise to specialization.
                    if ((state_0 & 0b1000000000)           != 0 /* is-active objectID(RubyDynamicObject) with cached library */) {
                        for (ObjectID2Data s8_ = this.objectID2_cache; s8_ != null; s8_ = s8_.next_) {
                            if ((s8_.objectLibrary_.accepts(arg0Value_1))) {
                                return objectID(arg0Value_1, s8_.objectLibrary_);
                            }
                        }
                    }
                    if ((state_0 & 0b10000000000)          != 0 /* is-active objectID(RubyDynamicObject) with uncached library */) {
                        // The uncached library lookup runs behind a boundary, so it is not
                        // compiled into this method.
                        return objectID3Boundary(state_0, arg0Value_1);
                    }
                }
                if ((state_0 & 0b1100000000000)            != 0 /* is-active objectIDForeign0(Object), objectIDForeign1(Object) */) {
                    if ((state_0 & 0b100000000000)         != 0 /* is-active objectIDForeign0(Object) */) {
                        // A cached entry applies only when its library accepts the value and the
                        // value is foreign; the second guard keeps non-foreign values out even if
                        // a library would accept them.
                        for (ObjectIDForeign0Data s10_ = this.objectIDForeign0_cache; s10_ != null; s10_ = s10_.next_) {
                            if ((s10_.interop_.accepts(arg0Value)) && RubyGuards.isForeignObject(arg0Value)) {
                                Node node__1 = (s10_);
                                return objectIDForeign(arg0Value, s10_.interop_, INLINED_OBJECT_ID_FOREIGN0_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                            }
                        }
                    }
                    if ((state_0 & 0b1000000000000)        != 0 /* is-active objectIDForeign1(Object) */) {
                        if (RubyGuards.isForeignObject(arg0Value)) {
                            // Uncached foreign values run behind a boundary that also sets the
                            // encapsulating node.
                            return objectIDForeign1Boundary(state_0, arg0Value);
                        }
                    }
                }
            }
            // No active case matched: compiled code assuming the current state is invalidated,
            // then a case is chosen or added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Fetches an uncached DynamicObjectLibrary for this object on each call; the boundary
         * stops compilation of the caller from inlining that lookup.
         */
        @CompilerDirectives.TruffleBoundary
        private Object objectID3Boundary(int state_0, RubyDynamicObject arg0Value_) {
            DynamicObjectLibrary objectLibrary__ = DYNAMIC_OBJECT_LIBRARY_.getUncached(arg0Value_);
            return objectID(arg0Value_, objectLibrary__);
        }

        @CompilerDirectives.TruffleBoundary
        private Object objectIDForeign1Boundary(int state_0, Object arg0Value) {
            // Registers this node as the current encapsulating node while uncached interop runs,
            // and restores the previous one in finally, even when objectIDForeign throws.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(arg0Value);
                Node node__1 = (this);
                return objectIDForeign(arg0Value, interop__, INLINED_OBJECT_ID_FOREIGN1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Entry for callers that already hold a dynamic object and want a primitive long. It
         * checks only bits 9 and 10; on a miss it falls to the general executeAndSpecialize and
         * casts the boxed result to long.
         */
        @ExplodeLoop
        @Override
        public long execute(RubyDynamicObject arg0Value) {
            // State is read once; only the dynamic object bits matter for this entry.
            int state_0 = state_0_;
            if ((state_0 & 0b11000000000)                  != 0 /* is-active objectID(RubyDynamicObject) with cached or uncached library */) {
                if ((state_0 & 0b1000000000)               != 0 /* is-active objectID(RubyDynamicObject) with cached library */) {
                    for (ObjectID2Data s8_ = this.objectID2_cache; s8_ != null; s8_ = s8_.next_) {
                        if ((s8_.objectLibrary_.accepts(arg0Value))) {
                            return objectID(arg0Value, s8_.objectLibrary_);
                        }
                    }
                }
                if ((state_0 & 0b10000000000)              != 0 /* is-active objectID(RubyDynamicObject) with uncached library */) {
                    return objectID3Boundary0(state_0, arg0Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return (long) executeAndSpecialize(arg0Value);
        }

        /**
         * Same uncached lookup as objectID3Boundary, but typed to return long for the primitive
         * entry.
         */
        @CompilerDirectives.TruffleBoundary
        private long objectID3Boundary0(int state_0, RubyDynamicObject arg0Value) {
            DynamicObjectLibrary objectLibrary__ = DYNAMIC_OBJECT_LIBRARY_.getUncached(arg0Value);
            return objectID(arg0Value, objectLibrary__);
        }

        /**
         * Tests cases in the same order as execute, records the first match in state_0_ and runs
         * it. For caching cases the data is built, fenced and published before the state word is
         * written, so the fast path never sees a set bit with an unbuilt cache.
         */
        private Object executeAndSpecialize(Object arg0Value) {
            int state_0 = state_0_;
            // Each simple case ORs its bit into the local copy and writes it back before running,
            // so the next call with that type finds it on the fast path.
            if (RubyTypes.isNil(arg0Value)) {
                Nil arg0Value_ = RubyTypes.asNil(arg0Value);
                state_0 = state_0 | 0b1 /* add-active objectIDNil(Nil) */;
                state_0_ = state_0;
                return objectIDNil(arg0Value_);
            }
            // A boolean sets the true or the false bit according to its value, never both at once.
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                if (arg0Value_ == true) {
                    state_0 = state_0 | 0b10 /* add-active objectIDTrue(boolean) */;
                    state_0_ = state_0;
                    return objectIDTrue(arg0Value_);
                }
                if (arg0Value_ == false) {
                    state_0 = state_0 | 0b100 /* add-active objectIDFalse(boolean) */;
                    state_0_ = state_0;
                    return objectIDFalse(arg0Value_);
                }
            }
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                state_0 = state_0 | 0b1000 /* add-active objectID(int) */;
                state_0_ = state_0;
                return objectID(arg0Value_);
            }
            // specializeImplicitLong returns 0 when the value cannot become a long, and otherwise
            // a nonzero code for the conversion, which is stored in bits 13 and 14.
            int longCast0;
            if ((longCast0 = RubyTypesGen.specializeImplicitLong(arg0Value)) != 0) {
                long arg0Value_ = RubyTypesGen.asImplicitLong(longCast0, arg0Value);
                // The checked long case is installed only while the general long case is inactive
                // and the checked case not excluded; once general longs are handled, the narrower
                // case is never added back.
                if ((state_0 & 0b1000000) == 0 /* is-not-active objectIDLong(long) */ && (state_0 & 0b100000) == 0 /* is-not-excluded objectIDSmallFixnumOverflow(long) */) {
                    state_0 = state_0 | longCast0 << 13 /* add-implicit-active objectIDSmallFixnumOverflow(long) */;
                    state_0 = state_0 | 0b10000 /* add-active objectIDSmallFixnumOverflow(long) */;
                    state_0_ = state_0;
                    try {
                        return objectIDSmallFixnumOverflow(arg0Value_);
                    } catch (ArithmeticException ex) {
                        // Overflow on the first try is handled like overflow on the fast path: bit
                        // 4 off, bit 5 on, and a recursive call that now reaches the general long
                        // case with the same value.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = state_0_;
                        state_0 = state_0 & 0xffffffef /* remove-active objectIDSmallFixnumOverflow(long) */;
                        state_0 = state_0 | 0b100000 /* exclude objectIDSmallFixnumOverflow(long) */;
                        state_0_ = state_0;
                        return executeAndSpecialize(arg0Value_);
                    }
                }
                // Installs the general long case: the data node holding the profile counters is
                // adopted, fenced and published, bit 4 is cleared so the checked case stops
                // running, and the conversion code is ORed into bits 13 and 14 so earlier recorded
                // conversions stay accepted.
                Node node__ = null;
                ObjectIDLongData s5_ = insert(new ObjectIDLongData());
                node__ = (s5_);
                VarHandle.storeStoreFence();
                this.objectIDLong_cache = s5_;
                state_0 = state_0 & 0xffffffef /* remove-active objectIDSmallFixnumOverflow(long) */;
                state_0 = state_0 | longCast0 << 13 /* set-implicit-active objectIDLong(long) */;
                state_0 = state_0 | 0b1000000 /* add-active objectIDLong(long) */;
                state_0_ = state_0;
                return objectIDLong(arg0Value_, INLINED_OBJECT_ID_LONG_SMALL_PROFILE_, node__);
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                state_0 = state_0 | 0b10000000 /* add-active objectID(double) */;
                state_0_ = state_0;
                return objectID(arg0Value_);
            }
            if (arg0Value instanceof ImmutableRubyObject) {
                ImmutableRubyObject arg0Value_ = (ImmutableRubyObject) arg0Value;
                if (!(RubyGuards.isNil(arg0Value_))) {
                    state_0 = state_0 | 0b100000000 /* add-active objectIDImmutable(ImmutableRubyObject) */;
                    state_0_ = state_0;
                    return objectIDImmutable(arg0Value_);
                }
            }
            // Dynamic objects get a cached library per accepted kind of object until the list
            // reaches getDynamicObjectCacheLimit; once that limit is hit, the node switches for
            // good to uncached lookups.
            if (arg0Value instanceof RubyDynamicObject) {
                RubyDynamicObject arg0Value_1 = (RubyDynamicObject) arg0Value;
                if ((state_0 & 0b10000000000) == 0 /* is-not-active objectID(RubyDynamicObject) with uncached library */) {
                    // Lock-free insert: read the head, look for an entry whose library accepts the
                    // object while counting entries, and if none accepts and room remains, build a
                    // new entry in front of the old head. If another thread replaced the head
                    // meanwhile, compare-and-set fails and the search starts over on the new list.
                    // With a limit of 3 and three non-accepting entries, count8_ reaches 3,
                    // nothing is added and the loop ends.
                    while (true) {
                        int count8_ = 0;
                        // The volatile read sees the head as last published by any thread.
                        ObjectID2Data s8_ = OBJECT_ID2_CACHE_UPDATER.getVolatile(this);
                        ObjectID2Data s8_original = s8_;
                        while (s8_ != null) {
                            if ((s8_.objectLibrary_.accepts(arg0Value_1))) {
                                break;
                            }
                            s8_ = s8_.next_;
                            count8_++;
                        }
                        // When no entry accepted, count8_ equals the list length, so the limit
                        // caps how many libraries are cached.
                        if (s8_ == null && count8_ < (getDynamicObjectCacheLimit())) {
                            s8_ = insert(new ObjectID2Data(s8_original));
                            // The library is created for this particular object and adopted by the
                            // new entry, not by this node.
                            DynamicObjectLibrary objectLibrary__ = (s8_.insert(DYNAMIC_OBJECT_LIBRARY_.create(arg0Value_1)));
                            Objects.requireNonNull(objectLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s8_.objectLibrary_ = objectLibrary__;
                            // another thread changed the cache meanwhile, so start over
                            if (!OBJECT_ID2_CACHE_UPDATER.compareAndSet(this, s8_original, s8_)) {
                                // On retry the unpublished entry is discarded and a fresh one is
                                // built from the updated head.
                                continue;
                            }
                            state_0 = state_0 | 0b1000000000 /* add-active objectID(RubyDynamicObject) with cached library */;
                            state_0_ = state_0;
                        }
                        // An entry found by the search, or one just added, serves this call; if
                        // there is none, the loop ends and control falls to the uncached case
                        // below.
                        if (s8_ != null) {
                            return objectID(arg0Value_1, s8_.objectLibrary_);
                        }
                        break;
                    }
                }
                // Switch to uncached: the cached list is dropped, bit 9 cleared and bit 10 set.
                // Because the cached branch is skipped once bit 10 is set, the list is never
                // rebuilt and later dynamic objects all use the boundary lookup.
                DynamicObjectLibrary objectLibrary__ = null;
                objectLibrary__ = DYNAMIC_OBJECT_LIBRARY_.getUncached(arg0Value_1);
                this.objectID2_cache = null;
                state_0 = state_0 & 0xfffffdff /* remove-active objectID(RubyDynamicObject) with cached library */;
                state_0 = state_0 | 0b10000000000 /* add-active objectID(RubyDynamicObject) with uncached library */;
                state_0_ = state_0;
                return objectID(arg0Value_1, objectLibrary__);
            }
            // Foreign values follow the same pattern with interop libraries and
            // getInteropCacheLimit; node__1 records the entry used, since the inlined translator
            // keeps its bits in that entry.
            Node node__1 = null;
            if ((state_0 & 0b1000000000000) == 0 /* is-not-active objectIDForeign1(Object) */) {
                while (true) {
                    int count10_ = 0;
                    ObjectIDForeign0Data s10_ = OBJECT_ID_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                    ObjectIDForeign0Data s10_original = s10_;
                    while (s10_ != null) {
                        if ((s10_.interop_.accepts(arg0Value)) && RubyGuards.isForeignObject(arg0Value)) {
                            node__1 = (s10_);
                            break;
                        }
                        s10_ = s10_.next_;
                        count10_++;
                    }
                    // A new entry is added only for a foreign value; a non-foreign value leaves
                    // s10_ null and ends the loop without changing state.
                    if (s10_ == null && RubyGuards.isForeignObject(arg0Value) && count10_ < (getInteropCacheLimit())) {
                        s10_ = insert(new ObjectIDForeign0Data(s10_original));
                        InteropLibrary interop__ = (s10_.insert(INTEROP_LIBRARY_.create(arg0Value)));
                        Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s10_.interop_ = interop__;
                        node__1 = (s10_);
                        // another thread changed the cache meanwhile, so start over
                        if (!OBJECT_ID_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s10_original, s10_)) {
                            continue;
                        }
                        state_0 = state_0 | 0b100000000000 /* add-active objectIDForeign0(Object) */;
                        state_0_ = state_0;
                    }
                    if (s10_ != null) {
                        return objectIDForeign(arg0Value, s10_.interop_, INLINED_OBJECT_ID_FOREIGN0_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                    }
                    break;
                }
            }
            // Uncached foreign case, reached only by a foreign value: it clears the foreign list
            // and bit 11, sets bit 12, and runs with this node as the translator's host inside the
            // encapsulating-node scope restored in finally.
            Node node__11 = null;
            InteropLibrary interop__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                if (RubyGuards.isForeignObject(arg0Value)) {
                    interop__ = INTEROP_LIBRARY_.getUncached(arg0Value);
                    node__11 = (this);
                    this.objectIDForeign0_cache = null;
                    state_0 = state_0 & 0xfffff7ff /* remove-active objectIDForeign0(Object) */;
                    state_0 = state_0 | 0b1000000000000 /* add-active objectIDForeign1(Object) */;
                    state_0_ = state_0;
                    return objectIDForeign(arg0Value, interop__, INLINED_OBJECT_ID_FOREIGN1_TRANSLATE_INTEROP_EXCEPTION_, node__11);
                }
            } finally {
                encapsulating_.set(prev_);
            }
            // Values that matched no case raise UnsupportedSpecializationException.
            throw newUnsupportedSpecializationException1(this, arg0Value);
        }

        /**
         * Builds the exception behind a boundary so its construction stays out of compiled code;
         * null is passed for the child nodes because this node has none.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node thisNode_, Object arg0Value) {
            return new UnsupportedSpecializationException(thisNode_, null, arg0Value);
        }

        @NeverDefault
        public static ObjectIDNode create() {
            return new ObjectIDNodeGen();
        }

        @NeverDefault
        public static ObjectIDNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless fallback that checks the same cases on every call. It has no checked long
         * case: every implicit long goes to objectIDLong with an uncached profile, and libraries
         * are always looked up uncached.
         */
        @GeneratedBy(BasicObjectNodes.ObjectIDNode.class)
        @DenyReplace
        private static final class Uncached extends ObjectIDNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public Object execute(Object arg0Value) {
                // Checks run in the same order as the cached node, with nil tested before
                // immutable objects.
                if (RubyTypes.isNil(arg0Value)) {
                    Nil arg0Value_ = RubyTypes.asNil(arg0Value);
                    return objectIDNil(arg0Value_);
                }
                if (arg0Value instanceof Boolean) {
                    boolean arg0Value_ = (boolean) arg0Value;
                    if (arg0Value_ == true) {
                        return objectIDTrue(arg0Value_);
                    }
                    if (arg0Value_ == false) {
                        return objectIDFalse(arg0Value_);
                    }
                }
                if (arg0Value instanceof Integer) {
                    int arg0Value_ = (int) arg0Value;
                    return objectID(arg0Value_);
                }
                // Uses the untyped implicit long check, so every convertible source type is
                // accepted rather than only those recorded in a state word.
                if (RubyTypesGen.isImplicitLong(arg0Value)) {
                    long arg0Value_ = RubyTypesGen.asImplicitLong(arg0Value);
                    return objectIDLong(arg0Value_, InlinedCountingConditionProfile.getUncached(), this);
                }
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double) arg0Value;
                    return objectID(arg0Value_);
                }
                if (arg0Value instanceof ImmutableRubyObject) {
                    ImmutableRubyObject arg0Value_ = (ImmutableRubyObject) arg0Value;
                    if (!(RubyGuards.isNil(arg0Value_))) {
                        return objectIDImmutable(arg0Value_);
                    }
                }
                if (arg0Value instanceof RubyDynamicObject) {
                    RubyDynamicObject arg0Value_1 = (RubyDynamicObject) arg0Value;
                    DynamicObjectLibrary objectLibrary__ = DYNAMIC_OBJECT_LIBRARY_.getUncached(arg0Value_1);
                    return objectID(arg0Value_1, objectLibrary__);
                }
                if (RubyGuards.isForeignObject(arg0Value)) {
                    InteropLibrary interop__2 = INTEROP_LIBRARY_.getUncached(arg0Value);
                    return objectIDForeign(arg0Value, interop__2, TranslateInteropExceptionNodeGen.getUncached(), this);
                }
                throw newUnsupportedSpecializationException1(this, arg0Value);
            }

            /**
             * Primitive entry for dynamic objects, with an uncached library lookup on each call.
             */
            @TruffleBoundary
            @Override
            public long execute(RubyDynamicObject arg0Value) {
                DynamicObjectLibrary objectLibrary__1 = DYNAMIC_OBJECT_LIBRARY_.getUncached(arg0Value);
                return objectID(arg0Value, objectLibrary__1);
            }

        }

        /**
         * One cache list entry for foreign values: the link to the next entry, the interop library
         * chosen for it, and its own state word for the inlined translator. lookup_ supplies this
         * class's private lookup so field handles onto these private fields can be built from
         * outside it.
         */
        @GeneratedBy(BasicObjectNodes.ObjectIDNode.class)
        @DenyReplace
        private static final class ObjectIDForeign0Data extends Node implements SpecializationDataNode {

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

            /**
             * Next, older entry; null at the end of the list.
             */
            @Child ObjectIDForeign0Data next_;
            @CompilationFinal @UnsafeAccessedField private int objectIDForeign0_state_0_;
            @Child InteropLibrary interop_;

            /**
             * New entries are linked in front of the current head, so the list runs newest first.
             */
            ObjectIDForeign0Data(ObjectIDForeign0Data next_) {
                this.next_ = next_;
            }

        }

        /**
         * One cache list entry for dynamic objects: the next link and the library chosen when the
         * entry was created.
         */
        @GeneratedBy(BasicObjectNodes.ObjectIDNode.class)
        @DenyReplace
        private static final class ObjectID2Data extends Node implements SpecializationDataNode {

            @Child ObjectID2Data next_;
            @Child DynamicObjectLibrary objectLibrary_;

            ObjectID2Data(ObjectID2Data next_) {
                this.next_ = next_;
            }

        }

        /**
         * Holds only the two counters of the long case's counting profile, reached through field
         * handles built from lookup_.
         */
        @GeneratedBy(BasicObjectNodes.ObjectIDNode.class)
        @DenyReplace
        private static final class ObjectIDLongData extends Node implements SpecializationDataNode {

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

            /**
             * Counters of the counting condition profile, written only through the profile.
             */
            @CompilationFinal @UnsafeAccessedField private int objectIDLong_smallProfile__field0_;
            @CompilationFinal @UnsafeAccessedField private int objectIDLong_smallProfile__field1_;

            ObjectIDLongData() {
            }

        }
    }

    /**
     * Factory for InitializeNode, which takes its values as execute arguments and has no children.
     */
    @GeneratedBy(BasicObjectNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<InitializeNode> {

        private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

        private InitializeNodeFactory() {
        }

        @Override
        public InitializeNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<InitializeNode> getNodeClass() {
            return InitializeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
            ));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        Node.class,
                        Node.class,
                        Node.class);
        }

        @Override
        public InitializeNode getUncachedInstance() {
            return InitializeNodeGen.UNCACHED;
        }

        public static NodeFactory<InitializeNode> getInstance() {
            return INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InitializeNode create() {
            return new InitializeNodeGen();
        }

        @NeverDefault
        public static InitializeNode getUncached() {
            return InitializeNodeGen.UNCACHED;
        }

        /**
         * Stateless node: every call goes straight to initialize, so there is nothing to
         * specialize.
         */
        @GeneratedBy(BasicObjectNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends InitializeNode {

            private static final Uncached UNCACHED = new Uncached();

            private InitializeNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                return initialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Same behaviour as the cached node, but leaves compiled code first.
             */
            @GeneratedBy(BasicObjectNodes.InitializeNode.class)
            @DenyReplace
            private static final class Uncached extends InitializeNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return initialize(frameValue, arg0Value, arg1Value, arg2Value);
                }

            }
        }
    }

    /**
     * Factory for InstanceEvalNode; it takes no construction arguments.
     */
    @GeneratedBy(BasicObjectNodes.InstanceEvalNode.class)
    public static final class InstanceEvalNodeFactory implements NodeFactory<InstanceEvalNode> {

        private static final InstanceEvalNodeFactory INSTANCE_EVAL_NODE_FACTORY_INSTANCE = new InstanceEvalNodeFactory();

        private InstanceEvalNodeFactory() {
        }

        @Override
        public InstanceEvalNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<InstanceEvalNode> getNodeClass() {
            return InstanceEvalNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
            ));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        Node.class,
                        Node.class,
                        Node.class);
        }

        @Override
        public InstanceEvalNode getUncachedInstance() {
            return InstanceEvalNodeGen.UNCACHED;
        }

        public static NodeFactory<InstanceEvalNode> getInstance() {
            return INSTANCE_EVAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InstanceEvalNode create() {
            return new InstanceEvalNodeGen();
        }

        @NeverDefault
        public static InstanceEvalNode getUncached() {
            return InstanceEvalNodeGen.UNCACHED;
        }

        /**
         * Two complementary cases chosen by whether a block is present in the argument array.
         * state_0_ holds bit 0 for the block case, bit 1 for the string case, bits 2 and 3 for the
         * inlined block executor and bit 4 for the wrong-argument-count profile; the string case's
         * helpers keep their bits in EvalWithStringData instead.
         */
        @GeneratedBy(BasicObjectNodes.InstanceEvalNode.class)
        public static final class InstanceEvalNodeGen extends InstanceEvalNode {

            private static final InlineSupport.StateField STATE_0_InstanceEvalNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Handle onto the state word inside EvalWithStringData, which the string case's
             * helpers divide as bit 0 zero-argument profile, bits 1 to 6 RubyStringLibrary, 7 to
             * 18 ToJavaStringNode, 19 to 21 ToStrNode.
             */
            private static final InlineSupport.StateField EVAL_WITH_STRING_INSTANCE_EVAL_NODE_EVAL_WITH_STRING_STATE_0_UPDATER = InlineSupport.StateField.create(EvalWithStringData.lookup_(), "evalWithString_state_0_");

            /**
             * Block executor inlined at bits 2 and 3 with two child slots, matching what
             * InstanceExecBlockNodeGen.inline declares it requires.
             */
            private static final InstanceExecBlockNode INLINED_EVAL_WITH_BLOCK_INSTANCE_EXEC_NODE_ = InstanceExecBlockNodeGen.inline(InlineSupport.InlineTarget.create(InstanceExecBlockNode.class, STATE_0_InstanceEvalNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "evalWithBlock_instanceExecNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "evalWithBlock_instanceExecNode__field2_", Node.class)));
            /**
             * Single-bit branch profile at bit 4, used by the block case.
             */
            private static final InlinedBranchProfile INLINED_EVAL_WITH_BLOCK_WRONG_NUMBER_OF_ARGUMENTS_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_InstanceEvalNode_UPDATER.subUpdater(4, 1)));

            private static final InlinedBranchProfile INLINED_EVAL_WITH_STRING_ZERO_NUMBER_OF_ARGUMENTS_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, EVAL_WITH_STRING_INSTANCE_EVAL_NODE_EVAL_WITH_STRING_STATE_0_UPDATER.subUpdater(0, 1)));
            private static final RubyStringLibrary INLINED_EVAL_WITH_STRING_STRINGS_ = org.renvitia.language.library.RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, EVAL_WITH_STRING_INSTANCE_EVAL_NODE_EVAL_WITH_STRING_STATE_0_UPDATER.subUpdater(1, 6)));
            private static final ToJavaStringNode INLINED_EVAL_WITH_STRING_TO_JAVA_STRING_NODE_ = org.renvitia.interop.ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, EVAL_WITH_STRING_INSTANCE_EVAL_NODE_EVAL_WITH_STRING_STATE_0_UPDATER.subUpdater(7, 12), InlineSupport.ReferenceField.create(EvalWithStringData.lookup_(), "evalWithString_toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(EvalWithStringData.lookup_(), "evalWithString_toJavaStringNode__field2_", Node.class)));
            private static final ToStrNode INLINED_EVAL_WITH_STRING_TO_STR_NODE_ = org.renvitia.core.cast.ToStrNodeGen.inline(InlineSupport.InlineTarget.create(ToStrNode.class, EVAL_WITH_STRING_INSTANCE_EVAL_NODE_EVAL_WITH_STRING_STATE_0_UPDATER.subUpdater(19, 3), InlineSupport.ReferenceField.create(EvalWithStringData.lookup_(), "evalWithString_toStrNode__field1_", Node.class)));

            private static final Uncached UNCACHED = new Uncached();

            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node evalWithBlock_instanceExecNode__field1_;
            @Child @UnsafeAccessedField private Node evalWithBlock_instanceExecNode__field2_;
            @Child private EvalWithStringData evalWithString_cache;

            private InstanceEvalNodeGen() {
            }

            /**
             * The block case is tried first; the string case also needs its data node published
             * and no block. Because the guards are opposites, a node can hold both bits and serve
             * both kinds of call without specializing again.
             */
            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b11)                           != 0 /* is-active evalWithBlock(Frame, Object, Object[], RootCallTarget, InstanceExecBlockNode, InlinedBranchProfile), evalWithString(Frame, Object, Object[], RootCallTarget, InlinedBranchProfile, RubyStringLibrary, ToJavaStringNode, ToStrNode, ToIntNode, IndirectCallNode) */) {
                    if ((state_0 & 0b1)                        != 0 /* is-active evalWithBlock(Frame, Object, Object[], RootCallTarget, InstanceExecBlockNode, InlinedBranchProfile) */
                            && AlwaysInlinedMethodNode.isBlockProvided(arg1Value)) {
                        return evalWithBlock(frameValue, arg0Value, arg1Value, arg2Value, INLINED_EVAL_WITH_BLOCK_INSTANCE_EXEC_NODE_, INLINED_EVAL_WITH_BLOCK_WRONG_NUMBER_OF_ARGUMENTS_PROFILE_);
                    }
                    if ((state_0 & 0b10)                       != 0 /* is-active evalWithString(Frame, Object, Object[], RootCallTarget, InlinedBranchProfile, RubyStringLibrary, ToJavaStringNode, ToStrNode, ToIntNode, IndirectCallNode) */) {
                        // The data node is read once so the null check and the call use the same
                        // instance.
                        EvalWithStringData s1_ = this.evalWithString_cache;
                        if (s1_ != null && !(AlwaysInlinedMethodNode.isBlockProvided(arg1Value))) {
                            Node node__ = (s1_);
                            return evalWithString(frameValue, arg0Value, arg1Value, arg2Value, INLINED_EVAL_WITH_STRING_ZERO_NUMBER_OF_ARGUMENTS_, INLINED_EVAL_WITH_STRING_STRINGS_, INLINED_EVAL_WITH_STRING_TO_JAVA_STRING_NODE_, INLINED_EVAL_WITH_STRING_TO_STR_NODE_, s1_.toIntNode_, s1_.callNode_, node__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            /**
             * A block selects the block case, which needs no cached data. Otherwise the data node
             * is built with a ToIntNode and an IndirectCallNode, fenced and published before bit 1
             * is set, and then passed as host so the inlined string helpers use its state word.
             */
            private Object executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                if (AlwaysInlinedMethodNode.isBlockProvided(arg1Value)) {
                    state_0 = state_0 | 0b1 /* add-active evalWithBlock(Frame, Object, Object[], RootCallTarget, InstanceExecBlockNode, InlinedBranchProfile) */;
                    state_0_ = state_0;
                    return evalWithBlock(frameValue, arg0Value, arg1Value, arg2Value, INLINED_EVAL_WITH_BLOCK_INSTANCE_EXEC_NODE_, INLINED_EVAL_WITH_BLOCK_WRONG_NUMBER_OF_ARGUMENTS_PROFILE_);
                }
                Node node__ = null;
                if (!(AlwaysInlinedMethodNode.isBlockProvided(arg1Value))) {
                    EvalWithStringData s1_ = insert(new EvalWithStringData());
                    ToIntNode toIntNode__ = (s1_.insert((ToIntNodeGen.create())));
                    Objects.requireNonNull(toIntNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.toIntNode_ = toIntNode__;
                    s1_.callNode_ = s1_.insert(IndirectCallNode.create());
                    node__ = (s1_);
                    // Fence before publication: a thread that reads evalWithString_cache also sees
                    // the ToIntNode and IndirectCallNode stored in it.
                    VarHandle.storeStoreFence();
                    this.evalWithString_cache = s1_;
                    state_0 = state_0 | 0b10 /* add-active evalWithString(Frame, Object, Object[], RootCallTarget, InlinedBranchProfile, RubyStringLibrary, ToJavaStringNode, ToStrNode, ToIntNode, IndirectCallNode) */;
                    state_0_ = state_0;
                    return evalWithString(frameValue, arg0Value, arg1Value, arg2Value, INLINED_EVAL_WITH_STRING_ZERO_NUMBER_OF_ARGUMENTS_, INLINED_EVAL_WITH_STRING_STRINGS_, INLINED_EVAL_WITH_STRING_TO_JAVA_STRING_NODE_, INLINED_EVAL_WITH_STRING_TO_STR_NODE_, toIntNode__, s1_.callNode_, node__);
                }
                throw newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_, Object arg0Value, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Repeats the block test on every call with uncached helpers and passes itself as the
             * host node of the string case.
             */
            @GeneratedBy(BasicObjectNodes.InstanceEvalNode.class)
            @DenyReplace
            private static final class Uncached extends InstanceEvalNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    if (AlwaysInlinedMethodNode.isBlockProvided(arg1Value)) {
                        return evalWithBlock(frameValue, arg0Value, arg1Value, arg2Value, InstanceExecBlockNodeGen.getUncached(), InlinedBranchProfile.getUncached());
                    }
                    if (!(AlwaysInlinedMethodNode.isBlockProvided(arg1Value))) {
                        return evalWithString(frameValue, arg0Value, arg1Value, arg2Value, InlinedBranchProfile.getUncached(), RubyStringLibrary.getUncached(), ToJavaStringNodeGen.getUncached(), ToStrNodeGen.getUncached(), ToIntNodeGen.getUncached(), IndirectCallNode.getUncached(), this);
                    }
                    throw newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
                }

            }

            /**
             * Holds the string case's cached children plus the state word and child slots of its
             * inlined helpers.
             */
            @GeneratedBy(BasicObjectNodes.InstanceEvalNode.class)
            @DenyReplace
            private static final class EvalWithStringData extends Node implements SpecializationDataNode {

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                @CompilationFinal @UnsafeAccessedField private int evalWithString_state_0_;
                @Child @UnsafeAccessedField private Node evalWithString_toJavaStringNode__field1_;
                @Child @UnsafeAccessedField private Node evalWithString_toJavaStringNode__field2_;
                @Child @UnsafeAccessedField private Node evalWithString_toStrNode__field1_;
                /**
                 * Cached integer conversion and call node for the string case, both set before the
                 * data node is published.
                 */
                @Child ToIntNode toIntNode_;
                @Child IndirectCallNode callNode_;

                EvalWithStringData() {
                }

            }
        }
    }

    /**
     * Factory for InstanceExecNode, built from an array of three child nodes.
     */
    @GeneratedBy(BasicObjectNodes.InstanceExecNode.class)
    public static final class InstanceExecNodeFactory implements NodeFactory<InstanceExecNode> {

        private static final InstanceExecNodeFactory INSTANCE_EXEC_NODE_FACTORY_INSTANCE = new InstanceExecNodeFactory();

        private InstanceExecNodeFactory() {
        }

        @Override
        public InstanceExecNode createNode(Object... arguments) {
            if (arguments.length == 1) {
                if ((arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments[0]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<InstanceExecNode> getNodeClass() {
            return InstanceExecNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                    RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class,
                        RubyNode.class,
                        RubyNode.class);
        }

        public static NodeFactory<InstanceExecNode> getInstance() {
            return INSTANCE_EXEC_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InstanceExecNode create(RubyNode[] argumentNodes) {
            return new InstanceExecNodeGen(argumentNodes);
        }

        /**
         * Evaluates three values and runs instanceExec. state_0_ bit 0 means the third value was a
         * RubyProc, bit 1 that it was nil.
         */
        @GeneratedBy(BasicObjectNodes.InstanceExecNode.class)
        public static final class InstanceExecNodeGen extends InstanceExecNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @CompilationFinal private int state_0_;

            /**
             * Takes the first three array elements; missing ones leave their child null.
             */
            private InstanceExecNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * All three children are evaluated before any guard, so their side effects happen once
             * per call and in order; both cases then require the second value to be an Object
             * array.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Nonzero state means at least one case was installed; with state 0 the node
                // always specializes.
                if (state_0 != 0) {
                    if (argumentNodes1Value_ instanceof Object[]) {
                        Object[] argumentNodes1Value__ = (Object[]) argumentNodes1Value_;
                        if ((state_0 & 0b11)               != 0) {
                            if ((state_0 & 0b1)            != 0
                                    && argumentNodes2Value_ instanceof RubyProc) {
                                RubyProc argumentNodes2Value__ = (RubyProc) argumentNodes2Value_;
                                // Only the proc case receives the frame; the nil case is called
                                // without it.
                                return instanceExec(frameValue, argumentNodes0Value_, argumentNodes1Value__, argumentNodes2Value__);
                            }
                            if ((state_0 & 0b10)           != 0
                                    && RubyTypes.isNil(argumentNodes2Value_)) {
                                Nil argumentNodes2Value__1 = RubyTypes.asNil(argumentNodes2Value_);
                                return instanceExec(argumentNodes0Value_, argumentNodes1Value__, argumentNodes2Value__1);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * On a miss, picks the proc case or the nil case. Any other combination, such as a
             * non-array second value or a third value that is neither a proc nor nil, throws
             * UnsupportedSpecializationException naming the three child nodes and their values.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = this.state_0_;
                if (argumentNodes1Value instanceof Object[]) {
                    Object[] argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                    if (argumentNodes2Value instanceof RubyProc) {
                        RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                        state_0 = state_0 | 0b1;
                        this.state_0_ = state_0;
                        return instanceExec(frameValue, argumentNodes0Value, argumentNodes1Value_, argumentNodes2Value_);
                    }
                    if (RubyTypes.isNil(argumentNodes2Value)) {
                        Nil argumentNodes2Value_1 = RubyTypes.asNil(argumentNodes2Value);
                        state_0 = state_0 | 0b10;
                        this.state_0_ = state_0;
                        return instanceExec(argumentNodes0Value, argumentNodes1Value_, argumentNodes2Value_1);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Library factories resolved once for the whole class and used by the ObjectIDNodeGen caches
     * and uncached lookups.
     */
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY_ = LibraryFactory.resolve(DynamicObjectLibrary.class);

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Offers only an inlined form and an uncached singleton for InstanceExecBlockNode; this holder
     * class is not itself a node.
     */
    @GeneratedBy(BasicObjectNodes.InstanceExecBlockNode.class)
    public static final class InstanceExecBlockNodeGen {

        private static final Uncached UNCACHED = new Uncached();


        @NeverDefault
        public static InstanceExecBlockNode getUncached() {
            return UNCACHED;
        }

        /**
         * The host must supply 2 state bits and two Node child slots; InstanceEvalNodeGen supplies
         * bits 2 and 3 of its state and its two evalWithBlock_instanceExecNode fields.
         */
        @NeverDefault
        public static InstanceExecBlockNode inline(@RequiredFields({ @RequiredField(bits = 2, value = StateField.class), @RequiredField(type = Node.class, value = ReferenceField.class), @RequiredField(type = Node.class, value = ReferenceField.class) }) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(BasicObjectNodes.InstanceExecBlockNode.class)
        @DenyReplace
        private static final class Inlined extends InstanceExecBlockNode implements UnadoptableNode {

            /**
             * Inlined CallBlockNode built from the borrowed fields, created once per inlined
             * instance.
             */
            private final CallBlockNode callBlockNode_;
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<Node> callBlockNode__field1_;
            private final InlineSupport.ReferenceField<Node> callBlockNode__field2_;

            /**
             * All borrowed state bits and both slots go on to an inlined CallBlockNode at offset 0
             * with width 2, so this node adds no bits of its own.
             */
            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(InstanceExecBlockNode.class);
                this.state_0_ = target.getState(0, 2);
                this.callBlockNode__field1_ = target.getReference(1, Node.class);
                this.callBlockNode__field2_ = target.getReference(2, Node.class);
                this.callBlockNode_ = org.renvitia.language.yield.CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, state_0_.subUpdater(0, 2), callBlockNode__field1_, callBlockNode__field2_));
            }

            /**
             * arg0Value is the host node; with assertions enabled, validate checks that it owns
             * the fields this inlined node was built for before delegating.
             */
            @Override
            public Object execute(Node arg0Value, ArgumentsDescriptor arg1Value, Object arg2Value, Object[] arg3Value, RubyProc arg4Value) {
                assert InlineSupport.validate(arg0Value, state_0_, callBlockNode__field1_, callBlockNode__field2_);
                return instanceExec(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, callBlockNode_);
            }

        }

        @GeneratedBy(BasicObjectNodes.InstanceExecBlockNode.class)
        @DenyReplace
        private static final class Uncached extends InstanceExecBlockNode implements UnadoptableNode {

            /**
             * Boundary-wrapped generic path that uses an uncached block caller.
             */
            @TruffleBoundary
            @Override
            public Object execute(Node arg0Value, ArgumentsDescriptor arg1Value, Object arg2Value, Object[] arg3Value, RubyProc arg4Value) {
                return instanceExec(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, CallBlockNodeGen.getUncached());
            }

        }
    }

    /**
     * Factory for MethodMissingNode, built from four child nodes.
     */
    @GeneratedBy(BasicObjectNodes.MethodMissingNode.class)
    public static final class MethodMissingNodeFactory implements NodeFactory<MethodMissingNode> {

        private static final MethodMissingNodeFactory METHOD_MISSING_NODE_FACTORY_INSTANCE = new MethodMissingNodeFactory();

        private MethodMissingNodeFactory() {
        }

        @Override
        public MethodMissingNode createNode(Object... arguments) {
            if (arguments.length == 1) {
                if ((arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments[0]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<MethodMissingNode> getNodeClass() {
            return MethodMissingNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                    RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Four executed children, in the order their values reach the cases.
            return List.of(
                        RubyNode.class,
                        RubyNode.class,
                        RubyNode.class,
                        RubyNode.class);
        }

        public static NodeFactory<MethodMissingNode> getInstance() {
            return METHOD_MISSING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MethodMissingNode create(RubyNode[] argumentNodes) {
            return new MethodMissingNodeGen(argumentNodes);
        }

        /**
         * Evaluates four values and chooses between two cases, both requiring the third value to
         * be an Object array. Bit 0: second value NotProvided and fourth nil, running
         * methodMissingNoName. Bit 1: second value accepted by wasProvided, running methodMissing.
         */
        @GeneratedBy(BasicObjectNodes.MethodMissingNode.class)
        public static final class MethodMissingNodeGen extends MethodMissingNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @Child private RubyNode argumentNodes3_;
            @CompilationFinal private int state_0_;

            private MethodMissingNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
                this.argumentNodes3_ = argumentNodes != null && 3 < argumentNodes.length ? argumentNodes[3] : null;
            }

            /**
             * If the second value is NotProvided but the fourth is not nil, the first case does
             * not apply, and the second applies only if wasProvided accepts that value; otherwise
             * the call goes to executeAndSpecialize.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                if (state_0 != 0) {
                    if (argumentNodes2Value_ instanceof Object[]) {
                        Object[] argumentNodes2Value__ = (Object[]) argumentNodes2Value_;
                        if ((state_0 & 0b11)               != 0) {
                            if ((state_0 & 0b1)            != 0
                                    && RubyTypes.isNotProvided(argumentNodes1Value_)) {
                                NotProvided argumentNodes1Value__ = RubyTypes.asNotProvided(argumentNodes1Value_);
                                // The nil test on the fourth value is nested inside the
                                // NotProvided test, so both must hold for the first case.
                                if (RubyTypes.isNil(argumentNodes3Value_)) {
                                    Nil argumentNodes3Value__ = RubyTypes.asNil(argumentNodes3Value_);
                                    return methodMissingNoName(argumentNodes0Value_, argumentNodes1Value__, argumentNodes2Value__, argumentNodes3Value__);
                                }
                            }
                            if ((state_0 & 0b10)           != 0
                                    && RubyGuards.wasProvided(argumentNodes1Value_)) {
                                return methodMissing(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            /**
             * Same tests in the same order; when neither case fits, the exception lists the four
             * children and their values.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = this.state_0_;
                if (argumentNodes2Value instanceof Object[]) {
                    Object[] argumentNodes2Value_ = (Object[]) argumentNodes2Value;
                    if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                        NotProvided argumentNodes1Value_ = RubyTypes.asNotProvided(argumentNodes1Value);
                        if (RubyTypes.isNil(argumentNodes3Value)) {
                            Nil argumentNodes3Value_ = RubyTypes.asNil(argumentNodes3Value);
                            state_0 = state_0 | 0b1;
                            this.state_0_ = state_0;
                            return methodMissingNoName(argumentNodes0Value, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
                        }
                    }
                    if (RubyGuards.wasProvided(argumentNodes1Value)) {
                        state_0 = state_0 | 0b10;
                        this.state_0_ = state_0;
                        return methodMissing(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

        }
    }

    /**
     * Factory for SendNode; it takes no construction arguments.
     */
    @GeneratedBy(BasicObjectNodes.SendNode.class)
    public static final class SendNodeFactory implements NodeFactory<SendNode> {

        private static final SendNodeFactory SEND_NODE_FACTORY_INSTANCE = new SendNodeFactory();

        private SendNodeFactory() {
        }

        @Override
        public SendNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<SendNode> getNodeClass() {
            return SendNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
            ));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        Node.class,
                        Node.class,
                        Node.class);
        }

        @Override
        public SendNode getUncachedInstance() {
            return SendNodeGen.UNCACHED;
        }

        public static NodeFactory<SendNode> getInstance() {
            return SEND_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SendNode create() {
            return new SendNodeGen();
        }

        @NeverDefault
        public static SendNode getUncached() {
            return SendNodeGen.UNCACHED;
        }

        /**
         * Single-case node: send with a cached DispatchNode and an inlined name-to-string helper.
         */
        @GeneratedBy(BasicObjectNodes.SendNode.class)
        public static final class SendNodeGen extends SendNode {

            private static final InlineSupport.StateField STATE_0_SendNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * The name helper takes two separate ranges of state_0_, bits 1 to 16 and 17 to 22,
             * plus three child slots; bit 0 stays free as the send case's active flag.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_ = org.renvitia.core.cast.NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_SendNode_UPDATER.subUpdater(1, 16), STATE_0_SendNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaString__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaString__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaString__field4_", Node.class)));

            private static final Uncached UNCACHED = new Uncached();

            /**
             * Created on first use; null until the send case is installed.
             */
            @Child private DispatchNode dispatchNode_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node nameToJavaString__field2_;
            @Child @UnsafeAccessedField private Node nameToJavaString__field3_;
            @Child @UnsafeAccessedField private Node nameToJavaString__field4_;

            private SendNodeGen() {
            }

            /**
             * The fast path needs bit 0 and a published dispatchNode_; otherwise it specializes.
             */
            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1)                            != 0 /* is-active send(Frame, Object, Object[], RootCallTarget, DispatchNode, NameToJavaStringNode) */) {
                    DispatchNode dispatchNode__ = this.dispatchNode_;
                    if (dispatchNode__ != null) {
                        return send(frameValue, arg0Value, arg1Value, arg2Value, dispatchNode__, INLINED_NAME_TO_JAVA_STRING_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Creates, adopts, null-checks, fences and publishes the DispatchNode before setting
             * bit 0, in the same order as NotEqualNodeGen.
             */
            private Object executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                DispatchNode dispatchNode__ = (insert((DispatchNode.create())));
                Objects.requireNonNull(dispatchNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.dispatchNode_ = dispatchNode__;
                state_0 = state_0 | 0b1 /* add-active send(Frame, Object, Object[], RootCallTarget, DispatchNode, NameToJavaStringNode) */;
                state_0_ = state_0;
                return send(frameValue, arg0Value, arg1Value, arg2Value, dispatchNode__, INLINED_NAME_TO_JAVA_STRING_);
            }

            @GeneratedBy(BasicObjectNodes.SendNode.class)
            @DenyReplace
            private static final class Uncached extends SendNode implements UnadoptableNode {

                /**
                 * Generic path with uncached dispatch and name helpers, run after leaving compiled
                 * code.
                 */
                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return send(frameValue, arg0Value, arg1Value, arg2Value, DispatchNode.getUncached(), NameToJavaStringNodeGen.getUncached());
                }

            }
        }
    }

    /**
     * Factory for AllocateNode; it takes no construction arguments.
     */
    @GeneratedBy(BasicObjectNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<AllocateNode> {

        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        @Override
        public AllocateNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<AllocateNode> getNodeClass() {
            return AllocateNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
            ));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        Node.class,
                        Node.class,
                        Node.class);
        }

        @Override
        public AllocateNode getUncachedInstance() {
            return AllocateNodeGen.UNCACHED;
        }

        public static NodeFactory<AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AllocateNode create() {
            return new AllocateNodeGen();
        }

        @NeverDefault
        public static AllocateNode getUncached() {
            return AllocateNodeGen.UNCACHED;
        }

        /**
         * Chooses by whether the receiver class is a singleton: bit 0 for non-singleton classes
         * running allocate, bit 1 for singleton classes running allocateSingleton. A node that
         * meets both kinds keeps both bits.
         */
        @GeneratedBy(BasicObjectNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends AllocateNode {

            private static final Uncached UNCACHED = new Uncached();

            @CompilationFinal private int state_0_;

            private AllocateNodeGen() {
            }

            /**
             * The first value must be a RubyClass; its isSingleton flag is read on each call to
             * pick among the active cases.
             */
            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                if (state_0 != 0) {
                    if (arg0Value instanceof RubyClass) {
                        RubyClass arg0Value_ = (RubyClass) arg0Value;
                        // The mask 0b11 checks that at least one case is active before the
                        // singleton flag is examined.
                        if ((state_0 & 0b11)               != 0) {
                            if ((state_0 & 0b1)            != 0
                                    && !(arg0Value_.isSingleton)) {
                                return allocate(frameValue, arg0Value_, arg1Value, arg2Value);
                            }
                            if ((state_0 & 0b10)           != 0
                                    && arg0Value_.isSingleton) {
                                return allocateSingleton(frameValue, arg0Value_, arg1Value, arg2Value);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Records whichever case fits this class; isSingleton is tested both ways, so every
             * RubyClass fits one case. A value that is not a RubyClass throws
             * UnsupportedSpecializationException carrying all three values and no child nodes.
             */
            private Object executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyClass) {
                    RubyClass arg0Value_ = (RubyClass) arg0Value;
                    if (!(arg0Value_.isSingleton)) {
                        state_0 = state_0 | 0b1;
                        state_0_ = state_0;
                        return allocate(frameValue, arg0Value_, arg1Value, arg2Value);
                    }
                    if (arg0Value_.isSingleton) {
                        state_0 = state_0 | 0b10;
                        state_0_ = state_0;
                        return allocateSingleton(frameValue, arg0Value_, arg1Value, arg2Value);
                    }
                }
                throw newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_, Object arg0Value, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Same choice on every call, made after leaving compiled code.
             */
            @GeneratedBy(BasicObjectNodes.AllocateNode.class)
            @DenyReplace
            private static final class Uncached extends AllocateNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    if (arg0Value instanceof RubyClass) {
                        RubyClass arg0Value_ = (RubyClass) arg0Value;
                        if (!(arg0Value_.isSingleton)) {
                            return allocate(frameValue, arg0Value_, arg1Value, arg2Value);
                        }
                        if (arg0Value_.isSingleton) {
                            return allocateSingleton(frameValue, arg0Value_, arg1Value, arg2Value);
                        }
                    }
                    throw newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
                }

            }
        }
    }

    /**
     * Returns the ten factory singletons in a fixed order as an immutable list.
     */
    public static List<NodeFactory<? extends RubyBaseNode>> getFactories() {
        return List.of(NotNodeFactory.getInstance(), NotEqualNodeFactory.getInstance(), BasicObjectEqualNodeFactory.getInstance(), BasicObjectObjectIDNodeFactory.getInstance(), InitializeNodeFactory.getInstance(), InstanceEvalNodeFactory.getInstance(), InstanceExecNodeFactory.getInstance(), MethodMissingNodeFactory.getInstance(), SendNodeFactory.getInstance(), AllocateNodeFactory.getInstance());
    }

}

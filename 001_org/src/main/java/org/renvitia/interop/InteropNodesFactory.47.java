/*
 * Builds Truffle nodes for six interop operations declared in InteropNodes, one nested NodeFactory
 * per operation. Each factory has one private singleton returned by getInstance, and createNode
 * checks for a single RubyNode[] argument before handing it to create, which builds the concrete
 * node subclass. On each execute, each node evaluates its child argument nodes and passes the
 * values to methods it inherits. The instance-of, array and list nodes keep an int bitmask of the
 * branches already taken: a fast path tries those branches first, and otherwise the node leaves
 * compiled code and re-checks the guards in executeAndSpecialize, which sets the bit for the
 * branch it picks. The array and list nodes also cache a dispatched ArrayStoreLibrary built from
 * the shared static library factory.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.ArrayGuards;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.interop.InteropNodes.InteropIsJavaClassNode;
import org.renvitia.interop.InteropNodes.InteropIsJavaStringNode;
import org.renvitia.interop.InteropNodes.InteropJavaInstanceOfNode;
import org.renvitia.interop.InteropNodes.InteropToJavaArrayNode;
import org.renvitia.interop.InteropNodes.InteropToJavaListNode;
import org.renvitia.interop.InteropNodes.ToJavaStringPrimitiveNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {
    /**
     * Resolved once when the class loads and shared by the array and list nodes; each calls
     * createDispatched on it, bounded by ArrayGuards.storageStrategyLimit(), the first time it
     * specializes on a RubyArray.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Factory for the one-argument Java-class test; the private constructor keeps the static field
     * below as its only instance.
     */
    @GeneratedBy(InteropNodes.InteropIsJavaClassNode.class)
    public static final class InteropIsJavaClassNodeFactory implements NodeFactory<InteropIsJavaClassNode> {

        private InteropIsJavaClassNodeFactory() {
        }

        @Override
        public Class<InteropIsJavaClassNode> getNodeClass() {
            return InteropIsJavaClassNode.class;
        }

        /**
         * One RubyNode entry because execute evaluates exactly one child, while the node signature
         * says the only accepted construction argument is a single RubyNode[].
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument that is either a RubyNode[] or null; null is forwarded, and
         * the constructor then leaves the child field null. For example, createNode(new RubyNode[]
         * {a}) builds a node, while createNode(a, b) throws IllegalArgumentException.
         */
        @Override
        public InteropIsJavaClassNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropIsJavaClassNode> getInstance() {
            return INTEROP_IS_JAVA_CLASS_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(InteropNodes.InteropIsJavaClassNode.class)
        public static final class InteropIsJavaClassNodeGen extends InteropIsJavaClassNode {

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Only element 0 is used and any extra elements are ignored; a null or empty array
             * leaves the child null.
             */
            private InteropIsJavaClassNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes == null || argumentNodes.length <= 0) ? null : ((RubyNode) (argumentNodes[0])));
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Evaluates the child, then returns whatever the inherited isJavaClass gives for
                // that value, with no cached state between calls.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                return isJavaClass(argumentNodes0Value_);
            }

        }

        @NeverDefault
        public static InteropIsJavaClassNode create(RubyNode[] argumentNodes) {
            return new InteropIsJavaClassNodeGen(argumentNodes);
        }

        /**
         * Created during class initialization, so getInstance always returns the same object.
         */
        private static final InteropIsJavaClassNodeFactory INTEROP_IS_JAVA_CLASS_NODE_FACTORY_INSTANCE = new InteropIsJavaClassNodeFactory();

    }

    /**
     * Same structure as the Java-class factory, producing nodes that call the inherited
     * isJavaString.
     */
    @GeneratedBy(InteropNodes.InteropIsJavaStringNode.class)
    public static final class InteropIsJavaStringNodeFactory implements NodeFactory<InteropIsJavaStringNode> {

        private InteropIsJavaStringNodeFactory() {
        }

        @Override
        public Class<InteropIsJavaStringNode> getNodeClass() {
            return InteropIsJavaStringNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropIsJavaStringNode createNode(Object... arguments) {
            // Same rule as the other factories: one RubyNode[] or null, anything else is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropIsJavaStringNode> getInstance() {
            return INTEROP_IS_JAVA_STRING_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(InteropNodes.InteropIsJavaStringNode.class)
        public static final class InteropIsJavaStringNodeGen extends InteropIsJavaStringNode {

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Keeps only the first argument node; a null or empty array leaves the child unset.
             */
            private InteropIsJavaStringNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes == null || argumentNodes.length <= 0) ? null : ((RubyNode) (argumentNodes[0])));
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Stateless: the child's value goes straight to isJavaString on every call.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                return isJavaString(argumentNodes0Value_);
            }

        }

        @NeverDefault
        public static InteropIsJavaStringNode create(RubyNode[] argumentNodes) {
            return new InteropIsJavaStringNodeGen(argumentNodes);
        }

        private static final InteropIsJavaStringNodeFactory INTEROP_IS_JAVA_STRING_NODE_FACTORY_INSTANCE = new InteropIsJavaStringNodeFactory();

    }

    /**
     * Factory for the two-argument instance-of test, which picks between a Java-object and a
     * non-Java-object branch.
     */
    @GeneratedBy(InteropNodes.InteropJavaInstanceOfNode.class)
    public static final class InteropJavaInstanceOfNodeFactory implements NodeFactory<InteropJavaInstanceOfNode> {

        private InteropJavaInstanceOfNodeFactory() {
        }

        @Override
        public Class<InteropJavaInstanceOfNode> getNodeClass() {
            return InteropJavaInstanceOfNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries because execute evaluates two children, yet createNode still takes a
            // single RubyNode[] that carries both.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropJavaInstanceOfNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropJavaInstanceOfNode> getInstance() {
            return INTEROP_JAVA_INSTANCE_OF_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(InteropNodes.InteropJavaInstanceOfNode.class)
        public static final class InteropJavaInstanceOfNodeGen extends InteropJavaInstanceOfNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Second operand, which both branches require to pass isJavaClassOrInterface.
             */
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 (0b1) records that the Java-object branch has run and bit 1 (0b10) the
             * non-Java-object branch. CompilationFinal lets compiled code treat it as a constant,
             * so every change has to go through invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private InteropJavaInstanceOfNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes == null || argumentNodes.length <= 0) ? null : ((RubyNode) (argumentNodes[0])));
                this.argumentNodes1_ = ((argumentNodes == null || argumentNodes.length <= 1) ? null : ((RubyNode) (argumentNodes[1])));
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so both branch tests below see the same snapshot.
                int state_0 = this.state_0_;
                // Both children are evaluated left to right before any guard, so their side
                // effects happen in the same order whichever branch is chosen.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Zero means no branch has run yet, so the node goes straight to specialization.
                if (state_0 != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active bit 0 */) {
                        // Repeats the guard from executeAndSpecialize; if the bit is set but the
                        // guard fails on these values, control falls through to the next bit and
                        // then to the slow path.
                        if (isJavaObject(argumentNodes0Value_) && isJavaClassOrInterface(argumentNodes1Value_)) {
                            return javaInstanceOfJava(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active bit 1 */) {
                        if (!isJavaObject(argumentNodes0Value_) && isJavaClassOrInterface(argumentNodes1Value_)) {
                            return javaInstanceOfNotJava(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                // Needed before executeAndSpecialize may write state_0_, because compiled code has
                // folded the old value as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Checks the two cases in the same order as execute, and the first match sets its bit.
             * Example: starting from 0, a Java object with a class sets state to 1; a later
             * non-Java value with a class makes it 0b11 = 3, so both fast paths are active.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (isJavaObject(argumentNodes0Value) && isJavaClassOrInterface(argumentNodes1Value)) {
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active bit 0 */;
                    return javaInstanceOfJava(argumentNodes0Value, argumentNodes1Value);
                }
                if (!isJavaObject(argumentNodes0Value) && isJavaClassOrInterface(argumentNodes1Value)) {
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active bit 1 */;
                    return javaInstanceOfNotJava(argumentNodes0Value, argumentNodes1Value);
                }
                // Reached when the second value is not a Java class or interface, since both
                // branches require that; the exception carries both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

        @NeverDefault
        public static InteropJavaInstanceOfNode create(RubyNode[] argumentNodes) {
            return new InteropJavaInstanceOfNodeGen(argumentNodes);
        }

        private static final InteropJavaInstanceOfNodeFactory INTEROP_JAVA_INSTANCE_OF_NODE_FACTORY_INSTANCE = new InteropJavaInstanceOfNodeFactory();

    }

    /**
     * Factory for the string conversion node, whose work is delegated to an inlined
     * ToJavaStringNode rather than a separately allocated child.
     */
    @GeneratedBy(InteropNodes.ToJavaStringPrimitiveNode.class)
    public static final class ToJavaStringPrimitiveNodeFactory implements NodeFactory<ToJavaStringPrimitiveNode> {

        private ToJavaStringPrimitiveNodeFactory() {
        }

        @Override
        public Class<ToJavaStringPrimitiveNode> getNodeClass() {
            return ToJavaStringPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ToJavaStringPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ToJavaStringPrimitiveNode> getInstance() {
            return TO_JAVA_STRING_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(InteropNodes.ToJavaStringPrimitiveNode.class)
        public static final class ToJavaStringPrimitiveNodeGen extends ToJavaStringPrimitiveNode {

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Holds the inlined node's state: subUpdater(0, 12) below hands bits 0 to 11 of this
             * int to it, and UnsafeAccessedField marks it as written through handles rather than
             * by name in this class.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * This field and the next one are child slots owned by the inlined ToJavaStringNode
             * and reached through the ReferenceField handles built below.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field2_;
            /**
             * Built from this class's lookup with the field name as a string, so renaming state_0_
             * would break the lookup when the class initializes.
             */
            private static final InlineSupport.StateField STATE_0_ToJavaStringPrimitiveNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * One static inlined node shared by every instance; its state lives in each node's
             * state_0_ bits and the two reference fields, which this target locates by name.
             */
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = org.renvitia.interop.ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, STATE_0_ToJavaStringPrimitiveNode_UPDATER.subUpdater(0, 12), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field2_", Node.class)));

            private ToJavaStringPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes == null || argumentNodes.length <= 0) ? null : ((RubyNode) (argumentNodes[0])));
            }

            /**
             * Returns a fresh one-element array on each call, so callers that change the array do
             * not change the child.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Keeps no branch state of its own; the conversion and any specialization happen
                // inside toJavaString using the shared inlined node.
                return toJavaString(argumentNodes0Value_, INLINED_TO_JAVA_STRING_NODE_);
            }

        }

        @NeverDefault
        public static ToJavaStringPrimitiveNode create(RubyNode[] argumentNodes) {
            return new ToJavaStringPrimitiveNodeGen(argumentNodes);
        }

        private static final ToJavaStringPrimitiveNodeFactory TO_JAVA_STRING_PRIMITIVE_NODE_FACTORY_INSTANCE = new ToJavaStringPrimitiveNodeFactory();

    }

    /**
     * Factory for the node that turns a RubyArray into a Java array through its store library and
     * sends any other value to coerce.
     */
    @GeneratedBy(InteropNodes.InteropToJavaArrayNode.class)
    public static final class InteropToJavaArrayNodeFactory implements NodeFactory<InteropToJavaArrayNode> {

        private InteropToJavaArrayNodeFactory() {
        }

        @Override
        public Class<InteropToJavaArrayNode> getNodeClass() {
            return InteropToJavaArrayNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropToJavaArrayNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropToJavaArrayNode> getInstance() {
            return INTEROP_TO_JAVA_ARRAY_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(InteropNodes.InteropToJavaArrayNode.class)
        public static final class InteropToJavaArrayNodeGen extends InteropToJavaArrayNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Cached dispatched library; null until the first RubyArray whose store it accepts,
             * and never replaced afterwards by the code shown.
             */
            @Node.Child private ArrayStoreLibrary toJavaArray_stores_;

            /**
             * Bit 0 (0b1) marks the RubyArray branch with the cached library and bit 1 (0b10) the
             * coerce branch for non-arrays.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private InteropToJavaArrayNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes == null || argumentNodes.length <= 0) ? null : ((RubyNode) (argumentNodes[0])));
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active bit 0 */) {
                        if (argumentNodes0Value_ instanceof RubyArray) {
                            RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                            ArrayStoreLibrary stores__ = this.toJavaArray_stores_;
                            // The null test covers a library field that has not been published
                            // yet; accepts checks that this store kind is handled by the cached
                            // library, and if it is not, control falls through to the slow path.
                            if (stores__ != null && (stores__.accepts(argumentNodes0Value__.getStore()))) {
                                return toJavaArray(argumentNodes0Value__, stores__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active bit 1 */) {
                        // Uses RubyGuards.isRubyArray instead of instanceof, so the coerce branch
                        // runs only for values that guard does not treat as arrays.
                        if (!(RubyGuards.isRubyArray(argumentNodes0Value_))) {
                            return coerce(argumentNodes0Value_);
                        }
                    }
                }
                // Leaves compiled code and invalidates it before executeAndSpecialize may write
                // the cached library field and state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    // Each attempt creates a new dispatched library and inserts it as a child so
                    // this node adopts it.
                    ArrayStoreLibrary stores__ = (this.insert(ARRAY_STORE_LIBRARY_.createDispatched(ArrayGuards.storageStrategyLimit())));
                    // If the new library rejects the store, control moves on to the isRubyArray
                    // check, and a value that check treats as an array ends in the exception
                    // below.
                    if (stores__.accepts(argumentNodes0Value_.getStore())) {
                        // Enforces that insert returned a non-null library, since the fast path
                        // uses null to mean no cached library.
                        Objects.requireNonNull(this.insert(stores__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Orders the writes made while preparing the library before the field that
                        // publishes it, so a reader that sees the field also sees an initialized
                        // library.
                        VarHandle.storeStoreFence();
                        this.toJavaArray_stores_ = stores__;
                        // The bit is set only after the library is stored, so the fast path sees
                        // bit 0 with a cached library except in a brief window that its null check
                        // covers.
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active bit 0 */;
                        return toJavaArray(argumentNodes0Value_, stores__);
                    }
                }
                if (!(RubyGuards.isRubyArray(argumentNodes0Value))) {
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active bit 1 */;
                    return coerce(argumentNodes0Value);
                }
                // Only a value that is a RubyArray by instanceof, rejected by the library, and
                // also an array by isRubyArray ends up here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        @NeverDefault
        public static InteropToJavaArrayNode create(RubyNode[] argumentNodes) {
            return new InteropToJavaArrayNodeGen(argumentNodes);
        }

        private static final InteropToJavaArrayNodeFactory INTEROP_TO_JAVA_ARRAY_NODE_FACTORY_INSTANCE = new InteropToJavaArrayNodeFactory();

    }

    /**
     * Same structure as the array factory, but its RubyArray branch calls toJavaList instead of
     * toJavaArray.
     */
    @GeneratedBy(InteropNodes.InteropToJavaListNode.class)
    public static final class InteropToJavaListNodeFactory implements NodeFactory<InteropToJavaListNode> {

        private InteropToJavaListNodeFactory() {
        }

        @Override
        public Class<InteropToJavaListNode> getNodeClass() {
            return InteropToJavaListNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropToJavaListNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropToJavaListNode> getInstance() {
            return INTEROP_TO_JAVA_LIST_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(InteropNodes.InteropToJavaListNode.class)
        public static final class InteropToJavaListNodeGen extends InteropToJavaListNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Library cached for the toJavaList branch; it stays null until bit 0 is set by
             * executeAndSpecialize.
             */
            @Node.Child private ArrayStoreLibrary toJavaList_stores_;

            /**
             * Uses the same bit layout as the array node: 0b1 for the cached-library list branch,
             * 0b10 for coerce.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private InteropToJavaListNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes == null || argumentNodes.length <= 0) ? null : ((RubyNode) (argumentNodes[0])));
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active bit 0 */) {
                        if (argumentNodes0Value_ instanceof RubyArray) {
                            RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                            ArrayStoreLibrary stores__ = this.toJavaList_stores_;
                            // A store kind the cached library does not accept skips this branch
                            // and ends up in executeAndSpecialize.
                            if (stores__ != null && (stores__.accepts(argumentNodes0Value__.getStore()))) {
                                return toJavaList(argumentNodes0Value__, stores__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active bit 1 */) {
                        // Fast path for non-array values, active once a non-array has been seen.
                        if (!(RubyGuards.isRubyArray(argumentNodes0Value_))) {
                            return coerce(argumentNodes0Value_);
                        }
                    }
                }
                // Needed because executeAndSpecialize may change the compilation-final state and
                // the cached library field.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    // A new dispatched library, bounded by the storage strategy limit, is created
                    // and adopted on every attempt made while the RubyArray branch is being
                    // specialized.
                    ArrayStoreLibrary stores__ = (this.insert(ARRAY_STORE_LIBRARY_.createDispatched(ArrayGuards.storageStrategyLimit())));
                    if (stores__.accepts(argumentNodes0Value_.getStore())) {
                        Objects.requireNonNull(this.insert(stores__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Publishes the inserted library only after its setup writes are complete,
                        // the same ordering the array node uses.
                        VarHandle.storeStoreFence();
                        this.toJavaList_stores_ = stores__;
                        // Records the list branch after the library field is set, so a reader that
                        // sees bit 0 can use the cache.
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active bit 0 */;
                        return toJavaList(argumentNodes0Value_, stores__);
                    }
                }
                // Values not reported as arrays set bit 1 and are converted through coerce.
                if (!(RubyGuards.isRubyArray(argumentNodes0Value))) {
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active bit 1 */;
                    return coerce(argumentNodes0Value);
                }
                // Thrown only for a value that is a RubyArray by instanceof and is also reported
                // as an array by isRubyArray, but whose store the new library rejected.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        @NeverDefault
        public static InteropToJavaListNode create(RubyNode[] argumentNodes) {
            return new InteropToJavaListNodeGen(argumentNodes);
        }

        private static final InteropToJavaListNodeFactory INTEROP_TO_JAVA_LIST_NODE_FACTORY_INSTANCE = new InteropToJavaListNodeFactory();

    }

}

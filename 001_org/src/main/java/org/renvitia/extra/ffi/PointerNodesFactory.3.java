/*
 * Builds and runs three Truffle nodes for pointer work: clearing memory behind a RubyPointer,
 * copying memory between raw addresses, and reading a NUL-terminated string from an address. Each
 * node first evaluates its child argument nodes, then tests one int state word that records which
 * specialization is active and which implicit-long cast each argument took. If the values match
 * that recorded state, the node calls the specialization method it inherits from PointerNodes
 * directly. Otherwise it drops to the interpreter, invalidates compiled code, and runs
 * executeAndSpecialize, which picks a case, ORs new bits into the state and calls it. Each node
 * type has a singleton NodeFactory that builds nodes from a RubyNode array.
 */
package org.renvitia.extra.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import org.renvitia.core.string.RubyString;
import org.renvitia.extra.ffi.PointerNodes.CheckNullPointerNode;
import org.renvitia.extra.ffi.PointerNodes.PointerClearNode;
import org.renvitia.extra.ffi.PointerNodes.PointerCopyMemoryNode;
import org.renvitia.extra.ffi.PointerNodes.PointerReadStringToNullNode;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(PointerNodes.class)
public final class PointerNodesFactory {

    /**
     * Resolved once when the class loads; only the string-reading node uses it, to create its
     * dispatched InteropLibrary child.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PointerNodes.PointerClearNode.class)
    public static final class PointerClearNodeFactory implements NodeFactory<PointerClearNode> {

        /**
         * Single shared factory instance, handed out by getInstance.
         */
        private static final PointerClearNodeFactory POINTER_CLEAR_NODE_FACTORY_INSTANCE = new PointerClearNodeFactory();

        /**
         * Node for clear(RubyPointer, long): the first argument must be a RubyPointer and the
         * second must be usable as a long through an implicit cast.
         */
        @GeneratedBy(PointerClearNode.class)
        public static final class PointerClearNodeGen extends PointerClearNode {

            // bit 0: clear active; bits 1-2: implicit long cast of the second argument
            @CompilationFinal private int state_0_;
            /**
             * Child that yields the pointer; the next child yields the length or count passed to
             * clear.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * A null array or a short array leaves the missing children null. Callers must pass at
             * least two nodes, because execute calls each child without a null check.
             */
            private PointerClearNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes == null || (argumentNodes.length) <= (0)) ? (null) : (argumentNodes[0]));
                this.argumentNodes1_ = ((argumentNodes == null || (argumentNodes.length) <= (1)) ? (null) : (argumentNodes[1]));
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, so changing the returned array does not replace
                // the node's children.
                return new RubyNode[]{argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once into a local, so every check below tests the same snapshot
                // even if executeAndSpecialize changes the field.
                int state_0 = state_0_;
                // Both arguments are evaluated, in order, before any type check. On the slow path
                // the values already computed are passed on, so side effects are not repeated.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path needs the active bit and a RubyPointer. With state 0 (nothing
                // specialized yet), every call goes to executeAndSpecialize.
                if ((state_0 & 0b1) != 0 /* is-active clear(RubyPointer, long) */ && argumentNodes0Value_ instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value__ = (RubyPointer) argumentNodes0Value_;
                    // Bits 1-2 hold the recorded cast tag. For example, state 0b011 gives (0b011 &
                    // 0b110) >>> 1 = 1, and the second argument is tested only against tag 1. A
                    // value needing a different cast takes the slow path.
                    if (RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, argumentNodes1Value_)) {
                        long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, argumentNodes1Value_);
                        return clear(argumentNodes0Value__, argumentNodes1Value__);
                    }
                }
                // Moves execution back to the interpreter and discards compiled code that depends
                // on the old state, so the updated state is used once code is compiled again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Chooses the specialization for values the fast path rejected, records it in
             * state_0_, and runs it once.
             */
            private RubyPointer executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value_ = (RubyPointer) argumentNodes0Value;
                    // A tag of 0 means no implicit long cast accepts the value, and the node then
                    // throws.
                    int argumentNodes1Value_typeTag = RubyTypesGen.specializeImplicitLong(argumentNodes1Value);
                    if ((argumentNodes1Value_typeTag != 0)) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(argumentNodes1Value_typeTag, argumentNodes1Value);
                        // The tag is ORed in, never replacing earlier bits. Tags seen on different
                        // calls accumulate, and the fast path then accepts each of them.
                        state_0 |= argumentNodes1Value_typeTag << 1;
                        state_0 |= 0b1;
                        // The state is stored before clear runs, so the specialization stays
                        // recorded even if clear throws.
                        this.state_0_ = state_0;
                        return clear(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Reached when the first value is not a RubyPointer or the second has no implicit
                // long cast. The exception carries both child nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

        /**
         * Private, so getInstance is the only way to obtain this factory.
         */
        private PointerClearNodeFactory() {
        }

        @Override
        public Class<PointerClearNode> getNodeClass() {
            return PointerClearNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are executed: pointer, then length.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One creation signature, a single RubyNode[] argument, which matches createNode
            // below.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerClearNode createNode(Object... arguments) {
            // Accepts exactly one argument, either null or a RubyNode[]. A null array yields a
            // node with no children, and any other shape is rejected.
            if ((arguments.length) == 1 && (((arguments[0]) == null) || ((arguments[0]) instanceof RubyNode[]))) {
                return create(((RubyNode[]) arguments[0]));
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerClearNode> getInstance() {
            return POINTER_CLEAR_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node, never null.
         */
        @NeverDefault
        public static PointerClearNode create(RubyNode[] argumentNodes) {
            return new PointerClearNodeGen(argumentNodes);
        }

    }

    @GeneratedBy(PointerNodes.PointerCopyMemoryNode.class)
    public static final class PointerCopyMemoryNodeFactory implements NodeFactory<PointerCopyMemoryNode> {

        private static final PointerCopyMemoryNodeFactory POINTER_COPY_MEMORY_NODE_FACTORY_INSTANCE = new PointerCopyMemoryNodeFactory();

        /**
         * Node for copyMemory(long, long, long). Each of the three arguments must be usable as a
         * long through an implicit cast, and a CheckNullPointerNode inlined into this node's state
         * word does the null check.
         */
        @GeneratedBy(PointerCopyMemoryNode.class)
        public static final class PointerCopyMemoryNodeGen extends PointerCopyMemoryNode {

            /**
             * Gives inlined nodes access to state_0_ through the InlineSupport field machinery.
             * This is why the field is marked UnsafeAccessedField.
             */
            private static final StateField STATE_0_PointerCopyMemoryNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            // the inlined null check keeps its state in bit 7 of state_0_
            private static final CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class,
                    PointerCopyMemoryNodeGen.STATE_0_PointerCopyMemoryNode_UPDATER.subUpdater(7, 1)));

            // bit 0: copyMemory active; bits 1-2, 3-4, 5-6: implicit long casts of the three arguments
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Three children; their values become the three long arguments of copyMemory, in this
             * order.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * As in the other nodes, missing entries leave children null, so callers must pass
             * three nodes.
             */
            private PointerCopyMemoryNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes == null || (argumentNodes.length) <= (0)) ? (null) : (argumentNodes[0]));
                this.argumentNodes1_ = ((argumentNodes == null || (argumentNodes.length) <= (1)) ? (null) : (argumentNodes[1]));
                this.argumentNodes2_ = ((argumentNodes == null || (argumentNodes.length) <= (2)) ? (null) : (argumentNodes[2]));
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{argumentNodes0_, argumentNodes1_, argumentNodes2_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // One snapshot of the state serves all three tag checks.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // copyMemory is the only specialization here, so bit 0 alone decides whether the
                // fast path is tried.
                if ((state_0 & 0b1) != 0 /* is-active copyMemory(long, long, long, CheckNullPointerNode) */) {
                    // Masks 0x6, 0x18 and 0x60 take the 2-bit tags of the three arguments. For
                    // example, state 0x2B (0b0101011) has bit 0 set and tag 1 in each field.
                    if (RubyTypesGen.isImplicitLong((state_0 & 0x6) >>> 1, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x6) >>> 1, argumentNodes0Value_);
                        if (RubyTypesGen.isImplicitLong((state_0 & 0x18) >>> 3, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x18) >>> 3, argumentNodes1Value_);
                            if (RubyTypesGen.isImplicitLong((state_0 & 0x60) >>> 5, argumentNodes2Value_)) {
                                long argumentNodes2Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x60) >>> 5, argumentNodes2Value_);
                                // The inlined check node is static and shared, but the state it
                                // uses sits in bit 7 of this instance's state_0_, so instances do
                                // not share check state.
                                return copyMemory(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, INLINED_CHECK_NULL_POINTER_NODE_);
                            }
                        }
                    }
                }
                // Any mismatch on any argument lands here and respecializes with the values
                // already evaluated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * All three values must accept an implicit long cast. If any does not, nothing is
             * recorded and the node throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                int argumentNodes0Value_typeTag = RubyTypesGen.specializeImplicitLong(argumentNodes0Value);
                if ((argumentNodes0Value_typeTag != 0)) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(argumentNodes0Value_typeTag, argumentNodes0Value);
                    int argumentNodes1Value_typeTag = RubyTypesGen.specializeImplicitLong(argumentNodes1Value);
                    if ((argumentNodes1Value_typeTag != 0)) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(argumentNodes1Value_typeTag, argumentNodes1Value);
                        int argumentNodes2Value_typeTag = RubyTypesGen.specializeImplicitLong(argumentNodes2Value);
                        if ((argumentNodes2Value_typeTag != 0)) {
                            long argumentNodes2Value_ = RubyTypesGen.asImplicitLong(argumentNodes2Value_typeTag, argumentNodes2Value);
                            // Tags go into bits 1-2, 3-4 and 5-6. The ORs leave bit 7 untouched,
                            // so the inlined null check keeps its state.
                            state_0 |= argumentNodes0Value_typeTag << 1;
                            state_0 |= argumentNodes1Value_typeTag << 3;
                            state_0 |= argumentNodes2Value_typeTag << 5;
                            state_0 |= 0b1;
                            // One write publishes all tags and the active bit together.
                            this.state_0_ = state_0;
                            return copyMemory(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_CHECK_NULL_POINTER_NODE_);
                        }
                    }
                }
                // The exception lists all three children and values, so the rejected argument can
                // be seen.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }

        /**
         * Private; instances come only from getInstance.
         */
        private PointerCopyMemoryNodeFactory() {
        }

        @Override
        public Class<PointerCopyMemoryNode> getNodeClass() {
            return PointerCopyMemoryNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three child nodes executed per call, in the order copyMemory takes them.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerCopyMemoryNode createNode(Object... arguments) {
            // Same rule as the other factories: exactly one argument, null or a RubyNode[].
            if ((arguments.length) == 1 && (((arguments[0]) == null) || ((arguments[0]) instanceof RubyNode[]))) {
                return create(((RubyNode[]) arguments[0]));
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerCopyMemoryNode> getInstance() {
            return POINTER_COPY_MEMORY_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node, never null.
         */
        @NeverDefault
        public static PointerCopyMemoryNode create(RubyNode[] argumentNodes) {
            return new PointerCopyMemoryNodeGen(argumentNodes);
        }

    }

    @GeneratedBy(PointerNodes.PointerReadStringToNullNode.class)
    public static final class PointerReadStringToNullNodeFactory implements NodeFactory<PointerReadStringToNullNode> {

        private static final PointerReadStringToNullNodeFactory POINTER_READ_STRING_TO_NULL_NODE_FACTORY_INSTANCE = new PointerReadStringToNullNodeFactory();

        /**
         * Node for reading a string from an address. The first argument is a long address; the
         * second is a long limit or nil. A limit of 0 goes to readNullPointer, a non-zero limit to
         * readStringToNull with that limit, and nil to readStringToNull without a limit.
         */
        @GeneratedBy(PointerReadStringToNullNode.class)
        public static final class PointerReadStringToNullNodeGen extends PointerReadStringToNullNode {

            /**
             * State access for the inlined null check, which, as in the copy node, uses bit 7.
             */
            private static final StateField STATE_0_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            // the inlined null check keeps its state in bit 7 of state_0_
            private static final CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class,
                    PointerReadStringToNullNodeGen.STATE_0_UPDATER.subUpdater(7, 1)));

            // bit 0: readNullPointer, bit 1: readStringToNull with a limit, bit 2: readStringToNull with nil;
            // bits 3-4 and 5-6: implicit long casts of the two arguments
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * The first child yields the address. Its tag sits in bits 3-4 for all three cases.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Shared by both readStringToNull cases. It stays null until one of them is first
             * specialized, then is reused.
             */
            @Child private TruffleString.FromByteArrayNode fromByteArrayNode;
            /**
             * Created lazily and shared by both readStringToNull cases, like fromByteArrayNode.
             */
            @Child private InteropLibrary interop;
            /**
             * Yields the limit or nil. Its tag, in bits 5-6, is recorded only for the long cases.
             */
            @Child private RubyNode argumentNodes1_;

            /**
             * Missing entries leave children null, so callers must pass two nodes.
             */
            private PointerReadStringToNullNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes == null || (argumentNodes.length) <= (0)) ? (null) : (argumentNodes[0]));
                this.argumentNodes1_ = ((argumentNodes == null || (argumentNodes.length) <= (1)) ? (null) : (argumentNodes[1]));
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // One snapshot of the state serves the case checks below.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Any of bits 0-2 means at least one case is active, so checking the first
                // argument's cast is worthwhile.
                if ((state_0 & 0b111) != 0 /* is-active readNullPointer(long, long) || readStringToNull(long, long, ...) || readStringToNull(long, Nil, ...) */) {
                    if (RubyTypesGen.isImplicitLong((state_0 & 0x18) >>> 3, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x18) >>> 3, argumentNodes0Value_);
                        // Bits 0 and 1 both need a long limit, so the second cast is checked only
                        // when one of them is set.
                        if ((state_0 & 0b11) != 0 /* is-active readNullPointer(long, long) || readStringToNull(long, long, ...) */) {
                            if (RubyTypesGen.isImplicitLong((state_0 & 0x60) >>> 5, argumentNodes1Value_)) {
                                long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x60) >>> 5, argumentNodes1Value_);
                                // The limit's value chooses the case: 0 goes to readNullPointer,
                                // non-zero goes to readStringToNull. The null checks ensure the
                                // cached nodes are present before they are used.
                                if ((state_0 & 0b1) != 0 /* is-active readNullPointer(long, long) */ && argumentNodes1Value__ == 0L) {
                                    return readNullPointer(argumentNodes0Value__, argumentNodes1Value__);
                                } else if ((state_0 & 0b10) != 0 /* is-active readStringToNull(long, long, ...) */ && fromByteArrayNode != null && interop != null && argumentNodes1Value__ != 0L) {
                                    return readStringToNull(argumentNodes0Value__, argumentNodes1Value__, fromByteArrayNode, interop, INLINED_CHECK_NULL_POINTER_NODE);
                                }
                            }
                        }
                        // Tried when no long case returned. Note that this overload takes interop
                        // before fromByteArrayNode, the reverse of the long overload.
                        if (((state_0 & 0b100) != 0 /* is-active readStringToNull(long, Nil, ...) */) && RubyTypes.isNil(argumentNodes1Value_)) {
                            Nil argumentNodes1Value__ = RubyTypes.asNil(argumentNodes1Value_);
                            if (interop != null && fromByteArrayNode != null) {
                                return readStringToNull(argumentNodes0Value__, argumentNodes1Value__, interop, fromByteArrayNode, INLINED_CHECK_NULL_POINTER_NODE);
                            }
                        }
                    }
                }
                // Reached when no active case fits the values, for example a first call or a limit
                // of 0 on a node that has seen only non-zero limits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries the cases in order: limit 0, non-zero limit, then nil. Each one that runs
             * records its bit, so several cases can be active at once.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int argumentNodes0Value_typeTag = RubyTypesGen.specializeImplicitLong(argumentNodes0Value);
                if ((argumentNodes0Value_typeTag != 0)) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(argumentNodes0Value_typeTag, argumentNodes0Value);
                    int argumentNodes1Value_typeTag = RubyTypesGen.specializeImplicitLong(argumentNodes1Value);
                    if ((argumentNodes1Value_typeTag != 0)) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(argumentNodes1Value_typeTag, argumentNodes1Value);
                        // For example, a limit of 0 sets bit 0 and returns readNullPointer, while
                        // a limit of 16 sets bit 1.
                        if (argumentNodes1Value_ == 0L) {
                            state_0 |= argumentNodes0Value_typeTag << 3;
                            state_0 |= argumentNodes1Value_typeTag << 5;
                            state_0 |= 0b1;
                            this.state_0_ = state_0;
                            return readNullPointer(argumentNodes0Value_, argumentNodes1Value_);
                        } else if (argumentNodes1Value_ != 0L) {
                            // Reuses the node if the nil case already created it, so both cases
                            // share one child.
                            TruffleString.FromByteArrayNode fromByteArrayNode__ = (this.fromByteArrayNode);
                            if (fromByteArrayNode__ == null) {
                                // insert adopts the new node as a child of this node.
                                fromByteArrayNode__ = this.insert(TruffleString.FromByteArrayNode.create());
                                if (fromByteArrayNode__ == null) {
                                    // A null result could not be told apart from the uninitialized
                                    // field, so it is rejected.
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            // The fence makes the node fully built before other threads can see
                            // the field. The write happens only while the field is null, so an
                            // existing child is never replaced.
                            if (this.fromByteArrayNode == null) {
                                VarHandle.storeStoreFence();
                                this.fromByteArrayNode = fromByteArrayNode__;
                            }
                            InteropLibrary interop__ = (this.interop);
                            if (interop__ == null) {
                                // Dispatched library with a limit of 1, shared with the nil case.
                                interop__ = this.insert(PointerNodesFactory.INTEROP_LIBRARY_.createDispatched(1));
                                if (interop__ == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (this.interop == null) {
                                VarHandle.storeStoreFence();
                                this.interop = interop__;
                            }
                            // Both argument tags and bit 1 are recorded together and stored before
                            // readStringToNull runs.
                            state_0 |= argumentNodes0Value_typeTag << 3;
                            state_0 |= argumentNodes1Value_typeTag << 5;
                            state_0 |= 0b10;
                            this.state_0_ = state_0;
                            return readStringToNull(argumentNodes0Value_, argumentNodes1Value_, fromByteArrayNode__, interop__, INLINED_CHECK_NULL_POINTER_NODE);
                        }
                    }
                    // Reached only when the second value has no implicit long cast, because both
                    // long branches return.
                    if (RubyTypes.isNil(argumentNodes1Value)) {
                        Nil argumentNodes1Value_ = RubyTypes.asNil(argumentNodes1Value);
                        // Same lazy creation as in the long case, but interop is set up first
                        // here.
                        InteropLibrary interop__ = (this.interop);
                        if (interop__ == null) {
                            interop__ = this.insert(PointerNodesFactory.INTEROP_LIBRARY_.createDispatched(1));
                            if (interop__ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.interop == null) {
                            VarHandle.storeStoreFence();
                            this.interop = interop__;
                        }
                        TruffleString.FromByteArrayNode fromByteArrayNode__ = (this.fromByteArrayNode);
                        if (fromByteArrayNode__ == null) {
                            fromByteArrayNode__ = this.insert(TruffleString.FromByteArrayNode.create());
                            if (fromByteArrayNode__ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.fromByteArrayNode == null) {
                            VarHandle.storeStoreFence();
                            this.fromByteArrayNode = fromByteArrayNode__;
                        }
                        // Only the address tag is recorded; nil needs no cast, so bits 5-6 are
                        // left as they were.
                        state_0 |= argumentNodes0Value_typeTag << 3;
                        state_0 |= 0b100;
                        this.state_0_ = state_0;
                        return readStringToNull(argumentNodes0Value_, argumentNodes1Value_, interop__, fromByteArrayNode__, INLINED_CHECK_NULL_POINTER_NODE);
                    }
                }
                // Thrown when the address is not an implicit long, or the second value is neither
                // a long nor nil.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

        /**
         * Private; instances come only from getInstance.
         */
        private PointerReadStringToNullNodeFactory() {
        }

        @Override
        public Class<PointerReadStringToNullNode> getNodeClass() {
            return PointerReadStringToNullNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes: address, then limit or nil.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerReadStringToNullNode createNode(Object... arguments) {
            // Exactly one argument, null or a RubyNode[]; anything else is rejected.
            if ((arguments.length) == 1 && (((arguments[0]) == null) || ((arguments[0]) instanceof RubyNode[]))) {
                return create(((RubyNode[]) arguments[0]));
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerReadStringToNullNode> getInstance() {
            return POINTER_READ_STRING_TO_NULL_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node, never null.
         */
        @NeverDefault
        public static PointerReadStringToNullNode create(RubyNode[] argumentNodes) {
            return new PointerReadStringToNullNodeGen(argumentNodes);
        }

    }

}

/*
 * Builds the executable nodes behind nine readline history operations; each one is reached through
 * a singleton NodeFactory, and getFactories lists them all. Every factory's createNode takes a
 * single RubyNode[] argument (or null). Its Gen subclass keeps the first zero, one or two entries
 * as child nodes, evaluates them in order on execute, and passes the results to the inherited
 * operation method. Nodes with a specialization keep a compilation-final state_0_ word whose bit 0
 * records that the specialization is active. The first call, or a value of an unexpected type,
 * invalidates compiled code and falls back to executeAndSpecialize. Each, Push and SetIndex also
 * give higher bits of state_0_ and extra child fields to an inlined helper node held in a static
 * field.
 */
package org.renvitia.stdlib.readline;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.builtins.CoreMethodArrayArgumentsNode;
import org.renvitia.core.basicobject.RubyBasicObject;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.cast.ToIntNodeGen;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.interop.ToJavaStringNode;
import org.renvitia.interop.ToJavaStringNodeGen;
import org.renvitia.language.RubyNode;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

/**
 * Holds one nested NodeFactory per history operation; the annotation names ReadlineHistoryNodes as
 * the class whose nested node types these factories build, and each Gen class extends the matching
 * node type.
 */
@GeneratedBy(ReadlineHistoryNodes.class)
public final class ReadlineHistoryNodesFactory {

    /**
     * Returns the nine singletons in a fixed order: Push, Pop, Shift, Length, Clear, Each,
     * GetIndex, SetIndex, DeleteAt. List.of yields an unmodifiable list, so callers cannot add or
     * remove entries.
     */
    public static List<NodeFactory<? extends CoreMethodArrayArgumentsNode>> getFactories() {
        return List.of(PushNodeFactory.getInstance(), PopNodeFactory.getInstance(), ShiftNodeFactory.getInstance(),
                LengthNodeFactory.getInstance(), ClearNodeFactory.getInstance(), EachNodeFactory.getInstance(),
                GetIndexNodeFactory.getInstance(), SetIndexNodeFactory.getInstance(), DeleteAtNodeFactory.getInstance());
    }

    /**
     * Factory for the one-argument indexed read; the private constructor means the only instance
     * is INSTANCE, reached through getInstance.
     */
    @GeneratedBy(ReadlineHistoryNodes.GetIndexNode.class)
    public static final class GetIndexNodeFactory implements NodeFactory<ReadlineHistoryNodes.GetIndexNode> {

        private GetIndexNodeFactory() {
        }

        @Override
        public Class<ReadlineHistoryNodes.GetIndexNode> getNodeClass() {
            return ReadlineHistoryNodes.GetIndexNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child value is evaluated per call, matching the single argumentNodes0_ field
            // that GetIndexNodeGen keeps.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only construction shape is a single RubyNode[]; createNode checks its arguments
            // against this same shape.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ReadlineHistoryNodes.GetIndexNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]. A null array reaches the
            // node constructor, which then leaves the child field null. Two arguments, or a lone
            // RubyNode that is not wrapped in an array, throw IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineHistoryNodes.GetIndexNode> getInstance() {
            return INSTANCE;
        }

        /**
         * Created when the nested class initializes, before getInstance can run, so getInstance
         * never returns null.
         */
        private static final GetIndexNodeFactory INSTANCE = new GetIndexNodeFactory();

        @NeverDefault
        public static ReadlineHistoryNodes.GetIndexNode create(RubyNode[] argumentNodes) {
            return new GetIndexNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineHistoryNodes.GetIndexNode.class)
        public static final class GetIndexNodeGen extends ReadlineHistoryNodes.GetIndexNode {

            @Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private GetIndexNodeGen(RubyNode[] argumentNodes) {
                // Takes entry 0 if present; a null or empty array leaves the child null, and extra
                // entries are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path: the specialization is active and the child produced a boxed Integer,
                // which is unboxed and passed to getIndex. Only bit 0 is ever set, so testing
                // state_0 != 0 is the same as testing that bit.
                if (state_0 != 0 /* is-active getIndex(int) */ && argumentNodes0Value_ instanceof Integer) {
                    int argumentNodes0Value__ = (int) argumentNodes0Value_;
                    return getIndex(argumentNodes0Value__);
                }
                // Reached on the first call or on any non-Integer value. Compiled code assumed
                // state_0_ was constant, and it may now change, so execution moves to the
                // interpreter and the compiled code is discarded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The value already computed is handed over, so the child is not executed a second
                // time.
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Trace: a first call with Integer 5 sees state 0, sets bit 0 so the state becomes 1,
             * and returns getIndex(5); later Integer calls take the fast path. Any value of
             * another class, such as a Long, matches nothing and throws
             * UnsupportedSpecializationException carrying this node, its child and that value,
             * leaving the state unchanged.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value__ = (int) argumentNodes0Value;
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return getIndex(argumentNodes0Value__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    /**
     * Factory for the iteration node, whose two children deliver a receiver object and a RubyProc
     * block.
     */
    @GeneratedBy(ReadlineHistoryNodes.EachNode.class)
    public static final class EachNodeFactory implements NodeFactory<ReadlineHistoryNodes.EachNode> {

        private EachNodeFactory() {
        }

        @Override
        public Class<ReadlineHistoryNodes.EachNode> getNodeClass() {
            return ReadlineHistoryNodes.EachNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children are evaluated per call: the receiver first, then the block.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ReadlineHistoryNodes.EachNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineHistoryNodes.EachNode> getInstance() {
            return INSTANCE;
        }

        private static final EachNodeFactory INSTANCE = new EachNodeFactory();

        @NeverDefault
        public static ReadlineHistoryNodes.EachNode create(RubyNode[] argumentNodes) {
            return new EachNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineHistoryNodes.EachNode.class)
        public static final class EachNodeGen extends ReadlineHistoryNodes.EachNode {

            @Child
            private RubyNode argumentNodes0_;

            @Child
            private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            /**
             * Child slots owned by the inlined CallBlockNode; this class never reads them itself,
             * only the accessors built into INLINED_YIELD_NODE_ do.
             */
            @Child
            @InlineSupport.UnsafeAccessedField
            private Node yieldNode__field1_;

            @Child
            @InlineSupport.UnsafeAccessedField
            private Node yieldNode__field2_;

            private EachNodeGen(RubyNode[] argumentNodes) {
                // Missing entries leave the matching child null; entry 0 is the receiver and entry
                // 1 the block.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Both children run, in this order, before any type test, so their side effects
                // happen even when the call then fails to match the specialization.
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path needs bit 0 set, a RubyBasicObject receiver and a RubyProc block;
                // failing any one of the three falls through to the invalidation below.
                if ((state_0 & 0b1) != 0 /* is-active each(RubyBasicObject, RubyProc, CallBlockNode) */ && argumentNodes0Value_ instanceof RubyBasicObject) {
                    RubyBasicObject argumentNodes0Value__ = (RubyBasicObject) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof RubyProc) {
                        RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                        // The static inlined node is passed into each(); its per-node state lives
                        // in this instance's state bits and yieldNode fields, reached through the
                        // accessors it was built with.
                        return each(argumentNodes0Value__, argumentNodes1Value__, INLINED_YIELD_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @SuppressWarnings("unused")
            private RubyBasicObject executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyBasicObject) {
                    RubyBasicObject argumentNodes0Value_ = (RubyBasicObject) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                        state_0 = state_0 | 0b1;
                        this.state_0_ = state_0;
                        return each(argumentNodes0Value_, argumentNodes1Value_, INLINED_YIELD_NODE_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Updater over state_0_ built from this class's lookup, so it can reach the private
             * field.
             */
            private static final InlineSupport.StateField STATE_0_EachNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * One CallBlockNode shared by every EachNodeGen instance. subUpdater(1, 2) gives it a
             * view of bits 1 and 2 only, leaving bit 0 for the specialization flag. The two field
             * names given as strings must match the declared yieldNode fields exactly.
             */
            private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_EachNode_UPDATER.subUpdater(1, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));
        }
    }

    /**
     * Factory for the indexed write, whose two children deliver the index and the value to store.
     */
    @GeneratedBy(ReadlineHistoryNodes.SetIndexNode.class)
    public static final class SetIndexNodeFactory implements NodeFactory<ReadlineHistoryNodes.SetIndexNode> {

        private SetIndexNodeFactory() {
        }

        @Override
        public Class<ReadlineHistoryNodes.SetIndexNode> getNodeClass() {
            return ReadlineHistoryNodes.SetIndexNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children are evaluated per call: the index first, then the value.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ReadlineHistoryNodes.SetIndexNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineHistoryNodes.SetIndexNode> getInstance() {
            return INSTANCE;
        }

        private static final SetIndexNodeFactory INSTANCE = new SetIndexNodeFactory();

        @NeverDefault
        public static ReadlineHistoryNodes.SetIndexNode create(RubyNode[] argumentNodes) {
            return new SetIndexNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineHistoryNodes.SetIndexNode.class)
        public static final class SetIndexNodeGen extends ReadlineHistoryNodes.SetIndexNode {

            @Child
            private RubyNode argumentNodes0_;

            @Child
            private RubyNode argumentNodes1_;

            /**
             * Bit 0 is the setIndex flag; bits 1 through 12 hold the inlined ToJavaStringNode's
             * state, given to it through subUpdater(1, 12) below.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            /**
             * Converter for the index, created on the first execution and null until then; the
             * fast path checks it as well as bit 0.
             */
            @Child
            private ToIntNode toIntNode_;

            /**
             * Child slots owned by the inlined ToJavaStringNode, reached only through
             * INLINED_TO_JAVA_STRING_NODE_.
             */
            @Child
            @InlineSupport.UnsafeAccessedField
            private Node toJavaStringNode__field1_;

            @Child
            @InlineSupport.UnsafeAccessedField
            private Node toJavaStringNode__field2_;

            private SetIndexNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // No type guard: setIndex accepts any two Objects and leaves conversion to
                // ToIntNode and ToJavaStringNode, so the fast path misses only when bit 0 is unset
                // or the converter is still null.
                if ((state_0 & 0b1) != 0 /* is-active setIndex(Object, Object, ToIntNode, ToJavaStringNode) */) {
                    ToIntNode toIntNode__ = this.toIntNode_;
                    if (toIntNode__ != null) {
                        // The cached converter and the shared inlined string node are passed along
                        // with the raw child values.
                        return setIndex(argumentNodes0Value_, argumentNodes1Value_, toIntNode__, INLINED_TO_JAVA_STRING_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @SuppressWarnings("unused")
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                // insert adopts the new ToIntNode into the tree with this node as its parent
                // before it is stored.
                ToIntNode toIntNode__ = super.insert((ToIntNodeGen.create()));
                // A null converter would make the fast path's non-null test fail on every call, so
                // a null result throws NullPointerException here with the message above.
                Objects.requireNonNull(toIntNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The store-store fence keeps the writes that built and adopted the converter
                // ahead of the write that publishes it, so a thread that reads toIntNode_ sees a
                // fully set-up node.
                VarHandle.storeStoreFence();
                this.toIntNode_ = toIntNode__;
                // The bit is set only after the field is stored; because the fast path tests both,
                // a node whose bit is set but whose converter is missing still comes back here.
                state_0 = state_0 | 0b1;
                this.state_0_ = state_0;
                return setIndex(argumentNodes0Value, argumentNodes1Value, toIntNode__, INLINED_TO_JAVA_STRING_NODE_);
            }

            /**
             * Updater over state_0_ from this class's lookup, the base for the inlined string
             * node's slice of bits.
             */
            private static final InlineSupport.StateField STATE_0_SetIndexNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * One ToJavaStringNode shared by every SetIndexNodeGen instance; it keeps its state in
             * bits 1 to 12 of each node's state_0_ and in that node's two toJavaStringNode fields,
             * named here by string.
             */
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, STATE_0_SetIndexNode_UPDATER.subUpdater(1, 12), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field2_", Node.class)));
        }
    }

    /**
     * Factory for appending: the first child yields the receiver and the second child is expected
     * to yield an Object[] of values.
     */
    @GeneratedBy(ReadlineHistoryNodes.PushNode.class)
    public static final class PushNodeFactory implements NodeFactory<ReadlineHistoryNodes.PushNode> {

        private PushNodeFactory() {
        }

        @Override
        public Class<ReadlineHistoryNodes.PushNode> getNodeClass() {
            return ReadlineHistoryNodes.PushNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children are evaluated per call: the receiver, then the array of values.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ReadlineHistoryNodes.PushNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineHistoryNodes.PushNode> getInstance() {
            return INSTANCE;
        }

        private static final PushNodeFactory INSTANCE = new PushNodeFactory();

        @NeverDefault
        public static ReadlineHistoryNodes.PushNode create(RubyNode[] argumentNodes) {
            return new PushNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineHistoryNodes.PushNode.class)
        public static final class PushNodeGen extends ReadlineHistoryNodes.PushNode {

            @Child
            private RubyNode argumentNodes0_;

            @Child
            private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            /**
             * Child slots owned by the inlined ToJavaStringNode, reached only through
             * INLINED_TO_JAVA_STRING_NODE_.
             */
            @Child
            @InlineSupport.UnsafeAccessedField
            private Node toJavaStringNode__field1_;

            @Child
            @InlineSupport.UnsafeAccessedField
            private Node toJavaStringNode__field2_;

            private PushNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path needs bit 0 set, a RubyBasicObject receiver and an Object[] second
                // value; any other combination falls through to the invalidation below.
                if ((state_0 & 0b1) != 0 /* is-active push(RubyBasicObject, Object[], ToJavaStringNode) */ && argumentNodes0Value_ instanceof RubyBasicObject) {
                    RubyBasicObject argumentNodes0Value__ = (RubyBasicObject) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof Object[]) {
                        Object[] argumentNodes1Value__ = (Object[]) argumentNodes1Value_;
                        // The shared inlined string node is passed to push, which uses it with
                        // this instance's state bits and fields.
                        return push(argumentNodes0Value__, argumentNodes1Value__, INLINED_TO_JAVA_STRING_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @SuppressWarnings("unused")
            private RubyBasicObject executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyBasicObject) {
                    RubyBasicObject argumentNodes0Value_ = (RubyBasicObject) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Object[]) {
                        Object[] argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                        state_0 = state_0 | 0b1;
                        this.state_0_ = state_0;
                        return push(argumentNodes0Value_, argumentNodes1Value_, INLINED_TO_JAVA_STRING_NODE_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            private static final InlineSupport.StateField STATE_0_PushNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * subUpdater(1, 12) gives the shared ToJavaStringNode bits 1 through 12 of each
             * PushNodeGen's state_0_, leaving bit 0 for the push flag.
             */
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, STATE_0_PushNode_UPDATER.subUpdater(1, 12), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field2_", Node.class)));
        }
    }

    /**
     * Factory for removing the last history entry; the node it builds has no children and no
     * state.
     */
    @GeneratedBy(ReadlineHistoryNodes.PopNode.class)
    public static final class PopNodeFactory implements NodeFactory<ReadlineHistoryNodes.PopNode> {

        private PopNodeFactory() {
        }

        @Override
        public Class<ReadlineHistoryNodes.PopNode> getNodeClass() {
            return ReadlineHistoryNodes.PopNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty execution signature: no child values are evaluated for this operation.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ReadlineHistoryNodes.PopNode createNode(Object... arguments) {
            // The one-element argument shape is still required here, even though the node discards
            // the array.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineHistoryNodes.PopNode> getInstance() {
            return INSTANCE;
        }

        private static final PopNodeFactory INSTANCE = new PopNodeFactory();

        @NeverDefault
        public static ReadlineHistoryNodes.PopNode create(RubyNode[] argumentNodes) {
            return new PopNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineHistoryNodes.PopNode.class)
        public static final class PopNodeGen extends ReadlineHistoryNodes.PopNode {

            /**
             * The array is ignored, so a null, empty or full array all build the same node.
             */
            private PopNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Calls pop directly with no guard and no specialization path, so this node itself
                // never throws UnsupportedSpecializationException.
                return pop();
            }
        }
    }

    /**
     * Factory for removing the first history entry; like PopNodeFactory, the node it builds has no
     * children and no state.
     */
    @GeneratedBy(ReadlineHistoryNodes.ShiftNode.class)
    public static final class ShiftNodeFactory implements NodeFactory<ReadlineHistoryNodes.ShiftNode> {

        private ShiftNodeFactory() {
        }

        @Override
        public Class<ReadlineHistoryNodes.ShiftNode> getNodeClass() {
            return ReadlineHistoryNodes.ShiftNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty execution signature: shift takes no evaluated arguments.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ReadlineHistoryNodes.ShiftNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineHistoryNodes.ShiftNode> getInstance() {
            return INSTANCE;
        }

        private static final ShiftNodeFactory INSTANCE = new ShiftNodeFactory();

        @NeverDefault
        public static ReadlineHistoryNodes.ShiftNode create(RubyNode[] argumentNodes) {
            return new ShiftNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineHistoryNodes.ShiftNode.class)
        public static final class ShiftNodeGen extends ReadlineHistoryNodes.ShiftNode {

            /**
             * The array is ignored; nothing from it is stored.
             */
            private ShiftNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Direct call with no guard, state or invalidation step.
                return shift();
            }
        }
    }

    /**
     * Factory for deleting an entry by index, with the same single-child, Integer-only shape as
     * GetIndexNodeFactory.
     */
    @GeneratedBy(ReadlineHistoryNodes.DeleteAtNode.class)
    public static final class DeleteAtNodeFactory implements NodeFactory<ReadlineHistoryNodes.DeleteAtNode> {

        private DeleteAtNodeFactory() {
        }

        @Override
        public Class<ReadlineHistoryNodes.DeleteAtNode> getNodeClass() {
            return ReadlineHistoryNodes.DeleteAtNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child value is evaluated per call: the index to delete.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ReadlineHistoryNodes.DeleteAtNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineHistoryNodes.DeleteAtNode> getInstance() {
            return INSTANCE;
        }

        private static final DeleteAtNodeFactory INSTANCE = new DeleteAtNodeFactory();

        @NeverDefault
        public static ReadlineHistoryNodes.DeleteAtNode create(RubyNode[] argumentNodes) {
            return new DeleteAtNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineHistoryNodes.DeleteAtNode.class)
        public static final class DeleteAtNodeGen extends ReadlineHistoryNodes.DeleteAtNode {

            @Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private DeleteAtNodeGen(RubyNode[] argumentNodes) {
                // Takes entry 0 if present; a null or empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path: once active, any boxed Integer is unboxed and handed on, for example
                // -1 reaches deleteAt as -1, and any range handling is left to deleteAt.
                if (state_0 != 0 /* is-active deleteAt(int) */ && argumentNodes0Value_ instanceof Integer) {
                    int argumentNodes0Value__ = (int) argumentNodes0Value_;
                    return deleteAt(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // A first call or a non-Integer value leaves compiled code, because state_0_ may
                // change below.
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Trace: a first call with Integer 0 sets the state to 1 and returns deleteAt(0). A
             * non-Integer value throws UnsupportedSpecializationException with this node, its
             * child and that value, and the state stays as it was.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value__ = (int) argumentNodes0Value;
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return deleteAt(argumentNodes0Value__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    /**
     * Factory for the entry count; the node it builds has no children and no state.
     */
    @GeneratedBy(ReadlineHistoryNodes.LengthNode.class)
    public static final class LengthNodeFactory implements NodeFactory<ReadlineHistoryNodes.LengthNode> {

        private LengthNodeFactory() {
        }

        @Override
        public Class<ReadlineHistoryNodes.LengthNode> getNodeClass() {
            return ReadlineHistoryNodes.LengthNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty execution signature: length needs no evaluated arguments.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ReadlineHistoryNodes.LengthNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineHistoryNodes.LengthNode> getInstance() {
            return INSTANCE;
        }

        private static final LengthNodeFactory INSTANCE = new LengthNodeFactory();

        @NeverDefault
        public static ReadlineHistoryNodes.LengthNode create(RubyNode[] argumentNodes) {
            return new LengthNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineHistoryNodes.LengthNode.class)
        public static final class LengthNodeGen extends ReadlineHistoryNodes.LengthNode {

            /**
             * The array is ignored; the node keeps no fields.
             */
            private LengthNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Calls length directly with no guard or specialization step.
                return length();
            }
        }
    }

    /**
     * Factory for emptying the history; the node it builds has no children and no state.
     */
    @GeneratedBy(ReadlineHistoryNodes.ClearNode.class)
    public static final class ClearNodeFactory implements NodeFactory<ReadlineHistoryNodes.ClearNode> {

        private ClearNodeFactory() {
        }

        @Override
        public Class<ReadlineHistoryNodes.ClearNode> getNodeClass() {
            return ReadlineHistoryNodes.ClearNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty execution signature: clear takes no evaluated arguments.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ReadlineHistoryNodes.ClearNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineHistoryNodes.ClearNode> getInstance() {
            return INSTANCE;
        }

        private static final ClearNodeFactory INSTANCE = new ClearNodeFactory();

        @NeverDefault
        public static ReadlineHistoryNodes.ClearNode create(RubyNode[] argumentNodes) {
            return new ClearNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineHistoryNodes.ClearNode.class)
        public static final class ClearNodeGen extends ReadlineHistoryNodes.ClearNode {

            /**
             * The array is ignored, so any accepted argument builds the same node.
             */
            private ClearNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Calls clear directly and returns its result, with no guard or invalidation path.
                return clear();
            }
        }
    }
}

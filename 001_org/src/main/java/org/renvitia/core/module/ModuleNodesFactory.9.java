/*
 * Builds and runs the nodes for a constant-lookup primitive. A factory turns an array of up to
 * five argument nodes into a node. That node evaluates all five, requires a RubyModule first and
 * booleans in the last three slots, and then calls getConst with an inlined ConstGetNode and
 * ToStringOrSymbolNode. The inlined ConstGetNode has no object of its own: its specialization
 * bits, library state and child nodes live in bit ranges and fields of the primitive node, reached
 * through InlineSupport handles. On each call the active bits and argument types pick a fast path;
 * otherwise the node deoptimizes and calls executeAndSpecialize.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.core.cast.ToStringOrSymbolNode;
import org.renvitia.core.cast.ToStringOrSymbolNodeGen;
import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.string.StringHelperNodes;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.interop.ToJavaStringNode;
import org.renvitia.interop.ToJavaStringNodeGen;
import org.renvitia.language.RubyNode;
import org.renvitia.language.constants.GetConstantNode;
import org.renvitia.language.constants.LookupConstantNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Only a container for the nested factory and inlining classes; it has no state or members of its
 * own.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Describes the primitive node to the Truffle DSL: its node class, its five RubyNode children,
     * and the single RubyNode[] signature createNode accepts.
     */
    @GeneratedBy(ModuleNodes.ConstGetNodePrimitiveNode.class)
    public static final class ConstGetNodePrimitiveNodeFactory
            implements
                NodeFactory<ModuleNodes.ConstGetNodePrimitiveNode> {

        /**
         * The constructor is private, so callers reach the one shared instance through
         * getInstance.
         */
        private ConstGetNodePrimitiveNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ConstGetNodePrimitiveNode> getNodeClass() {
            return ModuleNodes.ConstGetNodePrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Five RubyNode children, matching the argumentNodes0_ to argumentNodes4_ fields that
            // execute evaluates in order.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted constructor signature is a single RubyNode array, which is what
            // createNode checks for.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.ConstGetNodePrimitiveNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode[]. For example,
            // createNode(new RubyNode[5]) succeeds, while createNode(a, b) or a single non-array
            // argument throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.ConstGetNodePrimitiveNode> getInstance() {
            return CONST_GET_NODE_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.ConstGetNodePrimitiveNode create(RubyNode[] argumentNodes) {
            return new ConstGetNodePrimitiveNodeGen(argumentNodes);
        }

        /**
         * Initialized once when the class loads and shared by every getInstance call.
         */
        private static final ConstGetNodePrimitiveNodeFactory CONST_GET_NODE_PRIMITIVE_NODE_FACTORY_INSTANCE = new ConstGetNodePrimitiveNodeFactory();

        /**
         * Holds the five argument children plus the fields that back the inlined ConstGetNode and
         * ToStringOrSymbolNode, so one node object carries the whole lookup.
         */
        @GeneratedBy(ModuleNodes.ConstGetNodePrimitiveNode.class)
        public static final class ConstGetNodePrimitiveNodeGen extends ModuleNodes.ConstGetNodePrimitiveNode {

            /**
             * Handle on state_0_. Bit 0 marks getConst as active. Bits 1-18 and 19-24 are lent to
             * the inlined ConstGetNode as its two state fields, and bits 25-28 to
             * ToStringOrSymbolNode, so all of it fits in one int.
             */
            private static final InlineSupport.StateField STATE_0_ConstGetNodePrimitiveNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * A shared inlined ConstGetNode. The 18- and 6-bit sub-ranges and the seven reference
             * fields must match, in count and order, the RequiredFields that
             * ConstGetNodeGen.inline declares, since Inlined reads them back by index 0 to 8.
             */
            private static final ModuleNodes.ConstGetNode INLINED_CONST_GET_NODE_ = ConstGetNodeGen.inline(InlineSupport.InlineTarget.create(ModuleNodes.ConstGetNode.class, STATE_0_ConstGetNodePrimitiveNode_UPDATER.subUpdater(1, 18), STATE_0_ConstGetNodePrimitiveNode_UPDATER.subUpdater(19, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "constGetNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "constGetNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "constGetNode__field4_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "constGetNode__field5_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "constGetNode__field6_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "constGetNode__field7_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "constGetNode__field8_", Node.class)));
            /**
             * Uses the 4 bits just above the ConstGetNode ranges (25-28) and its own child field,
             * so its state never overlaps another user of state_0_.
             */
            private static final ToStringOrSymbolNode INLINED_TO_STRING_OR_SYMBOL_NODE_ = ToStringOrSymbolNodeGen.inline(InlineSupport.InlineTarget.create(ToStringOrSymbolNode.class, STATE_0_ConstGetNodePrimitiveNode_UPDATER.subUpdater(25, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toStringOrSymbolNode__field1_", Node.class)));

            /**
             * Argument children in positional order. execute treats slot 0 as the receiver module,
             * slot 1 as the name of any type, and slots 2-4 as booleans.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;
            @Node.Child private RubyNode argumentNodes4_;
            /**
             * Packs the getConst active bit with the borrowed state of both inlined nodes. It is
             * CompilationFinal, so compiled code treats its value as constant until a
             * deoptimization rewrites it.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Storage slots owned by the inlined ConstGetNode. Inlined reads them through
             * ReferenceField handles as its GetConstantNode, its two LookupConstantNodes, its
             * ByteIndexOfStringNode, its ToJavaStringNode children and its string cache.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node constGetNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node constGetNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node constGetNode__field4_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node constGetNode__field5_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node constGetNode__field6_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node constGetNode__field7_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node constGetNode__field8_;
            /**
             * Child slot owned by the inlined ToStringOrSymbolNode.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toStringOrSymbolNode__field1_;

            /**
             * Copies up to five entries. A null array, or one shorter than five, leaves the
             * remaining child fields null, and a longer array has its extra entries ignored.
             */
            private ConstGetNodePrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
                this.argumentNodes3_ = argumentNodes != null && 3 < argumentNodes.length ? argumentNodes[3] : null;
                this.argumentNodes4_ = argumentNodes != null && 4 < argumentNodes.length ? argumentNodes[4] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a new array on each call, holding all five slots including any that are
                // null.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_, this.argumentNodes4_};
            }

            /**
             * All five children are evaluated, in order, before any type check. This way their
             * side effects happen exactly once whether the fast path or specialization runs.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                Object argumentNodes4Value_ = this.argumentNodes4_.execute(frameValue);
                // Fast path, taken only after a previous call set bit 0. Example: a RubyModule,
                // :Foo, true, false, true reaches getConst directly, while a non-boolean in slot 2
                // falls through to specialization.
                if ((state_0 & 0b1) != 0 /* is-active getConst */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    if (argumentNodes2Value_ instanceof Boolean) {
                        boolean argumentNodes2Value__ = (boolean) argumentNodes2Value_;
                        if (argumentNodes3Value_ instanceof Boolean) {
                            boolean argumentNodes3Value__ = (boolean) argumentNodes3Value_;
                            if (argumentNodes4Value_ instanceof Boolean) {
                                boolean argumentNodes4Value__ = (boolean) argumentNodes4Value_;
                                return getConst(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value__, argumentNodes4Value__, INLINED_CONST_GET_NODE_, INLINED_TO_STRING_OR_SYMBOL_NODE_);
                            }
                        }
                    }
                }
                // Invalidates compiled code for this node so the state change made next is seen by
                // the next compilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value_);
            }

            /**
             * Runs in the interpreter. It repeats the type checks without looking at the state
             * bit, records getConst as active on success, and then runs it.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value, Object argumentNodes4Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    if (argumentNodes2Value instanceof Boolean) {
                        boolean argumentNodes2Value_ = (boolean) argumentNodes2Value;
                        if (argumentNodes3Value instanceof Boolean) {
                            boolean argumentNodes3Value_ = (boolean) argumentNodes3Value;
                            if (argumentNodes4Value instanceof Boolean) {
                                boolean argumentNodes4Value_ = (boolean) argumentNodes4Value;
                                // The state is written before getConst runs, so later calls take
                                // the fast path even if this first call throws.
                                state_0 = state_0 | 0b1 /* add-active getConst */;
                                this.state_0_ = state_0;
                                return getConst(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value_, INLINED_CONST_GET_NODE_, INLINED_TO_STRING_OR_SYMBOL_NODE_);
                            }
                        }
                    }
                }
                // Reached when slot 0 is not a RubyModule or any of slots 2-4 is not a Boolean.
                // The error carries all five children and values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_, this.argumentNodes4_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, argumentNodes4Value);
            }

        }
    }
    /**
     * Holds the inlined form of ConstGetNode: a stateless node that reads its state and children
     * out of the fields of whichever node hosts it.
     */
    @GeneratedBy(ModuleNodes.ConstGetNode.class)
    public static final class ConstGetNodeGen {

        /**
         * One cache entry per string name seen by the getConstantStringCached path, chained
         * through next_. It is DenyReplace, so the chain is only edited by specialization, never
         * by node replacement.
         */
        @GeneratedBy(ModuleNodes.ConstGetNode.class)
        @DenyReplace
        private static final class GetConstantStringCachedData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Next older entry; the execute loop walks this chain until it finds a matching name
             * or reaches null.
             */
            @Node.Child GetConstantStringCachedData next_;
            /**
             * These fields are CompilationFinal, so compiled code folds the cached name, encoding
             * and flags into constants for each entry.
             */
            @CompilerDirectives.CompilationFinal TruffleString cachedTString_;
            @CompilerDirectives.CompilationFinal RubyEncoding cachedEncoding_;
            @CompilerDirectives.CompilationFinal String cachedString_;
            /**
             * Compared with the sixth execute argument; an entry only serves calls whose flag
             * equals the one cached.
             */
            @CompilerDirectives.CompilationFinal boolean cachedCheckName_;
            @Node.Child StringHelperNodes.EqualNode equalNode_;
            /**
             * Checked only under assertions in execute: an entry is used only where this is false,
             * and it is not expected to change after the entry is built.
             */
            @CompilerDirectives.CompilationFinal boolean scoped_;

            /**
             * Each new entry takes the current head as next_, so the newest entry is tried first.
             */
            GetConstantStringCachedData(GetConstantStringCachedData next_) {
                this.next_ = next_;
            }

        }

        /**
         * The target must supply, in this order, an 18-bit state, a 6-bit state and seven Node
         * reference fields. The constructor of Inlined reads them by indexes 0 to 8.
         */
        @NeverDefault
        public static ModuleNodes.ConstGetNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 18, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(bits = 6, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * All of its fields are handles or shared inlined helpers, not per-call values.
         * UnadoptableNode keeps it out of any parent, so it is shared by every host node that
         * inlines it.
         */
        @GeneratedBy(ModuleNodes.ConstGetNode.class)
        @DenyReplace
        private static final class Inlined extends ModuleNodes.ConstGetNode implements UnadoptableNode {

            /**
             * Low 6 bits are the active flags of the six specializations; bits 6-17 are handed to
             * ToJavaStringNode.
             */
            private final InlineSupport.StateField state_0_;
            /**
             * All 6 bits are handed to the inlined RubyStringLibrary.
             */
            private final InlineSupport.StateField state_1_;
            /**
             * Children are created lazily during specialization. A null value read through these
             * handles means that path has not been set up yet, so execute skips it.
             */
            private final InlineSupport.ReferenceField<GetConstantNode> getConstantNode;
            private final InlineSupport.ReferenceField<LookupConstantNode> lookupConstantNode;
            private final InlineSupport.ReferenceField<LookupConstantNode> lookupConstantLookInObjectNode;
            private final InlineSupport.ReferenceField<TruffleString.ByteIndexOfStringNode> byteIndexOfStringNode;
            private final InlineSupport.ReferenceField<Node> toJavaStringNode_field1_;
            private final InlineSupport.ReferenceField<Node> toJavaStringNode_field2_;
            /**
             * Head of the GetConstantStringCachedData chain stored in the host node.
             */
            private final InlineSupport.ReferenceField<GetConstantStringCachedData> getConstantStringCached_cache;
            private final RubyStringLibrary stringsName;
            private final ToJavaStringNode toJavaStringNode;

            private Inlined(InlineSupport.InlineTarget target) {
                super();
                // Guards against a target built for another node class, which would leave the
                // field indexes meaningless.
                assert target.getTargetClass().isAssignableFrom(ModuleNodes.ConstGetNode.class);
                this.state_0_ = target.getState(0, 18);
                this.state_1_ = target.getState(1, 6);
                this.getConstantNode = target.getReference(2, GetConstantNode.class);
                this.lookupConstantNode = target.getReference(3, LookupConstantNode.class);
                this.lookupConstantLookInObjectNode = target.getReference(4, LookupConstantNode.class);
                this.byteIndexOfStringNode = target.getReference(5, TruffleString.ByteIndexOfStringNode.class);
                this.toJavaStringNode_field1_ = target.getReference(6, Node.class);
                this.toJavaStringNode_field2_ = target.getReference(7, Node.class);
                this.getConstantStringCached_cache = target.getReference(8, GetConstantStringCachedData.class);
                // Shares state_1_ in full, while the next line gives ToJavaStringNode the upper 12
                // bits of state_0_. Together with the 6 flag bits this fills 6 + 12 = 18 bits.
                this.stringsName = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, state_1_.subUpdater(0, 6)));
                this.toJavaStringNode = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, state_0_.subUpdater(6, 12), toJavaStringNode_field1_, toJavaStringNode_field2_));
            }

            /**
             * arg0Value is the host node whose fields hold this node's state and children. Each
             * path calls the matching static method of ModuleNodes.ConstGetNode. ExplodeLoop
             * unrolls the cache walk so each cached entry becomes straight-line compiled code.
             */
            @Override
            @ExplodeLoop
            public Object execute(Node arg0Value, RubyModule arg1Value, Object arg2Value, boolean arg3Value, boolean arg4Value, boolean arg5Value) {
                int state_0 = state_0_.get(arg0Value);
                // All six flags being clear means nothing is specialized yet, so the call goes
                // straight to specialization.
                if ((state_0 & 0b111111) != 0 /* is-active */) {
                    // Symbol names take one of the first two paths: the getConstant path when
                    // arg3Value is true, and the getConstantNoInherit path when it is false.
                    if ((((state_0 & 0b111111)) & 0b11) != 0 /* is-active getConstant, getConstantNoInherit */ && (arg2Value instanceof RubySymbol)) {
                        RubySymbol arg2Value_ = (RubySymbol) arg2Value;
                        if ((((state_0 & 0b111111)) & 0b1) != 0 /* is-active getConstant */) {
                            GetConstantNode getConstantNode_ = this.getConstantNode.get(arg0Value);
                            // getConstant needs all three lookup children; if any is still null
                            // the call falls through to specialization.
                            if (getConstantNode_ != null) {
                                LookupConstantNode lookupConstantNode_ = this.lookupConstantNode.get(arg0Value);
                                if (lookupConstantNode_ != null) {
                                    LookupConstantNode lookupConstantLookInObjectNode_ = this.lookupConstantLookInObjectNode.get(arg0Value);
                                    if (lookupConstantLookInObjectNode_ != null) {
                                        if (arg3Value) {
                                            return ModuleNodes.ConstGetNode.getConstant(arg0Value, arg1Value, arg2Value_, arg3Value, arg4Value, arg5Value, getConstantNode_, lookupConstantNode_, lookupConstantLookInObjectNode_);
                                        }
                                    }
                                }
                            }
                        }
                        if ((((state_0 & 0b111111)) & 0b10) != 0 /* is-active getConstantNoInherit */) {
                            GetConstantNode getConstantNode_1 = this.getConstantNode.get(arg0Value);
                            if (getConstantNode_1 != null) {
                                if (!arg3Value) {
                                    return ModuleNodes.ConstGetNode.getConstantNoInherit(arg1Value, arg2Value_, arg3Value, arg4Value, arg5Value, getConstantNode_1);
                                }
                            }
                        }
                    }
                    // The remaining four paths need arg2Value to be a Ruby string, as
                    // stringsName.isRubyString checks.
                    if ((((state_0 & 0b111111)) & 0b111100) != 0 /* is-active getConstantStringCached, getConstantString, getConstantNoInheritString, getConstantScoped */) {
                        // Tried before the uncached string paths, so a name equal to a cached one
                        // reuses that entry's cached values instead of searching the name again.
                        if ((((state_0 & 0b111111)) & 0b100) != 0 /* is-active getConstantStringCached */) {
                            GetConstantStringCachedData s2_ = this.getConstantStringCached_cache.get(arg0Value);
                            // Walks the chain newest first. The shared children are re-read on
                            // each step; a failed check on one entry only moves on to the next.
                            while (s2_ != null) {
                                GetConstantNode getConstantNode_2 = this.getConstantNode.get(arg0Value);
                                if (getConstantNode_2 != null) {
                                    LookupConstantNode lookupConstantNode_1 = this.lookupConstantNode.get(arg0Value);
                                    if (lookupConstantNode_1 != null) {
                                        LookupConstantNode lookupConstantLookInObjectNode_1 = this.lookupConstantLookInObjectNode.get(arg0Value);
                                        if (lookupConstantLookInObjectNode_1 != null) {
                                            if ((stringsName.isRubyString(arg0Value, arg2Value))) {
                                                if (arg3Value) {
                                                    // Compares the argument to the cached string and
                                                    // encoding through the entry's own EqualNode. Only
                                                    // equal names, with arg3Value true and a matching
                                                    // arg5Value, use the entry.
                                                    if ((s2_.equalNode_.execute(stringsName, arg2Value, s2_.cachedTString_, s2_.cachedEncoding_))) {
                                                        // Under assertions, confirms that the cached entry
                                                        // is not scoped, the same condition the uncached
                                                        // path checks with isScoped.
                                                        assert DSLSupport.assertIdempotence(!s2_.scoped_);
                                                        if (((arg5Value) == (s2_.cachedCheckName_))) {
                                                            return ModuleNodes.ConstGetNode.getConstantStringCached(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, stringsName, getConstantNode_2, lookupConstantNode_1, lookupConstantLookInObjectNode_1, s2_.cachedTString_, s2_.cachedEncoding_, s2_.cachedString_, s2_.cachedCheckName_, s2_.equalNode_, s2_.scoped_);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                s2_ = s2_.next_;
                            }
                        }
                        // Generic string path for arg3Value true. It serves names that are not
                        // scoped according to isScoped and that no cached entry matched, and it
                        // converts the name through toJavaStringNode.
                        if ((((state_0 & 0b111111)) & 0b1000) != 0 /* is-active getConstantString */) {
                            GetConstantNode getConstantNode_3 = this.getConstantNode.get(arg0Value);
                            if (getConstantNode_3 != null) {
                                TruffleString.ByteIndexOfStringNode byteIndexOfStringNode_ = this.byteIndexOfStringNode.get(arg0Value);
                                if (byteIndexOfStringNode_ != null) {
                                    LookupConstantNode lookupConstantNode_2 = this.lookupConstantNode.get(arg0Value);
                                    if (lookupConstantNode_2 != null) {
                                        LookupConstantNode lookupConstantLookInObjectNode_2 = this.lookupConstantLookInObjectNode.get(arg0Value);
                                        if (lookupConstantLookInObjectNode_2 != null) {
                                            if ((stringsName.isRubyString(arg0Value, arg2Value))) {
                                                if (arg3Value) {
                                                    // isScoped and the getConstantScoped path are
                                                    // mutually exclusive. A given string reaches at most
                                                    // one of this path, the no-inherit string path, or
                                                    // the scoped path.
                                                    if (!ModuleNodes.ConstGetNode.isScoped(arg0Value, stringsName, arg2Value, byteIndexOfStringNode_)) {
                                                        return ModuleNodes.ConstGetNode.getConstantString(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, getConstantNode_3, byteIndexOfStringNode_, lookupConstantNode_2, lookupConstantLookInObjectNode_2, stringsName, toJavaStringNode);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Same as the previous path but for arg3Value false; it needs no
                        // LookupConstantNode children.
                        if ((((state_0 & 0b111111)) & 0b10000) != 0 /* is-active getConstantNoInheritString */) {
                            TruffleString.ByteIndexOfStringNode byteIndexOfStringNode_1 = this.byteIndexOfStringNode.get(arg0Value);
                            if (byteIndexOfStringNode_1 != null) {
                                GetConstantNode getConstantNode_4 = this.getConstantNode.get(arg0Value);
                                if (getConstantNode_4 != null) {
                                    if ((stringsName.isRubyString(arg0Value, arg2Value))) {
                                        if (!arg3Value) {
                                            if (!ModuleNodes.ConstGetNode.isScoped(arg0Value, stringsName, arg2Value, byteIndexOfStringNode_1)) {
                                                return ModuleNodes.ConstGetNode.getConstantNoInheritString(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, stringsName, byteIndexOfStringNode_1, getConstantNode_4, toJavaStringNode);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Scoped names are handled here whatever the value of arg3Value, using
                        // only the index node and the string library.
                        if ((((state_0 & 0b111111)) & 0b100000) != 0 /* is-active getConstantScoped */) {
                            TruffleString.ByteIndexOfStringNode byteIndexOfStringNode_2 = this.byteIndexOfStringNode.get(arg0Value);
                            if (byteIndexOfStringNode_2 != null) {
                                if ((stringsName.isRubyString(arg0Value, arg2Value))) {
                                    if (ModuleNodes.ConstGetNode.isScoped(arg0Value, stringsName, arg2Value, byteIndexOfStringNode_2)) {
                                        return ModuleNodes.ConstGetNode.getConstantScoped(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, byteIndexOfStringNode_2, stringsName);
                                    }
                                }
                            }
                        }
                    }
                }
                // No active path matched, for example a symbol in a new mode or a string not
                // cached. This invalidates compiled code so executeAndSpecialize can add a path
                // and update the flags.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
            }

        }
    }
}

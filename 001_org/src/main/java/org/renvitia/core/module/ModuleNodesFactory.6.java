/*
 * Builds the Truffle nodes for three module operations. The class-eval node takes a RubyModule
 * receiver and sends the call down a block path or a string path, depending on whether a block
 * came with the arguments. The class-exec node runs three child nodes and picks a path by whether
 * the block value is a RubyProc or nil. A class-exec-block helper comes in an inlined form and an
 * uncached form. Each specializing node keeps bits in state_0_: execute tests the active bits and
 * guards, and on a miss it drops to the interpreter, where executeAndSpecialize sets the matching
 * bit and runs that case.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.cast.ToIntNodeGen;
import org.renvitia.core.cast.ToStrNode;
import org.renvitia.core.cast.ToStrNodeGen;
import org.renvitia.core.inlined.AlwaysInlinedMethodNode;
import org.renvitia.core.module.ModuleNodes.ClassEvalNode;
import org.renvitia.core.module.ModuleNodes.ClassExecBlockNode;
import org.renvitia.core.module.ModuleNodes.ClassExecNode;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.interop.ToJavaStringNode;
import org.renvitia.interop.ToJavaStringNodeGen;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.arguments.ArgumentsDescriptor;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.ClassEvalNode.class)
    public static final class ClassEvalNodeFactory implements NodeFactory<ClassEvalNode> {

        /**
         * The one shared factory object, handed out by getInstance.
         */
        private static final ClassEvalNodeFactory CLASS_EVAL_NODE_FACTORY_INSTANCE = new ClassEvalNodeFactory();

        private ClassEvalNodeFactory() {
        }

        @Override
        public Class<ClassEvalNode> getNodeClass() {
            return ClassEvalNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares three Node-typed execution arguments, although the cached node's execute
            // takes a frame, receiver, argument array and call target directly.
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One signature with no parameters, which matches createNode accepting only an empty
            // argument list.
            return List.of(List.of());
        }

        @Override
        public ClassEvalNode createNode(Object... arguments) {
            // For example, createNode() returns a fresh node, while createNode(anything) throws
            // IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public ClassEvalNode getUncachedInstance() {
            // Returns the same shared Uncached object as getUncached, so callers of either get
            // identical behaviour.
            return ClassEvalNodeGen.UNCACHED;
        }

        public static NodeFactory<ClassEvalNode> getInstance() {
            return CLASS_EVAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ClassEvalNode create() {
            // Each call gives a new node with state_0_ at zero, so its first execute always goes
            // through executeAndSpecialize.
            return new ClassEvalNodeGen();
        }

        @NeverDefault
        public static ClassEvalNode getUncached() {
            return ClassEvalNodeGen.UNCACHED;
        }

        @GeneratedBy(ClassEvalNode.class)
        public static final class ClassEvalNodeGen extends ClassEvalNode {

            /**
             * Bit layout of state_0_: bit 0 marks the block path active, bit 1 the string path,
             * bit 2 is the block path's argument-count branch profile, and bits 3 to 4 belong to
             * the inlined ClassExecBlockNode.
             */
            private static final InlineSupport.StateField STATE_0_ClassEvalNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Updater for the state int inside EvalWithStringData. The string path's inlined
             * helpers keep their bits there rather than in this node.
             */
            private static final InlineSupport.StateField EVAL_WITH_STRING_CLASS_EVAL_NODE_EVAL_WITH_STRING_STATE_0_UPDATER = InlineSupport.StateField.create(EvalWithStringData.lookup_(), "evalWithString_state_0_");
            private static final InlinedBranchProfile INLINED_EVAL_WITH_BLOCK_WRONG_NUMBER_OF_ARGUMENTS_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            ClassEvalNodeGen.STATE_0_ClassEvalNode_UPDATER.subUpdater(2, 1)));
            /**
             * The inlined helper takes two state bits starting at bit 3, plus this node's two
             * reference fields below, and uses them as its storage.
             */
            private static final ClassExecBlockNode INLINED_EVAL_WITH_BLOCK_CLASS_EXEC_NODE_ = ClassExecBlockNodeGen.inline( //
                            InlineSupport.InlineTarget.create(ClassExecBlockNode.class, //
                                            ClassEvalNodeGen.STATE_0_ClassEvalNode_UPDATER.subUpdater(3, 2), //
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "evalWithBlock_classExecNode__field1_", Node.class), //
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "evalWithBlock_classExecNode__field2_", Node.class)));
            /**
             * Bit 0 of the string-data state records whether the argument-count error branch was
             * ever taken on the string path.
             */
            private static final InlinedBranchProfile INLINED_EVAL_WITH_STRING_WRONG_NUMBER_OF_ARGUMENTS_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            ClassEvalNodeGen.EVAL_WITH_STRING_CLASS_EVAL_NODE_EVAL_WITH_STRING_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * The string converter claims twelve bits, from 1 to 12, of the string-data state,
             * along with two reference fields in that data node.
             */
            private static final ToJavaStringNode INLINED_EVAL_WITH_STRING_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline( //
                            InlineSupport.InlineTarget.create(ToJavaStringNode.class, //
                                            ClassEvalNodeGen.EVAL_WITH_STRING_CLASS_EVAL_NODE_EVAL_WITH_STRING_STATE_0_UPDATER.subUpdater(1, 12), //
                                            InlineSupport.ReferenceField.create(EvalWithStringData.lookup_(), "evalWithString_toJavaStringNode__field1_", Node.class), //
                                            InlineSupport.ReferenceField.create(EvalWithStringData.lookup_(), "evalWithString_toJavaStringNode__field2_", Node.class)));
            /**
             * The ToStrNode uses bits 13 to 15 and one reference field, which fills the
             * string-data state up to bit 15.
             */
            private static final ToStrNode INLINED_EVAL_WITH_STRING_TO_STR_NODE_ = ToStrNodeGen.inline( //
                            InlineSupport.InlineTarget.create(ToStrNode.class, //
                                            ClassEvalNodeGen.EVAL_WITH_STRING_CLASS_EVAL_NODE_EVAL_WITH_STRING_STATE_0_UPDATER.subUpdater(13, 3), //
                                            InlineSupport.ReferenceField.create(EvalWithStringData.lookup_(), "evalWithString_toStrNode__field1_", Node.class)));
            private static final Uncached UNCACHED = new Uncached();

            /**
             * Compiled code treats this as a constant. Every change therefore happens after
             * transferToInterpreterAndInvalidate, so code compiled under the old bits is
             * discarded.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node evalWithBlock_classExecNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node evalWithBlock_classExecNode__field2_;
            /**
             * Stays null until the string path is first specialized. The fast path checks both the
             * bit and a non-null value before using it.
             */
            @Node.Child private EvalWithStringData evalWithString_cache;

            private ClassEvalNodeGen() {
            }

            @Override
            public Object execute(Frame frame, Object receiver, Object[] args, RootCallTarget block) {
                // Read once into a local, so every guard below tests the same snapshot.
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0 /* is-active evalWithBlock(RubyModule, Object[], RootCallTarget) || evalWithString(RubyModule, Object[], RootCallTarget, InlinedBranchProfile, ToJavaStringNode, ToStrNode, ToIntNode, IndirectCallNode, Node) */) {
                    if (receiver instanceof RubyModule) {
                        RubyModule rubyModule = (RubyModule) receiver;
                        // The block path is tried first. A block in the arguments sends the call
                        // there when bit 0 is set, otherwise the call falls to specialization.
                        if ((state_0 & 0b1) != 0 /* is-active evalWithBlock(RubyModule, Object[], RootCallTarget) */ && (AlwaysInlinedMethodNode.isBlockProvided(args))) {
                            return evalWithBlock(frame, rubyModule, args, block, INLINED_EVAL_WITH_BLOCK_WRONG_NUMBER_OF_ARGUMENTS_PROFILE_, INLINED_EVAL_WITH_BLOCK_CLASS_EXEC_NODE_);
                        }
                        if ((state_0 & 0b10) != 0 /* is-active evalWithString(RubyModule, Object[], RootCallTarget, InlinedBranchProfile, ToJavaStringNode, ToStrNode, ToIntNode, IndirectCallNode, Node) */) {
                            EvalWithStringData s1_ = this.evalWithString_cache;
                            if (s1_ != null) {
                                // The string path requires that no block was given. The cache
                                // object is passed as the node because the inlined string helpers
                                // find their fields through it.
                                if (!(AlwaysInlinedMethodNode.isBlockProvided(args))) {
                                    Node node__ = s1_;
                                    return evalWithString(frame, rubyModule, args, block, INLINED_EVAL_WITH_STRING_WRONG_NUMBER_OF_ARGUMENTS_PROFILE_, INLINED_EVAL_WITH_STRING_TO_JAVA_STRING_NODE_, INLINED_EVAL_WITH_STRING_TO_STR_NODE_, s1_.toIntNode_, s1_.callNode_, node__);
                                }
                            }
                        }
                    }
                }
                // A miss here means a new case or a non-module receiver. Invalidation is needed
                // before state_0_ changes because compiled code folded the old value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frame, receiver, args, block);
            }

            /**
             * Chooses a path from the current values, records it in state_0_ and runs it. Bits are
             * only ever added, so once both paths are used the node keeps both active.
             */
            private Object executeAndSpecialize(Frame frame, Object receiver, Object[] args, RootCallTarget block) {
                int state_0 = state_0_;
                if (receiver instanceof RubyModule) {
                    RubyModule rubyModule = (RubyModule) receiver;
                    // Example: args carrying a block set bit 0 (state 0b00 becomes 0b01) and run
                    // evalWithBlock with the inlined profile and helper.
                    if ((AlwaysInlinedMethodNode.isBlockProvided(args))) {
                        state_0 = state_0_ = state_0 | 0b1 /* add-active evalWithBlock(RubyModule, Object[], RootCallTarget) */;
                        return evalWithBlock(frame, rubyModule, args, block, INLINED_EVAL_WITH_BLOCK_WRONG_NUMBER_OF_ARGUMENTS_PROFILE_, INLINED_EVAL_WITH_BLOCK_CLASS_EXEC_NODE_);
                    } else {
                        Node node__ = null;
                        if (!(AlwaysInlinedMethodNode.isBlockProvided(args))) {
                            // insert adopts the new data node as this node's child. Its own
                            // children are then inserted into it, so they are adopted by the data
                            // node.
                            EvalWithStringData s1_ = insert(new EvalWithStringData());
                            ToIntNode toIntNode__ = s1_.insert((ToIntNodeGen.create()));
                            // The cache initializer must not yield null. The check turns a null
                            // into an immediate NullPointerException that carries this message.
                            toIntNode__ = Objects.requireNonNull(toIntNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.toIntNode_ = toIntNode__;
                            s1_.callNode_ = s1_.insert((IndirectCallNode.create()));
                            node__ = s1_;
                            // Orders the writes of the data node's fields before it is published.
                            // Another thread that sees a non-null evalWithString_cache then sees
                            // initialized children.
                            VarHandle.storeStoreFence();
                            this.evalWithString_cache = s1_;
                            // The bit is set only after the cache is published, so the fast path
                            // never finds bit 1 set with a null cache because of ordering on this
                            // path.
                            state_0 = state_0_ = state_0 | 0b10 /* add-active evalWithString(RubyModule, Object[], RootCallTarget, InlinedBranchProfile, ToJavaStringNode, ToStrNode, ToIntNode, IndirectCallNode, Node) */;
                            return evalWithString(frame, rubyModule, args, block, INLINED_EVAL_WITH_STRING_WRONG_NUMBER_OF_ARGUMENTS_PROFILE_, INLINED_EVAL_WITH_STRING_TO_JAVA_STRING_NODE_, INLINED_EVAL_WITH_STRING_TO_STR_NODE_, toIntNode__, s1_.callNode_, node__);
                        }
                    }
                }
                // Reached only when the receiver is not a RubyModule, for example an Integer. The
                // exception carries the receiver, arguments and block.
                throw new UnsupportedSpecializationException(this, null, receiver, args, block);
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_, Object arg0Value, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

            @GeneratedBy(ClassEvalNode.class)
            @DenyReplace
            private static final class EvalWithStringData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Split between the branch profile, the string converter and the ToStrNode by the
                 * updaters declared above.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int evalWithString_state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node evalWithString_toJavaStringNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node evalWithString_toJavaStringNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node evalWithString_toStrNode__field1_;
                /**
                 * Ordinary children, not inlined. They are created in executeAndSpecialize and
                 * read directly by the fast path.
                 */
                @Node.Child ToIntNode toIntNode_;
                @Node.Child IndirectCallNode callNode_;

                EvalWithStringData() {
                }

                // Lets the inlined field updaters reach this class's private fields
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

            @GeneratedBy(ClassEvalNode.class)
            @DenyReplace
            private static final class Uncached extends ClassEvalNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frame, Object receiver, Object[] args, RootCallTarget block) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    if (receiver instanceof RubyModule) {
                        RubyModule rubyModule = (RubyModule) receiver;
                        {
                            if (AlwaysInlinedMethodNode.isBlockProvided(args)) {
                                // The block path uses the uncached profile and the uncached
                                // ClassExecBlockNode, which calls blocks through an uncached
                                // CallBlockNode.
                                return evalWithBlock(frame, rubyModule, args, block, InlinedBranchProfile.getUncached(), ClassExecBlockNodeGen.getUncached());
                            }
                        }
                        {
                            if (!(AlwaysInlinedMethodNode.isBlockProvided(args))) {
                                // With no data node, this itself is passed as the node argument
                                // for the helpers.
                                return evalWithString(frame, rubyModule, args, block, InlinedBranchProfile.getUncached(), ToJavaStringNodeGen.getUncached(), ToStrNodeGen.getUncached(), ToIntNodeGen.getUncached(), IndirectCallNode.getUncached(), this);
                            }
                        }
                    }
                    // Same outcome as the cached node for a non-module receiver, built behind a
                    // boundary.
                    throw ClassEvalNodeGen.newUnsupportedSpecializationException3(this, receiver, args, block);
                }

            }
        }
    }

    @GeneratedBy(ModuleNodes.ClassExecNode.class)
    public static final class ClassExecNodeFactory implements NodeFactory<ClassExecNode> {

        private static final ClassExecNodeFactory CLASS_EXEC_NODE_FACTORY_INSTANCE = new ClassExecNodeFactory();

        private ClassExecNodeFactory() {
        }

        @Override
        public Class<ClassExecNode> getNodeClass() {
            return ClassExecNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The three children, in order, produce the module, the argument array and the block
            // value.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One signature with a single RubyNode[] parameter, which holds the child nodes.
            return List.of(List.of(
                            RubyNode[].class));
        }

        @Override
        public ClassExecNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]. For example,
            // createNode((Object) nodes) works, and createNode() throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ClassExecNode> getInstance() {
            return CLASS_EXEC_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ClassExecNode create(RubyNode[] arguments) {
            return new ClassExecNodeGen(arguments);
        }

        @GeneratedBy(ClassExecNode.class)
        public static final class ClassExecNodeGen extends ClassExecNode {

            private static final InlineSupport.StateField STATE_0_ClassExecNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The helper is inlined into two bits starting at bit 2 and into two child reference
             * fields of this node.
             */
            private static final ClassExecBlockNode INLINED_WITH_BLOCK_CLASS_EXEC_BLOCK_NODE_ = ClassExecBlockNodeGen.inline( //
                            InlineSupport.InlineTarget.create(ClassExecBlockNode.class, //
                                            ClassExecNodeGen.STATE_0_ClassExecNode_UPDATER.subUpdater(2, 2), //
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "withBlock_classExecBlockNode__field1_", Node.class), //
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "withBlock_classExecBlockNode__field2_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node withBlock_classExecBlockNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node withBlock_classExecBlockNode__field2_;

            private ClassExecNodeGen(RubyNode[] arguments) {
                // Missing entries become null. For example, a two-element array leaves
                // argumentNodes2_ null. Since execute runs all three children, callers must supply
                // at least three nodes.
                this.argumentNodes0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
                this.argumentNodes1_ = arguments == null || 1 >= arguments.length ? null : arguments[1];
                this.argumentNodes2_ = arguments == null || 2 >= arguments.length ? null : arguments[2];
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The three children always run in order and once each, before any dispatch. On a
                // miss, their values are passed to executeAndSpecialize so they are not re-run.
                Object moduleNodeValue_ = this.argumentNodes0_.execute(frameValue);
                Object argsNodeValue_ = this.argumentNodes1_.execute(frameValue);
                Object blockNodeValue_ = this.argumentNodes2_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active withBlock(RubyModule, Object[], RubyProc, ClassExecBlockNode) || noBlock(RubyModule, Object[], Nil) */) {
                    if (moduleNodeValue_ instanceof RubyModule) {
                        RubyModule module__ = (RubyModule) moduleNodeValue_;
                        if (argsNodeValue_ instanceof Object[]) {
                            Object[] args__ = (Object[]) argsNodeValue_;
                            // A RubyProc block goes to withBlock, which uses the inlined helper.
                            if ((state_0 & 0b1) != 0 /* is-active withBlock(RubyModule, Object[], RubyProc, ClassExecBlockNode) */ && (blockNodeValue_ instanceof RubyProc)) {
                                RubyProc block__ = (RubyProc) blockNodeValue_;
                                return withBlock(frameValue, module__, args__, block__, INLINED_WITH_BLOCK_CLASS_EXEC_BLOCK_NODE_);
                            }
                            // A nil block goes to noBlock, which needs no frame or helper.
                            if ((state_0 & 0b10) != 0 /* is-active noBlock(RubyModule, Object[], Nil) */ && (RubyTypes.isNil(blockNodeValue_))) {
                                Nil block = RubyTypes.asNil(blockNodeValue_);
                                return noBlock(module__, args__, block);
                            }
                        }
                    }
                }
                // Invalidate before the state change because compiled code has folded state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, moduleNodeValue_, argsNodeValue_, blockNodeValue_);
            }

            private Object executeAndSpecialize(VirtualFrame frameValue, Object moduleNodeValue_, Object argsNodeValue_, Object blockNodeValue_) {
                int state_0 = state_0_;
                if (moduleNodeValue_ instanceof RubyModule) {
                    RubyModule module__ = (RubyModule) moduleNodeValue_;
                    if (argsNodeValue_ instanceof Object[]) {
                        Object[] args__ = (Object[]) argsNodeValue_;
                        // Example: a RubyProc block turns state 0b00 into 0b01, and a later nil
                        // block adds 0b10, giving 0b11 with both paths active.
                        if ((blockNodeValue_ instanceof RubyProc)) {
                            RubyProc block__ = (RubyProc) blockNodeValue_;
                            state_0 = state_0_ = state_0 | 0b1 /* add-active withBlock(RubyModule, Object[], RubyProc, ClassExecBlockNode) */;
                            return withBlock(frameValue, module__, args__, block__, INLINED_WITH_BLOCK_CLASS_EXEC_BLOCK_NODE_);
                        }
                        if ((RubyTypes.isNil(blockNodeValue_))) {
                            Nil block = RubyTypes.asNil(blockNodeValue_);
                            state_0 = state_0_ = state_0 | 0b10 /* add-active noBlock(RubyModule, Object[], Nil) */;
                            return noBlock(module__, args__, block);
                        }
                    }
                }
                // Covers a non-module first value, a second value that is not an Object[], or a
                // block that is neither a proc nor nil. The children are included so the error can
                // point to the failing input.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, moduleNodeValue_, argsNodeValue_, blockNodeValue_);
            }

        }
    }

    @GeneratedBy(ModuleNodes.ClassExecBlockNode.class)
    public static final class ClassExecBlockNodeGen {

        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static ClassExecBlockNode getUncached() {
            return UNCACHED;
        }

        /**
         * The host must provide two state bits and two Node reference fields. The returned object
         * stores nothing itself and acts on the node passed to execute.
         */
        @NeverDefault
        public static ClassExecBlockNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(ClassExecBlockNode.class)
        @DenyReplace
        private static final class Inlined extends ClassExecBlockNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<Node> callBlockNode__field1_;
            private final InlineSupport.ReferenceField<Node> callBlockNode__field2_;
            /**
             * A CallBlockNode inlined into exactly the same storage. The helper adds nothing of
             * its own and passes its whole allotment on.
             */
            private final CallBlockNode callBlockNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ClassExecBlockNode.class);

                // Index 0 is the two-bit state, and indexes 1 and 2 are the reference fields,
                // matching the order of the required fields declared on inline.
                this.state_0_ = target.getState(0, 2);
                this.callBlockNode__field1_ = target.getReference(1, Node.class);
                this.callBlockNode__field2_ = target.getReference(2, Node.class);
                // The CallBlockNode gets all two state bits and both reference fields, so its
                // state is what fills the host's allotment.
                this.callBlockNode_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, state_0_.subUpdater(0, 2), callBlockNode__field1_, callBlockNode__field2_));
            }

            @Override
            public Object execute(Node node, ArgumentsDescriptor descriptor, RubyModule module, Object[] args, RubyProc proc) {
                // Checked only with assertions on: node must be the host whose fields these
                // updaters address.
                assert InlineSupport.validate(node, state_0_, callBlockNode__field1_, callBlockNode__field2_);
                // The node is passed through so the inlined CallBlockNode reads and writes that
                // host's fields.
                return ClassExecBlockNode.classExec(node, descriptor, module, args, proc, callBlockNode_);
            }

        }

        @GeneratedBy(ClassExecBlockNode.class)
        @DenyReplace
        private static final class Uncached extends ClassExecBlockNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Node node, ArgumentsDescriptor descriptor, RubyModule module, Object[] args, RubyProc proc) {
                {
                    // Uses the uncached CallBlockNode, and the boundary on this method keeps the
                    // call out of compiled code.
                    return ClassExecBlockNode.classExec(node, descriptor, module, args, proc, CallBlockNodeGen.getUncached());
                }
            }

        }
    }

}

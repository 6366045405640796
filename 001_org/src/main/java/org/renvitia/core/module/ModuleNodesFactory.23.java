/*
 * Builds the executable nodes for a set of module operations with the Truffle DSL: the refinements
 * in use, a module's refinements, `refine`, setting method visibility and setting a temporary
 * name. Each factory is a singleton that builds its node from a `RubyNode[]` of child expressions.
 * Each node evaluates its children, then sends the values to a specialization in its superclass.
 * An int bitset records which specializations have been used. An unseen combination of values
 * leaves compiled code, sets its bit and runs that specialization, and a combination no guard
 * accepts throws `UnsupportedSpecializationException`.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.annotations.Visibility;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.core.module.ModuleNodes.RefineNode;
import org.renvitia.core.module.ModuleNodes.RefinementsNode;
import org.renvitia.core.module.ModuleNodes.SetMethodVisibilityNode;
import org.renvitia.core.module.ModuleNodes.SetTemporaryNameNode;
import org.renvitia.core.module.ModuleNodes.UsedRefinementsNode;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.interop.ToJavaStringNode;
import org.renvitia.interop.ToJavaStringNodeGen;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;

/**
 * Holder for the per-node factories and node classes. It has no state of its own, and each nested
 * class manages its own singleton or per-node state.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Factory for a node that takes no child values and only calls `usedRefinements()`.
     */
    @GeneratedBy(ModuleNodes.UsedRefinementsNode.class)
    public static final class UsedRefinementsNodeFactory implements NodeFactory<UsedRefinementsNode> {

        /**
         * Only instance, handed out by `getInstance()`, since the factory keeps no state and the
         * constructor is private.
         */
        private static final UsedRefinementsNodeFactory USED_REFINEMENTS_NODE_FACTORY_INSTANCE = new UsedRefinementsNodeFactory();

        private UsedRefinementsNodeFactory() {
        }

        @Override
        public Class<UsedRefinementsNode> getNodeClass() {
            return UsedRefinementsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape: a single `RubyNode[]` holding the child expressions.
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // An empty list means no child values are computed before the node body runs.
            return List.of();
        }

        @Override
        public UsedRefinementsNode createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a `RubyNode[]`; any other count
            // or type throws `IllegalArgumentException` rather than failing later in a cast.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<UsedRefinementsNode> getInstance() {
            return USED_REFINEMENTS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UsedRefinementsNode create(RubyNode[] nodes) {
            return new UsedRefinementsNodeGen(nodes);
        }

        @GeneratedBy(ModuleNodes.UsedRefinementsNode.class)
        public static final class UsedRefinementsNodeGen extends UsedRefinementsNode {

            /**
             * No child node is stored, in line with the empty execution signature.
             */
            private UsedRefinementsNodeGen(RubyNode[] nodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The result comes straight from `usedRefinements()`; the frame is not read and no
                // specialization state is kept.
                return usedRefinements();
            }

        }

    }

    /**
     * Factory for a node with one child whose value must be a `RubyModule`, which `refinements`
     * turns into a `RubyArray`.
     */
    @GeneratedBy(ModuleNodes.RefinementsNode.class)
    public static final class RefinementsNodeFactory implements NodeFactory<RefinementsNode> {

        private static final RefinementsNodeFactory REFINEMENTS_NODE_FACTORY_INSTANCE = new RefinementsNodeFactory();

        private RefinementsNodeFactory() {
        }

        @Override
        public Class<RefinementsNode> getNodeClass() {
            return RefinementsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child value, the module, is evaluated before dispatch.
            return List.of(
                    RubyNode.class);
        }

        @Override
        public RefinementsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<RefinementsNode> getInstance() {
            return REFINEMENTS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RefinementsNode create(RubyNode[] nodes) {
            return new RefinementsNodeGen(nodes);
        }

        @GeneratedBy(ModuleNodes.RefinementsNode.class)
        public static final class RefinementsNodeGen extends RefinementsNode {

            /**
             * Child that yields the receiver module; its value is the only input to dispatch.
             */
            @Node.Child private RubyNode moduleNode;

            /**
             * Bit 0 is set once the `RubyModule` specialization has run. Compiled code treats the
             * value as a constant, so it changes only after a deoptimizing transfer.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private RefinementsNodeGen(RubyNode[] nodes) {
                // Takes `nodes[0]` when present; a null or empty array leaves the child null.
                this.moduleNode = nodes != null && 0 < nodes.length ? nodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state before running the child, so the guard checks in this call all
                // use one snapshot.
                int state_0 = this.state_0_;
                Object moduleNodeValue_ = this.moduleNode.execute(frameValue);
                // Fast path, taken only when bit 0 is set and the value really is a `RubyModule`.
                // For example, a first call with state 0 always falls through to specialize, even
                // with a valid module.
                if (state_0 != 0 /* is-active Specialization1:refinements(RubyModule) */ && moduleNodeValue_ instanceof RubyModule rubyModule) {
                    return refinements(rubyModule);
                } else {
                    // Discards compiled code that assumed the old state, so the bit written in
                    // `executeAndSpecialize` is seen on recompilation.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(moduleNodeValue_);
                }
            }

            /**
             * Receives the child value already evaluated, so the child is not run twice on the
             * slow path.
             */
            private RubyArray executeAndSpecialize(Object moduleNodeValue) {
                int state_0 = this.state_0_;
                if (moduleNodeValue instanceof RubyModule rubyModule) {
                    state_0 = state_0 | 0b1 /* add Specialization1:refinements(RubyModule) */;
                    this.state_0_ = state_0;
                    return refinements(rubyModule);
                }
                // Reached for any non-module value, such as nil or an integer; the child node and
                // value are passed along for the error report.
                throw new UnsupportedSpecializationException(this, new Node[] {this.moduleNode}, moduleNodeValue);
            }

        }

    }

    /**
     * Not a factory: it offers a shared uncached instance and an `inline` builder that stores
     * state in fields of a host node.
     */
    @GeneratedBy(ModuleNodes.SetMethodVisibilityNode.class)
    public static final class SetMethodVisibilityNodeGen {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Kept out of compiled code, so building the exception is never partially evaluated. Null
         * is passed as the child-node array, and all four operands are reported.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException4(Node thisNode, Object node, Object module, Object name, Object visibility) {
            return new UnsupportedSpecializationException(thisNode, null, node, module, name, visibility);
        }

        @NeverDefault
        public static SetMethodVisibilityNode getUncached() {
            return UNCACHED;
        }

        /**
         * The host must provide a 24-bit state field and three `Node` reference fields, in the
         * order matched by `getState(0, 24)` and `getReference(1..3)` below.
         */
        @NeverDefault
        public static SetMethodVisibilityNode inline(@InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 24) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(ModuleNodes.SetMethodVisibilityNode.class)
        @DenyReplace
        private static final class Inlined extends SetMethodVisibilityNode implements UnadoptableNode {

            /**
             * 24-bit layout: bits 0–1 mark this node's two specializations, bits 2–17 and 18–23
             * belong to the nested `NameToJavaStringNode`.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<Node> nameToJavaStringNode_field2_;
            private final InlineSupport.ReferenceField<Node> nameToJavaStringNode_field3_;
            private final InlineSupport.ReferenceField<Node> nameToJavaStringNode_field4_;
            /**
             * The nested name converter is built once here and reads its own state through the
             * host node passed to each `execute`.
             */
            private final NameToJavaStringNode nameToJavaStringNode;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(SetMethodVisibilityNode.class);
                state_0_ = target.getState(0, 24);
                nameToJavaStringNode_field2_ = target.getReference(1, Node.class);
                nameToJavaStringNode_field3_ = target.getReference(2, Node.class);
                nameToJavaStringNode_field4_ = target.getReference(3, Node.class);
                // Carves the sub-ranges from this node's state, 16 bits at offset 2 and 6 bits at
                // offset 18, so neither overlaps bits 0–1. Its three reference fields pass
                // straight through.
                nameToJavaStringNode = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, state_0_.subUpdater(2, 16), state_0_.subUpdater(18, 6), nameToJavaStringNode_field2_, nameToJavaStringNode_field3_, nameToJavaStringNode_field4_));
            }

            @Override
            public void execute(Node node, RubyModule module, Object name, Visibility visibility) {
                // State lives in the host `node`, not in this object, so one `Inlined` instance
                // can serve many hosts.
                int state_0 = state_0_.get(node);
                // Checks both bits at once; with state 0 it goes directly to the slow path.
                if ((state_0 & 0b11) != 0 /* is-active Specialization1:setMethodVisibility(Node, RubyModule, Object, Visibility, NameToJavaStringNode) || Specialization2:setMethodVisibilityArray(Node, RubyModule, RubyArray, Visibility, NameToJavaStringNode) */) {
                    // Bit 0 (value 0b1) handles a single name, meaning any value that is not a
                    // Ruby array.
                    if ((state_0 & 0b1) != 0 /* is-active Specialization1:setMethodVisibility(Node, RubyModule, Object, Visibility, NameToJavaStringNode) */ && !(RubyGuards.isRubyArray(name))) {
                        setMethodVisibility(node, module, name, visibility, nameToJavaStringNode);
                        return;
                    }
                    // Bit 1 (value 0b10) handles an array of names; both bits may be set at once
                    // if a call site has seen both forms.
                    if ((state_0 & 0b10) != 0 /* is-active Specialization2:setMethodVisibilityArray(Node, RubyModule, RubyArray, Visibility, NameToJavaStringNode) */ && name instanceof RubyArray) {
                        RubyArray nameArray = (RubyArray) name;
                        setMethodVisibilityArray(node, module, nameArray, visibility, nameToJavaStringNode);
                        return;
                    }
                }
                // The name form is new for this host, so compiled code is invalidated before the
                // state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(node, module, name, visibility);
            }

            /**
             * Checks the non-array case before the array case, matching the fast-path order, so
             * each name value picks the same specialization on both paths.
             */
            private void executeAndSpecialize(Node node, RubyModule module, Object name, Visibility visibility) {
                int state_0 = state_0_.get(node);
                if (!RubyGuards.isRubyArray(name)) {
                    state_0 = state_0 | 0b1 /* add Specialization1:setMethodVisibility(Node, RubyModule, Object, Visibility, NameToJavaStringNode) */;
                    // Writes the updated bits back into the host node before calling the
                    // specialization, so later calls take the fast path.
                    state_0_.set(node, state_0);
                    setMethodVisibility(node, module, name, visibility, nameToJavaStringNode);
                    return;
                }
                if (name instanceof RubyArray) {
                    RubyArray nameArray = (RubyArray) name;
                    state_0 = state_0 | 0b10 /* add Specialization2:setMethodVisibilityArray(Node, RubyModule, RubyArray, Visibility, NameToJavaStringNode) */;
                    state_0_.set(node, state_0);
                    setMethodVisibilityArray(node, module, nameArray, visibility, nameToJavaStringNode);
                    return;
                }
                // Reached only if neither guard accepts `name`.
                throw newUnsupportedSpecializationException4(this, node, module, name, visibility);
            }

        }

        /**
         * Stateless version for uncached use: every call takes the guards afresh and records
         * nothing.
         */
        @GeneratedBy(ModuleNodes.SetMethodVisibilityNode.class)
        @DenyReplace
        private static final class Uncached extends SetMethodVisibilityNode implements UnadoptableNode {

            /**
             * Runs behind a boundary, so it is always interpreted and never inlined into compiled
             * callers.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Node node, RubyModule module, Object name, Visibility visibility) {
                if (!RubyGuards.isRubyArray(name)) {
                    // Uses the uncached name converter for each call instead of an inlined one,
                    // because this node has no host state to hold it.
                    setMethodVisibility(node, module, name, visibility, NameToJavaStringNodeGen.getUncached());
                    return;
                }
                if (name instanceof RubyArray) {
                    RubyArray nameArray = (RubyArray) name;
                    setMethodVisibilityArray(node, module, nameArray, visibility, NameToJavaStringNodeGen.getUncached());
                    return;
                }
                throw newUnsupportedSpecializationException4(this, node, module, name, visibility);
            }

        }

    }

    /**
     * Factory for the `refine` node, with three children: receiver module, refinement target and
     * block.
     */
    @GeneratedBy(ModuleNodes.RefineNode.class)
    public static final class RefineNodeFactory implements NodeFactory<RefineNode> {

        private static final RefineNodeFactory REFINE_NODE_FACTORY_INSTANCE = new RefineNodeFactory();

        private RefineNodeFactory() {
        }

        @Override
        public Class<RefineNode> getNodeClass() {
            return RefineNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three child values, in order: module, target, block.
            return List.of(
                    RubyNode.class,
                    RubyNode.class,
                    RubyNode.class);
        }

        @Override
        public RefineNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<RefineNode> getInstance() {
            return REFINE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RefineNode create(RubyNode[] nodes) {
            return new RefineNodeGen(nodes);
        }

        @GeneratedBy(ModuleNodes.RefineNode.class)
        public static final class RefineNodeGen extends RefineNode {

            /**
             * The three children follow the positions in the `nodes` array: 0 module, 1 target, 2
             * block.
             */
            @Node.Child private RubyNode moduleNode;
            @Node.Child private RubyNode targetNode;
            @Node.Child private RubyNode blockNode;

            /**
             * Bits: 0b1 nil block, 0b10 proc block with a non-module target, 0b100 proc block with
             * a module target.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private RefineNodeGen(RubyNode[] nodes) {
                this.moduleNode = nodes != null && 0 < nodes.length ? nodes[0] : null;
                this.targetNode = nodes != null && 1 < nodes.length ? nodes[1] : null;
                // Any position beyond the array's length leaves that child null.
                this.blockNode = nodes != null && 2 < nodes.length ? nodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // All three children run in order before any type check, so their side effects
                // happen even when dispatch then fails.
                Object moduleNodeValue_ = this.moduleNode.execute(frameValue);
                Object targetNodeValue_ = this.targetNode.execute(frameValue);
                Object blockNodeValue_ = this.blockNode.execute(frameValue);
                // Any set bit together with a `RubyModule` receiver enters the fast checks; a
                // non-module receiver always goes to the slow path.
                if (state_0 != 0 /* is-active Specialization1:refine(RubyModule, Object, Nil) || Specialization2:refineNotModule(RubyModule, Object, RubyProc) || Specialization3:refine(RubyModule, RubyModule, RubyProc) */ && moduleNodeValue_ instanceof RubyModule) {
                    RubyModule rubyModule = (RubyModule) moduleNodeValue_;
                    // Groups the two specializations that accept any target, skipping both checks
                    // when only 0b100 is set.
                    if ((state_0 & 0b11) != 0 /* is-active Specialization1:refine(RubyModule, Object, Nil) || Specialization2:refineNotModule(RubyModule, Object, RubyProc) */) {
                        // A nil block is checked first, whatever the target is.
                        if ((state_0 & 0b1) != 0 /* is-active Specialization1:refine(RubyModule, Object, Nil) */ && RubyTypes.isNil(blockNodeValue_)) {
                            Nil nilBlock = RubyTypes.asNil(blockNodeValue_);
                            return refine(rubyModule, targetNodeValue_, nilBlock);
                        }
                        // Needs both a proc and a target that `isRubyModule` rejects, so a module
                        // target never reaches `refineNotModule`.
                        if ((state_0 & 0b10) != 0 /* is-active Specialization2:refineNotModule(RubyModule, Object, RubyProc) */ && blockNodeValue_ instanceof RubyProc && !(RubyGuards.isRubyModule(targetNodeValue_))) {
                            RubyProc proc = (RubyProc) blockNodeValue_;
                            return refineNotModule(rubyModule, targetNodeValue_, proc);
                        }
                    }
                    // Example: state 0b100 and a nil block fail here and reach the slow path,
                    // which adds 0b1, giving 0b101.
                    if ((state_0 & 0b100) != 0 /* is-active Specialization3:refine(RubyModule, RubyModule, RubyProc) */ && targetNodeValue_ instanceof RubyModule && blockNodeValue_ instanceof RubyProc) {
                        RubyModule refinedModule = (RubyModule) targetNodeValue_;
                        RubyProc block = (RubyProc) blockNodeValue_;
                        return refine(rubyModule, refinedModule, block);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Passes the already computed values, so the children are not evaluated again.
                return executeAndSpecialize(moduleNodeValue_, targetNodeValue_, blockNodeValue_);
            }

            private RubyModule executeAndSpecialize(Object moduleNodeValue, Object targetNodeValue, Object blockNodeValue) {
                int state_0 = this.state_0_;
                if (moduleNodeValue instanceof RubyModule) {
                    RubyModule rubyModule = (RubyModule) moduleNodeValue;
                    // Tries the guards in the same order as the fast path: nil block, then proc
                    // with non-module target, then proc with module target.
                    if (RubyTypes.isNil(blockNodeValue)) {
                        Nil nilBlock = RubyTypes.asNil(blockNodeValue);
                        state_0 = state_0 | 0b1 /* add Specialization1:refine(RubyModule, Object, Nil) */;
                        // Each branch stores the combined bits before calling its specialization,
                        // so bits already set stay set.
                        this.state_0_ = state_0;
                        return refine(rubyModule, targetNodeValue, nilBlock);
                    }
                    if (blockNodeValue instanceof RubyProc && !(RubyGuards.isRubyModule(targetNodeValue))) {
                        RubyProc proc = (RubyProc) blockNodeValue;
                        state_0 = state_0 | 0b10 /* add Specialization2:refineNotModule(RubyModule, Object, RubyProc) */;
                        this.state_0_ = state_0;
                        return refineNotModule(rubyModule, targetNodeValue, proc);
                    }
                    // Only a `RubyModule` target with a `RubyProc` block is left for this branch.
                    if (targetNodeValue instanceof RubyModule && blockNodeValue instanceof RubyProc) {
                        RubyModule refinedModule = (RubyModule) targetNodeValue;
                        RubyProc block = (RubyProc) blockNodeValue;
                        state_0 = state_0 | 0b100 /* add Specialization3:refine(RubyModule, RubyModule, RubyProc) */;
                        this.state_0_ = state_0;
                        return refine(rubyModule, refinedModule, block);
                    }
                }
                // Covers a non-module receiver, or a block that is neither nil nor a proc; all
                // three children and values are reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.moduleNode, this.targetNode, this.blockNode}, moduleNodeValue, targetNodeValue, blockNodeValue);
            }

        }

    }

    /**
     * Factory for a node with two children, a module and a name, whose name is converted by an
     * inlined `ToJavaStringNode`.
     */
    @GeneratedBy(ModuleNodes.SetTemporaryNameNode.class)
    public static final class SetTemporaryNameNodeFactory implements NodeFactory<SetTemporaryNameNode> {

        private static final SetTemporaryNameNodeFactory SET_TEMPORARY_NAME_NODE_FACTORY_INSTANCE = new SetTemporaryNameNodeFactory();

        private SetTemporaryNameNodeFactory() {
        }

        @Override
        public Class<SetTemporaryNameNode> getNodeClass() {
            return SetTemporaryNameNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child values: the module, then the name.
            return List.of(
                    RubyNode.class,
                    RubyNode.class);
        }

        @Override
        public SetTemporaryNameNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SetTemporaryNameNode> getInstance() {
            return SET_TEMPORARY_NAME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SetTemporaryNameNode create(RubyNode[] nodes) {
            return new SetTemporaryNameNodeGen(nodes);
        }

        @GeneratedBy(ModuleNodes.SetTemporaryNameNode.class)
        public static final class SetTemporaryNameNodeGen extends SetTemporaryNameNode {

            /**
             * Reflective handle on this class's `state_0_` field; the field name string must match
             * the declaration, or class setup fails.
             */
            private static final InlineSupport.StateField STATE_0_SetTemporaryNameNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * A single static converter shared by all instances. Its state is bits 1–12 of each
             * instance's `state_0_` plus the two `toJavaStringNode__field` references, found by
             * name.
             */
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, STATE_0_SetTemporaryNameNode_UPDATER.subUpdater(1, 12), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field2_", Node.class)));

            @Node.Child private RubyNode moduleNode;
            @Node.Child private RubyNode nameNode;

            /**
             * Bit 0 marks the `RubyModule` specialization; bits 1–12 belong to the inlined
             * converter and are updated through the handle above.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Storage for the inlined converter's child nodes, written only through the reflective
             * field handles.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field2_;

            private SetTemporaryNameNodeGen(RubyNode[] nodes) {
                this.moduleNode = nodes != null && 0 < nodes.length ? nodes[0] : null;
                // Missing entries leave the matching child null, as in the other nodes here.
                this.nameNode = nodes != null && 1 < nodes.length ? nodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object moduleNodeValue_ = this.moduleNode.execute(frameValue);
                Object nameNodeValue_ = this.nameNode.execute(frameValue);
                // Only bit 0 is tested here, because bits 1 and up belong to the converter and may
                // be set on their own.
                if ((state_0 & 0b1) != 0 /* is-active Specialization1:setTemporaryName(RubyModule, Object, ToJavaStringNode) */ && moduleNodeValue_ instanceof RubyModule) {
                    RubyModule rubyModule = (RubyModule) moduleNodeValue_;
                    // The shared converter is passed in, and it reads and writes this node's
                    // fields as its host.
                    return setTemporaryName(rubyModule, nameNodeValue_, INLINED_TO_JAVA_STRING_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(moduleNodeValue_, nameNodeValue_);
            }

            private RubyModule executeAndSpecialize(Object moduleNodeValue, Object nameNodeValue) {
                int state_0 = this.state_0_;
                if (moduleNodeValue instanceof RubyModule) {
                    RubyModule rubyModule = (RubyModule) moduleNodeValue;
                    // Setting bit 0 with OR leaves the converter's bits 1–12 unchanged.
                    state_0 = state_0 | 0b1 /* add Specialization1:setTemporaryName(RubyModule, Object, ToJavaStringNode) */;
                    this.state_0_ = state_0;
                    return setTemporaryName(rubyModule, nameNodeValue, INLINED_TO_JAVA_STRING_NODE_);
                }
                // Any non-module receiver ends here, with both children and values in the
                // exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.moduleNode, this.nameNode}, moduleNodeValue, nameNodeValue);
            }

        }

    }

}

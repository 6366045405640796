/*
 * Creates Truffle nodes for five Ruby module operations: two superclass checks, a comparison,
 * method aliasing and an ancestor listing. Each inner factory is a single NodeFactory instance
 * that reports its node's child and constructor signatures and builds a node subclass from an
 * array of argument nodes. Each node subclass evaluates its child nodes, then dispatches on a
 * stateBits mask that records which specializations it has already taken. On a miss it leaves
 * compiled code and calls executeAndSpecialize, which sets the matching bit and runs that
 * specialization, or throws UnsupportedSpecializationException when none applies. Bits are only
 * ever added, never cleared.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.ToSymbolNode;
import org.renvitia.core.cast.ToSymbolNodeGen;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;

/**
 * Groups one factory per module operation; the factories keep no shared state, and each builds its
 * own node subclass of a ModuleNodes type.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Builds nodes for the two-argument superclass check, where the receiver must be a RubyModule
     * and the argument may be anything.
     */
    @GeneratedBy(ModuleNodes.IsSuperclassOfNode.class)
    public static final class IsSuperclassOfNodeFactory implements NodeFactory<ModuleNodes.IsSuperclassOfNode> {

        /**
         * Private, so the instance created below is the only one; callers reach it through
         * getInstance.
         */
        private IsSuperclassOfNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.IsSuperclassOfNode> getNodeClass() {
            return ModuleNodes.IsSuperclassOfNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries, one per child the built node evaluates: the receiver first, then the
            // argument.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor shape taking one RubyNode array; createNode accepts exactly
            // this shape.
            return List.of(List.of(
                    RubyNode[].class));
        }

        @Override
        public ModuleNodes.IsSuperclassOfNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode array. For example,
            // createNode(new RubyNode[]{a, b}) builds a node, while createNode(a, b) has length 2
            // and falls through to the exception.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.IsSuperclassOfNode> getInstance() {
            return IS_SUPERCLASS_OF_NODE_FACTORY_INSTANCE;
        }

        /**
         * Created during class initialization, so getInstance returns it even though the field is
         * declared after that method.
         */
        private static final IsSuperclassOfNodeFactory IS_SUPERCLASS_OF_NODE_FACTORY_INSTANCE = new IsSuperclassOfNodeFactory();

        /**
         * Declares that the returned node is never null, which lets the DSL treat it as a
         * non-default cached value.
         */
        @NeverDefault
        public static ModuleNodes.IsSuperclassOfNode create(RubyNode[] argumentNodes) {
            return new IsSuperclassOfNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.IsSuperclassOfNode.class)
        public static final class IsSuperclassOfNodeGen extends ModuleNodes.IsSuperclassOfNode {

            /**
             * Receiver and argument children; a null array, or one shorter than two, leaves the
             * missing child null, and execute needs both to be set.
             */
            @Child private RubyNode firstNode_;
            @Child private RubyNode secondNode_;

            /**
             * Bit 0 records the module-argument specialization, bit 1 the non-module one. Being
             * compilation-final lets compiled code treat the value as a constant, so every write
             * must be preceded by invalidation.
             */
            @CompilerDirectives.CompilationFinal private int stateBits;

            private IsSuperclassOfNodeGen(RubyNode[] argumentNodes) {
                this.firstNode_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.secondNode_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object executeIsSuperclassOf(VirtualFrame frameValue, RubyModule firstValue, Object secondValue) {
                int state = stateBits;
                if (state != 0) /* Is-state */ {
                    // A set bit alone is not enough: the argument must also pass that
                    // specialization's guard, otherwise control falls through to specialization.
                    if ((state & 0b1) != 0 /* is-active IsSuperclassOf(RubyModule, RubyModule) */ && secondValue instanceof RubyModule) {
                        RubyModule secondValue_ = (RubyModule) secondValue;
                        return isSuperclassOf(firstValue, secondValue_);
                    }
                    if ((state & 0b10) != 0 /* is-active IsSuperclassOfOther(RubyModule, Object) */ && !(RubyGuards.isRubyModule(secondValue))) {
                        return isSuperclassOfOther(firstValue, secondValue);
                    }
                }
                // Throws away compiled code before the state can change; compiled code that had
                // folded the old stateBits would otherwise never take the new specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue, secondValue);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = stateBits;
                Object firstValue_ = this.firstNode_.execute(frameValue);
                Object secondValue_ = this.secondNode_.execute(frameValue);
                // State 0 means nothing has been specialized yet, so dispatch is skipped. A
                // receiver that is not a RubyModule also skips it and ends in the exception.
                if (state != 0 /* is-state */ && firstValue_ instanceof RubyModule) {
                    RubyModule firstValue_1 = (RubyModule) firstValue_;
                    // Example: with only 0b10 set, a RubyModule argument fails this test; if the
                    // next test also fails, executeAndSpecialize adds bit 0 and the state becomes
                    // 0b11.
                    if ((state & 0b1) != 0 /* is-active IsSuperclassOf(RubyModule, RubyModule) */ && secondValue_ instanceof RubyModule) {
                        RubyModule secondValue_1 = (RubyModule) secondValue_;
                        return isSuperclassOf(firstValue_1, secondValue_1);
                    }
                    if ((state & 0b10) != 0 /* is-active IsSuperclassOfOther(RubyModule, Object) */ && !(RubyGuards.isRubyModule(secondValue_))) {
                        return isSuperclassOfOther(firstValue_1, secondValue_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue_, secondValue_);
            }

            /**
             * Runs in the interpreter after invalidation. It tries the module-argument case first,
             * then the non-module guard, and records the chosen bit before calling, so the next
             * execution with the same kind of argument takes the fast path.
             */
            private Object executeAndSpecialize(Object firstValue, Object secondValue) {
                int state = stateBits;
                if (firstValue instanceof RubyModule) {
                    RubyModule firstValue_ = (RubyModule) firstValue;
                    if (secondValue instanceof RubyModule) {
                        RubyModule secondValue_ = (RubyModule) secondValue;
                        // Updates both the field and the local, and ORs rather than assigns, so a
                        // node that has seen both argument kinds keeps 0b11.
                        this.stateBits = state = state | 0b1 /* add-active IsSuperclassOf(RubyModule, RubyModule) */;
                        return isSuperclassOf(firstValue_, secondValue_);
                    }
                    if (!(RubyGuards.isRubyModule(secondValue))) {
                        this.stateBits = state = state | 0b10 /* add-active IsSuperclassOfOther(RubyModule, Object) */;
                        return isSuperclassOfOther(firstValue_, secondValue);
                    }
                }
                // Reached when the receiver is not a RubyModule, or when the argument passes
                // neither guard; the exception carries the children and the values that failed.
                throw new UnsupportedSpecializationException(this, new Node[] {this.firstNode_, this.secondNode_}, firstValue, secondValue);
            }

        }
    }

    /**
     * Builds nodes for the superclass-or-equal check; the children, the state bits and the
     * dispatch order mirror the superclass factory, differing only in the specialization methods
     * called.
     */
    @GeneratedBy(ModuleNodes.IsSuperclassOfOrEqualToNode.class)
    public static final class IsSuperclassOfOrEqualToNodeFactory implements NodeFactory<ModuleNodes.IsSuperclassOfOrEqualToNode> {

        private IsSuperclassOfOrEqualToNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.IsSuperclassOfOrEqualToNode> getNodeClass() {
            return ModuleNodes.IsSuperclassOfOrEqualToNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Receiver then argument, matching the order in which the constructor assigns the two
            // children.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                    RubyNode[].class));
        }

        @Override
        public ModuleNodes.IsSuperclassOfOrEqualToNode createNode(Object... arguments) {
            // Any other argument count or type gets IllegalArgumentException; a null array is
            // allowed and leaves both children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.IsSuperclassOfOrEqualToNode> getInstance() {
            return IS_SUPERCLASS_OF_OR_EQUAL_TO_NODE_FACTORY_INSTANCE;
        }

        /**
         * The only instance; the factory holds no per-node state, so every caller can share it.
         */
        private static final IsSuperclassOfOrEqualToNodeFactory IS_SUPERCLASS_OF_OR_EQUAL_TO_NODE_FACTORY_INSTANCE = new IsSuperclassOfOrEqualToNodeFactory();

        @NeverDefault
        public static ModuleNodes.IsSuperclassOfOrEqualToNode create(RubyNode[] argumentNodes) {
            return new IsSuperclassOfOrEqualToNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.IsSuperclassOfOrEqualToNode.class)
        public static final class IsSuperclassOfOrEqualToNodeGen extends ModuleNodes.IsSuperclassOfOrEqualToNode {

            @Child private RubyNode firstNode_;
            @Child private RubyNode secondNode_;

            /**
             * Bit 0 marks isSuperclassOfOrEqualTo with a module argument as taken; bit 1 marks the
             * Other variant.
             */
            @CompilerDirectives.CompilationFinal private int stateBits;

            private IsSuperclassOfOrEqualToNodeGen(RubyNode[] argumentNodes) {
                this.firstNode_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.secondNode_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object executeIsSuperclassOfOrEqualTo(VirtualFrame frameValue, RubyModule firstValue, Object secondValue) {
                int state = stateBits;
                if (state != 0) /* Is-state */ {
                    if ((state & 0b1) != 0 /* is-active IsSuperclassOfOrEqualTo(RubyModule, RubyModule) */ && secondValue instanceof RubyModule) {
                        RubyModule secondValue_ = (RubyModule) secondValue;
                        return isSuperclassOfOrEqualTo(firstValue, secondValue_);
                    }
                    // Checked only after bit 0's branch, so with both bits set a RubyModule
                    // argument is always routed to the first specialization.
                    if ((state & 0b10) != 0 /* is-active IsSuperclassOfOrEqualToOther(RubyModule, Object) */ && !(RubyGuards.isRubyModule(secondValue))) {
                        return isSuperclassOfOrEqualToOther(firstValue, secondValue);
                    }
                }
                // Deoptimizes before the state changes, so compiled code built against the old
                // stateBits is not reused.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue, secondValue);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = stateBits;
                Object firstValue_ = this.firstNode_.execute(frameValue);
                Object secondValue_ = this.secondNode_.execute(frameValue);
                // Both children have already run; a receiver that is not a RubyModule skips
                // dispatch and reaches the throw in executeAndSpecialize.
                if (state != 0 /* is-state */ && firstValue_ instanceof RubyModule) {
                    RubyModule firstValue_1 = (RubyModule) firstValue_;
                    if ((state & 0b1) != 0 /* is-active IsSuperclassOfOrEqualTo(RubyModule, RubyModule) */ && secondValue_ instanceof RubyModule) {
                        RubyModule secondValue_1 = (RubyModule) secondValue_;
                        return isSuperclassOfOrEqualTo(firstValue_1, secondValue_1);
                    }
                    if ((state & 0b10) != 0 /* is-active IsSuperclassOfOrEqualToOther(RubyModule, Object) */ && !(RubyGuards.isRubyModule(secondValue_))) {
                        return isSuperclassOfOrEqualToOther(firstValue_1, secondValue_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue_, secondValue_);
            }

            /**
             * Uses the same order as the fast path, module argument first. A receiver that is not
             * a RubyModule never sets a bit and leads to the throw on every call.
             */
            private Object executeAndSpecialize(Object firstValue, Object secondValue) {
                int state = stateBits;
                if (firstValue instanceof RubyModule) {
                    RubyModule firstValue_ = (RubyModule) firstValue;
                    if (secondValue instanceof RubyModule) {
                        RubyModule secondValue_ = (RubyModule) secondValue;
                        this.stateBits = state = state | 0b1 /* add-active IsSuperclassOfOrEqualTo(RubyModule, RubyModule) */;
                        return isSuperclassOfOrEqualTo(firstValue_, secondValue_);
                    }
                    if (!(RubyGuards.isRubyModule(secondValue))) {
                        this.stateBits = state = state | 0b10 /* add-active IsSuperclassOfOrEqualToOther(RubyModule, Object) */;
                        return isSuperclassOfOrEqualToOther(firstValue_, secondValue);
                    }
                }
                // No bit is set on this path, so the node's state is unchanged after the
                // exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.firstNode_, this.secondNode_}, firstValue, secondValue);
            }

        }
    }

    /**
     * Builds nodes for comparing a module with another value; unlike the two factories above, its
     * node offers only the generic execute entry, with no typed entry method.
     */
    @GeneratedBy(ModuleNodes.CompareNode.class)
    public static final class CompareNodeFactory implements NodeFactory<ModuleNodes.CompareNode> {

        private CompareNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.CompareNode> getNodeClass() {
            return ModuleNodes.CompareNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Receiver and the value it is compared with, in child order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                    RubyNode[].class));
        }

        @Override
        public ModuleNodes.CompareNode createNode(Object... arguments) {
            // Only a null or RubyNode array of arguments is turned into a node.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.CompareNode> getInstance() {
            return COMPARE_NODE_FACTORY_INSTANCE;
        }

        private static final CompareNodeFactory COMPARE_NODE_FACTORY_INSTANCE = new CompareNodeFactory();

        @NeverDefault
        public static ModuleNodes.CompareNode create(RubyNode[] argumentNodes) {
            return new CompareNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.CompareNode.class)
        public static final class CompareNodeGen extends ModuleNodes.CompareNode {

            @Child private RubyNode firstNode_;
            @Child private RubyNode secondNode_;

            /**
             * Bit 0 means compare with a module argument has been taken; bit 1 means compareOther
             * has been taken for some other argument.
             */
            @CompilerDirectives.CompilationFinal private int stateBits;

            private CompareNodeGen(RubyNode[] argumentNodes) {
                this.firstNode_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.secondNode_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = stateBits;
                Object firstValue_ = this.firstNode_.execute(frameValue);
                Object secondValue_ = this.secondNode_.execute(frameValue);
                if (state != 0 /* is-state */ && firstValue_ instanceof RubyModule) {
                    RubyModule firstValue_1 = (RubyModule) firstValue_;
                    // Example: the first call with two modules specializes and sets 0b1; a later
                    // call with the same types returns here without leaving compiled code.
                    if ((state & 0b1) != 0 /* is-active Compare(RubyModule, RubyModule) */ && secondValue_ instanceof RubyModule) {
                        RubyModule secondValue_1 = (RubyModule) secondValue_;
                        return compare(firstValue_1, secondValue_1);
                    }
                    if ((state & 0b10) != 0 /* is-active CompareOther(RubyModule, Object) */ && !(RubyGuards.isRubyModule(secondValue_))) {
                        return compareOther(firstValue_1, secondValue_);
                    }
                }
                // Invalidates before executeAndSpecialize writes stateBits, keeping compiled code
                // consistent with the state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue_, secondValue_);
            }

            /**
             * Mirrors the fast path's two cases; whichever matches first has its bit set and is
             * then called.
             */
            private Object executeAndSpecialize(Object firstValue, Object secondValue) {
                int state = stateBits;
                if (firstValue instanceof RubyModule) {
                    RubyModule firstValue_ = (RubyModule) firstValue;
                    if (secondValue instanceof RubyModule) {
                        RubyModule secondValue_ = (RubyModule) secondValue;
                        this.stateBits = state = state | 0b1 /* add-active Compare(RubyModule, RubyModule) */;
                        return compare(firstValue_, secondValue_);
                    }
                    if (!(RubyGuards.isRubyModule(secondValue))) {
                        this.stateBits = state = state | 0b10 /* add-active CompareOther(RubyModule, Object) */;
                        return compareOther(firstValue_, secondValue);
                    }
                }
                // Reached for a non-module receiver or an argument that passes neither guard.
                throw new UnsupportedSpecializationException(this, new Node[] {this.firstNode_, this.secondNode_}, firstValue, secondValue);
            }

        }
    }

    /**
     * Builds nodes for method aliasing with three children, where only the first, the module
     * receiver, is type-checked.
     */
    @GeneratedBy(ModuleNodes.AliasMethodNode.class)
    public static final class AliasMethodNodeFactory implements NodeFactory<ModuleNodes.AliasMethodNode> {

        private AliasMethodNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.AliasMethodNode> getNodeClass() {
            return ModuleNodes.AliasMethodNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three entries: the module receiver followed by the two remaining values.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                    RubyNode[].class));
        }

        @Override
        public ModuleNodes.AliasMethodNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.AliasMethodNode> getInstance() {
            return ALIAS_METHOD_NODE_FACTORY_INSTANCE;
        }

        private static final AliasMethodNodeFactory ALIAS_METHOD_NODE_FACTORY_INSTANCE = new AliasMethodNodeFactory();

        @NeverDefault
        public static ModuleNodes.AliasMethodNode create(RubyNode[] argumentNodes) {
            return new AliasMethodNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.AliasMethodNode.class)
        public static final class AliasMethodNodeGen extends ModuleNodes.AliasMethodNode {

            /**
             * Handle on this class's stateBits field, found by name; renaming the field breaks the
             * lookup when the class is initialized.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "stateBits");
            /**
             * One static ToSymbolNode shared by every instance; its per-node state lives in this
             * node: bits 1 to 12 of stateBits (offset 1, length 12) and the three
             * toSymbolNodeField fields found by name. Bit 0 stays free for the aliasMethod
             * specialization.
             */
            private static final ToSymbolNode INLINED_TO_SYMBOL_NODE = ToSymbolNodeGen.inline(InlineSupport.InlineTarget.create(ToSymbolNode.class, STATE_UPDATER.subUpdater(1, 12), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toSymbolNodeField1", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toSymbolNodeField2", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toSymbolNodeField3", Node.class)));

            @Child private RubyNode firstNode_;
            @Child private RubyNode secondNode_;
            /**
             * Third child; a null array, or one shorter than three, leaves the trailing children
             * null.
             */
            @Child private RubyNode thirdNode_;

            /**
             * Shared by this node's own bit 0 and the inlined node's bits 1 to 12; both write
             * through it, so the two ranges must not overlap.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int stateBits;

            /**
             * Storage for the inlined ToSymbolNode, reached through the reference fields
             * registered above; the two Node fields below are marked as children so that nodes
             * stored there belong to this node's tree.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object toSymbolNodeField1;
            @Child @InlineSupport.UnsafeAccessedField private Node toSymbolNodeField2;
            @Child @InlineSupport.UnsafeAccessedField private Node toSymbolNodeField3;

            private AliasMethodNodeGen(RubyNode[] argumentNodes) {
                this.firstNode_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.secondNode_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.thirdNode_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = stateBits;
                Object firstValue_ = this.firstNode_.execute(frameValue);
                Object secondValue_ = this.secondNode_.execute(frameValue);
                Object thirdValue_ = this.thirdNode_.execute(frameValue);
                // Tests bit 0 specifically rather than state != 0, because the inlined node may
                // have set bits 1 to 12 while bit 0 is still clear.
                if ((state & 0b1) != 0 /* is-active AliasMethod(RubyModule, Object, Object, ToSymbolNode) */ && firstValue_ instanceof RubyModule) {
                    RubyModule firstValue__ = (RubyModule) firstValue_;
                    // The second and third values are passed on without type checks; only the
                    // receiver is guarded here.
                    return aliasMethod(firstValue__, secondValue_, thirdValue_, INLINED_TO_SYMBOL_NODE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue_, secondValue_, thirdValue_);
            }

            /**
             * Only one specialization exists, so the only failure is a receiver that is not a
             * RubyModule; the return type narrows to RubySymbol, matching aliasMethod's result.
             */
            private RubySymbol executeAndSpecialize(Object firstValue, Object secondValue, Object thirdValue) {
                int state = stateBits;
                if (firstValue instanceof RubyModule) {
                    RubyModule firstValue_ = (RubyModule) firstValue;
                    // ORs in bit 0 without touching bits 1 to 12, so any state already recorded by
                    // the inlined node survives.
                    this.stateBits = state = state | 0b1 /* add-active AliasMethod(RubyModule, Object, Object, ToSymbolNode) */;
                    return aliasMethod(firstValue_, secondValue, thirdValue, INLINED_TO_SYMBOL_NODE);
                }
                // Carries all three children and values, so the error can report which receiver
                // was rejected.
                throw new UnsupportedSpecializationException(this, new Node[] {this.firstNode_, this.secondNode_, this.thirdNode_}, firstValue, secondValue, thirdValue);
            }

        }
    }

    /**
     * Builds single-child nodes that return the ancestors of a module as a RubyArray.
     */
    @GeneratedBy(ModuleNodes.AncestorsNode.class)
    public static final class AncestorsNodeFactory implements NodeFactory<ModuleNodes.AncestorsNode> {

        private AncestorsNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.AncestorsNode> getNodeClass() {
            return ModuleNodes.AncestorsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry, for the receiver child.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                    RubyNode[].class));
        }

        @Override
        public ModuleNodes.AncestorsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.AncestorsNode> getInstance() {
            return ANCESTORS_NODE_FACTORY_INSTANCE;
        }

        private static final AncestorsNodeFactory ANCESTORS_NODE_FACTORY_INSTANCE = new AncestorsNodeFactory();

        @NeverDefault
        public static ModuleNodes.AncestorsNode create(RubyNode[] argumentNodes) {
            return new AncestorsNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.AncestorsNode.class)
        public static final class AncestorsNodeGen extends ModuleNodes.AncestorsNode {

            @Child private RubyNode firstNode_;
            /**
             * Only bit 0 is ever set, so the state != 0 test in execute is the same as testing
             * that bit.
             */
            @CompilerDirectives.CompilationFinal private int stateBits;

            private AncestorsNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null, and execute needs it to be set.
                this.firstNode_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = stateBits;
                Object firstValue_ = this.firstNode_.execute(frameValue);
                // Example: the first call with a module sees state 0, specializes and sets 0b1;
                // later calls with a module return here, while a non-module receiver reaches the
                // throw every time.
                if (state != 0 /* is-state */ && firstValue_ instanceof RubyModule) {
                    RubyModule firstValue_1 = (RubyModule) firstValue_;
                    return ancestors(firstValue_1);
                }
                // Deoptimizes before the first specialization, so compiled code never runs with
                // the stale zero state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue_);
            }

            /**
             * Returns RubyArray since ancestors is the only result; narrower than execute's
             * Object.
             */
            private RubyArray executeAndSpecialize(Object firstValue) {
                int state = stateBits;
                if (firstValue instanceof RubyModule) {
                    RubyModule firstValue_ = (RubyModule) firstValue;
                    this.stateBits = state = state | 0b1 /* add-active Ancestors(RubyModule) */;
                    return ancestors(firstValue_);
                }
                // The only failure case: the receiver is not a RubyModule, and no bit is set.
                throw new UnsupportedSpecializationException(this, new Node[] {this.firstNode_}, firstValue);
            }

        }
    }

}

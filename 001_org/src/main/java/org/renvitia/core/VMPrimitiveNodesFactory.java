/*
 * Builds the node factories for a set of VM-level primitives and the specializing node classes
 * behind them. getFactories hands out one singleton factory per primitive, and each factory's
 * createNode takes a single RubyNode[] of argument nodes and builds the matching node. Each node's
 * execute evaluates its argument children left to right, then dispatches on an int state word: if
 * the bit for a specialization is set and its guards hold, it calls that specialization directly;
 * otherwise it leaves compiled code and executeAndSpecialize tests the guards in a fixed order,
 * sets the bit and makes the call. Several nodes pack the state of inlined helper nodes and
 * profiles into bit ranges of that same word, so those ranges must never overlap the
 * specialization bits or each other.
 */
package org.renvitia.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.builtins.PrimitiveArrayArgumentsNode;
import org.renvitia.core.basicobject.ReferenceEqualNode;
import org.renvitia.core.basicobject.ReferenceEqualNodeGen;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.core.cast.ToRubyIntegerNode;
import org.renvitia.core.cast.ToRubyIntegerNodeGen;
import org.renvitia.core.exception.RubyException;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.method.RubyMethod;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.support.RubyIO;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.interop.TranslateInteropExceptionNode;
import org.renvitia.interop.TranslateInteropExceptionNodeGen;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.library.RubyStringLibrary;
import org.renvitia.language.methods.LookupMethodOnSelfNode;
import org.renvitia.language.objects.MetaClassNode;
import org.renvitia.language.objects.MetaClassNodeGen;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(VMPrimitiveNodes.class)
public final class VMPrimitiveNodesFactory {

    /**
     * Shared resolver for the interop library. Only the foreign-exception path of
     * VMRaiseExceptionNodeGen uses it: create builds a library specialized for one receiver,
     * stored in a cache entry, and getUncached fetches the general-purpose library once that node
     * has given up on caching.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Returns one factory per primitive, 25 in all, each taken from its own getInstance, so
     * repeated calls hand out the same factory objects. List.of gives an unmodifiable list. A
     * primitive whose factory is not listed here is invisible to any caller that registers
     * primitives through this method.
     */
    public static List<NodeFactory<? extends PrimitiveArrayArgumentsNode>> getFactories() {
        return List.of(CatchNodeFactory.getInstance(), VMExitNodeFactory.getInstance(),
                        VMExtendedModulesNodeFactory.getInstance(), VMMethodIsBasicNodeFactory.getInstance(),
                        IsBuiltinMethodNodeFactory.getInstance(), VMMethodLookupNodeFactory.getInstance(),
                        VMRaiseExceptionNodeFactory.getInstance(), ThrowNodeFactory.getInstance(),
                        VMWatchSignalNodeFactory.getInstance(), VMGetConfigItemNodeFactory.getInstance(),
                        VMGetConfigSectionNodeFactory.getInstance(), VMSetClassNodeFactory.getInstance(),
                        VMDevUrandomBytesFactory.getInstance(), VMHashStartNodeFactory.getInstance(),
                        VMHashUpdateNodeFactory.getInstance(), VMHashEndNodeFactory.getInstance(),
                        InitStackOverflowClassesEagerlyNodeFactory.getInstance(),
                        ShouldNotReachHereNodeFactory.getInstance(),
                        VMJavaVersionNodeFactory.getInstance(), ArgumentsNodeFactory.getInstance(),
                        ArgumentsDescriptorNodeFactory.getInstance(), VMNativeArgvNodeFactory.getInstance(),
                        VMNativeArgvLengthNodeFactory.getInstance(), VMSingleContextFactory.getInstance(),
                        VMSplittingEnabledNodeFactory.getInstance());
    }

    /**
     * Factory for the catch primitive. It takes two arguments and accepts only a RubyProc as the
     * second. Like every factory in this class, it has no instance fields, so the one instance
     * serves every caller.
     */
    @GeneratedBy(VMPrimitiveNodes.CatchNode.class)
    public static final class CatchNodeFactory implements NodeFactory<VMPrimitiveNodes.CatchNode> {

        /**
         * Private, so the static instance below is the only one and getInstance is the sole way to
         * reach it.
         */
        private CatchNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.CatchNode> getNodeClass() {
            return VMPrimitiveNodes.CatchNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries because the node evaluates two RubyNode children, argumentNodes0_ and
            // then argumentNodes1_; the list length must match the number of children the
            // constructor keeps.
            return List.of(RubyNode.class,RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Exactly one creation form: a single RubyNode[] holding all argument nodes, which is
            // what createNode checks for and what create accepts.
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.CatchNode createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a RubyNode[]. A null array is
            // passed on and yields a node whose children are all null. Any other shape, such as
            // two separate RubyNode values or a List, throws IllegalArgumentException here rather
            // than failing later with a ClassCastException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the same instance each time; no synchronization is needed because the static
         * final field below is set during class initialization.
         */
        public static NodeFactory<VMPrimitiveNodes.CatchNode> getInstance() {
            return CATCH_NODE_FACTORY_INSTANCE;
        }

        /**
         * Created once when the class initializes, before getInstance can run.
         */
        private static final CatchNodeFactory CATCH_NODE_FACTORY_INSTANCE = new CatchNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.CatchNode create(RubyNode[] argumentNodes_) {
            return new CatchNodeGen(argumentNodes_);
        }

        /**
         * Concrete catch node: two argument children, one state word shared by the doCatch flag
         * and four inlined helpers, and three Node slots that those helpers reach through field
         * handles rather than by name.
         */
        @GeneratedBy(VMPrimitiveNodes.CatchNode.class)
        public static final class CatchNodeGen extends VMPrimitiveNodes.CatchNode {

            /**
             * Updater over state_0_. Every inlined helper below receives a subUpdater over its own
             * bit range, which keeps bit 0 free for the doCatch specialization flag.
             */
            private static final InlineSupport.StateField STATE_0_CatchNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The branch profile owns only bit 1 of state_0_.
             */
            private static final InlinedBranchProfile INLINED_CATCH_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_CatchNode_UPDATER.subUpdater(1, 1)));
            /**
             * The condition profile owns two bits, bits 2 and 3, directly after the branch
             * profile.
             */
            private static final InlinedConditionProfile INLINED_MATCH_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_CatchNode_UPDATER.subUpdater(2, 2)));
            /**
             * ReferenceEqualNode owns 14 bits starting at bit 4, so bits 4 to 17, plus the child
             * slot referenceEqualNode__field1_, which the handle finds by that exact name;
             * renaming the field or shifting this offset means updating every range after it.
             */
            private static final ReferenceEqualNode INLINED_REFERENCE_EQUAL_NODE_ = ReferenceEqualNodeGen.inline(InlineTarget.create(ReferenceEqualNode.class, STATE_0_CatchNode_UPDATER.subUpdater(4, 14), ReferenceField.create(MethodHandles.lookup(), "referenceEqualNode__field1_", Node.class)));
            /**
             * CallBlockNode owns bits 18 and 19 plus two child slots. Its range ends at bit 19, so
             * any new helper added to this word would have to start at bit 20 or later.
             */
            private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(InlineTarget.create(CallBlockNode.class, STATE_0_CatchNode_UPDATER.subUpdater(18, 2), ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));

            /**
             * Fixed children; the remaining fields hold specialization state and the inlined
             * helpers' child nodes.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Compilation-final: compiled code treats its value as a constant, so it may only
             * change after transferToInterpreterAndInvalidate, which is why the only writes are in
             * executeAndSpecialize, reached after that call.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * These Node fields are never read by name in this class; the inlined helpers reach
             * them through the ReferenceField handles created above, which look them up by these
             * exact names and declared type.
             */
            @Child @UnsafeAccessedField private Node referenceEqualNode__field1_;
            @Child @UnsafeAccessedField private Node yieldNode__field1_;
            @Child @UnsafeAccessedField private Node yieldNode__field2_;

            /**
             * Keeps only the first two array elements. A null or shorter array leaves the missing
             * children null and extra elements are ignored; for example a one-element array gives
             * argumentNodes1_ == null.
             */
            private CatchNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on every call, so a caller that changes the array does not
                // change this node's children.
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read before the children run, so the fast-path decision uses the
                // state as it stood when this call began.
                int state_0 = state_0_;
                // Both children always run, first then second, before any type test, so their side
                // effects happen even when the values end up rejected.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path: only once bit 0 has been set and the second value is a RubyProc. The
                // first value goes through as a plain Object with no check.
                if ((state_0 & 0b1) != 0 /* is-active doCatch(Object, RubyProc, InlinedBranchProfile, InlinedConditionProfile, ReferenceEqualNode, CallBlockNode) */ && argumentNodes1Value_ instanceof RubyProc) {
                    RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                    return doCatch(argumentNodes0Value_, argumentNodes1Value__, INLINED_CATCH_PROFILE_, INLINED_MATCH_PROFILE_, INLINED_REFERENCE_EQUAL_NODE_, INLINED_YIELD_NODE_);
                }
                // A miss discards compiled code built on the current state, then specializes in
                // the interpreter with the values already computed, so the children are not run
                // twice.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Slow path. The only accepted shape is a RubyProc second argument: it sets bit 0,
             * stores the state, then runs doCatch. Specializing again when bit 0 is already set
             * just ORs in the same bit.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes1Value instanceof RubyProc) {
                    RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                    state_0 = state_0 | 0b1 /* add-active doCatch(Object, RubyProc, InlinedBranchProfile, InlinedConditionProfile, ReferenceEqualNode, CallBlockNode) */;
                    state_0_ = state_0;
                    return doCatch(argumentNodes0Value, argumentNodes1Value_, INLINED_CATCH_PROFILE_, INLINED_MATCH_PROFILE_, INLINED_REFERENCE_EQUAL_NODE_, INLINED_YIELD_NODE_);
                }
                // Reached when the second value is not a RubyProc, for example an Integer; the
                // exception carries both child nodes and both values so the caller can report the
                // mismatch.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the exit primitive, whose single argument must arrive as a boxed Integer.
     */
    @GeneratedBy(VMPrimitiveNodes.VMExitNode.class)
    public static final class VMExitNodeFactory implements NodeFactory<VMPrimitiveNodes.VMExitNode> {

        private VMExitNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMExitNode> getNodeClass() {
            return VMPrimitiveNodes.VMExitNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, the exit status expression.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMExitNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMExitNode> getInstance() {
            return VM_EXIT_NODE_FACTORY_INSTANCE;
        }

        private static final VMExitNodeFactory VM_EXIT_NODE_FACTORY_INSTANCE = new VMExitNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMExitNode create(RubyNode[] argumentNodes_) {
            return new VMExitNodeGen(argumentNodes_);
        }

        /**
         * Exit node: one child and a state word that only ever holds bit 0.
         */
        @GeneratedBy(VMPrimitiveNodes.VMExitNode.class)
        public static final class VMExitNodeGen extends VMPrimitiveNodes.VMExitNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * No inlined helpers share this word, so it is a plain compilation-final field without
             * an updater.
             */
            @CompilationFinal private int state_0_;

            private VMExitNodeGen(RubyNode[] argumentNodes) {
                // Same rule as the other constructors: a null or empty array leaves the child
                // null.
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Because bit 0 is the only bit ever set, a non-zero test is enough. The Integer
                // is unboxed before vmExit; a Long, even one small enough for an int, fails the
                // instanceof test here and again in executeAndSpecialize, and so is rejected.
                if (state_0 != 0 /* is-active vmExit(int) */ && argumentNodes0Value_ instanceof Integer) {
                    int argumentNodes0Value__ = (int) argumentNodes0Value_;
                    return vmExit(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Accepts only an Integer: sets bit 0 and runs vmExit; every other type falls through
             * to the throw.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active vmExit(int) */;
                    state_0_ = state_0;
                    return vmExit(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for a two-argument primitive whose second argument must be a RubyProc; the node
     * combines a metaclass lookup, a block call and a singleton condition profile.
     */
    @GeneratedBy(VMPrimitiveNodes.VMExtendedModulesNode.class)
    public static final class VMExtendedModulesNodeFactory implements NodeFactory<VMPrimitiveNodes.VMExtendedModulesNode> {

        private VMExtendedModulesNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMExtendedModulesNode> getNodeClass() {
            return VMPrimitiveNodes.VMExtendedModulesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: the object first, then the block.
            return List.of(RubyNode.class,RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMExtendedModulesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMExtendedModulesNode> getInstance() {
            return VM_EXTENDED_MODULES_NODE_FACTORY_INSTANCE;
        }

        private static final VMExtendedModulesNodeFactory VM_EXTENDED_MODULES_NODE_FACTORY_INSTANCE = new VMExtendedModulesNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMExtendedModulesNode create(RubyNode[] argumentNodes_) {
            return new VMExtendedModulesNodeGen(argumentNodes_);
        }

        /**
         * Node that keeps the state of three inlined helpers in state_0_ beside the single
         * specialization flag in bit 0.
         */
        @GeneratedBy(VMPrimitiveNodes.VMExtendedModulesNode.class)
        public static final class VMExtendedModulesNodeGen extends VMPrimitiveNodes.VMExtendedModulesNode {

            /**
             * The updater all three helper ranges below are cut from.
             */
            private static final InlineSupport.StateField STATE_0_VMExtendedModulesNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * MetaClassNode owns bits 1 to 16 together with an Object slot and a Node slot.
             */
            private static final MetaClassNode INLINED_META_CLASS_NODE_ = MetaClassNodeGen.inline(InlineTarget.create(MetaClassNode.class, STATE_0_VMExtendedModulesNode_UPDATER.subUpdater(1, 16), ReferenceField.create(MethodHandles.lookup(), "metaClassNode__field1_", Object.class), ReferenceField.create(MethodHandles.lookup(), "metaClassNode__field2_", Node.class)));
            /**
             * CallBlockNode owns bits 17 and 18 and two child slots.
             */
            private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(InlineTarget.create(CallBlockNode.class, STATE_0_VMExtendedModulesNode_UPDATER.subUpdater(17, 2), ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));
            /**
             * The singleton profile owns bits 19 and 20, the highest range in use in this word.
             */
            private static final InlinedConditionProfile INLINED_IS_SINGLETON_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_VMExtendedModulesNode_UPDATER.subUpdater(19, 2)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Object-valued helper slot; being compilation-final, compiled code treats whatever it
             * holds as a constant until a respecialization.
             */
            @CompilationFinal @UnsafeAccessedField private Object metaClassNode__field1_;
            /**
             * Node slots for the helpers, reached only through the ReferenceField handles above.
             */
            @Child @UnsafeAccessedField private Node metaClassNode__field2_;
            @Child @UnsafeAccessedField private Node yieldNode__field1_;
            @Child @UnsafeAccessedField private Node yieldNode__field2_;

            private VMExtendedModulesNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run before the state is inspected, as in the other nodes.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path: bit 0 set and a RubyProc second value; the first value is not checked
                // here.
                if ((state_0 & 0b1) != 0 /* is-active vmExtendedModules(Object, RubyProc, MetaClassNode, CallBlockNode, InlinedConditionProfile) */ && argumentNodes1Value_ instanceof RubyProc) {
                    RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                    return vmExtendedModules(argumentNodes0Value_, argumentNodes1Value__, INLINED_META_CLASS_NODE_, INLINED_YIELD_NODE_, INLINED_IS_SINGLETON_PROFILE_);
                }
                // Any other case invalidates compiled code and specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Only a RubyProc second argument is accepted; it records bit 0 and calls
             * vmExtendedModules with the three inlined helpers.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes1Value instanceof RubyProc) {
                    RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                    state_0 = state_0 | 0b1 /* add-active vmExtendedModules(Object, RubyProc, MetaClassNode, CallBlockNode, InlinedConditionProfile) */;
                    state_0_ = state_0;
                    return vmExtendedModules(argumentNodes0Value, argumentNodes1Value_, INLINED_META_CLASS_NODE_, INLINED_YIELD_NODE_, INLINED_IS_SINGLETON_PROFILE_);
                }
                // A non-proc second value ends here, with both children and values reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for a one-argument primitive that accepts only a RubyMethod.
     */
    @GeneratedBy(VMPrimitiveNodes.VMMethodIsBasicNode.class)
    public static final class VMMethodIsBasicNodeFactory implements NodeFactory<VMPrimitiveNodes.VMMethodIsBasicNode> {

        private VMMethodIsBasicNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMMethodIsBasicNode> getNodeClass() {
            return VMPrimitiveNodes.VMMethodIsBasicNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, the method object.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMMethodIsBasicNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMMethodIsBasicNode> getInstance() {
            return VM_METHOD_IS_BASIC_NODE_FACTORY_INSTANCE;
        }

        private static final VMMethodIsBasicNodeFactory VM_METHOD_IS_BASIC_NODE_FACTORY_INSTANCE = new VMMethodIsBasicNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMMethodIsBasicNode create(RubyNode[] argumentNodes_) {
            return new VMMethodIsBasicNodeGen(argumentNodes_);
        }

        /**
         * Node with one child and a one-bit state word.
         */
        @GeneratedBy(VMPrimitiveNodes.VMMethodIsBasicNode.class)
        public static final class VMMethodIsBasicNodeGen extends VMPrimitiveNodes.VMMethodIsBasicNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * Holds only bit 0, which is why execute compares the whole word with zero.
             */
            @CompilationFinal private int state_0_;

            private VMMethodIsBasicNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path: bit 0 set and a RubyMethod value; anything else respecializes and
                // then throws.
                if (state_0 != 0 /* is-active vmMethodIsBasic(RubyMethod) */ && argumentNodes0Value_ instanceof RubyMethod) {
                    RubyMethod argumentNodes0Value__ = (RubyMethod) argumentNodes0Value_;
                    return vmMethodIsBasic(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Declared boolean because the single specialization returns boolean; execute boxes
             * that result when it returns Object.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyMethod) {
                    RubyMethod argumentNodes0Value_ = (RubyMethod) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active vmMethodIsBasic(RubyMethod) */;
                    state_0_ = state_0;
                    return vmMethodIsBasic(argumentNodes0Value_);
                }
                // Any value that is not a RubyMethod ends here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for a two-argument primitive whose second argument must be a RubySymbol; the node
     * keeps one cached method-lookup child.
     */
    @GeneratedBy(VMPrimitiveNodes.IsBuiltinMethodNode.class)
    public static final class IsBuiltinMethodNodeFactory implements NodeFactory<VMPrimitiveNodes.IsBuiltinMethodNode> {

        private IsBuiltinMethodNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.IsBuiltinMethodNode> getNodeClass() {
            return VMPrimitiveNodes.IsBuiltinMethodNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: the receiver, then the method name as a symbol.
            return List.of(RubyNode.class,RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.IsBuiltinMethodNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.IsBuiltinMethodNode> getInstance() {
            return IS_BUILTIN_METHOD_NODE_FACTORY_INSTANCE;
        }

        private static final IsBuiltinMethodNodeFactory IS_BUILTIN_METHOD_NODE_FACTORY_INSTANCE = new IsBuiltinMethodNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.IsBuiltinMethodNode create(RubyNode[] argumentNodes_) {
            return new IsBuiltinMethodNodeGen(argumentNodes_);
        }

        /**
         * Node whose only specialization needs a LookupMethodOnSelfNode child created on first
         * use.
         */
        @GeneratedBy(VMPrimitiveNodes.IsBuiltinMethodNode.class)
        public static final class IsBuiltinMethodNodeGen extends VMPrimitiveNodes.IsBuiltinMethodNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal private int state_0_;
            /**
             * Cached lookup child; null until the first specialization, which is why the fast path
             * checks it as well as the state bit.
             */
            @Child private LookupMethodOnSelfNode lookupMethodNode_;

            private IsBuiltinMethodNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path needs bit 0 and a RubySymbol second value; the receiver is passed
                // unchecked.
                if (state_0 != 0 /* is-active isBuiltinMethod(VirtualFrame, Object, RubySymbol, LookupMethodOnSelfNode) */ && argumentNodes1Value_ instanceof RubySymbol) {
                    RubySymbol argumentNodes1Value__ = (RubySymbol) argumentNodes1Value_;
                    // Read into a local once, so the null test and the call use the same node even
                    // if another thread writes the field meanwhile.
                    LookupMethodOnSelfNode lookupMethodNode__ = lookupMethodNode_;
                    // A null here means the field was not yet visible; the call then falls through
                    // to specialization instead of passing null on.
                    if (lookupMethodNode__ != null) {
                        return isBuiltinMethod(frameValue, argumentNodes0Value_, argumentNodes1Value__, lookupMethodNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Declared boolean because isBuiltinMethod returns boolean.
             */
            private boolean executeAndSpecialize(VirtualFrame frameValue, Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // Only a RubySymbol name is accepted; other values go straight to the throw
                // without creating a child.
                if (argumentNodes1Value instanceof RubySymbol) {
                    RubySymbol argumentNodes1Value_ = (RubySymbol) argumentNodes1Value;
                    // insert adopts the new node as a child of this one before it is used, so it
                    // has a parent in this tree.
                    LookupMethodOnSelfNode lookupMethodNode__ = this.insert(LookupMethodOnSelfNode.create());
                    // create is expected to return a node; a null would make the fast path's null
                    // test fail forever, so it is rejected at once with this message.
                    Objects.requireNonNull(lookupMethodNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the writes that built the child before the write that
                    // publishes it, so a thread that reads a non-null lookupMethodNode_ sees a
                    // fully built node; the state bit is stored after the field for the same
                    // reason.
                    VarHandle.storeStoreFence();
                    lookupMethodNode_ = lookupMethodNode__;
                    // The bit goes in only after the field holds the node, so a reader seeing bit
                    // 0 either finds the node or, if it reads a stale null, respecializes.
                    state_0 = state_0 | 0b1 /* add-active isBuiltinMethod(VirtualFrame, Object, RubySymbol, LookupMethodOnSelfNode) */;
                    state_0_ = state_0;
                    return isBuiltinMethod(frameValue, argumentNodes0Value, argumentNodes1Value_, lookupMethodNode__);
                }
                // A non-symbol second value ends here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for a two-argument method lookup primitive that accepts any argument types; name
     * conversion is done inside the node.
     */
    @GeneratedBy(VMPrimitiveNodes.VMMethodLookupNode.class)
    public static final class VMMethodLookupNodeFactory implements NodeFactory<VMPrimitiveNodes.VMMethodLookupNode> {

        private VMMethodLookupNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMMethodLookupNode> getNodeClass() {
            return VMPrimitiveNodes.VMMethodLookupNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class,RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMMethodLookupNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMMethodLookupNode> getInstance() {
            return VM_METHOD_LOOKUP_NODE_FACTORY_INSTANCE;
        }

        private static final VMMethodLookupNodeFactory VM_METHOD_LOOKUP_NODE_FACTORY_INSTANCE = new VMMethodLookupNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMMethodLookupNode create(RubyNode[] argumentNodes_) {
            return new VMMethodLookupNodeGen(argumentNodes_);
        }

        /**
         * Node with a cached lookup child and an inlined name converter whose state fills bits 1
         * to 22 of state_0_.
         */
        @GeneratedBy(VMPrimitiveNodes.VMMethodLookupNode.class)
        public static final class VMMethodLookupNodeGen extends VMPrimitiveNodes.VMMethodLookupNode {

            private static final InlineSupport.StateField STATE_0_VMMethodLookupNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * NameToJavaStringNode uses two state ranges, bits 1 to 16 and bits 17 to 22, and
             * three child slots named field2 to field4; bit 0 remains the specialization flag.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineTarget.create(NameToJavaStringNode.class, STATE_0_VMMethodLookupNode_UPDATER.subUpdater(1, 16), STATE_0_VMMethodLookupNode_UPDATER.subUpdater(17, 6), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field4_;
            /**
             * Cached lookup child, null before the first call, guarded on the fast path like the
             * one in IsBuiltinMethodNodeGen.
             */
            @Child private LookupMethodOnSelfNode lookupMethodNode_;

            private VMMethodLookupNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // No type guard: once bit 0 and the cached node are set, every pair of values
                // takes this path and turning the name into a Java string is left to the inlined
                // converter.
                if ((state_0 & 0b1) != 0 /* is-active vmMethodLookup(VirtualFrame, Object, Object, NameToJavaStringNode, LookupMethodOnSelfNode) */) {
                    LookupMethodOnSelfNode lookupMethodNode__ = lookupMethodNode_;
                    // Same null test as elsewhere: a set bit with a not-yet-visible field
                    // respecializes rather than calling with null.
                    if (lookupMethodNode__ != null) {
                        return vmMethodLookup(frameValue, argumentNodes0Value_, argumentNodes1Value_, INLINED_NAME_TO_JAVA_STRING_NODE_, lookupMethodNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Has no throw because the specialization accepts any values. After the first call,
             * bit 0 is set and the field is non-null, so in normal use this runs only once.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // Creates and adopts the lookup child, rejects a null result, then fences before
                // publishing, the same order as in IsBuiltinMethodNodeGen.
                LookupMethodOnSelfNode lookupMethodNode__ = this.insert(LookupMethodOnSelfNode.create());
                Objects.requireNonNull(lookupMethodNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Keeps the child's construction ordered before the field write that makes it
                // visible.
                VarHandle.storeStoreFence();
                lookupMethodNode_ = lookupMethodNode__;
                state_0 = state_0 | 0b1 /* add-active vmMethodLookup(VirtualFrame, Object, Object, NameToJavaStringNode, LookupMethodOnSelfNode) */;
                state_0_ = state_0;
                return vmMethodLookup(frameValue, argumentNodes0Value, argumentNodes1Value, INLINED_NAME_TO_JAVA_STRING_NODE_, lookupMethodNode__);
            }

        }
    }

    /**
     * Factory for the raise primitive with one argument: a RubyException goes to vmRaiseException,
     * and any other value is treated as a foreign exception through interop.
     */
    @GeneratedBy(VMPrimitiveNodes.VMRaiseExceptionNode.class)
    public static final class VMRaiseExceptionNodeFactory implements NodeFactory<VMPrimitiveNodes.VMRaiseExceptionNode> {

        private VMRaiseExceptionNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMRaiseExceptionNode> getNodeClass() {
            return VMPrimitiveNodes.VMRaiseExceptionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, the exception value.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMRaiseExceptionNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMRaiseExceptionNode> getInstance() {
            return VM_RAISE_EXCEPTION_NODE_FACTORY_INSTANCE;
        }

        private static final VMRaiseExceptionNodeFactory VM_RAISE_EXCEPTION_NODE_FACTORY_INSTANCE = new VMRaiseExceptionNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMRaiseExceptionNode create(RubyNode[] argumentNodes_) {
            return new VMRaiseExceptionNodeGen(argumentNodes_);
        }

        /**
         * Three specializations share state_0_: bit 0 for RubyException, bit 1 for the cached
         * foreign path and bit 2 for the uncached foreign path. Bits 1 and 2 are never left set
         * together by this code.
         */
        @GeneratedBy(VMPrimitiveNodes.VMRaiseExceptionNode.class)
        public static final class VMRaiseExceptionNodeGen extends VMPrimitiveNodes.VMRaiseExceptionNode {

            private static final InlineSupport.StateField STATE_0_VMRaiseExceptionNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Updater over the state field inside each ForeignException0Data, built with that
             * class's lookup_ so the private field is reachable; each cache entry thus carries its
             * own translate-node state.
             */
            private static final InlineSupport.StateField FOREIGN_EXCEPTION0_VM_RAISE_EXCEPTION_NODE_FOREIGN_EXCEPTION0_STATE_0_UPDATER = InlineSupport.StateField.create(ForeignException0Data.lookup_(), "foreignException0_state_0_");
            /**
             * Handle on foreignException0_cache, used for the volatile read and compare-and-set in
             * executeAndSpecialize, so two threads adding entries at once cannot silently
             * overwrite each other's entry.
             */
            static final InlineSupport.ReferenceField<ForeignException0Data> FOREIGN_EXCEPTION0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreignException0_cache", ForeignException0Data.class);
            /**
             * The reraise profile owns bits 3 and 4 of state_0_, just above the three
             * specialization bits.
             */
            private static final InlinedConditionProfile INLINED_VM_RAISE_EXCEPTION_RE_RAISE_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_VMRaiseExceptionNode_UPDATER.subUpdater(3, 2)));
            /**
             * Translate node for the cached path: its 8 bits live in each entry's own state field,
             * bits 0 to 7, not in state_0_.
             */
            private static final TranslateInteropExceptionNode INLINED_FOREIGN_EXCEPTION0_TRANSLATE_INTEROP_EXCEPTION_NODE_ = TranslateInteropExceptionNodeGen.inline(InlineTarget.create(TranslateInteropExceptionNode.class, FOREIGN_EXCEPTION0_VM_RAISE_EXCEPTION_NODE_FOREIGN_EXCEPTION0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Translate node for the uncached path: bits 5 to 12 of state_0_, ending the layout of
             * this word.
             */
            private static final TranslateInteropExceptionNode INLINED_FOREIGN_EXCEPTION1_TRANSLATE_INTEROP_EXCEPTION_NODE_ = TranslateInteropExceptionNodeGen.inline(InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_VMRaiseExceptionNode_UPDATER.subUpdater(5, 8)));

            @Child private RubyNode argumentNodes0_;
            /**
             * Layout summary: bits 0 to 2 specializations, 3 and 4 profile, 5 to 12 uncached
             * translate node.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked list of cache entries, newest first, each holding an
             * InteropLibrary created for the receiver that added it; reset to null when the node
             * switches to the uncached path.
             */
            @Child @UnsafeAccessedField private ForeignException0Data foreignException0_cache;

            /**
             * One child only; the cache list starts empty and state_0_ starts at zero.
             */
            private VMRaiseExceptionNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Mask 0b111 tests whether any specialization is active; with none, control goes
                // straight to specialization.
                if ((state_0 & 0b111) != 0) /* is-active */ {
                    // A RubyException is tested first, so it never reaches the foreign paths even
                    // if a cached library would accept it.
                    if ((state_0 & 0b1) != 0 /* is-active vmRaiseException(RubyException, InlinedConditionProfile) */ && argumentNodes0Value_ instanceof RubyException) {
                        RubyException argumentNodes0Value__ = (RubyException) argumentNodes0Value_;
                        return vmRaiseException(argumentNodes0Value__, INLINED_VM_RAISE_EXCEPTION_RE_RAISE_PROFILE_);
                    }
                    // Mask 0b110 groups the two foreign variants; only one of them is set at a
                    // time.
                    if ((state_0 & 0b110) != 0) /* is-active */ {
                        // The cached variant: the list is walked only while bit 1 is set.
                        if ((state_0 & 0b010) != 0 /* is-active foreignException(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                            // Entries are tried newest first; the first whose library accepts the
                            // value wins.
                            for (ForeignException0Data s1_ = foreignException0_cache; s1_ != null; s1_ = s1_.next_) {
                                // Every entry also excludes values RubyGuards treats as Ruby
                                // exceptions, matching the guard used when the entry was made.
                                if ((s1_.interopLibrary_.accepts(argumentNodes0Value_)) && !(RubyGuards.isRubyException(argumentNodes0Value_))) {
                                    // The matching entry serves as the node argument, so the
                                    // inlined translate node reads and writes its state in that
                                    // entry's field, keeping one state per receiver type.
                                    Node node__ = (s1_);
                                    return VMPrimitiveNodes.VMRaiseExceptionNode.foreignException(argumentNodes0Value_, s1_.interopLibrary_, INLINED_FOREIGN_EXCEPTION0_TRANSLATE_INTEROP_EXCEPTION_NODE_, node__);
                                }
                            }
                        }
                        // The uncached variant accepts any value RubyGuards does not treat as a
                        // Ruby exception, with no per-receiver library; it goes through a boundary
                        // method so the uncached lookup is not compiled into this path.
                        if ((state_0 & 0b100) != 0 /* is-active foreignException(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */ && !(RubyGuards.isRubyException(argumentNodes0Value_))) {
                            // If neither foreign variant matches, control leaves this block and
                            // respecializes below.
                            return foreignException1Boundary(state_0, argumentNodes0Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @TruffleBoundary
            private Object foreignException1Boundary(int state_0,
                            Object argumentNodes0Value_) {
                // Current thread's encapsulating node reference; the previous value is saved so
                // nested calls keep their own location.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // A library obtained per call instead of a cached, receiver-specific one.
                    InteropLibrary interopLibrary__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = (this);
                    return VMPrimitiveNodes.VMRaiseExceptionNode.foreignException(argumentNodes0Value_, interopLibrary__, INLINED_FOREIGN_EXCEPTION1_TRANSLATE_INTEROP_EXCEPTION_NODE_, node__);
                } finally {
                    // Restored in finally so an exception from the interop call does not leave
                    // this node set as the location.
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Slow path; the same case order as execute: RubyException, then cached foreign, then
             * uncached foreign.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // A RubyException sets bit 0 and never touches the foreign-exception cache.
                if (argumentNodes0Value instanceof RubyException) {
                    RubyException argumentNodes0Value_ = (RubyException) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active vmRaiseException(RubyException, InlinedConditionProfile) */;
                    state_0_ = state_0;
                    return vmRaiseException(argumentNodes0Value_, INLINED_VM_RAISE_EXCEPTION_RE_RAISE_PROFILE_);
                } else {
                    // Becomes the matching cache entry, which is later passed as the node argument
                    // of the translate call.
                    Node node__ = null;
                    // The cache is consulted and grown only while the uncached variant is off;
                    // once bit 2 is set every foreign value goes to the uncached library.
                    if ((state_0 & 0b100) == 0 /* is-not-active foreignException(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        // Retry loop: it repeats only when the compare-and-set below loses a race
                        // with another thread that changed the list head.
                        while (true) {
                            // Counts entries that rejected the value; when none matches it equals
                            // the current list length.
                            int count1_ = 0;
                            // Volatile read of the head, saved below as the expected value for the
                            // compare-and-set.
                            ForeignException0Data s1_ = FOREIGN_EXCEPTION0_CACHE_UPDATER.getVolatile(this);
                            ForeignException0Data s1_original = (s1_);
                            // Same search as on the fast path, but counting the misses.
                            for (; s1_ != null; s1_ = s1_.next_) {
                                if ((s1_.interopLibrary_.accepts(argumentNodes0Value)) && !(RubyGuards.isRubyException(argumentNodes0Value))) {
                                    node__ = (s1_);
                                    break;
                                }
                                count1_++;
                            }
                            // No existing entry matched; a new one may be added.
                            if (s1_ == null) {
                                // Values RubyGuards treats as Ruby exceptions never get an entry.
                                if (!RubyGuards.isRubyException(argumentNodes0Value)) {
                                    // Adds an entry only below the limit. For example, with a
                                    // limit of 2 and two entries for other receiver types, count1_
                                    // is 2, nothing is added, s1_ stays null and the code falls
                                    // through to the uncached path.
                                    if (count1_ < (getInteropCacheLimit())) {
                                        // The new entry links to the head read at the start of
                                        // this pass and is adopted as a child of this node.
                                        s1_ = this.insert(new ForeignException0Data(s1_original));
                                        // Library created for this exact value and adopted by the
                                        // entry, so it becomes part of that entry's subtree.
                                        InteropLibrary interopLibrary__ = s1_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                        Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        // Set before the compare-and-set, so any thread that finds
                                        // the entry in the list also finds its library.
                                        s1_.interopLibrary_ = interopLibrary__;
                                        node__ = (s1_);
                                        // Publishes the entry only if the head is still the one
                                        // read at the start; otherwise the entry is dropped and
                                        // the loop reads the list again.
                                        if (!FOREIGN_EXCEPTION0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                            continue;
                                        }
                                        // Bit 1 is set only after a successful publish, so the
                                        // fast path never sees the bit without an entry in the
                                        // list.
                                        state_0 = state_0 | 0b10 /* add-active foreignException(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                                        state_0_ = state_0;
                                    }
                                }
                            }
                            // s1_ is non-null here either from a matching existing entry or a
                            // newly published one; null means the limit was reached or RubyGuards
                            // treats the value as a Ruby exception.
                            if (s1_ != null) {
                                return VMPrimitiveNodes.VMRaiseExceptionNode.foreignException(argumentNodes0Value, s1_.interopLibrary_, INLINED_FOREIGN_EXCEPTION0_TRANSLATE_INTEROP_EXCEPTION_NODE_, node__);
                            }
                            // Leaves the retry loop and moves on to the uncached path.
                            break;
                        }
                    }
                    // Locals for the uncached call, filled inside the try block.
                    InteropLibrary interopLibrary__1 = null;
                    Node node__1 = null;
                    // As in the boundary method, this node is the encapsulating node while the
                    // uncached library is fetched and used.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // Same exclusion as every foreign path; values RubyGuards treats as Ruby
                        // exceptions drop to the throw.
                        if (!RubyGuards.isRubyException(argumentNodes0Value)) {
                            interopLibrary__1 = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                            node__1 = (this);
                            // Switching to uncached drops the whole cache list, and the next line
                            // replaces bit 1 by bit 2 in a single write; mask 0xfffffffd clears
                            // only bit 1. From then on this node never builds cache entries again.
                            foreignException0_cache = null;
                            // The profile and translate bits in 3 to 12 are kept, so their
                            // recorded state survives the switch.
                            state_0 = ((state_0 & 0xfffffffd /* remove-active foreignException(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) | 0b100) /* add-active foreignException(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                            state_0_ = state_0;
                            return VMPrimitiveNodes.VMRaiseExceptionNode.foreignException(argumentNodes0Value, interopLibrary__1, INLINED_FOREIGN_EXCEPTION1_TRANSLATE_INTEROP_EXCEPTION_NODE_, node__1);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    // Reached only when the value failed the instanceof RubyException test yet
                    // RubyGuards.isRubyException accepts it, since both foreign variants exclude
                    // such values.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
                }
            }

            @GeneratedBy(VMPrimitiveNodes.VMRaiseExceptionNode.class)
            @DenyReplace
            private static final class ForeignException0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next, older entry; a child so the whole list is adopted into the tree through
                 * the head.
                 */
                @Child ForeignException0Data next_;
                /**
                 * Bits 0 to 7 belong to the cached path's translate node when this entry is the
                 * node argument.
                 */
                @CompilationFinal @UnsafeAccessedField private int foreignException0_state_0_;
                /**
                 * Written once after construction and before the entry is published to the list.
                 */
                @Child InteropLibrary interopLibrary_;

                /**
                 * Prepends: the new entry points at the previous head.
                 */
                ForeignException0Data(ForeignException0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the updater in the enclosing class a lookup with access to this class's
                 * private state field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }

    /**
     * Factory for a two-argument primitive with a single implementation and no guards.
     */
    @GeneratedBy(VMPrimitiveNodes.ThrowNode.class)
    public static final class ThrowNodeFactory implements NodeFactory<VMPrimitiveNodes.ThrowNode> {

        private ThrowNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.ThrowNode> getNodeClass() {
            return VMPrimitiveNodes.ThrowNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, both passed on as plain Objects.
            return List.of(RubyNode.class,RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.ThrowNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.ThrowNode> getInstance() {
            return THROW_NODE_FACTORY_INSTANCE;
        }

        private static final ThrowNodeFactory THROW_NODE_FACTORY_INSTANCE = new ThrowNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.ThrowNode create(RubyNode[] argumentNodes_) {
            return new ThrowNodeGen(argumentNodes_);
        }

        /**
         * Node with no state word: it cannot respecialize and never throws
         * UnsupportedSpecializationException itself.
         */
        @GeneratedBy(VMPrimitiveNodes.ThrowNode.class)
        public static final class ThrowNodeGen extends VMPrimitiveNodes.ThrowNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            private ThrowNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            /**
             * Both children run in order and doThrow receives the raw values on every call.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                return doThrow(argumentNodes0Value_, argumentNodes1Value_);
            }

        }
    }

    /**
     * Factory for a three-argument signal primitive: a signal name, a Boolean and an action that
     * is either a Ruby string or a RubyProc.
     */
    @GeneratedBy(VMPrimitiveNodes.VMWatchSignalNode.class)
    public static final class VMWatchSignalNodeFactory implements NodeFactory<VMPrimitiveNodes.VMWatchSignalNode> {

        private VMWatchSignalNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMWatchSignalNode> getNodeClass() {
            return VMPrimitiveNodes.VMWatchSignalNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children: name, flag, action.
            return List.of(RubyNode.class,RubyNode.class,RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMWatchSignalNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMWatchSignalNode> getInstance() {
            return VM_WATCH_SIGNAL_NODE_FACTORY_INSTANCE;
        }

        private static final VMWatchSignalNodeFactory VM_WATCH_SIGNAL_NODE_FACTORY_INSTANCE = new VMWatchSignalNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMWatchSignalNode create(RubyNode[] argumentNodes_) {
            return new VMWatchSignalNodeGen(argumentNodes_);
        }

        /**
         * Node with two specializations, string action and proc action, and two inlined string
         * libraries sharing a second state word.
         */
        @GeneratedBy(VMPrimitiveNodes.VMWatchSignalNode.class)
        public static final class VMWatchSignalNodeGen extends VMPrimitiveNodes.VMWatchSignalNode {

            /**
             * Two updaters over the same state_1_ field; each library is cut from its own, so both
             * share one word.
             */
            private static final InlineSupport.StateField STATE_1_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            private static final InlineSupport.StateField STATE_1_VMWatchSignalNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * The signal-name library owns bits 0 to 5 of state_1_; both specializations use it.
             */
            private static final RubyStringLibrary INLINED_LIB_SIGNAL_STRING = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_1_UPDATER.subUpdater(0, 6)));
            /**
             * The action library owns bits 6 to 11 of state_1_; only the string-action case uses
             * it.
             */
            private static final RubyStringLibrary INLINED_WATCH_SIGNAL_STRING_LIB_ACTION_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_1_VMWatchSignalNode_UPDATER.subUpdater(6, 6)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            /**
             * state_0_ holds only the specialization flags: bit 0 for a string action, bit 1 for a
             * proc action; it is plain compilation-final because no helper writes into it.
             */
            @CompilationFinal private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;

            private VMWatchSignalNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
                argumentNodes2_ = (argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_, argumentNodes2_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The middle argument must be a boxed Boolean for either specialization; within
                // that, the string action is tried before the proc action.
                if (state_0 != 0 /* is-active watchSignalString(Object, boolean, Object, RubyStringLibrary, RubyStringLibrary) || watchSignalProc(Object, boolean, Object, RubyStringLibrary) */ && argumentNodes1Value_ instanceof Boolean) {
                    boolean argumentNodes1Value__ = (boolean) argumentNodes1Value_;
                    // Both the name and the action must pass their string-library tests under bit
                    // 0.
                    if ((state_0 & 0b1) != 0 /* is-active watchSignalString(Object, boolean, Object, RubyStringLibrary, RubyStringLibrary) */ && INLINED_LIB_SIGNAL_STRING.isRubyString(this, argumentNodes0Value_) && INLINED_WATCH_SIGNAL_STRING_LIB_ACTION_.isRubyString(this, argumentNodes2Value_)) {
                        return watchSignalString(argumentNodes0Value_, argumentNodes1Value__, argumentNodes2Value_, INLINED_LIB_SIGNAL_STRING, INLINED_WATCH_SIGNAL_STRING_LIB_ACTION_);
                    }
                    // Proc action under bit 1: the action must be a RubyProc and the name still a
                    // Ruby string.
                    if ((state_0 & 0b10) != 0 /* is-active watchSignalProc(Object, boolean, Object, RubyStringLibrary) */ && argumentNodes2Value_ instanceof RubyProc && INLINED_LIB_SIGNAL_STRING.isRubyString(this, argumentNodes0Value_)) {
                        RubyProc argumentNodes2Value__ = (RubyProc) argumentNodes2Value_;
                        return watchSignalProc(argumentNodes0Value_, argumentNodes1Value__, argumentNodes2Value__, INLINED_LIB_SIGNAL_STRING);
                    }
                }
                // Any miss, including a non-Boolean middle value, respecializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Declared boolean because both specializations return through it as boolean.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value,
                            Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes1Value instanceof Boolean) {
                    boolean argumentNodes1Value_ = (boolean) argumentNodes1Value;
                    {
                        // duplicateFound_ records that the string case applies to these values,
                        // either because it is already active and its guards pass or because it
                        // was just activated; only then does it run.
                        boolean WatchSignalString_duplicateFound_ = false;
                        // Already active and matching: no state change is needed.
                        if ((state_0 & 0b1) != 0 /* is-active watchSignalString(Object, boolean, Object, RubyStringLibrary, RubyStringLibrary) */ && INLINED_LIB_SIGNAL_STRING.isRubyString(this, argumentNodes0Value) && INLINED_WATCH_SIGNAL_STRING_LIB_ACTION_.isRubyString(this, argumentNodes2Value)) {
                            WatchSignalString_duplicateFound_ = true;
                        }
                        if (!WatchSignalString_duplicateFound_) {
                            // Both name and action must be Ruby strings; a string name with a
                            // RubyProc action fails here and is tried as a proc action below.
                            if (INLINED_LIB_SIGNAL_STRING.isRubyString(this, argumentNodes0Value) && INLINED_WATCH_SIGNAL_STRING_LIB_ACTION_.isRubyString(this, argumentNodes2Value)) {
                                // Activating a second time is skipped, so state_0_ is written only
                                // when bit 0 was clear.
                                if ((state_0 & 0b1) == 0 /* is-not-active watchSignalString(Object, boolean, Object, RubyStringLibrary, RubyStringLibrary) */) {
                                    state_0 = state_0 | 0b1 /* add-active watchSignalString(Object, boolean, Object, RubyStringLibrary, RubyStringLibrary) */;
                                    state_0_ = state_0;
                                    WatchSignalString_duplicateFound_ = true;
                                }
                            }
                        }
                        // Runs the string case whenever it was found active or has just been
                        // activated.
                        if (WatchSignalString_duplicateFound_) {
                            return watchSignalString(argumentNodes0Value, argumentNodes1Value_, argumentNodes2Value, INLINED_LIB_SIGNAL_STRING, INLINED_WATCH_SIGNAL_STRING_LIB_ACTION_);
                        }
                    }
                    // Proc action: the name must still be a Ruby string. Setting bit 1 leaves bit
                    // 0 alone, so both may be active and execute tests them in turn.
                    if (argumentNodes2Value instanceof RubyProc && INLINED_LIB_SIGNAL_STRING.isRubyString(this, argumentNodes0Value)) {
                        RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                        state_0 = state_0 | 0b10 /* add-active watchSignalProc(Object, boolean, Object, RubyStringLibrary) */;
                        state_0_ = state_0;
                        return watchSignalProc(argumentNodes0Value, argumentNodes1Value_, argumentNodes2Value_, INLINED_LIB_SIGNAL_STRING);
                    }
                }
                // Thrown when the middle value is not a Boolean, the name is not a Ruby string, or
                // the action is neither a Ruby string nor a RubyProc.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for a one-argument config-item lookup with a single unguarded implementation.
     */
    @GeneratedBy(VMPrimitiveNodes.VMGetConfigItemNode.class)
    public static final class VMGetConfigItemNodeFactory implements NodeFactory<VMPrimitiveNodes.VMGetConfigItemNode> {

        private VMGetConfigItemNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMGetConfigItemNode> getNodeClass() {
            return VMPrimitiveNodes.VMGetConfigItemNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMGetConfigItemNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMGetConfigItemNode> getInstance() {
            return VM_GET_CONFIG_ITEM_NODE_FACTORY_INSTANCE;
        }

        private static final VMGetConfigItemNodeFactory VM_GET_CONFIG_ITEM_NODE_FACTORY_INSTANCE = new VMGetConfigItemNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMGetConfigItemNode create(RubyNode[] argumentNodes_) {
            return new VMGetConfigItemNodeGen(argumentNodes_);
        }

        /**
         * Node with no state: every call passes the value straight to get.
         */
        @GeneratedBy(VMPrimitiveNodes.VMGetConfigItemNode.class)
        public static final class VMGetConfigItemNodeGen extends VMPrimitiveNodes.VMGetConfigItemNode {

            @Child private RubyNode argumentNodes0_;

            private VMGetConfigItemNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            /**
             * No type check and no respecialization; whatever the child yields goes to get.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                return get(argumentNodes0Value_);
            }

        }
    }

    /**
     * Factory for a two-argument config-section primitive whose second argument must be a
     * RubyProc.
     */
    @GeneratedBy(VMPrimitiveNodes.VMGetConfigSectionNode.class)
    public static final class VMGetConfigSectionNodeFactory implements NodeFactory<VMPrimitiveNodes.VMGetConfigSectionNode> {

        private VMGetConfigSectionNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMGetConfigSectionNode> getNodeClass() {
            return VMPrimitiveNodes.VMGetConfigSectionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class,RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMGetConfigSectionNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMGetConfigSectionNode> getInstance() {
            return VM_GET_CONFIG_SECTION_NODE_FACTORY_INSTANCE;
        }

        private static final VMGetConfigSectionNodeFactory VM_GET_CONFIG_SECTION_NODE_FACTORY_INSTANCE = new VMGetConfigSectionNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMGetConfigSectionNode create(RubyNode[] argumentNodes_) {
            return new VMGetConfigSectionNodeGen(argumentNodes_);
        }

        /**
         * Node with one specialization that caches a string converter and inlines a block call.
         */
        @GeneratedBy(VMPrimitiveNodes.VMGetConfigSectionNode.class)
        public static final class VMGetConfigSectionNodeGen extends VMPrimitiveNodes.VMGetConfigSectionNode {

            private static final InlineSupport.StateField STATE_0_VMGetConfigSectionNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * CallBlockNode owns bits 1 and 2 of state_0_; bit 0 is the getSection flag.
             */
            private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(InlineTarget.create(CallBlockNode.class, STATE_0_VMGetConfigSectionNode_UPDATER.subUpdater(1, 2), ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Cached converter created on first specialization; null before that, which the fast
             * path checks.
             */
            @Child private TruffleString.FromJavaStringNode fromJavaStringNode_;
            @Child @UnsafeAccessedField private Node yieldNode__field1_;
            @Child @UnsafeAccessedField private Node yieldNode__field2_;

            private VMGetConfigSectionNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path: bit 0 set and a RubyProc block; the first value is passed unchecked.
                if ((state_0 & 0b1) != 0 /* is-active getSection(Object, RubyProc, FromJavaStringNode, CallBlockNode) */ && argumentNodes1Value_ instanceof RubyProc) {
                    RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = fromJavaStringNode_;
                    // A not-yet-visible converter falls through to specialization instead of
                    // passing null.
                    if (fromJavaStringNode__ != null) {
                        return getSection(argumentNodes0Value_, argumentNodes1Value__, fromJavaStringNode__, INLINED_YIELD_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Only a RubyProc second argument is accepted; anything else reaches the throw without
             * creating the converter.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes1Value instanceof RubyProc) {
                    RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                    // Same publication order as the other cached children: insert, null test,
                    // fence, field, then state bit.
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = this.insert(TruffleString.FromJavaStringNode.create());
                    Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the converter's construction before the field write that makes it
                    // visible.
                    VarHandle.storeStoreFence();
                    fromJavaStringNode_ = fromJavaStringNode__;
                    state_0 = state_0 | 0b1 /* add-active getSection(Object, RubyProc, FromJavaStringNode, CallBlockNode) */;
                    state_0_ = state_0;
                    return getSection(argumentNodes0Value, argumentNodes1Value_, fromJavaStringNode__, INLINED_YIELD_NODE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for a two-argument primitive that takes a RubyIO and a RubyClass.
     */
    @GeneratedBy(VMPrimitiveNodes.VMSetClassNode.class)
    public static final class VMSetClassNodeFactory implements NodeFactory<VMPrimitiveNodes.VMSetClassNode> {

        private VMSetClassNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMSetClassNode> getNodeClass() {
            return VMPrimitiveNodes.VMSetClassNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class,RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMSetClassNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMSetClassNode> getInstance() {
            return VM_SET_CLASS_NODE_FACTORY_INSTANCE;
        }

        private static final VMSetClassNodeFactory VM_SET_CLASS_NODE_FACTORY_INSTANCE = new VMSetClassNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMSetClassNode create(RubyNode[] argumentNodes_) {
            return new VMSetClassNodeGen(argumentNodes_);
        }

        /**
         * Node with one specialization and a one-bit state word.
         */
        @GeneratedBy(VMPrimitiveNodes.VMSetClassNode.class)
        public static final class VMSetClassNodeGen extends VMPrimitiveNodes.VMSetClassNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Only bit 0 is ever set, so execute compares the word with zero.
             */
            @CompilationFinal private int state_0_;

            private VMSetClassNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Both type tests must pass; either failing, for example a RubyIO with a module
                // value that is not a RubyClass, goes to the slow path and then to the throw.
                if (state_0 != 0 /* is-active setClass(RubyIO, RubyClass) */ && argumentNodes0Value_ instanceof RubyIO && argumentNodes1Value_ instanceof RubyClass) {
                    RubyIO argumentNodes0Value__ = (RubyIO) argumentNodes0Value_;
                    RubyClass argumentNodes1Value__ = (RubyClass) argumentNodes1Value_;
                    return setClass(argumentNodes0Value__, argumentNodes1Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Declared RubyIO because setClass returns one.
             */
            private RubyIO executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyIO && argumentNodes1Value instanceof RubyClass) {
                    RubyIO argumentNodes0Value_ = (RubyIO) argumentNodes0Value;
                    RubyClass argumentNodes1Value_ = (RubyClass) argumentNodes1Value;
                    state_0 = state_0 | 0b1 /* add-active setClass(RubyIO, RubyClass) */;
                    state_0_ = state_0;
                    return setClass(argumentNodes0Value_, argumentNodes1Value_);
                }
                // Reached when either value has the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for a one-argument primitive that takes a byte count as a boxed Integer and chooses
     * a case by its sign.
     */
    @GeneratedBy(VMPrimitiveNodes.VMDevUrandomBytes.class)
    public static final class VMDevUrandomBytesFactory implements NodeFactory<VMPrimitiveNodes.VMDevUrandomBytes> {

        private VMDevUrandomBytesFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMDevUrandomBytes> getNodeClass() {
            return VMPrimitiveNodes.VMDevUrandomBytes.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMDevUrandomBytes createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMDevUrandomBytes> getInstance() {
            return VM_DEV_URANDOM_BYTES_FACTORY_INSTANCE;
        }

        private static final VMDevUrandomBytesFactory VM_DEV_URANDOM_BYTES_FACTORY_INSTANCE = new VMDevUrandomBytesFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMDevUrandomBytes create(RubyNode[] argumentNodes_) {
            return new VMDevUrandomBytesNodeGen(argumentNodes_);
        }

        /**
         * Node with two specializations split on the sign of the count.
         */
        @GeneratedBy(VMPrimitiveNodes.VMDevUrandomBytes.class)
        public static final class VMDevUrandomBytesNodeGen extends VMPrimitiveNodes.VMDevUrandomBytes {

            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 marks the non-negative case with its cached byte-array converter; bit 1 marks
             * the negative case. Both may be set at the same time.
             */
            @CompilationFinal private int state_0_;
            /**
             * Created only for the non-negative case; a node that has only seen negative counts
             * never allocates it.
             */
            @Child private TruffleString.FromByteArrayNode readRandomBytes_fromByteArrayNode_;

            private VMDevUrandomBytesNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Both cases need a boxed Integer; the sign then picks one. A count of 0 counts as
                // non-negative and goes to readRandomBytes.
                if (state_0 != 0 /* is-active readRandomBytes(int, FromByteArrayNode) || negativeCount(int) */ && argumentNodes0Value_ instanceof Integer) {
                    int argumentNodes0Value__ = (int) argumentNodes0Value_;
                    // The non-negative case also requires the converter to be visible, as with the
                    // other cached children.
                    if ((state_0 & 0b1) != 0 /* is-active readRandomBytes(int, FromByteArrayNode) */) {
                        TruffleString.FromByteArrayNode fromByteArrayNode__ = readRandomBytes_fromByteArrayNode_;
                        if (fromByteArrayNode__ != null) {
                            // The sign guard is tested at every call, since one active bit does
                            // not fix the sign of later counts.
                            if (argumentNodes0Value__ >= 0) {
                                return readRandomBytes(argumentNodes0Value__, fromByteArrayNode__);
                            }
                        }
                    }
                    // Negative counts use no cached node.
                    if ((state_0 & 0b10) != 0 /* is-active negativeCount(int) */ && argumentNodes0Value__ < 0) {
                        return negativeCount(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Declared RubyString, so negativeCount's result also passes through as a RubyString.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    // Example: a count of 16 creates the converter, sets bit 0 and calls
                    // readRandomBytes(16, ...); a later -1 misses the fast path, skips this
                    // branch, sets bit 1 and calls negativeCount, keeping the converter and bit 0.
                    if (argumentNodes0Value_ >= 0) {
                        TruffleString.FromByteArrayNode fromByteArrayNode__ = this.insert(TruffleString.FromByteArrayNode.create());
                        Objects.requireNonNull(fromByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        readRandomBytes_fromByteArrayNode_ = fromByteArrayNode__;
                        state_0 = state_0 | 0b1 /* add-active readRandomBytes(int, FromByteArrayNode) */;
                        state_0_ = state_0;
                        return readRandomBytes(argumentNodes0Value_, fromByteArrayNode__);
                    }
                    // With the test above, every int lands in one of the two branches.
                    if (argumentNodes0Value_ < 0) {
                        state_0 = state_0 | 0b10 /* add-active negativeCount(int) */;
                        state_0_ = state_0;
                        return negativeCount(argumentNodes0Value_);
                    }
                }
                // Reached only for values that are not Integer, since the two sign tests cover
                // every int.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the hash-start primitive: one seed that may be an implicit long, a RubyBignum or
     * a value that is not a number at all.
     */
    @GeneratedBy(VMPrimitiveNodes.VMHashStartNode.class)
    public static final class VMHashStartNodeFactory implements NodeFactory<VMPrimitiveNodes.VMHashStartNode> {

        private VMHashStartNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMHashStartNode> getNodeClass() {
            return VMPrimitiveNodes.VMHashStartNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMHashStartNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMHashStartNode> getInstance() {
            return VM_HASH_START_NODE_FACTORY_INSTANCE;
        }

        private static final VMHashStartNodeFactory VM_HASH_START_NODE_FACTORY_INSTANCE = new VMHashStartNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMHashStartNode create(RubyNode[] argumentNodes_) {
            return new VMHashStartNodeGen(argumentNodes_);
        }

        /**
         * Node with three specializations, an implicit-long cast code and four inlined helpers,
         * all packed into state_0_.
         */
        @GeneratedBy(VMPrimitiveNodes.VMHashStartNode.class)
        public static final class VMHashStartNodeGen extends VMPrimitiveNodes.VMHashStartNode {

            /**
             * Updater the helper ranges below are cut from.
             */
            private static final InlineSupport.StateField STATE_0_VMHashStartNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Layout: bits 0 to 2 flag the long, bignum and not-number cases; bits 3 and 4 hold
             * the implicit-long cast code; ToRubyIntegerNode owns bits 5 to 10.
             */
            private static final ToRubyIntegerNode INLINED_START_HASH_NOT_NUMBER_TO_RUBY_INTEGER_ = ToRubyIntegerNodeGen.inline(InlineTarget.create(ToRubyIntegerNode.class, STATE_0_VMHashStartNode_UPDATER.subUpdater(5, 6), ReferenceField.create(MethodHandles.lookup(), "startHashNotNumber_toRubyInteger__field1_", Node.class)));
            /**
             * The three profiles own bits 11-12, 13-14 and 15-16; they are passed to the
             * not-number case along with its converter.
             */
            private static final InlinedConditionProfile INLINED_START_HASH_NOT_NUMBER_IS_INTEGER_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_VMHashStartNode_UPDATER.subUpdater(11, 2)));
            private static final InlinedConditionProfile INLINED_START_HASH_NOT_NUMBER_IS_LONG_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_VMHashStartNode_UPDATER.subUpdater(13, 2)));
            private static final InlinedConditionProfile INLINED_START_HASH_NOT_NUMBER_IS_BIGNUM_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_VMHashStartNode_UPDATER.subUpdater(15, 2)));

            /**
             * The converter's child slot is named to match the ReferenceField handle above.
             */
            @Child private RubyNode argumentNodes0_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node startHashNotNumber_toRubyInteger__field1_;

            private VMHashStartNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Mask 0b111 tests whether any case is active before trying them one by one.
                if ((state_0 & 0b111) != 0) /* is-active */ {
                    // The stored cast code, shifted down by 3, tells isImplicitLong which source
                    // types to accept; a value whose type the recorded code does not cover misses
                    // and respecializes.
                    if ((state_0 & 0b001) != 0 /* is-active startHash(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b0011000) >>> 3, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b0011000) >>> 3, argumentNodes0Value_);
                        return startHash(argumentNodes0Value__);
                    }
                    // Bignum case under bit 1.
                    if ((state_0 & 0b010) != 0 /* is-active startHashBigNum(RubyBignum) */ && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        return startHashBigNum(argumentNodes0Value__);
                    }
                    // The not-number case runs the inlined ToRubyIntegerNode on the value, with
                    // the three profiles passed alongside.
                    if ((state_0 & 0b100) != 0 /* is-active startHashNotNumber(Object, ToRubyIntegerNode, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile) */ && !(RubyGuards.isRubyNumber(argumentNodes0Value_))) {
                        return startHashNotNumber(argumentNodes0Value_, INLINED_START_HASH_NOT_NUMBER_TO_RUBY_INTEGER_, INLINED_START_HASH_NOT_NUMBER_IS_INTEGER_PROFILE_, INLINED_START_HASH_NOT_NUMBER_IS_LONG_PROFILE_, INLINED_START_HASH_NOT_NUMBER_IS_BIGNUM_PROFILE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Cases are tried in order: implicit long, RubyBignum, then anything RubyGuards does
             * not count as a number.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                int longCast0;
                // specializeImplicitLong returns 0 when the value cannot be taken as a long and a
                // non-zero cast code otherwise.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) /* Is-implicit startHash(long) */ {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // The code is ORed into bits 3 and 4, so a second source type adds its code to
                    // the one already stored instead of replacing it.
                    state_0 = state_0 | (longCast0 << 3);
                    state_0 = state_0 | 0b001 /* add-active startHash(long) */;
                    state_0_ = state_0;
                    return startHash(argumentNodes0Value_);
                }
                // A RubyBignum is tested only after the implicit-long conversion has failed.
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0b010 /* add-active startHashBigNum(RubyBignum) */;
                    state_0_ = state_0;
                    return startHashBigNum(argumentNodes0Value_);
                }
                // Values RubyGuards counts as numbers but that are neither implicit long nor
                // RubyBignum match no case.
                if (!RubyGuards.isRubyNumber(argumentNodes0Value)) {
                    state_0 = state_0 | 0b100 /* add-active startHashNotNumber(Object, ToRubyIntegerNode, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile) */;
                    state_0_ = state_0;
                    return startHashNotNumber(argumentNodes0Value, INLINED_START_HASH_NOT_NUMBER_TO_RUBY_INTEGER_, INLINED_START_HASH_NOT_NUMBER_IS_INTEGER_PROFILE_, INLINED_START_HASH_NOT_NUMBER_IS_LONG_PROFILE_, INLINED_START_HASH_NOT_NUMBER_IS_BIGNUM_PROFILE_);
                }
                // Such values end here with the child and the value reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the hash-update primitive: a running hash as an implicit long and a value that
     * may be an implicit long, a RubyBignum or a non-number.
     */
    @GeneratedBy(VMPrimitiveNodes.VMHashUpdateNode.class)
    public static final class VMHashUpdateNodeFactory implements NodeFactory<VMPrimitiveNodes.VMHashUpdateNode> {

        private VMHashUpdateNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMHashUpdateNode> getNodeClass() {
            return VMPrimitiveNodes.VMHashUpdateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class,RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMHashUpdateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMHashUpdateNode> getInstance() {
            return VM_HASH_UPDATE_NODE_FACTORY_INSTANCE;
        }

        private static final VMHashUpdateNodeFactory VM_HASH_UPDATE_NODE_FACTORY_INSTANCE = new VMHashUpdateNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMHashUpdateNode create(RubyNode[] argumentNodes_) {
            return new VMHashUpdateNodeGen(argumentNodes_);
        }

        /**
         * Node with three overloads of updateHash, chosen by the type of the second argument.
         */
        @GeneratedBy(VMPrimitiveNodes.VMHashUpdateNode.class)
        public static final class VMHashUpdateNodeGen extends VMPrimitiveNodes.VMHashUpdateNode {

            private static final InlineSupport.StateField STATE_0_VMHashUpdateNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Layout: bits 0 to 2 flag the three cases, bits 3-4 hold the first argument's cast
             * code, bits 5-6 the second's, ToRubyIntegerNode owns bits 7 to 12.
             */
            private static final ToRubyIntegerNode INLINED_UPDATE_HASH2_TO_RUBY_INTEGER_ = ToRubyIntegerNodeGen.inline(InlineTarget.create(ToRubyIntegerNode.class, STATE_0_VMHashUpdateNode_UPDATER.subUpdater(7, 6), ReferenceField.create(MethodHandles.lookup(), "updateHash2_toRubyInteger__field1_", Node.class)));
            /**
             * The three profiles own bits 13-14, 15-16 and 17-18.
             */
            private static final InlinedConditionProfile INLINED_UPDATE_HASH2_IS_INTEGER_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_VMHashUpdateNode_UPDATER.subUpdater(13, 2)));
            private static final InlinedConditionProfile INLINED_UPDATE_HASH2_IS_LONG_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_VMHashUpdateNode_UPDATER.subUpdater(15, 2)));
            private static final InlinedConditionProfile INLINED_UPDATE_HASH2_IS_BIGNUM_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_VMHashUpdateNode_UPDATER.subUpdater(17, 2)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node updateHash2_toRubyInteger__field1_;

            private VMHashUpdateNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Every case takes the first argument as a long, so it is tested once against its
                // recorded cast code before the cases on the second argument.
                if ((state_0 & 0b111) != 0 /* is-active */ && RubyTypesGen.isImplicitLong((state_0 & 0b0011000) >>> 3, argumentNodes0Value_)) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b0011000) >>> 3, argumentNodes0Value_);
                    // Mask 0b1100000 shifted by 5 extracts the second argument's cast code.
                    if ((state_0 & 0b001) != 0 /* is-active updateHash(long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes1Value_)) {
                        long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes1Value_);
                        return updateHash(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    // Bignum second argument under bit 1.
                    if ((state_0 & 0b010) != 0 /* is-active updateHash(long, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                        return updateHash(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    // Non-number second argument under bit 2, converted by the inlined
                    // ToRubyIntegerNode.
                    if ((state_0 & 0b100) != 0 /* is-active updateHash(long, Object, ToRubyIntegerNode, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile) */ && !(RubyGuards.isRubyNumber(argumentNodes1Value_))) {
                        return updateHash(argumentNodes0Value__, argumentNodes1Value_, INLINED_UPDATE_HASH2_TO_RUBY_INTEGER_, INLINED_UPDATE_HASH2_IS_INTEGER_PROFILE_, INLINED_UPDATE_HASH2_IS_LONG_PROFILE_, INLINED_UPDATE_HASH2_IS_BIGNUM_PROFILE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * The first argument is tested first; the second then decides which of the three cases
             * applies.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int longCast0;
                // A first argument that is not an implicit long rejects every case.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) /* Is-implicit updateHash(long, long) */ {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    int longCast1;
                    // Each accepting branch stores the first argument's cast code as well as its
                    // own bits.
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) /* Is-implicit updateHash(long, long) */ {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // Both codes are ORed in: the first at bit 3, the second at bit 5.
                        state_0 = state_0 | (longCast0 << 3);
                        state_0 = state_0 | (longCast1 << 5);
                        state_0 = state_0 | 0b001 /* add-active updateHash(long, long) */;
                        state_0_ = state_0;
                        return updateHash(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    // Tested only once the second argument has failed as an implicit long.
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        state_0 = state_0 | (longCast0 << 3);
                        state_0 = state_0 | 0b010 /* add-active updateHash(long, RubyBignum) */;
                        state_0_ = state_0;
                        return updateHash(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    // A numeric second argument that is neither an implicit long nor a RubyBignum
                    // matches no case.
                    if (!RubyGuards.isRubyNumber(argumentNodes1Value)) {
                        state_0 = state_0 | (longCast0 << 3);
                        state_0 = state_0 | 0b100 /* add-active updateHash(long, Object, ToRubyIntegerNode, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile) */;
                        state_0_ = state_0;
                        return updateHash(argumentNodes0Value_, argumentNodes1Value, INLINED_UPDATE_HASH2_TO_RUBY_INTEGER_, INLINED_UPDATE_HASH2_IS_INTEGER_PROFILE_, INLINED_UPDATE_HASH2_IS_LONG_PROFILE_, INLINED_UPDATE_HASH2_IS_BIGNUM_PROFILE_);
                    }
                }
                // Reached when the first argument is not an implicit long or the second is a
                // number of an unhandled kind.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the hash-end primitive with one argument that must be an implicit long.
     */
    @GeneratedBy(VMPrimitiveNodes.VMHashEndNode.class)
    public static final class VMHashEndNodeFactory implements NodeFactory<VMPrimitiveNodes.VMHashEndNode> {

        private VMHashEndNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMHashEndNode> getNodeClass() {
            return VMPrimitiveNodes.VMHashEndNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMHashEndNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMHashEndNode> getInstance() {
            return VM_HASH_END_NODE_FACTORY_INSTANCE;
        }

        private static final VMHashEndNodeFactory VM_HASH_END_NODE_FACTORY_INSTANCE = new VMHashEndNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMHashEndNode create(RubyNode[] argumentNodes_) {
            return new VMHashEndNodeGen(argumentNodes_);
        }

        /**
         * Node with one specialization and a cast code in its state word.
         */
        @GeneratedBy(VMPrimitiveNodes.VMHashEndNode.class)
        public static final class VMHashEndNodeGen extends VMPrimitiveNodes.VMHashEndNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 is the endHash flag and bits 1 and 2 hold the cast code.
             */
            @CompilationFinal private int state_0_;

            private VMHashEndNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The cast code sits in bits 1 and 2 here (mask 0b0000110, shifted by 1), since
                // bit 0 is the only specialization flag.
                if ((state_0 & 0b1) != 0 /* is-active endHash(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b0000110) >>> 1, argumentNodes0Value_)) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b0000110) >>> 1, argumentNodes0Value_);
                    return endHash(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Declared long because endHash returns long.
             */
            private long executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                int longCast0;
                // The code is shifted to bit 1, matching the mask used in execute.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) /* Is-implicit endHash(long) */ {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    state_0 = state_0 | (longCast0 << 1);
                    state_0 = state_0 | 0b1 /* add-active endHash(long) */;
                    state_0_ = state_0;
                    return endHash(argumentNodes0Value_);
                }
                // Anything that cannot be taken as a long ends here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for a primitive that takes no arguments.
     */
    @GeneratedBy(VMPrimitiveNodes.InitStackOverflowClassesEagerlyNode.class)
    public static final class InitStackOverflowClassesEagerlyNodeFactory implements NodeFactory<VMPrimitiveNodes.InitStackOverflowClassesEagerlyNode> {

        private InitStackOverflowClassesEagerlyNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.InitStackOverflowClassesEagerlyNode> getNodeClass() {
            return VMPrimitiveNodes.InitStackOverflowClassesEagerlyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty execution signature: the node has no children, although createNode still
            // expects a single RubyNode[] argument.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.InitStackOverflowClassesEagerlyNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.InitStackOverflowClassesEagerlyNode> getInstance() {
            return INIT_STACK_OVERFLOW_CLASSES_EAGERLY_NODE_FACTORY_INSTANCE;
        }

        private static final InitStackOverflowClassesEagerlyNodeFactory INIT_STACK_OVERFLOW_CLASSES_EAGERLY_NODE_FACTORY_INSTANCE = new InitStackOverflowClassesEagerlyNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.InitStackOverflowClassesEagerlyNode create(RubyNode[] argumentNodes_) {
            return new InitStackOverflowClassesEagerlyNodeGen(argumentNodes_);
        }

        /**
         * Node with no children and no state.
         */
        @GeneratedBy(VMPrimitiveNodes.InitStackOverflowClassesEagerlyNode.class)
        public static final class InitStackOverflowClassesEagerlyNodeGen extends VMPrimitiveNodes.InitStackOverflowClassesEagerlyNode {

            /**
             * The argument array is accepted only to match the creation signature; nothing is
             * stored.
             */
            private InitStackOverflowClassesEagerlyNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Always an empty array, consistent with the empty execution signature.
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Runs the primitive on every execution with no specialization.
                return initStackOverflowClassesEagerly();
            }

        }
    }

    /**
     * Factory for a one-argument primitive whose argument must pass the Ruby string test.
     */
    @GeneratedBy(VMPrimitiveNodes.ShouldNotReachHereNode.class)
    public static final class ShouldNotReachHereNodeFactory implements NodeFactory<VMPrimitiveNodes.ShouldNotReachHereNode> {

        private ShouldNotReachHereNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.ShouldNotReachHereNode> getNodeClass() {
            return VMPrimitiveNodes.ShouldNotReachHereNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.ShouldNotReachHereNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.ShouldNotReachHereNode> getInstance() {
            return SHOULD_NOT_REACH_HERE_NODE_FACTORY_INSTANCE;
        }

        private static final ShouldNotReachHereNodeFactory SHOULD_NOT_REACH_HERE_NODE_FACTORY_INSTANCE = new ShouldNotReachHereNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.ShouldNotReachHereNode create(RubyNode[] argumentNodes_) {
            return new ShouldNotReachHereNodeGen(argumentNodes_);
        }

        /**
         * Node with one specialization and an inlined string library in a second state word.
         */
        @GeneratedBy(VMPrimitiveNodes.ShouldNotReachHereNode.class)
        public static final class ShouldNotReachHereNodeGen extends VMPrimitiveNodes.ShouldNotReachHereNode {

            /**
             * The string library owns bits 0 to 5 of state_1_, leaving state_0_ for the one
             * specialization flag.
             */
            private static final InlineSupport.StateField STATE_1_ShouldNotReachHereNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            private static final RubyStringLibrary INLINED_LIB_STRING_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_1_ShouldNotReachHereNode_UPDATER.subUpdater(0, 6)));

            @Child private RubyNode argumentNodes0_;
            /**
             * Holds only bit 0.
             */
            @CompilationFinal private int state_0_;
            /**
             * Written through the updater by the inlined library.
             */
            @CompilationFinal @UnsafeAccessedField private int state_1_;

            private ShouldNotReachHereNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path: bit 0 set and a value the library accepts as a Ruby string.
                if (state_0 != 0 /* is-active shouldNotReachHere(Object, RubyStringLibrary) */ && INLINED_LIB_STRING_.isRubyString(this, argumentNodes0Value_)) {
                    return shouldNotReachHere(argumentNodes0Value_, INLINED_LIB_STRING_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Same pattern as the watch-signal node: a value that passes the string test runs
             * shouldNotReachHere whether the flag was already set or is set now.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                {
                    // duplicateFound_ marks that the single case applies to this value.
                    boolean ShouldNotReachHere_duplicateFound_ = false;
                    if (state_0 != 0 /* is-active shouldNotReachHere(Object, RubyStringLibrary) */ && INLINED_LIB_STRING_.isRubyString(this, argumentNodes0Value)) {
                        ShouldNotReachHere_duplicateFound_ = true;
                    }
                    if (!ShouldNotReachHere_duplicateFound_) {
                        // The string test is repeated here because the first test above counts
                        // only when bit 0 was already set.
                        if (INLINED_LIB_STRING_.isRubyString(this, argumentNodes0Value)) {
                            // State is written only when the bit was clear.
                            if (state_0 == 0 /* is-not-active shouldNotReachHere(Object, RubyStringLibrary) */) {
                                state_0 = state_0 | 0b1 /* add-active shouldNotReachHere(Object, RubyStringLibrary) */;
                                state_0_ = state_0;
                                ShouldNotReachHere_duplicateFound_ = true;
                            }
                        }
                    }
                    if (ShouldNotReachHere_duplicateFound_) {
                        return shouldNotReachHere(argumentNodes0Value, INLINED_LIB_STRING_);
                    }
                }
                // Any value that fails the string test ends here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for a primitive with no arguments and no state.
     */
    @GeneratedBy(VMPrimitiveNodes.VMJavaVersionNode.class)
    public static final class VMJavaVersionNodeFactory implements NodeFactory<VMPrimitiveNodes.VMJavaVersionNode> {

        private VMJavaVersionNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMJavaVersionNode> getNodeClass() {
            return VMPrimitiveNodes.VMJavaVersionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // No children.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMJavaVersionNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMJavaVersionNode> getInstance() {
            return VM_JAVA_VERSION_NODE_FACTORY_INSTANCE;
        }

        private static final VMJavaVersionNodeFactory VM_JAVA_VERSION_NODE_FACTORY_INSTANCE = new VMJavaVersionNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMJavaVersionNode create(RubyNode[] argumentNodes_) {
            return new VMJavaVersionNodeGen(argumentNodes_);
        }

        /**
         * Node with no children; the argument array is ignored.
         */
        @GeneratedBy(VMPrimitiveNodes.VMJavaVersionNode.class)
        public static final class VMJavaVersionNodeGen extends VMPrimitiveNodes.VMJavaVersionNode {

            private VMJavaVersionNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Calls the primitive directly on every execution.
                return javaVersion();
            }

        }
    }

    /**
     * Factory for a childless primitive that reads the current frame.
     */
    @GeneratedBy(VMPrimitiveNodes.ArgumentsNode.class)
    public static final class ArgumentsNodeFactory implements NodeFactory<VMPrimitiveNodes.ArgumentsNode> {

        private ArgumentsNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.ArgumentsNode> getNodeClass() {
            return VMPrimitiveNodes.ArgumentsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.ArgumentsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.ArgumentsNode> getInstance() {
            return ARGUMENTS_NODE_FACTORY_INSTANCE;
        }

        private static final ArgumentsNodeFactory ARGUMENTS_NODE_FACTORY_INSTANCE = new ArgumentsNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.ArgumentsNode create(RubyNode[] argumentNodes_) {
            return new ArgumentsNodeGen(argumentNodes_);
        }

        /**
         * Node with no children and no state; the argument array is ignored.
         */
        @GeneratedBy(VMPrimitiveNodes.ArgumentsNode.class)
        public static final class ArgumentsNodeGen extends VMPrimitiveNodes.ArgumentsNode {

            private ArgumentsNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // One of two childless primitives here that receive the frame; the other is the
                // descriptor primitive below.
                return arguments(frameValue);
            }

        }
    }

    /**
     * Factory for a childless primitive that reads the current frame.
     */
    @GeneratedBy(VMPrimitiveNodes.ArgumentsDescriptorNode.class)
    public static final class ArgumentsDescriptorNodeFactory implements NodeFactory<VMPrimitiveNodes.ArgumentsDescriptorNode> {

        private ArgumentsDescriptorNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.ArgumentsDescriptorNode> getNodeClass() {
            return VMPrimitiveNodes.ArgumentsDescriptorNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.ArgumentsDescriptorNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.ArgumentsDescriptorNode> getInstance() {
            return ARGUMENTS_DESCRIPTOR_NODE_FACTORY_INSTANCE;
        }

        private static final ArgumentsDescriptorNodeFactory ARGUMENTS_DESCRIPTOR_NODE_FACTORY_INSTANCE = new ArgumentsDescriptorNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.ArgumentsDescriptorNode create(RubyNode[] argumentNodes_) {
            return new ArgumentsDescriptorNodeGen(argumentNodes_);
        }

        @GeneratedBy(VMPrimitiveNodes.ArgumentsDescriptorNode.class)
        public static final class ArgumentsDescriptorNodeGen extends VMPrimitiveNodes.ArgumentsDescriptorNode {

            private ArgumentsDescriptorNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Passes the frame through to argumentsDescriptor on every call, with no state.
                return argumentsDescriptor(frameValue);
            }

        }
    }

    /**
     * Factory for a childless primitive with no state.
     */
    @GeneratedBy(VMPrimitiveNodes.VMNativeArgvNode.class)
    public static final class VMNativeArgvNodeFactory implements NodeFactory<VMPrimitiveNodes.VMNativeArgvNode> {

        private VMNativeArgvNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMNativeArgvNode> getNodeClass() {
            return VMPrimitiveNodes.VMNativeArgvNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMNativeArgvNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMNativeArgvNode> getInstance() {
            return VM_NATIVE_ARGV_NODE_FACTORY_INSTANCE;
        }

        private static final VMNativeArgvNodeFactory VM_NATIVE_ARGV_NODE_FACTORY_INSTANCE = new VMNativeArgvNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMNativeArgvNode create(RubyNode[] argumentNodes_) {
            return new VMNativeArgvNodeGen(argumentNodes_);
        }

        @GeneratedBy(VMPrimitiveNodes.VMNativeArgvNode.class)
        public static final class VMNativeArgvNodeGen extends VMPrimitiveNodes.VMNativeArgvNode {

            private VMNativeArgvNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Calls argv directly on every execution.
                return argv();
            }

        }
    }

    /**
     * Factory for a childless primitive with no state.
     */
    @GeneratedBy(VMPrimitiveNodes.VMNativeArgvLengthNode.class)
    public static final class VMNativeArgvLengthNodeFactory implements NodeFactory<VMPrimitiveNodes.VMNativeArgvLengthNode> {

        private VMNativeArgvLengthNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMNativeArgvLengthNode> getNodeClass() {
            return VMPrimitiveNodes.VMNativeArgvLengthNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMNativeArgvLengthNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMNativeArgvLengthNode> getInstance() {
            return VM_NATIVE_ARGV_LENGTH_NODE_FACTORY_INSTANCE;
        }

        private static final VMNativeArgvLengthNodeFactory VM_NATIVE_ARGV_LENGTH_NODE_FACTORY_INSTANCE = new VMNativeArgvLengthNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMNativeArgvLengthNode create(RubyNode[] argumentNodes_) {
            return new VMNativeArgvLengthNodeGen(argumentNodes_);
        }

        @GeneratedBy(VMPrimitiveNodes.VMNativeArgvLengthNode.class)
        public static final class VMNativeArgvLengthNodeGen extends VMPrimitiveNodes.VMNativeArgvLengthNode {

            private VMNativeArgvLengthNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Calls argvLength directly on every execution.
                return argvLength();
            }

        }
    }

    /**
     * Factory for a childless primitive with no state.
     */
    @GeneratedBy(VMPrimitiveNodes.VMSingleContext.class)
    public static final class VMSingleContextFactory implements NodeFactory<VMPrimitiveNodes.VMSingleContext> {

        private VMSingleContextFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMSingleContext> getNodeClass() {
            return VMPrimitiveNodes.VMSingleContext.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMSingleContext createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMSingleContext> getInstance() {
            return VM_SINGLE_CONTEXT_FACTORY_INSTANCE;
        }

        private static final VMSingleContextFactory VM_SINGLE_CONTEXT_FACTORY_INSTANCE = new VMSingleContextFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMSingleContext create(RubyNode[] argumentNodes_) {
            return new VMSingleContextNodeGen(argumentNodes_);
        }

        @GeneratedBy(VMPrimitiveNodes.VMSingleContext.class)
        public static final class VMSingleContextNodeGen extends VMPrimitiveNodes.VMSingleContext {

            private VMSingleContextNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Calls singleContext directly on every execution.
                return singleContext();
            }

        }
    }

    /**
     * Factory for a childless primitive with no state.
     */
    @GeneratedBy(VMPrimitiveNodes.VMSplittingEnabledNode.class)
    public static final class VMSplittingEnabledNodeFactory implements NodeFactory<VMPrimitiveNodes.VMSplittingEnabledNode> {

        private VMSplittingEnabledNodeFactory() {
        }

        @Override
        public Class<VMPrimitiveNodes.VMSplittingEnabledNode> getNodeClass() {
            return VMPrimitiveNodes.VMSplittingEnabledNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public VMPrimitiveNodes.VMSplittingEnabledNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<VMPrimitiveNodes.VMSplittingEnabledNode> getInstance() {
            return VM_SPLITTING_ENABLED_NODE_FACTORY_INSTANCE;
        }

        private static final VMSplittingEnabledNodeFactory VM_SPLITTING_ENABLED_NODE_FACTORY_INSTANCE = new VMSplittingEnabledNodeFactory();

        @NeverDefault
        public static VMPrimitiveNodes.VMSplittingEnabledNode create(RubyNode[] argumentNodes_) {
            return new VMSplittingEnabledNodeGen(argumentNodes_);
        }

        @GeneratedBy(VMPrimitiveNodes.VMSplittingEnabledNode.class)
        public static final class VMSplittingEnabledNodeGen extends VMPrimitiveNodes.VMSplittingEnabledNode {

            private VMSplittingEnabledNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Calls isSplittingEnabled directly on every execution.
                return isSplittingEnabled();
            }

        }
    }

}

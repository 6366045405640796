/*
 * Supplies factories and self-specializing node classes for three module operations. PublicNode
 * and PrivateNode take a receiver and a packed argument array, and choose between two paths by the
 * count of positional arguments: none goes to frame, one or more goes to the type's static methods
 * with two inlined helper nodes. Each cached node starts with zero state, records in state_0_
 * which paths have run, takes the fast path for inputs it has seen, and drops to
 * executeAndSpecialize for anything new. The shared Uncached instances re-test every call and keep
 * no state. PublicClassMethodNode instead evaluates two child nodes and passes their results to
 * publicClassMethod.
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
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import org.renvitia.core.cast.SingleValueCastNode;
import org.renvitia.core.cast.SingleValueCastNodeGen;
import org.renvitia.language.RubyNode;
import org.renvitia.language.arguments.RubyArguments;

/**
 * Holds one nested factory per node type and has no state of its own.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Singleton factory for PublicNode: creation takes no arguments, and it offers both a fresh
     * cached node and one shared uncached instance.
     */
    @GeneratedBy(ModuleNodes.PublicNode.class)
    public static final class PublicNodeFactory implements NodeFactory<ModuleNodes.PublicNode> {

        private static final PublicNodeFactory PUBLIC_NODE_FACTORY_INSTANCE = new PublicNodeFactory();

        private PublicNodeFactory() {
        }

        public Class<ModuleNodes.PublicNode> getNodeClass() {
            return ModuleNodes.PublicNode.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class, Node.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            // One creation signature with no parameters, which is why createNode accepts only an
            // empty argument array.
            return List.of(List.of());
        }

        @Override
        public ModuleNodes.PublicNode createNode(Object... arguments) {
            // Any argument, even a single null, is rejected because the node takes no construction
            // parameters.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public ModuleNodes.PublicNode getUncachedInstance() {
            // Returns the same object as getUncached, so every caller shares one instance.
            return PublicNodeGen.UNCACHED;
        }

        public static NodeFactory<ModuleNodes.PublicNode> getInstance() {
            return PUBLIC_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.PublicNode create() {
            // Each call yields a new node with state_0_ at zero, so its first execute always goes
            // through executeAndSpecialize.
            return new PublicNodeGen();
        }

        @NeverDefault
        public static ModuleNodes.PublicNode getUncached() {
            return PublicNodeGen.UNCACHED;
        }

        @GeneratedBy(ModuleNodes.PublicNode.class)
        public static final class PublicNodeGen extends ModuleNodes.PublicNode {

            /**
             * Accessor for the int methods_state_0_ inside MethodsData; the two inlined helpers
             * below each take their own bit range of it.
             */
            private static final InlineSupport.StateField METHODS_PUBLIC_NODE_METHODS_STATE_0_UPDATER = InlineSupport.StateField.create(MethodsData.lookup_(), "methods_state_0_");
            /**
             * Bits 0 to 23 of that int plus the three reference fields of MethodsData hold the
             * visibility helper's state, so this one static helper serves every node instance by
             * reading the holder passed at call time.
             */
            private static final ModuleNodes.SetMethodVisibilityNode INLINED_METHODS_SET_METHOD_VISIBILITY_NODE_ = SetMethodVisibilityNodeGen.inline(InlineSupport.InlineTarget.create(ModuleNodes.SetMethodVisibilityNode.class, METHODS_PUBLIC_NODE_METHODS_STATE_0_UPDATER.subUpdater(0, 24), InlineSupport.ReferenceField.create(MethodsData.lookup_(), "methods_setMethodVisibilityNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodsData.lookup_(), "methods_setMethodVisibilityNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodsData.lookup_(), "methods_setMethodVisibilityNode__field3_", Node.class)));
            /**
             * Bits 24 to 26 hold the cast helper's state; this range and 0 to 23 do not overlap,
             * so the two helpers never overwrite each other's bits.
             */
            private static final SingleValueCastNode INLINED_METHODS_SINGLE_VALUE_CAST_NODE_ = SingleValueCastNodeGen.inline(InlineSupport.InlineTarget.create(SingleValueCastNode.class, METHODS_PUBLIC_NODE_METHODS_STATE_0_UPDATER.subUpdater(24, 3)));

            private static final Uncached UNCACHED = new Uncached();

            /**
             * Bit 0b1 records that the no-names path has run and bit 0b10 that the names path has;
             * being compilation-final, its value is treated as a constant by compiled code, which
             * must be invalidated before it changes.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Holder for the inlined helpers' state, created only the first time the names path is
             * specialized; null until then.
             */
            @Child private MethodsData methods_cache;

            private PublicNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object self, Object[] rubyArgs, RootCallTarget target) {
                // Reading the field once into a local keeps every check in this call on the same
                // snapshot.
                int state_0 = state_0_;
                // A zero state means nothing has run yet, and a receiver that is not a RubyModule
                // is never handled, so both go to the slow path.
                if (state_0 != 0 && self instanceof RubyModule) {
                    RubyModule selfCast0 = (RubyModule) self;
                    if ((state_0 & 0b1) != 0) {
                        // The empty-names case is tried first; e.g. with state 0b01 and no
                        // positional arguments the call returns here through frame.
                        Object[] nameValues0 = RubyArguments.getPositionalArguments(rubyArgs);
                        if (nameValues0.length == 0) {
                            return frame(frameValue, selfCast0, rubyArgs, target, nameValues0);
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        MethodsData s2_ = methods_cache;
                        // Checked for null as well as the bit, so a missing holder falls back to
                        // specialization instead of handing null to the helpers.
                        if (s2_ != null) {
                            Object[] nameValues1_ = RubyArguments.getPositionalArguments(rubyArgs);
                            if (nameValues1_.length > 0) {
                                // The holder is passed as the node through which both inlined
                                // helpers find their state fields.
                                return ModuleNodes.PublicNode.methods(frameValue, selfCast0, rubyArgs, target, nameValues1_, INLINED_METHODS_SET_METHOD_VISIBILITY_NODE_, INLINED_METHODS_SINGLE_VALUE_CAST_NODE_, s2_);
                            }
                        }
                    }
                }
                // Reaching here means the input matched no active path, e.g. state 0b01 with two
                // names; compiled code is discarded before the state is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, self, rubyArgs, target);
            }

            /**
             * Picks the path for the current input, sets its bit and runs it; bits only
             * accumulate, so after one call with zero names and one with two the state is 0b11 and
             * both fast paths stay enabled.
             */
            private Object executeAndSpecialize(Frame frameValue, Object self, Object[] rubyArgs, RootCallTarget target) {
                int state_0 = state_0_;
                if (self instanceof RubyModule) {
                    RubyModule selfCast0 = (RubyModule) self;
                    Object[] nameValues0 = null;
                    nameValues0 = RubyArguments.getPositionalArguments(rubyArgs);
                    if (nameValues0.length == 0) {
                        // The bit is set before frame runs, so it stays set even if that call
                        // throws.
                        this.state_0_ = state_0 = state_0 | 0b1;
                        return frame(frameValue, selfCast0, rubyArgs, target, nameValues0);
                    }
                    MethodsData methods_shared_ = null;
                    Object[] nameValues1_ = null;
                    nameValues1_ = RubyArguments.getPositionalArguments(rubyArgs);
                    if (nameValues1_.length > 0) {
                        // insert adopts the new holder as a child of this node, which gives the
                        // helper nodes later stored in its fields a parent chain.
                        methods_shared_ = insert(new MethodsData());
                        // The fence orders the holder's construction before its publication in
                        // methods_cache, so a thread that reads the field sees its fields already
                        // written.
                        VarHandle.storeStoreFence();
                        methods_cache = methods_shared_;
                        // The bit is set only after the cache field is stored, the same order in
                        // which the fast path tests them.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        return ModuleNodes.PublicNode.methods(frameValue, selfCast0, rubyArgs, target, nameValues1_, INLINED_METHODS_SET_METHOD_VISIBILITY_NODE_, INLINED_METHODS_SINGLE_VALUE_CAST_NODE_, methods_shared_);
                    }
                }
                // Reached only when self is not a RubyModule, since an array length is either zero
                // or positive and one of the two branches above always matches.
                throw new UnsupportedSpecializationException(this, null, self, rubyArgs, target);
            }

            /**
             * Kept behind a boundary so building the exception is never compiled into the caller;
             * the Uncached class uses it.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_, Object self, Object rubyArgs, Object target) {
                return new UnsupportedSpecializationException(thisNode_, null, self, rubyArgs, target);
            }

            @GeneratedBy(ModuleNodes.PublicNode.class)
            @DenyReplace
            private static final class MethodsData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int methods_state_0_;
                @Child @InlineSupport.UnsafeAccessedField private Node methods_setMethodVisibilityNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node methods_setMethodVisibilityNode__field2_;
                @Child @InlineSupport.UnsafeAccessedField private Node methods_setMethodVisibilityNode__field3_;

                MethodsData() {
                }

                /**
                 * Gives the static field accessors above access to this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            @GeneratedBy(ModuleNodes.PublicNode.class)
            @DenyReplace
            private static final class Uncached extends ModuleNodes.PublicNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object self, Object[] rubyArgs, RootCallTarget target) {
                    // Every call leaves compiled code, since nothing here is specialized.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    if (self instanceof RubyModule) {
                        RubyModule selfCast0 = (RubyModule) self;
                        if (RubyArguments.getPositionalArguments(rubyArgs).length == 0) {
                            return frame(frameValue, selfCast0, rubyArgs, target, RubyArguments.getPositionalArguments(rubyArgs));
                        }
                        if (RubyArguments.getPositionalArguments(rubyArgs).length > 0) {
                            // Passes itself where the cached node passes MethodsData, since the
                            // uncached helpers keep no state in a holder.
                            return ModuleNodes.PublicNode.methods(frameValue, selfCast0, rubyArgs, target, RubyArguments.getPositionalArguments(rubyArgs), SetMethodVisibilityNodeGen.getUncached(), SingleValueCastNodeGen.getUncached(), this);
                        }
                    }
                    // Only a receiver that is not a RubyModule gets here, for the same reason as
                    // in executeAndSpecialize.
                    throw PublicNodeGen.newUnsupportedSpecializationException3(this, self, rubyArgs, target);
                }

            }
        }

    }
    /**
     * Singleton factory for a node whose two operands come from child nodes supplied at creation
     * in a RubyNode array; unlike the other two factories it offers no uncached instance.
     */
    @GeneratedBy(ModuleNodes.PublicClassMethodNode.class)
    public static final class PublicClassMethodNodeFactory implements NodeFactory<ModuleNodes.PublicClassMethodNode> {

        private static final PublicClassMethodNodeFactory PUBLIC_CLASS_METHOD_NODE_FACTORY_INSTANCE = new PublicClassMethodNodeFactory();

        private PublicClassMethodNodeFactory() {
        }

        public Class<ModuleNodes.PublicClassMethodNode> getNodeClass() {
            return ModuleNodes.PublicClassMethodNode.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            // One creation signature taking a RubyNode array, matched by the check in createNode.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.PublicClassMethodNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode array; e.g. a two-element
            // array yields children from positions 0 and 1.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                RubyNode[] args = (RubyNode[]) arguments[0];
                return create(args);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.PublicClassMethodNode> getInstance() {
            return PUBLIC_CLASS_METHOD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.PublicClassMethodNode create(RubyNode[] argumentNodes) {
            return new PublicClassMethodNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.PublicClassMethodNode.class)
        public static final class PublicClassMethodNodeGen extends ModuleNodes.PublicClassMethodNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private PublicClassMethodNodeGen(RubyNode[] argumentNodes) {
                // A short or null array leaves the corresponding child null, and elements past
                // index 1 are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run before any type check, so their side effects happen even when
                // the call then fails.
                Object args_0 = argumentNodes0_.execute(frameValue);
                Object names_0 = argumentNodes1_.execute(frameValue);
                // Only one path exists, so any nonzero state means it has been enabled.
                if (state_0 != 0 && args_0 instanceof RubyModule) {
                    RubyModule args_1 = (RubyModule) args_0;
                    if (names_0 instanceof Object[]) {
                        Object[] names_1 = (Object[]) names_0;
                        return publicClassMethod(args_1, names_1);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Passes the already computed values so the children are not evaluated a second
                // time.
                return executeAndSpecialize(args_0, names_0);
            }

            /**
             * Declared to return RubyModule because its only successful branch returns the result
             * of publicClassMethod.
             */
            private RubyModule executeAndSpecialize(Object args_0, Object names_0) {
                int state_0 = state_0_;
                if (args_0 instanceof RubyModule) {
                    RubyModule args_1 = (RubyModule) args_0;
                    if (names_0 instanceof Object[]) {
                        Object[] names_1 = (Object[]) names_0;
                        this.state_0_ = state_0 = state_0 | 0b1;
                        return publicClassMethod(args_1, names_1);
                    }
                }
                // The exception lists both child nodes alongside the values so the failure can be
                // traced to the operands that produced them.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, args_0, names_0);
            }

        }
    }
    /**
     * Same structure as PublicNodeFactory, with every path bound to PrivateNode; changes to one
     * factory usually need mirroring in the other.
     */
    @GeneratedBy(ModuleNodes.PrivateNode.class)
    public static final class PrivateNodeFactory implements NodeFactory<ModuleNodes.PrivateNode> {

        private static final PrivateNodeFactory PRIVATE_NODE_FACTORY_INSTANCE = new PrivateNodeFactory();

        private PrivateNodeFactory() {
        }

        public Class<ModuleNodes.PrivateNode> getNodeClass() {
            return ModuleNodes.PrivateNode.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class, Node.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            // One creation signature with no parameters, matched by the empty-array check in
            // createNode.
            return List.of(List.of());
        }

        @Override
        public ModuleNodes.PrivateNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public ModuleNodes.PrivateNode getUncachedInstance() {
            return PrivateNodeGen.UNCACHED;
        }

        public static NodeFactory<ModuleNodes.PrivateNode> getInstance() {
            return PRIVATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.PrivateNode create() {
            return new PrivateNodeGen();
        }

        @NeverDefault
        public static ModuleNodes.PrivateNode getUncached() {
            return PrivateNodeGen.UNCACHED;
        }

        @GeneratedBy(ModuleNodes.PrivateNode.class)
        public static final class PrivateNodeGen extends ModuleNodes.PrivateNode {

            /**
             * Accessor for this class's own MethodsData state int, separate from the public
             * variant's holder.
             */
            private static final InlineSupport.StateField METHODS_PRIVATE_NODE_METHODS_STATE_0_UPDATER = InlineSupport.StateField.create(MethodsData.lookup_(), "methods_state_0_");
            private static final ModuleNodes.SetMethodVisibilityNode INLINED_METHODS_SET_METHOD_VISIBILITY_NODE_ = SetMethodVisibilityNodeGen.inline(InlineSupport.InlineTarget.create(ModuleNodes.SetMethodVisibilityNode.class, METHODS_PRIVATE_NODE_METHODS_STATE_0_UPDATER.subUpdater(0, 24), InlineSupport.ReferenceField.create(MethodsData.lookup_(), "methods_setMethodVisibilityNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodsData.lookup_(), "methods_setMethodVisibilityNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodsData.lookup_(), "methods_setMethodVisibilityNode__field3_", Node.class)));
            /**
             * Bits 24 to 26 for the cast helper, disjoint from the visibility helper's bits 0 to
             * 23.
             */
            private static final SingleValueCastNode INLINED_METHODS_SINGLE_VALUE_CAST_NODE_ = SingleValueCastNodeGen.inline(InlineSupport.InlineTarget.create(SingleValueCastNode.class, METHODS_PRIVATE_NODE_METHODS_STATE_0_UPDATER.subUpdater(24, 3)));

            private static final Uncached UNCACHED = new Uncached();

            /**
             * Bit 0b1 marks the no-names path and 0b10 the names path, exactly as in the public
             * node.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Child private MethodsData methods_cache;

            private PrivateNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object self, Object[] rubyArgs, RootCallTarget target) {
                int state_0 = state_0_;
                // Zero state or a non-module receiver goes straight to specialization.
                if (state_0 != 0 && self instanceof RubyModule) {
                    RubyModule selfCast0 = (RubyModule) self;
                    if ((state_0 & 0b1) != 0) {
                        Object[] nameValues0 = RubyArguments.getPositionalArguments(rubyArgs);
                        if (nameValues0.length == 0) {
                            return frame(frameValue, selfCast0, rubyArgs, target, nameValues0);
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        // Both the bit and a non-null holder are required before the inlined
                        // helpers are used.
                        MethodsData s2_ = methods_cache;
                        if (s2_ != null) {
                            Object[] nameValues1_ = RubyArguments.getPositionalArguments(rubyArgs);
                            if (nameValues1_.length > 0) {
                                return ModuleNodes.PrivateNode.methods(frameValue, selfCast0, rubyArgs, target, nameValues1_, INLINED_METHODS_SET_METHOD_VISIBILITY_NODE_, INLINED_METHODS_SINGLE_VALUE_CAST_NODE_, s2_);
                            }
                        }
                    }
                }
                // Unmatched input, such as names arriving when only 0b1 is set, discards compiled
                // code before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, self, rubyArgs, target);
            }

            private Object executeAndSpecialize(Frame frameValue, Object self, Object[] rubyArgs, RootCallTarget target) {
                int state_0 = state_0_;
                if (self instanceof RubyModule) {
                    RubyModule selfCast0 = (RubyModule) self;
                    Object[] nameValues0 = null;
                    nameValues0 = RubyArguments.getPositionalArguments(rubyArgs);
                    if (nameValues0.length == 0) {
                        // Set before frame runs, so the bit survives an exception from that call.
                        this.state_0_ = state_0 = state_0 | 0b1;
                        return frame(frameValue, selfCast0, rubyArgs, target, nameValues0);
                    }
                    MethodsData methods_shared_ = null;
                    Object[] nameValues1_ = null;
                    nameValues1_ = RubyArguments.getPositionalArguments(rubyArgs);
                    if (nameValues1_.length > 0) {
                        // The holder is created and adopted only on the first call that carries
                        // names.
                        methods_shared_ = insert(new MethodsData());
                        // Orders the holder's construction before it becomes visible through
                        // methods_cache.
                        VarHandle.storeStoreFence();
                        methods_cache = methods_shared_;
                        // The bit follows the cache store so a fast-path reader that sees the bit
                        // finds the holder.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        return ModuleNodes.PrivateNode.methods(frameValue, selfCast0, rubyArgs, target, nameValues1_, INLINED_METHODS_SET_METHOD_VISIBILITY_NODE_, INLINED_METHODS_SINGLE_VALUE_CAST_NODE_, methods_shared_);
                    }
                }
                throw new UnsupportedSpecializationException(this, null, self, rubyArgs, target);
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_, Object self, Object rubyArgs, Object target) {
                return new UnsupportedSpecializationException(thisNode_, null, self, rubyArgs, target);
            }

            @GeneratedBy(ModuleNodes.PrivateNode.class)
            @DenyReplace
            private static final class MethodsData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int methods_state_0_;
                @Child @InlineSupport.UnsafeAccessedField private Node methods_setMethodVisibilityNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node methods_setMethodVisibilityNode__field2_;
                @Child @InlineSupport.UnsafeAccessedField private Node methods_setMethodVisibilityNode__field3_;

                MethodsData() {
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            @GeneratedBy(ModuleNodes.PrivateNode.class)
            @DenyReplace
            private static final class Uncached extends ModuleNodes.PrivateNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object self, Object[] rubyArgs, RootCallTarget target) {
                    // Always leaves compiled code, because this class records no specialization.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    if (self instanceof RubyModule) {
                        RubyModule selfCast0 = (RubyModule) self;
                        if (RubyArguments.getPositionalArguments(rubyArgs).length == 0) {
                            return frame(frameValue, selfCast0, rubyArgs, target, RubyArguments.getPositionalArguments(rubyArgs));
                        }
                        if (RubyArguments.getPositionalArguments(rubyArgs).length > 0) {
                            // Passes itself as the holder, since the uncached helpers keep no
                            // state in it.
                            return ModuleNodes.PrivateNode.methods(frameValue, selfCast0, rubyArgs, target, RubyArguments.getPositionalArguments(rubyArgs), SetMethodVisibilityNodeGen.getUncached(), SingleValueCastNodeGen.getUncached(), this);
                        }
                    }
                    throw PrivateNodeGen.newUnsupportedSpecializationException3(this, self, rubyArgs, target);
                }

            }
        }

    }

}

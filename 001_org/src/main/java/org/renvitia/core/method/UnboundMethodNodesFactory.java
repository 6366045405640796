/*
 * Builds the executable nodes behind fifteen core operations: fourteen take a RubyUnboundMethod
 * value and one, the allocate node, takes a RubyClass. Each operation has a singleton NodeFactory
 * and a final node subclass that extends the matching abstract node in UnboundMethodNodes.
 * getFactories hands out the singletons, and each factory's createNode turns one RubyNode[] into a
 * node that keeps the first one or two array elements as children. On every execute the node
 * evaluates its children, then either takes a fast path when its specialization bit in state_0_ is
 * set and the value types match, or drops to the interpreter, sets the bit in executeAndSpecialize
 * and calls the parent's specialization method. The bind and original-name nodes pack inlined
 * helper-node state into higher bits of that same int, and the source-location node creates and
 * caches a string-conversion child on first use.
 */
package org.renvitia.core.method;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.ToSymbolNode;
import org.renvitia.core.cast.ToSymbolNodeGen;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.module.RubyModule;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.methods.CanBindMethodToModuleNode;
import org.renvitia.language.methods.CanBindMethodToModuleNodeGen;
import org.renvitia.language.objects.MetaClassNode;
import org.renvitia.language.objects.MetaClassNodeGen;

/**
 * Holds no instance state; it only groups the factory singletons and their node classes so
 * getFactories can list them together.
 */
@GeneratedBy(UnboundMethodNodes.class)
public final class UnboundMethodNodesFactory {

    /**
     * Returns the factory singletons in a fixed order: equal, arity, bind, hash, name, original
     * name, owner, the three visibility checks, parameters, source location, super method,
     * ruby2_keywords and allocate.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        // List.of over the array yields an unmodifiable list. Each getInstance returns the same
        // static object, so repeated calls give equal lists of identical factories and never build
        // new ones.
        return List.of(new NodeFactory[]{UnboundMethodNodesFactory.EqualNodeFactory.getInstance(), UnboundMethodNodesFactory.ArityNodeFactory.getInstance(), UnboundMethodNodesFactory.BindNodeFactory.getInstance(), UnboundMethodNodesFactory.HashNodeFactory.getInstance(), UnboundMethodNodesFactory.NameNodeFactory.getInstance(), UnboundMethodNodesFactory.OriginalNameNodeFactory.getInstance(), UnboundMethodNodesFactory.OwnerNodeFactory.getInstance(), UnboundMethodNodesFactory.IsPrivateNodeFactory.getInstance(), UnboundMethodNodesFactory.IsProtectedNodeFactory.getInstance(), UnboundMethodNodesFactory.IsPublicNodeFactory.getInstance(), UnboundMethodNodesFactory.ParametersNodeFactory.getInstance(), UnboundMethodNodesFactory.SourceLocationNodeFactory.getInstance(), UnboundMethodNodesFactory.SuperMethodNodeFactory.getInstance(), UnboundMethodNodesFactory.MethodRuby2KeywordsNodeFactory.getInstance(), UnboundMethodNodesFactory.AllocateNodeFactory.getInstance()});
    }

    /**
     * Factory for the two-child equality node. The first child must yield a RubyUnboundMethod, and
     * the second may yield any value.
     */
    @GeneratedBy(UnboundMethodNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<UnboundMethodNodes.EqualNode> {

        /**
         * Eagerly created when the class initializes. Together with the private constructor, this
         * is the only instance getInstance ever returns.
         */
        private static final  EqualNodeFactory EQUAL_NODE_FACTORY_INSTANCE = new EqualNodeFactory();

        private EqualNodeFactory() {
        }

        /**
         * Reports the abstract parent type, not EqualNodeGen, so code that asks the factory sees
         * the declared node class.
         */
        @Override
        public Class<UnboundMethodNodes.EqualNode> getNodeClass() {
            return UnboundMethodNodes.EqualNode.class;
        }

        /**
         * Two RubyNode entries, because the node evaluates two child expressions. Their order
         * matches argumentNodes0_ then argumentNodes1_.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        /**
         * Only one construction shape is accepted: a single RubyNode[] holding the children.
         * createNode checks its arguments against exactly this shape.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument that is null or a RubyNode[]. For example, createNode(new
         * RubyNode[]{a, b}) builds a node with children a and b, createNode((Object) null) builds
         * one with both children null, and createNode(a, b) has length 2, so it throws
         * IllegalArgumentException.
         */
        @Override
        public UnboundMethodNodes.EqualNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the shared singleton. The factory keeps no per-call state, so one instance
         * serves every caller.
         */
        public static NodeFactory<UnboundMethodNodes.EqualNode> getInstance() {
            return EQUAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.EqualNode create(RubyNode[] argumentNodes) {
            return new EqualNodeGen(argumentNodes);
        }

        /**
         * Concrete equality node that picks between the parent's two equal overloads based on the
         * runtime type of the second value.
         */
        @GeneratedBy(UnboundMethodNodes.EqualNode.class)
        public static final class EqualNodeGen extends UnboundMethodNodes.EqualNode {

            /**
             * Bit 0b1 records that the unbound-vs-unbound case has been seen, and bit 0b10 records
             * the unbound-vs-other case. Compiled code treats the field as a constant, so any
             * change must first invalidate that code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            private EqualNodeGen(RubyNode[] argumentNodes) {
                // Copies element 0 only if the array exists and has at least one element.
                // Otherwise the child stays null. Elements past index 1 are ignored.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read into a local once, so both bit tests below use the same snapshot even if
                // another path updates the field meanwhile.
                int state_0 = state_0_;
                // Both children run before any type test, left then right. Their results are
                // passed into executeAndSpecialize instead of being computed again, so each
                // child's side effects happen once per call.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // A nonzero state means at least one case has been seen before. Only then is the
                // first value type-tested, and it must be a RubyUnboundMethod for either case to
                // apply.
                if (state_0 != 0 /* is-state_0 equal(RubyUnboundMethod, RubyUnboundMethod) || equal(RubyUnboundMethod, Object) */ && argumentNodes0Value_ instanceof RubyUnboundMethod argumentNodes0Value__) {
                    // This case is taken only when bit 0b1 is set and the second value is also a
                    // RubyUnboundMethod. The pattern variables carry the casts into the call.
                    if ((state_0 & 0b1) != 0 /* is-state_0 equal(RubyUnboundMethod, RubyUnboundMethod) */ && argumentNodes1Value_ instanceof RubyUnboundMethod argumentNodes1Value__) {
                        return equal(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    // This case is taken only when bit 0b10 is set and
                    // RubyGuards.isRubyUnboundMethod rejects the second value. The Object overload
                    // of equal then handles it.
                    if ((state_0 & 0b10) != 0 /* is-state_0 equal(RubyUnboundMethod, Object) */ && !RubyGuards.isRubyUnboundMethod(argumentNodes1Value_)) {
                        return equal(argumentNodes0Value__, argumentNodes1Value_);
                    }
                }
                // Before state_0_ is changed, the compiled code that assumed the old constant
                // value is invalidated, and execution continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Reached on the first call, or when the values fit a case whose bit is not yet
                // set. The result of executeAndSpecialize is boxed into the Object return value.
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Works out which case fits the values, records it in state_0_ and computes the
             * result. Trace: the first call with (m1, m2), both unbound, moves the state from 0 to
             * 0b1. A later call with (m1, 5) misses the fast path, sets 0b10, and the state
             * becomes 0b11, so from then on both cases run without deoptimizing.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodes0Value_ = (RubyUnboundMethod) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyUnboundMethod) {
                        RubyUnboundMethod argumentNodes1Value_ = (RubyUnboundMethod) argumentNodes1Value;
                        // The OR keeps bits already set, so enabling one case never disables the
                        // other.
                        state_0 = state_0 | 0b1 /* add-state_0 equal(RubyUnboundMethod, RubyUnboundMethod) */;
                        // The new state is stored before equal runs, so it stays recorded even if
                        // equal throws.
                        state_0_ = state_0;
                        return equal(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (!RubyGuards.isRubyUnboundMethod(argumentNodes1Value)) {
                        state_0 = state_0 | 0b10 /* add-state_0 equal(RubyUnboundMethod, Object) */;
                        state_0_ = state_0;
                        return equal(argumentNodes0Value_, argumentNodes1Value);
                    }
                }
                // Reached when the first value is not a RubyUnboundMethod, or when neither case's
                // guard accepts the second value. The exception carries this node, both children
                // and both values, so the caller can report which input did not fit.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the one-child arity node. The child's value must be a RubyUnboundMethod.
     */
    @GeneratedBy(UnboundMethodNodes.ArityNode.class)
    public static final class ArityNodeFactory implements NodeFactory<UnboundMethodNodes.ArityNode> {

        private static final  ArityNodeFactory ARITY_NODE_FACTORY_INSTANCE = new ArityNodeFactory();

        private ArityNodeFactory() {
        }

        @Override
        public Class<UnboundMethodNodes.ArityNode> getNodeClass() {
            return UnboundMethodNodes.ArityNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child, so the node reads only argumentNodes0_.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Same check as the other factories: exactly one argument, either null or a RubyNode[].
         * Anything else throws IllegalArgumentException.
         */
        @Override
        public UnboundMethodNodes.ArityNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnboundMethodNodes.ArityNode> getInstance() {
            return ARITY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.ArityNode create(RubyNode[] argumentNodes) {
            return new ArityNodeGen(argumentNodes);
        }

        /**
         * Arity node with one case. Its result is an int, boxed when it leaves execute.
         */
        @GeneratedBy(UnboundMethodNodes.ArityNode.class)
        public static final class ArityNodeGen extends UnboundMethodNodes.ArityNode {

            /**
             * Only bit 0b1 is ever set, so a nonzero state means the arity case has been seen.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private ArityNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null. Only element 0 is kept.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Even with the bit set, a value of another type skips the fast path and ends in
                // executeAndSpecialize, which throws for it.
                if (state_0 != 0 /* is-state_0 arity(RubyUnboundMethod) */ && argumentNodes0Value_ instanceof RubyUnboundMethod argumentNodes0Value__) {
                    return arity(argumentNodes0Value__);
                }
                // Deoptimizes before the state write in executeAndSpecialize, because state_0_ is
                // compilation-final.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets the single bit and computes the arity. For a value that is not a
             * RubyUnboundMethod it throws without touching the state, so a bad input never enables
             * the fast path.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodes0Value_ = (RubyUnboundMethod) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 arity(RubyUnboundMethod) */;
                    state_0_ = state_0;
                    return arity(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the two-child bind node. The first child yields the unbound method and the
     * second the object to bind it to, which may be of any type.
     */
    @GeneratedBy(UnboundMethodNodes.BindNode.class)
    public static final class BindNodeFactory implements NodeFactory<UnboundMethodNodes.BindNode> {

        private static final  BindNodeFactory BIND_NODE_FACTORY_INSTANCE = new BindNodeFactory();

        private BindNodeFactory() {
        }

        @Override
        public Class<UnboundMethodNodes.BindNode> getNodeClass() {
            return UnboundMethodNodes.BindNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public UnboundMethodNodes.BindNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnboundMethodNodes.BindNode> getInstance() {
            return BIND_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.BindNode create(RubyNode[] argumentNodes) {
            return new BindNodeGen(argumentNodes);
        }

        /**
         * Bind node whose single case also uses three inlined helpers: a MetaClassNode, a
         * CanBindMethodToModuleNode and an InlinedBranchProfile. Their per-node state lives in
         * this node's own fields.
         */
        @GeneratedBy(UnboundMethodNodes.BindNode.class)
        public static final class BindNodeGen extends UnboundMethodNodes.BindNode {

            /**
             * Handle on state_0_ that the inlined helpers use to read and write their slices of
             * the int. It must be initialized before the helper statics below, which read it.
             */
            private static final InlineSupport.StateField STATE_0_BindNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Handle that lets the inlined MetaClassNode keep a cached Object reference in
             * metaClassNode__field1_ on each bind node.
             */
            private static final InlineSupport.ReferenceField<?> META_CLASS_NODE_CACHE_FIELD_MODULE = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "metaClassNode__field1_", Object.class);
            /**
             * Second MetaClassNode handle, targeting a Node-typed child field, so the helper can
             * hold an adopted sub-node.
             */
            private static final InlineSupport.ReferenceField<?> META_CLASS_NODE_CACHE_FIELD_CURRENT = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "metaClassNode__field2_", Node.class);
            /**
             * Compilation-final storage owned by the inlined MetaClassNode. This class never reads
             * or writes it directly; access goes only through the handle above.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object metaClassNode__field1_;
            /**
             * A child slot, so whatever node the MetaClassNode helper stores here is adopted into
             * this tree.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node metaClassNode__field2_;
            /**
             * Handle giving the inlined CanBindMethodToModuleNode one Object-typed cache slot on
             * this node.
             */
            private static final InlineSupport.ReferenceField<?> CAN_BIND_METHOD_TO_MODULE_NODE_CACHE_FIELD_ANCESTOR = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "canBindMethodToModuleNode__field1_", Object.class);
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object canBindMethodToModuleNode__field1_;
            /**
             * Branch profile backed by one bit of state_0_, bit 19 (offset 19, length 1). It reads
             * and writes that bit through the updater instead of keeping a field of its own.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, BindNodeGen.STATE_0_BindNode_UPDATER.subUpdater(19, 1)));
            /**
             * Layout of the int: bit 0 marks the bind case, bits 1 to 16 belong to the
             * MetaClassNode helper, bits 17 and 18 to CanBindMethodToModuleNode, and bit 19 to the
             * error profile. No two slices overlap.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Child yielding the receiver side, which is the unbound method.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Child yielding the object to bind to. Its value is passed along untyped.
             */
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * A static, shared MetaClassNode given 16 state bits starting at offset 1 plus the two
             * reference handles. It holds only these descriptors, so all bind nodes share it while
             * each keeps its own data in its own fields. The fields are named through BindNodeGen
             * because the statics are initialized in text order and these lines must come after
             * the handles they read.
             */
            private static final MetaClassNode INLINED_META_CLASS_NODE_ = MetaClassNodeGen.inline(InlineSupport.InlineTarget.create(MetaClassNode.class, BindNodeGen.STATE_0_BindNode_UPDATER.subUpdater(1, 16), BindNodeGen.META_CLASS_NODE_CACHE_FIELD_MODULE, BindNodeGen.META_CLASS_NODE_CACHE_FIELD_CURRENT));
            /**
             * Shared CanBindMethodToModuleNode given 2 state bits at offset 17 and one reference
             * handle. Its slice starts right after the MetaClassNode's 16 bits end at bit 16.
             */
            private static final CanBindMethodToModuleNode INLINED_CAN_BIND_METHOD_TO_MODULE_NODE_ = CanBindMethodToModuleNodeGen.inline(InlineSupport.InlineTarget.create(CanBindMethodToModuleNode.class, BindNodeGen.STATE_0_BindNode_UPDATER.subUpdater(17, 2), BindNodeGen.CAN_BIND_METHOD_TO_MODULE_NODE_CACHE_FIELD_ANCESTOR));

            @SuppressWarnings({"unchecked", "cast"})
            private BindNodeGen(RubyNode[] argumentNodes) {
                // Same copying rule as the other constructors. The inlined helpers need no setup
                // here, since their fields start at null and zero.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Tests only bit 0b1, unlike the single-case nodes that test state_0 != 0. Higher
                // bits belong to the inlined helpers, so a nonzero int alone does not show that
                // the bind case is active.
                if ((state_0 & 0b1) != 0 /* is-state_0 bind(RubyUnboundMethod, Object, MetaClassNode, CanBindMethodToModuleNode, InlinedBranchProfile) */ && argumentNodes0Value_ instanceof RubyUnboundMethod argumentNodes0Value__) {
                    // Passes the three shared helper instances into bind. Per-node data is reached
                    // through this node's fields, not through the static instances.
                    return bind(argumentNodes0Value__, argumentNodes1Value_, INLINED_META_CLASS_NODE_, INLINED_CAN_BIND_METHOD_TO_MODULE_NODE_, INLINED_ERROR_PROFILE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Only the first value's type decides the case. The second value goes to bind
             * unchecked, so, for example, bind(m, 42) and bind(m, nil) both reach bind.
             */
            private RubyMethod executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodes0Value_ = (RubyUnboundMethod) argumentNodes0Value;
                    // OR-ing in bit 0 leaves the helpers' bits 1 to 19 as they were.
                    state_0 = state_0 | 0b1 /* add-state_0 bind(RubyUnboundMethod, Object, MetaClassNode, CanBindMethodToModuleNode, InlinedBranchProfile) */;
                    state_0_ = state_0;
                    return bind(argumentNodes0Value_, argumentNodes1Value, INLINED_META_CLASS_NODE_, INLINED_CAN_BIND_METHOD_TO_MODULE_NODE_, INLINED_ERROR_PROFILE);
                }
                // Reached only when the first value is not a RubyUnboundMethod. Both children and
                // both values are reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the hash node, which has one child that must yield a RubyUnboundMethod.
     */
    @GeneratedBy(UnboundMethodNodes.HashNode.class)
    public static final class HashNodeFactory implements NodeFactory<UnboundMethodNodes.HashNode> {

        private static final  HashNodeFactory HASH_NODE_FACTORY_INSTANCE = new HashNodeFactory();

        private HashNodeFactory() {
        }

        @Override
        public Class<UnboundMethodNodes.HashNode> getNodeClass() {
            return UnboundMethodNodes.HashNode.class;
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
        public UnboundMethodNodes.HashNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnboundMethodNodes.HashNode> getInstance() {
            return HASH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.HashNode create(RubyNode[] argumentNodes) {
            return new HashNodeGen(argumentNodes);
        }

        /**
         * Hash node with one case. Its result is a long, so execute boxes it.
         */
        @GeneratedBy(UnboundMethodNodes.HashNode.class)
        public static final class HashNodeGen extends UnboundMethodNodes.HashNode {

            /**
             * Holds just the 0b1 bit for the single hash case.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private HashNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // A nonzero state together with a matching type is enough here, because no other
                // user shares this int.
                if (state_0 != 0 /* is-state_0 hash(RubyUnboundMethod) */ && argumentNodes0Value_ instanceof RubyUnboundMethod argumentNodes0Value__) {
                    return hash(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns long directly. Any other input type throws and leaves the state at zero.
             */
            private long executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodes0Value_ = (RubyUnboundMethod) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 hash(RubyUnboundMethod) */;
                    state_0_ = state_0;
                    return hash(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the one-child name node.
     */
    @GeneratedBy(UnboundMethodNodes.NameNode.class)
    public static final class NameNodeFactory implements NodeFactory<UnboundMethodNodes.NameNode> {

        private static final  NameNodeFactory NAME_NODE_FACTORY_INSTANCE = new NameNodeFactory();

        private NameNodeFactory() {
        }

        @Override
        public Class<UnboundMethodNodes.NameNode> getNodeClass() {
            return UnboundMethodNodes.NameNode.class;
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
        public UnboundMethodNodes.NameNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnboundMethodNodes.NameNode> getInstance() {
            return NAME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.NameNode create(RubyNode[] argumentNodes) {
            return new NameNodeGen(argumentNodes);
        }

        /**
         * Name node. Its single case returns a RubySymbol.
         */
        @GeneratedBy(UnboundMethodNodes.NameNode.class)
        public static final class NameNodeGen extends UnboundMethodNodes.NameNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private NameNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Takes the fast path once the bit is set and the child yields a
                // RubyUnboundMethod.
                if (state_0 != 0 /* is-state_0 name(RubyUnboundMethod) */ && argumentNodes0Value_ instanceof RubyUnboundMethod argumentNodes0Value__) {
                    return name(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * On a type match it records the case and returns the name symbol. Otherwise it throws
             * with the child and value.
             */
            private RubySymbol executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodes0Value_ = (RubyUnboundMethod) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 name(RubyUnboundMethod) */;
                    state_0_ = state_0;
                    return name(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the original-name node, whose single case also uses an inlined ToSymbolNode.
     */
    @GeneratedBy(UnboundMethodNodes.OriginalNameNode.class)
    public static final class OriginalNameNodeFactory implements NodeFactory<UnboundMethodNodes.OriginalNameNode> {

        private static final  OriginalNameNodeFactory ORIGINAL_NAME_NODE_FACTORY_INSTANCE = new OriginalNameNodeFactory();

        private OriginalNameNodeFactory() {
        }

        @Override
        public Class<UnboundMethodNodes.OriginalNameNode> getNodeClass() {
            return UnboundMethodNodes.OriginalNameNode.class;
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
        public UnboundMethodNodes.OriginalNameNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnboundMethodNodes.OriginalNameNode> getInstance() {
            return ORIGINAL_NAME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.OriginalNameNode create(RubyNode[] argumentNodes) {
            return new OriginalNameNodeGen(argumentNodes);
        }

        /**
         * Original-name node that embeds the ToSymbolNode helper in its own fields and state bits
         * rather than holding it as a separate child.
         */
        @GeneratedBy(UnboundMethodNodes.OriginalNameNode.class)
        public static final class OriginalNameNodeGen extends UnboundMethodNodes.OriginalNameNode {

            /**
             * Handle on state_0_ that the inlined ToSymbolNode uses for its bit slice. It is
             * declared before the helper static at the end of the field list, which reads it.
             */
            private static final InlineSupport.StateField STATE_0_OriginalNameNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Handle for the helper's Object-typed compilation-final cache slot.
             */
            private static final InlineSupport.ReferenceField<?> TO_SYMBOL_NODE_CACHE_FIELD_NODE = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toSymbolNode__field1_", Object.class);
            /**
             * Handle for the first of the helper's two Node-typed child slots.
             */
            private static final InlineSupport.ReferenceField<?> TO_SYMBOL_NODE_CACHE_FIELD_FORCE_UTF = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toSymbolNode__field2_", Node.class);
            /**
             * Handle for the helper's second Node-typed child slot.
             */
            private static final InlineSupport.ReferenceField<?> TO_SYMBOL_NODE_CACHE_FIELD_NAME_TO_JAVA_STRING_NODE = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toSymbolNode__field3_", Node.class);
            /**
             * Written and read only by the inlined ToSymbolNode through its handle.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object toSymbolNode__field1_;
            /**
             * A child slot, so any node the helper stores here is adopted into this node's tree.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toSymbolNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toSymbolNode__field3_;
            /**
             * Bit 0 marks the originalName case, and bits 1 to 12 belong to the inlined
             * ToSymbolNode.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * A single ToSymbolNode shared by all original-name nodes, given 12 state bits at
             * offset 1 and three reference handles. Because it keeps only descriptors, each node's
             * symbol-conversion cache stays in that node's own fields.
             */
            private static final ToSymbolNode INLINED_TO_SYMBOL_NODE_ = ToSymbolNodeGen.inline(InlineSupport.InlineTarget.create(ToSymbolNode.class, UnboundMethodNodesFactory.OriginalNameNodeFactory.OriginalNameNodeGen.STATE_0_OriginalNameNode_UPDATER.subUpdater(1, 12), UnboundMethodNodesFactory.OriginalNameNodeFactory.OriginalNameNodeGen.TO_SYMBOL_NODE_CACHE_FIELD_NODE, UnboundMethodNodesFactory.OriginalNameNodeFactory.OriginalNameNodeGen.TO_SYMBOL_NODE_CACHE_FIELD_FORCE_UTF, UnboundMethodNodesFactory.OriginalNameNodeFactory.OriginalNameNodeGen.TO_SYMBOL_NODE_CACHE_FIELD_NAME_TO_JAVA_STRING_NODE));

            @SuppressWarnings({"unchecked", "cast"})
            private OriginalNameNodeGen(RubyNode[] argumentNodes) {
                // Only the child is stored here. The helper's fields start empty.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Masks with 0b1 instead of testing for nonzero, since the helper's bits 1 to 12
                // can make the int nonzero on their own.
                if ((state_0 & 0b1) != 0 /* is-state_0 originalName(RubyUnboundMethod, ToSymbolNode) */ && argumentNodes0Value_ instanceof RubyUnboundMethod argumentNodes0Value__) {
                    return originalName(argumentNodes0Value__, INLINED_TO_SYMBOL_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 without touching bits 1 to 12, then calls originalName with the shared
             * helper.
             */
            private RubySymbol executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodes0Value_ = (RubyUnboundMethod) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 originalName(RubyUnboundMethod, ToSymbolNode) */;
                    state_0_ = state_0;
                    return originalName(argumentNodes0Value_, INLINED_TO_SYMBOL_NODE_);
                }
                // Thrown for any value that is not a RubyUnboundMethod.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the one-child owner node.
     */
    @GeneratedBy(UnboundMethodNodes.OwnerNode.class)
    public static final class OwnerNodeFactory implements NodeFactory<UnboundMethodNodes.OwnerNode> {

        private static final  OwnerNodeFactory OWNER_NODE_FACTORY_INSTANCE = new OwnerNodeFactory();

        private OwnerNodeFactory() {
        }

        @Override
        public Class<UnboundMethodNodes.OwnerNode> getNodeClass() {
            return UnboundMethodNodes.OwnerNode.class;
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
        public UnboundMethodNodes.OwnerNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnboundMethodNodes.OwnerNode> getInstance() {
            return OWNER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.OwnerNode create(RubyNode[] argumentNodes) {
            return new OwnerNodeGen(argumentNodes);
        }

        /**
         * Owner node. Its single case returns a RubyModule.
         */
        @GeneratedBy(UnboundMethodNodes.OwnerNode.class)
        public static final class OwnerNodeGen extends UnboundMethodNodes.OwnerNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private OwnerNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The cast happens through the pattern variable, so owner receives a typed
                // RubyUnboundMethod.
                if (state_0 != 0 /* is-state_0 owner(RubyUnboundMethod) */ && argumentNodes0Value_ instanceof RubyUnboundMethod argumentNodes0Value__) {
                    return owner(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The declared return type is RubyModule, which execute widens to Object.
             */
            private RubyModule executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodes0Value_ = (RubyUnboundMethod) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 owner(RubyUnboundMethod) */;
                    state_0_ = state_0;
                    return owner(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the one-child private-visibility check.
     */
    @GeneratedBy(UnboundMethodNodes.IsPrivateNode.class)
    public static final class IsPrivateNodeFactory implements NodeFactory<UnboundMethodNodes.IsPrivateNode> {

        private static final  IsPrivateNodeFactory IS_PRIVATE_NODE_FACTORY_INSTANCE = new IsPrivateNodeFactory();

        private IsPrivateNodeFactory() {
        }

        @Override
        public Class<UnboundMethodNodes.IsPrivateNode> getNodeClass() {
            return UnboundMethodNodes.IsPrivateNode.class;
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
        public UnboundMethodNodes.IsPrivateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnboundMethodNodes.IsPrivateNode> getInstance() {
            return IS_PRIVATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.IsPrivateNode create(RubyNode[] argumentNodes) {
            return new IsPrivateNodeGen(argumentNodes);
        }

        /**
         * Private-visibility node. Its single case returns a boolean, boxed by execute.
         */
        @GeneratedBy(UnboundMethodNodes.IsPrivateNode.class)
        public static final class IsPrivateNodeGen extends UnboundMethodNodes.IsPrivateNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private IsPrivateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Runs isPrivate directly once the single bit is set and the type matches.
                if (state_0 != 0 /* is-state_0 isPrivate(RubyUnboundMethod) */ && argumentNodes0Value_ instanceof RubyUnboundMethod argumentNodes0Value__) {
                    return isPrivate(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Records the one case and returns isPrivate's result. Any other value type throws.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodes0Value_ = (RubyUnboundMethod) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 isPrivate(RubyUnboundMethod) */;
                    state_0_ = state_0;
                    return isPrivate(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the one-child protected-visibility check.
     */
    @GeneratedBy(UnboundMethodNodes.IsProtectedNode.class)
    public static final class IsProtectedNodeFactory implements NodeFactory<UnboundMethodNodes.IsProtectedNode> {

        private static final  IsProtectedNodeFactory IS_PROTECTED_NODE_FACTORY_INSTANCE = new IsProtectedNodeFactory();

        private IsProtectedNodeFactory() {
        }

        @Override
        public Class<UnboundMethodNodes.IsProtectedNode> getNodeClass() {
            return UnboundMethodNodes.IsProtectedNode.class;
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
        public UnboundMethodNodes.IsProtectedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnboundMethodNodes.IsProtectedNode> getInstance() {
            return IS_PROTECTED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.IsProtectedNode create(RubyNode[] argumentNodes) {
            return new IsProtectedNodeGen(argumentNodes);
        }

        /**
         * Protected-visibility node with one boolean case.
         */
        @GeneratedBy(UnboundMethodNodes.IsProtectedNode.class)
        public static final class IsProtectedNodeGen extends UnboundMethodNodes.IsProtectedNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private IsProtectedNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Same fast-path condition as the other single-case nodes: bit set and a
                // RubyUnboundMethod value.
                if (state_0 != 0 /* is-state_0 isProtected(RubyUnboundMethod) */ && argumentNodes0Value_ instanceof RubyUnboundMethod argumentNodes0Value__) {
                    return isProtected(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0b1 and returns isProtected's result. A non-method value raises
             * UnsupportedSpecializationException.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodes0Value_ = (RubyUnboundMethod) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 isProtected(RubyUnboundMethod) */;
                    state_0_ = state_0;
                    return isProtected(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the one-child public-visibility check.
     */
    @GeneratedBy(UnboundMethodNodes.IsPublicNode.class)
    public static final class IsPublicNodeFactory implements NodeFactory<UnboundMethodNodes.IsPublicNode> {

        private static final  IsPublicNodeFactory IS_PUBLIC_NODE_FACTORY_INSTANCE = new IsPublicNodeFactory();

        private IsPublicNodeFactory() {
        }

        @Override
        public Class<UnboundMethodNodes.IsPublicNode> getNodeClass() {
            return UnboundMethodNodes.IsPublicNode.class;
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
        public UnboundMethodNodes.IsPublicNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnboundMethodNodes.IsPublicNode> getInstance() {
            return IS_PUBLIC_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.IsPublicNode create(RubyNode[] argumentNodes) {
            return new IsPublicNodeGen(argumentNodes);
        }

        /**
         * Public-visibility node with one boolean case.
         */
        @GeneratedBy(UnboundMethodNodes.IsPublicNode.class)
        public static final class IsPublicNodeGen extends UnboundMethodNodes.IsPublicNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private IsPublicNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Skips type specialization work once the case bit has been set.
                if (state_0 != 0 /* is-state_0 isPublic(RubyUnboundMethod) */ && argumentNodes0Value_ instanceof RubyUnboundMethod argumentNodes0Value__) {
                    return isPublic(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets the case bit before calling isPublic, so the next matching call stays on the
             * fast path.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodes0Value_ = (RubyUnboundMethod) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 isPublic(RubyUnboundMethod) */;
                    state_0_ = state_0;
                    return isPublic(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the one-child parameters node.
     */
    @GeneratedBy(UnboundMethodNodes.ParametersNode.class)
    public static final class ParametersNodeFactory implements NodeFactory<UnboundMethodNodes.ParametersNode> {

        private static final  ParametersNodeFactory PARAMETERS_NODE_FACTORY_INSTANCE = new ParametersNodeFactory();

        private ParametersNodeFactory() {
        }

        @Override
        public Class<UnboundMethodNodes.ParametersNode> getNodeClass() {
            return UnboundMethodNodes.ParametersNode.class;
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
        public UnboundMethodNodes.ParametersNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnboundMethodNodes.ParametersNode> getInstance() {
            return PARAMETERS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.ParametersNode create(RubyNode[] argumentNodes) {
            return new ParametersNodeGen(argumentNodes);
        }

        /**
         * Parameters node. Its single case returns a RubyArray.
         */
        @GeneratedBy(UnboundMethodNodes.ParametersNode.class)
        public static final class ParametersNodeGen extends UnboundMethodNodes.ParametersNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private ParametersNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Fast path once the case is recorded. A value of another type still drops to the
                // interpreter.
                if (state_0 != 0 /* is-state_0 parameters(RubyUnboundMethod) */ && argumentNodes0Value_ instanceof RubyUnboundMethod argumentNodes0Value__) {
                    return parameters(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The declared return type is RubyArray. For values that do not fit, it throws without
             * changing state.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodes0Value_ = (RubyUnboundMethod) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 parameters(RubyUnboundMethod) */;
                    state_0_ = state_0;
                    return parameters(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the one-child source-location node, whose case also needs a cached
     * TruffleString.FromJavaStringNode.
     */
    @GeneratedBy(UnboundMethodNodes.SourceLocationNode.class)
    public static final class SourceLocationNodeFactory implements NodeFactory<UnboundMethodNodes.SourceLocationNode> {

        private static final  SourceLocationNodeFactory SOURCE_LOCATION_NODE_FACTORY_INSTANCE = new SourceLocationNodeFactory();

        private SourceLocationNodeFactory() {
        }

        @Override
        public Class<UnboundMethodNodes.SourceLocationNode> getNodeClass() {
            return UnboundMethodNodes.SourceLocationNode.class;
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
        public UnboundMethodNodes.SourceLocationNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnboundMethodNodes.SourceLocationNode> getInstance() {
            return SOURCE_LOCATION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.SourceLocationNode create(RubyNode[] argumentNodes) {
            return new SourceLocationNodeGen(argumentNodes);
        }

        /**
         * Source-location node that keeps one lazily created FromJavaStringNode child and passes
         * it to sourceLocation.
         */
        @GeneratedBy(UnboundMethodNodes.SourceLocationNode.class)
        public static final class SourceLocationNodeGen extends UnboundMethodNodes.SourceLocationNode {

            /**
             * Only bit 0b1 is used. It is set after the cached child is stored.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Null until the first successful specialization. After that it holds the child
             * created in executeAndSpecialize.
             */
            @Node.Child private TruffleString.FromJavaStringNode fromJavaStringNode_;

            private SourceLocationNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Read into a local once, so the null test and the call below use the same
                // reference.
                TruffleString.FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode_;
                // Besides the state bit and the type, the cached child must be non-null. If any of
                // the three fails, control goes to executeAndSpecialize.
                if (state_0 != 0 /* is-state_0 sourceLocation(RubyUnboundMethod, FromJavaStringNode) */ && argumentNodes0Value_ instanceof RubyUnboundMethod argumentNodes0Value__ && fromJavaStringNode__ != null) {
                    return sourceLocation(argumentNodes0Value__, fromJavaStringNode__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Creates the cached child, publishes it, then sets the state bit and computes the
             * result. A non-method value throws before any child is created.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodes0Value_ = (RubyUnboundMethod) argumentNodes0Value;
                    // insert adopts the new node as a child of this node, so it joins the tree
                    // before it is used.
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = this.insert(TruffleString.FromJavaStringNode.create());
                    // Enforces that the cache value is never null. A null here throws
                    // NullPointerException with this message instead of storing a default.
                    Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence keeps the new child's initializing writes ordered before the store
                    // that publishes it in the field below. A thread that then sees the field sees
                    // a fully built node.
                    VarHandle.storeStoreFence();
                    // Stored before the state bit, so a fast-path reader that sees the bit set
                    // also finds the field filled. The null check in execute covers any remaining
                    // gap.
                    this.fromJavaStringNode_ = fromJavaStringNode__;
                    state_0 = state_0 | 0b1 /* add-state_0 sourceLocation(RubyUnboundMethod, FromJavaStringNode) */;
                    state_0_ = state_0;
                    // Uses the local just created rather than reading the field again.
                    return sourceLocation(argumentNodes0Value_, fromJavaStringNode__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the one-child super-method node.
     */
    @GeneratedBy(UnboundMethodNodes.SuperMethodNode.class)
    public static final class SuperMethodNodeFactory implements NodeFactory<UnboundMethodNodes.SuperMethodNode> {

        private static final  SuperMethodNodeFactory SUPER_METHOD_NODE_FACTORY_INSTANCE = new SuperMethodNodeFactory();

        private SuperMethodNodeFactory() {
        }

        @Override
        public Class<UnboundMethodNodes.SuperMethodNode> getNodeClass() {
            return UnboundMethodNodes.SuperMethodNode.class;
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
        public UnboundMethodNodes.SuperMethodNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnboundMethodNodes.SuperMethodNode> getInstance() {
            return SUPER_METHOD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.SuperMethodNode create(RubyNode[] argumentNodes) {
            return new SuperMethodNodeGen(argumentNodes);
        }

        /**
         * Super-method node. Its single case returns Object, so its result type is left open here.
         */
        @GeneratedBy(UnboundMethodNodes.SuperMethodNode.class)
        public static final class SuperMethodNodeGen extends UnboundMethodNodes.SuperMethodNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private SuperMethodNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Single-case fast path: bit set and a RubyUnboundMethod value.
                if (state_0 != 0 /* is-state_0 superMethod(RubyUnboundMethod) */ && argumentNodes0Value_ instanceof RubyUnboundMethod argumentNodes0Value__) {
                    return superMethod(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets the case bit and calls superMethod. A child value of another type throws with
             * the child and value.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodes0Value_ = (RubyUnboundMethod) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 superMethod(RubyUnboundMethod) */;
                    state_0_ = state_0;
                    return superMethod(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the one-child ruby2_keywords node.
     */
    @GeneratedBy(UnboundMethodNodes.MethodRuby2KeywordsNode.class)
    public static final class MethodRuby2KeywordsNodeFactory implements NodeFactory<UnboundMethodNodes.MethodRuby2KeywordsNode> {

        private static final  MethodRuby2KeywordsNodeFactory METHOD_RUBY2KEYWORDS_NODE_FACTORY_INSTANCE = new MethodRuby2KeywordsNodeFactory();

        private MethodRuby2KeywordsNodeFactory() {
        }

        @Override
        public Class<UnboundMethodNodes.MethodRuby2KeywordsNode> getNodeClass() {
            return UnboundMethodNodes.MethodRuby2KeywordsNode.class;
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
        public UnboundMethodNodes.MethodRuby2KeywordsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnboundMethodNodes.MethodRuby2KeywordsNode> getInstance() {
            return METHOD_RUBY2KEYWORDS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.MethodRuby2KeywordsNode create(RubyNode[] argumentNodes) {
            return new MethodRuby2KeywordsNodeGen(argumentNodes);
        }

        /**
         * ruby2_keywords node. Beyond the usual single case, it exposes its child through
         * getArgumentNodes.
         */
        @GeneratedBy(UnboundMethodNodes.MethodRuby2KeywordsNode.class)
        public static final class MethodRuby2KeywordsNodeGen extends UnboundMethodNodes.MethodRuby2KeywordsNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private MethodRuby2KeywordsNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Once the bit is set, each RubyUnboundMethod value goes straight to
                // ruby2Keywords.
                if (state_0 != 0 /* is-state_0 ruby2Keywords(RubyUnboundMethod) */ && argumentNodes0Value_ instanceof RubyUnboundMethod argumentNodes0Value__) {
                    return ruby2Keywords(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Records the case bit and returns ruby2Keywords' result. Other value types throw.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodes0Value_ = (RubyUnboundMethod) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 ruby2Keywords(RubyUnboundMethod) */;
                    state_0_ = state_0;
                    return ruby2Keywords(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            /**
             * Answers with the one stored child. A null child yields an array holding a single
             * null.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new one-element array on each call, so a caller that changes the
                // returned array does not change argumentNodes0_.
                return new RubyNode[]{this.argumentNodes0_};
            }

        }
    }

    /**
     * Factory for the one-child allocate node. Unlike the others, its child must yield a
     * RubyClass, not an unbound method.
     */
    @GeneratedBy(UnboundMethodNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<UnboundMethodNodes.AllocateNode> {

        private static final  AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        @Override
        public Class<UnboundMethodNodes.AllocateNode> getNodeClass() {
            return UnboundMethodNodes.AllocateNode.class;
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
        public UnboundMethodNodes.AllocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<UnboundMethodNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnboundMethodNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        /**
         * Allocate node whose single case accepts a RubyClass and returns Object.
         */
        @GeneratedBy(UnboundMethodNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends UnboundMethodNodes.AllocateNode {

            /**
             * Bit 0b1 marks that a RubyClass value has been handled.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The type test is for RubyClass here. Passing a RubyUnboundMethod to this node
                // fails the test and ends in the exception below.
                if (state_0 != 0 /* is-state_0 allocate(RubyClass) */ && argumentNodes0Value_ instanceof RubyClass argumentNodes0Value__) {
                    return allocate(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets the bit and calls allocate for a RubyClass. For any other value it throws,
             * leaving the state unchanged.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 allocate(RubyClass) */;
                    state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                // The exception names this node, its child and the rejected value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

}

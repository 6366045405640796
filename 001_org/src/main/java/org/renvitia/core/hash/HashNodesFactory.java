/*
 * Builds Truffle AST nodes for hash operations. Each factory creates its node from an array of
 * child RubyNodes, and a singleton list exposes the factories to callers. Each node first
 * evaluates its children. It then reads a compilation-final state word whose bits record which
 * specializations are active. If a bit is set and the argument types and guards match, the
 * matching HashNodes method runs directly. Otherwise execution transfers to the interpreter,
 * invalidates compiled code, sets the bit in executeAndSpecialize and runs the chosen method. Some
 * nodes also create helper nodes on first use, or keep inlined helper nodes whose data lives in
 * their own fields and state bits.
 */
package org.renvitia.core.hash;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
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
import org.renvitia.core.hash.library.HashStoreLibrary;
import org.renvitia.core.kernel.KernelNodes;
import org.renvitia.core.kernel.KernelNodesFactory;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.DispatchNode;

// Generated node factories and nodes for HashNodes.
@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    private static final LibraryFactory<HashStoreLibrary> HASH_STORE_LIBRARY_ = LibraryFactory.resolve(HashStoreLibrary.class);

    /**
     * List.of builds an immutable list in the order shown and rejects null elements. Each
     * getInstance here returns a static final singleton, so none of the entries shown can be null.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(new NodeFactory[]{AllocateNodeFactory.getInstance(), ConstructNodeFactory.getInstance(),
                IsRuby2KeywordsHashNodeFactory.getInstance(), HashCopyAndMarkAsRuby2KeywordsNodeFactory.getInstance(),
                GetIndexNodeFactory.getInstance(), GetOrUndefinedNodeFactory.getInstance(),
                SetIndexNodeFactory.getInstance(), StoreNodeFactory.getInstance(), ClearNodeFactory.getInstance(),
                CompareByIdentityNodeFactory.getInstance(), IsCompareByIdentityNodeFactory.getInstance(),
                DefaultProcNodeFactory.getInstance(), DefaultValueNodeFactory.getInstance(),
                DeleteNodeFactory.getInstance(), EachNodeFactory.getInstance(), EmptyNodeFactory.getInstance(),
                InitializeNodeFactory.getInstance(), InitializeCopyNodeFactory.getInstance(),
                MapNodeFactory.getInstance(), SetDefaultProcNodeFactory.getInstance(),
                SetDefaultValueNodeFactory.getInstance(), ShiftNodeFactory.getInstance(), SizeNodeFactory.getInstance(),
                RehashNodeFactory.getInstance()});
    }

    /**
     * Factory for the allocate node. It builds nodes either reflectively through createNode or
     * directly through the static create method.
     */
    @GeneratedBy(HashNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<HashNodes.AllocateNode> {

        private AllocateNodeFactory() {
        }

        @Override
        public HashNodes.AllocateNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be a RubyNode[] or null. Casting a
            // null passes it on unchanged, so the constructor leaves the child field unset. Any
            // other shape, such as two arguments, raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return AllocateNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<HashNodes.AllocateNode> getNodeClass() {
            return HashNodes.AllocateNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Describes the single constructor shape, a RubyNode[], which is the same shape
            // createNode checks for.
            return List.of(
                            List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child RubyNode, whose value is expected to be the class to allocate from.
            return List.of(
                            RubyNode.class);
        }

        @GeneratedBy(HashNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends HashNodes.AllocateNode {

            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 records that allocate(RubyClass) is active. The field is compilation-final, so
             * compiled code treats it as a constant and must be invalidated before it changes.
             */
            @CompilationFinal private int state_0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 is used and any extra elements are ignored. A null or empty array
                // leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child is evaluated once, before the state check. The slow path receives this
                // value rather than evaluating the child again, so its side effects are not
                // repeated.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // There is only one specialization, so any nonzero state means it is active.
                if (state_0 != 0 /* is-active allocate(RubyClass) */) {
                    if (argumentNodes0Value_ instanceof RubyClass) {
                        RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                        return allocate(argumentNodes0Value__);
                    }
                }
                // Changing state_0_ would invalidate assumptions baked into compiled code.
                // Execution therefore drops to the interpreter and discards that code first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * For a RubyClass, the active bit is stored before allocate is called, so later
             * executions take the fast path even if this call throws. Any other value, for example
             * an Integer, ends in UnsupportedSpecializationException naming the child and the
             * value.
             */
            private RubyHash executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active allocate(RubyClass) */;
                    this.state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        /**
         * The private constructor means this instance is the only factory object, and getInstance
         * hands it out.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        /**
         * NeverDefault marks that this never returns null, because it always constructs a new
         * node.
         */
        @NeverDefault
        public static HashNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        public static NodeFactory<HashNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

    }

    /**
     * Factory for the construct node, which takes a class and an Object[] of hash contents.
     */
    @GeneratedBy(HashNodes.ConstructNode.class)
    public static final class ConstructNodeFactory implements NodeFactory<HashNodes.ConstructNode> {

        private ConstructNodeFactory() {
        }

        @Override
        public HashNodes.ConstructNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return ConstructNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<HashNodes.ConstructNode> getNodeClass() {
            return HashNodes.ConstructNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: the class value, then the array value.
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @GeneratedBy(HashNodes.ConstructNode.class)
        public static final class ConstructNodeGen extends HashNodes.ConstructNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 marks construct as active and bit 1 marks constructFallback. subUpdater(2, 20)
             * gives the inlined ToHashByHashCode the 20 bits starting at bit 2, that is bits 2
             * through 21. Changes to the bit layout must keep these ranges apart.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Together with the next two fields, this holds data owned by the inlined
             * ToHashByHashCode. They are reached by name through ReferenceField, so renaming them
             * breaks the strings on the INLINED_CONSTRUCT_HASH_NODE_ line.
             */
            @Child @UnsafeAccessedField private Node construct_hashNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object construct_hashNode__field2_;
            @Child @UnsafeAccessedField private Node construct_hashNode__field3_;

            /**
             * Binds to the field named "state_0_" through a method-handle lookup, so that field
             * name must not change.
             */
            private static final StateField STATE_0_ConstructNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * One static object, shared by every ConstructNodeGen, that tells the inlined
             * ToHashByHashCode where its state bits and its three reference fields are. The
             * per-node data stays in each node's own fields.
             */
            private static final HashingNodes.ToHashByHashCode INLINED_CONSTRUCT_HASH_NODE_ = HashingNodesFactory.ToHashByHashCodeNodeGen.inline(InlineSupport.InlineTarget.create(HashingNodes.ToHashByHashCode.class, STATE_0_ConstructNode_UPDATER.subUpdater(2, 20), ReferenceField.create(MethodHandles.lookup(), "construct_hashNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "construct_hashNode__field2_", Object.class), ReferenceField.create(MethodHandles.lookup(), "construct_hashNode__field3_", Node.class)));

            private ConstructNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The mask 0b11 checks whether either specialization is active before the argument
                // types are tested.
                if ((state_0 & 0b11) != 0 /* is-active construct(RubyClass, Object[], ToHashByHashCode) || constructFallback(RubyClass, Object[]) */) {
                    if (argumentNodes0Value_ instanceof RubyClass) {
                        RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Object[]) {
                            Object[] argumentNodes1Value__ = (Object[]) argumentNodes1Value_;
                            // The guard is re-evaluated on every execution. For example, a first
                            // call with a small pairs array sets state to 0b01. A later call with
                            // an array that fails the guard reaches the slow path, which sets 0b10
                            // and leaves state at 0b11. After that, both kinds of array are
                            // handled without respecializing.
                            if ((state_0 & 0b1) != 0 /* is-active construct(RubyClass, Object[], ToHashByHashCode) */ && (isSmallArrayOfPairs(argumentNodes1Value__, getLanguage()))) {
                                return construct(argumentNodes0Value__, argumentNodes1Value__, INLINED_CONSTRUCT_HASH_NODE_);
                            }
                            // The negated guard makes the two branches exclusive, so at most one
                            // of them runs for a given array.
                            if ((state_0 & 0b10) != 0 /* is-active constructFallback(RubyClass, Object[]) */ && (!(isSmallArrayOfPairs(argumentNodes1Value__, getLanguage())))) {
                                return constructFallback(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Object[]) {
                        Object[] argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                        // construct is tried first. Its guard, isSmallArrayOfPairs, is evaluated
                        // with the node's language.
                        if (isSmallArrayOfPairs(argumentNodes1Value_, getLanguage())) {
                            state_0 = state_0 | 0b1 /* add-active construct(RubyClass, Object[], ToHashByHashCode) */;
                            this.state_0_ = state_0;
                            return construct(argumentNodes0Value_, argumentNodes1Value_, INLINED_CONSTRUCT_HASH_NODE_);
                        }
                        // Reached only when the guard above was false, so for an Object[] one of
                        // the two specializations is always chosen.
                        if (!(isSmallArrayOfPairs(argumentNodes1Value_, getLanguage()))) {
                            state_0 = state_0 | 0b10 /* add-active constructFallback(RubyClass, Object[]) */;
                            this.state_0_ = state_0;
                            return constructFallback(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                // Reached when the first value is not a RubyClass or the second is not an
                // Object[]. Both children and both values are reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

        /**
         * The only ConstructNodeFactory, because the constructor is private.
         */
        private static final ConstructNodeFactory CONSTRUCT_NODE_FACTORY_INSTANCE = new ConstructNodeFactory();

        @NeverDefault
        public static HashNodes.ConstructNode create(RubyNode[] argumentNodes) {
            return new ConstructNodeGen(argumentNodes);
        }

        public static NodeFactory<HashNodes.ConstructNode> getInstance() {
            return CONSTRUCT_NODE_FACTORY_INSTANCE;
        }

    }

    /**
     * Factory for the node that tests a RubyHash with isRuby2KeywordsHash.
     */
    @GeneratedBy(HashNodes.IsRuby2KeywordsHashNode.class)
    public static final class IsRuby2KeywordsHashNodeFactory implements NodeFactory<HashNodes.IsRuby2KeywordsHashNode> {

        private IsRuby2KeywordsHashNodeFactory() {
        }

        @Override
        public HashNodes.IsRuby2KeywordsHashNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return IsRuby2KeywordsHashNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<HashNodes.IsRuby2KeywordsHashNode> getNodeClass() {
            return HashNodes.IsRuby2KeywordsHashNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class);
        }

        @GeneratedBy(HashNodes.IsRuby2KeywordsHashNode.class)
        public static final class IsRuby2KeywordsHashNodeGen extends HashNodes.IsRuby2KeywordsHashNode {

            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 records that isRuby2KeywordsHash(RubyHash) is active.
             */
            @CompilationFinal private int state_0_;

            private IsRuby2KeywordsHashNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A value that is not a RubyHash skips the fast path even when the bit is set, and
                // ends up raising in executeAndSpecialize.
                if (state_0 != 0 /* is-active isRuby2KeywordsHash(RubyHash) */) {
                    if (argumentNodes0Value_ instanceof RubyHash) {
                        RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                        return isRuby2KeywordsHash(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns a primitive boolean, which execute boxes into its Object result.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active isRuby2KeywordsHash(RubyHash) */;
                    this.state_0_ = state_0;
                    return isRuby2KeywordsHash(argumentNodes0Value_);
                }
                // Any non-RubyHash value, including null, fails the instanceof test and raises
                // here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private static final IsRuby2KeywordsHashNodeFactory IS_RUBY2KEYWORDS_HASH_NODE_FACTORY_INSTANCE = new IsRuby2KeywordsHashNodeFactory();

        @NeverDefault
        public static HashNodes.IsRuby2KeywordsHashNode create(RubyNode[] argumentNodes) {
            return new IsRuby2KeywordsHashNodeGen(argumentNodes);
        }

        public static NodeFactory<HashNodes.IsRuby2KeywordsHashNode> getInstance() {
            return IS_RUBY2KEYWORDS_HASH_NODE_FACTORY_INSTANCE;
        }

    }

    /**
     * This node has no child nodes. Other nodes call execute(RubyHash, boolean) on it directly,
     * after obtaining it through create.
     */
    @GeneratedBy(HashNodes.CopyHashAndSetRuby2KeywordsNode.class)
    public static final class CopyHashAndSetRuby2KeywordsNodeGen extends HashNodes.CopyHashAndSetRuby2KeywordsNode {

        /**
         * Bit 0 marks copyAndSetRuby2Keywords as active. subUpdater(1, 2) gives the inlined
         * CopyInstanceVariablesNode bits 1 and 2.
         */
        @CompilationFinal @UnsafeAccessedField private int state_0_;
        /**
         * Created and adopted on the first execution, not in the constructor.
         */
        @Child private DispatchNode initializeDupNode_;
        /**
         * Holds data for the inlined CopyInstanceVariablesNode and is found by name, so it must
         * match the string on the INLINED_COPY_INSTANCE_VARIABLES_NODE_ line.
         */
        @Child @UnsafeAccessedField private Node copyInstanceVariablesNode__field1_;

        private static final StateField STATE_0_CopyHashAndSetRuby2KeywordsNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Static descriptor shared by all instances. It points the inlined
         * CopyInstanceVariablesNode at this class's state bits and its reference field.
         */
        private static final KernelNodes.CopyInstanceVariablesNode INLINED_COPY_INSTANCE_VARIABLES_NODE_ = KernelNodesFactory.CopyInstanceVariablesNodeGen.inline(InlineSupport.InlineTarget.create(KernelNodes.CopyInstanceVariablesNode.class, STATE_0_CopyHashAndSetRuby2KeywordsNode_UPDATER.subUpdater(1, 2), ReferenceField.create(MethodHandles.lookup(), "copyInstanceVariablesNode__field1_", Node.class)));

        private CopyHashAndSetRuby2KeywordsNodeGen() {
        }

        @Override
        public RubyHash execute(RubyHash arg0Value, boolean arg1Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active copyAndSetRuby2Keywords(RubyHash, boolean, CopyInstanceVariablesNode, DispatchNode) */) {
                DispatchNode initializeDupNode__ = this.initializeDupNode_;
                // The fast path needs both the state bit and a non-null dispatch node. If either
                // is missing, execution falls through to the slow path.
                if (initializeDupNode__ != null) {
                    return copyAndSetRuby2Keywords(arg0Value, arg1Value, INLINED_COPY_INSTANCE_VARIABLES_NODE_, initializeDupNode__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        private RubyHash executeAndSpecialize(RubyHash arg0Value, boolean arg1Value) {
            int state_0 = state_0_;
            // insert adopts the new DispatchNode into this node's subtree, so it is properly
            // parented before use.
            DispatchNode initializeDupNode__ = this.insert((DispatchNode.create()));
            // The cache value must be non-null, and a null from DispatchNode.create fails here
            // with the message given.
            Objects.requireNonNull(initializeDupNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence ensures the new node's own fields are written before the field below
            // publishes it. A thread reading the field on the fast path then never sees a partly
            // built node.
            VarHandle.storeStoreFence();
            // The field is written before the state bit, so a reader that sees the bit also finds
            // the node, or takes the slow path when the check above sees null.
            this.initializeDupNode_ = initializeDupNode__;
            state_0 = state_0 | 0b1 /* add-active copyAndSetRuby2Keywords(RubyHash, boolean, CopyInstanceVariablesNode, DispatchNode) */;
            this.state_0_ = state_0;
            return copyAndSetRuby2Keywords(arg0Value, arg1Value, INLINED_COPY_INSTANCE_VARIABLES_NODE_, initializeDupNode__);
        }

        /**
         * Always returns a new node, so the result is never null.
         */
        @NeverDefault
        public static HashNodes.CopyHashAndSetRuby2KeywordsNode create() {
            return new CopyHashAndSetRuby2KeywordsNodeGen();
        }

    }

    /**
     * Factory for the node that copies a hash and marks the copy for ruby2_keywords, using a
     * CopyHashAndSetRuby2KeywordsNode helper.
     */
    @GeneratedBy(HashNodes.HashCopyAndMarkAsRuby2KeywordsNode.class)
    public static final class HashCopyAndMarkAsRuby2KeywordsNodeFactory implements NodeFactory<HashNodes.HashCopyAndMarkAsRuby2KeywordsNode> {

        private HashCopyAndMarkAsRuby2KeywordsNodeFactory() {
        }

        @Override
        public HashNodes.HashCopyAndMarkAsRuby2KeywordsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return HashCopyAndMarkAsRuby2KeywordsNodeFactory.create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<HashNodes.HashCopyAndMarkAsRuby2KeywordsNode> getNodeClass() {
            return HashNodes.HashCopyAndMarkAsRuby2KeywordsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, whose value is expected to be the RubyHash to copy.
            return List.of(
                            RubyNode.class);
        }

        @GeneratedBy(HashNodes.HashCopyAndMarkAsRuby2KeywordsNode.class)
        public static final class HashCopyAndMarkAsRuby2KeywordsNodeGen extends HashNodes.HashCopyAndMarkAsRuby2KeywordsNode {

            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 marks copyAndMarkAsRuby2Keywords as active.
             */
            @CompilationFinal private int state_0_;
            /**
             * Helper node created on first execution through
             * CopyHashAndSetRuby2KeywordsNode.create, which always returns a new
             * CopyHashAndSetRuby2KeywordsNodeGen.
             */
            @Child private HashNodes.CopyHashAndSetRuby2KeywordsNode copyHashAndSetRuby2KeywordsNode_;

            private HashCopyAndMarkAsRuby2KeywordsNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Returns a fresh one-element array on each call, so callers cannot change the stored
             * child through it.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The fast path requires the bit, a RubyHash argument and an already published
                // helper node.
                if (state_0 != 0 /* is-active copyAndMarkAsRuby2Keywords(RubyHash, CopyHashAndSetRuby2KeywordsNode) */) {
                    if (argumentNodes0Value_ instanceof RubyHash) {
                        RubyHash argumentNodes0Value__ = (RubyHash) argumentNodes0Value_;
                        HashNodes.CopyHashAndSetRuby2KeywordsNode copyHashAndSetRuby2KeywordsNode__ = this.copyHashAndSetRuby2KeywordsNode_;
                        if (copyHashAndSetRuby2KeywordsNode__ != null) {
                            return copyAndMarkAsRuby2Keywords(argumentNodes0Value__, copyHashAndSetRuby2KeywordsNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyHash executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyHash) {
                    RubyHash argumentNodes0Value_ = (RubyHash) argumentNodes0Value;
                    // Creates and adopts the helper before it is published. The fence and the
                    // field write below follow the same order as in the dispatch node setup above.
                    HashNodes.CopyHashAndSetRuby2KeywordsNode copyHashAndSetRuby2KeywordsNode__ = this.insert((HashNodes.CopyHashAndSetRuby2KeywordsNode.create()));
                    Objects.requireNonNull(copyHashAndSetRuby2KeywordsNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.copyHashAndSetRuby2KeywordsNode_ = copyHashAndSetRuby2KeywordsNode__;
                    state_0 = state_0 | 0b1 /* add-active copyAndMarkAsRuby2Keywords(RubyHash, CopyHashAndSetRuby2KeywordsNode) */;
                    this.state_0_ = state_0;
                    return copyAndMarkAsRuby2Keywords(argumentNodes0Value_, copyHashAndSetRuby2KeywordsNode__);
                }
                // Any value that is not a RubyHash raises here, reporting the single child and its
                // value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private static final HashCopyAndMarkAsRuby2KeywordsNodeFactory HASH_COPY_AND_MARK_AS_RUBY2KEYWORDS_NODE_FACTORY_INSTANCE = new HashCopyAndMarkAsRuby2KeywordsNodeFactory();

        /**
         * NeverDefault holds because a new HashCopyAndMarkAsRuby2KeywordsNodeGen is always
         * constructed.
         */
        @NeverDefault
        public static HashNodes.HashCopyAndMarkAsRuby2KeywordsNode create(RubyNode[] argumentNodes) {
            return new HashCopyAndMarkAsRuby2KeywordsNodeGen(argumentNodes);
        }

        /**
         * Returns the single factory instance held in the static field above.
         */
        public static NodeFactory<HashNodes.HashCopyAndMarkAsRuby2KeywordsNode> getInstance() {
            return HASH_COPY_AND_MARK_AS_RUBY2KEYWORDS_NODE_FACTORY_INSTANCE;
        }

    }

}

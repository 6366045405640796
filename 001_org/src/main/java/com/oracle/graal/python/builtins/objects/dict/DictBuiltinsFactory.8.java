/*
 * Builds and runs the node behind a dict fromkeys-style builtin, which takes three arguments and
 * returns a new mapping. The node keeps two cached paths. The first path runs when the first
 * argument passes isBuiltinDict, and it calls doKeys with a type check, a cloned-storage node and
 * an object factory. Any other first argument takes a generic path that uses iteration, a
 * constructor call and item setting. execute tries the cached paths by their state bits. If none
 * applies, it invalidates compiled code and calls executeAndSpecialize, which fills the caches and
 * publishes them with compare-and-set or a store fence.
 */
package com.oracle.graal.python.builtins.objects.dict;

import com.oracle.graal.python.builtins.objects.common.HashingCollectionNodes;
import com.oracle.graal.python.builtins.objects.common.HashingCollectionNodesFactory;
import com.oracle.graal.python.builtins.objects.type.TypeNodes;
import com.oracle.graal.python.builtins.objects.type.TypeNodesFactory;
import com.oracle.graal.python.lib.GetNextNode;
import com.oracle.graal.python.lib.PyObjectGetIter;
import com.oracle.graal.python.lib.PyObjectGetIterNodeGen;
import com.oracle.graal.python.lib.PyObjectSetItem;
import com.oracle.graal.python.lib.PyObjectSetItemNodeGen;
import com.oracle.graal.python.nodes.call.CallNode;
import com.oracle.graal.python.nodes.object.BuiltinClassProfiles;
import com.oracle.graal.python.nodes.object.BuiltinClassProfilesFactory;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

/**
 * Holder for the FromKeysNode factory; it has no state of its own.
 */
@GeneratedBy(DictBuiltins.class)
public final class DictBuiltinsFactory {

    /**
     * NodeFactory used to look up and instantiate FromKeysNode through the generic NodeFactory
     * API.
     */
    @GeneratedBy(DictBuiltins.FromKeysNode.class)
    public static final class FromKeysNodeFactory implements NodeFactory<DictBuiltins.FromKeysNode> {

        /**
         * Single shared instance; the private constructor keeps it the only one, handed out by
         * getInstance.
         */
        private static final FromKeysNodeFactory FROM_KEYS_NODE_FACTORY_INSTANCE = new FromKeysNodeFactory();

        private FromKeysNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.FromKeysNode> getNodeClass() {
            return DictBuiltins.FromKeysNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The three Node entries match the three Object arguments that execute receives.
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor signature with no parameters, so createNode accepts only an empty
            // argument array.
            return List.of(List.of());
        }

        @Override
        public DictBuiltins.FromKeysNode createNode(Object... arguments) {
            // Any non-empty argument array is rejected, because the node has no constructor
            // parameters.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<DictBuiltins.FromKeysNode> getInstance() {
            return FROM_KEYS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DictBuiltins.FromKeysNode create() {
            // Each call returns a fresh, unspecialized node; its state starts at zero, so the
            // first execute goes to executeAndSpecialize.
            return new FromKeysNodeGen();
        }

        /**
         * Specializing node: state_0_ bit 0b1 marks the builtin-dict path as installed and bit
         * 0b10 marks the generic path. The cache objects hold the per-path child nodes.
         */
        @GeneratedBy(DictBuiltins.FromKeysNode.class)
        public static final class FromKeysNodeGen extends DictBuiltins.FromKeysNode {

            /**
             * State words that the inlined helper nodes share with their owner, each helper taking
             * its own bit range of keys_state_0_ or fallback_state_0_.
             */
            private static final InlineSupport.StateField KEYS_FROM_KEYS_NODE_KEYS_STATE_0_UPDATER = InlineSupport.StateField.create(KeysData.lookup_(), "keys_state_0_");
            private static final InlineSupport.StateField FALLBACK_FROM_KEYS_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
            /**
             * Atomic accessor for keys_cache, used for the volatile read and the compare-and-set
             * publishing in executeAndSpecialize.
             */
            static final InlineSupport.ReferenceField<KeysData> KEYS_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "keys_cache", KeysData.class);
            /**
             * subUpdater(2, 6) gives the type check bits 2 through 7, leaving bits 0 and 1 for
             * KeysData's own flags.
             */
            private static final TypeNodes.IsSameTypeNode INLINED_KEYS_IS_SAME_TYPE_NODE_ = TypeNodesFactory.IsSameTypeNodeGen.inline(InlineSupport.InlineTarget.create(TypeNodes.IsSameTypeNode.class, KEYS_FROM_KEYS_NODE_KEYS_STATE_0_UPDATER.subUpdater(2, 6), InlineSupport.ReferenceField.create(KeysData.lookup_(), "keys_isSameTypeNode__field1_", Node.class)));
            /**
             * The storage node gets 15 bits starting at bit 8, so bits 8 through 22, plus six
             * child slots in KeysData.
             */
            private static final HashingCollectionNodes.GetClonedHashingStorageNode INLINED_KEYS_GET_HASHING_STORAGE_NODE_ = HashingCollectionNodesFactory.GetClonedHashingStorageNodeGen.inline(
                            InlineSupport.InlineTarget.create(HashingCollectionNodes.GetClonedHashingStorageNode.class, KEYS_FROM_KEYS_NODE_KEYS_STATE_0_UPDATER.subUpdater(8, 15),
                                            InlineSupport.ReferenceField.create(KeysData.lookup_(), "keys_getHashingStorageNode__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(KeysData.lookup_(), "keys_getHashingStorageNode__field2_", Node.class),
                                            InlineSupport.ReferenceField.create(KeysData.lookup_(), "keys_getHashingStorageNode__field3_", Node.class),
                                            InlineSupport.ReferenceField.create(KeysData.lookup_(), "keys_getHashingStorageNode__field4_", Node.class),
                                            InlineSupport.ReferenceField.create(KeysData.lookup_(), "keys_getHashingStorageNode__field5_", Node.class),
                                            InlineSupport.ReferenceField.create(KeysData.lookup_(), "keys_getHashingStorageNode__field6_", Node.class)));
            /**
             * In fallback_state_0_ the iterator node uses bits 0 and 1. No bits are reserved for
             * FallbackData itself, because it has no flags.
             */
            private static final PyObjectGetIter INLINED_FALLBACK_GET_ITER_ = PyObjectGetIterNodeGen.inline(InlineSupport.InlineTarget.create(PyObjectGetIter.class, FALLBACK_FROM_KEYS_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getIter__field1_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getIter__field2_", Node.class)));
            /**
             * The set-item node uses bits 2 and 3, right after the iterator's range.
             */
            private static final PyObjectSetItem INLINED_FALLBACK_SET_ITEM_ = PyObjectSetItemNodeGen.inline(InlineSupport.InlineTarget.create(PyObjectSetItem.class, FALLBACK_FROM_KEYS_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(2, 2),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_setItem__field1_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_setItem__field2_", Node.class)));
            /**
             * The error profile takes 21 bits starting at bit 4, so bits 4 through 24, and does
             * not overlap the other two ranges.
             */
            private static final BuiltinClassProfiles.IsBuiltinObjectProfile INLINED_FALLBACK_ERROR_PROFILE_ = BuiltinClassProfilesFactory.IsBuiltinObjectProfileNodeGen.inline(InlineSupport.InlineTarget.create(BuiltinClassProfiles.IsBuiltinObjectProfile.class, FALLBACK_FROM_KEYS_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(4, 21),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_errorProfile__field1_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_errorProfile__field2_", Node.class),
                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_errorProfile__field3_", Node.class)));

            /**
             * Bit 0b1 is set only after a filled KeysData was published, and bit 0b10 only after
             * fallback_cache was assigned.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Swapped atomically through KEYS_CACHE_UPDATER; it may briefly hold a partly set up
             * KeysData that has bit 0b1 but not bit 0b10.
             */
            @Child @InlineSupport.UnsafeAccessedField private KeysData keys_cache;
            /**
             * Written only after its children are set and a store fence runs, so a reader that
             * sees it non-null sees its fields.
             */
            @Child private FallbackData fallback_cache;

            private FromKeysNodeGen() {
            }

            /**
             * Generic path guard. It is true only when a KeysData exists (bit 0b1) and the first
             * argument fails isBuiltinDict. With no keys cache at all it is false, which sends the
             * call back to specialization.
             */
            private boolean fallbackGuard_(int state, Object arg0Value, Object arg1Value, Object arg2Value) {
                {
                    KeysData s0_ = keys_cache;
                    if (s0_ != null && (s0_.keys_state_0_ & 0b1) != 0) {
                        if (!isBuiltinDict(s0_, arg0Value, INLINED_KEYS_IS_SAME_TYPE_NODE_)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
                // Reads the state once, so both checks below use the same snapshot even if another
                // thread specializes meanwhile.
                int state_0 = state_0_;
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        KeysData s0_ = keys_cache;
                        // Bit 0b10 in keys_state_0_ means factory_ has been set, so doKeys never
                        // gets a null factory.
                        if (s0_ != null && (s0_.keys_state_0_ & 0b10) != 0) {
                            {
                                Node inliningTarget__ = s0_;
                                // The KeysData itself is passed as the inlining target, because
                                // the inlined type-check and storage nodes keep their state in its
                                // fields.
                                if (isBuiltinDict(inliningTarget__, arg0Value, INLINED_KEYS_IS_SAME_TYPE_NODE_)) {
                                    return DictBuiltins.FromKeysNode.doKeys(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__, INLINED_KEYS_IS_SAME_TYPE_NODE_, INLINED_KEYS_GET_HASHING_STORAGE_NODE_, s0_.factory_);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        FallbackData s1_ = fallback_cache;
                        if (s1_ != null) {
                            Node inliningTarget__1 = s1_;
                            // The generic path is taken only when the builtin-dict guard fails, so
                            // a builtin dict never goes through iteration.
                            if (fallbackGuard_(state_0, arg0Value, arg1Value, arg2Value)) {
                                return DictBuiltins.FromKeysNode.doKeys(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__1, INLINED_FALLBACK_GET_ITER_, s1_.callCtor_, INLINED_FALLBACK_SET_ITEM_, s1_.nextNode_, INLINED_FALLBACK_ERROR_PROFILE_);
                            }
                        }
                    }
                }
                // No cached path matched, so compiled code that assumed the current state is
                // dropped before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Installs at most one KeysData and one FallbackData, then runs doKeys for the first
             * argument. The builtin-dict path is tried first; the generic path is reached only
             * when that path's guard fails or no new KeysData is made.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                KeysData s0_;
                // The loop restarts when another thread replaced keys_cache between the read and a
                // compare-and-set.
                while (true) {
                    int count0_ = 0;
                    s0_ = KEYS_CACHE_UPDATER.getVolatile(this);
                    KeysData s0_original = s0_;
                    if (s0_ != null) {
                        // An existing cache is discarded for this call if it is not filled or its
                        // guard fails. count0_ records a filled one, so no second KeysData is
                        // made.
                        if ((s0_.keys_state_0_ & 0b10) == 0 || !isBuiltinDict(inliningTarget__ = s0_, arg0Value, INLINED_KEYS_IS_SAME_TYPE_NODE_)) {
                            if ((s0_ != null) && ((s0_.keys_state_0_ & 0b10) != 0)) {
                                count0_ = count0_ + 1;
                            }
                            s0_ = null;
                        }
                    }
                    // count0_ < 1 caps the keys cache at one instance: once a filled KeysData has
                    // failed, the call goes to the generic path.
                    if (s0_ == null && count0_ < 1) {
                        s0_ = insert(new KeysData());
                        inliningTarget__ = s0_;
                        // On a fresh node, bit 0b1 is first set and published alone. Work then
                        // continues on a copy, so readers never see a node whose factory_ is being
                        // written.
                        if ((s0_.keys_state_0_ & 0b1) == 0) {
                            s0_.keys_state_0_ |= 0b1;
                            if (!KEYS_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            s0_original = s0_;
                            s0_ = insert(new KeysData(s0_));
                        }
                        // The guard runs on the published first node, held in inliningTarget__,
                        // whose fields the inlined type check uses.
                        if (isBuiltinDict(inliningTarget__, arg0Value, INLINED_KEYS_IS_SAME_TYPE_NODE_)) {
                            PythonObjectFactory factory__ = (s0_.insert((PythonObjectFactory.create())));
                            Objects.requireNonNull(factory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.factory_ = factory__;
                            s0_.keys_state_0_ |= 0b10;
                        } else {
                            // A non-dict first argument leaves keys_cache as the half-set-up node
                            // and falls through to the generic path without setting state bit 0b1.
                            s0_ = null;
                            break;
                        }
                        // The filled copy replaces the published node only if nothing else
                        // replaced it. Only then is bit 0b1 recorded in state_0_.
                        if (KEYS_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                            state_0 = state_0 | 0b1;
                            state_0_ = state_0;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // A non-null s0_ here is either a matching existing cache or the copy just
                // published.
                if (s0_ != null) {
                    return DictBuiltins.FromKeysNode.doKeys(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__, INLINED_KEYS_IS_SAME_TYPE_NODE_, INLINED_KEYS_GET_HASHING_STORAGE_NODE_, s0_.factory_);
                }
                Node inliningTarget__1 = null;
                // A new FallbackData is built on each pass through here and then replaces
                // fallback_cache.
                FallbackData s1_ = insert(new FallbackData());
                inliningTarget__1 = s1_;
                CallNode callCtor__ = (s1_.insert((CallNode.create())));
                Objects.requireNonNull(callCtor__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.callCtor_ = callCtor__;
                GetNextNode nextNode__ = (s1_.insert((GetNextNode.create())));
                Objects.requireNonNull(nextNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.nextNode_ = nextNode__;
                // Orders the child writes above before the publishing write below for threads that
                // read fallback_cache without locking.
                VarHandle.storeStoreFence();
                fallback_cache = s1_;
                state_0 = state_0 | 0b10;
                state_0_ = state_0;
                // The local child nodes are passed directly, which gives the same result as
                // reading them back from fallback_cache.
                return DictBuiltins.FromKeysNode.doKeys(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__1, INLINED_FALLBACK_GET_ITER_, callCtor__, INLINED_FALLBACK_SET_ITEM_, nextNode__, INLINED_FALLBACK_ERROR_PROFILE_);
            }

            /**
             * Per-path data node. It owns the child slots of the inlined type-check and storage
             * nodes plus the cached object factory. DenyReplace keeps it from being replaced as a
             * node.
             */
            @GeneratedBy(DictBuiltins.FromKeysNode.class)
            @DenyReplace
            private static final class KeysData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bit 0b1 marks the node as published, bit 0b10 marks factory_ as set, and bits 2
                 * through 22 belong to the inlined helpers.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int keys_state_0_;
                @Child @InlineSupport.UnsafeAccessedField private Node keys_isSameTypeNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node keys_getHashingStorageNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node keys_getHashingStorageNode__field2_;
                @Child @InlineSupport.UnsafeAccessedField private Node keys_getHashingStorageNode__field3_;
                @Child @InlineSupport.UnsafeAccessedField private Node keys_getHashingStorageNode__field4_;
                @Child @InlineSupport.UnsafeAccessedField private Node keys_getHashingStorageNode__field5_;
                @Child @InlineSupport.UnsafeAccessedField private Node keys_getHashingStorageNode__field6_;
                /**
                 * Filled only in the copy made during specialization, before bit 0b10 is set.
                 */
                @Child PythonObjectFactory factory_;

                KeysData() {
                }

                /**
                 * Field-by-field copy, including the inlined helpers' state bits and children, so
                 * the copy behaves like the published node while its factory is added.
                 */
                KeysData(KeysData copy) {
                    this.keys_state_0_ = copy.keys_state_0_;
                    this.keys_isSameTypeNode__field1_ = copy.keys_isSameTypeNode__field1_;
                    this.keys_getHashingStorageNode__field1_ = copy.keys_getHashingStorageNode__field1_;
                    this.keys_getHashingStorageNode__field2_ = copy.keys_getHashingStorageNode__field2_;
                    this.keys_getHashingStorageNode__field3_ = copy.keys_getHashingStorageNode__field3_;
                    this.keys_getHashingStorageNode__field4_ = copy.keys_getHashingStorageNode__field4_;
                    this.keys_getHashingStorageNode__field5_ = copy.keys_getHashingStorageNode__field5_;
                    this.keys_getHashingStorageNode__field6_ = copy.keys_getHashingStorageNode__field6_;
                    this.factory_ = copy.factory_;
                }

                /**
                 * Gives the field accessors private access to this class's fields by name.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

            /**
             * Data node for the generic path. It holds the constructor call node, the next-item
             * node and the child slots of three inlined helpers, whose state is kept in
             * fallback_state_0_.
             */
            @GeneratedBy(DictBuiltins.FromKeysNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_0_;
                @Child @InlineSupport.UnsafeAccessedField private Node fallback_getIter__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node fallback_getIter__field2_;
                @Child CallNode callCtor_;
                @Child @InlineSupport.UnsafeAccessedField private Node fallback_setItem__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node fallback_setItem__field2_;
                @Child GetNextNode nextNode_;
                @Child @InlineSupport.UnsafeAccessedField private Node fallback_errorProfile__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node fallback_errorProfile__field2_;
                @Child @InlineSupport.UnsafeAccessedField private Node fallback_errorProfile__field3_;

                FallbackData() {
                }

                /**
                 * Lookup with private access, used when the FallbackData field accessors are
                 * created.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }
    }
}

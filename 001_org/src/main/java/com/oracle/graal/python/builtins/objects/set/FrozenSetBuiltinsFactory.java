/*
 * Builds and registers the node classes behind six frozenset operations: copy, intersection,
 * symmetric difference, difference, union and hashing. Each operation has a singleton NodeFactory
 * and a node class that keeps an int bit set recording which cases it has seen. The fast `execute`
 * path runs only the cases whose bits are set. Any other input drops to the interpreter, where
 * `executeAndSpecialize` picks a case, sets its bit and runs it. Helper nodes are held as static
 * inlined objects, while their per-node data lives in this node's own fields and in bit ranges of
 * its state words. The set nodes share one lazily created PythonObjectFactory across their cases.
 */
package com.oracle.graal.python.builtins.objects.set;

import com.oracle.graal.python.builtins.objects.PNone;
import com.oracle.graal.python.builtins.objects.common.HashingCollectionNodes.GetSetStorageNode;
import com.oracle.graal.python.builtins.objects.common.HashingCollectionNodesFactory.GetSetStorageNodeGen;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageAddAllToOther;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageCopy;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageDiff;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageGetIterator;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageIntersect;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageIteratorKey;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageIteratorNext;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageXor;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory.HashingStorageAddAllToOtherNodeGen;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory.HashingStorageCopyNodeGen;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory.HashingStorageDiffNodeGen;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory.HashingStorageGetIteratorNodeGen;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory.HashingStorageIntersectNodeGen;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory.HashingStorageIteratorKeyNodeGen;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory.HashingStorageIteratorNextNodeGen;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory.HashingStorageXorNodeGen;
import com.oracle.graal.python.builtins.objects.set.FrozenSetBuiltins.CopyNode;
import com.oracle.graal.python.builtins.objects.set.FrozenSetBuiltins.DifferenceNode;
import com.oracle.graal.python.builtins.objects.set.FrozenSetBuiltins.HashNode;
import com.oracle.graal.python.builtins.objects.set.FrozenSetBuiltins.IntersectNode;
import com.oracle.graal.python.builtins.objects.set.FrozenSetBuiltins.SymmetricDifferenceNode;
import com.oracle.graal.python.builtins.objects.set.FrozenSetBuiltins.UnionNode;
import com.oracle.graal.python.lib.PyObjectHashNode;
import com.oracle.graal.python.lib.PyObjectHashNodeGen;
import com.oracle.graal.python.nodes.PGuards;
import com.oracle.graal.python.nodes.argument.ReadArgumentNode;
import com.oracle.graal.python.nodes.function.PythonBuiltinBaseNode;
import com.oracle.graal.python.nodes.object.BuiltinClassProfiles.IsAnyBuiltinObjectProfile;
import com.oracle.graal.python.nodes.object.BuiltinClassProfilesFactory.IsAnyBuiltinObjectProfileNodeGen;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.graal.python.runtime.object.PythonObjectFactory.Lazy;
import com.oracle.graal.python.runtime.object.PythonObjectFactoryNodeGen.LazyNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.IntField;
import com.oracle.truffle.api.dsl.InlineSupport.LongField;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

/**
 * Holder for the operation factories; `getFactories` is the single list a caller needs in order to
 * register all six operations.
 */
@GeneratedBy(FrozenSetBuiltins.class)
public final class FrozenSetBuiltinsFactory {

    /**
     * The list order is Copy, Intersect, SymmetricDifference, Difference, Union, Hash, and it
     * holds the same singleton instances that each `getInstance` returns.
     */
    public static List<NodeFactory<? extends PythonBuiltinBaseNode>> getFactories() {
        return List.of(CopyNodeFactory.getInstance(), IntersectNodeFactory.getInstance(), SymmetricDifferenceNodeFactory.getInstance(), DifferenceNodeFactory.getInstance(), UnionNodeFactory.getInstance(), HashNodeFactory.getInstance());
    }

    /**
     * Factory for the copy operation, whose node takes its one operand directly through
     * `execute(frame, arg)` rather than through child argument readers.
     */
    @GeneratedBy(FrozenSetBuiltins.CopyNode.class)
    public static final class CopyNodeFactory implements NodeFactory<CopyNode> {

        @GeneratedBy(CopyNode.class)
        public static final class CopyNodeGen extends CopyNode {

            /**
             * The field is looked up by its name string, so renaming `state_0_` without changing
             * this string makes class initialization fail; the same holds for every name passed to
             * a field `create` call in this file.
             */
            private static final StateField STATE_0_CopyNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined profile is a single static object shared by all CopyNodeGen instances;
             * its per-node data is bits 1 to 19 of `state_0_` (offset 1, length 19) plus the two
             * `isBuiltinClass__` child fields. Bit 0 stays free for the specialization flag.
             */
            private static final IsAnyBuiltinObjectProfile INLINED_IS_BUILTIN_CLASS_ = IsAnyBuiltinObjectProfileNodeGen.inline(InlineTarget.create(IsAnyBuiltinObjectProfile.class, STATE_0_CopyNode_UPDATER.subUpdater(1, 19), ReferenceField.create(MethodHandles.lookup(), "isBuiltinClass__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "isBuiltinClass__field2_", Node.class)));
            /**
             * The lazy factory takes the single bit 20 of `state_0_`, directly after the profile's
             * range, and stores its node in `factory__field1_`.
             */
            private static final Lazy INLINED_FACTORY_ = LazyNodeGen.inline(InlineTarget.create(Lazy.class, STATE_0_CopyNode_UPDATER.subUpdater(20, 1), ReferenceField.create(MethodHandles.lookup(), "factory__field1_", Node.class)));

            /**
             * Bit 0 means the PFrozenSet case is active. Because the field is compilation-final,
             * compiled code treats its value as a constant, which is why every change to it first
             * goes through the interpreter.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node isBuiltinClass__field1_;
            @Child @UnsafeAccessedField private Node isBuiltinClass__field2_;
            @Child @UnsafeAccessedField private Node factory__field1_;

            private CopyNodeGen() {
            }

            /**
             * Fast path: it runs only when bit 0 is set and the operand is a PFrozenSet. Anything
             * else, including the very first call when the state is still 0, goes to
             * `executeAndSpecialize`.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value) {
                int state_0 = state_0_;
                // The bit test comes before the type test, so a fresh node with state 0 never
                // enters the branch, even for a PFrozenSet.
                if ((state_0 & 0b1) != 0 && arg0Value instanceof PFrozenSet) {
                    PFrozenSet arg0Value_ = (PFrozenSet) arg0Value;
                    // The inlined profile and lazy factory are static and shared, so they need
                    // this node as their target to find the per-node fields and state bits.
                    Node inliningTarget__ = this;
                    return FrozenSetBuiltins.CopyNode.subFrozensetIdentity(arg0Value_, inliningTarget__, INLINED_IS_BUILTIN_CLASS_, INLINED_FACTORY_);
                }
                // Compiled code has assumed the current state is constant. It is discarded here
                // before `executeAndSpecialize` writes a new state, so no stale compiled path
                // keeps running.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            /**
             * Slow path: it accepts only a PFrozenSet, records that fact in bit 0 and runs the
             * same call as the fast path.
             */
            private PFrozenSet executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                if (arg0Value instanceof PFrozenSet) {
                    PFrozenSet arg0Value_ = (PFrozenSet) arg0Value;
                    inliningTarget__ = this;
                    // The bit is stored before the call, so the next execution takes the fast path
                    // even if this call throws.
                    state_0 |= 0b1;
                    state_0_ = state_0;
                    return FrozenSetBuiltins.CopyNode.subFrozensetIdentity(arg0Value_, inliningTarget__, INLINED_IS_BUILTIN_CLASS_, INLINED_FACTORY_);
                }
                // No child nodes exist here, so null is passed for them; any non-PFrozenSet
                // operand, such as a plain set or null, ends up here.
                throw new UnsupportedSpecializationException(this, null, arg0Value);
            }

        }

        /**
         * A single stateless factory instance is enough, because every node it makes is
         * independent.
         */
        private static final CopyNodeFactory COPY_NODE_FACTORY_INSTANCE = new CopyNodeFactory();

        private CopyNodeFactory() {
        }

        @Override
        public Class<CopyNode> getNodeClass() {
            return CopyNode.class;
        }

        /**
         * There is one execute slot of plain Node type, matching the single operand that `execute`
         * receives directly.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One signature with no parameters, so `createNode` accepts only an empty argument
            // list.
            return List.of(List.of());
        }

        /**
         * Any non-empty argument array is rejected with IllegalArgumentException, in keeping with
         * the single empty signature.
         */
        @Override
        public CopyNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<CopyNode> getInstance() {
            return COPY_NODE_FACTORY_INSTANCE;
        }

        /**
         * This always returns a new node with state 0; the first execution decides the
         * specialization.
         */
        @NeverDefault
        public static CopyNode create() {
            return new CopyNodeGen();
        }

    }

    /**
     * Factory for the intersection operation. Its node reads both operands through two
     * ReadArgumentNode children and handles four cases for the second operand: no value, a short
     * argument array cached by length, any argument array, or another object accepted by
     * `isOther`.
     */
    @GeneratedBy(FrozenSetBuiltins.IntersectNode.class)
    public static final class IntersectNodeFactory implements NodeFactory<IntersectNode> {

        @GeneratedBy(IntersectNode.class)
        public static final class IntersectNodeGen extends IntersectNode {

            /**
             * Three state words are needed because the inlined intersect helper alone uses 29 bits
             * of `state_1_` and 28 bits of `state_2_`, on top of the bits it shares with
             * `state_0_`.
             */
            private static final StateField STATE_0_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final StateField STATE_1_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
            private static final StateField STATE_2_UPDATER = StateField.create(MethodHandles.lookup(), "state_2_");
            /**
             * Updater for the head of the per-length cache list. It allows a volatile read and a
             * compare-and-set on `cached_cache` when a new entry is added.
             */
            static final ReferenceField<CachedData> CACHED_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);

            /**
             * In `state_0_`, bits 0 to 3 are the four case flags. The storage getter takes bits 4
             * to 6 (offset 4, length 3).
             */
            private static final GetSetStorageNode INLINED_GET_SET_STORAGE_NODE = GetSetStorageNodeGen.inline(InlineTarget.create(GetSetStorageNode.class, STATE_0_UPDATER.subUpdater(4, 3), ReferenceField.create(MethodHandles.lookup(), "getSetStorageNode_field1_", Node.class)));
            /**
             * The copy helper takes bits 7 to 15 of `state_0_` and three child fields. Bits 16 and
             * above of `state_0_` are unused by this node.
             */
            private static final HashingStorageCopy INLINED_COPY_NODE = HashingStorageCopyNodeGen.inline(InlineTarget.create(HashingStorageCopy.class, STATE_0_UPDATER.subUpdater(7, 9), ReferenceField.create(MethodHandles.lookup(), "copyNode_field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "copyNode_field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "copyNode_field3_", Node.class)));
            /**
             * The intersect helper spreads its state over `state_1_` bits 0 to 28 and `state_2_`
             * bits 0 to 27, plus the long, int and Node fields named `intersectNode_field*`. Each
             * name string must match a declared field exactly.
             */
            private static final HashingStorageIntersect INLINED_INTERSECT_NODE = HashingStorageIntersectNodeGen.inline(InlineTarget.create(HashingStorageIntersect.class, STATE_1_UPDATER.subUpdater(0, 29), STATE_2_UPDATER.subUpdater(0, 28), ReferenceField.create(MethodHandles.lookup(), "intersectNode_field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "intersectNode_field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "intersectNode_field4_", Node.class), ReferenceField.create(MethodHandles.lookup(), "intersectNode_field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "intersectNode_field6_", Node.class), LongField.create(MethodHandles.lookup(), "intersectNode_field7_"), IntField.create(MethodHandles.lookup(), "intersectNode_field8_"), IntField.create(MethodHandles.lookup(), "intersectNode_field9_"), IntField.create(MethodHandles.lookup(), "intersectNode_field10_"), IntField.create(MethodHandles.lookup(), "intersectNode_field11_"), IntField.create(MethodHandles.lookup(), "intersectNode_field12_"), IntField.create(MethodHandles.lookup(), "intersectNode_field13_"), IntField.create(MethodHandles.lookup(), "intersectNode_field14_"), IntField.create(MethodHandles.lookup(), "intersectNode_field15_"), IntField.create(MethodHandles.lookup(), "intersectNode_field16_"), ReferenceField.create(MethodHandles.lookup(), "intersectNode_field17_", Node.class), ReferenceField.create(MethodHandles.lookup(), "intersectNode_field18_", Node.class), ReferenceField.create(MethodHandles.lookup(), "intersectNode_field19_", Node.class), ReferenceField.create(MethodHandles.lookup(), "intersectNode_field20_", Node.class), ReferenceField.create(MethodHandles.lookup(), "intersectNode_field21_", Node.class), ReferenceField.create(MethodHandles.lookup(), "intersectNode_field22_", Node.class), ReferenceField.create(MethodHandles.lookup(), "intersectNode_field23_", Node.class), ReferenceField.create(MethodHandles.lookup(), "intersectNode_field24_", Node.class), ReferenceField.create(MethodHandles.lookup(), "intersectNode_field25_", Node.class)));

            /**
             * These two children yield the receiver and the second operand on each `execute`. They
             * are set once in the constructor.
             */
            @Child private ReadArgumentNode arguments0_;
            @Child private ReadArgumentNode arguments1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;
            @CompilationFinal @UnsafeAccessedField private int state_2_;
            /**
             * The object factory is shared by all four cases. It is created on first need and then
             * reused, so the null checks on it only matter before the first specialization.
             */
            @Child private PythonObjectFactory factory;
            @Child @UnsafeAccessedField private Node getSetStorageNode_field1_;
            @Child @UnsafeAccessedField private Node copyNode_field1_;
            @Child @UnsafeAccessedField private Node copyNode_field2_;
            @Child @UnsafeAccessedField private Node copyNode_field3_;
            @Child @UnsafeAccessedField private Node intersectNode_field2_;
            @Child @UnsafeAccessedField private Node intersectNode_field3_;
            @Child @UnsafeAccessedField private Node intersectNode_field4_;
            @Child @UnsafeAccessedField private Node intersectNode_field5_;
            @Child @UnsafeAccessedField private Node intersectNode_field6_;
            @CompilationFinal @UnsafeAccessedField private long intersectNode_field7_;
            @CompilationFinal @UnsafeAccessedField private int intersectNode_field8_;
            @CompilationFinal @UnsafeAccessedField private int intersectNode_field9_;
            @CompilationFinal @UnsafeAccessedField private int intersectNode_field10_;
            @CompilationFinal @UnsafeAccessedField private int intersectNode_field11_;
            @CompilationFinal @UnsafeAccessedField private int intersectNode_field12_;
            @CompilationFinal @UnsafeAccessedField private int intersectNode_field13_;
            @CompilationFinal @UnsafeAccessedField private int intersectNode_field14_;
            @CompilationFinal @UnsafeAccessedField private int intersectNode_field15_;
            @CompilationFinal @UnsafeAccessedField private int intersectNode_field16_;
            @Child @UnsafeAccessedField private Node intersectNode_field17_;
            @Child @UnsafeAccessedField private Node intersectNode_field18_;
            @Child @UnsafeAccessedField private Node intersectNode_field19_;
            @Child @UnsafeAccessedField private Node intersectNode_field20_;
            @Child @UnsafeAccessedField private Node intersectNode_field21_;
            @Child @UnsafeAccessedField private Node intersectNode_field22_;
            @Child @UnsafeAccessedField private Node intersectNode_field23_;
            @Child @UnsafeAccessedField private Node intersectNode_field24_;
            @Child @UnsafeAccessedField private Node intersectNode_field25_;
            /**
             * Head of a singly linked list of cached entries, newest first, each holding one
             * argument-array length. It is set back to null once the generic array case takes
             * over.
             */
            @Child @UnsafeAccessedField private CachedData cached_cache;

            /**
             * A null array, or one shorter than two, leaves the missing child null; `execute`
             * calls both children without a check, so callers must pass two readers.
             */
            private IntersectNodeGen(ReadArgumentNode[] arguments) {
                this.arguments0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.arguments1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            /**
             * The explode-loop annotation lets the compiler unroll the walk over `cached_cache`.
             * The walk is short because the list never grows past three entries.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arguments0Value_ = this.arguments0_.execute(frameValue);
                Object arguments1Value_ = this.arguments1_.execute(frameValue);
                // If none of the four case bits (mask 0b1111) is set, or the receiver is not a
                // PFrozenSet, no fast case can apply, so this jumps straight to specialization.
                if ((state_0 & 0b1111) != 0 && arguments0Value_ instanceof PFrozenSet) {
                    PFrozenSet arguments0Value__ = (PFrozenSet) arguments0Value_;
                    // The no-value case needs the second operand to be a PNone that `isNoValue`
                    // accepts; a PNone that it rejects falls through to the later checks.
                    if ((state_0 & 0b1) != 0 && arguments1Value_ instanceof PNone) {
                        PNone arguments1Value__ = (PNone) arguments1Value_;
                        PythonObjectFactory factory1Value = this.factory;
                        if (factory1Value != null && PGuards.isNoValue(arguments1Value__)) {
                            return FrozenSetBuiltins.IntersectNode.doSet(frameValue, arguments0Value__, arguments1Value__, factory1Value);
                        }
                    }
                    // Mask 0b110 covers both array cases, the cached one (bit 1) and the generic
                    // one (bit 2). At most one of them is set at a time, because enabling generic
                    // clears bit 1.
                    if ((state_0 & 0b110) != 0 && arguments1Value_ instanceof Object[]) {
                        Object[] arguments1Value__1 = (Object[]) arguments1Value_;
                        if ((state_0 & 0b10) != 0) {
                            CachedData s1_ = this.cached_cache;
                            // The first entry whose stored length equals the array length wins.
                            // For example, with entries for lengths 3 and 1, a 1-element array
                            // matches the second entry.
                            while (s1_ != null) {
                                PythonObjectFactory factory2Value = this.factory;
                                // The extra test on length below 32 repeats the guard used when
                                // the entry was created, so an entry can only ever match arrays
                                // shorter than 32.
                                if (factory2Value != null && arguments1Value__1.length == s1_.len_ && arguments1Value__1.length < 32) {
                                    Node inliningTarget__ = this;
                                    return FrozenSetBuiltins.IntersectNode.doCached(frameValue, arguments0Value__, arguments1Value__1, inliningTarget__, s1_.len_, INLINED_GET_SET_STORAGE_NODE, INLINED_COPY_NODE, INLINED_INTERSECT_NODE, factory2Value);
                                }
                                s1_ = s1_.next_;
                            }
                        }
                        // Generic takes any Object[] regardless of length. It is reached when the
                        // cached list is disabled, or, within this method, after no cached entry
                        // matched.
                        if ((state_0 & 0b100) != 0) {
                            PythonObjectFactory factory3Value = this.factory;
                            if (factory3Value != null) {
                                Node inliningTarget__1 = this;
                                return FrozenSetBuiltins.IntersectNode.doGeneric(frameValue, arguments0Value__, arguments1Value__1, inliningTarget__1, INLINED_GET_SET_STORAGE_NODE, INLINED_COPY_NODE, INLINED_INTERSECT_NODE, factory3Value);
                            }
                        }
                    }
                    // The `isOther` case is tested last, so arrays and the no-value marker are
                    // tried first even if they would also satisfy `isOther`.
                    if ((state_0 & 0b1000) != 0) {
                        PythonObjectFactory factory4Value = this.factory;
                        if (factory4Value != null && FrozenSetBuiltins.IntersectNode.isOther(arguments1Value_)) {
                            Node inliningTarget__2 = this;
                            return FrozenSetBuiltins.IntersectNode.doSet(frameValue, arguments0Value__, arguments1Value_, inliningTarget__2, INLINED_GET_SET_STORAGE_NODE, INLINED_INTERSECT_NODE, factory4Value);
                        }
                    }
                }
                // Reached when the receiver is not a PFrozenSet, no enabled case matched, or the
                // factory is still null.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Chooses the first case that fits in a fixed order (no value, cached array, generic
             * array, isOther), records its bit and runs it. A receiver that is not a PFrozenSet,
             * or a second operand that fits none of the cases, throws.
             */
            private PBaseSet executeAndSpecialize(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                int state_0 = state_0_;
                if (arguments0Value instanceof PFrozenSet) {
                    PFrozenSet arguments0Value_ = (PFrozenSet) arguments0Value;
                    if (arguments1Value instanceof PNone) {
                        PNone arguments1Value_ = (PNone) arguments1Value;
                        // Only the no-value marker enables bit 0. Any other PNone goes on to the
                        // array and `isOther` checks.
                        if (PGuards.isNoValue(arguments1Value_)) {
                            PythonObjectFactory factory1Value = this.factory;
                            if (factory1Value == null) {
                                // `insert` adopts the new factory as a child of this node. It is
                                // stored in `this.factory` only if no other case has done so
                                // already.
                                factory1Value = insert(PythonObjectFactory.create());
                                if (factory1Value == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            // The store fence orders the factory's setup before it is published,
                            // so another thread reading `this.factory` sees a fully built node.
                            if (this.factory == null) {
                                VarHandle.storeStoreFence();
                                this.factory = factory1Value;
                            }
                            state_0 |= 0b1;
                            state_0_ = state_0;
                            return FrozenSetBuiltins.IntersectNode.doSet(frameValue, arguments0Value_, arguments1Value_, factory1Value);
                        }
                    }
                    if (arguments1Value instanceof Object[]) {
                        Object[] arguments1Value_1 = (Object[]) arguments1Value;
                        Node inliningTarget__ = null;
                        // Once the generic case (bit 2) is on, new cache entries are never made;
                        // every array goes straight to generic.
                        if ((state_0 & 0b100) == 0) {
                            // cached by argument count, at most 3 entries
                            while (true) {
                                int count1_ = 0;
                                // The head is read with volatile semantics, and the original is
                                // kept so the compare-and-set below can detect that another thread
                                // added an entry meanwhile.
                                CachedData s1_ = CACHED_CACHE_UPDATER.getVolatile(this);
                                CachedData s1_original = s1_;
                                while (s1_ != null) {
                                    PythonObjectFactory factory2Value = this.factory;
                                    if (factory2Value != null && arguments1Value_1.length == s1_.len_ && arguments1Value_1.length < 32) {
                                        inliningTarget__ = this;
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    count1_++;
                                }
                                // A new entry is made only when no entry matched, the array is
                                // shorter than 32 and fewer than three entries exist. For example,
                                // lengths 2, 0 and 5 fill the list; a fourth length such as 7
                                // leaves `s1_` null and falls through to generic.
                                if (s1_ == null && arguments1Value_1.length < 32 && count1_ < 3) {
                                    // The new entry points at the old head, so it is prepended.
                                    // The length is written before the compare-and-set publishes
                                    // the entry.
                                    s1_ = insert(new CachedData(s1_original));
                                    inliningTarget__ = this;
                                    s1_.len_ = arguments1Value_1.length;
                                    PythonObjectFactory factory2Value = this.factory;
                                    if (factory2Value == null) {
                                        // When no factory exists yet, it is created as a child of
                                        // the new entry rather than of this node, and then also
                                        // stored in the shared `this.factory` field.
                                        factory2Value = s1_.insert(PythonObjectFactory.create());
                                        if (factory2Value == null) {
                                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                        }
                                    }
                                    if (this.factory == null) {
                                        this.factory = factory2Value;
                                    }
                                    // If another thread changed the head after it was read, the
                                    // new entry is dropped and the whole lookup is retried, so the
                                    // list never loses an entry and never grows past its limit.
                                    if (!CACHED_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    // Bit 1 is set only after the compare-and-set succeeds, so the
                                    // fast path never sees the flag without a matching entry in
                                    // the list.
                                    state_0 |= 0b10;
                                    state_0_ = state_0;
                                }
                                // At this point `s1_` is non-null either because an existing entry
                                // matched or because a new one was just published; both go to the
                                // cached call.
                                if (s1_ != null) {
                                    return FrozenSetBuiltins.IntersectNode.doCached(frameValue, arguments0Value_, arguments1Value_1, inliningTarget__, s1_.len_, INLINED_GET_SET_STORAGE_NODE, INLINED_COPY_NODE, INLINED_INTERSECT_NODE, this.factory);
                                }
                                // Reached only when the array is 32 or longer, or three other
                                // lengths already fill the list. Control leaves the loop and
                                // enables generic.
                                break;
                            }
                        }
                        Node inliningTarget__1 = null;
                        inliningTarget__1 = this;
                        PythonObjectFactory factory3Value = this.factory;
                        if (factory3Value == null) {
                            factory3Value = insert(PythonObjectFactory.create());
                            if (factory3Value == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.factory == null) {
                            VarHandle.storeStoreFence();
                            this.factory = factory3Value;
                        }
                        // Switching to generic drops all cached entries and clears bit 1 (mask
                        // 0xfffffffd) while setting bit 2. After lengths 2, 0 and 5 are cached, a
                        // 7-element call therefore makes every later array, even a 2-element one,
                        // take the generic call.
                        this.cached_cache = null;
                        state_0 = state_0 & 0xfffffffd;
                        state_0 |= 0b100;
                        state_0_ = state_0;
                        return FrozenSetBuiltins.IntersectNode.doGeneric(frameValue, arguments0Value_, arguments1Value_1, inliningTarget__1, INLINED_GET_SET_STORAGE_NODE, INLINED_COPY_NODE, INLINED_INTERSECT_NODE, factory3Value);
                    }
                    Node inliningTarget__2 = null;
                    // Any second operand that is neither the no-value marker nor an Object[]
                    // reaches this test. Inputs that `isOther` rejects end in the exception below.
                    if (FrozenSetBuiltins.IntersectNode.isOther(arguments1Value)) {
                        inliningTarget__2 = this;
                        PythonObjectFactory factory4Value = this.factory;
                        if (factory4Value == null) {
                            factory4Value = insert(PythonObjectFactory.create());
                            if (factory4Value == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.factory == null) {
                            VarHandle.storeStoreFence();
                            this.factory = factory4Value;
                        }
                        state_0 |= 0b1000;
                        state_0_ = state_0;
                        return FrozenSetBuiltins.IntersectNode.doSet(frameValue, arguments0Value_, arguments1Value, inliningTarget__2, INLINED_GET_SET_STORAGE_NODE, INLINED_INTERSECT_NODE, factory4Value);
                    }
                }
                // The exception carries both child readers and both values so the caller can
                // report which operand did not fit.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments0_, this.arguments1_}, arguments0Value, arguments1Value);
            }

            /**
             * One entry in the per-length list. Replacing it is denied so that the chain of
             * `next_` links stays stable while compiled code walks it.
             */
            @GeneratedBy(IntersectNode.class)
            @DenyReplace
            private static final class CachedData extends Node implements SpecializationDataNode {

                /**
                 * Link to the next older entry, or null at the tail.
                 */
                @Child CachedData next_;
                /**
                 * Argument-array length this entry matches. It is always below 32 and is fixed
                 * once the entry is published.
                 */
                @CompilationFinal int len_;

                CachedData(CachedData next_) {
                    this.next_ = next_;
                }

            }
        }

        private static final IntersectNodeFactory INTERSECT_NODE_FACTORY_INSTANCE = new IntersectNodeFactory();

        private IntersectNodeFactory() {
        }

        @Override
        public Class<IntersectNode> getNodeClass() {
            return IntersectNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two execute slots, one per ReadArgumentNode child, in receiver, operand order.
            return List.of(ReadArgumentNode.class, ReadArgumentNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(ReadArgumentNode[].class));
        }

        @Override
        public IntersectNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a ReadArgumentNode array;
            // otherwise the call throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ReadArgumentNode[])) {
                return create((ReadArgumentNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IntersectNode> getInstance() {
            return INTERSECT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntersectNode create(ReadArgumentNode[] arguments) {
            return new IntersectNodeGen(arguments);
        }

    }

    /**
     * Factory for the symmetric difference operation. Its node has a single case: a PFrozenSet
     * receiver with a second operand of any type, using a storage getter and an xor helper.
     */
    @GeneratedBy(FrozenSetBuiltins.SymmetricDifferenceNode.class)
    public static final class SymmetricDifferenceNodeFactory implements NodeFactory<SymmetricDifferenceNode> {

        @GeneratedBy(SymmetricDifferenceNode.class)
        public static final class SymmetricDifferenceNodeGen extends SymmetricDifferenceNode {

            /**
             * Five state words are needed because the xor helper uses 28 bits of `state_0_` plus
             * ranges in `state_1_` through `state_4_`.
             */
            private static final StateField STATE_0_SymmetricDifferenceNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final StateField STATE_1_SymmetricDifferenceNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
            private static final StateField STATE_2_SymmetricDifferenceNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_2_");
            private static final StateField STATE_3_SymmetricDifferenceNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_3_");
            private static final StateField STATE_4_SymmetricDifferenceNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_4_");

            /**
             * Bit 0 of `state_0_` is the case flag. The storage getter takes bits 1 to 3.
             */
            private static final GetSetStorageNode INLINED_GET_HASHING_STORAGE_ = GetSetStorageNodeGen.inline(InlineTarget.create(GetSetStorageNode.class, STATE_0_SymmetricDifferenceNode_UPDATER.subUpdater(1, 3), ReferenceField.create(MethodHandles.lookup(), "getHashingStorage__field1_", Node.class)));
            /**
             * The xor helper takes `state_0_` bits 4 to 31, which fills the word exactly (4 + 28 =
             * 32). It then uses `state_1_` bits 0 to 27, `state_2_` bits 0 to 19, `state_3_` bits
             * 0 to 27 and `state_4_` bits 0 to 19, plus the `xorNode__field*` fields.
             */
            private static final HashingStorageXor INLINED_XOR_NODE_ = HashingStorageXorNodeGen.inline(InlineTarget.create(HashingStorageXor.class, STATE_0_SymmetricDifferenceNode_UPDATER.subUpdater(4, 28), STATE_1_SymmetricDifferenceNode_UPDATER.subUpdater(0, 28), STATE_2_SymmetricDifferenceNode_UPDATER.subUpdater(0, 20), STATE_3_SymmetricDifferenceNode_UPDATER.subUpdater(0, 28), STATE_4_SymmetricDifferenceNode_UPDATER.subUpdater(0, 20), ReferenceField.create(MethodHandles.lookup(), "xorNode__field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field6_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field7_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field8_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field9_", Node.class), LongField.create(MethodHandles.lookup(), "xorNode__field10_"), IntField.create(MethodHandles.lookup(), "xorNode__field11_"), ReferenceField.create(MethodHandles.lookup(), "xorNode__field12_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field13_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field14_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field15_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field16_", Node.class), LongField.create(MethodHandles.lookup(), "xorNode__field17_"), IntField.create(MethodHandles.lookup(), "xorNode__field18_"), IntField.create(MethodHandles.lookup(), "xorNode__field19_"), IntField.create(MethodHandles.lookup(), "xorNode__field20_"), IntField.create(MethodHandles.lookup(), "xorNode__field21_"), IntField.create(MethodHandles.lookup(), "xorNode__field22_"), IntField.create(MethodHandles.lookup(), "xorNode__field23_"), IntField.create(MethodHandles.lookup(), "xorNode__field24_"), IntField.create(MethodHandles.lookup(), "xorNode__field25_"), IntField.create(MethodHandles.lookup(), "xorNode__field26_"), ReferenceField.create(MethodHandles.lookup(), "xorNode__field27_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field28_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field29_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field30_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field31_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field32_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field33_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field34_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field35_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field36_", Node.class), IntField.create(MethodHandles.lookup(), "xorNode__field37_"), IntField.create(MethodHandles.lookup(), "xorNode__field38_"), IntField.create(MethodHandles.lookup(), "xorNode__field39_"), IntField.create(MethodHandles.lookup(), "xorNode__field40_"), IntField.create(MethodHandles.lookup(), "xorNode__field41_"), IntField.create(MethodHandles.lookup(), "xorNode__field42_"), IntField.create(MethodHandles.lookup(), "xorNode__field43_"), IntField.create(MethodHandles.lookup(), "xorNode__field44_"), ReferenceField.create(MethodHandles.lookup(), "xorNode__field45_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field46_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field47_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field48_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field49_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field50_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field51_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field52_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field53_", Node.class), ReferenceField.create(MethodHandles.lookup(), "xorNode__field54_", Node.class)));

            @Child private ReadArgumentNode arguments0_;
            @Child private ReadArgumentNode arguments1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;
            @CompilationFinal @UnsafeAccessedField private int state_2_;
            @CompilationFinal @UnsafeAccessedField private int state_3_;
            @CompilationFinal @UnsafeAccessedField private int state_4_;
            @Child @UnsafeAccessedField private Node getHashingStorage__field1_;
            @Child @UnsafeAccessedField private Node xorNode__field5_;
            @Child @UnsafeAccessedField private Node xorNode__field6_;
            @Child @UnsafeAccessedField private Node xorNode__field7_;
            @Child @UnsafeAccessedField private Node xorNode__field8_;
            @Child @UnsafeAccessedField private Node xorNode__field9_;
            @CompilationFinal @UnsafeAccessedField private long xorNode__field10_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field11_;
            @Child @UnsafeAccessedField private Node xorNode__field12_;
            @Child @UnsafeAccessedField private Node xorNode__field13_;
            @Child @UnsafeAccessedField private Node xorNode__field14_;
            @Child @UnsafeAccessedField private Node xorNode__field15_;
            @Child @UnsafeAccessedField private Node xorNode__field16_;
            @CompilationFinal @UnsafeAccessedField private long xorNode__field17_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field18_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field19_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field20_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field21_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field22_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field23_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field24_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field25_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field26_;
            @Child @UnsafeAccessedField private Node xorNode__field27_;
            @Child @UnsafeAccessedField private Node xorNode__field28_;
            @Child @UnsafeAccessedField private Node xorNode__field29_;
            @Child @UnsafeAccessedField private Node xorNode__field30_;
            @Child @UnsafeAccessedField private Node xorNode__field31_;
            @Child @UnsafeAccessedField private Node xorNode__field32_;
            @Child @UnsafeAccessedField private Node xorNode__field33_;
            @Child @UnsafeAccessedField private Node xorNode__field34_;
            @Child @UnsafeAccessedField private Node xorNode__field35_;
            @Child @UnsafeAccessedField private Node xorNode__field36_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field37_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field38_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field39_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field40_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field41_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field42_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field43_;
            @CompilationFinal @UnsafeAccessedField private int xorNode__field44_;
            @Child @UnsafeAccessedField private Node xorNode__field45_;
            @Child @UnsafeAccessedField private Node xorNode__field46_;
            @Child @UnsafeAccessedField private Node xorNode__field47_;
            @Child @UnsafeAccessedField private Node xorNode__field48_;
            @Child @UnsafeAccessedField private Node xorNode__field49_;
            @Child @UnsafeAccessedField private Node xorNode__field50_;
            @Child @UnsafeAccessedField private Node xorNode__field51_;
            @Child @UnsafeAccessedField private Node xorNode__field52_;
            @Child @UnsafeAccessedField private Node xorNode__field53_;
            @Child @UnsafeAccessedField private Node xorNode__field54_;
            /**
             * Factory used only by the single case. It is written once, when that case is enabled.
             */
            @Child private PythonObjectFactory factory_;

            private SymmetricDifferenceNodeGen(ReadArgumentNode[] arguments) {
                this.arguments0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.arguments1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            /**
             * The only check on the second operand is that it exists; its type is left to `doSet`,
             * and only the receiver must be a PFrozenSet.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arguments0Value_ = this.arguments0_.execute(frameValue);
                Object arguments1Value_ = this.arguments1_.execute(frameValue);
                // A null factory with bit 0 set cannot happen after a successful specialization,
                // but the check still routes such a state to the slow path.
                if ((state_0 & 0b1) != 0 && arguments0Value_ instanceof PFrozenSet) {
                    PFrozenSet arguments0Value__ = (PFrozenSet) arguments0Value_;
                    {
                        PythonObjectFactory factoryValue__ = this.factory_;
                        if (factoryValue__ != null) {
                            Node inliningTarget__ = this;
                            return FrozenSetBuiltins.SymmetricDifferenceNode.doSet(frameValue, arguments0Value__, arguments1Value_, inliningTarget__, INLINED_GET_HASHING_STORAGE_, INLINED_XOR_NODE_, factoryValue__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Enables the one case for a PFrozenSet receiver. Any other receiver throws, whatever
             * the second operand is.
             */
            private PFrozenSet executeAndSpecialize(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                if (arguments0Value instanceof PFrozenSet) {
                    PFrozenSet arguments0Value_ = (PFrozenSet) arguments0Value;
                    inliningTarget__ = this;
                    // Unlike the shared-factory nodes, this creates a new factory without checking
                    // for an existing one, because the case can only be enabled once per node.
                    PythonObjectFactory factoryValue__ = insert((PythonObjectFactory.create()));
                    Objects.requireNonNull(factoryValue__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence makes the factory visible only after it is fully built, before the
                    // case bit is published.
                    VarHandle.storeStoreFence();
                    this.factory_ = factoryValue__;
                    state_0 |= 0b1;
                    state_0_ = state_0;
                    return FrozenSetBuiltins.SymmetricDifferenceNode.doSet(frameValue, arguments0Value_, arguments1Value, inliningTarget__, INLINED_GET_HASHING_STORAGE_, INLINED_XOR_NODE_, factoryValue__);
                }
                // Both child readers and values are reported; only the receiver type can cause
                // this.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments0_, this.arguments1_}, arguments0Value, arguments1Value);
            }

        }

        private static final SymmetricDifferenceNodeFactory SYMMETRIC_DIFFERENCE_NODE_FACTORY_INSTANCE = new SymmetricDifferenceNodeFactory();

        private SymmetricDifferenceNodeFactory() {
        }

        @Override
        public Class<SymmetricDifferenceNode> getNodeClass() {
            return SymmetricDifferenceNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(ReadArgumentNode.class, ReadArgumentNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(ReadArgumentNode[].class));
        }

        @Override
        public SymmetricDifferenceNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ReadArgumentNode[])) {
                return create((ReadArgumentNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SymmetricDifferenceNode> getInstance() {
            return SYMMETRIC_DIFFERENCE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SymmetricDifferenceNode create(ReadArgumentNode[] arguments) {
            return new SymmetricDifferenceNodeGen(arguments);
        }

    }

    /**
     * Factory for the difference operation. It has the same four cases, order and per-length
     * caching as the intersection node, but uses a diff helper instead of an intersect helper.
     */
    @GeneratedBy(FrozenSetBuiltins.DifferenceNode.class)
    public static final class DifferenceNodeFactory implements NodeFactory<DifferenceNode> {

        @GeneratedBy(DifferenceNode.class)
        public static final class DifferenceNodeGen extends DifferenceNode {

            private static final StateField STATE_0_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final StateField STATE_1_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
            private static final StateField STATE_2_UPDATER = StateField.create(MethodHandles.lookup(), "state_2_");
            static final ReferenceField<CachedData> CACHED_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);

            /**
             * As in the intersection node, bits 0 to 3 of `state_0_` are case flags and the
             * storage getter takes bits 4 to 6.
             */
            private static final GetSetStorageNode INLINED_GET_SET_STORAGE_NODE = GetSetStorageNodeGen.inline(InlineTarget.create(GetSetStorageNode.class, STATE_0_UPDATER.subUpdater(4, 3), ReferenceField.create(MethodHandles.lookup(), "getSetStorageNode_field1_", Node.class)));
            private static final HashingStorageCopy INLINED_COPY_NODE = HashingStorageCopyNodeGen.inline(InlineTarget.create(HashingStorageCopy.class, STATE_0_UPDATER.subUpdater(7, 9), ReferenceField.create(MethodHandles.lookup(), "copyNode_field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "copyNode_field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "copyNode_field3_", Node.class)));
            /**
             * The diff helper starts at `state_0_` bit 16, just after the copy helper's bits 7 to
             * 15. It takes 14 bits there, then `state_1_` bits 0 to 27 and `state_2_` bits 0 to
             * 19.
             */
            private static final HashingStorageDiff INLINED_DIFF_NODE = HashingStorageDiffNodeGen.inline(InlineTarget.create(HashingStorageDiff.class, STATE_0_UPDATER.subUpdater(16, 14), STATE_1_UPDATER.subUpdater(0, 28), STATE_2_UPDATER.subUpdater(0, 20), ReferenceField.create(MethodHandles.lookup(), "diffNode_field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "diffNode_field4_", Node.class), ReferenceField.create(MethodHandles.lookup(), "diffNode_field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "diffNode_field6_", Node.class), ReferenceField.create(MethodHandles.lookup(), "diffNode_field7_", Node.class), LongField.create(MethodHandles.lookup(), "diffNode_field8_"), IntField.create(MethodHandles.lookup(), "diffNode_field9_"), IntField.create(MethodHandles.lookup(), "diffNode_field10_"), IntField.create(MethodHandles.lookup(), "diffNode_field11_"), IntField.create(MethodHandles.lookup(), "diffNode_field12_"), IntField.create(MethodHandles.lookup(), "diffNode_field13_"), IntField.create(MethodHandles.lookup(), "diffNode_field14_"), IntField.create(MethodHandles.lookup(), "diffNode_field15_"), IntField.create(MethodHandles.lookup(), "diffNode_field16_"), IntField.create(MethodHandles.lookup(), "diffNode_field17_"), ReferenceField.create(MethodHandles.lookup(), "diffNode_field18_", Node.class), ReferenceField.create(MethodHandles.lookup(), "diffNode_field19_", Node.class), ReferenceField.create(MethodHandles.lookup(), "diffNode_field20_", Node.class), ReferenceField.create(MethodHandles.lookup(), "diffNode_field21_", Node.class), ReferenceField.create(MethodHandles.lookup(), "diffNode_field22_", Node.class), ReferenceField.create(MethodHandles.lookup(), "diffNode_field23_", Node.class), ReferenceField.create(MethodHandles.lookup(), "diffNode_field24_", Node.class), ReferenceField.create(MethodHandles.lookup(), "diffNode_field25_", Node.class), ReferenceField.create(MethodHandles.lookup(), "diffNode_field26_", Node.class), ReferenceField.create(MethodHandles.lookup(), "diffNode_field27_", Node.class)));

            @Child private ReadArgumentNode arguments0_;
            @Child private ReadArgumentNode arguments1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;
            @CompilationFinal @UnsafeAccessedField private int state_2_;
            /**
             * Shared by all four difference cases and created by whichever case is specialized
             * first.
             */
            @Child private PythonObjectFactory factory;
            @Child @UnsafeAccessedField private Node getSetStorageNode_field1_;
            @Child @UnsafeAccessedField private Node copyNode_field1_;
            @Child @UnsafeAccessedField private Node copyNode_field2_;
            @Child @UnsafeAccessedField private Node copyNode_field3_;
            @Child @UnsafeAccessedField private Node diffNode_field3_;
            @Child @UnsafeAccessedField private Node diffNode_field4_;
            @Child @UnsafeAccessedField private Node diffNode_field5_;
            @Child @UnsafeAccessedField private Node diffNode_field6_;
            @Child @UnsafeAccessedField private Node diffNode_field7_;
            @CompilationFinal @UnsafeAccessedField private long diffNode_field8_;
            @CompilationFinal @UnsafeAccessedField private int diffNode_field9_;
            @CompilationFinal @UnsafeAccessedField private int diffNode_field10_;
            @CompilationFinal @UnsafeAccessedField private int diffNode_field11_;
            @CompilationFinal @UnsafeAccessedField private int diffNode_field12_;
            @CompilationFinal @UnsafeAccessedField private int diffNode_field13_;
            @CompilationFinal @UnsafeAccessedField private int diffNode_field14_;
            @CompilationFinal @UnsafeAccessedField private int diffNode_field15_;
            @CompilationFinal @UnsafeAccessedField private int diffNode_field16_;
            @CompilationFinal @UnsafeAccessedField private int diffNode_field17_;
            @Child @UnsafeAccessedField private Node diffNode_field18_;
            @Child @UnsafeAccessedField private Node diffNode_field19_;
            @Child @UnsafeAccessedField private Node diffNode_field20_;
            @Child @UnsafeAccessedField private Node diffNode_field21_;
            @Child @UnsafeAccessedField private Node diffNode_field22_;
            @Child @UnsafeAccessedField private Node diffNode_field23_;
            @Child @UnsafeAccessedField private Node diffNode_field24_;
            @Child @UnsafeAccessedField private Node diffNode_field25_;
            @Child @UnsafeAccessedField private Node diffNode_field26_;
            @Child @UnsafeAccessedField private Node diffNode_field27_;
            /**
             * Newest-first list of argument-array lengths, at most three and each below 32. It is
             * cleared when bit 2 (generic) is set.
             */
            @Child @UnsafeAccessedField private CachedData cached_cache;

            private DifferenceNodeGen(ReadArgumentNode[] arguments) {
                this.arguments0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.arguments1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            /**
             * The fast path tries the cases in the same order as the slow path, so a given input
             * takes the same case whether or not the node is compiled.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arguments0Value_ = this.arguments0_.execute(frameValue);
                Object arguments1Value_ = this.arguments1_.execute(frameValue);
                // Mask 0b1111 covers all four case flags; with none set, even a valid PFrozenSet
                // receiver goes to specialization.
                if ((state_0 & 0b1111) != 0 && arguments0Value_ instanceof PFrozenSet) {
                    PFrozenSet arguments0Value__ = (PFrozenSet) arguments0Value_;
                    if ((state_0 & 0b1) != 0 && arguments1Value_ instanceof PNone) {
                        PNone arguments1Value__ = (PNone) arguments1Value_;
                        PythonObjectFactory factoryValue__ = this.factory;
                        if (factoryValue__ != null && PGuards.isNoValue(arguments1Value__)) {
                            return FrozenSetBuiltins.DifferenceNode.doSet(frameValue, arguments0Value__, arguments1Value__, factoryValue__);
                        }
                    }
                    if ((state_0 & 0b110) != 0 && arguments1Value_ instanceof Object[]) {
                        Object[] arguments1Value__1 = (Object[]) arguments1Value_;
                        // The cached walk runs only while bit 1 is set. Once generic clears it,
                        // this loop is skipped even though the list field is null anyway.
                        if ((state_0 & 0b10) != 0) {
                            CachedData s1_ = this.cached_cache;
                            while (s1_ != null) {
                                PythonObjectFactory factory1Value = this.factory;
                                if (factory1Value != null && arguments1Value__1.length == s1_.len_ && arguments1Value__1.length < 32) {
                                    Node inliningTarget__ = this;
                                    return FrozenSetBuiltins.DifferenceNode.doCached(frameValue, arguments0Value__, arguments1Value__1, inliningTarget__, s1_.len_, INLINED_GET_SET_STORAGE_NODE, INLINED_COPY_NODE, INLINED_DIFF_NODE, factory1Value);
                                }
                                s1_ = s1_.next_;
                            }
                        }
                        if ((state_0 & 0b100) != 0) {
                            PythonObjectFactory factory2Value = this.factory;
                            if (factory2Value != null) {
                                Node inliningTarget__1 = this;
                                return FrozenSetBuiltins.DifferenceNode.doGeneric(frameValue, arguments0Value__, arguments1Value__1, inliningTarget__1, INLINED_GET_SET_STORAGE_NODE, INLINED_COPY_NODE, INLINED_DIFF_NODE, factory2Value);
                            }
                        }
                    }
                    // The `isOther` case comes last, after both array cases have declined.
                    if ((state_0 & 0b1000) != 0) {
                        PythonObjectFactory factory3Value = this.factory;
                        if (factory3Value != null && FrozenSetBuiltins.DifferenceNode.isOther(arguments1Value_)) {
                            Node inliningTarget__2 = this;
                            return FrozenSetBuiltins.DifferenceNode.doSet(frameValue, arguments0Value__, arguments1Value_, inliningTarget__2, INLINED_GET_SET_STORAGE_NODE, INLINED_DIFF_NODE, factory3Value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Mirrors the intersection slow path: no value first, then the cached or generic
             * array, then `isOther`, and otherwise an exception.
             */
            private PBaseSet executeAndSpecialize(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                int state_0 = state_0_;
                if (arguments0Value instanceof PFrozenSet) {
                    PFrozenSet arguments0Value_ = (PFrozenSet) arguments0Value;
                    if (arguments1Value instanceof PNone) {
                        PNone arguments1Value_ = (PNone) arguments1Value;
                        if (PGuards.isNoValue(arguments1Value_)) {
                            PythonObjectFactory factory1Value = this.factory;
                            if (factory1Value == null) {
                                factory1Value = insert(PythonObjectFactory.create());
                                if (factory1Value == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (this.factory == null) {
                                VarHandle.storeStoreFence();
                                this.factory = factory1Value;
                            }
                            state_0 |= 0b1;
                            state_0_ = state_0;
                            return FrozenSetBuiltins.DifferenceNode.doSet(frameValue, arguments0Value_, arguments1Value_, factory1Value);
                        }
                    }
                    if (arguments1Value instanceof Object[]) {
                        Object[] arguments1Value_1 = (Object[]) arguments1Value;
                        Node inliningTarget__ = null;
                        // Skipping the cache once bit 2 is set keeps the node from building new
                        // entries after it has gone generic.
                        if ((state_0 & 0b100) == 0) {
                            // cached by argument count, at most 3 entries
                            while (true) {
                                int count1_ = 0;
                                CachedData s1_ = CACHED_CACHE_UPDATER.getVolatile(this);
                                CachedData s1_original = s1_;
                                while (s1_ != null) {
                                    PythonObjectFactory factory1Value = this.factory;
                                    if (factory1Value != null && arguments1Value_1.length == s1_.len_ && arguments1Value_1.length < 32) {
                                        inliningTarget__ = this;
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    count1_++;
                                }
                                // For example, a 40-element array fails the length test at once
                                // and goes generic even when the list is empty, because lengths of
                                // 32 or more are never cached.
                                if (s1_ == null && arguments1Value_1.length < 32 && count1_ < 3) {
                                    s1_ = insert(new CachedData(s1_original));
                                    inliningTarget__ = this;
                                    s1_.len_ = arguments1Value_1.length;
                                    PythonObjectFactory factory1Value = this.factory;
                                    if (factory1Value == null) {
                                        factory1Value = s1_.insert(PythonObjectFactory.create());
                                        if (factory1Value == null) {
                                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                        }
                                    }
                                    if (this.factory == null) {
                                        this.factory = factory1Value;
                                    }
                                    // A failed compare-and-set means another thread published
                                    // first. The retry reads the new head and may find that
                                    // thread's entry for the same length.
                                    if (!CACHED_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    state_0 |= 0b10;
                                    state_0_ = state_0;
                                }
                                if (s1_ != null) {
                                    return FrozenSetBuiltins.DifferenceNode.doCached(frameValue, arguments0Value_, arguments1Value_1, inliningTarget__, s1_.len_, INLINED_GET_SET_STORAGE_NODE, INLINED_COPY_NODE, INLINED_DIFF_NODE, this.factory);
                                }
                                break;
                            }
                        }
                        Node inliningTarget__1 = null;
                        inliningTarget__1 = this;
                        PythonObjectFactory factory2Value = this.factory;
                        if (factory2Value == null) {
                            factory2Value = insert(PythonObjectFactory.create());
                            if (factory2Value == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.factory == null) {
                            VarHandle.storeStoreFence();
                            this.factory = factory2Value;
                        }
                        // Clearing the list and bit 1 together keeps the fast path from ever
                        // seeing bit 1 with a null list after this point.
                        this.cached_cache = null;
                        state_0 = state_0 & 0xfffffffd;
                        state_0 |= 0b100;
                        state_0_ = state_0;
                        return FrozenSetBuiltins.DifferenceNode.doGeneric(frameValue, arguments0Value_, arguments1Value_1, inliningTarget__1, INLINED_GET_SET_STORAGE_NODE, INLINED_COPY_NODE, INLINED_DIFF_NODE, factory2Value);
                    }
                    Node inliningTarget__2 = null;
                    // A second operand that is neither the no-value marker nor an array is
                    // accepted only if `isOther` approves it.
                    if (FrozenSetBuiltins.DifferenceNode.isOther(arguments1Value)) {
                        inliningTarget__2 = this;
                        PythonObjectFactory factory3Value = this.factory;
                        if (factory3Value == null) {
                            factory3Value = insert(PythonObjectFactory.create());
                            if (factory3Value == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.factory == null) {
                            VarHandle.storeStoreFence();
                            this.factory = factory3Value;
                        }
                        state_0 |= 0b1000;
                        state_0_ = state_0;
                        return FrozenSetBuiltins.DifferenceNode.doSet(frameValue, arguments0Value_, arguments1Value, inliningTarget__2, INLINED_GET_SET_STORAGE_NODE, INLINED_DIFF_NODE, factory3Value);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments0_, this.arguments1_}, arguments0Value, arguments1Value);
            }

            /**
             * Per-length entry for the difference node; replacement is denied so compiled walks
             * over `next_` stay valid.
             */
            @GeneratedBy(DifferenceNode.class)
            @DenyReplace
            private static final class CachedData extends Node implements SpecializationDataNode {

                @Child CachedData next_;
                @CompilationFinal int len_;

                CachedData(CachedData next_) {
                    this.next_ = next_;
                }

            }
        }

        private static final DifferenceNodeFactory DIFFERENCE_NODE_FACTORY_INSTANCE = new DifferenceNodeFactory();

        private DifferenceNodeFactory() {
        }

        @Override
        public Class<DifferenceNode> getNodeClass() {
            return DifferenceNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(ReadArgumentNode.class, ReadArgumentNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(ReadArgumentNode[].class));
        }

        @Override
        public DifferenceNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ReadArgumentNode[])) {
                return create((ReadArgumentNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<DifferenceNode> getInstance() {
            return DIFFERENCE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DifferenceNode create(ReadArgumentNode[] arguments) {
            return new DifferenceNodeGen(arguments);
        }

    }

    /**
     * Factory for the union operation. The class and its `getInstance` are package-private, unlike
     * the other factories, so it is reachable from outside only through `getFactories`.
     */
    @GeneratedBy(FrozenSetBuiltins.UnionNode.class)
    static final class UnionNodeFactory implements NodeFactory<UnionNode> {

        @GeneratedBy(UnionNode.class)
        static final class UnionNodeGen extends UnionNode {

            private static final StateField STATE_0_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            static final ReferenceField<CachedData> CACHED_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);

            /**
             * Bits 0 and 1 of `state_0_` are the cached and generic case flags. The storage getter
             * takes bits 2 to 4.
             */
            private static final GetSetStorageNode INLINED_GET_HASHING_STORAGE = GetSetStorageNodeGen.inline(InlineTarget.create(GetSetStorageNode.class, STATE_0_UPDATER.subUpdater(2, 3), ReferenceField.create(MethodHandles.lookup(), "getHashingStorage_field1_", Node.class)));
            private static final HashingStorageCopy INLINED_COPY_NODE = HashingStorageCopyNodeGen.inline(InlineTarget.create(HashingStorageCopy.class, STATE_0_UPDATER.subUpdater(5, 9), ReferenceField.create(MethodHandles.lookup(), "copyNode_field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "copyNode_field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "copyNode_field3_", Node.class)));
            /**
             * The copy helper takes bits 5 to 13 and the add-all helper bits 14 to 15, so this
             * node needs just one state word.
             */
            private static final HashingStorageAddAllToOther INLINED_ADD_ALL_TO_OTHER = HashingStorageAddAllToOtherNodeGen.inline(InlineTarget.create(HashingStorageAddAllToOther.class, STATE_0_UPDATER.subUpdater(14, 2), ReferenceField.create(MethodHandles.lookup(), "addAllToOther_field1_", Node.class)));

            @Child private ReadArgumentNode arguments0_;
            @Child private ReadArgumentNode arguments1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node getHashingStorage_field1_;
            @Child @UnsafeAccessedField private Node copyNode_field1_;
            @Child @UnsafeAccessedField private Node copyNode_field2_;
            @Child @UnsafeAccessedField private Node copyNode_field3_;
            @Child @UnsafeAccessedField private Node addAllToOther_field1_;
            /**
             * Shared by both union cases and set once by the first case specialized.
             */
            @Child private PythonObjectFactory factory;
            /**
             * Newest-first list of up to three argument-array lengths, each below 32. It is
             * discarded when the generic case takes over.
             */
            @Child @UnsafeAccessedField private CachedData cached_cache;

            private UnionNodeGen(ReadArgumentNode[] arguments) {
                this.arguments0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.arguments1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            /**
             * Both operands are checked together: the receiver must be a PBaseSet and the second
             * operand an Object[] before any case is tried.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arguments0Value_ = this.arguments0_.execute(frameValue);
                Object arguments1Value_ = this.arguments1_.execute(frameValue);
                // The receiver test uses PBaseSet, so any set type passes here, not only
                // PFrozenSet as in the other operations.
                if ((state_0 & 0b11) != 0 && arguments0Value_ instanceof PBaseSet && arguments1Value_ instanceof Object[]) {
                    PBaseSet arguments0Value__ = (PBaseSet) arguments0Value_;
                    Object[] arguments1Value__ = (Object[]) arguments1Value_;
                    // With entries for lengths 1 and 4, a 4-element array matches the older entry
                    // after one step along the list.
                    if ((state_0 & 0b1) != 0) {
                        CachedData s0_ = this.cached_cache;
                        while (s0_ != null) {
                            PythonObjectFactory factoryValue_ = this.factory;
                            if (factoryValue_ != null && arguments1Value__.length == s0_.len_ && arguments1Value__.length < 32) {
                                Node inliningTarget__ = this;
                                return FrozenSetBuiltins.UnionNode.doCached(frameValue, arguments0Value__, arguments1Value__, inliningTarget__, s0_.len_, INLINED_GET_HASHING_STORAGE, INLINED_COPY_NODE, INLINED_ADD_ALL_TO_OTHER, factoryValue_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Generic accepts an array of any length once bit 1 has been cleared and bit
                    // 0b10 set.
                    if ((state_0 & 0b10) != 0) {
                        PythonObjectFactory factoryValue_1 = this.factory;
                        if (factoryValue_1 != null) {
                            Node inliningTarget__1 = this;
                            return FrozenSetBuiltins.UnionNode.doGeneric(frameValue, arguments0Value__, arguments1Value__, inliningTarget__1, INLINED_GET_HASHING_STORAGE, INLINED_COPY_NODE, INLINED_ADD_ALL_TO_OTHER, factoryValue_1);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * There are only two cases. A non-PBaseSet receiver, or a second operand that is not
             * an Object[], throws at once.
             */
            private PBaseSet executeAndSpecialize(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                int state_0 = state_0_;
                if (arguments0Value instanceof PBaseSet && arguments1Value instanceof Object[]) {
                    PBaseSet arguments0Value_ = (PBaseSet) arguments0Value;
                    Object[] arguments1Value_ = (Object[]) arguments1Value;
                    Node inliningTarget__ = null;
                    // Once generic (bit 1) is set, no cache entries are made.
                    if ((state_0 & 0b10) == 0) {
                        // cached by argument count, at most 3 entries
                        while (true) {
                            int count0_ = 0;
                            CachedData s0_ = CACHED_CACHE_UPDATER.getVolatile(this);
                            CachedData s0_original = s0_;
                            while (s0_ != null) {
                                PythonObjectFactory factoryValue_ = this.factory;
                                if (factoryValue_ != null && arguments1Value_.length == s0_.len_ && arguments1Value_.length < 32) {
                                    inliningTarget__ = this;
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            // The entry is made only for a new length below 32 while fewer than
                            // three entries exist; in all other situations the `s0_ == null`
                            // result leads to generic.
                            if (s0_ == null && arguments1Value_.length < 32 && count0_ < 3) {
                                s0_ = insert(new CachedData(s0_original));
                                inliningTarget__ = this;
                                s0_.len_ = arguments1Value_.length;
                                PythonObjectFactory factoryValue_ = this.factory;
                                if (factoryValue_ == null) {
                                    factoryValue_ = s0_.insert(PythonObjectFactory.create());
                                    if (factoryValue_ == null) {
                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                }
                                if (this.factory == null) {
                                    this.factory = factoryValue_;
                                }
                                // If the head moved after the volatile read, the whole lookup
                                // restarts, so two threads adding the same length do not both link
                                // an entry.
                                if (!CACHED_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 |= 0b1;
                                state_0_ = state_0;
                            }
                            if (s0_ != null) {
                                return FrozenSetBuiltins.UnionNode.doCached(frameValue, arguments0Value_, arguments1Value_, inliningTarget__, s0_.len_, INLINED_GET_HASHING_STORAGE, INLINED_COPY_NODE, INLINED_ADD_ALL_TO_OTHER, this.factory);
                            }
                            break;
                        }
                    }
                    Node inliningTarget__1 = null;
                    inliningTarget__1 = this;
                    PythonObjectFactory factoryValue_1 = this.factory;
                    if (factoryValue_1 == null) {
                        factoryValue_1 = insert(PythonObjectFactory.create());
                        if (factoryValue_1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.factory == null) {
                        VarHandle.storeStoreFence();
                        this.factory = factoryValue_1;
                    }
                    // Mask 0xfffffffe clears the cached bit (bit 0). For example, after lengths 1,
                    // 2 and 3 are cached, a 5-element call sets generic, and a later 1-element
                    // call also takes generic.
                    this.cached_cache = null;
                    state_0 = state_0 & 0xfffffffe;
                    state_0 |= 0b10;
                    state_0_ = state_0;
                    return FrozenSetBuiltins.UnionNode.doGeneric(frameValue, arguments0Value_, arguments1Value_, inliningTarget__1, INLINED_GET_HASHING_STORAGE, INLINED_COPY_NODE, INLINED_ADD_ALL_TO_OTHER, factoryValue_1);
                }
                // Reports both children and values, for instance when the second operand is not an
                // array.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments0_, this.arguments1_}, arguments0Value, arguments1Value);
            }

            @GeneratedBy(UnionNode.class)
            @DenyReplace
            private static final class CachedData extends Node implements SpecializationDataNode {

                @Child CachedData next_;
                @CompilationFinal int len_;

                CachedData(CachedData next_) {
                    this.next_ = next_;
                }

            }
        }

        private static final UnionNodeFactory UNION_NODE_FACTORY_INSTANCE = new UnionNodeFactory();

        private UnionNodeFactory() {
        }

        @Override
        public Class<UnionNode> getNodeClass() {
            return UnionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(ReadArgumentNode.class, ReadArgumentNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(ReadArgumentNode[].class));
        }

        @Override
        public UnionNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof ReadArgumentNode[])) {
                return create((ReadArgumentNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Package-private, unlike the other `getInstance` methods; within this file only
         * `getFactories` uses it.
         */
        static NodeFactory<UnionNode> getInstance() {
            return UNION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnionNode create(ReadArgumentNode[] arguments) {
            return new UnionNodeGen(arguments);
        }

    }

    /**
     * Factory for the hash operation. Its node handles three cases: a PFrozenSet whose hash is
     * already set, a PFrozenSet whose hash equals HASH_UNSET, and any other operand.
     */
    @GeneratedBy(FrozenSetBuiltins.HashNode.class)
    public static final class HashNodeFactory implements NodeFactory<HashNode> {

        @GeneratedBy(HashNode.class)
        public static final class HashNodeGen extends HashNode {

            /**
             * The state field lives in ComputeHashData, not in this node, so the lookup comes from
             * that class. That gives the updater access to its private fields.
             */
            private static final StateField COMPUTE_HASH_HASH_NODE_COMPUTE_HASH_STATE_0_UPDATER = StateField.create(ComputeHashData.lookup_(), "computeHash_state_0_");

            /**
             * The four inlined helpers share `computeHash_state_0_`: the iterator getter uses bits
             * 0 to 4, iterator-next bits 5 to 13, iterator-key bits 14 to 18, and the object
             * hasher bits 19 to 25.
             */
            private static final HashingStorageGetIterator INLINED_COMPUTE_HASH_GET_ITER_ = HashingStorageGetIteratorNodeGen.inline(InlineTarget.create(HashingStorageGetIterator.class, COMPUTE_HASH_HASH_NODE_COMPUTE_HASH_STATE_0_UPDATER.subUpdater(0, 5), ReferenceField.create(ComputeHashData.lookup_(), "computeHash_getIter__field1_", Node.class), ReferenceField.create(ComputeHashData.lookup_(), "computeHash_getIter__field2_", Node.class)));
            private static final HashingStorageIteratorNext INLINED_COMPUTE_HASH_ITER_NEXT_ = HashingStorageIteratorNextNodeGen.inline(InlineTarget.create(HashingStorageIteratorNext.class, COMPUTE_HASH_HASH_NODE_COMPUTE_HASH_STATE_0_UPDATER.subUpdater(5, 9), ReferenceField.create(ComputeHashData.lookup_(), "computeHash_iterNext__field1_", Node.class), ReferenceField.create(ComputeHashData.lookup_(), "computeHash_iterNext__field2_", Node.class), ReferenceField.create(ComputeHashData.lookup_(), "computeHash_iterNext__field3_", Node.class)));
            private static final HashingStorageIteratorKey INLINED_COMPUTE_HASH_ITER_KEY_ = HashingStorageIteratorKeyNodeGen.inline(InlineTarget.create(HashingStorageIteratorKey.class, COMPUTE_HASH_HASH_NODE_COMPUTE_HASH_STATE_0_UPDATER.subUpdater(14, 5), ReferenceField.create(ComputeHashData.lookup_(), "computeHash_iterKey__field1_", Node.class)));
            private static final PyObjectHashNode INLINED_COMPUTE_HASH_HASH_NODE_ = PyObjectHashNodeGen.inline(InlineTarget.create(PyObjectHashNode.class, COMPUTE_HASH_HASH_NODE_COMPUTE_HASH_STATE_0_UPDATER.subUpdater(19, 7), ReferenceField.create(ComputeHashData.lookup_(), "computeHash_hashNode__field1_", Node.class), ReferenceField.create(ComputeHashData.lookup_(), "computeHash_hashNode__field2_", Node.class), ReferenceField.create(ComputeHashData.lookup_(), "computeHash_hashNode__field3_", Node.class)));

            /**
             * Bit 0 means the stored-hash case is on, bit 1 the compute case and bit 2 the
             * fallback. Several of them can be on at once.
             */
            @CompilationFinal private int state_0_;
            /**
             * Holder for the compute case's helper state. It is created only when a set with an
             * unset hash is first seen, so nodes that never compute a hash never allocate it.
             */
            @Child private ComputeHashData computeHash_cache;

            private HashNodeGen() {
            }

            /**
             * Returns false for every PFrozenSet, because the hash is either different from
             * HASH_UNSET or equal to it, and true for anything else. For example, a PFrozenSet
             * with hash HASH_UNSET fails the first test, passes the second and returns false.
             */
            private boolean fallbackGuard_(Object arg0Value) {
                if (arg0Value instanceof PFrozenSet) {
                    PFrozenSet arg0Value_ = (PFrozenSet) arg0Value;
                    if (arg0Value_.getHash() != FrozenSetBuiltins.HashNode.HASH_UNSET) {
                        return false;
                    }
                    PFrozenSet arg0Value_1 = (PFrozenSet) arg0Value;
                    if (arg0Value_1.getHash() == FrozenSetBuiltins.HashNode.HASH_UNSET) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * A state of 0 skips all checks. Otherwise the cases are tried in order: stored hash,
             * computed hash, then fallback.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value) {
                int state_0 = state_0_;
                if (state_0 != 0) {
                    if ((state_0 & 0b11) != 0 && arg0Value instanceof PFrozenSet) {
                        PFrozenSet arg0Value_ = (PFrozenSet) arg0Value;
                        // The hash is read fresh on each call, so a set whose hash gets filled in
                        // later moves from the compute case to the stored case.
                        if ((state_0 & 0b1) != 0 && arg0Value_.getHash() != FrozenSetBuiltins.HashNode.HASH_UNSET) {
                            return FrozenSetBuiltins.HashNode.getHash(frameValue, arg0Value_);
                        }
                        if ((state_0 & 0b10) != 0) {
                            ComputeHashData s1_ = this.computeHash_cache;
                            // The compute case passes ComputeHashData, not this node, as the
                            // inlining target, because that is where the helpers' fields and state
                            // bits are declared.
                            if (s1_ != null && arg0Value_.getHash() == FrozenSetBuiltins.HashNode.HASH_UNSET) {
                                Node inliningTarget__ = s1_;
                                return FrozenSetBuiltins.HashNode.computeHash(frameValue, arg0Value_, inliningTarget__, INLINED_COMPUTE_HASH_GET_ITER_, INLINED_COMPUTE_HASH_ITER_NEXT_, INLINED_COMPUTE_HASH_ITER_KEY_, INLINED_COMPUTE_HASH_HASH_NODE_);
                            }
                        }
                    }
                    // The fallback runs only for non-PFrozenSet operands. A PFrozenSet reaching
                    // this point with its bit off goes to specialization instead.
                    if ((state_0 & 0b100) != 0 && fallbackGuard_(arg0Value)) {
                        return FrozenSetBuiltins.HashNode.genericHash(arg0Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value);
            }

            /**
             * The cases are chosen by the operand alone. A PFrozenSet picks the stored or compute
             * case by its current hash, and anything else enables the fallback.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof PFrozenSet) {
                    PFrozenSet arg0Value_ = (PFrozenSet) arg0Value;
                    // For example, if a first call sees HASH_UNSET and enables bit 1, a later call
                    // with a set whose hash is stored adds bit 0, leaving the state at 0b11.
                    if (arg0Value_.getHash() != FrozenSetBuiltins.HashNode.HASH_UNSET) {
                        state_0 |= 0b1;
                        state_0_ = state_0;
                        return FrozenSetBuiltins.HashNode.getHash(frameValue, arg0Value_);
                    }
                    Node inliningTarget__ = null;
                    if (arg0Value_.getHash() == FrozenSetBuiltins.HashNode.HASH_UNSET) {
                        // The holder is adopted as a child and published after a store fence, so
                        // the fast path never reads a partly built ComputeHashData.
                        ComputeHashData s1_ = this.insert(new ComputeHashData());
                        inliningTarget__ = s1_;
                        VarHandle.storeStoreFence();
                        this.computeHash_cache = s1_;
                        state_0 |= 0b10;
                        state_0_ = state_0;
                        return FrozenSetBuiltins.HashNode.computeHash(frameValue, arg0Value_, inliningTarget__, INLINED_COMPUTE_HASH_GET_ITER_, INLINED_COMPUTE_HASH_ITER_NEXT_, INLINED_COMPUTE_HASH_ITER_KEY_, INLINED_COMPUTE_HASH_HASH_NODE_);
                    }
                }
                // Reached only by operands that are not a PFrozenSet; `genericHash` receives the
                // raw object.
                state_0 |= 0b100;
                state_0_ = state_0;
                return FrozenSetBuiltins.HashNode.genericHash(arg0Value);
            }

            /**
             * Carries the compute case's private state word and nine helper child fields.
             * Replacement is denied so the helpers' field updaters always point at the same node.
             */
            @GeneratedBy(HashNode.class)
            @DenyReplace
            private static final class ComputeHashData extends Node implements SpecializationDataNode {

                @CompilationFinal @UnsafeAccessedField private int computeHash_state_0_;
                @Child @UnsafeAccessedField private Node computeHash_getIter__field1_;
                @Child @UnsafeAccessedField private Node computeHash_getIter__field2_;
                @Child @UnsafeAccessedField private Node computeHash_iterNext__field1_;
                @Child @UnsafeAccessedField private Node computeHash_iterNext__field2_;
                @Child @UnsafeAccessedField private Node computeHash_iterNext__field3_;
                @Child @UnsafeAccessedField private Node computeHash_iterKey__field1_;
                @Child @UnsafeAccessedField private Node computeHash_hashNode__field1_;
                @Child @UnsafeAccessedField private Node computeHash_hashNode__field2_;
                @Child @UnsafeAccessedField private Node computeHash_hashNode__field3_;

                ComputeHashData() {
                }

                /**
                 * Supplies a lookup with access to this class's private fields; the static
                 * updaters in HashNodeGen use it to create handles on fields that HashNodeGen's
                 * own lookup could not reach.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

        private static final HashNodeFactory HASH_NODE_FACTORY_INSTANCE = new HashNodeFactory();

        private HashNodeFactory() {
        }

        @Override
        public Class<HashNode> getNodeClass() {
            return HashNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The single execute slot matches `execute(frame, arg)`, where the operand is passed
            // in directly.
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one signature takes no parameters, so `createNode` accepts only an empty
            // argument list.
            return List.of(List.of());
        }

        @Override
        public HashNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<HashNode> getInstance() {
            return HASH_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call returns a new node with state 0 and no ComputeHashData; both are filled in on
         * first execution.
         */
        @NeverDefault
        public static HashNode create() {
            return new HashNodeGen();
        }

    }
}

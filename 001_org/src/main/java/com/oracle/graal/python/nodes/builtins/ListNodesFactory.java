/*
 * Each node here picks a specialized path for a list operation, such as appending, indexing,
 * fetching or replacing a list's storage, clearing a list, finding the class for a new list or
 * building a list from a value, based on the runtime type of its argument. Cached nodes keep an
 * int bitmask of the paths seen so far: `execute` tries each active path in order and, when none
 * accepts the arguments, drops to the interpreter and calls `executeAndSpecialize`, which enables
 * one more bit, allocates that path's cached children and then runs it. Extra per-path state lives
 * in small holder nodes (`FallbackData`, `ForeignData` and the like) or, for inlined nodes, in
 * bits and fields of a host node reached through `StateField` and `ReferenceField` updaters.
 * `Uncached` variants run the same type tests on every call with no state. Several nodes reuse
 * others inline: `AppendNode` and `ClearListStorageNode` embed `GetListStorageNode`, and
 * `FastConstructListNode` delegates to a child `ConstructListNode`.
 */
package com.oracle.graal.python.nodes.builtins;

import com.oracle.graal.python.builtins.objects.PNone;
import com.oracle.graal.python.builtins.objects.cext.PythonAbstractNativeObject;
import com.oracle.graal.python.builtins.objects.cext.structs.CStructAccess;
import com.oracle.graal.python.builtins.objects.cext.structs.CStructAccessFactory;
import com.oracle.graal.python.builtins.objects.common.SequenceStorageNodes;
import com.oracle.graal.python.builtins.objects.common.SequenceStorageNodesFactory;
import com.oracle.graal.python.builtins.objects.ints.PInt;
import com.oracle.graal.python.builtins.objects.list.PList;
import com.oracle.graal.python.builtins.objects.slice.PSlice;
import com.oracle.graal.python.builtins.objects.str.PString;
import com.oracle.graal.python.lib.PyObjectGetIter;
import com.oracle.graal.python.lib.PyObjectGetIterNodeGen;
import com.oracle.graal.python.nodes.PGuards;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.nodes.object.IsForeignObjectNode;
import com.oracle.graal.python.nodes.object.IsForeignObjectNodeGen;
import com.oracle.graal.python.nodes.truffle.PythonArithmeticTypesGen;
import com.oracle.graal.python.nodes.util.CastToTruffleStringNode;
import com.oracle.graal.python.nodes.util.CastToTruffleStringNodeGen;
import com.oracle.graal.python.runtime.PythonOptions;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.graal.python.runtime.sequence.PSequence;
import com.oracle.graal.python.runtime.sequence.storage.ForeignSequenceStorage;
import com.oracle.graal.python.runtime.sequence.storage.ForeignSequenceStorageFactory;
import com.oracle.graal.python.runtime.sequence.storage.NativeSequenceStorage;
import com.oracle.graal.python.runtime.sequence.storage.SequenceStorage;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.api.strings.TruffleStringIterator;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ListNodes.class)
public final class ListNodesFactory {
    /**
     * Resolved once and shared by every `GetListStorageNode` variant, both to create dispatched
     * interop libraries for the foreign path and to get the uncached library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Has a single path, `getNative`, so the state needs one bit: it is set only after both
     * struct-access children have been created and published.
     */
    @GeneratedBy(ListNodes.GetNativeListStorage.class)
    public static final class GetNativeListStorageNodeGen extends ListNodes.GetNativeListStorage {
        /**
         * Compilation-final, so compiled code treats the value as a constant; any change must be
         * preceded by invalidation, which the deopt before `executeAndSpecialize` provides.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_;
        @Node.Child
        private CStructAccess.ReadPointerNode getContents_;
        @Node.Child
        private CStructAccess.ReadI64Node readI64Node_;

        private GetNativeListStorageNodeGen() {
        }

        /**
         * Fast path: runs `getNative` only when the state bit is set and both children are
         * non-null. Otherwise it falls through to specialization.
         */
        @Override
        public NativeSequenceStorage execute(PythonAbstractNativeObject arg0Value) {
            int state_0 = state_0_;
            if (state_0 != 0) {
                CStructAccess.ReadPointerNode getContents__ = getContents_;
                if (getContents__ != null) {
                    CStructAccess.ReadI64Node readI64Node__ = readI64Node_;
                    if (readI64Node__ != null) {
                        return getNative(arg0Value, getContents__, readI64Node__);
                    }
                }
            }
            // Discards compiled code that assumed the old state before specialization rewrites
            // compilation-final fields.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Creates and adopts both readers with `insert`, so they become children of this node.
         * Each is published to its field only after it is built, and the state bit is set last.
         */
        private NativeSequenceStorage executeAndSpecialize(PythonAbstractNativeObject arg0Value) {
            int state_0 = state_0_;
            CStructAccess.ReadPointerNode getContents__ = insert(CStructAccessFactory.ReadPointerNodeGen.create());
            Objects.requireNonNull(getContents__,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders construction of the reader before the field write, so another thread that
            // sees `getContents_` non-null sees a fully built node.
            VarHandle.storeStoreFence();
            getContents_ = getContents__;
            CStructAccess.ReadI64Node readI64Node__ = insert(CStructAccess.ReadI64Node.create());
            Objects.requireNonNull(readI64Node__,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            readI64Node_ = readI64Node__;
            // Setting the bit after both fields are stored means that, once the fast path sees
            // state 1, the only remaining check is the null checks it already performs.
            state_0 |= 1;
            state_0_ = state_0;
            return getNative(arg0Value, getContents__, readI64Node__);
        }

        /**
         * Each call returns a new, unshared node with state 0.
         */
        @NeverDefault
        public static ListNodes.GetNativeListStorage create() {
            return new GetNativeListStorageNodeGen();
        }
    }

    /**
     * Has two paths: bit value 1 calls `appendObjectGeneric` for a `PList`, and bit value 2 calls
     * `appendObjectForeign` for any other receiver. Bits 2 to 5 of `state_0_` belong to the
     * inlined storage append node used by the `PList` path.
     */
    @GeneratedBy(ListNodes.AppendNode.class)
    public static final class AppendNodeGen extends ListNodes.AppendNode {
        /**
         * Lets inlined nodes read and write slices of this node's own `state_0_` field through a
         * method-handle lookup rather than through fields of their own.
         */
        private static final InlineSupport.StateField STATE_0_AppendNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                "state_0_");
        /**
         * Points into `FallbackData`, not this node, so the foreign path's inlined nodes keep
         * their bits in the holder that is allocated only when that path is first used.
         */
        private static final InlineSupport.StateField FALLBACK_APPEND_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(),
                "fallback_state_0_");
        /**
         * One static instance serves every `AppendNodeGen`: its per-node state is bits 2 to 5 of
         * `state_0_` (offset 2, length 4) plus the three `appendObjectGeneric_appendNode__field*`
         * children, found through the inlining target passed on each call.
         */
        private static final SequenceStorageNodes.AppendNode INLINED_APPEND_OBJECT_GENERIC_APPEND_NODE_ = SequenceStorageNodesFactory.AppendNodeGen.inline(InlineSupport.InlineTarget.create(SequenceStorageNodes.AppendNode.class,
                AppendNodeGen.STATE_0_AppendNode_UPDATER.subUpdater(2, 4),
                InlineSupport.ReferenceField.create(MethodHandles.lookup(), "appendObjectGeneric_appendNode__field1_", Node.class),
                InlineSupport.ReferenceField.create(MethodHandles.lookup(), "appendObjectGeneric_appendNode__field2_", Node.class),
                InlineSupport.ReferenceField.create(MethodHandles.lookup(), "appendObjectGeneric_appendNode__field3_", Node.class)));
        /**
         * Embeds `GetListStorageNode` in bits 0 to 3 of `FallbackData.fallback_state_0_` and two
         * reference fields, matching the four bits and two references that
         * `GetListStorageNodeGen.inline` requires.
         */
        private static final ListNodes.GetListStorageNode INLINED_FALLBACK_GET_STORAGE_NODE_ = GetListStorageNodeGen.inline(InlineSupport.InlineTarget.create(ListNodes.GetListStorageNode.class,
                AppendNodeGen.FALLBACK_APPEND_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 4),
                InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getStorageNode__field1_", Node.class),
                InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getStorageNode__field2_", Node.class)));
        /**
         * Uses bits 4 to 7 of the same holder state, right after the get-storage node's bits 0 to
         * 3, so the two inlined nodes never overlap.
         */
        private static final SequenceStorageNodes.AppendNode INLINED_FALLBACK_APPEND_NODE_ = SequenceStorageNodesFactory.AppendNodeGen.inline(InlineSupport.InlineTarget.create(SequenceStorageNodes.AppendNode.class,
                AppendNodeGen.FALLBACK_APPEND_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(4, 4),
                InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_appendNode__field1_", Node.class),
                InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_appendNode__field2_", Node.class),
                InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_appendNode__field3_", Node.class)));
        /**
         * Stateless shared instance returned by `getUncached`.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit value 1 marks the `PList` path and bit value 2 the foreign path, while bits 2 to 5
         * are owned by the inlined append node; only the low two bits are tested as path flags.
         */
        @CompilerDirectives.CompilationFinal
        @InlineSupport.UnsafeAccessedField
        private int state_0_;
        /**
         * Storage for the inlined `SequenceStorageNodes.AppendNode`, written through the reference
         * updaters in `INLINED_APPEND_OBJECT_GENERIC_APPEND_NODE_` rather than read here directly.
         */
        @Node.Child
        @InlineSupport.UnsafeAccessedField
        private Node appendObjectGeneric_appendNode__field1_;
        @Node.Child
        @InlineSupport.UnsafeAccessedField
        private Node appendObjectGeneric_appendNode__field2_;
        @Node.Child
        @InlineSupport.UnsafeAccessedField
        private Node appendObjectGeneric_appendNode__field3_;
        /**
         * The array's elements are compilation-final too, so compiled code folds each profile; it
         * is non-null only once the `PList` path has been specialized.
         */
        @CompilerDirectives.CompilationFinal(dimensions = 1)
        private BranchProfile[] appendObjectGeneric_updateStoreProfile_;
        /**
         * Null until a non-`PList` receiver is first seen; it then holds every piece of state for
         * the foreign path.
         */
        @Node.Child
        private FallbackData fallback_cache;

        /**
         * Nodes come only from `create`, which starts every instance with state 0 and no caches.
         */
        private AppendNodeGen() {
        }

        /**
         * Only one case rejects the foreign path: a `PList` arrives while the `PList` path is not
         * yet enabled. That call then specializes and enables it instead of using the foreign
         * path. Example: state 2 plus a `PList` gives false, so the call deopts and the state
         * becomes 3.
         */
        private boolean fallbackGuard_(int state_0, Object arg0Value, Object arg1Value) {
            // Once bit value 1 is set, a `PList` is caught by the first branch of `execute` before
            // this guard is reached, so the test only matters while that bit is clear.
            if ((state_0 & 1) == 0 && arg0Value instanceof PList) {
                return false;
            }
            return true;
        }

        /**
         * Tries the `PList` path first, then the foreign path; any miss leads to specialization.
         */
        @Override
        public void execute(Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            // `& 3` tests both path flags; the inlined node's bits above them do not count as an
            // active path.
            if ((state_0 & 3) != 0) {
                // The pattern match is needed even with the bit set: a node that has seen both
                // kinds of receiver gets mixed arguments, and a non-list must fall through.
                if ((state_0 & 1) != 0 && arg0Value instanceof PList arg0Value_) {
                    BranchProfile[] updateStoreProfile__ = appendObjectGeneric_updateStoreProfile_;
                    if (updateStoreProfile__ != null) {
                        // The inlined append node's fields live on this node, so this node is its
                        // inlining target.
                        Node inliningTarget__ = this;
                        ListNodes.AppendNode.appendObjectGeneric(arg0Value_, arg1Value, inliningTarget__,
                                INLINED_APPEND_OBJECT_GENERIC_APPEND_NODE_, updateStoreProfile__);
                        return;
                    }
                }
                // Runs only for receivers that the `PList` branch did not take.
                if ((state_0 & 2) != 0) {
                    FallbackData s1_ = fallback_cache;
                    if (s1_ != null) {
                        // For the foreign path the holder is the inlining target, because both of
                        // its inlined nodes locate their fields in `FallbackData`.
                        Node inliningTarget__1 = s1_;
                        // Passing the current state lets the guard send a `PList` back to
                        // specialization whenever the `PList` path is still off.
                        if (fallbackGuard_(state_0, arg0Value, arg1Value)) {
                            ListNodes.AppendNode.appendObjectForeign(arg0Value, arg1Value, inliningTarget__1,
                                    INLINED_FALLBACK_GET_STORAGE_NODE_, INLINED_FALLBACK_APPEND_NODE_);
                            return;
                        }
                    }
                }
            }
            // Reached when no enabled path accepts the receiver, or when a path's cache is not yet
            // published.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * `PList` is tried before the foreign path, and the foreign path takes every other
         * receiver, so this method always ends in exactly one of the two calls.
         */
        private void executeAndSpecialize(Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            // try appendObjectGeneric(PList, Object, Node, AppendNode, BranchProfile[])
            if (arg0Value instanceof PList arg0Value_) {
                // The `PList` path's inlined node is hosted by this node.
                Node inliningTarget__ = this;
                // A null array would look like the uninitialized state to the fast path, which
                // checks for null, so a null result is rejected at once.
                BranchProfile[] updateStoreProfile__ = ListNodes.AppendNode.getUpdateStoreProfile();
                Objects.requireNonNull(updateStoreProfile__,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                // The fence above makes the array's contents visible before this field is, since
                // readers trust any non-null value they see.
                appendObjectGeneric_updateStoreProfile_ = updateStoreProfile__;
                state_0 |= 1;
                state_0_ = state_0;
                ListNodes.AppendNode.appendObjectGeneric(arg0Value_, arg1Value, inliningTarget__,
                        INLINED_APPEND_OBJECT_GENERIC_APPEND_NODE_, updateStoreProfile__);
                return;
            }
            // try appendObjectForeign(Object, Object, Node, GetListStorageNode, AppendNode)
            FallbackData s1_ = insert(new FallbackData());
            // The new holder is adopted as a child of this node before being used as the target of
            // its own inlined nodes.
            Node inliningTarget__1 = s1_;
            VarHandle.storeStoreFence();
            fallback_cache = s1_;
            state_0 |= 2;
            state_0_ = state_0;
            ListNodes.AppendNode.appendObjectForeign(arg0Value, arg1Value, inliningTarget__1,
                    INLINED_FALLBACK_GET_STORAGE_NODE_, INLINED_FALLBACK_APPEND_NODE_);
        }

        /**
         * Cached entry point; each node specializes on its own.
         */
        @NeverDefault
        public static ListNodes.AppendNode create() {
            return new AppendNodeGen();
        }

        /**
         * Returns the shared stateless variant for uncached call sites.
         */
        @NeverDefault
        public static ListNodes.AppendNode getUncached() {
            return UNCACHED;
        }

        /**
         * Groups the foreign path's inlined state so that nodes which only ever append to `PList`
         * receivers never allocate it.
         */
        @GeneratedBy(ListNodes.AppendNode.class)
        @DenyReplace
        private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {
            /**
             * Bits 0 to 3 belong to the inlined `GetListStorageNode` and bits 4 to 7 to the
             * inlined storage append node.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int fallback_state_0_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fallback_getStorageNode__field1_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fallback_getStorageNode__field2_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fallback_appendNode__field1_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fallback_appendNode__field2_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fallback_appendNode__field3_;

            FallbackData() {
            }

            /**
             * Gives the static updaters private access to this class's fields; the lookup must be
             * created inside the class that declares them.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }

        /**
         * Repeats the same receiver test on every call instead of keeping state, and passes
         * uncached versions of each dependency. `TruffleBoundary` keeps the body out of compiled
         * code.
         */
        @GeneratedBy(ListNodes.AppendNode.class)
        @DenyReplace
        private static final class Uncached extends ListNodes.AppendNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object arg0Value, Object arg1Value) {
                if (arg0Value instanceof PList arg0Value_) {
                    ListNodes.AppendNode.appendObjectGeneric(arg0Value_, arg1Value, this,
                            SequenceStorageNodes.AppendNode.getUncached(),
                            ListNodes.AppendNode.getUpdateStoreProfileUncached());
                    return;
                }
                ListNodes.AppendNode.appendObjectForeign(arg0Value, arg1Value, this,
                        GetListStorageNodeGen.getUncached(), SequenceStorageNodes.AppendNode.getUncached());
            }
        }
    }

    /**
     * Paths are doLong (bit value 1), doPInt (2), doSlice (4), doFloat (8), doDouble (0x10) and
     * doGeneric (0x20). Bits 6 to 8 (mask 0x1c0) record which implicit casts to long have been
     * seen, and bits 9 to 10 (mask 0x600) do the same for double.
     */
    @GeneratedBy(ListNodes.IndexNode.class)
    public static final class IndexNodeGen extends ListNodes.IndexNode {
        /**
         * Besides the six path flags, it packs the two implicit-cast masks, so a change to either
         * mask also changes this compilation-final value.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_;

        /**
         * `message` and `type` go to the superclass; `isSubscript()` and `isNumber()` are read on
         * later calls, and the asserts in `execute` require them to give the same answer every
         * time.
         */
        private IndexNodeGen(TruffleString message, ListNodes.IndexNode.CheckType type) {
            super(message, type);
        }

        /**
         * Returns true only when no more specific path could still take the value, so `doGeneric`
         * never hides a value for which a typed path has not yet been enabled.
         */
        private boolean fallbackGuard_(int state_0, Object arg0Value) {
            // The outer test passes when doLong is on with all three long-cast bits set (0x1c0 ==
            // 448), or when the value has no implicit long form. Otherwise the value belongs to
            // doLong, and the method returns false.
            if ((state_0 & 1) != 0 && (state_0 & 0x1c0) == 448 || !PythonArithmeticTypesGen.isImplicitLong(arg0Value)) {
                // A `PInt` while doPInt is off must specialize rather than go generic.
                if ((state_0 & 2) == 0 && arg0Value instanceof PInt) {
                    return false;
                }
                // A slice is only withheld from generic when this node is a subscript node and
                // doSlice is still off.
                if ((state_0 & 4) == 0 && arg0Value instanceof PSlice && isSubscript()) {
                    return false;
                }
                // Likewise a `Float` on a number node while doFloat is off.
                if ((state_0 & 8) == 0 && arg0Value instanceof Float && isNumber()) {
                    return false;
                }
                // Generic is allowed if doDouble is on with both cast bits set (0x600 == 1536), if
                // the value has no implicit double form, or if this is not a number node;
                // otherwise the value waits for doDouble.
                if ((state_0 & 0x10) != 0 && (state_0 & 0x600) == 1536
                        || !PythonArithmeticTypesGen.isImplicitDouble(arg0Value) || !isNumber()) {
                    return true;
                }
                return false;
            }
            return false;
        }

        /**
         * Checks paths in the same order in which `executeAndSpecialize` enables them, so a value
         * is served by the first path that would have been chosen for it.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value) {
            int state_0 = state_0_;
            // `0x3f` covers the six path flags only, leaving out the cast masks in the higher
            // bits.
            if ((state_0 & 0x3f) != 0) {
                // The shifted mask limits the conversion to the source types already recorded.
                // Example: mask bits 0x40 give cast value 1, so a value whose implicit long form
                // needs another cast bit fails here and reaches specialization.
                if ((state_0 & 1) != 0 && PythonArithmeticTypesGen.isImplicitLong((state_0 & 0x1c0) >>> 6, arg0Value)) {
                    long arg0Value_ = PythonArithmeticTypesGen.asImplicitLong((state_0 & 0x1c0) >>> 6, arg0Value);
                    return doLong(arg0Value_);
                }
                // Reached only if the value was not accepted as an implicit long above.
                if ((state_0 & 2) != 0 && arg0Value instanceof PInt arg0Value_) {
                    return doPInt(arg0Value_);
                }
                if ((state_0 & 4) != 0 && arg0Value instanceof PSlice arg0Value_1) {
                    // Checks in debug runs that `isSubscript()` is stable, because the fast path
                    // relies on the answer it gave when doSlice was enabled.
                    assert DSLSupport.assertIdempotence(isSubscript());
                    return doSlice(arg0Value_1);
                }
                if ((state_0 & 8) != 0 && arg0Value instanceof Float) {
                    float arg0Value_2 = (Float) arg0Value;
                    assert DSLSupport.assertIdempotence(isNumber());
                    return doFloat(arg0Value_2);
                }
                if ((state_0 & 0x10) != 0
                        && PythonArithmeticTypesGen.isImplicitDouble((state_0 & 0x600) >>> 9, arg0Value)) {
                    double arg0Value_2 = PythonArithmeticTypesGen.asImplicitDouble((state_0 & 0x600) >>> 9, arg0Value);
                    assert DSLSupport.assertIdempotence(isNumber());
                    return doDouble(arg0Value_2);
                }
                // The generic path runs only after `fallbackGuard_` confirms that none of the
                // disabled typed paths would claim the value.
                if ((state_0 & 0x20) != 0 && fallbackGuard_(state_0, arg0Value)) {
                    return doGeneric(frameValue, arg0Value);
                }
            }
            // Every path missed, so compiled code is dropped before the state bits are widened.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value);
        }

        /**
         * Tries long, `PInt`, slice (subscript nodes only), `Float` and double (number nodes
         * only), then generic. Each call ORs new bits into the existing state, so earlier paths
         * stay enabled.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
            int state_0 = state_0_;
            // try doLong(long)
            int longCast0;
            // A nonzero result names the implicit conversion that applies, and zero means the
            // value is not long-like. The chosen cast is recorded so that later calls accept the
            // same source type.
            if ((longCast0 = PythonArithmeticTypesGen.specializeImplicitLong(arg0Value)) != 0) {
                long arg0Value_ = PythonArithmeticTypesGen.asImplicitLong(longCast0, arg0Value);
                // Example: a cast value of 1 sets bit 0x40, inside mask 0x1c0, which `execute`
                // shifts back down by 6.
                state_0 |= longCast0 << 6;
                state_0 |= 1;
                state_0_ = state_0;
                return doLong(arg0Value_);
            }
            // try doPInt(PInt)
            if (arg0Value instanceof PInt arg0Value_) {
                // A `PInt` that failed the implicit-long test lands here, with no cast bits
                // involved.
                state_0 |= 2;
                state_0_ = state_0;
                return doPInt(arg0Value_);
            }
            // try doSlice(PSlice)
            if (arg0Value instanceof PSlice arg0Value_1 && isSubscript()) {
                // A slice on a non-subscript node skips this path and continues to the number
                // paths and finally to generic.
                state_0 |= 4;
                state_0_ = state_0;
                return doSlice(arg0Value_1);
            }
            // try doFloat(float)
            if (arg0Value instanceof Float) {
                // The unboxing happens before the `isNumber()` test; a `Float` on a non-number
                // node falls through to the double attempt, which also fails that test, and then
                // to generic.
                float arg0Value_2 = (Float) arg0Value;
                if (isNumber()) {
                    state_0 |= 8;
                    state_0_ = state_0;
                    return doFloat(arg0Value_2);
                }
            }
            // try doDouble(double)
            int doubleCast0;
            if ((doubleCast0 = PythonArithmeticTypesGen.specializeImplicitDouble(arg0Value)) != 0) {
                double arg0Value_2 = PythonArithmeticTypesGen.asImplicitDouble(doubleCast0, arg0Value);
                // Like doFloat, doDouble applies only to number nodes; on other nodes a
                // double-like value ends in doGeneric.
                if (isNumber()) {
                    // Records the double cast in bits 9 to 10, which `execute` reads back with
                    // `>>> 9`.
                    state_0 |= doubleCast0 << 9;
                    state_0 |= 0x10;
                    state_0_ = state_0;
                    return doDouble(arg0Value_2);
                }
            }
            // try doGeneric(VirtualFrame, Object)
            state_0 |= 0x20;
            // Catch-all with no guard here; `fallbackGuard_` later keeps it from taking values
            // that a typed path should handle.
            state_0_ = state_0;
            return doGeneric(frameValue, arg0Value);
        }

        /**
         * Both constructor arguments are kept by the superclass for the node's lifetime.
         */
        @NeverDefault
        public static ListNodes.IndexNode create(TruffleString message, ListNodes.IndexNode.CheckType type) {
            return new IndexNodeGen(message, type);
        }
    }

    /**
     * Paths are doPList (bit value 1), doForeign (2) for foreign objects with array elements, and
     * doFallback (4) for anything else. Bit 3 of `state_0_` belongs to the inlined raise node. The
     * foreign path's state lives in one `ForeignData` holder that is built in stages.
     */
    @GeneratedBy(ListNodes.GetListStorageNode.class)
    public static final class GetListStorageNodeGen extends ListNodes.GetListStorageNode {
        /**
         * `ForeignData.foreign_state_0_` uses bit value 1 for "holder started", 2 for "interop
         * library installed" and 4 for "foreign path complete"; bits 3 to 10 belong to the
         * is-foreign node and bit 11 to the error profile.
         */
        private static final InlineSupport.StateField FOREIGN_GET_LIST_STORAGE_NODE_FOREIGN_STATE_0_UPDATER = InlineSupport.StateField.create(ForeignData.lookup_(),
                "foreign_state_0_");
        private static final InlineSupport.StateField STATE_0_GetListStorageNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                "state_0_");
        /**
         * Exposes `foreign_cache` for volatile reads and compare-and-set, which the foreign path
         * uses to publish each stage of its holder without locking.
         */
        static final InlineSupport.ReferenceField<ForeignData> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                "foreign_cache", ForeignData.class);
        /**
         * Eight bits starting at bit 3 of the holder state, above the three stage flags.
         */
        private static final IsForeignObjectNode INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_ = IsForeignObjectNodeGen.inline(InlineSupport.InlineTarget.create(IsForeignObjectNode.class,
                GetListStorageNodeGen.FOREIGN_GET_LIST_STORAGE_NODE_FOREIGN_STATE_0_UPDATER.subUpdater(3, 8)));
        /**
         * Bit 11 of the holder state, directly after the is-foreign node's bits 3 to 10.
         */
        private static final InlinedBranchProfile INLINED_FOREIGN_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                GetListStorageNodeGen.FOREIGN_GET_LIST_STORAGE_NODE_FOREIGN_STATE_0_UPDATER.subUpdater(11, 1)));
        /**
         * One bit (bit 3) of this node's state plus a single reference field hold the lazily
         * created raise node.
         */
        private static final PRaiseNode.Lazy INLINED_FALLBACK_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,
                GetListStorageNodeGen.STATE_0_GetListStorageNode_UPDATER.subUpdater(3, 1),
                InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fallback_raiseNode__field1_", Node.class)));
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bits 0 to 2 are the path flags and bit 3 belongs to the inlined raise node, which is why
         * `execute` masks with 7.
         */
        @CompilerDirectives.CompilationFinal
        @InlineSupport.UnsafeAccessedField
        private int state_0_;
        /**
         * Holds at most one holder at a time; a partly built holder may stay published, and
         * `fallbackGuard_` reads its stage flags.
         */
        @Node.Child
        @InlineSupport.UnsafeAccessedField
        private ForeignData foreign_cache;
        /**
         * Field for the raise node that the fallback path receives.
         */
        @Node.Child
        @InlineSupport.UnsafeAccessedField
        private Node fallback_raiseNode__field1_;

        private GetListStorageNodeGen() {
        }

        /**
         * Allows doFallback only for values the other paths would reject: not a `PList` while
         * doPList is off, and, as far as the published holder has progressed, either not a foreign
         * object or without array elements. With no holder yet it returns false, so the value
         * specializes first.
         */
        private boolean fallbackGuard_(int state_0, Node arg0Value, Object arg1Value) {
            // While doPList is off, a list must specialize to enable it instead of going to the
            // fallback.
            if ((state_0 & 1) == 0 && arg1Value instanceof PList) {
                return false;
            }
            // May be a holder that stopped after stage 1 or 2, because the value that created it
            // failed a later check.
            ForeignData s1_ = foreign_cache;
            // Stage 1 proves the is-foreign check is ready, and stage 2 proves `interop_` is set;
            // each test is used only once its stage flag shows that its node exists.
            if (s1_ != null && (s1_.foreign_state_0_ & 1) != 0
                    && !INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_.execute(s1_, arg1Value)
                    || s1_ != null && (s1_.foreign_state_0_ & 2) != 0 && !s1_.interop_.hasArrayElements(arg1Value)) {
                return true;
            }
            return false;
        }

        /**
         * Runs doPList, then doForeign, then doFallback, each only if its bit is set and its guard
         * holds.
         */
        @Override
        public SequenceStorage execute(Node arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            // `& 7` checks the three path flags and ignores the raise node's bit 3.
            if ((state_0 & 7) != 0) {
                // Lists need no cache, so this branch depends only on its bit.
                if ((state_0 & 1) != 0 && arg1Value instanceof PList arg1Value_) {
                    return ListNodes.GetListStorageNode.doPList(arg1Value_);
                }
                // Skips both non-list branches in one test when only doPList is enabled.
                if ((state_0 & 6) != 0) {
                    if ((state_0 & 2) != 0) {
                        // Volatile ordering is not needed here: the holder was published through
                        // compare-and-set, and the stage flag is checked before any field is used.
                        ForeignData s1_ = foreign_cache;
                        // Bit value 4 shows the holder has both children; the guards are checked
                        // again on every call because the cache is not tied to one object.
                        if (s1_ != null && (s1_.foreign_state_0_ & 4) != 0
                                && INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_.execute(s1_, arg1Value)
                                && s1_.interop_.hasArrayElements(arg1Value)) {
                            return ListNodes.GetListStorageNode.doForeign(s1_, arg1Value,
                                    INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_, s1_.interop_,
                                    INLINED_FOREIGN_ERROR_PROFILE_);
                        }
                    }
                    // Runs doFallback only when `fallbackGuard_` confirms that doPList and
                    // doForeign would both refuse the value.
                    if ((state_0 & 4) != 0 && fallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return ListNodes.GetListStorageNode.doFallback(this, arg1Value, INLINED_FALLBACK_RAISE_NODE_);
                    }
                }
            }
            // No enabled path applied, so compiled code is invalidated before specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Takes doPList at once for lists. Otherwise it builds the single `ForeignData` in three
         * published stages and uses doForeign if the value passes both foreign checks, falling
         * back to doFallback when any check fails.
         */
        private SequenceStorage executeAndSpecialize(Node arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            // try doPList(PList)
            if (arg1Value instanceof PList arg1Value_) {
                // Lists need no cached children, so setting the bit is enough.
                state_0 |= 1;
                state_0_ = state_0;
                return ListNodes.GetListStorageNode.doPList(arg1Value_);
            }
            // try doForeign
            ForeignData s1_;
            // Repeats until a holder stage is published without interference or a check decides
            // the outcome; a failed compare-and-set restarts from a fresh volatile read.
            while (true) {
                // Counts complete holders that do not accept this value; with a limit of one
                // holder, such a holder forces the fallback.
                int count1_ = 0;
                // Volatile read, so the holder's stage flags and children are seen as they were
                // when they were published.
                s1_ = FOREIGN_CACHE_UPDATER.getVolatile(this);
                ForeignData s1_original = s1_;
                // Keeps the existing holder only if it is complete and accepts this value. An
                // incomplete holder is discarded and rebuilt from scratch.
                if (s1_ != null && ((s1_.foreign_state_0_ & 4) == 0
                        || !INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_.execute(s1_, arg1Value)
                        || !s1_.interop_.hasArrayElements(arg1Value))) {
                    // Only a complete holder counts toward the limit; a partly built one can be
                    // replaced freely.
                    if ((s1_.foreign_state_0_ & 4) != 0) {
                        count1_++;
                    }
                    s1_ = null;
                }
                // Ends the search when a complete matching holder was found, or when a complete
                // holder that refuses the value occupies the only slot. In that second case `s1_`
                // is null, so the value goes to doFallback.
                if (s1_ != null || count1_ >= 1) {
                    break;
                }
                // A fresh holder always has state 0, so the first stage below always runs.
                s1_ = insert(new ForeignData());
                // Stage 1 publishes an empty holder marked started, which makes the is-foreign
                // check available to `fallbackGuard_`.
                if ((s1_.foreign_state_0_ & 1) == 0) {
                    s1_.foreign_state_0_ |= 1;
                    // Publishes only if the slot still holds the value read at the top of the
                    // loop; if another thread changed it, the whole loop starts over.
                    if (!FOREIGN_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                        continue;
                    }
                    s1_original = s1_;
                    // Copies the just-published holder before changing it, so no holder is ever
                    // modified after other threads can see it.
                    s1_ = insert(new ForeignData(s1_));
                }
                // A non-foreign value ends the attempt; the stage-1 holder stays published, and
                // `fallbackGuard_` uses it to accept such values later.
                if (!INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_.execute(s1_, arg1Value)) {
                    s1_ = null;
                    break;
                }
                // The dispatched library's cache depth comes from
                // `PythonOptions.getCallSiteInlineCacheMaxDepth()`, and the library is adopted by
                // the working copy before use.
                InteropLibrary interop__ = s1_.insert(ListNodesFactory.INTEROP_LIBRARY_.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth()));
                // Stage 2 installs the library and publishes it, so the array-elements check
                // becomes available to other threads.
                if ((s1_.foreign_state_0_ & 2) == 0) {
                    Objects.requireNonNull(s1_.insert(interop__),
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.interop_ = interop__;
                    s1_.foreign_state_0_ |= 2;
                    // Another failed compare-and-set discards this attempt and restarts, dropping
                    // the working copy and its library.
                    if (!FOREIGN_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                        continue;
                    }
                    s1_original = s1_;
                    // The copy constructor carries over `interop_`, and the re-insert below adopts
                    // it again under the newest copy.
                    s1_ = insert(new ForeignData(s1_));
                }
                // A foreign object without array elements goes to doFallback; the stage-2 holder
                // stays published.
                if (!interop__.hasArrayElements(arg1Value)) {
                    s1_ = null;
                    break;
                }
                // Inserts the library again so that its parent is the copy about to be published,
                // not the earlier stage.
                Objects.requireNonNull(s1_.insert(interop__),
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.interop_ = interop__;
                s1_.foreign_state_0_ |= 4;
                // Stage 3 is final. Only when it is published is the node's doForeign bit set, so
                // the fast path never sees the bit while the published holder is still incomplete.
                if (FOREIGN_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                    state_0 |= 2;
                    state_0_ = state_0;
                    break;
                }
            }
            // A non-null holder here is complete and accepts the value, either found already or
            // just published.
            if (s1_ != null) {
                return ListNodes.GetListStorageNode.doForeign(s1_, arg1Value, INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_,
                        s1_.interop_, INLINED_FOREIGN_ERROR_PROFILE_);
            }
            // try doFallback(Node, Object, PRaiseNode.Lazy)
            state_0 |= 4;
            // Reached for non-foreign values, for foreign values without array elements, and when
            // the single holder belongs to another kind of object.
            state_0_ = state_0;
            return ListNodes.GetListStorageNode.doFallback(this, arg1Value, INLINED_FALLBACK_RAISE_NODE_);
        }

        /**
         * Cached entry point with its own state and fields.
         */
        @NeverDefault
        public static ListNodes.GetListStorageNode create() {
            return new GetListStorageNodeGen();
        }

        /**
         * Returns the shared variant that keeps no state.
         */
        @NeverDefault
        public static ListNodes.GetListStorageNode getUncached() {
            return UNCACHED;
        }

        /**
         * The host must supply four state bits (three path flags plus the raise node's bit) and
         * two reference fields, for the holder and the raise node, in that order.
         */
        @NeverDefault
        public static ListNodes.GetListStorageNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 4, value = InlineSupport.StateField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Same logic as the cached node, but every field lives on the host node passed in
         * `arg0Value` and is reached through the updaters given by the host.
         */
        @GeneratedBy(ListNodes.GetListStorageNode.class)
        @DenyReplace
        private static final class Inlined extends ListNodes.GetListStorageNode implements UnadoptableNode {
            /**
             * A four-bit slice of the host's state, not a field of its own.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<ForeignData> foreign_cache;
            private final InlineSupport.ReferenceField<Node> fallback_raiseNode__field1_;
            private final IsForeignObjectNode foreign_isForeignObjectNode_;
            private final InlinedBranchProfile foreign_errorProfile_;
            private final PRaiseNode.Lazy fallback_raiseNode_;

            /**
             * The field order from the target must match the `RequiredField` order in `inline`:
             * state first, then holder, then raise node.
             */
            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ListNodes.GetListStorageNode.class);
                // Bits 0 to 3 of whatever slice the host reserved, matching the cached node's
                // layout.
                state_0_ = target.getState(0, 4);
                foreign_cache = target.getReference(1, ForeignData.class);
                fallback_raiseNode__field1_ = target.getReference(2, Node.class);
                // These inlined children point into `ForeignData`'s own field, not the host's
                // state, because each holder is its own node and carries its own bits.
                foreign_isForeignObjectNode_ = IsForeignObjectNodeGen.inline(InlineSupport.InlineTarget.create(IsForeignObjectNode.class,
                        GetListStorageNodeGen.FOREIGN_GET_LIST_STORAGE_NODE_FOREIGN_STATE_0_UPDATER.subUpdater(3, 8)));
                foreign_errorProfile_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                        GetListStorageNodeGen.FOREIGN_GET_LIST_STORAGE_NODE_FOREIGN_STATE_0_UPDATER.subUpdater(11, 1)));
                // The raise node gets bit 3 of the host slice, which is why `execute` masks the
                // path flags with 7.
                fallback_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,
                        state_0_.subUpdater(3, 1), fallback_raiseNode__field1_));
            }

            /**
             * Same rules as the cached guard, but the holder is read from the host.
             */
            private boolean fallbackGuard_(int state_0, Node arg0Value, Object arg1Value) {
                if ((state_0 & 1) == 0 && arg1Value instanceof PList) {
                    return false;
                }
                ForeignData s1_ = foreign_cache.get(arg0Value);
                if (s1_ != null && (s1_.foreign_state_0_ & 1) != 0
                        && !foreign_isForeignObjectNode_.execute(s1_, arg1Value)
                        || s1_ != null && (s1_.foreign_state_0_ & 2) != 0 && !s1_.interop_.hasArrayElements(arg1Value)) {
                    return true;
                }
                return false;
            }

            /**
             * Every state read and write goes through `arg0Value`, so one `Inlined` instance can
             * serve many hosts.
             */
            @Override
            public SequenceStorage execute(Node arg0Value, Object arg1Value) {
                // Reads the host's bits; with no host node, no state would be available at all.
                int state_0 = state_0_.get(arg0Value);
                if ((state_0 & 7) != 0) {
                    if ((state_0 & 1) != 0 && arg1Value instanceof PList arg1Value_) {
                        return ListNodes.GetListStorageNode.doPList(arg1Value_);
                    }
                    if ((state_0 & 6) != 0) {
                        if ((state_0 & 2) != 0) {
                            // Holder published on the host through the same compare-and-set
                            // protocol as in the cached node.
                            ForeignData s1_ = foreign_cache.get(arg0Value);
                            if (s1_ != null && (s1_.foreign_state_0_ & 4) != 0
                                    && foreign_isForeignObjectNode_.execute(s1_, arg1Value)
                                    && s1_.interop_.hasArrayElements(arg1Value)) {
                                return ListNodes.GetListStorageNode.doForeign(s1_, arg1Value,
                                        foreign_isForeignObjectNode_, s1_.interop_, foreign_errorProfile_);
                            }
                        }
                        if ((state_0 & 4) != 0 && fallbackGuard_(state_0, arg0Value, arg1Value)) {
                            // Debug check that the host really carries the fields this inlined
                            // node was built for.
                            assert InlineSupport.validate(arg0Value, state_0_, fallback_raiseNode__field1_);
                            return ListNodes.GetListStorageNode.doFallback(arg0Value, arg1Value, fallback_raiseNode_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Mirrors the cached specialization, with the host in place of this node as owner and
             * insertion parent.
             */
            private SequenceStorage executeAndSpecialize(Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                // Lists need no cache; only the host's bit changes.
                if (arg1Value instanceof PList arg1Value_) {
                    state_0 |= 1;
                    state_0_.set(arg0Value, state_0);
                    return ListNodes.GetListStorageNode.doPList(arg1Value_);
                }
                ForeignData s1_;
                // Same three-stage publish-and-copy loop as the cached node, with compare-and-set
                // applied to the host's field.
                while (true) {
                    int count1_ = 0;
                    s1_ = foreign_cache.getVolatile(arg0Value);
                    ForeignData s1_original = s1_;
                    if (s1_ != null && ((s1_.foreign_state_0_ & 4) == 0
                            || !foreign_isForeignObjectNode_.execute(s1_, arg1Value)
                            || !s1_.interop_.hasArrayElements(arg1Value))) {
                        if ((s1_.foreign_state_0_ & 4) != 0) {
                            count1_++;
                        }
                        s1_ = null;
                    }
                    if (s1_ != null || count1_ >= 1) {
                        break;
                    }
                    // The holder is adopted by the host, since this inlined object is not part of
                    // the node tree.
                    s1_ = arg0Value.insert(new ForeignData());
                    if ((s1_.foreign_state_0_ & 1) == 0) {
                        s1_.foreign_state_0_ |= 1;
                        if (!foreign_cache.compareAndSet(arg0Value, s1_original, s1_)) {
                            continue;
                        }
                        s1_original = s1_;
                        // Copy-on-write again: the published stage stays unchanged while the next
                        // one is built.
                        s1_ = arg0Value.insert(new ForeignData(s1_));
                    }
                    if (!foreign_isForeignObjectNode_.execute(s1_, arg1Value)) {
                        s1_ = null;
                        break;
                    }
                    InteropLibrary interop__ = s1_.insert(ListNodesFactory.INTEROP_LIBRARY_.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth()));
                    if ((s1_.foreign_state_0_ & 2) == 0) {
                        Objects.requireNonNull(s1_.insert(interop__),
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s1_.interop_ = interop__;
                        s1_.foreign_state_0_ |= 2;
                        if (!foreign_cache.compareAndSet(arg0Value, s1_original, s1_)) {
                            continue;
                        }
                        s1_original = s1_;
                        s1_ = arg0Value.insert(new ForeignData(s1_));
                    }
                    if (!interop__.hasArrayElements(arg1Value)) {
                        s1_ = null;
                        break;
                    }
                    Objects.requireNonNull(s1_.insert(interop__),
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.interop_ = interop__;
                    s1_.foreign_state_0_ |= 4;
                    if (foreign_cache.compareAndSet(arg0Value, s1_original, s1_)) {
                        state_0 |= 2;
                        state_0_.set(arg0Value, state_0);
                        break;
                    }
                }
                if (s1_ != null) {
                    return ListNodes.GetListStorageNode.doForeign(s1_, arg1Value, foreign_isForeignObjectNode_,
                            s1_.interop_, foreign_errorProfile_);
                }
                // Shared end for all foreign checks that fail, just as in the cached node.
                state_0 |= 4;
                state_0_.set(arg0Value, state_0);
                assert InlineSupport.validate(arg0Value, state_0_, fallback_raiseNode__field1_);
                return ListNodes.GetListStorageNode.doFallback(arg0Value, arg1Value, fallback_raiseNode_);
            }
        }

        /**
         * Holds the foreign path's progress flags and interop library; each published instance is
         * replaced, never changed, by the code that builds it.
         */
        @GeneratedBy(ListNodes.GetListStorageNode.class)
        @DenyReplace
        private static final class ForeignData extends Node implements DSLSupport.SpecializationDataNode {
            /**
             * Bits 0 to 2 are stage flags, bits 3 to 10 the is-foreign node and bit 11 the error
             * profile.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int foreign_state_0_;
            /**
             * Package-private so the enclosing node reads the library directly on its fast path.
             */
            @Node.Child
            InteropLibrary interop_;

            ForeignData() {
            }

            /**
             * Starts the next stage from the published one by copying the state bits and the
             * library reference.
             */
            ForeignData(ForeignData delegate) {
                foreign_state_0_ = delegate.foreign_state_0_;
                interop_ = delegate.interop_;
            }

            /**
             * Gives the enclosing class's updaters private access to `foreign_state_0_`.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }

        /**
         * Checks the same three cases in the same order on every call, with uncached dependencies
         * and no cache limit.
         */
        @GeneratedBy(ListNodes.GetListStorageNode.class)
        @DenyReplace
        private static final class Uncached extends ListNodes.GetListStorageNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            public SequenceStorage execute(Node arg0Value, Object arg1Value) {
                // Lists are handled first, exactly as in the cached variants.
                if (arg1Value instanceof PList arg1Value_) {
                    return ListNodes.GetListStorageNode.doPList(arg1Value_);
                }
                // Both checks run on every call, since nothing is remembered between calls.
                if (IsForeignObjectNodeGen.getUncached().execute(arg0Value, arg1Value)
                        && ListNodesFactory.INTEROP_LIBRARY_.getUncached().hasArrayElements(arg1Value)) {
                    return ListNodes.GetListStorageNode.doForeign(arg0Value, arg1Value,
                            IsForeignObjectNodeGen.getUncached(), ListNodesFactory.INTEROP_LIBRARY_.getUncached(),
                            InlinedBranchProfile.getUncached());
                }
                // Every other value, with an uncached raise node.
                return ListNodes.GetListStorageNode.doFallback(arg0Value, arg1Value, PRaiseNode.Lazy.getUncached());
            }
        }
    }

    /**
     * Offers only an inlined form: doPList (bit value 1) for a `PList` receiver and doForeign (bit
     * value 2) for others. The foreign path's profile, clear node and concat node live in a lazily
     * allocated `FallbackData`.
     */
    @GeneratedBy(ListNodes.UpdateListStorageNode.class)
    public static final class UpdateListStorageNodeGen {
        /**
         * Targets the holder's own state, so foreign-path profile and clear-node bits take no
         * space in the host's four bits.
         */
        private static final InlineSupport.StateField FALLBACK_UPDATE_LIST_STORAGE_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(),
                "fallback_state_0_");

        /**
         * The host supplies four bits (two path flags plus the two-bit `PList` condition profile)
         * and one reference for the holder.
         */
        @NeverDefault
        public static ListNodes.UpdateListStorageNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 4, value = InlineSupport.StateField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * All mutable state lives on the host node passed as `arg0Value`.
         */
        @GeneratedBy(ListNodes.UpdateListStorageNode.class)
        @DenyReplace
        private static final class Inlined extends ListNodes.UpdateListStorageNode implements UnadoptableNode {
            /**
             * Bits 0 to 1 are path flags and bits 2 to 3 the `PList` path's condition profile.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<FallbackData> fallback_cache;
            /**
             * Held in host bits 2 to 3, directly above the two path flags.
             */
            private final InlinedConditionProfile pList_generalizedProfile_;
            private final InlinedConditionProfile fallback_generalizedProfile_;
            private final ForeignSequenceStorage.ClearNode fallback_clearNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ListNodes.UpdateListStorageNode.class);
                // A four-bit slice of the host state.
                state_0_ = target.getState(0, 4);
                fallback_cache = target.getReference(1, FallbackData.class);
                // Offset 2, length 2, within the host slice.
                pList_generalizedProfile_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                        state_0_.subUpdater(2, 2)));
                // Bits 0 to 1 of the holder's state; the clear node follows at bits 2 to 3.
                fallback_generalizedProfile_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                        UpdateListStorageNodeGen.FALLBACK_UPDATE_LIST_STORAGE_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 2)));
                // Two state bits plus three reference fields in the holder, all created only when
                // a foreign receiver is first updated.
                fallback_clearNode_ = ForeignSequenceStorageFactory.ClearNodeGen.inline(InlineSupport.InlineTarget.create(ForeignSequenceStorage.ClearNode.class,
                        UpdateListStorageNodeGen.FALLBACK_UPDATE_LIST_STORAGE_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(2, 2),
                        InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_clearNode__field1_", Node.class),
                        InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_clearNode__field2_", Node.class),
                        InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_clearNode__field3_", Node.class)));
            }

            /**
             * The two storage arguments play no part in the choice; only the receiver's type does.
             */
            private boolean fallbackGuard_(int state_0, Node arg0Value, Object arg1Value, SequenceStorage arg2Value,
                    SequenceStorage arg3Value) {
                if ((state_0 & 1) == 0 && arg1Value instanceof PList) {
                    return false;
                }
                return true;
            }

            /**
             * Both paths take the old and new storage; the receiver type alone picks the path.
             */
            @Override
            public void execute(Node arg0Value, Object arg1Value, SequenceStorage arg2Value, SequenceStorage arg3Value) {
                int state_0 = state_0_.get(arg0Value);
                // `& 3` checks the two path flags and ignores the profile bits above them.
                if ((state_0 & 3) != 0) {
                    // Debug check that the host carries the state field before the inlined profile
                    // uses it.
                    if ((state_0 & 1) != 0 && arg1Value instanceof PList arg1Value_) {
                        assert InlineSupport.validate(arg0Value, state_0_);
                        ListNodes.UpdateListStorageNode.doPList(arg0Value, arg1Value_, arg2Value, arg3Value,
                                pList_generalizedProfile_);
                        return;
                    }
                    if ((state_0 & 2) != 0) {
                        // Null until the first non-list receiver arrives.
                        FallbackData s1_ = fallback_cache.get(arg0Value);
                        if (s1_ != null && fallbackGuard_(state_0, arg0Value, arg1Value, arg2Value, arg3Value)) {
                            // The holder is the inlining target, so its profile and clear node
                            // find their fields there, and its concat node is passed from the
                            // holder.
                            ListNodes.UpdateListStorageNode.doForeign(s1_, arg1Value, arg2Value, arg3Value,
                                    fallback_generalizedProfile_, fallback_clearNode_, s1_.concatNode_);
                            return;
                        }
                    }
                }
                // Deopts before widening the host state or publishing the holder.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Lists take the `PList` path; everything else builds the holder and takes the foreign
             * path, so one of the two always runs.
             */
            private void executeAndSpecialize(Node arg0Value, Object arg1Value, SequenceStorage arg2Value,
                    SequenceStorage arg3Value) {
                int state_0 = state_0_.get(arg0Value);
                // No holder needed for lists; only the flag changes.
                if (arg1Value instanceof PList arg1Value_) {
                    state_0 |= 1;
                    state_0_.set(arg0Value, state_0);
                    assert InlineSupport.validate(arg0Value, state_0_);
                    ListNodes.UpdateListStorageNode.doPList(arg0Value, arg1Value_, arg2Value, arg3Value,
                            pList_generalizedProfile_);
                    return;
                }
                // Adopted by the host, since this inlined object is not in the node tree itself.
                FallbackData s1_ = arg0Value.insert(new FallbackData());
                // The concat node is a plain child of the holder rather than inlined, and it is
                // created before the holder is published.
                SequenceStorageNodes.ConcatBaseNode concatNode__ = s1_.insert(SequenceStorageNodesFactory.ConcatBaseNodeGen.create());
                Objects.requireNonNull(concatNode__,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.concatNode_ = concatNode__;
                // Makes the holder's children visible before the holder reference, which readers
                // check only for null.
                VarHandle.storeStoreFence();
                // Published before the state bit, so a fast path that sees bit value 2 also finds
                // the holder.
                fallback_cache.set(arg0Value, s1_);
                state_0 |= 2;
                state_0_.set(arg0Value, state_0);
                ListNodes.UpdateListStorageNode.doForeign(s1_, arg1Value, arg2Value, arg3Value,
                        fallback_generalizedProfile_, fallback_clearNode_, concatNode__);
            }
        }

        /**
         * Foreign-path holder: its own state for the inlined profile and clear node, plus a
         * regular concat child.
         */
        @GeneratedBy(ListNodes.UpdateListStorageNode.class)
        @DenyReplace
        private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {
            /**
             * Bits 0 to 1 belong to the condition profile and bits 2 to 3 to the clear node.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int fallback_state_0_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fallback_clearNode__field1_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fallback_clearNode__field2_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fallback_clearNode__field3_;
            /**
             * Package-private so the enclosing node can pass it straight into `doForeign`.
             */
            @Node.Child
            SequenceStorageNodes.ConcatBaseNode concatNode_;

            FallbackData() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }
    }

    /**
     * Offers only an inlined form: doPList (bit value 1) clears a `PList` directly, and doForeign
     * (bit value 2) uses an inlined get-storage node and clear node kept in a holder.
     */
    @GeneratedBy(ListNodes.ClearListStorageNode.class)
    public static final class ClearListStorageNodeGen {
        /**
         * Targets the holder's state, so the host needs just two bits for the path flags.
         */
        private static final InlineSupport.StateField FALLBACK_CLEAR_LIST_STORAGE_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(),
                "fallback_state_0_");

        /**
         * The host supplies two state bits and one reference field for the holder.
         */
        @NeverDefault
        public static ListNodes.ClearListStorageNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * All per-call state is reached through the host node passed in.
         */
        @GeneratedBy(ListNodes.ClearListStorageNode.class)
        @DenyReplace
        private static final class Inlined extends ListNodes.ClearListStorageNode implements UnadoptableNode {
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<FallbackData> fallback_cache;
            /**
             * Reuses `GetListStorageNode` in its inlined form, so the foreign path gets the
             * storage the same way as other list operations.
             */
            private final ListNodes.GetListStorageNode fallback_getStorageNode_;
            private final ForeignSequenceStorage.ClearNode fallback_clearNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ListNodes.ClearListStorageNode.class);
                // Two bits only: one flag for each path.
                state_0_ = target.getState(0, 2);
                fallback_cache = target.getReference(1, FallbackData.class);
                // Bits 0 to 3 of the holder state plus two references, meeting
                // `GetListStorageNodeGen.inline`'s requirements.
                fallback_getStorageNode_ = GetListStorageNodeGen.inline(InlineSupport.InlineTarget.create(ListNodes.GetListStorageNode.class,
                        ClearListStorageNodeGen.FALLBACK_CLEAR_LIST_STORAGE_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 4),
                        InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getStorageNode__field1_", Node.class),
                        InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getStorageNode__field2_", Node.class)));
                // Starts at bit 4, after the four bits used by the get-storage node.
                fallback_clearNode_ = ForeignSequenceStorageFactory.ClearNodeGen.inline(InlineSupport.InlineTarget.create(ForeignSequenceStorage.ClearNode.class,
                        ClearListStorageNodeGen.FALLBACK_CLEAR_LIST_STORAGE_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(4, 2),
                        InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_clearNode__field1_", Node.class),
                        InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_clearNode__field2_", Node.class),
                        InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_clearNode__field3_", Node.class)));
            }

            /**
             * A `PList` is sent to specialization while its path is off; anything else may use the
             * foreign path.
             */
            private boolean fallbackGuard_(int state_0, Node arg0Value, Object arg1Value) {
                if ((state_0 & 1) == 0 && arg1Value instanceof PList) {
                    return false;
                }
                return true;
            }

            /**
             * Tries the list path, then the foreign path, and otherwise specializes.
             */
            @Override
            public void execute(Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                // With only two bits, any nonzero state means a path is on.
                if (state_0 != 0) {
                    if ((state_0 & 1) != 0 && arg1Value instanceof PList arg1Value_) {
                        ListNodes.ClearListStorageNode.doPList(arg1Value_);
                        return;
                    }
                    if ((state_0 & 2) != 0) {
                        // Foreign work needs the holder; a null holder means the path is still
                        // being set up.
                        FallbackData s1_ = fallback_cache.get(arg0Value);
                        if (s1_ != null && fallbackGuard_(state_0, arg0Value, arg1Value)) {
                            // The holder is the inlining target of both inlined children.
                            ListNodes.ClearListStorageNode.doForeign(s1_, arg1Value, fallback_getStorageNode_,
                                    fallback_clearNode_);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Lists need only a flag; other receivers get a newly adopted holder.
             */
            private void executeAndSpecialize(Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                if (arg1Value instanceof PList arg1Value_) {
                    state_0 |= 1;
                    state_0_.set(arg0Value, state_0);
                    ListNodes.ClearListStorageNode.doPList(arg1Value_);
                    return;
                }
                // The holder's children are inlined into its own fields, so no child creation is
                // needed here.
                FallbackData s1_ = arg0Value.insert(new FallbackData());
                // Publishes the holder only after its construction is complete.
                VarHandle.storeStoreFence();
                fallback_cache.set(arg0Value, s1_);
                state_0 |= 2;
                state_0_.set(arg0Value, state_0);
                ListNodes.ClearListStorageNode.doForeign(s1_, arg1Value, fallback_getStorageNode_, fallback_clearNode_);
            }
        }

        /**
         * Holder for the foreign clear path.
         */
        @GeneratedBy(ListNodes.ClearListStorageNode.class)
        @DenyReplace
        private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {
            /**
             * Bits 0 to 3 belong to the get-storage node and bits 4 to 5 to the clear node.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int fallback_state_0_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fallback_getStorageNode__field1_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fallback_getStorageNode__field2_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fallback_clearNode__field1_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fallback_clearNode__field2_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fallback_clearNode__field3_;

            FallbackData() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }
    }

    /**
     * Offers only an inlined form: doPList (bit value 1) reads a list's class through an inlined
     * class node, and doForeign (bit value 2) needs no cached state.
     */
    @GeneratedBy(ListNodes.GetClassForNewListNode.class)
    public static final class GetClassForNewListNodeGen {
        /**
         * The host must supply seven state bits and three references (one `Object`, two `Node`)
         * for the class node.
         */
        @NeverDefault
        public static ListNodes.GetClassForNewListNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 7, value = InlineSupport.StateField.class),
                @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * State and class-node fields are all on the host node.
         */
        @GeneratedBy(ListNodes.GetClassForNewListNode.class)
        @DenyReplace
        private static final class Inlined extends ListNodes.GetClassForNewListNode implements UnadoptableNode {
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<Object> pList_getClassNode__field1_;
            private final InlineSupport.ReferenceField<Node> pList_getClassNode__field2_;
            private final InlineSupport.ReferenceField<Node> pList_getClassNode__field3_;
            private final GetClassNode.GetPythonObjectClassNode pList_getClassNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ListNodes.GetClassForNewListNode.class);
                // Bits 0 to 1 are path flags and bits 2 to 6 belong to the class node.
                state_0_ = target.getState(0, 7);
                pList_getClassNode__field1_ = target.getReference(1, Object.class);
                pList_getClassNode__field2_ = target.getReference(2, Node.class);
                pList_getClassNode__field3_ = target.getReference(3, Node.class);
                // Five bits from offset 2 plus the three host references, in the order that
                // `GetPythonObjectClassNodeGen.inline` expects.
                pList_getClassNode_ = GetClassNodeGen.GetPythonObjectClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.GetPythonObjectClassNode.class,
                        state_0_.subUpdater(2, 5), pList_getClassNode__field1_, pList_getClassNode__field2_,
                        pList_getClassNode__field3_));
            }

            /**
             * Same rule as the other nodes: while the `PList` path is off, lists must specialize
             * rather than take doForeign.
             */
            private boolean fallbackGuard_(int state_0, Node arg0Value, Object arg1Value) {
                if ((state_0 & 1) == 0 && arg1Value instanceof PList) {
                    return false;
                }
                return true;
            }

            /**
             * Tries the list path, then the foreign path.
             */
            @Override
            public Object execute(Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                if ((state_0 & 3) != 0) {
                    if ((state_0 & 1) != 0 && arg1Value instanceof PList arg1Value_) {
                        assert InlineSupport.validate(arg0Value, state_0_, pList_getClassNode__field1_,
                                pList_getClassNode__field2_, pList_getClassNode__field3_);
                        // The host is the inlining target, since the class node's fields are
                        // there.
                        return ListNodes.GetClassForNewListNode.doPList(arg0Value, arg1Value_, pList_getClassNode_);
                    }
                    // doForeign takes no cached children, so only the flag and the guard are
                    // checked.
                    if ((state_0 & 2) != 0 && fallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return ListNodes.GetClassForNewListNode.doForeign(arg0Value, arg1Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Lists enable bit value 1 and everything else enables bit value 2, so one of the two
             * paths always runs.
             */
            private Object executeAndSpecialize(Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                if (arg1Value instanceof PList arg1Value_) {
                    state_0 |= 1;
                    state_0_.set(arg0Value, state_0);
                    assert InlineSupport.validate(arg0Value, state_0_, pList_getClassNode__field1_,
                            pList_getClassNode__field2_, pList_getClassNode__field3_);
                    return ListNodes.GetClassForNewListNode.doPList(arg0Value, arg1Value_, pList_getClassNode_);
                }
                // The foreign path needs no cache, so setting its bit is all the setup it takes.
                state_0 |= 2;
                state_0_.set(arg0Value, state_0);
                return ListNodes.GetClassForNewListNode.doForeign(arg0Value, arg1Value);
            }
        }
    }

    /**
     * Paths are listString for `TruffleString` (bit value 1), listString for `PString` (2), none
     * for the no-value `PNone` (4), fromList for built-in lists (8), listIterable for anything
     * neither no-value nor a string (0x10), and listObject (0x20) for what remains. The factory
     * and four string nodes are shared fields reused by each path that needs them.
     */
    @GeneratedBy(ListNodes.ConstructListNode.class)
    public static final class ConstructListNodeGen extends ListNodes.ConstructListNode {
        /**
         * Lets the `PString` path's inlined cast node keep its bits in `ListString1Data`.
         */
        private static final InlineSupport.StateField LIST_STRING1_CONSTRUCT_LIST_NODE_LIST_STRING1_STATE_0_UPDATER = InlineSupport.StateField.create(ListString1Data.lookup_(),
                "listString1_state_0_");
        private static final InlineSupport.StateField FROM_LIST_CONSTRUCT_LIST_NODE_FROM_LIST_STATE_0_UPDATER = InlineSupport.StateField.create(FromListData.lookup_(),
                "fromList_state_0_");
        private static final InlineSupport.StateField LIST_ITERABLE_CONSTRUCT_LIST_NODE_LIST_ITERABLE_STATE_0_UPDATER = InlineSupport.StateField.create(ListIterableData.lookup_(),
                "listIterable_state_0_");
        /**
         * Eight bits at offset 0 of the holder state plus three reference fields.
         */
        private static final CastToTruffleStringNode INLINED_LIST_STRING1_CAST_TO_STRING_NODE_ = CastToTruffleStringNodeGen.inline(InlineSupport.InlineTarget.create(CastToTruffleStringNode.class,
                ConstructListNodeGen.LIST_STRING1_CONSTRUCT_LIST_NODE_LIST_STRING1_STATE_0_UPDATER.subUpdater(0, 8),
                InlineSupport.ReferenceField.create(ListString1Data.lookup_(), "listString1_castToStringNode__field1_", Node.class),
                InlineSupport.ReferenceField.create(ListString1Data.lookup_(), "listString1_castToStringNode__field2_", Node.class),
                InlineSupport.ReferenceField.create(ListString1Data.lookup_(), "listString1_castToStringNode__field3_", Node.class)));
        /**
         * Twelve bits of `FromListData` state plus two references for the copy node.
         */
        private static final SequenceStorageNodes.CopyNode INLINED_FROM_LIST_COPY_NODE_ = SequenceStorageNodesFactory.CopyNodeGen.inline(InlineSupport.InlineTarget.create(SequenceStorageNodes.CopyNode.class,
                ConstructListNodeGen.FROM_LIST_CONSTRUCT_LIST_NODE_FROM_LIST_STATE_0_UPDATER.subUpdater(0, 12),
                InlineSupport.ReferenceField.create(FromListData.lookup_(), "fromList_copyNode__field1_", Node.class),
                InlineSupport.ReferenceField.create(FromListData.lookup_(), "fromList_copyNode__field2_", Node.class)));
        /**
         * Two bits of `ListIterableData` state plus two references for the iterator lookup.
         */
        private static final PyObjectGetIter INLINED_LIST_ITERABLE_GET_ITER_ = PyObjectGetIterNodeGen.inline(InlineSupport.InlineTarget.create(PyObjectGetIter.class,
                ConstructListNodeGen.LIST_ITERABLE_CONSTRUCT_LIST_NODE_LIST_ITERABLE_STATE_0_UPDATER.subUpdater(0, 2),
                InlineSupport.ReferenceField.create(ListIterableData.lookup_(), "listIterable_getIter__field1_", Node.class),
                InlineSupport.ReferenceField.create(ListIterableData.lookup_(), "listIterable_getIter__field2_", Node.class)));
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Holds only the six path flags; inlined nodes keep their bits in the holders.
         */
        @CompilerDirectives.CompilationFinal
        private int state_0_;
        /**
         * Shared by every path except listObject: whichever path runs first creates it, and later
         * paths reuse it.
         */
        @Node.Child
        private PythonObjectFactory factory;
        /**
         * The four string nodes are shared only by the two listString paths.
         */
        @Node.Child
        private TruffleString.CodePointLengthNode codePointLengthNode;
        @Node.Child
        private TruffleString.CreateCodePointIteratorNode createCodePointIteratorNode;
        @Node.Child
        private TruffleStringIterator.NextNode nextNode;
        @Node.Child
        private TruffleString.FromCodePointNode fromCodePointNode;
        /**
         * The three holder fields are each null until their path is first taken.
         */
        @Node.Child
        private ListString1Data listString1_cache;
        @Node.Child
        private FromListData fromList_cache;
        @Node.Child
        private ListIterableData listIterable_cache;

        private ConstructListNodeGen() {
        }

        /**
         * Allows listObject only when no earlier path should claim the value. A value whose path
         * is still off returns false and specializes first, while a no-value `PNone` or a built-in
         * list always returns false whatever the state.
         */
        private boolean fallbackGuard_(int state_0, Object arg0Value, Object arg1Value) {
            // A `TruffleString` goes to specialization while its path is off.
            if ((state_0 & 1) == 0 && arg1Value instanceof TruffleString) {
                return false;
            }
            if ((state_0 & 2) == 0 && arg1Value instanceof PString) {
                return false;
            }
            // A no-value `PNone` belongs to `none`; this guard never lets it fall to listObject.
            if (arg1Value instanceof PNone arg1Value_ && PGuards.isNoValue(arg1Value_)) {
                return false;
            }
            // Built-in lists belong to fromList whatever the state; subclass instances fail
            // `isBuiltinList` and may take other paths.
            if (arg1Value instanceof PList arg1Value_1 && PGuards.isBuiltinList(arg1Value_1)) {
                return false;
            }
            // While listIterable is off, every value it would accept must specialize first.
            if ((state_0 & 0x10) == 0 && !PGuards.isNoValue(arg1Value) && !PGuards.isString(arg1Value)) {
                return false;
            }
            return true;
        }

        /**
         * Checks the paths in the same order in which `executeAndSpecialize` picks them.
         */
        @Override
        protected PList execute(Frame frameValue, Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            // Any nonzero state means at least one path is enabled.
            if (state_0 != 0) {
                // Each shared child is checked for null, because the flag alone does not prove
                // that another path published the shared fields it reuses.
                if ((state_0 & 1) != 0 && arg1Value instanceof TruffleString arg1Value_) {
                    PythonObjectFactory factory_ = factory;
                    if (factory_ != null) {
                        TruffleString.CodePointLengthNode codePointLengthNode_ = codePointLengthNode;
                        if (codePointLengthNode_ != null) {
                            TruffleString.CreateCodePointIteratorNode createCodePointIteratorNode_ = createCodePointIteratorNode;
                            if (createCodePointIteratorNode_ != null) {
                                TruffleStringIterator.NextNode nextNode_ = nextNode;
                                if (nextNode_ != null) {
                                    TruffleString.FromCodePointNode fromCodePointNode_ = fromCodePointNode;
                                    if (fromCodePointNode_ != null) {
                                        return ListNodes.ConstructListNode.listString(arg0Value, arg1Value_, factory_,
                                                codePointLengthNode_, createCodePointIteratorNode_, nextNode_,
                                                fromCodePointNode_);
                                    }
                                }
                            }
                        }
                    }
                }
                // The `PString` path also needs its holder, whose inlined cast node changes the
                // string before the shared string nodes use it.
                if ((state_0 & 2) != 0 && arg1Value instanceof PString arg1Value_1) {
                    ListString1Data s1_ = listString1_cache;
                    if (s1_ != null) {
                        PythonObjectFactory factory_1 = factory;
                        if (factory_1 != null) {
                            TruffleString.CodePointLengthNode codePointLengthNode_1 = codePointLengthNode;
                            if (codePointLengthNode_1 != null) {
                                TruffleString.CreateCodePointIteratorNode createCodePointIteratorNode_1 = createCodePointIteratorNode;
                                if (createCodePointIteratorNode_1 != null) {
                                    TruffleStringIterator.NextNode nextNode_1 = nextNode;
                                    if (nextNode_1 != null) {
                                        TruffleString.FromCodePointNode fromCodePointNode_1 = fromCodePointNode;
                                        if (fromCodePointNode_1 != null) {
                                            // The holder is the inlining target for the cast node.
                                            Node inliningTarget__ = s1_;
                                            return ListNodes.ConstructListNode.listString(arg0Value, arg1Value_1,
                                                    inliningTarget__, factory_1,
                                                    INLINED_LIST_STRING1_CAST_TO_STRING_NODE_, codePointLengthNode_1,
                                                    createCodePointIteratorNode_1, nextNode_1, fromCodePointNode_1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The no-value check comes after the factory check; other `PNone` values skip this
                // branch.
                if ((state_0 & 4) != 0 && arg1Value instanceof PNone arg1Value_2) {
                    PythonObjectFactory factory_2 = factory;
                    // Only the no-value marker qualifies; other `PNone` values continue to later
                    // paths.
                    if (factory_2 != null && PGuards.isNoValue(arg1Value_2)) {
                        return ListNodes.ConstructListNode.none(arg0Value, arg1Value_2, factory_2);
                    }
                }
                // Requires its holder, because the inlined copy node keeps its state there.
                if ((state_0 & 8) != 0 && arg1Value instanceof PList arg1Value_3) {
                    FromListData s3_ = fromList_cache;
                    if (s3_ != null) {
                        PythonObjectFactory factory_3 = factory;
                        // Only lists for which `isBuiltinList` holds are copied; other list values
                        // continue to later paths.
                        if (factory_3 != null && PGuards.isBuiltinList(arg1Value_3)) {
                            Node inliningTarget__1 = s3_;
                            return ListNodes.ConstructListNode.fromList(arg0Value, arg1Value_3, inliningTarget__1,
                                    factory_3, INLINED_FROM_LIST_COPY_NODE_);
                        }
                    }
                }
                // One test skips both remaining paths when neither is on.
                if ((state_0 & 0x30) != 0) {
                    if ((state_0 & 0x10) != 0) {
                        ListIterableData s4_ = listIterable_cache;
                        if (s4_ != null) {
                            PythonObjectFactory factory_4 = factory;
                            // The guard is checked again on every call, because the iterable path
                            // accepts values of any class.
                            if (factory_4 != null && !PGuards.isNoValue(arg1Value) && !PGuards.isString(arg1Value)) {
                                Node inliningTarget__2 = s4_;
                                // listIterable needs a `VirtualFrame`, so it casts the frame it
                                // was given.
                                return ListNodes.ConstructListNode.listIterable((VirtualFrame) frameValue, arg0Value,
                                        arg1Value, inliningTarget__2, INLINED_LIST_ITERABLE_GET_ITER_,
                                        s4_.createStorageFromIteratorNode_, factory_4);
                            }
                        }
                    }
                    // Last resort, allowed only after `fallbackGuard_` rules out every path that
                    // is still disabled.
                    if ((state_0 & 0x20) != 0 && fallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return ListNodes.ConstructListNode.listObject(arg0Value, arg1Value);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value);
        }

        /**
         * Tries `TruffleString`, `PString`, no-value, built-in list, non-string iterable and
         * finally listObject. Each shared child is created only if no earlier path has already
         * created it.
         */
        private PList executeAndSpecialize(Frame frameValue, Object arg0Value, Object arg1Value) {
            int state_0 = state_0_;
            // try listString(Object, TruffleString, ...)
            if (arg1Value instanceof TruffleString arg1Value_) {
                // Reuses the shared factory when present, so all paths use one instance.
                PythonObjectFactory factory__shared = factory;
                PythonObjectFactory factory_;
                // Creates the factory only on the first path that needs one; any later path reuses
                // it.
                if (factory__shared != null) {
                    factory_ = factory__shared;
                } else {
                    // Inserted under this node because this path has no holder.
                    factory_ = insert(PythonObjectFactory.create());
                    // Null is reserved for "not yet created" in a shared field, so a null from the
                    // initializer cannot be stored.
                    if (factory_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Publishes only if the field is still empty, so an existing shared node is never
                // replaced.
                if (factory == null) {
                    VarHandle.storeStoreFence();
                    factory = factory_;
                }
                // The same reuse-or-create-then-publish steps repeat for each of the four string
                // nodes.
                TruffleString.CodePointLengthNode codePointLengthNode__shared = codePointLengthNode;
                TruffleString.CodePointLengthNode codePointLengthNode_;
                if (codePointLengthNode__shared != null) {
                    codePointLengthNode_ = codePointLengthNode__shared;
                } else {
                    codePointLengthNode_ = insert(TruffleString.CodePointLengthNode.create());
                    if (codePointLengthNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (codePointLengthNode == null) {
                    VarHandle.storeStoreFence();
                    codePointLengthNode = codePointLengthNode_;
                }
                TruffleString.CreateCodePointIteratorNode createCodePointIteratorNode__shared = createCodePointIteratorNode;
                TruffleString.CreateCodePointIteratorNode createCodePointIteratorNode_;
                if (createCodePointIteratorNode__shared != null) {
                    createCodePointIteratorNode_ = createCodePointIteratorNode__shared;
                } else {
                    createCodePointIteratorNode_ = insert(TruffleString.CreateCodePointIteratorNode.create());
                    if (createCodePointIteratorNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (createCodePointIteratorNode == null) {
                    VarHandle.storeStoreFence();
                    createCodePointIteratorNode = createCodePointIteratorNode_;
                }
                TruffleStringIterator.NextNode nextNode__shared = nextNode;
                TruffleStringIterator.NextNode nextNode_;
                if (nextNode__shared != null) {
                    nextNode_ = nextNode__shared;
                } else {
                    nextNode_ = insert(TruffleStringIterator.NextNode.create());
                    if (nextNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (nextNode == null) {
                    VarHandle.storeStoreFence();
                    nextNode = nextNode_;
                }
                TruffleString.FromCodePointNode fromCodePointNode__shared = fromCodePointNode;
                TruffleString.FromCodePointNode fromCodePointNode_;
                if (fromCodePointNode__shared != null) {
                    fromCodePointNode_ = fromCodePointNode__shared;
                } else {
                    fromCodePointNode_ = insert(TruffleString.FromCodePointNode.create());
                    if (fromCodePointNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (fromCodePointNode == null) {
                    VarHandle.storeStoreFence();
                    fromCodePointNode = fromCodePointNode_;
                }
                // The flag is set after every shared field is stored, so the fast path's null
                // checks pass once it sees the bit.
                state_0 |= 1;
                state_0_ = state_0;
                return ListNodes.ConstructListNode.listString(arg0Value, arg1Value_, factory_, codePointLengthNode_,
                        createCodePointIteratorNode_, nextNode_, fromCodePointNode_);
            }
            // try listString(Object, PString, Node, ...)
            if (arg1Value instanceof PString arg1Value_1) {
                // The holder is created first, so shared children made here are inserted under it,
                // even though they are stored in this node's shared fields.
                ListString1Data s1_ = insert(new ListString1Data());
                Node inliningTarget__ = s1_;
                PythonObjectFactory factory_1_shared = factory;
                PythonObjectFactory factory_1;
                if (factory_1_shared != null) {
                    factory_1 = factory_1_shared;
                } else {
                    // A shared node created on this path is adopted by the holder rather than by
                    // this node.
                    factory_1 = s1_.insert(PythonObjectFactory.create());
                    if (factory_1 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // No fence here; the single fence before `listString1_cache` orders these shared
                // field writes together with the holder.
                if (factory == null) {
                    factory = factory_1;
                }
                TruffleString.CodePointLengthNode codePointLengthNode_1_shared = codePointLengthNode;
                TruffleString.CodePointLengthNode codePointLengthNode_1;
                if (codePointLengthNode_1_shared != null) {
                    codePointLengthNode_1 = codePointLengthNode_1_shared;
                } else {
                    codePointLengthNode_1 = s1_.insert(TruffleString.CodePointLengthNode.create());
                    if (codePointLengthNode_1 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (codePointLengthNode == null) {
                    codePointLengthNode = codePointLengthNode_1;
                }
                TruffleString.CreateCodePointIteratorNode createCodePointIteratorNode_1_shared = createCodePointIteratorNode;
                TruffleString.CreateCodePointIteratorNode createCodePointIteratorNode_1;
                if (createCodePointIteratorNode_1_shared != null) {
                    createCodePointIteratorNode_1 = createCodePointIteratorNode_1_shared;
                } else {
                    createCodePointIteratorNode_1 = s1_.insert(TruffleString.CreateCodePointIteratorNode.create());
                    if (createCodePointIteratorNode_1 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (createCodePointIteratorNode == null) {
                    createCodePointIteratorNode = createCodePointIteratorNode_1;
                }
                TruffleStringIterator.NextNode nextNode_1_shared = nextNode;
                TruffleStringIterator.NextNode nextNode_1;
                if (nextNode_1_shared != null) {
                    nextNode_1 = nextNode_1_shared;
                } else {
                    nextNode_1 = s1_.insert(TruffleStringIterator.NextNode.create());
                    if (nextNode_1 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (nextNode == null) {
                    nextNode = nextNode_1;
                }
                TruffleString.FromCodePointNode fromCodePointNode_1_shared = fromCodePointNode;
                TruffleString.FromCodePointNode fromCodePointNode_1;
                if (fromCodePointNode_1_shared != null) {
                    fromCodePointNode_1 = fromCodePointNode_1_shared;
                } else {
                    fromCodePointNode_1 = s1_.insert(TruffleString.FromCodePointNode.create());
                    if (fromCodePointNode_1 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (fromCodePointNode == null) {
                    fromCodePointNode = fromCodePointNode_1;
                }
                // Orders all the preceding writes, shared fields and holder alike, before the
                // holder becomes visible.
                VarHandle.storeStoreFence();
                listString1_cache = s1_;
                state_0 |= 2;
                state_0_ = state_0;
                return ListNodes.ConstructListNode.listString(arg0Value, arg1Value_1, inliningTarget__, factory_1,
                        INLINED_LIST_STRING1_CAST_TO_STRING_NODE_, codePointLengthNode_1, createCodePointIteratorNode_1,
                        nextNode_1, fromCodePointNode_1);
            }
            // try none(Object, PNone, PythonObjectFactory)
            if (arg1Value instanceof PNone arg1Value_2 && PGuards.isNoValue(arg1Value_2)) {
                // The no-value path needs only the shared factory.
                PythonObjectFactory factory_2_shared = factory;
                PythonObjectFactory factory_2;
                if (factory_2_shared != null) {
                    factory_2 = factory_2_shared;
                } else {
                    factory_2 = insert(PythonObjectFactory.create());
                    if (factory_2 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (factory == null) {
                    VarHandle.storeStoreFence();
                    factory = factory_2;
                }
                state_0 |= 4;
                state_0_ = state_0;
                return ListNodes.ConstructListNode.none(arg0Value, arg1Value_2, factory_2);
            }
            // try fromList(Object, PList, Node, PythonObjectFactory, CopyNode)
            if (arg1Value instanceof PList arg1Value_3 && PGuards.isBuiltinList(arg1Value_3)) {
                // The holder carries the inlined copy node's state and becomes the insertion
                // parent for a newly created factory.
                FromListData s3_ = insert(new FromListData());
                Node inliningTarget__1 = s3_;
                PythonObjectFactory factory_3_shared = factory;
                PythonObjectFactory factory_3;
                if (factory_3_shared != null) {
                    factory_3 = factory_3_shared;
                } else {
                    // Adopted by the holder when this is the first path to need a factory.
                    factory_3 = s3_.insert(PythonObjectFactory.create());
                    if (factory_3 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (factory == null) {
                    factory = factory_3;
                }
                VarHandle.storeStoreFence();
                fromList_cache = s3_;
                state_0 |= 8;
                state_0_ = state_0;
                return ListNodes.ConstructListNode.fromList(arg0Value, arg1Value_3, inliningTarget__1, factory_3,
                        INLINED_FROM_LIST_COPY_NODE_);
            }
            // try listIterable(VirtualFrame, Object, Object, Node, PyObjectGetIter, CreateStorageFromIteratorNode, PythonObjectFactory)
            if (!PGuards.isNoValue(arg1Value) && !PGuards.isString(arg1Value)) {
                // The iterable path gets its own holder for the inlined iterator lookup and its
                // own storage-building child.
                ListIterableData s4_ = insert(new ListIterableData());
                Node inliningTarget__2 = s4_;
                // Unlike the factory, this child is not shared; each iterable holder owns one.
                SequenceStorageNodes.CreateStorageFromIteratorNode createStorageFromIteratorNode__ = s4_.insert(SequenceStorageNodes.CreateStorageFromIteratorNode.create());
                Objects.requireNonNull(createStorageFromIteratorNode__,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.createStorageFromIteratorNode_ = createStorageFromIteratorNode__;
                PythonObjectFactory factory_4_shared = factory;
                PythonObjectFactory factory_4;
                if (factory_4_shared != null) {
                    factory_4 = factory_4_shared;
                } else {
                    factory_4 = s4_.insert(PythonObjectFactory.create());
                    if (factory_4 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (factory == null) {
                    factory = factory_4;
                }
                // Publishes the holder only after both its children are stored.
                VarHandle.storeStoreFence();
                listIterable_cache = s4_;
                state_0 |= 0x10;
                state_0_ = state_0;
                return ListNodes.ConstructListNode.listIterable((VirtualFrame) frameValue, arg0Value, arg1Value,
                        inliningTarget__2, INLINED_LIST_ITERABLE_GET_ITER_, createStorageFromIteratorNode__, factory_4);
            }
            // try listObject(Object, Object)
            state_0 |= 0x20;
            // listObject takes no cached children; enabling its flag is all the setup it needs.
            state_0_ = state_0;
            return ListNodes.ConstructListNode.listObject(arg0Value, arg1Value);
        }

        /**
         * Cached entry point; each node builds its own shared fields.
         */
        @NeverDefault
        public static ListNodes.ConstructListNode create() {
            return new ConstructListNodeGen();
        }

        /**
         * Returns the shared stateless variant.
         */
        @NeverDefault
        public static ListNodes.ConstructListNode getUncached() {
            return UNCACHED;
        }

        /**
         * Holds bits and fields for the `PString` path's inlined cast node.
         */
        @GeneratedBy(ListNodes.ConstructListNode.class)
        @DenyReplace
        private static final class ListString1Data extends Node implements DSLSupport.SpecializationDataNode {
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int listString1_state_0_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node listString1_castToStringNode__field1_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node listString1_castToStringNode__field2_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node listString1_castToStringNode__field3_;

            ListString1Data() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }

        /**
         * Holds the copy node's twelve bits and two fields for the built-in-list path.
         */
        @GeneratedBy(ListNodes.ConstructListNode.class)
        @DenyReplace
        private static final class FromListData extends Node implements DSLSupport.SpecializationDataNode {
            /**
             * All twelve bits belong to the inlined copy node.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int fromList_state_0_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fromList_copyNode__field1_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node fromList_copyNode__field2_;

            FromListData() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }

        /**
         * Holds the iterator lookup's bits and fields plus the storage-building child for the
         * iterable path.
         */
        @GeneratedBy(ListNodes.ConstructListNode.class)
        @DenyReplace
        private static final class ListIterableData extends Node implements DSLSupport.SpecializationDataNode {
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int listIterable_state_0_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node listIterable_getIter__field1_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node listIterable_getIter__field2_;
            /**
             * Package-private so the enclosing node passes it directly to `listIterable`.
             */
            @Node.Child
            SequenceStorageNodes.CreateStorageFromIteratorNode createStorageFromIteratorNode_;

            ListIterableData() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }

        /**
         * Runs the same type tests in the same order on every call, with uncached dependencies and
         * no state.
         */
        @GeneratedBy(ListNodes.ConstructListNode.class)
        @DenyReplace
        private static final class Uncached extends ListNodes.ConstructListNode implements UnadoptableNode {
            /**
             * Same order as the cached node: `TruffleString`, `PString`, no-value, built-in list,
             * non-string iterable, then listObject.
             */
            @Override
            protected PList execute(Frame frameValue, Object arg0Value, Object arg1Value) {
                // Moves to the interpreter first, so this dispatch never runs in compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                if (arg1Value instanceof TruffleString arg1Value_) {
                    return ListNodes.ConstructListNode.listString(arg0Value, arg1Value_,
                            PythonObjectFactory.getUncached(), TruffleString.CodePointLengthNode.getUncached(),
                            TruffleString.CreateCodePointIteratorNode.getUncached(),
                            TruffleStringIterator.NextNode.getUncached(), TruffleString.FromCodePointNode.getUncached());
                }
                // The `PString` path passes this node as its inlining target, because uncached
                // nodes have no holder.
                if (arg1Value instanceof PString arg1Value_1) {
                    return ListNodes.ConstructListNode.listString(arg0Value, arg1Value_1, this,
                            PythonObjectFactory.getUncached(), CastToTruffleStringNode.getUncached(),
                            TruffleString.CodePointLengthNode.getUncached(),
                            TruffleString.CreateCodePointIteratorNode.getUncached(),
                            TruffleStringIterator.NextNode.getUncached(), TruffleString.FromCodePointNode.getUncached());
                }
                if (arg1Value instanceof PNone arg1Value_2 && PGuards.isNoValue(arg1Value_2)) {
                    return ListNodes.ConstructListNode.none(arg0Value, arg1Value_2, PythonObjectFactory.getUncached());
                }
                if (arg1Value instanceof PList arg1Value_3 && PGuards.isBuiltinList(arg1Value_3)) {
                    return ListNodes.ConstructListNode.fromList(arg0Value, arg1Value_3, this,
                            PythonObjectFactory.getUncached(), SequenceStorageNodesFactory.CopyNodeGen.getUncached());
                }
                // Whatever passes this test becomes an iterable path call; only the rest reach
                // listObject.
                if (!PGuards.isNoValue(arg1Value) && !PGuards.isString(arg1Value)) {
                    return ListNodes.ConstructListNode.listIterable((VirtualFrame) frameValue, arg0Value, arg1Value,
                            this, PyObjectGetIter.getUncached(),
                            SequenceStorageNodes.CreateStorageFromIteratorNode.getUncached(),
                            PythonObjectFactory.getUncached());
                }
                // Reached only by values that match no earlier test.
                return ListNodes.ConstructListNode.listObject(arg0Value, arg1Value);
            }
        }
    }

    /**
     * Offers only uncached and inlined forms: a built-in-list `PSequence` is handled by doPList
     * (bit value 1), and any other value goes through a child `ConstructListNode` (bit value 2).
     */
    @GeneratedBy(ListNodes.FastConstructListNode.class)
    public static final class FastConstructListNodeGen {
        /**
         * Stateless shared instance.
         */
        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static ListNodes.FastConstructListNode getUncached() {
            return UNCACHED;
        }

        /**
         * The host supplies two state bits and one reference, which holds the child construct
         * node.
         */
        @NeverDefault
        public static ListNodes.FastConstructListNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * State and the child reference live on the host node.
         */
        @GeneratedBy(ListNodes.FastConstructListNode.class)
        @DenyReplace
        private static final class Inlined extends ListNodes.FastConstructListNode implements UnadoptableNode {
            private final InlineSupport.StateField state_0_;
            /**
             * Filled in only when a non-list value is first seen.
             */
            private final InlineSupport.ReferenceField<ListNodes.ConstructListNode> fallback_constructListNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ListNodes.FastConstructListNode.class);
                state_0_ = target.getState(0, 2);
                fallback_constructListNode_ = target.getReference(1, ListNodes.ConstructListNode.class);
            }

            /**
             * Unlike the other guards, it ignores the state: a built-in list is always refused
             * here, so it can never reach the generic path.
             */
            private boolean fallbackGuard_(Node arg0Value, Object arg1Value) {
                if (arg1Value instanceof PSequence arg1Value_ && PGuards.isBuiltinList(arg1Value_)) {
                    return false;
                }
                return true;
            }

            /**
             * Tries the built-in-list path, then the construct-node path, and otherwise
             * specializes.
             */
            @Override
            public PSequence execute(Frame frameValue, Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                if (state_0 != 0) {
                    // Both conditions are rechecked because the bit only shows the path is on, not
                    // that this value fits it.
                    if ((state_0 & 1) != 0 && arg1Value instanceof PSequence arg1Value_
                            && PGuards.isBuiltinList(arg1Value_)) {
                        return ListNodes.FastConstructListNode.doPList(arg1Value_);
                    }
                    if ((state_0 & 2) != 0) {
                        // A null child means the generic path's setup has not been published yet.
                        ListNodes.ConstructListNode constructListNode__ = fallback_constructListNode_.get(arg0Value);
                        if (constructListNode__ != null && fallbackGuard_(arg0Value, arg1Value)) {
                            // The frame is cast because `doGeneric` needs a `VirtualFrame`.
                            return doGeneric((VirtualFrame) frameValue, arg1Value, constructListNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value);
            }

            /**
             * Built-in lists take doPList; every other value gets a child construct node and the
             * generic path, so one of the two always runs.
             */
            private PSequence executeAndSpecialize(Frame frameValue, Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                if (arg1Value instanceof PSequence arg1Value_ && PGuards.isBuiltinList(arg1Value_)) {
                    state_0 |= 1;
                    state_0_.set(arg0Value, state_0);
                    return ListNodes.FastConstructListNode.doPList(arg1Value_);
                }
                // Adopted by the host, because this inlined object is not itself part of the node
                // tree.
                ListNodes.ConstructListNode constructListNode__ = arg0Value.insert(ListNodes.ConstructListNode.create());
                Objects.requireNonNull(constructListNode__,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                // The fence above makes the child fully visible before its reference is stored on
                // the host.
                fallback_constructListNode_.set(arg0Value, constructListNode__);
                state_0 |= 2;
                state_0_.set(arg0Value, state_0);
                return doGeneric((VirtualFrame) frameValue, arg1Value, constructListNode__);
            }
        }

        @GeneratedBy(ListNodes.FastConstructListNode.class)
        @DenyReplace
        private static final class Uncached extends ListNodes.FastConstructListNode implements UnadoptableNode {
            /**
             * Checks for a built-in list on each call and otherwise delegates to the uncached
             * construct node.
             */
            @Override
            public PSequence execute(Frame frameValue, Node arg0Value, Object arg1Value) {
                // Moves to the interpreter first, so this dispatch never runs in compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                if (arg1Value instanceof PSequence arg1Value_ && PGuards.isBuiltinList(arg1Value_)) {
                    return ListNodes.FastConstructListNode.doPList(arg1Value_);
                }
                // Uses the uncached `ConstructListNode`, which repeats its own type tests on every
                // call.
                return doGeneric((VirtualFrame) frameValue, arg1Value, ListNodes.ConstructListNode.getUncached());
            }
        }
    }
}

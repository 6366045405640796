/*
 * Creates and runs the specialized node for ArrayNodes.DeleteNode: the factory checks its creation
 * arguments and builds DeleteNodeGen, whose execute evaluates three child nodes and, when the
 * first value is a RubyArray, hands the call to deleteMutable or deleteNotMutable depending on
 * whether the array's store is mutable. Each of those two operations has a cached form and an
 * uncached form. The cached form is a linked list of per-store ArrayStoreLibrary instances,
 * bounded by ArrayGuards.storageStrategyLimit(). The uncached form uses the library's uncached
 * instance behind a TruffleBoundary. The int state_0_ records which forms are active, and when
 * none of them matches, execute leaves compiled code and executeAndSpecialize chooses a form and
 * records it.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedIntValueProfile;
import com.oracle.truffle.api.profiles.InlinedLoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.kernel.KernelNodes;
import org.renvitia.core.kernel.KernelNodesFactory;
import org.renvitia.core.support.TypeNodes;
import org.renvitia.core.support.TypeNodesFactory;
import org.renvitia.language.RubyNode;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {
    /**
     * Resolved once per class load and shared by all paths. create(store) gives a library bound to
     * one store's type, getUncached() gives one that accepts any store, and createDispatched(1)
     * gives a library that caches one store type before it dispatches generically.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Tells the node infrastructure how to build DeleteNode instances: three RubyNode children at
     * execution time, and a single RubyNode[] creation argument.
     */
    @GeneratedBy(ArrayNodes.DeleteNode.class)
    public static final class DeleteNodeFactory implements NodeFactory<ArrayNodes.DeleteNode> {

        @Override
        public Class<ArrayNodes.DeleteNode> getNodeClass() {
            return ArrayNodes.DeleteNode.class;
        }

        /**
         * Lists three RubyNode entries, matching the three child slots argumentNodes0_ to
         * argumentNodes2_ that execute evaluates in order.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * Lists exactly one creation signature, so createNode accepts only a single RubyNode[]
         * argument.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.DeleteNode createNode(Object... arguments) {
            // Accepts only one argument, and it must be null or a RubyNode[]. Any other count or
            // type, including two arrays or a plain RubyNode, is rejected with
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return new DeleteNodeGen((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Holds the specialization state and the caches. execute is the fast path,
         * executeAndSpecialize is the slow path that changes the state, and the two Data classes
         * are cache entries.
         */
        @GeneratedBy(ArrayNodes.DeleteNode.class)
        public static final class DeleteNodeGen extends ArrayNodes.DeleteNode {

            /**
             * state_0_ holds four activity flags in bits 0 to 3. Bit 0 is cached mutable, bit 1 is
             * uncached mutable, bit 2 is cached not-mutable and bit 3 is uncached not-mutable.
             * Higher bit ranges are handed to the inlined helpers below. state_1_ holds the rest
             * of the same-or-equal helper's state.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Field handles for the two cache-list heads. They give getVolatile and compareAndSet,
             * so concurrent specialization can publish a new list head atomically.
             */
            static final InlineSupport.ReferenceField<DeleteMutable0Data> DELETE_MUTABLE0_CACHE_UPDATER = InlineSupport.ReferenceField
                    .create(MethodHandles.lookup(), "deleteMutable0_cache", DeleteMutable0Data.class);
            static final InlineSupport.ReferenceField<DeleteNotMutable0Data> DELETE_NOT_MUTABLE0_CACHE_UPDATER = InlineSupport.ReferenceField
                    .create(MethodHandles.lookup(), "deleteNotMutable0_cache", DeleteNotMutable0Data.class);
            /**
             * The same-or-equal helper is inlined into this node rather than held as a separate
             * child. Its state lives in bits 4 to 22 of state_0_ (19 bits starting at 4), in bits
             * 0 to 13 of state_1_, and in three reference fields declared below.
             */
            private static final KernelNodes.SameOrEqualNode INLINED_SAME_OR_EQUAL_NODE = KernelNodesFactory.SameOrEqualNodeGen.inline(
                    InlineSupport.InlineTarget.create(KernelNodes.SameOrEqualNode.class, STATE_0_UPDATER.subUpdater(4, 19),
                            STATE_1_UPDATER.subUpdater(0, 14),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sameOrEqualNode_field2_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sameOrEqualNode_field3_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sameOrEqualNode_field4_", Node.class)));
            /**
             * Uses bits 23 and 24 of state_0_ plus one int field, so it does not overlap the
             * same-or-equal range, which ends at bit 22.
             */
            private static final InlinedIntValueProfile INLINED_ARRAY_SIZE_PROFILE = InlinedIntValueProfile
                    .inline(InlineSupport.InlineTarget.create(InlinedIntValueProfile.class, STATE_0_UPDATER.subUpdater(23, 2),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "arraySizeProfile_field1_")));
            /**
             * Keeps its counts in its own long and int fields and takes no bits from state_0_.
             */
            private static final InlinedLoopConditionProfile INLINED_LOOP_PROFILE = InlinedLoopConditionProfile
                    .inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class,
                            InlineSupport.LongField.create(MethodHandles.lookup(), "loopProfile_field0_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "loopProfile_field1_")));
            /**
             * The block-call helper takes bits 25 and 26 of state_0_, and the frozen check below
             * takes bits 27 and 28. Each inlined helper has a separate bit range so that updating
             * one cannot corrupt another.
             */
            private static final CallBlockNode INLINED_YIELD_NODE = CallBlockNodeGen.inline(
                    InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_UPDATER.subUpdater(25, 2),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode_field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode_field2_", Node.class)));
            private static final TypeNodes.CheckFrozenNode INLINED_RAISE_IF_FROZEN_NODE = TypeNodesFactory.CheckFrozenNodeGen.inline(
                    InlineSupport.InlineTarget.create(TypeNodes.CheckFrozenNode.class, STATE_0_UPDATER.subUpdater(27, 2),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raiseIfFrozenNode_field1_", Node.class)));

            /**
             * Children for the receiver and two more operands, evaluated in this order on every
             * execute. The constructor leaves them null when they are not supplied.
             */
            @Child
            private RubyNode argumentNodes0_;
            @Child
            private RubyNode argumentNodes1_;
            @Child
            private RubyNode argumentNodes2_;
            /**
             * CompilationFinal lets compiled code treat the flags as constants. Any change must
             * therefore go through the interpreter, which is why execute invalidates before it
             * calls executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_1_;
            /**
             * Child slots owned by the inlined helpers and reached through the field handles
             * above, not read directly by this class.
             */
            @Child
            @InlineSupport.UnsafeAccessedField
            private Node sameOrEqualNode_field2_;
            @Child
            @InlineSupport.UnsafeAccessedField
            private Node sameOrEqualNode_field3_;
            @Child
            @InlineSupport.UnsafeAccessedField
            private Node sameOrEqualNode_field4_;
            /**
             * Value storage for the inlined profiles. These are compilation-final, like the state
             * words, so a changed profile takes effect only after invalidation.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int arraySizeProfile_field1_;
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private long loopProfile_field0_;
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int loopProfile_field1_;
            @Child
            @InlineSupport.UnsafeAccessedField
            private Node yieldNode_field1_;
            @Child
            @InlineSupport.UnsafeAccessedField
            private Node yieldNode_field2_;
            @Child
            @InlineSupport.UnsafeAccessedField
            private Node raiseIfFrozenNode_field1_;
            /**
             * Head of the cached-mutable list. It is replaced by compare-and-set in
             * executeAndSpecialize and set to null once the uncached mutable form takes over.
             */
            @Child
            @InlineSupport.UnsafeAccessedField
            private DeleteMutable0Data deleteMutable0_cache;
            @Child
            @InlineSupport.UnsafeAccessedField
            private DeleteNotMutable0Data deleteNotMutable0_cache;
            /**
             * Dispatched library used only by the uncached not-mutable form. It is null until that
             * form is first activated, and execute checks for null before using it.
             */
            @Child
            private ArrayStoreLibrary deleteNotMutable1_newStores_;

            /**
             * Takes at most the first three array elements. A shorter array, or a null one, leaves
             * the missing children null, and extra elements are ignored.
             */
            private DeleteNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? argumentNodes[2] : null);
            }

            /**
             * ExplodeLoop lets the compiler unroll the cache-list walks, since the lists only
             * change through the interpreter.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once, so every guard below tests the same snapshot even if
                // another thread changes the field meanwhile.
                int state_0 = state_0_;
                // All three operands are evaluated before any guard is tested, so their side
                // effects happen whichever form runs.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Masks the four activity bits. For example, state 0b0101 has cached mutable and
                // cached not-mutable active. A receiver that is not a RubyArray skips every branch
                // and falls through to the slow path.
                if ((state_0 & 0b1111) != 0 /* is-active deleteMutable || deleteNotMutable */) {
                    if (argumentNodes0Value_ instanceof RubyArray) {
                        RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                        // Walks the list from the newest entry. An entry matches only if its
                        // library accepts the current store and reports it mutable, so a store
                        // whose mutability has changed moves on to the other branches.
                        if ((state_0 & 0b1) != 0 /* is-active deleteMutable (cached) */) {
                            {
                                DeleteMutable0Data s0_ = this.deleteMutable0_cache;
                                while (s0_ != null) {
                                    {
                                        Object store__ = argumentNodes0Value__.getStore();
                                        if ((s0_.stores_.accepts(store__)) && ((s0_.stores_.isMutable(store__)))) {
                                            return deleteMutable(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, store__, s0_.stores_, INLINED_SAME_OR_EQUAL_NODE, INLINED_ARRAY_SIZE_PROFILE, INLINED_LOOP_PROFILE, INLINED_YIELD_NODE, INLINED_RAISE_IF_FROZEN_NODE);
                                        }
                                    }
                                    s0_ = s0_.next_;
                                }
                            }
                        }
                        // The uncached mutable form accepts any store type, so only its mutability
                        // is checked here.
                        if ((state_0 & 0b10) != 0 /* is-active deleteMutable (uncached) */) {
                            {
                                // Makes this node the current encapsulating node during the
                                // uncached library call, so the call is linked to this node. The
                                // finally block restores the previous node even if the call
                                // throws.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    Object store__ = argumentNodes0Value__.getStore();
                                    ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                                    if (stores__.isMutable(store__)) {
                                        return deleteMutable1Boundary(state_0, argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_);
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                        // Same list walk as the mutable case, with the mutability test inverted.
                        // Each entry also passes its own newStores_ library to deleteNotMutable.
                        if ((state_0 & 0b100) != 0 /* is-active deleteNotMutable (cached) */) {
                            {
                                DeleteNotMutable0Data s2_ = this.deleteNotMutable0_cache;
                                while (s2_ != null) {
                                    {
                                        Object store__ = argumentNodes0Value__.getStore();
                                        if ((s2_.stores_.accepts(store__)) && ((!s2_.stores_.isMutable(store__)))) {
                                            return deleteNotMutable(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, store__, s2_.stores_, s2_.newStores_, INLINED_SAME_OR_EQUAL_NODE, INLINED_ARRAY_SIZE_PROFILE, INLINED_LOOP_PROFILE, INLINED_YIELD_NODE, INLINED_RAISE_IF_FROZEN_NODE);
                                        }
                                    }
                                    s2_ = s2_.next_;
                                }
                            }
                        }
                        // The null check on newStores__ guards against the flag being seen before
                        // the field has been published.
                        if ((state_0 & 0b1000) != 0 /* is-active deleteNotMutable (uncached) */) {
                            {
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    ArrayStoreLibrary newStores__ = this.deleteNotMutable1_newStores_;
                                    if (newStores__ != null) {
                                        Object store__ = argumentNodes0Value__.getStore();
                                        ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                                        if (!stores__.isMutable(store__)) {
                                            return deleteNotMutable1Boundary(state_0, argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, newStores__);
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
                // No active form matched the current values. Compiled code is discarded so that
                // the state change made by the slow path can take effect.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * TruffleBoundary keeps uncached library dispatch and the call it makes out of
             * compiled code. The store and the uncached library are fetched again inside the
             * boundary.
             */
            @CompilerDirectives.TruffleBoundary
            private Object deleteMutable1Boundary(int state_0, RubyArray argumentNodes0Value__,
                    Object argumentNodes1Value_, Object argumentNodes2Value_) {
                Object store__ = argumentNodes0Value__.getStore();
                ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                return deleteMutable(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, store__, stores__,
                        INLINED_SAME_OR_EQUAL_NODE, INLINED_ARRAY_SIZE_PROFILE, INLINED_LOOP_PROFILE, INLINED_YIELD_NODE,
                        INLINED_RAISE_IF_FROZEN_NODE);
            }

            /**
             * Same as the mutable boundary, but it also forwards the dispatched newStores_ field
             * read by the caller.
             */
            @CompilerDirectives.TruffleBoundary
            private Object deleteNotMutable1Boundary(int state_0, RubyArray argumentNodes0Value__,
                    Object argumentNodes1Value_, Object argumentNodes2Value_, ArrayStoreLibrary newStores__) {
                Object store__ = argumentNodes0Value__.getStore();
                ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                return deleteNotMutable(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, store__, stores__,
                        newStores__, INLINED_SAME_OR_EQUAL_NODE, INLINED_ARRAY_SIZE_PROFILE, INLINED_LOOP_PROFILE,
                        INLINED_YIELD_NODE, INLINED_RAISE_IF_FROZEN_NODE);
            }

            /**
             * Tries four forms in a fixed order: cached mutable, uncached mutable, cached
             * not-mutable, uncached not-mutable. The first whose guard holds runs, and its state
             * bit is recorded. If the receiver is not a RubyArray, or no guard holds, an exception
             * is thrown.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value,
                    Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    Object store__ = null;
                    // Once the uncached mutable form is active, the cache is no longer searched or
                    // extended.
                    if ((state_0 & 0b10) == 0 /* is-not-active deleteMutable (uncached) */) {
                        while (true) {
                            int count0_ = 0;
                            // Reads the list head with volatile semantics and keeps it as
                            // s0_original, the expected value for the compare-and-set below.
                            DeleteMutable0Data s0_ = DELETE_MUTABLE0_CACHE_UPDATER.getVolatile(this);
                            DeleteMutable0Data s0_original = s0_;
                            for (; s0_ != null; s0_ = s0_.next_) {
                                store__ = argumentNodes0Value_.getStore();
                                if ((s0_.stores_.accepts(store__)) && ((s0_.stores_.isMutable(store__)))) {
                                    break;
                                }
                                count0_++;
                            }
                            // No entry matched. count0_ now equals the list length, because the
                            // loop ran to the end.
                            if (s0_ == null) {
                                store__ = argumentNodes0Value_.getStore();
                                // A library is created for this store's type and adopted. It is
                                // kept only if the store is mutable and the list has room.
                                ArrayStoreLibrary stores__1 = insert(ARRAY_STORE_LIBRARY_.create(store__));
                                boolean mutable0 = stores__1.isMutable(store__);
                                // A new entry is added only while the list is shorter than the
                                // limit. For example, if the limit were 3 and three entries
                                // existed, count0_ would be 3, no entry would be added, and
                                // control would move on to the uncached form.
                                if (mutable0 && count0_ < (ArrayGuards.storageStrategyLimit())) {
                                    s0_ = insert(new DeleteMutable0Data(s0_original));
                                    // The new entry is placed in front of the old head, so execute
                                    // checks the newest store type first.
                                    s0_.stores_ = Objects.requireNonNull(s0_.insert((stores__1)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // If another thread replaced the head since it was read, this
                                    // attempt is dropped and the loop starts again with a fresh
                                    // head and a fresh count.
                                    if (!DELETE_MUTABLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // The flag is published only after the list head, so a reader
                                    // that sees bit 0 also finds the entry.
                                    state_0 = state_0 | 0b1 /* add-active deleteMutable (cached) */;
                                    state_0_ = state_0;
                                }
                            }
                            // s0_ is a matching old entry or the newly added one. A null value
                            // means the store was not mutable or the limit was reached.
                            if (s0_ != null) {
                                return deleteMutable(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, store__,
                                        s0_.stores_, INLINED_SAME_OR_EQUAL_NODE, INLINED_ARRAY_SIZE_PROFILE,
                                        INLINED_LOOP_PROFILE, INLINED_YIELD_NODE, INLINED_RAISE_IF_FROZEN_NODE);
                            }
                            // Leaves the retry loop and tries the uncached mutable form, then the
                            // not-mutable forms.
                            break;
                        }
                    }
                    {
                        ArrayStoreLibrary stores__ = null;
                        Object store__1 = null;
                        // Marks this node as encapsulating while the uncached library is used
                        // here, and restores the previous node in the finally block.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            store__1 = argumentNodes0Value_.getStore();
                            stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                            // A mutable store reaching this point either did not fit in the cache
                            // or arrived after the cache was skipped. The cached form is dropped
                            // and replaced for good.
                            if (stores__.isMutable(store__1)) {
                                // Clears the list and bit 0 together with setting bit 1. For
                                // example, state 0b0001 becomes 0b0010, so execute no longer walks
                                // the cache.
                                this.deleteMutable0_cache = null;
                                state_0 = state_0 & 0xfffffffe /* remove-active deleteMutable (cached) */;
                                state_0 = state_0 | 0b10 /* add-active deleteMutable (uncached) */;
                                state_0_ = state_0;
                                return deleteMutable(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, store__1,
                                        stores__, INLINED_SAME_OR_EQUAL_NODE, INLINED_ARRAY_SIZE_PROFILE,
                                        INLINED_LOOP_PROFILE, INLINED_YIELD_NODE, INLINED_RAISE_IF_FROZEN_NODE);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    Object store__1 = null;
                    // Only not-mutable stores get this far with a result still to produce. The
                    // cached not-mutable list is tried next, using the same retry pattern as the
                    // mutable list.
                    if ((state_0 & 0b1000) == 0 /* is-not-active deleteNotMutable (uncached) */) {
                        while (true) {
                            int count2_ = 0;
                            DeleteNotMutable0Data s2_ = DELETE_NOT_MUTABLE0_CACHE_UPDATER.getVolatile(this);
                            DeleteNotMutable0Data s2_original = s2_;
                            for (; s2_ != null; s2_ = s2_.next_) {
                                store__1 = argumentNodes0Value_.getStore();
                                if ((s2_.stores_.accepts(store__1)) && ((!s2_.stores_.isMutable(store__1)))) {
                                    break;
                                }
                                count2_++;
                            }
                            if (s2_ == null) {
                                store__1 = argumentNodes0Value_.getStore();
                                // As in the mutable path, a per-type library is created first, and
                                // the mutability test decides whether a cache entry is worth
                                // building.
                                ArrayStoreLibrary stores__2 = insert(ARRAY_STORE_LIBRARY_.create(store__1));
                                boolean notMutable2 = !stores__2.isMutable(store__1);
                                // count2_ is the list length at this point, so the limit check
                                // works the same way as in the mutable case.
                                if (notMutable2 && count2_ < (ArrayGuards.storageStrategyLimit())) {
                                    s2_ = insert(new DeleteNotMutable0Data(s2_original));
                                    s2_.stores_ = Objects.requireNonNull(s2_.insert((stores__2)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // Each entry gets its own dispatched library, which is handed
                                    // to deleteNotMutable as its second library argument.
                                    s2_.newStores_ = Objects.requireNonNull(s2_.insert((ARRAY_STORE_LIBRARY_.createDispatched(1))), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // If the compare-and-set fails because of a concurrent change,
                                    // the loop re-reads the head and repeats the search.
                                    if (!DELETE_NOT_MUTABLE0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b100 /* add-active deleteNotMutable (cached) */;
                                    state_0_ = state_0;
                                }
                            }
                            // A null s2_ means the limit was reached or the store was mutable, so
                            // control goes on to the uncached form.
                            if (s2_ != null) {
                                return deleteNotMutable(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, store__1,
                                        s2_.stores_, s2_.newStores_, INLINED_SAME_OR_EQUAL_NODE, INLINED_ARRAY_SIZE_PROFILE,
                                        INLINED_LOOP_PROFILE, INLINED_YIELD_NODE, INLINED_RAISE_IF_FROZEN_NODE);
                            }
                            break;
                        }
                    }
                    {
                        ArrayStoreLibrary stores__2 = null;
                        Object store__3 = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            store__3 = argumentNodes0Value_.getStore();
                            stores__2 = ARRAY_STORE_LIBRARY_.getUncached();
                            // Mutable stores never get here with a result: they are handled above,
                            // and the check below would reject them.
                            if (!stores__2.isMutable(store__3)) {
                                // A fresh dispatched library is created for the uncached form,
                                // because that form keeps none of the cache entries' libraries.
                                ArrayStoreLibrary newStores__ = insert((ARRAY_STORE_LIBRARY_.createDispatched(1)));
                                Objects.requireNonNull(newStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // The fence makes the library's initialization visible before the
                                // field is published, so a thread that reads a non-null field sees
                                // a fully built node.
                                VarHandle.storeStoreFence();
                                this.deleteNotMutable1_newStores_ = newStores__;
                                // Drops the cached not-mutable list and changes bit 2 to bit 3.
                                // For example, state 0b0110 becomes 0b1010.
                                this.deleteNotMutable0_cache = null;
                                state_0 = state_0 & 0xfffffffb /* remove-active deleteNotMutable (cached) */;
                                state_0 = state_0 | 0b1000 /* add-active deleteNotMutable (uncached) */;
                                state_0_ = state_0;
                                return deleteNotMutable(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, store__3,
                                        stores__2, newStores__, INLINED_SAME_OR_EQUAL_NODE, INLINED_ARRAY_SIZE_PROFILE,
                                        INLINED_LOOP_PROFILE, INLINED_YIELD_NODE, INLINED_RAISE_IF_FROZEN_NODE);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reached when the receiver is not a RubyArray, or when no form accepted the
                // store. The exception carries the three child nodes and the values they produced.
                throw new UnsupportedSpecializationException(this,
                        new Node[] { this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_ },
                        argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

            /**
             * One entry in the cached-mutable list. It is a Node so that the library it holds is
             * adopted into the tree, and DenyReplace stops the entry from being replaced.
             */
            @GeneratedBy(ArrayNodes.DeleteNode.class)
            @DenyReplace
            private static final class DeleteMutable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child
                DeleteMutable0Data next_;
                @Child
                ArrayStoreLibrary stores_;

                /**
                 * The next pointer is fixed when the entry is created. The list only grows by
                 * putting new entries in front, until executeAndSpecialize clears it.
                 */
                DeleteMutable0Data(DeleteMutable0Data next_) {
                    this.next_ = next_;
                }

            }

            /**
             * One entry in the cached not-mutable list. It holds a per-type library to test the
             * store and a separate dispatched library that it passes to deleteNotMutable.
             */
            @GeneratedBy(ArrayNodes.DeleteNode.class)
            @DenyReplace
            private static final class DeleteNotMutable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child
                DeleteNotMutable0Data next_;
                @Child
                ArrayStoreLibrary stores_;
                @Child
                ArrayStoreLibrary newStores_;

                /**
                 * Links the entry to the previous head. stores_ and newStores_ are filled in
                 * before the entry is published by compare-and-set.
                 */
                DeleteNotMutable0Data(DeleteNotMutable0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }
}

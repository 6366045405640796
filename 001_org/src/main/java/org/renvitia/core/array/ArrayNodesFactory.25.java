/*
 * Chooses and runs one of several implementations of an array fold for a node taking four argument
 * values: a receiver array, two optional values and either a proc or nil. executeAndSpecialize
 * tests the values against each implementation's guards in a fixed order, records the chosen
 * implementation as a bit in state_0_ and calls it. Implementations that depend on the array's
 * store keep a lock-free linked list of per-store library caches; when the list reaches the
 * storage strategy limit, they switch to one uncached library form and drop the list. A size
 * profile is shared by both nil-block store-based forms.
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
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.IntValueProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.Nil;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {
    /**
     * Resolved once when the class loads; it makes one cached library instance per accepted store
     * for a cache entry, and gives the uncached instance used once an entry list is full.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Factory for the node class below, which holds the argument children, the specialization
     * state and the caches.
     */
    @GeneratedBy(ArrayNodes.InjectNode.class)
    public static final class InjectNodeFactory implements NodeFactory<ArrayNodes.InjectNode> {

        @GeneratedBy(ArrayNodes.InjectNode.class)
        public static final class InjectNodeGen extends ArrayNodes.InjectNode {
            /**
             * Each updater gives volatile reads and compare-and-set on the cache head field named
             * by its string. The string must match the field declaration exactly, so renaming a
             * field without renaming its string breaks lookup of that updater.
             */
            static final InlineSupport.ReferenceField<InjectNoInitial0Data> INJECT_NO_INITIAL0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "injectNoInitial0_cache", InjectNoInitial0Data.class);
            static final InlineSupport.ReferenceField<InjectSymbolNoInitial0Data> INJECT_SYMBOL_NO_INITIAL0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "injectSymbolNoInitial0_cache", InjectSymbolNoInitial0Data.class);
            static final InlineSupport.ReferenceField<InjectSymbolWithInitial0Data> INJECT_SYMBOL_WITH_INITIAL0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "injectSymbolWithInitial0_cache", InjectSymbolWithInitial0Data.class);

            /**
             * Four children produce the four argument values. In this class they are referenced
             * only when building UnsupportedSpecializationException, so the error can report which
             * nodes gave the unmatched values.
             */
            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;
            @Node.Child
            private RubyNode argumentNodes2_;
            @Node.Child
            private RubyNode argumentNodes3_;
            /**
             * Bit set of the implementations already chosen. Bit 0 is injectEmptyArray, bit 1 is
             * injectEmptyArrayNoInitial, bit 2 is injectWithInitial, bits 3/4 are the
             * cached/uncached injectNoInitial, bit 5 is injectSymbolEmptyArrayNoInitial, bit 6 is
             * injectSymbolEmptyArray, bits 7/8 are the cached/uncached injectSymbolNoInitial, and
             * bits 9/10 are the cached/uncached injectSymbolWithInitial. Compiled code treats the
             * value as a constant, so a change here must invalidate compiled code elsewhere.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            /**
             * Shared by the cached and uncached forms of injectSymbolNoInitial and
             * injectSymbolWithInitial. It is created lazily by whichever runs first and never
             * replaced once set, so every form sees the same profile.
             */
            @CompilerDirectives.CompilationFinal
            private IntValueProfile arraySizeProfile;
            /**
             * Head of the per-store cache list for injectNoInitial. New entries are prepended, and
             * the field is set to null when the uncached form takes over.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private InjectNoInitial0Data injectNoInitial0_cache;
            /**
             * Head of the per-store cache list for injectSymbolNoInitial, handled the same way as
             * injectNoInitial0_cache.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private InjectSymbolNoInitial0Data injectSymbolNoInitial0_cache;
            /**
             * Loop profile stored when injectSymbolNoInitial moves to its uncached form; in the
             * cached form each list entry carries its own profile instead.
             */
            @CompilerDirectives.CompilationFinal
            private LoopConditionProfile injectSymbolNoInitial1_loopProfile_;
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private InjectSymbolWithInitial0Data injectSymbolWithInitial0_cache;
            /**
             * Loop profile stored when injectSymbolWithInitial moves to its uncached form,
             * mirroring injectSymbolNoInitial1_loopProfile_.
             */
            @CompilerDirectives.CompilationFinal
            private LoopConditionProfile injectSymbolWithInitial1_loopProfile_;

            @GeneratedBy(ArrayNodes.InjectNode.class)
            @DenyReplace
            private static final class InjectNoInitial0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Points to the entry that was the head when this one was created, so the list
                 * runs from newest to oldest.
                 */
                @Node.Child
                InjectNoInitial0Data next_;
                /**
                 * Adopted as a child of this entry, so the library's own nodes sit under the entry
                 * in the tree.
                 */
                @Node.Child
                ArrayStoreLibrary stores_;

                InjectNoInitial0Data(InjectNoInitial0Data next_) {
                    this.next_ = next_;
                }

            }
            /**
             * Cache entry for injectSymbolNoInitial. Besides the store library it carries a loop
             * profile specific to this store kind.
             */
            @GeneratedBy(ArrayNodes.InjectNode.class)
            @DenyReplace
            private static final class InjectSymbolNoInitial0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child
                InjectSymbolNoInitial0Data next_;
                @Node.Child
                ArrayStoreLibrary stores_;
                /**
                 * Set once while the entry is still private to the inserting thread, before the
                 * compare-and-set publishes it.
                 */
                @CompilerDirectives.CompilationFinal
                LoopConditionProfile loopProfile_;

                InjectSymbolNoInitial0Data(InjectSymbolNoInitial0Data next_) {
                    this.next_ = next_;
                }

            }
            /**
             * Cache entry for injectSymbolWithInitial, laid out exactly like
             * InjectSymbolNoInitial0Data.
             */
            @GeneratedBy(ArrayNodes.InjectNode.class)
            @DenyReplace
            private static final class InjectSymbolWithInitial0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child
                InjectSymbolWithInitial0Data next_;
                @Node.Child
                ArrayStoreLibrary stores_;
                @CompilerDirectives.CompilationFinal
                LoopConditionProfile loopProfile_;

                InjectSymbolWithInitial0Data(InjectSymbolWithInitial0Data next_) {
                    this.next_ = next_;
                }

            }

            /**
             * Matches the four values against each implementation's guards in priority order,
             * records the winner in state_0_ and returns its result. The proc-block cases are
             * tested before the nil-block cases. Inside each group, the empty-array cases come
             * before the store-based cases. If nothing matches, for example when the first value
             * is not a RubyArray or the fourth is neither a RubyProc nor nil, an
             * UnsupportedSpecializationException carrying all four values is thrown.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                // Works on a local copy and writes it back before each return, so an exception
                // partway through a guard chain leaves the stored bits as they were.
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    // On the proc path the third value must be absent. If it is present, control
                    // moves on to the nil-block checks below, which fail for a proc, and the
                    // method ends in the exception.
                    if (RubyTypes.isNotProvided(argumentNodes2Value)) {
                        NotProvided argumentNodes2Value_ = RubyTypes.asNotProvided(argumentNodes2Value);
                        if (argumentNodes3Value instanceof RubyProc) {
                            RubyProc argumentNodes3Value_ = (RubyProc) argumentNodes3Value;
                            // An empty array with a provided second value is handled first;
                            // injectWithInitial below requires a non-empty array, so the two never
                            // overlap.
                            if (ArrayGuards.isEmptyArray(argumentNodes0Value_) && RubyGuards.wasProvided(argumentNodes1Value)) {
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                                return injectEmptyArray(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value_);
                            }
                            // An empty array with no second value is the other empty case. After
                            // these two checks every array that reaches the code below is
                            // non-empty.
                            if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                                NotProvided argumentNodes1Value_ = RubyTypes.asNotProvided(argumentNodes1Value);
                                if (ArrayGuards.isEmptyArray(argumentNodes0Value_)) {
                                    state_0 = state_0 | 0b10;
                                    state_0_ = state_0;
                                    return injectEmptyArrayNoInitial(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
                                }
                            }
                            // A non-empty array with a provided second value needs no store cache.
                            // The implementation only marks bit 2 and is called directly.
                            if (!ArrayGuards.isEmptyArray(argumentNodes0Value_) && RubyGuards.wasProvided(argumentNodes1Value)) {
                                state_0 = state_0 | 0b100;
                                state_0_ = state_0;
                                return injectWithInitial(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value_, INLINED_ITERATOR_NODE);
                            }
                            // With no second value and a non-empty array, the implementation needs
                            // a library for the array's store, so cache entries are looked up or
                            // created per store kind.
                            if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                                NotProvided argumentNodes1Value_ = RubyTypes.asNotProvided(argumentNodes1Value);
                                Object store__ = null;
                                // Skips the list once bit 4 is set. After the switch to the
                                // uncached form the list is null and is never consulted again.
                                if ((state_0 & 0b10000) == 0 /* is-not injectNoInitial(RubyArray, NotProvided, NotProvided, RubyProc, Object, ArrayStoreLibrary, IteratorAndPropagateCallNode) */) {
                                    while (true) {
                                        int count3_ = 0;
                                        // The head is read with volatile semantics, and the
                                        // original head is kept as the expected value for the
                                        // compare-and-set below.
                                        InjectNoInitial0Data s3_ = INJECT_NO_INITIAL0_CACHE_UPDATER.getVolatile(this);
                                        InjectNoInitial0Data s3_original = s3_;
                                        // Scans from newest to oldest and stops at the first entry
                                        // whose library accepts the current store. count3_ ends as
                                        // the number of entries checked without a match.
                                        while (s3_ != null) {
                                            store__ = argumentNodes0Value_.getStore();
                                            if (s3_.stores_.accepts(store__) && !ArrayGuards.isEmptyArray(argumentNodes0Value_)) {
                                                break /* Pass rule guards for injectNoInitial(RubyArray, NotProvided, NotProvided, RubyProc, Object, ArrayStoreLibrary, IteratorAndPropagateCallNode) */;
                                            }
                                            count3_++;
                                            s3_ = s3_.next_;
                                        }
                                        // No entry matched, so a new one is added only if the list
                                        // is still under the limit. For example, if
                                        // storageStrategyLimit() returned 3 and three entries all
                                        // rejected the store, count3_ would be 3, nothing would be
                                        // added and control would reach the uncached block.
                                        if (s3_ == null) {
                                            if (!ArrayGuards.isEmptyArray(argumentNodes0Value_) && count3_ < (ArrayGuards.storageStrategyLimit())) {
                                                // The new entry is inserted under this node and
                                                // linked to the old head, so the existing entries
                                                // stay reachable behind it.
                                                s3_ = this.insert(new InjectNoInitial0Data(s3_original));
                                                store__ = argumentNodes0Value_.getStore();

                                                // The library is created for this exact store and
                                                // adopted by the entry, which makes the entry accept
                                                // stores of this kind on later calls.
                                                ArrayStoreLibrary stores__ = (s3_.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(store__)));
                                                Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                s3_.stores_ = stores__;
                                                // Publishes the entry only if the head is unchanged.
                                                // If another thread replaced the head in the
                                                // meantime, the loop restarts and rescans the newer
                                                // list, and this entry is discarded.
                                                if (!INJECT_NO_INITIAL0_CACHE_UPDATER.compareAndSet(this, s3_original, s3_)) {
                                                    continue;
                                                }
                                                // Marks the cached form as active (bit 3); the
                                                // uncached bit is unaffected.
                                                state_0 = state_0 | 0b1000;
                                                state_0_ = state_0;
                                            }
                                        }
                                        // s3_ is non-null either because a scan matched or because
                                        // a new entry was just published; both call
                                        // injectNoInitial with that entry's library.
                                        if (s3_ != null) {
                                            return injectNoInitial(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, store__, s3_.stores_, INLINED_ITERATOR_NODE);
                                        }
                                        // Reached only when the list is full or the guards failed,
                                        // and leads to the uncached block below.
                                        break;
                                    }
                                }
                                {
                                    ArrayStoreLibrary stores__ = null;
                                    Object store__1 = null;
                                    // The uncached library has no parent in the node tree, so this
                                    // node is set as the current encapsulating node for the
                                    // duration of the call. The previous node is restored in
                                    // finally even if injectNoInitial throws.
                                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                    Node prev_ = encapsulating_.set(this);
                                    try {
                                        // The same non-empty guard as the cached form; if it
                                        // fails, execution continues to the nil-block checks and
                                        // from there to the exception.
                                        if (!ArrayGuards.isEmptyArray(argumentNodes0Value_)) {
                                            store__1 = argumentNodes0Value_.getStore();
                                            // The uncached library is obtained for the current
                                            // store, so it can handle any store kind without a
                                            // per-store entry.
                                            stores__ = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(store__1);
                                            // Drops the cache list, since bit 4 means the list is
                                            // no longer read.
                                            injectNoInitial0_cache = null;
                                            // Clears the cached bit and sets the uncached one. For
                                            // example, a state of 0b1000 becomes 0b1000 &
                                            // 0xfffffff7 = 0, then 0 | 0b10000 = 0b10000.
                                            state_0 = state_0 & 0xfffffff7 /* remove-state_0 injectNoInitial(RubyArray, NotProvided, NotProvided, RubyProc, Object, ArrayStoreLibrary, IteratorAndPropagateCallNode) */;
                                            state_0 = state_0 | 0b10000 /* add-state_0 injectNoInitial(RubyArray, NotProvided, NotProvided, RubyProc, Object, ArrayStoreLibrary, IteratorAndPropagateCallNode) */;
                                            state_0_ = state_0;
                                            return injectNoInitial(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, store__1, stores__, INLINED_ITERATOR_NODE);
                                        }
                                    } finally {
                                        encapsulating_.set(prev_);
                                    }
                                }
                            }
                        }
                        // Still inside the branch with no third value. A nil fourth value with an
                        // empty array and a provided second value selects
                        // injectSymbolEmptyArrayNoInitial before the more general nil checks.
                        if (RubyTypes.isNil(argumentNodes3Value)) {
                            Nil argumentNodes3Value_1 = RubyTypes.asNil(argumentNodes3Value);
                            if (ArrayGuards.isEmptyArray(argumentNodes0Value_) && RubyGuards.wasProvided(argumentNodes1Value)) {
                                state_0 = state_0 | 0b100000;
                                state_0_ = state_0;
                                return injectSymbolEmptyArrayNoInitial(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value_1, INLINED_NAME_TO_JAVA_STRING_NODE);
                            }
                        }
                    }
                    // Nil-block cases that may have a third value. An empty array needs both the
                    // second and the third value provided; otherwise the store-based forms below
                    // are tried.
                    if (RubyTypes.isNil(argumentNodes3Value)) {
                        Nil argumentNodes3Value_ = RubyTypes.asNil(argumentNodes3Value);
                        if (ArrayGuards.isEmptyArray(argumentNodes0Value_) && RubyGuards.wasProvided(argumentNodes1Value) && RubyGuards.wasProvided(argumentNodes2Value)) {
                            state_0 = state_0 | 0b1000000;
                            state_0_ = state_0;
                            return injectSymbolEmptyArray(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value_, INLINED_NAME_TO_JAVA_STRING_NODE);
                        }
                        // With no third value, injectSymbolNoInitial needs a non-empty array and a
                        // provided second value. It follows the same cached, then uncached, scheme
                        // as injectNoInitial.
                        if (RubyTypes.isNotProvided(argumentNodes2Value)) {
                            NotProvided argumentNodes2Value_ = RubyTypes.asNotProvided(argumentNodes2Value);
                            Object store__1 = null;
                            // Skipped once bit 8 marks the uncached form as active.
                            if ((state_0 & 0b100000000) == 0 /* is-not injectSymbolNoInitial(VirtualFrame, RubyArray, Object, NotProvided, Nil, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile, InternalSymbolToJavaStringNode) */) {
                                while (true) {
                                    int count7_ = 0;
                                    InjectSymbolNoInitial0Data s7_ = INJECT_SYMBOL_NO_INITIAL0_CACHE_UPDATER.getVolatile(this);
                                    InjectSymbolNoInitial0Data s7_original = s7_;
                                    while (s7_ != null) {
                                        // An entry can match only after the shared size profile
                                        // exists. Entries create it before they are published, so
                                        // in practice the check passes for every listed entry.
                                        IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                        if (arraySizeProfile_ != null) {
                                            store__1 = argumentNodes0Value_.getStore();
                                            if (s7_.stores_.accepts(store__1) && !ArrayGuards.isEmptyArray(argumentNodes0Value_) && RubyGuards.wasProvided(argumentNodes1Value)) {
                                                break /* Pass rule guards for injectSymbolNoInitial(VirtualFrame, RubyArray, Object, NotProvided, Nil, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile, InternalSymbolToJavaStringNode) */;
                                            }
                                        }
                                        count7_++;
                                        s7_ = s7_.next_;
                                    }
                                    if (s7_ == null) {
                                        // Entries are added only while the count is below the
                                        // storage strategy limit and the array and second-value
                                        // guards hold.
                                        if (!ArrayGuards.isEmptyArray(argumentNodes0Value_) && RubyGuards.wasProvided(argumentNodes1Value) && count7_ < (ArrayGuards.storageStrategyLimit())) {
                                            s7_ = this.insert(new InjectSymbolNoInitial0Data(s7_original));
                                            store__1 = argumentNodes0Value_.getStore();

                                            ArrayStoreLibrary stores__1 = (s7_.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(store__1)));
                                            Objects.requireNonNull(stores__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s7_.stores_ = stores__1;
                                            // Uses the shared profile if present; otherwise a new
                                            // one is created, and it is stored only if the field
                                            // is still null, so the first profile written wins.
                                            IntValueProfile arraySizeProfile__shared = this.arraySizeProfile;
                                            IntValueProfile arraySizeProfile_1;
                                            if (arraySizeProfile__shared != null) {
                                                arraySizeProfile_1 = arraySizeProfile__shared;
                                            } else {
                                                arraySizeProfile_1 = IntValueProfile.create();
                                                if (arraySizeProfile_1 == null) {
                                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                }
                                            }
                                            if (this.arraySizeProfile == null) {
                                                this.arraySizeProfile = arraySizeProfile_1;
                                            }
                                            // Each entry gets its own loop profile, so loop
                                            // behaviour is profiled separately for each store
                                            // kind.
                                            LoopConditionProfile loopProfile__ = LoopConditionProfile.create();
                                            Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s7_.loopProfile_ = loopProfile__;
                                            // Publishes the entry only if the head is unchanged;
                                            // otherwise the scan restarts on the newer list.
                                            if (!INJECT_SYMBOL_NO_INITIAL0_CACHE_UPDATER.compareAndSet(this, s7_original, s7_)) {
                                                continue;
                                            }
                                            // Marks cached injectSymbolNoInitial (bit 7) and keeps
                                            // any other bits.
                                            state_0 = state_0 | 0b10000000;
                                            state_0_ = state_0;
                                        }
                                    }
                                    // Passes the shared size profile read from the field and the
                                    // entry's own loop profile.
                                    if (s7_ != null) {
                                        return injectSymbolNoInitial(frameValue, argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value_, store__1, s7_.stores_, this.arraySizeProfile, s7_.loopProfile_, INLINED_NAME_TO_JAVA_STRING_NODE);
                                    }
                                    break;
                                }
                            }
                            {
                                ArrayStoreLibrary stores__1 = null;
                                Object store__11 = null;
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                // Sets this node as the encapsulating node around the uncached
                                // library call; the previous one is restored in finally.
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    if (!ArrayGuards.isEmptyArray(argumentNodes0Value_) && RubyGuards.wasProvided(argumentNodes1Value)) {
                                        store__11 = argumentNodes0Value_.getStore();
                                        // The library is taken without a store argument, so it is
                                        // not tied to any one store kind.
                                        stores__1 = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached();
                                        IntValueProfile arraySizeProfile__shared = this.arraySizeProfile;
                                        IntValueProfile arraySizeProfile_;
                                        if (arraySizeProfile__shared != null) {
                                            arraySizeProfile_ = arraySizeProfile__shared;
                                        } else {
                                            arraySizeProfile_ = IntValueProfile.create();
                                            if (arraySizeProfile_ == null) {
                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                            }
                                        }
                                        if (this.arraySizeProfile == null) {
                                            // The fence orders the profile's initialization before
                                            // the write of its reference, so another thread that
                                            // reads the field sees a fully built profile.
                                            VarHandle.storeStoreFence();
                                            this.arraySizeProfile = arraySizeProfile_;
                                        }
                                        LoopConditionProfile loopProfile__ = LoopConditionProfile.create();
                                        Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        // The same ordering applies before the loop profile is
                                        // published in the field reserved for the uncached form.
                                        VarHandle.storeStoreFence();
                                        this.injectSymbolNoInitial1_loopProfile_ = loopProfile__;
                                        // The per-store list is dropped because the uncached form
                                        // replaces every entry.
                                        injectSymbolNoInitial0_cache = null;
                                        // Clears bit 7 with 0xffffff7f and sets bit 8. For
                                        // example, 0b10000000 becomes 0, then 0b100000000.
                                        state_0 = state_0 & 0xffffff7f /* remove-state_0 injectSymbolNoInitial(VirtualFrame, RubyArray, Object, NotProvided, Nil, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile, InternalSymbolToJavaStringNode) */;
                                        state_0 = state_0 | 0b100000000 /* add-state_0 injectSymbolNoInitial(VirtualFrame, RubyArray, Object, NotProvided, Nil, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile, InternalSymbolToJavaStringNode) */;
                                        state_0_ = state_0;
                                        return injectSymbolNoInitial(frameValue, argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value_, store__11, stores__1, arraySizeProfile_, loopProfile__, INLINED_NAME_TO_JAVA_STRING_NODE);
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                        // Reached by any nil-block array that no earlier nil check returned for.
                        // injectSymbolWithInitial needs a non-empty array and both the second and
                        // the third value provided; a missing third value fails its guards.
                        Object store__2 = null;
                        // Skipped once bit 10 marks the uncached form as active.
                        if ((state_0 & 0b10000000000) == 0 /* is-not injectSymbolWithInitial(VirtualFrame, RubyArray, Object, Object, Nil, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile, InternalSymbolToJavaStringNode) */) {
                            while (true) {
                                int count9_ = 0;
                                InjectSymbolWithInitial0Data s9_ = INJECT_SYMBOL_WITH_INITIAL0_CACHE_UPDATER.getVolatile(this);
                                InjectSymbolWithInitial0Data s9_original = s9_;
                                // Uses the same accept-and-guard scan as the other lists; an entry
                                // matches only if its library accepts the store and the array and
                                // both values meet the guards.
                                while (s9_ != null) {
                                    IntValueProfile arraySizeProfile_1 = this.arraySizeProfile;
                                    if (arraySizeProfile_1 != null) {
                                        store__2 = argumentNodes0Value_.getStore();
                                        if (s9_.stores_.accepts(store__2) && !ArrayGuards.isEmptyArray(argumentNodes0Value_) && RubyGuards.wasProvided(argumentNodes1Value) && RubyGuards.wasProvided(argumentNodes2Value)) {
                                            break /* Pass rule guards for injectSymbolWithInitial(VirtualFrame, RubyArray, Object, Object, Nil, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile, InternalSymbolToJavaStringNode) */;
                                        }
                                    }
                                    count9_++;
                                    s9_ = s9_.next_;
                                }
                                if (s9_ == null) {
                                    // New entries are added only while the list is under the limit
                                    // and all guards hold; otherwise control goes to the uncached
                                    // block.
                                    if (!ArrayGuards.isEmptyArray(argumentNodes0Value_) && RubyGuards.wasProvided(argumentNodes1Value) && RubyGuards.wasProvided(argumentNodes2Value) && count9_ < (ArrayGuards.storageStrategyLimit())) {
                                        s9_ = this.insert(new InjectSymbolWithInitial0Data(s9_original));
                                        store__2 = argumentNodes0Value_.getStore();

                                        ArrayStoreLibrary stores__2 = (s9_.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(store__2)));
                                        Objects.requireNonNull(stores__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s9_.stores_ = stores__2;
                                        IntValueProfile arraySizeProfile_1_shared = this.arraySizeProfile;
                                        IntValueProfile arraySizeProfile_2;
                                        if (arraySizeProfile_1_shared != null) {
                                            arraySizeProfile_2 = arraySizeProfile_1_shared;
                                        } else {
                                            arraySizeProfile_2 = IntValueProfile.create();
                                            if (arraySizeProfile_2 == null) {
                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                            }
                                        }
                                        // The first profile stored wins, and both nil-block forms
                                        // then use the same one.
                                        if (this.arraySizeProfile == null) {
                                            this.arraySizeProfile = arraySizeProfile_2;
                                        }
                                        LoopConditionProfile loopProfile__1 = LoopConditionProfile.create();
                                        Objects.requireNonNull(loopProfile__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s9_.loopProfile_ = loopProfile__1;
                                        // If another thread changed the head, the loop rescans
                                        // instead of overwriting that thread's entry.
                                        if (!INJECT_SYMBOL_WITH_INITIAL0_CACHE_UPDATER.compareAndSet(this, s9_original, s9_)) {
                                            continue;
                                        }
                                        // Marks cached injectSymbolWithInitial (bit 9).
                                        state_0 = state_0 | 0b1000000000;
                                        state_0_ = state_0;
                                    }
                                }
                                if (s9_ != null) {
                                    return injectSymbolWithInitial(frameValue, argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value_, store__2, s9_.stores_, this.arraySizeProfile, s9_.loopProfile_, INLINED_NAME_TO_JAVA_STRING_NODE);
                                }
                                break;
                            }
                        }
                        {
                            ArrayStoreLibrary stores__2 = null;
                            Object store__21 = null;
                            // Sets this node as the encapsulating node for the uncached library;
                            // the previous one is restored in finally.
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                // If these guards fail as well, no implementation applies and the
                                // method ends with the exception below.
                                if (!ArrayGuards.isEmptyArray(argumentNodes0Value_) && RubyGuards.wasProvided(argumentNodes1Value) && RubyGuards.wasProvided(argumentNodes2Value)) {
                                    store__21 = argumentNodes0Value_.getStore();
                                    stores__2 = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached();
                                    IntValueProfile arraySizeProfile_1_shared = this.arraySizeProfile;
                                    IntValueProfile arraySizeProfile_1;
                                    if (arraySizeProfile_1_shared != null) {
                                        arraySizeProfile_1 = arraySizeProfile_1_shared;
                                    } else {
                                        arraySizeProfile_1 = IntValueProfile.create();
                                        if (arraySizeProfile_1 == null) {
                                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                        }
                                    }
                                    if (this.arraySizeProfile == null) {
                                        VarHandle.storeStoreFence();
                                        this.arraySizeProfile = arraySizeProfile_1;
                                    }
                                    LoopConditionProfile loopProfile__1 = LoopConditionProfile.create();
                                    Objects.requireNonNull(loopProfile__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    VarHandle.storeStoreFence();
                                    this.injectSymbolWithInitial1_loopProfile_ = loopProfile__1;
                                    // Drops the cache list; bit 10 keeps it from being rebuilt.
                                    injectSymbolWithInitial0_cache = null;
                                    // Clears bit 9 with 0xfffffdff and sets bit 10. For example,
                                    // 0b1000000000 becomes 0, then 0b10000000000.
                                    state_0 = state_0 & 0xfffffdff /* remove-state_0 injectSymbolWithInitial(VirtualFrame, RubyArray, Object, Object, Nil, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile, InternalSymbolToJavaStringNode) */;
                                    state_0 = state_0 | 0b10000000000 /* add-state_0 injectSymbolWithInitial(VirtualFrame, RubyArray, Object, Object, Nil, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile, InternalSymbolToJavaStringNode) */;
                                    state_0_ = state_0;
                                    return injectSymbolWithInitial(frameValue, argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value_, store__21, stores__2, arraySizeProfile_1, loopProfile__1, INLINED_NAME_TO_JAVA_STRING_NODE);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
                // Reports the four child nodes together with the values they produced, so the
                // error shows which argument combination had no implementation.
                throw new UnsupportedSpecializationException(this, new Node[] { argumentNodes0_, argumentNodes1_, argumentNodes2_, argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }
        }

    }
}

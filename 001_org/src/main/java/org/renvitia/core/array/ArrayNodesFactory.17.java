/*
 * Fills a Ruby array through a self-specializing node that evaluates three child nodes: the array,
 * an Object[] of values, and a third operand that is either nil or a RubyProc. The factory builds
 * FillNodeGen. Its execute method reads the bitmask state_0_ and tries each active path in a fixed
 * order. On a miss it calls executeAndSpecialize, which picks a path, records it in the state bits
 * and caches, and runs it. The paths are a linked list of per-store library entries, one path
 * using the uncached library, and two dispatch fallbacks that share one DispatchNode.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.IntValueProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {
    /**
     * Resolved once for the whole class. It supplies both the per-store libraries built with
     * create(store) for cache entries and the uncached library used by the single uncached path.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @GeneratedBy(ArrayNodes.FillNode.class)
    public static final class FillNodeFactory implements NodeFactory<ArrayNodes.FillNode> {

        private static final FillNodeFactory FILL_NODE_FACTORY_INSTANCE = new FillNodeFactory();

        private FillNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.FillNode> getNodeClass() {
            return ArrayNodes.FillNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three RubyNode children, in the same order as argumentNodes0_, argumentNodes1_ and
            // argumentNodes2_: the array, the values and the nil-or-proc operand.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted constructor shape is a single RubyNode[], which createNode checks
            // before it casts.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.FillNode createNode(Object... arguments) {
            // A null argument is accepted as a RubyNode[] and passed through, so the constructor
            // then leaves all three children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.FillNode> getInstance() {
            return FILL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.FillNode create(RubyNode[] argumentNodes) {
            return new FillNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.FillNode.class)
        public static final class FillNodeGen extends ArrayNodes.FillNode {

            /**
             * Gives volatile reads and compareAndSet on fill0_cache, so two threads specializing
             * at once cannot overwrite each other's newly prepended entry.
             */
            static final InlineSupport.ReferenceField<Fill0Data> FILL0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fill0_cache", Fill0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            /**
             * Bit 0b1 is the cached-store fill, 0b10 the uncached fill, 0b100 the dispatch
             * fallback with nil, and 0b1000 the dispatch fallback with a proc. A value of zero
             * means nothing is specialized yet.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Shared by both fallback paths and created at most once; whichever fallback activates
             * first installs it.
             */
            @Node.Child private DispatchNode callFillInternal;
            /**
             * Head of the cached-store list; new entries are prepended. It is set to null when the
             * uncached path takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Fill0Data fill0_cache;
            /**
             * This and the loop profile are non-null only after the uncached path is activated,
             * and execute uses that path only when both are set.
             */
            @CompilerDirectives.CompilationFinal private IntValueProfile fill1_arraySizeProfile_;
            @CompilerDirectives.CompilationFinal private LoopConditionProfile fill1_loopProfile_;

            private FillNodeGen(RubyNode[] argumentNodes) {
                // Each child comes from its own index; an array shorter than three leaves the
                // remaining children null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so every check in this call sees the same set of active
                // paths.
                int state_0 = state_0_;
                // All three children are evaluated left to right before any type check, so their
                // side effects happen even when the call goes on to specialize.
                Object arrayValue_ = this.argumentNodes0_.execute(frameValue);
                Object valuesValue_ = this.argumentNodes1_.execute(frameValue);
                Object nilValue_ = this.argumentNodes2_.execute(frameValue);
                // Zero state skips every check and goes straight to specialization.
                if (state_0 != 0 && arrayValue_ instanceof RubyArray) {
                    RubyArray arrayValue__ = (RubyArray) arrayValue_;
                    if (valuesValue_ instanceof Object[]) {
                        Object[] valuesValue__ = (Object[]) valuesValue_;
                        // Mask 0b111 covers the three paths that need a nil third operand; the
                        // proc path is tested separately below.
                        if ((state_0 & 0b111) != 0 && RubyTypes.isNil(nilValue_)) {
                            Nil nilValue__ = RubyTypes.asNil(nilValue_);
                            if ((state_0 & 0b1) != 0 /* is-active fill(RubyArray, Object[], Nil, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */) {
                                Fill0Data current = fill0_cache;
                                // The first entry whose library accepts the current store and the
                                // single value wins. For example, with list [B, A] and a store
                                // that only A accepts, B is skipped and A runs the fill.
                                while (current != null) {
                                    {
                                        Object store = arrayValue__.getStore();
                                        // The guard order matters: accepts must hold before
                                        // acceptsValue is asked about the same store, and
                                        // valuesValue must hold exactly one element.
                                        if (current.stores_.accepts(store)
                                             && valuesValue__.length == 1
                                             && current.stores_.acceptsValue(store, value(valuesValue__))) {
                                            return fill(arrayValue__, valuesValue__, nilValue__, store, current.stores_, current.arraySizeProfile_, current.loopProfile_);
                                        }
                                    }
                                    current = current.next_;
                                }
                            }
                            // Reached when no cached entry matched, or when the cached path is
                            // inactive.
                            if ((state_0 & 0b10) != 0 /* is-active fill(RubyArray, Object[], Nil, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */) {
                                // Marks this node as the current encapsulating node while the
                                // uncached library runs. The finally block restores the previous
                                // node even if the fill throws.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    IntValueProfile arraySizeProfile = fill1_arraySizeProfile_;
                                    // Null profiles mean the uncached path's state is not yet
                                    // published, so it falls through to the later checks.
                                    if (arraySizeProfile != null) {
                                        LoopConditionProfile loopProfile = fill1_loopProfile_;
                                        if (loopProfile != null && valuesValue__.length == 1) {
                                            Object store = arrayValue__.getStore();
                                            ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                                            if (stores.acceptsValue(store, value(valuesValue__))) {
                                                // The uncached library is called only behind the
                                                // TruffleBoundary in fill1Boundary, so it is kept
                                                // out of compiled code.
                                                return fill1Boundary(state_0, arrayValue__, valuesValue__, nilValue__, arraySizeProfile, loopProfile);
                                            }
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                            // The nil fallback runs only once the shared DispatchNode has been
                            // installed.
                            if ((state_0 & 0b100) != 0 /* is-active fillFallback(VirtualFrame, RubyArray, Object[], Object, DispatchNode) */) {
                                DispatchNode callFillInternal_ = callFillInternal;
                                if (callFillInternal_ != null) {
                                    return fillFallback(frameValue, arrayValue__, valuesValue__, nilValue__, callFillInternal_);
                                }
                            }
                        }
                        // Proc fallback: no store or length guard applies here, only the RubyProc
                        // type and an installed DispatchNode.
                        if ((state_0 & 0b1000) != 0 /* is-active fillFallback(VirtualFrame, RubyArray, Object[], Object, DispatchNode) */ && nilValue_ instanceof RubyProc) {
                            RubyProc nilValue__1 = (RubyProc) nilValue_;
                            DispatchNode callFillInternal_1 = callFillInternal;
                            if (callFillInternal_1 != null) {
                                return fillFallback(frameValue, arrayValue__, valuesValue__, nilValue__1, callFillInternal_1);
                            }
                        }
                    }
                }
                // Activating a path changes compilation-final fields, so compiled code is
                // invalidated before executeAndSpecialize runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arrayValue_, valuesValue_, nilValue_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object fill1Boundary(int state_0, RubyArray arrayValue_, Object[] valuesValue_, Nil nilValue_, IntValueProfile arraySizeProfile, LoopConditionProfile loopProfile) {
                // Store and uncached library are fetched again inside the boundary, and the fill
                // itself runs outside compiled code.
                Object store = arrayValue_.getStore();
                ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                return fill(arrayValue_, valuesValue_, nilValue_, store, stores, arraySizeProfile, loopProfile);
            }

            /**
             * Repeats the type checks from execute, picks the first path whose guards hold, sets
             * its state bit, and runs it. Paths are tried in the order cached store, uncached, nil
             * fallback, then proc fallback.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object arrayValue, Object valuesValue, Object nilValue) {
                int state_0 = state_0_;
                if (arrayValue instanceof RubyArray) {
                    RubyArray arrayValue_ = (RubyArray) arrayValue;
                    if (valuesValue instanceof Object[]) {
                        Object[] valuesValue_ = (Object[]) valuesValue;
                        if (RubyTypes.isNil(nilValue)) {
                            Nil nilValue_ = RubyTypes.asNil(nilValue);
                            // The cached list is only tried or extended while the uncached path is
                            // inactive. Once bit 0b10 is set, cache entries are never created
                            // again.
                            if ((state_0 & 0b10) == 0 /* is-not-active fill(RubyArray, Object[], Nil, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */) {
                                // retried when another thread changed the cache list meanwhile
                                while (true) {
                                    // Counts the entries that did not match; this count is checked
                                    // against storageStrategyLimit before a new entry is added.
                                    int fill0_count_ = 0;
                                    Fill0Data fill0_cache_ = FILL0_CACHE_UPDATER.getVolatile(this);
                                    // Kept so that compareAndSet can detect whether the head
                                    // changed during this attempt.
                                    Fill0Data fill0_cacheOriginal_ = fill0_cache_;
                                    Object store = null;
                                    while (fill0_cache_ != null) {
                                        store = arrayValue_.getStore();
                                        if (fill0_cache_.stores_.accepts(store)
                                             && valuesValue_.length == 1
                                             && fill0_cache_.stores_.acceptsValue(store, value(valuesValue_))) {
                                            break;
                                        }
                                        fill0_count_++;
                                        fill0_cache_ = fill0_cache_.next_;
                                    }
                                    // A new entry is considered only when no existing entry
                                    // matched and the values hold one element.
                                    if (fill0_cache_ == null && valuesValue_.length == 1) {
                                        store = arrayValue_.getStore();
                                        // The library is built for this exact store and adopted as
                                        // a child before acceptsValue is checked, even if no entry
                                        // ends up being added.
                                        ArrayStoreLibrary fill0_stores__ = this.insert(ARRAY_STORE_LIBRARY_.create(store));
                                        // Example: if storageStrategyLimit() returns 3 and three
                                        // entries failed, the count is 3, which is not less than
                                        // 3. No entry is added, fill0_cache_ stays null, and
                                        // control falls through to the uncached path.
                                        if (fill0_stores__.acceptsValue(store, value(valuesValue_)) && fill0_count_ < (ArrayGuards.storageStrategyLimit())) {
                                            // Prepends the entry: its next_ is the head read at
                                            // the start of this attempt.
                                            Fill0Data fill0_cacheNew = this.insert(new Fill0Data(fill0_cacheOriginal_));
                                            Objects.requireNonNull(fill0_cacheNew.insert(fill0_stores__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            fill0_cacheNew.stores_ = fill0_stores__;
                                            IntValueProfile arraySizeProfileInitialValue__ = IntValueProfile.create();
                                            Objects.requireNonNull(arraySizeProfileInitialValue__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            fill0_cacheNew.arraySizeProfile_ = arraySizeProfileInitialValue__;
                                            LoopConditionProfile loopProfileInitialValue__ = LoopConditionProfile.create();
                                            Objects.requireNonNull(loopProfileInitialValue__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            fill0_cacheNew.loopProfile_ = loopProfileInitialValue__;
                                            fill0_cache_ = fill0_cacheNew;
                                            // Fails if another thread changed the head after it
                                            // was read; the loop then rereads the list and drops
                                            // this new entry.
                                            if (!FILL0_CACHE_UPDATER.compareAndSet(this, fill0_cacheOriginal_, fill0_cacheNew)) {
                                                continue;
                                            }
                                            // The state bit is published only after the entry is
                                            // reachable from fill0_cache.
                                            state_0 = state_0 | 0b1 /* add-active fill(RubyArray, Object[], Nil, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */;
                                            state_0_ = state_0;
                                        }
                                    }
                                    // Non-null here means either a matching existing entry or the
                                    // entry just added; in both cases store was set above.
                                    if (fill0_cache_ != null) {
                                        return fill(arrayValue_, valuesValue_, nilValue_, store, fill0_cache_.stores_, fill0_cache_.arraySizeProfile_, fill0_cache_.loopProfile_);
                                    }
                                    // No usable entry, either because the limit was reached or
                                    // because acceptsValue failed, so the uncached path is tried
                                    // next.
                                    break;
                                }
                            }
                            Object store = null;
                            ArrayStoreLibrary stores = null;
                            {
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    {
                                        // A values array of any length other than one skips the
                                        // uncached path and goes to the nil fallback.
                                        if (valuesValue_.length == 1) {
                                            store = arrayValue_.getStore();
                                            stores = ARRAY_STORE_LIBRARY_.getUncached();
                                            if (stores.acceptsValue(store, value(valuesValue_))) {
                                                IntValueProfile arraySizeProfileInitialValue__ = IntValueProfile.create();
                                                Objects.requireNonNull(arraySizeProfileInitialValue__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                // The fence orders the profile's construction before
                                                // the field write, so a thread that sees the field
                                                // non-null also sees a complete profile.
                                                VarHandle.storeStoreFence();
                                                fill1_arraySizeProfile_ = arraySizeProfileInitialValue__;
                                                LoopConditionProfile loopProfileInitialValue__ = LoopConditionProfile.create();
                                                Objects.requireNonNull(loopProfileInitialValue__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                VarHandle.storeStoreFence();
                                                fill1_loopProfile_ = loopProfileInitialValue__;
                                                {
                                                    // Activating the uncached path drops the whole
                                                    // cached list and clears bit 0b1. For example, a
                                                    // state of 0b1 becomes 0b10, and execute no longer
                                                    // walks cache entries.
                                                    fill0_cache = null;
                                                    state_0 = state_0 & 0xfffffffe /* remove-active fill(RubyArray, Object[], Nil, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */;
                                                }
                                                state_0 = state_0 | 0b10 /* add-active fill(RubyArray, Object[], Nil, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */;
                                                state_0_ = state_0;
                                                return fill(arrayValue_, valuesValue_, nilValue_, store, stores, arraySizeProfileInitialValue__, loopProfileInitialValue__);
                                            }
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                            // The nil fallback reuses the shared DispatchNode if the proc fallback
                            // already created one.
                            DispatchNode callFillInternal_shared = callFillInternal;
                            DispatchNode create__;
                            if (callFillInternal_shared != null) {
                                create__ = callFillInternal_shared;
                            } else {
                                create__ = this.insert(DispatchNode.create());
                                if (create__ == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            // The field is written only while it is still null, behind a fence, so
                            // an installed DispatchNode is never replaced.
                            if (callFillInternal == null) {
                                VarHandle.storeStoreFence();
                                callFillInternal = create__;
                            }
                            // The fallback bit is added without clearing the others, so execute
                            // still tries the store-based paths before this one on later calls.
                            state_0 = state_0 | 0b100 /* add-active fillFallback(VirtualFrame, RubyArray, Object[], Object, DispatchNode) */;
                            state_0_ = state_0;
                            return fillFallback(frameValue, arrayValue_, valuesValue_, nilValue_, create__);
                        }
                        // Chosen only when the third operand is not nil but a RubyProc. It never
                        // touches the store and goes straight to the dispatch fallback with bit
                        // 0b1000.
                        if (nilValue instanceof RubyProc) {
                            RubyProc nilValue_1 = (RubyProc) nilValue;
                            DispatchNode callFillInternal_1_shared = callFillInternal;
                            DispatchNode create_1;
                            if (callFillInternal_1_shared != null) {
                                create_1 = callFillInternal_1_shared;
                            } else {
                                create_1 = this.insert(DispatchNode.create());
                                if (create_1 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (callFillInternal == null) {
                                VarHandle.storeStoreFence();
                                callFillInternal = create_1;
                            }
                            state_0 = state_0 | 0b1000 /* add-active fillFallback(VirtualFrame, RubyArray, Object[], Object, DispatchNode) */;
                            state_0_ = state_0;
                            return fillFallback(frameValue, arrayValue_, valuesValue_, nilValue_1, create_1);
                        }
                    }
                }
                // Reached when the first operand is not a RubyArray, the second is not an
                // Object[], or the third is neither nil nor a RubyProc. The exception carries the
                // three children and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, arrayValue, valuesValue, nilValue);
            }

            @GeneratedBy(ArrayNodes.FillNode.class)
            @DenyReplace
            private static final class Fill0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entries; the newest entry sits at the head of the list.
                 */
                @Node.Child Fill0Data next_;
                @Node.Child ArrayStoreLibrary stores_;
                /**
                 * These profiles belong to a single entry, so each store kind in the list keeps
                 * its own size and loop profile.
                 */
                @CompilerDirectives.CompilationFinal IntValueProfile arraySizeProfile_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                Fill0Data(Fill0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }
}

/*
 * Builds and runs the node that multiplies a RubyArray by a count. It picks among the mulNeg,
 * mulZero, mulEmpty, mulOther, mulLong and fallback cases by the count's type and sign and by
 * whether the array is empty. MulNodeFactory creates MulNodeGen from an array of argument nodes.
 * execute evaluates both children, tests only the cases already active in state_0_ in a fixed
 * order, and calls the first whose guards hold. When none matches, executeAndSpecialize repeats
 * the same guards in the same order, records the chosen case in state_0_ and calls it. mulOther
 * keeps a linked list of per-store library entries up to a limit, then switches to one uncached
 * mode that drops the list.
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
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

/**
 * Groups the shared ArrayStoreLibrary factory with the factory for the multiplication node.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once and shared by every node. create gives a library bound to one store for cached
     * mulOther entries, and getUncached gives one looked up per store for uncached mode.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Stateless singleton that reports the node's class and signatures and builds MulNodeGen
     * instances.
     */
    @GeneratedBy(ArrayNodes.MulNode.class)
    public static final class MulNodeFactory implements NodeFactory<ArrayNodes.MulNode> {

        /**
         * The single instance returned by getInstance; the private constructor keeps it the only
         * one.
         */
        private static final MulNodeFactory MUL_NODE_FACTORY_INSTANCE = new MulNodeFactory();

        private MulNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.MulNode> getNodeClass() {
            return ArrayNodes.MulNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node executes two child expressions: the array and the count.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one constructor form exists: a single RubyNode array holding those children.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.MulNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode[]. Any other
            // count or type raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.MulNode> getInstance() {
            return MUL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.MulNode create(RubyNode[] argumentNodes) {
            return new MulNodeGen(argumentNodes);
        }

        /**
         * Node that specializes itself. state_0_ records which cases have been seen, so execute
         * tests only those, and any new input pattern goes through executeAndSpecialize.
         */
        @GeneratedBy(ArrayNodes.MulNode.class)
        public static final class MulNodeGen extends ArrayNodes.MulNode {

            /**
             * Field handle on mulOther0_cache, used for the volatile read and the compare-and-set.
             * These let threads that specialize at the same time add list entries without losing
             * each other's entries.
             */
            static final InlineSupport.ReferenceField<MulOther0Data> MUL_OTHER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "mulOther0_cache", MulOther0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit layout: 0x1 mulNeg, 0x2 mulZero, 0x4 mulEmpty, 0x8 cached mulOther, 0x10
             * uncached mulOther, 0x20 mulLong, 0x40 fallback. Bits 7 and 8 (mask 0x180) hold the
             * implicit-long cast code. Zero means no case has run yet. Compiled code treats the
             * field as constant, so changing it needs invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the cached mulOther list; each entry serves the stores its library accepts.
             * Set to null once uncached mode takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private MulOther0Data mulOther0_cache;
            /**
             * Set only after the cache limit is passed. It holds the profiles shared by every
             * uncached mulOther call.
             */
            @CompilerDirectives.CompilationFinal private MulOther1Data mulOther1_cache;

            /**
             * Takes the first two elements as children; a shorter or null array leaves the missing
             * ones null.
             */
            private MulNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length)) ? ((argumentNodes[0])) : null;
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length)) ? ((argumentNodes[1])) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, so writing into the result does not change the
                // children.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once, so every check below uses one snapshot even if another
                // thread specializes the node meanwhile.
                int state_0 = state_0_;
                // Both children run before any dispatch, array first, so their side effects happen
                // once per call whichever case is taken.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // 0x7f covers all seven case bits. With none set, the node has never run and goes
                // straight to specialization.
                if ((state_0 & 0x7f) != 0 /* is-active mulNeg(RubyArray, long) || mulZero(RubyArray, int) || mulEmpty(RubyArray, long) || mulOther(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) || mulLong(RubyArray, long) || fallback(RubyArray, Object) */) {
                    if (argumentNodes0Value_ instanceof RubyArray) {
                        RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                        // (state_0 & 0x180) >>> 7 recovers the stored cast code, so the count is
                        // read the same way as when the case was enabled. For example, state 0x101
                        // gives 0x100 >>> 7 = 2. Because this check comes first, any negative
                        // count takes mulNeg.
                        if ((state_0 & 0x1) != 0 /* is-active mulNeg(RubyArray, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0x180) >>> 7, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x180) >>> 7, argumentNodes1Value_);
                            if ((argumentNodes1Value__ < 0)) {
                                return mulNeg(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                        // Only an Integer zero matches. The case bit alone is not enough: the
                        // guard is rechecked on every call.
                        if ((state_0 & 0x2) != 0 /* is-active mulZero(RubyArray, int) */ && argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            if ((argumentNodes1Value__ == 0)) {
                                return mulZero(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                        if ((state_0 & 0x4) != 0 /* is-active mulEmpty(RubyArray, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0x180) >>> 7, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x180) >>> 7, argumentNodes1Value_);
                            // A positive count with an empty array; zero and negative counts were
                            // taken above or fail this guard.
                            if ((argumentNodes1Value__ > 0) && ArrayGuards.isEmptyArray(argumentNodes0Value__)) {
                                return mulEmpty(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                        // Both mulOther modes need an Integer count. Normally only one of 0x8 and
                        // 0x10 is set, because enabling 0x10 clears 0x8 and entries are added only
                        // while 0x10 is off.
                        if ((state_0 & 0x18) != 0 /* is-active mulOther(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) || mulOther(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */ && argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            if ((state_0 & 0x8) != 0 /* is-active mulOther(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */) {
                                // Walks the list from the newest entry. The first entry whose
                                // library accepts this array's store, with a positive count and a
                                // non-empty array, handles the call.
                                for (MulOther0Data s3_ = mulOther0_cache; s3_ != null; s3_ = s3_.next_) {
                                    Object store__ = (argumentNodes0Value__.getStore());
                                    if ((s3_.arrays_.accepts(store__)) && (argumentNodes1Value__ > 0) && (!ArrayGuards.isEmptyArray(argumentNodes0Value__))) {
                                        return mulOther(argumentNodes0Value__, argumentNodes1Value__, store__, s3_.arrays_, s3_.arraySizeProfile_, s3_.loopProfile_);
                                    }
                                }
                            }
                            if ((state_0 & 0x10) != 0 /* is-active mulOther(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */) {
                                MulOther1Data s4_ = mulOther1_cache;
                                // Uncached mode has no per-store library to match, so any positive
                                // count with a non-empty array is accepted. The work runs behind a
                                // boundary.
                                if ((s4_ != null) && (argumentNodes1Value__ > 0) && (!ArrayGuards.isEmptyArray(argumentNodes0Value__))) {
                                    return mulOther1Boundary(state_0, s4_, argumentNodes0Value__, argumentNodes1Value__);
                                }
                            }
                        }
                        if ((state_0 & 0x20) != 0 /* is-active mulLong(RubyArray, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0x180) >>> 7, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x180) >>> 7, argumentNodes1Value_);
                            // Takes counts too large for int; a positive count that fits in int is
                            // left to mulOther.
                            if ((argumentNodes1Value__ > 0) && (!ArrayGuards.isEmptyArray(argumentNodes0Value__)) && !RubyGuards.fitsInInteger(argumentNodes1Value__)) {
                                return mulLong(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                        // Takes counts that cannot be read as a long at all and hands them to
                        // fallback.
                        if ((state_0 & 0x40) != 0 /* is-active fallback(RubyArray, Object) */ && !RubyGuards.isImplicitLong(argumentNodes1Value_)) {
                            return fallback(argumentNodes0Value__, argumentNodes1Value_);
                        }
                    }
                }
                // No active case matched. Execution leaves compiled code and invalidates it,
                // because the state is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Runs outside compilation because the uncached library is fetched on each call. The
             * encapsulating node is set to this node for the call and restored in finally, even if
             * mulOther throws, so the uncached library calls are attributed to this node.
             */
            @CompilerDirectives.TruffleBoundary
            private Object mulOther1Boundary(int state_0, MulOther1Data s4_, RubyArray argumentNodes0Value__,
                            int argumentNodes1Value__) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        Object store__ = argumentNodes0Value__.getStore();
                        ArrayStoreLibrary arrays__ = ARRAY_STORE_LIBRARY_.getUncached(store__);
                        return mulOther(argumentNodes0Value__, argumentNodes1Value__, store__, arrays__, s4_.arraySizeProfile_, s4_.loopProfile_);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Re-runs the guards of execute in the same order on the raw values, enables the first
             * case that matches, then calls it. The order must match execute, or a value could
             * pick a different case once compiled.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // The old case bits and list length are kept so that finally can tell whether this
                // call widened the node.
                int oldState_0 = state_0 & 0x7f;
                int oldCacheCount = countCaches();
                try {
                    if (argumentNodes0Value instanceof RubyArray) {
                        RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                        int longCast1;
                        // specializeImplicitLong returns a nonzero code when the value can be read
                        // as a long. That code is ORed into bits 7-8 along with the case bit, so
                        // codes from later long cases combine in the same bits.
                        if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                            long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                            if ((argumentNodes1Value_ < 0)) {
                                state_0 |= (longCast1 << 7);
                                state_0 |= 0x1 /* add-active mulNeg(RubyArray, long) */;
                                // State is written before the call, so a later or nested execution
                                // already sees the case as active.
                                state_0_ = state_0;
                                return mulNeg(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        if (argumentNodes1Value instanceof Integer) {
                            int argumentNodes1Value_ = (int) argumentNodes1Value;
                            if ((argumentNodes1Value_ == 0)) {
                                state_0 |= 0x2 /* add-active mulZero(RubyArray, int) */;
                                state_0_ = state_0;
                                return mulZero(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        int longCast11;
                        if ((longCast11 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                            long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast11, argumentNodes1Value);
                            if ((argumentNodes1Value_ > 0) && (ArrayGuards.isEmptyArray(argumentNodes0Value_))) {
                                state_0 |= (longCast11 << 7);
                                state_0 |= 0x4 /* add-active mulEmpty(RubyArray, long) */;
                                state_0_ = state_0;
                                return mulEmpty(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        // mulOther is considered only for Integer counts. While uncached mode
                        // (0x10) is off, a cached entry is found or added first.
                        if (argumentNodes1Value instanceof Integer) {
                            int argumentNodes1Value_ = (int) argumentNodes1Value;
                            Object store__ = null;
                            if ((state_0 & 0x10) == 0 /* is-not-active mulOther(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */) {
                                // retried when another thread changed the cache list in the meantime
                                while (true) {
                                    // count3_ ends as the number of entries that did not match,
                                    // which is the full list length when none matched.
                                    int count3_ = 0;
                                    // Volatile read of the head. s3_original keeps it as the
                                    // expected value for the later compare-and-set.
                                    MulOther0Data s3_ = MUL_OTHER0_CACHE_UPDATER.getVolatile(this);
                                    MulOther0Data s3_original = s3_;
                                    for (; s3_ != null; s3_ = s3_.next_) {
                                        store__ = argumentNodes0Value_.getStore();
                                        if ((s3_.arrays_.accepts(store__)) && (argumentNodes1Value_ > 0) && (!ArrayGuards.isEmptyArray(argumentNodes0Value_))) {
                                            // An existing entry fits, so s3_ stays non-null and is
                                            // used below without changing state.
                                            break;
                                        }
                                        count3_++;
                                    }
                                    if (s3_ == null) {
                                        // A new entry is added only while the list is shorter than
                                        // storageStrategyLimit(). For example, with a limit of 2
                                        // and two non-matching entries, count3_ is 2, nothing is
                                        // added, and control moves on to uncached mode.
                                        if ((argumentNodes1Value_ > 0) && (!ArrayGuards.isEmptyArray(argumentNodes0Value_)) && count3_ < (ArrayGuards.storageStrategyLimit())) {
                                            // The new entry is adopted as a child of this node and
                                            // points to the old head, so it becomes the first
                                            // entry once published.
                                            s3_ = this.insert(new MulOther0Data(s3_original));
                                            store__ = (argumentNodes0Value_.getStore());
                                            // The library is created for this store and adopted by
                                            // the entry, so later calls can ask it whether it
                                            // accepts other stores.
                                            ArrayStoreLibrary arrays__ = s3_.insert((ARRAY_STORE_LIBRARY_.create(store__)));
                                            // Rejects a null library; the same check guards each
                                            // profile below.
                                            arrays__ = (java.util.Objects.requireNonNull((arrays__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                            s3_.arrays_ = arrays__;
                                            IntValueProfile arraySizeProfile__ = (IntValueProfile.create());
                                            arraySizeProfile__ = (java.util.Objects.requireNonNull((arraySizeProfile__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                            s3_.arraySizeProfile_ = arraySizeProfile__;
                                            LoopConditionProfile loopProfile__ = (LoopConditionProfile.create());
                                            loopProfile__ = (java.util.Objects.requireNonNull((loopProfile__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                            s3_.loopProfile_ = loopProfile__;
                                            // Publishes only if the head is unchanged. If another
                                            // thread added an entry meanwhile, the loop rereads
                                            // the list and may find that thread's entry fits.
                                            if (!MUL_OTHER0_CACHE_UPDATER.compareAndSet(this, s3_original, s3_)) {
                                                continue;
                                            }
                                            // The case bit is set only after the entry is
                                            // published, so execute never sees 0x8 with an empty
                                            // list from this path.
                                            state_0 |= 0x8 /* add-active mulOther(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */;
                                            state_0_ = state_0;
                                        }
                                    }
                                    if (s3_ != null) {
                                        return mulOther(argumentNodes0Value_, argumentNodes1Value_, store__, s3_.arrays_, s3_.arraySizeProfile_, s3_.loopProfile_);
                                    }
                                    // No matching entry was found and none was added, so control
                                    // goes on to uncached mode.
                                    break;
                                }
                            }
                            ArrayStoreLibrary arrays__ = null;
                            Object store__1 = null;
                            {
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    // Reached when the cached list could not serve this store;
                                    // this builds the single uncached-mode data.
                                    if ((argumentNodes1Value_ > 0) && (!ArrayGuards.isEmptyArray(argumentNodes0Value_))) {
                                        MulOther1Data s4_ = new MulOther1Data();
                                        store__1 = (argumentNodes0Value_.getStore());
                                        arrays__ = ARRAY_STORE_LIBRARY_.getUncached(store__1);
                                        IntValueProfile arraySizeProfile__ = (IntValueProfile.create());
                                        arraySizeProfile__ = (java.util.Objects.requireNonNull((arraySizeProfile__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                        s4_.arraySizeProfile_ = arraySizeProfile__;
                                        LoopConditionProfile loopProfile__ = (LoopConditionProfile.create());
                                        loopProfile__ = (java.util.Objects.requireNonNull((loopProfile__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                        s4_.loopProfile_ = loopProfile__;
                                        // Makes the profile writes visible before s4_ is
                                        // published, so a thread reading mulOther1_cache never
                                        // sees it with unset profiles.
                                        VarHandle.storeStoreFence();
                                        this.mulOther1_cache = s4_;
                                        // The cached entries are dropped; from now on every store
                                        // goes through the uncached library.
                                        this.mulOther0_cache = null;
                                        // Clears 0x8 and sets 0x10. For example, state 0x0A
                                        // (mulZero and cached mulOther) becomes 0x12.
                                        state_0 = (state_0 & 0xfffffff7) | 0x10 /* add-active mulOther(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile), remove-inactive mulOther(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, LoopConditionProfile) */;
                                        state_0_ = state_0;
                                        return mulOther(argumentNodes0Value_, argumentNodes1Value_, store__1, arrays__, arraySizeProfile__, loopProfile__);
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                        int longCast12;
                        if ((longCast12 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                            long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast12, argumentNodes1Value);
                            // Same guard as the mulLong check in execute, so a count that fits in
                            // int never enables mulLong.
                            if ((argumentNodes1Value_ > 0) && (!ArrayGuards.isEmptyArray(argumentNodes0Value_)) && !RubyGuards.fitsInInteger(argumentNodes1Value_)) {
                                state_0 |= (longCast12 << 7);
                                state_0 |= 0x20 /* add-active mulLong(RubyArray, long) */;
                                state_0_ = state_0;
                                return mulLong(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        // fallback is enabled only for counts that cannot be read as a long,
                        // matching the guard in execute.
                        if (!RubyGuards.isImplicitLong(argumentNodes1Value)) {
                            state_0 |= 0x40 /* add-active fallback(RubyArray, Object) */;
                            state_0_ = state_0;
                            return fallback(argumentNodes0Value_, argumentNodes1Value);
                        }
                    }
                    // Reached when the first value is not a RubyArray, or when the count can be
                    // read as a long yet fails every guard above.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
                } finally {
                    // Only a node that had already run can turn polymorphic, so the first
                    // specialization is never reported.
                    if (oldState_0 != 0) {
                        checkForPolymorphicSpecialize(oldState_0, oldCacheCount);
                    }
                }
            }

            private void checkForPolymorphicSpecialize(int oldState_0, int oldCacheCount) {
                int state_0 = state_0_;
                int newState_0 = state_0 & 0x7f;
                // Reports when the case bits differ, for example old 0x02 and new 0x0A, or when
                // the cached list grew. An added entry alone counts even if no bit changed.
                if (((oldState_0 ^ newState_0) != 0) || oldCacheCount < countCaches()) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Counts only cached mulOther entries. Uncached mode counts as zero because it sets
             * the list to null.
             */
            private int countCaches() {
                int cacheCount = 0;
                for (MulOther0Data s3_ = mulOther0_cache; s3_ != null; s3_ = s3_.next_) {
                    cacheCount++;
                }
                return cacheCount;
            }

            /**
             * A Node, so its library child is adopted into the tree. Entries form a singly linked
             * list through next_, newest first, and DenyReplace keeps them from being replaced.
             */
            @GeneratedBy(ArrayNodes.MulNode.class)
            @DenyReplace
            private static final class MulOther0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the end of the list.
                 */
                @Node.Child MulOther0Data next_;
                @Node.Child ArrayStoreLibrary arrays_;
                @CompilerDirectives.CompilationFinal IntValueProfile arraySizeProfile_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                MulOther0Data(MulOther0Data next_) {
                    this.next_ = next_;
                }

            }

            /**
             * Not a Node, since it holds no child library. It has only the profiles shared by all
             * uncached calls, and the library is fetched on each call.
             */
            @GeneratedBy(ArrayNodes.MulNode.class)
            @DenyReplace
            private static final class MulOther1Data implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal IntValueProfile arraySizeProfile_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                MulOther1Data() {
                }

            }
        }
    }
}

/*
 * Dispatches an array pop call to one of nine paths, each marked by one bit of state_0_, chosen by
 * whether the count argument is absent, an int or some other value, and by the array's emptiness
 * and store. Both entry points read the bit set once, test the guards of the active paths in a
 * fixed order and return from the first that matches. Positive counts on non-empty arrays are
 * split by whether the array store library reports the store as mutable. This happens either
 * through chains of cached per-store library nodes or through the uncached library behind a
 * boundary. When no active path matches, execution leaves compiled code and executeAndSpecialize
 * receives the raw arguments.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.IntValueProfile;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;

/**
 * Holder for the node factories of the array nodes; only the pop factory and the shared library
 * factory appear here.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Factory for pop nodes; the concrete node below is built only through its private
     * constructor.
     */
    @GeneratedBy(ArrayNodes.PopNode.class)
    public static final class PopNodeFactory implements NodeFactory<ArrayNodes.PopNode> {

        /**
         * Concrete pop node. The int-count guards are tested in order and the first match wins, so
         * a negative count on an empty array reaches popNNegative and never popEmpty.
         */
        @GeneratedBy(ArrayNodes.PopNode.class)
        public static final class PopNodeGen extends ArrayNodes.PopNode {

            /**
             * Field handle onto popNotEmptyUnsharedStorage0_cache, looked up by name, so the
             * string must stay equal to that field's name and the field type must stay
             * PopNotEmptyUnsharedStorage0Data.
             */
            static final InlineSupport.ReferenceField<PopNotEmptyUnsharedStorage0Data> POP_NOT_EMPTY_UNSHARED_STORAGE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "popNotEmptyUnsharedStorage0_cache", PopNotEmptyUnsharedStorage0Data.class);

            /**
             * Produces the receiver array; execute evaluates it before the count child.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit set of the specializations that are currently active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Shared by all four storage paths: every one of them is skipped while this or
             * minProfile is still null.
             */
            @CompilerDirectives.CompilationFinal private IntValueProfile arraySizeProfile;
            /**
             * Second profile required by the storage paths; it is passed through unchanged to the
             * chosen path.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile minProfile;
            /**
             * Child used only by the bit-0 path; that path is skipped while this is null, even if
             * bit 0 is set.
             */
            @Node.Child private ArrayPopOneNode pop_popOneNode_;
            /**
             * Head of a linked chain of cached entries for non-mutable stores; each entry holds
             * its own library node, and new entries are prepended through the constructor's next_
             * argument.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private PopNotEmptySharedStorage0Data popNotEmptySharedStorage0_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private PopNotEmptyUnsharedStorage0Data popNotEmptyUnsharedStorage0_cache;
            /**
             * Converter used only by the bit-8 path, which handles counts that were given but are
             * not Integer.
             */
            @Node.Child private ToIntNode popNToInt_toIntNode_;

            /**
             * Takes the child nodes by position: index 0 is the array and index 1 is the count. A
             * null or shorter array leaves the missing children null rather than failing here.
             */
            private PopNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Entry for callers that already hold the array and count values. It runs the same
             * guard order as execute but calls its own pair of boundary helpers.
             */
            @Override
            @ExplodeLoop
            public Object executePop(RubyArray argumentNodes0Value, Object argumentNodes1Value) {
                // Read once into a local so that every guard below tests one consistent snapshot
                // of the active bits.
                int state_0 = state_0_;
                // Zero means no path has been activated yet, so the whole ladder is skipped and
                // the call goes straight to specialization.
                if (state_0 != 0 /* is-active */) {
                    // Bit 0 covers a call with no count; the sentinel is converted to its
                    // NotProvided type before the call.
                    if ((state_0 & 0b1) != 0 /* is-state_0 pop(RubyArray, NotProvided, ArrayPopOneNode) */ && RubyTypes.isNotProvided(argumentNodes1Value)) {
                        NotProvided argumentNodes1Value_ = RubyTypes.asNotProvided(argumentNodes1Value);
                        ArrayPopOneNode popOneNode__ = this.pop_popOneNode_;
                        if (popOneNode__ != null) {
                            return pop(argumentNodes0Value, argumentNodes1Value_, popOneNode__);
                        }
                    }
                    // Mask 0b11111110 covers bits 1 to 7, which are all the paths taking an int
                    // count, so the unboxing below happens once for all of them and only for
                    // Integer.
                    if ((state_0 & 0b11111110) != 0 /* is-state_0 popNNegative(RubyArray, int) || popEmpty(RubyArray, int) || popZeroNotEmpty(RubyArray, int) || popNotEmptySharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) || popNotEmptySharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) || popNotEmptyUnsharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) || popNotEmptyUnsharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) */ && argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // Bit 1: any negative count, checked first whatever the array holds.
                        if ((state_0 & 0b10) != 0 /* is-state_0 popNNegative(RubyArray, int) */ && argumentNodes1Value_ < 0) {
                            return popNNegative(argumentNodes0Value, argumentNodes1Value_);
                        }
                        // Bit 2: count 0 or more on an empty array. For example, count 3 on an
                        // empty array lands here when bit 2 is set.
                        if ((state_0 & 0b100) != 0 /* is-state_0 popEmpty(RubyArray, int) */ && argumentNodes1Value_ >= 0 && ArrayGuards.isEmptyArray(argumentNodes0Value)) {
                            return popEmpty(argumentNodes0Value, argumentNodes1Value_);
                        }
                        // Bit 3: count exactly 0 on a non-empty array. With state 0b1001 a count
                        // of 0 on a two-element array returns here, while a count of 3 matches
                        // nothing and falls through to specialization.
                        if ((state_0 & 0b1000) != 0 /* is-state_0 popZeroNotEmpty(RubyArray, int) */ && argumentNodes1Value_ == 0 && !ArrayGuards.isEmptyArray(argumentNodes0Value)) {
                            return popZeroNotEmpty(argumentNodes0Value, argumentNodes1Value_);
                        }
                        // Bit 4: walk the cached chain and use the first entry whose library
                        // accepts the current store.
                        if ((state_0 & 0b10000) != 0 /* is-state_0 popNotEmptySharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) */) {
                            for (PopNotEmptySharedStorage0Data s4_ = this.popNotEmptySharedStorage0_cache; s4_ != null; s4_ = s4_.next_) {
                                IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                // The profiles are re-read on each pass of the walk; a null
                                // profile skips the entry instead of ending the walk.
                                if (arraySizeProfile_ != null) {
                                    ConditionProfile minProfile_ = this.minProfile;
                                    if (minProfile_ != null) {
                                        Object store__ = argumentNodes0Value.getStore();
                                        // Needs count above zero, a non-empty array and a store
                                        // the entry's library reports as not mutable; mutable
                                        // stores are left for bits 6 and 7.
                                        if (s4_.stores_.accepts(store__) && argumentNodes1Value_ > 0 && !ArrayGuards.isEmptyArray(argumentNodes0Value) && !s4_.stores_.isMutable(argumentNodes0Value.getStore())) {
                                            return popNotEmptySharedStorage(argumentNodes0Value, argumentNodes1Value_, store__, s4_.stores_, arraySizeProfile_, minProfile_);
                                        }
                                    }
                                }
                            }
                        }
                        // Bit 5: same guards as bit 4, but with the uncached library, so any store
                        // type is handled without a cache entry.
                        if ((state_0 & 0b100000) != 0 /* is-state_0 popNotEmptySharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) */) {
                            {
                                // Makes this node the current encapsulating node while uncached
                                // library code runs, so that code sees this node as its calling
                                // location.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev__ = encapsulating_.set(this);
                                try {
                                    IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                    if (arraySizeProfile_ != null) {
                                        ConditionProfile minProfile_ = this.minProfile;
                                        if (minProfile_ != null && argumentNodes1Value_ > 0 && !ArrayGuards.isEmptyArray(argumentNodes0Value)) {
                                            argumentNodes0Value.getStore();
                                            // The uncached library comes from the shared factory
                                            // and is used here only for the mutability test; the
                                            // boundary helper fetches it again for the actual pop.
                                            ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                                            if (!stores__.isMutable(argumentNodes0Value.getStore())) {
                                                return popNotEmptySharedStorage1Boundary(state_0, argumentNodes0Value, argumentNodes1Value_, arraySizeProfile_, minProfile_);
                                            }
                                        }
                                    }
                                } finally {
                                    // Restores the previous encapsulating node even when the guard
                                    // or pop throws, so that callers further out do not see this
                                    // node as their location.
                                    encapsulating_.set(prev__);
                                }
                            }
                        }
                        // Bit 6: mirror of bit 4 for stores the cached library reports as mutable.
                        if ((state_0 & 0b1000000) != 0 /* is-state_0 popNotEmptyUnsharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) */) {
                            for (PopNotEmptyUnsharedStorage0Data s6_ = this.popNotEmptyUnsharedStorage0_cache; s6_ != null; s6_ = s6_.next_) {
                                IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                if (arraySizeProfile_ != null) {
                                    ConditionProfile minProfile_ = this.minProfile;
                                    if (minProfile_ != null) {
                                        Object store__ = argumentNodes0Value.getStore();
                                        // Differs from the bit-4 guard only in requiring isMutable
                                        // to be true, so each store goes to the unshared or shared
                                        // paths but never both.
                                        if (s6_.stores_.accepts(store__) && argumentNodes1Value_ > 0 && !ArrayGuards.isEmptyArray(argumentNodes0Value) && s6_.stores_.isMutable(argumentNodes0Value.getStore())) {
                                            return popNotEmptyUnsharedStorage(argumentNodes0Value, argumentNodes1Value_, store__, s6_.stores_, arraySizeProfile_, minProfile_);
                                        }
                                    }
                                }
                            }
                        }
                        // Bit 7: uncached mirror of bit 6, entered under the same
                        // encapsulating-node bracket as bit 5.
                        if ((state_0 & 0b10000000) != 0 /* is-state_0 popNotEmptyUnsharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) */) {
                            {
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev__ = encapsulating_.set(this);
                                try {
                                    IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                    if (arraySizeProfile_ != null) {
                                        ConditionProfile minProfile_ = this.minProfile;
                                        if (minProfile_ != null && argumentNodes1Value_ > 0 && !ArrayGuards.isEmptyArray(argumentNodes0Value)) {
                                            argumentNodes0Value.getStore();
                                            ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                                            if (stores__.isMutable(argumentNodes0Value.getStore())) {
                                                return popNotEmptyUnsharedStorage1Boundary(state_0, argumentNodes0Value, argumentNodes1Value_, arraySizeProfile_, minProfile_);
                                            }
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(prev__);
                                }
                            }
                        }
                    }
                    // Bit 8 is tested outside the int block, so it still applies when the count is
                    // some other object.
                    if ((state_0 & 0b100000000) != 0 /* is-state_0 popNToInt(RubyArray, Object, ToIntNode) */) {
                        ToIntNode toIntNode__ = this.popNToInt_toIntNode_;
                        // The count must be given and must not be an integer; Integer counts never
                        // reach this path.
                        if (toIntNode__ != null && RubyGuards.wasProvided(argumentNodes1Value) && !RubyGuards.isInteger(argumentNodes1Value)) {
                            return popNToInt(argumentNodes0Value, argumentNodes1Value, toIntNode__);
                        }
                    }
                }
                // No active path matched. Compiled code built on the current bits is invalidated
                // before specializing, so the bit set can change safely.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Runs the non-mutable pop outside compiled code; it re-reads the store and fetches
             * the uncached library inside the boundary instead of receiving them.
             */
            @CompilerDirectives.TruffleBoundary
            private Object popNotEmptySharedStorage1Boundary(int state_0, RubyArray argumentNodes0Value_, int argumentNodes1Value_, IntValueProfile arraySizeProfile, ConditionProfile minProfile) {
                Object store__ = argumentNodes0Value_.getStore();
                ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                return popNotEmptySharedStorage(argumentNodes0Value_, argumentNodes1Value_, store__, stores__, arraySizeProfile, minProfile);
            }

            /**
             * Boundary counterpart for mutable stores, used by executePop's bit-7 path.
             */
            @CompilerDirectives.TruffleBoundary
            private Object popNotEmptyUnsharedStorage1Boundary(int state_0, RubyArray argumentNodes0Value_, int argumentNodes1Value_, IntValueProfile arraySizeProfile, ConditionProfile minProfile) {
                Object store__ = argumentNodes0Value_.getStore();
                ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                return popNotEmptyUnsharedStorage(argumentNodes0Value_, argumentNodes1Value_, store__, stores__, arraySizeProfile, minProfile);
            }

            /**
             * Frame entry: evaluates both children, then requires a RubyArray receiver before
             * trying any path.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The array child is evaluated before the count child, and both are evaluated even
                // when the state is still zero.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // A receiver that is not a RubyArray skips every path and goes to specialization
                // with the raw values.
                if (state_0 != 0 /* is-active */ && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0 /* is-state_0 pop(RubyArray, NotProvided, ArrayPopOneNode) */ && RubyTypes.isNotProvided(argumentNodes1Value_)) {
                        NotProvided argumentNodes1Value__ = RubyTypes.asNotProvided(argumentNodes1Value_);
                        ArrayPopOneNode popOneNode__ = this.pop_popOneNode_;
                        if (popOneNode__ != null) {
                            return pop(argumentNodes0Value__, argumentNodes1Value__, popOneNode__);
                        }
                    }
                    // Same int-count ladder as executePop, applied to the values computed from the
                    // frame.
                    if ((state_0 & 0b11111110) != 0 /* is-state_0 popNNegative(RubyArray, int) || popEmpty(RubyArray, int) || popZeroNotEmpty(RubyArray, int) || popNotEmptySharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) || popNotEmptySharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) || popNotEmptyUnsharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) || popNotEmptyUnsharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) */ && argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        if ((state_0 & 0b10) != 0 /* is-state_0 popNNegative(RubyArray, int) */ && argumentNodes1Value__ < 0) {
                            return popNNegative(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b100) != 0 /* is-state_0 popEmpty(RubyArray, int) */ && argumentNodes1Value__ >= 0 && ArrayGuards.isEmptyArray(argumentNodes0Value__)) {
                            return popEmpty(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b1000) != 0 /* is-state_0 popZeroNotEmpty(RubyArray, int) */ && argumentNodes1Value__ == 0 && !ArrayGuards.isEmptyArray(argumentNodes0Value__)) {
                            return popZeroNotEmpty(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        // Cached chain walk for non-mutable stores, as in executePop.
                        if ((state_0 & 0b10000) != 0 /* is-state_0 popNotEmptySharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) */) {
                            for (PopNotEmptySharedStorage0Data s4_ = this.popNotEmptySharedStorage0_cache; s4_ != null; s4_ = s4_.next_) {
                                IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                if (arraySizeProfile_ != null) {
                                    ConditionProfile minProfile_ = this.minProfile;
                                    if (minProfile_ != null) {
                                        Object store__ = argumentNodes0Value__.getStore();
                                        if (s4_.stores_.accepts(store__) && argumentNodes1Value__ > 0 && !ArrayGuards.isEmptyArray(argumentNodes0Value__) && !s4_.stores_.isMutable(argumentNodes0Value__.getStore())) {
                                            return popNotEmptySharedStorage(argumentNodes0Value__, argumentNodes1Value__, store__, s4_.stores_, arraySizeProfile_, minProfile_);
                                        }
                                    }
                                }
                            }
                        }
                        // Uncached non-mutable path; it calls its own boundary helper rather than
                        // the one used by executePop.
                        if ((state_0 & 0b100000) != 0 /* is-state_0 popNotEmptySharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) */) {
                            {
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev__ = encapsulating_.set(this);
                                try {
                                    IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                    if (arraySizeProfile_ != null) {
                                        ConditionProfile minProfile_ = this.minProfile;
                                        if (minProfile_ != null && argumentNodes1Value__ > 0 && !ArrayGuards.isEmptyArray(argumentNodes0Value__)) {
                                            argumentNodes0Value__.getStore();
                                            ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                                            if (!stores__.isMutable(argumentNodes0Value__.getStore())) {
                                                return popNotEmptySharedStorage1Boundary0(state_0, argumentNodes0Value__, argumentNodes1Value__, arraySizeProfile_, minProfile_);
                                            }
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(prev__);
                                }
                            }
                        }
                        // Cached chain walk for mutable stores, as in executePop.
                        if ((state_0 & 0b1000000) != 0 /* is-state_0 popNotEmptyUnsharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) */) {
                            for (PopNotEmptyUnsharedStorage0Data s6_ = this.popNotEmptyUnsharedStorage0_cache; s6_ != null; s6_ = s6_.next_) {
                                IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                if (arraySizeProfile_ != null) {
                                    ConditionProfile minProfile_ = this.minProfile;
                                    if (minProfile_ != null) {
                                        Object store__ = argumentNodes0Value__.getStore();
                                        if (s6_.stores_.accepts(store__) && argumentNodes1Value__ > 0 && !ArrayGuards.isEmptyArray(argumentNodes0Value__) && s6_.stores_.isMutable(argumentNodes0Value__.getStore())) {
                                            return popNotEmptyUnsharedStorage(argumentNodes0Value__, argumentNodes1Value__, store__, s6_.stores_, arraySizeProfile_, minProfile_);
                                        }
                                    }
                                }
                            }
                        }
                        // Uncached mutable path, bracketed by the encapsulating node like the
                        // other uncached paths.
                        if ((state_0 & 0b10000000) != 0 /* is-state_0 popNotEmptyUnsharedStorage(RubyArray, int, Object, ArrayStoreLibrary, IntValueProfile, ConditionProfile) */) {
                            {
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev__ = encapsulating_.set(this);
                                try {
                                    IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                    if (arraySizeProfile_ != null) {
                                        ConditionProfile minProfile_ = this.minProfile;
                                        if (minProfile_ != null && argumentNodes1Value__ > 0 && !ArrayGuards.isEmptyArray(argumentNodes0Value__)) {
                                            argumentNodes0Value__.getStore();
                                            ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                                            if (stores__.isMutable(argumentNodes0Value__.getStore())) {
                                                return popNotEmptyUnsharedStorage1Boundary1(state_0, argumentNodes0Value__, argumentNodes1Value__, arraySizeProfile_, minProfile_);
                                            }
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(prev__);
                                }
                            }
                        }
                    }
                    // Non-integer count conversion path, checked last.
                    if ((state_0 & 0b100000000) != 0 /* is-state_0 popNToInt(RubyArray, Object, ToIntNode) */) {
                        ToIntNode toIntNode__ = this.popNToInt_toIntNode_;
                        if (toIntNode__ != null && RubyGuards.wasProvided(argumentNodes1Value_) && !RubyGuards.isInteger(argumentNodes1Value_)) {
                            return popNToInt(argumentNodes0Value__, argumentNodes1Value_, toIntNode__);
                        }
                    }
                }
                // Specialization receives the untyped values, including a receiver that may not be
                // an array.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Boundary helper for execute's bit-5 path; its body is the same as
             * popNotEmptySharedStorage1Boundary.
             */
            @CompilerDirectives.TruffleBoundary
            private Object popNotEmptySharedStorage1Boundary0(int state_0, RubyArray argumentNodes0Value__, int argumentNodes1Value__, IntValueProfile arraySizeProfile, ConditionProfile minProfile) {
                Object store__ = argumentNodes0Value__.getStore();
                ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                return popNotEmptySharedStorage(argumentNodes0Value__, argumentNodes1Value__, store__, stores__, arraySizeProfile, minProfile);
            }

            /**
             * Boundary helper for execute's bit-7 path; its body is the same as
             * popNotEmptyUnsharedStorage1Boundary.
             */
            @CompilerDirectives.TruffleBoundary
            private Object popNotEmptyUnsharedStorage1Boundary1(int state_0, RubyArray argumentNodes0Value__, int argumentNodes1Value__, IntValueProfile arraySizeProfile, ConditionProfile minProfile) {
                Object store__ = argumentNodes0Value__.getStore();
                ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                return popNotEmptyUnsharedStorage(argumentNodes0Value__, argumentNodes1Value__, store__, stores__, arraySizeProfile, minProfile);
            }

            /**
             * One link of the non-mutable store cache: a library child bound to the stores it
             * accepts, plus the next link; the node may not be replaced.
             */
            @GeneratedBy(ArrayNodes.PopNode.class)
            @DenyReplace
            private static final class PopNotEmptySharedStorage0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next older entry, or null at the end of the chain.
                 */
                @Node.Child PopNotEmptySharedStorage0Data next_;
                /**
                 * Library whose accepts test picks this entry during the walk; the walk skips an
                 * entry whose library rejects the current store.
                 */
                @Node.Child ArrayStoreLibrary stores_;

                /**
                 * Sets only the link; the stores_ child is assigned separately, after
                 * construction.
                 */
                PopNotEmptySharedStorage0Data(PopNotEmptySharedStorage0Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * One link of the mutable store cache, with the same shape as the non-mutable entry.
             */
            @GeneratedBy(ArrayNodes.PopNode.class)
            @DenyReplace
            private static final class PopNotEmptyUnsharedStorage0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child PopNotEmptyUnsharedStorage0Data next_;
                @Node.Child ArrayStoreLibrary stores_;

                /**
                 * Prepends this entry in front of the old chain head passed in.
                 */
                PopNotEmptyUnsharedStorage0Data(PopNotEmptyUnsharedStorage0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Resolved once at class load and shared by every pop node; the uncached paths take their
     * library from it.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);
}

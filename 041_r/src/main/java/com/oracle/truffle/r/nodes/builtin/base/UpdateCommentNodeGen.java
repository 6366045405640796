/*
 * Implements the dispatch for setting or removing an R object's comment attribute, choosing among
 * seven specializations from the runtime types of the target and the new value. A string-vector
 * value sets the comment and a NULL value removes it, each with separate paths for vectors and for
 * other attributable objects; any other pairing goes to a fallback. The fast path execute reads
 * one packed state word to learn which specializations are active and which implicit casts were
 * recorded, and hands over to executeAndSpecialize when nothing matches. That slow path runs under
 * a lock, installs child nodes, updates state_ and exclude_, releases the lock and then runs the
 * chosen specialization.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.ShareObjectNode;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;
import com.oracle.truffle.r.runtime.data.nodes.attributes.RemoveFixedAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetCommentAttributeNode;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

/**
 * Node form of UpdateComment whose specialization choice lives in state_ and exclude_, with each
 * specialization's helper nodes adopted as children so they are part of the node tree.
 */
@GeneratedBy(UpdateComment.class)
public final class UpdateCommentNodeGen extends UpdateComment {

    /**
     * Bits 0 to 6 mark active specializations (0 updateComment, 1 updateCommentGeneric, 2
     * updateCommentNonVector, 3 updateCommentNull, 4 updateCommentNullGeneric, 5
     * updateCommentNullNonVector, 6 updateCommentFallback), bits 7 to 13 hold the implicit cast
     * recorded for x and bits 14 and 15 the one for the value.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0 bars updateComment and bit 1 bars updateCommentNull once their generic forms have
     * taken over, so the slow path does not rebuild those per-vector-kind lists.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of a singly linked list of per-vector-kind helpers for setting a comment, newest entry
     * first, grown only while shorter than DSLConfig.getVectorAccessCacheSize().
     */
    @Child private UpdateCommentData updateComment_cache;
    /**
     * One set of helpers used after the per-kind list is given up; its VectorReuse is the generic
     * kind, so it serves any vector.
     */
    @Child private UpdateCommentGenericData updateCommentGeneric_cache;
    /**
     * Class profile passed to updateCommentNonVector; it stays null until that specialization is
     * first installed.
     */
    @CompilationFinal private ValueProfile updateCommentNonVector_classProfile_;
    @Child private SetCommentAttributeNode updateCommentNonVector_setCommentAttrNode_;
    /**
     * Same shape as updateComment_cache, but for the NULL-value path that removes the comment.
     */
    @Child private UpdateCommentNullData updateCommentNull_cache;
    /**
     * Helpers for updateCommentNullGeneric, assigned in the same slow-path step that drops the
     * NULL per-kind list and sets bit 4.
     */
    @Child private VectorReuse updateCommentNullGeneric_vectorReuse_;
    @Child private RemoveFixedAttributeNode updateCommentNullGeneric_removeCommentNode_;
    /**
     * Profile and removal node for non-vector attributable targets with a NULL value, assigned
     * when bit 5 is set.
     */
    @CompilationFinal private ValueProfile updateCommentNullNonVector_classProfile_;
    @Child private RemoveFixedAttributeNode updateCommentNullNonVector_removeCommentNode_;

    /**
     * Private so that instances come only from create().
     */
    private UpdateCommentNodeGen() {
    }

    /**
     * Tries active specializations in order: string-vector value first, then NULL value, then
     * fallback; the first guard that passes returns its result. The cache-list loops are unrolled
     * for compilation, which their bounded length allows.
     */
    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object xValue, Object valueValue) {
        // Read the volatile field once so every check below uses one consistent snapshot even
        // while another thread specializes.
        final int state = state_;
        // Bits 14 and 15 select the value cast recorded earlier; for state 0b0100000000000001,
        // (state & 0b1100000000000000) >>> 14 gives 1, and only that recorded cast is tried, so a
        // value needing another cast misses here and reaches the slow path.
        if ((state & 0b111) != 0 /* is-active updateComment(RAbstractVector, RStringVector, SetCommentAttributeNode, VectorReuse, ShareObjectNode) || updateCommentGeneric(RAbstractVector, RStringVector, SetCommentAttributeNode, VectorReuse, ShareObjectNode) || updateCommentNonVector(RAttributable, RStringVector, ValueProfile, SetCommentAttributeNode) */ && RTypesGen.isImplicitRStringVector((state & 0b1100000000000000) >>> 14 /* extract-bits */, valueValue)) {
            RStringVector value = (RStringVector) RTypesGen.asImplicitRStringVector((state & 0b1100000000000000) >>> 14 /* extract-bits */, valueValue);
            // The x cast sits in bits 7 to 13 and is shifted down the same way as the value cast.
            if ((state & 0b000011) != 0 /* is-active updateComment(RAbstractVector, RStringVector, SetCommentAttributeNode, VectorReuse, ShareObjectNode) || updateCommentGeneric(RAbstractVector, RStringVector, SetCommentAttributeNode, VectorReuse, ShareObjectNode) */ && RTypesGen.isImplicitRAbstractVector((state & 0b11111110000000) >>> 7 /* extract-bits */, xValue)) {
                RAbstractVector x = RTypesGen.asImplicitRAbstractVector((state & 0b11111110000000) >>> 7 /* extract-bits */, xValue);
                if ((state & 0b000001) != 0 /* is-active updateComment(RAbstractVector, RStringVector, SetCommentAttributeNode, VectorReuse, ShareObjectNode) */) {
                    // Linear walk of the per-kind list; the first entry whose VectorReuse supports
                    // x handles the call.
                    for (UpdateCommentData s1_ = updateComment_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.vectorReuse_.supports(x))) {
                            return updateComment(x, value, s1_.setCommentAttrNode_, s1_.vectorReuse_, s1_.updateRefCountNode_);
                        }
                    }
                }
                // Reached when the per-kind form is inactive or none of its entries supports x;
                // the null check guards the read of the holder field.
                if ((state & 0b000010) != 0 /* is-active updateCommentGeneric(RAbstractVector, RStringVector, SetCommentAttributeNode, VectorReuse, ShareObjectNode) */) {
                    UpdateCommentGenericData s2_ = updateCommentGeneric_cache;
                    if (s2_ != null) {
                        return updateCommentGeneric(x, value, s2_.setCommentAttrNode_, s2_.vectorReuse_, s2_.updateRefCountNode_);
                    }
                }
            }
            // Non-vector path: x must be RAttributable yet not a vector, which keeps it apart from
            // the two vector specializations above.
            if ((state & 0b000100) != 0 /* is-active updateCommentNonVector(RAttributable, RStringVector, ValueProfile, SetCommentAttributeNode) */ && (xValue instanceof RAttributable)) {
                RAttributable x1 = (RAttributable) xValue;
                if (!(RBaseNode.isRAbstractVector(x1))) {
                    return updateCommentNonVector(x1, value, this.updateCommentNonVector_classProfile_, this.updateCommentNonVector_setCommentAttrNode_);
                }
            }
        }
        // A NULL value removes the comment; this block mirrors the string branch and reuses the x
        // cast bits, but needs no value cast because RNull is matched directly.
        if ((state & 0b111000) != 0 /* is-active updateCommentNull(RAbstractVector, RNull, VectorReuse, RemoveFixedAttributeNode) || updateCommentNullGeneric(RAbstractVector, RNull, VectorReuse, RemoveFixedAttributeNode) || updateCommentNullNonVector(RAttributable, RNull, ValueProfile, RemoveFixedAttributeNode) */ && RTypes.isRNull(valueValue)) {
            RNull value1 = RTypes.asRNull(valueValue);
            if ((state & 0b011000) != 0 /* is-active updateCommentNull(RAbstractVector, RNull, VectorReuse, RemoveFixedAttributeNode) || updateCommentNullGeneric(RAbstractVector, RNull, VectorReuse, RemoveFixedAttributeNode) */ && RTypesGen.isImplicitRAbstractVector((state & 0b11111110000000) >>> 7 /* extract-bits */, xValue)) {
                RAbstractVector x2 = RTypesGen.asImplicitRAbstractVector((state & 0b11111110000000) >>> 7 /* extract-bits */, xValue);
                if ((state & 0b001000) != 0 /* is-active updateCommentNull(RAbstractVector, RNull, VectorReuse, RemoveFixedAttributeNode) */) {
                    for (UpdateCommentNullData s4_ = updateCommentNull_cache; s4_ != null; s4_ = s4_.next_) {
                        if ((s4_.vectorReuse_.supports(x2))) {
                            return updateCommentNull(x2, value1, s4_.vectorReuse_, s4_.removeCommentNode_);
                        }
                    }
                }
                // No null check here because both fields are assigned before bit 4 is stored in
                // state_.
                if ((state & 0b010000) != 0 /* is-active updateCommentNullGeneric(RAbstractVector, RNull, VectorReuse, RemoveFixedAttributeNode) */) {
                    return updateCommentNullGeneric(x2, value1, this.updateCommentNullGeneric_vectorReuse_, this.updateCommentNullGeneric_removeCommentNode_);
                }
            }
            if ((state & 0b100000) != 0 /* is-active updateCommentNullNonVector(RAttributable, RNull, ValueProfile, RemoveFixedAttributeNode) */ && (xValue instanceof RAttributable)) {
                RAttributable x3 = (RAttributable) xValue;
                if (!(RBaseNode.isRAbstractVector(x3))) {
                    return updateCommentNullNonVector(x3, value1, this.updateCommentNullNonVector_classProfile_, this.updateCommentNullNonVector_removeCommentNode_);
                }
            }
        }
        // The fallback runs only when fallbackGuard_ confirms no typed specialization could take
        // these arguments, so a set fallback bit does not hide a typed path that was not yet
        // installed.
        if ((state & 0b1000000) != 0 /* is-active updateCommentFallback(Object, Object) */ && (fallbackGuard_(xValue, valueValue))) {
            return updateCommentFallback(xValue, valueValue);
        }
        // Nothing matched: invalidate compiled code that depends on the current state before the
        // slow path changes it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, valueValue);
    }

    /**
     * Slow path: checks the specializations in the same order as execute, installs the first that
     * applies, stores the new state and runs it. Each returning branch unlocks first, so the
     * specialization body runs without holding the lock.
     */
    private Object executeAndSpecialize(Object xValue, Object valueValue) {
        Lock lock = getLock();
        // Records whether the finally block still owes an unlock; each early return clears it
        // right after unlocking, so the lock is released once, also when building a helper node
        // throws.
        boolean hasLock = true;
        lock.lock();
        try {
            // Re-read under the lock, since another thread may have specialized after execute took
            // its snapshot.
            int state = state_;
            int exclude = exclude_;
            {
                int value_cast_;
                // A non-zero result is the cast id stored later in bits 14 and 15; zero means the
                // value is not a string vector even by implicit cast.
                if ((value_cast_ = RTypesGen.specializeImplicitRStringVector(valueValue)) != 0) {
                    RStringVector value = (RStringVector) RTypesGen.asImplicitRStringVector(value_cast_, valueValue);
                    {
                        int x_cast_;
                        if ((x_cast_ = RTypesGen.specializeImplicitRAbstractVector(xValue)) != 0) {
                            RAbstractVector x = (RAbstractVector) RTypesGen.asImplicitRAbstractVector(x_cast_, xValue);
                            // Skipped once the generic form has replaced the per-kind list.
                            if ((exclude & 0b1) == 0 /* is-not-exclude updateComment(RAbstractVector, RStringVector, SetCommentAttributeNode, VectorReuse, ShareObjectNode) */) {
                                int updateComment_updateComment_vectorReuse_cacheCount = 0;
                                UpdateCommentData s1_ = updateComment_cache;
                                if ((state & 0b1) != 0 /* is-active updateComment(RAbstractVector, RStringVector, SetCommentAttributeNode, VectorReuse, ShareObjectNode) */) {
                                    // Counts the entries passed, so when the walk runs off the end
                                    // the count equals the list length used in the size check
                                    // below.
                                    while (s1_ != null && (!s1_.vectorReuse_.supports(x))) {
                                        s1_ = s1_.next_;
                                        updateComment_updateComment_vectorReuse_cacheCount++;
                                    }
                                }
                                // No entry fits x, so a new one is tried; it is kept only if its
                                // VectorReuse supports x and the list is under the configured
                                // size. With size 4 and four entries present the count is 4, the
                                // test fails, s1_ stays null and control falls to the generic
                                // block.
                                if (s1_ == null) {
                                    VectorReuse updateComment_updateComment_vectorReuse__ = super.insert((VectorReuse.createNonShared(x)));
                                    if (updateComment_updateComment_vectorReuse__.supports(x) && updateComment_updateComment_vectorReuse_cacheCount < (DSLConfig.getVectorAccessCacheSize())) {
                                        // Prepend: the new entry links to the old head and then
                                        // becomes the head.
                                        s1_ = super.insert(new UpdateCommentData(updateComment_cache));
                                        s1_.setCommentAttrNode_ = s1_.insertAccessor((SetCommentAttributeNode.create()));
                                        s1_.vectorReuse_ = s1_.insertAccessor(updateComment_updateComment_vectorReuse__);
                                        s1_.updateRefCountNode_ = s1_.insertAccessor((ShareObjectNode.create()));
                                        updateComment_cache = s1_;
                                        // OR-ing keeps cast bits recorded by earlier calls next to
                                        // the new ones, so execute can accept several implicit
                                        // casts.
                                        state = state | (x_cast_ << 7) /* set-implicit-cast x xValue 0layout[1] */ | (value_cast_ << 14) /* set-implicit-cast value valueValue 0layout[2] */ | 0b1 /* add-active updateComment(RAbstractVector, RStringVector, SetCommentAttributeNode, VectorReuse, ShareObjectNode) */;
                                        state_ = state;
                                    }
                                } else {
                                    // An existing entry already supports x, so only the state bits
                                    // are updated.
                                    state = state | (x_cast_ << 7) /* set-implicit-cast x xValue 0layout[1] */ | (value_cast_ << 14) /* set-implicit-cast value valueValue 0layout[2] */ | 0b1 /* add-active updateComment(RAbstractVector, RStringVector, SetCommentAttributeNode, VectorReuse, ShareObjectNode) */;
                                    state_ = state;
                                }
                                if (s1_ != null) {
                                    // Unlock before running the specialization so its work is not
                                    // done while holding the lock.
                                    lock.unlock();
                                    hasLock = false;
                                    return updateComment(x, value, s1_.setCommentAttrNode_, s1_.vectorReuse_, s1_.updateRefCountNode_);
                                }
                            }
                            {
                                // Generic replacement, reached when the per-kind list is excluded
                                // or cannot take x; its generic VectorReuse accepts any vector.
                                UpdateCommentGenericData s2_ = super.insert(new UpdateCommentGenericData());
                                s2_.setCommentAttrNode_ = s2_.insertAccessor((SetCommentAttributeNode.create()));
                                s2_.vectorReuse_ = s2_.insertAccessor((VectorReuse.createNonSharedGeneric()));
                                s2_.updateRefCountNode_ = s2_.insertAccessor((ShareObjectNode.create()));
                                updateCommentGeneric_cache = s2_;
                                // Setting the exclude bit, dropping the list and clearing bit 0
                                // together keeps both execute and later slow paths off the
                                // per-kind entries.
                                exclude_ = exclude = exclude | 0b1 /* add-exclude updateComment(RAbstractVector, RStringVector, SetCommentAttributeNode, VectorReuse, ShareObjectNode) */;
                                this.updateComment_cache = null;
                                state = (state & 0b11111111111111111111111111111110 /* remove-active updateComment(RAbstractVector, RStringVector, SetCommentAttributeNode, VectorReuse, ShareObjectNode) */) | (x_cast_ << 7) /* set-implicit-cast x xValue 0layout[1] */ | (value_cast_ << 14) /* set-implicit-cast value valueValue 0layout[2] */ | 0b10 /* add-active updateCommentGeneric(RAbstractVector, RStringVector, SetCommentAttributeNode, VectorReuse, ShareObjectNode) */;
                                state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return updateCommentGeneric(x, value, s2_.setCommentAttrNode_, s2_.vectorReuse_, s2_.updateRefCountNode_);
                            }
                        } else if ((xValue instanceof RAttributable)) {
                            // Non-vector attributable target with a string value.
                            RAttributable x1 = (RAttributable) xValue;
                            if (!(RBaseNode.isRAbstractVector(x1))) {
                                // Only the value cast is recorded below; x needs none because it
                                // is matched by instanceof.
                                this.updateCommentNonVector_classProfile_ = ValueProfile.createClassProfile();
                                this.updateCommentNonVector_setCommentAttrNode_ = super.insert((SetCommentAttributeNode.create()));
                                state = state | (value_cast_ << 14) /* set-implicit-cast value valueValue 0layout[2] */ | 0b100 /* add-active updateCommentNonVector(RAttributable, RStringVector, ValueProfile, SetCommentAttributeNode) */;
                                state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return updateCommentNonVector(x1, value, this.updateCommentNonVector_classProfile_, this.updateCommentNonVector_setCommentAttrNode_);
                            }
                        }
                    }
                }
            }
            {
                // NULL-value branch, reached when the value is not an implicit string vector or
                // when x fits neither string-value path.
                if (RTypes.isRNull(valueValue)) {
                    RNull value1 = RTypes.asRNull(valueValue);
                    {
                        int x_cast_;
                        if ((x_cast_ = RTypesGen.specializeImplicitRAbstractVector(xValue)) != 0) {
                            RAbstractVector x2 = (RAbstractVector) RTypesGen.asImplicitRAbstractVector(x_cast_, xValue);
                            // Same scheme as the string-value list, using exclude bit 1 and state
                            // bit 3.
                            if ((exclude & 0b10) == 0 /* is-not-exclude updateCommentNull(RAbstractVector, RNull, VectorReuse, RemoveFixedAttributeNode) */) {
                                int updateCommentNull_updateCommentNull_vectorReuse_cacheCount = 0;
                                UpdateCommentNullData s4_ = updateCommentNull_cache;
                                if ((state & 0b1000) != 0 /* is-active updateCommentNull(RAbstractVector, RNull, VectorReuse, RemoveFixedAttributeNode) */) {
                                    while (s4_ != null && (!s4_.vectorReuse_.supports(x2))) {
                                        s4_ = s4_.next_;
                                        updateCommentNull_updateCommentNull_vectorReuse_cacheCount++;
                                    }
                                }
                                // No entry fits x; as above, a new entry is kept only if it
                                // supports x and the list is under the configured size.
                                if (s4_ == null) {
                                    VectorReuse updateCommentNull_updateCommentNull_vectorReuse__ = super.insert((VectorReuse.createNonShared(x2)));
                                    if (updateCommentNull_updateCommentNull_vectorReuse__.supports(x2) && updateCommentNull_updateCommentNull_vectorReuse_cacheCount < (DSLConfig.getVectorAccessCacheSize())) {
                                        // Prepend, as for updateComment_cache.
                                        s4_ = super.insert(new UpdateCommentNullData(updateCommentNull_cache));
                                        s4_.vectorReuse_ = s4_.insertAccessor(updateCommentNull_updateCommentNull_vectorReuse__);
                                        s4_.removeCommentNode_ = s4_.insertAccessor((RemoveFixedAttributeNode.createComment()));
                                        updateCommentNull_cache = s4_;
                                        state = state | (x_cast_ << 7) /* set-implicit-cast x xValue 0layout[1] */ | 0b1000 /* add-active updateCommentNull(RAbstractVector, RNull, VectorReuse, RemoveFixedAttributeNode) */;
                                        state_ = state;
                                    }
                                } else {
                                    state = state | (x_cast_ << 7) /* set-implicit-cast x xValue 0layout[1] */ | 0b1000 /* add-active updateCommentNull(RAbstractVector, RNull, VectorReuse, RemoveFixedAttributeNode) */;
                                    state_ = state;
                                }
                                if (s4_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return updateCommentNull(x2, value1, s4_.vectorReuse_, s4_.removeCommentNode_);
                                }
                            }
                            {
                                // Generic NULL path: sets exclude bit 1, drops the list and swaps
                                // bit 3 for bit 4 in one state write.
                                this.updateCommentNullGeneric_vectorReuse_ = super.insert((VectorReuse.createNonSharedGeneric()));
                                this.updateCommentNullGeneric_removeCommentNode_ = super.insert((RemoveFixedAttributeNode.createComment()));
                                exclude_ = exclude = exclude | 0b10 /* add-exclude updateCommentNull(RAbstractVector, RNull, VectorReuse, RemoveFixedAttributeNode) */;
                                this.updateCommentNull_cache = null;
                                state = (state & 0b11111111111111111111111111110111 /* remove-active updateCommentNull(RAbstractVector, RNull, VectorReuse, RemoveFixedAttributeNode) */) | (x_cast_ << 7) /* set-implicit-cast x xValue 0layout[1] */ | 0b10000 /* add-active updateCommentNullGeneric(RAbstractVector, RNull, VectorReuse, RemoveFixedAttributeNode) */;
                                state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return updateCommentNullGeneric(x2, value1, this.updateCommentNullGeneric_vectorReuse_, this.updateCommentNullGeneric_removeCommentNode_);
                            }
                        } else if ((xValue instanceof RAttributable)) {
                            RAttributable x3 = (RAttributable) xValue;
                            if (!(RBaseNode.isRAbstractVector(x3))) {
                                this.updateCommentNullNonVector_classProfile_ = ValueProfile.createClassProfile();
                                this.updateCommentNullNonVector_removeCommentNode_ = super.insert((RemoveFixedAttributeNode.createComment()));
                                // No cast bits are set: x is matched by instanceof and the value
                                // by isRNull.
                                state_ = state = state | 0b100000 /* add-active updateCommentNullNonVector(RAttributable, RNull, ValueProfile, RemoveFixedAttributeNode) */;
                                lock.unlock();
                                hasLock = false;
                                return updateCommentNullNonVector(x3, value1, this.updateCommentNullNonVector_classProfile_, this.updateCommentNullNonVector_removeCommentNode_);
                            }
                        }
                    }
                }
            }
            // No typed specialization applies, so the fallback bit is added; execute still checks
            // fallbackGuard_ before taking it.
            state_ = state = state | 0b1000000 /* add-active updateCommentFallback(Object, Object) */;
            lock.unlock();
            hasLock = false;
            return updateCommentFallback(xValue, valueValue);
        } finally {
            // Releases the lock when an exception left it held.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED with no active bit, MONOMORPHIC with exactly one active bit and each
     * per-kind list holding at most one entry, and POLYMORPHIC otherwise.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b1111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only for a single set
            // bit: 0b1000 & 0b0111 = 0, while 0b1010 & 0b1001 = 0b1000.
            if ((state & 0b1111111 & ((state & 0b1111111) - 1)) == 0 /* is-single-active */) {
                UpdateCommentData updateComment_cache = this.updateComment_cache;
                UpdateCommentNullData updateCommentNull_cache1 = this.updateCommentNull_cache;
                // A single active specialization still counts as polymorphic when its list holds
                // two or more vector kinds.
                if ((updateComment_cache == null || updateComment_cache.next_ == null) && (updateCommentNull_cache1 == null || updateCommentNull_cache1.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * One list entry for updateComment: the helpers bound to the vector kind its VectorReuse
     * supports.
     */
    @GeneratedBy(value = UpdateComment.class)
    private static final class UpdateCommentData extends Node {

        /**
         * Older entry; null ends the list.
         */
        @Child private UpdateCommentData next_;
        @Child private SetCommentAttributeNode setCommentAttrNode_;
        @Child private VectorReuse vectorReuse_;
        @Child private ShareObjectNode updateRefCountNode_;

        UpdateCommentData(UpdateCommentData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // The holder node adds no cost of its own to the tree's cost report.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T arg0) {
            // Exposes the protected insert so the outer node can adopt helpers as children of this
            // entry.
            return super.insert(arg0);
        }
    }

    /**
     * Helpers for updateCommentGeneric, held as one instance per node.
     */
    @GeneratedBy(value = UpdateComment.class)
    private static final class UpdateCommentGenericData extends Node {

        @Child private SetCommentAttributeNode setCommentAttrNode_;
        @Child private VectorReuse vectorReuse_;
        @Child private ShareObjectNode updateRefCountNode_;

        UpdateCommentGenericData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T arg0) {
            return super.insert(arg0);
        }
    }

    /**
     * List entry for updateCommentNull, built like UpdateCommentData but with a removal node in
     * place of the setter and share node.
     */
    @GeneratedBy(value = UpdateComment.class)
    private static final class UpdateCommentNullData extends Node {

        @Child private UpdateCommentNullData next_;
        @Child private VectorReuse vectorReuse_;
        @Child private RemoveFixedAttributeNode removeCommentNode_;

        UpdateCommentNullData(UpdateCommentNullData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T arg0) {
            return super.insert(arg0);
        }
    }

    /**
     * True only when neither a string-vector value nor a NULL value pairs with an x that is an
     * implicit vector or a non-vector RAttributable. It tests every implicit cast, not only the
     * recorded ones, so a NULL value with an implicit-vector x returns false and execute goes to
     * the slow path instead of the fallback.
     */
    private static boolean fallbackGuard_(Object xValue, Object valueValue) {
        if (RTypesGen.isImplicitRStringVector(valueValue)) {
            if (RTypesGen.isImplicitRAbstractVector(xValue)) {
                return false;
            }
            if ((xValue instanceof RAttributable)) {
                RAttributable x1 = (RAttributable) xValue;
                if (!(RBaseNode.isRAbstractVector(x1))) {
                    return false;
                }
            }
        }
        if (RTypes.isRNull(valueValue)) {
            if (RTypesGen.isImplicitRAbstractVector(xValue)) {
                return false;
            }
            if ((xValue instanceof RAttributable)) {
                RAttributable x3 = (RAttributable) xValue;
                if (!(RBaseNode.isRAbstractVector(x3))) {
                    return false;
                }
            }
        }
        // For example, a value that is neither an implicit string vector nor NULL reaches here
        // whatever x is.
        return true;
    }

    /**
     * Factory returning a node with empty state; specializations are added as calls arrive.
     */
    public static UpdateComment create() {
        return new UpdateCommentNodeGen();
    }
}

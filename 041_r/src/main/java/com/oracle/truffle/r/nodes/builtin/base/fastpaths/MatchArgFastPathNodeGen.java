/*
 * Implements a fast path for an argument-matching call that takes three arguments and picks a
 * specialization from their runtime types. The outer node routes by whether args[0] is an RPromise
 * and whether args[1] is a missing value. The nested internal node routes by NULL or string-vector
 * first argument, the kind of vector second argument, a boolean third argument, and whether that
 * vector has an S3 class. Both nodes use the same pattern. A volatile stateBits int records which
 * specializations and implicit casts are active. execute tests those bits in a fixed order. On a
 * miss it falls into executeAndSpecialize, which under the node lock picks the first applicable
 * case, installs its child nodes, sets the bits and runs it.
 */
package com.oracle.truffle.r.nodes.builtin.base.fastpaths;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.function.ClassHierarchyNode;
import com.oracle.truffle.r.nodes.function.PromiseHelperNode;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPromise;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(MatchArgFastPath.class)
public final class MatchArgFastPathNodeGen extends MatchArgFastPath {

    /**
     * Bit layout: 0b1 is promise with missing args[1] using matchPromiseArg0Cache, and 0b10 means
     * that cache has been created. 0b100 is promise with non-missing args[1], 0b1000 is
     * non-promise with non-missing args[1], and 0b10000 is the fallback. Bits 5-6 hold the
     * implicit RMissing cast code seen so far. The field is only written while the lock is held.
     */
    @CompilationFinal private volatile int stateBits;

    /**
     * Cache for the promise-with-missing case; its choicesValue decides per call whether the
     * cached case still applies to the incoming promise.
     */
    @Child private MatchArgNode matchPromiseArg0Cache;
    /**
     * Matcher and promise helper for the promise case with a non-missing args[1]; both are
     * inserted together when bit 0b100 is first set.
     */
    @Child private MatchArgInternal matchPromiseArg1Internal;
    @Child private PromiseHelperNode matchPromiseArg1PromiseHelper;
    /**
     * Separate matcher for the non-promise case, so its specialization state is not shared with
     * the promise path.
     */
    @Child private MatchArgInternal matchNonPromiseArgInternal;

    private MatchArgFastPathNodeGen() {
    }

    /**
     * Returns true only when no non-fallback case could take these arguments in the given state,
     * so the fallback never hides a case that could still be specialized. Example: a non-promise
     * args[0] with an RMissing args[1] fails all three checks and yields true. A promise with a
     * non-missing args[1] while bit 0b100 is clear yields false.
     */
    private boolean fallbackGuard_(VirtualFrame frame, int state, Object arg0, Object arg1, Object arg2) {
        if (arg0 instanceof RPromise) {
            if (RTypesGen.isImplicitRMissing(arg1)) {
                RPromise promiseArgument = (RPromise) arg0;
                // An uninitialized cache means the missing-args[1] case could still be
                // specialized, so the fallback must not claim it; an initialized cache defers to
                // its isSupported test.
                if ((state & 0b10) == 0 /* matchPromiseArg0Cache not yet initialized */ || matchPromiseArg0Cache.choicesValue.isSupported(frame, promiseArgument)) {
                    return false;
                }
            }
            // Matches the guard of the promise with non-missing args[1] case; while that case is
            // not yet active the fallback yields to it.
            if ((state & 0b100) == 0 /* is-not active matchPromiseArg(VirtualFrame, RPromise, Object, Object, MatchArgInternal, PromiseHelperNode) */ && !(RBaseNode.isRMissing(arg1))) {
                return false;
            }
        }
        // Same reasoning for the non-promise case: with bit 0b1000 clear, a non-promise args[0]
        // and non-missing args[1] belong to that case.
        if ((state & 0b1000) == 0 /* is-not active matchNonPromiseArg(VirtualFrame, Object, Object, Object, MatchArgInternal) */ && !(RBaseNode.isRMissing(arg1)) && !(RBaseNode.isRPromise(arg0))) {
            return false;
        }
        return true;
    }

    @Override
    public Object execute(VirtualFrame frame, Object... args) {
        // State is read once so every test in this call sees one consistent snapshot, even if
        // another thread specializes concurrently.
        int state = stateBits;
        Object arg2Value = args[2];
        // The mask leaves out 0b10 because that bit only flags cache creation and activates no
        // case; with no case bit set the call goes straight to specialization.
        if ((state & 0b11101) != 0 /* is-active matchPromiseArg(VirtualFrame, RPromise, RMissing, Object, MatchArgNode) || matchPromiseArg(VirtualFrame, RPromise, Object, Object, MatchArgInternal, PromiseHelperNode) || matchNonPromiseArg(VirtualFrame, Object, Object, Object, MatchArgInternal) || matchArgFallback(Object, Object, Object) */) {
            // Both promise cases share the RPromise type check, so it is done once before testing
            // either.
            if ((state & 0b101) != 0 /* is-active matchPromiseArg(VirtualFrame, RPromise, RMissing, Object, MatchArgNode) || matchPromiseArg(VirtualFrame, RPromise, Object, Object, MatchArgInternal, PromiseHelperNode) */ && args[0] instanceof RPromise) {
                RPromise arg0Value_ = (RPromise) args[0];
                // The recorded cast code (bits 5-6 shifted down) limits the check to implicit
                // conversions already seen; a new representation of missing misses here and
                // triggers respecialization.
                if ((state & 0b1) != 0 /* is-active matchPromiseArg(VirtualFrame, RPromise, RMissing, Object, MatchArgNode) */ && RTypesGen.isImplicitRMissing((state & 0b1100000) >>> 5, args[1])) {
                    RMissing arg1Value_ = RTypesGen.asImplicitRMissing((state & 0b1100000) >>> 5, args[1]);
                    // isSupported is rechecked on every call because the cache was built for one
                    // promise, and other promises may not fit it; a failing check falls through to
                    // the next case.
                    if (matchPromiseArg0Cache.choicesValue.isSupported(frame, arg0Value_)) {
                        return matchPromiseArg(frame, arg0Value_, arg1Value_, arg2Value, matchPromiseArg0Cache);
                    }
                }
                // The non-missing test makes this case disjoint from the one above, so a promise
                // goes to exactly one of the two.
                if ((state & 0b100) != 0 /* is-active matchPromiseArg(VirtualFrame, RPromise, Object, Object, MatchArgInternal, PromiseHelperNode) */ && !(RBaseNode.isRMissing(args[1]))) {
                    return matchPromiseArg(frame, arg0Value_, args[1], arg2Value, matchPromiseArg1Internal, matchPromiseArg1PromiseHelper);
                }
            }
            if ((state & 0b11000) != 0 /* is-active matchNonPromiseArg(VirtualFrame, Object, Object, Object, MatchArgInternal) || matchArgFallback(Object, Object, Object) */) {
                // Excludes promises explicitly because this case takes args[0] as a plain Object.
                if ((state & 0b1000) != 0 /* is-active matchNonPromiseArg(VirtualFrame, Object, Object, Object, MatchArgInternal) */ && !(RBaseNode.isRMissing(args[1])) && !(RBaseNode.isRPromise(args[0]))) {
                    return matchNonPromiseArg(frame, args[0], args[1], arg2Value, matchNonPromiseArgInternal);
                }
                // The fallback is taken only when fallbackGuard_ confirms no other case could be
                // specialized for these arguments.
                if ((state & 0b10000) != 0 /* is-active matchArgFallback(Object, Object, Object) */ && fallbackGuard_(frame, state, args[0], args[1], arg2Value)) {
                    return matchArgFallback(args[0], args[1], arg2Value);
                }
            }
        }
        // Reaching here means the state must change, so compiled code built on the old state is
        // invalidated before the state is mutated.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, args[0], args[1], arg2Value);
    }

    /**
     * Picks the first applicable case in the order promise with missing, promise with non-missing,
     * non-promise, fallback; so every input ends in some case and nothing throws here. The lock is
     * released before the chosen method runs, so the match itself runs without holding it.
     */
    private Object executeAndSpecialize(VirtualFrame frame, Object arg0Value, Object arg1Value, Object arg2Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // Re-read under the lock, since another thread may have added cases after execute read its
        // snapshot.
        int state = stateBits;
        try {
            if (arg0Value instanceof RPromise) {
                RPromise arg0Value_ = (RPromise) arg0Value;
                int arg1ValueRMissing0_cast_;
                // specializeImplicitRMissing returns a nonzero cast code when args[1] can be
                // viewed as RMissing, and 0 otherwise; the code is later stored in bits 5-6.
                if ((arg1ValueRMissing0_cast_ = RTypesGen.specializeImplicitRMissing(arg1Value)) != 0) {
                    RMissing arg1Value_ = RTypesGen.asImplicitRMissing(arg1ValueRMissing0_cast_, arg1Value);
                    // True until an active cache is found that accepts this promise; only then can
                    // the case run without creating a new cache.
                    boolean isNonShared = true;
                    if ((state & 0b1) != 0 /* is-active matchPromiseArg(VirtualFrame, RPromise, RMissing, Object, MatchArgNode) */ && matchPromiseArg0Cache.choicesValue.isSupported(frame, arg0Value_)) {
                        isNonShared = false;
                    }
                    if (isNonShared) {
                        // The cache is built once and flagged with 0b10 so fallbackGuard_ and
                        // later specializations can consult its isSupported.
                        if ((state & 0b10) == 0 /* matchPromiseArg0Cache not yet initialized */) {
                            matchPromiseArg0Cache = (MatchArgNode) super.insert(new MatchArgNode(frame, arg0Value_));
                            state = state | 0b10 /* mark matchPromiseArg0Cache initialized */;
                            stateBits = state;
                        }
                        // When the case is not yet active and the cache accepts this promise, a
                        // MatchArgNode for this promise is inserted, the cast code is shifted into
                        // bits 5-6 and bit 0b1 is set.
                        if (matchPromiseArg0Cache.choicesValue.isSupported(frame, arg0Value_) && (state & 0b1) == 0 /* is-not active matchPromiseArg(VirtualFrame, RPromise, RMissing, Object, MatchArgNode) */) {
                            matchPromiseArg0Cache = (MatchArgNode) super.insert(new MatchArgNode(frame, arg0Value_));
                            state = state | arg1ValueRMissing0_cast_ << 5 /* set-implicit-active-states matchPromiseArg(VirtualFrame, RPromise, RMissing, Object, MatchArgNode) */;
                            state = state | 0b1 /* add     matchPromiseArg(VirtualFrame, RPromise, RMissing, Object, MatchArgNode) */;
                            stateBits = state;
                            isNonShared = false;
                        }
                    } else {
                        // The case is active and accepts this promise, but args[1] may arrive in
                        // another implicit form, so its cast code is OR-ed in beside earlier ones.
                        state = state | arg1ValueRMissing0_cast_ << 5 /* set-implicit-active-states matchPromiseArg(VirtualFrame, RPromise, RMissing, Object, MatchArgNode) */;
                        state = state | 0b1 /* add     matchPromiseArg(VirtualFrame, RPromise, RMissing, Object, MatchArgNode) */;
                        stateBits = state;
                    }
                    // If the cache rejected the promise, control falls through; a missing args[1]
                    // then reaches the fallback. Example: a promise plus RMissing whose choices
                    // the cache does not support ends in matchArgFallback and sets 0b10000.
                    if (!isNonShared) {
                        // Unlocking before the call and clearing hasLock keeps the finally block
                        // from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return matchPromiseArg(frame, arg0Value_, arg1Value_, arg2Value, matchPromiseArg0Cache);
                    }
                }
                // Promise with a real second argument: both children are created fresh and bit
                // 0b100 is set.
                if (!(RBaseNode.isRMissing(arg1Value))) {
                    this.matchPromiseArg1Internal = super.insert(createInternal());
                    this.matchPromiseArg1PromiseHelper = super.insert(new PromiseHelperNode());
                    state = state | 0b100 /* add     matchPromiseArg(VirtualFrame, RPromise, Object, Object, MatchArgInternal, PromiseHelperNode) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return matchPromiseArg(frame, arg0Value_, arg1Value, arg2Value, matchPromiseArg1Internal, matchPromiseArg1PromiseHelper);
                }
            }
            // Non-promise args[0] with a non-missing args[1] gets its own matcher and bit 0b1000.
            if (!(RBaseNode.isRMissing(arg1Value)) && !(RBaseNode.isRPromise(arg0Value))) {
                this.matchNonPromiseArgInternal = super.insert(createInternal());
                state = state | 0b1000 /* add     matchNonPromiseArg(VirtualFrame, Object, Object, Object, MatchArgInternal) */;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return matchNonPromiseArg(frame, arg0Value, arg1Value, arg2Value, matchNonPromiseArgInternal);
            }
            // Anything left, such as a non-promise args[0] with a missing args[1], is handled by
            // the fallback, which needs no children.
            state = state | 0b10000 /* add     matchArgFallback(Object, Object, Object) */;
            stateBits = state;
            lock.unlock();
            hasLock = false;
            return matchArgFallback(arg0Value, arg1Value, arg2Value);
        } finally {
            // Only reached holding the lock when an exception escapes before a normal unlock, so
            // the lock is not leaked.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Derives cost from the four case bits only (mask 0b11101), ignoring the cache-created flag.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b11101) == 0 /* is-uninitialized matchPromiseArg(VirtualFrame, RPromise, RMissing, Object, MatchArgNode) && !matchPromiseArg(VirtualFrame, RPromise, Object, Object, MatchArgInternal, PromiseHelperNode) && !matchNonPromiseArg(VirtualFrame, Object, Object, Object, MatchArgInternal) && !matchArgFallback(Object, Object, Object) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b11101 & ((state & 0b11101) - 1)) == 0 /* is-single-active matchPromiseArg(VirtualFrame, RPromise, RMissing, Object, MatchArgNode) || matchPromiseArg(VirtualFrame, RPromise, Object, Object, MatchArgInternal, PromiseHelperNode) || matchNonPromiseArg(VirtualFrame, Object, Object, Object, MatchArgInternal) || matchArgFallback(Object, Object, Object) */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Starts with stateBits zero, so the first execute always goes through specialization.
     */
    public static MatchArgFastPath create() {
        return new MatchArgFastPathNodeGen();
    }

    /**
     * Dispatches the matching over six cases. Three are NULL first-argument cases chosen by the
     * second argument's type. Three are string-vector cases chosen by the boolean and by whether
     * the vector has an S3 class. The last three keep short linked lists of cached children.
     */
    @GeneratedBy(MatchArgInternal.class)
    protected static final class MatchArgInternalNodeGen extends MatchArgInternal {

        /**
         * Bits 0-5 activate the six cases in declaration order. Bits 6-12 hold atomic-vector cast
         * codes, bits 13-14 string-vector cast codes and bits 15-21 abstract-vector cast codes;
         * the shifts in execute read them back.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Created when the RNull/RList case is first added and passed to that case on every later
         * call.
         */
        @CompilationFinal private ConditionProfile matchArgNullProfile0;
        /**
         * Profile for the RNull/atomic-vector case, created when that case is added.
         */
        @CompilationFinal private ConditionProfile matchArgNullProfile1;

        /**
         * Head of the list of cached entries for the non-S3 single-value case; new entries are
         * pushed at the head and the list grows to at most three.
         */
        @Child private MatchArgData matchArgCache;
        @Child private MatchArgSeveralData matchArgSeveralCache;
        /**
         * Entries for the S3 case hold only a class hierarchy node, since that case does not read
         * names.
         */
        @Child private MatchArgS3Data matchArgS3Cache;

        private MatchArgInternalNodeGen() {
        }

        /**
         * ExplodeLoop unrolls the cache-list walks in compiled code, which relies on each list
         * being capped at three entries.
         */
        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frame, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state = stateBits;
            // Every case takes a boolean third argument, so a non-Boolean value skips all cases
            // and goes to specialization, which then throws.
            if ((state & 0b111111) != 0 /* is-active match(RNull, RNull, boolean) || matchArgNULL(RNull, RList, boolean, ConditionProfile) || matchArgNULL(RNull, RAbstractAtomicVector, boolean, ConditionProfile) || matchArg(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) || matchArgSeveral(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) || matchArgS3(RStringVector, RAbstractVector, boolean, ClassHierarchyNode) */ && arg2Value instanceof Boolean) {
                boolean arg2Value_ = (boolean) arg2Value;
                // The three NULL cases share the RNull test on arg0 and are then told apart by
                // arg1's type, RNull first.
                if ((state & 0b111) != 0 /* is-active match(RNull, RNull, boolean) || matchArgNULL(RNull, RList, boolean, ConditionProfile) || matchArgNULL(RNull, RAbstractAtomicVector, boolean, ConditionProfile) */ && RTypes.isRNull(arg0Value)) {
                    RNull arg0Value_ = RTypes.asRNull(arg0Value);
                    if ((state & 0b1) != 0 /* is-active match(RNull, RNull, boolean) */ && RTypes.isRNull(arg1Value)) {
                        RNull arg1Value_ = RTypes.asRNull(arg1Value);
                        return match(arg0Value_, arg1Value_, arg2Value_);
                    }
                    if ((state & 0b10) != 0 /* is-active matchArgNULL(RNull, RList, boolean, ConditionProfile) */ && arg1Value instanceof RList) {
                        RList arg1Value_1 = (RList) arg1Value;
                        return matchArgNULL(arg0Value_, arg1Value_1, arg2Value_, matchArgNullProfile0);
                    }
                    // The cast code from bits 6-12 restricts the check to implicit conversions
                    // already specialized.
                    if ((state & 0b100) != 0 /* is-active matchArgNULL(RNull, RAbstractAtomicVector, boolean, ConditionProfile) */ && RTypesGen.isImplicitRAbstractAtomicVector((state & 0b1111111000000) >>> 6, arg1Value)) {
                        RAbstractAtomicVector arg1Value_2 = RTypesGen.asImplicitRAbstractAtomicVector((state & 0b1111111000000) >>> 6, arg1Value);
                        return matchArgNULL(arg0Value_, arg1Value_2, arg2Value_, matchArgNullProfile1);
                    }
                }
                // The three remaining cases require a string vector arg0 and an abstract vector
                // arg1, both checked against their recorded cast codes.
                if ((state & 0b111000) != 0 /* is-active matchArg(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) || matchArgSeveral(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) || matchArgS3(RStringVector, RAbstractVector, boolean, ClassHierarchyNode) */ && RTypesGen.isImplicitRStringVector((state & 0b110000000000000) >>> 13, arg0Value)) {
                    RStringVector arg0Value_1 = RTypesGen.asImplicitRStringVector((state & 0b110000000000000) >>> 13, arg0Value);
                    if (RTypesGen.isImplicitRAbstractVector((state & 0b1111111000000000000000) >>> 15, arg1Value)) {
                        RAbstractVector arg1Value_3 = RTypesGen.asImplicitRAbstractVector((state & 0b1111111000000000000000) >>> 15, arg1Value);
                        // The non-S3 single case applies only when the boolean is false; the first
                        // entry whose class hierarchy node finds no S3 class on arg1 is used.
                        if ((state & 0b1000) != 0 /* is-active matchArg(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */ && !arg2Value_) {
                            {
                                MatchArgData current = matchArgCache;
                                while (current != null) {
                                    if (!hasS3Class(current.classHierarchy_, arg1Value_3)) {
                                        return matchArg(frame, arg0Value_1, arg1Value_3, arg2Value_, current.getNamesNode_, current.classHierarchy_);
                                    }
                                    current = current.next_;
                                }
                            }
                        }
                        // Mirror of the loop above for a true boolean, with its own cache list so
                        // the two values specialize separately.
                        if ((state & 0b10000) != 0 /* is-active matchArgSeveral(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */ && arg2Value_) {
                            {
                                MatchArgSeveralData current = matchArgSeveralCache;
                                while (current != null) {
                                    if (!hasS3Class(current.classHierarchy_, arg1Value_3)) {
                                        return matchArgSeveral(frame, arg0Value_1, arg1Value_3, arg2Value_, current.getNamesNode_, current.classHierarchy_);
                                    }
                                    current = current.next_;
                                }
                            }
                        }
                        // The S3 case ignores the boolean and takes the first entry whose
                        // hierarchy node finds an S3 class on arg1, the reverse of the two guards
                        // above.
                        if ((state & 0b100000) != 0 /* is-active matchArgS3(RStringVector, RAbstractVector, boolean, ClassHierarchyNode) */) {
                            {
                                MatchArgS3Data current = matchArgS3Cache;
                                while (current != null) {
                                    if (hasS3Class(current.classHierarchy_, arg1Value_3)) {
                                        return matchArgS3(arg0Value_1, arg1Value_3, arg2Value_, current.classHierarchy_);
                                    }
                                    current = current.next_;
                                }
                            }
                        }
                    }
                }
            }
            // No active case or cached entry fit, so compiled code is invalidated before state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frame, arg0Value, arg1Value, arg2Value);
        }

        /**
         * Tries the cases in declaration order under the lock and throws when none applies. The
         * three cached cases walk their lists first to reuse a matching entry, and only add one
         * when fewer than three entries exist.
         */
        private Object executeAndSpecialize(VirtualFrame frame, Object arg0Value, Object arg1Value, Object arg2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            try {
                // Without a Boolean third argument no case is possible and control drops to the
                // throw.
                if (arg2Value instanceof Boolean) {
                    boolean arg2Value_ = (boolean) arg2Value;
                    if (RTypes.isRNull(arg0Value)) {
                        RNull arg0Value_ = RTypes.asRNull(arg0Value);
                        if (RTypes.isRNull(arg1Value)) {
                            RNull arg1Value_ = RTypes.asRNull(arg1Value);
                            // NULL with NULL needs no child or profile, so only the bit is set.
                            state = state | 0b1 /* add     match(RNull, RNull, boolean) */;
                            stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return match(arg0Value_, arg1Value_, arg2Value_);
                        }
                        if (arg1Value instanceof RList) {
                            RList arg1Value_1 = (RList) arg1Value;
                            // RList is tested before atomic vectors, so a list arg1 with a NULL
                            // arg0 always selects this case.
                            this.matchArgNullProfile0 = ConditionProfile.createBinaryProfile();
                            state = state | 0b10 /* add     matchArgNULL(RNull, RList, boolean, ConditionProfile) */;
                            stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return matchArgNULL(arg0Value_, arg1Value_1, arg2Value_, matchArgNullProfile0);
                        }
                        int arg1Value2RAbstractAtomicVector1_cast_;
                        if ((arg1Value2RAbstractAtomicVector1_cast_ = RTypesGen.specializeImplicitRAbstractAtomicVector(arg1Value)) != 0) {
                            RAbstractAtomicVector arg1Value_2 = RTypesGen.asImplicitRAbstractAtomicVector(arg1Value2RAbstractAtomicVector1_cast_, arg1Value);
                            this.matchArgNullProfile1 = ConditionProfile.createBinaryProfile();
                            // The atomic-vector cast code goes into bits 6-12 so execute can
                            // recognize the same representation later.
                            state = state | arg1Value2RAbstractAtomicVector1_cast_ << 6 /* set-implicit-active-states matchArgNULL(RNull, RAbstractAtomicVector, boolean, ConditionProfile) */;
                            state = state | 0b100 /* add     matchArgNULL(RNull, RAbstractAtomicVector, boolean, ConditionProfile) */;
                            stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return matchArgNULL(arg0Value_, arg1Value_2, arg2Value_, matchArgNullProfile1);
                        }
                    }
                    int arg0Value1RStringVector3_cast_;
                    // A zero cast code means arg0 cannot be viewed as a string vector, which ends
                    // the search and leads to the throw.
                    if ((arg0Value1RStringVector3_cast_ = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                        RStringVector arg0Value_1 = RTypesGen.asImplicitRStringVector(arg0Value1RStringVector3_cast_, arg0Value);
                        int arg1Value2RAbstractVector5_cast_;
                        if ((arg1Value2RAbstractVector5_cast_ = RTypesGen.specializeImplicitRAbstractVector(arg1Value)) != 0) {
                            RAbstractVector arg1Value_3 = RTypesGen.asImplicitRAbstractVector(arg1Value2RAbstractVector5_cast_, arg1Value);
                            // False selects the single-value case; a null entry after the block
                            // lets control continue to the S3 case.
                            if (!arg2Value_) {
                                int matchArgCache__param_count = 0;
                                MatchArgData matchArgCache__cast1_ = this.matchArgCache;
                                if ((state & 0b1000) != 0 /* is-active matchArg(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */) {
                                    // Skips entries whose guard rejects arg1; the counter ends at
                                    // the list length when no entry accepts it, which enforces the
                                    // limit of three.
                                    while (matchArgCache__cast1_ != null && hasS3Class(matchArgCache__cast1_.classHierarchy_, arg1Value_3)) {
                                        matchArgCache__cast1_ = matchArgCache__cast1_.next_;
                                        matchArgCache__param_count++;
                                    }
                                }
                                // No cached entry accepted arg1, so a new ClassHierarchyNode is
                                // built to test whether a new entry's guard would hold.
                                if (matchArgCache__cast1_ == null) {
                                    ClassHierarchyNode matchArgCache__cast3_ = super.insert(createClassHierarchyNode());
                                    if (!hasS3Class(matchArgCache__cast3_, arg1Value_3)) {
                                        // With three entries already present no entry is added,
                                        // and the variable stays null so the search moves on.
                                        if (matchArgCache__param_count < 3) {
                                            // The new entry links to the old head and becomes the
                                            // head, so the most recent entry is checked first in
                                            // execute.
                                            matchArgCache__cast1_ = super.insert(new MatchArgData(matchArgCache));
                                            matchArgCache__cast1_.getNamesNode_ = matchArgCache__cast1_.insertAccessor(SpecialAttributesFunctions.GetNamesAttributeNode.create());
                                            matchArgCache__cast1_.classHierarchy_ = matchArgCache__cast1_.insertAccessor(matchArgCache__cast3_);
                                            this.matchArgCache = matchArgCache__cast1_;
                                            // Both cast codes are OR-ed in, keeping earlier ones,
                                            // so all representations seen so far stay accepted.
                                            state = state | arg0Value1RStringVector3_cast_ << 13 /* set-implicit-active-states matchArg(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */;
                                            state = state | arg1Value2RAbstractVector5_cast_ << 15 /* set-implicit-active-states matchArg(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */;
                                            state = state | 0b1000 /* add     matchArg(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */;
                                            stateBits = state;
                                        }
                                    }
                                } else {
                                    // An existing entry matched; only the cast codes and the case
                                    // bit are refreshed before reusing it.
                                    state = state | arg0Value1RStringVector3_cast_ << 13 /* set-implicit-active-states matchArg(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */;
                                    state = state | arg1Value2RAbstractVector5_cast_ << 15 /* set-implicit-active-states matchArg(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */;
                                    state = state | 0b1000 /* add     matchArg(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */;
                                    stateBits = state;
                                }
                                // Null here means arg1 has an S3 class or the list is full; the
                                // search continues to the S3 case. Example: a false boolean with
                                // an S3-classed vector ends in matchArgS3.
                                if (matchArgCache__cast1_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return matchArg(frame, arg0Value_1, arg1Value_3, arg2Value_, matchArgCache__cast1_.getNamesNode_, matchArgCache__cast1_.classHierarchy_);
                                }
                            }
                            // Same procedure as the false-boolean case, with its own list and bit
                            // 0b10000.
                            if (arg2Value_) {
                                int matchArgSeveralCache__param_count = 0;
                                MatchArgSeveralData matchArgSeveralCache__cast9_ = this.matchArgSeveralCache;
                                if ((state & 0b10000) != 0 /* is-active matchArgSeveral(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */) {
                                    // Skips entries whose hierarchy node reports an S3 class on
                                    // arg1, counting them for the limit.
                                    while (matchArgSeveralCache__cast9_ != null && hasS3Class(matchArgSeveralCache__cast9_.classHierarchy_, arg1Value_3)) {
                                        matchArgSeveralCache__cast9_ = matchArgSeveralCache__cast9_.next_;
                                        matchArgSeveralCache__param_count++;
                                    }
                                }
                                if (matchArgSeveralCache__cast9_ == null) {
                                    ClassHierarchyNode matchArgSeveralCache__cast11_ = super.insert(createClassHierarchyNode());
                                    // The several-value case is added only when the fresh
                                    // hierarchy node finds no S3 class on arg1.
                                    if (!hasS3Class(matchArgSeveralCache__cast11_, arg1Value_3)) {
                                        if (matchArgSeveralCache__param_count < 3) {
                                            matchArgSeveralCache__cast9_ = super.insert(new MatchArgSeveralData(matchArgSeveralCache));
                                            matchArgSeveralCache__cast9_.getNamesNode_ = matchArgSeveralCache__cast9_.insertAccessor(SpecialAttributesFunctions.GetNamesAttributeNode.create());
                                            matchArgSeveralCache__cast9_.classHierarchy_ = matchArgSeveralCache__cast9_.insertAccessor(matchArgSeveralCache__cast11_);
                                            this.matchArgSeveralCache = matchArgSeveralCache__cast9_;
                                            state = state | arg0Value1RStringVector3_cast_ << 13 /* set-implicit-active-states matchArgSeveral(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */;
                                            state = state | arg1Value2RAbstractVector5_cast_ << 15 /* set-implicit-active-states matchArgSeveral(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */;
                                            state = state | 0b10000 /* add     matchArgSeveral(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */;
                                            stateBits = state;
                                        }
                                    }
                                } else {
                                    state = state | arg0Value1RStringVector3_cast_ << 13 /* set-implicit-active-states matchArgSeveral(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */;
                                    state = state | arg1Value2RAbstractVector5_cast_ << 15 /* set-implicit-active-states matchArgSeveral(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */;
                                    state = state | 0b10000 /* add     matchArgSeveral(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) */;
                                    stateBits = state;
                                }
                                // A null entry here means arg1 has an S3 class or the list is
                                // full, so the S3 case is tried next.
                                if (matchArgSeveralCache__cast9_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return matchArgSeveral(frame, arg0Value_1, arg1Value_3, arg2Value_, matchArgSeveralCache__cast9_.getNamesNode_, matchArgSeveralCache__cast9_.classHierarchy_);
                                }
                            }
                            // Reached for either boolean once the matching non-S3 case was not
                            // chosen; its guard needs an S3 class on arg1.
                            int matchArgS3Cache__param_count = 0;
                            MatchArgS3Data matchArgS3Cache__cast13_ = this.matchArgS3Cache;
                            if ((state & 0b100000) != 0 /* is-active matchArgS3(RStringVector, RAbstractVector, boolean, ClassHierarchyNode) */) {
                                // The negated test walks past entries that see no S3 class, the
                                // reverse of the two loops above.
                                while (matchArgS3Cache__cast13_ != null && !(hasS3Class(matchArgS3Cache__cast13_.classHierarchy_, arg1Value_3))) {
                                    matchArgS3Cache__cast13_ = matchArgS3Cache__cast13_.next_;
                                    matchArgS3Cache__param_count++;
                                }
                            }
                            if (matchArgS3Cache__cast13_ == null) {
                                ClassHierarchyNode matchArgS3Cache__cast15_ = super.insert(createClassHierarchyNode());
                                // A fresh hierarchy node decides whether arg1 has an S3 class;
                                // only then is an entry added, within the limit of three.
                                if (hasS3Class(matchArgS3Cache__cast15_, arg1Value_3)) {
                                    if (matchArgS3Cache__param_count < 3) {
                                        matchArgS3Cache__cast13_ = super.insert(new MatchArgS3Data(matchArgS3Cache));
                                        matchArgS3Cache__cast13_.classHierarchy_ = matchArgS3Cache__cast13_.insertAccessor(matchArgS3Cache__cast15_);
                                        this.matchArgS3Cache = matchArgS3Cache__cast13_;
                                        state = state | arg0Value1RStringVector3_cast_ << 13 /* set-implicit-active-states matchArgS3(RStringVector, RAbstractVector, boolean, ClassHierarchyNode) */;
                                        state = state | arg1Value2RAbstractVector5_cast_ << 15 /* set-implicit-active-states matchArgS3(RStringVector, RAbstractVector, boolean, ClassHierarchyNode) */;
                                        state = state | 0b100000 /* add     matchArgS3(RStringVector, RAbstractVector, boolean, ClassHierarchyNode) */;
                                        stateBits = state;
                                    }
                                }
                            } else {
                                // Existing S3 entry matched; cast codes and bit 0b100000 are
                                // refreshed as in the other cached cases.
                                state = state | arg0Value1RStringVector3_cast_ << 13 /* set-implicit-active-states matchArgS3(RStringVector, RAbstractVector, boolean, ClassHierarchyNode) */;
                                state = state | arg1Value2RAbstractVector5_cast_ << 15 /* set-implicit-active-states matchArgS3(RStringVector, RAbstractVector, boolean, ClassHierarchyNode) */;
                                state = state | 0b100000 /* add     matchArgS3(RStringVector, RAbstractVector, boolean, ClassHierarchyNode) */;
                                stateBits = state;
                            }
                            if (matchArgS3Cache__cast13_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return matchArgS3(arg0Value_1, arg1Value_3, arg2Value_, matchArgS3Cache__cast13_.classHierarchy_);
                            }
                        }
                    }
                }
                // Reached when no case fits, for example a non-Boolean third argument, or a list
                // already holding three entries that all reject arg1.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, arg0Value, arg1Value, arg2Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Unlike the outer node, a single active case still counts as POLYMORPHIC when any cache
         * list holds more than one entry.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b111111) == 0 /* is-uninitialized match(RNull, RNull, boolean) && !matchArgNULL(RNull, RList, boolean, ConditionProfile) && !matchArgNULL(RNull, RAbstractAtomicVector, boolean, ConditionProfile) && !matchArg(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) && !matchArgSeveral(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) && !matchArgS3(RStringVector, RAbstractVector, boolean, ClassHierarchyNode) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b111111 & ((state & 0b111111) - 1)) == 0 /* is-single-active match(RNull, RNull, boolean) || matchArgNULL(RNull, RList, boolean, ConditionProfile) || matchArgNULL(RNull, RAbstractAtomicVector, boolean, ConditionProfile) || matchArg(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) || matchArgSeveral(VirtualFrame, RStringVector, RAbstractVector, boolean, SpecialAttributesFunctions.GetNamesAttributeNode, ClassHierarchyNode) || matchArgS3(RStringVector, RAbstractVector, boolean, ClassHierarchyNode) */) {
                MatchArgData matchArgCache__ = this.matchArgCache;
                MatchArgSeveralData matchArgSeveralCache__ = this.matchArgSeveralCache;
                MatchArgS3Data matchArgS3Cache__ = this.matchArgS3Cache;
                // Each list must be empty or hold one entry; checking all three lists covers
                // whichever case is active.
                if ((matchArgCache__ == null || matchArgCache__.next_ == null) && (matchArgSeveralCache__ == null || matchArgSeveralCache__.next_ == null) && (matchArgS3Cache__ == null || matchArgS3Cache__.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * New instances start with zero state and empty lists.
         */
        public static MatchArgInternal create() {
            return new MatchArgInternalNodeGen();
        }

        /**
         * One cached entry of the non-S3 single-value case, holding its names accessor and class
         * hierarchy node; entries form a singly linked list through next_.
         */
        @GeneratedBy(MatchArgInternal.class)
        private static final class MatchArgData extends Node {

            @Child MatchArgData next_;
            @Child SpecialAttributesFunctions.GetNamesAttributeNode getNamesNode_;
            @Child ClassHierarchyNode classHierarchy_;

            MatchArgData(MatchArgData next_) {
                this.next_ = next_;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes insert so the enclosing node can adopt the children into this entry,
                // making the entry their parent in the tree.
                return super.insert(node);
            }

            @Override
            public NodeCost getCost() {
                // Entries report no cost, so the enclosing node's getCost alone reflects the
                // specialization state.
                return NodeCost.NONE;
            }
        }

        /**
         * Entry for the several-value case, laid out like MatchArgData but kept in a separate
         * list.
         */
        @GeneratedBy(MatchArgInternal.class)
        private static final class MatchArgSeveralData extends Node {

            @Child MatchArgSeveralData next_;
            @Child SpecialAttributesFunctions.GetNamesAttributeNode getNamesNode_;
            @Child ClassHierarchyNode classHierarchy_;

            /**
             * The new entry takes the old head as next_ when the enclosing node pushes it onto the
             * list.
             */
            MatchArgSeveralData(MatchArgSeveralData next_) {
                this.next_ = next_;
            }

            <T extends Node> T insertAccessor(T node) {
                // Adopts a child into this entry rather than into the enclosing node.
                return super.insert(node);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
        }

        /**
         * Entry for the S3 case; it holds only the class hierarchy node its guard and call use.
         */
        @GeneratedBy(MatchArgInternal.class)
        private static final class MatchArgS3Data extends Node {

            @Child MatchArgS3Data next_;
            @Child ClassHierarchyNode classHierarchy_;

            MatchArgS3Data(MatchArgS3Data next_) {
                this.next_ = next_;
            }

            <T extends Node> T insertAccessor(T node) {
                // Adopts the class hierarchy node so this entry becomes its parent.
                return super.insert(node);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
        }
    }
}

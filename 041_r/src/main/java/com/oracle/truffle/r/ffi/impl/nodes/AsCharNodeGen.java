/*
 * Converts an R value to a CharSXPWrapper through five AsCharNode specializations tried in a fixed
 * order: CharSXPWrapper, string vector (reached through RTypesGen implicit casts), RSymbol,
 * non-empty non-string atomic vector through a CastStringNode, and asCharFallback for anything
 * else. The low five bits of stateBits mark the active specializations. Bits 5 to 6 hold the
 * implicit-cast bits recorded for the string-vector case, and bits 7 to 13 those for the
 * atomic-vector case. executeObject and execute run the same dispatch with different return types.
 * A miss deoptimizes into executeAndSpecialize, which under the node lock picks the first matching
 * case, creates its state, records its bits and runs it.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.unary.CastStringNode;
import com.oracle.truffle.r.runtime.data.CharSXPWrapper;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AsCharNode.class)
public final class AsCharNodeGen extends AsCharNode {

    /**
     * Bit 0b1 CharSXPWrapper, 0b10 string vector, 0b100 RSymbol, 0b1000 atomic vector, 0b10000
     * fallback; the higher bits hold cast codes.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    /**
     * Four binary profiles, created when the string-vector case is specialized.
     */
    @CompilerDirectives.CompilationFinal private AsCharCachedData asCharCache;

    /**
     * Set only when the atomic-vector case is specialized.
     */
    @Node.Child private CastStringNode castStringNode;

    private AsCharNodeGen() {
    }

    @Override
    public Object executeObject(Object ingredient) {
        int state_0 = stateBits;
        if ((state_0 & 0b1) != 0 /* is-active asChar(CharSXPWrapper) */ && ingredient instanceof CharSXPWrapper) {
            CharSXPWrapper ingredient_ = (CharSXPWrapper) ingredient;
            return asChar(ingredient_);
        }
        // The mask and shift recover the cast bits stored at position 5. Example: a cast value of
        // 2 is stored as 2 << 5 = 0x40 and read back as 0x40 >>> 5 = 2.
        if ((state_0 & 0b10) != 0 /* is-active asChar(RStringVector, ConditionProfile, ConditionProfile, ConditionProfile, ConditionProfile) */ && RTypesGen.isImplicitRStringVector((state_0 & 0x60) >>> 5, ingredient)) {
            RStringVector ingredient_ = RTypesGen.asImplicitRStringVector((state_0 & 0x60) >>> 5, ingredient);
            AsCharCachedData s1_ = this.asCharCache;
            // If the profiles are absent, this case is skipped and the input falls through to the
            // later checks.
            if (s1_ != null) {
                return asChar(ingredient_, s1_.profile, s1_.naProfile, s1_.isNativized, s1_.wrapProfile);
            }
        }
        if ((state_0 & 0b100) != 0 /* is-active asChar(RSymbol) */ && ingredient instanceof RSymbol) {
            RSymbol ingredient_ = (RSymbol) ingredient;
            return asChar(ingredient_);
        }
        // 0x3f80 selects bits 7 to 13, where executeAndSpecialize stored atomicVectorCast << 7.
        if ((state_0 & 0b1000) != 0 /* is-active asChar(RAbstractAtomicVector, CastStringNode) */ && RTypesGen.isImplicitRAbstractAtomicVector((state_0 & 0x3f80) >>> 7, ingredient)) {
            RAbstractAtomicVector ingredient_ = RTypesGen.asImplicitRAbstractAtomicVector((state_0 & 0x3f80) >>> 7, ingredient);
            // The guard is tested on every call, so an empty vector is not handled here even when
            // this case is active.
            if (ingredient_.getLength() > 0 && AsCharNode.isNotStringVec(ingredient_)) {
                return asChar(ingredient_, this.castStringNode);
            }
        }
        // Skipped for inputs that a specific case should handle; see fallbackGuard.
        if ((state_0 & 0b10000) != 0 /* is-active asCharFallback(Object) */ && AsCharNodeGen.fallbackGuard(state_0, ingredient)) {
            return asCharFallback(ingredient);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(ingredient);
    }

    @Override
    public CharSXPWrapper execute(Object ingredient) {
        int state_0 = stateBits;
        if ((state_0 & 0b1) != 0 /* is-active asChar(CharSXPWrapper) */ && ingredient instanceof CharSXPWrapper) {
            CharSXPWrapper ingredient_ = (CharSXPWrapper) ingredient;
            return asChar(ingredient_);
        }
        if ((state_0 & 0b10) != 0 /* is-active asChar(RStringVector, ConditionProfile, ConditionProfile, ConditionProfile, ConditionProfile) */ && RTypesGen.isImplicitRStringVector((state_0 & 0x60) >>> 5, ingredient)) {
            RStringVector ingredient_ = RTypesGen.asImplicitRStringVector((state_0 & 0x60) >>> 5, ingredient);
            AsCharCachedData s1_ = this.asCharCache;
            if (s1_ != null) {
                return asChar(ingredient_, s1_.profile, s1_.naProfile, s1_.isNativized, s1_.wrapProfile);
            }
        }
        if ((state_0 & 0b100) != 0 /* is-active asChar(RSymbol) */ && ingredient instanceof RSymbol) {
            RSymbol ingredient_ = (RSymbol) ingredient;
            return asChar(ingredient_);
        }
        if ((state_0 & 0b1000) != 0 /* is-active asChar(RAbstractAtomicVector, CastStringNode) */ && RTypesGen.isImplicitRAbstractAtomicVector((state_0 & 0x3f80) >>> 7, ingredient)) {
            RAbstractAtomicVector ingredient_ = RTypesGen.asImplicitRAbstractAtomicVector((state_0 & 0x3f80) >>> 7, ingredient);
            if (ingredient_.getLength() > 0 && AsCharNode.isNotStringVec(ingredient_)) {
                return asChar(ingredient_, this.castStringNode);
            }
        }
        if ((state_0 & 0b10000) != 0 /* is-active asCharFallback(Object) */ && AsCharNodeGen.fallbackGuard(state_0, ingredient)) {
            return asCharFallback(ingredient);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(ingredient);
    }

    private CharSXPWrapper executeAndSpecialize(Object ingredient) {
        // The lock serializes specialization, and stateBits is re-read under it.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = stateBits;
            // Order of the checks sets precedence: a wrapper is returned as is, and string vectors
            // are tried before symbols and atomic vectors.
            if (ingredient instanceof CharSXPWrapper) {
                CharSXPWrapper ingredient_ = (CharSXPWrapper) ingredient;
                state_0 = state_0 | 0b1 /* add-active asChar(CharSXPWrapper) */;
                stateBits = state_0;
                lock.unlock();
                hasLock = false;
                return asChar(ingredient_);
            } else {
                int stringVectorCast;
                if ((stringVectorCast = RTypesGen.specializeImplicitRStringVector(ingredient)) != 0) {
                    RStringVector ingredient_1 = RTypesGen.asImplicitRStringVector(stringVectorCast, ingredient);
                    // A fresh set of profiles replaces any earlier one each time this branch runs.
                    AsCharCachedData s1_ = new AsCharCachedData();
                    s1_.profile = (ConditionProfile.createBinaryProfile());
                    s1_.naProfile = (ConditionProfile.createBinaryProfile());
                    s1_.isNativized = (ConditionProfile.createBinaryProfile());
                    s1_.wrapProfile = (ConditionProfile.createBinaryProfile());
                    this.asCharCache = s1_;
                    // ORs in the cast bit, so the string case accepts every cast seen so far.
                    state_0 = state_0 | (stringVectorCast << 5);
                    state_0 = state_0 | 0b10 /* add-active asChar(RStringVector, ConditionProfile, ConditionProfile, ConditionProfile, ConditionProfile) */;
                    stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    return asChar(ingredient_1, s1_.profile, s1_.naProfile, s1_.isNativized, s1_.wrapProfile);
                } else if (ingredient instanceof RSymbol) {
                    RSymbol ingredient_1 = (RSymbol) ingredient;
                    state_0 = state_0 | 0b100 /* add-active asChar(RSymbol) */;
                    stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    return asChar(ingredient_1);
                } else {
                    int atomicVectorCast;
                    if ((atomicVectorCast = RTypesGen.specializeImplicitRAbstractAtomicVector(ingredient)) != 0) {
                        RAbstractAtomicVector ingredient_2 = RTypesGen.asImplicitRAbstractAtomicVector(atomicVectorCast, ingredient);
                        // If this fails (for example a zero-length vector), control reaches the
                        // fallback below, which activates fallback for that input.
                        if (ingredient_2.getLength() > 0 && AsCharNode.isNotStringVec(ingredient_2)) {
                            // A non-preserving cast node is inserted; a later run of this branch
                            // replaces it.
                            this.castStringNode = super.insert(CastStringNode.createNonPreserving());
                            state_0 = state_0 | (atomicVectorCast << 7);
                            state_0 = state_0 | 0b1000 /* add-active asChar(RAbstractAtomicVector, CastStringNode) */;
                            stateBits = state_0;
                            lock.unlock();
                            hasLock = false;
                            return asChar(ingredient_2, this.castStringNode);
                        }
                    }
                }
                state_0 = state_0 | 0b10000 /* add-active asCharFallback(Object) */;
                stateBits = state_0;
                lock.unlock();
                hasLock = false;
                return asCharFallback(ingredient);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = stateBits;
        // Only the five case bits count; cast bits are ignored. Example: state 0x42 masks to 0b10,
        // a single case, so the node is monomorphic.
        if ((state_0 & 0b11111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Applies x & (x - 1) == 0 to the masked bits to test whether exactly one case is
            // active.
            if ((state_0 & 0b11111 & ((state_0 & 0b11111) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    private static boolean fallbackGuard(int state_0, Object ingredient) {
        // Returns false for inputs a specific case should take: a CharSXPWrapper or RSymbol whose
        // case is not yet active, any implicit string vector, and any non-empty non-string atomic
        // vector. Wrappers and symbols with an active case never get here, because executeObject
        // returns earlier for them.
        if ((state_0 & 0b1) == 0 /* is-not-active asChar(CharSXPWrapper) */ && ingredient instanceof CharSXPWrapper) {
            return false;
        }
        // String vectors are kept from fallback regardless of state.
        if (RTypesGen.isImplicitRStringVector(ingredient)) {
            return false;
        }
        if ((state_0 & 0b100) == 0 /* is-not-active asChar(RSymbol) */ && ingredient instanceof RSymbol) {
            return false;
        }
        // Without a state argument, this form tests for any implicit atomic vector type.
        if (RTypesGen.isImplicitRAbstractAtomicVector(ingredient)) {
            RAbstractAtomicVector ingredient_ = RTypesGen.asImplicitRAbstractAtomicVector(ingredient);
            if (ingredient_.getLength() > 0 && AsCharNode.isNotStringVec(ingredient_)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a new node with no active cases.
     */
    public static AsCharNode create() {
        return new AsCharNodeGen();
    }

    @GeneratedBy(AsCharNode.class)
    private static final class AsCharCachedData {

        @CompilerDirectives.CompilationFinal ConditionProfile profile;
        @CompilerDirectives.CompilationFinal ConditionProfile naProfile;
        @CompilerDirectives.CompilationFinal ConditionProfile isNativized;
        @CompilerDirectives.CompilationFinal ConditionProfile wrapProfile;

        AsCharCachedData() {
        }
    }
}

/*
 * Runs a four-argument match operation by picking one of ten cases from the runtime types of the
 * first two arguments: null with null, null with a vector, a vector with null, three factor
 * pairings, two list pairings, general vectors, and a catch-all. execute reads the recorded state
 * and runs the first enabled case whose type test and guard accept the arguments. If no case
 * accepts them, it leaves compiled code and calls executeAndSpecialize, which holds the node lock
 * while it tests the same cases in the same order. That method records the winning bit and its
 * implicit-cast codes in stateBits, inserts the children the case needs, and runs it. stateBits
 * only gains bits, so getCost moves from uninitialized to monomorphic to polymorphic.
 */
package com.oracle.truffle.r.nodes.builtin;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.helpers.RFactorNodes;
import com.oracle.truffle.r.nodes.unary.CastStringNode;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Match5Node.class)
public final class Match5NodeGen extends Match5Node {

    /*
     * Bits 0-9: active specializations; bits 10-16: implicit cast of arg1 to RAbstractVector;
     * bits 17-23: implicit cast of arg0 to RAbstractVector; bits 24-25: implicit cast of arg0 to
     * RIntVector; bits 26-27: implicit cast of arg1 to RIntVector.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    /**
     * Used only by the vector-with-null case (bit 2). It is created the first time that case is
     * specialized and passed to it on every later call, and execute reads it only after bit 2 is
     * set.
     */
    @CompilerDirectives.CompilationFinal private ConditionProfile match2NaProfile;
    /**
     * Levels getter and match node for the case where both arguments are factors (bit 3). They are
     * inserted the first time that case is specialized.
     */
    @Node.Child private RFactorNodes.GetLevels matchFactor0GetLevelsNode;
    @Node.Child private MatchInternalNode matchFactor0Match;
    /**
     * Children for a factor first argument with a non-factor vector second argument (bit 4).
     */
    @Node.Child private RFactorNodes.GetLevels matchFactor1GetLevelsNode;
    @Node.Child private MatchInternalNode matchFactor1Match;
    /**
     * Children for a non-factor first argument with a factor second argument (bit 5).
     */
    @Node.Child private RFactorNodes.GetLevels matchFactor2GetLevelsNode;
    @Node.Child private MatchInternalNode matchFactor2Match;
    /**
     * Match node for two lists that both pass isCharSXP (bit 6).
     */
    @Node.Child private MatchInternalNode matchDoubleListMatch;
    /**
     * String cast and match node for a list first argument with a non-factor vector second
     * argument (bit 7).
     */
    @Node.Child private CastStringNode matchListCast;
    @Node.Child private MatchInternalNode matchListMatch;
    /**
     * Match node for the general vector-with-vector case (bit 8).
     */
    @Node.Child private MatchInternalNode match3Match;

    /**
     * Instances come only from create(), starting with stateBits at zero.
     */
    private Match5NodeGen() {
    }

    // The generic case applies only when none of the specific specializations would.
    private boolean fallbackGuard(int stateBits, Object arg0Value, Object arg1Value, int arg2Value, Object arg3Value) {
        // Excludes the first two cases: null with null, and null with anything convertible to
        // RAbstractVector.
        if (RTypes.isRNull(arg0Value)) {
            if ((stateBits & 0b1) == 0 && RTypes.isRNull(arg1Value)) {
                return false;
            }
            if (RTypesGen.isImplicitRAbstractVector(arg1Value)) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRAbstractVector(arg0Value) && RTypes.isRNull(arg1Value)) {
            return false;
        }
        // Excludes the two cases whose first argument is an int-vector factor: either the second
        // is also a factor, or it is a non-factor vector.
        if (RTypesGen.isImplicitRIntVector(arg0Value)) {
            if (RTypesGen.isImplicitRIntVector(arg1Value)) {
                RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector(arg0Value);
                if (isFactor(arg0Value_)) {
                    RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector(arg1Value);
                    if (isFactor(arg1Value_)) {
                        return false;
                    }
                }
            }
            if (RTypesGen.isImplicitRAbstractVector(arg1Value)) {
                RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector(arg0Value);
                if (isFactor(arg0Value_)) {
                    RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(arg1Value);
                    if (!isFactor(arg1Value_)) {
                        return false;
                    }
                }
            }
        }
        // Excludes a non-factor vector followed by an int-vector factor, which is the case behind
        // bit 5.
        if (RTypesGen.isImplicitRAbstractVector(arg0Value) && RTypesGen.isImplicitRIntVector(arg1Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(arg0Value);
            if (!isFactor(arg0Value_)) {
                RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector(arg1Value);
                if (isFactor(arg1Value_)) {
                    return false;
                }
            }
        }
        // Excludes the list cases: two lists that both pass isCharSXP, or a list with any vector
        // that is not an int-vector factor.
        if (arg0Value instanceof RAbstractListVector) {
            if (arg1Value instanceof RAbstractListVector) {
                RAbstractListVector arg0Value_ = (RAbstractListVector) arg0Value;
                if (isCharSXP(arg0Value_)) {
                    RAbstractListVector arg1Value_ = (RAbstractListVector) arg1Value;
                    if (isCharSXP(arg1Value_)) {
                        return false;
                    }
                }
            }
            if (RTypesGen.isImplicitRAbstractVector(arg1Value)) {
                RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(arg1Value);
                if (!RBaseNode.isRIntVector(arg1Value_) || !isFactor(arg1Value_)) {
                    return false;
                }
            }
        }
        // Excludes the general case: a first argument that is neither a list nor a factor, with a
        // second argument that is not a factor.
        if (RTypesGen.isImplicitRAbstractVector(arg0Value) && RTypesGen.isImplicitRAbstractVector(arg1Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(arg0Value);
            if (!RBaseNode.isRAbstractListVector(arg0Value_) && (!RBaseNode.isRIntVector(arg0Value_) || !isFactor(arg0Value_))) {
                RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(arg1Value);
                if (!RBaseNode.isRIntVector(arg1Value_) || !isFactor(arg1Value_)) {
                    return false;
                }
            }
        }
        // No specific case applies, so the generic match receives the raw, uncast objects.
        return true;
    }

    @Override
    public Object execute(Object arg0Value, Object arg1Value, int arg2Value, Object arg3Value) {
        // The volatile field is read once, so every test in this call sees the same snapshot even
        // if another thread specializes at the same time.
        int stateBits = this.stateBits;
        // The low ten bits are the set of enabled cases. When they are zero, nothing has been
        // specialized yet and control goes straight to specializing.
        if ((stateBits & 0b1111111111) != 0) {
            // Bits 0 and 1 share the null test on the first argument, so it is done once for both.
            if ((stateBits & 0b11) != 0 && RTypes.isRNull(arg0Value)) {
                RNull arg0Value_ = RTypes.asRNull(arg0Value);
                if ((stateBits & 0b1) != 0 && RTypes.isRNull(arg1Value)) {
                    RNull arg1Value_ = RTypes.asRNull(arg1Value);
                    return match(arg0Value_, arg1Value_, arg2Value, arg3Value);
                }
                // Bits 10-16 hold the cast codes recorded for the second argument and limit which
                // conversions to RAbstractVector are tried. A value that needs an unrecorded
                // conversion fails here and ends in respecialization, which adds its code.
                if ((stateBits & 0b10) != 0 && RTypesGen.isImplicitRAbstractVector(((stateBits >>> 10) & 0b1111111), arg1Value)) {
                    RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(((stateBits >>> 10) & 0b1111111), arg1Value);
                    return match(arg0Value_, arg1Value_, arg2Value, arg3Value);
                }
            }
            // Bits 17-23 play the same role for the first argument as bits 10-16 do for the
            // second.
            if ((stateBits & 0b100) != 0 && RTypesGen.isImplicitRAbstractVector(((stateBits >>> 17) & 0b1111111), arg0Value)) {
                RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(((stateBits >>> 17) & 0b1111111), arg0Value);
                if (RTypes.isRNull(arg1Value)) {
                    RNull arg1Value_ = RTypes.asRNull(arg1Value);
                    return match(arg0Value_, arg1Value_, arg2Value, arg3Value, this.match2NaProfile);
                }
            }
            // Bits 3 and 4 share the int-vector test on the first argument, which uses the two-bit
            // cast code in bits 24-25.
            if ((stateBits & 0b11000) != 0 && RTypesGen.isImplicitRIntVector(((stateBits >>> 24) & 0b11), arg0Value)) {
                RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector(((stateBits >>> 24) & 0b11), arg0Value);
                if ((stateBits & 0b1000) != 0 && RTypesGen.isImplicitRIntVector(((stateBits >>> 26) & 0b11), arg1Value)) {
                    RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector(((stateBits >>> 26) & 0b11), arg1Value);
                    // Whether a value is a factor is decided by isFactor and not by the Java type,
                    // so the guard is checked again on every call. When it fails, the next case is
                    // tried.
                    if ((isFactor(arg0Value_) && isFactor(arg1Value_))) {
                        return matchFactor(arg0Value_, arg1Value_, arg2Value, arg3Value, this.matchFactor0GetLevelsNode, this.matchFactor0Match);
                    }
                }
                // This reuses the second argument's cast codes in bits 10-16, which it shares with
                // bits 1, 7 and 8.
                if ((stateBits & 0b10000) != 0 && RTypesGen.isImplicitRAbstractVector(((stateBits >>> 10) & 0b1111111), arg1Value)) {
                    RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(((stateBits >>> 10) & 0b1111111), arg1Value);
                    if ((isFactor(arg0Value_) && !isFactor(arg1Value_))) {
                        return matchFactor(arg0Value_, arg1Value_, arg2Value, arg3Value, this.matchFactor1GetLevelsNode, this.matchFactor1Match);
                    }
                }
            }
            if ((stateBits & 0b100000) != 0 && RTypesGen.isImplicitRAbstractVector(((stateBits >>> 17) & 0b1111111), arg0Value)) {
                RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(((stateBits >>> 17) & 0b1111111), arg0Value);
                if (RTypesGen.isImplicitRIntVector(((stateBits >>> 26) & 0b11), arg1Value)) {
                    RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector(((stateBits >>> 26) & 0b11), arg1Value);
                    // The second argument's int cast comes from bits 26-27, the field also used by
                    // bit 3.
                    if (((!isFactor(arg0Value_) && isFactor(arg1Value_)))) {
                        return matchFactor(arg0Value_, arg1Value_, arg2Value, arg3Value, this.matchFactor2GetLevelsNode, this.matchFactor2Match);
                    }
                }
            }
            // The list cases use a plain instanceof test with no implicit cast, so they record no
            // cast code for the first argument.
            if ((stateBits & 0b11000000) != 0 && arg0Value instanceof RAbstractListVector) {
                RAbstractListVector arg0Value_ = (RAbstractListVector) arg0Value;
                if ((stateBits & 0b1000000) != 0 && arg1Value instanceof RAbstractListVector) {
                    RAbstractListVector arg1Value_ = (RAbstractListVector) arg1Value;
                    if ((isCharSXP(arg0Value_) && isCharSXP(arg1Value_))) {
                        return matchDoubleList(arg0Value_, arg1Value_, arg2Value, arg3Value, this.matchDoubleListMatch);
                    }
                }
                if ((stateBits & 0b10000000) != 0 && RTypesGen.isImplicitRAbstractVector(((stateBits >>> 10) & 0b1111111), arg1Value)) {
                    RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(((stateBits >>> 10) & 0b1111111), arg1Value);
                    // A factor in second place is rejected here and left to the factor cases.
                    if ((!RBaseNode.isRIntVector(arg1Value_) || !isFactor(arg1Value_))) {
                        return matchList(arg0Value_, arg1Value_, arg2Value, arg3Value, this.matchListCast, this.matchListMatch);
                    }
                }
            }
            if ((stateBits & 0b100000000) != 0 && RTypesGen.isImplicitRAbstractVector(((stateBits >>> 17) & 0b1111111), arg0Value)) {
                RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(((stateBits >>> 17) & 0b1111111), arg0Value);
                if (RTypesGen.isImplicitRAbstractVector(((stateBits >>> 10) & 0b1111111), arg1Value)) {
                    RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(((stateBits >>> 10) & 0b1111111), arg1Value);
                    // Lists in first place and factors on either side are rejected, so pairs meant
                    // for the factor and list cases do not reach this general case.
                    if (((!RBaseNode.isRAbstractListVector(arg0Value_)) && (!RBaseNode.isRIntVector(arg0Value_) || !isFactor(arg0Value_)) && (!RBaseNode.isRIntVector(arg1Value_) || !isFactor(arg1Value_)))) {
                        return match(arg0Value_, arg1Value_, arg2Value, arg3Value, this.match3Match);
                    }
                }
            }
            // The catch-all runs only once bit 9 is set and fallbackGuard confirms that no
            // specific case would accept these arguments.
            if ((stateBits & 0b1000000000) != 0 && this.fallbackGuard(stateBits, arg0Value, arg1Value, arg2Value, arg3Value)) {
                return match(arg0Value, arg1Value, arg2Value, arg3Value);
            }
        }
        // The state is about to change, so compiled code that assumed the old state is discarded
        // before specializing in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    /**
     * Tests the cases in the same order and with the same guards as execute, but with uncached
     * cast checks. Each branch assigns its children or profile first and then publishes the new
     * bits with one volatile write. So a thread that sees a bit also sees everything that case
     * uses.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, int arg2Value, Object arg3Value) {
        Lock lock = getLock();
        // Every successful branch unlocks before running the operation, so the match itself runs
        // without the lock. The flag tells the finally block whether it still has to unlock.
        boolean hasLock = true;
        lock.lock();
        try {
            int stateBits = this.stateBits;
            if (RTypes.isRNull(arg0Value)) {
                RNull arg0Value_ = RTypes.asRNull(arg0Value);
                if (RTypes.isRNull(arg1Value)) {
                    RNull arg1Value_ = RTypes.asRNull(arg1Value);
                    // Null with null needs no children and no cast codes, so only bit 0 is set.
                    this.stateBits = stateBits = stateBits | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return match(arg0Value_, arg1Value_, arg2Value, arg3Value);
                } else {
                    int implicitRAbstractVectorCast1 = RTypesGen.specializeImplicitRAbstractVector(arg1Value);
                    if (implicitRAbstractVectorCast1 != 0) {
                        RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(implicitRAbstractVectorCast1, arg1Value);
                        // The cast code found for the second argument goes into bits 10-16. It is
                        // OR-ed with any codes recorded earlier, so conversions already accepted
                        // stay accepted.
                        stateBits = stateBits | (implicitRAbstractVectorCast1 << 10);
                        this.stateBits = stateBits = stateBits | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return match(arg0Value_, arg1Value_, arg2Value, arg3Value);
                    }
                }
            }
            int implicitRAbstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(arg0Value);
            if (implicitRAbstractVectorCast0 != 0) {
                RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(implicitRAbstractVectorCast0, arg0Value);
                if (RTypes.isRNull(arg1Value)) {
                    RNull arg1Value_ = RTypes.asRNull(arg1Value);
                    // The profile is assigned before stateBits is written, so execute never sees
                    // bit 2 with a null profile.
                    this.match2NaProfile = ConditionProfile.createBinaryProfile();
                    stateBits = stateBits | (implicitRAbstractVectorCast0 << 17);
                    this.stateBits = stateBits = stateBits | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return match(arg0Value_, arg1Value_, arg2Value, arg3Value, this.match2NaProfile);
                }
            }
            // An int-vector first argument can lead to the both-factors case or the
            // factor-with-non-factor case. Which one applies depends on the factor guards, not on
            // the casts alone.
            int intVectorCast0 = RTypesGen.specializeImplicitRIntVector(arg0Value);
            if (intVectorCast0 != 0) {
                RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector(intVectorCast0, arg0Value);
                int intVectorCast1 = RTypesGen.specializeImplicitRIntVector(arg1Value);
                if (intVectorCast1 != 0) {
                    RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector(intVectorCast1, arg1Value);
                    // If both arguments are int vectors but are not both factors, this branch is
                    // skipped and the code below tests the second argument as a general vector
                    // instead.
                    if ((isFactor(arg0Value_) && isFactor(arg1Value_))) {
                        this.matchFactor0GetLevelsNode = super.insert(RFactorNodes.GetLevels.create());
                        this.matchFactor0Match = super.insert(MatchInternalNodeGen.create());
                        // For example, int cast codes a and b end up as a << 24 and b << 26, in
                        // two-bit fields that sit above the seven-bit fields at 10 and 17.
                        stateBits = stateBits | (intVectorCast0 << 24);
                        stateBits = stateBits | (intVectorCast1 << 26);
                        this.stateBits = stateBits = stateBits | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        return matchFactor(arg0Value_, arg1Value_, arg2Value, arg3Value, this.matchFactor0GetLevelsNode, this.matchFactor0Match);
                    }
                }
                int abstractVectorCast1 = RTypesGen.specializeImplicitRAbstractVector(arg1Value);
                if (abstractVectorCast1 != 0) {
                    RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(abstractVectorCast1, arg1Value);
                    if ((isFactor(arg0Value_) && !isFactor(arg1Value_))) {
                        this.matchFactor1GetLevelsNode = super.insert(RFactorNodes.GetLevels.create());
                        this.matchFactor1Match = super.insert(MatchInternalNodeGen.create());
                        stateBits = stateBits | (intVectorCast0 << 24);
                        stateBits = stateBits | (abstractVectorCast1 << 10);
                        this.stateBits = stateBits = stateBits | 0b10000;
                        lock.unlock();
                        hasLock = false;
                        return matchFactor(arg0Value_, arg1Value_, arg2Value, arg3Value, this.matchFactor1GetLevelsNode, this.matchFactor1Match);
                    }
                }
            }
            {
                // This block is scoped so its cast variables do not clash with those of the
                // int-vector branch above.
                int abstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(arg0Value);
                if (abstractVectorCast0 != 0) {
                    RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(abstractVectorCast0, arg0Value);
                    int intVectorCast1 = RTypesGen.specializeImplicitRIntVector(arg1Value);
                    if (intVectorCast1 != 0) {
                        RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector(intVectorCast1, arg1Value);
                        if (((!isFactor(arg0Value_) && isFactor(arg1Value_)))) {
                            this.matchFactor2GetLevelsNode = super.insert(RFactorNodes.GetLevels.create());
                            this.matchFactor2Match = super.insert(MatchInternalNodeGen.create());
                            stateBits = stateBits | (abstractVectorCast0 << 17);
                            stateBits = stateBits | (intVectorCast1 << 26);
                            this.stateBits = stateBits = stateBits | 0b100000;
                            lock.unlock();
                            hasLock = false;
                            return matchFactor(arg0Value_, arg1Value_, arg2Value, arg3Value, this.matchFactor2GetLevelsNode, this.matchFactor2Match);
                        }
                    }
                }
            }
            // A list in first place is tested by exact type. Only the second list case (bit 7)
            // needs a recorded cast code, for the second argument.
            if (arg0Value instanceof RAbstractListVector) {
                RAbstractListVector arg0Value_ = (RAbstractListVector) arg0Value;
                if (arg1Value instanceof RAbstractListVector) {
                    RAbstractListVector arg1Value_ = (RAbstractListVector) arg1Value;
                    if ((isCharSXP(arg0Value_) && isCharSXP(arg1Value_))) {
                        this.matchDoubleListMatch = super.insert(MatchInternalNodeGen.create());
                        this.stateBits = stateBits = stateBits | 0b1000000;
                        lock.unlock();
                        hasLock = false;
                        return matchDoubleList(arg0Value_, arg1Value_, arg2Value, arg3Value, this.matchDoubleListMatch);
                    }
                }
                int abstractVectorCast1 = RTypesGen.specializeImplicitRAbstractVector(arg1Value);
                if (abstractVectorCast1 != 0) {
                    RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(abstractVectorCast1, arg1Value);
                    if ((!RBaseNode.isRIntVector(arg1Value_) || !isFactor(arg1Value_))) {
                        // Bit 7 is the only case that creates a string cast child as well as a
                        // match node.
                        this.matchListCast = super.insert(CastStringNode.create());
                        this.matchListMatch = super.insert(MatchInternalNodeGen.create());
                        stateBits = stateBits | (abstractVectorCast1 << 10);
                        this.stateBits = stateBits = stateBits | 0b10000000;
                        lock.unlock();
                        hasLock = false;
                        return matchList(arg0Value_, arg1Value_, arg2Value, arg3Value, this.matchListCast, this.matchListMatch);
                    }
                }
            }
            {
                // The general case records cast codes for both arguments, in bits 17-23 and 10-16.
                int abstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(arg0Value);
                if (abstractVectorCast0 != 0) {
                    RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(abstractVectorCast0, arg0Value);
                    int abstractVectorCast1 = RTypesGen.specializeImplicitRAbstractVector(arg1Value);
                    if (abstractVectorCast1 != 0) {
                        RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(abstractVectorCast1, arg1Value);
                        if (((!RBaseNode.isRAbstractListVector(arg0Value_)) && (!RBaseNode.isRIntVector(arg0Value_) || !isFactor(arg0Value_)) && (!RBaseNode.isRIntVector(arg1Value_) || !isFactor(arg1Value_)))) {
                            this.match3Match = super.insert(MatchInternalNodeGen.create());
                            stateBits = stateBits | (abstractVectorCast0 << 17);
                            stateBits = stateBits | (abstractVectorCast1 << 10);
                            this.stateBits = stateBits = stateBits | 0b100000000;
                            lock.unlock();
                            hasLock = false;
                            return match(arg0Value_, arg1Value_, arg2Value, arg3Value, this.match3Match);
                        }
                    }
                }
            }
            // No case applied, so bit 9 is set and the raw arguments go to the generic match.
            // Later calls reach it only after every enabled specific case has been tried and
            // fallbackGuard agrees.
            this.stateBits = stateBits = stateBits | 0b1000000000;
            lock.unlock();
            hasLock = false;
            return match(arg0Value, arg1Value, arg2Value, arg3Value);
        } finally {
            // This releases the lock if a cast, insert or guard throws before any branch has
            // unlocked.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports cost from the number of enabled cases among the low ten bits.
     */
    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if ((stateBits & 0b1111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((stateBits & 0b1111111111) & ((stateBits & 0b1111111111) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Each call returns a new node with no cases enabled, so it specializes on its first execute.
     */
    public static Match5Node create() {
        return new Match5NodeGen();
    }

}

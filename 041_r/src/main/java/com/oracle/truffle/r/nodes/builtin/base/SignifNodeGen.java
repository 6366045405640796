/*
 * Selects among four ways of computing signif for a vector x and an integer digits vector: cached
 * double and complex paths that reuse VectorAccess nodes, and generic double and complex
 * fallbacks. execute reads the state bits, converts digits to RIntVector and x to RDoubleVector or
 * RComplexVector by the recorded implicit casts. It tries the matching cache entries before the
 * generic paths. On a miss it deoptimizes into executeAndSpecialize, which under the node's lock
 * finds or adds a cache entry. When the cache limit is reached or an accessor rejects a vector, it
 * excludes the cached path for good and switches to the generic one.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Signif.class)
public final class SignifNodeGen extends Signif {

    /**
     * Bits 0-3 mark signifDouble, signifDoubleGeneric, signifComplex and signifComplexGeneric as
     * active; bits 4-5 hold the cast for x as RDoubleVector, bits 6-7 the cast for digits as
     * RIntVector, and bits 8-9 the cast for x as RComplexVector.
     */
    @CompilerDirectives.CompilationFinal private volatile int specState;
    /**
     * Bit 0 excludes signifDouble and bit 1 excludes signifComplex; once set, executeAndSpecialize
     * never adds to that cache again and goes straight to the generic variant.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeMask;
    /**
     * Head of a linked list of cache entries, newest first, each holding accessors that support
     * one kind of x and digits vector.
     */
    @Child private SignifDoubleData doubleCache;
    @Child private SignifComplexData complexCache;

    private SignifNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object xValue, Object digitsValue) {
        int state = specState;
        // Digits must convert to RIntVector for every specialization, so that check comes first;
        // the cast index in bits 6-7 selects which implicit conversion to apply.
        if ((state & 0b1111) != 0 /* is-active signifDouble || signifDoubleGeneric || signifComplex || signifComplexGeneric */ && RTypesGen.isImplicitRIntVector((state & 0b11000000) >>> 6 /* extract-implicit-digits RIntVector */, digitsValue)) {
            RIntVector digits = RTypesGen.asImplicitRIntVector((state & 0b11000000) >>> 6 /* extract-implicit-digits RIntVector */, digitsValue);
            if ((state & 0b11) != 0 /* is-active signifDouble || signifDoubleGeneric */ && RTypesGen.isImplicitRDoubleVector((state & 0b110000) >>> 4 /* extract-implicit-x RDoubleVector */, xValue)) {
                RDoubleVector x = RTypesGen.asImplicitRDoubleVector((state & 0b110000) >>> 4 /* extract-implicit-x RDoubleVector */, xValue);
                if ((state & 0b1) != 0 /* is-active signifDouble */) {
                    SignifDoubleData s0_ = doubleCache;
                    while (s0_ != null) {
                        // An entry is used only if both of its accessors support the current
                        // vectors; otherwise the walk moves to the next, older entry.
                        if ((s0_.xAccess_.supports(x)) && (s0_.digitsAccess_.supports(digits))) {
                            return signifDouble(x, digits, s0_.xAccess_, s0_.digitsAccess_, s0_.emptyProfile_, s0_.identityProfile_, s0_.infProfile_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                // Once signifDouble is excluded its bit is cleared, so for double inputs only this
                // generic branch remains.
                if ((state & 0b10) != 0 /* is-active signifDoubleGeneric */) {
                    return signifDoubleGeneric(x, digits);
                }
            }
            // Tried when x did not convert to a double vector or no double path returned; x is
            // then converted by the cast kept in bits 8-9.
            if ((state & 0b1100) != 0 /* is-active signifComplex || signifComplexGeneric */ && RTypesGen.isImplicitRComplexVector((state & 0b1100000000) >>> 8 /* extract-implicit-x RComplexVector */, xValue)) {
                RComplexVector x = RTypesGen.asImplicitRComplexVector((state & 0b1100000000) >>> 8 /* extract-implicit-x RComplexVector */, xValue);
                if ((state & 0b100) != 0 /* is-active signifComplex */) {
                    SignifComplexData s4_ = complexCache;
                    while (s4_ != null) {
                        if ((s4_.xAccess_.supports(x)) && (s4_.digitsAccess_.supports(digits))) {
                            return signifComplex(x, digits, s4_.xAccess_, s4_.digitsAccess_, s4_.emptyProfile_, s4_.identityProfile_, s4_.infRProfile_, s4_.infIProfile_);
                        }
                        s4_ = s4_.next_;
                    }
                }
                if ((state & 0b1000) != 0 /* is-active signifComplexGeneric */) {
                    return signifComplexGeneric(x, digits);
                }
            }
        }
        // Any miss, including a vector kind no cache entry supports, ends here; compiled code is
        // invalidated because the state fields are compilation-final and are about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, digitsValue);
    }

    private RAbstractAtomicVector executeAndSpecialize(Object xValue, Object digitsValue) {
        // Every change to specState, excludeMask and the caches happens while this lock is held,
        // so concurrent specialization is serialized.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = specState;
        int exclude = excludeMask;
        try {
            int digitsCast;
            // A zero result means digits cannot become an RIntVector, which leads to the exception
            // at the end; a nonzero result is the cast index to record.
            if ((digitsCast = RTypesGen.specializeImplicitRIntVector(digitsValue)) != 0) {
                RIntVector digits = RTypesGen.asImplicitRIntVector(digitsCast, digitsValue);
                int xCast;
                if ((xCast = RTypesGen.specializeImplicitRDoubleVector(xValue)) != 0) {
                    RDoubleVector x = RTypesGen.asImplicitRDoubleVector(xCast, xValue);
                    // Skipped once signifDouble is excluded, so control falls through to the lines
                    // that activate signifDoubleGeneric.
                    if ((exclude & 0b1) == 0 /* is-not-excluded signifDouble */) {
                        SignifDoubleData s0_ = null;
                        int s0_threshold = 0;
                        int s0_init_ = state;
                        {
                            s0_ = this.doubleCache;
                            // The list is searched only while signifDouble is active; s0_threshold
                            // counts entries passed, so with a cache size of 4 and four
                            // non-matching entries it reaches 4 and no fifth entry is added.
                            if ((s0_init_ & 0b1) != 0 /* is-active signifDouble */) {
                                while (s0_ != null) {
                                    if ((s0_.xAccess_.supports(x)) && (s0_.digitsAccess_.supports(digits))) {
                                        break;
                                    }
                                    s0_ = s0_.next_;
                                    s0_threshold++;
                                }
                            }
                        }
                        if (s0_ == null) {
                            // New accessors are created for the current x and digits and inserted
                            // into this node, then checked to support the values before an entry
                            // is built.
                            VectorAccess s0_xAccess__ = (VectorAccess) super.insert((x.access()));
                            if ((s0_xAccess__.supports(x))) {
                                VectorAccess s0_digitsAccess__ = (VectorAccess) super.insert((digits.access()));
                                // If the limit is reached or an accessor rejects its vector, s0_
                                // stays null and the code below excludes signifDouble and switches
                                // to the generic variant.
                                if ((s0_digitsAccess__.supports(digits)) && s0_threshold < DSLConfig.getVectorAccessCacheSize()) {
                                    // The new entry links to the current head and becomes the new
                                    // head, so later searches see it first.
                                    s0_ = super.insert(new SignifDoubleData(doubleCache));
                                    s0_.xAccess_ = s0_.insertAccessor(s0_xAccess__);
                                    s0_.digitsAccess_ = s0_.insertAccessor(s0_digitsAccess__);
                                    s0_.emptyProfile_ = BranchProfile.create();
                                    s0_.identityProfile_ = BranchProfile.create();
                                    s0_.infProfile_ = ConditionProfile.createBinaryProfile();
                                    doubleCache = s0_;
                                    // The cast indices are OR-ed into their bit fields so execute
                                    // repeats the same implicit conversions without choosing them
                                    // again.
                                    state = state | (xCast << 4); // implicit-x RDoubleVector
                                    state = state | (digitsCast << 6); // implicit-digits RIntVector
                                    specState = state = state | 0b1 /* add-active signifDouble */;
                                }
                            }
                        } else {
                            // A matching entry was found, so no entry is added; the cast and
                            // active bits are still recorded before the call.
                            state = state | (xCast << 4); // implicit-x RDoubleVector
                            state = state | (digitsCast << 6); // implicit-digits RIntVector
                            specState = state = state | 0b1 /* add-active signifDouble */;
                        }
                        if ((s0_ != null)) {
                            // The lock is released before signifDouble runs so the computation
                            // happens outside it; clearing hasLock keeps the finally block from
                            // unlocking twice.
                            lock.unlock();
                            hasLock = false;
                            return signifDouble(x, digits, s0_.xAccess_, s0_.digitsAccess_, s0_.emptyProfile_, s0_.identityProfile_, s0_.infProfile_);
                        }
                    }
                    // Exclusion is permanent: the cache is dropped, 0xfffffffe clears bit 0, and
                    // signifDoubleGeneric handles every later double input.
                    excludeMask = exclude = exclude | 0b1 /* exclude signifDouble */;
                    doubleCache = null;
                    state = state & 0xfffffffe /* remove-active signifDouble */;
                    state = state | (xCast << 4); // implicit-x RDoubleVector
                    state = state | (digitsCast << 6); // implicit-digits RIntVector
                    specState = state | 0b10 /* add-active signifDoubleGeneric */;
                    lock.unlock();
                    hasLock = false;
                    return signifDoubleGeneric(x, digits);
                }
                // Reached only when x is not convertible to a double vector; this path mirrors the
                // double one, using complexCache, bit 2 for signifComplex, bit 3 for the generic
                // variant and bits 8-9 for the cast.
                if ((xCast = RTypesGen.specializeImplicitRComplexVector(xValue)) != 0) {
                    RComplexVector x = RTypesGen.asImplicitRComplexVector(xCast, xValue);
                    if ((exclude & 0b10) == 0 /* is-not-excluded signifComplex */) {
                        SignifComplexData s4_ = null;
                        int s4_threshold = 0;
                        int s4_init_ = state;
                        {
                            s4_ = this.complexCache;
                            if ((s4_init_ & 0b100) != 0 /* is-active signifComplex */) {
                                while (s4_ != null) {
                                    if ((s4_.xAccess_.supports(x)) && (s4_.digitsAccess_.supports(digits))) {
                                        break;
                                    }
                                    s4_ = s4_.next_;
                                    s4_threshold++;
                                }
                            }
                        }
                        if (s4_ == null) {
                            VectorAccess s4_xAccess__ = (VectorAccess) super.insert((x.access()));
                            if ((s4_xAccess__.supports(x))) {
                                VectorAccess s4_digitsAccess__ = (VectorAccess) super.insert((digits.access()));
                                // Same limit as for doubles, counted separately in s4_threshold,
                                // so each list can hold up to the configured cache size.
                                if ((s4_digitsAccess__.supports(digits)) && s4_threshold < DSLConfig.getVectorAccessCacheSize()) {
                                    s4_ = super.insert(new SignifComplexData(complexCache));
                                    s4_.xAccess_ = s4_.insertAccessor(s4_xAccess__);
                                    s4_.digitsAccess_ = s4_.insertAccessor(s4_digitsAccess__);
                                    s4_.emptyProfile_ = BranchProfile.create();
                                    s4_.identityProfile_ = BranchProfile.create();
                                    s4_.infRProfile_ = ConditionProfile.createBinaryProfile();
                                    s4_.infIProfile_ = ConditionProfile.createBinaryProfile();
                                    complexCache = s4_;
                                    state = state | (xCast << 8); // implicit-x RComplexVector
                                    state = state | (digitsCast << 6); // implicit-digits RIntVector
                                    specState = state = state | 0b100 /* add-active signifComplex */;
                                }
                            }
                        } else {
                            state = state | (xCast << 8); // implicit-x RComplexVector
                            state = state | (digitsCast << 6); // implicit-digits RIntVector
                            specState = state = state | 0b100 /* add-active signifComplex */;
                        }
                        if ((s4_ != null)) {
                            lock.unlock();
                            hasLock = false;
                            return signifComplex(x, digits, s4_.xAccess_, s4_.digitsAccess_, s4_.emptyProfile_, s4_.identityProfile_, s4_.infRProfile_, s4_.infIProfile_);
                        }
                    }
                    // 0xfffffffb clears bit 2, signifComplex, just as the double path clears bit
                    // 0.
                    excludeMask = exclude = exclude | 0b10 /* exclude signifComplex */;
                    complexCache = null;
                    state = state & 0xfffffffb /* remove-active signifComplex */;
                    state = state | (xCast << 8); // implicit-x RComplexVector
                    state = state | (digitsCast << 6); // implicit-digits RIntVector
                    specState = state | 0b1000 /* add-active signifComplexGeneric */;
                    lock.unlock();
                    hasLock = false;
                    return signifComplexGeneric(x, digits);
                }
            }
            // Reached when digits is not convertible to RIntVector, or when x is neither a double
            // nor a complex vector.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xValue, digitsValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specState;
        if ((state & 0b1111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // (s & (s - 1)) == 0 holds when exactly one of the four low bits is set: 0b0001 gives
            // 0b0001 & 0b0000 = 0, while 0b0011 gives 0b0011 & 0b0010 = 0b0010. One specialization
            // with at most one entry in each list counts as monomorphic.
            if ((state & 0b1111 & (state & 0b1111) - 1) == 0) {
                SignifDoubleData s0_ = this.doubleCache;
                if ((s0_ == null || s0_.next_ == null)) {
                    SignifComplexData s4_ = this.complexCache;
                    if ((s4_ == null || s4_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static Signif create() {
        return new SignifNodeGen();
    }

    /**
     * One cache entry for signifDouble: the accessors that supported a given pair of x and digits
     * vectors, plus the branch and condition profiles passed to signifDouble for that entry.
     */
    @GeneratedBy(Signif.class)
    private static final class SignifDoubleData extends Node {

        @Child SignifDoubleData next_;
        @Child VectorAccess xAccess_;
        @Child VectorAccess digitsAccess_;
        @CompilerDirectives.CompilationFinal BranchProfile emptyProfile_;
        @CompilerDirectives.CompilationFinal BranchProfile identityProfile_;
        @CompilerDirectives.CompilationFinal ConditionProfile infProfile_;

        SignifDoubleData(SignifDoubleData next_) {
            this.next_ = next_;
        }

        /**
         * Reports NONE so the entry is not costed as a node of its own; the outer getCost looks at
         * list length instead.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Re-inserts an accessor under this entry; the accessors were first inserted into the
         * outer node so supports could be called, and are adopted here when the entry is built.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T accessor) {
            return (T) super.insert(accessor);
        }
    }

    /**
     * Same role as SignifDoubleData for complex vectors, with two condition profiles, infRProfile_
     * and infIProfile_, where the double entry has one.
     */
    @GeneratedBy(Signif.class)
    private static final class SignifComplexData extends Node {

        @Child SignifComplexData next_;
        @Child VectorAccess xAccess_;
        @Child VectorAccess digitsAccess_;
        @CompilerDirectives.CompilationFinal BranchProfile emptyProfile_;
        @CompilerDirectives.CompilationFinal BranchProfile identityProfile_;
        @CompilerDirectives.CompilationFinal ConditionProfile infRProfile_;
        @CompilerDirectives.CompilationFinal ConditionProfile infIProfile_;

        SignifComplexData(SignifComplexData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T accessor) {
            return (T) super.insert(accessor);
        }
    }
}

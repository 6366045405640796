/*
 * Converts an R value, or a Java primitive or string that stands for one, to a Java String by
 * dispatching to the type-specific toString methods of ToStringNode, passing the second argument
 * through unchanged. executeString tries only the cases already switched on in
 * specializationState, in a fixed order. On a miss it leaves compiled code and calls
 * executeAndSpecialize, which takes the node lock, finds the first case that fits, creates any
 * profile or child node that case needs, sets its bit and runs it. Vectors first go through a
 * bounded chain of cache entries keyed by VectorAccess; once that chain is full, a generic vector
 * case replaces it for good.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.function.ClassHierarchyNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.CharSXPWrapper;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RS4Object;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.env.REnvironment;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ToStringNode.class)
public final class ToStringNodeGen extends ToStringNode {

    /**
     * Bits 0-15 each switch on one case, in the order executeString tests them (bit 0 String
     * through bit 15 the fallback). Bits 16-22 hold the implicit-type code used to view arg0 as an
     * RAbstractVector. Bits are only ever ORed in, except the cached-vector bit, which is cleared
     * when the generic vector case takes over. Zero means the node has not run yet.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Bit 0 is set once the cached vector case has been given up. After that, executeAndSpecialize
     * skips the cache and sends every vector to toStringVectorGeneric.
     */
    @CompilationFinal private volatile int excludedSpecializations;
    /**
     * Created in executeAndSpecialize before the RComplex bit is written. A fast-path reader that
     * sees the bit through the volatile state therefore also sees this field set.
     */
    @CompilationFinal private NACheck complexNaCheck;
    @CompilationFinal private ConditionProfile doubleIsCachedIntProfile;
    @CompilationFinal private NACheck doubleNaCheck;
    /**
     * Adopted as a child only when the first RS4Object arrives; it is null until then.
     */
    @Child private ClassHierarchyNode s4Hierarchy;
    /**
     * Head of a singly linked list of cache entries, newest first. Its length is capped by
     * DSLConfig.getVectorAccessCacheSize().
     */
    @Child private ToStringVectorCachedData vectorCache;

    private ToStringNodeGen() {
    }

    @Override
    @ExplodeLoop
    public String executeString(Object arg0, String arg1) {
        int state = specializationState;
        // If no case bit is set, every check is skipped and the call goes straight to
        // specialization.
        if ((state & 0xffff) != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-state_0 arg0 == {String} */ && arg0 instanceof String) {
                String arg0_ = (String) arg0;
                return toString(arg0_, arg1);
            }
            if ((state & 0b10) != 0 /* is-state_0 arg0 == {RNull(RNull)} */ && RTypes.isRNull(arg0)) {
                RNull arg0_ = RTypes.asRNull(arg0);
                return toString(arg0_, arg1);
            }
            if ((state & 0b100) != 0 /* is-state_0 arg0 == {RFunction} */ && arg0 instanceof RFunction) {
                RFunction arg0_ = (RFunction) arg0;
                return toString(arg0_, arg1);
            }
            if ((state & 0b1000) != 0 /* is-state_0 arg0 == {RSymbol} */ && arg0 instanceof RSymbol) {
                RSymbol arg0_ = (RSymbol) arg0;
                return toString(arg0_, arg1);
            }
            if ((state & 0b10000) != 0 /* is-state_0 arg0 == {CharSXPWrapper} */ && arg0 instanceof CharSXPWrapper) {
                CharSXPWrapper arg0_ = (CharSXPWrapper) arg0;
                return toString(arg0_, arg1);
            }
            if ((state & 0b100000) != 0 /* is-state_0 arg0 == {RComplex} */ && arg0 instanceof RComplex) {
                RComplex arg0_ = (RComplex) arg0;
                return toString(arg0_, arg1, this.complexNaCheck);
            }
            if ((state & 0b1000000) != 0 /* is-state_0 arg0 == {RRaw} */ && arg0 instanceof RRaw) {
                RRaw arg0_ = (RRaw) arg0;
                return toString(arg0_, arg1);
            }
            if ((state & 0b10000000) != 0 /* is-state_0 arg0 == {Integer} */ && arg0 instanceof Integer) {
                int arg0_ = (int) arg0;
                return toString(arg0_, arg1);
            }
            if ((state & 0b100000000) != 0 /* is-state_0 arg0 == {RExternalPtr} */ && arg0 instanceof RExternalPtr) {
                RExternalPtr arg0_ = (RExternalPtr) arg0;
                return toString(arg0_, arg1);
            }
            if ((state & 0b1000000000) != 0 /* is-state_0 arg0 == {Double} */ && arg0 instanceof Double) {
                double arg0_ = (double) arg0;
                return toString(arg0_, arg1, this.doubleIsCachedIntProfile, this.doubleNaCheck);
            }
            if ((state & 0b10000000000) != 0 /* is-state_0 arg0 == {Byte} */ && arg0 instanceof Byte) {
                byte arg0_ = (byte) arg0;
                return toString(arg0_, arg1);
            }
            if ((state & 0b100000000000) != 0 /* is-state_0 arg0 == {RS4Object} */ && arg0 instanceof RS4Object) {
                RS4Object arg0_ = (RS4Object) arg0;
                return toString(arg0_, arg1, this.s4Hierarchy);
            }
            // The mask covers both vector bits, cached and generic. The implicit-type code taken
            // from bits 16-22 limits the conversion to the source types that were seen while
            // specializing.
            if ((state & 0b11000000000000) != 0 /* is-state_0 arg0 == {RAbstractVector} */ && RTypesGen.isImplicitRAbstractVector((state & 0x7f0000) >>> 16, arg0)) {
                RAbstractVector arg0_ = RTypesGen.asImplicitRAbstractVector((state & 0x7f0000) >>> 16, arg0);
                if ((state & 0b1000000000000) != 0 /* is-active_1 toStringVectorCached(RAbstractVector, String, VectorAccess) */) {
                    ToStringVectorCachedData s3_ = this.vectorCache;
                    // The first entry whose VectorAccess supports this vector handles it. If none
                    // does and the generic bit is clear, control falls through to the remaining
                    // checks and then to specialization.
                    while (s3_ != null) {
                        if (s3_.vectorAccess.supports(arg0_)) {
                            return toStringVectorCached(arg0_, arg1, s3_.vectorAccess);
                        }
                        s3_ = s3_.next;
                    }
                }
                if ((state & 0b10000000000000) != 0 /* is-active_1 toStringVectorGeneric(RAbstractVector, String) */) {
                    return toStringVectorGeneric(arg0_, arg1);
                }
            }
            if ((state & 0b100000000000000) != 0 /* is-state_0 arg0 == {REnvironment} */ && arg0 instanceof REnvironment) {
                REnvironment arg0_ = (REnvironment) arg0;
                return toString(arg0_, arg1);
            }
            // fallbackGuard receives the state so that it can refuse values whose own case is not
            // yet switched on. Those values then reach executeAndSpecialize and get a dedicated
            // case instead of the fallback.
            if ((state & 0b1000000000000000) != 0 /* is-state_0 arg0 == {Object} && fallbackGuard(arg0, arg1) */ && fallbackGuard(state, arg0, arg1)) {
                Object arg0_ = arg0;
                return toStringFallback(arg0_, arg1);
            }
        }
        // Compiled code assumes specializationState does not change, so it is thrown away before
        // the state is modified.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1);
    }

    private String executeAndSpecialize(Object arg0, String arg1) {
        // The lock serialises all changes to state and caches. Each branch unlocks before calling
        // the conversion, so conversion code never runs under the lock. hasLock tells the finally
        // block whether an exception thrown earlier, for example by access() or a factory call,
        // still requires an unlock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            int exclude = excludedSpecializations;
            // These checks must run in the same order as in executeString, so that a value picks
            // the same case on both paths.
            if (arg0 instanceof String) {
                String arg0_ = (String) arg0;
                this.specializationState = state = state | 0b1;
                lock.unlock();
                hasLock = false;
                return toString(arg0_, arg1);
            }
            if (RTypes.isRNull(arg0)) {
                RNull arg0_ = RTypes.asRNull(arg0);
                this.specializationState = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                return toString(arg0_, arg1);
            }
            if (arg0 instanceof RFunction) {
                RFunction arg0_ = (RFunction) arg0;
                this.specializationState = state = state | 0b100;
                lock.unlock();
                hasLock = false;
                return toString(arg0_, arg1);
            }
            if (arg0 instanceof RSymbol) {
                RSymbol arg0_ = (RSymbol) arg0;
                this.specializationState = state = state | 0b1000;
                lock.unlock();
                hasLock = false;
                return toString(arg0_, arg1);
            }
            if (arg0 instanceof CharSXPWrapper) {
                CharSXPWrapper arg0_ = (CharSXPWrapper) arg0;
                this.specializationState = state = state | 0b10000;
                lock.unlock();
                hasLock = false;
                return toString(arg0_, arg1);
            }
            if (arg0 instanceof RComplex) {
                RComplex arg0_ = (RComplex) arg0;
                this.complexNaCheck = NACheck.create();
                this.specializationState = state = state | 0b100000;
                lock.unlock();
                hasLock = false;
                return toString(arg0_, arg1, this.complexNaCheck);
            }
            if (arg0 instanceof RRaw) {
                RRaw arg0_ = (RRaw) arg0;
                this.specializationState = state = state | 0b1000000;
                lock.unlock();
                hasLock = false;
                return toString(arg0_, arg1);
            }
            if (arg0 instanceof Integer) {
                int arg0_ = (int) arg0;
                this.specializationState = state = state | 0b10000000;
                lock.unlock();
                hasLock = false;
                return toString(arg0_, arg1);
            }
            if (arg0 instanceof RExternalPtr) {
                RExternalPtr arg0_ = (RExternalPtr) arg0;
                this.specializationState = state = state | 0b100000000;
                lock.unlock();
                hasLock = false;
                return toString(arg0_, arg1);
            }
            if (arg0 instanceof Double) {
                double arg0_ = (double) arg0;
                this.doubleIsCachedIntProfile = ConditionProfile.createBinaryProfile();
                this.doubleNaCheck = NACheck.create();
                this.specializationState = state = state | 0b1000000000;
                lock.unlock();
                hasLock = false;
                return toString(arg0_, arg1, this.doubleIsCachedIntProfile, this.doubleNaCheck);
            }
            if (arg0 instanceof Byte) {
                byte arg0_ = (byte) arg0;
                this.specializationState = state = state | 0b10000000000;
                lock.unlock();
                hasLock = false;
                return toString(arg0_, arg1);
            }
            if (arg0 instanceof RS4Object) {
                RS4Object arg0_ = (RS4Object) arg0;
                // insert adopts the new ClassHierarchyNode into this node's tree before the state
                // bit makes it reachable from the fast path.
                this.s4Hierarchy = super.insert(ClassHierarchyNode.createWithImplicit());
                this.specializationState = state = state | 0b100000000000;
                lock.unlock();
                hasLock = false;
                return toString(arg0_, arg1, this.s4Hierarchy);
            }
            {
                int arg0_implicitType;
                // A nonzero code means arg0 can be viewed as an RAbstractVector. The code is
                // shifted into bits 16 and up, so the fast path can repeat the same conversion.
                if ((arg0_implicitType = RTypesGen.specializeImplicitRAbstractVector(arg0)) != 0) {
                    RAbstractVector arg0_ = RTypesGen.asImplicitRAbstractVector(arg0_implicitType, arg0);
                    if (exclude == 0) {
                        int s0_callCached = 0;
                        ToStringVectorCachedData s0_ = this.vectorCache;
                        if ((state & 0b1000000000000) != 0 /* is-active_1 toStringVectorCached(RAbstractVector, String, VectorAccess) */) {
                            // Counts the entries skipped. When nothing matches, s0_callCached ends
                            // equal to the list length, and that length is what the cache limit is
                            // checked against.
                            while (s0_ != null && !(s0_.vectorAccess.supports(arg0_))) {
                                s0_ = s0_.next;
                                s0_callCached = s0_callCached + 1;
                            }
                        }
                        if (s0_ == null) {
                            VectorAccess s0_vectorAccess_ = super.insert(arg0_.access());
                            // An entry is added only if the fresh accessor supports the vector and
                            // the list is below the limit. Example: with a limit of 4 and four
                            // entries that do not match, the count is 4, 4 < 4 fails, s0_ stays
                            // null and the generic case is chosen.
                            if (s0_vectorAccess_.supports(arg0_) && s0_callCached < DSLConfig.getVectorAccessCacheSize()) {
                                s0_ = super.insert(new ToStringVectorCachedData(this.vectorCache));
                                s0_.vectorAccess = s0_.insertAccessor(s0_vectorAccess_);
                                this.vectorCache = s0_;
                                state = state | (arg0_implicitType << 16);
                                this.specializationState = state = state | 0b1000000000000;
                            }
                        } else {
                            // An existing entry already matches. Only the implicit-type bits and
                            // the cached bit are recorded, since this call's source type may be
                            // new.
                            state = state | (arg0_implicitType << 16);
                            this.specializationState = state = state | 0b1000000000000;
                        }
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return toStringVectorCached(arg0_, arg1, s0_.vectorAccess);
                        }
                    }
                    // Switching to the generic case clears the cache, drops the cached bit and
                    // sets exclude. From then on, every vector, including those the old entries
                    // handled, goes through toStringVectorGeneric.
                    this.excludedSpecializations = exclude = exclude | 0b1;
                    this.vectorCache = null;
                     state = (state & 0xffffefff /* remove active_1 toStringVectorCached(RAbstractVector, String, VectorAccess) */);
                    state = state | (arg0_implicitType << 16);
                    this.specializationState = state = state | 0b10000000000000;
                    lock.unlock();
                    hasLock = false;
                    return toStringVectorGeneric(arg0_, arg1);
                }
            }
            if (arg0 instanceof REnvironment) {
                REnvironment arg0_ = (REnvironment) arg0;
                this.specializationState = state = state | 0b100000000000000;
                lock.unlock();
                hasLock = false;
                return toString(arg0_, arg1);
            }
            // Any value not matched above is handled by toStringFallback; this method never throws
            // for an unmatched type.
            this.specializationState = state = state | 0b1000000000000000;
            lock.unlock();
            hasLock = false;
            return toStringFallback(arg0, arg1);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0xffff) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Subtracting 1 clears the lowest set bit, so a zero result means exactly one case bit
            // is set. Example: 0b100 & 0b011 = 0 is monomorphic, while 0b110 & 0b101 = 0b100 is
            // polymorphic. One case also needs at most one vector cache entry to count as
            // monomorphic.
            if ((state & (state - 1) & 0xffff) == 0) {
                ToStringVectorCachedData s0_ = this.vectorCache;
                if (s0_ == null || s0_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false for any value that an inactive case could handle, which forces that value into
     * specialization. Vectors are rejected whatever the state is.
     */
    private static boolean fallbackGuard(int state, Object arg0, String arg1) {
        if ((state & 0b10) == 0 /* is-state_0 arg0 == {RNull(RNull)} */) {
            if (RTypes.isRNull(arg0)) {
                return false;
            }
        }
        if ((state & 0b100) == 0 /* is-state_0 arg0 == {RFunction} */) {
            if (arg0 instanceof RFunction) {
                return false;
            }
        }
        if ((state & 0b1000) == 0 /* is-state_0 arg0 == {RSymbol} */) {
            if (arg0 instanceof RSymbol) {
                return false;
            }
        }
        if ((state & 0b10000) == 0 /* is-state_0 arg0 == {CharSXPWrapper} */) {
            if (arg0 instanceof CharSXPWrapper) {
                return false;
            }
        }
        if ((state & 0b100000000) == 0 /* is-state_0 arg0 == {RExternalPtr} */) {
            if (arg0 instanceof RExternalPtr) {
                return false;
            }
        }
        if ((state & 0b100000000000) == 0 /* is-state_0 arg0 == {RS4Object} */) {
            if (arg0 instanceof RS4Object) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRAbstractVector(arg0)) {
            return false;
        }
        if ((state & 0b100000000000000) == 0 /* is-state_0 arg0 == {REnvironment} */) {
            if (arg0 instanceof REnvironment) {
                return false;
            }
        }
        return true;
    }

    /**
     * The constructor is private, so instances are made only through this method.
     */
    public static ToStringNode create() {
        return new ToStringNodeGen();
    }

    /**
     * A Node rather than a plain holder, so that its VectorAccess is adopted as a child in the
     * tree. getCost reports NONE so that entries do not count in cost reporting.
     */
    @GeneratedBy(ToStringNode.class)
    private static final class ToStringVectorCachedData extends Node {

        @Child ToStringVectorCachedData next;
        @Child VectorAccess vectorAccess;

        ToStringVectorCachedData(ToStringVectorCachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Lets executeAndSpecialize adopt the accessor as a child of this entry instead of the
            // outer node.
            return super.insert(accessor);
        }

    }
}

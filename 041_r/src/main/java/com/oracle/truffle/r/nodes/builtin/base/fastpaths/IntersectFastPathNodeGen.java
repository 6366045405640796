/*
 * Specializing Truffle node that routes a two-argument call to one of four implementations
 * inherited from IntersectFastPath (intersectMaybeSorted with cached or uncached
 * VectorDataLibrary, intersect with cached or uncached libraries) or to fallback, chosen by
 * whether both arguments implicitly convert to RIntVector with positive length. execute reads
 * stateBits once and tries every active specialization in a fixed order. On a miss,
 * executeAndSpecialize activates the first applicable specialization under the node lock, records
 * the implicit cast types, and runs it. Uncached forms exclude their cached counterparts through
 * excludeBits. The nested IntersectSortedNodeGen applies the same scheme to its int[] exec helper.
 */
package com.oracle.truffle.r.nodes.builtin.base.fastpaths;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(IntersectFastPath.class)
public final class IntersectFastPathNodeGen extends IntersectFastPath {

    /**
     * One resolved factory shared by this node and the nested sort node; create(...) builds cached
     * library nodes bound to a receiver, and getUncached(...) returns dispatching instances used
     * by the uncached specializations.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bit layout: bits 0-3 mark intersectMaybeSorted0, intersectMaybeSorted1, intersect0 and
     * intersect1 as active, bit 4 fallback, bits 5-6 the implicit cast type of arg 0, bits 7-8
     * that of arg 1. For example, activating intersect0 with cast types 1 and 2 gives 0b100 | 1<<5
     * | 2<<7 = 292. Writes happen under the lock, and execute copies the field into a local so
     * compiled code sees one consistent value.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 excludes intersectMaybeSorted0, bit 1 intersectMaybeSorted1, bit 2 intersect0. A
     * specialization is excluded once its uncached replacement is chosen or once it throws
     * IllegalArgumentException, and executeAndSpecialize never activates an excluded
     * specialization again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Holds the cached libraries and sort node of intersectMaybeSorted0; set to null whenever that
     * specialization is removed or replaced.
     */
    @Child private IntersectMaybeSorted0Data maybeSorted0Cache;
    /**
     * Sort node passed to intersectMaybeSorted by the uncached maybe-sorted variant; it is created
     * when that variant is activated.
     */
    @Child private IntersectFastPath.IntersectSortedNode maybeSorted1SortNode;
    @Child private Intersect0Data intersect0Cache;
    @Child private Intersect1Data intersect1Cache;

    private IntersectFastPathNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object... argValues) {
        int state_0 = stateBits;
        Object arg1_ = argValues[1];
        // The int-vector specializations are tried only if at least one of them is active and arg
        // 0 converts with the cast type stored in bits 5-6. Otherwise control goes directly to the
        // fallback check.
        if (((state_0 & 0b1111)) != 0 /* is-active intersectMaybeSorted0 || intersectMaybeSorted1 || intersect0 || intersect1 */ && RTypesGen.isImplicitRIntVector(((state_0 & 0b1100000) >>> 5) /* implicit cast state of arg 0 */, argValues[0])) {
            RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector(((state_0 & 0b1100000) >>> 5) /* implicit cast state of arg 0 */, argValues[0]);
            if (RTypesGen.isImplicitRIntVector(((state_0 & 0b110000000) >>> 7) /* implicit cast state of arg 1 */, arg1_)) {
                RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector(((state_0 & 0b110000000) >>> 7) /* implicit cast state of arg 1 */, arg1_);
                if ((state_0 & 0b1) != 0 /* is-active intersectMaybeSorted0 */) {
                    IntersectMaybeSorted0Data s0_ = maybeSorted0Cache;
                    // The null check covers a cache cleared after state_0 was read. accepts()
                    // checks that the cached library still matches the data's representation, and
                    // the positive-length checks repeat the specialization guard, so empty vectors
                    // never reach this body.
                    if (s0_ != null && s0_.xLib.accepts(arg0Value_.getData()) && s0_.yLib.accepts(arg1Value_.getData()) && s0_.xLib.getLength(arg0Value_.getData()) > 0 && s0_.yLib.getLength(arg1Value_.getData()) > 0) {
                        assert DSLConfig.getLimit1Guard();
                        try {
                            // An IllegalArgumentException from this call forces a rewrite: value 3
                            // excludes both maybe-sorted variants, mask 0xfffffffc clears their
                            // active bits, and the cache is dropped. Respecializing can then pick
                            // only intersect0, intersect1 or fallback.
                            return intersectMaybeSorted(arg0Value_, arg1Value_, s0_.xLib, s0_.yLib, s0_.sortSortedNode);
                        } catch (IllegalArgumentException ex) {
                            // Compiled code has folded stateBits and the cache fields as
                            // constants, so it must be invalidated before they change.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                excludeBits |= 3;
                                stateBits &= 0xfffffffc;
                                maybeSorted0Cache = null;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(arg0Value_, arg1Value_);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active intersectMaybeSorted1 */) {
                    // do/while(false) lets a failed length guard break out to the next
                    // specialization while the finally still restores the previous encapsulating
                    // node.
                    do {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        // Uncached library calls have no adopted parent, so this node is installed
                        // as the encapsulating node while they run; the finally puts the previous
                        // one back.
                        Node prevEncapsulating_ = encapsulating_.set(this);
                        try {
                            VectorDataLibrary maybeSorted1XLibUncached = VECTOR_DATA_LIBRARY.getUncached();
                            if (maybeSorted1XLibUncached.getLength(arg0Value_.getData()) <= 0) {
                                break;
                            }
                            VectorDataLibrary maybeSorted1YLibUncached = VECTOR_DATA_LIBRARY.getUncached();
                            if (maybeSorted1YLibUncached.getLength(arg1Value_.getData()) <= 0) {
                                break;
                            }
                            assert DSLConfig.getLimit1Guard();
                            // Library dispatch is uncached here, so the body runs behind a
                            // TruffleBoundary instead of being partially evaluated.
                            return intersectMaybeSorted1Boundary(state_0, arg0Value_, arg1Value_);
                        } finally {
                            encapsulating_.set(prevEncapsulating_);
                        }
                    } while (false);
                }
                if ((state_0 & 0b100) != 0 /* is-active intersect0 */) {
                    Intersect0Data s2_ = intersect0Cache;
                    // Same guard pattern as the cached maybe-sorted case. No exception is caught
                    // for intersect, so any exception it throws propagates to the caller.
                    if (s2_ != null && s2_.xLib.accepts(arg0Value_.getData()) && s2_.yLib.accepts(arg1Value_.getData()) && s2_.xLib.getLength(arg0Value_.getData()) > 0 && s2_.yLib.getLength(arg1Value_.getData()) > 0) {
                        assert DSLConfig.getLimit1Guard();
                        return intersect(arg0Value_, arg1Value_, s2_.xLib, s2_.yLib, s2_.isXSortedProfile, s2_.isYSortedProfile, s2_.intersectSortedNode);
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active intersect1 */) {
                    do {
                        Intersect1Data s3_ = this.intersect1Cache;
                        // intersect1Cache carries only the two profiles and the sort node, because
                        // its libraries are obtained uncached on each call.
                        if (s3_ == null) {
                            break;
                        }
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prevEncapsulating_ = encapsulating_.set(this);
                            try {
                                VectorDataLibrary xLibUncached = VECTOR_DATA_LIBRARY.getUncached();
                                if (xLibUncached.getLength(arg0Value_.getData()) <= 0) {
                                    break;
                                }
                                VectorDataLibrary yLibUncached = VECTOR_DATA_LIBRARY.getUncached();
                                if (yLibUncached.getLength(arg1Value_.getData()) <= 0) {
                                    break;
                                }
                                assert DSLConfig.getLimit1Guard();
                                return intersect1Boundary(state_0, s3_, arg0Value_, arg1Value_);
                            } finally {
                                encapsulating_.set(prevEncapsulating_);
                            }
                        }
                    } while (false);
                }
            }
        }
        // fallback runs only when fallbackGuard_ confirms that the int-vector guards fail for
        // these arguments. That keeps fallback from taking inputs that a specialization should
        // handle.
        if ((state_0 & 0b10000) != 0 /* is-active fallback(Object, Object) */ && fallbackGuard_(argValues[0], arg1_)) {
            return fallback(argValues[0], arg1_);
        }
        // No active specialization accepted the arguments, which is always the case on the first
        // call when stateBits is 0. Compiled code is discarded and the node is respecialized.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argValues[0], arg1_);
    }

    @CompilerDirectives.TruffleBoundary
    private Object intersectMaybeSorted1Boundary(int state_0, RIntVector arg0Value, RIntVector arg1Value) {
        VectorDataLibrary maybeSorted1XLib = VECTOR_DATA_LIBRARY.getUncached();
        VectorDataLibrary maybeSorted1YLib = VECTOR_DATA_LIBRARY.getUncached();
        try {
            return intersectMaybeSorted(arg0Value, arg1Value, maybeSorted1XLib, maybeSorted1YLib, this.maybeSorted1SortNode);
        } catch (IllegalArgumentException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Lock lock = getLock();
            lock.lock();
            try {
                excludeBits |= 2;
                stateBits &= 0xfffffffd;
            } finally {
                lock.unlock();
            }
            return executeAndSpecialize(arg0Value, arg1Value);
        }
    }

    @CompilerDirectives.TruffleBoundary
    private Object intersect1Boundary(int state_0, Intersect1Data s3_, RIntVector arg0Value, RIntVector arg1Value) {
        VectorDataLibrary xLib = VECTOR_DATA_LIBRARY.getUncached();
        VectorDataLibrary yLib = VECTOR_DATA_LIBRARY.getUncached();
        return intersect(arg0Value, arg1Value, xLib, yLib, s3_.isXSortedProfile, s3_.isYSortedProfile, s3_.intersectSortedNode);
    }

    /**
     * Tries the candidates in a fixed order: cached maybe-sorted, uncached maybe-sorted, cached
     * intersect, uncached intersect, then fallback. It activates the first one whose guards hold
     * and is not excluded. The lock is released before the chosen body runs; hasLock makes the
     * finally unlock only when the lock is still held.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = stateBits;
            int exclude_ = excludeBits;
            int typeArg0_;
            // A nonzero code means the value implicitly converts to RIntVector, and that code is
            // what gets stored in the cast bits. Zero for either argument skips every int-vector
            // specialization and goes to fallback.
            if ((typeArg0_ = RTypesGen.specializeImplicitRIntVector(arg0Value)) != 0) {
                RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector(typeArg0_, arg0Value);
                int typeArg1_;
                if ((typeArg1_ = RTypesGen.specializeImplicitRIntVector(arg1Value)) != 0) {
                    RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector(typeArg1_, arg1Value);
                    if ((exclude_ & 0b1) == 0 /* is-not-excluded intersectMaybeSorted0 */) {
                        IntersectMaybeSorted0Data s0_ = maybeSorted0Cache;
                        boolean maybeSorted0Found_ = false;
                        // An existing cache is reused only if its libraries accept both data
                        // objects and both lengths are positive. Otherwise new libraries are
                        // created.
                        if ((state_0 & 0b1) != 0 && s0_.xLib.accepts(arg0Value_.getData()) && s0_.yLib.accepts(arg1Value_.getData()) && s0_.xLib.getLength(arg0Value_.getData()) > 0 && s0_.yLib.getLength(arg1Value_.getData()) > 0) {
                            assert DSLConfig.getLimit1Guard();
                            maybeSorted0Found_ = true;
                        }
                        if (!maybeSorted0Found_) {
                            // The libraries are created for this particular data. They are stored
                            // in a cache only if both lengths are positive and no instance of this
                            // specialization is active yet.
                            VectorDataLibrary maybeSorted0XLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY.create(arg0Value_.getData()));
                            if (maybeSorted0XLib_.getLength(arg0Value_.getData()) > 0) {
                                VectorDataLibrary maybeSorted0YLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY.create(arg1Value_.getData()));
                                // The (state_0 & 0b1) == 0 term limits the specialization to one
                                // instance. If an active cache rejects new data, no second
                                // instance is made, and the uncached variant below takes over.
                                if (maybeSorted0YLib_.getLength(arg1Value_.getData()) > 0 && DSLConfig.getLimit1Guard() && (state_0 & 0b1) == 0) {
                                    s0_ = super.insert(new IntersectMaybeSorted0Data());
                                    s0_.xLib = s0_.insertAccessor(maybeSorted0XLib_);
                                    s0_.yLib = s0_.insertAccessor(maybeSorted0YLib_);
                                    s0_.sortSortedNode = s0_.insertAccessor(IntersectSortedNodeGen.create(false));
                                    maybeSorted0Cache = s0_;
                                    state_0 = state_0 | (typeArg0_ << 5) | (typeArg1_ << 7) | 0b1 /* add-active intersectMaybeSorted0 */;
                                    stateBits = state_0;
                                    maybeSorted0Found_ = true;
                                }
                            }
                        } else {
                            // Even when the cache is reused, the cast type bits are OR-ed in, so
                            // execute also accepts these arguments when they arrive with a
                            // different implicit cast.
                            state_0 = state_0 | (typeArg0_ << 5) | (typeArg1_ << 7) | 0b1 /* add-active intersectMaybeSorted0 */;
                            stateBits = state_0;
                        }
                        if (maybeSorted0Found_) {
                            try {
                                lock.unlock();
                                hasLock = false;
                                // On IllegalArgumentException the same exclusion is applied as in
                                // execute, and specialization is retried with the lock taken again
                                // only for the state update.
                                return intersectMaybeSorted(arg0Value_, arg1Value_, s0_.xLib, s0_.yLib, s0_.sortSortedNode);
                            } catch (IllegalArgumentException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                lock.lock();
                                try {
                                    excludeBits |= 3;
                                    stateBits &= 0xfffffffc;
                                    maybeSorted0Cache = null;
                                } finally {
                                    lock.unlock();
                                }
                                return executeAndSpecialize(arg0Value_, arg1Value_);
                            }
                        }
                    }
                    VectorDataLibrary maybeSorted1XLib_ = null;
                    VectorDataLibrary maybeSorted1YLib_ = null;
                    // The uncached maybe-sorted variant replaces the cached one. It sets exclude
                    // bit 0, drops maybeSorted0Cache and clears active bit 0 before setting bit 1,
                    // so only one of the two stays active.
                    if ((exclude_ & 0b10) == 0 /* is-not-excluded intersectMaybeSorted1 */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prevEncapsulating_ = encapsulating_.set(this);
                        try {
                            maybeSorted1XLib_ = VECTOR_DATA_LIBRARY.getUncached();
                            if (maybeSorted1XLib_.getLength(arg0Value_.getData()) > 0) {
                                maybeSorted1YLib_ = VECTOR_DATA_LIBRARY.getUncached();
                                if (maybeSorted1YLib_.getLength(arg1Value_.getData()) > 0 && DSLConfig.getLimit1Guard()) {
                                    this.maybeSorted1SortNode = (IntersectSortedNode) super.insert(IntersectSortedNodeGen.create(false));
                                    this.excludeBits = exclude_ = exclude_ | (0b1);
                                    maybeSorted0Cache = null;
                                    state_0 = state_0 & 0xfffffffe;
                                    state_0 = state_0 | (typeArg0_ << 5) | (typeArg1_ << 7) | 0b10 /* add-active intersectMaybeSorted1 */;
                                    stateBits = state_0;
                                    try {
                                        lock.unlock();
                                        hasLock = false;
                                        return intersectMaybeSorted(arg0Value_, arg1Value_, maybeSorted1XLib_, maybeSorted1YLib_, this.maybeSorted1SortNode);
                                    } catch (IllegalArgumentException ex) {
                                        CompilerDirectives.transferToInterpreterAndInvalidate();
                                        lock.lock();
                                        try {
                                            excludeBits |= 2;
                                            stateBits &= 0xfffffffd;
                                        } finally {
                                            lock.unlock();
                                        }
                                        return executeAndSpecialize(arg0Value_, arg1Value_);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(prevEncapsulating_);
                        }
                    }
                    // Cached intersect follows the same find-or-create pattern as the cached
                    // maybe-sorted case, using bit 2 and intersect0Cache.
                    if ((exclude_ & 0b100) == 0 /* is-not-excluded intersect0 */) {
                        Intersect0Data s2_ = intersect0Cache;
                        boolean intersect0Found_ = false;
                        if ((state_0 & 0b100) != 0 && s2_.xLib.accepts(arg0Value_.getData()) && s2_.yLib.accepts(arg1Value_.getData()) && s2_.xLib.getLength(arg0Value_.getData()) > 0 && s2_.yLib.getLength(arg1Value_.getData()) > 0) {
                            assert DSLConfig.getLimit1Guard();
                            intersect0Found_ = true;
                        }
                        if (!intersect0Found_) {
                            VectorDataLibrary xLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY.create(arg0Value_.getData()));
                            if (xLib_.getLength(arg0Value_.getData()) > 0) {
                                VectorDataLibrary yLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY.create(arg1Value_.getData()));
                                // As with bit 0 above, an active intersect0 whose libraries reject
                                // the data does not get a second instance, so control falls
                                // through to intersect1.
                                if (yLib_.getLength(arg1Value_.getData()) > 0 && DSLConfig.getLimit1Guard() && (state_0 & 0b100) == 0) {
                                    s2_ = super.insert(new Intersect0Data());
                                    s2_.xLib = s2_.insertAccessor(xLib_);
                                    s2_.yLib = s2_.insertAccessor(yLib_);
                                    // Each new instance gets fresh binary profiles, which
                                    // intersect receives along with the libraries.
                                    s2_.isXSortedProfile = ConditionProfile.createBinaryProfile();
                                    s2_.isYSortedProfile = ConditionProfile.createBinaryProfile();
                                    s2_.intersectSortedNode = s2_.insertAccessor(IntersectSortedNodeGen.create(false));
                                    intersect0Cache = s2_;
                                    state_0 = state_0 | (typeArg0_ << 5) | (typeArg1_ << 7) | 0b100 /* add-active intersect0 */;
                                    stateBits = state_0;
                                    intersect0Found_ = true;
                                }
                            }
                        } else {
                            state_0 = state_0 | (typeArg0_ << 5) | (typeArg1_ << 7) | 0b100 /* add-active intersect0 */;
                            stateBits = state_0;
                        }
                        if (intersect0Found_) {
                            lock.unlock();
                            hasLock = false;
                            return intersect(arg0Value_, arg1Value_, s2_.xLib, s2_.yLib, s2_.isXSortedProfile, s2_.isYSortedProfile, s2_.intersectSortedNode);
                        }
                    }
                    // intersect1 has no exclude check. Reaching it excludes intersect0 (bit 2),
                    // drops its cache and clears its active bit. Each time this point is reached,
                    // a new Intersect1Data replaces intersect1Cache.
                    VectorDataLibrary xLib_ = null;
                    VectorDataLibrary yLib_ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prevEncapsulating_ = encapsulating_.set(this);
                    try {
                        xLib_ = VECTOR_DATA_LIBRARY.getUncached();
                        if (xLib_.getLength(arg0Value_.getData()) > 0) {
                            yLib_ = VECTOR_DATA_LIBRARY.getUncached();
                            if (yLib_.getLength(arg1Value_.getData()) > 0) {
                                if (DSLConfig.getLimit1Guard()) {
                                    Intersect1Data s3_ = super.insert(new Intersect1Data());
                                    s3_.isXSortedProfile = ConditionProfile.createBinaryProfile();
                                    s3_.isYSortedProfile = ConditionProfile.createBinaryProfile();
                                    s3_.intersectSortedNode = s3_.insertAccessor(IntersectSortedNodeGen.create(false));
                                    intersect1Cache = s3_;
                                    this.excludeBits = exclude_ = exclude_ | (0b100);
                                    intersect0Cache = null;
                                    state_0 = state_0 & 0xfffffffb;
                                    state_0 = state_0 | (typeArg0_ << 5) | (typeArg1_ << 7) | 0b1000 /* add-active intersect1 */;
                                    stateBits = state_0;
                                    lock.unlock();
                                    hasLock = false;
                                    return intersect(arg0Value_, arg1Value_, xLib_, yLib_, s3_.isXSortedProfile, s3_.isYSortedProfile, s3_.intersectSortedNode);
                                }
                            }
                        }
                    } finally {
                        encapsulating_.set(prevEncapsulating_);
                    }
                }
            }
            // Reached when either argument does not convert to RIntVector, when either length is
            // 0, or when the limit guard is false. Fallback bit 4 is set so that execute tries it
            // directly next time.
            state_0 = state_0 | 0b10000 /* add-active fallback(Object, Object) */;
            stateBits = state_0;
            lock.unlock();
            hasLock = false;
            return fallback(arg0Value, arg1Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = stateBits;
        if ((state_0 & 0b11111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & 0b11111 & ((state_0 & 0b11111) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false when both arguments implicitly convert to RIntVector and both data lengths are
     * positive, which is when the int-vector specializations could apply; otherwise it returns
     * true. It uses the default implicit casts, not the cast state recorded in stateBits.
     */
    private static boolean fallbackGuard_(Object arg0Value, Object arg1Value) {
        if (RTypesGen.isImplicitRIntVector(arg0Value) && RTypesGen.isImplicitRIntVector(arg1Value)) {
            RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector(arg0Value);
            if (VECTOR_DATA_LIBRARY.getUncached().getLength(arg0Value_.getData()) > 0) {
                RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector(arg1Value);
                if (VECTOR_DATA_LIBRARY.getUncached().getLength(arg1Value_.getData()) > 0) {
                    assert DSLConfig.getLimit1Guard();
                    return false;
                }
            }
            RIntVector arg0Value_1 = RTypesGen.asImplicitRIntVector(arg0Value);
            if (VECTOR_DATA_LIBRARY.getUncached().getLength(arg0Value_1.getData()) > 0) {
                RIntVector arg1Value_1 = RTypesGen.asImplicitRIntVector(arg1Value);
                if (VECTOR_DATA_LIBRARY.getUncached().getLength(arg1Value_1.getData()) > 0) {
                    assert DSLConfig.getLimit1Guard();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Every node starts with stateBits 0, so its first execute call goes to executeAndSpecialize.
     */
    public static IntersectFastPath create() {
        return new IntersectFastPathNodeGen();
    }

    @GeneratedBy(IntersectFastPath.class)
    private static final class IntersectMaybeSorted0Data extends Node {

        @Child VectorDataLibrary xLib;
        @Child VectorDataLibrary yLib;
        @Child IntersectFastPath.IntersectSortedNode sortSortedNode;

        IntersectMaybeSorted0Data() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    @GeneratedBy(IntersectFastPath.class)
    private static final class Intersect0Data extends Node {

        @Child VectorDataLibrary xLib;
        @Child VectorDataLibrary yLib;
        @CompilationFinal ConditionProfile isXSortedProfile;
        @CompilationFinal ConditionProfile isYSortedProfile;
        @Child IntersectFastPath.IntersectSortedNode intersectSortedNode;

        Intersect0Data() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    @GeneratedBy(IntersectFastPath.class)
    private static final class Intersect1Data extends Node {

        @CompilationFinal ConditionProfile isXSortedProfile;
        @CompilationFinal ConditionProfile isYSortedProfile;
        @Child IntersectFastPath.IntersectSortedNode intersectSortedNode;

        Intersect1Data() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    @GeneratedBy(IntersectFastPath.IntersectSortedNode.class)
    protected static final class IntersectSortedNodeGen extends IntersectFastPath.IntersectSortedNode {

        /**
         * Bit 0 marks exec with cached libraries as active, bit 1 exec with uncached libraries;
         * exclude bit 0 is set once the uncached form is chosen.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;

        /**
         * Head of a chain of cached library pairs, newest first; each entry serves one combination
         * of x and y data representations.
         */
        @Child private Exec0Data exec0Cache;

        private IntersectSortedNodeGen(boolean isSorted) {
            super(isSorted);
        }

        /**
         * The loop over the cache chain is unrolled in compiled code. That is possible because the
         * chain length is capped by DSLConfig.getTypedVectorDataLibraryCacheSize().
         */
        @ExplodeLoop
        @Override
        int[] execute(RIntVector xValue, RIntVector yValue) {
            int state_0 = stateBits;
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0 /* is-active exec with cached libraries */) {
                    Exec0Data s0_ = exec0Cache;
                    while (s0_ != null) {
                        // The first entry whose two libraries both accept the data is used, so the
                        // entry order decides which one matches.
                        if (s0_.xLib.accepts(xValue.getData())
                                        && s0_.yLib.accepts(yValue.getData())) {
                            return exec(xValue, yValue, s0_.xLib, s0_.yLib);
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active exec with uncached libraries */) {
                    // Reached when no cached entry matched but the uncached form is active. The
                    // uncached call goes through a boundary.
                    return exec1Boundary(state_0, xValue, yValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xValue, yValue);
        }

        @CompilerDirectives.TruffleBoundary
        private int[] exec1Boundary(int state_0, RIntVector xValue, RIntVector yValue) {
            do {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prevEncapsulating_ = encapsulating_.set(this);
                try {
                    // getUncached(receiver) returns a library instance for that receiver's data,
                    // in contrast to the receiver-less getUncached() used by the outer node.
                    VectorDataLibrary xLibUncached = IntersectFastPathNodeGen.VECTOR_DATA_LIBRARY.getUncached(xValue.getData());
                    VectorDataLibrary yLibUncached = IntersectFastPathNodeGen.VECTOR_DATA_LIBRARY.getUncached(yValue.getData());
                    return exec(xValue, yValue, xLibUncached, yLibUncached);
                } finally {
                    encapsulating_.set(prevEncapsulating_);
                }
            } while (false);
        }

        /**
         * Example with cache size 2: a third distinct pair of data representations walks past two
         * entries, so count0_ reaches 2 and is not < 2. s0_ stays null, and the uncached form
         * replaces the whole chain.
         */
        private int[] executeAndSpecialize(RIntVector xValue, RIntVector yValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            int[] result;
            lock.lock();
            try {
                int state_0 = stateBits;
                int exclude_ = excludeBits;
                // exclude_ == 0 tests every bit, but only bit 0 is ever set, and setting it
                // disables cached exec for good.
                if (exclude_ == 0 /* is-not-excluded exec with cached libraries */) {
                    int count0_ = 0;
                    Exec0Data s0_ = exec0Cache;
                    if ((state_0 & 0b1) != 0 /* is-active exec with cached libraries */) {
                        while (s0_ != null && !(s0_.xLib.accepts(xValue.getData()) && s0_.yLib.accepts(yValue.getData()))) {
                            s0_ = s0_.next;
                            count0_++;
                        }
                    }
                    if (s0_ == null) {
                        if (count0_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                            // The new entry is prepended by linking the old head as its next, then
                            // becomes the head.
                            s0_ = super.insert(new Exec0Data(exec0Cache));
                            s0_.xLib = s0_.insertAccessor(IntersectFastPathNodeGen.VECTOR_DATA_LIBRARY.create(xValue.getData()));
                            s0_.yLib = s0_.insertAccessor(IntersectFastPathNodeGen.VECTOR_DATA_LIBRARY.create(yValue.getData()));
                            exec0Cache = s0_;
                            state_0 = state_0 | 0b1 /* add-active exec with cached libraries */;
                            stateBits = state_0;
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return exec(xValue, yValue, s0_.xLib, s0_.yLib);
                    }
                }
                VectorDataLibrary xLib_ = null;
                VectorDataLibrary yLib_ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prevEncapsulating_ = encapsulating_.set(this);
                try {
                    xLib_ = IntersectFastPathNodeGen.VECTOR_DATA_LIBRARY.getUncached(xValue.getData());
                    yLib_ = IntersectFastPathNodeGen.VECTOR_DATA_LIBRARY.getUncached(yValue.getData());
                    // Switching to uncached drops the entire chain and clears bit 0, so execute no
                    // longer walks cached entries.
                    this.excludeBits = exclude_ = exclude_ | (0b1);
                    exec0Cache = null;
                    state_0 = state_0 & 0xfffffffe;
                    state_0 = state_0 | 0b10 /* add-active exec with uncached libraries */;
                    stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    // The result is stored and returned after the finally blocks, so the
                    // encapsulating node is restored and the lock bookkeeping completes first.
                    result = exec(xValue, yValue, xLib_, yLib_);
                } finally {
                    encapsulating_.set(prevEncapsulating_);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
            return result;
        }

        @Override
        public NodeCost getCost() {
            // MONOMORPHIC requires exactly one active bit and, if it is the cached form, a chain
            // of at most one entry. Two cached entries report POLYMORPHIC.
            int state_0 = stateBits;
            if ((state_0) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & (state_0 - 1)) == 0) {
                // only one active
                Exec0Data s0_ = exec0Cache;
                if ((s0_ == null || s0_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static IntersectFastPath.IntersectSortedNode create(boolean isSorted) {
            return new IntersectSortedNodeGen(isSorted);
        }

        @GeneratedBy(IntersectFastPath.IntersectSortedNode.class)
        private static final class Exec0Data extends Node {

            /**
             * Link to the older entry in the chain; it is null for the first entry created.
             */
            @Child Exec0Data next;
            @Child VectorDataLibrary xLib;
            @Child VectorDataLibrary yLib;

            Exec0Data(Exec0Data next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }
}

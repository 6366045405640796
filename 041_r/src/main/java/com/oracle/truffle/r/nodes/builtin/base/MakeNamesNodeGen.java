/*
 * Dispatches the make-names operation, taking a string-like names vector and a byte
 * allowUnderscore flag, to one of two specialization bodies inherited from MakeNames. execute
 * reads the shared stateBits and cached children to take a fast path. When nothing matches, it
 * deoptimizes, and executeAndSpecialize, under the node lock, records new state and builds a cache
 * entry before running the body. Up to three per-shape entries of VectorAccess and VectorReuse are
 * kept in a linked list. A shape beyond that switches the node for good to the generic body, which
 * uses one shared generic VectorReuse.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
@GeneratedBy(MakeNames.class)
public final class MakeNamesNodeGen extends MakeNames {

    /**
     * Bit 0 marks the cached makeNames path active, bit 1 the generic path, and bits 2-3 hold the
     * implicit-cast kind for namesValue; being compilation-final, compiled code treats it as a
     * constant, so every change must come after a deoptimization.
     */
    private @CompilationFinal volatile int stateBits;
    /**
     * Bit 0 set means the cached makeNames path has been given up for the generic one;
     * executeAndSpecialize builds no cache entries after that.
     */
    private @CompilationFinal volatile int excludeBits;

    /**
     * Head of the cache-entry list; new entries are prepended, so the most recently added shape is
     * tried first.
     */
    private @Child MakeNamesData makeNamesCache;
    /**
     * Shared VectorReuse for the generic path, created only when that path is activated.
     */
    private @Child VectorReuse makeNamesGenericReuse;

    private MakeNamesNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object namesValue, Object allowUnderscoreValue) {
        int stateBits_ = this.stateBits;
        // bits 2-3 hold the implicit cast used for namesValue
        if ((stateBits_ & 0b11) != 0 /* is-active MakeNames.<specialized data.flag> */ && RTypesGen.isImplicitRStringVector((stateBits_ & 0b1100) >>> 2, namesValue)) {
            RStringVector namesValue_ = RTypesGen.asImplicitRStringVector((stateBits_ & 0b1100) >>> 2, namesValue);
            if (allowUnderscoreValue instanceof Byte) {
                byte allowUnderscoreValue_ = (byte) allowUnderscoreValue;
                if ((stateBits_ & 0b1/* is-active MakeNames.makeNames(RStringVector, byte, VectorAccess, VectorReuse) */) != 0) {
                    MakeNamesData s0_ = makeNamesCache;
                    while (s0_ != null) {
                        // An entry is used only when both its access and its reuse accept this
                        // vector; otherwise the next entry is tried, and an unmatched vector falls
                        // through to the generic check.
                        if ((s0_.namesAccess.supports(namesValue_)) && (s0_.reuse.supports(namesValue_))) {
                            return makeNames(namesValue_, allowUnderscoreValue_, s0_.namesAccess, s0_.reuse);
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((stateBits_ & 0b10/* is-active MakeNames.makeNamesGeneric(RStringVector, byte, VectorReuse) */) != 0) {
                    return makeNamesGeneric(namesValue_, allowUnderscoreValue_, this.makeNamesGenericReuse);
                }
            }
        }
        // No active path fits these arguments, so compiled code, which folded the state fields in
        // as constants, is invalidated before they are rewritten.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(namesValue, allowUnderscoreValue);
    }

    private RStringVector executeAndSpecialize(Object namesValue, Object allowUnderscoreValue) {
        // The lock serializes specialization so two threads can't both build entries or flip state
        // bits; hasLock records whether the finally block still has to release it.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int stateBits_ = this.stateBits;
            int exclude = this.excludeBits;
            int typesStateBits;
            // A zero result means namesValue has no implicit conversion to RStringVector, which
            // leads to the exception at the end.
            if (((typesStateBits = RTypesGen.specializeImplicitRStringVector(namesValue)) != 0)) {
                RStringVector namesValue_ = (RStringVector) RTypesGen.asImplicitRStringVector(typesStateBits, namesValue);
                if (allowUnderscoreValue instanceof Byte) {
                    byte allowUnderscoreValue_ = (byte) allowUnderscoreValue;
                    if (exclude == 0/* is-not-excluded MakeNames.makeNames(RStringVector, byte, VectorAccess, VectorReuse) */) {
                        // Counts the entries skipped in the search, so after a miss it equals the
                        // current cache length.
                        int s0_persistAccessesCount_ = 0;
                        MakeNamesData s0_ = makeNamesCache;
                        if ((stateBits_ & 0b1/* is-active MakeNames.makeNames(RStringVector, byte, VectorAccess, VectorReuse) */) != 0) {
                            while (s0_ != null && (!s0_.namesAccess.supports(namesValue_) || !s0_.reuse.supports(namesValue_))) {
                                s0_ = s0_.next;
                                s0_persistAccessesCount_++;
                            }
                        }
                        if (s0_ == null) {
                            {
                                VectorAccess s0_namesAccess__ = (super.insert((namesValue_.access())));
                                if (s0_namesAccess__.supports(namesValue_)) {
                                    VectorReuse s0_reuse__ = (super.insert((VectorReuse.createNonShared(namesValue_))));
                                    // Cache limit of three: if entries already exist for three
                                    // shapes and none fits, the count is 3, so 3 < 3 fails, s0_
                                    // stays null and control falls to the generic path below. The
                                    // same happens if the fresh access or reuse rejects the
                                    // vector.
                                    if (s0_reuse__.supports(namesValue_) && (s0_persistAccessesCount_ < 3)) {
                                        s0_ = (super.insert(new MakeNamesData(this.makeNamesCache)));
                                        s0_.namesAccess = s0_.insertAccessor(s0_namesAccess__);
                                        s0_.reuse = s0_.insertAccessor(s0_reuse__);
                                        this.makeNamesCache = s0_;
                                        stateBits_ = stateBits_ | typesStateBits << 2;
                                        stateBits_ = stateBits_ | 0b1 /* add-active MakeNames.makeNames(RStringVector, byte, VectorAccess, VectorReuse) */;
                                        this.stateBits = stateBits_;
                                    }
                                }
                            }
                        } else {
                            // A matching entry already exists, for instance one added by another
                            // thread, so only the state bits are refreshed.
                            stateBits_ = stateBits_ | typesStateBits << 2;
                            stateBits_ = stateBits_ | 0b1 /* add-active MakeNames.makeNames(RStringVector, byte, VectorAccess, VectorReuse) */;
                            this.stateBits = stateBits_;
                        }
                        if (s0_ != null) {
                            // The lock is released before the body runs, so it is held only while
                            // state changes.
                            lock.unlock();
                            hasLock = false;
                            return makeNames(namesValue_, allowUnderscoreValue_, s0_.namesAccess, s0_.reuse);
                        }
                    }

                    // Switching to the generic path: the shared reuse is installed, makeNames is
                    // excluded so no further entries are built, the cache is dropped, and bit 0 is
                    // replaced by bit 1, so later calls go straight to makeNamesGeneric.
                    makeNamesGenericReuse = (super.insert((VectorReuse.createNonSharedGeneric())));
                    this.excludeBits = exclude | 0b1 /* add-excluded MakeNames.makeNames(RStringVector, byte, VectorAccess, VectorReuse) */;
                    this.makeNamesCache = null;
                    stateBits_ = stateBits_ & 0xfffffffe /* remove-active MakeNames.makeNames(RStringVector, byte, VectorAccess, VectorReuse) */;
                    stateBits_ = stateBits_ | typesStateBits << 2;
                    stateBits_ = stateBits_ | 0b10 /* add-active MakeNames.makeNamesGeneric(RStringVector, byte, VectorReuse) */;
                    this.stateBits = stateBits_;
                    lock.unlock();
                    hasLock = false;
                    return makeNamesGeneric(namesValue_, allowUnderscoreValue_, this.makeNamesGenericReuse);
                }
            }
            // Reached when namesValue is not string-like or allowUnderscoreValue is not a Byte.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, namesValue, allowUnderscoreValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public com.oracle.truffle.api.nodes.NodeCost getCost() {
        int stateBits_ = this.stateBits;
        // UNINITIALIZED before any path is chosen; MONOMORPHIC with one active path and at most
        // one cache entry; POLYMORPHIC otherwise, for example with two cached shapes.
        if ((stateBits_ & 0b11) == 0 /* is-not-active */) {
            return com.oracle.truffle.api.nodes.NodeCost.UNINITIALIZED;
        } else if (Integer.bitCount((stateBits_ & 0b11)) <= 1) {
            MakeNamesData s0_ = this.makeNamesCache;
            if ((s0_ == null || s0_.next == null)) {
                return com.oracle.truffle.api.nodes.NodeCost.MONOMORPHIC;
            }
        }
        return com.oracle.truffle.api.nodes.NodeCost.POLYMORPHIC;
    }

    public static MakeNames create() {
        return new MakeNamesNodeGen();
    }

    @GeneratedBy(MakeNames.class)
    private static final class MakeNamesData extends Node {

        @Child MakeNamesData next;
        @Child VectorAccess namesAccess;
        @Child VectorReuse reuse;

        MakeNamesData(MakeNamesData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Reports NONE so the entry adds no cost of its own to the owning node.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Adopts the given node as a child of this entry, so the accessors hang under the
            // entry rather than the outer node.
            return super.insert(node);
        }
    }
}

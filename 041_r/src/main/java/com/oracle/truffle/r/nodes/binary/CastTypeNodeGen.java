/*
 * Dispatches a value to one of several cast routines, chosen from the value's runtime kind and the
 * required RType, and caches each choice in the node. The execute fast path reads stateBits once
 * and tries every active case in a fixed order: vector pass-through, cached vector casts, unknown
 * casts, environments, pair lists split by isLanguage, then foreign arrays through cached or
 * uncached interop. When nothing matches, it drops to the interpreter and executeAndSpecialize.
 * That method, under the node lock, picks the first case that applies, records it in stateBits or
 * in that case's linked cache, and runs it. getCost reports how many cases and cache entries are
 * in use.
 */
package com.oracle.truffle.r.nodes.binary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.env.REnvironment;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;
import com.oracle.truffle.r.runtime.nodes.unary.CastNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CastTypeNode.class)
public final class CastTypeNodeGen extends CastTypeNode {

    /**
     * Shared factory for interop libraries: create(...) gives a library specialized to one
     * receiver for the cached foreign case, and getUncached() gives a general library for the
     * fallback case.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bits 0 to 7 mark the active cases (0 pass-through, 1 cached vector cast, 2 unknown cast, 3
     * environment, 4 pair list, 5 language, 6 cached-interop foreign, 7 uncached-interop foreign),
     * and bits 8 to 14 hold the implicit RAbstractVector source types that RTypesGen accepts. Bits
     * are only ever added, except bit 6, which is cleared when bit 7 is set.
     */
    private @CompilerDirectives.CompilationFinal volatile int stateBits;
    /**
     * Bit 0 set means the cached-interop foreign case is excluded for good, so
     * executeAndSpecialize skips its lookup and goes straight to the uncached case.
     */
    private @CompilerDirectives.CompilationFinal volatile int excludeBits;

    /**
     * Head of the list of vector casts keyed by required type, newest first; it holds at most
     * NUMBER_OF_TYPES entries.
     */
    private @Child Cast0Data cast0Cache;
    /**
     * A separate CastTypeNode passed to doCastRPairList, created when the non-language pair-list
     * case is specialized.
     */
    private @Child CastTypeNode castRPairListRecurse;
    /**
     * Head of the cached-interop foreign list; it is set to null once the uncached case takes
     * over.
     */
    private @Child Cast1Data cast1Cache;
    private @Child Cast2Data cast2Cache;

    private CastTypeNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(Object starVector, RType requiredType) {
        // Reading the volatile state once means every guard below tests the same snapshot, even if
        // another thread specializes in the meantime.
        int stateBitsOk_ = this.stateBits;
        if ((stateBitsOk_ & 0b11111111) != 0 /* is-active any specialization */) {
            // The vector cases need the argument to convert to RAbstractVector using only the
            // implicit source types recorded in bits 8 to 14; a value of a new source type fails
            // here and goes to executeAndSpecialize.
            if ((stateBitsOk_ & 0b111) != 0 /* is-active doPass(RAbstractVector, RType) || doCast(RAbstractVector, RType, RType, CastNode) || doCastUnknown(RAbstractVector, RType) */ && RTypesGen.isImplicitRAbstractVector((stateBitsOk_ & 0b111111100000000) >>> 8, starVector)) {
                RAbstractVector vectorOk = RTypesGen.asImplicitRAbstractVector((stateBitsOk_ & 0b111111100000000) >>> 8, starVector);
                // A vector whose typeof already equals requiredType is returned through doPass
                // without a cast node.
                if ((stateBitsOk_ & 0b1) != 0 /* is-active doPass(RAbstractVector, RType) */ && typeof.execute(vectorOk) == requiredType) {
                    return doPass(vectorOk, requiredType);
                }
                // Linear search over the cached casts. @ExplodeLoop unrolls it in compiled code,
                // and the NUMBER_OF_TYPES cap keeps it bounded; for example, with entries for two
                // types, a request for a third type finds no match and falls through.
                if ((stateBitsOk_ & 0b10) != 0 /* is-active doCast(RAbstractVector, RType, RType, CastNode) */ && typeof.execute(vectorOk) != requiredType) {
                    for (Cast0Data s1_ = this.cast0Cache; s1_ != null; s1_ = s1_.next) {
                        if (requiredType == s1_.cachedType) {
                            assert (!CastTypeNode.isNull(s1_.cast));
                            return doCast(vectorOk, requiredType, s1_.cachedType, s1_.cast);
                        }
                    }
                }
                // The guard rebuilds the cast for requiredType on every call, so this case applies
                // only while createCast gives a null node for that type.
                if ((stateBitsOk_ & 0b100) != 0 /* is-active doCastUnknown(RAbstractVector, RType) */ && CastTypeNode.isNull(createCast(requiredType))) {
                    return doCastUnknown(vectorOk, requiredType);
                }
            }
            // Environments have a single case with no cache and no type guard.
            if ((stateBitsOk_ & 0b1000) != 0 /* is-active doCastREnvironment(REnvironment, RType) */ && starVector instanceof REnvironment) {
                REnvironment env = (REnvironment) starVector;
                return doCastREnvironment(env, requiredType);
            }
            // Pair lists are split by isLanguage into two cases that exclude each other, and each
            // is activated separately.
            if ((stateBitsOk_ & 0b110000) != 0 /* is-active doCastRPairList(RPairList, RType, CastTypeNode) || doCastLanguage(RPairList, RType) */ && starVector instanceof RPairList) {
                RPairList pl = (RPairList) starVector;
                if ((stateBitsOk_ & 0b10000) != 0 /* is-active doCastRPairList(RPairList, RType, CastTypeNode) */ && !CastTypeNode.isLanguage(pl)) {
                    return doCastRPairList(pl, requiredType, this.castRPairListRecurse);
                }
                if ((stateBitsOk_ & 0b100000) != 0 /* is-active doCastLanguage(RPairList, RType) */ && CastTypeNode.isLanguage(pl)) {
                    return doCastLanguage(pl, requiredType);
                }
            }
            if ((stateBitsOk_ & 0b11000000) != 0 /* is-active foreign doCast with cached or uncached interop */ && starVector instanceof TruffleObject) {
                TruffleObject foreignObj = (TruffleObject) starVector;
                if ((stateBitsOk_ & 0b1000000) != 0 /* is-active foreign doCast with cached interop */) {
                    for (Cast1Data s3_ = this.cast1Cache; s3_ != null; s3_ = s3_.next) {
                        // An entry matches only if its library accepts this receiver, the object
                        // is a foreign array, its typeof differs from requiredType, and the cached
                        // type equals requiredType.
                        if (s3_.interop.accepts(foreignObj) && ConvertForeignObjectNode.isForeignArray(foreignObj, s3_.interop) && typeof.execute(foreignObj) != requiredType && requiredType == s3_.cachedType) {
                            assert (!CastTypeNode.isNull(s3_.cast));
                            return doCast(foreignObj, requiredType, s3_.cachedType, s3_.cast, s3_.interop, s3_.convertForeign);
                        }
                    }
                }
                // Once active, the uncached case uses one general library for every receiver, so
                // only the required type keys its cache.
                if ((stateBitsOk_ & 0b10000000) != 0 /* is-active foreign doCast with uncached interop */) {
                    InteropLibrary interop_ = INTEROP_LIBRARY_.getUncached();
                    if (ConvertForeignObjectNode.isForeignArray(foreignObj, interop_) && typeof.execute(foreignObj) != requiredType) {
                        for (Cast2Data s5_ = this.cast2Cache; s5_ != null; s5_ = s5_.next) {
                            {
                                // Makes this node the current encapsulating node while the
                                // uncached library runs; the finally block restores the previous
                                // node whether the cast returns or throws.
                                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    if (requiredType == s5_.cachedType) {
                                        assert (!CastTypeNode.isNull(s5_.cast));
                                        return cast2Boundary(stateBitsOk_, s5_, foreignObj, requiredType);
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
            }
        }
        // No active case matched, so any compiled code for this node is discarded and
        // specialization continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(starVector, requiredType);
    }

    /**
     * Kept behind a boundary so the uncached library call is not inlined into compiled code.
     */
    @CompilerDirectives.TruffleBoundary
    private Object cast2Boundary(int stateBitsOk_, Cast2Data s5_, TruffleObject foreignObj, RType requiredType) {
        InteropLibrary interop_ = INTEROP_LIBRARY_.getUncached();
        return doCast(foreignObj, requiredType, s5_.cachedType, s5_.cast, interop_, s5_.convertForeign);
    }

    /**
     * Chooses and records a case for arguments the fast path rejected, trying the cases in the
     * same order as execute. The lock is held while state and caches change. Each branch writes
     * stateBits, releases the lock and clears hasLock before running its case, so the case runs
     * unlocked and the finally block does not unlock a second time.
     */
    private Object executeAndSpecialize(Object starVector, RType requiredType) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int stateBitsGuardOk_ = this.stateBits;
            int excludeBitsGuardOk_ = this.excludeBits;
            {
                int rAbstractVector;
                // A nonzero result is the implicit source type of starVector, and it is merged
                // into bits 8 to 14 so later fast-path checks accept it; zero means starVector is
                // not a vector.
                if ((rAbstractVector = RTypesGen.specializeImplicitRAbstractVector(starVector)) != 0) {
                    RAbstractVector vector = RTypesGen.asImplicitRAbstractVector(rAbstractVector, starVector);
                    if (typeof.execute(vector) == requiredType) {
                        stateBitsGuardOk_ = stateBitsGuardOk_ | (rAbstractVector << 8) /* set-active IMPLICIT RAbstractVector specializeImplicitRAbstractVector(starVector) */;
                        stateBitsGuardOk_ = stateBitsGuardOk_ | 0b1 /* set-active doPass(RAbstractVector, RType) */;
                        this.stateBits = stateBitsGuardOk_;
                        lock.unlock();
                        hasLock = false;
                        return doPass(vector, requiredType);
                    } else if (typeof.execute(vector) != requiredType) {
                        // Walks the list looking for an entry for requiredType and counts the
                        // entries passed, so when none is found the count equals the list length.
                        int cast0Count_ = 0;
                        Cast0Data s1_ = this.cast0Cache;
                        if ((stateBitsGuardOk_ & 0b10) != 0) /* is-active doCast(RAbstractVector, RType, RType, CastNode) */ {
                            while (s1_ != null) {
                                if (requiredType == s1_.cachedType) {
                                    assert (!CastTypeNode.isNull(s1_.cast));
                                    break;
                                }
                                s1_ = s1_.next;
                                cast0Count_++;
                            }
                        }
                        if (s1_ == null) {
                            RType cachedType__ = requiredType;
                            CastNode cast = super.insert((createCast(cachedType__)));
                            // The new entry is pushed at the head, so its next is the old head. It
                            // is added only when the cast is non-null and the list is under
                            // NUMBER_OF_TYPES. With a non-null cast and a full list, nothing is
                            // cached, the doCastUnknown guard below also fails, and the vector
                            // goes on to the checks after this block.
                            if (!CastTypeNode.isNull(cast) && cast0Count_ < CastTypeNode.NUMBER_OF_TYPES) {
                                s1_ = super.insert(new Cast0Data(this.cast0Cache));
                                s1_.cachedType = cachedType__;
                                s1_.cast = s1_.insertAccessor(cast);
                                this.cast0Cache = s1_;
                                stateBitsGuardOk_ = stateBitsGuardOk_ | (rAbstractVector << 8) /* set-active IMPLICIT RAbstractVector specializeImplicitRAbstractVector(starVector) */;
                                stateBitsGuardOk_ = stateBitsGuardOk_ | 0b10 /* set-active doCast(RAbstractVector, RType, RType, CastNode) */;
                            }
                        } else {
                            stateBitsGuardOk_ = stateBitsGuardOk_ | (rAbstractVector << 8) /* set-active IMPLICIT RAbstractVector specializeImplicitRAbstractVector(starVector) */;
                            stateBitsGuardOk_ = stateBitsGuardOk_ | 0b10 /* set-active doCast(RAbstractVector, RType, RType, CastNode) */;
                        }
                        if (s1_ != null) {
                            // The cache head is assigned before the volatile stateBits write, so a
                            // thread that sees the new bits also sees the complete entry.
                            this.stateBits = stateBitsGuardOk_;
                            lock.unlock();
                            hasLock = false;
                            return doCast(vector, requiredType, s1_.cachedType, s1_.cast);
                        }
                    }
                    // Reached when the vector cast has no usable cache entry; a null cast for
                    // requiredType selects the unknown-type case.
                    if (CastTypeNode.isNull(createCast(requiredType))) {
                        stateBitsGuardOk_ = stateBitsGuardOk_ | (rAbstractVector << 8) /* set-active IMPLICIT RAbstractVector specializeImplicitRAbstractVector(starVector) */;
                        stateBitsGuardOk_ = stateBitsGuardOk_ | 0b100 /* set-active doCastUnknown(RAbstractVector, RType) */;
                        this.stateBits = stateBitsGuardOk_;
                        lock.unlock();
                        hasLock = false;
                        return doCastUnknown(vector, requiredType);
                    }
                }
            }
            if (starVector instanceof REnvironment) {
                REnvironment env = (REnvironment) starVector;
                stateBitsGuardOk_ = stateBitsGuardOk_ | 0b1000 /* set-active doCastREnvironment(REnvironment, RType) */;
                this.stateBits = stateBitsGuardOk_;
                lock.unlock();
                hasLock = false;
                return doCastREnvironment(env, requiredType);
            }
            if (starVector instanceof RPairList) {
                RPairList pl = (RPairList) starVector;
                if (!CastTypeNode.isLanguage(pl)) {
                    // Builds a new recursion node each time this branch specializes, replacing any
                    // earlier one.
                    this.castRPairListRecurse = super.insert(CastTypeNode.create());
                    stateBitsGuardOk_ = stateBitsGuardOk_ | 0b10000 /* set-active doCastRPairList(RPairList, RType, CastTypeNode) */;
                    this.stateBits = stateBitsGuardOk_;
                    lock.unlock();
                    hasLock = false;
                    return doCastRPairList(pl, requiredType, this.castRPairListRecurse);
                } else if (CastTypeNode.isLanguage(pl)) {
                    stateBitsGuardOk_ = stateBitsGuardOk_ | 0b100000 /* set-active doCastLanguage(RPairList, RType) */;
                    this.stateBits = stateBitsGuardOk_;
                    lock.unlock();
                    hasLock = false;
                    return doCastLanguage(pl, requiredType);
                }
            }
            if (starVector instanceof TruffleObject) {
                TruffleObject foreignObj = (TruffleObject) starVector;
                // Skipped permanently once the uncached case has been activated.
                if (excludeBitsGuardOk_ == 0 /* foreign doCast with cached interop not excluded */) {
                    int cast1Count_ = 0;
                    Cast1Data s3_ = this.cast1Cache;
                    if ((stateBitsGuardOk_ & 0b1000000) != 0) /* is-active foreign doCast with cached interop */ {
                        while (s3_ != null) {
                            if (s3_.interop.accepts(foreignObj) && ConvertForeignObjectNode.isForeignArray(foreignObj, s3_.interop) && typeof.execute(foreignObj) != requiredType && requiredType == s3_.cachedType) {
                                assert (!CastTypeNode.isNull(s3_.cast));
                                break;
                            }
                            s3_ = s3_.next;
                            cast1Count_++;
                        }
                    }
                    if (s3_ == null) {
                        // A library specialized to this receiver; the new entry keeps it so later
                        // calls can test accepts on it.
                        InteropLibrary interop__ = super.insert((INTEROP_LIBRARY_.create(foreignObj)));
                        if (ConvertForeignObjectNode.isForeignArray(foreignObj, interop__) && typeof.execute(foreignObj) != requiredType) {
                            RType cachedType__ = requiredType;
                            CastNode cast = super.insert((createCast(cachedType__)));
                            if (!CastTypeNode.isNull(cast) && cast1Count_ < CastTypeNode.NUMBER_OF_TYPES) {
                                s3_ = super.insert(new Cast1Data(this.cast1Cache));
                                s3_.cachedType = cachedType__;
                                s3_.cast = s3_.insertAccessor(cast);
                                s3_.interop = s3_.insertAccessor(interop__);
                                // Each entry gets its own converter node, adopted by the entry.
                                s3_.convertForeign = s3_.insertAccessor(ConvertForeignObjectNode.create());
                                this.cast1Cache = s3_;
                                stateBitsGuardOk_ = stateBitsGuardOk_ | 0b1000000 /* set-active foreign doCast with cached interop */;
                            }
                        }
                    }
                    if (s3_ != null) {
                        this.stateBits = stateBitsGuardOk_;
                        lock.unlock();
                        hasLock = false;
                        return doCast(foreignObj, requiredType, s3_.cachedType, s3_.cast, s3_.interop, s3_.convertForeign);
                    }
                }
                {
                    // Reached when the cached case is excluded, when it finds no foreign array, or
                    // when its list is full.
                    InteropLibrary interop__ = null;
                    interop__ = INTEROP_LIBRARY_.getUncached();
                    if (ConvertForeignObjectNode.isForeignArray(foreignObj, interop__) && typeof.execute(foreignObj) != requiredType) {
                        {
                            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                int cast2Count_ = 0;
                                Cast2Data s5_ = this.cast2Cache;
                                if ((stateBitsGuardOk_ & 0b10000000) != 0) /* is-active foreign doCast with uncached interop */ {
                                    while (s5_ != null) {
                                        if (requiredType == s5_.cachedType) {
                                            assert (!CastTypeNode.isNull(s5_.cast));
                                            break;
                                        }
                                        s5_ = s5_.next;
                                        cast2Count_++;
                                    }
                                }
                                if (s5_ == null) {
                                    RType cachedType__ = requiredType;
                                    CastNode cast = super.insert((createCast(cachedType__)));
                                    if (!CastTypeNode.isNull(cast) && cast2Count_ < CastTypeNode.NUMBER_OF_TYPES) {
                                        s5_ = super.insert(new Cast2Data(this.cast2Cache));
                                        s5_.cachedType = cachedType__;
                                        s5_.cast = s5_.insertAccessor(cast);
                                        s5_.convertForeign = s5_.insertAccessor(ConvertForeignObjectNode.create());
                                        this.cast2Cache = s5_;
                                        // Adding an uncached entry excludes the cached-interop
                                        // case for good: its list is dropped and bit 6 is cleared,
                                        // so every later foreign array goes through the uncached
                                        // list.
                                        excludeBitsGuardOk_ = excludeBitsGuardOk_ | 0b1 /* exclude foreign doCast with cached interop */;
                                        this.excludeBits = excludeBitsGuardOk_;
                                        this.cast1Cache = null;
                                        stateBitsGuardOk_ = stateBitsGuardOk_ & 0xffffffbf /* set-inactive foreign doCast with cached interop */;
                                        stateBitsGuardOk_ = stateBitsGuardOk_ | 0b10000000 /* set-active foreign doCast with uncached interop */;
                                    }
                                }
                                if (s5_ != null) {
                                    this.stateBits = stateBitsGuardOk_;
                                    lock.unlock();
                                    hasLock = false;
                                    return doCast(foreignObj, requiredType, s5_.cachedType, s5_.cast, interop__, s5_.convertForeign);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
            }
            // No case applies, for example for a foreign object that is not an array, or one whose
            // typeof already equals requiredType.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, starVector, requiredType);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED when no case is active, MONOMORPHIC when exactly one case is active
     * and each cache holds at most one entry, and POLYMORPHIC otherwise.
     */
    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if ((stateBits & 0b11111111) == 0 /* is-not-active any specialization */) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits & (stateBits & 0b11111111) - 1) == 0 /* is-single-active specialization */) {
            Cast0Data c0_ = this.cast0Cache;
            Cast1Data c1_ = this.cast1Cache;
            Cast2Data c2_ = this.cast2Cache;
            if ((c0_ == null || c0_.next == null) && (c1_ == null || c1_.next == null) && (c2_ == null || c2_.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Each call returns a new node with no case active.
     */
    public static CastTypeNode create() {
        return new CastTypeNodeGen();
    }

    /**
     * One vector-cast cache entry: the required type it serves and the cast node built for that
     * type.
     */
    @GeneratedBy(CastTypeNode.class)
    private static final class Cast0Data extends Node {

        @Child Cast0Data next;
        /**
         * Compilation-final, so compiled code treats the key as a constant when comparing it with
         * requiredType.
         */
        @CompilerDirectives.CompilationFinal RType cachedType;
        @Child CastNode cast;

        Cast0Data(Cast0Data next) {
            this.next = next;
        }

        /**
         * Entries report NONE so they add nothing to the cost of the owning node.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert to the outer class, so the children set in an
            // entry are adopted by that entry rather than by the outer node.
            return super.insert(node);
        }
    }

    /**
     * Cache entry for a foreign array reached through a library specialized to one receiver;
     * besides the type and cast, it keeps that library and a converter node.
     */
    @GeneratedBy(CastTypeNode.class)
    private static final class Cast1Data extends Node {

        @Child Cast1Data next;
        @CompilerDirectives.CompilationFinal RType cachedType;
        @Child CastNode cast;
        @Child InteropLibrary interop;
        @Child ConvertForeignObjectNode convertForeign;

        Cast1Data(Cast1Data next) {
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

    /**
     * Cache entry for the uncached foreign case; it keeps no library because every call uses the
     * shared uncached one.
     */
    @GeneratedBy(CastTypeNode.class)
    private static final class Cast2Data extends Node {

        @Child Cast2Data next;
        @CompilerDirectives.CompilationFinal RType cachedType;
        @Child CastNode cast;
        @Child ConvertForeignObjectNode convertForeign;

        Cast2Data(Cast2Data next) {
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

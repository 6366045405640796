/*
 * Dispatches make-unique, taking a names value and a String separator, to one of four bodies
 * inherited from MakeUnique. These handle a single String, a string vector through a per-shape
 * cached VectorReuse, the same through one shared generic VectorReuse, or a sequence vector.
 * execute tests the active bits of stateBits in that order and returns the first fit. Otherwise it
 * deoptimizes, and executeAndSpecialize, under the node lock, picks a body, records its bit and
 * any cache entry, and then runs it. Vectors for which hasCustomSpecialization is true skip both
 * reuse-based bodies and are handled only when they are sequences.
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
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
@GeneratedBy(MakeUnique.class)
public final class MakeUniqueNodeGen extends MakeUnique {

    /**
     * Bit 0 is single-string, bit 1 cached vector, bit 2 generic vector, bit 3 sequence, and bits
     * 4-5 hold the implicit-cast kind for namesValue; it is compilation-final, so changes happen
     * only after deoptimization.
     */
    private @CompilationFinal volatile int stateBits;
    /**
     * Bit 0 set means the cached vector path has been replaced by the generic one and no more
     * entries will be built.
     */
    private @CompilationFinal volatile int excludeBits;

    /**
     * Head of the per-shape cache list; entries are prepended, so the newest comes first.
     */
    private @Child MakeUniqueVecData makeUniqueVecCache;
    private @Child VectorReuse makeUniqueGenericReuseNonShared;
    /**
     * Profile shared by every call on the generic path, created together with the generic reuse.
     */
    private @CompilationFinal ConditionProfile makeUniqueGenericTrivialSizeProfile;

    private MakeUniqueNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object namesValue, Object separatorValue) {
        int stateBits_ = this.stateBits;
        // Every path needs a String separator, so a non-String one always goes to
        // executeAndSpecialize and ends in the exception.
        if ((stateBits_ & 0b1111) != 0 /* is-active MakeUnique.<specialized data.flag> */ && separatorValue instanceof String) {
            String separatorValue_ = (String) separatorValue;
            // A plain String names value takes the single-name body before any vector handling.
            if ((stateBits_ & 0b1/* is-active MakeUnique.makeUniqueSingle(String, String) */) != 0 && namesValue instanceof String) {
                String namesValue_ = (String) namesValue;
                return makeUniqueSingle(namesValue_, separatorValue_);
            }
            // bits 4-5 hold the implicit cast used for namesValue
            if ((stateBits_ & 0b1110) != 0 /* is-active MakeUnique.<specialized data.flag> */ && RTypesGen.isImplicitRStringVector((stateBits_ & 0b110000) >>> 4, namesValue)) {
                RStringVector namesValue_ = RTypesGen.asImplicitRStringVector((stateBits_ & 0b110000) >>> 4, namesValue);
                // Vectors with a custom specialization skip both reuse-based paths here.
                if ((stateBits_ & 0b10/* is-active MakeUnique.makeUniqueVec(RStringVector, String, VectorReuse, ConditionProfile) */) != 0 && !MakeUnique.hasCustomSpecialization(namesValue_)) {
                    MakeUniqueVecData s1_ = makeUniqueVecCache;
                    while (s1_ != null) {
                        // The first entry whose reuse accepts the vector wins; each entry carries
                        // its own trivial-size profile, so different shapes don't share branch
                        // statistics.
                        if ((s1_.reuseNonShared.supports(namesValue_))) {
                            return makeUniqueVec(namesValue_, separatorValue_, s1_.reuseNonShared, s1_.trivialSizeProfile);
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((stateBits_ & 0b100/* is-active MakeUnique.makeUniqueGeneric(RStringVector, String, VectorReuse, ConditionProfile) */) != 0 && !MakeUnique.hasCustomSpecialization(namesValue_)) {
                    return makeUniqueGeneric(namesValue_, separatorValue_, this.makeUniqueGenericReuseNonShared, this.makeUniqueGenericTrivialSizeProfile);
                }
                if ((stateBits_ & 0b1000/* is-active MakeUnique.makeUniqueSequence(RStringVector, String) */) != 0 && namesValue_.isSequence()) {
                    return makeUniqueSequence(namesValue_, separatorValue_);
                }
            }
        }
        // Compiled code assumed the old state, so it is invalidated before executeAndSpecialize
        // changes that state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(namesValue, separatorValue);
    }

    private RStringVector executeAndSpecialize(Object namesValue, Object separatorValue) {
        // The lock makes state and cache updates atomic across threads; each return path releases
        // it first and clears hasLock, so the finally block doesn't unlock twice.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int stateBits_ = this.stateBits;
            int exclude = this.excludeBits;
            if (separatorValue instanceof String) {
                String separatorValue_ = (String) separatorValue;
                if (namesValue instanceof String) {
                    String namesValue_ = (String) namesValue;
                    // The single-string path needs no cache, so setting its bit is enough.
                    stateBits_ = stateBits_ | 0b1  /* add-active MakeUnique.makeUniqueSingle(String, String) */;
                    this.stateBits = stateBits_;
                    lock.unlock();
                    hasLock = false;
                    return makeUniqueSingle(namesValue_, separatorValue_);
                }
                int typesStateBits;
                // Zero means namesValue can't be implicitly viewed as an RStringVector.
                if (((typesStateBits = RTypesGen.specializeImplicitRStringVector(namesValue)) != 0)) {
                    RStringVector namesValue_ = (RStringVector) RTypesGen.asImplicitRStringVector(typesStateBits, namesValue);
                    if (exclude == 0 && !MakeUnique.hasCustomSpecialization(namesValue_)) {
                        // Ends as the number of entries passed over, which equals the cache length
                        // on a miss.
                        int s1_persistAccessesCount_ = 0;
                        MakeUniqueVecData s1_ = makeUniqueVecCache;
                        if ((stateBits_ & 0b10/* is-active MakeUnique.makeUniqueVec(RStringVector, String, VectorReuse, ConditionProfile) */) != 0) {
                            while (s1_ != null && (!s1_.reuseNonShared.supports(namesValue_))) {
                                s1_ = s1_.next;
                                s1_persistAccessesCount_++;
                            }
                        }
                        if (s1_ == null) {
                            {
                                VectorReuse s1_reuseNonShared__ = (super.insert((VectorReuse.createNonShared(namesValue_))));
                                // The cache bound comes from DSLConfig: with a size of 3 and three
                                // entries that all reject the vector, the count is 3, the check
                                // fails and the generic path below takes over. The same happens if
                                // the fresh reuse rejects the vector.
                                if (s1_reuseNonShared__.supports(namesValue_) && (s1_persistAccessesCount_ < DSLConfig.getVectorAccessCacheSize())) {
                                    s1_ = (super.insert(new MakeUniqueVecData(this.makeUniqueVecCache)));
                                    s1_.reuseNonShared = s1_.insertAccessor(s1_reuseNonShared__);
                                    // Each new entry gets a fresh binary profile of its own.
                                    s1_.trivialSizeProfile = ConditionProfile.createBinaryProfile();
                                    this.makeUniqueVecCache = s1_;
                                    stateBits_ = stateBits_ | typesStateBits << 4;
                                    stateBits_ = stateBits_ | 0b10 /* add-active MakeUnique.makeUniqueVec(RStringVector, String, VectorReuse, ConditionProfile) */;
                                    this.stateBits = stateBits_;
                                }
                            }
                        } else {
                            // An entry already matches, for instance one added by another thread,
                            // so only the bits are set again.
                            stateBits_ = stateBits_ | typesStateBits << 4;
                            stateBits_ = stateBits_ | 0b10 /* add-active MakeUnique.makeUniqueVec(RStringVector, String, VectorReuse, ConditionProfile) */;
                            this.stateBits = stateBits_;
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return makeUniqueVec(namesValue_, separatorValue_, s1_.reuseNonShared, s1_.trivialSizeProfile);
                        }
                    }
                    // For a non-custom vector this is reached only when the cached path is
                    // excluded or no entry could be used, so the generic path takes over from here
                    // on.
                    if (!MakeUnique.hasCustomSpecialization(namesValue_)) {
                        makeUniqueGenericReuseNonShared = (super.insert((VectorReuse.createNonSharedGeneric())));
                        makeUniqueGenericTrivialSizeProfile = ConditionProfile.createBinaryProfile();
                        // Excluding the cached path, dropping its list and clearing bit 1 make
                        // later calls go straight to the generic body.
                        this.excludeBits = exclude | 0b1 /* add-excluded MakeUnique.makeUniqueVec(RStringVector, String, VectorReuse, ConditionProfile) */;
                        this.makeUniqueVecCache = null;
                        stateBits_ = stateBits_ & 0xfffffffd /* remove-active MakeUnique.makeUniqueVec(RStringVector, String, VectorReuse, ConditionProfile) */;
                        stateBits_ = stateBits_ | typesStateBits << 4;
                        stateBits_ = stateBits_ | 0b100 /* add-active MakeUnique.makeUniqueGeneric(RStringVector, String, VectorReuse, ConditionProfile) */;
                        this.stateBits = stateBits_;
                        lock.unlock();
                        hasLock = false;
                        return makeUniqueGeneric(namesValue_, separatorValue_, this.makeUniqueGenericReuseNonShared, this.makeUniqueGenericTrivialSizeProfile);
                    }
                    // Reached only for vectors with a custom specialization; sequences get their
                    // own body, and anything else falls to the exception.
                    if (namesValue_.isSequence()) {
                        stateBits_ = stateBits_ | typesStateBits << 4;
                        stateBits_ = stateBits_ | 0b1000 /* add-active MakeUnique.makeUniqueSequence(RStringVector, String) */;
                        this.stateBits = stateBits_;
                        lock.unlock();
                        hasLock = false;
                        return makeUniqueSequence(namesValue_, separatorValue_);
                    }
                }
            }
            // Thrown when the separator is not a String, names is not string-like, or a
            // custom-specialized vector is not a sequence.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, namesValue, separatorValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public com.oracle.truffle.api.nodes.NodeCost getCost() {
        int stateBits_ = this.stateBits;
        // UNINITIALIZED with none of bits 0-3 set; MONOMORPHIC with exactly one active path and at
        // most one cache entry; POLYMORPHIC otherwise, for example with both single-string and
        // generic active.
        if ((stateBits_ & 0b1111) == 0 /* is-not-active */) {
            return com.oracle.truffle.api.nodes.NodeCost.UNINITIALIZED;
        } else if (Integer.bitCount((stateBits_ & 0b1111)) <= 1) {
            MakeUniqueVecData s1_ = this.makeUniqueVecCache;
            if ((s1_ == null || s1_.next == null)) {
                return com.oracle.truffle.api.nodes.NodeCost.MONOMORPHIC;
            }
        }
        return com.oracle.truffle.api.nodes.NodeCost.POLYMORPHIC;
    }

    public static MakeUnique create() {
        return new MakeUniqueNodeGen();
    }

    @GeneratedBy(MakeUnique.class)
    private static final class MakeUniqueVecData extends Node {

        @Child MakeUniqueVecData next;
        @Child VectorReuse reuseNonShared;
        @CompilationFinal ConditionProfile trivialSizeProfile;

        MakeUniqueVecData(MakeUniqueVecData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // NONE keeps the entry from adding to the node's reported cost.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Lets the outer node adopt accessors under this entry, making the entry their parent.
            return super.insert(node);
        }
    }
}

/*
 * Runs a permutation operation on a vector, given a perm argument and a byte inplace flag, by
 * choosing among the APerm methods this class calls: aPermNull, aPermNullGeneric, doIdentity,
 * doIdentityGeneric, doNonIdentity, doNonIdentityGeneric, aPerm and aPermGeneric. execute reads
 * one snapshot of the state_ bit set, checks the arguments against the implicit-cast codes stored
 * there, and walks the matching cache lists until an entry's guards hold. Any miss leaves compiled
 * code and calls executeAndSpecialize. Under the node lock, that method adds a cache entry or
 * switches a group to its broader form, records the change in state_ and exclude_, and runs the
 * chosen method. RNull, RIntVector and RStringVector perms each form a separate group, and getCost
 * reports how specialized the node is from the same bits and lists.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;
import com.oracle.truffle.r.runtime.data.nodes.attributes.RemoveRegAttributesNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetDimAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetDimNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetDimAttributeNode;

import java.util.concurrent.locks.Lock;

/**
 * Subclass of APerm whose only instances come from create(), because the constructor is private;
 * all cache and state fields below belong to one node instance.
 */
@GeneratedBy(APerm.class)
@SuppressWarnings("unused")
public final class APermNodeGen extends APerm {

    /**
     * Resolved once for the class; create(receiver) builds a library bound to that receiver's kind
     * for a cache entry, while getUncached(receiver) returns a per-call instance used only by the
     * aPermGeneric entry that holds no libraries.
     */
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY_ = LibraryFactory.resolve(AbstractContainerLibrary.class);
    /**
     * Same factory pattern for the vector's data object (vectorValue_.getData());
     * createDispatched(n) on it builds the resultDataLib_ children, which dispatch over up to n
     * data kinds instead of being bound to one receiver.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bits 0-8 mark the active methods, in this order: aPermNull, aPermNullGeneric, doIdentity,
     * doIdentityGeneric, doNonIdentity, doNonIdentityGeneric, aPerm, cached aPermGeneric, uncached
     * aPermGeneric. Bits 9-15 hold the vector's implicit-cast codes, bits 16-17 the RIntVector
     * perm codes and bits 18-19 the RStringVector perm codes.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Set bits are never cleared: bit 0 excludes aPermNull, bit 1 doIdentity, bit 2 doNonIdentity,
     * bit 3 aPerm and bit 4 the cached aPermGeneric list. executeAndSpecialize skips an excluded
     * method, so a group that has gone broad never returns to its narrow entries.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of a singly linked list; executeAndSpecialize prepends each new entry by passing the
     * old head to the constructor, so the newest entry is tried first by both execute and
     * executeAndSpecialize.
     */
    @Child private APermNullData aPermNull_cache;
    /**
     * aPermNullGeneric needs no library, so its two attribute nodes are kept directly on this node
     * rather than in a list entry; both are replaced with fresh nodes each time
     * executeAndSpecialize takes that branch.
     */
    @Child private GetDimAttributeNode aPermNullGeneric_getDimsNode_;
    @Child private SetDimAttributeNode aPermNullGeneric_setDimNode_;
    @Child private IdentityData identity_cache;
    @Child private IdentityGenericData identityGeneric_cache;
    @Child private NonIdentityData nonIdentity_cache;
    @Child private NonIdentityGenericData nonIdentityGeneric_cache;
    /**
     * aPerm entries also carry a VectorReuse node and are accepted only when it supports the
     * vector; aPermGeneric0 entries skip that test.
     */
    @Child private APermData aPerm_cache;
    @Child private APermGeneric0Data aPermGeneric0_cache;
    /**
     * Not a list, and its entry holds no vector libraries: at most one instance exists, and
     * aPermGeneric1Boundary fetches uncached libraries for each call.
     */
    @Child private APermGeneric1Data aPermGeneric1_cache;

    /**
     * Private so that create() is the only way to get an instance.
     */
    private APermNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object vectorValue, Object permValue, Object inplaceValue) {
        // Read once into a local so that every guard in this call sees the same bits, even if
        // another thread specializes concurrently.
        int state = state_;
        // The low nine bits say whether any method is active. The vector cast codes are taken from
        // bits 9-15: a state of 0b1_0000_0101 (code 1, aPermNull and doIdentity active) gives
        // (state & 0b1111111000000000) >>> 9 = 1. isImplicit then accepts only source types whose
        // codes have been recorded.
        if ((state & 0b111111111) != 0 /* is-active RAbstractVector vector */ && RTypesGen.isImplicitRAbstractVector((state & 0b1111111000000000) >>> 9, vectorValue)) {
            RAbstractVector vectorValue_ = RTypesGen.asImplicitRAbstractVector((state & 0b1111111000000000) >>> 9, vectorValue);
            // Every method takes the flag as a primitive byte, so any other boxed type misses here
            // and ends in executeAndSpecialize, which throws for it.
            if (inplaceValue instanceof Byte) {
                byte inplaceValue_ = (byte) inplaceValue;
                // Only entered when one of the two RNull methods is active; an RNull perm that
                // matches neither still drops to the later groups and then to specialization.
                if ((state & 0b11) != 0 /* is-active aPermNull || aPermNullGeneric */) {
                    if (RTypes.isRNull(permValue)) {
                        RNull permValue_ = RTypes.asRNull(permValue);
                        if ((state & 0b1) != 0 /* is-active aPermNull(RAbstractVector, RNull, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, GetDimAttributeNode, SetDimAttributeNode) */) {
                            APermNullData s0_ = aPermNull_cache;
                            // Each entry is bound to one receiver kind, so an entry is used only
                            // if both its container library and its data library accept the
                            // current vector and its data.
                            while (s0_ != null) {
                                if (s0_.vectorLib_.accepts(vectorValue_) && s0_.vectorDataLib_.accepts(vectorValue_.getData())) {
                                    return aPermNull(vectorValue_, permValue_, inplaceValue_, s0_.vectorLib_, s0_.vectorDataLib_, s0_.resultDataLib_, s0_.getDimsNode_, s0_.setDimNode_);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        // Takes any vector with no guard, so once bit 1 is set every RNull perm
                        // reaching here is handled without specialization.
                        if ((state & 0b10) != 0 /* is-active aPermNullGeneric(RAbstractVector, RNull, byte, GetDimAttributeNode, SetDimAttributeNode) */) {
                            return aPermNullGeneric(vectorValue_, permValue_, inplaceValue_, aPermNullGeneric_getDimsNode_, aPermNullGeneric_setDimNode_);
                        }
                    }
                }
                // Bits 16-17 record which implicit source types have been accepted as RIntVector;
                // a perm of another type skips this whole group.
                if ((state & 0b111100) != 0 /* is-active RAbstractVector vector && RIntVector perm && Byte inplace */ && RTypesGen.isImplicitRIntVector((state & 0b110000000000000000) >>> 16, permValue)) {
                    RIntVector permValue_ = RTypesGen.asImplicitRIntVector((state & 0b110000000000000000) >>> 16, permValue);
                    if ((state & 0b100) != 0 /* is-active doIdentity(RAbstractVector, RIntVector, byte, RemoveRegAttributesNode, GetDimAttributeNode, VectorReuse) */) {
                        IdentityData s0_ = identity_cache;
                        while (s0_ != null) {
                            // Both guards are re-evaluated on each call: the perm must be the
                            // identity for this vector's dims (as judged through the entry's own
                            // dim node), and the entry's reuse node must support the vector.
                            if (isIdentityPermutation(vectorValue_, permValue_, s0_.getDimsNode_) && s0_.reuseNonSharedNode_.supports(vectorValue_)) {
                                return doIdentity(vectorValue_, permValue_, inplaceValue_, s0_.removeClassAttrNode_, s0_.getDimsNode_, s0_.reuseNonSharedNode_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active doIdentityGeneric(RAbstractVector, RIntVector, byte, RemoveRegAttributesNode, GetDimAttributeNode, VectorReuse) */) {
                        IdentityGenericData s1_ = identityGeneric_cache;
                        while (s1_ != null) {
                            // Same identity test without the reuse check, because the generic
                            // entry's VectorReuse was built with createNonSharedGeneric and is not
                            // bound to one vector kind.
                            if (isIdentityPermutation(vectorValue_, permValue_, s1_.getDimsNode_)) {
                                return doIdentityGeneric(vectorValue_, permValue_, inplaceValue_, s1_.removeClassAttrNode_, s1_.getDimsNode_, s1_.reuseNonSharedNode_);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active doNonIdentity(RAbstractVector, RIntVector, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, GetNamesAttributeNode, GetDimAttributeNode, SetDimAttributeNode, GetDimNamesAttributeNode) */) {
                        NonIdentityData s2_ = nonIdentity_cache;
                        while (s2_ != null) {
                            // Library acceptance is tested before the identity check; a
                            // non-identity entry applies only when the perm does not leave the
                            // array unchanged, so identity perms arriving here fall through.
                            if (s2_.vectorLib_.accepts(vectorValue_) && s2_.vectorDataLib_.accepts(vectorValue_.getData())) {
                                if (!isIdentityPermutation(vectorValue_, permValue_, s2_.getDimsNode_)) {
                                    return doNonIdentity(vectorValue_, permValue_, inplaceValue_, s2_.vectorLib_, s2_.vectorDataLib_, s2_.resultDataLib_, s2_.getNames_, s2_.getDimsNode_, s2_.setDimsNode_, s2_.getDimNamesNode_);
                                }
                            }
                            s2_ = s2_.next_;
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active doNonIdentityGeneric(RAbstractVector, RIntVector, byte, GetNamesAttributeNode, GetDimAttributeNode, SetDimAttributeNode, GetDimNamesAttributeNode) */) {
                        NonIdentityGenericData s3_ = nonIdentityGeneric_cache;
                        while (s3_ != null) {
                            // The broad non-identity form only needs the perm to be a non-identity
                            // for this vector.
                            if (!isIdentityPermutation(vectorValue_, permValue_, s3_.getDimsNode_)) {
                                return doNonIdentityGeneric(vectorValue_, permValue_, inplaceValue_, s3_.getNames_, s3_.getDimsNode_, s3_.setDimsNode_, s3_.getDimNamesNode_);
                            }
                            s3_ = s3_.next_;
                        }
                    }
                }
                // Bits 18-19 are the string-perm cast codes, used the same way as the RIntVector
                // codes above.
                if ((state & 0b111000000) != 0 /* is-active RAbstractVector vector && RStringVector perm && Byte inplace */ && RTypesGen.isImplicitRStringVector((state & 0b11000000000000000000) >>> 18, permValue)) {
                    RStringVector permValue_ = RTypesGen.asImplicitRStringVector((state & 0b11000000000000000000) >>> 18, permValue);
                    if ((state & 0b1000000) != 0 /* is-active aPerm(RAbstractVector, RStringVector, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile, GetNamesAttributeNode, GetDimAttributeNode, SetDimAttributeNode, RemoveRegAttributesNode, GetDimNamesAttributeNode, VectorReuse) */) {
                        APermData s0_ = aPerm_cache;
                        while (s0_ != null) {
                            if (s0_.vectorLib_.accepts(vectorValue_) && s0_.vectorDataLib_.accepts(vectorValue_.getData())) {
                                // Entries whose reuse node cannot handle this vector are passed
                                // over, so the next entry or aPermGeneric is tried.
                                if (s0_.reuseNonSharedNode_.supports(vectorValue_)) {
                                    return aPerm(vectorValue_, permValue_, inplaceValue_, s0_.vectorLib_, s0_.vectorDataLib_, s0_.resultDataLib_, s0_.isIdentityProfile_, s0_.getNames_, s0_.getDimsNode_, s0_.setDimsNode_, s0_.removeClassAttrNode_, s0_.getDimNamesNode_, s0_.reuseNonSharedNode_);
                                }
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state & 0b10000000) != 0 /* is-active aPermGeneric(RAbstractVector, RStringVector, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile, GetNamesAttributeNode, GetDimAttributeNode, SetDimAttributeNode, RemoveRegAttributesNode, GetDimNamesAttributeNode, VectorReuse) */) {
                        APermGeneric0Data s1_ = aPermGeneric0_cache;
                        while (s1_ != null) {
                            // Entries here need only library acceptance; this list exists once
                            // aPerm has been excluded or when aPerm's guard or limit rejected the
                            // vector.
                            if (s1_.vectorLib_.accepts(vectorValue_) && s1_.vectorDataLib_.accepts(vectorValue_.getData())) {
                                return aPermGeneric(vectorValue_, permValue_, inplaceValue_, s1_.vectorLib_, s1_.vectorDataLib_, s1_.resultDataLib_, s1_.isIdentityProfile_, s1_.getNames_, s1_.getDimsNode_, s1_.setDimsNode_, s1_.removeClassAttrNode_, s1_.getDimNamesNode_, s1_.reuseNonSharedNode_);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    // Last resort of the string group: no acceptance test, since the boundary
                    // method looks the libraries up for the actual vector.
                    if ((state & 0b100000000) != 0 /* is-active aPermGeneric(RAbstractVector, RStringVector, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile, GetNamesAttributeNode, GetDimAttributeNode, SetDimAttributeNode, RemoveRegAttributesNode, GetDimNamesAttributeNode, VectorReuse) */) {
                        APermGeneric1Data s2_ = aPermGeneric1_cache;
                        if (s2_ != null) {
                            // Only reached while bit 8 is set, which executeAndSpecialize sets
                            // together with creating aPermGeneric1_cache, so a null entry here
                            // simply falls through.
                            return aPermGeneric1Boundary(state, s2_, vectorValue_, permValue_, inplaceValue_);
                        }
                    }
                }
            }
        }
        // The cached guards failed for these values, so compiled code built on the current state
        // is discarded before the state is changed; otherwise it would keep using stale
        // assumptions.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vectorValue, permValue, inplaceValue);
    }

    /**
     * Kept out of compiled code because uncached library lookups and calls are not meant for
     * partial evaluation.
     */
    @TruffleBoundary
    private Object aPermGeneric1Boundary(int state, APermNodeGen.APermGeneric1Data aPermGeneric1_cache, RAbstractVector vectorValue_, RStringVector permValue_, byte inplaceValue_) {
        // Makes this node the current encapsulating node while the uncached libraries run, so that
        // they have an adopted node to refer to; the previous value is restored in finally, even
        // when aPermGeneric throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            // The uncached libraries are fetched again for each call, for the actual vector and
            // its data object, because APermGeneric1Data stores none.
            AbstractContainerLibrary vectorLib__uncached = (AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY_.getUncached(vectorValue_);
            VectorDataLibrary vectorDataLib__uncached = (VectorDataLibrary) ((LibraryFactory<VectorDataLibrary>) VECTOR_DATA_LIBRARY_).getUncached(vectorValue_.getData());
            // The remaining arguments come from the single uncached entry, whose nodes stay
            // adopted children and keep their own caches.
            return aPermGeneric(vectorValue_, permValue_, inplaceValue_, vectorLib__uncached, vectorDataLib__uncached, aPermGeneric1_cache.resultDataLib_, aPermGeneric1_cache.isIdentityProfile_, aPermGeneric1_cache.getNames_, aPermGeneric1_cache.getDimsNode_, aPermGeneric1_cache.setDimsNode_, aPermGeneric1_cache.removeClassAttrNode_, aPermGeneric1_cache.getDimNamesNode_, aPermGeneric1_cache.reuseNonSharedNode_);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Runs each group's methods in the same order as execute and returns the first one that
     * applies, adding an entry or widening a group on the way. state_ and exclude_ are written
     * only here, while the lock is held.
     */
    private RAbstractVector executeAndSpecialize(Object vectorValue, Object permValue, Object inplaceValue) {
        // hasLock tracks whether the lock still has to be released; each successful branch unlocks
        // before running the method, so the operation itself runs unlocked.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        // Local copies are updated alongside the fields so later checks in the same call see the
        // changes made earlier in it.
        int exclude = exclude_;
        try {
            int vectorValue_cast1;
            // Returns a non-zero cast code for any value that can be seen as an RAbstractVector;
            // zero means no method applies and the call ends at the throw below.
            if ((vectorValue_cast1 = RTypesGen.specializeImplicitRAbstractVector(vectorValue)) != 0 /* is-compatible RAbstractVector vector */) {
                RAbstractVector vectorValue_ = RTypesGen.asImplicitRAbstractVector(vectorValue_cast1, vectorValue);
                if (inplaceValue instanceof Byte) {
                    byte inplaceValue_ = (byte) inplaceValue;
                    // An RNull perm always returns from this block: through aPermNull when it is
                    // not excluded and an entry is found or can be added, otherwise through
                    // aPermNullGeneric.
                    if (RTypes.isRNull(permValue)) {
                        RNull permValue_ = RTypes.asRNull(permValue);
                        if ((exclude & 0b1) == 0 /* is-not-excluded aPermNull(RAbstractVector, RNull, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, GetDimAttributeNode, SetDimAttributeNode) */) {
                            int s0_aPermNull__dispatch_length = 0;
                            APermNullData s0_aPermNull__cached = aPermNull_cache;
                            if ((state & 0b1) != 0 /* is-active aPermNull(RAbstractVector, RNull, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, GetDimAttributeNode, SetDimAttributeNode) */) {
                                // Counts the entries walked so that the total can be compared with
                                // the size limit; for example, a miss over two entries gives 2.
                                while (s0_aPermNull__cached != null && (!s0_aPermNull__cached.vectorLib_.accepts(vectorValue_) || !s0_aPermNull__cached.vectorDataLib_.accepts(vectorValue_.getData()))) {
                                    s0_aPermNull__cached = s0_aPermNull__cached.next_;
                                    s0_aPermNull__dispatch_length++;
                                }
                            }
                            if (s0_aPermNull__cached == null) {
                                // With a limit of 4 and four entries already present, the count is
                                // 4, no fifth entry is added and control falls to
                                // aPermNullGeneric.
                                if (s0_aPermNull__dispatch_length < DSLConfig.getGenericVectorAccessCacheSize()) {
                                    s0_aPermNull__cached = super.insert(new APermNullData(aPermNull_cache));
                                    AbstractContainerLibrary vectorLib__dsl_create0 = ABSTRACT_CONTAINER_LIBRARY_.create(vectorValue_);
                                    // Libraries created for this vector accept only receivers of
                                    // the same kind later, which is what the list walk in execute
                                    // tests.
                                    s0_aPermNull__cached.vectorLib_ = s0_aPermNull__cached.insertAccessor(vectorLib__dsl_create0);
                                    VectorDataLibrary vectorDataLib__dsl_create1 = VECTOR_DATA_LIBRARY_.create(vectorValue_.getData());
                                    s0_aPermNull__cached.vectorDataLib_ = s0_aPermNull__cached.insertAccessor(vectorDataLib__dsl_create1);
                                    s0_aPermNull__cached.resultDataLib_ = s0_aPermNull__cached.insertAccessor(VECTOR_DATA_LIBRARY_.createDispatched(DSLConfig.getCacheSize(1)));
                                    s0_aPermNull__cached.getDimsNode_ = s0_aPermNull__cached.insertAccessor(GetDimAttributeNode.create());
                                    s0_aPermNull__cached.setDimNode_ = s0_aPermNull__cached.insertAccessor(SetDimAttributeNode.create());
                                    aPermNull_cache = s0_aPermNull__cached;
                                    // OR-ing in the cast code keeps codes from earlier calls, so a
                                    // node that has seen several vector source types accepts all
                                    // of them in execute.
                                    state = state | (vectorValue_cast1 << 9);
                                    state_ = state = state | 0b1;
                                }
                            } else {
                                // A matching entry already exists; its cast code is still
                                // recorded, since this vector may have been converted from a
                                // source type not yet in the bits.
                                state = state | (vectorValue_cast1 << 9);
                                state_ = state = state | 0b1;
                            }
                            // Null here means the list is at its size limit, so the broad form
                            // below handles the call.
                            if (s0_aPermNull__cached != null) {
                                lock.unlock();
                                hasLock = false;
                                return aPermNull(vectorValue_, permValue_, inplaceValue_, s0_aPermNull__cached.vectorLib_, s0_aPermNull__cached.vectorDataLib_, s0_aPermNull__cached.resultDataLib_, s0_aPermNull__cached.getDimsNode_, s0_aPermNull__cached.setDimNode_);
                            }
                        }
                        // Fresh attribute nodes replace any earlier ones each time this point is
                        // reached; none are shared with the aPermNull entries.
                        aPermNullGeneric_getDimsNode_ = super.insert(GetDimAttributeNode.create());
                        aPermNullGeneric_setDimNode_ = super.insert(SetDimAttributeNode.create());
                        // Excluding aPermNull, dropping its list and clearing bit 0 makes every
                        // later RNull perm go straight to aPermNullGeneric.
                        exclude_ = exclude = exclude | 0b1;
                        aPermNull_cache = null;
                        state = (state & ~(0b1)) /* remove aPermNull(RAbstractVector, RNull, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, GetDimAttributeNode, SetDimAttributeNode) */;
                        state = state | (vectorValue_cast1 << 9);
                        state_ = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return aPermNullGeneric(vectorValue_, permValue_, inplaceValue_, aPermNullGeneric_getDimsNode_, aPermNullGeneric_setDimNode_);
                    }
                    int permValue_cast2;
                    // Reached for any perm that is not RNull; a perm that is neither an int nor a
                    // string vector skips both groups and reaches the throw.
                    if ((permValue_cast2 = RTypesGen.specializeImplicitRIntVector(permValue)) != 0 /* is-compatible RIntVector perm */) {
                        RIntVector permValue_ = RTypesGen.asImplicitRIntVector(permValue_cast2, permValue);
                        if ((exclude & 0b10) == 0 /* is-not-excluded doIdentity(RAbstractVector, RIntVector, byte, RemoveRegAttributesNode, GetDimAttributeNode, VectorReuse) */) {
                            int s0_doIdentity__dispatch_length = 0;
                            IdentityData s0_doIdentity__cached = identity_cache;
                            if ((state & 0b100) != 0 /* is-active doIdentity(RAbstractVector, RIntVector, byte, RemoveRegAttributesNode, GetDimAttributeNode, VectorReuse) */) {
                                // Passes over entries whose identity test or reuse support fails
                                // for these values, counting them for the limit check.
                                while (s0_doIdentity__cached != null && (!isIdentityPermutation(vectorValue_, permValue_, s0_doIdentity__cached.getDimsNode_) || !s0_doIdentity__cached.reuseNonSharedNode_.supports(vectorValue_))) {
                                    s0_doIdentity__cached = s0_doIdentity__cached.next_;
                                    s0_doIdentity__dispatch_length++;
                                }
                            }
                            if (s0_doIdentity__cached == null) {
                                // A new dim node is inserted only to evaluate the guard; if an
                                // entry is created, that same node becomes its getDimsNode_.
                                GetDimAttributeNode getDimsNode__shared = super.insert(GetDimAttributeNode.create());
                                if (isIdentityPermutation(vectorValue_, permValue_, getDimsNode__shared)) {
                                    // The reuse node is created for this particular vector; if it
                                    // reports no support, no doIdentity entry is added and
                                    // doIdentityGeneric is tried.
                                    VectorReuse reuseNonSharedNode__shared = super.insert(VectorReuse.createNonShared(vectorValue_));
                                    // doIdentity uses getVectorAccessCacheSize, while the other
                                    // list limits in this method are
                                    // getGenericVectorAccessCacheSize or the constant 3.
                                    if (reuseNonSharedNode__shared.supports(vectorValue_) && s0_doIdentity__dispatch_length < DSLConfig.getVectorAccessCacheSize()) {
                                        s0_doIdentity__cached = super.insert(new IdentityData(identity_cache));
                                        s0_doIdentity__cached.removeClassAttrNode_ = s0_doIdentity__cached.insertAccessor(RemoveRegAttributesNode.create());
                                        s0_doIdentity__cached.getDimsNode_ = s0_doIdentity__cached.insertAccessor(getDimsNode__shared);
                                        s0_doIdentity__cached.reuseNonSharedNode_ = s0_doIdentity__cached.insertAccessor(reuseNonSharedNode__shared);
                                        identity_cache = s0_doIdentity__cached;
                                        state = state | (vectorValue_cast1 << 9);
                                        state = state | (permValue_cast2 << 16);
                                        // Records the vector and int-perm cast codes before
                                        // setting bit 2, so that execute can convert later
                                        // arguments of the same kinds.
                                        state_ = state = state | 0b100;
                                    }
                                }
                            } else {
                                state = state | (vectorValue_cast1 << 9);
                                state = state | (permValue_cast2 << 16);
                                state_ = state = state | 0b100;
                            }
                            if (s0_doIdentity__cached != null) {
                                lock.unlock();
                                hasLock = false;
                                return doIdentity(vectorValue_, permValue_, inplaceValue_, s0_doIdentity__cached.removeClassAttrNode_, s0_doIdentity__cached.getDimsNode_, s0_doIdentity__cached.reuseNonSharedNode_);
                            }
                        }
                        // Not wrapped in an exclude test: no bit excludes doIdentityGeneric, so it
                        // stays a candidate for int perms.
                        int s1_doIdentityGeneric__dispatch_length = 0;
                        IdentityGenericData s1_doIdentityGeneric__cached = identityGeneric_cache;
                        if ((state & 0b1000) != 0 /* is-active doIdentityGeneric(RAbstractVector, RIntVector, byte, RemoveRegAttributesNode, GetDimAttributeNode, VectorReuse) */) {
                            while (s1_doIdentityGeneric__cached != null && !isIdentityPermutation(vectorValue_, permValue_, s1_doIdentityGeneric__cached.getDimsNode_)) {
                                s1_doIdentityGeneric__cached = s1_doIdentityGeneric__cached.next_;
                                s1_doIdentityGeneric__dispatch_length++;
                            }
                        }
                        if (s1_doIdentityGeneric__cached == null) {
                            GetDimAttributeNode getDimsNode__shared1 = super.insert(GetDimAttributeNode.create());
                            // Allows at most three entries; with three already present, an
                            // identity perm that matches none of them is not handled here.
                            if (isIdentityPermutation(vectorValue_, permValue_, getDimsNode__shared1) && s1_doIdentityGeneric__dispatch_length < 3) {
                                s1_doIdentityGeneric__cached = super.insert(new IdentityGenericData(identityGeneric_cache));
                                s1_doIdentityGeneric__cached.removeClassAttrNode_ = s1_doIdentityGeneric__cached.insertAccessor(RemoveRegAttributesNode.create());
                                s1_doIdentityGeneric__cached.getDimsNode_ = s1_doIdentityGeneric__cached.insertAccessor(getDimsNode__shared1);
                                s1_doIdentityGeneric__cached.reuseNonSharedNode_ = s1_doIdentityGeneric__cached.insertAccessor(VectorReuse.createNonSharedGeneric());
                                identityGeneric_cache = s1_doIdentityGeneric__cached;
                                // The first generic identity entry retires doIdentity: its list is
                                // dropped, bit 2 is cleared and exclude bit 1 keeps it from being
                                // rebuilt.
                                exclude_ = exclude = exclude | 0b10;
                                identity_cache = null;
                                state = (state & ~(0b100)) /* remove doIdentity(RAbstractVector, RIntVector, byte, RemoveRegAttributesNode, GetDimAttributeNode, VectorReuse) */;
                                state = state | (vectorValue_cast1 << 9);
                                state = state | (permValue_cast2 << 16);
                                state_ = state = state | 0b1000;
                            }
                        } else {
                            state = state | (vectorValue_cast1 << 9);
                            state = state | (permValue_cast2 << 16);
                            state_ = state = state | 0b1000;
                        }
                        // Null means the perm is not an identity for this vector or the list is
                        // full, and the non-identity methods are tried next.
                        if (s1_doIdentityGeneric__cached != null) {
                            lock.unlock();
                            hasLock = false;
                            return doIdentityGeneric(vectorValue_, permValue_, inplaceValue_, s1_doIdentityGeneric__cached.removeClassAttrNode_, s1_doIdentityGeneric__cached.getDimsNode_, s1_doIdentityGeneric__cached.reuseNonSharedNode_);
                        }
                        if ((exclude & 0b100) == 0 /* is-not-excluded doNonIdentity(RAbstractVector, RIntVector, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, GetNamesAttributeNode, GetDimAttributeNode, SetDimAttributeNode, GetDimNamesAttributeNode) */) {
                            int s2_doNonIdentity__dispatch_length = 0;
                            NonIdentityData s2_doNonIdentity__cached = nonIdentity_cache;
                            if ((state & 0b10000) != 0 /* is-active doNonIdentity(RAbstractVector, RIntVector, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, GetNamesAttributeNode, GetDimAttributeNode, SetDimAttributeNode, GetDimNamesAttributeNode) */) {
                                // An entry is skipped if either library rejects the vector or the
                                // perm turns out to be the identity.
                                while (s2_doNonIdentity__cached != null && (!s2_doNonIdentity__cached.vectorLib_.accepts(vectorValue_) || !s2_doNonIdentity__cached.vectorDataLib_.accepts(vectorValue_.getData()) || isIdentityPermutation(vectorValue_, permValue_, s2_doNonIdentity__cached.getDimsNode_))) {
                                    s2_doNonIdentity__cached = s2_doNonIdentity__cached.next_;
                                    s2_doNonIdentity__dispatch_length++;
                                }
                            }
                            if (s2_doNonIdentity__cached == null) {
                                GetDimAttributeNode getDimsNode__shared2 = super.insert(GetDimAttributeNode.create());
                                // The identity test is repeated with a fresh dim node; only a
                                // non-identity perm within the size limit gets a new entry.
                                if (!isIdentityPermutation(vectorValue_, permValue_, getDimsNode__shared2) && s2_doNonIdentity__dispatch_length < DSLConfig.getGenericVectorAccessCacheSize()) {
                                    s2_doNonIdentity__cached = super.insert(new NonIdentityData(nonIdentity_cache));
                                    AbstractContainerLibrary vectorLib__dsl_create0 = ABSTRACT_CONTAINER_LIBRARY_.create(vectorValue_);
                                    s2_doNonIdentity__cached.vectorLib_ = s2_doNonIdentity__cached.insertAccessor(vectorLib__dsl_create0);
                                    VectorDataLibrary vectorDataLib__dsl_create1 = VECTOR_DATA_LIBRARY_.create(vectorValue_.getData());
                                    s2_doNonIdentity__cached.vectorDataLib_ = s2_doNonIdentity__cached.insertAccessor(vectorDataLib__dsl_create1);
                                    // The result library is dispatched rather than bound, since
                                    // the result's data kind need not match the input's.
                                    s2_doNonIdentity__cached.resultDataLib_ = s2_doNonIdentity__cached.insertAccessor(VECTOR_DATA_LIBRARY_.createDispatched(DSLConfig.getCacheSize(1)));
                                    s2_doNonIdentity__cached.getNames_ = s2_doNonIdentity__cached.insertAccessor(GetNamesAttributeNode.create());
                                    s2_doNonIdentity__cached.getDimsNode_ = s2_doNonIdentity__cached.insertAccessor(getDimsNode__shared2);
                                    s2_doNonIdentity__cached.setDimsNode_ = s2_doNonIdentity__cached.insertAccessor(SetDimAttributeNode.create());
                                    s2_doNonIdentity__cached.getDimNamesNode_ = s2_doNonIdentity__cached.insertAccessor(GetDimNamesAttributeNode.create());
                                    // The new entry becomes the list head, and bit 4 is then set
                                    // with the cast codes recorded.
                                    nonIdentity_cache = s2_doNonIdentity__cached;
                                    state = state | (vectorValue_cast1 << 9);
                                    state = state | (permValue_cast2 << 16);
                                    state_ = state = state | 0b10000;
                                }
                            } else {
                                state = state | (vectorValue_cast1 << 9);
                                state = state | (permValue_cast2 << 16);
                                state_ = state = state | 0b10000;
                            }
                            if (s2_doNonIdentity__cached != null) {
                                lock.unlock();
                                hasLock = false;
                                return doNonIdentity(vectorValue_, permValue_, inplaceValue_, s2_doNonIdentity__cached.vectorLib_, s2_doNonIdentity__cached.vectorDataLib_, s2_doNonIdentity__cached.resultDataLib_, s2_doNonIdentity__cached.getNames_, s2_doNonIdentity__cached.getDimsNode_, s2_doNonIdentity__cached.setDimsNode_, s2_doNonIdentity__cached.getDimNamesNode_);
                            }
                        }
                        // doNonIdentityGeneric has no exclude bit either; it handles non-identity
                        // int perms once doNonIdentity is excluded or cannot take them.
                        int s3_doNonIdentityGeneric__dispatch_length = 0;
                        NonIdentityGenericData s3_doNonIdentityGeneric__cached = nonIdentityGeneric_cache;
                        if ((state & 0b100000) != 0 /* is-active doNonIdentityGeneric(RAbstractVector, RIntVector, byte, GetNamesAttributeNode, GetDimAttributeNode, SetDimAttributeNode, GetDimNamesAttributeNode) */) {
                            while (s3_doNonIdentityGeneric__cached != null && isIdentityPermutation(vectorValue_, permValue_, s3_doNonIdentityGeneric__cached.getDimsNode_)) {
                                s3_doNonIdentityGeneric__cached = s3_doNonIdentityGeneric__cached.next_;
                                s3_doNonIdentityGeneric__dispatch_length++;
                            }
                        }
                        if (s3_doNonIdentityGeneric__cached == null) {
                            GetDimAttributeNode getDimsNode__shared3 = super.insert(GetDimAttributeNode.create());
                            // Capped at three entries, the same as doIdentityGeneric.
                            if (!isIdentityPermutation(vectorValue_, permValue_, getDimsNode__shared3) && s3_doNonIdentityGeneric__dispatch_length < 3) {
                                s3_doNonIdentityGeneric__cached = super.insert(new NonIdentityGenericData(nonIdentityGeneric_cache));
                                s3_doNonIdentityGeneric__cached.getNames_ = s3_doNonIdentityGeneric__cached.insertAccessor(GetNamesAttributeNode.create());
                                s3_doNonIdentityGeneric__cached.getDimsNode_ = s3_doNonIdentityGeneric__cached.insertAccessor(getDimsNode__shared3);
                                s3_doNonIdentityGeneric__cached.setDimsNode_ = s3_doNonIdentityGeneric__cached.insertAccessor(SetDimAttributeNode.create());
                                s3_doNonIdentityGeneric__cached.getDimNamesNode_ = s3_doNonIdentityGeneric__cached.insertAccessor(GetDimNamesAttributeNode.create());
                                nonIdentityGeneric_cache = s3_doNonIdentityGeneric__cached;
                                // Switching to the broad non-identity form drops the doNonIdentity
                                // list and clears bit 4; exclude bit 2 keeps it from returning.
                                exclude_ = exclude = exclude | 0b100;
                                nonIdentity_cache = null;
                                state = (state & ~(0b10000)) /* remove doNonIdentity(RAbstractVector, RIntVector, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, GetNamesAttributeNode, GetDimAttributeNode, SetDimAttributeNode, GetDimNamesAttributeNode) */;
                                state = state | (vectorValue_cast1 << 9);
                                state = state | (permValue_cast2 << 16);
                                state_ = state = state | 0b100000;
                            }
                        } else {
                            state = state | (vectorValue_cast1 << 9);
                            state = state | (permValue_cast2 << 16);
                            state_ = state = state | 0b100000;
                        }
                        // When all int methods declined, control falls through to the string
                        // check, which an RIntVector perm is not expected to pass, and then to the
                        // throw.
                        if (s3_doNonIdentityGeneric__cached != null) {
                            lock.unlock();
                            hasLock = false;
                            return doNonIdentityGeneric(vectorValue_, permValue_, inplaceValue_, s3_doNonIdentityGeneric__cached.getNames_, s3_doNonIdentityGeneric__cached.getDimsNode_, s3_doNonIdentityGeneric__cached.setDimsNode_, s3_doNonIdentityGeneric__cached.getDimNamesNode_);
                        }
                    }
                    int permValue_cast6;
                    // Codes for string perms go into bits 18-19, separate from the int-perm codes.
                    if ((permValue_cast6 = RTypesGen.specializeImplicitRStringVector(permValue)) != 0 /* is-compatible RStringVector perm */) {
                        RStringVector permValue_ = RTypesGen.asImplicitRStringVector(permValue_cast6, permValue);
                        if ((exclude & 0b1000) == 0 /* is-not-excluded aPerm(RAbstractVector, RStringVector, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile, GetNamesAttributeNode, GetDimAttributeNode, SetDimAttributeNode, RemoveRegAttributesNode, GetDimNamesAttributeNode, VectorReuse) */) {
                            int s0_aPerm__dispatch_length = 0;
                            APermData s0_aPerm__cached = aPerm_cache;
                            if ((state & 0b1000000) != 0 /* is-active aPerm(RAbstractVector, RStringVector, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile, GetNamesAttributeNode, GetDimAttributeNode, SetDimAttributeNode, RemoveRegAttributesNode, GetDimNamesAttributeNode, VectorReuse) */) {
                                // Entries are passed over when either library rejects the vector
                                // or the reuse node does not support it.
                                while (s0_aPerm__cached != null && (!s0_aPerm__cached.vectorLib_.accepts(vectorValue_) || !s0_aPerm__cached.vectorDataLib_.accepts(vectorValue_.getData()) || !s0_aPerm__cached.reuseNonSharedNode_.supports(vectorValue_))) {
                                    s0_aPerm__cached = s0_aPerm__cached.next_;
                                    s0_aPerm__dispatch_length++;
                                }
                            }
                            if (s0_aPerm__cached == null) {
                                // The reuse node is built for this vector before any entry exists;
                                // an unsupported vector means aPerm gets no entry.
                                VectorReuse reuseNonSharedNode__shared1 = super.insert(VectorReuse.createNonShared(vectorValue_));
                                if (reuseNonSharedNode__shared1.supports(vectorValue_) && s0_aPerm__dispatch_length < DSLConfig.getGenericVectorAccessCacheSize()) {
                                    s0_aPerm__cached = super.insert(new APermData(aPerm_cache));
                                    AbstractContainerLibrary vectorLib__dsl_create0 = ABSTRACT_CONTAINER_LIBRARY_.create(vectorValue_);
                                    s0_aPerm__cached.vectorLib_ = s0_aPerm__cached.insertAccessor(vectorLib__dsl_create0);
                                    VectorDataLibrary vectorDataLib__dsl_create1 = VECTOR_DATA_LIBRARY_.create(vectorValue_.getData());
                                    s0_aPerm__cached.vectorDataLib_ = s0_aPerm__cached.insertAccessor(vectorDataLib__dsl_create1);
                                    s0_aPerm__cached.resultDataLib_ = s0_aPerm__cached.insertAccessor(VECTOR_DATA_LIBRARY_.createDispatched(DSLConfig.getCacheSize(1)));
                                    // A binary profile is not a node, so it is assigned directly
                                    // to a CompilationFinal field instead of through
                                    // insertAccessor.
                                    s0_aPerm__cached.isIdentityProfile_ = ConditionProfile.createBinaryProfile();
                                    s0_aPerm__cached.getNames_ = s0_aPerm__cached.insertAccessor(GetNamesAttributeNode.create());
                                    s0_aPerm__cached.getDimsNode_ = s0_aPerm__cached.insertAccessor(GetDimAttributeNode.create());
                                    s0_aPerm__cached.setDimsNode_ = s0_aPerm__cached.insertAccessor(SetDimAttributeNode.create());
                                    s0_aPerm__cached.removeClassAttrNode_ = s0_aPerm__cached.insertAccessor(RemoveRegAttributesNode.create());
                                    s0_aPerm__cached.getDimNamesNode_ = s0_aPerm__cached.insertAccessor(GetDimNamesAttributeNode.create());
                                    s0_aPerm__cached.reuseNonSharedNode_ = s0_aPerm__cached.insertAccessor(reuseNonSharedNode__shared1);
                                    aPerm_cache = s0_aPerm__cached;
                                    state = state | (vectorValue_cast1 << 9);
                                    state = state | (permValue_cast6 << 18);
                                    // Records the vector cast code at bit 9 and the string-perm
                                    // code at bit 18, then marks aPerm active.
                                    state_ = state = state | 0b1000000;
                                }
                            } else {
                                state = state | (vectorValue_cast1 << 9);
                                state = state | (permValue_cast6 << 18);
                                state_ = state = state | 0b1000000;
                            }
                            if (s0_aPerm__cached != null) {
                                lock.unlock();
                                hasLock = false;
                                return aPerm(vectorValue_, permValue_, inplaceValue_, s0_aPerm__cached.vectorLib_, s0_aPerm__cached.vectorDataLib_, s0_aPerm__cached.resultDataLib_, s0_aPerm__cached.isIdentityProfile_, s0_aPerm__cached.getNames_, s0_aPerm__cached.getDimsNode_, s0_aPerm__cached.setDimsNode_, s0_aPerm__cached.removeClassAttrNode_, s0_aPerm__cached.getDimNamesNode_, s0_aPerm__cached.reuseNonSharedNode_);
                            }
                        }
                        // The cached aPermGeneric list is itself excluded once the uncached form
                        // is installed, so this block is skipped from then on.
                        if ((exclude & 0b10000) == 0 /* is-not-excluded aPermGeneric(RAbstractVector, RStringVector, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile, GetNamesAttributeNode, GetDimAttributeNode, SetDimAttributeNode, RemoveRegAttributesNode, GetDimNamesAttributeNode, VectorReuse) */) {
                            int s1_aPermGeneric__dispatch_length = 0;
                            APermGeneric0Data s1_aPermGeneric__cached = aPermGeneric0_cache;
                            if ((state & 0b10000000) != 0 /* is-active aPermGeneric(RAbstractVector, RStringVector, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile, GetNamesAttributeNode, GetDimAttributeNode, SetDimAttributeNode, RemoveRegAttributesNode, GetDimNamesAttributeNode, VectorReuse) */) {
                                // Library acceptance is the only guard for these entries, as in
                                // the execute path.
                                while (s1_aPermGeneric__cached != null && (!s1_aPermGeneric__cached.vectorLib_.accepts(vectorValue_) || !s1_aPermGeneric__cached.vectorDataLib_.accepts(vectorValue_.getData()))) {
                                    s1_aPermGeneric__cached = s1_aPermGeneric__cached.next_;
                                    s1_aPermGeneric__dispatch_length++;
                                }
                            }
                            if (s1_aPermGeneric__cached == null) {
                                // When the list is full, control passes to the uncached form below
                                // instead of adding another entry.
                                if (s1_aPermGeneric__dispatch_length < DSLConfig.getGenericVectorAccessCacheSize()) {
                                    s1_aPermGeneric__cached = super.insert(new APermGeneric0Data(aPermGeneric0_cache));
                                    AbstractContainerLibrary vectorLib__dsl_create0 = ABSTRACT_CONTAINER_LIBRARY_.create(vectorValue_);
                                    s1_aPermGeneric__cached.vectorLib_ = s1_aPermGeneric__cached.insertAccessor(vectorLib__dsl_create0);
                                    VectorDataLibrary vectorDataLib__dsl_create1 = VECTOR_DATA_LIBRARY_.create(vectorValue_.getData());
                                    s1_aPermGeneric__cached.vectorDataLib_ = s1_aPermGeneric__cached.insertAccessor(vectorDataLib__dsl_create1);
                                    s1_aPermGeneric__cached.resultDataLib_ = s1_aPermGeneric__cached.insertAccessor(VECTOR_DATA_LIBRARY_.createDispatched(DSLConfig.getCacheSize(1)));
                                    s1_aPermGeneric__cached.isIdentityProfile_ = ConditionProfile.createBinaryProfile();
                                    s1_aPermGeneric__cached.getNames_ = s1_aPermGeneric__cached.insertAccessor(GetNamesAttributeNode.create());
                                    s1_aPermGeneric__cached.getDimsNode_ = s1_aPermGeneric__cached.insertAccessor(GetDimAttributeNode.create());
                                    s1_aPermGeneric__cached.setDimsNode_ = s1_aPermGeneric__cached.insertAccessor(SetDimAttributeNode.create());
                                    s1_aPermGeneric__cached.removeClassAttrNode_ = s1_aPermGeneric__cached.insertAccessor(RemoveRegAttributesNode.create());
                                    s1_aPermGeneric__cached.getDimNamesNode_ = s1_aPermGeneric__cached.insertAccessor(GetDimNamesAttributeNode.create());
                                    // The generic reuse node is not tied to this vector's kind, so
                                    // aPermGeneric entries have no reuse-support guard.
                                    s1_aPermGeneric__cached.reuseNonSharedNode_ = s1_aPermGeneric__cached.insertAccessor(VectorReuse.createNonSharedGeneric());
                                    aPermGeneric0_cache = s1_aPermGeneric__cached;
                                    // Adding a generic entry retires aPerm: exclude bit 3 is set,
                                    // its list is dropped and bit 6 is cleared.
                                    exclude_ = exclude = exclude | 0b1000;
                                    aPerm_cache = null;
                                    state = (state & ~(0b1000000)) /* remove aPerm(RAbstractVector, RStringVector, byte, AbstractContainerLibrary, VectorDataLibrary, VectorDataLibrary, ConditionProfile, GetNamesAttributeNode, GetDimAttributeNode, SetDimAttributeNode, RemoveRegAttributesNode, GetDimNamesAttributeNode, VectorReuse) */;
                                    state = state | (vectorValue_cast1 << 9);
                                    state = state | (permValue_cast6 << 18);
                                    state_ = state = state | 0b10000000;
                                }
                            } else {
                                state = state | (vectorValue_cast1 << 9);
                                state = state | (permValue_cast6 << 18);
                                state_ = state = state | 0b10000000;
                            }
                            if (s1_aPermGeneric__cached != null) {
                                lock.unlock();
                                hasLock = false;
                                return aPermGeneric(vectorValue_, permValue_, inplaceValue_, s1_aPermGeneric__cached.vectorLib_, s1_aPermGeneric__cached.vectorDataLib_, s1_aPermGeneric__cached.resultDataLib_, s1_aPermGeneric__cached.isIdentityProfile_, s1_aPermGeneric__cached.getNames_, s1_aPermGeneric__cached.getDimsNode_, s1_aPermGeneric__cached.setDimsNode_, s1_aPermGeneric__cached.removeClassAttrNode_, s1_aPermGeneric__cached.getDimNamesNode_, s1_aPermGeneric__cached.reuseNonSharedNode_);
                            }
                        }
                        // Declared outside the try so that they are in scope for the final call;
                        // they are assigned in the try before use.
                        VectorDataLibrary vectorDataLib__uncached = null;
                        AbstractContainerLibrary vectorLib__uncached = null;
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            // Makes this node the current encapsulating node while the uncached
                            // libraries are obtained and used here, matching
                            // aPermGeneric1Boundary; the previous value is restored in finally.
                            Node prev_ = encapsulating_.set(this);
                            try {
                                // Created without a successor because only one uncached entry ever
                                // exists; reaching here again replaces the previous entry.
                                APermGeneric1Data s2_aPermGeneric__cached = super.insert(new APermGeneric1Data());
                                vectorLib__uncached = (AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY_.getUncached(vectorValue_);
                                vectorDataLib__uncached = (VectorDataLibrary) ((LibraryFactory<VectorDataLibrary>) VECTOR_DATA_LIBRARY_).getUncached(vectorValue_.getData());
                                // The result library, profile and attribute nodes are cached on
                                // the entry; only the vector-bound libraries are looked up per
                                // call.
                                s2_aPermGeneric__cached.resultDataLib_ = s2_aPermGeneric__cached.insertAccessor(VECTOR_DATA_LIBRARY_.createDispatched(DSLConfig.getCacheSize(1)));
                                s2_aPermGeneric__cached.isIdentityProfile_ = ConditionProfile.createBinaryProfile();
                                s2_aPermGeneric__cached.getNames_ = s2_aPermGeneric__cached.insertAccessor(GetNamesAttributeNode.create());
                                s2_aPermGeneric__cached.getDimsNode_ = s2_aPermGeneric__cached.insertAccessor(GetDimAttributeNode.create());
                                s2_aPermGeneric__cached.setDimsNode_ = s2_aPermGeneric__cached.insertAccessor(SetDimAttributeNode.create());
                                s2_aPermGeneric__cached.removeClassAttrNode_ = s2_aPermGeneric__cached.insertAccessor(RemoveRegAttributesNode.create());
                                s2_aPermGeneric__cached.getDimNamesNode_ = s2_aPermGeneric__cached.insertAccessor(GetDimNamesAttributeNode.create());
                                s2_aPermGeneric__cached.reuseNonSharedNode_ = s2_aPermGeneric__cached.insertAccessor(VectorReuse.createNonSharedGeneric());
                                aPermGeneric1_cache = s2_aPermGeneric__cached;
                                // 0b11000 excludes both aPerm (bit 3) and the cached aPermGeneric
                                // list (bit 4), so later string-perm calls in this method go
                                // straight to this branch.
                                exclude_ = exclude = exclude | 0b11000;
                                aPerm_cache = null;
                                aPermGeneric0_cache = null;
                                // 0b11000000 clears bits 6 and 7, leaving the uncached
                                // aPermGeneric (bit 8) as the only active string-perm method.
                                state = (state & ~(0b11000000)) /* remove aPerm and the cached aPermGeneric */;
                                state = state | (vectorValue_cast1 << 9);
                                state = state | (permValue_cast6 << 18);
                                state_ = state = state | 0b100000000;
                                lock.unlock();
                                hasLock = false;
                                // This first call uses the libraries just fetched; later calls
                                // from execute go through aPermGeneric1Boundary, which fetches
                                // them again.
                                return aPermGeneric(vectorValue_, permValue_, inplaceValue_, vectorLib__uncached, vectorDataLib__uncached, s2_aPermGeneric__cached.resultDataLib_, s2_aPermGeneric__cached.isIdentityProfile_, s2_aPermGeneric__cached.getNames_, s2_aPermGeneric__cached.getDimsNode_, s2_aPermGeneric__cached.setDimsNode_, s2_aPermGeneric__cached.removeClassAttrNode_, s2_aPermGeneric__cached.getDimNamesNode_, s2_aPermGeneric__cached.reuseNonSharedNode_);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
            }
            // Reached when the vector has no RAbstractVector cast, the flag is not a Byte, the
            // perm is neither RNull nor an int or string vector, or every matching method
            // declined; the three nulls stand for the absence of argument nodes.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {vectorValue, permValue, inplaceValue});
        } finally {
            // Releases the lock if no branch did so, for example when the throw above or a failure
            // while building an entry ends the call.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Answers from the active-method bits and list lengths, not from how often each method has
     * run.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        // No bit among the low nine means nothing has been specialized yet.
        if ((state & 0b111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only when at most one
            // bit is set: 0b100 & 0b011 = 0, whereas 0b10100 & 0b10011 = 0b10000.
            if ((state & 0b111111111 & ((state & 0b111111111) - 1)) == 0 /* is-only-active a single specialization */) {
                // One active method still counts as polymorphic if any list has a second entry;
                // aPermGeneric1_cache is not checked because it never has more than one entry.
                if ((aPermNull_cache == null || aPermNull_cache.next_ == null)
                   &&  (identity_cache == null || identity_cache.next_ == null)
                   &&  (identityGeneric_cache == null || identityGeneric_cache.next_ == null)
                   &&  (nonIdentity_cache == null || nonIdentity_cache.next_ == null)
                   &&  (nonIdentityGeneric_cache == null || nonIdentityGeneric_cache.next_ == null)
                   &&  (aPerm_cache == null || aPerm_cache.next_ == null)
                   &&  (aPermGeneric0_cache == null || aPermGeneric0_cache.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The only way to get an instance; it starts with no active methods, so the first execute call
     * specializes.
     */
    public static APerm create() {
        return new APermNodeGen();
    }

    /**
     * One cached aPermNull variant, bound to one container kind and one data kind through its
     * libraries and linked to the next variant through next_.
     */
    @GeneratedBy(APerm.class)
    private static final class APermNullData extends Node {

        @Child APermNullData next_;
        @Child AbstractContainerLibrary vectorLib_;
        @Child VectorDataLibrary vectorDataLib_;
        @Child VectorDataLibrary resultDataLib_;
        @Child GetDimAttributeNode getDimsNode_;
        @Child SetDimAttributeNode setDimNode_;

        /**
         * Takes the current list head, so a new entry is prepended and the list keeps every
         * earlier entry.
         */
        APermNullData(APermNullData next_) {
            this.next_ = next_;
        }

        /**
         * Entries report NONE so that the outer node's getCost alone describes how specialized the
         * call is.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Node.insert is protected, so this lets the outer node adopt each child into the
            // entry and store the returned node.
            return super.insert(accessor);
        }

    }

    /**
     * One cached doIdentity variant: its guards are the identity test through getDimsNode_ and
     * reuseNonSharedNode_.supports for the vector.
     */
    @GeneratedBy(APerm.class)
    private static final class IdentityData extends Node {

        @Child IdentityData next_;
        @Child RemoveRegAttributesNode removeClassAttrNode_;
        @Child GetDimAttributeNode getDimsNode_;
        @Child VectorReuse reuseNonSharedNode_;

        /**
         * Prepends to the existing identity list.
         */
        IdentityData(IdentityData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }

    /**
     * One cached doIdentityGeneric variant; its reuse node is generic, so only the identity test
     * guards it.
     */
    @GeneratedBy(APerm.class)
    private static final class IdentityGenericData extends Node {

        @Child IdentityGenericData next_;
        @Child RemoveRegAttributesNode removeClassAttrNode_;
        @Child GetDimAttributeNode getDimsNode_;
        @Child VectorReuse reuseNonSharedNode_;

        /**
         * Links to the previous head; executeAndSpecialize keeps this list to three entries.
         */
        IdentityGenericData(IdentityGenericData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }

    /**
     * One cached doNonIdentity variant, bound through its libraries to one container kind and one
     * data kind, with the attribute nodes that method receives.
     */
    @GeneratedBy(APerm.class)
    private static final class NonIdentityData extends Node {

        @Child NonIdentityData next_;
        @Child AbstractContainerLibrary vectorLib_;
        @Child VectorDataLibrary vectorDataLib_;
        @Child VectorDataLibrary resultDataLib_;
        @Child GetNamesAttributeNode getNames_;
        @Child GetDimAttributeNode getDimsNode_;
        @Child SetDimAttributeNode setDimsNode_;
        @Child GetDimNamesAttributeNode getDimNamesNode_;

        /**
         * Prepends to the existing non-identity list.
         */
        NonIdentityData(NonIdentityData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }

    /**
     * One cached doNonIdentityGeneric variant: it holds no libraries, only attribute nodes, and
     * its guard is a non-identity perm.
     */
    @GeneratedBy(APerm.class)
    private static final class NonIdentityGenericData extends Node {

        @Child NonIdentityGenericData next_;
        @Child GetNamesAttributeNode getNames_;
        @Child GetDimAttributeNode getDimsNode_;
        @Child SetDimAttributeNode setDimsNode_;
        @Child GetDimNamesAttributeNode getDimNamesNode_;

        /**
         * Links to the previous head; the list is kept to three entries.
         */
        NonIdentityGenericData(NonIdentityGenericData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }

    /**
     * One cached aPerm variant for string perms, combining bound libraries, the identity profile,
     * attribute nodes and a reuse node built for one vector kind.
     */
    @GeneratedBy(APerm.class)
    private static final class APermData extends Node {

        @Child APermData next_;
        @Child AbstractContainerLibrary vectorLib_;
        @Child VectorDataLibrary vectorDataLib_;
        @Child VectorDataLibrary resultDataLib_;
        /**
         * Not a child, since ConditionProfile is not a Node; CompilationFinal lets compiled code
         * treat the reference as a constant.
         */
        @CompilationFinal ConditionProfile isIdentityProfile_;
        @Child GetNamesAttributeNode getNames_;
        @Child GetDimAttributeNode getDimsNode_;
        @Child SetDimAttributeNode setDimsNode_;
        @Child RemoveRegAttributesNode removeClassAttrNode_;
        @Child GetDimNamesAttributeNode getDimNamesNode_;
        @Child VectorReuse reuseNonSharedNode_;

        /**
         * Prepends to the existing aPerm list.
         */
        APermData(APermData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }

    /**
     * One cached aPermGeneric variant: its fields match APermData, but its reuse node is generic
     * and its only guards are library acceptance.
     */
    @GeneratedBy(APerm.class)
    private static final class APermGeneric0Data extends Node {

        @Child APermGeneric0Data next_;
        @Child AbstractContainerLibrary vectorLib_;
        @Child VectorDataLibrary vectorDataLib_;
        @Child VectorDataLibrary resultDataLib_;
        @CompilationFinal ConditionProfile isIdentityProfile_;
        @Child GetNamesAttributeNode getNames_;
        @Child GetDimAttributeNode getDimsNode_;
        @Child SetDimAttributeNode setDimsNode_;
        @Child RemoveRegAttributesNode removeClassAttrNode_;
        @Child GetDimNamesAttributeNode getDimNamesNode_;
        @Child VectorReuse reuseNonSharedNode_;

        /**
         * Prepends to the existing cached aPermGeneric list.
         */
        APermGeneric0Data(APermGeneric0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }

    /**
     * The single uncached aPermGeneric entry: it keeps every node aPermGeneric needs except the
     * two vector-bound libraries, which are fetched per call.
     */
    @GeneratedBy(APerm.class)
    private static final class APermGeneric1Data extends Node {

        @Child VectorDataLibrary resultDataLib_;
        @CompilationFinal ConditionProfile isIdentityProfile_;
        @Child GetNamesAttributeNode getNames_;
        @Child GetDimAttributeNode getDimsNode_;
        @Child SetDimAttributeNode setDimsNode_;
        @Child RemoveRegAttributesNode removeClassAttrNode_;
        @Child GetDimNamesAttributeNode getDimNamesNode_;
        @Child VectorReuse reuseNonSharedNode_;

        /**
         * Takes no successor because this entry is never chained.
         */
        APermGeneric1Data() {
        }

        @Override
        public NodeCost getCost() {
            // Reports NONE so that only the outer node's getCost describes the specialization.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Gives executeAndSpecialize access to Node.insert so this entry adopts its children.
            return super.insert(accessor);
        }

    }

}

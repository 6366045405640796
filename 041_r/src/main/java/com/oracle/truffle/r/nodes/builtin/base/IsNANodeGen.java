/*
 * Routes one value to the matching isNA, isNACached, isNAGeneric or doOthers method of the
 * superclass by its run-time type, and adds a specialization to the node each time a new kind of
 * input arrives. Each node class keeps a volatile stateBits word. Its execute tests the active
 * bits in a fixed order, and when no active case fits it leaves compiled code and calls
 * executeAndSpecialize. That method picks the first case the value fits while holding the node
 * lock, records it in stateBits, releases the lock and only then runs the case. Vector inputs
 * first go through a linked list of VectorAccess entries whose length is capped by
 * DSLConfig.getVectorAccessCacheSize(). When an access cannot support a vector, or the list is
 * full, excludeBits drops that list for good and a generic vector case takes over. The nested
 * list-element node uses the same scheme for atomic vectors, returns a boolean and sends any other
 * value to doOthers.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

/**
 * Both execute overloads run the same dispatch; the VirtualFrame argument of the second one is not
 * read.
 */
@GeneratedBy(IsNA.class)
public final class IsNANodeGen extends IsNA {

    /**
     * Bits 0–5 mark the int, double, String, byte, RComplex and RRaw cases. Bit 6 marks the cached
     * vector case, bit 7 the generic vector case, bit 8 RNull, bit 9 foreign TruffleObject and bit
     * 10 the fallback. Bits 11–17 hold the implicit-cast code that is passed to RTypesGen for the
     * vector case. Bits are only ever added, except bit 6, which is cleared when the generic case
     * replaces it, and the field is written only under the node lock.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the cached vector case has been abandoned; after that executeAndSpecialize
     * never builds or reads the cache list again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of the cache list, with the newest entry first. Each entry pairs a VectorAccess that
     * supports one kind of vector with its own factory and attribute nodes.
     */
    @Child private IsNACachedData cachedHead;

    /**
     * Holds the helper nodes of the generic vector case; it is created once, when that case is
     * switched on.
     */
    @Child private IsNAGenericData genericCache;

    private IsNANodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(Object primitiveValueVector) {
        // The word is read once so that every test in this call sees the same snapshot, even if
        // another thread specializes at the same time.
        int state = stateBits;
        if ((state & 0b1) != 0 /* specialized: int */ && primitiveValueVector instanceof Integer) {
            int primitiveValueVector_ = (int) primitiveValueVector;
            return isNA(primitiveValueVector_);
        } else if ((state & 0b10) != 0 /* specialized: double */ && primitiveValueVector instanceof Double) {
            double primitiveValueVector_ = (double) primitiveValueVector;
            return isNA(primitiveValueVector_);
        } else if ((state & 0b100) != 0 /* specialized: String */ && primitiveValueVector instanceof String) {
            String primitiveValueVector_ = (String) primitiveValueVector;
            return isNA(primitiveValueVector_);
        } else if ((state & 0b1000) != 0 /* specialized: byte */ && primitiveValueVector instanceof Byte) {
            byte primitiveValueVector_ = (byte) primitiveValueVector;
            return isNA(primitiveValueVector_);
        } else if ((state & 0b10000) != 0 /* specialized: RComplex */ && primitiveValueVector instanceof RComplex) {
            RComplex primitiveValueVector_ = (RComplex) primitiveValueVector;
            return isNA(primitiveValueVector_);
        } else if ((state & 0b100000) != 0 /* specialized: RRaw */ && primitiveValueVector instanceof RRaw) {
            RRaw primitiveValueVector_ = (RRaw) primitiveValueVector;
            return isNA(primitiveValueVector_);
        } else if ((state & 0b11000000) != 0 /* specialized: implicit RAbstractVector */ &&
                        RTypesGen.isImplicitRAbstractVector((state & 0b111111100000000000) >>> 11, primitiveValueVector)) {
            RAbstractVector primitiveValueVector_ = RTypesGen.asImplicitRAbstractVector((state & 0b111111100000000000) >>> 11, primitiveValueVector);
            if ((state & 0b1000000) != 0 /* is-active isNACached */) {
                // The first entry whose access supports the vector wins. @ExplodeLoop lets
                // compiled code unroll this walk, which works because the list changes only after
                // invalidation.
                IsNACachedData cachedData_ = this.cachedHead;
                while (cachedData_ != null) {
                    if (cachedData_.access.supports(primitiveValueVector_)) {
                        return isNACached(primitiveValueVector_, cachedData_.access, cachedData_.factory, cachedData_.getDimsNode, cachedData_.extractNamesNode, cachedData_.extractDimNamesNode);
                    }
                    cachedData_ = cachedData_.next;
                }
            }
            if ((state & 0b10000000) != 0 /* is-active isNAGeneric */) {
                IsNAGenericData genericData_ = this.genericCache;
                // The null test covers the case where bit 7 is seen before the field itself.
                if (genericData_ != null) {
                    return isNAGeneric(primitiveValueVector_, genericData_.factory, genericData_.getDimsNode, genericData_.extractNamesNode, genericData_.extractDimNamesNode);
                }
            }
        }
        // A vector that no entry supports, with the generic case off, drops out of the block above
        // and reaches these checks. fallbackGuard rejects it, so it ends up in
        // executeAndSpecialize, which may add a cache entry.
        if ((state & 0b100000000) != 0 /* specialized: RNull */ && RTypes.isRNull(primitiveValueVector)) {
            RNull primitiveValueVector_ = RTypes.asRNull(primitiveValueVector);
            return isNA(primitiveValueVector_);
        } else if ((state & 0b1000000000) != 0 /* specialized: TruffleObject */ && (primitiveValueVector instanceof TruffleObject)) {
            TruffleObject primitiveValueVector_ = (TruffleObject) primitiveValueVector;
            // A TruffleObject that is not foreign is not handled here and goes on to the fallback
            // test.
            if (RRuntime.isForeignObject(primitiveValueVector_)) {
                return isNA(primitiveValueVector_);
            }
        }
        // The fallback handles only values that fallbackGuard accepts; anything else has to be
        // specialized first.
        if ((state & 0b10000000000) != 0 /* is-active fallback Object */ && fallbackGuard(state, primitiveValueVector)) {
            return isNA(primitiveValueVector);
        }
        // Compiled code that assumed the old stateBits is thrown away before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(primitiveValueVector);
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object primitiveValueVector) {
        int state = stateBits;
        if ((state & 0b1) != 0 /* specialized: int */ && primitiveValueVector instanceof Integer) {
            int primitiveValueVector_ = (int) primitiveValueVector;
            return isNA(primitiveValueVector_);
        } else if ((state & 0b10) != 0 /* specialized: double */ && primitiveValueVector instanceof Double) {
            double primitiveValueVector_ = (double) primitiveValueVector;
            return isNA(primitiveValueVector_);
        } else if ((state & 0b100) != 0 /* specialized: String */ && primitiveValueVector instanceof String) {
            String primitiveValueVector_ = (String) primitiveValueVector;
            return isNA(primitiveValueVector_);
        } else if ((state & 0b1000) != 0 /* specialized: byte */ && primitiveValueVector instanceof Byte) {
            byte primitiveValueVector_ = (byte) primitiveValueVector;
            return isNA(primitiveValueVector_);
        } else if ((state & 0b10000) != 0 /* specialized: RComplex */ && primitiveValueVector instanceof RComplex) {
            RComplex primitiveValueVector_ = (RComplex) primitiveValueVector;
            return isNA(primitiveValueVector_);
        } else if ((state & 0b100000) != 0 /* specialized: RRaw */ && primitiveValueVector instanceof RRaw) {
            RRaw primitiveValueVector_ = (RRaw) primitiveValueVector;
            return isNA(primitiveValueVector_);
        } else if ((state & 0b11000000) != 0 /* specialized: implicit RAbstractVector */ &&
                        RTypesGen.isImplicitRAbstractVector((state & 0b111111100000000000) >>> 11, primitiveValueVector)) {
            RAbstractVector primitiveValueVector_ = RTypesGen.asImplicitRAbstractVector((state & 0b111111100000000000) >>> 11, primitiveValueVector);
            if ((state & 0b1000000) != 0 /* is-active isNACached */) {
                IsNACachedData cachedData_ = this.cachedHead;
                while (cachedData_ != null) {
                    if (cachedData_.access.supports(primitiveValueVector_)) {
                        return isNACached(primitiveValueVector_, cachedData_.access, cachedData_.factory, cachedData_.getDimsNode, cachedData_.extractNamesNode, cachedData_.extractDimNamesNode);
                    }
                    cachedData_ = cachedData_.next;
                }
            }
            if ((state & 0b10000000) != 0 /* is-active isNAGeneric */) {
                IsNAGenericData genericData_ = this.genericCache;
                if (genericData_ != null) {
                    return isNAGeneric(primitiveValueVector_, genericData_.factory, genericData_.getDimsNode, genericData_.extractNamesNode, genericData_.extractDimNamesNode);
                }
            }
        }
        if ((state & 0b100000000) != 0 /* specialized: RNull */ && RTypes.isRNull(primitiveValueVector)) {
            RNull primitiveValueVector_ = RTypes.asRNull(primitiveValueVector);
            return isNA(primitiveValueVector_);
        } else if ((state & 0b1000000000) != 0 /* specialized: TruffleObject */ && (primitiveValueVector instanceof TruffleObject)) {
            TruffleObject primitiveValueVector_ = (TruffleObject) primitiveValueVector;
            if (RRuntime.isForeignObject(primitiveValueVector_)) {
                return isNA(primitiveValueVector_);
            }
        }
        if ((state & 0b10000000000) != 0 /* is-active fallback Object */ && fallbackGuard(state, primitiveValueVector)) {
            return isNA(primitiveValueVector);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(primitiveValueVector);
    }

    private Object executeAndSpecialize(Object primitiveValueVector) {
        // The lock makes specialization one thread at a time. hasLock records whether the finally
        // block still has to release the lock, since every successful branch unlocks before it
        // runs its case.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            // The tests run in the same order as in execute, so the case chosen here is the one
            // execute will later find first.
            if (primitiveValueVector instanceof Integer) {
                int primitiveValueVector_ = (int) primitiveValueVector;
                this.stateBits = state = state | 0b1 /* add-active specialized int */;
                hasLock = false;
                lock.unlock();
                return isNA(primitiveValueVector_);
            } else if (primitiveValueVector instanceof Double) {
                double primitiveValueVector_ = (double) primitiveValueVector;
                this.stateBits = state = state | 0b10 /* add-active specialized double */;
                hasLock = false;
                lock.unlock();
                return isNA(primitiveValueVector_);
            } else if (primitiveValueVector instanceof String) {
                String primitiveValueVector_ = (String) primitiveValueVector;
                this.stateBits = state = state | 0b100 /* add-active specialized String */;
                hasLock = false;
                lock.unlock();
                return isNA(primitiveValueVector_);
            } else if (primitiveValueVector instanceof Byte) {
                byte primitiveValueVector_ = (byte) primitiveValueVector;
                this.stateBits = state = state | 0b1000 /* add-active specialized byte */;
                hasLock = false;
                lock.unlock();
                return isNA(primitiveValueVector_);
            } else if (primitiveValueVector instanceof RComplex) {
                RComplex primitiveValueVector_ = (RComplex) primitiveValueVector;
                this.stateBits = state = state | 0b10000 /* add-active specialized RComplex */;
                hasLock = false;
                lock.unlock();
                return isNA(primitiveValueVector_);
            } else if (primitiveValueVector instanceof RRaw) {
                RRaw primitiveValueVector_ = (RRaw) primitiveValueVector;
                this.stateBits = state = state | 0b100000 /* add-active specialized RRaw */;
                hasLock = false;
                lock.unlock();
                return isNA(primitiveValueVector_);
            } else {
                int implicitCastToRAbstractVector;
                // A non-zero code means the value can be viewed as an RAbstractVector through that
                // implicit cast; zero sends it on to the RNull and TruffleObject tests.
                if ((implicitCastToRAbstractVector = RTypesGen.specializeImplicitRAbstractVector(primitiveValueVector)) != 0) {
                    RAbstractVector primitiveValueVector_ = RTypesGen.asImplicitRAbstractVector(implicitCastToRAbstractVector, primitiveValueVector);
                    // The cache list is used only while the cached case has not been excluded.
                    if (exclude == 0) {
                        int cachedCount = 0;
                        IsNACachedData cachedHead_old = this.cachedHead;
                        // is-not excluded
                        {
                            // The old list is reused only if bit 6 is set; otherwise it counts as
                            // empty.
                            IsNACachedData cachedData_ = (state & 0b1000000) != 0 ? cachedHead_old : null;
                            while (cachedData_ != null) {
                                if (cachedData_.access.supports(primitiveValueVector_)) {
                                    break;
                                }
                                cachedData_ = cachedData_.next;
                                // cachedCount counts the entries passed over without a match and
                                // is then checked against the cache limit.
                                cachedCount++;
                            }
                            if (cachedData_ == null) {
                                // A new access is taken from the vector itself and adopted as a
                                // child before it is tested.
                                VectorAccess access = super.insert(primitiveValueVector_.access());
                                // For example, with a limit of 2 and two existing entries that do
                                // not match, cachedCount is 2 and 2 < 2 fails, so no entry is
                                // added and the generic case below is used.
                                if (access.supports(primitiveValueVector_) && cachedCount < DSLConfig.getVectorAccessCacheSize()) {
                                    // The new entry links to the current head, so it is placed in
                                    // front of the existing entries.
                                    cachedData_ = super.insert(new IsNACachedData(cachedHead));
                                    cachedData_.access = cachedData_.insertAccessor(access);
                                    cachedData_.factory = cachedData_.insertAccessor(RDataFactory.VectorFactory.create());
                                    cachedData_.getDimsNode = cachedData_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                    cachedData_.extractNamesNode = cachedData_.insertAccessor(SpecialAttributesFunctions.ExtractNamesAttributeNode.create());
                                    cachedData_.extractDimNamesNode = cachedData_.insertAccessor(SpecialAttributesFunctions.ExtractDimNamesAttributeNode.create());
                                    this.cachedHead = cachedData_;
                                    this.stateBits = state = state | implicitCastToRAbstractVector << 11 /* set-implicit-cast specialized primitiveValueVector */ | 0b1000000 /* add-active isNACached */;
                                }
                            } else {
                                // A matching entry already exists. The bits are set again so that
                                // the cast code of this input is ORed into bits 11–17.
                                this.stateBits = state = state | implicitCastToRAbstractVector << 11 /* set-implicit-cast specialized primitiveValueVector */ | 0b1000000 /* add-active isNACached */;
                            }
                            // Null here means the access rejected the vector or the list was full,
                            // and control falls through to the generic block.
                            if (cachedData_ != null) {
                                hasLock = false;
                                lock.unlock();
                                return isNACached(primitiveValueVector_, cachedData_.access, cachedData_.factory, cachedData_.getDimsNode, cachedData_.extractNamesNode, cachedData_.extractDimNamesNode);
                            }
                        }
                    }
                    {
                        // Generic vector case: it serves every vector from now on and needs no
                        // per-representation access.
                        IsNAGenericData genericData_ = super.insert(new IsNAGenericData());
                        genericData_.factory = genericData_.insertAccessor(RDataFactory.VectorFactory.create());
                        genericData_.getDimsNode = genericData_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                        genericData_.extractNamesNode = genericData_.insertAccessor(SpecialAttributesFunctions.ExtractNamesAttributeNode.create());
                        genericData_.extractDimNamesNode = genericData_.insertAccessor(SpecialAttributesFunctions.ExtractDimNamesAttributeNode.create());
                        this.genericCache = genericData_;
                        // The exclusion, the cleared list and the cleared bit 6 work together, so
                        // execute no longer walks a cache and executeAndSpecialize never rebuilds
                        // one.
                        this.excludeBits = exclude = exclude | 0b1 /* add-excluded isNACached */;
                        this.cachedHead = null;
                        // 0xffffffbf clears only bit 6 (value 64). For example, 0b1000001 becomes
                        // 0b0000001 and then gains bit 7, giving 0b10000001 plus the cast code.
                        state = state & 0xffffffbf /* remove-active isNACached */;
                        this.stateBits = state = state | implicitCastToRAbstractVector << 11 /* set-implicit-cast specialized primitiveValueVector */ | 0b10000000 /* add-active isNAGeneric */;
                        hasLock = false;
                        lock.unlock();
                        return isNAGeneric(primitiveValueVector_, genericData_.factory, genericData_.getDimsNode, genericData_.extractNamesNode, genericData_.extractDimNamesNode);
                    }
                } else if (RTypes.isRNull(primitiveValueVector)) {
                    RNull primitiveValueVector_ = RTypes.asRNull(primitiveValueVector);
                    this.stateBits = state = state | 0b100000000 /* add-active specialized RNull */;
                    hasLock = false;
                    lock.unlock();
                    return isNA(primitiveValueVector_);
                } else if (primitiveValueVector instanceof TruffleObject) {
                    TruffleObject primitiveValueVector_ = (TruffleObject) primitiveValueVector;
                    // A non-foreign TruffleObject skips this case and reaches the fallback below.
                    if (RRuntime.isForeignObject(primitiveValueVector_)) {
                        this.stateBits = state = state | 0b1000000000 /* add-active specialized TruffleObject */;
                        hasLock = false;
                        lock.unlock();
                        return isNA(primitiveValueVector_);
                    }
                }
                {
                    // Every value not matched above, including non-foreign TruffleObjects, uses
                    // the fallback isNA(Object).
                    this.stateBits = state = state | 0b10000000000 /* add-active fallback Object */;
                    hasLock = false;
                    lock.unlock();
                    return isNA(primitiveValueVector);
                }
            }
        } finally {
            // This runs only if an exception was thrown before a branch released the lock.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.stateBits;
        // Only bits 0–10 count here; the implicit-cast code in bits 11–17 is ignored.
        if ((state & 0b11111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b11111111111 & ((state & 0b11111111111) - 1)) == 0) {
            IsNACachedData cache = this.cachedHead;
            // A single active cached vector case still counts as polymorphic if the list holds two
            // or more accesses.
            if ((cache == null || cache.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns false for implicit vectors, for foreign TruffleObjects and for RNull while the RNull
     * case is inactive. Such values must go through executeAndSpecialize and must not be taken by
     * the fallback.
     */
    private static boolean fallbackGuard(int state, Object primitiveValueVector) {
        if (RTypesGen.isImplicitRAbstractVector(primitiveValueVector)) {
            return false;
        }
        if ((state & 0b100000000) == 0 && RTypes.isRNull(primitiveValueVector)) {
            return false;
        }
        if ((primitiveValueVector instanceof TruffleObject) && RRuntime.isForeignObject((TruffleObject) primitiveValueVector)) {
            return false;
        }
        return true;
    }

    /**
     * Each call returns a new, uninitialized node with stateBits zero.
     */
    public static IsNA create() {
        return new IsNANodeGen();
    }

    /**
     * One cache list entry; its child nodes belong to this entry, so dropping the entry drops them
     * too.
     */
    @GeneratedBy(IsNA.class)
    private static final class IsNACachedData extends Node {

        @Child IsNACachedData next;

        @Child VectorAccess access;
        @Child RDataFactory.VectorFactory factory;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getDimsNode;
        @Child SpecialAttributesFunctions.ExtractNamesAttributeNode extractNamesNode;
        @Child SpecialAttributesFunctions.ExtractDimNamesAttributeNode extractDimNamesNode;

        IsNACachedData(IsNACachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Makes Node.insert available, so the outer node can adopt child nodes under this entry
         * and not under itself.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T n) {
            return (T) super.insert(n);
        }
    }

    /**
     * Helper holder for the generic vector case, adopted as a child of the outer node.
     */
    @GeneratedBy(IsNA.class)
    private static final class IsNAGenericData extends Node {

        @Child RDataFactory.VectorFactory factory;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getDimsNode;
        @Child SpecialAttributesFunctions.ExtractNamesAttributeNode extractNamesNode;
        @Child SpecialAttributesFunctions.ExtractDimNamesAttributeNode extractDimNamesNode;

        IsNAGenericData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T n) {
            return (T) super.insert(n);
        }

    }

    /**
     * List-element variant. It handles atomic vectors through the same cached-then-generic scheme
     * and returns a boolean in place of an Object.
     */
    @GeneratedBy(IsNA.IsListElementNA.class)
    public static final class IsListElementNANodeGen extends IsNA.IsListElementNA {

        /**
         * Bits 0–5 mark the same scalar cases as the outer node, bit 6 the cached atomic vector
         * case, bit 7 the generic case and bit 8 doOthers. No implicit-cast code is stored.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;

        /**
         * The entries of this list hold only a VectorAccess.
         */
        @Child private IsNACachedData cachedHead;

        private IsListElementNANodeGen() {
        }

        @Override
        @ExplodeLoop
        public boolean execute(Object primitiveValueVector) {
            // The word is read once for a consistent snapshot of the active cases.
            int state = stateBits;
            if ((state & 0b1) != 0 /* specialized: int */ && primitiveValueVector instanceof Integer) {
                int primitiveValueVector_ = (int) primitiveValueVector;
                return isNA(primitiveValueVector_);
            } else if ((state & 0b10) != 0 /* specialized: double */ && primitiveValueVector instanceof Double) {
                double primitiveValueVector_ = (double) primitiveValueVector;
                return isNA(primitiveValueVector_);
            } else if ((state & 0b100) != 0 /* specialized: String */ && primitiveValueVector instanceof String) {
                String primitiveValueVector_ = (String) primitiveValueVector;
                return isNA(primitiveValueVector_);
            } else if ((state & 0b1000) != 0 /* specialized: byte */ && primitiveValueVector instanceof Byte) {
                byte primitiveValueVector_ = (byte) primitiveValueVector;
                return isNA(primitiveValueVector_);
            } else if ((state & 0b10000) != 0 /* specialized: RComplex */ && primitiveValueVector instanceof RComplex) {
                RComplex primitiveValueVector_ = (RComplex) primitiveValueVector;
                return isNA(primitiveValueVector_);
            } else if ((state & 0b100000) != 0 /* specialized: RRaw */ && primitiveValueVector instanceof RRaw) {
                RRaw primitiveValueVector_ = (RRaw) primitiveValueVector;
                return isNA(primitiveValueVector_);
            } else if ((state & 0b11000000) != 0 /* specialized: RAbstractAtomicVector */ && (primitiveValueVector instanceof RAbstractAtomicVector)) {
                RAbstractAtomicVector primitiveValueVector_ = (RAbstractAtomicVector) primitiveValueVector;
                if ((state & 0b1000000) != 0 /* is-active isNACached */) {
                    // The first entry whose access supports the vector is used; if none does and
                    // bit 7 is clear, control drops to the fallback test.
                    IsNACachedData cachedData_ = this.cachedHead;
                    while (cachedData_ != null) {
                        if (cachedData_.access.supports(primitiveValueVector_)) {
                            return isNACached(primitiveValueVector_, cachedData_.access);
                        }
                        cachedData_ = cachedData_.next;
                    }
                }
                if ((state & 0b10000000) != 0 /* is-active isNAGeneric */) {
                    // The generic case needs no cached helper nodes, so its state bit alone is
                    // enough.
                    return isNAGeneric(primitiveValueVector_);
                }
            }
            // doOthers runs only for values that fallbackGuard accepts.
            if ((state & 0b100000000) != 0 /* is-active doOthers(Object) */ && fallbackGuard(state, primitiveValueVector)) {
                return doOthers(primitiveValueVector);
            }
            // Compiled code is invalidated before the specialization state is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(primitiveValueVector);
        }

        private boolean executeAndSpecialize(Object primitiveValueVector) {
            // The lock handling works as in the outer node: each branch releases the lock before
            // it runs its case, and the finally block covers exceptions.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                if (primitiveValueVector instanceof Integer) {
                    int primitiveValueVector_ = (int) primitiveValueVector;
                    this.stateBits = state = state | 0b1 /* add-active specialized int */;
                    hasLock = false;
                    lock.unlock();
                    return isNA(primitiveValueVector_);
                } else if (primitiveValueVector instanceof Double) {
                    double primitiveValueVector_ = (double) primitiveValueVector;
                    this.stateBits = state = state | 0b10 /* add-active specialized double */;
                    hasLock = false;
                    lock.unlock();
                    return isNA(primitiveValueVector_);
                } else if (primitiveValueVector instanceof String) {
                    String primitiveValueVector_ = (String) primitiveValueVector;
                    this.stateBits = state = state | 0b100 /* add-active specialized String */;
                    hasLock = false;
                    lock.unlock();
                    return isNA(primitiveValueVector_);
                } else if (primitiveValueVector instanceof Byte) {
                    byte primitiveValueVector_ = (byte) primitiveValueVector;
                    this.stateBits = state = state | 0b1000 /* add-active specialized byte */;
                    hasLock = false;
                    lock.unlock();
                    return isNA(primitiveValueVector_);
                } else if (primitiveValueVector instanceof RComplex) {
                    RComplex primitiveValueVector_ = (RComplex) primitiveValueVector;
                    this.stateBits = state = state | 0b10000 /* add-active specialized RComplex */;
                    hasLock = false;
                    lock.unlock();
                    return isNA(primitiveValueVector_);
                } else if (primitiveValueVector instanceof RRaw) {
                    RRaw primitiveValueVector_ = (RRaw) primitiveValueVector;
                    this.stateBits = state = state | 0b100000 /* add-active specialized RRaw */;
                    hasLock = false;
                    lock.unlock();
                    return isNA(primitiveValueVector_);
                } else if (primitiveValueVector instanceof RAbstractAtomicVector) {
                    RAbstractAtomicVector primitiveValueVector_ = (RAbstractAtomicVector) primitiveValueVector;
                    if (exclude == 0) {
                        int cachedCount = 0;
                        IsNACachedData cachedHead_old = this.cachedHead;
                        // is-not excluded
                        {
                            // The old list is used only while bit 6 is active.
                            IsNACachedData cachedData_ = (state & 0b1000000) != 0 ? cachedHead_old : null;
                            while (cachedData_ != null) {
                                if (cachedData_.access.supports(primitiveValueVector_)) {
                                    break;
                                }
                                cachedData_ = cachedData_.next;
                                cachedCount++;
                            }
                            if (cachedData_ == null) {
                                // The new access is adopted before supports is tested; when the
                                // test fails, control still reaches the generic block.
                                VectorAccess access = super.insert(primitiveValueVector_.access());
                                // The same limit as the outer node: once cachedCount reaches
                                // DSLConfig.getVectorAccessCacheSize(), no more entries are added.
                                if (access.supports(primitiveValueVector_) && cachedCount < DSLConfig.getVectorAccessCacheSize()) {
                                    // The new entry is placed at the head of the list.
                                    cachedData_ = super.insert(new IsNACachedData(cachedHead));
                                    cachedData_.access = cachedData_.insertAccessor(access);
                                    this.cachedHead = cachedData_;
                                    this.stateBits = state = state | 0b1000000 /* add-active isNACached */;
                                }
                            }
                            // A found or new entry is used directly; null means control falls
                            // through to the generic block.
                            if (cachedData_ != null) {
                                hasLock = false;
                                lock.unlock();
                                return isNACached(primitiveValueVector_, cachedData_.access);
                            }
                        }
                    }
                    {
                        // Excluding the cached case, clearing the list and clearing bit 6 with
                        // 0xffffffbf together make the generic case permanent for atomic vectors.
                        this.excludeBits = exclude = exclude | 0b1 /* add-excluded isNACached */;
                        this.cachedHead = null;
                        state = state & 0xffffffbf /* remove-active isNACached */;
                        this.stateBits = state = state | 0b10000000 /* add-active isNAGeneric */;
                        hasLock = false;
                        lock.unlock();
                        return isNAGeneric(primitiveValueVector_);
                    }
                }
                {
                    // Any other value sets bit 8 and is passed to doOthers.
                    this.stateBits = state = state | 0b100000000 /* add-active fallback Object */;
                    hasLock = false;
                    lock.unlock();
                    return doOthers(primitiveValueVector);
                }
            } finally {
                // This releases the lock only if an exception was thrown before a branch unlocked
                // it.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            // The whole word is tested because this node stores no cast code.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0) {
                IsNACachedData cache = this.cachedHead;
                if ((cache == null || cache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Rejects any value whose own case is not active yet, so the first value of each such type
         * is specialized and not sent to doOthers. Atomic vectors are rejected until the generic
         * case is on, so an unmatched vector with only bit 6 set returns to executeAndSpecialize.
         */
        private static boolean fallbackGuard(int state, Object primitiveValueVector) {
            if (((state & 0b1) == 0) && (primitiveValueVector instanceof Integer)) {
                return false;
            }
            if (((state & 0b10) == 0) && (primitiveValueVector instanceof Double)) {
                return false;
            }
            if (((state & 0b100) == 0) && (primitiveValueVector instanceof String)) {
                return false;
            }
            if (((state & 0b1000) == 0) && (primitiveValueVector instanceof Byte)) {
                return false;
            }
            if (((state & 0b10000) == 0) && (primitiveValueVector instanceof RComplex)) {
                return false;
            }
            if (((state & 0b100000) == 0) && (primitiveValueVector instanceof RRaw)) {
                return false;
            }
            if (((state & 0b10000000) == 0) && (primitiveValueVector instanceof RAbstractAtomicVector)) {
                return false;
            }
            return true;
        }

        /**
         * Each call returns a new node with no active case.
         */
        public static IsNA.IsListElementNA create() {
            return new IsNANodeGen.IsListElementNANodeGen();
        }

        /**
         * Cache entry for the list-element node, holding only the access. It shadows the outer
         * IsNACachedData inside this class.
         */
        @GeneratedBy(IsNA.IsListElementNA.class)
        private static final class IsNACachedData extends Node {

            @Child IsNACachedData next;

            @Child VectorAccess access;

            IsNACachedData(IsNACachedData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Makes Node.insert available, so the access node is adopted by this entry.
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T n) {
                return (T) super.insert(n);
            }
        }
    }
}

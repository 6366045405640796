/*
 * Converts any R runtime value to a logical result by choosing, for each call site, one of the
 * handler methods inherited from CastLogicalNode according to the value's runtime type. execute
 * tries only the handlers whose bits are already set in stateBits, in a fixed order. When none of
 * them accepts the value, execute drops to the interpreter, and executeAndSpecialize, holding the
 * node lock, picks the first matching handler, records its bit and any implicit-cast code, and
 * calls it. Atomic vectors and lists go through chains of cached VectorAccess children up to a
 * size limit, after which excludeBits records a permanent switch to the generic handler.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;

import java.util.concurrent.locks.Lock;

/**
 * State bits are only ever added, except when a cached vector or list specialization is replaced
 * by its generic form, so a call site accepts more types over time and never returns to fewer.
 */
@GeneratedBy(CastLogicalNode.class)
public final class CastLogicalNodeGen extends CastLogicalNode {

    /**
     * Bits 0-16 flag active handlers in the order execute tests them. Bits 17-18, 19-25, 26-27 and
     * 28-29 hold the implicit-cast codes for the logical-vector, atomic-vector, int-vector and
     * missing handlers. Compiled code treats the value as a constant, so it may only change after
     * invalidation.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 bars further cached atomic-vector entries and bit 1 bars further cached list entries;
     * once set, these bits are never cleared.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of a chain of cached vector accesses, newest first, grown only in executeAndSpecialize
     * and bounded by the generic vector access cache size.
     */
    @Child private AbstractVectorData abstractVectorCache;
    /**
     * Head of the list-access chain, newest first, bounded by the vector access cache size and
     * dropped once lists switch to the generic handler.
     */
    @Child private ListData listCache;
    /**
     * Adopted only when the first foreign object arrives, and then passed to doForeignObject on
     * every later call.
     */
    @Child private ConvertForeignObjectNode convertForeignObject;

    /**
     * Constructors are private; instances come from the matching create overloads, which pass the
     * same flags to the superclass.
     */
    private CastLogicalNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        super(preserveNames, preserveDimensions, preserveAttributes);
    }

    private CastLogicalNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    private CastLogicalNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure, RError.ErrorContext warningContext) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure, warningContext);
    }

    // true when no other specialization would accept the value
    private boolean fallbackGuard(int state, Object value) {
        // A set bit means execute already tried that handler before reaching the fallback, so the
        // type test is needed only while the bit is clear.
        if ((state & 0b0000000000000000000000000000010) == 0) {
            if ((value instanceof Double)) {
                return false;
            }
        }
        if ((state & 0b0000000000000000000000000000100) == 0) {
            if ((value instanceof Integer)) {
                return false;
            }
        }
        if ((state & 0b0000000000000000000000000001000) == 0) {
            if ((value instanceof RComplex)) {
                return false;
            }
        }
        if ((state & 0b0000000000000000000000000010000) == 0) {
            if ((value instanceof String)) {
                return false;
            }
        }
        if ((state & 0b0000000000000000000000000100000) == 0) {
            if ((value instanceof RRaw)) {
                return false;
            }
        }
        if ((state & 0b0000000000000000000000001000000) == 0) {
            if ((RTypes.isRNull(value))) {
                return false;
            }
        }
        // Implicit logical vectors are rejected whatever the state is, since that handler has no
        // guard beyond the type test.
        if ((RTypesGen.isImplicitRLogicalVector(value))) {
            return false;
        }
        // Atomic vectors are kept from the fallback only when useVectorAccess holds, which mirrors
        // the guard shared by both atomic handlers.
        if ((RTypesGen.isImplicitRAbstractAtomicVector(value))) {
            RAbstractAtomicVector abstractValue__ = (RAbstractAtomicVector) RTypesGen.asImplicitRAbstractAtomicVector(value);
            if (useVectorAccess(abstractValue__)) {
                return false;
            }
        }
        // Int vectors that are not factors stay eligible for the fallback because the factor
        // handler rejects them.
        if ((RTypesGen.isImplicitRIntVector(value))) {
            RIntVector intValue__ = (RIntVector) RTypesGen.asImplicitRIntVector(value);
            if (isFactor(intValue__)) {
                return false;
            }
        }
        // Only the generic list bit is consulted, since the generic handler accepts every list
        // without a guard.
        if ((state & 0x1000) == 0) {
            if ((value instanceof RAbstractListVector)) {
                return false;
            }
        }
        // Language pair lists are left to the fallback, matching the isLanguage guard on
        // doPairList.
        if ((value instanceof RPairList)) {
            RPairList pairList__ = (RPairList) value;
            if (!pairList__.isLanguage()) {
                return false;
            }
        }
        if ((RTypesGen.isImplicitRMissing(value))) {
            return false;
        }
        // Non-foreign TruffleObjects still reach the fallback.
        if ((value instanceof TruffleObject)) {
            TruffleObject foreignValue__ = (TruffleObject) value;
            if (RRuntime.isForeignObject(foreignValue__)) {
                return false;
            }
        }
        return true;
    }

    @Override
    @ExplodeLoop
    public Object execute(Object value_) {
        // Reading the volatile field once gives every test below the same snapshot, even if
        // another thread specializes at the same time.
        int state_0 = stateBits;
        // Zero in the low 17 bits means nothing has been specialized yet, so the first call always
        // goes to executeAndSpecialize.
        if ((state_0 & 0x1ffff) != 0 /* is-active */) {
            if ((state_0 & 0b0000000000000000000000000000001) != 0 /* is-/state_0 logical(byte) */) {
                if ((value_ instanceof Byte)) {
                    byte logicalValue__ = (byte) value_;
                    return doLogical(logicalValue__);
                }
            }
            if ((state_0 & 0b0000000000000000000000000000010) != 0 /* is-/state_0 double(double) */) {
                if ((value_ instanceof Double)) {
                    double doubleValue__ = (double) value_;
                    return doDouble(doubleValue__);
                }
            }
            if ((state_0 & 0b0000000000000000000000000000100) != 0 /* is-/state_0 int(int) */) {
                if ((value_ instanceof Integer)) {
                    int intValue__ = (int) value_;
                    return doInt(intValue__);
                }
            }
            if ((state_0 & 0b0000000000000000000000000001000) != 0 /* is-/state_0 complex(RComplex) */) {
                if ((value_ instanceof RComplex)) {
                    RComplex complexValue__ = (RComplex) value_;
                    return doComplex(complexValue__);
                }
            }
            if ((state_0 & 0b0000000000000000000000000010000) != 0 /* is-/state_0 String(String) */) {
                if ((value_ instanceof String)) {
                    String stringValue__ = (String) value_;
                    return doString(stringValue__);
                }
            }
            if ((state_0 & 0b0000000000000000000000000100000) != 0 /* is-/state_0 raw(RRaw) */) {
                if ((value_ instanceof RRaw)) {
                    RRaw rawValue__ = (RRaw) value_;
                    return doRaw(rawValue__);
                }
            }
            if ((state_0 & 0b0000000000000000000000001000000) != 0 /* is-/state_0 RNull(RNull) */) {
                if ((RTypes.isRNull(value_))) {
                    RNull nullValue__ = RTypes.asRNull(value_);
                    return doNull(nullValue__);
                }
            }
            if ((state_0 & 0b0000000000000000000000010000000) != 0 /* is-/state_0 RLogicalVector(RLogicalVector) */) {
                // The stored code, shifted down, selects which implicit conversion to try; a value
                // that needs a different conversion fails here and is specialized again.
                if ((RTypesGen.isImplicitRLogicalVector((state_0 & 0x60000) >>> 17, value_))) {
                    RLogicalVector logicalVector__ = RTypesGen.asImplicitRLogicalVector((state_0 & 0x60000) >>> 17, value_);
                    return doLogicalVector(logicalVector__);
                }
            }
            if ((state_0 & 0b0000000000000000000001100000000) != 0 /* is-/state_0 RAbstractAtomicVector(RAbstractAtomicVector) || RAbstractAtomicVector() */) {
                // A single type test covers both the cached and the generic atomic handlers, which
                // differ only in how they reach the elements.
                if ((RTypesGen.isImplicitRAbstractAtomicVector((state_0 & 0x3f80000) >>> 19, value_))) {
                    RAbstractAtomicVector abstractVector__ = RTypesGen.asImplicitRAbstractAtomicVector((state_0 & 0x3f80000) >>> 19, value_);
                    if ((state_0 & 0b0000000000000000000000100000000) != 0 /* is-/state_0 RAbstractAtomicVector(RAbstractAtomicVector) */) {
                        // The chain is walked in order, newest entry first, and the first access
                        // that supports the vector wins; the loop is unrolled when compiled.
                        for (AbstractVectorData s = this.abstractVectorCache; s != null; s = s.next) {
                            if (s.access.supports(abstractVector__) && useVectorAccess(abstractVector__)) {
                                return doAbstractVector(abstractVector__, s.access);
                            }
                        }
                    }
                    // The generic handler is reached only after the cache is dropped, so the
                    // cached bit is clear whenever this bit is set.
                    if ((state_0 & 0b0000000000000000000001000000000) != 0 /* is-/state_0 RAbstractAtomicVector() */) {
                        if (useVectorAccess(abstractVector__)) {
                            return doAbstractVectorGeneric(abstractVector__);
                        }
                    }
                }
            }
            // Only factors are taken here; other int vectors fall through to the later handlers.
            if ((state_0 & 0x400) != 0 /* is-/state_0 RIntVector(RIntVector) */) {
                if ((RTypesGen.isImplicitRIntVector((state_0 & 0xc000000) >>> 26, value_))) {
                    RIntVector intVector__ = RTypesGen.asImplicitRIntVector((state_0 & 0xc000000) >>> 26, value_);
                    if (isFactor(intVector__)) {
                        return asLogical(intVector__);
                    }
                }
            }
            if ((state_0 & 0x1800) != 0 /* is-/state_0 RAbstractListVector(RAbstractListVector) || RAbstractListVector() */) {
                if ((value_ instanceof RAbstractListVector)) {
                    RAbstractListVector listVector__ = (RAbstractListVector) value_;
                    if ((state_0 & 0b0000000000000000000100000000000) != 0 /* is-/state_0 RAbstractListVector(RAbstractListVector) */) {
                        // The list chain is searched first, and on a miss the generic handler
                        // below is used only if its bit is already set.
                        for (ListData s1 = this.listCache; s1 != null; s1 = s1.next) {
                            if (s1.access.supports(listVector__)) {
                                return doList(listVector__, s1.access);
                            }
                        }
                    }
                    if ((state_0 & 0x1000) != 0 /* is-/state_0 RAbstractListVector() */) {
                        return doListGeneric(listVector__);
                    }
                }
            }
            // Pair lists that are language objects pass this test and continue to the missing,
            // foreign and fallback checks.
            if ((state_0 & 0x2000) != 0 /* is-/state_0 RPairList(RPairList) */) {
                if ((value_ instanceof RPairList)) {
                    RPairList pairList__1 = (RPairList) value_;
                    if (!pairList__1.isLanguage()) {
                        return doPairList(pairList__1);
                    }
                }
            }
            if ((state_0 & 0x4000) != 0 /* is-/state_0 RMissing(RMissing) */) {
                if ((RTypesGen.isImplicitRMissing((state_0 & 0b0110000000000000000000000000000) >>> 28, value_))) {
                    RMissing missingValue__ = RTypesGen.asImplicitRMissing((state_0 & 0b0110000000000000000000000000000) >>> 28, value_);
                    return doMissing(missingValue__);
                }
            }
            // The converter child was adopted when this bit was set, so it is non-null here.
            if ((state_0 & 0x8000) != 0 /* is-/state_0 Object(TruffleObject, ConvertForeignObjectNode) */) {
                if ((value_ instanceof TruffleObject)) {
                    TruffleObject foreignValue__ = (TruffleObject) value_;
                    if (RRuntime.isForeignObject(foreignValue__)) {
                        return doForeignObject(foreignValue__, this.convertForeignObject);
                    }
                }
            }
            // The fallback also runs fallbackGuard, because a value accepted by a handler that is
            // not yet active must be specialized rather than sent to doOther.
            if ((state_0 & 0x10000) != 0 /* is-/state_0 fallback0(Object) */) {
                if (fallbackGuard(state_0, value_)) {
                    return doOther(value_);
                }
            }
        }
        // Invalidates any compiled code for this node before the state changes, so compiled code
        // never runs with a stale constant state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value_);
    }

    private Object executeAndSpecialize(Object value_) {
        // The lock serializes specialization, so two threads cannot both grow a cache or overwrite
        // each other's state bits.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // The fields are reread under the lock because another thread may have specialized
            // since execute read them.
            int state_0 = stateBits;
            int exclude = excludeBits;
            // Checks run in the same order as in execute, so the handler chosen here is the one
            // the fast path will find first next time.
            if ((value_ instanceof Byte)) {
                byte logicalValue__ = (byte) value_;
                this.stateBits = state_0 = state_0 | 0b0000000000000000000000000000001 /* add-state_0 logical(byte) */;
                // The lock is released before the handler runs so that handler code never executes
                // under it; clearing hasLock stops the finally block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                return doLogical(logicalValue__);
            }
            if ((value_ instanceof Double)) {
                double doubleValue__ = (double) value_;
                this.stateBits = state_0 = state_0 | 0b0000000000000000000000000000010 /* add-state_0 double(double) */;
                lock.unlock();
                hasLock = false;
                return doDouble(doubleValue__);
            }
            if ((value_ instanceof Integer)) {
                int intValue__ = (int) value_;
                this.stateBits = state_0 = state_0 | 0b0000000000000000000000000000100 /* add-state_0 int(int) */;
                lock.unlock();
                hasLock = false;
                return doInt(intValue__);
            }
            if ((value_ instanceof RComplex)) {
                RComplex complexValue__ = (RComplex) value_;
                this.stateBits = state_0 = state_0 | 0b0000000000000000000000000001000 /* add-state_0 complex(RComplex) */;
                lock.unlock();
                hasLock = false;
                return doComplex(complexValue__);
            }
            if ((value_ instanceof String)) {
                String stringValue__ = (String) value_;
                this.stateBits = state_0 = state_0 | 0b0000000000000000000000000010000 /* add-state_0 String(String) */;
                lock.unlock();
                hasLock = false;
                return doString(stringValue__);
            }
            if ((value_ instanceof RRaw)) {
                RRaw rawValue__ = (RRaw) value_;
                this.stateBits = state_0 = state_0 | 0b0000000000000000000000000100000 /* add-state_0 raw(RRaw) */;
                lock.unlock();
                hasLock = false;
                return doRaw(rawValue__);
            }
            if ((RTypes.isRNull(value_))) {
                RNull nullValue__ = RTypes.asRNull(value_);
                this.stateBits = state_0 = state_0 | 0b0000000000000000000000001000000 /* add-state_0 RNull(RNull) */;
                lock.unlock();
                hasLock = false;
                return doNull(nullValue__);
            }
            int logicalVector__cast1;
            // A non-zero result is a cast code. For example, a code of 2 shifted left by 17 sets
            // 0x40000, and execute recovers it as (0x40000 & 0x60000) >>> 17 = 2. Codes seen on
            // different calls are ORed together.
            if ((logicalVector__cast1 = RTypesGen.specializeImplicitRLogicalVector(value_)) != 0) {
                RLogicalVector logicalVector__ = RTypesGen.asImplicitRLogicalVector(logicalVector__cast1, value_);
                state_0 = state_0 | (logicalVector__cast1 << 17) /* set-implicit-state_0 logicalVector__ */;
                this.stateBits = state_0 = state_0 | 0b0000000000000000000000010000000 /* add-state_0 RLogicalVector(RLogicalVector) */;
                lock.unlock();
                hasLock = false;
                return doLogicalVector(logicalVector__);
            }
            int abstractVector__cast2;
            if ((abstractVector__cast2 = RTypesGen.specializeImplicitRAbstractAtomicVector(value_)) != 0) {
                RAbstractAtomicVector abstractVector__ = RTypesGen.asImplicitRAbstractAtomicVector(abstractVector__cast2, value_);
                // While the exclude bit is clear, the cached path is tried; afterwards every
                // atomic vector that satisfies useVectorAccess goes straight to the generic
                // handler.
                if ((exclude & 0b1) == 0 /* is-not-exclude RAbstractAtomicVector() */) {
                    int abstractVectorCache_size = 0;
                    AbstractVectorData s = this.abstractVectorCache;
                    if ((state_0 & 0b0000000000000000000000100000000) != 0 /* is-state_0 RAbstractAtomicVector(RAbstractAtomicVector) */) {
                        // The chain length is counted during the walk so that the size check below
                        // can refuse a new entry once the limit is reached.
                        while (s != null && (!s.access.supports(abstractVector__) || !useVectorAccess(abstractVector__))) {
                            s = s.next;
                            abstractVectorCache_size++;
                        }
                    }
                    if (s == null) {
                        // The vector's own access node is adopted before it is tested, because
                        // supports may reject it for this vector.
                        VectorAccess newAccess = super.insert(abstractVector__.access());
                        // A new entry needs an access that supports the vector, the
                        // useVectorAccess guard, and room left in the chain.
                        if (newAccess.supports(abstractVector__) && useVectorAccess(abstractVector__) && abstractVectorCache_size < DSLConfig.getGenericVectorAccessCacheSize()) {
                            // The new entry links to the old head and becomes the head itself, so
                            // the newest access is tried first.
                            s = super.insert(new AbstractVectorData(this.abstractVectorCache));
                            s.access = s.insertAccessor(newAccess);
                            this.abstractVectorCache = s;
                            state_0 = state_0 | (abstractVector__cast2 << 19) /* set-implicit-state_0 abstractVector__ */;
                            this.stateBits = state_0 = state_0 | 0b0000000000000000000000100000000 /* add-state_0 RAbstractAtomicVector(RAbstractAtomicVector) */;
                        }
                    } else {
                        // A matching entry already exists, yet the fast path missed; recording
                        // this vector's cast code lets execute take it next time.
                        state_0 = state_0 | (abstractVector__cast2 << 19) /* set-implicit-state_0 abstractVector__ */;
                        this.stateBits = state_0 = state_0 | 0b0000000000000000000000100000000 /* add-state_0 RAbstractAtomicVector(RAbstractAtomicVector) */;
                    }
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return doAbstractVector(abstractVector__, s.access);
                    }
                }
                // This is reached on a full cache, an unsupported new access, or an exclusion set
                // earlier. If useVectorAccess fails, the value falls through to the factor, list
                // and later checks.
                if (useVectorAccess(abstractVector__)) {
                    this.excludeBits = exclude | 0b1 /* add-exclude RAbstractAtomicVector() */;
                    // The cache is discarded and the cached bit cleared, so execute no longer
                    // walks the chain and goes directly to doAbstractVectorGeneric.
                    this.abstractVectorCache = null;
                    state_0 = state_0 & 0xfffffeff /* remove-state_0 RAbstractAtomicVector(RAbstractAtomicVector) */;
                    state_0 = state_0 | (abstractVector__cast2 << 19) /* set-implicit-state_0 abstractVector__ */;
                    this.stateBits = state_0 = state_0 | 0b0000000000000000000001000000000 /* add-state_0 RAbstractAtomicVector() */;
                    lock.unlock();
                    hasLock = false;
                    return doAbstractVectorGeneric(abstractVector__);
                }
            }
            int intVector__cast3;
            if ((intVector__cast3 = RTypesGen.specializeImplicitRIntVector(value_)) != 0) {
                RIntVector intVector__ = RTypesGen.asImplicitRIntVector(intVector__cast3, value_);
                // Int vectors that are not factors continue to the list and later checks without
                // recording any state.
                if (isFactor(intVector__)) {
                    state_0 = state_0 | (intVector__cast3 << 26) /* set-implicit-state_0 intVector__ */;
                    this.stateBits = state_0 = state_0 | 0x400 /* add-state_0 RIntVector(RIntVector) */;
                    lock.unlock();
                    hasLock = false;
                    return asLogical(intVector__);
                }
            }
            if ((value_ instanceof RAbstractListVector)) {
                RAbstractListVector listVector__ = (RAbstractListVector) value_;
                // Unlike the atomic case, a cache miss here always ends in the generic list
                // handler below, since lists have no extra guard.
                if ((exclude & 0b10) == 0 /* is-not-exclude RAbstractListVector() */) {
                    int listCache_size = 0;
                    ListData s1 = this.listCache;
                    if ((state_0 & 0b0000000000000000000100000000000) != 0 /* is-state_0 RAbstractListVector(RAbstractListVector) */) {
                        while (s1 != null && !s1.access.supports(listVector__)) {
                            s1 = s1.next;
                            listCache_size++;
                        }
                    }
                    if (s1 == null) {
                        VectorAccess newAccess1 = super.insert(listVector__.access());
                        // No useVectorAccess guard applies to lists, and the limit comes from the
                        // plain vector access cache size rather than the generic one.
                        if (newAccess1.supports(listVector__) && listCache_size < DSLConfig.getVectorAccessCacheSize()) {
                            s1 = super.insert(new ListData(this.listCache));
                            s1.access = s1.insertAccessor(newAccess1);
                            this.listCache = s1;
                            this.stateBits = state_0 = state_0 | 0b0000000000000000000100000000000 /* add-state_0 RAbstractListVector(RAbstractListVector) */;
                        }
                    }
                    if (s1 != null) {
                        lock.unlock();
                        hasLock = false;
                        return doList(listVector__, s1.access);
                    }
                }
                // Setting the exclude bit before the generic handler runs ensures that later lists
                // never try to add cached entries again.
                this.excludeBits = exclude | 0b10 /* add-exclude RAbstractListVector() */;
                this.listCache = null;
                state_0 = state_0 & 0xfffff7ff /* remove-state_0 RAbstractListVector(RAbstractListVector) */;
                this.stateBits = state_0 = state_0 | 0x1000 /* add-state_0 RAbstractListVector() */;
                lock.unlock();
                hasLock = false;
                return doListGeneric(listVector__);
            }
            if ((value_ instanceof RPairList)) {
                RPairList pairList__ = (RPairList) value_;
                // A language pair list records nothing here and drops through to the missing,
                // foreign and fallback checks.
                if (!pairList__.isLanguage()) {
                    this.stateBits = state_0 = state_0 | 0x2000 /* add-state_0 RPairList(RPairList) */;
                    lock.unlock();
                    hasLock = false;
                    return doPairList(pairList__);
                }
            }
            int missingValue__cast4;
            if ((missingValue__cast4 = RTypesGen.specializeImplicitRMissing(value_)) != 0) {
                RMissing missingValue__ = RTypesGen.asImplicitRMissing(missingValue__cast4, value_);
                state_0 = state_0 | (missingValue__cast4 << 28) /* set-implicit-state_0 missingValue__ */;
                this.stateBits = state_0 = state_0 | 0x4000 /* add-state_0 RMissing(RMissing) */;
                lock.unlock();
                hasLock = false;
                return doMissing(missingValue__);
            }
            if ((value_ instanceof TruffleObject)) {
                TruffleObject foreignValue__ = (TruffleObject) value_;
                if (RRuntime.isForeignObject(foreignValue__)) {
                    // The converter node is created and adopted only once, when the foreign
                    // handler is first activated.
                    this.convertForeignObject = super.insert(ConvertForeignObjectNode.create());
                    this.stateBits = state_0 = state_0 | 0x8000 /* add-state_0 Object(TruffleObject, ConvertForeignObjectNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignObject(foreignValue__, this.convertForeignObject);
                }
            }
            // doOther is the last resort and takes any value that reaches it, so
            // executeAndSpecialize always returns a result or propagates the handler's exception.
            this.stateBits = state_0 = state_0 | 0x10000 /* add-state_0 fallback0(Object) */;
            lock.unlock();
            hasLock = false;
            return doOther(value_);
        } finally {
            // This unlocks only when an exception was thrown before a handler call had released
            // the lock.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = stateBits;
        // No active bits means no call has happened yet.
        if ((state_0 & 0x1ffff) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) is zero only when one bit is set. For example, 0b10 & 0b01 = 0 is a single
        // handler, while 0b11 & 0b10 = 0b10 means two are active.
        if (((state_0 & 0x1ffff) & ((state_0 & 0x1ffff) - 1)) == 0 /* is-single-state_0 */) {
            AbstractVectorData abstractVectorCache__ = this.abstractVectorCache;
            ListData listCache__ = this.listCache;
            // A single handler still counts as polymorphic when one of its chains holds more than
            // one access.
            if ((abstractVectorCache__ == null || abstractVectorCache__.next == null)
                            && (listCache__ == null || listCache__.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Callers build instances through these factories, which mirror the constructors one to one.
     */
    public static CastLogicalNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        return new CastLogicalNodeGen(preserveNames, preserveDimensions, preserveAttributes);
    }

    public static CastLogicalNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        return new CastLogicalNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    public static CastLogicalNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure, RError.ErrorContext warningContext) {
        return new CastLogicalNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure, warningContext);
    }

    /**
     * Cached vector access for the atomic vector specialization.
     */
    @GeneratedBy(CastLogicalNode.class)
    private static final class AbstractVectorData extends Node {

        /**
         * Older entry in the chain, or null at the tail; being a child, it is adopted into the
         * node tree with this entry.
         */
        @Child private AbstractVectorData next;
        /**
         * Assigned once, right after the entry is created, through insertAccessor.
         */
        @Child private VectorAccess access;

        /**
         * Receives the current chain head so that the new entry is prepended.
         */
        AbstractVectorData(AbstractVectorData next) {
            this.next = next;
        }

        /**
         * Reports NONE so that entries do not affect the cost of the owning node, which counts
         * chain length itself in getCost.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T child) {
            // Exposes the protected insert so that the outer node can adopt the access as a child
            // of this entry.
            return super.insert(child);
        }

    }

    /**
     * Cached vector access for the list specialization.
     */
    @GeneratedBy(CastLogicalNode.class)
    private static final class ListData extends Node {

        /**
         * Older list entry, or null at the tail, adopted together with this entry.
         */
        @Child private ListData next;
        @Child private VectorAccess access;

        /**
         * Like AbstractVectorData, the new entry links to the previous head and is then stored as
         * the head.
         */
        ListData(ListData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T child) {
            // Lets the outer node adopt the list access under this entry rather than directly
            // under itself.
            return super.insert(child);
        }

    }
}

/*
 * Converts R values of many kinds to doubles by routing each input to one of the handler methods
 * that CastDoubleNode defines (doNull, doInt, doString, doAbstractVector, doOther and others). One
 * long bitfield, state_0_, records which handlers are active, and its upper bits hold
 * implicit-cast indices. The execute and executeDouble methods read that state once, test the
 * active handlers in a fixed order and call the first that matches. When none matches,
 * executeAndSpecialize takes the node lock, picks a handler for the value, publishes its bit and
 * calls it. Three linked caches of VectorAccess children serve complex values, atomic vectors and
 * lists; once a cache is full, an excludeBits_ flag drops it in favour of a generic handler.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;
import com.oracle.truffle.r.runtime.ops.na.NAProfile;

import java.util.concurrent.locks.Lock;

/**
 * Implements the CastDoubleNode entry points by dispatching to the handler methods CastDoubleNode
 * declares. All constructors are private, so instances come only from the static create factories
 * below.
 */
@GeneratedBy(CastDoubleNode.class)
public final class CastDoubleNodeGen extends CastDoubleNode {

    /**
     * Bits 0 to 20 each mark one active handler: 0x1 doNull, 0x2 doMissing, 0x4 doInt, 0x8
     * doDouble, 0x10/0x20 cached and generic complex, 0x40 doLogical, 0x80 doString, 0x100 doRaw,
     * 0x200/0x400/0x800 cached, generic and closure atomic vector, 0x1000 doDoubleVector,
     * 0x2000/0x4000 cached and generic list, 0x8000 doPairList, 0x10000 doForeignObject, 0x20000
     * to 0x80000 the three doForeignWrapper cases, 0x100000 doOther. Bits 21 to 37 hold
     * implicit-cast indices. Every reader copies this field into a local once, so all tests in one
     * call see the same snapshot.
     */
    @CompilationFinal private volatile long state_0_;
    /**
     * Bit 0x1 drops the complex cache, 0x2 the atomic-vector cache and 0x4 the list cache. Bits
     * are only ever added, never cleared, so once a cache overflows, executeAndSpecialize skips
     * that cached path from then on and uses the generic handler instead.
     */
    @CompilationFinal private volatile int excludeBits_;
    /**
     * Head of a chain of ComplexData entries, newest first, since each new entry links to the
     * previous head. It is null until the first entry is made and is set back to null when bit 0x1
     * of excludeBits_ is set.
     */
    @Child private ComplexData complexCache;
    /**
     * Created together with stringNaProfile_ the first time a String is specialized, and then
     * passed to doString on every call.
     */
    @CompilationFinal private ConditionProfile stringEmptyStringProfile_;
    @CompilationFinal private NAProfile stringNaProfile_;
    /**
     * Head of the atomic-vector access chain, newest first. Its length is limited by
     * DSLConfig.getGenericVectorAccessCacheSize(), not by the size used for the complex and list
     * chains.
     */
    @Child private AbstractVectorData abstractVectorCache;
    /**
     * Class profile used only by doAbstractVectorGeneric. It is created just before bit 0x400 is
     * published.
     */
    @CompilationFinal private ValueProfile abstractVectorGenericOperandTypeProfile_;
    /**
     * This profile and the NA profile below serve doAbstractVectorClosure and are created when its
     * bit 0x800 is first added.
     */
    @CompilationFinal private ValueProfile abstractVectorClosureOperandTypeProfile_;
    @CompilationFinal private NAProfile abstractVectorClosureNaProfile_;
    /**
     * Head of the list access chain, newest first, with the same length limit as complexCache.
     */
    @Child private ListData listCache;
    /**
     * Adopted child that doForeignObject uses to convert foreign objects. It is inserted on the
     * first foreign object, before bit 0x10000 is set.
     */
    @Child private ConvertForeignObjectNode foreignObjectConvertForeign_;

    /**
     * Each constructor passes its flags unchanged to CastDoubleNode. State starts at zero and
     * every cache is null, so the first call through any entry point goes to executeAndSpecialize.
     */
    private CastDoubleNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean withReuse, RError.ErrorContext warningContext) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI, withReuse, warningContext);
    }

    private CastDoubleNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean withReuse) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI, withReuse);
    }

    private CastDoubleNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        super(preserveNames, preserveDimensions, preserveAttributes);
    }

    // true if no specialization other than doOther could take the value
    private boolean fallbackGuard(long state_0, Object vecRaw) {
        // A handler whose bit is already set needs no check here, because execute would have
        // returned through it before reaching doOther. A handler that is not yet active could
        // still claim the value once specialized, so doOther must decline it.
        if ((state_0 & 0x1) == 0 /* is-not-state_0 doNull(RNull) */ && RTypes.isRNull(vecRaw)) {
            return false;
        }
        // RMissing and the vector cases below are checked whatever the state holds. Execute
        // accepts them only for recorded implicit-cast indices or under extra guards, so an active
        // bit alone does not show the value was already offered to its handler.
        if (RTypesGen.isImplicitRMissing(vecRaw)) {
            return false;
        }
        if ((state_0 & 0x4) == 0 /* is-not-state_0 doInt(int) */ && vecRaw instanceof Integer) {
            return false;
        }
        if ((state_0 & 0x20) == 0 /* is-not-state_0 doComplexGeneric(RComplex) */ && vecRaw instanceof RComplex) {
            return false;
        }
        if ((state_0 & 0x40) == 0 /* is-not-state_0 doLogical(byte) */ && vecRaw instanceof Byte) {
            return false;
        }
        if ((state_0 & 0x80) == 0 /* is-not-state_0 doString(String, ConditionProfile, NAProfile) */ && vecRaw instanceof String) {
            return false;
        }
        if ((state_0 & 0x100) == 0 /* is-not-state_0 doRaw(RRaw) */ && vecRaw instanceof RRaw) {
            return false;
        }
        // An atomic vector is kept from doOther when either the noClosure or the useClosure guard
        // holds, in both cases only if isForeignIntVector is false. That mirrors the guards of the
        // three atomic-vector handlers.
        if (RTypesGen.isImplicitRAbstractAtomicVector(vecRaw)) {
            RAbstractAtomicVector vec__ = RTypesGen.asImplicitRAbstractAtomicVector(vecRaw);
            if (noClosure(vec__) && !isForeignIntVector(vec__)) {
                return false;
            }
            if (useClosure(vec__) && !isForeignIntVector(vec__)) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRDoubleVector(vecRaw)) {
            return false;
        }
        if ((state_0 & 0x4000) == 0 /* is-not-state_0 doListGeneric(RAbstractListVector) */ && vecRaw instanceof RAbstractListVector) {
            return false;
        }
        // Only non-language pairlists belong to doPairList. A language pairlist is not blocked
        // here, so it can end up in doOther.
        if (vecRaw instanceof RPairList) {
            RPairList vec__ = (RPairList) vecRaw;
            if (!vec__.isLanguage()) {
                return false;
            }
        }
        // A TruffleObject is claimed by doForeignObject only when RRuntime.isForeignObject accepts
        // it. Other TruffleObjects pass this check.
        if (vecRaw instanceof TruffleObject) {
            TruffleObject vec__ = (TruffleObject) vecRaw;
            if (RRuntime.isForeignObject(vec__)) {
                return false;
            }
        }
        // Logical, int and string vectors are held back only when they are foreign wrappers,
        // matching the three doForeignWrapper handlers. Ordinary vectors of these types pass these
        // checks.
        if (RTypesGen.isImplicitRLogicalVector(vecRaw)) {
            RLogicalVector vec__ = RTypesGen.asImplicitRLogicalVector(vecRaw);
            if (vec__.isForeignWrapper()) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRIntVector(vecRaw)) {
            RIntVector vec__ = RTypesGen.asImplicitRIntVector(vecRaw);
            if (vec__.isForeignWrapper()) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRStringVector(vecRaw)) {
            RStringVector vec__ = RTypesGen.asImplicitRStringVector(vecRaw);
            if (vec__.isForeignWrapper()) {
                return false;
            }
        }
        // No handler other than doOther could take vecRaw, so doOther may handle it.
        return true;
    }

    @Override
    @ExplodeLoop
    public Object execute(Object vecRaw) {
        // A single read of the volatile field fixes which handlers this call may use. A concurrent
        // specialization changes only later calls.
        long state_0 = state_0_;
        if ((state_0 & 0x1) != 0 /* is-state_0 doNull(RNull) */ && RTypes.isRNull(vecRaw)) {
            RNull vec__ = RTypes.asRNull(vecRaw);
            return doNull(vec__);
        }
        // The two bits at 21 and 22 give back the implicit-cast index stored by
        // executeAndSpecialize. For example, index 2 is stored as 2 << 21 = 0x400000, and (state &
        // 0x600000) >>> 21 returns 2, so only that recorded source type is accepted here.
        if ((state_0 & 0x2) != 0 /* is-state_0 doMissing(RMissing) */ && RTypesGen.isImplicitRMissing((int) ((state_0 & 0x600000L) >>> 21), vecRaw)) {
            RMissing vec__ = RTypesGen.asImplicitRMissing((int) ((state_0 & 0x600000L) >>> 21), vecRaw);
            return doMissing(vec__);
        }
        if ((state_0 & 0x4) != 0 /* is-state_0 doInt(int) */ && vecRaw instanceof Integer) {
            int vec__ = (int) vecRaw;
            return doInt(vec__);
        }
        if ((state_0 & 0x8) != 0 /* is-state_0 doDouble(double) */ && vecRaw instanceof Double) {
            double vec__ = (double) vecRaw;
            return doDouble(vec__);
        }
        // Mask 0x30 is true if either complex handler is active. Inside, the cached chain is tried
        // first and the generic handler second.
        if ((state_0 & 0x30) != 0 /* is-state_0 doComplex(RComplex, RComplexVector, VectorAccess) || doComplexGeneric(RComplex) */ && vecRaw instanceof RComplex) {
            RComplex vec__ = (RComplex) vecRaw;
            if ((state_0 & 0x10) != 0 /* is-state_0 doComplex(RComplex, RComplexVector, VectorAccess) */) {
                ComplexData s1_ = complexCache;
                while (s1_ != null) {
                    // Each entry keeps the VectorAccess it was built with. The first entry whose
                    // access supports this value handles it, and with no match the walk falls
                    // through to the generic branch or, failing that, to respecialization.
                    if (s1_.access.supports(vec__)) {
                        return doComplex(vec__, s1_.vector, s1_.access);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state_0 & 0x20) != 0 /* is-state_0 doComplexGeneric(RComplex) */) {
                return doComplexGeneric(vec__);
            }
        }
        if ((state_0 & 0x40) != 0 /* is-state_0 doLogical(byte) */ && vecRaw instanceof Byte) {
            byte vec__ = (byte) vecRaw;
            return doLogical(vec__);
        }
        if ((state_0 & 0x80) != 0 /* is-state_0 doString(String, ConditionProfile, NAProfile) */ && vecRaw instanceof String) {
            String vec__ = (String) vecRaw;
            // Passes the node's own profiles, so each String call updates the same profile state.
            return doString(vec__, this.stringEmptyStringProfile_, this.stringNaProfile_);
        }
        if ((state_0 & 0x100) != 0 /* is-state_0 doRaw(RRaw) */ && vecRaw instanceof RRaw) {
            RRaw vec__ = (RRaw) vecRaw;
            return doRaw(vec__);
        }
        // Seven bits starting at bit 23 hold the implicit-cast index for atomic vectors. The three
        // handlers share that index and differ only in their guards.
        if ((state_0 & 0xe00) != 0 /* is-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) || doAbstractVectorGeneric(RAbstractAtomicVector, ValueProfile) || doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state_0 & 0x3f800000L) >>> 23), vecRaw)) {
            RAbstractAtomicVector vec__ = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state_0 & 0x3f800000L) >>> 23), vecRaw);
            // The cached path and the generic path share the noClosure guard and never see foreign
            // int vectors. The closure path below applies useClosure instead.
            if ((state_0 & 0x200) != 0 /* is-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) */ && noClosure(vec__) && !isForeignIntVector(vec__)) {
                AbstractVectorData s2_ = abstractVectorCache;
                while (s2_ != null) {
                    if (s2_.access.supports(vec__)) {
                        return doAbstractVector(vec__, s2_.operandTypeProfile, s2_.access);
                    }
                    s2_ = s2_.next;
                }
            }
            if ((state_0 & 0x400) != 0 /* is-state_0 doAbstractVectorGeneric(RAbstractAtomicVector, ValueProfile) */ && noClosure(vec__) && !isForeignIntVector(vec__)) {
                return doAbstractVectorGeneric(vec__, this.abstractVectorGenericOperandTypeProfile_);
            }
            if ((state_0 & 0x800) != 0 /* is-state_0 doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && useClosure(vec__) && !isForeignIntVector(vec__)) {
                return doAbstractVectorClosure(vec__, this.abstractVectorClosureOperandTypeProfile_, this.abstractVectorClosureNaProfile_);
            }
        }
        // Reached for double vectors only when no atomic-vector branch above returned, because
        // those branches come first in the order.
        if ((state_0 & 0x1000) != 0 /* is-state_0 doDoubleVector(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((int) ((state_0 & 0xc0000000L) >>> 30), vecRaw)) {
            RDoubleVector vec__ = RTypesGen.asImplicitRDoubleVector((int) ((state_0 & 0xc0000000L) >>> 30), vecRaw);
            return doDoubleVector(vec__);
        }
        // Same two-step pattern as the complex case: cached accesses first, then doListGeneric if
        // it is active.
        if ((state_0 & 0x6000) != 0 /* is-state_0 doList(RAbstractListVector, VectorAccess) || doListGeneric(RAbstractListVector) */ && vecRaw instanceof RAbstractListVector) {
            RAbstractListVector vec__ = (RAbstractListVector) vecRaw;
            if ((state_0 & 0x2000) != 0 /* is-state_0 doList(RAbstractListVector, VectorAccess) */) {
                ListData s5_ = listCache;
                while (s5_ != null) {
                    if (s5_.access.supports(vec__)) {
                        return doList(vec__, s5_.access);
                    }
                    s5_ = s5_.next;
                }
            }
            if ((state_0 & 0x4000) != 0 /* is-state_0 doListGeneric(RAbstractListVector) */) {
                return doListGeneric(vec__);
            }
        }
        if ((state_0 & 0x8000) != 0 /* is-state_0 doPairList(RPairList) */ && vecRaw instanceof RPairList) {
            RPairList vec__ = (RPairList) vecRaw;
            // Language pairlists fall through here. fallbackGuard does not block them, so they can
            // reach doOther.
            if (!vec__.isLanguage()) {
                return doPairList(vec__);
            }
        }
        if ((state_0 & 0x10000) != 0 /* is-state_0 doForeignObject(TruffleObject, ConvertForeignObjectNode) */ && vecRaw instanceof TruffleObject) {
            TruffleObject vec__ = (TruffleObject) vecRaw;
            // The foreign check runs each call, because TruffleObject alone also matches values
            // that are not foreign.
            if (RRuntime.isForeignObject(vec__)) {
                return doForeignObject(vec__, this.foreignObjectConvertForeign_);
            }
        }
        // Each foreign-wrapper case uses its own two-bit index field (bits 32, 34 and 36) and
        // returns only when isForeignWrapper is true. Ordinary vectors of the same type fall
        // through.
        if ((state_0 & 0x20000) != 0 /* is-state_0 doForeignWrapper(RLogicalVector) */ && RTypesGen.isImplicitRLogicalVector((int) ((state_0 & 0x300000000L) >>> 32), vecRaw)) {
            RLogicalVector vec__ = RTypesGen.asImplicitRLogicalVector((int) ((state_0 & 0x300000000L) >>> 32), vecRaw);
            if (vec__.isForeignWrapper()) {
                return doForeignWrapper(vec__);
            }
        }
        if ((state_0 & 0x40000) != 0 /* is-state_0 doForeignWrapper(RIntVector) */ && RTypesGen.isImplicitRIntVector((int) ((state_0 & 0xc00000000L) >>> 34), vecRaw)) {
            RIntVector vec__ = RTypesGen.asImplicitRIntVector((int) ((state_0 & 0xc00000000L) >>> 34), vecRaw);
            if (vec__.isForeignWrapper()) {
                return doForeignWrapper(vec__);
            }
        }
        if ((state_0 & 0x80000) != 0 /* is-state_0 doForeignWrapper(RStringVector) */ && RTypesGen.isImplicitRStringVector((int) ((state_0 & 0x3000000000L) >>> 36), vecRaw)) {
            RStringVector vec__ = RTypesGen.asImplicitRStringVector((int) ((state_0 & 0x3000000000L) >>> 36), vecRaw);
            if (vec__.isForeignWrapper()) {
                return doForeignWrapper(vec__);
            }
        }
        // doOther is tried last, and only after fallbackGuard confirms that no other handler could
        // claim the value.
        if ((state_0 & 0x100000) != 0 /* is-state_0 doOther(Object) */ && fallbackGuard(state_0, vecRaw)) {
            return doOther(vecRaw);
        }

        // No active handler fits. The current compiled code is invalidated so the new state is
        // picked up, and specialization then adds a handler.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vecRaw);
    }

    /**
     * Same tests, in the same order, as execute. Both give the same result for the same state and
     * input.
     */
    @Override
    @ExplodeLoop
    public Object executeDouble(Object vecRaw) {
        long state_0 = state_0_;
        if ((state_0 & 0x1) != 0 /* is-state_0 doNull(RNull) */ && RTypes.isRNull(vecRaw)) {
            RNull vec__ = RTypes.asRNull(vecRaw);
            return doNull(vec__);
        }
        if ((state_0 & 0x2) != 0 /* is-state_0 doMissing(RMissing) */ && RTypesGen.isImplicitRMissing((int) ((state_0 & 0x600000L) >>> 21), vecRaw)) {
            RMissing vec__ = RTypesGen.asImplicitRMissing((int) ((state_0 & 0x600000L) >>> 21), vecRaw);
            return doMissing(vec__);
        }
        if ((state_0 & 0x4) != 0 /* is-state_0 doInt(int) */ && vecRaw instanceof Integer) {
            int vec__ = (int) vecRaw;
            return doInt(vec__);
        }
        if ((state_0 & 0x8) != 0 /* is-state_0 doDouble(double) */ && vecRaw instanceof Double) {
            double vec__ = (double) vecRaw;
            return doDouble(vec__);
        }
        if ((state_0 & 0x30) != 0 /* is-state_0 doComplex(RComplex, RComplexVector, VectorAccess) || doComplexGeneric(RComplex) */ && vecRaw instanceof RComplex) {
            RComplex vec__ = (RComplex) vecRaw;
            if ((state_0 & 0x10) != 0 /* is-state_0 doComplex(RComplex, RComplexVector, VectorAccess) */) {
                ComplexData s1_ = complexCache;
                while (s1_ != null) {
                    if (s1_.access.supports(vec__)) {
                        return doComplex(vec__, s1_.vector, s1_.access);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state_0 & 0x20) != 0 /* is-state_0 doComplexGeneric(RComplex) */) {
                return doComplexGeneric(vec__);
            }
        }
        if ((state_0 & 0x40) != 0 /* is-state_0 doLogical(byte) */ && vecRaw instanceof Byte) {
            byte vec__ = (byte) vecRaw;
            return doLogical(vec__);
        }
        if ((state_0 & 0x80) != 0 /* is-state_0 doString(String, ConditionProfile, NAProfile) */ && vecRaw instanceof String) {
            String vec__ = (String) vecRaw;
            return doString(vec__, this.stringEmptyStringProfile_, this.stringNaProfile_);
        }
        if ((state_0 & 0x100) != 0 /* is-state_0 doRaw(RRaw) */ && vecRaw instanceof RRaw) {
            RRaw vec__ = (RRaw) vecRaw;
            return doRaw(vec__);
        }
        if ((state_0 & 0xe00) != 0 /* is-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) || doAbstractVectorGeneric(RAbstractAtomicVector, ValueProfile) || doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state_0 & 0x3f800000L) >>> 23), vecRaw)) {
            RAbstractAtomicVector vec__ = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state_0 & 0x3f800000L) >>> 23), vecRaw);
            if ((state_0 & 0x200) != 0 /* is-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) */ && noClosure(vec__) && !isForeignIntVector(vec__)) {
                AbstractVectorData s2_ = abstractVectorCache;
                while (s2_ != null) {
                    if (s2_.access.supports(vec__)) {
                        return doAbstractVector(vec__, s2_.operandTypeProfile, s2_.access);
                    }
                    s2_ = s2_.next;
                }
            }
            if ((state_0 & 0x400) != 0 /* is-state_0 doAbstractVectorGeneric(RAbstractAtomicVector, ValueProfile) */ && noClosure(vec__) && !isForeignIntVector(vec__)) {
                return doAbstractVectorGeneric(vec__, this.abstractVectorGenericOperandTypeProfile_);
            }
            if ((state_0 & 0x800) != 0 /* is-state_0 doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && useClosure(vec__) && !isForeignIntVector(vec__)) {
                return doAbstractVectorClosure(vec__, this.abstractVectorClosureOperandTypeProfile_, this.abstractVectorClosureNaProfile_);
            }
        }
        if ((state_0 & 0x1000) != 0 /* is-state_0 doDoubleVector(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((int) ((state_0 & 0xc0000000L) >>> 30), vecRaw)) {
            RDoubleVector vec__ = RTypesGen.asImplicitRDoubleVector((int) ((state_0 & 0xc0000000L) >>> 30), vecRaw);
            return doDoubleVector(vec__);
        }
        if ((state_0 & 0x6000) != 0 /* is-state_0 doList(RAbstractListVector, VectorAccess) || doListGeneric(RAbstractListVector) */ && vecRaw instanceof RAbstractListVector) {
            RAbstractListVector vec__ = (RAbstractListVector) vecRaw;
            if ((state_0 & 0x2000) != 0 /* is-state_0 doList(RAbstractListVector, VectorAccess) */) {
                ListData s5_ = listCache;
                while (s5_ != null) {
                    if (s5_.access.supports(vec__)) {
                        return doList(vec__, s5_.access);
                    }
                    s5_ = s5_.next;
                }
            }
            if ((state_0 & 0x4000) != 0 /* is-state_0 doListGeneric(RAbstractListVector) */) {
                return doListGeneric(vec__);
            }
        }
        if ((state_0 & 0x8000) != 0 /* is-state_0 doPairList(RPairList) */ && vecRaw instanceof RPairList) {
            RPairList vec__ = (RPairList) vecRaw;
            if (!vec__.isLanguage()) {
                return doPairList(vec__);
            }
        }
        if ((state_0 & 0x10000) != 0 /* is-state_0 doForeignObject(TruffleObject, ConvertForeignObjectNode) */ && vecRaw instanceof TruffleObject) {
            TruffleObject vec__ = (TruffleObject) vecRaw;
            if (RRuntime.isForeignObject(vec__)) {
                return doForeignObject(vec__, this.foreignObjectConvertForeign_);
            }
        }
        if ((state_0 & 0x20000) != 0 /* is-state_0 doForeignWrapper(RLogicalVector) */ && RTypesGen.isImplicitRLogicalVector((int) ((state_0 & 0x300000000L) >>> 32), vecRaw)) {
            RLogicalVector vec__ = RTypesGen.asImplicitRLogicalVector((int) ((state_0 & 0x300000000L) >>> 32), vecRaw);
            if (vec__.isForeignWrapper()) {
                return doForeignWrapper(vec__);
            }
        }
        if ((state_0 & 0x40000) != 0 /* is-state_0 doForeignWrapper(RIntVector) */ && RTypesGen.isImplicitRIntVector((int) ((state_0 & 0xc00000000L) >>> 34), vecRaw)) {
            RIntVector vec__ = RTypesGen.asImplicitRIntVector((int) ((state_0 & 0xc00000000L) >>> 34), vecRaw);
            if (vec__.isForeignWrapper()) {
                return doForeignWrapper(vec__);
            }
        }
        if ((state_0 & 0x80000) != 0 /* is-state_0 doForeignWrapper(RStringVector) */ && RTypesGen.isImplicitRStringVector((int) ((state_0 & 0x3000000000L) >>> 36), vecRaw)) {
            RStringVector vec__ = RTypesGen.asImplicitRStringVector((int) ((state_0 & 0x3000000000L) >>> 36), vecRaw);
            if (vec__.isForeignWrapper()) {
                return doForeignWrapper(vec__);
            }
        }
        if ((state_0 & 0x100000) != 0 /* is-state_0 doOther(Object) */ && fallbackGuard(state_0, vecRaw)) {
            return doOther(vecRaw);
        }

        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vecRaw);
    }

    @Override
    @ExplodeLoop
    public Object executeDouble(byte vec) {
        long state_0 = state_0_;
        // No type test is needed: the parameter is already a byte, so an active doLogical always
        // takes it first.
        if ((state_0 & 0x40) != 0 /* is-exact-state_0 doLogical(byte) */) {
            return doLogical(vec);
        }
        if ((state_0 & 0xe00) != 0 /* is-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) || doAbstractVectorGeneric(RAbstractAtomicVector, ValueProfile) || doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state_0 & 0x3f800000L) >>> 23), vec)) {
            RAbstractAtomicVector vec_ = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state_0 & 0x3f800000L) >>> 23), vec);
            if ((state_0 & 0x200) != 0 /* is-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) */ && noClosure(vec_) && !isForeignIntVector(vec_)) {
                AbstractVectorData s2_ = abstractVectorCache;
                while (s2_ != null) {
                    if (s2_.access.supports(vec_)) {
                        return doAbstractVector(vec_, s2_.operandTypeProfile, s2_.access);
                    }
                    s2_ = s2_.next;
                }
            }
            if ((state_0 & 0x400) != 0 /* is-state_0 doAbstractVectorGeneric(RAbstractAtomicVector, ValueProfile) */ && noClosure(vec_) && !isForeignIntVector(vec_)) {
                return doAbstractVectorGeneric(vec_, this.abstractVectorGenericOperandTypeProfile_);
            }
            if ((state_0 & 0x800) != 0 /* is-state_0 doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && useClosure(vec_) && !isForeignIntVector(vec_)) {
                return doAbstractVectorClosure(vec_, this.abstractVectorClosureOperandTypeProfile_, this.abstractVectorClosureNaProfile_);
            }
        }
        // The implicit-cast index from bits 32 and 33 decides whether this byte can be viewed as
        // an RLogicalVector. The wrapper handler still runs only for foreign wrappers.
        if ((state_0 & 0x20000) != 0 /* is-state_0 doForeignWrapper(RLogicalVector) */ && RTypesGen.isImplicitRLogicalVector((int) ((state_0 & 0x300000000L) >>> 32), vec)) {
            RLogicalVector vec_ = RTypesGen.asImplicitRLogicalVector((int) ((state_0 & 0x300000000L) >>> 32), vec);
            if (vec_.isForeignWrapper()) {
                return doForeignWrapper(vec_);
            }
        }
        // fallbackGuard takes an Object, so vec is boxed to a Byte here. The same boxing happens
        // when it is passed to executeAndSpecialize below.
        if ((state_0 & 0x100000) != 0 /* is-state_0 doOther(Object) */ && fallbackGuard(state_0, vec)) {
            return doOther(vec);
        }

        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vec);
    }

    @Override
    @ExplodeLoop
    public Object executeDouble(double vec) {
        long state_0 = state_0_;
        // The parameter type already matches, so an active doDouble wins without any test.
        if ((state_0 & 0x8) != 0 /* is-exact-state_0 doDouble(double) */) {
            return doDouble(vec);
        }
        if ((state_0 & 0xe00) != 0 /* is-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) || doAbstractVectorGeneric(RAbstractAtomicVector, ValueProfile) || doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state_0 & 0x3f800000L) >>> 23), vec)) {
            RAbstractAtomicVector vec_ = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state_0 & 0x3f800000L) >>> 23), vec);
            if ((state_0 & 0x200) != 0 /* is-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) */ && noClosure(vec_) && !isForeignIntVector(vec_)) {
                AbstractVectorData s2_ = abstractVectorCache;
                while (s2_ != null) {
                    if (s2_.access.supports(vec_)) {
                        return doAbstractVector(vec_, s2_.operandTypeProfile, s2_.access);
                    }
                    s2_ = s2_.next;
                }
            }
            if ((state_0 & 0x400) != 0 /* is-state_0 doAbstractVectorGeneric(RAbstractAtomicVector, ValueProfile) */ && noClosure(vec_) && !isForeignIntVector(vec_)) {
                return doAbstractVectorGeneric(vec_, this.abstractVectorGenericOperandTypeProfile_);
            }
            if ((state_0 & 0x800) != 0 /* is-state_0 doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && useClosure(vec_) && !isForeignIntVector(vec_)) {
                return doAbstractVectorClosure(vec_, this.abstractVectorClosureOperandTypeProfile_, this.abstractVectorClosureNaProfile_);
            }
        }
        // A double that no atomic-vector handler took can still reach doDoubleVector through the
        // index in bits 30 and 31.
        if ((state_0 & 0x1000) != 0 /* is-state_0 doDoubleVector(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((int) ((state_0 & 0xc0000000L) >>> 30), vec)) {
            RDoubleVector vec_ = RTypesGen.asImplicitRDoubleVector((int) ((state_0 & 0xc0000000L) >>> 30), vec);
            return doDoubleVector(vec_);
        }
        if ((state_0 & 0x100000) != 0 /* is-state_0 doOther(Object) */ && fallbackGuard(state_0, vec)) {
            return doOther(vec);
        }

        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vec);
    }

    @Override
    @ExplodeLoop
    public Object executeDouble(int vec) {
        long state_0 = state_0_;
        // With doInt active, every int goes there at once, so the later branches matter only
        // before doInt is specialized.
        if ((state_0 & 0x4) != 0 /* is-exact-state_0 doInt(int) */) {
            return doInt(vec);
        }
        if ((state_0 & 0xe00) != 0 /* is-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) || doAbstractVectorGeneric(RAbstractAtomicVector, ValueProfile) || doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state_0 & 0x3f800000L) >>> 23), vec)) {
            RAbstractAtomicVector vec_ = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state_0 & 0x3f800000L) >>> 23), vec);
            if ((state_0 & 0x200) != 0 /* is-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) */ && noClosure(vec_) && !isForeignIntVector(vec_)) {
                AbstractVectorData s2_ = abstractVectorCache;
                while (s2_ != null) {
                    if (s2_.access.supports(vec_)) {
                        return doAbstractVector(vec_, s2_.operandTypeProfile, s2_.access);
                    }
                    s2_ = s2_.next;
                }
            }
            if ((state_0 & 0x400) != 0 /* is-state_0 doAbstractVectorGeneric(RAbstractAtomicVector, ValueProfile) */ && noClosure(vec_) && !isForeignIntVector(vec_)) {
                return doAbstractVectorGeneric(vec_, this.abstractVectorGenericOperandTypeProfile_);
            }
            if ((state_0 & 0x800) != 0 /* is-state_0 doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && useClosure(vec_) && !isForeignIntVector(vec_)) {
                return doAbstractVectorClosure(vec_, this.abstractVectorClosureOperandTypeProfile_, this.abstractVectorClosureNaProfile_);
            }
        }
        // Uses the index in bits 34 and 35. It returns only if the implicitly cast vector reports
        // isForeignWrapper.
        if ((state_0 & 0x40000) != 0 /* is-state_0 doForeignWrapper(RIntVector) */ && RTypesGen.isImplicitRIntVector((int) ((state_0 & 0xc00000000L) >>> 34), vec)) {
            RIntVector vec_ = RTypesGen.asImplicitRIntVector((int) ((state_0 & 0xc00000000L) >>> 34), vec);
            if (vec_.isForeignWrapper()) {
                return doForeignWrapper(vec_);
            }
        }
        if ((state_0 & 0x100000) != 0 /* is-state_0 doOther(Object) */ && fallbackGuard(state_0, vec)) {
            return doOther(vec);
        }

        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vec);
    }

    /**
     * Runs only after the fast paths found no active handler. It checks the value in the same
     * order as execute, records the first fitting handler in state_0_ and calls that handler. The
     * hasLock flag lets the finally block release the lock only when no branch has released it
     * already.
     */
    private Object executeAndSpecialize(Object vecRaw) {
        Lock lock = getLock();
        boolean hasLock = true;
        // The lock makes checking and updating state, caches and excludeBits_ one step, so two
        // threads cannot build the same cache entry or lose each other's bits.
        lock.lock();
        try {
            // Both fields are re-read under the lock, because another thread may have changed them
            // since the fast path read them.
            long state_0 = state_0_;
            int exclude = excludeBits_;
            if (RTypes.isRNull(vecRaw)) {
                RNull vec__ = RTypes.asRNull(vecRaw);

                // Each branch stores the new bit before it releases the lock. The handler then
                // runs without the lock held, so a slow or throwing handler does not block other
                // threads.
                this.state_0_ = state_0 = state_0 | 0x1 /* add-state_0 doNull(RNull) */;
                lock.unlock();
                hasLock = false;
                return doNull(vec__);
            }

            int rMissing_decimalIndex_ = 0;
            // A nonzero return is the index of the implicit cast that makes vecRaw an RMissing,
            // and zero means no cast applies. The same 0-for-no pattern holds for the other
            // specializeImplicit calls below.
            if ((rMissing_decimalIndex_ = RTypesGen.specializeImplicitRMissing(vecRaw)) != 0) {
                RMissing vec__ = RTypesGen.asImplicitRMissing(rMissing_decimalIndex_, vecRaw);

                // The index is shifted into bits 21 and 22. For example, index 1 becomes 0x200000,
                // which execute later masks with 0x600000 and shifts back.
                state_0 = state_0 | ((long) rMissing_decimalIndex_ << 21) /* add-state_0 doMissing(RMissing) */;
                this.state_0_ = state_0 = state_0 | 0x2 /* add-state_0 doMissing(RMissing) */;
                lock.unlock();
                hasLock = false;
                return doMissing(vec__);
            }
            if (vecRaw instanceof Integer) {
                int vec__ = (int) vecRaw;

                this.state_0_ = state_0 = state_0 | 0x4 /* add-state_0 doInt(int) */;
                lock.unlock();
                hasLock = false;
                return doInt(vec__);
            }
            if (vecRaw instanceof Double) {
                double vec__ = (double) vecRaw;

                this.state_0_ = state_0 = state_0 | 0x8 /* add-state_0 doDouble(double) */;
                lock.unlock();
                hasLock = false;
                return doDouble(vec__);
            }
            if (vecRaw instanceof RComplex) {
                RComplex vec__ = (RComplex) vecRaw;
                // Once bit 0x1 of excludeBits_ is set, this whole block is skipped and every
                // complex value goes to the generic handler.
                if ((exclude & 0x1) == 0 /* is-not-excludeBits_ doComplex(RComplex, RComplexVector, VectorAccess) */) {
                    int complexCache_limit_ = 0;
                    ComplexData s1_ = this.complexCache;
                    // The chain is walked only if the cached handler is active, and
                    // complexCache_limit_ counts the entries passed. If no entry supports the
                    // value, the walk ends with s1_ null and the count equal to the chain length.
                    if ((state_0 & 0x10) != 0/* is-state_0 doComplex(RComplex, RComplexVector, VectorAccess) */) {
                        while (s1_ != null) {
                            if (s1_.access.supports(vec__)) {
                                break;
                            }
                            s1_ = s1_.next;
                            complexCache_limit_++;
                        }
                    }
                    if (s1_ == null) {
                        // A new VectorAccess is built from the vector that getVector derives from
                        // this complex value, and it is adopted into the tree before being tested.
                        RComplexVector vector = getVector(vec__);
                        VectorAccess access = super.insert((vector.access()));
                        // A new entry is added only while the chain is below the configured size.
                        // For example, with a size of 4 and 4 entries that all reject the value,
                        // the count is 4, which is not below 4, so no entry is added and the value
                        // goes to the generic handler.
                        if (access.supports(vec__) && complexCache_limit_ < DSLConfig.getVectorAccessCacheSize()) {
                            // The new entry links to the current head and becomes the new head, so
                            // the most recent access is tried first on later calls.
                            s1_ = super.insert(new ComplexData(this.complexCache));
                            s1_.vector = vector;
                            s1_.access = s1_.insertAccessor(access);
                            this.complexCache = s1_;
                            this.state_0_ = state_0 = state_0 | 0x10 /* add-state_0 doComplex(RComplex, RComplexVector, VectorAccess) */;
                        }
                    }
                    // s1_ is either an existing matching entry or the entry just added. A null
                    // here means the cache is full or the new access rejected the value.
                    if (s1_ != null) {

                        lock.unlock();
                        hasLock = false;
                        return doComplex(vec__, s1_.vector, s1_.access);
                    }
                }

                // The cache is dropped for good: the exclude bit is set, the chain is released and
                // the cached bit is cleared. From then on both execute and this method use
                // doComplexGeneric only.
                excludeBits_ = exclude = exclude | 0x1 /* add-excludeBits_ removeComplex(RComplex, RComplexVector, VectorAccess) */;
                this.complexCache = null;
                // 0xffffffef is a negative int literal, so it widens to a long with all upper bits
                // set. Only bit 4 is cleared, and the implicit-cast indices above bit 31 are kept.
                state_0 = state_0 & 0xffffffef /* remove-state_0 doComplex(RComplex, RComplexVector, VectorAccess) */;
                this.state_0_ = state_0 = state_0 | 0x20 /* add-state_0 doComplexGeneric(RComplex) */;
                lock.unlock();
                hasLock = false;
                return doComplexGeneric(vec__);
            }
            if (vecRaw instanceof Byte) {
                byte vec__ = (byte) vecRaw;

                this.state_0_ = state_0 = state_0 | 0x40 /* add-state_0 doLogical(byte) */;
                lock.unlock();
                hasLock = false;
                return doLogical(vec__);
            }
            if (vecRaw instanceof String) {
                String vec__ = (String) vecRaw;
                // The profiles are written before the volatile write of state_0_, so a thread that
                // sees bit 0x80 also sees these profiles.
                this.stringEmptyStringProfile_ = ConditionProfile.createBinaryProfile();
                this.stringNaProfile_ = NAProfile.create();

                this.state_0_ = state_0 = state_0 | 0x80 /* add-state_0 doString(String, ConditionProfile, NAProfile) */;
                lock.unlock();
                hasLock = false;
                return doString(vec__, this.stringEmptyStringProfile_, this.stringNaProfile_);
            }
            if (vecRaw instanceof RRaw) {
                RRaw vec__ = (RRaw) vecRaw;

                this.state_0_ = state_0 = state_0 | 0x100 /* add-state_0 doRaw(RRaw) */;
                lock.unlock();
                hasLock = false;
                return doRaw(vec__);
            }

            int rAbstractAtomicVector_decimalIndex_ = 0;
            // Atomic vectors can arrive through implicit casts. The index found here is OR'd into
            // bits 23 to 29 by whichever atomic-vector branch is chosen.
            if ((rAbstractAtomicVector_decimalIndex_ = RTypesGen.specializeImplicitRAbstractAtomicVector(vecRaw)) != 0) {
                RAbstractAtomicVector vec__ = RTypesGen.asImplicitRAbstractAtomicVector(rAbstractAtomicVector_decimalIndex_, vecRaw);
                if ((exclude & 0x2) == 0 /* is-not-excludeBits_ doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) */) {
                    int abstractVectorCache_limit_ = 0;
                    AbstractVectorData s2_ = this.abstractVectorCache;
                    // As with complex values, but an entry matches only if its access supports the
                    // value and the noClosure and foreign-int guards hold.
                    if ((state_0 & 0x200) != 0/* is-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) */) {
                        while (s2_ != null) {
                            if (s2_.access.supports(vec__) && noClosure(vec__) && !isForeignIntVector(vec__)) {
                                break;
                            }
                            s2_ = s2_.next;
                            abstractVectorCache_limit_++;
                        }
                    }
                    if (s2_ == null) {
                        VectorAccess access = super.insert((vec__.access()));
                        // The limit for this chain is DSLConfig.getGenericVectorAccessCacheSize().
                        // A value that fails the closure or foreign-int guards is never cached,
                        // whatever the chain length.
                        if (access.supports(vec__) && noClosure(vec__) && !isForeignIntVector(vec__) && abstractVectorCache_limit_ < DSLConfig.getGenericVectorAccessCacheSize()) {
                            s2_ = super.insert(new AbstractVectorData(this.abstractVectorCache));
                            s2_.operandTypeProfile = ValueProfile.createClassProfile();
                            s2_.access = s2_.insertAccessor(access);
                            this.abstractVectorCache = s2_;
                            state_0 = state_0 | ((long) rAbstractAtomicVector_decimalIndex_ << 23) /* add-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) */;
                            this.state_0_ = state_0 = state_0 | 0x200 /* add-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) */;
                        }
                    } else {
                        state_0 = state_0 | ((long) rAbstractAtomicVector_decimalIndex_ << 23) /* add-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) */;
                        this.state_0_ = state_0 = state_0 | 0x200 /* add-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) */;
                    }
                    if (s2_ != null) {

                        lock.unlock();
                        hasLock = false;
                        return doAbstractVector(vec__, s2_.operandTypeProfile, s2_.access);
                    }
                }
                // Either the cache is excluded or no entry could be made. Values that satisfy
                // noClosure switch this node to the generic handler for good, while closure values
                // leave the cache as it is.
                if (noClosure(vec__) && !isForeignIntVector(vec__)) {
                    this.abstractVectorGenericOperandTypeProfile_ = ValueProfile.createClassProfile();

                    excludeBits_ = exclude = exclude | 0x2 /* add-excludeBits_ removeAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) */;
                    this.abstractVectorCache = null;
                    // The widened mask clears only bit 9, the cached atomic-vector bit, and leaves
                    // every other handler bit and index in place.
                    state_0 = state_0 & 0xfffffdff /* remove-state_0 doAbstractVector(RAbstractAtomicVector, ValueProfile, VectorAccess) */;
                    state_0 = state_0 | ((long) rAbstractAtomicVector_decimalIndex_ << 23) /* add-state_0 doAbstractVectorGeneric(RAbstractAtomicVector, ValueProfile) */;
                    this.state_0_ = state_0 = state_0 | 0x400 /* add-state_0 doAbstractVectorGeneric(RAbstractAtomicVector, ValueProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return doAbstractVectorGeneric(vec__, this.abstractVectorGenericOperandTypeProfile_);
                } else if (useClosure(vec__) && !isForeignIntVector(vec__)) {
                    this.abstractVectorClosureOperandTypeProfile_ = ValueProfile.createClassProfile();
                    this.abstractVectorClosureNaProfile_ = NAProfile.create();
                    state_0 = state_0 | ((long) rAbstractAtomicVector_decimalIndex_ << 23) /* add-state_0 doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */;
                    this.state_0_ = state_0 = state_0 | 0x800 /* add-state_0 doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return doAbstractVectorClosure(vec__, this.abstractVectorClosureOperandTypeProfile_, this.abstractVectorClosureNaProfile_);
                }

            }

            int rDoubleVector_decimalIndex_ = 0;
            // The index lands in bits 30 and 31, which execute and executeDouble(double) read back
            // with the mask 0xc0000000.
            if ((rDoubleVector_decimalIndex_ = RTypesGen.specializeImplicitRDoubleVector(vecRaw)) != 0) {
                RDoubleVector vec__ = RTypesGen.asImplicitRDoubleVector(rDoubleVector_decimalIndex_, vecRaw);

                state_0 = state_0 | ((long) rDoubleVector_decimalIndex_ << 30) /* add-state_0 doDoubleVector(RDoubleVector) */;
                this.state_0_ = state_0 = state_0 | 0x1000 /* add-state_0 doDoubleVector(RDoubleVector) */;
                lock.unlock();
                hasLock = false;
                return doDoubleVector(vec__);
            }
            if (vecRaw instanceof RAbstractListVector) {
                RAbstractListVector vec__ = (RAbstractListVector) vecRaw;
                // Same cache and exclude pattern as the complex case, limited by
                // DSLConfig.getVectorAccessCacheSize(). The access comes directly from the list's
                // own access().
                if ((exclude & 0x4) == 0 /* is-not-excludeBits_ doList(RAbstractListVector, VectorAccess) */) {
                    int listCache_limit_ = 0;
                    ListData s5_ = this.listCache;
                    if ((state_0 & 0x2000) != 0/* is-state_0 doList(RAbstractListVector, VectorAccess) */) {
                        while (s5_ != null) {
                            if (s5_.access.supports(vec__)) {
                                break;
                            }
                            s5_ = s5_.next;
                            listCache_limit_++;
                        }
                    }
                    if (s5_ == null) {
                        VectorAccess access = super.insert((vec__.access()));
                        if (access.supports(vec__) && listCache_limit_ < DSLConfig.getVectorAccessCacheSize()) {
                            s5_ = super.insert(new ListData(this.listCache));
                            s5_.access = s5_.insertAccessor(access);
                            this.listCache = s5_;
                            this.state_0_ = state_0 = state_0 | 0x2000 /* add-state_0 doList(RAbstractListVector, VectorAccess) */;
                        }
                    }
                    if (s5_ != null) {

                        lock.unlock();
                        hasLock = false;
                        return doList(vec__, s5_.access);
                    }
                }

                // From here on, lists always use doListGeneric. The chain is released and bit 13
                // is cleared with a sign-extended mask that keeps the upper index bits.
                excludeBits_ = exclude = exclude | 0x4 /* add-excludeBits_ removeList(RAbstractListVector, VectorAccess) */;
                this.listCache = null;
                state_0 = state_0 & 0xffffdfff /* remove-state_0 doList(RAbstractListVector, VectorAccess) */;
                this.state_0_ = state_0 = state_0 | 0x4000 /* add-state_0 doListGeneric(RAbstractListVector) */;
                lock.unlock();
                hasLock = false;
                return doListGeneric(vec__);
            }
            if (vecRaw instanceof RPairList) {
                RPairList vec__ = (RPairList) vecRaw;
                // Language pairlists do not activate doPairList. They continue to the later checks
                // and, if nothing else fits, to doOther.
                if (!vec__.isLanguage()) {

                    this.state_0_ = state_0 = state_0 | 0x8000 /* add-state_0 doPairList(RPairList) */;
                    lock.unlock();
                    hasLock = false;
                    return doPairList(vec__);
                }
            }
            if (vecRaw instanceof TruffleObject) {
                TruffleObject vec__ = (TruffleObject) vecRaw;
                if (RRuntime.isForeignObject(vec__)) {
                    // The convert node is adopted before bit 0x10000 is published, so execute
                    // always finds it set.
                    this.foreignObjectConvertForeign_ = super.insert(ConvertForeignObjectNode.create());

                    this.state_0_ = state_0 = state_0 | 0x10000 /* add-state_0 doForeignObject(TruffleObject, ConvertForeignObjectNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignObject(vec__, this.foreignObjectConvertForeign_);
                }
            }

            int rLogicalVector_decimalIndex_ = 0;
            // The three foreign-wrapper cases record their index only when the vector is a
            // wrapper. A plain vector of the same type falls through and adds no bit.
            if ((rLogicalVector_decimalIndex_ = RTypesGen.specializeImplicitRLogicalVector(vecRaw)) != 0) {
                RLogicalVector vec__ = RTypesGen.asImplicitRLogicalVector(rLogicalVector_decimalIndex_, vecRaw);
                if (vec__.isForeignWrapper()) {
                    state_0 = state_0 | ((long) rLogicalVector_decimalIndex_ << 32) /* add-state_0 doForeignWrapper(RLogicalVector) */;
                    this.state_0_ = state_0 = state_0 | 0x20000 /* add-state_0 doForeignWrapper(RLogicalVector) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignWrapper(vec__);
                }

            }

            int rIntVector_decimalIndex_ = 0;
            if ((rIntVector_decimalIndex_ = RTypesGen.specializeImplicitRIntVector(vecRaw)) != 0) {
                RIntVector vec__ = RTypesGen.asImplicitRIntVector(rIntVector_decimalIndex_, vecRaw);
                if (vec__.isForeignWrapper()) {
                    state_0 = state_0 | ((long) rIntVector_decimalIndex_ << 34) /* add-state_0 doForeignWrapper(RIntVector) */;
                    this.state_0_ = state_0 = state_0 | 0x40000 /* add-state_0 doForeignWrapper(RIntVector) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignWrapper(vec__);
                }

            }

            int rStringVector_decimalIndex_ = 0;
            if ((rStringVector_decimalIndex_ = RTypesGen.specializeImplicitRStringVector(vecRaw)) != 0) {
                RStringVector vec__ = RTypesGen.asImplicitRStringVector(rStringVector_decimalIndex_, vecRaw);
                if (vec__.isForeignWrapper()) {
                    state_0 = state_0 | ((long) rStringVector_decimalIndex_ << 36) /* add-state_0 doForeignWrapper(RStringVector) */;
                    this.state_0_ = state_0 = state_0 | 0x80000 /* add-state_0 doForeignWrapper(RStringVector) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignWrapper(vec__);
                }

            }
            // Catch-all: any value that no earlier check claimed activates doOther. Execute then
            // offers later values to doOther only through fallbackGuard.
            this.state_0_ = state_0 = state_0 | 0x100000 /* add-state_0 doOther(Object) */;
            lock.unlock();
            hasLock = false;
            return doOther(vecRaw);
        } finally {
            // Set only when an exception left a branch before its own unlock, for example one
            // thrown by getVector or by access().
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports how polymorphic the node is from the handler bits and the cache chain lengths.
     */
    @Override
    public NodeCost getCost() {
        long state_0 = state_0_;
        // The mask 0x1fffff keeps only the 21 handler bits, so implicit-cast indices alone never
        // make the node count as initialized.
        if ((state_0 & 0x1fffff) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when exactly one bit is set. For example, 0x200 & 0x1ff = 0
            // counts as single, while 0x204 & 0x203 = 0x200 does not.
            if (((state_0 & 0x1fffff) & ((state_0 & 0x1fffff) - 1)) == 0 /* is-single-state_0 */) {
                ComplexData s1_ = this.complexCache;
                AbstractVectorData s2_ = this.abstractVectorCache;
                ListData s5_ = this.listCache;
                // One active handler still counts as polymorphic if any cache chain holds more
                // than one access, because execute then chooses among several entries.
                if ((s1_ == null || s1_.next == null) && (s2_ == null || s2_.next == null) && (s5_ == null || s5_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Public factories, one per constructor, returning the node typed as CastDoubleNode.
     */
    public static CastDoubleNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean withReuse, RError.ErrorContext warningContext) {
        return new CastDoubleNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI, withReuse, warningContext);
    }

    public static CastDoubleNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean withReuse) {
        return new CastDoubleNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI, withReuse);
    }

    public static CastDoubleNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        return new CastDoubleNodeGen(preserveNames, preserveDimensions, preserveAttributes);
    }

    /**
     * One link of the complex cache: the vector derived from a complex value, the access that
     * decides whether later values match, and the next, older link.
     */
    @GeneratedBy(CastDoubleNode.class)
    private static final class ComplexData extends Node {

        @Child ComplexData next;
        /**
         * Passed to doComplex together with access whenever this entry matches.
         */
        @CompilationFinal RComplexVector vector;
        @Child VectorAccess access;

        ComplexData(ComplexData next) {
            this.next = next;
        }

        /**
         * Reports NONE so these helper links are not counted as separate specializations. getCost
         * of the outer node considers their chain length instead.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Node.insert is protected, so this lets the outer node adopt a VectorAccess as a
            // child of this entry rather than of itself.
            return super.insert(accessor);
        }

    }
    /**
     * One link of the atomic-vector cache. Each entry carries its own class profile, so the
     * profile tracks only the values that this access serves.
     */
    @GeneratedBy(CastDoubleNode.class)
    private static final class AbstractVectorData extends Node {

        @Child AbstractVectorData next;
        /**
         * Created with the entry and passed to doAbstractVector whenever this entry matches.
         */
        @CompilationFinal ValueProfile operandTypeProfile;
        @Child VectorAccess access;

        AbstractVectorData(AbstractVectorData next) {
            this.next = next;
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
     * One link of the list cache. Unlike the other two kinds, it holds only the access and the
     * next link.
     */
    @GeneratedBy(CastDoubleNode.class)
    private static final class ListData extends Node {

        @Child ListData next;
        /**
         * Tested with supports by both execute and executeAndSpecialize, and passed to doList when
         * it matches.
         */
        @Child VectorAccess access;

        ListData(ListData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }
}

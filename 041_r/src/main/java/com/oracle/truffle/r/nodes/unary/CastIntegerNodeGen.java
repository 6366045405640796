/*
 * Converts an arbitrary R runtime value to integer form by picking one of the CastIntegerNode
 * handlers according to the value's runtime type and guards. The 64-bit specializationState word
 * records which handlers are active and, in its upper bits, which implicit type cast each vector
 * handler uses. Each execute entry point reads the word once and tries only the active handlers,
 * in a fixed order. When none accepts the value, control passes to executeAndSpecialize, which
 * under the node lock activates the first matching handler, updates the state and runs it. The
 * complex, atomic-vector and list handlers keep bounded linked caches of VectorAccess children and
 * switch to a generic handler once a cache can take no more entries.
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
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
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
 * Self-specializing cast node. Only executeAndSpecialize writes the state fields and cache
 * children below, and it does so while holding the node lock; the execute methods and getCost read
 * them without locking.
 */
@GeneratedBy(CastIntegerNode.class)
public final class CastIntegerNodeGen extends CastIntegerNode {

    /**
     * Bits 0 to 22 each mark one active handler: 0 null, 1 missing, 2 int, 3 double, 4 cached
     * complex, 5 generic complex, 6 string, 7 byte, 8 raw, 9 int vector, 10 double sequence, 11
     * cached atomic vector, 12 generic atomic vector, 13 closure atomic vector, 14 cached list, 15
     * generic list, 16 pair list, 17 foreign object, 18 single-argument list, 19 to 21 foreign
     * wrappers (logical, double, string), 22 doOther. Higher bits hold implicit-cast codes: 23-24
     * missing, 25-26 int vector, 27-28 double vector, 29-35 atomic vector, 36-37 logical, 38-39
     * string.
     */
    @CompilationFinal private volatile long specializationState;
    /**
     * Bit 0 excludes the cached complex handler, bit 1 the cached atomic-vector handler and bit 2
     * the cached list handler. Bits are only ever ORed in, so once a cached handler is excluded,
     * executeAndSpecialize never activates it again on this node.
     */
    @CompilationFinal private volatile int excludeFlags;
    /**
     * Head of the singly linked cache used by doComplex; new entries are prepended, and the list
     * is set to null when the generic complex handler takes over.
     */
    @Child private ComplexData complexCache;
    /**
     * Created the first time a String is specialized; it is passed to every later doCharacter
     * call.
     */
    @CompilationFinal private ConditionProfile emptyStringProfile;
    /**
     * Head of the cache for the doAbstractVector handler; it is dropped when
     * doAbstractVectorGeneric is activated.
     */
    @Child private AbstractVectorData abstractVectorCache;
    /**
     * This profile and the NA profile below are created together when the closure atomic-vector
     * handler is first activated.
     */
    @CompilationFinal private ValueProfile abstractVectorOperandTypeProfile;
    @CompilationFinal private NAProfile abstractVectorNaProfile;
    /**
     * Head of the cache for the doList handler; it is dropped when doListGeneric is activated.
     */
    @Child private ListData listCache;
    /**
     * Child node adopted through insert the first time a foreign object is specialized; only
     * doForeignObject uses it.
     */
    @Child private ConvertForeignObjectNode convertForeignObject;

    /**
     * Each constructor passes its flags to CastIntegerNode unchanged; the three overloads match
     * the three create factories below.
     */
    private CastIntegerNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure, RError.ErrorContext warningContext) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure, warningContext);
    }

    private CastIntegerNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure);
    }

    private CastIntegerNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        super(preserveNames, preserveDimensions, preserveAttributes);
    }

    /**
     * Guard for doOther. Each test returns false when the value would satisfy another handler's
     * guard, so doOther only receives values that nothing else takes. Where a test also requires a
     * state bit to be clear, a value of that type has already been dispatched earlier in the
     * execute methods if the bit is set, so the check can be skipped.
     */
    private boolean fallbackGuard_(long state, Object value) {
        if ((state & 0b1) == 0 /* is-not RNull(Object) */ && RTypes.isRNull(value)) {
            return false;
        }
        // This test has no state check: any value that counts as implicitly missing is kept away
        // from doOther.
        if (RTypesGen.isImplicitRMissing(value)) {
            return false;
        }
        if ((state & 0b1000) == 0 /* is-not Double(Object) */ && value instanceof Double) {
            return false;
        }
        if ((state & 0b100000) == 0 /* is-not Complex(Object) */ && value instanceof RComplex) {
            return false;
        }
        if ((state & 0b1000000) == 0 /* is-not Character(Object) */ && value instanceof String) {
            return false;
        }
        if ((state & 0b10000000) == 0 /* is-not Boolean(Object) */ && value instanceof Byte) {
            return false;
        }
        if ((state & 0b100000000) == 0 /* is-not Raw(Object) */ && value instanceof RRaw) {
            return false;
        }
        // Any value convertible to an int vector is kept from doOther, because doIntVector has no
        // further guard.
        if (RTypesGen.isImplicitRIntVector(value)) {
            return false;
        }
        // A double vector is excluded only when it is a sequence; other double vectors go on to
        // the atomic-vector tests below.
        if (RTypesGen.isImplicitRDoubleVector(value)) {
            RDoubleVector typedValue = RTypesGen.asImplicitRDoubleVector(value);
            if (isDoubleSequence(typedValue)) {
                return false;
            }
        }
        // These are the same guards that doAbstractVector and doAbstractVectorGeneric apply: not a
        // closure case, not foreign, not a double sequence.
        if (RTypesGen.isImplicitRAbstractAtomicVector(value)) {
            RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector(value);
            if (noClosure(typedValue) && !isForeignVector(typedValue) && !isDoubleSequence(typedValue)) {
                return false;
            }
        }
        // These are the guards of doAbstractVectorClosure. A foreign atomic vector passes neither
        // this nor the previous test and may still be caught by the foreign-wrapper tests further
        // down.
        if (RTypesGen.isImplicitRAbstractAtomicVector(value)) {
            RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector(value);
            if (useClosure(typedValue) && !isForeignVector(typedValue)) {
                return false;
            }
        }
        // A list is excluded only when the generic list handler is inactive. When it is active,
        // every list was already handled before the fallback was reached.
        if ((state & 0b1000000000000000) == 0 /* is-not AbstractListVector(Object) */ && value instanceof RAbstractListVector) {
            return false;
        }
        // Only non-language pair lists belong to doPairList; a language pair list continues to the
        // remaining tests.
        if (value instanceof RPairList) {
            RPairList typedValue = (RPairList) value;
            if (!typedValue.isLanguage()) {
                return false;
            }
        }
        if (value instanceof TruffleObject) {
            TruffleObject typedValue = (TruffleObject) value;
            if (RRuntime.isForeignObject(typedValue)) {
                return false;
            }
        }
        // Only an argument list with exactly one element, and that element an int vector, is
        // claimed by doRArgsValuesAndNames; longer lists or other contents can reach doOther.
        if (value instanceof RArgsValuesAndNames) {
            RArgsValuesAndNames typedValue = (RArgsValuesAndNames) value;
            if (typedValue.getLength() == 1 && isIntVector(typedValue.getArgument(0))) {
                return false;
            }
        }
        // These three tests mirror the foreign-wrapper handlers. A logical, double or string
        // vector that is not a foreign wrapper is not excluded by them.
        if (RTypesGen.isImplicitRLogicalVector(value)) {
            RLogicalVector typedValue = RTypesGen.asImplicitRLogicalVector(value);
            if (typedValue.isForeignWrapper()) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRDoubleVector(value)) {
            RDoubleVector typedValue = RTypesGen.asImplicitRDoubleVector(value);
            if (typedValue.isForeignWrapper()) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRStringVector(value)) {
            RStringVector typedValue = RTypesGen.asImplicitRStringVector(value);
            if (typedValue.isForeignWrapper()) {
                return false;
            }
        }
        // No other handler's guard matched, so doOther may take the value.
        return true;
    }

    /**
     * Fast path. It reads the state once into a local so that every test uses the same snapshot,
     * then tries the active handlers in the same order executeAndSpecialize activates them. The
     * first handler whose state bit is set and whose guard holds returns the result. If none does,
     * execution leaves compiled code and respecializes.
     */
    @Override
    @ExplodeLoop
    public Object execute(Object value) {
        long state = specializationState;
        if ((state & 0b1) != 0 /* is-active RNull(Object) */ && RTypes.isRNull(value)) {
            RNull typedValue = RTypes.asRNull(value);
            return doNull(typedValue);
        }
        // The implicit-cast code stored at activation is extracted and passed back. For example,
        // if the missing cast was 1, bits 23-24 hold 01 and (state & 0x1800000) >>> 23 yields 1,
        // so the same conversion is reused.
        if ((state & 0b10) != 0 /* is-active Missing(Object) */ && RTypesGen.isImplicitRMissing((int) ((state & 0x1800000L) >>> 23), value)) {
            RMissing typedValue = RTypesGen.asImplicitRMissing((int) ((state & 0x1800000L) >>> 23), value);
            return doMissing(typedValue);
        }
        if ((state & 0b100) != 0 /* is-active Int(Object) */ && value instanceof Integer) {
            int typedValue = (int) value;
            return doInt(typedValue);
        }
        if ((state & 0b1000) != 0 /* is-active Double(Object) */ && value instanceof Double) {
            double typedValue = (double) value;
            return doDouble(typedValue);
        }
        // Bits 4 and 5 together mean either complex handler is active. The cached one is tried
        // first, then the generic one.
        if ((state & 0b110000) != 0 /* is-active Complex(Object) */ && value instanceof RComplex) {
            RComplex typedValue = (RComplex) value;
            if ((state & 0b10000) != 0 /* is-active doComplex(RComplex, RComplexVector, VectorAccess) */) {
                ComplexData s0_ = complexCache;
                // Walks the cache from the newest entry; the first entry whose VectorAccess
                // supports the value is used together with the complex vector stored in that
                // entry.
                while (s0_ != null) {
                    if (s0_.vectorAccess.supports(typedValue)) {
                        return doComplex(typedValue, s0_.vector, s0_.vectorAccess);
                    }
                    s0_ = s0_.next;
                }
            }
            // Reached when the cache is empty, inactive or has no matching entry.
            if ((state & 0b100000) != 0 /* is-active doComplexGeneric(RComplex) */) {
                return doComplexGeneric(typedValue);
            }
        }
        if ((state & 0b1000000) != 0 /* is-active Character(Object) */ && value instanceof String) {
            String typedValue = (String) value;
            return doCharacter(typedValue, emptyStringProfile);
        }
        if ((state & 0b10000000) != 0 /* is-active Boolean(Object) */ && value instanceof Byte) {
            byte typedValue = (byte) value;
            return doBoolean(typedValue);
        }
        if ((state & 0b100000000) != 0 /* is-active Raw(Object) */ && value instanceof RRaw) {
            RRaw typedValue = (RRaw) value;
            return doRaw(typedValue);
        }
        // The cast code in bits 25-26 picks how the value is viewed as an RIntVector. doIntVector
        // has no further guard.
        if ((state & 0b1000000000) != 0 /* is-active Int(RIntVector) */ && RTypesGen.isImplicitRIntVector((int) (state & 0b110000000000000000000000000) >>> 25, value)) {
            RIntVector typedValue = RTypesGen.asImplicitRIntVector((int) (state & 0b110000000000000000000000000) >>> 25, value);
            return doIntVector(typedValue);
        }
        if ((state & 0b10000000000) != 0 /* is-active Double(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((int) (state & 0b11000000000000000000000000000) >>> 27, value)) {
            RDoubleVector typedValue = RTypesGen.asImplicitRDoubleVector((int) (state & 0b11000000000000000000000000000) >>> 27, value);
            // A double vector that is not a sequence falls through to the atomic-vector branch,
            // whose guards explicitly reject sequences.
            if (isDoubleSequence(typedValue)) {
                return doDoubleSequence(typedValue);
            }
        }
        // Bits 11 to 13 cover the cached, generic and closure atomic-vector handlers. All three
        // share the 7-bit cast code in bits 29-35.
        if ((state & 0b11100000000000) != 0 /* is-active AbstractVector(RAbstractAtomicVector) */
                        && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state & 0xfe0000000L) >>> 29), value)) {
            RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0xfe0000000L) >>> 29), value);
            if ((state & 0b100000000000) != 0 /* is-active doAbstractVector(RAbstractAtomicVector, VectorAccess) */) {
                AbstractVectorData s4_ = abstractVectorCache;
                while (s4_ != null) {
                    // Both the cache entry's access support and the handler guards must hold. A
                    // cached access that no longer matches simply moves the walk on to the next
                    // entry.
                    if (s4_.vectorAccess.supports(typedValue) && noClosure(typedValue) && !isForeignVector(typedValue) && !isDoubleSequence(typedValue)) {
                        return doAbstractVector(typedValue, s4_.vectorAccess);
                    }
                    s4_ = s4_.next;
                }
            }
            // The generic and closure guards differ in noClosure versus useClosure; a foreign
            // vector fails both and continues to the foreign-wrapper branches below.
            if ((state & 0b1000000000000) != 0 /* is-active doAbstractVectorGeneric(RAbstractAtomicVector) */ && noClosure(typedValue) && !isForeignVector(typedValue) && !isDoubleSequence(typedValue)) {
                return doAbstractVectorGeneric(typedValue);
            }
            // Uses the two profiles created when this handler was activated.
            if ((state & 0b10000000000000) != 0 /* is-active doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && useClosure(typedValue) && !isForeignVector(typedValue)) {
                return doAbstractVectorClosure(typedValue, abstractVectorOperandTypeProfile, abstractVectorNaProfile);
            }
        }
        // Bits 14 and 15 cover both list handlers. As with complex values, the cache is tried
        // before the generic handler.
        if ((state & 0b1100000000000000) != 0 /* is-active List(RAbstractListVector) */ && value instanceof RAbstractListVector) {
            RAbstractListVector typedValue = (RAbstractListVector) value;
            if ((state & 0b100000000000000) != 0 /* is-active doList(RAbstractListVector, VectorAccess) */) {
                ListData s6_ = listCache;
                while (s6_ != null) {
                    if (s6_.vectorAccess.supports(typedValue)) {
                        return doList(typedValue, s6_.vectorAccess);
                    }
                    s6_ = s6_.next;
                }
            }
            if ((state & 0b1000000000000000) != 0 /* is-active doListGeneric(RAbstractListVector) */) {
                return doListGeneric(typedValue);
            }
        }
        // A language pair list skips this handler and is left for later branches or
        // respecialization.
        if ((state & 0b10000000000000000) != 0 /* is-active PairList(RPairList) */ && value instanceof RPairList) {
            RPairList typedValue = (RPairList) value;
            if (!typedValue.isLanguage()) {
                return doPairList(typedValue);
            }
        }
        // Only values that RRuntime reports as foreign reach doForeignObject, which converts
        // through the child created at activation.
        if ((state & 0b100000000000000000) != 0 /* is-active ForeignObject(TruffleObject) */ && value instanceof TruffleObject) {
            TruffleObject typedValue = (TruffleObject) value;
            if (RRuntime.isForeignObject(typedValue)) {
                return doForeignObject(typedValue, convertForeignObject);
            }
        }
        // The single-argument test is repeated on every call, because the state bit only says that
        // the handler exists.
        if ((state & 0b1000000000000000000) != 0 /* is-active IntVectorArgs(RArgsValuesAndNames) */ && value instanceof RArgsValuesAndNames) {
            RArgsValuesAndNames typedValue = (RArgsValuesAndNames) value;
            if (typedValue.getLength() == 1 && isIntVector(typedValue.getArgument(0))) {
                return doRArgsValuesAndNames(typedValue);
            }
        }
        // The foreign-wrapper branches run after the general vector branches, so a wrapper is only
        // seen here if no earlier active handler took it.
        if ((state & 0b10000000000000000000) != 0 /* is-active ForeignWrapper(RLogicalVector) */ && RTypesGen.isImplicitRLogicalVector((int) ((state & 0x3000000000L) >>> 36), value)) {
            RLogicalVector typedValue = RTypesGen.asImplicitRLogicalVector((int) ((state & 0x3000000000L) >>> 36), value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        // Reads its cast code from bits 27-28, the same bits the double-sequence handler uses;
        // executeAndSpecialize writes both cast codes into that field.
        if ((state & 0b100000000000000000000) != 0 /* is-active ForeignWrapper(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((int) (state & 0b11000000000000000000000000000) >>> 27, value)) {
            RDoubleVector typedValue = RTypesGen.asImplicitRDoubleVector((int) (state & 0b11000000000000000000000000000) >>> 27, value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        if ((state & 0b1000000000000000000000) != 0 /* is-active ForeignWrapper(RStringVector) */ && RTypesGen.isImplicitRStringVector((int) ((state & 0xc000000000L) >>> 38), value)) {
            RStringVector typedValue = RTypesGen.asImplicitRStringVector((int) ((state & 0xc000000000L) >>> 38), value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        // doOther is guarded by the full fallback guard, so an unseen value of a specialized type
        // still causes respecialization instead of reaching doOther.
        if ((state & 0b10000000000000000000000) != 0 /* is-active doOther(Object) */ && fallbackGuard_(state, value)) {
            return doOther(value);
        }
        // Invalidates compiled code before the state changes, so the new handler is included when
        // the node is compiled again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Dispatches exactly as execute does, branch for branch, and returns Object despite the name.
     * Any change to the order or guards must be mirrored in execute, the primitive overloads and
     * executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public Object executeInt(Object value) {
        long state = specializationState;
        if ((state & 0b1) != 0 /* is-active RNull(Object) */ && RTypes.isRNull(value)) {
            RNull typedValue = RTypes.asRNull(value);
            return doNull(typedValue);
        }
        if ((state & 0b10) != 0 /* is-active Missing(Object) */ && RTypesGen.isImplicitRMissing((int) ((state & 0x1800000L) >>> 23), value)) {
            RMissing typedValue = RTypesGen.asImplicitRMissing((int) ((state & 0x1800000L) >>> 23), value);
            return doMissing(typedValue);
        }
        if ((state & 0b100) != 0 /* is-active Int(Object) */ && value instanceof Integer) {
            int typedValue = (int) value;
            return doInt(typedValue);
        }
        if ((state & 0b1000) != 0 /* is-active Double(Object) */ && value instanceof Double) {
            double typedValue = (double) value;
            return doDouble(typedValue);
        }
        if ((state & 0b110000) != 0 /* is-active Complex(Object) */ && value instanceof RComplex) {
            RComplex typedValue = (RComplex) value;
            if ((state & 0b10000) != 0 /* is-active doComplex(RComplex, RComplexVector, VectorAccess) */) {
                ComplexData s0_ = complexCache;
                while (s0_ != null) {
                    if (s0_.vectorAccess.supports(typedValue)) {
                        return doComplex(typedValue, s0_.vector, s0_.vectorAccess);
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state & 0b100000) != 0 /* is-active doComplexGeneric(RComplex) */) {
                return doComplexGeneric(typedValue);
            }
        }
        if ((state & 0b1000000) != 0 /* is-active Character(Object) */ && value instanceof String) {
            String typedValue = (String) value;
            return doCharacter(typedValue, emptyStringProfile);
        }
        if ((state & 0b10000000) != 0 /* is-active Boolean(Object) */ && value instanceof Byte) {
            byte typedValue = (byte) value;
            return doBoolean(typedValue);
        }
        if ((state & 0b100000000) != 0 /* is-active Raw(Object) */ && value instanceof RRaw) {
            RRaw typedValue = (RRaw) value;
            return doRaw(typedValue);
        }
        if ((state & 0b1000000000) != 0 /* is-active Int(RIntVector) */ && RTypesGen.isImplicitRIntVector((int) (state & 0b110000000000000000000000000) >>> 25, value)) {
            RIntVector typedValue = RTypesGen.asImplicitRIntVector((int) (state & 0b110000000000000000000000000) >>> 25, value);
            return doIntVector(typedValue);
        }
        if ((state & 0b10000000000) != 0 /* is-active Double(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((int) (state & 0b11000000000000000000000000000) >>> 27, value)) {
            RDoubleVector typedValue = RTypesGen.asImplicitRDoubleVector((int) (state & 0b11000000000000000000000000000) >>> 27, value);
            if (isDoubleSequence(typedValue)) {
                return doDoubleSequence(typedValue);
            }
        }
        if ((state & 0b11100000000000) != 0 /* is-active AbstractVector(RAbstractAtomicVector) */
                        && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state & 0xfe0000000L) >>> 29), value)) {
            RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0xfe0000000L) >>> 29), value);
            if ((state & 0b100000000000) != 0 /* is-active doAbstractVector(RAbstractAtomicVector, VectorAccess) */) {
                AbstractVectorData s4_ = abstractVectorCache;
                while (s4_ != null) {
                    if (s4_.vectorAccess.supports(typedValue) && noClosure(typedValue) && !isForeignVector(typedValue) && !isDoubleSequence(typedValue)) {
                        return doAbstractVector(typedValue, s4_.vectorAccess);
                    }
                    s4_ = s4_.next;
                }
            }
            if ((state & 0b1000000000000) != 0 /* is-active doAbstractVectorGeneric(RAbstractAtomicVector) */ && noClosure(typedValue) && !isForeignVector(typedValue) && !isDoubleSequence(typedValue)) {
                return doAbstractVectorGeneric(typedValue);
            }
            if ((state & 0b10000000000000) != 0 /* is-active doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && useClosure(typedValue) && !isForeignVector(typedValue)) {
                return doAbstractVectorClosure(typedValue, abstractVectorOperandTypeProfile, abstractVectorNaProfile);
            }
        }
        if ((state & 0b1100000000000000) != 0 /* is-active List(RAbstractListVector) */ && value instanceof RAbstractListVector) {
            RAbstractListVector typedValue = (RAbstractListVector) value;
            if ((state & 0b100000000000000) != 0 /* is-active doList(RAbstractListVector, VectorAccess) */) {
                ListData s6_ = listCache;
                while (s6_ != null) {
                    if (s6_.vectorAccess.supports(typedValue)) {
                        return doList(typedValue, s6_.vectorAccess);
                    }
                    s6_ = s6_.next;
                }
            }
            if ((state & 0b1000000000000000) != 0 /* is-active doListGeneric(RAbstractListVector) */) {
                return doListGeneric(typedValue);
            }
        }
        if ((state & 0b10000000000000000) != 0 /* is-active PairList(RPairList) */ && value instanceof RPairList) {
            RPairList typedValue = (RPairList) value;
            if (!typedValue.isLanguage()) {
                return doPairList(typedValue);
            }
        }
        if ((state & 0b100000000000000000) != 0 /* is-active ForeignObject(TruffleObject) */ && value instanceof TruffleObject) {
            TruffleObject typedValue = (TruffleObject) value;
            if (RRuntime.isForeignObject(typedValue)) {
                return doForeignObject(typedValue, convertForeignObject);
            }
        }
        if ((state & 0b1000000000000000000) != 0 /* is-active IntVectorArgs(RArgsValuesAndNames) */ && value instanceof RArgsValuesAndNames) {
            RArgsValuesAndNames typedValue = (RArgsValuesAndNames) value;
            if (typedValue.getLength() == 1 && isIntVector(typedValue.getArgument(0))) {
                return doRArgsValuesAndNames(typedValue);
            }
        }
        if ((state & 0b10000000000000000000) != 0 /* is-active ForeignWrapper(RLogicalVector) */ && RTypesGen.isImplicitRLogicalVector((int) ((state & 0x3000000000L) >>> 36), value)) {
            RLogicalVector typedValue = RTypesGen.asImplicitRLogicalVector((int) ((state & 0x3000000000L) >>> 36), value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        if ((state & 0b100000000000000000000) != 0 /* is-active ForeignWrapper(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((int) (state & 0b11000000000000000000000000000) >>> 27, value)) {
            RDoubleVector typedValue = RTypesGen.asImplicitRDoubleVector((int) (state & 0b11000000000000000000000000000) >>> 27, value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        if ((state & 0b1000000000000000000000) != 0 /* is-active ForeignWrapper(RStringVector) */ && RTypesGen.isImplicitRStringVector((int) ((state & 0xc000000000L) >>> 38), value)) {
            RStringVector typedValue = RTypesGen.asImplicitRStringVector((int) ((state & 0xc000000000L) >>> 38), value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        if ((state & 0b10000000000000000000000) != 0 /* is-active doOther(Object) */ && fallbackGuard_(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Primitive byte entry point. Only the handlers that can accept a byte are tried: Boolean, the
     * atomic-vector handlers through an implicit cast, the logical foreign wrapper, and doOther.
     */
    @Override
    @ExplodeLoop
    public Object executeInt(byte value) {
        long state = specializationState;
        // Needs no type test, because the parameter is already a byte.
        if ((state & 0b10000000) != 0 /* is-active Boolean(Object) */) {
            return doBoolean(value);
        }
        // A byte can be viewed as an atomic vector only through the cast code recorded in bits
        // 29-35 by an earlier specialization.
        if ((state & 0b11100000000000) != 0 /* is-active AbstractVector(RAbstractAtomicVector) */
                        && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state & 0xfe0000000L) >>> 29), value)) {
            RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0xfe0000000L) >>> 29), value);
            if ((state & 0b100000000000) != 0 /* is-active doAbstractVector(RAbstractAtomicVector, VectorAccess) */) {
                AbstractVectorData s4_ = abstractVectorCache;
                while (s4_ != null) {
                    if (s4_.vectorAccess.supports(typedValue) && noClosure(typedValue) && !isForeignVector(typedValue) && !isDoubleSequence(typedValue)) {
                        return doAbstractVector(typedValue, s4_.vectorAccess);
                    }
                    s4_ = s4_.next;
                }
            }
            if ((state & 0b1000000000000) != 0 /* is-active doAbstractVectorGeneric(RAbstractAtomicVector) */ && noClosure(typedValue) && !isForeignVector(typedValue) && !isDoubleSequence(typedValue)) {
                return doAbstractVectorGeneric(typedValue);
            }
            if ((state & 0b10000000000000) != 0 /* is-active doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && useClosure(typedValue) && !isForeignVector(typedValue)) {
                return doAbstractVectorClosure(typedValue, abstractVectorOperandTypeProfile, abstractVectorNaProfile);
            }
        }
        if ((state & 0b10000000000000000000) != 0 /* is-active ForeignWrapper(RLogicalVector) */ && RTypesGen.isImplicitRLogicalVector((int) ((state & 0x3000000000L) >>> 36), value)) {
            RLogicalVector typedValue = RTypesGen.asImplicitRLogicalVector((int) ((state & 0x3000000000L) >>> 36), value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        // The byte is boxed to a Byte when passed to the guard and to doOther.
        if ((state & 0b10000000000000000000000) != 0 /* is-active doOther(Object) */ && fallbackGuard_(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // The byte is boxed here as well, so executeAndSpecialize sees a Byte and activates the
        // Boolean handler.
        return executeAndSpecialize(value);
    }

    /**
     * Primitive double entry point. It tries doDouble, the double-sequence and atomic-vector
     * handlers through implicit casts, the double foreign wrapper and doOther, in that order.
     */
    @Override
    @ExplodeLoop
    public Object executeInt(double value) {
        long state = specializationState;
        // No instanceof is needed here; the primitive parameter already satisfies the Double
        // handler.
        if ((state & 0b1000) != 0 /* is-active Double(Object) */) {
            return doDouble(value);
        }
        if ((state & 0b10000000000) != 0 /* is-active Double(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((int) (state & 0b11000000000000000000000000000) >>> 27, value)) {
            RDoubleVector typedValue = RTypesGen.asImplicitRDoubleVector((int) (state & 0b11000000000000000000000000000) >>> 27, value);
            if (isDoubleSequence(typedValue)) {
                return doDoubleSequence(typedValue);
            }
        }
        if ((state & 0b11100000000000) != 0 /* is-active AbstractVector(RAbstractAtomicVector) */
                        && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state & 0xfe0000000L) >>> 29), value)) {
            RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0xfe0000000L) >>> 29), value);
            if ((state & 0b100000000000) != 0 /* is-active doAbstractVector(RAbstractAtomicVector, VectorAccess) */) {
                AbstractVectorData s4_ = abstractVectorCache;
                while (s4_ != null) {
                    if (s4_.vectorAccess.supports(typedValue) && noClosure(typedValue) && !isForeignVector(typedValue) && !isDoubleSequence(typedValue)) {
                        return doAbstractVector(typedValue, s4_.vectorAccess);
                    }
                    s4_ = s4_.next;
                }
            }
            if ((state & 0b1000000000000) != 0 /* is-active doAbstractVectorGeneric(RAbstractAtomicVector) */ && noClosure(typedValue) && !isForeignVector(typedValue) && !isDoubleSequence(typedValue)) {
                return doAbstractVectorGeneric(typedValue);
            }
            if ((state & 0b10000000000000) != 0 /* is-active doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && useClosure(typedValue) && !isForeignVector(typedValue)) {
                return doAbstractVectorClosure(typedValue, abstractVectorOperandTypeProfile, abstractVectorNaProfile);
            }
        }
        if ((state & 0b100000000000000000000) != 0 /* is-active ForeignWrapper(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((int) (state & 0b11000000000000000000000000000) >>> 27, value)) {
            RDoubleVector typedValue = RTypesGen.asImplicitRDoubleVector((int) (state & 0b11000000000000000000000000000) >>> 27, value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        if ((state & 0b10000000000000000000000) != 0 /* is-active doOther(Object) */ && fallbackGuard_(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Primitive int entry point. It tries doInt, then the int-vector and atomic-vector handlers
     * through their recorded cast codes, then doOther.
     */
    @Override
    @ExplodeLoop
    public Object executeInt(int value) {
        long state = specializationState;
        if ((state & 0b100) != 0 /* is-active Int(Object) */) {
            return doInt(value);
        }
        if ((state & 0b1000000000) != 0 /* is-active Int(RIntVector) */ && RTypesGen.isImplicitRIntVector((int) (state & 0b110000000000000000000000000) >>> 25, value)) {
            RIntVector typedValue = RTypesGen.asImplicitRIntVector((int) (state & 0b110000000000000000000000000) >>> 25, value);
            return doIntVector(typedValue);
        }
        if ((state & 0b11100000000000) != 0 /* is-active AbstractVector(RAbstractAtomicVector) */
                        && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state & 0xfe0000000L) >>> 29), value)) {
            RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0xfe0000000L) >>> 29), value);
            if ((state & 0b100000000000) != 0 /* is-active doAbstractVector(RAbstractAtomicVector, VectorAccess) */) {
                AbstractVectorData s4_ = abstractVectorCache;
                while (s4_ != null) {
                    if (s4_.vectorAccess.supports(typedValue) && noClosure(typedValue) && !isForeignVector(typedValue) && !isDoubleSequence(typedValue)) {
                        return doAbstractVector(typedValue, s4_.vectorAccess);
                    }
                    s4_ = s4_.next;
                }
            }
            if ((state & 0b1000000000000) != 0 /* is-active doAbstractVectorGeneric(RAbstractAtomicVector) */ && noClosure(typedValue) && !isForeignVector(typedValue) && !isDoubleSequence(typedValue)) {
                return doAbstractVectorGeneric(typedValue);
            }
            if ((state & 0b10000000000000) != 0 /* is-active doAbstractVectorClosure(RAbstractAtomicVector, ValueProfile, NAProfile) */ && useClosure(typedValue) && !isForeignVector(typedValue)) {
                return doAbstractVectorClosure(typedValue, abstractVectorOperandTypeProfile, abstractVectorNaProfile);
            }
        }
        if ((state & 0b10000000000000000000000) != 0 /* is-active doOther(Object) */ && fallbackGuard_(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Slow path. Under the node lock it tests the value against each handler in dispatch order,
     * sets that handler's state bit (plus any cast code), releases the lock and only then runs the
     * handler. Cache-backed handlers first try to reuse or add a cache entry; if that fails, they
     * exclude the cached variant and switch to the generic one. If nothing matches, doOther is
     * activated.
     */
    private Object executeAndSpecialize(Object value) {
        Lock lock = getLock();
        // Records whether the lock is still held. Each success path unlocks before calling its
        // handler and clears this flag, so the finally block only unlocks if an exception occurs
        // while the lock is held.
        boolean hasLock = true;
        lock.lock();
        try {
            // The fields are re-read under the lock because another thread may have changed them
            // since the fast path read its snapshot.
            long state = specializationState;
            int exclude = excludeFlags;
            if (RTypes.isRNull(value)) {
                RNull typedValue = RTypes.asRNull(value);
                // The volatile field is written before the lock is released, so other threads that
                // take the lock next see the new bit.
                this.specializationState = state = state | 0b1;
                lock.unlock();
                hasLock = false;
                return doNull(typedValue);
            }
            int missingCast;
            // A nonzero result is the cast code. It is shifted into bits 23-24 so that the fast
            // path can repeat the same conversion; zero means no missing conversion applies.
            if ((missingCast = RTypesGen.specializeImplicitRMissing(value)) != 0) {
                RMissing typedValue = RTypesGen.asImplicitRMissing(missingCast, value);
                state = state | (long) missingCast << 23;
                this.specializationState = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                return doMissing(typedValue);
            }
            if (value instanceof Integer) {
                int typedValue = (int) value;
                this.specializationState = state = state | 0b100;
                lock.unlock();
                hasLock = false;
                return doInt(typedValue);
            }
            if (value instanceof Double) {
                double typedValue = (double) value;
                this.specializationState = state = state | 0b1000;
                lock.unlock();
                hasLock = false;
                return doDouble(typedValue);
            }
            if (value instanceof RComplex) {
                RComplex typedValue = (RComplex) value;
                // The cached handler is attempted only while it has not been excluded.
                if ((exclude & 0b1) == 0 /* is-not exclude doComplex(RComplex, RComplexVector, VectorAccess) */) {
                    int complexCacheCount_ = 0;
                    ComplexData s0_ = complexCache;
                    // The existing entries are walked only if the cache is active.
                    // complexCacheCount_ counts the entries passed, which is the cache size when
                    // no entry matched.
                    if ((state & 0b10000) != 0) {
                        while (s0_ != null) {
                            if (s0_.vectorAccess.supports(typedValue)) {
                                break;
                            }
                            s0_ = s0_.next;
                            complexCacheCount_++;
                        }
                    }
                    // No existing entry supports this value, so a new complex vector is obtained
                    // from getVector and its access node is adopted as a child of this node.
                    if (s0_ == null) {
                        RComplexVector s0_vector__ = this.getVector(typedValue);
                        VectorAccess s0_vectorAccess__ = super.insert(s0_vector__.access());
                        // The new entry is added only if its access supports the value and the
                        // cache is below DSLConfig.getVectorAccessCacheSize(). For example, with a
                        // limit of 2 and two entries present, the count is 2 and no entry is
                        // added.
                        if (s0_vectorAccess__.supports(typedValue) && complexCacheCount_ < (DSLConfig.getVectorAccessCacheSize())) {
                            // The new entry is linked in front of the current head and becomes the
                            // new head, so the newest access is tried first on the fast path.
                            s0_ = super.insert(new ComplexData(complexCache));
                            s0_.vector = s0_vector__;
                            s0_.vectorAccess = s0_.insertAccessor(s0_vectorAccess__);
                            complexCache = s0_;
                            this.specializationState = state = state | 0b10000;
                        }
                    }
                    // A matching entry, old or new, is used immediately.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doComplex(typedValue, s0_.vector, s0_.vectorAccess);
                    }
                }
                // The cache could not serve the value: the cached handler is excluded for good,
                // its entries are dropped, and bit 4 is cleared before the generic bit 5 is set.
                this.excludeFlags = exclude = exclude | 0b1;
                complexCache = null;
                // The int mask sign-extends when widened to long, so only bit 4 is cleared and the
                // cast codes in bits 23 and above are preserved.
                state = state & 0xffffffef;
                this.specializationState = state = state | 0b100000;
                lock.unlock();
                hasLock = false;
                return doComplexGeneric(typedValue);
            }
            if (value instanceof String) {
                String typedValue = (String) value;
                // The profile is created once, when this handler is activated; the fast path
                // reuses the same instance afterwards.
                this.emptyStringProfile = ConditionProfile.createBinaryProfile();
                this.specializationState = state = state | 0b1000000;
                lock.unlock();
                hasLock = false;
                return doCharacter(typedValue, emptyStringProfile);
            }
            if (value instanceof Byte) {
                byte typedValue = (byte) value;
                this.specializationState = state = state | 0b10000000;
                lock.unlock();
                hasLock = false;
                return doBoolean(typedValue);
            }
            if (value instanceof RRaw) {
                RRaw typedValue = (RRaw) value;
                this.specializationState = state = state | 0b100000000;
                lock.unlock();
                hasLock = false;
                return doRaw(typedValue);
            }
            int intVectorCast;
            if ((intVectorCast = RTypesGen.specializeImplicitRIntVector(value)) != 0) {
                RIntVector typedValue = RTypesGen.asImplicitRIntVector(intVectorCast, value);
                // The cast code goes into bits 25-26, where the int-vector branches of the fast
                // path read it.
                state = state | (long) intVectorCast << 25;
                this.specializationState = state = state | 0b1000000000;
                lock.unlock();
                hasLock = false;
                return doIntVector(typedValue);
            }
            int doubleVectorCast;
            if ((doubleVectorCast = RTypesGen.specializeImplicitRDoubleVector(value)) != 0) {
                RDoubleVector typedValue = RTypesGen.asImplicitRDoubleVector(doubleVectorCast, value);
                // A non-sequence double vector activates nothing here; it continues to the
                // atomic-vector checks.
                if (isDoubleSequence(typedValue)) {
                    // Writes to the same bits 27-28 as the double foreign-wrapper handler below.
                    state = state | (long) doubleVectorCast << 27;
                    this.specializationState = state = state | 0b10000000000;
                    lock.unlock();
                    hasLock = false;
                    return doDoubleSequence(typedValue);
                }
            }
            int abstractVectorCast;
            // Tries the cached, generic and closure atomic-vector handlers in that order. If the
            // vector meets none of their guards, for example a foreign vector, it falls through to
            // the later checks.
            if ((abstractVectorCast = RTypesGen.specializeImplicitRAbstractAtomicVector(value)) != 0) {
                RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector(abstractVectorCast, value);
                if ((exclude & 0b10) == 0 /* is-not exclude doAbstractVector(RAbstractAtomicVector, VectorAccess) */) {
                    int abstractVectorCacheCount_ = 0;
                    AbstractVectorData s4_ = abstractVectorCache;
                    // The existing entries are searched only if the cached handler is active,
                    // using the same combined guard as the fast path.
                    if ((state & 0b100000000000) != 0) {
                        while (s4_ != null) {
                            if (s4_.vectorAccess.supports(typedValue) && noClosure(typedValue) && !isForeignVector(typedValue) && !isDoubleSequence(typedValue)) {
                                break;
                            }
                            s4_ = s4_.next;
                            abstractVectorCacheCount_++;
                        }
                    }
                    if (s4_ == null) {
                        VectorAccess s4_vectorAccess__ = super.insert(typedValue.access());
                        // The limit here is DSLConfig.getGenericVectorAccessCacheSize(), unlike
                        // the complex and list caches, which use getVectorAccessCacheSize().
                        if (s4_vectorAccess__.supports(typedValue) && noClosure(typedValue) && !isForeignVector(typedValue) && !isDoubleSequence(typedValue) && abstractVectorCacheCount_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                            s4_ = super.insert(new AbstractVectorData(abstractVectorCache));
                            s4_.vectorAccess = s4_.insertAccessor(s4_vectorAccess__);
                            abstractVectorCache = s4_;
                            state = state | (long) abstractVectorCast << 29;
                            this.specializationState = state = state | 0b100000000000;
                        }
                    } else {
                        // A matching entry already exists. The cast code and active bit are ORed
                        // in again, which changes nothing if they were already set.
                        state = state | (long) abstractVectorCast << 29;
                        this.specializationState = state = state | 0b100000000000;
                    }
                    if (s4_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doAbstractVector(typedValue, s4_.vectorAccess);
                    }
                }
                // Reached when the cache is excluded or could not take the value. The generic
                // handler replaces the cache only if the value meets its guards; otherwise the
                // cache is left as it is.
                if (noClosure(typedValue) && !isForeignVector(typedValue) && !isDoubleSequence(typedValue)) {
                    this.excludeFlags = exclude = exclude | 0b10;
                    abstractVectorCache = null;
                    // Clears bit 11 (cached atomic vector). Sign extension of the int mask keeps
                    // every higher bit, as with the complex mask above.
                    state = state & 0xfffff7ff;
                    state = state | (long) abstractVectorCast << 29;
                    this.specializationState = state = state | 0b1000000000000;
                    lock.unlock();
                    hasLock = false;
                    return doAbstractVectorGeneric(typedValue);
                }
                // The closure handler excludes nothing, so it can be active alongside the cached
                // or generic handler.
                if (useClosure(typedValue) && !isForeignVector(typedValue)) {
                    // The profiles are created at this point and stored in fields, and the fast
                    // path passes the same instances on each call.
                    this.abstractVectorOperandTypeProfile = ValueProfile.createClassProfile();
                    this.abstractVectorNaProfile = NAProfile.create();
                    state = state | (long) abstractVectorCast << 29;
                    this.specializationState = state = state | 0b10000000000000;
                    lock.unlock();
                    hasLock = false;
                    return doAbstractVectorClosure(typedValue, abstractVectorOperandTypeProfile, abstractVectorNaProfile);
                }
            }
            if (value instanceof RAbstractListVector) {
                RAbstractListVector typedValue = (RAbstractListVector) value;
                // Same reuse-or-append scheme as for complex values, with a cap of
                // DSLConfig.getVectorAccessCacheSize(). Unlike the complex case, the access node
                // comes from the list itself.
                if ((exclude & 0b100) == 0 /* is-not exclude doList(RAbstractListVector, VectorAccess) */) {
                    int listCacheCount_ = 0;
                    ListData s6_ = listCache;
                    if ((state & 0b100000000000000) != 0) {
                        while (s6_ != null) {
                            if (s6_.vectorAccess.supports(typedValue)) {
                                break;
                            }
                            s6_ = s6_.next;
                            listCacheCount_++;
                        }
                    }
                    if (s6_ == null) {
                        VectorAccess s6_vectorAccess__ = super.insert(typedValue.access());
                        if (s6_vectorAccess__.supports(typedValue) && listCacheCount_ < (DSLConfig.getVectorAccessCacheSize())) {
                            s6_ = super.insert(new ListData(listCache));
                            s6_.vectorAccess = s6_.insertAccessor(s6_vectorAccess__);
                            listCache = s6_;
                            this.specializationState = state = state | 0b100000000000000;
                        }
                    }
                    if (s6_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doList(typedValue, s6_.vectorAccess);
                    }
                }
                // Lists the cache could not serve go to the generic handler; bit 14 is cleared by
                // the sign-extended mask 0xffffbfff.
                this.excludeFlags = exclude = exclude | 0b100;
                listCache = null;
                state = state & 0xffffbfff;
                this.specializationState = state = state | 0b1000000000000000;
                lock.unlock();
                hasLock = false;
                return doListGeneric(typedValue);
            }
            if (value instanceof RPairList) {
                RPairList typedValue = (RPairList) value;
                // A language pair list activates nothing here and continues down the chain,
                // eventually reaching doOther.
                if (!typedValue.isLanguage()) {
                    this.specializationState = state = state | 0b10000000000000000;
                    lock.unlock();
                    hasLock = false;
                    return doPairList(typedValue);
                }
            }
            if (value instanceof TruffleObject) {
                TruffleObject typedValue = (TruffleObject) value;
                if (RRuntime.isForeignObject(typedValue)) {
                    // The conversion node is created and adopted only when this handler is first
                    // activated.
                    this.convertForeignObject = super.insert(ConvertForeignObjectNode.create());
                    this.specializationState = state = state | 0b100000000000000000;
                    lock.unlock();
                    hasLock = false;
                    return doForeignObject(typedValue, convertForeignObject);
                }
            }
            if (value instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames typedValue = (RArgsValuesAndNames) value;
                // Argument lists that fail this test activate nothing here; if no later check
                // applies, they reach doOther.
                if (typedValue.getLength() == 1 && isIntVector(typedValue.getArgument(0))) {
                    this.specializationState = state = state | 0b1000000000000000000;
                    lock.unlock();
                    hasLock = false;
                    return doRArgsValuesAndNames(typedValue);
                }
            }
            int logicalVectorCast;
            // The logical, double and string foreign-wrapper checks run last, so they see only
            // values that no earlier handler claimed.
            if ((logicalVectorCast = RTypesGen.specializeImplicitRLogicalVector(value)) != 0) {
                RLogicalVector typedValue = RTypesGen.asImplicitRLogicalVector(logicalVectorCast, value);
                if (typedValue.isForeignWrapper()) {
                    state = state | (long) logicalVectorCast << 36;
                    this.specializationState = state = state | 0b10000000000000000000;
                    lock.unlock();
                    hasLock = false;
                    return doForeignWrapper(typedValue);
                }
            }
            int doubleWrapperCast;
            if ((doubleWrapperCast = RTypesGen.specializeImplicitRDoubleVector(value)) != 0) {
                RDoubleVector typedValue = RTypesGen.asImplicitRDoubleVector(doubleWrapperCast, value);
                if (typedValue.isForeignWrapper()) {
                    // Uses bits 27-28, the same field the double-sequence handler writes its cast
                    // code into.
                    state = state | (long) doubleWrapperCast << 27;
                    this.specializationState = state = state | 0b100000000000000000000;
                    lock.unlock();
                    hasLock = false;
                    return doForeignWrapper(typedValue);
                }
            }
            int stringVectorCast;
            if ((stringVectorCast = RTypesGen.specializeImplicitRStringVector(value)) != 0) {
                RStringVector typedValue = RTypesGen.asImplicitRStringVector(stringVectorCast, value);
                if (typedValue.isForeignWrapper()) {
                    state = state | (long) stringVectorCast << 38;
                    this.specializationState = state = state | 0b1000000000000000000000;
                    lock.unlock();
                    hasLock = false;
                    return doForeignWrapper(typedValue);
                }
            }
            // Activates doOther for a value that no handler above accepted. On later calls,
            // fallbackGuard_ decides whether a value may take this path.
            this.specializationState = state = state | 0b10000000000000000000000;
            lock.unlock();
            hasLock = false;
            return doOther(value);
        } finally {
            // Releases the lock only if a handler test threw before any success path unlocked.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED when none of the 23 handler bits is set. It reports MONOMORPHIC when
     * exactly one is set and every cache holds at most one entry, and POLYMORPHIC otherwise.
     */
    public NodeCost getCost() {
        long state = specializationState;
        // The mask keeps only bits 0 to 22, so cast codes in the upper bits do not count as active
        // handlers.
        if ((state & 0b11111111111111111111111) == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b11111111111111111111111 & ((state & 0b11111111111111111111111) - 1)) == 0 /* only-active */) {
            ComplexData complexCache__ = this.complexCache;
            AbstractVectorData abstractVectorCache__ = this.abstractVectorCache;
            ListData listCache__ = this.listCache;
            // Even with a single active handler, a cache of two or more entries makes the node
            // polymorphic.
            if ((complexCache__ == null || complexCache__.next == null) && (abstractVectorCache__ == null || abstractVectorCache__.next == null) && (listCache__ == null || listCache__.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Factory taking every flag, including the context used for warnings.
     */
    public static CastIntegerNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure, RError.ErrorContext warningContext) {
        return new CastIntegerNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure, warningContext);
    }

    /**
     * Factory without a warning context; the flags are passed to the matching superclass
     * constructor.
     */
    public static CastIntegerNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure) {
        return new CastIntegerNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure);
    }

    /**
     * Factory taking only the three preservation flags.
     */
    public static CastIntegerNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        return new CastIntegerNodeGen(preserveNames, preserveDimensions, preserveAttributes);
    }

    /**
     * One entry in the atomic-vector cache. It holds a single VectorAccess child and a link to the
     * next older entry.
     */
    @GeneratedBy(CastIntegerNode.class)
    private static final class AbstractVectorData extends Node {

        /**
         * Declared as a child, so older entries remain adopted by the node tree through this
         * chain.
         */
        @Child AbstractVectorData next;
        @Child VectorAccess vectorAccess;

        AbstractVectorData(AbstractVectorData next) {
            this.next = next;
        }

        /**
         * Reports NONE so that cache entries do not affect the cost the outer node reports.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Adopts the accessor as a child of this entry, not of the outer node, before it is
            // stored in vectorAccess.
            return super.insert(accessor);
        }

    }

    /**
     * One entry in the complex cache. It pairs the vector returned by getVector with the access
     * node used to read from it.
     */
    @GeneratedBy(CastIntegerNode.class)
    private static final class ComplexData extends Node {

        @Child ComplexData next;
        /**
         * Compilation-final: it is set once when the entry is created and then treated as a
         * constant by compiled code.
         */
        @CompilationFinal RComplexVector vector;
        @Child VectorAccess vectorAccess;

        ComplexData(ComplexData next) {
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
     * One entry in the list cache, with the same shape as the atomic-vector entry: an access child
     * and a link to the next older entry.
     */
    @GeneratedBy(CastIntegerNode.class)
    private static final class ListData extends Node {

        @Child ListData next;
        @Child VectorAccess vectorAccess;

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

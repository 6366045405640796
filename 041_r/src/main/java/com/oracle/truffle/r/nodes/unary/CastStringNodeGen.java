/*
 * Converts an R value of any supported runtime shape to a string result by choosing one of the
 * conversion cases inherited from CastStringNode. Each execute method reads stateBits once and
 * tries, in a fixed order, only the cases already activated, calling the matching do* method. When
 * nothing active fits, it leaves compiled code and calls executeAndSpecialize, which, under the
 * node lock, finds the first case that fits, records it in stateBits and runs it. Atomic and
 * non-atomic vectors keep linked lists of cached VectorAccess nodes up to a configured size, then
 * switch for good to a generic variant that is recorded in excludeBits. getCost reports how many
 * cases have been activated.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;

import java.util.concurrent.locks.Lock;

/**
 * Truffle node whose behaviour is set by which conversion cases have been seen at run time; the
 * flags given to the create factories pass unchanged to CastStringNode and shape what the
 * inherited do* methods produce.
 */
@GeneratedBy(CastStringNode.class)
public final class CastStringNodeGen extends CastStringNode {

    /**
     * Bits 0 to 19 (mask 0xfffff) hold one active flag per case, from 0x1 for String to 0x80000
     * for the doOther fallback. The bits above hold implicit-cast indexes: 20-21 RMissing, 22-23
     * RStringVector, 24-25 RIntVector (shared by the sequence and foreign-wrapper int cases),
     * 26-32 atomic vector, 33-38 container, 39-40 logical vector and 41-42 double vector. It is
     * only written while the lock is held, and each execute method reads it once into a local.
     */
    @CompilationFinal private volatile long stateBits;
    /**
     * Bit 0x1 stops new atomic-vector cache entries and bit 0x2 stops new container cache entries;
     * once set, executeAndSpecialize goes straight to the generic variant of that case.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of the atomic-vector cache list; the newest entry sits first and links to the older
     * ones through next. It is set to null when the generic atomic case takes over.
     */
    @Child private AbstractAtomicVectorData abstractAtomicVectorCache;
    /**
     * Class profile shared by every call of the generic atomic case; it is created at the moment
     * that case is activated, before bit 0x800 is published.
     */
    @CompilationFinal private ValueProfile abstractAtomicVectorGenericOperandProfile;
    /**
     * Head of the container cache list, kept newest first and dropped to null when the generic
     * container case takes over.
     */
    @Child private NonAtomicData nonAtomicCache;
    /**
     * Class profile for the generic container case, created together with
     * nonAtomicGenericIsLanguageProfile when bit 0x2000 is set.
     */
    @CompilationFinal private ValueProfile nonAtomicGenericOperandProfile;
    @CompilationFinal private ConditionProfile nonAtomicGenericIsLanguageProfile;
    /**
     * Child node that turns a foreign object into an R value for doForeignObject; it is inserted
     * when the foreign-object case is first activated.
     */
    @Child private ConvertForeignObjectNode foreignObjectConvertForeign;

    /**
     * Constructors are private so that instances are made only through the create factories at the
     * end of the class, which choose among them by argument count.
     */
    private CastStringNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        super(preserveNames, preserveDimensions, preserveAttributes);
    }

    private CastStringNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    private CastStringNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure, RError.ErrorContext warningContext) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure, warningContext);
    }

    /**
     * Returns true only when no more specific case could take the value, so that doOther never
     * handles a value that belongs to another case. For the Integer, Double, Byte, RComplex, RRaw,
     * RNull and RSymbol checks, a match counts only while that case's bit is still clear; an
     * active case would already have taken the value earlier in execute. For example, with only
     * 0x80000 set and value Integer 5, the first check returns false, so execute falls through to
     * executeAndSpecialize, which activates 0x2.
     */
    private boolean fallbackGuard_(long state, Object value) {
        if ((state & 0x2L) == 0 /* is-not Integer */ && value instanceof Integer) {
            return false;
        }
        if ((state & 0x4L) == 0 /* is-not Double */ && value instanceof Double) {
            return false;
        }
        if ((state & 0x8L) == 0 /* is-not Byte */ && value instanceof Byte) {
            return false;
        }
        if ((state & 0x10L) == 0 /* is-not RComplex */ && value instanceof RComplex) {
            return false;
        }
        if ((state & 0x20L) == 0 /* is-not RRaw */ && value instanceof RRaw) {
            return false;
        }
        if ((state & 0x40L) == 0 /* is-not RNull */ && RTypes.isRNull(value)) {
            return false;
        }
        // The checks from here on ignore the state and repeat each later case's type test and
        // guard, so a value any of those cases would accept never reaches doOther, even before
        // that case is active.
        if (RTypesGen.isImplicitRMissing(value)) {
            return false;
        }
        if (RTypesGen.isImplicitRStringVector(value)) {
            return false;
        }
        // An int vector blocks the fallback here only if it is a sequence; a non-sequence int
        // vector is still tested below against the atomic-vector and foreign-wrapper guards.
        if (RTypesGen.isImplicitRIntVector(value)) {
            RIntVector typedValue = RTypesGen.asImplicitRIntVector(value);
            if (typedValue.isSequence()) {
                return false;
            }
        }
        // The same two guards as the atomic-vector cases: only vectors that handleAsAtomic accepts
        // and that are not foreign are kept away from doOther.
        if (RTypesGen.isImplicitRAbstractAtomicVector(value)) {
            RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector(value);
            if (handleAsAtomic(typedValue) && !isForeignVector(typedValue)) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRAbstractContainer(value)) {
            RAbstractContainer typedValue = RTypesGen.asImplicitRAbstractContainer(value);
            if (handleAsNonAtomic(typedValue)) {
                return false;
            }
        }
        // A TruffleObject is excluded only when RRuntime.isForeignObject accepts it, matching the
        // guard of the foreign-object case.
        if (value instanceof TruffleObject) {
            TruffleObject typedValue = (TruffleObject) value;
            if (RRuntime.isForeignObject(typedValue)) {
                return false;
            }
        }
        if ((state & 0x8000L) == 0 /* is-not RSymbol */ && value instanceof RSymbol) {
            return false;
        }
        // The logical, int and double checks keep foreign-wrapper vectors for doForeignWrapper and
        // leave ordinary vectors of those types to the earlier tests.
        if (RTypesGen.isImplicitRLogicalVector(value)) {
            RLogicalVector typedValue = RTypesGen.asImplicitRLogicalVector(value);
            if (typedValue.isForeignWrapper()) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRIntVector(value)) {
            RIntVector typedValue = RTypesGen.asImplicitRIntVector(value);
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
        return true;
    }

    @Override
    @ExplodeLoop
    public Object execute(Object value) {
        // A single read of the volatile field gives one consistent snapshot for all tests below,
        // even if another thread widens the state meanwhile.
        long state = stateBits;
        if ((state & 0x1L) != 0 /* is-active execute(String) */ && value instanceof String) {
            String typedValue = (String) value;
            return doString(typedValue);
        }
        if ((state & 0x2L) != 0 /* is-active execute(int) */ && value instanceof Integer) {
            int typedValue = (int) value;
            return doInteger(typedValue);
        }
        if ((state & 0x4L) != 0 /* is-active execute(double) */ && value instanceof Double) {
            double typedValue = (double) value;
            return doDouble(typedValue);
        }
        if ((state & 0x8L) != 0 /* is-active execute(byte) */ && value instanceof Byte) {
            byte typedValue = (byte) value;
            return doLogical(typedValue);
        }
        if ((state & 0x10L) != 0 /* is-active execute(RComplex) */ && value instanceof RComplex) {
            RComplex typedValue = (RComplex) value;
            return doComplex(typedValue);
        }
        if ((state & 0x20L) != 0 /* is-active execute(RRaw) */ && value instanceof RRaw) {
            RRaw typedValue = (RRaw) value;
            return doRaw(typedValue);
        }
        if ((state & 0x40L) != 0 /* is-active execute(RNull) */ && RTypes.isRNull(value)) {
            RNull typedValue = RTypes.asRNull(value);
            return doNull(typedValue);
        }
        // The implicit-cast index is taken out of its bit field and handed to RTypesGen, so only
        // the cast recorded during specialization is tried. For example, state 0x100080 gives
        // (0x100080 & 0x300000) >>> 20 = 1.
        if ((state & 0x80L) != 0 /* is-active execute(RMissing) */ && RTypesGen.isImplicitRMissing((int) ((state & 0x300000L) >>> 20), value)) {
            RMissing typedValue = RTypesGen.asImplicitRMissing((int) ((state & 0x300000L) >>> 20), value);
            return doMissing(typedValue);
        }
        if ((state & 0x100L) != 0 /* is-active execute(RStringVector) */ && RTypesGen.isImplicitRStringVector((int) ((state & 0xc00000L) >>> 22), value)) {
            RStringVector typedValue = RTypesGen.asImplicitRStringVector((int) ((state & 0xc00000L) >>> 22), value);
            return doStringVector(typedValue);
        }
        // Activating this case alone is not enough: a non-sequence int vector fails isSequence and
        // goes on to the atomic-vector and foreign-wrapper tests below.
        if ((state & 0x200L) != 0 /* is-active execute(RIntSequence) */ && RTypesGen.isImplicitRIntVector((int) ((state & 0x3000000L) >>> 24), value)) {
            RIntVector typedValue = RTypesGen.asImplicitRIntVector((int) ((state & 0x3000000L) >>> 24), value);
            if (typedValue.isSequence()) {
                return doIntSequence(typedValue);
            }
        }
        // Mask 0xc00 covers both the cached variant (0x400) and the generic variant (0x800), so
        // one shared type test guards both.
        if ((state & 0xc00L) != 0 /* is-active execute(RAbstractAtomicVector) */ && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000L) >>> 26), value)) {
            RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000L) >>> 26), value);
            if ((state & 0x400L) != 0 /* is-active execute(RAbstractAtomicVector, ValueProfile, VectorAccess) */) {
                // The first cache entry whose VectorAccess supports this vector and whose guards
                // hold wins. An entry made for another vector layout is skipped, not thrown out.
                AbstractAtomicVectorData s = abstractAtomicVectorCache;
                while (s != null) {
                    if (s.vectorAccess.supports(typedValue) && handleAsAtomic(typedValue) && !isForeignVector(typedValue)) {
                        return doAbstractAtomicVector(typedValue, s.operandProfile, s.vectorAccess);
                    }
                    s = s.next;
                }
            }
            // Reached only when no cache entry matched, or when the cache was dropped after the
            // switch to the generic case.
            if ((state & 0x800L) != 0 /* is-active execute(RAbstractAtomicVector, ValueProfile, VectorAccess.Generic) */ && handleAsAtomic(typedValue) && !isForeignVector(typedValue)) {
                return doAbstractAtomicVectorGeneric(typedValue, abstractAtomicVectorGenericOperandProfile);
            }
        }
        // Mask 0x3000 covers the cached (0x1000) and generic (0x2000) container variants; their
        // guard is handleAsNonAtomic rather than the atomic guards.
        if ((state & 0x3000L) != 0 /* is-active execute(RAbstractContainer) */ && RTypesGen.isImplicitRAbstractContainer((int) ((state & 0x7e00000000L) >>> 33), value)) {
            RAbstractContainer typedValue = RTypesGen.asImplicitRAbstractContainer((int) ((state & 0x7e00000000L) >>> 33), value);
            if ((state & 0x1000L) != 0 /* is-active execute(RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess) */) {
                NonAtomicData s = nonAtomicCache;
                while (s != null) {
                    if (s.vectorAccess.supports(typedValue) && handleAsNonAtomic(typedValue)) {
                        return doNonAtomic(typedValue, s.operandProfile, s.isLanguageProfile, s.vectorAccess);
                    }
                    s = s.next;
                }
            }
            if ((state & 0x2000L) != 0 /* is-active execute(RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess.Generic) */ && handleAsNonAtomic(typedValue)) {
                return doNonAtomicGeneric(typedValue, nonAtomicGenericOperandProfile, nonAtomicGenericIsLanguageProfile);
            }
        }
        // Any TruffleObject passes the instanceof test, so the isForeignObject guard decides
        // whether this case applies or the value goes on to the next test.
        if ((state & 0x4000L) != 0 /* is-active execute(TruffleObject) */ && value instanceof TruffleObject) {
            TruffleObject typedValue = (TruffleObject) value;
            if (RRuntime.isForeignObject(typedValue)) {
                return doForeignObject(typedValue, foreignObjectConvertForeign);
            }
        }
        if ((state & 0x8000L) != 0 /* is-active execute(RSymbol) */ && value instanceof RSymbol) {
            RSymbol typedValue = (RSymbol) value;
            return doRSymbol(typedValue);
        }
        // The three foreign-wrapper cases share doForeignWrapper but each has its own active bit
        // and implicit-cast index; the int case reuses bits 24-25, the same index as the sequence
        // case.
        if ((state & 0x10000L) != 0 /* is-active execute(RLogicalVector) */ && RTypesGen.isImplicitRLogicalVector((int) ((state & 0x18000000000L) >>> 39), value)) {
            RLogicalVector typedValue = RTypesGen.asImplicitRLogicalVector((int) ((state & 0x18000000000L) >>> 39), value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        if ((state & 0x20000L) != 0 /* is-active execute(RIntVector) */ && RTypesGen.isImplicitRIntVector((int) ((state & 0x3000000L) >>> 24), value)) {
            RIntVector typedValue = RTypesGen.asImplicitRIntVector((int) ((state & 0x3000000L) >>> 24), value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        if ((state & 0x40000L) != 0 /* is-active execute(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((int) ((state & 0x60000000000L) >>> 41), value)) {
            RDoubleVector typedValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0x60000000000L) >>> 41), value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        // The catch-all case runs only if fallbackGuard_ confirms that no other case, active or
        // not, would accept the value.
        if ((state & 0x80000L) != 0 /* is-active execute(Object) */ && fallbackGuard_(state, value)) {
            return doOther(value);
        }
        // Getting here means the state must grow, so compiled code built for the old state is
        // discarded before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Same dispatch as execute, test for test; the result is still typed Object because the
     * inherited do* methods decide the returned shape.
     */
    @Override
    @ExplodeLoop
    public Object executeString(Object value) {
        long state = stateBits;
        if ((state & 0x1L) != 0 /* is-active executeString(String) */ && value instanceof String) {
            String typedValue = (String) value;
            return doString(typedValue);
        }
        if ((state & 0x2L) != 0 /* is-active executeString(int) */ && value instanceof Integer) {
            int typedValue = (int) value;
            return doInteger(typedValue);
        }
        if ((state & 0x4L) != 0 /* is-active executeString(double) */ && value instanceof Double) {
            double typedValue = (double) value;
            return doDouble(typedValue);
        }
        if ((state & 0x8L) != 0 /* is-active executeString(byte) */ && value instanceof Byte) {
            byte typedValue = (byte) value;
            return doLogical(typedValue);
        }
        if ((state & 0x10L) != 0 /* is-active executeString(RComplex) */ && value instanceof RComplex) {
            RComplex typedValue = (RComplex) value;
            return doComplex(typedValue);
        }
        if ((state & 0x20L) != 0 /* is-active executeString(RRaw) */ && value instanceof RRaw) {
            RRaw typedValue = (RRaw) value;
            return doRaw(typedValue);
        }
        if ((state & 0x40L) != 0 /* is-active executeString(RNull) */ && RTypes.isRNull(value)) {
            RNull typedValue = RTypes.asRNull(value);
            return doNull(typedValue);
        }
        if ((state & 0x80L) != 0 /* is-active executeString(RMissing) */ && RTypesGen.isImplicitRMissing((int) ((state & 0x300000L) >>> 20), value)) {
            RMissing typedValue = RTypesGen.asImplicitRMissing((int) ((state & 0x300000L) >>> 20), value);
            return doMissing(typedValue);
        }
        if ((state & 0x100L) != 0 /* is-active executeString(RStringVector) */ && RTypesGen.isImplicitRStringVector((int) ((state & 0xc00000L) >>> 22), value)) {
            RStringVector typedValue = RTypesGen.asImplicitRStringVector((int) ((state & 0xc00000L) >>> 22), value);
            return doStringVector(typedValue);
        }
        if ((state & 0x200L) != 0 /* is-active executeString(RIntSequence) */ && RTypesGen.isImplicitRIntVector((int) ((state & 0x3000000L) >>> 24), value)) {
            RIntVector typedValue = RTypesGen.asImplicitRIntVector((int) ((state & 0x3000000L) >>> 24), value);
            if (typedValue.isSequence()) {
                return doIntSequence(typedValue);
            }
        }
        if ((state & 0xc00L) != 0 /* is-active executeString(RAbstractAtomicVector) */ && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000L) >>> 26), value)) {
            RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000L) >>> 26), value);
            if ((state & 0x400L) != 0 /* is-active executeString(RAbstractAtomicVector, ValueProfile, VectorAccess) */) {
                AbstractAtomicVectorData s = abstractAtomicVectorCache;
                while (s != null) {
                    if (s.vectorAccess.supports(typedValue) && handleAsAtomic(typedValue) && !isForeignVector(typedValue)) {
                        return doAbstractAtomicVector(typedValue, s.operandProfile, s.vectorAccess);
                    }
                    s = s.next;
                }
            }
            if ((state & 0x800L) != 0 /* is-active executeString(RAbstractAtomicVector, ValueProfile, VectorAccess.Generic) */ && handleAsAtomic(typedValue) && !isForeignVector(typedValue)) {
                return doAbstractAtomicVectorGeneric(typedValue, abstractAtomicVectorGenericOperandProfile);
            }
        }
        if ((state & 0x3000L) != 0 /* is-active executeString(RAbstractContainer) */ && RTypesGen.isImplicitRAbstractContainer((int) ((state & 0x7e00000000L) >>> 33), value)) {
            RAbstractContainer typedValue = RTypesGen.asImplicitRAbstractContainer((int) ((state & 0x7e00000000L) >>> 33), value);
            if ((state & 0x1000L) != 0 /* is-active executeString(RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess) */) {
                NonAtomicData s = nonAtomicCache;
                while (s != null) {
                    if (s.vectorAccess.supports(typedValue) && handleAsNonAtomic(typedValue)) {
                        return doNonAtomic(typedValue, s.operandProfile, s.isLanguageProfile, s.vectorAccess);
                    }
                    s = s.next;
                }
            }
            if ((state & 0x2000L) != 0 /* is-active executeString(RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess.Generic) */ && handleAsNonAtomic(typedValue)) {
                return doNonAtomicGeneric(typedValue, nonAtomicGenericOperandProfile, nonAtomicGenericIsLanguageProfile);
            }
        }
        if ((state & 0x4000L) != 0 /* is-active executeString(TruffleObject) */ && value instanceof TruffleObject) {
            TruffleObject typedValue = (TruffleObject) value;
            if (RRuntime.isForeignObject(typedValue)) {
                return doForeignObject(typedValue, foreignObjectConvertForeign);
            }
        }
        if ((state & 0x8000L) != 0 /* is-active executeString(RSymbol) */ && value instanceof RSymbol) {
            RSymbol typedValue = (RSymbol) value;
            return doRSymbol(typedValue);
        }
        if ((state & 0x10000L) != 0 /* is-active executeString(RLogicalVector) */ && RTypesGen.isImplicitRLogicalVector((int) ((state & 0x18000000000L) >>> 39), value)) {
            RLogicalVector typedValue = RTypesGen.asImplicitRLogicalVector((int) ((state & 0x18000000000L) >>> 39), value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        if ((state & 0x20000L) != 0 /* is-active executeString(RIntVector) */ && RTypesGen.isImplicitRIntVector((int) ((state & 0x3000000L) >>> 24), value)) {
            RIntVector typedValue = RTypesGen.asImplicitRIntVector((int) ((state & 0x3000000L) >>> 24), value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        if ((state & 0x40000L) != 0 /* is-active executeString(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((int) ((state & 0x60000000000L) >>> 41), value)) {
            RDoubleVector typedValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0x60000000000L) >>> 41), value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        if ((state & 0x80000L) != 0 /* is-active executeString(Object) */ && fallbackGuard_(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Entry point for a value already known to be a byte. Only the cases that can accept a byte
     * are tested: doLogical needs just its bit, and the implicit-cast cases receive the boxed
     * byte. A miss also boxes it for executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public Object executeString(byte value) {
        long state = stateBits;
        // No instanceof test is needed because the parameter type already proves the value is a
        // byte.
        if ((state & 0x8L) != 0 /* is-active executeString(byte) */) {
            return doLogical(value);
        }
        if ((state & 0xc00L) != 0 /* is-active executeString(RAbstractAtomicVector) */ && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000L) >>> 26), value)) {
            RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000L) >>> 26), value);
            if ((state & 0x400L) != 0 /* is-active executeString(byte, RAbstractAtomicVector, ValueProfile, VectorAccess) */) {
                AbstractAtomicVectorData s = abstractAtomicVectorCache;
                while (s != null) {
                    if (s.vectorAccess.supports(typedValue) && handleAsAtomic(typedValue) && !isForeignVector(typedValue)) {
                        return doAbstractAtomicVector(typedValue, s.operandProfile, s.vectorAccess);
                    }
                    s = s.next;
                }
            }
            if ((state & 0x800L) != 0 /* is-active executeString(byte, RAbstractAtomicVector, ValueProfile, VectorAccess.Generic) */ && handleAsAtomic(typedValue) && !isForeignVector(typedValue)) {
                return doAbstractAtomicVectorGeneric(typedValue, abstractAtomicVectorGenericOperandProfile);
            }
        }
        if ((state & 0x3000L) != 0 /* is-active executeString(RAbstractContainer) */ && RTypesGen.isImplicitRAbstractContainer((int) ((state & 0x7e00000000L) >>> 33), value)) {
            RAbstractContainer typedValue = RTypesGen.asImplicitRAbstractContainer((int) ((state & 0x7e00000000L) >>> 33), value);
            if ((state & 0x1000L) != 0 /* is-active executeString(byte, RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess) */) {
                NonAtomicData s = nonAtomicCache;
                while (s != null) {
                    if (s.vectorAccess.supports(typedValue) && handleAsNonAtomic(typedValue)) {
                        return doNonAtomic(typedValue, s.operandProfile, s.isLanguageProfile, s.vectorAccess);
                    }
                    s = s.next;
                }
            }
            if ((state & 0x2000L) != 0 /* is-active executeString(byte, RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess.Generic) */ && handleAsNonAtomic(typedValue)) {
                return doNonAtomicGeneric(typedValue, nonAtomicGenericOperandProfile, nonAtomicGenericIsLanguageProfile);
            }
        }
        // Of the three foreign-wrapper cases, only the logical one can accept a byte through an
        // implicit cast, so the int and double ones are left out.
        if ((state & 0x10000L) != 0 /* is-active executeString(RLogicalVector) */ && RTypesGen.isImplicitRLogicalVector((int) ((state & 0x18000000000L) >>> 39), value)) {
            RLogicalVector typedValue = RTypesGen.asImplicitRLogicalVector((int) ((state & 0x18000000000L) >>> 39), value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        if ((state & 0x80000L) != 0 /* is-active executeString(Object) */ && fallbackGuard_(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Entry point for a double. The double case runs on its bit alone, followed by the
     * implicit-cast vector cases that can take a double and the double foreign-wrapper case.
     */
    @Override
    @ExplodeLoop
    public Object executeString(double value) {
        long state = stateBits;
        if ((state & 0x4L) != 0 /* is-active executeString(double) */) {
            return doDouble(value);
        }
        if ((state & 0xc00L) != 0 /* is-active executeString(RAbstractAtomicVector) */ && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000L) >>> 26), value)) {
            RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000L) >>> 26), value);
            if ((state & 0x400L) != 0 /* is-active executeString(double, RAbstractAtomicVector, ValueProfile, VectorAccess) */) {
                AbstractAtomicVectorData s = abstractAtomicVectorCache;
                while (s != null) {
                    if (s.vectorAccess.supports(typedValue) && handleAsAtomic(typedValue) && !isForeignVector(typedValue)) {
                        return doAbstractAtomicVector(typedValue, s.operandProfile, s.vectorAccess);
                    }
                    s = s.next;
                }
            }
            if ((state & 0x800L) != 0 /* is-active executeString(double, RAbstractAtomicVector, ValueProfile, VectorAccess.Generic) */ && handleAsAtomic(typedValue) && !isForeignVector(typedValue)) {
                return doAbstractAtomicVectorGeneric(typedValue, abstractAtomicVectorGenericOperandProfile);
            }
        }
        if ((state & 0x3000L) != 0 /* is-active executeString(RAbstractContainer) */ && RTypesGen.isImplicitRAbstractContainer((int) ((state & 0x7e00000000L) >>> 33), value)) {
            RAbstractContainer typedValue = RTypesGen.asImplicitRAbstractContainer((int) ((state & 0x7e00000000L) >>> 33), value);
            if ((state & 0x1000L) != 0 /* is-active executeString(double, RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess) */) {
                NonAtomicData s = nonAtomicCache;
                while (s != null) {
                    if (s.vectorAccess.supports(typedValue) && handleAsNonAtomic(typedValue)) {
                        return doNonAtomic(typedValue, s.operandProfile, s.isLanguageProfile, s.vectorAccess);
                    }
                    s = s.next;
                }
            }
            if ((state & 0x2000L) != 0 /* is-active executeString(double, RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess.Generic) */ && handleAsNonAtomic(typedValue)) {
                return doNonAtomicGeneric(typedValue, nonAtomicGenericOperandProfile, nonAtomicGenericIsLanguageProfile);
            }
        }
        if ((state & 0x40000L) != 0 /* is-active executeString(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((int) ((state & 0x60000000000L) >>> 41), value)) {
            RDoubleVector typedValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0x60000000000L) >>> 41), value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        if ((state & 0x80000L) != 0 /* is-active executeString(Object) */ && fallbackGuard_(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Entry point for an int. It also tests the int-sequence case, since an int can be implicitly
     * cast to an RIntVector that may be a sequence.
     */
    @Override
    @ExplodeLoop
    public Object executeString(int value) {
        long state = stateBits;
        if ((state & 0x2L) != 0 /* is-active executeString(int) */) {
            return doInteger(value);
        }
        // Uses the same bits 24-25 index as the int foreign-wrapper case below, since both read
        // the value through the RIntVector implicit cast.
        if ((state & 0x200L) != 0 /* is-active executeString(RIntSequence) */ && RTypesGen.isImplicitRIntVector((int) ((state & 0x3000000L) >>> 24), value)) {
            RIntVector typedValue = RTypesGen.asImplicitRIntVector((int) ((state & 0x3000000L) >>> 24), value);
            if (typedValue.isSequence()) {
                return doIntSequence(typedValue);
            }
        }
        if ((state & 0xc00L) != 0 /* is-active executeString(RAbstractAtomicVector) */ && RTypesGen.isImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000L) >>> 26), value)) {
            RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000L) >>> 26), value);
            if ((state & 0x400L) != 0 /* is-active executeString(int, RAbstractAtomicVector, ValueProfile, VectorAccess) */) {
                AbstractAtomicVectorData s = abstractAtomicVectorCache;
                while (s != null) {
                    if (s.vectorAccess.supports(typedValue) && handleAsAtomic(typedValue) && !isForeignVector(typedValue)) {
                        return doAbstractAtomicVector(typedValue, s.operandProfile, s.vectorAccess);
                    }
                    s = s.next;
                }
            }
            if ((state & 0x800L) != 0 /* is-active executeString(int, RAbstractAtomicVector, ValueProfile, VectorAccess.Generic) */ && handleAsAtomic(typedValue) && !isForeignVector(typedValue)) {
                return doAbstractAtomicVectorGeneric(typedValue, abstractAtomicVectorGenericOperandProfile);
            }
        }
        if ((state & 0x3000L) != 0 /* is-active executeString(RAbstractContainer) */ && RTypesGen.isImplicitRAbstractContainer((int) ((state & 0x7e00000000L) >>> 33), value)) {
            RAbstractContainer typedValue = RTypesGen.asImplicitRAbstractContainer((int) ((state & 0x7e00000000L) >>> 33), value);
            if ((state & 0x1000L) != 0 /* is-active executeString(int, RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess) */) {
                NonAtomicData s = nonAtomicCache;
                while (s != null) {
                    if (s.vectorAccess.supports(typedValue) && handleAsNonAtomic(typedValue)) {
                        return doNonAtomic(typedValue, s.operandProfile, s.isLanguageProfile, s.vectorAccess);
                    }
                    s = s.next;
                }
            }
            if ((state & 0x2000L) != 0 /* is-active executeString(int, RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess.Generic) */ && handleAsNonAtomic(typedValue)) {
                return doNonAtomicGeneric(typedValue, nonAtomicGenericOperandProfile, nonAtomicGenericIsLanguageProfile);
            }
        }
        if ((state & 0x20000L) != 0 /* is-active executeString(RIntVector) */ && RTypesGen.isImplicitRIntVector((int) ((state & 0x3000000L) >>> 24), value)) {
            RIntVector typedValue = RTypesGen.asImplicitRIntVector((int) ((state & 0x3000000L) >>> 24), value);
            if (typedValue.isForeignWrapper()) {
                return doForeignWrapper(typedValue);
            }
        }
        if ((state & 0x80000L) != 0 /* is-active executeString(Object) */ && fallbackGuard_(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Slow path, run with the node lock held so that cache lists and stateBits change under one
     * writer. It tests cases in the same order as execute, sets the first match's active bit (and
     * its implicit-cast index) and publishes stateBits. It then releases the lock and calls the
     * do* method, so conversion work runs outside the lock.
     */
    private Object executeAndSpecialize(Object value) {
        Lock lock = getLock();
        // Tracks whether the lock is still held, so that the finally block unlocks only when no
        // branch has released it already, including when a guard or an insert throws.
        boolean hasLock = true;
        lock.lock();
        try {
            long state = stateBits;
            int exclude = excludeBits;
            if (value instanceof String) {
                String typedValue = (String) value;
                // The local state and the field are updated together, so any later branch in this
                // call would build on the new bits.
                stateBits = state = state | 0x1L /* add-active execute(String) */;
                lock.unlock();
                hasLock = false;
                return doString(typedValue);
            }
            if (value instanceof Integer) {
                int typedValue = (int) value;
                stateBits = state = state | 0x2L /* add-active execute(int) */;
                lock.unlock();
                hasLock = false;
                return doInteger(typedValue);
            }
            if (value instanceof Double) {
                double typedValue = (double) value;
                stateBits = state = state | 0x4L /* add-active execute(double) */;
                lock.unlock();
                hasLock = false;
                return doDouble(typedValue);
            }
            if (value instanceof Byte) {
                byte typedValue = (byte) value;
                stateBits = state = state | 0x8L /* add-active execute(byte) */;
                lock.unlock();
                hasLock = false;
                return doLogical(typedValue);
            }
            if (value instanceof RComplex) {
                RComplex typedValue = (RComplex) value;
                stateBits = state = state | 0x10L /* add-active execute(RComplex) */;
                lock.unlock();
                hasLock = false;
                return doComplex(typedValue);
            }
            if (value instanceof RRaw) {
                RRaw typedValue = (RRaw) value;
                stateBits = state = state | 0x20L /* add-active execute(RRaw) */;
                lock.unlock();
                hasLock = false;
                return doRaw(typedValue);
            }
            if (RTypes.isRNull(value)) {
                RNull typedValue = RTypes.asRNull(value);
                stateBits = state = state | 0x40L /* add-active execute(RNull) */;
                lock.unlock();
                hasLock = false;
                return doNull(typedValue);
            }
            int missing;
            // A nonzero result is the index of the implicit cast that applies and 0 means none. It
            // is shifted to bit 20 so the fast path repeats only that cast, for example index 2
            // adds 0x200000.
            if ((missing = RTypesGen.specializeImplicitRMissing(value)) != 0) {
                RMissing typedValue = RTypesGen.asImplicitRMissing(missing, value);
                state = state | ((long) missing) << 20 /* set-implicit-active execute(RMissing) */;
                stateBits = state = state | 0x80L /* add-active execute(RMissing) */;
                lock.unlock();
                hasLock = false;
                return doMissing(typedValue);
            }
            int stringvector;
            if ((stringvector = RTypesGen.specializeImplicitRStringVector(value)) != 0) {
                RStringVector typedValue = RTypesGen.asImplicitRStringVector(stringvector, value);
                state = state | ((long) stringvector) << 22 /* set-implicit-active execute(RStringVector) */;
                stateBits = state = state | 0x100L /* add-active execute(RStringVector) */;
                lock.unlock();
                hasLock = false;
                return doStringVector(typedValue);
            }
            int intvector;
            // An int vector activates the sequence case only when isSequence holds; otherwise the
            // code goes on to the atomic-vector case below, using the same value.
            if ((intvector = RTypesGen.specializeImplicitRIntVector(value)) != 0) {
                RIntVector typedValue = RTypesGen.asImplicitRIntVector(intvector, value);
                if (typedValue.isSequence()) {
                    state = state | ((long) intvector) << 24 /* set-implicit-active execute(RIntSequence) */;
                    stateBits = state = state | 0x200L /* add-active execute(RIntSequence) */;
                    lock.unlock();
                    hasLock = false;
                    return doIntSequence(typedValue);
                }
            }
            int abstractAtomicVector;
            if ((abstractAtomicVector = RTypesGen.specializeImplicitRAbstractAtomicVector(value)) != 0) {
                RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector(abstractAtomicVector, value);
                // While exclude bit 0x1 is clear, the cached variant may still find or add an
                // entry; after that, only the generic branch below is tried.
                if ((exclude & 0x1) == 0 /* is-not-exclude execute(RAbstractAtomicVector) */) {
                    int count0_ = 0;
                    AbstractAtomicVectorData s = abstractAtomicVectorCache;
                    // Walks the existing list with the same test as the fast path, counting the
                    // entries passed in count0_, so a full cache can be detected without a
                    // separate size field.
                    if ((state & 0x400L) != 0 /* is-active execute(RAbstractAtomicVector, ValueProfile, VectorAccess) */) {
                        while (s != null) {
                            if (s.vectorAccess.supports(typedValue) && handleAsAtomic(typedValue) && !isForeignVector(typedValue)) {
                                break;
                            }
                            s = s.next;
                            count0_++;
                        }
                    }
                    // s is null when no entry fits. A new VectorAccess is built from the vector's
                    // own access() and inserted as a child before deciding whether it can be
                    // cached.
                    if (s == null) {
                        VectorAccess accessNode = super.insert(typedValue.access());
                        {
                            boolean generic;
                            // A new entry is added only while count0_ is below the configured
                            // cache size. For example, with a limit of 2 and two non-matching
                            // entries, count0_ is 2, so generic becomes true and the generic
                            // branch below takes over.
                            if (accessNode.supports(typedValue) && handleAsAtomic(typedValue) && !isForeignVector(typedValue) && (count0_ < (DSLConfig.getGenericVectorAccessCacheSize()))) {
                                generic = false;
                                // The new entry links to the old head and then becomes the head,
                                // so newer layouts are tried first on the fast path.
                                s = super.insert(new AbstractAtomicVectorData(abstractAtomicVectorCache));
                                // Each entry gets its own class profile and its own adopted
                                // VectorAccess, so the fast path uses that pair only for vectors
                                // the access supports.
                                s.operandProfile = ValueProfile.createClassProfile();
                                s.vectorAccess = s.insertAccessor(accessNode);
                                abstractAtomicVectorCache = s;
                            } else {
                                generic = true;
                            }
                            if (!generic) {
                                state = state | ((long) abstractAtomicVector) << 26 /* set-implicit-active execute(RAbstractAtomicVector) */;
                                stateBits = state = state | 0x400L /* add-active execute(RAbstractAtomicVector, ValueProfile, VectorAccess) */;
                            }
                        }
                    } else {
                        // An existing entry matched even though the fast path missed it. Setting
                        // bit 0x400 and the index here ensures later fast-path calls try the list.
                        state = state | ((long) abstractAtomicVector) << 26 /* set-implicit-active execute(RAbstractAtomicVector) */;
                        stateBits = state = state | 0x400L /* add-active execute(RAbstractAtomicVector, ValueProfile, VectorAccess) */;
                    }
                    // s is non-null when an entry was found or just added; in both cases the
                    // cached variant handles this call.
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return doAbstractAtomicVector(typedValue, s.operandProfile, s.vectorAccess);
                    }
                }
                // Switch to the generic atomic case: the shared profile is created, exclude bit
                // 0x1 is set, the list is dropped and 0x400 is cleared before 0x800 is set, so the
                // cached variant is never used again. If these guards fail, the value goes on to
                // the container case.
                if (handleAsAtomic(typedValue) && !isForeignVector(typedValue)) {
                    abstractAtomicVectorGenericOperandProfile = ValueProfile.createClassProfile();
                    excludeBits = exclude = exclude | (1) /* add-exclude execute(RAbstractAtomicVector) */;
                    this.abstractAtomicVectorCache = null;
                    state = state & ~0x400L /* remove-inactive execute(RAbstractAtomicVector, ValueProfile, VectorAccess) */;
                    state = state | ((long) abstractAtomicVector) << 26 /* set-implicit-active execute(RAbstractAtomicVector) */;
                    stateBits = state = state | 0x800L /* add-active execute(RAbstractAtomicVector, ValueProfile, VectorAccess.Generic) */;
                    lock.unlock();
                    hasLock = false;
                    return doAbstractAtomicVectorGeneric(typedValue, abstractAtomicVectorGenericOperandProfile);
                }
            }
            int abstractContainer;
            // Same scheme as the atomic case, with handleAsNonAtomic as the guard, index bits
            // 33-38, bits 0x1000 and 0x2000 and exclude bit 0x2.
            if ((abstractContainer = RTypesGen.specializeImplicitRAbstractContainer(value)) != 0) {
                RAbstractContainer typedValue = RTypesGen.asImplicitRAbstractContainer(abstractContainer, value);
                if ((exclude & 0x2) == 0 /* is-not-exclude execute(RAbstractContainer) */) {
                    int count1_ = 0;
                    NonAtomicData s = nonAtomicCache;
                    if ((state & 0x1000L) != 0 /* is-active execute(RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess) */) {
                        while (s != null) {
                            if (s.vectorAccess.supports(typedValue) && handleAsNonAtomic(typedValue)) {
                                break;
                            }
                            s = s.next;
                            count1_++;
                        }
                    }
                    if (s == null) {
                        VectorAccess accessNode = super.insert(typedValue.access());
                        {
                            boolean generic;
                            // count1_ is compared to the same configured cache size as the atomic
                            // list; reaching it makes generic true and leads to the switch below.
                            if (accessNode.supports(typedValue) && handleAsNonAtomic(typedValue) && (count1_ < (DSLConfig.getGenericVectorAccessCacheSize()))) {
                                generic = false;
                                s = super.insert(new NonAtomicData(nonAtomicCache));
                                s.operandProfile = ValueProfile.createClassProfile();
                                // Each container entry carries a binary condition profile beside
                                // its class profile, both passed to doNonAtomic together with its
                                // VectorAccess.
                                s.isLanguageProfile = ConditionProfile.createBinaryProfile();
                                s.vectorAccess = s.insertAccessor(accessNode);
                                nonAtomicCache = s;
                            } else {
                                generic = true;
                            }
                            if (!generic) {
                                state = state | ((long) abstractContainer) << 33 /* set-implicit-active execute(RAbstractContainer) */;
                                stateBits = state = state | 0x1000L /* add-active execute(RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess) */;
                            }
                        }
                    } else {
                        // A matching entry already existed, so only the cached bit and index are
                        // set, with no new entry.
                        state = state | ((long) abstractContainer) << 33 /* set-implicit-active execute(RAbstractContainer) */;
                        stateBits = state = state | 0x1000L /* add-active execute(RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess) */;
                    }
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return doNonAtomic(typedValue, s.operandProfile, s.isLanguageProfile, s.vectorAccess);
                    }
                }
                // Switching to generic sets exclude bit 0x2, drops the list and swaps 0x1000 for
                // 0x2000; it happens only when handleAsNonAtomic accepts the value.
                if (handleAsNonAtomic(typedValue)) {
                    nonAtomicGenericOperandProfile = ValueProfile.createClassProfile();
                    nonAtomicGenericIsLanguageProfile = ConditionProfile.createBinaryProfile();
                    excludeBits = exclude = exclude | (2) /* add-exclude execute(RAbstractContainer) */;
                    this.nonAtomicCache = null;
                    state = state & ~0x1000L /* remove-inactive execute(RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess) */;
                    state = state | ((long) abstractContainer) << 33 /* set-implicit-active execute(RAbstractContainer) */;
                    stateBits = state = state | 0x2000L /* add-active execute(RAbstractContainer, ValueProfile, ConditionProfile, VectorAccess.Generic) */;
                    lock.unlock();
                    hasLock = false;
                    return doNonAtomicGeneric(typedValue, nonAtomicGenericOperandProfile, nonAtomicGenericIsLanguageProfile);
                }
            }
            if (value instanceof TruffleObject) {
                TruffleObject typedValue = (TruffleObject) value;
                if (RRuntime.isForeignObject(typedValue)) {
                    // The converter child is created and adopted before the active bit is
                    // published, so the fast path never sees the bit with this field still unset.
                    this.foreignObjectConvertForeign = super.insert((ConvertForeignObjectNode.create()));
                    stateBits = state = state | 0x4000L /* add-active execute(TruffleObject) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignObject(typedValue, foreignObjectConvertForeign);
                }
            }
            if (value instanceof RSymbol) {
                RSymbol typedValue = (RSymbol) value;
                stateBits = state = state | 0x8000L /* add-active execute(RSymbol) */;
                lock.unlock();
                hasLock = false;
                return doRSymbol(typedValue);
            }
            int logicalvector;
            // The foreign-wrapper cases activate only when isForeignWrapper holds; an ordinary
            // logical, int or double vector that reaches this point ends in doOther.
            if ((logicalvector = RTypesGen.specializeImplicitRLogicalVector(value)) != 0) {
                RLogicalVector typedValue = RTypesGen.asImplicitRLogicalVector(logicalvector, value);
                if (typedValue.isForeignWrapper()) {
                    state = state | ((long) logicalvector) << 39 /* set-implicit-active execute(RLogicalVector) */;
                    stateBits = state = state | 0x10000L /* add-active execute(RLogicalVector) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignWrapper(typedValue);
                }
            }
            int intvector1;
            if ((intvector1 = RTypesGen.specializeImplicitRIntVector(value)) != 0) {
                RIntVector typedValue = RTypesGen.asImplicitRIntVector(intvector1, value);
                if (typedValue.isForeignWrapper()) {
                    // Writes the int index at bit 24, the same field used by the sequence case, so
                    // both read the value through one implicit cast.
                    state = state | ((long) intvector1) << 24 /* set-implicit-active execute(RIntVector) */;
                    stateBits = state = state | 0x20000L /* add-active execute(RIntVector) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignWrapper(typedValue);
                }
            }
            int doublevector;
            if ((doublevector = RTypesGen.specializeImplicitRDoubleVector(value)) != 0) {
                RDoubleVector typedValue = RTypesGen.asImplicitRDoubleVector(doublevector, value);
                if (typedValue.isForeignWrapper()) {
                    state = state | ((long) doublevector) << 41 /* set-implicit-active execute(RDoubleVector) */;
                    stateBits = state = state | 0x40000L /* add-active execute(RDoubleVector) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignWrapper(typedValue);
                }
            }
            // Every value that no earlier case took activates the catch-all. From then on the fast
            // path reaches doOther only through fallbackGuard_.
            stateBits = state = state | 0x80000L /* add-active execute(Object) */;
            lock.unlock();
            hasLock = false;
            return doOther(value);
        } finally {
            // Unlocks only if an exception left the section before a branch released the lock
            // itself.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Counts only the active flags in bits 0 to 19; the implicit-cast bits above do not affect the
     * cost.
     */
    @Override
    public NodeCost getCost() {
        long state = this.stateBits;
        // No case has run yet.
        if ((state & 0xfffffL) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0xfffffL & ((state & 0xfffffL) - 1L)) == 0) {
            AbstractAtomicVectorData s_00 = this.abstractAtomicVectorCache;
            NonAtomicData s_01 = this.nonAtomicCache;
            if ((s_00 == null || s_00.next == null) && (s_01 == null || s_01.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * One atomic-vector cache entry. It is a Node so that its VectorAccess is adopted into the
     * tree, and next links to the older entry.
     */
    @GeneratedBy(CastStringNode.class)
    private static final class AbstractAtomicVectorData extends Node {

        /**
         * The next older entry, or null at the end of the list; the fast path walks these links
         * until one supports the vector.
         */
        @Child AbstractAtomicVectorData next;
        @CompilationFinal ValueProfile operandProfile;
        @Child VectorAccess vectorAccess;

        AbstractAtomicVectorData(AbstractAtomicVectorData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Entries report NONE so that they do not add to the cost of the tree; the owning node
            // reports for them in its own getCost.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T vectorAccess) {
            // Adopts the access node as a child of this entry, so the entry, not the outer node,
            // is its parent.
            return super.insert(vectorAccess);
        }

    }
    /**
     * One container cache entry, the same as the atomic entry plus the condition profile passed to
     * doNonAtomic.
     */
    @GeneratedBy(CastStringNode.class)
    private static final class NonAtomicData extends Node {

        @Child NonAtomicData next;
        @CompilationFinal ValueProfile operandProfile;
        @CompilationFinal ConditionProfile isLanguageProfile;
        @Child VectorAccess vectorAccess;

        NonAtomicData(NonAtomicData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T vectorAccess) {
            // Adopts the given access node as this entry's child before it is stored in
            // vectorAccess.
            return super.insert(vectorAccess);
        }

    }
    /**
     * Factory taking only the three preserve flags; the other factories also pass the forRFFI
     * flag, and the last adds useClosure and the warning context.
     */
    public static CastStringNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        return new CastStringNodeGen(preserveNames, preserveDimensions, preserveAttributes);
    }

    public static CastStringNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        return new CastStringNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    public static CastStringNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure, RError.ErrorContext warningContext) {
        return new CastStringNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure, warningContext);
    }

}

/*
 * Routes each incoming value to one of the inherited conversion methods (doNull, doInt, doDouble,
 * doAbstractVector, doList, doForeignWrapper, doOther and others) by its runtime type, and records
 * in stateBits which of those routes have already been taken. The execute methods read stateBits
 * once and test only the active routes, always in the same order. A value that no active route
 * accepts drops to executeAndSpecialize, which, under the node lock, picks the first route that
 * accepts it, sets that route's bit and then calls the method. Atomic vectors and lists are
 * further keyed by VectorAccess entries kept in two capped linked chains of child nodes. When a
 * chain would overflow, excludeBits shuts that cached route off for good and a generic route takes
 * over, while getCost summarises the same bits as a NodeCost.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.RError;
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
import com.oracle.truffle.r.runtime.ops.na.NACheck;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CastComplexNode.class)
public final class CastComplexNodeGen extends CastComplexNode {

    /**
     * Bits 0 to 18 each mark one active route: 0 RNull, 1 RMissing, 2 Integer, 3 Double, 4 Byte, 5
     * RComplex, 6 RRaw, 7 String, 8 atomic vector cache, 9 generic atomic vector, 10
     * RComplexVector, 11 list cache, 12 generic list, 13 RPairList, 14 to 17 foreign logical, int,
     * double and string vectors, 18 fallback. Higher bits hold RTypesGen cast codes: 19-20
     * missing, 21-27 atomic vector, 28-29 complex vector, 30-31 logical, 32-33 int, 34-35 double,
     * 36-37 string. Bits are only added, except bits 8 and 11, which are cleared when their cache
     * is abandoned.
     */
    @CompilerDirectives.CompilationFinal private volatile long stateBits;
    /**
     * Bit 0 is set once the atomic vector cache has overflowed and bit 1 once the list cache has;
     * nothing clears them, so a set bit keeps executeAndSpecialize from ever rebuilding that
     * cache.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Created on the first Integer value and reused for every later one; it stays null until bit 2
     * of stateBits is set, and the fast path reads it only after seeing that bit.
     */
    @CompilerDirectives.CompilationFinal private NACheck intNaCheck;
    /**
     * Same lifecycle as intNaCheck, tied to bit 3 and the Double route.
     */
    @CompilerDirectives.CompilationFinal private NACheck doubleNaCheck;
    /**
     * Same lifecycle as intNaCheck, tied to bit 4; it serves both the boxed Byte test and the byte
     * overload of executeComplex.
     */
    @CompilerDirectives.CompilationFinal private NACheck logicalNaCheck;
    /**
     * Created together with characterNaCheck on the first String value, both before bit 7 is
     * published.
     */
    @CompilerDirectives.CompilationFinal private ConditionProfile characterEmptyStringProfile;
    @CompilerDirectives.CompilationFinal private NACheck characterNaCheck;
    /**
     * Head of the chain of cached atomic vector accessors. New entries are prepended, so the
     * newest is tried first; it is set to null when the chain is abandoned for the generic route.
     */
    @Node.Child private AbstractVectorCache abstractVectorCache;
    /**
     * Head of the list accessor chain, built the same way as abstractVectorCache but capped by
     * getVectorAccessCacheSize() rather than getGenericVectorAccessSize().
     */
    @Node.Child private ListCache listCache;

    /**
     * The constructors only pass options to the parent. stateBits starts at zero, so no route is
     * active and the first call of any execute method always reaches executeAndSpecialize.
     */
    private CastComplexNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        super(preserveNames, preserveDimensions, preserveAttributes);
    }

    private CastComplexNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    private CastComplexNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, RError.ErrorContext warningContext) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI, warningContext);
    }

    /**
     * Returns true only when no specific route could take the value, so doOther never handles a
     * value meant for a dedicated method. Each test that names a state bit is skipped once that
     * bit is active, because execute has already tried that route before it reaches the fallback
     * check. Example: with bit 2 active an Integer returns at doInt and never gets here; with bit
     * 2 clear an Integer makes this return false, which sends it to executeAndSpecialize to
     * activate the Integer route.
     */
    private boolean fallbackGuard(long state, Object value) {
        if ((state & 0b1L) == 0L /* is-not RNull */ && RTypes.isRNull(value)) {
            return false;
        }
        // This test ignores stateBits: any value RTypesGen accepts as an implicit RMissing keeps
        // the fallback from taking it.
        if (RTypesGen.isImplicitRMissing(value)) {
            return false;
        }
        if ((state & 0b100L) == 0L /* is-not Integer */ && value instanceof Integer) {
            return false;
        }
        if ((state & 0b1000L) == 0L /* is-not Double */ && value instanceof Double) {
            return false;
        }
        if ((state & 0b10000L) == 0L /* is-not Byte */ && value instanceof Byte) {
            return false;
        }
        if ((state & 0b1000000L) == 0L /* is-not RRaw */ && value instanceof RRaw) {
            return false;
        }
        if ((state & 0b10000000L) == 0L /* is-not String */ && value instanceof String) {
            return false;
        }
        // An atomic vector blocks the fallback only if it passes the same guard the atomic vector
        // routes use; a foreign one goes on to the foreign-wrapper tests below.
        if (RTypesGen.isImplicitRAbstractAtomicVector(value)) {
            RAbstractAtomicVector typedValue = RTypesGen.asImplicitRAbstractAtomicVector(value);
            if (isAbstractAtomicVector(typedValue) && !isForeignVector(typedValue)) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRComplexVector(value)) {
            return false;
        }
        // Checked only while the generic list route is off; once bit 12 is on, execute hands every
        // list to doListGeneric before the fallback is reached.
        if ((state & 0b1000000000000L) == 0L /* is-not RAbstractListVector */ && value instanceof RAbstractListVector) {
            return false;
        }
        // Only non-language pair lists belong to the RPairList route, so a language pair list does
        // not stop the guard from returning true.
        if (value instanceof RPairList) {
            RPairList typedValue = (RPairList) value;
            if (!typedValue.isLanguage()) {
                return false;
            }
        }
        // These four tests keep only foreign-wrapped logical, int, double and string vectors away
        // from the fallback, since those go to doForeignWrapper.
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
        if (RTypesGen.isImplicitRStringVector(value)) {
            RStringVector typedValue = RTypesGen.asImplicitRStringVector(value);
            if (typedValue.isForeignWrapper()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tests the active routes in the same order that executeAndSpecialize activates them, and that
     * order decides which method wins. For example, a foreign RIntVector that passes the RTypesGen
     * atomic vector test is rejected there by isForeignVector. It then falls through to the
     * RIntVector test and reaches doForeignWrapper.
     */
    @Override
    @ExplodeLoop
    public Object execute(Object value) {
        // Read once, so every test in this call sees one snapshot even if another thread
        // specializes meanwhile.
        long state = stateBits;
        if ((state & 0b1L) != 0 /* is-active RNull */ && RTypes.isRNull(value)) {
            RNull value1_ = RTypes.asRNull(value);
            return doNull(value1_);
        }
        // The recorded cast code is unpacked before being handed to RTypesGen. Worked: a code of 1
        // is stored as 1 << 19 = 0x80000; masking with 0x180000 and shifting right by 19 gives 1
        // again.
        if ((state & 0b10L) != 0 /* is-active RMissing */ && RTypesGen.isImplicitRMissing(((int) ((state & 0x180000L) >>> 19)), value)) {
            RMissing value1_ = RTypesGen.asImplicitRMissing(((int) ((state & 0x180000L) >>> 19)), value);
            return doMissing(value1_);
        }
        if ((state & 0b100L) != 0 /* is-active Integer */ && value instanceof Integer) {
            int value1_ = (int) value;
            return doInt(value1_, this.intNaCheck);
        }
        if ((state & 0b1000L) != 0 /* is-active Double */ && value instanceof Double) {
            double value1_ = (double) value;
            return doDouble(value1_, this.doubleNaCheck);
        }
        if ((state & 0b10000L) != 0 /* is-active Byte */ && value instanceof Byte) {
            byte value1_ = (byte) value;
            return doLogical(value1_, this.logicalNaCheck);
        }
        if ((state & 0b100000L) != 0 /* is-active RComplex */ && value instanceof RComplex) {
            RComplex value1_ = (RComplex) value;
            return doComplex(value1_);
        }
        if ((state & 0b1000000L) != 0 /* is-active RRaw */ && value instanceof RRaw) {
            RRaw value1_ = (RRaw) value;
            return doRaw(value1_);
        }
        if ((state & 0b10000000L) != 0 /* is-active String */ && value instanceof String) {
            String value1_ = (String) value;
            return doCharacter(value1_, this.characterEmptyStringProfile, this.characterNaCheck);
        }
        // The mask 0b1100000000 admits the vector if either bit 8 (cache) or bit 9 (generic) is
        // active. The 7-bit cast code in bits 21 to 27 is unpacked the same way as the RMissing
        // one.
        if ((state & 0b1100000000L) != 0 /* is-active RAbstractAtomicVector */ && RTypesGen.isImplicitRAbstractAtomicVector(((int) ((state & 0xfe00000L) >>> 21)), value)) {
            RAbstractAtomicVector value1_ = RTypesGen.asImplicitRAbstractAtomicVector(((int) ((state & 0xfe00000L) >>> 21)), value);
            if ((state & 0b100000000L) != 0 /* is-active AbstractVectorCache(VectorAccess) */) {
                // Takes the first entry whose accessor supports the vector; @ExplodeLoop on the
                // method unrolls this walk in compiled code.
                for (AbstractVectorCache s = this.abstractVectorCache; s != null; s = s.next) {
                    if (s.access.supports(value1_) && isAbstractAtomicVector(value1_) && !isForeignVector(value1_)) {
                        return doAbstractVector(value1_, s.access);
                    }
                }
            }
            // Reached when no cached accessor matched. If bit 9 is clear, the vector falls through
            // to the later tests; fallbackGuard then rejects a non-foreign one, so
            // executeAndSpecialize gets to add an entry or switch to the generic route.
            if ((state & 0b1000000000L) != 0 /* is-active generic abstract vector */ && isAbstractAtomicVector(value1_) && !isForeignVector(value1_)) {
                return doAbstractVectorGeneric(value1_);
            }
        }
        if ((state & 0b10000000000L) != 0 /* is-active RComplexVector */ && RTypesGen.isImplicitRComplexVector(((int) ((state & 0x30000000L) >>> 28)), value)) {
            RComplexVector value1_ = RTypesGen.asImplicitRComplexVector(((int) ((state & 0x30000000L) >>> 28)), value);
            return doComplexVector(value1_);
        }
        // A list that no cached accessor supports, while bit 12 is clear, falls through here.
        // fallbackGuard also rejects it, so it reaches executeAndSpecialize.
        if ((state & 0b1100000000000L) != 0 /* is-active RAbstractListVector */ && value instanceof RAbstractListVector) {
            RAbstractListVector value1_ = (RAbstractListVector) value;
            if ((state & 0b100000000000L) != 0 /* is-active ListCache(VectorAccess) */) {
                for (ListCache s = this.listCache; s != null; s = s.next) {
                    if (s.access.supports(value1_)) {
                        return doList(value1_, s.access);
                    }
                }
            }
            if ((state & 0b1000000000000L) != 0 /* is-active generic list */) {
                return doListGeneric(value1_);
            }
        }
        // The language check is repeated because bit 13 only says some non-language pair list was
        // seen, not that this one is.
        if ((state & 0b10000000000000L) != 0 /* is-active RPairList */ && value instanceof RPairList) {
            RPairList value1_ = (RPairList) value;
            if (!value1_.isLanguage()) {
                return doPairList(value1_);
            }
        }
        // The four foreign-wrapper routes share doForeignWrapper; a vector of the same kind that
        // is not a foreign wrapper falls through.
        if ((state & 0b100000000000000L) != 0 /* is-active RLogicalVector */ && RTypesGen.isImplicitRLogicalVector(((int) ((state & 0xc0000000L) >>> 30)), value)) {
            RLogicalVector value1_ = RTypesGen.asImplicitRLogicalVector(((int) ((state & 0xc0000000L) >>> 30)), value);
            if (value1_.isForeignWrapper()) {
                return doForeignWrapper(value1_);
            }
        }
        if ((state & 0b1000000000000000L) != 0 /* is-active RIntVector */ && RTypesGen.isImplicitRIntVector(((int) ((state & 0x300000000L) >>> 32)), value)) {
            RIntVector value1_ = RTypesGen.asImplicitRIntVector(((int) ((state & 0x300000000L) >>> 32)), value);
            if (value1_.isForeignWrapper()) {
                return doForeignWrapper(value1_);
            }
        }
        if ((state & 0b10000000000000000L) != 0 /* is-active RDoubleVector */ && RTypesGen.isImplicitRDoubleVector(((int) ((state & 0xc00000000L) >>> 34)), value)) {
            RDoubleVector value1_ = RTypesGen.asImplicitRDoubleVector(((int) ((state & 0xc00000000L) >>> 34)), value);
            if (value1_.isForeignWrapper()) {
                return doForeignWrapper(value1_);
            }
        }
        if ((state & 0b100000000000000000L) != 0 /* is-active RStringVector */ && RTypesGen.isImplicitRStringVector(((int) ((state & 0x3000000000L) >>> 36)), value)) {
            RStringVector value1_ = RTypesGen.asImplicitRStringVector(((int) ((state & 0x3000000000L) >>> 36)), value);
            if (value1_.isForeignWrapper()) {
                return doForeignWrapper(value1_);
            }
        }
        // The fallback bit alone is not enough. fallbackGuard must also confirm that no specific
        // route applies; otherwise a value of a new type would go to doOther instead of getting
        // its own route.
        if ((state & 0b1000000000000000000L) != 0 /* is-active Fallback */ && fallbackGuard(state, value)) {
            return doOther(value);
        }
        // Compiled code was built on the current stateBits, which executeAndSpecialize is about to
        // change, so it is invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Mirrors execute step for step, so a change to the route order or guards must be made in
     * both.
     */
    @Override
    @ExplodeLoop
    public Object executeComplex(Object value) {
        long state = stateBits;
        if ((state & 0b1L) != 0 /* is-active RNull */ && RTypes.isRNull(value)) {
            RNull value1_ = RTypes.asRNull(value);
            return doNull(value1_);
        }
        if ((state & 0b10L) != 0 /* is-active RMissing */ && RTypesGen.isImplicitRMissing(((int) ((state & 0x180000L) >>> 19)), value)) {
            RMissing value1_ = RTypesGen.asImplicitRMissing(((int) ((state & 0x180000L) >>> 19)), value);
            return doMissing(value1_);
        }
        if ((state & 0b100L) != 0 /* is-active Integer */ && value instanceof Integer) {
            int value1_ = (int) value;
            return doInt(value1_, this.intNaCheck);
        }
        if ((state & 0b1000L) != 0 /* is-active Double */ && value instanceof Double) {
            double value1_ = (double) value;
            return doDouble(value1_, this.doubleNaCheck);
        }
        if ((state & 0b10000L) != 0 /* is-active Byte */ && value instanceof Byte) {
            byte value1_ = (byte) value;
            return doLogical(value1_, this.logicalNaCheck);
        }
        if ((state & 0b100000L) != 0 /* is-active RComplex */ && value instanceof RComplex) {
            RComplex value1_ = (RComplex) value;
            return doComplex(value1_);
        }
        if ((state & 0b1000000L) != 0 /* is-active RRaw */ && value instanceof RRaw) {
            RRaw value1_ = (RRaw) value;
            return doRaw(value1_);
        }
        if ((state & 0b10000000L) != 0 /* is-active String */ && value instanceof String) {
            String value1_ = (String) value;
            return doCharacter(value1_, this.characterEmptyStringProfile, this.characterNaCheck);
        }
        if ((state & 0b1100000000L) != 0 /* is-active RAbstractAtomicVector */ && RTypesGen.isImplicitRAbstractAtomicVector(((int) ((state & 0xfe00000L) >>> 21)), value)) {
            RAbstractAtomicVector value1_ = RTypesGen.asImplicitRAbstractAtomicVector(((int) ((state & 0xfe00000L) >>> 21)), value);
            if ((state & 0b100000000L) != 0 /* is-active AbstractVectorCache(VectorAccess) */) {
                for (AbstractVectorCache s = this.abstractVectorCache; s != null; s = s.next) {
                    if (s.access.supports(value1_) && isAbstractAtomicVector(value1_) && !isForeignVector(value1_)) {
                        return doAbstractVector(value1_, s.access);
                    }
                }
            }
            if ((state & 0b1000000000L) != 0 /* is-active generic abstract vector */ && isAbstractAtomicVector(value1_) && !isForeignVector(value1_)) {
                return doAbstractVectorGeneric(value1_);
            }
        }
        if ((state & 0b10000000000L) != 0 /* is-active RComplexVector */ && RTypesGen.isImplicitRComplexVector(((int) ((state & 0x30000000L) >>> 28)), value)) {
            RComplexVector value1_ = RTypesGen.asImplicitRComplexVector(((int) ((state & 0x30000000L) >>> 28)), value);
            return doComplexVector(value1_);
        }
        if ((state & 0b1100000000000L) != 0 /* is-active RAbstractListVector */ && value instanceof RAbstractListVector) {
            RAbstractListVector value1_ = (RAbstractListVector) value;
            if ((state & 0b100000000000L) != 0 /* is-active ListCache(VectorAccess) */) {
                for (ListCache s = this.listCache; s != null; s = s.next) {
                    if (s.access.supports(value1_)) {
                        return doList(value1_, s.access);
                    }
                }
            }
            if ((state & 0b1000000000000L) != 0 /* is-active generic list */) {
                return doListGeneric(value1_);
            }
        }
        if ((state & 0b10000000000000L) != 0 /* is-active RPairList */ && value instanceof RPairList) {
            RPairList value1_ = (RPairList) value;
            if (!value1_.isLanguage()) {
                return doPairList(value1_);
            }
        }
        if ((state & 0b100000000000000L) != 0 /* is-active RLogicalVector */ && RTypesGen.isImplicitRLogicalVector(((int) ((state & 0xc0000000L) >>> 30)), value)) {
            RLogicalVector value1_ = RTypesGen.asImplicitRLogicalVector(((int) ((state & 0xc0000000L) >>> 30)), value);
            if (value1_.isForeignWrapper()) {
                return doForeignWrapper(value1_);
            }
        }
        if ((state & 0b1000000000000000L) != 0 /* is-active RIntVector */ && RTypesGen.isImplicitRIntVector(((int) ((state & 0x300000000L) >>> 32)), value)) {
            RIntVector value1_ = RTypesGen.asImplicitRIntVector(((int) ((state & 0x300000000L) >>> 32)), value);
            if (value1_.isForeignWrapper()) {
                return doForeignWrapper(value1_);
            }
        }
        if ((state & 0b10000000000000000L) != 0 /* is-active RDoubleVector */ && RTypesGen.isImplicitRDoubleVector(((int) ((state & 0xc00000000L) >>> 34)), value)) {
            RDoubleVector value1_ = RTypesGen.asImplicitRDoubleVector(((int) ((state & 0xc00000000L) >>> 34)), value);
            if (value1_.isForeignWrapper()) {
                return doForeignWrapper(value1_);
            }
        }
        if ((state & 0b100000000000000000L) != 0 /* is-active RStringVector */ && RTypesGen.isImplicitRStringVector(((int) ((state & 0x3000000000L) >>> 36)), value)) {
            RStringVector value1_ = RTypesGen.asImplicitRStringVector(((int) ((state & 0x3000000000L) >>> 36)), value);
            if (value1_.isForeignWrapper()) {
                return doForeignWrapper(value1_);
            }
        }
        if ((state & 0b1000000000000000000L) != 0 /* is-active Fallback */ && fallbackGuard(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * The static byte type makes the Byte instanceof test unnecessary, so only routes that can
     * accept a byte are tried. On a miss the byte is boxed to Byte when passed to
     * executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public Object executeComplex(byte value) {
        long state = stateBits;
        if ((state & 0b10000L) != 0 /* is-active Byte */) {
            return doLogical(value, this.logicalNaCheck);
        }
        if ((state & 0b1100000000L) != 0 /* is-active RAbstractAtomicVector */ && RTypesGen.isImplicitRAbstractAtomicVector(((int) ((state & 0xfe00000L) >>> 21)), value)) {
            RAbstractAtomicVector value1_ = RTypesGen.asImplicitRAbstractAtomicVector(((int) ((state & 0xfe00000L) >>> 21)), value);
            if ((state & 0b100000000L) != 0 /* is-active AbstractVectorCache(VectorAccess) */) {
                for (AbstractVectorCache s = this.abstractVectorCache; s != null; s = s.next) {
                    if (s.access.supports(value1_) && isAbstractAtomicVector(value1_) && !isForeignVector(value1_)) {
                        return doAbstractVector(value1_, s.access);
                    }
                }
            }
            if ((state & 0b1000000000L) != 0 /* is-active generic abstract vector */ && isAbstractAtomicVector(value1_) && !isForeignVector(value1_)) {
                return doAbstractVectorGeneric(value1_);
            }
        }
        if ((state & 0b100000000000000L) != 0 /* is-active RLogicalVector */ && RTypesGen.isImplicitRLogicalVector(((int) ((state & 0xc0000000L) >>> 30)), value)) {
            RLogicalVector value1_ = RTypesGen.asImplicitRLogicalVector(((int) ((state & 0xc0000000L) >>> 30)), value);
            if (value1_.isForeignWrapper()) {
                return doForeignWrapper(value1_);
            }
        }
        if ((state & 0b1000000000000000000L) != 0 /* is-active Fallback */ && fallbackGuard(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Same scheme as the byte overload: the Double route needs no type test, and only the atomic
     * vector, foreign RDoubleVector and fallback routes are tried after it.
     */
    @Override
    @ExplodeLoop
    public Object executeComplex(double value) {
        long state = stateBits;
        if ((state & 0b1000L) != 0 /* is-active Double */) {
            return doDouble(value, this.doubleNaCheck);
        }
        if ((state & 0b1100000000L) != 0 /* is-active RAbstractAtomicVector */ && RTypesGen.isImplicitRAbstractAtomicVector(((int) ((state & 0xfe00000L) >>> 21)), value)) {
            RAbstractAtomicVector value1_ = RTypesGen.asImplicitRAbstractAtomicVector(((int) ((state & 0xfe00000L) >>> 21)), value);
            if ((state & 0b100000000L) != 0 /* is-active AbstractVectorCache(VectorAccess) */) {
                for (AbstractVectorCache s = this.abstractVectorCache; s != null; s = s.next) {
                    if (s.access.supports(value1_) && isAbstractAtomicVector(value1_) && !isForeignVector(value1_)) {
                        return doAbstractVector(value1_, s.access);
                    }
                }
            }
            if ((state & 0b1000000000L) != 0 /* is-active generic abstract vector */ && isAbstractAtomicVector(value1_) && !isForeignVector(value1_)) {
                return doAbstractVectorGeneric(value1_);
            }
        }
        if ((state & 0b10000000000000000L) != 0 /* is-active RDoubleVector */ && RTypesGen.isImplicitRDoubleVector(((int) ((state & 0xc00000000L) >>> 34)), value)) {
            RDoubleVector value1_ = RTypesGen.asImplicitRDoubleVector(((int) ((state & 0xc00000000L) >>> 34)), value);
            if (value1_.isForeignWrapper()) {
                return doForeignWrapper(value1_);
            }
        }
        if ((state & 0b1000000000000000000L) != 0 /* is-active Fallback */ && fallbackGuard(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Same scheme for int: the Integer route needs no type test, then the atomic vector, foreign
     * RIntVector and fallback routes are tried.
     */
    @Override
    @ExplodeLoop
    public Object executeComplex(int value) {
        long state = stateBits;
        if ((state & 0b100L) != 0 /* is-active Integer */) {
            return doInt(value, this.intNaCheck);
        }
        if ((state & 0b1100000000L) != 0 /* is-active RAbstractAtomicVector */ && RTypesGen.isImplicitRAbstractAtomicVector(((int) ((state & 0xfe00000L) >>> 21)), value)) {
            RAbstractAtomicVector value1_ = RTypesGen.asImplicitRAbstractAtomicVector(((int) ((state & 0xfe00000L) >>> 21)), value);
            if ((state & 0b100000000L) != 0 /* is-active AbstractVectorCache(VectorAccess) */) {
                for (AbstractVectorCache s = this.abstractVectorCache; s != null; s = s.next) {
                    if (s.access.supports(value1_) && isAbstractAtomicVector(value1_) && !isForeignVector(value1_)) {
                        return doAbstractVector(value1_, s.access);
                    }
                }
            }
            if ((state & 0b1000000000L) != 0 /* is-active generic abstract vector */ && isAbstractAtomicVector(value1_) && !isForeignVector(value1_)) {
                return doAbstractVectorGeneric(value1_);
            }
        }
        if ((state & 0b1000000000000000L) != 0 /* is-active RIntVector */ && RTypesGen.isImplicitRIntVector(((int) ((state & 0x300000000L) >>> 32)), value)) {
            RIntVector value1_ = RTypesGen.asImplicitRIntVector(((int) ((state & 0x300000000L) >>> 32)), value);
            if (value1_.isForeignWrapper()) {
                return doForeignWrapper(value1_);
            }
        }
        if ((state & 0b1000000000000000000L) != 0 /* is-active Fallback */ && fallbackGuard(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Holds the node lock while it reads and updates stateBits, excludeBits and the cache chains,
     * so two threads specializing at once cannot lose each other's bits. Each branch stores its
     * bits, releases the lock and only then calls the conversion method, so the conversion runs
     * unlocked. The finally block unlocks only when an exception escapes before a branch has
     * released the lock.
     */
    private Object executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Fresh copies taken under the lock; another thread may have specialized since the
            // caller read stateBits.
            long state = stateBits;
            int exclude = excludeBits;
            if (RTypes.isRNull(value)) {
                RNull value1_ = RTypes.asRNull(value);
                this.stateBits = state = state | 0b1L /* add-active RNull */;
                lock.unlock();
                hasLock = false;
                return doNull(value1_);
            }
            int missingCast;
            if ((missingCast = RTypesGen.specializeImplicitRMissing(value)) != 0) {
                RMissing value1_ = RTypesGen.asImplicitRMissing(missingCast, value);
                // The cast code and the route bit are combined locally and written in a single
                // volatile store, so the fast path never sees bit 1 without its cast code.
                state = state | (long) missingCast << 19;
                state = state | 0b10L /* add-active RMissing */;
                this.stateBits = state;
                lock.unlock();
                hasLock = false;
                return doMissing(value1_);
            }
            if (value instanceof Integer) {
                int value1_ = (int) value;
                // Assigned before stateBits is written. The volatile write then makes it visible
                // to any thread that sees bit 2, so doInt on the fast path never receives null.
                this.intNaCheck = NACheck.create();
                this.stateBits = state = state | 0b100L /* add-active Integer */;
                lock.unlock();
                hasLock = false;
                return doInt(value1_, this.intNaCheck);
            }
            if (value instanceof Double) {
                double value1_ = (double) value;
                this.doubleNaCheck = NACheck.create();
                this.stateBits = state = state | 0b1000L /* add-active Double */;
                lock.unlock();
                hasLock = false;
                return doDouble(value1_, this.doubleNaCheck);
            }
            if (value instanceof Byte) {
                byte value1_ = (byte) value;
                this.logicalNaCheck = NACheck.create();
                this.stateBits = state = state | 0b10000L /* add-active Byte */;
                lock.unlock();
                hasLock = false;
                return doLogical(value1_, this.logicalNaCheck);
            }
            if (value instanceof RComplex) {
                RComplex value1_ = (RComplex) value;
                this.stateBits = state = state | 0b100000L /* add-active RComplex */;
                lock.unlock();
                hasLock = false;
                return doComplex(value1_);
            }
            if (value instanceof RRaw) {
                RRaw value1_ = (RRaw) value;
                this.stateBits = state = state | 0b1000000L /* add-active RRaw */;
                lock.unlock();
                hasLock = false;
                return doRaw(value1_);
            }
            if (value instanceof String) {
                String value1_ = (String) value;
                // Both String helpers are created before bit 7 is written, for the same reason as
                // the NACheck above.
                this.characterEmptyStringProfile = ConditionProfile.createBinaryProfile();
                this.characterNaCheck = NACheck.create();
                this.stateBits = state = state | 0b10000000L /* add-active String */;
                lock.unlock();
                hasLock = false;
                return doCharacter(value1_, this.characterEmptyStringProfile, this.characterNaCheck);
            }
            int abstractAtomicVectorCast;
            if ((abstractAtomicVectorCast = RTypesGen.specializeImplicitRAbstractAtomicVector(value)) != 0) {
                RAbstractAtomicVector value1_ = RTypesGen.asImplicitRAbstractAtomicVector(abstractAtomicVectorCast, value);
                // When bit 0 of excludeBits is set, the cache is skipped entirely and the vector
                // goes straight to the generic test below.
                if ((exclude & 0b1) == 0 /* is-not exclude AbstractVectorSpecialization */) {
                    int cacheCount1 = 0;
                    AbstractVectorCache s1_ = this.abstractVectorCache;
                    // Counts entries walked and stops at the first one whose accessor supports the
                    // vector, so cacheCount1 equals the chain length only when nothing matched.
                    if ((state & 0b100000000) != 0 /* is-active AbstractVectorCache(VectorAccess) */) {
                        while (s1_ != null) {
                            if (s1_.access.supports(value1_) && isAbstractAtomicVector(value1_) && !isForeignVector(value1_)) {
                                break;
                            }
                            s1_ = s1_.next;
                            cacheCount1++;
                        }
                    }
                    // No entry matched, so a fresh accessor is built from the vector's own
                    // access(). It is kept only if it supports the vector, the vector passes the
                    // guard and the chain holds fewer than getGenericVectorAccessSize() entries.
                    // Worked: with a limit of 2 and two entries present, cacheCount1 is 2, the
                    // test 2 < 2 fails, s1_ stays null and control goes to the generic route.
                    if (s1_ == null) {
                        VectorAccess newAccess = this.insert(value1_.access());
                        if (newAccess.supports(value1_) && isAbstractAtomicVector(value1_) && !isForeignVector(value1_) && cacheCount1 < getGenericVectorAccessSize()) {
                            // The new entry takes the old head as its next and then becomes the
                            // head.
                            s1_ = this.insert(new AbstractVectorCache(this.abstractVectorCache));
                            s1_.access = s1_.insertAccessor(newAccess);
                            this.abstractVectorCache = s1_;
                            state = state | (long) abstractAtomicVectorCast << 21;
                            this.stateBits = state = state | 0b100000000L /* add-active AbstractVectorCache(VectorAccess) */;
                        }
                    } else {
                        // A matching entry exists, so only the cast code is recorded; ORing in a
                        // code already present leaves state unchanged.
                        state = state | (long) abstractAtomicVectorCast << 21;
                        this.stateBits = state = state | 0b100000000L /* add-active AbstractVectorCache(VectorAccess) */;
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doAbstractVector(value1_, s1_.access);
                    }
                }
                // Reached when the cache is excluded or full, or when the vector failed the cache
                // guard. The same guard is required here, so a foreign vector fails both and moves
                // on to the complex-vector and foreign-wrapper tests.
                if (isAbstractAtomicVector(value1_) && !isForeignVector(value1_)) {
                    // Switching to generic is one-way: the exclude bit is set, the chain is
                    // dropped and bit 8 is cleared. The mask 0xfffffeff is an int literal with its
                    // top bit set, so widening it to long sign-extends it to 0xfffffffffffffeff.
                    // Only bit 8 is cleared, and the cast codes above bit 31 survive.
                    this.excludeBits = exclude = exclude | 0b1 /* add-exclude AbstractVectorSpecialization */;
                    this.abstractVectorCache = null;
                    state = state & 0xfffffeff /* remove-active AbstractVectorCache(VectorAccess) */;
                    state = state | (long) abstractAtomicVectorCast << 21;
                    this.stateBits = state = state | 0b1000000000L /* add-active generic abstract vector */;
                    lock.unlock();
                    hasLock = false;
                    return doAbstractVectorGeneric(value1_);
                }
            }
            int complexVectorCast;
            if ((complexVectorCast = RTypesGen.specializeImplicitRComplexVector(value)) != 0) {
                RComplexVector value1_ = RTypesGen.asImplicitRComplexVector(complexVectorCast, value);
                state = state | (long) complexVectorCast << 28;
                this.stateBits = state = state | 0b10000000000L /* add-active RComplexVector */;
                lock.unlock();
                hasLock = false;
                return doComplexVector(value1_);
            }
            if (value instanceof RAbstractListVector) {
                RAbstractListVector value1_ = (RAbstractListVector) value;
                // A match is possible only while bit 11 is set, because listCache is non-null only
                // then. So, unlike the atomic path, a hit needs no state update.
                if ((exclude & 0b10) == 0 /* is-not exclude ListSpecialization */) {
                    int cacheCount2 = 0;
                    ListCache s2_ = this.listCache;
                    if ((state & 0b100000000000) != 0 /* is-active ListCache(VectorAccess) */) {
                        while (s2_ != null) {
                            if (s2_.access.supports(value1_)) {
                                break;
                            }
                            s2_ = s2_.next;
                            cacheCount2++;
                        }
                    }
                    if (s2_ == null) {
                        VectorAccess newAccess = this.insert(value1_.access());
                        // The cap here is getVectorAccessCacheSize(); the same prepend-to-head
                        // scheme as the atomic chain follows.
                        if (newAccess.supports(value1_) && cacheCount2 < getVectorAccessCacheSize()) {
                            s2_ = this.insert(new ListCache(this.listCache));
                            s2_.access = s2_.insertAccessor(newAccess);
                            this.listCache = s2_;
                            this.stateBits = state = state | 0b100000000000L /* add-active ListCache(VectorAccess) */;
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doList(value1_, s2_.access);
                    }
                }
                // No extra guard here: every list that misses an excluded or full cache goes to
                // doListGeneric. The int mask 0xfffff7ff sign-extends in the same way and clears
                // only bit 11.
                this.excludeBits = exclude = exclude | 0b10 /* add-exclude ListSpecialization */;
                this.listCache = null;
                state = state & 0xfffff7ff /* remove-active ListCache(VectorAccess) */;
                this.stateBits = state = state | 0b1000000000000L /* add-active generic list */;
                lock.unlock();
                hasLock = false;
                return doListGeneric(value1_);
            }
            // A language pair list fails this test and continues to the vector tests, ending at
            // doOther unless one of them accepts it.
            if (value instanceof RPairList) {
                RPairList value1_ = (RPairList) value;
                if (!value1_.isLanguage()) {
                    this.stateBits = state = state | 0b10000000000000L /* add-active RPairList */;
                    lock.unlock();
                    hasLock = false;
                    return doPairList(value1_);
                }
            }
            // Each foreign-wrapper route records its cast code in its own two-bit slot (at 30, 32,
            // 34 or 36) and its route bit only when the vector is foreign-wrapped.
            int logicalVectorCast;
            if ((logicalVectorCast = RTypesGen.specializeImplicitRLogicalVector(value)) != 0) {
                RLogicalVector value1_ = RTypesGen.asImplicitRLogicalVector(logicalVectorCast, value);
                if (value1_.isForeignWrapper()) {
                    state = state | (long) logicalVectorCast << 30;
                    this.stateBits = state = state | 0b100000000000000L /* add-active RLogicalVector */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignWrapper(value1_);
                }
            }
            int intVectorCast;
            if ((intVectorCast = RTypesGen.specializeImplicitRIntVector(value)) != 0) {
                RIntVector value1_ = RTypesGen.asImplicitRIntVector(intVectorCast, value);
                if (value1_.isForeignWrapper()) {
                    state = state | (long) intVectorCast << 32;
                    this.stateBits = state = state | 0b1000000000000000L /* add-active RIntVector */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignWrapper(value1_);
                }
            }
            int doubleVectorCast;
            if ((doubleVectorCast = RTypesGen.specializeImplicitRDoubleVector(value)) != 0) {
                RDoubleVector value1_ = RTypesGen.asImplicitRDoubleVector(doubleVectorCast, value);
                if (value1_.isForeignWrapper()) {
                    state = state | (long) doubleVectorCast << 34;
                    this.stateBits = state = state | 0b10000000000000000L /* add-active RDoubleVector */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignWrapper(value1_);
                }
            }
            int stringVectorCast;
            if ((stringVectorCast = RTypesGen.specializeImplicitRStringVector(value)) != 0) {
                RStringVector value1_ = RTypesGen.asImplicitRStringVector(stringVectorCast, value);
                if (value1_.isForeignWrapper()) {
                    state = state | (long) stringVectorCast << 36;
                    this.stateBits = state = state | 0b100000000000000000L /* add-active RStringVector */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignWrapper(value1_);
                }
            }
            // Nothing matched, so the fallback bit is set for this value. Later calls reach
            // doOther only through fallbackGuard.
            this.stateBits = state = state | 0b1000000000000000000L /* add-active Fallback */;
            lock.unlock();
            hasLock = false;
            return doOther(value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Looks only at the route bits 0 to 18 (mask 0x7ffff) and ignores the cast codes; no active
     * route means UNINITIALIZED. The subtraction binds tighter than &, so the second test is x &
     * (x - 1), which clears the lowest set bit and is zero only when exactly one route is active.
     * Worked: x = 0b100 gives 0b100 & 0b011 = 0, while x = 0b1100 gives 0b1000. One route with
     * each chain holding at most one entry is MONOMORPHIC; anything else is POLYMORPHIC.
     */
    public NodeCost getCost() {
        long state = this.stateBits;
        if ((state & 0x7ffffL) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & 0x7ffffL & (state & 0x7ffffL) - 1) == 0) {
                AbstractVectorCache s0_ = this.abstractVectorCache;
                ListCache s1_ = this.listCache;
                if ((s0_ == null || s0_.next == null) && (s1_ == null || s1_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * One link of the atomic vector accessor chain. Both next and access are child fields, so the
     * whole chain is adopted into the tree beneath the owning node.
     */
    @GeneratedBy(CastComplexNode.class)
    private static final class AbstractVectorCache extends Node {

        @Node.Child AbstractVectorCache next;
        @Node.Child VectorAccess access;

        AbstractVectorCache(AbstractVectorCache next) {
            this.next = next;
        }

        /**
         * Returns NONE because the owning node's getCost already counts these entries through the
         * chain lengths.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T newNode) {
            // Node.insert is protected, so this wrapper lets the owning node adopt a new accessor
            // as a child of this entry rather than of itself.
            return super.insert(newNode);
        }

    }

    /**
     * Link of the list accessor chain, with the same shape and adoption rules as
     * AbstractVectorCache.
     */
    @GeneratedBy(CastComplexNode.class)
    private static final class ListCache extends Node {

        @Node.Child ListCache next;
        @Node.Child VectorAccess access;

        ListCache(ListCache next) {
            this.next = next;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T newNode) {
            return super.insert(newNode);
        }

    }

    /**
     * The constructors are private, so these factories are the only way to build the node; each
     * passes its options to the matching constructor unchanged.
     */
    public static CastComplexNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        return new CastComplexNodeGen(preserveNames, preserveDimensions, preserveAttributes);
    }

    public static CastComplexNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        return new CastComplexNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    public static CastComplexNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, RError.ErrorContext warningContext) {
        return new CastComplexNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI, warningContext);
    }

}

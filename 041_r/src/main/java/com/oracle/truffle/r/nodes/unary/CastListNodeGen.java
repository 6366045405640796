/*
 * Converts any R runtime value to a list by calling one of the CastListNode handlers, and learns
 * at run time which kinds of input it has seen. The bit set state_ records the active cases.
 * execute and executeList test only those cases, and a value that matches none of them drops to
 * the interpreter and executeAndSpecialize. That method picks the first matching case under the
 * node lock, sets its bit and calls the handler. Vectors go through a chain of cached VectorAccess
 * nodes whose length is bounded by DSLConfig.getVectorAccessCacheSize(); once a vector does not
 * fit, exclude_ switches the chain off for good in favour of a single generic case.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.CharSXPWrapper;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RInteropScalar;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RS4Object;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.env.REnvironment;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(CastListNode.class)
public final class CastListNodeGen extends CastListNode {

    /**
     * Case bits: bit 0 null, 1 double, 2 int, 3 CharSXPWrapper, 4 cached vector, 5 generic vector,
     * 6 pair list, 7 function, 8 environment, 9 S4, 10 symbol, 11 external pointer, 12 interop
     * scalar, 13 foreign object, 14 fallback. Bits 15 to 21 hold the implicit conversions seen for
     * vector inputs. Bits are only added, except that bit 4 is cleared when the generic vector
     * case takes over.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0 is set once the cached vector case has been replaced by the generic one; from then on
     * executeAndSpecialize never builds cache entries again.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of a linked chain of vector cache entries, newest first, each holding a VectorAccess
     * that supports some set of vectors.
     */
    @Node.Child private AbstractVectorData abstractVector_cache;
    /**
     * Set when the generic vector case is first enabled and used by every later generic call.
     */
    @CompilerDirectives.CompilationFinal private ValueProfile abstractVectorGeneric_vectorClassProfile_;
    /**
     * Assigned only when the foreign-object case is first enabled, so it stays null until then.
     */
    @Node.Child private ConvertForeignObjectNode foreignObject_convertForeign_;

    private CastListNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        super(preserveNames, preserveDimensions, preserveAttributes);
    }

    private CastListNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    /**
     * Returns true only when no other case could take the value, so doOther never takes a value
     * whose own case is merely not yet active. For such a value it returns false, and execute
     * falls through to specialization instead.
     */
    private boolean fallbackGuard_(int state, Object value) {
        if ((state & 0b1) == 0 /* is-not-active rNull(RNull) */) {
            if (RTypes.isRNull(value)) {
                return false;
            }
        }
        if ((state & 0b1000) == 0 /* is-not-active charSXPWrapper(CharSXPWrapper) */) {
            if (value instanceof CharSXPWrapper) {
                return false;
            }
        }
        // Any value that can be viewed as an R vector is refused whatever the state, because the
        // vector cases are not tested bit by bit here.
        if (RTypesGen.isImplicitRAbstractVector(value)) {
            return false;
        }
        if ((state & 0b1000000) == 0 /* is-not-active pairList(RPairList) */) {
            if (value instanceof RPairList) {
                return false;
            }
        }
        if ((state & 0b10000000) == 0 /* is-not-active function(RFunction) */) {
            if (value instanceof RFunction) {
                return false;
            }
        }
        if ((state & 0b100000000) == 0 /* is-not-active environment(REnvironment) */) {
            if (value instanceof REnvironment) {
                return false;
            }
        }
        if ((state & 0b1000000000) == 0 /* is-not-active s4Object(RS4Object) */) {
            if (value instanceof RS4Object) {
                return false;
            }
        }
        if ((state & 0b10000000000) == 0 /* is-not-active rSymbol(RSymbol) */) {
            if (value instanceof RSymbol) {
                return false;
            }
        }
        if ((state & 0b100000000000) == 0 /* is-not-active rExternalPtr(RExternalPtr) */) {
            if (value instanceof RExternalPtr) {
                return false;
            }
        }
        if ((state & 0b1000000000000) == 0 /* is-not-active interopScalar(RInteropScalar) */) {
            if (value instanceof RInteropScalar) {
                return false;
            }
        }
        if (value instanceof TruffleObject) {
            TruffleObject typedValue = (TruffleObject) value;
            if (isForeignObject(typedValue)) {
                return false;
            }
        }
        return true;
    }

    @Override
    @ExplodeLoop
    public Object execute(Object value) {
        // Reads the volatile field once, so every test in this call sees the same bits even if
        // another thread specializes meanwhile.
        int state = state_;
        // The mask covers case bits 0 to 14 only; conversion codes in bits 15 and above do not
        // count as an active case.
        if ((state & 0b111111111111111) != 0 /* is-active any specialization */) {
            if ((state & 0b1) != 0 /* is-active rNull(RNull) */ && RTypes.isRNull(value)) {
                RNull value_ = RTypes.asRNull(value);
                return doNull(value_);
            }
            if ((state & 0b10) != 0 /* is-active double(double) */ && value instanceof Double) {
                double value_ = (double) value;
                return doDouble(value_);
            }
            if ((state & 0b100) != 0 /* is-active int(int) */ && value instanceof Integer) {
                int value_ = (int) value;
                return doInt(value_);
            }
            if ((state & 0b1000) != 0 /* is-active charSXPWrapper(CharSXPWrapper) */ && value instanceof CharSXPWrapper) {
                CharSXPWrapper value_ = (CharSXPWrapper) value;
                return doCharSXP(value_);
            }
            // Shifting bits 15 to 21 down by 15 gives the set of implicit conversions seen so far,
            // and the value is accepted as a vector only through one of them; a new kind of
            // conversion goes to specialization.
            if ((state & 0b110000) != 0 /* is-active abstractVector(RAbstractVector) || abstractVectorGeneric(RAbstractVector) */ && RTypesGen.isImplicitRAbstractVector((state & 0b1111111000000000000000) >>> 15 /* extract-implicit-active abstractVector(RAbstractVector) */, value)) {
                RAbstractVector value_ = RTypesGen.asImplicitRAbstractVector((state & 0b1111111000000000000000) >>> 15 /* extract-implicit-active abstractVector(RAbstractVector) */, value);
                if ((state & 0b10000) != 0 /* is-active abstractVector(RAbstractVector) */) {
                    AbstractVectorData s1_ = this.abstractVector_cache;
                    // Uses the first entry, newest first, whose VectorAccess supports the value;
                    // if none does, control moves on to the generic test and then to
                    // specialization.
                    while (s1_ != null) {
                        if (s1_.uAccess_.supports(value_)) {
                            return doAbstractVector(value_, s1_.uAccess_, s1_.vectorClassProfile_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                if ((state & 0b100000) != 0 /* is-active abstractVectorGeneric(RAbstractVector) */) {
                    return doAbstractVectorGeneric(value_, this.abstractVectorGeneric_vectorClassProfile_);
                }
            }
            if ((state & 0b1000000) != 0 /* is-active pairList(RPairList) */ && value instanceof RPairList) {
                RPairList value_ = (RPairList) value;
                return doPairList(value_);
            }
            if ((state & 0b10000000) != 0 /* is-active function(RFunction) */ && value instanceof RFunction) {
                RFunction value_ = (RFunction) value;
                return doFunction(value_);
            }
            if ((state & 0b100000000) != 0 /* is-active environment(REnvironment) */ && value instanceof REnvironment) {
                REnvironment value_ = (REnvironment) value;
                return doEnvironment(value_);
            }
            if ((state & 0b1000000000) != 0 /* is-active s4Object(RS4Object) */ && value instanceof RS4Object) {
                RS4Object value_ = (RS4Object) value;
                return doS4Object(value_);
            }
            if ((state & 0b10000000000) != 0 /* is-active rSymbol(RSymbol) */ && value instanceof RSymbol) {
                RSymbol value_ = (RSymbol) value;
                return doRSymbol(value_);
            }
            if ((state & 0b100000000000) != 0 /* is-active rExternalPtr(RExternalPtr) */ && value instanceof RExternalPtr) {
                RExternalPtr value_ = (RExternalPtr) value;
                return doRSymbol(value_);
            }
            if ((state & 0b1000000000000) != 0 /* is-active interopScalar(RInteropScalar) */ && value instanceof RInteropScalar) {
                RInteropScalar value_ = (RInteropScalar) value;
                return doRInterop(value_);
            }
            // A TruffleObject that is not foreign does not match here and goes on to the fallback
            // test.
            if ((state & 0b10000000000000) != 0 /* is-active foreignObject(TruffleObject) */ && value instanceof TruffleObject) {
                TruffleObject value_ = (TruffleObject) value;
                if (isForeignObject(value_)) {
                    return doForeignObject(value_, foreignObject_convertForeign_);
                }
            }
        }
        // The fallback is tried last, and fallbackGuard_ keeps it from taking a value that belongs
        // to an inactive case.
        if ((state & 0b100000000000000) != 0 /* is-active other(Object) */ && fallbackGuard_(state, value)) {
            Object value_ = (Object) value;
            return doOther(value_);
        }
        // No active case matched, so compiled code for this node is invalidated and the value is
        // specialized in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @Override
    @ExplodeLoop
    public RList executeList(Object value) {
        int state = state_;
        // With the fallback active, the whole dispatch goes through execute; the cast throws
        // ClassCastException if the result is not an RList.
        if ((state & 0b100000000000000) != 0 /* is-active other(Object) */) {
            return (RList)this.execute(value);
        }
        if ((state & 0b1) != 0 /* is-active rNull(RNull) */ && RTypes.isRNull(value)) {
            RNull value_ = RTypes.asRNull(value);
            return doNull(value_);
        }
        if ((state & 0b10) != 0 /* is-active double(double) */ && value instanceof Double) {
            double value_ = (double) value;
            return doDouble(value_);
        }
        if ((state & 0b100) != 0 /* is-active int(int) */ && value instanceof Integer) {
            int value_ = (int) value;
            return doInt(value_);
        }
        if ((state & 0b1000) != 0 /* is-active charSXPWrapper(CharSXPWrapper) */ && value instanceof CharSXPWrapper) {
            CharSXPWrapper value_ = (CharSXPWrapper) value;
            return doCharSXP(value_);
        }
        if ((state & 0b110000) != 0 /* is-active abstractVector(RAbstractVector) || abstractVectorGeneric(RAbstractVector) */ && RTypesGen.isImplicitRAbstractVector((state & 0b1111111000000000000000) >>> 15 /* extract-implicit-active abstractVector(RAbstractVector) */, value)) {
            RAbstractVector value_ = RTypesGen.asImplicitRAbstractVector((state & 0b1111111000000000000000) >>> 15 /* extract-implicit-active abstractVector(RAbstractVector) */, value);
            if ((state & 0b10000) != 0 /* is-active abstractVector(RAbstractVector) */) {
                AbstractVectorData s1_ = this.abstractVector_cache;
                while (s1_ != null) {
                    if (s1_.uAccess_.supports(value_)) {
                        return doAbstractVector(value_, s1_.uAccess_, s1_.vectorClassProfile_);
                    }
                    s1_ = s1_.next_;
                }
            }
            if ((state & 0b100000) != 0 /* is-active abstractVectorGeneric(RAbstractVector) */) {
                return doAbstractVectorGeneric(value_, this.abstractVectorGeneric_vectorClassProfile_);
            }
        }
        if ((state & 0b1000000) != 0 /* is-active pairList(RPairList) */ && value instanceof RPairList) {
            RPairList value_ = (RPairList) value;
            return doPairList(value_);
        }
        if ((state & 0b10000000) != 0 /* is-active function(RFunction) */ && value instanceof RFunction) {
            RFunction value_ = (RFunction) value;
            return doFunction(value_);
        }
        if ((state & 0b100000000) != 0 /* is-active environment(REnvironment) */ && value instanceof REnvironment) {
            REnvironment value_ = (REnvironment) value;
            return doEnvironment(value_);
        }
        if ((state & 0b1000000000) != 0 /* is-active s4Object(RS4Object) */ && value instanceof RS4Object) {
            RS4Object value_ = (RS4Object) value;
            return doS4Object(value_);
        }
        if ((state & 0b10000000000) != 0 /* is-active rSymbol(RSymbol) */ && value instanceof RSymbol) {
            RSymbol value_ = (RSymbol) value;
            return doRSymbol(value_);
        }
        if ((state & 0b100000000000) != 0 /* is-active rExternalPtr(RExternalPtr) */ && value instanceof RExternalPtr) {
            RExternalPtr value_ = (RExternalPtr) value;
            return doRSymbol(value_);
        }
        if ((state & 0b1000000000000) != 0 /* is-active interopScalar(RInteropScalar) */ && value instanceof RInteropScalar) {
            RInteropScalar value_ = (RInteropScalar) value;
            return doRInterop(value_);
        }
        if ((state & 0b10000000000000) != 0 /* is-active foreignObject(TruffleObject) */ && value instanceof TruffleObject) {
            TruffleObject value_ = (TruffleObject) value;
            if (isForeignObject(value_)) {
                return doForeignObject(value_, foreignObject_convertForeign_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // The cast assumes that the handler chosen during specialization returned an RList.
        return (RList)executeAndSpecialize(value);
    }

    /**
     * Runs under the node lock so that two threads cannot add bits or cache entries at the same
     * time. Each branch publishes the new state, releases the lock and then calls the handler
     * outside it. hasLock tells the finally block whether the lock is still held, for example when
     * a type test or the cache setup throws. The branches follow the same order as execute, so the
     * first matching kind is the one enabled.
     */
    private Object executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = this.state_;
        int exclude = this.exclude_;
        try {
            if (RTypes.isRNull(value)) {
                RNull value_ = RTypes.asRNull(value);
                this.state_ = state = state | 0b1 /* add-active rNull(RNull) */;
                lock.unlock();
                hasLock = false;
                return doNull(value_);
            }
            if (value instanceof Double) {
                double value_ = (double) value;
                this.state_ = state = state | 0b10 /* add-active double(double) */;
                lock.unlock();
                hasLock = false;
                return doDouble(value_);
            }
            if (value instanceof Integer) {
                int value_ = (int) value;
                this.state_ = state = state | 0b100 /* add-active int(int) */;
                lock.unlock();
                hasLock = false;
                return doInt(value_);
            }
            if (value instanceof CharSXPWrapper) {
                CharSXPWrapper value_ = (CharSXPWrapper) value;
                this.state_ = state = state | 0b1000 /* add-active charSXPWrapper(CharSXPWrapper) */;
                lock.unlock();
                hasLock = false;
                return doCharSXP(value_);
            }
            int rAbstractVectorCast;
            // A non-zero code means the value converts to an RAbstractVector; it is stored in the
            // state so that execute accepts the same conversion later.
            if ((rAbstractVectorCast = RTypesGen.specializeImplicitRAbstractVector(value)) != 0) {
                RAbstractVector value_1 = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast, value);
                if ((exclude & 0b1) == 0 /* is-not-excluded abstractVector(RAbstractVector) */) {
                    int abstractVector_cacheSize = 0;
                    AbstractVectorData s1_ = this.abstractVector_cache;
                    // Counts entries while searching, so when nothing matches the count equals the
                    // current chain length.
                    if ((state & 0b10000) != 0 /* is-active abstractVector(RAbstractVector) */ ) {
                    while (s1_ != null && !(s1_.uAccess_.supports(value_1))) {
                        s1_ = s1_.next_;
                        abstractVector_cacheSize++;
                    }
                    }
                    if (s1_ == null) {
                        // Creates a VectorAccess for this vector and adopts it as a child of this
                        // node.
                        VectorAccess uAccess__ = super.insert(value_1.access());
                        // An entry is added only if the access supports the value and the chain is
                        // below the limit. With a limit of 4 and four entries present, s1_ stays
                        // null and the generic case is enabled below.
                        if (uAccess__.supports(value_1) && abstractVector_cacheSize < DSLConfig.getVectorAccessCacheSize()) {
                            // Pushes the new entry at the head, linking it to the existing chain.
                            s1_ = super.insert(new AbstractVectorData(this.abstractVector_cache));
                            s1_.uAccess_ = s1_.<VectorAccess>insertAccessor((uAccess__));
                            s1_.vectorClassProfile_ = ValueProfile.createClassProfile();
                            this.abstractVector_cache = s1_;
                            state = state | rAbstractVectorCast << 15 /* set-implicit-active abstractVector(RAbstractVector) */ ;
                            this.state_ = state = state | 0b10000 /* add-active abstractVector(RAbstractVector) */;
                        }
                    } else {
                        state = state | rAbstractVectorCast << 15 /* set-implicit-active abstractVector(RAbstractVector) */ ;
                        this.state_ = state = state | 0b10000 /* add-active abstractVector(RAbstractVector) */;
                    }
                    // s1_ is null here only when the cache was full or the new access did not
                    // support the value.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doAbstractVector(value_1, s1_.uAccess_, s1_.vectorClassProfile_);
                    }
                }
                // Switching to the generic case marks the cached case excluded, drops the chain
                // and clears bit 4 so that execute stops walking it; bit 5 takes its place.
                this.abstractVectorGeneric_vectorClassProfile_ = ValueProfile.createClassProfile();
                this.exclude_ = exclude = exclude | 0b1 /* add-excluded abstractVector(RAbstractVector) */;
                this.abstractVector_cache = null;
                state = state & 0xffffffef /* remove-active abstractVector(RAbstractVector) */;
                state = state | rAbstractVectorCast << 15 /* set-implicit-active abstractVectorGeneric(RAbstractVector) */ ;
                this.state_ = state = state | 0b100000 /* add-active abstractVectorGeneric(RAbstractVector) */;
                lock.unlock();
                hasLock = false;
                return doAbstractVectorGeneric(value_1, this.abstractVectorGeneric_vectorClassProfile_);
            }
            if (value instanceof RPairList) {
                RPairList value_2 = (RPairList) value;
                this.state_ = state = state | 0b1000000 /* add-active pairList(RPairList) */;
                lock.unlock();
                hasLock = false;
                return doPairList(value_2);
            }
            if (value instanceof RFunction) {
                RFunction value_3 = (RFunction) value;
                this.state_ = state = state | 0b10000000 /* add-active function(RFunction) */;
                lock.unlock();
                hasLock = false;
                return doFunction(value_3);
            }
            if (value instanceof REnvironment) {
                REnvironment value_4 = (REnvironment) value;
                this.state_ = state = state | 0b100000000 /* add-active environment(REnvironment) */;
                lock.unlock();
                hasLock = false;
                return doEnvironment(value_4);
            }
            if (value instanceof RS4Object) {
                RS4Object value_5 = (RS4Object) value;
                this.state_ = state = state | 0b1000000000 /* add-active s4Object(RS4Object) */;
                lock.unlock();
                hasLock = false;
                return doS4Object(value_5);
            }
            if (value instanceof RSymbol) {
                RSymbol value_6 = (RSymbol) value;
                this.state_ = state = state | 0b10000000000 /* add-active rSymbol(RSymbol) */;
                lock.unlock();
                hasLock = false;
                return doRSymbol(value_6);
            }
            if (value instanceof RExternalPtr) {
                RExternalPtr value_7 = (RExternalPtr) value;
                this.state_ = state = state | 0b100000000000 /* add-active rExternalPtr(RExternalPtr) */;
                lock.unlock();
                hasLock = false;
                return doRSymbol(value_7);
            }
            if (value instanceof RInteropScalar) {
                RInteropScalar value_8 = (RInteropScalar) value;
                this.state_ = state = state | 0b1000000000000 /* add-active interopScalar(RInteropScalar) */;
                lock.unlock();
                hasLock = false;
                return doRInterop(value_8);
            }
            // A TruffleObject that fails isForeignObject falls through to the fallback below.
            if (value instanceof TruffleObject) {
                TruffleObject value_9 = (TruffleObject) value;
                if (isForeignObject(value_9)) {
                    this.foreignObject_convertForeign_ = super.insert((ConvertForeignObjectNode.create()));
                    this.state_ = state = state | 0b10000000000000 /* add-active foreignObject(TruffleObject) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignObject(value_9, foreignObject_convertForeign_);
                }
            }
            // Nothing else matched, so the fallback case is enabled for this value.
            this.state_ = state = state | 0b100000000000000 /* add-active other(Object) */;
            lock.unlock();
            hasLock = false;
            Object value_10 = (Object) value;
            return doOther(value_10);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Uninitialized with no case bits, monomorphic with exactly one case bit and at most one
        // cache entry, otherwise polymorphic.
        int state = this.state_;
        if ((state & 0b111111111111111) == 0 /* is-NOT-active any specialization */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit; for example 0b10000 & 0b01111 is 0, so
            // exactly one case is active.
            if (((state & 0b111111111111111) & ((state & 0b111111111111111) - 1)) == 0 /* is-single-active specialization */) {
                AbstractVectorData s1_ = this.abstractVector_cache;
                if (s1_ == null || s1_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static CastListNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        return new CastListNodeGen(preserveNames, preserveDimensions, preserveAttributes);
    }

    public static CastListNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        return new CastListNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    /**
     * One vector cache entry: a VectorAccess child, its class profile and a link to the next older
     * entry. Because it is a Node, the whole chain is adopted into the tree.
     */
    @GeneratedBy(CastListNode.class)
    private static final class AbstractVectorData extends Node {

        @Node.Child AbstractVectorData next_;
        @Node.Child VectorAccess uAccess_;
        @CompilerDirectives.CompilationFinal ValueProfile vectorClassProfile_;

        AbstractVectorData(AbstractVectorData next_) {
            this.next_ = next_;
        }

        /**
         * Reports no cost of its own, so the enclosing node's getCost decides the cost.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T o) {
            // Exposes insert so that the outer node can adopt the VectorAccess as a child of this
            // entry.
            return super.insert(o);
        }
    }
}

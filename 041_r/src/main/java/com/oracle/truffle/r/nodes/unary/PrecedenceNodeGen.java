/*
 * Computes an integer precedence for any R or foreign value by choosing one of the PrecedenceNode
 * methods that fits the value's runtime type, then returning that method's result. Each method
 * that has been used at least once sets one bit in state_. executeInteger tests only those bits,
 * in a fixed order. When no active case matches, it drops to the interpreter, and
 * executeAndSpecialize does the work under the node lock: it tests the same cases in the same
 * order, creates any child nodes the chosen case needs, sets its bit and calls it. Foreign objects
 * and foreign arrays use short caches of interop libraries. Once a cache is full, the exclude_
 * bits switch them to a single uncached form.
 */
package com.oracle.truffle.r.nodes.unary;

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
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.CharSXPWrapper;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RExpression;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RInteropScalar;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RPairListLibrary;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RS4Object;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.env.REnvironment;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;
import com.oracle.truffle.r.runtime.interop.Foreign2R;

import java.util.concurrent.locks.Lock;

/**
 * Dispatch node for PrecedenceNode, built only through create(). The children below are filled in
 * lazily, as each case is first met.
 */
@GeneratedBy(PrecedenceNode.class)
public final class PrecedenceNodeGen extends PrecedenceNode {

    /**
     * Resolved once and shared by all instances. INTEROP_LIBRARY_ supplies libraries cached per
     * value through create(value), the uncached library through getUncached(), and dispatched
     * element libraries for foreign arrays.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Used only to make the dispatched pair-list library for the recursive pair-list case. Its
     * limit of 1 lets it cache one receiver kind.
     */
    private static final LibraryFactory<RPairListLibrary> R_PAIR_LIST_LIBRARY_ = LibraryFactory.resolve(RPairListLibrary.class);

    /**
     * One bit per case, bit 0 (doNull) up to bit 30 (uncached doForeignArray); 0 means nothing has
     * run yet. The field is compilation-final, so compiled code treats it as a constant. For that
     * reason every change goes through transferToInterpreterAndInvalidate, and it is written only
     * while the lock in executeAndSpecialize is held.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0 turns off the cached foreign-object list and bit 1 the cached foreign-array list. Once
     * a bit is set, executeAndSpecialize skips that cached form for good and goes straight to the
     * uncached one.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Child used for the recursive list case, created the first time that case is chosen. It stays
     * null until bit 17 is set, and executeInteger reads it only after seeing that bit.
     */
    @Node.Child private PrecedenceNode listRecursive_precedenceNode_;
    @Node.Child private PrecedenceNode pairListRecursive_precedenceNode_;
    /**
     * Dispatched pair-list library, created together with pairListRecursive_precedenceNode_ when
     * bit 18 is first set.
     */
    @Node.Child private RPairListLibrary pairListRecursive_plLib_;
    /**
     * Child for the single-argument RArgsValuesAndNames case (bit 26). It is created when that
     * case is first chosen.
     */
    @Node.Child private PrecedenceNode argsValuesAndNames_precedenceNode_;
    /**
     * Head of a linked list of cached interop libraries for non-array foreign objects. New entries
     * go at the front, and the list is dropped (set to null) when the uncached form replaces it.
     */
    @Node.Child private ForeignObject0Data foreignObject0_cache;
    /**
     * Head of the same kind of list for foreign arrays. Each entry also carries its own element
     * library, recursive PrecedenceNode and Foreign2R.
     */
    @Node.Child private ForeignArray0Data foreignArray0_cache;
    /**
     * Single holder of the element helpers used by the uncached foreign-array case. It is non-null
     * once bit 30 has been set.
     */
    @Node.Child private ForeignArray1Data foreignArray1_cache;

    /**
     * Private so that instances come only from create(), which starts with state_ and exclude_ at
     * zero.
     */
    private PrecedenceNodeGen() {
    }

    /**
     * Fast path. Each active case is tried in the same order as in executeAndSpecialize, so a
     * value picks the same case here as it would on the slow path. A case whose type matches but
     * whose guard fails falls through to later cases. For example, with bits 17 and 19 both set,
     * an RList with recursive false fails the guard at bit 17 and is then taken by doList at bit
     * 19.
     */
    @Override
    @ExplodeLoop
    public int executeInteger(Object value, boolean recursive) {
        // The volatile field is read once, so every test in this call sees one consistent set of
        // bits.
        int state = state_;
        // Zero means no case has ever run, so the value goes straight to executeAndSpecialize.
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-state_0 doNull(RNull, boolean) */ && value instanceof RNull) {
                RNull value_ = (RNull) value;
                return doNull(value_, recursive);
            }
            if ((state & 0b10) != 0 /* is-state_0 doFunction(RFunction, boolean) */ && value instanceof RFunction) {
                RFunction value_ = (RFunction) value;
                return doFunction(value_, recursive);
            }
            if ((state & 0b100) != 0 /* is-state_0 doCharSXPWrapper(CharSXPWrapper, boolean) */ && value instanceof CharSXPWrapper) {
                CharSXPWrapper value_ = (CharSXPWrapper) value;
                return doCharSXPWrapper(value_, recursive);
            }
            if ((state & 0b1000) != 0 /* is-state_0 doEnvironment(REnvironment, boolean) */ && value instanceof REnvironment) {
                REnvironment value_ = (REnvironment) value;
                return doEnvironment(value_, recursive);
            }
            if ((state & 0b10000) != 0 /* is-state_0 doExternalPtr(RExternalPtr, boolean) */ && value instanceof RExternalPtr) {
                RExternalPtr value_ = (RExternalPtr) value;
                return doExternalPtr(value_, recursive);
            }
            // Boxed Double, Integer, String and Byte values are unboxed here before the scalar
            // methods are called. Byte is the form passed to doLogicalScalar.
            if ((state & 0b100000) != 0 /* is-state_0 doDoubleScalar(double, boolean) */ && value instanceof Double) {
                double value_ = (double) ((Double) value);
                return doDoubleScalar(value_, recursive);
            }
            if ((state & 0b1000000) != 0 /* is-state_0 doIntScalar(int, boolean) */ && value instanceof Integer) {
                int value_ = (int) ((Integer) value);
                return doIntScalar(value_, recursive);
            }
            if ((state & 0b10000000) != 0 /* is-state_0 doStringScalar(String, boolean) */ && value instanceof String) {
                String value_ = (String) value;
                return doStringScalar(value_, recursive);
            }
            if ((state & 0b100000000) != 0 /* is-state_0 doLogicalScalar(byte, boolean) */ && value instanceof Byte) {
                byte value_ = (byte) ((Byte) value);
                return doLogicalScalar(value_, recursive);
            }
            if ((state & 0b1000000000) != 0 /* is-state_0 doRRaw(RRaw, boolean) */ && value instanceof RRaw) {
                RRaw value_ = (RRaw) value;
                return doRRaw(value_, recursive);
            }
            if ((state & 0b10000000000) != 0 /* is-state_0 doRComplex(RComplex, boolean) */ && value instanceof RComplex) {
                RComplex value_ = (RComplex) value;
                return doRComplex(value_, recursive);
            }
            if ((state & 0b100000000000) != 0 /* is-state_0 doVector(RDoubleVector, boolean) */ && value instanceof RDoubleVector) {
                RDoubleVector value_ = (RDoubleVector) value;
                return doVector(value_, recursive);
            }
            if ((state & 0b1000000000000) != 0 /* is-state_0 doVector(RIntVector, boolean) */ && value instanceof RIntVector) {
                RIntVector value_ = (RIntVector) value;
                return doVector(value_, recursive);
            }
            if ((state & 0b10000000000000) != 0 /* is-state_0 doVector(RRawVector, boolean) */ && value instanceof RRawVector) {
                RRawVector value_ = (RRawVector) value;
                return doVector(value_, recursive);
            }
            if ((state & 0b100000000000000) != 0 /* is-state_0 doVector(RStringVector, boolean) */ && value instanceof RStringVector) {
                RStringVector value_ = (RStringVector) value;
                return doVector(value_, recursive);
            }
            if ((state & 0b1000000000000000) != 0 /* is-state_0 doVector(RLogicalVector, boolean) */ && value instanceof RLogicalVector) {
                RLogicalVector value_ = (RLogicalVector) value;
                return doVector(value_, recursive);
            }
            if ((state & 0b10000000000000000) != 0 /* is-state_0 doVector(RComplexVector, boolean) */ && value instanceof RComplexVector) {
                RComplexVector value_ = (RComplexVector) value;
                return doVector(value_, recursive);
            }
            // Lists need a non-null child only when recursive is true. That child is read here
            // only after bit 17 confirms it was created.
            if ((state & 0b100000000000000000) != 0 /* is-state_0 doListRecursive(RList, boolean, PrecedenceNode) */ && value instanceof RList) {
                RList value_ = (RList) value;
                if (recursive) {
                    return doListRecursive(value_, recursive, this.listRecursive_precedenceNode_);
                }
            }
            // RPairList is split three ways. Language objects go to doExpression (bit 22). Other
            // pair lists go to doPairListRecursive when recursive is true, and to doPairList when
            // it is false.
            if ((state & 0b1000000000000000000) != 0 /* is-state_0 doPairListRecursive(RPairList, boolean, PrecedenceNode, RPairListLibrary) */ && value instanceof RPairList) {
                RPairList value_ = (RPairList) value;
                if (recursive) {
                    if (!value_.isLanguage()) {
                        return doPairListRecursive(value_, recursive, this.pairListRecursive_precedenceNode_, this.pairListRecursive_plLib_);
                    }
                }
            }
            if ((state & 0b10000000000000000000) != 0 /* is-state_0 doList(RList, boolean) */ && value instanceof RList) {
                RList value_ = (RList) value;
                if (!recursive) {
                    return doList(value_, recursive);
                }
            }
            if ((state & 0b100000000000000000000) != 0 /* is-state_0 doPairList(RPairList, boolean) */ && value instanceof RPairList) {
                RPairList value_ = (RPairList) value;
                if (!recursive) {
                    if (!value_.isLanguage()) {
                        return doPairList(value_, recursive);
                    }
                }
            }
            if ((state & 0b1000000000000000000000) != 0 /* is-state_0 doExpression(RExpression, boolean) */ && value instanceof RExpression) {
                RExpression value_ = (RExpression) value;
                return doExpression(value_, recursive);
            }
            if ((state & 0b10000000000000000000000) != 0 /* is-state_0 doExpression(RPairList, boolean) */ && value instanceof RPairList) {
                RPairList value_ = (RPairList) value;
                if (value_.isLanguage()) {
                    return doExpression(value_, recursive);
                }
            }
            if ((state & 0b100000000000000000000000) != 0 /* is-state_0 doS4Object(RS4Object, boolean) */ && value instanceof RS4Object) {
                RS4Object value_ = (RS4Object) value;
                return doS4Object(value_, recursive);
            }
            if ((state & 0b1000000000000000000000000) != 0 /* is-state_0 doS4Object(RSymbol, boolean) */ && value instanceof RSymbol) {
                RSymbol value_ = (RSymbol) value;
                return doS4Object(value_, recursive);
            }
            if ((state & 0b10000000000000000000000000) != 0 /* is-state_0 doRInterop(RInteropScalar, boolean) */ && value instanceof RInteropScalar) {
                RInteropScalar value_ = (RInteropScalar) value;
                return doRInterop(value_, recursive);
            }
            // Taken only when recursive is false and there is exactly one argument. Other
            // RArgsValuesAndNames values go to the slow path, which throws
            // UnsupportedSpecializationException unless a later case takes the value.
            if ((state & 0b100000000000000000000000000) != 0 /* is-state_0 doArgsValuesAndNames(RArgsValuesAndNames, boolean, PrecedenceNode) */ && value instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames value_ = (RArgsValuesAndNames) value;
                if (!recursive) {
                    if (value_.getLength() == 1) {
                        return doArgsValuesAndNames(value_, recursive, this.argsValuesAndNames_precedenceNode_);
                    }
                }
            }
            // The mask 0b1111 shifted left by 27 covers bits 27 to 30, the four foreign forms. A
            // TruffleObject is tested against them in this order: cached object, uncached object,
            // cached array, uncached array.
            if ((state & 0b1111000000000000000000000000000) != 0 /* is-state_0 doForeignObject(TruffleObject, boolean, InteropLibrary) || doForeignArray(TruffleObject, boolean, InteropLibrary, InteropLibrary, PrecedenceNode, Foreign2R) || doForeignArray(TruffleObject, boolean, InteropLibrary, InteropLibrary, PrecedenceNode, Foreign2R) */ && value instanceof TruffleObject) {
                TruffleObject value_ = (TruffleObject) value;
                if ((state & 0b1000000000000000000000000000) != 0 /* is-state_0 doForeignObject(TruffleObject, boolean, InteropLibrary) */) {
                    // Walks the list from its newest entry. An entry's library is used only if it
                    // accepts this value, the value counts as a foreign object, and the value is
                    // not a foreign array under that library.
                    for (ForeignObject0Data s28_ = this.foreignObject0_cache; s28_ != null; s28_ = s28_.next_) {
                        if (s28_.interop_.accepts(value_) && RRuntime.isForeignObject(value_)) {
                            if (!ConvertForeignObjectNode.isForeignArray(value_, s28_.interop_)) {
                                return doForeignObject(value_, recursive, s28_.interop_);
                            }
                        }
                    }
                }
                if ((state & 0b10000000000000000000000000000) != 0 /* is-state_0 doForeignObject(TruffleObject, boolean, InteropLibrary) */) {
                   // The uncached library is given this node as its encapsulating node, so the
                   // calls it makes are tied to this node. The finally block restores the previous
                   // node even if a check throws.
                   EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                   Node prev_ =  encapsulating_.set(this);
                   try {
                        if (RRuntime.isForeignObject(value_)) {
                            InteropLibrary foreignObject1_interop__ = INTEROP_LIBRARY_.getUncached();
                            if (!ConvertForeignObjectNode.isForeignArray(value_, foreignObject1_interop__)) {
                                // The call that uses the uncached library sits behind a
                                // TruffleBoundary helper, which keeps it out of compiled code.
                                return foreignObject1Boundary(state, value_, recursive);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if ((state & 0b100000000000000000000000000000) != 0 /* is-state_0 doForeignArray(TruffleObject, boolean, InteropLibrary, InteropLibrary, PrecedenceNode, Foreign2R) */) {
                    for (ForeignArray0Data s30_ = this.foreignArray0_cache; s30_ != null; s30_ = s30_.next_) {
                        if (s30_.interop_.accepts(value_)) {
                            if (ConvertForeignObjectNode.isForeignArray(value_, s30_.interop_)) {
                                return doForeignArray(value_, recursive, s30_.interop_, s30_.elementInterop_, s30_.precedenceNode_, s30_.foreign2R_);
                            }
                        }
                    }
                }
                if ((state & 0b1000000000000000000000000000000) != 0 /* is-state_0 doForeignArray(TruffleObject, boolean, InteropLibrary, InteropLibrary, PrecedenceNode, Foreign2R) */) {
                    // The uncached array case keeps one holder, not a list, so a non-null check is
                    // the only test needed before the array check.
                    ForeignArray1Data s31_ = this.foreignArray1_cache;
                    if (s31_ != null) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ =  encapsulating_.set(this);
                        try {
                             InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                             if (ConvertForeignObjectNode.isForeignArray(value_, interop__)) {
                                 return foreignArray1Boundary(state, s31_, value_, recursive);
                             }
                         } finally {
                             encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        // No active case fit. Compiled code that relies on the current state_ is thrown away,
        // because executeAndSpecialize is about to change that field.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, recursive);
    }

    /**
     * Gets the uncached library again inside the boundary and runs doForeignObject with it.
     */
    @CompilerDirectives.TruffleBoundary
    private int foreignObject1Boundary(int state, TruffleObject value_, boolean recursive) {
        InteropLibrary foreignObject1_interop__ = INTEROP_LIBRARY_.getUncached();
        return doForeignObject(value_, recursive, foreignObject1_interop__);
    }

    /**
     * Same as foreignObject1Boundary, for arrays: the outer library is fetched uncached on each
     * call, while the element helpers come from the shared ForeignArray1Data.
     */
    @CompilerDirectives.TruffleBoundary
    private int foreignArray1Boundary(int state, ForeignArray1Data s31_, TruffleObject value_, boolean recursive) {
        InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
        return doForeignArray(value_, recursive, interop__, s31_.elementInterop_, s31_.precedenceNode_, s31_.foreign2R_);
    }

    /**
     * Slow path. It holds the node lock while reading and updating state_ and exclude_. Each
     * branch sets its bit and then releases the lock before calling its method, so the possibly
     * recursive work runs without the lock held. hasLock records whether the finally block still
     * has to release it.
     */
    private int executeAndSpecialize(Object value, boolean recursive) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            // The type tests run in the same order as in executeInteger. The first one that
            // matches wins, and its bit is stored in both the field and the local copy.
            if (value instanceof RNull) {
                RNull value_ = (RNull) value;
                this.state_ = state = state | 0b1 /* add-state_0 doNull(RNull, boolean) */;
                lock.unlock();
                hasLock = false;
                return doNull(value_, recursive);
            }
            if (value instanceof RFunction) {
                RFunction value_ = (RFunction) value;
                this.state_ = state = state | 0b10 /* add-state_0 doFunction(RFunction, boolean) */;
                lock.unlock();
                hasLock = false;
                return doFunction(value_, recursive);
            }
            if (value instanceof CharSXPWrapper) {
                CharSXPWrapper value_ = (CharSXPWrapper) value;
                this.state_ = state = state | 0b100 /* add-state_0 doCharSXPWrapper(CharSXPWrapper, boolean) */;
                lock.unlock();
                hasLock = false;
                return doCharSXPWrapper(value_, recursive);
            }
            if (value instanceof REnvironment) {
                REnvironment value_ = (REnvironment) value;
                this.state_ = state = state | 0b1000 /* add-state_0 doEnvironment(REnvironment, boolean) */;
                lock.unlock();
                hasLock = false;
                return doEnvironment(value_, recursive);
            }
            if (value instanceof RExternalPtr) {
                RExternalPtr value_ = (RExternalPtr) value;
                this.state_ = state = state | 0b10000 /* add-state_0 doExternalPtr(RExternalPtr, boolean) */;
                lock.unlock();
                hasLock = false;
                return doExternalPtr(value_, recursive);
            }
            if (value instanceof Double) {
                double value_ = (double) ((Double) value);
                this.state_ = state = state | 0b100000 /* add-state_0 doDoubleScalar(double, boolean) */;
                lock.unlock();
                hasLock = false;
                return doDoubleScalar(value_, recursive);
            }
            if (value instanceof Integer) {
                int value_ = (int) ((Integer) value);
                this.state_ = state = state | 0b1000000 /* add-state_0 doIntScalar(int, boolean) */;
                lock.unlock();
                hasLock = false;
                return doIntScalar(value_, recursive);
            }
            if (value instanceof String) {
                String value_ = (String) value;
                this.state_ = state = state | 0b10000000 /* add-state_0 doStringScalar(String, boolean) */;
                lock.unlock();
                hasLock = false;
                return doStringScalar(value_, recursive);
            }
            if (value instanceof Byte) {
                byte value_ = (byte) ((Byte) value);
                this.state_ = state = state | 0b100000000 /* add-state_0 doLogicalScalar(byte, boolean) */;
                lock.unlock();
                hasLock = false;
                return doLogicalScalar(value_, recursive);
            }
            if (value instanceof RRaw) {
                RRaw value_ = (RRaw) value;
                this.state_ = state = state | 0b1000000000 /* add-state_0 doRRaw(RRaw, boolean) */;
                lock.unlock();
                hasLock = false;
                return doRRaw(value_, recursive);
            }
            if (value instanceof RComplex) {
                RComplex value_ = (RComplex) value;
                this.state_ = state = state | 0b10000000000 /* add-state_0 doRComplex(RComplex, boolean) */;
                lock.unlock();
                hasLock = false;
                return doRComplex(value_, recursive);
            }
            if (value instanceof RDoubleVector) {
                RDoubleVector value_ = (RDoubleVector) value;
                this.state_ = state = state | 0b100000000000 /* add-state_0 doVector(RDoubleVector, boolean) */;
                lock.unlock();
                hasLock = false;
                return doVector(value_, recursive);
            }
            if (value instanceof RIntVector) {
                RIntVector value_ = (RIntVector) value;
                this.state_ = state = state | 0b1000000000000 /* add-state_0 doVector(RIntVector, boolean) */;
                lock.unlock();
                hasLock = false;
                return doVector(value_, recursive);
            }
            if (value instanceof RRawVector) {
                RRawVector value_ = (RRawVector) value;
                this.state_ = state = state | 0b10000000000000 /* add-state_0 doVector(RRawVector, boolean) */;
                lock.unlock();
                hasLock = false;
                return doVector(value_, recursive);
            }
            if (value instanceof RStringVector) {
                RStringVector value_ = (RStringVector) value;
                this.state_ = state = state | 0b100000000000000 /* add-state_0 doVector(RStringVector, boolean) */;
                lock.unlock();
                hasLock = false;
                return doVector(value_, recursive);
            }
            if (value instanceof RLogicalVector) {
                RLogicalVector value_ = (RLogicalVector) value;
                this.state_ = state = state | 0b1000000000000000 /* add-state_0 doVector(RLogicalVector, boolean) */;
                lock.unlock();
                hasLock = false;
                return doVector(value_, recursive);
            }
            if (value instanceof RComplexVector) {
                RComplexVector value_ = (RComplexVector) value;
                this.state_ = state = state | 0b10000000000000000 /* add-state_0 doVector(RComplexVector, boolean) */;
                lock.unlock();
                hasLock = false;
                return doVector(value_, recursive);
            }
            if (value instanceof RList) {
                RList value_ = (RList) value;
                if (recursive) {
                    // The child is adopted and stored before the volatile write of state_. A
                    // thread that sees bit 17 in executeInteger therefore also sees the child that
                    // was just written.
                    this.listRecursive_precedenceNode_ = super.insert((PrecedenceNode.createRecursive()));
                    this.state_ = state = state | 0b100000000000000000 /* add-state_0 doListRecursive(RList, boolean, PrecedenceNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doListRecursive(value_, recursive, this.listRecursive_precedenceNode_);
                }
            }
            if (value instanceof RPairList) {
                RPairList value_ = (RPairList) value;
                if (recursive) {
                    if (!value_.isLanguage()) {
                        // Both children are stored before bit 18 is published, for the same reason
                        // as the recursive list case.
                        this.pairListRecursive_precedenceNode_ = super.insert((PrecedenceNode.createRecursive()));
                        this.pairListRecursive_plLib_ = super.insert((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                        this.state_ = state = state | 0b1000000000000000000 /* add-state_0 doPairListRecursive(RPairList, boolean, PrecedenceNode, RPairListLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doPairListRecursive(value_, recursive, this.pairListRecursive_precedenceNode_, this.pairListRecursive_plLib_);
                    }
                }
            }
            // Reached for an RList only when recursive is false, because the recursive case above
            // has already returned for every RList with recursive true.
            if (value instanceof RList) {
                RList value_ = (RList) value;
                if (!recursive) {
                    this.state_ = state = state | 0b10000000000000000000 /* add-state_0 doList(RList, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doList(value_, recursive);
                }
            }
            if (value instanceof RPairList) {
                RPairList value_ = (RPairList) value;
                if (!recursive) {
                    if (!value_.isLanguage()) {
                        this.state_ = state = state | 0b100000000000000000000 /* add-state_0 doPairList(RPairList, boolean) */;
                        lock.unlock();
                        hasLock = false;
                        return doPairList(value_, recursive);
                    }
                }
            }
            if (value instanceof RExpression) {
                RExpression value_ = (RExpression) value;
                this.state_ = state = state | 0b1000000000000000000000 /* add-state_0 doExpression(RExpression, boolean) */;
                lock.unlock();
                hasLock = false;
                return doExpression(value_, recursive);
            }
            // Language pair lists are sent to doExpression. Non-language pair lists have already
            // returned above, whatever the value of recursive.
            if (value instanceof RPairList) {
                RPairList value_ = (RPairList) value;
                if (value_.isLanguage()) {
                    this.state_ = state = state | 0b10000000000000000000000 /* add-state_0 doExpression(RPairList, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doExpression(value_, recursive);
                }
            }
            if (value instanceof RS4Object) {
                RS4Object value_ = (RS4Object) value;
                this.state_ = state = state | 0b100000000000000000000000 /* add-state_0 doS4Object(RS4Object, boolean) */;
                lock.unlock();
                hasLock = false;
                return doS4Object(value_, recursive);
            }
            if (value instanceof RSymbol) {
                RSymbol value_ = (RSymbol) value;
                this.state_ = state = state | 0b1000000000000000000000000 /* add-state_0 doS4Object(RSymbol, boolean) */;
                lock.unlock();
                hasLock = false;
                return doS4Object(value_, recursive);
            }
            if (value instanceof RInteropScalar) {
                RInteropScalar value_ = (RInteropScalar) value;
                this.state_ = state = state | 0b10000000000000000000000000 /* add-state_0 doRInterop(RInteropScalar, boolean) */;
                lock.unlock();
                hasLock = false;
                return doRInterop(value_, recursive);
            }
            if (value instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames value_ = (RArgsValuesAndNames) value;
                if (!recursive) {
                    if (value_.getLength() == 1) {
                        // The recursive child for the single-argument case is created here, before
                        // bit 26 is published.
                        this.argsValuesAndNames_precedenceNode_ = super.insert((PrecedenceNode.createRecursive()));
                        this.state_ = state = state | 0b100000000000000000000000000 /* add-state_0 doArgsValuesAndNames(RArgsValuesAndNames, boolean, PrecedenceNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doArgsValuesAndNames(value_, recursive, this.argsValuesAndNames_precedenceNode_);
                    }
                }
            }
            // Foreign values go through up to four stages in turn. Cached stages are skipped once
            // their exclude bit is set, and an uncached stage replaces its cached one when the
            // cache cannot take another entry.
            if (value instanceof TruffleObject) {
                TruffleObject value_ = (TruffleObject) value;
                if ((exclude & 0b1) == 0 /* is-not-exclude_0 doForeignObject(TruffleObject, boolean, InteropLibrary) */) {
                    int count28_ = 0;
                    ForeignObject0Data s28_ = this.foreignObject0_cache;
                    // The list is walked only if bit 27 is set. count28_ ends up equal to the
                    // number of entries visited, which is the full list length when none of them
                    // fits.
                    if ((state & 0b1000000000000000000000000000) != 0 /* is-state_0 doForeignObject(TruffleObject, boolean, InteropLibrary) */) {
                        while (s28_ != null) {
                            if (s28_.interop_.accepts(value_) && RRuntime.isForeignObject(value_) && !ConvertForeignObjectNode.isForeignArray(value_, s28_.interop_)) {
                                break;
                            }
                            s28_ = s28_.next_;
                            count28_++;
                        }
                    }
                    // No entry fits. A library is created for this value, and if the value is a
                    // non-array foreign object and the list has room, a new entry is put at the
                    // head with the old head as its next_. Example: with a limit of N and N
                    // entries already present, count28_ is N, nothing is added, and s28_ stays
                    // null.
                    if (s28_ == null) {
                        if (RRuntime.isForeignObject(value_)) {
                            InteropLibrary interop__1 = super.insert(INTEROP_LIBRARY_.create(value_));
                            if (!ConvertForeignObjectNode.isForeignArray(value_, interop__1)) {
                                if (count28_ < (DSLConfig.getInteropLibraryCacheSize())) {
                                    s28_ = super.insert(new ForeignObject0Data(this.foreignObject0_cache));
                                    s28_.interop_ = s28_.insertAccessor(interop__1);
                                    this.foreignObject0_cache = s28_;
                                    this.state_ = state = state | 0b1000000000000000000000000000 /* add-state_0 doForeignObject(TruffleObject, boolean, InteropLibrary) */;
                                }
                            }
                        }
                    }
                    // s28_ is non-null either because an existing entry fits or because a new one
                    // was just added. In both cases the lock is released before doForeignObject
                    // runs.
                    if (s28_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeignObject(value_, recursive, s28_.interop_);
                    }
                }
                InteropLibrary foreignObject1_interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (RRuntime.isForeignObject(value_)) {
                        foreignObject1_interop__ = INTEROP_LIBRARY_.getUncached();
                        if (!ConvertForeignObjectNode.isForeignArray(value_, foreignObject1_interop__)) {
                            // Switching to the uncached form: the exclude bit blocks the cached
                            // list from now on, the list is dropped, bit 27 is cleared and bit 28
                            // is set. Every later non-array foreign object then goes through the
                            // uncached library.
                            this.exclude_ = exclude = exclude | 0b1 /* add-exclude_0 doForeignObject(TruffleObject, boolean, InteropLibrary) */;
                            this.foreignObject0_cache = null;
                            state = state & 0b11110111111111111111111111111111 /* remove-state_0 doForeignObject(TruffleObject, boolean, InteropLibrary) */;
                            this.state_ = state = state | 0b10000000000000000000000000000 /* add-state_0 doForeignObject(TruffleObject, boolean, InteropLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doForeignObject(value_, recursive, foreignObject1_interop__);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                if ((exclude & 0b10) == 0 /* is-not-exclude_0 doForeignArray(TruffleObject, boolean, InteropLibrary, InteropLibrary, PrecedenceNode, Foreign2R) */) {
                    int count30_ = 0;
                    ForeignArray0Data s30_ = this.foreignArray0_cache;
                    // Same search as for objects, but an entry fits only when its library accepts
                    // the value and the value is a foreign array.
                    if ((state & 0b100000000000000000000000000000) != 0 /* is-state_0 doForeignArray(TruffleObject, boolean, InteropLibrary, InteropLibrary, PrecedenceNode, Foreign2R) */) {
                        while (s30_ != null) {
                            if (s30_.interop_.accepts(value_) && ConvertForeignObjectNode.isForeignArray(value_, s30_.interop_)) {
                                break;
                            }
                            s30_ = s30_.next_;
                            count30_++;
                        }
                    }
                    // Each new array entry gets its own library for this value, plus an element
                    // library dispatched with the cache-size limit, a recursive PrecedenceNode and
                    // a Foreign2R. All of these are passed on to doForeignArray.
                    if (s30_ == null) {
                        InteropLibrary interop__ = super.insert(INTEROP_LIBRARY_.create(value_));
                        if (ConvertForeignObjectNode.isForeignArray(value_, interop__)) {
                            if (count30_ < (DSLConfig.getInteropLibraryCacheSize())) {
                                s30_ = super.insert(new ForeignArray0Data(this.foreignArray0_cache));
                                s30_.interop_ = s30_.insertAccessor(interop__);
                                s30_.elementInterop_ = s30_.insertAccessor((INTEROP_LIBRARY_.createDispatched((DSLConfig.getInteropLibraryCacheSize()))));
                                s30_.precedenceNode_ = s30_.insertAccessor((PrecedenceNode.createRecursive()));
                                s30_.foreign2R_ = s30_.insertAccessor((Foreign2R.create()));
                                this.foreignArray0_cache = s30_;
                                this.state_ = state = state | 0b100000000000000000000000000000 /* add-state_0 doForeignArray(TruffleObject, boolean, InteropLibrary, InteropLibrary, PrecedenceNode, Foreign2R) */;
                            }
                        }
                    }
                    if (s30_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeignArray(value_, recursive, s30_.interop_, s30_.elementInterop_, s30_.precedenceNode_, s30_.foreign2R_);
                    }
                }
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                Node prev_1 = encapsulating_1.set(this);
                try {
                    interop__ = INTEROP_LIBRARY_.getUncached();
                    if (ConvertForeignObjectNode.isForeignArray(value_, interop__)) {
                        // The uncached array form keeps one holder for the element helpers and
                        // gets the outer library uncached on each call. It also blocks and drops
                        // the cached list, clears bit 29 and sets bit 30.
                        ForeignArray1Data s31_ = super.insert(new ForeignArray1Data());
                        s31_.elementInterop_ = s31_.insertAccessor((INTEROP_LIBRARY_.createDispatched((DSLConfig.getInteropLibraryCacheSize()))));
                        s31_.precedenceNode_ = s31_.insertAccessor((PrecedenceNode.createRecursive()));
                        s31_.foreign2R_ = s31_.insertAccessor((Foreign2R.create()));
                        this.foreignArray1_cache = s31_;
                        this.exclude_ = exclude = exclude | 0b10 /* add-exclude_0 doForeignArray(TruffleObject, boolean, InteropLibrary, InteropLibrary, PrecedenceNode, Foreign2R) */;
                        this.foreignArray0_cache = null;
                        state = state & 0b11011111111111111111111111111111 /* remove-state_0 doForeignArray(TruffleObject, boolean, InteropLibrary, InteropLibrary, PrecedenceNode, Foreign2R) */;
                        this.state_ = state = state | 0b1000000000000000000000000000000 /* add-state_0 doForeignArray(TruffleObject, boolean, InteropLibrary, InteropLibrary, PrecedenceNode, Foreign2R) */;
                        lock.unlock();
                        hasLock = false;
                        return doForeignArray(value_, recursive, interop__, s31_.elementInterop_, s31_.precedenceNode_, s31_.foreign2R_);
                    }
                } finally {
                    encapsulating_1.set(prev_1);
                }
            }
            // No case fits this value. The Node array holds nulls because both arguments come
            // straight into executeInteger rather than from child nodes.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, recursive);
        } finally {
            // Releases the lock only when no branch has already done so. This covers the throw
            // above and any exception raised before a branch unlocks.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports how specialized the node is, based on state_ and on the lengths of the two cached
     * lists.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // state & (state - 1) is zero only when exactly one bit is set. Example: 0b100000 &
        // 0b011111 = 0 gives monomorphic, while 0b1100000 & 0b1011111 = 0b1000000 gives
        // polymorphic. A single bit still counts as polymorphic if its foreign cache holds more
        // than one entry.
        if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
            ForeignObject0Data s28_ = this.foreignObject0_cache;
            ForeignArray0Data s30_ = this.foreignArray0_cache;
            if ((s28_ == null || s28_.next_ == null) && (s30_ == null || s30_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Entry point for building a fresh, unspecialized node.
     */
    public static PrecedenceNode create() {
        return new PrecedenceNodeGen();
    }

    /**
     * One entry in the foreign-object cache. It is a Node so that its library is adopted into the
     * tree as a child. It reports cost NONE so that only the enclosing node is counted.
     */
    @GeneratedBy(PrecedenceNode.class)
    private static final class ForeignObject0Data extends Node {

        /**
         * Older entry in the list, or null at the end of the list.
         */
        @Node.Child ForeignObject0Data next_;
        /**
         * Library created for the value that caused this entry to be added. Its accepts test
         * decides whether a later value can reuse the entry.
         */
        @Node.Child InteropLibrary interop_;

        ForeignObject0Data(ForeignObject0Data next_) {
            this.next_ = next_;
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
     * One entry in the foreign-array cache. It holds everything doForeignArray needs for values
     * its library accepts.
     */
    @GeneratedBy(PrecedenceNode.class)
    private static final class ForeignArray0Data extends Node {

        @Node.Child ForeignArray0Data next_;
        @Node.Child InteropLibrary interop_;
        /**
         * Element library, dispatched with the interop cache-size limit. It is passed to
         * doForeignArray together with the recursive node and the converter below.
         */
        @Node.Child InteropLibrary elementInterop_;
        @Node.Child PrecedenceNode precedenceNode_;
        @Node.Child Foreign2R foreign2R_;

        ForeignArray0Data(ForeignArray0Data next_) {
            this.next_ = next_;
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
     * Holder for the uncached foreign-array case. It has no next_ and no interop_, because the
     * outer library is fetched uncached on each call, so a single instance serves every foreign
     * array.
     */
    @GeneratedBy(PrecedenceNode.class)
    private static final class ForeignArray1Data extends Node {

        @Node.Child InteropLibrary elementInterop_;
        @Node.Child PrecedenceNode precedenceNode_;
        @Node.Child Foreign2R foreign2R_;

        ForeignArray1Data() {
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

/*
 * Implements the colon (sequence) operation as Truffle nodes. The outer node hands its two
 * operands to the inherited colon method, and two nested nodes choose among specialized
 * implementations at run time. ColonInternalNodeGen picks a sequence-building method from the int
 * or double type of each bound, from NaN, and from whether the sequence rises or falls.
 * ColonCastNodeGen picks how one operand is converted, based on its scalar type, vector kind and
 * data storage. Both keep an int of state bits with one bit per activated case: execute tests only
 * active cases, and any miss falls to executeAndSpecialize, which sets the bit for the first
 * matching case under the node lock and then runs that case.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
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
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

/**
 * Outer node with no state of its own: evaluation goes straight to the inherited colon method,
 * ignoring the frame.
 */
@GeneratedBy(Colon.class)
@SuppressWarnings("unused")
public final class ColonNodeGen extends Colon {

    /**
     * Resolved once and shared by every cast node; create binds a library node to one data
     * object's kind, while getUncached returns a library usable for any data.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    private ColonNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object leftValue, Object rightValue) {
        return colon(leftValue, rightValue);
    }

    /**
     * Fixed at monomorphic because this node never switches between cases.
     */
    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    /**
     * The constructor is private, so instances are only obtained through this factory.
     */
    public static Colon create() {
        return new ColonNodeGen();
    }

    /**
     * Chooses one of eleven specialized ways to build the sequence from a left and a right bound,
     * each of which must be a boxed Integer or Double.
     */
    @GeneratedBy(Colon.ColonInternal.class)
    static final class ColonInternalNodeGen extends ColonInternal {

        /**
         * One bit per activated case, from bit 0 for ascending int-int to bit 10 for descending
         * double-double. It is volatile so a write made under the lock is seen by unlocked
         * readers. It is compilation-final so compiled code treats it as a constant and is
         * discarded before it changes.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Created only when the int-double ascending case is first activated, then passed to that
         * case on every call; descendingProfile follows the same rule for the descending case.
         */
        @CompilerDirectives.CompilationFinal private ConditionProfile ascendingProfile;
        @CompilerDirectives.CompilationFinal private ConditionProfile descendingProfile;

        private ColonInternalNodeGen() {
        }

        /**
         * Each guard is checked again here, since a set bit only means the case was used once. For
         * left 3 and right 1 with only bit 0 set, 3 <= 1 fails and bit 1 is clear, so control
         * falls through to executeAndSpecialize.
         */
        @Override
        RAbstractVector execute(Object left, Object right) {
            int state = stateBits;
            // For an int left, a NaN double right is tried here, ahead of the int-double ascending
            // and descending cases, because neither <= nor > holds against NaN.
            if ((state & 0b111) != 0 /* is-active colonAscending(int, int) || colonDescending(int, int) || colonRightNaN(int, double) */) {
                if (left instanceof Integer) {
                    int leftInt_ = (int) left;
                    if ((state & 0b11) != 0 /* is-active colonAscending(int, int) || colonDescending(int, int) */) {
                        if (right instanceof Integer) {
                            int rightInt_ = (int) right;
                            if ((state & 0b1) != 0 /* is-active colonAscending(int, int) */ && leftInt_ <= rightInt_) {
                                return colonAscending(leftInt_, rightInt_);
                            }
                            if ((state & 0b10) != 0 /* is-active colonDescending(int, int) */ && leftInt_ > rightInt_) {
                                return colonDescending(leftInt_, rightInt_);
                            }
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active colonRightNaN(int, double) */) {
                        if (right instanceof Double) {
                            double rightDouble_ = (double) right;
                            if (isNaN(rightDouble_)) {
                                return colonRightNaN(leftInt_, rightDouble_);
                            }
                        }
                    }
                }
            }
            // Double left with at least one NaN bound; this runs before the double-based ascending
            // and descending cases, whose guards all exclude NaN.
            if ((state & 0b11000) != 0 /* is-active colonLeftNaN(double, int) || colonLeftOrRightNaN(double, double) */) {
                if (left instanceof Double) {
                    double leftDouble_ = (double) left;
                    if ((state & 0b1000) != 0 /* is-active colonLeftNaN(double, int) */) {
                        if (right instanceof Integer) {
                            int rightInt_1 = (int) right;
                            if (isNaN(leftDouble_)) {
                                return colonLeftNaN(leftDouble_, rightInt_1);
                            }
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active colonLeftOrRightNaN(double, double) */) {
                        if (right instanceof Double) {
                            double rightDouble_1 = (double) right;
                            if (isNaN(leftDouble_) || isNaN(rightDouble_1)) {
                                return colonLeftOrRightNaN(leftDouble_, rightDouble_1);
                            }
                        }
                    }
                }
            }
            // Mixed int-double bounds: the int is widened with asDouble before comparing, so left
            // 2 and right 2.5 go to the ascending case because 2.0 <= 2.5.
            if ((state & 0b1100000) != 0 /* is-active colonAscending(int, double) || colonDescending(int, double) */) {
                if (left instanceof Integer) {
                    int leftInt_1 = (int) left;
                    if (right instanceof Double) {
                        double rightDouble_2 = (double) right;
                        if ((state & 0b100000) != 0 /* is-active colonAscending(int, double) */) {
                            // Both guards also require isNaN to be false for the int, so such an
                            // int with a double right matches neither case here.
                            if (!isNaN(leftInt_1) && (asDouble(leftInt_1)) <= rightDouble_2) {
                                return colonAscending(leftInt_1, rightDouble_2, ascendingProfile);
                            }
                        }
                        if ((state & 0b1000000) != 0 /* is-active colonDescending(int, double) */) {
                            if (!isNaN(leftInt_1) && (asDouble(leftInt_1)) > rightDouble_2) {
                                return colonDescending(leftInt_1, rightDouble_2, descendingProfile);
                            }
                        }
                    }
                }
            }
            // Double left with an int or double right, NaN excluded by every guard. For left 5.0
            // and right 1, the ascending test 5.0 <= 1.0 fails and the descending case matches.
            if ((state & 0b11110000000) != 0 /* is-active colonAscending(double, int) || colonDescending(double, int) || colonAscending(double, double) || colonDescending(double, double) */) {
                if (left instanceof Double) {
                    double leftDouble_1 = (double) left;
                    if ((state & 0b110000000) != 0 /* is-active colonAscending(double, int) || colonDescending(double, int) */) {
                        if (right instanceof Integer) {
                            int rightInt_2 = (int) right;
                            if ((state & 0b10000000) != 0 /* is-active colonAscending(double, int) */) {
                                if (!isNaN(leftDouble_1) && leftDouble_1 <= (asDouble(rightInt_2))) {
                                    return colonAscending(leftDouble_1, rightInt_2);
                                }
                            }
                            if ((state & 0b100000000) != 0 /* is-active colonDescending(double, int) */) {
                                if (!isNaN(leftDouble_1) && leftDouble_1 > (asDouble(rightInt_2))) {
                                    return colonDescending(leftDouble_1, rightInt_2);
                                }
                            }
                        }
                    }
                    if ((state & 0b11000000000) != 0 /* is-active colonAscending(double, double) || colonDescending(double, double) */) {
                        if (right instanceof Double) {
                            double rightDouble_3 = (double) right;
                            if ((state & 0b1000000000) != 0 /* is-active colonAscending(double, double) */) {
                                if (!isNaN(leftDouble_1) && !(isNaN(rightDouble_3)) && leftDouble_1 <= rightDouble_3) {
                                    return colonAscending(leftDouble_1, rightDouble_3);
                                }
                            }
                            if ((state & 0b10000000000) != 0 /* is-active colonDescending(double, double) */) {
                                if (!isNaN(leftDouble_1) && !(isNaN(rightDouble_3)) && leftDouble_1 > rightDouble_3) {
                                    return colonDescending(leftDouble_1, rightDouble_3);
                                }
                            }
                        }
                    }
                }
            }
            {
                // No active case matched, so the state bits are about to change; leave compiled
                // code and discard it first, then pick and record a case.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, right);
            }
        }

        /**
         * Holds the node lock so concurrent threads cannot lose each other's bit updates. It tests
         * guards in the same order as execute but ignores the existing bits. The first case whose
         * types and guard match has its bit OR-ed into stateBits, and the lock is released before
         * the case runs. hasLock tells the finally block whether it must still unlock, which
         * happens only when the throw below is reached.
         */
        private RAbstractVector executeAndSpecialize(Object left, Object right) {
            Lock lock = getLock();
            boolean hasLock = true;
            try {
                lock.lock();
                int state = stateBits;
                if (left instanceof Integer) {
                    int leftInt_;
                    leftInt_ = (int) left;
                    if (right instanceof Integer) {
                        int rightInt_;
                        rightInt_ = (int) right;
                        // Every int pair meets exactly one of these two guards, so an int-int call
                        // always returns here.
                        if (leftInt_ <= rightInt_) {
                            this.stateBits = state = state | 0b1 /* add-active colonAscending(int, int) */;
                            lock.unlock();
                            hasLock = false;
                            return colonAscending(leftInt_, rightInt_);
                        }
                        if (leftInt_ > rightInt_) {
                            this.stateBits = state = state | 0b10 /* add-active colonDescending(int, int) */;
                            lock.unlock();
                            hasLock = false;
                            return colonDescending(leftInt_, rightInt_);
                        }
                    }
                    // A non-NaN double right with an int left skips this case and is handled by
                    // the mixed-type cases further down.
                    if (right instanceof Double) {
                        double rightDouble_;
                        rightDouble_ = (double) right;
                        if (isNaN(rightDouble_)) {
                            this.stateBits = state = state | 0b100 /* add-active colonRightNaN(int, double) */;
                            lock.unlock();
                            hasLock = false;
                            return colonRightNaN(leftInt_, rightDouble_);
                        }
                    }
                }
                if (left instanceof Double) {
                    double leftDouble_;
                    leftDouble_ = (double) left;
                    if (right instanceof Integer) {
                        int rightInt_1;
                        rightInt_1 = (int) right;
                        if (isNaN(leftDouble_)) {
                            this.stateBits = state = state | 0b1000 /* add-active colonLeftNaN(double, int) */;
                            lock.unlock();
                            hasLock = false;
                            return colonLeftNaN(leftDouble_, rightInt_1);
                        }
                    }
                    if (right instanceof Double) {
                        double rightDouble_1;
                        rightDouble_1 = (double) right;
                        if (isNaN(leftDouble_) || isNaN(rightDouble_1)) {
                            this.stateBits = state = state | 0b10000 /* add-active colonLeftOrRightNaN(double, double) */;
                            lock.unlock();
                            hasLock = false;
                            return colonLeftOrRightNaN(leftDouble_, rightDouble_1);
                        }
                    }
                }
                if (left instanceof Integer) {
                    int leftInt_1;
                    leftInt_1 = (int) left;
                    if (right instanceof Double) {
                        double rightDouble_2;
                        rightDouble_2 = (double) right;
                        if (!isNaN(leftInt_1) && (asDouble(leftInt_1)) <= rightDouble_2) {
                            // The profile is stored before the state bit is written, so the fast
                            // path, which reads the profile only once the bit is set, finds it
                            // filled.
                            this.ascendingProfile = ConditionProfile.createBinaryProfile();
                            this.stateBits = state = state | 0b100000 /* add-active colonAscending(int, double) */;
                            lock.unlock();
                            hasLock = false;
                            return colonAscending(leftInt_1, rightDouble_2, ascendingProfile);
                        }
                        if (!isNaN(leftInt_1) && (asDouble(leftInt_1)) > rightDouble_2) {
                            this.descendingProfile = ConditionProfile.createBinaryProfile();
                            this.stateBits = state = state | 0b1000000 /* add-active colonDescending(int, double) */;
                            lock.unlock();
                            hasLock = false;
                            return colonDescending(leftInt_1, rightDouble_2, descendingProfile);
                        }
                    }
                }
                if (left instanceof Double) {
                    double leftDouble_1;
                    leftDouble_1 = (double) left;
                    if (right instanceof Integer) {
                        int rightInt_2;
                        rightInt_2 = (int) right;
                        if (!isNaN(leftDouble_1) && leftDouble_1 <= (asDouble(rightInt_2))) {
                            this.stateBits = state = state | 0b10000000 /* add-active colonAscending(double, int) */;
                            lock.unlock();
                            hasLock = false;
                            return colonAscending(leftDouble_1, rightInt_2);
                        }
                        if (!isNaN(leftDouble_1) && leftDouble_1 > (asDouble(rightInt_2))) {
                            this.stateBits = state = state | 0b100000000 /* add-active colonDescending(double, int) */;
                            lock.unlock();
                            hasLock = false;
                            return colonDescending(leftDouble_1, rightInt_2);
                        }
                    }
                    if (right instanceof Double) {
                        double rightDouble_3;
                        rightDouble_3 = (double) right;
                        if (!isNaN(leftDouble_1) && !(isNaN(rightDouble_3)) && leftDouble_1 <= rightDouble_3) {
                            this.stateBits = state = state | 0b1000000000 /* add-active colonAscending(double, double) */;
                            lock.unlock();
                            hasLock = false;
                            return colonAscending(leftDouble_1, rightDouble_3);
                        }
                        if (!isNaN(leftDouble_1) && !(isNaN(rightDouble_3)) && leftDouble_1 > rightDouble_3) {
                            this.stateBits = state = state | 0b10000000000 /* add-active colonDescending(double, double) */;
                            lock.unlock();
                            hasLock = false;
                            return colonDescending(leftDouble_1, rightDouble_3);
                        }
                    }
                }
                // Reached when a bound is neither Integer nor Double, or when the left is an int
                // for which isNaN holds and the right is a double that is not NaN. The array holds
                // one null per operand because this node keeps no child nodes for them.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, left, right);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public static ColonInternal create() {
            return new ColonInternalNodeGen();
        }
    }

    /**
     * Converts a single operand for the colon operation, choosing among twelve cases: whole-valued
     * double, int, other double, int vector (cached or uncached), double vector split by
     * isFirstIntValue (each cached or uncached), byte, string vector, and anything else.
     */
    @GeneratedBy(Colon.ColonCastNode.class)
    static final class ColonCastNodeGen extends ColonCastNode {

        /**
         * Bits 0 to 11 mark active cases. Bits 12-13, 14-15 and 16-17 hold the implicit-cast code
         * chosen for int, double and string vectors, so execute repeats the same cast; a code c
         * for an int vector is stored as c << 12 and read back as (state & 0b11000000000000) >>>
         * 12.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bits 0, 1 and 2 mark that the cached int-vector, first-int double-vector and plain
         * double-vector cases were replaced by their uncached forms. Once a bit is set,
         * executeAndSpecialize never activates that cached case again.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        /**
         * Head of a linked list of library nodes, one per data kind accepted so far; each new
         * entry is pushed on the front. The next two caches work the same way.
         */
        @Child private SequenceData sequenceCache;
        @Child private FirstIntDoubleVectorData firstIntDoubleVectorCache;
        @Child private DoubleVectorData doubleVectorCache;
        /**
         * Set from the first string vector's access() when the string case is activated, then
         * passed along for every later string vector.
         */
        @Child private VectorAccess stringAccess;

        private ColonCastNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object execute(Object valueValue) {
            int state = stateBits;
            // A double for which isIntValue holds is handled here; the plain double case below
            // requires the opposite, so every double fits exactly one scalar case.
            if ((state & 0b1) != 0 /* is-active doDoubleToInt(double) */) {
                if (valueValue instanceof Double) {
                    double value_ = (double) valueValue;
                    if (isIntValue(value_)) {
                        return doDoubleToInt(value_);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active doInt(int) */) {
                if (valueValue instanceof Integer) {
                    int value_1 = (int) valueValue;
                    return doInt(value_1);
                }
            }
            if ((state & 0b100) != 0 /* is-active doDouble(double) */) {
                if (valueValue instanceof Double) {
                    double value_2 = (double) valueValue;
                    if (!(isIntValue(value_2))) {
                        return doDouble(value_2);
                    }
                }
            }
            if ((state & 0b11000) != 0 /* is-active doSequence(RIntVector) */) {
                // The cast code stored in bits 12-13 decides which value types count as an int
                // vector here and how they are converted.
                if (RTypesGen.isImplicitRIntVector((state & 0b11000000000000) >>> 12, valueValue)) {
                    RIntVector value_3 = RTypesGen.asImplicitRIntVector((state & 0b11000000000000) >>> 12, valueValue);
                    if ((state & 0b1000) != 0 /* is-active doSequence(RIntVector, VectorDataLibrary) */) {
                        // Uses the first entry whose library accepts the vector's data. If no
                        // entry accepts it, the uncached case below takes the value when its bit
                        // is set, and otherwise control reaches executeAndSpecialize.
                        for (SequenceData s = sequenceCache; s != null; s = s.next) {
                            if (s.dataLib.accepts(value_3.getData())) {
                                return doSequence(value_3, s.dataLib);
                            }
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active doSequence1(RIntVector) */) {
                        // Goes through a boundary method so the uncached library lookup stays out
                        // of compiled code.
                        return sequence1Boundary(state, value_3);
                    }
                }
            }
            if ((state & 0b111100000) != 0 /* is-active doDoubleVectorFirstIntValue(RDoubleVector) || doDoubleVector(RDoubleVector) */) {
                if (RTypesGen.isImplicitRDoubleVector((state & 0b1100000000000000) >>> 14, valueValue)) {
                    RDoubleVector value_4 = RTypesGen.asImplicitRDoubleVector((state & 0b1100000000000000) >>> 14, valueValue);
                    if ((state & 0b100000) != 0 /* is-active doDoubleVectorFirstIntValue(RDoubleVector, VectorDataLibrary) */) {
                        for (FirstIntDoubleVectorData s = firstIntDoubleVectorCache; s != null; s = s.next) {
                            // A double vector takes this path only if isFirstIntValue holds for
                            // its data, judged through the same library that accepts it.
                            if (s.dataLib.accepts(value_4.getData()) && isFirstIntValue(s.dataLib, value_4.getData())) {
                                return doDoubleVectorFirstIntValue(value_4, s.dataLib);
                            }
                        }
                    }
                    // The uncached guard runs inline with this node set as the encapsulating node,
                    // and the previous node is restored in finally; only the conversion itself
                    // crosses the boundary.
                    if ((state & 0b1000000) != 0 /* is-active doubleVectorFirstIntValue1(RDoubleVector) */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            VectorDataLibrary firstIntDataLib;
                            firstIntDataLib = (VectorDataLibrary) ColonNodeGen.VECTOR_DATA_LIBRARY.getUncached();
                            if (isFirstIntValue(firstIntDataLib, value_4.getData())) {
                                return doubleVectorFirstIntValue1Boundary(state, value_4);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    if ((state & 0b10000000) != 0 /* is-active doDoubleVector(RDoubleVector) */) {
                        for (DoubleVectorData s = doubleVectorCache; s != null; s = s.next) {
                            // These plain double-vector cases use the negated guard, so a vector
                            // whose data passes isFirstIntValue is never converted by them.
                            if (s.dataLib.accepts(value_4.getData()) && !(isFirstIntValue(s.dataLib, value_4.getData()))) {
                                return doDoubleVector(value_4, s.dataLib);
                            }
                        }
                    }
                    if ((state & 0b100000000) != 0 /* is-active doubleVector1(RDoubleVector) */) {
                        EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                        Node prev_1 = encapsulating_1.set(this);
                        try {
                            VectorDataLibrary doubleDataLib;
                            doubleDataLib = (VectorDataLibrary) ColonNodeGen.VECTOR_DATA_LIBRARY.getUncached();
                            if (!(isFirstIntValue(doubleDataLib, value_4.getData()))) {
                                return doubleVector1Boundary(state, value_4);
                            }
                        } finally {
                            encapsulating_1.set(prev_1);
                        }
                    }
                }
            }
            if ((state & 0b1000000000) != 0 /* is-active doBoolean(byte) */) {
                if (valueValue instanceof Byte) {
                    byte value_5 = (byte) valueValue;
                    return doBoolean(value_5);
                }
            }
            if ((state & 0b10000000000) != 0 /* is-active doString(RStringVector) */) {
                if (RTypesGen.isImplicitRStringVector((state & 0b110000000000000000) >>> 16, valueValue)) {
                    RStringVector value_6 = RTypesGen.asImplicitRStringVector((state & 0b110000000000000000) >>> 16, valueValue);
                    return doString(value_6, stringAccess);
                }
            }
            // doOther can be active alongside other cases, so it runs only for values that
            // fallbackGuard shows no other case would take.
            if ((state & 0b100000000000) != 0 /* is-active doOther(Object) */) {
                if (fallbackGuard(state, valueValue)) {
                    return doOther(valueValue);
                }
            }
            {
                // As in the int-double node: compiled code is dropped before the state bits
                // change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueValue);
            }
        }

        /**
         * Fetches an uncached library specialized to this vector's data, and makes this node the
         * encapsulating node for the duration of the call.
         */
        @CompilerDirectives.TruffleBoundary
        private Object sequence1Boundary(int state, RIntVector value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary sequenceDataLib;
                sequenceDataLib = (VectorDataLibrary) ColonNodeGen.VECTOR_DATA_LIBRARY.getUncached(value.getData());
                return doSequence(value, sequenceDataLib);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Unlike sequence1Boundary, this method and the next use the generic uncached library with
         * no data argument, and they do not set the encapsulating node themselves because their
         * caller in execute already has.
         */
        @CompilerDirectives.TruffleBoundary
        private Object doubleVectorFirstIntValue1Boundary(int state, RDoubleVector value) {
            VectorDataLibrary firstIntDataLib;
            firstIntDataLib = (VectorDataLibrary) ColonNodeGen.VECTOR_DATA_LIBRARY.getUncached();
            return doDoubleVectorFirstIntValue(value, firstIntDataLib);
        }

        @CompilerDirectives.TruffleBoundary
        private Object doubleVector1Boundary(int state, RDoubleVector value) {
            VectorDataLibrary doubleDataLib;
            doubleDataLib = (VectorDataLibrary) ColonNodeGen.VECTOR_DATA_LIBRARY.getUncached();
            return doDoubleVector(value, doubleDataLib);
        }

        /**
         * Activates, under the node lock, the first case that fits, in the same order as execute.
         * Any Integer goes to doInt, and any Double meets either isIntValue or its negation. Each
         * vector path ends in an uncached form, and everything else lands on doOther, so no
         * UnsupportedSpecializationException is raised here.
         */
        private Object executeAndSpecialize(Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            try {
                lock.lock();
                int state = stateBits;
                int exclude = excludeBits;
                if (valueValue instanceof Double) {
                    double value_;
                    value_ = (double) valueValue;
                    if (isIntValue(value_)) {
                        this.stateBits = state = state | 0b1 /* add-active doDoubleToInt(double) */;
                        lock.unlock();
                        hasLock = false;
                        return doDoubleToInt(value_);
                    }
                }
                if (valueValue instanceof Integer) {
                    int value_1;
                    value_1 = (int) valueValue;
                    this.stateBits = state = state | 0b10 /* add-active doInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doInt(value_1);
                }
                if (valueValue instanceof Double) {
                    double value_2;
                    value_2 = (double) valueValue;
                    if (!(isIntValue(value_2))) {
                        this.stateBits = state = state | 0b100 /* add-active doDouble(double) */;
                        lock.unlock();
                        hasLock = false;
                        return doDouble(value_2);
                    }
                }
                // cast0 is reused for each implicit-cast probe; a nonzero code means the value can
                // be viewed as that vector type, and that code is what gets shifted into the
                // state.
                int cast0;
                {
                    if ((cast0 = RTypesGen.specializeImplicitRIntVector(valueValue)) != 0) {
                        RIntVector value_3 = RTypesGen.asImplicitRIntVector(cast0, valueValue);
                        // Cached path: reuse an entry whose library accepts the data, or add one
                        // while there are fewer entries than the cache size. With a size of 2, the
                        // first two int vectors of new data kinds each get an entry. A third walks
                        // both entries, so count0_ is 2 and no entry is added, and it falls to the
                        // uncached form below.
                        if ((exclude & 0b1) == 0 /* is-not-excluded excludeSequence0 */) {
                            int count0_ = 0;
                            SequenceData s0_ = sequenceCache;
                            // The list is walked only while the cached case is active, so on first
                            // use count0_ stays 0 and an entry is added whenever the cache size is
                            // above zero.
                            if ((state & 0b1000) != 0 /* is-active doSequence(RIntVector, VectorDataLibrary) */) {
                                {
                                    while (s0_ != null) {
                                        if (s0_.dataLib.accepts(value_3.getData())) {
                                            break;
                                        }
                                        s0_ = s0_.next;
                                        count0_++;
                                    }
                                }
                            }
                            if (s0_ == null) {
                                if (count0_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                    s0_ = super.insert(new SequenceData(sequenceCache));
                                    s0_.dataLib = s0_.insertAccessor(ColonNodeGen.VECTOR_DATA_LIBRARY.create(value_3.getData()));
                                    sequenceCache = s0_;
                                    // The cast code is OR-ed into bits 12-13 along with the case
                                    // bit so that execute can repeat this cast.
                                    state = state | cast0 << 12;
                                    this.stateBits = state = state | 0b1000 /* add-active doSequence(RIntVector, VectorDataLibrary) */;
                                }
                            } else {
                                state = state | cast0 << 12;
                                this.stateBits = state = state | 0b1000 /* add-active doSequence(RIntVector, VectorDataLibrary) */;
                            }
                            if (s0_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doSequence(value_3, s0_.dataLib);
                            }
                        }
                        // Uncached form, reached when the cached case is excluded or its cache is
                        // full. It sets the exclude bit, drops the whole list, clears the cached
                        // case's bit and sets its own, so from then on every int vector uses an
                        // uncached library looked up per call.
                        VectorDataLibrary sequenceDataLib = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            sequenceDataLib = (VectorDataLibrary) ColonNodeGen.VECTOR_DATA_LIBRARY.getUncached(value_3.getData());
                            this.excludeBits = exclude = exclude | 0b1 /* exclude excludeSequence0 */;
                            this.sequenceCache = null;
                            state = state & 0xfffffff7 /* remove-active doSequence(RIntVector, VectorDataLibrary) */;
                            state = state | cast0 << 12;
                            this.stateBits = state = state | 0b10000 /* add-active doSequence1(RIntVector) */;
                            lock.unlock();
                            hasLock = false;
                            return doSequence(value_3, sequenceDataLib);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    if ((cast0 = RTypesGen.specializeImplicitRDoubleVector(valueValue)) != 0) {
                        RDoubleVector value_4 = RTypesGen.asImplicitRDoubleVector(cast0, valueValue);
                        if ((exclude & 0b10) == 0 /* is-not-excluded excludeDoubleVectorFirstIntValue0 */) {
                            int count0_ = 0;
                            FirstIntDoubleVectorData s0_ = firstIntDoubleVectorCache;
                            if ((state & 0b100000) != 0 /* is-active doDoubleVectorFirstIntValue(RDoubleVector, VectorDataLibrary) */) {
                                {
                                    while (s0_ != null) {
                                        if (s0_.dataLib.accepts(value_4.getData()) && isFirstIntValue(s0_.dataLib, value_4.getData())) {
                                            break;
                                        }
                                        s0_ = s0_.next;
                                        count0_++;
                                    }
                                }
                            }
                            if (s0_ == null) {
                                {
                                    // The guard depends on a library, so one is created for this
                                    // data and adopted before the guard is tested; an entry is
                                    // kept only if isFirstIntValue holds and the cache still has
                                    // room.
                                    VectorDataLibrary dataLib_ = super.insert(ColonNodeGen.VECTOR_DATA_LIBRARY.create(value_4.getData()));
                                    if (isFirstIntValue(dataLib_, value_4.getData()) && count0_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                        s0_ = super.insert(new FirstIntDoubleVectorData(firstIntDoubleVectorCache));
                                        s0_.dataLib = s0_.insertAccessor(dataLib_);
                                        firstIntDoubleVectorCache = s0_;
                                        state = state | cast0 << 14;
                                        this.stateBits = state = state | 0b100000 /* add-active doDoubleVectorFirstIntValue(RDoubleVector, VectorDataLibrary) */;
                                    }
                                }
                            } else {
                                state = state | cast0 << 14;
                                this.stateBits = state = state | 0b100000 /* add-active doDoubleVectorFirstIntValue(RDoubleVector, VectorDataLibrary) */;
                            }
                            if (s0_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doDoubleVectorFirstIntValue(value_4, s0_.dataLib);
                            }
                        }
                        // Uncached first-int form, reached when the cached one is excluded, full,
                        // or its guard failed. If isFirstIntValue is false here too, control moves
                        // on to the plain double-vector cases.
                        VectorDataLibrary firstIntDataLib = null;
                        EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                        Node prev_1 = encapsulating_1.set(this);
                        try {
                            firstIntDataLib = (VectorDataLibrary) ColonNodeGen.VECTOR_DATA_LIBRARY.getUncached();
                            if (isFirstIntValue(firstIntDataLib, value_4.getData())) {
                                this.excludeBits = exclude = exclude | 0b10 /* exclude excludeDoubleVectorFirstIntValue0 */;
                                this.firstIntDoubleVectorCache = null;
                                state = state & 0xffffffdf /* remove-active doDoubleVectorFirstIntValue(RDoubleVector, VectorDataLibrary) */;
                                state = state | cast0 << 14;
                                this.stateBits = state = state | 0b1000000 /* add-active doubleVectorFirstIntValue1(RDoubleVector) */;
                                lock.unlock();
                                hasLock = false;
                                return doDoubleVectorFirstIntValue(value_4, firstIntDataLib);
                            }
                        } finally {
                            encapsulating_1.set(prev_1);
                        }
                        // The plain double-vector cache follows the same steps with the guard
                        // negated, tracked by exclude bit 2 and case bits 7 and 8.
                        if ((exclude & 0b100) == 0 /* is-not-excluded excludeDoubleVector0 */) {
                            int count0_1 = 0;
                            DoubleVectorData s0_1 = doubleVectorCache;
                            if ((state & 0b10000000) != 0 /* is-active doDoubleVector(RDoubleVector) */) {
                                {
                                    while (s0_1 != null) {
                                        if (s0_1.dataLib.accepts(value_4.getData()) && !(isFirstIntValue(s0_1.dataLib, value_4.getData()))) {
                                            break;
                                        }
                                        s0_1 = s0_1.next;
                                        count0_1++;
                                    }
                                }
                            }
                            if (s0_1 == null) {
                                {
                                    VectorDataLibrary dataLib_1 = super.insert(ColonNodeGen.VECTOR_DATA_LIBRARY.create(value_4.getData()));
                                    if (!(isFirstIntValue(dataLib_1, value_4.getData())) && count0_1 < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                        s0_1 = super.insert(new DoubleVectorData(doubleVectorCache));
                                        s0_1.dataLib = s0_1.insertAccessor(dataLib_1);
                                        doubleVectorCache = s0_1;
                                        state = state | cast0 << 14;
                                        this.stateBits = state = state | 0b10000000 /* add-active doDoubleVector(RDoubleVector) */;
                                    }
                                }
                            } else {
                                state = state | cast0 << 14;
                                this.stateBits = state = state | 0b10000000 /* add-active doDoubleVector(RDoubleVector) */;
                            }
                            if (s0_1 != null) {
                                lock.unlock();
                                hasLock = false;
                                return doDoubleVector(value_4, s0_1.dataLib);
                            }
                        }
                        VectorDataLibrary doubleDataLib = null;
                        EncapsulatingNodeReference encapsulating_2 = EncapsulatingNodeReference.getCurrent();
                        Node prev_2 = encapsulating_2.set(this);
                        try {
                            doubleDataLib = (VectorDataLibrary) ColonNodeGen.VECTOR_DATA_LIBRARY.getUncached();
                            if (!(isFirstIntValue(doubleDataLib, value_4.getData()))) {
                                this.excludeBits = exclude = exclude | 0b100 /* exclude excludeDoubleVector0 */;
                                this.doubleVectorCache = null;
                                state = state & 0xffffff7f /* remove-active doDoubleVector(RDoubleVector) */;
                                state = state | cast0 << 14;
                                this.stateBits = state = state | 0b100000000 /* add-active doubleVector1(RDoubleVector) */;
                                lock.unlock();
                                hasLock = false;
                                return doDoubleVector(value_4, doubleDataLib);
                            }
                        } finally {
                            encapsulating_2.set(prev_2);
                        }
                    }
                    // Bytes are activated without any guard.
                    if (valueValue instanceof Byte) {
                        byte value_5;
                        value_5 = (byte) valueValue;
                        this.stateBits = state = state | 0b1000000000 /* add-active doBoolean(byte) */;
                        lock.unlock();
                        hasLock = false;
                        return doBoolean(value_5);
                    }
                    if ((cast0 = RTypesGen.specializeImplicitRStringVector(valueValue)) != 0) {
                        RStringVector value_6 = RTypesGen.asImplicitRStringVector(cast0, valueValue);
                        // The access node is taken from the first string vector seen and stored
                        // only once; execute passes it for all later string vectors.
                        this.stringAccess = super.insert((value_6.access()));
                        state = state | cast0 << 16;
                        this.stateBits = state = state | 0b10000000000 /* add-active doString(RStringVector) */;
                        lock.unlock();
                        hasLock = false;
                        return doString(value_6, stringAccess);
                    }
                    // Any value matched by none of the cases above activates doOther, and its bit
                    // stays set alongside the other bits.
                    this.stateBits = state = state | 0b100000000000 /* add-active doOther(Object) */;
                    lock.unlock();
                    hasLock = false;
                    return doOther(valueValue);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Tells execute whether doOther may take a value, by returning false whenever another
         * case's type and guard would accept it. Any Double returns false at one of the two
         * checks, whichever way isIntValue goes, and a double vector does the same with
         * isFirstIntValue.
         */
        private static boolean fallbackGuard(int state, Object valueValue) {
            if (valueValue instanceof Double) {
                double value_ = (double) valueValue;
                if (isIntValue(value_)) {
                    return false;
                }
                double value_2 = (double) valueValue;
                if (!(isIntValue(value_2))) {
                    return false;
                }
            }
            // Int and string vectors are ruled out by type alone, because their cases have no
            // guard.
            if (RTypesGen.isImplicitRIntVector(valueValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRDoubleVector(valueValue)) {
                RDoubleVector value_3 = RTypesGen.asImplicitRDoubleVector(valueValue);
                if (isFirstIntValue(VECTOR_DATA_LIBRARY.getUncached(), value_3.getData())) {
                    return false;
                }
                RDoubleVector value_4 = RTypesGen.asImplicitRDoubleVector(valueValue);
                if (!(isFirstIntValue(VECTOR_DATA_LIBRARY.getUncached(), value_4.getData()))) {
                    return false;
                }
            }
            // A byte is ruled out only while doBoolean is inactive; once doBoolean is active,
            // execute returns for bytes before it reaches doOther.
            if ((state & 0b1000000000) == 0 /* is-not-active doBoolean(byte) */) {
                if (valueValue instanceof Byte) {
                    return false;
                }
            }
            if (RTypesGen.isImplicitRStringVector(valueValue)) {
                return false;
            }
            return true;
        }

        public static ColonCastNode create() {
            return new ColonCastNodeGen();
        }

        /**
         * Cache entry for the int-vector case: next links to older entries and dataLib is the
         * library adopted for one data kind. The two entry classes below have the same shape for
         * the double-vector caches.
         */
        @GeneratedBy(Colon.ColonCastNode.class)
        private static final class SequenceData extends Node {

            @Child SequenceData next;
            @Child VectorDataLibrary dataLib;

            SequenceData(SequenceData next) {
                this.next = next;
            }

            /**
             * Entries report NodeCost.NONE, marking them as bookkeeping rather than work of their
             * own.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Adopts the library as a child of this entry, placing it in the node tree under the
             * entry, and returns it with its own type.
             */
            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T accessor) {
                return (T) insert(accessor);
            }
        }

        @GeneratedBy(Colon.ColonCastNode.class)
        private static final class FirstIntDoubleVectorData extends Node {

            @Child FirstIntDoubleVectorData next;
            @Child VectorDataLibrary dataLib;

            FirstIntDoubleVectorData(FirstIntDoubleVectorData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T accessor) {
                return (T) insert(accessor);
            }
        }

        @GeneratedBy(Colon.ColonCastNode.class)
        private static final class DoubleVectorData extends Node {

            @Child DoubleVectorData next;
            @Child VectorDataLibrary dataLib;

            DoubleVectorData(DoubleVectorData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T accessor) {
                return (T) insert(accessor);
            }
        }
    }
}

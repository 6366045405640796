/*
 * Holds the nodes that execute six date-time builtins: Date2POSIXlt, AsPOSIXlt, AsPOSIXct,
 * POSIXlt2Date, FormatPOSIXlt and StrPTime. Each node has one specialization and an int state_
 * whose bit 0 marks it active. execute tests the arguments against that state and calls the
 * specialization directly; otherwise it invalidates compiled code and calls executeAndSpecialize,
 * which checks the types, records the state and makes the call. For arguments that accept implicit
 * double or string vector conversion, two bits per argument above bit 0 keep the conversion index
 * chosen by RTypesGen. Unsupported argument types raise UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DatePOSIXFunctions.class)
public final class DatePOSIXFunctionsFactory {

    @GeneratedBy(DatePOSIXFunctions.Date2POSIXlt.class)
    public static final class Date2POSIXltNodeGen extends DatePOSIXFunctions.Date2POSIXlt {

        /**
         * Bit 0 marks doDate2POSIXlt active and bits 1-2 hold the conversion index for x from
         * specializeImplicitRDoubleVector. Example: an index of 2 gives 2 << 1 | 1 = 0b101, and
         * execute reads it back as (0b101 & 0b110) >>> 1 = 2.
         */
        @CompilationFinal private int state_;

        private Date2POSIXltNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object xValue) {
            {
                int state = state_;
                // The fast path accepts x only through the conversion recorded in state, so a
                // value needing another conversion falls through to executeAndSpecialize.
                if ((state & 0b1) != 0 /* is-active doDate2POSIXlt(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1 /* extract-active doDate2POSIXlt(RDoubleVector) */, xValue)) {
                    RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1 /* extract-active doDate2POSIXlt(RDoubleVector) */, xValue);
                    return doDate2POSIXlt(xValue_);
                }
            }
            // Invalidation comes before specializing because state_ is CompilationFinal and
            // compiled code must not keep using its old value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xValue);
        }

        private RList executeAndSpecialize(Object xValue) {
            int state = state_;
            int doublePos;
            // A result of 0 means x has no implicit conversion to RDoubleVector, which leads to
            // the exception below.
            if ((doublePos = RTypesGen.specializeImplicitRDoubleVector(xValue)) != 0) {
                RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector(doublePos, xValue);
                // The conversion bits are merged into the local copy first, so state_ is written
                // once with both the index and the active bit.
                state |= doublePos << 1;
                state_ = state = state | 0b1 /* add-active doDate2POSIXlt(RDoubleVector) */;
                return doDate2POSIXlt(xValue_);
            }
            throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[] {null}, xValue);
        }

        /**
         * UNINITIALIZED until the first successful specialization sets bit 0; with a single
         * specialization there is no polymorphic state to report.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * The constructor is private, so instances come only from this factory method.
         */
        public static DatePOSIXFunctions.Date2POSIXlt create() {
            return new Date2POSIXltNodeGen();
        }
    }

    @GeneratedBy(DatePOSIXFunctions.AsPOSIXlt.class)
    public static final class AsPOSIXltNodeGen extends DatePOSIXFunctions.AsPOSIXlt {

        /**
         * Same layout as in Date2POSIXltNodeGen: bit 0 marks asPOSIXlt active and bits 1-2 hold
         * the conversion index for posix; tzone has no conversion bits and must be a plain String.
         */
        @CompilationFinal private int state_;

        private AsPOSIXltNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object posixValue, Object tzoneValue) {
            {
                int state = state_;
                if ((state & 0b1) != 0 /* is-active asPOSIXlt(RDoubleVector, String) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1 /* extract-active asPOSIXlt(RDoubleVector, String) */, posixValue)) {
                    RDoubleVector posixValue_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1 /* extract-active asPOSIXlt(RDoubleVector, String) */, posixValue);
                    // A posix value that matches but a tzone that is not a String also leaves the
                    // fast path, even though the specialization is already active.
                    if (tzoneValue instanceof String) {
                        String tzoneValue_ = (String) tzoneValue;
                        return asPOSIXlt(posixValue_, tzoneValue_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(posixValue, tzoneValue);
        }

        private RList executeAndSpecialize(Object posixValue, Object tzoneValue) {
            int state = state_;
            int doublePos;
            if ((doublePos = RTypesGen.specializeImplicitRDoubleVector(posixValue)) != 0) {
                RDoubleVector posixValue_ = RTypesGen.asImplicitRDoubleVector(doublePos, posixValue);
                if (tzoneValue instanceof String) {
                    String tzoneValue_ = (String) tzoneValue;
                    // The index is recorded only after both arguments pass, so a failed tzone
                    // check leaves state_ untouched.
                    state |= doublePos << 1;
                    state_ = state = state | 0b1 /* add-active asPOSIXlt(RDoubleVector, String) */;
                    return asPOSIXlt(posixValue_, tzoneValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[] {null, null}, posixValue, tzoneValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static DatePOSIXFunctions.AsPOSIXlt create() {
            return new AsPOSIXltNodeGen();
        }
    }

    @GeneratedBy(DatePOSIXFunctions.AsPOSIXct.class)
    public static final class AsPOSIXctNodeGen extends DatePOSIXFunctions.AsPOSIXct {

        /**
         * Only bit 0 is used, since neither argument goes through an implicit conversion: posix
         * must be an RAbstractListVector and tzone a String.
         */
        @CompilationFinal private int state_;

        private AsPOSIXctNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object posixValue, Object tzoneValue) {
            {
                int state = state_;
                // Testing state != 0 works as the active check because nothing else sets bits in
                // this field.
                if (state != 0 /* is-active asPOSIXct(RAbstractListVector, String) */) {
                    if (posixValue instanceof RAbstractListVector) {
                        RAbstractListVector posixValue_ = (RAbstractListVector) posixValue;
                        if (tzoneValue instanceof String) {
                            String tzoneValue_ = (String) tzoneValue;
                            return asPOSIXct(posixValue_, tzoneValue_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(posixValue, tzoneValue);
        }

        private RDoubleVector executeAndSpecialize(Object posixValue, Object tzoneValue) {
            int state = state_;
            if (posixValue instanceof RAbstractListVector) {
                RAbstractListVector posixValue_ = (RAbstractListVector) posixValue;
                if (tzoneValue instanceof String) {
                    String tzoneValue_ = (String) tzoneValue;
                    state_ = state = state | 0b1 /* add-active asPOSIXct(RAbstractListVector, String) */;
                    return asPOSIXct(posixValue_, tzoneValue_);
                }
            }
            // Raised for any posix that is not an RAbstractListVector or tzone that is not a
            // String; state_ stays as it was.
            throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[] {null, null}, posixValue, tzoneValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static DatePOSIXFunctions.AsPOSIXct create() {
            return new AsPOSIXctNodeGen();
        }
    }

    @GeneratedBy(DatePOSIXFunctions.POSIXlt2Date.class)
    public static final class POSIXlt2DateNodeGen extends DatePOSIXFunctions.POSIXlt2Date {

        /**
         * Written under the lock in executeAndSpecialize but read without it in execute; volatile
         * makes the write to setClassAttrNode_ before it visible to any thread that sees the bit
         * set.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Created and adopted on the first call with an RAbstractListVector. execute passes it to
         * posix2date only after state_ is nonzero, by which time it has been assigned.
         */
        @Node.Child private SpecialAttributesFunctions.SetClassAttributeNode setClassAttrNode_;

        private POSIXlt2DateNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object x1Value) {
            {
                int state = state_;
                // As in AsPOSIXctNodeGen, nonzero state means active because only bit 0 is ever
                // set.
                if (state != 0 /* is-active posix2date(RAbstractListVector, SetClassAttributeNode) */) {
                    if (x1Value instanceof RAbstractListVector) {
                        RAbstractListVector x1Value_ = (RAbstractListVector) x1Value;
                        return posix2date(x1Value_, setClassAttrNode_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x1Value);
        }

        private RDoubleVector executeAndSpecialize(Object x1Value) {
            // The lock serializes specialization of this node, so child creation and the state
            // update from two threads do not interleave.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (x1Value instanceof RAbstractListVector) {
                    RAbstractListVector x1Value_ = (RAbstractListVector) x1Value;
                    // insert adopts the new SetClassAttributeNode as a child of this node, so it
                    // becomes part of the tree before posix2date uses it.
                    this.setClassAttrNode_ = super.insert((SpecialAttributesFunctions.SetClassAttributeNode.create()));
                    // The state is set after the child field, so a reader that sees the bit
                    // through the volatile read also sees the child.
                    state_ = state = state | 0b1 /* add-active posix2date(RAbstractListVector, SetClassAttributeNode) */;
                    // The lock is released before posix2date runs, so the builtin's own work is
                    // done without holding it. Clearing hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return posix2date(x1Value_, setClassAttrNode_);
                }
                // Thrown while the lock is still held; the finally block releases it.
                throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[] {null}, x1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static DatePOSIXFunctions.POSIXlt2Date create() {
            return new POSIXlt2DateNodeGen();
        }
    }

    @GeneratedBy(DatePOSIXFunctions.FormatPOSIXlt.class)
    public static final class FormatPOSIXltNodeGen extends DatePOSIXFunctions.FormatPOSIXlt {

        /**
         * Bit 0 marks format active and bits 1-2 hold the string conversion index for the format
         * argument. date must be an RAbstractListVector and usetz a Boolean, both checked with
         * plain instanceof.
         */
        @CompilationFinal private int state_;

        private FormatPOSIXltNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object dateValue, Object formatValue, Object usetzValue) {
            {
                int state = state_;
                if ((state & 0b1) != 0 /* is-active format(RAbstractListVector, RStringVector, boolean) */) {
                    if (dateValue instanceof RAbstractListVector) {
                        RAbstractListVector dateValue_ = (RAbstractListVector) dateValue;
                        // Only the format argument depends on the recorded conversion; the other
                        // two checks do not read state.
                        if (RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1 /* extract-active format(RAbstractListVector, RStringVector, boolean) */, formatValue)) {
                            RStringVector formatValue_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1 /* extract-active format(RAbstractListVector, RStringVector, boolean) */, formatValue);
                            if (usetzValue instanceof Boolean) {
                                boolean usetzValue_ = (boolean) usetzValue;
                                return format(dateValue_, formatValue_, usetzValue_);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(dateValue, formatValue, usetzValue);
        }

        private RStringVector executeAndSpecialize(Object dateValue, Object formatValue, Object usetzValue) {
            int state = state_;
            if (dateValue instanceof RAbstractListVector) {
                RAbstractListVector dateValue_ = (RAbstractListVector) dateValue;
                int stringPos;
                // A zero index means the format argument has no implicit conversion to
                // RStringVector.
                if ((stringPos = RTypesGen.specializeImplicitRStringVector(formatValue)) != 0) {
                    RStringVector formatValue_ = RTypesGen.asImplicitRStringVector(stringPos, formatValue);
                    if (usetzValue instanceof Boolean) {
                        boolean usetzValue_ = (boolean) usetzValue;
                        // Recorded only after usetz is also confirmed Boolean, so a mismatch on
                        // any argument leaves state_ as it was.
                        state |= stringPos << 1;
                        state_ = state = state | 0b1 /* add-active format(RAbstractListVector, RStringVector, boolean) */;
                        return format(dateValue_, formatValue_, usetzValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[] {null, null, null}, dateValue, formatValue, usetzValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static DatePOSIXFunctions.FormatPOSIXlt create() {
            return new FormatPOSIXltNodeGen();
        }
    }

    @GeneratedBy(DatePOSIXFunctions.StrPTime.class)
    public static final class StrPTimeNodeGen extends DatePOSIXFunctions.StrPTime {

        /**
         * Bit 0 marks strptime active, followed by three two-bit conversion indices: bits 1-2 for
         * x, bits 3-4 for format and bits 5-6 for tz. Example: indices 1, 2 and 1 give 1 << 1 | 2
         * << 3 | 1 << 5 | 1 = 51 = 0b110011. Masking with 0b110, 0b11000 and 0b1100000, then
         * shifting right by 1, 3 and 5, returns 1, 2 and 1.
         */
        @CompilationFinal private int state_;

        private StrPTimeNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object xValue, Object formatValue, Object tzValue) {
            {
                int state = state_;
                // All three arguments must match their own recorded conversions; if any one
                // differs, the call goes to executeAndSpecialize.
                if ((state & 0b1) != 0 /* is-active strptime(RStringVector, RStringVector, RStringVector) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1 /* extract-active strptime(RStringVector, RStringVector, RStringVector) */, xValue) && RTypesGen
                                .isImplicitRStringVector((state & 0b11000) >>> 3 /* extract-active strptime(RStringVector, RStringVector, RStringVector) */, formatValue) &&
                                RTypesGen.isImplicitRStringVector((state & 0b1100000) >>> 5 /* extract-active strptime(RStringVector, RStringVector, RStringVector) */, tzValue)) {
                    // Each argument is converted with the same index its check used, so the value
                    // passed to strptime matches the path that was tested.
                    RStringVector xValue_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1 /* extract-active strptime(RStringVector, RStringVector, RStringVector) */, xValue);
                    RStringVector formatValue_ = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3 /* extract-active strptime(RStringVector, RStringVector, RStringVector) */, formatValue);
                    RStringVector tzValue_ = RTypesGen.asImplicitRStringVector((state & 0b1100000) >>> 5 /* extract-active strptime(RStringVector, RStringVector, RStringVector) */, tzValue);
                    return strptime(xValue_, formatValue_, tzValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xValue, formatValue, tzValue);
        }

        private RList executeAndSpecialize(Object xValue, Object formatValue, Object tzValue) {
            int state = state_;
            int stringPos;
            // The three arguments are tried in order x, format, tz, and each must have a nonzero
            // conversion index before the next is looked at.
            if ((stringPos = RTypesGen.specializeImplicitRStringVector(xValue)) != 0) {
                RStringVector xValue_ = RTypesGen.asImplicitRStringVector(stringPos, xValue);
                int stringPos1;
                if ((stringPos1 = RTypesGen.specializeImplicitRStringVector(formatValue)) != 0) {
                    RStringVector formatValue_ = RTypesGen.asImplicitRStringVector(stringPos1, formatValue);
                    int stringPos2;
                    if ((stringPos2 = RTypesGen.specializeImplicitRStringVector(tzValue)) != 0) {
                        RStringVector tzValue_ = RTypesGen.asImplicitRStringVector(stringPos2, tzValue);
                        // The three shifts place each index in its own field, matching the masks
                        // execute uses to read them back.
                        state |= stringPos << 1;
                        state |= stringPos1 << 3;
                        state |= stringPos2 << 5;
                        state_ = state = state | 0b1 /* add-active strptime(RStringVector, RStringVector, RStringVector) */;
                        return strptime(xValue_, formatValue_, tzValue_);
                    }
                }
            }
            // Reached when any of the three arguments cannot be converted to an RStringVector; no
            // conversion bits are stored in that case.
            throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[] {null, null, null}, xValue, formatValue, tzValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static DatePOSIXFunctions.StrPTime create() {
            return new StrPTimeNodeGen();
        }
    }
}

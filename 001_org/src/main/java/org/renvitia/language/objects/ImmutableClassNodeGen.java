/*
 * Picks the RubyClass for a receiver by its Java type, passing each case with the CoreLibrary to
 * one of the metaClass methods of ImmutableClassNode. Two variants share that dispatch. Inlined
 * keeps a 12-bit mask of the types it has met, in a state field that lives in the caller's node.
 * Uncached tests every type on each call and keeps no state. Both test the types in the same fixed
 * order, and a value that matches none of them ends in UnsupportedSpecializationException.
 */
package org.renvitia.language.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import org.renvitia.core.CoreLibrary;
import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.core.range.RubyIntOrLongRange;
import org.renvitia.core.regexp.RubyRegexp;
import org.renvitia.core.string.ImmutableRubyString;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.Nil;
import org.renvitia.language.NoImplicitCastsToLong;

@GeneratedBy(ImmutableClassNode.class)
public final class ImmutableClassNodeGen {

    /**
     * One shared stateless instance, returned by every getUncached call.
     */
    private static final ImmutableClassNodeGen.Uncached UNCACHED = new ImmutableClassNodeGen.Uncached();

    /**
     * The TruffleBoundary keeps building the exception out of compiled code. The first argument is
     * the reporting node, the other three are passed on as the values that failed to match, and no
     * supplied nodes are given.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node0,
            Object value0, Object value1, Object value2) {
        return new UnsupportedSpecializationException(node0, null, value0, value1, value2);
    }

    @NeverDefault
    public static ImmutableClassNode getUncached() {
        return UNCACHED;
    }

    /**
     * The target must provide a state field with 12 bits, one per type case. The returned node
     * reads and writes those bits in whatever node is passed to execute.
     */
    @NeverDefault
    public static ImmutableClassNode inline(
            @InlineSupport.RequiredField(bits = 12, value = InlineSupport.StateField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Holds no type state of its own, only the accessor for bits stored in the node argument, so
     * one instance can work for each node handed to execute. UnadoptableNode keeps it from being
     * adopted into a node tree.
     */
    @GeneratedBy(ImmutableClassNode.class)
    @DenyReplace
    private static final class Inlined extends ImmutableClassNode implements UnadoptableNode {

        private final InlineSupport.StateField stateField;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(ImmutableClassNode.class);
            // Takes 12 bits of the target's first state field. Bit n records that case n has been
            // seen, in test order from Integer at bit 0 to RubyBignum at bit 11.
            this.stateField = target.getState(0, 12);
        }

        /**
         * Fast path: each test checks its state bit before the type, so only cases already seen
         * are handled here. A zero state or an unseen type goes on to executeAndSpecialize.
         * Integer is tested before Long, so a boxed Integer always takes metaClassInt.
         */
        @Override
        protected RubyClass execute(Node node, Object value, CoreLibrary coreLibrary) {
            // Read from the node argument on every call, because the bits belong to that node and
            // not to this object.
            int state_ = this.stateField.get(node);
            if (state_ != 0) {
                if ((state_ & 0b1) != 0 && (value instanceof Integer)) {
                    int valueInt = (int) value;
                    return metaClassInt(valueInt, coreLibrary);
                }
                if ((state_ & 0b10) != 0 && (value instanceof ImmutableRubyString)) {
                    ImmutableRubyString valueImmutableString = (ImmutableRubyString) value;
                    return metaClassImmutableString(valueImmutableString, coreLibrary);
                }
                if ((state_ & 0b100) != 0 && (value instanceof RubySymbol)) {
                    RubySymbol valueSymbol = (RubySymbol) value;
                    return metaClassSymbol(valueSymbol, coreLibrary);
                }
                if ((state_ & 0b1000) != 0 && NoImplicitCastsToLong.isNil(value)) {
                    Nil valueNil = NoImplicitCastsToLong.asNil(value);
                    return metaClassNil(valueNil, coreLibrary);
                }
                // The mask 0b110000 covers both the true bit and the false bit, so the Boolean is
                // unboxed if either was seen. A false value when only the true bit is set falls
                // through to specialization, which adds the false bit.
                if ((state_ & 0b110000) != 0 && (value instanceof Boolean)) {
                    boolean valueBoolean = (boolean) value;
                    if ((state_ & 0b10000) != 0 && valueBoolean) {
                        return metaClassTrue(valueBoolean, coreLibrary);
                    }
                    if ((state_ & 0b100000) != 0 && !valueBoolean) {
                        return metaClassFalse(valueBoolean, coreLibrary);
                    }
                }
                if ((state_ & 0b1000000) != 0 && (value instanceof Long)) {
                    long valueLong = (long) value;
                    return metaClassLong(valueLong, coreLibrary);
                }
                if ((state_ & 0b10000000) != 0 && (value instanceof RubyEncoding)) {
                    RubyEncoding valueEncoding = (RubyEncoding) value;
                    return metaClassEncoding(valueEncoding, coreLibrary);
                }
                if ((state_ & 0b100000000) != 0 && (value instanceof RubyRegexp)) {
                    RubyRegexp valueRegexp = (RubyRegexp) value;
                    return metaClassRegexp(valueRegexp, coreLibrary);
                }
                if ((state_ & 0b1000000000) != 0 && (value instanceof RubyIntOrLongRange)) {
                    RubyIntOrLongRange valueRange = (RubyIntOrLongRange) value;
                    return metaClassRange(valueRange, coreLibrary);
                }
                if ((state_ & 0b10000000000) != 0 && (value instanceof Double)) {
                    double valueDouble = (double) value;
                    return metaClassDouble(valueDouble, coreLibrary);
                }
                if ((state_ & 0b100000000000) != 0 && (value instanceof RubyBignum)) {
                    RubyBignum valueBignum = (RubyBignum) value;
                    return metaClassBignum(valueBignum, coreLibrary);
                }
            }
            // Invalidates compiled code built for the old mask, so it is rebuilt once the new bit
            // has been recorded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, value, coreLibrary);
        }

        /**
         * Sets the bit for the matched case, stores it, then calls that case's method. Bits are
         * only ever added and never cleared here. For example, a first call with Integer 5 moves
         * the state from 0 to 0b1. A later call with a Long makes it 0b1000001, that is 65, after
         * which both cases take the fast path.
         */
        private RubyClass executeAndSpecialize(Node node, Object value, CoreLibrary coreLibrary) {
            int state_ = this.stateField.get(node);
            if (value instanceof Integer) {
                int valueInt = (int) value;
                state_ |= 0b1;
                this.stateField.set(node, state_);
                return metaClassInt(valueInt, coreLibrary);
            }
            if (value instanceof ImmutableRubyString) {
                ImmutableRubyString valueImmutableString = (ImmutableRubyString) value;
                state_ |= 0b10;
                this.stateField.set(node, state_);
                return metaClassImmutableString(valueImmutableString, coreLibrary);
            }
            if (value instanceof RubySymbol) {
                RubySymbol valueSymbol = (RubySymbol) value;
                state_ |= 0b100;
                this.stateField.set(node, state_);
                return metaClassSymbol(valueSymbol, coreLibrary);
            }
            // Tested after the object types and before Boolean. Nil is recognised through
            // NoImplicitCastsToLong rather than instanceof.
            if (NoImplicitCastsToLong.isNil(value)) {
                Nil valueNil = NoImplicitCastsToLong.asNil(value);
                state_ |= 0b1000;
                this.stateField.set(node, state_);
                return metaClassNil(valueNil, coreLibrary);
            }
            if (value instanceof Boolean) {
                boolean valueBoolean = (boolean) value;
                if (valueBoolean) {
                    state_ |= 0b10000;
                    this.stateField.set(node, state_);
                    return metaClassTrue(valueBoolean, coreLibrary);
                }
                // Always true once valueBoolean is false, so a Boolean never reaches the
                // exception.
                if (!valueBoolean) {
                    state_ |= 0b100000;
                    this.stateField.set(node, state_);
                    return metaClassFalse(valueBoolean, coreLibrary);
                }
            }
            if (value instanceof Long) {
                long valueLong = (long) value;
                state_ |= 0b1000000;
                this.stateField.set(node, state_);
                return metaClassLong(valueLong, coreLibrary);
            }
            if (value instanceof RubyEncoding) {
                RubyEncoding valueEncoding = (RubyEncoding) value;
                state_ |= 0b10000000;
                this.stateField.set(node, state_);
                return metaClassEncoding(valueEncoding, coreLibrary);
            }
            if (value instanceof RubyRegexp) {
                RubyRegexp valueRegexp = (RubyRegexp) value;
                state_ |= 0b100000000;
                this.stateField.set(node, state_);
                return metaClassRegexp(valueRegexp, coreLibrary);
            }
            if (value instanceof RubyIntOrLongRange) {
                RubyIntOrLongRange valueRange = (RubyIntOrLongRange) value;
                state_ |= 0b1000000000;
                this.stateField.set(node, state_);
                return metaClassRange(valueRange, coreLibrary);
            }
            if (value instanceof Double) {
                double valueDouble = (double) value;
                state_ |= 0b10000000000;
                this.stateField.set(node, state_);
                return metaClassDouble(valueDouble, coreLibrary);
            }
            if (value instanceof RubyBignum) {
                RubyBignum valueBignum = (RubyBignum) value;
                state_ |= 0b100000000000;
                this.stateField.set(node, state_);
                return metaClassBignum(valueBignum, coreLibrary);
            }
            // Reached only for a value that none of the twelve cases accept. This node is passed
            // as the reporting node, and node, value and coreLibrary are passed as the three
            // values.
            throw newUnsupportedSpecializationException(this, node, value, coreLibrary);
        }

    }
    /**
     * Runs the same type tests in the same order on every call without recording anything, so a
     * given value reaches the same metaClass method as on the inlined path. The boundary keeps the
     * whole dispatch out of partial evaluation.
     */
    @GeneratedBy(ImmutableClassNode.class)
    @DenyReplace
    private static final class Uncached extends ImmutableClassNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        protected RubyClass execute(Node node, Object value, CoreLibrary coreLibrary) {
            if (value instanceof Integer) {
                int valueInt = (int) value;
                return metaClassInt(valueInt, coreLibrary);
            }
            if (value instanceof ImmutableRubyString) {
                ImmutableRubyString valueImmutableString = (ImmutableRubyString) value;
                return metaClassImmutableString(valueImmutableString, coreLibrary);
            }
            if (value instanceof RubySymbol) {
                RubySymbol valueSymbol = (RubySymbol) value;
                return metaClassSymbol(valueSymbol, coreLibrary);
            }
            if (NoImplicitCastsToLong.isNil(value)) {
                Nil valueNil = NoImplicitCastsToLong.asNil(value);
                return metaClassNil(valueNil, coreLibrary);
            }
            if (value instanceof Boolean) {
                boolean valueBoolean = (boolean) value;
                if (valueBoolean) {
                    return metaClassTrue(valueBoolean, coreLibrary);
                }
                if (!valueBoolean) {
                    return metaClassFalse(valueBoolean, coreLibrary);
                }
            }
            if (value instanceof Long) {
                long valueLong = (long) value;
                return metaClassLong(valueLong, coreLibrary);
            }
            if (value instanceof RubyEncoding) {
                RubyEncoding valueEncoding = (RubyEncoding) value;
                return metaClassEncoding(valueEncoding, coreLibrary);
            }
            if (value instanceof RubyRegexp) {
                RubyRegexp valueRegexp = (RubyRegexp) value;
                return metaClassRegexp(valueRegexp, coreLibrary);
            }
            if (value instanceof RubyIntOrLongRange) {
                RubyIntOrLongRange valueRange = (RubyIntOrLongRange) value;
                return metaClassRange(valueRange, coreLibrary);
            }
            if (value instanceof Double) {
                double valueDouble = (double) value;
                return metaClassDouble(valueDouble, coreLibrary);
            }
            if (value instanceof RubyBignum) {
                RubyBignum valueBignum = (RubyBignum) value;
                return metaClassBignum(valueBignum, coreLibrary);
            }
            throw newUnsupportedSpecializationException(this, node, value, coreLibrary);
        }

    }
}

/*
 * Answers type questions about runtime values with plain instanceof tests over a fixed set of Ruby
 * runtime classes, boxed Java primitives, BigInteger and Object[], all reached through one shared
 * instance. For each type there is a check (isX), a cast guarded only by an assertion (asX), and a
 * checked form (expectX) that throws UnexpectedResultException when the value does not fit. For
 * nil, boolean, int, long, double and BigInteger there is also an implicit family that accepts
 * either the plain Java form or a Ruby wrapper object, and unwraps the wrapper through the
 * inherited unbox methods. The implicit methods come in pairs: one tests the value against every
 * accepted form, and one is keyed by a Class hint that getImplicitXClass returns, so a caller can
 * record which form it saw and later take only that branch.
 */
package org.jruby.truffle.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.math.BigInteger;

import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyBasicObject;
import org.jruby.truffle.runtime.core.RubyBignum;
import org.jruby.truffle.runtime.core.RubyBinding;
import org.jruby.truffle.runtime.core.RubyClass;
import org.jruby.truffle.runtime.core.RubyContinuation;
import org.jruby.truffle.runtime.core.RubyEncoding;
import org.jruby.truffle.runtime.core.RubyException;
import org.jruby.truffle.runtime.core.RubyFalseClass;
import org.jruby.truffle.runtime.core.RubyFiber;
import org.jruby.truffle.runtime.core.RubyFile;
import org.jruby.truffle.runtime.core.RubyFixnum;
import org.jruby.truffle.runtime.core.RubyFloat;
import org.jruby.truffle.runtime.core.RubyHash;
import org.jruby.truffle.runtime.core.RubyMatchData;
import org.jruby.truffle.runtime.core.RubyModule;
import org.jruby.truffle.runtime.core.RubyNilClass;
import org.jruby.truffle.runtime.core.RubyObject;
import org.jruby.truffle.runtime.core.RubyProc;
import org.jruby.truffle.runtime.core.RubyRange;
import org.jruby.truffle.runtime.core.RubyRegexp;
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;
import org.jruby.truffle.runtime.core.RubyThread;
import org.jruby.truffle.runtime.core.RubyTime;
import org.jruby.truffle.runtime.core.RubyTrueClass;

/**
 * Holds no instance fields, so every method result depends only on its arguments and the single
 * shared instance serves all callers.
 */
@GeneratedBy(RubyTypes.class)
public final class RubyTypesGen extends RubyTypes {

    /**
     * The one instance callers use; the protected constructor keeps outside code from making more.
     */
    public static final RubyTypesGen RUBYTYPES = new RubyTypesGen();

    /**
     * Protected rather than private, so only this package and subclasses can build an instance;
     * everything else goes through RUBYTYPES.
     */
    protected RubyTypesGen() {
    }

    /**
     * A null value fails every isX check in this class, because instanceof is false for null.
     */
    public boolean isUndefinedPlaceholder(Object value) {
        return value instanceof UndefinedPlaceholder;
    }

    /**
     * The assertion runs only when assertions are enabled; without them a wrong value reaches the
     * cast and fails with ClassCastException, while null passes through and is returned as null.
     */
    public UndefinedPlaceholder asUndefinedPlaceholder(Object value) {
        assert isUndefinedPlaceholder(value) : "RubyTypesGen.asUndefinedPlaceholder: UndefinedPlaceholder expected";
        return (UndefinedPlaceholder) value;
    }

    /**
     * Unlike asX, this checks the type even with assertions off, and hands the rejected value to
     * the exception so a caller that guessed the type wrong still has the actual value to continue
     * with.
     */
    public UndefinedPlaceholder expectUndefinedPlaceholder(Object value) throws UnexpectedResultException {
        if (isUndefinedPlaceholder(value)) {
            return asUndefinedPlaceholder(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Plain Java marker for nil, as opposed to the RubyNilClass object form that the implicit nil
     * methods also accept.
     */
    public boolean isNilPlaceholder(Object value) {
        return value instanceof NilPlaceholder;
    }

    public NilPlaceholder asNilPlaceholder(Object value) {
        assert isNilPlaceholder(value) : "RubyTypesGen.asNilPlaceholder: NilPlaceholder expected";
        return (NilPlaceholder) value;
    }

    /**
     * Same check-then-cast pattern as expectUndefinedPlaceholder; null and any other type end in
     * UnexpectedResultException.
     */
    public NilPlaceholder expectNilPlaceholder(Object value) throws UnexpectedResultException {
        if (isNilPlaceholder(value)) {
            return asNilPlaceholder(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Takes the branch named by typeHint without testing the value against the other form, so the
     * hint must come from getImplicitNilPlaceholderClass for this same kind of value; a
     * RubyNilClass hint turns the object into a NilPlaceholder through the inherited unboxNil.
     */
    public NilPlaceholder asImplicitNilPlaceholder(Object value, Class<?> typeHint) {
        if (typeHint == NilPlaceholder.class) {
            return asNilPlaceholder(value);
        } else if (typeHint == RubyNilClass.class) {
            return unboxNil(asRubyNilClass(value));
        } else {
            // Calling transferToInterpreterAndInvalidate before the throw makes this unexpected
            // path leave compiled code and drop it, so the rare failure branch does not have to
            // stay in optimized code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * Tries NilPlaceholder first, then RubyNilClass; any other value, including null, ends in
     * IllegalArgumentException rather than UnexpectedResultException.
     */
    public NilPlaceholder asImplicitNilPlaceholder(Object value) {
        if (isNilPlaceholder(value)) {
            return asNilPlaceholder(value);
        } else if (isRubyNilClass(value)) {
            return unboxNil(asRubyNilClass(value));
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * True only when the value matches the one form the hint names: a NilPlaceholder with a
     * RubyNilClass hint gives false even though the hintless overload would accept it.
     */
    public boolean isImplicitNilPlaceholder(Object value, Class<?> typeHint) {
        if (!(typeHint == NilPlaceholder.class && isNilPlaceholder(value)) && !(typeHint == RubyNilClass.class && isRubyNilClass(value))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Accepts either nil form, and mirrors the branch order of the hintless
     * asImplicitNilPlaceholder, so a true result means that call will not throw.
     */
    public boolean isImplicitNilPlaceholder(Object value) {
        if (isNilPlaceholder(value) || isRubyNilClass(value)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the Class token that the hint overloads expect, so the pair
     * getImplicitNilPlaceholderClass then asImplicitNilPlaceholder(value, hint) round-trips for
     * any value this method accepts.
     */
    public Class<?> getImplicitNilPlaceholderClass(Object value) {
        if (isNilPlaceholder(value)) {
            return NilPlaceholder.class;
        } else if (isRubyNilClass(value)) {
            return RubyNilClass.class;
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * Only a boxed java.lang.Boolean matches; the Ruby true and false objects are handled by the
     * implicit boolean methods instead.
     */
    public boolean isBoolean(Object value) {
        return value instanceof Boolean;
    }

    /**
     * The cast unboxes, so a null value throws NullPointerException here when assertions are off,
     * unlike the reference-typed asX methods, which return null.
     */
    public boolean asBoolean(Object value) {
        assert isBoolean(value) : "RubyTypesGen.asBoolean: Boolean expected";
        return (boolean) value;
    }

    /**
     * Returns a primitive, so callers that expect a boolean avoid handling a box; any non-Boolean,
     * including null, becomes UnexpectedResultException.
     */
    public boolean expectBoolean(Object value) throws UnexpectedResultException {
        if (isBoolean(value)) {
            return asBoolean(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Three accepted forms: a boxed Boolean, a RubyTrueClass object or a RubyFalseClass object,
     * with the last two passed through the inherited unboxBoolean; the hint boolean.class (the
     * primitive class, not Boolean.class) selects the boxed form.
     */
    public boolean asImplicitBoolean(Object value, Class<?> typeHint) {
        if (typeHint == boolean.class) {
            return asBoolean(value);
        } else if (typeHint == RubyTrueClass.class) {
            return unboxBoolean(asRubyTrueClass(value));
        } else if (typeHint == RubyFalseClass.class) {
            return unboxBoolean(asRubyFalseClass(value));
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * Checks the three forms in the same order getImplicitBooleanClass reports them; a value of
     * none of them, for example an Integer 1, throws IllegalArgumentException instead of being
     * treated as truthy.
     */
    public boolean asImplicitBoolean(Object value) {
        if (isBoolean(value)) {
            return asBoolean(value);
        } else if (isRubyTrueClass(value)) {
            return unboxBoolean(asRubyTrueClass(value));
        } else if (isRubyFalseClass(value)) {
            return unboxBoolean(asRubyFalseClass(value));
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * The value must match the form the hint names: a RubyTrueClass object with hint boolean.class
     * yields false, because the first clause needs a Boolean and the other two need a different
     * hint.
     */
    public boolean isImplicitBoolean(Object value, Class<?> typeHint) {
        if (!(typeHint == boolean.class && isBoolean(value)) && !(typeHint == RubyTrueClass.class && isRubyTrueClass(value)) && !(typeHint == RubyFalseClass.class && isRubyFalseClass(value))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hintless test over all three boolean forms; a true result means the hintless
     * asImplicitBoolean will succeed.
     */
    public boolean isImplicitBoolean(Object value) {
        if (isBoolean(value) || isRubyTrueClass(value) || isRubyFalseClass(value)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The hint it returns is boolean.class for a boxed Boolean, so callers compare against the
     * primitive class token, matching the hint overloads above.
     */
    public Class<?> getImplicitBooleanClass(Object value) {
        if (isBoolean(value)) {
            return boolean.class;
        } else if (isRubyTrueClass(value)) {
            return RubyTrueClass.class;
        } else if (isRubyFalseClass(value)) {
            return RubyFalseClass.class;
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * Only a boxed Integer matches; a Long holding 5 fails here, since instanceof compares exact
     * wrapper types and does no numeric widening.
     */
    public boolean isInteger(Object value) {
        return value instanceof Integer;
    }

    /**
     * Unboxing cast: null throws NullPointerException when assertions are off.
     */
    public int asInteger(Object value) {
        assert isInteger(value) : "RubyTypesGen.asInteger: Integer expected";
        return (int) value;
    }

    /**
     * Primitive int result; a Long, Double or null is rejected with UnexpectedResultException
     * carrying that value.
     */
    public int expectInteger(Object value) throws UnexpectedResultException {
        if (isInteger(value)) {
            return asInteger(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Hint int.class takes the boxed Integer branch and RubyFixnum.IntegerFixnum.class unwraps
     * through unboxIntegerFixnum; no long-based form is accepted here.
     */
    public int asImplicitInteger(Object value, Class<?> typeHint) {
        if (typeHint == int.class) {
            return asInteger(value);
        } else if (typeHint == RubyFixnum.IntegerFixnum.class) {
            return unboxIntegerFixnum(asIntegerFixnum(value));
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * For a boxed Integer 7 the first branch returns 7; for an IntegerFixnum the second branch
     * unwraps it; a Long 7 matches neither branch and throws IllegalArgumentException.
     */
    public int asImplicitInteger(Object value) {
        if (isInteger(value)) {
            return asInteger(value);
        } else if (isIntegerFixnum(value)) {
            return unboxIntegerFixnum(asIntegerFixnum(value));
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * Example: value Integer 3 with hint int.class makes the first clause true, so the method
     * returns true; the same value with hint RubyFixnum.IntegerFixnum.class makes both clauses
     * false and returns false.
     */
    public boolean isImplicitInteger(Object value, Class<?> typeHint) {
        if (!(typeHint == int.class && isInteger(value)) && !(typeHint == RubyFixnum.IntegerFixnum.class && isIntegerFixnum(value))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Covers the boxed Integer and IntegerFixnum forms only; a LongFixnum is not an implicit
     * Integer.
     */
    public boolean isImplicitInteger(Object value) {
        if (isInteger(value) || isIntegerFixnum(value)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports int.class or RubyFixnum.IntegerFixnum.class, the exact tokens
     * asImplicitInteger(value, hint) compares against with ==.
     */
    public Class<?> getImplicitIntegerClass(Object value) {
        if (isInteger(value)) {
            return int.class;
        } else if (isIntegerFixnum(value)) {
            return RubyFixnum.IntegerFixnum.class;
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * Only a boxed Long matches, so an Integer is not a Long here even when its value fits.
     */
    public boolean isLong(Object value) {
        return value instanceof Long;
    }

    /**
     * Unboxing cast, so null gives NullPointerException when assertions are off.
     */
    public long asLong(Object value) {
        assert isLong(value) : "RubyTypesGen.asLong: Long expected";
        return (long) value;
    }

    public long expectLong(Object value) throws UnexpectedResultException {
        if (isLong(value)) {
            return asLong(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Hint long.class selects the boxed Long and RubyFixnum.LongFixnum.class unwraps through
     * unboxLongFixnum; any other hint, including int.class, throws.
     */
    public long asImplicitLong(Object value, Class<?> typeHint) {
        if (typeHint == long.class) {
            return asLong(value);
        } else if (typeHint == RubyFixnum.LongFixnum.class) {
            return unboxLongFixnum(asLongFixnum(value));
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * Accepts a Long or a LongFixnum and nothing wider; an Integer or IntegerFixnum ends in
     * IllegalArgumentException, since this family has no int branch.
     */
    public long asImplicitLong(Object value) {
        if (isLong(value)) {
            return asLong(value);
        } else if (isLongFixnum(value)) {
            return unboxLongFixnum(asLongFixnum(value));
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * Returns true only when the hint and the value's form agree, e.g. a LongFixnum with hint
     * RubyFixnum.LongFixnum.class.
     */
    public boolean isImplicitLong(Object value, Class<?> typeHint) {
        if (!(typeHint == long.class && isLong(value)) && !(typeHint == RubyFixnum.LongFixnum.class && isLongFixnum(value))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hintless test over the two long forms, matching the branches of the hintless asImplicitLong.
     */
    public boolean isImplicitLong(Object value) {
        if (isLong(value) || isLongFixnum(value)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the primitive long.class, not Long.class, for a boxed Long, to match the ==
     * comparisons in the hint overloads.
     */
    public Class<?> getImplicitLongClass(Object value) {
        if (isLong(value)) {
            return long.class;
        } else if (isLongFixnum(value)) {
            return RubyFixnum.LongFixnum.class;
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * Only a boxed Double matches; a boxed Float or an Integer is not accepted.
     */
    public boolean isDouble(Object value) {
        return value instanceof Double;
    }

    /**
     * Unboxing cast, so null gives NullPointerException when assertions are off.
     */
    public double asDouble(Object value) {
        assert isDouble(value) : "RubyTypesGen.asDouble: Double expected";
        return (double) value;
    }

    public double expectDouble(Object value) throws UnexpectedResultException {
        if (isDouble(value)) {
            return asDouble(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Hint double.class selects the boxed Double and RubyFloat.class unwraps through the inherited
     * unboxFloat.
     */
    public double asImplicitDouble(Object value, Class<?> typeHint) {
        if (typeHint == double.class) {
            return asDouble(value);
        } else if (typeHint == RubyFloat.class) {
            return unboxFloat(asRubyFloat(value));
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * Tries Double and then RubyFloat; a whole number such as Integer 2 is not turned into 2.0 but
     * throws IllegalArgumentException.
     */
    public double asImplicitDouble(Object value) {
        if (isDouble(value)) {
            return asDouble(value);
        } else if (isRubyFloat(value)) {
            return unboxFloat(asRubyFloat(value));
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * Requires hint and value to agree; a Double with hint RubyFloat.class yields false.
     */
    public boolean isImplicitDouble(Object value, Class<?> typeHint) {
        if (!(typeHint == double.class && isDouble(value)) && !(typeHint == RubyFloat.class && isRubyFloat(value))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hintless test over both double forms, mirroring the hintless asImplicitDouble.
     */
    public boolean isImplicitDouble(Object value) {
        if (isDouble(value) || isRubyFloat(value)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports double.class or RubyFloat.class for use as the hint of the overloads above.
     */
    public Class<?> getImplicitDoubleClass(Object value) {
        if (isDouble(value)) {
            return double.class;
        } else if (isRubyFloat(value)) {
            return RubyFloat.class;
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * java.math.BigInteger values match here; Long and Integer values do not, whatever their size.
     */
    public boolean isBigInteger(Object value) {
        return value instanceof BigInteger;
    }

    /**
     * Reference cast, so with assertions off a null value is returned as null rather than
     * rejected.
     */
    public BigInteger asBigInteger(Object value) {
        assert isBigInteger(value) : "RubyTypesGen.asBigInteger: BigInteger expected";
        return (BigInteger) value;
    }

    public BigInteger expectBigInteger(Object value) throws UnexpectedResultException {
        if (isBigInteger(value)) {
            return asBigInteger(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Hint BigInteger.class returns the value as is; RubyBignum.class unwraps through the
     * inherited unboxBignum.
     */
    public BigInteger asImplicitBigInteger(Object value, Class<?> typeHint) {
        if (typeHint == BigInteger.class) {
            return asBigInteger(value);
        } else if (typeHint == RubyBignum.class) {
            return unboxBignum(asRubyBignum(value));
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * Tries a plain BigInteger before a RubyBignum; a Long is not promoted and throws
     * IllegalArgumentException.
     */
    public BigInteger asImplicitBigInteger(Object value) {
        if (isBigInteger(value)) {
            return asBigInteger(value);
        } else if (isRubyBignum(value)) {
            return unboxBignum(asRubyBignum(value));
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * Requires the hint and the value's form to agree; a RubyBignum with hint BigInteger.class
     * yields false.
     */
    public boolean isImplicitBigInteger(Object value, Class<?> typeHint) {
        if (!(typeHint == BigInteger.class && isBigInteger(value)) && !(typeHint == RubyBignum.class && isRubyBignum(value))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hintless test over both big-integer forms, mirroring the hintless asImplicitBigInteger.
     */
    public boolean isImplicitBigInteger(Object value) {
        if (isBigInteger(value) || isRubyBignum(value)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The returned token is the class literal the hint overloads compare against with ==.
     */
    public Class<?> getImplicitBigIntegerClass(Object value) {
        if (isBigInteger(value)) {
            return BigInteger.class;
        } else if (isRubyBignum(value)) {
            return RubyBignum.class;
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Illegal type ");
        }
    }

    /**
     * The range types have only isX, asX and expectX, with no implicit family; each range kind is
     * tested separately here.
     */
    public boolean isIntegerFixnumRange(Object value) {
        return value instanceof RubyRange.IntegerFixnumRange;
    }

    public RubyRange.IntegerFixnumRange asIntegerFixnumRange(Object value) {
        assert isIntegerFixnumRange(value) : "RubyTypesGen.asIntegerFixnumRange: IntegerFixnumRange expected";
        return (RubyRange.IntegerFixnumRange) value;
    }

    public RubyRange.IntegerFixnumRange expectIntegerFixnumRange(Object value) throws UnexpectedResultException {
        if (isIntegerFixnumRange(value)) {
            return asIntegerFixnumRange(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Matches only RubyRange.LongFixnumRange values; an IntegerFixnumRange fails this check.
     */
    public boolean isLongFixnumRange(Object value) {
        return value instanceof RubyRange.LongFixnumRange;
    }

    public RubyRange.LongFixnumRange asLongFixnumRange(Object value) {
        assert isLongFixnumRange(value) : "RubyTypesGen.asLongFixnumRange: LongFixnumRange expected";
        return (RubyRange.LongFixnumRange) value;
    }

    public RubyRange.LongFixnumRange expectLongFixnumRange(Object value) throws UnexpectedResultException {
        if (isLongFixnumRange(value)) {
            return asLongFixnumRange(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Matches RubyRange.ObjectRange values, tested the same way as the two fixnum range kinds
     * above.
     */
    public boolean isObjectRange(Object value) {
        return value instanceof RubyRange.ObjectRange;
    }

    public RubyRange.ObjectRange asObjectRange(Object value) {
        assert isObjectRange(value) : "RubyTypesGen.asObjectRange: ObjectRange expected";
        return (RubyRange.ObjectRange) value;
    }

    public RubyRange.ObjectRange expectObjectRange(Object value) throws UnexpectedResultException {
        if (isObjectRange(value)) {
            return asObjectRange(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * From here on each type gets the plain three-method pattern: instanceof test,
     * assertion-guarded cast, and checked cast throwing UnexpectedResultException.
     */
    public boolean isRubyArray(Object value) {
        return value instanceof RubyArray;
    }

    public RubyArray asRubyArray(Object value) {
        assert isRubyArray(value) : "RubyTypesGen.asRubyArray: RubyArray expected";
        return (RubyArray) value;
    }

    public RubyArray expectRubyArray(Object value) throws UnexpectedResultException {
        if (isRubyArray(value)) {
            return asRubyArray(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Besides its own check, this test is the RubyBignum branch of the implicit BigInteger methods
     * above.
     */
    public boolean isRubyBignum(Object value) {
        return value instanceof RubyBignum;
    }

    public RubyBignum asRubyBignum(Object value) {
        assert isRubyBignum(value) : "RubyTypesGen.asRubyBignum: RubyBignum expected";
        return (RubyBignum) value;
    }

    public RubyBignum expectRubyBignum(Object value) throws UnexpectedResultException {
        if (isRubyBignum(value)) {
            return asRubyBignum(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Matches RubyBinding values; null and other types fail.
     */
    public boolean isRubyBinding(Object value) {
        return value instanceof RubyBinding;
    }

    public RubyBinding asRubyBinding(Object value) {
        assert isRubyBinding(value) : "RubyTypesGen.asRubyBinding: RubyBinding expected";
        return (RubyBinding) value;
    }

    public RubyBinding expectRubyBinding(Object value) throws UnexpectedResultException {
        if (isRubyBinding(value)) {
            return asRubyBinding(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Matches RubyClass values; the separate RubyModule check below does its own instanceof test.
     */
    public boolean isRubyClass(Object value) {
        return value instanceof RubyClass;
    }

    public RubyClass asRubyClass(Object value) {
        assert isRubyClass(value) : "RubyTypesGen.asRubyClass: RubyClass expected";
        return (RubyClass) value;
    }

    public RubyClass expectRubyClass(Object value) throws UnexpectedResultException {
        if (isRubyClass(value)) {
            return asRubyClass(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    public boolean isRubyContinuation(Object value) {
        return value instanceof RubyContinuation;
    }

    public RubyContinuation asRubyContinuation(Object value) {
        assert isRubyContinuation(value) : "RubyTypesGen.asRubyContinuation: RubyContinuation expected";
        return (RubyContinuation) value;
    }

    public RubyContinuation expectRubyContinuation(Object value) throws UnexpectedResultException {
        if (isRubyContinuation(value)) {
            return asRubyContinuation(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Matches RubyException values; a rejected value reaches expectRubyException's
     * UnexpectedResultException unchanged.
     */
    public boolean isRubyException(Object value) {
        return value instanceof RubyException;
    }

    public RubyException asRubyException(Object value) {
        assert isRubyException(value) : "RubyTypesGen.asRubyException: RubyException expected";
        return (RubyException) value;
    }

    public RubyException expectRubyException(Object value) throws UnexpectedResultException {
        if (isRubyException(value)) {
            return asRubyException(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    public boolean isRubyFiber(Object value) {
        return value instanceof RubyFiber;
    }

    public RubyFiber asRubyFiber(Object value) {
        assert isRubyFiber(value) : "RubyTypesGen.asRubyFiber: RubyFiber expected";
        return (RubyFiber) value;
    }

    public RubyFiber expectRubyFiber(Object value) throws UnexpectedResultException {
        if (isRubyFiber(value)) {
            return asRubyFiber(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    public boolean isRubyFile(Object value) {
        return value instanceof RubyFile;
    }

    public RubyFile asRubyFile(Object value) {
        assert isRubyFile(value) : "RubyTypesGen.asRubyFile: RubyFile expected";
        return (RubyFile) value;
    }

    public RubyFile expectRubyFile(Object value) throws UnexpectedResultException {
        if (isRubyFile(value)) {
            return asRubyFile(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * This test feeds the IntegerFixnum branch of the implicit Integer methods, which then unwrap
     * the value through unboxIntegerFixnum.
     */
    public boolean isIntegerFixnum(Object value) {
        return value instanceof RubyFixnum.IntegerFixnum;
    }

    public RubyFixnum.IntegerFixnum asIntegerFixnum(Object value) {
        assert isIntegerFixnum(value) : "RubyTypesGen.asIntegerFixnum: IntegerFixnum expected";
        return (RubyFixnum.IntegerFixnum) value;
    }

    public RubyFixnum.IntegerFixnum expectIntegerFixnum(Object value) throws UnexpectedResultException {
        if (isIntegerFixnum(value)) {
            return asIntegerFixnum(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * This test feeds the LongFixnum branch of the implicit Long methods, which unwrap through
     * unboxLongFixnum.
     */
    public boolean isLongFixnum(Object value) {
        return value instanceof RubyFixnum.LongFixnum;
    }

    public RubyFixnum.LongFixnum asLongFixnum(Object value) {
        assert isLongFixnum(value) : "RubyTypesGen.asLongFixnum: LongFixnum expected";
        return (RubyFixnum.LongFixnum) value;
    }

    public RubyFixnum.LongFixnum expectLongFixnum(Object value) throws UnexpectedResultException {
        if (isLongFixnum(value)) {
            return asLongFixnum(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * This test feeds the RubyFloat branch of the implicit Double methods, which unwrap through
     * unboxFloat.
     */
    public boolean isRubyFloat(Object value) {
        return value instanceof RubyFloat;
    }

    public RubyFloat asRubyFloat(Object value) {
        assert isRubyFloat(value) : "RubyTypesGen.asRubyFloat: RubyFloat expected";
        return (RubyFloat) value;
    }

    public RubyFloat expectRubyFloat(Object value) throws UnexpectedResultException {
        if (isRubyFloat(value)) {
            return asRubyFloat(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    public boolean isRubyHash(Object value) {
        return value instanceof RubyHash;
    }

    public RubyHash asRubyHash(Object value) {
        assert isRubyHash(value) : "RubyTypesGen.asRubyHash: RubyHash expected";
        return (RubyHash) value;
    }

    public RubyHash expectRubyHash(Object value) throws UnexpectedResultException {
        if (isRubyHash(value)) {
            return asRubyHash(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    public boolean isRubyMatchData(Object value) {
        return value instanceof RubyMatchData;
    }

    public RubyMatchData asRubyMatchData(Object value) {
        assert isRubyMatchData(value) : "RubyTypesGen.asRubyMatchData: RubyMatchData expected";
        return (RubyMatchData) value;
    }

    public RubyMatchData expectRubyMatchData(Object value) throws UnexpectedResultException {
        if (isRubyMatchData(value)) {
            return asRubyMatchData(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    public boolean isRubyModule(Object value) {
        return value instanceof RubyModule;
    }

    public RubyModule asRubyModule(Object value) {
        assert isRubyModule(value) : "RubyTypesGen.asRubyModule: RubyModule expected";
        return (RubyModule) value;
    }

    public RubyModule expectRubyModule(Object value) throws UnexpectedResultException {
        if (isRubyModule(value)) {
            return asRubyModule(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * This test feeds the RubyNilClass branch of the implicit nil methods, which unwrap through
     * unboxNil.
     */
    public boolean isRubyNilClass(Object value) {
        return value instanceof RubyNilClass;
    }

    public RubyNilClass asRubyNilClass(Object value) {
        assert isRubyNilClass(value) : "RubyTypesGen.asRubyNilClass: RubyNilClass expected";
        return (RubyNilClass) value;
    }

    public RubyNilClass expectRubyNilClass(Object value) throws UnexpectedResultException {
        if (isRubyNilClass(value)) {
            return asRubyNilClass(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    public boolean isRubyProc(Object value) {
        return value instanceof RubyProc;
    }

    public RubyProc asRubyProc(Object value) {
        assert isRubyProc(value) : "RubyTypesGen.asRubyProc: RubyProc expected";
        return (RubyProc) value;
    }

    public RubyProc expectRubyProc(Object value) throws UnexpectedResultException {
        if (isRubyProc(value)) {
            return asRubyProc(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * A plain instanceof RubyRange test, separate from the three range-kind checks above.
     */
    public boolean isRubyRange(Object value) {
        return value instanceof RubyRange;
    }

    public RubyRange asRubyRange(Object value) {
        assert isRubyRange(value) : "RubyTypesGen.asRubyRange: RubyRange expected";
        return (RubyRange) value;
    }

    public RubyRange expectRubyRange(Object value) throws UnexpectedResultException {
        if (isRubyRange(value)) {
            return asRubyRange(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    public boolean isRubyRegexp(Object value) {
        return value instanceof RubyRegexp;
    }

    public RubyRegexp asRubyRegexp(Object value) {
        assert isRubyRegexp(value) : "RubyTypesGen.asRubyRegexp: RubyRegexp expected";
        return (RubyRegexp) value;
    }

    public RubyRegexp expectRubyRegexp(Object value) throws UnexpectedResultException {
        if (isRubyRegexp(value)) {
            return asRubyRegexp(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    public boolean isRubyString(Object value) {
        return value instanceof RubyString;
    }

    public RubyString asRubyString(Object value) {
        assert isRubyString(value) : "RubyTypesGen.asRubyString: RubyString expected";
        return (RubyString) value;
    }

    public RubyString expectRubyString(Object value) throws UnexpectedResultException {
        if (isRubyString(value)) {
            return asRubyString(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    public boolean isRubyEncoding(Object value) {
        return value instanceof RubyEncoding;
    }

    public RubyEncoding asRubyEncoding(Object value) {
        assert isRubyEncoding(value) : "RubyTypesGen.asRubyEncoding: RubyEncoding expected";
        return (RubyEncoding) value;
    }

    public RubyEncoding expectRubyEncoding(Object value) throws UnexpectedResultException {
        if (isRubyEncoding(value)) {
            return asRubyEncoding(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    public boolean isRubySymbol(Object value) {
        return value instanceof RubySymbol;
    }

    public RubySymbol asRubySymbol(Object value) {
        assert isRubySymbol(value) : "RubyTypesGen.asRubySymbol: RubySymbol expected";
        return (RubySymbol) value;
    }

    public RubySymbol expectRubySymbol(Object value) throws UnexpectedResultException {
        if (isRubySymbol(value)) {
            return asRubySymbol(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    public boolean isRubyThread(Object value) {
        return value instanceof RubyThread;
    }

    public RubyThread asRubyThread(Object value) {
        assert isRubyThread(value) : "RubyTypesGen.asRubyThread: RubyThread expected";
        return (RubyThread) value;
    }

    public RubyThread expectRubyThread(Object value) throws UnexpectedResultException {
        if (isRubyThread(value)) {
            return asRubyThread(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    public boolean isRubyTime(Object value) {
        return value instanceof RubyTime;
    }

    public RubyTime asRubyTime(Object value) {
        assert isRubyTime(value) : "RubyTypesGen.asRubyTime: RubyTime expected";
        return (RubyTime) value;
    }

    public RubyTime expectRubyTime(Object value) throws UnexpectedResultException {
        if (isRubyTime(value)) {
            return asRubyTime(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * This test feeds the RubyTrueClass branch of the implicit boolean methods.
     */
    public boolean isRubyTrueClass(Object value) {
        return value instanceof RubyTrueClass;
    }

    public RubyTrueClass asRubyTrueClass(Object value) {
        assert isRubyTrueClass(value) : "RubyTypesGen.asRubyTrueClass: RubyTrueClass expected";
        return (RubyTrueClass) value;
    }

    public RubyTrueClass expectRubyTrueClass(Object value) throws UnexpectedResultException {
        if (isRubyTrueClass(value)) {
            return asRubyTrueClass(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * This test feeds the RubyFalseClass branch of the implicit boolean methods.
     */
    public boolean isRubyFalseClass(Object value) {
        return value instanceof RubyFalseClass;
    }

    public RubyFalseClass asRubyFalseClass(Object value) {
        assert isRubyFalseClass(value) : "RubyTypesGen.asRubyFalseClass: RubyFalseClass expected";
        return (RubyFalseClass) value;
    }

    public RubyFalseClass expectRubyFalseClass(Object value) throws UnexpectedResultException {
        if (isRubyFalseClass(value)) {
            return asRubyFalseClass(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Its own instanceof test, separate from the RubyBasicObject check below; callers pick
     * whichever class they need.
     */
    public boolean isRubyObject(Object value) {
        return value instanceof RubyObject;
    }

    public RubyObject asRubyObject(Object value) {
        assert isRubyObject(value) : "RubyTypesGen.asRubyObject: RubyObject expected";
        return (RubyObject) value;
    }

    public RubyObject expectRubyObject(Object value) throws UnexpectedResultException {
        if (isRubyObject(value)) {
            return asRubyObject(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    public boolean isRubyBasicObject(Object value) {
        return value instanceof RubyBasicObject;
    }

    public RubyBasicObject asRubyBasicObject(Object value) {
        assert isRubyBasicObject(value) : "RubyTypesGen.asRubyBasicObject: RubyBasicObject expected";
        return (RubyBasicObject) value;
    }

    public RubyBasicObject expectRubyBasicObject(Object value) throws UnexpectedResultException {
        if (isRubyBasicObject(value)) {
            return asRubyBasicObject(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }

    /**
     * Because Java arrays are covariant, any reference-type array such as a String[] also passes,
     * while primitive arrays such as int[] do not.
     */
    public boolean isObjectArray(Object value) {
        return value instanceof Object[];
    }

    /**
     * The cast returns the same array object, so writes through the result change the caller's
     * array; storing a wrong element type into, say, a String[] seen here throws
     * ArrayStoreException.
     */
    public Object[] asObjectArray(Object value) {
        assert isObjectArray(value) : "RubyTypesGen.asObjectArray: Object[] expected";
        return (Object[]) value;
    }

    /**
     * Rejects null and primitive arrays with UnexpectedResultException, like every other expectX
     * method in this class.
     */
    public Object[] expectObjectArray(Object value) throws UnexpectedResultException {
        if (isObjectArray(value)) {
            return asObjectArray(value);
        } else {
            throw new UnexpectedResultException(value);
        }
    }
}

/*
 * Wraps a java.math.BigDecimal for scripts. Each arithmetic, scaling and comparison method
 * delegates to the wrapped value, and the arithmetic ones return a plain BigDecimal rather than a
 * new wrapper, so this instance never changes. Rounding modes arrive as strings and go through
 * RoundingMode.valueOf, which throws IllegalArgumentException for any name that is not a constant
 * such as "HALF_UP".
 */
package kd.sdk.kingscript.types.builtins.number;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.sdk.annotation.SdkScriptBound;
import kd.sdk.annotation.SdkScriptWrapper;
import kd.sdk.kingscript.types.wrapper.ScriptObjectWrapper;

@SdkScriptBound("/resources/asset/engine/initialize_script.js")
@SdkScriptWrapper(scriptName = "BigDecimal", javaType = BigDecimal.class)
public class ScriptBigDecimal implements ScriptObjectWrapper<BigDecimal> {

    /**
     * Builds a fresh wrapper on every call rather than reusing one; together with the constants,
     * it is the only way to reach the private constructor from outside.
     */
    public static ScriptBigDecimal sharedOf(BigDecimal val) {
        return new ScriptBigDecimal(val);
    }


    public static final ScriptBigDecimal ZERO = new ScriptBigDecimal(BigDecimal.ZERO);
    public static final ScriptBigDecimal ONE = new ScriptBigDecimal(BigDecimal.ONE);
    public static final ScriptBigDecimal TEN = new ScriptBigDecimal(BigDecimal.TEN);


    private final BigDecimal data;

    /**
     * Stores the given value as is, with no null check.
     */
    private ScriptBigDecimal(BigDecimal val) {
        data = val;
    }

    /**
     * Parses with the BigDecimal(String) constructor, so text such as "1,5" or "" fails with
     * NumberFormatException.
     */
    public ScriptBigDecimal(String val) {
        data = new BigDecimal(val);
    }

    @Override
    public BigDecimal unwrap() {
        return data;
    }

    public BigDecimal add(BigDecimal augend) {
        return data.add(augend);
    }

    public BigDecimal subtract(BigDecimal subtrahend) {
        return data.subtract(subtrahend);
    }

    public BigDecimal multiply(BigDecimal multiplicand) {
        return data.multiply(multiplicand);
    }

    /**
     * Without a scale the quotient must be exact: 1 divided by 3 has no terminating expansion and
     * throws ArithmeticException.
     */
    public BigDecimal divide(BigDecimal divisor) {
        return data.divide(divisor);
    }

    /**
     * For example 1 divided by 3 with scale 2 and "HALF_UP" gives 0.33.
     */
    public BigDecimal divide(BigDecimal divisor, int scale, String roundingMode) {
        return data.divide(divisor, scale, RoundingMode.valueOf(roundingMode));
    }

    public BigDecimal abs() {
        return data.abs();
    }

    public BigDecimal negate() {
        return data.negate();
    }

    public BigDecimal pow(int n) {
        return data.pow(n);
    }

    /**
     * Throws ArithmeticException when digits would be dropped: 1.25 to scale 1 fails, while 1.2 to
     * scale 3 gives 1.200.
     */
    public BigDecimal setScale(int newScale) {
        return data.setScale(newScale);
    }

    public int getScale() {
        return data.scale();
    }

    public int getPrecision() {
        return data.precision();
    }

    public BigDecimal setScale(int newScale, String roundingMode) {
        return data.setScale(newScale, RoundingMode.valueOf(roundingMode));
    }

    /**
     * Drops the fraction, and on overflow keeps only the low-order 32 bits, so large values can
     * come back with the wrong sign.
     */
    public int intValue() {
        return data.intValue();
    }

    public long longValue() {
        return data.longValue();
    }

    public double doubleValue() {
        return data.doubleValue();
    }

    /**
     * Ignores scale, so 2.0 against 2.00 gives 0.
     */
    public int compareTo(BigDecimal val) {
        return data.compareTo(val);
    }

    public BigDecimal min(BigDecimal val) {
        return data.min(val);
    }

    public BigDecimal max(BigDecimal val) {
        return data.max(val);
    }

    @Override
    public String toString() {
        return data.toString();
    }


}

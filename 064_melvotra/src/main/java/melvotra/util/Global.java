package melvotra.util;

import java.text.NumberFormat;

import org.jscience.physics.units.Unit;

import melvotra.units.UnitDouble;

/**
 * Program-wide formatting helpers.
 */
public class Global {
	/**
	 * Formats the value in displayUnit with the given number of fraction digits, followed by the
	 * unit symbol, e.g. "1.5 m".
	 */
	public static String format(UnitDouble value, Unit displayUnit, int fractionDigits) {
		// Built on each call because NumberFormat is not thread-safe. The default locale picks the
		// decimal separator, so "1,5 m" can come out too.
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumFractionDigits(fractionDigits);
		nf.setMaximumFractionDigits(fractionDigits);
		return nf.format(value.get(displayUnit)) + " " + displayUnit;
	}
}

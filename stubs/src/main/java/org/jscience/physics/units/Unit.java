// Stand-in for org.jscience.physics.units.Unit (the old JScience units library, not served by a
// registry in this form): a unit is a symbol and a factor to its base unit; only the members the
// program calls are here.
package org.jscience.physics.units;

public class Unit {
	private final String d_symbol;
	private final Unit d_base;
	private final double d_toBase;

	Unit(String symbol) {
		d_symbol = symbol;
		d_base = this;
		d_toBase = 1;
	}

	Unit(String symbol, Unit base, double toBase) {
		d_symbol = symbol;
		d_base = base;
		d_toBase = toBase;
	}

	/** Converts values of this unit to values of that unit; both must share a base unit. */
	public Converter getConverterTo(Unit that) {
		if (d_base != that.d_base) {
			throw new IllegalArgumentException(this + " is not compatible with " + that);
		}
		double factor = d_toBase / that.d_toBase;
		return v -> v * factor;
	}

	@Override
	public String toString() {
		return d_symbol;
	}

	public interface Converter {
		double convert(double value);
	}
}

// Stand-in for org.jscience.physics.units.SI (the old JScience units library): the SI length unit
// and the prefixes the program calls.
package org.jscience.physics.units;

public final class SI {
	private SI() {}

	public static final Unit METER = new Unit("m");

	public static Unit CENTI(Unit unit) {
		return prefix("c", unit, 1e-2);
	}

	private static Unit prefix(String prefix, Unit unit, double factor) {
		Unit.Converter toBase = unit.getConverterTo(METER);
		return new Unit(prefix + unit, METER, toBase.convert(factor));
	}
}

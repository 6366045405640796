package melvotra.units;

import org.jscience.physics.units.Unit;

/**
 * A value together with the unit it is measured in.
 */
public class UnitDouble {
	public final double value;
	public final Unit unit;

	public UnitDouble(double value, Unit unit) {
		this.value = value;
		this.unit = unit;
	}

	/**
	 * The value converted to the given unit.
	 */
	public double get(Unit target) {
		// Example: 2 in metres converted to centimetres gives 200. Units of different dimensions
		// throw.
		return unit.getConverterTo(target).convert(value);
	}
}

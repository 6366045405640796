package melvotra.scene3d.geom;

/**
 * A material; its look is in its attributes.
 */
public interface IMaterial {
	/**
	 * Props compare materials by identity, so two materials with equal attributes still make
	 * unequal props.
	 */
	IMatAttrs getAttributes();
}

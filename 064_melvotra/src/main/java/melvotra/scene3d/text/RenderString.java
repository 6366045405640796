/*
 * Bundles one piece of text with its colour, placement transform, justification, anchor point and
 * padding array for rendering.
 */
package melvotra.scene3d.text;

import java.awt.Color;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public class RenderString{
	public final String text;
	public final Color color;
	public final Matrix4d transform;
	public final Justification justification;
	public final Point3d anchor;
	/**
	 * The constructor stores the given array itself, without copying it. Dimension labels pass
	 * four values.
	 */
	public final int[] padding;
	public enum Justification{LEFT,CENTER,RIGHT}

	public RenderString(String text,Color color,Matrix4d transform,Justification justification, Point3d anchor,int[] padding){
		this.text = text;
		this.color = color;
		this.transform = transform;
		this.justification = justification;
		this.anchor = anchor;
		this.padding = padding;
	}
}

package melvotra.scene3d.geom;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/** Defines the material texture channels */
public enum MatChannel {
	/**
	 * Constants are not in bit order, so ordinal order differs from nativeId order.
	 */
	AMBIENT(0),
	DIFFUSE(1),
	NORMAL(5),
	SPECULAR(3),
	EMISSIVE(2),		// Synonyms: INCANDESCENCE
	OPACITY(4),			// Synonyms: TRANSPARENCY
	REFLECTION(6),
	BUMP(7),	
	SHININESS(8),
	METALLIC(10),
	ROUGHNESS(9),
	AMBIENT_OCCLUSION(11),
	GLOSSINESS(12),
	PARALLAX(13),
	OVERLAY(14)
	;
	
	
	/** Native bit flag for this channel (1 << shift) */
	public final int nativeId;
	
	MatChannel(int shift) {
		this.nativeId = 1 << shift;
	}
	
	/**
	 * Shifts must stay distinct, or building this map throws on duplicate keys.
	 */
	private static final Map<Integer, MatChannel> CHANNEL_BY_ID = Arrays.stream(MatChannel.values())
			.collect(Collectors.toMap(chnl -> chnl.nativeId, chnl -> chnl));
	
	/**
	 * Returns null for an id with no channel, including combined flags.
	 */
	public static MatChannel fromNativeId(int nativeId) {
		return CHANNEL_BY_ID.get(nativeId);
	}
	

}

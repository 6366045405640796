package melvotra.scene3d.geom;

import java.awt.Color;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import melvotra.util.IPropertySet;

/**
 * The attributes of a material, per channel: color, texture with its UV set and component, fade
 * and its source, and a redirect to another channel.
 */
public interface IMatAttrs extends IPropertySet {
	/** Texture component read by single-component channels. */
	enum Component { R, G, B, A }

	/** Where a channel's fade between color and texture comes from. */
	enum ChannelFadeSrc { FROM_MATERIAL, FROM_TEXTURE_ALPHA }

	enum Workflow { SPECULAR_GLOSSINESS, METALLIC_ROUGHNESS }

	enum Masking { NONE, ALPHA_TEST, ALPHA_BLEND }

	Prop<Double> BUMP_SCALE = new Prop<>("Mat.bumpScale", 1.0);
	Prop<Double> PARALLAX_SCALE = new Prop<>("Mat.parallaxScale", 0.0);
	Prop<Workflow> WORKFLOW = new Prop<>("Mat.workflow", Workflow.SPECULAR_GLOSSINESS);
	Prop<Integer> OPTIONS = new Prop<>("Mat.options", 0);
	Prop<Masking> MASKING = new Prop<>("Mat.masking", Masking.NONE);

	/**
	 * Channels not listed here take a color texture rather than one component.
	 */
	Set<MatChannel> SINGLE_COMP_CHANNELS = EnumSet.of(MatChannel.BUMP, MatChannel.OPACITY, MatChannel.SHININESS,
			MatChannel.METALLIC, MatChannel.ROUGHNESS, MatChannel.AMBIENT_OCCLUSION, MatChannel.GLOSSINESS,
			MatChannel.PARALLAX);

	/**
	 * Channels whose texture gives one value, read from one component.
	 */
	static boolean isSingleCompChannel(MatChannel chnl) {
		return SINGLE_COMP_CHANNELS.contains(chnl);
	}

	private static <T> Map<MatChannel, Prop<T>> props(String name, Function<MatChannel, T> def) {
		Map<MatChannel, Prop<T>> props = new EnumMap<>(MatChannel.class);
		for (MatChannel chnl : MatChannel.values()) {
			// Keys are "Mat.", the channel's string form, then the name, so channels get distinct
			// keys when their strings differ.
			props.put(chnl, new Prop<>("Mat." + chnl + "." + name, def.apply(chnl)));
		}
		return props;
	}

	/** The props of each channel; they hold no state beyond their keys and defaults. */
	final class Props {
		private Props() {}

		/**
		 * Diffuse and opacity default to white, so with the default opacity the draw alpha is the
		 * diffuse alpha unchanged.
		 */
		static final Map<MatChannel, Prop<Color>> COLOR = props("color",
				chnl -> chnl == MatChannel.DIFFUSE || chnl == MatChannel.OPACITY ? Color.WHITE : Color.BLACK);
		/**
		 * Null defaults mean "no texture" and "no UV set" until one is set.
		 */
		static final Map<MatChannel, Prop<Texture>> TEXTURE = props("texture", chnl -> null);
		static final Map<MatChannel, Prop<String>> TEX_COORD_SET = props("texCoordSet", chnl -> null);
		static final Map<MatChannel, Prop<Component>> COMP = props("comp", chnl -> Component.R);
		static final Map<MatChannel, Prop<Double>> FADE = props("fade", chnl -> 0.0);
		/**
		 * A channel redirects to itself by default, which means no redirect.
		 */
		static final Map<MatChannel, Prop<MatChannel>> REDIRECT = props("redirect", chnl -> chnl);
		static final Map<MatChannel, Prop<ChannelFadeSrc>> FADE_SRC = props("fadeSrc", chnl -> ChannelFadeSrc.FROM_MATERIAL);
	}

	static Prop<Color> getColorProp(MatChannel chnl) { return Props.COLOR.get(chnl); }
	static Prop<Texture> getTextureProp(MatChannel chnl) { return Props.TEXTURE.get(chnl); }
	static Prop<String> getTexCoordSetProp(MatChannel chnl) { return Props.TEX_COORD_SET.get(chnl); }
	static Prop<Component> getCompProp(MatChannel chnl) { return Props.COMP.get(chnl); }
	static Prop<Double> getFadeProp(MatChannel chnl) { return Props.FADE.get(chnl); }
	static Prop<MatChannel> getRedirectProp(MatChannel chnl) { return Props.REDIRECT.get(chnl); }
	static Prop<ChannelFadeSrc> getFadeSourceProp(MatChannel chnl) { return Props.FADE_SRC.get(chnl); }

	default Color getColor(MatChannel chnl) {
		return get(getColorProp(chnl));
	}

	/**
	 * The alpha to draw with: the diffuse alpha scaled by the opacity color's gray level.
	 */
	default int getAlphaFromDiffuseAndOpacity() {
		Color diffuse = getColor(MatChannel.DIFFUSE);
		Color opacity = getColor(MatChannel.OPACITY);
		// Mean of the opacity's RGB as a 0 to 1 level. Example: opacity (255, 255, 0) gives 510 /
		// 765 = 0.667, and a diffuse alpha of 200 becomes round(133.3) = 133.
		float gray = (opacity.getRed() + opacity.getGreen() + opacity.getBlue()) / (3f * 255f);
		return Math.round(diffuse.getAlpha() * gray);
	}
}

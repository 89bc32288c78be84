package com.lanvetix.curseofaros.engine.graphics;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lanvetix.curseofaros.engine.ManagedTexture;

/**
 * Texture that uses nearest filtering, with helpers that apply nearest filtering to other textures.
 */
public class NearestFilterTexture extends ManagedTexture {
	
	/**
	 * Accepts a LibGDX Texture and applies the nearest filters.
	 * 
	 * @param texture The LibGDX texture.
	 * @return The updated LibGDX texture, with nearest filters applied. In practice, this is the same object passed as the parameter.
	 * The returned object is defined for convenience when needing to call methods on the object after updating it.
	 */
	public static Texture applyNearestFilter(Texture texture) {
		// Filtering is texture state, so the change affects every later draw of this texture, not
		// just one use.
		texture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		
		return texture;
	}
	
	/**
	 * Accepts a texture region and applies the nearest filters to the texture it uses.
	 * 
	 * @param region The texture region.
	 * @return The texture region, with nearest filters applied to the texture it uses. In practice, this is the same object passed as the parameter.
	 * The returned object is defined for convenience when needing to call methods on the object after updating it.
	 */
	public static TextureRegion applyNearestFilterToRegion(TextureRegion region) {
		// The filter is set on the region's whole texture, so every other region sharing that
		// texture changes too.
		region.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		
		return region;
	}
	
	/**
	 * Accepts an engine texture and applies the nearest filters to it.
	 * 
	 * @param texture The engine's representation of a texture.
	 * @return The texture, with nearest filters applied. In practice, this is the same object passed as the parameter.
	 * The returned object is defined for convenience when needing to call methods on the object after updating it.
	 */
	public static ManagedTexture applyNearestFilterToTexture(ManagedTexture texture) {
		texture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		
		return texture;
	}
	
	/**
	 * Every texture built this way samples with nearest filtering for both minification and
	 * magnification, so scaled pixel art keeps hard edges.
	 */
	public NearestFilterTexture(String file) {
		super(file);
		
		setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
	}
}

/*
 * Draws an OffsetRegion through scene2d, shifting the plain draw by the region's stored offset.
 */
package drawable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;

public class OffsetRegionDrawable extends TextureRegionDrawable {
    public OffsetRegion region;
    public static Image sharedCache = null;

    /**
     * Calls the overriding setRegion so the offset region field is filled as well as the parent's
     * texture region; the minimum size is the region's pixel size.
     */
    public OffsetRegionDrawable(OffsetRegion region) {
        this.setRegion(region);
        this.setMinSize(region.getRegionWidth(), region.getRegionHeight());
    }

    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        // The transformed draw passes coordinates unchanged, so offsets apply only to the
        // untransformed draw below.
        super.draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        super.draw(batch, x + this.region.offsetX, y + this.region.offsetY, width, height);
    }

    public void setRegion(OffsetRegion region) {
        super.setRegion(region);
        this.region = region;
    }
}

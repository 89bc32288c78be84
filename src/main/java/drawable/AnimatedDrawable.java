/*
 * Lets an AnimatedSprite be used wherever scene2d expects a drawable. Each draw call writes the
 * requested geometry into the one shared sprite and then draws it, so the sprite's state is
 * whatever the last call set.
 */
package drawable;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;

public class AnimatedDrawable extends BaseDrawable implements TransformDrawable {
    public AnimatedSprite sprite;

    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        sprite.setPosition(x, y);
        sprite.setSize(width, height);
        sprite.setOrigin(originX, originY);
        sprite.setScale(scaleX, scaleY);
        sprite.setRotation(rotation);
        sprite.draw(batch);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // Only position and size are set here, so any origin, scale and rotation left by an
        // earlier transformed draw still apply.
        sprite.setPosition(x, y);
        sprite.setSize(width, height);
        sprite.draw(batch);
    }

    public void setSprite(AnimatedSprite sprite) {
        this.sprite = sprite;
    }

    public AnimatedDrawable(AnimatedSprite sprite) {
        this.sprite = sprite;
        // The minimum size is taken once from the sprite; setSprite does not update it.
        setMinSize(sprite.getWidth(), sprite.getHeight());
    }

    public AnimatedDrawable(Animation<OffsetRegion> animation, boolean loop) {
        this(new AnimatedSprite(animation, loop));
    }
}

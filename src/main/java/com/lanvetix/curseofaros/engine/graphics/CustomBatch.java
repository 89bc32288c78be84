/*
 * Draws textured quads from one libGDX mesh with a depth in every vertex, so the GPU depth test
 * rather than the draw order decides which sprite is in front. Every draw method reduces its
 * arguments to four corners with texture coordinates and a depth, then ends in quad, which appends
 * 24 floats to the vertex array. flush uploads what is queued and renders it with the batch's own
 * shader or a custom one. A change of texture, blending, blend function, silhouette mode, matrices
 * or shader flushes first, so queued sprites are drawn with the state they were queued under.
 * Draws must come between begin, which turns on depth testing and binds the shader, and end, which
 * flushes and turns that GL state back off.
 */
package com.lanvetix.curseofaros.engine.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;

import java.nio.Buffer;

/**
 * Batch for GPU depth sorting: every vertex carries a depth as its z, and the depth test is on
 * between begin and end, so sprites may be drawn in any order. A larger depth lies further back
 * (the camera's near and far planes are set for this by the screens). Plain Batch draws take their
 * y as depth, the same key the scene uses when it sorts on the CPU. Fully transparent texels are
 * discarded so that they do not hide what is drawn after them.
 */
public class CustomBatch implements Batch {
    // x, y, z, packed colour, u, v
    private static final int VERTEX_SIZE = 6;
    /**
     * 24 floats per sprite: four vertices of six floats each.
     */
    private static final int SPRITE_SIZE = 4 * VERTEX_SIZE;

    private final Mesh mesh;
    private final float[] vertices;
    /**
     * Counts floats, not sprites; always a multiple of SPRITE_SIZE, and equal to vertices.length
     * when the array is full.
     */
    private int idx = 0;
    /**
     * Texture of the queued sprites; null after end, so the first quad after the next begin always
     * goes through switchTexture.
     */
    private Texture lastTexture = null;
    /** The part of a texture that draw(Texture, ..., rotation, ...) turns; reused, as drawWithDepth reads it at once. */
    private final TextureRegion sourceRegion = new TextureRegion();
    private boolean drawing = false;

    private final Matrix4 transformMatrix = new Matrix4();
    private final Matrix4 projectionMatrix = new Matrix4();
    private final Matrix4 combinedMatrix = new Matrix4();

    /**
     * Blending starts on, with standard alpha blending for both colour and alpha; flush applies
     * these fields before each render.
     */
    private boolean blendingDisabled = false;
    private int blendSrcFunc = GL20.GL_SRC_ALPHA;
    private int blendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;
    private int blendSrcFuncAlpha = GL20.GL_SRC_ALPHA;
    private int blendDstFuncAlpha = GL20.GL_ONE_MINUS_SRC_ALPHA;

    private final ShaderProgram shader;
    /**
     * Used instead of shader when set; the batch never sets u_silhouette on it and never disposes
     * it.
     */
    private ShaderProgram customShader = null;
    private boolean silhouette = false;

    private final Color color = new Color(1, 1, 1, 1);
    /**
     * Kept in step with color by the colour setters; this packed value is what quad writes into
     * each vertex.
     */
    private float colorPacked = Color.WHITE_FLOAT_BITS;

    /**
     * @param size the most sprites held before a flush, at most 8191
     */
    public CustomBatch(int size) {
        // Indices are shorts; with the largest allowed size of 8191 sprites, the highest index is
        // 4 × 8191 − 1 = 32763, inside the short range that ends at 32767.
        if (size > 8191) throw new IllegalArgumentException("Can't have more than 8191 sprites per batch: " + size);

        // A vertex buffer with a vertex array object when Gdx.gl30 is available, otherwise
        // client-side vertex arrays.
        Mesh.VertexDataType vertexDataType = (Gdx.gl30 != null) ? Mesh.VertexDataType.VertexBufferObjectWithVAO : Mesh.VertexDataType.VertexArray;
        // Room for four vertices and six indices per sprite; the position has three components so
        // that z can carry the depth, and the colour is one packed float.
        mesh = new Mesh(vertexDataType, false, size * 4, size * 6,
                new VertexAttribute(Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE),
                new VertexAttribute(Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE),
                new VertexAttribute(Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));

        // The starting projection covers the screen size at construction time; callers replace it
        // through setProjectionMatrix.
        projectionMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        vertices = new float[size * SPRITE_SIZE];

        // Two triangles per quad, using corners 0, 1, 2 and then 2, 3, 0, which matches the
        // bottom-left, top-left, top-right, bottom-right order that quad receives; the second
        // sprite uses vertices 4 to 7.
        int len = size * 6;
        short[] indices = new short[len];
        short j = 0;
        for (int i = 0; i < len; i += 6, j += 4) {
            indices[i] = j;
            indices[i + 1] = (short) (j + 1);
            indices[i + 2] = (short) (j + 2);
            indices[i + 3] = (short) (j + 2);
            indices[i + 4] = (short) (j + 3);
            indices[i + 5] = j;
        }
        mesh.setIndices(indices);

        shader = createShader();
    }

    private static ShaderProgram createShader() {
        // Packed colours cannot hold full alpha exactly, because full alpha packs as 254/255, so
        // the shader scales alpha by 255/254 to bring full opacity back to 1.
        String vertexShader = "attribute vec4 " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
                + "attribute vec4 " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
                + "attribute vec2 " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
                + "uniform mat4 u_projTrans;\n"
                + "varying vec4 v_color;\n"
                + "varying vec2 v_texCoords;\n"
                + "void main()\n"
                + "{\n"
                + "   v_color = " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
                + "   v_color.a = v_color.a * (255.0/254.0);\n"
                + "   v_texCoords = " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
                + "   gl_Position = u_projTrans * " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
                + "}\n";
        // Texels with zero alpha are discarded before the depth write, so the empty parts of a
        // sprite neither hide later sprites nor take depth. A u_silhouette of 0 gives the usual
        // tinted texel, and 1 gives the batch colour with the texel's alpha.
        String fragmentShader = "#ifdef GL_ES\n"
                + "precision mediump float;\n"
                + "#endif\n"
                + "varying vec4 v_color;\n"
                + "varying vec2 v_texCoords;\n"
                + "uniform sampler2D u_texture;\n"
                + "uniform float u_silhouette;\n"
                + "void main()\n"
                + "{\n"
                + "  vec4 texel = texture2D(u_texture, v_texCoords);\n"
                + "  if (texel.a <= 0.0) discard;\n"
                // A silhouette keeps the texel's shape but takes its colour from the batch colour.
                + "  gl_FragColor = mix(v_color * texel, vec4(v_color.rgb, v_color.a * texel.a), u_silhouette);\n"
                + "}";

        ShaderProgram program = new ShaderProgram(vertexShader, fragmentShader);
        // A failed compile stops construction, with the GL log in the message.
        if (!program.isCompiled()) throw new IllegalArgumentException("Error compiling shader: " + program.getLog());
        return program;
    }

    // ---- depth-aware drawing ----

    public void drawWithDepth(TextureRegion region, float x, float y, float depth) {
        // Uses the region's pixel size, with no scale and no turn.
        drawWithDepth(region, x, y, depth, 0, 0, region.getRegionWidth(), region.getRegionHeight(), 1, 1, 0);
    }

    /**
     * Stretches the region to the given size, with no origin, scale or turn.
     */
    public void drawSized(TextureRegion region, float x, float y, float width, float height, float depth) {
        drawWithDepth(region, x, y, depth, 0, 0, width, height, 1, 1, 0);
    }

    public void drawWithDepth(TextureRegion region, float x, float y, float depth, float originX, float originY,
                              float width, float height, float scaleX, float scaleY, float rotation) {
        // Bottom left and top right corners relative to the origin
        final float worldOriginX = x + originX;
        final float worldOriginY = y + originY;
        // Corners are first taken relative to the origin, so that scale and rotation work about
        // it; e.g. width 10, height 20 and origin (5, 10) give fx = −5, fy = −10, fx2 = 5, fy2 =
        // 10.
        float fx = -originX;
        float fy = -originY;
        float fx2 = width - originX;
        float fy2 = height - originY;

        // When both scales are 1 the multiplications are skipped and the values stay exact.
        if (scaleX != 1 || scaleY != 1) {
            fx *= scaleX;
            fy *= scaleY;
            fx2 *= scaleX;
            fy2 *= scaleY;
        }

        float x1, y1, x2, y2, x3, y3, x4, y4;
        // Corners 1 to 3 are turned, and corner 4 completes the parallelogram. With rotation 90,
        // origin 0, width 10 and height 20, the corners are (0,0), (−20,0) and (−20,10), then x4 =
        // 0 + (−20 − (−20)) = 0 and y4 = 10 − (0 − 0) = 10.
        if (rotation != 0) {
            final float cos = MathUtils.cosDeg(rotation);
            final float sin = MathUtils.sinDeg(rotation);

            x1 = cos * fx - sin * fy;
            y1 = sin * fx + cos * fy;

            x2 = cos * fx - sin * fy2;
            y2 = sin * fx + cos * fy2;

            x3 = cos * fx2 - sin * fy2;
            y3 = sin * fx2 + cos * fy2;

            x4 = x1 + (x3 - x2);
            y4 = y3 - (y2 - y1);
        } else {
            x1 = fx;
            y1 = fy;
            x2 = fx;
            y2 = fy2;
            x3 = fx2;
            y3 = fy2;
            x4 = fx2;
            y4 = fy;
        }

        // Texture v grows downward, so the bottom corners take getV2 and the top ones getV, which
        // gives an upright image.
        final float u = region.getU(), v = region.getV2(), u2 = region.getU2(), v2 = region.getV();
        // All four vertices get the same depth, so a turned sprite does not tilt in depth.
        quad(region.getTexture(),
                x1 + worldOriginX, y1 + worldOriginY, u, v,
                x2 + worldOriginX, y2 + worldOriginY, u, v2,
                x3 + worldOriginX, y3 + worldOriginY, u2, v2,
                x4 + worldOriginX, y4 + worldOriginY, u2, v,
                depth);
    }

    /**
     * The texture coordinates are given as for {@link #draw(Texture, float, float, float, float, float, float, float, float)}.
     */
    public void drawWithDepth(Texture texture, float x, float y, float depth, float width, float height,
                              float u, float v, float u2, float v2) {
        // v is the coordinate for the bottom edge and v2 for the top, so the common call with v =
        // 1 and v2 = 0 shows the texture upright.
        final float fx2 = x + width;
        final float fy2 = y + height;
        quad(texture,
                x, y, u, v,
                x, fy2, u, v2,
                fx2, fy2, u2, v2,
                fx2, y, u2, v,
                depth);
    }

    /**
     * Draws later sprites as solid shapes in the batch colour, keeping each texel's alpha.
     */
    public void setSilhouette(boolean silhouette) {
        // An unchanged mode returns early, so it never splits the batch with a flush.
        if (this.silhouette == silhouette) return;
        // Sprites already queued are drawn in the old mode.
        flush();
        this.silhouette = silhouette;
        // Outside begin, the uniform is set by begin instead; with a custom shader nothing is set,
        // since only the batch's own shader has u_silhouette.
        if (drawing && customShader == null) {
            shader.setUniformf("u_silhouette", silhouette ? 1f : 0f);
        }
    }

    public void setBlendingEnabled(boolean enabled) {
        if (enabled) {
            enableBlending();
        } else {
            disableBlending();
        }
    }

    private void quad(Texture texture,
                      float x1, float y1, float u1, float v1,
                      float x2, float y2, float u2, float v2,
                      float x3, float y3, float u3, float v3,
                      float x4, float y4, float u4, float v4,
                      float depth) {
        if (!drawing) throw new IllegalStateException("CustomBatch.begin must be called before draw.");

        // Both branches leave room for one sprite: switchTexture flushes too, so a full array is
        // emptied even when the texture changes.
        if (texture != lastTexture) {
            switchTexture(texture);
        } else if (idx == vertices.length) {
            flush();
        }

        final float[] vertices = this.vertices;
        final float color = this.colorPacked;
        int idx = this.idx;
        vertices[idx] = x1;
        vertices[idx + 1] = y1;
        // The same depth and colour go to all four vertices.
        vertices[idx + 2] = depth;
        vertices[idx + 3] = color;
        vertices[idx + 4] = u1;
        vertices[idx + 5] = v1;

        vertices[idx + 6] = x2;
        vertices[idx + 7] = y2;
        vertices[idx + 8] = depth;
        vertices[idx + 9] = color;
        vertices[idx + 10] = u2;
        vertices[idx + 11] = v2;

        vertices[idx + 12] = x3;
        vertices[idx + 13] = y3;
        vertices[idx + 14] = depth;
        vertices[idx + 15] = color;
        vertices[idx + 16] = u3;
        vertices[idx + 17] = v3;

        vertices[idx + 18] = x4;
        vertices[idx + 19] = y4;
        vertices[idx + 20] = depth;
        vertices[idx + 21] = color;
        vertices[idx + 22] = u4;
        vertices[idx + 23] = v4;
        this.idx = idx + SPRITE_SIZE;
    }

    // ---- Batch ----

    @Override
    public void begin() {
        if (drawing) throw new IllegalStateException("CustomBatch.end must be called before begin.");

        // The depth test is on only between begin and end.
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        // Equal depths pass, so layers drawn later at the same depth (gear over a body) stay on top.
        Gdx.gl.glDepthFunc(GL20.GL_LEQUAL);
        // Depth writes are on, so each sprite's depth hides sprites drawn later that lie further
        // back.
        Gdx.gl.glDepthMask(true);
        // The batch's own shader gets u_silhouette here, because setSilhouette only sets it while
        // drawing.
        if (customShader != null) {
            customShader.bind();
        } else {
            shader.bind();
            shader.setUniformf("u_silhouette", silhouette ? 1f : 0f);
        }
        setupMatrices();

        drawing = true;
    }

    @Override
    public void end() {
        if (!drawing) throw new IllegalStateException("CustomBatch.begin must be called before end.");
        // Queued sprites are drawn before the GL state is turned off.
        if (idx > 0) flush();
        lastTexture = null;
        drawing = false;

        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        // flush turns blending on when it is enabled, so end turns it off again.
        if (isBlendingEnabled()) Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    @Override
    public void setColor(Color tint) {
        color.set(tint);
        // Packed straight from tint; color receives a copy of the values, so later changes to tint
        // do not reach the batch.
        colorPacked = tint.toFloatBits();
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
        colorPacked = color.toFloatBits();
    }

    @Override
    public Color getColor() {
        // Returns the batch's own Color; changing it does not change colorPacked, which only the
        // setters update.
        return color;
    }

    @Override
    public void setPackedColor(float packedColor) {
        // Unpacks into color so that getColor matches the packed value.
        Color.abgr8888ToColor(color, packedColor);
        this.colorPacked = packedColor;
    }

    @Override
    public float getPackedColor() {
        return colorPacked;
    }

    @Override
    public void draw(Texture texture, float x, float y, float originX, float originY, float width, float height,
                     float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight,
                     boolean flipX, boolean flipY) {
        // Turns the source rectangle in pixels into texture coordinates, with v as the bottom
        // edge; e.g. on a 64-pixel-high texture, srcY 16 and srcHeight 16 give v = 32/64 = 0.5 and
        // v2 = 16/64 = 0.25.
        float invW = 1f / texture.getWidth(), invH = 1f / texture.getHeight();
        float u = srcX * invW;
        float v = (srcY + srcHeight) * invH;
        float u2 = (srcX + srcWidth) * invW;
        float v2 = srcY * invH;
        if (flipX) {
            float tmp = u;
            u = u2;
            u2 = tmp;
        }
        if (flipY) {
            float tmp = v;
            v = v2;
            v2 = tmp;
        }
        // The shared sourceRegion gets v2 as its top and v as its bottom, so drawWithDepth reads
        // them back in the same places; the depth is y.
        sourceRegion.setTexture(texture);
        sourceRegion.setRegion(u, v2, u2, v);
        drawWithDepth(sourceRegion, x, y, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }

    @Override
    public void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth,
                     int srcHeight, boolean flipX, boolean flipY) {
        float invW = 1f / texture.getWidth(), invH = 1f / texture.getHeight();
        float u = srcX * invW;
        float v = (srcY + srcHeight) * invH;
        float u2 = (srcX + srcWidth) * invW;
        float v2 = srcY * invH;
        if (flipX) {
            float tmp = u;
            u = u2;
            u2 = tmp;
        }
        if (flipY) {
            float tmp = v;
            v = v2;
            v2 = tmp;
        }
        // The depth is the given y, as for every plain Batch draw.
        drawWithDepth(texture, x, y, y, width, height, u, v, u2, v2);
    }

    @Override
    public void draw(Texture texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight) {
        // Drawn at the source rectangle's pixel size.
        draw(texture, x, y, srcWidth, srcHeight, srcX, srcY, srcWidth, srcHeight, false, false);
    }

    @Override
    public void draw(Texture texture, float x, float y, float width, float height, float u, float v, float u2, float v2) {
        drawWithDepth(texture, x, y, y, width, height, u, v, u2, v2);
    }

    @Override
    public void draw(Texture texture, float x, float y) {
        draw(texture, x, y, texture.getWidth(), texture.getHeight());
    }

    @Override
    public void draw(Texture texture, float x, float y, float width, float height) {
        // v = 1 at the bottom and 0 at the top shows the whole texture upright.
        drawWithDepth(texture, x, y, y, width, height, 0, 1, 1, 0);
    }

    /**
     * Takes vertices in SpriteBatch's layout (x, y, colour, u, v per vertex, four per sprite);
     * each sprite's depth is its lowest y.
     */
    @Override
    public void draw(Texture texture, float[] spriteVertices, int offset, int count) {
        // A SpriteBatch vertex is x, y, colour, u, v, so there are 20 floats per sprite.
        final int inSpriteSize = 20;
        // Only whole sprites are drawn; with a count of 45, two sprites are drawn and the last 5
        // floats are skipped.
        for (int s = offset; s + inSpriteSize <= offset + count; s += inSpriteSize) {
            // The y values of the four vertices sit at offsets 1, 6, 11 and 16, and the lowest of
            // them becomes the depth.
            float depth = Math.min(Math.min(spriteVertices[s + 1], spriteVertices[s + 6]),
                    Math.min(spriteVertices[s + 11], spriteVertices[s + 16]));
            float prevColor = colorPacked;
            // Each sprite carries its own colour; the first vertex's is used for the whole quad.
            colorPacked = spriteVertices[s + 2];
            quad(texture,
                    spriteVertices[s], spriteVertices[s + 1], spriteVertices[s + 3], spriteVertices[s + 4],
                    spriteVertices[s + 5], spriteVertices[s + 6], spriteVertices[s + 8], spriteVertices[s + 9],
                    spriteVertices[s + 10], spriteVertices[s + 11], spriteVertices[s + 13], spriteVertices[s + 14],
                    spriteVertices[s + 15], spriteVertices[s + 16], spriteVertices[s + 18], spriteVertices[s + 19],
                    depth);
            // The batch colour is put back, so later draws are not tinted by this sprite.
            colorPacked = prevColor;
        }
    }

    @Override
    public void draw(TextureRegion region, float x, float y) {
        drawWithDepth(region, x, y, y);
    }

    @Override
    public void draw(TextureRegion region, float x, float y, float width, float height) {
        drawSized(region, x, y, width, height, y);
    }

    @Override
    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
                     float scaleX, float scaleY, float rotation) {
        drawWithDepth(region, x, y, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }

    @Override
    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
                     float scaleX, float scaleY, float rotation, boolean clockwise) {
        // As in SpriteBatch, the texture is laid on the quad turned by 90 degrees, clockwise or
        // counter-clockwise.
        if (!clockwise) {
            drawTurned(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation,
                    region.getU(), region.getV(), region.getU2(), region.getV(),
                    region.getU2(), region.getV2(), region.getU(), region.getV2());
        } else {
            drawTurned(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation,
                    region.getU2(), region.getV2(), region.getU(), region.getV2(),
                    region.getU(), region.getV(), region.getU2(), region.getV());
        }
    }

    /**
     * Works like drawWithDepth with an origin, but the caller gives each corner's texture
     * coordinates; the depth is the untransformed y, and the rotation formulas run even for
     * rotation 0.
     */
    private void drawTurned(TextureRegion region, float x, float y, float originX, float originY, float width,
                            float height, float scaleX, float scaleY, float rotation,
                            float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4) {
        final float worldOriginX = x + originX;
        final float worldOriginY = y + originY;
        float fx = -originX * scaleX;
        float fy = -originY * scaleY;
        float fx2 = (width - originX) * scaleX;
        float fy2 = (height - originY) * scaleY;

        final float cos = MathUtils.cosDeg(rotation);
        final float sin = MathUtils.sinDeg(rotation);

        float x1 = cos * fx - sin * fy;
        float y1 = sin * fx + cos * fy;
        float x2 = cos * fx - sin * fy2;
        float y2 = sin * fx + cos * fy2;
        float x3 = cos * fx2 - sin * fy2;
        float y3 = sin * fx2 + cos * fy2;
        // The fourth corner completes the parallelogram.
        float x4 = x1 + (x3 - x2);
        float y4 = y3 - (y2 - y1);

        quad(region.getTexture(),
                x1 + worldOriginX, y1 + worldOriginY, u1, v1,
                x2 + worldOriginX, y2 + worldOriginY, u2, v2,
                x3 + worldOriginX, y3 + worldOriginY, u3, v3,
                x4 + worldOriginX, y4 + worldOriginY, u4, v4,
                y);
    }

    @Override
    public void draw(TextureRegion region, float width, float height, Affine2 transform) {
        // Corners in the order bottom left, top left, top right, bottom right, as for the other draws
        float x1 = transform.m02;
        float y1 = transform.m12;
        // Each corner is the affine image of a local point: (0,0), (0,height), (width,height) and
        // (width,0).
        float x2 = transform.m01 * height + transform.m02;
        float y2 = transform.m11 * height + transform.m12;
        float x3 = transform.m00 * width + transform.m01 * height + transform.m02;
        float y3 = transform.m10 * width + transform.m11 * height + transform.m12;
        float x4 = transform.m00 * width + transform.m02;
        float y4 = transform.m10 * width + transform.m12;

        final float u = region.getU(), v = region.getV2(), u2 = region.getU2(), v2 = region.getV();
        // The depth is y1, the transformed position of the region's local origin.
        quad(region.getTexture(),
                x1, y1, u, v,
                x2, y2, u, v2,
                x3, y3, u2, v2,
                x4, y4, u2, v,
                y1);
    }

    @Override
    public void flush() {
        // With nothing queued there are no GL calls, and no texture is needed.
        if (idx == 0) return;

        // Six indices per sprite; e.g. idx 48 is two sprites and 12 indices.
        int spritesInBatch = idx / SPRITE_SIZE;
        int count = spritesInBatch * 6;

        // lastTexture is set whenever idx > 0, since quad only writes after switchTexture has set
        // it.
        lastTexture.bind();
        // Only the filled part of the array is uploaded.
        mesh.setVertices(vertices, 0, idx);
        ((Buffer) mesh.getIndicesBuffer()).position(0);
        ((Buffer) mesh.getIndicesBuffer()).limit(count);

        // The blend state is set from the fields at every flush, so each flush draws with the
        // blend mode its sprites were queued under.
        if (blendingDisabled) {
            Gdx.gl.glDisable(GL20.GL_BLEND);
        } else {
            Gdx.gl.glEnable(GL20.GL_BLEND);
            // A source function of -1 skips glBlendFuncSeparate and leaves the GL blend function
            // as it is.
            if (blendSrcFunc != -1) Gdx.gl.glBlendFuncSeparate(blendSrcFunc, blendDstFunc, blendSrcFuncAlpha, blendDstFuncAlpha);
        }

        mesh.render(customShader != null ? customShader : shader, GL20.GL_TRIANGLES, 0, count);

        // The array is reused from the start, and lastTexture stays the same.
        idx = 0;
    }

    @Override
    public void disableBlending() {
        if (blendingDisabled) return;
        // Flushes first so queued sprites draw with the old setting; the change reaches GL at the
        // next flush.
        flush();
        blendingDisabled = true;
    }

    @Override
    public void enableBlending() {
        if (!blendingDisabled) return;
        flush();
        blendingDisabled = false;
    }

    @Override
    public void setBlendFunction(int srcFunc, int dstFunc) {
        // Uses the same functions for colour and alpha.
        setBlendFunctionSeparate(srcFunc, dstFunc, srcFunc, dstFunc);
    }

    @Override
    public void setBlendFunctionSeparate(int srcFuncColor, int dstFuncColor, int srcFuncAlpha, int dstFuncAlpha) {
        // Equal functions return without a flush; otherwise queued sprites are flushed under the
        // old functions.
        if (blendSrcFunc == srcFuncColor && blendDstFunc == dstFuncColor && blendSrcFuncAlpha == srcFuncAlpha
                && blendDstFuncAlpha == dstFuncAlpha) return;
        flush();
        blendSrcFunc = srcFuncColor;
        blendDstFunc = dstFuncColor;
        blendSrcFuncAlpha = srcFuncAlpha;
        blendDstFuncAlpha = dstFuncAlpha;
    }

    @Override
    public int getBlendSrcFunc() {
        return blendSrcFunc;
    }

    @Override
    public int getBlendDstFunc() {
        return blendDstFunc;
    }

    @Override
    public int getBlendSrcFuncAlpha() {
        return blendSrcFuncAlpha;
    }

    @Override
    public int getBlendDstFuncAlpha() {
        return blendDstFuncAlpha;
    }

    @Override
    public Matrix4 getProjectionMatrix() {
        // Returns the live matrix; changing it directly skips the flush and upload that
        // setProjectionMatrix does.
        return projectionMatrix;
    }

    @Override
    public Matrix4 getTransformMatrix() {
        return transformMatrix;
    }

    @Override
    public void setProjectionMatrix(Matrix4 projection) {
        // Queued sprites are drawn under the old matrix before it changes; outside begin only the
        // stored matrix changes, and begin uploads it.
        if (drawing) flush();
        projectionMatrix.set(projection);
        if (drawing) setupMatrices();
    }

    @Override
    public void setTransformMatrix(Matrix4 transform) {
        if (drawing) flush();
        transformMatrix.set(transform);
        if (drawing) setupMatrices();
    }

    private void setupMatrices() {
        // The combined matrix is projection × transform, uploaded as u_projTrans, and the sampler
        // reads texture unit 0.
        combinedMatrix.set(projectionMatrix).mul(transformMatrix);
        ShaderProgram program = customShader != null ? customShader : shader;
        program.setUniformMatrix("u_projTrans", combinedMatrix);
        program.setUniformi("u_texture", 0);
    }

    private void switchTexture(Texture texture) {
        // Flushes before the texture changes, because one render call draws with one texture.
        flush();
        lastTexture = texture;
    }

    @Override
    public void setShader(ShaderProgram shader) {
        if (drawing) flush();
        customShader = shader;
        if (drawing) {
            // Binding the batch's own shader again means setting u_silhouette again, as it may
            // have changed while the custom shader was in use.
            if (customShader != null) {
                customShader.bind();
            } else {
                this.shader.bind();
                this.shader.setUniformf("u_silhouette", silhouette ? 1f : 0f);
            }
            setupMatrices();
        }
    }

    @Override
    public ShaderProgram getShader() {
        return customShader != null ? customShader : shader;
    }

    @Override
    public boolean isBlendingEnabled() {
        return !blendingDisabled;
    }

    @Override
    public boolean isDrawing() {
        return drawing;
    }

    @Override
    public void dispose() {
        // Disposes only what the batch made; a custom shader given to setShader stays the caller's
        // to dispose.
        mesh.dispose();
        shader.dispose();
    }
}

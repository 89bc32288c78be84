/*
 * Draws a debug overlay on top of a DynamicInterface's stage: cursor coordinates relative to the
 * interface, crosshair lines, outlines for the actor under the cursor and each of its ancestors,
 * and a drag rectangle whose start, end and size are printed when the mouse button is released.
 * draw must be called while the batch is running. It flushes and ends the batch, draws shapes in
 * the stage camera's space, and then begins the batch again. hitActors is filled late in one draw
 * call and its labels are drawn early in the next, so the list shown is one frame behind.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor

class StageDebugOverlay (val dynamicInterface: DynamicInterface) {
    val shapeRenderer by lazy {
        ShapeRenderer(512).apply {
            setAutoShapeType(true)
        }
    }

    val font by lazy {
        BitmapFont().apply {
            setUseIntegerPositions(false)
            getData().setScale(0.25f)
        }
    }

    /**
     * This is non-null only while the left button is held, and while it is set the coordinate
     * label is dimmed to 0.25 alpha.
     */
    var dragStart: Vector2? = null
    var selectedActor: Actor? = null
    val hitActors = mutableListOf<Actor>()

    fun act (delta: Float) {
        // Only reads the stage; nothing is updated per frame.
        dynamicInterface.stage
    }

    fun draw (batch: Batch, delta: kotlin.Float) {
        batch.flush()
        val stage = dynamicInterface.stage
        val mousePos = Vector2(Gdx.input.getX().toFloat(), Gdx.input.getY().toFloat())
        stage.screenToStageCoordinates(mousePos)
        font.setColor(1f, 1f, 1f, if (dragStart != null) 0.25f else 1f)
        font.draw(batch, "X: ${(mousePos.x - dynamicInterface.x).toInt()}, Y: ${(mousePos.y - dynamicInterface.y).toInt()}", mousePos.x + 2, mousePos.y + 2)
        var y = mousePos.y - 8
        for (actor in hitActors) {
            val name = actor.toString()
            // This keeps only the first line of toString, cut at its first space.
            val name0 = name.split("\n").first().substringBefore(' ')
            font.draw(batch, "{${actor.x}, ${actor.y}  -  ${actor.javaClass.simpleName} $name0", mousePos.x + 2, y)
            y -= 8
        }
        batch.end()
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line)

        shapeRenderer.setTransformMatrix(stage.getCamera().view)
        shapeRenderer.setProjectionMatrix(stage.getCamera().projection)
        val baseColor = Color.LIME
        shapeRenderer.setColor(baseColor)
        shapeRenderer.line(mousePos.x.toInt().toFloat(), 0f, mousePos.x.toInt().toFloat(), stage.getHeight())
        shapeRenderer.line(0f, mousePos.y.toInt().toFloat(), stage.getWidth(), mousePos.y.toInt().toFloat())

        hitActors.clear()
        val colors = arrayOf(
            Color.WHITE,
            Color.BLUE,
            Color.GREEN,
            Color.CHARTREUSE,
            Color.CORAL,
            Color.CYAN,
            baseColor
        )
        // Whether the hit test respects touchability follows the state of a keyboard key.
        var hit = stage.hit(mousePos.x, mousePos.y, Gdx.input.isKeyPressed(59))
        var i = 0
        while (hit != null) {
            hitActors.add(hit)
            // Both corners pass through the interface's space into stage space, but only the lower
            // corner is used, with the actor's unscaled width and height.
            val lower = hit.localToAscendantCoordinates(dynamicInterface, Vector2(0f, 0f))
            val upper = hit.localToAscendantCoordinates(dynamicInterface, Vector2(hit.width, hit.height))
            dynamicInterface.localToStageCoordinates(lower)
            dynamicInterface.localToStageCoordinates(upper)
            // The colours cycle, so an eighth actor in the chain (i = 7) is drawn WHITE again.
            shapeRenderer.setColor(colors[i++ % colors.size])
            shapeRenderer.rect(lower.x, lower.y, hit.width, hit.height)
            if (hit.parent == hit) break
            hit = hit.parent
        }

        // drag logic
        if (Gdx.input.isButtonPressed(0)) {
            if (dragStart == null) dragStart = mousePos.cpy()

            shapeRenderer.end()
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
            shapeRenderer.setColor(Color.CYAN)
            val dragStart0 = dragStart!!
            // The corners are truncated to integers, and the width or height goes negative when
            // dragging left or down.
            shapeRenderer.rect(dragStart0.x.toInt().toFloat(), dragStart0.y.toInt().toFloat(), (mousePos.x.toInt() - dragStart0.x.toInt()).toFloat(), (mousePos.y.toInt() - dragStart0.y.toInt()).toFloat())
        } else if (dragStart != null) {
            // These lines are printed once on release, relative to the interface origin, and then
            // the drag is reset.
            println("Start: ${(dragStart!!.x - dynamicInterface.x).toInt()}, ${(dragStart!!.y - dynamicInterface.y).toInt()}")
            println("End: ${(mousePos.x - dynamicInterface.x).toInt()}, ${(mousePos.y - dynamicInterface.y).toInt()}")
            println("Size: ${(mousePos.x - dragStart!!.x).toInt()}, ${(mousePos.y - dragStart!!.y).toInt()}")
            dragStart = null
        }
        shapeRenderer.end()

        // This reopens the batch so the caller finds it running, as it was on entry.
        batch.begin()
    }
}

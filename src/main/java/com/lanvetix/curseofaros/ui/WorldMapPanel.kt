/*
 * Shows a pannable, zoomable world map window built from chunk images packed in zip assets, with
 * markers for points of interest, pending icons and the local player. The outer panel reads every
 * chunk's encoded bytes and every marker record once, at construction, and hands them to the inner
 * view. On each draw, the view turns only the chunks near its centre into textures and frees those
 * that leave that window. Opening the panel recentres the view on the local player. Zoom past a
 * threshold switches to a second chunk set whose chunks cover 32 units instead of 64, keyed by the
 * same packed integer.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.Input.Buttons
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.HdpiUtils
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Disposable
import com.lanvetix.curseofaros.GameApp
import com.lanvetix.curseofaros.GameInterface
import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.addClickListener
import com.lanvetix.curseofaros.data.GameUpdater
import com.lanvetix.curseofaros.data.assets.FontRegistry
import com.lanvetix.curseofaros.data.assets.SpriteRegistry
import com.lanvetix.curseofaros.data.assets.UiTextures
import com.lanvetix.curseofaros.engine.ManagedTexture
import com.lanvetix.curseofaros.engine.ScreenManager
import com.lanvetix.curseofaros.engine.audio.AudioManager
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.toGdxSprite
import io.netty.buffer.Unpooled
import java.util.LinkedList

class WorldMapPanel : GameInterface(1007) {
	private val font: BitmapFont = FontRegistry.pixelFont.createSprite()
	private val mapView: WorldMapView

	init {
		// Records the last constructed panel so the companion's isMapOpen can report its
		// visibility.
		instance = this

		font.getData().markupEnabled = true

		val backgroundImage = Image(UiTextures.interWorldMap.toGdxSprite(0, 0, 250, 153))
		backgroundImage.setPosition(0f, 0f)
		setSize(250f, 153f)
		this.addActor(backgroundImage);

		val closeIconImage = Image(UiTextures.interWorldMap.toGdxSprite(231, 3, 12, 12))
		closeIconImage.setSize(12f, 12f)
		closeIconImage.setPosition(231f, 138f)
		closeIconImage.addClickListener { _, _, _ -> closeInterface() }
		this.addActor(closeIconImage)

		val locationMarkerSprite = UiTextures.interWorldMap.toGdxSprite(80, 168, 8, 8)

		val markerImage = Image(locationMarkerSprite)
		markerImage.setSize(8f, 8f)
		markerImage.setPosition(166f, 140f);
		this.addActor(markerImage)

		var buttonFont = FontRegistry.pixelFont.createSprite()
		buttonFont.getData().setScale(0.6f)
		val buttonStyle = Label.LabelStyle(
			buttonFont,
			Color.YELLOW
		)
		var button = Label("Show markers", buttonStyle)
		button.setPosition(165f, 139f)
		button.setSize(57f, 10f)
		button.setAlignment(16)
		this.addActor(button)

		// Each record in worldmap.bit is a zoom-level byte, then column and row counts as unsigned
		// shorts, then one length-prefixed encoded image per chunk, with columns in the outer loop
		// and rows in the inner loop; keys use the same layout as WorldMapTile.key.
		val mapData = Unpooled.wrappedBuffer(GameUpdater.openZipAsset("worldmap.bit").readBytes())
		var tiles = mutableMapOf<Int, ByteArray>()
		while (mapData.isReadable)
		{
			var data = mapData.readUnsignedByte().toInt()
			var tileBaseX = mapData.readUnsignedShort()
			var tileBaseY = mapData.readUnsignedShort()
			for(tileX in 0 until tileBaseX) {
				for(tileY in 0 until tileBaseY) {
					val mapTile = ByteArray(mapData.readInt())
					mapData.readBytes(mapTile)
					// Rows are stored in reverse order, so the y part of the key is flipped
					tiles[((data and 0x3) shl 29) or ((tileX and 0x3FFF) shl 16) or ((tileBaseY - tileY - 1) and 0xFFFF)] = mapTile
				}
			}
		}

		// Each marker record is an x and y float, a sprite id, a min and max zoom, and one
		// trailing byte that is read only to advance to the next record; dividing x and y by 16
		// puts them in the same units as viewX and viewY.
		val poiData = Unpooled.wrappedBuffer(GameUpdater.openZipAsset("poi.bit").readBytes())
		val pois = ArrayList<PointOfInterest>()
		while(poiData.isReadable) {
			val x = poiData.readFloat()
			val y = poiData.readFloat()
			val sprite = SpriteRegistry.getSprite(poiData.readInt())
			val minZoom = poiData.readFloat()
			val maxZoom = poiData.readFloat()
			poiData.readUnsignedByte()
			pois.add(PointOfInterest(x / 16.0f, y / 16.0f, sprite, minZoom, maxZoom))
		}

		mapView = WorldMapView(tiles,
			UiTextures.interWorldMap.toGdxSprite(16, 160, 20, 23),
			UiTextures.interWorldMap.toGdxSprite(96, 176, 16, 16),
			UiTextures.interWorldMap.toGdxSprite(112, 176, 16, 16),
			pois)
		mapView.setPosition(3f, 3f)
		mapView.setSize(244f, 132f)
		this.addActor(mapView)

		// Toggles marker drawing in the view and clears the small icon beside the label while
		// markers are off.
		button.addClickListener { _, _, _ ->
			mapView.markersVisible = !mapView.markersVisible

			markerImage.setDrawable(if(mapView.markersVisible) TextureRegionDrawable(locationMarkerSprite) else null)
		}

		val zoomOutImage = Image(UiTextures.interWorldMap.toGdxSprite(48, 160, 12, 12))
		zoomOutImage.setSize(12f, 12f)
		zoomOutImage.setPosition(232f, 106f)
		zoomOutImage.addClickListener { _, _, _ -> mapView.zoomOut() }
		this.addActor(zoomOutImage)

		val zoomInImage = Image(UiTextures.interWorldMap.toGdxSprite(64, 160, 12, 12))
		zoomInImage.setSize(12f, 12f)
		zoomInImage.setPosition(232f, 120f)
		zoomInImage.addClickListener { _, _, _ -> mapView.zoomIn() }
		this.addActor(zoomInImage)

		// Starts hidden; showing it later goes through the setVisible override below.
		this.isVisible = false
	}

	override fun act(delta: Float) {
		if(isVisible) {
			// Alignment 1 is libGDX's centre alignment, so the panel stays centred on the stage
			// every frame it is shown.
			setPosition(stage.getWidth() / 2f, stage.getHeight() / 2f, 1)
		}

		super.act(delta)
	}

	override fun setVisible(visible: Boolean) {
		// The previous visibility is captured before super, so recentring, tracking and sounds run
		// only on a real change and not on repeated calls with the same value.
		val wasVisible = isVisible
		super.setVisible(visible)
		if(visible && !wasVisible)
		{
			// Dividing by 16 matches the scale applied to marker positions, so the player starts
			// at the middle of the view.
			mapView.viewX = PlayerActor.localPlayer.x / 16.0f
			mapView.viewY = PlayerActor.localPlayer.y / 16.0f
			GameApp.errorReporter.trackEvent("open_map", HashMap())
		}
		if(visible != wasVisible) {
			if(visible) {
				AudioManager.INSTANCE.playSound(31, 0.9f, MathUtils.random(0.9f, 1.1f), 0.0F)
			} else {
				AudioManager.INSTANCE.playSound(32, 0.6f, MathUtils.random(0.9f, 1.1f), 0.0F)
			}
		}
	}

	class WorldMapView(val chunks: MutableMap<Int, ByteArray>, val containerTex: TextureRegion,
					   val playerTex: TextureRegion,
					   val playerOutline: TextureRegion,
					   val pois: MutableList<PointOfInterest>): Group(), Disposable {
		/**
		 * Last pointer position in view-local coordinates; touchDragged subtracts the new position
		 * from it to get the pan delta.
		 */
		var lastTouchX = 0f
		var lastTouchY = 0f
		val maxZoom = 6.0f
		var zoom = 1.0f
		var playerRotation = 0.0f
		var markersVisible = true
		/**
		 * View centre in map units. Chunk origins, markers and the player are all placed relative
		 * to it and scaled by zoom.
		 */
		var viewX = 0f
		var viewY = 0f

		var font = FontRegistry.pixelFont.createSprite()
		/**
		 * Live chunks and their keys; draw adds and evicts both together so the two sets stay in
		 * step.
		 */
		val tiles = mutableSetOf<WorldMapTile>()
		var loadedTileKeys = mutableSetOf<Int>()

		/**
		 * Sorts markers by descending tileY so that lower markers are drawn later and overlap
		 * the ones above them.
		 */
		class PoiComparator: Comparator<PointOfInterest> {
			override fun compare(o1: PointOfInterest, o2: PointOfInterest): Int {
				return compareValues(o2.tileY, o1.tileY)
			}
		}

		init {
			this.addListener(object : InputListener() {
				override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
					// Ctrl plus left click reports the map unit under the cursor: its offset from
					// the view centre, divided by zoom, is added to the centre and then truncated.
					if (button == Buttons.LEFT && Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)) {
						val tileX = (viewX + ((x - this@WorldMapView.width / 2f) / zoom)).toInt()
						val tileY = (viewY + ((y - this@WorldMapView.height / 2f) / zoom)).toInt()
						println("Tile: $tileX $tileY")
						if(Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT))
						{
							ServerConnection.sendChat("/tile $tileX $tileY")
						}
						return true
					}
					else if(button == Buttons.RIGHT) {
						zoomOut()
					}
					else if(button == Buttons.MIDDLE)
					{
						zoomIn()
					}

					lastTouchX = x
					lastTouchY = y
					// Returning true makes scene2d deliver the following drag events to this
					// listener.
					return true
				}

				override fun touchDragged(event: InputEvent?, x: Float, y: Float, pointer: Int) {
					// Dividing by zoom keeps the map under the pointer: at zoom 2, a 10-pixel drag
					// to the left moves viewX 5 units right.
					viewX += (lastTouchX - x) / zoom
					viewY += (lastTouchY - y) / zoom
					// Only the lower bound is clamped, so the view cannot pan below index 0, where
					// draw skips negative chunks.
					if(viewX < 0.0f) {
						viewX = 0.0f
					}
					if(viewY < 0.0f) {
						viewY = 0.0f
					}
					lastTouchX = x
					lastTouchY = y
					super.touchDragged(event, x, y, pointer)
				}

				override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int) {
					super.touchUp(event, x, y, pointer, button)
				}
			})

			if(pois.size > 1) {
				pois.sortWith(PoiComparator())
			}
		}
		fun zoomIn()
		{
			// Steps of 0.4 from 1.0 give 1.4, 1.8, 2.2 and then 2.6, the first step past the 2.3
			// threshold in zoomLevel.
			zoom += 0.4f
			if(zoom >= maxZoom) {
				zoom = maxZoom
			}
		}
		fun zoomOut()
		{
			zoom -= 0.4f
			// Zoom never drops below 1.0, where one map unit is one pixel.
			if(zoom <= 1.0f) {
				zoom = 1.0f
			}
		}

		override fun dispose() {
			for(tile in tiles) {
				tile.dispose()
			}
			tiles.clear()
		}

		/**
		 * The level also forms the top bits of every chunk key, so changing it selects a different
		 * chunk set.
		 */
		val zoomLevel: Int
			get() = if(zoom < 2.3f) 1 else 2

		val tilePixelSize: Int
			get() = if(zoomLevel == 1) 64 else 32

		val tileSize: Float
			get() = if(zoomLevel == 1) 64.0f else 32.0f

		override fun draw(batch: Batch, parentAlpha: Float) {
			applyTransform(batch, computeTransform())
			font.getData().setScale(0.5f)

			// Flushes draws queued before this group so the scissor test enabled below does not
			// clip them.
			batch.end()
			batch.begin()

			val currentTiles = LinkedList<Int>()

			// Covers chunk indices from three before to three after the one holding the view
			// centre; with viewX 200 and 64-unit chunks that gives 0 to 6.
			for(x in viewX.toInt() / tilePixelSize - 3 .. (viewX.toInt() + (tilePixelSize * 3)) / tilePixelSize){
				for(y in viewY.toInt() / tilePixelSize - 3 .. (viewY.toInt() + (tilePixelSize * 3)) / tilePixelSize) {
					if(x < 0 || y < 0) {
						continue
					}
					val key = ((zoomLevel and 0x3) shl 29) or ((x and 0x3FFF) shl 16) or (y and 0xFFFF)
					// A chunk is created once per key and loads its texture only then, so a
					// missing chunk is not retried while it stays in range.
					if(!loadedTileKeys.contains(key)) {
						loadedTileKeys.add(key)
						val tile = WorldMapTile(zoomLevel, x, y)
						tile.loadTexture(chunks)
						tiles.add(tile)
					}
					currentTiles.add(key)
				}
			}

			run {
				// Any chunk outside this frame's window, including every chunk of the other level
				// after a level change, is disposed and its key dropped, so it reloads if it comes
				// back into range.
				val iter = tiles.iterator()
				while (iter.hasNext()) {
					val tile = iter.next()
					if (currentTiles.contains(tile.key)) {
						continue
					}
					loadedTileKeys.remove(tile.key)
					tile.dispose()
					iter.remove()
				}
			}

			val scissors = Rectangle()
			val clipBounds = Rectangle(0f, 0f, width, height)
			// Maps the view's bounds through the batch transform to a screen scissor rectangle;
			// HdpiUtils then scales it to back-buffer pixels.
			stage.calculateScissors(clipBounds, scissors)
			Gdx.gl20.glEnable(GL20.GL_SCISSOR_TEST)
			HdpiUtils.glScissor(scissors.x.toInt(), scissors.y.toInt(), scissors.width.toInt(), scissors.height.toInt())
			for(tile in tiles) {
				if(tile.texture != null)
				{
					// Chunk 3 at level 1 starts at 192, so with viewX 200, zoom 1 and width 244 it
					// is drawn at x 122 + (192 - 200) = 114.
					batch.draw(tile.texture!!,width / 2f + (tile.pixelX - viewX) * zoom, height / 2f + (tile.pixelY - viewY) * zoom, tileSize * zoom, tileSize * zoom)
				}
			}

			if(markersVisible) {
				for(poi in pois) {
					// A marker shows only when zoom lies in [minZoom, maxZoom) and its sprite
					// resolved.
					if(poi.texture == null || zoom < poi.minZoom || zoom >= poi.maxZoom) {
						continue
					}

					// When bit 0 of flags is clear, the marker is drawn on top of the container
					// sprite.
					if(poi.flags and 1 == 0) {
						batch.draw(containerTex, width / 2f + (poi.tileX - viewX) * zoom - (10f / 2f), height / 2f + (poi.tileY - viewY) * zoom, 10f, 11f)
					}
					// The 8-pixel icon is shifted 1 right and 2.5 up so that it sits inside the 10
					// by 11 container.
					batch.draw(poi.texture, width / 2f + (poi.tileX - viewX) * zoom + 1f - (8f / 2f), 2.5f + ((poi.tileY - viewY) * zoom + height / 2f), 8f, 8f)
				}
			}

			for(icon in ScreenManager.gameScreen.getPendingSprites()) {
				// Scale is changed for this draw only and reset to 1 right after.
				icon.sprite.setScale(0.65f)
				icon.sprite.setPosition(width / 2f + (icon.getTileX() - viewX) * zoom - 6f, (icon.getTileY() - viewY + 1.5f) * zoom + height / 2f - 6f)
				icon.sprite.draw(batch)
				icon.sprite.setScale(1f)
			}

			// Both player sprites are centred on the player's position raised by 1.5 units; the
			// outline rotates about its own centre at 8, 8.
			batch.draw(playerTex, width / 2f + (PlayerActor.localPlayer.tileX - viewX) * zoom - 6f, (PlayerActor.localPlayer.tileY - viewY + 1.5f) * zoom + height / 2f - 6f, 12f, 12f)
			batch.draw(playerOutline, width / 2f + (PlayerActor.localPlayer.tileX - viewX) * zoom - 8f, (PlayerActor.localPlayer.tileY - viewY + 1.5f) * zoom + height / 2f - 8f, 8f, 8f, 16f, 16f, 1f, 1f, playerRotation)
			// Scaling by frame time makes the rotation advance 50 degrees per second at any frame
			// rate.
			playerRotation += Gdx.graphics.getDeltaTime() * 50.0f
			// Flushes the scissored draws before the scissor test is turned off.
			batch.end()
			batch.begin()


			Gdx.gl20.glDisable(GL20.GL_SCISSOR_TEST)
			resetTransform(batch)
		}
	}

	companion object {
		private var instance: WorldMapPanel? = null

		@JvmStatic
		fun isMapOpen(): Boolean {
			// Returns false until a panel has been constructed.
			return instance?.isVisible ?: false
		}
	}

	data class WorldMapTile(
		val zoom: Int,
		val tileX: Int,
		val tileY: Int
	) : Disposable {
		// Packs zoom level, tile x and tile y into one chunk lookup key
		val key = ((zoom and 0x3) shl 29) or ((tileX and 0x3FFF) shl 16) or (tileY and 0xFFFF)
		/**
		 * Origin in map units: 64 per chunk at level 1 and 32 otherwise, matching tileSize in the
		 * view.
		 */
		val pixelX = if(zoom == 1) tileX * 64 else tileX * 32
		val pixelY = if(zoom == 1) tileY * 64 else tileY * 32

		var texture: Texture? = null

		fun loadTexture(chunks: MutableMap<Int, ByteArray>) {
			try {
				// With no bytes for this key, texture stays null and draw skips the chunk.
				val tData = chunks[key] ?: return
				// Pixmap decodes the encoded image bytes; any failure is reported and texture
				// stays null.
				texture = ManagedTexture(Pixmap(tData, 0, tData.size), "worldmap-$key")
			} catch (t: Throwable) {
				GameApp.reportError(t)
			}
		}

		override fun dispose() {
			// Nulling the field makes a second dispose do nothing.
			if (texture != null) {
				texture!!.dispose()
				texture = null
			}
		}

		/**
		 * Equality compares zoom and both indices, the same fields that the key packs.
		 */
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (javaClass != other?.javaClass) return false

			other as WorldMapTile

			if (tileX != other.tileX) return false
			if (tileY != other.tileY) return false
			if (zoom != other.zoom) return false

			return true
		}

		override fun hashCode(): Int {
			// Depends only on tileX and tileY, so equal tiles always get equal hashes.
			return tileX * 31 * tileY * 27
		}

		override fun toString(): String {
			return "$zoom $tileX $tileY"
		}
	}
}

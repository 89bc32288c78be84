/*
 * Updates and draws the world's entities in one of two modes, chosen by
 * EngineConfig.current.gpuSorting. In scene-graph mode every tile, item drop and projectile is a
 * child of this group. The children are sorted by depth and drawn between the map renderer's
 * background and foreground passes. In GPU mode, tiles go into a separate array and drops and
 * projectiles live only in their id maps, and a CustomBatch draws the floor, entities, shadows and
 * route itself. The add and remove methods pick their target by the current mode, so the mode
 * should stay fixed while entities are held. A walking route set by setRoute is recomputed at most
 * every 100 ms during drawing and shown as a trail of sprites.
 */
package com.lanvetix.curseofaros.engine.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.LongMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.lanvetix.curseofaros.EntitySelector;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.actors.DepthActor;
import com.lanvetix.curseofaros.actors.HomingProjectile;
import com.lanvetix.curseofaros.actors.ItemDrop;
import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.data.assets.EffectSprite;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.engine.Pathfinder;
import com.lanvetix.curseofaros.engine.scripting.ScriptVar;
import com.lanvetix.curseofaros.engine.scripting.ScriptVars;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds ground objects and floor tiles
 */
public class EntityLayer extends Group {

	/**
	 * Per-frame timings in nanoseconds, overwritten by the draw methods each frame.
	 */
	public static int overlayDrawNanos;
	public static int creatureDrawNanos;
	public static int sortNanos;
	public static int hitNanos;
	public static int drawNanos;
	public static int floorDrawNanos;
	public static int lastDrawNanos;

	public static int playerDrawNanos;
	public static int otherDrawNanos;
	public static int propDrawNanos;
	public static int mobDrawNanos;
	/**
	 * Grows by 6 per second of frame time in drawFloor and is never wrapped or reset by this
	 * class.
	 */
	public static float animationPhase;

	/**
	 * Drawn beneath every other entity in both modes and acted each frame; it is not depth-sorted.
	 */
	private final Group groundGroup = new Group();
	/**
	 * Item drops keyed by instanceId; in GPU mode this map is the only thing holding them, so
	 * acting, drawing and hit testing all walk it.
	 */
	private final LongMap<ItemDrop> mobsById = new LongMap<ItemDrop>(64);
	/**
	 * Projectiles keyed by their duration field, which is the key addProp puts and removeProp
	 * removes.
	 */
	private final LongMap<HomingProjectile> propsByIndex = new LongMap<HomingProjectile>(128);
	/**
	 * The current walking route; null when none is set, once it expires, or after a drawing error.
	 */
	private Pathfinder.PathStats pathRequest;
	/**
	 * Capacity 800; used only in GPU mode, and it takes the stage batch's matrices on every frame.
	 */
	public CustomBatch batch = new CustomBatch(800);
	private final SnapshotArray<EffectSprite> tiles = new SnapshotArray<EffectSprite>(false, 128, EffectSprite.class);

	private final MapRenderer renderer;
	private final Pathfinder pathFinder = new Pathfinder();
	/**
	 * Reused for each hit test in the click listener to avoid allocation; being static, every
	 * layer shares it.
	 */
	private static final Vector2 scratchPoint = new Vector2();

	/**
	 * Example: a left depth of 5 and a right depth of 3 give lhsDepth 3 and rhsDepth 5, so the
	 * result is -1 and the deeper actor sorts first and is drawn behind.
	 */
	private static final Comparator<Actor> depthComparator = new Comparator<Actor>() {

		/**
		 * Sorts by depth in descending order.
		 */
		@Override
		public int compare(Actor left, Actor right) {
			int lhsDepth = ((DepthActor) right).getDepth();
			int rhsDepth = ((DepthActor) left).getDepth();

			return lhsDepth == rhsDepth ? 0 : (lhsDepth < rhsDepth ? -1 : 1);
		}
	};

	public void addGroundActor(Actor actor) {
		groundGroup.addActor(actor);
	}

	/**
	 * The map is always filled, but the actor only becomes a child, and so only gets depth-sorted
	 * and drawn by super.drawChildren, in scene-graph mode.
	 */
	public void addProp(HomingProjectile prop) {
		this.propsByIndex.put(prop.duration, prop);

		if (!EngineConfig.current.gpuSorting) {
			addActor(prop);
		}
	}

	public void addTile(EffectSprite tile) {
		if (EngineConfig.current.gpuSorting) {
			this.tiles.add(tile);
		} else {
			addActor(tile);
		}
	}

	public void addMob(ItemDrop item) {
		this.mobsById.put(item.instanceId, item);

		if (!EngineConfig.current.gpuSorting) {
			addActor(item);
		}
	}

	/**
	 * Returns the effect sprites when GPU sorting is on, otherwise the
	 * children of this layer.
	 */
	public SnapshotArray<? extends Actor> getActiveChildren() {
		return EngineConfig.current.gpuSorting ? tiles : getChildren();
	}

	public LongMap<HomingProjectile> getProps() {
		return propsByIndex;
	}

	/**
	 * The int key is widened to long for the lookup; nothing happens when no prop has that key.
	 */
	public void removeProp(int instanceIndex) {
		HomingProjectile removed = this.propsByIndex.remove(instanceIndex);

		if (removed != null && !EngineConfig.current.gpuSorting) {
			removeActor(removed);
		}
	}

	public void removeMob(long j) {
		ItemDrop item = this.mobsById.remove(j);

		if (item != null && !EngineConfig.current.gpuSorting) {
			removeActor(item);
		}
	}

	/**
	 * The tiles array is emptied too, so GPU-mode tiles go as the tile children do otherwise.
	 */
	public void clearAll() {
		this.tiles.clear();
		this.mobsById.clear();
		this.groundGroup.clear();
		this.propsByIndex.clear();
		clearChildren();
	}

	/**
	 * Builds the layer around the map renderer, which it updates after all entities act and calls
	 * to draw the background, foreground and debug shapes.
	 */
	public EntityLayer(MapRenderer renderer) {
		this.renderer = renderer;

		// this group is drawn without its own transform
		setTransform(false);

		// ground group also shall not be transformed
		groundGroup.setTransform(false);

		// Unordered children let a removal move the last child into the freed slot; draw order
		// comes from the depth sort instead.
		getChildren().ordered = false;

		// Only children receive hits, so taps on empty space fall through; the hit override below
		// also tests the item drops.
		setTouchable(Touchable.childrenOnly);

		addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {

			/**
			 * Collects the tapped NPCs and players for the context menu
			 */
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				Vector2 point = scratchPoint;
				Actor[] actors = getChildren().items;

				HashMap<Actor, Long> hits = new HashMap<Actor, Long>();

				// Walks from the last child, which is the front-most after the descending depth
				// sort, and collects every hit rather than the first one, so overlapping NPCs and
				// players all reach the selector.
				for (int i = getChildren().size - 1; i >= 0; --i) {
					Actor actor = actors[i];

					// point.set resets the vector to layer coordinates before each child converts
					// it, because the conversion overwrites the vector in place.
					actor.parentToLocalCoordinates(point.set(x, y));
					Actor hit = actor.hit(point.x, point.y, true);

					if (hit != null) {
						boolean isMob = hit instanceof Npc;
						boolean isPlayer = hit instanceof PlayerActor;

						if (isMob || isPlayer) {
							// Each candidate carries the local player's hitTimes entry for that
							// entity, or -1 when none is stored; EntitySelector.selectLeastRecent
							// then chooses among them.
							Long value = PlayerActor.localPlayer.hitTimes.get(isMob
									? ((Npc) hit).getEntityKey()
									: ((PlayerActor) hit).getKey());
							hits.put(hit, value == null ? -1 : value);
						}
					}
				}

				// The event is stopped only when the selector reports true, so other listeners
				// still see taps that chose nothing.
				if (!hits.isEmpty() && EntitySelector.selectLeastRecent(hits)) {
					event.stop();
				}
			}
		});
	}

	/**
	 * Acts the children, the ground group and, in GPU mode, the drops and projectiles, and then
	 * the map renderer.
	 */
	@Override
	public void act(float delta) {
		SnapshotArray<Actor> children = getChildren();
		// begin() snapshots the array so children can be added or removed during act without
		// breaking the loop; end() releases the snapshot.
		Actor[] childrenArray = children.begin();

		for (int i = 0, n = children.size; i < n; ++i) {
			// effect sprites are not acted here
			if (childrenArray[i].getClass() != EffectSprite.class) {
				Actor actor = childrenArray[i];

				if (actor != PlayerActor.localPlayer) {
					actor.act(delta);
				}
			}
		}

		children.end();

		this.groundGroup.act(delta);

		// in gpu sort mode the item drops and projectiles aren't children, so
		// they are updated here
		if (EngineConfig.current.gpuSorting) {
			for (LongMap.Entry<ItemDrop> b : mobsById) {
				b.value.act(delta);
			}

			Iterator<LongMap.Entry<HomingProjectile>> it = propsByIndex.iterator();

			while (it.hasNext()) {
				LongMap.Entry<HomingProjectile> entry = it.next();

				// A projectile whose updateMotion returns false leaves the map through the
				// iterator, which allows removal during iteration, without going through
				// removeProp.
				if (!entry.value.updateMotion()) {
					it.remove();
				}
			}
		}

		renderer.update(delta, this);
	}

	@Override
	protected void drawChildren(Batch batch, float parentAlpha) {
		if (EngineConfig.current.gpuSorting) {
			// The stage batch is ended before the custom batch begins its own begin/end passes,
			// and restarted so later actors can draw.
			batch.end();
			drawFrame(batch, parentAlpha);
			batch.begin();
		} else {
			// The sort runs on every draw, so depth changes from act take effect in the same
			// frame.
			getChildren().sort(depthComparator);

			// render background
			renderer.renderLayer(batch, GameApp.assets, true);

			// render the ground group below the children
			this.groundGroup.draw(batch, parentAlpha);

			// reset color
			batch.setColor(Color.WHITE);

			super.drawChildren(batch, parentAlpha);

			// render foreground
			renderer.renderLayer(batch, GameApp.assets, false);

			// the walking route goes on top, as in drawFrame but through this batch (the custom
			// batch takes y as depth, which the camera only has room for with GPU sorting)
			if (pathRequest != null) {
				batch.end();
				try {
					updateRoute();
					drawRoute(batch, batch, true, true);
				} catch (Exception e) {
					GameApp.reportError(e);
				}
				batch.begin();
			}
		}
	}

	/**
	 * Draws NPCs, players and other children, then the item drops and
	 * projectiles, recording the time spent on each.
	 */
	private void drawEntities(CustomBatch view, Actor[] childrenArray) {
		// Each per-kind counter is zeroed and then summed only over the actors actually drawn.
		long t = System.nanoTime();
		view.begin();
		// A value of 1 hides non-passive NPCs and other players; passive NPCs and the local player
		// stay visible.
		boolean hideEntities = ScriptVars.getInt(ScriptVar.HIDE_ENTITIES) == 1;

		playerDrawNanos = 0;
		creatureDrawNanos = 0;
		otherDrawNanos = 0;

		// The whole backing array from begin() is walked, and it can be longer than the child
		// count, hence the null check.
		for (int i = 0, n = childrenArray.length; i < n; ++i) {
			Actor actor = childrenArray[i];

			if (actor != null) {
				long nt = System.nanoTime();

				// Exact class comparisons mean subclasses of Npc or PlayerActor fall to the last
				// branch and use their plain draw.
				if (actor.getClass() == Npc.class) {
					Npc mob = (Npc) childrenArray[i];

					if (!hideEntities || mob.isPassive) {

						if (!GameSettings.CachedOptions.hideNpcs) {
							mob.drawBody(view, 1.0f, false);
							creatureDrawNanos += (int) (System.nanoTime() - nt);
						}
					}
				} else if (actor.getClass() == PlayerActor.class) {
					if (hideEntities || GameSettings.CachedOptions.hidePlayers) {
						if (actor != PlayerActor.localPlayer) {
							continue;
						}
					}
					((PlayerActor) actor).drawPlayer(view, 1.0f, false);
					playerDrawNanos += (int) (System.nanoTime() - nt);
				} else {
					actor.draw(view, 1.0f);
					otherDrawNanos += (int) (System.nanoTime() - nt);
				}
			}
		}

		// Drops and props are timed separately from the children, as mobDrawNanos and
		// propDrawNanos.
		long minus = System.nanoTime();

		// item drops
		for (LongMap.Entry<ItemDrop> c : this.mobsById) {
			ItemDrop mob = c.value;

			mob.drawIcon(view);
		}

		mobDrawNanos = (int) (System.nanoTime() - minus);
		minus = System.nanoTime();

		// props
		for (LongMap.Entry<HomingProjectile> c : this.propsByIndex) {
			Actor actor = c.value;

			actor.draw(view, 1.0f);
		}

		propDrawNanos = (int) (System.nanoTime() - minus);

		view.end();

		drawNanos = (int) (System.nanoTime() - t);
	}

	/**
	 * Draws the shadows of the visible NPCs and players and of the item drops.
	 */
	private void drawOverlays(CustomBatch view, Actor[] arraySnapshot) {
		long t = System.nanoTime();
		// Shadows are drawn with blending off, and blending is turned back on after end so later
		// passes blend normally.
		view.setBlendingEnabled(false);
		view.begin();
		boolean hideEntities = ScriptVars.getInt(ScriptVar.HIDE_ENTITIES) == 1;

		// Uses the same visibility rules as drawEntities, so a hidden entity casts no shadow.
		for (int i = 0, n = arraySnapshot.length; i < n; ++i) {
			Actor actor = arraySnapshot[i];
			if (actor == null) {
				continue;
			}

			if (actor.getClass() == Npc.class) {
				Npc mob = (Npc) arraySnapshot[i];
				if (hideEntities && !mob.isPassive) {
					continue;
				}

				if (!GameSettings.CachedOptions.hideNpcs) {
					mob.drawShadow(view);
				}
			} else if (actor.getClass() == PlayerActor.class) {
				if (hideEntities || GameSettings.CachedOptions.hidePlayers) {
					if (actor != PlayerActor.localPlayer) {
						continue;
					}
				}
				((PlayerActor) actor).drawShadowSprite(view);
			}
		}

		// Drop shadows ignore hideEntities and the hide options.
		for (LongMap.Entry<ItemDrop> c : this.mobsById) {
			c.value.drawShadow(view);
		}

		// reset color
		view.setColor(Color.WHITE);
		view.end();
		view.setBlendingEnabled(true);
		overlayDrawNanos = (int) (System.nanoTime() - t);
	}

	/**
	 * Draws the current layer through the custom batch
	 */
	private void drawFrame(Batch batch, float a) {
		// Copying the stage batch's matrices makes the custom batch draw with the same camera.
		this.batch.setProjectionMatrix(batch.getProjectionMatrix());
		this.batch.setTransformMatrix(batch.getTransformMatrix());
		CustomBatch view = this.batch;

		drawFloor(view, a);

		SnapshotArray<Actor> children = getChildren();
		// One snapshot serves both passes, so entities and their shadows come from the same child
		// list.
		Actor[] childrenArray = children.begin();
		drawEntities(view, childrenArray);
		drawOverlays(view, childrenArray);

		// A route error is reported and drawing still finishes, so children.end() below always
		// runs.
		try {
			updateRoute();
			drawRoute(view, batch, true, true);
		} catch (Exception e) {
			GameApp.reportError(e);
		}

		children.end();
	}

	/**
	 * Draws the floor layer: the {@link EffectSprite}s of layer 0 from
	 * {@link #tiles} first, then the others, then the {@link #groundGroup}.
	 */
	private void drawFloor(CustomBatch view, float a) {
		animationPhase += Gdx.graphics.getDeltaTime() * 6f;

		long t = System.nanoTime();
		view.begin();

		// layer 0 effects are drawn first
		EffectSprite[] tileArray = tiles.items;
		// Two passes over the same array: entries with flags 0 first, then every nonzero one, each
		// pass keeping array order.
		for (int i = 0, n = tileArray.length; i < n; ++i) {
			EffectSprite ground = tileArray[i];
			if (ground != null) {
				if (ground.flags == 0) {
					ground.draw(view, a);
				}
			}
		}

		for (int i = 0, n = tileArray.length; i < n; ++i) {
			EffectSprite ground = tileArray[i];
			if (ground != null) {
				if (ground.flags != 0) {
					ground.draw(view, a);
				}
			}
		}
		// ground group
		this.groundGroup.draw(view, 1);

		view.end();
		floorDrawNanos = (int) (System.nanoTime() - t);
	}

	/**
	 * Walks back from the target along previous[] and draws the sprite on each tile at 16 units
	 * per tile. pathing skips the target tile itself, and smooth averages each point with its
	 * neighbours.
	 */
	private void drawRoute(Batch view, Batch batch, boolean pathing,
			boolean smooth) {
		view.begin();

		try {
			if (pathRequest != null) {
				if (pathRequest.found) {
					// maxX holds setRoute's gameSize and picks the route sprite; without a sprite,
					// nothing is drawn.
					final TextureRegion sprite = SpriteRegistry.getSprite(pathRequest.maxX);

					if (sprite == null) {
						System.out.println("No valid sprite.");
						view.end();
						return;
					}

					int offsetX = pathRequest.offsetX;
					int offsetY = pathRequest.offsetY;
					// This matches updateRoute's grid width because updateRoute writes back the
					// capped range.
					final int maxDis = pathRequest.range * 2;

					Vector2 p1 = null;

					int x = pathRequest.targetX;
					int y = pathRequest.targetY;
					// Example: with range 10, the target sits at grid cell (10,10) of a 20-wide
					// grid, so dst = 10 + 10 * 20 = 210.
					int dst = (x - offsetX) + (y - offsetY) * maxDis;
					int lDst = 0;
					float w = 0, h = 0;

					// The walk stops at index 0 or at an index past the node arrays.
					while (dst > 0) {
						if (dst >= this.pathFinder.nodeX.length)
							break;

						int iX = offsetX + this.pathFinder.nodeX[dst];
						int iY = offsetY + this.pathFinder.nodeY[dst];

						if (iX == pathRequest.targetX && iY == pathRequest.targetY && pathing) {
							dst = this.pathFinder.previous[dst];
							continue;
						}

						float filterX = iX * 16f, filterY = iY * 16f;

						if (smooth) {
							if (p1 == null) {
								p1 = new Vector2(filterX, filterY);
							} else if (this.pathFinder.previous[dst] != -1) {
								// average of the previous, current and next point
								int next = this.pathFinder.previous[dst];
								float nextX = (offsetX + this.pathFinder.nodeX[next]) * 16f;
								float nextY = (offsetY + this.pathFinder.nodeY[next]) * 16f;
								// Example: a previous x of 32, a current x of 48 and a next x of
								// 64 average to 48; p1 keeps the raw current point for the next
								// step.
								float smoothX = (p1.x + filterX + nextX) / 3;
								float smoothY = (p1.y + filterY + nextY) / 3;
								p1.set(filterX, filterY);

								filterX = smoothX;
								filterY = smoothY;
							}
						}

						// Points whose tile centre, the corner plus 8, lies within 10 units of the
						// local player's position are skipped, so no marker appears under the
						// player.
						if (Vector2.dst(PlayerActor.localPlayer.getX(), PlayerActor.localPlayer.getY(), filterX + 8,
								filterY + 8) <= 10) {
							dst = this.pathFinder.previous[dst];
							continue;
						}

						w = sprite.getRegionWidth();
						h = sprite.getRegionHeight();

						view.draw(sprite, filterX, filterY, 0.0f, 0.0f, w, h, 1f, 1f, 0.0f);

						lDst = dst;
						dst = this.pathFinder.previous[dst];
						// An index whose predecessor is itself would loop forever, so the route is
						// dropped instead.
						if (lDst == dst) {
							System.err.println("Invalid route!");
							pathRequest = null;
							view.end();
							return;
						}
					}

				}
			}
		} catch (Exception e) {
			// Any error clears the route, so it is not retried on later frames.
			pathRequest = null;
			GameApp.reportError(e);
		}
		view.end();
	}

	private void updateRoute() {
		// An expired route is dropped here, and later draws see null.
		if (pathRequest == null || (pathRequest.expireTime < System.currentTimeMillis())) {
			pathRequest = null;
			return;
		}
		// The path search runs at most once per 100 ms; in between, the last result is redrawn.
		if (System.currentTimeMillis() <= pathRequest.lastUpdate + 100) {
			return;
		}
		// This limits the furthest range to be searched
		int maxRange = Math.min(64, pathRequest.range);
		// The cap is written back so that drawRoute computes the same grid width.
		pathRequest.range = maxRange;

		int startX = pathRequest.startX;
		int startY = pathRequest.startY;

		// -1 marks a route that starts from the local player's current tile, re-read on each
		// update.
		if (startX == -1 || startY == -1) {
			startX = PlayerActor.localPlayer.getTileX();
			startY = PlayerActor.localPlayer.getTileY();
		}

		// Example: target (100,50) with range 10 gives offset (90,40); a start tile of (95,45)
		// becomes (5,5) and the target becomes (10,10).
		int offsetX = pathRequest.targetX - maxRange;
		int offsetY = pathRequest.targetY - maxRange;
		// make the start relative to the grid
		startX -= offsetX;
		startY -= offsetY;

		int targetX = pathRequest.targetX - offsetX;
		int targetY = pathRequest.targetY - offsetY;

		// the collision grid is only rebuilt when its size changes
		int gridDis = maxRange * 2;
		// With the cap of 64, the grid is at most 128 by 128, or 16384 cells.
		int size = gridDis * gridDis;
		if (pathRequest.blocked == null || pathRequest.blocked.length != size) {
			boolean[] blocked = new boolean[size];

			for (int i = 0; i < gridDis; ++i) {
				for (int j = 0; j < gridDis; ++j) {
					// Cells are stored row by row, with y selecting the row.
					blocked[j * gridDis + i] = MapRenderer.isTileBlocked(offsetX + i,
							offsetY + j);
				}
			}
			pathRequest.blocked = blocked;
		}

		try {
			// If the search throws, found keeps its previous value, and the offsets and timestamp
			// below are still written, so the next try waits 100 ms.
			pathRequest.found = this.pathFinder.findPath(startX, startY, targetX, targetY,
					0, 0, gridDis, gridDis, pathRequest.blocked);
		} catch (Exception e) {
			GameApp.reportError(e);
		}

		pathRequest.offsetX = offsetX;
		pathRequest.offsetY = offsetY;
		pathRequest.lastUpdate = System.currentTimeMillis();
	}

	/**
	 * Tests the children first and then the item drops, which in GPU mode are not children and
	 * would otherwise never be hit.
	 */
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		Actor hit = super.hit(x, y, touchable);

		if (hit != null) {
			return hit;
		}
		// then check the item drops
		for (LongMap.Entry<ItemDrop> c : this.mobsById) {
			// The point is shifted into the drop's local coordinates by subtracting its position.
			if (c.value.hit(x - c.value.getX(), y - c.value.getY(), true) != null) {
				return c.value;
			}
		}

		return null;
	}

	@Override
	public void drawDebug(ShapeRenderer shapes) {
		super.drawDebug(shapes);

		// The renderer's debug shapes are drawn whether or not this layer has debug on.
		renderer.renderDebug(shapes);

		if (getDebug()) {
			for (LongMap.Entry<HomingProjectile> c : this.propsByIndex) {
				HomingProjectile actor = c.value;

				actor.drawDebug(shapes);
			}

			for (LongMap.Entry<ItemDrop> c : this.mobsById) {
				ItemDrop actor = c.value;

				actor.drawDebug(shapes);
			}
		}
	}

	/**
	 * Replaces any route with a fresh one, so the collision grid is rebuilt on the next update. An
	 * x of 65535 starts the route from the local player's tile and ignores y; imagesize is the
	 * search radius, gameSize the sprite id, and endTime a lifetime in milliseconds from now.
	 */
	public void setRoute(int x, int y, int x2, int y2, int offset, int imagesize, int gameSize,
			long endTime) {
		this.pathRequest = new Pathfinder.PathStats();

		if (x == 65535) {
			pathRequest.startY = -1;
			pathRequest.startX = -1;
		} else {
			pathRequest.startX = x;
			pathRequest.startY = y;
		}

		pathRequest.targetX = x2;
		pathRequest.targetY = y2;
		pathRequest.offset = offset;
		pathRequest.range = imagesize;
		pathRequest.maxX = gameSize;
		pathRequest.expireTime = System.currentTimeMillis() + endTime;
	}

	public void clearRoute() {
		this.pathRequest = null;
	}

	/**
	 * Returns the live map itself, so changes made by callers affect this layer.
	 */
	public LongMap<ItemDrop> getMobs() {
		return mobsById;
	}

}

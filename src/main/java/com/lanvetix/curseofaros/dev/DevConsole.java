/*
 * Implements an in-game developer console: a scene2d table with a scrolling output label above a
 * one-line text field, shown across the top 60% of the screen while toggled on in act. Entered
 * lines are echoed by print, recorded in a history that the up and down keys walk, and passed to
 * runCommand. runCommand tries the registered ConsoleCommand list, then the built-in gc and
 * textures commands, and otherwise sends the line to the server. Tab fills in item or NPC names
 * from CompletionCycle lists cached per command name. draw paints a translucent background with
 * its own batch and overlays frame, memory and GL statistics.
 */
package com.lanvetix.curseofaros.dev;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.GLVersion;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.data.assets.ItemRegistry;
import com.lanvetix.curseofaros.data.assets.NpcRegistry;
import com.lanvetix.curseofaros.engine.ManagedTexture;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.TextureTracker;
import com.lanvetix.curseofaros.engine.graphics.EntityLayer;
import com.lanvetix.curseofaros.engine.screens.GameScreen;
import com.lanvetix.curseofaros.net.ServerConnection;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class DevConsole extends Table {
	
	/**
	 * Pixels taken off the console width when print wraps long lines.
	 */
	private static final float margin = 35f;
	
	private boolean open;
	private final Color backgroundColor;
	/**
	 * Background opacity; reset to 0 on every toggle and raised in act so the panel fades in.
	 */
	private float alpha = 0;
	
	private final Array<ConsoleCommand> commands;
	private final LinkedList<String> history;
	/**
	 * Position in history; set to history.size() after a line is entered, meaning one past the
	 * newest entry, which navigateHistory shows as a blank line.
	 */
	private int historyIndex;
	/**
	 * Completion state per command name; the null written on every non-tab keystroke makes the
	 * next tab run a fresh search.
	 */
	private final HashMap<String, CompletionCycle> completions;
	
	private final GlyphLayout layout = new GlyphLayout();
	
	/**
	 * Own frame-rate estimate, recomputed about once per second in draw from the summed gaps
	 * between draw calls and shown next to the Gdx.graphics figure.
	 */
	private int fps = 60;
	private long frameNanos = 0;
	private long lastFrameTime = System.nanoTime();
	private int frameCount = 0;
	private long fpsWindowStart = System.nanoTime();
	/**
	 * Separate batch used only for the background quads, so draw can end the caller's batch and
	 * switch blending around them.
	 */
	private final Batch batch;
	private final GLProfiler profiler;
	private final BitmapFont font;
	private final Label outputLabel;
	private final ScrollPane outputScroll;
	private final TextField inputField;
	
	/**
	 * Matches from one search plus the index of the next one to offer; autocomplete wraps the
	 * index back to 0 past the end.
	 */
	public static class CompletionCycle {
		
		public int index = 0;
		public final List<String> entries;
		
		public CompletionCycle(List<String> entries) {
			this.entries = entries;
		}
		
	}
	
	/**
	 * The item, npc and pnpc commands take an item or NPC search as their remaining parameters.
	 * Pressing tab loops through the matching entries.
	 */
	private void autocomplete() {
		// Splits the trimmed input on single spaces; the first word selects the completion source
		// and the cache key.
		final String[] parts = inputField.getText().trim().split(" ");
		if (parts.length > 0) {
			final String command = parts[0];
			CompletionCycle cycle = completions.get(command);
			switch (command) {
			
			// An item search needs at least one word after the command and a last word not
			// starting with a digit, so a number already typed is left alone.
			case "item":
				
				// needs a search term that isn't a number.
				if (Character.isDigit(parts[parts.length - 1].charAt(0)) || parts.length == 1) {
					return;
				}
				
				// Searches only when nothing is cached or the cached search found nothing;
				// otherwise repeated tabs step through the cached results. Underscores become
				// spaces, so "item red_cap" searches for "red cap".
				if (cycle == null || cycle.entries.isEmpty()) {
					final StringBuilder remainder = new StringBuilder();
					for (int i = 1; i < parts.length; i++) {
						remainder.append(parts[i].replace("_", " "));
						if (i + 1 < parts.length) {
							remainder.append(" ");
						}
					}
					completions.put(command, cycle = new CompletionCycle(ItemRegistry.searchItems(remainder.toString(), true)));
				}
				break;
				
			case "npc":
			case "pnpc":
				// Same search building as for items, but against NPC names and without the digit
				// check.
				if (cycle == null || cycle.entries.isEmpty()) {
					final StringBuilder remainder = new StringBuilder();
					for (int i = 1; i < parts.length; i++) {
						remainder.append(parts[i].replace("_", " "));
						if (i + 1 < parts.length) {
							remainder.append(" ");
						}
					}
					completions.put(command, cycle = new CompletionCycle(NpcRegistry.searchNames(remainder.toString(), true)));
				}
				break;
			
			}
			
			// Other commands can only have a null cycle, so tab does nothing for them.
			if (cycle != null) {
				if (cycle.entries.isEmpty()) {
					return;
				} else if (cycle.index >= cycle.entries.size()) {
					// Wraps to the first match once all have been offered; with 3 matches the
					// fourth tab shows entry 0 again.
					cycle.index = 0;
				}
				// Spaces become underscores so the name stays one word, and the trailing space
				// leaves the line ready for more arguments. Since tab does not reset the cache,
				// the next tab replaces this entry with the following match.
				final String entry = cycle.entries.get(cycle.index++).replace(" ", "_");
				inputField.setText(command + " " + entry + " ");
				inputField.setCursorPosition(Integer.MAX_VALUE);
			}
		}
	}
	
	/**
	 * 
	 * Command parser. Interprets the received line and performs whatever action necessary for it.
	 * 
	 * @return True if the line should be cleared from the prompt.
	 */
	private boolean runCommand(String line) {
		if (line.isEmpty()) {
			return true;
		}
		
		// Splits on runs of spaces so doubled spaces create no empty arguments; the whole array,
		// name at index 0, goes to execute.
		final String[] parts = line.split(" +");
		if (parts.length == 0) {
			return true;
		}
		
		// Registered commands match by exact, case-sensitive name and their own return value
		// decides clearing; the built-ins below match case-insensitively.
		for (int i = 0; i < commands.size; i++) {
			final ConsoleCommand command = commands.get(i);
			final String name = command.getName();
			if (name.equals(parts[0])) {
				return command.execute(parts);
			}
		}
		
		//Checks for client-side commands
		if (parts[0].equalsIgnoreCase("gc")) {
			System.gc();
			return true;
		}
		if (parts[0].equalsIgnoreCase("textures")) {
			// Garbage collection is requested first so the duplicate scan is less likely to count
			// textures that are only waiting to be collected.
			System.gc();
			final List<TextureTracker.DuplicateGroup> duplicates = TextureTracker.findDuplicates().collect(Collectors.toList());
			print("Tracker has references to " + TextureTracker.trackedCount() + " textures.");
			if (duplicates.isEmpty()) {
				print("No living texture duplicates active.");
			} else {
				final String duplicatesString = "There are " + duplicates.size() + " duplicate(s) alive:";
				print(duplicatesString);
				System.out.println(duplicatesString);
				// One-element array so the forEach lambda can add to the total; each group adds
				// its copies minus one, so a group of 3 copies adds 2.
				final int[] redudancy = new int[] { 0 };
				duplicates.forEach(group -> printTextureEntry(redudancy, group));
				print("Total redundant instances: " + redudancy[0]);
				System.out.println("Total redundant instances: " + redudancy[0]);
			}
			return true;
		}
		
		//Or, server-sided commands
		ServerConnection.sendServerCommand(line);
		// Server commands clear the field here and return false, so the caller does not clear it
		// again.
		inputField.setText("");
		return false;
	}
	
	/**
	 * Manipulates index as pressing up or down traverses through the command history.
	 * 
	 * @param up True to go up one, false to go down one.
	 */
	private String navigateHistory(boolean up) {
		// With no history the result is blank and historyIndex is left alone.
		if (history.isEmpty()) {
			return "";
		}
		int next;
		// Up stops at the oldest entry; down past the newest returns blank and caps the index at
		// history.size(). With history [a, b] and index 2: up gives b, up gives a, up stays on a,
		// down gives b, down gives blank with index 2.
		if (up)
			next = Math.max(0, historyIndex - 1);
		else if (historyIndex + 1 >= history.size()) {
			historyIndex = Math.min(history.size(), historyIndex + 1);
			return "";
		} else
			next = Math.min(history.size() - 1, historyIndex + 1);
		historyIndex = next;
		return history.get(next);
	}
	
	/**
	 * Local wall-clock time as "[HH:MM:SS] ", prefixed to every printed line.
	 */
	private String timestamp() {
		final Calendar time = new GregorianCalendar();
		return String.format("[%02d:%02d:%02d] ", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
	}
	
	/**
	 * Formats the texture's GL handle as "[#n]" for the duplicate listing.
	 */
	private static String formatTextureId(ManagedTexture texture) {
		return String.format("[#%d]", texture.getTextureObjectHandle());
	}
	
	private void printTextureEntry(int[] redudancy, TextureTracker.DuplicateGroup group) {
		// A group named x with handles 4 and 9 prints "x: (2)  [#4][#9]"; the line also goes to
		// standard output.
		final String line = group.name + ": (" + group.copies.size() + ")  " + group.copies.stream().map(DevConsole::formatTextureId).collect(Collectors.joining());
		print(line);
		System.out.println(line);
		redudancy[0] += group.copies.size() - 1;
	}
	
	public void print(String line) {
		line = timestamp() + line;
		// The length check includes the timestamp. Longer lines are laid out with wrapping at the
		// console width minus margin and copied run by run, each run on its own output line.
		if (line.length() > 300) { // long lines are wrapped to the console width, left-aligned.
			layout.setText(outputLabel.getStyle().font, line, Color.WHITE, getWidth() - margin, 8, true);
			final StringBuilder buffer = outputLabel.getText();
			// offset advances through the line by each run's glyph count, so the substrings follow
			// the layout's wrap points.
			int offset = 0;
			for (int i = 0; i < layout.runs.size; i++) {
				final int length = layout.runs.get(i).glyphs.size;
				buffer.append('\n');
				// Continuation runs are indented by four spaces to set them apart from new lines.
				if (i > 0) {
					buffer.append("    ");
				}
				buffer.append(line.substring(offset, offset += length));
			}
		} else {
			final StringBuilder text = outputLabel.getText();
			text.append('\n').append(line);
		}
		// The scroll pane is validated after invalidating so getMaxY reflects the new text;
		// scrolling to it keeps the newest line visible.
		outputLabel.invalidate();
		invalidate();
		outputScroll.validate();
		outputScroll.setScrollY(outputScroll.getMaxY());
	}
	
	public String getCommandName() {
		final String[] parts = inputField.getText().trim().split(" ");
		// Returns the first word of the trimmed input, used as the completion cache key.
		if (parts.length == 0) {
			return "";
		} else {
			return parts[0];
		}
	}
	
	public boolean isOpen() {
		return open;
	}
	
	public void setStatus(final String status) {
		// Replaces the whole output text, version header included, instead of appending.
		outputLabel.setText(status);
	}
	
	public DevConsole() {
		commands = DevCommands.createCommands();
		history = new LinkedList<String>();
		completions = new HashMap<String, CompletionCycle>();
		
		// Room for 32 sprites is enough for the three background quads drawn per frame.
		batch = new com.badlogic.gdx.graphics.g2d.SpriteBatch(32);
		backgroundColor = Color.BLACK;
		profiler = new GLProfiler(Gdx.graphics);
		
		// Header text at the top of the output: client version string, then OpenGL version,
		// renderer and vendor.
		final GLVersion gl = Gdx.graphics.getGLVersion();
		String verbose = "Client version 0.1.0\n" +
			"OpenGL " + gl.getMajorVersion() + "." + gl.getMinorVersion() + "_" + gl.getReleaseVersion() + "\n";
		verbose += "Renderer: " + gl.getRendererString() + " (" + gl.getVendorString() + ")\n";
		
		font = new BitmapFont(GameUpdater.openZipAsset("font/pixeltype-24.fnt"), GameUpdater.openZipAsset("font/pixeltype-24.png"), false);
		font.getData().setScale(1.0f);
		font.setUseIntegerPositions(false);
		
		outputLabel = new Label(verbose, new Label.LabelStyle(font, Color.WHITE));
		// Markup is enabled on the font's shared data, so color tags are interpreted in printed
		// lines and in the stats overlay drawn with the same font.
		outputLabel.getStyle().font.getData().markupEnabled = true;
		outputLabel.setAlignment(12);
		
		// The background draws nothing and only pads the text 2 pixels left and right. Scrolling
		// is vertical only, with no flick or smooth scrolling, and the vertical bar sits on the
		// right over the content.
		outputScroll = new ScrollPane(outputLabel, new ScrollPane.ScrollPaneStyle(
			new PaddingDrawable(2, 2, 0, 0), null, null, null, null));
		outputScroll.setFlickScroll(false);
		outputScroll.setSmoothScrolling(false);
		outputScroll.setScrollBarPositions(false, true);
		outputScroll.setScrollingDisabled(true, false);
		outputScroll.setScrollbarsOnTop(true);
		
		// The text cursor is drawn from the '|' glyph's region of the font texture, so no extra
		// image is needed.
		final BitmapFont.Glyph cursor = font.getData().getGlyph('|');
		final Drawable cursorDrawable = new TextureRegionDrawable(new TextureRegion(font.getRegion().getTexture(), cursor.u, cursor.v, cursor.u2, cursor.v2));
		inputField = new TextField("", new TextField.TextFieldStyle(font,
			Color.WHITE, cursorDrawable, null, new PaddingDrawable(2, 2, 0, 0)));
		inputField.setBlinkTime(0.7f);
		// With focus traversal off, tab stays in the field and reaches keyTyped, where it triggers
		// autocomplete.
		inputField.setFocusTraversal(false);
		
		inputField.addListener(new InputListener() {
			
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// Escape, up and down are consumed here; up and down replace the input with a
				// history entry and move the cursor to the end.
				if (event.getKeyCode() == 111) { // escape
					inputField.setText("");
					inputField.getStage().unfocusAll();
					return true;
				} else if (event.getKeyCode() == 19) { // up
					final String value = navigateHistory(true);
					inputField.setText(value);
					inputField.setCursorPosition(Integer.MAX_VALUE);
					return true;
				} else if (event.getKeyCode() == 20) { // down
					final String value = navigateHistory(false);
					inputField.setText(value);
					inputField.setCursorPosition(Integer.MAX_VALUE);
					return true;
				}
				// Other keys get the default handling, so typing still reaches the field.
				return super.keyDown(event, keycode);
			}
			
		});
		
		inputField.setTextFieldListener(new TextField.TextFieldListener() {
			
			@Override
			public void keyTyped(TextField textField, char key) {
				final String line = textField.getText().trim();
				// Tab: strip the typed tab character, move the cursor to the end, then complete.
				if (key == '\t') {
					textField.setText(line.replace("\t", ""));
					inputField.setCursorPosition(Integer.MAX_VALUE);
					autocomplete();
				} else {
					// Any other key drops the cached completion for the current command, so the
					// next tab searches again with the edited words.
					completions.put(getCommandName(), null);
					// A typed character with code 96 empties the field instead of being kept.
					if (key == 96) {
						textField.setText("");
					} else if (key == '\n' || key == '\r') {
						// Blank lines are neither echoed nor stored in history.
						if (line.isEmpty()) {
							return;
						}
						print("> " + line);
						history.add(line);
						// Pointing one past the newest entry makes the next up press show the line
						// just entered.
						historyIndex = history.size();
						if (runCommand(line)) {
							textField.setText("");
						}
					}
				}
			}
			
		});
		
		// Output takes the table's full preferred size; the input row is fixed at 25 pixels,
		// matching the 23-pixel strip and 2-pixel line that draw paints beneath the output.
		add(outputScroll).prefWidth(Value.percentWidth(100)).prefHeight(Value.percentHeight(100));
		row();
		add(inputField).prefWidth(Value.percentWidth(100)).height(25);
	}
	
	@Override
	public void act(float delta) {
		
		// 68 is the grave (backtick) key
		if (Gdx.input.isKeyJustPressed(68)) {
			// Each toggle restarts the fade-in. Opening focuses the field and starts GL profiling;
			// closing drops focus, stops profiling and stops the table taking touches.
			open = !open;
			alpha = 0;
			if (open) {
				inputField.setText("");
				getStage().setKeyboardFocus(inputField);
				profiler.enable();
				setTouchable(Touchable.enabled);
			} else {
				getStage().unfocusAll();
				profiler.disable();
				setTouchable(Touchable.disabled);
			}
		}
		
		setVisible(open);
		if (open) {
			super.act(delta);
			// Alpha grows by 0.05 per frame until it reaches about 0.5, so the fade takes roughly
			// ten frames.
			if (alpha < 0.5) {
				alpha += 0.05f;
			}
			// Recomputed every open frame so window resizes are followed: full width, top 60% of
			// the height; a 1000-pixel-high window gives a 600-pixel console starting at y = 400.
			final float height = (Gdx.graphics.getHeight() * 0.6f);
			setBounds(0f, Gdx.graphics.getHeight() - height, Gdx.graphics.getWidth(), height);
		}
		
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Runs even while closed, so the estimate is current when the console opens. After more
		// than one second the mean gap in microseconds gives the rate: 60 frames over
		// 1,000,000,000 ns is 16666 µs each, and 1000000 / 16666 = 60. A zero mean gives 0 instead
		// of dividing by zero.
		frameNanos += System.nanoTime() - lastFrameTime;
		++frameCount;
		final long frameTime = System.nanoTime();
		lastFrameTime = frameTime;
		if (frameTime - fpsWindowStart > 1000000000) {
			fpsWindowStart = frameTime;
			final long t = frameNanos / frameCount / 1000;
			fps = t != 0 ? (int) (1000000 / t) : 0;
			frameCount = 0;
			frameNanos = 0;
		}
		
		if (open) {
			
			// The caller's batch is ended first so its pending sprites are flushed before this
			// batch draws the background; blending lets the alpha take effect, and the caller's
			// matrices are copied so the quads land in the same space.
			batch.end();
			Gdx.gl20.glEnable(3042); // GL_BLEND
			
			this.batch.begin();
			this.batch.setProjectionMatrix(batch.getProjectionMatrix());
			this.batch.setTransformMatrix(batch.getTransformMatrix());
			
			// Full panel at alpha, the input strip at half alpha, then a 2-pixel separator above
			// the strip at 1.2 times alpha.
			this.batch.setColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, alpha);
			this.batch.draw(GameApp.blankTexture, getX(), getY(), getWidth(), getHeight());
			this.batch.setColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, alpha / 2f);
			this.batch.draw(GameApp.blankTexture, getX(), getY(), getWidth(), 23);
			this.batch.setColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, alpha * 1.2f);
			this.batch.draw(GameApp.blankTexture, getX(), getY() + 23, getWidth(), 2f);
			
			this.batch.end();
			Gdx.gl20.glDisable(3042); // GL_BLEND
			// The caller's batch is restarted so the children and the overlay draw with it.
			batch.begin();
			
			super.draw(batch, parentAlpha);
			
			// debug stats overlay, right-aligned
			String aggregate = new String();
			// The font color is saved as packed bits, the stats are drawn in yellow, and the color
			// is restored from those bits afterwards.
			final int color = font.getColor().toIntBits();
			font.getColor().set(Color.YELLOW);
			aggregate += "FPS: " + Gdx.graphics.getFramesPerSecond() + " (or " + fps + ")";
			aggregate += "\nDraw calls: " + profiler.getDrawCalls();
			aggregate += "\nTexture bindings: " + profiler.getTextureBindings();
			// Heap sizes are in bytes and shown in whole megabytes by integer division.
			aggregate += "\nMemory: " + Gdx.app.getJavaHeap() / 1024 / 1024 + " MB";
			aggregate += "\nNative: " + Gdx.app.getNativeHeap() / 1024 / 1024 + " MB";
			aggregate += "\nBackbuffer: " + Gdx.graphics.getBackBufferWidth() + " x " + Gdx.graphics.getBackBufferHeight();
			aggregate += "\nGL version: " + Gdx.graphics.getGLVersion().getType() + " " + Gdx.graphics.getGLVersion().getMajorVersion() + "." + Gdx.graphics.getGLVersion().getMinorVersion();
			aggregate += "\nRenderer: " + Gdx.graphics.getGLVersion().getRendererString();
			aggregate += "\nVendor: " + Gdx.graphics.getGLVersion().getVendorString();
			final GameScreen gameScreen = ScreenManager.gameScreen;
			aggregate += "\nEntities: " + gameScreen.getEntityRegistry().npcs.size + "N " + gameScreen.getEntityRegistry().players.size() + "P " + gameScreen.getEntityLayer().getChildren().size + "DSG\n";
			// Tile and entity draw timings appear only when GPU sorting is enabled.
			if (EngineConfig.current.gpuSorting) {
				aggregate += "Tiles: " + EntityLayer.floorDrawNanos + "ns";
				aggregate += "\n";
				aggregate += "Entities: " + EntityLayer.drawNanos + "ns";
				aggregate += "\n";
			}
			font.draw(batch, aggregate, Gdx.graphics.getWidth() - 200 - 60, Gdx.graphics.getHeight() - 60, 200, 16, false);
			Color.abgr8888ToColor(font.getColor(), color);
			
			// Resetting the counters makes the draw-call and texture-binding figures cover one
			// frame.
			profiler.reset();
		}
		
	}
	
	/**
	 * Drawable that draws nothing and only reports fixed padding, used as the scroll pane and text
	 * field background; its minimum size is 0 and every setter is ignored, so the constructor's
	 * padding never changes.
	 */
	public static class PaddingDrawable implements Drawable {
		
		private final int left, right, top, bottom;
		
		public PaddingDrawable(int left, int right, int top, int bottom) {
			this.left = left;
			this.right = right;
			this.top = top;
			this.bottom = bottom;
		}
		
		@Override
		public float getMinWidth() {
			return 0;
		}
		
		@Override
		public float getMinHeight() {
			return 0;
		}
		
		@Override
		public void setMinWidth(float minWidth) {}
		
		@Override
		public float getRightWidth() {
			return right;
		}
		
		@Override
		public float getBottomHeight() {
			return bottom;
		}
		
		@Override
		public void setRightWidth(float rightWidth) {}
		
		@Override
		public void setBottomHeight(float bottomHeight) {}
		
		@Override
		public void setMinHeight(float minHeight) {}
		
		@Override
		public void draw(Batch batch, float x, float y, float width, float height) {}
		
		@Override
		public void setTopHeight(float topHeight) {}
		
		@Override
		public float getTopHeight() {
			return top;
		}
		
		@Override
		public void setLeftWidth(float leftWidth) {}
		
		@Override
		public float getLeftWidth() {
			return left;
		}
		
	}
	
}

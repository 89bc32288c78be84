/*
 * Shows a logo, a looping sprite animation, a progress bar and a status label while GameUpdater
 * checks for updates, then switches to the main menu. show() must run first, since it builds the
 * stage and widgets and only then starts the check. The updater reports through onProgress and
 * onFinished, and both lock on statusLabel, as render() does, so text and bar changes never land
 * mid-frame. On success, onFinished sets a flag that the next render() acts on; on failure it
 * counts down ten seconds and starts a new check.
 */
package com.lanvetix.curseofaros.engine.screens;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.GameView;
import com.lanvetix.curseofaros.engine.ManagedTexture;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;
import drawable.AnimatedDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

public class LoadingScreen implements GameView, GameUpdater.UpdateCallback {
	private Stage stage;
	private com.badlogic.gdx.graphics.g2d.BitmapFont batch;
	
	private com.badlogic.gdx.scenes.scene2d.ui.Image logoImage;
	private com.badlogic.gdx.scenes.scene2d.ui.Image loadingBar;
	private com.badlogic.gdx.scenes.scene2d.ui.Image loadingBarFull;
	private Label statusLabel;

	// Set once the update has finished; the next render() then switches screens
	private boolean retryPending;
	
	/**
	 * Recomputes every position from the current stage size, so it runs after resize and on every
	 * frame. The align values are libGDX Align bits: 1 centres the actor on the point, and 8 puts
	 * its left edge at x and centres it vertically.
	 */
	private void layoutWidgets() {
		synchronized (statusLabel) {
			statusLabel.setPosition(stage.getWidth() / 2, 75, 1);
		}
		
		logoImage.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, 1);
		loadingBar.setPosition(stage.getWidth() / 2, 40, 1);
		// The full bar starts 16 units right of the empty bar's left edge, so the fill sits inside
		// the empty bar's frame.
		loadingBarFull.setPosition(loadingBar.getX() + 16, 40, 8);
	}
	
	// Source rectangles (x, y, width, height) of the umbra animation frames
	private static final int[][] frameRects = {
		{ 0, 0, 194, 128 },
		{ 194, 0, 194, 128 },
		{ 0, 128, 194, 128 },
		{ 194, 128, 194, 128 },
		{ 0, 256, 194, 128 },
		{ 194, 256, 194, 128 },
		{ 0, 0, 194, 128 },
		{ 194, 0, 194, 128 },
		{ 0, 384, 194, 128 },
		{ 194, 384, 194, 128 },
		{ 0, 512, 194, 128 },
		{ 194, 512, 194, 128 }
	};
	
	/**
	 * Passes this screen again as the callback, so the new check reports back through onProgress
	 * and onFinished.
	 */
	private void retryUpdate() {
		synchronized (statusLabel) {
			statusLabel.setText("Retrying game update...");
		}
		GameUpdater.checkForUpdates(this);
	}
	
	@Override
	public void onFinished(boolean successful, Throwable t) {
		// This runs on the updater's callback thread, so it only sets a flag; the screen switch
		// waits for the next render() call.
		if (successful == true) {
			retryPending = true;
		} else {
			GameApp.reportError(t);
			// Counts i from 10 down to 1, rewriting the label each second, for roughly ten seconds
			// before the retry. When i is 1 the text reads "1 second". The sleep runs outside the
			// lock, so render() can draw between updates. An interrupt only prints a trace and the
			// countdown goes on.
			for (int i = 10; i > 0; i--) {
				synchronized (statusLabel) {
					String statusText = "Error downloading update.\nPlease ensure you have an active internet connection.\nRetrying in " + i + " second" + (i == 1 ? "" : "s") + "...\n\n";
					if (t != null) {
						statusText += t.getClass().getSimpleName() + ": " + t.getMessage();
					}
					statusLabel.setText(statusText);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
			retryUpdate();
		}
	}
	
	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
		layoutWidgets();
	}
	
	@Override
	public void onProgress(String message, float progress) {
		synchronized (statusLabel) {
			statusLabel.setText(message);
			TextureRegionDrawable drawable = (TextureRegionDrawable) loadingBarFull.getDrawable();
			// Progress runs from 0 to 100. The region keeps the left part of the texture, so a
			// 200-pixel texture at progress 50 gives a 100-pixel region.
			drawable.setRegion(new TextureRegion(drawable.getRegion().getTexture(), (int) ((drawable.getRegion().getTexture().getWidth() * progress) / 100.0f), (int) loadingBarFull.getImageHeight()));
			// A TextureRegionDrawable's min width is its region width, so the image widens to
			// match the region.
			loadingBarFull.setWidth(drawable.getMinWidth());
		}
	}
	
	@Override
	public void render() {
		if (retryPending == true) {
			// The flag is cleared before the switch, so the switch happens once.
			retryPending = false;
			ScreenManager.setScreen(ScreenManager.mainMenuScreen);
		} else {
			synchronized (statusLabel) {
				// Act, layout and draw run under the same lock as the callbacks.
				stage.act();
				layoutWidgets();
				stage.draw();
			}
		}
	}
	
	@Override
	public void show() {
		// With catching off, the back key is left to the system.
		Gdx.input.setCatchBackKey(false);
		
		stage = new Stage(new ExtendViewport(720, 480));
	    batch = new com.badlogic.gdx.graphics.g2d.BitmapFont();
	    
	    logoImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new ManagedTexture(Gdx.files.internal("embed/img/loading-screen.png")));
	    logoImage.setOrigin(1);
	    logoImage.setScale(2);
	    stage.addActor(logoImage);
	    
	    ManagedTexture umbraTexture = new ManagedTexture(Gdx.files.internal("embed/img/umbra-anim-fs8.png"));
	    OffsetRegion[] frames = new OffsetRegion[frameRects.length];
	    for (int f = 0; f < frameRects.length; f++) {
	    	frames[f] = new OffsetRegion(umbraTexture, frameRects[f][0], frameRects[f][1], frameRects[f][2], frameRects[f][3]);
	    }
	    // The 12 frames at 0.15 s each give a 1.8 s loop; frames 6 and 7 reuse the first two
	    // rectangles.
	    com.badlogic.gdx.graphics.g2d.Animation umbraAnim = new com.badlogic.gdx.graphics.g2d.Animation<> (0.15f, frames);
	    umbraAnim.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP);
	    
	    Actor umbraActor = new com.badlogic.gdx.scenes.scene2d.ui.Image(new AnimatedDrawable(umbraAnim, true));
	    umbraActor.setScale(2);
	    umbraActor.addAction(new com.badlogic.gdx.scenes.scene2d.Action() {
			@Override
			public boolean act(float delta) {
				// Keeps the animation pinned next to the logo image
				actor.setPosition(logoImage.getX(10) - 15, logoImage.getY(10) - 7, 10);
				// Returning false means the action never completes, so it stays attached and runs
				// on every act.
				return false;
			}
		});
	    stage.addActor(umbraActor);
	    
	    loadingBar = new com.badlogic.gdx.scenes.scene2d.ui.Image(new ManagedTexture(Gdx.files.internal("embed/img/loading-bar.png")));
	    loadingBar.setOrigin(1);
	    loadingBar.setScale(2);
	    stage.addActor(loadingBar);
	    
	    ManagedTexture fullBarTexture = new ManagedTexture(Gdx.files.internal("embed/img/loading-bar-full.png"));
	    loadingBarFull = new com.badlogic.gdx.scenes.scene2d.ui.Image(fullBarTexture);
	    loadingBarFull.setOrigin(1);
	    loadingBarFull.setScale(2);
	    ((TextureRegionDrawable) loadingBarFull.getDrawable()).setRegion(new TextureRegion(fullBarTexture, 0, (int) loadingBarFull.getImageHeight()));
	    loadingBarFull.setWidth(0);
	    stage.addActor(loadingBarFull);
	    
	    com.badlogic.gdx.graphics.g2d.BitmapFont font = new com.badlogic.gdx.graphics.g2d.BitmapFont(Gdx.files.internal("embed/font/alagard-16.fnt"), Gdx.files.internal("embed/font/alagard-16.png"), false);
	    Label.LabelStyle labelStyle = new Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.WHITE);
		statusLabel = new Label("Checking for updates...", labelStyle);
		statusLabel.setAlignment(4);
		stage.addActor(statusLabel);
		
		layoutWidgets();
		
		// The check starts last because its callbacks lock on statusLabel, which must already
		// exist.
		GameUpdater.checkForUpdates(this);
	}
	
	@Override
	public void dispose() {
		stage.dispose();
		batch.dispose();
	}
}

package com.lanvetix.curseofaros.engine.screens;

import com.badlogic.gdx.graphics.g2d.x_2;
import com.badlogic.gdx.j_2;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.h_2;
import com.badlogic.gdx.scenes.scene2d.ui.k_2;
import com.badlogic.gdx.scenes.scene2d.utils.r_2;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.GameView;
import com.lanvetix.curseofaros.engine.ManagedTexture;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;
import animation.AnimatedDrawable;
import viewport.ScaledViewport;

public class LoadingScreen implements GameView, GameUpdater.UpdateCallback {
	private h_2 stage;
	private com.badlogic.gdx.graphics.g2d.c_2 batch;
	
	private com.badlogic.gdx.scenes.scene2d.ui.h_2 logoImage;
	private com.badlogic.gdx.scenes.scene2d.ui.h_2 loadingBar;
	private com.badlogic.gdx.scenes.scene2d.ui.h_2 loadingBarFull;
	private k_2 statusLabel;

	// Set once the update has finished; the next show() then switches screens
	private boolean retryPending;
	
	private void layoutWidgets() {
		// The label is guarded because the update callbacks change it off the render thread.
		synchronized (statusLabel) {
			statusLabel.setPosition(stage.B1() / 2, 75, 1);
		}
		
		logoImage.setPosition(stage.B1() / 2, stage.w1() / 2, 1);
		loadingBar.setPosition(stage.B1() / 2, 40, 1);
		// The full bar starts 16 units to the right of the empty bar's left edge, so its fill sits
		// inside the frame.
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
	
	private void retryUpdate() {
		synchronized (statusLabel) {
			statusLabel.A1("Retrying game update...");
		}
		GameUpdater.checkForUpdates(this);
	}
	
	@Override
	public void onFinished(boolean successful, Throwable t) {
		// This runs on the updater's callback thread, so it only sets a flag; the screen switch
		// waits for the next show() call.
		if (successful == true) {
			retryPending = true;
		} else {
			GameApp.reportError(t);
			// The countdown sleeps ten times for one second each on the calling thread, so the
			// retry starts about ten seconds after the failure. An interrupt only prints a trace
			// and the countdown keeps going.
			for (int i = 10; i > 0; i--) {
				synchronized (statusLabel) {
					// The text reads "second" when i is 1 and "seconds" otherwise, for example
					// "Retrying in 3 seconds...".
					String statusText = "Error downloading update.\nPlease ensure you have an active internet connection.\nRetrying in " + i + " second" + (i == 1 ? "" : "s") + "...\n\n";
					if (t != null) {
						statusText += t.getClass().getSimpleName() + ": " + t.getMessage();
					}
					statusLabel.A1(statusText);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
			// This can call onFinished again, so repeated failures keep retrying with no limit.
			retryUpdate();
		}
	}
	
	@Override
	public void resize(int width, int height) {
		stage.A1().I(width, height, true);
		layoutWidgets();
	}
	
	@Override
	public void onProgress(String message, float progress) {
		synchronized (statusLabel) {
			statusLabel.A1(message);
			r_2 drawable = (r_2) loadingBarFull.h1();
			// Progress runs from 0 to 100. For a 200-pixel texture at 25, the region is
			// (int)(200*25/100) = 50 pixels wide, with the actor's current height.
			drawable.t(new x_2(drawable.s().f(), (int) ((drawable.s().f().getWidth() * progress) / 100.0f), (int) loadingBarFull.i1()));
			// The actor width follows the drawable so the bar grows from its left edge.
			loadingBarFull.setWidth(drawable.d());
		}
	}
	
	@Override
	public void show() {
		// The flag is set only after a successful update, so it is cleared here to make the switch
		// to the main menu happen once.
		if (retryPending == true) {
			retryPending = false;
			ScreenManager.setScreen(ScreenManager.mainMenuScreen);
		} else {
			synchronized (statusLabel) {
				stage.A0();
				layoutWidgets();
				stage.o1();
			}
		}
	}
	
	@Override
	public void create() {
		j_2.d.k(false);
		
		stage = new h_2(new ScaledViewport(720, 480));
	    batch = new com.badlogic.gdx.graphics.g2d.c_2();
	    
	    logoImage = new com.badlogic.gdx.scenes.scene2d.ui.h_2(new ManagedTexture(j_2.e.i("embed/img/loading-screen.png")));
	    logoImage.setOrigin(1);
	    logoImage.setScale(2);
	    stage.c1(logoImage);
	    
	    ManagedTexture umbraTexture = new ManagedTexture(j_2.e.i("embed/img/umbra-anim-fs8.png"));
	    OffsetRegion[] frames = new OffsetRegion[frameRects.length];
	    for (int f = 0; f < frameRects.length; f++) {
	    	frames[f] = new OffsetRegion(umbraTexture, frameRects[f][0], frameRects[f][1], frameRects[f][2], frameRects[f][3]);
	    }
	    com.badlogic.gdx.graphics.g2d.a_2 umbraAnim = new com.badlogic.gdx.graphics.g2d.a_2<> (0.15f, frames);
	    umbraAnim.k(com.badlogic.gdx.graphics.g2d.a_2.b_2.LOOP);
	    
	    b_2 umbraActor = new com.badlogic.gdx.scenes.scene2d.ui.h_2(new AnimatedDrawable(umbraAnim, true));
	    umbraActor.setScale(2);
	    umbraActor.addAction(new com.badlogic.gdx.scenes.scene2d.a_2() {
			@Override
			public boolean a(float delta) {
				// Keeps the animation pinned next to the logo image
				a.setPosition(logoImage.getX(10) - 15, logoImage.getY(10) - 7, 10);
				// Returning false keeps this action running every frame.
				return false;
			}
		});
	    stage.c1(umbraActor);
	    
	    loadingBar = new com.badlogic.gdx.scenes.scene2d.ui.h_2(new ManagedTexture(j_2.e.i("embed/img/loading-bar.png")));
	    loadingBar.setOrigin(1);
	    loadingBar.setScale(2);
	    stage.c1(loadingBar);
	    
	    ManagedTexture fullBarTexture = new ManagedTexture(j_2.e.i("embed/img/loading-bar-full.png"));
	    loadingBarFull = new com.badlogic.gdx.scenes.scene2d.ui.h_2(fullBarTexture);
	    loadingBarFull.setOrigin(1);
	    loadingBarFull.setScale(2);
	    ((r_2) loadingBarFull.h1()).t(new x_2(fullBarTexture, 0, (int) loadingBarFull.i1()));
	    loadingBarFull.setWidth(0);
	    stage.c1(loadingBarFull);
	    
	    com.badlogic.gdx.graphics.g2d.c_2 font = new com.badlogic.gdx.graphics.g2d.c_2(j_2.e.i("embed/font/alagard-16.fnt"), j_2.e.i("embed/font/alagard-16.png"), false);
	    k_2.a_2 labelStyle = new k_2.a_2(font, com.badlogic.gdx.graphics.b_2.e);
		// The label has to exist before the update check below, because the callbacks lock on it
		// and write to it.
		statusLabel = new k_2("Checking for updates...", labelStyle);
		statusLabel.r1(4);
		stage.c1(statusLabel);
		
		layoutWidgets();
		
		// The check runs last so that every widget its callbacks touch already exists.
		GameUpdater.checkForUpdates(this);
	}
	
	@Override
	public void dispose() {
		stage.dispose();
		batch.dispose();
	}
}

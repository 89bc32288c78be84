package com.lanvetix.curseofaros.engine;

public interface GameView {
    /**
     * Called with the new width and height of the view.
     */
    void resize(int w, int h);
    void show();
    void dispose();
    void hide();
}

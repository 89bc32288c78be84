package com.lanvetix.curseofaros.engine;

public interface GameView {
    /**
     * Called with the new width and height of the view.
     */
    void resize(int w, int h);
    /**
     * Called every frame while this view is the current one: updates and draws it.
     */
    void render();
    void dispose();
    /**
     * Called once when the view is set as the current one: builds everything it needs.
     */
    void show();
}

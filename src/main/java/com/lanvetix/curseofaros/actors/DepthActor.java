package com.lanvetix.curseofaros.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A base Actor class that has methods correlating to depth sorting so that related game objects
 * in the game world will intermingle together
 */

public class DepthActor extends Actor {

    /**
     *
     * @return depth value used for sorting; by default the actor's y position
     */
    public int getDepth() {
        // Truncates toward zero, so y positions 0.0 to 0.99 and -0.99 to 0.0 share depth 0.
        return (int) getY();
    }


}

package com.lanvetix.curseofaros.actors;

public enum ActorType {

    PLAYER(0),
    NPC(1);

    /**
     * Numeric code used to compare against target types received as ints.
     */
    public final int code;  // store the int value
    ActorType(int value) {
        this.code = value;
    }
}

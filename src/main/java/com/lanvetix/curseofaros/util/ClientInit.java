package com.lanvetix.curseofaros.util;

/**
 * Client-wide set-up that the main menu runs each time it is built: the stored login sessions and
 * the connected game controllers. Both steps start from a clean state, so running it again is
 * harmless.
 */
public class ClientInit {

    public static void init() {
        // Read before any sign-in adds a session, since adding one rewrites the whole file.
        SessionStore.loadSessions();
        // Rescanned on every menu build, so the list matches the controllers connected now.
        GamepadInput.scanControllers();
    }
}

package com.lanvetix.curseofaros.engine;

import com.badlogic.gdx.Gdx;
import com.lanvetix.curseofaros.net.ServerConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Development console on the process's standard input: each line typed there is sent to the game
 * server as a console command, the same way the in-game console passes on lines it does not
 * handle itself.
 */
public class DevConsole {
    /**
     * Read and written only inside the synchronized start.
     */
    private static Thread reader;

    /**
     * Starts the reader once; later calls do nothing while it runs.
     */
    public static synchronized void start() {
        // A reader that has ended, for example when standard input closed, is replaced by a new
        // one.
        if (reader != null && reader.isAlive()) {
            return;
        }
        reader = new Thread(DevConsole::readLines, "dev-console");
        // The reader must not keep the process alive after the game exits.
        reader.setDaemon(true);
        reader.start();
    }

    private static void readLines() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            // readLine gives null at end of input, which ends the thread; reading resumes only
            // through another start call.
            while ((line = in.readLine()) != null) {
                String command = line.trim();
                // Blank and whitespace-only lines are dropped without posting anything.
                if (command.isEmpty()) {
                    continue;
                }
                // Sending happens on the render thread, like every other packet the client sends.
                Gdx.app.postRunnable(() -> {
                    // The connection is checked when the runnable runs on the render thread, not
                    // when the line was read.
                    if (ServerConnection.isConnected()) {
                        ServerConnection.sendServerCommand(command);
                    } else {
                        System.out.println("Not connected; ignored: " + command);
                    }
                });
            }
        } catch (IOException e) {
            // An I/O error also ends the reader thread.
            e.printStackTrace();
        }
    }
}

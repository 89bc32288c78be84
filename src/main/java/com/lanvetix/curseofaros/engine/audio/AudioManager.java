/*
 * Plays background music and sound effects through libGDX. Most requests are put in a queue that
 * update drains once GameUpdater reports music ready. playMusic, queueMusic and stopMusic enqueue
 * runnables that swap tracks or set the fade state. updateFade then moves the volume on each
 * update, and when a fade-out ends it either starts the queued track or releases the current one.
 * Sounds load lazily into a cache keyed by id, and the id of each finished track is sent to the
 * server.
 */
package com.lanvetix.curseofaros.engine.audio;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.net.ServerConnection;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class AudioManager implements Music.OnCompletionListener {

    public static final int MUSIC_CHANNEL_A = 3;
    public static final int MUSIC_CHANNEL_B = 7;

    public static final int SOUND_CHANNEL_A = 8;
    public static final int SOUND_CHANNEL_B = 9;

    public static final float MUSIC_VOLUME_SCALE = .55f;
    public static final float SOUND_VOLUME_SCALE = .55f;

    public static AudioManager INSTANCE = new AudioManager();

    /**
     * Seconds a full fade takes. fadeTime moves by delta / fadeDuration per update, so with 3
     * seconds and a 1/60 s frame it changes by about 0.0056.
     */
    private static float fadeDuration = 3.0f;

    private Music currentMusic;
    private int currentMusicId;
    /**
     * Track to start when a fade-out ends. Only values above 0 start one, so -1 or 0 means a full
     * stop.
     */
    private int queuedMusicId;
    private boolean musicPaused;
    private float musicVolume = 1f;
    private float soundVolume = 1f;
    private float masterVolume = 1f;

    private FadeState fadeState = FadeState.NONE;
    /**
     * Fade progress from 0 to 1. During a fade the target volume is musicVolume * fadeTime.
     */
    private float fadeTime;

    private Map<Integer, Sound> soundCache = new HashMap<>();

    /**
     * Requests wait here until update drains them, so tracks are loaded and swapped only inside
     * update.
     */
    private Queue<Runnable> pendingActions = new LinkedList<>();

    private void updateFade(float delta) {
        if (currentMusic == null)
            return;

        // During a fade-in the volume only rises. With musicVolume 0.8 and fadeTime 0.5 the target
        // is 0.4, applied only if it is above the current volume.
        if (fadeState == FadeState.FADE_IN) {
            fadeTime += delta / fadeDuration;

            float volume = currentMusic.getVolume();
            float newVolume = Math.max(0f, musicVolume * fadeTime);
            if (newVolume > volume) {
                applyVolume(currentMusic, newVolume);
            }
            if (fadeTime >= 1f) {
                fadeTime = 1f;
                fadeState = FadeState.NONE;
            }
        } else if (fadeState == FadeState.FADE_OUT) {
            // During a fade-out the volume only falls. At musicVolume 1 and fadeTime 0.25 the
            // track plays at 0.25.
            fadeTime -= delta / fadeDuration;

            float volume = currentMusic.getVolume();
            float newVolume = Math.max(0f, musicVolume * fadeTime);
            if (newVolume < volume) {
                applyVolume(currentMusic, newVolume);
            }

            if (fadeTime <= 0f) {
                fadeTime = 0f;
                fadeState = FadeState.NONE;
                // After fading out, start the queued track or stop completely
                if (queuedMusicId > 0) {
                    playMusic(queuedMusicId, true);
                    queuedMusicId = 0;
                } else {
                    currentMusic.stop();
                    disposeMusic(currentMusic);
                    currentMusic = null;
                }
            }
        } else {
            // Outside a fade the volume follows musicVolume on every update, so setMusicVolume and
            // refreshVolumes take effect on the next update.
            applyVolume(currentMusic, musicVolume);
        }
    }

    private void applyVolume(Music music, float volume) {
        if (music == null)
            return;

        if (music.getVolume() != volume) {
            music.setVolume(volume);
        }
    }

    /**
     * fadeTime is not reset here. A fade-out after a finished fade-in starts from 1, and a fade-in
     * after a finished fade-out starts from 0.
     */
    private void startFade(boolean fadeIn) {
        fadeState = fadeIn ? FadeState.FADE_IN : FadeState.FADE_OUT;
    }

    private static void disposeMusic(Music music) {
        if (music != null)
            music.dispose();
    }

    public static FileHandle musicFile(int musicId) {
        return GameUpdater.openLocalAsset(musicPath(musicId));
    }

    /**
     * Picks mp3 on iOS and ogg elsewhere. Off iOS, id 12 gives audio/music/12.ogg.
     */
    public static String musicPath(int musicId) {
        if (Gdx.app.getType() == Application.ApplicationType.iOS)
            return "audio/music/" + musicId + ".mp3";
        return "audio/music/" + musicId + ".ogg";
    }

    private static Music loadMusic(int musicId) {
        try {
            return Gdx.audio.newMusic(musicFile(musicId));
        } catch (Throwable t) {
            GameApp.reportError(t);
            return null;
        }
    }

    /**
     * Returns the cached sound for the id if there is one; otherwise it loads, caches and returns
     * it. When cachedSong is true, errors are not reported. Failures return null and are not
     * cached, so the next call tries again.
     */
    private Sound loadSound(int soundId, boolean cachedSong) {
        Sound sound = soundCache.get(soundId);
        if (sound != null) {
            return sound;
        }
        try {
            Audio audio;
            FileHandle file;
            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                audio = Gdx.audio;
                file = GameUpdater.openLocalAsset("audio/sounds/" + soundId + ".mp3");
            } else {
                audio = Gdx.audio;
                file = GameUpdater.openLocalAsset("audio/sounds/" + soundId + ".ogg");
            }
            sound = audio.newSound(file);

            soundCache.put(soundId, sound);
            return sound;
        } catch (Throwable t) {
            if (!cachedSong) {
                GameApp.reportError(t);
                System.out.println("Failed to load song " + t.getMessage());
            }
        }
        return null;
    }

    public void playSound(int soundId, float volume, float pitch, float pan) {
        // Requests made before GameUpdater.musicReady are dropped, not queued.
        if (!GameUpdater.musicReady) {
            return;
        }

        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                Sound sound = loadSound(soundId, false);
                if (sound == null) {
                    System.err.println("Unable to load sound " + soundId + ".");
                    return;
                }

                // The caller's volume is scaled by the sound setting, so 0.5 at a 40 percent
                // setting plays at 0.2.
                sound.play(volume * soundVolume, pitch, pan);
            }
        });
    }

    public void setMusicVolume(float volume) {
        musicVolume = volume;
    }

    public void stopMusic() {
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                // -1 clears any queued track, so the fade-out ends in a full stop.
                queuedMusicId = -1;

                if (isMusicPlaying()) {
                    startFade(false);
                }
            }
        });
    }

    @Override
    public void onCompletion(Music music) {
        ServerConnection.sendMusicFinished(currentMusicId);
    }

    public void update(float delta) {
        if (!GameUpdater.musicReady) {
            return;
        }

        // Polls until the queue is empty, so actions enqueued while running, such as the stopMusic
        // and playMusic calls from queueMusic, also run within this call.
        while (true) {
            Runnable runnable = pendingActions.poll();
            if (runnable == null)
                break;

            runnable.run();
        }

        updateFade(delta);
    }

    public void refreshVolumes() {
        int musicVolume = GameSettings.CachedOptions.musicVolume;
        int soundVolume = GameSettings.CachedOptions.soundVolume;

        // Settings hold percentages. 55 becomes 0.55, and 0 or less gives 0.
        this.musicVolume = musicVolume > 0 ? (musicVolume / 100f) : 0f;
        this.soundVolume = soundVolume > 0 ? (soundVolume / 100f) : 0f;
    }

    public int getMusicId() {
        return currentMusicId;
    }

    public void queueMusic(int music, boolean immediate) {
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                // An immediate switch over a playing track fades that track out and stores the new
                // id, which updateFade starts when the fade ends. With nothing playing, it
                // enqueues a stop and a faded play instead. A non-immediate request only stores
                // the id for the next fade-out to start.
                if (immediate) {
                    if (isMusicPlaying()) {
                        startFade(false);
                    } else {
                        stopMusic();
                        playMusic(music, true);
                        return;
                    }
                }

                queuedMusicId = music;
            }
        });
    }

    /**
     * Clears pending actions and the cache, then tries ids 0 to 199 with error reporting off. Only
     * ids that load end up cached.
     */
    public void preloadSounds() {
        pendingActions.clear();
        soundCache.clear();
        for (int i = 0; i < 200; i++) {
            loadSound(i, true);
        }
    }

    public boolean isMusicPlaying() {
        // A loadMusic failure leaves the id at -1 and the music null, so a failed track never
        // counts as playing.
        return currentMusicId > 0 && currentMusic != null;
    }

    public void playMusic(int music, boolean fade) {
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                // The old track is disposed before the new one loads, and the existing fade state
                // then applies to the new track.
                if (currentMusic != null) {
                    disposeMusic(currentMusic);
                }

                currentMusic = loadMusic(music);
                if (currentMusic == null) {
                    currentMusicId = -1;
                    return;
                }

                currentMusicId = music;
                currentMusic.setOnCompletionListener(AudioManager.this);
                currentMusic.play();

                // A fade-in starts at volume 0 and climbs in updateFade. Without a fade the track
                // plays at musicVolume straight away.
                if (fade) {
                    applyVolume(currentMusic, 0f);
                    fadeState = FadeState.FADE_IN;
                } else {
                    applyVolume(currentMusic, musicVolume);
                }
            }
        });
    }

}

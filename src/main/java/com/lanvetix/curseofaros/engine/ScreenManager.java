/*
 * Holds one loading, one main menu and one game screen, all created when the class loads, and
 * tracks which one is active. setScreen disposes the outgoing screen before it shows the next.
 */
package com.lanvetix.curseofaros.engine;

import com.lanvetix.curseofaros.engine.screens.GameScreen;
import com.lanvetix.curseofaros.engine.screens.LoadingScreen;
import com.lanvetix.curseofaros.engine.screens.mainmenu.MainMenuScreen;

public class ScreenManager {

    private static GameView currentScreen;

    public static final LoadingScreen introScreen = new LoadingScreen(); //Экран загрузки
    public static final MainMenuScreen mainMenuScreen = new MainMenuScreen(); //Главное меню
    public static final GameScreen gameScreen = new GameScreen(); //Игра

    public static GameView getCurrentScreen() {
        return currentScreen;
    }

    public static void setScreen(GameView gameView) {
        GameView oldScreen = currentScreen;
        if(oldScreen != null) {
            oldScreen.dispose();
        }
        // show runs before currentScreen changes, so during it getCurrentScreen still returns the
        // old screen, which is already disposed.
        gameView.show();
        currentScreen = gameView;
    }
}

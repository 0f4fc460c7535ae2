package com.lanbero.example;

import org.junit.After;
import org.junit.Before;

/**
 * A test that plays a game: each test starts a new one, with the platform-server stand-in.
 */
public abstract class GameTest {
    protected Game game;

    @Before
    public void startGame() throws Exception {
        game = Game.start();
    }

    @After
    public void closeGame() {
        game.close();
    }
}

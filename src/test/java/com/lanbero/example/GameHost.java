package com.lanbero.example;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * The example game host (the README's start command): starts the SDK with examples/config.json
 * (or -Dconfig), plays each line of the -Dinput file ({"action","tag","extra"}, "native": true to
 * dispatch it natively; the player's {"click"} and {"type","text"}; the media app's {"ad","space"})
 * and prints what reaches the game and the unhandled native actions.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    @Test
    public void play() throws Exception {
        Game game = new Game(Game.config(System.getProperty("config", "examples/config.json")), true);
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("input")), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                Map<String, Object> step = new Gson().fromJson(line, new TypeToken<Map<String, Object>>() {
                }.getType());
                System.out.println("> " + line);
                Object tag = step.get("tag");
                if (step.containsKey("click")) {
                    game.click((String) step.get("click"));
                } else if (step.containsKey("type")) {
                    game.type((String) step.get("type"), (String) step.get("text"));
                } else if ("splash".equals(step.get("ad"))) {
                    game.splash(((Number) step.get("space")).intValue());
                } else if ("feed".equals(step.get("ad"))) {
                    game.feed(((Number) step.get("space")).intValue());
                } else {
                    game.send((String) step.get("action"), tag == null ? 0 : ((Number) tag).intValue(),
                            (Map<String, Object>) step.get("extra"), Boolean.TRUE.equals(step.get("native")));
                }
            }
        } finally {
            game.close();
        }
    }
}

/*
 * Plays the game and sends scores through the activity's touch handling, checking private player
 * fields by reflection. Each test reaches the main menu first, except
 * restartAfterTheGameHasEndedServesBallsAgain, which drives a GameSoundPlayer directly. The score
 * tests set GameState.finalScore, choose menu item 6 and check which result cue the activity's own
 * SoundPool played. The server's answer is varied by stopping the GameServerStub, by replacing it
 * with a small HttpServer, or by filling its top ten first.
 */
package com.obrano.smarttennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import stubs.GameServerStub;

public class GameTest extends AppHarness {

    private void startGame(int level) throws Exception {
        startAtMainMenu();
        choose(1);
        // Item 1 opens the level menu, which sets state 11.
        assertEquals(11, activity.screenState);
        ShadowSoundPool levels = pool(activity.levelMenu);
        waitFor("the levels' start sound", 8000, () -> levels.wasResourcePlayed(R.raw.sound_levels_start));
        // Pressing DOWN level times selects that level.
        touch(DOWN, level);
        touch(ENTER);
        assertEquals(1, activity.screenState);
        assertNull(activity.levelMenu);
        assertTrue(pool(activity.gameScreen).wasResourcePlayed(R.raw.sound_game_bgrn));
    }

    /** The spin of the ball in play, or null when none is. */
    private Integer ballInPlay() {
        GameSoundPlayer game = activity.gameScreen;
        if (game == null) {
            return null;
        }
        // Returns the spin of the first active slot; null when the screen is gone or no slot is
        // active.
        boolean[] active = ReflectionHelpers.getField(game, "ballActive");
        int[] spins = ReflectionHelpers.getField(game, "ballSpin");
        for (int i = 0; i < active.length; i++) {
            if (active[i]) {
                return spins[i];
            }
        }
        return null;
    }

    private static boolean offCentre(int spin) {
        // Spins from -3 to 3 count as centred.
        return spin < -3 || spin > 3;
    }

    /** Plays like a listener at level 1: brings the ball to the centre and swings. */
    private void hitBall() {
        Integer spin;
        // Steps toward the side the spin shows, until the ball is centred or gone.
        while ((spin = ballInPlay()) != null && offCentre(spin)) {
            touch(spin < -3 ? LEFT : RIGHT);
        }
        touch(ENTER);
    }

    @Test
    public void gameIsPlayedToItsEndAndItsScoreKept() throws Exception {
        startGame(1);
        int hits = 0;
        int misses = 0;
        // Stops after 120 s even if the game never ends, so a stuck game fails the asserts below.
        long end = SystemClock.uptimeMillis() + 120000;
        while (activity.screenState == 1 && SystemClock.uptimeMillis() < end) {
            waitFor("a ball or the game's end", 6000, () -> ballInPlay() != null || activity.screenState != 1);
            Integer spin = ballInPlay();
            if (spin == null) {
                break;
            }
            // One swing while the ball is still off-centre: a miss.
            if (hits >= 3 && misses == 0 && offCentre(spin)) {
                touch(ENTER);
                misses++;
            }
            hitBall();
            hits++;
        }
        // 21 balls with one miss leave 21 - 1 = 20 points, which is why score_20 must have been
        // spoken.
        assertEquals(21, hits);
        assertEquals(1, misses);
        waitForMenu(20000);
        assertNull(activity.gameScreen);
        assertEquals(hits - misses, GameState.finalScore);
        // The first line of sts.txt holds the score just played.
        assertEquals((hits - misses) + "", readData("sts.txt").split("\\R")[0]);
        assertTrue(spoke(R.raw.sound_say_final_score) && spoke(R.raw.sound_score_20) && spoke(R.raw.sound_say_points));
    }

    @Test
    public void restartAfterTheGameHasEndedServesBallsAgain() throws Exception {
        start();
        GameSoundPlayer game = new GameSoundPlayer();
        game.init(activity);
        game.setLevel(1);
        game.movePlayerRight();
        game.endGame();
        game.restart();
        // One update after restart must serve exactly one ball, with slot i holding spin i - 10,
        // so slot 0 holds -10.
        game.update();
        boolean[] active = ReflectionHelpers.getField(game, "ballActive");
        int[] spins = ReflectionHelpers.getField(game, "ballSpin");
        int served = 0;
        for (int i = 0; i < active.length; i++) {
            served += active[i] ? 1 : 0;
            assertEquals("spin of slot " + i, i - 10, spins[i]);
        }
        assertEquals(1, served);
        game.release();
    }

    /** Opens the in-game menu and enters one of its items: 1 pause, 2 continue, 3 restart, 4 stop. */
    private void chooseInGame(int item) {
        touch(MENU);
        assertEquals(12, activity.screenState);
        ShadowSoundPool menu = pool(activity.gameMenu);
        waitFor("the in-game menu's arrows", 8000, () -> menu.wasResourcePlayed(R.raw.sound_menu_arrows));
        touch(DOWN, item);
        touch(ENTER);
    }

    private void hitNextBall() {
        waitFor("a ball", 6000, () -> ballInPlay() != null);
        hitBall();
    }

    @Test
    public void inGameMenuContinuesRestartsAndStops() throws Exception {
        startGame(1);
        hitNextBall();
        // The MENU touch itself pauses play.
        touch(MENU);
        assertTrue(ReflectionHelpers.getField(activity.gameScreen, "paused"));
        // Item 1 is pause, which leaves the menu open.
        touch(DOWN);
        touch(ENTER);
        assertEquals("pause stays in the menu", 12, activity.screenState);
        touch(DOWN);
        touch(ENTER);
        assertEquals(1, activity.screenState);
        assertNull(activity.gameMenu);
        hitNextBall();
        // Two hits so far: the one before the menu and this one.
        assertEquals(2, (int) ReflectionHelpers.getField(activity.gameScreen, "scoreAccumulator"));

        chooseInGame(3);
        assertEquals(1, activity.screenState);
        hitNextBall();

        // Stopping sets state 13 at once; the menu returns only after the score is spoken.
        chooseInGame(4);
        assertEquals(13, activity.screenState);
        waitForMenu(10000);
        assertNull(activity.gameScreen);
        assertEquals("one hit since the restart", 1, GameState.finalScore);
        assertEquals("1", readData("sts.txt").split("\\R")[0]);
    }

    private ShadowSoundPool sendScore(int score) throws Exception {
        // The score is set before item 6 opens state 6 and starts ScoreSubmitTask.
        GameState.finalScore = score;
        choose(6);
        ShadowSoundPool sounds = shadowOf(activity.soundPool);
        // Waits for state 15 and the sending cue, then lets the result cue play.
        waitFor("the answer", 6000, () -> activity.screenState == 15 && sounds.wasResourcePlayed(R.raw.sound_sending_score));
        run(300);
        return sounds;
    }

    @Test
    public void scoreSentIntoTheTopTen() throws Exception {
        startAtMainMenu();
        ShadowSoundPool sounds = sendScore(30);
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_score_top_ten));
        waitForMenu(16000);
    }

    @Test
    public void scoreNotAnsweredPlaysSendingFailed() throws Exception {
        startAtMainMenu();
        // With the server stopped, the send gets no answer.
        server.stop();
        ShadowSoundPool sounds = sendScore(30);
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_sending_failed));
        assertFalse(sounds.wasResourcePlayed(R.raw.sound_score_sent));
    }

    @Test
    public void scoreAnswerThatIsNotABareNumber() throws Exception {
        startAtMainMenu();
        String[] answer = {"3\n"};
        HttpServer top = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        top.createContext("/smart_tennis/top1.php", exchange -> GameServerStub.answer(exchange, answer[0]));
        top.start();
        // Set after the main menu is reached, so registration used the GameServerStub and only the
        // score goes to this server.
        System.setProperty("smarttennis.server", "http://127.0.0.1:" + top.getAddress().getPort());
        try {
            ShadowSoundPool sounds = sendScore(30);
            // A trailing newline still counts as a rank, here 3.
            assertTrue("a rank with a newline after it", sounds.wasResourcePlayed(R.raw.sound_score_top_ten));
            assertFalse(sounds.wasResourcePlayed(R.raw.sound_sending_failed));
            waitForMenu(16000);
            answer[0] = "Database error";
            sendScore(30);
            // The same shadow is checked again, because the activity keeps one SoundPool.
            assertTrue("an error message", sounds.wasResourcePlayed(R.raw.sound_sending_failed));
        } finally {
            top.stop(0);
        }
    }

    @Test
    public void scoreSentBeyondTheTopTen() throws Exception {
        ServerClient client = new ServerClient();
        // Ten rivals at 100 fill the top ten, so a score of 30 falls outside it.
        for (int i = 0; i < 10; i++) {
            // The ID is the part before '*' in the registration answer.
            String id = client.registerUser("rival" + i, "rival" + i).split("\\*")[0];
            client.submitScore(id, "100");
        }
        startAtMainMenu();
        ShadowSoundPool sounds = sendScore(30);
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_score_sent));
        assertFalse(sounds.wasResourcePlayed(R.raw.sound_score_top_ten));
    }
}

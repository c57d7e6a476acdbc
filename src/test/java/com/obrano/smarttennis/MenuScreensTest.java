/*
 * Opens each main menu item and returns from it. Items 2, 3, 4 and 7 open screens whose players
 * are read by reflection, item 5 speaks the stored score, and item 8 finishes the activity. Most
 * tests end by checking the return to the menu and that the screen's player was released.
 */
package com.obrano.smarttennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

public class MenuScreensTest extends AppHarness {

    /**
     * The main menu keeps one player across screens, so its background plays are counted on the
     * same pool.
     */
    private void assertBackAtMenu(long millis) {
        waitForMenu(millis);
        // Once when the menu first opened, once more on the return.
        assertEquals(2, pool(activity.mainMenu).getResourcePlaybacks(R.raw.sound_menu_bgrn).size());
    }

    @Test
    public void testScreenPlaysLeftThenRightAndReturns() throws Exception {
        startAtMainMenu();
        assertTrue(pool(activity.mainMenu).wasResourcePlayed(R.raw.sound_menu_bgrn));
        choose(2);
        assertEquals(2, activity.screenState);
        // Read before the return, because releaseScreens nulls testScreen.
        ShadowSoundPool test = pool(activity.testScreen);
        assertBackAtMenu(20000);
        ShadowSoundPool.Playback left = test.getResourcePlaybacks(R.raw.sound_test_left).get(0);
        ShadowSoundPool.Playback right = test.getResourcePlaybacks(R.raw.sound_test_right).get(0);
        // Each test clip is panned fully to its side: the left one has no right volume and the
        // right one no left volume.
        assertEquals(0f, left.rightVolume, 0f);
        assertEquals(0f, right.leftVolume, 0f);
        assertTrue(left.leftVolume > 0 && right.rightVolume > 0);
        assertNull(activity.testScreen);
    }

    @Test
    public void learnScreenNamesEachRegion() throws Exception {
        startAtMainMenu();
        choose(3);
        ShadowSoundPool learn = pool(activity.learnScreen);
        waitFor("the start sound", 8000, () -> learn.wasResourcePlayed(R.raw.sound_learn_screen_start));
        int[] names = {R.raw.sound_learn_screen_menu, R.raw.sound_learn_screen_up, R.raw.sound_learn_screen_left,
                R.raw.sound_learn_screen_enter, R.raw.sound_learn_screen_right, R.raw.sound_learn_screen_down};
        // Regions 1 to 6 each play their name, names[region - 1].
        for (int region = MENU; region <= DOWN; region++) {
            touch(region);
            assertTrue("region " + region, learn.wasResourcePlayed(names[region - 1]));
        }
        assertBackAtMenu(24000);
        assertNull(activity.learnScreen);
    }

    @Test
    public void learnSoundsPlaysGameSoundsAndReturns() throws Exception {
        startAtMainMenu();
        choose(4);
        ShadowSoundPool learn = pool(activity.learnSoundsMenu);
        waitFor("the arrows sound", 8000, () -> learn.wasResourcePlayed(R.raw.sound_learn_sounds_arrow));
        // One step down selects item 1, the ball sound.
        touch(DOWN);
        touch(ENTER);
        assertTrue(learn.wasResourcePlayed(R.raw.sound_learn_sounds_ball));
        assertTrue(learn.wasResourcePlayed(R.raw.sound_game_ball));
        // Four more steps reach item 5, the return.
        touch(DOWN, 4);
        assertTrue(learn.wasResourcePlayed(R.raw.sound_learn_sounds_return));
        touch(ENTER);
        assertBackAtMenu(2000);
        assertNull(activity.learnSoundsMenu);
    }

    @Test
    public void finalScoreIsSpokenThenReturns() throws Exception {
        startAtMainMenu();
        // 23 is spoken as 20 then 3.
        GameState.finalScore = 23;
        choose(5);
        assertEquals(13, activity.screenState);
        assertBackAtMenu(10000);
        assertTrue(spoke(R.raw.sound_say_final_score) && spoke(R.raw.sound_score_20)
                && spoke(R.raw.sound_score_3) && spoke(R.raw.sound_say_points));
    }

    @Test
    public void viewTopSpeaksRanksAndStoredScores() throws Exception {
        // Stored unordered, as 40 then 75.
        Files.writeString(dataFile("sts.txt").toPath(), "40\n75\n");
        startAtMainMenu();
        choose(7);
        ShadowSoundPool top = pool(activity.topScoresMenu);
        waitFor("the start sound", 8000, () -> top.wasResourcePlayed(R.raw.sound_top_scores_start));
        touch(DOWN);
        assertTrue(spoke(R.raw.sound_score_1));
        touch(ENTER);
        // The best score stands first, however sts.txt orders it.
        run(500);
        // Rank 1 is 75, spoken as 70 then 5.
        assertTrue(spoke(R.raw.sound_score_70) && spoke(R.raw.sound_score_5));
        // Ten more steps reach rank 11, the return item.
        touch(DOWN, 10);
        assertTrue(top.wasResourcePlayed(R.raw.sound_learn_sounds_return));
        touch(ENTER);
        assertBackAtMenu(2000);
        assertNull(activity.topScoresMenu);
    }

    @Test
    public void quitFinishesTheActivity() throws Exception {
        startAtMainMenu();
        choose(8);
        assertTrue(activity.isFinishing());
    }
}

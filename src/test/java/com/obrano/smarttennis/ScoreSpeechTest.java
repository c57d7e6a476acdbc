/*
 * Checks how `ScoreSoundPlayer` speaks a final score as a sequence of sound clips. `speak` sets
 * `GameState.finalScore`, starts the speech and idles the main looper. It then returns a copy of
 * the harness's recorded `clips`. That copy is compared with the expected raw resources in order.
 */
package com.obrano.smarttennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

public class ScoreSpeechTest extends AppHarness {

    private List<DataSource> expected(int... resIds) {
        List<DataSource> sources = new ArrayList<>();
        for (int resId : resIds) {
            // Builds each expected source as an `android.resource` URI from the resource id, so it
            // can equal the recorded sources.
            sources.add(DataSource.toDataSource("android.resource://com.obrano.smarttennis/" + resId));
        }
        return sources;
    }

    private List<DataSource> speak(int score) {
        // Clears clips from earlier calls, since one test speaks several scores in turn.
        clips.clear();
        GameState.finalScore = score;
        new ScoreSoundPlayer(RuntimeEnvironment.getApplication()).speakScore(true);
        // Ten seconds of idle main-looper time lets every queued clip play before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse("the speech ended", GameState.scoreSpeaking);
        return new ArrayList<>(clips);
    }

    @Test
    public void scoresAreSpokenAsNumberWords() {
        assertEquals(expected(R.raw.sound_say_final_score, R.raw.sound_score_0, R.raw.sound_say_points), speak(0));
        // Traces 12345678 as 12 million, then 3 hundred 45 thousand, then 6 hundred 78, with 45
        // and 78 each split into a tens clip and a units clip.
        assertEquals(expected(R.raw.sound_say_final_score, R.raw.sound_score_12, R.raw.sound_score_1000000,
                R.raw.sound_score_3, R.raw.sound_score_100, R.raw.sound_score_40, R.raw.sound_score_5,
                R.raw.sound_score_1000, R.raw.sound_score_6, R.raw.sound_score_100, R.raw.sound_score_70,
                R.raw.sound_score_8, R.raw.sound_say_points), speak(12345678));
        // Traces 1013 as 1, thousand, 13, so a teen number gets its own single clip.
        assertEquals(expected(R.raw.sound_say_final_score, R.raw.sound_score_1, R.raw.sound_score_1000,
                R.raw.sound_score_13, R.raw.sound_say_points), speak(1013));
    }
}

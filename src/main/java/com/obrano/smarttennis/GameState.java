/*
 * Static values shared between classes: GameSoundPlayer writes finalScore, resultReady and
 * scoreSpeaking, and ScoreSoundPlayer reads finalScore and clears scoreSpeaking.
 */
package com.obrano.smarttennis;

public class GameState {
    public static boolean scoreSpeaking = false;
    public static boolean resultReady = false;
    public static HighScores scoreboard = null;
    public static ScoreSoundPlayer soundPlayer = null;
    public static String dataDirectory = "";
    public static int ballCount = 0;
    public static boolean soundEnabled = false;
    public static int finalScore = 0;

}

/*
 * Runs the whole app from one activity: onCreate loads the shared scores and sounds, starts a 100
 * ms timer task and a background connection check, and every screen change goes through
 * changeScreen, which posts openScreen to the UI thread. screenState is the state that both
 * openScreen and onRegion switch on. verifyServerResponse and the two handle methods turn server
 * answers into a new screenState and call changeScreen. Touches become a cell of a 3x3 grid and
 * then a region, whose meaning depends on screenState. Each screen's player lives in its own
 * field; openScreen creates it, and releaseScreens, startGame or leaveResultMenu releases it.
 */
package com.obrano.smarttennis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.Timer;

/**
 * The game's only activity: loads its sounds, starts the timer and the connection check, shows the
 * registration home page when needed, and maps touches on a 3x3 grid to the current screen.
 */
public class VGZSmartTennisActivity extends Activity {
    // Message codes for MessageHandler.
    final int msgSwitchScreen = 1;
    final int msgCheckRegistration = 2;
    final int msgNoConnection = 3;
    final int msgRegisterDone = 4;
    final int msgLoginDone = 5;
    final int msgConnected = 6;

    // Touch regions, in the order LearnSoundPlayer names them.
    private static final int REGION_MENU = 1;
    private static final int REGION_UP = 2;
    private static final int REGION_LEFT = 3;
    private static final int REGION_ENTER = 4;
    private static final int REGION_RIGHT = 5;
    private static final int REGION_DOWN = 6;
    // Grid cells read row by row; 0 marks a cell that does nothing.
    private static final int[] GRID_REGIONS = {
            REGION_MENU, REGION_UP, 0,
            REGION_LEFT, REGION_ENTER, REGION_RIGHT,
            0, REGION_DOWN, 0};

    Activity activityRef;
    Handler handler;
    Timer timer;

    // Slots: 0 intro, 1 no connection, 2 sending the score, 3 score in the top ten, 4 score sent,
    // 5 sending failed.
    SoundPool soundPool;
    /**
     * Sound ids from load, indexed by the slots above; playSound skips a slot whose id is 0.
     */
    int[] soundIds = new int[6];
    /**
     * Stream ids of each slot's last play, kept so that playSound and showHomePage can stop that
     * stream; each is 0 until its slot first plays.
     */
    int[] streamIds = new int[6];

    /**
     * Starts outside every case of openScreen and onRegion, so neither acts until another state is
     * set.
     */
    int screenState = 1000;
    /**
     * Reset to 0 each time openScreen runs; startGame and leaveResultMenu change screenState
     * without resetting it.
     */
    int tickCount = 0;
    /**
     * True while the home layout is shown; touches are ignored then, and openScreen restores the
     * main layout on leaving state 21.
     */
    boolean isHomePage = false;
    boolean closing = false;
    boolean connectionChecked = false;
    boolean introPlayed = false;
    boolean connected = false;
    boolean registrationChecked = false;

    MenuSoundPlayer2 mainMenu;
    GameSoundPlayer gameScreen;
    TestSoundPlayer testScreen;
    LearnSoundPlayer learnScreen;
    /**
     * Each ready flag is cleared whenever openScreen creates the matching player.
     */
    boolean learnScreenReady = false;
    LearnSoundPlayer2 learnSoundsMenu;
    boolean learnSoundsMenuReady = false;
    SoundPlayer topScoresMenu;
    boolean topScoresMenuReady = false;
    LevelSoundPlayer levelMenu;
    boolean levelMenuReady = false;
    MenuSoundPlayer gameMenu;
    boolean gameMenuReady = false;

    /**
     * This device's key from buildUserKey, compared with the key stored in data1.txt and with the
     * key in server answers.
     */
    String registrationData = "";
    /**
     * Set to the verified key just before AdCheckTask starts.
     */
    String sentPayload = "";
    /**
     * Raw server answer that handleLoginResponse and handleRegisterResponse parse.
     */
    String serverResponse = "";
    /**
     * Text from the login field, stored before ScoreComputeTask starts.
     */
    String loginName = "";
    /**
     * While true, onRegisterClick ignores clicks.
     */
    boolean registering = false;
    EditText loginField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = this;

        try {
            new AppPathHelper().setDataDirectory(this);
        } catch (PackageManager.NameNotFoundException e) {
            ; // The app's own package is always found.
        }
        // Scores and the score voice are kept in GameState statics, shared with the other players.
        GameState.scoreboard = new HighScores();
        GameState.scoreboard.loadScores();
        GameState.soundPlayer = new ScoreSoundPlayer(this);
        // Built before the connection thread starts, since the handlers compare server answers
        // with it.
        registrationData = buildUserKey();

        setContentView(R.layout.main);
        loadSounds();
        mainMenu = new MenuSoundPlayer2();
        mainMenu.attachActivity(this);

        handler = new MessageHandler(this);
        screenState = 1000;
        timer = new Timer();
        // First tick after 100 ms, then one every 100 ms, on the Timer's own thread rather than
        // the UI thread.
        timer.schedule(new GameTimerTask(this), 100L, 100L);
        new Thread(new ConnectionCheckTask(this)).start();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before any player is released, so no further tick is started on
        // released players.
        timer.cancel();
        // releaseScreens leaves mainMenu alone, so it is released separately.
        releaseScreens();
        mainMenu.release();
        soundPool.release();
        GameState.soundPlayer.release();
        super.onDestroy();
    }

    private void loadSounds() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // At most two sounds play at once; a third play stops one of them.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundIds[0] = soundPool.load(this, R.raw.sound_intro, 0);
        soundIds[1] = soundPool.load(this, R.raw.sound_no_connection, 0);
        soundIds[2] = soundPool.load(this, R.raw.sound_sending_score, 0);
        soundIds[3] = soundPool.load(this, R.raw.sound_score_top_ten, 0);
        soundIds[4] = soundPool.load(this, R.raw.sound_score_sent, 0);
        soundIds[5] = soundPool.load(this, R.raw.sound_sending_failed, 0);
    }

    void playSound(int idx) {
        // Stops this slot's previous stream first, so a repeated cue restarts instead of
        // overlapping.
        soundPool.stop(streamIds[idx]);
        if (soundIds[idx] != 0) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Volume follows the music stream's setting as a fraction: at 7 of 15, both channels
            // play at about 0.47.
            float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            streamIds[idx] = soundPool.play(soundIds[idx], volume, volume, 0, 0, 1.0f);
        }
    }

    /**
     * This device's key: its build signature, phone identifier and Android id, as digits.
     */
    String buildUserKey() {
        DeviceInfo info = new DeviceInfo();
        StringUtils utils = new StringUtils();
        String source = info.getBuildSignature() + info.getPhoneIdentifier(this) + info.getAndroidId(this);
        return utils.addDigitSequences(utils.convertCharsToCodes(source));
    }

    /**
     * The stored text is "<ID>*<key>"; a matching key asks the server whether it still knows the
     * device, anything else opens the home page.
     */
    void verifyServerResponse(String stored, String key) {
        // Example: stored "42*9876" with key "9876" matches; text with no '*' or with another key
        // goes to the home page. An empty ID, as in "*9876", still matches here.
        int star = stored.indexOf('*');
        if ((star >= 0) && (stored.substring(star + 1).equals(key))) {
            sentPayload = key;
            new Thread(new AdCheckTask(this)).start();
        } else {
            screenState = 21;
            changeScreen();
        }
    }

    /**
     * Answer to StartupTask: "1000*<ID>" means the server knows this device.
     */
    void handleLoginResponse() {
        // Only an answer starting with "1000*" acts; any other answer leaves the home page as it
        // is.
        if (serverResponse.startsWith("1000*")) {
            // Example: the answer "1000*42" stores "42*" plus this key, the form that
            // verifyServerResponse expects.
            new FileStorage().writeFile("data1.txt", serverResponse.substring(5) + "*" + registrationData);
            screenState = 0;
            changeScreen();
        }
    }

    /**
     * Answer to ScoreComputeTask: "<ID>*<UID>" on success.
     */
    void handleRegisterResponse() {
        // star > 0 needs a non-empty ID: "42*<key>" is stored as it stands, while "*<key>" or a
        // different key shows the failure dialog.
        int star = serverResponse.indexOf('*');
        if ((star > 0) && (serverResponse.substring(star + 1).equals(registrationData))) {
            new FileStorage().writeFile("data1.txt", serverResponse);
            screenState = 0;
            changeScreen();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.registration_failed)
                    .setPositiveButton(R.string.ok, new DismissDialogListener(this))
                    .show();
        }
    }

    private void onRegisterClick() {
        if (registering) {
            return;
        }
        String login = loginField.getText().toString();
        // An empty login shows a prompt instead of starting registration.
        if (login.length() == 0) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.enter_login)
                    .setPositiveButton(R.string.ok, new ShowKeyboardListener(this))
                    .show();
        } else {
            loginName = login;
            new Thread(new ScoreComputeTask(this)).start();
        }
    }

    private void showHomePage() {
        isHomePage = true;
        // Silences the intro (slot 0), which may still be playing when the home layout replaces
        // the main one.
        soundPool.stop(streamIds[0]);
        setContentView(R.layout.home);
        loginField = (EditText) findViewById(R.id.login_field);
        findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onRegisterClick();
            }
        });
        new Thread(new StartupTask(this)).start();
    }

    /**
     * Releases every screen's player, so that returning to the main menu starts from a clean state.
     */
    private void releaseScreens() {
        // Each player is nulled after release, so calling this again does nothing and null checks
        // see the screen as closed.
        if (gameScreen != null) {
            gameScreen.release();
            gameScreen = null;
        }
        if (testScreen != null) {
            testScreen.release();
            testScreen = null;
        }
        if (learnScreen != null) {
            learnScreen.release();
            learnScreen = null;
        }
        if (learnSoundsMenu != null) {
            learnSoundsMenu.release();
            learnSoundsMenu = null;
        }
        if (topScoresMenu != null) {
            topScoresMenu.release();
            topScoresMenu = null;
        }
        if (levelMenu != null) {
            levelMenu.release();
            levelMenu = null;
        }
        if (gameMenu != null) {
            gameMenu.release();
            gameMenu = null;
        }
    }

    /**
     * Opens the screen that screenState names; runs on the UI thread whoever calls it.
     */
    void changeScreen() {
        runOnUiThread(new Runnable() {
            public void run() {
                openScreen();
            }
        });
    }

    private void openScreen() {
        // Leaving the home page for any other state brings back the main layout; state 21 keeps
        // it.
        if (isHomePage && (screenState != 21)) {
            isHomePage = false;
            setContentView(R.layout.main);
        }
        tickCount = 0;

        // States 0 to 8 match the main menu's item indexes, because onRegion sets screenState from
        // the selected item.
        switch (screenState) {
            case 0:
                // Back to the main menu: every screen player is released, and the menu player,
                // kept across screens, is attached again.
                releaseScreens();
                mainMenu.attachActivity(this);
                break;
            case 2:
                testScreen = new TestSoundPlayer();
                testScreen.attachActivity(this);
                break;
            case 3:
                learnScreenReady = false;
                learnScreen = new LearnSoundPlayer();
                learnScreen.init(this);
                break;
            case 4:
                learnSoundsMenuReady = false;
                learnSoundsMenu = new LearnSoundPlayer2();
                learnSoundsMenu.attachActivity(this);
                break;
            case 5:
                // The score is spoken with no screen player; screenState moves straight to 13, for
                // which openScreen has no case.
                GameState.soundPlayer.speakScore(true);
                screenState = 13;
                break;
            case 6:
                // Sending runs off the UI thread; the screen stays in state 6 meanwhile.
                new Thread(new ScoreSubmitTask(this)).start();
                break;
            case 7:
                topScoresMenuReady = false;
                topScoresMenu = new SoundPlayer();
                topScoresMenu.attach(this);
                break;
            case 8:
                finish();
                break;
            case 1:
            case 11:
                // Start game opens the level choice first.
                screenState = 11;
                levelMenuReady = false;
                levelMenu = new LevelSoundPlayer();
                levelMenu.attachActivity(this);
                break;
            case 12:
                gameMenuReady = false;
                gameMenu = new MenuSoundPlayer();
                gameMenu.init(this);
                break;
            case 21:
                // Avoids rebuilding the home layout and starting a second StartupTask when state
                // 21 is opened again.
                if (!isHomePage) {
                    showHomePage();
                }
                break;
            default:
                break;
        }
    }

    private void backToMenu() {
        screenState = 0;
        changeScreen();
    }

    private void startGame(int level) {
        // Releases the level menu, then starts play. screenState is set to 1 directly, because
        // changeScreen would reach openScreen's case 1, which reopens the level menu.
        levelMenu.release();
        levelMenu = null;
        gameScreen = new GameSoundPlayer();
        gameScreen.init(this);
        gameScreen.setLevel(level);
        gameScreen.resumeBgm();
        screenState = 1;
    }

    private void leaveResultMenu(int state) {
        // Also sets screenState without changeScreen: for 1 this keeps openScreen from reopening
        // the level menu, and 13 has no case there.
        gameMenu.release();
        gameMenu = null;
        screenState = state;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger-down events act, and only once GameState.soundEnabled is set and the home
        // page is not shown; other events get the default handling.
        if ((event.getAction() != MotionEvent.ACTION_DOWN) || (!GameState.soundEnabled) || isHomePage) {
            return super.onTouchEvent(event);
        }
        View view = getWindow().getDecorView();
        // Example: on a 480-wide view, x = 300 gives 300*3/480 = 1.875, column 1; the clamp keeps
        // a touch on the far edge (x = 480, giving 3) in column 2.
        int column = Math.min(2, Math.max(0, (int) (event.getX() * 3 / view.getWidth())));
        int row = Math.min(2, Math.max(0, (int) (event.getY() * 3 / view.getHeight())));
        // Row 1, column 2 reads index 5, REGION_RIGHT; corner cells read 0, which no screen in
        // onRegion acts on.
        onRegion(GRID_REGIONS[row * 3 + column]);
        return true;
    }

    private void onRegion(int region) {
        switch (screenState) {
            case 0:
                if (region == REGION_UP) {
                    mainMenu.selectPrevious();
                } else if (region == REGION_DOWN) {
                    mainMenu.selectNext();
                } else if (region == REGION_ENTER) {
                    // The selected item becomes the new state: item 2 opens the test screen, and
                    // item 8 finishes the activity.
                    int index = mainMenu.getIndex();
                    mainMenu.stopBackground();
                    screenState = index;
                    changeScreen();
                }
                break;
            case 1:
                if (region == REGION_LEFT) {
                    gameScreen.movePlayerLeft();
                } else if (region == REGION_RIGHT) {
                    gameScreen.movePlayerRight();
                } else if (region == REGION_ENTER) {
                    gameScreen.swing();
                } else if (region == REGION_MENU) {
                    // Play is paused before the in-game menu opens as state 12.
                    gameScreen.pause();
                    screenState = 12;
                    changeScreen();
                }
                break;
            case 3:
                // Any of the six regions is named; 0 from a corner cell is skipped.
                if (region > 0) {
                    learnScreen.play(region);
                }
                break;
            case 4:
                if (region == REGION_UP) {
                    learnSoundsMenu.selectPrevious();
                } else if (region == REGION_DOWN) {
                    learnSoundsMenu.selectNext();
                } else if (region == REGION_ENTER) {
                    int item = learnSoundsMenu.getIndex();
                    // Items 1 to 4 are game sounds and 5 returns; any other index does nothing.
                    if ((item >= 1) && (item <= 4)) {
                        learnSoundsMenu.playGameSound();
                    } else if (item == 5) {
                        backToMenu();
                    }
                }
                break;
            case 7:
                if (region == REGION_UP) {
                    topScoresMenu.previousRank();
                } else if (region == REGION_DOWN) {
                    topScoresMenu.nextRank();
                } else if (region == REGION_ENTER) {
                    int rank = topScoresMenu.getRank();
                    // Ranks 1 to 10 are spoken and 11 returns to the menu; any other value is
                    // ignored.
                    if ((rank >= 1) && (rank <= 10)) {
                        topScoresMenu.speakScoreAt(rank);
                    } else if (rank == 11) {
                        backToMenu();
                    }
                }
                break;
            case 11:
                if (region == REGION_UP) {
                    levelMenu.selectPrevious();
                } else if (region == REGION_DOWN) {
                    levelMenu.selectNext();
                } else if (region == REGION_ENTER) {
                    int level = levelMenu.getIndex();
                    // Levels 1 to 5 start play; any other index does nothing.
                    if ((level >= 1) && (level <= 5)) {
                        startGame(level);
                    }
                }
                break;
            case 12:
                if (region == REGION_UP) {
                    gameMenu.selectPrevious();
                } else if (region == REGION_DOWN) {
                    gameMenu.selectNext();
                } else if (region == REGION_ENTER) {
                    int selected = gameMenu.getSelectedIndex();
                    // Item 2 resumes, 3 restarts and 4 ends the game; any other item, such as 1,
                    // leaves the menu open.
                    if (selected == 2) {
                        gameScreen.resume();
                        leaveResultMenu(1);
                    } else if (selected == 3) {
                        gameScreen.restart();
                        leaveResultMenu(1);
                    } else if (selected == 4) {
                        // The game ends first, so the timer sees state 13 only while it speaks.
                        gameScreen.endGame();
                        leaveResultMenu(13);
                    }
                }
                break;
            default:
                break;
        }
    }
}

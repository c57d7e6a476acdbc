/*
 * Gives each test a running app and a way to drive it. prepareDevice starts a GameServerStub on a
 * free local port, points the app at it through a system property, and records every MediaPlayer
 * clip. Tests call start or startAtMainMenu, then touch, choose and the wait helpers. All of these
 * advance real time and the paused main looper together, so the app's timer thread and its UI
 * messages keep pace. closeApp takes the activity through its lifecycle to the end before it stops
 * the server.
 */
package com.obrano.smarttennis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import stubs.GameServerStub;

/**
 * Starts the app as a device would, with the game server's stand-in on this machine. The timer
 * runs on real time and the main looper is paused, so waiting advances both together.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Region numbers, matching the activity's own region constants.
     */
    static final int MENU = 1, UP = 2, LEFT = 3, ENTER = 4, RIGHT = 5, DOWN = 6;
    // Centres of the grid cells for each region, as column and row.
    private static final int[][] CELLS = {{}, {0, 0}, {1, 0}, {0, 1}, {1, 1}, {2, 1}, {1, 2}};

    static GameServerStub server;
    // Every clip handed to a MediaPlayer, in order.
    static final List<DataSource> clips = Collections.synchronizedList(new ArrayList<>());
    ActivityController<VGZSmartTennisActivity> controller;
    VGZSmartTennisActivity activity;

    @Before
    public void prepareDevice() throws Exception {
        // Port 0 lets the system pick a free port, which port() then reports.
        server = new GameServerStub(0);
        server.start();
        System.setProperty("smarttennis.server", "http://127.0.0.1:" + server.port());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Half the maximum music volume (integer division), so playSound plays at a non-zero
        // fraction.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        clips.clear();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            clips.add(source);
            // Every clip reports a 300 ms duration and no preparation delay, so spoken sequences
            // finish quickly.
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        // GameState fields are static, so they are reset here to keep one test's values out of the
        // next.
        GameState.scoreSpeaking = false;
        GameState.resultReady = false;
        GameState.soundEnabled = false;
        GameState.finalScore = 0;
    }

    @After
    public void closeApp() {
        if (controller != null) {
            // Normal lifecycle order, so onDestroy cancels the app's timer before the server
            // stops.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    void start() {
        controller = Robolectric.buildActivity(VGZSmartTennisActivity.class).setup();
        activity = controller.get();
    }

    /** Lets real time and the looper's clock run on together. */
    void run(long millis) {
        // SystemClock here is the looper's clock, which idleFor advances, so the loop makes about
        // millis/20 passes: run(300) sleeps 15 times.
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = SystemClock.uptimeMillis() + millis;
        // Checks the condition after every 50 ms of run, then asserts it once more so that a
        // timeout fails with the given name.
        while (!condition.getAsBoolean() && SystemClock.uptimeMillis() < end) {
            run(50);
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    /** From the start of a registered device to the main menu, its first sound played. */
    void startAtMainMenu() throws Exception {
        // Registering first puts this device's key into data1.txt, so start reaches the main menu
        // instead of the home page.
        register(keyOfThisDevice());
        start();
        waitFor("the main menu", 45000, () -> activity.screenState == 0 && GameState.soundEnabled);
        run(300);
    }

    /** The key that the app builds for this device at its start. */
    static String keyOfThisDevice() {
        // create() runs only onCreate, which is enough to build the key; destroy then cancels that
        // activity's timer.
        ActivityController<VGZSmartTennisActivity> first = Robolectric.buildActivity(VGZSmartTennisActivity.class).create();
        String key = first.get().registrationData;
        first.destroy();
        return key;
    }

    void register(String key) throws Exception {
        // The login is derived from the key, so repeated registrations of one device use the same
        // name.
        String answer = new ServerClient().registerUser(key, "player" + key.hashCode());
        writeData(answer);
    }

    static File dataFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, name);
    }

    static String readData(String name) throws Exception {
        return dataFile(name).exists() ? Files.readString(dataFile(name).toPath()) : "";
    }

    static void writeData(String text) throws Exception {
        dataFile("data1.txt").getParentFile().mkdirs();
        Files.writeString(dataFile("data1.txt").toPath(), text);
        new File(Environment.getExternalStorageDirectory(), "tennisdata").mkdirs();
    }

    static boolean spoke(int resId) {
        return clips.contains(DataSource.toDataSource("android.resource://com.obrano.smarttennis/" + resId));
    }

    /** The host's record of what a player's own SoundPool played. */
    static ShadowSoundPool pool(Object player) {
        return shadowOf((SoundPool) ReflectionHelpers.getField(player, "soundPool"));
    }

    void waitForMenu(long millis) {
        waitFor("the main menu", millis, () -> activity.screenState == 0);
        run(200);
    }

    void touch(int region) {
        View view = activity.getWindow().getDecorView();
        // Aims at the centre of the region's cell: on a 480-wide view, DOWN's cell (1, 2) gets x =
        // 1.5*480/3 = 240, which the activity maps back to column 1.
        float x = (CELLS[region][0] + 0.5f) * view.getWidth() / 3;
        float y = (CELLS[region][1] + 0.5f) * view.getHeight() / 3;
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is acted on; ACTION_UP completes the gesture.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        run(100);
    }

    void touch(int region, int times) {
        for (int i = 0; i < times; i++) {
            touch(region);
        }
    }

    /** Steps the main menu down to an item and enters it. */
    void choose(int item) {
        // Assumes the menu's selection starts at index 0, so n steps down select item n.
        touch(DOWN, item);
        touch(ENTER);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

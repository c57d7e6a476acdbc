/*
 * Exercises the registration flow of the app's activity under Robolectric by typing a login into
 * the login field and clicking register. Each test starts the activity through the harness, then
 * checks several kinds of result: the screen state, any alert dialog, what `data1.txt` holds and
 * what a `ServerClient` reports for a device key. The helpers read the harness's shared `activity`
 * field, so they only work after `start()` or `startAtMainMenu()` has run.
 */
package com.obrano.smarttennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegistrationTest extends AppHarness {

    private void openHomePage() {
        start();
        // The test fails if `isHomePage` is not set within 10 seconds; the extra 300 ms lets the
        // home page settle before any typing.
        waitFor("the home page", 10000, () -> activity.isHomePage);
        run(300);
    }

    private void registerAs(String login) {
        ((EditText) activity.findViewById(R.id.login_field)).setText(login);
        activity.findViewById(R.id.register_button).performClick();
        run(500);
    }

    private void assertMainMenuWithData(String key) throws Exception {
        // The main menu is recognised as screen state 0 while no longer on the home page.
        waitFor("the main menu", 6000, () -> activity.screenState == 0 && !activity.isHomePage);
        // Drops the first five characters of the reply, so a reply of "1000*3" gives id "3", and
        // `data1.txt` must then hold "3*" followed by the key.
        String id = new ServerClient().fetchNextPage(key).substring(5);
        assertEquals(id + "*" + key, readData("data1.txt"));
        // Checks that the login field is no longer in the view tree.
        assertTrue(activity.findViewById(R.id.login_field) == null);
    }

    private String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives an empty string when no dialog exists or it was dismissed, so a comparison fails
        // with a readable message instead of a null pointer error.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : "";
    }

    private void pressDialogButton() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
    }

    @Test
    public void registeringALoginReachesTheMainMenu() throws Exception {
        openHomePage();
        registerAs("ann");
        assertMainMenuWithData(activity.registrationData);
    }

    @Test
    public void deviceKnownToTheServerIsRestoredFromTheHomePage() throws Exception {
        // Registers "bob" for this device's own key before the app starts, so the app should find
        // the key already on the server.
        String key = keyOfThisDevice();
        new ServerClient().registerUser(key, "bob");
        openHomePage();
        assertMainMenuWithData(key);
    }

    @Test
    public void restartWithValidDataReachesTheMainMenu() throws Exception {
        startAtMainMenu();
        assertFalse(activity.isHomePage);
        assertTrue(GameState.soundEnabled);
    }

    @Test
    public void emptyLoginAsksForOneAndSendsNothing() throws Exception {
        openHomePage();
        registerAs("");
        assertEquals(activity.getString(R.string.enter_login), latestDialogMessage());
        pressDialogButton();
        assertTrue(activity.loginField.isFocused());
        // A reply of "0*" shows that the server has no record for the app's key, so nothing was
        // registered.
        assertEquals("0*", new ServerClient().fetchNextPage(activity.registrationData));
        assertTrue(activity.isHomePage);
    }

    @Test
    public void loginHeldByAnotherDeviceFails() throws Exception {
        // Another key takes "carl" first, so the app's request for the same login is refused.
        new ServerClient().registerUser("another-device", "carl");
        openHomePage();
        registerAs("carl");
        assertEquals(activity.getString(R.string.registration_failed), latestDialogMessage());
        assertTrue(activity.isHomePage);
        // Shows that a refused registration stores nothing.
        assertEquals("", readData("data1.txt"));
        // The failure dialog's button lets the user try again.
        assertTrue(activity.registering);
        pressDialogButton();
        registerAs("dora");
        assertMainMenuWithData(activity.registrationData);
    }

    @Test
    public void storedKeyOfAnotherDeviceOpensTheHomePage() throws Exception {
        // Stored data whose key is not this device's own must still end on screen state 21, as a
        // fresh online start does.
        writeData("5*123456");
        openHomePage();
        assertEquals(21, activity.screenState);
    }

    @Test
    public void deviceTheServerForgotOpensTheHomePage() throws Exception {
        // Here the key is this device's own, but the server was never told about it.
        writeData("7*" + keyOfThisDevice());
        openHomePage();
        assertEquals(21, activity.screenState);
    }
}

/*
 * Drives the whole app under Robolectric through its parent activity. Each test starts the
 * activity, clicks views, lets the main looper run, and then checks the screen, dialogs, started
 * intents, toasts and the copied SQLite database. setUp runs background tasks inline, resets the
 * static AcLgConsts flags and the firebase.database.url property, and hides the infrared service,
 * so no test inherits another's state. Tests that need infrared register an emitter before they
 * start the activity. The first group follows the user's jobs end to end, and the second checks
 * the rules and error paths those jobs depend on.
 */
package com.calledor.ac.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.IConsumerIrService;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calledor.ac.remote.Activities.AcLgParentActivity;
import com.calledor.ac.remote.Dialogs.RateDialog;
import com.calledor.ac.remote.Fragments.AcLgRemoteFragment;
import com.calledor.ac.remote.Models.AcLgSettingsDBUtils;
import com.calledor.ac.remote.Utils.AcLgDatabaseUtil;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import consumerir.ConsumerIrEmitter;

@RunWith(RobolectricTestRunner.class)
public class AcLgAppTest {

    /**
     * The more-apps tests write apps.json here and point firebase.database.url at this folder, so
     * the stub DatabaseReference reads the file through a file URL. JUnit deletes the folder after
     * each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Background work runs at once, so each step is done when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These statics outlive any one activity, so each test resets them to the values of a
        // fresh launch.
        AcLgConsts.fromList = false;
        AcLgConsts.fromListVisited = false;
        // Clears any URL a more-apps test set, so the other tests start with no app list and an
        // empty grid.
        System.clearProperty("firebase.database.url");
        // A phone without infrared has no IR service; the tests that need one add it.
        ShadowServiceManager.setServiceAvailability(Context.CONSUMER_IR_SERVICE, false);
    }

    /**
     * Runs the main-looper tasks that fall due within 100 ms of fake time. The ad and consent
     * stubs post their callbacks to the main looper, so their effects appear only after this runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * With present false, an anonymous subclass answers false from hasIrEmitter, so the service
     * exists but reports no emitter. The returned emitter keeps every transmission so the tests
     * can inspect it.
     */
    private static ConsumerIrEmitter addEmitter(boolean present) {
        ConsumerIrEmitter emitter = present ? new ConsumerIrEmitter() : new ConsumerIrEmitter() {
            @Override
            public boolean hasIrEmitter() {
                return false;
            }
        };
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, emitter);
        // Undoes setUp's unavailability setting, which would otherwise hide the service just
        // registered.
        ShadowServiceManager.setServiceAvailability(Context.CONSUMER_IR_SERVICE, true);
        return emitter;
    }

    /**
     * setup() creates, starts and resumes the activity. The idle then lets the posted consent
     * update and interstitial failure be handled before any assertion.
     */
    private static AcLgParentActivity start() {
        AcLgParentActivity activity = Robolectric.buildActivity(AcLgParentActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Idles after the click, so fragment transactions and stub callbacks the click posted are
     * finished before the caller checks the screen.
     */
    private static void click(AcLgParentActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The first start click opens the device list, and the second, made while that list shows,
     * opens the remote screen.
     */
    private static AcLgParentActivity openRemote(AcLgParentActivity activity) {
        click(activity, R.id.startBtn);
        click(activity, R.id.startBtn);
        return activity;
    }

    /**
     * Writes straight into the copied LG_Remote.db. Call it after start, which copies the file,
     * and before opening the screen that reads the changed rows.
     */
    private static void remoteTable(AcLgParentActivity activity, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("LG_Remote.db").getPath(), null, 0);
        db.execSQL(sql);
        db.close();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent, or gives null if none is left. Each call consumes one intent.
     */
    private static Intent started(AcLgParentActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // The jobs, one test each.

    @Test
    public void startShowsTheMainScreenCopiesTheDatabaseAndShowsTheConsentForm() {
        AcLgParentActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.action_bar).getVisibility());
        assertTrue(activity.findViewById(R.id.startBtn).isShown());
        // A non-empty file shows that the bundled database was copied on the first launch.
        assertTrue(activity.getDatabasePath("LG_Remote.db").length() > 0);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // The stub consent form's only content is a TextView holding the privacy URL, so child 0
        // of the content frame is that TextView.
        View form = ((ViewGroup) consent.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.privacy_link), ((TextView) form).getText().toString());
    }

    @Test
    public void moreAppsFillsTheGridThreeARowAndOpensAnAppsUrl() throws Exception {
        // Four apps under the keys a to d, each with an empty icon and a URL that ends in its name
        // in lower case; the last assertion relies on that.
        Files.writeString(new File(folder.getRoot(), "apps.json").toPath(),
                "{\"a\":{\"name\":\"One\",\"icon\":\"\",\"url\":\"https://example.com/one\"},"
                        + "\"b\":{\"name\":\"Two\",\"icon\":\"\",\"url\":\"https://example.com/two\"},"
                        + "\"c\":{\"name\":\"Three\",\"icon\":\"\",\"url\":\"https://example.com/three\"},"
                        + "\"d\":{\"name\":\"Four\",\"icon\":\"\",\"url\":\"https://example.com/four\"}}");
        System.setProperty("firebase.database.url", folder.getRoot().toURI().toString());
        AcLgParentActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.moreAppsRecycler);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View item = grid.getChildAt(0);
        item.findViewById(R.id.appItemIcon).performClick();
        Intent intent = started(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/" + text(item, R.id.appItemName).toLowerCase(), intent.getDataString());
    }

    @Test
    public void mainMenuOpensAboutPrivacyAndAMailChooser() {
        AcLgParentActivity activity = start();
        String[] opened = new String[3];
        // Opens the menu again for each item and uses the popup shown last. Items 0 and 1 are
        // checked by their data URL, and item 2 by the first address of the mail intent wrapped in
        // the chooser.
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.mainMenu);
            ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
            menu.performItemClick(null, i, i);
            Intent intent = started(activity);
            opened[i] = intent.getAction() + " " + (i < 2 ? intent.getDataString()
                    : ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        }
        assertEquals(Intent.ACTION_VIEW + " " + activity.getString(R.string.aboutLink), opened[0]);
        assertEquals(Intent.ACTION_VIEW + " " + activity.getString(R.string.privacy_link), opened[1]);
        assertEquals(Intent.ACTION_CHOOSER + " " + activity.getString(R.string.mailContact), opened[2]);
    }

    @Test
    public void rateWithFourStarsOpensTheStorePageWhenNoRatingIsStored() {
        AcLgParentActivity activity = start();
        click(activity, R.id.showRateDialogBtn);
        Dialog rate = ShadowDialog.getLatestDialog();
        // Submit stays disabled until a star is chosen.
        assertFalse(rate.findViewById(R.id.submit).isEnabled());
        rate.findViewById(R.id.rateBtn4).performClick();
        // Four stars with no rating stored closes the dialog and opens the app's store page.
        // ratingRuleAtThreeStarsAndAtFourWithARatingStored covers the other two cases.
        rate.findViewById(R.id.submit).performClick();
        idle();
        assertFalse(rate.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=com.calledor.ac.remote", started(activity).getDataString());
    }

    @Test
    public void comingBackFromTheDeviceListAsksForARatingOnce() {
        AcLgParentActivity activity = start();
        // Going back from the device list to the main screen brings up the rate dialog.
        click(activity, R.id.startBtn);
        activity.onBackPressed();
        idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        assertTrue(rate.isShowing());
        rate.dismiss();
        // On the second round trip no new dialog appears: the latest dialog is still the one
        // already dismissed.
        click(activity, R.id.startBtn);
        activity.onBackPressed();
        idle();
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void startTextOpensTheLgDeviceListAfterTheInterstitialFails() {
        AcLgParentActivity activity = start();
        // The list opens only after the interstitial reports failure. The stub always reports it
        // on the main looper, which is why click idles.
        click(activity, R.id.startTXT);
        assertEquals("LG", text(activity.findViewById(R.id.container), R.id.brandName));
        assertEquals(activity.getString(R.string.device), text(activity.findViewById(R.id.action_bar), R.id.title));
        assertTrue(activity.findViewById(R.id.action_bar).isShown());
        // The device list sits as one back-stack entry on top of the main screen.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void deviceListOpensTheRemoteScreenAndBackReturnsToTheMainScreen() {
        addEmitter(true);
        AcLgParentActivity activity = openRemote(start());
        assertTrue(activity.findViewById(R.id.vp_remotes).isShown());
        // Dismisses the attention dialog that the remote screen opens, before pressing back.
        ShadowDialog.getLatestDialog().dismiss();
        click(activity, R.id.backBtn);
        assertTrue(activity.findViewById(R.id.showRateDialogBtn).isShown());
        assertFalse(activity.findViewById(R.id.action_bar).isShown());
    }

    @Test
    public void remoteScreenPagesThroughTheLgRemotes() {
        addEmitter(true);
        AcLgParentActivity activity = openRemote(start());
        ViewPager pager = activity.findViewById(R.id.vp_remotes);
        // The LG entry has two remotes, and the counter reads page/total starting from 1/2.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("LG AC " + activity.getString(R.string.remote), text(activity.findViewById(R.id.action_bar), R.id.title));
        assertEquals("1/2", text(activity.findViewById(R.id.container), R.id.remoteCount));
        assertTrue(((ViewGroup) activity.findViewById(R.id.adViewContainer)).getChildAt(0) instanceof AdView);
        Dialog attention = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.remote_message), text(attention.getWindow().getDecorView(), android.R.id.message));
        attention.dismiss();
        click(activity, R.id.ll_next);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", text(activity.findViewById(R.id.container), R.id.remoteCount));
        click(activity, R.id.ll_previous);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/2", text(activity.findViewById(R.id.container), R.id.remoteCount));
        // Paging opened no further dialog.
        assertSame(attention, ShadowDialog.getLatestDialog());

        // These are arguments as the device list would pass them. A remote_name replaces the
        // default "LG AC" title.
        Bundle named = new Bundle();
        named.putInt("device_id", 2);
        named.putInt("brand_id", 3);
        named.putString("device_name", "AC");
        named.putString("remote_name", "Bedroom");
        AcLgRemoteFragment remote = new AcLgRemoteFragment();
        remote.setArguments(named);
        activity.setFragment(remote, false);
        idle();
        assertEquals("Bedroom", text(activity.findViewById(R.id.action_bar), R.id.title));
    }

    @Test
    public void irButtonsSendTheirRemotesProntoCodes() {
        ConsumerIrEmitter emitter = addEmitter(true);
        AcLgParentActivity activity = openRemote(start());
        // The two arrays run in parallel: button k must send the code stored in column k of
        // ac_remote row 1.
        int[] buttons = {R.id.iv_power_off, R.id.iv_temp_low, R.id.iv_temp_up, R.id.ll_air_swing, R.id.ll_cool,
                R.id.ll_fan, R.id.ll_fan_speed, R.id.ll_sleep};
        String[] columns = {"power", "tempminus", "tempplus", "airswing", "cool", "fan", "fanspeed", "sleep"};
        View page = ((ViewPager) activity.findViewById(R.id.vp_remotes)).getChildAt(0);
        for (int button : buttons) {
            page.findViewById(button).performClick();
        }
        assertEquals(buttons.length, emitter.transmissions.size());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("LG_Remote.db").getPath(), null, 0);
        for (int i = 0; i < columns.length; i++) {
            // Each code is hex words split on spaces. The first four words are a header that the
            // pattern skips, and each later word times 26 gives one pattern entry. For example,
            // word 0016 (22) gives 572, and a code of 10 words gives a 6-entry pattern.
            String[] words = DatabaseUtils.stringForQuery(db, "SELECT " + columns[i] + " FROM ac_remote WHERE id = 1", null).split(" ");
            ConsumerIrEmitter.Transmission sent = emitter.transmissions.get(i);
            assertEquals(38028, sent.frequency);
            assertEquals(words.length - 4, sent.pattern.length);
            for (int j = 0; j < sent.pattern.length; j++) {
                assertEquals(Integer.parseInt(words[j + 4], 16) * 26, sent.pattern[j]);
            }
        }
        db.close();
    }

    @Test
    public void backKeyOnTheMainScreenClosesTheAppEvenWhileStartWaitsForAnAd() {
        ActivityController<AcLgParentActivity> app = Robolectric.buildActivity(AcLgParentActivity.class).setup();
        idle();
        AcLgParentActivity activity = app.get();
        // No idle after the click, so the stub interstitial's failure is still queued.
        activity.findViewById(R.id.startBtn).performClick();
        // Back arrives while that failure is pending, and the activity still finishes.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Destroys the activity and then idles, so the queued ad callback runs against a dead
        // activity. The test fails if that callback throws.
        app.pause().stop().destroy();
        idle();
    }

    // The rules and error paths that the jobs rest on.

    @Test
    public void moreAppsLeavesTheGridEmptyWithoutAppsADatabaseOrAView() throws Exception {
        AcLgParentActivity activity = start();
        // With no URL set the read fails, and the grid never gets an adapter.
        assertNull(((RecyclerView) activity.findViewById(R.id.moreAppsRecycler)).getAdapter());
        // An empty object means zero apps, which also leaves the adapter unset.
        Files.writeString(new File(folder.getRoot(), "apps.json").toPath(), "{}");
        System.setProperty("firebase.database.url", folder.getRoot().toURI().toString());
        activity = start();
        assertNull(((RecyclerView) activity.findViewById(R.id.moreAppsRecycler)).getAdapter());

        Files.writeString(new File(folder.getRoot(), "apps.json").toPath(), "{\"a\":{\"name\":\"One\",\"icon\":\"\",\"url\":\"\"}}");
        List<Runnable> reads = new ArrayList<>();
        // Keeps the background read in a list instead of running it. This override lasts until the
        // next setUp.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        activity = start();
        RecyclerView grid = activity.findViewById(R.id.moreAppsRecycler);
        click(activity, R.id.startBtn);
        // Runs the held read only after the device list has replaced the main screen. Its late
        // result must not reach the old grid.
        reads.forEach(Runnable::run);
        idle();
        assertNull(grid.getAdapter());
    }

    @Test
    public void ratingRuleAtThreeStarsAndAtFourWithARatingStored() {
        AcLgParentActivity activity = start();
        click(activity, R.id.showRateDialogBtn);
        Dialog rate = ShadowDialog.getLatestDialog();
        // Three stars shows the bad-rating message in place of the stars.
        rate.findViewById(R.id.rateBtn3).performClick();
        assertTrue(rate.findViewById(R.id.rateBadMessage).isShown());
        assertFalse(rate.findViewById(R.id.startsContainer).isShown());
        // Two seconds later the dialog closes by itself, and isRated is stored as the string
        // "true".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(rate.isShowing());
        assertEquals("true", new AcLgSettingsDBUtils(activity).find("name=?", new String[]{"isRated"}).get(0).getValue());

        click(activity, R.id.showRateDialogBtn);
        rate = ShadowDialog.getLatestDialog();
        // With a rating already stored, four stars closes the dialog but starts no store page.
        rate.findViewById(R.id.rateBtn4).performClick();
        rate.findViewById(R.id.submit).performClick();
        idle();
        assertFalse(rate.isShowing());
        assertNull(started(activity));
    }

    @Test
    public void settingsStoreSavesAndFindsByName() {
        AcLgSettingsDBUtils settings = new AcLgSettingsDBUtils(start());
        assertTrue(settings.find("name=?", new String[]{"isRated"}).isEmpty());
        // A name/value instance writes its row with save(), and a separate instance's find reads
        // it back by name.
        new AcLgSettingsDBUtils("isRated", "true").save();
        assertEquals("true", settings.find("name=?", new String[]{"isRated"}).get(0).getValue());
        assertTrue(settings.find("name=?", new String[]{"other"}).isEmpty());
        // setIsRate writes to a separate RATE_SETTINGS table, where true is stored as 1.
        settings.setIsRate(true);
        assertEquals(1, DatabaseUtils.longForQuery(settings.getReadableDatabase(), "SELECT isRated FROM RATE_SETTINGS", null));
    }

    @Test
    public void brandLookupGivesTheRequestedBrandOfADeviceWithSeveral() {
        AcLgParentActivity activity = start();
        // Gives device 2 a second brand, Acme. Asking for brand 3 must still return that brand,
        // named lg.
        remoteTable(activity, "INSERT INTO brand VALUES (1, 'Acme')");
        remoteTable(activity, "INSERT INTO brand_device VALUES (2, 1)");
        assertEquals("lg", new AcLgDatabaseUtil(activity).getBrands(2, 3).brandName);
    }

    @Test
    public void remoteScreenWithoutAnEmitterAlertsAndItsButtonsSayNoInfrared() {
        addEmitter(false);
        AcLgParentActivity activity = openRemote(start());
        // The no-infrared alert appears only after the attention dialog is dismissed and the
        // looper idles.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The alert message is two strings joined by a newline.
        assertEquals(activity.getString(R.string.noIRmessage1) + "\n" + activity.getString(R.string.noIRmessage2),
                text(alert.getWindow().getDecorView(), android.R.id.message));
        ((ViewPager) activity.findViewById(R.id.vp_remotes)).getChildAt(0).findViewById(R.id.iv_power_off).performClick();
        assertEquals(activity.getString(R.string.no_infrared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void irButtonWithAnUnparsableCodeSendsNothing() {
        ConsumerIrEmitter emitter = addEmitter(true);
        AcLgParentActivity activity = start();
        // zz is not hex, so this code cannot be parsed. The app shows a toast and transmits
        // nothing.
        remoteTable(activity, "UPDATE ac_remote SET power = '0000 006D 001E 0000 zz' WHERE id = 1");
        openRemote(activity);
        ((ViewPager) activity.findViewById(R.id.vp_remotes)).getChildAt(0).findViewById(R.id.iv_power_off).performClick();
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(emitter.transmissions.isEmpty());
    }

    @Test
    public void remoteScreenShowsNoInfraredNoRemoteAndMissingIdErrors() {
        // No emitter is added here, and setUp left the IR service unavailable, so the error panel
        // shows no_infrared.
        AcLgParentActivity activity = openRemote(start());
        assertTrue(activity.findViewById(R.id.rl_no_infrared).isShown());
        assertEquals(activity.getString(R.string.no_infrared), text(activity.findViewById(R.id.container), R.id.tv_error));

        addEmitter(true);
        activity = start();
        // With no rows in ac_remote, the same panel shows no_remote_found.
        remoteTable(activity, "DELETE FROM ac_remote");
        openRemote(activity);
        assertTrue(activity.findViewById(R.id.rl_no_infrared).isShown());
        assertEquals(activity.getString(R.string.no_remote_found), text(activity.findViewById(R.id.container), R.id.tv_error));

        // A remote fragment without arguments hides the main layout and shows
        // something_went_wrong.
        activity.setFragment(new AcLgRemoteFragment(), false);
        idle();
        assertFalse(activity.findViewById(R.id.rl_main).isShown());
        assertTrue(activity.findViewById(R.id.tv_error).isShown());
        assertEquals(activity.getString(R.string.something_went_wrong), text(activity.findViewById(R.id.container), R.id.tv_error));
    }
}

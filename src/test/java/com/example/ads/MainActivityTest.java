/*
 * Drives MainActivity under Robolectric against a LoopbackAdServer that is opened before each test
 * and closed after it. startApp brings the activity to visible and then waits until it has started
 * another activity, keeping that intent in interstitial. The tests then exercise the log toggle,
 * send and clear buttons, and the boot broadcast's conversion request. stop resets the static
 * AdManager log listener so that no test's listener is left behind for the next one.
 */
package com.example.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import info.brilarix.adcash.mobileads.AdcashInterstitialActivity;
import info.brilarix.adcash.mobileads.LoopbackAdServer;
import info.brilarix.adlib.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private LoopbackAdServer server;
    private MainActivity activity;
    /**
     * The first intent the activity starts after launch. startApp's condition fills it in, and the
     * tests expect it to target AdcashInterstitialActivity.
     */
    private Intent interstitial;

    @Before
    public void startApp() throws Exception {
        server = new LoopbackAdServer();
        activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        // The condition assigns interstitial as a side effect, so once await reports true the
        // field holds the started intent. getNextStartedActivity takes that intent off
        // Robolectric's queue, so later checks see only newer starts.
        assertTrue(LoopbackAdServer.await(() -> (interstitial = shadowOf(activity).getNextStartedActivity()) != null));
    }

    @After
    public void stop() {
        AdManager.setOnLogListener(null);
        server.close();
    }

    @Test
    public void opensWithItsViewsAndShowsTheZonesInterstitial() {
        assertEquals("Включить логи", ((Button) activity.findViewById(R.id.toggle)).getText().toString());
        // Exactly one request is made during startup: the /ad call for zone r=1234567. The \b
        // anchors stop a longer number such as 12345678 from matching.
        assertEquals(1, server.requests.size());
        assertTrue(server.requests.get(0), server.requests.get(0).matches("/ad\\?.*\\br=1234567\\b.*"));
        assertEquals(AdcashInterstitialActivity.class.getName(), interstitial.getComponent().getClassName());
    }

    @Test
    public void toggleAppendsLibraryLinesOnlyWhileOn() {
        Button toggle = activity.findViewById(R.id.toggle);
        TextView logs = activity.findViewById(R.id.logs);
        toggle.performClick();
        assertEquals("Выключить логи", toggle.getText().toString());
        // Finishing an interstitial built from the captured intent makes the library log its
        // close. With logging on, that line lands in the logs view, followed by a blank line.
        Robolectric.buildActivity(AdcashInterstitialActivity.class, interstitial).setup().get().finish();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Interstitial closed\n\n", logs.getText().toString());
        // Logging is now off, so the conversion that the boot broadcast triggers must add nothing,
        // and the text stays as it was.
        toggle.performClick();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Включить логи", toggle.getText().toString());
        assertEquals("Interstitial closed\n\n", logs.getText().toString());
    }

    @Test
    public void sendSharesTheLogsByMail() {
        ((TextView) activity.findViewById(R.id.logs)).setText("line");
        activity.findViewById(R.id.send).performClick();
        // Send wraps the mail intent in a chooser. The mail carries the logs view text as its
        // body, with a fixed recipient and subject and the rfc822 type.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Отправить логи", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"logs@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("BRILARIX LOGS", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("line", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void clearEmptiesTheLogs() {
        TextView logs = activity.findViewById(R.id.logs);
        logs.setText("line");
        activity.findViewById(R.id.clear).performClick();
        // Clearing is checked only after the main looper idles, so any posted work has run first.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("", logs.getText().toString());
    }

    @Test
    public void bootReportsOneConversion() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Index 0 is the startup ad request, so the conversion triggered by the boot broadcast is
        // the second request.
        assertTrue(LoopbackAdServer.await(() -> server.requests.size() == 2));
        assertTrue(server.requests.get(1), server.requests.get(1).matches("/conversion\\?.*\\bid=7654321\\b.*"));
    }
}

package com.example.ads;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import info.brilarix.adcash.mobileads.LoopbackAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the demo app under Robolectric, its host here, as Android does, against a loopback ad
 * server, and prints what the screen shows. Run it with the README's command; it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoApp {

    @Test
    public void run() throws Exception {
        try (LoopbackAdServer server = new LoopbackAdServer()) {
            // Goes through the whole lifecycle up to visible, so the activity starts what it would
            // on a device.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
            int[] ids = {R.id.toggle, R.id.send, R.id.clear, R.id.logs};
            for (int id : ids) {
                TextView view = activity.findViewById(id);
                System.out.println(activity.getResources().getResourceEntryName(id) + ": \"" + view.getText() + "\"");
            }
            Intent[] started = new Intent[1];
            // Waits up to ten seconds for a started activity. started[0] stays null if none comes.
            LoopbackAdServer.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
            System.out.println("ad server saw: " + server.requests);
            System.out.println("started: " + started[0]);
        }
    }
}

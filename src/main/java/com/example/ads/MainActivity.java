/*
 * Demo screen for the ad library. It initialises AdManager, then wires three buttons: one attaches
 * or detaches a log listener that appends each library log line to a text view, one shares the
 * collected text through an email chooser, and one clears it. Every change to the text view is
 * posted to the UI thread.
 */
package com.example.ads;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import info.brilarix.adlib.AdManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdManager.init(this, savedInstanceState);
        // True while the log listener is attached; the click handler flips it.
        final AtomicBoolean isEnabled = new AtomicBoolean(false);
        final Button toggleButton = findViewById(R.id.toggle);
        final Button sendButton = findViewById(R.id.send);
        final Button clearButton = findViewById(R.id.clear);
        final TextView logsTextView = findViewById(R.id.logs);
        AdManager.OnLogListener onLogListener = new AdManager.OnLogListener() {
            @Override
            public void onLog(final String logMessage) {
                // The view may only be changed on the UI thread; runOnUiThread runs the update at
                // once when already on that thread.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (logsTextView != null) {
                            // Each message is followed by a blank line. The whole text is
                            // rewritten on every log, so the cost grows with the log size.
                            logsTextView.setText(logsTextView.getText() + logMessage + "\n\n");
                        }
                    }
                });
            }
        };

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAndSet returns the old value. If it was true, the listener is detached and
                // the label offers to enable logs; if it was false, the listener is attached and
                // the label offers to disable them.
                if (isEnabled.getAndSet(!isEnabled.get())) {
                    AdManager.setOnLogListener(null);
                    toggleButton.setText("Включить логи");
                } else {
                    AdManager.setOnLogListener(onLogListener);
                    toggleButton.setText("Выключить логи");
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message/rfc822 type limits the chooser to mail apps, and the current log
                // text becomes the message body.
                ShareCompat.IntentBuilder.from(MainActivity.this)
                        .setType("message/rfc822")
                        .addEmailTo("logs@mail.example")
                        .setSubject("BRILARIX LOGS")
                        .setText(logsTextView.getText())
                        .setChooserTitle("Отправить логи")
                        .startChooser();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handlers already run on the UI thread, so this clear happens right away.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (logsTextView != null) {
                            logsTextView.setText("");
                        }
                    }
                });
            }
        });
    }

}

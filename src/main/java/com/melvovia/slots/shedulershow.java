/*
 * Timer task that, on each run, sets Game.showAd to true on the given activity's UI thread.
 */
package com.melvovia.slots;

import android.app.Activity;

import java.util.TimerTask;

class shedulershow extends TimerTask {
    Activity activity;

    shedulershow(Activity c) {
        this.activity = c;
    }

    @Override
    public void run() {
       activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Game.showAd=true;
            }
        });
    }


}

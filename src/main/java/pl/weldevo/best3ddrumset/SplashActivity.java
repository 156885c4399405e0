/*
 * Loads the drum sounds off the main thread while the splash screen reports progress. onCreate
 * starts LoadSounds with the application context, which runs Statics.LoadDrumSongs in the
 * background. It also posts a Runnable that every 333 ms compares Statics.loadedSoundsCount with
 * Statics.totalSoundsCount, updating the info text until the total is reached and then calling
 * onFinishLoading. onDestroy clears the handler's queue so the poll stops with the activity. The
 * remaining overrides answer configuration questions from BaseSplashActivity with fixed values.
 */
package pl.weldevo.best3ddrumset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import java.util.Locale;

import pl.weldevo.netigenapi.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {

    Handler handler;

    static class LoadSounds extends AsyncTask<Void, Void, Void> {

        /**
         * The stored context is the application context passed in onCreate, not this activity.
         */
        @SuppressLint("StaticFieldLeak")
        private Context applicationContext;

        LoadSounds(Context applicationContext) {
            this.applicationContext = applicationContext;
        }

        /**
         * Set true on the background thread in doInBackground and false in onPostExecute on the
         * main thread.
         */
        private boolean isLoading;

        public boolean isLoading() {
            return isLoading;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            isLoading = true;
            Statics.LoadDrumSongs(applicationContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            isLoading = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView infoTextView = findViewById(R.id.info_text);

        LoadSounds soundsLoader = new LoadSounds(getApplicationContext());
        soundsLoader.execute();

        handler = new Handler();
        final Runnable progressUpdater = new Runnable() {
            @Override
            public void run() {
                // Failed loads also raise loadedSoundsCount in Statics, so with 8 sounds the text
                // climbs to 7/8 and the tick that sees 8 ends the poll.
                if (Statics.loadedSoundsCount < Statics.totalSoundsCount) {
                    infoTextView.setText(String.format(Locale.US, "Loaded sounds: %d/%d", Statics.loadedSoundsCount, Statics.totalSoundsCount));
                    handler.postDelayed(this, 333);
                } else {
                    onFinishLoading();
                }
            }
        };
        handler.postDelayed(progressUpdater, 333);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The poll ends with this screen; a new splash starts its own.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public Intent getIntentToLaunch() {
        return new Intent(this, Drum.class);
    }

    @Override
    protected void onInit() {

    }

    @Override
    public boolean isMultiFullScreenApp() {
        return false;
    }


    @Override
    public boolean setUpLoaderClass() {
        return true;
    }

    @Override
    public String getAdmobAppID() {
        return "ca-app-pub-0000000000000000~0000000000";
    }

    @Override
    public void clickPay() {
    }

    @Override
    public boolean isNoAdsPaymentAvailable() {
        return false;
    }

    @Override
    public String getBannerId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    @Override
    public String getFullScreenId() {
        return "ca-app-pub-0000000000000000/1111111111";
    }

}

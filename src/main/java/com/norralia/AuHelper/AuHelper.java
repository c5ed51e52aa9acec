/*
 * Runs a license check through AlmlLicense on a background task and reports the outcome through
 * fields that callers poll. LicenseCheck posts to the UI thread, LicenseCheckImpl clears the ended
 * and succeeded flags and starts StartTask, which requests a license, waits for a response, then
 * unbinds. onPostExecute reads the results and passes them to onResult, which stores the messages
 * and sets ended. Callers should wait for IsEnded before trusting IsSucceeded or the messages.
 */
package com.norralia.AuHelper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanretix.market.alml.sample.licensesample.AlmlLicense;

public class AuHelper
{

    /**
     * Goes true either in onResult or when starting the task throws, so it marks completion in
     * both paths.
     */
    boolean ended=false;
    boolean succeeded=false;
    String userMessage="";
    String logMessage="";
    String publicKey="";

    public boolean IsEnded()
    {
        return ended;
    }

    public boolean IsSucceeded()
    {
        return succeeded;
    }

    public String GetUserMessage()
    {
        return userMessage;
    }

    public String GetLogMessage()
    {
        return logMessage;
    }

    Activity currentActivity;

    public AuHelper(Activity activity, String pk)
    {
        currentActivity=activity;
        publicKey=pk;
    }

    public void ClearCache()
    {
        currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                ClearCacheImpl();
            }
        });
    }

    void ClearCacheImpl()
    {
        AlmlLicense license = new AlmlLicense(currentActivity, publicKey);
        license.clearCache();
    }

    public void LicenseCheck()
    {
        // AsyncTask is meant to be created and executed from the UI thread, hence the hop.
        currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                LicenseCheckImpl();
            }
        });

    }


    public void LicenseCheckImpl()
    {
        Log.d("AuHelper","LicenseCheck..");
        // Cleared first so a result left from an earlier check is not read as this one's.
        ended=false;
        succeeded=false;
        try
        {
            StartTask startTask = new StartTask(currentActivity, this, publicKey);
            Log.d("AuHelper","LicenseCheck...");
            startTask.execute();
            Log.d("AuHelper", "LicenseCheck started");
        }
        catch(Exception e)
        {
            ended=true;
            userMessage="Failed!";
            logMessage=e.toString();
            Log.e("AuHelper", e.toString());
            e.printStackTrace();
        }
        // completion is signalled later through onResult

    }


    protected void onResult(boolean isResponsed, int resultCode, int apassStatus,
                            String userMessage, String log) {
        Log.d("AuHelper","onResult..");

        this.userMessage=userMessage;
        this.logMessage=log;

        ended=true;
        // Success needs all three checks; on a timeout mIsResponsed is false, so succeeded is
        // false whatever the codes say.
        succeeded=(isResponsed) && (resultCode == 0) && (apassStatus==1);
    }


    private class StartTask extends AsyncTask {

        /**
         * 300 seconds; with one-second sleeps the loop polls at most 300 times, about five
         * minutes.
         */
        private final int TIMEOUT_SEC=5*60;
        private Context mContext;
        private AlmlLicense mAlmlLicense;
        private boolean mIsResponsed;
        private AuHelper owner;

        public StartTask(Context context, AuHelper owner, String publicKey) {
            this.owner=owner;
            mContext = context;
            mIsResponsed = false;
            mAlmlLicense = new AlmlLicense(context, publicKey);
        }

        @Override
        protected Object doInBackground(Object... params) {
            Log.d("AuHelper","doInBackground..");
            mIsResponsed = false;
            // When the request fails the loop is skipped and mIsResponsed stays false.
            if (mAlmlLicense.requestLicense()) {
                // poll once per second until a response arrives or the timeout passes
                for (int i = 0; i < TIMEOUT_SEC; i++) {
                    mIsResponsed = mAlmlLicense.isResponsed();
                    if (mIsResponsed) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs whether or not a response arrived.
            mAlmlLicense.unbind();

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            Log.d("AuHelper","onPostExecute..");

            // onPostExecute runs on the UI thread, so onResult updates the helper's fields there.
            int resultCode = mAlmlLicense.getResultCode();
            int apassStatus = mAlmlLicense.getApassStatus();
            String userMessage = mAlmlLicense.getUserMessage();
            String log = mAlmlLicense.getLog();

            owner.onResult(mIsResponsed, resultCode, apassStatus, userMessage, log);
        }
    }
}

/*
 * Wraps a Google Play Games client used for leaderboards. MERun is registered as the client's
 * callbacks and forwards connection events here, while its onStart and onStop drive connect and
 * disconnect. bIsConnected is set only in onConnected and cleared in onStop, and the leaderboard
 * calls check it: showing a leaderboard while disconnected starts a connect instead, and posting a
 * score while disconnected drops the score. Resolution flows come back as an activity result
 * tagged REQUEST_CODE_RESOLUTION, which MERun routes to onActivityResult.
 */
package com.norrenix.ts2k;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class MEGoogle {

    private static final String LOG_TAG = "MEGoogle";
    /**
     * MERun dispatches activity results by comparing this code, so it has to differ from the
     * billing and Facebook codes.
     */
    public static final int REQUEST_CODE_RESOLUTION = 20001;

    GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(MERun.m_sInstance).
            addConnectionCallbacks(MERun.m_sInstance).
            addOnConnectionFailedListener(MERun.m_sInstance).
            addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

    boolean bIsConnected = false;

    /**
     * Reads MERun.m_sInstance, so it must be constructed after the activity sets it; this client
     * replaces the one built by the field initializer.
     */
    MEGoogle()
    {
        Log.i(LOG_TAG, "Creating...");
        mGoogleApiClient = new GoogleApiClient.Builder( MERun.m_sInstance )
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .addConnectionCallbacks(MERun.m_sInstance)
                .addOnConnectionFailedListener(MERun.m_sInstance)
                .build();
    }

    public void onConnected(Bundle bundle){
        Log.i(LOG_TAG, "onConnected");
        bIsConnected = true;
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(LOG_TAG, "onConnectionFailed");
        Log.i(LOG_TAG, "onConnectionFailed" + connectionResult);

        // A resolvable failure launches the system resolution UI, whose outcome arrives in
        // onActivityResult; if that intent cannot be sent, a plain reconnect is tried instead.
        if (connectionResult.hasResolution()) {
            try
            {
                connectionResult.startResolutionForResult(MERun.m_sInstance, REQUEST_CODE_RESOLUTION);
            }
            catch (IntentSender.SendIntentException e)
            {
                Log.i(LOG_TAG, "connect");
                mGoogleApiClient.connect();
            }
        } else {
            Log.i(LOG_TAG, "onConnectionFailed" + connectionResult);

        }
    }

    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost
        Log.i(LOG_TAG, "onConnectionSuspended");
        mGoogleApiClient.connect();
    }

    public void onStart(){
        Log.i(LOG_TAG, "onStart");
        mGoogleApiClient.connect();  
    }

    public void onStop(){
        Log.i(LOG_TAG, "onStop");
        mGoogleApiClient.disconnect();
        bIsConnected = false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "onActivityResult("+requestCode+","+ resultCode + ","+data+")");
        // Only an OK result reconnects; a cancelled resolution leaves the client disconnected
        // until the next onStart or showLeaderboard call.
        if (requestCode == REQUEST_CODE_RESOLUTION && resultCode == Activity.RESULT_OK) {
            Log.d(LOG_TAG, "onActivityResult handled by MEGoogle.");
            mGoogleApiClient.connect();
            return;
        } else if (requestCode == REQUEST_CODE_RESOLUTION && resultCode != Activity.RESULT_OK) {
            Log.d(LOG_TAG, "onActivityResult failed.");
            return;
        }
    }

    public void showLeaderboard(String strLeaderboardID) {
        if (mGoogleApiClient != null) {
            if (!bIsConnected) {
                mGoogleApiClient.connect();                
            } else {
                // Uses request code 0, which MERun routes to no helper, so the leaderboard
                // screen's result is ignored.
                MERun.m_sInstance.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, strLeaderboardID), 0);
            }
        }
    }

    public void postScore(String strLeaderboardID, int score) {
        if (mGoogleApiClient != null) {
            if ( bIsConnected )
            {
                // The score is submitted without waiting for a result; when not connected it is
                // skipped silently.
                Games.Leaderboards.submitScore(mGoogleApiClient, strLeaderboardID, score);
            }
        }
    }

}

/*
 * Signs the user in with Google Sign-In, asking for the email address, through a GoogleApiClient
 * managed by the given activity. Constructing the helper builds the client and lets it connect
 * automatically; once it is connected it calls signIn, which signs out any cached account and then
 * starts the sign-in activity with request code 2912. The activity's result handler passes the
 * returned Intent to getSignInAccount. Connection failures that carry a resolution launch it with
 * request code 4312.
 */
package com.ixvinix.glabels.util

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status

class GoogleSignInHelper(private val activity: FragmentActivity) : GoogleApiClient.OnConnectionFailedListener {

    private val apiClient: GoogleApiClient

    init {

        val optionsBuilder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        optionsBuilder.requestEmail()
        val options = optionsBuilder.build()

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options above.
        val builder = GoogleApiClient.Builder(activity)
        // Auto-management connects and disconnects the client along with the activity's lifecycle
        // and reports unresolved failures to this helper.
        builder.enableAutoManage(activity, this)
        builder.addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
            override fun onConnected(bundle: Bundle?) {
                signIn()
            }

            override fun onConnectionSuspended(cause: Int) {}
        })
        builder.addOnConnectionFailedListener(this)
        builder.addApi(Auth.GOOGLE_SIGN_IN_API, options)
        apiClient = builder.build()
    }

    fun signIn() {
        // Does nothing until connected; the connection callback calls it again once the client
        // connects.
        if (apiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(object : ResultCallback<Status> {
                override fun onResult(status: Status) {
                    val signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient)
                    activity.startActivityForResult(signInIntent, 2912)
                }
            })
        }
    }

    /**
     * Null when the result is missing or unsuccessful, for example a cancelled sign-in.
     */
    fun getSignInAccount(data: Intent): GoogleSignInAccount? {
        val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
        return if (result != null && result.isSuccess()) {
            result.signInAccount
        } else null
    }

    fun disconnect() {
        apiClient.disconnect()
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(activity, 4312)
            } catch (e: IntentSender.SendIntentException) {
            }

        }
    }
}

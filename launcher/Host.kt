package launcher

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.ui.activity.GmailWorkerActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.GmailAppProvider
import standin.GmailServer
import java.io.File

/**
 * The device's part under Robolectric: the Google accounts on the device, granted permissions, the
 * Gmail app (its labels provider stand-in) and the Gmail server stand-in; and, as the system does,
 * running the activities the app starts and handing their results back.
 */
object Host {

    lateinit var server: GmailServer

    /**
     * A device with the mailbox's accounts on it, the app's permissions granted (unless [grant] is
     * false) and the Gmail app installed; the app's Gmail root URL points at the server stand-in.
     */
    fun setUp(mailbox: File, grant: Boolean = true): GmailServer {
        if (::server.isInitialized) server.stop()
        server = GmailServer.start(mailbox)
        // The app's objects keep the preferences of the first application they saw: a fresh
        // install starts with them empty.
        (AppPreferences::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(AppPreferences) as SharedPreferences)
            .edit().clear().commit()
        System.setProperty(GmailWorkerActivity.ROOT_URL_SETTING, server.rootUrl())
        val app = RuntimeEnvironment.getApplication()
        for (name in server.mailbox().accounts()) {
            shadowOf(AccountManager.get(app)).addAccount(Account(name, "com.google"))
        }
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, "com.google.android.gm.permission.READ_CONTENT_PROVIDER")
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = GMAIL
            applicationInfo = ApplicationInfo().apply { packageName = GMAIL; enabled = true }
        })
        GmailAppProvider.use(server.mailbox())
        Robolectric.setupContentProvider(GmailAppProvider::class.java, GmailAppProvider.AUTHORITY)
        return server
    }

    /**
     * Runs every activity that [activity] started for a result: a GmailWorkerActivity to its answer
     * (the account chooser of a sign-in is answered with [account]), then hands the answer back.
     * Returns how many it ran.
     */
    fun runStarted(activity: Activity, account: String? = null): Int {
        idle()
        var count = 0
        while (true) {
            val started = shadowOf(activity).nextStartedActivityForResult ?: return count
            count++
            val answer = if (started.intent.component?.className == GmailWorkerActivity::class.java.name) {
                val worker = Robolectric.buildActivity(GmailWorkerActivity::class.java, started.intent).setup().get()
                await { runStarted(worker, account); worker.isFinishing }
                shadowOf(worker).resultCode to shadowOf(worker).resultIntent
            } else if (account != null && started.intent.component?.className?.endsWith("ChooseTypeAndAccountActivity") == true) {
                Activity.RESULT_OK to android.content.Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account)
                    .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google")
            } else {
                Activity.RESULT_CANCELED to null
            }
            shadowOf(activity).callOnActivityResult(started.requestCode, answer.first, answer.second)
            idle()
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun app() = RuntimeEnvironment.getApplication()

    fun await(done: () -> Boolean) {
        repeat(1000) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * The texts the screen shows, one a line, and a PNG of it.
     */
    fun show(activity: Activity, png: File?): String {
        val root = activity.window.decorView
        val texts = StringBuilder()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.append(view.text).append('\n')
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        if (png != null && root.width > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return texts.toString()
    }

    private const val GMAIL = "com.google.android.gm"
}

/*
 * Shared helpers: build checks (debuggable, pro status, version name), theme choice, conversion of
 * label colors into Gmail API LabelColor values, and launching outside actions such as email, the
 * Play Store, URLs, a Gmail sync and the unread-widget service. Several helpers read
 * AppPreferences and GLabels.application, so they expect the application object and the
 * preferences to be ready before they are called. isProVersion feeds isDarkTheme, which feeds
 * applyWindowTheme, so the theme depends on both the purchase flag and the debug flag.
 * openPlayStore relies on openUrl throwing when no activity can handle a URL.
 */
package com.ixvinix.glabels.util

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Window
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.ixvinix.glabels.GLabels
import com.ixvinix.glabels.R
import com.ixvinix.glabels.filter.model.LabelInfo
import com.ixvinix.glabels.model.widget.UnreadWidgetService
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.support.core.SupportedColors
import com.google.api.services.gmail.model.LabelColor

import java.lang.reflect.Modifier
import java.util.concurrent.TimeUnit

/**
 * This is a helper class that provides generic functionality used throughout the entire application.
 */
@Suppress("DEPRECATION")
object AppUtils {

    /**
     * Reads the debuggable flag from the application info; a null context counts as not
     * debuggable.
     */
    fun isDebuggable(context: Context?): Boolean {
        return context != null && context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    /**
     * A debuggable build never reports pro, even when the purchase flag is set.
     */
    val isProVersion: Boolean
        get() = AppPreferences.isProPurchased && !isDebuggable(GLabels.application)

    fun getAppVersionName(): String {
        // Any failure, such as a missing package, yields an empty string instead of an exception.
        return try {
            val pInfo = GLabels.application.packageManager.getPackageInfo(GLabels.application.packageName, 0)
            pInfo.versionName
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Whole days between the instant (epoch milliseconds) and now, truncated toward zero: 36 hours
     * ago gives 1, and an instant in the future gives zero or a negative count.
     */
    fun daysSince(instant: Long): Long {
        val now = System.currentTimeMillis()
        val delta = now - instant
        return TimeUnit.MILLISECONDS.toDays(delta)
    }

    /**
     * True only when the Gmail package exists and is enabled; a missing package logs its stack
     * trace and returns false.
     */
    fun isGmailInstalled(context: Context): Boolean {
        try {
            val info = context.packageManager.getApplicationInfo("com.google.android.gm", 0)
            return info != null && info.enabled
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return false
    }

    fun resolveThemeColor(context: Context, resId: Int): Int {
        val typedValue = TypedValue()
        // Passing true follows references, so an attribute that points at a color resource yields
        // the final color value in data.
        context.theme.resolveAttribute(resId, typedValue, true)
        return typedValue.data
    }

    fun dpToPx(context: Context, dp: Int): Int {
        val r = context.resources
        // applyDimension multiplies by the display density and toInt truncates: 15 dp at density
        // 1.5 is 22.5, returned as 22.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics).toInt()
    }

    /**
     * A label whose background and text are both pure white counts as having no color set.
     */
    fun isEmptyLabel(label: LabelInfo): Boolean {
        return label.backgroundColor == Color.WHITE && label.textColor == Color.WHITE
    }

    fun createLabelColors(label: LabelInfo): LabelColor? {
        // Same both-white test as isEmptyLabel; null means the label has no color to send.
        if (label.backgroundColor == Color.WHITE && label.textColor == Color.WHITE) {
            return null
        }

        val labelColors = LabelColor()

        // Masking drops the alpha byte and %06X pads to six hex digits: 0xFF4A86E8 becomes
        // #4A86E8, then #4a86e8 after lowercasing, the form looked up in the supported set.
        var backgroundColor = String.format("#%06X", 0xFFFFFF and label.backgroundColor).lowercase()
        var textColor = String.format("#%06X", 0xFFFFFF and label.textColor).lowercase()

        // Colors outside the supported set are replaced rather than rejected: the background falls
        // back to white and the text to black.
        if (!SupportedColors.getSupportedColors().contains(backgroundColor)) {
            backgroundColor = "#ffffff"
        }
        if (!SupportedColors.getSupportedColors().contains(textColor)) {
            textColor = "#000000"
        }

        labelColors.setBackgroundColor(backgroundColor)
        labelColors.setTextColor(textColor)
        return labelColors
    }

    fun isDarkTheme(): Boolean {
        // Without pro every theme setting yields the light theme; theme values other than -1, 1
        // and 2 also yield light.
        if (isProVersion) {
            // Theme preference: -1 uses the dark theme switch, 1 is always dark, 2 follows the system night mode
            if (AppPreferences.isDarkTheme && AppPreferences.theme == -1
                    || AppPreferences.theme == 1) {
                return true
            } else if (AppPreferences.theme == 2) {
                val res = GLabels.application.resources
                // Masks the night bits of the current configuration, so the result follows the
                // system setting at the moment of the call.
                return res.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            }
        }
        return false
    }

    /**
     * Returns a style resource for the caller to apply; only the dark branch recolors the
     * navigation bar, and the light branch leaves it unchanged.
     */
    fun applyWindowTheme(window: Window): Int {
        return if (isDarkTheme()) {
            window.navigationBarColor = ContextCompat.getColor(GLabels.application, R.color.theme_dark_background)
            R.style.Theme_Dark
        } else {
            R.style.Theme_Light
        }
    }

    fun sendFeedbackEmail(context: Context) {
        // Reflects over the public fields of Build.VERSION_CODES to turn the numeric SDK level
        // into its constant name.
        val fields = Build.VERSION_CODES::class.java.fields
        // The code name is the constant whose value is the SDK level; none for a newer SDK than
        // the compiled list.
        val codeName = fields.firstOrNull { Modifier.isStatic(it.modifiers) && it.getInt(null) == Build.VERSION.SDK_INT }?.name
        // Blank lines lead the body so the user can write above the device details; a pro build
        // adds P after the version, and a null code name appears as the text null.
        val extraDetails = ("\n\n\n\n" + "eLabels version: " + getAppVersionName() + (if (isProVersion) "P" else "") + "\n"
                + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " "
                + codeName)

        // SENDTO with a mailto URI limits the chooser to apps that handle email.
        val sendIntent = Intent(Intent.ACTION_SENDTO)
        sendIntent.data = Uri.parse(
                "mailto:feedback@mail.example" + "?subject=eLabels - Feedback&body=" + Uri.encode(extraDetails))

        try {
            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.send_email)))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }

    fun openPlayStore(activity: Activity) {
        try {
            // openUrl throws ActivityNotFoundException when nothing handles the market scheme,
            // which triggers the browser fallback below.
            openUrl(activity, "market://details?id=" + activity.packageName)
        } catch (anfe: ActivityNotFoundException) {
            // If Play Store is not installed, open URL in web browser
            try {
                openUrl(activity, "http://play.google.com/store/apps/details?id=" + activity.packageName)
            } catch (anfe2: ActivityNotFoundException) {
                Toast.makeText(activity, "Couldn't locate Play Store or Browser application to open" +
                        " this URL", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun triggerGmailSync(context: Context) {
        var account: Account? = null

        // Only Google-type accounts are searched, and the first whose name equals the stored
        // account name is used.
        val accounts = AccountManager.get(context).getAccountsByType("com.google")
        for (candidate in accounts) {
            if (candidate.name == AppPreferences.accountName) {
                account = candidate
                break
            }
        }

        // An Account with an empty name cannot be created, so there is nothing to sync
        val syncAccount = account ?: return

        // Cancel any pending or ongoing syncs.
        ContentResolver.cancelSync(syncAccount, "com.google.android.gm")

        // The manual and expedited extras ask the sync framework to run this request right away.
        val settingsBundle = Bundle()
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)

        // Request that a sync be performed.
        ContentResolver.requestSync(syncAccount, "com.google.android.gm", settingsBundle)
    }

    /**
     * The dialog has only an OK button; closing it any other way does nothing.
     */
    fun showRestartDialog(activity: Activity) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.prefs_restart_dialog_title))
        builder.setPositiveButton(android.R.string.ok, RestartClickListener(activity))
        builder.show()
    }

    private class RestartClickListener(private val activity: Activity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // Broadcasts the kill action before finishing the activity that showed the dialog.
            activity.sendBroadcast(Intent("KILL_APP_INTENT"))
            activity.finish()
        }
    }

    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK lets a non-activity context start the intent, and CLEAR_TASK clears any task
        // the target activity would join.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    fun startUnreadWidgetService(context: Context) {
        val widgets = AppPreferences.labelWidgets
        // Nothing starts when no label widgets are stored.
        if (widgets != null && !widgets.isEmpty()) {
            // From Android 8.0 a background service start must go through startForegroundService,
            // which obliges the service to call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(Intent(context, UnreadWidgetService::class.java))
            } else {
                context.startService(Intent(context, UnreadWidgetService::class.java))
            }
        }
    }

    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        } else if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }

        // Other drawables are drawn at their intrinsic size onto a new ARGB_8888 bitmap, with
        // bounds covering the whole canvas.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}

// Stand-in for the Gmail app's labels content provider (authority com.google.android.gm), since the
// Gmail app isn't installed here. It answers content://com.google.android.gm/<account>/labels from
// a Mailbox (the one the GmailServer stand-in serves), and notifies each account's labels URI when
// the mailbox changes. Use: GmailAppProvider.use(mailbox), then register it, e.g.
// Robolectric.setupContentProvider(GmailAppProvider.class, GmailAppProvider.AUTHORITY).
// Change notifications go to the most recently created provider's ContentResolver, on the thread
// that changed the mailbox (the server's thread, or the test's for Mailbox.setUnread).
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import java.util.List;

public class GmailAppProvider extends ContentProvider {
    public static final String AUTHORITY = "com.google.android.gm";
    public static final String[] COLUMNS = {"_id", "canonicalName", "name", "numConversations",
        "numUnreadConversations", "labelUri", "backgroundColor", "textColor"};

    private static volatile Mailbox mailbox;
    private static volatile GmailAppProvider current;
    private static final Runnable NOTIFY = GmailAppProvider::notifyAccounts;

    /** Sets the mailbox that providers answer from (null for none). */
    public static void use(Mailbox m) {
        Mailbox old = mailbox;
        if (old != null) old.removeListener(NOTIFY);
        mailbox = m;
        if (m != null) m.addListener(NOTIFY);
    }

    public static Uri labelsUri(String account) {
        return Uri.parse("content://" + AUTHORITY + "/" + account + "/labels");
    }

    public static Uri labelUri(String account, String canonicalName) {
        return Uri.parse("content://" + AUTHORITY + "/" + account + "/label/" + Uri.encode(canonicalName));
    }

    private static void notifyAccounts() {
        GmailAppProvider p = current;
        Mailbox m = mailbox;
        if (p == null || m == null || p.getContext() == null) return;
        for (String account : m.accounts()) {
            p.getContext().getContentResolver().notifyChange(labelsUri(account), null);
        }
    }

    @Override
    public boolean onCreate() {
        current = this;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // Only the labels list is answered; the per-label URI built by labelUri, which the Gmail
        // app's provider answers, throws here.
        if (segments.size() != 2 || !segments.get(1).equals("labels")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String account = segments.get(0);
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        Mailbox m = mailbox;
        if (m == null) return cursor;
        long rowId = 0;
        for (Mailbox.LabelRow l : m.labels(account)) {
            String canonical = "system".equals(l.type) ? l.id : l.name;
            rowId++;
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case "_id": row[i] = rowId; break;
                    case "canonicalName": row[i] = canonical; break;
                    case "name": row[i] = l.name; break;
                    case "numConversations": row[i] = l.threadsTotal; break;
                    case "numUnreadConversations": row[i] = l.threadsUnread; break;
                    case "labelUri": row[i] = labelUri(account, canonical).toString(); break;
                    case "backgroundColor": row[i] = l.backgroundColor; break;
                    case "textColor": row[i] = l.textColor; break;
                    default: row[i] = null; break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The Gmail app's labels are read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The Gmail app's labels are read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The Gmail app's labels are read-only");
    }
}

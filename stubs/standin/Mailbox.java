// Stand-in data: the in-memory mailbox behind the Gmail REST server stand-in (GmailServer) and the
// Gmail app provider stand-in (GmailAppProvider), since neither Gmail's servers nor the Gmail app
// can be had here. Loaded from a JSON file ({"accounts": {"<e-mail>": {"labels": [...],
// "filters": [...]}}}, labels and filters in the Gmail API's JSON form plus the label counts).
// All access is synchronized on the Mailbox; listeners run outside the lock after each change.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Mailbox {
    /** A read-only copy of one label, for the Gmail app provider stand-in and tests. */
    public static final class LabelRow {
        public final String id, name, type, labelListVisibility, messageListVisibility;
        public final String backgroundColor, textColor; // "#rrggbb" or null
        public final int messagesTotal, messagesUnread, threadsTotal, threadsUnread;

        LabelRow(Label l) {
            id = l.id; name = l.name; type = l.type;
            labelListVisibility = l.labelListVisibility; messageListVisibility = l.messageListVisibility;
            backgroundColor = l.color == null ? null : l.color.backgroundColor;
            textColor = l.color == null ? null : l.color.textColor;
            messagesTotal = l.messagesTotal; messagesUnread = l.messagesUnread;
            threadsTotal = l.threadsTotal; threadsUnread = l.threadsUnread;
        }

        @Override public String toString() { return id + ":" + name; }
    }

    // Gson-mapped records, field names as in the Gmail API's JSON.
    static final class Color { String backgroundColor, textColor; }

    static final class Label {
        String id, name, type, labelListVisibility, messageListVisibility;
        Color color;
        Integer messagesTotal, messagesUnread, threadsTotal, threadsUnread;
    }

    static final class Action { List<String> addLabelIds, removeLabelIds; String forward; }

    static final class Filter { String id; JsonObject criteria; Action action; }

    static final class Account {
        List<Label> labels = new ArrayList<>();
        List<Filter> filters = new ArrayList<>();

        Label label(String id) {
            for (Label l : labels) if (l.id.equals(id)) return l;
            return null;
        }
    }

    private static final class Data { Map<String, Account> accounts; }

    static final Gson GSON = new Gson();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    int nextLabel = 1, nextFilter = 1; // id counters, used by GmailServer under the lock

    public static Mailbox load(File json) throws IOException {
        Data data;
        try (Reader r = Files.newBufferedReader(json.toPath(), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, Data.class);
        }
        Mailbox m = new Mailbox();
        if (data != null && data.accounts != null) {
            for (Map.Entry<String, Account> e : data.accounts.entrySet()) {
                Account a = e.getValue() == null ? new Account() : e.getValue();
                if (a.labels == null) a.labels = new ArrayList<>();
                if (a.filters == null) a.filters = new ArrayList<>();
                for (Label l : a.labels) m.fillDefaults(l);
                m.accounts.put(e.getKey(), a);
            }
        }
        return m;
    }

    private void fillDefaults(Label l) {
        if (l.name == null) l.name = l.id;
        if (l.type == null) l.type = "user";
        if ("user".equals(l.type)) {
            if (l.labelListVisibility == null) l.labelListVisibility = "labelShow";
            if (l.messageListVisibility == null) l.messageListVisibility = "show";
        }
        if (l.messagesTotal == null) l.messagesTotal = 0;
        if (l.messagesUnread == null) l.messagesUnread = 0;
        if (l.threadsTotal == null) l.threadsTotal = l.messagesTotal;
        if (l.threadsUnread == null) l.threadsUnread = l.messagesUnread;
        if (l.color != null) {
            if (l.color.backgroundColor != null) l.color.backgroundColor = l.color.backgroundColor.toLowerCase(Locale.ROOT);
            if (l.color.textColor != null) l.color.textColor = l.color.textColor.toLowerCase(Locale.ROOT);
        }
        if (l.id.startsWith("Label_")) {
            try {
                nextLabel = Math.max(nextLabel, Integer.parseInt(l.id.substring(6)) + 1);
            } catch (NumberFormatException ignored) {
                // not a numbered id: no effect on the counter
            }
        }
    }

    public synchronized List<String> accounts() {
        return new ArrayList<>(accounts.keySet());
    }

    /** Copies of the account's labels (empty for an unknown account). */
    public synchronized List<LabelRow> labels(String account) {
        List<LabelRow> rows = new ArrayList<>();
        Account a = account(account);
        if (a != null) for (Label l : a.labels) rows.add(new LabelRow(l));
        return rows;
    }

    /** Test hook: new mail arrives in the label named labelName (or with that id); notifies listeners. */
    public void setUnread(String account, String labelName, int messagesUnread) {
        synchronized (this) {
            Account a = account(account);
            Label found = null;
            if (a != null) {
                for (Label l : a.labels) if (l.name.equals(labelName)) found = l;
                if (found == null) found = a.label(labelName);
            }
            if (found == null) throw new IllegalArgumentException("No label " + labelName + " in " + account);
            found.messagesUnread = messagesUnread;
            // As at load, thread counts are kept equal to message counts here, which real Gmail
            // does not guarantee.
            found.threadsUnread = messagesUnread;
            found.messagesTotal = Math.max(found.messagesTotal, messagesUnread);
            found.threadsTotal = Math.max(found.threadsTotal, messagesUnread);
        }
        changed();
    }

    public void addListener(Runnable listener) { listeners.add(listener); }

    public void removeListener(Runnable listener) { listeners.remove(listener); }

    /** Calls the listeners; call it without holding the lock. */
    void changed() {
        for (Runnable r : listeners) r.run();
    }

    /** The account with that e-mail (case-insensitive), or null; call it holding the lock. */
    Account account(String email) {
        if (email == null) return null;
        for (Map.Entry<String, Account> e : accounts.entrySet()) {
            if (e.getKey().equalsIgnoreCase(email)) return e.getValue();
        }
        return null;
    }
}

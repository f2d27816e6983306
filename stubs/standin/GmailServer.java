// Stand-in for the Gmail REST API server (gmail.googleapis.com), which can't be reached here.
// A small HTTP server on 127.0.0.1 (free port) answering the requests that the Gmail Java client
// (google-api-services-gmail) makes for users.labels list/get/create/update/patch/delete and
// users.settings.filters list/create/delete, working on an in-memory Mailbox: it makes ids, checks
// names, colours (Gmail's palette), filters and label references, and answers with Gmail's JSON
// and error shapes. The account is the one named by the token "Authorization: Bearer standin.<e-mail>".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public final class GmailServer {
    /** Gmail's label colour palette (the only colours the API accepts), as in gmail-label-palette.txt. */
    static final Set<String> PALETTE = new HashSet<>(Arrays.asList((
            "#000000 #434343 #666666 #999999 #cccccc #efefef #f3f3f3 #ffffff #fb4c2f #ffad47 #fad165 #16a766 "
            + "#43d692 #4a86e8 #a479e2 #f691b3 #f6c5be #ffe6c7 #fef1d1 #b9e4d0 #c6f3de #c9daf8 #e4d7f5 #fcdee8 "
            + "#efa093 #ffd6a2 #fce8b3 #89d3b2 #a0eac9 #a4c2f4 #d0bcf1 #fbc8d9 #e66550 #ffbc6b #fcda83 #44b984 "
            + "#68dfa9 #6d9eeb #b694e8 #f7a7c0 #cc3a21 #eaa041 #f2c960 #149e60 #3dc789 #3c78d8 #8e63ce #e07798 "
            + "#ac2b16 #cf8933 #d5ae49 #0b804b #2a9c68 #285bac #653e9b #b65775 #822111 #a46a21 #aa8831 #076239 "
            + "#1a764d #1c4587 #41236d #83334c #464646 #e7e7e7 #0d3472 #b6cff5 #0d3b44 #98d7e4 #3d188e #e3d7ff "
            + "#711a36 #fbd3e0 #8a1c0a #f2b2a8 #7a2e0b #ffc8af #7a4706 #ffdeb5 #594c05 #fbe983 #684e07 #fdedc1 "
            + "#0b4f30 #b3efd3 #04502e #a2dcc1 #c2c2c2 #4986e7 #2da2bb #b99aff #994a64 #f691b2 #ff7537 #ffad46 "
            + "#662e37 #ebdbde #cca6ac #094228 #42d692 #16a765").split(" ")));
    private static final List<String> LABEL_LIST_VISIBILITIES = Arrays.asList("labelShow", "labelShowIfUnread", "labelHide");
    private static final List<String> MESSAGE_LIST_VISIBILITIES = Arrays.asList("show", "hide");
    private static final String PREFIX = "/gmail/v1/users/";

    /** An error answered the way Gmail writes it. */
    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Mailbox mailbox;
    private final HttpServer http;

    private GmailServer(Mailbox mailbox) throws IOException {
        this.mailbox = mailbox;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static GmailServer start(File mailboxJson) throws IOException {
        return new GmailServer(Mailbox.load(mailboxJson));
    }

    public String rootUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public Mailbox mailbox() { return mailbox; }

    public void stop() { http.stop(0); }

    /**
     * No quota or rate limit is applied here, so the 429 answers Gmail sends when limits are hit
     * never come.
     */
    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            String method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) method = override.toUpperCase(Locale.ROOT);
            JsonObject body = "GET".equals(method) || "DELETE".equals(method) ? null : readBody(ex);
            synchronized (mailbox) {
                out = route(ex, method, body);
            }
            if (!"GET".equals(method)) mailbox.changed(); // outside the lock, before the answer
            if (out == null) code = 204;
        } catch (ApiError e) {
            code = e.code;
            out = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = error(500, "Internal error: " + e);
        }
        if (code == 204) {
            ex.sendResponseHeaders(204, -1);
        } else {
            byte[] bytes = Mailbox.GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException, ApiError {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement e = JsonParser.parseReader(r);
            if (e.isJsonNull()) return new JsonObject();
            if (!e.isJsonObject()) throw new ApiError(400, "Invalid JSON payload received.");
            return e.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "Invalid JSON payload received.");
        }
    }

    private static JsonObject error(int code, String message) {
        String reason, status;
        switch (code) {
            case 400: reason = "invalidArgument"; status = "INVALID_ARGUMENT"; break;
            case 401: reason = "authError"; status = "UNAUTHENTICATED"; break;
            case 403: reason = "forbidden"; status = "PERMISSION_DENIED"; break;
            case 404: reason = "notFound"; status = "NOT_FOUND"; break;
            case 409: reason = "failedPrecondition"; status = "ABORTED"; break;
            default: reason = "backendError"; status = "INTERNAL"; break;
        }
        JsonObject item = new JsonObject();
        item.addProperty("message", message);
        item.addProperty("domain", "global");
        item.addProperty("reason", reason);
        JsonArray errors = new JsonArray();
        errors.add(item);
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        err.add("errors", errors);
        err.addProperty("status", status);
        JsonObject o = new JsonObject();
        o.add("error", err);
        return o;
    }

    /** Answers one request, holding the mailbox lock; null means 204 No Content. */
    private JsonObject route(HttpExchange ex, String method, JsonObject body) throws ApiError {
        // Query parameters such as fields or prettyPrint are ignored, so every answer is full,
        // where Gmail trims it to the requested fields.
        String path = ex.getRequestURI().getPath();
        // Gmail's batch endpoint is outside this prefix and so gets 404 here.
        if (!path.startsWith(PREFIX)) throw new ApiError(404, "Not Found");
        List<String> parts = Arrays.asList(path.substring(PREFIX.length()).split("/"));
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String email = auth != null && auth.startsWith("Bearer standin.") ? auth.substring("Bearer standin.".length()) : null;
        Mailbox.Account acc = mailbox.account(email);
        if (acc == null) {
            throw new ApiError(401, "Request had invalid authentication credentials. Expected OAuth 2 access token.");
        }
        String user = parts.get(0);
        if (!user.equals("me") && !user.equalsIgnoreCase(email)) throw new ApiError(403, "Delegation denied for " + email);
        String where = String.join("/", parts.subList(1, parts.size()));
        if (where.equals("labels")) {
            if (method.equals("GET")) return listLabels(acc);
            if (method.equals("POST")) return labelJson(writeLabel(acc, null, body, false), true);
        } else if (parts.size() == 3 && parts.get(1).equals("labels")) {
            Mailbox.Label label = acc.label(parts.get(2));
            if (label == null) throw new ApiError(404, "Requested entity was not found.");
            switch (method) {
                case "GET": return labelJson(label, true);
                case "PUT": return labelJson(writeLabel(acc, label, body, false), true);
                case "PATCH": return labelJson(writeLabel(acc, label, body, true), true);
                case "DELETE": deleteLabel(acc, label); return null;
                default: break;
            }
        } else if (where.equals("settings/filters")) {
            if (method.equals("GET")) return listFilters(acc);
            if (method.equals("POST")) return Mailbox.GSON.toJsonTree(createFilter(acc, body)).getAsJsonObject();
        } else if (parts.size() == 4 && where.startsWith("settings/filters/") && method.equals("DELETE")) {
            for (Mailbox.Filter f : acc.filters) {
                if (f.id.equals(parts.get(3))) {
                    acc.filters.remove(f);
                    return null;
                }
            }
            throw new ApiError(404, "Requested entity was not found.");
        }
        throw new ApiError(404, "Not Found");
    }

    private static JsonObject labelJson(Mailbox.Label l, boolean withCounts) {
        JsonObject o = Mailbox.GSON.toJsonTree(l).getAsJsonObject();
        if (!withCounts) {
            for (String k : new String[] {"messagesTotal", "messagesUnread", "threadsTotal", "threadsUnread"}) o.remove(k);
        }
        return o;
    }

    private static JsonObject listLabels(Mailbox.Account acc) {
        JsonArray arr = new JsonArray();
        for (Mailbox.Label l : acc.labels) arr.add(labelJson(l, false));
        JsonObject o = new JsonObject();
        o.add("labels", arr);
        return o;
    }

    private static String str(JsonObject body, String key, String fallback) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    /** Creates (old == null), replaces (merge false) or patches (merge true) a label, checking it first. */
    private Mailbox.Label writeLabel(Mailbox.Account acc, Mailbox.Label old, JsonObject body, boolean merge) throws ApiError {
        boolean system = old != null && "system".equals(old.type);
        String name = str(body, "name", merge ? old.name : null);
        String llv = str(body, "labelListVisibility", merge ? old.labelListVisibility : system ? null : "labelShow");
        String mlv = str(body, "messageListVisibility", merge ? old.messageListVisibility : system ? null : "show");
        Mailbox.Color color = body.has("color") ? Mailbox.GSON.fromJson(body.get("color"), Mailbox.Color.class)
                : merge ? old.color : null;
        if (name == null || name.trim().isEmpty()) throw new ApiError(400, "Invalid label name");
        if (system && !name.equals(old.name)) throw new ApiError(400, "Invalid update request");
        for (Mailbox.Label l : acc.labels) {
            if (l != old && l.name.equalsIgnoreCase(name)) throw new ApiError(409, "Label name exists or conflicts");
        }
        if (llv != null && !LABEL_LIST_VISIBILITIES.contains(llv)) throw new ApiError(400, "Invalid labelListVisibility: " + llv);
        if (mlv != null && !MESSAGE_LIST_VISIBILITIES.contains(mlv)) throw new ApiError(400, "Invalid messageListVisibility: " + mlv);
        if (color != null && color.backgroundColor == null && color.textColor == null) color = null;
        if (color != null) {
            if (color.backgroundColor == null || color.textColor == null) {
                throw new ApiError(400, "Both textColor and backgroundColor must be set");
            }
            Mailbox.Color c = new Mailbox.Color();
            c.backgroundColor = color.backgroundColor.toLowerCase(Locale.ROOT);
            c.textColor = color.textColor.toLowerCase(Locale.ROOT);
            for (String s : new String[] {c.backgroundColor, c.textColor}) {
                if (!PALETTE.contains(s)) throw new ApiError(400, "Label color " + s + " is not on the allowed color palette");
            }
            color = c;
        }
        Mailbox.Label l = old;
        if (l == null) {
            l = new Mailbox.Label();
            l.id = "Label_" + mailbox.nextLabel++;
            l.type = "user";
            l.messagesTotal = l.messagesUnread = l.threadsTotal = l.threadsUnread = 0;
            acc.labels.add(l);
        }
        l.name = name;
        l.labelListVisibility = llv;
        l.messageListVisibility = mlv;
        l.color = color;
        return l;
    }

    private static void deleteLabel(Mailbox.Account acc, Mailbox.Label label) throws ApiError {
        if ("system".equals(label.type)) throw new ApiError(400, "Invalid delete request");
        acc.labels.remove(label);
        for (Mailbox.Filter f : acc.filters) {
            if (f.action == null) continue;
            if (f.action.addLabelIds != null) f.action.addLabelIds.remove(label.id);
            if (f.action.removeLabelIds != null) f.action.removeLabelIds.remove(label.id);
        }
    }

    private static JsonObject listFilters(Mailbox.Account acc) {
        JsonObject o = new JsonObject();
        if (!acc.filters.isEmpty()) o.add("filter", Mailbox.GSON.toJsonTree(acc.filters));
        return o;
    }

    /** The filter's criteria and action without unset fields and with sorted label lists, to compare filters. */
    private static JsonObject canonical(Mailbox.Filter f) {
        JsonObject criteria = new JsonObject();
        if (f.criteria != null) {
            for (String k : f.criteria.keySet()) {
                JsonElement v = f.criteria.get(k);
                boolean unset = v.isJsonNull() || v.isJsonPrimitive()
                        && (v.getAsJsonPrimitive().isString() && v.getAsString().isEmpty()
                            || v.getAsJsonPrimitive().isBoolean() && !v.getAsBoolean());
                if (!unset) criteria.add(k, v);
            }
            // Gmail takes sizeComparison only together with a size.
            if (!criteria.has("size")) criteria.remove("sizeComparison");
        }
        JsonObject action = new JsonObject();
        if (f.action != null) {
            for (String k : new String[] {"addLabelIds", "removeLabelIds"}) {
                List<String> ids = k.equals("addLabelIds") ? f.action.addLabelIds : f.action.removeLabelIds;
                if (ids == null || ids.isEmpty()) continue;
                List<String> sorted = new ArrayList<>(ids);
                Collections.sort(sorted);
                action.add(k, Mailbox.GSON.toJsonTree(sorted));
            }
            if (f.action.forward != null && !f.action.forward.isEmpty()) action.addProperty("forward", f.action.forward);
        }
        JsonObject o = new JsonObject();
        o.add("criteria", criteria);
        o.add("action", action);
        return o;
    }

    private Mailbox.Filter createFilter(Mailbox.Account acc, JsonObject body) throws ApiError {
        Mailbox.Filter f;
        try {
            f = Mailbox.GSON.fromJson(body, Mailbox.Filter.class);
        } catch (RuntimeException e) {
            throw new ApiError(400, "Invalid JSON payload received.");
        }
        JsonObject key = canonical(f);
        if (key.getAsJsonObject("criteria").size() == 0) throw new ApiError(400, "Filter doesn't have any criteria");
        if (key.getAsJsonObject("action").size() == 0) throw new ApiError(400, "Filter doesn't have any actions");
        List<String> ids = new ArrayList<>();
        if (f.action.addLabelIds != null) ids.addAll(f.action.addLabelIds);
        if (f.action.removeLabelIds != null) ids.addAll(f.action.removeLabelIds);
        for (String id : ids) if (acc.label(id) == null) throw new ApiError(400, "Invalid label");
        for (Mailbox.Filter other : acc.filters) {
            if (canonical(other).equals(key)) throw new ApiError(400, "Filter already exists");
        }
        // Like Gmail, the stored filter leaves out the fields that are unset.
        f.criteria = key.getAsJsonObject("criteria");
        // Any forward address is accepted, while Gmail only takes a verified forwarding address of
        // the account.
        if (f.action.forward != null && f.action.forward.isEmpty()) f.action.forward = null;
        do {
            f.id = "ANe1Bm" + mailbox.nextFilter++;
        } while (hasFilter(acc, f.id));
        acc.filters.add(f);
        return f;
    }

    private static boolean hasFilter(Mailbox.Account acc, String id) {
        for (Mailbox.Filter f : acc.filters) if (f.id.equals(id)) return true;
        return false;
    }
}

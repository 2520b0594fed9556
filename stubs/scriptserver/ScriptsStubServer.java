/*
 * ScriptsStubServer: a stand-in for the app's scripts server, which cannot be had here.
 * It answers the endpoints of ktExt/retrofit/Api.kt with the JSON shapes of the response classes
 * beside it, and keeps users, scripts and comments in memory only (lost on stop).
 * Pages hold PAGE_SIZE items, numbered from 0. A script's rating is the mean of its comments'
 * ratings with one decimal ("4.0", "3.5"), or "0" when it has no comments.
 * Build: javac -cp gson-2.15.0.jar -d out ScriptsStubServer.java ; run: java -cp out:gson.jar scriptserver.ScriptsStubServer [port]
 */
package scriptserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Serves each request on one executor thread: handle takes the last path segment as the endpoint,
 * reads query parameters (absent ones read as "" and unparsable numbers as -1), and route passes
 * them to synchronized methods that read and change the in-memory maps. Ids come from counters
 * that start at 1. A returned map is written as JSON with status 200, a RuntimeException becomes
 * an error map that is also sent with 200, and an unknown endpoint gets a 404 error body. Script
 * lists are sent as parallel string arrays keyed by field name, and upload reads its fields from a
 * multipart body instead of the query.
 */
public final class ScriptsStubServer {
    public static final int PAGE_SIZE = 10;

    private record User(int id, String login, String password) {}
    private static final class Script {
        final int id, owner;
        String name, description;
        final String text, mobile;
        Script(int id, int owner, String name, String description, String text, String mobile) {
            this.id = id; this.owner = owner; this.name = name;
            this.description = description; this.text = text; this.mobile = mobile;
        }
    }
    private record Comment(int id, int scriptId, int userId, int rating, String text) {}

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, User> usersByLogin = new HashMap<>();
    private final Map<Integer, User> usersById = new HashMap<>();
    private final Map<Integer, Script> scripts = new LinkedHashMap<>(); // creation order
    private final List<Comment> comments = new ArrayList<>();
    private int nextUser = 1, nextScript = 1, nextComment = 1;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ScriptsStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static ScriptsStubServer start(int port) {
        try {
            ScriptsStubServer s = new ScriptsStubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the scripts stub server", e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }
    public void stop() { server.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) {
        ScriptsStubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            Object answer;
            try {
                answer = route(endpoint, q, ex);
            } catch (RuntimeException e) {
                answer = Map.of("error", true, "message", "bad request: " + e.getMessage());
            }
            byte[] body = answer == null ? "{\"error\":true,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8)
                    : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        }
    }

    private Object route(String endpoint, Map<String, String> q, HttpExchange ex) throws IOException {
        switch (endpoint) {
            case "registration.php": return register(q.get("login"), q.get("androidID"));
            case "isValideLogin.php": return isValidLogin(q.get("login"));
            case "autorization.php": return authorize(q.get("login"), q.get("androidID"));
            case "upload.php":
                Map<String, String> parts = parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"),
                        ex.getRequestBody().readAllBytes());
                return upload(parts.getOrDefault("id_user", ""), parts.getOrDefault("script_name", ""),
                        parts.getOrDefault("description", ""), parts.getOrDefault("name_mobile", ""),
                        parts.getOrDefault("file", ""));
            case "getUserScript.php": return userScripts(num(q.get("id_user")));
            case "getAllScripts.php": return allScripts(num(q.get("numb_page")), num(q.get("sort_id")));
            case "searchScript.php": return search(num(q.get("numb_page")), q.get("search_txt"));
            case "getCommentScript.php": return commentsOf(num(q.get("id_script")), num(q.get("numb_page")));
            case "addComment.php": return addComment(num(q.get("id_user")), num(q.get("id_script")),
                    num(q.get("rating")), q.get("text_comment"));
            case "deletScript.php": return delete(num(q.get("id_user")), num(q.get("id_script")));
            case "updateScript.php": return update(num(q.get("id_user")), num(q.get("id_script")),
                    q.get("description"), q.get("name_script"));
            default: return null;
        }
    }

    /** Query parameters decoded as UTF-8; a missing parameter reads as "". */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>() {
            @Override public String get(Object k) { return getOrDefault(k, ""); }
        };
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    /** Parts of a multipart/form-data body by name, each taken as sent. */
    private Map<String, String> parseMultipart(String contentType, byte[] bytes) {
        Map<String, String> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        String body = new String(bytes, StandardCharsets.ISO_8859_1); // byte-preserving
        for (String chunk : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = chunk.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String content = chunk.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String value = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String name = headerParam(chunk.substring(0, headEnd), "name");
            if (name == null) continue;
            parts.put(name, value);
        }
        return parts;
    }

    private static String headerParam(String head, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[;\\s]" + param + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---- store (synchronized) ----

    private synchronized Object register(String login, String password) {
        if (login.isEmpty()) return Map.of("error", true, "message", "empty login");
        if (usersByLogin.containsKey(login)) return Map.of("error", true, "message", "login is taken");
        User u = new User(nextUser++, login, password);
        usersByLogin.put(login, u);
        usersById.put(u.id(), u);
        return Map.of("error", false, "message", "registered");
    }

    private synchronized Object isValidLogin(String login) {
        boolean free = !login.isEmpty() && !usersByLogin.containsKey(login);
        return Map.of("isValid", free, "message", free ? "login is free" : "login is taken or empty");
    }

    private synchronized Object authorize(String login, String password) {
        User u = usersByLogin.get(login);
        if (u == null || !u.password().equals(password))
            return Map.of("error", true, "message", "wrong login or password", "login", "", "id", "0");
        return Map.of("error", false, "message", "ok", "login", u.login(), "id", String.valueOf(u.id()));
    }

    private synchronized Object upload(String idUser, String name, String description, String mobile, String text) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id_user", idUser);
        User u = usersById.get(num(idUser));
        if (u == null) {
            r.put("error", true); r.put("message", "unknown user"); r.put("txtScript", "");
            return r;
        }
        Script s = new Script(nextScript++, u.id(), name, description, text, mobile);
        scripts.put(s.id, s);
        r.put("error", false); r.put("message", "uploaded, id " + s.id); r.put("txtScript", text);
        return r;
    }

    private synchronized Object userScripts(int idUser) {
        return columns(scripts.values().stream().filter(s -> s.owner == idUser).toList(), false);
    }

    private synchronized Object allScripts(int page, int sortId) {
        Comparator<Script> newest = Comparator.comparingInt((Script s) -> s.id).reversed();
        Comparator<Script> order = switch (sortId) {
            case 1 -> Comparator.comparingDouble((Script s) -> -mean(s.id)).thenComparing(newest);
            case 2 -> Comparator.comparing((Script s) -> s.name, String.CASE_INSENSITIVE_ORDER).thenComparing(newest);
            default -> newest;
        };
        return columns(page(scripts.values().stream().sorted(order).toList(), page), true);
    }

    private synchronized Object search(int page, String text) {
        String needle = text.toLowerCase(Locale.ROOT);
        List<Script> found = scripts.values().stream()
                .filter(s -> s.name.toLowerCase(Locale.ROOT).contains(needle))
                .sorted(Comparator.comparingInt((Script s) -> s.id).reversed()).toList();
        return columns(page(found, page), true);
    }

    private synchronized Object commentsOf(int idScript, int page) {
        Map<String, List<String>> r = lists("idComment", "textComment", "rating", "name_author");
        for (Comment c : page(comments.stream().filter(c -> c.scriptId() == idScript).toList(), page)) {
            r.get("idComment").add(String.valueOf(c.id()));
            r.get("textComment").add(c.text());
            r.get("rating").add(String.valueOf(c.rating()));
            r.get("name_author").add(usersById.get(c.userId()).login());
        }
        return r;
    }

    private synchronized Object addComment(int idUser, int idScript, int rating, String text) {
        if (!usersById.containsKey(idUser)) return Map.of("error", true, "message", "unknown user");
        if (!scripts.containsKey(idScript)) return Map.of("error", true, "message", "unknown script");
        if (rating < 1 || rating > 5) return Map.of("error", true, "message", "rating must be 1..5");
        comments.add(new Comment(nextComment++, idScript, idUser, rating, text));
        return Map.of("error", false, "message", "comment added");
    }

    private synchronized Object delete(int idUser, int idScript) {
        Script s = scripts.get(idScript);
        if (s == null || s.owner != idUser) return Map.of("error", true);
        scripts.remove(idScript);
        comments.removeIf(c -> c.scriptId() == idScript);
        return Map.of("error", false);
    }

    private synchronized Object update(int idUser, int idScript, String description, String name) {
        Script s = scripts.get(idScript);
        boolean ok = s != null && s.owner == idUser;
        if (ok) { s.name = name; s.description = description; }
        return Map.of("error", !ok, "name", s == null ? "" : s.name, "description", s == null ? "" : s.description,
                "idScript", String.valueOf(idScript), "idUser", String.valueOf(idUser));
    }

    // ---- helpers (called with the lock held) ----

    private double mean(int idScript) {
        return comments.stream().filter(c -> c.scriptId() == idScript).mapToInt(Comment::rating).average().orElse(0);
    }

    private String ratingText(int idScript) {
        boolean any = comments.stream().anyMatch(c -> c.scriptId() == idScript);
        return any ? String.format(Locale.ROOT, "%.1f", mean(idScript)) : "0";
    }

    private static <T> List<T> page(List<T> all, int page) {
        if (page < 0 || (long) page * PAGE_SIZE >= all.size()) return List.of();
        return all.subList(page * PAGE_SIZE, Math.min(all.size(), (page + 1) * PAGE_SIZE));
    }

    private static Map<String, List<String>> lists(String... names) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        for (String n : names) m.put(n, new ArrayList<>());
        return m;
    }

    /** Parallel string arrays of scripts; name_author (owner's login) only for the public lists. */
    private Map<String, List<String>> columns(List<Script> list, boolean withAuthor) {
        Map<String, List<String>> r = withAuthor
                ? lists("id_script", "script_name", "txt_script", "description", "id_user", "name_author", "name_mobile", "rating")
                : lists("id_script", "script_name", "txt_script", "description", "id_user", "name_mobile", "rating");
        Map<String, Function<Script, String>> get = Map.of(
                "id_script", s -> String.valueOf(s.id), "script_name", s -> s.name, "txt_script", s -> s.text,
                "description", s -> s.description, "id_user", s -> String.valueOf(s.owner),
                "name_author", s -> usersById.get(s.owner).login(), "name_mobile", s -> s.mobile,
                "rating", s -> ratingText(s.id));
        for (Script s : list) r.forEach((k, v) -> v.add(get.get(k).apply(s)));
        return r;
    }
}

/*
 * Replacement of the games-platform server (which cannot be had here): a small HTTP server on the
 * JDK's com.sun.net.httpserver that answers the Config and every call it names, each answer
 * computed from games.json and the request. The app reaches it through the JVM's proxy setting,
 * which start() points at it, so the fixed host of Ids.CONFIG stays as it is.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    private static final String[] RANK_COLORS = {"#FFC107", "#9E9E9E", "#8D6E63"};

    /** Each session event: "start" when one begins, "stop <seconds>" when it ends. */
    public final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());
    /** The push token of each registered device. */
    public final Map<String, String> devices = Collections.synchronizedMap(new HashMap<String, String>());
    /** The favourite game ids of each user token. */
    private final Map<String, Set<Integer>> favourites = new HashMap<>();
    private final JSONObject data;
    private final HttpServer server;

    private StubServer(JSONObject data, HttpServer server) {
        this.data = data;
        this.server = server;
    }

    /** Starts the server on a free port of this machine and sends the JVM's HTTP through it. */
    public static StubServer start() throws IOException, JSONException {
        InputStream in = StubServer.class.getResourceAsStream("/games.json");
        JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        final StubServer stub = new StubServer(data, HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        stub.server.createContext("/", exchange -> stub.serve(exchange));
        stub.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("stub server: " + exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String[] parts = path.split("/");
        try {
            if (parts.length == 3 && parts[1].equals("img")) {
                send(exchange, 200, "image/png", png(parts[2]));
            } else if (parts.length == 3 && parts[1].equals("pagina")) {
                send(exchange, 200, "text/html", html(parts[2], "A page of the portal."));
            } else if (parts.length == 3 && parts[1].equals("gioco")) {
                send(exchange, 200, "text/html", html(game(Integer.parseInt(parts[2])).getString("titolo"), "The game starts here."));
            } else if (parts.length == 2 && parts[1].equals("avatar")) {
                send(exchange, 200, "text/html", html("Avatar", form(query).get("data")));
            } else if (parts.length >= 5) {
                JSONObject answer = call(base, parts[2], parts[3], parts[4], Arrays.copyOfRange(parts, 5, parts.length), form(body));
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON calls: /{AppToken}/{UserToken or IMSI}/{DeviceId}/{call}/{args...}. */
    private synchronized JSONObject call(String base, String user, String device, String call, String[] args, Map<String, String> form) throws Exception {
        try {
            return answer(base, user, device, call, args, form);
        } catch (IllegalArgumentException e) {
            return refuse(e.getMessage());
        }
    }

    private JSONObject answer(String base, String user, String device, String call, String[] args, Map<String, String> form) throws Exception {
        switch (call) {
            case "Config":
                return config(base, "U" + Integer.toHexString((user + "/" + device).hashCode()));
            case "Home":
                return home(base, user);
            case "GiochiCategoria":
                return page(base, user, games("categoria", decode(args[0])), args[1]);
            case "GiochiListe":
                return page(base, user, games("liste", decode(args[0])), args[1]);
            case "Ricerca":
                return page(base, user, games("titolo", decode(args[0])), args[1]);
            case "PreferitiLista":
                return page(base, user, favouriteGames(user), args[0]);
            case "Preferiti":
                return favourite(user, Integer.parseInt(args[0]), args[1]);
            case "Classifica":
                return ranking(base);
            case "Sessione":
                return session(args[0], args[1]);
            case "DeviceRegister":
                return register(form);
            default:
                return refuse("Unknown call " + call);
        }
    }

    private JSONObject config(String base, String userToken) throws JSONException {
        String calls = base + "/{AppToken}/{UserToken}/{DeviceId}/";
        JSONObject config = ok();
        config.put("UserToken", userToken);
        config.put("Calls", new JSONObject()
                .put("GiochiCategoria", calls + "GiochiCategoria/{Categoria}/{page}")
                .put("GiochiListe", calls + "GiochiListe/{lista}/{page}")
                .put("Ricerca", calls + "Ricerca/{testoRicerca}/{page}")
                .put("Preferiti", calls + "Preferiti/{idGioco}/{Attivo}")
                .put("Sessione", calls + "Sessione/{Evento}/{Durata}")
                .put("DeviceRegister", calls + "DeviceRegister"));
        config.put("Avatar", new JSONObject()
                .put("avatarMini", base + "/img/avatar.png")
                .put("avatarData", data.getString("avatar")));
        JSONArray children = new JSONArray();
        for (JSONObject category : objects(data.getJSONArray("categories"))) {
            children.put(new JSONObject(category.toString()).put("IsSubMenu", 1));
        }
        config.put("Menu", new JSONArray()
                .put(new JSONObject().put("Type", 2).put("Name", "Search"))
                .put(entry(0, "Home", "Home", calls + "Home"))
                .put(entry(0, "categories", "Categories", null).put("Data", children))
                .put(entry(0, "Favorites", "Favourites", calls + "PreferitiLista/{page}").put("Color", "#E91E63"))
                .put(entry(0, "Ranking", "Ranking", calls + "Classifica").put("Color", "#FFC107"))
                .put(entry(1, "info", "About", base + "/pagina/info"))
                .put(entry(1, "avatar", "My avatar", base + "/avatar?data={Avatar}"))
                .put(new JSONObject().put("Type", 3).put("Name", "blank")));
        config.put("IsTrial", true);
        config.put("CanPlay", false);
        config.put("DataScadenza", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + data.getLong("trialDays") * 86400000L)));
        config.put("Subscription", data.getString("subscription"));
        return config;
    }

    private static JSONObject entry(int type, String alias, String name, String url) throws JSONException {
        return new JSONObject().put("Type", type).put("Alias", alias).put("Name", name).putOpt("Url", url);
    }

    /** Each list's header (Alias TITLE) followed by its first homeSize games. */
    private JSONObject home(String base, String user) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject list : objects(data.getJSONArray("lists"))) {
            rows.put(new JSONObject(list.toString()).put("Alias", "TITLE"));
            List<JSONObject> games = games("liste", list.getString("Type"));
            for (JSONObject game : games.subList(0, Math.min(data.getInt("homeSize"), games.size()))) {
                rows.put(shown(base, user, game).put("catName", list.getString("Nome")));
            }
        }
        return ok().put("Data", rows);
    }

    /** The games whose field (the category, one of the lists, or the title) holds the value. */
    private List<JSONObject> games(String field, String value) throws JSONException {
        if (!field.equals("titolo") && !exists(field, value))
            throw new IllegalArgumentException("Unknown " + field + " " + value);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject game : objects(data.getJSONArray("games"))) {
            boolean holds = field.equals("liste") ? game.getJSONArray("liste").toString().contains("\"" + value + "\"")
                    : field.equals("titolo") ? game.getString("titolo").toLowerCase().contains(value.toLowerCase())
                    : game.getString(field).equals(value);
            if (holds)
                found.add(game);
        }
        return found;
    }

    private boolean exists(String field, String value) throws JSONException {
        String key = field.equals("liste") ? "Type" : "Name";
        for (JSONObject known : objects(data.getJSONArray(field.equals("liste") ? "lists" : "categories"))) {
            if (known.getString(key).equals(value))
                return true;
        }
        return false;
    }

    /** Page number page (from 1) of the games, with Pagine, the number of pages. */
    private JSONObject page(String base, String user, List<JSONObject> games, String page) throws JSONException {
        int size = data.getInt("pageSize");
        int from = (Integer.parseInt(page) - 1) * size;
        JSONArray rows = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, games.size()); i++) {
            rows.put(shown(base, user, games.get(i)));
        }
        return ok().put("Pagine", (games.size() + size - 1) / size).put("Data", rows);
    }

    /** A game as the app reads it, with its image, its page and whether the user likes it. */
    private JSONObject shown(String base, String user, JSONObject game) throws JSONException {
        int id = game.getInt("ID");
        return new JSONObject().put("ID", id).put("titolo", game.getString("titolo"))
                .put("descrizioneEN", game.getString("descrizioneEN")).put("catName", game.getString("categoria"))
                .put("screenshot", base + "/img/game" + id + ".png").put("gameUrl", base + "/gioco/" + id)
                .put("isFavorite", favourites(user).contains(id));
    }

    private JSONObject game(int id) throws JSONException {
        for (JSONObject game : objects(data.getJSONArray("games"))) {
            if (game.getInt("ID") == id)
                return game;
        }
        return null;
    }

    private Set<Integer> favourites(String user) {
        if (!favourites.containsKey(user))
            favourites.put(user, new LinkedHashSet<Integer>());
        return favourites.get(user);
    }

    private List<JSONObject> favouriteGames(String user) throws JSONException {
        List<JSONObject> games = new ArrayList<>();
        for (int id : favourites(user)) {
            games.add(game(id));
        }
        return games;
    }

    private JSONObject favourite(String user, int id, String active) throws JSONException {
        if (game(id) == null)
            return refuse("No game " + id);
        if (active.equals("1"))
            favourites(user).add(id);
        else
            favourites(user).remove(id);
        return ok();
    }

    /** The players by score, each with Posizione and its colour, and my Posizione among them. */
    private JSONObject ranking(String base) throws JSONException {
        List<JSONObject> players = objects(data.getJSONArray("players"));
        players.sort((a, b) -> b.optInt("Score") - a.optInt("Score"));
        JSONArray rows = new JSONArray();
        int mine = 1;
        for (int i = 0; i < players.size(); i++) {
            JSONObject player = players.get(i);
            if (player.getInt("Score") > data.getInt("myScore"))
                mine++;
            rows.put(new JSONObject(player.toString()).put("Posizione", i + 1)
                    .put("Color", i < RANK_COLORS.length ? RANK_COLORS[i] : "#3F51B5")
                    .put("Image", base + "/img/player" + (i + 1) + ".png"));
        }
        return ok().put("Data", rows).put("Posizione", mine);
    }

    private JSONObject session(String event, String seconds) throws JSONException {
        if (event.equals("start"))
            sessions.add("start");
        else if (event.equals("stop"))
            sessions.add("stop " + Long.parseLong(seconds));
        else
            return refuse("Unknown session event " + event);
        return ok();
    }

    private JSONObject register(Map<String, String> form) throws JSONException {
        if (form.get("DeviceId") == null || form.get("Token") == null)
            return refuse("DeviceId and Token are needed");
        devices.put(form.get("DeviceId"), form.get("Token"));
        return ok();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("Response", true);
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("Response", false).put("Message", message);
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** The fields of a form body or a query. */
    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] field = pair.split("=", 2);
                fields.put(decode(field[0]), field.length > 1 ? decode(field[1]) : "");
            }
        }
        return fields;
    }

    private static byte[] html(String title, String text) {
        return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A plain image in a colour of its own name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

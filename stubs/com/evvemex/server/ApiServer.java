// Stand-in for the maker's API server and its photo storage (neither is reachable from here).
// One small HTTP server on 127.0.0.1 (a free port) that the tests and the start command start:
// - POST /v1/entry: the app's encrypted entry endpoint. The body {"data": "..."} is decoded with
//   the shared stand-in protocol (com.evvemex.encryption.JNIUtils), routed by method and path to
//   the endpoints FaceApiClient calls, and answered {"data": encoded {"code":0,"data":...}}, or a
//   non-zero code with a "message" on bad input.
// - PUT / GET /<bucket>/<key>: the S3 storage that S3Uploader puts photos into (path-style).
// The face work is a plain stand-in computed from the uploaded image with java.awt: a face placed
// by the image's size, and made images that are crops of the photo with a visible change.
package com.evvemex.server;

import com.evvemex.billing.BillingStandIn;
import com.evvemex.encryption.JNIUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.QuadCurve2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** Reply codes: 0 is success (BaseApiClient); the others come with a "message". */
    public static final int CODE_BAD_INPUT = 1;
    public static final int CODE_BAD_IMAGE = 2;
    public static final int CODE_NOT_CONFIRMED = 3;
    public static final int CODE_NO_PARAMS = 4;
    public static final int CODE_UNKNOWN_ROUTE = 404;

    private static final String PARAMS_RESOURCE = "/com/evvemex/server/params.json";

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    /** Stored objects by their raw path, "/bucket/key". */
    private final Map<String, StoredObject> storage = new ConcurrentHashMap<>();
    /** Access key ids handed out by /v1/user/credential; a PUT must be signed with one of them. */
    private final Set<String> issuedKeys = ConcurrentHashMap.newKeySet();
    /** Device ids with a confirmed order. */
    private final Set<String> premiumDevices = ConcurrentHashMap.newKeySet();

    private static final class StoredObject {
        final byte[] bytes;
        final String contentType;

        StoredObject(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 on a free port. */
    public static ApiServer start() throws IOException {
        ApiServer apiServer = new ApiServer();
        apiServer.server.start();
        return apiServer;
    }

    /** The base url, "http://127.0.0.1:PORT", for both the API host and the storage endpoint. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            if ("POST".equals(method) && "/v1/entry".equals(path)) {
                handleEntry(exchange);
            } else if ("PUT".equals(method)) {
                handlePut(exchange, path);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                handleGet(exchange, path, "HEAD".equals(method));
            } else {
                send(exchange, 405, "text/plain", ("method not allowed: " + method).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- entry endpoint

    private void handleEntry(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject request;
        try {
            String data = JsonParser.parseString(body).getAsJsonObject().get("data").getAsString();
            request = JsonParser.parseString(JNIUtils.decode(data)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", ("cannot decode the request: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }

        String method = stringOf(request, "method");
        String path = stringOf(request, "path");
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // Query params first, then body params; a body value wins over a query value.
        Map<String, String> params = pairs(request.get("params"));
        params.putAll(pairs(request.get("body")));

        JsonObject reply = route(method, path, params);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("data", JNIUtils.encode(reply.toString()));
        send(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String stringOf(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** [k1, v1, k2, v2, ...] -> {k1=v1, k2=v2}. */
    private static Map<String, String> pairs(JsonElement element) {
        Map<String, String> map = new LinkedHashMap<>();
        if (element == null || !element.isJsonArray()) {
            return map;
        }
        JsonArray array = element.getAsJsonArray();
        for (int i = 0; i + 1 < array.size(); i += 2) {
            JsonElement value = array.get(i + 1);
            map.put(array.get(i).getAsString(), value.isJsonNull() ? null : value.getAsString());
        }
        return map;
    }

    private JsonObject route(String method, String path, Map<String, String> params) {
        switch (method + " " + path) {
            case "GET /v1/users/0":
                return user(params);
            case "GET /v1/user/credential":
                return credential();
            case "GET /v1/zhipei/juquan":
                return appParams();
            case "POST /v1/android-orders":
                return order(params);
            case "POST /v1/face/detect":
                return detect(params);
            case "POST /v1/face/age":
            case "POST /v1/face/gender":
            case "POST /v1/face/cosplay":
            case "POST /v1/face/baby":
                return makeImage(path.substring("/v1/face/".length()), params);
            default:
                return error(CODE_UNKNOWN_ROUTE, "unknown route: " + method + " " + path);
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---------------------------------------------------------------- users, orders, params

    /** data {"device_id": id, "is_premium": true only for a device with a confirmed order}. */
    private JsonObject user(Map<String, String> params) {
        String deviceId = params.get("device_id");
        JsonObject data = new JsonObject();
        data.addProperty("device_id", deviceId == null ? "" : deviceId);
        data.addProperty("is_premium", !isEmpty(deviceId) && premiumDevices.contains(deviceId));
        return ok(data);
    }

    /** An order is confirmed only when the billing stand-in issued that purchase as paid. */
    private JsonObject order(Map<String, String> params) {
        String token = params.get("token");
        String productId = params.get("product_id");
        if (isEmpty(token) || isEmpty(productId)) {
            return error(CODE_BAD_INPUT, "token and product_id are required");
        }
        if (!BillingStandIn.isIssuedPaid(token, productId)) {
            return error(CODE_NOT_CONFIRMED, "purchase not confirmed");
        }
        String deviceId = params.get("device_id");
        if (!isEmpty(deviceId)) {
            premiumDevices.add(deviceId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", params.get("order_id") == null ? "" : params.get("order_id"));
        data.addProperty("product_id", productId);
        data.addProperty("device_id", deviceId == null ? "" : deviceId);
        data.addProperty("is_premium", !isEmpty(deviceId));
        return ok(data);
    }

    /** The app's remote parameters: the JSON object in params.json on the class path. */
    private JsonObject appParams() {
        try (InputStream in = ApiServer.class.getResourceAsStream(PARAMS_RESOURCE)) {
            if (in == null) {
                return error(CODE_NO_PARAMS, "params not available");
            }
            return ok(JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)));
        } catch (IOException | RuntimeException e) {
            return error(CODE_NO_PARAMS, "params not readable: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- storage

    /** data {"key","secret","token","pathPrefix","expireTime"}, as StsCredential reads them. */
    private JsonObject credential() {
        String key = "STANDIN" + hex(6).toUpperCase(Locale.US);
        issuedKeys.add(key);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date now = new Date();
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        data.addProperty("secret", hex(20));
        data.addProperty("token", hex(32));
        data.addProperty("pathPrefix", "uploads/" + day.format(now) + "/");
        data.addProperty("expireTime", iso.format(new Date(now.getTime() + 3600 * 1000L)));
        return ok(data);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** Path-style S3 PUT: /bucket/key, signed (AWS4) with an access key id this server issued. */
    private void handlePut(HttpExchange exchange, String path) throws Exception {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        boolean signed = false;
        if (authorization != null) {
            for (String key : issuedKeys) {
                signed |= authorization.contains("Credential=" + key + "/");
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        if (!signed) {
            send(exchange, 403, "application/xml",
                    "<Error><Code>AccessDenied</Code><Message>unknown access key</Message></Error>"
                            .getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.length() < 2 || path.indexOf('/', 1) < 0) {
            send(exchange, 400, "application/xml",
                    "<Error><Code>InvalidRequest</Code><Message>path-style /bucket/key expected</Message></Error>"
                            .getBytes(StandardCharsets.UTF_8));
            return;
        }
        String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if ((sha != null && sha.startsWith("STREAMING-")) || (encoding != null && encoding.contains("aws-chunked"))) {
            body = decodeAwsChunked(body);
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        storage.put(path, new StoredObject(body, contentType == null ? "application/octet-stream" : contentType));
        // The S3 client checks the ETag against the MD5 of what it sent.
        exchange.getResponseHeaders().set("ETag", "\"" + toHex(MessageDigest.getInstance("MD5").digest(body)) + "\"");
        send(exchange, 200, "application/xml", new byte[0]);
    }

    /** "size;chunk-signature=..\r\n" data "\r\n" ... "0;chunk-signature=..\r\n\r\n" -> data. */
    private static byte[] decodeAwsChunked(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int lineEnd = indexOfCrlf(body, pos);
            if (lineEnd < 0) {
                break;
            }
            String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            int semicolon = header.indexOf(';');
            int size = Integer.parseInt((semicolon >= 0 ? header.substring(0, semicolon) : header).trim(), 16);
            pos = lineEnd + 2;
            if (size == 0) {
                break;
            }
            out.write(body, pos, size);
            pos += size + 2;
        }
        return out.toByteArray();
    }

    private static int indexOfCrlf(byte[] b, int from) {
        for (int i = from; i + 1 < b.length; i++) {
            if (b[i] == '\r' && b[i + 1] == '\n') {
                return i;
            }
        }
        return -1;
    }

    private void handleGet(HttpExchange exchange, String path, boolean head) throws IOException {
        StoredObject object = storage.get(path);
        if (object == null) {
            send(exchange, 404, "application/xml",
                    "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, object.contentType, object.bytes);
    }

    /** The stored photo a url names (this server's storage), or null. */
    private byte[] storedBytes(String url) {
        try {
            StoredObject object = storage.get(new URI(url).getRawPath());
            return object == null ? null : object.bytes;
        } catch (Exception e) {
            return null;
        }
    }

    private BufferedImage readImage(String url) {
        byte[] bytes = storedBytes(url);
        if (bytes == null) {
            return null;
        }
        try {
            BufferedImage image = javax.imageio.ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                return null;
            }
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
            return rgb;
        } catch (IOException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- face detection

    /**
     * data {"faces":[face]} or {"faces":[]} when the image is one plain colour. The face is placed
     * by the image's size: a box centred across, a little above the middle, 1.3 times as tall as
     * wide; its 106 landmarks trace a face inside it. Gender: "Female" when the box is light on
     * average (mean luminance at least 128), else "Male".
     */
    private JsonObject detect(Map<String, String> params) {
        String url = params.get("image_url");
        if (isEmpty(url)) {
            return error(CODE_BAD_INPUT, "image_url is required");
        }
        BufferedImage image = readImage(url);
        if (image == null) {
            return error(CODE_BAD_IMAGE, "cannot read the image at " + url);
        }
        JsonArray faces = new JsonArray();
        if (!isPlain(image)) {
            faces.add(face(image, storedBytes(url)));
        }
        JsonObject data = new JsonObject();
        data.add("faces", faces);
        return ok(data);
    }

    /** One colour throughout, allowing for JPEG noise. */
    private static boolean isPlain(BufferedImage image) {
        int first = image.getRGB(0, 0);
        int stepX = Math.max(1, image.getWidth() / 64);
        int stepY = Math.max(1, image.getHeight() / 64);
        for (int y = 0; y < image.getHeight(); y += stepY) {
            for (int x = 0; x < image.getWidth(); x += stepX) {
                int rgb = image.getRGB(x, y);
                if (Math.abs(((rgb >> 16) & 0xff) - ((first >> 16) & 0xff)) > 12
                        || Math.abs(((rgb >> 8) & 0xff) - ((first >> 8) & 0xff)) > 12
                        || Math.abs((rgb & 0xff) - (first & 0xff)) > 12) {
                    return false;
                }
            }
        }
        return true;
    }

    private JsonObject face(BufferedImage image, byte[] bytes) {
        int w = image.getWidth();
        int h = image.getHeight();
        int faceWidth = (int) Math.max(1, Math.min(0.5 * w, 0.55 * h / 1.3));
        int faceHeight = (int) Math.min(h, Math.round(faceWidth * 1.3));
        int left = (w - faceWidth) / 2;
        int top = Math.max(0, (int) ((h - faceHeight) / 2 - 0.05 * h));

        JsonObject rect = new JsonObject();
        rect.addProperty("top", top);
        rect.addProperty("left", left);
        rect.addProperty("width", faceWidth);
        rect.addProperty("height", faceHeight);

        JsonObject gender = new JsonObject();
        gender.addProperty("value", meanLuminance(image, left, top, faceWidth, faceHeight) >= 128 ? "Female" : "Male");
        JsonObject attributes = new JsonObject();
        attributes.add("gender", gender);

        JsonObject landmark = new JsonObject();
        for (Map.Entry<String, double[]> e : landmarkLayout().entrySet()) {
            JsonObject point = new JsonObject();
            point.addProperty("x", (int) Math.round(left + e.getValue()[0] * faceWidth));
            point.addProperty("y", (int) Math.round(top + e.getValue()[1] * faceHeight));
            landmark.add(e.getKey(), point);
        }

        JsonObject face = new JsonObject();
        String token;
        try {
            token = toHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            token = hex(16);
        }
        face.addProperty("face_token", token);
        face.add("face_rectangle", rect);
        face.add("attributes", attributes);
        face.add("landmark", landmark);
        return face;
    }

    private static double meanLuminance(BufferedImage image, int left, int top, int width, int height) {
        long sum = 0;
        long count = 0;
        for (int y = top; y < Math.min(image.getHeight(), top + height); y += 2) {
            for (int x = left; x < Math.min(image.getWidth(), left + width); x += 2) {
                int rgb = image.getRGB(x, y);
                sum += (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
                count++;
            }
        }
        return count == 0 ? 0 : (double) sum / count;
    }

    /**
     * The 106 landmark keys FaceLandmarks reads, each at (u, v) inside the face box (0..1 across,
     * 0..1 down). "left" is the image's left side. Contour: an oval from temple level down to the
     * chin; brows, eyes, nose and mouth in their usual places.
     */
    static Map<String, double[]> landmarkLayout() {
        Map<String, double[]> p = new LinkedHashMap<>();
        // contour: ellipse centre (0.5, 0.42), radii (0.5, 0.58); angles measured with y down
        for (int i = 1; i <= 16; i++) {
            double left = Math.toRadians(185 - (i - 1) * (185 - 96) / 15.0);
            p.put("contour_left" + i, new double[]{0.5 + 0.5 * Math.cos(left), 0.42 + 0.58 * Math.sin(left)});
        }
        p.put("contour_chin", new double[]{0.5, 1.0});
        for (int i = 1; i <= 16; i++) {
            double right = Math.toRadians(-5 + (i - 1) * (84 + 5) / 15.0);
            p.put("contour_right" + i, new double[]{0.5 + 0.5 * Math.cos(right), 0.42 + 0.58 * Math.sin(right)});
        }
        // eyebrows: the left one spans u 0.12..0.44; the right one mirrors it
        p.put("left_eyebrow_left_corner", new double[]{0.12, 0.30});
        p.put("left_eyebrow_upper_left_quarter", new double[]{0.20, 0.255});
        p.put("left_eyebrow_upper_middle", new double[]{0.28, 0.24});
        p.put("left_eyebrow_upper_right_quarter", new double[]{0.36, 0.245});
        p.put("left_eyebrow_upper_right_corner", new double[]{0.44, 0.265});
        p.put("left_eyebrow_lower_left_quarter", new double[]{0.20, 0.285});
        p.put("left_eyebrow_lower_middle", new double[]{0.28, 0.275});
        p.put("left_eyebrow_lower_right_quarter", new double[]{0.36, 0.278});
        p.put("left_eyebrow_lower_right_corner", new double[]{0.44, 0.29});
        p.put("right_eyebrow_upper_left_corner", new double[]{0.56, 0.265});
        p.put("right_eyebrow_upper_left_quarter", new double[]{0.64, 0.245});
        p.put("right_eyebrow_upper_middle", new double[]{0.72, 0.24});
        p.put("right_eyebrow_upper_right_quarter", new double[]{0.80, 0.255});
        p.put("right_eyebrow_right_corner", new double[]{0.88, 0.30});
        p.put("right_eyebrow_lower_left_corner", new double[]{0.56, 0.29});
        p.put("right_eyebrow_lower_left_quarter", new double[]{0.64, 0.278});
        p.put("right_eyebrow_lower_middle", new double[]{0.72, 0.275});
        p.put("right_eyebrow_lower_right_quarter", new double[]{0.80, 0.285});
        // nose: bridge down the middle, the tip, the nostril outlines and the base
        p.put("nose_bridge1", new double[]{0.5, 0.40});
        p.put("nose_bridge2", new double[]{0.5, 0.47});
        p.put("nose_bridge3", new double[]{0.5, 0.54});
        p.put("nose_tip", new double[]{0.5, 0.62});
        double[][] nostril = {{0.46, 0.45}, {0.45, 0.53}, {0.42, 0.61}, {0.43, 0.66}, {0.47, 0.675}};
        for (int i = 0; i < 5; i++) {
            p.put("nose_left_contour" + (i + 1), new double[]{nostril[i][0], nostril[i][1]});
        }
        p.put("nose_middle_contour", new double[]{0.5, 0.68});
        for (int i = 0; i < 5; i++) {
            p.put("nose_right_contour" + (i + 1), new double[]{1 - nostril[i][0], nostril[i][1]});
        }
        // eyes: centres at u 0.31 and 0.69, v 0.40
        eye(p, "left_eye_", 0.31, 0.40);
        eye(p, "right_eye_", 0.69, 0.40);
        // mouth: corners at u 0.34 / 0.66, v 0.78
        p.put("mouth_left_corner", new double[]{0.34, 0.78});
        double[][] upper = {{0.46, 0.742}, {0.41, 0.748}, {0.37, 0.762}, {0.42, 0.775}};
        for (int i = 0; i < 4; i++) {
            p.put("mouth_upper_lip_left_contour" + (i + 1), new double[]{upper[i][0], upper[i][1]});
        }
        p.put("mouth_right_corner", new double[]{0.66, 0.78});
        for (int i = 0; i < 4; i++) {
            p.put("mouth_upper_lip_right_contour" + (i + 1), new double[]{1 - upper[i][0], upper[i][1]});
        }
        p.put("mouth_upper_lip_top", new double[]{0.5, 0.748});
        p.put("mouth_upper_lip_bottom", new double[]{0.5, 0.776});
        double[][] lower = {{0.42, 0.786}, {0.38, 0.805}, {0.44, 0.826}};
        for (int i = 0; i < 3; i++) {
            p.put("mouth_lower_lip_right_contour" + (i + 1), new double[]{1 - lower[i][0], lower[i][1]});
        }
        for (int i = 0; i < 3; i++) {
            p.put("mouth_lower_lip_left_contour" + (i + 1), new double[]{lower[i][0], lower[i][1]});
        }
        p.put("mouth_lower_lip_top", new double[]{0.5, 0.786});
        p.put("mouth_lower_lip_bottom", new double[]{0.5, 0.832});
        return p;
    }

    private static void eye(Map<String, double[]> p, String prefix, double u, double v) {
        p.put(prefix + "left_corner", new double[]{u - 0.10, v});
        p.put(prefix + "upper_left_quarter", new double[]{u - 0.05, v - 0.03});
        p.put(prefix + "top", new double[]{u, v - 0.04});
        p.put(prefix + "upper_right_quarter", new double[]{u + 0.05, v - 0.03});
        p.put(prefix + "right_corner", new double[]{u + 0.10, v});
        p.put(prefix + "lower_right_quarter", new double[]{u + 0.05, v + 0.025});
        p.put(prefix + "bottom", new double[]{u, v + 0.03});
        p.put(prefix + "lower_left_quarter", new double[]{u - 0.05, v + 0.025});
        p.put(prefix + "pupil", new double[]{u, v});
        p.put(prefix + "center", new double[]{u, v});
    }

    // ---------------------------------------------------------------- made images

    private static final int[][] FEMALE_TINTS = {{255, 105, 180}, {255, 160, 122}, {218, 112, 214}, {255, 182, 193}};
    private static final int[][] MALE_TINTS = {{70, 130, 180}, {65, 105, 225}, {0, 128, 128}, {112, 128, 144}};
    private static final int[][] COSPLAY_TINTS = {{255, 215, 0}, {220, 20, 60}, {50, 205, 50}, {138, 43, 226},
            {0, 191, 255}, {255, 140, 0}};

    /**
     * data "<Base64 JPEG>": the photo at "url" cropped by "rectangle" ("top,left,width,height", as
     * FaceRectangle prints it) and changed: age -> grey and lined; gender -> tinted from the
     * requested gender's colours by "type"; cosplay -> tinted from the costume colours by "type";
     * baby -> softened and lightened.
     */
    private JsonObject makeImage(String kind, Map<String, String> params) {
        String url = params.get("url");
        if (isEmpty(url)) {
            return error(CODE_BAD_INPUT, "url is required");
        }
        BufferedImage image = readImage(url);
        if (image == null) {
            return error(CODE_BAD_IMAGE, "cannot read the image at " + url);
        }
        int[] r = parseRectangle(params.get("rectangle"), image);
        if (r == null) {
            return error(CODE_BAD_INPUT, "rectangle must be top,left,width,height inside the image");
        }
        int type = 0;
        if (!"age".equals(kind) && !"baby".equals(kind)) {
            try {
                type = Integer.parseInt(params.get("type"));
            } catch (RuntimeException e) {
                return error(CODE_BAD_INPUT, "type must be a number");
            }
        }
        BufferedImage crop = new BufferedImage(r[2], r[3], BufferedImage.TYPE_INT_RGB);
        Graphics2D g = crop.createGraphics();
        g.drawImage(image.getSubimage(r[1], r[0], r[2], r[3]), 0, 0, null);
        g.dispose();

        switch (kind) {
            case "age":
                older(crop);
                break;
            case "gender":
                int[][] tints = "Female".equals(params.get("gender")) ? FEMALE_TINTS : MALE_TINTS;
                tint(crop, tints[Math.floorMod(type, tints.length)], 0.4);
                break;
            case "cosplay":
                tint(crop, COSPLAY_TINTS[Math.floorMod(type, COSPLAY_TINTS.length)], 0.45);
                break;
            default:
                crop = soften(crop);
                break;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(crop, "jpg", out);
            return ok(new com.google.gson.JsonPrimitive(Base64.getEncoder().encodeToString(out.toByteArray())));
        } catch (IOException e) {
            return error(CODE_BAD_IMAGE, "cannot write the image: " + e.getMessage());
        }
    }

    /** "top,left,width,height" clipped to the image; null when unreadable or empty. */
    private static int[] parseRectangle(String text, BufferedImage image) {
        if (isEmpty(text)) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 4) {
            return null;
        }
        try {
            int top = Math.max(0, Integer.parseInt(parts[0].trim()));
            int left = Math.max(0, Integer.parseInt(parts[1].trim()));
            int width = Math.min(Integer.parseInt(parts[2].trim()), image.getWidth() - left);
            int height = Math.min(Integer.parseInt(parts[3].trim()), image.getHeight() - top);
            if (width <= 0 || height <= 0) {
                return null;
            }
            return new int[]{top, left, width, height};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Grey, a little faded, with forehead lines, crow's feet, bags and smile lines. */
    private static void older(BufferedImage img) {
        int w = img.getWidth();
        int h = img.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                int lum = (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
                int v = (int) (lum * 0.8 + 30);
                img.setRGB(x, y, (v << 16) | (v << 8) | v);
            }
        }
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(40, 40, 40, 150));
        g.setStroke(new BasicStroke(Math.max(1f, w / 110f)));
        for (int i = 0; i < 3; i++) {
            double v = 0.10 + i * 0.05;
            g.draw(new QuadCurve2D.Double(w * 0.25, h * v, w * 0.5, h * (v - 0.025), w * 0.75, h * v));
        }
        for (int side = 0; side < 2; side++) {
            double cornerX = side == 0 ? 0.18 : 0.82;
            double dir = side == 0 ? -1 : 1;
            for (int i = -1; i <= 1; i++) {
                g.drawLine((int) (w * cornerX), (int) (h * (0.40 + i * 0.01)),
                        (int) (w * (cornerX + dir * 0.08)), (int) (h * (0.40 + i * 0.035)));
            }
            double eyeX = side == 0 ? 0.31 : 0.69;
            g.draw(new QuadCurve2D.Double(w * (eyeX - 0.07), h * 0.45, w * eyeX, h * 0.49, w * (eyeX + 0.07), h * 0.45));
            g.draw(new QuadCurve2D.Double(w * (0.5 + dir * 0.09), h * 0.58, w * (0.5 + dir * 0.16), h * 0.68,
                    w * (0.5 + dir * 0.18), h * 0.80));
        }
        g.dispose();
    }

    private static void tint(BufferedImage img, int[] color, double strength) {
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int rgb = img.getRGB(x, y);
                int r = (int) (((rgb >> 16) & 0xff) * (1 - strength) + color[0] * strength);
                int gr = (int) (((rgb >> 8) & 0xff) * (1 - strength) + color[1] * strength);
                int b = (int) ((rgb & 0xff) * (1 - strength) + color[2] * strength);
                img.setRGB(x, y, (r << 16) | (gr << 8) | b);
            }
        }
    }

    /** Two box-blur passes and a light, warm wash. */
    private static BufferedImage soften(BufferedImage img) {
        int radius = Math.max(2, Math.min(img.getWidth(), img.getHeight()) / 40);
        BufferedImage out = boxBlur(boxBlur(img, radius), radius);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int rgb = out.getRGB(x, y);
                int r = (int) (((rgb >> 16) & 0xff) * 0.8 + 255 * 0.2);
                int g = (int) (((rgb >> 8) & 0xff) * 0.8 + 228 * 0.2);
                int b = (int) ((rgb & 0xff) * 0.8 + 225 * 0.2);
                out.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        return out;
    }

    private static BufferedImage boxBlur(BufferedImage img, int radius) {
        int w = img.getWidth();
        int h = img.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0;
                int g = 0;
                int b = 0;
                int n = 0;
                for (int dy = -radius; dy <= radius; dy += Math.max(1, radius / 2)) {
                    for (int dx = -radius; dx <= radius; dx += Math.max(1, radius / 2)) {
                        int sx = Math.min(w - 1, Math.max(0, x + dx));
                        int sy = Math.min(h - 1, Math.max(0, y + dy));
                        int rgb = img.getRGB(sx, sy);
                        r += (rgb >> 16) & 0xff;
                        g += (rgb >> 8) & 0xff;
                        b += rgb & 0xff;
                        n++;
                    }
                }
                out.setRGB(x, y, ((r / n) << 16) | ((g / n) << 8) | (b / n));
            }
        }
        return out;
    }
}

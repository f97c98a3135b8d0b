/*
 * Serves teacher logins over HTTP on a loopback port the system picks at start. handle answers any
 * method but POST with 405, parses the URL-encoded form, and looks up School_id in the teachers
 * map that addTeacher fills. It then compares school_password and answers 200 with JSON whose
 * response, message and data fields report whether they matched. start must run before loginUrl or
 * stop, since both read the server it creates.
 */
package school.service;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the school's login web service (another organisation's server, not rebuilt here):
 * a small HTTP server on this machine's loopback address. TeacherLogin posts School_id and
 * school_password to {@link #PATH}; the server checks them against its own list of teachers and
 * answers the JSON that TeacherLogin reads: response, message and data (teacher_id,
 * teacher_fname, teacher_lname). Point the app at it with the system property school.login.url
 * set to {@link #loginUrl()}.
 */
public class SchoolLoginServer {

    public static final String PATH = "/new_school/android/teacher_login_video_app";

    private static class Teacher {
        final String password;
        final int id;
        final String firstName;
        final String lastName;

        Teacher(String password, int id, String firstName, String lastName) {
            this.password = password;
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }

    private final Map<String, Teacher> teachers = new ConcurrentHashMap<>();
    private HttpServer server;

    public void addTeacher(String schoolId, String password, int teacherId, String firstName, String lastName) {
        teachers.put(schoolId, new Teacher(password, teacherId, firstName, lastName));
    }

    /** Starts listening on a free loopback port. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String loginUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        Teacher teacher = teachers.get(form.getOrDefault("School_id", ""));
        JsonObject answer = new JsonObject();
        JsonObject data = new JsonObject();
        if (teacher != null && teacher.password.equals(form.get("school_password"))) {
            answer.addProperty("response", true);
            answer.addProperty("message", "Login successful");
            data.addProperty("teacher_id", teacher.id);
            data.addProperty("teacher_fname", teacher.firstName);
            data.addProperty("teacher_lname", teacher.lastName);
        } else {
            answer.addProperty("response", false);
            answer.addProperty("message", "Invalid School ID or Password");
        }
        answer.add("data", data);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString(StandardCharsets.UTF_8.name());
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}

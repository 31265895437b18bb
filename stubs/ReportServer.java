// Stand-in for the SDK's report server, which can't be had here. It is not the real server:
// a small program for this machine that takes the session uploads of SessionBatch and answers
// as RequestSender expects. Start it from the project root: java stubs/ReportServer.java [port]
// (default 8707, the port of reportUrl in src/main/assets/gp_sdk_config.properties).
//
// Each POST must be one JSON object: {"header":{...},"sessions":[{...},...],"type":"ping","nce":"..."}
// (gzip accepted with Content-Encoding: gzip). It prints one line per session received, keeps
// them, and answers {"code":0,"msg":"received N sessions"}; a malformed payload gets a non-zero
// code and the reason.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ReportServer {
    private static final List<Map<String, Object>> received = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8707;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ReportServer::handle);
        server.start();
        System.out.println("report server stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("only POST is accepted");
            }
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            List<Map<String, Object>> sessions = sessionsOf(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            synchronized (received) {
                for (int i = 0; i < sessions.size(); i++) {
                    Map<String, Object> s = sessions.get(i);
                    System.out.println("session " + (i + 1) + "/" + sessions.size() + " sessionId=" + s.get("sessionId") + " type=" + s.get("type"));
                }
                received.addAll(sessions);
            }
            System.out.flush();
            reply = "{\"code\":0,\"msg\":\"received " + sessions.size() + " sessions\"}";
        } catch (IllegalArgumentException ex) {
            System.out.println("refused: " + ex.getMessage());
            reply = "{\"code\":1,\"msg\":\"" + ex.getMessage().replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Checks the payload's shape and returns its sessions; IllegalArgumentException tells what is wrong. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> sessionsOf(String text) {
        Parser parser = new Parser(text);
        Object value = parser.value();
        parser.skipSpace();
        if (parser.pos != text.length()) throw parser.error("text after the payload");
        if (!(value instanceof Map)) throw new IllegalArgumentException("payload is not a JSON object");
        Map<String, Object> payload = (Map<String, Object>) value;
        if (!(payload.get("header") instanceof Map)) throw new IllegalArgumentException("no header object");
        if (!(payload.get("sessions") instanceof List)) throw new IllegalArgumentException("no sessions array");
        if (!(payload.get("nce") instanceof String) || ((String) payload.get("nce")).isEmpty()) throw new IllegalArgumentException("no nce");
        List<Map<String, Object>> sessions = new ArrayList<>();
        for (Object s : (List<Object>) payload.get("sessions")) {
            if (!(s instanceof Map)) throw new IllegalArgumentException("a session is not a JSON object");
            sessions.add((Map<String, Object>) s);
        }
        return sessions;
    }

    /** A plain JSON reader: objects, arrays, strings, numbers, true, false, null. */
    static final class Parser {
        final String text;
        int pos;

        Parser(String text) {
            this.text = text;
        }

        IllegalArgumentException error(String what) {
            return new IllegalArgumentException(what + " at offset " + pos);
        }

        void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        char peek() {
            skipSpace();
            if (pos >= text.length()) throw error("unexpected end");
            return text.charAt(pos);
        }

        void expect(char c) {
            if (peek() != c) throw error("expected '" + c + "'");
            pos++;
        }

        Object value() {
            char c = peek();
            if (c == '{') {
                pos++;
                Map<String, Object> map = new LinkedHashMap<>();
                if (peek() == '}') { pos++; return map; }
                do {
                    if (peek() != '"') throw error("expected a key");
                    String key = string();
                    expect(':');
                    map.put(key, value());
                } while (comma('}'));
                return map;
            }
            if (c == '[') {
                pos++;
                List<Object> list = new ArrayList<>();
                if (peek() == ']') { pos++; return list; }
                do {
                    list.add(value());
                } while (comma(']'));
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) pos++;
            try {
                return Double.valueOf(text.substring(start, pos));
            } catch (NumberFormatException ex) {
                pos = start;
                throw error("unexpected character");
            }
        }

        /** After an element: true on ',', false on the closing character. */
        boolean comma(char close) {
            char c = peek();
            pos++;
            if (c == ',') return true;
            if (c == close) return false;
            pos--;
            throw error("expected ',' or '" + close + "'");
        }

        String string() {
            pos++;
            StringBuilder out = new StringBuilder();
            while (true) {
                if (pos >= text.length()) throw error("unterminated string");
                char c = text.charAt(pos++);
                if (c == '"') return out.toString();
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                if (pos >= text.length()) throw error("unterminated string");
                char e = text.charAt(pos++);
                switch (e) {
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'u':
                        if (pos + 4 > text.length()) throw error("bad \\u escape");
                        out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: out.append(e);
                }
            }
        }
    }
}

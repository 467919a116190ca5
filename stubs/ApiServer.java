// Stand-in for the app's server, which cannot be had here: a small working replacement of its API (send code, login,
// user info, VIP order), keeping users, codes and tokens in memory. Run: java stubs/ApiServer.java [port]
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.*;

public class ApiServer {
    static final Map<String, Boolean> vipByMobile = new HashMap<>();
    static final Map<String, String> codeByMobile = new HashMap<>(), mobileByToken = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"?([^\",}]*)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18182;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    static String answer(String ret, String msg, String result) {
        return String.format("{\"ret\":\"%s\",\"msg\":\"%s\",\"result\":%s}", ret, msg, result);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> body = new HashMap<>(); //a flat JSON object
        Matcher field = FIELD.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (field.find()) body.put(field.group(1), field.group(2));
        String mobile = body.get("mobile"), user = mobileByToken.get(exchange.getRequestHeaders().getFirst("token"));
        String path = exchange.getRequestURI().getPath(), answer;
        if (path.equals("/h5/pass/sendCode")) {
            String code = String.format("%06d", random.nextInt(1_000_000));
            codeByMobile.put(mobile, code);
            System.out.println("SMS to " + mobile + ": " + code);
            answer = answer("200", "ok", "null");
        } else if (path.equals("/h5/pass/login")) {
            String code = codeByMobile.get(mobile);
            if (code == null || !code.equals(body.get("verifyCode"))) {
                answer = answer("500", "验证码错误", "null");
            } else {
                codeByMobile.remove(mobile);
                vipByMobile.putIfAbsent(mobile, false);
                String token = UUID.randomUUID().toString();
                mobileByToken.put(token, mobile);
                answer = answer("200", "ok", "{\"token\":\"" + token + "\",\"mobile\":\"" + mobile + "\"}");
            }
        } else if (!path.equals("/h5/userInfo") && !path.equals("/h5/member/pay/aliInvoking")) {
            answer = answer("404", "not found", "null");
        } else if (user == null) {
            answer = answer("401", "登录已失效", "null");
        } else if (path.equals("/h5/userInfo")) {
            answer = answer("200", "ok", "{\"mobile\":\"" + user + "\",\"vipAccount\":" + vipByMobile.get(user) + "}");
        } else {
            String order = UUID.randomUUID().toString();
            answer = answer("200", "ok", "{\"orderInfo\":\"" + order + "\"}");
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}

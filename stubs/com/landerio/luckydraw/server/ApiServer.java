/*
 * Stand-in for the app's API server, which can't be had here: a small HTTP server on this machine's
 * loopback that answers ApiCalling's calls from the customers it keeps in memory.
 */
package com.landerio.luckydraw.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class ApiServer {

    /* Each registered customer: the form it was registered with, and its "id". */
    public final List<Map<String, String>> customers = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/verifyUserMobile", exchange -> answer(exchange, this::verifyUserMobile));
        server.createContext("/customerRegistration", exchange -> answer(exchange, this::customerRegistration));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, Object> verifyUserMobile(Map<String, String> form) {
        Map<String, String> customer = find("mobile", form.get("mobile"));
        return customer == null
                ? result(0, null, "This mobile number is not registered")
                : result(1, customer.get("id"), "This mobile number is registered");
    }

    private Map<String, Object> customerRegistration(Map<String, String> form) {
        if (find("mobile", form.get("mobile")) != null) {
            return result(0, null, "This mobile number is registered already");
        }
        if (find("email", form.get("email")) != null) {
            return result(0, null, "This email is registered already");
        }
        Map<String, String> customer = new HashMap<>(form);
        customer.put("id", String.valueOf(customers.size() + 1));
        customers.add(customer);
        return result(1, customer.get("id"), "Registered");
    }

    private Map<String, String> find(String field, String value) {
        return customers.stream().filter(c -> c.get(field).equals(value)).findFirst().orElse(null);
    }

    private static Map<String, Object> result(int success, String id, String msg) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", success);
        result.put("id", id);
        result.put("msg", msg);
        return result;
    }

    private static void answer(HttpExchange exchange, Function<Map<String, String>, Map<String, Object>> call)
            throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        byte[] json = new Gson().toJson(Map.of("result", List.of(call.apply(form)))).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, json.length);
        exchange.getResponseBody().write(json);
        exchange.close();
    }
}

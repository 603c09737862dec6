//Stand-in for the licence server, for runs and tests on this machine only.
//It answers every request with the page of licensed users, whose list is always empty:
//it refuses every email and key, and nothing adds a user to it.
//Start: java stubs/LicenseServer.java PORT

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public class LicenseServer{

	private static final String PAGE = "<!DOCTYPE html><html><head><title>Licensed users</title></head>"
			+ "<body><ul id=\"licensed-users\"></ul></body></html>";

	public static void main(String[] args) throws Exception{
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try(OutputStream out = exchange.getResponseBody()){
				out.write(body);
			}
		});
		server.start();
		System.out.println("Licence server stand-in listening on http://127.0.0.1:" + port + "/");
	}
}

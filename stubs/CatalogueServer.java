// Stand-in for the wallpaper catalogue server, which can't be had here: a small working HTTP
// server on the JDK alone. GET /categories lists what the catalogue folder holds (one sub-folder
// "<id>-<name>" per category, one file per wallpaper); GET /files/<id>/<file> serves a wallpaper.
// Start from the project folder: java [-DaddmobId=<banner unit>] stubs/CatalogueServer.java [port] [catalogue folder]
// (defaults 8080 and stubs/catalogue; it listens on localhost).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class CatalogueServer {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File catalogue = new File(args.length > 1 ? args[1] : "stubs/catalogue");
		String addmobId = System.getProperty("addmobId", "stand-in-banner-unit");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/categories", exchange -> {
			File[] folders = catalogue.listFiles(File::isDirectory);
			if (folders == null || folders.length == 0) {
				send(exchange, 200, "application/json", "{\"status\":\"failure\",\"message\":\"The catalogue holds no categories\"}");
				return;
			}
			Arrays.sort(folders);
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
			StringBuilder categories = new StringBuilder();
			for (File folder : folders) {
				String[] idAndName = folder.getName().split("-", 2);
				String[] files = folder.list();
				Arrays.sort(files);
				StringBuilder wallpapers = new StringBuilder();
				for (String file : files) {
					String url = base + idAndName[0] + "/" + file;
					String thumb = file.matches(".*\\.(png|jpe?g)") ? url : "";
					wallpapers.append(wallpapers.length() > 0 ? "," : "").append("{\"wallpaerName\":").append(quote(file))
							.append(",\"wallpaerUrl\":").append(quote(url)).append(",\"videoThumb\":").append(quote(thumb)).append('}');
				}
				categories.append(categories.length() > 0 ? "," : "").append("{\"categoryId\":").append(Integer.parseInt(idAndName[0]))
						.append(",\"categoryName\":").append(quote(idAndName[1])).append(",\"wallpaperList\":[").append(wallpapers).append("]}");
			}
			send(exchange, 200, "application/json",
					"{\"status\":\"success\",\"result\":[" + categories + "],\"addmobId\":" + quote(addmobId) + "}");
		});
		server.createContext("/files/", exchange -> {
			String[] parts = exchange.getRequestURI().getPath().split("/");
			File[] folders = catalogue.listFiles((dir, name) -> parts.length == 4 && name.startsWith(parts[2] + "-"));
			File file = folders != null && folders.length == 1 ? new File(folders[0], parts[3]) : null;
			if (file == null || !file.isFile()) {
				send(exchange, 404, "text/plain", "Not found");
			} else {
				String type = Files.probeContentType(file.toPath());
				send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
			}
		});
		server.start();
		System.out.println("Catalogue server: http://localhost:" + port + "/categories");
	}

	static String quote(String text) {
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

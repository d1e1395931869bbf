// Stand-in for the ad library's ad server, which is not part of this project: it answers the POST
// that com.bravator.ads.ServerCheckTask makes with what one folder holds.
//
//     java stubs/adserver/AdServer.java PORT FOLDER
//
// The folder holds settings.txt (maxCount and intervalHours, two numbers) and, for each ad,
// NAME.ad, its record in the layout AdManager reads, and NAME.body, the image or animation shown.
package adserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.StringTokenizer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AdServer implements HttpHandler {
	private final File folder;

	AdServer(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", new AdServer(new File(args[1])));
		server.start();
		System.out.println("Ad server stand-in on http://localhost:" + args[0] + "/, ads from " + args[1]);
	}

	/** Reads the app id and the event records, then answers the settings, the ad records and their bodies. */
	public void handle(HttpExchange exchange) throws IOException {
		DataInputStream in = new DataInputStream(exchange.getRequestBody());
		int appId = in.readInt();
		int events = in.readShort();
		for (int i = 0; i < events; i++)
			in.readFully(new byte[in.readShort()]);
		System.out.println("App " + appId + " sent " + events + " event records");

		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(answer);
		StringTokenizer settings = new StringTokenizer(new String(read("settings.txt"), "UTF-8"));
		out.writeShort(Integer.parseInt(settings.nextToken()));
		out.writeShort(Integer.parseInt(settings.nextToken()));
		String[] ads = folder.list((dir, name) -> name.endsWith(".ad"));
		Arrays.sort(ads);
		byte[][] records = new byte[ads.length][];
		out.writeShort(ads.length);
		for (int i = 0; i < ads.length; i++) {
			records[i] = read(ads[i]);
			out.writeShort(records[i].length);
			out.write(records[i]);
		}
		out.writeShort(ads.length);
		for (int i = 0; i < ads.length; i++) {
			byte[] body = read(ads[i].substring(0, ads[i].length() - 3) + ".body");
			out.write(records[i], 0, 4); // the ad id, the record's leading int
			out.writeInt(body.length);
			out.write(body);
		}
		exchange.sendResponseHeaders(200, answer.size());
		exchange.getResponseBody().write(answer.toByteArray());
		exchange.close();
	}

	private byte[] read(String name) throws IOException {
		return Files.readAllBytes(new File(folder, name).toPath());
	}
}

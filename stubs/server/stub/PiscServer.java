// Stand-in for the PISC app's server, used by the README's start command and the tests. It serves
// the conference data (/mobile/getdata), votes (/mobile/vote), push tokens
// (/mobile/push/storeTokenDroid), the sponsors' floor plan (/mobile/map) and the sponsor and person
// images, from data.xml and the image folders beside this file, and a plain stand-in for the
// static-map service (/maps/api/staticmap).
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.IntStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PiscServer
{
	private static final Path DIR = Path.of("stubs", "server", "stub");

	private static final String MAP_PAGE = """
			<!DOCTYPE html><html><head><meta charset="utf-8"><title>Floor plan</title><style>
			#plan { position: relative; width: 480px; height: 320px; border: 2px solid #333; background: #f4f4f4; }
			.stand { position: absolute; width: 100px; height: 80px; border: 1px solid #777; background: #dde8f0; text-align: center; line-height: 80px; }
			#pin { position: absolute; display: none; width: 16px; height: 16px; margin: -8px 0 0 -8px; border-radius: 8px; background: red; }
			</style></head><body><div id="plan">
			<div class="stand" style="left:10px;top:20px">10</div><div class="stand" style="left:150px;top:20px">21</div>
			<div class="stand" style="left:290px;top:20px">22</div><div class="stand" style="left:10px;top:180px">31</div>
			<div class="stand" style="left:150px;top:180px">32</div><div id="pin"></div></div>
			<script>function setPin(x, y) { var p = document.getElementById('pin'); p.style.left = x + 'px'; p.style.top = y + 'px'; p.style.display = 'block'; }</script>
			</body></html>
			""";

	/** device_id -> reg_id of the stored push tokens */
	public final Map<String, String> tokens = new ConcurrentHashMap<>();

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Element data;
	/** element id -> (device id -> choice id); guarded by this */
	private final Map<String, Map<String, String>> votes = new HashMap<>();

	private PiscServer(int port) throws IOException
	{
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(DIR.resolve("data.xml").toFile()).getDocumentElement();
			data = (Element) root.getElementsByTagName("Data").item(0);
			for (Element v : list(root, "Vote"))
			{
				setVote(v.getAttribute("device"), v.getAttribute("element"), v.getAttribute("choice"));
			}
		}
		catch (Exception e)
		{
			throw new IOException("Cannot load data.xml", e);
		}
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public static PiscServer start(int port) throws IOException
	{
		return new PiscServer(port);
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException
	{
		PiscServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("PISC stand-in server on http://localhost:" + s.port() + "/");
	}

	private static List<Element> list(Element parent, String tag)
	{
		NodeList nodes = parent.getElementsByTagName(tag);
		return IntStream.range(0, nodes.getLength()).mapToObj(i -> (Element) nodes.item(i)).toList();
	}

	private static Map<String, String> params(String s)
	{
		Map<String, String> result = new HashMap<>();
		for (String pair : s == null ? new String[0] : s.split("&"))
		{
			int i = pair.indexOf('=');
			if (i > 0)
			{
				result.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
			}
		}
		return result;
	}

	private void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		// plain stand-in for the static-map service: one placeholder map, whatever the query
		Path image = path.equals("/maps/api/staticmap") ? DIR.resolve("staticmap.png")
				: path.matches("/(sponsors|persons)_img/[^/\\\\]+") && !path.contains("..") ? DIR.resolve(path.substring(1)) : null;
		String type = path.equals("/mobile/getdata") ? "text/xml" : path.equals("/mobile/map") ? "text/html" : "text/plain";
		byte[] body = null;
		int status = 200;
		try
		{
			String text = switch (path)
			{
				case "/mobile/getdata" -> dataXml(q.getOrDefault("device_id", ""));
				case "/mobile/vote" -> vote(q.get("device_id"), q.get("element_id"), q.get("choice_id"));
				case "/mobile/push/storeTokenDroid" -> ex.getRequestMethod().equals("POST") ? storeToken(params(new String(ex.getRequestBody().readAllBytes(), UTF_8))) : null;
				case "/mobile/map" -> MAP_PAGE;
				default -> null;
			};
			if (text != null)
			{
				body = text.getBytes(UTF_8);
			}
			else if (image != null && Files.isRegularFile(image))
			{
				type = "image/png";
				body = Files.readAllBytes(image);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			status = 500;
			body = "Server error".getBytes(UTF_8);
		}
		if (body == null)
		{
			status = 404;
			body = "Not found".getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type.startsWith("text") ? type + "; charset=UTF-8" : type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	private String storeToken(Map<String, String> form)
	{
		String device = form.get("device_id"), reg = form.get("reg_id");
		if (device == null || device.isEmpty() || reg == null || reg.isEmpty() || !form.containsKey("fingerprint"))
		{
			return "Missing device_id, reg_id or fingerprint";
		}
		tokens.put(device, reg);
		return "0";
	}

	/** Records, replaces or (choice "0") withdraws a vote; the caller checks the ids. */
	private synchronized void setVote(String device, String element, String choice)
	{
		Map<String, String> byDevice = votes.computeIfAbsent(element, k -> new HashMap<>());
		byDevice.remove(device);
		if (!choice.equals("0"))
		{
			byDevice.put(device, choice);
		}
	}

	/** Answers "0" when the vote is recorded, else the message the app shows. */
	private synchronized String vote(String device, String elementId, String choiceId)
	{
		Element e = list(data, "Element").stream().filter(x -> x.getAttribute("id").equals(elementId)).findFirst().orElse(null);
		if (device == null || device.isEmpty())
		{
			return "Missing device_id";
		}
		if (e == null)
		{
			return "Unknown question";
		}
		if (!e.getAttribute("status").equals("1"))
		{
			return "Votes are not open for this question";
		}
		if (!"0".equals(choiceId) && list(e, "Choice").stream().noneMatch(c -> c.getAttribute("id").equals(choiceId)))
		{
			return "Unknown choice";
		}
		setVote(device, elementId, choiceId);
		return "0";
	}

	/** The Data element with the computed vote attributes and absolute avatar addresses. */
	private synchronized String dataXml(String device) throws Exception
	{
		Element copy = (Element) data.cloneNode(true);
		for (Element p : list(copy, "Person"))
		{
			p.setAttribute("avatar_url", "http://localhost:" + port() + "/" + p.getAttribute("avatar_url"));
		}
		for (Element e : list(copy, "Element"))
		{
			Map<String, String> byDevice = votes.getOrDefault(e.getAttribute("id"), Map.of());
			boolean results = e.getAttribute("status").equals("3");
			if (results)
			{
				e.setAttribute("voters", String.valueOf(byDevice.size()));
			}
			for (Element c : list(e, "Choice"))
			{
				String id = c.getAttribute("id");
				if (results)
				{
					c.setAttribute("votes", String.valueOf(byDevice.values().stream().filter(id::equals).count()));
				}
				if (id.equals(byDevice.get(device)))
				{
					c.setAttribute("myVote", "1");
				}
			}
		}
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(copy), new StreamResult(out));
		return out.toString();
	}
}

/*
 * Replacement for the dealer listings web API, used by the tests and the start command.
 * A small HTTP/1.1 server on 127.0.0.1 (free port) that answers every path the app builds
 * (ListingsAPI methods, Send-a-Message, the signed and external web-API paths, photo upload,
 * placeholder images) from the data file stubs/replacement-api-data.json; the answers are
 * computed in StubData. Request lines are parsed leniently: the app sends raw braces, pipes,
 * quotes and backslashes in its query strings. Point the app at it with the preferences
 * CurrentEnvironment=local and LocalIP=127.0.0.1:<port>.
 */
package stubs;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ReplacementApi
{
	private static final int[] PALETTE = { 0x4682B4, 0x2E8B57, 0xA0522D, 0x708090, 0xDAA520, 0xCD5C5C, 0x008080, 0x9370DB };

	private final ServerSocket mServerSocket;
	private final StubData mData;
	private final Map<String, byte[]> mImageCache = new HashMap<>();
	private final Thread oAcceptThread;
	private volatile boolean bRunning = true;

	/**
	 * Starts the server on a free loopback port with the data file loaded.
	 */
	public static ReplacementApi start()
	{
		try
		{
			return new ReplacementApi();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private ReplacementApi() throws IOException
	{
		mServerSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		mData = new StubData("http://127.0.0.1:" + mServerSocket.getLocalPort());
		oAcceptThread = new Thread(this::acceptConnections, "ReplacementApi-" + getPort());
		oAcceptThread.setDaemon(true);
		oAcceptThread.start();
	}

	public int getPort()
	{
		return mServerSocket.getLocalPort();
	}

	/**
	 * Copies of the leads and messages stored for a user id (0 = not logged in), oldest first.
	 */
	public List<JsonObject> sentMessages(int nUserID)
	{
		synchronized (mData)
		{
			return mData.sentMessages(nUserID);
		}
	}

	public void stop()
	{
		bRunning = false;
		try
		{
			mServerSocket.close();
			oAcceptThread.join(2000);
		}
		catch (IOException | InterruptedException e)
		{
			// already closed
		}
	}

	/**
	 * Start command: runs the server until the process is stopped.
	 */
	public static void main(String[] args) throws InterruptedException
	{
		ReplacementApi oApi = start();
		System.out.println("ReplacementApi listening on 127.0.0.1:" + oApi.getPort());
		Thread.currentThread().join();
	}

	private void acceptConnections()
	{
		while (bRunning)
		{
			try
			{
				final Socket oSocket = mServerSocket.accept();
				Thread oThread = new Thread(() -> serve(oSocket), "ReplacementApi-connection");
				oThread.setDaemon(true);
				oThread.start();
			}
			catch (IOException e)
			{
				if (!bRunning)
					return;
			}
		}
	}

	//////////////////////////////// HTTP ////////////////////////////////

	/**
	 * One request per connection, answered with Connection: close.
	 */
	private void serve(Socket oSocket)
	{
		try (Socket s = oSocket)
		{
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			Req oReq = readRequest(in, out);
			if (oReq == null)
				return;
			Answer oAnswer;
			try
			{
				oAnswer = route(oReq);
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
				oAnswer = Answer.json(500, StubData.status(false, "Replacement API error: " + e));
			}
			String sHead = "HTTP/1.1 " + oAnswer.nStatus + " " + (oAnswer.nStatus < 400 ? "OK" : "Error") + "\r\n"
					+ "Content-Type: " + oAnswer.sContentType + "\r\n"
					+ "Content-Length: " + oAnswer.body.length + "\r\n"
					+ "Cache-Control: no-cache\r\n"
					+ "Connection: close\r\n\r\n";
			out.write(sHead.getBytes(StandardCharsets.ISO_8859_1));
			if (!oReq.sMethod.equals("HEAD"))
				out.write(oAnswer.body);
			out.flush();
		}
		catch (IOException e)
		{
			// client went away
		}
	}

	private static Req readRequest(InputStream in, OutputStream out) throws IOException
	{
		String sLine = readLine(in);
		while (sLine != null && sLine.isEmpty())
			sLine = readLine(in);
		if (sLine == null)
			return null;

		// METHOD SP target SP HTTP/x.y, where the target may itself hold raw spaces
		Req oReq = new Req();
		int nFirstSpace = sLine.indexOf(' ');
		oReq.sMethod = (nFirstSpace < 0 ? sLine : sLine.substring(0, nFirstSpace)).toUpperCase(Locale.US);
		String sTarget = nFirstSpace < 0 ? "/" : sLine.substring(nFirstSpace + 1);
		int nVersion = sTarget.lastIndexOf(" HTTP/");
		if (nVersion >= 0)
			sTarget = sTarget.substring(0, nVersion);
		int nScheme = sTarget.indexOf("://");
		if (nScheme > 0 && nScheme < sTarget.indexOf('/'))
		{
			int nPathStart = sTarget.indexOf('/', nScheme + 3);
			sTarget = nPathStart < 0 ? "/" : sTarget.substring(nPathStart);
		}
		int nQuery = sTarget.indexOf('?');
		oReq.sPath = decode(nQuery < 0 ? sTarget : sTarget.substring(0, nQuery), false);
		oReq.sRawQuery = nQuery < 0 ? "" : sTarget.substring(nQuery + 1);
		oReq.mParams = parseQuery(oReq.sRawQuery, false);

		for (String sHeader = readLine(in); sHeader != null && !sHeader.isEmpty(); sHeader = readLine(in))
		{
			int nColon = sHeader.indexOf(':');
			if (nColon > 0)
				oReq.mHeaders.put(sHeader.substring(0, nColon).trim(), sHeader.substring(nColon + 1).trim());
		}

		if ("100-continue".equalsIgnoreCase(oReq.header("Expect")))
		{
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		if ("chunked".equalsIgnoreCase(oReq.header("Transfer-Encoding")))
		{
			ByteArrayOutputStream oBody = new ByteArrayOutputStream();
			for (int nSize = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); nSize > 0;
					nSize = Integer.parseInt(readLine(in).split(";")[0].trim(), 16))
			{
				oBody.write(readFully(in, nSize));
				readLine(in);
			}
			while (!readLine(in).isEmpty())
				;
			oReq.body = oBody.toByteArray();
		}
		else if (!oReq.header("Content-Length").isEmpty())
			oReq.body = readFully(in, Integer.parseInt(oReq.header("Content-Length")));
		return oReq;
	}

	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream oLine = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			oLine.write(c);
		if (c == -1 && oLine.size() == 0)
			return null;
		String sLine = oLine.toString("ISO-8859-1");
		return sLine.endsWith("\r") ? sLine.substring(0, sLine.length() - 1) : sLine;
	}

	private static byte[] readFully(InputStream in, int nLength) throws IOException
	{
		byte[] bytes = new byte[nLength];
		int nRead = 0;
		while (nRead < nLength)
		{
			int n = in.read(bytes, nRead, nLength - nRead);
			if (n < 0)
				return Arrays.copyOf(bytes, nRead);
			nRead += n;
		}
		return bytes;
	}

	/**
	 * Splits the raw query on '&' and the first '='. The app does not encode its values, so a JSON
	 * value cut apart by a raw '&' is joined again until it parses.
	 */
	static Map<String, String> parseQuery(String sQuery, boolean bPlusIsSpace)
	{
		Map<String, String> mParams = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		if (sQuery.isEmpty())
			return mParams;
		String[] arParts = sQuery.split("&", -1);
		for (int i = 0; i < arParts.length; i++)
		{
			int nEquals = arParts[i].indexOf('=');
			String sName = decode(nEquals < 0 ? arParts[i] : arParts[i].substring(0, nEquals), bPlusIsSpace);
			String sValue = nEquals < 0 ? "" : arParts[i].substring(nEquals + 1);
			if (decode(sValue, false).trim().startsWith("{"))
			{
				while (!isJSON(decode(sValue, false)) && i + 1 < arParts.length)
					sValue += "&" + arParts[++i];
			}
			if (!sName.isEmpty() && !mParams.containsKey(sName))
				mParams.put(sName, decode(sValue, bPlusIsSpace));
		}
		return mParams;
	}

	private static boolean isJSON(String s)
	{
		try
		{
			JsonParser.parseString(s);
			return true;
		}
		catch (RuntimeException e)
		{
			return false;
		}
	}

	/**
	 * Percent-decodes valid %XX escapes as UTF-8 bytes and keeps anything else as it came.
	 */
	static String decode(String s, boolean bPlusIsSpace)
	{
		ByteArrayOutputStream oBytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0)
			{
				oBytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			}
			else if (c == '+' && bPlusIsSpace)
				oBytes.write(' ');
			else if (c < 0x100)
				oBytes.write(c);
			else
				oBytes.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return new String(oBytes.toByteArray(), StandardCharsets.UTF_8);
	}

	//////////////////////////////// routing ////////////////////////////////

	/**
	 * Paths are matched case-insensitively, with repeated and trailing slashes ignored and any
	 * prefix allowed before the service part.
	 */
	private Answer route(Req oReq)
	{
		String sPath = oReq.sPath.toLowerCase(Locale.US).replaceAll("/+", "/");
		if (sPath.length() > 1 && sPath.endsWith("/"))
			sPath = sPath.substring(0, sPath.length() - 1);

		if (sPath.startsWith("/images/") && sPath.endsWith(".png"))
			return image(sPath.substring("/images/".length(), sPath.length() - ".png".length()));
		if (sPath.startsWith("/videos/") && sPath.endsWith(".mp4"))
			return new Answer(200, "video/mp4", placeholderMP4());

		synchronized (mData)
		{
			int nRest = sPath.indexOf("/listingsapi_1_0.svc/rest/");
			if (nRest >= 0)
				return mData.listingsMethod(sPath.substring(nRest + "/listingsapi_1_0.svc/rest/".length()), oReq);
			int nSAM = sPath.indexOf("/api/sendamessage/");
			if (nSAM >= 0)
				return mData.sendAMessage(sPath.substring(nSAM + "/api/sendamessage/".length()), oReq);
			if (sPath.endsWith("/photoupload"))
				return mData.photoUpload(oReq);
			if (sPath.startsWith("/inventory/"))
				return mData.inventoryPage(sPath.substring("/inventory/".length()), oReq);
			return mData.webApi(sPath, oReq);
		}
	}

	/**
	 * Listing photos: "<name>_fullsize" and "<name>_thumb" are plain solid-colour PNGs whose colour
	 * comes from the photo name; uploaded photos are served as they were uploaded.
	 */
	private Answer image(String sName)
	{
		boolean bThumb = sName.endsWith("_thumb");
		String sPhoto = sName.replaceAll("_(fullsize|thumb)$", "");
		synchronized (mData)
		{
			byte[] uploaded = mData.uploadedPhoto(sPhoto);
			if (uploaded != null)
				return new Answer(200, uploaded.length > 3 && uploaded[1] == 'P' ? "image/png" : "image/jpeg", uploaded);
		}
		synchronized (mImageCache)
		{
			byte[] png = mImageCache.get(sName);
			if (png == null)
			{
				png = solidPNG(bThumb ? 200 : 400, bThumb ? 150 : 300, PALETTE[Math.floorMod(sPhoto.hashCode(), PALETTE.length)]);
				mImageCache.put(sName, png);
			}
			return new Answer(200, "image/png", png);
		}
	}

	/**
	 * Listing videos: a one-second MP4 container (ftyp and a movie header) without tracks.
	 */
	private static byte[] placeholderMP4()
	{
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(24 + 8 + 108);
		b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
		b.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII));
		b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(1000);
		b.putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
		for (int nMatrix : new int[] { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 })
			b.putInt(nMatrix);
		b.put(new byte[24]).putInt(1);
		return b.array();
	}

	private static byte[] solidPNG(int nWidth, int nHeight, int nRGB)
	{
		BufferedImage oImage = new BufferedImage(nWidth, nHeight, BufferedImage.TYPE_INT_RGB);
		Arrays.fill(((DataBufferInt) oImage.getRaster().getDataBuffer()).getData(), nRGB);
		ByteArrayOutputStream oPNG = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(oImage, "png", oPNG);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return oPNG.toByteArray();
	}

	//////////////////////////////// request / answer ////////////////////////////////

	static class Req
	{
		String sMethod, sPath, sRawQuery;
		Map<String, String> mParams;
		final Map<String, String> mHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		byte[] body = new byte[0];

		/**
		 * Query parameter; missing, empty and the literal "null" all give "".
		 */
		String p(String sName)
		{
			String sValue = mParams.get(sName);
			return sValue == null || sValue.trim().equalsIgnoreCase("null") ? "" : sValue.trim();
		}

		String header(String sName)
		{
			String sValue = mHeaders.get(sName);
			return sValue == null ? "" : sValue;
		}

		/**
		 * A query parameter holding a JSON object; anything else gives an empty object.
		 */
		JsonObject json(String sName)
		{
			try
			{
				JsonElement e = JsonParser.parseString(p(sName));
				return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
			}
			catch (RuntimeException e)
			{
				return new JsonObject();
			}
		}

		JsonElement bodyJSON()
		{
			try
			{
				return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			}
			catch (RuntimeException e)
			{
				return new JsonObject();
			}
		}
	}

	static class Answer
	{
		final int nStatus;
		final String sContentType;
		final byte[] body;

		Answer(int nStatus, String sContentType, byte[] body)
		{
			this.nStatus = nStatus;
			this.sContentType = sContentType;
			this.body = body;
		}

		static Answer json(int nStatus, JsonElement oJSON)
		{
			return new Answer(nStatus, "application/json; charset=utf-8", StubData.GSON.toJson(oJSON).getBytes(StandardCharsets.UTF_8));
		}

		static Answer json(JsonElement oJSON)
		{
			return json(200, oJSON);
		}

		static Answer text(int nStatus, String s)
		{
			return new Answer(nStatus, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}

		static Answer html(String s)
		{
			return new Answer(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
	}
}

package stubs.server.censor;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for Baidu's content-check server (aip.baidubce.com, reached by the served Baidu AIP
 * client of app.image.CensorHandler), on loopback, for tests. The client goes through the server
 * setting as its HTTP proxy: this server takes the proxy's CONNECT, answers the tunnelled HTTPS
 * itself with a self-signed certificate for aip.baidubce.com (which it makes this process trust),
 * issues access tokens (/oauth/2.0/token) and checks images (img_censor/v2/user_defined): the token
 * must be one it issued, and the image a JPEG, PNG, BMP or GIF under 4 MB. It can't judge content,
 * so a readable image is "compliant" (conclusionType 1); anything else gets the API's error codes.
 */
public class CensorServer
{
	private static final String KEYSTORE = "MIIECgIBAzCCA7QGCSqGSIb3DQEHAaCCA6UEggOhMIIDnTCCASQGCSqGSIb3DQEHAaCCARUEggERMIIBDTCCAQkGCyqGSIb3DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBSzxK8ILz12AnmpWKGmKP12GpUkGwICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEDnloRYrZYpYPcCJqLRSZOYEUGGaHf36NlbToZ6/MIJSdMPNS8VtzksqnwbzNUq8rXimC7QvduB/QaV709YSQwZZAo7tMG/nMk2oPtRlw/O0dY8YdNPPAFMjDfJOVClOBdmiMTowFQYJKoZIhvcNAQkUMQgeBgBhAGkAcDAhBgkqhkiG9w0BCRUxFAQSVGltZSAxNzk3MzQzMjUwMTI2MIICcQYJKoZIhvcNAQcGoIICYjCCAl4CAQAwggJXBgkqhkiG9w0BBwEwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFHDJredIx9vuLNY8lM27T+BQrWTYAgInEAIBIDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQzoMxlwlWmhzLv5Nni1U1VICCAeDUjL1jdkRSGrkoH/mymKSBk+3P3MzIytnl5RJkrzMYJOhjqckkPVJpPp/r1ukT7I4noybG7IkkdSRO1m80uc+aJl8JJqP1jBlIPUgSs6a3ACEZcGcBrkgGd+jPtAJ86T/MKIwtVjvl3bYRo9QVsv+sE3eNRWoK2yu3F5FRAeobbPixkSSQySSIv/ZRHsDxgFBXZj7Bg91fX0gZdeoo1TwTI/9DhdYHC+1MernPYqWiv9kYoSD7+YmZWjNkI/OrbQK3+jq/xUzylPifW9/lIpUFuqPDM+BmFsg+cUHL4AVt+fEYx1OJKPHPa9DvBTWMESv4oDCZa/UPBU+dwwfXexZYV+CFGDF2Y0CEPS5KnylJFGF5EPc37fC35F+xzavLI+uutCbKoMGunZkmj7FBEpwzZK/3V4SxORHkJjrVp6zuZXHXRbOArG/QeZ/z6x8oAx7dhPS/DkmkhICt+/wBx/fo59p0WFi7NAlQ1mmKVLsFIWHU7BtHYyFyLlxpxq3/gujWEra6RIAMCrPs1io0DNTjj3UTQOUJPB1nxs1NWEMoxM/zPHnXH3V8HXR82d57Q+if4QYKDTWfMoDUgESYSLKM2hKdVjtz1ySV69njiqp8eSHA6SX+Kb8DnIil+rp+CFMwTTAxMA0GCWCGSAFlAwQCAQUABCDFVldG0+hzPXR1zb9XZeG3cKgvJt5uPkElV3Ywkkki1AQUtdI+o7aRfQIWJGqVF3+ZONyN7skCAicQ";
	private static final char[] PASSWORD = "zaldezo".toCharArray();

	private final ServerSocket server;
	private final Set<String> tokens = new HashSet<>();

	public CensorServer() throws Exception
	{
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE)), PASSWORD);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		final SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		// this process (the device) trusts the stand-in's certificate, as a device given its CA would
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while(!server.isClosed())
			{
				try
				{
					Socket s = server.accept();
					new Thread(() -> serve(tls, s)).start();
				}
				catch(IOException e)
				{
					return;
				}
			}
		}, "CensorServer");
		accept.setDaemon(true);
		accept.start();
	}

	/** The address for the server setting (app.config.AppConfig2.SERVER_PROPERTY). */
	public String host()
	{
		return "http://127.0.0.1:" + server.getLocalPort();
	}

	public void stop() throws IOException
	{
		server.close();
	}

	private void serve(SSLContext tls, Socket s)
	{
		try(Socket plain = s)
		{
			String connect = head(plain.getInputStream());
			OutputStream out = plain.getOutputStream();
			if(!connect.startsWith("CONNECT aip.baidubce.com:443 "))
			{
				out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			try(SSLSocket ssl = (SSLSocket)tls.getSocketFactory().createSocket(plain, "127.0.0.1", plain.getPort(), false))
			{
				ssl.setUseClientMode(false);
				InputStream in = ssl.getInputStream();
				String head = head(in);
				int length = 0;
				for(String line : head.split("\r\n"))
					if(line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
				byte[] body = in.readNBytes(length);
				String target = head.split(" ")[1];
				Map<String, String> params = form(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
				params.putAll(form(new String(body, StandardCharsets.UTF_8)));
				byte[] answer = answer(target.split("\\?")[0], params).toString().getBytes(StandardCharsets.UTF_8);
				OutputStream sout = ssl.getOutputStream();
				sout.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + answer.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				sout.write(answer);
				sout.flush();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private synchronized JSONObject answer(String path, Map<String, String> params) throws Exception
	{
		JSONObject json = new JSONObject();
		if(path.equals("/oauth/2.0/token"))
		{
			if(!"client_credentials".equals(params.get("grant_type")) || params.get("client_id") == null || params.get("client_secret") == null)
				return json.put("error", "invalid_client").put("error_description", "unknown client id");
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			return json.put("access_token", token).put("expires_in", 2592000).put("scope", "brain_all_scope");
		}
		json.put("log_id", System.nanoTime());
		if(!path.equals("/rest/2.0/solution/v1/img_censor/v2/user_defined"))
			return json.put("error_code", 3).put("error_msg", "Unsupported openapi method");
		if(!tokens.contains(params.get("access_token")))
			return json.put("error_code", 110).put("error_msg", "Access token invalid or no longer valid");
		byte[] image;
		try
		{
			image = Base64.getDecoder().decode(params.getOrDefault("image", ""));
		}
		catch(IllegalArgumentException e)
		{
			image = new byte[0];
		}
		if(image.length == 0 || image.length > 4 * 1024 * 1024 || !readable(image))
			return json.put("error_code", 216201).put("error_msg", "image format error");
		return json.put("conclusion", "合规").put("conclusionType", 1);
	}

	/** JPEG, PNG, BMP or GIF, by their signatures. */
	private static boolean readable(byte[] b)
	{
		return b.length > 4 && ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 || (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
				|| b[0] == 'B' && b[1] == 'M' || b[0] == 'G' && b[1] == 'I' && b[2] == 'F');
	}

	private static String head(InputStream in) throws IOException
	{
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c;
		while((c = in.read()) != -1)
		{
			head.write(c);
			String s = head.toString(StandardCharsets.ISO_8859_1);
			if(s.endsWith("\r\n\r\n")) return s;
		}
		return head.toString(StandardCharsets.ISO_8859_1);
	}

	private static Map<String, String> form(String text) throws Exception
	{
		Map<String, String> map = new HashMap<>();
		for(String pair : text.split("&"))
		{
			int eq = pair.indexOf('=');
			if(eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}
}

/*
 * Builds and sends HTTP GET and POST requests, optionally with timestamp and Basic authorization
 * headers, and reads the response body back as a string. Each make…Request method opens a
 * connection through setUpConnection. A matching setUp…Connection method then sets the method,
 * headers, caching and (for GET) timeouts, getResponseCode triggers the exchange, and
 * getResultString reads the body. The status and body of the latest call are kept in the shared
 * responseCode and resultString fields, so each call overwrites the previous one. Static helpers
 * build the SHA-256 security hash, UTC timestamp strings and a matching header list.
 */
package tallenix.material.template.dealer.app.helpers;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.MainActivity;
import tallenix.material.template.dealer.app.classes.ParamList;
import tallenix.material.template.dealer.app.classes.RequestParam;
import tallenix.material.template.dealer.app.enums.Environment;
import tallenix.material.template.dealer.app.enums.Request;

public class RequestHelper {

	public Context mContext;
	/**
	 * Selects the path in setUpConnection: any value other than Environment.LIVE installs the
	 * default trust managers before the connection is opened.
	 */
	public Environment eEnvironment;
	
	private static final String POST = "POST";
	
	/** Application and character set constants */
	private static final String APPLICATION_JSON_CHARSET_UTF8 = "application/json; charset=utf-8";
	public static final String CHARSET = "UTF-8";
	private static final String UTF_8 = "UTF-8";
	
	/** HTTP Customer Header Constants */
	public static final String ACCEPTENCODING = "Accept-Encoding";
	public static final String AUTHORIZATION = "Authorization";
	public static final String BASIC = "Basic ";
	public static final String CACHECONTROL = "Cache-Control";
	private static final String CONTENT_TYPE = "Content-Type";
	public static final String NOCACHE = "no-cache";
	public static final String TIMESTAMP = "timestamp";
	public static final String USERAGENT = "User-Agent";
	public static final String ANDROID_APP = "AndroidApp";
	
	public static final String GZIP = "gzip";

	public static final String DALVIK = "jdoetest";

	/** HTTP Methods Supported */
	public static final String GET = "GET";
	
	/** Connection Variables */
	public static int CONNECTION_TIMEOUT = 50000;
	/**
	 * Timeouts in milliseconds (50 s connect, 150 s read). They are mutable statics read when each
	 * GET connection is set up, so a change affects all later GET requests; the POST setups do not
	 * apply them.
	 */
	public static int READ_TIMEOUT = 150000;
	
	/** HTTP Certs **/
	public static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			// Delegates to the platform default verifier, so hostname matching is the same as on a
			// connection with no verifier set; it is attached only to non-LIVE HTTPS connections.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
	
	/** GooglePlayApp Info */
	private String version;
	private String packageName;
	
	/**
	 * Body and status of the latest request on this instance; each make…Request call overwrites
	 * both, and resultString is "" when output was not requested or no stream was available.
	 */
	public String resultString;
	public int responseCode;
	
	public RequestHelper(Environment environment, String sPackageName, String sVersion, Context context){
		eEnvironment = environment;
		packageName = sPackageName;
		version = sVersion;
		// Kept for setUpConnection, which passes its application context to ProviderInstaller.
		mContext = context;
	}
	
	public HttpURLConnection setUpConnection(URL url) throws IOException,
			JSONException, BadHTTPRequestException {

		HttpURLConnection conn;
		try {
			SSLContext.getInstance("TLSv1.1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		// Updating the security provider can fail when Google Play services is missing or needs
		// repair; both cases are only printed and the connection is still opened with the current
		// provider.
		try {
			// Make sure the security provider is up to date
			ProviderInstaller.installIfNeeded(mContext.getApplicationContext());
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
		}

		// Set up HTTPS if that is the protocol used
		if (url.getProtocol().toLowerCase().equals("https") && !(eEnvironment == Environment.LIVE)) {
			// The default trust managers are installed as the default socket factory before
			// openConnection, so the new HTTPS connection picks them up.
			useDefaultTrustManagers();
			HttpsURLConnection https = (HttpsURLConnection) url
					.openConnection();
			https.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			conn = https;
		} else if (!(eEnvironment == Environment.LIVE)) {
			useDefaultTrustManagers();
			conn = (HttpURLConnection) url.openConnection();
		} else {
			// LIVE opens the connection with whatever default socket factory and hostname verifier
			// are already in place.
			conn = (HttpURLConnection) url.openConnection();
		}

		return conn;
	}
	
	/**
	 * Inner, non-static class, so an instance can only be created through an enclosing
	 * RequestHelper.
	 */
	public class BadHTTPRequestException extends Exception {

		private static final long serialVersionUID = 1L;

		public BadHTTPRequestException() {
			super();
		}

		public BadHTTPRequestException(String message) {
			super(message);
		}

		public BadHTTPRequestException(String message, Throwable cause) {
			super(message, cause);
		}

		public BadHTTPRequestException(Throwable cause) {
			// With a cause, the message becomes the cause's toString(); with null, both message
			// and cause are null.
			super(cause == null ? null : cause.toString(), cause);
		}

	}
	
	/**
	 * Writes sParameters as UTF-8 JSON, then getResponseCode sends the request and waits for the
	 * status. With userOutput false the body is never read: the connection is dropped and
	 * resultString becomes "".
	 */
	public String makePOSTRequest(String sURL, JSONObject sParameters, boolean userOutput,
			ParamList<RequestParam> headerInfo) throws IOException,
			JSONException, BadHTTPRequestException {

		URL url = new URL(sURL);

		HttpURLConnection conn = setUpConnection(url);

		// setUpPOSTConnection fixes the body length from this same JSONObject's text, so the
		// object must not change before it is written below.
		conn = setUpPOSTConnection(conn, sParameters, headerInfo);

		OutputStream out = conn.getOutputStream();

		out.write(sParameters.toString().getBytes(UTF_8));

		out.close();

		responseCode = conn.getResponseCode();

		if (userOutput) {
			resultString = getResultString(conn, responseCode);
		} else {
			conn.disconnect();
			resultString = "";
		}

		return resultString;
	}
	
	/**
	 * bUserOutput only decides whether a no-cache Cache-Control header is sent; the body is always
	 * read. The timestamp and hash are sent as given, and this method computes neither.
	 */
	public String makeAuthorizedGETRequest(String sURL, boolean bUserOutput,
			ParamList<RequestParam> aExtraArguments, String sTimeStamp, String sSecurityHash)
			throws IOException, JSONException, BadHTTPRequestException, NoSuchAlgorithmException {

		URL url;

		String sCacheControl = bUserOutput ? NOCACHE : null;

		url = new URL(sURL);

		HttpURLConnection conn = setUpConnection(url);

		conn = setUpAuthorizedGETConnection(conn, sCacheControl,
				aExtraArguments, sTimeStamp, sSecurityHash);

		responseCode = conn.getResponseCode();

		resultString = getResultString(conn, responseCode);

		return resultString;
	}
	
	/**
	 * Same write-then-status flow as makePOSTRequest, with the timestamp and Basic authorization
	 * headers added by the setup step.
	 */
	public String makeAuthorizedPOSTRequest(String sURL, JSONObject oParameters,
			boolean bUserOutput, ParamList<RequestParam> aExtraArguments, String sTimeStamp, String sSecurityHash)
			throws IOException, JSONException, BadHTTPRequestException {

		URL url = new URL(sURL);

		HttpURLConnection conn = setUpConnection(url);

		conn = setUpAuthorizedPOSTConnection(conn, oParameters, aExtraArguments, sTimeStamp, sSecurityHash);

		OutputStream out = conn.getOutputStream();

		out.write(oParameters.toString().getBytes(UTF_8));

		out.close();

		responseCode = conn.getResponseCode();

		if (bUserOutput) {
			resultString = getResultString(conn, responseCode);
		} else {
			conn.disconnect();
			resultString = "";
		}

		return resultString;
	}
	
	/**
	 * Unauthenticated GET: the body is read whatever bUserOutput is, and the flag only adds the
	 * no-cache header.
	 */
	public String makeGETRequest(String sURL, boolean bUserOutput,
			ParamList<RequestParam> aExtraArguments) throws IOException,
			JSONException, BadHTTPRequestException {

		URL url;
		String sCacheControl = bUserOutput ? NOCACHE : null;

		url = new URL(sURL);

		HttpURLConnection conn = setUpConnection(url);

		conn = setUpGETConnection(conn, sCacheControl, aExtraArguments);

		responseCode = conn.getResponseCode();

		resultString = getResultString(conn, responseCode);

		return resultString;
	}
	
	/**
	 * Reads the body for any status, since getStream picks the error stream from 400 up, and a
	 * null stream yields "". A gzip Content-Encoding wraps the stream in a decompressor. The
	 * finally block closes the stream and disconnects, even when reading throws.
	 */
	public String getResultString(HttpURLConnection con, int responseCode)
			throws IOException, JSONException, BadHTTPRequestException {

		InputStream in = null;

		try {
			in = getStream(con, responseCode);
			if (in == null) {
				return "";
			}

			if (GZIP.equals(con.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}

			return convertStreamToString(in);
		} finally {
			if (in != null) {
				in.close();
			}
			con.disconnect();
		}
	}
	
	/**
	 * Status 400 (HTTP_BAD_REQUEST) and above read the error stream, which may be null; anything
	 * below 400, such as 200 or 304, uses getInputStream.
	 */
	public InputStream getStream(HttpURLConnection con, int responseCode) throws IOException {

		if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
			return con.getErrorStream();
		}
		return con.getInputStream();
	}
	
	private String getAndroidAppString() {
		// Value of the AndroidApp header, e.g. package "a.b" and version "2.1" give "a.b: 2.1".
		return packageName + ": " + version;
	}
	
	/**
	 * setRequestProperty replaces an earlier value of the same name. An extra argument named like
	 * timestamp or Authorization therefore overrides those headers, while Cache-Control and
	 * AndroidApp, set afterwards, override extra arguments of those names.
	 */
	public HttpURLConnection setUpAuthorizedGETConnection(
			HttpURLConnection con, String sCacheControl,
			ParamList<RequestParam> aExtraArguments, String sTimeStamp, String sSecurityHash)
			throws ProtocolException {
		con.setRequestMethod(GET);
		con.setRequestProperty(ACCEPTENCODING, GZIP);
		con.setRequestProperty(USERAGENT, MainActivity.getUserAgent().toString());
		con.setRequestProperty(TIMESTAMP, sTimeStamp);
		con.setRequestProperty(AUTHORIZATION, BASIC + sSecurityHash);

		if (aExtraArguments != null) {
			for (RequestParam oArg : aExtraArguments) {
				// Each sParamValue must be non-null, since toString is called on it.
				con.setRequestProperty(oArg.sParamName, oArg.sParamValue.toString());
			}
		}

		if (sCacheControl != null) {
			con.setRequestProperty(CACHECONTROL, sCacheControl);
		}

		// Response caching is allowed for GET; both POST setups turn it off.
		con.setUseCaches(true);

		con.setConnectTimeout(CONNECTION_TIMEOUT);

		con.setReadTimeout(READ_TIMEOUT);

		con.setRequestProperty(ANDROID_APP, getAndroidAppString());

		return con;
	}
	
	public HttpURLConnection setUpGETConnection(HttpURLConnection con,
			String sCacheControl, ParamList<RequestParam> aExtraArguments)
			throws ProtocolException {
		con.setRequestMethod(GET);
		con.setRequestProperty(ACCEPTENCODING, GZIP);
		con.setRequestProperty(USERAGENT, MainActivity.getUserAgent().toString());

		if (aExtraArguments != null) {
			for (RequestParam oArg : aExtraArguments) {
				// As in the authorized variant, extra arguments can replace Accept-Encoding or
				// User-Agent but not Cache-Control.
				con.setRequestProperty(oArg.sParamName, oArg.sParamValue.toString());
			}
		}

		if (sCacheControl != null) {
			con.setRequestProperty(CACHECONTROL, sCacheControl);
		}

		con.setUseCaches(true);

		con.setConnectTimeout(CONNECTION_TIMEOUT);

		con.setReadTimeout(READ_TIMEOUT);

		return con;
	}
	
	/**
	 * Content-Type, timestamp and Authorization are set before the extra arguments and can be
	 * replaced by them; User-Agent and AndroidApp come after and cannot.
	 */
	public HttpURLConnection setUpAuthorizedPOSTConnection(
			HttpURLConnection con, JSONObject sParameters,
			ParamList<RequestParam> aExtraArguments, String sTimeStamp, String sSecurityHash) throws ProtocolException {
		con.setDoOutput(true);
		con.setDoInput(true);
		con.setRequestMethod(POST);
		con.setRequestProperty(CONTENT_TYPE, APPLICATION_JSON_CHARSET_UTF8);
		con.setRequestProperty(TIMESTAMP, sTimeStamp);
		con.setRequestProperty(AUTHORIZATION, BASIC + sSecurityHash);

		if (aExtraArguments != null) {
			for (RequestParam oArg : aExtraArguments) {
				con.setRequestProperty(oArg.sParamName, oArg.sParamValue.toString());
			}
		}
		
		con.setRequestProperty(USERAGENT, MainActivity.getUserAgent().toString());

		con.setUseCaches(false);

		// Fixed-length streaming sends the body without buffering it; the caller must then write
		// exactly this many bytes, or the write fails.
		con.setFixedLengthStreamingMode(sParameters.toString().getBytes().length);

		con.setRequestProperty(ANDROID_APP, getAndroidAppString());

		return con;
	}
	
	/**
	 * Like setUpAuthorizedPOSTConnection without the timestamp and Authorization headers; only
	 * Content-Type can be replaced by an extra argument.
	 */
	public HttpURLConnection setUpPOSTConnection(HttpURLConnection con,
			JSONObject sParameters, ParamList<RequestParam> aExtraArguments)
			throws ProtocolException {
		con.setDoOutput(true);
		con.setDoInput(true);
		con.setRequestMethod(POST);

		con.setRequestProperty(CONTENT_TYPE, APPLICATION_JSON_CHARSET_UTF8);

		if (aExtraArguments != null) {
			for (RequestParam oArg : aExtraArguments) {
				con.setRequestProperty(oArg.sParamName, oArg.sParamValue.toString());
			}
		}
		
		con.setRequestProperty(USERAGENT, MainActivity.getUserAgent().toString());

		con.setUseCaches(false);

		con.setFixedLengthStreamingMode(sParameters.toString().getBytes().length);

		con.setRequestProperty(ANDROID_APP, getAndroidAppString());

		return con;
	}
	
    public static String convertStreamToString(InputStream is) throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // A read that fails midway throws, so a cut-off body is never returned as the whole one.
        try {
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets a trailing newline and original line endings
                // are lost, e.g. "a\r\nb" becomes "a\nb\n"; an empty stream gives "".
                sb.append((line + "\n"));
            }
        } finally {
            try {
                // Closing is attempted even after a read error; a failure to close is only
                // printed.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static String encode(String input) {
        try {
            // null is treated as empty; the result is form-encoded, e.g. "a b&c" becomes
            // "a+b%26c".
            return URLEncoder.encode(input == null ? "" : input, CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 is reported as unsupported.
        return "";
    }
    
    public static void useDefaultTrustManagers() {
        // Install the platform's default trust managers to validate certificate chains
        try {
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's system certificate store. The
            // resulting socket factory becomes the process-wide default for later
            // HttpsURLConnection instances. Any failure is printed and the previous default stays.
            tmf.init((KeyStore) null);
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, tmf.getTrustManagers(), new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static String getCurrentUTCDate(){
	    // Month/day/year with a 12-hour clock and AM/PM marker; with no locale given, the marker
	    // and digits follow the device's default locale.
	    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
	    format.setTimeZone(TimeZone.getTimeZone("UTC"));
	    String utcTime = format.format(new Date());
	    return utcTime;
	}
    
    public static String getCurrentUTC_USDate(){
	    // Locale.US pins the digits and AM/PM marker regardless of device settings, so the same
	    // instant always yields the same string.
	    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
	    format.setTimeZone(TimeZone.getTimeZone("UTC"));
	    String utcTime = format.format(new Date());
	    return utcTime;
	}
    
    public static final String SHA_256 = "SHA-256";
    
    public static String generateSecurityStringWithTimeStamp(Request eRequest, String sURL, String sBody, String sParams, String sTimeStamp)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String sToHash, sToSHAHash;
        StringBuilder oSB = new StringBuilder();

        if (eRequest == Request.POST) {
            // On POST sBody must be non-null because its length is read; a 100-character body
            // contributes only characters 0 to 42.
            if (sBody.length() > 43) {
                sBody = sBody.substring(0, 43);
            }
            sParams = "";
        } else {
            sBody = "";
        }

        sToHash = oSB.append("timestamp=").append(sTimeStamp).append(",")
                .append(sURL.toUpperCase()).append(",")
                .append(eRequest.toString().toUpperCase()).append(",")
                .append(sParams).append(",").append(sBody).toString();

        MessageDigest md = MessageDigest
                .getInstance(SHA_256);
        md.update(sToHash.getBytes(UTF_8));

        byte[] bytes = md.digest();

        sToSHAHash = Base64.encodeToString(bytes, Base64.NO_WRAP);

        return sToSHAHash;
    }
    
    /**
     * Header pairs Timestamp and Authorization ("Basic " plus the hash) for callers that pass
     * these as extra arguments rather than through the authorized setups.
     */
    public static ParamList<RequestParam> getWebAPIRequestParameters(String sTimeStamp, String sSecureHash) {
        ParamList<RequestParam> aHeaders = new ParamList<RequestParam>();

        aHeaders.add(new RequestParam("Timestamp", sTimeStamp, false));
        aHeaders.add(new RequestParam("Authorization", "Basic " + sSecureHash, false));

        return aHeaders;
    }
}

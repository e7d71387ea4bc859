/*
 * Uploads photo bytes for one listing and then links the uploaded photo to that listing through a
 * web method. GetGUID first asks the server at sDataURL for an upload key, using the type and
 * listing ID. sendChunk then posts a block of bytes with that key and the sMore flag.
 * associateWithListing then calls AddListingPhoto, either as a GET with a query string or as a
 * JSON POST, chosen by bAuctionTime. All three read the fields set in the constructor, and the
 * private helpers read each response body through convertStreamToString, unzipping gzip bodies
 * first.
 */
package tallenix.material.template.dealer.app.network;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.MainActivity;
import tallenix.material.template.dealer.app.classes.PreviousRequest;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.helpers.PreviousRequestHelper;
import tallenix.material.template.dealer.app.helpers.RequestHelper;
import tallenix.material.template.dealer.app.helpers.URLHelper;
import tallenix.material.template.dealer.app.security.AESEncryption;
import tallenix.material.template.dealer.app.security.ExSSLSocketFactory;
import tallenix.material.template.dealer.app.utils.Utils;

public class UploadPhotos {
    public Context context;
    /**
     * Chooses the request style in associateWithListing: false sends an encoded query-string GET,
     * true sends a JSON POST whose answer is wrapped under "d".
     */
    public boolean bAuctionTime;
    /**
     * Base address for GetGUID and sendChunk; both append "?Type=…" directly, so it must not
     * already carry a query string.
     */
    public String sDataURL;
    public String sType;
    public String sListingID;

    public UploadPhotos(Context context,
                        boolean bAuction,
                        String sData,
                        String sType,
                        String sID) {
        this.context = context;
        bAuctionTime = bAuction;
        sDataURL = sData;
        this.sType = sType;
        this.sListingID = sID;
    }

    /**
     * Returns the whole response body, with each line followed by the platform line separator, so
     * the key arrives with a trailing newline. Returns "" if the URI, protocol or read fails.
     */
    public String GetGUID(){
        BufferedReader reader = null;
        HttpClient client;
        String GUID="";
        // For example, with sType "Truck" and sListingID "42" this appends
        // "?Type=Truck&ID=42&GetKey=true" to sDataURL. The values are inserted without URL
        // encoding.
        String sHttpPath = sDataURL + "?Type=" + sType + "&ID=" + sListingID + "&GetKey=true";

        Log.d(UploadPhotos.class.getName(),"GetGUID: " + sHttpPath);

        try {
            RequestHelper.useDefaultTrustManagers();
            client = new DefaultHttpClient();
            HttpGet request = new HttpGet();
            request.setURI(new URI(sHttpPath));
            HttpResponse response = client.execute(request);

            reader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent()));

            StringBuffer stringBuffer = new StringBuffer("");
            String line = "";
            String LINE_SEP = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line + LINE_SEP);
            }
            // On the success path the reader is closed here; the finally block closes it again,
            // and closing an already closed BufferedReader has no effect.
            reader.close();
            GUID = stringBuffer.toString();

        } catch (URISyntaxException e) {
            Log.d(UploadPhotos.class.getName(), e.getMessage());
            e.printStackTrace();
            return "";
        } catch (ClientProtocolException e) {
            Log.d(UploadPhotos.class.getName(), e.getMessage());
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            Log.d(UploadPhotos.class.getName(), e.getMessage());
            e.printStackTrace();
            return "";
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        return GUID;
    }

    public String sendChunk(byte[] bToSend, String sMore, String sGUID) {

        // Removes the line separator that GetGUID appends after each line, so the key fits into
        // the query string.
        sGUID =  sGUID.replace("\n","");

        HttpClient client;
        // For example, the last block might end the path with "&Complete=false&Key=abc123", since
        // sMore is sent as the Complete value.
        String sHttpPath = sDataURL + "?Type=" + sType + "&ID=" + sListingID + "&Complete=" + sMore + "&Key=" + sGUID;

        RequestHelper.useDefaultTrustManagers();

        Log.d(UploadPhotos.class.getName(),"UploadPhoto URL: " + sHttpPath);

        // Builds the client through getHttpsClient, so https on port 443 goes through
        // ExSSLSocketFactory.
        client = UploadPhotos.getHttpsClient(new DefaultHttpClient());
        HttpPost request = new HttpPost();
        try {
            request.setURI(new URI(sHttpPath));
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }

        ByteArrayEntity byteEntity = new ByteArrayEntity(bToSend);

        request.setEntity(byteEntity);

        try {
            HttpResponse response = client.execute(request);

            // The response body is read only when sMore equals "true", ignoring case. For any
            // other value the literal "Success" is returned without reading the body. Protocol or
            // I/O failures return "Error".
            if(sMore.equalsIgnoreCase("true")){
                return EntityUtils.toString(response.getEntity());
            }else{
                return "Success";
            }

        } catch (ClientProtocolException e) {
            Log.d(UploadPhotos.class.getName(), e.getMessage());
            return "Error";
        } catch (IOException e) {
            Log.d(UploadPhotos.class.getName(), e.getMessage());
            return "Error";
        }
    }

    /**
     * Creates a TLS context with the default key managers, trust managers and random source, which
     * is what init(null, null, null) selects. It wraps that context in ExSSLSocketFactory with the
     * browser-compatible hostname check and registers it for https on port 443 in the given
     * client's connection manager. It then returns a new DefaultHttpClient that shares that
     * manager and the client's params, or null if any step throws.
     */
    public static HttpClient getHttpsClient(HttpClient client) {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, null);
            SSLSocketFactory ssf = new ExSSLSocketFactory(ctx);
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = client.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            sr.register(new Scheme("https", ssf, 443));
            return new DefaultHttpClient(ccm, client.getParams());
        } catch (Exception ex) {
            return null;
        }
    }

    public JSONObject associateWithListing(String sPhotoID,
                                           String sUserAuthIDHash, String sUserAuthID,
                                           String sIndustry) {
        JSONObject jsonReturn = new JSONObject();
        // The path is always built for Industry.MARKETBOOK and the current environment; sIndustry
        // only travels as a request parameter.
        String sHttpPathConfrim = URLHelper.getWebMethodPath("/listingsservicesecure/ListingsAPI_1_0.svc/rest",
                "AddListingPhoto",
                Utils.GetCurrentEnvironment(context),
                Industry.MARKETBOOK);
        try {
            String sPost="";
            // Each value in the query string is URL-encoded, and the whole reply is parsed as the
            // result object. The POST branch below sends the same six fields as JSON, and its
            // result object sits under the "d" key.
            if(!bAuctionTime) {
                sPost = "?sUserAuthIDHash=" + encode(sUserAuthIDHash) +
                        "&sUserAuthID=" + encode(sUserAuthID) +
                        "&sPhotoID=" + encode(sPhotoID) +
                        "&sEquipmentType=" + encode(sType) +
                        "&nListingID=" + encode(sListingID) +
                        "&sIndustry=" + encode(sIndustry);
                Log.d(UploadPhotos.class.getName(), "AttachPhoto URL: " + sHttpPathConfrim + sPost);
                String sResult = makeGetRequestUnEncrypted(sHttpPathConfrim + sPost, false);
                jsonReturn = new JSONObject(sResult);
            }else{
                JSONObject jsonPut = new JSONObject();
                jsonPut.put("sUserAuthIDHash", sUserAuthIDHash);
                jsonPut.put("sUserAuthID", sUserAuthID);
                jsonPut.put("sPhotoID",sPhotoID);
                jsonPut.put("sEquipmentType",sType);
                jsonPut.put("nListingID",sListingID);
                jsonPut.put("sIndustry",sIndustry);
                String sResult = makeHttpRequest(jsonPut, sHttpPathConfrim);
                JSONObject jsonResult = new JSONObject(sResult);
                jsonReturn = jsonResult.getJSONObject("d");
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                jsonReturn.accumulate("bSuccess", false);
                jsonReturn.accumulate("Message", "Network Error");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
            try {
                jsonReturn.accumulate("bSuccess", false);
                jsonReturn.accumulate("Message", "Photo could not be uploaded. Please open this listing in dealer services and fix any problems preventing updates to the listing.");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return jsonReturn;
    }

    /**
     * Makes an un-encrypted HTTP request to a provided url
     *
     * @param sURL - URL to send request to
     * @param bNetwork - whether the connection may use caches
     * @return - response from server
     *
     * @throws IOException
     */
    private String makeGetRequestUnEncrypted(String sURL, boolean bNetwork) throws IOException,
            JSONException {
        URL url = new URL(sURL);

        // Records the request through PreviousRequestHelper. Any exception from this is swallowed,
        // so recording can never stop the request itself.
        try {
            PreviousRequestHelper helper = new PreviousRequestHelper();
            // The label is the method name found at index 3 of the current thread's stack trace.
            PreviousRequest req = new PreviousRequest(sURL, Thread.currentThread().getStackTrace()[3].getMethodName());
            helper.addRequest(context, req);
        } catch (Exception e) {}

        HttpURLConnection connection;
        // Only URLs using https whose text does not contain "www" get the RequestHelper hostname
        // verifier. All other URLs use the platform defaults.
        if(url.getProtocol().toLowerCase().equals("https") && !sURL.contains("www")){

            RequestHelper.useDefaultTrustManagers();

            HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
            httpsConnection.setHostnameVerifier(RequestHelper.DEFAULT_HOSTNAME_VERIFIER);
            connection = httpsConnection;
        }else{
            connection = (HttpURLConnection) url.openConnection();
        }

        connection.setRequestMethod("GET");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("User-Agent", MainActivity.getUserAgent().toString());
        connection.setRequestProperty("Cache-Control", "no-cache");
        // bNetwork is passed straight to setUseCaches; associateWithListing passes false.
        connection.setUseCaches(bNetwork);

        InputStream inputStream = null;

        try{
            inputStream = connection.getInputStream();

            // Only a Content-Encoding of exactly "gzip" is unwrapped; any other encoding is read
            // as it is.
            if ("gzip".equals(connection.getContentEncoding())) {
                inputStream = new GZIPInputStream(inputStream);
            }

            String sResult = convertStreamToString(inputStream);
            return sResult;

        }finally {
            if(inputStream != null) {
                inputStream.close();
            }

            // The stream and the connection are released even when reading throws, and the
            // IOException still reaches the caller.
            connection.disconnect();
        }
    }

    /**
     * Same GET as the one above but without request recording or the https branch. The body goes
     * through decrypt, so a body that cannot be decrypted comes back as "Error decrypting" instead
     * of throwing.
     */
    private String makeGetRequestSkipCache(String sURL) throws IOException,
            JSONException {
        URL url = new URL(sURL);

        HttpURLConnection connection;

        connection = (HttpURLConnection) url.openConnection();

        connection.setRequestMethod("GET");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("User-Agent", MainActivity.getUserAgent().toString());
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setUseCaches(true);

        InputStream in = null;
        String sResult = "";

        try{
            in = connection.getInputStream();

            if ("gzip".equals(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }

            sResult = decrypt(convertStreamToString(in));

            in.close();
        }finally {
            connection.disconnect();
        }

        return sResult;
    }
    
    /**
     * Sends a JSON object as a POST request to the given URL
     *
     * @param jsonPut - JSON body to send
     * @param surl - URL to send request to
     * @return - response from server
     * @throws IOException
     */
    public String makeHttpRequest(JSONObject jsonPut, String surl) throws IOException {
        URL url;
        URLConnection urlConnection;
        OutputStream mHttpReq;
        InputStream in = null;

        try {
            PreviousRequestHelper helper = new PreviousRequestHelper();
            PreviousRequest req = new PreviousRequest(surl, Thread.currentThread().getStackTrace()[3].getMethodName());
            helper.addRequest(context, req);
        } catch (Exception e) {}

        url = new URL(surl);
        urlConnection = url.openConnection();

        HttpURLConnection cli = (HttpURLConnection) urlConnection;
        try {
            // A read that stalls for 10 s or a connect that takes longer than 15 s throws an
            // IOException to the caller.
            cli.setReadTimeout(10000);
            cli.setConnectTimeout(15000);
            cli.setDoOutput(true);
            cli.setRequestMethod("POST");
            cli.setRequestProperty("Content-Type", "application/json");
            cli.setRequestProperty("Accept", "application/json");

            mHttpReq = cli.getOutputStream();
            // The JSON text is sent as bytes in the platform default charset.
            mHttpReq.write(jsonPut.toString().getBytes());

            // getOutputStream has already opened the connection, so this connect call has no
            // further effect.
            cli.connect();

            in = cli.getInputStream();

            if ("gzip".equals(cli.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }

            String sResult = convertStreamToString(in);
            return sResult;
        } finally {
            if (in != null) {
                in.close();
            }
            cli.disconnect();
        }
    }


    /**
     * Converts a InputStream Object In to a String Out
     *
     * @param is - stream to read, closed afterwards
     * @return string
     */
    private static String convertStreamToString(InputStream is) throws IOException {

        // readLine drops "\n", "\r" or "\r\n", and a single "\n" is appended after every line. For
        // example, the body "a\r\nb" becomes "a\nb\n", and an empty body gives "".
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        // A read that fails midway throws, so a cut-off body is never returned as the whole one.
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");

            }
        } finally {
            try {
                // Closes the stream passed in, including a wrapping GZIPInputStream, even when
                // reading fails midway.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String result = sb.toString();

        return result;
    }


    //decrypt a string, returning an error text if that fails
    private String decrypt(String st){
        // A new AESEncryption is made for each call, so no cipher state carries over between
        // responses.
        AESEncryption _AES = new AESEncryption();

        try{
            st = _AES.decrypt(st);
        }catch(Exception e){
            st="Error decrypting";
        }
        return st;
    }

    /**
     * Uses form encoding, so a space becomes "+" and "&" becomes "%26". UTF-8 is always supported
     * on the platform, so the "" fallback is not reached in practice.
     */
    private String encode(String val) {
        String enc = "";
        try {
            enc = URLEncoder.encode(val, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return enc;
    }

}

/*
 * Wraps a caller-supplied SSLContext for Apache HttpClient: the layered createSocket wraps an
 * existing connection and checks the host name, and the no-argument createSocket hands back a
 * fresh socket from the same context.
 */
package tallenix.material.template.dealer.app.security;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Apache SSLSocketFactory whose sockets come from the given SSLContext, so the context's trust
 * managers decide which server certificates are accepted.
 */
public class ExSSLSocketFactory extends SSLSocketFactory {

    private final SSLContext sslContext;

    public ExSSLSocketFactory(SSLContext context) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        // The cast selects the KeyStore constructor overload; whatever context the parent builds
        // from it goes unused by both overrides here, which take sockets from sslContext instead.
        super((KeyStore) null);
        this.sslContext = context;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The inherited verifier throws an IOException when the certificate does not match host,
        // so a mismatched socket is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}

package tallenix.material.template.dealer.app.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the photo upload protocol: the upload server encrypts its answers with a key it shares
 * with the app.
 * <p>
 * Format: Base64 (standard alphabet) of a 16-byte IV followed by the AES/CBC/PKCS5Padding cipher
 * text of the UTF-8 answer. Key: SHA-256 of UPLOAD_SHARED_KEY (AES-256).
 * </p>
 */
public class AESEncryption {

    /** The setting shared with the upload server. **/
    public static final String UPLOAD_SHARED_KEY = "dealer-app-photo-upload";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec oKey;

    public AESEncryption() {
        try {
            byte[] bKey = MessageDigest.getInstance("SHA-256").digest(UPLOAD_SHARED_KEY.getBytes(StandardCharsets.UTF_8));
            oKey = new SecretKeySpec(bKey, "AES");
        } catch (Exception e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }

    public String decrypt(String sEncrypted) throws Exception {
        byte[] bData = Base64.decode(sEncrypted.trim(), Base64.DEFAULT);

        Cipher oCipher = Cipher.getInstance(TRANSFORMATION);
        oCipher.init(Cipher.DECRYPT_MODE, oKey, new IvParameterSpec(Arrays.copyOfRange(bData, 0, IV_LENGTH)));

        return new String(oCipher.doFinal(bData, IV_LENGTH, bData.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}

package tallenix.material.template.dealer.app.security;

import java.security.GeneralSecurityException;

/**
 * AES of the photo upload protocol. Only UploadPhotos.makeGetRequestSkipCache decrypts an answer,
 * and nothing calls it: the upload that runs (GetGUID, the chunks, AddListingPhoto) is answered in
 * plain text. The key of the upload service is no part of this app, so decrypting fails and the
 * caller reports "Error decrypting".
 */
public class AESEncryption {

    public String decrypt(String sEncrypted) throws GeneralSecurityException {
        // Always throws, whatever the input.
        throw new GeneralSecurityException("No key for the photo upload answers");
    }
}

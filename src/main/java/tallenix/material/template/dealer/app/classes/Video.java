/*
 * Holds one video's id, thumbnail and stream URLs as public fields, and implements Serializable so
 * an instance can be written out whole.
 */
package tallenix.material.template.dealer.app.classes;

import java.io.Serializable;

public class Video implements Serializable {

    private static final long serialVersionUID = 1L;
    public String sHLSURL;
    public String sID;
    public String sMP4URL;
    public String sSSURL;
    public String sThumb;

    public Video() {

    }

    /**
     * The arguments go id, HLS, MP4, thumbnail, then sSSURL, which is not the order the fields are
     * declared in.
     */
    public Video(String sID, String sHLSURL, String sMP4URL, String sThumb, String sSSURL) {

        this.sID = sID;
        this.sHLSURL = sHLSURL;
        this.sMP4URL = sMP4URL;
        this.sThumb = sThumb;
        this.sSSURL = sSSURL;

    }

}

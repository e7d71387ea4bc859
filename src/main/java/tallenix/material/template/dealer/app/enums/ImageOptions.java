/*
 * Declares four plain constants, OPEN_IN, COPY_URL, SHARE and DOWNLOAD.
 */
package tallenix.material.template.dealer.app.enums;

public enum ImageOptions {
	OPEN_IN, COPY_URL, SHARE, DOWNLOAD
}

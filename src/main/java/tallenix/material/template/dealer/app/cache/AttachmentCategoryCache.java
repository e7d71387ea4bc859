/*
 * Gives CacheBase a storage key built from the industry's sFormalTitle plus a fixed suffix, and a
 * one-day lifetime, so each industry's attachment categories are cached and expire separately.
 */
package tallenix.material.template.dealer.app.cache;

import android.content.Context;

import tallenix.material.template.dealer.app.enums.Industry;

public class AttachmentCategoryCache extends CacheBase{
	Industry eIndustry;
	private final static int CACHE_LENGTH = 1; //1 day
	private final static String CACHE_NAME = "AttachmentCategoryCache";
	

	public AttachmentCategoryCache(Context context, Industry eIndustry) {
		super(context);
		this.eIndustry = eIndustry;
	}

	@Override
	public String getCacheName() {
		// Industries that share an sFormalTitle would read and write the same entry.
		return eIndustry.sFormalTitle + "-" + CACHE_NAME;
	}

	@Override
	public int getCacheLength() {
		return CACHE_LENGTH;
	}
}

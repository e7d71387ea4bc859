/*
 * Gives CacheBase a fixed public key and a three-day lifetime for country and state data. An entry
 * stamped three days back is still returned; one stamped four days back is not.
 */
package tallenix.material.template.dealer.app.cache;

import android.content.Context;

public class CountryStateCache extends CacheBase{
	private final static int CACHE_LENGTH_DAYS = 3;
	public final static String CACHE_NAME = "tallenix.country.state.cache";
	
	public CountryStateCache(Context context) {
		super(context);
	}

	@Override
	public String getCacheName() {
		return CACHE_NAME;
	}

	@Override
	public int getCacheLength() {
		return CACHE_LENGTH_DAYS;
	}

}

/*
 * Channel manager for the homepage entry set, which comes from SearchCoreManager under the
 * homepage name; one shared instance keeps the application context.
 */
package unnamed;

import android.content.Context;

import com.common.searchcore.bean.VidSEInfo;

import java.util.List;

public class HomepageChannelManager extends AbstractChannelManager {

	private static HomepageChannelManager instance;
	private static final String TAG = "cls";

	@Override
	public final List<VidSEInfo> loadInfoList() {
		return SearchCoreManager.getInstance(context).getSeInfos("homepage");
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance; context arguments on
	 * later calls are ignored.
	 */
	public synchronized static HomepageChannelManager getInstance(final Context context) {
		if (instance == null) {
			instance = new HomepageChannelManager(context);
		}
		return instance;
	}

	private HomepageChannelManager(final Context context) {
		this.context = context.getApplicationContext();
	}
}

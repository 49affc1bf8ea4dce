/*
 * Adds channel loading, answered through a ChannelDataCallback, to channel providers.
 */
package unnamed;

import com.service.newsfeed.manager.ChannelDataCallback;

public interface ChannelLoader extends ChannelProvider {
    void loadChannels(ChannelDataCallback dataCallback);
}

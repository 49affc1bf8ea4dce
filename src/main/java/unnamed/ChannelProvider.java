/*
 * Lets the home page register one listener for channel selection, which gets the chosen channel's
 * url, and one for the end of channel loading.
 */
package unnamed;

/**
 * The news row's channel source as the home page sees it: who is told when a channel's address is
 * chosen and when the channels have loaded.
 */
public interface ChannelProvider {
    interface ChannelSelectListener {
        void onSelected(String url);
    }

    interface ChannelLoadListener {
        void onLoaded();
    }

    void setChannelSelectListener(ChannelSelectListener listener);

    void setChannelLoadListener(ChannelLoadListener listener);
}

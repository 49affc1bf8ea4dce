/*
 * Adds to a plain news request the id of the channel whose feed is wanted.
 */
package unnamed;

/**
 * A news request for one channel's feed.
 */
public class ChannelNewsRequest extends NewsRequest {

    public int channelId;
}

/*
 * Fetches one tweet by numeric id through twitter4j using application-only authentication and
 * turns its MP4 video variants into ValueTriple results. fetchMedia first requests an OAuth2
 * bearer token, then builds a client with it, or without it if the request failed, and loads the
 * status. It collects each media entity's HTTPS URL and every variant whose content type contains
 * mp4. Each variant becomes one triple holding its URL, the first media URL as a poster, and the
 * tweet text; the result is null when no variant was collected.
 */
package unnamed;

import java.util.ArrayList;

import twitter4j.ExtendedMediaEntity;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.OAuth2Token;
import twitter4j.conf.ConfigurationBuilder;

public final class TwitterMediaFetcher {
    /**
     * Token and client live on the instance and are rebuilt on every fetchMedia call.
     */
    private OAuth2Token token;
    private Twitter twitter;

    /**
     * Holds one MP4 variant's URL and bitrate until the results are built.
     */
    final class VideoVariant {
        String url;
        int bitrate;

        public VideoVariant() {
        }
    }

    public final ArrayList<ValueTriple> fetchMedia(String query) {
        ArrayList mediaPosters = new ArrayList();
        ArrayList videoVariants = new ArrayList();
        String text = "";
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey("YOUR_CONSUMER_KEY")
                .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET")
                .setApplicationOnlyAuthEnabled(true);
        // A token failure is only printed. The token then keeps its earlier value, or null on a
        // first call, in which case the else branch builds a client without an access token.
        try {
            this.token = new TwitterFactory(builder.build()).getInstance().getOAuth2Token();
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        if (this.token != null) {
            ConfigurationBuilder cb2 = new ConfigurationBuilder();
            cb2.setOAuthConsumerKey("YOUR_CONSUMER_KEY").setOAuthConsumerSecret("YOUR_CONSUMER_SECRET").setOAuth2AccessToken(this.token.getAccessToken()).setOAuth2TokenType(this.token.getTokenType()).setApplicationOnlyAuthEnabled(true);
            this.twitter = new TwitterFactory(cb2.build()).getInstance();
        } else {
            ConfigurationBuilder cb2 = new ConfigurationBuilder();
            cb2.setOAuthConsumerKey("YOUR_CONSUMER_KEY").setOAuthConsumerSecret("YOUR_CONSUMER_SECRET").setApplicationOnlyAuthEnabled(true);
            this.twitter = new TwitterFactory(cb2.build()).getInstance();
        }
        ArrayList<ValueTriple> arrayList = null;
        try {
            // The query must be a decimal tweet id. A non-numeric query throws
            // NumberFormatException, which the catch below handles, and with no variants collected
            // the method returns null.
            Status searchTweet = this.twitter.showStatus(Long.parseLong(query));
            if (searchTweet != null) {
                if (searchTweet.getText() != null) {
                    text = searchTweet.getText();
                }
                ExtendedMediaEntity[] mediaEntities = searchTweet.getExtendedMediaEntities();
                if (mediaEntities != null) {
                    // Every entity's HTTPS media URL is collected, but only the first one is later
                    // attached as the poster of every triple.
                    for (ExtendedMediaEntity entity : mediaEntities) {
                        if (entity.getMediaURLHttps() != null) {
                            mediaPosters.add(entity.getMediaURLHttps());
                        }
                        ExtendedMediaEntity.Variant[] variants = entity.getVideoVariants();
                        for (ExtendedMediaEntity.Variant variant : variants) {
                            // Content types are matched by substring, so for example "video/mp4"
                            // qualifies.
                            if (variant.getContentType().contains("mp4")) {
                                VideoVariant item = new VideoVariant();
                                item.url = variant.getUrl();
                                item.bitrate = variant.getBitrate();
                                videoVariants.add(item);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On a failure part-way through, the variants collected before it are still turned
            // into results, so a partial list may be returned.
            if (videoVariants.size() > 0) {
                arrayList = new ArrayList<>();
                for (VideoVariant videoVariant : (ArrayList<VideoVariant>) videoVariants) {
                    ValueTriple triple = new ValueTriple();
                    triple.value1 = videoVariant.url;
                    triple.value3 = text;
                    if (mediaPosters.size() > 0) {
                        triple.value2 = (String) mediaPosters.get(0);
                    }
                    arrayList.add(triple);
                }
            }
            return arrayList;
        } catch (Throwable e) {
            // Same conversion for Errors and any other Throwable.
            if (videoVariants.size() > 0) {
                arrayList = new ArrayList<>();
                for (VideoVariant videoVariant : (ArrayList<VideoVariant>) videoVariants) {
                    ValueTriple triple = new ValueTriple();
                    triple.value1 = videoVariant.url;
                    triple.value3 = text;
                    if (mediaPosters.size() > 0) {
                        triple.value2 = (String) mediaPosters.get(0);
                    }
                    arrayList.add(triple);
                }
            }
            return arrayList;
        }
        // For example, a tweet whose video offers three mp4 variants yields three triples that
        // share value2 (the first media URL) and value3 (the tweet text) and differ only in
        // value1.
        if (videoVariants.size() > 0) {
            arrayList = new ArrayList<>();
            for (VideoVariant videoVariant : (ArrayList<VideoVariant>) videoVariants) {
                ValueTriple triple = new ValueTriple();
                triple.value1 = videoVariant.url;
                triple.value3 = text;
                if (mediaPosters.size() > 0) {
                    triple.value2 = (String) mediaPosters.get(0);
                }
                arrayList.add(triple);
            }
        }
        return arrayList;
    }
}

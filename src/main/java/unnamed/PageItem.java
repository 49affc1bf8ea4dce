/*
 * Plain holder for a page's title, URL, image URL and description, with a checked flag that both
 * constructors leave false.
 */
package unnamed;

public final class PageItem {
    public String url;
    public String title;
    public String description;
    private String imageUrl;
    public boolean checked;

    public PageItem(String title, String url, String imageUrl, String description) {
        this.url = url;
        this.title = title;
        this.imageUrl = imageUrl;
        this.description = description;
        this.checked = false;
    }

    public PageItem() {
    }
}

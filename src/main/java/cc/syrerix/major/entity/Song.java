/*
 * Holds one play-list item: the constructor fills five private fields and only getters read them
 * back.
 */
package cc.syrerix.major.entity;

/**
 * One item of the play list as JS sends it; type is Player.SongType (2 progressive, 3 HLS).
 */
public class Song {

    private String url;

    private String title;

    private String titleImageUrl;

    private String anchor;

    /**
     * Kept as a plain int, so values other than the two SongType values in the class comment pass
     * through unchecked.
     */
    private int type;

    public Song(String url, String title, String titleImageUrl, String anchor, int type) {
        this.url = url;
        this.title = title;
        this.titleImageUrl = titleImageUrl;
        this.anchor = anchor;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    public String getAnchor() {
        return anchor;
    }

    public int getType() {
        return type;
    }
}

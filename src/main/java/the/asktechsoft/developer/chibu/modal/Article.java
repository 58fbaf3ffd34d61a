package the.asktechsoft.developer.chibu.modal;

/**
 * One entry of the article feed: its title, its text and the URL of its picture.
 */
public class Article {
    private String name;
    private String content;
    private String thumbnail;

    public Article(String name, String content, String thumbnail) {
        this.name = name;
        this.content = content;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}

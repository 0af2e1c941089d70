package de.evvenix.apps.mevents.dkk2016.viewmodel;

import java.util.List;

/**
 * An entry of the community stream, or a news item (which uses id, title, starts_at and
 * jpg_path only).
 */
public class CommunityStreamInfo {

    public int id;
    /** "Contentsessioncomment", "Resourcecomment", "Newsfeed" or "TwitterComment". */
    public String commenttype;
    public Comment comment;
    /** News only: "dd.MM.yyyy HH:mm". */
    public String starts_at;
    public String title;
    public String jpg_path;

    public int getId() {
        return id;
    }

    public String getStarts_at() {
        return starts_at;
    }

    public String getTitle() {
        return title;
    }

    public String getJpg_path() {
        return jpg_path;
    }

    public static class Comment {
        public int id;
        public Body body;
        public Source contentsession;
        public Source resource;
        public CommentInfo.CommentUser user;
    }

    public static class Body {
        public String text;
        public Entities entities;
    }

    public static class Entities {
        public List<Url> urls;

        public List<Url> getUrls() {
            return urls;
        }
    }

    public static class Url {
        public String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * The session or presentation a comment belongs to.
     */
    public static class Source {
        public int id;
        public String title;
    }
}

/*
 * Serializable model of a comment that mirrors the nesting of its JSON. The comment holds a Body
 * with the text and a CommentUser, whose UserBody carries the screen name and the image URL. The
 * getters only return the public fields, and the snake_case names match the JSON keys.
 */
package de.evvenix.apps.mevents.dkk2016.viewmodel;

import java.io.Serializable;

/**
 * A comment on a session or presentation: {id, body: {text}, user: {id, body: {screen_name,
 * profile_image_url}}}.
 */
public class CommentInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized comments readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public int id;
    public Body body;
    public CommentUser user;

    public int getId() {
        return id;
    }

    public Body getBody() {
        return body;
    }

    public CommentUser getUser() {
        return user;
    }

    /**
     * Each nested class is Serializable as well. Java serialization of a CommentInfo throws
     * NotSerializableException when any non-null field's type is not Serializable.
     */
    public static class Body implements Serializable {

        private static final long serialVersionUID = 1L;

        public String text;

        public String getText() {
            return text;
        }
    }

    public static class CommentUser implements Serializable {

        private static final long serialVersionUID = 1L;

        public int id;
        public UserBody body;

        public int getId() {
            return id;
        }

        public UserBody getBody() {
            return body;
        }
    }

    /**
     * The fields screen_name and profile_image_url keep the JSON spelling, and their getters
     * follow it.
     */
    public static class UserBody implements Serializable {

        private static final long serialVersionUID = 1L;

        public String screen_name;
        public String profile_image_url;

        public String getScreen_name() {
            return screen_name;
        }

        public String getProfile_image_url() {
            return profile_image_url;
        }
    }
}

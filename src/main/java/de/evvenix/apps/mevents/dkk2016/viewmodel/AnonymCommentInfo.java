package de.evvenix.apps.mevents.dkk2016.viewmodel;

/**
 * The server's answer to an anonymous comment: {id, comment: CommentInfo}.
 */
public class AnonymCommentInfo {

    public int id;
    public CommentInfo comment;
}

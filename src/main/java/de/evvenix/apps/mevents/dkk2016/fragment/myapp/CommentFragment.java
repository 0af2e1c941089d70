/*
 * Lists the locally stored personal comments and sends a tapped one to the detail screen of what
 * it was written on. reload reads every comment from the comment adapter and wraps them in a
 * ListItemAdapter whose rows show the comment text as title and the commented item's title as
 * description. getSourceTitle and open make the same split on the source type: "contentsession",
 * compared ignoring case, means a session, and any other type is treated as a presentation
 * resource. Both the lookup and the opened screen use the comment's source id.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.myapp;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.Screens;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.ListItemAdapter;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ContentSessionDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.PresentationDetailFragment;
import de.evvenix.apps.mevents.dkk2016.model.PersonalComment;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * The comments the user wrote, newest first, each with the session or presentation it is on.
 * A tap opens that session or presentation.
 */
public class CommentFragment extends RefreshListFragment {
    public static final String TAG = CommentFragment.class.getSimpleName();

    @InjectView(R.id.lv_my_comments)
    private ListView lv_my_comments;
    @InjectView(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.comments));
        showList(mSwipeRefreshLayout, lv_my_comments);
    }

    /**
     * Reads the stored comments into the list again.
     */
    @Override
    public void reload() {
        // All comments are read again on each reload, on the calling thread, and a new adapter
        // replaces the old one instead of updating it.
        List<PersonalComment> comments = getPersonalCommentDbAdapter().queryForAll();
        lv_my_comments.setAdapter(new ListItemAdapter<PersonalComment>(getActivity(), comments) {
            @Override
            protected String getTitle(PersonalComment comment) {
                return comment.getContent();
            }

            @Override
            protected String getDescription(PersonalComment comment) {
                return getSourceTitle(comment);
            }
        });
        // The list is filled synchronously, so the refresh spinner can be stopped straight away.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Falls back to the generic "session" or "presentation" string when the commented item is not
     * in the local database, so a row never gets a null description.
     */
    private String getSourceTitle(PersonalComment comment) {
        if (Constant.contentsession.equalsIgnoreCase(comment.getSource_type())) {
            Session session = getSessionDbAdapter().queryForId(comment.getSource_id());
            return session == null ? getString(R.string.session) : session.getTitle();
        }
        Resource resource = getResourceDbAdapter().queryForId(comment.getSource_id());
        return resource == null ? getString(R.string.presentation) : resource.getTitle();
    }

    @Override
    void open(Object item) {
        // The cast holds because reload only ever puts PersonalComment rows into the list.
        PersonalComment comment = (PersonalComment) item;
        // The argument key differs by screen: "session_id" for ContentSessionDetailFragment,
        // "presentation_id" for PresentationDetailFragment, each carrying the comment's source id.
        if (Constant.contentsession.equalsIgnoreCase(comment.getSource_type()))
            Screens.open(this, new ContentSessionDetailFragment(), ContentSessionDetailFragment.TAG, "session_id", comment.getSource_id());
        else
            Screens.open(this, new PresentationDetailFragment(), PresentationDetailFragment.TAG, "presentation_id", comment.getSource_id());
    }
}

package de.evvenix.apps.mevents.dkk2016.fragment.myapp;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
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
public class CommentFragment extends BaseFragment {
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

        mSwipeRefreshLayout.setColorSchemeResources(R.color.main, R.color.green, R.color.blue);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        lv_my_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open((PersonalComment) parent.getItemAtPosition(position));
            }
        });
        reload();
    }

    /**
     * Reads the stored comments into the list again.
     */
    public void reload() {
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
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private String getSourceTitle(PersonalComment comment) {
        if (Constant.contentsession.equalsIgnoreCase(comment.getSource_type())) {
            Session session = getSessionDbAdapter().queryForId(comment.getSource_id());
            return session == null ? getString(R.string.session) : session.getTitle();
        }
        Resource resource = getResourceDbAdapter().queryForId(comment.getSource_id());
        return resource == null ? getString(R.string.presentation) : resource.getTitle();
    }

    private void open(PersonalComment comment) {
        Bundle bundle = new Bundle();
        if (Constant.contentsession.equalsIgnoreCase(comment.getSource_type())) {
            ContentSessionDetailFragment fragment = new ContentSessionDetailFragment();
            bundle.putInt("session_id", comment.getSource_id());
            fragment.setArguments(bundle);
            switchFragment(fragment, ContentSessionDetailFragment.TAG, true, false);
        } else {
            PresentationDetailFragment fragment = new PresentationDetailFragment();
            bundle.putInt("presentation_id", comment.getSource_id());
            fragment.setArguments(bundle);
            switchFragment(fragment, PresentationDetailFragment.TAG, true, false);
        }
    }
}

/*
 * Shows one user by the user_id argument, with an avatar, a message button and a list of the
 * sessions they chair plus the resources they author. The list holds sessions first, then authored
 * resources other than abstracts. Each row is labelled by whether it is a Session, and a tap goes
 * to Screens.openDetail. The message button runs sendMessage, which checks the connection, the
 * stored login and account, and the token's validity in that order. It may renew the token before
 * opening the message editor for this user.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.Screens;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.AddMessageFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.LoginFragment;
import de.evvenix.apps.mevents.dkk2016.model.Account;
import de.evvenix.apps.mevents.dkk2016.model.Login;
import de.evvenix.apps.mevents.dkk2016.model.server.ProgrammeItem;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.model.server.User;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.utils.AlertUtils;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;
import de.evvenix.apps.mevents.dkk2016.utils.ServiceHelper;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

import rx.functions.Action1;
import rx.functions.Actions;

/**
 * One chair or author (user_id): name, title, address and avatar, a button to write them a
 * message, and the sessions they chair and presentations they give, each opening its detail.
 */
public class PresenterDetailFragment extends BaseFragment {

    public static final String TAG = PresenterDetailFragment.class.getSimpleName();

    @InjectView(R.id.tvName)
    TextView tvName;
    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.tvAddress)
    TextView tvAddress;
    @InjectView(R.id.ivAvatar)
    ImageView ivAvatar;
    @InjectView(R.id.ibMail)
    ImageButton ibMail;
    @InjectView(R.id.lvContent)
    ListView lvContent;

    private User presenter;
    private ListItemAdapter<ProgrammeItem> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_presenter_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.presenters));

        // getArguments must be set here. A missing user_id key reads as 0, which then goes to the
        // lookup.
        int userId = getArguments().getInt("user_id");
        presenter = getUserDbAdapter().queryForId(userId);
        // For an unknown user, the views keep their layout defaults and no click listener is set.
        // So openMessageEditor, which reads presenter, can never run with presenter null.
        if (presenter == null)
            return;

        tvName.setText(presenter.getFullName());
        tv_title.setText(presenter.getAcademic_title());
        tvAddress.setText(presenter.getAddress());
        String avatarUrl = presenter.getProfile_image_url();
        // A null or empty URL shows the fallback at once instead of starting a request.
        if (Strings.isEmpty(avatarUrl)) {
            ivAvatar.setImageResource(R.drawable.fallback_avatar);
        } else {
            // The fallback also serves as the placeholder while loading and as the image when the
            // download fails.
            Ion.with(ivAvatar)
                    .placeholder(R.drawable.fallback_avatar)
                    .error(R.drawable.fallback_avatar)
                    .load(avatarUrl);
        }

        ibMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // Sessions are added before resources, so chaired sessions always appear above authored
        // presentations.
        List<ProgrammeItem> items = new ArrayList<>();
        items.addAll(getUserDbAdapter().getSessionsByChairPersonID(userId));
        for (Resource resource : getUserDbAdapter().getResourcesByAuthorID(userId)) {
            // An abstract is reached through its presentation, which is listed itself.
            Integer type = resource.getResourcetype_id();
            // The null check must come first, since comparing a null Integer with an int constant
            // unboxes it and throws. Resources with no type are kept.
            if (type == null || type != Constant.ResourceTypeID.ABSTRACT)
                items.add(resource);
        }
        adapter = new ListItemAdapter<ProgrammeItem>(getActivity(), items) {
            @Override
            protected String getTitle(ProgrammeItem item) {
                return item.getTitle();
            }

            @Override
            protected String getDescription(ProgrammeItem item) {
                // Anything that is not a Session, including a resource of any type, is labelled as
                // a presentation.
                return getString(item instanceof Session ? R.string.session : R.string.presentation);
            }
        };
        lvContent.setAdapter(adapter);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Screens.openDetail(PresenterDetailFragment.this, adapter.getItem(position));
            }
        });
    }

    /**
     * Needs a connection and a stored login and account, otherwise it sends the user to log in.
     * An expired token is renewed with the stored account's credentials before the message
     * editor opens.
     */
    private void sendMessage() {
        // Both records are read before the branches. Offline, the connectivity error wins even
        // when no login is stored.
        Account account = getAccountDbAdapter().queryForFirst();
        Login login = getLoginDbAdapter().queryForFirst();
        if (!Utils.isConnectingToInternet(getActivity())) {
            AlertUtils.showErrorAlertDialog(mContext, R.string.notConnected);
        } else if (login == null || account == null) {
            LoginFragment fragment = new LoginFragment();
            Bundle args = new Bundle();
            // The original argument tells LoginFragment which screen the user came from.
            args.putString("original", Constant.Original.PRESENTATION_SESSION_DETAIL);
            fragment.setArguments(args);
            switchFragment(fragment, LoginFragment.TAG, true, false);
        } else if (ServiceHelper.isAccessTokenValid(login)) {
            openMessageEditor();
        } else {
            // The login call uses the stored account's email and password. If it fails, the empty
            // action adds nothing, so the editor does not open.
            LoginFragment.callWithProgress(this, MEventsAPI.getService().login(account.getEmail(), account.getPassword()),
                    new Action1<JsonObject>() {
                        @Override
                        public void call(JsonObject json) {
                            // The new login is stored before the editor opens, so later calls that
                            // read the stored login find the renewed token.
                            LoginFragment.saveLogin(getLoginDbAdapter(), json);
                            openMessageEditor();
                        }
                    }, Actions.empty());
        }
    }

    private void openMessageEditor() {
        Bundle args = new Bundle();
        // The message is addressed to the shown user's id; presenter is set here, because
        // sendMessage is only reachable after a successful lookup.
        args.putInt("to_user_id", presenter.getId());
        AddMessageFragment fragment = new AddMessageFragment();
        fragment.setArguments(args);
        switchFragment(fragment, AddMessageFragment.TAG, true, false);
    }
}

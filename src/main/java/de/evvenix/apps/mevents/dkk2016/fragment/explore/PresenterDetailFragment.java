package de.evvenix.apps.mevents.dkk2016.fragment.explore;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.AddMessageFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.LoginFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ContentSessionDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.PresentationDetailFragment;
import de.evvenix.apps.mevents.dkk2016.model.Account;
import de.evvenix.apps.mevents.dkk2016.model.Login;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.model.server.User;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.utils.AlertUtils;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;
import de.evvenix.apps.mevents.dkk2016.utils.DateTimeDeserializer;
import de.evvenix.apps.mevents.dkk2016.utils.ServiceHelper;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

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
    private ListItemAdapter<Object> adapter;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_presenter_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.presenters));

        int userId = getArguments().getInt("user_id");
        presenter = getUserDbAdapter().queryForId(userId);
        if (presenter == null)
            return;

        tvName.setText(presenter.getFullName1());
        tv_title.setText(presenter.getAcademic_title());
        tvAddress.setText(presenter.getAddress());
        String avatarUrl = presenter.getProfile_image_url();
        if (Strings.isEmpty(avatarUrl)) {
            ivAvatar.setImageResource(R.drawable.fallback_avatar);
        } else {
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

        List<Object> items = new ArrayList<>();
        items.addAll(getUserDbAdapter().getSessionsByChairPersonID(userId));
        for (Resource resource : getUserDbAdapter().getResourcesByAuthorID(userId)) {
            // An abstract is reached through its presentation, which is listed itself.
            Integer type = resource.getResourcetype_id();
            if (type == null || type != Constant.ResourceTypeID.ABSTRACT)
                items.add(resource);
        }
        adapter = new ListItemAdapter<Object>(getActivity(), items) {
            @Override
            protected String getTitle(Object item) {
                return item instanceof Session ? ((Session) item).getTitle() : ((Resource) item).getTitle();
            }

            @Override
            protected String getDescription(Object item) {
                return getString(item instanceof Session ? R.string.session : R.string.presentation);
            }
        };
        lvContent.setAdapter(adapter);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                Bundle args = new Bundle();
                if (item instanceof Session) {
                    args.putInt("session_id", ((Session) item).getId());
                    ContentSessionDetailFragment fragment = new ContentSessionDetailFragment();
                    fragment.setArguments(args);
                    switchFragment(fragment, ContentSessionDetailFragment.TAG, true, false);
                } else {
                    args.putInt("presentation_id", ((Resource) item).getId());
                    PresentationDetailFragment fragment = new PresentationDetailFragment();
                    fragment.setArguments(args);
                    switchFragment(fragment, PresentationDetailFragment.TAG, true, false);
                }
            }
        });
    }

    /**
     * Needs a connection and a stored login and account, otherwise it sends the user to log in.
     * An expired token is renewed with the stored account's credentials before the message
     * editor opens.
     */
    private void sendMessage() {
        Account account = getAccountDbAdapter().queryForFirst();
        Login login = getLoginDbAdapter().queryForFirst();
        if (!Utils.isConnectingToInternet(getActivity())) {
            AlertUtils.showErrorAlertDialog(mContext, R.string.notConnected);
        } else if (login == null || account == null) {
            LoginFragment fragment = new LoginFragment();
            Bundle args = new Bundle();
            args.putString("original", Constant.Original.PRESENTATION_SESSION_DETAIL);
            fragment.setArguments(args);
            switchFragment(fragment, LoginFragment.TAG, true, false);
        } else if (ServiceHelper.isAccessTokenValid(login)) {
            openMessageEditor();
        } else {
            progressDialog = getLoadingProgress();
            progressDialog.show();
            MEventsAPI.getService().login(account.getEmail(), account.getPassword())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JsonObject>() {
                        @Override
                        public void onNext(JsonObject json) {
                            Login renewed = new GsonBuilder()
                                    .registerTypeAdapter(Date.class, new DateTimeDeserializer())
                                    .create().fromJson(json, Login.class);
                            getLoginDbAdapter().clean();
                            getLoginDbAdapter().saveOrUpdate(renewed);
                            openMessageEditor();
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressDialog.dismiss();
                            AlertUtils.showErrorAlertDialog(getActivity(), R.string.login_failed);
                        }

                        @Override
                        public void onCompleted() {
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    private void openMessageEditor() {
        Bundle args = new Bundle();
        args.putInt("to_user_id", presenter.getId());
        AddMessageFragment fragment = new AddMessageFragment();
        fragment.setArguments(args);
        switchFragment(fragment, AddMessageFragment.TAG, true, false);
    }
}

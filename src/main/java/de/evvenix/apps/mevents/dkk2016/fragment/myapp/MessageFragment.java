/*
 * Shows the messages of one box loaded from the server and opens a tapped one in
 * AddMessageFragment. selectBox sets boxType and calls reload, which needs a valid stored login;
 * without one it opens LoginFragment once, guarded by loginShown. A server answer is only shown if
 * boxType still names the box it was requested for, and shownBox then records that box, so open
 * passes the box of the rows actually on screen. Rows name the other party: the recipient for
 * messages the user sent, otherwise the sender.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.myapp;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.ListItemAdapter;
import de.evvenix.apps.mevents.dkk2016.model.Login;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.utils.AlertUtils;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;
import de.evvenix.apps.mevents.dkk2016.utils.ServiceHelper;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;
import de.evvenix.apps.mevents.dkk2016.viewmodel.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The user's messages of the in, out or trash box, loaded from the server. A tap opens the
 * message to reply (in box) or to send again (out and trash box). Without a valid login it opens
 * LoginFragment, which comes back here.
 */
public class MessageFragment extends RefreshListFragment {
    public static final String TAG = MessageFragment.class.getSimpleName();

    @InjectView(R.id.btnInbox)
    private Button btnInbox;
    @InjectView(R.id.btnOutBox)
    private Button btnOutBox;
    @InjectView(R.id.btnTrash)
    private Button btnTrash;
    @InjectView(R.id.lv_my_comments)
    private ListView lv_my_comments;
    @InjectView(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The box to load next; it starts as the in box and only selectBox changes it.
     */
    private String boxType = Constant.Inbox;
    /** The box whose messages the list shows. */
    private String shownBox;
    /** Set once the login screen was opened, so coming back from it unlogged does not reopen it. */
    private boolean loginShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.messages));

        btnInbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBox(Constant.Inbox);
            }
        });
        btnOutBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBox(Constant.Outbox);
            }
        });
        btnTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBox(Constant.Trashbox);
            }
        });
        showList(mSwipeRefreshLayout, lv_my_comments);
    }

    /**
     * Shows the box: Constant.Inbox, Outbox or Trashbox.
     */
    public void selectBox(String box) {
        boxType = box;
        // A box tap is an explicit request, so the login screen may open again even if it was left
        // before.
        loginShown = false;
        reload();
    }

    /**
     * Loads the messages of the current box from the server into the list.
     */
    @Override
    public void reload() {
        // Only the first stored login is checked; ServiceHelper decides whether its token still
        // counts as valid.
        final Login login = getLoginDbAdapter().queryForFirst();
        if (!ServiceHelper.isAccessTokenValid(login)) {
            // The spinner is stopped on each early return, otherwise it would keep turning.
            mSwipeRefreshLayout.setRefreshing(false);
            if (!loginShown) {
                loginShown = true;
                // Opened without arguments, so LoginFragment pops back here after a successful
                // login instead of going to my account.
                switchFragment(new LoginFragment(), LoginFragment.TAG, true, false);
            }
            return;
        }
        if (!Utils.isConnectingToInternet(getActivity())) {
            mSwipeRefreshLayout.setRefreshing(false);
            AlertUtils.showErrorAlertDialog(mContext, R.string.notConnected);
            return;
        }
        // The box is captured now so the answer can be matched against it. Example: the user taps
        // Outbox while an Inbox load is pending; the Inbox answer arrives with box "Inbox" while
        // boxType is Outbox, so it is dropped and only the Outbox answer is shown.
        final String box = boxType;
        MEventsAPI.getService().getMessages(login.getUser_id(), login.getAccess_token(), box)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonArray>() {
                    @Override
                    public void call(JsonArray jsonArray) {
                        // a box chosen meanwhile wins over the answer for the box before
                        if (!box.equals(boxType))
                            return;
                        // Parsed with the same Gson as the login, so dates are read the same way;
                        // the TypeToken keeps the generic ArrayList type that erasure would
                        // otherwise lose.
                        List<MessageInfo> messages = LoginFragment.gson().fromJson(jsonArray,
                                new TypeToken<ArrayList<MessageInfo>>() {
                                }.getType());
                        // shownBox changes only when a list is actually shown, so open never pairs
                        // rows with a box they were not loaded from.
                        shownBox = box;
                        showMessages(messages, login.getUser_id());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors use the login_failed text, as callWithProgress does.
                        mSwipeRefreshLayout.setRefreshing(false);
                        AlertUtils.showErrorAlertDialog(getActivity(), R.string.login_failed);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Completion stops the spinner for any request, including one whose answer
                        // was dropped above.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Each row shows the title and the other user: the recipient of the user's own messages,
     * otherwise the sender.
     */
    private void showMessages(List<MessageInfo> messages, final int userID) {
        lv_my_comments.setAdapter(new ListItemAdapter<MessageInfo>(getActivity(), messages) {
            @Override
            protected String getTitle(MessageInfo message) {
                return message.title;
            }

            @Override
            protected String getDescription(MessageInfo message) {
                // Example with userID 7: from.id 7 and a recipient gives "To: recipient"; from.id
                // 7 without a recipient falls through to "From:" with the user's own name; a
                // message with no sender gives an empty description.
                if (message.from != null && message.from.id == userID && message.to != null)
                    return String.format("%s: %s", getString(R.string.to), message.to.getFullName());
                return message.from == null ? ""
                        : String.format("%s: %s", getString(R.string.from), message.from.getFullName());
            }
        });
    }

    @Override
    void open(Object item) {
        MessageInfo message = (MessageInfo) item;
        AddMessageFragment fragment = new AddMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        bundle.putString("boxType", shownBox);
        // Only the in box yields Reply; every other box, including a null shownBox, yields
        // SendAgain.
        bundle.putString("type", Constant.Inbox.equals(shownBox) ? Constant.Reply : Constant.SendAgain);
        fragment.setArguments(bundle);
        switchFragment(fragment, AddMessageFragment.TAG, true, false);
    }
}

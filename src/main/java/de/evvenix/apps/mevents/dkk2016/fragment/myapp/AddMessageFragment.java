/*
 * Composes a private message, either to a user picked elsewhere or as a reply or resend of an
 * existing message. onViewCreated decides sender and recipient. A positive to_user_id means a
 * fresh message to that stored user. Otherwise the serialized MessageInfo and the box it came from
 * ("in", "out" or "trash") fix who is from and to, and the type argument prefills the fields for
 * "Reply" or "SendAgain". sendAndSave validates title and body, then calls sendMessage or
 * replyMessage with the stored login's user id and token, and goes back on success.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.myapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.model.Account;
import de.evvenix.apps.mevents.dkk2016.model.Login;
import de.evvenix.apps.mevents.dkk2016.model.server.User;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.utils.AlertUtils;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;
import de.evvenix.apps.mevents.dkk2016.viewmodel.MessageInfo;
import de.evvenix.apps.mevents.dkk2016.viewmodel.UserInfo;

import roboguice.inject.InjectView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddMessageFragment extends BaseFragment {
    public static final String TAG = AddMessageFragment.class.getSimpleName();

    /**
     * Recipient id that sendAndSave uses when to_user_id is not positive; for a fresh message it
     * equals to_user_id.
     */
    int userToSendID;
    private Account account;
    private Login login;

    private int to_user_id;

    @InjectView(R.id.btn_save)
    private Button btn_save;

    @InjectView(R.id.tv_from)
    private TextView tv_from;
    @InjectView(R.id.tv_to)
    private TextView tv_to;

    @InjectView(R.id.et_title)
    private EditText et_title;
    @InjectView(R.id.et_content)
    private EditText et_content;

    @InjectView(R.id.btn_cancel)
    private Button btnCancel;

    ProgressDialog progressDialog;

    User userToSend;

    String boxType;
    MessageInfo message;
    /**
     * Non-zero only after a "Reply" setup, where it holds the original message id and switches
     * sendAndSave to replyMessage.
     */
    int previousMessageID = 0;
    UserInfo from, to;
    String type;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_message, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        to_user_id = bundle.getInt("to_user_id");
        boxType = bundle.getString("boxType");
        type = bundle.getString("type");

        account = getAccountDbAdapter().queryForFirst();
        login = getLoginDbAdapter().queryForFirst();

        // A to_user_id missing from the arguments reads as 0 and takes the message branch, which
        // then needs a "message" extra.
        if (to_user_id > 0) {
            userToSendID = to_user_id;
            userToSend = getUserDbAdapter().queryForId(to_user_id);

            tv_from.setText(String.format("%s: %s", getString(R.string.from), account.getFullName()));
            tv_to.setText(String.format("%s: %s", getString(R.string.to), userToSend.getFullName()));

            setTitle(getString(R.string.new_message));
        } else {
            message = (MessageInfo) bundle.getSerializable("message");
            String title = message.title;
            String content = message.body;

            // In the inbox the original sender becomes the recipient, so the roles swap; replying
            // to a message from user 7 sets userToSendID to 7.
            if ("in".equalsIgnoreCase(boxType)) {
                from = message.to;
                to = message.from;

                userToSendID = to.id;

            } else if ("out".equalsIgnoreCase(boxType)) {
                // In the outbox the roles stay as stored, so a resend goes to the same recipient.
                from = message.from;
                to = message.to;
                userToSendID = to.id;
            } else if ("trash".equalsIgnoreCase(boxType)) {
                // A trashed message can be incoming or outgoing. If the logged-in user did not
                // send it, from and to swap as in the inbox; otherwise they stay as in the outbox.
                UserInfo fromTmp = message.to;
                UserInfo toTmp = message.from;
                if (message.from.id != login.getUser_id()) {
                    from = fromTmp;
                    to = toTmp;
                } else {
                    from = toTmp;
                    to = fromTmp;
                }
                userToSendID = to.id;
            }

            // An unknown boxType leaves from and to null, so these lines need one of the three box
            // types.
            tv_from.setText(String.format("%s: %s", getString(R.string.from), from.getFullName()));
            tv_to.setText(String.format("%s: %s", getString(R.string.to), to.getFullName()));

            if ("Reply".equalsIgnoreCase(type)) {
                setTitle(getString(R.string.reply));
                // The reply title is the reply label plus the original title, e.g. "Reply:
                // Agenda", and the body starts empty.
                et_title.setText(String.format("%s: %s", getString(R.string.reply), title));

                previousMessageID = message.id;
            } else if ("SendAgain".equalsIgnoreCase(type)) {
                setTitle(getString(R.string.send_again));
                et_title.setText(title);
                // SendAgain copies title and body, but previousMessageID stays 0, so sendAndSave
                // sends it as a new message rather than a reply.
                et_content.setText(content);
            } else {
                setTitle(getString(R.string.new_message));
            }
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is closed before the back stack is popped, while the fragment is
                // still attached.
                closeKeyBoard();

                getFragmentManager().popBackStack();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAndSave();
            }
        });
    }

    private void sendAndSave() {
        closeKeyBoard();
        if (!Utils.isConnectingToInternet(getActivity())) {
            AlertUtils.showErrorAlertDialog(mContext, R.string.notConnected);
            return;
        }

        // Title and body each need at least 5 characters, and the title is checked first; the
        // empty checks only give a different message, e.g. a 3-letter title fails on length.
        if (et_title.getText().toString().isEmpty()) {
            AlertUtils.showErrorAlertDialog(mContext, R.string.confirm_title_is_empty);
            return;
        }

        if (et_title.getText().toString().length() < 5) {
            AlertUtils.showErrorAlertDialog(mContext, R.string.confirm_title_minimum_length);
            return;
        }

        if (et_content.getText().toString().isEmpty()) {
            AlertUtils.showErrorAlertDialog(mContext, R.string.confirm_comment_is_empty);
            return;
        }

        if (et_content.getText().toString().length() < 5) {
            AlertUtils.showErrorAlertDialog(mContext, R.string.confirm_comment_minimum_length);
            return;
        }

        Observable<JsonObject> observable = null;
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();

        // A fresh recipient takes priority, then a reply to previousMessageID, otherwise a new
        // message to the recipient derived from the box.
        if (to_user_id > 0)
            observable = MEventsAPI.getService().sendMessage(login.getUser_id(), login.getAccess_token(), to_user_id, title, content);
        else if (previousMessageID > 0)
            observable = MEventsAPI.getService().replyMessage(login.getUser_id(), login.getAccess_token(), userToSendID, title, content, previousMessageID);
        else
            observable = MEventsAPI.getService().sendMessage(login.getUser_id(), login.getAccess_token(), userToSendID, title, content);

        if (observable != null) {

            progressDialog = getLoadingProgress();
            progressDialog.show();

            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<JsonObject>() {
                        @Override
                        public void call(JsonObject jsonMessage) {
                            // The reply body is not read; success only closes the dialog and goes
                            // back.
                            progressDialog.dismiss();
                            getActivity().onBackPressed();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            progressDialog.dismiss();
                            AlertUtils.showErrorAlertDialog(getActivity(), R.string.login_failed);
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                        }
                    });
        }

    }


}

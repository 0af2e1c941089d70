/*
 * Lets the user write a comment on either a content session or a presentation resource, send it to
 * the server and keep the server's copy in the local personal-comment table. onViewCreated reads
 * source_id, source_type and the anonym flag from the arguments, looks up the session or resource
 * to show its title, and wires the save and cancel buttons. sendAndSaveComment checks connectivity
 * and text length. It then picks one of four API calls from whether a session or a resource was
 * found and from the anonym flag. On the main thread it parses the reply into a PersonalComment,
 * saves it and leaves the screen.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.myapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.database.PersonalCommentDbAdapter;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.model.Account;
import de.evvenix.apps.mevents.dkk2016.model.Login;
import de.evvenix.apps.mevents.dkk2016.model.PersonalComment;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.utils.AlertUtils;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;
import de.evvenix.apps.mevents.dkk2016.viewmodel.AnonymCommentInfo;
import de.evvenix.apps.mevents.dkk2016.viewmodel.CommentInfo;

import java.util.Date;

import roboguice.inject.InjectView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddCommentFragment extends BaseFragment {
    public static final String TAG = AddCommentFragment.class.getSimpleName();
    private Account account;
    private Login login;

    @InjectView(R.id.btn_save_comment)
    private Button btn_save_comment;
    @InjectView(R.id.et_comment_content)
    private EditText et_comment_content;

    @InjectView(R.id.tv_add_comment_session_title)
    private TextView tv_add_comment_session_title;
    @InjectView(R.id.btn_cancel)
    private Button btnCancel;

    @InjectView(R.id.rg_type_comment)
    private RadioGroup rg_type_comment;
    @InjectView(R.id.radio_anonym)
    private RadioButton radio_anonym;
    @InjectView(R.id.radio_no_anonym)
    private RadioButton radio_no_anonym;

    /**
     * At most one of session and resource is set by onViewCreated, chosen by source_type; for any
     * other type both stay null and sendAndSaveComment sends nothing.
     */
    Session session;
    Resource resource;
    private String source_type;
    private int source_id;
    /**
     * Comes only from the "anonym_comment" argument, because the radio group is hidden; it selects
     * both the API call and the JSON shape parsed from the reply.
     */
    boolean anonymComment;
    private PersonalComment personalComment;
    ProgressDialog progressDialog;

    private PersonalCommentDbAdapter personalCommentDbAdapter;

    /**
     * Read from MainActivity in onCreateView, so this fragment must be hosted by MainActivity or
     * the cast throws.
     */
    int congressMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        congressMode = ((MainActivity) getBaseActivity()).getCongressMode();

        int layout = R.layout.fragment_add_comment;
        // congress mode 1 uses the industry layout
        if (congressMode == 1)
            layout = R.layout.fragment_add_comment_industry;

        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getString(R.string.new_comment));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        source_id = bundle.getInt("source_id");
        source_type = bundle.getString("source_type");
        anonymComment = bundle.getBoolean("anonym_comment");

        // source_type is compared ignoring case. The looked-up session or resource is dereferenced
        // at once, so source_id has to exist in the local table.
        if ("contentsession".equalsIgnoreCase(source_type)) {
            session = getSessionDbAdapter().queryForId(source_id);

            tv_add_comment_session_title.setText(session.getTitle());

        } else if ("presentation".equalsIgnoreCase(source_type)) {
            resource = getResourceDbAdapter().queryForId(source_id);
            tv_add_comment_session_title.setText(resource.getTitle());
        }

        // The anonymity choice is never offered on screen; the caller decides it through the
        // arguments.
        rg_type_comment.setVisibility(View.GONE);

        btn_save_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAndSaveComment();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        personalCommentDbAdapter = getPersonalCommentDbAdapter();
    }

    private void sendAndSaveComment() {

        // Checks run in order and stop at the first failure: offline, empty text, then fewer than
        // 5 characters. For example, "ok" fails with the minimum-length message, while spaces
        // count toward the length.
        if (!Utils.isConnectingToInternet(getActivity())) {
            AlertUtils.showErrorAlertDialog(mContext, R.string.notConnected);
            return;
        }

        if (et_comment_content.getText().toString().isEmpty()) {
            AlertUtils.showErrorAlertDialog(mContext, R.string.confirm_comment_is_empty);
            return;
        }

        if (et_comment_content.getText().toString().length() < 5) {
            AlertUtils.showErrorAlertDialog(mContext, R.string.confirm_comment_minimum_length);
            return;
        }

        // The first stored login supplies the user id and access token that the named,
        // non-anonymous calls send.
        login = getLoginDbAdapter().queryForFirst();

        personalComment = new PersonalComment();
        personalComment.setContent(et_comment_content.getText().toString());
        if (login != null) {
            personalComment.setUser_id(login.getUser_id());
        }
        personalComment.setSource_id(source_id);
        personalComment.setSource_type(source_type);
        personalComment.setCreated_at(new Date());

        Observable<JsonObject> observable = null;
        String comment = et_comment_content.getText().toString();
        if (session != null) {
            if (anonymComment) {
                // The anonymous endpoint takes a comment-type string; toLowerCase yields
                // "contentsessioncomment" here and "resourcecomment" in the resource branch.
                observable = MEventsAPI.getService().postAnonymComment(source_id, comment, "Contentsessioncomment".toLowerCase());
            } else {
                observable = MEventsAPI.getService().postSessionComment(source_id, login.getAccess_token(), login.getUser_id(), comment);
            }
        } else if (resource != null) {
            if (anonymComment) {
                observable = MEventsAPI.getService().postAnonymComment(source_id, comment, "Resourcecomment".toLowerCase());
            } else {
                observable = MEventsAPI.getService().postResourceComment(source_id, login.getAccess_token(), login.getUser_id(), comment);
            }
        }

        // Null when neither a session nor a resource was found; then no dialog shows and no
        // request is made.
        if (observable != null) {

            progressDialog = getLoadingProgress();
            progressDialog.show();

            // The request runs on the IO scheduler, and both callbacks run on the main thread,
            // where the dialog, the database adapter and the activity can be used.
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<JsonObject>() {
                        @Override
                        public void call(JsonObject jsonObject) {
                            // Only this non-null branch dismisses the dialog and navigates back; a
                            // null reply leaves the form and the dialog as they are.
                            if (jsonObject != null) {
                                Gson gson = new GsonBuilder().create();

                                PersonalComment personalComment = new PersonalComment();
                                // Anonymous replies nest body and user inside a comment object,
                                // while named replies carry them at the top level; both keep the
                                // raw reply in content_json.
                                if (anonymComment) {

                                    AnonymCommentInfo commentInfo = gson.fromJson(jsonObject, AnonymCommentInfo.class);
                                    personalComment.setComment_id(commentInfo.id);
                                    personalComment.setContent(commentInfo.comment.body.text);
                                    personalComment.setUser_id(commentInfo.comment.user.id);
                                    // created_at is the device time when the reply arrives, not a
                                    // value taken from the reply.
                                    personalComment.setCreated_at(new Date());
                                    personalComment.setSource_id(source_id);
                                    personalComment.setSource_type(source_type);
                                    personalComment.setContent_json(jsonObject.toString());
                                } else {
                                    CommentInfo commentInfo = gson.fromJson(jsonObject, CommentInfo.class);
                                    personalComment.setComment_id(commentInfo.id);
                                    personalComment.setContent(commentInfo.body.text);
                                    personalComment.setUser_id(commentInfo.user.id);
                                    personalComment.setCreated_at(new Date());
                                    personalComment.setSource_id(source_id);
                                    personalComment.setSource_type(source_type);

                                    personalComment.setContent_json(jsonObject.toString());
                                }

                                // Stores the server's version of the comment, with the server's id
                                // and text rather than the text typed locally.
                                personalCommentDbAdapter.saveOrUpdate(personalComment);

                                progressDialog.dismiss();

                                // Goes back through the activity's back handling, so the user
                                // returns to the screen that opened the form.
                                getActivity().onBackPressed();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Any error from the request or the subscriber ends here: the dialog
                            // closes and an error alert is shown.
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

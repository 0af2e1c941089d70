/*
 * Logs the user in against the MEvents server and mirrors the result into the local database; its
 * static helpers are shared with MyAccountFragment. login chains two calls: saveLogin stores the
 * login answer, and that answer's user id is used to fetch the user for SplashActivity.EVENT_ID,
 * which saveAccount then stores together with the typed password. callWithProgress runs such a
 * chain on the io scheduler, delivers on the main thread and keeps a progress dialog up until
 * completion or failure. After success the fragment either opens MyAccountFragment or pops the
 * back stack, depending on the "original" argument read in onViewCreated.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.myapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.activity.SplashActivity;
import de.evvenix.apps.mevents.dkk2016.database.AccountDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.LoginDbAdapter;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.model.Account;
import de.evvenix.apps.mevents.dkk2016.model.Login;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.utils.AlertUtils;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;
import de.evvenix.apps.mevents.dkk2016.utils.DateTimeDeserializer;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;

import org.apache.commons.collections4.CollectionUtils;

import roboguice.inject.InjectView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Logs in with email and password, then stores the login and the user's account. With the
 * argument "original" "my_account" it opens MyAccountFragment; otherwise it goes back to the
 * screen that sent the user here.
 */
public class LoginFragment extends BaseFragment {
    public static final String TAG = LoginFragment.class.getSimpleName();

    @InjectView(R.id.et_email)
    private EditText et_email;
    @InjectView(R.id.et_password)
    private EditText et_password;
    @InjectView(R.id.btn_save)
    private Button btn_save;
    @InjectView(R.id.btn_register)
    private Button btn_register;

    /**
     * Value of the "original" argument, or null when the fragment got no arguments; only
     * Constant.Original.MY_ACCOUNT changes where a successful login leads.
     */
    private String original;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.login));
        original = getArguments() == null ? null : getArguments().getString("original");

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(new RegisterFragment(), RegisterFragment.TAG, true, false);
            }
        });
    }

    /**
     * Logs in with the typed credentials; a refused login shows login_failed.
     */
    public void login() {
        closeKeyBoard();
        // The connection check comes before any dialog is shown, so no progress dialog is left
        // open when there is no connection.
        if (!Utils.isConnectingToInternet(getActivity())) {
            AlertUtils.showErrorAlertDialog(mContext, R.string.notConnected);
            return;
        }
        // Declared final so the anonymous callbacks can use them; the password is needed later
        // because the fetched user is stored with it.
        final String email = et_email.getText().toString();
        final String password = et_password.getText().toString();

        // The adapter is fetched here and captured, because the flatMap step below runs upstream
        // of observeOn and so not on the main thread.
        final LoginDbAdapter loginDbAdapter = getLoginDbAdapter();
        callWithProgress(this, MEventsAPI.getService().login(email, password)
                .flatMap(new Func1<JsonObject, Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call(JsonObject jsonObject) {
                        // The second request only starts once the login answer has been parsed and
                        // stored; the stored login's user id selects the user to fetch.
                        Login login = saveLogin(loginDbAdapter, jsonObject);
                        return MEventsAPI.getService().getUser(login.getUser_id(), 1, SplashActivity.EVENT_ID);
                    }
                }), new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject jsonObject) {
                        // Runs on the main thread with the getUser answer, before the completion
                        // handler below.
                        saveAccount(getAccountDbAdapter(), jsonObject, password);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // The constant is compared first, so a null original simply falls through
                        // to popping the back stack.
                        if (Constant.Original.MY_ACCOUNT.equals(original)) {
                            switchFragment(new MyAccountFragment(), MyAccountFragment.TAG, true, true);
                        } else {
                            // Returns to whatever screen pushed this one, for example
                            // MessageFragment.
                            getFragmentManager().popBackStack();
                        }
                    }
                });
    }

    /**
     * Runs the server call with the loading progress shown: its answer goes to onAnswer, then
     * onDone runs. A failure shows login_failed instead.
     */
    public static void callWithProgress(final BaseFragment fragment, Observable<JsonObject> call,
                                        Action1<JsonObject> onAnswer, final Action0 onDone) {
        // The dialog is shown before subscribing, and only the error and completion handlers
        // dismiss it; onAnswer does not, so it stays visible while the answer is stored.
        final ProgressDialog progressDialog = fragment.getLoadingProgress();
        progressDialog.show();
        // subscribeOn puts the network work and any flatMap steps on the io scheduler; observeOn
        // moves all three handlers to the main thread, where views and dialogs may be touched.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onAnswer, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressDialog.dismiss();
                        // Any error in the chain shows the same login_failed message, also when
                        // other screens use this helper, such as saving the account.
                        AlertUtils.showErrorAlertDialog(fragment.getActivity(), R.string.login_failed);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        progressDialog.dismiss();
                        // onDone runs only on completion, after onAnswer has handled the answer; a
                        // failure never reaches it.
                        onDone.call();
                    }
                });
    }

    /**
     * Gson reading the server's dates.
     */
    static Gson gson() {
        // A new Gson is built on each call. Both date classes are registered because
        // registerTypeAdapter matches the exact type, not subclasses.
        return new GsonBuilder()
                .registerTypeAdapter(java.util.Date.class, new DateTimeDeserializer())
                .registerTypeAdapter(java.sql.Date.class, new DateTimeDeserializer()).create();
    }

    /**
     * Replaces the stored login with the server's answer to a login.
     */
    public static Login saveLogin(LoginDbAdapter loginDbAdapter, JsonObject jsonObject) {
        // The adapter is cleaned before saving, so the stored login is only this answer and
        // queryForFirst elsewhere returns it.
        loginDbAdapter.clean();
        Login login = gson().fromJson(jsonObject, Login.class);
        loginDbAdapter.saveOrUpdate(login);
        return login;
    }

    /**
     * Replaces the stored account with the server's one, keeping the password and the first
     * barcode's url.
     */
    static Account saveAccount(AccountDbAdapter accountDbAdapter, JsonObject jsonObject, String password) {
        // Same clean-then-save order as saveLogin, so the stored account is only this one.
        accountDbAdapter.clean();
        Account account = gson().fromJson(jsonObject, Account.class);
        // This stored password is what MyAccountFragment uses to log in again when the token is no
        // longer valid.
        account.setPassword(password);
        if (CollectionUtils.isNotEmpty(account.getBarcodes())) {
            // Only the first barcode's url is kept; with no barcodes the barcode url stays as
            // parsed.
            account.setBarcode_url(account.getBarcodes().get(0).url);
        }
        accountDbAdapter.saveOrUpdate(account);
        return account;
    }
}

/*
 * Registers a new user from a form with first name, surname, email, password and confirmation,
 * then logs that user in and stores the login and account locally. register() checks the fields in
 * a fixed order. Once they pass, it chains three service calls with RxJava: registerUser, then
 * login with the same email and password, then getUser for the user id in the login reply. The
 * login row is saved inside the chain on the io thread, the account row in onNext on the main
 * thread, and completion opens MyAccountFragment. The subscription field ties the chain to the
 * view so onDestroyView can cancel it.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.myapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.activity.SplashActivity;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.model.Account;
import de.evvenix.apps.mevents.dkk2016.model.Login;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.utils.AlertUtils;
import de.evvenix.apps.mevents.dkk2016.utils.DateTimeDeserializer;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;

import java.sql.Date;

import org.apache.commons.collections4.CollectionUtils;

import roboguice.inject.InjectView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegisterFragment extends BaseFragment {
    public static final String TAG = RegisterFragment.class.getSimpleName();

    private static final int RESULT_LOAD_IMG = 1;
    private Account account;
    private Login login;
    /**
     * Created anew for each submit that passes validation, and dismissed by either the error
     * handler or the completion handler of the chain.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the running register, login and user chain so onDestroyView can unsubscribe. It stays
     * null until the first validated submit, and each later submit overwrites it.
     */
    private Subscription subscription;

    /**
     * These views are bound by RoboGuice to the ids in fragment_register, so they can be used from
     * onViewCreated onward.
     */
    @InjectView(R.id.et_firstname)
    EditText et_firstname;

    @InjectView(R.id.et_surname)
    EditText et_surname;

    @InjectView(R.id.et_email)
    EditText et_email;

    @InjectView(R.id.et_password)
    EditText et_password;

    @InjectView(R.id.et_password_confirm)
    EditText et_password_confirm;

    @InjectView(R.id.btn_save)
    Button btn_save;

    @InjectView(R.id.llInfo)
    LinearLayout llInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.register));
    }

    @Override
    public void onStart() {
        setHasOptionsMenu(true);
        super.onStart();
        // Without a connection the info block is hidden and an alert is shown, but the save button
        // below is still wired, so a submit still starts the request chain.
        if (!Utils.isConnectingToInternet(getActivity())) {
            llInfo.setVisibility(View.GONE);
            AlertUtils.showErrorAlertDialog(mContext, R.string.notConnected);
        }
        // onStart runs on every return to the screen. setOnClickListener replaces the earlier
        // listener, so one click calls register only once.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Once the screen is left, the answers of its requests are not handled.
        if (subscription != null)
            subscription.unsubscribe();
        super.onDestroyView();
    }

    private void goToLogin() {
        LoginFragment loginFragment = new LoginFragment();

        Bundle args = new Bundle();
        args.putString("original", "my_account");
        loginFragment.setArguments(args);

        switchFragment(loginFragment, LoginFragment.TAG, true, true);
    }

    /**
     * Checks first name, surname, email, password and confirmation in that order. Only the first
     * failing check shows an alert and takes focus, and nothing is sent in that case.
     */
    private void register() {
        closeKeyBoard();

        if (Utils.isNullOrEmpty(et_firstname.getText().toString())) {
            AlertUtils.showErrorAlertDialog(getActivity(), R.string.error_firstname_required);
            et_firstname.requestFocus();
        } else if (Utils.isNullOrEmpty(et_surname.getText().toString())) {
            AlertUtils.showErrorAlertDialog(getActivity(), R.string.error_surname_required);
            et_surname.requestFocus();
        } else if (Utils.isNullOrEmpty(et_email.getText().toString())) {
            AlertUtils.showErrorAlertDialog(getActivity(), R.string.error_email_required);
            et_email.requestFocus();
        } else if (Utils.isNullOrEmpty(et_password.getText().toString())) {
            AlertUtils.showErrorAlertDialog(getActivity(), R.string.error_password_required);
            et_password.requestFocus();
        } else if (!et_password.getText().toString().equals(et_password_confirm.getText().toString())) {
            AlertUtils.showErrorAlertDialog(getActivity(), R.string.error_repeat_password_not_match);
            et_password_confirm.requestFocus();
        } else {
            // The dialog stays up until the error or completion handler dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();

            // Register, then log in with the new credentials and load the user's account
            subscription = MEventsAPI.getService()
                    .registerUser("",
                            "",
                            "",
                            "",
                            "",
                            et_firstname.getText().toString(),
                            et_surname.getText().toString(),
                            et_password.getText().toString(),
                            et_email.getText().toString(),
                            "",
                            "",
                            "",
                            SplashActivity.EVENT_ID)
                .flatMap(new Func1<JsonObject, Observable<?>>() {
                    // The registration reply is ignored. Only its success matters, and it triggers
                    // a login with the email and password still in the fields.
                    @Override
                    public Observable<?> call(JsonObject jsonObject) {
                        return MEventsAPI.getService().login(et_email.getText().toString(), et_password.getText().toString());
                    }
                })
                .flatMap(new Func1<Object, Observable<JsonObject>>() {
                    // Runs on the io thread because of subscribeOn below, so the login row is
                    // written off the main thread.
                    @Override
                    public Observable<JsonObject> call(Object jsonObject) {
                        JsonObject jsonElement = (JsonObject) jsonObject;
                        // The unqualified Date is java.sql.Date through the import, so the
                        // deserializer is registered for both date classes the models may use.
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(java.util.Date.class, new DateTimeDeserializer())
                                .registerTypeAdapter(Date.class, new DateTimeDeserializer()).create();
                        // The stored login is cleaned before the new one is saved, so its user id
                        // is the one used for getUser below.
                        getLoginDbAdapter().clean();
                        Login login = gson.fromJson(jsonElement, Login.class);
                        getLoginDbAdapter().saveOrUpdate(login);

                        // The user id from the fresh login picks the account to load, so this call
                        // cannot start before the login has been parsed.
                        return MEventsAPI.getService().getUser(login.getUser_id(), 1, SplashActivity.EVENT_ID);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonObject>() {
                    // Runs on the main thread because of observeOn, and rebuilds a Gson with the
                    // same date handling to parse the account.
                    @Override
                    public void call(JsonObject jsonElement) {
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(java.util.Date.class, new DateTimeDeserializer())
                                .registerTypeAdapter(Date.class, new DateTimeDeserializer()).create();
                        getAccountDbAdapter().clean();
                        Account account = gson.fromJson(jsonElement, Account.class);
                        // The password typed into the form is put on the account before it is
                        // saved.
                        account.setPassword(et_password.getText().toString());
                        // CollectionUtils.isNotEmpty is false for null or empty lists, so
                        // barcode_url is only set from the first barcode when at least one exists.
                        if (CollectionUtils.isNotEmpty(account.getBarcodes())) {
                            account.setBarcode_url(account.getBarcodes().get(0).url);
                        }
                        getAccountDbAdapter().saveOrUpdate(account);
                    }
                }, new Action1<Throwable>() {
                    // Any failure in registration, login, user loading or parsing ends here. The
                    // dialog closes and a single register-failed alert is shown.
                    @Override
                    public void call(Throwable throwable) {
                        progressDialog.dismiss();
                        AlertUtils.showErrorAlertDialog(getActivity(), R.string.confirm_register_failed);
                    }
                }, new Action0() {
                    // Reached only after the chain finished without error. The account screen then
                    // opens over this one.
                    @Override
                    public void call() {
                        progressDialog.dismiss();
                        switchFragment(new MyAccountFragment(), MyAccountFragment.TAG, true, true);
                    }
                });

        }
    }

}

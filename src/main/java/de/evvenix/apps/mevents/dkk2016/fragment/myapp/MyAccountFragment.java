/*
 * Edits the user's stored account and picture. onViewCreated needs both a stored login and a
 * stored account; with either missing it defers goToLogin, which opens LoginFragment with
 * MY_ACCOUNT as "original" so a successful login leads to a new MyAccountFragment. Otherwise
 * fillForm copies the account into the views, and save sends the views' current values to the
 * server through LoginFragment.callWithProgress, logging in again first when the token is no
 * longer valid. The picture lives in one fixed file: onActivityResult writes camera and gallery
 * results to it, and showAvatar decodes it scaled down into iv_avatar.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.myapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.database.LoginDbAdapter;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.model.Account;
import de.evvenix.apps.mevents.dkk2016.model.Login;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.utils.AlertUtils;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;
import de.evvenix.apps.mevents.dkk2016.utils.FileUtility;
import de.evvenix.apps.mevents.dkk2016.utils.ServiceHelper;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The stored account in a form that sends changes to the server, the user's picture and the
 * barcode. Without a stored login and account it opens LoginFragment instead.
 */
public class MyAccountFragment extends BaseFragment {
    public static final String TAG = MyAccountFragment.class.getSimpleName();

    /**
     * Request codes that tell the camera and gallery results apart in onActivityResult; they only
     * need to differ.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    @InjectView(R.id.iv_avatar)
    private ImageView iv_avatar;
    @InjectView(R.id.btn_camera)
    private Button btn_camera;
    @InjectView(R.id.btn_gallery)
    private Button btn_gallery;
    @InjectView(R.id.spn_title)
    private Spinner spn_title;
    @InjectView(R.id.rg_gender)
    private RadioGroup rg_gender;
    @InjectView(R.id.radio_male)
    private RadioButton radio_male;
    @InjectView(R.id.radio_female)
    private RadioButton radio_female;
    @InjectView(R.id.et_firstname)
    private EditText et_firstname;
    @InjectView(R.id.et_surname)
    private EditText et_surname;
    @InjectView(R.id.et_email)
    private EditText et_email;
    @InjectView(R.id.et_street)
    private EditText et_street;
    @InjectView(R.id.et_zipcode)
    private EditText et_zipcode;
    @InjectView(R.id.et_city)
    private EditText et_city;
    @InjectView(R.id.et_country)
    private EditText et_country;
    @InjectView(R.id.rg_accept_message)
    private RadioGroup rg_accept_message;
    @InjectView(R.id.radio_yes)
    private RadioButton radio_yes;
    @InjectView(R.id.radio_no)
    private RadioButton radio_no;
    @InjectView(R.id.rg_email_notification)
    private RadioGroup rg_email_notification;
    @InjectView(R.id.radio_email_notification_yes)
    private RadioButton radio_email_notification_yes;
    @InjectView(R.id.radio_email_notification_no)
    private RadioButton radio_email_notification_no;
    @InjectView(R.id.btn_save)
    private Button btn_save;
    @InjectView(R.id.llInfo)
    private LinearLayout llInfo;
    @InjectView(R.id.iv_barcode)
    private ImageView iv_barcode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.my_account));

        Login login = getLoginDbAdapter().queryForFirst();
        Account account = getAccountDbAdapter().queryForFirst();
        if (login == null || account == null) {
            // Posted, because the back stack cannot be cleared while this fragment is being shown.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    goToLogin();
                }
            });
            // On this path no listeners are set, so the form stays inert until the login screen
            // replaces it.
            return;
        }

        fillForm(account);
        showAvatar();

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No output file is passed, so the camera app returns its small bitmap in the
                // "data" extra, which onActivityResult saves.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                // Any image type may be picked; the chosen content is later copied byte for byte,
                // not re-encoded.
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });
    }

    private void goToLogin() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        // With this argument LoginFragment opens MyAccountFragment after success instead of
        // popping the back stack.
        args.putString("original", Constant.Original.MY_ACCOUNT);
        fragment.setArguments(args);
        switchFragment(fragment, LoginFragment.TAG, true, true);
    }

    private void fillForm(Account account) {
        String[] titles = getResources().getStringArray(R.array.titles);
        // Selects the index of the title equal to the account's; with no match the spinner keeps
        // its default, and if a title appeared twice the last index would win.
        for (int i = 0; i < titles.length; i++) {
            if (titles[i].equals(account.getTitle()))
                spn_title.setSelection(i);
        }
        // A gender that matches neither constant leaves both radios unchecked, and updateUser then
        // sends an empty gender.
        if (Constant.Sex.MALE.equals(account.getGender()))
            rg_gender.check(R.id.radio_male);
        else if (Constant.Sex.FEMALE.equals(account.getGender()))
            rg_gender.check(R.id.radio_female);
        et_firstname.setText(account.getFirstname());
        et_surname.setText(account.getSurname());
        et_email.setText(account.getEmail());
        et_street.setText(account.getStreet());
        et_zipcode.setText(account.getZipcode());
        et_city.setText(account.getCity());
        et_country.setText(account.getCountry());
        // Any value Utils.isTrue does not accept shows as no.
        rg_accept_message.check(Utils.isTrue(account.getAccept_message()) ? R.id.radio_yes : R.id.radio_no);
        rg_email_notification.check(Utils.isTrue(account.getEmail_notification())
                ? R.id.radio_email_notification_yes : R.id.radio_email_notification_no);

        // The info block is made visible only once the form is filled.
        llInfo.setVisibility(View.VISIBLE);
        // Ion loads the barcode from the url that saveAccount stored; an empty url leaves the
        // image view as it is.
        if (!Strings.isEmpty(account.getBarcode_url()))
            Ion.with(iv_barcode).load(account.getBarcode_url());
    }

    /**
     * Sends the form to the server, first logging in again with the stored credentials when the
     * token has expired, and stores the account the server returns.
     */
    public void save() {
        closeKeyBoard();
        if (!Utils.isConnectingToInternet(getActivity())) {
            AlertUtils.showErrorAlertDialog(mContext, R.string.notConnected);
            return;
        }
        final LoginDbAdapter loginDbAdapter = getLoginDbAdapter();
        // Login and account are read again rather than kept from onViewCreated, so a login
        // refreshed by an earlier save is used.
        Login login = loginDbAdapter.queryForFirst();
        final Account account = getAccountDbAdapter().queryForFirst();

        Observable<JsonObject> observable;
        // With a valid token one request is enough. Otherwise the stored email and password log in
        // again, saveLogin replaces the stored login, and the update goes out with the fresh user
        // id and token.
        if (ServiceHelper.isAccessTokenValid(login)) {
            observable = updateUser(login);
        } else {
            observable = MEventsAPI.getService().login(account.getEmail(), account.getPassword())
                    .flatMap(new Func1<JsonObject, Observable<JsonObject>>() {
                        @Override
                        public Observable<JsonObject> call(JsonObject jsonObject) {
                            return updateUser(LoginFragment.saveLogin(loginDbAdapter, jsonObject));
                        }
                    });
        }

        // A failure of either the login or the update shows login_failed through callWithProgress.
        LoginFragment.callWithProgress(this, observable, new Action1<JsonObject>() {
            @Override
            public void call(JsonObject jsonObject) {
                // The stored password is passed on because saveAccount replaces the account with
                // the server's answer and sets the password from this argument.
                LoginFragment.saveAccount(getAccountDbAdapter(), jsonObject, account.getPassword());
            }
        }, new Action0() {
            @Override
            public void call() {
                // Shown only on completion, after the new account has been stored.
                AlertUtils.showInfoAlertDialog(getActivity(), R.string.update_account_success);
            }
        });
    }

    private Observable<JsonObject> updateUser(Login login) {
        // With neither radio checked the gender is an empty string.
        String gender = radio_male.isChecked() ? Constant.Sex.MALE
                : radio_female.isChecked() ? Constant.Sex.FEMALE : "";
        // The values are read from the views when the request is built; the two yes or no choices
        // go as the strings "true" or "false".
        return MEventsAPI.getService().updateUser(login.getUser_id(), login.getAccess_token(),
                String.valueOf(spn_title.getSelectedItem()),
                gender,
                et_street.getText().toString(),
                et_zipcode.getText().toString(),
                et_city.getText().toString(),
                et_firstname.getText().toString(),
                et_surname.getText().toString(),
                et_email.getText().toString(),
                et_country.getText().toString(),
                String.valueOf(radio_yes.isChecked()),
                String.valueOf(radio_email_notification_yes.isChecked()));
    }

    /**
     * The user's picture, taken with the camera or copied from the gallery.
     */
    public File getAvatarFile() {
        // The name is fixed, so each new picture replaces the previous one and showAvatar always
        // finds the latest.
        return new File(FileUtility.createMyAccountDirectory(getActivity()), Constant.MY_ACCOUNT_IMAGE_NAME + ".jpg");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing and skips showAvatar.
        if (resultCode != Activity.RESULT_OK)
            return;
        // Only the camera branch uses this bitmap; the gallery branch uses only data.getData().
        Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        if (requestCode == REQUEST_CAMERA && photo != null) {
            try (OutputStream out = new FileOutputStream(getAvatarFile())) {
                // Written as JPEG at quality 90; FileOutputStream truncates any earlier picture
                // first.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Log.e(TAG, "saving the photo failed", e);
            }
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(getAvatarFile())) {
                // Copied in 8 KiB chunks until read reports the end of the stream with -1.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                Log.e(TAG, "copying the picture failed", e);
            }
        }
        // Runs after both requests, also after a failed write, so the view shows whatever file now
        // exists.
        showAvatar();
    }

    /**
     * Shows the picture file, scaled down to at most about 512 pixels wide, if there is one.
     */
    private void showAvatar() {
        File file = getAvatarFile();
        if (!file.exists())
            return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        // Doubles the sample size while the halved width stays at least 512. Example: 3000 wide
        // gives 2, then 4, stops because 3000 / 8 = 375, and decodes 750 pixels wide; a 600-wide
        // picture keeps 1.
        while (options.outWidth / (sampleSize * 2) >= 512) {
            sampleSize *= 2;
        }
        // Fresh options, so the second decode returns pixels and only inSampleSize is set.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        iv_avatar.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
    }
}

package de.evvenix.apps.mevents.dkk2016.fragment.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.utils.AlertUtils;
import de.evvenix.apps.mevents.dkk2016.utils.FileUtility;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;

import java.io.File;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

/**
 * Shows the image of the abstract resource abstract_id. It is downloaded once into the abstract
 * directory and read from there afterwards; offline, without a stored copy, a notice is shown.
 */
public class AbstractDetailFragment extends BaseFragment {

    public static final String TAG = AbstractDetailFragment.class.getSimpleName();

    @InjectView(R.id.tv_no_internet)
    TextView tv_no_internet;
    @InjectView(R.id.iv_abstract)
    ImageView iv_abstract;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_abstract_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Resource abstractResource = getResourceDbAdapter().queryForId(getArguments().getInt("abstract_id"));
        if (abstractResource == null || Strings.isEmpty(abstractResource.getFile_url())) {
            setTitle(getString(R.string.abstract_title));
            AlertUtils.showInfoAlertDialog(getActivity(), R.string.abstract_empty);
            return;
        }
        setTitle(abstractResource.getTitle());

        String url = abstractResource.getFile_url();
        final File imageFile = new File(FileUtility.createAbstractDirectory(getActivity()), FileUtility.getFileNameFromURL(url));
        if (imageFile.exists()) {
            showAbstract(imageFile);
        } else if (Utils.isConnectingToInternet(getActivity())) {
            Ion.with(getActivity())
                    .load(url)
                    .write(imageFile)
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            if (isAdded()) {
                                if (file != null && e == null)
                                    showAbstract(file);
                                else {
                                    // A broken download must not be taken for a stored copy.
                                    imageFile.delete();
                                    tv_no_internet.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
        } else {
            tv_no_internet.setVisibility(View.VISIBLE);
        }
    }

    private void showAbstract(File file) {
        tv_no_internet.setVisibility(View.GONE);
        Ion.with(iv_abstract).load(file.toURI().toString());
        // Ion decodes the image when the view is first drawn. Laid out before without an image,
        // the view has no height and is never drawn, so it is measured again.
        iv_abstract.requestLayout();
    }
}

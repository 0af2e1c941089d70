/*
 * Shows one floor's plan image, chosen by the "floor_id" argument, and pins a marker on the booth
 * or room passed as "booth_id" or "room_id". onViewCreated looks up the floor and either reuses
 * the plan cached in the app's files directory or first downloads it behind a progress dialog;
 * both paths end in showFloorPlan. showFloorPlan decodes the file at a reduced size, reads the
 * marked rectangle from the exhibitor mapping table and sets the title. refreshFloorplanView then
 * draws the marker into the bitmap and hands it to the image view from the base class. The marker
 * position depends on the decoded bitmap and on its sample size, which both methods share through
 * fields.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.conference;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.database.server.BoothDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.ExhibitorMappingDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.FloorDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.RoomDbAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.Booth;
import de.evvenix.apps.mevents.dkk2016.model.server.ExhibitorMapping;
import de.evvenix.apps.mevents.dkk2016.model.server.Room;

import java.io.File;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

public class InteractiveFloorplanFragment extends BaseInteractiveFloorplanFragment {

    public static final String TAG = InteractiveFloorplanFragment.class.getSimpleName();

    @InjectView(R.id.iv_banner_floor2)
    ImageView ivBanner;
    @InjectView(R.id.tv_title)
    private TextView tvTitle;
    FloorDbAdapter floorDbAdapter;
    BoothDbAdapter boothDbAdapter;
    RoomDbAdapter roomDbAdapter;

    private int floorID, boothID, roomID;

    Booth booth;
    Room room;

    File imageFile;
    File filesDirectory;
    String fileName;
    String url;
    /**
     * Corners of the marked rectangle in full-size plan pixels. All four stay 0 when nothing is
     * marked, and refreshFloorplanView reads that as no marker.
     */
    int x1;
    int x2;
    int y1;
    int y2;
    /**
     * Centre of the marked rectangle scaled down to the decoded bitmap; the marker's tip is placed
     * here.
     */
    int mid_xpos_marker;
    int mid_ypos_marker;
    protected Bitmap marker;

    protected ExhibitorMapping markedBooth, markedRoom;
    /**
     * Kept as a field so onDestroy can close the dialog while a download is still running.
     */
    ProgressDialog progressDialog;
    int congressMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        congressMode = ((MainActivity) getBaseActivity()).getCongressMode();
        // A congress mode of 1 selects the industry layout; any other value selects the default
        // one.
        View v = inflater.inflate(congressMode == 1 ? R.layout.fragment_floor_one_industry : R.layout.fragment_floor_one, container, false);
        Toast.makeText(getActivity(), this.getString(R.string.floor_plan_hint), Toast.LENGTH_LONG).show();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Get args
        Bundle args = this.getArguments();
        floorID = args.getInt("floor_id");
        // booth_id and room_id default to -1 when absent, while floor_id falls back to Bundle's
        // default of 0.
        boothID = args.getInt("booth_id", -1);
        roomID = args.getInt("room_id", -1);
        // Get adapters
        floorDbAdapter = getFloorDbAdapter();
        roomDbAdapter = getRoomDbAdapter();
        boothDbAdapter = getBoothDbAdapter();

        // Get floor entity
        floor = floorDbAdapter.queryForId(floorID);
        ivBanner.setVisibility(View.GONE);

        // Floor could not be found --> remove this fragment
        if (floor == null) {
            // With no floor there is nothing to show, so the fragment removes itself from the
            // activity.
            this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
        // Floor plan found --> load it
        else {
            try {
                url = floor.getFloor_png();
                // The plan is cached under files/floorplans as <floor id>.png and is reused on
                // later visits as long as the file exists.
                fileName = floor.getId() + ".png";
                File filesDirectory = getActivity().getFilesDir();
                File floorplansDirectory = new File(filesDirectory, "floorplans");
                if (!floorplansDirectory.exists())
                    floorplansDirectory.mkdirs();
                imageFile = new File(floorplansDirectory, fileName);
                if (!imageFile.exists()) {
                    // Download imageFile from url
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setTitle(getString(R.string.loading));
                    progressDialog.setMax(100);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.show();

                    Ion.with(this.getActivity())
                            .load(url)
                            .progressDialog(progressDialog)
                            .progress(new ProgressCallback() {
                                @Override
                                public void onProgress(long downloaded, long total) {
                                    // Percent of bytes received, e.g. 512 of 2048 bytes gives 25.
                                    double dProgress = downloaded * 100.0 / total;
                                    progressDialog.setProgress((int) dProgress);
                                }
                            })
                            .write(imageFile)
                            .setCallback(new FutureCallback<File>() {
                                @Override
                                public void onCompleted(Exception e, File file) {
                                    // A failed download leaves no file, so the next visit downloads the plan again.
                                    if (e != null)
                                        imageFile.delete();
                                    // The callback can arrive after the user has left.
                                    // showFloorPlan needs an attached fragment for its resources
                                    // and activity, and if the fragment is detached, onDestroy
                                    // closes the dialog instead.
                                    if (isAdded()) {
                                        progressDialog.dismiss();
                                        showFloorPlan();
                                    }
                                }
                            });
                } else {
                    showFloorPlan();
                }

            } catch (Exception e) {
                e.printStackTrace();
                this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            }
        }
    }

    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > 1) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

    private void showFloorPlan() {
        // Decode with a doubled sample size until the image fits into memory
        boolean error = true;
        // Each try doubles the shared inSampleSize field before decoding, e.g. from 1 to 2, so a
        // 4000 px wide plan decodes to 2000 px. An OutOfMemoryError just loops for another
        // halving.
        while (error) {
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            inSampleSize *= 2;
            bmpFactoryOptions.inSampleSize = inSampleSize;
            try {
                bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmpFactoryOptions);
                error = false;
            } catch (OutOfMemoryError err) {
                // Retry with a larger sample size
            }
        }
        // A file that is no image, such as the server's error page, is not kept either.
        if (bmp == null)
            imageFile.delete();
        //Check if booth or room was marked on floorplan
        ExhibitorMappingDbAdapter markedPlanDB = new ExhibitorMappingDbAdapter(this.getActivity());
        // A booth mapping takes priority; rooms are checked only when the booth has none.
        markedBooth = markedPlanDB.getByBoothID(boothID);
        // BOOTH
        if (markedBooth != null) {
            booth = boothDbAdapter.queryForId(boothID);
            x1 = markedBooth.getX1();
            x2 = markedBooth.getX2();
            y1 = markedBooth.getY1();
            y2 = markedBooth.getY2();
            // Averages the two corners and divides by the sample size to map into the decoded
            // bitmap: x1 100 and x2 300 at inSampleSize 2 give 400 / 4 = 100.
            mid_xpos_marker = (x1 + x2) / (inSampleSize * 2);
            mid_ypos_marker = (y1 + y2) / (inSampleSize * 2);
            marker = BitmapFactory.decodeResource(getResources(), R.drawable.marker);
            setTitle(booth.getName());
        }
        //ROOM
        else {
            markedRoom = markedPlanDB.getByRoomID(roomID);
            // The room is fetched even without a mapping, but its title is used only when a
            // mapping exists.
            room = roomDbAdapter.queryForId(roomID);
            if (markedRoom != null) {
                x1 = markedRoom.getX1();
                x2 = markedRoom.getX2();
                y1 = markedRoom.getY1();
                y2 = markedRoom.getY2();
                mid_xpos_marker = (x1 + x2) / (inSampleSize * 2);
                mid_ypos_marker = (y1 + y2) / (inSampleSize * 2);
                marker = BitmapFactory.decodeResource(getResources(), R.drawable.marker);
                setTitle(room.getTitle());
            }
        }
        // Falls back to a generic title when neither a booth nor a room title was set.
        if (Strings.isEmpty(getTitle()))
            setTitle(getString(R.string.floor_plan));

        refreshFloorplanView();
    }

    private void refreshFloorplanView() {
        tvTitle.setText(floor.getFloor_name());
        // Touches on the plan go to this fragment, which works with the matrix reset below.
        image.setOnTouchListener(this);

        // Replaces any earlier pan or zoom with a plain one-pixel translation, so the plan starts
        // at scale 1.
        matrix.setTranslate(1f, 1f);
        image.setImageMatrix(matrix);
        image.setVisibility(View.VISIBLE);

        // If a booth or room is marked - draw the marker
        if (!(x1 == 0 && x2 == 0 && y1 == 0 && y2 == 0) && (bmp != null)) {
            // Decoded bitmaps are immutable by default and Canvas needs a mutable one, so the
            // marker goes onto a copy that then replaces bmp.
            bmp = bmp.copy(bmp.getConfig(), true);
            System.gc();

            Canvas canvas = new Canvas(bmp);
            // Centres the marker horizontally and puts its bottom edge on the point, so a 40 x 60
            // marker at (100, 100) is drawn from (80, 40).
            int xpos_marker = mid_xpos_marker - marker.getWidth() / 2;
            int ypos_marker = mid_ypos_marker - marker.getHeight();

            canvas.drawBitmap(marker, xpos_marker, ypos_marker, null);

        }
        image.setImageBitmap(bmp);
        image.setBackgroundResource(0);
        // The base class's layoutListener runs once the view has been laid out with the new
        // bitmap.
        image.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        image.invalidate();
    }

    @Override
    public void onDestroy() {
        // A download still running must not leave its dialog blocking the screen.
        if (progressDialog != null)
            progressDialog.dismiss();
        // Frees the plan's pixel memory right away and clears the field so nothing draws the
        // recycled bitmap.
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
            System.gc();
        }
        super.onDestroy();
    }
}

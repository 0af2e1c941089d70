/*
 * Opens screens the drawer does not show, by their action names, and checks their lists, keyword
 * filters and detail screens. It also covers the abstract image, which is fetched, stored as
 * abstract1.png and shown from the stored copy when offline. search types into the etSearch field
 * beside a list and returns the titles the list then shows. tap taps a row and returns the new top
 * fragment. waitForImage keeps drawing the window until the abstract's image is loaded. Tests that
 * go back look the list up again from the new top fragment rather than reuse the earlier ListView.
 */
package de.evvenix.apps.mevents.dkk2016;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.AbstractDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.PresentationDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeFilterFragment;
import de.evvenix.apps.mevents.dkk2016.utils.FileUtility;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens behind the menu actions that the menu does not list, and the presentation's abstract.
 */
public class UnlistedScreensTest extends AppTestBase {

    /**
     * The one abstract's title, expected both as its row text and as the detail screen's title.
     */
    private static final String ABSTRACT = "Abstract: Novel Biomarkers in Heart Failure";

    @Test
    public void eposterListsTheEPostersFilteredAndOpensOne() throws Exception {
        MainActivity main = startApp(0);
        ListView list = list(open(main, "eposter"), R.id.lvEposter);
        // An empty keyword lists every ePoster. Matching is by part of the title and ignores case,
        // so "REGISTRY" finds "Registry" and "heart" finds nothing.
        assertEquals(Collections.singletonList("Atrial Fibrillation Registry"), search(list, ""));
        assertEquals(Collections.emptyList(), search(list, "heart"));
        assertEquals(Collections.singletonList("Atrial Fibrillation Registry"), search(list, "REGISTRY"));
        assertTrue(tap(main, list, 0) instanceof PresentationDetailFragment);
        assertTrue(texts(main.getTopFragment().getView()).contains("Atrial Fibrillation Registry"));
    }

    @Test
    public void eposter1ListsThePosterVillageSessionsWithoutTheRotationHint() throws Exception {
        MainActivity main = startApp(0);
        BaseFragment shown = open(main, "eposter1");
        // settle lets the screen finish before its title, hint and rows are read.
        settle();
        assertTrue(shown instanceof ProgrammeFilterFragment);
        assertEquals("E-poster themes", main.getTitle().toString());
        assertEquals(View.GONE, shown.getView().findViewById(R.id.tv_hint_rotate).getVisibility());
        List<String> texts = texts(shown.getView().findViewById(R.id.listView));
        assertTrue(texts.contains("ePoster Exhibition"));
        assertFalse(texts.contains("Heart Failure Update"));
    }

    @Test
    public void abstractsListsTheAbstractsAndATapFetchesAndShowsTheImage() throws Exception {
        MainActivity main = startApp(0);
        ListView list = list(open(main, "abstracts"), R.id.lvAbstract);
        // "registry" matches no abstract, while "biomarkers" matches the one abstract.
        assertEquals(Collections.emptyList(), search(list, "registry"));
        assertEquals(Collections.singletonList(ABSTRACT), search(list, "biomarkers"));
        assertTrue(tap(main, list, 0) instanceof AbstractDetailFragment);
        assertEquals(ABSTRACT, main.getTitle().toString());
        waitForImage(main);
        // The fetched image is written to the abstract directory as abstract1.png.
        assertTrue(new File(FileUtility.createAbstractDirectory(main), "abstract1.png").length() > 0);
    }

    @Test
    public void abstractDetailShowsTheNoticeOfflineAndTheStoredImageAfterwards() throws Exception {
        MainActivity main = startApp(0);
        ListView list = list(open(main, "abstracts"), R.id.lvAbstract);
        // Opened offline, the detail shows the no-internet notice and writes no image file.
        offline(main, true);
        BaseFragment detail = tap(main, list, 0);
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.tv_no_internet).getVisibility());
        assertFalse(new File(FileUtility.createAbstractDirectory(main), "abstract1.png").exists());

        // Back online, going back and tapping again fetches the image and stores it.
        offline(main, false);
        main.onBackPressed();
        idle();
        tap(main, list(main.getTopFragment(), R.id.lvAbstract), 0);
        waitForImage(main);

        // Offline again, the stored copy is shown.
        offline(main, true);
        main.onBackPressed();
        idle();
        detail = tap(main, list(main.getTopFragment(), R.id.lvAbstract), 0);
        // The notice stays hidden because the stored copy is there to show.
        assertEquals(View.GONE, detail.getView().findViewById(R.id.tv_no_internet).getVisibility());
        waitForImage(main);
    }

    @Test
    public void presentationsListsAllPresentationsFilteredAndOpensOne() throws Exception {
        MainActivity main = startApp(0);
        ListView list = list(open(main, "presentations"), R.id.lvPresentation);
        // An empty keyword lists all four presentations in title order. "crt" then matches only
        // one of them.
        assertEquals(Arrays.asList("Ablation Strategies", "Long-term Outcomes of CRT", "New Device Portfolio",
                "Novel Biomarkers in Heart Failure"), search(list, ""));
        assertEquals(Collections.singletonList("Long-term Outcomes of CRT"), search(list, "crt"));
        assertTrue(tap(main, list, 0) instanceof PresentationDetailFragment);
        assertTrue(texts(main.getTopFragment().getView()).contains("Long-term Outcomes of CRT"));
    }

    @Test
    public void viewAbstractOpensThePresentationsAbstractOrSaysThereIsNone() throws Exception {
        MainActivity main = startApp(0);
        ListView list = list(open(main, "presentations"), R.id.lvPresentation);
        search(list, "biomarkers");
        ((PresentationDetailFragment) tap(main, list, 0)).viewAbstract();
        idle();
        assertTrue(main.getTopFragment() instanceof AbstractDetailFragment);
        assertEquals(ABSTRACT, main.getTitle().toString());
        waitForImage(main);

        // Two back presses leave the abstract and then the presentation, returning to the list.
        main.onBackPressed();
        main.onBackPressed();
        idle();
        list = list(main.getTopFragment(), R.id.lvPresentation);
        search(list, "crt");
        ((PresentationDetailFragment) tap(main, list, 0)).viewAbstract();
        idle();
        assertTrue(main.getTopFragment() instanceof PresentationDetailFragment);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.abstract_empty), shadowOf(dialog).getMessage().toString());
    }

    private static ListView list(BaseFragment fragment, int id) {
        // Reads the list under the given id from the fragment's view.
        return (ListView) fragment.getView().findViewById(id);
    }

    /** Types the keyword into the screen's search field and returns the titles then listed. */
    private static List<String> search(ListView list, String keyword) {
        ((EditText) ((View) list.getParent()).findViewById(R.id.etSearch)).setText(keyword);
        settle();
        return texts(list);
    }

    private static BaseFragment tap(MainActivity main, ListView list, int position) {
        // Taps the row at the adapter position and returns whatever fragment is then on top.
        tap(list, position);
        return main.getTopFragment();
    }

    /** Draws the screen, as the device does, until the abstract's image (300 x 400) is shown. */
    private static void waitForImage(final MainActivity main) throws Exception {
        // The image view is taken once, from the detail screen on top when the wait starts.
        final ImageView image = (ImageView) main.getTopFragment().getView().findViewById(R.id.iv_abstract);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View root = main.getWindow().getDecorView();
                // Each poll draws the whole window into an ARGB_8888 bitmap of the window's size,
                // as a device frame would. The wait ends when the drawable has the image's
                // intrinsic height and the view has been laid out with a non-zero height.
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                return image.getDrawable() != null && image.getDrawable().getIntrinsicHeight() == 400
                        && image.getHeight() > 0;
            }
        });
    }
}

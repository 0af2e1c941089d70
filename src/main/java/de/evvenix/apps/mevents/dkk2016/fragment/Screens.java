package de.evvenix.apps.mevents.dkk2016.fragment;

import android.os.Bundle;

import de.evvenix.apps.mevents.dkk2016.fragment.explore.PresenterDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ContentSessionDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.PresentationDetailFragment;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.model.server.User;

/**
 * Opens screens on top of the current one.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Opens the fragment with the int argument key.
     */
    public static void open(BaseFragment from, BaseFragment fragment, String tag, String key, int id) {
        Bundle args = new Bundle();
        args.putInt(key, id);
        fragment.setArguments(args);
        from.switchFragment(fragment, tag, true, false);
    }

    /**
     * Opens the detail screen of a Session, Resource (as a presentation) or User (as a presenter).
     */
    public static void openDetail(BaseFragment from, Object item) {
        if (item instanceof Session)
            open(from, new ContentSessionDetailFragment(), ContentSessionDetailFragment.TAG, "session_id", ((Session) item).getId());
        else if (item instanceof Resource)
            open(from, new PresentationDetailFragment(), PresentationDetailFragment.TAG, "presentation_id", ((Resource) item).getId());
        else
            open(from, new PresenterDetailFragment(), PresenterDetailFragment.TAG, "user_id", ((User) item).getId());
    }
}

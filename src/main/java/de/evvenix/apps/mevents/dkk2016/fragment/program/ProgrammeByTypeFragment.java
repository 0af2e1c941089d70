/*
 * Shows the list of session types, each row with its name, session count and a colour strip, and
 * opens a filtered session list for the tapped type. onViewCreated reads the congress mode from
 * MainActivity and, when that mode is 0, builds a list of type ids to leave out. It then queries
 * the remaining types and hands them to TypeListAdapter. A row tap passes the type's id and name
 * to ProgrammeFilterFragment with viewMode 0, the mode in which that fragment filters by the ids
 * it receives.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.program;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.database.server.ContentSessionTypeDbAdapter;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.model.server.ContentSessionType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

public class ProgrammeByTypeFragment extends BaseFragment {

    public final static String TAG = ProgrammeByTypeFragment.class.getSimpleName();

    ContentSessionTypeDbAdapter dbAdapter;

    @InjectView(R.id.listView)
    private ListView listView;

    private TypeListAdapter adapter;

    /**
     * Read from MainActivity on every onViewCreated; only the value 0 changes behaviour here, by
     * turning on the type exclusion below.
     */
    int congressMode;

    /**
     * Ids of types to hide. It is only created when congressMode is 0; in any other mode it keeps
     * its previous value, which is null on the first view, and is passed to queryForAllTypes as
     * such.
     */
    ArrayList<Integer> notTypeList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_programme_by_date_group_type, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        congressMode = ((MainActivity) getBaseActivity()).getCongressMode();

        setTitle(getString(R.string.by_type));

        // Collects the id of every type returned for the "%INDUS%" argument. A null or empty
        // result leaves notTypeList empty rather than null.
        if (congressMode == 0) {
            notTypeList = new ArrayList<>();
            List<ContentSessionType> l = getContentSessionTypeDbAdapter().queryForAll("%INDUS%");
            if (CollectionUtils.isNotEmpty(l)) {
                for (ContentSessionType t : l) {
                    notTypeList.add(t.getId());
                }
            }
        }

        dbAdapter = getContentSessionTypeDbAdapter();
        // getView is overridden and inflates row_program_type itself, so the resource id given to
        // ArrayAdapter is not what builds the rows.
        adapter = new TypeListAdapter(getActivity(), R.id.tv_title, dbAdapter.queryForAllTypes(notTypeList));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ContentSessionType type = adapter.getItem(i);

                ProgrammeFilterFragment fragment = new ProgrammeFilterFragment();
                Bundle args = new Bundle();
                // viewMode 0 selects the branch of ProgrammeFilterFragment that applies typeID,
                // room_id, groupID and day filters; only typeID is set here, and the title becomes
                // that screen's title.
                args.putInt("viewMode", 0);
                args.putInt("typeID", type.getId());
                args.putString("title", type.getName());

                fragment.setArguments(args);
                switchFragment(fragment, ProgrammeFilterFragment.TAG, true, false);

            }
        });
    }


    /**
     * Keeps its own reference to the type list and overrides getCount and getItem to read it, so
     * setResources can swap the data without going through ArrayAdapter's add or clear methods.
     */
    class TypeListAdapter extends ArrayAdapter<ContentSessionType> {

        private List<ContentSessionType> types;
        private LayoutInflater inflator;

        public TypeListAdapter(Context context, int resource, List<ContentSessionType> types) {
            super(context, resource, types);
            this.types = types;
            // getContext() is usable here because the super constructor has already stored the
            // context.
            this.inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the backing list and calls notifyDataSetChanged so the ListView asks getCount
         * and getView again for the new data.
         */
        public void setResources(List<ContentSessionType> types) {
            this.types = types;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public ContentSessionType getItem(int i) {
            return types.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is the type's database id, not its position.
            return getItem(i).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A recycled view is only reused when its tag is a ViewHolder; any other view is
            // replaced by a freshly inflated row.
            if (convertView == null || (convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder))) {
                convertView = inflator.inflate(R.layout.row_program_type, parent, false);

                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
                holder.v_color = convertView.findViewById(R.id.v_color);

                convertView.setTag(holder);

            } else
                holder = (ViewHolder) convertView.getTag();

            ContentSessionType type = types.get(position);
            if (type != null) {
                // Name and session total are joined into one label, e.g. a type named "Workshop"
                // with a session total of 7 shows "Workshop (7)".
                holder.tv_name.setText(String.format("%s (%s)", type.getName(), String.valueOf(type.getSessionTotal())));

                String color = type.getColor();
                // Starts at Color.TRANSPARENT and is set on every bind. An empty or
                // unparseable color therefore clears the color a recycled row had before.
                int backgroundcolor = Color.TRANSPARENT;


                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for anything it cannot read; the catch leaves the
                // transparent default.
                if (!Strings.isEmpty(color))
                    try {
                        backgroundcolor = Color.parseColor(color);
                    } catch (Exception e) {
                    }

                holder.v_color.setBackgroundColor(backgroundcolor);
                holder.v_color.invalidate();

            }

            return convertView;
        }

        /**
         * Caches the title and colour views so findViewById runs once per inflated row, not on
         * every bind.
         */
        class ViewHolder {
            TextView tv_name;
            View v_color;
        }

    }

}

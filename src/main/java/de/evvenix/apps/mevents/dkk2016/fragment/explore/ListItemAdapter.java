package de.evvenix.apps.mevents.dkk2016.fragment.explore;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.utils.Searchable;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Strings;

/**
 * Shows items in row_list_item rows: the title, and below it the description when there is one.
 * It keeps the full list; filter shows the items that match a keyword. Items that do not
 * implement Searchable always stay.
 */
public abstract class ListItemAdapter<T> extends ArrayAdapter<T> {

    private final List<T> allItems;
    private final LayoutInflater inflater;

    public ListItemAdapter(Context context, List<T> items) {
        super(context, R.layout.row_list_item, new ArrayList<T>(items));
        this.allItems = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The text of the row's first line.
     */
    protected abstract String getTitle(T item);

    /**
     * The text of the row's second line; the line is hidden when this is empty.
     */
    protected String getDescription(T item) {
        return null;
    }

    /**
     * Shows the items whose Searchable match accepts the keyword.
     */
    public void filter(String keyword) {
        setNotifyOnChange(false);
        clear();
        for (T item : allItems) {
            if (!(item instanceof Searchable) || ((Searchable) item).isSearchingMatch(keyword))
                add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Filters the list with the field's text whenever it changes.
     */
    public void filterBy(EditText searchField) {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_list_item, parent, false);

        T item = getItem(position);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
        tvTitle.setText(getTitle(item));
        String description = getDescription(item);
        tvDescription.setText(description);
        tvDescription.setVisibility(Strings.isEmpty(description) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}

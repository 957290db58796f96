/*
 * Supplies an AdapterView with one row per string in the array, each row a single TextView showing
 * that string. The first three rows get fixed text colours. Rows are recycled through a ViewHolder
 * kept in the view's tag, so inflation and view lookup happen only when the list passes in no
 * reusable view.
 */
package MelnoRen.Photo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class ColorListAdapter extends BaseAdapter {
	Context context;
	String[] items;

	public ColorListAdapter(Context ctx, String[] items) {
		this.context = ctx;
		this.items = items;
	}

	@Override
	public final int getCount() {
		// A null items array throws NullPointerException here, and an empty one shows no rows.
		return this.items.length;
	}

	@Override
	public final Object getItem(int position) {
		return this.items[position];
	}

	@Override
	public final long getItemId(int position) {
		// The id is simply the position, so ids shift whenever the array is changed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The layout is inflated with a null parent, so root layout params from its XML are
			// not applied.
			convertView = LayoutInflater.from(this.context).inflate(2130903050, null);
			viewHolder.textView = ((TextView) convertView.findViewById(2131427473));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String item = this.items[position];
		// Colours are set only for positions 0 to 2, and other positions leave the TextView's
		// colour untouched.
		viewHolder.textView.setText(item);
		// First three entries are drawn in black, red and blue
		if (position == 0) {
			viewHolder.textView.setTextColor(Color.BLACK);
		} else if (position == 1) {
			viewHolder.textView.setTextColor(Color.RED);
		} else if (position == 2) {
			viewHolder.textView.setTextColor(Color.BLUE);
		}
		return convertView;
	}

}

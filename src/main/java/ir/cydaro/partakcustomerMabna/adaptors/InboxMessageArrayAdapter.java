/*
 * Turns a list of JSON message records into list rows. For each position, getView inflates the
 * message_inbox_report layout and initialize finds the row's views and gives them the BYekan font.
 * getView then fills the phone, message and date fields from the record's "tel", "sms" and "date"
 * keys.
 */
package ir.cydaro.partakcustomerMabna.adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.cydaro.partakcustomerMabna.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InboxMessageArrayAdapter extends ArrayAdapter<JSONObject> {
	private final Context context;
	private final List<JSONObject> names;
    /**
     * These point at the views of the row most recently passed to initialize, so they are valid
     * only between that call and the setText calls that follow it in getView.
     */
    private TextView txt_phone, txt_message, txt_date;

	public InboxMessageArrayAdapter(Context context, List<JSONObject> names) {
		super(context, R.layout.message_inbox_report, names);
		this.context = context;
		this.names = names;
	}

    /**
     * This must run on the newly inflated row before any setText, because it repoints the three
     * value fields at that row's views; the label views are only styled and not kept.
     */
    private void initialize(View view) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "BYekan.ttf");
        txt_phone = (TextView) view.findViewById(R.id.txt_phone);
        txt_phone.setTypeface(typeFace);

        txt_message = (TextView) view.findViewById(R.id.txt_message);
        txt_message.setTypeface(typeFace);

        txt_date = (TextView) view.findViewById(R.id.txt_date);
        txt_date.setTypeface(typeFace);

        TextView txt_phone_lbl = (TextView) view.findViewById(R.id.txt_phone_lbl);
        txt_phone_lbl.setTypeface(typeFace);

        TextView txt_message_lbl = (TextView) view.findViewById(R.id.txt_message_lbl);
        txt_message_lbl.setTypeface(typeFace);

        TextView txt_date_lbl = (TextView) view.findViewById(R.id.txt_date_lbl);
        txt_date_lbl.setTypeface(typeFace);
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.message_inbox_report, parent, false);
        initialize(rowView);
        // Each key is read with getString, so a missing key throws and the later fields keep their
        // layout text; for example, a record without "sms" gets its phone set but no message or
        // date.
        try {
            txt_phone.setText(names.get(position).getString("tel"));
            txt_message.setText(names.get(position).getString("sms"));
            // Backslashes are removed from the date, so a value such as a\/b is shown as a/b.
            txt_date.setText(names.get(position).getString("date").replace("\\", ""));
        } catch (JSONException ignored) {}

		return rowView;
	}
}

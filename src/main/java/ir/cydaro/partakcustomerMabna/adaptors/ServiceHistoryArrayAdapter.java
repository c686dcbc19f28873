/*
 * Renders service-history rows from JSON records. For each position, getView inflates
 * service_history_report and initialize finds the row's views and applies the BYekan font. The
 * service name, sales type and date are then copied from the "service", "salestype" and "date"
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

public class ServiceHistoryArrayAdapter extends ArrayAdapter<JSONObject> {
	private final Context context;
	private final List<JSONObject> names;
    /**
     * These are rebound to the current row's views by each initialize call and are read right
     * after it in getView.
     */
    private TextView txt_service_name, txt_salestype_name, txt_date;

	public ServiceHistoryArrayAdapter(Context context, List<JSONObject> names) {
		super(context, R.layout.service_history_report, names);
		this.context = context;
		this.names = names;
	}

    /**
     * This must run on the newly inflated row before any setText, because it repoints the three
     * value fields at that row's views; the label views are only styled.
     */
    private void initialize(View view) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "BYekan.ttf");
        txt_service_name = (TextView) view.findViewById(R.id.txt_service_name);
        txt_service_name.setTypeface(typeFace);

        txt_salestype_name = (TextView) view.findViewById(R.id.txt_salestype_name);
        txt_salestype_name.setTypeface(typeFace);

        txt_date = (TextView) view.findViewById(R.id.txt_date);
        txt_date.setTypeface(typeFace);

        TextView txt_service_lbl = (TextView) view.findViewById(R.id.txt_service_lbl);
        txt_service_lbl.setTypeface(typeFace);

        TextView txt_salestype_lbl = (TextView) view.findViewById(R.id.txt_salestype_lbl);
        txt_salestype_lbl.setTypeface(typeFace);

        TextView txt_date_lbl = (TextView) view.findViewById(R.id.txt_date_lbl);
        txt_date_lbl.setTypeface(typeFace);
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.service_history_report, parent, false);
        initialize(rowView);
        // A missing key stops the remaining assignments and prints the stack trace. For example, a
        // record without "salestype" keeps the sales type and date at their layout text, while the
        // service name is already set.
        try {
            txt_service_name.setText(names.get(position).getString("service"));
            txt_salestype_name.setText(names.get(position).getString("salestype"));
            // Backslashes are removed from the date, so a\/b becomes a/b.
            txt_date.setText(names.get(position).getString("date").replace("\\", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

		return rowView;
	}
}

/*
 * Builds each row of a menu list: the label text is taken from the string array at the row's
 * position, and a second text view, drawn in an icon font, shows a glyph chosen by that same
 * position.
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

public class MenuArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] names;

	public MenuArrayAdapter(Context context, String[] names) {
		super(context, R.layout.menu, names);
		this.context = context;
		this.names = names;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Two typefaces are loaded for each row: BYekan for the label, and the icon font whose
        // glyphs are the font_* string resources set below.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),"BYekan.ttf");
        Typeface iconFace = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		View rowView = inflater.inflate(R.layout.menu, parent, false);

		TextView txtMenu = (TextView) rowView.findViewById(R.id.txtMenu);
		txtMenu.setTypeface(typeFace);
        TextView item_icon =(TextView)  rowView.findViewById(R.id.item_icon);
        item_icon.setTypeface(iconFace);
		// The adapter's row count comes from the same array passed to super, so names[position] is
		// always within range here.
		txtMenu.setText(names[position]);

        // Icons are matched by position, not by label text, so the names array must list its
        // entries in this order. A position past 9 gets no icon text and keeps whatever the layout
        // defines.
        switch (position){
            case 0: item_icon.setText(R.string.font_user_icon);break;

            case 1: item_icon.setText(R.string.font_internet_password_icon);break;

            case 2: item_icon.setText(R.string.font_daily_use_icon);break;

            case 3: item_icon.setText(R.string.font_service_history_icon);break;

            case 4: item_icon.setText(R.string.font_repeat_money_icon);break;

            case 5: item_icon.setText(R.string.font_message_history_icon);break;

            case 6: item_icon.setText(R.string.font_notifications_icon);break;

            case 7: item_icon.setText(R.string.font_ticket_icon);break;

            case 8: item_icon.setText(R.string.font_active_reserve_service_icon);break;

            case 9: item_icon.setText(R.string.font_exit_icon);break;

        }
		return rowView;
	}
}

/*
 * Builds a corner menu in which a square text button at the bottom left toggles an open flag. When
 * open, item buttons spread over a quarter circle around it are shown. addItems creates the item
 * views, asks the degree provider for angles covering every item so far and repositions all of
 * them through their margins. A tap on the main button flips the flag and then notifies the menu
 * listener. A tap on an item closes the menu and then hands the item's id to the item listener.
 */
package ir.cydaro.partakcustomerMabna.util.satlliteMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.cydaro.partakcustomerMabna.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A main button in the bottom-left corner whose items open around it on a quarter circle, at the
 * angles that an IDegreeProvider gives. The main button and the items show string resources.
 */
public class SatelliteMenu extends FrameLayout {

    /**
     * Told the id of the item that was tapped.
     */
    public interface SateliteClickedListener {
        void eventOccured(int id);
    }

    /**
     * The arc span, in degrees, that is passed to the degree provider on each addItems call.
     */
    private static final float RANGE = 90f;
    private static final int BUTTON_SIZE = 56;
    private static final int RADIUS = 180;
    private final IDegreeProvider degreeProvider = new DefaultDegreeProvider();
    private final TextView mainButton;
    private final List<TextView> itemViews = new ArrayList<>();
    private SateliteClickedListener itemClickedListener;
    private View.OnClickListener menuClickListener;
    private boolean open;

    public SatelliteMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SatelliteMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mainButton = createButton(R.color.dark_background);
        addView(mainButton, new LayoutParams(dp(BUTTON_SIZE), dp(BUTTON_SIZE), Gravity.BOTTOM | Gravity.LEFT));
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling happens before the listener runs, so the listener already sees the new
                // state. The view passed to it is the whole menu, not the button.
                setOpen(!open);
                if (menuClickListener != null)
                    menuClickListener.onClick(SatelliteMenu.this);
            }
        });
    }

    public void setMainImage(int textResource) {
        mainButton.setText(textResource);
    }

    public void addItems(List<SatelliteMenuItem> items) {
        // Angles are asked for the total count, old items plus new, because every item is laid out
        // again below. The array must have at least that many entries.
        float[] degrees = degreeProvider.getDegrees(itemViews.size() + items.size(), RANGE);
        for (final SatelliteMenuItem item : items) {
            TextView itemView = createButton(R.color.d_success);
            itemView.setText(item.textResource);
            itemView.setTextSize(11);
            // New items take on the current state, so items added while the menu is open show at
            // once.
            itemView.setVisibility(open ? VISIBLE : GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the id is delivered. `item` is final so that the
                    // listener can read its id.
                    setOpen(false);
                    if (itemClickedListener != null)
                        itemClickedListener.eventOccured(item.id);
                }
            });
            itemViews.add(itemView);
            addView(itemView);
        }
        // Item centres sit on a circle around the main button's centre, 0 degrees to its right
        // and 90 above it.
        for (int i = 0; i < itemViews.size(); i++) {
            double angle = Math.toRadians(degrees[i]);
            LayoutParams params = new LayoutParams(dp(BUTTON_SIZE), dp(BUTTON_SIZE), Gravity.BOTTOM | Gravity.LEFT);
            // Both views are the same size and share BOTTOM|LEFT gravity, so these margins shift
            // an item's centre by the same amount from the button's centre. At density 2 and 45
            // degrees: dp(180) = 360, and 360 × 0.7071 ≈ 254.6, truncated to 254 for both margins.
            params.leftMargin = (int) (dp(RADIUS) * Math.cos(angle));
            params.bottomMargin = (int) (dp(RADIUS) * Math.sin(angle));
            itemViews.get(i).setLayoutParams(params);
        }
    }

    public void setOnItemClickedListener(SateliteClickedListener listener) {
        itemClickedListener = listener;
    }

    /**
     * Runs on a tap of the main button, after the menu opened or closed.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // super.setOnClickListener is not called, so the layout itself gets no click handler. The
        // listener runs only from the main button's handler.
        menuClickListener = listener;
    }

    private void setOpen(boolean open) {
        this.open = open;
        // The main button takes the warning colour while the menu is open and the dark background
        // colour while it is closed.
        mainButton.setBackgroundColor(getResources().getColor(open ? R.color.warning : R.color.dark_background));
        for (TextView itemView : itemViews)
            itemView.setVisibility(open ? VISIBLE : GONE);
    }

    private TextView createButton(int colorResource) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setBackgroundColor(getResources().getColor(colorResource));
        return button;
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates, so 56 dp at density 1.5 gives 84.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}

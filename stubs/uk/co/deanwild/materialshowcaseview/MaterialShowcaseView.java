// Stand-in for MaterialShowcaseView: a plain dimmed overlay over the activity's decor view showing the
// content text and the dismiss text; a tap anywhere dismisses it. The target is only kept.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private final TextView contentView, dismissView;
    View target;
    IShowcaseListener listener;
    Runnable onDismissed;

    MaterialShowcaseView(Activity activity) {
        super(activity);
        setBackgroundColor(0xDD000000);
        setClickable(true);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        contentView = new TextView(activity);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(18);
        contentView.setGravity(Gravity.CENTER);
        dismissView = new TextView(activity);
        dismissView.setTextColor(Color.YELLOW);
        dismissView.setTextSize(16);
        dismissView.setPadding(0, pad, 0, 0);
        box.addView(contentView);
        box.addView(dismissView);
        addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // In the library a tap away from the dismiss text does nothing unless dismiss-on-touch is
        // set; here any tap on the overlay hides it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    void show(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onShowcaseDisplayed(this);
    }

    void hide() {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.onShowcaseDismissed(this);
        if (onDismissed != null) onDismissed.run();
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentView.setText(text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissView.setText(text);
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            view.listener = listener;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}

// Stand-in for GuideView (smartdevelop.ir.eram.showcaseviewlib): a plain dimmed overlay over the
// activity's decor view showing the content text, always centred; a tap anywhere dismisses it and tells the
// listener (the app asks for Gravity.center and DismissType.anywhere; there is no title).
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GuideView extends FrameLayout {

    public enum Gravity { auto, center }

    public enum DismissType { outside, anywhere, targetView }

    public interface GuideListener {
        void onDismiss(View view);
    }

    private final TextView contentView;
    private View target;
    private GuideListener listener;

    private GuideView(Context context) {
        super(context);
        setBackgroundColor(0xDD000000);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setGravity(android.view.Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        contentView.setPadding(pad, pad, pad, pad);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Removes the overlay; does nothing if it is not shown. */
    public void dismiss() {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.onDismiss(target);
    }

    public static class Builder {
        private final GuideView view;

        public Builder(Context context) {
            view = new GuideView(context);
        }

        public Builder setContentText(String text) {
            view.contentView.setText(text);
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            return this;
        }

        /**
         * The dismiss type is ignored: in the library, outside and targetView limit which taps
         * dismiss the guide, while here any tap on the overlay does.
         */
        public Builder setDismissType(DismissType dismissType) {
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            view.listener = listener;
            return this;
        }

        /**
         * The target is only handed to the listener on dismiss; the library highlights it and
         * places the message beside it.
         */
        public Builder setTargetView(View target) {
            view.target = target;
            return this;
        }

        public Builder setContentTextSize(int size) {
            view.contentView.setTextSize(size);
            return this;
        }

        public Builder setTitleTextSize(int size) {
            return this;
        }

        public GuideView build() {
            return view;
        }
    }
}

// Stand-in for MaterialShowcaseSequence: shows its showcase views one after another. How many were
// dismissed is kept in SharedPreferences under the showcase id, so each item is shown only once ever.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    private final Activity activity;
    private final String showcaseId;
    private final SharedPreferences prefs;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShowcaseConfig config = new ShowcaseConfig();
    private OnSequenceItemShownListener itemShownListener;

    public MaterialShowcaseSequence(Activity activity, String showcaseId) {
        this.activity = activity;
        this.showcaseId = showcaseId;
        prefs = activity.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        itemShownListener = listener;
    }

    /**
     * The library applies the whole config, such as colours and fade time, to each item it shows;
     * this stub reads only its delay.
     */
    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        return addSequenceItem(new MaterialShowcaseView.Builder(activity).setTarget(target)
                .setContentText(content).setDismissText(dismissText).build());
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView view) {
        items.add(view);
        return this;
    }

    public void start() {
        showNext();
    }

    private void showNext() {
        final int position = prefs.getInt(showcaseId, 0);
        if (position >= items.size()) return;
        final MaterialShowcaseView view = items.get(position);
        view.onDismissed = new Runnable() {
            @Override
            public void run() {
                prefs.edit().putInt(showcaseId, position + 1).apply();
                showNext();
            }
        };
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                view.show(activity);
                if (itemShownListener != null) itemShownListener.onShow(view, position);
            }
        }, config.delay);
    }
}

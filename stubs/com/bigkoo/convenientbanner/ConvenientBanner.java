// Stand-in for ConvenientBanner, which no registry serves: shows one page a time, turns them
// round and marks the current page with indicator dots.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

/**
 * Pages swap by visibility in this stub, so none can be swiped, unlike the library, whose pages
 * sit in a ViewPager.
 */
public class ConvenientBanner extends RelativeLayout {
    public enum PageIndicatorAlign { ALIGN_PARENT_RIGHT }

    private final LinearLayout dots;
    private int[] indicator;
    private int current;
    private long interval;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % dots.getChildCount());
            postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        dots = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(dots, params);
    }

    public <T> ConvenientBanner setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
        for (int i = 0; i < data.size(); i++) {
            Holder<T> holder = creator.createHolder();
            addView(holder.createView(getContext()), i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            holder.UpdateUI(getContext(), i, data.get(i));
            dots.addView(new ImageView(getContext()));
        }
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] ids) {
        indicator = ids;
        show(current);
        return this;
    }

    /**
     * The argument is ignored and the dots always go right; the library's enum also has left and
     * centre options.
     */
    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) dots.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT);
        return this;
    }

    public void startTurning(long ms) {
        interval = ms;
        stopTurning();
        postDelayed(turn, ms);
    }

    public void stopTurning() {
        removeCallbacks(turn);
    }

    private void show(int position) {
        current = position;
        for (int i = 0; i < dots.getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
            ((ImageView) dots.getChildAt(i)).setImageResource(indicator[i == position ? 1 : 0]);
        }
    }
}

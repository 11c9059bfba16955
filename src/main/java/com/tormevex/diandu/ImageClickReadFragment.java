/*
 * Shows one page image with a tappable area view over each anchor rectangle and reports taps, the
 * playing line and the visible page to the hosting ImageClickReadTabActivity. onCreateView reads
 * the page from the arguments, builds one area per anchor with the anchor as its tag, and
 * registers a layout listener. From the root's size, placeAnchors maps each rectangle from image
 * pixels to view pixels. currentLine keeps the playing line so that a re-created view marks it
 * again.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.diandu.view.Anchor;
import com.tormevex.diandu.view.DianDuPageUtils;
import com.tormevex.xiaoxue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the reader: the page image with a tappable area over each line. The page travels in
 * the arguments, so the pager can re-create the fragment after a state restore.
 */
public class ImageClickReadFragment extends Fragment {
    private DianDuPage page;
    /**
     * Survives view re-creation, so onCreateView can restore the mark; only setCurrentPlayLine
     * changes it.
     */
    private DianDuLine currentLine;
    /**
     * One area per anchor, each tagged with its Anchor; placeAnchors and setCurrentPlayLine walk
     * this list.
     */
    private final List<View> anchorViews = new ArrayList<View>();

    public ImageClickReadFragment() {
    }

    /**
     * Storing the page in a Bundle rather than a field lets the framework hand it back after
     * re-creating the fragment with the empty constructor.
     */
    public ImageClickReadFragment(DianDuPage page) {
        Bundle args = new Bundle();
        args.putSerializable("page", page);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = (DianDuPage) getArguments().getSerializable("page");
        final FrameLayout root = (FrameLayout) inflater.inflate(R.layout.diandu_image_click_read_page, container, false);
        final ImageView image = (ImageView) root.findViewById(R.id.pageImage);
        ImageManager.bindImage(image, page.getImgUrl());

        // The fragment outlives its view, so areas from an earlier view must go before new ones
        // are added.
        anchorViews.clear();
        for (final Anchor anchor : DianDuPageUtils.getAnchors(page).values()) {
            View area = new View(getActivity());
            area.setBackgroundResource(R.drawable.diandu_anchor_bg);
            area.setTag(anchor);
            area.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ImageClickReadTabActivity) getActivity()).playClickWithAnimate(anchor.line);
                }
            });
            // Zero size until the first layout gives placeAnchors the root's dimensions.
            root.addView(area, new FrameLayout.LayoutParams(0, 0));
            anchorViews.add(area);
        }
        // The rectangles are in page-image pixels: place them where fitCenter draws the image.
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a size change re-places the areas, so the layout caused by the posted
                // updates does not trigger another round.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    placeAnchors(right - left, bottom - top);
                }
            }
        });
        // A null line leaves every area unselected.
        setCurrentPlayLine(currentLine);
        return root;
    }

    private void placeAnchors(int viewWidth, int viewHeight) {
        // A page without image dimensions falls back to the view size, which gives a scale of 1 on
        // that axis.
        int imgWidth = page.getImgWidth() > 0 ? page.getImgWidth() : viewWidth;
        int imgHeight = page.getImgHeight() > 0 ? page.getImgHeight() : viewHeight;
        // fitCenter keeps the smaller ratio: a 1000x1500 image in a 500x600 view gives min(0.5,
        // 0.4) = 0.4, drawing it at 400x600.
        float scale = Math.min(viewWidth / (float) imgWidth, viewHeight / (float) imgHeight);
        // In that example the margins are (500 - 400) / 2 = 50 and (600 - 600) / 2 = 0, so an
        // anchor at left 100 lands at 50 + 40 = 90.
        float offsetX = (viewWidth - imgWidth * scale) / 2;
        float offsetY = (viewHeight - imgHeight * scale) / 2;
        for (final View area : anchorViews) {
            Anchor anchor = (Anchor) area.getTag();
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    Math.round((anchor.right - anchor.left) * scale), Math.round((anchor.bottom - anchor.top) * scale));
            lp.leftMargin = Math.round(offsetX + anchor.left * scale);
            lp.topMargin = Math.round(offsetY + anchor.top * scale);
            // Not inside this layout pass.
            area.post(new Runnable() {
                @Override
                public void run() {
                    area.setLayoutParams(lp);
                }
            });
        }
    }

    /** Marks the area of the line that plays; null clears the mark. */
    public void setCurrentPlayLine(DianDuLine line) {
        currentLine = line;
        for (View area : anchorViews) {
            // Selection compares line ids, so only the area of the playing line shows the selected
            // background.
            area.setSelected(line != null && ((Anchor) area.getTag()).line.getId() == line.getId());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setAsCurrentTab();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager marks its first page visible before the page is attached.
        if (getUserVisibleHint()) {
            setAsCurrentTab();
        }
    }

    private void setAsCurrentTab() {
        if (getActivity() instanceof ImageClickReadTabActivity) {
            ((ImageClickReadTabActivity) getActivity()).currentTab = this;
        }
    }
}

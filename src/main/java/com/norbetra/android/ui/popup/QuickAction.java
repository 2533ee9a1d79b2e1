/*
 * Builds a pop-up menu of Items next to an anchor view. Items are collected with addItem, then
 * show inflates a list layout, measures it unconstrained, fits it into the visible window, shrinks
 * the list if it is too tall, points an arrow at the anchor's centre and hands the result to
 * Popup.show. Clicking or long-clicking any row dismisses the popup.
 */
package com.norbetra.android.ui.popup;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.activity.UIActivity;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.util.Utils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class QuickAction extends Popup {

    protected List<Item> items = new LinkedList<Item>();

    public QuickAction(UIActivity activity) {
        super(activity);
    }

    /**
     * Null items are skipped; the argument is returned so a caller can add and keep the item in
     * one step.
     */
    public Item addItem(Item item) {
        if (item != null)
            items.add(item);
        return item;
    }

    public void addItems(Item... items) {
        for (Item item : items)
            addItem(item);
    }

    public void addItems(Collection<Item> items) {
        for (Item item : items)
            addItem(item);
    }

    public void show(View anchor) {
        show(anchor, false);
    }

    public void show(View anchor, boolean centerVertically) {
        // The list is passed to UIUtils.removeListLastItems first, so the emptiness check below
        // sees the list after that call; with no items nothing is shown.
        UIUtils.removeListLastItems(items);

        if (items.isEmpty())
            return;

        View contentView = activity.getLayoutInflater().inflate(R.layout.ui_quickaction, null);

        ListView contentList = (ListView) contentView.findViewById(R.id.popup_content);

        UIUtils.linkListViewActions(contentList, new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
            }
        }, new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                return true;
            }
        });

        ItemAdapter adapter = new ItemAdapter(activity, items);
        contentList.setAdapter(adapter);

        // compute content size
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentHeight = contentView.getMeasuredHeight();
        int contentWidth = contentView.getMeasuredWidth();

        // get window/dialog size, dialog is true if the visible frame differs from the decor view area
        View windowView = activity.getWindow().getDecorView();
        Rect visibleWindowFrame = new Rect();
        windowView.getWindowVisibleDisplayFrame(visibleWindowFrame);
        Rect visibleAreaFrame = new Rect();
        windowView.getGlobalVisibleRect(visibleAreaFrame);
        // When the decor view's visible rect does not match the visible display frame from its
        // origin, the window is treated as a dialog and its own size is used instead of the frame
        // size.
        boolean dialog = visibleWindowFrame.bottom != visibleAreaFrame.height() || visibleWindowFrame.right != visibleAreaFrame.width();
        int windowHeight = dialog ? windowView.getHeight() : visibleWindowFrame.height();
        int windowWidth = dialog ? windowView.getWidth() : visibleWindowFrame.width();

        // find anchor location
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        // if not dialog, correct anchor location
        if (!dialog) {
            // In a full window the anchor position is made relative to the visible frame, and the
            // frame offset is added back when the popup is shown.
            location[0] -= visibleWindowFrame.left;
            location[1] -= visibleWindowFrame.top;
        }

        // calculate initial pop-up location
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        if (centerVertically) {
            location[1] += anchor.getHeight() / 2;
            anchorHeight = 0;
        }
        int xPos = location[0];
        int yPos = location[1] + anchorHeight;

        // Example: window 480 wide, content 200, anchor at x 400 gives 600 > 480, so xPos becomes
        // 280; an anchor at x 10 and 300 wide that fits gets centred at 10 + 150 - 100 = 60.
        if (xPos + contentWidth > windowWidth) { // width does not fit
            xPos = Math.max(0, windowWidth - contentWidth);
        } else if (anchorWidth > contentWidth) { // center horizontally
            xPos = location[0] + anchorWidth / 2 - contentWidth / 2;
        }

        boolean below = true;
        if (yPos + contentHeight > windowHeight) { // height does not fit
            int h;
            // Example: window 800 high, anchor top at 600 and 50 high, content 300: yPos 650
            // overflows, 150 below is less than 600 above, so the popup goes above with h 300 and
            // yPos 300.
            if (windowHeight - yPos > location[1]) { // popup below
                h = Math.min(contentHeight, windowHeight - yPos);
            } else { // popup above
                h = Math.min(contentHeight, location[1]);
                below = false;
                yPos = location[1] - h;
            }
            ViewGroup.LayoutParams params = contentList.getLayoutParams();
            // The list alone absorbs the overflow: its measured height is reduced by how much the
            // content exceeds h.
            params.height = contentList.getMeasuredHeight() - (contentHeight - h);
        }

        // hide the unused arrow and position the other one under the anchor's center
        contentView.findViewById(below ? R.id.popup_arrow_down : R.id.popup_arrow_up).setVisibility(View.INVISIBLE);
        View arrow = contentView.findViewById(below ? R.id.popup_arrow_up : R.id.popup_arrow_down);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
        // Shifts the arrow so its centre sits under the anchor's centre, measured from the popup's
        // left edge.
        p.leftMargin = location[0] - xPos + anchorWidth / 2 - arrow.getMeasuredWidth() / 2;

        super.show(anchor, contentView, xPos + (dialog ? 0 : visibleWindowFrame.left), yPos + (dialog ? 0 : visibleWindowFrame.top));

        // smoothScrollToPosition exists only from API level 8, so older platforms skip it.
        if (Utils.hasApi(8)) {
            contentList.smoothScrollToPosition(0);
        }
    }

}

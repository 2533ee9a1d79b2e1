/*
 * Draws one widget's contents through a WidgetContext: layout, background, then a grid of slots,
 * each with a label, icon, spacing, visibility and click intent. The constructor takes the size
 * and slot definitions from WidgetSettings. The caller supplies one SlotValue per slot, indexed
 * the same way as the slot array. render is the entry point and calls the other methods for each
 * slot. It must run in one pass because it sets the layout first and calls commit last. An
 * optional listener is told about each slot after it is drawn.
 */
package com.norbetra.android.elixir.widgets.data;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.ResourceUtil;
import com.norbetra.android.elixir.widgets.IconClickedService;
import com.norbetra.android.elixir.widgets.types.EmptyType;
import com.norbetra.android.util.Utils;

public class WidgetRenderer {

    protected WidgetContext widgetContext;
    protected WidgetId widgetId;
    protected WidgetSettings widgetSettings;
    protected WidgetSize widgetSize;
    protected SlotData[] slotData;
    protected SlotValue[] slotValues;
    protected WidgetRendererListener listener;
    
    /**
     * slotValues must be at least as long as the settings' slot array, because render indexes both
     * with the same slotIndex.
     */
    public WidgetRenderer(WidgetContext widgetContext, WidgetId widgetId, WidgetSettings widgetSettings, SlotValue[] slotValues, WidgetRendererListener listener) {
        this.widgetContext = widgetContext;
        this.widgetId = widgetId;
        this.widgetSettings = widgetSettings;
        this.widgetSize = widgetSettings.size;
        this.slotData = widgetSettings.slots;
        this.slotValues = slotValues;
        this.listener = listener;
    }

    /**
     * In edit mode every slot is shown, even hidden ones, and has no click intent. Empty slots
     * without an "image" parameter get an edit placeholder icon.
     */
    public void render(PendingIntent defaultIntent, boolean edit) {
        // The layout is set first, because every later call addresses view ids inside it.
        widgetContext.setLayout(widgetSettings.getLayoutRes());

        // setting default click intent
        widgetContext.setOnClickPendingIntent(R.id.widget, defaultIntent);

        // setting widget background
        String background = widgetSettings.background;
        // The background string has four forms, checked in order: a named WidgetBackground, a
        // color number, a URI string, or empty, which gives a transparent drawable.
        WidgetBackground wb = WidgetBackground.getByName(background);
        // Image alpha is only applied on API 8 and up; below that, transparency is ignored and a
        // color background falls back to the transparent drawable.
        if (Utils.hasApi(8)) {
            // Clamps the setting to 0..255; for example 300 becomes 255 and -5 becomes 0.
            int transparency = Math.max(0, Math.min(255, widgetSettings.backgroundTransparency));

            if (wb != null) {
                widgetContext.setBackgroundColor(R.id.widget_background, 0);
                widgetContext.setImage(R.id.widget_background, new IconData(null, wb.backgroundRes));
                widgetContext.setImageAlpha(R.id.widget_background, transparency);
            } else if (WidgetBackground.isBackgroundColor(background)) {
                int bgColor = Integer.parseInt(background);
                widgetContext.setImage(R.id.widget_background, new IconData());
                // Keeps the stored color's red, green and blue, but replaces its alpha with the
                // clamped transparency.
                widgetContext.setBackgroundColor(R.id.widget_background, Color.argb(transparency, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
            } else {
                widgetContext.setBackgroundColor(R.id.widget_background, 0);
                if (Utils.notEmpty(background)) {
                    Uri bgUri = Uri.parse(background);
                    widgetContext.setImage(R.id.widget_background, new IconData(bgUri));
                    widgetContext.setImageAlpha(R.id.widget_background, transparency);
                } else
                    widgetContext.setImage(R.id.widget_background, new IconData(null, R.drawable.background_transparent));
            }
        } else {
            if (wb != null) {
                widgetContext.setImage(R.id.widget_background, new IconData(null, wb.backgroundRes));
            } else if (WidgetBackground.isBackgroundColor(background)) {
                widgetContext.setImage(R.id.widget_background, new IconData(null, R.drawable.background_transparent));
            } else if (Utils.notEmpty(background)) {
                Uri bgUri = Uri.parse(background);
                widgetContext.setImage(R.id.widget_background, new IconData(bgUri));
            } else {
                widgetContext.setImage(R.id.widget_background, new IconData(null, R.drawable.background_transparent));
            }
        }

        // setting slots
        for (int j = 1; j <= widgetSize.getSlotRows(); j++) {
            // Computed once per row, so that optional-label slots in one row agree on showing a
            // label.
            int labelTypeForRow = getLabelTypeForRow(j);
            int rowHidden = 0;

            for (int i = 1; i <= widgetSize.getSlotColumns(); i++) {
                // get slot data and value:
                int slotIndex = widgetSize.getIndex(i, j);
                SlotData slot = slotData[slotIndex];
                SlotValue value = slotValues[slotIndex];
                SlotType<?> type = null;
                if (slot != null)
                    type = slot.getType();
                
                // anything does not exists? make slot empty
                if (slot == null || type == null || value == null) {
                    // Any missing piece turns the slot into an empty placeholder, so the code
                    // below never has a null slot, type or value.
                    slot = new SlotData(EmptyType.INSTANCE);
                    value = new SlotValue("", new IconData(null, R.drawable.empty), null, "", null);
                    type = EmptyType.INSTANCE;
                }

                // getting id of the slot view
                Integer slotId = ResourceUtil.getIdByName("slot_" + i + "_" + j);
                // A slot with no view in this layout is skipped, so it never counts toward
                // rowHidden, and its row stays visible.
                if (slotId == null) {
                    Utils.logW("Missing slot: " + i + ", " + j);
                    continue;
                }

                widgetContext.setViewVisibility(slotId, View.VISIBLE);

                // set label text:
                setSlotLabel(i, j, type, value, labelTypeForRow, widgetSettings.maximizeIconsWithoutLabel);

                // set icon:
                if (edit && type.id.equals(EmptyType.ID) && !slot.getParameterValues().hasParameter("image")) {
                    value.icon = new IconData(null, R.drawable.empty_edit);
                }
                setSlotImage(i, j, value);
                
                // spacing
                setSlotSpacing(i, j, slot, edit);

                // click handlers
                PendingIntent intent;
                // Precedence: no intent while editing, then the slot's own intent, then the
                // widget's default intent.
                if (edit)
                    intent = null;
                else if (value != null && value.intent != null) {
                    intent = value.intent;
                }
                else
                    intent = defaultIntent;
                
                // For widget types with a closable container, the click goes through
                // IconClickedService. The original intent, if any, is carried as an extra.
                if (widgetId.getType().hasClosableContainer) {
                    Intent newIntent = new Intent(widgetContext.getContext(), IconClickedService.class);
                    // Intent data is part of PendingIntent matching, so using the widget id here
                    // keeps intents for the same slotId in different widgets apart.
                    // FLAG_UPDATE_CURRENT then refreshes the extras of a match.
                    newIntent.setData(Uri.parse(widgetId.toString()));
                    newIntent.putExtra(IconClickedService.EXTRA_SLOT_DATA, slot);
                    if (intent != null)
                        newIntent.putExtra(IconClickedService.EXTRA_PENDING_INTENT, intent);
                    intent = PendingIntent.getService(widgetContext.getContext(), slotId, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                
                widgetContext.setOnClickPendingIntent(slotId, intent);

                // hidden slots
                if (!edit && slot.isHidden()) {
                    widgetContext.setViewVisibility(slotId, View.GONE);
                    rowHidden++;
                }
                
                if (listener != null)
                    listener.slotRendered(slotId, slotIndex, j, i);
            }

            // hide row if all children are hidden
            Integer rowId = ResourceUtil.getIdByName("row_" + j);
            // A row is hidden only when every column in it was hidden. For example, 3 columns with
            // rowHidden 3 gives GONE, and rowHidden 2 gives VISIBLE.
            widgetContext.setViewVisibility(rowId, rowHidden == widgetSize.getSlotColumns() ? View.GONE : View.VISIBLE);
        }

        // Applies all queued view changes at once; nothing set above takes effect until this call.
        widgetContext.commit();
    }

    /**
     * Returns LABEL_OPTIONAL only when no slot in the row needs a label and at least one hides it;
     * otherwise LABEL_NEEDED. For example, [HIDDEN, OPTIONAL] gives OPTIONAL, [HIDDEN, NEEDED]
     * gives NEEDED, and a row with only empty or optional slots gives NEEDED.
     */
    public int getLabelTypeForRow(int row) {
        // Assumes a row's slots are contiguous in the array, starting at column 1's index.
        int offset = widgetSize.getIndex(1, row);
        int length = widgetSize.getSlotColumns();
        boolean hasNeeded = false;
        boolean hasHidden = false;
        for (int i = 0; i < length; i++) {
            int index = offset + i;
            // Indexes past the slot array, missing slots and slots without a type are skipped
            // rather than failing.
            if (index >= slotData.length)
                continue;
            SlotData slot = slotData[index];
            if (slot == null)
                continue;
            SlotType<?> type = slot.getType();
            if (type == null)
                continue;
            
            int labelType = type.getLabelType(widgetSettings);
            if (labelType == SlotType.LABEL_NEEDED)
                hasNeeded = true;
            else if (labelType == SlotType.LABEL_HIDDEN)
                hasHidden = true;
        }

        return (!hasNeeded && hasHidden) ? SlotType.LABEL_OPTIONAL : SlotType.LABEL_NEEDED;
    }

    protected void setSlotLabel(int column, int row, SlotType<?> slotType, SlotValue slotValue, int labelTypeForRow, boolean maximizeIconsWithoutLabel) {
        Integer textTopViewId = ResourceUtil.getIdByName("slot_" + column + "_" + row + "_text_top");
        Integer textBottomViewId = ResourceUtil.getIdByName("slot_" + column + "_" + row + "_text_bottom");
        // Of the top and bottom label views, only the one chosen by labelPos is used; the other is
        // always hidden.
        int textViewId = WidgetSettings.LABELPOS_TOP.equals(widgetSettings.labelPos) ? textTopViewId : textBottomViewId;

        widgetContext.setViewVisibility(textTopViewId, textViewId == textTopViewId ? View.VISIBLE : View.GONE);
        widgetContext.setViewVisibility(textBottomViewId, textViewId == textTopViewId ? View.GONE : View.VISIBLE);

        // If icon has no text, hide it, otherwise, set the text (and be sure,
        // that is visible)
        CharSequence text = " ";
        
        int labelType = slotType.getLabelType(widgetSettings);
        // An optional slot follows the row's decision, so labels in one row line up.
        if (labelType == SlotType.LABEL_OPTIONAL)
            labelType = labelTypeForRow;
        
        if (labelTypeForRow == SlotType.LABEL_NEEDED) {
            boolean hasLabel = labelType == SlotType.LABEL_NEEDED && slotValue != null;
            // When maximizeIconsWithoutLabel is off, the label view stays visible even without a
            // label, holding a blank " ", so icons in the row keep the same size.
            widgetContext.setViewVisibility(textViewId, hasLabel || !maximizeIconsWithoutLabel ? View.VISIBLE : View.GONE);
            if (hasLabel)
                text = Utils.coalesceNotEmpty(slotValue.label, " ");
        } else
            widgetContext.setViewVisibility(textViewId, View.GONE);

        // If building the styled text throws, the plain text is set instead, so the slot still
        // gets a label.
        try {
            SpannableString s = new SpannableString(text);
            // A per-slot label color overrides the widget-wide label color.
            s.setSpan(new ForegroundColorSpan(Utils.coalesce(slotValue.labelColor, widgetSettings.labelColor)), 0, text.length(), 0);
            s.setSpan(new RelativeSizeSpan(widgetSettings.labelSize), 0, text.length(), 0);
            widgetContext.setText(textViewId, s);
        } catch (Throwable t) {
            Utils.logW(t.getClass().getName() + ": " + t.getMessage());
            widgetContext.setText(textViewId, text);
        }
    }

    /**
     * Sets the icon of the given slot.
     *
     * @return the id of the slot's image view, or null if there is none
     */
    public Integer setSlotImage(int column, int row, SlotValue slotValue) {
        Integer imageViewId = ResourceUtil.getIdByName("slot_" + column + "_" + row + "_image");
        if (imageViewId != null) {
            // A null value leaves the image view unchanged; the id is still returned.
            if (slotValue != null) {
                widgetContext.setImage(imageViewId, slotValue.icon);
                if (Utils.hasApi(8))
                    widgetContext.setImageAlpha(imageViewId, Math.max(0, Math.min(255, widgetSettings.iconTransparency)));
            }
        } else {
            Utils.logW("No such image view id: slot_" + column + "_" + row + "_image");
        }
        return imageViewId;
    }

    /**
     * The layout holds spacer views for sizes 5, 10, 15, 20 and 25 on each side of a slot; only
     * the size equal to widgetSettings.spacing is shown. For example, spacing 15 shows
     * spacing_left/right_i_j_15 and hides the rest. A value outside these five shows none. Outside
     * edit mode, a hidden slot hides all its spacers.
     */
    public void setSlotSpacing(int column, int row, SlotData slotData, boolean edit) {
        for (int s = 5; s <= 25; s += 5) {
            Integer leftViewId = ResourceUtil.getIdByName("spacing_left_" + column + "_" + row + "_" + s);
            Integer rightViewId = ResourceUtil.getIdByName("spacing_right_" + column + "_" + row + "_" + s);
            
            if (leftViewId != null) {
                if (!edit && slotData.isHidden())
                    widgetContext.setViewVisibility(leftViewId, View.GONE);
                else
                    widgetContext.setViewVisibility(leftViewId, s == widgetSettings.spacing ? View.VISIBLE : View.GONE);
            }
            
            if (rightViewId != null) {
                if (!edit && slotData.isHidden())
                    widgetContext.setViewVisibility(rightViewId, View.GONE);
                else
                    widgetContext.setViewVisibility(rightViewId, s == widgetSettings.spacing ? View.VISIBLE : View.GONE);
            }
        }
    }

    
    /**
     * Called once per drawn slot. Note that the arguments are row then column, while names built
     * in render use column then row.
     */
    public interface WidgetRendererListener {
        
        public void slotRendered(Integer slotId, int index, int row, int column);
        
    }

}

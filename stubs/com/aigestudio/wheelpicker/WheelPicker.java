// Stand-in for the WheelPicker view library: a frame holding a plain NumberPicker (its first
// child) that shows the items; turning it to an item tells the OnItemSelectedListener.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends FrameLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final NumberPicker numberPicker;
    private final int dividerHeight;
    private List<?> data = new ArrayList<Object>();
    private OnItemSelectedListener onItemSelectedListener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberPicker = new NumberPicker(context);
        dividerHeight = numberPicker.getSelectionDividerHeight();
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onItemSelectedListener != null && newVal < data.size()) {
                    onItemSelectedListener.onItemSelected(WheelPicker.this, data.get(newVal), newVal);
                }
            }
        });
        addView(numberPicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void setData(List<?> data) {
        this.data = data;
        String[] shown = new String[Math.max(1, data.size())];
        shown[0] = "";
        for (int i = 0; i < data.size(); i++) {
            shown[i] = String.valueOf(data.get(i));
        }
        // Displayed values must never be shorter than the range, so they go last.
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(shown.length - 1);
        numberPicker.setDisplayedValues(shown);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** Shows that item as picked, without telling the listener. */
    public void setSelectedItemPosition(int position) {
        numberPicker.setValue(position);
    }

    public void setCyclic(boolean cyclic) {
        numberPicker.setWrapSelectorWheel(cyclic);
    }

    /** The NumberPicker always shows three items. */
    public void setVisibleItemCount(int count) {
    }

    /** Items away from the middle fade out. */
    public void setAtmospheric(boolean atmospheric) {
        numberPicker.setVerticalFadingEdgeEnabled(atmospheric);
    }

    /** The NumberPicker is always flat. */
    public void setCurved(boolean curved) {
    }

    /** Shows or hides the lines around the picked item. */
    public void setIndicator(boolean indicator) {
        numberPicker.setSelectionDividerHeight(indicator ? dividerHeight : 0);
    }

    /** The NumberPicker's lines have no colour setting. */
    public void setIndicatorColor(int color) {
    }

    /** The NumberPicker has one text colour, for every item. */
    public void setSelectedItemTextColor(int color) {
        numberPicker.setTextColor(color);
    }
}

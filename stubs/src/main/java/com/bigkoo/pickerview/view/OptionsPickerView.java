// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): one wheel over the items given to setPicker; submit
// reports the picked index.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> items = new ArrayList<>();
    private NumberPicker wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems;
        if (wheel != null) {
            fillWheel();
        }
    }

    @Override
    protected void addWheels(LinearLayout row) {
        wheel = addWheel(row, null);
        fillWheel();
    }

    private void fillWheel() {
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            // This stub shows each item by String.valueOf, while Android-PickerView shows
            // getPickerViewText() for items that implement its IPickerViewData.
            values[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, values.length - 1));
        wheel.setDisplayedValues(values.length > 0 ? values : null);
    }

    @Override
    protected void onSubmit(View v) {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        }
    }
}

/*
 * Converts the value shown beside a unit spinner when the user picks another unit. The category
 * comes from the row's tag, the current unit from the spinner's tag and the raw value from the
 * TextView's tag. SizeConverter converts that value using the section manager's age and gender,
 * and the result is written back as display text. A real unit change may also show a warning toast
 * and always sends one tracking event for categories 0 to 6.
 */
package com.telvevik.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvevik.R;
import com.telvevik.tracking.TrackerRegistry;
import com.telvevik.util.SizeConverter;

import java.text.DecimalFormat;

class ValueSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SectionPagerAdapter owner;

    ValueSpinnerListener(SectionPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long id) {
        Spinner spinner = (Spinner)adapterView;
        LinearLayout row = (LinearLayout)spinner.getParent();
        TextView valueView = (TextView)row.getChildAt(0);
        // Both tags must be numeric strings; otherwise parseInt throws.
        int category = Integer.parseInt(row.getTag().toString());
        // currentUnit is read from the spinner's tag, which this method does not update.
        int currentUnit = Integer.parseInt(spinner.getTag().toString());
        String value = "";
        // The value is taken from the tag rather than the displayed text, so every conversion
        // starts from the tagged value.
        if (valueView.getTag() != null) {
            value = valueView.getTag().toString();
        }

        // With no tagged value nothing is converted, shown, warned or tracked.
        if(!TextUtils.isEmpty(value)) {
            // Units are numbered from 1 while spinner positions start at 0: picking the third
            // entry (position 2) gives unit 3, and if the spinner tag is also 3 no toast or event
            // follows.
            int selectedUnit = itemPosition + 1;
            // For categories other than 4, 5 and 6 the result must parse as a double; "#.###" then
            // shows 1.23456 as 1.235 and 2.0 as 2.
            value = SizeConverter.convertClothingSize(category, value, selectedUnit, currentUnit, this.owner.sectionManager.getAge(), this.owner.sectionManager.getGender());
            // Categories 4-6 (shoe, t-shirt, pants) are shown as-is; numeric measures are rounded
            valueView.setText(category != 4 && category != 5 && category != 6?(new DecimalFormat("#.###")).format(Double.valueOf(value).doubleValue()):value);

            // Warnings and tracking happen only when the chosen unit differs from the tagged one.
            if(selectedUnit != currentUnit) {
                // Toasts apply only to section type 0 and categories 4 to 6. The combined gender-0
                // and age -8543 case is tested first, so at most one of the three messages is
                // shown.
                if(this.owner.sectionManager.getType() == 0 && (category == 4 || category == 5 || category == 6)) {
                    if (this.owner.sectionManager.getGender() == 0 && this.owner.sectionManager.getAge() == -8543) {
                        this.owner.showToast(this.owner.activity.getResources().getString(R.string.txt_section_convertionWithoutGenderAndAge));
                    } else if (this.owner.sectionManager.getGender() == 0) {
                        this.owner.showToast(this.owner.activity.getResources().getString(R.string.txt_section_convertionWithoutGender));
                    } else if (this.owner.sectionManager.getAge() == -8543) {
                        this.owner.showToast(this.owner.activity.getResources().getString(R.string.txt_section_convertionWithoutAge));
                    }
                }

                // Each category from 0 to 6 sends one UI click event with its own label through a
                // fresh TrackerRegistry; any other category sends nothing.
                switch(category) {
                    case 0:
                        (new TrackerRegistry(this.owner.activity)).sendEvent(26, "UI", "Click", "Convert size/measure length");
                        break;
                    case 1:
                        (new TrackerRegistry(this.owner.activity)).sendEvent(26, "UI", "Click", "Convert size/measure weight");
                        break;
                    case 2:
                        (new TrackerRegistry(this.owner.activity)).sendEvent(26, "UI", "Click", "Convert size/measure temperature");
                        break;
                    case 3:
                        (new TrackerRegistry(this.owner.activity)).sendEvent(26, "UI", "Click", "Convert size/measure time");
                        break;
                    case 4:
                        (new TrackerRegistry(this.owner.activity)).sendEvent(26, "UI", "Click", "Convert size/measure shoe");
                        break;
                    case 5:
                        (new TrackerRegistry(this.owner.activity)).sendEvent(26, "UI", "Click", "Convert size/measure t-shirt");
                        break;
                    case 6:
                        (new TrackerRegistry(this.owner.activity)).sendEvent(26, "UI", "Click", "Convert size/measure pants");
                }
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

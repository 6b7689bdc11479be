/*
 * Rebuilds the unit spinner next to a subcategory spinner whenever a subcategory is chosen. The
 * category is parsed from the tag of the first child of the row's parent. The owner builds a new
 * adapter for that subcategory and category, and findPosition maps the unit spinner's stored tag
 * to the position to select.
 */
package com.telvevik.adapters;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

class SubcategorySpinnerListener implements AdapterView.OnItemSelectedListener {
    final SectionPagerAdapter owner;

    SubcategorySpinnerListener(SectionPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long id) {
        Spinner spinner = (Spinner)adapterView;
        LinearLayout row = (LinearLayout)spinner.getParent();
        // The unit spinner is expected as the first child of the same row.
        Spinner unitSpinner = (Spinner)row.getChildAt(0);
        // Position 0 hides the unit spinner, but its adapter is still rebuilt.
        if(itemPosition == 0) {
            unitSpinner.setVisibility(View.GONE);
        } else {
            unitSpinner.setVisibility(View.VISIBLE);
        }

        LinearLayout header = (LinearLayout)((LinearLayout)row.getParent()).getChildAt(0);
        // A missing tag throws NullPointerException and a non-numeric one NumberFormatException.
        int category = Integer.parseInt(header.getTag().toString());
        SpinnerAdapter adapter = this.owner.createSpinnerAdapter(spinner, itemPosition, category);
        unitSpinner.setAdapter(adapter);
        // Position 0 is selected first on the new adapter and then replaced by the position
        // findPosition returns.
        unitSpinner.setSelection(0);
        // An untagged unit spinner is looked up with an empty string.
        String unitTag = "";
        if(unitSpinner.getTag() != null) {
            unitTag = unitSpinner.getTag().toString();
        }

        int selection = this.owner.findPosition(unitTag, itemPosition, category);
        unitSpinner.setSelection(selection);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

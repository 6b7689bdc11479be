/*
 * Makes the item holding a touched EditText the one being edited, using the static editing fields
 * of SectionPagerAdapter that the other touch listeners share. On finger-up it climbs three
 * parents to the item. A repeat touch on the item already being edited, with modified set, only
 * calls release. Otherwise type and index are read from the item's tags and the item becomes the
 * selection before release and highlightEditingItem run.
 */
package com.telvevik.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

class SelectCellTouchListener implements View.OnTouchListener {
    private final LinearLayout layout;
    final SectionPagerAdapter owner;

    SelectCellTouchListener(SectionPagerAdapter owner, LinearLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            // The touched view must sit inside three nested LinearLayouts (field, container,
            // item); any other parent type throws ClassCastException here.
            LinearLayout field = (LinearLayout)view.getParent();
            LinearLayout container = (LinearLayout)field.getParent();
            LinearLayout item = (LinearLayout)container.getParent();
            this.owner.pageView = this.layout;
            if(SectionPagerAdapter.editingLayout != null && SectionPagerAdapter.editingLayout == item && SectionPagerAdapter.modified) {
                this.owner.release();
            } else {
                SectionPagerAdapter.editingLayout = item;
                // editingType is set before elementIndex because readTag takes that type together
                // with the layout.
                SectionPagerAdapter.editingType = this.owner.readLayoutTag(SectionPagerAdapter.editingLayout);
                SectionPagerAdapter.elementIndex = this.owner.readTag(SectionPagerAdapter.editingType, SectionPagerAdapter.editingLayout);
                // The selected layout is the item itself, whereas the profile and section
                // listeners use the item's grandparent.
                SectionPagerAdapter.selectedLayout = item;
                SectionPagerAdapter.modified = true;
                this.owner.showSubmenu(-2);
                EditText editText = (EditText)view;
                editText.setCursorVisible(true);
                this.owner.release();
                this.owner.highlightEditingItem();
            }
        }

        // False keeps the touch unconsumed so the EditText still handles focus and text input.
        return false;
    }
}

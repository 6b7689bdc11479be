/*
 * Handles finger-up on an EditText inside a section item by making that item the current edit
 * target in SectionPagerAdapter's static fields. The item is the third parent of the touched view,
 * and the item's grandparent becomes the selected layout. A repeat touch on the current item with
 * modified set only calls release; otherwise the state is rebuilt from the item's tags and the -3
 * submenu is requested.
 */
package com.telvevik.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

class SelectSectionTouchListener implements View.OnTouchListener {
    private final LinearLayout layout;
    final SectionPagerAdapter owner;

    SelectSectionTouchListener(SectionPagerAdapter owner, LinearLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            LinearLayout field = (LinearLayout)view.getParent();
            LinearLayout container = (LinearLayout)field.getParent();
            LinearLayout item = (LinearLayout)container.getParent();
            this.owner.pageView = this.layout;
            if(SectionPagerAdapter.editingLayout != null && SectionPagerAdapter.editingLayout == item && SectionPagerAdapter.modified) {
                this.owner.release();
            } else {
                SectionPagerAdapter.editingLayout = item;
                SectionPagerAdapter.editingType = this.owner.readLayoutTag(SectionPagerAdapter.editingLayout);
                // readLayoutTag must run first, since its result is passed to readTag to obtain
                // the element index.
                SectionPagerAdapter.elementIndex = this.owner.readTag(SectionPagerAdapter.editingType, SectionPagerAdapter.editingLayout);
                SectionPagerAdapter.selectedLayout = (LinearLayout)SectionPagerAdapter.editingLayout.getParent().getParent();
                SectionPagerAdapter.modified = true;
                this.owner.showSubmenu(-3);
                this.owner.release();
                this.owner.highlightEditingItem();
                EditText editText = (EditText)view;
                // Unlike the other selecting listeners, the cursor is turned on only after release
                // and highlightEditingItem have run.
                editText.setCursorVisible(true);
            }
        }

        // False leaves the touch for the EditText to process as well.
        return false;
    }
}

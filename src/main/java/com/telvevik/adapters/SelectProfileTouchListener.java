/*
 * Selects the item around a touched EditText on finger-up and records it in SectionPagerAdapter's
 * shared static editing state. The item is three parents above the touched view. A repeat touch on
 * the item already being edited, with modified set, only calls release. Otherwise the item's tags
 * give the editing type and element index, and the item's grandparent becomes the selected layout
 * before the -6 submenu, the cursor, release and highlighting follow.
 */
package com.telvevik.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

class SelectProfileTouchListener implements View.OnTouchListener {
    private final LinearLayout layout;
    final SectionPagerAdapter owner;

    SelectProfileTouchListener(SectionPagerAdapter owner, LinearLayout layout) {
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
            // The identity check (==) compares layout objects, so only the very same item counts
            // as a repeat touch.
            if(SectionPagerAdapter.editingLayout != null && SectionPagerAdapter.editingLayout == item && SectionPagerAdapter.modified) {
                this.owner.release();
            } else {
                SectionPagerAdapter.editingLayout = item;
                SectionPagerAdapter.editingType = this.owner.readLayoutTag(SectionPagerAdapter.editingLayout);
                SectionPagerAdapter.elementIndex = this.owner.readTag(SectionPagerAdapter.editingType, SectionPagerAdapter.editingLayout);
                // The selected layout is two levels above the item, five above the touched
                // EditText; a non-LinearLayout at that level throws ClassCastException.
                SectionPagerAdapter.selectedLayout = (LinearLayout)SectionPagerAdapter.editingLayout.getParent().getParent();
                SectionPagerAdapter.modified = true;
                this.owner.showSubmenu(-6);
                EditText editText = (EditText)view;
                editText.setCursorVisible(true);
                this.owner.release();
                this.owner.highlightEditingItem();
            }
        }

        // Not consuming the event lets the EditText's own handling continue.
        return false;
    }
}

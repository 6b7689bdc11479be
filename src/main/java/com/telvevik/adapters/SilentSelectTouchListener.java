/*
 * Performs the profile-style selection (-6 submenu, grandparent of the item as selected layout)
 * without touching any cursor. On finger-up it climbs three parents to the item. Because the
 * condition is the negation of the other listeners' repeat test, a second touch on the item
 * already being edited with modified set does nothing at all. The touched view is never cast to
 * EditText, so any view nested in three LinearLayouts works.
 */
package com.telvevik.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class SilentSelectTouchListener implements View.OnTouchListener {
    private final LinearLayout layout;
    final SectionPagerAdapter owner;

    SilentSelectTouchListener(SectionPagerAdapter owner, LinearLayout layout) {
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
            // The fields are only rewritten when no item is being edited, another item is, or
            // modified is false.
            if(SectionPagerAdapter.editingLayout == null || SectionPagerAdapter.editingLayout != item || !SectionPagerAdapter.modified) {
                SectionPagerAdapter.editingLayout = item;
                SectionPagerAdapter.editingType = this.owner.readLayoutTag(SectionPagerAdapter.editingLayout);
                SectionPagerAdapter.elementIndex = this.owner.readTag(SectionPagerAdapter.editingType, SectionPagerAdapter.editingLayout);
                SectionPagerAdapter.selectedLayout = (LinearLayout)SectionPagerAdapter.editingLayout.getParent().getParent();
                SectionPagerAdapter.modified = true;
                this.owner.showSubmenu(-6);
                this.owner.release();
                this.owner.highlightEditingItem();
            }
        }

        // The event is left unconsumed so the view's own touch handling still runs.
        return false;
    }
}

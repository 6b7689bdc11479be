/*
 * Keeps the section screen in step with the ViewPager. When a page is selected and the pager has
 * children, it clears elements, counts a navigation hit, calls isReady, re-applies edit mode and
 * calls isListExpanded. While the pager settles in edit mode, it turns edit mode off and back on.
 */
package com.telvevik;

import android.support.v4.view.ViewPager;

class SectionPageChangeListener implements ViewPager.OnPageChangeListener
{
	// Fields
	
	final ActividadSecciones activity;
	
	// Constructor
	
	SectionPageChangeListener(ActividadSecciones activity)
	{
		this.activity = activity;
	}
		
	// Page change callbacks

	@Override
	public void onPageSelected(int position)
	{
		ViewPager viewPager = (ViewPager) activity.findViewById( R.id.misSecciones );
		if( viewPager.getChildCount() > 0 )
		{
			activity.clearElements();
			
			activity.countHit( "Navigation", "Click", "Nav: To section from section");
			
			activity.isReady();
			
			// Both branches pass the current editMode value, so the call re-applies whichever mode
			// is active.
			if( activity.editMode )
			{
				activity.changeEditMode(true);
			}
			else
			{
				activity.changeEditMode(false);
			}
			
			activity.isListExpanded();
		}		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Nothing to do here
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// 2: the pager is settling
		if( state == 2
				&& activity.editMode )
		{
			// Re-apply edit mode
			activity.changeEditMode(false);
			activity.changeEditMode(true);
		}
	}
}

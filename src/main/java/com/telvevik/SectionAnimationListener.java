/*
 * When the section animation ends, clears the activity's characteristics container, loads the
 * current section through ObjectManager unless it is flagged, draws it into the container and then
 * calls isListExpanded.
 */
package com.telvevik;

import android.view.animation.Animation;

import com.telvevik.model.ObjectManager;

class SectionAnimationListener implements Animation.AnimationListener
{
	// Fields
	
	final ActividadSecciones activity;
	
	// Constructor
	
	SectionAnimationListener(ActividadSecciones activity)
	{
		this.activity = activity;
	}
	
	// AnimationListener
	
	@Override
	public void onAnimationStart( Animation animation )
	{
		// Do nothing
	}
	
	@Override
	public void onAnimationEnd( Animation animation )
	{
		// Elaborar vista de esta seccion
		activity.characteristicsContainer.removeAllViews();
		// The container was emptied just before, so drawSection fills an empty layout instead of
		// adding to old views.
		if( !activity.currentSection.isFlagged() )
		{
			ObjectManager.ensureSectionLoaded( activity.getApplicationContext(), activity.currentSection );
		}
		activity.drawSection( activity.characteristicsContainer, activity.currentSection );
		
		activity.isListExpanded();
	}
	
	@Override
	public void onAnimationRepeat( Animation animation )
	{
		// Do nothing
	}
}

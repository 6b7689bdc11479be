package com.telvevik;

import android.widget.ScrollView;

import java.util.TimerTask;

/**
 * Scrolls the section view vertically to scrollPosition. Set that field before scheduling the
 * task.
 */
class ScrollTask extends TimerTask
{
	final ActividadSecciones activity;
	
	public int scrollPosition = 0;
	
	ScrollTask(ActividadSecciones activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// The task runs on the timer's thread, so the scroll is posted to the UI thread.
		activity.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				// Crollea hacia el elemento.
				ScrollView scrollViewMostrarSeccion = (ScrollView) activity.sectionView.findViewById( R.id.principal_scrollView_mostrarSeccion );
				scrollViewMostrarSeccion.scrollTo(0, scrollPosition);
			}
		} );
	}		
}

/*
 * Seeds first-run content off the UI thread for ActividadPrimeraVez. doInBackground hands off to
 * runSetup, which calls DefaultContentSeeder for two groups and a series of templates.
 * onPostExecute hands off to markSetupDone, which stores 2 under "tarea_en_curso_estado" in the
 * default shared preferences. onPreExecute and the progress hook do nothing.
 */
package com.telvevik;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.telvevik.util.DefaultContentSeeder;

class SetupTask extends AsyncTask<String, Void, Void>
{
	final ActividadPrimeraVez activity;
	
	/**
	 * The constructor leaves this null, and runSetup seeds nothing unless it is assigned before
	 * the task runs.
	 */
	Context context;
	
	// Constructor
	
	SetupTask(ActividadPrimeraVez activity)
	{		
		this.activity = activity;
		this.context = null;
	}
	
	protected Void runSetup(String...params)
    {
    	if( context != null )
    	{
    		// Seed default groups and templates
    		DefaultContentSeeder.seedFamilyGroup(activity.getApplicationContext());
    		DefaultContentSeeder.seedFriendsGroup(activity.getApplicationContext());
    		DefaultContentSeeder.seedPlacesTemplate(context);
	    	DefaultContentSeeder.seedHobbiesTemplate(context);
	    	DefaultContentSeeder.seedMeasuresTemplate(context);
	    	DefaultContentSeeder.seedFearsAndAllergiesTemplate(context);
	    	DefaultContentSeeder.seedPresentsTemplate(context);
	    	DefaultContentSeeder.seedFoodAndDrinksTemplate(context);
	    	DefaultContentSeeder.seedEntertainmentTemplate(context);
	    	DefaultContentSeeder.seedToDoTemplate(context);
	    	DefaultContentSeeder.seedShoppingCartTemplate(context);
	    	DefaultContentSeeder.seedTravelTemplate(context);
    	}
		
        return null;
    }
	
	protected void publishSetupProgress(Void... progress)
	{
		// Do nothing at the moment
	}
	
	protected void markSetupDone(Void result)
	{		
		// Mark process as finalized
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( activity.getApplicationContext() );
		// onPostExecute runs this on the UI thread even when nothing was seeded, so the state is
		// written either way.
		sharedPreferences.edit().putInt( "tarea_en_curso_estado", 2 ).commit();
	}
	
	// Overrides	
	
	@Override
    protected void onPreExecute()
	{
    }
	
	@Override
	protected Void doInBackground(String... params)
	{
		return runSetup( params );
	}
	
    @Override
    protected void onProgressUpdate(Void... progress)
    {
    	publishSetupProgress( progress );
    }

    @Override
    protected void onPostExecute(Void result)
    {
    	markSetupDone( result );
    }
}

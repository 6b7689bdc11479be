/*
 * Shows the tour page at paginaActual when a step animation ends, then the activity's main
 * content. Unlike the other first-run listeners, it applies no font styling.
 */
package com.telvevik;

import android.view.animation.Animation;

class FirstTimeStepAnimationEndListener implements Animation.AnimationListener {
	final ActividadPrimeraVez activity;
	FirstTimeStepAnimationEndListener(ActividadPrimeraVez targetActivity) {
		activity = targetActivity;
	}
	public void onAnimationEnd(Animation animation) {
		//Cambia la pantalla por completo
    	activity.setContentView(activity.paginasTour[activity.paginaActual]);
    	//Mostrar el contenido principal
    	activity.mostrarPrincipal();
	}
    public void onAnimationRepeat(Animation animation) {
    	//Nada
    }
    public void onAnimationStart(Animation animation) {
    	//Nada
    }
}

/*
 * Rebuilds the first-run screen from paginasTour[paginaActual] once a page transition animation
 * ends, applies fonts as the intro listener does, then starts the logo's entry animation. The page
 * is set before any findViewById call, because the lookups search the new content view.
 */
package com.telvevik;

import android.view.View;
import android.view.animation.Animation;

import com.telvevik.util.AppUtils;

class FirstTimePageAnimationEndListener implements Animation.AnimationListener {
	final ActividadPrimeraVez activity;
	FirstTimePageAnimationEndListener(ActividadPrimeraVez targetActivity) {
		activity = targetActivity;
	}
	public void onAnimationEnd(Animation animation) {
    	//Cambia la pantalla por completo
    	activity.setContentView(activity.paginasTour[activity.paginaActual]);
    	//Aplicamos las fuentes a cada elemento de pantalla
    	View principal_linearLayout_tour = activity.findViewById(R.id.principal_linearLayout_primeraVez);
    	AppUtils.applyFontToViews(
    			activity.getApplicationContext(),
    			principal_linearLayout_tour,
    			activity.estiloPrincipal
    	);
    	// Null on pages without the intro lettering layout, which then keep only the main style.
    	View letras_linearLayout_introduccion = activity.findViewById(R.id.letras_linearLayout_introduccion);
    	if (letras_linearLayout_introduccion != null) {
    		AppUtils.applyFontToViews(
        			activity.getApplicationContext(),
        			letras_linearLayout_introduccion,
        			activity.estiloIntroduccion
        	);
    	}
    	activity.animarEntradaLogo();
	}
    public void onAnimationRepeat(Animation animation) {
    	//Nada
    }
    public void onAnimationStart(Animation animation) {
    	//Nada
    }
}

/*
 * Replaces the first-run screen with the tour page at paginaActual when an intro animation ends,
 * applies its fonts and shows its content. paginaActual must index into paginasTour by then. Fonts
 * go to the main layout with estiloPrincipal and, only if the page has one, to the intro lettering
 * layout with estiloIntroduccion.
 */
package com.telvevik;

import android.view.View;
import android.view.animation.Animation;

import com.telvevik.util.AppUtils;

class FirstTimeIntroAnimationEndListener implements Animation.AnimationListener {
	final ActividadPrimeraVez activity;
	FirstTimeIntroAnimationEndListener(ActividadPrimeraVez targetActivity) {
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
    	// Not every tour page has this layout, so findViewById can return null here.
    	View letras_linearLayout_introduccion = activity.findViewById(R.id.letras_linearLayout_introduccion);
    	if (letras_linearLayout_introduccion != null) {
    		AppUtils.applyFontToViews(
        			activity.getApplicationContext(),
        			letras_linearLayout_introduccion,
        			activity.estiloIntroduccion
        	);
    	}
    	//Muestra el contenido del tour
    	activity.mostrarContenidoTour();
	}
    public void onAnimationRepeat(Animation animation) {
    	//Nada
    }
    public void onAnimationStart(Animation animation) {
    	//Nada
    }
}

/*
 * Hides cumple_linearLayout_mostrarPerfil once an animation ends. GONE rather than INVISIBLE gives
 * the space the layout held back to its parent, which a view animation by itself does not do.
 */
package com.telvevik;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class HideLayoutAnimationListener implements Animation.AnimationListener {
	final ActividadPerfil activity;
	HideLayoutAnimationListener(ActividadPerfil targetActivity) {
		activity = targetActivity;
	}
	public void onAnimationEnd(Animation animation) {
		LinearLayout linearLayout_mostrarPerfil = (LinearLayout) activity.findViewById(R.id.cumple_linearLayout_mostrarPerfil);
		linearLayout_mostrarPerfil.setVisibility(View.GONE);
	}
	public void onAnimationRepeat(Animation animation) {
		//Nada
	}
	public void onAnimationStart(Animation animation) {
		//Nada
	}
}

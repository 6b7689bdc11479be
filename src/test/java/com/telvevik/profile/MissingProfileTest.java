package com.telvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telvevik.ActividadPerfil;
import com.telvevik.R;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MissingProfileTest {

	@Test
	public void aShortcutToAProfileThatIsGoneSaysSoAndCloses() throws Exception {
		Activity list = ProfileSteps.list();
		ActividadPerfil created = ProfileSteps.createPerson(list, "", "Zoe", "");
		int id = created.getIntent().getIntExtra("PERFIL_ID", 0);

		// The profile goes away without the app's delete (as with a restored backup that lacks
		// it), and the list reloads.
		list.getContentResolver().delete(Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + id), null, null);
		list = ProfileSteps.back(list, created.getIntent(), created);
		assertEquals(-1, ProfileSteps.row(list, "Zoe"));

		// Its home-screen shortcut opens the profile screen with only the id.
		Intent shortcut = new Intent(list, ActividadPerfil.class).putExtra("PERFIL_ID", id);
		ActividadPerfil profile = (ActividadPerfil) ProfileSteps.open(shortcut);
		assertTrue(profile.isFinishing());
		assertEquals(profile.getString(R.string.txt_profile_profileDoesntExist), ShadowToast.getTextOfLatestToast());
	}
}

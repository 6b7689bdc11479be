package com.telvevik.list;

import android.app.Activity;
import android.app.AlertDialog;

import com.telvevik.R;
import com.telvevik.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Test
	public void probe() throws Exception {
		Start.prepareDevice();
		Activity list = Start.launchToList();
		ProfileListTest.person(list, "", "Ana", "Álvarez", 0, null);
		FirstStartTest.tap(list, R.string.lbl_profileList_createPerson);
		AlertDialog person = CreateProfileTest.dialog();
		CreateProfileTest.saveAndOpen(list, person);
		FirstStartTest.choose(list, "All things");
		org.robolectric.Shadows.shadowOf(list).clickMenuItem(R.id.insertarPerfil_item_menuEncabezadoListaPerfiles);
		CreateProfileTest.saveAndOpen(list, CreateProfileTest.dialog());
		FirstStartTest.choose(list, "By name");
		System.out.println(FirstStartTest.rows(list) + " " + FirstStartTest.drawer(list));
		FirstStartTest.choose(list, "All things");
		System.out.println(FirstStartTest.rows(list));
		FirstStartTest.choose(list, "By birthday");
		System.out.println(FirstStartTest.rows(list));
	}
}

/*
 * Shows a single profile and lets the user edit it. onCreate first checks the security table, then
 * loads the profile through ObjectManager into the static perfilActual, and actualizarVista,
 * cargarSecciones and cargarMarcas fill the header, the section views and the marks panel. While
 * editing, changes live in the view fields and in frecuencia, genero, anoCumple and fechaCumple.
 * guardarCambiosPerfil then writes them to the profile row through the
 * MiPerfilProveedorDeContenido URIs and mirrors name and photo changes into the contact sync
 * service. Dialog results come back through the ListCallbacks overrides, and child screens return
 * through onActivityResult, which reloads what they changed. entrarModoEdicion and
 * guardarCambiosPerfil use menuOpciones without a null check, so they need onCreateOptionsMenu to
 * have run.
 */
package com.telvevik;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvevik.tracking.TrackerRegistry;
import com.telvevik.dialogs.ListCallbacks;
import com.telvevik.dialogs.ProfileDialogFragment;
import com.telvevik.contactos.ContactData;
import com.telvevik.contactos.ServicioAdaptadorDeSincronizacionDeContactos;
import com.telvevik.model.ObjectManager;
import com.telvevik.model.Profile;
import com.telvevik.model.Profile2;
import com.telvevik.model.ProfileGroup;
import com.telvevik.model.ProfileIndex;
import com.telvevik.model.Reminder;
import com.telvevik.model.Section;
import com.telvevik.model.Tariff;
import com.telvevik.util.StoragePaths;
import com.telvevik.util.DateUtils;
import com.telvevik.util.AppUtils;
import com.telvevik.proveedordecontenido.ContentRecordWriter;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.respaldo.BackupManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Every ProfileDialogFragment here is created with this activity as its argument, and the
 * overridden ListCallbacks methods (onActionSelected, onDateSelected, onTemplatesSelected,
 * moveSectionAfter, onProfileAction and the two image callbacks) are where the selections shown in
 * those dialogs are acted on.
 */
public class ActividadPerfil extends Activity implements ListCallbacks
{
	/**
	 * Title shown outside edit mode. activarEdicionSecciones(false) puts it back on the action
	 * bar, and actualizarVista and guardarCambiosPerfil refresh it from the display name.
	 */
	private String tituloPerfil;

	/**
	 * Static, so every instance of this activity shares it. saltarAPerfil opens a nested
	 * ActividadPerfil that replaces it, which is why onActivityResult reloads it whenever its id
	 * no longer equals perfilId.
	 */
	public static Profile2 perfilActual;

	/**
	 * Comes from the PERFIL_ID extra or, on a launch with a data URI, from the DATA1 column of
	 * that row. Every profile row URI written here is PROFILE_URI plus "/" plus this id.
	 */
	int perfilId;
	private final int valorCero = 0, valorUno = 1;

	/**
	 * Read from the TIPO_NOTIFICACION extra. In onCreate, a value of 2 with parent 10 opens the
	 * alarms screen at once, and for a locked profile the value is forwarded to the login screen.
	 */
	private int tipoNotificacion;

	/**
	 * Each section view inflated by cargarSecciones is appended here as it is added to the
	 * container.
	 */
	private ArrayList<LinearLayout> seccionesVistas;

	/**
	 * Stays 0 until configurarImagenPorTipo sets it. onCreate makes that call before it logs the
	 * navigation event, so that event already carries the code for the profile type.
	 */
	int pantallaEvento = 0;

	/**
	 * Read by guardarCambiosPendientes, manejarAtras, the rating bar handler and agregarAyuda.
	 * entrarModoEdicion and activarEdicionSecciones(true) set it; guardarCambiosPerfil and
	 * activarEdicionSecciones(false) clear it.
	 */
	private boolean modoEdicion;

	// Flag to indicate if the help message is being displayed
	boolean ayudaVisible = false;

	/**
	 * 0 for the photo menu, 1 for the section menu. It is set in onCreateContextMenu and read in
	 * onContextItemSelected, because both menus reuse item ids 1 and 2.
	 */
	private int modoMenuContextual = 0;
	/**
	 * Id of the section last long-pressed or tapped, parsed from its view tag. Deleting (action 4)
	 * and moveSectionAfter act on this id.
	 */
	private int seccionSeleccionada;

	/**
	 * Output of buscarImagenRecursiva. procesarImagenSeleccionada sets it to null before the
	 * search, so null afterwards means no file matched.
	 */
	private String rutaEncontrada;

	ProgressDialog progressDialog;

	/**
	 * Copy of perfilActual.getType(), set by configurarImagenPorTipo. It is still 0 during the
	 * first actualizarVista in onCreate, which runs before that call, so cargarDatosEditables
	 * picks the first-name hint on that pass.
	 */
	private int tipoPerfil;
	/**
	 * Scratch holder for resource strings before placeholder substitution or display.
	 */
	private String mensajeTemporal;

	/**
	 * Style codes handed to AppUtils.applyFontToViews for each part of the screen. diasAvisoCumple
	 * is the upcoming-birthday window in days, read from preferences in configurarActividad.
	 */
	private int estiloDatos, estiloNombre, estiloEdad, estiloMarcas, estiloTituloMarcas, estiloAyuda, diasAvisoCumple;
	private int estiloSeccion, estiloTituloSecciones, estiloVacio;

	/**
	 * Null until onCreateOptionsMenu stores the inflated menu. actualizarVista and cargarMarcas
	 * skip their menu work while it is null.
	 */
	private Menu menuOpciones;

	/**
	 * Code of the screen that opened this one, from ACTIVIDAD_PADRE, or 12 after a data-URI
	 * launch. It chooses the navigation event, is the login request code, and decides whether back
	 * shows the lock dialog.
	 */
	private int actividadPadre;

	/**
	 * Group the caller was showing, from the GRUPOID extra. It decides borradoDeGrupo and is
	 * passed to loadSortedProfiles in crearPerfilPorDefecto.
	 */
	private int grupoId;

	boolean frecuenciaInicializada = false;

	/**
	 * frecuencia is the rating from 0 to 5 being edited. genero is 0 for none, 1 for female and 2
	 * for male, as set by the gender buttons. edad is the age shown in the header and passed to
	 * section screens.
	 */
	private int frecuencia = 0, edad = 0, genero = 0;

	/**
	 * contrasena is filled by tieneContrasena. rutaImagenPerfil and nombrePerfil are the image
	 * file name and display name passed as extras to ActividadSecciones.
	 */
	private String contrasena = "", rutaImagenPerfil = "", nombrePerfil = "";

	/**
	 * borradoDeGrupo is returned as BORRADO_DE_GRUPO when leaving and tells the caller whether
	 * this profile was taken out of grupoId. marcasExpandidas tracks the marks list toggle.
	 */
	private boolean tienePassword = false, marcasExpandidas = false, borradoDeGrupo = false;

	/**
	 * Value of the blocked column. A value of 1 together with a password sends onCreate to the
	 * login screen instead of loading the profile.
	 */
	private int estadoBloqueo = 0;
	/**
	 * Locale formats set in configurarActividad. formatoFecha formats every birthday shown on this
	 * screen.
	 */
	private Format formatoFecha, formatoHora;

	/**
	 * anoCumple remembers a birthday's year while the year is stripped or the date is removed, so
	 * the date picker can restore it. -1 means no year is remembered.
	 */
	private int anoCumple = -1;
	/**
	 * Date remembered by removerFecha so mostrarDialogoPerfil can open the picker on it. -1 means
	 * none; onDateSelected and cargarContacto reset it.
	 */
	private long fechaCumple = -1;

	/**
	 * Defaults set before onCreate runs. The style numbers are the codes later passed to
	 * AppUtils.applyFontToViews.
	 */
	public ActividadPerfil()
	{
		frecuencia = 0;
		tituloPerfil = "";
		seccionSeleccionada = 0;
		tipoPerfil = 0;
		mensajeTemporal = "";
		edad = 0;
		actividadPadre = 0;
		seccionesVistas = new ArrayList<LinearLayout>();
		estiloDatos = 3;
		estiloNombre = 1;
		estiloEdad = 1;
		estiloMarcas = 1;
		estiloTituloMarcas = 1;
		estiloAyuda = 1;
		estiloSeccion = 1;
		estiloVacio = 3;
		estiloTituloSecciones = 1;
	}

	/*
	 * Delete profile image if any
	 */
	private void borrarImagenPerfil()
	{
		// Does nothing when no image is set. Otherwise it deletes the image files, blanks
		// image_file_name in the profile row and clears the contact photo. It then updates
		// perfilActual and shows the placeholder for types 0, 1 and 2; other types keep the bitmap
		// already shown. Last, it calls ObjectManager.selectProfile with false, the same flag
		// verificarCambiosPerfil uses when no sorting field changed.
		if (!perfilActual.getImageFileName().equals(""))
		{
			MiPerfilProveedorDeContenido.deleteImageFiles(1, perfilActual.getImageFileName());

			ContentValues valores = new ContentValues();
			valores.put("image_file_name", "");

			Uri uri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + perfilId);
			getContentResolver().update(uri, valores, null, null);

			// Reflejar en el directorio de contactos
			ServicioAdaptadorDeSincronizacionDeContactos.updatePhotoByRemoteId(perfilId, "", getApplicationContext());

			perfilActual.setImageFileName("");
			perfilActual.setActive(true);

			// Reflect in the UI
			ImageView foto = (ImageView) findViewById(R.id.foto_imageView_mostrarPerfil);

			switch (perfilActual.getType())
			{
			case 0:
				foto.setImageBitmap(AppUtils.cropToSquare(BitmapFactory.decodeResource(getResources(), R.drawable.empty_profile)));
				break;
			case 1:
				foto.setImageBitmap(AppUtils.cropToSquare(BitmapFactory.decodeResource(getResources(), R.drawable.empty_template)));
				break;
			case 2:
				foto.setImageBitmap(AppUtils.cropToSquare(BitmapFactory.decodeResource(getResources(), R.drawable.empty_thing)));
				break;
			default:
				break;
			}

			ObjectManager.selectProfile(perfilActual.getId(), false);
		}
	}

	/*
	 * Checks if the check box indicating that the birthday is without year is checked
	 */
	private boolean sinAnoMarcado()
	{
		CheckBox sinAno = (CheckBox) findViewById(R.id.sinAno_checkbox_seccionPrincipal);

		return sinAno.isChecked();
	}

	/*
	 * Obtiene el estado de la tarea en curso. Si está en uno de ciertos estados, lo restablece a 0
	 */
	final int obtenerEstadoTarea()
	{
		// Reads tarea_en_curso_estado from the default preferences. For the six states listed, it
		// writes 0 back with commit, which saves synchronously, and returns 0. For example, a
		// stored 5 returns 0 and leaves 0 stored, while a stored 4 is returned and kept as it is.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		int estado = sharedPrefs.getInt("tarea_en_curso_estado", 0);

		if (estado == 8 || estado == 9 || estado == 5 || estado == 6 || estado == 2 || estado == 3)
		{
			sharedPrefs.edit().putInt("tarea_en_curso_estado", 0).commit();
			estado = 0;
		}

		return estado;
	}

	/**
	 * Returns "" when the stream or the bitmap is null, or when the file cannot be created.
	 * Otherwise it returns the new
	 * pic-<millis>.jpg name, saved as JPEG at quality 100, plus a thumbnail.
	 */
	private String guardarImagenDesdeStream(InputStream imageStream, Bitmap yourSelectedImage)
	{
		String ruta = "";

		if (yourSelectedImage != null && imageStream != null)
		{
			// The name comes from the current time in milliseconds, so it is unique only as long
			// as no two saves fall in the same millisecond.
			ruta = "pic-" + String.valueOf(System.currentTimeMillis()) + ".jpg";

			try
			{
				File outfile = new File(StoragePaths.PROFILE_IMAGES_DIR, ruta);
				OutputStream output = new FileOutputStream(outfile);
				yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, output);
				output.flush();
				output.close();

				BackupManager.generateThumbnail(StoragePaths.PROFILE_IMAGES_DIR, ruta, 1);
			}
			catch (FileNotFoundException e)
			{
				System.out.println(e.getMessage() + " in the specified directory.");
				// A file that cannot be opened clears the name, so the caller treats the save as
				// failed. An IOException below keeps the name.
				ruta = "";
			}
			catch (IOException e)
			{
				System.out.println(e.getMessage());
			}
		}

		return ruta;
	}

	/*
	 * Try to create a thumbnail based on the given image, that is also stored internally in the device under the Perfiles directory
	 */
	private String crearMiniatura(String ruta, int orientation, Bitmap imagenNueva)
	{
		// Returns "" for an empty path, a Thumbnails folder that cannot be created, or a source
		// that cannot be opened. A path that does not exist comes back unchanged. A file already
		// inside the profile image directory is returned relative to it: that directory followed
		// by pic-1.jpg returns pic-1.jpg. Any other file is copied in under a new pic-<millis>.jpg
		// name with a square thumbnail in Thumbnails, and that new name is returned.
		if (!TextUtils.isEmpty(ruta))
		{
			File foto = new File(ruta);
			String directorio = StoragePaths.PROFILE_IMAGES_DIR;

			if (foto.exists())
			{
				// Obtener el nombre del archivo
				if (!ruta.contains(directorio))
				{
					// Si este directorio no existe, crearlo
					File dir = new File(directorio + "Thumbnails/");

					// The folder creation, and the nomedia folder creation after it, run only when
					// the Thumbnails folder is missing; an existing folder skips both.
					if (!dir.exists())
					{
						if (!dir.mkdirs())
						{
							mensajeTemporal = getResources().getString(R.string.txt_general_errorCreatingFolder);
							Toast.makeText(this, mensajeTemporal, Toast.LENGTH_SHORT).show();
							return "";
						}

						new File(StoragePaths.NOMEDIA_DIR).mkdirs();
					}

					String nombreArchivo = "pic-" + String.valueOf(System.currentTimeMillis()) + ".jpg";

					// Transfiere la imagen seleccionada a Perfiles y crea la miniatura
					File outfile = new File(directorio, nombreArchivo);

					try
					{
						File archivoOriginal = new File(ruta);

						// Las imágenes grandes se guardan reducidas; las pequeñas se copian tal cual
						if (archivoOriginal.length() > 102400L)
						{
							OutputStream output = new FileOutputStream(outfile);
							Bitmap oYourSelectedImage = AppUtils.loadRotatedThumbnail(ruta, orientation, 0);
							oYourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, output);
							output.flush();
							output.close();

							File outputFile = new File(directorio + "Thumbnails/", nombreArchivo);
							output = new FileOutputStream(outputFile);

							// A caller-supplied bitmap is written as the thumbnail unchanged.
							// Otherwise a mode 1 thumbnail is loaded and cropped square. The
							// caller shown here passes null.
							if (imagenNueva == null)
							{
								Bitmap nuevaImagen = AppUtils.loadRotatedThumbnail(ruta, orientation, 1);
								AppUtils.cropToSquare(nuevaImagen).compress(Bitmap.CompressFormat.JPEG, 100, output);
							}
							else imagenNueva.compress(Bitmap.CompressFormat.JPEG, 100, output);

							output.flush();
							output.close();
						}
						else
						{
							InputStream input = new FileInputStream(archivoOriginal);
							OutputStream output = null;
							try {
								output = new FileOutputStream(outfile);
								byte[] buf = new byte[1024];
								int len;
								// read returns -1 at end of stream, which ends the copy loop.
								while ((len = input.read(buf)) > 0)
									output.write(buf, 0, len);
							} finally {
								input.close();
								if (output != null) output.close();
							}

							File outputFile = new File(directorio + "Thumbnails/", nombreArchivo);
							output = new FileOutputStream(outputFile);

							if (imagenNueva == null)
							{
								Bitmap nuevaImagen = AppUtils.loadRotatedThumbnail(ruta, orientation, 1);
								AppUtils.cropToSquare(nuevaImagen).compress(Bitmap.CompressFormat.JPEG, 100, output);
							}
							else imagenNueva.compress(Bitmap.CompressFormat.JPEG, 100, output);

							output.flush();
							output.close();
						}
					}
					catch (FileNotFoundException e)
					{
						System.out.println(e.getMessage() + " in the specified directory.");
						mostrarMensaje(getResources().getString(R.string.txt_general_imageDoesntExist));
						return "";
					}
					catch (IOException e)
					{
						// An IOException falls through, so the new name is still returned even
						// when a write stopped partway.
						System.out.println(e.getMessage());
					}

					ruta = nombreArchivo;
				}
				else ruta = ruta.substring(directorio.length(), ruta.length());
			}
		}

		return ruta;
	}

	/**
	 * Inserts a row's elements with 1-based indexes under the element-list id idLista. The type
	 * is chosen by getType: 0 mark, 2 tag, 3 reminder, 4 event. Any other value is skipped.
	 */
	private void guardarElementosSeccion(int idLista, ProfileGroup lista)
	{
		Profile profileEntry = null;

		int elementos = lista.getProfileCount();

		for (int index = 1; index <= elementos; index++)
		{
			profileEntry = lista.getProfileAt(index);

			// Every type stores the checkbox, mark, like and dislike ids. Type 0 adds the alarm
			// subject and date, remark text and place. Type 3 stores the reminder's category,
			// measure and unit, type 2 the tag text, and type 4 the linked profile's id and uuid,
			// with empty strings in the columns it does not use.
			switch (profileEntry.getType())
			{
			case 0:
				ContentRecordWriter.insertFullTextItem(getApplicationContext(), idLista, index, profileEntry.getCheckboxValue(), profileEntry.getMarkId(), profileEntry.getLikeId(), profileEntry.getDislikeId(),
						profileEntry.getAlarmSubject(), profileEntry.getAlarmDate(), profileEntry.getRemarkObject().getText(), profileEntry.getPlaceId());
				break;
			case 3:
				Reminder recordatorio = profileEntry.getReminderObject();

				ContentRecordWriter.insertMeasureItem(getApplicationContext(), "", "", idLista, index, profileEntry.getCheckboxValue(), profileEntry.getMarkId(), profileEntry.getLikeId(),
						profileEntry.getDislikeId(), recordatorio.getCategory(), recordatorio.getMeasure(), recordatorio.getUnit(), "", "", "", "", "", true);
				break;
			case 2:
				ContentRecordWriter.insertImageItem(getApplicationContext(), "", "", idLista, index, profileEntry.getCheckboxValue(), profileEntry.getMarkId(), profileEntry.getLikeId(),
						profileEntry.getDislikeId(), profileEntry.getTagObject().getText(), "", "", "", "", "", true);
				break;
			case 4:
				ContentRecordWriter.insertProfileItem(getApplicationContext(), "", "", idLista, index, profileEntry.getCheckboxValue(), profileEntry.getMarkId(), profileEntry.getLikeId(),
						profileEntry.getDislikeId(), profileEntry.getEventObject().getProfileId(), profileEntry.getEventObject().getProfileUuid(), "", "", "", "", "", true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Writes a Section to the database row by row. Each ProfileGroup from 1 to rowCount is
	 * inserted as a list under idSeccion, and the id that insertList returns becomes the parent of
	 * that row's elements, so a list must be inserted before its elements. A section with no rows
	 * writes nothing.
	 */
	void guardarSeccion(int idSeccion, Section seccion)
	{
		int idRegistro = 1;
		int elementos = seccion.rowCount();

		for (int index = 1; index <= elementos; index++)
		{
			ProfileGroup contents = seccion.getRow(index);

			idRegistro = ContentRecordWriter.insertList(getApplicationContext(), "", contents.getGroupName(), index, idSeccion, "", "", "", true);
			ActividadPerfil.this.guardarElementosSeccion(idRegistro, contents);
		}
	}

	/*
	 * Marca la lista ordenada para reordenarse si cambió el dato por el que se ordena
	 */
	private void verificarCambiosPerfil(int frecuencia, String apodo, String nombre, String apellido, String cumpleAno)
	{
		// Compares the new values against perfilActual, so guardarCambiosPerfil must call it
		// before copying those values into the profile. Each sort mode checks only its own keys:
		// mode 0 the main name, 1 the yearless birthday or main name, 2 the rating or main name, 3
		// the nickname, 4 the first name. A difference calls setOrdered(true) and passes true to
		// selectProfile. A null index or any other mode passes false.
		boolean cambios = false;

		ProfileIndex sortedProfiles = ObjectManager.profileIndex;
		String nombreCompleto = AppUtils.pickMainName(apodo, nombre, apellido);

		if (sortedProfiles != null) switch (sortedProfiles.getMode())
		{
		case 1:
			if (!cumpleAno.equals(perfilActual.getCurrentBirthday()) || !nombreCompleto.equals(perfilActual.getMainName()))
			{
				cambios = true;
				sortedProfiles.setOrdered(true);
			}

			break;
		case 2:
			if (perfilActual.getRating() != frecuencia || !nombreCompleto.equals(perfilActual.getMainName()))
			{
				cambios = true;
				sortedProfiles.setOrdered(true);
			}

			break;
		case 3:
			if (!apodo.equals(perfilActual.getNickName()))
			{
				cambios = true;
				sortedProfiles.setOrdered(true);
			}

			break;
		case 4:
			if (!nombre.equals(perfilActual.getFirstName()))
			{
				cambios = true;
				sortedProfiles.setOrdered(true);
			}

			break;
		case 0:
			if (!nombreCompleto.equals(perfilActual.getMainName()))
			{
				cambios = true;
				sortedProfiles.setOrdered(true);
			}

			break;
		default:
			break;
		}

		ObjectManager.selectProfile(perfilActual.getId(), cambios);
	}

	/**
	 * Resolves a picked image to a local file, copies it into the profile image folder and makes
	 * it the profile photo. Gallery cache URIs are matched by file name inside
	 * AppUtils.findGalleryCacheDir. Other URIs are queried for the file path and the orientation.
	 * When a photos-app URI has no local path, the bitmap is decoded from the stream and saved
	 * directly. The old image files are deleted only after the new file is confirmed to exist.
	 */
	private void procesarImagenSeleccionada(Intent data)
	{
		String ruta = "", pathDocumento = "";
		int orientation = 0;
		Bitmap yourSelectedImage = null;
		String directorio = StoragePaths.PROFILE_IMAGES_DIR;

		if (data.getData() != null)
		{
			Uri selectedImage = data.getData();

			if (selectedImage.toString().contains(".android.gallery3d.provider"))
			{
				StringBuilder builder = new StringBuilder(selectedImage.toString());
				// The text after the last "/" of the URI is the name searched for in the cache
				// folder.
				CharSequence fileName = builder.subSequence(builder.lastIndexOf("/") + 1, builder.length());

				try
				{
					File fCacheDir = new File(AppUtils.findGalleryCacheDir());

					if (fCacheDir.exists() && fCacheDir.isDirectory())
					{
						rutaEncontrada = null;

						buscarImagenRecursiva(fileName.toString(), fCacheDir);

						if (rutaEncontrada != null) ruta = rutaEncontrada;
					}
				}
				catch (Exception e)
				{
					mostrarMensaje(getResources().getString(R.string.txt_general_imageDoesntExist));
				}
			}
			else
			{
				String[] nombreColumna = { MediaStore.Images.Media.DATA }, nombreColumnaEnXml = { MediaStore.Images.ImageColumns.ORIENTATION };

				Cursor cursor = getContentResolver().query(selectedImage, nombreColumna, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(nombreColumna[0]);

				ruta = cursor.getString(columnIndex);

				cursor.close();

				Cursor cur = getContentResolver().query(selectedImage, nombreColumnaEnXml, null, null, null);

				// if image from gallery
				if (cur.getCount() == 1)
				{
					cur.moveToFirst();
					orientation = cur.getInt(0);
				}

				cur.close();

				if (selectedImage.toString().contains(".android.apps.photos.content") && TextUtils.isEmpty(ruta))
				// imagen sin ruta local: se lee desde el stream y se guarda
				{
					try
					{
						InputStream imageStream = getContentResolver().openInputStream(selectedImage);

						// BitmapFactory consumes the stream while decoding.
						// guardarImagenDesdeStream only checks that the stream is non-null and
						// then compresses the decoded bitmap.
						pathDocumento = guardarImagenDesdeStream(imageStream, BitmapFactory.decodeStream(imageStream));

						if (imageStream != null) imageStream.close();
					}
					catch (Exception e)
					{}
				}
			}

			// This preview decides only whether the file can be read as an image. If it is null
			// and no stream copy exists, the final else shows the "image doesn't exist" message.
			if (TextUtils.isEmpty(pathDocumento)) yourSelectedImage = AppUtils.cropToSquare(AppUtils.loadRotatedThumbnail(ruta, orientation, 1));

			if (yourSelectedImage != null || !TextUtils.isEmpty(pathDocumento))
			{
				// crearMiniatura returns a name relative to the profile image folder, which is
				// prefixed below to check that the file exists.
				if (TextUtils.isEmpty(pathDocumento)) pathDocumento = crearMiniatura(ruta, orientation, null);

				ImageView foto = (ImageView) findViewById(R.id.foto_imageView_mostrarPerfil);

				if (!TextUtils.isEmpty(pathDocumento))
				{
					String rutaCompleta = directorio + pathDocumento;
					File foto2 = new File(rutaCompleta);

					if (foto2.exists())
					{
						foto.setImageBitmap(AppUtils.cropToSquare(ObjectManager.decodeImage(pathDocumento, rutaCompleta)));

						// The previous files are removed only here, after the new file is known to
						// exist, so a failed copy leaves the old files and row value in place.
						MiPerfilProveedorDeContenido.deleteImageFiles(1, perfilActual.getImageFileName());

						ContentValues valores = new ContentValues();
						valores.put("image_file_name", pathDocumento);

						Uri uri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + perfilId);
						getContentResolver().update(uri, valores, null, null);

						// Reflejar en el directorio de contactos
						ServicioAdaptadorDeSincronizacionDeContactos.updatePhotoByRemoteId(perfilId, pathDocumento, getApplicationContext());

						perfilActual.setImageFileName(pathDocumento);
						perfilActual.setActive(true);

						// The photo now has an image, so it is registered for the change and
						// remove context menu.
						registerForContextMenu(foto);
					}
				}
				else
				{
					ImageView foto2 = (ImageView) findViewById(R.id.foto_imageView_mostrarPerfil);

					switch (perfilActual.getType())
					{
					case 0:
						foto2.setImageBitmap(AppUtils.cropToSquare(BitmapFactory.decodeResource(getResources(), R.drawable.empty_profile)));
						break;
					case 1:
						foto2.setImageBitmap(AppUtils.cropToSquare(BitmapFactory.decodeResource(getResources(), R.drawable.empty_template)));
						break;
					case 2:
						foto2.setImageBitmap(AppUtils.cropToSquare(BitmapFactory.decodeResource(getResources(), R.drawable.empty_thing)));
						break;
					default:
						break;
					}
				}

				ObjectManager.selectProfile(perfilActual.getId(), false);
			}
			else mostrarMensaje(getResources().getString(R.string.txt_general_imageDoesntExist2));
		}
		else mostrarMensaje("Problem getting image location");
	}

	/**
	 * Copies a picked address-book contact into the edit fields. Names and birthday are stored
	 * only when guardarCambiosPerfil runs, but the photo is written to disk and to the profile row
	 * at once. The else belongs to the inner hasFullBirthday check, so a contact with no birthday
	 * leaves the shown date unchanged. A contact without a photo removes the current profile
	 * image.
	 */
	private void cargarContacto(Uri contactUri)
	{
		// Loads information from contact
		ContactData dc = new ContactData(getApplicationContext(), contactUri);
		String oApodo = dc.getNickname(), oNombre = dc.getGivenName(), oApellido = dc.getFamilyName();

		EditText apodo = (EditText) findViewById(R.id.apodoPerfil_editText_seccionPrincipal);
		apodo.setText(oApodo);

		EditText nombre = (EditText) findViewById(R.id.nombrePerfil_editText_seccionPrincipal);
		nombre.setText(oNombre);

		EditText apellido = (EditText) findViewById(R.id.apellidoPerfil_editText_seccionPrincipal);
		apellido.setText(oApellido);

		CheckBox sinAno = (CheckBox) findViewById(R.id.sinAno_checkbox_seccionPrincipal);
		// Both remembered values are cleared so the picker cannot bring back a date from before
		// the import.
		anoCumple = -1;
		fechaCumple = -1;

		if (dc.hasBirthday()) if (dc.hasFullBirthday())
		{
			sinAno.setChecked(false);
			mostrarFechaCumple(dc.getBirthday());
		}
		else
		{
			sinAno.setChecked(true);
			mostrarFechaCumple(dc.getBirthdayWithoutYear());
			anoCumple = -1;
		}

		// Agrega la foto a la imagen de perfil
		String oFoto = "";
		boolean guardado = true;
		Bitmap yourSelectedImage = dc.getPhoto();

		if (yourSelectedImage != null)
		{
			oFoto = "pic-" + String.valueOf(System.currentTimeMillis()) + ".jpg";
			// guardarFotoPerfil returns false on any failure. In that case the empty name is
			// written, so the row does not point at a file that was not saved.
			guardado = ActividadPerfil.guardarFotoPerfil(yourSelectedImage, oFoto);

			if (!guardado) oFoto = "";

			ContentValues valores = new ContentValues();
			valores.put("image_file_name", oFoto);

			Uri uri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + perfilId);
			getContentResolver().update(uri, valores, null, null);

			perfilActual.setImageFileName(oFoto);

			if (guardado && !oFoto.equals(""))
			{
				ImageView foto = (ImageView) findViewById(R.id.foto_imageView_mostrarPerfil);
				foto.setImageBitmap(yourSelectedImage);
			}

			// Reflejar en el directorio de contactos
			ServicioAdaptadorDeSincronizacionDeContactos.updatePhotoByRemoteId(perfilId, oFoto, getApplicationContext());
		}
		else
		// Borrar imagen de perfil
		this.borrarImagenPerfil();
	}

	private void ocultarTeclado(EditText et)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	private void agregarAyuda(LinearLayout ayudaContenido)
	{
		LinearLayout layoutAyuda = null;

		// Edit mode inflates its own help layout.
		if (!modoEdicion) layoutAyuda = (LinearLayout) getLayoutInflater().inflate(R.layout.perfil_ayuda_contenido, null);
		else layoutAyuda = (LinearLayout) getLayoutInflater().inflate(R.layout.perfil_ayuda_contenido_editar, null);

		ayudaContenido.addView(layoutAyuda);
	}

	/**
	 * The tag holds the section id, which obtenerIdSeccion parses back.
	 */
	private void asignarIdSeccion(LinearLayout seccionIndividual, int idSeccion)
	{
		seccionIndividual.setTag(idSeccion);
	}

	/**
	 * Section views from perfil_seccion_individual have the display row as child 0, whose first
	 * child is the name TextView. activarEdicionSecciones uses child 1 as the edit row, whose
	 * first child is an AutoCompleteTextView.
	 */
	private void establecerNombreSeccion(LinearLayout seccionIndividual, String nombreSeccion)
	{
		TextView textView = null;

		LinearLayout layout = (LinearLayout) seccionIndividual.getChildAt(0);

		textView = (TextView) layout.getChildAt(0);
		textView.setText(nombreSeccion);
	}

	void mostrarMensaje(String mensaje)
	{
		Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
	}

	/*
	 * Registra un evento de uso de la aplicación
	 */
	void registrarEvento(String categoria, String accion, String etiqueta)
	{
		// A new TrackerRegistry is created for each event. pantallaEvento is sent with it, tying
		// the event to the screen code chosen for the profile type.
		TrackerRegistry tracker = new TrackerRegistry(this);
		tracker.sendEvent(pantallaEvento, categoria, accion, etiqueta);
	}

	/**
	 * Fills the header, birthday panel, photo, title, rating and edit fields from perfilActual.
	 * Profiles of any type other than 1 get the birthday block. A full date shows the age and the
	 * date, and a yearless date shows only the date. With neither, the birthday button is hidden
	 * and the tag set to 0. An image file that is named but missing leaves the ImageView as it
	 * was.
	 */
	private void actualizarVista(boolean cumpleInvisible)
	{
		View frame = findViewById(R.id.perfilPrincipalMostrar_frameLayout_mostrarPerfil);
		AppUtils.applyFontToViews(getApplicationContext(), frame, estiloDatos);

		View panelExtra = findViewById(R.id.datosPerfilEditarInfoExtra_linearLayout_seccionPrincipal);
		AppUtils.applyFontToViews(getApplicationContext(), panelExtra, estiloDatos);

		genero = perfilActual.getGender();

		String oFechaCumple = perfilActual.getBirthday();
		String oFechaCumpleSinAno = perfilActual.getCurrentBirthday();
		int oFrecuencia = perfilActual.getRating();

		// LLena los datos del encabezado de la instancia de perfil:
		TextView oApodoEncabezado = (TextView) findViewById(R.id.nombrePerfil1_textView_mostrarPerfil);
		AppUtils.applyFontToViews(getApplicationContext(), oApodoEncabezado, estiloNombre);

		TextView oNombreEncabezado = (TextView) findViewById(R.id.nombrePerfil2_textView_mostrarPerfil);
		TextView oEdadEncabezado = (TextView) findViewById(R.id.edad_textView_mostrarPerfil);
		AppUtils.applyFontToViews(getApplicationContext(), oEdadEncabezado, estiloEdad);

		TextView oCumpleEncabezado = (TextView) findViewById(R.id.cumple_textView_mostrarPerfil);

		String oApodo = perfilActual.getDisplayName(), oNombre = perfilActual.getFullName();

		oApodoEncabezado.setText(oApodo);

		if (!TextUtils.isEmpty(oNombre)) oNombreEncabezado.setText(oNombre);
		else oNombreEncabezado.setVisibility(View.GONE);

		nombrePerfil = oApodo;

		if (perfilActual.getType() != 1)
		{
			if (!TextUtils.isEmpty(oFechaCumple))
			{
				edad = perfilActual.getAge();

				// Ages 1 and -1 use the singular string. For an age of 30, the plural string has
				// ^1 replaced by 30.
				if (edad == 1 || edad == -1)
				{
					mensajeTemporal = this.getResources().getString(R.string.txt_profile_ageSingular);
					mensajeTemporal = mensajeTemporal.replace("^1", String.valueOf(edad));
					oEdadEncabezado.setText(mensajeTemporal);
				}
				else
				{
					mensajeTemporal = this.getResources().getString(R.string.txt_profile_agePlural);
					mensajeTemporal = mensajeTemporal.replace("^1", String.valueOf(edad));
					oEdadEncabezado.setText(mensajeTemporal);
				}

				oEdadEncabezado.setVisibility(View.VISIBLE);
				// Birthdays are stored as numeric strings of milliseconds and parsed with
				// Long.valueOf; a non-numeric value throws NumberFormatException.
				oCumpleEncabezado.setText(DateUtils.formatDisplayDate(Long.valueOf(oFechaCumple), formatoFecha, false));
				oCumpleEncabezado.setTag(oFechaCumple);

				LinearLayout btnCumple = (LinearLayout) findViewById(R.id.infoCumple_imageView_mostrarPerfil);
				btnCumple.setVisibility(View.VISIBLE);
			}
			else if (!TextUtils.isEmpty(oFechaCumpleSinAno))
			{
				oCumpleEncabezado.setText(DateUtils.formatDisplayDate(Long.valueOf(oFechaCumpleSinAno), formatoFecha, false));
				oCumpleEncabezado.setTag(oFechaCumpleSinAno);

				LinearLayout btnCumple = (LinearLayout) findViewById(R.id.infoCumple_imageView_mostrarPerfil);
				btnCumple.setVisibility(View.VISIBLE);

				oEdadEncabezado.setVisibility(View.INVISIBLE);
			}
			else
			{
				LinearLayout btnCumple = (LinearLayout) findViewById(R.id.infoCumple_imageView_mostrarPerfil);
				btnCumple.setVisibility(View.GONE);

				oCumpleEncabezado.setTag(0);
				oCumpleEncabezado.setText("");
				oEdadEncabezado.setVisibility(View.INVISIBLE);
			}

			// Decides the upcoming-birthday banner once the dates are in place.
			mostrarCumpleSegunDias();
		}

		String oFoto = perfilActual.getImageFileName();

		if (!TextUtils.isEmpty(oFoto))
		{
			ImageView foto = (ImageView) findViewById(R.id.foto_imageView_mostrarPerfil);

			String rutaFoto = StoragePaths.PROFILE_IMAGES_DIR + oFoto;

			File foto2 = new File(rutaFoto);

			if (foto2.exists())
			{
				foto.setImageBitmap(AppUtils.cropToSquare(ObjectManager.decodeImage(oFoto, rutaFoto)));
				registerForContextMenu(foto);
			}
		}
		else
		{
			ImageView foto = (ImageView) findViewById(R.id.foto_imageView_mostrarPerfil);

			switch (perfilActual.getType())
			{
			case 0:
				foto.setImageBitmap(AppUtils.cropToSquare(BitmapFactory.decodeResource(getResources(), R.drawable.empty_profile)));
				break;
			case 1:
				foto.setImageBitmap(AppUtils.cropToSquare(BitmapFactory.decodeResource(getResources(), R.drawable.empty_template)));
				break;
			case 2:
				foto.setImageBitmap(AppUtils.cropToSquare(BitmapFactory.decodeResource(getResources(), R.drawable.empty_thing)));
				break;
			default:
				break;
			}
		}

		rutaImagenPerfil = oFoto;

		tituloPerfil = oApodo;

		setTitle(oApodo);

		int oImportancia = perfilActual.getRating();

		// Importancia:
		Spinner importancia = (Spinner) findViewById(R.id.frecuencia_spinner_seccionPrincipal);
		// The listener is attached before setSelection, so the initial selection can reach it too.
		importancia.setOnItemSelectedListener(new FrequencySelectedListener(this));
		importancia.setSelection(oImportancia);

		// Paints the five rating bars and sets frecuencia to the stored rating, so an edit starts
		// from the saved value.
		establecerFrecuencia(oImportancia);

		cargarDatosEditables();

		// The contact item is shown only when findContactIdByProfileId returns an id above 0.
		if (menuOpciones != null)
		{
			MenuItem ahora = menuOpciones.findItem(R.id.mostrarContacto_item_menuPrincipalMostrarPerfil);
			ahora.setVisible(false);

			Context ctx = getApplicationContext();

			int id = ContactData.findContactIdByProfileId(ctx, perfilActual.getId(), perfilActual.getNickName(), perfilActual.getFirstName(), perfilActual.getLastName());

			if (id > 0) ahora.setVisible(true);
		}
	}

	/**
	 * Saves a bitmap as the profile image named oFoto, plus a square JPEG thumbnail with the same
	 * name, creating both folders if they are missing. Returns true only when both files are
	 * written. A folder that cannot be created, a FileNotFoundException or an IOException gives
	 * false. The full image is PNG, which is lossless, so the quality 90 has no effect. The
	 * thumbnail is read back from the saved file, so the full image must be written first.
	 */
	public static boolean guardarFotoPerfil(Bitmap yourSelectedImage, String oFoto)
	{
		boolean error = true;

		try
		{
			File dir1 = new File(StoragePaths.PROFILE_IMAGES_DIR);

			if (dir1.exists() || dir1.mkdirs())
			{
				File dir2 = new File(StoragePaths.PROFILE_THUMBNAILS_DIR);
				if (dir2.exists() || dir2.mkdirs())
				{
					File outfile = new File(StoragePaths.PROFILE_IMAGES_DIR, oFoto);
					OutputStream output = new FileOutputStream(outfile);
					yourSelectedImage.compress(Bitmap.CompressFormat.PNG, 90, output);
					output.flush();
					output.close();

					// Crea una versión más pequeña de la imagen
					File outputFile = new File(StoragePaths.PROFILE_THUMBNAILS_DIR, oFoto);
					output = new FileOutputStream(outputFile);
					Bitmap nuevaImagen = AppUtils.loadRotatedThumbnail(StoragePaths.PROFILE_IMAGES_DIR + oFoto, 0, 1);
					AppUtils.cropToSquare(nuevaImagen).compress(Bitmap.CompressFormat.JPEG, 100, output);
					output.flush();
					output.close();

					error = false;
				}
			}
		}
		catch (final FileNotFoundException e)
		{}
		catch (IOException e)
		{}

		return !error;
	}

	/**
	 * Section ids live in the view tags. A view without a tag gives 0, and a non-numeric tag
	 * throws NumberFormatException.
	 */
	private int obtenerIdSeccion(LinearLayout seccionIndividual)
	{
		return seccionIndividual.getTag() != null ? Integer.parseInt(seccionIndividual.getTag().toString()) : 0;
	}

	/**
	 * The tag is set first because quitarAnoCumple reads the date from it. With the yearless box
	 * ticked, the year is stripped at once and remembered. Otherwise anoCumple is cleared, so a
	 * year remembered earlier cannot be applied to this date.
	 */
	private void mostrarFechaCumple(long fechaCumple)
	{
		TextView fechaTexto = (TextView) findViewById(R.id.cumple_textView_seccionPrincipal);
		fechaTexto.setTag(fechaCumple);
		fechaTexto.setText(DateUtils.formatDisplayDate(fechaCumple, formatoFecha, true));

		ImageView cerrar = (ImageView) findViewById(R.id.removerCumple_imageView_seccionPrincipal);
		cerrar.setVisibility(View.VISIBLE);

		if (sinAnoMarcado()) quitarAnoCumple();
		else anoCumple = -1;
	}

	/**
	 * The only call shown passes false: a visible banner slides out, and
	 * configurarListenerAnimacion attaches the listener that runs when the animation ends. With
	 * true and a hidden banner, it slides in instead.
	 */
	private void animarPanelCumple(boolean forzarVisible)
	{
		LinearLayout layoutCumple = (LinearLayout) findViewById(R.id.cumple_linearLayout_mostrarPerfil);

		if (forzarVisible && layoutCumple.getVisibility() == View.GONE)
		{
			layoutCumple.setVisibility(View.VISIBLE);

			Animation animation = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_diagonal_arriba_abajo);
			animation.reset();
			layoutCumple.clearAnimation();
			layoutCumple.startAnimation(animation);
		}
		else if (layoutCumple.getVisibility() == View.VISIBLE)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_diagonal_abajo_arriba);
			animation.reset();
			layoutCumple.clearAnimation();
			layoutCumple.startAnimation(animation);
			configurarListenerAnimacion(animation);
		}
	}

	/**
	 * Reloads perfilActual for perfilId. false means ObjectManager found no profile, which
	 * onCreate turns into a message and a close.
	 */
	final boolean cargarPerfil()
	{
		perfilActual = ObjectManager.getCurrentProfile(getApplicationContext(), perfilId, true);

		if (perfilActual != null) return true;

		return false;
	}

	private String obtenerNombreSeccion(LinearLayout seccionIndividual)
	{
		LinearLayout layout = (LinearLayout) seccionIndividual.getChildAt(0);
		TextView textView = (TextView) layout.getChildAt(0);

		return textView.getText().toString();
	}

	/**
	 * Fills the edit fields from perfilActual. The birthday field is left untouched when the
	 * profile has neither date, and the birthday panel is hidden for type 1.
	 */
	private void cargarDatosEditables()
	{
		String oFechaCumple = perfilActual.getBirthday();
		String oFechaCumpleSinAno = perfilActual.getCurrentBirthday();

		EditText apodo = (EditText) findViewById(R.id.apodoPerfil_editText_seccionPrincipal);
		EditText nombre = (EditText) findViewById(R.id.nombrePerfil_editText_seccionPrincipal);
		EditText apellido = (EditText) findViewById(R.id.apellidoPerfil_editText_seccionPrincipal);

		if (tipoPerfil == 0) nombre.setHint(getResources().getString(R.string.txt_profile_firstName));
		else nombre.setHint(getResources().getString(R.string.txt_profile_thingNameTitle));

		apodo.setText(perfilActual.getNickName());
		nombre.setText(perfilActual.getFirstName());
		apellido.setText(perfilActual.getLastName());

		configurarBotonesGenero();

		if (perfilActual.getType() == 1) // plantilla
		{
			LinearLayout panel = (LinearLayout) findViewById(R.id.cumple_linearLayout_seccionPrincipal);
			panel.setVisibility(View.GONE);
		}
		else
		{
			TextView oCumple = (TextView) findViewById(R.id.cumple_textView_seccionPrincipal);

			if (!TextUtils.isEmpty(oFechaCumple))
			{
				// A full birthday is shown with its year and the yearless box is cleared; the
				// yearless branch below shows it without a year and ticks the box.
				oCumple.setText(DateUtils.formatDisplayDate(Long.valueOf(oFechaCumple), formatoFecha, true));
				oCumple.setTag(oFechaCumple);

				ImageView cerrarCumple = (ImageView) findViewById(R.id.removerCumple_imageView_seccionPrincipal);
				cerrarCumple.setVisibility(View.VISIBLE);

				CheckBox noAno = (CheckBox) findViewById(R.id.sinAno_checkbox_seccionPrincipal);
				noAno.setChecked(false);
			}
			else if (!TextUtils.isEmpty(oFechaCumpleSinAno))
			{
				oCumple.setText(DateUtils.formatDisplayDate(Long.valueOf(oFechaCumpleSinAno), formatoFecha, false));
				oCumple.setTag(oFechaCumpleSinAno);

				ImageView cerrarCumple = (ImageView) findViewById(R.id.removerCumple_imageView_seccionPrincipal);
				cerrarCumple.setVisibility(View.VISIBLE);

				CheckBox noAno = (CheckBox) findViewById(R.id.sinAno_checkbox_seccionPrincipal);
				noAno.setChecked(true);
			}
		}
	}

	/*
	 * Muestra la edición de elementos de sección y demás elementos necesarios. Si no está en modo edición, hace el trabajo inverso
	 */
	private void activarEdicionSecciones(boolean activado)
	{
		modoEdicion = activado;

		View opcionesGenero = findViewById(R.id.generos_linearLayout_mostrarPerfil);

		if (activado) opcionesGenero.setVisibility(View.VISIBLE);
		else opcionesGenero.setVisibility(View.GONE);

		// One adapter of existing section names is built per call and shared by every edit row.
		ArrayAdapter<String> adaptadorSecciones = null;

		if (modoEdicion)
		{
			// Cargar la lista de secciones creadas
			adaptadorSecciones = crearAdaptadorSecciones();
		}

		LinearLayout seccionesLinearLayout = (LinearLayout) findViewById(R.id.secciones_linearLayout_mostrarPerfil);

		LinearLayout seccionIndividual = null;
		LinearLayout layoutVista = null;
		LinearLayout layoutEdicion = null;

		TextView textView = null;

		AutoCompleteTextView autoCompleteTextView = null;

		int idSeccion = 0;
		String nombreVista = "", nombreEdicion = "";

		// Walks the first countSections() children of the container, which cargarSecciones fills
		// in section position order.
		int secciones = perfilActual.countSections();

		for (int i = 0; i < secciones; i++)
		{
			seccionIndividual = (LinearLayout) seccionesLinearLayout.getChildAt(i);

			layoutVista = (LinearLayout) seccionIndividual.getChildAt(0);
			layoutEdicion = (LinearLayout) seccionIndividual.getChildAt(1);

			textView = (TextView) layoutVista.getChildAt(0);

			autoCompleteTextView = (AutoCompleteTextView) layoutEdicion.getChildAt(0);

			if (modoEdicion)
			{
				// Cargar el nombre de la sección actual y mostrar los elementos de edición
				nombreVista = textView.getText().toString();
				autoCompleteTextView.setText(nombreVista);
				autoCompleteTextView.setAdapter(adaptadorSecciones);

				layoutVista.setVisibility(View.GONE);
				layoutEdicion.setVisibility(View.VISIBLE);

				EditText apodo = (EditText) findViewById(R.id.apodoPerfil_editText_seccionPrincipal);
				apodo.requestFocus();
			}
			else
			{
				// Guardar cambios, si corresponde, y ocultar los elementos de edición
				nombreVista = textView.getText().toString();
				nombreEdicion = autoCompleteTextView.getText().toString();

				// A rename is written to the model and the section row only when the edited text
				// differs from the shown name. Otherwise leaving edit mode changes nothing.
				if (!nombreVista.equals(nombreEdicion))
				{
					idSeccion = obtenerIdSeccion(seccionIndividual);

					Section seccion1 = perfilActual.findSection(idSeccion);
					seccion1.setName(nombreEdicion);

					// Guardar en la base de datos
					ContentValues valores = new ContentValues();
					valores.put("section", nombreEdicion);

					Uri uri = Uri.parse(MiPerfilProveedorDeContenido.SECTION_URI + "/" + idSeccion);
					getContentResolver().update(uri, valores, null, null);

					textView.setText(nombreEdicion);
				}

				layoutVista.setVisibility(View.VISIBLE);
				layoutEdicion.setVisibility(View.GONE);
			}
		}

		if (!modoEdicion) setTitle(tituloPerfil);
		else setTitle(ActividadPerfil.this.getResources().getString(R.string.txt_profile_editMainSection));
	}

	/*
	 * Carga la lista de secciones individuales para mostrarlas en el diseño XML
	 */
	private void cargarSecciones()
	{
		LinearLayout seccionesLayout = null;
		LinearLayout seccionIndividual = null;

		seccionesLayout = (LinearLayout) findViewById(R.id.secciones_linearLayout_mostrarPerfil);
		// Clearing first prevents repeated loads from stacking duplicate views.
		seccionesLayout.removeAllViews();

		int secciones = perfilActual.countSections();

		if (secciones > 0)
		{
			TextView seccionText = (TextView) findViewById(R.id.secciones_textView_mostrarPerfil);
			seccionText.setVisibility(View.VISIBLE);
			AppUtils.applyFontToViews(getApplicationContext(), seccionText, estiloTituloSecciones);

			String oNombre = "";
			int oOrden = 0;
			Section secciones2 = null;

			boolean seccionesImpares = true;
			Animation animation = null;

			for (int i = 0; i < secciones; i++)
			{
				// Sections are fetched by 1-based position, so views are added in position order.
				secciones2 = perfilActual.getSection(i + 1);

				// Obtener el orden
				oOrden = secciones2.getId();
				oNombre = secciones2.getName();

				seccionIndividual = (LinearLayout) getLayoutInflater().inflate(R.layout.perfil_seccion_individual, null);
				AppUtils.applyFontToViews(getApplicationContext(), seccionIndividual, estiloSeccion);

				seccionesLayout.addView(seccionIndividual);

				registerForContextMenu(seccionIndividual);

				asignarIdSeccion(seccionIndividual, oOrden);
				establecerNombreSeccion(seccionIndividual, oNombre);

				// Animations alternate: the first section enters from the left, the second from
				// the right, and so on.
				if (seccionesImpares)
				{
					animation = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_izq_der);
					seccionesImpares = false;
				}
				else
				{
					animation = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_der_izq);
					seccionesImpares = true;
				}

				animation.reset();
				seccionIndividual.clearAnimation();
				seccionIndividual.startAnimation(animation);

				seccionIndividual.setTag(oOrden);

				seccionesVistas.add(seccionIndividual);
			}
		}
		else mostrarSeccionesVacias();
	}

	/*
	 * Carga la lista de todas las marcas
	 */
	private void cargarMarcas()
	{
		LinearLayout marcasLista = null;
		LinearLayout marcaIndividual = null;

		marcasLista = (LinearLayout) findViewById(R.id.marcasLista_linearLayout_mostrarPerfil);
		marcasLista.removeAllViews();

		/*
		 * Load marks
		 */
		int cantidadMarcas = perfilActual.countTariffs();

		for (int i = 1; i <= cantidadMarcas; i++)
		{
			Tariff markRow = perfilActual.getTariff(i);

			marcaIndividual = (LinearLayout) getLayoutInflater().inflate(R.layout.perfil_marca_individual, null);

			// The tag is the 1-based mark index that saltaAElemento passes back to getTariff.
			marcaIndividual.setTag(String.valueOf(i));

			// Child 1 of the mark layout holds the text at index 0 and the description at index 1.
			LinearLayout certidumbreLayout = (LinearLayout) marcaIndividual.getChildAt(1);
			TextView certidumbre = (TextView) certidumbreLayout.getChildAt(0);
			certidumbre.setText(markRow.getItemText());

			TextView etiqueta = (TextView) certidumbreLayout.getChildAt(1);
			etiqueta.setText(markRow.getDescription());

			marcasLista.addView(marcaIndividual);
		}

		// Mostrar el panel solo si hay marcas
		LinearLayout marcasAlarmasLayout = (LinearLayout) findViewById(R.id.marcasAlarmasPrincipal_linearLayout_mostrarPerfil);

		if (marcasLista.getChildCount() > 0)
		{
			marcasAlarmasLayout.setVisibility(View.VISIBLE);

			Animation animation = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_der_izq);
			animation.reset();
			marcasAlarmasLayout.clearAnimation();
			marcasAlarmasLayout.startAnimation(animation);
		}
		else marcasAlarmasLayout.setVisibility(View.GONE);

		AppUtils.applyFontToViews(getApplicationContext(), marcasAlarmasLayout, estiloMarcas);

		TextView tituloMarcas = (TextView) findViewById(R.id.marcasTitulo_textView_mostrarPerfil);
		AppUtils.applyFontToViews(getApplicationContext(), tituloMarcas, estiloTituloMarcas);

		// Obtener el total de alarmas
		int alarmas = perfilActual.countCharges();
		int otrasAlarmas = perfilActual.countTickets();
		int descuentos = perfilActual.countDiscounts();

		MenuItem otro;

		if (menuOpciones != null)
		{
			otro = menuOpciones.findItem(R.id.resumenDisGustos_item_menuPrincipalMostrarPerfil);

			if (otrasAlarmas > 0)
			{
				// The hint toast appears only when the item goes from hidden to visible. A reload
				// while the count is still above 0 stays silent.
				if (!otro.isVisible()) mostrarMensaje(getResources().getString(R.string.txt_profileList_messageLikesAndDislikesOverview));

				otro.setVisible(true);
			}
			else otro.setVisible(false);

			otro = menuOpciones.findItem(R.id.resumenLugares_item_menuPrincipalMostrarPerfil);

			if (descuentos > 0)
			{
				if (!otro.isVisible()) mostrarMensaje(getResources().getString(R.string.txt_profileList_messagePlacesOverview));

				otro.setVisible(true);
			}
			else otro.setVisible(false);

			otro = menuOpciones.findItem(R.id.resumenAlarmas_item_menuPrincipalMostrarPerfil);

			if (alarmas > 0)
			{
				if (!otro.isVisible()) mostrarMensaje(getResources().getString(R.string.txt_profileList_messageAlarmsOverview));

				otro.setVisible(true);
			}
			else otro.setVisible(false);
		}
	}

	/**
	 * Sets the rating and fills that many of the five bars from the left. For example, 3 fills
	 * bars 1 to 3 and empties 4 and 5. A value outside 0 to 5 is stored but repaints nothing.
	 */
	void establecerFrecuencia(int oImportancia)
	{
		frecuencia = oImportancia;

		switch (oImportancia)
		{
		case 0:
			findViewById(R.id.frecuencia1_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			findViewById(R.id.frecuencia2_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			findViewById(R.id.frecuencia3_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			findViewById(R.id.frecuencia4_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			findViewById(R.id.frecuencia5_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			break;
		case 1:
			findViewById(R.id.frecuencia1_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			findViewById(R.id.frecuencia2_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			findViewById(R.id.frecuencia3_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			findViewById(R.id.frecuencia4_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			findViewById(R.id.frecuencia5_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			break;
		case 2:
			findViewById(R.id.frecuencia1_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			findViewById(R.id.frecuencia2_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			findViewById(R.id.frecuencia3_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			findViewById(R.id.frecuencia4_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			findViewById(R.id.frecuencia5_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			break;
		case 3:
			findViewById(R.id.frecuencia1_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			findViewById(R.id.frecuencia2_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			findViewById(R.id.frecuencia3_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			findViewById(R.id.frecuencia4_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			findViewById(R.id.frecuencia5_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			break;
		case 4:
			findViewById(R.id.frecuencia1_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			findViewById(R.id.frecuencia2_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			findViewById(R.id.frecuencia3_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			findViewById(R.id.frecuencia4_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			findViewById(R.id.frecuencia5_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
			break;
		case 5:
			findViewById(R.id.frecuencia1_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			findViewById(R.id.frecuencia2_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			findViewById(R.id.frecuencia3_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			findViewById(R.id.frecuencia4_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			findViewById(R.id.frecuencia5_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
			break;
		default:
			break;
		}
	}

	/**
	 * Type 1 also makes the photo unclickable and hides the birthday button. registrarAccion
	 * selects the tracker before pantallaEvento is assigned.
	 */
	private void configurarImagenPorTipo()
	{
		tipoPerfil = perfilActual.getType();

		ImageView foto = (ImageView) findViewById(R.id.foto_imageView_mostrarPerfil);

		LinearLayout cumpleBtn = (LinearLayout) findViewById(R.id.infoCumple_imageView_mostrarPerfil);

		// pantallaEvento is sent with every later registrarEvento call, using 20, 21 or 22 by
		// profile code.
		switch (tipoPerfil)
		{
		case 0:
			registrarAccion(20);
			pantallaEvento = 20;
			break;
		case 1:
			foto.setClickable(false);
			foto.setImageResource(R.drawable.empty_template);

			cumpleBtn.setVisibility(View.GONE);
			registrarAccion(22);
			pantallaEvento = 22;
			break;
		case 2:
			registrarAccion(21);
			pantallaEvento = 21;
			break;
		default:
			break;
		}
	}

	/*
	 * Selecciona el registrador de eventos según el tipo de perfil
	 */
	private void registrarAccion(int tipoActividad)
	{
		TrackerRegistry tracker = new TrackerRegistry(this);
		tracker.selectTracker(tipoActividad);
	}

	/**
	 * A genero of 1 marks the female button and 2 the male one. Only the default case resets both
	 * backgrounds, so cases 1 and 2 leave the other button as it was.
	 */
	private void configurarBotonesGenero()
	{
		View btnMasculino = findViewById(R.id.masculino_button_seccionPrincipal);
		View btnFemenino = findViewById(R.id.femenino_button_seccionPrincipal);

		switch (genero)
		{
		case 1:
			btnFemenino.setBackgroundResource(R.drawable.selector_boton_redondo_transparente_sin_marco2);

			break;
		case 2:
			btnMasculino.setBackgroundResource(R.drawable.selector_boton_redondo_transparente_sin_marco2);

			break;
		default:
			btnMasculino.setBackgroundResource(R.drawable.selector_boton_redondo_transparente_sin_marco);
			btnFemenino.setBackgroundResource(R.drawable.selector_boton_redondo_transparente_sin_marco);

			break;
		}
	}

	/**
	 * Saves open edits first, so the section screen reads current data. It passes the same extras
	 * as mostrarSeccion but with request code 4, which onActivityResult handles by reloading
	 * everything.
	 */
	final void abrirSeccion(int idSeccion)
	{
		guardarCambiosPendientes();

		Intent newForm = new Intent(this, ActividadSecciones.class);
		newForm.putExtra("SECCION_ID", idSeccion);
		newForm.putExtra("PERFIL_ID", perfilId);
		newForm.putExtra("TIPO_PERFIL", tipoPerfil);
		newForm.putExtra("GENERO", genero);
		newForm.putExtra("EDAD", edad);
		newForm.putExtra("NOMBRE_PERFIL", nombrePerfil);
		newForm.putExtra("ARCHIVO_IMAGEN", rutaImagenPerfil);
		newForm.putExtra("LISTA_SECCIONES", obtenerListaIdsSecciones());
		newForm.putExtra("ACTIVIDAD_PADRE", 3);
		newForm.putExtra("TOTAL_SECCIONES", perfilActual.countSections());
		// getPosition is 1-based, while POSICION_SECCION is a 0-based index.
		newForm.putExtra("POSICION_SECCION", perfilActual.findSection(idSeccion).getPosition() - 1);

		startActivityForResult(newForm, 4);
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}

	/**
	 * Linear scan of the container comparing each view's tag id. Returns null when no view has
	 * that id.
	 */
	private LinearLayout buscarSeccionPorId(int idSeccion)
	{
		LinearLayout seccionesLayout = null;
		LinearLayout seccionIndividual = null;

		seccionesLayout = (LinearLayout) ActividadPerfil.this.findViewById(R.id.secciones_linearLayout_mostrarPerfil);

		int seccionId = 0;
		int secciones = seccionesLayout.getChildCount();

		for (int i = 0; i < secciones; i++)
		{
			seccionIndividual = (LinearLayout) seccionesLayout.getChildAt(i);
			seccionId = obtenerIdSeccion(seccionIndividual);

			if (idSeccion == seccionId) return seccionIndividual;
		}

		return null;
	}

	private void mostrarCumpleSegunDias()
	{
		LinearLayout cumpleLinearLayout = (LinearLayout) findViewById(R.id.cumple_linearLayout_mostrarPerfil);
		Animation animation = null;

		// The banner shows when the days until the birthday are between 0 and diasAvisoCumple
		// inclusive. With the default of 3, a birthday 2 days away shows it and one 5 days away
		// hides it. It animates only when visibility changes.
		if (perfilActual.getDaysUntilBirthday() <= diasAvisoCumple && perfilActual.getDaysUntilBirthday() >= 0 && cumpleLinearLayout.getVisibility() == View.GONE)
		{
			cumpleLinearLayout.setVisibility(View.VISIBLE);

			animation = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_diagonal_arriba_abajo);
			animation.reset();
			cumpleLinearLayout.clearAnimation();
			cumpleLinearLayout.startAnimation(animation);
		}
		else if (cumpleLinearLayout.getVisibility() == View.VISIBLE)
		{
			animation = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_diagonal_abajo_arriba);
			animation.reset();
			cumpleLinearLayout.clearAnimation();
			cumpleLinearLayout.startAnimation(animation);
			configurarListenerAnimacion(animation);
		}
	}

	/**
	 * Needs menuOpciones from onCreateOptionsMenu. The nickname and last-name fields are shown
	 * only for type 0, and only type 0 offers linking a contact.
	 */
	private void entrarModoEdicion()
	{
		modoEdicion = true;

		LinearLayout datosLinearLayout = (LinearLayout) findViewById(R.id.datosPerfilMostrar_linearLayout_seccionPrincipal);
		datosLinearLayout.setVisibility(View.GONE);

		animarPanelCumple(false);

		datosLinearLayout = (LinearLayout) findViewById(R.id.datosPerfilEditar_linearLayout_seccionPrincipal);
		datosLinearLayout.setVisibility(View.VISIBLE);

		datosLinearLayout = (LinearLayout) findViewById(R.id.datosPerfilEditarInfoExtra_linearLayout_seccionPrincipal);
		datosLinearLayout.setVisibility(View.VISIBLE);

		if (perfilActual.getType() == 0)
		{
			EditText apodoPerfilEditText = (EditText) findViewById(R.id.apodoPerfil_editText_seccionPrincipal);
			apodoPerfilEditText.setVisibility(View.VISIBLE);

			EditText apellidoPerfilEditText = (EditText) findViewById(R.id.apellidoPerfil_editText_seccionPrincipal);
			apellidoPerfilEditText.setVisibility(View.VISIBLE);
		}

		// Cargar las secciones en modo edición
		activarEdicionSecciones(true);

		MenuItem opcion = null;

		opcion = menuOpciones.findItem(R.id.agregarSeccion_item_menuPrincipalMostrarPerfil);
		opcion.setVisible(false);

		opcion = menuOpciones.findItem(R.id.guardarPerfil_item_menuPrincipalMostrarPerfil);
		opcion.setVisible(true);

		opcion = menuOpciones.findItem(R.id.editarPerfil_item_menuPrincipalMostrarPerfil);
		opcion.setVisible(false);

		if (perfilActual.getType() == 0)
		{
			opcion = menuOpciones.findItem(R.id.enlazarContacto_item_menuPrincipalMostrarPerfil);
			opcion.setVisible(true);
		}
	}

	/**
	 * Builds the move dialog's entries. Entry 0 is the main-section title, and entry i is "i.
	 * name" for the i-th section view. The section being moved is prefixed with a check mark. The
	 * entry index is the actionId that moveSectionAfter later receives.
	 */
	private String[] construirOpcionesMoverSeccion(int seccionActual)
	{
		String[] secciones = { getResources().getString(R.string.txt_dialog_menuMoveSectionAfterMainSectionTitle) };
		LinearLayout seccionesLayout = (LinearLayout) findViewById(R.id.secciones_linearLayout_mostrarPerfil);
		int elementos = seccionesLayout.getChildCount();
		LinearLayout seccionIndividual = null;

		String textoSeccion = "";

		int idSeccion = -1, orden = 1;

		for (int i = 0; i < elementos; i++)
		{
			seccionIndividual = (LinearLayout) seccionesLayout.getChildAt(i);

			idSeccion = obtenerIdSeccion(seccionIndividual);

			textoSeccion = obtenerNombreSeccion(seccionIndividual);

			// The array is rebuilt on each pass from a copy of the current entries plus the new
			// one, so it grows by one entry per section view.
			List<String> oracion = new ArrayList<String>();
			List<String> oraciones = Arrays.asList(secciones);
			oracion.addAll(oraciones);

			// With section views A and B where B's id equals seccionActual, the result is the
			// main-section title, then "1. A", then B's entry numbered 2 with the check mark in
			// front.
			textoSeccion = String.valueOf(orden) + ". " + textoSeccion;

			if (seccionActual == idSeccion) textoSeccion = "\u2714 " + textoSeccion;

			oracion.add(textoSeccion);

			secciones = new String[oraciones.size()];
			secciones = oracion.toArray(secciones);

			orden++;
		}

		return secciones;
	}

	/**
	 * When the container has views and its first view carries the placeholder tag, that view is
	 * removed and the sections title shown again. When it is empty, a perfil_vacio view is added
	 * and the title hidden.
	 */
	private void mostrarSeccionesVacias()
	{
		LinearLayout seccionesLinearLayout = (LinearLayout) findViewById(R.id.secciones_linearLayout_mostrarPerfil);
		TextView seccionTextView = (TextView) findViewById(R.id.secciones_textView_mostrarPerfil);

		int elementos = seccionesLinearLayout.getChildCount();

		if (elementos > 0)
		{
			if (seccionesLinearLayout.getChildAt(0).getTag() != null && seccionesLinearLayout.getChildAt(0).getTag().toString() == getResources().getString(R.string.txt_general_textoAuxiliarTag))
			{
				seccionesLinearLayout.removeViewAt(0);
				seccionTextView.setVisibility(View.VISIBLE);
				AppUtils.applyFontToViews(getApplicationContext(), seccionTextView, estiloTituloSecciones);
			}
		}
		else if (elementos == 0)
		{
			LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.perfil_vacio, null);
			seccionesLinearLayout.addView(view);
			AppUtils.applyFontToViews(getApplicationContext(), view, estiloVacio);
			seccionTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Saves edits, opens ActividadAcceder with the parent code and profile id, and finishes this
	 * activity. A value of -1 leaves out TIPO_NOTIFICACION, and actividadPadre is used as the
	 * request code.
	 */
	private void abrirLogin(int tipoNotificacion)
	{
		guardarCambiosPendientes();

		Intent intent = null;

		intent = new Intent(ActividadPerfil.this, ActividadAcceder.class);
		intent.putExtra("ACTIVIDAD_PADRE", actividadPadre);
		intent.putExtra("PERFIL_ID", perfilId);

		if (tipoNotificacion != -1) intent.putExtra("TIPO_NOTIFICACION", tipoNotificacion);

		startActivityForResult(intent, actividadPadre);
		overridePendingTransition(R.anim.transladar_estatico, 0);
		finish();
	}

	private void quitarAnoCumple()
	{
		TextView fechaTexto = (TextView) findViewById(R.id.cumple_textView_seccionPrincipal);

		// The tag must hold a date; the callers check it before calling.
		Long fechaLong = Long.valueOf(fechaTexto.getTag().toString());

		// The year is remembered only when none is stored yet, so stripping twice keeps the first
		// year.
		if (anoCumple == -1) anoCumple = DateUtils.getYear(fechaLong);

		// The date is replaced by DateUtils.referenceDateFor and shown without a year.
		fechaLong = DateUtils.referenceDateFor(fechaLong);

		fechaTexto.setTag(String.valueOf(fechaLong));
		fechaTexto.setText(DateUtils.formatDisplayDate(fechaLong, formatoFecha, false));
	}

	/**
	 * An id of 0 or less opens nothing.
	 */
	private void abrirContacto(int id)
	{
		if (id > 0)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
			intent.setData(uri);

			startActivity(intent);
		}
	}

	/**
	 * Rebuilds the help view on each call; agregarAyuda chooses its content by modoEdicion.
	 */
	private void mostrarAyuda()
	{
		registrarEvento("Menu Item", "Click", "Help");

		LinearLayout ayudaLayout = (LinearLayout) findViewById(R.id.ayuda_linearLayout_mostrarPerfil);

		if (ayudaLayout != null)
		{
			ayudaLayout.removeAllViews();

			View layout = getLayoutInflater().inflate(R.layout.ayuda_principal, null);

			agregarAyuda((LinearLayout) layout.findViewById(R.id.contenidoAyuda_ayuda));

			AppUtils.applyFontToViews(getApplicationContext(), layout, estiloAyuda);

			ayudaLayout.addView(layout);

			ayudaVisible = true;
		}

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_abajo_arriba);
		animation.reset();
		ayudaLayout.clearAnimation();
		ayudaLayout.startAnimation(animation);
	}

	private void configurarActividad()
	{
		getActionBar().setDisplayHomeAsUpEnabled(true);

		AppUtils.applySavedLocale(this);

		// The window preference is stored as a string defaulting to "3" and parsed to int here; a
		// non-numeric value throws.
		diasAvisoCumple = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString(ActividadPreferencias.diasNotificacionPreferencia, "3"));

		formatoFecha = DateFormat.getDateFormat(getApplicationContext());
		formatoHora = DateFormat.getTimeFormat(this);
	}

	/**
	 * Writes each in-memory section's position to its own row. Call it after the model changes
	 * positions, so the database order matches.
	 */
	final void guardarPosicionesSecciones()
	{
		Section[] seccion2 = perfilActual.getSections();

		if (seccion2 != null)
		{
			ContentValues valores = null;
			Uri actualRecordUri = null;

			for (Section item : seccion2)
			{
				// Guardar el orden
				valores = new ContentValues();
				valores.put("position", item.getPosition());

				actualRecordUri = Uri.parse(MiPerfilProveedorDeContenido.SECTION_URI + "/" + item.getId());
				getContentResolver().update(actualRecordUri, valores, null, null);
			}
		}
	}

	/**
	 * Reads only the first row of the security table, also storing its password in contrasena and
	 * its blocked flag in estadoBloqueo. Returns true for a non-empty password. With no rows,
	 * contrasena keeps its initial value and the result is false.
	 */
	private boolean tieneContrasena()
	{
		Uri accessUri = MiPerfilProveedorDeContenido.SECURITY_URI;
		String[] proj = new String[] { "_id", "password", "question", "answer", "wrong_attempts", "last_access_date", "last_attempt_date", "blocked" };

		Cursor cursor = getContentResolver().query(accessUri, proj, null, null, null);

		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();

			contrasena = cursor.getString(cursor.getColumnIndexOrThrow("password"));
			estadoBloqueo = cursor.getInt(cursor.getColumnIndexOrThrow("blocked"));
		}

		cursor.close();

		return (!TextUtils.isEmpty(contrasena)) ? true : false;
	}

	/**
	 * Returns null when there are no sections; otherwise the ids in getSections order.
	 */
	private int[] obtenerListaIdsSecciones()
	{
		int cantidad;
		int[] ids = null;

		cantidad = perfilActual.countSections();

		if (cantidad > 0)
		{
			ids = new int[cantidad];

			Section[] secciones2 = perfilActual.getSections();

			for (int index = 0; index < secciones2.length; index++)
			{
				// Obtener el id
				ids[index] = secciones2[index].getId();
			}
		}

		return ids;
	}

	/**
	 * Returns one entry per group, sorted by name without regard to case: name, id, "1" if this
	 * profile is linked or "0", and the link row id or "0". A group with id 3 linked through link
	 * row 12 gives {name, "3", "1", "12"}. onActionSelected case 1 calls it again and pairs entry
	 * i with the dialog's i-th checkbox, so the groups must not change in between.
	 */
	private String[][] obtenerGruposPerfil()
	{
		int posicion = 0;
		String[][] grupos = null;

		String[] proj = new String[] { "_id", "group_name" };
		Uri uri = MiPerfilProveedorDeContenido.GROUP_URI;
		Cursor cursor = getContentResolver().query(uri, proj, "", null, "group_name COLLATE NOCASE ASC");
		int recordCount = cursor.getCount();

		grupos = new String[recordCount][4];

		// Obtener registros que están en la tabla de la base de datos:
		cursor.moveToFirst();

		String grupoId, nombreGrupo;

		while (!cursor.isAfterLast())
		{
			// Obtener el id
			grupoId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
			nombreGrupo = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));

			grupos[posicion][0] = nombreGrupo;
			grupos[posicion][1] = grupoId;

			grupos[posicion][2] = "0";
			grupos[posicion][3] = "0";

			String[] proj2 = new String[] { "_id" };
			Uri uri2 = MiPerfilProveedorDeContenido.GROUP_PROFILE_URI;
			// Link rows are filtered by both group and profile, so each query finds at most this
			// profile's link to that group.
			String where2 = "group_vs_profile.parent_group_id=" + grupoId + " AND group_vs_profile.parent_profile_id=" + perfilId;
			Cursor cursor2 = getContentResolver().query(uri2, proj2, where2, null, null);
			cursor2.moveToFirst();

			while (!cursor2.isAfterLast())
			{
				// Obtener el id
				String idGrupoPerfil = cursor2.getString(cursor2.getColumnIndexOrThrow("_id"));

				grupos[posicion][2] = "1";
				grupos[posicion][3] = idGrupoPerfil;

				cursor2.moveToNext();
			}

			cursor2.close();

			// Next record
			cursor.moveToNext();

			posicion++;
		}

		// Close the cursor to avoid possible memory leak:
		cursor.close();

		return grupos;
	}

	/*
	 * Regresa a la lista de perfiles
	 */
	private void volverAListaPerfiles()
	{
		Intent intent = new Intent(this, ActividadListaPerfiles.class);
		// FLAG_ACTIVITY_CLEAR_TOP returns to a list instance already in the task, closing the
		// screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.transladar_estatico, 0);
		finish();
	}

	/*
	 * Recarga la actividad actual
	 */
	private void recargarActividad()
	{
		// Restarts with the same intent so onCreate rebuilds the whole screen.
		Intent oIntent = getIntent();

		finish();

		this.startActivity(oIntent);
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}

	/*
	 * Recarga los datos del perfil, las secciones y las marcas
	 */
	private void recargarDatos()
	{
		// Reloads the profile's data and redraws sections and marks. In edit mode it reapplies
		// section editing, so the freshly inflated views show their edit rows.
		perfilActual = ObjectManager.currentProfile;

		ObjectManager.loadAllData(getApplicationContext(), perfilId);

		cargarSecciones();
		cargarMarcas();

		if (modoEdicion)
		// Recargar las secciones en modo edición
		this.activarEdicionSecciones(true);
	}

	// Guarda los cambios del perfil cuando la edición concluye
	private void guardarCambiosPerfil()
	{
		// Needs menuOpciones. It always leaves edit mode, but writes the profile row only when a
		// name, the rating, the gender or either birthday string differs from perfilActual.
		EditText apodo = (EditText) findViewById(R.id.apodoPerfil_editText_seccionPrincipal);
		EditText nombre = (EditText) findViewById(R.id.nombrePerfil_editText_seccionPrincipal);
		EditText apellido = (EditText) findViewById(R.id.apellidoPerfil_editText_seccionPrincipal);

		String apodoNuevo = apodo.getText().toString();
		String nombreNuevo = nombre.getText().toString();
		String apellidoNuevo = apellido.getText().toString();

		// Salir del modo de edición
		modoEdicion = false;

		LinearLayout datosLinearLayout = (LinearLayout) findViewById(R.id.datosPerfilMostrar_linearLayout_seccionPrincipal);
		datosLinearLayout.setVisibility(View.VISIBLE);

		datosLinearLayout = (LinearLayout) findViewById(R.id.datosPerfilEditar_linearLayout_seccionPrincipal);
		datosLinearLayout.setVisibility(View.GONE);

		datosLinearLayout = (LinearLayout) findViewById(R.id.datosPerfilEditarInfoExtra_linearLayout_seccionPrincipal);
		datosLinearLayout.setVisibility(View.GONE);

		MenuItem opcion = null;

		opcion = menuOpciones.findItem(R.id.agregarSeccion_item_menuPrincipalMostrarPerfil);
		opcion.setVisible(true);

		opcion = menuOpciones.findItem(R.id.guardarPerfil_item_menuPrincipalMostrarPerfil);
		opcion.setVisible(false);

		opcion = menuOpciones.findItem(R.id.enlazarContacto_item_menuPrincipalMostrarPerfil);
		opcion.setVisible(false);

		String oApodo, oNombre, oApellido;
		int oFrecuencia = 0, oGenero = 0;
		String oFechaCumple = "", oFechaCumpleSinAno = "";

		oApodo = perfilActual.getNickName();
		oNombre = perfilActual.getFirstName();
		oApellido = perfilActual.getLastName();

		oFrecuencia = perfilActual.getRating();
		oGenero = perfilActual.getGender();
		oFechaCumple = perfilActual.getBirthday();
		oFechaCumpleSinAno = perfilActual.getCurrentBirthday();

		TextView fechaTexto = (TextView) findViewById(R.id.cumple_textView_seccionPrincipal);
		long cumpleNuevo = 0;
		int frecuenciaNueva = 0;
		String fechaCumpleNueva = "", fechaCumpleSinAnoNueva = "";

		frecuenciaNueva = this.frecuencia;

		// A full birthday is kept only when the tag holds a date and the yearless box is unticked.
		if (fechaTexto.getTag() != null && !TextUtils.isEmpty(fechaTexto.getTag().toString()) && !sinAnoMarcado())
		{
			fechaCumpleNueva = DateUtils.padToSixteenDigits(Long.valueOf(fechaTexto.getTag().toString()));
		}
		else fechaCumpleNueva = "";

		// Both branches store the yearless copy as DateUtils.referenceDateFor of the chosen date,
		// so saving a full birthday also refreshes its yearless form.
		if (fechaCumpleNueva != "")
		{
			long birthday2 = Long.valueOf(fechaCumpleNueva);
			birthday2 = DateUtils.referenceDateFor(birthday2);

			fechaCumpleSinAnoNueva = DateUtils.padToSixteenDigits(birthday2);
		}
		else if (this.sinAnoMarcado() && fechaTexto.getTag() != null && !TextUtils.isEmpty(fechaTexto.getTag().toString()))
		{
			cumpleNuevo = Long.valueOf(fechaTexto.getTag().toString());
			cumpleNuevo = DateUtils.referenceDateFor(cumpleNuevo);

			fechaCumpleSinAnoNueva = DateUtils.padToSixteenDigits(cumpleNuevo);
		}

		ocultarTeclado(apodo);

		if (!oApodo.equals(apodoNuevo) || !oNombre.equals(nombreNuevo) || !oApellido.equals(apellidoNuevo) || oFrecuencia != frecuenciaNueva || oGenero != genero || !oFechaCumple.equals(fechaCumpleNueva)
				|| !oFechaCumpleSinAno.equals(fechaCumpleSinAnoNueva))
		{
			ContentValues valores = new ContentValues();
			valores.put("nick_name", apodoNuevo);
			valores.put("first_name", nombreNuevo);
			valores.put("last_name", apellidoNuevo);
			valores.put("gender", genero);
			valores.put("birthday", fechaCumpleNueva);
			valores.put("current_birthday", fechaCumpleSinAnoNueva);
			valores.put("rating", frecuencia);
			Uri uri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + perfilId);
			getContentResolver().update(uri, valores, null, null);

			// Reflejar las modificaciones en el directorio de contactos
			if (tipoPerfil == 0 && (!perfilActual.getNickName().equals(apodoNuevo) || !perfilActual.getFirstName().equals(nombreNuevo) || !perfilActual.getLastName().equals(apellidoNuevo))) ServicioAdaptadorDeSincronizacionDeContactos.updateNameByRemoteId(perfilId, apodoNuevo, nombreNuevo, apellidoNuevo,
					getApplicationContext());

			// Verifica si cambió el dato de orden, por si necesita ordenar la lista de nuevo
			verificarCambiosPerfil(frecuencia, apodoNuevo, nombreNuevo, apellidoNuevo, fechaCumpleSinAnoNueva);

			// These setters run after verificarCambiosPerfil, which compares against the old
			// values.
			perfilActual.setNickName(apodoNuevo);
			perfilActual.setFirstName(nombreNuevo);
			perfilActual.setLastName(apellidoNuevo);
			perfilActual.setGender(genero);
			perfilActual.setRating(frecuenciaNueva);
			perfilActual.setSchedule(fechaCumpleNueva, fechaCumpleSinAnoNueva);

			// nombreMostrado is the first non-empty name part, used as header and title.
			// nombreCompleto is the first name (or the nick when there is none) followed by the
			// last name, and becomes the second header line in actualizarVista.
			String nombreMostrado = AppUtils.firstNonEmpty(apodoNuevo, nombreNuevo, apellidoNuevo);
			String nombreCompleto = AppUtils.buildFullName(apodoNuevo, nombreNuevo, apellidoNuevo);

			perfilActual.setMainName(AppUtils.pickMainName(apodoNuevo, nombreNuevo, apellidoNuevo));
			perfilActual.setDisplayName(nombreMostrado);
			perfilActual.setFullName(nombreCompleto);
			perfilActual.setActive(true);

			tituloPerfil = nombreMostrado;

			actualizarVista(false);
		}
		else mostrarCumpleSegunDias();

		opcion = menuOpciones.findItem(R.id.editarPerfil_item_menuPrincipalMostrarPerfil);
		opcion.setVisible(true);
	}

	/**
	 * First closes help when it is open and its open button is absent. Outside edit mode, a
	 * password-protected profile reached from parents 10, 12 or 21 shows dialog 12 instead of
	 * leaving. Otherwise it returns RESULT_OK with BORRADO_DE_GRUPO. In edit mode, back saves and
	 * leaves edit mode without closing the screen.
	 */
	private void manejarAtras()
	{
		boolean noVisible = findViewById(R.id.ayudaAbrir_ayuda) == null;

		if (ayudaVisible && noVisible) cerrarAyuda(null);
		else
		// Revisa si cambió algo:
		if (!modoEdicion)
		{
			if (this.tienePassword && (actividadPadre == 10 || actividadPadre == 12 || actividadPadre == 21))
				this.mostrarDialogoPerfil(12);
			else
			{
				Intent resultIntent = new Intent();
				resultIntent.putExtra("BORRADO_DE_GRUPO", borradoDeGrupo);
				setResult(RESULT_OK, resultIntent);
				finish();
				overridePendingTransition(R.anim.transladar_estatico, 0);
			}
		}
		else
		{
			guardarCambiosPerfil();

			activarEdicionSecciones(false);
		}
	}

	/**
	 * Called before each navigation away from this screen, so open edits are written first.
	 */
	private void guardarCambiosPendientes()
	{
		if (modoEdicion) guardarCambiosPerfil();
	}

	/**
	 * Collects the names of every section row with a non-empty name, sorted without regard to
	 * case. Only consecutive equal names are skipped, and equals is case-sensitive, so "Work" and
	 * "work" both stay in the list.
	 */
	private ArrayAdapter<String> crearAdaptadorSecciones()
	{
		String[] secciones = {};
		String[] proj = new String[] { "_id", "section" };
		Uri uri = MiPerfilProveedorDeContenido.SECTION_URI;
		String where = "section!=\"\"";
		Cursor oCursor = getContentResolver().query(uri, proj, where, null, "section COLLATE NOCASE ASC");

		String oNombre = "", nombreTemporal = "";

		oCursor.moveToFirst();

		while (!oCursor.isAfterLast())
		{
			oNombre = oCursor.getString(oCursor.getColumnIndexOrThrow("section"));

			if (!oNombre.equals(nombreTemporal))
			{
				List<String> oracion = new ArrayList<String>();
				List<String> oraciones = Arrays.asList(secciones);
				oracion.addAll(oraciones);

				oracion.add(oNombre);

				secciones = new String[oraciones.size()];
				secciones = oracion.toArray(secciones);

				nombreTemporal = oNombre;
			}

			// Next record
			oCursor.moveToNext();
		}

		// Close the cursor to avoid possible memory leak:
		oCursor.close();

		return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, secciones);
	}

	/**
	 * Resets the wrong-attempt count, sets blocked to 1 with today's date, and goes to the login
	 * screen, which finishes this activity.
	 */
	private void bloquearPerfil()
	{
		ContentValues valores = new ContentValues();
		valores.put("wrong_attempts", 0);
		valores.put("blocked", 1);
		valores.put("last_access_date", DateUtils.todayMillis());

		// Enviar la actualización a la base de datos
		Uri uri = MiPerfilProveedorDeContenido.SECURITY_URI;
		getContentResolver().update(uri, valores, null, null);

		this.registrarEvento("Menu Item", "Save", "Logout");
		this.abrirLogin(0);
	}

	/*
	 * Carga la lista de perfiles si el perfil actual no está en ninguna de las listas cargadas
	 */
	final void crearPerfilPorDefecto()
	{
		if ((ObjectManager.profileIndex == null || ObjectManager.profileIndex.findProfileById(ObjectManager.currentProfile.getId()) == null) && (ObjectManager.specialProfileIndex == null || ObjectManager.specialProfileIndex.findProfileById(ObjectManager.currentProfile.getId()) == null))
		{
			SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String idioma = appPrefs.getString(ActividadPreferencias.idiomaPreferencia, "en");
			String orden = appPrefs.getString(ActividadPreferencias.ordenListaPerfilesPreferencia, String.valueOf(0));
			int orden2 = 0;

			try
			{
				// A non-numeric order preference leaves orden2 at 0; order 2 selects text style 1.
				orden2 = Integer.parseInt(orden);
			}
			catch (NumberFormatException nfe)
			{}

			int estiloTexto = 0;

			if (orden2 == 2) estiloTexto = 1;

			ObjectManager.loadSortedProfiles(getApplicationContext(), grupoId, DateUtils.todayMillis(), DateUtils.referenceDateMillis(), formatoFecha, idioma, orden2, estiloTexto, true);

			// perfilActual is fetched again after the lists reload.
			perfilActual = ObjectManager.getCurrentProfile(getApplicationContext(), perfilId, true);
		}
	}

	// Dialogo para agregar secciones
	public void mostrarDialogoAgregarSeccion()
	{
		DialogFragment newFragment = ProfileDialogFragment.newInstance(this);
		Bundle args = new Bundle();
		args.putInt("TIPO_DIALOGO", 6);
		newFragment.setArguments(args);
		newFragment.show(getFragmentManager(), "DialogoAgregarSecciones");
	}

	// Muestra el diálogo del tipo indicado
	public void mostrarDialogoPerfil(int dialogoTipo)
	{
		// Passes the header name to every dialog. For type 7 it also works out the picker's start
		// date. It uses the shown tag value, recomputed from year, month and day when a yearless
		// date is shown. If no date is shown, it uses the date removerFecha remembered, put back
		// into anoCumple's year when one is stored. Otherwise it is -1. For example, removing 4
		// May 1990 and reopening the picker starts it at 4 May 1990.
		DialogFragment newFragment = ProfileDialogFragment.newInstance(this);
		Bundle args = new Bundle();
		String nombre = "";
		args.putInt("TIPO_DIALOGO", dialogoTipo);

		TextView nombrePerfil1 = (TextView) findViewById(R.id.nombrePerfil1_textView_mostrarPerfil);
		nombre = nombrePerfil1.getText() != null ? nombrePerfil1.getText().toString().toString() : "";
		args.putString("NOMBRE_PERFIL", nombre);

		if (dialogoTipo == 7)
		{
			// Muestra el selector de fecha cumpleaños:
			TextView fechaTexto = (TextView) findViewById(R.id.cumple_textView_seccionPrincipal);
			long cumpleViejo = -1;

			if (fechaTexto.getTag() != null && fechaTexto.getTag().toString() != "") cumpleViejo = Long.valueOf(fechaTexto.getTag().toString());

			ImageView cerrarCumple = (ImageView) findViewById(R.id.removerCumple_imageView_seccionPrincipal);
			if (cerrarCumple.getVisibility() == View.VISIBLE && sinAnoMarcado())
			{
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(cumpleViejo);
				// Calendar months are 0-based, hence the +1.
				cumpleViejo = DateUtils.dateToMillis(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
			}

			if (cumpleViejo == -1 && fechaCumple != -1)
			{
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(fechaCumple);

				if (anoCumple != -1)
				{
					if (cal.get(Calendar.YEAR) != anoCumple)
					cal.set(Calendar.YEAR, anoCumple);
				}

				cumpleViejo = DateUtils.dateToMillis(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
			}

			args.putBoolean("CON_ANO", sinAnoMarcado());
			args.putLong("VAR_FECHA", cumpleViejo);
		}

		newFragment.setArguments(args);

		newFragment.show(getFragmentManager(), "DialogoMostrarPerfil");
	}

	/**
	 * Case 1 applies the group dialog. For each checkbox that differs from obtenerGruposPerfil's
	 * flag, it deletes the link row or inserts one with both uuids, and updates borradoDeGrupo
	 * when that group is grupoId. Case 2 deletes the profile in the background and returns to the
	 * list. Case 4 removes seccionSeleccionada from the view, database and model, rewrites
	 * positions and reloads. Case 9 removes the photo and case 12 locks.
	 */
	@Override
	public void onActionSelected(int actionId, boolean[] selectedActions)
	{
		String valorActual = "";

		switch (actionId)
		{
		case 1:
			String[][] grupos = obtenerGruposPerfil();

			for (int i = 0; i < selectedActions.length; i++)
			{
				valorActual = selectedActions[i] ? "1" : "0";

				// A flag of "1" with the box now unticked deletes link row grupos[i][3]; "0" with
				// the box ticked inserts a new link.
				if (!grupos[i][2].equals(valorActual))
				// Se modificó la selección del grupo
				if (grupos[i][2].equals("1"))
				{
					Uri uri = Uri.parse(MiPerfilProveedorDeContenido.GROUP_PROFILE_URI + "/" + grupos[i][3]);
					getContentResolver().delete(uri, null, null);

					if (grupoId > 0 && Integer.parseInt(grupos[i][1]) == grupoId) borradoDeGrupo = true;
				}
				else
				{
					ContentValues valores = new ContentValues();
					valores.put("parent_group_id", grupos[i][1]);
					valores.put("parent_group_uuid", ContentRecordWriter.getGroupUuid(getApplicationContext(), Integer.parseInt(grupos[i][1])));
					valores.put("parent_profile_id", perfilId);
					valores.put("parent_profile_uuid", ContentRecordWriter.getProfileUuid(getApplicationContext(), perfilId));
					getContentResolver().insert(MiPerfilProveedorDeContenido.GROUP_PROFILE_URI, valores);

					if (grupoId > 0 && Integer.parseInt(grupos[i][1]) == grupoId) borradoDeGrupo = false;
				}
			}

			this.registrarEvento("Menu Item", "Save", "Manage groups for profile");

			break;
		case 2:
			ObjectManager.selectItem(perfilId);
			new DeleteCurrentProfileTask(this).execute(new String[0]);
			volverAListaPerfiles();

			break;
		case 4:
			LinearLayout seccionesLayout = (LinearLayout) findViewById(R.id.secciones_linearLayout_mostrarPerfil);
			LinearLayout seccionIndividual = buscarSeccionPorId(seccionSeleccionada);

			seccionesLayout.removeView(seccionIndividual);

			// Secciones
			Uri uri = Uri.parse(MiPerfilProveedorDeContenido.SECTION_URI + "/" + seccionSeleccionada);
			getContentResolver().delete(uri, null, null);

			// The model drops the section before guardarPosicionesSecciones writes the remaining
			// positions.
			perfilActual.removeSection(seccionSeleccionada);
			perfilActual.setFlagged(false);

			guardarPosicionesSecciones();

			this.registrarEvento("Context Menu", "Save", "Delete section");

			// Recargar las secciones
			this.recargarDatos();

			break;
		case 9:
			this.borrarImagenPerfil();
			this.registrarEvento("Context Menu", "Save", "Delete profile picture");

			break;
		case 12:
			this.bloquearPerfil();

			break;
		default:
			break;
		}
	}

	/**
	 * Clearing fechaCumple stops the picker from later bringing back a removed date in place of
	 * the one just chosen.
	 */
	@Override
	public void onDateSelected(long oFecha)
	{
		fechaCumple = -1;
		mostrarFechaCumple(oFecha);

		this.registrarEvento("UI", "Save", "Get date from date picker");
	}

	public void configurarListenerAnimacion(Animation animation)
	{
		HideLayoutAnimationListener animationListener = new HideLayoutAnimationListener(this);
		animation.setAnimationListener(animationListener);
	}

	/**
	 * Depth-first search. A file matches when its name contains nombreArchivo, and a later match
	 * overwrites an earlier one.
	 */
	public void buscarImagenRecursiva(String nombreArchivo, File archivo)
	{
		File[] listFile = archivo.listFiles();
		if (listFile != null) for (int i = 0; i < listFile.length; i++)
			if (listFile[i].isDirectory()) buscarImagenRecursiva(nombreArchivo, listFile[i]);
			else if (listFile[i].getName().contains(nombreArchivo)) rutaEncontrada = listFile[i].getPath();
	}

	public void mostrarDialogoMoverSecciones(String[] oracion)
	{
		DialogFragment newFragment = ProfileDialogFragment.newInstance(this);
		Bundle args = new Bundle();
		args.putInt("TIPO_DIALOGO", 5);
		args.putStringArray("SECCIONES_ACTUALES", oracion);
		newFragment.setArguments(args);
		newFragment.show(getFragmentManager(), "DialogoMoverSecciones");
	}

	/**
	 * At least one entry must be ticked; otherwise it warns and reopens the add dialog. New
	 * sections start at the container's current child count, which is set on the task before
	 * execute.
	 */
	@Override
	public void onTemplatesSelected(boolean[] valoresSeleccion)
	{
		LinearLayout seccionesLayout = (LinearLayout) findViewById(R.id.secciones_linearLayout_mostrarPerfil);
		int posicion = seccionesLayout.getChildCount();

		boolean estaSeleccionado = false;

		for (int index = 0; index < valoresSeleccion.length; index++)
			if (valoresSeleccion[index])
			{
				estaSeleccionado = true;

				break;
			}

		if (!estaSeleccionado)
		{
			this.mostrarMensaje(getResources().getString(R.string.txt_profile_profileSelectOneSection));
			mostrarDialogoAgregarSeccion();
		}
		else
		{
			/*
			 * Agrega la nueva sección
			 */
			CreateSectionsTask task = new CreateSectionsTask(this);
			task.selectedSections = valoresSeleccion;
			task.position = posicion;
			task.execute(new String[0]);
		}
	}

	public void mostrarDialogoGrupos(String[][] valores)
	{
		DialogFragment newFragment = ProfileDialogFragment.newInstance(this);
		Bundle args = new Bundle();
		args.putInt("TIPO_DIALOGO", 1);
		args.putSerializable("GRUPOS", valores);
		newFragment.setArguments(args);
		newFragment.show(getFragmentManager(), "DialogoGrupos");
	}

	// Evento clic en la imagen de perfil:
	public void accionImagenPerfil(View view)
	{
		// Outside edit mode, an existing image opens in an external viewer and a missing one opens
		// dialog 8. In edit mode, dialog 11 is shown when an image is set and 8 when none is.
		if (!modoEdicion)
		{
			String oFoto = "";

			oFoto = perfilActual.getImageFileName();

			if (!TextUtils.isEmpty(oFoto) && oFoto != null)
			{
				oFoto = StoragePaths.PROFILE_IMAGES_DIR + oFoto;

				File foto2 = new File(oFoto);

				if (foto2.exists())
				{
					this.registrarEvento("UI", "Click", "Show profile picture");

					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://" + oFoto), "image/*");

					startActivity(intent);
				}
				else this.mostrarDialogoPerfil(8);
			}
			else this.mostrarDialogoPerfil(8);
		}
		else
		{
			// Muestra el menú de imagen de perfil (cambiar, borrar):
			String oFoto = "";

			oFoto = perfilActual.getImageFileName();

			if (!TextUtils.isEmpty(oFoto) && oFoto != null) this.mostrarDialogoPerfil(11);
			else this.mostrarDialogoPerfil(8);
		}
	}

	// Evento clic en la casilla de cumpleaños sin año:
	public void accionSinAno(View view)
	{
		// Acts only when a date is shown. Ticking strips the year. Unticking restores the
		// remembered year, or the current year if none is stored, shows the date and opens the
		// picker to confirm it. For example, 10 March 1985 ticked remembers 1985, and unticking
		// gives 10 March 1985 again.
		TextView fechaTexto = (TextView) findViewById(R.id.cumple_textView_seccionPrincipal);

		if (fechaTexto.getTag() != null && !fechaTexto.getTag().toString().equals(""))
		{
			CheckBox checkBox = (CheckBox) view;

			if (checkBox.isChecked())
			{
				this.quitarAnoCumple();

				this.registrarEvento("UI", "Click", "Set birthday without year");
			}
			else
			{
				long oldBirthday = Long.valueOf(fechaTexto.getTag().toString());

				if (anoCumple != -1) oldBirthday = DateUtils.dateInYear(oldBirthday, anoCumple);
				else oldBirthday = DateUtils.dateInCurrentYear(oldBirthday);

				mostrarFechaCumple(oldBirthday);

				mostrarDialogoPerfil(7);

				this.registrarEvento("UI", "Click", "Set birthday with year");
			}
		}
		else
		{
			CheckBox checkBox = (CheckBox) view;

			if (checkBox.isChecked()) this.registrarEvento("UI", "Click", "Set birthday without year");
			else this.registrarEvento("UI", "Click", "Set birthday with year");
		}
	}

	@Override
	public void onProfileAction(int actionId)
	{
		switch (actionId)
		{
		case 12:
			this.finish();

			break;
		default:
			break;
		}
	}

	/**
	 * actionId 0 means after the main section, i.e. first, and k means after the k-th entry of
	 * construirOpcionesMoverSeccion. indiceActual is 1-based; moving up adds one, then the view is
	 * reinserted at the 0-based index. With A B C D, moving D after A (1) gives A D B C, and
	 * moving A after C (3) gives B C A D. Choosing the section itself or the entry just above
	 * leaves the views as they are. The raw actionId goes to the model, and positions are then
	 * saved.
	 */
	@Override
	public void moveSectionAfter(int actionId)
	{
		// Mueve la sección seleccionada a la nueva posición:
		LinearLayout seccionesLayout = (LinearLayout) findViewById(R.id.secciones_linearLayout_mostrarPerfil);
		LinearLayout seccionIndividual = buscarSeccionPorId(seccionSeleccionada);

		int indiceActual, indiceNuevo;

		indiceActual = seccionesLayout.indexOfChild(seccionIndividual) + 1;
		indiceNuevo = actionId;

		if (indiceActual != indiceNuevo)
		{
			if (indiceActual > indiceNuevo) indiceNuevo++;

			if (indiceActual != indiceNuevo)
			{
				seccionesLayout.removeView(seccionIndividual);
				indiceNuevo--;
				seccionesLayout.addView(seccionIndividual, indiceNuevo);
			}
		}

		perfilActual.moveSection(seccionSeleccionada, actionId);

		// Guarda los cambios
		this.guardarPosicionesSecciones();

		this.registrarEvento("Context Menu", "Save", "Move section");
	}

	// Oculta la ayuda
	public void cerrarAyuda(View view)
	{
		LinearLayout ayudaLayout = (LinearLayout) findViewById(R.id.ayuda_linearLayout_mostrarPerfil);
		ayudaLayout.removeAllViews();
		ayudaVisible = false;
	}

	/**
	 * The checkbox's parent tag is the element row id. The new 0 or 1 is written immediately, not
	 * on save.
	 */
	public void checkboxClicked(View bvw)
	{
		CheckBox checkbox = (CheckBox) bvw;
		int checkedValue = 0;

		if (checkbox.isChecked()) checkedValue = 1;

		LinearLayout layout = (LinearLayout) checkbox.getParent();
		final String id = layout.getTag().toString();

		ContentValues valores = new ContentValues();
		valores.put("_id", id);
		valores.put("checkbox", checkedValue);
		Uri oUri = Uri.parse(MiPerfilProveedorDeContenido.ELEMENT_URI + "/" + id);

		getContentResolver().update(oUri, valores, null, null);
	}

	public void crearSeccion(View view)
	{
		mostrarDialogoAgregarSeccion();
	}

	/**
	 * Both request codes are handled by procesarImagenSeleccionada in onActivityResult.
	 */
	@Override
	public void onProfileImageSource(int actionId)
	{
		switch (actionId)
		{
		case 0:
			// Muestra el diálogo de selección de imagen de la galería de imágenes nativa
			Intent oIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			this.startActivityForResult(oIntent, 100);
			break;
		case 1:
			// Ofrece tomar las fotos con la cámara:
			oIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			this.startActivityForResult(oIntent, 101);
			break;
		default:
			break;
		}
	}

	/**
	 * The event is logged only when expanding.
	 */
	public void desComprimirMarcas(View view)
	{
		LinearLayout marcasLayout = (LinearLayout) findViewById(R.id.marcasLista_linearLayout_mostrarPerfil);
		ImageView marcasFlecha = (ImageView) findViewById(R.id.marcaDesComprimir_textView_mostrarPerfil);

		if (marcasExpandidas)
		{
			marcasLayout.setVisibility(View.GONE);
			marcasExpandidas = false;
			marcasFlecha.setImageResource(R.drawable.general_expand);
		}
		else
		{
			marcasLayout.setVisibility(View.VISIBLE);
			marcasExpandidas = true;
			this.registrarEvento("UI", "Click", "Expand important elements");
			marcasFlecha.setImageResource(R.drawable.general_compress);
		}
	}

	@Override
	public void onProfileImageOption(int actionId)
	{
		switch (actionId)
		{
		case 0:
			mostrarDialogoPerfil(8);
			break;
		case 1:
			mostrarDialogoPerfil(9);
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only in edit mode. Tapping bar n sets the rating to n, and tapping the bar that already
	 * matches lowers it by one. With rating 3, a tap on bar 3 gives 2, empties bar 3 and fills
	 * bars 1 and 2. The spinner is then moved to match.
	 */
	public void establecerFrecuencia(View view)
	{
		if (modoEdicion)
		{
			Spinner frecuenciaNuevaSelect = (Spinner) findViewById(R.id.frecuencia_spinner_seccionPrincipal);

			switch (view.getId())
			{
			case R.id.frecuencia1_view_seccionPrincipal:
				if (frecuencia == 1)
				{
					view.setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
					frecuencia = 0;
				}
				else
				{
					view.setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
					frecuencia = 1;
				}

				findViewById(R.id.frecuencia2_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
				findViewById(R.id.frecuencia3_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
				findViewById(R.id.frecuencia4_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
				findViewById(R.id.frecuencia5_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));

				break;
			case R.id.frecuencia2_view_seccionPrincipal:
				if (frecuencia == 2)
				{
					view.setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
					frecuencia = 1;
				}
				else
				{
					view.setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
					frecuencia = 2;
				}

				findViewById(R.id.frecuencia1_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
				findViewById(R.id.frecuencia3_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
				findViewById(R.id.frecuencia4_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
				findViewById(R.id.frecuencia5_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));

				break;
			case R.id.frecuencia3_view_seccionPrincipal:
				if (frecuencia == 3)
				{
					view.setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
					frecuencia = 2;
				}
				else
				{
					view.setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
					frecuencia = 3;
				}

				findViewById(R.id.frecuencia1_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
				findViewById(R.id.frecuencia2_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
				findViewById(R.id.frecuencia4_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
				findViewById(R.id.frecuencia5_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));

				break;
			case R.id.frecuencia4_view_seccionPrincipal:
				if (frecuencia == 4)
				{
					view.setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
					frecuencia = 3;
				}
				else
				{
					view.setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
					frecuencia = 4;
				}

				findViewById(R.id.frecuencia1_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
				findViewById(R.id.frecuencia2_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
				findViewById(R.id.frecuencia3_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
				findViewById(R.id.frecuencia5_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaVacio));

				break;
			case R.id.frecuencia5_view_seccionPrincipal:
				if (frecuencia == 5)
				{
					view.setBackgroundColor(getResources().getColor(R.color.importanciaVacio));
					frecuencia = 4;
				}
				else
				{
					view.setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
					frecuencia = 5;
				}

				findViewById(R.id.frecuencia1_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
				findViewById(R.id.frecuencia2_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
				findViewById(R.id.frecuencia3_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));
				findViewById(R.id.frecuencia4_view_seccionPrincipal).setBackgroundColor(getResources().getColor(R.color.importanciaLleno));

				break;
			default:
				break;
			}

			frecuenciaNuevaSelect.setSelection(frecuencia, true);

			this.registrarEvento("UI", "Click", "Set frequency");
		}
	}

	/**
	 * Tapping the selected gender clears it to 0; the event is logged only when a gender is set.
	 */
	public void establecerGeneroFemenino(View view)
	{
		View btnMasculino = findViewById(R.id.masculino_button_seccionPrincipal);
		View btnFemenino = findViewById(R.id.femenino_button_seccionPrincipal);

		if (genero == 1)
		{
			btnMasculino.setBackgroundResource(R.drawable.selector_boton_redondo_transparente_sin_marco);
			btnFemenino.setBackgroundResource(R.drawable.selector_boton_redondo_transparente_sin_marco);

			genero = 0;
		}
		else
		{
			btnMasculino.setBackgroundResource(R.drawable.selector_boton_redondo_transparente_sin_marco);
			btnFemenino.setBackgroundResource(R.drawable.selector_boton_redondo_transparente_sin_marco2);

			genero = 1;

			this.registrarEvento("UI", "Click", "Set female gender");
		}
	}

	/**
	 * Same toggle as the female button, using value 2.
	 */
	public void establecerGeneroMasculino(View view)
	{
		View btnMasculino = findViewById(R.id.masculino_button_seccionPrincipal);
		View btnFemenino = findViewById(R.id.femenino_button_seccionPrincipal);

		if (genero == 2)
		{
			btnMasculino.setBackgroundResource(R.drawable.selector_boton_redondo_transparente_sin_marco);
			btnFemenino.setBackgroundResource(R.drawable.selector_boton_redondo_transparente_sin_marco);

			genero = 0;
		}
		else
		{
			btnMasculino.setBackgroundResource(R.drawable.selector_boton_redondo_transparente_sin_marco2);
			btnFemenino.setBackgroundResource(R.drawable.selector_boton_redondo_transparente_sin_marco);

			genero = 2;

			this.registrarEvento("UI", "Click", "Set male gender");
		}
	}

	/**
	 * Request code 14 reaches the default branch of onActivityResult, which reloads the data.
	 */
	public void mostrarAlarmas(View view)
	{
		guardarCambiosPendientes();

		Intent intent = new Intent(this, ActividadAlarmas.class);
		intent.putExtra("PERFIL_ID", perfilId);

		startActivityForResult(intent, 14);
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}

	public void mostrarDialogoPickerFechaCumple(View view)
	{
		mostrarDialogoPerfil(7);
	}

	/**
	 * 0 and 1 get their own strings. Any other count, including a negative one, fills ^1 in the
	 * general string.
	 */
	public void mostrarDiasRestantes(View view)
	{
		int dias = perfilActual.getDaysUntilBirthday();
		String msg = "";

		if (dias == 0) msg = getResources().getString(R.string.txt_profileList_birthdayToday);
		else if (dias == 1) msg = getResources().getString(R.string.txt_profileList_birthdayTomorrow);
		else
		{
			msg = getResources().getString(R.string.txt_profileList_birthdayOtherDay);
			msg = msg.replace("^1", String.valueOf(dias));
		}

		if (!msg.equals(""))
		{
			this.mostrarMensaje(msg);
			this.registrarEvento("UI", "Click", "Show remaining days for birthday");
		}
	}

	/**
	 * Request code 13 reaches the default reload in onActivityResult.
	 */
	public void mostrarFavoritos(View view)
	{
		this.guardarCambiosPendientes();
		Intent intent = new Intent(this, ActividadDisGustos.class);
		intent.putExtra("PERFIL_ID", perfilId);

		startActivityForResult(intent, 13);
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}

	// ABRIR LA IMAGEN EN LA LISTA DE ELEMENTOS
	public void mostrarImagen(View view)
	{
		// The clicked view's parent holds the image path as the text of its child 2.
		LinearLayout elementoLayout = (LinearLayout) view.getParent();

		TextView imagenRutaText = (TextView) elementoLayout.getChildAt(2);
		String oRuta = (String) imagenRutaText.getText();

		if (!TextUtils.isEmpty(oRuta) && oRuta != null)
		{
			File foto = new File(oRuta);

			if (foto.exists())
			{
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + oRuta), "image/*");

				startActivity(intent);
			}
			else
			{
				mensajeTemporal = getResources().getString(R.string.txt_general_imageDoesntExist);
				mostrarMensaje(mensajeTemporal);
			}
		}
		else
		{
			mensajeTemporal = getResources().getString(R.string.txt_profile_imageNotAssigned);
			mostrarMensaje(mensajeTemporal);
		}
	}

	/**
	 * Request code 20 reaches the default reload in onActivityResult.
	 */
	public void mostrarLugares(View view)
	{
		this.guardarCambiosPendientes();
		Intent intent = new Intent(this, ActividadLugares.class);
		intent.putExtra("PERFIL_ID", perfilId);

		startActivityForResult(intent, 20);
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}

	/**
	 * Ignored in edit mode. Request code 5 lets onActivityResult read the reload flags returned by
	 * the section screen.
	 */
	public void mostrarSeccion(View view)
	{
		if (!modoEdicion)
		{
			this.guardarCambiosPendientes();

			seccionSeleccionada = obtenerIdSeccion((LinearLayout) view);

			Intent newForm = new Intent(this, ActividadSecciones.class);
			newForm.putExtra("SECCION_ID", seccionSeleccionada);
			newForm.putExtra("PERFIL_ID", perfilId);
			newForm.putExtra("TIPO_PERFIL", tipoPerfil);
			newForm.putExtra("GENERO", genero);
			newForm.putExtra("EDAD", edad);
			newForm.putExtra("NOMBRE_PERFIL", nombrePerfil);
			newForm.putExtra("ARCHIVO_IMAGEN", rutaImagenPerfil);
			newForm.putExtra("LISTA_SECCIONES", obtenerListaIdsSecciones());
			newForm.putExtra("ACTIVIDAD_PADRE", 3);
			newForm.putExtra("TOTAL_SECCIONES", perfilActual.countSections());
			newForm.putExtra("POSICION_SECCION", perfilActual.findSection(seccionSeleccionada).getPosition() - 1);

			startActivityForResult(newForm, 5);
			overridePendingTransition(R.anim.transladar_estatico, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The static perfilActual may have been replaced by a nested profile screen, so it is
		// reloaded when its id differs.
		if (perfilId != perfilActual.getId()) perfilActual = ObjectManager.getCurrentProfile(getApplicationContext(), perfilId, true);

		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 5: // Secciones
				// A selected item leaves this screen through manejarAtras. A selected profile
				// restarts the activity.
				if (ObjectManager.isItemSelected(perfilId))
				{
					this.manejarAtras();
				}
				else if (ObjectManager.isProfileSelected(perfilId)) this.recargarActividad();

				boolean recargarSecciones = true;
				boolean recargarCaracteristicas = true;

				// Without a result intent nothing is reloaded. With one, each part reloads unless
				// its flag comes back false.
				if (data != null)
				{
					recargarSecciones = data.getBooleanExtra("RECARGAR_SECCIONES", true);

					if (recargarSecciones)
					{
						this.cargarPerfil();
						this.cargarSecciones();
					}

					recargarCaracteristicas = data.getBooleanExtra("RECARGAR_CARACTERISTICAS", true);

					if (recargarCaracteristicas)
					{
						ObjectManager.loadAllData(getApplicationContext(), perfilId);
						perfilActual = ObjectManager.currentProfile;

						this.cargarMarcas();
					}
				}

				break;
			case 100: // Foto de la galería
			case 101: // Foto de la cámara
				if (data != null)
				{
					this.procesarImagenSeleccionada(data);

					if (requestCode == 100) // Galería
						this.registrarEvento("Context Menu", "Save", "Set profile picture from gallery");
					else this.registrarEvento("Context Menu", "Save", "Set profile picture from camera");
				}

				break;
			case 102: // Cargar contactos
				this.cargarContacto(data.getData());
				this.registrarEvento("Menu Item", "Save", "Get contact information from address book");

				break;
			default:
				// Recarga los datos, por si hay cambios
				this.recargarDatos();
			}
		}

		// Request code 9 restarts the activity whatever the result code.
		if (requestCode == 9) this.recargarActividad();
	}

	/**
	 * Both menus use item ids 1 and 2, so modoMenuContextual decides their meaning. For a section
	 * they mean move or delete (dialog 4); for the photo they open dialogs 8 and 9.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		if (modoMenuContextual == 1)
		{
			switch (item.getItemId())
			{
			case 1:
				String[] opciones = construirOpcionesMoverSeccion(seccionSeleccionada);
				this.mostrarDialogoMoverSecciones(opciones);

				return true;
			case 2:
				this.mostrarDialogoPerfil(4);

				return true;
			default:
				break;
			}
		}
		else switch (item.getItemId())
		{
		case 1:
			mostrarDialogoPerfil(8);
			return true;
		case 2:
			mostrarDialogoPerfil(9);
			return true;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.actividad_perfil);

		// Opens up the profile asked from the address book
		if (getIntent().getData() != null)
		{
			// A launch with a data URI reads the profile id from the DATA1 column and sets the
			// parent to 12.
			Cursor cursor = getContentResolver().query(getIntent().getData(), null, null, null, null);

			if (cursor.moveToNext())
			{
				perfilId = cursor.getInt(cursor.getColumnIndex("DATA1"));
				actividadPadre = 12;
			}

			cursor.close();
		}

		this.configurarActividad();
		tienePassword = this.tieneContrasena();

		// A password with a blocked state skips loading and goes straight to the login screen.
		if (tienePassword && estadoBloqueo == 1)
		{
			Bundle extras = getIntent().getExtras();

			if (extras != null)
			{
				perfilId = extras.getInt("PERFIL_ID");
				actividadPadre = extras.getInt("ACTIVIDAD_PADRE");

				tipoNotificacion = extras.getInt("TIPO_NOTIFICACION", 0);

				this.abrirLogin(tipoNotificacion);
			}
			else if (actividadPadre == 12 && perfilId > 0) this.abrirLogin(0);
		}
		else
		{
			Bundle extras = getIntent().getExtras();

			if (extras != null)
			{
				perfilId = extras.getInt("PERFIL_ID");
				actividadPadre = extras.getInt("ACTIVIDAD_PADRE");
				grupoId = extras.getInt("GRUPOID");
			}

			// On failure, the profile's contact link is removed and a contact sync task is started
			// before closing.
			if (this.cargarPerfil())
			{
				this.actualizarVista(false);
				this.cargarSecciones();
				this.cargarMarcas();

				if (actividadPadre == 10)
				{
					tipoNotificacion = extras.getInt("TIPO_NOTIFICACION", 0);

					if (tipoNotificacion == 2) mostrarAlarmas(null);
				}

				// Runs after the view is filled and before the navigation event, so that event
				// carries pantallaEvento.
				this.configurarImagenPorTipo();
			}
			else
			{
				this.mostrarMensaje(getResources().getString(R.string.txt_profile_profileDoesntExist));
				ServicioAdaptadorDeSincronizacionDeContactos.removeContactByRemoteId(perfilId, getApplicationContext());

				(new SyncContactsProfileTask(this)).execute(new String[0]);
				finish();
			}

			switch (actividadPadre)
			{
			case 1:
				this.registrarEvento("Navigation", "Click", "Nav: To profile from profile list");
				break;
			case 5:
				this.registrarEvento("Navigation", "Click", "Nav: To profile from section");
				break;
			case 10:
				this.registrarEvento("Navigation", "Click", "Nav: To profile from notification");
				break;
			case 12:
				this.registrarEvento("Navigation", "Click", "Nav: To profile from address book");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The photo gets a menu only when an image is set. Any other registered view is a section
	 * view, whose tag gives seccionSeleccionada.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		if (v == findViewById(R.id.foto_imageView_mostrarPerfil))
		{
			String oFoto = perfilActual.getImageFileName();

			if (!TextUtils.isEmpty(oFoto))
			{
				modoMenuContextual = 0;

				menu.setHeaderTitle(getResources().getString(R.string.txt_dialog_profileImageTitle));

				menu.add(1, 1, 1, R.string.txt_dialog_menuChangeImage);
				menu.add(2, 2, 2, R.string.txt_dialog_menuRemoveImage);
			}
		}
		else // Obtiene el id de sección
		{
			modoMenuContextual = 1;

			seccionSeleccionada = obtenerIdSeccion((LinearLayout) v);

			mensajeTemporal = getResources().getString(R.string.txt_dialog_menuSectionTitle);
			menu.setHeaderTitle(mensajeTemporal.replace("^1", obtenerNombreSeccion((LinearLayout) v)));

			menu.add(1, 1, 1, R.string.txt_dialog_menuMoveSection);
			menu.add(2, 2, 2, R.string.txt_dialog_menuDeleteSection);
		}
	}

	/**
	 * Returns without a menu while perfilActual is null. Groups are hidden when none exist or for
	 * type 1, and each summary item shows only for a count above 0.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) // menu_perfil
	{
		if (perfilActual == null) return true;

		getMenuInflater().inflate(R.menu.menu_perfil, menu);

		menuOpciones = menu;

		String[] proj = new String[] { "_id", "group_name" };
		Uri uri = MiPerfilProveedorDeContenido.GROUP_URI;

		Cursor oCursor = getContentResolver().query(uri, proj, "", null, null);

		if (oCursor.getCount() == 0) menuOpciones.findItem(R.id.grupos_item_menuPrincipalMostrarPerfil).setVisible(false);

		oCursor.close();

		// The condition is true exactly when tienePassword is false.
		if ((!tienePassword || estadoBloqueo == 0) && !tienePassword) menu.findItem(R.id.bloquear_item_menuPrincipalMostrarPerfil).setVisible(false);

		if (tipoPerfil == 1)
		{
			menu.findItem(R.id.grupos_item_menuPrincipalMostrarPerfil).setVisible(false);

			MenuItem item = menu.findItem(R.id.borrar_item_menuPrincipalMostrarPerfil);
			item.setTitle(getResources().getString(R.string.txt_profile_menuDeleteTemplate));
		}

		int oAlarmas = perfilActual.countCharges();
		int oDisGustos = perfilActual.countTickets();
		int oDescuentos = perfilActual.countDiscounts();

		MenuItem ahora = menu.findItem(R.id.resumenDisGustos_item_menuPrincipalMostrarPerfil);
		if (oDisGustos > 0) ahora.setVisible(true);
		else ahora.setVisible(false);

		ahora = menu.findItem(R.id.resumenLugares_item_menuPrincipalMostrarPerfil);
		if (oDescuentos > 0) ahora.setVisible(true);
		else ahora.setVisible(false);

		ahora = menu.findItem(R.id.resumenAlarmas_item_menuPrincipalMostrarPerfil);
		if (oAlarmas > 0) ahora.setVisible(true);
		else ahora.setVisible(false);

		if (perfilActual != null)
		{
			MenuItem opcion = menuOpciones.findItem(R.id.mostrarContacto_item_menuPrincipalMostrarPerfil);
			opcion.setVisible(false);

			Context ctx = getApplicationContext();

			int id = ContactData.findContactIdByProfileId(ctx, perfilActual.getId(), perfilActual.getNickName(), perfilActual.getFirstName(), perfilActual.getLastName());

			if (id > 0) opcion.setVisible(true);
		}

		return true;
	}

	/**
	 * Back always goes through manejarAtras, which may save, show the lock dialog or close.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			manejarAtras();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Items that break instead of returning true still reach super. The default branch also
	 * receives the up button; it saves edits first, so manejarAtras then takes the leaving path.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.grupos_item_menuPrincipalMostrarPerfil: // Grupos
		{
			String[][] grupos = obtenerGruposPerfil();
			mostrarDialogoGrupos(grupos);

			return true;
		}
		case R.id.mostrarContacto_item_menuPrincipalMostrarPerfil: // Mostrar el contacto
		{
			this.registrarEvento("Menu Item", "Click", "View contact in address book");

			Context ctx = getApplicationContext();

			int id = ContactData.findContactIdByProfileId(ctx, perfilActual.getId(), perfilActual.getNickName(), perfilActual.getFirstName(), perfilActual.getLastName());
			this.abrirContacto(id);

			return true;
		}
		case R.id.enlazarContacto_item_menuPrincipalMostrarPerfil: // Enlazar contacto
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			this.startActivityForResult(intent, 102);

			return true;
		case R.id.agregarSeccion_item_menuPrincipalMostrarPerfil:
			this.crearSeccion(null);

			break;
		case R.id.editarPerfil_item_menuPrincipalMostrarPerfil:
			this.entrarModoEdicion();
			this.registrarEvento("Menu Item", "Click", "Edit profile");

			break;
		case R.id.resumenDisGustos_item_menuPrincipalMostrarPerfil:
			this.mostrarFavoritos(null);

			return true;
		case R.id.resumenLugares_item_menuPrincipalMostrarPerfil:
			this.mostrarLugares(null);

			return true;
		case R.id.resumenAlarmas_item_menuPrincipalMostrarPerfil:
			this.mostrarAlarmas(null);

			return true;
		case R.id.guardarPerfil_item_menuPrincipalMostrarPerfil: // Guardar
			guardarCambiosPerfil();
			activarEdicionSecciones(false);

			break;
		case R.id.bloquear_item_menuPrincipalMostrarPerfil:
			this.bloquearPerfil();

			break;
		case R.id.borrar_item_menuPrincipalMostrarPerfil:
			mostrarDialogoPerfil(2);
			return true;
		case R.id.ayuda_item_menuEncabezadoMostrarPerfiles:
			mostrarAyuda();
			return true;
		default:
			if (modoEdicion)
			{
				// Revisa si cambió algo:
				guardarCambiosPerfil();

				activarEdicionSecciones(false);
			}

			this.manejarAtras();

			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/*
	 * Remover la fecha de cumpleaños
	 */
	public void removerFecha(View view)
	{
		// Before clearing, the shown date is remembered for the picker. A yearless date is moved
		// into the current year, and a full date keeps its year in anoCumple. The yearless box is
		// unticked. A null view means the call came from code, so no event is logged.
		TextView fechaTexto = (TextView) findViewById(R.id.cumple_textView_seccionPrincipal);

		fechaCumple = fechaTexto.getTag() != null && !fechaTexto.getTag().toString().equals("") ? Long.valueOf(fechaTexto.getTag().toString()) : -1;

		if (fechaCumple != -1)
		{
			if (sinAnoMarcado()) fechaCumple = DateUtils.dateInCurrentYear(fechaCumple);
			else
			{
				fechaCumple = fechaTexto.getTag() != null && !fechaTexto.getTag().toString().equals("") ? Long.valueOf(fechaTexto.getTag().toString()) : -1;
				anoCumple = DateUtils.getYear(fechaCumple);
			}
		}

		fechaTexto.setText("");
		fechaTexto.setTag("");

		ImageView cerrarCumple = (ImageView) findViewById(R.id.removerCumple_imageView_seccionPrincipal);
		cerrarCumple.setVisibility(View.GONE);

		CheckBox noAno = (CheckBox) findViewById(R.id.sinAno_checkbox_seccionPrincipal);
		noAno.setChecked(false);

		if (view != null) this.registrarEvento("UI", "Click", "Delete birthday");
	}

	/**
	 * The tag is the 1-based mark index set in cargarMarcas. The mark's section, list and element
	 * ids open the section screen at that element with request code 5.
	 */
	public void saltaAElemento(View view)
	{
		this.guardarCambiosPendientes();

		int index = Integer.parseInt(view.getTag().toString());
		Tariff markRow = perfilActual.getTariff(index);

		int seccionId = markRow.getSectionId();
		int registroId = markRow.getListId();
		int elementoId = markRow.getItemId();

		Intent intent = new Intent(this, ActividadSecciones.class);
		intent.putExtra("SECCION_ID", seccionId);
		intent.putExtra("LISTA_ELEMENTOS_ID", registroId);
		intent.putExtra("ELEMENTO_ID", elementoId);
		intent.putExtra("PERFIL_ID", perfilId);
		intent.putExtra("LISTA_SECCIONES", obtenerListaIdsSecciones());
		intent.putExtra("ACTIVIDAD_PADRE", 3);
		intent.putExtra("TOTAL_SECCIONES", perfilActual.countSections());
		intent.putExtra("POSICION_SECCION", perfilActual.findSection(seccionId).getPosition() - 1);

		startActivityForResult(intent, 5);
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}

	/**
	 * Here the tag is a section id; request code 4 reloads everything on return.
	 */
	public void saltarAAlarma(View view)
	{
		this.guardarCambiosPendientes();

		int id = Integer.parseInt(view.getTag().toString());

		Intent newForm = new Intent(this, ActividadSecciones.class);
		newForm.putExtra("SECCION_ID", id);
		newForm.putExtra("PERFIL_ID", perfilId);
		newForm.putExtra("TIPO_PERFIL", tipoPerfil);
		newForm.putExtra("GENERO", genero);
		newForm.putExtra("EDAD", edad);
		newForm.putExtra("NOMBRE_PERFIL", nombrePerfil);
		newForm.putExtra("ARCHIVO_IMAGEN", rutaImagenPerfil);
		newForm.putExtra("LISTA_SECCIONES", obtenerListaIdsSecciones());
		newForm.putExtra("ACTIVIDAD_PADRE", 3);
		newForm.putExtra("TOTAL_SECCIONES", perfilActual.countSections());
		newForm.putExtra("POSICION_SECCION", perfilActual.findSection(id).getPosition() - 1);

		startActivityForResult(newForm, 4);
		overridePendingTransition(R.anim.transladar_estatico, 0);
	}

	/**
	 * A tag of 0 means no linked profile. The nested ActividadPerfil replaces the static
	 * perfilActual, which onActivityResult restores; request code 3 reaches its default reload.
	 */
	public void saltarAPerfil(View view)
	{
		int id = Integer.parseInt(view.getTag().toString());

		if (id != 0)
		{
			Uri oUri = Uri.parse(MiPerfilProveedorDeContenido.PROFILE_URI + "/" + id);

			this.guardarCambiosPendientes();

			Intent newForm = new Intent(this, ActividadPerfil.class);
			newForm.putExtra("vnd.android.cursor.item/perfil", oUri);
			newForm.putExtra("PERFIL_ID", id);

			startActivityForResult(newForm, 3);
			overridePendingTransition(R.anim.transladar_estatico, 0);
		}
		else
		{
			mensajeTemporal = getResources().getString(R.string.txt_profile_profileNotAssigned);
			this.mostrarMensaje(mensajeTemporal);
		}
	}
}

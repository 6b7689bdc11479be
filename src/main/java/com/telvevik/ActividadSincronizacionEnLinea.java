/*
 * Backs up local image folders to the app-data area of the user's Google Drive and restores them
 * from it, while reporting progress in one notification. A button opens a confirmation dialog, and
 * its callback onActionSelected sets the direction. If a network is present, iniciarSincronizacion
 * prepares an ongoing notification and opens the Google account picker, and its result starts
 * SincronizacionTokenTask. Separate methods take a Drive service from crearServicioDrive and a
 * SyncSnapshot. procesarListaArchivos builds the remote snapshot, procesarRespaldo and
 * procesarBorrados upload, create folders and delete, and descargarCarpetas downloads. All of them
 * share the transfer counters, the continuar flag and the notification builder.
 */
package com.telvevik;

import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.telvevik.dialogs.BackupDialogFragment;
import com.telvevik.dialogs.ListDialogCallback;
import com.telvevik.proveedordecontenido.ContentRecordWriter;
import com.telvevik.respaldo.FileEntry;
import com.telvevik.respaldo.FolderEntry;
import com.telvevik.respaldo.ReceptorAccionNotificacionSync;
import com.telvevik.respaldo.SyncSnapshot;
import com.telvevik.tracking.TrackerRegistry;
import com.telvevik.util.AppUtils;
import com.telvevik.util.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements ListDialogCallback, so the backup dialog reports the confirmed action through
 * onActionSelected and the chosen list row through onItemSelected.
 */
public class ActividadSincronizacionEnLinea extends Activity implements ListDialogCallback {

	final String etiquetaLog = "Yo";

	/**
	 * Both this field and the builder below are set only in iniciarSincronizacion.
	 * actualizarProgreso, notificarCompletado and notificarFin dereference them, so those must not
	 * run before it.
	 */
	NotificationManager gestorNotificaciones;
	android.support.v4.app.NotificationCompat.Builder constructorNotificacion;

	// //////////////////GOOGLE DRIVE
	public static int totalSubidas = 0, totalDescargas = 0;
	/**
	 * Every notify call in this class passes this id, so each progress update replaces the single
	 * notification instead of adding another. It is static, so all instances share it.
	 */
	public static int notificacionId = 97954;

	// /////////////// VARIABLES
	String cuentaSeleccionada = "";
	/**
	 * Style numbers passed as the third argument to AppUtils.applyFontToViews for the main layout,
	 * the arrow labels, the help view and a secondary style.
	 */
	private int estiloPrincipal = 1, estiloFlechas = 0, estiloAyuda = 1, estiloSecundario = 2;
	/**
	 * ultimoRespaldo and ultimoRespaldoNube hold numbers as text; crearRespaldo parses both with
	 * Long.valueOf, but only when neither is empty.
	 */
	String textoEstado = "", ultimaRestauracion = "", ultimoRespaldo = "", ultimoRespaldoNube = "";
	/**
	 * subirArchivo clears continuar when it finds no connection, and while it is false
	 * procesarListaArchivos skips the snapshot sync. esRespaldo picks the direction read by
	 * iniciarSincronizacion.
	 */
	boolean continuar = true, soloWifi = true, bloqueado, esRespaldo;

	// /////////////ESTADOS DE EJECUCION
	final int codigoExito = 0, codigoSinArchivos = 1, codigoErrorSubida = 2, codigoErrorBorrado = 3,
			codigoErrorDescarga = 4, codigoErrorCarpeta = 5, codigoSinCuenta = 6, codigoSinRed = 7, codigoSinInternet = 8;
	int ultimoEstadoCodigo = 0;

	OnlineBackupTask tareaRespaldo;
	OnlineRestoreTask tareaRestauracion;
	/**
	 * Request codes matched in onActivityResult, next to the literal 8 used for the preferences
	 * screen.
	 */
	final int codigoSeleccionCuenta = 56, codigoReintento = 88;
	/**
	 * onItemSelected sets reemplazarTodo, and mostrarDialogoRespaldo forwards it only for dialog
	 * type 4. ayudaAbierta records whether help is on screen, for manejarAtras.
	 */
	boolean reemplazarTodo = false, ayudaAbierta = false;

	/**
	 * Filled in configurarActionBar from the device's date and time format settings.
	 */
	private Format formatoFecha, formatoHora;

	/**
	 * Both subirArchivo and descargarArchivo increment archivosSubidos before their transfer, so
	 * it counts attempts in either direction, not successes. The progress formulas add
	 * archivosBorrados to it.
	 */
	int erroresDescarga = 0, erroresBorrado = 0, archivosSubidos = 0, archivosBorrados = 0;

	/**
	 * respaldoRemoto is replaced with a new empty snapshot each time procesarListaArchivos runs,
	 * so a failed listing leaves it empty rather than stale.
	 */
	SyncSnapshot respaldoActual = new SyncSnapshot(), respaldoLocal = new SyncSnapshot(),
			respaldoRemoto = new SyncSnapshot();

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// METODOS

	private void agregarAyuda(LinearLayout contenedor) {
		// Inflates the help content without a parent and appends it. The cast requires the
		// layout's root to be a LinearLayout.
		contenedor.addView((LinearLayout) this.getLayoutInflater().inflate(R.layout.respaldo_en_linea_ayuda_contenido,
				null));
	}

	/**
	 * Each call queues its own long toast, so several messages in a row show one after another.
	 */
	void mostrarMensaje(final String mensaje) {
		// The tasks call this from their background thread, so the toast is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ActividadSincronizacionEnLinea.this, mensaje, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Builds a new TrackerRegistry for each event; 18 is the same screen number registrarPantalla
	 * selects.
	 */
	void registrarEvento(String categoria, String accion, String etiqueta) {
		TrackerRegistry tr = new TrackerRegistry(this);
		tr.sendEvent(18, categoria, accion, etiqueta);
	}

	/**
	 * Ends the progress notification. setProgress(0, 0, false) removes the bar, and
	 * setOngoing(false) lets the user dismiss it. A tap broadcasts to
	 * ReceptorAccionNotificacionSync with sync type 1, direction 1 for a backup or 0 for a
	 * restore, and the success flag. The esRespaldo parameter shadows the field of the same name.
	 */
	void notificarFin(String titulo, boolean terminadoConExito, boolean esRespaldo) {
		PendingIntent pIntent = null;
		Intent intent = null;
		int idNotificacion = notificacionId;
		int direccion = esRespaldo ? 1 : 0;
		intent = new Intent(this.getApplicationContext(), ReceptorAccionNotificacionSync.class);
		intent.putExtra("TIPO_SYNC", 1);
		intent.putExtra("TIPO_SYNC_DIRECCION", direccion);
		intent.putExtra("TIPO_SYNC_TERMINADO_CON_EXITO", terminadoConExito);
		pIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intent, 0);
		constructorNotificacion.setContentText(titulo).setProgress(0, 0, false).setContentIntent(pIntent).setPriority(0).setOngoing(false);
		gestorNotificaciones.notify(idNotificacion, constructorNotificacion.build());
	}

	/**
	 * Returns at the first code that is not codigoExito and leaves later files and folders
	 * untouched; a null or empty snapshot returns codigoExito. Folder status 0 uploads only files
	 * with status 1 into the folder's driveId, and does nothing if that id is empty. Status 1
	 * creates the folder, then uploads every file in it. Other statuses are left for
	 * procesarBorrados.
	 */
	int procesarRespaldo(Drive servicio, SyncSnapshot respaldo) {

		int codigo = 0;

		if (respaldo != null && respaldo.count > 0) {
			for (FolderEntry carpeta : respaldo.entries) {
				switch (carpeta.status) {
				// CARPETA EXISTENTE: SUBIR SOLO LOS ARCHIVOS NUEVOS
				case 0:
					if (!carpeta.driveId.equals("") && carpeta.fileCount > 0) {
						for (FileEntry f : carpeta.files)
							if (f.status == 1 && ((codigo = subirArchivo(servicio, f.name, f.localPath, carpeta.driveId)) != codigoExito))
								return codigo;
					}
					break;
				// CARPETA NUEVA: CREAR DIRECTORIO Y SUBIR SUS ARCHIVOS
				case 1:
					String eId = crearCarpeta(servicio, carpeta.name);
					// crearCarpeta returns an empty id both when offline and when the insert
					// throws; both cases report codigoSinInternet.
					if (eId.equals("")) return codigoSinInternet;

					if (!eId.equals("") && carpeta.fileCount > 0) {
						for (FileEntry ef : carpeta.files)
							if ((codigo = subirArchivo(servicio, ef.name, ef.localPath, eId)) != codigoExito) return codigo;
					}
					break;
				default:
				}
			}
		}
		return codigoExito;
	}

	/**
	 * Sends metadata with the file name as title and parent carpetaPadre, plus the bytes of path +
	 * titulo, so path must end with a separator. Returns codigoErrorSubida when the insert throws,
	 * and codigoSinRed, after clearing continuar, when hayConexion is false.
	 */
	private int subirArchivo(Drive servicio, String titulo, String path, String carpetaPadre) {
		int retorno = codigoExito;
		com.google.api.services.drive.model.File informacionCuerpo = new com.google.api.services.drive.model.File();
		informacionCuerpo.setTitle(titulo);
		informacionCuerpo.setMimeType("image/*");
		informacionCuerpo.setParents(Arrays.asList(new ParentReference().setId(carpetaPadre)));

		File fileContent = new File(path + titulo);
		FileContent mediaContent = new FileContent("image/*", fileContent);

		if (hayConexion()) {
			try {
				// Counted before the insert, so a failed upload still advances the index and the
				// progress bar.
				archivosSubidos++;
				// Caps the shown index at the total. For example, a fourth attempt with
				// totalSubidas 3 shows 3 of 3.
				int actual = archivosSubidos > totalSubidas ? totalSubidas : archivosSubidos;
				// PROGRESO
				String mensaje = totalSubidas == 1 ? getResources().getString(
						R.string.txt_backup_notificationProcessUploadingFile)
						: getResources().getString(R.string.txt_backup_notificationProcessUploadingFiles)
								.replace("^1", String.valueOf(actual)).replace("^2", String.valueOf(totalSubidas));
				// Posted before the insert runs, so the notification names the file still in
				// transfer.
				actualizarProgreso(calcularProgresoSubida(), mensaje);
				servicio.files().insert(informacionCuerpo, mediaContent).execute();
			} catch (IOException e) {
				Log.e(etiquetaLog, "Failed to insert file", e);
				retorno = codigoErrorSubida;
			}
		} else {
			retorno = codigoSinRed;
			continuar = false;
		}
		return retorno;
	}

	/**
	 * Creates a folder under "appdata", Drive's alias for the app-data folder that the
	 * drive.appdata scope in crearServicioDrive grants. Returns the new id, or "" when offline or
	 * when the insert throws.
	 */
	private String crearCarpeta(Drive servicio, String titulo) {
		String idCarpetaCreada = "";
		com.google.api.services.drive.model.File informacionCuerpo = new com.google.api.services.drive.model.File();
		informacionCuerpo.setTitle(titulo);
		informacionCuerpo.setMimeType("application/vnd.google-apps.folder");
		informacionCuerpo.setParents(Arrays.asList(new ParentReference().setId("appdata")));
		if (hayConexion()) {
			try {
				// PROGRESO
				String mensaje = getResources().getString(R.string.txt_backup_notificationProcessUploadingFiles);
				// Unlike subirArchivo, this always uses the plural string and does not advance
				// archivosSubidos.
				int actual = archivosSubidos > totalSubidas ? totalSubidas : archivosSubidos;
				mensaje = mensaje.replace("^1", String.valueOf(actual)).replace("^2", String.valueOf(totalSubidas));
				actualizarProgreso(calcularProgresoSubida(), mensaje);

				com.google.api.services.drive.model.File archivocreado = servicio.files().insert(informacionCuerpo).execute();
				idCarpetaCreada = archivocreado.getId();
			} catch (IOException e) {
				Log.e(etiquetaLog, "Failed to insert folder", e);
			}
		}
		return idCarpetaCreada;
	}

	/**
	 * Returns codigoExito on every path. A failed delete is only added to erroresBorrado, and when
	 * offline nothing is sent. Only file deletions advance archivosBorrados, and they do so before
	 * the request.
	 */
	private int borrarArchivo(Drive servicio, String id, boolean esCarpeta) {
		if (hayConexion()) {
			try {
				if (!esCarpeta) archivosBorrados++;
				servicio.files().delete(id).execute();
			} catch (IOException e) {
				Log.e(etiquetaLog, "Failed to delete file", e);
				erroresBorrado++;
			}
		}
		return codigoExito;
	}

	/** BORRAR DE GOOGLE DRIVE LOS ARCHIVOS Y CARPETAS MARCADOS PARA ELIMINAR */
	final int procesarBorrados(Drive servicio, SyncSnapshot respaldo) {
		// Folder status 0 deletes only files with status 2. Status 2 deletes every file, then the
		// folder itself by driveId, and other statuses are skipped. borrarArchivo always returns
		// 0, so resultado stays 0 and failures appear only in erroresBorrado.
		if (respaldo != null && respaldo.count > 0) {
			int resultado = 0;
			for (FolderEntry carpeta : respaldo.entries) {
				if (carpeta != null) {
					switch (carpeta.status) {
					// CARPETA EXISTENTE: BORRAR SOLO LOS ARCHIVOS MARCADOS
					case 0:
						if (carpeta.fileCount > 0) {
							for (FileEntry f : carpeta.files)
								if (f != null && f.status == 2) resultado += borrarArchivo(servicio, f.remoteId, false);
						}
						break;
					// CARPETA ELIMINADA: BORRAR SUS ARCHIVOS Y LUEGO LA CARPETA
					case 2:
						if (carpeta.fileCount > 0) {
							for (FileEntry f : carpeta.files)
								resultado = borrarArchivo(servicio, f.remoteId, false) + resultado;
						}
						// esCarpeta is true, so the folder delete does not count toward
						// archivosBorrados or the progress share.
						borrarArchivo(servicio, carpeta.driveId, true);
						break;
					default:
					}
				}
			}
			return resultado;
		}
		return 0;
	}

	/**
	 * Collects every file the service can list, page by page, then has syncWithDrive build
	 * respaldoRemoto from them. Returns codigoSinArchivos when a page request throws, when the
	 * outer IOException is caught, or when the sync returns false. Returns codigoExito otherwise,
	 * including when continuar is false and the sync is skipped.
	 */
	int procesarListaArchivos(Drive servicio) {
		respaldoRemoto = new SyncSnapshot();

		try {
			List<com.google.api.services.drive.model.File> listaArchivos = new ArrayList<com.google.api.services.drive.model.File>();
			Drive.Files.List request = servicio.files().list();
			// Keeps fetching while the page token is non-null and non-empty. Each pass adds its
			// results to listaArchivos and feeds the next page token back into the request.
			do {
				try {
					FileList archivos = request.execute();
					listaArchivos.addAll(archivos.getItems());
					request.setPageToken(archivos.getNextPageToken());
				} catch (IOException e) {
					System.out.println("An error occurred: " + e);
					// Clears the token before bailing out, so the request holds no half-finished
					// page cursor.
					request.setPageToken(null);
					return codigoSinArchivos;
				}
			} while (request.getPageToken() != null && request.getPageToken().length() > 0);

			if (continuar && !respaldoRemoto.syncWithDrive(listaArchivos, servicio, gestorNotificaciones, constructorNotificacion))
				return codigoSinArchivos;
		} catch (IOException e) {
			Log.e(etiquetaLog, "Failed to read files with content", e);
			return codigoSinArchivos;
		}

		return codigoExito;
	}

	/**
	 * Returns false at the first folder that can't be created or the first file that fails,
	 * leaving later folders untouched. A null or empty snapshot returns true. Status 1 downloads
	 * every file, status 0 only files with status 1, and other statuses nothing. Files go to
	 * BACKUP_DIR + folder name + "/" + file name, with f.downloadUrl passed as idEnDrive.
	 */
	final boolean descargarCarpetas(Drive servicio, SyncSnapshot respaldo) {

		if (respaldo != null && respaldo.count > 0) {
			for (FolderEntry carpeta : respaldo.entries) {
				// Targets BACKUP_DIR plus the folder name, so BACKUP_DIR must end with a
				// separator.
				String carpetaDestino = StoragePaths.BACKUP_DIR + carpeta.name;
				// CARPETA NUEVA?
				if (carpeta.status == 1) {

					// CREAR CARPETA
					File nuevaCarpeta = new File(carpetaDestino);
					// An existing directory is reused. mkdirs also creates missing parents, and
					// its failure aborts the whole restore.
					if (!nuevaCarpeta.exists() && !nuevaCarpeta.mkdirs()) return false;

					// ITERAR SOBRE ELLA
					if (carpeta.fileCount > 0) for (FileEntry f : carpeta.files)
						if (!descargarArchivo(servicio, f.name, f.downloadUrl, carpetaDestino + "/")) return false;

				} else {
					// CARPETA EXISTENTE: DESCARGAR SOLO LOS ARCHIVOS NUEVOS
					if (carpeta.status == 0) if (carpeta.fileCount > 0) for (FileEntry f : carpeta.files)
						if (f.status == 1 && !descargarArchivo(servicio, f.name, f.downloadUrl, carpetaDestino + "/"))
							return false;

				}
			}
		}

		return true;
	}

	/** COPIA EL CONTENIDO DESCARGADO A UN ARCHIVO LOCAL */
	private boolean guardarArchivo(InputStream stream, String ruta) {
		// Returns true only once both streams close without error. Any IOException, including a
		// FileNotFoundException for a missing folder, adds one to erroresDescarga. The input
		// stream is closed on every path, so the caller must not use it afterwards.
		boolean guardado = false;
		OutputStream salida = null;
		try {
			File archivo = new File(ruta);
			salida = new FileOutputStream(archivo);
			byte buffer[] = new byte[1024];
			int cantidadLeida;
			// read returns -1 at the end of the stream; a 0 would also end the copy.
			while ((cantidadLeida = stream.read(buffer)) > 0)
				salida.write(buffer, 0, cantidadLeida);

			// Closing inside the try lets a failed close count as a failed download; the second
			// close in finally has no effect on a stream already closed.
			stream.close();
			salida.close();
			guardado = true;
		} catch (FileNotFoundException e) {
			erroresDescarga++;
		} catch (IOException e) {
			erroresDescarga++;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
			if (salida != null) try {
				salida.close();
			} catch (IOException e) {
			}
		}
		return guardado;
	}

	/** Descargar uno a uno */
	private boolean descargarArchivo(Drive servicio, String titulo, String idEnDrive, String carpetaDestino) {
		// Fetches the address in idEnDrive through the service's authorized request factory and
		// saves it as carpetaDestino + titulo. An empty address adds to erroresDescarga and
		// returns false without a request. The count and message reuse the upload fields
		// archivosSubidos and totalSubidas.
		boolean descargaExitosa = false;
		if (idEnDrive.length() > 0)
			try {
				// PROGRESO
				archivosSubidos++;
				String mensaje;
				int actual = archivosSubidos > totalSubidas ? totalSubidas : archivosSubidos;
				if (totalSubidas == 1)
					mensaje = getResources().getString(R.string.txt_backup_notificationDownloadingFile);
				else {
					mensaje = getResources().getString(R.string.txt_backup_notificationDownloadingFiles)
							.replace("^1", String.valueOf(actual)).replace("^2", String.valueOf(totalSubidas));
				}
				// With totals 3 and 1 and two items done, calcularProgresoDescarga gives 200/4=50,
				// /5=10, +30=40 percent.
				actualizarProgreso(calcularProgresoDescarga(), mensaje);

				GenericUrl url = new GenericUrl(idEnDrive);
				// guardarArchivo closes the response stream, and its result becomes this method's
				// result.
				descargaExitosa = guardarArchivo(servicio.getRequestFactory().buildGetRequest(url).execute().getContent(), carpetaDestino + titulo);
			} catch (IOException e) {
				e.printStackTrace();
				erroresDescarga++;
			}
		else erroresDescarga++;

		return descargaExitosa;
	}

	private void configurarVistas() {

		// Joins three string resources as HTML, wrapping the middle one in a colored font tag. It
		// calls findViewById, so it must run after setContentView.
		TextView textView = (TextView) findViewById(R.id.titulo_textView_sincronizacion);
		String principio = getResources().getString(R.string.txt_backup_backupDescription_part1);
		String centro = "<font color='#61A2DA'>"
				+ getResources().getString(R.string.txt_backup_backupDescription_part2) + "</font>";
		String fin = getResources().getString(R.string.txt_backup_backupDescription_part3);
		textView.setText(Html.fromHtml(principio + centro + fin));

		// CAMBAIR FUENTE
		View v = findViewById(R.id.principal_linearLayout_sincronizacion);
		AppUtils.applyFontToViews(this.getApplicationContext(), v, estiloPrincipal);

		// CAMBAIR FUENTE
		TextView textView2 = (TextView) findViewById(R.id.flechaAbajo_textView_sincronizacion);
		AppUtils.applyFontToViews(this.getApplicationContext(), textView2, estiloFlechas);

		// CAMBAIR FUENTE
		textView2 = (TextView) findViewById(R.id.flechaArriba_textView_sincronizacion);
		AppUtils.applyFontToViews(this.getApplicationContext(), textView2, estiloFlechas);

		// Kept as text; crearRespaldo compares it numerically with ultimoRespaldo.
		ultimoRespaldoNube = ContentRecordWriter.getDbLastModification(this.getApplicationContext());
	}

	private void iniciarSincronizacion() {

		// A new builder on each start drops the text and progress of an earlier run. Priority 1
		// and ongoing keep it pinned until notificarFin clears ongoing.
		gestorNotificaciones = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		constructorNotificacion = new android.support.v4.app.NotificationCompat.Builder(this);
		constructorNotificacion.setPriority(1).setOngoing(true);

		// CREACION RESPALDO
		if (esRespaldo) {
			// The task state (4 for a backup, 7 for a restore) is stored by SincronizacionTokenTask
			// when the Drive task really starts.
			constructorNotificacion
					.setContentTitle(getResources().getString(R.string.txt_backup_notificationUploadBackupTitle))
					.setContentText(getResources().getString(R.string.txt_backup_notificationUploadBackupDescription))
					.setColor(getResources().getColor(R.color.azulClaro)).setSmallIcon(R.drawable.notificacion_subiendo);
		} else {
			constructorNotificacion
					.setContentTitle(getResources().getString(R.string.txt_backup_notificationDonwloadBackupTitle))
					.setContentText(getResources().getString(R.string.txt_backup_notificationDownloadBackupDescription))
					.setColor(getResources().getColor(R.color.azulClaro)).setSmallIcon(R.drawable.notificacion_bajando);
		}

		// Without a network the flow stops at a toast. With one, the sync continues only from the
		// account picker's result in onActivityResult.
		if (hayConexion())
			elegirCuenta(null);
		else {
			if (soloWifi) mostrarMensaje(getResources().getString(R.string.txt_backup_noWifi));
			else
				mostrarMensaje(getResources().getString(R.string.txt_backup_noInternet));
		}
	}

	/**
	 * Shows a bar out of 100 and puts the percent before the text. For example, 75 and titulo "x"
	 * display "75% x".
	 */
	void actualizarProgreso(int porcentaje, String titulo) {
		constructorNotificacion.setProgress(100, porcentaje, false).setContentText(porcentaje + "% " + titulo).setPriority(1);
		gestorNotificaciones.notify(notificacionId, constructorNotificacion.build());
	}

	private int calcularProgresoSubida() {
		// Maps the upload into the 50–100 band as half the done share plus 50. With totals 3+1,
		// archivosSubidos 2 and archivosBorrados 0, this gives 200/4=50, /2=25, +50=75. Each step
		// uses integer division, and zero totals give 100.
		int progreso = (totalSubidas + totalDescargas) != 0 ? ((((archivosSubidos + archivosBorrados) * 100)
				/ (totalSubidas + totalDescargas) / 2) + 50) : 100;
		return progreso;
	}

	private int calcularProgresoDescarga() {
		// Maps the download into the 30–50 band as a fifth of the done share plus 30. Zero totals
		// give 100.
		int progreso = (totalSubidas + totalDescargas) != 0 ? ((((archivosSubidos + archivosBorrados) * 100)
				/ (totalSubidas + totalDescargas) / 5) + 30) : 100;
		return progreso;
	}

	private void notificarCompletado(String titulo) {
		// setProgress(0, 0, true) shows an indeterminate bar, for a step with no measurable count.
		constructorNotificacion.setProgress(0, 0, true).setContentText(titulo).setPriority(1);
		gestorNotificaciones.notify(notificacionId, constructorNotificacion.build());
	}

	/**
	 * VERIFICA SI HAY CONEXION DISPONIBLE
	 * 
	 * @return BOOLEAN
	 * */
	final boolean hayConexion() {
		// A connected and available WiFi network always counts. Only when soloWifi is false does
		// any other active network count.
		boolean tieneConexion = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// SOLO WIFI
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null && info.isConnected() && info.isAvailable()) tieneConexion = true;
		else {
			// CUALQUIER TIPO DE RED
			if (!soloWifi) {
				info = cm.getActiveNetworkInfo();
				if (info != null && info.isConnected() && info.isAvailable()) tieneConexion = true;
			}
		}

		return tieneConexion;
	}

	/**
	 * ALMACENA EN LAS PREFERENCIAS EL ESTADO DE LA TAREA EN CURSO
	 * 
	 * @param respuesta
	 */
	final void guardarEstadoTarea(int respuesta) {
		// commit writes synchronously, so the state under "tarea_en_curso_estado" is stored before
		// this method returns.
		SharedPreferences valores = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = valores.edit();
		editor.putInt("tarea_en_curso_estado", respuesta).commit();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// SOBREESCRITURA

	@Override
	public void onActionSelected(int accion) {
		// 3 starts a backup and 4 a restore; any other action code is ignored.
		switch (accion) {
		case 3:
			crearRespaldo();
			break;
		case 4:
			restaurarRespaldo();
			break;
		}
	}

	// ///////////////////////////////////CARGAR PREFERENCIAS Y VARIBLES
	private void cargarPreferencias() {
		// soloWifi defaults to true; the last backup and restore values default to "", which
		// crearRespaldo treats as unknown.
		SharedPreferences pro = PreferenceManager.getDefaultSharedPreferences(this);
		soloWifi = pro.getBoolean(ActividadPreferencias.sincOnlyWithWiFiPreferencia, true);
		ultimoRespaldo = pro.getString("ULTIMO_RESPALDO", "");
		ultimaRestauracion = pro.getString("ULTIMA_RESTAURACION", "");
	}

	// MENSAJE SELECCION CUENTA DRIVE
	public void elegirCuenta(MenuItem menu) {
		// Offers only "com.google" accounts; the choice comes back with request code 56.
		Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] { "com.google" }, false,
				"Pick one of your Google accounts to connect.", null, null, null);
		startActivityForResult(intent, codigoSeleccionCuenta);
	}

	// RESULTADO PICK
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == codigoSeleccionCuenta) {
			if (resultCode == Activity.RESULT_OK) {
				// Kept in a field so that crearServicioDrive, and the retry under codigoReintento,
				// use the same account without asking again.
				cuentaSeleccionada = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				Log.d(etiquetaLog, "Picked account: " + cuentaSeleccionada);
				SincronizacionTokenTask tareaToken = new SincronizacionTokenTask(ActividadSincronizacionEnLinea.this);
				tareaToken.contexto = this.getApplicationContext();
				tareaToken.execute(cuentaSeleccionada);
			} else {
				Log.e(etiquetaLog, "No account picked...");
			}
		} else if (requestCode == codigoReintento) {
			// A retry that was not confirmed does nothing.
			if (resultCode == RESULT_OK) {
				SincronizacionTokenTask tareaToken = new SincronizacionTokenTask(ActividadSincronizacionEnLinea.this);
				tareaToken.contexto = this.getApplicationContext();
				tareaToken.execute(cuentaSeleccionada);
			}
		} else if (requestCode == 8) {
			// After the preferences screen, if recargarAlSalir is set, the activity restarts with
			// its own intent, so onCreate reloads preferences and layout.
			if (ActividadPreferencias.recargarAlSalir) {
				final Intent intent = getIntent();
				finish();
				startActivity(intent);
				overridePendingTransition(R.anim.transladar_estatico, 0);
			}
		}
	}

	/** CREAR SERVICIO PARA DRIVE */
	public Drive crearServicioDrive() {

		// The drive.appdata scope limits access to the app-data folder, which is the parent
		// crearCarpeta uses.
		GoogleAccountCredential credenciales = GoogleAccountCredential.usingOAuth2(ActividadSincronizacionEnLinea.this,
				Arrays.asList(new String[] { "https://www.googleapis.com/auth/drive.appdata" }));
		credenciales.setSelectedAccountName(cuentaSeleccionada);

		// crear un nuevo servicio
		Drive.Builder constructor = new Drive.Builder(AndroidHttp.newCompatibleTransport(),
				new AndroidJsonFactory(), credenciales);
		// The Drive address comes from the setting "telvevik.drive.rootUrl" (Google's by default),
		// so that a local stand-in server can take its place.
		constructor.setRootUrl(System.getProperty("telvevik.drive.rootUrl", Drive.DEFAULT_ROOT_URL));
		return constructor.build();
	}

	/** MOSTRAR EL DIALOGO DE RESPALDO DEL TIPO INDICADO */
	public void mostrarDialogoRespaldo(int tipo) {
		// Dialog types used here: 3 confirms a backup, 5 confirms a restore, 4 follows a list
		// choice, and 6 reports that Play services is unavailable. Only type 4 carries
		// reemplazarTodo.
		DialogFragment frag = BackupDialogFragment.newInstance(this);
		Bundle args = new Bundle();
		args.putInt("TIPO_DIALOGO", tipo);
		if (tipo == 4) args.putBoolean("TIPO_BACKUP_REEMPLAZAR_TODO", reemplazarTodo);
		frag.setArguments(args);
		frag.show(getFragmentManager(), "DialogoRespaldo");
	}

	/** CERRAR AYUDA */
	public void cerrarAyuda(View view) {
		LinearLayout contenedorAyuda = (LinearLayout) findViewById(R.id.ayuda_linearLayout_sincronizacionEnlinea);
		// Resetting the flag lets the next back press move on to the details panel or finish.
		contenedorAyuda.removeAllViews();
		ayudaAbierta = false;
	}

	/** CREAR RESPALDO */
	public void crearRespaldo(View view) {
		// 0 is the success result of the availability check. The "not needed" toast only informs:
		// dialog 3 opens in both cases.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == 0) {
			// REVISAR ULTIMO RESPALDO EN ARCHIVO EN GOOGLE DRIVE VS ULTIMA FECHA DE
			// MODFICACION DE LA BD
			if (!ultimoRespaldo.equals("") && !ultimoRespaldoNube.equals("")
					&& Long.valueOf(ultimoRespaldo) >= Long.valueOf(ultimoRespaldoNube))
				mostrarMensaje(getResources().getString(R.string.txt_backup_uploadNotNeeded));
			// MOSTRAR APRA CONFIRMAR SI SE DESEAR REALIZAR EL BACKUP
			mostrarDialogoRespaldo(3);
		} else mostrarDialogoRespaldo(6);
	}

	public void mostrarOcultarDetalles(View view) {
		View linear = findViewById(R.id.detallesAMostrar_linearLayout_sincronizacion);
		TextView tv = (TextView) findViewById(R.id.mostrarMas_textView_sincronizacion);
		View grupo = findViewById(R.id.acciones_linearLayout_sincronizacion);
		// Details and the action buttons swap visibility; the "Read more" event is logged only
		// when the details open.
		if (linear.getVisibility() == View.GONE) {
			linear.setVisibility(View.VISIBLE);
			tv.setText(getResources().getString(R.string.txt_backup_OK));
			grupo.setVisibility(View.GONE);
			registrarEvento("UI", "Click", "Read more");
		} else {
			linear.setVisibility(View.GONE);
			tv.setText(getResources().getString(R.string.txt_backup_readMore));
			grupo.setVisibility(View.VISIBLE);
		}
	}

	/** RESTAURAR UN RESPALDO ALOJADO EN GOOGLE DRIVE */
	public void restaurarRespaldo(View view) {
		// The same availability check as for backups; a failure shows dialog 6 instead.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == 0)
			mostrarDialogoRespaldo(5); // MOSTRAR PARA CONFIRMAR LA RESTAURACION
		else mostrarDialogoRespaldo(6);
	}

	// //////////////////EVENTOS

	private void registrarPantalla() {
		seleccionarPantalla(18);
	}

	// CREAR RESPALDO
	private void crearRespaldo() {
		// Set before iniciarSincronizacion, which reads it to pick the notification title, text
		// and icon.
		esRespaldo = true;
		if (hayConexion()) {
			iniciarSincronizacion();
		} else {
			if (soloWifi) mostrarMensaje(getResources().getString(R.string.txt_backup_noWifi));
			else
				mostrarMensaje(getResources().getString(R.string.txt_backup_noInternet));
		}
	}

	private void restaurarRespaldo() {
		esRespaldo = false;
		if (hayConexion()) {
			iniciarSincronizacion();
		} else {
			if (soloWifi) mostrarMensaje(getResources().getString(R.string.txt_backup_noWifi));
			else
				mostrarMensaje(getResources().getString(R.string.txt_backup_noInternet));
		}
	}

	// ////////////////////////MANEJO DE MENUS//////////////////////////////

	private void mostrarAyuda() {
		// Removing old views first keeps a second opening from stacking two copies of the help.
		registrarEvento("Menu Item", "Click", "Help");
		LinearLayout parent = (LinearLayout) findViewById(R.id.ayuda_linearLayout_sincronizacionEnlinea);
		if (parent != null) {
			parent.removeAllViews();
			View ayudaPrincipal = getLayoutInflater().inflate(R.layout.ayuda_principal, null);
			agregarAyuda((LinearLayout) ayudaPrincipal.findViewById(R.id.contenidoAyuda_ayuda));
			AppUtils.applyFontToViews(this.getApplicationContext(), ayudaPrincipal, estiloAyuda);
			parent.addView(ayudaPrincipal);
			ayudaAbierta = true;
		}

		// ANIMAR LA ENTRADA DE LA AYUDA
		Animation acciones = AnimationUtils.loadAnimation(ActividadSincronizacionEnLinea.this,
				R.anim.transladar_entrar_abajo_arriba);
		// Reset and clearAnimation make a repeat opening restart the slide from its start.
		acciones.reset();
		parent.clearAnimation();
		parent.startAnimation(acciones);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sincronizacion_en_linea, menu);
		return true;
	}

	private void configurarActionBar() {
		// The up arrow sends clicks to onOptionsItemSelected, where the default branch handles
		// them.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Runs before the title string and date formats are read here, and before onCreate
		// inflates the layout.
		AppUtils.applySavedLocale(this);

		Context context = this.getApplicationContext();
		this.setTitle(context.getResources().getString(R.string.txt_backup_activityTitle));

		formatoFecha = DateFormat.getDateFormat(this);

		formatoHora = DateFormat.getTimeFormat(this);
	}

	private void seleccionarPantalla(int pantalla) {
		TrackerRegistry tr = new TrackerRegistry(this);
		tr.selectTracker(pantalla);
	}

	/**
	 * Handles back in a fixed order: close open help, else collapse the details, else finish.
	 * Returns true only when the activity finishes.
	 */
	private boolean manejarAtras() {
		boolean manejarBack = false;
		View ayudaContenedor = findViewById(R.id.ayudaAbrir_ayuda);
		// Help closes only when it is marked open and no view with id ayudaAbrir_ayuda is on
		// screen.
		if (ayudaAbierta && ayudaContenedor == null) cerrarAyuda(null);
		else if (findViewById(R.id.detallesAMostrar_linearLayout_sincronizacion).getVisibility() == View.VISIBLE)
			mostrarOcultarDetalles(null);
		else {
			// RESTAURA EL ESTADO INICIAL AL TERMINAR
			if (ActividadPreferencias.recargarAlSalir) {
				// With recargarAlSalir set, the caller receives RESULT_OK before this activity
				// finishes.
				final Intent intent = new Intent();
				setResult(RESULT_OK, intent);
			}
			finish();
			overridePendingTransition(R.anim.transladar_estatico, 0);
			manejarBack = true;
		}
		return manejarBack;
	}

	@Override
	public void onItemSelected(int elementoSeleccionado) {
		// Row 0 replaces everything and row 1 does not; any other row keeps the earlier choice,
		// and dialog 4 opens in every case.
		switch (elementoSeleccionado) {
		case 0:
			reemplazarTodo = true;
			break;
		case 1:
			reemplazarTodo = false;
			break;
		}
		mostrarDialogoRespaldo(4); // MOSTRAR PARA CONFIRMAR LA RESTAURACION
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: locale and action bar first, then preferences, then the layout, then
		// configurarVistas, whose lookups need the inflated views.
		super.onCreate(savedInstanceState);

		// AJUSTAR BARRA SUPERIOR SEGUN LOS REQUERIMIENTOS DE ESTA ACTIVIDAD
		configurarActionBar();
		// CARGAR PREFERENCIAS Y VARBLES ESPECIALES
		cargarPreferencias();

		setContentView(R.layout.actividad_sincronizar_en_linea);

		// CAMBAR FUENTE Y CONSEGUIR HORA DE ULTIMA MODIFICACION DE LA BD LOCAL
		configurarVistas();

		registrarPantalla();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean procesado = false;
		// Back goes to manejarAtras; every other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) procesado = manejarAtras();
		else procesado = super.onKeyDown(keyCode, event);
		return procesado;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean menuProcesado = true;
		switch (item.getItemId()) {
		case R.id.propiedades_menuEncabezadoSincronizacion:
			// The result returns to onActivityResult under request code 8.
			startActivityForResult(new Intent(this, ActividadPreferencias.class), 8);
			overridePendingTransition(R.anim.transladar_estatico, 0);
			break;
		case R.id.ayuda_item_menuEncabezadoSincronizacion:
			mostrarAyuda();
			break;
		default:
			// The default branch also receives the up arrow, which runs manejarAtras. That may
			// close help or details rather than finish before super handles the item.
			manejarAtras();
			menuProcesado = super.onOptionsItemSelected(item);
		}
		return menuProcesado;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}

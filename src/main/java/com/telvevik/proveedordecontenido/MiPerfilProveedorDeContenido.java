/*
 * Exposes a SQLite hierarchy in which profiles own sections, sections own lists, lists own items,
 * and items own typed rows (text, image, measure, profile link, alarm, checkbox, characteristic),
 * plus group, security and properties tables. A static UriMatcher maps each URI to a code, and
 * query, insert, update and delete switch on that code. After a write the URI is notified. Unless
 * a PROPAGAR_FECHA marker came in, propagateModificationDate then climbs through ancestors found
 * by getParentId via this provider's own query, stamping modification_gross_date and, when the
 * climb reaches the top, db_last_modification. Delete cascades by hand, removes image files, and
 * saves the parent id in pendingParentId first.
 */
package com.telvevik.proveedordecontenido;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.telvevik.database.DatabaseHelper;
import com.telvevik.util.AppUtils;
import com.telvevik.util.DateUtils;
import com.telvevik.util.StoragePaths;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.UUID;

/**
 * Besides the helper, the only mutable instance state is pendingParentId. Every other member is a
 * static constant or the static matcher, so all per-call data lives in local variables of each
 * method.
 */
public class MiPerfilProveedorDeContenido extends ContentProvider {

	/**
	 * Created in onCreate. Every query, insert, update and delete asks it for a writable database,
	 * including query, which only reads.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Filled once in the static block below. With NO_MATCH as the root code, an unregistered URI
	 * makes match return -1, which each switch sends to its default case and an
	 * IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher;
	//ID del registro padre guardado antes de un borrado, para propagar la fecha de modificación
	int pendingParentId = 0;

	/**
	 * Authority shared by every public URI below and every matcher pattern in the static block, so
	 * the built URIs and the patterns they must match change together.
	 */
	private static final String PROVIDER_NAME = "com.telvevik.proveedordecontenido";
	//Marca que indica que no se debe propagar la fecha de modificación
	private static final String PROPAGAR_FECHA = "PROPAGAR_FECHA";

	//TABLA GRUPOS
	private static final String DATABASE_TABLE_GROUP = "groups";
	/**
	 * Match codes need only be distinct within this matcher; their numeric order means nothing to
	 * the code, as the profile item codes 20 and 21 following the measure codes 18 and 19 show.
	 */
	private static final int GROUP = 1; //REFERENCIA EN EL URIMATCHER PARA EL GRUPO
	private static final int GROUP_ID = 2; //REFERENCIA EN EL URIMATCHER PARA EL ID DEL GRUPO
	//URI PARA LA TABLA GRUPO
	public static final Uri GROUP_URI = Uri.parse("content://" + PROVIDER_NAME + "/grupo");

	//TABLA GRUPO_VS_PERFIL
	private static final String DATABASE_TABLE_GROUP_PROFILE = "group_vs_profile";
	private static final int GROUP_PROFILE = 3; //REFERENCIA EN EL URIMATCHER PARA LOS PERFILES DE UN GRUPO
	private static final int GROUP_PROFILE_ID = 4; //REFERENCIA EN EL URIMATCHER PARA UN PERFIL DE UN GRUPO
	/**
	 * Registered only with a trailing number, which query reads as a group id and not as a profile
	 * id.
	 */
	private static final int PROFILE_JOIN_GROUP = 5; //REFERENCIA EN EL URIMATCHER PARA LOS PERFILES UNIDOS A UN GRUPO
	//URIS PARA LA TABLA GRUPO_VS_PERFIL
	public static final Uri GROUP_PROFILE_URI = Uri.parse("content://" + PROVIDER_NAME + "/grupo_perfil");
	/**
	 * Callers must append a group id to this URI; the bare path has no matcher entry and would be
	 * rejected as unknown.
	 */
	public static final Uri PROFILE_JOIN_GROUP_URI = Uri.parse("content://" + PROVIDER_NAME + "/perfil_join_grupo");

	//TABLA PERFIL
	private static final String DATABASE_TABLE_PROFILE = "profile";
	private static final int PROFILE = 6; //REFERENCIA EN EL URIMATCHER PARA EL PERFIL
	private static final int PROFILE_ID = 7; //REFERENCIA EN EL URIMATCHER PARA EL ID DEL PERFIL
	//URI PARA LA TABLA PERFIL (PROFILE)
	public static final Uri PROFILE_URI = Uri.parse("content://" + PROVIDER_NAME + "/perfil");

	//TABLA SECCION
	private static final String DATABASE_TABLE_SECTION = "section";
	private static final int SECTION = 8; //REFERENCIA EN EL URIMATCHER PARA LA SECCION
	private static final int SECTION_ID = 9; //REFERENCIA EN EL URIMATCHER PARA EL ID DE LA SECCION
	//URI PARA LA TABLA SECTION (Sección)
	public static final Uri SECTION_URI = Uri.parse("content://" + PROVIDER_NAME + "/seccion");

	//TABLA LISTA
	private static final String DATABASE_TABLE_LIST = "list";
	private static final int LIST = 10; //REFERENCIA EN EL URIMATCHER PARA LA LISTA
	private static final int LIST_ID = 11; //REFERENCIA EN EL URIMATCHER PAR EL ID DE LA LISTA
	//URI PARA LA TABLA LIST (Lista)
	public static final Uri LIST_URI = Uri.parse("content://" + PROVIDER_NAME + "/lista_elementos");

	//TABLA ELEMENTOS DE UNA LISTA
	private static final String DATABASE_TABLE_ITEM = "item";
	private static final int ITEM = 12; //REFERENCIA EN EL URIMATCHER PARA LOS ELEMENTOS DE UNA LISTA
	private static final int ITEM_ID = 13; //REFERENCIA EN EL URIMATCHER PARA EL ID DE UN ELEMENTO DE UNA LISTA
	//URI PARA LA TABLA ELEMENT (Elementos de una lista)
	public static final Uri ELEMENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/elemento");

	//TABLA ELEMENTO DE TEXTO
	private static final String DATABASE_TABLE_TEXT_ITEM = "text_item";
	private static final int TEXT_ITEM = 14; //REFERENCIA EN EL URIMATCHER PARA LOS ELEMENTOS DE TEXTO
	private static final int TEXT_ITEM_ID = 15; //REFERENCIA EN EL URIMATCHER PARA EL ID DE UN ELEMENTO DE TEXTO
	//URI PARA LA TABLA TEXT_ITEM (Elementos de texto)
	public static final Uri TEXT_ITEM_URI = Uri.parse("content://" + PROVIDER_NAME + "/elemento_texto");

	//TABLA ELEMENTO DE IMAGEN
	private static final String DATABASE_TABLE_IMAGE_ITEM = "image_item";
	private static final int IMAGE_ITEM = 16; //REFERENCIA EN EL URIMATCHER PARA LOS ELEMENTOS DE IMAGEN
	private static final int IMAGE_ITEM_ID = 17; //REFERENCIA EN EL URIMATCHER PARA EL ID DE UN ELEMENTO DE IMAGEN
	//URI PARA LA TABLA IMAGE_ITEM (Elementos de imagen)
	public static final Uri IMAGE_ITEM_URI = Uri.parse("content://" + PROVIDER_NAME + "/elemento_imagen");

	//TABLA ELEMENTO DE TIPO PERFIL
	private static final String DATABASE_TABLE_PROFILE_ITEM = "profile_item";
	/**
	 * The bare profile item path is used by update to relink every profile_item row carrying a
	 * given profile_uuid, and by query with a filter that the caller supplies in the selection.
	 */
	private static final int ELEMENT_PROFILE = 20; //REFERENCIA EN EL URIMATCHER PARA LOS ELEMENTOS DE TIPO PERFIL
	private static final int ELEMENT_PROFILE_ID = 21; //REFERENCIA EN EL URIMATCHER PARA EL ID DE UN ELEMENTO DE TIPO PERFIL
	//URI PARA LA TABLA ELEMENT_PROFILE (Elementos de tipo perfil)
	public static final Uri ELEMENT_PROFILE_URI = Uri.parse("content://" + PROVIDER_NAME + "/elemento_perfil");

	//TABLA ELEMENTO DE TIPO MEDIDA
	private static final String DATABASE_TABLE_MEASURE_ITEM = "measure_item";
	/**
	 * Measure rows have no modification_gross_date of their own, so changes to them reach
	 * ancestors only through propagateModificationDate.
	 */
	private static final int MEASURE_ITEM = 18; //REFERENCIA EN EL URIMATCHER PARA LOS ELEMENTOS DE TIPO MEDIDA
	private static final int MEASURE_ITEM_ID = 19; //REFERENCIA EN EL URIMATCHER PARA EL ID DE UN ELEMENTO DE TIPO MEDIDA
	//URI PARA LA TABLA MEASURE_ITEM (Elementos de tipo medida)
	public static final Uri MEASURE_ITEM_URI = Uri.parse("content://" + PROVIDER_NAME + "/elemento_medida");

	//CHECKBOX
	private static final int CHECKBOX_ID = 22; //REFERENCIA EN EL URIMATCHER PARA EL ID DE UN CHECKBOX
	//URI PARA CHECKBOX
	public static final Uri CHECKBOX_URI = Uri.parse("content://" + PROVIDER_NAME + "/checkbox");

	//TABLA ELEMENTO DE TEXTO - ALARMA
	private static final String DATABASE_TABLE_ALARM_ITEM = "item_alarm";
	/**
	 * The bare alarm path serves query, which joins alarms up to their profile. The numbered form
	 * lets delete and update act on a single alarm row by _id.
	 */
	private static final int ALARM_ITEM = 23; //REFERENCIA EN EL URIMATCHER PARA LOS ELEMENTOS DE ALARMA
	private static final int ALARM_ITEM_ID = 24; //REFERENCIA EN EL URIMATCHER PARA EL ID DE UN ELEMENTO DE ALARMA
	//URI PARA LA TABLA ITEM_ALARM (Elementos de alarma)
	public static final Uri ALARM_ITEM_URI = Uri.parse("content://" + PROVIDER_NAME + "/elemento_alarma");

	//TABLA ELEMENTO DE TEXTO - CASILLA
	private static final String DATABASE_TABLE_CHECKBOX_ITEM = "item_checkbox";
	private static final int CHECKBOX_ITEM = 25; //REFERENCIA EN EL URIMATCHER PARA LOS ELEMENTOS DE CASILLA
	private static final int CHECKBOX_ITEM_ID = 26; //REFERENCIA EN EL URIMATCHER PARA EL ID DE UN ELEMENTO DE CASILLA
	//URI PARA LA TABLA ITEM_CHECKBOX (Elementos de casilla)
	public static final Uri CHECKBOX_ITEM_URI = Uri.parse("content://" + PROVIDER_NAME + "/elemento_casilla");

	//TABLA ELEMENTO DE TEXTO - CARACTERISTICA DE PERFIL
	private static final String DATABASE_TABLE_CHARACTERISTIC_ITEM = "item_characteristic";
	/**
	 * As with alarms, the bare path gives a joined query up to the profile, and the numbered form
	 * targets one characteristic row by _id.
	 */
	private static final int CHARACTERISTIC_ITEM = 27; //REFERENCIA EN EL URIMATCHER PARA LOS ELEMENTOS DE CARACTERISTICA
	private static final int CHARACTERISTIC_ITEM_ID = 28; //REFERENCIA EN EL URIMATCHER PARA EL ID DE UN ELEMENTO DE CARACTERISTICA
	//URI PARA LA TABLA ITEM_CHARACTERISTIC (Elementos de característica)
	public static final Uri CHARACTERISTIC_ITEM_URI = Uri.parse("content://" + PROVIDER_NAME + "/elemento_caracteristica");

	//CONSULTAS DE CARACTERISTICAS Y ALARMAS DE UN PERFIL
	private static final int ELEMENT_LIKES_PROFILE = 29; //REFERENCIA EN EL URIMATCHER PARA LOS ELEMENTOS DE GUSTOS DE UN PERFIL
	private static final int ELEMENT_DISLIKES_PROFILE = 30; //REFERENCIA EN EL URIMATCHER PARA LOS ELEMENTOS DE DISGUSTOS DE UN PERFIL
	private static final int ELEMENT_DIS_LIKES_PROFILE = 31; //REFERENCIA EN EL URIMATCHER PARA LOS ELEMENTOS DE GUSTOS O DISGUSTOS DE UN PERFIL
	private static final int ELEMENT_BRANDS_PROFILE = 32; //REFERENCIA EN EL URIMATCHER PARA LOS ELEMENTOS DE MARCAS DE UN PERFIL
	private static final int ELEMENT_ALARMS_PROFILE = 33; //REFERENCIA EN EL URIMATCHER PARA LOS ELEMENTOS DE ALARMAS DE UN PERFIL
	/**
	 * The places code is 36 because 34 and 35 went to security and properties; only uniqueness
	 * matters to the matcher.
	 */
	private static final int ELEMENT_PLACES_PROFILE = 36; //REFERENCIA EN EL URIMATCHER PARA LOS ELEMENTOS DE LUGARES DE UN PERFIL
	//URI DE CARACTERISTICAS DE LOS PERFILES 
	public static final Uri ELEMENT_LIKES_PROFILE_URI = Uri.parse("content://" + PROVIDER_NAME + "/elemento_gustos_perfilID");
	/**
	 * Each of these view URIs needs a profile id appended. The code for the URI decides which
	 * characteristic_type query filters on.
	 */
	public static final Uri ELEMENT_DISLIKES_PROFILE_URI = Uri.parse("content://" + PROVIDER_NAME + "/elemento_disgustos_perfilID");
	public static final Uri ELEMENT_DIS_LIKES_PROFILE_URI = Uri.parse("content://" + PROVIDER_NAME + "/elemento_dis_gustos_perfilID");
	public static final Uri ELEMENT_BRANDS_PROFILE_URI = Uri.parse("content://" + PROVIDER_NAME + "/elemento_marcas_perfilID");
	public static final Uri ELEMENT_PLACES_PROFILE_URI = Uri.parse("content://" + PROVIDER_NAME + "/elemento_lugares_perfilID");
	public static final Uri ELEMENT_ALARMS_PROFILE_URI = Uri.parse("content://" + PROVIDER_NAME + "/elemento_alarmas_perfilID");

	//TABLA SEGURIDAD
	private static final String DATABASE_TABLE_SECURITY = "security";
	/**
	 * Only the bare path is registered. Delete empties the whole security table and update
	 * rewrites every row, since neither takes a row id.
	 */
	private static final int SECURITY = 34; //REFERENCIA EN EL URIMATCHER PARA LA SEGURIDAD
	//URI PARA LA TABLA SEGURIDAD (SECURITY)
	public static final Uri SECURITY_URI = Uri.parse("content://" + PROVIDER_NAME + "/seguridad");
	
	//TABLA CONFIGURACIÓN
	private static final String DATABASE_TABLE_PROPERTIES = "properties";
	/**
	 * Update through this URI rewrites every properties row, while propagateModificationDate
	 * writes only the row whose _id is 1.
	 */
	private static final int PROPERTIES = 35; //REFERENCIA EN EL URIMATCHER PARA LAS PROPIEDADES
	//URI PARA LA TABLA PROPIEDADES (PROPERTIES)
	public static final Uri PROPERTIES_URI = Uri.parse("content://" + PROVIDER_NAME + "/propiedades");

	//URIMATCHER
	static {
		// Runs once when the class loads, before any instance exists, so the matcher is ready for
		// the first call of any provider method.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(PROVIDER_NAME, "grupo", GROUP);
		// The # wildcard matches only a numeric segment, so grupo/12 gives GROUP_ID while
		// grupo/abc gives no match and is rejected.
		uriMatcher.addURI(PROVIDER_NAME, "grupo/#", GROUP_ID);
		uriMatcher.addURI(PROVIDER_NAME, "grupo_perfil", GROUP_PROFILE);
		uriMatcher.addURI(PROVIDER_NAME, "grupo_perfil/#", GROUP_PROFILE_ID);
		uriMatcher.addURI(PROVIDER_NAME, "perfil_join_grupo/#", PROFILE_JOIN_GROUP);
		uriMatcher.addURI(PROVIDER_NAME, "perfil", PROFILE);
		uriMatcher.addURI(PROVIDER_NAME, "perfil/#", PROFILE_ID);
		uriMatcher.addURI(PROVIDER_NAME, "seccion", SECTION);
		uriMatcher.addURI(PROVIDER_NAME, "seccion/#", SECTION_ID);
		uriMatcher.addURI(PROVIDER_NAME, "lista_elementos", LIST);
		uriMatcher.addURI(PROVIDER_NAME, "lista_elementos/#", LIST_ID);
		uriMatcher.addURI(PROVIDER_NAME, "elemento", ITEM);
		uriMatcher.addURI(PROVIDER_NAME, "elemento/#", ITEM_ID);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_texto", TEXT_ITEM);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_texto/#", TEXT_ITEM_ID);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_imagen", IMAGE_ITEM);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_imagen/#", IMAGE_ITEM_ID);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_perfil", ELEMENT_PROFILE);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_perfil/#", ELEMENT_PROFILE_ID);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_medida", MEASURE_ITEM);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_medida/#", MEASURE_ITEM_ID);
		// This path maps to the same query case as elemento_casilla/#. Insert, update and delete
		// have no case for it, so they reject it.
		uriMatcher.addURI(PROVIDER_NAME, "checkbox/#", CHECKBOX_ID);
		uriMatcher.addURI(PROVIDER_NAME, "seguridad", SECURITY);
		uriMatcher.addURI(PROVIDER_NAME, "propiedades", PROPERTIES);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_alarma", ALARM_ITEM);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_alarma/#", ALARM_ITEM_ID);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_casilla", CHECKBOX_ITEM);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_casilla/#", CHECKBOX_ITEM_ID);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_caracteristica", CHARACTERISTIC_ITEM);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_caracteristica/#", CHARACTERISTIC_ITEM_ID);
		// The six profile views that follow are handled only by query. Insert, update and delete
		// throw for them in their default cases.
		uriMatcher.addURI(PROVIDER_NAME, "elemento_gustos_perfilID/#", ELEMENT_LIKES_PROFILE);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_disgustos_perfilID/#", ELEMENT_DISLIKES_PROFILE);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_dis_gustos_perfilID/#", ELEMENT_DIS_LIKES_PROFILE);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_marcas_perfilID/#", ELEMENT_BRANDS_PROFILE);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_lugares_perfilID/#", ELEMENT_PLACES_PROFILE);
		uriMatcher.addURI(PROVIDER_NAME, "elemento_alarmas_perfilID/#", ELEMENT_ALARMS_PROFILE);
	}

	/** 
	 * Método para obtener el identificador del elemento padre de un elemento dada su tabla correspondiente y un identificador de registro.
	 * 
	 * @param dbSQL La base de datos de destino
	 * @param tbl Tabla destino
	 * @param id Identificador del registro
	 * @return El identificador del elemento padre del registro
	 */
	private int getParentId(SQLiteDatabase dbSQL, String tbl, String id) {
		// Each branch repeats one pattern for a different table. It reads the parent column of row
		// id back through this provider's query, so checkProjection must list that column, and it
		// returns 0 when the row is absent. Tables with no branch here, such as profile and
		// groups, also yield 0, as does the empty name that delete passes when propagation is
		// suppressed.
		Uri uri;
		String[] campoSeleccionado = null;
		String where = null;
		Cursor c = null;
		int parentId = 0;

		// In query, SECTION_ID filters by the selection, so the where string picks the row; the
		// number appended to the URI only has to match the # pattern.
		if(tbl.equals(DATABASE_TABLE_SECTION)){
			campoSeleccionado = new String[]{"parent_profile_id"};
			where = "_id=" + id;
			uri = Uri.parse(SECTION_URI + "/" + id);
			// The lookup goes through the content resolver with this provider's authority, not
			// through dbSQL directly.
			c = getContext().getContentResolver().query(uri, campoSeleccionado, where, null, null);
			if(c!=null && c.getCount()>0){
				c.moveToFirst();
				// getColumnIndexOrThrow throws IllegalArgumentException if the projection did not
				// return the column, so the column name here and in campoSeleccionado must agree.
				parentId = c.getInt(c.getColumnIndexOrThrow("parent_profile_id"));
			}else
				parentId = 0;
			c.close();
		}else if(tbl.equals(DATABASE_TABLE_LIST)){
			campoSeleccionado = new String[]{"parent_section_id"};
			where = "_id=" + id;
			uri = Uri.parse(LIST_URI + "/" + id);
			c = getContext().getContentResolver().query(uri, campoSeleccionado, where, null, null);
			if(c!=null && c.getCount()>0){
				c.moveToFirst();
				parentId = c.getInt(c.getColumnIndexOrThrow("parent_section_id"));
			}
			c.close();
		}else if(tbl.equals(DATABASE_TABLE_ITEM)){
			campoSeleccionado = new String[]{"parent_list_id"};
			where = "_id=" + id;
			uri = Uri.parse(ELEMENT_URI + "/" + id);
			c = getContext().getContentResolver().query(uri, campoSeleccionado, where, null, null);
			if(c!=null && c.getCount()>0){
				c.moveToFirst();
				parentId = c.getInt(c.getColumnIndexOrThrow("parent_list_id"));
			}
			c.close();
		}else if(tbl.equals(DATABASE_TABLE_TEXT_ITEM)){ 
			// All typed item tables keep their owning item in parent_element_id. The remaining
			// branches differ only in the URI used and in which table name selects them.
			campoSeleccionado = new String[]{"parent_element_id"};
			where = "_id=" + id;
			uri = Uri.parse(TEXT_ITEM_URI + "/" + id);
			c = getContext().getContentResolver().query(uri, campoSeleccionado, where, null, null);
			if(c!=null && c.getCount()>0){
				c.moveToFirst();
				parentId = c.getInt(c.getColumnIndexOrThrow("parent_element_id"));
			}
			c.close();
		}else if(tbl.equals(DATABASE_TABLE_MEASURE_ITEM)){
			campoSeleccionado = new String[]{"parent_element_id"};
			where = "_id=" + id;
			uri = Uri.parse(MEASURE_ITEM_URI + "/" + id);
			c = getContext().getContentResolver().query(uri, campoSeleccionado, where, null, null);
			if(c!=null && c.getCount()>0){
				c.moveToFirst();
				parentId = c.getInt(c.getColumnIndexOrThrow("parent_element_id"));
			}
			c.close();
		}else if(tbl.equals(DATABASE_TABLE_IMAGE_ITEM)){
			campoSeleccionado = new String[]{"parent_element_id"};
			where = "_id=" + id;
			uri = Uri.parse(IMAGE_ITEM_URI + "/" + id);
			c = getContext().getContentResolver().query(uri, campoSeleccionado, where, null, null);
			if(c!=null && c.getCount()>0){
				c.moveToFirst();
				parentId = c.getInt(c.getColumnIndexOrThrow("parent_element_id"));
			}
			c.close();
		}else if(tbl.equals(DATABASE_TABLE_PROFILE_ITEM)){
			campoSeleccionado = new String[]{"parent_element_id"};
			where = "_id=" + id;
			uri = Uri.parse(ELEMENT_PROFILE_URI + "/" + id);
			c = getContext().getContentResolver().query(uri, campoSeleccionado, where, null, null);
			if(c!=null && c.getCount()>0){
				c.moveToFirst();
				parentId = c.getInt(c.getColumnIndexOrThrow("parent_element_id"));
			}
			c.close();
		}else if(tbl.equals(DATABASE_TABLE_CHARACTERISTIC_ITEM)){
			campoSeleccionado = new String[]{"parent_element_id"};
			where = "_id=" + id;
			uri = Uri.parse(CHARACTERISTIC_ITEM_URI + "/" + id);
			c = getContext().getContentResolver().query(uri, campoSeleccionado, where, null, null);
			if(c!=null && c.getCount()>0){
				c.moveToFirst();
				parentId = c.getInt(c.getColumnIndexOrThrow("parent_element_id"));
			}
			c.close();
		}else if(tbl.equals(DATABASE_TABLE_CHECKBOX_ITEM)){
			campoSeleccionado = new String[]{"parent_element_id"};
			where = "_id=" + id;
			uri = Uri.parse(CHECKBOX_ITEM_URI + "/" + id);
			c = getContext().getContentResolver().query(uri, campoSeleccionado, where, null, null);
			if(c!=null && c.getCount()>0){
				c.moveToFirst();
				parentId = c.getInt(c.getColumnIndexOrThrow("parent_element_id"));
			}
			c.close();
		}else if(tbl.equals(DATABASE_TABLE_ALARM_ITEM)){
			campoSeleccionado = new String[]{"parent_element_id"};
			where = "_id=" + id;
			uri = Uri.parse(ALARM_ITEM_URI + "/" + id);
			c = getContext().getContentResolver().query(uri, campoSeleccionado, where, null, null);
			if(c!=null && c.getCount()>0){
				c.moveToFirst();
				parentId = c.getInt(c.getColumnIndexOrThrow("parent_element_id"));
			}
			c.close();
		}
		
		// Zero doubles as "no parent found". Callers treat only values above 0 as real row ids.
		return parentId;
	}

	/** 
	 * Borrado de los archivos de imágenes guardados en la memoria de almacenamiento del dispositivo.
	 * 
	 * @param tipoImagen El tipo de imagen a borrar (2=Imagen del Elemento, cualquier otro valor=Imagen del Perfil)
	 * @param nombreArchivo El nombre del archivo que se pretende borrar
	 */
	public static void deleteImageFiles(int tipoImagen, String nombreArchivo){
		// Type 2 selects the element directories and any other value selects the profile ones. In
		// both cases the same name is removed from the full-size and thumbnail directory, and a
		// file that does not exist is skipped by the exists check. The name is appended to the
		// directory constant with no separator added here.
		if(tipoImagen == 2){
			String path = StoragePaths.ELEMENT_IMAGES_DIR + nombreArchivo;
			File file = new File(path);
			if(file.exists())
				file.delete();
			path = StoragePaths.ELEMENT_THUMBNAILS_DIR + nombreArchivo;
			file = new File(path);
			if(file.exists())
				file.delete();
		}else{
			String path = StoragePaths.PROFILE_IMAGES_DIR + nombreArchivo;
			File file = new File(path);
			if(file.exists())
				file.delete();
			path = StoragePaths.PROFILE_THUMBNAILS_DIR + nombreArchivo;
			file = new File(path);
			if(file.exists())
				file.delete();
		}
		
	}

	/** 
	 * Borrado del registro de imagen de un elemento y, si la imagen no la usa otro registro, de sus archivos.
	 */
	private void deleteItemImage(SQLiteDatabase dbSQL, String id){
		// id is an item id, not an image row id. The IMAGE_ITEM_ID query case filters only by the
		// selection, which here is parent_element_id, so the number in the URI plays no part.
		String[] columnaSeleccionada = new String[]{"image_file_name"};     
		String where = "parent_element_id=" + id;
		Cursor c = query(Uri.parse(IMAGE_ITEM_URI + "/" + id),columnaSeleccionada,where,null,null);
		//----------------------------------------------------------------------------
		if(c!=null && c.getCount()>0){
			// Only the first image row of the item is examined for its file name.
			c.moveToFirst();
			String nombreArchivo = c.getString(c.getColumnIndexOrThrow("image_file_name"));
			if(!TextUtils.isEmpty(nombreArchivo)){

				//Averiguo que los registros donde se referencia la imagen que se esta eliminando es unica - return 1
				where = "image_file_name= \"" + nombreArchivo + "\"";
				// This query counts every image_item row whose file name equals this one, across
				// all items. A count of 1 means the row about to be removed is the only reference,
				// so the files can go. A count of 2 or more means another item still uses them, so
				// they stay on disk.
				Cursor c1 = query(Uri.parse(IMAGE_ITEM_URI + "/" + id),columnaSeleccionada,where,null,null);

				if(c1.getCount() == 1){
					deleteImageFiles(2, nombreArchivo);						
				}
				c1.close();
				
			}
			// The image rows are removed even when the file name is empty. The number removed is
			// not returned, so delete's total leaves them out. When the item has no image row,
			// nothing is removed, because this line sits inside the count check.
			dbSQL.delete(DATABASE_TABLE_IMAGE_ITEM, "parent_element_id=" + id, null);
		}
		c.close();
	}

	/** 
	 * Propagación de fecha de modificación de los registros creados, modificados o eliminados, en los sucesivos niveles superiores
	 * y en la fecha de última modificación de la base de datos.
	 */
	private void propagateModificationDate(SQLiteDatabase dbSQL, String tbl, String id, String fecha){
		// Each branch handles one child table: it finds the parent id, sets the parent's
		// modification_gross_date to fecha, then recurses with the parent table. Example: list 5
		// changes, its parent_section_id is 3, and section 3 is owned by profile 9. Section 3 and
		// profile 9 get fecha, then the profile call falls to the last branch and sets
		// db_last_modification.
		int parentId=0;
		ContentValues cv=new ContentValues();
		if(tbl.equals(DATABASE_TABLE_SECTION)){
			parentId = getParentId(dbSQL,tbl,id);
			// A zero parent means the child row is already gone, as after a delete, so the id that
			// delete saved is used instead. It is cleared at once, so a later level of the same
			// climb that also finds 0 does not reuse it.
			if(parentId==0){
				parentId = pendingParentId;
				pendingParentId=0;
			}
			// Without a parent the climb stops here, and db_last_modification is left unchanged
			// for this call.
			if(parentId>0){
				cv.put("modification_gross_date",fecha);
				dbSQL.update(DATABASE_TABLE_PROFILE, cv, "_id=" + parentId, null);
				propagateModificationDate(dbSQL, DATABASE_TABLE_PROFILE, String.valueOf(parentId), fecha);
			}
		}else if(tbl.equals(DATABASE_TABLE_LIST)){
			parentId = getParentId(dbSQL,tbl,id);
			if(parentId==0){
				parentId = pendingParentId;
				pendingParentId=0;
			}
			if(parentId>0){
				cv.put("modification_gross_date",fecha);
				dbSQL.update(DATABASE_TABLE_SECTION, cv, "_id=" + parentId, null);
				propagateModificationDate(dbSQL, DATABASE_TABLE_SECTION, String.valueOf(parentId), fecha);
			}
		}else if(tbl.equals(DATABASE_TABLE_ITEM)){
			parentId = getParentId(dbSQL,tbl,id);
			if(parentId==0){
				parentId = pendingParentId;
				pendingParentId=0;
			}
			if(parentId>0){
				cv.put("modification_gross_date",fecha);
				dbSQL.update(DATABASE_TABLE_LIST, cv, "_id=" + parentId, null);
				propagateModificationDate(dbSQL, DATABASE_TABLE_LIST, String.valueOf(parentId), fecha);
			}
		}else if(tbl.equals(DATABASE_TABLE_TEXT_ITEM)){
			parentId = getParentId(dbSQL,tbl,id);
			if(parentId==0){
				parentId = pendingParentId;
				pendingParentId=0;
			}
			if(parentId>0){
				cv.put("modification_gross_date",fecha);
				// Text, measure, image and profile-link rows all climb to their owning item in the
				// item table, and the item branch carries the date on to the list.
				dbSQL.update(DATABASE_TABLE_ITEM, cv, "_id=" + parentId, null);
				propagateModificationDate(dbSQL, DATABASE_TABLE_ITEM, String.valueOf(parentId), fecha);
			}
		}else if(tbl.equals(DATABASE_TABLE_MEASURE_ITEM)){
			parentId = getParentId(dbSQL,tbl,id);
			if(parentId==0){
				parentId = pendingParentId;
				pendingParentId=0;
			}
			if(parentId>0){
				cv.put("modification_gross_date",fecha);
				dbSQL.update(DATABASE_TABLE_ITEM, cv, "_id=" + parentId, null);
				propagateModificationDate(dbSQL, DATABASE_TABLE_ITEM, String.valueOf(parentId), fecha);
			}
		}else if(tbl.equals(DATABASE_TABLE_IMAGE_ITEM)){
			parentId = getParentId(dbSQL,tbl,id);
			if(parentId==0){
				parentId = pendingParentId;
				pendingParentId=0;
			}
			if(parentId>0){
				cv.put("modification_gross_date",fecha);
				dbSQL.update(DATABASE_TABLE_ITEM, cv, "_id=" + parentId, null);
				propagateModificationDate(dbSQL, DATABASE_TABLE_ITEM, String.valueOf(parentId), fecha);
			}
		}else if(tbl.equals(DATABASE_TABLE_PROFILE_ITEM)){
			parentId = getParentId(dbSQL,tbl,id);
			if(parentId==0){
				parentId = pendingParentId;
				pendingParentId=0;
			}
			if(parentId>0){
				cv.put("modification_gross_date",fecha);
				dbSQL.update(DATABASE_TABLE_ITEM, cv, "_id=" + parentId, null);
				propagateModificationDate(dbSQL, DATABASE_TABLE_ITEM, String.valueOf(parentId), fecha);
			}
		}else if(tbl.equals(DATABASE_TABLE_CHARACTERISTIC_ITEM)){
			parentId = getParentId(dbSQL,tbl,id);
			if(parentId==0){
				parentId = pendingParentId;
				pendingParentId=0;
			}
			if(parentId>0){
				cv.put("modification_gross_date",fecha);
				// Characteristic, checkbox and alarm rows climb differently. Their owning item is
				// not stamped in this step; every text_item row of that item is. The climb then
				// continues from a text_item id returned by
				// ContentRecordWriter.getTextIdByElement, whose own branch stamps the item and
				// goes on upward.
				dbSQL.update(DATABASE_TABLE_TEXT_ITEM, cv, "parent_element_id=" + parentId, null);
				//Obtengo la ID del registro de la tabla TEXT_ITEM (texto) que contiene al Elemento
				int textItemId = ContentRecordWriter.getTextIdByElement(getContext(), parentId);
				// A result of 0 or less stops the climb after the text rows, leaving the item, its
				// ancestors and db_last_modification as they were.
				if(textItemId>0)
					propagateModificationDate(dbSQL, DATABASE_TABLE_TEXT_ITEM, String.valueOf(textItemId), fecha);
			}
		}else if(tbl.equals(DATABASE_TABLE_CHECKBOX_ITEM)){
			parentId = getParentId(dbSQL,tbl,id);
			if(parentId==0){
				parentId = pendingParentId;
				pendingParentId=0;
			}
			if(parentId>0){
				cv.put("modification_gross_date",fecha);
				dbSQL.update(DATABASE_TABLE_TEXT_ITEM, cv, "parent_element_id=" + parentId, null);
				//Obtengo la ID del registro de la tabla TEXT_ITEM (texto) que contiene al Elemento
				int textItemId = ContentRecordWriter.getTextIdByElement(getContext(), parentId);
				if(textItemId>0)
					propagateModificationDate(dbSQL, DATABASE_TABLE_TEXT_ITEM, String.valueOf(textItemId), fecha);
			}
		}else if(tbl.equals(DATABASE_TABLE_ALARM_ITEM)){
			parentId = getParentId(dbSQL,tbl,id);
			if(parentId==0){
				parentId = pendingParentId;
				pendingParentId=0;
			}
			if(parentId>0){
				cv.put("modification_gross_date",fecha);
				dbSQL.update(DATABASE_TABLE_TEXT_ITEM, cv, "parent_element_id=" + parentId, null);
				//Obtengo la ID del registro de la tabla TEXT_ITEM (texto) que contiene al Elemento
				int textItemId = ContentRecordWriter.getTextIdByElement(getContext(), parentId);
				if(textItemId>0)
					propagateModificationDate(dbSQL, DATABASE_TABLE_TEXT_ITEM, String.valueOf(textItemId), fecha);
			}
		}else if(!tbl.equals(DATABASE_TABLE_PROPERTIES)){
			cv.put("db_last_modification", fecha);
			// Only the row whose _id is 1 is touched. If no such row exists, the update affects
			// nothing and no error is raised.
			dbSQL.update(DATABASE_TABLE_PROPERTIES, cv, "_id=1", null);
		}
	}

	/** 
	 * Borrado de las imágenes de un perfil cuando es eliminado.
	 */
	private void deleteProfileImage(String id){
		// Must run before the profile row is deleted, since the file name is read from that row.
		// Type 1 sends deleteImageFiles to the profile directories.
		String[] columnaSeleccionada = new String[]{"_id","image_file_name"};     
		String where = "_id=" + id;
		Cursor cursor = query(Uri.parse(PROFILE_URI + "/" + id),columnaSeleccionada,where,null,null);

		// moveToFirst is false for a missing profile, so no file is touched in that case.
		if (cursor!=null && cursor.moveToFirst()){
			String nombreArchivo = cursor.getString(cursor.getColumnIndexOrThrow("image_file_name"));
			if(!TextUtils.isEmpty(nombreArchivo))
				deleteImageFiles(1, nombreArchivo);
		}
		cursor.close();
	}

	/** 
	 * Verificación de columnas.
	 */
	private void checkProjection(String[] projection) {
		// The entries are the column expressions a projection may contain. They are compared as
		// exact strings, so an alias must be written exactly, as in profile._id as perfil_id. A
		// new column must be added here before any caller can request it. Repeated entries are
		// harmless because they go into a set.
		String[] availableColumns = new String[]{
				"_uuid", "profile._id", "profile._id as perfil_id", "_id", "profile.type", "type", "nick_name",
				"first_name", "last_name", "main_name", "profile.main_name", "gender", "birthday", "current_birthday",
				"rating", "image_file_name", "profile.image_file_name", "creation_date", "modification_gross_date",
				"modification_net_date", "_id", "_uuid", "parent_group_id", "parent_profile_id", "parent_group_uuid",
				"parent_profile_uuid", "creation_date", "_id", "_uuid", "group_name", "creation_date",
				"modification_net_date", "section._id", "_uuid", "_id", "parent_profile_id", "section",
				"section.position", "position", "creation_date", "modification_gross_date", "modification_net_date",
				"section.modification_net_date", "list._id", "_uuid", "_id", "list.parent_section_id",
				"parent_section_id", "list", "list.position", "position", "creation_date", "modification_gross_date",
				"modification_net_date", "list.modification_net_date", "item._id", "_uuid", "_id",
				"item.parent_list_id", "parent_list_id", "item.item_type", "item_type", "item.position", "position",
				"creation_date", "modification_gross_date", "modification_net_date", "item.modification_net_date",
				"_id", "_uuid", "parent_element_id", "text", "creation_date", "modification_gross_date",
				"modification_net_date", "_id", "_uuid", "parent_element_id", "image_file_name", "creation_date",
				"modification_net_date", "_id", "_uuid", "parent_element_id", "profile_id", "profile_uuid",
				"creation_date", "modification_net_date", "_id", "_uuid", "parent_element_id", "measure", "category",
				"unit", "creation_date", "modification_net_date", "item_alarm._id", "_uuid", "_id",
				"item_alarm.parent_element_id", "parent_element_id", "item_alarm.subject", "subject", "alarm",
				"item_alarm.alarm", "item_alarm.current_alarm", "current_alarm", "creation_date",
				"modification_net_date", "item_checkbox._id", "_uuid", "_id", "item_checkbox.parent_element_id",
				"parent_element_id", "checkbox", "creation_date", "modification_net_date", "item_characteristic._id",
				"_uuid", "_id", "item_characteristic.parent_element_id", "parent_element_id", "characteristic_type",
				"creation_date",
				
				"_id", "password", "question", "answer", "last_access_date", "last_attempt_date",
				"wrong_attempts", "blocked",
				
				"_id", "db_encryption", "db_creation_date", "db_last_modification", "db_version"
		};

		// A null projection means all columns and skips the check entirely.
		if (projection != null) {
			HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
			HashSet<String> availableColumnsSet = new HashSet<String>(Arrays.asList(availableColumns));
			// One unknown entry rejects the whole request with IllegalArgumentException before any
			// SQL runs. For example, {"_id","text"} passes and {"_id","count(*)"} throws.
			if (!availableColumnsSet.containsAll(requestedColumns)) {
				throw new IllegalArgumentException("Unknown columns in projection");
			}
		}
	}

	/** 
	 * Borrados solo el archivo de imagen, pero no el registro del campo en la base de datos.
	 */
	private void deleteImageFileOnly(String id){
		// Same lookup as deleteItemImage, keyed by the owning item id, but the image_item row
		// stays. Update calls this before overwriting image_file_name, because after the overwrite
		// only the new name could be read and the old files would be left behind.
		String[] columnaSeleccionada = new String[]{"image_file_name"};
		String where = "parent_element_id=" + id;
		Cursor c = query(Uri.parse(IMAGE_ITEM_URI + "/" + id),columnaSeleccionada,where,null,null);
		//----------------------------------------------------------------------------
		if(c!=null && c.getCount()>0){
			c.moveToFirst();
			String nombreArchivo = c.getString(c.getColumnIndexOrThrow("image_file_name"));
			if(!TextUtils.isEmpty(nombreArchivo)){

				//Averiguo que los registros donde se referencia la imagen que se esta eliminando es unica - return 1
				where = "image_file_name= \"" + nombreArchivo + "\"";
				Cursor c1 = query(Uri.parse(IMAGE_ITEM_URI + "/" + id),columnaSeleccionada,where,null,null);

				// Files go only when this row is the sole reference to the name; a shared name
				// keeps its files.
				if(c1.getCount() == 1){
					deleteImageFiles(2, nombreArchivo);						
				}
				c1.close();
			}
		}
		c.close();
	}

	/**
	 * Synchronized, so two deletes on the same provider instance never interleave their use of
	 * pendingParentId or their cascades. The returned count adds every row removed, including
	 * cascaded ones, except the image rows removed inside deleteItemImage.
	 */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase dbSQL = dbHelper.getWritableDatabase();
		// One timestamp for the whole call, so every ancestor stamped after this delete gets the
		// same value.
		String fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
		// tbl stays empty when propagation must not run, which happens on the PROPAGAR_FECHA
		// marker and for SECURITY, where it is never set.
		String tbl="";
		String id;
		String id_gr;
		String id_ab;
		String id_s;
		String id_l;
		String id_i;
		String[] cols;
		String where;
		int borradas;
		switch (uriMatcher.match(uri)){
		case GROUP_ID:
			// Here the marker arrives as the first selection argument, not as a values key, so
			// selectionArgs must be null or hold at least one element.
			if(selectionArgs == null || !selectionArgs[0].equals(PROPAGAR_FECHA))
				tbl=DATABASE_TABLE_GROUP;
			id_gr = uri.getLastPathSegment();
			// The group row and all its membership rows are removed. The profiles themselves stay.
			count += dbSQL.delete(DATABASE_TABLE_GROUP,"_id=" + id_gr,null);
			count += dbSQL.delete(DATABASE_TABLE_GROUP_PROFILE,"parent_group_id=" + id_gr,null);
			break;
		case GROUP_PROFILE_ID:
			// Here the number in the URI is the membership row's own _id, while query's
			// GROUP_PROFILE_ID case reads the same number as a group id.
			if(selectionArgs == null || !selectionArgs[0].equals(PROPAGAR_FECHA))
				tbl=DATABASE_TABLE_GROUP_PROFILE;
			//Borro el perfil del Grupo
			count += dbSQL.delete(DATABASE_TABLE_GROUP_PROFILE,"_id=" + uri.getLastPathSegment(),null);
			break;
		case PROFILE_ID:
			if(selectionArgs == null || !selectionArgs[0].equals(PROPAGAR_FECHA))
				tbl=DATABASE_TABLE_PROFILE;
			id = uri.getLastPathSegment();
			//Obtengo la ID del registro padre
			pendingParentId = getParentId(dbSQL, tbl, id);
			// The cascade runs only with an empty selection; a non-empty one deletes nothing and
			// returns 0. getParentId just above returns 0 for the profile table, so no parent id
			// is pending for this case.
			if(TextUtils.isEmpty(selection)){
				//Borro el perfil y todos los registros que lo referencien
				deleteProfileImage(id);//Borro las imágenes asociadas al perfil
				count += dbSQL.delete(DATABASE_TABLE_PROFILE,"_id=" + id,null);//Borro el perfil
				//-----------------------------------
				if(count==1) {//Si el perfil fue eliminado
					count += dbSQL.delete(DATABASE_TABLE_GROUP_PROFILE,"parent_profile_id=" + id,null);//Borro al perfil de todos sus grupos
					//-------------
					//Selecciono todas las Secciones asociadas al Perfil
					cols = new String[]{"_id"};
					where = "parent_profile_id=" + id;
					// The SECTION_ID case ignores the number in the URI. The where string picks
					// the sections of this profile, and each is then removed with its lists and
					// items.
					Cursor ccSE = query(Uri.parse(SECTION_URI + "/" + id),cols,where,null,null);
					//--
					ccSE.moveToFirst();
					// On an empty cursor, isAfterLast is already true after moveToFirst, so a
					// profile without sections skips the loop body.
					while(!ccSE.isAfterLast()){
						id_s = ccSE.getString(ccSE.getColumnIndexOrThrow("_id"));
						borradas = dbSQL.delete(DATABASE_TABLE_SECTION,"_id=" + id_s,null);//Borro la Seccion
						count += borradas;
						// Lists are only searched when the section row was really removed, that
						// is, when this delete returned 1.
						if(borradas==1){//Si la Seccion fue eliminada
							//Selecciono todas las Listas asociadas a la Seccion
							cols = new String[]{"_id"};
							where = "parent_section_id=" + id_s;
							Cursor ccLI = query(Uri.parse(LIST_URI + "/" + id_s),cols,where,null,null);
							//--
							ccLI.moveToFirst();
							while(!ccLI.isAfterLast()){
								id_l = ccLI.getString(ccLI.getColumnIndexOrThrow("_id"));
								borradas = dbSQL.delete(DATABASE_TABLE_LIST,"_id=" + id_l,null);//Borro la Lista
								count += borradas;
								if(borradas==1){//Si la Lista fue eliminada
									//Selecciono todos los Elementos asociadas a la Lista
									cols = new String[]{"_id"};
									where = "parent_list_id=" + id_l;
									Cursor ccIT = query(Uri.parse(ELEMENT_URI + "/" + id_l),cols,where,null,null);
									//--
									ccIT.moveToFirst();
									while(!ccIT.isAfterLast()){
										id_i = ccIT.getString(ccIT.getColumnIndexOrThrow("_id"));
										// Each item loses its own row and every typed row keyed by
										// its parent_element_id. The image rows are removed last,
										// inside deleteItemImage, which still needs to read the
										// file name from them.
										count += dbSQL.delete(DATABASE_TABLE_ITEM,"_id=" + id_i,null);//Borro Elemento
										count += dbSQL.delete(DATABASE_TABLE_TEXT_ITEM,"parent_element_id=" + id_i,null);//Borro Texto
										count += dbSQL.delete(DATABASE_TABLE_MEASURE_ITEM,"parent_element_id=" + id_i,null);//Borro Medida
										count += dbSQL.delete(DATABASE_TABLE_PROFILE_ITEM,"parent_element_id=" + id_i,null);//Borro Perfil
										count += dbSQL.delete(DATABASE_TABLE_ALARM_ITEM,"parent_element_id=" + id_i,null);//Borro Alarma
										count += dbSQL.delete(DATABASE_TABLE_CHECKBOX_ITEM,"parent_element_id=" + id_i,null);//Borro Casilla
										count += dbSQL.delete(DATABASE_TABLE_CHARACTERISTIC_ITEM,"parent_element_id=" + id_i,null);//Borro Característica
										deleteItemImage(dbSQL, id_i);
										ccIT.moveToNext();
									}
									ccIT.close();
								}
								ccLI.moveToNext();
							}
							ccLI.close();
						}
						ccSE.moveToNext();
					}
					ccSE.close();
				}
				// Items elsewhere that link to this profile go next. The subquery reads
				// profile_item, so it must run before the following line deletes those link rows;
				// otherwise it would find nothing to remove.
				count += dbSQL.delete(DATABASE_TABLE_ITEM,"_id IN (SELECT parent_element_id FROM profile_item WHERE profile_id=" + id + ")",null);//Borro los Elementos de tipo Perfil
				count += dbSQL.delete(DATABASE_TABLE_PROFILE_ITEM,"profile_id=" + id,null);//Borro Perfil del tipo perfil
			}
			break;
		case SECTION_ID:
			if(selectionArgs == null || !selectionArgs[0].equals(PROPAGAR_FECHA))
				tbl=DATABASE_TABLE_SECTION;
			id_s = uri.getLastPathSegment();
			//Obtengo la ID del perfil padre de la Seccion
			pendingParentId = getParentId(dbSQL, tbl, id_s);
			//Borro la Seccion y todos los registros que la referencien
			count += dbSQL.delete(DATABASE_TABLE_SECTION,"_id=" + id_s,null);//Borro la Seccion
			// pendingParentId was set from the section row before the delete, because
			// propagateModificationDate can no longer read that row. Example: deleting section 4
			// of profile 9 leaves 9 pending, so profile 9 and then properties get the delete time.
			if(count==1){//Si la Seccion fue eliminada
				//Selecciono todas las Listas asociadas a la Seccion
				cols = new String[]{"_id"};
				where = "parent_section_id=" + id_s;
				Cursor ccLI = query(Uri.parse(LIST_URI + "/" + id_s),cols,where,null,null);
				//--
				ccLI.moveToFirst();
				while(!ccLI.isAfterLast()){
					id_l = ccLI.getString(ccLI.getColumnIndexOrThrow("_id"));
					borradas = dbSQL.delete(DATABASE_TABLE_LIST,"_id=" + id_l,null);//Borro la Lista
					count += borradas;
					if(borradas==1){//Si la Lista fue eliminada
						//Selecciono todos los Elementos asociadas a la Lista
						cols = new String[]{"_id"};
						where = "parent_list_id=" + id_l;
						Cursor ccIT = query(Uri.parse(ELEMENT_URI + "/" + id_l),cols,where,null,null);
						//--
						ccIT.moveToFirst();
						while(!ccIT.isAfterLast()){
							id_i = ccIT.getString(ccIT.getColumnIndexOrThrow("_id"));
							count += dbSQL.delete(DATABASE_TABLE_ITEM,"_id=" + id_i,null);//Borro Elemento
							count += dbSQL.delete(DATABASE_TABLE_TEXT_ITEM,"parent_element_id=" + id_i,null);//Borro Texto
							count += dbSQL.delete(DATABASE_TABLE_MEASURE_ITEM,"parent_element_id=" + id_i,null);//Borro Medida
							count += dbSQL.delete(DATABASE_TABLE_PROFILE_ITEM,"parent_element_id=" + id_i,null);//Borro Perfil
							count += dbSQL.delete(DATABASE_TABLE_ALARM_ITEM,"parent_element_id=" + id_i,null);//Borro Alarma
							count += dbSQL.delete(DATABASE_TABLE_CHECKBOX_ITEM,"parent_element_id=" + id_i,null);//Borro Casilla
							count += dbSQL.delete(DATABASE_TABLE_CHARACTERISTIC_ITEM,"parent_element_id=" + id_i,null);//Borro Característica
							deleteItemImage(dbSQL, id_i);
							ccIT.moveToNext();
						}
						ccIT.close();
					}
					ccLI.moveToNext();
				}
				ccLI.close();
			}
			break;
		case LIST_ID:
			if(selectionArgs == null || !selectionArgs[0].equals(PROPAGAR_FECHA))
				tbl=DATABASE_TABLE_LIST;
			id_l = uri.getLastPathSegment();
			//Obtengo la ID de la Seccion padre de la Lista
			pendingParentId = getParentId(dbSQL, tbl, id_l);
			//Borro la Lista y todos los registros que la referencien
			count += dbSQL.delete(DATABASE_TABLE_LIST,"_id=" + id_l,null);//Borro la Lista
			// Example: deleting list 6 of section 4 leaves 4 pending, so section 4, its profile
			// and then properties get the delete time.
			if(count==1){//Si la Lista fue eliminada
				//Selecciono todos los Elementos asociadas a la Lista
				cols = new String[]{"_id"};
				where = "parent_list_id=" + id_l;
				Cursor ccIT = query(Uri.parse(ELEMENT_URI + "/" + id_l),cols,where,null,null);
				//--
				ccIT.moveToFirst();
				while(!ccIT.isAfterLast()){
					id_i = ccIT.getString(ccIT.getColumnIndexOrThrow("_id"));
					count += dbSQL.delete(DATABASE_TABLE_ITEM,"_id=" + id_i,null);//Borro Elemento
					count += dbSQL.delete(DATABASE_TABLE_TEXT_ITEM,"parent_element_id=" + id_i,null);//Borro Texto
					count += dbSQL.delete(DATABASE_TABLE_MEASURE_ITEM,"parent_element_id=" + id_i,null);//Borro Medida
					count += dbSQL.delete(DATABASE_TABLE_PROFILE_ITEM,"parent_element_id=" + id_i,null);//Borro Perfil
					count += dbSQL.delete(DATABASE_TABLE_ALARM_ITEM,"parent_element_id=" + id_i,null);//Borro Alarma
					count += dbSQL.delete(DATABASE_TABLE_CHECKBOX_ITEM,"parent_element_id=" + id_i,null);//Borro Casilla
					count += dbSQL.delete(DATABASE_TABLE_CHARACTERISTIC_ITEM,"parent_element_id=" + id_i,null);//Borro Característica
					deleteItemImage(dbSQL, id_i);
					ccIT.moveToNext();
				}
				ccIT.close();
			}
			break;
		case ITEM_ID:
			// The item and typed-row cases set tbl first and clear it on the marker, while the
			// earlier cases set it only without the marker; the outcome is the same.
			tbl=DATABASE_TABLE_ITEM;
			if(selectionArgs != null && selectionArgs[0].equals(PROPAGAR_FECHA))
				tbl="";
			id_i = uri.getLastPathSegment();
			//Obtengo la ID de la Lista padre del Elemento
			pendingParentId = getParentId(dbSQL, tbl, id_i);
			//Borro el Elemento y todos los registros que lo referencien
			count += dbSQL.delete(DATABASE_TABLE_ITEM,"_id=" + id_i,null);//Borro Elemento
			// Nothing checks whether the item row existed, so typed rows keyed to id_i are removed
			// even when no item row matched.
			count += dbSQL.delete(DATABASE_TABLE_TEXT_ITEM,"parent_element_id=" + id_i,null);//Borro Texto
			count += dbSQL.delete(DATABASE_TABLE_MEASURE_ITEM,"parent_element_id=" + id_i,null);//Borro Medida
			count += dbSQL.delete(DATABASE_TABLE_PROFILE_ITEM,"parent_element_id=" + id_i,null);//Borro Perfil
			count += dbSQL.delete(DATABASE_TABLE_ALARM_ITEM,"parent_element_id=" + id_i,null);//Borro Alarma
			count += dbSQL.delete(DATABASE_TABLE_CHECKBOX_ITEM,"parent_element_id=" + id_i,null);//Borro Casilla
			count += dbSQL.delete(DATABASE_TABLE_CHARACTERISTIC_ITEM,"parent_element_id=" + id_i,null);//Borro Característica
			// deleteItemImage removes this item's image rows, and the files when no other row uses
			// them. The list id saved above lets the climb start from the removed item.
			deleteItemImage(dbSQL, id_i);
			break;
		case ALARM_ITEM_ID:
			tbl=DATABASE_TABLE_ALARM_ITEM;
			if(selectionArgs != null && selectionArgs[0].equals(PROPAGAR_FECHA))
				tbl="";
			id_ab = uri.getLastPathSegment();
			//Obtengo la ID del Elemento padre
			pendingParentId = getParentId(dbSQL, tbl, id_ab);
			// pendingParentId now holds the owning item id. The alarm branch of
			// propagateModificationDate uses it to stamp that item's text rows and climb on from
			// there.
			count += dbSQL.delete(DATABASE_TABLE_ALARM_ITEM,"_id=" + id_ab,null);//Alarma
			break;
		case CHECKBOX_ITEM_ID:
			tbl=DATABASE_TABLE_CHECKBOX_ITEM;
			if(selectionArgs != null && selectionArgs[0].equals(PROPAGAR_FECHA))
				tbl="";
			id_ab = uri.getLastPathSegment();
			//Obtengo la ID del Elemento padre
			pendingParentId = getParentId(dbSQL, tbl, id_ab);
			// As with alarms, the saved item id is what lets the date climb after the checkbox row
			// is gone.
			count += dbSQL.delete(DATABASE_TABLE_CHECKBOX_ITEM,"_id=" + id_ab,null);//Casilla
			break;
		case CHARACTERISTIC_ITEM_ID:
			tbl=DATABASE_TABLE_CHARACTERISTIC_ITEM;
			if(selectionArgs != null && selectionArgs[0].equals(PROPAGAR_FECHA))
				tbl="";
			id_ab = uri.getLastPathSegment();
			//Obtengo la ID del Elemento padre
			pendingParentId = getParentId(dbSQL, tbl, id_ab);
			// As with alarms, the saved item id starts the climb once the characteristic row is
			// gone.
			count += dbSQL.delete(DATABASE_TABLE_CHARACTERISTIC_ITEM,"_id=" + id_ab,null);//Características
			break;
		case SECURITY:
			// Every security row goes. tbl is never set in this case, so no date propagates.
			count += dbSQL.delete(DATABASE_TABLE_SECURITY, null, null);
			break;
		default:
			// Matched URIs without a case here, such as the bare table paths, end up here as well.
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Only the given URI is notified. Parents whose dates change afterwards get no separate
		// notification.
		getContext().getContentResolver().notifyChange(uri, null);

		// Propagation needs at least one removed row and a table name. The last path segment is
		// the removed row's id, which getParentId can no longer find, so the pending id is what
		// starts the climb for sections, lists, items and typed rows.
		if ( count>0 && !tbl.equals("") && !fecha_modificacion.equals("")) 
			propagateModificationDate(dbSQL,tbl,uri.getLastPathSegment(),fecha_modificacion);
		// Reset after every delete, so a parent id captured here cannot be picked up later by an
		// insert or update whose getParentId returns 0.
		pendingParentId = 0;

		return count;
	}

	/**
	 * No MIME type is reported for any URI.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Returns a URI whose last segment is the new row id. It is always built on PROFILE_URI,
	 * whatever table was written, so callers should read only the id from it. On failure
	 * SQLiteDatabase.insert gives -1, the URI ends in /-1, and no propagation runs.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues reg) {

		long rowID;
		SQLiteDatabase dbSQL = dbHelper.getWritableDatabase();
		ContentValues regAux;
		// SECURITY and PROPERTIES leave both tbl and fecha_modificacion empty, which is what skips
		// propagation for them.
		String tbl="";
		String fecha_modificacion="";
		switch (uriMatcher.match(uri)){
		//-----------------------------------------------------------------------------------------------------
		//------------------------------------GRUPO--------------------------------------------------------------
		//-----------------------------------------------------------------------------------------------------
		case GROUP:
			regAux = new ContentValues();
			// Only keys copied into regAux reach the table, so extra keys such as the
			// PROPAGAR_FECHA marker are never written. When a required key is absent, reg.get
			// returns null and the toString call throws a NullPointerException.
			regAux.put("group_name", reg.get("group_name").toString().trim());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			// A supplied group creation_date is stored as given, while the other tables parse
			// supplied dates with Long.valueOf and pad them. An empty string counts as absent and
			// becomes the current time.
			regAux.put("creation_date", (reg.get("creation_date")==null || reg.get("creation_date").toString().equals("")) ? fecha_modificacion : reg.get("creation_date").toString());
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));

			// A supplied _uuid is kept, so a record keeps its identity across copies; otherwise a
			// random one is generated.
			if(reg.get("_uuid")==null)
				regAux.put("_uuid", UUID.randomUUID().toString());
			else
				regAux.put("_uuid", reg.get("_uuid").toString());

			tbl=DATABASE_TABLE_GROUP;
			// In insert and update the marker is any value stored under the PROPAGAR_FECHA key;
			// its content is never read.
			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			rowID = dbSQL.insert(DATABASE_TABLE_GROUP, null, regAux);
			break;
			//-----------------------------------------------------------------------------------------------------
			//------------------------------------GROUP_PROFILE---------------------------------------------------------
			//-----------------------------------------------------------------------------------------------------
		case GROUP_PROFILE:
			regAux = new ContentValues();
			// parent_group_id, parent_group_uuid, parent_profile_id and parent_profile_uuid are
			// all required, and the row links one profile to one group.
			regAux.put("parent_group_id", reg.get("parent_group_id").toString());
			regAux.put("parent_group_uuid", reg.get("parent_group_uuid").toString());
			regAux.put("parent_profile_id", reg.get("parent_profile_id").toString());
			regAux.put("parent_profile_uuid", reg.get("parent_profile_uuid").toString());
			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("creation_date", (reg.get("creation_date")==null || reg.get("creation_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("creation_date").toString())));

			if(reg.get("_uuid")==null)
				regAux.put("_uuid", UUID.randomUUID().toString());
			else
				regAux.put("_uuid", reg.get("_uuid").toString());

			tbl=DATABASE_TABLE_GROUP_PROFILE;
			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			rowID = dbSQL.insert(DATABASE_TABLE_GROUP_PROFILE, null, regAux);
			break;
			//-----------------------------------------------------------------------------------------------------
			//------------------------------------PROFILE--------------------------------------------------------------
			//-----------------------------------------------------------------------------------------------------
		case PROFILE:
			regAux = new ContentValues();
			// nick_name, first_name, last_name, type, gender, birthday, current_birthday, rating
			// and image_file_name are all required keys, even when their values are empty.
			String nick_name  = reg.get("nick_name").toString().trim();
			String first_name = reg.get("first_name").toString().trim();
			String last_name  = reg.get("last_name").toString().trim();

			regAux.put("nick_name", nick_name);
			regAux.put("first_name", first_name);
			regAux.put("last_name", last_name);
			// main_name is derived from the three trimmed names through AppUtils.pickMainName.
			// Update recomputes it the same way, so it is always derived, never taken from the
			// caller.
			regAux.put("main_name", AppUtils.pickMainName(nick_name, first_name, last_name));
			regAux.put("type", reg.get("type").toString());
			regAux.put("gender", reg.get("gender").toString());
			String bday = reg.get("birthday").toString();
			String cBday = reg.get("current_birthday").toString();
			// When a birthday is given, both dates are parsed and padded. When only a current
			// birthday is given, just that one is. Empty strings are stored as they are.
			if (!TextUtils.isEmpty(bday)){
				bday = DateUtils.padToSixteenDigits(DateUtils.parseDateMillis(bday));
				cBday = DateUtils.padToSixteenDigits(DateUtils.parseDateMillis(cBday));
			}else if(!TextUtils.isEmpty(cBday))
				cBday = DateUtils.padToSixteenDigits(DateUtils.parseDateMillis(cBday));
			regAux.put("birthday", bday);
			regAux.put("current_birthday", cBday);
			regAux.put("rating", reg.get("rating").toString());
			regAux.put("image_file_name", reg.get("image_file_name").toString().trim());
			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());			
			regAux.put("creation_date", (reg.get("creation_date")==null || reg.get("creation_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("creation_date").toString())));
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));
			// A supplied modification_gross_date replaces the current time in fecha_modificacion
			// itself. The same value is therefore stored here and later pushed upward. For a
			// profile it becomes db_last_modification; for a section, list, item or text row it
			// also stamps every ancestor.
			if(reg.get("modification_gross_date")!=null && !reg.get("modification_gross_date").toString().equals(""))
				fecha_modificacion = DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_gross_date").toString()));
			regAux.put("modification_gross_date", fecha_modificacion);

			if(reg.get("_uuid")==null)
				regAux.put("_uuid", UUID.randomUUID().toString());
			else
				regAux.put("_uuid", reg.get("_uuid").toString());

			tbl=DATABASE_TABLE_PROFILE;
			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";
			rowID = dbSQL.insert(DATABASE_TABLE_PROFILE, null, regAux);
			break;
			//-----------------------------------------------------------------------------------------------------
			//------------------------------------SECTION------------------------------------------------------------
			//------------------------------------------------------------------------------------------------------
		case SECTION:
			regAux = new ContentValues();
			// parent_profile_id, section and position are required. The section name is trimmed
			// and position is stored as given.
			regAux.put("parent_profile_id", reg.get("parent_profile_id").toString());
			regAux.put("section", reg.get("section").toString().trim());
			regAux.put("position", reg.get("position").toString());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("creation_date", (reg.get("creation_date")==null || reg.get("creation_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("creation_date").toString())));
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));
			if(reg.get("modification_gross_date")!=null && !reg.get("modification_gross_date").toString().equals(""))
				fecha_modificacion = DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_gross_date").toString()));
			regAux.put("modification_gross_date", fecha_modificacion);

			if(reg.get("_uuid")==null)
				regAux.put("_uuid", UUID.randomUUID().toString());
			else
				regAux.put("_uuid", reg.get("_uuid").toString());

			tbl=DATABASE_TABLE_SECTION;
			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			rowID =  dbSQL.insert(DATABASE_TABLE_SECTION, null, regAux);			
			break;
			//-----------------------------------------------------------------------------------------------------
			//------------------------------------LIST-------------------------------------------------------------
			//------------------------------------------------------------------------------------------------------
		case LIST:
			regAux = new ContentValues();
			// parent_section_id, list and position are required. The list name is trimmed.
			regAux.put("parent_section_id", reg.get("parent_section_id").toString());
			regAux.put("list", reg.get("list").toString().trim());
			regAux.put("position", reg.get("position").toString());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("creation_date", (reg.get("creation_date")==null || reg.get("creation_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("creation_date").toString())));
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));
			if(reg.get("modification_gross_date")!=null && !reg.get("modification_gross_date").toString().equals(""))
				fecha_modificacion = DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_gross_date").toString()));
			regAux.put("modification_gross_date", fecha_modificacion);

			if(reg.get("_uuid")==null)
				regAux.put("_uuid", UUID.randomUUID().toString());
			else
				regAux.put("_uuid", reg.get("_uuid").toString());

			tbl=DATABASE_TABLE_LIST;
			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			rowID =  dbSQL.insert(DATABASE_TABLE_LIST, null, regAux);			
			break;
			//-----------------------------------------------------------------------------------------------------
			//------------------------------------ITEM-------------------------------------------------------------
			//------------------------------------------------------------------------------------------------------
		case ITEM:
			regAux = new ContentValues();
			// parent_list_id, item_type and position are required. The typed content of the item
			// is inserted separately through its own URI.
			regAux.put("parent_list_id", reg.get("parent_list_id").toString());
			regAux.put("item_type", reg.get("item_type").toString());
			regAux.put("position", reg.get("position").toString());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("creation_date", (reg.get("creation_date")==null || reg.get("creation_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("creation_date").toString())));
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));
			if(reg.get("modification_gross_date")!=null && !reg.get("modification_gross_date").toString().equals(""))
				fecha_modificacion = DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_gross_date").toString()));
			regAux.put("modification_gross_date", fecha_modificacion);

			if(reg.get("_uuid")==null)
				regAux.put("_uuid", UUID.randomUUID().toString());
			else
				regAux.put("_uuid", reg.get("_uuid").toString());

			tbl=DATABASE_TABLE_ITEM;
			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			rowID =  dbSQL.insert(DATABASE_TABLE_ITEM, null, regAux);			
			break;
			//-----------------------------------------------------------------------------------------------------
			//------------------------------------TEXT ITEM-------------------------------------------------------------
			//-----------------------------------------------------------------------------------------------------
		case TEXT_ITEM:
			regAux = new ContentValues();

			regAux.put("parent_element_id", reg.get("parent_element_id").toString());
			// The text is stored as given, without trimming.
			regAux.put("text", reg.get("text").toString());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("creation_date", (reg.get("creation_date")==null || reg.get("creation_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("creation_date").toString())));
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));
			if(reg.get("modification_gross_date")!=null && !reg.get("modification_gross_date").toString().equals(""))
				fecha_modificacion = DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_gross_date").toString()));
			regAux.put("modification_gross_date", fecha_modificacion);

			if(reg.get("_uuid")==null)
				regAux.put("_uuid", UUID.randomUUID().toString());
			else
				regAux.put("_uuid", reg.get("_uuid").toString());

			tbl=DATABASE_TABLE_TEXT_ITEM;
			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			rowID = dbSQL.insert(DATABASE_TABLE_TEXT_ITEM, null, regAux);
			break;
			//-----------------------------------------------------------------------------------------------------
			//------------------------------------IMAGE ITEM-------------------------------------------------------------
			//-----------------------------------------------------------------------------------------------------
		case IMAGE_ITEM:
			regAux = new ContentValues();

			regAux.put("parent_element_id", reg.get("parent_element_id").toString());
			// Image rows have no modification_gross_date, so fecha_modificacion stays the current
			// time, and that is the value that climbs to the owning item.
			regAux.put("image_file_name", reg.get("image_file_name").toString());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("creation_date", (reg.get("creation_date")==null || reg.get("creation_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("creation_date").toString())));
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));

			if(reg.get("_uuid")==null)
				regAux.put("_uuid", UUID.randomUUID().toString());
			else
				regAux.put("_uuid", reg.get("_uuid").toString());

			tbl=DATABASE_TABLE_IMAGE_ITEM;
			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			rowID = dbSQL.insert(DATABASE_TABLE_IMAGE_ITEM, null, regAux);
			break;
			//-----------------------------------------------------------------------------------------------------
			//------------------------------------PROFILE ITEM-------------------------------------------------------------
			//-----------------------------------------------------------------------------------------------------
		case ELEMENT_PROFILE:
			regAux = new ContentValues();
			regAux.put("parent_element_id", reg.get("parent_element_id").toString());
			// parent_element_id, profile_id and profile_uuid are required. Keeping the uuid lets
			// update relink these rows by uuid later.
			regAux.put("profile_id", reg.get("profile_id").toString());
			regAux.put("profile_uuid", reg.get("profile_uuid").toString());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("creation_date", (reg.get("creation_date")==null || reg.get("creation_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("creation_date").toString())));
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));

			if(reg.get("_uuid")==null)
				regAux.put("_uuid", UUID.randomUUID().toString());
			else
				regAux.put("_uuid", reg.get("_uuid").toString());

			tbl=DATABASE_TABLE_PROFILE_ITEM;
			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			rowID = dbSQL.insert(DATABASE_TABLE_PROFILE_ITEM, null, regAux);
			break;
			//-----------------------------------------------------------------------------------------------------
			//------------------------------------ALARM ITEM-------------------------------------------------------------
			//------------------------------------------------------------------------------------------------------
		case ALARM_ITEM:
			regAux = new ContentValues();
			regAux.put("parent_element_id", reg.get("parent_element_id").toString());
			regAux.put("subject", reg.get("subject").toString().trim());
			// alarm is optional. An absent key and an empty value both store an empty string; any
			// other value goes through DateUtils.parseDateMillis and is padded.
			String call_alarm = reg.get("alarm")!=null?reg.get("alarm").toString():"";
			if(TextUtils.isEmpty(call_alarm))
				regAux.put("alarm", call_alarm);
			else{
				call_alarm = DateUtils.padToSixteenDigits(DateUtils.parseDateMillis(call_alarm));
				regAux.put("alarm", call_alarm);
			}
			String curr_alarm = reg.get("current_alarm")!=null?reg.get("current_alarm").toString():"";
			// A missing current_alarm is derived from the alarm: the padded alarm string is read
			// back with Long.valueOf, passed through DateUtils.referenceDateFor and then
			// localToUtcMidnight, and padded again. With no alarm either, current_alarm is stored
			// empty.
			if(TextUtils.isEmpty(curr_alarm)){
				if(TextUtils.isEmpty(call_alarm))
					regAux.put("current_alarm", "");
				else
					regAux.put("current_alarm", DateUtils.padToSixteenDigits(DateUtils.localToUtcMidnight(DateUtils.referenceDateFor(Long.valueOf(call_alarm)))));
			}else
				regAux.put("current_alarm", DateUtils.padToSixteenDigits(DateUtils.parseDateMillis(curr_alarm)));

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("creation_date", (reg.get("creation_date")==null || reg.get("creation_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("creation_date").toString())));
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));

			if(reg.get("_uuid")==null)
				regAux.put("_uuid", UUID.randomUUID().toString());
			else
				regAux.put("_uuid", reg.get("_uuid").toString());

			tbl=DATABASE_TABLE_ALARM_ITEM;
			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			rowID =  dbSQL.insert(DATABASE_TABLE_ALARM_ITEM, null, regAux);			
			break;
			//-----------------------------------------------------------------------------------------------------
			//------------------------------------CHECKBOX ITEM-------------------------------------------------------
			//-----------------------------------------------------------------------------------------------------
		case CHECKBOX_ITEM:
			regAux = new ContentValues();
			regAux.put("parent_element_id", reg.get("parent_element_id").toString());
			// parent_element_id and checkbox are required, and the checkbox value is stored as its
			// string form.
			regAux.put("checkbox", reg.get("checkbox").toString());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("creation_date", (reg.get("creation_date")==null || reg.get("creation_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("creation_date").toString())));
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));

			if(reg.get("_uuid")==null)
				regAux.put("_uuid", UUID.randomUUID().toString());
			else
				regAux.put("_uuid", reg.get("_uuid").toString());

			tbl=DATABASE_TABLE_CHECKBOX_ITEM;
			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			rowID =  dbSQL.insert(DATABASE_TABLE_CHECKBOX_ITEM, null, regAux);
			break;
			//-----------------------------------------------------------------------------------------------------
			//------------------------------------INSERT ITEM CARACTERISTIC-------------------------------------------------------
			//-----------------------------------------------------------------------------------------------------
		case CHARACTERISTIC_ITEM:
			regAux = new ContentValues();
			regAux.put("parent_element_id", reg.get("parent_element_id").toString());
			regAux.put("characteristic_type", reg.get("characteristic_type").toString());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			// Characteristic rows have only creation_date. A supplied value also becomes
			// fecha_modificacion, so it is what the climb writes into the text rows and the
			// ancestors.
			if(reg.get("creation_date")!=null && !reg.get("creation_date").toString().equals(""))
				fecha_modificacion = DateUtils.padToSixteenDigits(Long.valueOf(reg.get("creation_date").toString()));
			regAux.put("creation_date", fecha_modificacion);

			if(reg.get("_uuid")==null)
				regAux.put("_uuid", UUID.randomUUID().toString());
			else
				regAux.put("_uuid", reg.get("_uuid").toString());

			tbl=DATABASE_TABLE_CHARACTERISTIC_ITEM;
			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			rowID =  dbSQL.insert(DATABASE_TABLE_CHARACTERISTIC_ITEM, null, regAux);
			break;
			//-----------------------------------------------------------------------------------------------------
			//------------------------------------MEASURE ITEM-------------------------------------------------------------
			//-----------------------------------------------------------------------------------------------------
		case MEASURE_ITEM:
			regAux = new ContentValues();

			regAux.put("parent_element_id", reg.get("parent_element_id").toString());
			// parent_element_id, measure, unit and category are all required and stored as their
			// string forms.
			regAux.put("measure", reg.get("measure").toString());
			regAux.put("unit", reg.get("unit").toString());
			regAux.put("category", reg.get("category").toString());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("creation_date", (reg.get("creation_date")==null || reg.get("creation_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("creation_date").toString())));
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));

			if(reg.get("_uuid")==null)
				regAux.put("_uuid", UUID.randomUUID().toString());
			else
				regAux.put("_uuid", reg.get("_uuid").toString());

			tbl=DATABASE_TABLE_MEASURE_ITEM;
			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			rowID = dbSQL.insert(DATABASE_TABLE_MEASURE_ITEM, null, regAux);
			break;
			//-----------------------------------------------------------------------------------------------------
			//------------------------------------SETUP SECURITY-------------------------------------------------------------
			//-----------------------------------------------------------------------------------------------------
		case SECURITY:
			ContentValues values = new ContentValues();
			// password, question and answer are required keys and are copied into the row
			// unchanged.
			values.put("password", reg.get("password").toString());
			values.put("question", reg.get("question").toString());
			values.put("answer", reg.get("answer").toString());
			// Unlike the other tables, these dates are plain millisecond strings from Calendar and
			// are not passed through padToSixteenDigits.
			String ahora_ms = String.valueOf(Calendar.getInstance().getTimeInMillis());
			values.put("last_access_date", ahora_ms);
			values.put("last_attempt_date", ahora_ms);
			// A new security row starts with zero wrong attempts and not blocked.
			values.put("wrong_attempts", 0);
			values.put("blocked", 0);

			// tbl stays empty, so a security insert never changes db_last_modification.
			rowID = dbSQL.insert(DATABASE_TABLE_SECURITY, null, values);
			break;
		case PROPERTIES:
			ContentValues valuesProperties = new ContentValues();
			String fecha_ahora = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			// db_encryption is always written as an empty string. db_version is written only when
			// the key is present.
			valuesProperties.put("db_encryption", "");
			valuesProperties.put("db_creation_date", (reg.get("db_creation_date")==null || reg.get("db_creation_date").toString().equals("")) ? fecha_ahora : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("db_creation_date").toString())));
			valuesProperties.put("db_last_modification", (reg.get("db_last_modification")==null || reg.get("db_last_modification").toString().equals("")) ? fecha_ahora : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("db_last_modification").toString())));
			if(reg.get("db_version")!=null)
				valuesProperties.put("db_version", reg.get("db_version").toString());

			// No propagation follows, since tbl and fecha_modificacion stay empty for this case.
			rowID = dbSQL.insert(DATABASE_TABLE_PROPERTIES, null, valuesProperties);
			break;
			//------------------------------------
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);

		// rowID above 0 excludes the -1 failure value. fecha_modificacion is empty only for
		// SECURITY and PROPERTIES, which also leave tbl empty.
		if (rowID > 0 && !tbl.equals("") && !fecha_modificacion.equals(""))
			propagateModificationDate(dbSQL,tbl,String.valueOf(rowID),fecha_modificacion);

		return Uri.parse(PROFILE_URI + "/" + rowID);
	}

	/**
	 * Only builds the helper. The database itself is requested on each call through
	 * getWritableDatabase.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		return false;
	}

	/**
	 * Each case sets the FROM clause, and sometimes a first WHERE part, on a fresh
	 * SQLiteQueryBuilder. The caller's projection, selection, args and sort order are applied in
	 * the single query at the end.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();

		// Runs before URI matching, so an unknown column throws even for a valid URI.
		checkProjection(projection);
		// Read for every URI, but only GROUP_ID, GROUP_PROFILE_ID, PROFILE_JOIN_GROUP, PROFILE_ID
		// and the six profile-view cases use it. The other id cases ignore the number and filter
		// by the selection.
		String id = uri.getLastPathSegment();
		switch (uriMatcher.match(uri)) {
		case GROUP:
			sqlBuilder.setTables(DATABASE_TABLE_GROUP);
			break;
		case GROUP_ID:
			sqlBuilder.setTables(DATABASE_TABLE_GROUP);
			sqlBuilder.appendWhere("_id=" + id);
			break;
		case GROUP_PROFILE:
			sqlBuilder.setTables(DATABASE_TABLE_GROUP_PROFILE);
			// When the selection is appended here, it is ANDed in twice, because the same string
			// is also passed to the final query. The selections built in this file are literal
			// conditions without placeholders.
			if(selection!=null)
				sqlBuilder.appendWhere(selection);
			break;
		case GROUP_PROFILE_ID:
			sqlBuilder.setTables(DATABASE_TABLE_GROUP_PROFILE);
			// Here the number is a group id. The result is every membership row of that group, not
			// one row picked by _id.
			sqlBuilder.appendWhere("parent_group_id=" + id);
			break;
		case PROFILE_JOIN_GROUP:
			sqlBuilder.setTables("profile " +
					"LEFT OUTER JOIN group_vs_profile " +
					"ON (group_vs_profile.parent_profile_id = profile._id)");
			// Filtering on a column of the joined table drops profiles without a membership in
			// this group, so only the group's members come back. Both tables have _id, which is
			// why the whitelist offers profile._id and the alias perfil_id.
			sqlBuilder.appendWhere("group_vs_profile.parent_group_id=" + id);
			break;
		case PROFILE:
			sqlBuilder.setTables(DATABASE_TABLE_PROFILE);
			break;
		case PROFILE_ID:
			sqlBuilder.setTables(DATABASE_TABLE_PROFILE);
			sqlBuilder.appendWhere("_id=" + id);
			break;
		case SECTION:
			sqlBuilder.setTables(DATABASE_TABLE_SECTION);
			if(selection!=null)
				sqlBuilder.appendWhere(selection);
			break;
		case SECTION_ID:
			sqlBuilder.setTables(DATABASE_TABLE_SECTION);
			// This case, like the other id cases without a null check, needs a non-null selection,
			// because it is appended directly as the WHERE part.
			sqlBuilder.appendWhere(selection);
			break;
		case LIST:
			sqlBuilder.setTables(DATABASE_TABLE_LIST);
			if(selection!=null)
				sqlBuilder.appendWhere(selection);
			break;
		case LIST_ID:
			sqlBuilder.setTables(DATABASE_TABLE_LIST);
			sqlBuilder.appendWhere(selection);
			break;
		case ITEM:
			sqlBuilder.setTables(DATABASE_TABLE_ITEM);
			break;
		case ITEM_ID:
			sqlBuilder.setTables(DATABASE_TABLE_ITEM);
			sqlBuilder.appendWhere(selection);
			break;
		case TEXT_ITEM_ID:
			sqlBuilder.setTables(DATABASE_TABLE_TEXT_ITEM);
			sqlBuilder.appendWhere(selection);
			break;
		case IMAGE_ITEM:
			sqlBuilder.setTables(DATABASE_TABLE_IMAGE_ITEM);
			break;
		case IMAGE_ITEM_ID:
			//id  es element_id
			sqlBuilder.setTables(DATABASE_TABLE_IMAGE_ITEM);
			sqlBuilder.appendWhere(selection);
			break;
		case MEASURE_ITEM_ID:
			sqlBuilder.setTables(DATABASE_TABLE_MEASURE_ITEM);
			sqlBuilder.appendWhere(selection);
			break;
		case ELEMENT_PROFILE:
			sqlBuilder.setTables(DATABASE_TABLE_PROFILE_ITEM);
			sqlBuilder.appendWhere(selection);
			break;
		case ELEMENT_PROFILE_ID:
			sqlBuilder.setTables(DATABASE_TABLE_PROFILE_ITEM);
			sqlBuilder.appendWhere(selection);
			break;
		case ALARM_ITEM:
			// Joining each alarm up through item, list and section to profile lets the caller's
			// selection and sort use columns of any level. LEFT joins keep an alarm even when part
			// of the chain is missing, with NULLs in those columns.
			sqlBuilder.setTables(
					"item_alarm " +
							"LEFT OUTER JOIN item " +
							"ON (item_alarm.parent_element_id = item._id) " +
							"LEFT OUTER JOIN list " +
							"ON (item.parent_list_id = list._id) " +
							"LEFT OUTER JOIN section " +
							"ON (list.parent_section_id = section._id) " +
							"LEFT OUTER JOIN profile " +
							"ON (section.parent_profile_id = profile._id)");
			sqlBuilder.appendWhere(selection);
			break;
		case ALARM_ITEM_ID:
			sqlBuilder.setTables(DATABASE_TABLE_ALARM_ITEM);
			if(selection!=null)
				sqlBuilder.appendWhere(selection);
			break;
		case CHARACTERISTIC_ITEM:
			sqlBuilder.setTables(
					"item_characteristic " +
							"LEFT OUTER JOIN item " +
							"ON (item_characteristic.parent_element_id = item._id) " +
							"LEFT OUTER JOIN list " +
							"ON (item.parent_list_id = list._id) " +
							"LEFT OUTER JOIN section " +
							"ON (list.parent_section_id = section._id) " +
							"LEFT OUTER JOIN profile " +
							"ON (section.parent_profile_id = profile._id)");
			sqlBuilder.appendWhere(selection);
			break;
		case CHARACTERISTIC_ITEM_ID:
			sqlBuilder.setTables(DATABASE_TABLE_CHARACTERISTIC_ITEM);
			if(selection!=null)
				sqlBuilder.appendWhere(selection);
			break;
		case CHECKBOX_ID:
		// Both checkbox URIs read the same table, filtered only by the selection.
		case CHECKBOX_ITEM_ID:
			sqlBuilder.setTables(DATABASE_TABLE_CHECKBOX_ITEM);
			if(selection!=null)
				sqlBuilder.appendWhere(selection);
			break;
		case ELEMENT_LIKES_PROFILE:
			// text_item is joined as well, so the text of the item owning each characteristic
			// comes back alongside it.
			sqlBuilder.setTables("item_characteristic " +
					"LEFT OUTER JOIN item " +
					"ON (item_characteristic.parent_element_id = item._id) " +
					"LEFT OUTER JOIN text_item " +
					"ON (text_item.parent_element_id = item._id) " +
					"LEFT OUTER JOIN list " +
					"ON (item.parent_list_id = list._id) " +
					"LEFT OUTER JOIN section " +
					"ON (list.parent_section_id = section._id) " +
					"LEFT OUTER JOIN profile " +
					"ON (section.parent_profile_id = profile._id)");
			// This URI selects type 1. The dislikes URI selects 2, the combined one both, brands 0
			// and places 3. In every case the profile id comes from the URI.
			sqlBuilder.appendWhere("item_characteristic.characteristic_type=1 AND profile._id=" + id);
			break;
		case ELEMENT_DISLIKES_PROFILE:
			sqlBuilder.setTables("item_characteristic " +
					"LEFT OUTER JOIN item " +
					"ON (item_characteristic.parent_element_id = item._id) " +
					"LEFT OUTER JOIN text_item " +
					"ON (text_item.parent_element_id = item._id) " +
					"LEFT OUTER JOIN list " +
					"ON (item.parent_list_id = list._id) " +
					"LEFT OUTER JOIN section " +
					"ON (list.parent_section_id = section._id) " +
					"LEFT OUTER JOIN profile " +
					"ON (section.parent_profile_id = profile._id)");
			sqlBuilder.appendWhere("item_characteristic.characteristic_type=2 AND profile._id=" + id);
			break;
		case ELEMENT_DIS_LIKES_PROFILE:
			sqlBuilder.setTables("item_characteristic " +
					"LEFT OUTER JOIN item " +
					"ON (item_characteristic.parent_element_id = item._id) " +
					"LEFT OUTER JOIN text_item " +
					"ON (text_item.parent_element_id = item._id) " +
					"LEFT OUTER JOIN list " +
					"ON (item.parent_list_id = list._id) " +
					"LEFT OUTER JOIN section " +
					"ON (list.parent_section_id = section._id) " +
					"LEFT OUTER JOIN profile " +
					"ON (section.parent_profile_id = profile._id)");
			sqlBuilder.appendWhere("profile._id=" + id + " AND (item_characteristic.characteristic_type=1 OR item_characteristic.characteristic_type=2)");
			break;
		case ELEMENT_BRANDS_PROFILE:
			sqlBuilder.setTables("item_characteristic " +
					"LEFT OUTER JOIN item " +
					"ON (item_characteristic.parent_element_id = item._id) " +
					"LEFT OUTER JOIN text_item " +
					"ON (text_item.parent_element_id = item._id) " +
					"LEFT OUTER JOIN list " +
					"ON (item.parent_list_id = list._id) " +
					"LEFT OUTER JOIN section " +
					"ON (list.parent_section_id = section._id) " +
					"LEFT OUTER JOIN profile " +
					"ON (section.parent_profile_id = profile._id)");
			sqlBuilder.appendWhere("item_characteristic.characteristic_type=0 AND profile._id=" + id);
			break;
		case ELEMENT_PLACES_PROFILE:
			sqlBuilder.setTables("item_characteristic " +
					"LEFT OUTER JOIN item " +
					"ON (item_characteristic.parent_element_id = item._id) " +
					"LEFT OUTER JOIN text_item " +
					"ON (text_item.parent_element_id = item._id) " +
					"LEFT OUTER JOIN list " +
					"ON (item.parent_list_id = list._id) " +
					"LEFT OUTER JOIN section " +
					"ON (list.parent_section_id = section._id) " +
					"LEFT OUTER JOIN profile " +
					"ON (section.parent_profile_id = profile._id)");
			sqlBuilder.appendWhere("item_characteristic.characteristic_type=3 AND profile._id=" + id);
			break;
		case ELEMENT_ALARMS_PROFILE:
			sqlBuilder.setTables("item_alarm " +
					"LEFT OUTER JOIN item " +
					"ON (item_alarm.parent_element_id = item._id) " +
					"LEFT OUTER JOIN text_item " +
					"ON (text_item.parent_element_id = item._id) " +
					"LEFT OUTER JOIN list " +
					"ON (item.parent_list_id = list._id) " +
					"LEFT OUTER JOIN section " +
					"ON (list.parent_section_id = section._id) " +
					"LEFT OUTER JOIN profile " +
					"ON (section.parent_profile_id = profile._id)");
			// Returns all alarms under the profile, whatever item, list or section holds them.
			sqlBuilder.appendWhere("profile._id=" + id);
			break;
		case SECURITY:
			sqlBuilder.setTables(DATABASE_TABLE_SECURITY);
			break;
		case PROPERTIES:
			sqlBuilder.setTables(DATABASE_TABLE_PROPERTIES);
			break;
		default:
			// Matched URIs without a case here, such as elemento_texto, elemento_medida or
			// elemento_casilla with no id, also end up in this default.
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Uses the writable database even though this only reads.
		Cursor c = sqlBuilder.query(dbHelper.getWritableDatabase(),
				projection, selection, selectionArgs, null, null, sortOrder);

		// Registers the cursor for changes on this URI, so the notifyChange calls in the write
		// methods reach its observers.
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	/**
	 * Returns the number of rows changed. Most id cases build their WHERE as _id equal to the URI
	 * number, ANDed with the caller's selection, and pass selectionArgs through, so placeholders
	 * in the selection are bound here. ELEMENT_PROFILE, SECURITY and PROPERTIES build their own
	 * conditions.
	 */
	@Override
	public int update(Uri uri, ContentValues reg, String selection, String[] selectionArgs) {
		int count = 0;
		ContentValues regAux;
		String whereClause;

		// The same id is handed to propagateModificationDate at the end. The row still exists
		// then, so its parent is found directly.
		String id = uri.getLastPathSegment();
		SQLiteDatabase dbSQL = dbHelper.getWritableDatabase();
		String fecha_modificacion = "";
		String tbl="";
		switch (uriMatcher.match(uri))
		{
		case GROUP_ID:
			tbl=DATABASE_TABLE_GROUP;
			regAux = new ContentValues();
			regAux.put("group_name", reg.get("group_name").toString().trim());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			// Groups have no gross date, and propagation from the groups table stamps only
			// db_last_modification.
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));

			whereClause = "_id=" + id;
			if (!TextUtils.isEmpty(selection))
				whereClause += " and " + selection;

			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			count = dbSQL.update(DATABASE_TABLE_GROUP,regAux,whereClause,selectionArgs);
			break;
		case PROFILE_ID:
			tbl=DATABASE_TABLE_PROFILE;
			regAux = new ContentValues();
			// Without a nick_name key, only the image name and the dates change, so an image-only
			// update needs image_file_name. With it, the full set of name, birthday, gender and
			// rating keys is required. type is never updated here.
			if(reg.get("nick_name")==null){
				regAux.put("image_file_name", reg.get("image_file_name").toString());

				fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
				regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));
				if(reg.get("modification_gross_date")!=null && !reg.get("modification_gross_date").toString().equals(""))
					fecha_modificacion = DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_gross_date").toString()));
				regAux.put("modification_gross_date", fecha_modificacion);
			}else{
				String nick_name  = reg.get("nick_name").toString().trim();
				String first_name = reg.get("first_name").toString().trim();
				String last_name  = reg.get("last_name").toString().trim();
				String bday = reg.get("birthday").toString();
				String cBday = reg.get("current_birthday").toString();
				// Same date handling as insert: with a birthday both dates are parsed and padded,
				// with only a current birthday just that one is.
				if (!TextUtils.isEmpty(bday)){
					bday = DateUtils.padToSixteenDigits(DateUtils.parseDateMillis(bday));
					cBday = DateUtils.padToSixteenDigits(DateUtils.parseDateMillis(cBday));
				}else if(!TextUtils.isEmpty(cBday))
					cBday = DateUtils.padToSixteenDigits(DateUtils.parseDateMillis(cBday));

				regAux.put("nick_name", nick_name);
				regAux.put("first_name", first_name);
				regAux.put("last_name", last_name);
				regAux.put("main_name", AppUtils.pickMainName(nick_name, first_name, last_name));
				regAux.put("gender", reg.get("gender").toString());
				regAux.put("birthday", bday);
				regAux.put("current_birthday", cBday);
				regAux.put("rating", reg.get("rating").toString());

				// In a full update, image_file_name is optional and the stored name is kept when
				// the key is absent.
				if(reg.get("image_file_name")!=null)
					regAux.put("image_file_name", reg.get("image_file_name").toString());

				fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
				regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));
				// A supplied gross date replaces now in fecha_modificacion, and that is the value
				// propagated to db_last_modification.
				if(reg.get("modification_gross_date")!=null && !reg.get("modification_gross_date").toString().equals(""))
					fecha_modificacion = DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_gross_date").toString()));
				regAux.put("modification_gross_date", fecha_modificacion);
			}

			whereClause = "_id=" + id;
			if (!TextUtils.isEmpty(selection))
				whereClause += " and " + selection;

			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			count = dbSQL.update(DATABASE_TABLE_PROFILE,regAux,whereClause,selectionArgs);
			break;
		case SECTION_ID:
			tbl=DATABASE_TABLE_SECTION;
			regAux = new ContentValues();
			// Only supplied fields change: section whenever its key exists, even if empty, and
			// position only when non-empty. The dates change on every call.
			if(reg.get("section")!=null)
				regAux.put("section", reg.get("section").toString().trim());
			if(!TextUtils.isEmpty(reg.get("position") != null ? reg.get("position").toString() : ""))
				regAux.put("position", reg.get("position").toString());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));
			if(reg.get("modification_gross_date")!=null && !reg.get("modification_gross_date").toString().equals(""))
				fecha_modificacion = DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_gross_date").toString()));
			regAux.put("modification_gross_date", fecha_modificacion);

			whereClause = "_id=" + id;
			if (!TextUtils.isEmpty(selection))
				whereClause += " and " + selection;

			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			count = dbSQL.update(DATABASE_TABLE_SECTION,regAux,whereClause,selectionArgs);
			break;
		case LIST_ID:
			tbl=DATABASE_TABLE_LIST;
			regAux = new ContentValues();
			if(reg.get("list")!=null)
				regAux.put("list", reg.get("list").toString().trim());
			// Same rule as for sections: list changes whenever its key exists, position only when
			// non-empty.
			if(reg.get("position")!=null && !TextUtils.isEmpty(reg.get("position").toString()))
				regAux.put("position",reg.get("position").toString());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));
			if(reg.get("modification_gross_date")!=null && !reg.get("modification_gross_date").toString().equals(""))
				fecha_modificacion = DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_gross_date").toString()));
			regAux.put("modification_gross_date", fecha_modificacion);

			whereClause = "_id=" + id;
			if (!TextUtils.isEmpty(selection))
				whereClause += " and " + selection;

			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			count = dbSQL.update(DATABASE_TABLE_LIST,regAux,whereClause,selectionArgs);
			break;
		case ITEM_ID:
			tbl=DATABASE_TABLE_ITEM;
			regAux = new ContentValues();

			// Empty or absent item_type and position leave the stored values as they were, so a
			// call carrying only dates still stamps the item and its ancestors.
			String item_type = reg.get("item_type")!=null?reg.get("item_type").toString():"";
			if(!TextUtils.isEmpty(item_type))
				regAux.put("item_type", item_type);

			String position = reg.get("position")!=null?reg.get("position").toString():"";
			if(!TextUtils.isEmpty(position))
				regAux.put("position",position);

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));
			if(reg.get("modification_gross_date")!=null && !reg.get("modification_gross_date").toString().equals(""))
				fecha_modificacion = DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_gross_date").toString()));
			regAux.put("modification_gross_date", fecha_modificacion);

			whereClause = "_id=" + id;
			if (!TextUtils.isEmpty(selection))
				whereClause += " and " + selection;

			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			count = dbSQL.update(DATABASE_TABLE_ITEM,regAux,whereClause,selectionArgs);
			break;
		case TEXT_ITEM_ID:
			tbl=DATABASE_TABLE_TEXT_ITEM;
			regAux = new ContentValues();

			// text is required and stored as given.
			regAux.put("text", reg.get("text").toString());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));
			if(reg.get("modification_gross_date")!=null && !reg.get("modification_gross_date").toString().equals(""))
				fecha_modificacion = DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_gross_date").toString()));
			regAux.put("modification_gross_date", fecha_modificacion);

			whereClause = "_id=" + id;
			if (!TextUtils.isEmpty(selection))
				whereClause += " and " + selection;

			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			count = dbSQL.update(DATABASE_TABLE_TEXT_ITEM,regAux,whereClause,selectionArgs);
			break;
		case MEASURE_ITEM_ID:
			tbl=DATABASE_TABLE_MEASURE_ITEM;
			regAux = new ContentValues();

			// measure, category and unit are all required. Measure rows get no gross date, so the
			// current time is what climbs to the owning item.
			regAux.put("measure", reg.get("measure").toString());
			regAux.put("category", reg.get("category").toString());
			regAux.put("unit", reg.get("unit").toString());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));

			whereClause = "_id=" + id;
			if (!TextUtils.isEmpty(selection))
				whereClause += " and " + selection;

			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			count = dbSQL.update(DATABASE_TABLE_MEASURE_ITEM,regAux,whereClause,selectionArgs);
			break;
		case IMAGE_ITEM_ID:
			tbl=DATABASE_TABLE_IMAGE_ITEM;
			regAux = new ContentValues();

			regAux.put("image_file_name", reg.get("image_file_name").toString());

			//Borro archivos de imágenes
			String parent_element_id = reg.get("parent_element_id")!=null?reg.get("parent_element_id").toString():"";
			// When the caller names the owning item, its old image files go first, unless another
			// row shares them, because deleteImageFileOnly reads the name still stored in the row.
			// Called after the update, it would find the new name instead.
			if (!TextUtils.isEmpty(parent_element_id))
				deleteImageFileOnly(parent_element_id);
			//---

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));

			whereClause = "_id=" + id;
			if (!TextUtils.isEmpty(selection))
				whereClause += " and " + selection;

			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			count = dbSQL.update(DATABASE_TABLE_IMAGE_ITEM,regAux,whereClause,selectionArgs);
			break;
		case ELEMENT_PROFILE:
			regAux = new ContentValues();
			
			// Relinks by uuid: every profile_item row whose profile_uuid matches gets the new
			// profile_id, whatever selection and selectionArgs the caller passed. For example,
			// profile_id 12 with a uuid held by three link rows sets all three to 12.
			regAux.put("profile_id", reg.get("profile_id").toString());
			
			String profile_uuid = reg.get("profile_uuid").toString();
			
			String fecha_modifica = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modifica: DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));
			
			if(reg.get("creation_date")!=null && !reg.get("creation_date").toString().equals(""))
				regAux.put("creation_date", DateUtils.padToSixteenDigits(Long.valueOf(reg.get("creation_date").toString())));
			
			whereClause = "profile_uuid=?";
			if(reg.get(PROPAGAR_FECHA)!=null){
			}
			
			count = dbSQL.update(DATABASE_TABLE_PROFILE_ITEM,regAux,whereClause,new String[]{profile_uuid});
			// No propagation follows this bulk relink, because both tbl and fecha_modificacion are
			// emptied.
			tbl="";
			fecha_modificacion="";
			break;
		case ELEMENT_PROFILE_ID:
			tbl=DATABASE_TABLE_PROFILE_ITEM;
			regAux = new ContentValues();

			// Both profile_id and profile_uuid are required, and the row is chosen by its own _id.
			regAux.put("profile_id", reg.get("profile_id").toString());
			regAux.put("profile_uuid", reg.get("profile_uuid").toString());

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));

			whereClause = "_id=" + id;
			if (!TextUtils.isEmpty(selection))
				whereClause += " and " + selection;

			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			count = dbSQL.update(DATABASE_TABLE_PROFILE_ITEM,regAux,whereClause,selectionArgs);
			break;
		case ALARM_ITEM_ID:
			tbl=DATABASE_TABLE_ALARM_ITEM;
			regAux = new ContentValues();
			// subject, alarm and current_alarm are all required keys here, and subject is stored
			// untrimmed. An empty alarm or current_alarm clears that column, and current_alarm is
			// never derived from the alarm in this path.
			regAux.put("subject", reg.get("subject").toString());
			String call_alarm = reg.get("alarm").toString();
			if(TextUtils.isEmpty(call_alarm))
				regAux.put("alarm", "");
			else
				regAux.put("alarm", DateUtils.padToSixteenDigits(DateUtils.parseDateMillis(call_alarm)));
			String curr_alarm = reg.get("current_alarm").toString();
			if(TextUtils.isEmpty(curr_alarm))
				regAux.put("current_alarm", "");
			else
				regAux.put("current_alarm", DateUtils.padToSixteenDigits(DateUtils.parseDateMillis(curr_alarm)));

			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));

			whereClause = "_id=" + id;
			if (!TextUtils.isEmpty(selection))
				whereClause += " and " + selection;

			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			count = dbSQL.update(DATABASE_TABLE_ALARM_ITEM,regAux,whereClause,selectionArgs);
			break;
		case CHECKBOX_ITEM_ID:
			tbl=DATABASE_TABLE_CHECKBOX_ITEM;
			regAux = new ContentValues();
			
			// A checkbox value is written whenever its string is non-empty, so 0 is stored just as
			// 1 is. An absent key leaves only the dates changed.
			String checkbox = reg.get("checkbox")!=null?reg.get("checkbox").toString():"";
			if(!TextUtils.isEmpty(checkbox))
				regAux.put("checkbox", checkbox);
			
			fecha_modificacion = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			regAux.put("modification_net_date", (reg.get("modification_net_date")==null || reg.get("modification_net_date").toString().equals("")) ? fecha_modificacion : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("modification_net_date").toString())));

			whereClause = "_id=" + id;
			if (!TextUtils.isEmpty(selection))
				whereClause += " and " + selection;

			if(reg.get(PROPAGAR_FECHA)!=null)
				tbl="";

			count = dbSQL.update(DATABASE_TABLE_CHECKBOX_ITEM,regAux,whereClause,selectionArgs);
			break;
		case SECURITY:
			ContentValues values = new ContentValues();
			String fecha_ahora_ms = DateUtils.padToSixteenDigits(Calendar.getInstance().getTimeInMillis());

			// A password change also replaces question and answer and resets wrong_attempts to 0.
			// Without a password, wrong_attempts is required and written as given.
			if(reg.get("password")!=null){
				values.put("password", reg.get("password").toString());
				values.put("question", reg.get("question").toString());
				values.put("answer", reg.get("answer").toString());
				values.put("wrong_attempts", 0);
			}else
				values.put("wrong_attempts", reg.get("wrong_attempts").toString());
			// last_attempt_date moves to the current time on every call.
			values.put("last_attempt_date", fecha_ahora_ms);
			// blocked 0 unblocks and any other number blocks, and both refresh last_access_date.
			// Without the key, neither column changes. A value that is not numeric makes
			// Integer.parseInt throw.
			if(reg.get("blocked")!=null){
				if(Integer.parseInt(reg.get("blocked").toString())==0){
					values.put("last_access_date", fecha_ahora_ms);
					values.put("blocked", 0);
				}else{
					values.put("blocked", 1);
					values.put("last_access_date", fecha_ahora_ms);
				}
			}

			// There is no where clause, so every security row gets these values.
			count = dbSQL.update(DATABASE_TABLE_SECURITY,values,null,null);
			tbl="";
			fecha_modificacion="";
			break;
		case PROPERTIES:
			ContentValues values1 = new ContentValues();
			String fecha_ahora_value = DateUtils.padToSixteenDigits(DateUtils.nowMillis());
			String creation_date = (reg.get("db_creation_date")==null || reg.get("db_creation_date").toString().equals("")) ? fecha_ahora_value : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("db_creation_date").toString()));
			String last_modification = (reg.get("db_last_modification")==null || reg.get("db_last_modification").toString().equals("")) ? fecha_ahora_value : DateUtils.padToSixteenDigits(Long.valueOf(reg.get("db_last_modification").toString()));
			
			// db_creation_date is written only when supplied, while db_last_modification always
			// is, using the current time when absent.
			if(reg.get("db_creation_date")!=null && !reg.get("db_creation_date").toString().equals(""))
				values1.put("db_creation_date", creation_date);
			values1.put("db_last_modification", last_modification);
			if(reg.get("db_version")!=null && reg.get("db_version").toString()!=null)
				values1.put("db_version", reg.get("db_version").toString());
			// There is no where clause, so every properties row gets these values.
			count = dbSQL.update(DATABASE_TABLE_PROPERTIES,values1,null,null);
			tbl="";
			fecha_modificacion="";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);

		// Propagation needs a changed row, a table name and a date. Cases that empty tbl or
		// fecha_modificacion, or that got the marker, skip the climb.
		if(count>0 && !tbl.equals("") && !fecha_modificacion.equals(""))
			propagateModificationDate(dbSQL,tbl,id,fecha_modificacion);

		return count;
	}

}

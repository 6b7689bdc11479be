package com.telvevik.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvevik.ActividadSecciones;
import com.telvevik.R;
import com.telvevik.model.Event;
import com.telvevik.model.ObjectManager;
import com.telvevik.model.Profile;
import com.telvevik.model.Profile2;
import com.telvevik.model.ProfileGroup;
import com.telvevik.model.Reminder;
import com.telvevik.model.Section;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.util.AppUtils;
import com.telvevik.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adaptador con desplazamiento de paginas para construir las vistas que muestran secciones
 * Este adaptador funciona de manera similar a un ListView, donde los elementos son objetos View
 * que se crean bajo demanda. No obstante, para que el usuario pueda deslizarse entre las paginas
 * se usa con un objeto ViewPager.
 * @param Activity con el View Pager.
 * @param Cantidad de items que el adaptador manejara.
 */
public class SectionPagerAdapter extends PagerAdapter
{
	//Actividad con el View Pager.
	Activity activity;
	
	//Gestor del perfil que guarda las secciones.
	Profile2 sectionManager;
	//Seccion actualmente cargada.
	public Section section;
	
	//Pagina actual del adaptador.
	public LinearLayout pageView;
	
	//Menu de opciones de la seccion.
	public static Menu menu;
	
	//Numero de paginas del adaptador.
	int pageCount;
	//Id del perfil cuyas secciones muestra el adaptador.
	int profileId;
	//Bandera que controla si se ha ocultado el titulo de la seccion y se usa el titulo autocompletable.
	boolean titleHidden = false;
	//Bandera que determina si el adaptador permite agregar listas a la seccion.
	boolean canAddList = false;
	
	//Bandera que indica si el perfil no tiene elementos para mostrar.
	int emptyState = 0;
	//Indice de la seccion cargada en el adaptador.
	int sectionId = 0;
	//Posicion de la seccion cargada en la lista del adaptador.
	int position = 0;
	//Posicion del ultimo elemento visible por el adaptador.
	int lastPosition = -1;
	
	//Guarda el identificador del tipo de elemento que se edita. Soporta elementos, titulos y encabezados de lista.
	public static int editingType;
	//Guarda la posicion del elemento que se esta editando.
	public static int elementIndex;
	//Referencia al elemento o encabezado de lista que se esta editando.
	public static LinearLayout editingLayout;
	//Referencia a un elemento seleccionado.
	public static LinearLayout selectedLayout;
	//Bandera de modificacion de la seccion.
	public static boolean modified = false;
	
	//Bandera que indica la inicializacion del adaptador.
	private boolean initialized = false;
	//Guarda el recurso que contiene la animacion de corrimiento de la seccion en el ViewPager.
	private int slideAnimation = R.anim.transladar_entrar_der_izq;
	
	//Identificador del elemento que se debe resaltar.
	private int highlightId;
	//Identificador de la lista que se debe mostrar expandida.
	private int selectedId;
	
	//Banderas de configuracion.
	private final int flagOne = 1;
	private final int flagTwo = 1;
	private final int flagThree = 1;
	
	//Banderas para los tipos de elementos de la seccion.
	private final int defaultType = 3;
	private final int titleType = -1;
	private final int headerType = -2;
	private final int textType = -3;
	private final int imageType = -4;
	private final int profileType = -5;
	private final int measureType = -6;
	
	
	//Variables de estado del adaptador.
	private boolean loaded = false;
	private boolean scrolled = false;
	
	/**
	 * Crea un adaptador con vistas desplazables.
	 * @param Actividad con el View Pager.
	 * @param Cantidad de items que el adaptador manejara.
	 */
	public SectionPagerAdapter( Activity activity, int numberOfSections, int profileId, boolean canAddList, int highlightId, int selectedId )
	{
		// The adapter keeps a reference to the activity for inflating views, reading resources and
		// running queries.
		this.activity = activity;
		pageCount = numberOfSections;
		// The sectionId field is set later from the loaded section's ordinal.
		this.profileId = profileId;
		this.canAddList = canAddList;
		this.highlightId = highlightId;
		this.selectedId = selectedId;
	}
		
	
	/**
	 * Obtiene la etiqueta de un elemento o encabezado de seccion.
	 * @param Codigo del tag a leer, basado en el tipo de elemento.
	 * @param View con el elemento a leer.
	 * @return Etiqueta del view. Si no existe o no tiene etiqueta, retorna 0.
	 */
	public int readTag( int type, LinearLayout container )
	{
		// Every branch below assigns the result. A missing or empty tag gives 0, and a tag that is
		// not a number makes Integer.parseInt throw NumberFormatException.
		int typeTag = defaultType;
		LinearLayout layout;
		
		// The type selects where the integer tag lives. For titles it is on the container itself,
		// for most types on the first child, and for other types two levels down.
		if( type == titleType )
		{
			if ( container.getTag() != null && !TextUtils.isEmpty(container.getTag().toString() ) )
			{
				typeTag = Integer.parseInt( container.getTag().toString() );
			}
			else
			{
				typeTag = 0;
			}
		}
		else if( type == headerType )
		{
			//La etiqueta de indice va en la caja.
			layout = (LinearLayout) container.getChildAt( 0 );
			
			if ( layout.getTag() != null && !TextUtils.isEmpty(layout.getTag().toString() ) )
			{
				typeTag = Integer.parseInt( layout.getTag().toString() );
			}
			else
			{
				typeTag = 0;
			}
		}
		else if( type == textType )
		{
			//La etiqueta de indice va en la caja.
			layout = (LinearLayout) container.getChildAt( 0 );
			
			if ( layout.getTag() != null && !TextUtils.isEmpty(layout.getTag().toString() ) )
			{
				typeTag = Integer.parseInt( layout.getTag().toString() );
			}
			else
			{
				typeTag = 0;
			}
		}
		else if( type == profileType )
		{
			layout = (LinearLayout) container.getChildAt( 0 );
			
			if ( layout.getTag() != null && !TextUtils.isEmpty(layout.getTag().toString() ) )
			{
				typeTag = Integer.parseInt( layout.getTag().toString() );
			}
			else
			{
				typeTag = 0;
			}
		}
		else if( type == imageType )
		{
			ImageView imageView = (ImageView) container.getChildAt( 0 );
			
			if ( imageView.getTag() != null && !TextUtils.isEmpty(imageView.getTag().toString() ) )
			{
				typeTag = Integer.parseInt( imageView.getTag().toString() );
			}
			else
			{
				typeTag = 0;
			}
		}
		else if( type == measureType )
		{
			//El tag para una medida esta en la caja.
			layout = (LinearLayout) container.getChildAt( 0 );
			
			if ( layout.getTag() != null && !TextUtils.isEmpty(layout.getTag().toString() ) )
			{
				typeTag = Integer.parseInt( layout.getTag().toString() );
			}
			else
			{
				typeTag = 0;
			}
		}
		else
		{
			//Otros tipos: la etiqueta esta en un segundo nivel.
			LinearLayout container2 = (LinearLayout) container.getChildAt( 0 );
			// For other types the tag is read two levels down, inside the first child of the first
			// child.
			layout = (LinearLayout) container2.getChildAt( 0 );
			
			if ( layout.getTag() != null && !TextUtils.isEmpty(layout.getTag().toString() ) )
			{
				typeTag = Integer.parseInt( layout.getTag().toString() );
			}
			else
			{
				typeTag = 0;
			}
		}
		
		return typeTag;
	}
	
		
	/**
	 * Obtiene la etiqueta de un elemento o encabezado de seccion.
	 * @param View con el elemento a leer.
	 * @return Etiqueta del view. Si no existe o no tiene etiqueta, retorna 0.
	 */
	public int readLayoutTag( LinearLayout container )
	{
		int typeTag = 0;
		
		if ( container.getTag() != null && !TextUtils.isEmpty( container.getTag().toString() ) )
		{
			typeTag = Integer.parseInt( container.getTag().toString() );
		}
		else
		{
			typeTag = 0;
		}
		
		return typeTag;
	}
	
	
	/**
	 * Obtiene el indice de la caracteristica a usar en un componente spinner.
	 * @param Cadena de texto a buscar en la lista.
	 * @param Tipo de caracteristica a buscar.
	 * @param Identificador del tipo de item contenedor con la caracteristica.
	 * @return Indice de la lista a buscar.
	 */
	public int findPosition( String value, int kind, int type )
	{
		String[] features;
		
		if( type == 4 )
		{
			switch( kind )
			{
				case 0:
					features = activity.getResources().getStringArray( R.array.calzadoVacio );
					break;
				case 1:
					features = activity.getResources().getStringArray( R.array.calzadoCM );
					break;
				case 2:
					features = activity.getResources().getStringArray( R.array.calzadoEU );
					break;
				case 3:
					features = activity.getResources().getStringArray( R.array.calzadoUK );
					break;
				case 4:
					features = activity.getResources().getStringArray( R.array.calzadoUS );
					break;
				default:
					features = activity.getResources().getStringArray( R.array.calzadoVacio );
					break;
			}
		}
		else if( type == 5 )
		{
			switch( kind )
			{
				case 0:
					features = activity.getResources().getStringArray( R.array.tallaPlayeraVacio );
					break;
				case 1:
					features = activity.getResources().getStringArray( R.array.tallaPlayeraInternacional );
					break;
				case 2:
					features = activity.getResources().getStringArray( R.array.tallaPlayeraEuropa1 );
					break;
				case 3:
					features = activity.getResources().getStringArray( R.array.tallaPlayeraEuropa2 );
					break;
				case 4:
					features = activity.getResources().getStringArray( R.array.tallaPlayeraUK );
					break;
				default:
					features = activity.getResources().getStringArray( R.array.tallaPlayeraVacio );
					break;
			}
		}
		else
		{
			switch( kind )
			{
				case 0:
					features = activity.getResources().getStringArray( R.array.tallaPantalonVacio );
					break;
				case 1:
					features = activity.getResources().getStringArray( R.array.tallaPantalonInternacional );
					break;
				case 2:
					features = activity.getResources().getStringArray( R.array.tallaPantalonEuropa1 );
					break;
				case 3:
					features = activity.getResources().getStringArray( R.array.tallaPantalonEuropa2 );
					break;
				case 4:
					features = activity.getResources().getStringArray( R.array.tallaPantalonUK );
					break;
				default:
					features = activity.getResources().getStringArray( R.array.tallaPantalonVacio );
					break;
			}
		}
		
		// This is a linear search for an exact, case-sensitive match.
		for( int i = 0; i < features.length; i++ )
		{
			if( features[ i ].equals( value ) )
			{
				return i;
			}
		}
		
		// A value that is not found also returns 0, which cannot be told apart from a match on the
		// first entry.
		return 0;
	}
	
	
	/**
	 * Crea un adaptador para un componente spinner.
	 * @param Componente spinner a llenar.
	 * @param Indice a crear en el adaptador.
	 * @param Indice del tipo de medida a construir.
	 * @return Referencia al adaptador creado.
	 */
	public ArrayAdapter<String> createSpinnerAdapter( Spinner spinner, int index, int kind )
	{
		String[] features;
		
		if( kind == 4 )
		{
			switch( index )
			{
				case 1:
					features = activity.getResources().getStringArray( R.array.calzadoCM );
					break;
				case 2:
					features = activity.getResources().getStringArray( R.array.calzadoEU );
					break;
				case 3:
					features = activity.getResources().getStringArray( R.array.calzadoUK );
					break;
				case 4:
					features = activity.getResources().getStringArray( R.array.calzadoUS );
					break;
				// Index 0 and any out-of-range index both fall back to the first array of each
				// family.
				default:
					features = activity.getResources().getStringArray( R.array.calzadoVacio );
					break;
			}
		}
		else if( kind == 5 )
		{
			switch( index )
			{
				case 1:
					features = activity.getResources().getStringArray( R.array.tallaPlayeraInternacional );
					break;
				case 2:
					features = activity.getResources().getStringArray( R.array.tallaPlayeraEuropa1 );
					break;
				case 3:
					features = activity.getResources().getStringArray( R.array.tallaPlayeraEuropa2 );
					break;
				case 4:
					features = activity.getResources().getStringArray( R.array.tallaPlayeraUK );
					break;
				default:
					features = activity.getResources().getStringArray( R.array.tallaPlayeraVacio );
					break;
			}
		}
		else
		{
			switch( index )
			{
				case 1:
					features = activity.getResources().getStringArray( R.array.tallaPantalonInternacional );
					break;
				case 2:
					features = activity.getResources().getStringArray( R.array.tallaPantalonEuropa1 );
					break;
				case 3:
					features = activity.getResources().getStringArray( R.array.tallaPantalonEuropa2 );
					break;
				case 4:
					features = activity.getResources().getStringArray( R.array.tallaPantalonUK );
					break;
				default:
					features = activity.getResources().getStringArray( R.array.tallaPantalonVacio );
					break;
			}
		}
		
		//Construye el adaptador.
		List< String > list = new ArrayList<String>();
		
		for( int i = 0; i < features.length; i++ )
		{
			list.add( features[ i ] );
		}
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( activity, android.R.layout.simple_spinner_item, list );
		dataAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		return dataAdapter;
	}	
	
	
	/**
	 * Crea una vista de seccion e inserta el contenido.
	 * @param Posicion de la seccion en la lista del view pager.
	 * @param Id del perfil (no se lee).
	 */
	private void addSection( int position, int profileId )
	{
		//Crea la pagina como objeto View.
		pageView = ( LinearLayout ) activity.getLayoutInflater().inflate( R.layout.actividad_seccion, null );
				
		//Aplica una etiqueta a la pagina con Tag con su posicion para facilitar las operaciones de usuario.
		pageView.setTag( Integer.valueOf( position ) );
	
		// Pager positions start at 0 but sections are numbered from 1, so page 0 shows section 1.
		// The page tag set above keeps the zero-based position, and clearHighlights adds the same
		// 1 when it reads it back.
		loadSection( position + 1 );
		refreshView();
	}
	
	
    /**
     * Establece una etiqueta a un elemento o encabezado de la seccion a usar durante la edicion.
     * @param Codigo del tag a configurar.
     * @param View con el elemento a modificar.
     * @param Etiqueta o tag a configurar.
     */
	private void setItemTag( int type, LinearLayout container, int value )
	{		
		//Determina si se aplica una etiqueta a un texto, imagen o lista.
		if( type == titleType )
		{
			container.setTag( Integer.valueOf( value ) );
		}
		else if( type == headerType )
		{
			// The header tag goes on the first child of the list view. readTag for headerType
			// reads the same child, so the two must change together.
			LinearLayout container2 = (LinearLayout) container.getChildAt( 0 );
			
			AutoCompleteTextView listEditText = (AutoCompleteTextView) ( (LinearLayout) container2.getChildAt( 0 ) ).getChildAt( 1 );
			// Setting a header tag also reloads list suggestions, which runs one content provider
			// query for each list header built.
			fillListSuggestions( listEditText );
			container2.setTag( Integer.valueOf( value ) );
		}
		else if( type == textType )
		{
			//El tag debe estar en un sub-layout.
			( (LinearLayout) container.getChildAt( 0 ) ).setTag( Integer.valueOf( value ) );
		}
		else if( type == profileType )
		{
			//El tag debe estar en un sub-layout.
			( (LinearLayout) container.getChildAt( 0 ) ).setTag( Integer.valueOf( value ) );
		}
		else if( type == imageType )
		{
			//La etiqueta debe configurarse en ImageView.
			( (ImageView) container.getChildAt( 0 ) ).setTag( Integer.valueOf( value ) );
		}
		else if( type == measureType )
		{
			//El tag debe estar en un sub-layout.
			( (LinearLayout) container.getChildAt( 0 ) ).setTag( Integer.valueOf( value ) );
		}
	}
	
	
	/**
	 * Configura el contenido de un elemento de texto.
	 * @param Codigo del tipo de componente a configurar.
	 * @param Contenedor con su vista. Suele ser el layout principal.
	 * @param Texto a asignar al editor.
	 */
	private void setTextItem( int type, LinearLayout container, String text )
	{
		//Solo aplica a elementos de texto.
		if( type == textType )
		{
			//Obtiene el contenedor de casilla de verificacion, texto y etiqueta.
			LinearLayout container2 = (LinearLayout) container.getChildAt( 0 );
			//Obtiene la casilla que contiene el texto.
			LinearLayout container3 = (LinearLayout) container2.getChildAt( 2 );
			
			//Obtiene las vistas de texto y edicion.
			TextView text1 = (TextView) ( container3.getChildAt( 0 ) );
			EditText text2 = (EditText) ( container3.getChildAt( 1 ) );
			
			//Asigna el texto de la nota.
			if( !TextUtils.isEmpty( text ) )
			{
				// Only the display gets the placeholder. The editor below keeps the real text, so
				// an empty note stays empty when edited.
				text1.setText( text );
			}
			else
			{
				text1.setText( activity.getResources().getString( R.string.txt_section_tapEmptyTextItem ) );
			}
			text2.setText( text );
			
			//Configura el item para ser editable.
			bindFieldTouch( text2 );		
		}
	}
	
	
	/**
	 * Llena el editor con un listado de sugerencias.
	 * @param Editor con soporte de autocompletado a usar.
	 */
	private void fillSectionSuggestions( AutoCompleteTextView editText )
	{
		String data[] = new String[] {};
		
		final String[] PROJECTION = new String[] { "_id", "section" };
        
        //Ordena los datos ascendentemente sin distinguir mayusculas.
        final Uri CONTENT_URI = MiPerfilProveedorDeContenido.SECTION_URI;
		// In SQL, comparing NULL with an empty string is not true, so this filter drops both empty
		// and NULL section names. group below is therefore never null.
		final String filter = "section!=\"\"";
        final String sortOrder = "section COLLATE NOCASE ASC";
        Cursor cursor = activity.getContentResolver().query( CONTENT_URI, PROJECTION, filter, null, sortOrder );
        
        //Recorre la lista para buscar si el grupo ya existe en el array.
		cursor.moveToFirst();
		String section = "";
		
		// On an empty cursor, isAfterLast is true straight away, so the loop is skipped and the
		// editor gets an empty suggestion list.
		while ( cursor.isAfterLast() == false )
		{
			String group = cursor.getString( cursor.getColumnIndexOrThrow( "section" ) );
    		
    		// Duplicates are removed only by comparing with the previous row, which works because
    		// rows arrive sorted. The comparison is case-sensitive while the sort is not, so "a"
    		// and "A" both survive. For example, rows a, a, b give [a, b].
    		if( !group.equals( section ) )
    		{
    			section = group;
    			
    			//Agrega el nuevo grupo al autocompletado.
        		List<String> list = new ArrayList<String>();
    			
    			list = Arrays.asList( data );
    	    	List<String> list2 = new ArrayList<String>( list );
    	    	list2.add( group );
    	    	data = new String[ list.size() ];
    			data = list2.toArray( data );
    		}
    		
    		//Avanza la fila.
    		cursor.moveToNext();
        }
		
		cursor.close();
		
		//Aplica el arreglo al view.
		
		ArrayAdapter<String> Adapter = new ArrayAdapter<String>( activity, android.R.layout.simple_list_item_1, data );
		editText.setAdapter( Adapter );
	}
	
	
	/**
	 * Configura el item de titulo para ser editable.
	 * @param Campo de texto editable.
	 */
	private void bindSectionTouch( EditText editText ) 
	{    	
		// Each listener receives pageView as it stands now. Every instantiateItem call reassigns
		// that field, so a listener stays tied to the page that was being built when it was bound.
		// Binding after the next page is inflated would attach it to the wrong page.
		editText.setOnTouchListener( new ClearSelectionTouchListener( this, pageView ) );
	}
	
	
	/**
	 * Muestra u oculta el icono de importante (sexta posicion) de un elemento.
	 * @param Contenedor de caracteristicas.
	 * @param Estado logico.
	 */
	private void setImportantIconVisible( LinearLayout container, int state )
	{
		LinearLayout container2 = (LinearLayout) container.getChildAt( 0 );
		ImageView imageView = (ImageView) container2.getChildAt( 5 );
		
		// Only -1 hides the icon. Every other value, including 0, shows it.
		if( state == -1 )
		{
			imageView.setVisibility( View.GONE );
		}
		else
		{
			imageView.setVisibility( View.VISIBLE );
		}
	}
	
	
	/**
	 * Establece el icono de gusto y disgusto en un elemento de caracteristicas.
	 * @param Contenedor de caracteristicas.
	 * @param Estado logico de gusto.
	 * @param Estado logico de disgusto.
	 */
	private void setLikeIcon( LinearLayout container, int like, int dislike )
	{
		LinearLayout container2 = (LinearLayout) container.getChildAt( 0 );
		ImageView imageView = (ImageView) container2.getChildAt( 0 );
		
		//Primero determina si ninguna de las caracteristicas esta activada.
		if( dislike == -1 && like == -1 )
		{
			// INVISIBLE keeps the icon's space so the other icons do not shift. When both like and
			// dislike are set, like wins.
			imageView.setVisibility( View.INVISIBLE );
		}
		else
		{
			//Verifica la bandera booleana.
			if( like != -1 )
			{
				imageView.setImageResource( R.drawable.general_characteristic_like );
			}
			else
			{
				imageView.setImageResource( R.drawable.general_characteristic_dislike );
			}
			
			//Muestra la caracteristica en el layout.
			imageView.setVisibility( View.VISIBLE );
		}
	}
	
	
	/**
	 * Establece el icono de alarma en un elemento.
	 * @param Contenedor de caracteristicas.
	 */
	private void setAlarmIcon( LinearLayout container, String note )
	{
		LinearLayout container2 = (LinearLayout) container.getChildAt( 0 );
		ImageView imageView = (ImageView) container2.getChildAt( 3 );
		
		// The note is kept as the icon tag for later reads. An empty or null note stores "" rather
		// than null.
		if( !TextUtils.isEmpty( note ) )
		{
			//Muestra la caracteristica.
			imageView.setVisibility( View.VISIBLE );
			imageView.setTag( note );
		}
		else
		{
			imageView.setVisibility( View.GONE );
			// An empty string is stored instead of null, so code reading the tag can call toString
			// without a null check.
			imageView.setTag( "" );
		}
	}
	
	
	/**
	 * Llena el contenedor con un grupo de elementos.
	 * @param Contene tipo linear layout con los elementos.
	 * @param Lista de elementos.
	 */
	private void populateElements( LinearLayout container, ProfileGroup profileList )
	{
		//Determina si el grupo tiene elementos.
		int size = profileList.getProfileCount();
		
		if( size > 0 )
		{
			//Variables para los datos del item leidos de la base de datos.
			int index;
			int type;
			int important;
			int place;
			int like;
			int dislike;
			int checkbox;
			String note;
			String text;
			LinearLayout item;
			
			//Se agrega el numero de vistas de elementos segun la consulta y se crea y asigna un nuevo contenido.
			for( int j = 0; j < size; j++ )
			{
				//Lee los datos del profile.
				Profile profile = profileList.getProfileAt ( j + 1 );
				// Profiles in a group are numbered from 1, so loop index j reads profile j + 1.
				index = profile.getId();
				// Order codes map to views as follows: 0 is text, 2 is image, 3 is measure and 4
				// is profile. Any other code, including 1, adds no view and leaves item null.
				type = profile.getType();
				// A value of -1 means the feature is off.
				important = profile.getMarkId();
				place = profile.getPlaceId();
				dislike = profile.getDislikeId();
				checkbox = profile.getCheckboxValue();
				like = profile.getLikeId();
				note = profile.getCurrentAlarmDate();

				//Identifica el tipo de vista a agregar.
				switch( type )
				{
					//Caso de agregar una vista de texto.
					case 0:
						
						//Lee la nota durante la creacion.
						text = profile.getRemarkObject().getText();
						
						//Fabrica la vista de elemento.
						item = ( LinearLayout ) activity.getLayoutInflater().inflate( R.layout.seccion_elemento_tipo_texto, null );
						AppUtils.applyFontToViews( activity.getApplicationContext(), item, 1 );
						
						//Asigna la nota.
						setTextItem( textType, item, text );
						
						//Establece la etiqueta del elemento.
						setItemTag( textType, item, index );
						
						//Uno de los botones recibe la peticion del menu durante sus modificaciones.
						activity.registerForContextMenu( item.getChildAt( 0 ) );
						
						//Muestra las caracteristicas indicadas por el usuario.
						//Gusto
						setLikeIcon( item, like, dislike );
						
						//Checkbox
						setCheckboxIcon( item, checkbox );
						
						//Alarma
						setAlarmIcon( item, note );
						
						//Muestra el icono de importante si se indico en el menu contextual.
						setImportantIconVisible( item, important );
						
						//Muestra el icono de lugar.
						setPlaceIconVisible( item, place );
						
						//Agrega la vista a la lista de elementos.
						container.addView( item );
						break;
						
					//Caso de agregar una vista de imagen.
					case 2:
												
						//Lee el nombre del archivo de imagen.
						String imageFileName = profile.getTagObject().getText();
						String filePath = "";

						if( !TextUtils.isEmpty( imageFileName ) )
						{
							filePath = StoragePaths.ELEMENT_IMAGES_DIR + imageFileName;
						}
										
						//Fabrica el elemento como un layout.
						item = ( LinearLayout ) activity.getLayoutInflater().inflate( R.layout.seccion_elemento_tipo_imagen, null );
						
						//Establece la etiqueta del elemento.
						setItemTag( imageType, item, index );
						
						//Uno de los botones recibe la peticion del menu durante sus modificaciones.
						activity.registerForContextMenu( item.getChildAt( 0 ) );
						
						//Verifica si se debe mostrar una imagen.
						if( !TextUtils.isEmpty( filePath ) )
						{
							File file = new File( filePath );
							
							// The thumbnail is used only when both the full image and its
							// thumbnail exist. If the full image exists but its thumbnail does
							// not, the ImageView keeps its layout image and scale type.
							if( file.exists() )
							{
								//Verifica si ya existe la miniatura de la imagen.
								String miniaturePath = StoragePaths.ELEMENT_THUMBNAILS_DIR + imageFileName;
								file = new File( miniaturePath );
								
								// Thumbnails are looked up under the same file name in the
								// thumbnails directory. FIT_XY stretches the thumbnail to fill the
								// view.
								if( file.exists() )
								{
									//Lee la imagen de la miniatura.
									Bitmap bitmap = ObjectManager.decodeImageFile( imageFileName, miniaturePath );
									
									//Obtiene la referencia de la imagen.
									ImageView imageView = (ImageView) item.getChildAt( 0 );
									
									//Establece la imagen.
									imageView.setImageBitmap( bitmap );
									imageView.setScaleType( ImageView.ScaleType.FIT_XY );
								}
							}
							else
							{
								( (ImageView) item.getChildAt( 0 ) ).setScaleType( ImageView.ScaleType.FIT_CENTER );
							}
						}
						else
						{
							( (ImageView) item.getChildAt( 0 ) ).setScaleType( ImageView.ScaleType.FIT_CENTER );
						}
						
						//Agrega la vista a la lista de elementos.
						container.addView( item );
						break;
						
					//Caso de mostrar una medida.
					case 3:
													
						Reminder reminder = profile.getReminderObject();
						
						//Obtiene informacion de la medida.
						int measureCategory = reminder.getCategory();
						String measureValue = reminder.getMeasure();
						int measureUnit = reminder.getUnit();
						
						//Crea la vista segun el tipo de medida.
						item = null;
						
						// Only categories 0 to 6 have a layout here. The value comes from the
						// reminder's getId.
						switch( measureCategory )
						{
							case 0:
								item = ( LinearLayout ) activity.getLayoutInflater().inflate( R.layout.seccion_elemento_tipo_medida_longitud, null );
								break;
							case 1:
								item = ( LinearLayout ) activity.getLayoutInflater().inflate( R.layout.seccion_elemento_tipo_medida_peso, null );
								break;
							case 2:
								item = ( LinearLayout ) activity.getLayoutInflater().inflate( R.layout.seccion_elemento_tipo_medida_temperatura, null );
								break;
							case 3:
								item = ( LinearLayout ) activity.getLayoutInflater().inflate( R.layout.seccion_elemento_tipo_medida_tiempo, null );
								break;
							case 4:
								item = ( LinearLayout ) activity.getLayoutInflater().inflate( R.layout.seccion_elemento_tipo_medida_talla_calzado, null );
								break;
							case 5:
								item = ( LinearLayout ) activity.getLayoutInflater().inflate( R.layout.seccion_elemento_tipo_medida_talla_playera, null );
								break;
							case 6:
								item = ( LinearLayout ) activity.getLayoutInflater().inflate( R.layout.seccion_elemento_tipo_medida_talla_pantalon, null );
								break;
						}
						
						//Uno de los botones recibe la peticion del menu durante sus modificaciones.
						activity.registerForContextMenu( item.getChildAt( 0 ) );
						
						//Establece la etiqueta del elemento.
						setItemTag( measureType, item, index );
						
						//Asigna los datos.
						setMeasureItem( item, measureValue, measureUnit, measureCategory );
												
						//Configura los items para ser seleccionados.
						AppUtils.applyFontToViews( activity.getApplicationContext(), item, 1 );
						
						//Agrega la vista a la lista de elementos.
						container.addView( item );
						
						//Las medidas no se resaltan.
						item = null;
						break;
						
					//Caso de mostrar un perfil.
					case 4:
						
						//Lee los datos.
						Event event = profile.getEventObject();
						
						//Obtiene los datos del item del layout.
						item = ( LinearLayout ) activity.getLayoutInflater().inflate( R.layout.seccion_elemento_tipo_perfil, null );
						AppUtils.applyFontToViews( activity.getApplicationContext(), item, 1 );
						container.addView( item );
						
						//Uno de los botones recibe la peticion del menu durante sus modificaciones.
						activity.registerForContextMenu( item.getChildAt( 0 ) );
						
						//Establece la etiqueta del elemento.
						setItemTag( profileType, item, index );
						
						//Obtiene las partes del View para asignar los valores.
						LinearLayout profileView = (LinearLayout) item.getChildAt( 0 );
						
						//Obtiene los textos a asignar.
						String line1 = event.getMainName();
						String line2 = event.getFullName();
						
						//Obtiene la ruta de la imagen.
						String pictureName = event.getImageFileName();
						String picturePath;
						
						// The path is empty exactly when the picture name is empty. So the test
						// below chooses between showing a stored picture and showing the default
						// image.
						if( TextUtils.isEmpty( pictureName ) )
						{
							picturePath = "";
						}
						else
						{
							picturePath = StoragePaths.PROFILE_THUMBNAILS_DIR + pictureName;
						}
						
						if( !TextUtils.isEmpty( picturePath ) )
						{
							File file = new File( picturePath );
							
							// If a picture name is set but the file is missing, neither a picture
							// nor a default image is applied, and the layout's own image stays.
							if( file.exists() )
							{
								//Lee la imagen y la pone en el ImageView.
								Bitmap bitmap = ObjectManager.decodeImage( pictureName, picturePath );
								bitmap = AppUtils.cropToSquare( bitmap );
								( (ImageView) profileView.getChildAt( 0 ) ).setImageBitmap( bitmap );
							}
						}
						else
						{
							//Establece la imagen por omision.
							int kind = event.getProfileType();
							ImageView imageView = ( ImageView ) profileView.getChildAt( 0 );
							
							// The default image depends on the event kind: kind 0 uses the empty
							// profile image, and any other kind uses the empty thing image.
							if( kind == 0 )
							{
								imageView.setImageDrawable( activity.getResources().getDrawable( R.drawable.empty_profile ) );
							}
							else
							{
								imageView.setImageDrawable( activity.getResources().getDrawable( R.drawable.empty_thing ) );
							}
						}
												
						// From here on, profileView refers to its second child, which holds the
						// two text lines.
						profileView = (LinearLayout) profileView.getChildAt( 1 );
						
						//Establece las lineas de texto.
						TextView text1 = (TextView) profileView.getChildAt( 0 );
						text1.setText( line1 );
						
						TextView text2 = (TextView) profileView.getChildAt( 1 );
						text2.setText( line2 );
						
						break;
						
					default:
						item = null;
						
						break;
				}
				
				//Evalua si el view necesita ser seleccionado.
				if( item != null )
				{
					// A highlightId of 0 means nothing is highlighted. If more than one built item
					// matches, the last one assigned wins.
					if( highlightId != 0 ) 
					{
						if( highlightId == index )
						{
							// The match is published through a static field of the activity, so it
							// is shared across every adapter page.
							ActividadSecciones.activeLayout = item; 
						}
					}
				}
				
			}
		}
		else
		{
			//Muestra el layout para agregar listas, siempre que el panel de lista no sea visible.
			showSiblingPanel( container );
		}
	}
	
	
	/**
	 * Establece una medida en el adaptador.
	 * @param Vista con la medida a configurar.
	 * @param Nombre de la medida.
	 * @param Indice de la unidad de la medida.
	 * @param Tipo de medida: longitud, peso, temperatura, tiempo, calzado, playera o pantalon.
	 */
	private void setMeasureItem( LinearLayout measure, String title, int unit, int category )
	{
		//Obtiene las partes del View para asignar los valores.
		LinearLayout container2 = (LinearLayout) measure.getChildAt( 0 );
		LinearLayout container3 = (LinearLayout) container2.getChildAt( 0 );
		// container3 must be read from child 0 before container2 is reassigned to child 1. From
		// this point, container2 is the editing row rather than the outer box.
		container2 = (LinearLayout) container2.getChildAt( 1 );
		
		container3.setTag( Integer.valueOf( category ) );
		
		//Determina si se debe mostrar el titulo de la medida o el nombre por omision.
		TextView title1;
		
		// The stored value is shown only when it is non-empty and a unit is set. In every other
		// case the category placeholder is shown, so an empty value or unit 0 both fall back to
		// the placeholder.
		if( !TextUtils.isEmpty( title ) && unit != 0 )
		{
			//Establece el nombre a mostrar.
			title1 = (TextView) container3.getChildAt( 0 );
			title1.setText( title );
		}
		else
		{
			//Si el nombre de la medida es nulo, se usa un nombre por omision.
			title1 = (TextView) container3.getChildAt( 0 );
			
			switch( category )
			{
				case 0:
					title1.setText( activity.getResources().getString( R.string.txt_section_tapEmptyMeasureLengthItem ) );
					break;
				case 1:
					title1.setText( activity.getResources().getString( R.string.txt_section_tapEmptyMeasureWeightItem ) );
					break;
				case 2:
					title1.setText( activity.getResources().getString( R.string.txt_section_tapEmptyMeasureTemperatureItem ) );
					break;
				case 3:
					title1.setText( activity.getResources().getString( R.string.txt_section_tapEmptyMeasureTimeItem ) );
					break;
				case 4:
					title1.setText( activity.getResources().getString( R.string.txt_section_tapEmptySizeShoeItem ) );
					break;
				case 5:
					title1.setText( activity.getResources().getString( R.string.txt_section_tapEmptySizeTshirtItem ) );
					break;
				case 6:
					title1.setText( activity.getResources().getString( R.string.txt_section_tapEmptySizePantsItem ) );
					break;
				default:
					title1.setText( "" );
					break;
			}
		}
		
		//Almacena el nombre de la medida como un tag de la etiqueta.
		title1.setTag( title );
		
		//Obtiene los adaptadores para los componentes Spinner.
		Spinner spinnerSmall = (Spinner) container3.getChildAt( 1 );
		// The raw value is kept in the label tag even when the placeholder text is displayed. Code
		// that needs the real value must read the tag, not the displayed text.
		fillSpinner(spinnerSmall, unit, category );
		
		//Muestra u oculta el spinner, dependiendo si la medida existe.
		if( unit == 0 )
		{
			spinnerSmall.setVisibility( View.GONE );
		}
		else
		{
			//Verifica si el texto es vacio, para ocultarlo o mostrarlo.
			if( !TextUtils.isEmpty( title ) )
			{
				spinnerSmall.setVisibility( View.VISIBLE );
			}
			else
			{
				spinnerSmall.setVisibility( View.GONE );
			}
		}
		
		
		//Genera los datos de segunda instancia.
		Spinner spinnerLarge;
		EditText edit;
		
		// Here category is the measure category, 0 to 6, and unit is the unit code. Categories
		// 0 to 3 edit a free-text value with an EditText, while 4 to 6 pick both the value and the
		// unit from spinners. Any other category configures no editors.
		switch( category )
		{
			case 0:
			case 1:
			case 2:
			case 3:
				
				//Obtiene las partes editables de texto y spinner.
				edit = (EditText) container2.getChildAt( 0 );
				edit.setText( title );
				bindValueTouch( edit );
				
				spinnerLarge = (Spinner) container2.getChildAt( 1 );
				// For categories 0 to 3, this spinner is positioned with unit directly, without
				// the minus one used for the small spinner in fillSpinner. The two spinners for
				// the same measure therefore index their lists differently.
				spinnerLarge.setSelection( unit );
								
				//Establece la configuracion al presionar.
				bindSpinnerTouch( spinnerLarge );
				
				break;
			case 4:
			case 5:
			case 6:
				
				//Obtiene las partes editables de texto y spinner.
				spinnerSmall = (Spinner) container2.getChildAt( 0 );
				// For categories 4 to 6, the value is carried in this spinner's tag instead of in
				// a text field.
				spinnerSmall.setTag( title );
				
				//Establece la configuracion al presionar.
				bindSpinnerTouch( spinnerSmall );
				
				spinnerLarge = (Spinner) container2.getChildAt( 1 );
				setSpinnerSelection(spinnerLarge, unit );
				
				//Establece la configuracion al presionar.
				bindSpinnerTouch( spinnerLarge );
				
				break;
		}		
	}
	
	
	/**
	 * Configura un Spinner para monitorear las selecciones del usuario.
	 * @param Componente Spinner a configurar.
	 */
	private void bindSpinnerTouch( Spinner spinner )
	{
		spinner.setOnTouchListener( new SilentSelectTouchListener( this, pageView ) );
	}
	
	
	/**
	 * Establece la seleccion en la lista del spinner.
	 * @param Componente Spinner a configurar.
	 */
	private void setSpinnerSelection( Spinner spinner, int index )
	{
		// The listener is attached after setSelection, so this initial selection is made before
		// the listener is in place.
		spinner.setSelection( index );
			
		//Configura el item para mostrar la vista emergente al ser seleccionado.
		spinner.setOnItemSelectedListener( new SubcategorySpinnerListener( this ) );
	}
	
	
	/**
	 * Establece un adaptador en la lista del componente Spinner.
	 * @param Vista con el spinner a crear.
	 * @param Indice de la unidad de la medida.
	 * @param Tipo de medida.
	 */
	private void fillSpinner( Spinner spinner, int unit, int category )
	{
		//Determina los valores a usar del arreglo.		
		if( unit != 0 )
		{
			//Guarda el tipo para sentencias futuras.
			spinner.setTag( unit );
			// The unit code is kept in the spinner tag as a boxed Integer so it can be read later
			// without going back to the model.
			String[] values;
			
			switch( category )
			{
				case 0:
					values = activity.getResources().getStringArray( R.array.medidasLongitud );
					break;
				case 1:
					values = activity.getResources().getStringArray( R.array.medidasPeso );
					break;
				case 2:
					values = activity.getResources().getStringArray( R.array.medidasTemperatura );
					break;
				case 3:
					values = activity.getResources().getStringArray( R.array.medidasTiempo );
					break;
				case 4:
					values = activity.getResources().getStringArray( R.array.medidasCalzado );
					break;
				case 5:
					values = activity.getResources().getStringArray( R.array.medidasTallaPlayera );
					break;
				case 6:
					values = activity.getResources().getStringArray( R.array.medidasTallaPantalon );
					break;
				default:
					values = activity.getResources().getStringArray( R.array.medidasLongitud );
					break;
			}
			
			List<String> list = new ArrayList<String>();
			
			// The loop starts at 1, so entry 0 of the resource array never reaches the spinner.
			// Adapter position p therefore holds values[p + 1].
			for( int i = 1; i < values.length; i++ )
			{
				list.add( values[ i ] );
			}
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( activity, android.R.layout.simple_spinner_item, list );
			dataAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		
			//Ubica la medida.
			spinner.setAdapter( dataAdapter );
			// Because of that offset, the stored unit code is one more than the spinner position.
			// For example, unit 3 selects position 2, which is values[3]. A unit of 0 never gets
			// here because the spinner is hidden instead.
			spinner.setSelection( unit - 1 );
			spinner.setOnItemSelectedListener( new ValueSpinnerListener( this ) );
		}
		else
		{
			//Oculta el spinner.
			spinner.setVisibility( View.GONE );
		}	
	}
	
	
	/**
	 * Muestra un mensaje en la parte inferior de la pantalla.
	 * @param Mensaje a mostrar.
	 */
	public void showToast( String text )
	{
		Toast.makeText( activity, text, Toast.LENGTH_LONG).show();
	}
	
		
	/**
	 * Crea un objeto de seccion que tiene todos los campos cargados desde la BD.
	 */
	private void loadSection( int position )
	{    	
    	//Obtiene la seccion del perfil.
		sectionManager = ObjectManager.getCurrentProfile( activity.getApplicationContext(), profileId, true );
		// The profile is fetched with the profileId given to the constructor. The sectionId field
		// is overwritten a few lines below with the ordinal of the loaded section.
		Section s = sectionManager.getSection( position );
		section = s;
		
		//Carga la seccion si no ha sido cargada.
		Section s2 = ObjectManager.currentProfile.getSection( position );
		// The load is applied to the section taken from ObjectManager.currentProfile, not to the
		// section object kept in the section field.
		ObjectManager.ensureSectionLoaded( activity, s2 );
		sectionId = s.getId();
	}
	
	
	/**
	 * Llena el editor con un listado de sugerencias con las listas agregadas. Obtiene la fuente de datos de la tabla de listas.
	 * @param Editor con soporte de autocompletado a usar.
	 */
	private void fillListSuggestions( AutoCompleteTextView listEditText )
	{
		String data[] = new String[] {};
		
		//Lee los datos de la tabla de listas por grupo.
		final String[] PROJECTION = new String[] { "_id", "list" };
        
        //Ordena los datos ascendentemente sin distinguir mayusculas.
        final Uri CONTENT_URI = MiPerfilProveedorDeContenido.LIST_URI;
		final String filter = "list!=\"\"";
        final String sortOrder = "list COLLATE NOCASE ASC";
        Cursor cursor = activity.getContentResolver().query( CONTENT_URI, PROJECTION, filter, null, sortOrder );
        
        //Recorre la lista para buscar si el grupo ya existe en el array.
		cursor.moveToFirst();
		String list = "";
		
		while ( cursor.isAfterLast() == false )
		{
			String group = cursor.getString( cursor.getColumnIndexOrThrow( "list" ) );
    		
    		// As with section suggestions, only adjacent equal names are merged, and the
    		// comparison is case-sensitive against a case-insensitive sort.
    		if( !group.equals( list ) )
    		{
    			list = group;
    			
    			//Agrega el nuevo grupo al autocompletado.
        		List<String> list2 = new ArrayList<String>();
    			
    			list2 = Arrays.asList( data );
    	    	List<String> list3 = new ArrayList<String>( list2 );
    	    	list3.add( group );
    	    	data = new String[ list2.size() ];
    			data = list3.toArray( data );
    		}
    		
    		//Avanza el cursor.
    		cursor.moveToNext();
        }
		
		cursor.close();
		
		//Aplica el arreglo al view.
		
		ArrayAdapter<String> Adapter = new ArrayAdapter<String>( activity, android.R.layout.simple_list_item_1, data );
		listEditText.setAdapter( Adapter );
	}
		
	
	/**
	 * Configura un titulo de un grupo de elementos de listas especiales para ser editable.
	 * @param Campo de texto dentro de la lista.
	 */
	private void bindListTouch( EditText editText ) 
	{
		editText.setOnTouchListener( new SelectCellTouchListener( this, pageView ) );
	}
	
	
	/**
	 * Muestra el tercer panel del padre del contenedor.
	 * @param View del elemento original.
	 */
	private void showSiblingPanel( LinearLayout view )
	{
		//Obtiene el padre del layout de entrada y su panel.
        LinearLayout parent = (LinearLayout) view.getParent();
        // This assumes the container's parent has a third child. For list groups that child is the
        // add-elements panel, the same view fillElementList shows when a group is expanded.
        LinearLayout panel = (LinearLayout) parent.getChildAt( 2 ); 
        
		//Muestra el panel.
		panel.setVisibility( View.VISIBLE );
	}
	
	
	/**
	 * Establece el icono de lugar en un elemento de caracteristicas.
	 * @param Contenedor de caracteristicas.
	 * @param Estado logico.
	 */
	private void setPlaceIconVisible( LinearLayout container, int state )
	{
		LinearLayout container2 = (LinearLayout) container.getChildAt( 0 );
		ImageView imageView = (ImageView) container2.getChildAt( 4 );
		
		// Only -1 hides the place icon. Every other value shows it.
		if( state == -1 )
		{
			imageView.setVisibility( View.GONE );
		}
		else
		{
			imageView.setVisibility( View.VISIBLE );
		}
	}
	
	
	/**
	 * Actualiza las vistas de la seccion completa.
	 */
	private void refreshView()
	{
		//Muestra el nombre de la seccion.
		fillSectionHeader();
		
		//Muestra la lista de elementos.
		fillElementList();
		
		//Si no hay elementos, se usan imagenes por omision.
		if( emptyState == 1 )
		{
			pageView.findViewById( R.id.imagenVacia_ImageView_mostrarSeccion ).setVisibility( View.VISIBLE );
			pageView.findViewById( R.id.perfilVacio_ImageView_mostrarSeccion ).setVisibility( View.VISIBLE );
		}
	}
	
	
	/**
	 * Muestra un submenu segun el tipo de elemento.
	 * @param Indice del submenu a mostrar.
	 */
	public void showSubmenu( int submenuId )
	{
		LinearLayout subbar;
		
		// The submenu ids are the element type constants. The literal -1 in the switch is the
		// title type.
		switch( submenuId )
		{
			//Caso del menu de elementos.
			case headerType:
				
				//Oculta el submenu de caracteristicas de los elementos.
				subbar = (LinearLayout) pageView.findViewById( R.id.caracteristicas_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				
				//Muestra el submenu de elementos y oculta el lista.
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuImagenes_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuPerfiles_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuElementos_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.VISIBLE );
				
				//Oculta el menu de agregar listas.
				subbar = (LinearLayout) pageView.findViewById( R.id.agregarlistasDeElementos_linearLayout_seccion );
				subbar.setVisibility( View.GONE );
				
				//Muestra la linea separadora.
				pageView.findViewById( R.id.lineaSeparadora_view_mostrarSeccion ).setVisibility( View.VISIBLE );
				
				//Oculta la barra de marcar.
				subbar = (LinearLayout) pageView.findViewById( R.id.optionsMenuItem_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				
				break;
				
			//Caso del menu de agregar perfil.
			case profileType:
				
				//Oculta el submenu de caracteristicas de los elementos.
				subbar = (LinearLayout) pageView.findViewById( R.id.caracteristicas_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
					
				//Oculta y muestra otros submenus.
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuImagenes_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuPerfiles_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.VISIBLE );
				
				// An emptyState of 1 means the profile has nothing to show, so the empty image is
				// shown inside the profile submenu.
				if( emptyState == 1 )
				{
					( subbar.findViewById( R.id.perfilVacio_ImageView_mostrarSeccion ) ).setVisibility( View.VISIBLE );
				}
				else
				{
					( subbar.findViewById( R.id.perfilVacio_ImageView_mostrarSeccion ) ).setVisibility( View.GONE );
				}
				
				//Muestra el submenu para insertar un elemento.
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuElementos_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.VISIBLE );
				
				//Oculta el menu de agregar listas.
				subbar = (LinearLayout) pageView.findViewById( R.id.agregarlistasDeElementos_linearLayout_seccion );
				subbar.setVisibility( View.GONE );
				
				//Muestra la linea separadora.
				pageView.findViewById( R.id.lineaSeparadora_view_mostrarSeccion ).setVisibility( View.VISIBLE );
				
				//Muestra la barra de marcar.
				subbar = (LinearLayout) pageView.findViewById( R.id.optionsMenuItem_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.VISIBLE );
				
				View view = activity.getCurrentFocus();
				
				if( view != null )
				{
					Class type = view.getClass();
					EditText field;
					AutoCompleteTextView listField;
					
					// The class is compared exactly, so subclasses of these two views are not
					// matched and keep their cursor and keyboard. AutoCompleteTextView needs its
					// own branch because an exact EditText check does not match it.
					if( type == EditText.class )
					{
						field = (EditText) view;
						field.setCursorVisible( false );
						hideKeyboard( field );
					}
					else if( type == AutoCompleteTextView.class )
					{
						listField = (AutoCompleteTextView) view;
						listField.setCursorVisible( false );
						hideKeyboard( listField );
					}
				}
				
				break;
				
			//Caso del menu de agregar imagen.
			case imageType:
				
				//Oculta el submenu de caracteristicas de los elementos.
				subbar = (LinearLayout) pageView.findViewById( R.id.caracteristicas_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
					
				//Oculta y muestra otros submenus.
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuImagenes_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.VISIBLE );
				
				//Muestra una imagen por omision si es vacio el perfil.
				if( emptyState == 1 )
				{
					subbar.findViewById( R.id.imagenVacia_ImageView_mostrarSeccion ).setVisibility( View.VISIBLE );
				}
				else
				{
					subbar.findViewById( R.id.imagenVacia_ImageView_mostrarSeccion ).setVisibility( View.GONE );
				}
				
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuPerfiles_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				
				//Muestra el submenu para insertar un elemento.
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuElementos_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.VISIBLE );
				
				//Oculta el menu de agregar listas.
				subbar = (LinearLayout) pageView.findViewById( R.id.agregarlistasDeElementos_linearLayout_seccion );
				subbar.setVisibility( View.GONE );
				
				//Muestra la linea separadora.
				pageView.findViewById( R.id.lineaSeparadora_view_mostrarSeccion ).setVisibility( View.VISIBLE );
										
				//Muestra la barra de marcar.
				subbar = (LinearLayout) pageView.findViewById( R.id.optionsMenuItem_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.VISIBLE );
				
				view = activity.getCurrentFocus();
				
				if( view != null )
				{
					Class type = view.getClass();
					EditText field;
					AutoCompleteTextView listField;
					
					if( type == EditText.class )
					{
						field = (EditText) view;
						field.setCursorVisible( false );
						hideKeyboard( field );
					}
					else if( type == AutoCompleteTextView.class )
					{
						listField = (AutoCompleteTextView) view;
						listField.setCursorVisible( false );
						hideKeyboard( listField );
					}
				}
				
				break;
				
			//Caso de mostrar el submenu de subcategorias.
			case measureType:
				
				//Oculta el submenu de caracteristicas de los elementos.
				subbar = (LinearLayout) pageView.findViewById( R.id.caracteristicas_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
					
				//Oculta y muestra otros submenus.
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuImagenes_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuPerfiles_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				
				//Muestra el submenu para insertar un elemento.
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuElementos_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.VISIBLE );
				
				//Oculta el menu de agregar listas.
				subbar = (LinearLayout) pageView.findViewById( R.id.agregarlistasDeElementos_linearLayout_seccion );
				subbar.setVisibility( View.GONE );
				
				//Muestra la linea separadora.
				pageView.findViewById( R.id.lineaSeparadora_view_mostrarSeccion ).setVisibility( View.VISIBLE );
				
				//Oculta la barra de marcar.
				subbar = (LinearLayout) pageView.findViewById( R.id.optionsMenuItem_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				
				view = activity.getCurrentFocus();
				
				if( view != null )
				{
					Class type = view.getClass();
					EditText field;
					AutoCompleteTextView listField;
					
					if( type == EditText.class )
					{
						field = (EditText) view;
						field.setCursorVisible( false );
						hideKeyboard( field );
					}
					else if( type == AutoCompleteTextView.class )
					{
						listField = (AutoCompleteTextView) view;
						listField.setCursorVisible( false );
						hideKeyboard( listField );
					}
				}
				
				break;
				
			case textType:
				
				//Muestra el submenu de caracteristicas de los elementos.
				subbar = (LinearLayout) pageView.findViewById( R.id.caracteristicas_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.VISIBLE );
					
				//Oculta los otros submenus.
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuImagenes_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuPerfiles_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuElementos_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.VISIBLE );
				
				//Oculta el menu de agregar listas.
				subbar = (LinearLayout) pageView.findViewById( R.id.agregarlistasDeElementos_linearLayout_seccion );
				subbar.setVisibility( View.GONE );
				
				//Muestra la linea separadora.
				pageView.findViewById( R.id.lineaSeparadora_view_mostrarSeccion ).setVisibility( View.VISIBLE );
				
				//Muestra la barra de marcar.
				subbar = (LinearLayout) pageView.findViewById( R.id.optionsMenuItem_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.VISIBLE );
				
				updateCharacteristicIcons();
				
				break;
				
			// This case equals titleType. It shows the add-lists menu and hides every element
			// submenu.
			case -1:
				
				//Oculta el submenu de caracteristicas de los elementos.
				subbar = (LinearLayout) pageView.findViewById( R.id.caracteristicas_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
					
				//Oculta los otros submenus.
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuImagenes_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuPerfiles_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuElementos_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				
				//Muestra el menu de agregar listas.
				subbar = (LinearLayout) pageView.findViewById( R.id.agregarlistasDeElementos_linearLayout_seccion );
				subbar.setVisibility( View.VISIBLE );
				
				//Oculta la linea separadora.
				pageView.findViewById( R.id.lineaSeparadora_view_mostrarSeccion ).setVisibility( View.GONE );
				
				break;
			
			default:
				
				//Oculta el submenu de caracteristicas de los elementos.
				subbar = (LinearLayout) pageView.findViewById( R.id.caracteristicas_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
					
				//Oculta los otros submenus.
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuPerfiles_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuImagenes_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				subbar = (LinearLayout) pageView.findViewById( R.id.submenuElementos_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				
				//Muestra el menu de agregar listas.
				subbar = (LinearLayout) pageView.findViewById( R.id.agregarlistasDeElementos_linearLayout_seccion );
				subbar.setVisibility( View.VISIBLE );
				
				//Oculta la linea separadora.
				pageView.findViewById( R.id.lineaSeparadora_view_mostrarSeccion ).setVisibility( View.GONE );
				
				//Oculta la barra de marcar.
				subbar = (LinearLayout) pageView.findViewById( R.id.optionsMenuItem_LinearLayout_mostrarSeccion );
				subbar.setVisibility( View.GONE );
				
				break;
		}
		
		// This runs after every case, including those that already hid the keyboard themselves.
		hideKeyboardOnFocus();
	}
	
	
	/**
	 * Configura la vista de texto para ser editada como un campo de texto.
	 * @param Vista de texto con el texto a editar.
	 */
	private void bindFieldTouch( EditText editText ) 
	{
		editText.setOnTouchListener( new SelectSectionTouchListener( this, pageView ) );
	}
	
	
	/**
	 * Establece el icono de una casilla de verificacion.
	 * @param Vista principal con el objeto.
	 * @param Indice de la imagen:
	 * Desmarcado: 0
	 * Marcado: 1
	 * Eliminado: 2
	 */
	private void setCheckboxIcon( LinearLayout container, int index )
	{
		LinearLayout container2 = (LinearLayout) container.getChildAt( 0 );
		ImageView imageView = (ImageView) container2.getChildAt( 1 );
		
		// Values other than 0, 1 and 2 leave the icon as inflated.
		switch( index )
		{
			case 0:
				imageView.setVisibility( View.VISIBLE );
				imageView.setImageResource( R.drawable.general_characteristic_checkbox_unchecked );
				break;
			case 1:
				imageView.setVisibility( View.VISIBLE );
				imageView.setImageResource( R.drawable.general_characteristic_checkbox_checked );
				break;
			case 2:
				imageView.setVisibility( View.GONE );
				break;
		}
	}
	
	
	/**
	 * Configura el encabezado de la seccion.
	 */
	private void fillSectionHeader()
	{		
		//Muestra el editor de la seccion u oculta la vista, si se encuentra configurado.
		int viewState = View.VISIBLE;
		int editState = View.GONE;
		
		// When titleHidden is true, the plain title is hidden and the autocomplete editor is shown
		// in its place.
		if( titleHidden )
		{
			//Oculta el titulo y muestra el editor.
			viewState = View.GONE;
			editState = View.VISIBLE;
		}
		
		//Obtiene el nombre de la seccion.
		String name = section.getName();
		
		//Obtiene la vista de encabezado y el editor.
		TextView text = (TextView) pageView.findViewById( R.id.seccion_textView_mostrarSeccion );
		text.setVisibility( viewState );
		
		if( TextUtils.isEmpty( name ) )
		{
			//Usa un nombre por omision.
			text.setText( activity.getResources().getString( R.string.txt_section_tapEmptySectionDescription ) );
		}
		else
		{
			text.setText( name );
		}
		
		AppUtils.applyFontToViews( activity.getApplicationContext(), text, 1 );
		
		AutoCompleteTextView editText = (AutoCompleteTextView) pageView.findViewById( R.id.seccion_autoCompleteTextView_mostrarSeccion );
		editText.setVisibility( editState );
		// The editor gets the raw name, possibly empty, while the TextView above shows a
		// placeholder for an empty name. This means the editor never starts out containing
		// placeholder text.
		editText.setText( name );
		fillSectionSuggestions( editText );
		AppUtils.applyFontToViews( activity.getApplicationContext(), editText, 1 );
		
		//Accede a la linea que contiene la etiqueta de titulo.
		LinearLayout title = (LinearLayout) pageView.findViewById( R.id.seccionTitulo_linearLayout_mostrarSeccion );
		// The title row is tagged with the section ordinal. updateCharacteristicIcons reads it
		// back with readTag to find the section.
		setItemTag( titleType, title, section.getId() );
		
		//Configura el item para ser seleccionado.
		bindSectionTouch( editText );
		
		//Registra el titulo para el menu contextual.
	    activity.registerForContextMenu( title );
	}
	
	/**
	 * Configura el campo de valor de una medida para ser editable.
	 * @param Campo de texto editable.
	 */
	private void bindValueTouch( EditText editText ) 
	{    	
		editText.setOnTouchListener( new SelectProfileTouchListener( this, pageView ) );
	}
	
	
	/**
	 * Crea todos los conjuntos de grupos de items de la seccion desde la BD.
	 */
	public void fillElementList()
	{
		//Crea el listado principal, partes de los elementos.
		LinearLayout listLayout = (LinearLayout) pageView.findViewById( R.id.listaElementos_linearLayout_mostrarSeccion );
		
		//Borra todos los items de la vista de lista.
		listLayout.removeAllViews();
		
		//Configura el encabezado de la lista.
		TextView listLabel = ( TextView  ) pageView.findViewById( R.id.listasDeElementos_textView_seccion );
		AppUtils.applyFontToViews( activity.getApplicationContext(), listLabel, 1 );
		
		//Obtiene los datos de la tabla de grupo de listas.
		int rows = section.rowCount();
		
		// The list container is cleared above on every refresh, so rebuilding never duplicates
		// groups. Zero rows shows the empty-section view instead.
		if( rows > 0 )
		{
			//Muestra el panel para agregar listas si el adaptador lo permite.
			if( canAddList )
			{
				LinearLayout addListLayout = (LinearLayout) pageView.findViewById( R.id.agregarlistasDeElementos_linearLayout_seccion );
				addListLayout.setVisibility( View.VISIBLE );
				pageView.findViewById( R.id.lineaSeparadora_view_mostrarSeccion ).setVisibility( View.GONE );
				AppUtils.applyFontToViews( activity.getApplicationContext(), addListLayout, 1 );
			}
			
			//Agrega una o mas listas de elementos.
			for( int i = 0; i < rows; i++ )
			{
				//Obtiene el elemento de la lista a partir de sus miembros.
				ProfileGroup profileList = section.getRow( i + 1 );
				String listName = profileList.getGroupName();
				int listId = profileList.getId();
				
				//Fabrica un elemento con todos los subcomponentes con el listado.
				LinearLayout listView = ( LinearLayout ) activity.getLayoutInflater().inflate( R.layout.seccion_lista_elementos_individual, null );
				// Each group view is added before it is filled, so showSiblingPanel can reach it
				// through getParent when the group is empty.
				listLayout.addView( listView );
				
				LinearLayout listHeaderView = (LinearLayout) listView.getChildAt( 0 );
				LinearLayout headerView = (LinearLayout) listHeaderView.getChildAt( 0 );
				LinearLayout listItemsView = (LinearLayout) listView.getChildAt( 1 );
				
				//Obtiene el estado del grupo si viene un id seleccionado.
				if( selectedId != 0 )
				{
					// A non-zero selectedId overrides every group: only the matching group is
					// expanded and all others are collapsed. setVisible changes the model, so that
					// state lasts beyond this view.
					int idSelected = selectedId;
					
					if( idSelected == profileList.getId() )
					{
						profileList.setVisible( true );
					}
					else
					{
						profileList.setVisible( false );
					}
				}
				
				//Muestra la lista si se guardo su estado anteriormente.
				if( profileList.isVisible() )
				{
					listItemsView.setVisibility( View.VISIBLE );
					
					//Actualiza la imagen de expansion.
					LinearLayout listSwitchView = (LinearLayout) headerView.getChildAt( 2 );
					ImageView imageView = (ImageView) listSwitchView.getChildAt( 0 );
					
					imageView.setImageResource( R.drawable.general_compress );
					imageView.setContentDescription( activity.getResources().getString( R.string.txt_section_closeList ) );
					
					LinearLayout listAutoView = (LinearLayout) listView.getChildAt( 2 );
					listAutoView.setVisibility( View.VISIBLE );
					
					//Verifica si la lista ya fue cargada.
					if( !profileList.isLoaded() )
					{
						// Items are loaded from storage only for expanded groups, and only the
						// first time, so collapsed groups cost no query.
						ObjectManager.loadListItems( activity.getApplicationContext(), profileList );
					}
					
					populateElements( listItemsView, profileList );
				}
				
				//Si solo existe un grupo y no tiene nombre, se oculta su encabezado.
				if( section.rowCount() == 1 )
				{
					// A section whose only group has an empty name shows its items without a
					// header.
					if( profileList.getGroupName().equals( "" ) )
					{
						headerView.setVisibility( View.GONE );
					}
				}
				
				TextView listText = (TextView) headerView.getChildAt( 0 );
				EditText listEdit = (EditText) headerView.getChildAt( 1 );
				
				
				//Establece el texto y la etiqueta.
				if ( TextUtils.isEmpty( listName ) )
				{
					listText.setText( "" );
					listEdit.setText( "" );
				}
				else
				{
					listText.setText( listName );
					listEdit.setText( listName );
				}
				
				//Establece la etiqueta del elemento.
				setItemTag( headerType, listView, listId );
				
				AppUtils.applyFontToViews( activity.getApplicationContext(), listView, 1 );
				
				//Configura el item para ser editable.
				bindListTouch( listEdit );
				
				//Registra el encabezado para el menu contextual.
			    activity.registerForContextMenu( listView.getChildAt( 0 ) );
			}
		}
		else
		{			
			//Se agrega una vista vacia con opciones para agregar listas de manera facil.
			showEmptyList();
		}
	}
	
	
	/**
	 * Oculta el teclado.
	 * @param EditText del campo seleccionado.
	 */
	private void hideKeyboard( EditText field )
	{
		// This looks up the input method service on every call.
		InputMethodManager inputManager = (InputMethodManager)activity.getSystemService( Activity.INPUT_METHOD_SERVICE );
		inputManager.hideSoftInputFromWindow( field.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN );
	}
	
	
	/**
	 * No realiza ninguna accion.
	 */
	public final void release()
	{	
	}
	
    
    /**
     * Obtiene el numero de paginas a construir.
     * @return Numero de paginas a crear.
     */
	@Override
    public int getCount()
    {	    	
    	// The page count is fixed at construction. The pager sees no change in the number of
    	// sections until a new adapter is built.
    	return pageCount;
    }
    
    
    /**
     * Crea e infla la vista para un item de la lista y la agrega al contenedor.
     * @param Vista proveedora de contenedores: ViewPager.
     * @param Lugar del item en la lista.
     * @return Vista con el item inflado.
     */
	@Override
	public Object instantiateItem( View container, int position )
	{
		// The page is built into the shared pageView field and only then added to the pager, so
		// addSection must run before the addView. The view itself is returned as the page key, and
		// isViewFromObject relies on that by comparing identity.
		addSection( position, profileId );
		( (ViewPager) container ).addView( pageView, 0 );
		return pageView;
	}
		
	
	/**
	 * Indica que ninguna página conserva su posición, para que notifyDataSetChanged vuelva a
	 * construirlas todas desde el modelo.
	 * @param Objeto con la vista de la página.
	 * @return Siempre POSITION_NONE.
	 */
	@Override
	public int getItemPosition( Object object )
	{
		return POSITION_NONE;
	}
	
	
	/**
	 * Remueve una vista de la pantalla.
	 * @param Vista con la lista de items relacionada.
	 * @param Posicion en la lista de la vista.
	 * @param Objeto con la vista relacionada al ViewPager.
	 */
	@Override
	public void destroyItem( View container, int position, Object view )
	{
		( (ViewPager) container ).removeView( (View) view );
	}
    
    
    /**
     * Actualiza los iconos de las caracteristicas del menu.
     */
    private void updateCharacteristicIcons()
    {
    	LinearLayout titleView = (LinearLayout) pageView.findViewById( R.id.seccionTitulo_linearLayout_mostrarSeccion );
    	int ordinal = readTag( titleType, titleView );
    	
    	// If the element is not found, the icons are left as they were.
    	Profile profile = sectionManager.findSection( ordinal ).findDetail( elementIndex );
    	
    	if( profile != null )
    	{
    		LinearLayout container = (LinearLayout) pageView.findViewById( R.id.caracteristicas_LinearLayout_mostrarSeccion );
    		
    		ImageView button = (ImageView) container.findViewById( R.id.gusto_ImageView_mostrarSeccion );
    		
    		// A value of -1 means the feature is off, and the submenu variant of the icon is used
    		// instead.
    		if( profile.getLikeId() != -1 )
    		{
    			button.setImageResource( R.drawable.general_characteristic_like );
    		}
    		else
    		{
    			button.setImageResource( R.drawable.submenu_characteristic_like );
    		}
    		
    		button = (ImageView) container.findViewById( R.id.disgusto_ImageView_mostrarSeccion );
    		
    		if( profile.getDislikeId() != -1 )
    		{
    			button.setImageResource( R.drawable.general_characteristic_dislike );
    		}
    		else
    		{
    			button.setImageResource( R.drawable.submenu_characteristic_dislike );
    		}
    		
    		button = (ImageView) container.findViewById( R.id.lugar_ImageView_mostrarSeccion );
    		
    		if( profile.getPlaceId() != -1 )
    		{
    			button.setImageResource( R.drawable.general_characteristic_location );
    		}
    		else
    		{
    			button.setImageResource( R.drawable.submenu_characteristic_location );
    		}
    		
    		button = (ImageView) container.findViewById( R.id.marca_ImageView_mostrarSeccion );
    		
    		if( profile.getMarkId() != -1 )
    		{
    			button.setImageResource( R.drawable.general_characteristic_important );
    		}
    		else
    		{
    			button.setImageResource( R.drawable.submenu_characteristic_important );
    		}
    		
    		button = (ImageView) container.findViewById( R.id.alarmas_ImageView_mostrarSeccion );
    		
    		// For alarms, 0 means no alarm is set.
    		if( profile.getAlarmId() != 0 )
    		{
    			button.setImageResource( R.drawable.general_characteristic_alarm );
    		}
    		else
    		{
    			button.setImageResource( R.drawable.submenu_characteristic_alarm );
    		}
    		
    		button = (ImageView) container.findViewById( R.id.checkbox_ImageView_mostrarSeccion );
    		
    		// A start index of 0 or 1 means the item has a checkbox, so the checked icon is shown.
    		// Any other value shows the submenu icon.
    		if( profile.getCheckboxValue() == 0 )
    		{
    			button.setImageResource( R.drawable.general_characteristic_checkbox_checked );
    		}
    		else if( profile.getCheckboxValue() == 1 )
    		{
    			button.setImageResource( R.drawable.general_characteristic_checkbox_checked );
    		}
    		else
    		{
    			button.setImageResource( R.drawable.submenu_characteristic_checkbox_checked );
    		}
    	}
    }


	/**
	 * Muestra una lista vacia en la seccion.
	 */
	private void showEmptyList()
	{
		//Muestra el encabezado de la lista.
		TextView text = ( TextView  ) pageView.findViewById( R.id.listasDeElementos_textView_seccion );
		text.setVisibility( View.VISIBLE );
		
		//Agrega una lista para mostrar la opcion de agregar elementos.
		LinearLayout listLayout = (LinearLayout) pageView.findViewById( R.id.listaElementos_linearLayout_mostrarSeccion );
		
		//Primero extrae la lista vacia solo si se encontro en el listado.
		int childs = listLayout.getChildCount();
		// The tag is compared by reference with the resource string, not with equals.
		if( childs > 0 && listLayout.getChildAt( 0 ).getTag() != null && listLayout.getChildAt( 0 ).getTag().toString() == activity.getResources().getString( R.string.txt_general_textoAuxiliarTag ) )
		{
			listLayout.removeViewAt( 0 );
		}
		else
		{
			// fillElementList clears the list just before calling this, so on that path childs is
			// 0 and the empty view is always inflated.
			if( childs == 0 )
			{
				//Crea el nuevo elemento.
				LinearLayout listView = (LinearLayout) activity.getLayoutInflater().inflate( R.layout.seccion_vacia, null );
				listLayout.addView( listView );
				AppUtils.applyFontToViews( activity.getApplicationContext(), listView, 3 );
				// INVISIBLE hides the list label but keeps its space in the layout, unlike GONE.
				text.setVisibility( View.INVISIBLE );
			}
		}
	}
	
	
	/**
	 * Establece el color del elemento si esta en edicion.
	 */
	public final void highlightEditingItem()
	{
		//Primero borra cualquier asignacion de resaltado.
		clearHighlights();
		
		if( editingLayout != null )
		{
			// Element types are -3 to -6, all below headerType (-2), so this branch covers every
			// element type. Title and header types fall to the else branch.
			if( editingType < headerType )
			{
				switch( editingType )
				{
					case measureType:
					case profileType:
					case imageType:
					case textType:
								
						//Resalta el fondo si existe el elemento.
						editingLayout.setBackgroundResource( R.drawable.estilo_editando_elemento );
						
						break;
				}
			}
			else
			{
				switch( editingType )
				{
					case headerType:
						
						// The header highlight goes two levels down, on the header row rather than
						// on the whole list view.
						LinearLayout container = (LinearLayout) editingLayout.getChildAt( 0 );
						container = (LinearLayout) container.getChildAt( 0 );
												
						//Resalta el fondo de la lista.
						container.setBackgroundResource( R.drawable.estilo_editando_encabezado );
						break;
						
					default:
						break;
				}
			}
		}
		else
		{
			//Resalta el fondo del titulo de la seccion.
			AutoCompleteTextView section = (AutoCompleteTextView) pageView.findViewById( R.id.seccion_autoCompleteTextView_mostrarSeccion );
			// A null editingLayout means the section title is being edited. The highlight goes on
			// the grandparent of the title editor, which is the same view clearHighlights resets.
			LinearLayout container2 = (LinearLayout) section.getParent();
			container2 = (LinearLayout) container2.getParent();
			container2.setBackgroundResource( R.drawable.estilo_editando_encabezado );
		}
	}
	
	
	/**
	 * Borra todos los resaltados del background en la seccion.
	 */
	public void clearHighlights()
	{
		//Recolecta todos los elementos de la seccion y establece el fondo vacio.
		
		//Limpia el titulo de la seccion.
		AutoCompleteTextView section = (AutoCompleteTextView) pageView.findViewById( R.id.seccion_autoCompleteTextView_mostrarSeccion );
		LinearLayout container2 = (LinearLayout) section.getParent();
		container2 = (LinearLayout) container2.getParent();
		container2.setBackgroundResource( R.drawable.estilo_vacio );
		
		//Obtiene los datos de la tabla de grupo de listas.
		LinearLayout listsLayout = (LinearLayout) pageView.findViewById( R.id.listaElementos_linearLayout_mostrarSeccion );
		// The page tag holds the zero-based pager position, so adding 1 gives the section number.
		// A tag that is not a number throws here.
		int currentPosition = Integer.parseInt( pageView.getTag().toString() ) + 1;
    	Section section2 = sectionManager.getSection( currentPosition );
		// This assumes the list layout has one child per model row, in the order fillElementList
		// added them. With zero rows the loop does nothing, and the empty-section view is left
		// untouched.
		int rows = section2.rowCount();
		
		//Revisa todos los elementos en busca de un borde especial.
		for( int i = 0; i < rows; i++ )
		{
			//Obtiene el layout de una fila de grupo de listas.
			LinearLayout listLayout = (LinearLayout) listsLayout.getChildAt( i );
			
			//Obtiene el encabezado de la lista y las casillas de elementos.
			LinearLayout container = (LinearLayout) listLayout.getChildAt( 0 );
			container = (LinearLayout) container.getChildAt( 0 );
			LinearLayout heading = container;
			
			if( heading != null )
			{
				//Limpia el fondo del encabezado.
				for( int j = 0; j < 1; j++ )
				{
					heading.setBackgroundResource( R.drawable.estilo_boton1_vacio );
				}
				
				//Obtiene el layout de items.
				container = (LinearLayout) listLayout.getChildAt( 1 );
								
				//Obtiene todos los elementos.
				int items = container.getChildCount();
				
				for( int j = 0; j < items; j++ )
				{
					//Obtiene la casilla de edicion.
					container2 = (LinearLayout) container.getChildAt( j );
					// Resource 0 removes the background entirely instead of setting an empty
					// drawable.
					container2.setBackgroundResource( 0 );
				}
			}
		}
	}
	
	
	/**
     * Oculta el teclado si un campo de texto tiene el foco.
     */
	private void hideKeyboardOnFocus()
	{
		InputMethodManager inputManager;
		View view = activity.getCurrentFocus();
		
		if( view != null )
		{
			Class type = view.getClass();
			EditText field;
			AutoCompleteTextView listField;
			
			// This uses the same exact-class test as showSubmenu.
			if( type == EditText.class )
			{
				field = (EditText) view;
				field.setCursorVisible( false );
				inputManager = (InputMethodManager)activity.getSystemService( Activity.INPUT_METHOD_SERVICE );
				inputManager.hideSoftInputFromWindow( field.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN );
			}
			else if( type == AutoCompleteTextView.class )
			{
				listField = (AutoCompleteTextView) view;
				listField.setCursorVisible( false );
				inputManager = (InputMethodManager)activity.getSystemService( Activity.INPUT_METHOD_SERVICE );
				inputManager.hideSoftInputFromWindow( listField.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN );
			}
		}
	}

	 /**
     * Comprueba que la vista se crea desde el objeto.
     * @param Objeto View creado mediante instantiateItem.
     * @param Referencia al objeto.
     * @return Verdadero si se crea desde el objeto o falso en caso contrario.
     */
	@Override
	public boolean isViewFromObject( View view, Object object )
	{
		// This holds because instantiateItem returns the page view itself as the key.
		return( view == ( View ) object );
	}
	
	
	/**
	 * Establece si el adaptador permite agregar listas a la seccion.
	 * @param Bandera que indica si se puede agregar listas.
	 */
	public void setAddListAllowed( boolean state )
	{
		this.canAddList = state;		
	}
	
	
	/**
     *  Obtiene el estado actual del adaptador y lo convierte en un objeto Parcelable que puede guardarse entre sesiones.
     * @return Devuelve un objeto Parcelable o null si no se usa la funcion.
     */
	@Override
	public Parcelable saveState()
	{
		// No pager state is saved. Pages are always rebuilt from the profile model.
		return null;
	}


}

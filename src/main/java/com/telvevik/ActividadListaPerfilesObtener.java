/*
 * Lets the user pick a profile from a list grouped in sections, in one of three modes chosen from
 * the launch extras: configuring a home-screen widget, adding or removing profiles in a group, or
 * returning the chosen profile id to the caller. onCreate reads preferences, loads the sorted
 * profile index through ObjectManager and flattens it into items, a list of section headers and
 * profile rows shared with ProfileAdapter. Clicks are handled according to widgetId and groupId.
 * Search text filters the adapter and is applied again after each reload. The menu and the back
 * key open and close a help panel and the search view.
 */
package com.telvevik;

import android.app.ActionBar;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.telvevik.database.PreferencesInitializer;
import com.telvevik.profiles.ProfileAdapter;
import com.telvevik.profiles.ProfileItem;
import com.telvevik.profiles.SectionItem;
import com.telvevik.model.Account2;
import com.telvevik.model.ObjectManager;
import com.telvevik.model.Profile2;
import com.telvevik.model.ProfileIndex;
import com.telvevik.proveedordecontenido.ContentRecordWriter;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;
import com.telvevik.tracking.TrackerRegistry;
import com.telvevik.util.AppUtils;
import com.telvevik.util.DateUtils;
import com.telvevik.widget.WidgetUpdateService;

import java.lang.reflect.Field;
import java.text.Format;
import java.util.ArrayList;

public class ActividadListaPerfilesObtener extends Activity
        implements ListView.OnItemClickListener {

	/**
	 * Screen code passed with every analytics event: 7 in group mode, 27 when the activity starts
	 * with no extras, and left at 0 when extras are present without a group.
	 */
	int   analyticsScreen;
	private Format dateFormat;
	/**
	 * startDate is today and endDate the reference date, both in milliseconds, passed unchanged to
	 * the profile loader.
	 */
	private Long startDate;
	private Long endDate;
	/**
	 * Read from the static ObjectManager.profileIndex after each load; populateList and
	 * loadNextPage page through its sections.
	 */
	private ProfileIndex profileList;
	private Menu  optionsMenu;
	private boolean searchActive = false;
	private String pendingQuery = "";
	boolean helpVisible = false;
	private int groupId = 0;
	private int pageIndex = 0;   // from 0 to pageCount
	private int pageCount = 0;
    /**
     * Raw list holding SectionItem headers and ProfileItem rows in display order; the adapter is
     * built on it and click positions index into it directly.
     */
    ArrayList items = new ArrayList();
    ProfileAdapter adapter = null;
	private int widgetId = 0;
    /**
     * Style codes passed to AppUtils.applyFontToViews for the empty view and the help panel.
     */
    private int emptyStyle = 3;
    private int helpStyle = 1;
    private int defaultStyle = 2;
    private String searchText = "";
	private boolean needsRefresh;
	private int displayMode;
	private int displayStyle;
	private boolean showHeaders;
	private boolean showIcons;
	private boolean showBadges;
	private String language;

	private void loadProfiles()
	{
		// loadSortedProfiles fills the static ObjectManager.profileIndex, so that field may only
		// be read after this call returns.
		ObjectManager.loadSortedProfiles(getApplicationContext(),0,
				startDate,endDate, dateFormat,language,
				displayMode,displayStyle,false);
		profileList = ObjectManager.profileIndex;
	}

	@Override
	protected void onCreate(Bundle i_state)
	{
		super.onCreate(i_state);

		ActionBar l_actionBar = getActionBar();
		l_actionBar.setDisplayHomeAsUpEnabled(true);
		loadPreferences();
		AppUtils.applySavedLocale(this);

		setTitle(getApplicationContext().getResources().getString(R.string.txt_profileList_activityTitleGetProfiles));
		dateFormat = android.text.format.DateFormat.getDateFormat(this.getApplicationContext());
		startDate = DateUtils.todayMillis();
		endDate = DateUtils.referenceDateMillis();

		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			// INVALID_APPWIDGET_ID is 0, so the widgetId != 0 checks elsewhere test for the same
			// widget mode as this comparison.
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					 AppWidgetManager.INVALID_APPWIDGET_ID);
			if(widgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
				setResult(RESULT_CANCELED);
			else
	        {
				// getInt returns 0 for a missing key, so groupId stays 0 unless the caller passes
				// a group.
				groupId = (extras.getInt("GRUPOID") != 0) ? extras.getInt("GRUPOID") : 0;
			if(groupId != 0)
			{
			    String n = "";
                Object source = extras.getString("GRUPO");
				if(source != null)
				    n = extras.getString("GRUPO");
				String unformatted = getResources().getString(R.string.txt_profileList_manageGroupsTitle);
				// The "^1" placeholder in the title resource becomes the group name, or an empty
				// string if GRUPO is absent.
				String formatted = unformatted.replace("^1",String.valueOf(n));
				setTitle(formatted);
				trackScreen(7);
				analyticsScreen = 7;
			}
			}
		}
		else
		{
			trackScreen(27);
			analyticsScreen = 27;
		}

		setContentView(R.layout.actividad_lista_perfiles);

		// populateList calls loadProfiles again, so the index is loaded twice when the activity is
		// created.
		loadProfiles();  // loads the sorted profile index

		populateList();
	}

	private void trackScreen(int screen) {
		new TrackerRegistry(this).selectTracker(screen);
	}



	/**
	 * Builds the widget update request from the chosen profile and uses that same intent both as
	 * the activity result and to start WidgetUpdateService. widgetId is read again from the launch
	 * extras; when there are no extras the field keeps its value from onCreate.
	 */
	private void returnSelection(int id, String nombre, String archivoImagen)
	{
		//obtener el widgetId del intent de lanzamiento
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					 AppWidgetManager.INVALID_APPWIDGET_ID);
			//instaciar un servicio para actualizar la información del wigdet
			Intent servicio = new Intent(this, WidgetUpdateService.class);
			servicio.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,widgetId);
			servicio.putExtra("PERFIL_ID",id);
			servicio.putExtra("NOMBRE_PERFIL",nombre);
			servicio.putExtra("ARCHIVO_IMAGEN",archivoImagen);
			servicio.setAction("FROM CONFIGURATION ACTIVITY");
			setResult(RESULT_OK,servicio);
			//actualizar el wigtet
			startService(servicio);
			finish();
		}

		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			Log.i("I am invalid","I am invalid");
			finish();
		}
	}

	@Override
	public boolean onSearchRequested()
	{
		// Starts the search with an empty app-data bundle and no preselected text, then suppresses
		// the exit animation with a static transition.
		startSearch(null, false, new Bundle(), false);
		overridePendingTransition(R.anim.transladar_estatico, 0);

		return true;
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

    private void configureSearch(Menu menu)
    {
        // Get the SearchView and set the query listener
        MenuItem l_menuItem = menu.findItem(R.id.buscar_item_menuEncabezadoListaPerfiles);
        SearchView l_buscar = (SearchView)l_menuItem.getActionView();
        l_buscar.setOnQueryTextListener(new SearchQueryListener(this));
        // Modify icon
        try {
            // Reads the private mSearchButton field of the framework SearchView to swap its icon;
            // if the field does not exist or cannot be read, the exceptions are ignored and the
            // default icon stays.
            Field field = SearchView.class.getDeclaredField("mSearchButton");
            field.setAccessible(true);
            ImageView searchButton = (ImageView) field.get(l_buscar);
            searchButton.setImageResource(R.drawable.menu_item_search);

        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }
	
	
	private void addHelpContent(LinearLayout contenedor)
	{
		LinearLayout ayudaDinamica = null;

		LayoutInflater inflador = getLayoutInflater();
		ayudaDinamica = (LinearLayout) inflador.inflate(R.layout.listaperfilesobtener_ayuda_contenido,null);
		contenedor.addView(ayudaDinamica);
		//Contenido de la ayuda que varia si es para grupo
		TextView descripcionAyuda = (TextView)ayudaDinamica.findViewById(R.id.textoEspecifico_textVew_ayuda);
		// The help text depends on the mode: group mode explains adding several profiles;
		// otherwise the text depends on whether a widget is being configured.
		if(groupId == 0)
	    {
			if(widgetId != 0)
			{
				descripcionAyuda.setText(getResources().
						getString(R.string.txt_profileListManageProfiles_helpMainDescriptionSingleProfileWidget));
			}
			else
			{
				descripcionAyuda.setText(getResources().
						getString(R.string.txt_profileListManageProfiles_helpMainDescriptionSingleProfile));
			}
		}
		else
		{
			descripcionAyuda.setText(getResources().
					getString(R.string.txt_profileListManageProfiles_helpMainDescriptionMoreProfiles));
		}
	}

	//**************************************************************************
	public void cerrarAyuda(View v)
	{
		((LinearLayout)findViewById(R.id.ayuda_linearLayout_ListaPerfilObtener)).
		removeAllViews();
		helpVisible = false;
	}
	
	//**************************************************************************
	//      BUSQUEDA Y FILTRO
	
	// Collapse the search view instead of leaving the activity
	@Override
	public void onBackPressed()
	{
        // Needs optionsMenu, which is only set in onCreateOptionsMenu. This does not call super,
        // so the back key collapses the search instead of closing the activity.
        SearchView l_buscar = (SearchView)optionsMenu.findItem(R.id.buscar_item_menuEncabezadoListaPerfiles).getActionView();
		l_buscar.onActionViewCollapsed();
		searchActive = false;
	}

    void applySearch(String i_filtro)
	{
		// send analytics event if needed
		if(searchText.equals("") && !i_filtro.equals(""))
			trackEvent("UI", "Keyboard", "Profile search");

		// Nothing is done when the text has not changed; reapplyQuery clears searchText first so
		// this check passes.
		if(!i_filtro.equals(searchText))
		{
			searchText = i_filtro;
			searchActive = true;
			TextView l_emptyTextView = (TextView)findViewById(R.id.busquedaVacia);
			// The empty-search message shows the query HTML-encoded, so characters such as < in
			// the query display as text instead of being read as markup.
			l_emptyTextView.setText(Html.fromHtml(getResources().getString(R.string.txt_profileList_emptySearch)+
				"<br/><font color=#61A2DA>"+TextUtils.htmlEncode(searchText)+"</font>"));
        //Activar el filtrado de la lista de perfiles
			if(adapter!= null)
			{
				Filter filter = adapter.getFilter();
				// Only the trimmed text is filtered, but searchText keeps the untrimmed text; for
				// example, typing "ana " filters on "ana".
				filter.filter(i_filtro.trim());
			}
		}
	}

	private void trackEvent(String i_category, String i_action, String i_label)
	{
		new TrackerRegistry(this).sendEvent(analyticsScreen, i_category, i_action, i_label);
	}

	/**
	 * Handles a tap on row pos of items, which comes straight from onItemClick. Widget mode
	 * returns the profile to the widget. Plain mode returns PERFIL_ID to the caller. Group mode
	 * adds the profile to the group or removes it, depending on its current groupLinkId.
	 */
	private void accionPerfil(int pos, View v)
	{
		// get profile id
        final ProfileItem l_item = (ProfileItem)items.get(pos);
		if(widgetId != 0)
		{
			returnSelection(l_item.profileId,l_item.primaryName,l_item.imageName);
		}
		else
		{
			if (groupId == 0)
			{
				//ejecuta el intent para que pueda ser recibida por la aplicación que la ejecutó
				Intent perfilElegido = new Intent(this, ActividadListaPerfilesObtener.class);
				perfilElegido.putExtra("PERFIL_ID", l_item.profileId);
				collapseSearch();
				//finish y return para regresar al activity de donde se llamó
				setResult(RESULT_OK, perfilElegido);
				finish();
			}
			else  // add mode
			{
				// not yet in the group: insert the link
				if(l_item.groupLinkId == 0)
				{
					//crea un intent para invocar al ProveedorDeContenido para que inserte el registro
					ContentValues nuevoRegistro = new ContentValues();
					// The link row stores both the numeric ids and the uuids of the group and the
					// profile, with the uuids looked up through ContentRecordWriter.
					nuevoRegistro.put("parent_group_id",groupId);
					nuevoRegistro.put("parent_group_uuid",ContentRecordWriter.getGroupUuid(
							getApplicationContext(),groupId));
					int l_profileId = l_item.profileId;
					nuevoRegistro.put("parent_profile_id",l_profileId);
					nuevoRegistro.put("parent_profile_uuid",
							ContentRecordWriter.getProfileUuid(getApplicationContext(),l_profileId));
	//enviar el registro a la base de datos
					Uri nuevoProveedor = getContentResolver().insert(MiPerfilProveedorDeContenido.GROUP_PROFILE_URI,nuevoRegistro);
					//Asignar el id de registro recibido desde el servicio del ProveedorDePerfiles
					int clid = Integer.parseInt(nuevoProveedor.getLastPathSegment());
					// Marcar graficamente la sección en grupo
					updateGroupMark(pos, clid,v);
					// This is called on both the insert and delete paths, so any change to the
					// group's members sets the flag.
					ObjectManager.setShowAll(true);// provocar el refresh de la lista de grupos
				}
				else if(l_item.groupLinkId != 0)
				{
				// borrar de la tabla grupos profiles y cambia de estilo
						Uri borrarPerfil = Uri.parse(MiPerfilProveedorDeContenido.GROUP_PROFILE_URI + "/" + l_item.groupLinkId);
						getContentResolver().delete(borrarPerfil,null,null);
	// Quitar marca grafica en grupo
						updateGroupMark(pos, 0, v);
	// provocar el refresh en lista de grupos
						ObjectManager.setShowAll(true);
				}
			}
		}
	}

	/**
	 * Returns the id of the link row joining this profile to groupId. It returns 0 when no row
	 * matches, and also when more than one row matches, because only a single match is accepted. A
	 * result of 0 means the profile is treated as not in the group.
	 */
	private int lookupLinkId(int profileId)   // obtener id compuesto (clave_vinculo)
	{
		int l_cid=0;
		final Uri l_consulta = Uri.parse(MiPerfilProveedorDeContenido.GROUP_PROFILE_URI+"/"+groupId);
		String[] lasColumnas = { "_id","parent_group_id" };
		String  l_donde = "parent_group_id="+groupId+" AND "+
						   "parent_profile_id="+profileId;
		// The cursor is closed before returning whether or not a row matched.
		Cursor contador = getContentResolver().query(l_consulta,lasColumnas,l_donde,null,null);
		if(contador.getCount() == 1)
		{
        	contador.moveToFirst();
		    l_cid = contador.getInt(contador.getColumnIndexOrThrow("_id"));
		}
		contador.close();
		return l_cid;
	}

	/**
	 * Stores lid on the item, then restyles the row view v. A positive lid marks the profile as in
	 * the group, and 0 clears the mark. When the label is missing, v must be a FrameLayout whose
	 * child at index 1 can be replaced by the in-group layout.
	 */
	public void updateGroupMark(int pos, int lid, View v) // actualiza la lista por parte
	{
		final ProfileItem l_item = (ProfileItem)items.get(pos);
		final LinearLayout fondo = (LinearLayout)v.findViewById(R.id.marcoMarcaEnGrupo);
		l_item.groupLinkId = lid;
		if(l_item.groupLinkId > 0)
		{
			final LinearLayout etiqueta = (LinearLayout)v.findViewById(R.id.marcaEnGrupo);
			if(etiqueta != null)
			{   // make visible the existing label
				etiqueta.setVisibility(View.VISIBLE);
			}
			else
			{
				LayoutInflater inflador = getLayoutInflater();
				final LinearLayout nuevoInflado =
						(LinearLayout)inflador.inflate(R.layout.listaperfiles_en_grupo_perfil_individual, null);
				final FrameLayout nivelInferiorVista = (FrameLayout)v;
				// The child at index 1 is removed before the in-group layout is added, so the row
				// keeps the same number of children.
				nivelInferiorVista.removeViewAt(1); //quitar las etiquetas por cambio de layout
				nivelInferiorVista.addView(nuevoInflado);
			}
		fondo.setBackgroundDrawable(getApplicationContext().getResources().
						getDrawable(R.drawable.estilo_perfil_obtener));
		}
		else
		{
			final LinearLayout etiqueta = (LinearLayout)v.findViewById(R.id.marcaEnGrupo);
			if(etiqueta != null)
			{   // hide the existing label
				etiqueta.setVisibility(View.GONE);
			}
			fondo.setBackgroundDrawable(getApplicationContext().getResources().
					getDrawable(R.drawable.selector_individual_estandar));
		}
	}

    private void populateList()
    {
        loadProfiles();
        // The empty layout is shown when the list has no adapter or no rows. With zero sections no
        // adapter is set here, so the empty view stays visible.
        LinearLayout emptyContent = (LinearLayout) findViewById(android.R.id.empty);
        ListView l_list = (ListView) findViewById(android.R.id.list);
        l_list.setEmptyView(emptyContent);
		emptyContent.setVisibility(View.VISIBLE);
        AppUtils.applyFontToViews(getApplicationContext(), emptyContent, emptyStyle);
	    ProfileIndex i_index = this.profileList;
	    LinearLayout l_layoutLista = new LinearLayout(this);
	    l_layoutLista.setOrientation(LinearLayout.VERTICAL);
	    l_layoutLista.setLayoutParams(new ViewGroup.LayoutParams(
		   ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    // Each section becomes one page; the header and rows of every page are loaded in a single
	    // pass.
	    pageCount = i_index.getSectionCount();
    	if(pageCount>0)
	    {
    	    pageIndex = 0;
    	    ListView l_listaProfiles = (ListView) findViewById(android.R.id.list);
    	    // A new list is made on every populate, and the new adapter is built on it, so click
    	    // positions always index the rows currently shown.
    	    items = new ArrayList();
    	    loadNextPage();
    	    adapter = new ProfileAdapter(this, items, -1, false, dateFormat,true);
    	    l_listaProfiles.setAdapter(adapter);
    	    l_listaProfiles.setOnItemClickListener(this);
    	  }
    	// This block runs only when the menu already exists. It hides the group administration
    	// item and the panel for adding app templates.
    	if(optionsMenu != null)
	    {
	    	MenuItem l_mi = optionsMenu.findItem(R.id.administrarGrupo_item_menuEncabezadoListaPerfiles);
	        getActionBar();
	        LinearLayout l_admi = (LinearLayout)findViewById(R.id.agregarPlantillasDeLaApp_linearLayout_listaPerfiles);
	        l_admi.setVisibility(View.GONE);
	    	l_mi.setVisible(false);
	    }
    }

    /**
     * Sections and the profiles inside them are numbered from 1, hence the +1 offsets. Each call
     * appends one section's header and rows, advances pageIndex and calls itself again; it stops
     * at pageCount or at the first null section.
     */
    private void loadNextPage()  // this function works recursively, loading pages until pageIndex == pageCount
    {
    	if(pageIndex < pageCount)
    	{ 
    		Account2 l_g = profileList.getSectionAt(pageIndex+1);
    		if(l_g != null)
    		{
    			items.add(new SectionItem(l_g.getName()));
    			int l_count = l_g.countProfiles();
    			Profile2 l_next;
    			for(int i=0; i<l_count; i++)
    			{
    				l_next = l_g.getProfile(i+1);
    			  int id = l_next.getId();
    			  int type = l_next.getType();
    			  String primaryName = l_next.getDisplayName();
    			  String secondaryName = l_next.getFullName();
    			  int gender = l_next.getGender();
    			  int importance = l_next.getRating();
    			  String note = l_next.getImageFileName();
    			  String birthday = l_next.getCurrentBirthday();
    			  int age = l_next.getAge();
    			  int daysUntilBirthday = l_next.getDaysUntilBirthday();
    			  int l_linkId = 0;
    			  if(groupId > 0)
    			     l_linkId = lookupLinkId(id);
    			  items.add(new ProfileItem(id,type,primaryName,secondaryName,gender,importance,birthday,daysUntilBirthday,age,note,
    					                    l_linkId));
    			}
    			++pageIndex;
    			loadNextPage();
    		}
    	}
    	// This runs at every recursion level, innermost first; with 3 sections it runs 4 times. An
    	// adapter set in an earlier populate is filtered again each time.
    	reapplyQuery();
    }


   private void reapplyQuery()
   {
       // Clearing searchText before calling applySearch makes the text look changed, so the filter
       // runs again. It also sends the first-search analytics event again.
       if(!searchText.equals(""))  // using a flip
       {
           String l_t = searchText;
           searchText = "";
           applySearch(l_t);
       }
   }

   private void loadPreferences()
   {
       // get preferences
       SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
       language = prefs.getString(ActividadPreferencias.idiomaPreferencia, "");
       // An empty language means preferences were never set up; the defaults are written and the
       // value read again, with "en" as the fallback.
       if(TextUtils.isEmpty(language))
       {
           PreferencesInitializer.initPreferences(this);
           language = prefs.getString(ActividadPreferencias.idiomaPreferencia, "en");
       }

       needsRefresh = false;
       String v = prefs.getString(ActividadPreferencias.ordenListaPerfilesPreferencia,String.valueOf(0));
       try
       {
           // The sort-order preference is stored as a string; a value that is not a number falls
           // back to order 0.
           this.displayMode = Integer.parseInt(v);
       }
       catch(NumberFormatException nfex)
       {
           displayMode = 0;
       }

       // Only sort order 2 selects display style 1; every other order uses style 0.
       if(displayMode==2)
           displayStyle = 1;
       else
           displayStyle = 0;

       showHeaders = true;
       showIcons = true;
       showBadges = true;
   }

   private void collapseSearch()
    {
        // Like onBackPressed, this requires optionsMenu to have been set by onCreateOptionsMenu.
        SearchView l_buscar = (SearchView)optionsMenu.findItem(R.id.buscar_item_menuEncabezadoListaPerfiles).getActionView();
        l_buscar.onActionViewCollapsed();
        searchActive = false;
    }


	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_lista_perfiles_obtener, menu);
		// The menu is kept so that collapseSearch and onBackPressed can reach the search view
		// later.
		optionsMenu = menu;
        configureSearch(menu);

		if(groupId !=0)                                                                                                 // show the finish item in group mode
		{
			optionsMenu.findItem(R.id.terminar_item_menuEncabezadoListaPerfiles).setVisible(true);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id)
	{
		accionPerfil(position, view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean boolDev=false;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			View ayudaAbierta = null;
			// The help panel is closed only when no view with the ayudaAbrir_ayuda id is found in
			// the layout.
			ayudaAbierta = findViewById(R.id.ayudaAbrir_ayuda);
			// Back first closes the open help, then collapses an active search, and only after
			// that leaves. Leaving reports OK in group mode and cancellation otherwise, and in
			// widget mode groupId is 0, so it reports cancellation.
			if(helpVisible && ayudaAbierta == null)
			{
				cerrarAyuda(null);
			}
			else if(searchActive)
			{
				collapseSearch();
			}
			else
			{
				if(groupId != 0)
				{
					setResult(RESULT_OK);
				}
				else
				{
					setResult(RESULT_CANCELED);
				}
				finish();
				overridePendingTransition(R.anim.transladar_estatico, 0);
				boolDev = true;
			}
		}
		else
		{
			boolDev = super.onKeyDown(keyCode, event);
		}
		return boolDev;
	}

	// Barra de menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean dev = true;
		switch(item.getItemId())
		{
		case R.id.buscar_item_menuEncabezadoListaPerfiles:
			// The search item returns true without doing anything else here; its action view
			// handles the search.
			break;
		case R.id.ayuda_item_menuEncabezadoListaPerfiles:
			showHelp();
			break;
		// Any other item, including home, leaves the screen. It reports OK in group mode and
		// cancellation otherwise.
		default:
			if(widgetId != 0 || groupId == 0)
			{
				setResult(RESULT_CANCELED);
			}
			else
			{
				setResult(RESULT_OK);
			}
			finish();
			overridePendingTransition(R.anim.transladar_estatico, 0);
			// The activity is already finishing; super's result is returned only to report whether
			// the item was handled.
			dev = super.onOptionsItemSelected(item);
			break;
		}
		return dev;
	}

	private void showHelp()
	{
        trackEvent("Menu Item", "Click", "Help");

        // The panel is rebuilt each time: cleared, then filled with the generic help layout plus
        // the text for the current mode, so opening help twice does not stack copies.
        LinearLayout lyHelp = (LinearLayout)findViewById(R.id.ayuda_linearLayout_ListaPerfilObtener);
        if(lyHelp != null)
        {
      //Limpiar la vista
      //localizar la vista que tiene el contenido de la ayuda
            lyHelp.removeAllViews();
            LayoutInflater inflador = getLayoutInflater();
            View cid_vista = inflador.inflate(R.layout.ayuda_principal,null);
            LinearLayout contenedorAyuda = (LinearLayout)cid_vista.
                                           findViewById(R.id.contenidoAyuda_ayuda);
      //Agregar el contenido generico de la ayuda al layout
            addHelpContent(contenedorAyuda);
            AppUtils.applyFontToViews(getApplicationContext(), cid_vista, helpStyle);
            lyHelp.addView(cid_vista);
            helpVisible = true;
        }
	  // Aplicar la animación al contenido de la ayuda
        Animation animacion = AnimationUtils.loadAnimation(this, R.anim.transladar_entrar_abajo_arriba);
        animacion.reset();
        lyHelp.clearAnimation();
        lyHelp.startAnimation(animacion);
	}
}

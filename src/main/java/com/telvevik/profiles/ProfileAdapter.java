/*
 * Backs a profile list that mixes section titles and profile rows, with name filtering and
 * removal. Two lists are kept: items is the list handed to ArrayAdapter and read by getView, while
 * allItems is a copy of the full list taken at construction that ProfileFilter reads and that
 * removal keeps in step. Removing a profile also drops its section title when no other profile
 * would be left under it. bindProfile fills each profile row with name, picture, importance bars,
 * birthday text and group marker.
 */
package com.telvevik.profiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvevik.R;
import com.telvevik.util.AppUtils;
import com.telvevik.util.DateUtils;
import com.telvevik.util.StoragePaths;

import java.io.File;
import java.text.Format;
import java.util.ArrayList;

/**
 * Extension de ArrayAdapter para la lista de perfiles, con secciones
 * y filtro por nombre
 */
public class ProfileAdapter extends ArrayAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    /**
     * Full row list kept apart from filtering; package-private so ProfileFilter can rebuild the
     * shown list from it.
     */
    ArrayList allItems;
    private boolean showBirthdayDate;
    private Format dateFormat;
    /**
     * Inclusive day limit for the upcoming-birthday marker and relative text.
     */
    private int birthdayWindowDays;
    private boolean hideGoToProfile;
    private int profileStyle = 1;
    private int sectionStyle = 1;

    // Constructor de la clase
    public ProfileAdapter(Context context,ArrayList arrayItems,int birthdayWindowDays, boolean showBirthdayDate,Format dateFormat, boolean hideGoToProfile) {
        super(context, 0, arrayItems);
        this.context = context;
        this.items = arrayItems;
        this.allItems = new ArrayList(arrayItems);
        this.birthdayWindowDays = birthdayWindowDays;
        this.showBirthdayDate = showBirthdayDate;
        this.dateFormat = dateFormat;
        this.hideGoToProfile = hideGoToProfile;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void removeProfileById(int removeId) {
        int position = -1;
        
        // Only items is searched; if the profile is not in it, nothing is removed from either
        // list.
        position = findPositionById(removeId, this.items);
        
        if(position > -1) {
            removeProfileAt(position, removeId);
        }
    }
    
    /**
     * Linear scan that skips nulls and section rows and returns the index of the first profile
     * with the id, or -1.
     */
    private int findPositionById(int removeId, ArrayList sourceList) {
        int i;
        int index = -1;
        Row currentRow;
        ProfileItem currentItem;

        
        for(i = 0; i < sourceList.size(); i++) {
            currentRow = (Row) sourceList.get(i);
            
            if (currentRow != null && !currentRow.isSection()) {
                currentItem = ((ProfileItem)currentRow);
                if(currentItem.profileId == removeId) {
                    index = i;
                    break;
                }
            }
        }
        
        return index;
    }

    public void removeProfileAt(int position,int relatedId) {
        boolean separatorBefore = false;
        boolean separatorAfter = false;

        // A profile is the only one in its section when the row before is a section and the row
        // after is a section or the list end.
        separatorBefore = isSeparatorAt(position - 1);

        if(separatorBefore) {
            separatorAfter = isSeparatorAt(position + 1);
        }

        // The profile is removed first so the section title is still at position - 1; for example
        // [S1, Ana, S2] with Ana at 1 becomes [S1, S2] and then [S2].
        if(separatorBefore && separatorAfter) {
            remove(getItem(position));
            remove(getItem(position - 1));
        }
        else  {
            remove(getItem(position));
        }
        
        // allItems is matched by id rather than by position, since it is a separate list.
        removeFromAllItems(relatedId);
    }
    
    private boolean removeFromAllItems(int removeId) {
        int i;
        Row elementoActual;
        Row elementoSiguiente = null;
        Row elementoAnterior;
        boolean removed = false;
        
        for(i = 0; i < this.allItems.size(); i++) {
            elementoActual = (Row) allItems.get(i);
            if (elementoActual != null && !elementoActual.isSection()) {
                if(((ProfileItem)elementoActual).profileId == removeId) {
                    // Neighbours are read before the removal, so after removing index i the
                    // previous row is still at i - 1.
                    elementoAnterior = (Row) allItems.get(i - 1);
                    if((i + 1) < allItems.size()) {
                        elementoSiguiente = (Row) allItems.get(i + 1);
                    }
                    
                    allItems.remove(i);
                    
                    // The section is dropped when the removed profile was its last one: followed
                    // by another section or by nothing.
                    if(elementoAnterior.isSection() && (elementoSiguiente == null || elementoSiguiente.isSection())) {
                        allItems.remove(i - 1);
                    }
                    
                    removed = true;
                    
                    break;
                }
            }
        }
        
        return removed;
    }

    /**
     * Positions at or beyond the list size count as separators, so the list end acts as a section
     * boundary; a null row does not.
     */
    public boolean isSeparatorAt(int position) {
        boolean separator = true;
        Row current = null;

        if(position < items.size()) {
            current = ((Row) items.get(position));

            if (current != null && current.isSection()) {
                separator = true;
            }
            else {
                separator = false;
            }
        }

        return separator;
    }

    @Override
    public Filter getFilter() {
        // A new filter per call; it works from allItems, so each query starts from the full list
        // rather than from a previous result.
        return new ProfileFilter(this);
    }
    
    /**
     * Every whitespace-separated word of the query must occur in the name after accents are
     * removed from both; the check is case-sensitive, so callers pass both in one case. Example:
     * name ANA MARIA LOPEZ with query MAR LOP matches, MAR RUIZ does not.
     */
    boolean matchesQuery(String nameValue, String query) {
        boolean matches = true;
        
        // An empty name only matches an empty query; an empty query yields one empty word, which
        // every name contains.
        if(nameValue.equals("") && !query.equals("")) {
            return false;
        }
        
        nameValue = AppUtils.removeAccents(nameValue);
        
        String[] queries = query.split("\\s+");
        
        for(String ixQuery : queries) {
            ixQuery = AppUtils.removeAccents(ixQuery);
            if(nameValue.contains(ixQuery)) {
                matches = true;
            }
            else {
                matches = false;
                break;
            }
        }
        
        return matches;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final Row i = (Row) items.get(position);
        if (i != null) {
            if (i.isSection()) {
                SectionItem si = (SectionItem) i;
                v = inflater.inflate(R.layout.listaperfiles_subseccion_individual, null);
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);
                bindSection(v, si);
                
            } else {
                ProfileItem ic = (ProfileItem) i;
                // Tipo 0: persona
                int profileRowId = (ic.type == 0) ? R.layout.listaperfiles_persona_individual : R.layout.listaperfiles_perfil_individual;

                v = inflater.inflate(profileRowId, null);
                bindProfile(v, ic);
            }
        }
        return v;
    }
    
    private void bindSection(View v,SectionItem si){
        TextView title = ((TextView) v.findViewById(R.id.titulo));
        title.setText(si.getTitle());
        
        AppUtils.applyFontToViews(context.getApplicationContext(), title, sectionStyle);
    }
    
    
    private void bindProfile(View v, ProfileItem item){
        ((TextView) v.findViewById(R.id.nombrePrimario)).setText(item.primaryName);

        TextView nombreSecundario = (TextView) v.findViewById(R.id.nombreSecundario);
        // The inflated layout may lack a secondary name view, in which case the secondary name is
        // not set.
        if(nombreSecundario != null) {
            nombreSecundario.setText(item.secondaryName);    
        }

        ImageView imgView = (ImageView) v.findViewById(R.id.imagenPerfil);
        
        // A stored image name loads the thumbnail from the thumbnails directory; if that file is
        // missing the image view keeps what the layout gives it.
        if(!TextUtils.isEmpty(item.imageName)) {
            String imgPath = StoragePaths.PROFILE_THUMBNAILS_DIR + item.imageName;
            File imgFile = new File(imgPath);
            if(imgFile.exists()){
                Bitmap myBitmap = BitmapFactory.decodeFile(imgPath);
                imgView.setImageBitmap(myBitmap);
            }
        }
        else {
            // Tipos: 1 plantilla, 0 persona, 2 cosa
            if(item.type==1) {
                imgView.setImageResource(R.drawable.empty_template);
            }
            else if(item.type==0) {
                imgView.setImageResource(R.drawable.empty_profile);
            }
            else if(item.type==2) {
                imgView.setImageResource(R.drawable.empty_thing);
            }
        }
        
        // All five importance bars start empty, so the switch below only has to fill them.
        View frecuencia1 = v.findViewById(R.id.frecuencia1);
        frecuencia1.setBackgroundColor(context.getResources().getColor(R.color.importanciaVacio));
        View frecuencia2 = v.findViewById(R.id.frecuencia2);
        frecuencia2.setBackgroundColor(context.getResources().getColor(R.color.importanciaVacio));
        View frecuencia3 = v.findViewById(R.id.frecuencia3);
        frecuencia3.setBackgroundColor(context.getResources().getColor(R.color.importanciaVacio));
        View frecuencia4 = v.findViewById(R.id.frecuencia4);
        frecuencia4.setBackgroundColor(context.getResources().getColor(R.color.importanciaVacio));
        View frecuencia5 = v.findViewById(R.id.frecuencia5);
        frecuencia5.setBackgroundColor(context.getResources().getColor(R.color.importanciaVacio));
        
        // Cases fall through from the importance value down to 1: importance 3 fills bars 3, 2 and
        // 1 and leaves 4 and 5 empty; values outside 1 to 5 fill none.
        switch(item.importance){
            case 5:
                frecuencia5.setBackgroundColor(context.getResources().getColor(R.color.importanciaLleno));
            case 4:
                frecuencia4.setBackgroundColor(context.getResources().getColor(R.color.importanciaLleno));
            case 3:
                frecuencia3.setBackgroundColor(context.getResources().getColor(R.color.importanciaLleno));
            case 2:
                frecuencia2.setBackgroundColor(context.getResources().getColor(R.color.importanciaLleno));
            case 1:
                frecuencia1.setBackgroundColor(context.getResources().getColor(R.color.importanciaLleno));
        }
        
        // birthdayMillis is a string; when non-empty it must parse as a long whenever the
        // formatted date is shown.
        if(!TextUtils.isEmpty(item.birthdayMillis)) {
            String birthdayDisplayText = "";

            TextView birthdayView = ((TextView) v.findViewById(R.id.fechaNacimiento));
                        
            // Upcoming birthday means 0 to birthdayWindowDays days away inclusive. With a window
            // of 7, 0 gives the today text, 1 the tomorrow text, 3 replaces ^1 in the other-day
            // text with 3, and 8 or a negative value gives no marker.
            if(item.daysUntilBirthday <= birthdayWindowDays && item.daysUntilBirthday >= 0) {
                if (item.daysUntilBirthday == 0) {
                    birthdayDisplayText = context.getResources().getString(R.string.txt_profileList_birthdayToday);
                } else if (item.daysUntilBirthday == 1) {
                    birthdayDisplayText = context.getResources().getString(R.string.txt_profileList_birthdayTomorrow);
                } else {
                    birthdayDisplayText = context.getResources().getString(R.string.txt_profileList_birthdayOtherDay).replace("^1", String.valueOf(item.daysUntilBirthday));                            
                }
                
                v.findViewById(R.id.marcaCumple).setVisibility(View.VISIBLE);            
            }
            else {
                v.findViewById(R.id.marcaCumple).setVisibility(View.GONE);
            }
            
            // Without showBirthdayDate the date view is left untouched, even for an upcoming
            // birthday; with it, an upcoming birthday keeps its relative text in the soon color
            // and any other shows the formatted date.
            if(this.showBirthdayDate) {
                if(TextUtils.isEmpty(birthdayDisplayText)) {
                    birthdayDisplayText = DateUtils.formatDisplayDate(Long.valueOf(item.birthdayMillis), dateFormat, false);
                }
                else {
                    birthdayView.setTextColor(context.getResources().getColor(R.color.perfilCumplePronto));
                }
                birthdayView.setText(birthdayDisplayText);
            }
        }
        else {
            v.findViewById(R.id.marcaCumple).setVisibility(View.GONE);
        }
        
        // Profiles linked to a group get a marker background and the row's second child is swapped
        // for the in-group layout, so the row root must be a FrameLayout with at least two
        // children.
        if(item.groupLinkId > 0) {
            LinearLayout marca = (LinearLayout) v.findViewById(R.id.marcoMarcaEnGrupo);
            marca.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.estilo_perfil_obtener));

            LinearLayout marcaView = (LinearLayout) inflater.inflate(R.layout.listaperfiles_en_grupo_perfil_individual, null);
            FrameLayout cuerpo = (FrameLayout) v;
            cuerpo.removeViewAt(1);
            cuerpo.addView(marcaView);
        }
        
        if(hideGoToProfile) {
            v.findViewById(R.id.imagenIrAPerfil).setVisibility(View.GONE);
        }

        AppUtils.applyFontToViews(context.getApplicationContext(), v, profileStyle);
    }
}

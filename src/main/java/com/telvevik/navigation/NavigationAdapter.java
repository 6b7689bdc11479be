/*
 * Turns a list of navigation entries into rows for a list view. getView reads each entry's type
 * code, inflates the layout for that kind and passes the new view to the one bind method for it.
 * The bind method fills in the title, plus an optional count and an optional icon where that kind
 * has them. The id given at construction decides which sub-item or group row is drawn as selected.
 */
package com.telvevik.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvevik.R;
import com.telvevik.util.AppUtils;

import java.util.ArrayList;

public class NavigationAdapter extends ArrayAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList items;
	/**
	 * Compared with SubItem and GroupItem ids; a match gets the highlight background.
	 */
	private int selectedId;
	/**
	 * Style codes passed to AppUtils.applyFontToViews, one per row kind plus one for counts.
	 */
	private int headerStyle = 2;
	private int subItemStyle = 1;
	private int groupStyle = 3;
	private int actionStyle = 1;
	private int countStyle = 0;

	public NavigationAdapter(Context context, ArrayList items, int selectedId) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		this.selectedId = selectedId;

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private void bindSubItem(View v, SubItem subItemItem) {
		// The row style is applied to the whole view first; the count view then gets countStyle,
		// so the count's style is the last one set on it.
		AppUtils.applyFontToViews(context, v, subItemStyle);
		((TextView) v.findViewById(R.id.titulo)).setText(subItemItem
				.getTitle());
		
		TextView count = ((TextView) v
				.findViewById(R.id.cantidad));
		
		// A count of -1 or lower hides the count view; 0 is still shown, as "0".
		if(subItemItem.getCount() > -1) {
			count.setText(String.valueOf(subItemItem.getCount()));
			AppUtils.applyFontToViews(context, count, countStyle);
		}
		else {
			count.setVisibility(View.GONE);
		}
		
		// -1 means no icon; otherwise the icon view is made visible and given the resource.
		if(subItemItem.getIcon() != -1) {
			ImageView iconoElemento = ((ImageView) v.findViewById(R.id.icono));
			iconoElemento.setImageResource(subItemItem.getIcon());
			iconoElemento.setVisibility(View.VISIBLE);
		}
		
		// Selected sub-items get both the highlight background and the second text color on the
		// title.
		if(subItemItem.getId() == this.selectedId) {
			v.setBackgroundColor(context.getResources().getColor(R.color.elementoSeleccionado));
			((TextView) v.findViewById(R.id.titulo)).setTextColor(context.getResources().getColor(R.color.letra2));
		}
	}
	
	private void bindHeader(View v, HeaderItem headerItem){
	    AppUtils.applyFontToViews(context, v, headerStyle);
        ((TextView) v.findViewById(R.id.titulo)).setText(headerItem.getTitle());
        
        TextView count = ((TextView) v
                .findViewById(R.id.cantidad));
        
        if(headerItem.getCount() > -1) {
        	count.setText(String.valueOf(headerItem.getCount()));
        	AppUtils.applyFontToViews(context, count, countStyle);
        }
        else {
        	count.setVisibility(View.GONE);
        }
	}
	
	private void bindGroup(View v, GroupItem groupItem) {
		AppUtils.applyFontToViews(context, v, groupStyle);
		((TextView) v.findViewById(R.id.titulo)).setText(groupItem.getTitle());
		
		TextView count = ((TextView) v
                .findViewById(R.id.cantidad));
		
		if(groupItem.getCount() > -1) {
			count.setText(String.valueOf(groupItem.getCount()));
			AppUtils.applyFontToViews(context, count, countStyle);
		}
		else {
			count.setVisibility(View.GONE);
		}
		
		// Groups only get the background highlight; the title color stays as inflated.
		if(groupItem.getId() == this.selectedId) {
			v.setBackgroundColor(context.getResources().getColor(R.color.elementoSeleccionado));
		}
	}
	
	private void bindAction(View v, ActionItem actionItem) {
		AppUtils.applyFontToViews(context, v, actionStyle);
		((TextView) v.findViewById(R.id.titulo)).setText(actionItem.getTitle());
		
		if(actionItem.getIcon() != -1) {
			ImageView iconoAccion = ((ImageView) v.findViewById(R.id.icono));
			iconoAccion.setImageResource(actionItem.getIcon());
			iconoAccion.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Entries are cast by type code, so each entry's getType must match its class or the cast
		// fails.
		final NavItem i = (NavItem) items.get(position);
		
		// For a null entry or an unknown type code, the passed convertView, possibly null, is
		// returned unchanged.
		if (i != null) {
			// Tipos: 0 encabezado, 1 subelemento, 2 accion, 3 grupo
			if (i.getType() == 0){
                HeaderItem headerItem = (HeaderItem) i;
                // A fresh view is inflated on every call; convertView is not reused for any of the
                // four row kinds.
                v = inflater.inflate(R.layout.navegacion_encabezado_individual, null);
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);
                bindHeader(v, headerItem);
            }
			else if (i.getType() == 1) {
				SubItem subItemItem = (SubItem) i;
				v = inflater.inflate(
						R.layout.navegacion_subelemento_individual, null);			
				bindSubItem(v,subItemItem);
			}
			else if (i.getType() == 2) {
				ActionItem actionItem = (ActionItem) i;
				v = inflater.inflate(R.layout.navegacion_accion_individual, null);
				bindAction(v,actionItem);
			}
			else if (i.getType() == 3) {
				GroupItem groupItem = (GroupItem) i;
				v = inflater.inflate(R.layout.navegacion_grupo_individual, null);			
				bindGroup(v,groupItem);
			}
			
		}
		return v;
	}
}

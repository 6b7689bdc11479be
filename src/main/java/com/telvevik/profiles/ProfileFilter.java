/*
 * Filters the profile list by name for ProfileAdapter. performFiltering walks the adapter's full
 * list, keeps profiles whose names match the query and keeps a section title only when at least
 * one of its profiles matched. publishResults then replaces the adapter's shown rows with that
 * result. Android runs performFiltering on a worker thread and publishResults on the UI thread.
 */
package com.telvevik.profiles;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class ProfileFilter extends Filter {
    final ProfileAdapter adapter;
    
    ProfileFilter(ProfileAdapter arrayAdapter) {
        super();
        adapter = arrayAdapter;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList filteredItems = new ArrayList();
        String primaryCompleteName;
        String secondaryCompleteName;
        String completeName;
        
        Row currentRow;
        Row currentSeparator = null;
        ProfileItem currentItem;
         
        for(int i = 0; i < adapter.allItems.size(); i++) {
            currentRow = (Row) adapter.allItems.get(i);
            
            if (currentRow != null) {
                if(!currentRow.isSection()) {
                    currentItem = (ProfileItem) currentRow;
                    
                    // Primary and secondary names are upper-cased and joined by one space, then
                    // trimmed so an empty secondary name leaves no trailing space; the query is
                    // upper-cased the same way.
                    primaryCompleteName = currentItem.primaryName.toUpperCase();
                    secondaryCompleteName = currentItem.secondaryName.toUpperCase();
                    completeName = primaryCompleteName + " " + secondaryCompleteName;
                    completeName=completeName.trim();
                    
                    if(adapter.matchesQuery(completeName, constraint.toString().toUpperCase())) {
                        // La seccion solo se agrega si tiene algun perfil que coincida
                        if(currentSeparator != null) {
                            filteredItems.add(currentSeparator);
                            currentSeparator = null;
                        }
                        
                        filteredItems.add(currentRow);
                    }   
                }
                else {
                    // The newest section replaces any pending one that had no match; for [S1, Ana,
                    // S2, Bob] and query ANA the result is [S1, Ana].
                    currentSeparator = currentRow;
                }
            }
        }        
       
       results.count = filteredItems.size();
       results.values = filteredItems; 
       return results;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
         adapter.clear();
         // The adapter is cleared for every result; notifyDataSetChanged is called here only when
         // rows were added.
         if (results.count > 0) {
            for (Row r : (List<Row>)results.values) {
                adapter.add(r);
            }
            adapter.notifyDataSetChanged();
        }            
    }
}

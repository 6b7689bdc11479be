/*
 * Converts the value next to a unit spinner whenever a unit is picked, then may warn the user and
 * counts an analytics hit. The parent LinearLayout's tag gives the unit type, the spinner's tag
 * gives the unit the value is stored in, and the tag of the parent's first TextView holds the
 * value. SizeConverter.convertClothingSize converts that value using the section store's age and
 * gender. Unit types 4 to 6 show the result as returned; the other types show it as a number with
 * at most three decimals.
 */
package com.telvevik;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvevik.util.SizeConverter;

import java.text.DecimalFormat;

class ConversionSpinnerListener implements AdapterView.OnItemSelectedListener
{
	final ActividadSecciones activity;
	
	ConversionSpinnerListener(ActividadSecciones activity)
	{
		this.activity = activity;
	}
	
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int listPosition, long id)
    {
    	// 1. Capture data and some basic variables
    	
		Spinner spinner = (Spinner) parent;
        
		// Layout contract: the spinner sits in a LinearLayout whose child 0 is this TextView, or a
		// cast fails.
		TextView textView = (TextView) ((LinearLayout) spinner.getParent()).getChildAt(0);
		
		// Both tags must hold integer strings. A null tag throws NullPointerException, and any
		// other text throws NumberFormatException.
		int unitType = Integer.parseInt( ( (LinearLayout) spinner.getParent() ).getTag().toString() );
		int currentUnit = Integer.parseInt( spinner.getTag().toString() );
		String measure = textView.getTag() != null
				? textView.getTag().toString()
				: "";
		
		// No tag is changed here, so each pick converts from the stored value and unit, not from
		// the last text shown. An empty value leaves the text as it is and counts nothing.
		if( !TextUtils.isEmpty(measure) )
		{		
			// Positions start at 0 and units at 1, so position 2 is unit 3. Outside types 4 to 6
			// the result must parse as a double, and "1.23456" shows as "1.235".
			int selectedUnit = listPosition + 1;
			// 2. Convert size/measure
			
			String convertedSizeOrMeasure = SizeConverter.convertClothingSize
			(
				unitType,
				measure,
				selectedUnit,
				currentUnit,
				activity.sectionStore.getAge(),
				activity.sectionStore.getGender()
			);
			
			// 3. Display result (shoe, t-shirt and pants sizes are shown unformatted)
			
			textView.setText
			(
				unitType == 4
				|| unitType == 5
				|| unitType == 6
				? convertedSizeOrMeasure
				: new DecimalFormat("#.###").format( Double.valueOf(convertedSizeOrMeasure).doubleValue() )
			);
			
			// 4. User notifications and analytics
			
			if( selectedUnit != currentUnit )
			{
				// Warnings apply only to section type 0 with unit types 4 to 6. Gender 0 together
				// with age -8543 picks the combined message.
				if( activity.sectionStore.getType() == 0
				&& ( unitType == 4 || unitType == 5 || unitType == 6 ) )
				{
					if( activity.sectionStore.getGender() == 0
					&& activity.sectionStore.getAge() == -8543 )
					{
						// Notify user that without gender and age size conversion could be wrong
						activity.showAdvertisementMessage( activity.getResources().getString( R.string.txt_section_convertionWithoutGenderAndAge ) );
					}
					else if( activity.sectionStore.getGender() == 0 )
					{
						// Notify user that without gender size conversion could be wrong
						activity.showAdvertisementMessage( activity.getResources().getString( R.string.txt_section_convertionWithoutGender ) );
					}
					else if( activity.sectionStore.getAge() == -8543 )
					{
						// Notify user that without age size conversion could be wrong
						activity.showAdvertisementMessage( activity.getResources().getString( R.string.txt_section_convertionWithoutAge ) );
					}
				}
				   
				// A unit type outside 0 to 6 matches no case and sends no hit.
				switch( unitType )
				{
					case 0:
					{
						activity.countHit( "UI", "Click", "Convert size/measure length");
						break;
					}
					case 1:
					{
						activity.countHit( "UI", "Click", "Convert size/measure weight");
						break;
					}
					case 2:
					{
						activity.countHit( "UI", "Click", "Convert size/measure temperature");
						break;
					}
					case 3:
					{
						activity.countHit( "UI", "Click", "Convert size/measure time");
						break;
					}
					case 4:
					{
						activity.countHit( "UI", "Click", "Convert size/measure shoe");
						break;
					}
					case 5:
					{
						activity.countHit( "UI", "Click", "Convert size/measure t-shirt");
						break;
					}
					case 6:
					{
						activity.countHit( "UI", "Click", "Convert size/measure pants");
						break;
					}
				}
			}
		}
    }

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		// Do nothing
	}
}

/*
 * Converts a size or measurement given as text from one kind to another and returns the result as
 * text. convertClothingSize is the entry point. Size types 0, 1 and 3 pass the value through
 * convertToBaseUnit and then convertFromBaseUnit, and type 2 converts temperature inline. Types 4
 * to 6 look the value up in the static size tables, where a kind is a 1-based column index. Age
 * and gender choose the first table searched, then the other tables of that category are searched
 * before "Not found" is returned. The shown code only reads the tables, so the static methods
 * share no changing state.
 */
package com.telvevik.util;

public class SizeConverter {
    // Columns: centimeters, EU, UK, US
    private static String[][] menShoeSizes ={
            {"24", "38.5", "5.5", "6"},
            {"24.5", "39", "6", "6.5"},
            {"25", "40", "6", "7"},
            {"25.5", "40.5", "6.5", "7.5"},
            {"26", "41", "7", "8"},
            {"26.5", "42", "7.5", "8.5"},
            {"27", "42.5", "8", "9"},
            {"27.5", "43", "8.5", "9.5"},
            {"28", "44", "9", "10"},
            {"28.5", "44.5", "9.5", "10.5"},
            {"29", "45", "10", "11"},
            {"29.5", "45.5", "10.5", "11.5"},
            {"30", "46", "11", "12"},
            {"30.5", "46.5", "11.5", "12.5"},
            {"30.5", "47", "11.5", "12.5"},
            {"31", "47.5", "12", "13"},
            {"31.5", "48", "12.5", "13.5"},
            {"32", "48.5", "13", "14"},
            {"32.5", "49", "13.5", "14.5"},
            {"33", "49.5", "14", "15"},
            {"33.5", "50", "14.5", "15.5"},
            {"34", "50.5", "15", "16"},
            {"34.5", "51", "15.5", "16.5"},
            {"35", "51.5", "16", "17"},
            {"35.5", "52", "16.5", "17.5"},
            {"36", "52.5", "17", "18"},
            {"37", "53.5", "18", "19"},
            {"38", "54.5", "19", "20"},
            {"39", "55.5", "20", "21"},
            {"40", "56.5", "21", "22"}
    };
    /**
     * The centimeter range overlaps the men's table from 24 to 33, so the table picked by age and
     * gender decides the result. Example: "24" centimeters gives EU "38" here and "38.5" in the
     * men's table.
     */
    private static String[][] womenShoeSizes ={
            {"21", "34.5", "1.5", "4"},
            {"21.5", "35", "2", "4.5"},
            {"22", "35.5", "2.5", "5"},
            {"22.5", "36", "3", "5.5"},
            {"23", "36.5", "3.5", "6"},
            {"23.5", "37", "4", "6.5"},
            {"23.5", "37.5", "4", "6.5"},
            {"24", "38", "4.5", "7"},
            {"24.5", "38.5", "5", "7.5"},
            {"25", "39", "5.5", "8"},
            {"25.5", "40", "6", "8.5"},
            {"26", "40.5", "6.5", "9"},
            {"26.5", "41", "7", "9.5"},
            {"27", "42", "7.5", "10"},
            {"27.5", "42.5", "8", "10.5"},
            {"28", "43", "8.5", "11"},
            {"28.5", "44", "9", "11.5"},
            {"29", "44.5", "9.5", "12"},
            {"29.5", "45", "10", "12.5"},
            {"30", "45.5", "10.5", "13"},
            {"30.5", "46", "11", "13.5"},
            {"31", "46.5", "11.5", "14"},
            {"31", "47", "11.5", "14"},
            {"31.5", "47.5", "12", "14.5"},
            {"32", "48", "12.5", "15"},
            {"32.5", "48.5", "13", "15.5"},
            {"33", "49", "13.5", "16"},
    };

    /**
     * Same column order as the men's shoe table, but the US column carries a letter suffix, so a
     * US lookup needs text such as "9C" and a bare "9" matches nothing here. Centimeter values
     * repeat: "21.5" appears twice and "23.5" three times. The scan takes the first matching row,
     * so "21.5" centimeters gives EU "34" and never "34.5".
     */
    private static String[][] toddlerShoeSizes = {
            {"14.5", "25.5", "8", "8.5C"},
            {"15", "26", "8.5", "9C"},
            {"15.5", "26.5", "9", "9.5C"},
            {"16", "27", "9.5", "10C"},
            {"16.5", "27.5", "10", "10.5C"},
            {"17", "28", "10.5", "11C"},
            {"17.5", "28.5", "11", "11.5C"},
            {"18", "29.5", "11.5", "12C"},
            {"18.5", "30", "12", "12.5C"},
            {"19", "31", "12.5", "13C"},
            {"19.5", "31.5", "13", "13.5C"},
            {"20", "32", "13.5", "1Y"},
            {"20.5", "33", "1", "1.5Y"},
            {"21", "33.5", "1.5", "2Y"},
            {"21.5", "34", "2", "2.5Y"},
            {"21.5", "34.5", "2", "2.5Y"},
            {"22", "35", "2.5", "3Y"},
            {"22.5", "35.5", "3", "3.5Y"},
            {"23", "36", "3.5", "4Y"},
            {"23.5", "36.5", "4", "4.5Y"},
            {"23.5", "37", "4.5", "5Y"},
            {"23.5", "37.5", "4.5", "5Y"},
            {"24", "38", "5", "5.5Y"}
    };

    /**
     * Covers centimeters 7 to 14, just below the toddler table's start at 14.5, so centimeter
     * input never matches both tables. Every column holds distinct values, so any lookup here hits
     * at most one row.
     */
    private static String[][] infantShoeSizes = {
            {"7", "16", "0.5", "1C"},
            {"7.5", "16.5", "1", "1.5C"},
            {"8", "17", "1.5", "2C"},
            {"8.5", "18", "2", "2.5C"},
            {"9", "18.5", "2.5", "3C"},
            {"9.5", "19", "3", "3.5C"},
            {"10", "19.5", "3.5", "4C"},
            {"10.5", "20", "4", "4.5C"},
            {"11", "21", "4.5", "5C"},
            {"11.5", "21.5", "5", "5.5C"},
            {"12", "22", "5.5", "6C"},
            {"12.5", "22.5", "6", "6.5C"},
            {"13", "23.5", "6.5", "7C"},
            {"13.5", "24", "7", "7.5C"},
            {"14", "25", "7.5", "8C"}
    };

    /**
     * Column 1 holds letters and columns 2 to 4 hold numbers. Each letter covers two rows and the
     * scan stops at the first, so "M" from column 1 to column 2 always gives "48", never "50".
     * Column 3 holds "62" in both an XL and an XXL row, so "62" in column 3 maps to "XL".
     */
    private static String[][] menTopSizes = {
            {"S", "44", "46", "34"},
            {"S", "46", "48", "36"},
            {"M", "48", "50", "38"},
            {"M", "50", "52", "40"},
            {"L", "52", "54", "42"},
            {"L", "54", "56", "44"},
            {"XL", "56", "60", "46"},
            {"XL", "58", "62", "48"},
            {"XXL", "60", "62", "50"},
            {"XXL", "62", "64", "52"},
            {"3XL", "64", "66", "54"},
            {"3XL", "66", "68", "56"}
    };
    /**
     * The numeric values overlap the men's top table with different letters. Example: "46" in column
     * 2 is L here but S in menTopSizes.
     */
    private static String[][] dressSizes = {
            {"XS", "32", "34", "4"},
            {"XS", "34", "36", "6"},
            {"S", "36", "38", "8"},
            {"S", "38", "40", "10"},
            {"M", "40", "42", "12"},
            {"M", "42", "44", "14"},
            {"L", "44", "46", "16"},
            {"L", "46", "48", "18"},
            {"XL", "48", "50", "20"},
            {"XL", "50", "52", "22"},
            {"XXL", "52", "54", "24"},
            {"XXL", "54", "56", "26"},
            {"3XL", "56", "58", "28"},
            {"3XL", "58", "60", "29"}
    };

    /**
     * Columns 2 to 4 hold the same number in each row, so converting between them returns the
     * input unchanged; only a change to or from column 1 alters the text. Example: "L" from column
     * 1 to column 3 gives "152".
     */
    private static String[][] childTopSizes = {
            {"S", "128", "128","128"},
            {"M", "140", "140", "140"},
            {"L", "152", "152", "152"},
            {"XL", "158", "158", "158"},
            {"XXL", "170", "170", "170"},
    };

    /**
     * Same layout as menTopSizes, but the numbers in columns 2 and 3 are four lower. Example: "M"
     * in column 1 maps to "44" in column 2 here and to "48" in menTopSizes.
     */
    private static String[][] jacketSizes = {
            {"S", "40", "42", "26"},
            {"S", "42", "44", "28"},
            {"M", "44", "46", "30"},
            {"M", "46", "48", "32"},
            {"L", "48", "50", "34"},
            {"L", "50", "52", "36"},
            {"XL", "52", "54", "38"},
            {"XL", "54", "56", "40"},
            {"XXL", "56", "58", "42"},
            {"XXL", "58", "60", "44"},
            {"3XL", "60", "62", "46"},
            {"3XL", "62", "64", "48"}
    };

    /**
     * Rows match the first twelve rows of dressSizes, with no 3XL rows. Gender 1 with "3XL"
     * therefore misses here, and the fallback in case 6 finds it in jacketSizes first, giving "60"
     * for column 2.
     */
    private static String[][] womenJacketSizes = {
            {"XS", "32", "34", "4"},
            {"XS", "34", "36", "6"},
            {"S", "36", "38", "8"},
            {"S", "38", "40", "10"},
            {"M", "40", "42", "12"},
            {"M", "42", "44", "14"},
            {"L", "44", "46", "16"},
            {"L", "46", "48", "18"},
            {"XL", "48", "50", "20"},
            {"XL", "50", "52", "22"},
            {"XXL", "52", "54", "24"},
            {"XXL", "54", "56", "26"},
    };

    /**
     * Holds the same values as childTopSizes. Case 6 uses it for ages 1 to 13 and as its last
     * fallback.
     */
    private static String[][] childJacketSizes = {
            {"S", "128", "128","128"},
            {"M", "140", "140", "140"},
            {"L", "152", "152", "152"},
            {"XL", "158", "158", "158"},
            {"XXL", "170", "170", "170"},
    };
    /**
     * Returns the converted text. The result is an empty string when sizeType is outside 0 to 6,
     * and "Not found" when no table of a size category holds oldSize. For types 4 to 6 the kinds
     * must lie in 1 to 4, since each row has four columns: an oldKind of 0 or 5 throws
     * ArrayIndexOutOfBoundsException on the first row compared, and a bad newKind throws once a
     * row matches. age and gender matter only to those three types.
     */
    public static String convertClothingSize(int sizeType, String oldSize, int newKind, int oldKind, int age, int gender) {
        // The empty string doubles as the no-match marker: each table case tests it after its
        // first scan to decide whether to run the fallback search.
        String newSize = "";
        switch (sizeType) {
            // Plain unit conversion; the size type doubles as the unit type
            case 0:
            case 1:
            case 3:
                // The size type is passed on as the unit type, so 0, 1 and 3 pick length, mass and
                // time in both helpers. Example: type 0, oldKind 5 and "10" become about 25.4
                // centimeters, and newKind 1 multiplies that by 10 to give about 254.
                String baseValue = convertToBaseUnit(oldSize, oldKind, sizeType);
                newSize = convertFromBaseUnit(baseValue, newKind, sizeType);
                break;
            // Temperature, kind 1 being Celsius and the other Fahrenheit
            case 2:
                // When the kinds are equal, the input is returned without parsing. Otherwise the
                // value is parsed as a decimal, so "36.6" converts too.
                if(newKind!=oldKind){
                    // Non-numeric text throws NumberFormatException here. There is no range check,
                    // so any decimal converts.
                    double oldTemp = Double.valueOf(oldSize);
                    double newTemp;
                    if(oldKind == 1) {
                        // 37 gives 98.6.
                        newTemp = (oldTemp * 9) / 5 + 32;
                    }
                    else{
                        // The offset is removed before scaling. 100 gives 68 * 5 / 9 = 37.78.
                        oldTemp-=32;
                        newTemp = (oldTemp * 5) / 9;
                    }
                    // The result is not rounded, so it can carry many decimal places, such as
                    // 37.777… for 100 converted from the other kind.
                    newSize = String.valueOf(newTemp);
                }
                else newSize = oldSize;
                break;
            // Shoes
            case 4:
                // indexOfBase, currArr and, below, index are declared inside case 4 but stay in
                // scope for cases 5 and 6, which assign and reuse them. Moving these declarations
                // into a block of their own would stop those cases from compiling.
                int indexOfBase=0;
                String[][] currArr;
                // Age bands are 1 to 4 infant, 5 to 13 toddler, and 14 and over by gender as for
                // adults; age 0 or below goes straight to gender. Gender 1 selects the women's
                // table, and any other value the men's table.
                if(age>0){//Child/toddler/Infant
                    if(age<5){//infant
                        currArr = infantShoeSizes;
                    }
                    else if(age<14){//toddler
                        currArr = toddlerShoeSizes;
                    }
                    else {
                        if (gender == 1){
                            currArr = womenShoeSizes;
                        }
                        else
                            currArr = menShoeSizes;
                    }
                }
                else if (gender == 1){
                    currArr = womenShoeSizes;
                }
                else
                    currArr = menShoeSizes;
                int index;
                // Scans column oldKind - 1 from the top, and the first row whose text equals
                // oldSize wins. Matching is by exact string, so "24.0" does not match "24", and
                // duplicate values resolve to the earliest row.
                for (index = 0; index<currArr.length; index++){
                    if (currArr[index][oldKind-1].equals(oldSize)){
                        newSize = currArr[index][newKind-1];
                        break;
                    }
                }
                // Not in the expected table: search all shoe tables
                if(newSize.equals("")) {
                    currArr = menShoeSizes;
                    // Tables are tried in the order men, women, toddler, infant, including the
                    // table already scanned above. Example: age 0, gender 0 and centimeter "21"
                    // miss the men's table, then match the women's table for EU "34.5", even
                    // though the toddler table also holds "21" with EU "33.5".
                    for (indexOfBase = 0; indexOfBase < 4; indexOfBase++) {
                        switch (indexOfBase) {
                            case 0:
                                currArr = menShoeSizes;
                                break;
                            case 1:
                                currArr = womenShoeSizes;
                                break;
                            case 2:
                                currArr = toddlerShoeSizes;
                                break;
                            default:
                                currArr = infantShoeSizes;
                        }
                        for (index = 0; index < currArr.length; index++) {
                            if (currArr[index][oldKind - 1].equals(oldSize)) {
                                newSize = currArr[index][newKind - 1];
                                break;
                            }
                        }
                        // An index below the table length means the inner loop broke on a match.
                        // Stopping here keeps a later table from overwriting newSize with its own
                        // match.
                        if(index<currArr.length)
                            break;
                    }
                    if(newSize.equals("")){
                        // This literal is the only failure signal; it is returned as the size text
                        // itself.
                        newSize="Not found";
                    }
                }
                break;
            // Blouses and tops
            case 5:
                // Ages 1 to 13 use the child table whatever the gender; ages 14 and over, and age
                // 0 or below, choose by gender, with 1 selecting dressSizes. Example: age 10 and
                // "S" from column 1 to column 2 gives "128".
                if(age>0) {//child
                    if (age < 14)
                        currArr = childTopSizes;
                    else if (gender == 1){
                        currArr = dressSizes;
                    }
                    else
                        currArr = menTopSizes;
                }
                else if (gender == 1){
                    currArr = dressSizes;
                }
                else
                    currArr = menTopSizes;
                for (index = 0; index<currArr.length; index++){
                    if (currArr[index][oldKind-1].equals(oldSize)){
                        newSize = currArr[index][newKind-1];
                        break;
                    }
                }
                // Fallback order is men's tops, then dress, then child tops.
                if(newSize.equals("")) {
                    // A value outside the chosen table can still convert. Example: an adult with
                    // gender 0 asking for "128" in column 2 misses menTopSizes and dressSizes,
                    // then gets "S" from childTopSizes.
                    for (indexOfBase = 0; indexOfBase < 3; indexOfBase++) {
                        switch (indexOfBase) {
                            case 0:
                                currArr = menTopSizes;
                                break;
                            case 1:
                                currArr = dressSizes;
                                break;
                            default:
                                currArr = childTopSizes;
                        }
                        for (index = 0; index < currArr.length; index++) {
                            if (currArr[index][oldKind - 1].equals(oldSize)) {
                                newSize = currArr[index][newKind - 1];
                                break;
                            }
                        }
                        if(index<currArr.length)
                            break;
                    }
                    if(newSize.equals("")){
                        newSize="Not found";
                    }
                }
                break;
            // Jackets
            case 6:
                // Follows the same age and gender rule as case 5, using the jacket tables: ages 1
                // to 13 take childJacketSizes, and gender 1 takes womenJacketSizes.
                if(age>0) {//child
                    if (age < 14)
                        currArr = childJacketSizes;
                    else if (gender == 1){
                        currArr = womenJacketSizes;
                    }
                    else
                        currArr = jacketSizes;
                }
                else if (gender == 1){
                    currArr = womenJacketSizes;
                }
                else
                    currArr = jacketSizes;
                for (index = 0; index<currArr.length; index++){
                    if (currArr[index][oldKind-1].equals(oldSize)){
                        newSize = currArr[index][newKind-1];
                        break;
                    }
                }
                // Fallback order is jacket, then women's jacket, then child jacket.
                if(newSize.equals("")) {
                    // Because jacketSizes is searched first, a value held by both adult tables
                    // resolves there. Example: age 8 with "44" in column 2 misses childJacketSizes
                    // and gets "M" from jacketSizes, not "L" from womenJacketSizes.
                    for (indexOfBase = 0; indexOfBase < 3; indexOfBase++) {
                        switch (indexOfBase) {
                            case 0:
                                currArr = jacketSizes;
                                break;
                            case 1:
                                currArr = womenJacketSizes;
                                break;
                            default:
                                currArr = childJacketSizes;
                        }
                        for (index = 0; index < currArr.length; index++) {
                            if (currArr[index][oldKind - 1].equals(oldSize)) {
                                newSize = currArr[index][newKind - 1];
                                break;
                            }
                        }
                        if(index<currArr.length)
                            break;
                    }
                    if(newSize.equals("")) {
                        newSize = "Not found";
                    }
                }
                break;
        }

        // For types 4 to 6 the returned text is a table cell, so it keeps that table's format,
        // such as the C or Y suffix of the child shoe tables.
        return newSize;
    }

    /**
     * Scales value into the base unit of its category: centimeters for type 0, kilograms for type
     * 1 and hours for type 3. fromBase is a 1-based unit code, and an unknown code gives 0. Any
     * other type skips parsing and returns "0.0". Example: type 3, fromBase 5 and "2" multiply by
     * 24 to give "48.0".
     */
    public static String convertToBaseUnit(String value, int fromBase, int type) {
        String convertedValue;
        double baseValue = 0;
        switch (type) {
            // Length, base unit centimeter
            case 0:

                // Parsing happens only inside a known type, so text for an unknown type is never
                // checked. Non-numeric text here throws NumberFormatException.
                baseValue = Double.valueOf(value);

                switch (fromBase) {
                    case 1:
                        baseValue *= 0.1;
                        break;

                    case 2:
                        break;

                    case 3:
                        baseValue *= 100;
                        break;

                    case 4:
                        baseValue *= 100000;
                        break;

                    case 5:
                        baseValue *= 2.54;
                        break;

                    case 6:
                        baseValue *= 30.48;
                        break;

                    case 7:
                        baseValue *= 91.44;
                        break;
                    case 8:
                        baseValue *= 160934.0;
                        break;

                    // An unknown unit code yields 0 without an error, and convertFromBaseUnit then
                    // returns "0.0" for it as well.
                    default:
                        baseValue = 0;
                        break;
                }

                break;


            // Mass, base unit kilogram
            case 1:

                baseValue = Double.valueOf(value);

                switch (fromBase) {
                    case 1:
                        baseValue *= 0.000001;
                        break;

                    case 2:
                        baseValue *= 0.001;
                        break;

                    case 3:
                        break;

                    case 4:
                        baseValue *= 1000;
                        break;

                    case 5:
                        baseValue *= 0.0283495;
                        break;

                    case 6:
                        baseValue *= 0.453592;
                        break;

                    case 7:
                        baseValue *= 12.7;
                        break;

                    case 8:
                        baseValue *= 50.8023;
                        break;

                    case 9:
                        baseValue *= 907.2;
                        break;

                    case 10:
                        baseValue *= 1016.05;
                        break;

                    default:
                        baseValue = 0;
                        break;
                }

                break;

            // Time, base unit hour
            case 3:

                baseValue = Double.valueOf(value);

                // Code 4 is the base itself and passes through unchanged. Codes 1 to 3 scale the
                // value down and codes 5 to 10 scale it up, with each higher code multiplying by a
                // larger factor.
                switch (fromBase) {
                    case 1:
                        baseValue *= 2.7778E-7;
                        break;

                    case 2:
                        baseValue *= 0.000277778;
                        break;

                    case 3:
                        baseValue *= 0.0166667;
                        break;

                    case 4:
                        break;

                    case 5:
                        baseValue *= 24;
                        break;

                    case 6:
                        baseValue *= 168;
                        break;

                    case 7:
                        baseValue *= 730.484;
                        break;

                    case 8:
                        baseValue *= 8765.81;
                        break;

                    case 9:
                        baseValue *= 87658.1;
                        break;

                    case 10:
                        baseValue *= 876581;
                        break;

                    default:
                        baseValue = 0;
                        break;
                }

                break;
        }
        // Double.toString switches to scientific notation below 0.001 and at ten million or more,
        // giving text such as "1.0E-4". convertFromBaseUnit reads that form back with
        // Double.valueOf.
        convertedValue = String.valueOf(baseValue);
        return convertedValue;
    }


    /**
     * Reverses convertToBaseUnit for the same type and unit codes. The factors are rounded
     * reciprocals, so a round trip comes close but is not exact. Example: with time code 5, one
     * unit is 24 hours, and 24 × 0.0416667 gives about 1.0000008.
     */
    public static String convertFromBaseUnit(String value, int toBase, int type) {
        String convertedValue;
        double baseValue;
        // value is parsed before the type is checked, so non-numeric text throws even for a type
        // this method does not handle.
        baseValue = Double.valueOf(value);

        switch (type) {
            // Length, from centimeters
            case 0:

                // Code 2 is the centimeter base and passes through. Each other factor pairs with
                // the matching factor in convertToBaseUnit, such as 0.1 in and 10 out for code 1.
                switch (toBase) {
                    case 1:
                        baseValue *= 10;
                        break;

                    case 2:
                        break;

                    case 3:
                        baseValue *= 0.01;
                        break;

                    case 4:
                        baseValue *= 0.00001;
                        break;

                    case 5:
                        baseValue *= 0.393701;
                        break;

                    case 6:
                        baseValue *= 0.0328084;
                        break;

                    case 7:
                        baseValue *= 0.0109361;
                        break;
                    case 8:
                        baseValue *= 0.0000062137;
                        break;

                    default:
                        baseValue = 0;
                        break;
                }

                break;


            // Mass, from kilograms
            case 1:

                switch (toBase) {
                    case 1:
                        baseValue *= 1000000;
                        break;

                    case 2:
                        baseValue *= 1000;
                        break;

                    case 3:
                        break;

                    case 4:
                        baseValue *= 0.001;
                        break;

                    case 5:
                        baseValue *= 35.274;
                        break;

                    case 6:
                        baseValue *= 2.20462;
                        break;

                    case 7:
                        baseValue *= 0.078736;
                        break;

                    case 8:
                        baseValue *= 0.01968413;
                        break;

                    case 9:
                        baseValue *= 0.00110231;
                        break;

                    case 10:
                        baseValue *= 0.000984207;
                        break;

                    default:
                        baseValue = 0;
                        break;
                }

                break;

            // Time, from hours
            case 3:

                switch (toBase) {
                    case 1:
                        baseValue *= 3600000;
                        break;

                    case 2:
                        baseValue *= 3600;
                        break;

                    case 3:
                        baseValue *= 60;
                        break;

                    case 4:
                        break;

                    case 5:
                        baseValue *= 0.0416667;
                        break;

                    case 6:
                        baseValue *= 0.00595238;
                        break;

                    case 7:
                        baseValue *= .00136895;
                        break;

                    case 8:
                        baseValue *= 0.00011408;
                        break;

                    case 9:
                        baseValue *= 0.000011408;
                        break;

                    case 10:
                        baseValue *= 0.0000011408;
                        break;

                    default:
                        baseValue = 0;
                        break;
                }

                break;

            // Type 2 and any other unhandled type give "0.0"; temperature is converted only inside
            // convertClothingSize.
            default:
                baseValue = 0;
                break;
        }

        convertedValue = String.valueOf(baseValue);

        return convertedValue;
    }
}

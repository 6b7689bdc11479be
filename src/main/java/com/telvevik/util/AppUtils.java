/*
 * Static helpers for an Android app. They crop bitmaps to square or banner shapes, decode
 * downsampled thumbnails and optionally rotate them, apply Roboto fonts across view trees, and
 * apply the saved language. They also join name parts, strip accents and copy, delete and search
 * files. The orphan-image cleaners delete cached image files that no content-provider row refers
 * to by file name. The only shared state is foundPath, which findFileContaining writes.
 */
package com.telvevik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvevik.ActividadPreferencias;
import com.telvevik.proveedordecontenido.MiPerfilProveedorDeContenido;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class AppUtils {

    /**
     * Written only by findFileContaining and never reset there, so a caller must clear it before a
     * search to tell a miss from an earlier hit.
     */
    public static String foundPath = null;

    /**
     * Returns the largest centred square of the source, or null when source is null or
     * createBitmap throws.
     */
    public static Bitmap cropToSquare(Bitmap source)
    {
        int top, height, yOffset,  left, width, xOffset;
        Bitmap squareImage = null;


        if(source != null)
        {
            // Definir ancho, altura,  offset en función de la orientación
            if (source.getWidth() <= source.getHeight())
            {
                width = source.getWidth();
                height = source.getWidth();
                // For a 100x300 portrait source the square is 100x100 and starts at y =
                // (300-100)/2 = 100, which drops equal bands above and below.
                yOffset = (source.getHeight() - source.getWidth()) / 2;
                xOffset = 0;
                top = 0;
                left = 0;
            }
            else
            {
                width = source.getHeight();
                height = source.getHeight();
                yOffset = 0;
                xOffset = (source.getWidth() - source.getHeight()) / 2;
                top = 0;
                left = 0;
            }

            try
            {
                squareImage = Bitmap.createBitmap(source, left + xOffset, top + yOffset, width, height);
            }
            catch(Exception e)
            {
                // Exception on createBitmap. Abort.
            }
        }

        return squareImage;
    }



    /**
     * Decodes the file twice: first bounds only, to read its dimensions, then pixels at a
     * power-of-two sample size. Returns null when the file does not exist.
     */
    public static Bitmap decodeThumbnail(String path, int size)
    {
        File file;
        final int THUMBNAIL_SIZE;


        BitmapFactory.Options options;
        InputStream fis;
        Bitmap bitmap = null;

        // Definir el tamaño máximo para el thumbnail en píxeles en función del parámetro "size"
        switch (size) {
            case 1:
                THUMBNAIL_SIZE = 80;
                break;
            default:
                // Any size other than 1 selects the larger 200px limit.
                THUMBNAIL_SIZE = 200;
                break;
        }

        file = new File(path);

        if (file.exists())
        {
            try
            {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                fis = new FileInputStream(file);
                BitmapFactory.decodeStream(fis, null, options);
                fis.close();

                //es necesario crear un segundo InputStream porque el anterior ya se ha "consumido"
                fis = new FileInputStream(file);

                // Definir la proporción que necesitamos usar para que quepa en THUMBNAIL_SIZE
                int dimensiones = 1;
                // Doubles the sample size while both halved dimensions still reach the limit. For
                // 1600x1200 with a limit of 200: d=1 gives 800,600; d=2 gives 400,300; d=4 gives
                // 200,150, which breaks. The result decodes at about 400x300. If the bounds decode
                // failed, outWidth is -1 and the loop stops at 1.
                while (true)
                {
                    if ((options.outWidth /dimensiones / 2 < THUMBNAIL_SIZE) || (options.outHeight /dimensiones / 2 < THUMBNAIL_SIZE))
                        break;
                    dimensiones = dimensiones *2;
                }

                // A fresh Options object is used so inJustDecodeBounds is false again and real
                // pixels are decoded.
                options = new BitmapFactory.Options();
                options.inSampleSize = dimensiones;

                bitmap = BitmapFactory.decodeStream(fis, null, options);
                fis.close();
            }
            catch (FileNotFoundException e)
            {
                System.out.println(e.getMessage()+" in the specified directory.");
                return null;
            }
            catch (IOException e)
            {
                // Closing the stream failed; the decoded bitmap, if any, is still returned.
            }
        }

        return bitmap;
    }


    /**
     * Carga un thumbnail desde una ruta dada y lo rota
     * @param path String con la ruta hasta el archivo con la imagen
     * @param rotation int con el grado de rotación que se debe aplicar a la imagen
     * @param size selector del tamaño máximo en píxeles para el ancho y la altura (1: 80px, otro valor: 200px)
     * @return mapa de bits con la miniatura rotada
     */
    public static Bitmap loadRotatedThumbnail(String path, int rotation, int size)
    {
        Bitmap thumbnail = null;
        Bitmap thumbnailRotado;

        // A null path becomes "", which names no existing file, so decodeThumbnail yields null
        // instead of failing on a null path.
        if (path == null)
            path = "";

        try {
            if (rotation == 0)
                // Evitar que se realice el costoso proceso de rotación, si el parámetro es 0
                thumbnail = decodeThumbnail(path, size);
            else {
                Bitmap original = decodeThumbnail(path, size);
                if (original == null)
                    return null;
                // Rotation is applied to the already downsampled thumbnail, with bilinear
                // filtering (the true argument). Width and height swap for 90 or 270 degrees.
                Matrix matriz = new Matrix();
                matriz.postRotate(rotation);
                // Reedimensionar el Bitmap fuente con la matriz que contiene la rotación:
                thumbnailRotado = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matriz, true);
                return thumbnailRotado;
            }
        } 
        catch (OutOfMemoryError oome)
        {}
        
        // On OutOfMemoryError in either branch this is still null, so callers must handle a null
        // result.
        return thumbnail;
    }


    /**
     * Maps estilo 0 to Bold, 1 to Light, 2 to Regular and 3 to Thin; any other value also gives
     * Thin. A new Typeface is loaded from the assets folder on every call.
     */
    private static Typeface getRobotoTypeface(Context context, int estilo)
    {
        final int BOLD = 0;
        final int LIGHT = 1;
        final int REGULAR = 2;
        final int THIN = 3;

        Typeface tf;

        switch (estilo) {
            case BOLD:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
                break;
            case LIGHT:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                break;
            case REGULAR:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                break;
            case THIN:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
                break;
            default:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
        }

        return tf;
    }



    /**
     * Scans entries of that fixed external-storage directory and returns the cache subfolder of
     * the first one whose path contains ".android.gallery3d", in listFiles order. Returns "" when
     * none matches or the directory is missing.
     */
    public static String findGalleryCacheDir()
    {
        File gallery3dDir;
        File[] dirs;
        String path;


        gallery3dDir = new File("/sdcard/Android/data/");

        if (gallery3dDir.exists())
        {
            if (gallery3dDir.isDirectory())
            {
                dirs = gallery3dDir.listFiles();
                if (dirs != null)
                    for (int i=0;(i < dirs.length);i++) {
                        path = dirs[i].getPath();
                        if (path.contains(".android.gallery3d")) {
                            path = dirs[i].getPath();
                            return path + "/cache";
                        }
                    }
            }
        }

        return "";
    }


    /**
     * Example: ("Ana", "Eva", "Ruiz") gives "Ana", and (null, "", "Ruiz") gives "Ruiz".
     */
    public static String pickMainName(String apodo, String nombre, String apellido)
    {
        // Only one name is used: the first non-empty of apodo and nombre.
        // apellido is used only when both are empty, and must then be non-null.
        if (!TextUtils.isEmpty(apodo))
            apellido = apodo + " ";
        else if (!TextUtils.isEmpty(nombre))
            apellido = nombre + " ";

        // The trailing space added above is removed here, as is any surrounding whitespace of
        // apellido.
        return apellido.trim();
    }

    public static void applySavedLocale(Context context)
    {
        // Recuperar la preferencia del usuario (código de idioma)
        SharedPreferences preferenciasCompartidas = PreferenceManager.getDefaultSharedPreferences(context);
        // With no saved choice the language falls back to "en".
        String idioma = preferenciasCompartidas.getString(ActividadPreferencias.idiomaPreferencia, "en");

        // Aplicar dicha preferencia
        Locale idiomaLocal = new Locale(idioma);
        Locale.setDefault(idiomaLocal);
        Configuration configuracion = new Configuration();
        configuracion.locale = idiomaLocal;
        // Sets both the process default Locale and the resource configuration, so strings loaded
        // from resources afterwards use the chosen language.
        context.getResources().updateConfiguration(configuracion, null);
    }

    /**
     * Walks the view tree recursively and sets the chosen Roboto face on text widgets.
     */
    public static void applyFontToViews(Context context, View object, int estilo)
    {
        int i;


        // Matching uses exact class equality, so subclasses of these widgets and layouts are
        // skipped along with their children.
        if (object.getClass() == LinearLayout.class)
        {
            final LinearLayout layout = ((LinearLayout) object);
            for(i = 0; i < layout.getChildCount(); i++)
            {
                final View elemento = layout.getChildAt(i);
                applyFontToViews(context, elemento, estilo);
            }
        }
        else if (object.getClass() == RelativeLayout.class)
        {
            final RelativeLayout layout = ((RelativeLayout) object);
            for(i = 0; i < layout.getChildCount(); i++)
            {
                final View elemento = layout.getChildAt(i);
                applyFontToViews(context, elemento, estilo);
            }
        }
        else if (object.getClass() == EditText.class)
        {
            final EditText texto = ((EditText) object);
            final Typeface fuente = getRobotoTypeface(context, estilo);
            texto.setTypeface(fuente);
        }
        else if (object.getClass() == TextView.class)
        {
            final TextView texto = ((TextView) object);
            final Typeface fuente = getRobotoTypeface(context, estilo);
            texto.setTypeface(fuente);
        }
        else if (object.getClass() == AutoCompleteTextView.class)
        {
            final AutoCompleteTextView texto = ((AutoCompleteTextView) object);
            final Typeface fuente = getRobotoTypeface(context, estilo);
            texto.setTypeface(fuente);
        }
        else if (object.getClass() == Button.class)
        {
            final Button texto = ((Button) object);
            final Typeface fuente = getRobotoTypeface(context, estilo);
            texto.setTypeface(fuente);
        }
        else if (object.getClass() == CheckBox.class)
        {
            final CheckBox texto = ((CheckBox) object);
            final Typeface fuente = getRobotoTypeface(context, estilo);
            texto.setTypeface(fuente);
        }
        else if (object.getClass() == ScrollView.class)
        {
            // Assumes the scroll view's first child is a LinearLayout. Any other child type makes
            // this cast throw.
            final LinearLayout layout = (LinearLayout) (((ScrollView) object).getChildAt(0));
            applyFontToViews(context, layout, estilo);
        }
        else if (object.getClass() == FrameLayout.class)
        {
            final FrameLayout layout = ((FrameLayout) object);
            for(i = 0; i < layout.getChildCount(); i++)
            {
                final View elemento = layout.getChildAt(i);
                applyFontToViews(context, elemento, estilo);
            }
        }

    }
    
    
    /**
     * Borra de la caché todas las imágenes de los perfiles que no tengan ningún perfil de la base de datos que las esté usando
     */
    private static void deleteOrphanProfileImages(Context context, String folderPath)
    {
        // Deletes files in folderPath that no profile row names in image_file_name. folderPath
        // must end with a separator, because file paths are built by plain concatenation.
        String projection[] = {"profile._id", "image_file_name"};
        String whereClause;
        Cursor cursor;
        File fileToDelete;


        File folder = new File(folderPath);
        String[] list;
        if (folder.exists() && folder.isDirectory())
        {
            list = folder.list();

            for (int i = 0; i < list.length; i++) {
                fileToDelete = new File(folderPath + list[i]);
                if (!fileToDelete.isDirectory()) {
                    // sqlEscapeString quotes the name and doubles embedded quotes, so O'Neil.jpg
                    // becomes 'O''Neil.jpg' in the where clause.
                    whereClause = "image_file_name" + "=" + DatabaseUtils.sqlEscapeString(list[i]);

                    cursor = context.getContentResolver().query(MiPerfilProveedorDeContenido.PROFILE_URI, projection, whereClause, null, null);
                    // A null cursor is treated like no match, so the file is deleted when the
                    // query cannot be answered.
                    if (cursor == null || cursor.getCount() <= 0) {
                        fileToDelete.delete();
                    }
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
    }

    /**
     * Only directories are removed; a path naming a plain file is left alone. ruta must end with
     * "/", since child paths are built as ruta plus name.
     */
    public static void deleteRecursively(String ruta) {
        String[] ficheros;
        File file;
        File file2;

        file = new File(ruta);
        if (file.exists())
        {
            if (file.isDirectory()) {
                //primero borrar recursivamente los ficheros y subdirectorios del directorio
                ficheros = file.list();

                for (int i = 0; i < ficheros.length; i++) {
                    file2 = new File(ruta + ficheros[i]);

                    // Subdirectories are emptied first because File.delete cannot remove a
                    // non-empty directory.
                    if (file2.isDirectory()) deleteRecursively(ruta + ficheros[i] + "/");
                    file2.delete();
                }
                //después borrar este directorio
                file.delete();
            }
        }
    }

    /**
     * Searches file's tree depth first for files whose name contains name. Each match overwrites
     * foundPath, so the last match in traversal order is kept.
     */
    public static void findFileContaining(String name, File file)
    {
        File[] flist = file.listFiles();

        if (flist != null)
        {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    findFileContaining(name, flist[i]);
                } else {
                    if (flist[i].getName().contains(name))
                        foundPath = flist[i].getPath();
                }
            }
        }
    }


    /**
     * Make a copy of a file
     *
     * @param source
     *            The path to source file
     * @param dest
     *            The destination path
     * @return A boolean value: true = copy was successful
     */
    public static boolean copyFile(String source, String dest) {
        try {
            File sourceFile = new File(source);
            File destFile = new File(dest);
            InputStream src = new FileInputStream(sourceFile);
            try {
                OutputStream dst = new FileOutputStream(destFile);
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, which ends the loop. Each chunk of up to
                    // 1024 bytes is written with its actual length.
                    while ((len = src.read(buffer)) > 0) {
                        dst.write(buffer, 0, len);
                    }
                } finally {
                    // The nested finally blocks close the output before the input and run even
                    // when a read or write fails.
                    dst.close();
                }
            } finally {
                src.close();
            }
            return true;

        }
        catch (FileNotFoundException fne){ }
        catch (IOException ioe) { }
        // Reached when either file cannot be opened or an I/O error occurs. Whatever was written
        // to dest before the failure stays there.
        return false;
    }

    /**
     * Crops to a strip at most three times as wide as it is tall, starting at the left edge.
     * Returns null when source is null or createBitmap throws.
     */
    public static Bitmap cropToBanner(Bitmap source)
    {
        int top, height, yOffset,  left, width, xOffset;
        Bitmap bannerImage = null;


        if(source != null)
        {
            // Definir ancho, altura,  offset en función de la orientación
            if (source.getWidth() >= source.getHeight())
            {
                width = source.getWidth();
                // For 1200x800 the height becomes 400. For 1200x300, 400 exceeds 300, so the strip
                // is 900x300 taken from the left.
                if (source.getWidth() / 3 <= source.getHeight())
                    // Cortar por arriba y abajo
                    height = source.getWidth() / 3;
                else {
                    height = source.getHeight();
                    // Imagen muy panorámica: limitar el ancho a tres veces la altura
                    width = source.getHeight() * 3;
                }

                // Dividing by 4 rather than 2 places the strip in the upper part instead of the
                // centre. For 1200x800 it starts at y=(800-400)/4=100.
                yOffset = (source.getHeight() - height) / 4;
                xOffset = 0;
                top = 0;
                left = 0;
            }
            else
            {
                // Cortar por arriba y abajo (pantalla vertical)
                width = source.getWidth();
                // For a 600x1200 portrait source the strip is 600x200, starting at
                // y=(1200-200)/4=250.
                height = source.getWidth() / 3;
                yOffset = (source.getHeight() - height) / 4;
                xOffset = 0;
                top = 0;
                left = 0;
            }

            try
            {
                bannerImage = Bitmap.createBitmap(source, left + xOffset, top + yOffset, width, height);
            }
            catch(Exception e)
            {
                // Exception on createBitmap. Abort.
            }

        }

        return bannerImage;
    }



    /**
     * Replaces only the listed uppercase accented vowels and ß; lowercase letters are left
     * unchanged. A null mensaje throws.
     */
    public static String removeAccents(String mensaje)
    {
        String str;


        str = mensaje.replace("Á", "A");
        str = str.replace("É", "E");
        str = str.replace("Í", "I");
        str = str.replace("Ó", "O");
        str = str.replace("Ú", "U");
        str = str.replace("Ä", "A");
        str = str.replace("Ë", "E");
        str = str.replace("Ï", "I");
        str = str.replace("Ö", "O");
        str = str.replace("Ü", "U");
        str = str.replace("À", "A");
        str = str.replace("È", "E");
        str = str.replace("Ì", "I");
        str = str.replace("Ò", "O");
        str = str.replace("Ù", "U");
        str = str.replace("Â", "A");
        str = str.replace("Ê", "E");
        str = str.replace("Î", "I");
        str = str.replace("Ô", "O");
        str = str.replace("Û", "U");
        // This is the only replacement that lengthens the string, by one character per ß.
        str = str.replace("ß", "SS");

        return str;
    }

    /**
     * str3 is returned as given even when it is null or empty, so the result can be either.
     */
    public static String firstNonEmpty(String str1, String str2, String str3)
    {
        String resultado;


        if (!TextUtils.isEmpty(str1))
            resultado = str1;
        else if (!TextUtils.isEmpty(str2))
            resultado = str2;
        else
            resultado = str3;

        return resultado;
    }

    /**
     * Profile folders are checked against the profile provider URI and element folders against the
     * image item URI. Each folder needs a trailing separator.
     */
    public static void cleanOrphanCaches(Context context)
    {
        // Borrar las imagenes huérfanas de las tablas de perfiles
        deleteOrphanProfileImages(context, StoragePaths.PROFILE_IMAGES_DIR);
        deleteOrphanProfileImages(context, StoragePaths.PROFILE_THUMBNAILS_DIR);

        // Borrar las imagenes huérfanas de las tablas de elementos
        deleteOrphanImages(context, StoragePaths.ELEMENT_IMAGES_DIR);
        deleteOrphanImages(context, StoragePaths.ELEMENT_THUMBNAILS_DIR);
    }

    /**
     * Borra de la caché todas las imágenes que no esté usando ningún registro de la base de datos
     */
    private static void deleteOrphanImages(Context context, String folderPath)
    {
        // Same procedure as deleteOrphanProfileImages, but matching file names against
        // IMAGE_ITEM_URI rows and projecting _id without a table prefix.
        String projection[] = {"_id", "image_file_name"};
        String whereClause;
        Cursor cursor;
        File fileToDelete;


        File folder = new File(folderPath);
        String[] list;
        if (folder.exists() && folder.isDirectory())
        {
            list = folder.list();

            for (int i = 0; i < list.length; i++) {
                fileToDelete = new File(folderPath + list[i]);
                if (!fileToDelete.isDirectory()) {
                    whereClause = "image_file_name" + "=" + DatabaseUtils.sqlEscapeString(list[i]);

                    cursor = context.getContentResolver().query(MiPerfilProveedorDeContenido.IMAGE_ITEM_URI, projection, whereClause, null, null);
                    if (cursor == null || cursor.getCount() <= 0) {
                        fileToDelete.delete();
                    }
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
    }

    /**
     * When str2 is set it replaces str1, and str3 is appended when set. Otherwise str1 or str3 is
     * used alone, or both joined. Example: ("A","B","C") gives "B C", ("A","","C") gives "A C" and
     * ("","","C") gives "C".
     */
    public static String buildFullName(String str1, String str2, String str3) {
        String fullName;
        if (!TextUtils.isEmpty(str1))
        {
            if (TextUtils.isEmpty(str2) && TextUtils.isEmpty(str3))
                fullName = str1;
            else if (TextUtils.isEmpty(str2))
                fullName = str1 + " " + str3;
            else if (!TextUtils.isEmpty(str3))
                fullName = str2 + " " + str3;
            else
                fullName = str2;
        }
        else if (TextUtils.isEmpty(str2))
        {
            // With str1 and str2 both empty, str3 is returned as given, even if it is null or
            // empty.
            fullName = str3;
        }
        else if (!TextUtils.isEmpty(str3))
        {
            fullName = str2 + " " + str3;
        }
        else
        {
            fullName = str2;
        }

        return fullName;
    }

}

/*
 * Picks a GPS signal icon from a horizontal accuracy value and rotates a marker bitmap toward the
 * direction of travel.
 */
package syrato.joggycoach.Bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import syrato.joggycoach.Main.R;

public class Gps {

    private static Matrix matrix=null;
    public static int getResource(float horizontalAccuracy) {

        // Smaller values pick earlier bands; anything above 300, or NaN because every comparison
        // fails, gets gps_noir.
        return horizontalAccuracy <=10 ? R.drawable.gps_vert_clair:
                             horizontalAccuracy>10 && horizontalAccuracy<=20 ? R.drawable.gps_vert :
                             horizontalAccuracy>20 && horizontalAccuracy<=30 ? R.drawable.gps_cacadoua :
                             horizontalAccuracy>30 && horizontalAccuracy<=50 ? R.drawable.gps_jaune :
                             horizontalAccuracy>50 && horizontalAccuracy<=80 ? R.drawable.gps_orange :
                             horizontalAccuracy>80 && horizontalAccuracy<=120 ? R.drawable.gps_rouge :
                             horizontalAccuracy>120 && horizontalAccuracy<=300 ? R.drawable.gps_violet :
                                                R.drawable.gps_noir ;
    }


    /**
     * Returns null when either location is null, otherwise a new rotated copy of source. The
     * static Matrix is created once and reset on each later call, so every caller shares it.
     */
    public static Bitmap rotateBitmap(Bitmap source, android.location.Location start,  android.location.Location current) {
        Bitmap retorno=null;

        if(start!=null && current!=null) {
            if (matrix==null)
                matrix= new Matrix();
            else
                matrix.reset();
            // bearingTo gives the degrees east of true north from start to current, which are used
            // directly as the rotation angle.
            float rotation = start.bearingTo(current);
            matrix.setRotate(rotation);
            retorno= Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        return retorno;

    }


}

package com.telsavel.android.viamichelinmobile.ui.utils.distance;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.imperial.print.PrintImperialApproximater;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.imperial.vocal.VocalImperialApproximater;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.metric.print.PrintMetricApproximater;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.metric.vocal.VocalMetricApproximater;
import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

/**
 * <pre>
 * Classe d'utilitaire pour afficher les distances. 
 * 
 * Supporte les distances en kilometres et en miles. 
 * 
 * Supporte que les pieds pour les distances en miles.
 * 
 * 
 * Examen des approximations faite : 
 * ---------------------------------
 * 
 *      - En kilometres:
 *              0 < km < 0,5       
 *              0,5 < km < 1      ~= 1km       (facteur de multiplication de 2 -> arrondi aux centaines de metres)
 *              1km < km < 2,5km  ~= 2,5km     (facteur de multiplication de 2,5 -> arrondi au demi km)
 *              2,5km < km < 5km  ~= 5km       (facteur de multiplication de 2 -> arrondi au km)
 *              5km < km          ~= km        (facteur de multiplication de 2 -> arrondi au km)
 *  
 *      - En km -> TTS
 *         - si km < 1 : précision 0,05 (2 chiffres après la virgule)
 *         - si km > 1 : précision 0,1 (1 chiffre après la virgule)
 *  
 *      - En Mile -> texte:
 *              0 < mile < 1;
 *                         precision: 0,05 miles;
 *                         nombre de chiffre après la virgule: 2 ("0" remplissage si nécessaire)
 *              1 < mile < 20
 *                         precision: 0,1 miles;
 *                         nombre de chiffre après la virgule: 1 ("0" remplissage si nécessaire)
 *              20 < mile
 *                         precision: 1 miles;
 *                         nombre de chiffre après la virgule: 0
 *          
 * </pre>
 */
public class DistanceApproximater {

    /** The factor to transform Mile into Km. */
    public static final double MI_TO_KM = 1.60934;

    /** Le nombre de pieds dans un metre. */
    public static final double METER_IN_FEET = 3.2808399;

    /** Le nombre de pieds dans un mile. */
    public static final int ONE_MILE_IN_FEET = 5280;

    /** Le nombre de pieds dans cinq miles. */
    public static final int FIVE_MILE_IN_FEET = 26400;

    /** Approximater (metrique) pour les textes */
    static final Approximater<NumberFormaterStrategy> printMetricApproximater = new PrintMetricApproximater();

    /** Approximater (imperial) pour les textes */
    static final Approximater<NumberFormaterStrategy> printImperialApproximater = new PrintImperialApproximater();

    /** Approximater (metrique) pour le TTS */
    static final Approximater<VocalFormaterStrategy> vocalMetricApproximater = new VocalMetricApproximater();

    /** Approximater (imperial) pour le TTS */
    static final Approximater<VocalFormaterStrategy> vocalImperialApproximater = new VocalImperialApproximater();

    /**
     * Convertit une distance (en metres) en un objet {@link ApproximatedDistance} pour les textes.
     * 
     * Utilise les {@link Approximater}.
     *
     * @param distanceInMeter distance
     * @param unit unité utilisateur
     */
    public ApproximatedDistance getApproximatedDistanceForPrint(double distanceInMeter, DistanceUnitNG unit) {
        // The approximaters are static, so every DistanceApproximater instance shares them.
        Approximater<NumberFormaterStrategy> approximater;

        // Any unit other than METER, including null, takes the imperial path.
        if (unit == DistanceUnitNG.METER) {
            approximater = printMetricApproximater;
        } else {
            approximater = printImperialApproximater;
        }

        // Print approximaters get meters for both lookup and formatting. The imperial one converts
        // to miles itself.
        NumberFormaterStrategy numberFormaterStrategy = approximater.getNumberFormatStrategy(distanceInMeter);
        return numberFormaterStrategy.format(distanceInMeter);
    }

    /**
     * Convertit une distance (en metres) pour le TTS.
     * 
     * Utilise les {@link Approximater}.
     *
     * @param distanceInMeter distance
     * @param unit unité utilisateur
     */
    public ApproximatedDistance getApproximatedDistanceForSpeech(Context context, double distanceInMeter,
            DistanceUnitNG unit) {
        Approximater<VocalFormaterStrategy> approximater;

        if (unit == DistanceUnitNG.METER) {
            approximater = vocalMetricApproximater;
        } else {
            // Imperial speech intervals and rounding steps are in feet, so the value is converted
            // before both lookup and format. For example, 100 m becomes about 328.08 ft. Metric
            // speech keeps meters.
            approximater = vocalImperialApproximater;
            // transformer en pieds
            distanceInMeter = distanceInMeter * METER_IN_FEET;
        }

        // The same converted value must go to both calls, or the interval and the rounding would
        // use different units.
        VocalFormaterStrategy vocalFormaterStrategy = approximater.getNumberFormatStrategy(distanceInMeter);
        return vocalFormaterStrategy.format(context, distanceInMeter);
    }

    /**
     * Transformer une distance en miles en metres.
     *
     * @param distanceInMiles
     * @return distance en metres
     */
    public static double convertMilesToMeters(double distanceInMiles) {
        // Example: 20 miles is 20 × 1.60934 × 1000 = 32186.8 meters.
        return distanceInMiles * MI_TO_KM * 1000;
    }

    /**
     * Transformer une distance en metres en miles.
     *
     * @param distanceInMeter
     * @return distance en miles
     */
    public static double convertMetersToMiles(double distanceInMeter) {
        // This is the inverse of convertMilesToMeters: 1000 meters gives 1 / 1.60934, about 0.6214
        // miles.
        return distanceInMeter / 1000 / MI_TO_KM;
    }

}

package syrato.joggycoach.Bean;

import java.util.ArrayList;

import syrato.joggycoach.GlolbalVariables.Const;
import syrato.joggycoach.Setting.AppProperties;

/**
 * Calorie estimates from speed tables scaled against a 100 kg reference weight.
 */
public class Calories {

	private static final String tag="Calories";
	private static final int MINUTES=60;
	private final static int WEIGHT_IN_KG=100;

	/**
	 *
	 * @param time es 30 sec = 30/60 min = 0,5 min (se calcola in minuti) 
	 * @param weightInKg  100 para 100KG
	 */
	public static float getTotalCaloriesBurned(int speedInKmh, float time, int weightInKg){
        // time is in minutes. Example: 10 km/h for 0.5 min at 80 kg gives 17 * 0.5 * 0.8 = 6.8.
		return getCaloriesBurnedPerMinute(speedInKmh)*time*(1.0f*weightInKg/WEIGHT_IN_KG);
	}


	/**
	 * Get the calories burned (aprox) dividing the celoreis per minute by 2 (30 sec)
	 * @return calories burned per 30 seconds
	 */
	public static double getCaloriesBurnedPer30s(int speedInKmh){
		// The int per-minute value is halved in float, so 10 km/h gives 17 / 2 = 8.5.
		return getCaloriesBurnedPerMinute(speedInKmh)/2f;
	}
	public static int getTotalCaloriesBurnedPerHour(int speedInKmh){
		// Example: 10 km/h gives 17 * 60 = 1020.
		return getCaloriesBurnedPerMinute(speedInKmh)*MINUTES;
	}
    /**
     * Per-minute calories for the 100 kg reference at a whole km/h speed. Speeds of 1 or less give
     * 0, and speeds above 30 give 85.
     */
    private static int getCaloriesBurnedPerMinute(int speedInKmh){
        int caloriesBurned=0;
        switch (speedInKmh) {
            case 1:caloriesBurned=0;break;
            case 2:caloriesBurned=2;break;
            case 3:caloriesBurned=6;break;
            case 4:caloriesBurned=10;break;
            case 5:caloriesBurned=13;break;
            case 6:caloriesBurned=14;break;
            case 7:caloriesBurned=14;break;
            case 8:caloriesBurned=15;break;
            case 9:caloriesBurned=16;break;
            case 10:caloriesBurned=17;break;
            case 11:caloriesBurned=18;break;
            case 12:caloriesBurned=20;break;
            case 13:caloriesBurned=21;break;
            case 14:caloriesBurned=23;break;
            case 15:caloriesBurned=25;break;
            case 16:caloriesBurned=27;break;
            case 17:caloriesBurned=30;break;
            case 18:caloriesBurned=32;break;
            case 19:caloriesBurned=35;break;
            case 20:caloriesBurned=38;break;
            case 21:caloriesBurned=41;break;
            case 22:caloriesBurned=45;break;
            case 23:caloriesBurned=48;break;
            case 24:caloriesBurned=52;break;
            case 25:caloriesBurned=56;break;
            case 26:caloriesBurned=60;break;
            case 27:caloriesBurned=64;break;
            case 28:caloriesBurned=69;break;
            case 29:caloriesBurned=73;break;
            case 30:caloriesBurned=78;break;
            default:if(speedInKmh>30){
                caloriesBurned=85;
            }
    	}
		return caloriesBurned;
	}

    /**
     * Sums one table value per 30-second sample. Then it scales by profile weight / 100 and by
     * 0.85 when profile sex is 0. An empty list yields 0.
     */
    public static double getCaloriesForLocations(ArrayList<Location> locations, AppProperties setting){
        double returnCalories = 0;
        ArrayList<Double> params = new ArrayList<Double>();
        params.add(0, 0.0);//0
        params.add(1, 1.0);//1
        params.add(2, 3.0);//2
        params.add(3, 5.0);//3
        params.add(4, 6.5);//4
        params.add(5, 7.0);//5
        params.add(6, 7.0);//6
        params.add(7, 7.5);//7
        params.add(8, 8.0);//8
        params.add(9, 8.5);//9
        params.add(10, 9.0);//10
        params.add(11, 10.0);//11
        params.add(12, 10.5);//12
        params.add(13, 11.5);//13
        params.add(14, 12.5);//14
        params.add(15, 13.5);//15
        params.add(16, 15.0);//16
        params.add(17, 16.0);//17
        params.add(18, 17.5);//18
        params.add(19, 19.0);//19
        params.add(20, 20.5);//20
        params.add(21, 22.5);//21
        params.add(22, 24.0);//22
        params.add(23, 26.0);//23
        params.add(24, 28.0);//24
        params.add(25, 30.0);//25
        params.add(26, 32.0);//26
        params.add(27, 34.5);//27
        params.add(28, 36.5);//28
        params.add(29, 39.0);//29
        params.add(30, 42.5);//30

        // Samples are average km/h over successive 30-second windows of location time.
        ArrayList<Double> samples = sampleLocations(locations, Const.SampleType.SAMPLE_SPEED, Const.SampleMode.MODE_TIME, Double.valueOf(Const.kIntervalCalories).intValue());
        for (Double sample: samples){
            // Speed is truncated, so 9.8 km/h uses index 9 (8.5).
            int index = sample.intValue();
            double caloriesToAdd=0;
            // Speeds of 31 km/h and above reuse the last entry, 42.5.
            if (index<=params.size()-1)
                caloriesToAdd =  params.get(index);
            else
                caloriesToAdd =  params.get(params.size()-1); // has reached the biggest position
            returnCalories +=caloriesToAdd;


        }

         // Example: 70 kg gives a factor of 0.7.
         returnCalories =  returnCalories * (setting.getProfile_weight()/100.0); //Profile is a 100 kg male

        // 0=female, 1=male (from profile)
        if(setting.getProfile_sex()==0) { //15% less for female
            returnCalories = returnCalories * Const.kWomanCalories;
        }
        params.clear();
        samples.clear();
        return returnCalories;
    }
            /**
    *
    * @param locations locations list of locations in the run/practice
    * @param sampleMode mode of the sampling (for the interval) : distance or time
    * @param interval metters if measure is by distance or seconds if measure by time
            * @return array list of averages (sampleds)
            */
    private static ArrayList<Double> sampleLocations(ArrayList<Location> locations, Const.SampleType sampleType ,Const.SampleMode sampleMode, int interval){
        // Initialize arrays
        ArrayList<Double> samples = new ArrayList<Double>();
        double sampleValue;
        int i=0;
        int iRangeBegin=0;
        int rangeEnd=interval;
        for (Location location: locations){
            int intervalValue=0;
            if (sampleMode== Const.SampleMode.MODE_DISTANCE) {
                intervalValue = location.getDistance();
            } else if (sampleMode== Const.SampleMode.MODE_TIME) {
                intervalValue = (int) location.getTime();
            }
            if (intervalValue>rangeEnd){
                // The window ends at the location that crosses the boundary, and the next one
                // starts there, so every window spans time even when fixes are 30 s or more apart.
                int iRangeEnd=0;
                if (i>0) {
                    iRangeEnd = i;
                }
                if(i==locations.size()-1)
                    iRangeEnd=i;
                sampleValue = getAvgFromLocations(locations, sampleType, iRangeBegin, iRangeEnd);
                iRangeBegin=iRangeEnd;
                // The boundary advances past the location, one sample per interval: a jump from
                // 20 s to 95 s adds three samples of this window's average.
                while (intervalValue>rangeEnd) {
                    rangeEnd=rangeEnd+interval;
                    samples.add(sampleValue);
                }
            }
            i++;
                    }
        return samples;
    }

        /**
         * The average comes only from the two endpoint locations, not from the points in between.
         * An unrecognised sampleType gives 0.
         */
        private static double getAvgFromLocations(ArrayList<Location> locations, Const.SampleType sampleType,int beginIndex, int endIndex){
    Location beginLocation = locations.get(beginIndex);
    Location endLocation = locations.get(endIndex);

    double returnAvg=0;

    if (sampleType== Const.SampleType.SAMPLE_SPEED){
    double deltaDistance = endLocation.getDistance() - beginLocation .getDistance();
    double deltaTime = endLocation.getTime() - beginLocation.getTime();

    returnAvg = getSpeedForDistance(deltaDistance, deltaTime);
    }
    else
    if (sampleType== Const.SampleType.SAMPLE_TIME){
    double deltaTime = endLocation.getTime() - beginLocation.getTime();

    returnAvg = deltaTime;
    }
    else if (sampleType== Const.SampleType.SAMPLE_PACE){
    double deltaDistance = endLocation.getDistance() - beginLocation .getDistance();
    double deltaTime = endLocation.getTime() - beginLocation.getTime();
    double speed =  getSpeedForDistance(deltaDistance, deltaTime);
    returnAvg = getPaceFromSpeed(speed);
    }

    else if (sampleType== Const.SampleType.SAMPLE_CALORIES){
    double deltaCalories = endLocation.getCalories() - beginLocation.getCalories();
    returnAvg = deltaCalories;
}
        return returnAvg;
    }


    //cauclate km/h

    /**
     *
     * @param distanceMts distance in mts
     * @param seconds time in seconds
     * @return speed in km/h (m/s multiplied by 3.6)
     */
    private static double getSpeedForDistance(double distanceMts, double seconds){
        double retornar = 0;
        if (seconds > 0){
            // Example: 1000 m in 300 s gives 12 km/h. Zero or negative time gives 0.
            retornar = distanceMts/seconds*60*60/1000;
        }
        return retornar;
    }

        // pace = min per km
        // obtengo el pace (en segundos) dado la velocidad en km/h; Ej: 60 km/hr seria un pace de 1 minuto por kilometro;  (60/60)*60 = 1... 1/hr *60 *60 => segundos
    private static long getPaceFromSpeed(double speed){
        // Seconds per km. Example: 12 km/h gives 300 and 7 km/h gives 514.28, truncated to 514.
        // Non-positive speed gives 0.
        double retornar = speed > 0 ? 3600/speed : 0;
        // En caso de que de menor a 1, redondeo para arriba
        if ((retornar > 0) && (retornar <1)){

            // Keeps any positive speed from showing a pace of 0. This only matters above 3600
            // km/h.
            retornar = 1;
        }
        return Double.valueOf(retornar).longValue();
    }
}

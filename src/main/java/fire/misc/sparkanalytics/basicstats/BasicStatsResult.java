/*
 * Holds summary statistics for one numeric series and formats them on two lines; callers set the
 * fields directly, and count is package-private.
 */
package fire.misc.sparkanalytics.basicstats;

public class BasicStatsResult {


  public double mean;
  public double stdev;
  public double variance;

  public double max;
  public double min;

  public double sum;

  long count;

  @Override
  public String toString(){
     String result = "Min = "+min + " Max = " + max + " Sum = " + sum + "\n";
     result+= "Mean = "+mean + "  Stddev = "+stdev+" Variance = "+variance + " Count = "+count+"\n";
     return result;
  }
}

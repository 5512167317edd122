/*
 * Computes the arctangent by folding away the sign, reducing the magnitude into about ±tan(π/8)
 * with tangent identities, then evaluating one odd rational polynomial in x².
 */
package TelmeTia;

/**
 * Approximate the arctangent with a rational function.
 */
public final class Arctan {

 private static double atanApprox(double x) {
  double num4 = 16.15364129822302, num3 = 268.42548195503974, num2 = 1153.029351540485, num1 = 1780.406316433197, num0 = 896.7859740366387;
  double den4 = 58.95697050844462, den3 = 536.2653740312153, den2 = 1666.7838148816338, den1 = 2079.33497444541, den0 = num0;
  double xSquared = x*x;
  return ((((num4*xSquared + num3)*xSquared + num2)*xSquared + num1)*xSquared + num0) / (((((xSquared + den4)*xSquared + den3)*xSquared + den2)*xSquared + den1)*xSquared + den0) * x;
 }

 private static double atanReduce(double x) {
  if(x < 0.41421356237309503)
   return atanApprox(x);
  if(x > 2.414213562373095)
   return Math.PI/2 - atanApprox(1 / x);
  // The middle band uses atan(x) = π/4 + atan((x-1)/(x+1)); for example, x = 1 maps to 0 and gives
  // π/4.
  return Math.PI / 4 + atanApprox((x - 1) / (x + 1));
 }

 public static double atan(double x){
  return (x > 0) ? atanReduce(x) : -atanReduce(-x);
 }
}

/*
 * An immutable pairing of a color int with a double value, compared and hashed on both fields.
 */
package app.ui;

public final class ColorStop {
   public final double value;
   public final int color;

   public ColorStop(int color, double value) {
      this.value = value;
      this.color = color;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ColorStop)) {
         return false;
      } else {
         ColorStop stop = (ColorStop)other;
         // Double.compare, unlike ==, treats NaN as equal to itself and 0.0 as different from
         // -0.0, which keeps equals consistent with Double.hashCode.
         if (Double.compare(this.value, stop.value) != 0) {
            return false;
         } else {
            return this.color == stop.color;
         }
      }
   }

   @Override
   public final int hashCode() {
      return Integer.hashCode(this.color) + Double.hashCode(this.value) * 31;
   }

   @Override
   public final String toString() {
      return "ColorStop(value=" + this.value + ", color=" + this.color + ")";
   }
}
